/*
 * Connects a listener supplied by the caller to the license library's heartbeat and sets the
 * heartbeat's timing when the library initialises it.
 */
package de.daldavik.core.app.license;

import com.macrovision.flexlm.ConnectionDataAdapter;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.HeartbeatListener;

public class HeartbeatWorker extends ConnectionDataAdapter {
  
  private final HeartbeatListener heartbeatListener;
  private final static int INTERVAL = 2*60; // every 2 minutes (120 seconds)

  public HeartbeatWorker(HeartbeatListener listener) {
    super();
    heartbeatListener = listener;
  }
  
  @Override
  public void initHeartbeat(Heartbeat heartbeat) throws FlexlmException {
    // The base setup runs first. The listener, the interval, and the retry settings are then
    // applied to the same heartbeat object.
    super.initHeartbeat(heartbeat);
    heartbeat.addHeartbeatListener( heartbeatListener );
    heartbeat.setHeartbeatInterval( INTERVAL );
    heartbeat.setRetryInterval(60); // wait 60 seconds before retrying
    heartbeat.setRetryLimit(5); // max 5 retries
  }

}
