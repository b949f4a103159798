package de.daldavik.cafm.geom.app.view.selection;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.JSceneViewPanelWrapper;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitorFactory;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;
import de.daldavik.cafm.geom.app.view.monitor.listener.ActionControlledMouseMonitorListener;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.cafm.geom.app.view.picking.SceneObjectPicking;
import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.properties.Selectable;
import de.daldavik.cafm.geom.scene.selection.SceneSelectionMode;
import de.daldavik.core.util.ArrayUtil;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.vecmath.Point3d;

/**
 * MouseMonitorListener for selecting {@linkplain SceneObject}(s) by using the Right or Left Mouse-Button (RMB or LMB).
 *
 */
public abstract class SelectionMouseMonitorListener extends ActionControlledMouseMonitorListener {

	private J2DHighlightNodesPainter j2DHighlightNodesPainter;
	private SceneObjectPicking sceneObjectPicking;
	private final JSceneViewPanelWrapper jSceneViewPanelWrapper = new JSceneViewPanelWrapper();
	private Predicate<SceneObject> predicateSceneObject;
	/**
	 * Guarded by its own monitor; the painter reads it through getHighlightObjects, which returns
	 * a copy.
	 */
	private final List<SceneObject> highlightObjects = new ArrayList<>(2);
	
	/**
	 * Click-cycling state: the list from the last accept click and the index of the next entry to
	 * toggle. The index may equal the size until inspectPickedObjects wraps it.
	 */
	private List<SceneObject> pickedSceneObjects = new ArrayList<>(2);
	private int indexPickedSceneObject = 0;

	/**
	 * Constructs <code>SelectionMouseMonitorListener</code> for a panel type which is defined by <br> 
	 * the <code>action</code>.
	 * 
	 * @param action				panel type
	 * @param sceneViewSelectionType	SelectionMode
	 */
	public SelectionMouseMonitorListener(final Action action, final SceneViewSelectionType sceneViewSelectionType) {
		super(action, sceneViewSelectionType);
	}
	
	/**
	 * @return the optional predicate
	 */
	public Predicate<SceneObject> predicatePreSelection() {
		// With no predicate set, every scene object passes.
		return Optional.ofNullable(predicateSceneObject).orElse(object -> true);
	}
	
	/**
	 * Sets the predicate which allows or disables certain scene objects
	 * 
	 * @param predicate the predicate to set
	 */
	public void setPredicate(final Predicate<SceneObject> predicate) {
		// The picking captures the predicate when it is created, so it is dropped only on a real
		// change and rebuilt with the new predicate on next use.
		if (Objects.equals(predicateSceneObject, predicate) == false) {
			predicateSceneObject = predicate;
			if (Objects.nonNull(sceneObjectPicking) == true) {
				resetSceneObjectPicking();
			}
		}
	}
	
	@Override
	public void mouseMonitorStopped() {
		super.mouseMonitorStopped();
	}

	@Override
	public void mouseEntered(final JSceneViewPanel<?, ?> jSceneViewPanel, final Point3d worldCoordinates, final int modifiersEx) {
		
		// Highlights and the picking are reset before the new panel is set. The painter is then
		// attached to that panel's canvas.
		clearHiglightObjects(jSceneViewPanel, sceneObject -> true);
		resetSceneObjectPicking();
		jSceneViewPanelWrapper.setJSceneViewPanel(jSceneViewPanel);
		jSceneViewPanelWrapper.getHeavyWeightCanvasComponent().ifPresent(getJ2DHighlightNodesPainter()::validate);
	}
	
	/**
	 * Is called when the mouse leaves the canvas.
	 * 
	 * @param jSceneViewPanel the panel which holds the component.
	 */
	@Override
	public void mouseExited(final JSceneViewPanel<?, ?> jSceneViewPanel) {
		// Detach while the wrapper still holds the panel, so the lookup finds the canvas the
		// painter was attached to.
		jSceneViewPanelWrapper.getHeavyWeightCanvasComponent().ifPresent(getJ2DHighlightNodesPainter()::invalidate);
		jSceneViewPanelWrapper.setJSceneViewPanel(null);
		clearHiglightObjects(jSceneViewPanel, sceneObject -> true);
	}

	/**
	 * Picks the object at the given point and selects or unselects it.
	 *
	 * @param jSceneViewPanel			the panel which holds the component.
	 * @param worldCoordinates			the original coordinates 
	 * @param modifiersEx				modifiers
	 */
	@Override
	public void mouseClickAccept(final JSceneViewPanel<?, ?> jSceneViewPanel, final Point3d worldCoordinates, final int modifiersEx) {
		// Each accept click starts a new cycle at index 0.
		pickedSceneObjects = pickObjectsAtPoint(jSceneViewPanel, worldCoordinates);
		indexPickedSceneObject = 0;
		clearHiglightObjects(jSceneViewPanel, sceneObject -> true);
		// Without Ctrl the selection is replaced rather than extended.
		if (isCtrlDown(modifiersEx) == false) {
			jSceneViewPanel.getSceneSelectionModel().clearSelectedObjects();
		}
		if (pickedSceneObjects.isEmpty() == false) {
			handlePickedSceneObjects(jSceneViewPanel, isCtrlDown(modifiersEx));
		}
	}
	
	/**
	 * Picks the objects at the given point and selects or unselects the next of the previously picked objects.
	 *
	 * @param jSceneViewPanel			the panel which holds the component.
	 * @param worldCoordinates			the original coordinates 
	 * @param modifiersEx				modifiers
	 */
	@Override
	public void mouseClickReject(final JSceneViewPanel<?, ?> jSceneViewPanel, final Point3d worldCoordinates, final int modifiersEx) {
		if (isCtrlDown(modifiersEx) == false) {
			jSceneViewPanel.getSceneSelectionModel().clearSelectedObjects();
		}
		final List<SceneObject> pickedObjects = pickObjectsAtPoint(jSceneViewPanel, worldCoordinates);
		inspectPickedObjects(jSceneViewPanel, pickedObjects, isCtrlDown(modifiersEx));
	}
	
	/**
	 * Cycles through the previously picked objects and selects or unselects the next one,
	 * otherwise stops the mouse monitor.
	 * 
	 * @param jSceneViewPanel			the panel which holds the component.
	 * @param pickedObjects			the picked objects
	 * @param ctrlDownMask			the mask
	 */
	protected void inspectPickedObjects(final JSceneViewPanel<?, ?> jSceneViewPanel, final List<SceneObject> pickedObjects, final boolean ctrlDownMask) {
		// Stops when nothing is under the cursor or the last accept picked a single object.
		// pickObjectsAtPoint as written here returns at most one object, so a cycle needs an
		// override.
		if (pickedObjects.isEmpty() || pickedSceneObjects.size() == 1) {
			stopMouseMonitor();
		} else {
			// Wrap around: with 3 picked objects, after the third is handled the index is 3 and
			// goes back to 0.
			if (indexPickedSceneObject == pickedSceneObjects.size()) {
				indexPickedSceneObject = 0;
			}
			// The isEmpty check covers a reject with no earlier accept. Cycling goes on only while
			// the next candidate is still under the cursor.
			if (pickedSceneObjects.isEmpty() == false && pickedObjects.contains(pickedSceneObjects.get(indexPickedSceneObject))) {
				handlePickedSceneObjects(jSceneViewPanel, ctrlDownMask);	
			} else {
				stopMouseMonitor();
			} 
		}
	}
	
	/**
	 * Adds/removes {@link SceneObject}.
	 * 
	 * @param jSceneViewPanel			the panel which holds the component.
	 * @param ctrlDownMask			the mask
	 */
	private void handlePickedSceneObjects(final JSceneViewPanel<?, ?> jSceneViewPanel, final boolean ctrlDownMask) {
		final SceneObject sceneObject = pickedSceneObjects.get(indexPickedSceneObject);
		// Advanced after reading, so the next reject handles the following object; the index can
		// reach the list size here.
		indexPickedSceneObject++;
		// Toggles: an object already selected is removed, any other is added.
		if (jSceneViewPanel.getSceneSelectionModel().isSelected(sceneObject)) {
			jSceneViewPanel.getSceneSelectionModel().removeFromSelectedObjects(new SceneObject[] {sceneObject}, ctrlDownMask);
		} else {
			jSceneViewPanel.getSceneSelectionModel().addToSelectedObjects(new SceneObject[] {sceneObject}, ctrlDownMask);
		}
	}
	
	@Override
	public void mouseMoved(final JSceneViewPanel<?, ?> jSceneViewPanel, final Point3d worldCoordinates, final int modifiersEx) {
		final List<SceneObject> pickedObjects = pickObjectsAtPoint(jSceneViewPanel, worldCoordinates);
		// Highlight when there is no snap point or it is locked; an unlocked snap point suppresses
		// highlighting.
		final boolean highlight = Optional.ofNullable(getSnapPoint()).map(SnapPoint::isLocked).orElse(true);
		// When highlighting, objects still under the cursor are kept in an ODA panel's highlight
		// set. The local list is cleared in full either way.
		clearHiglightObjects(jSceneViewPanel, sceneObject -> highlight == false || pickedObjects.contains(sceneObject) == false);
		if (pickedObjects.isEmpty() == false && highlight == true) {
			addHighlightObjects(jSceneViewPanel, pickedObjects.toArray(new SceneObject[pickedObjects.size()]), false);
		}
	}
	
	/**
	 * @return the snap point (locked or NOT LOCKED)
	 */
	protected SnapPoint getSnapPoint() {
		return AWTEventMonitorFactory.getInstance().getAWTEventMonitor().getSnapPoint().orElse(null);
	}
	
	/**
	 * Enabled if selection mode supports fence
	 * 
	 * @param jSceneViewPanel		the panel which holds the component.
	 */
	@Override
	public boolean supportsFenceSelection(final JSceneViewPanel<?, ?> jSceneViewPanel) {
		return Optional.ofNullable(jSceneViewPanel.getSceneSelectionModel())
				.map(selectionModel -> Objects.equals(selectionModel.getSelectionMode(), SceneSelectionMode.FENCE))
				.orElse(Boolean.FALSE);
	}
	
	/**
	 * Is called if fence is closed.
	 * @param jSceneViewPanel		the panel which holds the component.
	 * @param fence					the fence
	 * @param modifiersEx			the modifiers
	 */
	@Override
	public void mouseReleased(final JSceneViewPanel<?, ?> jSceneViewPanel, final Rectangle2D fence, final int modifiersEx) {
		// Ctrl counts only if its bit is set in the extended modifiers.
		final boolean ctrlDownMask = (modifiersEx & MouseEvent.CTRL_DOWN_MASK) == MouseEvent.CTRL_DOWN_MASK;
		if (ctrlDownMask == false) {
			jSceneViewPanel.getSceneSelectionModel().clearSelectedObjects();
		}
		// Hover highlights are dropped before the fence result is added to the selection.
		clearHiglightObjects(jSceneViewPanel, sceneObject -> true);
		final List<SceneObject> sceneObjects = pickObjectsInFence(jSceneViewPanel, fence);
		jSceneViewPanel.getSceneSelectionModel().addToSelectedObjects(sceneObjects.toArray(new SceneObject[sceneObjects.size()]), ctrlDownMask);
	}
	
	/**
	 * Picks the first {@linkplain J2DNode} or {@linkplain Selectable} scene object at given point.
	 * 
	 * @param jSceneViewPanel					the panel which holds the component.
	 * @param worldCoordinates					the original coordinates
	 * @return									the picked scene objects
	 */
	protected synchronized List<SceneObject> pickObjectsAtPoint(final JSceneViewPanel<?, ?> jSceneViewPanel, final Point3d worldCoordinates) {
		final List<SceneObject> pickObjects = new ArrayList<>(2);
		for (final SceneObject pickedSceneObject : getSceneObjectPicking().pickAtPoint(jSceneViewPanel, null, worldCoordinates)) {
			// As in the fence pick, a J2DNode counts even when it is not Selectable.
			if (pickedSceneObject instanceof J2DNode || pickedSceneObject instanceof Selectable) {
				pickObjects.add(pickedSceneObject);
				// Only the first hit is kept, so the list has 0 or 1 entries.
				break;
			}
		}		
		return pickObjects;
	}
	
	/**
	 * Picks all {@linkplain SceneObject}s in fence which are {@linkplain J2DNode}s or {@linkplain Selectable}.
	 * 
	 * @param jSceneGraphViewPanel the panel which holds the component.
	 * @param fence 			   the fence
	 * @return picked objects the selected scene objects
	 */
	protected synchronized List<SceneObject> pickObjectsInFence(final JSceneViewPanel<?, ?> jSceneGraphViewPanel, final Rectangle2D fence) {
		// As in point picking, a J2DNode is accepted here even when it is not Selectable.
		return getSceneObjectPicking().pickInFence(jSceneGraphViewPanel, fence).stream().filter(sceneObject -> sceneObject instanceof J2DNode || sceneObject instanceof Selectable).collect(Collectors.toList());
	}
	
	/**
	 * @return lazy init of {@linkplain SceneObjectPicking}.
	 */
	private SceneObjectPicking getSceneObjectPicking() {
		if (Objects.isNull(sceneObjectPicking) == true) {
			// The predicate is read once at creation; setPredicate resets this field so a new
			// predicate takes effect.
			sceneObjectPicking = new SceneObjectPicking(this::getProxyObject, predicatePreSelection(), this::shouldPickObject);
		}
		return sceneObjectPicking;
	}
	
	/**
	 * Resets {@link SceneObjectPicking}.
	 */
	private void resetSceneObjectPicking() {
		sceneObjectPicking = null;
	}
	
	/**
	 * Resolves the scene object if a proxy is given.
	 * 
	 * @param jSceneViewPanel		the panel
	 * @param sceneObject			the default scene object
	 * @return						optional proxy node
	 */
	protected abstract SceneObject getProxyObject(JSceneViewPanel<?, ?> jSceneViewPanel, SceneObject sceneObject);
	
	/**
	 * @return true, if scene object should be prepicked
	 */
	protected boolean shouldPickObject(final JSceneViewPanel<?, ?> jSceneViewPanel, final SceneObject sceneObject) {
		return true;
	}
	
	/**
	 * @return lazy init of {@linkplain J2DHighlightNodesPainter}.
	 */
	private J2DHighlightNodesPainter getJ2DHighlightNodesPainter() {
		if (Objects.isNull(j2DHighlightNodesPainter) == true) {
			// Read on every paint, so the painter always draws the current highlight list as a
			// copy.
			final Supplier<SceneObject[]> nodeSupplier = () -> getHighlightObjects(); 
			// Looked up on every paint, so changed graphic options apply without a new painter.
			final Supplier<J2DAttributes> attrSupplier = () -> GraphicOptions.getHighlightAttributes2D(); 
			j2DHighlightNodesPainter = new J2DHighlightNodesPainter(nodeSupplier, attrSupplier);
		}
		return j2DHighlightNodesPainter;
	}
	
	/**
	 * Removes highlighting of objects.
	 * @param jSceneViewPanel			the panel which holds the component.
	 * @param remove				descides which of the highlighted objects are to remove.
	 */
	protected void clearHiglightObjects(final JSceneViewPanel<?, ?> jSceneViewPanel, final Predicate<SceneObject> remove) {
		synchronized (highlightObjects) {
			// Only ODA panels get the selection model update, and only for objects matching the
			// predicate.
			if (jSceneViewPanel instanceof JOdaSceneViewPanel == true && highlightObjects.isEmpty() == false) {
				// ODA panels keep the highlighting in the selection model
				final SceneObject[] sceneObjects = highlightObjects.stream().filter(remove).toArray(SceneObject[]::new);
				jSceneViewPanel.getSceneSelectionModel().removeFromHighlightedObjects(sceneObjects, false);
			}
			// The local list is always emptied in full, whatever the predicate.
			highlightObjects.clear();
		}
	}
	
	/**
	 * Adds highlighting of objects.
	 * 
	 * @param jSceneViewPanel			the panel which holds the component.
	 * @param sceneObjects			the object to highlight
	 * @param ctrlDownMask			true, if control down
	 */
	protected void addHighlightObjects(final JSceneViewPanel<?, ?> jSceneViewPanel, final SceneObject[] sceneObjects, final boolean ctrlDownMask) {
		synchronized (highlightObjects) {
			ArrayUtil.addAll(highlightObjects, sceneObjects);
			// The model is not called for an empty array.
			if (jSceneViewPanel instanceof JOdaSceneViewPanel == true && sceneObjects.length > 0) {
				jSceneViewPanel.getSceneSelectionModel().addToHighlightedObjects(sceneObjects, ctrlDownMask);
			}
		}
	}
	
	/**
	 * Components can be highlighted by {@linkplain J2DHighlightNodesPainter}.
	 * 
	 * @return array of highlighted {@linkplain SceneObject}s
	 */
	public SceneObject[] getHighlightObjects() {
		synchronized (highlightObjects) {
			// Returns a copy so callers can iterate without holding the lock.
			return highlightObjects.toArray(new SceneObject[highlightObjects.size()]);
		}
	}

	
}
