/*
 * Pairs a stream of scene objects with the drawing attributes that J2DModelForegroundPainter
 * applies once before painting them as nodes.
 */
package de.daldavik.cafm.geom.j2d.view;

import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.util.stream.Stream;

public class J2DAttributableStream {

    private final Stream<SceneObject> sceneObjectStream;

    private final J2DAttributes attributes;

    public J2DAttributableStream(final J2DAttributes attributes,
            final Stream<SceneObject> sceneObjectStream) {
        super();
        this.sceneObjectStream = sceneObjectStream;
        this.attributes = attributes;
    }

    /**
     * Each element is cast to J2DNode lazily, so an object of another type throws
     * ClassCastException only when the stream is consumed; since the wrapped stream is single-use,
     * a second call fails.
     */
    public Stream<J2DNode> stream() {
        return this.sceneObjectStream.map(J2DNode.class::cast);
    }

    public J2DAttributes getAttributes() {
        return this.attributes;
    }

}
