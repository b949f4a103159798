/*
 * Shows every SVG file of the chosen folders, or dropped SVG files, as icons in a resizable grid
 * inside a ribbon window. The Handler connects the ribbon commands, the size slider, drag and drop
 * and a window-wide mouse listener to loadIcons/addIcons. These functions refill SVGPanel and
 * record the sources in selectedDirectory, so that refresh can rebuild the same view. A lazily
 * created, non-modal BookmarkDialog keeps favourite folders in favorites.xml under the user path.
 * Selecting rows in it replaces the shown sources, and a shutdown hook writes the list back when
 * it was modified.
 */
package de.daldavik.core.app.util;

import de.daldavik.cafm.ui.table.AbstractListTableModel;
import de.daldavik.core.app.Application;
import de.daldavik.core.app.Version;
import de.daldavik.core.app.config.ConfigDialog;
import de.daldavik.core.app.config.general.GeneralOptionsPane;
import de.daldavik.core.app.exit.Exit;
import de.daldavik.core.ui.FrameWindow;
import de.daldavik.core.ui.dnd.SwingDropTargetListener;
import de.daldavik.core.ui.image.SVGIcon;
import de.daldavik.core.ui.layout.ListViewLayout;
import de.daldavik.core.ui.pane.SidePane;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;
import de.daldavik.core.ui.table.Table;
import de.daldavik.core.util.DOMUtil;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.SwingUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SVGViewer extends FrameWindow {

	private static final long serialVersionUID = 1L;

	/**
	 * Hosted in the menu bar rather than in the content pane, so it sits above the scroll pane.
	 */
	private final Ribbon ribbon;

	private SVGPanel svgPanel = new SVGPanel();

	private RibbonAction cmdExit;

	private RibbonAction cmdOpen;

	private RibbonAction cmdRefresh;

	private RibbonAction cmdFavorit;

	/**
	 * Must stay below svgPanel: fields initialise in order, and the Handler constructor registers
	 * its drop target on svgPanel.
	 */
	private Handler handler = new Handler();

	/**
	 * Edge length in pixels for icons created from now on; starts at 48 to match the slider's
	 * initial value, and stateChanged keeps both in sync.
	 */
	private int iconSize = 48;

	/**
	 * Folders or single SVG files currently shown, in load order; open uses the first one as the
	 * chooser's start folder and refresh reloads all of them.
	 */
	private List<File> selectedDirectory = new ArrayList<File>(2);

	/**
	 * The icon carrying the blue selection border, or null; the PNG export in the popup reads it
	 * when the menu item is chosen.
	 */
	private SVGPanel.SVGComponent selectedComponent = null;

	public SVGViewer() {
		super("SVGViewer");

		setLayout(new BorderLayout());
		add(new JScrollPane(svgPanel), BorderLayout.CENTER);

		// Closing is routed through handler.windowClosing, which calls exit(), instead of letting
		// Swing dispose the frame.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(handler);

		ribbon = new Ribbon();
		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		mb.add(ribbon);
		createRibbon();

		// Config einbinden
		ConfigDialog.addConfigOptionPane(new GeneralOptionsPane());
		
		// The listener receives mouse events from every component of the application;
		// eventDispatched keeps only those from this window, so clicks on child icons are seen
		// without adding a listener to each one.
		Toolkit.getDefaultToolkit().addAWTEventListener(handler, AWTEvent.MOUSE_EVENT_MASK);
	}

	private void createRibbon() {
		cmdExit = new RibbonAction("Beenden", "system-log-out.svg",
				"Beendet die Anwendung.");
		cmdOpen = new RibbonAction("Öffnen", "folder.svg", "Öffnet einen Ordner.");
		cmdRefresh = new RibbonAction("Aktualisieren", "view-refresh.svg",
				"Aktualisiert die angezeigten Dateien.");
		cmdFavorit = new RibbonAction("Favoriten", "bookmark.svg",
				"Öffnet ein Fenster mit den Favoriten.");
		
		cmdExit.addActionListener(handler);
		cmdOpen.addActionListener(handler);
		cmdRefresh.addActionListener(handler);
		// The favourites command backs a toggle button, so it reports selected/deselected through
		// an item listener to show or hide the dialog.
		cmdFavorit.addItemListener(handler);

		RibbonTask rt = ribbon.getTask("Start", true);
		RibbonBand rb = rt.getBand("Standard", true);
		rb.add(new RibbonButton(cmdExit));
		rb.add(new RibbonButton(cmdOpen));
		rb.add(new RibbonButton(cmdRefresh));
		rb.addSeparator();
		rb.add(new RibbonToggleButton(cmdFavorit));
		rb.addSeparator();
		rb.add(new RibbonButton((RibbonAction) ConfigDialog.getConfigAction()));

		rb = rt.getBand("Größe", true);
		// Range 10 to 96 pixels; the label table below marks 10 and then every multiple of 8 from
		// 16 to 96.
		JSlider slider = new JSlider(10, 96, iconSize);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(5);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
		labelTable.put(10, new JLabel("10"));
		labelTable.put(16, new JLabel("16"));
		labelTable.put(24, new JLabel("24"));
		labelTable.put(32, new JLabel("32"));
		labelTable.put(40, new JLabel("40"));
		labelTable.put(48, new JLabel("48"));
		labelTable.put(56, new JLabel("56"));
		labelTable.put(64, new JLabel("64"));
		labelTable.put(72, new JLabel("72"));
		labelTable.put(80, new JLabel("80"));
		labelTable.put(88, new JLabel("88"));
		labelTable.put(96, new JLabel("96"));
		slider.setLabelTable(labelTable);
		// Lets stateChanged rename this band to show the current size, for example "Größe: 48x48".
		handler.sliderBand = rb;
		slider.setOpaque(false);
		slider.addChangeListener(handler);
		rb.add(slider);
	}

	/**
	 * Clears the panel and rebuilds it from the given sources in order, through addIcons.
	 */
	private void loadIcons(List<File> directories) {
		svgPanel.removeAll();

		// Compared by identity: a different list (a favourites selection) replaces the recorded
		// sources. Refresh passes selectedDirectory itself, so it must not be cleared; because
		// each entry is already contained, addIcons adds nothing to the list being iterated.
		if (directories != selectedDirectory) {
			selectedDirectory.clear();
		}
		for (File file : directories) {
			addIcons(file);
		}
	}

	/**
	 * Appends the icons of one folder, or of one SVG file, without clearing the panel; drag and
	 * drop relies on this to add to the current view.
	 */
	private void addIcons(File directory) {
		// Each directory or dropped file is recorded once, so reload() reads it only once.
		if (!selectedDirectory.contains(directory)) {
			selectedDirectory.add(directory);
		}
		// Matches case-insensitively, so "Icon.SVG" is shown as well as "icon.svg".
		File[] files = directory.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.toLowerCase().endsWith(".svg");
			}
		});
		// listFiles returns null for a plain file or an unreadable directory. A plain SVG file is
		// shown itself, and any other such entry adds no icons.
		if (files == null && directory.isFile() && directory.getName().toLowerCase().endsWith(".svg")) {
			files = new File[] { directory };
		}
		if (files != null) {
			for (File f : files) {
				// A failing file is reported on stderr and skipped, so one bad entry does not stop
				// the rest of the folder.
				try {
					svgPanel.addIcon(f.toURI().toURL());
				} catch (Exception e1) {
					System.err.println(e1.getLocalizedMessage());
				}
			}
		}
		// The components were added outside a layout pass, so the panel is laid out and painted
		// again here.
		svgPanel.revalidate();
		svgPanel.repaint();
	}

	public void exit() {
		Exit.exit(0);
	}

	public static void main(String[] args) {
		// The version is registered before the Application is created and before the frame is
		// built.
		Version.createCurrentVersion(new Version("SVGViewer", 1, 0, 0, 0));

		new Application(args) {
		};

		FrameWindow frame = new SVGViewer();
		frame.setVisible(true);
	}

	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	// @
	// @ SVGPanel
	// @
	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

	private class SVGPanel extends JPanel {
		private static final long serialVersionUID = -6118371468969627987L;

		public SVGPanel() {
			// ListViewLayout arranges the icon components; setIconSize hands it the cell
			// dimension.
			super(new ListViewLayout());
		}

		/**
		 * Each icon gets its file path as tooltip; every child added to this panel is an
		 * SVGComponent, and setIconSize and reload cast on that basis.
		 */
		public void addIcon(URL url) {
			JComponent c = new SVGComponent(url);
			c.setToolTipText(url.getFile());
			add(c);
		}

		/**
		 * Resizes existing icons and the layout cell together; new icons take the size from the
		 * outer iconSize field.
		 */
		public void setIconSize(int iconSize) {
			Dimension dim = new Dimension(iconSize, iconSize);
			for (int i = 0; i < getComponentCount(); i++) {
				SVGComponent c = (SVGComponent) getComponent(i);
				c.icon.setSize(dim);
			}
			ListViewLayout layout = (ListViewLayout) getLayout();
			layout.setComponentDimension(dim);
		}

		/**
		 * Drops each icon from the SVGIcon cache before loadIcons removes and recreates all
		 * components from the recorded sources.
		 */
		public void reload() {
			for (int i = 0; i < getComponentCount(); i++) {
				SVGComponent c = (SVGComponent) getComponent(i);
				c.icon.removeFromCache();
			}
			loadIcons(selectedDirectory);
		}

		private class SVGComponent extends JComponent {
			private static final long serialVersionUID = -7073434869588760083L;

			private SVGIcon icon;

			public SVGComponent(URL url) {
				// Reads the viewer's current iconSize at creation, so icons loaded after a slider
				// change start at the new size.
				icon = new SVGIcon(url, new Dimension(iconSize, iconSize));
			}

			public SVGIcon getIcon() {
				return icon;
			}

			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// Painted at the component origin; the preferred size below equals the icon size,
				// so the icon fills the cell.
				icon.paintIcon(this, g, 0, 0);
			}

			public Dimension getPreferredSize() {
				return new Dimension(icon.getIconWidth(), icon.getIconHeight());
			}
		}
	}

	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	// @
	// @ Handler
	// @
	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

	private class Handler extends WindowAdapter implements ActionListener,
			ChangeListener, AWTEventListener, ItemListener {
		/**
		 * Set by createRibbon; null until then, which stateChanged checks for.
		 */
		private RibbonBand sliderBand = null;
		/**
		 * Path of the last PNG export, used as the save chooser's start location; null lets the
		 * chooser use its default folder.
		 */
		private String lastExportFile = null;
		
		/**
		 * Created on the first toggle and then only shown or hidden, so its table and the shutdown
		 * hook exist once.
		 */
		private BookmarkDialog favorits = null;

		private Handler() {
			// SVG-Datein aus dem Dateiexplorer auf dem Desktop per Drag&Drop
			// hinzufügen.
			new DropTarget(svgPanel, DnDConstants.ACTION_COPY_OR_MOVE, new SwingDropTargetListener(
					DataFlavor.javaFileListFlavor) {
				public void handleDragAndDrop(Object object, int dropAction, Component component,
						Point location) {
					// Done first: clearing a favourites selection runs that table's selection
					// listener, which reloads the panel, so that reload must happen before the
					// dropped files are added and not after.
					if (favorits != null) {
						favorits.table.clearSelection();
					}
					List<File> fileList = (List<File>) object;
					// A move replaces the current view; a copy appends the dropped folders or
					// files to it.
					if (dropAction == DnDConstants.ACTION_MOVE) {
						svgPanel.removeAll();
						selectedDirectory.clear();
					}
					for (File file : fileList) {
						addIcons(file);
					}
				}

				public boolean canDrop(Object object, int dropAction, Component component,
						Point location) {
					return true;
				}
			}, true);
		}

		public void windowClosing(WindowEvent e) {
			exit();
		}

		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (cmdExit.equals(src)) {
				exit();
			} else if (cmdOpen.equals(src)) {
				// Stays null when nothing is loaded, and the chooser then opens in its default
				// folder.
				File currentDir = null;
				if (selectedDirectory != null && selectedDirectory.size() > 0) {
					currentDir = selectedDirectory.get(0);
				}
				JFileChooser fc = new JFileChooser(currentDir);
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(SVGViewer.this) == JFileChooser.APPROVE_OPTION) {
					if (favorits != null) {
						favorits.table.clearSelection();
					}
					// The chosen folder becomes the only source, so refresh and the next open both
					// start from it.
					selectedDirectory.clear();
					selectedDirectory.add(fc.getSelectedFile());
					loadIcons(selectedDirectory);
				}
			} else if (cmdRefresh.equals(src)) {
				svgPanel.reload();
			}
		}

		public void stateChanged(ChangeEvent e) {
			JSlider slider = (JSlider) e.getSource();
			iconSize = slider.getValue();
			// Passes the band's new name through revalidate and repaint, since the title text
			// changes width.
			if (sliderBand != null) {
				sliderBand.setName("Größe: " + iconSize + "x" + iconSize);
				sliderBand.revalidate();
				sliderBand.repaint();
			}

			JScrollPane scroll = SwingUtil.getParentComponent(JScrollPane.class, svgPanel,
					SidePane.class);
			// Scroll step is a tenth of the icon size, for example 48 gives 4 pixels per wheel
			// step.
			scroll.getVerticalScrollBar().setUnitIncrement(iconSize / 10);

			svgPanel.setIconSize(iconSize);
			svgPanel.revalidate();
			svgPanel.repaint();
		}

		public void eventDispatched(AWTEvent event) {
			Window win = SwingUtilities.getWindowAncestor((Component) event.getSource());
			// The AWT listener is global, so events from other windows such as the favourites
			// dialog are ignored here.
			if (win == SVGViewer.this) {
				if (event instanceof MouseEvent) {
					MouseEvent e = (MouseEvent) event;
					if (e.getID() == MouseEvent.MOUSE_CLICKED) {
						// The event is converted to svgPanel coordinates so the deepest component
						// can be looked up, whichever child received the click.
						e = SwingUtilities.convertMouseEvent((Component) e.getSource(), e,
								svgPanel);
						Component c = SwingUtilities.getDeepestComponentAt(svgPanel, e.getX(), e
								.getY());
						if (c instanceof SVGPanel.SVGComponent) {
							// Clicking another icon moves the blue border to it. Clicking the
							// selected icon again with Ctrl held, and not with the right button,
							// clears the selection.
							if (c != selectedComponent) {
								if (selectedComponent != null) {
									selectedComponent.setBorder(null);
								}
								selectedComponent = (SVGPanel.SVGComponent) c;
								selectedComponent.setBorder(BorderFactory
										.createLineBorder(Color.BLUE));
							} else {
								if (selectedComponent != null
										&& !SwingUtilities.isRightMouseButton(e)
										&& SwingUtil.isEvent(e, KeyEvent.CTRL_DOWN_MASK)) {
									selectedComponent.setBorder(null);
									selectedComponent = null;
								}
							}
							// By this point a right-clicked icon is always the selected one,
							// because a right click never clears the selection, so the popup
							// exports that icon.
							if (SwingUtilities.isRightMouseButton(e)) {
								JPopupMenu popup = new JPopupMenu();
								JMenuItem mi = new JMenuItem("Als PNG speichern...");
								mi.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										SVGIcon svgIcon = selectedComponent.getIcon();
										Image img = svgIcon.getImage();
										// Redraws the icon image into an ARGB buffer of the same
										// size so that transparency is kept in the PNG.
										BufferedImage image = new BufferedImage(img.getWidth(null),
												img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
										Graphics2D g2d = image.createGraphics();
										g2d.drawImage(img, 0, 0, null);
										g2d.dispose();

										JFileChooser fc = new JFileChooser(lastExportFile);
										fc.setFileFilter(new FileFilter() {
											public boolean accept(File f) {
												return f.isDirectory()
														|| f.getName().toLowerCase().endsWith(
																".png");
											}

											public String getDescription() {
												return "PNG-Dateien";
											}
										});
										int state = fc.showSaveDialog(svgPanel);
										if (state == JFileChooser.APPROVE_OPTION) {
											File file = fc.getSelectedFile();
											// Remembered before writing, so the next export starts
											// at this path even if writing fails.
											lastExportFile = file.toString();
											try {
												ImageIO.write(image, "png", file);
											} catch (IOException e1) {
												e1.printStackTrace();
											}
										}
									}
								});
								popup.add(mi);
								popup.show(svgPanel, e.getX(), e.getY());
							} else {
								// A double left click hands the SVG file to the desktop's default
								// application.
								if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
									try {
										Desktop.getDesktop().open(
												new File(((SVGPanel.SVGComponent) c).icon.getUrl().toURI()));
									} catch (IOException | URISyntaxException e1) {
										e1.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}

		public void itemStateChanged(ItemEvent e) {
			// The dialog is only hidden on deselect, keeping its table state and bookmarks for the
			// next time it is shown.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if (favorits == null) {
					favorits = new BookmarkDialog();
				}
				favorits.setVisible(true);
			} else {
				if (favorits != null) {
					favorits.setVisible(false);
				}
			}
		}
	}

	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
	// @
	// @ BookmarkDialog
	// @
	// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

	private class BookmarkDialog extends JDialog {

		private static final long serialVersionUID = -7883686295613780136L;

		/**
		 * This field is the dialog's own Handler, which shadows the viewer's Handler inside this
		 * class.
		 */
		private Handler handler = new Handler();

		private BookmarkTableModel tableModel = new BookmarkTableModel();

		private Table table = new Table(tableModel);

		public BookmarkDialog() {
			// Non-modal and owned by the viewer, so the icon view stays usable while favourites
			// are open.
			super(SVGViewer.this, "Favoriten", false);
			addWindowListener(handler);

			table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(table), BorderLayout.CENTER);
			getContentPane().add(panel);
			// Each dropped file or folder becomes a bookmark named after its last path element and
			// marks the model for saving.
			new DropTarget(panel, DnDConstants.ACTION_COPY, new SwingDropTargetListener(
					DataFlavor.javaFileListFlavor) {
				public void handleDragAndDrop(Object object, int dropAction, Component component,
						Point location) {
					List<File> fileList = (List<File>) object;
					for (File file : fileList) {
						Bookmark bm = new Bookmark();
						bm.name = file.getName();
						bm.adress = file;
						tableModel.add(bm);
						tableModel.modified = true;
					}
				}

				public boolean canDrop(Object object, int dropAction, Component component,
						Point location) {
					return true;
				}
			}, true);
			table.getSelectionModel().addListSelectionListener(handler);
			table.addMouseListener(handler);
			
			try {
				// Loading happens once, when the dialog is first created; a read or parse error is
				// printed and leaves the table empty.
				handler.loadTableModel();
			} catch (SAXException | ParserConfigurationException | IOException e1) {
				e1.printStackTrace();
			}
			// Favourites are written when the JVM shuts down, not when the dialog closes;
			// saveTableModel skips the write when nothing changed.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						handler.saveTableModel();
					} catch (ParserConfigurationException | IOException e) {
						e.printStackTrace();
					}
				}
			});

			pack();
		}

		private class Handler extends WindowAdapter implements ListSelectionListener, MouseListener {

			public void windowClosing(WindowEvent e) {
				// Keeps the ribbon toggle in step when the dialog is closed with its own window
				// button.
				cmdFavorit.setSelected(false);
			}

			/**
			 * Shows the union of all selected bookmarks. A fresh list is passed, so loadIcons
			 * replaces the recorded sources; an empty selection empties the panel.
			 */
			public void valueChanged(ListSelectionEvent e) {
				// Favoriten aktivieren
				int[] rows = table.getSelectedRows();
				List<File> fileList = new ArrayList<File>(2);
				for (int row : rows) {
					// Rows are converted from view to model order, so sorting the table does not
					// pick the wrong bookmark.
					fileList.add(tableModel.get(table.convertRowIndexToModel(row)).adress);
				}
				loadIcons(fileList);
			}

			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					if (e.getClickCount() == 2) {
						// Link öffnen
						int col = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
						int row = table.rowAtPoint(e.getPoint());
						// Column 0 holds the editable name, so only a double click on the
						// reference column opens the target; rowAtPoint gives -1 below the last
						// row.
						if (col > 0 && row >= 0) {
							Bookmark b = tableModel.get(table.convertRowIndexToModel(row));
							try {
								Desktop.getDesktop().open(b.adress);
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void saveTableModel() throws ParserConfigurationException, IOException {
				// An unchanged list is not rewritten; loading does not set modified, so only drops
				// and name edits cause a save.
				if (tableModel.modified) {
					File file = FileUtil.getUserPath();
					file = new File(file, "favorites.xml");
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.newDocument();
					Element root = doc.createElement("favorites");
					Element ele = null;
					for (Bookmark b : tableModel) {
						ele = doc.createElement("favorite");
						ele.setAttribute("name", b.name);
						ele.setAttribute("file", b.adress.getAbsolutePath());
						root.appendChild(ele);
					}
					// ele stays null when the model is empty; then no file is written, and any
					// existing favorites.xml stays as it was.
					if (ele != null) {
						doc.appendChild(root);
						// The writer uses the platform's default charset.
						Writer writer = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(file)));
						DOMUtil.writeDocument(doc, writer);
						writer.close();
					}
				}
			}
			
			public void loadTableModel() throws FileNotFoundException, SAXException, IOException, ParserConfigurationException {
				File file = FileUtil.getUserPath();
				file = new File(file, "favorites.xml");
				if (file.exists()) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// keine externen Entities auflösen
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(file);
					// Only a document whose first child is a favorites element is read; anything
					// else yields no bookmarks.
					Node node = doc.getFirstChild();
					if (node!=null && "favorites".equals(node.getNodeName())) {
						NodeList lst = node.getChildNodes();
						for (int i=0; i<lst.getLength(); i++) {
							node = lst.item(i);
							if (node!=null && "favorite".equals(node.getNodeName())) {
								NamedNodeMap attr = node.getAttributes();
								String name = DOMUtil.getAttributeValue(attr, "name", null);
								String f = DOMUtil.getAttributeValue(attr, "file", null);
								// Entries without a file path are skipped. A missing or empty name
								// falls back to the file's name, for example "/home/icons" becomes
								// "icons".
								if (f!=null && f.length()>0) {
									Bookmark bm = new Bookmark();
									bm.adress = new File(f);
									if (name==null || name.length()==0) {
										name = bm.adress.getName();
									}
									bm.name = name;
									tableModel.add(bm);
								}
							}
						}
					}
				}
			}
		}

		// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
		// @
		// @ Bookmark
		// @
		// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

		private class Bookmark {
			/**
			 * Display name, editable in the table's first column.
			 */
			private String name;
			/**
			 * Folder or file that the bookmark loads into the viewer and opens on a double click.
			 */
			private File adress;
		}

		// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
		// @
		// @ BookmarkTableModel
		// @
		// @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@

		private class BookmarkTableModel extends AbstractListTableModel<Bookmark> {
			private static final long serialVersionUID = 1687634009234855333L;

			/**
			 * Set by drops and name edits; the shutdown hook's save writes the file only when this
			 * is true.
			 */
			private boolean modified = false;

			public BookmarkTableModel() {
				setColumnIdentifiers("Name", "Verweis");
			}

			/**
			 * Column 0 gives the name and column 1 the File; any other index gives null.
			 */
			public Object getValue(Bookmark t, int columnIndex) {
				Object o = null;
				switch (columnIndex) {
				case 0:
					o = t.name;
					break;
				case 1:
					o = t.adress;
					break;
				}
				return o;
			}

			public void setValue(Bookmark t, int columnIndex, Object value) {
				// Only column 0 is editable, so the value always arrives here as a new name.
				t.name = value.toString();
				tableModel.modified = true;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return columnIndex == 0;
			}
		}

	}

}
