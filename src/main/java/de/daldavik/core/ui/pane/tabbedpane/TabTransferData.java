package de.daldavik.core.ui.pane.tabbedpane;

/**
 * What a tab drag carries: the tabbed pane the tab is dragged from and the tab's index there.
 */
class TabTransferData
{
	private final TabbedPane tabbedPane;
	private final int tabIndex;
	
	public TabTransferData(TabbedPane tabbedPane,int tabIndex)
	{
		this.tabbedPane = tabbedPane;
		this.tabIndex = tabIndex;
	}
	
	public TabbedPane getTabbedPane()
	{
		return tabbedPane;
	}
	
	public int getTabIndex()
	{
		return tabIndex;
	}
}
