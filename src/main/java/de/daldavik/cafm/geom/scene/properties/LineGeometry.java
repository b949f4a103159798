/*
 * Derives geometry from an ordered point path: polygon detection, point containment,
 * nearest-segment distance, and minimum or maximum z. Every method reads getLinePath afresh. A
 * path counts as a closed polygon only if it has more than two points and its first and last
 * points are equal, and this changes both containment and z handling.
 */
package de.daldavik.cafm.geom.scene.properties;

import de.daldavik.cafm.math.Math2D;
import de.daldavik.cafm.math.Math3D;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

import javax.vecmath.Point3d;

public interface LineGeometry extends PointGeometry {

    default boolean containsPoint(Point3d point3d) {
        return isPolygon()
                && Math2D.containsPoint(Arrays.asList(getLinePath()), point3d);
    }

    @Override
    default Double getDistance(Point3d point3d) {
        Point3d[] linePath = getLinePath();
        if (Objects.isNull(linePath) || linePath.length == 0) {
            return null;
        }
        // Minimum over consecutive point pairs. A single-point path has no segment, so it yields
        // NaN, while a null or empty path yields null.
        return IntStream.range(0, linePath.length - 1)
                .mapToDouble(i -> Math3D.pointLineDistance(linePath[i], linePath[i + 1], point3d))
                .min()
                .orElse(Double.NaN);
    }

    @Override
    default Double getMinZHeight() {
        return getZHeight(Math::min);
    }

    @Override
    default Double getMaxZHeight() {
        return getZHeight(Math::max);
    }

    default Double getZHeight(BiFunction<Double, Double, Double> minMax) {
        Point3d[] linePath = getLinePath();
        if (Objects.isNull(linePath) || linePath.length == 0) {
            return null;
        }
        int length = linePath.length;
        // A closed polygon repeats its first point at the end, so that last point is left out of
        // the z reduction.
        if (isPolygon()) {
            length -= 1;
        }
        return IntStream.range(0, length)
                .mapToDouble(i -> linePath[i].getZ())
                .reduce((z1, z2) -> minMax.apply(z1, z2))
                .orElse(Double.NaN);
    }

    default boolean isPolygon() {
        return Optional.ofNullable(getLinePath())
                .filter(path -> path.length > 2)
                .map(path -> Objects.equals(path[0], path[path.length - 1]))
                .orElse(Boolean.FALSE);
    }

    Point3d[] getLinePath();
}
