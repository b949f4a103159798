/*
 * Pickable group whose shapes are the shapes of its J2DPickableGroup children, joined in child
 * order; children of other types contribute nothing, and build does no work.
 */
package de.daldavik.cafm.geom.j2d.model;

import java.awt.Shape;
import java.util.Arrays;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class J2DPickableGroup extends J2DPickable {

    @Override
    public Shape[] getShapes() {
        return streamChildren().flatMap(c -> Arrays.stream(c.getShapes()))
                               .toArray(Shape[]::new);
    }

    @Override
    public void build() {
        // Nothing to do.
    }

    /**
     * Streams, sequentially, only the children that are J2DPickableGroup instances.
     */
    public Stream<J2DPickableGroup> streamChildren() {
        return StreamSupport.stream(spliterator(), false)
                            .filter(n -> n instanceof J2DPickableGroup)
                            .map(n -> (J2DPickableGroup) n);
    }
}
