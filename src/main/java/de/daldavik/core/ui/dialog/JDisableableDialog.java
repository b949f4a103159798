/*
 * Dialog that can be switched between enabled and disabled through the Disableable interface,
 * delegating both the check and the switch to WindowUtil. Each constructor only forwards to the
 * matching JDialog constructor; the shared setup is in dialogInit, which JDialog runs during
 * construction, so every instance is a utility-type window with a DisabledGlassPane installed as
 * its glass pane.
 */
package de.daldavik.core.ui.dialog;

import de.daldavik.core.ui.Disableable;
import de.daldavik.core.ui.pane.DisabledGlassPane;
import de.daldavik.core.util.WindowUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

import javax.swing.JDialog;

public class JDisableableDialog extends JDialog implements Disableable {

	private static final long serialVersionUID = -7532716547945535952L;

	public JDisableableDialog() {
	}

	public JDisableableDialog(Frame owner) {
		super(owner);
	}

	public JDisableableDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public JDisableableDialog(Frame owner, String title) {
		super(owner, title);
	}

	public JDisableableDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public JDisableableDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public JDisableableDialog(Dialog owner) {
		super(owner);
	}

	public JDisableableDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public JDisableableDialog(Dialog owner, String title) {
		super(owner, title);
	}

	public JDisableableDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public JDisableableDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public JDisableableDialog(Window owner) {
		super(owner);
	}

	public JDisableableDialog(Window owner, ModalityType modalityType) {
		super(owner, modalityType);
	}

	public JDisableableDialog(Window owner, String title) {
		super(owner, title);
	}

	public JDisableableDialog(Window owner, String title, ModalityType modalityType) {
		super(owner, title, modalityType);
	}

	public JDisableableDialog(Window owner, String title, ModalityType modalityType, GraphicsConfiguration gc) {
		super(owner, title, modalityType, gc);
	}

	@Override
	protected void dialogInit() {
		// Runs from inside the JDialog constructor, before any subclass fields are set, so it may
		// only touch state that the superclass has already created.
		super.dialogInit();
		setType(Type.UTILITY);
		this.getRootPane().setGlassPane(new DisabledGlassPane());
	}

	@Override
	public boolean isDisabled() {
		return WindowUtil.isDisabled(this);
	}

	@Override
	public void setDisabled(boolean disable) {
		// true disables and false enables; the state that isDisabled reports comes from
		// WindowUtil, not from a field in this class.
		if (disable) {
			WindowUtil.disableJDialog(this);
		} else {
			WindowUtil.enableJDialog(this);
		}
	}

}
