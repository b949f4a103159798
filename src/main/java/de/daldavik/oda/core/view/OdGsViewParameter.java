package de.daldavik.oda.core.view;

import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGsViewImpl;

/**
 * The parameters of a view (camera, field, linetype scale multiplier), taken when created and
 * given to another view by setView, e.g. after the device was rebuilt.
 */
public class OdGsViewParameter {

    private final OdGePoint3d position;
    private final OdGePoint3d target;
    private final OdGeVector3d upVector;
    private final double fieldWidth;
    private final double fieldHeight;
    private final double linetypeScaleMultiplier;

    public OdGsViewParameter(OdGsViewImpl odGsViewImpl) {
        position = odGsViewImpl.position();
        target = odGsViewImpl.target();
        upVector = odGsViewImpl.upVector();
        fieldWidth = odGsViewImpl.fieldWidth();
        fieldHeight = odGsViewImpl.fieldHeight();
        linetypeScaleMultiplier = odGsViewImpl.getLinetypeScaleMultiplier();
    }

    public void setView(OdGsViewImpl odGsViewImpl) {
        odGsViewImpl.setView(position, target, upVector, fieldWidth, fieldHeight);
        odGsViewImpl.setLinetypeScaleMultiplier(linetypeScaleMultiplier);
    }
}
