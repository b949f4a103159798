/*
 * Shows a set of tabs spread over one or more tabbed panes placed side by side in a chain of
 * nested split panes, and addresses every tab by one global index that runs across the panes from
 * left to right. Public methods map a global index to a pane and a local index through getTabPane
 * and beginIndex, then delegate to that pane. Each tab carries small arrow buttons whose actions,
 * along with drops between panes, move tabs to a neighbouring pane and call reOrderTabPanes to
 * rebuild the split layout. getConfiguration and setConfiguration save and restore the tab order,
 * the selection and the split positions as a brace-delimited string.
 */
package de.daldavik.core.ui.pane.tabbedpane;

import de.daldavik.core.util.ArrayUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicButtonUI;

public class SplitTabbedPane extends JPanel {

	private static final long serialVersionUID = 7565583305845903736L;
	/**
	 * Not read anywhere in this class.
	 */
	public static final String COMPONENT_KEY =  SplitTabbedPane.class.getName() + "#componentKey";
	/**
	 * Client property key under which getTabPane stores the global index of the pane's first tab;
	 * beginIndex reads it back, so beginIndex is only valid right after getTabPane was called for
	 * the same index.
	 */
	public static final String CLIENTPROPERTY_BEGININDEX =  SplitTabbedPane.class.getName() + "#beginIndex";
	/**
	 * When false, reOrderTabPanes does nothing, so bulk moves can run without rebuilding the
	 * layout after each single tab move.
	 */
	private boolean reOrderTabPanes = true;
	private boolean splitEnabled = true;
	private boolean dragEnabled = true;
	/**
	 * Panes in left-to-right order; the global index of a tab is the sum of the tab counts of all
	 * panes before its pane plus its local index.
	 */
	private List<TabPane> tabbedPaneList = new ArrayList<>();
	/**
	 * Created lazily by addChangeListener; null means no listener was ever added.
	 */
	private List<ChangeListener> changeListener = null;
	/**
	 * One shared handler serves as change listener, arrow-button listener and drop acceptor for
	 * every pane.
	 */
	private Handler handler = new Handler();
	
	
	public SplitTabbedPane() {
		super(new BorderLayout());
	}
	
	/**
	 * JPanel's constructor calls updateUI before the fields are set, so the reorder is deferred
	 * and guarded against a list that is still null.
	 */
	public void updateUI() {
		super.updateUI();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(tabbedPaneList != null) { 
					reOrderTabPanes();
				}
			}
		});
		
	}
	
	/**
	 * Rebuilding right away merges all panes into one when splitting is turned off; turning it
	 * back on does not split them again.
	 */
	public void setSplitEnabled(boolean splitEnabled) {
		this.splitEnabled = splitEnabled;
		reOrderTabPanes();
	}
	
	public void setEnabledAt(int index, boolean enabled)  {
		TabPane tabPane = getTabPane(index);
		
		if(Objects.nonNull(tabPane)) {
			// Converts the global index to the pane's local index using the begin index that
			// getTabPane just stored.
			int idx = index - beginIndex(tabPane);
			if(tabPane.getSelectedIndex() == idx && !enabled) {
				boolean tpChanged = false;
				int i;
				// Before the selected tab is disabled, selection moves to the nearest enabled
				// tab before it, else after it. If there is none, selection stays.
				for(i = idx - 1; i >= 0; i--) {
					if(tabPane.isEnabledAt(i)) {
						tabPane.setSelectedIndex(i);
						tpChanged = true;
						break;
					}						
				}
				if(!tpChanged) {
					for(i = idx + 1; i < tabPane.getTabCount(); i++) {
						if(tabPane.isEnabledAt(i)) {
							tabPane.setSelectedIndex(i);
							break;
						}						
					}
				}				
			}
			// An index that matches no pane leaves everything unchanged.
			tabPane.setEnabledAt(idx, enabled);			
		}						
	}
		
	public boolean isEnabledAt(int index)  {
		TabPane tp = getTabPane(index);
		return tp.isEnabledAt(index - beginIndex(tp));		
	}
	
	/**
	 * Total over all panes, which is also one past the largest valid global index.
	 */
	public int getTabCount() {
		int idx = 0;
		for(TabPane tp: tabbedPaneList) {
			idx += tp.getTabCount();
		}
		return idx;
	}
	
	/**
	 * Returns the global index, e.g. with counts 3 and 2 a component at local index 1 in the
	 * second pane gives 3 + 1 = 4; -1 if no pane holds it.
	 */
	public int indexOfComponent(Component component) {
		int iRet = -1;
		int idx = 0;
		for(TabPane tp: tabbedPaneList) {
			int i = tp.indexOfComponent(component);
			if(i >= 0) {
				idx += i;
				iRet = idx;
				break;
			}
			idx += tp.getTabCount();
		}
		return iRet;
	}
	
	/**
	 * Returns null for an index outside 0 to getTabCount() - 1.
	 */
	public Component getComponentAt(int index) {
		Component comp = null;
		int idx = 0;
		for(TabPane tp: tabbedPaneList) {
			int i = tp.getTabCount();
			if(idx <= index && idx+i > index) {
				comp = tp.getComponentAt(index - idx);
				break;
			}
			idx += i;
		}
		return comp;
	}
	
	public void setDragEnabled(boolean b) 
	{
		dragEnabled = b;	
	}
	
	public boolean isDragEnabled() {
		return dragEnabled;
	}
		
	
	/**
	 * Finds the pane whose global range contains the index, e.g. counts 3 and 2 with index 4: the
	 * first range 0..2 misses, the second range 3..4 matches, and 3 is stored as its begin index.
	 * Returns null when no range matches.
	 */
	protected TabPane getTabPane(int index) {
		TabPane tabPane = null;
		int idx = 0;
		for(TabPane tp: tabbedPaneList) {
			int i = tp.getTabCount();
			if(idx <= index && idx+i > index) {
				tabPane = tp;
				tabPane.putClientProperty(CLIENTPROPERTY_BEGININDEX, idx);
				break;
			}
			idx += i;
		}
		return tabPane;
	}
		
	/**
	 * Compares titles with equals, so a null title in a pane would fail; returns the global index
	 * of the first match scanning panes left to right, or -1.
	 */
	public int indexOfTab(String title) {		
		int idx = 0;	
		int index = 0;
		boolean found = false;
		for(TabPane tp: tabbedPaneList) {
			for(int j = 0; j < tp.getTabCount(); j++) {
				if((tp.getTitleAt(j)).equals(title)) {
					found = true;
					idx += j;
					break;
				}
			}
			if(found) {
				index = idx;				
				break;
			}
			idx += tp.getTabCount();
		}
		if(!found) {
			index = -1;
		}
		return index;
	}
	
	/**
	 * Like the other index-based accessors, this has no null check and expects a valid global
	 * index.
	 */
	public String getTitleAt(int index) {		
		TabPane tabPane = getTabPane(index);
		return tabPane.getTitleAt(index - beginIndex(tabPane));
	}
	
	public void setTitleAt(int index, String title) {
		TabPane tabPane = getTabPane(index);
		tabPane.setTitleAt(index - beginIndex(tabPane), title);
	}

	public Icon getIconAt(int index) {		
		TabPane tabPane = getTabPane(index);
		return tabPane.getIconAt(index - beginIndex(tabPane));
	}
	
	public void setIconAt(int index, Icon icon) {			
		TabPane tabPane = getTabPane(index);
		tabPane.setIconAt(index - beginIndex(tabPane), icon);
	}	
		
	/**
	 * Returns one global index per pane, the selected tab of that pane offset by the tab counts of
	 * the panes before it.
	 */
	public int[] getSelectedIndex() {
		int[] idxs = new int[tabbedPaneList.size()];
		int idx = 0;
		for(int i = 0; i < idxs.length; i++) {
			TabPane tp = tabbedPaneList.get(i);
			idxs[i] = idx + tp.getSelectedIndex();
			idx += tp.getTabCount();
		}		
		return idxs;
	}
	
	public void setSelectedIndex(int index) {
		TabPane tabPane = getTabPane(index);
		int beginIndex = beginIndex(tabPane);
		tabPane.setSelectedIndex(index - beginIndex);
	}
	
	/**
	 * One entry per pane in left-to-right order.
	 */
	public Component[] getSelectedComponent() {
		Component[] idxs = new Component[tabbedPaneList.size()];
		for(int i = 0; i < idxs.length; i++) {
			TabPane tp = tabbedPaneList.get(i);
			idxs[i] = tp.getSelectedComponent();
		}
		return idxs;	
	}
	
	/**
	 * With a component that is not shown, indexOfComponent returns -1 and getTabPane then finds no
	 * pane.
	 */
	public void setSelectedComponent(Component component) {
		int idx = indexOfComponent(component);
		setSelectedIndex(idx);		
	}
	
	/**
	 * Each SplitIndex holds the global index of the first tab right of a divider and that
	 * divider's location, e.g. counts 3, 2, 4 give indices 3 and 5. The first pane needs no entry,
	 * hence size - 1 entries.
	 */
	public SplitIndex[] getSplitIndices() {				
		SplitIndex[] ranges = new SplitIndex[tabbedPaneList.size() - 1];
		int idx = tabbedPaneList.get(0).getTabCount();
		int[] divLoc = getDividerLocations();
		for(int i = 0; i < tabbedPaneList.size() - 1; i++) {
			TabPane tp = tabbedPaneList.get(i+1);
			ranges[i] = new SplitIndex(idx, divLoc[i]);
			idx += tp.getTabCount();
		}
		return ranges;
	}
	
	/**
	 * First gathers every tab into one pane, then for each split index moves tabs off the current
	 * pane to the right until it ends just before that index, e.g. five tabs and index 2 move tabs
	 * 2, 3, 4 in order into a new pane. Reordering is held back during the moves and run once at
	 * the end, after which the divider locations are applied.
	 */
	public void setSplitIndices(SplitIndex...indices) {
		reOrderTabPanes = false;
		TabPane tp = oneTabPane();
		int[] divLoc = new int[indices.length];
		int i = 0;
		int tc = 0;
		// Null entries are skipped and consume neither a pane nor a divider slot.
		for(SplitIndex splitIndex: indices) {	
			if(splitIndex != null) {
				tp = tabbedPaneList.get(i);
				// tc counts the tabs already assigned to panes on the left, so the index is
				// compared as a global index and converted to a local one for moveRight.
				while(tp.getTabCount()+tc > splitIndex.getIndex()) {
					moveRight(tp, splitIndex.getIndex()-tc);
				}
				tc += tp.getTabCount();
				divLoc[i++] = splitIndex.getDividerLocation();
			}
		}	
		reOrderTabPanes = true;
		reOrderTabPanes();	
		setDividerLocations(divLoc);
	}
	
	/**
	 * Moves the tabs of the second pane into the first one by one; moveLeft appends each at the
	 * end and drops the emptied pane from the list, so the loop ends with a single pane holding
	 * all tabs in their old order.
	 */
	private TabPane oneTabPane() {
		while(tabbedPaneList.size() > 1) {
			TabPane tp = tabbedPaneList.get(1);
			while(tp.getTabCount() > 0) {
				moveLeft(tp, 0);
			}
		}
		return tabbedPaneList.get(0);
	}
	
	/**
	 * Unboxing fails if getTabPane was never called for this pane, because the property is then
	 * unset.
	 */
	protected int beginIndex(TabPane tabPane) {
		return (Integer)tabPane.getClientProperty(CLIENTPROPERTY_BEGININDEX);
	}
		
	/**
	 * Builds "{" + every pane's own configuration + "}" followed, when there are splits, by
	 * "{index,location,...}"; the trailing comma is cut off, e.g. one split at 3 with divider 200
	 * ends in "{3,200}".
	 */
	public String getConfiguration() {
		String strRet = "";
		for(TabPane tp: tabbedPaneList) {
			strRet += tp.getConfiguration();
		}
		strRet = "{"+strRet+"}";
		SplitIndex[] sis = getSplitIndices();
		if(sis.length > 0) {
			strRet += "{";
		}
		for(SplitIndex si: sis) {
			strRet += si.getIndex() + "," + si.getDividerLocation() + ","; 
		}	
		// Without splits this cuts the closing brace that was just added and puts it back, leaving
		// "{...}" unchanged.
		strRet = strRet.substring(0, strRet.length()-1) + "}";
		return strRet;
	}
	
	/**
	 * Reads the format written by getConfiguration: the first part lists each pane's keys and
	 * optional selected index, the second part the split pairs.
	 */
	public void setConfiguration(String configuration) {
		String[] ss = ArrayUtil.toArray(configuration, '{', '}');
		String[] tt = ArrayUtil.toArray(ss[0], '{', '}');
		reOrderTabPanes = false;
		TabPane tp = oneTabPane();				
		int[] selIdx = new int[tt.length];
		String keys = "";		
		int i = 0;
		// For each pane part, the first element holds the keys and an optional second element the
		// selected index; a missing or unparsable index falls back to 0.
		for(String t: tt) {
			String[] t_ = ArrayUtil.toArray(t, '{', '}');
			keys += t_[0] + ",";
			if(t_.length > 1) {
				int idx = 0;
				try {
					idx = Integer.parseInt(t_[1]);
				}
				catch(NumberFormatException e) {					
				}
				selIdx[i] = idx;
			}
			else {
				selIdx[i] = 0;
			}
			i++;				
		}
		keys = keys.substring(0, keys.length()-1);
		// All keys, joined with commas, are applied to the single pane that now holds every tab,
		// so the order is restored before splitting again.
		tp.setConfiguration("{"+keys+"}");		
		SplitIndex[] divLoc = null;		
		if(ss.length > 1) {
			// The split part is split on commas and spaces into index and divider-location pairs;
			// an odd token count cannot form pairs.
			StringTokenizer st = new StringTokenizer(ss[1], ", ", false);
			int ct = st.countTokens();		
			if(ct % 2 != 0) {
				// The layout is rebuilt before throwing so the component is not left with
				// reordering switched off.
				reOrderTabPanes = true;
				reOrderTabPanes();
				throw new RuntimeException("SplitTabbedPane.setConfiguration(String): wrong split indices.");
			}
			divLoc = new SplitIndex[ct/2];		
			i = 0;
			while(st.hasMoreTokens()) {								
				try {
					String s1 = st.nextToken();
					String s2 = st.nextToken();
					int i1 = Integer.parseInt(s1);
					int i2 = Integer.parseInt(s2);
					divLoc[i++] = new SplitIndex(i1, i2);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}	
		}
		reOrderTabPanes = true;
		reOrderTabPanes();	
		if(divLoc != null) {
			setSplitIndices(divLoc);
		}
		
		// Selections are applied after splitting because each index is local to its pane; an index
		// past the pane's end becomes 0.
		for(i = 0; i < tabbedPaneList.size() && i < selIdx.length; i++) {
			tp = tabbedPaneList.get(i);
			if(selIdx[i] >= tp.getTabCount()) {
				selIdx[i] = 0;
			}
			tp.setSelectedIndex(selIdx[i]);
		}
	}
	
			
	public void removeTab(Component component) {
		int idx = indexOfComponent(component);
		if(idx >= 0) {
			removeTab(idx);
		}
	}
	
	/**
	 * A pane left empty is dropped by the reorder, since the overridden removeAll keeps only panes
	 * that hold tabs.
	 */
	public void removeTab(int index) {
		TabPane tabPane = getTabPane(index);
		int beginIndex = beginIndex(tabPane);
		tabPane.remove(index - beginIndex);
		if(tabPane.getTabCount() == 0) {
			reOrderTabPanes();
		}
	}
	
	public void addTab(String name, Component component, int index) {
		addTab(name, null, component, index);
	}

	public void addTab(String name, Icon icon, Component component, int index) {
		addTab(name, icon, component, null, index);
	}
	
	/**
	 * An index with no matching pane, including one equal to getTabCount(), appends the tab to the
	 * last pane instead of inserting it.
	 */
	public void addTab(String name, Icon icon, Component component, String toolTip, int index) {
		TabPane tabPane = getTabPane(index);
		if(tabPane == null) {
			addTab(name, icon, component, toolTip);
		}
		else {
			int beginIndex = beginIndex(tabPane);
			tabPane.insertTab(name, icon, component, toolTip, index-beginIndex);
		}
	}
	
	public void addTab(String name, Component component) {
		addTab(name, null, component);
	}
	
	public void addTab(String name, Icon icon, Component component) {
		addTab(name, icon, component, null);
	}

	/**
	 * New tabs go to the last pane; only creating the very first pane needs a layout rebuild so
	 * that it gets added to this panel.
	 */
	public void addTab(String name, Icon icon, Component component, String toolTip) {
		TabPane tabPane;
		boolean b = false;
		if(tabbedPaneList.size() == 0) {
			tabPane = createTabPane();
			tabbedPaneList.add(tabPane);
			b = true;
		}
		else {
			tabPane = tabbedPaneList.get(tabbedPaneList.size()-1);
		}
		tabPane.addTab(name, icon, component, toolTip);
		if(b) {
			reOrderTabPanes();
		}
	}
	
	/**
	 * Besides removing the child components, discards empty panes and detaches the handler from
	 * them; panes that hold tabs and their tabs are kept. reOrderTabPanes relies on this to prune
	 * panes emptied by moves.
	 */
	public void removeAll() {
		super.removeAll();
		TabPane[] tps = tabbedPaneList.toArray(new TabPane[tabbedPaneList.size()]);
		List<TabPane> ltps = new ArrayList<>(); 
		for(TabPane tp: tps) {
			if(tp != null) { 
				if(tp.getTabCount() > 0) {
					ltps.add(tp);
				}
				else {
					destroyTabPane(tp);
				}
			}
		}
		tabbedPaneList = ltps;
	}
		
	
	/**
	 * In split mode, builds a right-nested chain: each non-empty pane except the last becomes the
	 * left side of a new split pane that is the right side of the previous one, e.g. panes A, B, C
	 * give Split(A, Split(B, C)). Divider locations are read before removeAll and restored along
	 * the same chain.
	 */
	private void reOrderTabPanes() {
		if(reOrderTabPanes) {
			if(splitEnabled) {
				int[] divLocs = getDividerLocations();
				removeAll();			
				JComponent c = null;
				JSplitPane split = null;		
				for(int i = 0; i < tabbedPaneList.size()-1; i++) {
					JTabbedPane tabPane = tabbedPaneList.get(i);
					if(tabPane.getTabCount() > 0) {
						JSplitPane sp = new SplitPane();
						sp.setLeftComponent(tabPane);
						if(split != null) {
							split.setRightComponent(sp);
						}
						else {			
							c = sp;
						}
						split = sp;			
					}			
				}
				if(split != null) {
					split.setRightComponent(tabbedPaneList.get(tabbedPaneList.size()-1));	
				}
				else {
					c = tabbedPaneList.size() > 0 ? tabbedPaneList.get(0) : null;
				}
				if(c != null) {
					// The class name as constraint makes the overridden add place the component in
					// the centre instead of treating it as a tab title.
					add(c, SplitTabbedPane.class.getName());
				}
				setDividerLocations(divLocs);
			}
			else {
				removeAll();
				if(tabbedPaneList.size() > 1) {
					List<JComponent> components = new ArrayList<>();
					for(JTabbedPane tp: tabbedPaneList) {
						for(int i = 0; i < tp.getTabCount(); i++) {
							JComponent c = (JComponent)tp.getComponentAt(i);
							components.add(c);
							c.putClientProperty(SplitTabbedPane.class.getName() + "#TabName", tp.getTitleAt(i));
							c.putClientProperty(SplitTabbedPane.class.getName() + "#TabIcon", tp.getIconAt(i));
							c.putClientProperty(SplitTabbedPane.class.getName() + "#TabTT", tp.getToolTipTextAt(i));
						}
					}
					tabbedPaneList.clear();
					TabPane tp = createTabPane();
					for(JComponent c: components) {
						String name = (String)c.getClientProperty(SplitTabbedPane.class.getName() + "#TabName");
						Icon icon = (Icon)c.getClientProperty(SplitTabbedPane.class.getName() + "#TabIcon");
						String tt = (String)c.getClientProperty(SplitTabbedPane.class.getName() + "#TabTT");
						tp.addTab(name, icon, c, tt);
					}
					tabbedPaneList.add(tp);
				}
				if(tabbedPaneList.size() == 1) {
					add(tabbedPaneList.get(0), SplitTabbedPane.class.getName());
				}
			}
			revalidate();
			repaint();	
		}
	}
	
	/**
	 * Follows the right components down the chain of split panes, collecting one location per
	 * divider from left to right.
	 */
	private int[] getDividerLocations() {
		List<Integer> divLocs	= new ArrayList<>();
		Component c = getComponentCount() > 0 ? getComponent(0): null;
		while(c != null) {
			if(c instanceof JSplitPane) {
				JSplitPane sp = (JSplitPane)c;
				divLocs.add(sp.getDividerLocation());
				c = sp.getRightComponent();
			}
			else {
				c = null;
			}
		}
		int[] dl = new int[divLocs.size()];
		for(int i = 0; i < dl.length; i++) {
			dl[i] = divLocs.get(i);
		}
		return dl;
	}
	
	/**
	 * Extra locations are ignored and missing ones leave the remaining dividers as they are.
	 */
	private void setDividerLocations(int[] divLocs) {
		Component c = getComponentCount() > 0 ? getComponent(0): null;
		int i = 0;
		
		while(c != null) {
			if(c instanceof JSplitPane) {			
				if(i < divLocs.length) {
					JSplitPane sp = (JSplitPane)c;				
					sp.setDividerLocation(divLocs[i++]);
					c = sp.getRightComponent();
				}
				else {
					c = null;
				}
			}
			else {
				c = null;
			}
		}
	}

	/**
	 * Moves one tab to the end of the next pane to the right, creating that pane when the tab
	 * comes from the last one; title, icon, tooltip and enabled state go with it. An enabled tab
	 * is selected in its new pane, and a source pane left empty leaves the list.
	 */
	private void moveRight(TabPane tabPane, int index) {
		int oldTabPaneIdx = tabbedPaneList.indexOf(tabPane);
		if(oldTabPaneIdx < tabbedPaneList.size()) {
			Component component = tabPane.getComponentAt(index);
			String title = tabPane.getTitleAt(index);
			Icon icon = tabPane.getIconAt(index);
			String tt = tabPane.getToolTipTextAt(index);
			boolean enabled = tabPane.isEnabledAt(index);
			tabPane.remove(index);		
			if(tabbedPaneList.size() <= oldTabPaneIdx+1) {
				TabPane tp = createTabPane();
				tabbedPaneList.add(tp);
				tp.addTab(title, icon, component, tt);		
				tp.setEnabledAt(tp.indexOfComponent(component), enabled);
			}
			else {
				TabPane tp = tabbedPaneList.get(oldTabPaneIdx+1);
				tp.addTab(title, icon, component, tt);
				if(enabled) {
					tp.setSelectedIndex(tp.getTabCount()-1);				
				}
				else {
					tp.setEnabledAt(tp.indexOfComponent(component), false);
				}
			}
			if(tabPane.getTabCount() == 0) {
				tabbedPaneList.remove(tabPane);
			}
			reOrderTabPanes();				
		}
	}
		
	/**
	 * A lone tab in the first pane cannot move left, since that would just recreate the same
	 * layout; moving any other tab out of the first pane creates a new pane at the front.
	 */
	private void moveLeft(TabPane tabPane, int index) {
		int oldTabPaneIdx = tabbedPaneList.indexOf(tabPane);
		
		if(oldTabPaneIdx > 0 || (oldTabPaneIdx == 0 && tabbedPaneList.get(0).getTabCount() > 1)) {
			Component component = tabPane.getComponentAt(index);
			String title = tabPane.getTitleAt(index);
			Icon icon = tabPane.getIconAt(index);
			String tt = tabPane.getToolTipTextAt(index);
			boolean enabled = tabPane.isEnabledAt(index);
			tabPane.remove(index);
			if(oldTabPaneIdx > 0) {
				TabPane tp = tabbedPaneList.get(oldTabPaneIdx-1);
				tp.addTab(title, icon, component, tt);
				if(enabled) {
					tp.setSelectedIndex(tp.getTabCount()-1);				
				}
				else {
					tp.setEnabledAt(tp.indexOfComponent(component), false);
				}
			}
			else { // oldTabPaneIdx == 0 && tabbedPaneList.get(0).getTabCount() > 1 
				TabPane tp = createTabPane();
				tabbedPaneList.add(0, tp);
				tp.addTab(title, icon, component, tt);		
				tp.setEnabledAt(tp.indexOfComponent(component), enabled);
			}
			if(tabPane.getTabCount() == 0) {
				tabbedPaneList.remove(tabPane);
			}
			reOrderTabPanes();			
		}
	}
	
	
	/**
	 * Every pane is wired to the shared handler; destroyTabPane undoes exactly these two
	 * registrations.
	 */
	private TabPane createTabPane() {
		TabPane tp = new TabPane();
		tp.setDropAcceptor(handler);
		tp.addChangeListener(handler);
		return tp;
	}
	
	private void destroyTabPane(TabPane tp) {
		tp.setDropAcceptor(null);
		tp.removeChangeListener(handler);
	}
	
	/**
	 * Duplicate listeners are ignored.
	 */
	public void addChangeListener(ChangeListener l) {
		if(changeListener == null) {
			changeListener = new ArrayList<>();
		}
		if(!changeListener.contains(l)) {
			changeListener.add(l);
		}		
	}
	
	public void removeChangeListener(ChangeListener l) {
		if(changeListener != null) {
			changeListener.remove(l);
		}		
	}
	
	
	/**
	 * Dispatches over a copy so listeners may add or remove listeners while being notified; the
	 * event carries the pane as source and that pane's selected component.
	 */
	protected void fireChangeEvent(JTabbedPane tabbedPane) {
		if(changeListener != null) {
			ChangeListener[] ls = changeListener.toArray(new ChangeListener[changeListener.size()]);
			ChangeEvent e = new SplitTabbedPaneChangeEvent(tabbedPane, tabbedPane.getSelectedComponent());
			for(ChangeListener l: ls) {
				l.stateChanged(e);
			}
		}		
	}
	

	@Override
	public void add(Component comp, Object constraints) {		
		// Any other string constraint is taken as a tab title, so external code adds tabs rather
		// than raw children.
		if(SplitTabbedPane.class.getName().equals(constraints.toString())) {
			super.add(comp, BorderLayout.CENTER);
		}
		else if(constraints instanceof String) {
			addTab((String)constraints, comp);
		}
		else {
			throw new IllegalArgumentException(SplitTabbedPane.class.getName() + ".add(Component, Object): Use addTab(...) to add Components.");
		}
	}

	@Override
	public Component add(Component comp) {
		throw new IllegalArgumentException(SplitTabbedPane.class.getName() + ".add(Component): Use addTab(...) to add Components.");
	}

	@Override
	public Component add(Component comp, int index) {
		throw new IllegalArgumentException(SplitTabbedPane.class.getName() + ".add(Component, int): Use addTab(...) to add Components.");
	}

	@Override
	public void add(Component comp, Object constraints, int index) {
		if(constraints instanceof String) {
			addTab((String)constraints, comp, index);
		}
		else {
			throw new IllegalArgumentException(SplitTabbedPane.class.getName() + ".add(Component, Object, int): Use addTab(...) to add Components.");
		}
	}
	
	@Override
	public synchronized void add(PopupMenu popup) {
		throw new IllegalArgumentException(SplitTabbedPane.class.getName() + ".add(PopupMenu): Use addTab\"...\" to add Components.");
	}

	/**
	 * Treats the name as a tab title.
	 */
	@Override
	public Component add(String name, Component comp) {
		addTab(name, comp);
		return comp;
	}
	
	
	
	private class Handler implements ChangeListener, ActionListener, DropAcceptor {
				
		@Override
		public void stateChanged(ChangeEvent e) {
			fireChangeEvent((JTabbedPane)e.getSource());			
		}

		/**
		 * The source is the ButtonTabComponent, set by TabButton.fireActionPerformed, so the pane
		 * and tab are found by matching tab components.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if(splitEnabled) {
				TabPane tabPane = null;
				int tabIdx = -1;
				for(TabPane tp: tabbedPaneList) {
					tabIdx = tp.indexOfTabComponent((Component)e.getSource());
					if(tabIdx >= 0) {
						tabPane = tp;
						break;
					}
				}	
				if(tabPane != null && tabIdx != -1) {
					String action = e.getActionCommand();
					if("moveRight".equals(action)) {
						moveRight(tabPane, tabIdx);
						return;
					}
					if("moveLeft".equals(action)) {
						moveLeft(tabPane, tabIdx);
						return;
					}			
				}		
				return;			
			}
			
		}

		/**
		 * Accepts a dragged tab only when it stays in its own pane or moves between two panes of
		 * this component.
		 */
		@Override
		public boolean canDrop(Object data, int sourceIndex, Component component, Point location) {
			boolean bRet = false;
			if(data instanceof TabTransferData && component instanceof TabbedPane) {
				TabbedPane sourceTp = ((TabTransferData)data).getTabbedPane();			
				TabbedPane targetTp = (TabbedPane)component;
				bRet = sourceTp == targetTp;
				if(!bRet) {
					int idx = tabbedPaneList.indexOf(sourceTp);				
					if(idx >= 0) {
						bRet = tabbedPaneList.indexOf(targetTp) >= 0;
					}
				}
			}
			return bRet;
		}

		/**
		 * Rebuilding after a drop removes a pane the drop left empty.
		 */
		@Override
		public void dropped(Object data, int sourceIndex, Component component, Point location) {
			reOrderTabPanes();									
		}
		
	}
	
	/**
	 * Every insert, including those made through addTab, gets a tab component with the arrow
	 * buttons, so each tab can be moved from its header.
	 */
	private class TabPane  extends TabbedPane {
		
		private static final long serialVersionUID = 6525804092789486108L;

		public TabPane() {
			super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
			// The drag setting is copied once at creation; later calls to setDragEnabled affect
			// only panes created afterwards.
			setDragEnabled(SplitTabbedPane.this.isDragEnabled());
			setFocusable(false);
		}
		
		@Override
		public void insertTab(String title, Icon icon, Component component, String tip, int index) {
			super.insertTab(title, icon, component, tip, index);
			setTabComponentAt(index, new ButtonTabComponent(SplitTabbedPane.this.handler));
		}
		
		/**
		 * Tab header with a label that mirrors the tab's title and icon, plus left and right arrow
		 * buttons that exist only if splitting was enabled when the header was built.
		 */
		private class ButtonTabComponent extends JPanel {
			private static final long serialVersionUID = -7474449109600493871L;

			ButtonTabComponent(ActionListener actionListener) {
		        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		        setOpaque(false);
		        
		        JLabel label = new Label();
		        add(label);
		        
		        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		        if(splitEnabled) {		        
		        	JButton button = new TabButton(actionListener, "moveLeft", null, null);
		        	add(button);
		        	button = new TabButton(actionListener, "moveRight", null, null);
		        	add(button);
		        }
		        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));		        
		    }		  
			
			/**
			 * Small arrow button, 8 by 13 pixels, with a BasicButtonUI and no painted content area
			 * or border.
			 */
			private class TabButton extends JButton {
				private static final long serialVersionUID = 1916184925728521325L;

				public TabButton(ActionListener actionListener, String actionCommand, Icon icon, Icon rollOverIcon) {
					this(actionListener, icon, rollOverIcon);
					setActionCommand(actionCommand);					
				}
				
				public TabButton(ActionListener actionListener, Icon icon, Icon rollOverIcon) {					
					int height = 13;
					int width = 8;
					setPreferredSize(new Dimension(width, height));					
					setUI(new BasicButtonUI());					
					setContentAreaFilled(false);					
					setFocusable(false);					
					setBorder(BorderFactory.createEtchedBorder());					
					setBorderPainted(false);					
					setRolloverEnabled(true);									
					addActionListener(actionListener);		
				}			
							
				/**
				 * Left empty so disabling the tab does not disable its arrow buttons.
				 */
				@Override
				public void setEnabled(boolean b) {							
				}
				
				/**
				 * Left empty so a look-and-feel change cannot replace the BasicButtonUI set in the
				 * constructor.
				 */
				@Override
				public void updateUI() {					
				}

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					Graphics2D g2 = (Graphics2D)g.create();
					// A pressed button paints its contents one pixel down and right.
					if (getModel().isPressed()) {
						g2.translate(1, 1);
					}

					Icon icon = getIcon();
					if(icon != null) {
						Icon rollOverIcon = getRolloverIcon();
						if(rollOverIcon == null) {
							rollOverIcon = icon;
						}		
						if(getModel().isRollover()) {
							rollOverIcon.paintIcon(this, g2, 1, 1);
						}
						else {
							icon.paintIcon(this, g2, 1, 1);
						}
					}
					else {
						g2.setStroke(new BasicStroke(2));
						g2.setColor(Color.DARK_GRAY.brighter().brighter());
						if(getModel().isRollover()) {
							g2.setColor(Color.BLACK);
						}
										
						String action = getActionCommand();
						if("moveLeft".equals(action)) {
							paintLeftIcon(g2);							
						}
						else if("moveRight".equals(action)) {
							paintRightIcon(g2);
						}
					}							
					g2.dispose();			
				}
				
				/**
				 * Fills a left-pointing triangle with a one-pixel inset; at 8 by 13 the points are
				 * (6,1), (6,11) and (1,6).
				 */
				private void paintLeftIcon(Graphics g) {
					int delta = 1;
					
					int[] x = new int[] {getWidth()-delta-1, getWidth()-delta-1, delta};
					int[] y = new int[] {delta, getHeight()-delta-1, getHeight()/2};
					
					 g.fillPolygon(x, y, 3);
			    }

				/**
				 * Fills a right-pointing triangle; at 8 by 13 the points are (1,1), (6,6) and
				 * (1,11).
				 */
				private void paintRightIcon(Graphics g) {
					int delta = 1;
					
					int[] x = new int[] {delta, getWidth()-delta-1, delta};
					int[] y = new int[] {delta, getHeight()/2, getHeight()-delta-1};
					
					 g.fillPolygon(x, y, 3);
			    }
				
				/**
				 * Re-fires with the header panel as source so the handler can find the tab through
				 * indexOfTabComponent; the listener array holds class-and-listener pairs and is
				 * walked from the end, building the event once.
				 */
				@Override
				protected void fireActionPerformed(ActionEvent ev) {        
					ev.setSource(ButtonTabComponent.this);
					Object[] listeners = listenerList.getListenerList();
					ActionEvent e =  null;
									
					for(int i = listeners.length-2; i >= 0; i -= 2) {
					 	if(listeners[i]==ActionListener.class) {
					 		if(e == null) {
					 			String actionCommand = ev.getActionCommand();
					 			if(actionCommand == null) {
					 				actionCommand = getActionCommand();
					 			}
					 			e = new ActionEvent(ButtonTabComponent.this, ActionEvent.ACTION_FIRST, actionCommand, ev.getWhen(), ev.getModifiers());
					 		}
					 		((ActionListener)listeners[i+1]).actionPerformed(e);				 		
					 	}
					}
				}						
			}
			
			private class Label extends JLabel {
				private static final long serialVersionUID = -2471585972024547013L;
				
				/**
				 * Reads the title live from the nearest enclosing tabbed pane, so title changes
				 * show without updating the label; gives "" when the header is not a tab component
				 * there and null when no tabbed pane encloses it.
				 */
				public String getText() {
					String txt = null;
		            Component parent = getParent();
		            while(parent != null) {
		            	if(parent instanceof JTabbedPane) {
		            		JTabbedPane pane = (JTabbedPane)parent;
		            		int i = pane.indexOfTabComponent(ButtonTabComponent.this);
		            		if (i != -1) {
		            			txt = pane.getTitleAt(i);		                
		            		}
		            		else {
		            			txt = "";
		            		}
		                parent = null;
		            	}
		            	else {
		            		parent = parent.getParent();
		            	}
		            }
					return txt;
				}
				
				@Override
				public Icon getIcon() {
					Icon icon = null;
		            Component parent = getParent();
		            while(parent != null) {
		            	if(parent instanceof JTabbedPane) {
		            		JTabbedPane pane = (JTabbedPane)parent;
		            		int i = pane.indexOfTabComponent(ButtonTabComponent.this);
		            		if (i != -1) {
		            			icon = pane.getIconAt(i);		                
		            		}
		            		else {
		            			icon = null;
		            		}
		                parent = null;
		            	}
		            	else {
		            		parent = parent.getParent();
		            	}
		            }
					return icon;
				}
			}
		}
	}
	
	private class SplitPane extends JSplitPane {
		
		private static final long serialVersionUID = 6670441697317754089L;

		public SplitPane() {
			super();
			setBorder(BorderFactory.createEmptyBorder());
		}
		
		protected void paintChildren(Graphics g) {
			// align the left component below the highest tab row of all tab panes
			int height = 0;
			for(JTabbedPane tp: tabbedPaneList) {
				for(int i = 0; i < tp.getTabCount(); i++) {
					Rectangle r = tp.getBoundsAt(i);
					// Tabs without bounds are left out of the height.
					if(r != null) {
						height = Math.max(height, r.height+r.y);
					}
				}
			}
			// Component 0 is taken as the left side of the split pane.
			Component c = getComponent(0);
			Rectangle r = c.getBounds();
			r.y = height;
			c.setBounds(r);
			super.paintChildren(g);
		}
	}
	
	/**
	 * Change event that also carries the selected component of the pane whose selection changed.
	 */
	public static class SplitTabbedPaneChangeEvent extends ChangeEvent {

		private static final long serialVersionUID = -2194596516519212017L;	
		private final Component component;
		
		public SplitTabbedPaneChangeEvent(Object source, Component component) {
			super(source);
			this.component = component;
		}
		
		public Component getComponent() {
			return component;
		}
	}
	
	/**
	 * Global index of the first tab right of a divider, paired with that divider's location.
	 */
	public static class SplitIndex {
		private int index;
		private int dividerLocation;
		
		public SplitIndex(int index, int dividerLocation) {
			this.index = index;
			this.dividerLocation = dividerLocation;
		}
		
		public int getIndex() {
			return index;
		}
		
		public int getDividerLocation() {
			return dividerLocation;
		}
	}
	
}
