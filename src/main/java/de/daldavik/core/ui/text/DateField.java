/*
 * Combines a date text field backed by a DateDocument with a square button that opens and closes a
 * popup month calendar below it. actionPerformed switches the popup on or off, and the fields
 * popup and calendarPanel are set on opening and reset to null by both closing paths. While the
 * popup is open, the CalendarPanel listens to the document, so typed dates move the shown month.
 * Each day label writes its date back through setDate and then calls actionPerformed to close the
 * popup. An application-wide mouse listener closes the popup on clicks outside it, and yyyyMMdd
 * conversions sit beside the millisecond accessors.
 */
package de.daldavik.core.ui.text;

import de.daldavik.cafm.ui.text.ColoredTextField;
import de.daldavik.core.ui.text.document.DateDocument;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DateField extends JComponent implements ActionListener {

	private static final long serialVersionUID = 6966378143653851788L;
	private ColoredTextField textField;
	private JButton dateButton;
	/**
	 * Non-null only while the calendar popup is open; isFocused and actionPerformed read it to
	 * tell whether the calendar is showing.
	 */
	private JPopupMenu popup;
	/**
	 * Registered on the text field's document while the popup is open and detached on close, so a
	 * closed panel no longer follows edits.
	 */
	private CalendarPanel calendarPanel;

	public DateField() {
		this.initUi();
	}

	private void initUi() {
		this.setLayout(new BorderLayout(5, 0));
		// The text field must exist before the button, because createSquareButton sizes the button
		// from the text field's preferred height.
		this.textField = createTextField(10);
		this.dateButton = this.createSquareButton(ImgUtil.createIcon("calendar.svg", ImgSize.SMALL.getSize()));
		this.dateButton.addActionListener(this);
		this.add(BorderLayout.CENTER, this.textField);
		this.add(BorderLayout.EAST, this.dateButton);
	}

	@Override
	public synchronized void addFocusListener(FocusListener l) {
		// Also registered on the inner text field, which is what actually takes keyboard focus, so
		// callers hear its focus changes too.
		super.addFocusListener(l);
		this.textField.addFocusListener(l);
	}

	@Override
	public synchronized void removeFocusListener(FocusListener l) {
		this.textField.removeFocusListener(l);
		super.removeFocusListener(l);
	}

	public synchronized void addActionListener(ActionListener l) {
		// Only the text field gets these listeners; the calendar button reports to this
		// component's own actionPerformed, which does not forward to them.
		this.textField.addActionListener(l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		this.textField.removeActionListener(l);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		this.textField.setEnabled(enabled);
		this.dateButton.setEnabled(enabled);
	}

	@Override
	public void requestFocus() {
		super.requestFocus();
		// Focus is passed on to the text field because the button is built non-focusable.
		this.textField.requestFocus();
	}

	public boolean isFocused() {
		// An open popup counts as focused, so the field reports focus while the user works in the
		// calendar even though neither the text field nor the button holds it.
		return this.textField.hasFocus() || this.dateButton.hasFocus() || this.popup != null;
	}

	public boolean valid() {
		return ((DateDocument) this.textField.getDocument()).isValid();
	}

	/**
	 * Use {@link #getTimestamp()} for better performance.
	 * 
	 * @return Date
	 */
	public Date getDate() {
		return new Date(this.getTimestamp());
	}

	/**
	 * See {@link DateDocument#getDate()}.
	 * 
	 * @return date as long
	 */
	public long getTimestamp() {
		return this.getDocument().getDate();
	}

	/**
	 * Returns the document of the text field.
	 *
	 * @return the {@link DateDocument}
	 */
	public DateDocument getDocument() {
		return (DateDocument) this.textField.getDocument();
	}

	/**
	 * Writes the given date into the text field, prefixed with {@code -} for BC dates.
	 *
	 * @param millis the date in milliseconds
	 */
	public void setDate(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		String inputPattern = "";
		// Keeps only the d, M and y letters of the document's pattern and drops separators, so a
		// pattern such as dd.MM.yyyy becomes ddMMyyyy and bare digits are written.
		for (char c : de.daldavik.core.ui.text.document.DateDocument.createSimpleDateFormat().toPattern().toCharArray()) {
			if (c == 'd' || c == 'M' || c == 'y')
				inputPattern += String.valueOf(c);
		}
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern(inputPattern);
		String s = sdf.format(cal.getTime());
		// The reduced pattern prints no era, so a BC date is marked with a leading minus instead.
		if (cal.get(Calendar.ERA) == GregorianCalendar.BC) {
			s = "-" + s;
		}
		this.textField.setText(s);
	}

	public void setEmptyDatePossible(boolean value) {
		this.getDocument().setEmptyDatePossible(value);
	}

	public void clear() {
		this.textField.setText("");
	}

	/**
	 * Sets the date from a {@code yyyyMMdd} value; a zero year, month or day clears the field.
	 *
	 * @param dateAsDefined as long
	 */
	@Deprecated
	public void setDateAsDefined(long dateAsDefined) {
		// Splits the decimal value: for 20210519, y = 2021, m = (20210519 - 20210000) / 100 = 5
		// and d = 519 - 500 = 19.
		int y = (int) (dateAsDefined / 10000), m = (int) ((dateAsDefined - y * 10000) / 100),
				d = (int) (dateAsDefined - y * 10000 - m * 100);
		if (y == 0 || m == 0 || d == 0)
			this.textField.setText("");
		else {
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, hence m - 1; fields not set here, such as the time
			// of day, keep the current values from getInstance.
			cal.set(y, m - 1, d);
			this.setDate(cal.getTime().getTime());
		}
	}

	/**
	 * Returns the date as {@code yyyyMMdd}, {@code 0} for empty fields and {@code -1} for BC dates.
	 * 
	 * @return the date
	 */
	@Deprecated
	public long getDateAsDefined() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(this.getTimestamp()));
		// An empty field gives timestamp -1 (as run_test expects), which maps to 0; a BC date maps
		// to -1 because the decimal form has no era; otherwise 19 May 2021 gives 2021 * 10000 + (4
		// + 1) * 100 + 19 = 20210519.
		return this.getTimestamp() == -1 ? 0
				: cal.get(Calendar.ERA) == GregorianCalendar.BC ? -1
						: cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
								+ cal.get(Calendar.DAY_OF_MONTH);
	}

	private JButton createSquareButton(Icon icon) {
		JButton btn = new JButton(icon);
		Dimension txtDim = this.textField.getPreferredSize();
		// Square, with its side equal to the text field's preferred height; the calendar's header
		// buttons are built here too, so they match the field's height.
		btn.setPreferredSize(new Dimension(txtDim.height, txtDim.height));
		btn.setBorderPainted(false);
		btn.setFocusable(false);
		btn.setMargin(new Insets(3, 3, 3, 3));
		return btn;
	}

	private static ColoredTextField createTextField(int columns) {
		ColoredTextField dateTextField = new ColoredTextField(columns);
		dateTextField.setDocument(DateDocument.getInstance());
		Dimension dim = dateTextField.getPreferredSize();
		FontMetrics fm = dateTextField.getFontMetrics(dateTextField.getFont());
		Calendar c = Calendar.getInstance();
		SimpleDateFormat monthFormatBC = new SimpleDateFormat("MMMM yyyy G");
		// Widens the preferred width to the longest of the twelve month names formatted with year
		// and era, never below the column-based width; the stream always has twelve elements, so
		// get finds a maximum.
		dim.width = Stream.iterate(0, i -> i + 1).limit(12).map(i -> {
			c.set(Calendar.MONTH, i);
			return c.getTime();
		}).map(monthFormatBC::format).map(format -> SwingUtilities.computeStringWidth(fm, format))
				.max(Integer::compare).map(max -> Math.max(max, dim.width)).get();
		dateTextField.setPreferredSize(dim);
		return dateTextField;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DateDocument doc = (DateDocument) this.textField.getDocument();
		if (this.popup != null) {
			// The panel is detached before it is dropped so a closed calendar stops reacting to
			// edits; hiding the popup also fires the popup listener's cleanup below.
			doc.removeDocumentListener(this.calendarPanel);
			this.calendarPanel = null;
			this.popup.setVisible(false);
			this.popup = null;
			this.dateButton.grabFocus();
		} else {
			Rectangle txtRect = this.textField.getBounds();
			// The text field's bounds are relative to this component, so its bottom-left corner
			// puts the popup directly under the text.
			Point pnt = new Point(txtRect.x, txtRect.y + txtRect.height);
			// An empty document opens on the current month instead of the empty-field value.
			long millis = doc.getLength() > 0 ? doc.getDate() : Calendar.getInstance().getTime().getTime();
			this.calendarPanel = new CalendarPanel(millis);
			doc.addDocumentListener(this.calendarPanel);
			this.popup = new JPopupMenu();
			this.popup.add(this.calendarPanel);
			this.popup.addPopupMenuListener(new PopupMenuListener() {

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					this.weg();
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					this.weg();
				}

				// Runs the same cleanup as the button's closing path when the popup disappears
				// some other way, so popup and calendarPanel are reset and isFocused stops
				// reporting focus.
				private void weg() {
					DateDocument doc = (DateDocument) DateField.this.textField.getDocument();
					doc.removeDocumentListener(DateField.this.calendarPanel);
					DateField.this.calendarPanel = null;
					DateField.this.popup = null;
					DateField.this.dateButton.grabFocus();
				}
			});
			this.popup.show(this, pnt.x, pnt.y);
		}
	}

	/**
	 * Month grid shown in the popup; its calendar field holds the displayed date, which navigation
	 * buttons, document edits and day clicks change before redrawing through updateAll.
	 */
	class CalendarPanel extends JPanel implements DocumentListener {
		private static final long serialVersionUID = 9107426251494966549L;
		protected SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
		protected SimpleDateFormat monthFormatBC = new SimpleDateFormat("MMMM yyyy G");
		protected SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");

		/**
		 * Shared by reference with every DateFieldLabel, so a clicked label sets its day directly
		 * on this calendar.
		 */
		private final Calendar calendar = Calendar.getInstance();

		private JPanel header = null;
		private JLabel month = null;
		private JPanel days = null;

		private final Color background = UIManager.getColor("List.background");
		// Replaced by the table selection colors in the constructor
		private Color selectionBackground = UIManager.getColor("List.selectionBackground");
		private Color selectionForeground = UIManager.getColor("List.selectionForeground");

		public CalendarPanel(long millis) {
			super(new BorderLayout());
			// A one-cell table exists only to supply the look-and-feel's table selection colors
			// for the weekday row and the border.
			JTable t = new JTable(1, 1);
			this.selectionBackground = t.getSelectionBackground();
			this.selectionForeground = t.getSelectionForeground();
			this.setBorder(BorderFactory.createLineBorder(this.selectionBackground.darker()));
			this.calendar.setTimeInMillis(millis);
			this.init();
		}

		private void init() {
			// The month label must exist before createHeader, because createHeader calls
			// updateHeader, which writes into it.
			this.month = new JLabel("", SwingConstants.CENTER);
			this.header = this.createHeader(this.month);
			this.days = new JPanel(new GridLayout(0, 7));
			this.days.setBackground(this.background);
			this.updateDays();
			this.add(this.header, BorderLayout.NORTH);
			this.add(this.days, BorderLayout.CENTER);
			this.setSize();
			// register a mouse listener at the toolkit
			Toolkit.getDefaultToolkit().addAWTEventListener(this.createAWTEventListener(),
					AWTEvent.MOUSE_EVENT_MASK);
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();

			JLabel label = new JLabel(" ");
			FontMetrics fm = label.getFontMetrics(label.getFont());
			Calendar c = (Calendar) this.calendar.clone();
			// The width fits the widest BC-formatted month name of the shown year plus 54, and the
			// height fits the header plus seven font-height rows, neither below the layout's own
			// preferred size.
			for (int i = 0; i < 12; i++) {
				c.set(Calendar.MONTH, i);
				String str = CalendarPanel.this.monthFormatBC.format(c.getTime());
				dim.width = Math.max(SwingUtilities.computeStringWidth(fm, str), dim.width);
			}
			dim.width += 54;
			int fh = fm.getHeight();
			int height = this.header.getPreferredSize().height;
			dim.height = Math.max(height + (fh * 7), dim.height);
			return dim;
		}

		private void setSize() {
			Dimension dim = this.getPreferredSize();
			this.setSize(dim);
		}

		protected void updateAll() {
			this.updateDays();
			this.updateHeader();
			this.repaint();
		}

		protected void updateHeader() {
			Date date = this.calendar.getTime();
			String txt = this.calendar.get(Calendar.ERA) == GregorianCalendar.BC ? this.monthFormatBC.format(date)
					: this.monthFormat.format(date);
			this.month.setText(txt);
		}

		/**
		 * Rebuilds the seven-column grid: one row of weekday names starting on Monday, blanks up
		 * to the first day's weekday, one label per day, then blanks up to 49 cells, so every
		 * month keeps the same size.
		 */
		protected void updateDays() {
			if (this.days != null) {
				this.days.removeAll();
			}
			Calendar setupCalendar = (Calendar) this.calendar.clone();
			final int firstColumnDay = Calendar.MONDAY;
			int i = firstColumnDay;
			while (this.days.getComponentCount() < 7) {
				setupCalendar.set(Calendar.DAY_OF_WEEK, i);
				JLabel label = new JLabel(this.dayFormat.format(setupCalendar.getTime()));
				label.setHorizontalAlignment(SwingConstants.CENTER);
				label.setBackground(this.selectionBackground);
				label.setForeground(this.selectionForeground);
				label.setOpaque(true);
				this.days.add(label);
				i++;
			}
			setupCalendar = (Calendar) this.calendar.clone();
			setupCalendar.set(Calendar.DAY_OF_MONTH, 1);
			int startField = setupCalendar.get(Calendar.DAY_OF_WEEK);
			// Turns the first day's weekday into the number of leading blanks with Monday as
			// column 0: a month starting on Sunday (1) gives (1 - 2 + 7) % 7 = 6, one starting on
			// Monday gives 0.
			startField = (startField - firstColumnDay + 7) % 7;
			for (i = 0; i < startField; i++) {
				this.days.add(new JLabel());
			}
			for (i = 1; i <= setupCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
				this.days.add(new DateFieldLabel(i, this.calendar));
			}
			// For example, 7 header cells, 6 blanks and 31 days make 44, so 5 trailing blanks are
			// added.
			for (i = 49 - this.days.getComponentCount(); i > 0; i--) {
				this.days.add(new JLabel());
			}
		}

		protected void updateDate(DateDocument document) {
			// Invalid text leaves the shown month unchanged, and empty text falls back to the
			// current date.
			if (!document.isValid()) {
				return;
			}
			long millis = document.getLength() > 0 ? document.getDate() : Calendar.getInstance().getTime().getTime();
			this.calendar.setTimeInMillis(millis);
			updateAll();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			updateDate((DateDocument) e.getDocument());
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			updateDate((DateDocument) e.getDocument());
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			updateDate((DateDocument) e.getDocument());
		}

		/**
		 * Receives every mouse event in the application and acts only on clicks. From the clicked
		 * component it climbs the parent chain until it meets an AWT Panel, this DateField or this
		 * CalendarPanel. If the chain ends without one, the click was outside, so an open popup is
		 * closed and the listener unregisters itself. Clicks inside keep it registered, and if the
		 * popup was closed another way, the next outside click only unregisters it.
		 */
		private AWTEventListener createAWTEventListener() {
			return new AWTEventListener() {

				@Override
				public void eventDispatched(AWTEvent event) {
					if (!(event instanceof MouseEvent))
						return; // should never happen!
					if (((MouseEvent) event).getID() != MouseEvent.MOUSE_CLICKED)
						return;
					if (((MouseEvent) event).getClickCount() == 0)
						return;
					DateField df = DateField.this;
					CalendarPanel cal = CalendarPanel.this;
					Component cp = (Component) event.getSource();
					while (cp != null && !(cp instanceof Panel)
							&& (!(cp instanceof CalendarPanel || cp instanceof DateField)
									|| cp != df && cp != cal)) {
						cp = cp.getParent();
					}
					if (cp == null || !(cp instanceof CalendarPanel || cp instanceof DateField
							|| cp instanceof Panel)) {
						if (CalendarPanel.this.isShowing())
							DateField.this.actionPerformed(null);
						Toolkit.getDefaultToolkit().removeAWTEventListener(this);
					}
				}
			};
		}

		/**
		 * Creates the {@code JPanel} header. The month label as well as the navigation
		 * buttons is added to the panel.
		 *
		 * @return the header panel
		 */
		protected JPanel createHeader(JLabel monthLabel) {
			JPanel headerPanel = new JPanel(new BorderLayout());
			headerPanel.setBackground(this.background);
			headerPanel.add(monthLabel, BorderLayout.CENTER);
			this.updateHeader();
			JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			// Double arrows step by a year and single arrows by a month.
			btnPanel.add(this.createHeaderButton("2leftarrow.svg", Calendar.YEAR, -1));
			btnPanel.add(this.createHeaderButton("leftarrow.svg", Calendar.MONTH, -1));
			headerPanel.add(btnPanel, BorderLayout.WEST);
			btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			btnPanel.add(this.createHeaderButton("rightarrow.svg", Calendar.MONTH, 1));
			btnPanel.add(this.createHeaderButton("2rightarrow.svg", Calendar.YEAR, 1));
			headerPanel.add(btnPanel, BorderLayout.EAST);
			return headerPanel;
		}

		private JButton createHeaderButton(String svg, int field, int skip) {
			Icon icon = ImgUtil.createIcon(svg, ImgSize.SMALL.getSize());
			JButton btn = DateField.this.createSquareButton(icon);
			btn.addActionListener(e -> {
				// Calendar.add carries into the year, so one month back from January lands on
				// December of the year before; the grid and header are then rebuilt.
				this.calendar.add(field, skip);
				this.updateAll();
			});
			return btn;
		}

	}

	// *** inner class ***
	class DateFieldLabel extends JLabel {

		private static final long serialVersionUID = 7432883291027838604L;
		private final String description;
		/**
		 * The panel's calendar itself, not a copy; the click handler sets the day on it.
		 */
		private final Calendar calendar;
		/**
		 * Each label creates its own one-cell table only to read table colors for hover
		 * highlighting.
		 */
		private JTable t = new JTable(1, 1);

		public DateFieldLabel(int day, Calendar calendar) {
			this.calendar = calendar;
			DateFormat df = DateDocument.createSimpleDateFormat();
			// A clone is used so building the description does not move the shared calendar.
			Calendar cal = (Calendar) calendar.clone();
			cal.set(Calendar.DAY_OF_MONTH, day);
			this.description = df.format(cal.getTime());
			this.init(day);
		}

		private void init(int day) {
			this.setText(Integer.toString(day));
			this.setFont(this.getFont().deriveFont(Font.PLAIN));
			this.setHorizontalAlignment(SwingConstants.CENTER);
			this.addMouseListener(this.getMouseListener());
		}

		public String getDescription() {
			return this.description;
		}

		public MouseListener getMouseListener() {
			return new MouseListener() {

				@Override
				public void mouseClicked(MouseEvent e) {

					// Sets the clicked day on the shared calendar, writes that date into the text
					// field, then calls actionPerformed, which closes the popup because it is
					// open.
					DateFieldLabel.this.calendar.set(Calendar.DAY_OF_MONTH,
							Integer.parseInt(DateFieldLabel.this.getText().trim()));
					DateField.this.setDate(DateFieldLabel.this.calendar.getTimeInMillis());
					DateField.this.actionPerformed(new ActionEvent(DateField.this, 4711, "calendarSet"));
				}

				@Override
				public void mousePressed(MouseEvent e) {
				}

				@Override
				public void mouseReleased(MouseEvent e) {
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					DateFieldLabel.this.setOpaque(true);
					DateFieldLabel.this.setBackground(DateFieldLabel.this.t.getSelectionBackground());
					DateFieldLabel.this.setForeground(DateFieldLabel.this.t.getSelectionForeground());
				}

				@Override
				public void mouseExited(MouseEvent e) {
					// Non-opaque again, so the grid background shows through once the pointer
					// leaves.
					DateFieldLabel.this.setOpaque(false);
					DateFieldLabel.this.setBackground(DateFieldLabel.this.t.getBackground());
					DateFieldLabel.this.setForeground(DateFieldLabel.this.t.getForeground());
				}
			};
		}
	}

	/**
	 * Prints one true/false line per check: the yyyyMMdd round trip, the empty values -1 and 0
	 * after clear, and an empty field's validity with and without setEmptyDatePossible(false).
	 */
	public static void run_test() {
		// Set test data here
		DateField df = new DateField();
		Calendar c = Calendar.getInstance();
		System.out.print("setDateAsDefined(Long): \t");
		df.setDateAsDefined(20210519);
		c.setTimeInMillis(df.getTimestamp());
		boolean check = (c.get(Calendar.DAY_OF_MONTH) == 19 && c.get(Calendar.MONTH) == 4
				&& c.get(Calendar.YEAR) == 2021);
		System.out.println(check);

		System.out.print("getDateAsDefined(): \t\t");
		System.out.println(df.getDateAsDefined() == 20210519);

		df.clear();

		System.out.print("clear + getDate(): \t\t");
		System.out.println(df.getTimestamp() == -1L);

		System.out.print("clear + getDateAsDefined(): \t");
		System.out.println(df.getDateAsDefined() == 0L);

		System.out.print("clear + isValid:\t\t");
		System.out.println(df.valid());

		df.setEmptyDatePossible(false);
		System.out.print("clear + leer uncool + isValid:\t");
		System.out.println(!df.valid());
	}

	public static void main(String[] args) {
		// A first argument of test runs the checks instead of opening the demo frame.
		if (args.length > 0 && args[0].equals("test")) {
			run_test();
			return;
		}
		DateField df = new DateField();
		JFrame frame = new JFrame("DateField");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JPanel box = new JPanel();
		box.add(df);
		frame.getContentPane().add(box);
		frame.pack();
		frame.setVisible(true);
		df.setDateAsDefined(20210429);
	}
}
