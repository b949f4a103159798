/*
 * Scene categories supply an order number and an identifier; shared empty array and list constants
 * spare new allocations.
 */
package de.daldavik.cafm.geom.scene.model.mediator;

import java.util.Collections;
import java.util.List;

public interface SceneCategory {

    SceneCategory[] EMPTY_ARRAY = new SceneCategory[0];
    List<SceneCategory> EMPTY_LIST = Collections.emptyList();

    int order();

    String identifier();
}
