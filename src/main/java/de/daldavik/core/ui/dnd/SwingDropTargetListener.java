package de.daldavik.core.ui.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Listener that checks accepted flavours, allowed actions and canDrop on each drag event. On drop
 * it passes the transferred data to handleDragAndDrop.
 */
public abstract class SwingDropTargetListener implements DropTargetListener {

	/**
	 * Bit mask of DnDConstants actions; move and copy by default.
	 */
	private int dndAction = DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY;
	protected Collection<DataFlavor> dataFlavors = null;

	/**
	 * 
	 * @param dataFlavor
	 *            der akzeptierte <code>DataFlavor</code>
	 */
	public SwingDropTargetListener(final DataFlavor dataFlavor) {
		dataFlavors = new ArrayList<DataFlavor>(1);
		dataFlavors.add(dataFlavor);
	}

	public SwingDropTargetListener(final Collection<DataFlavor> dataFlavors) {
		this.dataFlavors = dataFlavors;
	}

	/**
	 * Leaves dataFlavors null. A subclass must set it before any event, since
	 * isDataFlavorSupported iterates it.
	 */
	protected SwingDropTargetListener() {
	}

	/**
	 * Wird aufgerufen, wenn das vom Client akzeptierte <code>DataFlavor</code>
	 * tats&auml;chlich eingesetzt wird, das schwebende Objekt also in der Komponente
	 * "losgelassen" wird.
	 * 
	 * @param object
	 *            das schwebende Objekt
	 * @param dropAction
	 *            <code>DropAction</code>
	 * @param component
	 *            die aufrufende <code>Component</code>
	 * @param point
	 *            der <code>Point</code> innerhalb der Komponente
	 */
	abstract public void handleDragAndDrop(final Object object, final int dropAction, final Component component, final Point point);

	/**
	 * Wird gerufen, um festzustellen, ob das Ablegen des Objektes an der
	 * gegebenen Position innherhalb der Komponente erlaubt ist.
	 * 
	 * @param object
	 *            das schwebende Objekt
	 * @param dropAction
	 *            die Drop-Aktion
	 * @param component
	 *            das Ziel-<code>Component</code>
	 * @param point
	 *            der <code>Point</code> innerhalb des Komponente
	 * @return <code>true</code>, wenn das Ablegen erlaubt ist
	 */
	abstract public boolean canDrop(final Object object, final int dropAction, final Component component, final Point point);

	public int getActions() {
		return dndAction;
	}

	public void setActions(int dndAction) {
		this.dndAction = dndAction;
	}

	/**
	 * Ermittelt, ob ein beliebiger, vom Client (im Konstruktor) akzeptierter
	 * <code>DataFlavor</code> an der von der gegebenen Position unterst&uuml;tzt
	 * wird.
	 * 
	 * @param e
	 *            ein <code>DropTargetDragEvent</code> oder
	 *            <code>DropTargetDropEvent</code>
	 * @return einen bestimmten <code>DataFlavor</code> oder <code>null</code>
	 */
	protected DataFlavor getSupportedDataFlavor(DropTargetEvent e) {
		DataFlavor dfRet = null;
		// The first flavour in collection order that the event supports is chosen.
		for (DataFlavor df : dataFlavors) {
			if (isDataFlavorSuppported(e, df)) {
				dfRet = df;
				break;
			}
		}
		return dfRet;
	}

	/**
	 * Ermittelt, ob ein bestimmter, vom Client (im Konstruktor) akzeptierter
	 * <code>DataFlavor</code> an der von der gegebenen Position unterst&uuml;tzt
	 * wird.
	 * 
	 * @param event
	 *            ein <code>DropTargetDragEvent</code> oder
	 *            <code>DropTargetDropEvent</code>
	 * @param df
	 *            ein <code>DataFlavor</code>
	 * @return <code>true</code>, wenn der vom Client akzeptierte
	 *         <code>DataFlavor</code> an der von der gegebenen Position
	 *         unterst&uuml;tzt wird
	 */
	private boolean isDataFlavorSuppported(DropTargetEvent event, DataFlavor df) {
		boolean bRet = false;
		if (event instanceof DropTargetDragEvent) {
			bRet = ((DropTargetDragEvent) event).isDataFlavorSupported(df);
		} else if (event instanceof DropTargetDropEvent) {
			bRet = ((DropTargetDropEvent) event).isDataFlavorSupported(df);
		}
		return bRet;
	}

	/**
	 * Stellt fest, ob ein Drag ausgeführt werden kann.
	 * 
	 * @param e
	 *            <code>DropTargetDragEvent</code>
	 * @return <code>true</code>, wenn ein Drag akzeptiert wird
	 */
	protected boolean isDragOk(DropTargetDragEvent e) {
		boolean bRet = true;
		final DataFlavor ausgewaehlt = getSupportedDataFlavor(e);
		bRet = ausgewaehlt != null;
		if (bRet) {
			try {
				final Component component = ((DropTarget)(e.getSource())).getComponent();
				final Point location = e.getLocation();
				// The data is fetched on every drag event so canDrop can inspect it. Any failure
				// while fetching or checking rejects the drag.
				final Object data = e.getTransferable().getTransferData(ausgewaehlt);
				final int action = e.getDropAction();
				// Accepted only if the current drop action shares a bit with getActions and
				// canDrop agrees.
				bRet = ((e.getDropAction() & getActions()) != 0) && canDrop(data, action, component, location);
			}
			catch (Exception exc) {
				bRet = false;
			}
		}
		return bRet;
	}

	@Override
	public void dragEnter(DropTargetDragEvent e) {
		// Enter, over and action change all rerun the full check, because position and action can
		// differ between events.
		if (isDragOk(e)) {
			e.acceptDrag(e.getDropAction());
		} else {
			e.rejectDrag();
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		if (isDragOk(e)) {
			e.acceptDrag(e.getDropAction());
		} else {
			e.rejectDrag();
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
		if (isDragOk(e)) {
			e.acceptDrag(e.getDropAction());
		} else {
			e.rejectDrag();
		}
	}

	@Override
	public void dragExit(DropTargetEvent e) {
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		final DataFlavor ausgewaehlt = getSupportedDataFlavor(e);
		if (ausgewaehlt == null) {
			e.rejectDrop();
			return;
		}
		// At drop time the source actions, not the chosen drop action, are checked against
		// getActions.
		if ((e.getSourceActions() & getActions()) == 0) {
			e.rejectDrop();
			return;
		}

		// Eigentliche Daten holen
		Object data = null;
		try {
			// The drop must be accepted before getTransferData is called. A null result is turned
			// into an exception, so both end in dropComplete(false).
			e.acceptDrop(e.getDropAction());
			data = e.getTransferable().getTransferData(ausgewaehlt);
			if (data == null) {
				throw new NullPointerException();
			}
		} catch (final Throwable t) {
			e.dropComplete(false);
			return;
		}

		// An exception from handleDragAndDrop reports a failed drop instead of propagating.
		// Success is reported only after it returns normally.
		try {
			final Component component = ((DropTarget)(e.getSource())).getComponent();
			final Point location = e.getLocation();
			handleDragAndDrop(data, e.getDropAction(), component, location);
		} catch (final Throwable t) {
			e.dropComplete(false);
			return;
		}
		e.dropComplete(true);
	}

}
