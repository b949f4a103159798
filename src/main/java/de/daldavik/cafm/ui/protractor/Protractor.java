/*
 * Shows a KnobModel value from 0 to 360 as a blue dot on a ring of tick marks, with a
 * ProtractorTextField centred inside for typed input. Dragging the dot, the arrow and page keys,
 * and text edits all end in KnobModel.setValue, which wraps out-of-range values and then notifies
 * listeners. The inner Handler keeps the field and the model in step. Painting is shifted by half
 * the spot radius so that the dot stays inside the preferred size at every angle.
 */
package de.daldavik.cafm.ui.protractor;

import de.daldavik.cafm.ui.knob.KnobModel;
import de.daldavik.core.ui.image.DisabledIcon;
import de.daldavik.core.ui.image.ResizableIcon;
import de.daldavik.core.util.ImgUtil;
import de.daldavik.core.util.SwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Protractor extends JPanel {
	private static final Paint ENABLED_COLOR = Color.BLACK;
	private static final Paint DISABLED_COLOR = Color.GRAY;

	private static final long serialVersionUID = 8264358057056090109L;

	public static final int DEFAULT_RADIUS = 80;

	private int radius = DEFAULT_RADIUS;
	private ResizableIcon blueDot = null;
	private KnobModel knobModel;
	private final ProtractorTextField protractorField = new ProtractorTextField();


	private static final double PI2 = 2 * Math.PI;

	public Protractor(double value) {
		setLayout(null);
		setFocusable(true);
		// Arrow keys step by this extend of 0.01, page keys by 0.1 and shift-arrows by 0.001; the
		// constructor clamps value into 0..360.
		setModel(new KnobModel(0d, 360d, value, 0.01d));
		// Must run after setModel, since it reads knobModel and registers the handler on it.
		initProtractor();
	}

	public KnobModel getKnobModel() {
		return knobModel;
	}

	private void initProtractor() {
		Handler handler = new Handler();
		addKeyListener(handler);
		addFocusListener(handler);
		addMouseListener(handler);
		addMouseMotionListener(handler);
		protractorField.setDoubleValue(knobModel.getValue());
		add(protractorField);
		setTextBounds();
		protractorField.addChangeListener(handler);
		this.knobModel.addChangeListener(handler);
		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				// A 300x200 panel gives min(150,100)-5 = 95, so radius becomes 90; a 100x100 panel
				// falls back to 80, so radius becomes 75.
				int r = Math.max(Math.min(getWidth() / 2, getHeight() / 2) - 5, DEFAULT_RADIUS);
				if (r != radius) {
					radius = r - 5;
					// Cleared so drawSpot builds the icon again at the new spot size.
					blueDot = null;
					setTextBounds();
					Graphics g = getGraphics();
					paintComponent(g);
					g.dispose();
				}
			}
		});
	}

	private void setTextBounds() {
		Dimension prefSize = protractorField.getPreferredSize();
		int width = (int) prefSize.getWidth();
		int height = (int) prefSize.getHeight();
		// Centres the field on (radius, radius) plus the half-spot paint offset; radius 80 and a
		// 100-wide field give dX = 80-50+8 = 38.
		int dX = radius - (width / 2) + getSpotRadius() / 2;
		int dY = radius - (height / 2) + getSpotRadius() / 2;
		protractorField.setBounds(new Rectangle(dX, dY, width, height));
	}

	public KnobModel getModel() {
		return knobModel;
	}

	public void setModel(KnobModel model) {
		this.knobModel = model;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getSpotRadius() {
		// Integer division, so radius 80 gives 16.
		return this.radius / 5;
	}

	protected void setPaint(Graphics2D g2d) {
		if (isEnabled()) {
			g2d.setPaint(ENABLED_COLOR);
		} else {
			g2d.setPaint(DISABLED_COLOR);
		}
	}

	protected void setPaint(Graphics2D g2d, Color colorEnabled) {
		if (isEnabled()) {
			g2d.setPaint(colorEnabled);
		} else {
			g2d.setPaint(DISABLED_COLOR);
		}
	}

	protected void drawTicks(Graphics2D g2d) {
		setPaint(g2d);
		// Integer division: radius 80 gives 72, so each short tick runs from 72 to 80 pixels out.
		double length = radius - radius / 10;
		// Ticks at every 5 deg
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(Color.LIGHT_GRAY);
		for (int w = 5; w <= 355; w += 5) {
			// Multiples of 30 are skipped because drawTracks draws them longer; 45, 135, 225 and
			// 315 are black, all other ticks light grey.
			if (w % 30 != 0) {
				if ((w % 45 == 0) && (w / 45) % 2 != 0) {
					g2d.setPaint(Color.BLACK);
				} else {
					g2d.setPaint(Color.LIGHT_GRAY);
				}
				int x1 = radius + (int) (Math.cos(Math.toRadians(w)) * length);
				// Screen y grows downward, so subtracting makes angles run counterclockwise from
				// the right.
				int y1 = radius - (int) (Math.sin(Math.toRadians(w)) * length);
				int x2 = radius + (int) (Math.cos(Math.toRadians(w)) * radius);
				int y2 = radius - (int) (Math.sin(Math.toRadians(w)) * radius);
				g2d.drawLine(x1, y1, x2, y2);
			}
		}
		g2d.setPaint(oldPaint);
	}

	protected void drawTracks(Graphics2D g2d) {
		setPaint(g2d);
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(Color.BLACK);
		// Twelve marks from four fifths of the radius to the rim; for radius 80 they run from 64
		// to 80.
		for (int w = 0; w < 360; w += 30) {
			int x1 = radius + (int) (Math.cos(Math.toRadians(w)) * (radius - radius / 5));
			int y1 = radius - (int) (Math.sin(Math.toRadians(w)) * (radius - radius / 5));
			int x2 = radius + (int) (Math.cos(Math.toRadians(w)) * radius);
			int y2 = radius - (int) (Math.sin(Math.toRadians(w)) * radius);
			g2d.drawLine(x1, y1, x2, y2);
		}
		g2d.setPaint(oldPaint);
	}

	protected void drawSpot(Graphics2D g2d, int xc, int yc) {
		if (blueDot == null) {
			// Loaded on first paint and kept until a resize clears it, as a square one spot radius
			// wide.
			blueDot = (ResizableIcon) ImgUtil.createIcon(
					"blue_dot.svg",
					new Dimension(getSpotRadius(), getSpotRadius()));
		}
		Icon icon;
		if (isEnabled()) {
			icon = blueDot;
		} else {
			icon = new DisabledIcon(blueDot);
		}
		// Shifted by half the icon size so the icon is centred on (xc, yc).
		icon.paintIcon(this, g2d, xc - blueDot.getIconWidth() / 2, yc - blueDot.getIconHeight() / 2);
	}

	@Override
	public void setEnabled(boolean enabled) {
		protractorField.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		// Undone at the end so later painting on the same Graphics is not shifted.
		double xy = getSpotRadius()/2;
		g2d.translate(xy, xy);
		drawTicks(g2d);
		drawTracks(g2d);
		Point pt = getSpotCenter();
		drawSpot(g2d, (int) pt.getX(), (int) pt.getY());
		g2d.translate(-xy, -xy);
	}

	@Override
	public Dimension getPreferredSize() {
		int diameter = 2 * radius + getSpotRadius();
		return new Dimension(diameter, diameter);
	}

	@Override
	public Dimension getMinimumSize() {
		// Uses the default radius but the spot radius of the current radius.
		int diameter = 2 * DEFAULT_RADIUS + getSpotRadius();
		return new Dimension(diameter, diameter);
	}

	protected double getAngle() {
		// The value is taken as a fraction of the maximum; 90 of 360 gives π/2, the top of the
		// dial.
		return PI2 * knobModel.getValue() / knobModel.getMaximum();
	}

	/**
	 * Sets a new angle, converted to the model's value.
	 *
	 * @param theta  an angle in radians.
	 * @see #getAngle()
	 */
	private void setAngle(double theta) {
		// atan2 yields angles down to -π, which pass through unchanged: -π/2 gives 360·(-π/2)/2π =
		// -90, and KnobModel.setValue wraps that to 270.
		while (theta >= PI2)
			theta -= PI2;
		double value = knobModel.getMaximum() * theta / PI2;
		setValue(value);
	}

	public void setValue(double value) {
		// The model may keep its old value if the new one is prohibited; the repaint happens
		// regardless.
		knobModel.setValue(value);
		repaint();
	}

	public double getValue() {
		return knobModel.getValue();
	}

	protected Point getSpotCenter() {
		int xc = radius + (int) (radius * Math.cos(getAngle()));
		int yc = radius - (int) (radius * Math.sin(getAngle()));
		return new Point(xc, yc);
	}

	/**
	 * Returns {@code true} if {@code pt} is in the current spot.
	 *
	 * @param pt  a point
	 * @return {@code true} if {@code pt} is in the current spot
	 * or {@code false} otherwise.
	 * @see #getAngle()
	 */
	private boolean isOnSpot(Point pt) {
		// For radius 80, a point within 16 pixels of the computed centre counts as a hit.
		return pt.distance(getSpotCenter()) < getSpotRadius();
	}

	private class Handler extends MouseAdapter implements FocusListener, KeyListener, ChangeListener {

		@Override
		public void mousePressed(MouseEvent e) {
			if (isEnabled()) {
				requestFocusInWindow();
				Point mouseLoc = e.getPoint();
				// Dragging moves the dot only when the press landed on it.
				knobModel.setValueIsAdjusting(isOnSpot(mouseLoc));
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			knobModel.setValueIsAdjusting(false);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (knobModel.getValueIsAdjusting()) {
				int mx = e.getX();
				int my = e.getY();
				// Coordinates relative to the dial centre with y pointing up, matching
				// getSpotCenter.
				int mxp = mx - radius;
				int myp = radius - my;
				double theta = Math.atan2(myp, mxp);
				if (e.isControlDown()) {
					// Control snaps to whole degrees, so 43.6° becomes 44°.
					theta = Math.toRadians(Math.rint(Math.toDegrees(theta)));
				}
				setAngle(theta);
			}
		}

		@Override
		public void focusGained(FocusEvent e) {
			repaint();
		}

		@Override
		public void focusLost(FocusEvent e) {
			repaint();
		}

		@Override
		public void keyTyped(KeyEvent e) {
			// by passing
		}

		@Override
		public void keyPressed(KeyEvent e) {
			if (SwingUtil.isEvent(e, 0)) {
				if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					// With the default extend 0.01, Left at 0 gives -0.01, which the model wraps
					// to 359.99.
					setValue(getValue() + knobModel.getExtend());
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					setValue(getValue() - knobModel.getExtend());
				} else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
					setValue(getValue() - 10 * knobModel.getExtend());
				} else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
					setValue(getValue() + 10 * knobModel.getExtend());
				}

			} else if (SwingUtil.isEvent(e, MouseEvent.SHIFT_DOWN_MASK)) {
				if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					setValue(getValue() + 0.1 * knobModel.getExtend());
				} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					setValue(getValue() - 0.1 * knobModel.getExtend());
				}
			}

		}

		@Override
		public void keyReleased(KeyEvent e) {
			// by passing
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == knobModel) {
				// The handler is detached from the side it writes to for the duration of the
				// write, so that side's change event does not come back here.
				protractorField.removeChangeListener(this);
				protractorField.setDoubleValue(knobModel.getValue());
				protractorField.addChangeListener(this);
			} else if (e.getSource() == protractorField) {
				knobModel.removeChangeListener(this);
				// The field allows -360..360, and the model wraps negatives, so -90 becomes 270.
				knobModel.setValue(protractorField.getDoubleValue());
				knobModel.addChangeListener(this);
				repaint();
			}
		}

	}

	public static void main(String[] args) {
		JFrame frame = new JFrame(Protractor.class.getSimpleName());
		frame.getContentPane().add(new Protractor(43.6d));
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

}
