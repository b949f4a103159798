/*
 * Callbacks for the four service-control events dispatched by SCMEventManager.
 */
package de.daldavik.core.os.windows;

public interface SCMEventListener
{
	public void scmStopped();

	public void scmShutdown();

	public void scmClose();

	public void scmLogoff();
}
