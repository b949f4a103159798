/*
 * A popup menu built on its own undecorated window instead of JPopupMenu. add only collects items;
 * each show turns them into components inside a fresh PopupMenuWindow. The window is placed
 * relative to an invoker and moved up when it would leave the screen. Nested menus open on hover
 * through the shared Handler, which links child and parent. Choosing an action closes the whole
 * chain. An outside click, Escape, or an event from another window also closes it, through the
 * window's global AWT event listener. Registered PopupMenuListeners are told before showing,
 * before hiding and on cancellation.
 */
package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.PopupWindow;
import de.daldavik.core.ui.layout.VerticalFlowLayout;
import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class RibbonPopupMenu {
	/**
	 * The entry shown for this menu inside a parent menu; a nested menu without an action is
	 * skipped when the parent is shown.
	 */
	private final RibbonAction action;

	private Collection<PopupMenuListener> listener = null; 
	private Handler handler = new Handler();
	/**
	 * Rebuilt on every show and disposed and nulled on hide, so null means closed.
	 */
	private PopupMenuWindow popupWindow = null;
	private JComponent invoker = null;
	
	/**
	 * parent is set when a parent menu lists this one as an entry. child is the nested menu
	 * currently open from this one.
	 */
	private RibbonPopupMenu parent = null;
	private RibbonPopupMenu child = null;

	private List<Object> items = null;
	private Header header = null;
	private RibbonUtil.IconSize iconSize = null;

	public RibbonPopupMenu() {
		this(null);
	}

	public RibbonPopupMenu(RibbonAction action) {
		this.action = action;
	}

	public RibbonPopupMenu(RibbonAction action, Object... items) {
		this(action);
		add(items);
	}

	/**
	 * Adds actions, sub menus and components; a null item adds a separator.
	 */
	public void add(Object... items) {
		if (this.items == null) this.items = new ArrayList<Object>();
		for (Object item : items) {
			// A repeated action, menu or component is ignored, while each null adds a fresh
			// separator. Items of any other type are dropped without notice.
			if (item instanceof RibbonAction || item instanceof RibbonPopupMenu || item instanceof JComponent) {
				if (!this.items.contains(item)) {
					this.items.add(item);
				}
			}
			else if (item == null) this.items.add(new RibbonSeparator(RibbonSeparator.Align.HORIZONTAL));
		}
	}

	public void addSeparator() {
		RibbonSeparator sep = new RibbonSeparator(RibbonSeparator.Align.HORIZONTAL);
		add(sep);
	}

	public void addHeader(String text) {
		if (header == null) {
			header = new Header();
		}
		header.setText(text);
	}

	public void setIconSize(RibbonUtil.IconSize iconSize) {
		this.iconSize = iconSize;
	}

	public RibbonUtil.IconSize getIconSize() {
		return iconSize;
	}

	public boolean isVisible() {
		return popupWindow != null && popupWindow.isVisible();
	}

    public void show(JComponent invoker, Point point) {
    	show(invoker, point, SwingUtilities.LEFT);
    }

	public void show(JComponent invoker, Point point, int justify) {
		show(invoker, point.x, point.y, justify);
	}

	public void show(JComponent invoker, int x, int y) {
		show(invoker, x, y, SwingUtilities.LEFT);
	}

	public void show(JComponent invoker, int x, int y, int justify) {
		// A menu that never received items does not show.
		if (items != null) {
			// A nested menu still open from an earlier show is closed first.
			if (child != null && child.popupWindow != null)
				child.hide(false, true);
			this.invoker = invoker;
			// The owner is the invoker's top-level window; its graphics configuration supplies the
			// screen bounds used below.
			popupWindow = new PopupMenuWindow(SwingUtilities.getWindowAncestor(invoker));
			if (header != null)  popupWindow.add(header);
			for (Object item : items) {
				if (item instanceof RibbonAction) {
					RibbonAction ra = (RibbonAction) item;
					// Firing the action then closes the menu chain; hide removes this listener
					// again.
					ra.addActionListener(handler);
					RibbonButtonComponent rb = new RibbonButtonComponent(ra);
					rb.setTextPosition(RibbonUtil.TextPosition.RIGHT);
					if (iconSize != null)  rb.setIconSize(iconSize);
					rb.showToolTipText(false);
					rb.addMouseListener(handler);
					popupWindow.add(rb);
				}
				else if (item instanceof RibbonPopupMenu) {
					RibbonPopupMenu pm = (RibbonPopupMenu) item;
					if (pm.action != null) {
						pm.parent = this;
						RibbonAction ra = pm.action;
						RibbonButtonComponent rb = new RibbonButtonComponent(ra);
						rb.setTextPosition(RibbonUtil.TextPosition.RIGHT);
						if (iconSize != null) {
							rb.setIconSize(iconSize);
							pm.setIconSize(iconSize);
						}
						rb.showToolTipText(false);
						rb.setMenuButton(true);
						// The nested menu travels on the button as a client property, where
						// Handler.mouseEntered picks it up.
						rb.putClientProperty("RibbonPopupMenu", pm);
						rb.addMouseListener(handler);
						popupWindow.add(rb);
					}
				}
				else if (item instanceof JComponent) {
					JComponent comp = (JComponent) item;
					comp.setToolTipText(null);
					popupWindow.add(comp);
				}
			}
			popupWindow.pack();
			Point point = new Point(x, y);
			// RIGHT makes x the window's right edge; any other justify value behaves like LEFT.
			switch (justify) {
			case SwingUtilities.LEFT:
				break;
			case SwingUtilities.RIGHT:
				point.x -= popupWindow.getWidth();
				break;
			}
			SwingUtilities.convertPointToScreen(point, invoker);
			popupWindow.setLocation(point);
			// open upwards if the popup would leave the screen
			Rectangle r = popupWindow.getBounds();
			Rectangle s = popupWindow.getOwner().getGraphicsConfiguration().getBounds();
			// Only a popup that partly overlaps the owner's screen is moved. It shifts up by its
			// own height, clamped at 0. E.g. a 200-high popup at y = 900 on a 1000-high screen
			// moves to y = 700.
			if (s.intersects(popupWindow.getBounds()) && !s.contains(r)) {
				point = r.getLocation();
				r.setLocation(point.x, Math.max(0, point.y - r.height));
				popupWindow.setBounds(r);
			}
			firePopupMenuWillBecomeVisible();
			popupWindow.setVisible(true);
		}
	}

	public void hide() {
		hide(true, true);
	}

	/**
	 * hideParents makes the call climb to the parent afterwards. cancelled decides whether
	 * popupMenuCanceled fires; it is false when an action was chosen.
	 */
	private void hide(boolean hideParents, boolean cancelled) {
		if (items != null) {
			for (Object item : items) {
				if (item instanceof RibbonAction) {
					RibbonAction ra = (RibbonAction) item;
					ra.removeActionListener(handler);
				}
			}
			if (popupWindow != null) {
				// Removes the handler from each entry in the content pane, which is where
				// popupWindow.add puts them.
				for (int i = 0; i < popupWindow.getContentPane().getComponentCount(); i++) {
					Component c = popupWindow.getContentPane().getComponent(i);
					c.removeMouseListener(handler);
				}
			}
			// Nested menus close before this window does.
			hideChildren();
			if (popupWindow != null) {
				firePopupMenuWillBecomeInvisible();
				popupWindow.setVisible(false);
				popupWindow.dispose();
				popupWindow = null;
				if (cancelled) {
					firePopupMenuCanceled();
				}
			}
			// Repeating upwards means an action chosen deep in a chain closes every ancestor.
			if (hideParents && parent != null) parent.hide(hideParents, cancelled);
		}
	}

	private void hideChildren() {
		if (child != null) {
			// The grandchild closes first, and child.hide repeats this for deeper levels through
			// its own hideChildren.
			if (child.child != null) {
				child.child.hide(false, true);
			}
			child.hide(false, true);
			child = null;
		}
	}

	public void addPopupMenuListener(PopupMenuListener l) {
		if (listener == null) {
			listener = new ArrayList<PopupMenuListener>();
		}
		if (!listener.contains(l)) {
			listener.add(l);
		}
	}

	public void removePopupMenuListener(PopupMenuListener l) {
		if (listener != null) {
			listener.remove(l);
		}
	}

	protected void firePopupMenuWillBecomeVisible() {
		if (listener != null) {
			// Copying to an array lets a callback add or remove listeners without disturbing the
			// loop.
			PopupMenuListener[] ll = listener.toArray(new PopupMenuListener[listener.size()]);
			PopupMenuEvent e = new PopupMenuEvent(this);
			for (PopupMenuListener l : ll) {
				l.popupMenuWillBecomeVisible(e);
			}
		}
	}

	protected void firePopupMenuWillBecomeInvisible() {
		if (listener != null) {
			PopupMenuListener[] ll = listener.toArray(new PopupMenuListener[listener.size()]);
			PopupMenuEvent e = new PopupMenuEvent(this);
			for (PopupMenuListener l : ll) {
				l.popupMenuWillBecomeInvisible(e);
			}
		}
	}

	protected void firePopupMenuCanceled() {
		if (listener != null) {
			PopupMenuListener[] ll = listener.toArray(new PopupMenuListener[listener.size()]);
			PopupMenuEvent e = new PopupMenuEvent(this);
			for (PopupMenuListener l : ll) {
				l.popupMenuCanceled(e);
			}
		}
	}

	/**
	 * Checks whether the component is a popup menu window or lies inside one.
	 */
	static boolean isPopupWindow(Component comp) {
		// Climbs the parent chain until it meets a PopupMenuWindow or runs out of parents.
		PopupMenuWindow popup = null;
		do {
			if (comp instanceof PopupMenuWindow) {
				popup = (PopupMenuWindow)comp;
				break;
			}
			comp = comp.getParent();
		} while (comp != null);
		return popup != null;
	}

    class Handler extends MouseAdapter implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A chosen action closes this menu and all parents without a cancel event.
			hide(true, false);
		}
		@Override
		public void mouseEntered(MouseEvent e) {
			// The cast holds because show adds this handler as a mouse listener only to
			// RibbonButtonComponents.
			RibbonButtonComponent btn = (RibbonButtonComponent) e.getSource();
			RibbonPopupMenu pm = (RibbonPopupMenu) btn.getClientProperty("RibbonPopupMenu");
			// Entering any entry closes the open submenu, so at most the hovered entry's submenu
			// stays open.
			hideChildren();
			if (pm != null) {
				// The submenu opens at the entry's top-right corner. The point is converted into
				// invoker coordinates because show expects points relative to the invoker.
				Point point = SwingUtilities.convertPoint(btn, new Point(btn.getWidth(), 0), invoker);
				pm.show(invoker, point);
				child = pm;
			}
		}
    }

	class Header extends JComponent {
	 private static final long serialVersionUID = 3658927022161925840L;
	 
	 private String text = null;

	 public Header() {
	 }

	 public void setText(String text) {
		 this.text = text;
	 }

	 @Override
	 public Dimension getPreferredSize() {
		 Dimension dim = new Dimension();
		 Font font = getFont().deriveFont(Font.BOLD);
		 FontMetrics fm = getFontMetrics(font);
		 // E.g. bold text 80 wide at size 12 asks for 90 x 22.
		 dim.width = fm.stringWidth(text) + 10;
		 dim.height = font.getSize() + 10;
		 return dim;
	 }

	 @Override
     protected void paintComponent(Graphics g) {
         super.paintComponent(g);

         Dimension size = getSize();
         int h = size.height / 2;
         
         // The cyclic gradient goes from dark at the top to light at mid-height and back to dark
         // at the bottom.
         Paint p = new GradientPaint(new Point(0, 0), RibbonUtil.getInstance().getSelectedDark(),
        		 					 new Point(0, h), RibbonUtil.getInstance().getSelectedLightColor(),
        		 					 true);
         if (p != null) {
             Color c = g.getColor();
             ((Graphics2D) g).setPaint(p);
             g.fillRect(0, 0, size.width, size.height);
             g.setColor(c);
         }
         g.setColor(RibbonUtil.getInstance().getDarkColor());
         g.drawLine(0, size.height - 1, size.width, size.height - 1);
         
         if (text != null && text.length() > 0) {
	         Font font = getFont().deriveFont(Font.BOLD);
	         g.setFont(font);
	         FontMetrics fm = getFontMetrics(font);
	         Rectangle2D r = fm.getStringBounds(text, g);
	         // The text is centred horizontally with its baseline 5 pixels above the bottom.
	         int x = (int) ((size.width - r.getWidth()) / 2.0);
	         int y = size.height - 5;
	         g.drawString(text, x, y);
         }
     }
	}

	public class PopupMenuWindow extends JWindow implements AWTEventListener {
		private static final long serialVersionUID = 1106749715191797434L;

		public PopupMenuWindow(Window owner) {
			super(owner);
			// Entries stack vertically in the content pane, which gets a dark line border.
			setLayout(new VerticalFlowLayout(VerticalFlowLayout.LEFT, VerticalFlowLayout.MIDDLE, 0, 0, true, false));
			((JComponent) getContentPane()).setBorder(BorderFactory.createLineBorder(RibbonUtil.getInstance().getDarkColor()));
		}

		@Override
		public void setVisible(boolean b) {
			super.setVisible(b);
			if (b) {
				// Registration waits for a later turn of the event queue, after events already
				// queued there, such as the click that opened the menu.
				SwingUtilities.invokeLater(
						new Runnable() {
							@Override
							public void run() {
								Toolkit.getDefaultToolkit().addAWTEventListener(PopupMenuWindow.this, AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
							}
						}
				);
			}
			else {
				// Hiding unregisters the listener, so a disposed window stops receiving global
				// events.
				Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			}
		}

		/**
		 * Closes the menu on clicks outside, on escape and on events of other windows.
		 */
		@Override
		public void eventDispatched(AWTEvent event) {
			// Events from the globe button are ignored here, so that button's own click handler
			// does the toggling.
			if (event.getSource() instanceof RibbonMenu.MenuButton);
			else if (!isPopupWindow((Component) event.getSource())) {
				if (event instanceof MouseEvent) {
					// Any mouse event with a click count outside all popup windows closes the
					// chain as cancelled.
					if (((MouseEvent)event).getClickCount() > 0) {
						RibbonPopupMenu.this.hide();
					}
				}
				else if (event instanceof KeyEvent) {
					KeyEvent ke = (KeyEvent)event;
					if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
						RibbonPopupMenu.this.hide();
					}
					// Every key event outside popup windows is consumed, not just Escape.
					ke.consume();
				}
				else {
					// Component and window events close the menu only when their source is a
					// window other than a PopupWindow.
					if (event.getSource() instanceof Window && !(event.getSource() instanceof PopupWindow)) {
						RibbonPopupMenu.this.hide();
					}
				}
			}
		}
	}
}
