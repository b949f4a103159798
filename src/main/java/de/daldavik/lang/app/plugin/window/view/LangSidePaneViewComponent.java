package de.daldavik.lang.app.plugin.window.view;

import de.daldavik.lang.ctrl.view.ObjectViewFactory;

import java.net.URL;

import javax.swing.JComponent;

/**
 * Hilfsklasse zur Übergabe von Komponenten aus den Seitenleiste und der Detailansicht, wenn man 
 * ein Element selektiert.
 */
@Deprecated
public class LangSidePaneViewComponent<T extends JComponent & ObjectViewFactory.ObjectViewable> {

    String name;
    URL iconUrl;
    JComponent sidePaneView;
    T detailsView;

    /**
     * sidePaneView must never be null, and detailsView must not be null when neither an explicit
     * name nor the side pane's name is set, since both are read for the fallback name.
     */
    public LangSidePaneViewComponent(JComponent sidePaneView, T detailsView) {
        this(null, sidePaneView, detailsView);
    }
    
    public LangSidePaneViewComponent(JComponent sidePaneView, T detailsView, URL iconUrl) {
        this(null, sidePaneView, detailsView, iconUrl);
    }

    public LangSidePaneViewComponent(String name, JComponent sidePaneView, T detailsView) {
        this(name, sidePaneView, detailsView, null);
    }

    public LangSidePaneViewComponent(String name, JComponent sidePaneView, T detailsView, URL iconUrl) {
        this.name = name;
        this.sidePaneView = sidePaneView;
        this.detailsView = detailsView;
        this.iconUrl = iconUrl;
        createNameIfNeeded();
    }

    /**
     * Prüft, ob der Name null oder leer ist. Wenn ja, wird der Name der Seitenleistenkomponente
     * übernommen; ist auch dieser null oder leer, der Name der Detailsansicht.
     */
    private void createNameIfNeeded() {
        // The name may still be null afterwards if all three sources are null or empty.
        if (name == null || name.length() == 0) {
            name = this.sidePaneView.getName();
            if (name == null || name.length() == 0) {
                name = this.detailsView.getName();
            }
        }
    }
}
