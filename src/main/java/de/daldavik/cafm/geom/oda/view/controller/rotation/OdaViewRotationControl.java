/*
 * Offers fixed camera orientations for the panel's main graphics view and builds the ribbon
 * controls that trigger them. There is one button for each ViewRotationAction except
 * THREE_DIMENSIONAL, and each button's action listener calls setFixedRotation. The buttons and the
 * choice button holding them are created lazily on first request and then cached. setFixedRotation
 * defers its work to the Swing event thread. It keeps the current view target, moves the camera to
 * the current camera-to-target distance along axis offsets chosen by the action, and hands
 * position, target and direction to the panel. TOPTURNED then gets an extra 45-degree roll and
 * FRONTISOMETRIC an extra 45-degree pan. isTopView reads the choice button's current button to
 * report the active orientation.
 */
package de.daldavik.cafm.geom.oda.view.controller.rotation;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsViewImpl;

import de.daldavik.cafm.geom.app.view.cmd.ViewRotationAction;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonChoiceButton;
import de.daldavik.core.ui.ribbon.RibbonPopupWindowPosition;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.vecmath.Vector3d;

public class OdaViewRotationControl {

    /**
     * Both arrays stay null until their getter is first called; after that the same instances are
     * returned.
     */
    private RibbonChoiceButton ribbonChoiceButton;
    private RibbonAbstractButton[] viewRotationButtons;
    private final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel;

    /**
     * 
     * @param jOdaSceneViewPanel the {@linkplain JOdaSceneViewPanel} to rotate
     */
    public OdaViewRotationControl(final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        this.jOdaSceneViewPanel = Objects.requireNonNull(jOdaSceneViewPanel);
    }

    /**
     * 
     * @return an instance of {@linkplain RibbonChoiceButton}
     */
    public RibbonChoiceButton getRibbonChoiceButton() {
        if (Objects.isNull(ribbonChoiceButton)) {
            ribbonChoiceButton = createRibbonChoiceButton(getViewRotationButtons());
        }
        return ribbonChoiceButton;
    }

    /**
     * 
     * @return the view rotation buttons {@linkplain RibbonButton}
     * 
     * @see {@linkplain OdaViewRotationControl#getRibbonChoiceButton()}
     */
    public RibbonAbstractButton[] getViewRotationButtons() {
        if (Objects.isNull(viewRotationButtons)) {
            // THREE_DIMENSIONAL is left out, so it never gets a button here; the other enum
            // constants keep their declaration order.
            viewRotationButtons = Arrays.stream(ViewRotationAction.values())
                    .filter(viewRotationAction -> viewRotationAction != ViewRotationAction.THREE_DIMENSIONAL)
                    .map(this::createRibbonAbstractButton).toArray(RibbonAbstractButton[]::new);
        }
        return viewRotationButtons;
    }

    /**
     * 
     * @return <b>true</b> if actual view rotation is in
     *         {@linkplain ViewRotationAction#TOP}
     */
    public boolean isTopView() {
        // view rotations are only evaluated for net scenes
        if (this.jOdaSceneViewPanel.getSceneType() == SceneType.Net) {
            // Creating the choice button on demand also creates the buttons. The cast holds for
            // buttons built here because each one wraps a RibbonAction.
            final RibbonAbstractButton currentButton = getRibbonChoiceButton().getCurrentButton();
            final RibbonAction ribbonAction = (RibbonAction) currentButton.getAction();
            return ViewRotationAction.getViewRotationAction(ribbonAction) == ViewRotationAction.TOP;
        }
        // Scene types other than Net always report a top view.
        return true;
    }

    private RibbonAbstractButton createRibbonAbstractButton(final ViewRotationAction viewRotationAction) {
        final RibbonAction ribbonAction = viewRotationAction.createAction();
        // The listener captures the enum constant, so each button always applies its own
        // orientation.
        ribbonAction.addActionListener(evt -> setFixedRotation(viewRotationAction));

        return new RibbonButton(ribbonAction) {
            private static final long serialVersionUID = -3123619550818066542L;

            @Override
            public boolean closeChoiceButtonWindow() {
                // Returning true closes the popup of the choice button once this button is
                // pressed.
                return true;// Do close RibbonChoiceButton containing that Button!
            }
        };
    }

    /**
     * 
     * @param choiceButtonComponents {@linkplain JComponent}s of type
     *                               {@linkplain RibbonAbstractButton}
     * @return a {@linkplain RibbonChoiceButton}
     */
    public static RibbonChoiceButton createRibbonChoiceButton(JComponent[] choiceButtonComponents) {
        // Static so other code can wrap its own components the same way: the popup opens to the
        // left and the text sits to the right.
        final RibbonChoiceButton choiceButton = new RibbonChoiceButton(RibbonPopupWindowPosition.LEFT,
                choiceButtonComponents);
        choiceButton.setTextPosition(RibbonAbstractButton.TextPosition.RIGHT);
        return choiceButton;
    }

    /**
     * Sets view rotation with fixed parameters
     * 
     * @param viewRotationAction {@linkplain ViewRotationAction}
     */
    public void setFixedRotation(final ViewRotationAction viewRotationAction) {
        // The work runs later on the event thread, so the view's target and position are read when
        // it runs, not when the click arrives.
        SwingUtilities.invokeLater(() -> {
            final Vector3d dirVector3d = viewRotationAction.getOdaDirection();
            // this is the approach vector
            final OdGeVector3d odaDirVector3d = new OdGeVector3d(dirVector3d.getX(), dirVector3d.getY(),
                    dirVector3d.getZ());

            // getCenter builds a new vector on every call, so moving vector3d below never moves
            // the target.
            final OdGeVector3d target = getCenter(); // view target is always the center
            // set camera position relatively to center
            final OdGeVector3d vector3d = getCenter();
            // Keeping the current distance preserves the zoom. For example, target (0,0,0) and
            // camera at (3,4,0) give a distance of 5, so TOP puts the camera at (0,0,5).
            final double distance = getDistanceFromCenter();
            
            switch (viewRotationAction) {
           
            case TOP:
                vector3d.setZ(vector3d.getZ() + distance);
                break;
            case FRONT:
                vector3d.setY(vector3d.getY() - distance);
                break;
            case REAR:
                vector3d.setY(vector3d.getY() + distance);
                break;
            case LEFT:
                vector3d.setX(vector3d.getX() - distance);
                break;
            case RIGHT:
                vector3d.setX(vector3d.getX() + distance);
                break;
            

            // The camera is placed above the target exactly as for TOP; the roll below supplies
            // the turn.
            case TOPTURNED: // no top view but slightly turned and inclined
                vector3d.setZ(vector3d.getZ() + distance);
                break;
            // The camera is also placed above the target as for TOP; the pan below supplies the
            // difference.
            case FRONTISOMETRIC: // front view but slightly turned and inclined
                vector3d.setZ(vector3d.getZ() + distance);
                break;

            // The full distance is applied on every axis, so the camera ends up √3 times the old
            // distance from the target: a distance of 5 becomes about 8.66.
            case ISOMETRIC:
                vector3d.setX(vector3d.getX() - distance);
                vector3d.setY(vector3d.getY() - distance);
                vector3d.setZ(vector3d.getZ() + distance);
                break;

            case RIGHTISOMETRIC:
                vector3d.setX(vector3d.getX() + distance);
                vector3d.setY(vector3d.getY() - distance);
                vector3d.setZ(vector3d.getZ() + distance);
                break;

            default:
                break;
            }
            // The camera position, the target and the direction taken from the action are applied
            // together on the panel.
            jOdaSceneViewPanel.setFixedRotation(vector3d, target, odaDirVector3d);
            // TOPTURNED / FRONTISOMETRIC are additionally rotated by a constant angle of 45 degrees
            try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                if (viewRotationAction.equals(ViewRotationAction.TOPTURNED)) {
                    // A roll of 45 becomes −π/4 radians, because rotateZ negates the angle before
                    // converting it.
                    rotateZ(45.f);
                } else if (viewRotationAction.equals(ViewRotationAction.FRONTISOMETRIC)) {
                    rotateY(45.f);
                }
            }
        });
    }

    /**
     * The distance is the length of the current camera position minus the current target.
     */
    private double getDistanceFromCenter() {
        final OdGsViewImpl mainOdGsViewImpl = getMainOdGsViewImpl();
        final OdGePoint3d centerOdGePoint3d = getCenter().asPoint();
        final OdGePoint3d positionOdGePoint3d = mainOdGsViewImpl.position();
        final OdGeVector3d distanceOdGeVector3d = positionOdGePoint3d.subtract(centerOdGePoint3d);
        return distanceOdGeVector3d.length();
    }

    private OdGeVector3d getCenter() {
        final OdGsViewImpl mainOdGsViewImpl = getMainOdGsViewImpl();
        return new OdGeVector3d(mainOdGsViewImpl.target().getX(), mainOdGsViewImpl.target().getY(),
                mainOdGsViewImpl.target().getZ());
    }

    private OdGsViewImpl getMainOdGsViewImpl() {
        return OdGsViewImpl.cast(this.jOdaSceneViewPanel.getMainOdGsView());
    }


    private void rotateZ(double angle) {
        jOdaSceneViewPanel.getMainOdGsView().roll(Math.toRadians(-1 * angle));
    }

    private void rotateY(double angle) {
        // The angle is converted to radians and passed as the horizontal pan amount, with no
        // vertical pan; 45 gives about 0.785.
        jOdaSceneViewPanel.getMainOdGsView().pan(Math.toRadians(angle), 0);
    }

}
