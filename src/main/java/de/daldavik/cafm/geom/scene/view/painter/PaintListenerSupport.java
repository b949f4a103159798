/*
 * Registry that dispatches paint, paint2D and eraseAll calls to listeners for one canvas type.
 * Canvas-bound listeners are filed under each type they declare, while plain listeners are kept in
 * one list and receive calls for every type. Each fire call builds a fresh array of the matching
 * listeners, sorted by getOrder, so a listener may add or remove listeners during dispatch without
 * disturbing the running loop.
 */
package de.daldavik.cafm.geom.scene.view.painter;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PaintListenerSupport<T extends CanvasType> {
    /**
     * Each declared canvas type maps to the listeners that declared it, so a listener with several
     * types sits in several lists.
     */
    private final Map<T, Collection<PaintListener<T>>> canvasPaintListenerMap = new HashMap<>(2);
    /**
     * Listeners that are not CanvasPaintListener; they are added to the dispatch for every canvas
     * type.
     */
    private final Collection<PaintListener<T>> paint2DListenerCollection = new ArrayList<>(2);
    /**
     * Builds typed listener arrays, since a generic array cannot be created directly; a caller can
     * pass PaintListener[]::new.
     */
    private final IntFunction<PaintListener<T>[]> arrayGenerator;

    public PaintListenerSupport(IntFunction<PaintListener<T>[]> generator) {
        this.arrayGenerator = Objects.requireNonNull(generator);
    }

    /**
     * Passing false includes the plain listeners as well as those filed under this canvas type.
     */
    public void firePaint2D(JSceneViewPanel<?,?> jScenegraphViewPanel, T canvasType, Graphics2D graphics2D) {
        for (PaintListener<T> paintListener : getPaintListenerArray(canvasType, false)) {
            paintListener.paint2D(jScenegraphViewPanel, canvasType, graphics2D);
        }
    }

    public void firePaint(JSceneViewPanel<?,?> jScenegraphViewPanel, T canvasType) {
        for (PaintListener<T> paintListener : getPaintListenerArray(canvasType, false)) {
            paintListener.paint(jScenegraphViewPanel, canvasType);
        }
    }

    /**
     * Only listeners that apply to this canvas type are erased; plain listeners are always among
     * them.
     */
    public void fireEraseAll(T canvasType) {
        for (PaintListener<T> paintListener : getPaintListenerArray(canvasType, false)) {
            paintListener.eraseAll();
        }
    }

    /**
     * Duplicates are skipped by equals. A canvas listener's types are read once, now, so types it
     * gains later are not registered.
     */
    public void addPaintListener(PaintListener<T> paintListener) {
        if (paintListener instanceof CanvasPaintListener) {
            addCanvasPaintListener((CanvasPaintListener<T>) paintListener);
        } else if (!paint2DListenerCollection.contains(paintListener)) {
            paint2DListenerCollection.add(paintListener);
        }
    }

    /**
     * eraseAll runs before removal, even if the listener was never registered.
     */
    public void removePaintListener(PaintListener<T> paintListener) {
        paintListener.eraseAll();
        if (paintListener instanceof CanvasPaintListener) {
            removeCanvasPaintListener((CanvasPaintListener<T>) paintListener);
        } else {
            paint2DListenerCollection.remove(paintListener);
        }
    }

    /**
     * Unlike removePaintListener, clearing does not call eraseAll on the dropped listeners.
     */
    public void clear() {
        Optional.ofNullable(canvasPaintListenerMap).ifPresent(Map::clear);
        Optional.ofNullable(paint2DListenerCollection).ifPresent(Collection::clear);
    }

    public Stream<PaintListener<T>> streamPaintListener() {
        if (Objects.nonNull(canvasPaintListenerMap)) {
            return canvasPaintListenerMap.values().stream().flatMap(Collection::stream).distinct();
        } else {
            return Optional.ofNullable(paint2DListenerCollection).map(Collection::stream).orElse(Stream.empty());
        }
    }

    private PaintListener<T>[] getPaintListenerArray(T t, boolean canvasPaintListenersOnly) {
        Collection<PaintListener<T>> listenerCollection = getPaintListeners(t, canvasPaintListenersOnly);

        if (Objects.isNull(listenerCollection)) {
            return arrayGenerator.apply(0);
        }

        return listenerCollection.stream().toArray(this.arrayGenerator);
    }

    /**
     * Stream sorting is stable. With equal orders, canvas listeners precede plain ones, each in
     * registration order. Example: a canvas listener with order 5 and a plain one with order -1
     * yield plain first.
     */
    private Collection<PaintListener<T>> getPaintListeners(T t, boolean canvasPaintListenersOnly) {
        Collection<PaintListener<T>> paintListeners = new ArrayList<>(2);
        Optional.ofNullable(canvasPaintListenerMap.get(t)).ifPresent(paintListeners::addAll);

        if (!canvasPaintListenersOnly) {
            paintListeners.addAll(paint2DListenerCollection);
        }

        return paintListeners
                .stream()
                .sorted((p1, p2) -> Integer.compare(p1.getOrder(), p2.getOrder()))
                .collect(Collectors.toList());
    }

    /**
     * getMappedCollection creates the type's list on first use, so the second lookup returns the
     * same list.
     */
    private void addCanvasPaintListener(CanvasPaintListener<T> canvasPaintListener) {
        canvasPaintListener.getCanvasTypes().forEach(t -> {
            if (!getMappedCollection(t).contains(canvasPaintListener)) {
                getMappedCollection(t).add(canvasPaintListener);
            }
        });
    }

    /**
     * Plain map lookups are used so that removal never creates entries. Lists emptied here stay in
     * the map.
     */
    private void removeCanvasPaintListener(CanvasPaintListener<T> canvasPaintListener) {
        canvasPaintListener
                .getCanvasTypes()
                .stream()
                .map(canvasPaintListenerMap::get)
                .filter(Objects::nonNull)
                .forEach(mappedCollection -> mappedCollection.remove(canvasPaintListener));
    }

    /**
     * Lazily creates and stores an empty list for a type that has none yet.
     */
    private Collection<PaintListener<T>> getMappedCollection(T t) {
        Collection<PaintListener<T>> mappedCollection = canvasPaintListenerMap.get(t);

        if (Objects.isNull(mappedCollection)) {
            mappedCollection = new ArrayList<>(2);
            canvasPaintListenerMap.put(t, mappedCollection);
        }

        return mappedCollection;
    }
}
