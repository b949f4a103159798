/*
 * Shows a modal, undecorated about dialog with an image on top, a colored bar at the bottom
 * holding a web link and a close label, and the application version painted over the content. The
 * constructor builds the inner Panel, which reads the outer dialog's icon and version fields, so
 * both must be set before the Panel is created and packed. The dialog is closed through close(),
 * which is reached from a typed Escape or Enter or from a click on the close label.
 */
package de.daldavik.lang.app.help;

import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.LangVersion;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.ctrl.wnd.LangWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * LangInfo displays the about box,
 * containing info about the current version of the application.
 */
@Deprecated
public class LangInfo extends LangDialog 
{
	private static final long serialVersionUID = -4790601067590964269L;
	private final LangVersion version;
	private final Icon icon;


	/**
	 * creates a new about box
	 * @param mainWindow parent window
	 * @param version version of the current application
	 * @param icon image shown at the top of the box
	 */
	public LangInfo(final LangWindow mainWindow, final LangVersion version,final Icon icon)
	{
		// Requests a modal dialog titled "Information", passing this class's name to LangDialog as
		// the last argument.
		super(mainWindow, "Information", true, LangInfo.class.getName());
		this.setLayout(new BorderLayout());
		// Both fields are assigned before new Panel() below, because the Panel constructor reads
		// icon and its paint method reads version.
		this.version = version;
		this.icon = icon;
		this.add(new Panel());
		this.pack();

		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) 
			{

				// Compares the typed character with the Escape and Enter key codes, and either one
				// closes the dialog.
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE || e.getKeyChar() == KeyEvent.VK_ENTER )
				{
               close();
				}
			}
		});
	}

	@Override
	protected void dialogInit() 
	{
		super.dialogInit();
		// dialogInit runs during JDialog construction, before the dialog becomes displayable,
		// which is when Swing still accepts setUndecorated. Without a title bar, the key listener
		// and the close label are the only ways to close the dialog.
		setUndecorated(true);	
	}


	public LangAppData getAppData() {
		return null;
	}


	private void close()
	{
			// The dialog is hidden first, and dispose then releases its native window resources.
			setVisible(false);
			dispose();
	}

	class Panel extends JPanel
	{
		private static final long serialVersionUID = 6332696175444002612L;
		private JLabel lblImage;
		private final JLabel lblLink;
		private final JLabel lblClose;
		
		
		public Panel()
		{
			this.setLayout(new BorderLayout());
            this.setOpaque(false);
			lblImage = new JLabel(icon);
			this.add(lblImage, BorderLayout.NORTH);

			// This is the bottom bar. getInsets is overridden so the layout always keeps 5 pixels
			// of padding on every side of the two labels.
			JPanel p = new JPanel(new BorderLayout())
			{
				private static final long serialVersionUID = -7448381625321501840L;
				
				public Insets getInsets()
				{
					return new Insets(5, 5, 5, 5);
				}
			};
			p.setBackground(new Color(70, 130, 180,255));
			p.setOpaque(true);
			p.add(lblLink = new JLabel("http://info.example"), BorderLayout.WEST);
			p.add(lblClose = new JLabel("Schlie\u00dfen"), BorderLayout.EAST);
			this.add(p, BorderLayout.SOUTH);

			lblLink.setForeground(Color.WHITE);
			lblClose.setForeground(Color.WHITE);

			lblClose.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
		            close();
				}
			});

			lblLink.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// open the web site in the default browser
					try
					{
						// Opens a fixed address in the system browser. Any failure, for example on
						// a platform without Desktop browse support, is only printed.
						Desktop.getDesktop().browse(new URI("http://info.example/"));
					}
					catch(Exception e1)
					{
						e1.printStackTrace();
					}
				}
			});
			
			// One shared listener shows the hand cursor while the pointer is over either label,
			// which hints that the labels are clickable.
			MouseListener ml = new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					JComponent c = (JComponent)e.getSource();
					c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				public void mouseExited(MouseEvent e)
				{
					JComponent c = (JComponent)e.getSource();
					c.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			};
			
			lblLink.addMouseListener(ml);
			lblClose.addMouseListener(ml);
		}

        
        public void paint(Graphics g)
        {
            super.paint(g);
            // The version is drawn after super.paint so the text and logo lie on top of the icon
            // and the child labels.
            drawVersionOnSplash((Graphics2D)g);
        }
        
        
		private void drawVersionOnSplash(Graphics2D g)
		{
			// This is a fixed drawing position in Panel coordinates and does not depend on the
			// icon size.
			int x = 80;
			int y = 450;
			String add = version.getAddition();
			// The addition is appended after a space only when it is non-null. For example, app
			// string "Lang 1.2" with addition "beta" gives "Lang 1.2 beta".
			String txt = version.getAppString() + (add != null ? " " + add : "");
			g.setColor(Color.BLUE);
			
			Font font = g.getFont();
			// The title uses the current font, bold, at three times its size. The next line sits
			// one title-font size lower, and the image sits one text-font size below that.
			Font titleFont = font.deriveFont(Font.BOLD, font.getSize2D() * 3);
			g.setFont(titleFont);
			g.drawString(txt, x, y);
			
			Font textFont = font.deriveFont(Font.BOLD);
			g.setFont(textFont);
			g.drawString("Sample Software Association", x, y + titleFont.getSize());
			URL url = LangInfo.class.getClassLoader().getResource("de/daldavik/lang/util/image/ressources/gfai.gif");
			// The image is drawn only when its resource is found on the class path.
			if(url != null)
			{
				ImageIcon img = new ImageIcon(url);
				g.drawImage(img.getImage(), x, y + titleFont.getSize() + textFont.getSize(), null);
			}
		}
	}
}
