/*
 * Renders the visible part of a J2DView onto a paper-sized Graphics2D supplied by a subclass, with
 * a header above, the model centred in between and a footer with an optional ruler below. The
 * constructor fixes the model clip from the view's visible rectangle and registers a listener that
 * closes the preview when the view is disposed. export calls createGraphics, then paintModel, then
 * exportDone; a null graphics skips the latter two. Callers record original paints and values with
 * addPaint and addObject before altering them, and exportDone writes them back and clears both
 * maps. The save directory and file name proposal are static, so they carry over between exports.
 */
package de.daldavik.cafm.geom.j2d.export;

import de.daldavik.cafm.geom.app.view.event.PaintViewControlRuler;
import de.daldavik.cafm.geom.app.view.event.ViewControlUtil;
import de.daldavik.cafm.geom.app.view.export.ExportHeader;
import de.daldavik.cafm.geom.app.view.export.ExportOptions;
import de.daldavik.cafm.geom.app.view.export.ExportPreview;
import de.daldavik.cafm.geom.app.view.export.ExportType;
import de.daldavik.cafm.geom.app.view.export.FileChoosing;
import de.daldavik.cafm.geom.app.view.export.PreviewWindow;
import de.daldavik.cafm.geom.j2d.model.FillShape;
import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.cafm.geom.j2d.model.properties.Graphics2DPaintable;
import de.daldavik.cafm.geom.j2d.view.J2DView;
import de.daldavik.cafm.geom.j2d.view.rendering.StrokeRendering;
import de.daldavik.cafm.geom.scene.entity.SceneEntity;
import de.daldavik.cafm.geom.scene.entity.SceneEntityListener;
import de.daldavik.cafm.geom.scene.model.SceneModel;
import de.daldavik.cafm.geom.scene.properties.LineStyle;
import de.daldavik.cafm.geom.scene.view.SceneViewObserver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

public abstract class Export implements AutoCloseable {
	
	/**
	 * Shared by all exports; getPath moves it to the parent folder of each approved file.
	 */
	static File currentDirectury = new File(System.getProperty("user.home")+System.getProperty("file.separator")+"Documents");
	static String proposition = "modelExport_";
	Dimension paperSize;
	boolean addDate = true;
	protected ExportPreview exportPreview;

	/**
	 * Model-space rectangle of what was visible at construction; later scrolling or zooming does
	 * not change it.
	 */
	private final Rectangle2D modelClip;
	private final J2DView j2DView;
	private final SceneGraphEntityHandler  sceneGraphEntityHandler;
	
	private static final int FOOTER_HEIGHT = 20;
	private static final int COL_START = 30;
	private static final int ROW_HEIGHT = 20;
	private static final int ROW_START = 20;
	/**
	 * Baseline of the last header row; drawHeader advances it and paintModel places the model
	 * below it.
	 */
	private int headHeight = ROW_START;
	private int borderX = COL_START;
	private GraphicsSubstitution substitution;
	private HashMap<Object, Paint> oldPaints;
	private HashMap<Object, Object> oldValues;
	
	/**
	 * The paper size is copied, so later changes to the caller's Dimension have no effect here.
	 */
	public Export(J2DView view, Dimension paperSize) {
		this.j2DView = view;
		this.sceneGraphEntityHandler = new SceneGraphEntityHandler();
		this.paperSize = new Dimension(paperSize.width, paperSize.height);
		Rectangle viewBounds = view.getVisibleRect();
		modelClip = view.viewToModel(viewBounds);
		SceneViewObserver.getInstance().addSceneEntityListener(sceneGraphEntityHandler);
	}

	protected Component getParent() {
		return SwingUtilities.getWindowAncestor(getView());
	}

	/**
	 * Returns null when the dialog is cancelled; on approval the chosen folder and a derived
	 * proposal are kept for the next export.
	 */
	protected Path getPath(Window parent, ExportType exportType) {
		Path path = null;

		JFileChooser fileChooser = FileChoosing.getFileChooser(parent, currentDirectury, exportType);

		FileChoosing.suggestFile(fileChooser, getFileNameProposition(), exportType.getExtension(), isAddDate());
		int returnVal = fileChooser.showSaveDialog(parent);
		if ( returnVal == JFileChooser.APPROVE_OPTION ) {
			File file = FileChoosing.checkAndAdjust(fileChooser.getSelectedFile(), parent, 
					fileChooser.getFileFilter(), exportType.getExtension());
			currentDirectury = file.getParentFile();
			setFileNameProposition( FileChoosing.getProposition(file, exportType.getExtension(), isAddDate()) );
			path = file.toPath();
		}
		return path;
	}

	public void setBorderX(int borderX) {
		this.borderX = borderX;
	}

	void setFileNameProposition(String proposition) {
		Export.proposition = proposition;
	}

	String getFileNameProposition() {
		return proposition;
	}

	boolean isAddDate() {
		return addDate;
	}

	void setAddDate(boolean addDate) {
		this.addDate = addDate;
	}

	public GraphicsSubstitution getSubstitution() {
		return substitution;
	}

	public void setSubstitution(GraphicsSubstitution substitution) {
		this.substitution = substitution;
	}
	
	public void export() throws Exception {
		Graphics2D g = createGraphics();
		if (g != null) {
			paintModel(g);
			exportDone();
		}
	}

	/**
	 * Keyed by entry, so a second call for the same entry replaces the earlier recorded paint.
	 */
	public void addPaint(Object entry, Paint paint) {
		if (oldPaints == null) {
			oldPaints = new HashMap<>();
		}
		oldPaints.put(entry, paint);
	}
	
	public void addObject(Object entry, Object value) {
		if (oldValues == null) {
			oldValues = new HashMap<>();
		}
		oldValues.put(entry, value);
	}
	
	protected void exportDone() throws Exception {
		if (oldPaints != null) {
			for (Map.Entry<Object, Paint> entry : oldPaints.entrySet()) {
				Object key = entry.getKey();
				Paint value = entry.getValue();
				// A LineStyle entry must have been recorded with a Color, because of the cast
				// below; an ExportSubstitution entry only has its colour substitution set to null,
				// and the stored paint is not used.
				if (key instanceof FillShape) {
					((FillShape) key).setPaint(value);
				}
				else if (key instanceof LineStyle) {
					((LineStyle) key).setColor((Color) value);
				}
				else if (key instanceof ExportSubstitution) {
					((ExportSubstitution) key).substituteColor(null);
				}
			}
			// Clearing makes a repeated exportDone a no-op until new entries are recorded.
			oldPaints.clear();
		}
		if (oldValues != null) {
			for (Map.Entry<Object, Object> entry : oldValues.entrySet()) {
				Object key = entry.getKey();
				Object value = entry.getValue();
				// The value type selects what is restored: Float as stroke width, UseAttributes as
				// both flags, Image as image; other keys and values are ignored.
				if (key instanceof ExportSubstitution) {
					if (value instanceof Float) {
						((ExportSubstitution) key).substituteStrokeWidth((Float) value);
					}
					else if (value instanceof UseAttributes) {
						UseAttributes useAttributes = (UseAttributes) value;
						((ExportSubstitution) key).substituteIsShowLineStyle(useAttributes.isShowLineStyle());
						((ExportSubstitution) key).substituteIsUseColor(useAttributes.isUseColor());
					}
					else if (value instanceof Image) {
						Image image = (Image) value;
						((ExportSubstitution) key).substituteImage(image);
					}
				}
			}
			oldValues.clear();
		}
	}
	

	protected abstract Graphics2D createGraphics();
	
	@Override
	public void close() {
	}

	protected void closePreview() {
		if (Objects.nonNull(exportPreview)) {
			((PreviewWindow)exportPreview.getWindow()).close();
		}
	}
	
	protected Dimension2D getPaperSize() {
		return paperSize;
	}

	protected Rectangle2D getModelClip() {
		return modelClip;
	}

	public J2DView getView() {
		return j2DView;
	}

	public SceneModel<J2DNode> getModel() {
		return j2DView.getSceneModel();
	}

	/**
	 * Example: 595 x 842 paper with borderX 30 gives a draw area of 535 x 762, since 20 + 2*20 +
	 * 20 = 80 is taken from the height.
	 */
	protected void paintModel(Graphics2D g) {
		headHeight = ROW_START;
		Dimension2D ds = new Dimension(
				(int) paperSize.getWidth() - 2 * borderX,
				(int) paperSize.getHeight() - (headHeight + 2 * FOOTER_HEIGHT + ROW_START)
				);

		// Each part gets its own copy of g, so the translate, scale, clip and hints of one part
		// never reach the others.
		Graphics2D gh = (Graphics2D) g.create();
		drawHeader(gh, ds);
		gh.dispose();
		Graphics2D gm = (Graphics2D) g.create();
		// Uses headHeight as drawHeader left it, which stays ROW_START when the header is switched
		// off.
		gm.translate(borderX, headHeight + ROW_START );
		drawModel(gm, ds);
		gm.dispose();
		Graphics2D gf = (Graphics2D) g.create();
		drawFooter(gf, ds);
		gf.dispose();
	}

	protected ExportOptions getExportOptions() {
		if (Objects.nonNull(exportPreview)) {
			return exportPreview.getExportOptions();
		}
		return null;
	}

	private void drawHeader(Graphics2D g, Dimension2D drawSize ) {
		// With no preview there are no options, and the header is drawn by default.
		if (Objects.isNull(getExportOptions()) || getExportOptions().isExportHeader()) {
			double scale = getScale(drawSize);
			// Example: scale 1.3 rounds up to 2, giving 24 pt rows and a 32 pt title; with two
			// rows headHeight ends at (20 + 40) * 2 = 120.
			int intScale = getIntegerScale(scale);
			int rowFontsize = 12 * intScale;
			int titleFontsize = 16 * intScale;
			Font font = new Font("Dialog", Font.BOLD, rowFontsize);
			FontMetrics fm = g.getFontMetrics(font);
			String title = "";
			List<String> rows = new ArrayList<>(2);
			if (j2DView instanceof ExportHeader) {
				title = ((ExportHeader) j2DView).getHeaderTitle();
				rows = ((ExportHeader) j2DView).getHeaderRows(fm, paperSize.getWidth(), borderX);
			}
			headHeight = ROW_START * intScale;
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(Color.BLACK);
			g2.setFont(new Font("Dialog", Font.BOLD, titleFontsize));
			g2.drawString(title, borderX, headHeight);
			Color c = Color.BLUE;
			c = c.darker();
			g2.setColor(c);
			g2.setFont(font);
			for (int i = 0; i < rows.size(); i++) {
				headHeight = (ROW_START + ROW_HEIGHT * (i+1)) * intScale;
				g2.drawString(rows.get(i), borderX, headHeight);
			}
		}
	}

	private void drawFooter(Graphics2D g, Dimension2D drawSize) {
		if (Objects.isNull(getExportOptions()) || getExportOptions().isExportFooter()) {
			String footer = "";
			if (j2DView instanceof ExportHeader) {
				footer = ((ExportHeader) j2DView).getFooter();
			}
			double scale = getScale(drawSize);
			Font font = g.getFont();
			int fontSize = font.getSize();
			fontSize *= getIntegerScale(scale);
			font = new Font(font.getName(), font.getStyle(), fontSize);
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setFont(font);
			FontMetrics fm = g2d.getFontMetrics(font);
			// Right-aligns the footer text at borderX from the paper edge, with its baseline 5 px
			// above the bottom.
			int dx = (int) (paperSize.getWidth() - fm.stringWidth(footer) - borderX);
			g2d.setColor(Color.BLACK);
			g2d.drawString(footer, dx, (int) (paperSize.getHeight()) - 5);
			if (ViewControlUtil.isRulerVisible(j2DView)) {
				DecimalFormat decimalFormat = new DecimalFormat();
				int width = calcRuleWidth((int) drawSize.getWidth());

				PaintViewControlRuler.paintRuler(j2DView, g2d, decimalFormat, width, borderX,
						(int) paperSize.getHeight(),scale);
			}
		}
	}

	private void drawModel(Graphics2D g, Dimension2D drawSize) {
		drawSize.setSize(drawSize.getWidth(), drawSize.getHeight());
		// Example: a 500 x 400 draw area and a 100 x 100 clip give ratio 4, dx = (125 - 100) / 2 =
		// 12.5 and dy = 0, so the clip is centred with a 50 px margin left and right.
		double ratio = getRatio(drawSize);
		if (substitution != null) {
			g.setRenderingHint(J2DView. KEY_GRAPHICS_SUBSTITUTION, substitution);
		}
		// The hints pass this export, the zoom and stroke rendering, and any substitution on to
		// the model's painting code.
		g.setRenderingHint(J2DView. KEY_GRAPHICS_EXPORTTYPE, this);
		g.setRenderingHint(J2DView. KEY_J2DVIEW_ZOOM, ratio);
		g.setRenderingHint(J2DView. KEY_J2DVIEW_RENDER_STROKE, StrokeRendering.RENDER_STROKE_ON);
		// model y axis points up, so flip it and center the clip in the draw area
		g.scale(ratio, -ratio);
		double dx = ((drawSize.getWidth()) / ratio - modelClip.getWidth()) / 2.0;
		double dy = ((drawSize.getHeight()) / ratio - modelClip.getHeight()) / 2.0;
		double x = -modelClip.getX() + dx;
		// With y negated, the top of the clip lands dy * ratio below the draw origin and its
		// bottom edge falls (clipHeight + dy) * ratio below it.
		double y = -modelClip.getHeight() - modelClip.getY() - dy;
		g.translate(x, y);
		g.setClip(modelClip);
		if (getModel() instanceof Graphics2DPaintable) {
			((Graphics2DPaintable) getModel()).paint(g);
		}
	}

	private int calcRuleWidth(int drawWidth) {
		int ruleWidth = 200;
		if (drawWidth > 500) {
			ruleWidth = 250;
		}
		return ruleWidth;
	}

	protected int getIntegerScale(double scale) {
		// Rounds up with a floor of 1: 0.4 becomes 1 and 2.1 becomes 3.
		return Math.max(1, (int)Math.ceil(scale));
	}
	
	/**
	 * Compares the draw area with the view's pixel rectangle, unlike getRatio, which compares it
	 * with the model clip.
	 */
	private double getScale(Dimension2D drawSize) {
		Rectangle visRect = j2DView.getVisibleRect();
		double xScale = drawSize.getWidth() / visRect.getWidth();
		double yScale = drawSize.getHeight() / visRect.getHeight();
		return Math.min(xScale, yScale);
	}
	
	private double getRatio(Dimension2D drawSize) {
		double xRatio = drawSize.getWidth() / modelClip.getWidth();
		double yRatio = drawSize.getHeight() / modelClip.getHeight();
		return Math.min(xRatio, yRatio);
	}

	private class SceneGraphEntityHandler implements SceneEntityListener {

		@Override
		public void disposed(SceneEntity sceneEntity) {
			// Reacts only to disposal of this export's own view, and then also unregisters itself.
			if (Objects.equals(sceneEntity, j2DView)) {
				closePreview();
				SceneViewObserver.getInstance().removeSceneEntityListener(sceneGraphEntityHandler);
			}
		}
	}

	/**
	 * Immutable pair stored through addObject so that exportDone can restore both flags together.
	 */
	public static class UseAttributes {

		private final boolean showLineStyle;
		private final boolean useColor;
		
		public UseAttributes(boolean showLineStyle, boolean useColor) {
			this.showLineStyle = showLineStyle;
			this.useColor = useColor;
		}

		public boolean isShowLineStyle() {
			return showLineStyle;
		}

		public boolean isUseColor() {
			return useColor;
		}
	}
	

	@FunctionalInterface
	public interface GraphicsSubstitution {
		public void substitute(Graphics2DPaintable uPaint, Graphics2D g);
	}
}
