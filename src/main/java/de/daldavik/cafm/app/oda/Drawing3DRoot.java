/*
 * Root object of a 3D drawing scene that wraps the drawing database as its instance. Its name is
 * fixed at construction and is what getName returns.
 */
package de.daldavik.cafm.app.oda;

import com.opendesign.td.OdDbDatabase;

import de.daldavik.cafm.geom.oda.model.OdaSceneModel;
import de.daldavik.cafm.geom.oda.model.object.primitive.AbstractOdaRootObject;

/**
 * Wurzel einer 3D-Zeichnung; ihre Instanz ist die Zeichnungsdatenbank.
 */
public class Drawing3DRoot extends AbstractOdaRootObject<OdDbDatabase> {

    private final String name;

    public Drawing3DRoot(OdaSceneModel<?> odaSceneModel, OdDbDatabase odDbDatabase, String name) {
        super(odaSceneModel, odDbDatabase);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

}
