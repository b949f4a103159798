/*
 * Utility dialog around the single BirdsEyeView2D instance, placed at the top right of the view
 * that creates it. setJ2DView points the shared panel at a view. On a later event-thread turn it
 * fits and repaints the panel, but only once the panel has a scene model.
 */
package de.daldavik.cafm.geom.j2d.view.event;

import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.core.util.WindowUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class ViewControlBirdsEye2DDialog extends JDialog {

	private static final long serialVersionUID = 9123196867800020714L;

	ViewControlBirdsEye2DDialog(J2DView j2DView) {
		super(SwingUtilities.getWindowAncestor(j2DView), ViewEventResourceUtil.getString("00c825fd-afaf-4b05-95fe-042be4427a5b")); //$NON-NLS-1$
		init(j2DView);
	}

	public static void hideBirdsEye2D() {
		Arrays.stream(Window.getWindows()).filter(w -> w instanceof ViewControlBirdsEye2DDialog).forEach(w -> w.setVisible(false));
	}

	private void init(J2DView j2DView) {
		final Dimension dimension = j2DView.getSize();
		// Size and screen position are read before pack. getLocationOnScreen needs the view to be
		// showing on screen.
		final Point point = j2DView.getLocationOnScreen();
		initUI();
		setJ2DView(j2DView);
		pack();
		// This aligns the right edges. A view at x=200 that is 800 wide, with a 300-wide dialog,
		// gives x=700.
		point.x += dimension.width - getSize().width;
		setLocation(point);
	}

	private void initUI() {
		setContentPane(BirdsEyeView2D.getInstance());
	}

	@Override
	public BirdsEyeView2D getContentPane() {
		return (BirdsEyeView2D) super.getContentPane();
	}

	@Override
	protected void dialogInit() {
		super.dialogInit();
		setType(Type.UTILITY);
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		WindowUtil.closeJDialogWithEscape(this);
	}

	void setJ2DView(J2DView j2DView) {
		BirdsEyeView2D.getInstance().setView(j2DView);
		SwingUtilities.invokeLater(() -> {
			// Without a scene model, the panel is neither fitted nor repainted.
			if (Objects.nonNull(BirdsEyeView2D.getInstance().getSceneModel())) {
				BirdsEyeView2D.getInstance().fitView();
				BirdsEyeView2D.getInstance().revalidate();
				BirdsEyeView2D.getInstance().repaint();
			}
		});
	}
}
