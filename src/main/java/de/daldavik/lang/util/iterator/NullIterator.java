package de.daldavik.lang.util.iterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Ein leerer Iterator, der zugleich als leeres Iterable dient.
 *
 * @param <T> der Typ der Elemente, die durchlaufen werden sollen.
 */
public class NullIterator<T> implements Iterable<T>, Iterator<T>
{
  @Override
  public Iterator<T> iterator()
  {
    return this;
  }

  @Override
  public boolean hasNext()
  {
    return false;
  }

  @Override
  public T next()
  {
    throw new NoSuchElementException();
  }
}
