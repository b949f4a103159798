package de.daldavik.core.ui.pane.tabbedpane;

import de.daldavik.core.util.ArrayUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs can be dragged to another place, within the pane or, when the
 * {@link DropAcceptor} allows it, into another TabbedPane. The order of the tabs and the selected
 * tab can be written to and read from a configuration string "{{key1,key2,...}{selectedIndex}}";
 * a tab's key is the client property {@link SplitTabbedPane#COMPONENT_KEY} of its component.
 */
public class TabbedPane extends JTabbedPane
{
	private static final long serialVersionUID = -3095268719633861257L;

	private boolean dragEnabled = false;
	private DropAcceptor dropAcceptor = null;
	private final Handler handler = new Handler();
	
	public TabbedPane(int tabPlacement,int tabLayoutPolicy)
	{
		super(tabPlacement,tabLayoutPolicy);
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,DnDConstants.ACTION_MOVE,handler);
		new DropTarget(this,DnDConstants.ACTION_MOVE,handler,true);
	}
	
	public void setDragEnabled(boolean b)
	{
		dragEnabled = b;
	}
	
	/**
	 * Without an acceptor only tabs of this pane can be dropped on it.
	 */
	public void setDropAcceptor(DropAcceptor dropAcceptor)
	{
		this.dropAcceptor = dropAcceptor;
	}
	
	public String getConfiguration()
	{
		StringBuilder keys = new StringBuilder();
		for(int i = 0;i < getTabCount();i++)
		{
			if(i > 0) keys.append(',');
			keys.append(getKeyAt(i));
		}
		return "{{" + keys + "}{" + getSelectedIndex() + "}}";
	}
	
	/**
	 * Puts the tabs in the order of the keys; tabs whose key is not listed follow them. Also
	 * accepts "{key1,key2,...}" without a selection.
	 */
	public void setConfiguration(String configuration)
	{
		String[] outer = ArrayUtil.toArray(configuration,'{','}');
		if(outer.length == 0) return;
		String[] parts = ArrayUtil.toArray(outer[0],'{','}');
		String keys = parts.length > 0 ? parts[0] : outer[0];
		int selectedIndex = -1;
		if(parts.length > 1)
		{
			try
			{
				selectedIndex = Integer.parseInt(parts[1].trim());
			}
			catch(NumberFormatException e)
			{
				// keeps the selection
			}
		}
		
		StringTokenizer st = new StringTokenizer(keys,",");
		int pos = 0;
		while(st.hasMoreTokens() && pos < getTabCount())
		{
			String key = st.nextToken().trim();
			for(int i = pos;i < getTabCount();i++)
			{
				if(key.equals(getKeyAt(i)))
				{
					if(i != pos) moveTab(this,i,pos);
					pos++;
					break;
				}
			}
		}
		if(selectedIndex >= 0 && selectedIndex < getTabCount())
		{
			setSelectedIndex(selectedIndex);
		}
	}
	
	private String getKeyAt(int index)
	{
		Object key = null;
		Component c = getComponentAt(index);
		if(c instanceof JComponent)
		{
			key = ((JComponent)c).getClientProperty(SplitTabbedPane.COMPONENT_KEY);
		}
		return key != null ? key.toString() : getTitleAt(index);
	}
	
	/**
	 * Takes the tab out of the source pane and inserts it here at targetIndex, counted after the
	 * removal.
	 */
	private void moveTab(TabbedPane source,int sourceIndex,int targetIndex)
	{
		Component component = source.getComponentAt(sourceIndex);
		String title = source.getTitleAt(sourceIndex);
		Icon icon = source.getIconAt(sourceIndex);
		String tip = source.getToolTipTextAt(sourceIndex);
		boolean enabled = source.isEnabledAt(sourceIndex);
		Component tabComponent = source.getTabComponentAt(sourceIndex);
		boolean selected = source.getSelectedIndex() == sourceIndex;
		
		source.removeTabAt(sourceIndex);
		insertTab(title,icon,component,tip,targetIndex);
		setEnabledAt(targetIndex,enabled);
		// a subclass may give every new tab its own tab component
		if(getTabComponentAt(targetIndex) == null && tabComponent != null)
		{
			setTabComponentAt(targetIndex,tabComponent);
		}
		if(selected || source != this)
		{
			if(enabled) setSelectedIndex(targetIndex);
		}
	}
	
	/**
	 * The index a tab dropped at the point goes to: before the tab under the point, or after it in
	 * its second half; behind the last tab elsewhere.
	 */
	private int dropIndex(Point p)
	{
		int index = indexAtLocation(p.x,p.y);
		if(index < 0) return getTabCount();
		Rectangle r = getBoundsAt(index);
		boolean after = (getTabPlacement() == LEFT || getTabPlacement() == RIGHT)
				? p.y > r.getCenterY() : p.x > r.getCenterX();
		return after ? index + 1 : index;
	}
	
	private static TabTransferData getTransferData(Transferable t)
	{
		Object data = null;
		if(t != null && t.isDataFlavorSupported(TabTransferable.DATAFLAVOR))
		{
			try
			{
				data = t.getTransferData(TabTransferable.DATAFLAVOR);
			}
			catch(Exception e)
			{
				data = null;
			}
		}
		return data instanceof TabTransferData ? (TabTransferData)data : null;
	}
	
	private boolean canDrop(TabTransferData data,Point p)
	{
		if(data == null) return false;
		if(dropAcceptor == null) return data.getTabbedPane() == this;
		return dropAcceptor.canDrop(data,data.getTabIndex(),this,p);
	}
	
	private class Handler extends DropTargetAdapter implements DragGestureListener
	{
		@Override // DragGestureListener
		public void dragGestureRecognized(DragGestureEvent dge)
		{
			if(dragEnabled)
			{
				Point p = dge.getDragOrigin();
				int index = indexAtLocation(p.x,p.y);
				if(index >= 0 && isEnabledAt(index))
				{
					try
					{
						dge.startDrag(DragSource.DefaultMoveDrop,new TabTransferable(TabbedPane.this,index));
					}
					catch(InvalidDnDOperationException e)
					{
						// another drag is still running
					}
				}
			}
		}
		
		@Override
		public void dragEnter(DropTargetDragEvent dtde)
		{
			dragOver(dtde);
		}
		
		@Override
		public void dragOver(DropTargetDragEvent dtde)
		{
			if(canDrop(getTransferData(dtde.getTransferable()),dtde.getLocation()))
			{
				dtde.acceptDrag(DnDConstants.ACTION_MOVE);
			}
			else
			{
				dtde.rejectDrag();
			}
		}
		
		@Override // DropTargetListener
		public void drop(DropTargetDropEvent dtde)
		{
			TabTransferData data = getTransferData(dtde.getTransferable());
			Point p = dtde.getLocation();
			if(canDrop(data,p))
			{
				dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				TabbedPane source = data.getTabbedPane();
				int sourceIndex = data.getTabIndex();
				int targetIndex = dropIndex(p);
				if(source == TabbedPane.this && sourceIndex < targetIndex) targetIndex--;
				if(source != TabbedPane.this || sourceIndex != targetIndex)
				{
					moveTab(source,sourceIndex,targetIndex);
				}
				dtde.dropComplete(true);
				if(dropAcceptor != null)
				{
					dropAcceptor.dropped(data,sourceIndex,TabbedPane.this,p);
				}
			}
			else
			{
				dtde.rejectDrop();
			}
		}
	}
}
