/*
 * Shows HTML help pages in a read-only JEditorPane inside a frame whose ribbon offers close, print
 * and back, next and home navigation. Navigation actions and link clicks change a History of URLs,
 * and the Handler, registered as its observer, loads the current entry into the editor pane and
 * refreshes whether back and next are enabled. After each page load the Handler sets the window
 * title from the document and fills an element with id version. Reload sets the page directly,
 * without touching the history. Links can open in the desktop browser or resolve to class-path
 * resources, and closing the window only hides it.
 */
package de.daldavik.core.ui;

import de.daldavik.core.app.Version;
import de.daldavik.core.ui.image.LayeredIcon;
import de.daldavik.core.ui.ribbon.Ribbon;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonTask;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.History;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class HelpWindow extends FrameWindow {
	private static final long serialVersionUID = 7354878046493879635L;
	
	private static final Logger LOGGER = Logger.getLogger(HelpWindow.class.getName());
	/**
	 * The bundle name is derived from this class: the package path FileUtil returns, then /res/,
	 * then the lower-cased simple class name.
	 */
	private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(FileUtil.getPackagePath(HelpWindow.class.getName())+"/res/"+HelpWindow.class.getSimpleName().toLowerCase());
	
	private final Ribbon            ribbon;
	/**
	 * One listener handles window, hyperlink, action, history, mouse and page-change events.
	 */
	private final Handler           handler   = new Handler();
	private final JEditorPane       editorPane;
	private final URL               homeUrl;
	/**
	 * Source of the current page; the editor pane follows it through Handler.update.
	 */
	private final History<URL>      history   = new History<>();
	
	private RibbonAction cmdClose  = new RibbonAction(
			RESOURCE.getString("8ef81cff-8d0a-4beb-8c5e-ce468bfec0ed"),
			"system-log-out-2.svg", 
			RESOURCE.getString("3e008f6a-8541-420e-8659-7c2430a07076"));
	private RibbonAction cmdPrint  = new RibbonAction(
			RESOURCE.getString("44e58bad-8ee5-40b4-92c3-2335780845bd"),
			"gnome-document-print.svg", 
			RESOURCE.getString("d3735d9c-d408-4b0c-95d0-fcd26f1ab07c"));
	private RibbonAction cmdGoPrev = new RibbonAction(
			RESOURCE.getString("feeec5ea-238d-4b72-b35c-bd540f724459"),
			"go-previous.svg", 
			RESOURCE.getString("661e6a37-285d-498c-b593-5aafaffb4c84"));
	private RibbonAction cmdGoNext = new RibbonAction(
			RESOURCE.getString("c2c68a82-8543-410a-8e03-38f69b5a6b84"),
			"go-next.svg", 
			RESOURCE.getString("2f286237-39af-4213-ab9d-aff878d063d4"));
	private RibbonAction cmdGoHome = new RibbonAction(
			RESOURCE.getString("2710ea2a-c300-4c38-a57f-b116aa9c7623"),
			"go-home.svg", 
			RESOURCE.getString("5874d822-4fc7-4f08-8f07-a86caad8cc48"));
	/**
	 * Both icons put a not.svg badge at the bottom right over the history icon, at small and at
	 * large size.
	 */
	private RibbonAction cmdClear = new RibbonAction(
			RESOURCE.getString("c273546f-0b26-4079-885f-e14af127ddbd"),
			getIcon(ImgUtil.createIcon("history.svg", ImgSize.SMALL.getSize()),"not.svg",LayeredIcon.SOUTHEAST),
			getIcon(ImgUtil.createIcon("history.svg", ImgSize.LARGE.getSize()),"not.svg",LayeredIcon.SOUTHEAST),
			RESOURCE.getString("f0d94b38-f4dc-468e-bafd-756876906ac4"));
	private RibbonAction cmdReload = new RibbonAction(
			RESOURCE.getString("da011c7e-b3bb-40a9-81a1-8dc00d55d15f"),
			"view-refresh.svg",
			RESOURCE.getString("d192ba3a-d435-427d-a0d0-6a2a5d6f050a"));
	
	/**
	 * Uses the default question emblem icons.
	 */
	public HelpWindow(URL homeUrl) {
		this(homeUrl,null);
	}
	
	public HelpWindow(URL homeUrl, Image iconImage) {
		super("HELP",RESOURCE.getString("27dcfa5f-6e19-4965-bd2a-be2bd4c195b0"));
		// Without a given image, the frame gets the question emblem at 16 and 32 pixels so the
		// platform can pick a size.
		if (iconImage != null)    setIconImage(iconImage);
		else {
			ArrayList<Image> images = new ArrayList<>(2);
			images.add(ImgUtil.getImage(ImgUtil.createIcon("emblem-question.svg",new Dimension(16,16))));
			images.add(ImgUtil.getImage(ImgUtil.createIcon("emblem-question.svg",new Dimension(32,32))));
			setIconImages(images);
		}
		this.homeUrl = homeUrl;
		editorPane = new JEditorPane();
		// The observer is attached before the home URL is added, so a notification from that first
		// add already reaches the handler, which loads the page.
		history.addObserver(handler);
		history.add(homeUrl);
		editorPane.setEditable(false);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(editorPane),BorderLayout.CENTER);
		addWindowListener(handler);
		editorPane.addHyperlinkListener(handler);
		// Listening to the page property lets the handler update the title and version after each
		// load.
		editorPane.addPropertyChangeListener("page",handler);
		cmdClose.addActionListener(handler);
		cmdPrint.addActionListener(handler);
		cmdGoHome.addActionListener(handler);
		cmdGoNext.addActionListener(handler);
		cmdGoPrev.addActionListener(handler);
		cmdClear.addActionListener(handler);
		cmdReload.addActionListener(handler);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys fire while focus is in the pane or
		// inside it: F5 reload, Alt+Home/Left/Right navigation, Ctrl+P print, Shift+Delete clear
		// history and Ctrl+W close.
		final InputMap inputMap    = editorPane.getInputMap(JEditorPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		final ActionMap actionMap  = editorPane.getActionMap();
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5,0),"reload");
		actionMap.put("reload",cmdReload);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME,InputEvent.ALT_DOWN_MASK),"home");
		actionMap.put("home",cmdGoHome);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,InputEvent.ALT_DOWN_MASK),"previous");
		actionMap.put("previous",cmdGoPrev);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,InputEvent.ALT_DOWN_MASK),"next");
		actionMap.put("next",cmdGoNext);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_DOWN_MASK),"print");
		actionMap.put("print",cmdPrint);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,InputEvent.SHIFT_DOWN_MASK),"clear");
		actionMap.put("clear",cmdClear);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_W,InputEvent.CTRL_DOWN_MASK),"close");
		actionMap.put("close",cmdClose);
		// Sets back and next from the starting history position before any button shows them.
		updateActions();
		ribbon = new Ribbon();
		final JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		mb.add(ribbon);
		createRibbon();
		
	}
	
	/**
	 * Reload and clear get no buttons; they are offered through a popup on the navigation band and
	 * through the key bindings.
	 */
	private void createRibbon() {
		RibbonTask rt = ribbon.getTask(RESOURCE.getString("ad28bc7c-9a52-4d2f-8b1f-60f4d8c39a40"), true);
		RibbonBand rb = rt.getBand(RESOURCE.getString("d5378e74-77db-49c7-82d0-a3dd15172d24"), true);
		rb.add(new RibbonButton(cmdClose));
		rb.add(new RibbonButton(cmdPrint));
		rb = rt.getBand(RESOURCE.getString("9017f0d2-3a47-424b-8d50-bd4dd12d1bd2"), true);
		rb.add(new RibbonButton(cmdGoPrev));
		rb.add(new RibbonButton(cmdGoNext));
		rb.add(new RibbonButton(cmdGoHome));
		rb.addMouseListener(handler);

	}
	
	/**
	 * Next is disabled at the newest entry and back at the oldest one. Handler.update calls this
	 * after every history notification.
	 */
	private void updateActions() {
		cmdGoNext.setEnabled(!history.atLast());
		cmdGoPrev.setEnabled(!history.atFirst());
	}
	
	/**
	 * JEditorPane does not reload when setPage gets the URL it already shows, so the page is
	 * swapped for a blank resource and then set back. A load priority of -1 makes both loads
	 * synchronous, so the blank page cannot land after the real one, and the previous priority is
	 * restored afterwards. The casts assume the document is an HTMLDocument.
	 */
	void reload() {
		try {
			synchronized(this) {
				final URL url = editorPane.getPage();
				int prio = ((HTMLDocument)editorPane.getDocument()).getAsynchronousLoadPriority();
				((HTMLDocument)editorPane.getDocument()).setAsynchronousLoadPriority(-1);
				editorPane.setPage(getClass().getResource("res/blank.html"));
				editorPane.setPage(url);
				((HTMLDocument)editorPane.getDocument()).setAsynchronousLoadPriority(prio);
			}
		} catch (IOException e) {
			LOGGER.throwing(this.getClass().getName(),"reload()",e);
		}
	}
	
	private class Handler extends WindowAdapter 
	                   implements HyperlinkListener, ActionListener, Observer, MouseListener, PropertyChangeListener {
		
		@Override
		public void windowClosing(WindowEvent e) {
			// Hides instead of disposing, so the same window can be shown again with its history.
			HelpWindow.this.setVisible(false);
		}

		@Override
		public void hyperlinkUpdate(HyperlinkEvent e) {
			// Only ACTIVATED navigates; ENTERED and EXITED just swap the hand cursor.
			if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
				URL url = e.getURL();
				// The target comes from the anchor's attributes. A link without a target keeps the
				// URL that the pane resolved.
				final Object a = e.getSourceElement().getAttributes().getAttribute(HTML.Tag.A);
				if (a instanceof SimpleAttributeSet) {
					final Object t = ((SimpleAttributeSet)a).getAttribute(HTML.Attribute.TARGET);
					if (t != null) {
						String target = t.toString();
						// The target extern opens the URL in the desktop browser. Clearing url
						// keeps the help history on the current page.
						if ("extern".equals(target)) {
							try {
								Desktop.getDesktop().browse(url.toURI());
							} catch (Exception e1) {
								LOGGER.throwing(getClass().getName(),"hyperlinkUpdate(HyperlinkEvent) [extern]",e1);
							}
							url = null;
						} else if (target.startsWith("class=")) {
							final String cn = target.substring("class=".length());
							try {
								final Object href = ((SimpleAttributeSet)a).getAttribute(HTML.Attribute.HREF);
								String ref = href.toString();
								ref = ref.replace("<lang>", Locale.getDefault().getLanguage());
								url = Class.forName(cn).getResource(ref);
							} catch (Exception e1) {
								LOGGER.throwing(getClass().getName(),"hyperlinkUpdate(HyperlinkEvent) [class]",e1);
							}
						}
					}
				}
				// Navigation only adds to the history; the page itself is loaded in update when
				// the history notifies the handler.
				if (url != null) {
					history.add(url);
				}
			} else if (e.getEventType()==HyperlinkEvent.EventType.ENTERED) {
				editorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			} else if (e.getEventType()==HyperlinkEvent.EventType.EXITED) {
				editorPane.setCursor(Cursor.getDefaultCursor());
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			final Object src = e.getSource();
			if (cmdClose.equals(src)) {
				HelpWindow.this.setVisible(false);
			} else if (cmdPrint.equals(src)) {
				try {
					editorPane.print();
				} catch (PrinterException e1) {
					// The printer's localized message is formatted into the resource text of the
					// error dialog.
					JOptionPane.showMessageDialog(
							SwingUtilities.getWindowAncestor(editorPane),
							MessageFormat.format(RESOURCE.getString("4657eeae-df6b-4c77-91e2-efdab96bfdc1"),e1.getLocalizedMessage()),
							RESOURCE.getString("5587366f-c570-4cb2-96bf-5046dbc5e851"),
							JOptionPane.ERROR_MESSAGE);
				}
			} else if (cmdGoHome.equals(src)) {
				// Home is added as a new entry rather than by moving back, so back then returns to
				// the page before it.
				history.add(homeUrl);
			} else if (cmdGoPrev.equals(src)) {
				history.backward();
			} else if (cmdGoNext.equals(src)) {
				history.forward();
			} else if (cmdClear.equals(src)) {
				history.clear();
			} else if (cmdReload.equals(src)) {
				reload();
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Runs after each page change. The document's title property is used when present;
			// otherwise the default window title is set.
			Object title = editorPane.getDocument().getProperty("title");
			if (title != null)
				HelpWindow.this.setTitle(title.toString());
			else
				HelpWindow.this.setTitle(RESOURCE.getString("27dcfa5f-6e19-4965-bd2a-be2bd4c195b0"));
			try {
				final HTMLDocument doc = (HTMLDocument)editorPane.getDocument();
				// An element with id version in the page gets the product version string, a space
				// and the addition, or an empty addition when there is none.
				final Element ele = doc.getElement("version");
				if (ele != null) {
					final Version version = Version.getCurrentVersion();
					String add = version.getAddition();
					if (add == null)
						add = "";
					doc.setInnerHTML(ele, version.getProductVersionString()+" "+add);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void update(Observable o, Object arg) {
			try {
				if (o instanceof History) {
					// A null current entry is replaced by adding the page the pane still shows, so
					// the history again has an entry for it.
					URL url = ((History<URL>)o).get();
					if (url==null)
						history.add(editorPane.getPage());
					else 
						editorPane.setPage(url);
				}
			} catch (IOException e) {
				LOGGER.throwing(getClass().getName(), "update(Observable, Object)", e);
			} finally {
				// Placed in finally so the back and next states follow the history even when
				// loading the page fails.
				updateActions();
			}
		}

		@Override
		public void mouseClicked(MouseEvent e) { showPopupIfNecessary(e); }

		@Override
		public void mousePressed(MouseEvent e) { showPopupIfNecessary(e); }

		@Override
		public void mouseReleased(MouseEvent e) { showPopupIfNecessary(e); }

		@Override
		public void mouseEntered(MouseEvent e) {}

		@Override
		public void mouseExited(MouseEvent e) {}
		
		/**
		 * Offers reload and clear whenever the platform's popup trigger fires on the navigation
		 * band. It is called from press, release and click because the event that carries the
		 * trigger differs between platforms.
		 */
		private void showPopupIfNecessary(MouseEvent e) {
			if (e.isPopupTrigger()) {
				JPopupMenu popup = new JPopupMenu();
				popup.add(cmdReload);
				popup.add(cmdClear);
				popup.show((JComponent)e.getSource(),e.getX(),e.getY());
			}
		}

	}

	/**
	 * Scales the badge to 62.5 percent of the base icon, with truncation: a 32x32 icon gets a
	 * 20x20 badge and a 16x16 one a 10x10 badge. The base icon is centered, and the badge is
	 * placed by typeAlignment.
	 */
	private static Icon getIcon(Icon icon, String typeName, int typeAlignment) {
		double LAYERED_ICONSIZE = 62.5;  // Basisgröße in %
		int layerSizeW = (int)(LAYERED_ICONSIZE * (icon.getIconWidth())  /100.0);
		int layerSizeH = (int)(LAYERED_ICONSIZE * (icon.getIconHeight()) / 100.0);
		Icon typeLayer = ImgUtil.createIcon(typeName, new Dimension(layerSizeW,layerSizeH));
		return new LayeredIcon(
				new Icon[] {icon,typeLayer}, 
				new int[]{LayeredIcon.CENTER,typeAlignment});
	}

}
