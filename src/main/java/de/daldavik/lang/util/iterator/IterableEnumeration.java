package de.daldavik.lang.util.iterator;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Liefert die Elemente eines {@link Iterable} als {@link Enumeration}.
 *
 * @param <T> der Typ der Elemente, die durchlaufen werden sollen.
 */
public class IterableEnumeration<T> implements Enumeration<T>
{
  private final Iterator<T> iterator;

  public IterableEnumeration(Iterable<T> iterable)
  {
    this.iterator = iterable.iterator();
  }

  @Override
  public boolean hasMoreElements()
  {
    return this.iterator.hasNext();
  }

  @Override
  public T nextElement()
  {
    return this.iterator.next();
  }
}
