/*
 * Groups the birds-eye view settings: a frame attributes pane, an area attributes pane and a
 * show-selection check box, all filled from GraphicOptions.getBirdsEyeAttributes(). Both attribute
 * panes are anonymous subclasses of AttributesTitledPane that paint their preview on the birds-eye
 * view's own background color. apply() pushes back the frame, then the area, then the check box
 * state.
 */
package de.daldavik.cafm.geom.app.view.selection.config.ui;

import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.app.view.selection.config.res.GraphicOptionsResourceUtil;
import de.daldavik.cafm.geom.j2d.view.event.BirdsEyeView2D;
import de.daldavik.core.ui.layout.VerticalFlowLayout;
import de.daldavik.core.ui.pane.TitledPane;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

class BirdsEyeConfigPane extends TitledPane {
	private static final long serialVersionUID = 7609393651463967469L;
	private AttributesTitledPane framePane;
	private final AttributesTitledPane areaPane;
	private final JCheckBox showSelection;
	
	BirdsEyeConfigPane() {
		super(GraphicOptionsResourceUtil.getString("3cec3505-afcd-455d-b5a8-d3dd929e63a3"),true); //$NON-NLS-1$
		setLayout(new VerticalFlowLayout());
		framePane = new AttributesTitledPane(GraphicOptionsResourceUtil.getString("c51b1214-d85d-4284-9b6a-cab918bb6673"), //$NON-NLS-1$
				GraphicOptions.getBirdsEyeAttributes().getFrameAttributes()) {
			private static final long serialVersionUID = -9122692437367312137L;

			@Override
			protected void paintPreviewBg(Graphics g) {
				// Uses the live background of the birds-eye view, so colors are judged against
				// what that view shows.
				g.setColor(BirdsEyeView2D.getInstance().getBackground());
				Rectangle r = getPreviewSize();
				((Graphics2D)g).fill(r);
			}
		};
		add(framePane);
		areaPane = new AttributesTitledPane(GraphicOptionsResourceUtil.getString("0f3e40de-9d13-4682-8613-73595796402e"), //$NON-NLS-1$
				GraphicOptions.getBirdsEyeAttributes().getAreaAttributes()) {
			private static final long serialVersionUID = 8261875588195179092L;

			// The area pane gets no line-width spinner, so its lineWidthSpinner stays null and its
			// getLineWidth returns 0.
			@Override
			protected void createLineWidthComponents(int lineWidth) {}
			
			@Override
			protected void paintPreviewBg(Graphics g) {
				g.setColor(BirdsEyeView2D.getInstance().getBackground());
				Rectangle r = getPreviewSize();
				((Graphics2D)g).fill(r);
			}
			
			@Override
			protected Rectangle getPreviewSize() {
				Dimension s = getSize();
				Insets i = getInsets();
				Rectangle t = ((JComponent)getComponent(1)).getComponent(4).getBounds();
				return new Rectangle(t.x+i.left+t.width+10,i.top+3,
				  s.width-(t.x+t.width+20),s.height-i.top-t.height);
			}

			@Override
			protected void paintPreviewLn(Graphics g) {
				Rectangle r = getPreviewSize();
				g.setColor(getColor());
				// Draws a filled rectangle inset 10 px on each side, in the full color including
				// alpha.
				g.fillRect(r.x+10, r.y+10, r.width-20, r.height-20);
			}
		};
		add(areaPane);
		showSelection = new JCheckBox(GraphicOptionsResourceUtil.getString("b3e12729-a989-4eb6-bcb6-3109337be12c"), //$NON-NLS-1$
			GraphicOptions.getBirdsEyeAttributes().isShowSelection());
		add(showSelection);
	}

	public void apply() {
		framePane.apply();
		areaPane.apply();
		// The check box reaches the options only here. Toggling it alone changes nothing.
		GraphicOptions.getBirdsEyeAttributes().setShowSelection(showSelection.isSelected());
	}
}
