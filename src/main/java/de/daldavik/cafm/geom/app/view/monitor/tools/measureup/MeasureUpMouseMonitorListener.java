/*
 * Lets the user measure lengths by clicking points in 2D or ODA 3D scene views, with a small
 * utility dialog for the unit and line colour and a status bar label showing the current reading.
 * Entering a view attaches the painter wrapper to that view's canvas and builds the dialog once,
 * and leaving detaches it. Accepted clicks append model points to the point list the painter
 * returns for the view, and mouse moves update its rubber-band point. Rejected clicks drop the
 * last point with Ctrl held, or otherwise reset the measurement, and stop the monitor when nothing
 * was set. Text reported by the painter goes to both the dialog label and the status bar label.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.measureup;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.SceneViewSelectionType;
import de.daldavik.cafm.geom.app.view.monitor.listener.ActionControlledMouseMonitorListener;
import de.daldavik.cafm.geom.app.view.monitor.tools.measureup.res.ToolsResourceUtil;
import de.daldavik.cafm.geom.j2d.util.J2DUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.physics.units.Metric;
import de.daldavik.core.ui.Statusbar;
import de.daldavik.core.ui.image.ColorIcon;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.vecmath.Point3d;

/**
 * Mouse-Monitor zur Breiten-, Höhen-, Längen-Messung mit Einzelschritt.
 *
 */
public class MeasureUpMouseMonitorListener extends ActionControlledMouseMonitorListener implements ClipboardOwner {
	/**
	 * Units offered in the dialog's combo box, in this order.
	 */
	private static final Metric[] METRICS = {Metric.MILLI, Metric.BASE, Metric.KILO};
	private static final Icon LINEAL_ICON = ImgUtil.createIcon("lineal.svg", ImgSize.SMALL.getSize());
	/**
	 * Status text shown whenever no point is set, both on entering a view and after a reset.
	 */
	private static final String START = ToolsResourceUtil.getString("54d07802-b12e-46dd-b7bc-5a7de45833ac");

	/**
	 * Created on the first activateView and reused afterwards; closing it only hides it.
	 */
	private JDialog dialog = null;
	private JLabel label = null;   // Koordinatenanzeige
	/**
	 * When selected, each accepted click that leaves at least two points copies the formatted
	 * length to the system clipboard.
	 */
	private final JCheckBox clipboardCheckBox = new JCheckBox(ToolsResourceUtil.getString("83402853-f889-4e87-9ade-9aeb236c1d03"));
	/**
	 * May be null; every use below is guarded by a null check.
	 */
	private final Statusbar statusbar;
	private final JLabel statusbarLabel = new JLabel(LINEAL_ICON);

	/**
	 * Painter callback: each text it reports is written to the dialog label and to the status bar
	 * label alike.
	 */
	private final MeasureUpCanvasPainterWrapper measureUpCanvasPainter = new MeasureUpCanvasPainterWrapper((t) -> {
		label.setText(t);
		statusbarLabel.setText(t);
	});

	/**
	 * Konstruktor.
	 * @param statusbar <code>Statusbar</code>
	 */
	public MeasureUpMouseMonitorListener (final Statusbar statusbar) {
		// Snap selection type is handed to the superclass with the ribbon action that controls
		// this monitor.
		super(createMeasureUpMouseMonitorAction(), SceneViewSelectionType.Snap);
		this.statusbar = statusbar;
	}

	private static Action createMeasureUpMouseMonitorAction () {
		return new RibbonAction(
				ToolsResourceUtil.getString("5e14088a-9051-4cf7-8f2d-2e46cb036ef0"),
				"lineal.svg",
				ToolsResourceUtil.getString("a58a480b-1bcd-4d40-ad2a-41ca87327824")
		);
	}

	@Override
	public void mouseMonitorStarted () {
		// nichts zu tun.
	}

	@Override
	public void mouseMonitorStopped () {
		super.mouseMonitorStopped();
		measureUpCanvasPainter.clear();
		// The dialog is hidden, not disposed; activateView shows it only when creating it, so it
		// reappears on the next accepted or rejected click.
		if (dialog != null) {
			dialog.setVisible(false);
		}
	}

	@Override
	public boolean acceptSceneView (final JSceneViewPanel<?, ?> jSceneViewPanel) {
		// derzeit nur 2D oder ODA-3D-Views
		return ((jSceneViewPanel instanceof J2DView) || (jSceneViewPanel instanceof JOdaSceneViewPanel));
	}

	@Override
	public void mouseEntered (final JSceneViewPanel<?, ?> jSceneViewPanel, final Point3d worldCoordinates,
		final int modifiersEx) {
		activateView (jSceneViewPanel);
	}

	/**
	 * On first use builds the dialog with unit combo, colour swatch, clipboard option and result
	 * label; on every call it resets the status text and rubber-band point and attaches the
	 * painter to this view's canvas, which deactivateView undoes.
	 */
	private void activateView (final JSceneViewPanel<?, ?> jSceneViewPanel) {
		if (dialog == null) {
			dialog = new JDialog(SwingUtilities.getWindowAncestor(jSceneViewPanel),
				ToolsResourceUtil.getString("5e14088a-9051-4cf7-8f2d-2e46cb036ef0"));
			dialog.setType(Window.Type.UTILITY);
			dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			final JPanel panel = new JPanel(new RiverLayout());
			final JComboBox<Metric> cbx = new JComboBox<>(METRICS);
			// Renders each unit as its prefix followed by "m".
			cbx.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = -148564570418956954L;

				@Override
				public Component getListCellRendererComponent (final JList<?> list, final Object value,
					final int index, boolean isSelected, boolean cellHasFocus) {
					final Component c = super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
					setText(((Metric)value).getPrefix() + "m");
					return c;
				}
			});
			cbx.setSelectedItem(measureUpCanvasPainter.getMetric());
			// A selection change fires a DESELECTED event for the old unit and then a SELECTED
			// event for the new one, so setMetric ends on the newly chosen unit.
			cbx.addItemListener((e) -> measureUpCanvasPainter.setMetric((Metric)e.getItem()));
			panel.add(new JLabel(ToolsResourceUtil.getString("7a0066fb-d889-4b11-aa66-f2e2a8310540")));
			panel.add("tab", cbx);
			final JLabel colorLabel = new JLabel(new ColorIcon(measureUpCanvasPainter.getColor(),
				new Dimension(16, 16)));
			colorLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			colorLabel.setToolTipText(ToolsResourceUtil.getString("34249a77-d908-4472-a63d-ff895f6bb7bf"));
			colorLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked (final MouseEvent e) {
					// showDialog returns null on cancel, in which case colour and swatch stay
					// unchanged.
					Color c = JColorChooser.showDialog(dialog,
						ToolsResourceUtil.getString("34249a77-d908-4472-a63d-ff895f6bb7bf"),
						measureUpCanvasPainter.getColor());
					if (c != null) {
						measureUpCanvasPainter.setColor(c);
						colorLabel.setIcon(new ColorIcon(c, new Dimension(16, 16)));
					}
				}
			});
			panel.add("tab", colorLabel);
			// Reset only when the dialog is first built; later re-entries keep the user's choice.
			clipboardCheckBox.setSelected(false);
			panel.add("br", clipboardCheckBox);
			// The sample text gives the label a preferred width before pack() and is cleared once
			// the dialog is visible.
			label = new JLabel("30.555,745 mm / 63.045,654 mm", SwingConstants.CENTER);
			panel.add("br hfill", label);
			dialog.setContentPane(panel);
			dialog.pack();
			// Dialog opens at the view's top-left screen corner; a negative x, such as -1200 on a
			// screen left of the primary one, is moved to 0, while y is left as is.
			final Point point = jSceneViewPanel.getLocationOnScreen();
			if (point.x < 0) {
				point.x = 0;
			}
			dialog.setLocation(point);
			dialog.setVisible(true);
			label.setText("");
		}
		statusbarLabel.setText(START);
		if (Objects.nonNull(statusbar)) {
			statusbar.setStatusbarComponent(statusbarLabel);
		}
		measureUpCanvasPainter.setDynamicPoint(null);
		measureUpCanvasPainter.addCanvasPaintListener(jSceneViewPanel.getCanvas());
	}

	@Override
	public void mouseExited (final JSceneViewPanel<?, ?> jSceneViewPanel) {
		deactivateView(jSceneViewPanel);
	}

	private void deactivateView (final JSceneViewPanel<?, ?> jSceneViewPanel) {
		measureUpCanvasPainter.removeCanvasPaintListener(jSceneViewPanel.getCanvas());
		measureUpCanvasPainter.setDynamicPoint(null);
		// Relies on label having been created by activateView during the preceding mouseEntered.
		label.setText("");
		if (Objects.nonNull(statusbar)) {
			statusbar.setStatusbarComponent(null);
		}
	}

	@Override
	public void mouseClickAccept (
		final JSceneViewPanel<?, ?> jSceneViewPanel,
		final Point3d modelCoordinates,
		final int modifiers
	) {
		// The rubber-band point is cleared before the clicked point becomes a fixed one.
		measureUpCanvasPainter.setDynamicPoint(null);
		final List<Point3d> currentPoints = measureUpCanvasPainter.getCurrentPoints(jSceneViewPanel);
		currentPoints.add(modelCoordinates);
		// Example: the first click gives one point and copies nothing; the second gives two and
		// copies the length.
		if (clipboardCheckBox.isSelected() && (currentPoints.size() > 1)) {
			copyLengthToClipboard(jSceneViewPanel);
		}
		if ((dialog != null) && (!dialog.isVisible())) {
			dialog.setVisible(true);
		}
	}

	@Override
	public void mouseClickReject (
		final JSceneViewPanel<?, ?> jSceneViewPanel,
		final Point3d modelCoordinates,
		final int modifiers
	) {
		// With Ctrl, points [A, B] become [A] and the rubber band follows the cursor; without
		// Ctrl, set points are cleared and measuring restarts, while a click with no points stops
		// the monitor.
		final List<Point3d> currentPoints = measureUpCanvasPainter.getCurrentPoints(jSceneViewPanel);
		// Emptiness is taken before any change, so a reset of a started measurement does not also
		// end the monitor.
		boolean isEmpty = currentPoints.isEmpty();
		boolean close = false;
		if (J2DUtil.isCtrlDown(modifiers)) {  // STRG gedrückt?
			if (!isEmpty) {
				currentPoints.remove(currentPoints.size() - 1);  // letzten zuvor gesetzten Punkt löschen
			}
			measureUpCanvasPainter.setDynamicPoint(modelCoordinates);
		} else {
			measureUpCanvasPainter.setDynamicPoint(null);  // Messvorgang abbrechen und neu starten, wenn schon begonnen
			currentPoints.clear();
			if (isEmpty) {
				close = true;
				stopMouseMonitor();
			}
		}
		// After stopping, the status text and dialog are left alone.
		if (!close) {
			if (currentPoints.isEmpty()) {
				statusbarLabel.setText(START);
			}
			if ((dialog != null) && (!dialog.isVisible())) {
				dialog.setVisible(true);
			}
		}
	}

	private void copyLengthToClipboard (final JSceneViewPanel<?, ?> jSceneViewPanel) {
		final StringSelection contents = new StringSelection(
			measureUpCanvasPainter.getFormattedLengthAsString(jSceneViewPanel));
		final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// This listener is passed as owner; its lostOwnership does nothing.
		clipboard.setContents(contents, this);
	}

	@Override
	public void lostOwnership (final Clipboard clipboard, final Transferable contents) {
		// nichts zu tun.
	}

	@Override
	public void mouseMoved (
		final JSceneViewPanel<?, ?> jSceneViewPanel,
		final Point3d modelCoordinates,
		final int modifiers
	) {
		// Each move updates the rubber-band point the painter draws from the last set point.
		measureUpCanvasPainter.setDynamicPoint(modelCoordinates);
	}

}
