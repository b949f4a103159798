package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.monitor.listener.AWTEventMonitorListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry of monitor listeners. Duplicates by equals are ignored, and removing an
 * unknown listener does nothing.
 */
public class AWTEventMonitorListenerSupport {

   private final List<AWTEventMonitorListener> awtEventMonitorListeners;

   /**
    * Erzeuge eine Instanz von {@link AWTEventMonitorListenerSupport}
    */
   private AWTEventMonitorListenerSupport() {
      this.awtEventMonitorListeners = new ArrayList<>(2);
   }

   /**
    * Eine Instanz des {@link AWTEventMonitorListenerSupport}
    *
    * @return Instanz des AWTEventMonitorListenerSupport
    */
   public static AWTEventMonitorListenerSupport getInstance() {
      // The holder class is initialised on the first call, which makes creating the instance
      // thread-safe without explicit locking.
      return AWTEventMonitorListenerSupportHolder.INSTANCE;
   }

   /**
    * Singleton
    */
   private static class AWTEventMonitorListenerSupportHolder {

      /**
       * eine statische Instanz des {@link AWTEventMonitorListenerSupport}
       */
      private static final AWTEventMonitorListenerSupport INSTANCE = new AWTEventMonitorListenerSupport();
   }

   /**
    * Informiere alle Registrierten
    * {@link AWTEventMonitorListener#startMonitoring()} über das Starten des Monitoring.
    */
   void fireStartMonitoring() {
      // Listeners are notified from a snapshot, with no lock held. A callback can therefore add or
      // remove listeners without breaking the iteration; such changes take effect from the next
      // fire.
      for (final AWTEventMonitorListener awtEventMonitorListener : getAWTEventMonitorListeners())
         awtEventMonitorListener.startMonitoring();
   }

   /**
    * Informiere alle Registrierten
    * {@link AWTEventMonitorListener#stopMonitoring()} über das Beenden des Monitoring.
    */
   void fireStopMonitoring() {
      for (final AWTEventMonitorListener awtEventMonitorListener : getAWTEventMonitorListeners())
         awtEventMonitorListener.stopMonitoring();
   }

   /**
    * Wähle alle registrierten {@link AWTEventMonitorListener}.
    *
    * @return Array der AWTEventMonitorListener
    */
   private AWTEventMonitorListener[] getAWTEventMonitorListeners() {
      final AWTEventMonitorListener[] listeners;
      synchronized (this.awtEventMonitorListeners) {
         listeners = this.awtEventMonitorListeners.toArray(new AWTEventMonitorListener[this.awtEventMonitorListeners.size()]);
      }
      return listeners;
   }

   /**
    * Registriere einen {@link AWTEventMonitorListener}.
    *
    * @param awtEventMonitorListener Monitor
    */
   public void addAWTEventMonitorListener(AWTEventMonitorListener awtEventMonitorListener) {
      synchronized (this.awtEventMonitorListeners) {
         if (!this.awtEventMonitorListeners.contains(awtEventMonitorListener))
            this.awtEventMonitorListeners.add(awtEventMonitorListener);
      }
   }

   /**
    * Lösche einen {@link AWTEventMonitorListener}.
    *
    * @param awtEventMonitorListener zu löschender AWTEventMonitorListener
    */
   public void removeAWTEventMonitorListener(final AWTEventMonitorListener awtEventMonitorListener) {
      synchronized (this.awtEventMonitorListeners) {
         this.awtEventMonitorListeners.remove(awtEventMonitorListener);
      }
   }
}
