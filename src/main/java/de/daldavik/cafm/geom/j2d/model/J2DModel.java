/*
 * Owns the root node of a Java2D scene and keeps every node below it pointed at this model.
 * Replacing the root detaches the old tree, attaches the new one and notifies SceneModelListeners.
 * A listener on the root attaches added subtrees and detaches removed ones on PROPERTY_CHILD
 * events, and invalidates bounds on removals and on visibility changes. Painting, bounds and hit
 * tests are forwarded to the root, and "/"-separated paths of child names locate nodes below a
 * group root.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.util.J2DNodeIterator;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.SceneModelListener;
import de.daldavik.cafm.geom.scene.model.SceneModelListenerSupport;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class J2DModel implements SceneModel<J2DNode>, Graphics2DPaintable {

    private static final Logger LOGGER = Logger.getLogger(J2DModel.class.getName());

    private SceneModelListenerSupport sceneGraphModelListenerSupport;
    /**
     * A single listener instance, so the same reference can later be removed from an old root.
     */
    private final J2DModelPropertyChangeListener propertyChangeListener = new J2DModelPropertyChangeListener();
    private J2DNode userModelRoot;
    private final SceneType geometryEntityType;

    public J2DModel(final SceneType sceneGraphType) {
        this.geometryEntityType = sceneGraphType;
        // A new model starts with an empty J2DGroup as its root.
        this.initJ2DModel();
    }

    private void initJ2DModel() {
        this.setSceneRoot(this.createDefaultRoot());
    }

    @Override
    public SceneType getSceneType() {
        return this.geometryEntityType;
    }

    @Override
    public J2DNode getSceneRoot() {
        return this.userModelRoot;
    }

    @Override
    public void setSceneRoot(final J2DNode newRoot) {
        // The old tree loses its listener and its model reference before the new root is wired in;
        // listeners are notified every time, even for a null or unchanged root.
        final J2DNode oldRoot = this.userModelRoot;
        this.userModelRoot = newRoot;
        if (oldRoot != null) {
            oldRoot.removePropertyChangeListener(this.propertyChangeListener);
            this.setSceneGraphModel(null, oldRoot);
        }
        if (this.userModelRoot != null) {
            this.userModelRoot.addPropertyChangeListener(this.propertyChangeListener);
            this.invalidateBounds();
            this.setSceneGraphModel(this, newRoot);
        }
        this.getSceneGraphModelListenerSupport().fireRootChanged(oldRoot, newRoot);
    }

    @Override
    public void addModelListener(final SceneModelListener sceneModelListener) {
        this.getSceneGraphModelListenerSupport().addSceneModelListener(sceneModelListener);
    }

    @Override
    public void removeModelListener(final SceneModelListener sceneModelListener) {
        this.getSceneGraphModelListenerSupport().removeSceneModelListener(sceneModelListener);
    }

    private SceneModelListenerSupport getSceneGraphModelListenerSupport() {
        // Created lazily on first use.
        if (Objects.isNull(this.sceneGraphModelListenerSupport)) {
            this.sceneGraphModelListenerSupport = new SceneModelListenerSupport(this);
        }
        return this.sceneGraphModelListenerSupport;
    }

    protected J2DNode createDefaultRoot() {
        return new J2DGroup();
    }

    protected void invalidateBounds() {
        this.userModelRoot.invalidateBounds();
    }

    public J2DNode getNode(final String path) {
        final J2DNode rootNode = this.getSceneRoot();
        if (rootNode instanceof J2DGroup) {
            return this.getNode((J2DGroup) this.getSceneRoot(), path);
        }
        // Returns null when the root is not a group.
        return null;
    }

    public J2DNode getNode(final J2DGroup startNode, final String path) {
        J2DNode j2DNode = null;
        J2DGroup j2DGroup = startNode;
        J2DNode ln = null;
        String name;
        // Empty tokens are skipped, so "a//b" and "/a/b" resolve like "a/b"; a path with no names
        // returns null.
        final StringTokenizer st = new StringTokenizer(path, "/", false); //$NON-NLS-1$
        boolean found = false;
        while (st.hasMoreTokens()) {
            found = false;
            name = st.nextToken();
            // Takes the first child whose name equals the token and descends into it when that
            // child is a group.
            for (final J2DNode child : j2DGroup) {
                if (name.equals(child.getName())) {
                    ln = child;
                    if (child instanceof J2DGroup) {
                        j2DGroup = (J2DGroup) child;
                    }
                    found = true;
                    break;
                }
                ln = null;
            }
            // Stops with null when a token has no match or when a non-group matches before the
            // last token; for example "floor/room" returns the child "room" of group "floor", but
            // null if "floor" is not a group.
            if (!found || (!(ln instanceof J2DGroup) && st.hasMoreTokens())) {
                return null;
            }
        }
        if (found) {
            j2DNode = ln;
        }
        return j2DNode;
    }

    @Override
    public void paint(final Graphics2D g) {
        if (this.userModelRoot != null) {
            this.userModelRoot.paint(g);
        }
    }

    public Rectangle2D getBounds2D() {
        // Returns an empty rectangle at the origin when there is no root, the root is hidden, its
        // bounds are not auto-computed or it reports null; text bounds are included.
        return Optional.ofNullable(this.getSceneRoot())
                .filter(J2DNode::isVisible)
                .filter(J2DNode::isBoundsAutoCompute)
                .map(j2DNode -> j2DNode.getBounds2D(true))
                .orElse(new Rectangle2D.Double());
    }

    public boolean intersects(final Rectangle2D rect) {
        return Optional.ofNullable(this.userModelRoot)
                .map(root -> root.intersects(rect))
                .orElse(Boolean.FALSE);
    }

    private void setSceneGraphModel(final J2DModel j2DModel, final J2DNode rootNode) {
        try {
            // Visits the whole subtree, accepting every node, in a parallel stream, so
            // setSceneModel runs on several threads in no fixed order; any exception is logged
            // instead of thrown.
            new J2DNodeIterator<>(rootNode, n -> true)
                    .parallelStream().forEach(n -> n.setSceneModel(j2DModel));
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
    }

    private class J2DModelPropertyChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            final String name = evt.getPropertyName();
            if (J2DGroup.PROPERTY_CHILD.equals(name)) {
                // A removed subtree loses its model and the whole scene's bounds are invalidated;
                // an added subtree only gains the model.
                if (evt.getOldValue() != null) {
                    final J2DNode node = (J2DNode) evt.getOldValue();
                    J2DModel.this.setSceneGraphModel(null, node);
                    J2DModel.this.invalidateBounds();
                }
                if (evt.getNewValue() != null) {
                    final J2DNode node = (J2DNode) evt.getNewValue();
                    J2DModel.this.setSceneGraphModel(J2DModel.this, node);
                }
            } else if (J2DNode.PROPERTY_VISIBILITY.equals(name)) {
                // A visibility change reported to this listener invalidates the bounds of the
                // whole tree.
                J2DModel.this.invalidateBounds();
            }

        }
    }

}
