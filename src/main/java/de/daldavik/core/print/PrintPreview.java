/*
 * Shows a print preview window for a Print target: one page of the target is rendered into an
 * image and shown in a scrollable ImageView, below a ribbon with Close, Print, Print Setup and
 * three zoom choices. Rendering goes through printPage(int), which paints a clone of the target's
 * page format onto a white image and falls back to the previous page when the requested one does
 * not exist. Print Setup opens an ExportSettings dialog. Changed orientation or paper size is
 * written back into the target's page format and print request attributes, which are rebuilt by
 * copying, clearing and re-adding every attribute. Every change to the target's export options,
 * and every setup, re-renders from page 0.
 */
package de.daldavik.core.print;

import de.daldavik.cafm.geom.app.view.export.ExportPageFormat;
import de.daldavik.cafm.geom.app.view.export.ExportPageSize;
import de.daldavik.cafm.geom.app.view.export.ExportSettings;
import de.daldavik.core.ui.FrameWindow;
import de.daldavik.core.ui.image.ImageView;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonChoiceButton;
import de.daldavik.core.ui.ribbon.RibbonPopupWindowPosition;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.util.FileUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * This class extends FrameWindow and implements a print preview feature:
 * <ul>
 * <li>First page is displayed in a simple ImageView that can be scrolled.
 * <li>User can choose printer format (orientation, paper size) 
 * from the RibbonUi
 * </ul>
 * 
 *
 */
public class PrintPreview extends FrameWindow {////////////////////////////// PrintPreview //////////////////////////////

    private static final long serialVersionUID = -2721160473067627723L;
    // Binding zur Ressourcen-Datei mit den Texten:
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(
	        FileUtil.getPackagePath(PrintPreview.class.getName()) + "/res");

	/**
	 * Das {@link Ribbon}-Objekt, das die gesamte Toolbar umschließt:
	 */
    private final Ribbon ribbon;
	/**
	 * The object being previewed; its page format, printer job and print request attributes are
	 * read and changed in place by this window.
	 */
	private Print target;
	/**
	 * Created lazily on the first setup() call and reused afterwards, with its format and size
	 * refreshed from the target each time.
	 */
	private ExportSettings exportSettings;
	/**
	 * Page currently shown; printPage(int) may step it back by one when the requested page does
	 * not exist.
	 */
	int pageIndex=0;
	/**
	 * Integer.MAX_VALUE means the last page is not known yet; it is only lowered by the fallback
	 * in printPage(int) and reset by printPage().
	 */
	int maxPageIndex=Integer.MAX_VALUE;
	private RibbonAction cmdClose;
	private RibbonAction cmdPrint;
	private RibbonAction cmdPrintSetup;
	private ImageView imageView;

	/**
	 * Create a new Frame with simple MenuBar and ImageView component
	 * and use this as a print preview dialog
	 * 
	 * @param target the Print object giving the print page layout
	 */
	public PrintPreview(Print target) {
	   // The window title comes from the resource bundle next to this class.
	   super(RESOURCE.getString("ca1d6cf3-0081-40d7-9167-779f01e75cc7"));
	   this.target=target;
	   // Called before the first render; setup() calls it again when paper size or header/footer
	   // flags change.
	   target.takeAttributes();
	   ribbon=new Ribbon();
	   	addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				PrintPreview.this.close();
			}
		});
		this.initUi();
		// Any change of the export options restarts the preview at page 0 through printPage(),
		// which also forgets a known last page.
		target.getExportOptions().addExportOptionsListener(exportOptions -> printPage());
		// The constructor ends by rendering page 0, so the ribbon and image view must already
		// exist here.
		printPage(pageIndex);
  }//Konstruktor

    /* This method initializes the UI. */
    private void initUi() {

        final JMenuBar mb = new JMenuBar();
        this.setJMenuBar(mb);
        mb.add(this.ribbon);
        this.createRibbon();
        this.imageView=new ImageView();
        this.getContentPane().add(new JScrollPane(imageView), BorderLayout.CENTER);

    }//initUi
	
	/**
	 * Resets both page counters before rendering, so a previously found last page does not limit
	 * the next render.
	 */
	private void printPage() {
		this.pageIndex=0;
		this.maxPageIndex=Integer.MAX_VALUE;
		printPage(pageIndex);
	}

	void printPage(int pageIndex) {
		// Working on a clone keeps the rendering and setPrintable from changing the target's own
		// page format object.
		PageFormat pageFormat = (PageFormat) target.getPageFormat().clone();
		// The image size is the full paper size in points, truncated to int, so the preview shows
		// margins as well as content.
		int width=(int) pageFormat.getWidth();
		int height=(int) pageFormat.getHeight();
		BufferedImage image=new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
		g2d.setColor(Color.BLACK);
		int nextPageExists=Printable.NO_SUCH_PAGE;
		try {
			PrinterJob printerJob=target.getPrinterJob();
			// The job is only told which Printable and format to use here; the preview itself
			// draws by calling target.print directly.
			printerJob.setPrintable(target, pageFormat);
			nextPageExists=target.print(g2d,pageFormat,pageIndex);
			// Page does not exist: render the previous one and remember it as the last page
			if (nextPageExists==Printable.NO_SUCH_PAGE && this.pageIndex>0) {
				this.target.print(g2d, pageFormat, --this.pageIndex);
				this.maxPageIndex=this.pageIndex;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// revalidate and repaint let the scroll pane pick up a new image size after a format
		// change.
		this.imageView.setImage(image);
		this.revalidate();
		this.repaint();
		
	}

 	/**
 	 * Create and initialize the RibbonUi:
 	 */
 	private void createRibbon() {////////////////////////////////////////// createRibbon
		this.cmdClose = new RibbonAction( RESOURCE.getString("ba3986fb-5375-44c8-b9d1-9b91f55df701"), //
		"system-log-out-2.svg", RESOURCE.getString("d139bba0-7c11-4cda-bb26-e632089f76e0"));

		this.cmdPrint = new RibbonAction(RESOURCE.getString("ca8b4aa7-1502-46ea-8808-12b6624df526"),
		"gnome-document-print.svg", RESOURCE.getString("e148fdd7-9086-4cf0-88e6-fceaeb0f143d"));

		this.cmdPrintSetup= new RibbonAction(RESOURCE.getString("01c1e34b-7224-4e9a-8bbf-99dd17695267"),
		"preferences-system.svg", RESOURCE.getString("3cfb80e2-a830-4313-b0f3-1279336ce5c8"));

		ActionListener myActionListener;

		// Event listener for clicks on Menu/Ribbon button 'Close':
		// --------------------------------------------------------
		myActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PrintPreview.this.close();
			}
			
		};//myActionListener
		this.cmdClose.addActionListener(myActionListener);

		// Event listener for clicks on Menu/Ribbon button 'Print':
		// --------------------------------------------------------
		myActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Printing is delegated entirely to the target; a PrinterException is only
					// printed to the stack trace.
					PrintPreview.this.target.print();
				} catch (PrinterException e1) {
					e1.printStackTrace();
				}
			  }
		};//myActionListener
		this.cmdPrint.addActionListener(myActionListener);

		// Event listener for clicks on Menu/Ribbon button 'Print Setup':
		// --------------------------------------------------------
		myActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setup();
				// The preview is re-rendered from page 0 whether the dialog was confirmed or
				// cancelled.
				printPage();
			  }
		};//myActionListener
		this.cmdPrintSetup.addActionListener(myActionListener);

		// Add Tasks to RibbonUi:
		// ----------------------
		RibbonTask rt = this.ribbon.getTask(RESOURCE.getString("ff5f3052-8350-4ac9-bfec-00e7724f2306"),true);

		// Add Band to Ribbon-Task:
		// ------------------------
		RibbonBand rb = rt.getBand(RESOURCE.getString("767c647f-c579-4fb7-90a3-6c8b99c0f90e"),true);

		// Add Buttons to Ribbon-Band:
		// ----------------------
		rb.add(new RibbonButton(cmdClose));
		rb.add(new RibbonButton(cmdPrint));
		rb.addSeparator();
		rb.add(new RibbonButton(cmdPrintSetup));

		// Add Band to Task:
		// -----------------
		rb=rt.getBand(RESOURCE.getString("19d9b60a-c8a7-4343-8424-20b5ec1ef114"),true);


		RibbonAction[] cmdZoom=new RibbonAction[] {
		   new RibbonAction(RESOURCE.getString("3c9f608a-e327-485b-8348-ed7c60103d6e"),
		   "view-zoom-page.svg", RESOURCE.getString("e6f416bd-421d-4549-8b6c-5c30aeebf0f5")),

		   new RibbonAction(RESOURCE.getString("6f3b385d-3830-455a-9222-fcaeb078012d"),
		   "view-zoom-pagewidth.svg", RESOURCE.getString("8d802b19-e519-4a9b-9257-8aeec5735419")),

		   new RibbonAction(RESOURCE.getString("4438b95c-f091-4b03-b5c5-5f364baae4fd"),
		   "view-zoom-pageheight.svg", RESOURCE.getString("059a5a74-7c70-44a0-ba3c-3454ca54a5dc"))

		};//cmdZoom

		// Event listeners for the zoom actions:
		// ----------------------------------------------------------
		for (int i=0; i<cmdZoom.length; i++) {
			 // Zoom modes are stored as negative values (-1, -2, -3)
			 cmdZoom[i].putValue("ZOOM", new Double(-(i+1)));
			 // The listener reads the zoom value back from the event source, so the event's source
			 // must be the RibbonAction itself or the cast fails.
			 cmdZoom[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					imageView.setZoom((Double) ((RibbonAction)e.getSource()).getValue("ZOOM"));
				}

			 });//addActionListener

		};//for i

		// The three zoom buttons share one choice button whose popup opens to the left.
		RibbonChoiceButton btn=new RibbonChoiceButton(RibbonPopupWindowPosition.LEFT, //
		new RibbonButton(cmdZoom[0]), //
		new RibbonButton(cmdZoom[1]), //
		new RibbonButton(cmdZoom[2]));
		rb.add(btn);

 	}//createRibbon

    /**
     * Shows the export settings dialog and applies changed settings to the target; the format,
     * size and header/footer flags are snapshotted before open() so they can be compared
     * afterwards.
     */
    private void setup() {
    	if (this.exportSettings==null) {
    		PageFormat pf = this.target.getPageFormat();
    		this.exportSettings=new ExportSettings(this,getCafmPageFormat(pf),getPageSize(),target.getExportOptions());
    	} else {
    		this.exportSettings.setFormat(getCafmPageFormat(target.getPageFormat()));
    		this.exportSettings.setPageSize(getPageSize());
    	}
    	ExportPageFormat format=this.exportSettings.getFormat();
    	ExportPageSize size=this.exportSettings.getPageSize();
    	boolean isExportHeader=target.getExportOptions().isExportHeader();
    	boolean isExportFooter=target.getExportOptions().isExportFooter();
     	// Nothing is applied unless the dialog returns OK_OPTION.
     	if (this.exportSettings.open()==JOptionPane.OK_OPTION) {
     		boolean revalidate=false;
     		// An orientation change sets the new page format and the orientation attribute, but by
     		// itself does not set revalidate, so takeAttributes is not called for it.
     		if (!format.equals(exportSettings.getFormat())) {
     			PageFormat pf=getPrintPageFormat(exportSettings.getFormat());
     			this.target.setPageFormat(pf);
     			if (pf.getOrientation()==PageFormat.LANDSCAPE) {
         			setupOrientation(OrientationRequested.LANDSCAPE);
     			} 
     			if (pf.getOrientation()==PageFormat.PORTRAIT) {
         			setupOrientation(OrientationRequested.PORTRAIT);
     			}
     		}
     		// A paper size change rewrites the media attributes and requires takeAttributes
     		// afterwards.
     		if (!size.equals(this.exportSettings.getPageSize())) {
     			setupMedia(getMediaSizeName(this.exportSettings.getPageSize()));
     			revalidate=true;
     		}
     	    // The header and footer flags are read from the export options passed into
     	    // ExportSettings, so a change made in the dialog shows up here.
     	    if (isExportHeader!=target.getExportOptions().isExportHeader()) {
     	    	revalidate=true;
     	    }
     	    if (isExportFooter!=target.getExportOptions().isExportFooter()) {
     	    	revalidate=true;
     	    }
     		if (revalidate) {
     	    	target.takeAttributes();
     		}
    	} 

    }
    
	/**
	 * Only LANDSCAPE and PORTRAIT are mapped; any other orientation, such as REVERSE_LANDSCAPE,
	 * gives null.
	 */
	private ExportPageFormat getCafmPageFormat(PageFormat pf) {
		if (pf.getOrientation() == PageFormat.LANDSCAPE) {
			return ExportPageFormat.LANDSCAPE;
		}
		if (pf.getOrientation() == PageFormat.PORTRAIT) {
			return ExportPageFormat.PORTRAIT;
		}
		return null;	
	}

	private PageFormat getPrintPageFormat(ExportPageFormat pf) {
		// The copy keeps the paper of target's page format. A format matching neither text
		// therefore keeps its orientation.
		PageFormat ppf = (PageFormat) this.target.getPageFormat().clone();
		if (pf.getText().equals(ExportPageFormat.LANDSCAPE.getText())) {
			ppf.setOrientation(PageFormat.LANDSCAPE);
		}
		if (pf.getText().equals(ExportPageFormat.PORTRAIT.getText())) {
			ppf.setOrientation(PageFormat.PORTRAIT);
		}
		return ppf;	
	}
    
    
	/**
	 * Sizes are matched by name against A0 to A4; any other size gives null.
	 */
	private MediaSizeName getMediaSizeName(ExportPageSize exportPageSize) {
		if (exportPageSize.getName().equals(ExportPageSize.A0.getName())) {
			return MediaSizeName.ISO_A0;
		}
		if (exportPageSize.getName().equals(ExportPageSize.A1.getName())) {
			return MediaSizeName.ISO_A1;
		}
		if (exportPageSize.getName().equals(ExportPageSize.A2.getName())) {
			return MediaSizeName.ISO_A2;
		}
		if (exportPageSize.getName().equals(ExportPageSize.A3.getName())) {
			return MediaSizeName.ISO_A3;
		}
		if (exportPageSize.getName().equals(ExportPageSize.A4.getName())) {
			return MediaSizeName.ISO_A4;
		}
		return null;
	}

	/**
	 * Rebuilds the attribute set in place: a snapshot is taken before clearing, then each
	 * attribute is re-added, with a MediaSizeName entry replaced by msn and a MediaPrintableArea
	 * entry by the new area. If the set held neither, no media entry is added.
	 */
	private PrintRequestAttributeSet setupMedia(final MediaSizeName msn) {
		final Attribute array[] = target.getPrintRequestAttributes().toArray();
		target.getPrintRequestAttributes().clear();
        final MediaSize ms = MediaSize.getMediaSizeForName(msn);
        // Paper dimensions are truncated to whole millimetres before the margins are subtracted.
        int pw=(int) ms.getX(MediaSize.MM);
        int ph=(int) ms.getY(MediaSize.MM);
        // Example with margins of 10 mm each: A4 at 210 x 297 mm gives an area starting at 10,10
        // with size 190 x 277 mm.
        MediaPrintableArea mpa = new MediaPrintableArea(Print.LEFTMARGIN, //
    			                                        Print.TOPMARGIN, // 
    			                                        pw-Print.LEFTMARGIN-Print.RIGHTMARGIN, // 
    			                                        ph-Print.TOPMARGIN-Print.BOTTOMMARGIN, MediaPrintableArea.MM);
        for (int i=0; i<array.length; i++) {
        	if (array[i] instanceof MediaSizeName) {
        		array[i]=msn;
        	} else if (array[i] instanceof MediaPrintableArea) {
        		array[i]=mpa;
        	}
        	this.target.getPrintRequestAttributes().add(array[i]);
        }
        return this.target.getPrintRequestAttributes();
	}

	/**
	 * Uses the same snapshot, clear and re-add order as setupMedia; the returned set is the
	 * target's own set, not a copy.
	 */
	private PrintRequestAttributeSet setupOrientation(final OrientationRequested orientation) {
		final Attribute array[] = target.getPrintRequestAttributes().toArray();
		target.getPrintRequestAttributes().clear();
        for (int i=0; i<array.length; i++) {
        	// The page format orientation is updated only when the set holds an
        	// OrientationRequested entry. That entry is replaced by the given orientation.
        	if (array[i] instanceof OrientationRequested) {
        		target.getPageFormat().setOrientation(target.getPageFormatOrientation(orientation));
        		array[i] = orientation;
        	}
        	target.getPrintRequestAttributes().add(array[i]);
        }
        return target.getPrintRequestAttributes();
	}
	
	
	/**
	 * Returns the export size for the first A0 to A4 MediaSizeName in the target's attributes, or
	 * null when none of these is present.
	 */
	private ExportPageSize getPageSize() {
		final Attribute[] array = target.getPrintRequestAttributes().toArray();
        for (int i=0; i<array.length; i++) {
        	if (array[i] instanceof MediaSizeName) {
        		if (array[i].equals(MediaSizeName.ISO_A0)) {
        			return ExportPageSize.A0;
        		}
        		if (array[i].equals(MediaSizeName.ISO_A1)) {
        			return ExportPageSize.A1;
        		}
        		if (array[i].equals(MediaSizeName.ISO_A2)) {
        			return ExportPageSize.A2;
        		}
        		if (array[i].equals(MediaSizeName.ISO_A3)) {
        			return ExportPageSize.A3;
        		}
        		if (array[i].equals(MediaSizeName.ISO_A4)) {
        			return ExportPageSize.A4;
        		}
        	}
        	
        }
        return null;
	}

	/**
	 * close this window
	 */
	public void close() {
        this.setVisible(false);
        this.dispose();
	}

} //////////////////////////////// PrintPreview //////////////////////////////
