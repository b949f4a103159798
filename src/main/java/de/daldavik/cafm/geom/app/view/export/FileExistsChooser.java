/*
 * Save dialog that checks an existing file before accepting it: read-only files are refused with a
 * message, and writable ones need an overwrite confirmation. Open dialogs and new file names pass
 * straight to the normal approval.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class FileExistsChooser extends JFileChooser {

	private static final long serialVersionUID = -4777354150631819443L;

	private final Component parent;

	public FileExistsChooser(final Component parent) {
		this.parent = parent;
	}

	@Override
	public void approveSelection() {
		final File f = getSelectedFile();
		if (getDialogType() == JFileChooser.SAVE_DIALOG) {
			if (f.exists()) {
				// A file that exists but cannot be written stops here, and the chooser stays open
				// for another choice.
				if (!f.canWrite()) {
					JOptionPane.showMessageDialog(parent,
							ExportResourceUtil.getString("d5e06592-515c-4a64-8207-8af1bc423fd4"), //$NON-NLS-1$
							ExportResourceUtil.getString("695a8738-ddcb-4dec-a233-0b5f8f423053"), //$NON-NLS-1$
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				final int result = JOptionPane.showConfirmDialog(parent,
						ExportResourceUtil.getString("9de4beff-c3a3-4322-b70c-afaf8f705fa1"), //$NON-NLS-1$
						ExportResourceUtil.getString("777aa657-0ca9-44d6-919e-760cd02437b3"), //$NON-NLS-1$
						JOptionPane.YES_NO_CANCEL_OPTION);
				switch (result) {
				// Closing the confirm box cancels the whole chooser, the same as Cancel.
				case JOptionPane.CLOSED_OPTION:
					cancelSelection();
					return;
				case JOptionPane.YES_OPTION:
					// Opening the stream truncates the existing file to zero length; the selection
					// is approved only if that open succeeds, otherwise a message is shown and the
					// chooser stays open.
					try (final FileOutputStream out = new FileOutputStream(f);) {
						super.approveSelection();
					} catch (final Exception e) {
						JOptionPane.showMessageDialog(parent,
								ExportResourceUtil.getString("ddc45ea2-e16a-4569-ab92-177a0a3848df"), //$NON-NLS-1$
								ExportResourceUtil.getString("97b31f83-b8a5-4df1-b919-307f83aacc4f"), //$NON-NLS-1$
								JOptionPane.INFORMATION_MESSAGE);
					}
					return;
				// No keeps the chooser open so another name can be picked.
				case JOptionPane.NO_OPTION:
					return;
				case JOptionPane.CANCEL_OPTION:
					cancelSelection();
					return;
				}
			}
		}
		super.approveSelection();
	}

}
