package de.daldavik.cafm.geom.oda.view.overlay;

import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.core.OdGiDrawable;
import com.opendesign.core.OdGsViewImpl;
import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OpenMode;

import de.daldavik.cafm.geom.oda.opengGL.OpenGLPainted;
import de.daldavik.cafm.geom.oda.opengGL.lock.OdaLock;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanelWrapper;
import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;
import de.daldavik.core.util.debug.LoggingHandler;
import de.daldavik.oda.memory.OdaMemoryTransaction;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.IntStream;

/**
 * Support class that creates a {@link OdDbBlockTableRecord} for each concrete
 * symbol-method-call.
 */
abstract class AbstractOdaOverlaySymbol implements JOdaSceneViewPanelWrapper {

	/** Life cycle of {@link AbstractOdaOverlaySymbol} */
	private final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel;

	/** Name of concrete overlay symbol ({@link java.lang.Class#getSimpleName()} */
	private final String symbolName;

	/** Testing method for each symbol {@link OdGiDrawable} */
	private final Predicate<OdGiDrawable> predicateOdGiDrawable;

	/**
	 * Constructor using given symbol name.
	 */
	AbstractOdaOverlaySymbol(JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel, String symbolName) {
		this.jOdaSceneViewPanel = Objects.requireNonNull(jOdaSceneViewPanel);
		// A null name falls back to the runtime subclass name, so each concrete class gets its own
		// block.
		this.symbolName = Optional.ofNullable(symbolName).orElseGet(() -> getClass().getSimpleName());
		predicateOdGiDrawable = odGiDrawable -> {
			// Only block references whose block table record name equals symbolName match. Any
			// other drawable is ignored.
			if (odGiDrawable.isKindOf(OdDbBlockReference.desc())) {
				// Open odGiDrawable as OdDbBlockReference and get its OdDbBlockTableRecord
				OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(odGiDrawable);
				OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecord
						.cast(odDbBlockReference.blockTableRecord().safeOpenObject(OpenMode.kForRead));
				return Objects.equals(odDbBlockTableRecord.getName(), this.symbolName);
			}
			return false;
		};
	}

	/**
	 * Hides an {@link AbstractOdaOverlaySymbol} inside an additional
	 * {@link OdGsView} - if possible.
	 * 
	 * @see #getOptionalOdGiDrawable(OdGsViewImpl)
	 */
	public void hide() {
		Exception exception = null;
		// Try-with-resources closes the lock before the catch and finally blocks run, so the
		// redraw happens after the write lock is released.
		try (AutoCloseable odaLock = OdaLock.writeLock(getOdDbDatabase())) {
			try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
				// Erase additional OdGsView rootDrawables
				getAdditionalOdGsView().map(OdGsViewImpl::cast).ifPresent(odGsViewImpl -> getOptionalOdGiDrawable(
						odGsViewImpl).ifPresent(odGiDrawable -> odGsViewImpl.erase(odGiDrawable)));
			}
		} catch (Exception ex) {
			// This also catches failures thrown while opening or closing the lock or the memory
			// transaction.
			exception = ex;
		} finally {
			if (Objects.nonNull(exception)) {
				LoggingHandler.logThrowable(exception);
			} else {
				// Refresh drawable
				getJOdaSceneViewPanel().getOpenGLEventHandler().setInvalidateAdditionalViewCachedViewportGeometry(true);
				OpenGLPainted.display(getOdDbDatabase());
			}
		}
	}

	/**
	 * Translates the {@link #getOdDbBlockReference()} to the given world
	 * coordinates.
	 *
	 * @param worldPoint the world point
	 */
	public void translate(OdGePoint3d worldPoint) {
		boolean display = false;
		Exception exception = null;
		try (AutoCloseable odaLock = OdaLock.writeLock(getOdDbDatabase())) {
			try (OdaMemoryTransaction odaMemoryTransaction = new OdaMemoryTransaction()) {
				// This creates the block reference if the additional view lacks it. A translate
				// after hide() therefore shows the symbol again.
				OdDbBlockReference odDbBlockReference = getOdDbBlockReference();
				if (Objects.nonNull(odDbBlockReference) //
						&& !odDbBlockReference.isErased()) {
					OdGeVector3d translationVector = worldPoint.subtract(odDbBlockReference.position());
					// A zero-length vector causes no transform and no redraw.
					display = translationVector.length() > 0D;
					if (display) {
						OdGeMatrix3d translationMatrix = new OdGeMatrix3d();
						translationMatrix.setTranslation(translationVector);
						odDbBlockReference.transformBy(translationMatrix);
					}
				}
			}
		} catch (Exception ex) {
			exception = ex;
		} finally {
			if (Objects.nonNull(exception)) {
				LoggingHandler.logThrowable(exception);
			} else if (display) {
				// Refresh drawable
				getJOdaSceneViewPanel().getOpenGLEventHandler().setInvalidateAdditionalViewCachedViewportGeometry(true);
				OpenGLPainted.display(getOdDbDatabase());
			}
		}
	}

	/**
	 * @return the {@link OdDbBlockReference} for this class by
	 *         {@link #getOptionalOdGiDrawable(OdGsViewImpl)} via additional
	 *         {@link OdGsView}, created if not present.
	 */
	private OdDbBlockReference getOdDbBlockReference() {
		// Returns current odDbBlockReference for this specific concrete overlay name
		OdGsViewImpl odGsViewImpl = getAdditionalOdGsView().map(OdGsViewImpl::cast).orElse(null);
		// Without an additional view this returns null, and translate does nothing.
		if (Objects.nonNull(odGsViewImpl)) {
			// The block table record is looked up or created only when no matching drawable exists
			// yet.
			return getOptionalOdGiDrawable(odGsViewImpl).map(OdDbBlockReference::cast).orElseGet(
					() -> createOdDbBlockReference(odGsViewImpl, getOdDbBlockTableRecord()));
		}
		return null;
	}

	/**
	 * @return The matching {@link OdGiDrawable} via additional
	 *         {@link OdGsViewImpl#rootDrawableAt(int)} via additional
	 *         {@link OdGsViewImpl} via {@link #predicateOdGiDrawable}.
	 */
	private Optional<OdGiDrawable> getOptionalOdGiDrawable(OdGsViewImpl odGsViewImpl) {
		// Returns the matching OdGiDrawable for all additional OdGsView rootDrawables
		return IntStream.range(0, odGsViewImpl.numRootDrawables()) //
				.mapToObj(odGsViewImpl::rootDrawableAt) //
				.filter(predicateOdGiDrawable) //
				.findFirst();
	}

	/**
	 * @return the {@link OdDbBlockTableRecord} with the {@link #symbolName} either
	 *         from the block table of {@link #getOdDbDatabase()} or from
	 *         {@link #createOdDbBlockTableRecord()}.
	 */
	private OdDbBlockTableRecord getOdDbBlockTableRecord() {
		OdDbObject odDbObject = getOdDbDatabase().getBlockTableId().safeOpenObject(OpenMode.kForRead);
		OdDbObjectId odDbObjectId = OdDbBlockTable.cast(odDbObject).getAt(symbolName);
		// A null or invalid id means the block does not exist yet in this database. It is then
		// created once, and later calls find it by name.
		if (Objects.nonNull(odDbObjectId) && odDbObjectId.isValid()) {
			return OdDbBlockTableRecord.cast(odDbObjectId.safeOpenObject(OpenMode.kForRead));
		}
		return createOdDbBlockTableRecord();
	}

	/**
	 * Creates the {@link OdDbBlockTableRecord} with the {@link #symbolName} via
	 * {@link OdDbBlockTableRecordUtil#createOdDbBlockTableRecord(OdDbDatabase, String)}
	 * via {@link #getOdDbDatabase()} and fills it with the {@link OdDbEntity}s via
	 * {@link #getSymbolEntities(OdDbDatabase)} (implemented by concrete overlay
	 * symbol classes).
	 * 
	 * @see #getSymbolEntities(OdDbDatabase)
	 */
	private OdDbBlockTableRecord createOdDbBlockTableRecord() {
		OdDbBlockTableRecord odDbBlockTableRecord = OdDbBlockTableRecordUtil.createOdDbBlockTableRecord(//
				getOdDbDatabase(), symbolName);
		// Entities are appended in list order.
		getSymbolEntities(getOdDbDatabase()).forEach(odDbBlockTableRecord::appendOdDbEntity);
		return odDbBlockTableRecord;
	}

	/**
	 * @param odDbDatabase to create symbol entities for
	 * @return the odDbEntities for the symbolBlockTableRecord of each concrete
	 *         implementation.
	 */
	protected abstract List<OdDbEntity> getSymbolEntities(OdDbDatabase odDbDatabase);

	/**
	 * Creates the {@link OdDbBlockReference} from the given
	 * {@link OdDbBlockTableRecord} via {@link #getOdDbDatabase()} and adds it to
	 * the given {@link OdGsViewImpl}.
	 */
	private OdDbBlockReference createOdDbBlockReference(OdGsViewImpl odGsViewImpl,
			OdDbBlockTableRecord odDbBlockTableRecord) {
		OdDbBlockReference odDbBlockReference = OdDbBlockReference.createObject();
		odDbBlockReference.setDatabaseDefaults(getOdDbDatabase());
		odDbBlockReference.setBlockTableRecord(odDbBlockTableRecord.objectId());
		// Registering the reference as a root drawable of the view is what lets
		// getOptionalOdGiDrawable find it on later calls.
		odGsViewImpl.add(odDbBlockReference, null);
		return odDbBlockReference;
	}

	/**
	 * @return the {@link #jOdaSceneViewPanel}.
	 */
	@Override
	public JOdaSceneViewPanel<?, ?> getJOdaSceneViewPanel() {
		return jOdaSceneViewPanel;
	}
}
