package de.daldavik.lang.util.iterator;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Ein Iterator, der von hinten nach vorne iteriert.
 *
 * @param <T> der Typ der Elemente, die durchlaufen werden sollen.
 */
public class LangDescendingIterator<T> implements Iterable<T>, Iterator<T>
{
  private LinkedList<T> linkedList;

  public LangDescendingIterator(T... ts)
  {
    this(Arrays.asList(ts));
  }

  public LangDescendingIterator(List<T> list)
  {
    this.linkedList = new LinkedList<>(list);
  }

  @Override
  public Iterator<T> iterator()
  {
    return this.linkedList.descendingIterator();
  }

  @Override
  public boolean hasNext()
  {
    return !this.linkedList.isEmpty();
  }

  @Override
  public T next()
  {
    return this.linkedList.removeLast();
  }

  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}
