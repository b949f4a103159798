/*
 * A lazily created singleton handler that first passes every record to LoggingHandler.publish,
 * which shows a dialog for SEVERE records. While setLogging(true) is in effect, it also appends a
 * four-line entry to a file in the directory named by the TMP environment variable: the time, the
 * source class and method, the formatted message, and a spacer. File logging starts off and stays
 * off until setLogging is called.
 */
package de.daldavik.core.util.debug;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class IfcaLogging extends LoggingHandler
{
   private static final Logger LOG = Logger.getLogger(IfcaLogging.class.getName());

   private static final String LOG_FILE_NAME = "ifca" + getLocalDateTime() + ".log";
   /**
    * Requires TMP to be set, since Paths.get throws on the null that getenv returns for a missing
    * variable, and that happens during class initialization. The path is fixed once, so every
    * record of one run goes to the same file, stamped with the minute the class loaded.
    */
   private static final Path LOG_FILE_PATH = Paths.get(System.getenv("TMP"), LOG_FILE_NAME);

   private static final OpenOption[] OPEN_CREATE = {StandardOpenOption.CREATE, StandardOpenOption.APPEND, StandardOpenOption.WRITE};
   private static final OpenOption[] OPEN_APPEND = {StandardOpenOption.APPEND, StandardOpenOption.WRITE};

   private boolean logging;


   private IfcaLogging()
   {

   }

   public static IfcaLogging getInstance()
   {
      return IfcaLoggingHolder.INSTANCE;
   }

   private static class IfcaLoggingHolder
   {
      /**
       * Built on the first getInstance call, when this holder class initializes.
       */
      private static final IfcaLogging INSTANCE = new IfcaLogging();
   }


   private static String getLocalDateTime()
   {
      final LocalDateTime localDateTime = LocalDateTime.now();
      final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd_MM_yyyy-HH_mm");
      return localDateTime.format(dateTimeFormatter);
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
      // The parent shows the SEVERE dialog whether or not file logging is on.
      super.publish(logRecord);

      if (isLoggingOn())
      {
         try
         {
            // Each list element becomes one line. An IOException is reported through this class's
            // logger and not rethrown, so publish returns normally.
            Files.write(LOG_FILE_PATH, getLogInfo(logRecord), getOpenOptions());
         }
         catch (IOException ex)
         {
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
         }
      }
   }


   public void setLogging(final boolean on)
   {
      logging = on;
   }


   public boolean isLoggingOn()
   {
      return logging;
   }


   private Iterable<String> getLogInfo(final LogRecord logRecord)
   {
      // The single space becomes a separator line between entries.
      return Arrays.asList(getTime(logRecord), getClassInfo(logRecord), getMessage(logRecord), " ");
   }


   private String getTime(final LogRecord logRecord)
   {
      final Date date = new Date(logRecord.getMillis());
      final DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
      return dateFormat.format(date);
   }


   private String getClassInfo(final LogRecord logRecord)
   {
      return String.format("\t%s %s", logRecord.getSourceClassName(), logRecord.getSourceMethodName());
   }


   private String getMessage(LogRecord logRecord)
   {
      final Object[] parameters = Optional
            .ofNullable(logRecord.getParameters())
            .orElseGet(() -> new Object[]{});

      // MessageFormat runs only when there are parameters: "Loaded {0} items" with parameter 3
      // becomes "\tLoaded 3 items", while without parameters the braces stay as written.
      if (parameters.length == 0)
      {
         return String.format("\t%s", logRecord.getMessage());
      }
      return String.format("\t%s", MessageFormat.format(logRecord.getMessage(), parameters));
   }


   private OpenOption[] getOpenOptions()
   {
      // CREATE is requested only when the file is missing; NOFOLLOW_LINKS tests a link itself
      // rather than its target.
      if (Files.exists(LOG_FILE_PATH, LinkOption.NOFOLLOW_LINKS))
      {
         return OPEN_APPEND;
      }
      return OPEN_CREATE;
   }

}
