/*
 * Returns the current thread's frames from classes starting with "de.daldavik." (this class
 * excluded) or "de.iief.", innermost first. Each frame is formatted as "class method line" and
 * placed behind a newline and a tab.
 */
package de.daldavik.core.util.debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

public class IfcaClassLog
{
   private static final String GFAI = "de.daldavik.";
   private static final String IIEF = "de.iief.";

   private static final String GFAI_CLASS_LOG = IfcaClassLog.class.getName();

   private IfcaClassLog() {

   }

   public static String getGFaIClassLog() {
      final List<String> messageList = new ArrayList<>(2);
      Arrays.stream(Thread.currentThread().getStackTrace())
            .filter(stackTraceElement -> (stackTraceElement.getClassName().startsWith(GFAI) && !stackTraceElement.getClassName().equals(GFAI_CLASS_LOG)) || stackTraceElement.getClassName().startsWith(IIEF))
            .map(stackTraceElement -> String.format("%s %s %s", stackTraceElement.getClassName(),stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()))
            .forEach(messageList::add);
      // Joins the entries with no extra separator, so two frames give "\n\tA m 3\n\tB n 7"; an
      // empty list yields "".
      return IntStream.range(0, messageList.size()).mapToObj(i -> "\n\t" + messageList.get(i)).reduce((t, u) -> t + u).orElse("");
   }
}
