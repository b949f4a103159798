package de.daldavik.cafm.math.model;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Buffer to store minimum and maximum Z-Height from an object or local scope.
 */
public class ZBuffer {

    /**
     * Min-Z.
     */
    private Double minZ;

    /**
     * Max-Z.
     */
    private Double maxZ;

    /**
     * Creates a new Z-Buffer with Min-Z and Max-Z as {@code null}.
     */
    public ZBuffer() {
        this.minZ = null;
        this.maxZ = null;
    }

    /**
     * Tells if the parameter is between this instance min and max Z-Height.
     * 
     * @param zHeight
     *            A z-value.
     * @return {@code true} the Z value is between - {@code false} the Z-value is out of this range.
     */
    public boolean contains(double zHeight) {
        // Before anything is set, both bounds read as 0, so contains(0.0) is true on a new buffer.
        return getMinZ() <= zHeight && zHeight <= getMaxZ();
    }

    public double getMinZ() {
        // null means unset and is reported as 0.0.
        return Optional.ofNullable(minZ).orElse(0.0);
    }

    public void setMinZ(double zHeight) {
        // The minimum only ever decreases. For example, with a minimum of 2.0, setMinZ(5.0) leaves
        // 2.0 and setMinZ(1.0) gives 1.0.
        this.minZ = getMinMaxZ(minZ, zHeight, Math::min);
    }

    public double getMaxZ() {
        return Optional.ofNullable(maxZ).orElse(0.0);
    }

    public void setMaxZ(double zHeight) {
        // The maximum only ever increases; NaN input leaves it unchanged.
        this.maxZ = getMinMaxZ(maxZ, zHeight, Math::max);
    }

    private Double getMinMaxZ(Double currentZValue, Double newZValue, BiFunction<Double, Double, Double> minMax) {
        if (Double.isNaN(newZValue)) {
            // NaN values are ignored and keep the current value
            return currentZValue;
        } else if (Objects.isNull(currentZValue)) {
            return newZValue;
        } else {
            return minMax.apply(currentZValue, newZValue);
        }
    }
}
