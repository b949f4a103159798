/*
 * Picks scene objects in a 2D view, either near a model point with a tolerance or inside a
 * rectangular fence. Both public paths build a per-node pick function and pass it to one shared
 * routine, which applies it to each pre-selected node and keeps only showing hits that pass the
 * sub-select predicate. Pre-selected nodes are gathered lazily from the model's scene root, mapped
 * through the proxy function and cached. A listener on the root's child property clears the cache
 * so the next pick rebuilds it. All cache access is synchronized on the cache list.
 */
package de.daldavik.cafm.geom.app.view.picking;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DModel;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.util.J2DNodeIterator;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.picking.J2DInsidePickTest;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPickMode;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPicking;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.vecmath.Point3d;

class SceneObjectPicking2D {

	/**
	 * Maps a view and a scene object to the object that stands for it in results and in the cache;
	 * the default returns the object unchanged.
	 */
	private final BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> proxyNodeFunction;

	private final Predicate<SceneObject> preSelectPredicate;
	private final BiPredicate<JSceneViewPanel<?, ?>, SceneObject> subSelectPredicate;

	/**
	 * Empty means the cache must be rebuilt on the next pick.
	 */
	private final List<J2DNode> preSelectedNodes = new ArrayList<>(2);

	/**
	 * Created once, on the first cache fill; the same instance is attached to the scene root and
	 * later detached from it.
	 */
	private PropertyChangeListener propertyChangeListener;

	/**
	 * Null arguments are replaced by defaults: an identity proxy and predicates that accept
	 * everything.
	 */
	SceneObjectPicking2D(BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> function, //
			Predicate<SceneObject> preSelect, BiPredicate<JSceneViewPanel<?, ?>, SceneObject> subSelect) {

		this.proxyNodeFunction = Optional.ofNullable(function) //
				.orElse((viewPanel, sceneObject) -> sceneObject);

		this.preSelectPredicate = Optional.ofNullable(preSelect).orElse(sceneObject -> true);

		this.subSelectPredicate = Optional.ofNullable(subSelect).orElse((viewPanel, sceneObject) -> true);
	}

	List<SceneObject> pickAtPoint2D(J2DView j2DView, J2DPickMode j2DPickMode, Point3d point3d, double tolerance) {

		// A fresh J2DPicking is rooted at each pre-selected node, so a hit can only come from
		// inside that node.
		Function<J2DNode, List<SceneObject>> pickFunction = j2DNode -> {

			J2DPicking j2DPicking = new J2DPicking(j2DNode);

			j2DPicking.setPickMode(j2DPickMode);

			j2DPicking.setPickModelTolerance(tolerance);

			return j2DPicking.pickAtPoint(j2DView, point3d).stream() //
					.map(childeNode -> proxyNodeFunction.apply(j2DView, childeNode)) //
					.collect(Collectors.toList());
		};

		return pickJ2DNodes(j2DView, pickFunction);
	}

	List<SceneObject> pickInFence2D(J2DView j2DView, Rectangle2D fence) {

		// Fence picking uses the view's own pick tolerance, not one passed in.
		double tolerance = j2DView.getPickTolerance();

		Rectangle2D testRectangle2D = createPickFence(fence, tolerance);

		J2DInsidePickTest insidePickTest = new J2DInsidePickTest((float) tolerance);

		Function<J2DNode, List<SceneObject>> pickFunction = j2DNode -> {

			// Tests the pre-selected node as a whole and returns it unproxied; its children are
			// not tested one by one.
			if (insidePickTest.pickTest(j2DNode, testRectangle2D)) {
				return Arrays.asList(j2DNode);
			} else {
				return Collections.emptyList();
			}
		};

		return pickJ2DNodes(j2DView, pickFunction);
	}

	private List<SceneObject> pickJ2DNodes(J2DView j2DView, //
			Function<J2DNode, List<SceneObject>> pickFunction) {

		List<SceneObject> pickedNodes = new ArrayList<>(2);

		// Iterates a copy of the cache, so a cache clear during picking does not disturb this
		// loop.
		getPreSelectedNodes(j2DView).forEach(preSelectedJ2DNode -> {

			pickPreSelectedNode(j2DView, preSelectedJ2DNode, pickFunction).forEach(pickedNodes::add);
		});

		return pickedNodes;
	}

	private Iterable<SceneObject> pickPreSelectedNode(J2DView j2DView, J2DNode preSelectedJ2DNode, //
			Function<J2DNode, List<SceneObject>> pickFunction) {

		// The pick function runs eagerly here, while the filters below run only when the returned
		// Iterable is iterated.
		List<SceneObject> pickedSceneGraphNodes = pickFunction.apply(preSelectedJ2DNode);

		// Each hit is cast to J2DNode, so the pick function and proxy must yield J2DNode
		// instances.
		return () -> pickedSceneGraphNodes.stream() //
				.filter(sceneObject -> ((J2DNode) sceneObject).isShowing()) //
				.filter(sceneObject -> subSelectPredicate.test(j2DView, sceneObject)).iterator();
	}

	/**
	 * Grows the fence on all sides; for example, fence (10, 20, 30×40) with tolerance 2 becomes
	 * (8, 18, 34×44).
	 */
	private Rectangle2D createPickFence(Rectangle2D fence, double tolerance) {

		Rectangle2D rectangle2D = new Rectangle2D.Double();

		// grow the fence by the tolerance on every side
		rectangle2D.setFrame(fence.getX() - tolerance, fence.getY() - tolerance, //
				fence.getWidth() + 2 * tolerance, fence.getHeight() + 2 * tolerance);

		return rectangle2D;
	}

	private List<J2DNode> getPreSelectedNodes(J2DView j2DView) {

		synchronized (preSelectedNodes) {

			// If the pre-select predicate matches nothing, the cache stays empty and is rebuilt on
			// every call.
			if (preSelectedNodes.isEmpty()) {

				J2DNodeIterator<J2DNode> nodeIterator = new J2DNodeIterator<>( //
						((J2DModel) j2DView.getSceneModel()).getSceneRoot(), //
						j2DNode -> preSelectPredicate.test(j2DNode));

				// The listener is attached before the nodes are collected.
				addPropertyChangeListener(j2DView);

				// Proxy results are cast to J2DNode to fit the cache.
				nodeIterator.stream().map(sceneObject -> (J2DNode) proxyNodeFunction.apply(j2DView, sceneObject)) //
						.forEach(preSelectedNodes::add);
			}

			return new ArrayList<>(preSelectedNodes);
		}
	}

	private void addPropertyChangeListener(J2DView j2DView) {

		// Runs only once per instance; later calls, even with a different view, attach nothing
		// new.
		if (Objects.isNull(propertyChangeListener)) {

			propertyChangeListener = createPropertyChangeListener();

			SceneViewObserver.getInstance() //
					.addSceneEntityListener(sceneGraphEntity -> {

						// When the observer reports an entity equal to this view, the listener is
						// detached from that view's current scene root.
						if (Objects.equals(j2DView, sceneGraphEntity)) {

							Optional.ofNullable(((J2DModel) j2DView.getSceneModel()).getSceneRoot()) //
									.ifPresent(userModelRoot -> userModelRoot.removePropertyChangeListener( //
											J2DGroup.PROPERTY_CHILD, propertyChangeListener));
						}
					});

			// A null scene root leaves the listener unattached, though the cache is still filled.
			Optional.ofNullable(((J2DModel) j2DView.getSceneModel()).getSceneRoot()) //
					.ifPresent(userModelRoot -> userModelRoot.addPropertyChangeListener( //
							J2DGroup.PROPERTY_CHILD, propertyChangeListener));
		}
	}

	public PropertyChangeListener createPropertyChangeListener() {

		return evt -> {

			// Only child-property events clear the cache; other property names are ignored.
			if (Objects.equals(evt.getPropertyName(), J2DGroup.PROPERTY_CHILD)) {

				synchronized (preSelectedNodes) {
					preSelectedNodes.clear();
				}
			}
		};
	}
}
