/*
 * Keeps an ordered list of child scene nodes and treats them as one node: painting, bounds, hit
 * tests, bound invalidation and cloning are forwarded to the children in list order. Each
 * structural change sets or clears the child's scene-graph parent. It then fires a PROPERTY_CHILD
 * event, with the removed node as old value and the added node as new value, and calls
 * removeNotify or addNotify. The child list is created lazily on the first insertion, so every
 * query treats a missing list as an empty group.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.lang.util.iterator.ListIterator;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class J2DGroup extends J2DNode implements Iterable<J2DNode> {

    /**
     * Property name fired on each add, insert, replace and removal of a child.
     */
    public final static String PROPERTY_CHILD = J2DGroup.class.getName() + ".Child";

    /**
     * Synchronized list; stays null until checkNodes creates it for the first child.
     */
    private List<J2DNode> j2DChildNodes;

    public J2DGroup() {
        super();
    }

    @Override
    public void paint(final Graphics2D g) {
        if (J2DUtil.isPaintChildren(g)) {
            paintChildren(g);
        }
    }

    protected void paintChildren(final Graphics2D graphics2D) {
        if (this.j2DChildNodes != null && this.isVisible()) {
            for (final J2DNode j2dNode : childNodeIterator()) {
                // Thread.interrupted() clears the interrupt flag when it returns true; painting
                // then stops before the next child, so the remaining children are not painted.
                if (Thread.interrupted()) {
                    return;
                }
                j2dNode.paint(graphics2D);
            }

        }
    }

    public void addChild(final J2DNode node) {
        // The parent is set before the node joins the list, and PROPERTY_CHILD fires before
        // addNotify, so listeners see the new child before it is notified.
        node.setSceneGraphParent(this);
        this.checkNodes();
        this.j2DChildNodes.add(node);
        this.firePropertyChanged(PROPERTY_CHILD, null, node);
        node.addNotify();
    }

    public void insertChild(final J2DNode node, final int idx) {
        node.setSceneGraphParent(this);
        this.checkNodes();
        // List.add throws IndexOutOfBoundsException for idx outside 0..countChildren().
        this.j2DChildNodes.add(idx, node);
        this.firePropertyChanged(PROPERTY_CHILD, null, node);
        node.addNotify();
    }

    public void setChild(final J2DNode node, final int idx) {
        node.setSceneGraphParent(this);
        checkNodes();
        // The list exists here, so getChild delegates to List.get and throws for idx outside
        // 0..countChildren()-1 instead of returning null.
        final J2DNode oldNode = this.getChild(idx);
        oldNode.setSceneGraphParent(null);
        this.j2DChildNodes.set(idx, node);
        this.firePropertyChanged(PROPERTY_CHILD, oldNode, node);
        // The old node is notified of its removal before the new node is notified of its addition.
        oldNode.removeNotify();
        node.addNotify();
    }

    public void removeChild(final int index) {
        // Does nothing while no child was ever added; otherwise an invalid index throws from
        // List.get before anything is removed.
        Optional.ofNullable(this.j2DChildNodes)
                .map(children -> children.get(index))
                .ifPresent(this::removeChild);
    }

    public void removeChild(final J2DNode node) {
        if (Objects.nonNull(this.j2DChildNodes)) {
            node.setSceneGraphParent(null);
            // List.remove drops only the first element equal to node; the event and removeNotify
            // follow only when an element was actually removed.
            if (this.j2DChildNodes.remove(node)) {
                this.firePropertyChanged(PROPERTY_CHILD, node, null);
                node.removeNotify();
            }
        }
    }

    public void clear() {
        // Loops over a snapshot array, so children that dispose themselves can change the list
        // without disturbing the loop.
        for (final J2DNode childNode : this.getSceneGraphChildren()) {
            childNode.dispose();
        }
    }

    public boolean isEmpty() {
        return Optional.ofNullable(this.j2DChildNodes)
                .map(List::isEmpty)
                .orElse(Boolean.TRUE);
    }

    public int countChildren() {
        return Optional.ofNullable(this.j2DChildNodes)
                .map(List::size)
                .orElse(0);
    }

    public int indexOfChild(final J2DNode node) {
        return Optional.ofNullable(this.j2DChildNodes)
                .map(nl -> nl.indexOf(node))
                .orElse(-1);
    }

    public J2DNode getChild(final int idx) {
        return Optional.ofNullable(this.j2DChildNodes)
                .map(nl -> nl.get(idx))
                .orElse(null);
    }

    @Override
    public Iterator<J2DNode> iterator() {
        // Iterates a copied array, so callers may change the group while looping; the iterator's
        // remove throws UnsupportedOperationException.
        return Arrays.stream(this.getSceneGraphChildren()).iterator();
    }

    protected Iterable<J2DNode> childNodeIterator() {
        // Wraps the live list, or an empty list when none exists, for the internal loops.
        return new ListIterator<>(Optional.ofNullable(this.j2DChildNodes)
                .orElse(Collections.emptyList()));
    }

    @Override
    public J2DNode[] getSceneGraphChildren() {
        return Optional.ofNullable(this.j2DChildNodes)
                .map(nodes -> nodes.toArray(new J2DNode[nodes.size()]))
                .orElse(new J2DNode[0]);
    }

    @Override
    public Rectangle2D getBounds2D(final boolean addTextBounds) {
        Rectangle2D bounds = null;
        if (this.isVisible()) {
            if (!this.isBoundsAutoCompute()) {
                // Without auto-computation the group's own bounds from J2DNode are used and the
                // children are ignored.
                bounds = super.getBounds2D(addTextBounds);
            } else {
                for (final J2DNode childNode : childNodeIterator()) {
                    if (childNode.isVisible()) {
                        final Rectangle2D childBounds = childNode.getBounds2D(addTextBounds);
                        if (Objects.nonNull(childBounds)
                                && !isEmpty(childBounds)) {
                            if (Objects.isNull(bounds)) {
                                // The first child rectangle is copied so that the union below
                                // writes into this copy and never into a child's rectangle; for
                                // example, children at (0,0,10,10) and (20,5,5,5) give
                                // (0,0,25,10).
                                bounds = new Rectangle2D.Double(childBounds.getX(), childBounds.getY(),
                                    childBounds.getWidth(), childBounds.getHeight());
                            } else {
                                Rectangle2D.union(bounds, childBounds, bounds);
                            }

                        }
                    }
                }
            }
        }
        // The result is null when the group is hidden or no visible child has usable bounds.
        return bounds;
    }

    private static boolean isEmpty(final Rectangle2D r) {
        // Only a zero-size rectangle at the origin counts as empty; (5,5,0,0) still takes part in
        // the union.
        return r.getX() == 0d && r.getY() == 0d && r.getWidth() == 0d && r.getHeight() == 0;
    }

    @Override
    protected void invalidateBounds() {
        // Only the children are invalidated; J2DNode's own invalidateBounds is not called for the
        // group.
        this.childNodeIterator().forEach(J2DNode::invalidateBounds);
    }

    @Override
    public boolean intersects(final Rectangle2D rect) {
        // Returns at the first visible child that intersects; a group without children never
        // intersects.
        for (final J2DNode childNode : childNodeIterator()) {
            if (childNode.isVisible()) {
                if (childNode.intersects(rect)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public J2DNode cloneTree() throws CloneNotSupportedException {
        final J2DGroup clonedNode = (J2DGroup) super.cloneTree();
        for (final J2DNode j2DNode : childNodeIterator()) {
            // Children are cloned recursively and attached with addChild, so each copy gets the
            // clone as parent and fires PROPERTY_CHILD.
            clonedNode.addChild(j2DNode.cloneTree());
        }
        return clonedNode;
    }

    private void checkNodes() {
        if (Objects.isNull(this.j2DChildNodes)) {
            // Starts with a capacity of two.
            this.j2DChildNodes = Collections.synchronizedList(new ArrayList<>(2));
        }
    }

    @Override
    public J2DNode clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
