/*
 * Base dialog that remembers its bounds in an AppData store under the key frameSize and restores
 * them when packed. Subclasses supply the store through initAppData, which the constructor calls
 * before it registers a component listener that writes the bounds back on each move or resize.
 * pack reuses the saved rectangle when it lies inside the bounding box of all screens and the
 * resetWindow command-line option is absent; otherwise it centres the dialog on the default
 * screen. A global reset listener calls pack again, so a reset runs the same logic.
 */
package de.daldavik.core.ui.dialog;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.CommandLine;
import de.daldavik.core.app.reset.GlobalResetHandler;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Area;
import java.util.Objects;

import javax.swing.JDialog;

public abstract class FrameSizeDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static final String FRAMESIZE = "frameSize";
	/**
	 * Size used for centring instead of the packed preferred size when not null; it is set only
	 * through the two-argument constructor.
	 */
	private Dimension preferedSize;
	private AppData appData;

	public FrameSizeDialog(Window owner) {
		this(owner, null);
	}

	public FrameSizeDialog(Window owner, Dimension prefSize) {
		super(owner);
		this.preferedSize = prefSize;
		// Runs inside the constructor, so a subclass override executes before that subclass's own
		// field initialisers have run.
		appData = this.initAppData();
		this.addComponentListener();
		GlobalResetHandler.getInstance().addGlobalResetListener(() -> {
			this.pack();
		});
	}

	protected abstract AppData initAppData();

	/**
	 * Gives null when no AppData is set; otherwise the stored rectangle is read with null passed
	 * as the fallback.
	 */
	public Rectangle getFrameSize() {
		if (Objects.nonNull(getAppData())) {
			return getAppData().getRectangle(FRAMESIZE, null);
		}
		else {
			return null;
		}
	}

	@Override
	public void pack() {
		boolean winSet = false;
		boolean resetWindow = false;
		Rectangle rect = getFrameSize();
		try {
			// Any failure while reading the command line counts as no reset.
			resetWindow = CommandLine.getInstance().hasOption("resetWindow");
		} catch (Exception e) {
		}

		if (rect != null && !resetWindow) {
			// Builds the union of all screen bounds; the containment check uses its bounding box,
			// so a rectangle in a gap between screens of different size still passes.
			GraphicsDevice gds[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
			Area area = null;
			for (GraphicsDevice gd : gds) {
				Area a = new Area(gd.getDefaultConfiguration().getBounds());
				if (Objects.isNull(area)) {
					area = a;
				} else {
					area.add(a);
				}
			}
			if (area.getBounds().contains(rect)) {
				if (isResizable()) {
					setBounds(rect);
				} else {
					super.pack();
					setLocation(rect.getLocation());
				}
				winSet = true;
			}
		}
		if (!winSet || resetWindow) {
			super.pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension pref = this.getPreferredSize();
			if (Objects.nonNull(this.preferedSize)) {
				pref = this.preferedSize;
			}
			Rectangle r = new Rectangle(0, 0, pref.width, pref.height);
			// Centred on the default screen: a 400x300 dialog on a 1920x1080 screen gets x = 960 -
			// 200 = 760 and y = 540 - 150 = 390.
			r.x = (screenSize.width / 2) - (r.width / 2);
			r.y = (screenSize.height / 2) - (r.height / 2);
			if (isResizable()) {
				setBounds(r);
			} else {
				setLocation(r.getLocation());
			}
		}
	}

	private void addComponentListener() {
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				synchronized (FrameSizeDialog.this) {
					Rectangle bounds = getBounds();
					// Bounds with a negative x or y are not stored, so a dialog dragged past the
					// left or top edge keeps its last stored bounds.
					if (bounds.x >= 0 && bounds.y >= 0 && Objects.nonNull(getAppData())) {
						getAppData().setRectangle(FRAMESIZE, bounds);
					}
				}
			}

			@Override
			public void componentResized(ComponentEvent e) {
				Rectangle bounds = getBounds();
				if (bounds.x >= 0 && bounds.y >= 0 && Objects.nonNull(getAppData())) {
					getAppData().setRectangle(FRAMESIZE, bounds);
				}
			}
		});
	}

	public AppData getAppData() {
		return appData;
	}

	public void setAppData(AppData appData) {
		this.appData = appData;
	}
}
