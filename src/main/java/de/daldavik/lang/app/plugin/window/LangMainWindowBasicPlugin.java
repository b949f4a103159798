package de.daldavik.lang.app.plugin.window;

import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.plugin.LangAbstractPlugin;

/**
 * <p>
 * Basisklasse für die Nutzung des Hauptfensters durch Plugins.
 * </p>
 */
@Deprecated
public abstract class LangMainWindowBasicPlugin extends LangAbstractPlugin {

    static {
        // Registers the shared plugin text bundle when the class loads, before any subclass looks
        // up its texts.
        LangLocaleUtil.register("de/daldavik/lang/app/plugin/window/plugin");
    }

    @Override
    public void init() {
    }

    @Override
    public void destroy() {

    }
}
