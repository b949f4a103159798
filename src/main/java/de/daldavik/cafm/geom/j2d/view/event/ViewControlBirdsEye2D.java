/*
 * Toggles a bird's-eye dialog for 2D views with the B key and keeps it bound to whichever view has
 * focus. One static field holds the dialog, so all instances share it. When a view gains focus,
 * the visible dialog is rebound to it. When a view loses focus, the dialog is hidden unless focus
 * moves into the dialog or to another view carrying this control. The dialog is created on first
 * show and hidden when the view is removed.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.PopupViewActionControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListener;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Objects;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class ViewControlBirdsEye2D extends JSceneViewPanelAwtEventListener
		implements PopupViewActionControl, FocusListener {

	/**
	 * Shared by every instance. It stays null until the dialog is shown for the first time.
	 */
	private static ViewControlBirdsEye2DDialog birdsEye2DDialog;

	public ViewControlBirdsEye2D(J2DView j2DView) {
		super(j2DView, AwtEventControl.KeyControl);
	}

	@Override
	public void installListeners() {
		super.installListeners();
		getJComponent().addFocusListener(this);
	}

	@Override
	public void deInstallListeners() {
		getJComponent().removeFocusListener(this);
		super.deInstallListeners();
	}

	@Override
	public void removeNotify() {
		showBirdsEye2D(false);
		super.removeNotify();
	}

	@Override
	public String getName() {
		return ViewEventResourceUtil.getString("a12d5dc6-8db4-465e-afcd-799b09a3dd38"); //$NON-NLS-1$
	}

	@Override
	public KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_B, 0);
	}

	@Override
	public void keyTyped(KeyEvent e) {
		if (!e.isAltDown() && e.getKeyChar() == 'b')
			showBirdsEye2D(Objects.isNull(birdsEye2DDialog) || !birdsEye2DDialog.isVisible());
	}

	@Override
	public void focusGained(FocusEvent e) {
		// isSelected also covers the case where the dialog does not exist yet.
		if (isSelected())
			birdsEye2DDialog.setJ2DView(getJComponent());
	}

	@Override
	public void focusLost(FocusEvent evt) {
		final Component component = evt.getOppositeComponent();
		// The dialog stays open when focus goes to its content pane or to another view with this
		// control, so it survives moving between views.
		if (Objects.nonNull(birdsEye2DDialog) && (component != birdsEye2DDialog.getContentPane())
				&& Objects.isNull(getViewControlBirdsEye(component)))
			showBirdsEye2D(false);
	}

	private ViewControlBirdsEye2D getViewControlBirdsEye(Component component) {
		if (component instanceof J2DView) {
			for (AwtEventListener viewControl : ((J2DView) component).getAwtEventListeners()) {
				if (viewControl instanceof ViewControlBirdsEye2D)
					return (ViewControlBirdsEye2D) viewControl;
			}
		}
		return null;
	}

	@Override
	public boolean isSelected() {
		return Objects.nonNull(birdsEye2DDialog) && birdsEye2DDialog.isVisible();
	}

	@Override
	public void setSelected(boolean b) {
		showBirdsEye2D(b);
	}

	private void showBirdsEye2D(boolean visible) {
		if (visible && Objects.isNull(birdsEye2DDialog))
			birdsEye2DDialog = new ViewControlBirdsEye2DDialog(getJComponent());
		// setVisible is called only on a real change of visibility. Focus is then handed back to
		// the view on a later event-thread turn, after the dialog has been shown or hidden.
		if (Objects.nonNull(birdsEye2DDialog) && (birdsEye2DDialog.isVisible() != visible)) {
			birdsEye2DDialog.setVisible(visible);
			SwingUtilities.invokeLater(() -> getJComponent().requestFocus());
		}
	}

	@Override
	public J2DView getJComponent() {
		return (J2DView) super.getJComponent();
	}

}
