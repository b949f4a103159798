/*
 * Draws a ribbon button with its own painting and mouse handling, and backs it with one current
 * Action out of an optional list of actions. Size and painting read the same state: the icon size,
 * text and arrow positions, margin, gap and overlay, with the icon fetched from the current
 * action. A ButtonHandler (or ToggleButtonHandler for selectable RibbonActions) turns mouse events
 * into the armed and pressed flags and then either runs the current action or opens a
 * RibbonPopupMenu of all actions. A PopupMenuHandler is attached to every action while that popup
 * is open and detaches itself when a choice is made or the popup closes.
 */
package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.image.DisabledIcon;
import de.daldavik.core.ui.image.LayeredIcon;
import de.daldavik.core.ui.image.ResizableIcon;
import de.daldavik.core.ui.pane.ribbon.RibbonUtil.ArrowPosition;
import de.daldavik.core.ui.pane.ribbon.RibbonUtil.IconSize;
import de.daldavik.core.ui.pane.ribbon.RibbonUtil.TextPosition;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.ArrayUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class RibbonButtonComponent extends JComponent implements RibbonElement {
	
	private static final long serialVersionUID = -3805597181733761065L;
	
	private IconSize iconSize = IconSize.SMALL;
	private IconSize minIconSize = IconSize.FINE;
	private IconSize maxIconSize = IconSize.HUGE;
	private TextPosition textPosition = TextPosition.BOTTOM;
	private ArrowPosition arrowPosition = ArrowPosition.BOTTOM;
	
	private int fontSize = 11;
	private int iconTextGap = 3;
	private Insets margin = new Insets(3, 3, 3, 3);
	/**
	 * Arrow triangle width and height; setIconSize replaces it to match the chosen icon size.
	 */
	private Dimension arrowSize = new Dimension(12, 6);
	
	private Action currentAction;
	/**
	 * Null means a plain button with no dropdown; once created the list stays non-null even after
	 * removals, so size, painting and clicks keep treating the button as having a menu.
	 */
	private List<Action> actions = null;
	/**
	 * A tool button is split into a main area that runs the current action and an arrow area that
	 * opens the popup.
	 */
	private boolean toolButton = false;
	/**
	 * When set on a tool button, the popup leaves out the current action and a choice never
	 * replaces it.
	 */
	private boolean staticAction = false;
	private boolean switchButton = false;
	private boolean menuButton = false;
	
	/**
	 * Shared with the handlers, which set these flags from mouse events, and read by the paint
	 * methods.
	 */
	boolean pressed = false;
	boolean armed = false;
	
	private boolean showToolTipText = true;
	private ResizableIcon overlayIcon = null;
	private double overlayRatio = 1.0;
	private int overlayConstraint = LayeredIcon.CENTER;
	private String overlayText = null;
	private String overlayDesc = null;

	/**
	 * Creates a split tool button whose current action is actions[defaultAction]; an index outside
	 * the array throws before anything is set up.
	 */
	public RibbonButtonComponent(final int defaultAction, final Action... actions) {
		this(true, actions[defaultAction], actions);
	}
	
	public RibbonButtonComponent(final Action action, final Action... actions) {
		this(false, action, actions);
	}
	
	/**
	 * currentAction must be assigned before setEnabled below, because the overridden setEnabled
	 * writes through to it.
	 */
	RibbonButtonComponent(final boolean toolButton, final Action action, final Action... actions) {
		currentAction = action;
		this.toolButton = toolButton;
		
		super.setBorder(null);
		
		// The handler kind is fixed here; a later change to the action's selectable flag does not
		// swap it.
		ButtonHandler bh = createDefaultButtonHandler(action instanceof RibbonAction && ((RibbonAction) action).isSelectable());
		addMouseListener(bh);
		addMouseMotionListener(bh);
		action.addPropertyChangeListener(bh);
		
		// The name is copied once, and getText returns it, so switching the current action later
		// leaves the label text unchanged.
		super.setName((String) action.getValue(Action.NAME));
		
		ToolTipManager.sharedInstance().registerComponent(this);
		
		setEnabled(action.isEnabled());
		
		if(actions != null && actions.length > 0) {
			for(Action a : actions) {
				addAction(a);
			}
			
			// Non-tool buttons open the popup whenever the primary action fires, which happens
			// only if it is a RibbonAction.
			if(!toolButton) {
				addActionListener(action, bh);
			}
		}
	}

	/**
	 * Duplicates, judged by equals, are ignored, so an action appears at most once in the popup
	 * and in the switch cycle.
	 */
	public void addAction(final Action action) {
		if(null == this.actions) {
			this.actions = new ArrayList<>();
		}
		
		if(!this.actions.contains(action)) {
			this.actions.add(action);
		}
	}
	
	public void removeAction(final Action action) {
		if(null != this.actions) {
			this.actions.remove(action);
		}
	}
	
	public void setStaticAction(final boolean staticAction) {
		this.staticAction = staticAction;
	}
	
	/**
	 * An index outside the list, or a null list, is ignored; only repaint runs, so a different
	 * icon size does not relayout.
	 */
	public void setCurrentAction(final int index) {
		if(this.actions != null && index >= 0 && index < this.actions.size()) {
			currentAction = this.actions.get(index);
			repaint();
		}
	}
	
	/**
	 * Switching off is always accepted; switching on is ignored without actions, and otherwise
	 * clears the tool and menu modes so a click cycles actions instead of opening a popup.
	 */
	public void setSwitchButton(final boolean switchButton) {
		if(!switchButton) {
			this.switchButton = switchButton;
		}
		else if(this.actions != null && this.actions.size() > 0) {
			this.switchButton = switchButton;
			this.toolButton = false;
			setMenuButton(false);
		}
	}
	
	/**
	 * Advances to the next action and wraps; with three actions and the current at index 2 it
	 * returns to index 0.
	 */
	public void switchButton() {
		if(switchButton) {
			// toArray into a RibbonAction array throws ArrayStoreException if any listed action is
			// not a RibbonAction; a current action missing from the list gives -1 and nothing
			// changes.
			int idx = ArrayUtil.indexOf(this.actions.toArray(new RibbonAction[this.actions.size()]), currentAction);
			
			if(idx >= 0 ) {
				if(idx >= this.actions.size() - 1) {
					currentAction = this.actions.get(0);
				} else {
					currentAction = this.actions.get(idx + 1);
				}
				
				revalidate();
				repaint();
			}
		}
		else {
			System.err.println("The RibbonButton is not a SwitchButton");
		}
	}
	
	void setMenuButton(final boolean menuButton) {
		this.menuButton = menuButton;
	}
	protected ButtonHandler createDefaultButtonHandler(final boolean toggleButton) {
		return toggleButton ? new ToggleButtonHandler() : new ButtonHandler();
	}

	/**
	 * The action's resulting enabled event comes back through the handler's propertyChange, which
	 * calls this again; the cycle ends once the action stops reporting a change.
	 */
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		currentAction.setEnabled(enabled);
	}
	
	public void updateUI() {
		super.updateUI();
		super.setBorder(null);
		setFont(UIManager.getFont("Button.font"));
	}
	
	/**
	 * Example: a 32x32 icon, text at BOTTOM, font size 11, gap 3, and a BOTTOM arrow 12x6 give
	 * height 32+11+3=46, then +6+3=55, then +3 because two parts stack vertically, then +6 margin
	 * = 64.
	 */
	public Dimension getPreferredSize() {
		Icon icon = getIcon();
		Dimension dim;
		
		if(icon != null) {
			dim = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		} 
		else {
			dim = new Dimension();
		}
		
		int w = 0, h = 0;
		
		// The w and h counters count parts stacked along each axis; a second part in one direction
		// earns one more gap below.
		if(!textPosition.equals(TextPosition.NO_TEXT)) {
			String txt = overlayText == null ? getText() : overlayText;
			
			if(txt != null && txt.length() > 0) {
				Font font = getFont().deriveFont((float) fontSize);
				FontMetrics fm = getFontMetrics(font);
	
				switch(textPosition) {
				case BOTTOM:
					dim.height += fontSize + (icon != null ? iconTextGap : 0);
					dim.width = Math.max(dim.width, fm.stringWidth(txt));
					h++;
					break;
				case RIGHT:
					dim.width += fm.stringWidth(txt) + (icon != null ? iconTextGap : 0);
					dim.height = Math.max(dim.height, fm.getHeight()) + (icon != null ? iconTextGap : 0);
					w++;
					break;
				default:
					break;
				}
			}
		}
		
		if(actions != null && !switchButton) {			
			switch(arrowPosition) {
			case BOTTOM:
				dim.height += arrowSize.height + iconTextGap;
				h++;
				break;
			case RIGHT:
				dim.width += arrowSize.width + iconTextGap;
				w++;
				break;
			default:
				break;
			}
		}
		else if(menuButton) {
			// The menu arrow points right, so its footprint width is the arrow's height.
			dim.width += arrowSize.height + iconTextGap;
			w++;
		}
		
		if(w > 1) dim.width += iconTextGap;
		if(h > 1) dim.height += iconTextGap;
		
		dim.width += margin.left + margin.right;
		dim.height += margin.top + margin.bottom;
		
		return dim;
	}
	
	/**
	 * The cyclic gradient goes dark at the top to light at half height and back to dark at the
	 * bottom; for a 40 px button the light band is at y=20.
	 */
	protected Paint getBackgroundPaint() {
		Paint p = null;
		
		Dimension size = getSize();
		int h = size.height/2;
		
		if(pressed) {
			p = new GradientPaint(new Point(), RibbonUtil.getInstance().getPressedDark(), new Point(0, h), RibbonUtil.getInstance().getPressedLightColor(), true);
		}
		else if(RibbonButtonComponent.isSelected(currentAction) 
			|| getParent() instanceof JPopupMenu && armed
			|| RibbonPopupMenu.isPopupWindow(getParent()) && armed
		) {
			p = new GradientPaint(new Point(0, 0), RibbonUtil.getInstance().getSelectedDark(), new Point(0, h), RibbonUtil.getInstance().getSelectedLightColor(), true);
		}
		
		return p;
	}
	
	protected Paint getBorderPaint() {
		Paint p = null;
		
		if(armed) {
			p = RibbonUtil.getInstance().getDarkColor();
		}
		
		return p;
	}
	
	/**
	 * The hint is set before the graphics copy so that the copy inherits it.
	 */
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		super.paintComponent(g);
		
		Graphics2D g2d = (Graphics2D) g.create();
		
		Dimension size = getSize();
		
		Paint p = getBackgroundPaint();
		
		// A null paint means no fill, leaving the parent's background visible.
		if(p != null) {
			Color c = g2d.getColor();
			g2d.setPaint(p);
			g2d.fillRoundRect(0, 0, size.width, size.height, RibbonUtil.getInstance().getButtonEdgeRadius(), RibbonUtil.getInstance().getButtonEdgeRadius());
			g2d.setColor(c);
		}
		
		Icon icon = getIcon();
		
		if(icon != null) {
			// With a RIGHT arrow the icon is centered in the width left of the arrow: width 64,
			// arrow 12, right margin 3, icon 32 gives x=(64-12-3-32)/2=8.
			int x = actions != null && arrowPosition == ArrowPosition.RIGHT
				? textPosition.equals(TextPosition.RIGHT) 
						? margin.left
						: (size.width - arrowSize.width - margin.right - icon.getIconWidth())/2
				: textPosition.equals(TextPosition.RIGHT) 
					? margin.left  
					: (size.width - icon.getIconWidth()) / 2
			;

			int y = actions != null && arrowPosition == ArrowPosition.BOTTOM
					? 
							!textPosition.equals(TextPosition.RIGHT) 
							? margin.top 
							: (size.height - arrowSize.height - margin.bottom - icon.getIconHeight()) / 2
					: 
						!textPosition.equals(TextPosition.RIGHT) 
						? margin.top 
						: (size.height - icon.getIconHeight()) / 2
			;
				
			// The base icon is centered in its own bounds and the overlay is placed in the same
			// bounds by overlayConstraint.
			if(overlayIcon != null) {
				Icon oIcon = getOverlayIcon();
				
				LayeredIcon.paintIcon(
					this, 
					g2d, 
					new Rectangle(x, y, icon.getIconWidth(), icon.getIconHeight()), 
					new Icon[] {icon, oIcon},
					new int[] {LayeredIcon.CENTER, overlayConstraint});
			}
			else {
				icon.paintIcon(this, g2d, x, y);
			}
		}
		
		if(!textPosition.equals(TextPosition.NO_TEXT)) {
			String txt = overlayText == null ? getText() : overlayText;
			
			if(txt != null && txt.length() > 0) {
				Font font = getFont().deriveFont((float) fontSize);
				
				g2d.setFont(font);
				
				FontMetrics fm = getFontMetrics(font);
				
				Rectangle2D r = fm.getStringBounds(txt, g2d);
				
				int iw = icon != null ? icon.getIconWidth() : 0;
				int ih = icon != null ? icon.getIconHeight() : 0;
				int x = 0;
				int y = 0;
				
				switch(textPosition) {
					case BOTTOM: 
						// r.getCenterX is the string's half width, so subtracting it centers the
						// text; y is the baseline, one font size below the icon's bottom plus the
						// gap.
						x = actions != null && arrowPosition == ArrowPosition.RIGHT
								?(int)((size.width - arrowSize.width - margin.right)/2 - r.getCenterX())
								: (int) ((size.width + margin.left)/2 - r.getCenterX());
						y = ih + margin.top + iconTextGap + fontSize; 
						break;
					case RIGHT: 
						x = iw + margin.left + iconTextGap; 
						y = actions != null && arrowPosition == ArrowPosition.BOTTOM
								? (size.height - arrowSize.height - margin.bottom)/2 + fontSize/2
								: (size.height + fontSize)/2; 
						break;
					default:
						break;
				}
				
				Color c = g2d.getColor();
				
				if(!isEnabled()) {
					g2d.setPaint(Color.LIGHT_GRAY);
				}
				
				g2d.drawString(txt, x, y);
				g2d.setColor(c);
			}
		}
		
		p = getBorderPaint();
		
		if(p != null) {
			Color c = g2d.getColor();
			g2d.setPaint(p);
			// One pixel is taken off width and height so the stroke stays inside the component.
			g2d.drawRoundRect(0, 0, size.width - 1, size.height - 1, RibbonUtil.getInstance().getButtonEdgeRadius(), RibbonUtil.getInstance().getButtonEdgeRadius());
			g2d.setColor(c);
		}
		
		if(actions != null && !switchButton) {
			// A downward triangle with its top edge at y=0 and the tip at half width, moved into
			// place with translate.
			Polygon arrow = new Polygon(new int[] {0, arrowSize.width, arrowSize.width/2},new int [] {0, 0, arrowSize.height}, 3);
			int x = 0, y = 0;
			
			switch(arrowPosition) {
			case BOTTOM:
				x = (size.width - arrowSize.width)/2;
				y = size.height - arrowSize.height - margin.bottom;
				break;
			case RIGHT:
				x = size.width - margin.right - arrowSize.width;
				y = (size.height - arrowSize.height)/2;
				break;
			default:
				break;
			}
			
			Color c = g2d.getColor();
			
			if(!isEnabled()) {
				g2d.setPaint(Color.LIGHT_GRAY);
			}
				
			g2d.translate(x, y);
			g2d.fillPolygon(arrow);
			g2d.translate(-x, -y);
			
			g2d.setColor(c);
			
			// The hover line marks the same boundary that mouseReleased uses to tell the arrow
			// area from the main area.
			if(armed && toolButton) {
				p = getBorderPaint();
				
				if(p != null) {
					g2d.setPaint(p);
					
					switch(arrowPosition) {
					case BOTTOM:
						g2d.drawLine(0, size.height - arrowSize.height - margin.bottom - iconTextGap, size.width, size.height - arrowSize.height - margin.bottom - iconTextGap);
						break;
					case RIGHT:
						x = size.width - arrowSize.width - margin.right - iconTextGap;
						g2d.drawLine(x, 0, x, size.height);
						break;
					default:
						break;
					}
					
					g2d.setColor(c);
				}
			}
		}
		else if(menuButton) {
			// A right-pointing triangle: its vertical edge lies on x=0 and the tip sits
			// arrowSize.height to the right.
			Polygon arrow = new Polygon(new int[] {0, 0, arrowSize.height}, new int[] {arrowSize.width, 0, arrowSize.width/2}, 3);
			int x, y;
			
			x = size.width - margin.right - arrowSize.width + iconTextGap;
			y = (size.height - arrowSize.height)/2;
			
			g2d.translate(x, y);
			g2d.fillPolygon(arrow);
			g2d.translate(-x, -y);
		}
		
		// Only the copy is disposed; the caller's Graphics keeps its state apart from the
		// antialiasing hint set on it directly.
		g2d.dispose();
	}
	
	/**
	 * Like the other setters here it only fires a property change; it neither revalidates nor
	 * repaints.
	 */
	public void setIconTextGap(final int iconTextGap) {
		int oldValue = this.iconTextGap;
		this.iconTextGap = iconTextGap;
		firePropertyChange("iconTextGap", oldValue, iconTextGap);
	}
	
	public int getIconTextGap() {
		return iconTextGap;
	}
	
	public void setFontSize(final int fontSize) {
		int oldValue = this.fontSize;
		this.fontSize = fontSize;
		firePropertyChange("fontSize", oldValue, fontSize);
	}
	
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Clamps to the min..max range by enum ordinal, so declaration order stands for size order,
	 * then picks the arrow: 6x3 for FINE and TINY, 8x4 for MINI, 12x6 otherwise; the event carries
	 * the clamped value.
	 */
	public void setIconSize(IconSize iconSize) {
		IconSize oldIconSize = this.iconSize;
		
		if(iconSize.ordinal() < minIconSize.ordinal()) {
			iconSize = minIconSize;
		}
		else if(iconSize.ordinal() > maxIconSize.ordinal()) {
			iconSize = maxIconSize;
		}
		
		this.iconSize = iconSize;
		
		if(iconSize == IconSize.FINE) {
			this.arrowSize = new Dimension(6, 3);
		}
		else if(iconSize == IconSize.TINY) {
			this.arrowSize = new Dimension(6, 3);
		}
		else if(iconSize == IconSize.MINI) {
			this.arrowSize = new Dimension(8, 4);
		}
		else {
			this.arrowSize = new Dimension(12, 6);
		}
		
		firePropertyChange("iconSize", oldIconSize, iconSize);
	}

	/**
	 * Throws if above the maximum; a current size now below the new minimum is raised first, so
	 * its iconSize event fires before this one.
	 */
	public void setMinIconSize(final IconSize iconSize) {
		IconSize oldIconSize =  minIconSize;
		
		if(iconSize.ordinal() > maxIconSize.ordinal()) {
			throw new IllegalArgumentException("minIconSize can not be greather than maxIconSize.");
		}
		
		this.minIconSize = iconSize;
		
		if(this.iconSize.ordinal() < minIconSize.ordinal()) {
			setIconSize(minIconSize);
		}
		
		firePropertyChange("minIconSize", oldIconSize, iconSize);
	}

	/**
	 * Mirror of setMinIconSize: throws if below the minimum and lowers a current size that is now
	 * too large.
	 */
	public void setMaxIconSize(final IconSize iconSize) {
		IconSize oldIconSize =  maxIconSize;
		
		if(iconSize.ordinal() < minIconSize.ordinal()) {
			throw new IllegalArgumentException("maxIconSize can not be less than minIconSize.");
		}
		
		this.maxIconSize = iconSize;
		
		if(this.iconSize.ordinal() > maxIconSize.ordinal()) {
			setIconSize(maxIconSize);
		}
		
		firePropertyChange("maxIconSize", oldIconSize, iconSize);
	}

	public void setTextPosition(final TextPosition textPosition) {
		TextPosition oldValue = this.textPosition;
		this.textPosition = textPosition;
		firePropertyChange("textPosition", oldValue, textPosition);
	}

	public void setArrowPosition(final ArrowPosition arrowPosition) {
		ArrowPosition oldValue = this.arrowPosition;
		this.arrowPosition = arrowPosition;
		firePropertyChange("arrowPosition", oldValue, arrowPosition);
	}
	
	public void showToolTipText(final boolean show) {
		boolean oldValue = this.showToolTipText;
		this.showToolTipText = show;
		firePropertyChange("showToolTipText", oldValue, show);
	}
	
	/**
	 * Returning null, as when tool tips are switched off, makes Swing show no tip.
	 */
	@Override
	public String getToolTipText() {
		String tt = null;
		
		if(showToolTipText) {
			// The overlay description is a template whose %ACTION_NAME% is replaced by the short
			// description; String.replace throws on a null replacement, so the current action
			// needs a short description whenever an overlay description is set.
			if(overlayDesc != null && overlayDesc.length() > 0) {
				tt = overlayDesc;
				tt = tt.replace("%ACTION_NAME%", (String) currentAction.getValue(Action.SHORT_DESCRIPTION));
			}
			else {
				// A long description wins; an empty one falls back to the short description.
				tt = (String) currentAction.getValue(Action.LONG_DESCRIPTION);

				if (tt == null || tt.length() == 0) {
					tt = (String) currentAction.getValue(Action.SHORT_DESCRIPTION);
				}
			}
		}
		
		return tt;
	}
	
	@Override
	public void setToolTipText(final String text) {
		currentAction.putValue(Action.LONG_DESCRIPTION, text);
	}

	/**
	 * Fields are replaced without repainting; a null text or description leaves the action's name
	 * or descriptions in force.
	 */
	public void setOverlay(final ResizableIcon overlayIcon, 
		final double overlayRatio,
		final int overlayConstraint,
		final String text,
		final String description
	) {
		this.overlayIcon = overlayIcon;
		this.overlayRatio = overlayRatio;
		this.overlayConstraint = overlayConstraint;
		this.overlayText = text;
		this.overlayDesc = description;
	}
	
	protected Icon getIcon() {
		// The icon is read from the action under the key for the current icon size; disabled
		// buttons wrap it in a new DisabledIcon on each call.
		Icon icon = (Icon)currentAction.getValue(RibbonUtil.getActionKey(iconSize));
		
		if(icon != null && !isEnabled()) {
			icon = new DisabledIcon(icon);
		}
		
		return icon;
	}
	
	/**
	 * Mutates the shared overlay icon to overlayRatio of the base icon, e.g. 0.5 of a 32x32 icon
	 * gives 16x16; the base icon must exist, which paintComponent checks first.
	 */
	protected Icon getOverlayIcon() {
		if(overlayIcon != null) {
			Icon icon = getIcon();
			
			overlayIcon.setSize(new Dimension(
				(int)(icon.getIconWidth()*overlayRatio),
				(int)(icon.getIconHeight()*overlayRatio)));
		}
		
		return overlayIcon;
	}
	
	protected String getText() {
		return getName();
	}
	
	public Action getAction() {
		return currentAction;
	}
	
	/**
	 * Only Boolean.TRUE counts, so an absent value reads as not selected.
	 */
	static boolean isSelected(Action a) {
		return Boolean.TRUE.equals(a.getValue(Action.SELECTED_KEY));
	}
	
	static void setSelected(Action a, boolean selected) {
		if(a instanceof RibbonAction) {
			((RibbonAction)a).setSelected(selected);
		}
		else {
			a.putValue(Action.SELECTED_KEY, selected);
		}
	}
		
	/**
	 * Non-RibbonActions get no listener at all, so they never trigger popup opening or closing.
	 */
	static void addActionListener(Action a, ActionListener l) {
		if(a instanceof RibbonAction) {
			((RibbonAction)a).addActionListener(l);
		}
	}
	
	static void removeActionListener(Action a, ActionListener l) {
		if(a instanceof RibbonAction) {
			((RibbonAction)a).removeActionListener(l);
		}
	}
	
	protected class ButtonHandler extends MouseAdapter implements PropertyChangeListener, ActionListener {

		public void mouseMoved(MouseEvent e) {
			// Arms on motion when an enter was ignored, for example because the button was
			// disabled at that time and enabled afterwards.
			if(!armed) mouseEntered(e);
		}
		
		public void mouseEntered(MouseEvent e) {
			if(isEnabled()) {
				armed = true;
				invalidate();
				repaint();
			}
		}
		
		public void mouseExited(MouseEvent e)  {
			armed = false;
			invalidate();
			repaint();
		}

		public void mousePressed(MouseEvent e)  {
			if(isEnabled() && SwingUtilities.isLeftMouseButton(e)) {
				pressed = true;
				invalidate();
				repaint();
			}
		}
		
		/**
		 * pressed is cleared on every release, but the click only counts when released inside the
		 * component; dragging out cancels. Menu buttons never fire from here.
		 */
		public void mouseReleased(MouseEvent e)  {
			pressed = false;
			invalidate();
			repaint();
			
			if(!menuButton && isEnabled() && SwingUtilities.isLeftMouseButton(e)) {				
				Rectangle r = getBounds();
				
				// getBounds is in parent coordinates, so the origin is reset to test against the
				// event's local point.
				r.x = 0; r.y = 0;
				
				if(r.contains(e.getPoint())) {
					if(toolButton) {
						// The arrow area is a strip along the arrow edge: height 64, arrow 6, gap
						// 3, margin 3 gives a 12 px strip starting at y=52.
						if(arrowPosition == ArrowPosition.BOTTOM) {
							int h = r.height;
							r.height = arrowSize.height + iconTextGap + margin.bottom;
							r.y = h - r.height;
						}
						else {
							int w = r.width;
							r.width = arrowSize.width + iconTextGap + margin.right;
							r.x = w - r.width;
						}
						
						if(r.contains(e.getPoint())) {
							actionPerformed(null);
						}
						else {
							doIt();
						}
					}
					else if(actions != null && !switchButton) {
						actionPerformed(null);
					}
					else {
						doIt();
					}
				} 
			}
		}
		
		protected void doIt() {
			// The action is captured before switching, so the one shown at the click runs and the
			// display then moves on.
			Action action = currentAction;
			
			if(switchButton) switchButton();
			
			// The command falls back from ACTION_COMMAND_KEY to the action's name, then to the
			// button text.
			String cmd = (String) action.getValue(Action.ACTION_COMMAND_KEY);
			
			if(cmd == null || cmd.length() == 0) {
				cmd = (String) action.getValue(Action.NAME);
			}
			
			if(cmd == null || cmd.length() == 0) {
				cmd = getText();
			}
			
			action.actionPerformed(new ActionEvent(RibbonButtonComponent.this, 
				ActionEvent.ACTION_PERFORMED, cmd));
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			String pName = evt.getPropertyName();
			
			// The handler is registered only on the action given at construction, so its events
			// are acted on only while that action is current.
			if(evt.getSource().equals(currentAction)) {
				if("enabled".equals(pName)) {
					setEnabled((Boolean) evt.getNewValue());
				}
				else if("visible".equals(pName)) {
					setVisible((Boolean) evt.getNewValue());
				}
				else if(Action.SELECTED_KEY.equals(pName)) {
					invalidate();
					repaint();
				}
			}
		}

		/**
		 * A new popup is built on every call; pressed stays true while it is open, and the popup
		 * opens just below the button.
		 */
		public void actionPerformed(final ActionEvent e) {
			RibbonPopupMenu popup = new RibbonPopupMenu();
			
			if(actions != null) {
				if(staticAction && toolButton) {
					popup.add(actions.stream().filter(a -> a != currentAction).toArray());
				}
				else {
					popup.add(actions.toArray());	
				}
				
				popup.setIconSize(iconSize);
				
				PopupMenuHandler pmh = new PopupMenuHandler(popup);
				
				// The menu handler listens on every action so that choosing any of them closes the
				// popup.
				for(Action a : actions) {
					addActionListener(a, pmh);
				}
				
				pressed = true;
				
				popup.addPopupMenuListener(pmh);
				
				popup.show(RibbonButtonComponent.this, 0, getSize().height);
			}
		}
	}
	
	protected class ToggleButtonHandler extends RibbonButtonComponent.ButtonHandler {
		protected ToggleButtonHandler() {
			super();
		}
		
		protected void doIt() {		
			// Only for this case the action is executed when the action is
			// already selected but a deselection is possible
			RibbonActionGroup rag = (RibbonActionGroup) getAction().getValue("RibbonActionGroupKey");
			
			// The action runs and its selection flips afterwards, so it sees the old state; a
			// selected action in a group that disallows losing selection ignores the click.
			if(rag == null || !RibbonButtonComponent.isSelected(getAction()) || (rag != null && rag.isSelectionLostAllowed())) {
				super.doIt();
				RibbonButtonComponent.setSelected(getAction(), !RibbonButtonComponent.isSelected(getAction()));
			}
		}
	}

	private class PopupMenuHandler implements ActionListener, PopupMenuListener {
		private final RibbonPopupMenu popupMenu;

		public PopupMenuHandler(final RibbonPopupMenu popupMenu) {
			this.popupMenu = popupMenu;
		}
		
		/**
		 * Detaches from every action and releases the pressed look; it may run twice for one
		 * choice, once from the action and again from the popup hiding.
		 */
		private void removeActionListener() {
			for (Action a : actions) {
				RibbonButtonComponent.removeActionListener(a, this);
			}
			
			pressed = false;
			invalidate();
			repaint();
		}

		public void actionPerformed(final ActionEvent e) {
			// For non-static tool buttons the chosen action becomes current; the event source must
			// be a RibbonAction for the cast to succeed.
			if(toolButton && !staticAction) {
				currentAction = (RibbonAction) e.getSource();
			}

			removeActionListener();
			popupMenu.hide();
		}

		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		}
	
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			removeActionListener();
		}
	
		public void popupMenuCanceled(PopupMenuEvent e) {
			removeActionListener();
		}
	}
}
