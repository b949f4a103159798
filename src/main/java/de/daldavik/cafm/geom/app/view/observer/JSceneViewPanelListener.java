/*
 * Combines a filter (test) and a handler (accept) for view panel events in one type.
 */
package de.daldavik.cafm.geom.app.view.observer;

import java.util.function.Consumer;
import java.util.function.Predicate;

public interface JSceneViewPanelListener extends Predicate<ViewPanelEvent>, Consumer<ViewPanelEvent> {}
