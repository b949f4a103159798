/*
 * Builds a Swing panel that shows a scene model as a lazily filled JTree on the left and a text
 * description of the selected entries on the right. Each tree node wraps either a J2DNode or a
 * java.awt Shape. The Handler adds children only when a node with no children yet is expanded,
 * fills the text area when the selection changes, and rebuilds the tree when the model's root
 * changes. Labels and sort order come from getName, which prefers a plugin's short name, and
 * plugin info text is appended to a node's details. Pressing F5 anywhere in the window rebuilds
 * the tree from the current model.
 */
package de.daldavik.cafm.geom.j2d.view.event.info;

import de.daldavik.cafm.geom.j2d.model.J2DAttributable;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DLeaf;
import de.daldavik.cafm.geom.j2d.model.J2DLink;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.j2d.model.J2DSharedGroup;
import de.daldavik.cafm.geom.j2d.model.J2DTransformGroup;
import de.daldavik.cafm.geom.j2d.shape.J2DTextShape;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.model.SceneModelListener;
import de.daldavik.cafm.geom.scene.model.info.InformationPlugin;
import de.daldavik.cafm.geom.scene.model.info.InformationPluginSupport;

import static de.daldavik.cafm.geom.j2d.view.event.info.J2DSceneGraphInformation.DF;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Comparator;
import java.util.Objects;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.vecmath.Point3d;

class J2DSceneGraphInformationTree extends JPanel {
    private static final long serialVersionUID = -6210824259249253029L;
    private JTree tree;

    private JTextArea textArea = new JTextArea();
    /**
     * Created on first use by getInformationPluginSupport, so read it through that method and not
     * through the field.
     */
    private InformationPluginSupport<J2DNode> informationPluginSupport;


    private SceneModel<J2DNode> geometryModel;

    J2DSceneGraphInformationTree(SceneModel<J2DNode> model) {
        super(new BorderLayout());

        tree = new JTree();
        // A null model leaves whatever model the JTree already had.
        setModel(model);
        tree.setCellRenderer(new J2DTreeNodeRenderer());

        J2DSceneGraphInformationTree.Handler handler = new J2DSceneGraphInformationTree.Handler();

        tree.addTreeExpansionListener(handler);
        tree.getSelectionModel().addTreeSelectionListener(handler);
        // Registering the handler on the model lets sceneRootChanged rebuild the tree whenever the
        // root is replaced.
        model.addModelListener(handler);

        JScrollPane scroll = new JScrollPane(tree);
        // Each arrow click or wheel step scrolls three tree rows.
        scroll.getVerticalScrollBar().setUnitIncrement(tree.getRowHeight()*3);

        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroll, new JScrollPane(textArea)), BorderLayout.CENTER);

        // WHEN_IN_FOCUSED_WINDOW makes F5 work while focus is anywhere in the window, for example
        // in the text area, and not only on this panel.
        InputMap inputMap = getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
        ActionMap actionMap = getActionMap();
        
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), getClass().getSimpleName() + ".refresh");    
    	actionMap.put(getClass().getSimpleName() + ".refresh", new AbstractAction() { 
    		@Override
    		public void actionPerformed(ActionEvent e) {
    			// This builds a fresh DefaultTreeModel from the current root, which discards all
    			// expansion state and loaded children; they are reloaded on the next expand and so
    			// pick up structural changes.
    			setModel(geometryModel);
    		}
    		
    	});

    }

    void setModel(SceneModel<J2DNode> newGeometryModel)
    {
    	// The model is stored even when it is null; F5 then leaves the tree unchanged.
    	geometryModel = newGeometryModel;
        if (newGeometryModel != null)
            tree.setModel(new DefaultTreeModel(new J2DTreeNode(newGeometryModel.getSceneRoot())));
    }

    protected void addText(String text) {
        // Each call rebuilds the whole string and puts a newline before the new text, so
        // addText("") ends the text with a blank line.
        textArea.setText(textArea.getText() + "\n" + text);
    }

    protected void setText(String text) {
        textArea.setText(text);
    }
    
    public void addPlugin( InformationPlugin<J2DNode> plugin )
    {
    	getInformationPluginSupport().addPlugin(plugin);
    }

    public InformationPluginSupport<J2DNode> getInformationPluginSupport() {
    	// Lazy creation gives addPlugin, getName and the selection handler one shared instance,
    	// whichever of them runs first.
    	if( Objects.isNull(informationPluginSupport) )
    		informationPluginSupport = new InformationPluginSupport<>();
		return informationPluginSupport;
	}

	private class J2DTreeNodeRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 2254604791157312946L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
                                                      boolean expanded, boolean leaf, int row, boolean hasFocus) {

            // The superclass sets colours, icons and focus; only the label text is replaced below.
            Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            if(value instanceof J2DTreeNode) {
                Object o = ((J2DTreeNode)value).getUserObject();
                // A J2DNode shows its plugin short name or node name, a Shape shows its class
                // name, and any other object keeps the text the superclass set.
                if(o instanceof J2DNode)
                    setText( J2DSceneGraphInformationTree.this.getName((J2DNode)o) );
                else if(o instanceof Shape)
                {
                    setText(o.getClass().getName());
                }
            }

            return c;
        }
    }


    private class J2DTreeNode extends DefaultMutableTreeNode {
        private static final long serialVersionUID = 3054832712746037483L;

        public J2DTreeNode(J2DNode node) {
            super(node);
        }

        public J2DTreeNode(Shape shape) {
            super(shape);
        }

        @Override
        public boolean getAllowsChildren() {
            Object o = getUserObject();
            // Groups, shapes and links can have children; treeExpanded fills in exactly these
            // three kinds.
            return ( o instanceof J2DGroup) || (o instanceof J2DShape) || (o instanceof  J2DLink);
        }

        @Override
        public boolean isLeaf() {
            Object o = getUserObject();

            // A GeneralPath is always a leaf. Any other J2DLeaf is a leaf unless it is a J2DShape
            // or J2DLink. Everything else, such as groups and other Shape classes, reports
            // non-leaf, so JTree draws an expand handle even with zero children, and expanding
            // that handle triggers the lazy load.
            boolean rc = o instanceof GeneralPath;

            if( (!rc) && o instanceof J2DLeaf ) {
                rc = !(o instanceof J2DShape) && !(o instanceof J2DLink);
            }

            return rc;
        }
    }

    private class J2DNodeComparator implements Comparator<J2DNode>
    {
        @Override
        public int compare(J2DNode o1, J2DNode o2) {
            // Null names sort first and case is ignored, so null < "alpha" < "Beta".
            return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(getName(o1), getName(o2));
        }
    }

    /**
     * A single instance serves as the tree expansion listener, the selection listener and the
     * scene model listener.
     */
    private class Handler implements TreeExpansionListener, TreeSelectionListener, SceneModelListener
    {

        // Kinder werden erst beim ersten Aufklappen eines Knotens geladen
        @Override
        public void treeExpanded(TreeExpansionEvent event) 
        {
            TreePath tp = event.getPath();
            if( tp != null ) {

                J2DTreeNode tn = (J2DTreeNode)tp.getLastPathComponent();
                // Loading only when there are no children keeps an expanded node from being filled
                // twice. An empty group is checked again on every expand but gains nothing.
                if( tn.getChildCount() == 0 ) {

                    Object o = tn.getUserObject();
                    if( o instanceof J2DNode ) {

                        J2DNode node = (J2DNode)o;

                        if( node instanceof J2DGroup ) {
                            J2DGroup group = (J2DGroup)node;
                            // Group children are sorted by display name and appended in that
                            // order. insertNodeInto fires model events, so the JTree shows the new
                            // rows at once.
                            StreamSupport.stream(group.spliterator(), false)
                                         .sorted(new J2DNodeComparator())
                                         .forEach(n->((DefaultTreeModel)tree.getModel())
                                                       .insertNodeInto(new J2DTreeNode(n), tn, tn.getChildCount()));
                        }
                        else if( node instanceof J2DShape ) {
                            J2DShape shape = (J2DShape)node;
                            // A shape's sub-shapes keep their iteration order and are not sorted.
                            for( Shape  n : shape.getIterable() )
                                ((DefaultTreeModel)tree.getModel())
                                        .insertNodeInto(new J2DTreeNode(n), tn, tn.getChildCount());
                        }
                        else if( node instanceof J2DLink ) {
                            // A link gets its shared group as its only child, or no child when the
                            // group is null.
                            J2DSharedGroup group = ((J2DLink)node).getSharedGroup();
                            if( group != null )
                                ((DefaultTreeModel)tree.getModel())
                                        .insertNodeInto(new J2DTreeNode(group), tn, tn.getChildCount());
                        }
                    }
                }
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {}

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            // This reads the tree's current selection, not the paths in the event. Every path
            // starts with setText, so when several paths are selected the text area ends up
            // showing the last one.
            TreePath[] tps = tree.getSelectionPaths();
            if( tps != null) {
                for( TreePath tp : tps ) {
                    J2DTreeNode tn = (J2DTreeNode)tp.getLastPathComponent();
                    Object o = tn.getUserObject();
                    setText(String.format("%-15s: %s", "Class", o.getClass()));
                    if(o instanceof J2DNode) {
                        J2DNode node = (J2DNode)o;
                         Rectangle2D r;
                            r = node.getBounds2D(false);
                        addText(String.format("%-15s: %s", "Sichtbar", node.isVisible()));
                        addText(String.format("%-15s: %s", "Angezeigt", node.isShowing()));
                        // The bounds line is skipped when the node returns no bounds.
                        if( r != null )
                            addText(String.format("%-15s: x=%s, y=%s, w=%s, h=%s", "Rectangle2D",
                                                  DF.format(r.getX()), DF.format(r.getY()),
                                                  DF.format(r.getWidth()), DF.format(r.getHeight())));
                        if( node instanceof J2DTransformGroup) {
                            J2DTransformGroup tg = (J2DTransformGroup)node;
                            Point3d translationPoint3d = tg.getTranslation();
                            double anrad = tg.getAngle();
                            double scale = tg.getScale();
                            // The leading newline separates the transform block. Only x and y of
                            // the translation are shown.
                            addText(String.format("\n%-15s: x=%s, y=%s", "Translation", DF.format(translationPoint3d.getX()), DF.format(translationPoint3d.getY())));
                            // The angle is shown in degrees, followed by its radian value in
                            // parentheses; an angle of 1.5708 rad prints as "90° (1.57)".
                            addText(String.format("%-15s: %s°%s%s%s", "Winkel", DF.format(Math.toDegrees(anrad)), " (", DF.format(anrad), ")"));
                            addText(String.format("%-15s: %s%s", "Scale (x,y)", DF.format(scale), "\n"));
                        }
                        String name = node.getName();

                        // The name line appears only for a non-null, non-empty name.
                        if( name != null && name.length() > 0 )
                            addText(String.format("%-15s: %s", "Name", name));
                        Object ud = node.getUserData();
                        if( ud != null )
                            addText(String.format("%-15s: %s (%s)", "UserData", ud.toString(), ud.getClass().getName()));
                        // Paint and line attributes are printed only for J2DAttributable nodes.
                        printColorAndStyle(node);
                        addText("");
                        // Plugin text follows a blank line and is left out when getInfo returns
                        // null.
                        String info = getInformationPluginSupport().getInfo(node);
                        if( info != null)
                        	addText(info);
                    }
                    else if( o instanceof Shape ) {
                        Shape shape = (Shape)o;
                        // Shape.getBounds returns an integer Rectangle, so these values print
                        // without decimals.
                        Rectangle2D r = shape.getBounds();
                        if(r != null)
                            addText(String.format("%-15s: x=%s, y=%s, w=%s, h=%s", "Rectangle2D",
                                              DF.format(r.getX()), DF.format(r.getY()),
                                              DF.format(r.getWidth()), DF.format(r.getHeight())));

                        if( shape instanceof J2DTextShape )
                        {
                            addText(String.format("%-15s: %s", "Text", ((J2DTextShape)shape).getText()));
                            // The raw angle goes through String.format and not DF, so it shows
                            // full double precision.
                            addText(String.format("%-15s: %s", "Winkel [Rad]", ((J2DTextShape)shape).getAngle()));
                            addText(String.format("%-15s: %s", "Winkel [Deg]", Math.toDegrees(((J2DTextShape)shape).getAngle())));
                            addText(String.format("%-15s: %s", "Font", ((J2DTextShape)shape).getFontName()));
                            addText(String.format("%-15s: %s", "Style", ((J2DTextShape)shape).getFontStyle()));
                            addText(String.format("%-15s: %s", "Size", ((J2DTextShape)shape).getFontSize()));
                            addText(String.format("%-15s: %s", "Location", ((J2DTextShape)shape).getLocation()));
                            addText(String.format("%-15s: %s:%s", "Skalierung", DF.format(((J2DTextShape)shape).getScaleX()), DF.format(((J2DTextShape)shape).getScaleY())));
                            addText(String.format("%-15s: %s:%s", "Spiegelung", ((J2DTextShape)shape).isMirrorX(), ((J2DTextShape)shape).isMirrorY()));
                            addText(String.format("%-15s: %s:%s", "Ausrichtung", ((J2DTextShape)shape).getHorizontalAlignment(), ((J2DTextShape)shape).getVerticalAlignment()));
                        }
                        addText("");
                        // A null transform yields the path in the shape's own coordinates.
                        PathIterator it = ((Shape)o).getPathIterator(null);

                        while(!it.isDone()) {
                            // Six doubles is the most any segment fills; a cubic uses all six, a
                            // quad four, a moveto or lineto two, and a close none.
                            double[] coords = new double[6];
                            switch (it.currentSegment(coords)) {
                                case PathIterator.SEG_CLOSE:
                                    addText(String.format("%-15s: ---", "SEG_CLOSE"));
                                    break;
                                case PathIterator.SEG_CUBICTO:
                                    // Each further control point goes on its own line, padded with
                                    // 15 spaces so it lines up under the first.
                                    addText(String.format("%-15s: x=%s, y=%s\n%-15s  x=%s, y=%s\n" +
                                                          "%-15s  x=%s, y=%s", "SEG_CUBICTO",
                                            DF.format(coords[0]), DF.format(coords[1]), " ",
                                            DF.format(coords[2]), DF.format(coords[3]), " ",
                                            DF.format(coords[4]), DF.format(coords[5])));
                                    break;
                                case PathIterator.SEG_LINETO:
                                    addText(String.format("%-15s: x=%s, y=%s", "SEG_LINETO",
                                            DF.format(coords[0]), DF.format(coords[1])));
                                    break;
                                case PathIterator.SEG_MOVETO:
                                    addText(String.format("%-15s: x=%s, y=%s", "SEG_MOVETO",
                                            DF.format(coords[0]), DF.format(coords[1])));
                                    break;
                                case PathIterator.SEG_QUADTO:
                                    addText(String.format("%-15s: x=%s, y=%s\n%-15s  x=%s, y=%s", "SEG_QUADTO",
                                            DF.format(coords[0]), DF.format(coords[1]),
                                            " ", DF.format(coords[2]), DF.format(coords[3])));
                                    break;
                            }
                            // Without next() the loop would never reach isDone.
                            it.next();
                        }
                    }
                }
            }
        }

        private void printColorAndStyle( J2DNode j2DNode )
        {
        	// Nodes that are not J2DAttributable print nothing here.
        	if( j2DNode instanceof J2DAttributable )
        		printColorAndStyle( (J2DAttributable)j2DNode );
        }

        private void printColorAndStyle( J2DAttributable attributable ) {
        	J2DAttributes a = attributable.getAttributes();
        	addText(String.format("\n%-15s: %s", "Color", a.getPaint()));
        	addText(String.format("%-15s: %s", "Line", a.getLineAttributes()));
        }

		@Override
		public void sceneRootChanged(SceneModel<?> model, SceneObject oldRoot, SceneObject newRoot) {

			// The tree is rebuilt from model.getSceneRoot(), not from newRoot, and all expansion
			// state is lost.
			tree.setModel(new DefaultTreeModel(new J2DTreeNode((J2DNode)model.getSceneRoot())));
			if ( newRoot!=null ) {
				// The path of the root node holds just that one node.
				TreeNode[] tns = ((J2DTreeNode)tree.getModel().getRoot()).getPath();
				TreePath tp = new TreePath(tns);
				// Selecting the root fires valueChanged, so the text area shows the new root's
				// details.
				tree.setSelectionPath(tp);
			}
			else {
				// With no new root, nothing is selected, so the old details are cleared by hand.
				textArea.setText("");		
			}
		}

    }

    private String getName( J2DNode node )
    {
    	// The plugin's short name takes priority, and the node's own name is the fallback. The
    	// result can still be null, which the comparator sorts first.
    	String txt = getInformationPluginSupport().getShortName(node);
    	if( txt == null )
    		txt = node.getName();
    	return txt;
    }


}
