/*
 * Combines registered information plugins into one answer. Each query asks the plugins in
 * registration order and returns the first non-null answer, with a fallback when no plugin
 * answers.
 */
package de.daldavik.cafm.geom.scene.model.info;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class InformationPluginSupport<T> implements InformationPlugin<T> {
    
    private List<InformationPlugin<T>> informationPlugins;

    @Override
    public String getShortName(T modelItem) {
        return getPlugins().stream()
                .map(iip -> iip.getShortName(modelItem))
                .filter(Objects::nonNull)
                .findFirst().orElseGet(() -> Optional.ofNullable(modelItem)
                        .map(value -> value.getClass().getName()).orElse("null"));
    }
    
    @Override
    public String getInfo(T modelItem) {
        return getPlugins().stream()
                .map(iip -> iip.getInfo(modelItem))
                .filter(Objects::nonNull)
                .findFirst().orElse(getShortName(modelItem));
    }
    
    public void addPlugin(InformationPlugin<T> plugin) {
        // A plugin that is already registered (by equals) is skipped, so each plugin is asked at
        // most once per query.
        if (getPlugins().contains(plugin)) return;
        getPlugins().add(plugin);
    }
    
    public void removePlugin(InformationPlugin<T> plugin) {
        getPlugins().remove(plugin);
    }

    /**
     * Creates the list lazily on first use.
     */
    private List<InformationPlugin<T>> getPlugins() {
        if (Objects.isNull(informationPlugins)) {
            informationPlugins = new ArrayList<>(2);
        }
        return informationPlugins;
    }
}
