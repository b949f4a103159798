/*
 * Base of the 2D scene graph nodes: each node keeps a parent link, a name, user data, a free-form
 * property table, optional fixed bounds and a visibility flag, and reports changes through bean
 * property events and hierarchy events. Paths, transforms and angles come from walking the parent
 * links up to the root and then reading the nodes root first, so the root sits at index 0 and the
 * node itself last. Each property change is fired on the node's own listeners and, when the node
 * has a parent, fired again on the root's listeners with the node as event source, so one listener
 * on the root sees changes from the whole tree. Subclasses supply intersects and may override the
 * empty hooks invalidateBounds, addNotify and removeNotify.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.graph.SceneGraphHierarchyListener;
import de.daldavik.cafm.geom.scene.graph.SceneGraphHierarchyListenerSupport;
import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;
import de.daldavik.core.util.ArrayUtil;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;

public abstract class J2DNode implements SceneGraphNode2D, Cloneable {

    /** Der Name des Objektes */
    public static final String PROPERTY_NAME =
            J2DNode.class.getName() + ".Name";
    /** Userobjekt */
    public static final String PROPERTY_USERDATA =
            J2DNode.class.getName() + ".UserData";
    /** Bounds des Objects */
    public static final String PROPERTY_BOUNDS =
            J2DNode.class.getName() + ".Bounds";
    /** Status der automatischen Boundsberechnung */
    public static final String PROPERTY_BOUNDS_AUTOCOMPUTE =
            J2DNode.class.getName() + ".BoundsAutoCompute";
    /** Status der Sichtbarkeit des Objektes */
    public static final String PROPERTY_VISIBILITY =
            J2DNode.class.getName() + ".Visibility";

    /**
     * The model this node is registered with; being transient, it is null after deserialization
     * until setSceneModel is called again.
     */
    private transient J2DModel j2DModel;
    /**
     * Created lazily by getPropertyChangeSupport; being transient, it is null after
     * deserialization and is rebuilt on first use with no listeners.
     */
    private transient PropertyChangeSupport propertyChangeSupport;
    /**
     * Created lazily by its getter for the same reason; a rebuilt support starts without hierarchy
     * listeners.
     */
    private transient SceneGraphHierarchyListenerSupport sceneGraphHierarchyListenerSupport;

    /**
     * Only ever holds a J2DNode, because setSceneGraphParent rejects other SceneGraphNode types;
     * null marks a root.
     */
    private J2DNode sceneGraphParent;
    private String name;
    private Object userData;
    private Properties properties;
    /**
     * Fixed bounds from setBounds; when null, the base getBounds2D returns null.
     */
    private Rectangle2D bounds;
    private boolean boundsAutoCompute = true;
    private boolean visible = true;
    /**
     * Null until a non-null model has been set.
     */
    private SceneType sceneType;

    @Override
    public J2DModel getSceneModel() {
        return j2DModel;
    }

    @Override
    public void setSceneModel(final J2DModel newJ2DModel) {
        // Only a model that differs by equals is taken over; setting null clears the model but
        // leaves sceneType from the previous one.
        if (!Objects.equals(j2DModel, newJ2DModel)) {
            j2DModel = newJ2DModel;
            if (Objects.nonNull(j2DModel)) {
                sceneType = j2DModel.getSceneType();
            }
        }
    }

    @Override
    public SceneType getSceneType() {
        return sceneType;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(final boolean b) {
        // Fires only on a real change; the other setters fire every time and rely on
        // PropertyChangeSupport to drop events whose old and new values are equal and non-null.
        if (visible != b) {
            final boolean oldValue = visible;
            visible = b;

            firePropertyChanged(PROPERTY_VISIBILITY, oldValue, b);
        }
    }

    @Override
    public String getName() {
      // Falls back to the user data's toString when no name is set, and to null when both are
      // missing; e.g. name null and user data Integer 42 gives "42". toString returns this value,
      // so it can be null too.
      return Optional.ofNullable(name)
               .orElse(Optional.ofNullable(userData)
                                .map(Object::toString)
                                .orElse(null));
    }

    @Override
    public void setName(final String name) {
        final String oldName = this.name;
        this.name = name;
        firePropertyChanged(PROPERTY_NAME, oldName, name);
    }

    @Override
    public Object getUserData() {
        return userData;
    }

    @Override
    public void setUserData(final Object userData) {
        final Object oldData = this.userData;
        this.userData = userData;
        firePropertyChanged(PROPERTY_USERDATA, oldData, userData);
    }

    @Override
    public String toString() {
        return getName();
    }

    public Object getProperty(final String key) {
        return getProperties().get(key);
    }

    public void setProperty(final String key, Object value) {
        // Null means removal, because Properties, being a Hashtable, rejects null values; a null
        // key still throws.
        if (value != null) {
          getProperties().put(key, value);
        } else {
          getProperties().remove(key);
        }
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    protected void addNotify() {}

    protected void removeNotify() {}

    @Override
    public J2DNode getSceneGraphParent() {
        return sceneGraphParent;
    }

    @Override
    public void setSceneGraphParent(final SceneGraphNode newSceneGraphParent) {
        // Rejects a parent that is not a J2DNode with an IllegalArgumentException naming its
        // class, before any state changes.
        validateParentNode(newSceneGraphParent);

        try {
            // Identity comparison: setting the same parent again fires nothing. Bounds are
            // invalidated only when attaching, not when detaching.
            if (sceneGraphParent != newSceneGraphParent) {
                final J2DNode oldParent = sceneGraphParent;
                sceneGraphParent = (J2DNode) newSceneGraphParent;
                if (Objects.nonNull(sceneGraphParent)) {
                    invalidateBounds();
                }
                getSceneGraphHierarchyListenerSupport().fireSceneGraphHierarchyChanged(this, oldParent, sceneGraphParent);
            }
        } catch (final J2DIllegalSceneGraphException e) {
            // If invalidation or a hierarchy listener throws J2DIllegalSceneGraphException, the
            // node is left detached instead of keeping the rejected parent, and the exception is
            // passed on.
            sceneGraphParent = null;
            throw e;
        }
    }

    private void validateParentNode(final SceneGraphNode parentNode) {
        if (Objects.nonNull(parentNode) && !(parentNode instanceof J2DNode)) {
            throw new IllegalArgumentException(parentNode.getClass().getName());
        }
    }

    @Override
    public void removeFromSceneGraphParent() {
        // Only a J2DGroup parent can remove the child; with any other parent, or none, nothing
        // happens and the parent link stays as it is.
        Optional.ofNullable(getSceneGraphParent())
                .filter(J2DGroup.class::isInstance)
                .ifPresent(parent -> ((J2DGroup)parent).removeChild(this));
    }

    @Override
    public void addSceneGraphHierarchyListener(final SceneGraphHierarchyListener listener) {
        getSceneGraphHierarchyListenerSupport().addSceneGraphHierarchyListener(listener);
    }

    @Override
    public void removeSceneGraphHierarchyListener(final SceneGraphHierarchyListener listener) {
        getSceneGraphHierarchyListenerSupport().removeSceneGraphHierarchyListener(listener);
    }

    /**
     * Liefert die für die Hierarchieänderungen an dieser Szene zuständige Instanz.
     *
     * @return Eine {@link SceneGraphHierarchyListenerSupport} zur delegierten Nachrichtenverteilung.
     */
    public SceneGraphHierarchyListenerSupport getSceneGraphHierarchyListenerSupport() {
        if (Objects.isNull(sceneGraphHierarchyListenerSupport)) {
            sceneGraphHierarchyListenerSupport = new SceneGraphHierarchyListenerSupport();
        }

        return sceneGraphHierarchyListenerSupport;
    }

    @Override
    public J2DNode[] getPathToUserModelRoot() {
        // Walks the parent links upward and inserts each node at the front, so the array is root
        // first and ends with this node; e.g. root R, group G, node N gives [R, G, N], and a root
        // alone gives a one-element array.
        final List<J2DNode> pathToRoot = new ArrayList<>(2);
        for (J2DNode j2DNode = this; Objects.nonNull(j2DNode); j2DNode = j2DNode.getSceneGraphParent()) {
          pathToRoot.add(0, j2DNode);
        }
        return pathToRoot.toArray(new J2DNode[pathToRoot.size()]);
    }

    public J2DTransformGroup[] getTransformGroups() {
        final J2DNode[] pathToRoot = getPathToUserModelRoot();
        // Slots of nodes that are not transform groups stay null and are handed to
        // ArrayUtil.removeNullValues, keeping root-first order.
        int i = 0;
        final J2DTransformGroup[] transformGroups = new J2DTransformGroup[pathToRoot.length];
        for (final J2DNode node : pathToRoot) {
          if (node instanceof J2DTransformGroup) {
            transformGroups[i] = (J2DTransformGroup) node;
          }
          ++i;
        }
       return ArrayUtil.removeNullValues(J2DTransformGroup.class, transformGroups);
    }

    public J2DTransformGroup getTransformGroup() {
        // Concatenates into a fresh J2DTransformGroup each transform group on the path, root
        // first.
        final J2DTransformGroup transformGroup = new J2DTransformGroup();
        Arrays.stream(getTransformGroups())
              .forEach(transformGroup::concatenate);
        return transformGroup;
    }

    public Double getOverallAngle() {
        // Sums the angles of all transform groups on the path and reduces modulo 2π; Java's %
        // keeps the sign of the sum, so π + 1.5π gives 0.5π while a sum of −3π gives −π, not π.
        Double overallAngle = new Double(0.0);
        final Double[] angles = getAngles();
        for (final Double angle : angles) {
            overallAngle += angle;
        }
        return overallAngle % (2.0 * Math.PI);
    }

    public Double[] getAngles() {
        final J2DNode[] pathToRoot = getPathToUserModelRoot();
        int i = 0;
        // Same slot-and-compact scheme as getTransformGroups, so angles stay in root-first order.
        final Double[] angles = new Double[pathToRoot.length];
        for (final J2DNode node : pathToRoot) {
          if (node instanceof J2DTransformGroup) {
            angles[i] = ((J2DTransformGroup) node).getAngle();
          }
          ++i;
        }
        return ArrayUtil.removeNullValues(Double.class, angles);
    }

    public AffineTransform getAffineTransform() {
        // AffineTransform.concatenate multiplies on the right, so concatenating root first yields
        // root × … × leaf: a point in this node's local space is mapped by the nearest transform
        // group first and by the root's last.
        final AffineTransform affineTransform = new AffineTransform();
        Arrays.stream(getAffineTransforms())
              .forEach(affineTransform::concatenate);
        return affineTransform;
    }

    public AffineTransform[] getAffineTransforms() {
        return Arrays.stream(getPathToUserModelRoot())
                     .filter(J2DTransformGroup.class::isInstance)
                   .map(graphNode -> ((J2DTransformGroup) graphNode).getTransform())
                       .toArray(AffineTransform[]::new);
    }

    /**
     * Liefert eine Kopie der Bounds dieses Objekts oder null, wenn es unsichtbar ist oder
     * keine Bounds besitzt.
     *
     * @param addTextBounds False im erzeugten Rechteck werden die Bounds von Textobjekten
     * nicht eingeschlossen.
     *
     * @return A {@link Rectangle2D} of this {@link J2DNode}.
     */
    public Rectangle2D getBounds2D(final boolean addTextBounds) {
            // Returns a new rectangle copied from the stored bounds, so callers cannot change this
            // node's bounds through it; addTextBounds is not used here.
            Rectangle2D rectangle2d = null;
            if (isVisible() && bounds != null) {
                rectangle2d = new Rectangle2D.Double();
                rectangle2d.setRect(bounds);
            }
        return rectangle2d;
    }

    public void setBounds(final Rectangle2D bounds) {
        final Rectangle2D oldBounds = this.bounds;
        this.bounds = bounds;
        // Fixed bounds switch off automatic computation; the auto-compute event is fired before
        // the bounds event.
        setBoundsAutoCompute(false);

        firePropertyChanged(PROPERTY_BOUNDS, oldBounds, bounds);
    }

    /**
     * Stellt diese grafische Komponente auf die Neuberechnung ihrer Bounds ein. Werden weitere
     * grafische Komponenten hinzugefügt oder entfernt bzw. ihre Größe oder Postion geändert,
     * werden die Bounds dieser grafische Komponente automatisch neu berechnet, sobald die
     * Methode getBounds2D() aufgerufen wird.
     *
     * @return Der Status der autom. Boundsneuberechnung dieser grafischen Komponente.
     */
    public boolean isBoundsAutoCompute() {
        return boundsAutoCompute;
    }

    /**
     * Schaltet diese grafische Komponente auf die Neuberechnung ihrer Bounds ein. Werden weitere
     * grafische Komponenten hinzugefügt oder entfernt bzw. ihre Größe oder Postion geändert,
     * werden die Bounds dieser grafische Komponente automatisch neu berechnet, sobald die
     * Methode getBounds2D() aufgerufen wird.
     *
     * @param boundsAutoCompute True für die automatische Bounds berechnet.
     */
    public void setBoundsAutoCompute(final boolean boundsAutoCompute) {
        final boolean oldValue = this.boundsAutoCompute;
        this.boundsAutoCompute = boundsAutoCompute;
        firePropertyChanged(PROPERTY_BOUNDS_AUTOCOMPUTE, oldValue, boundsAutoCompute);
    }

    /**
     * Hook called when a parent is attached; empty here, while J2DPickable and J2DSVGNode override
     * it to drop their cached bounds.
     */
    protected void invalidateBounds() {}

    /**
     * <p>Tests if the specified {@link Rectangle2D} <code>rect</code> intersects the
     * bounds of this {@link J2DNode}.
     * <p>
     * This method may be implemented by subclasses to perform faster.
     * </p>
     * @param rect the specified <code>Rectangle2D</code>
     * @return <code>true</code> if the specified <code>Rectangle2D</code>
     * intersects the bounds of this <code>J2DObject</code>;
     * <code>false</code> otherwise.
     *
     * @see J2DLeaf#intersects(java.awt.geom.Rectangle2D)
     * @see J2DGroup#intersects(java.awt.geom.Rectangle2D)
     */
    public abstract boolean intersects(final  Rectangle2D rect);

    public boolean isShowing() {
        boolean isVisible = isVisible();
        // The loop steps to the parent, stops at the root and otherwise re-reads visibility from
        // that parent, so the result is true only if this node and every ancestor are visible;
        // e.g. a visible N under an invisible G gives false.
        for (J2DNode parentNode = this; isVisible; isVisible = parentNode.isVisible()) {
          parentNode = parentNode.getSceneGraphParent();
          if (parentNode == null) {
            break;
          }
        }
        return isVisible;
    }

    @Override
    public J2DNode clone() throws CloneNotSupportedException {
        try {
            // newInstance builds the copy through the class's no-argument constructor; only name,
            // bounds, auto-compute flag, visibility and user data are copied, and the bounds
            // rectangle and user data object are shared, not duplicated. Parent, model, scene
            // type, properties and listeners keep the new instance's values.
            final J2DNode cloneNode = newInstance();
            cloneNode.name = name;
            cloneNode.bounds = bounds;
            cloneNode.boundsAutoCompute = boundsAutoCompute;
            cloneNode.visible = visible;
            cloneNode.userData = userData;
            return cloneNode;
        } catch (IllegalAccessException | InstantiationException ex) {
            // Reflection failures are rethrown as CloneNotSupportedException carrying only the
            // original message.
            throw new CloneNotSupportedException(ex.getLocalizedMessage());
        }
    }

    protected J2DNode newInstance() throws InstantiationException, IllegalAccessException {
        return getClass().newInstance();
    }

    public J2DNode cloneTree() throws CloneNotSupportedException {
      // Here a tree copy is the same as clone and copies no children.
      return clone();
    }

    /**
     * Äußert eine Eigenschaftsänderung an einem Objekt an die Componente, deren und die Object-
     * verwaltende Klasse.
     *
     * @param propertyName Der Name des sich geänderten Property
     * @param oldValue Der alte Wert des geänderten Property
     * @param newValue Der neue Wert des geänderten Property
     */
    public void firePropertyChanged(final String propertyName,
                                    final Object oldValue,
                                    final Object newValue) {
        try {
            // A NullPointerException from a listener ends delivery to this node's later listeners,
            // but forwarding to the root below still happens.
            getPropertyChangeSupport().firePropertyChange(propertyName, oldValue, newValue);
        } catch (NullPointerException npe) {
            // NullPointerException aus den Listenern wird ignoriert.
        }
        // A path longer than one means the node has a parent, so the event is fired again on the
        // root's support with this node as source; the private overload bypasses this method, so
        // the root neither forwards it again nor gets a second copy of its own events.
        final J2DNode[] pathToRoot = getPathToUserModelRoot();
        if (Objects.nonNull(pathToRoot) && pathToRoot.length>1) {
            pathToRoot[0].firePropertyChanged(new PropertyChangeEvent(this, propertyName, oldValue, newValue)  );
        }
    }

    private void firePropertyChanged(final PropertyChangeEvent evt) {
        getPropertyChangeSupport().firePropertyChange(evt);
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
    }

    public PropertyChangeListener[] getPropertyChangeListener() {
        return getPropertyChangeSupport().getPropertyChangeListeners();
    }

    /**
     * Liefert den PropertyChangeSupport dieses Objekt.
     *
     * @return Den PropertyChangeSupport dieses Objekt.
     */
    private PropertyChangeSupport getPropertyChangeSupport() {
        if (Objects.isNull(propertyChangeSupport)) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return propertyChangeSupport;
    }

    public Properties getProperties() {
        if (Objects.isNull(properties)) {
            properties = new Properties();
        }
        return properties;
    }
}
