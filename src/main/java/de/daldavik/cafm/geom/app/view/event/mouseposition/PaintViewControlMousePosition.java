/*
 * Adds a mouse position readout to a scene view that is toggled with the M key. One lazily created
 * MousePositionListener feeds the painter through suppliers. A popup menu opened over the painted
 * box lets the user pick the display unit, which the painter reads on its next paint. The canvas
 * key listener is added and removed in addNotify and removeNotify, and the mouse and popup hooks
 * in installListeners and deInstallListeners.
 */
package de.daldavik.cafm.geom.app.view.event.mouseposition;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.AbstractPaintViewControl;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.app.view.painter.AbstractCanvasPaint2DListenerWrapper;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.physics.units.Metric;
import de.daldavik.core.ui.popup.menu.PopupMenuFunction;
import de.daldavik.core.util.debug.DebugUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

public class PaintViewControlMousePosition extends AbstractPaintViewControl {
    
    /**
     * Accepts only a plain 'm' or 'M' without Alt, Ctrl or Shift.
     */
    private static final Predicate<KeyEvent> PREDICATE_KEY_EVENT = (keyEvent) -> {
        return (!keyEvent.isAltDown() && !keyEvent.isControlDown() && !keyEvent.isShiftDown()) && 
                (keyEvent.getKeyChar() == 'm' || keyEvent.getKeyChar() == 'M');
    };
    
    /**
     * Units offered in the popup menu, in menu order; in debug mode a trailing null adds the "uor"
     * entry, which shows the raw millimeter values.
     */
    private static Metric[] METRICS;
    
    static {
        if (DebugUtil.isDebug()) {
            METRICS = new Metric []{Metric.MILLI, Metric.ZENTI, Metric.BASE, Metric.KILO, null};
        } else {
            METRICS = new Metric []{Metric.MILLI, Metric.ZENTI, Metric.BASE, Metric.KILO};
        }
    }
    
    private final DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getInstance();
    
    /**
     * Starts with the base unit and is read by the painter through a supplier on every paint.
     */
    private Metric metric = Metric.BASE;
    
    private MousePositionListener mousePositionListener;
    
    private final PopupMenuFunction popupMenuFunction;
    
    public PaintViewControlMousePosition(JSceneViewPanel<?,?> jSceneViewPanel) {
        super(jSceneViewPanel, false);
        popupMenuFunction = new MousePositionPopupMenu();
        decimalFormat.setGroupingUsed(false);
    }
    
    @Override
    public String getName() {
        return ViewEventResourceUtil.getString("52cd2564-5e45-4f59-a986-d01c95383d91");
    }

    @Override
    public KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_M, 0);
    }
    
    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }
    
    public Metric getMetric() {
        return metric;
    }
    
    @Override
    public void keyTyped(KeyEvent evt) {
        // Flips visibility only while enabled.
        if (isEnabled() && PREDICATE_KEY_EVENT.test(evt)) {
            setVisible(!isVisible());
        }
    }

    @Override
    protected void enabled(boolean b) {
        
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // The key listener sits on the canvas itself, so M works while the canvas has focus.
        getJComponent().getCanvas().addKeyListener(this);
    }
        
    @Override
    public void removeNotify() {
        getJComponent().getCanvas().removeKeyListener(this);
        super.removeNotify();
    }
    
    @Override
    public void installListeners() {
        super.installListeners();
        // The same cached listener instance is passed to every add and remove call, so the
        // removals in deInstallListeners match these additions.
        getJComponent().getCanvas().addMouseListener(getMousePositionListener());
        getJComponent().getCanvas().addMouseMotionListener(getMousePositionListener());
        getJComponent().getCanvas().addMouseWheelListener(getMousePositionListener());
        getJComponent().getPopupSupport().addPopupMenuFunction(popupMenuFunction);
    }
    
    @Override
    public void deInstallListeners() {
        getJComponent().getPopupSupport().removePopupMenuFunction(popupMenuFunction);
        getJComponent().getCanvas().removeMouseListener(getMousePositionListener());
        getJComponent().getCanvas().removeMouseMotionListener(getMousePositionListener());
        getJComponent().getCanvas().removeMouseWheelListener(getMousePositionListener());
        
        super.deInstallListeners();
    }
    
    @Override
    protected AbstractCanvasPaint2DListenerWrapper createPaintListenerWrapper() {
        // Suppliers keep the painter decoupled from this control; each paint reads the current
        // listener state and unit.
        Supplier<Point3d> modelPoint3dSupplier = ()-> getMousePositionListener().getMouseModelPosition();
        Supplier<Boolean> mouseIsOutSupplier = ()-> getMousePositionListener().isMouseOut();
        Supplier<Metric> metricSupplier = ()-> getMetric();
        
        return new MousePositionPainterWrapper(modelPoint3dSupplier, mouseIsOutSupplier, metricSupplier);
    }
    
    public MousePositionListener getMousePositionListener() {
        if (Objects.isNull(mousePositionListener)) {
            
            // Created once and reused; the update callback asks for a repaint after each mouse
            // change.
            mousePositionListener = new MousePositionListener(this::getMouseEventModelPoint,
                    ()-> {
                        
                        // Oda views are not repainted from here
                        if (!(getJComponent() instanceof JOdaSceneViewPanel)) {
                            // Deferred to the event dispatch thread, and skipped for Oda panels.
                            SwingUtilities.invokeLater(()-> getJComponent().revalidateRepaint());
                        }
                    });
        }
        return mousePositionListener;
    }

    private MousePositionPainterWrapper getMousePositionPainter(){
        return (MousePositionPainterWrapper)getCanvasPaintListenerWrapper();
    }
    
    private class MousePositionPopupMenu implements PopupMenuFunction {
        
        @Override
        public List<Component> getPopupMenuComponents(Component jPopupComponent, Point mouseEventPoint, Object[] popupData) {
            
            List<Component> menuComponents = new ArrayList<>(2);
            // The unit menu only appears when the popup opens inside the last painted box;
            // elsewhere the list stays empty.
            if (PaintViewControlMousePosition.this.getMousePositionPainter().getRectangle2D() != null) {
                Rectangle2D rectangle2D = PaintViewControlMousePosition.this.getMousePositionPainter().getRectangle2D();
                if (rectangle2D.contains(mouseEventPoint)) {
                    JMenu jMenu = createMetricMenu();
                    if (jMenu.getItemCount() > 0) {
                        menuComponents.add(jMenu);
                    }
                }
            }
            return menuComponents;
        }
        
        private JMenu createMetricMenu(){
            JMenu menu = new JMenu(ViewEventResourceUtil.getString("52cd2564-5e45-4f59-a986-d01c95383d91"));
            // Maximum priority is given through the popup menu priority property.
            menu.putClientProperty(PopupMenuFunction.POPUP_MENU_PRIORITY, Integer.MAX_VALUE);
            createMetricMenuItems().forEach(menu::add);
            return menu;
        }

        private Iterable<JMenuItem> createMetricMenuItems() {
            // Each iteration builds fresh menu items, so the checked state always reflects the
            // current unit.
            return ()->Arrays.stream(METRICS).map(this::createCheckBoxMenuItem).iterator();
        }
        
        private JMenuItem createCheckBoxMenuItem(Metric metric) {
            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(getUnit(metric), PaintViewControlMousePosition.this.metric == metric);
            // Selecting an item only changes the field; the new unit appears at the next paint.
            menuItem.addActionListener(evt -> PaintViewControlMousePosition.this.metric = metric);
            
            return menuItem;
        }
        
        private String getUnit(Metric metric) {
        
            // A null unit is labelled "uor"; otherwise the label is the prefix plus "m".
            return Optional.ofNullable(metric).map(Metric::getPrefix).map(symbol->symbol + "m").orElse("uor");
        }
    }
}
