/*
 * Holds one pick hit: the scene object, the world point where the pick was made, and the point
 * where its geometry was hit. distanceToWorld measures the gap between the two points. The hit
 * point's runtime type tells whether the hit is a NODEG or NODEO node. Equality and hash depend
 * only on the scene object, so two hits on the same object at different points are equal.
 */
package de.daldavik.cafm.geom.app.view.picking;

import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.entity.SceneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javax.vecmath.Point3d;

public class PickedSceneObject {
    // Leere Liste.
    public static final List<PickedSceneObject> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<>(2));

    private final SceneObject sceneObject;
    private final Point3d worldPoint3d; // Abstandsmessung
    private final Point3d geometryIntersectionPoint3d;

    public PickedSceneObject(SceneObject sceneObject, Point3d worldPoint3d, Point3d geometryIntersectionPoint3d) {
        this.sceneObject = sceneObject;
        this.worldPoint3d = worldPoint3d;
        this.geometryIntersectionPoint3d = geometryIntersectionPoint3d;
    }

    public SceneType getSceneType() {
        // A hit without a scene object reports SceneType.Default instead of failing.
        if (Objects.nonNull(sceneObject)) {
            return sceneObject.getSceneType();
        }
        return SceneType.Default;
    }

    public SceneObject getSceneObject() {
        return sceneObject;
    }

    public double distanceToWorld() {
        // If either point is missing, the result is 0.0, the same value as an exact hit.
        if (Stream.of(worldPoint3d, geometryIntersectionPoint3d).anyMatch(Objects::isNull)) {
             return 0.0d; 
        }
        // Euclidean distance: for example, from (0,0,0) to (3,4,0) the result is 5.
        return worldPoint3d.distance(geometryIntersectionPoint3d);
    }

    public boolean isNodeg() {
        // False when the hit point is null or is a plain Point3d rather than a Hoehenknoten3d.
        return Optional.ofNullable(getGeometryIntersectionPoint3d())
                .filter(p -> p instanceof Hoehenknoten3d && ((Hoehenknoten3d) p).isNodeg()).isPresent();
    }

    public boolean isNodeo() {
        return Optional.ofNullable(getGeometryIntersectionPoint3d())
                .filter(p -> p instanceof Hoehenknoten3d && ((Hoehenknoten3d) p).isNodeo()).isPresent();
    }

    public Point3d getWorldPoint3d() {
        return worldPoint3d;
    }

    public Point3d getGeometryIntersectionPoint3d() {
        return geometryIntersectionPoint3d;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PickedSceneObject other = (PickedSceneObject) obj;
        return Objects.equals(this.getSceneObject(), other.getSceneObject());
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses only sceneObject, matching equals. A null object hashes to 97 * 7 = 679.
        hash = 97 * hash + Objects.hashCode(this.sceneObject);
        return hash;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [worldPoint3d=" + Objects.toString(worldPoint3d, "null")
                + ",\ngeometryIntersectionPoint3d=" + Objects.toString(geometryIntersectionPoint3d, "null") + ",\nsceneObject=" + Objects.toString(sceneObject, "null") + "]";
    }
}
