/*
 * Combines the scene-graph node contract with Graphics2D painting and lets a node be attached to a
 * J2DModel.
 */
package de.daldavik.cafm.geom.j2d.model;

import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;

public interface SceneGraphNode2D 
	extends SceneGraphNode, Graphics2DPaintable {

	void setSceneModel(J2DModel sceneModel); 

}
