/*
 * Wraps a tabbed pane and tab index as JVM-local drag-and-drop data under a single custom flavor,
 * so a tab can be dragged between panes in one process.
 */
package de.daldavik.core.ui.pane.tabbedpane;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

class TabTransferable implements Transferable
{
	public static final DataFlavor DATAFLAVOR;
	
	static
	{
		// The javaJVMLocalObjectMimeType means the data object is handed over by reference inside
		// this JVM.
		DATAFLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType,"TabbedPane.Tabulator");
	}
	
	private TabTransferData transferData = null;
	
	public TabTransferable(TabbedPane tabbedPane,int tabIndex)
	{
		transferData = new TabTransferData(tabbedPane,tabIndex);
	}
	
	@Override // Transferable
	public Object getTransferData(DataFlavor flavor)
	{
		// Returns the same TabTransferData for any requested flavor, without checking it against
		// DATAFLAVOR.
		return transferData;
	}

	@Override // Transferable
	public DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor[] f = new DataFlavor[1];
		f[0] = DATAFLAVOR;
		return f;
	}
	
	@Override // Transferable
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(DATAFLAVOR);
	}

}
