/*
 * Scene model of type Net over a drawing database. Its root is created as a Drawing3DRoot carrying
 * the name given here, which Drawing3DFrame sets to the frame title.
 */
package de.daldavik.cafm.app.oda;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.scene.entity.SceneType;

/**
 * Modell einer 3D-Zeichnung (Netz) über einer Zeichnungsdatenbank.
 */
public class Drawing3DModel extends OdaSceneModel<Drawing3DRoot> {

    private final String name;

    public Drawing3DModel(OdDbDatabase odDbDatabase, String name) {
        super(SceneType.Net, odDbDatabase);
        this.name = name;
    }

    @Override
    protected Drawing3DRoot createOdaSceneRoot() {
        return new Drawing3DRoot(this, getOdDbDatabase(), name);
    }

}
