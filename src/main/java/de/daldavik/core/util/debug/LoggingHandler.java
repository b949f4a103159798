/*
 * Turns SEVERE log records into a modal Swing error dialog. logThrowable logs an OdaException at
 * INFO without its throwable, and anything else at SEVERE with it. Because the static initializer
 * attaches the single instance to this class's own logger, only the non-OdaException path reaches
 * the dialog. publish records the active window, fills one shared JOptionPane with a panel built
 * from the record, and queues showErrorMessage on the event thread. The panel holds a red header
 * for the first "de.daldavik."/"de.iief." frame of the throwable, the bold message, and a
 * scrollable list of such frames.
 */
package de.daldavik.core.util.debug;

import de.daldavik.oda.core.exception.OdaException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.util.Arrays;
import java.util.Optional;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultCaret;

public class LoggingHandler extends Handler
{
   private static final Logger LOG = Logger.getLogger(LoggingHandler.class.getName());

   /**
    * One pane is reused for every record; publish replaces its message before each dialog is
    * queued.
    */
   private final JOptionPane jOptionPane = new JOptionPane("", JOptionPane.ERROR_MESSAGE);


   static
   {
      // Wiring this handler to LOG is what makes logThrowable show dialogs; subclasses reach this
      // through their parent's class initialization.
      LOG.addHandler(getInstance());
   }


   protected LoggingHandler()
   {

   }


   public static LoggingHandler getInstance()
   {
      return LoggingHandlerHolder.INSTANCE;
   }


   private static class LoggingHandlerHolder
   {
      private static final LoggingHandler INSTANCE = new LoggingHandler();
   }


   public static void logThrowable(final Throwable ex)
   {
      if (ex instanceof OdaException)
      {
         // INFO carries no throwable and is ignored by publish, so an OdaException shows no
         // dialog.
         LOG.log(Level.INFO, ex.getLocalizedMessage());
      }
      else
      {
         LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
      }
   }


   @Override
   public void flush()
   {
   }

   @Override
   public void close() throws SecurityException
   {
   }


   @Override
   public void publish(final LogRecord logRecord)
   {
      // Only records at exactly SEVERE are handled; every other level does nothing here.
      if (logRecord.getLevel() == Level.SEVERE)
      {
         // The active window is read on the logging thread; if none is active it is null, and the
         // dialog then has no owner and no relative placement.
         final Window window = Arrays.stream(Window.getWindows())
                                     .filter(Window::isActive)
                                     .findFirst().orElse(null);

         jOptionPane.setMessage(getMessage(logRecord));

         // Without a throwable the level name is used as the title, and the helpers below show
         // no stack trace.
         final String title = Optional.ofNullable(logRecord.getThrown())
                                      .map(thrown -> thrown.getClass().getSimpleName())
                                      .orElse(logRecord.getLevel().getLocalizedName());
         // Swing dialogs must be built on the event dispatch thread, so the work is deferred with
         // the window and title captured as fixed values.
         SwingUtilities.invokeLater(() -> showErrorMessage(window, title));
      }
   }


   private JComponent getMessage(final LogRecord logRecord)
   {
      final JPanel jPanel = new JPanel(new BorderLayout(0, 5));

      // The header appears only if the throwable's trace has a matching frame.
      getIfcaStackTraceInfo(logRecord).ifPresent(jLabel -> jPanel.add(BorderLayout.NORTH, jLabel));

      jPanel.add(BorderLayout.CENTER, getLogRecordMessage(logRecord));
      jPanel.add(BorderLayout.SOUTH, getFullStackTraceInfo(logRecord));

      return jPanel;
   }


   private JLabel getLogRecordMessage(final LogRecord logRecord)
   {
      // A null or blank record message falls back to the throwable's localized message. A missing
      // throwable or a null localized message gives an empty label.
      final JLabel jLabel = new JLabel(Optional
            .ofNullable(logRecord.getMessage())
            .filter(message -> message.trim().length() > 0)
            .orElseGet(() -> Optional.ofNullable(logRecord.getThrown())
                  .map(Throwable::getLocalizedMessage).orElse("")));

      final Font font = jLabel.getFont();
      // Keeps the font family but makes the label bold at size 15.
      jLabel.setFont(new Font(font.getName(), Font.BOLD, 15));
      return jLabel;
   }


   private Optional<JLabel> getIfcaStackTraceInfo(final LogRecord logRecord)
   {
      // HTML lets one JLabel show two styled lines, for example "B • run" above "(B.java : 42)".
      return Optional.ofNullable(getFirstIfcaStackTraceElement(logRecord))
            .map(element -> { return "<html><font color='red' size='+1'>" +
                                              getSimpleClassName(element) + "&nbsp;&bull;&nbsp;" + element.getMethodName() +
                                              "</font><p><font color='gray' size='-1'>" +
                                              "(" + element.getFileName() + "&nbsp;:&nbsp;" + element.getLineNumber() + ")" +
                                              "</font></html>"; })
            .map(JLabel::new);
   }


   private String getSimpleClassName(final StackTraceElement stackTraceElement)
   {
      final String className = stackTraceElement.getClassName();
      // For example "de.daldavik.a.B" gives "B". With no dot, lastIndexOf returns -1 and the whole
      // name is kept.
      final int index = className.lastIndexOf(".");
      return className.substring(index + 1);
   }


   private StackTraceElement getFirstIfcaStackTraceElement(final LogRecord logRecord)
   {
      // The first match is the innermost application frame of the throwable's trace, or null when
      // the record has no throwable.
      return Arrays.stream(getStackTrace(logRecord))
            .filter(element -> (element.getClassName().startsWith("de.daldavik.") ||
                  element.getClassName().startsWith("de.iief.")))
            .findFirst().orElse(null);
   }


   private JScrollPane getFullStackTraceInfo(final LogRecord logRecord)
   {
      // The rows and columns set the preferred size, 12 lines by 100 characters.
      final JTextArea textArea = new JTextArea(12, 100);
      final JScrollPane jScrollPane = new JScrollPane(textArea);
      ((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
      textArea.setText(stackTraceToString(logRecord));
      // Moving the caret to 0 after setting the text keeps the view scrolled to the top, since the
      // caret policy makes the view follow it.
      textArea.setCaretPosition(0);

      return jScrollPane;
   }


   private StackTraceElement[] getStackTrace(final LogRecord logRecord)
   {
      final Throwable thrown = logRecord.getThrown();
      // Without a throwable an empty array is used, so the header and the frame list stay empty.
      return thrown == null ? new StackTraceElement[0] : thrown.getStackTrace();
   }


   private String stackTraceToString(final LogRecord logRecord)
   {
      // Each frame reads like "B.java run:42", and the frames are joined by newlines.
      return Arrays.stream(getStackTrace(logRecord))
            .filter(element -> (element.getClassName().startsWith("de.daldavik.") || element.getClassName().startsWith("de.iief.")))
            .map(element -> element.getFileName() + " " + element.getMethodName() + ":" + element.getLineNumber())
            .reduce((s1, s2) -> s1 + "\n" + s2)
            .orElse("");
   }


   private void showErrorMessage(final Window window, final String title)
   {
      final JDialog dialog = jOptionPane.createDialog(window, title);

      dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      // setVisible does not return until the dialog is closed, and meanwhile the other application
      // windows take no input.
      dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      dialog.setResizable(true);

      // Centering on the owner happens only when a window was active.
      Optional.ofNullable(window).ifPresent(dialog::setLocationRelativeTo);

      // Packing sizes the dialog to the panel before it is shown.
      dialog.pack();
      dialog.toFront();
      dialog.setVisible(true);
   }
}
