/*
 * Frame that renders a preview of an export and offers close, export, page setup and zoom through
 * a ribbon placed in the menu bar. Construction builds the ribbon and a scrolling ImageView, then
 * renders the first page via previewPage. previewPage either draws onto a white paper-sized image
 * or takes a ready-made image from the ExportPreview. Setup opens a settings dialog, pushes a
 * changed format or page size back into the ExportPreview, and re-renders only when format, size
 * or the header/footer flags differ afterwards. Exporting is handed entirely to the ExportPreview.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.core.ui.FrameWindow;
import de.daldavik.core.ui.image.ImageView;
import de.daldavik.core.ui.pane.DisabledGlassPane;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonChoiceButton;
import de.daldavik.core.ui.ribbon.RibbonPopupWindowPosition;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * Generische Vorschau auf einen Export.
 *
 */
public class PreviewWindow extends FrameWindow {
	private final ExportPreview exportPreview;
	/**
	 * Created on the first setup and reused afterwards, so later openings work with the same
	 * dialog object.
	 */
	private ExportSettings exportSettings;

	// Ribbon Actions
	private RibbonAction cmdClose;
	private RibbonAction cmdExport;
	private RibbonAction cmdSetup;

	private ImageView imageView;

	/**
	 * Initialisiert ein neues <code>PreviewWindow</code> mit der angegebenen
	 * ExportPreview.
	 *
	 * @param name
	 * @param exportPreview
	 */
	public PreviewWindow(final String name, final ExportPreview exportPreview) {
		super(name);
		this.exportPreview = exportPreview;

		init();
	}

	private void init() {
		getRootPane().setGlassPane(new DisabledGlassPane());

		// The window close button goes through close(), the same path as the ribbon's close
		// action.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(final WindowEvent e) {
				close();
			}
		});

		// Menu Bar mit Ribbon
		final JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		mb.add(createRibbon());

		// Must exist before previewPage runs at the end of init, because that call writes its
		// image into this view.
		imageView = new ImageView();
		getContentPane().add(new JScrollPane(imageView), BorderLayout.CENTER);

		previewPage();
	}

	private RibbonTask createRibbon() {
		final RibbonTask rt;
		RibbonBand rb;

		// Ribbon Actions
		cmdClose = new RibbonAction(ExportResourceUtil.getString("e2844ebe-ec3c-4548-8e91-e2f556fad622"), //$NON-NLS-1$
				ImgUtil.createIcon("system-log-out-2.svg", ImgSize.LARGE.getSize()),
				ImgUtil.createIcon("system-log-out-2.svg", ImgSize.LARGE.getSize()), //$NON-NLS-1$
				ExportResourceUtil.getString("536aeb1e-ece8-4175-adce-0b9c91c56294")); //$NON-NLS-1$
		cmdExport = new RibbonAction(ExportResourceUtil.getString("9fad7242-e952-4a4e-a6aa-8a3c88a8ed1e"), //$NON-NLS-1$
				ImgUtil.createIcon("gnome-media-floppy.svg", ImgSize.LARGE.getSize()),
				ImgUtil.createIcon("gnome-media-floppy.svg", ImgSize.LARGE.getSize()), //$NON-NLS-1$
				ExportResourceUtil.getString("934d6991-93f3-44ee-8128-69d6a67be44f")); //$NON-NLS-1$
		cmdSetup = new RibbonAction(ExportResourceUtil.getString("cb663fdf-63fc-4d35-a097-b64d8d4bd1e2"), //$NON-NLS-1$
				ImgUtil.createIcon("preferences-system.svg", ImgSize.LARGE.getSize()),
				ImgUtil.createIcon("preferences-system.svg", ImgSize.LARGE.getSize()), //$NON-NLS-1$
				ExportResourceUtil.getString("0c05ad63-9fc3-4341-9b2f-25b0c63d5704")); //$NON-NLS-1$

		// Listener
		cmdClose.addActionListener(e -> close());
		// The window does no exporting itself; the ExportPreview handles the whole export.
		cmdExport.addActionListener(e -> exportPreview.export());
		cmdSetup.addActionListener(e -> setup());

		rt = new RibbonTask(ExportResourceUtil.getString("00116e50-299f-470f-b6b5-3a5d9ce43600")); //$NON-NLS-1$
		// Band File
		rb = rt.getBand(ExportResourceUtil.getString("bb171a73-bb12-4dea-9477-9b5402f17b6c"), true); //$NON-NLS-1$
		rb.add(new RibbonButton(cmdClose));
		rb.add(new RibbonButton(cmdExport));
		rb.addSeparator();
		rb.add(new RibbonButton(cmdSetup));
		// Band View
		rb = rt.getBand(ExportResourceUtil.getString("a2005edf-b0b3-4ced-b069-02855331de8e"), true); //$NON-NLS-1$
		// Band Zoom
		// Actions für Zoom
		final RibbonAction cmdZoom[] = { new RibbonAction(ExportResourceUtil.getString("954d2351-0bd0-4147-b713-c33aeb8138a1"), //$NON-NLS-1$
				"view-zoom-page.svg", ExportResourceUtil.getString("a4c24121-bfd6-4542-87e8-e648502f73a5")), //$NON-NLS-1$
				new RibbonAction(ExportResourceUtil.getString("a509f991-1f92-48ef-8248-105fce04b1d5"), //$NON-NLS-1$
						"view-zoom-pagewidth.svg", ExportResourceUtil.getString("ef105c40-bbe2-4e8a-aaa2-1ebbdfc52979")), //$NON-NLS-1$
				new RibbonAction(ExportResourceUtil.getString("f61dd2a9-f305-48ab-8a5a-7752b423e00c"), //$NON-NLS-1$
						"view-zoom-pagewidth.svg", ExportResourceUtil.getString("f8f826b2-89a6-4398-8286-b065e05fdfb4")) //$NON-NLS-1$
		};
		// Each zoom action carries its own value under the key ZOOM, and the listener reads it
		// back from the event source, so one lambda serves all three: the first action holds -1.0,
		// the third -3.0.
		for (int i = 0; i < cmdZoom.length; i++) {
			// Zoomwert (-1, -2, -3) an der Action hinterlegen
			cmdZoom[i].putValue("ZOOM", Double.valueOf(-(i + 1))); //$NON-NLS-1$
			cmdZoom[i].addActionListener(
					e -> imageView.setZoom(((Double) ((RibbonAction) e.getSource()).getValue("ZOOM")).doubleValue())); //$NON-NLS-1$
		}
		// Choice Button für Zoom

		final RibbonChoiceButton btn = new RibbonChoiceButton(RibbonPopupWindowPosition.LEFT, getZoomButtons(cmdZoom)); // Buttons:  nicht Actions
		btn.setTextPosition(RibbonAbstractButton.TextPosition.NONE);
		rb.add(btn);

		return rt;
	}


	/**
	 * Wraps each action in a button, because the choice button takes buttons, not actions; order
	 * is kept, so the first entry is the -1 zoom.
	 */
	public RibbonAbstractButton[] getZoomButtons(RibbonAction[] cmdZoom) {
		return Arrays.stream(cmdZoom).map(this::createRibbonAbstractButton).toArray(RibbonAbstractButton[]::new);
	}

	/**
	 * Anonymous subclass that overrides closeChoiceButtonWindow to return true for every zoom
	 * button.
	 */
	private RibbonButton createRibbonAbstractButton(RibbonAction ribbonAction) {
		return new RibbonButton(ribbonAction) {
			@Override
			public boolean closeChoiceButtonWindow() {
				return true;
			}

			private static final long serialVersionUID = -3123619550818066542L;
		};
	}

	/**
	 * Rebuilds the whole image on each call; nothing from the previous preview is reused.
	 */
	void previewPage() {
		BufferedImage image = null;
		final Dimension paperSize = exportPreview.getPaperSize();

		if (exportPreview.isExport2D()) {

			// The image is exactly the paper size in pixels, one pixel per Dimension unit.
			final int width = (int) paperSize.getWidth();
			final int height = (int) paperSize.getHeight();

			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g2d = image.createGraphics();
			// The white fill and the black current colour are set before paintPreview, so the
			// painter starts on a blank page with black as its colour.
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, width, height);

			g2d.setColor(Color.BLACK);

			exportPreview.paintPreview(g2d);
		} else {
			// Other export kinds supply their own finished image for the given paper size.
			image = exportPreview.getImage(paperSize);
		}

		// revalidate lets the scroll pane pick up a changed image size before the repaint.
		imageView.setImage(image);
		revalidate();
		repaint();
	}

	/**
	 * Schließt das Fenster und gibt alle verwendeten Ressourcen frei.
	 */
	public void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * Opens the settings dialog and re-renders the preview only when something that affects it has
	 * changed.
	 */
	private void setup() {
		if (exportSettings == null) {
			exportSettings = new ExportSettings(this, exportPreview.getFormat(), exportPreview.getSize(),
					exportPreview.getExportOptions());
		} else {
			// On reuse, format and size are refreshed from the preview; the export options are not
			// passed again.
			exportSettings.setFormat(exportPreview.getFormat());
			exportSettings.setPageSize(exportPreview.getSize());
		}

		// Snapshot taken before the dialog opens and compared afterwards to detect changes.
		final ExportPageFormat format = exportSettings.getFormat();
		final ExportPageSize size = exportSettings.getPageSize();
		// Header and footer flags are captured too, since they affect the preview but are not
		// pushed through setFormat or setSize.
		final boolean isExportHeader = exportPreview.getExportOptions().isExportHeader();
		final boolean isExportFooter = exportPreview.getExportOptions().isExportFooter();

		// 0: Dialog mit OK bestätigt
		if (exportSettings.open() == JOptionPane.OK_OPTION) {
			boolean preview = false;
			// A changed format is written back into the ExportPreview before the re-render, so
			// previewPage draws with the new value.
			if (!format.equals(exportSettings.getFormat())) {
				exportPreview.setFormat(exportSettings.getFormat());
				preview = true;
			}

			if (!size.equals(exportSettings.getPageSize())) {
				exportPreview.setSize(exportSettings.getPageSize());
				preview = true;
			}

			// Either flag changing triggers a re-render; the else-if only skips the second check
			// once the first has already matched.
			if (isExportHeader != exportPreview.getExportOptions().isExportHeader()) {
				preview = true;
			} else if (isExportFooter != exportPreview.getExportOptions().isExportFooter()) {
				preview = true;
			}

			// Cancelling the dialog, or confirming with nothing changed, leaves the current image
			// untouched.
			if (preview) {
				previewPage();
			}
		}
	}

}
