/*
 * Builds the export submenu that a popup shows for a J2DView and runs the export the user picks.
 * getPopupMenuComponents adds print, PDF, SVG and image items depending on the scene type and the
 * area client property. Each item passes a factory to action, which creates the Export, hooks in
 * this collector's substitution callback, runs it and closes it. Callers register per-class
 * GraphicsSubstitution handlers with addSubstitution, and during export the callback picks the
 * handler for each painted node's class or nearest registered superclass.
 */
package de.daldavik.cafm.geom.j2d.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.core.ui.popup.menu.PopupMenuFunction;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Export for 2D - JPopupMenu.
 */
public class Export2DPopupCollector implements PopupMenuFunction {

    /**
     * Created on the first addSubstitution and null until then; maps a node class to the handler
     * run when such a node is painted during export.
     */
    private Map<Class<? extends Graphics2DPaintable>, Export.GraphicsSubstitution> substitution;

    @Override
    public List<Component> getPopupMenuComponents(Component mouseEventComponent,
            Point mouseEventPoint, Object[] pickedPopupData) {

        // Stays empty for any component that is not a J2DView, so no export menu appears there.
        List<Component> menuComponents = new ArrayList<>(2);
        if (mouseEventComponent instanceof J2DView) {
            Object clientProperty = ((J2DView) mouseEventComponent).getClientProperty("ClientPropertyArea");
            // Only a Boolean true counts as an area view; a missing or non-Boolean property is
            // treated as false.
            boolean isArea = clientProperty instanceof Boolean && (boolean) clientProperty;
            JMenu exportMenu = createExportMenu();
            // Rack scenes get neither the print item nor the separator after it.
            if (((J2DView) mouseEventComponent).getSceneType() != SceneType.Rack) {
                JMenuItem exportMenuItem = new JMenuItem(ExportResourceUtil.getString("899c5723-b837-49ee-a6a8-e37f9c812e48")); // NOI18N
                exportMenuItem.setIcon(ImgUtil.createIcon("gnome-document-print.svg", ImgSize.SMALL.getSize()));
                exportMenuItem.addActionListener((ActionEvent evt) -> {
                    action((J2DView) mouseEventComponent, (j2DView) -> new PrintExport(j2DView));
                });
                exportMenu.add(exportMenuItem);
                exportMenu.addSeparator();
             }
            // Area views skip PDF and SVG, leaving print (unless Rack) and image export.
            if (!isArea) {
                JMenuItem exportMenuItem = new JMenuItem(ExportResourceUtil.getString("a810ed60-c990-4e7f-95f3-cab273044937"));
                exportMenuItem.addActionListener((ActionEvent evt) -> {
                    action((J2DView) mouseEventComponent, (j2DView) -> new PdfExport(j2DView));
                });
                exportMenu.add(exportMenuItem);
                exportMenuItem = new JMenuItem(ExportResourceUtil.getString("4a4cc3fe-f9bb-4658-949f-d84e5d25cc0c"));
                exportMenuItem.addActionListener((ActionEvent evt) -> {
                    action((J2DView) mouseEventComponent, (j2DView) -> new SvgExport(j2DView));
                });
                exportMenu.add(exportMenuItem);
            }
            // The image item is added in every case, so a J2DView always gets a non-empty export
            // menu.
            JMenuItem exportMenuItem = new JMenuItem(ExportResourceUtil.getString("cfe82ea4-0966-40f5-9fa6-6f572a9f158f"));
            exportMenuItem.addActionListener((ActionEvent evt) -> {
                action((J2DView) mouseEventComponent, (j2DView) -> new ImageExport(j2DView));
            });
            exportMenu.add(exportMenuItem);
            menuComponents.add(exportMenu);
        }
        return menuComponents;

    }

    private JMenu createExportMenu() {
        JMenu jMenu = new JMenu(ExportResourceUtil.getString("b6685801-85ea-4b1e-b1c8-aec9da3283ed")); // NOI18N
        jMenu.setIcon(ImgUtil.createIcon("document-export.svg", ImgSize.SMALL.getSize()));
        return jMenu;
    }

    private void action(J2DView j2DView, Function<J2DView, Export> function) {
        // try-with-resources closes the export even when export() throws; failures from creating,
        // running or closing it all end in the error dialog.
        try (Export export = function.apply(j2DView);) {
            // The lambda reads the substitution map at call time, so it sees the handlers
            // registered when each node is painted.
            export.setSubstitution((n, g) -> substitution(n, g));
            export.export();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(j2DView), ex.getLocalizedMessage(), ExportResourceUtil.getString("cfa99d5d-7b25-4cbb-a058-341cf61a8978"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Registers or replaces the handler for exactly this class; a second call for the same class
     * overwrites the first.
     */
    public void addSubstitution(Class<? extends Graphics2DPaintable> nodeClass, Export.GraphicsSubstitution substitution) {
        if (this.substitution == null) {
            this.substitution = new HashMap<>(2);
        }
        this.substitution.put(nodeClass, substitution);
    }

    /**
     * Removes only the entry for this exact class; handlers for its superclasses stay.
     */
    public void removeSubstitution(Class<? extends Graphics2DPaintable> nodeClass) {
        if (substitution != null) {
            substitution.remove(nodeClass);
        }
    }

    private void substitution(Graphics2DPaintable graphics2DPaintable, Graphics2D graphics2D) {
        if (this.substitution == null || graphics2DPaintable == null) {
            return;
        }
        Export.GraphicsSubstitution gSubst = null;
        // Walks from the runtime class up the superclass chain and stops at the first registered
        // class; interfaces are not searched. Example: with a handler only for A, a node of class
        // B extends A gets A's handler, while a handler registered for B itself would win.
        for (Class<? extends Graphics2DPaintable> clazz = graphics2DPaintable.getClass(); clazz != null; clazz = (Class<? extends Graphics2DPaintable>) clazz.getSuperclass()) {
            gSubst = substitution.get(clazz);
            if (gSubst != null) {
                break;
            }
        }
        // Nodes with no matching class get no substitution.
        if (gSubst != null) {
            gSubst.substitute(graphics2DPaintable, graphics2D);
        }
    }
}
