/*
 * Functional check that takes two arguments and returns a result of type R or throws the declared
 * throwable type T.
 */
package de.daldavik.core.util.function;

@FunctionalInterface
public interface BiPlausiCheck<P1, P2, R, T extends Throwable> {

    public abstract R plausiCheck(P1 p1, P2 p2) throws T;
}
