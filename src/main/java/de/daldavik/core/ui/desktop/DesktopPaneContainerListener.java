/*
 * Turns container add and remove events of a desktop into calls on one JInternalFrameListener: an
 * added internal frame is reported as opened and gets a "selected" property listener, and a
 * removed frame loses that listener and is reported as closed. Changes of "selected" are passed on
 * as selected or deselected.
 */
package de.daldavik.core.ui.desktop;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.JInternalFrame;

class DesktopPaneContainerListener implements ContainerListener
{
	private final JInternalFrameListener jInternalFrameListener;
	/**
	 * Created lazily and then reused, so the instance added to a frame is the same one later
	 * removed from it.
	 */
	private PropertyChangeListener propertyChangeListener;

	DesktopPaneContainerListener( JInternalFrameListener frameListener) 
	{
    	this.jInternalFrameListener = Objects.requireNonNull( frameListener);
	}

	@Override
	public void componentAdded( ContainerEvent evt) 
	{		
		if( evt.getChild() instanceof JInternalFrame)
		{
			jInternalFrameListener.internalFrameOpened( (JInternalFrame)evt.getChild());
			
			((JInternalFrame)evt.getChild()).addPropertyChangeListener( "selected", getPropertyChangeListener());
		}
	}

	@Override
	public void componentRemoved( ContainerEvent evt) 
	{
		if( evt.getChild() instanceof JInternalFrame)
		{
			((JInternalFrame)evt.getChild()).removePropertyChangeListener( "selected", getPropertyChangeListener());
			
			jInternalFrameListener.internalFrameClosed( (JInternalFrame)evt.getChild());
		}
	}
	
	private PropertyChangeListener getPropertyChangeListener()
	{
		if( Objects.isNull( propertyChangeListener))
		{
			propertyChangeListener = evt -> 
			{
				if( Objects.equals( evt.getPropertyName(), "selected"))
				{
					// A true new value means the frame became selected; false means it was
					// deselected.
					if( (Boolean)evt.getNewValue())
					{
						jInternalFrameListener.internalFrameSelected( (JInternalFrame)evt.getSource());
					}
					else
					{
						jInternalFrameListener.internalFrameDeSelected( (JInternalFrame)evt.getSource());
					}
				}
			};
		}
		
		return propertyChangeListener;
	}
}
