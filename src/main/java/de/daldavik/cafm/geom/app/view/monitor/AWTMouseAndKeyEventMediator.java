package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.monitor.util.AWTEventUtil;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * AWT Mouse Event Mediator
 */

class AWTMouseAndKeyEventMediator {

   /**
    * AWTEvent-Maske für die Filterung von {@link java.awt.Toolkit#addAWTEventListener(AWTEventListener,
    * long)}
    */
   private static final long AWT_EVENT_MASK = AWTEvent.MOUSE_EVENT_MASK |
                                              AWTEvent.MOUSE_MOTION_EVENT_MASK |
                                              AWTEvent.MOUSE_WHEEL_EVENT_MASK |
                                              AWTEvent.KEY_EVENT_MASK;

   /**
    * {@link java.awt.Toolkit} aktzeptiere nur {@link AWTEvent}s, bei denen dieses zutrifft.
    */
   private final Predicate<AWTEvent> predicateAWTEvent;

   /**
    * {@link java.awt.Toolkit} informiert diesen über alle akzeptierten {@link AWTEvent}s.
    */
   private final Consumer<AWTEvent> awtEventConsumer;

   /**
    * {@link java.awt.Toolkit} über das hier alle für das Tool relevanten Mausevents informiert
    * werden.
    */
   private AWTEventListener awtEventListener;

   /**
    * Erzeuge eine Instanz von {@link AWTMouseAndKeyEventMediator}
    *
    * @param predicate bestimmten welche {@link AWTEvent} akzeptiert werden sollen
    * @param consumer  bekommt alle akzeptierten {@link AWTEvent}s
    */
   AWTMouseAndKeyEventMediator(Predicate<AWTEvent> predicate,
                               Consumer<AWTEvent> consumer) {
      // A null predicate rejects every event, and a null consumer discards them.
      this.predicateAWTEvent = Optional.ofNullable(predicate).orElse(o -> false);
      this.awtEventConsumer = Optional.ofNullable(consumer).orElse(awtEvent -> {});
   }

   /**
    * Erzeuge den {@link AWTEventListener} mit der Filterung {@link
    * #AWT_EVENT_MASK} und den {@link MouseEvent#MOUSE_ENTERED} für den aktuellen Mauscursor-Bildpunkt.
    */
   void validate() {
      // Ermöglicht uns ein "Handling" der Mausevents außerhalb der Scene-View-Panels in der Anwendung.
      Toolkit.getDefaultToolkit().addAWTEventListener(getAwtEventListener(), AWT_EVENT_MASK);
      // Simuliere den Event, der jetzt unter dem Mauscursor passiert.
      AWTEventUtil.fakeMouseEntered().ifPresent(evt -> getAwtEventListener().eventDispatched(evt));
   }

   /**
    * Lösche den {@link AWTEventListener}.
    */
   void invalidate() {
      // Removes the same lazily created instance that validate registered.
      Toolkit.getDefaultToolkit().removeAWTEventListener(getAwtEventListener());
   }

   /**
    * Wähle den {@link AWTEventListener}.
    *
    * @return AWTEventListener
    */
   private AWTEventListener getAwtEventListener() {
      // One listener per mediator, so validate and invalidate always refer to the same instance.
      if (Objects.isNull(awtEventListener))
         awtEventListener = new AWTMouseAndKeyEventListener();
      return awtEventListener;
   }

   /**
    * AWT-Mouse-Event Listener
    */
   private class AWTMouseAndKeyEventListener implements AWTEventListener {

      /**
       * {@inheritDoc}
       */
      @Override
      public void eventDispatched(AWTEvent evt) {
         // The toolkit delivers every mouse, motion, wheel and key event of the application here,
         // on the event dispatch thread. The predicate alone decides what reaches the consumer.
         if (predicateAWTEvent.test(evt))
            awtEventConsumer.accept(evt);
      }
   }
}
