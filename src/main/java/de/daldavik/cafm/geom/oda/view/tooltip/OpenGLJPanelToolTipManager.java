/*
 * Shows, moves and hides a single tooltip window over a GL panel as tooltip values arrive. The
 * window's text is updated only when the tooltip changes by handle; a null tooltip hides every
 * tooltip window, and any other tooltip places the window 20 pixels below the mouse point in
 * screen coordinates. The window is built on first use, and a timer shared by all instances, with
 * a dismiss delay read once when the class loads, hides it again.
 */
package de.daldavik.cafm.geom.oda.view.tooltip;

import com.jogamp.opengl.awt.GLJPanel;

import de.daldavik.core.app.ToolTipDelay;
import de.daldavik.core.util.function.TimerWrapper;

import java.awt.Point;
import java.awt.Window;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.SwingUtilities;

public class OpenGLJPanelToolTipManager {

    private static final TimerWrapper TOOL_TIP_TIMER_WRAPPER = new TimerWrapper(OpenGLJPanelToolTipManager.class + "#HIDE", ToolTipDelay.getInstance().getCurrentDismissDelay());

    private final GLJPanel glJPanel;
    private final int yOffset;
    private OdaTooltip odaTooltip;
    private OdaToolTipWindow odaTooltipWindow;

    public OpenGLJPanelToolTipManager(GLJPanel glJPanel) {
        this.glJPanel = Objects.requireNonNull(glJPanel);
        this.yOffset = 20;
    }

    public void setOdaTooltip(OdaTooltip odaTooltip) {
        if (!Objects.equals(this.odaTooltip, odaTooltip)) {
            this.odaTooltip = odaTooltip;
            if (Objects.nonNull(odaTooltip)) {
                setToolTipText(odaTooltip.getTooltip());
            }
        }
        // Runs even when the tooltip is unchanged, so repeated calls for the same handle move the
        // window to the new mouse point and start the hide timer again.
        if (Objects.isNull(odaTooltip)) {
            hideOdaToolTipWindow();
        } else {
            showOdaToolTipWindow(odaTooltip.getMousePoint());
        }
    }

    private void showOdaToolTipWindow(Point mousePoint) {
        final Point screenPoint = getScreenPoint(mousePoint.x, mousePoint.y);
        getOdaTooltipWindow().setLocation(screenPoint.x, screenPoint.y + this.yOffset);
        final boolean visible = getOdaTooltipWindow().isVisible();
        if (!visible) {
            getOdaTooltipWindow().setVisible(true);
        }
        TOOL_TIP_TIMER_WRAPPER.startTimer(params -> hideOdaToolTipWindow());
    }

    /**
     * Static and not tied to one manager: it hides every visible OdaToolTipWindow in the
     * application, not only this manager's.
     */
    public static void hideOdaToolTipWindow() {
        TOOL_TIP_TIMER_WRAPPER.cancelTimer();
        Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof OdaToolTipWindow && w.isVisible())
                .forEach(w -> w.setVisible(false));
    }

    private void setToolTipText(String toolTipText) {
        if (!Objects.equals(getOdaTooltipWindow().getToolTiptext(), toolTipText)) {
            getOdaTooltipWindow().setToolTipText(toolTipText);
            // Resizes the window to fit the new text; the resize is skipped when the text is
            // unchanged.
            getOdaTooltipWindow().pack();
        }
    }

    private Point getScreenPoint(int x, int y) {
        Point screenPoint = new Point(x, y);
        // Converts in place from panel to screen coordinates, for example panel point (10,5) on a
        // panel whose top-left corner is at screen (200,100) becomes (210,105), and the window is
        // then placed at y 125.
        SwingUtilities.convertPointToScreen(screenPoint, this.glJPanel);
        return screenPoint;
    }

    private OdaToolTipWindow getOdaTooltipWindow() {
        if (Objects.isNull(this.odaTooltipWindow)) {
            this.odaTooltipWindow = new OdaToolTipWindow(this.glJPanel);
        }
        return this.odaTooltipWindow;
    }

}
