/*
 * Forwards all four AWT component callbacks (resize, move, show, hide) to one consumer, leaving
 * the event id to tell them apart. A null consumer makes every callback a no-op.
 */
package de.daldavik.cafm.geom.app.view.observer;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Optional;
import java.util.function.Consumer;

class ViewPanelComponentListener implements ComponentListener {

    private final Consumer<ComponentEvent> componentEventConsumer;

    ViewPanelComponentListener(Consumer<ComponentEvent> consumer) {
        componentEventConsumer = Optional.ofNullable(consumer).orElse(evt -> {});
    }

    @Override
    public void componentResized(ComponentEvent evt) {
        componentEventConsumer.accept(evt);
    }

    @Override
    public void componentMoved(ComponentEvent evt) {
        componentEventConsumer.accept(evt);
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        componentEventConsumer.accept(evt);
    }

    @Override
    public void componentHidden(ComponentEvent evt) {
        componentEventConsumer.accept(evt);
    }
}
