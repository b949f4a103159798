package de.daldavik.lang.util.iterator;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Durchläuft eine {@link Enumeration} als Iterator und Iterable, z.B. in einer for-each-Schleife.
 * Die Enumeration wird dabei verbraucht, sie kann also nur einmal durchlaufen werden.
 *
 * @param <T> der Typ der Elemente, die durchlaufen werden sollen.
 */
public class EnumerationIterator<T> implements Iterable<T>, Iterator<T>
{
  private final Enumeration<T> enumeration;

  public EnumerationIterator(Enumeration<T> enumeration)
  {
    this.enumeration = enumeration;
  }

  @Override
  public Iterator<T> iterator()
  {
    return this;
  }

  @Override
  public boolean hasNext()
  {
    return this.enumeration.hasMoreElements();
  }

  @Override
  public T next()
  {
    return this.enumeration.nextElement();
  }
}
