/*
 * Main view split into a side pane on the left and a details panel on the right. add registers
 * each side component's class with the view factory against its details view, and puts the
 * component, wrapped in a scroll pane if needed, into the side pane. When the selection changes,
 * the selected component is unwrapped again and handed to the factory, which updates the details
 * panel.
 */
package de.daldavik.lang.app.plugin.window.view;

import de.daldavik.core.ui.pane.SidePane;
import de.daldavik.lang.ctrl.view.ObjectViewFactory;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 *
 * Die Hauptansicht mit einer Kartei für Seitenleisteneinträge links und einem Detailsfenster rechts. Die
 * Komponenten für die Seitenleiste und das Detailsfenster müssen als Paar per {@link #add(LangSidePaneViewComponent)}
 * übergeben werden.
 *
 */
@Deprecated
public class LangSidePaneView extends JPanel implements SidePane.SelectionListener {
    private static final long serialVersionUID = 8525356651496645941L;
    /**
     * Client property key that marks scroll panes created here, so selectionChanged unwraps only
     * these and not scroll panes supplied by callers.
     */
    private static final String WRAPPED_SCROLL_PANE = "LangSidePaneView.wrappedScrollPane";
    private JSplitPane splitPane = null;
    private SidePane sidePane = new SidePane();
    private JPanel detailsPane = new JPanel(new BorderLayout());
    private ObjectViewFactory viewFactory = new ObjectViewFactory(detailsPane);

    public LangSidePaneView() {
        super(new BorderLayout());
        this.viewFactory.setNullView(new JPanel());
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.sidePane, this.detailsPane);
        this.splitPane.setOneTouchExpandable(true);
        this.add(this.splitPane);
        this.sidePane.addSelectionListener(this);
    }

    public SidePane getSidePane() {
        return this.sidePane;
    }

    JSplitPane getSplitPane() {
        return this.splitPane;
    }

    public <T extends JComponent & ObjectViewFactory.ObjectViewable> void add(LangSidePaneViewComponent<T> comp) {
        comp.sidePaneView.putClientProperty(SidePane.SIDEPANE_ICON, comp.iconUrl);
        // The factory key is the side component's class before any wrapping, so two side
        // components of the same class use the same key.
        this.viewFactory.add(comp.sidePaneView.getClass(), comp.detailsView);
        JComponent sidePaneView;
        if (comp.sidePaneView instanceof JScrollPane) {
            sidePaneView = comp.sidePaneView;
        } else {
            sidePaneView = new JScrollPane(comp.sidePaneView);
            sidePaneView.setBorder(BorderFactory.createEmptyBorder());
            sidePaneView.putClientProperty(WRAPPED_SCROLL_PANE, Boolean.TRUE);
        }
        this.sidePane.add(sidePaneView, comp.name);
    }

    @Override
    public void selectionChanged(JComponent oldComponent, JComponent newComponent) {
        Component component = newComponent;
        // A caller-supplied scroll pane lacks the marker and is passed on as is, matching the
        // class it was registered under.
        if ( newComponent instanceof JScrollPane && newComponent.getClientProperty(WRAPPED_SCROLL_PANE) != null) {
            component = ((JScrollPane)newComponent).getViewport().getView();
        }
        this.viewFactory.updateView(component);
    }
}
