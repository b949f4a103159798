/*
 * 3D view panel over a Drawing3DModel. Its default loader, built for the view's scene model, first
 * prepares the database in the symbol phase and then runs the inherited symbol loading. Clearing
 * the model erases all objects of the root inside a memory transaction. Symbol tooltips are just
 * the symbol names.
 */
package de.daldavik.cafm.app.oda;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.core.constants.OdaLayer;
import de.daldavik.cafm.geom.oda.model.loader.AbstractOdaModelLoader;
import de.daldavik.cafm.geom.oda.model.object.core.OdaSceneSymbol;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.picking.OdaPicking;
import de.daldavik.cafm.geom.oda.view.ucs.OdaUCSSymbol;
import de.daldavik.cafm.geom.scene.model.loader.AbstractLoader;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoader;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListener;
import de.daldavik.cafm.geom.scene.model.loader.UserModelLoaderListenerSupport;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.List;

/**
 * 3D-Ansicht einer Zeichnung.
 */
public class Drawing3DView extends JOdaSceneViewPanel<Drawing3DRoot, Drawing3DModel> {

    private static final long serialVersionUID = 1L;

    public Drawing3DView(Drawing3DModel drawing3DModel) {
        setSceneModel(drawing3DModel);
    }

    @Override
    public String getOdaSceneSymbolTooltip(OdaSceneSymbol<?> odaSceneSymbol) {
        return odaSceneSymbol.getName();
    }

    @Override
    protected OdaPicking createOdaPicking() {
        return new OdaPicking(this);
    }

    @Override
    protected UserModelLoader<Drawing3DRoot> getDefaultUserModelLoader() {
        return new Loader(getSceneModel());
    }

    /**
     * Lädt eine Zeichnung: legt die Layer ihres Szenentyps und den Block des
     * Koordinatensymbols (UCS) in der Datenbank an.
     */
    private static class Loader extends AbstractOdaModelLoader<Drawing3DRoot> {

        private Loader(Drawing3DModel drawing3DModel) {
            super(drawing3DModel);
        }

        @Override
        protected void loadSymbols() {
            // Layer and block preparation is wrapped in performLoad and runs before
            // super.loadSymbols, so both exist in the database when the inherited loading starts.
            performLoad(new AbstractLoader("OdaLayer") {
                @Override
                public void perform() {
                    OdDbDatabase odDbDatabase = getSceneRoot().getOdDbDatabase();
                    // Looks up the layer id for every layer of the root's scene type, passing
                    // false for each lookup.
                    for (OdaLayer odaLayer : OdaLayer.getOdaLayers(getSceneRoot().getSceneType())) {
                        odaLayer.getLayerObjectId(odDbDatabase, false);
                    }
                    OdaUCSSymbol.getBlockReference(odDbDatabase);
                }
            });
            super.loadSymbols();
        }

        @Override
        protected void clearUserModel() {
            // Try-with-resources closes the transaction even when eraseAll throws.
            try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
                getSceneRoot().eraseAll(odaMemoryTransaction);
            }
        }

        @Override
        protected UserModelLoaderListenerSupport<Drawing3DRoot> createModelLoaderListenerSupport() {
            // The support needs a typed listener array, which cannot be created generically, so
            // this subclass supplies toArray itself.
            return new UserModelLoaderListenerSupport<>(this) {
                @SuppressWarnings("unchecked")
                @Override
                protected UserModelLoaderListener<Drawing3DRoot>[] toArray(List<UserModelLoaderListener<Drawing3DRoot>> list) {
                    // Builds a raw array of the list's size and returns it under an unchecked
                    // cast, which the annotation above suppresses.
                    return list.toArray(new UserModelLoaderListener[list.size()]);
                }
            };
        }
    }

}
