/*
 * Adapts an AWT event monitor to the command support interface. It resolves the active scene panel
 * afresh on every call and delegates both tentative lookup and precision-point placement to the
 * monitor for that panel.
 */
package de.daldavik.cafm.geom.app.controller.tentativ;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.AWTEventMonitor;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;

import java.util.Objects;
import java.util.Optional;

import javax.vecmath.Point3d;

public class TentativControllerCommandSupportWrapper implements TentativControllerCommandSupport {

    private final AWTEventMonitor awtEventMonitor;

    public TentativControllerCommandSupportWrapper(AWTEventMonitor eventMonitor) {
        awtEventMonitor = Objects.requireNonNull(eventMonitor);
    }

    @Override
    public Tentativ getTentativ() {
        // Returns null when the monitor has no tentative for the active panel, which
        // TentativControllerCommand.getTentativ turns into a CommandException.
        return awtEventMonitor.getTentativ(getActiveSceneGraphViewPanel()).orElse(null);
    }

    @Override
    public void setTentativPrecisionPoint(Point3d point3d) {
        awtEventMonitor.setTentativPrecisionPoint(getActiveSceneGraphViewPanel(), point3d, 0);
        // The active panel is looked up again here and repainted only if one exists; the monitor
        // call above receives null when there is no active panel.
        Optional.ofNullable(getActiveSceneGraphViewPanel()).ifPresent(jSceneViewPanel -> jSceneViewPanel.revalidateRepaint());
    }

    protected JSceneViewPanel<?,?> getActiveSceneGraphViewPanel() {
        return awtEventMonitor.getActiveSceneGraphViewPanel().orElse(null);
    }

}
