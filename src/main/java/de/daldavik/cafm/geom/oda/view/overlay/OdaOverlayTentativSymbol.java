package de.daldavik.cafm.geom.oda.view.overlay;

import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;

import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;

import java.util.Arrays;
import java.util.List;

/**
 * An {@link OdaTentativGeometry} as {@link OdDbEntity} represented by an
 * {@link AbstractOdaOverlaySymbol}.
 */
public class OdaOverlayTentativSymbol extends AbstractOdaOverlaySymbol implements OdaTentativGeometry {

	/** Name for symbol {@link OdDbBlockTableRecord}. */
	private static final String SYMBOL_NAME = OdaOverlayTentativSymbol.class.getSimpleName() + "#SYMBOL";

	/**
	 * @param jOdaSceneViewPanel to {@link #hide()}/{@link #translate(OdGePoint3d)}
	 *                           this {@link OdaOverlayTentativSymbol}.
	 */
	public OdaOverlayTentativSymbol(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel) {
		// The fixed name makes all instances share one block table record per database and one
		// matching reference in the additional view.
		super(jOdaSceneViewPanel, SYMBOL_NAME);
	}

	@Override
	protected List<OdDbEntity> getSymbolEntities(OdDbDatabase odDbDatabase) {
		// All parts use the same size 0.5. The box spans ±0.25, the guides start at 0.25 and are
		// about 0.042 wide, and the dot radius is 0.025.
		return Arrays.asList(//
				createTentativCenter(odDbDatabase, 0.5D), //
				createTentativXGuide(odDbDatabase, 0.5D), //
				createTentativYGuide(odDbDatabase, 0.5D), //
				createTentativBox(odDbDatabase, 0.5D));
	}
}
