/*
 * Floating JWindow of ribbon bands (painting and information choices plus the two measurement
 * toggles) that opens when the mouse rests on a menu icon drawn in the top-right corner of the
 * view. Once setEnabled(true) runs, the window paints that icon as a view foreground listener and
 * watches mouse motion across the whole application through a Toolkit AWT listener.
 * eventDispatched hit-tests the icon area and calls setOver, which places the window to the left
 * of the icon and shows or hides it. The over flag is the state shared between event handling,
 * positioning and icon painting.
 */
package de.daldavik.cafm.geom.j2d.view.tools;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventListener;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.painter.J2DCanvasType;
import de.daldavik.cafm.geom.scene.view.painter.CanvasPaintListener;
import de.daldavik.core.ui.image.TranslucentIcon;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonChoiceButton;
import de.daldavik.core.ui.ribbon.RibbonPopupWindowPosition;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.ImgUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * <p>
 * the floating toolbars
 * </p>
 *
 */
public class ToolWindow extends JWindow implements AwtEventListener, CanvasPaintListener<J2DCanvasType>, AWTEventListener {
    private static final long serialVersionUID = 7961541243927704950L;

    private static final String BASE_NAME = FileUtil.getPackagePath( ToolWindow.class.getName() ) + "/tools";

    public static final ResourceBundle RESOURCE = ResourceBundle.getBundle( BASE_NAME );

    private final J2DView j2DView;
    private final Dimension menuIconMargin = new Dimension(10, 10);
    private final Dimension menuIconSize = new Dimension(24, 24);
    /**
     * Icon drawn at half opacity by default; paintViewForeground raises it to full while the
     * window is open.
     */
    private final TranslucentIcon menuIcon = new TranslucentIcon( ImgUtil.createIcon( ToolWindow.class.getResource( "menuaufklappen.svg" ), menuIconSize ), 0.5f );
    /**
     * True while the window is shown; it only changes in setOver.
     */
    boolean over = false;

    public ToolWindow(J2DView j2DView) {
        this.j2DView = j2DView;
        setLayout( new FlowLayout() );
        
        Ribbon r = new Ribbon();
        RibbonTask rt = r.getTask( "task", true );
        RibbonBand rb = rt.getBand( RESOURCE.getString("2da3abdd-f494-4694-b468-605ce7c4b7d5"), true );
        
        //Painting
        ViewPaint viewPaint = new ViewPaint( j2DView); 
        // Each ViewPaint action becomes a RibbonButton inside one choice button whose popup opens
        // to the left.
        rb.add( new RibbonChoiceButton( RibbonPopupWindowPosition.LEFT, Arrays.stream( viewPaint.getActions() ).map( ( a ) -> new RibbonButton( a ) ).toArray( RibbonButton[]::new ) ) );
        add( rb );
        
        //Information
        rb = rt.getBand( RESOURCE.getString("ab7bf417-e31c-4774-bae2-ceede058d0eb"), true );
        ViewInfo viewInfo = new ViewInfo( j2DView); 
        rb.add( new RibbonChoiceButton( RibbonPopupWindowPosition.LEFT, Arrays.stream( viewInfo.getActions() ).map( ( a ) -> new RibbonButton( a ) ).toArray( RibbonButton[]::new ) ) );
        rb.addSeparator();

        //Measure
        rb.add(new RibbonToggleButton(new ViewMeasure( j2DView)));
        // Two separate toggles: ViewMeasure and the length measurement of MeasureUp2D.
        rb.add(new RibbonToggleButton(new MeasureUp2D( j2DView)));
        add( rb );
        
    }

    @Override
    public J2DView getJComponent() {
        return j2DView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled( enabled );
        // Both listeners are attached only here, so before setEnabled(true) the icon is not
        // painted and mouse motion is not tracked; disabling detaches both again.
        if (enabled) {
            j2DView.addPaintListener( this );
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_MOTION_EVENT_MASK);
        } else {
            j2DView.removePaintListener( this );
            Toolkit.getDefaultToolkit().removeAWTEventListener( this );
       }
    }
    
    /**
     * Returns the first RibbonBand in the content pane whose component name equals name, or null
     * if none matches; a null name throws NullPointerException.
     */
    public RibbonBand getRibbonBand(String name) {
        RibbonBand rb = null;
        Container cp = this.getContentPane();
        for (int i = 0; i < cp.getComponentCount(); i++) {
            Component c = cp.getComponent( i );
            if (c instanceof RibbonBand) {
                if (name.equals( c.getName() )) {
                    rb = (RibbonBand)c;
                    break;
                }
            }
        }
        return rb;
    }

    private void setOver(boolean over) {
        // Does nothing if the state is unchanged, and refuses to open while the view is disabled,
        // though closing is always allowed.
        if (!(over && !j2DView.isEnabled()) && this.over != over) {
            this.over = over;
            Dimension d = j2DView.getSize();
            setSize( getPreferredSize() );
            // Right-aligns the window against the icon: view width 1000, window width 300 give x =
            // 1000 - 10 - 24 - 300 = 666 and y = 10, then converted to screen coordinates.
            Point p = new Point(d.width - menuIconMargin.width - menuIconSize.width - getSize().width, menuIconMargin.height);
            SwingUtilities.convertPointToScreen( p, j2DView );
            setLocation( p );
            
            // toFront after showing keeps the window above the view's frame.
            this.setVisible( over );
            toFront();
        }
    }
    @Override
    public Collection<J2DCanvasType> getCanvasTypes() {
        return Arrays.asList( J2DCanvasType.VIEW_FOREGROUND );
    }

    @Override
    public void paint2D(JSceneViewPanel<?, ?> jSceneGraphViewPanel, J2DCanvasType j2DCanvasType,
            Graphics2D graphics2D) {
        CanvasPaintListener.super.paint2D( jSceneGraphViewPanel, j2DCanvasType, graphics2D );
        paintViewForeground( graphics2D );
    }

    private void paintViewForeground(Graphics2D g) {
        Dimension d = j2DView.getSize();
        // Full opacity signals that the window is open; half opacity otherwise.
        menuIcon.setTransparency( over ? 1f : 0.5f );
        menuIcon.paintIcon(null, g, d.width - menuIconMargin.width - menuIconSize.width, menuIconMargin.height);
    }
    
    @Override
    public void eventDispatched(AWTEvent event) {
        Object src = event.getSource();
        if (src instanceof Component) {
            boolean overView = SwingUtilities.isDescendingFrom( (Component)src, j2DView );
            boolean overTool = SwingUtilities.isDescendingFrom( (Component)src, this );
            // Mouse motion over any component outside both the view and this window closes it.
            if (!overTool && !overView) {
                setOver( false );
            } else {
                Dimension d = j2DView.getSize();
                // The cast relies on the listener being registered with MOUSE_MOTION_EVENT_MASK
                // only; the point is in the event source's own coordinates.
                Point p = ((MouseEvent)event).getPoint();
                // Hit box is the icon rectangle: with view width 1000, x from 966 up to 999 and y
                // from 10 up to 10 plus the icon width.
                if (p.x >= d.width - menuIconMargin.width - menuIconSize.width //
                    && p.y >= menuIconMargin.height //
                    && p.x < d.width - menuIconMargin.width //
                    && p.y < menuIcon.getIconWidth() + menuIconMargin.height) {
                    setOver(true);
                } else if(!overTool){
                    setOver(false);
                }
            }
        }
    }
}
