package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.DefaultAppData;
import de.daldavik.core.app.config.ConfigOptionPane;
import de.daldavik.core.ui.Statusbar;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Eine Statuszeile die auch mit dem Ribbon-Layout zusammenarbeitet.
 * <p>
 * Der Statusbereich auf der linken Seite nutzt das {@link RiverLayout} und
 * enthält ein {@link JLabel} oder eine {@link JComponent Komponente}. Auf der
 * rechten Seite liegt eine Folge von Bereichen.
 * <p>
 * Die Bereiche auf der rechten Seite sind {@link JPanel}, die die übergebene
 * {@link Component} enthalten. Die JPanels haben immer einen
 * {@link StatusBorder border}.
 * <p>
 * Die Sichtbarkeit der Leiste wird in den Anwendungsdaten gespeichert; per
 * Default ist die Leiste sichtbar. Mit Strg+F10 lässt sie sich ein- und
 * ausblenden.
 * 
 * @see Statusbar
 * @see Ribbon
 */
public class RibbonStatusbar extends JPanel implements Statusbar {

	private static final long serialVersionUID = -5537836212222880911L;

	/**
	 * Loaded once when the class initializes. A missing "statusbar" bundle beside this package
	 * makes the class unusable.
	 */
	private static final ResourceBundle RESOURCE = ResourceBundle
			.getBundle(FileUtil.getPackagePath(RibbonStatusbar.class.getName()) + "/statusbar");
	/**
	 * Static, so every status bar shares the stored visibility and the colour option.
	 */
	private static final AppData APPDATA = new DefaultAppData("statusbar");

	private JPanel statusPanel = new JPanel(new RiverLayout(3, 2));
	private JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 2));

	public RibbonStatusbar() {
		super(new BorderLayout(1, 1));

		setBorder(BorderFactory.createEmptyBorder());

		// Only these two panels pass addImpl. Any other add on this bar throws.
		add(labelPanel, BorderLayout.EAST);
		add(statusPanel, BorderLayout.WEST);

		// Restores the stored visibility, which defaults to visible. The setVisible override
		// writes the same value back.
		setVisible(APPDATA.getBoolean("visible", true));
	}

	@Override
	public void setStatusTextAndIcon(String statusText, Icon statusIcon) {
		// The left area holds at most one component. This call and setStatusbarComponent each
		// replace whatever the other put there. With text and icon both null the area stays empty.
		statusPanel.removeAll();
		if (statusText != null || statusIcon != null) {
			statusPanel.add("vfill", new JLabel(statusText, statusIcon, SwingConstants.LEFT));
		}
		// Needed after removeAll so the layout is recomputed and the old content disappears even
		// when nothing new was added.
		revalidate();
		repaint();
	}

	/**
	 * Ersetzt einen Bereich auf dem linken Teil der Statuszeile.
	 * 
	 * @param statusComponent
	 *            Über diese Komponente kann ein beliebiger statischer Inhalt
	 *            ausgetauscht werden
	 * 
	 * @see #addLabel(JComponent)
	 * @see #setScheduledStatus(JComponent, int)
	 */
	@Override
	public void setStatusbarComponent(JComponent statusComponent) {
		statusPanel.removeAll();
		if (statusComponent != null) {
			statusPanel.add("vfill", statusComponent);
		}
		revalidate();
		repaint();
	}

	
	/**
	 * Hängt eine Komponente auf der rechten Seite der Statusleiste an.
	 * 
	 * @param c
	 *            Die Komponente
	 */
	@Override
	public void addLabel(JComponent c) {
		addLabel(c, null);
	}

	@Override
	public void setScheduledStatus(JComponent statusComponent, int duraction) {
	}

	/**
	 * Hängt eine Komponente auf der rechten Seite der Statusleiste an.
	 *
	 * @param c
	 *            Die Komponente
	 * @param border
	 *            Der Rahmen für die Komponente; bei null wird ein
	 *            {@link StatusBorder} ohne {@link StatusSignal} verwendet.
	 */
	public void addLabel(JComponent c, StatusBorder border) {
		labelPanel.add(createPanel(c, border));
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// Every change is stored at once, including Ctrl+F10 and the options pane.
		APPDATA.setBoolean("visible", isVisible());
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Bound on the parent, not on this bar, so Ctrl+F10 still works while the bar is hidden.
		// The parent must be a JComponent. Repeated addNotify calls only overwrite the same entry.
		InputMap inputMap = ((JComponent)getParent()).getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = ((JComponent)getParent()).getActionMap();
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.CTRL_DOWN_MASK), "status");
		actionMap.put("status", new AbstractAction() {
			private static final long serialVersionUID = -8074795621479844375L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(!isVisible());
			}
		});
	}
	
	/*
	 * Nur der Statusbereich und der Beschriftungsbereich dürfen an die Leiste
	 * angehängt werden. Alle anderen Komponenten werden abgewiesen; sie sind
	 * über setStatusbarComponent() bzw. addLabel() hinzuzufügen.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// Compared by identity. The constructor's own two adds are the only ones allowed.
		if (comp == statusPanel || comp == labelPanel) {
			super.addImpl(comp, constraints, index);
		} else {
			throw new IllegalArgumentException("Can not add component to statusbar. "
					+ "Use setStatus() or addLabel() to add the component.");
		}
	}

	private JPanel createPanel(Component c, Border border) {
		JPanel pa = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 3));
		pa.setBorder(border != null ? border : new StatusBorder());
		pa.add(c);
		// The wrapper starts with the component's visibility, and the listener keeps the two in
		// step. Hiding the component therefore also hides its border.
		pa.setVisible(c.isVisible());
		c.addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent e) {
				pa.setVisible(true);
			}

			@Override
			public void componentResized(ComponentEvent e) {
				// Nothing to do
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				// Nothing to do
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				pa.setVisible(false);
			}
		});
		return pa;
	}

	/** Liefert, ob die Option für auffällige Farben gesetzt ist.
	 * 
	 * @return true, wenn auffällige Farben verwendet werden sollen
	 */
	public static boolean conspicuousColors() {
		// Off unless it was stored as true.
		return APPDATA.getBoolean("conspicuousColors", false);
	}

	/** Setzt die Option für auffällige Farben.
	 * 
	 * @param b
	 *            true, um auffällige Farben zu verwenden
	 */
	public static void conspicuousColors(boolean b) {
		APPDATA.setBoolean("conspicuousColors", b);
	}
	/**
	 * Liefert die Signalfarbe für den oberen Streifen eines
	 * {@link StatusBorder}.
	 */
	public interface StatusSignal {

		/**
		 * May return null. The border then paints its stripe in the dark ribbon colour.
		 */
		Color getSignal();
	}
	
	/**
	 * Rahmen für einen Bereich der Statuszeile: ein abgerundeter Rand in der
	 * dunklen Ribbon-Farbe und ein Streifen am oberen Rand, der optional die
	 * Farbe eines {@link StatusSignal} trägt.
	 */
	public static class StatusBorder implements Border {

		private final StatusSignal signal;

		public StatusBorder() {
			this(null);
		}

		public StatusBorder(StatusSignal signal) {
			this.signal = signal;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			int edgeRadius = RibbonUtil.getInstance().getStatusBarEdgeRadius();
			Color oldColor = g.getColor();

			g.setColor(RibbonUtil.getInstance().getDarkColor());
			// Minus one because drawRoundRect covers width + 1 by height + 1 pixels.
			g.drawRoundRect(x, y, width - 1, height - 1, edgeRadius, edgeRadius);

			if (signal != null) {
				Color color = signal.getSignal();
				if (color != null) {
					g.setColor(color);
				}
			}
			// The stripe is as tall as the edge radius and is painted over the top of the outline.
			// Without a signal colour it uses the dark colour set above.
			g.fillRect(x, y, width, edgeRadius);

			// Restored so the component's own painting keeps its colour.
			g.setColor(oldColor);
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// The top inset clears the stripe: a radius of 8 gives 9 pixels. The other sides leave
			// 1 pixel for the outline.
			return new Insets(RibbonUtil.getInstance().getStatusBarEdgeRadius() + 1, 1, 1, 1);
		}

		@Override
		public boolean isBorderOpaque() {
			// Not opaque, since the rounded corners leave pixels unpainted.
			return false;
		}
	}

	public static class StatusbarOptions extends JPanel implements ConfigOptionPane {

		private static final long serialVersionUID = -1098408746372931252L;

		private JPanel contentPanel = null;

		private JCheckBox cbxVisible = new JCheckBox(RESOURCE.getString("9dda6e6e-68f8-4e8f-9068-448072f0b7ac"));
		private JCheckBox cbxColors = new JCheckBox(RESOURCE.getString("d959f7ad-a569-48ab-9070-c1cb128c85fe"));

		private final RibbonStatusbar statusbar;

		public StatusbarOptions(RibbonStatusbar statusbar) {
			this.statusbar = statusbar;
			setName(RESOURCE.getString("befe6c4e-659e-4986-a2a6-b0b3dc784a96"));
		}

		@Override
		public JComponent getPane() {
			// Built once on first request. The check boxes show the state at that moment.
			if (contentPanel == null) {
				setLayout(new BorderLayout());

				contentPanel = new JPanel(new RiverLayout());

				contentPanel.add("br", cbxVisible);
				cbxVisible.setSelected(statusbar.isVisible());

				contentPanel.add("br", cbxColors);
				cbxColors.setSelected(conspicuousColors());

				add(contentPanel, BorderLayout.CENTER);
			}
			return this;
		}

		@Override
		public boolean isOptionValid() {
			return true;
		}

		@Override
		public void apply() {
			// Skipped while the pane was never built. Otherwise the unselected check boxes would
			// hide the bar and clear the colour option.
			if (contentPanel != null) {
				conspicuousColors(cbxColors.isSelected());
				statusbar.setVisible(cbxVisible.isSelected());
			}
		}

		@Override
		public void cancel() {
			// nothing to do
		}

	}
}
