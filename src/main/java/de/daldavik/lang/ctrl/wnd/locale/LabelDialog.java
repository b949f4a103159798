/*
 * Shows a table of per-locale labels for editing inside a LangDialog. The constructor deep-copies
 * the given Labels and the LabelPanel edits only that copy, which getLabels returns. The caller's
 * own Labels therefore stays untouched until the caller takes the copy over.
 */
package de.daldavik.lang.ctrl.wnd.locale;

import de.daldavik.lang.ctrl.wnd.LangDialog;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class LabelDialog extends LangDialog{
	private static final long serialVersionUID = -5506602465845229779L;
	
	Labels workLabels ;
	JComponent pane = null ;
	
	public LabelDialog(Window owner, String pTitle, Labels pLabels){
		super(owner, pTitle);
		try {
			workLabels = pLabels.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		this.init();
	}

	
	private void init(){
		this.setPane(new LabelPanel(workLabels), JOptionPane.OK_CANCEL_OPTION);
		this.pack();
	}

	@Override
	public void setPane(JComponent pPane, int pOptionType){
		pane = pPane;
		super.setPane(pPane, pOptionType);
	}

	public JComponent getPane(){
		return pane;
	}

	public Labels getLabels(){
		return workLabels;
	}
}
