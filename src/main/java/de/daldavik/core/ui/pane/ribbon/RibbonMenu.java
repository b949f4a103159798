/*
 * A transparent panel with an optional globe button at the top and an optional row of icon-only
 * shortcut buttons in the centre. Each part is created on the first addMenu or addShortcut call.
 * The globe swaps icons while the pointer is inside the icon's circle. A left click there opens or
 * closes the shared popup menu just below the icon.
 */
package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class RibbonMenu extends JPanel {
	private static final long serialVersionUID = -8390198199716841340L;
	
	/**
	 * Loaded once and shared by every instance, from resources relative to the MenuButton class.
	 */
	private static ImageIcon globe  = new ImageIcon(MenuButton.class.getResource("res/globe.png"));
	private static ImageIcon globe2 = new ImageIcon(MenuButton.class.getResource("res/globe2.png"));

	private JPanel shortcuts = null; 
    private RibbonPopupMenu menu = null;

	public RibbonMenu() {
		super(new BorderLayout());
	}

	/**
	 * JPanel's constructor already calls updateUI before shortcuts is assigned, hence the null
	 * check. Transparency is reapplied after each look-and-feel change.
	 */
	public void updateUI() {
		super.updateUI();
		setOpaque(false);
		if (shortcuts != null) shortcuts.setOpaque(false);
	}

	public void addMenu(Object... items) {
		// The popup and its button are made together on the first call; later calls only append
		// items to the same popup.
		if (menu == null) {
			menu = new RibbonPopupMenu();
            MenuButton mb = new MenuButton();
			add(mb, BorderLayout.NORTH);
		}
        menu.add(items);
	}

	public void addShortcut(RibbonAction action) {
		if (shortcuts == null) {
            shortcuts = new JPanel(new RibbonFlowLayout(FlowLayout.LEADING, 0, 0));
            shortcuts.setOpaque(false);
            add(shortcuts, BorderLayout.CENTER);
		}
        RibbonButtonComponent rb = new RibbonButtonComponent(action);
        // Current, minimum and maximum icon size are all fixed to TINY and text is hidden, so
        // every shortcut shows only a small icon.
        rb.setIconSize(RibbonUtil.IconSize.TINY);
        rb.setMaxIconSize(RibbonUtil.IconSize.TINY);
        rb.setMinIconSize(RibbonUtil.IconSize.TINY);
        rb.setTextPosition(RibbonUtil.TextPosition.NO_TEXT);
		shortcuts.add(rb);
	}

    class MenuButton extends JComponent {
        private static final long serialVersionUID = -4575390933214457163L;
        
        /**
         * Inset of the icon on each side; the preferred size counts it twice per axis, e.g. a 32 x
         * 32 icon asks for 42 x 42.
         */
        private int xPos = 5, yPos = 5;
        private boolean mouseOver = false;
        
        public MenuButton() {
        	ButtonHandler mh = new ButtonHandler();
            addMouseListener(mh);
            addMouseMotionListener(mh);
		}
        
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (mouseOver)  globe2.paintIcon(this, g, xPos, yPos);
            else            globe.paintIcon(this, g, xPos, yPos);
        }
		@Override
		public Dimension getPreferredSize() {
			return new Dimension(globe.getIconWidth() + 2 * xPos, globe.getIconHeight() + 2 * yPos);
		}

        private void _repaint() {
            // Invalidate plus repaint so the swapped icon is redrawn.
            invalidate();
            repaint();
        }
        private class ButtonHandler extends MouseAdapter {
            @Override
             public void mouseMoved(MouseEvent e) {
                int x = e.getX();
                int y = e.getY();
                // The circle has radius m = half the icon width and centre (m + xPos, m + yPos).
                // With a 32-pixel icon the centre is (21, 21). The point (21, 36) is inside
                // because 15² ≤ 16².
                int m = globe.getIconWidth() / 2;
                
                // the button reacts only inside the circular globe icon
                mouseOver = (m + xPos - x) * (m + xPos - x) + (m + yPos - y) * (m + yPos - y) <= m * m;
                
                _repaint();
            }
            @Override
             public void mouseExited(MouseEvent e) {
                mouseOver = false;
                _repaint();
            }
            @Override
             public void mouseClicked(MouseEvent e) {
                // menu cannot be null here, since this button is only created by addMenu together
                // with the popup. The popup opens at the icon's left inset, yPos pixels above the
                // button's bottom edge.
                if (mouseOver && SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 0) {
                    if (menu.isVisible()) menu.hide();
                    else menu.show(MenuButton.this, xPos, getSize().height - yPos);
                }
            }
        }
    }
}
