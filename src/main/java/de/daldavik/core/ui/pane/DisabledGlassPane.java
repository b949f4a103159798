/*
 * Covers a window with a translucent layer that swallows mouse and key input and shows a centered
 * message panel while visible. Showing it sets a wait cursor and takes focus. A component
 * listener, attached while the pane is in a displayable hierarchy, records the window's focus
 * owner on the shown event and gives focus back to it on the hidden event.
 */
package de.daldavik.core.ui.pane;

import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Transparentes Overlay, das ueber alle Kompenenten gelegt wird.
 * Mittels setEnabled(false) wird eine Komponente deaktiviert.
 * Diese enabled-Eigenschaft kann der User umgehen.
 * Alle User-Aktionen (mouse-pressed, key-pressed, ...)
 * werden vom Overlay blockiert.
 */
public class DisabledGlassPane extends JComponent implements KeyListener {	
	private static final long serialVersionUID = -6977718044556217507L;
	private static final Border MESSAGE_BORDER = new EmptyBorder(10, 10, 10, 10);
	private final JLabel disabledMessage = new JLabel();
	private final JLabel disabledInfoMessage = new JLabel();
	/**
	 * Created lazily and then reused, so removeNotify removes the very instance that addNotify
	 * registered.
	 */
	private ComponentListener componentListener;
		
	public DisabledGlassPane() {
		initDisabledGlassPane();
		setMessage(BePatient.ICON_BE_PATIENT, BePatient.BE_PATIENT);
	}
	
	private void initDisabledGlassPane() {
		setOpaque(false);
		// Falls back to light gray when the look and feel has no such key; alpha 180 of 255 dims
		// the covered content without hiding it.
		Color base = UIManager.getColor("inactiveCaptionBorder");
		if(base==null) base=Color.LIGHT_GRAY;
		Color background = new Color(base.getRed(), base.getGreen(), base.getBlue(), 180);
		setBackground(background);
		setLayout(new GridBagLayout());
		JPanel panel = new JPanel(new RiverLayout());
		add(panel, new GridBagConstraints());
		panel.setBackground(base);
		panel.setOpaque(true);
		panel.setBorder(MESSAGE_BORDER);
		panel.add(disabledMessage);
		disabledMessage.setOpaque(true);
		panel.add("br hfill", disabledInfoMessage);
		disabledInfoMessage.setHorizontalAlignment(SwingConstants.CENTER);
		disabledInfoMessage.setOpaque(true);		
		// Empty mouse and motion listeners make Swing deliver mouse events to this pane instead of
		// to the components beneath it.
		addMouseListener(new MouseAdapter() {});
		addMouseMotionListener(new MouseMotionAdapter() {});
		addKeyListener(this);
		// Without this, Tab would move focus out of the pane instead of arriving as a key event to
		// be consumed.
		setFocusTraversalKeysEnabled(false);
	}
	
	@Override
	public void addNotify() {
		addComponentListener(getComponentListener());
		super.addNotify();
	}
	
	@Override
	public void removeNotify() {
		removeComponentListener(getComponentListener());
		super.removeNotify();
	}
	
	private ComponentListener getComponentListener() {
		if(Objects.isNull(componentListener)) {
			componentListener = createComponentListener();
		}
		return componentListener;
	}
	
	private ComponentListener createComponentListener() {
		return new ComponentAdapter() {
			private Component focusOwner;

			@Override
			public void componentShown(ComponentEvent e) {
				focusOwner = getFocusOwner();
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				// With no recorded owner, focus stays on the pane itself.
				if(Objects.isNull(focusOwner)) {
					requestFocusInWindow();
				} else {
					focusOwner.requestFocus();
				}
			}
		};
	}
	
	private Component getFocusOwner() {
		// Yields null while the pane is not inside a window.
		return Optional.ofNullable(SwingUtilities.getWindowAncestor(this)).map(Window::getFocusOwner).orElse(null);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// The pane is non-opaque, so the translucent background is painted here by hand.
		g.setColor(getBackground());
		g.fillRect(0, 0, getSize().width, getSize().height);
	}
	
	@Override
	public void setBackground(Color background) {
		super.setBackground(background);
		// Color(int) ignores the alpha bits, so the labels get an opaque version of the color,
		// e.g. (200,200,200,180) becomes (200,200,200,255).
		Color messageBackground = new Color(background.getRGB());
		disabledMessage.setBackground(messageBackground);
		disabledInfoMessage.setBackground(messageBackground);
	} 
		
	public void setMessage(String message) {
		// The null icon clears any icon left over from an earlier message.
		setMessage(null, message);
	}
	
	public void setMessage(Icon icon, String message) {
		disabledMessage.setIcon(icon);
		disabledMessage.setText(message);
	}
	
	/**
	 * Sets the centered second label below the main message.
	 */
	public void infoMessage(Icon icon, String message) {
	disabledInfoMessage.setIcon(icon);
		disabledInfoMessage.setText(message);
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			String text = disabledMessage.getText();
			// With null or empty text the main label is hidden, leaving only the info line.
			if(text != null && text.length()>0) {
				disabledMessage.setVisible(true);
				disabledMessage.setText(text);
				disabledMessage.setForeground(getForeground());
			} else {
				disabledMessage.setVisible(false);
				}
			super.setVisible(visible);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Focus is needed so key events reach this pane's key listener and get consumed.
			requestFocusInWindow();		
		} else {
			setCursor(null);
			super.setVisible(visible);
			}
	}
	
	/**
	 * Also clears the icon, because it passes through the one-argument setMessage.
	 */
	public void activate(String text) {
		setMessage(text);
		setVisible(true);
	}
	
	public void deactivate() {
		setVisible(false);
	}	

	/**
	 * reject all key's with consume
	 */
	@Override
	public void keyPressed(KeyEvent evt) {
		evt.consume();
		}

		/**
	 * nothing to do
	 */
	@Override
	public void keyTyped(KeyEvent evt) {
	}

	/**
	 * reject all key's with consume
	 */
	@Override
	public void keyReleased(KeyEvent evt) {
		evt.consume();
		}
	
	} // end class DisabledGlassPane
