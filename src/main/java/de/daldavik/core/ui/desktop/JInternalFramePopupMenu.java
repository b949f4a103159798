/*
 * Builds a context menu for one internal frame with an entry that closes that frame and, when the
 * desktop holds more than one frame, entries that close all others or all frames. Closing runs
 * later on the event thread through each frame's default close action. Afterwards the desktop is
 * revalidated and repainted, and a frame is selected if none is. The entries are fixed at
 * construction, so they reflect the frame count at that moment.
 */
package de.daldavik.core.ui.desktop;

import de.daldavik.core.ui.desktop.res.DesktopResourceUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class JInternalFramePopupMenu extends JPopupMenu
{
	private static final long serialVersionUID = 4822360344869474199L;
    
    /**
     * Both icons are static, loaded on first use and then shared by all menus.
     */
    private static Icon closeIcon;
    
    private static Icon closeAllIcon;
    
    private final DesktopPane desktopPane;
    
    private final JInternalFrame jInternalFrame;
    
    public JInternalFramePopupMenu( DesktopPane pane, JInternalFrame frame)
    {
		desktopPane = pane;
		jInternalFrame = frame;
		init();
    }
    
	private void init() 
	{
		add( createCloseMenuItem());
		
		// With a single frame, closing the others would close nothing and closing all would equal
		// closing this one, so both entries appear only for two or more frames.
		if( Arrays.stream( desktopPane.getAllFrames()).count() > 1)
		{
			add( createCloseOthersMenuItem());
			add( createCloseAllMenuItem());
		}
	}
	
	private JMenuItem createCloseMenuItem()
	{
		JMenuItem jMenuItem = new JMenuItem( 
				DesktopResourceUtil.getString( "aef1cdef-8a80-4ea7-94f4-83c943c5375a"), 
				getCloseIcon());
		jMenuItem.addActionListener( evt -> removeInternalFrames( jInternalFrame));
		return jMenuItem;
	}
    
	private JMenuItem createCloseOthersMenuItem()
	{
		JMenuItem jMenuItem = new JMenuItem( 
				DesktopResourceUtil.getString( "4c16809d-b045-4de3-8d44-9a836092fd7f"), 
				getCloseIcon());
		jMenuItem.addActionListener( evt -> 
		{
			// Frames are compared by identity, so every frame except the one the menu was opened
			// for is closed, and that frame is then selected again.
			removeInternalFrames(
					Arrays.stream( desktopPane.getAllFrames())
					.filter( f -> f != jInternalFrame)
					.toArray( JInternalFrame[]::new));
			
			try 
			{
				jInternalFrame.setSelected( true);
			}
			catch( PropertyVetoException ex) 
			{
			}
		});
		return jMenuItem;
	}
	
    private Icon getCloseIcon()
    {
    	if( Objects.isNull( closeIcon))
    	{
    		closeIcon = ImgUtil.createIcon( "system-log-out-2.svg", ImgSize.SMALL.getSize());
    	}
    	
    	return closeIcon;
    }

	private JMenuItem createCloseAllMenuItem()
	{
		JMenuItem jMenuItem = new JMenuItem( 
				DesktopResourceUtil.getString( "59c4e5f5-879f-4de3-8b47-63ec318bb4d7"), 
				getCloseAllIcon());
		jMenuItem.addActionListener( evt -> removeInternalFrames( desktopPane.getAllFrames()));
		return jMenuItem;
	}

    private Icon getCloseAllIcon()
    {
    	if( Objects.isNull( closeAllIcon))
    	{
    		closeAllIcon = ImgUtil.createIcon( "system-log-out.svg", ImgSize.SMALL.getSize());
    	}
    	
    	return closeAllIcon;
    }

    private void removeInternalFrames( JInternalFrame... internalFrames)
    {
		// Deferred so the menu action returns before any frame closes; the inner call runs in a
		// later pass after all close actions, so the selection step sees the desktop's remaining
		// frames.
		SwingUtilities.invokeLater(() ->
		{
			// Frames schließen, danach im nächsten Durchlauf neu zeichnen und
			// einen verbleibenden Frame selektieren
			Arrays.stream( internalFrames)
				.forEach( JInternalFrame::doDefaultCloseAction);

			SwingUtilities.invokeLater(() ->
			{
				desktopPane.revalidate();
				desktopPane.repaint();
				selectNextFrame();
			});
		});
    }
    
	private void selectNextFrame()
	{
		JInternalFrame[] internalFrames = desktopPane.getAllFrames();
		// A frame is selected only when frames remain and none is selected, and the choice is the
		// first in getAllFrames order; for example, an empty desktop is left alone, and with three
		// unselected frames the first one is selected.
		if( internalFrames.length > 0 && Arrays.stream( internalFrames).noneMatch( JInternalFrame::isSelected))
		{
			try 
			{
				internalFrames[0].setSelected( true);
			}
			catch (PropertyVetoException ex) 
			{
				Logger.getLogger( JInternalFramePopupMenu.class.getName()).log( Level.SEVERE, ex.getLocalizedMessage(), ex);
			}
		}
		
	}
	
}
