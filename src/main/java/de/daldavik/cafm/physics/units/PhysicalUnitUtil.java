/*
 * Collects a unit class's constants by reflection. It keeps public static final fields whose
 * declared type is exactly that class, reads their values, and sorts them by ordinal. The units()
 * methods of Angle, Metric, Temperature and TimeDuration call this.
 */
package de.daldavik.cafm.physics.units;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Utility Klasse für PhysicalUnit.
 */
public class PhysicalUnitUtil {

        private PhysicalUnitUtil() {

        }

        /**
         * getFields sees only public fields, so private statics such as the ordinal counters are
         * never read. A field whose read fails maps to null and is dropped, which shortens the
         * list rather than aborting it.
         */
        public static <T extends PhysicalUnit> List<T> getUnits(Class<T> classT) {


            Predicate<Field> predicateField = predicateField(classT);
            return Arrays.stream(classT.getFields())
                    .filter(predicateField)
                    .map(field -> mapField(classT, field))
                    .filter(Objects::nonNull)
                    .sorted((t1,t2) -> Integer.compare(t1.getOrdinal(), t2.getOrdinal()))
                    .collect(Collectors.toList());

        }

        private static <T extends PhysicalUnit> Predicate<Field> predicateField(Class<T> classT) {
            // The exact type match excludes fields declared as PhysicalUnit or as another type.
            // The static check is needed because mapField reads each field with a null instance.
            return field -> field.getType() == classT && Modifier.isFinal(field.getModifiers()) && Modifier.isStatic(field.getModifiers());
        }

        private static <T extends PhysicalUnit> T mapField(Class<T> classT, Field f) {
            try {
                return classT.cast(f.get(null));
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(PhysicalUnitUtil.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
            return null;
        }

}
