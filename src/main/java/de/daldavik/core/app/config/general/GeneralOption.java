package de.daldavik.core.app.config.general;

import java.util.function.Consumer;

/**
 * This interface marks general option components. In addition to implement interface GeneralOption the implementing
 * component has to be a JComponent. If the specified parameter of method accept is true the instance has to write
 * back their values into application's data.
 *
 */
@FunctionalInterface
public interface GeneralOption extends Consumer<Boolean> {
}
