/*
 * Check on one argument that returns a result of type R or throws the declared throwable type T.
 */
package de.daldavik.core.util.function;

@FunctionalInterface
public interface PlausiCheck<P, R, T extends Throwable> {

    public R plausiCheck( P p) throws T;
}
