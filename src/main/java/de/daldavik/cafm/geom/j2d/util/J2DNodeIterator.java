package de.daldavik.cafm.geom.j2d.util;

import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * generischer Iterator für {@link J2DNode}s des spezifizierten Typs.
 * Zunächst wird eine flache Liste der Knoten des Graphen 
 * aufgebaut. Der Graph wird dazu nur einmal traversiert (in Preorder). 
 * Die Teilnahme eines Knotens an der Elementliste wird von einem optionalen Prädikat bestimmt.
 * Die Liste wird nur ein einziges Mal, ORDER O(n), beim Instanziieren erzeugt.<br>
 * Der Zugriff auf das jeweils nächste Element n(k) der Liste ist in O(1) möglich.
 * 
 * Die Elementeliste wird in der Iteratorinstanz gehalten. Elemente können aus ihr gelöscht werden (auch der Root).
 */
public class J2DNodeIterator<T extends J2DNode> implements Iterator<T>, Iterable<T> {

	
	/**
	 * the list of all nodes of the subtree accepted by the predicate; the elements delegated by this iterator.
	 */
	private final List<T> delegate = new ArrayList<>(2);

	
	
	/**
	 * counts the traversals on the list.
	 */
	private int counter = 0;
	
	
	
	/**
	 * Creates a new iterator instance for all nodes of <b>root</b> and its descendants.
	 * @param root
	 * @param predicate filters nodes to be included into the delegate list
	 */
	public J2DNodeIterator(J2DNode root, Predicate<SceneGraphNode> predicate) {
		// A null root gives an empty iterator. A null predicate accepts every node.
		initList(root,predicate);
	}
	
	
	/*	Knoten werden mit Preorder traversiert und zur Liste hinzugefügt, wenn kein
		Prädikat übergeben wurde oder der Knoten das Prädikat erfüllt.
	*/
	private void initList(J2DNode j2DNode, Predicate<SceneGraphNode> predicate) {
		if(Objects.nonNull(j2DNode)) {
			// The contains check lists a node reached over several paths only once, at its first
			// preorder position. The cast is unchecked, so the predicate must admit only nodes of
			// type T.
			if((Objects.isNull(predicate) || predicate.test(j2DNode)) && !this.delegate.contains(j2DNode))
				this.delegate.add((T)j2DNode);
			if(j2DNode instanceof J2DGroup)
				for(int i=0;i<((J2DGroup)j2DNode).countChildren();i++) 
					initList(((J2DGroup)j2DNode).getChild(i), predicate);
		}
	}
	
	
	/**
	 * sets the itaration counter to 0 so that a new iteration can be started by the client 
	 */
	public void reset() {
		this.counter = 0;
	}
	
	
	@Override
	public Iterator<T> iterator() {
		// The iterator is its own Iterable, so a second for-each over the same instance yields
		// nothing unless reset() is called first.
		return this;
	}

	@Override
	public boolean hasNext() {
		return this.counter<this.delegate.size();
	}

	@Override
	public T next() {
		// Past the end, List.get throws IndexOutOfBoundsException, so hasNext() must be checked
		// first.
		return this.delegate.get(this.counter++);
	}
	

	/**
	 * Stepping the counter back keeps the element after the removed one next in line. Before any
	 * call to next(), the first element is removed.
	 */
	@Override
	public void remove() {
		// removes the element last returned by next()
		this.delegate.remove(this.counter > 0 ? --this.counter : 0);
	}
	
	/**
	 * Streams cover the whole remaining list, regardless of the counter.
	 */
	public Stream<T> stream() {
		return this.delegate.stream();
	}
	
	public Stream<T> parallelStream() {
		return this.delegate.parallelStream();
	}
}
