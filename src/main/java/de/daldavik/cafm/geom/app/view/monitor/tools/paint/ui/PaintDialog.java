/*
 * Utility dialog for drawing that stacks the keyboard entry pane, the shared AccuDraw pane and the
 * shared snap-point pane, and implements AccuDraw by passing every call to the AccuDrawTitledPane
 * singleton. It registers itself as tentative listener only while shown; hiding it unregisters it,
 * resets the pane's Z values and clears the tentative state. Its screen position is read from
 * application data on construction and written back by a shutdown hook.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.paint.ui;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativCoordinateType;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativListenerSupport;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.AccuDraw;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui.AccuDrawTitledPane;
import de.daldavik.cafm.geom.app.view.monitor.tools.paint.res.PaintResourceUtil;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.ui.SnapPointTitledPane;
import de.daldavik.core.app.AppData;
import de.daldavik.core.app.AppDataFactory;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.vecmath.Point3d;

/**
 * Arbeitsbereich zum Konstruktion bzw. Zeichnen.
 *
 */
public class PaintDialog extends JDialog implements AccuDraw {
	private static final long serialVersionUID = -6575933567515586001L;

	/**
	 * Konstruktor.
	 * @param owner Eigner
	 */
	public PaintDialog (final Window owner) {
		super(owner);
		initUi();
		setDialogLocation(owner);
	}

	/**
	 * JDialog's constructor calls dialogInit before initUi runs, so type, close behaviour and
	 * title are set while the window is not yet displayable, as setType requires.
	 */
	@Override
	protected void dialogInit () {
		super.dialogInit();
		setType(Window.Type.UTILITY);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		setTitle(PaintResourceUtil.PAINT_DIALOG_TITLE);
	}

	private void initUi () {
		getContentPane().setLayout(new BorderLayout(3, 3));
		getContentPane().add(BorderLayout.CENTER, createContentPanel());
		addComponentListener(createComponentListener());
		pack();
	}

	private JPanel createContentPanel () {
		final JPanel contentPanel = new JPanel(new RiverLayout());
		contentPanel.add("hfill", new KeyboardEntryTitledPane());
		// Both panes are singletons; since a Swing component has only one parent, adding them here
		// removes them from any earlier container.
		contentPanel.add("br hfill", AccuDrawTitledPane.getInstance());
		contentPanel.add("br hfill", SnapPointTitledPane.getInstance());
		return (contentPanel);
	}

	private ComponentListener createComponentListener () {
		return (new ComponentAdapter() {
			@Override
			public void componentShown (final ComponentEvent e) {
				// Tentative point changes reach this dialog only while it is visible.
				TentativListenerSupport.getInstance().addTentativListener(PaintDialog.this);
			}

			@Override
			public void componentHidden (final ComponentEvent e) {
				TentativListenerSupport.getInstance().removeTentativListener(PaintDialog.this);
				AccuDrawTitledPane.getInstance().resetZValues();
				// Also repacks the dialog, because setTentativ calls pack.
				setTentativ(null);
			}
		});
	}

	@Override
	public void tentativPointChanged (
		final JSceneViewPanel<?, ?> tentativOwner,
		final TentativCoordinateType tentativCoordinateType,
		final Point3d newTentativPoint
	) {
		AccuDrawTitledPane.getInstance().tentativPointChanged(tentativOwner, tentativCoordinateType, newTentativPoint);
	}

	private void setDialogLocation (final Window owner) {
		final AppData appData = AppDataFactory.getInstance().getAppData(this);
		// Stored under the key "PaintDialog.location"; a null result means no saved position, and
		// the dialog is centred on its owner instead.
		final Point location = appData.getPoint(PaintDialog.class.getSimpleName() + ".location", null);
		if (Objects.isNull(location)) {
			setLocationRelativeTo(owner);
		} else {
			setLocation(location);
		}
		// Adjusts the position after restoring it, so a saved point is corrected before the dialog
		// is shown.
		SwingUtil.adjustWindowLocation(this);
		// Position beim Beenden sichern
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run () {
				// Each constructed dialog registers its own hook, and all write the same key, so
				// the value from whichever hook runs last is kept.
				appData.setPoint(PaintDialog.class.getSimpleName() + ".location", PaintDialog.this.getLocation());
			}
		});
	}

	@Override
	public void setTentativ (final Tentativ tentativ) {
		AccuDrawTitledPane.getInstance().setTentativ(tentativ);
		// Repacked because the pane's contents depend on the tentative state and may change size.
		pack();
	}

	@Override
	public Point3d getAdjustedPoint (final Point3d modelPoint3d) {
		// Adjusting the point is left entirely to the pane.
		return AccuDrawTitledPane.getInstance().getAdjustedPoint(modelPoint3d);
	}

	@Override
	public void setXFixed (final boolean fix) {
		AccuDrawTitledPane.getInstance().setXFixed(fix);
	}

	@Override
	public void setYFixed (final boolean fix) {
		AccuDrawTitledPane.getInstance().setYFixed(fix);
	}

	@Override
	public void setZFixed (final boolean fix) {
		AccuDrawTitledPane.getInstance().setZFixed(fix);
	}

	@Override
	public void setEFixed (final boolean fix) {
		AccuDrawTitledPane.getInstance().setEFixed(fix);
	}

	@Override
	public boolean isXFixed () {
		return (AccuDrawTitledPane.getInstance().isXFixed());
	}

	@Override
	public boolean isYFixed () {
		return (AccuDrawTitledPane.getInstance().isYFixed());
	}

	@Override
	public boolean isZFixed () {
		return (AccuDrawTitledPane.getInstance().isZFixed());
	}

	@Override
	public boolean isEFixed () {
		return (AccuDrawTitledPane.getInstance().isEFixed());
	}

	@Override
	public void enableInstallationHeight (final boolean enable) {
		AccuDrawTitledPane.getInstance().enableInstallationHeight(enable);
	}
}
