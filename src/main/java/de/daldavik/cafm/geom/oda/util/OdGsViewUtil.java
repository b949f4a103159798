package de.daldavik.cafm.geom.oda.util;

import com.opendesign.core.OdGsView;
import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.scene.entity.SceneType;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.util.function.Predicate;

/**
 * Utility class for <code>OdGsView</code>.
 */
public class OdGsViewUtil {
    /**
     * Ctor.
     */
    private OdGsViewUtil() {
        super();
    }

    /**
     * Returns the main <code>OdaGsViews</code> of the currently open sub-tabs or an empty array.
     *
     * @param odDbDatabase The <code>OdDbDatabase</code> to filter
     * @return the main <code>OdaGsViews</code> of the currently open sub-tabs or an empty array
     */
    public static OdGsView[] getMainOdGsView(OdDbDatabase odDbDatabase) {
        // A panel belongs to the database when both databases report an equal USERR1 value, not
        // when it is the same database object. Only Net and Rack panels are searched.
        Predicate<JOdaSceneViewPanel<?, ?>> predicate = odaViewPanel -> odaViewPanel.getOdDbDatabase().getUSERR1() == odDbDatabase.getUSERR1();
        return SceneViewObserver.getInstance()
                .stream(JOdaSceneViewPanel.class, SceneType.Net, SceneType.Rack)
                .filter(jOdaSceneViewPanel -> predicate.test(jOdaSceneViewPanel))
                .map(jOdaSceneViewPanel -> jOdaSceneViewPanel.getMainOdGsView())
                .toArray(OdGsView[]::new);
    }

    /**
     * Returns additional <code>OdaGsViews</code> of the currently open sub-tabs or an empty array.
     * <p/>
     * In case a sub-tab has no additional view, its entry is <code>null</code>.
     *
     * @param odDbDatabase The <code>OdDbDatabase</code> to filter
     * @return additional <code>OdGsView</code> of the currently open sub-tabs or an empty array
     */
    public static OdGsView[] getAdditionalOdGsView(OdDbDatabase odDbDatabase) {
        // Panels are matched the same way as in getMainOdGsView. Nulls are not filtered out, so
        // the array can hold null entries.
        Predicate<JOdaSceneViewPanel<?, ?>> predicate = odaViewPanel -> odaViewPanel.getOdDbDatabase().getUSERR1() == odDbDatabase.getUSERR1();
        return SceneViewObserver.getInstance()
                .stream(JOdaSceneViewPanel.class, SceneType.Net, SceneType.Rack)
                .filter(jOdaSceneViewPanel -> predicate.test(jOdaSceneViewPanel))
                .map(jOdaSceneViewPanel -> jOdaSceneViewPanel.getAdditionalOdGsView())
                .toArray(OdGsView[]::new);
    }
}
