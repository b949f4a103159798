/*
 * A busy dialog that runs a Runnable on a new thread. It shows an indeterminate progress bar, or a
 * given component, and sets a wait cursor on itself and its owner. The constructor starts the
 * thread and shows the dialog, which blocks it when modal. When the runnable ends, the dialog
 * hides, resets the owner's cursor and is disposed.
 */
package de.daldavik.lang.ctrl.wnd;

import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class WorkingDialog extends LangDialog
{

	private static final long serialVersionUID = 5729813423233620356L;

	static
	{
		LangLocaleUtil.getInstance().registerLocaleFile(
				"de/daldavik/lang/ctrl/wnd/wnd");
	}

	public WorkingDialog(String name, Runnable runnable)
	{
		// Uses the application's main window as owner and the name as title.
		this(LangApplication.getInstance().getMainWindow(), name, name, runnable);
	}

	public WorkingDialog(Window owner, String title, String name,
			Runnable runnable)
	{
		this(owner, title, name, null, runnable);
	}

	public WorkingDialog(Window owner, String title, String name,
			JComponent component, Runnable runnable)
	{
		this(owner, title, name, component, true, runnable);
	}

	public WorkingDialog(Window owner, String title, String name,
			JComponent component, boolean modal, Runnable runnable)
	{
		super(owner, title, modal, name);
		if (component == null)
		{
			JProgressBar progressBar = new JProgressBar();
			progressBar.setIndeterminate(true);
			progressBar
					.setString(LangLocaleUtil.getText("WorkingDialog.Please_Wait"));
			progressBar.setStringPainted(true);
			component = progressBar;
		}
		add(component);
		pack();
		// The owner must not be null, since its cursor is set here.
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		Thread t = new MyThread(runnable);
		t.start();
	}

	protected void doClosed()
	{
		// The dialog is ended only by MyThread once the runnable finishes.
		throw new UnsupportedOperationException("not allowed");
	}

	class MyThread extends Thread
	{
		MyThread(Runnable runnable)
		{
			// A null runnable fails here, and an anonymous class gives an empty thread name.
			super(runnable, runnable.getClass().getSimpleName());
		}

		public synchronized void start()
		{
			super.start();
			// Shown after the thread starts. For a modal dialog this call blocks the constructing
			// thread until the dialog is hidden.
			setVisible(true);
		}

		public void run()
		{
			try
			{
				super.run();
			} finally
			{
				// Runs even if the runnable throws, so the dialog always closes and the owner's
				// cursor is reset. The closing is queued on the event thread, so it comes after the
				// modal setVisible in start even when the runnable ends first.
				SwingUtilities.invokeLater(() ->
				{
					setVisible(false);
					getOwner().setCursor(Cursor.getDefaultCursor());
					dispose();
				});
			}
		}
	}

}
