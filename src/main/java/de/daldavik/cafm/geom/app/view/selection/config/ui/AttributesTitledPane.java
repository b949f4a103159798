/*
 * Edits one J2DAttributes object through a color button, an opacity spinner and a line-width
 * spinner, and paints a live preview of the result over the pane. The constructor fills the
 * controls from the attributes' current values, and only apply() writes color and width back. Each
 * control change reaches propertyChange or stateChanged, which revalidate and repaint so that
 * paint() redraws the preview. The button holds an opaque color while the alpha sits in the
 * spinner as a percentage, and getColor() joins them again.
 */
package de.daldavik.cafm.geom.app.view.selection.config.ui;

import de.daldavik.cafm.geom.app.view.selection.config.res.GraphicOptionsResourceUtil;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.pane.TitledPane;
import de.daldavik.lang.ctrl.btn.LangColorButton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AttributesTitledPane extends TitledPane implements PropertyChangeListener,
		ChangeListener {
	private static final long serialVersionUID = 909346943602797251L;
	private final J2DAttributes attributes;
	private LangColorButton color; 
	private JSpinner transparencySpinner;
	private JSpinner lineWidthSpinner;
	
	/**
	 * The create methods are overridable and run from here, so a subclass may skip one, as the
	 * birds-eye area pane does with the line width, leaving that spinner field null.
	 */
	AttributesTitledPane(String name, J2DAttributes attributes) {
		super(name,true);
		this.attributes = attributes;
		setLayout(new RiverLayout());
		createColorComponents(attributes);
		// The cast truncates a fractional width. The spinner model accepts only 0 to 15, so a
		// stored width outside that range makes its constructor throw.
		createLineWidthComponents((int)attributes.getLineAttributes().getWidth());
		add("tab", new JLabel(""));//dummy occupying enough space
	}
	
	J2DAttributes getAttributes() {
		return attributes;
	}
	
	JSpinner getTransparencySpinner() {
		return transparencySpinner;
	}
	
	JSpinner getLineWidthSpinner() {
		return lineWidthSpinner;
	}
	
	protected void createColorComponents(J2DAttributes attributes) {
		Color c = attributes.getColor();
		add(new JLabel(GraphicOptionsResourceUtil.getString("6150a2eb-c87f-4ffe-8b69-3cf216d85773"))); //$NON-NLS-1$
		// The button gets the color without alpha. The alpha goes to the spinner below as a
		// percent, so alpha 128 gives 128*100/255 = 50, where 100 means fully opaque.
		color = new LangColorButton(new Color(c.getRed(),c.getGreen(),c.getBlue()));
		add("tab", color);
		add("tab",new JLabel(GraphicOptionsResourceUtil.getString("904c0952-28ea-4c2a-8a9e-c166bcffccd4"))); //$NON-NLS-1$
		transparencySpinner = new JSpinner(new SpinnerNumberModel(c.getAlpha()*100/255,0,100,10));
		add("tab", transparencySpinner);
		color.addPropertyChangeListener(LangColorButton.PROPERTY_COLOR_CHANGED, this);
		transparencySpinner.getModel().addChangeListener(this);
		// Keeps the button in step when the attributes' paint is changed elsewhere.
		attributes.addPropertyChangeListener(J2DAttributes.PROPERTY_PAINT, e-> color.setColor(attributes.getColor()));
	}
	
	protected void createLineWidthComponents(int lineWidth) {
		add("br", new JLabel(GraphicOptionsResourceUtil.getString("b924ad84-9fe1-47fc-a133-2ab2fdaebaf7"))); //$NON-NLS-1$
		lineWidthSpinner = new JSpinner(new SpinnerNumberModel(lineWidth,0,15,1));
		add("tab",lineWidthSpinner);
		lineWidthSpinner.getModel().addChangeListener(this);
	}
	
	/**
	 * Only this call writes to the attributes. Changing the controls alone never does.
	 */
	public void apply() {
		Color c = getColor();
		int w = getLineWidth();
		attributes.setColor(c);
		attributes.getLineAttributes().setWidth(w);
	}

	public void cancel() {
		//nothing since there are no deffered changes.
	}

	/**
	 * Turns the percent back into alpha with truncated floating math: 50 gives 127, so a round
	 * trip from alpha 128 lands one lower.
	 */
	protected Color getColor() {
		Color c = color.getColor();
		int t = ((Number)transparencySpinner.getValue()).intValue();
		return new Color(c.getRed(),c.getGreen(),c.getBlue(),(int)(t*255.0/100.0));
	}

	/**
	 * Returns 0 when a subclass skipped createLineWidthComponents, so apply then writes a width of
	 * 0.
	 */
	protected int getLineWidth() {
		return lineWidthSpinner!=null? ((Number)lineWidthSpinner.getValue()).intValue() : 0;
	}

	@Override
	public void paint(Graphics g) {
		// The preview is painted after the children, so it lies on top of them.
		super.paint(g);
		paintPreview(g);
	}


	protected void paintPreview(Graphics g) {
		paintPreviewBg(g);
		paintPreviewLn(g);
	}

	protected void paintPreviewBg(Graphics g) {
		g.setColor(Color.BLACK);
		Rectangle r = getPreviewSize();
		((Graphics2D)g).fill(r);
	}

	protected void paintPreviewLn(Graphics g) {
		Rectangle r = getPreviewSize();
		Color c = color.getColor();
		c = new Color(c.getRed(),c.getGreen(),c.getBlue(),
			((Integer)transparencySpinner.getValue()).intValue()*255/100);
		g.setColor(c);
		((Graphics2D)g).setStroke(new BasicStroke(getLineWidth(),
			BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
		// Draws a horizontal line, centered vertically, inset 5 px on the left and 6 px on the
		// right.
		g.drawLine(r.x+5,(int)r.getCenterY(),r.x+r.width-6,(int)r.getCenterY());
	}

	protected Rectangle getPreviewSize() {
		Dimension s = getSize();
		Insets i = getInsets();
		// Anchors the preview at a child of this pane's second component and at the line-width
		// spinner's top. This depends on that component order and on lineWidthSpinner being set.
		Rectangle t = ((JComponent)getComponent(1)).getComponent(2).getBounds();
		Rectangle l = lineWidthSpinner.getBounds();
		return new Rectangle(t.x+i.left+3,l.y+i.top+3,
		  s.width-(t.x+i.left+i.right+3)-10,l.y-i.bottom-i.top);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (LangColorButton.PROPERTY_COLOR_CHANGED.equals(evt.getPropertyName())) {
			Color newColor = (Color)evt.getNewValue();
			int a = newColor.getAlpha();
			// An alpha below 255 moves into the spinner as a percent, and the button is reset to
			// the same RGB fully opaque. That opaque color has alpha 255, so if it comes back
			// through this listener the branch is skipped.
			if (a<255) {
				a = a*100/255;
				transparencySpinner.setValue(a);
				color.setColor(new Color(newColor.getRGB(),false));
			}
		}
		_repaint();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		_repaint();
	}
	
	/**
	 * Revalidates the layout and schedules a repaint, so the preview is redrawn with the current
	 * control values.
	 */
	protected void _repaint() {
		revalidate();
		repaint();
	}

}
