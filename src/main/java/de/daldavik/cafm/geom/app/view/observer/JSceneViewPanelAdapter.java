/*
 * Bridges a predicate and a consumer into one JSceneViewPanelListener, so that
 * ViewPanelListenerSupport can filter each ViewPanelEvent with test before handing it to accept.
 */
package de.daldavik.cafm.geom.app.view.observer;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class JSceneViewPanelAdapter implements JSceneViewPanelListener {

    /**
     * Passes only Shown, Hidden and Disposed events, so Instantiated, Moved and Resized are
     * filtered out.
     */
    public static final Predicate<ViewPanelEvent> PREDICATE_VISIBILITY = evt -> evt.getViewPanelEventType() == ViewPanelEventType.Shown
            || evt.getViewPanelEventType() == ViewPanelEventType.Hidden
            || evt.getViewPanelEventType() == ViewPanelEventType.Disposed;

    private final Predicate<ViewPanelEvent> predicateViewPanelEvent;
    private final Consumer<ViewPanelEvent> viewPanelEventConsumer;

    public JSceneViewPanelAdapter(Consumer<ViewPanelEvent> consumer) {
        this(PREDICATE_VISIBILITY, consumer);
    }

    public JSceneViewPanelAdapter(Predicate<ViewPanelEvent> predicate, Consumer<ViewPanelEvent> consumer) {
        // A null predicate lets every event through, unlike the one-argument constructor, which
        // filters by visibility; a null consumer becomes a no-op.
        predicateViewPanelEvent = Optional.ofNullable(predicate).orElse(evt -> true);
        viewPanelEventConsumer = Optional.ofNullable(consumer).orElse(evt -> {});
    }

    @Override
    public boolean test(ViewPanelEvent evt) {
        return predicateViewPanelEvent.test(evt);
    }

    @Override
    public void accept(ViewPanelEvent evt) {
        viewPanelEventConsumer.accept(evt);
    }
}
