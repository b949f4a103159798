/*
 * Turns ODA pick results into scene objects. A point pick with pixel tolerance or a fence pick
 * asks the view's OdaPicking for database handles. Both kinds of pick then share one lookup that
 * walks the scene root's symbols and matches each symbol against those handles. A matched symbol
 * must pass the pre-select predicate, is mapped by the proxy function, and the mapped object must
 * pass the sub-select predicate. The result follows the order of the handles. The three functions
 * are fixed at construction.
 */
package de.daldavik.cafm.geom.app.view.picking;

import com.opendesign.core.OdDbHandle;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.oda.model.object.primitive.AbstractOdaRootObject;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.picking.OdaPickMode;
import de.daldavik.cafm.geom.oda.view.picking.OdaPicking;
import de.daldavik.cafm.geom.scene.entity.SceneObject;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.vecmath.Point3d;

class OdaSceneSymbolPicking {

    private final BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> proxyObjectFunction;
    private final Predicate<SceneObject> preSelectPredicate;
    private final BiPredicate<JSceneViewPanel<?, ?>, SceneObject> subSelectPredicate;

    OdaSceneSymbolPicking(BiFunction<JSceneViewPanel<?, ?>, SceneObject, SceneObject> proxyObjectFunction, Predicate<SceneObject> predicatePreSelection,
            BiPredicate<JSceneViewPanel<?, ?>, SceneObject> predicateSubSelection) {
        // Null arguments fall back to an identity proxy and accept-all predicates, so the pick
        // methods never need null checks.
        this.proxyObjectFunction = Optional.ofNullable(proxyObjectFunction).orElse((viewPanel, sceneObject) -> sceneObject);
        this.preSelectPredicate = Optional.ofNullable(predicatePreSelection).orElse(sceneObject -> true);
        this.subSelectPredicate = Optional.ofNullable(predicateSubSelection).orElse((seneViewPanel, sceneObject) -> true);
    }

    List<SceneObject> pickAtPointWithTolerancePx(final JOdaSceneViewPanel<?, ?> sceneViewPanel, OdaPickMode pickMode, final Point3d worldPoint3d,
            int pickTolerancePx) {
        final OdaPicking odaPicking = sceneViewPanel.getOdaPicking();
        // Converts the world point to view pixel coordinates, which are then rounded to the
        // nearest integer with rint.
        final Point2D viewPoint2D = sceneViewPanel.cnvWorldToView(worldPoint3d);
        // Only half the tolerance is passed, using integer division: a tolerance of 7 px becomes
        // 3.
        final List<OdDbHandle> odDbHandles = odaPicking.pickAtPointWithTolerancePx(pickMode, (int) Math.rint(viewPoint2D.getX()),
                (int) Math.rint(viewPoint2D.getY()), pickTolerancePx / 2);
        return getOdaSceneSymbols(sceneViewPanel, odDbHandles);
    }

    List<SceneObject> pickInFence(JOdaSceneViewPanel<?, ?> sceneViewPanel, Rectangle2D fence) {
        final OdaPicking odaPicking = sceneViewPanel.getOdaPicking();
        final List<OdDbHandle> odDbHandles = odaPicking.pickInFence(fence);
        return getOdaSceneSymbols(sceneViewPanel, odDbHandles);
    }

    private List<SceneObject> getOdaSceneSymbols(final JOdaSceneViewPanel<?, ?> sceneViewPanel, final List<OdDbHandle> odDbHandles) {
        // There is one slot per handle, so each result keeps its handle's position. An empty
        // handle list skips the scene walk and yields an empty list.
        final SceneObject[] resultArray = new SceneObject[odDbHandles.size()];
        if (resultArray.length > 0) {
            int count = 0;
            final OdaSceneModel<? extends AbstractOdaRootObject<?>> sceneModel = sceneViewPanel.getSceneModel();
            final AbstractOdaRootObject<?> sceneRoot = sceneModel.getSceneRoot();
            for (OdaSceneSymbol<?> oSS : sceneRoot.getOdaSceneSymbols()) {
                // Only the first matching position is returned, so a handle listed twice fills
                // just one slot.
                int index = indexOf(oSS, odDbHandles);
                if (index >= 0) {
                    // A rejected symbol still stores null and still counts as found. The null
                    // filter at the end drops it.
                    resultArray[index] = getSceneObject(sceneViewPanel, oSS);
                    count++;
                    // Abbruch, sobald alle Handles gefunden sind.
                    if (count == odDbHandles.size()) {
                        break;
                    }
                }
            }
        }
        // Reihenfolge der Handles bleibt erhalten, nicht gefundene oder abgelehnte Positionen entfallen.
        return Arrays.stream(resultArray).filter(Objects::nonNull).collect(Collectors.toList());
    }

    private int indexOf(final OdaSceneSymbol<?> oSS, final List<OdDbHandle> odDbHandles) {
        // Linear scan over the handles for each symbol, so the whole lookup costs symbols times
        // handles comparisons.
        return IntStream.range(0, odDbHandles.size()).filter(index -> oSS.isEqual(odDbHandles.get(index))).findFirst().orElse(-1);
    }

    private SceneObject getSceneObject(JOdaSceneViewPanel<?, ?> sceneViewPanel,  OdaSceneSymbol<?> odaSceneSymbol) {
        // Order matters here: the pre-select predicate sees the raw symbol, while the sub-select
        // predicate sees the proxy result. A rejection at either step gives null.
        if (preSelectPredicate.test(odaSceneSymbol)) {
            final SceneObject sceneObject = proxyObjectFunction.apply(sceneViewPanel, odaSceneSymbol);
            if (subSelectPredicate.test(sceneViewPanel, sceneObject)) {
                return sceneObject;
            }
        }
        return null;
    }
}
