/*
 * Plugin that fills the main window with a side pane view and keeps its settings in app data.
 * createDefaultView reads the stored state, icon size and divider location into a new view and
 * saves each divider move back. SidePaneOptions shows the live side pane in two check boxes and,
 * on apply, writes the choices to both the pane and the app data, which the next createDefaultView
 * reads.
 */
package de.daldavik.lang.app.plugin.window.view;

import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.pane.SidePane;
import de.daldavik.core.util.ImgSize;
import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.plugin.window.LangMainWindowPlugin;
import de.daldavik.lang.ctrl.wnd.LangWindow;
import de.daldavik.lang.ctrl.wnd.OptionPanel;
import de.daldavik.lang.util.image.LangImgUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

@Deprecated()
public class LangSidePaneComponentPlugin extends LangComponentPlugin {

    @Override
    public void init() {
        // App data must exist before super.init, because super.init calls createDefaultView, which
        // reads getAppData.
        createAppData("SidePaneComponent");
        super.init();
    }

    @Override
    public LangSidePaneView getView() {
        // The cast assumes the window's view is a LangSidePaneView; any other view type throws
        // ClassCastException.
        return (LangSidePaneView) super.getView();
    }

    @Override
    protected JComponent createDefaultView() {
        final LangSidePaneView view = new LangSidePaneView();
        LangAppData appData = getAppData();
        view.getSidePane().setState(appData.getIntProperty("state", SidePane.STATE_CARD));
        view.getSidePane().setIconDimension(LangImgUtil.getIconDimension(appData.getBoolProperty("smallIcons", false) ? LangImgUtil.SMALL_ICON : LangImgUtil.LARGE_ICON));
        final JSplitPane splitPane = view.getSplitPane();
        // The listener is added before the stored location is applied, so applying it can pass
        // through this listener and write the value back; later divider drags are stored the same
        // way.
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                JSplitPane split = (JSplitPane) evt.getSource();
                LangSidePaneComponentPlugin.this.getAppData().setIntProperty("DividerLocation", split.getDividerLocation());
            }
        });
        // 200 is the divider location used when nothing is stored yet.
        int divLoc = getAppData().getIntProperty("DividerLocation", 200);
        splitPane.setDividerLocation(divLoc);
        return view;
    }

    @Override
    public OptionPanel getOptionPane() {
        return new SidePaneOptions();
    }

    private class SidePaneOptions extends OptionPanel {

        private static final long serialVersionUID = 3889735362215169574L;
        private JCheckBox card = new JCheckBox("Seitenleiste als Kartei");
        private JCheckBox smallIcons = new JCheckBox("KleineSymbole");

        public SidePaneOptions() {
            super(new RiverLayout());
            add(card);
            add("br", smallIcons);
            LangMainWindowPlugin mwp = (LangMainWindowPlugin) LangSidePaneComponentPlugin.this.getDependentPlugin(LangMainWindowPlugin.class.getName());
            if (mwp != null) {
                LangWindow window = mwp.getWindow();
                SidePane sidePane = ((LangSidePaneView) window.getView()).getSidePane();
                card.setSelected(sidePane.getState() == SidePane.STATE_CARD);
                // Small icons count as selected when the current dimension equals the one returned
                // for SMALL_ICON.
                smallIcons.setSelected(sidePane.getIconDimension().equals(LangImgUtil.getIconDimension(LangImgUtil.SMALL_ICON)));
            }
        }

        @Override
        public void apply() {
            super.apply();
            LangMainWindowPlugin mwp = (LangMainWindowPlugin) LangSidePaneComponentPlugin.this.getDependentPlugin(LangMainWindowPlugin.class.getName());
            if (mwp != null) {
                LangWindow window = mwp.getWindow();
                SidePane sidePane = ((LangSidePaneView) window.getView()).getSidePane();
                // State and icon size are set on the live pane first, and the state is then read
                // back from the pane for storing, so app data holds the value the pane kept.
                sidePane.setState(card.isSelected() ? SidePane.STATE_CARD : SidePane.STATE_TAB);
                sidePane.setIconDimension(smallIcons.isSelected() ? ImgSize.SMALL.getSize() : ImgSize.LARGE.getSize());
                LangAppData appData = LangSidePaneComponentPlugin.this.getAppData();
                appData.setIntProperty("state", sidePane.getState());
                appData.setBoolProperty("smallIcons", smallIcons.isSelected());
            }
        }
    }
}
