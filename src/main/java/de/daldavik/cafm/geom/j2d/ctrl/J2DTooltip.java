package de.daldavik.cafm.geom.j2d.ctrl;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.filter.J2DNodeProxy;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.picking.J2DPicking;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.graph.SceneGraphNode;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.SceneModelListener;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.vecmath.Point3d;

/**
 * Dieser {@link de.daldavik.cafm.geom.j2d.ctrl.J2DControl}-Controller sorgt für die
 * Darstellung von Tooltips beim Überfahren der Zeichnungsobjekte mit der Maus.
 * 
 */
public class J2DTooltip implements J2DControl, MouseMotionListener, MouseListener, SceneModelListener {
	
	private final J2DView view;
	private final J2DPicking picking;
	
	private boolean highlight = false;
	
	private J2DNodeProxy proxy = null;
	
	private Tooltip tooltip = new DefaultTooltip();
	
	/**
	 * Tooltip für
	 * {@link de.daldavik.cafm.geom.scene.graph.SceneGraphNode}s
	 * bestimmen.
	 *
	 */
	public interface Tooltip {
		
		/**
		 * Bestimmt für den übergebenen Knoten den Tooltip-Text oder
		 * {@code null}, falls kein Tooltip angezeigt werden soll.
		 * 
		 * @param node Knoten am Mauszeiger
		 * @return Tooltip-Text oder {@code null}
		 */
		String getTooltip(J2DNode node);
	}
	
	/**
	 * Der DefaultTooltip nutzt, wenn vorhanden, der Name des Knotens. Ist 
	 * kein Name vorhanden, so wird ein Elternknoten mit Namen gesucht.
	 *
	 */
	private class DefaultTooltip implements Tooltip {
		@Override
		public String getTooltip(J2DNode node) {
			// Walks up the scene graph until a node with a non-empty name is found. A null node or
			// a chain without any name yields null, meaning no tooltip.
			String tt = null;
			while (node != null) {
				String name = node.getName();
				if ((name != null) && (name.length() > 0)) {
					tt = name;
					node = null;
				}
				else
					node = node.getSceneGraphParent();
			}
			return tt;
		}
	}
	
	/**
	 * Konstruktor.
	 * Erzeugen über View.
	 */
	public J2DTooltip(J2DView view) {
		this.view = view;
		// The pick root is set here and again in start, so that a root replaced while stopped is
		// still picked up.
		picking = new J2DPicking(view.getSceneModel().getSceneRoot());
	}

	@Override
	public void start() {
		view.addMouseMotionListener(this);
		view.addMouseListener(this);
		// Root changes are only tracked while the model listener is registered, so the current
		// root is read again on every start.
		picking.setPickRootNode(view.getSceneModel().getSceneRoot());
		view.getSceneModel().addModelListener(this);
	}

	@Override
	public void stop() {
		view.removeMouseMotionListener(this);
		view.removeMouseListener(this);
		view.getSceneModel().removeModelListener(this);
	}
	
	/**
	 * Sets a proxy for referenced nodes.
	 * @param proxy
	 */
	public void setProxy(J2DNodeProxy proxy) {
		this.proxy = proxy;
	}
	
	// ------------------------------------------------------------------------
	// SceneModel
	// ------------------------------------------------------------------------

	@Override
	public void sceneRootChanged(SceneModel<?> sceneGraphModel, SceneObject oldRoot, SceneObject newRoot) {
		// Only root changes of this view's own model move the pick root.
		if (view.getSceneModel().equals(sceneGraphModel))
      picking.setPickRootNode((J2DNode) newRoot);
	}
		
	// ------------------------------------------------------------------------
	// Getter / Setter
	// ------------------------------------------------------------------------
	
	/**
	 * Wird für ein Element eine Objekt-bezogene Selektion (Highlight) erzeugt?
	 * @return {@code true}, wenn hervorgehoben wird
	 */
	public boolean isHighlight() {
		return highlight;
	}
	
	/**
	 * Wird für ein Element eine Objekt-bezogene Selektion (Highlight) erzeugt.
	 * @param highlight
	 */
	public void setHighlight(boolean highlight) {
		// Clears on every call, so switching highlighting off leaves no object highlighted.
		view.getSceneSelectionModel().clearHighlightedObjects();
		this.highlight = highlight;
	}

	/**
	 * Verwendeter Tooltip-Generator.
	 * @return Tooltip-Generator
	 */
	public Tooltip getTooltip() {
		return tooltip;
	}

	/**
	 * Es kann ein Fremdgenerator für den Tooltip genutzt werden.
	 * @param tooltip
	 */
	public void setTooltip(Tooltip tooltip) {
		
		// A null generator restores the default, so the tooltip field is never null.
		if (tooltip != null)
			this.tooltip = tooltip;
		else
			this.tooltip = new DefaultTooltip();
	}

	/**
	 * Bereich (in der Zeichnung), um ein gezeichnetes Objekt zu "erkennen". 
	 * @return Toleranzbereich fuer PickMachine.
	 */
	public double getTolerance() {		
		// Divides 5 by the view scale and never goes below 1.0. Example: scale 2 gives 2.5; scale
		// 10 gives 0.5, which is raised to 1.0.
		double t = 5.0 / view.getScale();
		if (t < 1.0) t = 1.0;
		return t;
	}
	
	
	
  @Override
  public void mouseMoved(MouseEvent e) {
    
	  Point3d pnt = view.cnvViewToWorld(e.getPoint());
    
		// Stays null when nothing is hit or picking throws, and a null text removes the tooltip.
		String tt = null;
		
		// Prüfen, ob Objekt am Mauszeiger in der View existiert.
		try {
			
			// Recomputed on every move so the tolerance follows the current scale.
			picking.setPickModelTolerance((float) getTolerance());
			
			List<J2DNode> nodes = picking.pickAtPoint(view, pnt);
			
			// The previous highlight is cleared before the new hit is applied, so moving onto
			// empty space leaves nothing highlighted.
			if (highlight)
				view.getSceneSelectionModel().clearHighlightedObjects();
			
			if (nodes.size() > 0) {
				// Only the first picked node determines the tooltip and the highlight.
				J2DNode node = nodes.get(0);
				
				// Proxy-Knoten verwenden, falls vorhanden.
				if ((proxy != null) && proxy.hasProxyNode(node))
					node = proxy.getProxyNode(node);
				
				tt = tooltip.getTooltip(node);
				
				if (highlight) {
			    
			    final SceneGraphNode[] sceneGraphNodes = {node};
			    
			    view.getSceneSelectionModel()
			    		.addToHighlightedObjects(sceneGraphNodes, false);
				}
			}		
		}
		catch (Exception ex) {		  
		}
    		
		// Tooltip setzen oder löschen.
		view.setToolTipText(tt);  
  }

  @Override
  public void mouseDragged(MouseEvent e) {
  }
  
  // ------------------------------------------------------------------------
  // MouseListener Interface
  // ------------------------------------------------------------------------

	public void mouseClicked(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}

}
