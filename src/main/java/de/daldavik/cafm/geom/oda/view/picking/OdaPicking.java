/*
 * Entry points for picking on a scene view panel: at a point with the panel's pixel tolerance, at
 * a point with an explicit tolerance, or inside a screen rectangle used as a fence. Each of them
 * goes through pickInFenceWithTolerance. That method skips picking while a user model is loading,
 * takes the pick mode's database lock, opens a memory transaction and delegates to an
 * OdaGeometryPickModel. Found handles can then be mapped to scene symbols, and a predicate matches
 * symbols against a handle list while honoring Pickable.
 */
package de.daldavik.cafm.geom.oda.view.picking;

import com.opendesign.core.OdDbHandle;
import com.opendesign.td.OdDbObjectIdArray;

import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.oda.model.object.primitive.AbstractOdaRootObject;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanelWrapper;
import de.daldavik.cafm.geom.scene.entity.SceneObject;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.properties.Pickable;
import de.daldavik.cafm.geom.scene.view.SceneViewConstants;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.core.exception.OdaException;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public class OdaPicking implements JOdaSceneViewPanelWrapper {
    public static final OdDbObjectIdArray EMPTY_ID_ARRAY = new OdDbObjectIdArray();
    private final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel;

    public OdaPicking(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
        // A null panel fails here with a NullPointerException rather than on the first pick.
        this.jOdaSceneViewPanel = Objects.requireNonNull(jOdaSceneViewPanel);
    }

    public List<OdDbHandle> pickAtPoint(OdaPickMode odaPickMode, int mousePointX, int mousePointY) {
        // Integer division halves the pixel tolerance into a radius, so a tolerance of 9 gives 4;
        // the pick model later raises a radius of 0 to 1.
        int pickRadius = SceneViewConstants.getPixelPickTolerance(jOdaSceneViewPanel) / 2;
        return pickAtPointWithTolerancePx(odaPickMode, mousePointX, mousePointY, pickRadius);
    }

    public List<OdDbHandle> pickAtPointWithTolerancePx(OdaPickMode odaPickMode, int mousePointX, int mousePointY, int tolerancePx) {
        // The same tolerance is used on both axes, which gives a square pick area reaching the
        // tolerance on each side of the point.
        return pickInFenceWithTolerance(odaPickMode, mousePointX, mousePointY, tolerancePx, tolerancePx);
    }

    public List<OdDbHandle> pickInFence(final Rectangle2D fenceRectangle2D) {
        // Center and half-size are rounded with Math.rint, which rounds halves to the even
        // integer. A rectangle at (10, 20) sized 30 x 10 gives center (25, 25) and tolerances 15
        // and 5.
        int centerX = (int) Math.rint(fenceRectangle2D.getCenterX());
        int centerY = (int) Math.rint(fenceRectangle2D.getCenterY());
        int toleranceX = (int) Math.rint(fenceRectangle2D.getWidth() / 2d);
        int toleranceY = (int) Math.rint(fenceRectangle2D.getHeight() / 2d);
        // The lambda is a plain OdaPickMode, so a fence pick takes the write lock from the default
        // lock method.
        return pickInFenceWithTolerance(() -> OdaPickType.FENCE, centerX, centerY, toleranceX, toleranceY);
    }

    private List<OdDbHandle> pickInFenceWithTolerance(OdaPickMode odaPickMode, int viewCenterX, int viewCenterY, int pxToleranceX, int pxToleranceY) {
        // While a user model is loading, nothing is picked and an empty list is returned.
        if (!isUserModelLoading()) {
            if (Objects.isNull(odaPickMode))
                odaPickMode = (OdaWeakPickMode) () -> OdaPickType.GEOMETRY;
            // Resources close in reverse order, the memory transaction first and then the lock,
            // once the model has returned its handles.
            try (AutoCloseable autoCloseable = odaPickMode.lock(getOdDbDatabase());
                 OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                OdaGeometryPickModel odaGeometryPickModel = createOdaPickModel(odaPickMode, viewCenterX, viewCenterY, pxToleranceX, pxToleranceY);
                return odaGeometryPickModel.selectOdDbHandles();
            } catch (OdaException ignore) {
            } catch (Exception ex) {
                // Reached only for exceptions other than OdaException, which the catch above drops
                // without logging; both cases fall through to the empty list.
                LoggingHandler.logThrowable(ex);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Overridable factory, called while the lock and the memory transaction are held.
     */
    protected OdaGeometryPickModel createOdaPickModel(OdaPickMode odaPickMode, int viewCenterX, int viewCenterY, int pxToleranceX, int pxToleranceY) {
        return new OdaGeometryPickModel(getJOdaSceneViewPanel(), odaPickMode, viewCenterX, viewCenterY, pxToleranceX, pxToleranceY);
    }

    private boolean isUserModelLoading() {
        // A missing loader counts as not loading.
        return Optional.ofNullable(getJOdaSceneViewPanel().getUserModelLoader()).map(UserModelLoader::isLoading).orElse(Boolean.FALSE);
    }

    /**
     * Uses the panel passed in, not the field. Handle order is kept, and handles that are not
     * pickable or have no symbol are dropped.
     */
    public List<SceneObject> getOdaSceneSymbols(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, List<OdDbHandle> odDbHandles, int mouseX, int mouseY) {
        List<SceneObject> sceneObjects = new ArrayList<>(2);
        if (!odDbHandles.isEmpty()) {
            AbstractOdaRootObject<?> odaSceneRoot = jOdaSceneViewPanel.getSceneModel().getSceneRoot();
            for (int i = 0; i < odDbHandles.size(); i++) {
                if (odaSceneRoot.isPickableOdDbHandle(odDbHandles.get(i))) {
                    Optional.ofNullable(odaSceneRoot.getOdaSceneSymbol(odDbHandles.get(i)))
                            .ifPresent(sceneObjects::add);
                }
            }
        }
        return sceneObjects;
    }

    /**
     * An empty handle list yields a predicate that matches nothing, since anyMatch on an empty
     * stream is false.
     */
    protected Predicate<OdaSceneSymbol<?>> predicateOdaSceneSymbol(List<OdDbHandle> odDbHandles) {
        Predicate<OdaSceneSymbol<?>> predicate = (odaSceneSymbol) -> odDbHandles.stream()
                .anyMatch(odDbHandle -> odaSceneSymbol.isEqual(odDbHandle));

        // Symbols whose instance does not implement Pickable always pass this part; Pickable ones
        // pass only when isPickable returns true.
        return predicate.and((odaSceneSymbol) -> !(odaSceneSymbol.getInstance() instanceof Pickable) ||
                ((Pickable) odaSceneSymbol.getInstance()).isPickable());
    }

    @Override
    public JOdaSceneViewPanel<?, ?> getJOdaSceneViewPanel() {
        return jOdaSceneViewPanel;
    }
}
