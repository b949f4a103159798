/*
 * Lazily created singleton that passes numeric service-control events on to registered
 * SCMEventListener instances. Codes 1 to 4 map to the stopped, shutdown, close and logoff
 * callbacks; other codes are only logged. Registration and dispatch share one unsynchronized list,
 * which stays null until the first listener is added.
 */
package de.daldavik.core.os.windows;

import de.daldavik.core.util.debug.LoggingHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SCMEventManager
{
	private static Logger LOG = Logger.getLogger(SCMEventManager.class.getName());

	static
	{
		LOG.addHandler(LoggingHandler.getInstance());
	}

	private static volatile SCMEventManager instance = null;

	/**
	 * @return the instance
	 */
	public static SCMEventManager getInstance()
	{
		// Double-checked locking; the volatile field makes other threads see a fully constructed
		// instance.
		if (instance == null)
		{
			synchronized (SCMEventManager.class)
			{
				if (instance == null)
				{
					instance = new SCMEventManager();
				}
			}
		}
		return instance;
	}

	private Collection<SCMEventListener> listener = null;

	public void dispatchSCMEvent(int eventID)
	{
		LOG.logp(Level.FINER, getClass().getName(), "dispatchSCMEvent(int)", "Event received: " + eventID);
		if (listener != null)
		{
			// Looping over a copy lets listeners add or remove themselves during a callback
			// without disturbing the loop.
			SCMEventListener[] ll = listener.toArray(new SCMEventListener[listener.size()]);
			for (SCMEventListener l : ll)
			{
				// 1 = stopped, 2 = shutdown, 3 = close, 4 = logoff
				switch (eventID)
				{
					case 1:
						l.scmStopped();
						break;
					case 2:
						l.scmShutdown();
						break;
					case 3:
						l.scmClose();
						break;
					case 4:
						l.scmLogoff();
						break;
					default:
						// Logged once per registered listener, because the switch runs inside the
						// loop.
						LOG.logp(Level.CONFIG, getClass().getName(), "dispatchSCMEvent(int)", "Unknown event: " + eventID);
				}
			}
		}
		else
		{
			// Reached only when no listener was ever added; a list that has been emptied logs
			// nothing.
			LOG.logp(Level.CONFIG, getClass().getName(), "dispatchSCMEvent(int)", "No listener for event: " + eventID);
		}
	}

	public void addSCMEventListener(SCMEventListener l)
	{
		if (listener == null)
		{
			listener = new ArrayList<SCMEventListener>(2);
		}
		// Duplicates by equals are ignored, so each listener is called at most once per event.
		if (!listener.contains(l))
		{
			listener.add(l);
		}
	}

	public void removeSCMEventListener(SCMEventListener l)
	{
		if (listener != null)
		{
			listener.remove(l);
		}
	}

}
