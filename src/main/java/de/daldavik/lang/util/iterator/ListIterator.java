package de.daldavik.lang.util.iterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Ein Iterator über eine Kopie der Liste, die beim Erzeugen gezogen wird. Die Liste selbst darf
 * währenddessen verändert werden, z.B. Elemente beim Durchlaufen entfernt.
 *
 * @param <T> der Typ der Elemente, die durchlaufen werden sollen.
 */
public class ListIterator<T> implements Iterable<T>, Iterator<T>
{
  private final List<T> snapshot;
  private int index = 0;

  public ListIterator(List<T> list)
  {
    this.snapshot = new ArrayList<>(list);
  }

  @Override
  public Iterator<T> iterator()
  {
    return this.snapshot.iterator();
  }

  @Override
  public boolean hasNext()
  {
    return this.index < this.snapshot.size();
  }

  @Override
  public T next()
  {
    if (!hasNext())
    {
      throw new NoSuchElementException();
    }
    return this.snapshot.get(this.index++);
  }

  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }
}
