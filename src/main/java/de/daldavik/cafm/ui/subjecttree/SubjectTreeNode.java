package de.daldavik.cafm.ui.subjecttree;

import java.util.Objects;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * A tree node holding a subject. Its children are loaded lazily: until the first child is
 * inserted (or the node is marked loaded by an insert and remove), {@link #getChildCount()}
 * is negative.
 * Two nodes are equal when they hold equal subjects, so nodes can be used as map keys and
 * re-found after a reload.
 */
public class SubjectTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -3905626185426893417L;

	private final Object subject;

	public SubjectTreeNode(final Object subject) {
		this(subject, true);
	}

	public SubjectTreeNode(final Object subject, final boolean allowsChildren) {
		super(subject, allowsChildren);
		this.subject = subject;
	}

	public Object getSubject() {
		return subject;
	}

	/**
	 * @return the number of children, or -1 while the children have not been loaded yet
	 * (0 for a node that allows no children).
	 */
	@Override
	public int getChildCount() {
		if (children == null) {
			return getAllowsChildren() ? -1 : 0;
		}
		return children.size();
	}

	@Override
	public void add(final MutableTreeNode newChild) {
		if (children == null) {
			insert(newChild, 0);
		} else {
			super.add(newChild);
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass() || subject == null) {
			return false;
		}
		return subject.equals(((SubjectTreeNode) obj).subject);
	}

	@Override
	public int hashCode() {
		return subject == null ? System.identityHashCode(this) : subject.hashCode();
	}
}
