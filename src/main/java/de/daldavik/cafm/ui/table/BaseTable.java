package de.daldavik.cafm.ui.table;

import de.daldavik.core.ui.popup.PopupSupporting;
import de.daldavik.core.ui.popup.support.PopupSupport;
import de.daldavik.lang.ctrl.table.GridConstraint;
import de.daldavik.lang.ctrl.table.VetoableListSelectionModel;

import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * <code>BaseTable</code> enhances the standard JTable
 * with a <code>VetoableListSelectionModel</code> and the handling of a "pincel".
 *
 */
public class BaseTable extends JTable implements PopupSupporting {

	private static final long serialVersionUID = -1123002968709090451L;
	/**
	 * By default, editing with the mouse needs a double click.
	 */
	private int clickCountToEdit = 2;
	private PopupSupport popupSupport;
	
	/**
	 * Konstruktor für die Tabelle ohne Datenmodell (optional).
	 */
	public BaseTable() {
		// JTable replaces a null model with its default model.
		this(null);
	}
	
	public BaseTable(final TableModel tableModel) {
		super(tableModel);
		// Runs after the JTable constructor and replaces its default selection model.
		// createListSelectionModel is therefore called before subclass fields are initialized.
		baseTableInit();
	}
	
	/**
	 * Die Tabelle wird um ein <code>VetoableListSelectionModel</code> erweitert.
	 * Ferner wird eine auf den Präfix "JTable" bezogene Property auf <code>false</code> gesetzt.
	 */
	private void baseTableInit() {
		setSelectionModel(createListSelectionModel());
		// Typing in a cell no longer starts an edit. Keyboard editing then needs an explicit edit
		// action such as F2.
		putClientProperty("JTable.autoStartsEdit", false);
	}

	/**
	 * Wird im Konstruktor aufgerufen und liefert standardmäßig 
	 * neue Instanz von <code>VetoableListSelectionModel</code>.
	 * @return Eine Instanz von <code>VetoableListSelectionModel</code>, muss
	 * nicht über das Interface <code>ListSelectionModel</code> hinausgehen.
	 * @see #BaseTable()
	 * @see VetoableListSelectionModel
	 */
	protected ListSelectionModel createListSelectionModel() {
		return new VetoableListSelectionModel();		
	}
	
	/**
	 * Der notwendige Dopplelklick ist eine Voraussetzung für die Zellen
	 * editierung. Die Abfrage hängt vom Tabelleninhalt und umwelt ab,
	 * insofern gehört die Entscheidung in nachfolgenden Erben und dies ist dann
	 * in der Methode <code>isPreconditionToEdit(MouseEvent)</code>
	 * zu implementieren.
	 * @param clickCountToEdit Anzahl notwendiger Mausklicks. 
	 */
	public void setClickCountToEdit(final int clickCountToEdit) {
		this.clickCountToEdit = clickCountToEdit;
	}
	
	/**
	 * Liefert die Anzahl der Mausklicks, die zum Editieren notwendig sind.
	 * @return Anzahl notwendiger Mausklicks.
	 * @see #isPreconditionToEdit(MouseEvent)
	 */
	public int getClickCountToEdit() {
		return clickCountToEdit;
	}
	
	/**
	 * Liefert <code>true</code> wenn das Editieren startet werden kann.
	 * Das Editieren wird erst gestartet, wenn die Anzahl der Mausklicks
	 * mit dem Wert in clickCountToEdit übereinstimmt,
	 * default ist zweimal linke Maustaste.
	 */
	@Override
	public boolean editCellAt(int row, int column, EventObject evt) {
		// Only mouse events are gated. Key events, and a null event from programmatic calls, go
		// straight to JTable.
		if(evt instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent) evt;
			if(isPreconditionToEdit(mouseEvent)) {
				return super.editCellAt(row, column, evt);
			} else {
				return false;
			}
		} else {
			return super.editCellAt(row, column, evt);
		}
	}
	
	/**
	 * Liefert true, wenn linke Maustaste mit Anzahl Mausklicks, die ein Editieren vorausgesetzt, betätigt wurde.
	 * Dieses Ereignis wird implizit durch Aufruf von editCellAt ausgelöst,
	 * muss aber auch als Vorraussetzung für einen potenziellen Mausklick gelten.
	 * @param me Ein durch Mausaktion ausgelöstes <code>MouseEvent</code>.
	 */
	protected boolean isPreconditionToEdit(MouseEvent me) {
		// The click count must match exactly. With the default of 2, the third click of a triple
		// click does not start editing, and a right click never does.
		return (SwingUtilities.isLeftMouseButton(me) && me.getClickCount() == clickCountToEdit);
	}
	
	/**
	 * Der <code>GridContraint</code> dient als zusätzliche Helferelement
	 * um in Verbindung <code>BorderFactory.createMatteBorder</code>
	 * die Gitternetzlinien der Tabelle darzustellen.
	 * Es muss die Farbe entsprechend der Anwendungsumgebung implementiert werden.<br/>
	 * Null bedeutet, dass die "pincel methode" nicht aktiv ist (support).
	 * @param gridConstraint Eine der <code>GridConstraint</code>-Konstanten.
	 * @see GridConstraint
	 */
	public void setGridConstraint(final GridConstraint gridConstraint) {
		// Stored as a client property, so other code reads it by this key. Null removes the
		// property.
		putClientProperty("GRIDCONSTRAINT", gridConstraint);
	}

	/**
	 * Liefert ein {@link PopupSupport Popup Hilfsobjekt}.
	 * 
	 * @return Eine Instanz eines <code>PopupSupport</code> Objektes.
	 */
	@Override
	public PopupSupport getPopupSupport() {
		// Created on the first request and reused afterwards.
		popupSupport = (Objects.isNull(popupSupport)) ?
				createDefaultPopupSupport()  :
				popupSupport;
		return popupSupport;
	}

	/**
	 * 
	 * @return Ein {@link PopupSupport} Objekt speziell für <code>BaseTable</code>.
	 */
	protected PopupSupport createDefaultPopupSupport() {
		return new DefaultBaseTablePopupSupport(this);
	}
}
