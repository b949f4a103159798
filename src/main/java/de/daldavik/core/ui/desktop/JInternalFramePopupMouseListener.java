/*
 * Opens a JInternalFramePopupMenu when a mouse press or release is the popup trigger. The desktop
 * and frame are fetched from the suppliers at that moment, so the menu reflects the current state.
 */
package de.daldavik.core.ui.desktop;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.JInternalFrame;
import javax.swing.JPopupMenu;

/**
 * Popup für InternalFrame
 */
public class JInternalFramePopupMouseListener extends MouseAdapter
{
	private final Supplier<DesktopPane> desctopPaneSupplier;
	
	private final Supplier<JInternalFrame> jInternalFrameSupplier;
	
	public JInternalFramePopupMouseListener( 
			Supplier<DesktopPane> desctopSupplier,
			Supplier<JInternalFrame> frameSupplier)
	{
		this.desctopPaneSupplier = Objects.requireNonNull( desctopSupplier);
		this.jInternalFrameSupplier = Objects.requireNonNull( frameSupplier);
	}
	
	@Override
	public void mousePressed(MouseEvent evt) 
	{
		showPopup( evt);
	}

    @Override
    public void mouseReleased( MouseEvent evt) 
    {
    	showPopup( evt);
    }
        
    private void showPopup( MouseEvent evt) 
    {        
        // Both press and release are checked because platforms differ in which of the two is the
        // popup trigger.
        if( evt.isPopupTrigger()) 
        {
    		JPopupMenu jPopupMenu = new JInternalFramePopupMenu( desctopPaneSupplier.get(), jInternalFrameSupplier.get());
			Dimension dimension = jPopupMenu.getPreferredSize();
    		// The menu's preferred height is used as a negative y offset, so its bottom lines up
    		// with the top of the clicked component; for example, a 60-pixel-high menu is shown at
    		// y = -60.
    		jPopupMenu.show( evt.getComponent(), 0 , -dimension.height);
        }
    }

}
