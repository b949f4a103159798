/*
 * Keeps a list of JInternalFrameListener and forwards each of the four callbacks to every
 * registered listener in registration order. Because it implements the interface itself, one
 * instance can stand wherever a single listener is expected.
 */
package de.daldavik.core.ui.desktop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.swing.JInternalFrame;

public class JInternalFrameListenerSupport implements JInternalFrameListener
{
	private Collection<JInternalFrameListener> internalFrameListeners;
	
	public void addInternalFrameListener( JInternalFrameListener l)
	{
		// Listeners equal to one already present are ignored, so a listener added twice is still
		// called only once per event.
		if( !getInternalFrameListeners().contains(l))
		{
			getInternalFrameListeners().add( l);
		}
	}
	
	public void removeInternalFrameListener( JInternalFrameListener l)
	{
		getInternalFrameListeners().remove( l);
	}
	
	@Override
	public void internalFrameOpened( JInternalFrame f)
	{
		for( JInternalFrameListener l : getListeners())
		{
			l.internalFrameOpened( f);
		}
	}

	@Override
	public void internalFrameClosed( JInternalFrame f)
	{
		for( JInternalFrameListener l : getListeners())
		{
			l.internalFrameClosed( f);
		}
	}

	@Override
	public void internalFrameSelected( JInternalFrame f)
	{
		for( JInternalFrameListener l : getListeners())
		{
			l.internalFrameSelected( f);
		}
	}

	@Override
	public void internalFrameDeSelected( JInternalFrame f)
	{
		for( JInternalFrameListener l : getListeners())
		{
			l.internalFrameDeSelected( f);
		}
	}
	
	/**
	 * Iterating over an array copy lets a listener add or remove listeners during a callback
	 * without disturbing the loop in progress.
	 */
	private JInternalFrameListener[] getListeners()
	{
		Collection<JInternalFrameListener> listeners = getInternalFrameListeners();
		return listeners.toArray( new JInternalFrameListener[listeners.size()]);
	}
	
	private Collection<JInternalFrameListener> getInternalFrameListeners()
	{
		if( Objects.isNull( internalFrameListeners))
		{
			// The list is created on first access, so adding, removing and dispatching all work
			// before any listener has been registered.
			internalFrameListeners = new ArrayList<>(2);
		}
		
		return internalFrameListeners;
	}
}
