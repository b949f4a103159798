/*
 * Extends a selectable with two extra database handles, one for selection and one for
 * highlighting.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdDbHandle;

import de.daldavik.cafm.geom.scene.properties.Selectable;

public interface OdaSelectable extends Selectable {

    void setSelectionOdDbHandle(OdDbHandle selectedOdDbHandle);

    OdDbHandle getSelectedOdDbHandle();

    void setHighlightOdDbHandle(OdDbHandle highlightOdDbHandle);

    OdDbHandle getHighlightOdDbHandle();
}
