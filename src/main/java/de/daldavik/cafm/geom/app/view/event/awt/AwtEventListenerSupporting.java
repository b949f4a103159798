package de.daldavik.cafm.geom.app.view.event.awt;

/**
 * declares to deliver {@link AwtEventListener}.
 */
public interface AwtEventListenerSupporting {

    /**
     * adds a listener, upon which it is able to react on mouse and keyboard events.
     *
     * @param awtEventListener to be added to the viewPanel.
     */
    void addAwtEventListener(AwtEventListener awtEventListener);

    /**
     * removes an event listener. No effect if the listener is not installed.
     *
     * @param awtEventListener to be removed from the viewPanel.
     */
    void removeAwtEventListener(AwtEventListener awtEventListener);

    /**
     * returns the {@link AwtEventListener}s that are registered
     *
     * @return an array of the currently registered {@link AwtEventListener} objects.
     * If no {@link AwtEventListener} are currently registered, an empty array is returned.
     */
    AwtEventListener[] getAwtEventListeners();
}
