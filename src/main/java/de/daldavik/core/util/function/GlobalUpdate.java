/*
 * Gives the process a single UpdateSupport that any caller can register updates on and trigger.
 * The holder class creates the instance on the first getInstance call, and the JVM's class
 * initialisation makes that creation happen only once.
 */
package de.daldavik.core.util.function;

public class GlobalUpdate extends UpdateSupport {

    private GlobalUpdate() {
        super();
    }

    public static GlobalUpdate getInstance() {
        return GlobalUpdateHolder.INSTANCE;
    }

    private static class GlobalUpdateHolder {

        private static final GlobalUpdate INSTANCE = new GlobalUpdate();
    }
}
