/*
 * Shows the view's scene graph in a separate window. start binds Alt+F9 in the view's input map to
 * this action. The first trigger builds a frame with a JTree and a text area; every trigger then
 * rebuilds the tree model from the current scene root and toggles the frame's visibility. Children
 * of tree nodes are created only when a node is expanded, by Handler. Selecting tree rows also
 * selects the matching J2DNodes in the view and writes their details into the text area; stop
 * removes the key binding again.
 */
package de.daldavik.cafm.geom.j2d.ctrl;

import de.daldavik.cafm.geom.j2d.model.J2DAttributable;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DGroup;
import de.daldavik.cafm.geom.j2d.model.J2DLeaf;
import de.daldavik.cafm.geom.j2d.model.J2DLink;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.J2DShape;
import de.daldavik.cafm.geom.j2d.model.J2DSharedGroup;
import de.daldavik.cafm.geom.j2d.model.J2DTransformGroup;
import de.daldavik.cafm.geom.j2d.model.shape.TextShape;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.lang.ctrl.text.LangTooltipText;

import java.awt.Component;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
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
import javax.swing.tree.TreePath;
import javax.vecmath.Point3d;

/**
 * Dieser {@link de.daldavik.cafm.geom.j2d.ctrl.J2DControl}-Controller sorgt für die
 * Darstellung des Zeichnungselemente-Baums.
 * 
 */
@Deprecated
public class J2DTree extends AbstractAction implements J2DControl {
	
	private static final long serialVersionUID = -7904776948012229119L;
	
	/**
	 * One shared formatter for all coordinates in the details text. The static block makes it
	 * print '.' as the decimal separator, with no grouping and at most two fraction digits, so
	 * 1234.5678 becomes "1234.57". The symbols must be set back with setDecimalFormatSymbols,
	 * because getDecimalFormatSymbols returns a copy.
	 */
	private static final DecimalFormat DF = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
	
	static {
		DecimalFormatSymbols symbols = DF.getDecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		DF.setGroupingUsed(false);
		DF.setMaximumFractionDigits(2);
		DF.setDecimalFormatSymbols(symbols);		
	}
	
	/**
	 * A tree row holds either a J2DNode or a java.awt.Shape taken from a J2DShape's path pieces.
	 */
	private class J2DTreeNode extends DefaultMutableTreeNode {
		
		private static final long serialVersionUID = 3054832712746037483L;

		/**
		 * Creates a tree node that has no parent and no children, but which
		 * allows children, and initializes it with the specified user object.
		 * 
		 * @param node
		 */
		public J2DTreeNode(J2DNode node) {
			super(node);
		}
		
		/**
		 * Creates a tree node that has no parent and no children, but which
		 * allows children, and initializes it with the specified user object.
		 * 
		 * @param shape
		 */
		public J2DTreeNode(Shape shape) {
			super(shape);
		}
		
		/**
		 * Only groups, shapes and links may have children; these are exactly the types that
		 * Handler.treeExpanded fills.
		 */
		@Override
		public boolean getAllowsChildren() {
			Object o = getUserObject();
			return (o instanceof J2DGroup) || (o instanceof J2DShape) ||
					(o instanceof J2DLink);
		}
		
		/**
		 * Overridden because the default leaf test is "no children". That test would hide the
		 * expand handle of groups whose children have not been loaded yet, so the expansion that
		 * loads them could never happen.
		 */
		@Override
		public boolean isLeaf() {
			Object o = getUserObject();
			boolean rc = (o instanceof GeneralPath);
			if (!rc)
				rc = (o instanceof J2DLeaf) && !(o instanceof J2DShape) && !(o instanceof J2DLink);
			return rc;
		}
	}
	
	/**
	 * Diese Klasse dient der Spezialisierung des CellRenderers von J2DTree,
	 * wenn J2DNode eigene Texte liefern.
	 *
	 */
	private class J2DTreeCellRenderer extends DefaultTreeCellRenderer {
     
		private static final long serialVersionUID = 192571125546345490L;

		@Override
		public Component getTreeCellRendererComponent(
				JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
               
			// DefaultTreeCellRenderer is itself a JLabel, so the returned component can be
			// relabelled directly.
			Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			JLabel label = (JLabel) c;
			
			if (value instanceof J2DTreeNode) {
				Object o = ((J2DTreeNode) value).getUserObject();
				if (o instanceof J2DNode) {
					J2DNode d = (J2DNode) o;
					
					// Text priority: the custom renderer's text if one is set and it returns
					// non-null. With no custom renderer, a non-null name only suppresses the
					// fallback below, and the label keeps the text set by the superclass.
					String txt = d.getName();
					
					if (treeCellRenderer != null) {						
						txt = treeCellRenderer.getCellText((J2DNode) o);
						if (txt != null)
							label.setText(txt);			
					}
    			
					// Fallback label: the user data's class name plus its tooltip text, or the
					// user data's class name alone, or, with no user data, the node's own class
					// name.
					if (txt == null) {
						Object oo = (d).getUserData();
						if (oo instanceof LangTooltipText)
							label.setText(oo.getClass().getSimpleName() + ": " + ((LangTooltipText) oo).getTooltipText());
						else if (oo != null)
							label.setText(oo.getClass().getSimpleName());
						else
							label.setText(o.getClass().getSimpleName());
					}
				}
				else if (o instanceof Shape) {
					// Path pieces have no name, so their class name is the label.
					label.setText(o.getClass().getSimpleName());
				}
			}
			
			return c;
		}
	}
	
	/**
	 * Optional hook that supplies a row text for a scene node; null leaves the default labelling
	 * in place.
	 */
	public interface J2DTreeTreeCellRenderer {
		/**
		 * Liefert für einen Knoten den anzuzeigenden Text.
		 * @param node
		 * @return Text oder {@code null}
		 */
		String getCellText(J2DNode node);
	}
	
	private final J2DView view;
	
	private JFrame frame = null;
	
	private JTree tree = null;
	private JTextArea textArea = null;
	
	/**
	 * Null until setTreeCellRenderer is called, which means default labelling.
	 */
	private J2DTreeTreeCellRenderer treeCellRenderer = null;
	
  /**
   * Konstruktor.
   * Erzeugen über View.
   */
  public J2DTree(J2DView view) {
    this.view = view;
  }
  
  /**
   * @return the treeCellRenderer
   */
  public J2DTreeTreeCellRenderer getTreeCellRenderer() {
  	return treeCellRenderer;
  }

  /**
   * @param treeCellRenderer the treeCellRenderer to set
   */
  public void setTreeCellRenderer(J2DTreeTreeCellRenderer treeCellRenderer) {
  	this.treeCellRenderer = treeCellRenderer;
  }
  

  
	@Override
  public void start() {
		// WHEN_IN_FOCUSED_WINDOW makes Alt+F9 work whenever the window holding the view has focus,
		// not only when the view itself has it.
		InputMap inputMap = view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = view.getActionMap();
		
		// The action key is prefixed with the class name so it does not clash with other entries
		// in the same ActionMap. stop builds the same key, so both must keep the same format.
		String txt = getClass().getName() + "#";
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.ALT_DOWN_MASK), txt + "cmdOpenJ2DTree");
		actionMap.put(txt + "cmdOpenJ2DTree", this);
	}

	@Override
  public void stop() {
		InputMap inputMap = view.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = view.getActionMap();
		
		String txt = getClass().getName() + "#";
		// Removes whatever is bound to Alt+F9, even if another controller has rebound that key in
		// the meantime.
		inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.ALT_DOWN_MASK));
		actionMap.remove(txt + "cmdOpenJ2DTree");
	}
	
	/**
	 * The frame is created lazily on the first trigger. The model is rebuilt before the toggle, so
	 * it is also rebuilt when the frame is being hidden: the first Alt+F9 creates and shows the
	 * frame, the second rebuilds the model and hides it.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if (frame == null)
			createFrame();
		
		update();
		
		frame.setVisible(!frame.isVisible());
	}
	
	private void update() {
		// A fresh model with only the root node; expansions from before are lost, and children
		// reappear only when nodes are expanded again.
		tree.setModel(new DefaultTreeModel(new J2DTreeNode(view.getSceneModel().getSceneRoot())));
  }
	
	private void createFrame() {
		frame = new JFrame("DrawableTree");
		// Closing only hides the frame, so later triggers reuse it and isVisible reports false,
		// which makes the next Alt+F9 show it again.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		tree = new JTree();
		tree.setCellRenderer(new J2DTreeCellRenderer());
		// One handler serves both expansion and selection events, since both need the tree and the
		// text area.
		Handler handler = new Handler();
		tree.addTreeExpansionListener(handler);
		tree.getSelectionModel().addTreeSelectionListener(handler);
		
		textArea = new JTextArea();
				
	  // Tree on the left, details of the selected rows on the right.
	  frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
	  		new JScrollPane(tree), new JScrollPane(textArea)));
	  
	  frame.pack();
  }
	
	
	private class Handler implements TreeExpansionListener, TreeSelectionListener {

		@Override
    public void treeExpanded(TreeExpansionEvent event) {
			TreePath tp = event.getPath();
			if (tp != null) {
				// The cast holds because the model is built only from J2DTreeNode instances.
				J2DTreeNode tn = (J2DTreeNode) tp.getLastPathComponent();
				// Children are loaded only once per node, on the first expansion that finds none.
				// They therefore show the scene as it was at that moment; an empty group is simply
				// scanned again on every expansion.
				if (tn.getChildCount() == 0) {
					Object o = tn.getUserObject();
					if (o instanceof J2DNode) {
						J2DNode node = (J2DNode) o;
						if (node instanceof J2DGroup) {
							J2DGroup group = (J2DGroup) node;
							// Each child of the group becomes one row, appended at the end to keep
							// the group's order.
							for (J2DNode n: group)
								((DefaultTreeModel) tree.getModel()).insertNodeInto(new J2DTreeNode(n), tn, tn.getChildCount());
						}
						else if (node instanceof J2DShape) {
							J2DShape shape = (J2DShape) node;
							// A shape's rows are its individual java.awt.Shape pieces, which the
							// selection handler prints segment by segment.
							for (Shape n: shape.getIterable()) {
								((DefaultTreeModel) tree.getModel()).insertNodeInto(new J2DTreeNode(n), tn, tn.getChildCount());
							}
						}
						else if (node instanceof J2DLink) {
							// A link gets at most one child, its shared group, and none if the
							// group is null.
							J2DSharedGroup group = ((J2DLink) node).getSharedGroup();
							if (group != null)
								((DefaultTreeModel) tree.getModel()).insertNodeInto(new J2DTreeNode(group), tn, tn.getChildCount());
						}
					}
					
				}
			}
    }

		/**
		 * Collapsing keeps the loaded children, so expanding again shows them without reloading.
		 */
		@Override
    public void treeCollapsed(TreeExpansionEvent event) {
    }

		@Override
    public void valueChanged(TreeSelectionEvent e) {
			// Text and view selection are rebuilt from all selected paths on every change, so they
			// always mirror the current tree selection.
			textArea.setText("");
			
			view.getSceneSelectionModel().clearSelectedObjects();
			
			TreePath[] tps = tree.getSelectionPaths();
			if (tps != null) {
				for (TreePath tp: tps) {
					J2DTreeNode tn = (J2DTreeNode) tp.getLastPathComponent();
					Object o = tn.getUserObject();
					// The first entry is written with setText, so the text does not start with a
					// newline. Later entries pass "\n" to addText, which adds its own newline, so
					// entries are separated by one blank line.
					String clazz = String.format("%-15s: %s", "Class", o.getClass().getSimpleName());
					if (textArea.getText().isEmpty())
						setText(clazz);
					else
						addText("\n" + clazz);
					
					if (o instanceof J2DNode) {
						J2DNode node = (J2DNode)o;
						
						// Only scene nodes go into the view's selection; path pieces are shown but
						// not selected.
						view.getSceneSelectionModel().addToSelectedObjects(new J2DNode[] {node}, false);
						
						// The bounds can be null, so the Rectangle2D line is written only when
						// they exist.
						Rectangle2D r = node.getBounds2D(false);
						
						addText(String.format("%-15s: %s", "Sichtbar", node.isVisible()));
						addText(String.format("%-15s: %s", "Angezeigt", node.isShowing()));
						
						if (r != null) {
							addText(String.format("%-15s: x=%s, y=%s, w=%s, h=%s", 
									"Rectangle2D",
									DF.format(r.getX()), 
									DF.format(r.getY()),
									DF.format(r.getWidth()),
									DF.format(r.getHeight())
							));
						}
						
						// For a transform group, translation, angle and scale are added. The angle
						// is printed in degrees and radians, so π/2 appears as "90° (1.57)".
						if (node instanceof J2DTransformGroup) {
							J2DTransformGroup tg = (J2DTransformGroup) node;
							
							Point3d translation = tg.getTranslation();
							double anrad = tg.getAngle();
							double scale = tg.getScale();
							
							// The leading "\n" together with addText's newline sets the transform
							// block off with a blank line; the trailing "\n" after the scale does
							// the same below it.
							addText(String.format("\n%-15s: x=%s, y=%s",
									"Translation",
									DF.format(translation.getX()), 
									DF.format(translation.getY())));
							
							addText(String.format("%-15s: %s° (%s)",
									"Winkel",
									DF.format(Math.toDegrees(anrad)), 
									DF.format(anrad)));
							
							addText(String.format("%-15s: %s\n",
									"Scale",
									DF.format(scale)));
						}
						
						String name = node.getName();
						if ((name != null) && (name.length() > 0))
							addText(String.format("%-15s: %s", "Name", name));
						
						Object ud = node.getUserData();
						if (ud != null)
							addText(String.format("%-15s: %s (%s)", "UserData", ud.toString(), ud.getClass().getName()));
				
						if (node instanceof J2DAttributable) {
							J2DAttributes attributes = ((J2DAttributable) node).getAttributes();
							if (attributes != null) {
								addText(String.format("\n%-15s: %s", "Color", attributes.getColor()));
								addText(String.format("%-15s: %s", "Line", attributes.getLineAttributes()));
							}
						}
					}
					else if (o instanceof Shape) {
						Shape shape = (Shape) o;
						// getBounds returns integer bounds, so pieces print as whole numbers here.
						Rectangle2D r = shape.getBounds();
						if (r != null) {
							addText(String.format("%-15s: x=%s, y=%s, w=%s, h=%s", 
									"Rectangle2D",
									DF.format(r.getX()), 
									DF.format(r.getY()),
									DF.format(r.getWidth()),
									DF.format(r.getHeight())
							));
						}
						
						// Text values are printed with their plain toString, not through DF, so
						// angles show all their digits.
						if (shape instanceof TextShape) {
							addText(String.format("%-15s: %s", "Text", ((TextShape) shape).getText()));
							addText(String.format("%-15s: %s", "Winkel [Rad]", ((TextShape) shape).getAngle()));
							addText(String.format("%-15s: %s", "Winkel [Deg]", Math.toDegrees(((TextShape) shape).getAngle())));
							addText(String.format("%-15s: %s", "Font", ((TextShape) shape).getFontName()));
							addText(String.format("%-15s: %s", "Style", ((TextShape) shape).getStyle()));
							addText(String.format("%-15s: %s", "Size", ((TextShape) shape).getSize()));
						}
						
						addText("");
						
						// A null transform yields the raw coordinates. MOVETO and LINETO fill one
						// point, QUADTO two, CUBICTO three, and CLOSE none; continuation lines pad
						// an empty 15-wide label so the x values line up.
						PathIterator it = ((Shape) o).getPathIterator(null);
						while (!it.isDone()) {
							double[] coords = new double[6];
							switch (it.currentSegment(coords)) {
							case PathIterator.SEG_MOVETO: 
								addText(String.format("%-15s: x=%s, y=%s", "SEG_MOVETO",
										DF.format(coords[0]), DF.format(coords[1])));
								break;
								
							case PathIterator.SEG_LINETO:
								addText(String.format("%-15s: x=%s, y=%s", "SEG_LINETO",
										DF.format(coords[0]), DF.format(coords[1])));
								break;
								
							case PathIterator.SEG_QUADTO:
								addText(String.format("%-15s: x=%s, y=%s\n%-15s  x=%s, y=%s",
										"SEG_QUADTO",
										DF.format(coords[0]), DF.format(coords[1]),
										" ",
										DF.format(coords[2]), DF.format(coords[3])));
								break;
								
							case PathIterator.SEG_CUBICTO:
								addText(String.format("%-15s: x=%s, y=%s\n%-15s  x=%s, y=%s\n%-15s  x=%s, y=%s",
										"SEG_CUBICTO",
										DF.format(coords[0]), DF.format(coords[1]),
										" ",
										DF.format(coords[2]), DF.format(coords[3]),
										" ",
										DF.format(coords[4]), DF.format(coords[5])));
								break;
								
							case PathIterator.SEG_CLOSE:
								addText(String.format("%-15s: ---", "SEG_CLOSE"));
								break;
							}
							
							// Advancing is required; without it isDone never changes and the loop
							// never ends.
							it.next();
						}
					}
				}
			}
    }
		
		/**
		 * Always starts a new line, which is why the first entry of a selection goes through
		 * setText instead.
		 */
		protected void addText(String text) {
			textArea.setText(textArea.getText() + "\n" + text);
		}
		
		protected void setText(String text) {
			textArea.setText(text);
		}
	}
}
