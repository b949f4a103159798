package de.daldavik.cafm.geom.scene.view.painter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A canvas paint listener for the canvas types given at construction; they stay fixed, as
 * PaintListenerSupport reads them on add and again on remove.
 */
public abstract class AbstractCanvasPaintListener<T extends CanvasType> implements CanvasPaintListener<T> {
    private final List<T> canvasTypes;

    @SafeVarargs
    protected AbstractCanvasPaintListener(T... canvasTypes) {
        this.canvasTypes = Collections.unmodifiableList(Arrays.asList(canvasTypes.clone()));
    }

    @Override
    public Collection<T> getCanvasTypes() {
        return canvasTypes;
    }
}
