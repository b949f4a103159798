package de.daldavik.lang.util.iterator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.function.Predicate;

import javax.swing.tree.TreeNode;

/**
 * A TreeNodeIterator iterates depth-first over a TreeNode and all of its descendants,
 * returning those nodes accepted by the predicate.
 *
 * @param <T> the type of the TreeNode being iterated over.
 */
public class TreeNodeIterator<T extends TreeNode> implements Iterator<T>, Iterable<T>
{
  private final Stack<Iterator<T>> stack = new Stack<>();
  private final Predicate<T> predicateTreeNode;
  private T current = null;

  /**
   * ein TreeNodeIterator, der bei der angegebenen root-Node (einschließlich) beginnt.
   * @param root
   */
  public TreeNodeIterator(T root, Predicate<T> predicate)
  {
    this(Arrays.asList(root).iterator(), predicate);
  }

  private TreeNodeIterator(Iterator<T> iterator, Predicate<T> predicate)
  {
    this.stack.push(iterator);
    this.predicateTreeNode = predicate;
  }

  /**
   * Liefert den zuletzt von {@link #hasNext()} gefundenen Knoten.
   */
  @Override
  public T next()
  {
    return current;
  }

  @Override
  public boolean hasNext()
  {
    if(this.stack.empty())
      return false;
    else
      return this.hasNext(this.stack.peek());
  }

  private boolean hasNext(Iterator<T> iterator)
  {
    if(iterator.hasNext())
    {
      this.current = iterator.next();

      if(this.current != null && this.current.getChildCount() > 0)
        this.stack.push(Collections.list((Enumeration<T>) this.current.children()).iterator());

      if(this.predicateTreeNode.test(this.current))
        return true;
    }
    else
    {
      current = null;
      this.stack.pop();
    }

    return this.hasNext();
  }

  @Override
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Lieferung von {@code this}, um dieses Objekt als {@code Iterator} und {@code Iterable} dienen zu lassen.
   *
   * @return {@code this}.
   * @see #iterator()
   */
  @Override
  public Iterator<T> iterator()
  {
    return this;
  }
}
