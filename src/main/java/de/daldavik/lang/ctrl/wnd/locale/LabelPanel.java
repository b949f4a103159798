/*
 * Builds a scrollable two-column table that shows, for each Label of a Labels, its locale's
 * display name and its text. LabelTableModel reads and writes the Label objects directly, so edits
 * in the text column change the Labels instance passed in. LabelCellRenderer colours each row from
 * that Label's state bits.
 */
package de.daldavik.lang.ctrl.wnd.locale;

import de.daldavik.cafm.ui.table.BaseTable;
import de.daldavik.lang.app.LangLocaleUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class LabelPanel extends JPanel{
	private static final long serialVersionUID = -725817792203858179L;
	
	static {
		// Registers the resource file once, when the class is loaded, so that the
		// LangLocaleUtil.getText keys for the column titles resolve.
		LangLocaleUtil.getInstance().registerLocaleFile("de/daldavik/lang/ctrl/wnd/locale/loc");
	}
	
	private Labels labels = null ;


	public LabelPanel(Labels pLabels){
		super(new BorderLayout());
		this.labels = pLabels ;
		this.add(this.createLabelTable(), BorderLayout.CENTER);
	}
	

	public JComponent createLabelTable(){
		TableModel model = new LabelTableModel(labels) ;
		DefaultTableCellRenderer renderer = new LabelCellRenderer();
		renderer.setToolTipText("Tabelle");
		BaseTable table = new LabelTable(model);
		table.setDefaultRenderer(Object.class, renderer);
		
		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.setBorder(BorderFactory.createEmptyBorder());

		return scrollpane ;
	}


	class LabelTable extends BaseTable{
		private static final long serialVersionUID = 1502892931109847220L;

		public LabelTable(TableModel pModel){
			super(pModel);
			this.setRowHeight(25);
		}
	}
	
	private class LabelTableModel 
		extends AbstractTableModel{
		
		private static final long serialVersionUID = 7083513970228429158L;
		private Labels labels ;
		
		public LabelTableModel(Labels pLabels){
			this.labels = pLabels;
		}
		
		public int getColumnCount(){
			return 2 ;
		}
		
		public int getRowCount(){
			return labels.size();
		}

		public String getColumnName(int column){
			String title = "" ;
			switch (column){
			case 0:
				title = LangLocaleUtil.getText("LabelPanel.table.title.left");
				break;
			case 1:
				title = LangLocaleUtil.getText("LabelPanel.table.title.right");
				break;
			default:
				title = super.getColumnName(column) ;
				break;
			}
			return title ;
		}
		
		/**
		 * Only String values in the text column are stored. The value still goes through
		 * Label.setText, which drops it when the WRITE bit is missing.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex){
			if (aValue instanceof String){
				if (columnIndex == 1){
					labels.get(rowIndex).setText((String)aValue);
				}
			}
		}
		
		public Object getValueAt(int rowIndex, int columnIndex){
			String text = null ;
			Label label = labels.get(rowIndex);
			switch (columnIndex){
			case 0:
				text = label.getLocale().getDisplayName() ;
				break;
			case 1:
				text = label.getText();
				break;
			}
			return text ;
		}
		
		/**
		 * Returns the Label for a row. The renderer needs this and reaches it by casting the
		 * table's model to this class.
		 */
		public Label getValueAt(int row){
			return this.labels.get(row);
		}
		
		/**
		 * Only the text column of a label with the WRITE bit is editable; the locale column never
		 * is.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex){
			boolean bRet = false ;
			
			if (columnIndex ==1){
				Label label = labels.get(rowIndex);
				bRet =  ((label.getState() & Label.WRITE) == Label.WRITE);
			}
			return bRet;
		}
	}
	
	private class LabelCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = -8990676750683064398L;
		/**
		 * The renderer's own foreground, captured on the first row without the BLACK bit and used
		 * later to restore the colour for rows that have the BLACK bit.
		 */
		Color foreGround = null ;

		@Override
		public Component getTableCellRendererComponent(
				JTable pTable, 
				Object pValue,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
			// The super call sets the colours from the selection, and the branches below then
			// override the foreground, so selected rows also show their state colour.
			super.getTableCellRendererComponent(
					pTable, 
					pValue, 
					isSelected, 
					hasFocus, 
					row, 
					column);
			
			Label label = ((LabelTableModel)pTable.getModel()).getValueAt(row);
			int state = label.getState();
			// Bits are checked in the order BLACK, GREY, RED, BLUE and the first match wins, so
			// state 0x32 (WRITE|RED|BLUE) renders red. A state with no colour bit, such as plain
			// READ, falls to the last branch and renders Color.BLACK, while the BLACK bit restores
			// the captured foreground or the table's foreground.
			if ((state & Label.BLACK) == Label.BLACK){
				this.setForeground(
						this.foreGround != null ? 
								this.foreGround :
									pTable.getForeground());
			}
			else if ((state & Label.GREY) == Label.GREY){
				this.foreGround = this.foreGround != null ?
						this.foreGround :
							this.getForeground() ;
				this.setForeground(Color.GRAY);
			}
			else if ((state & Label.RED) == Label.RED){
				this.foreGround = this.foreGround != null ?
						this.foreGround :
							this.getForeground() ;
				this.setForeground(Color.RED);
			}
			else if ((state & Label.BLUE) == Label.BLUE){
				this.foreGround = this.foreGround != null ?
						this.foreGround :
							this.getForeground() ;
				this.setForeground(Color.BLUE);
			}
			else{
				this.foreGround = this.foreGround != null ?
						this.foreGround :
							this.getForeground() ;
				this.setForeground(Color.BLACK);
			}
			return this;
		}
	}
	
}
