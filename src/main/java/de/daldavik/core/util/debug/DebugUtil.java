/*
 * Prints the current thread's stack to standard error, either all frames or only those from
 * classes whose names start with "de.daldavik." or "de.iief.". getIfcaFunctionCalls filters and
 * formats frames with the shared predicate. Both filtered printers build their output from its
 * array by inserting each entry at the front, so the outermost caller ends up on top.
 */
package de.daldavik.core.util.debug;

import de.daldavik.core.app.CommandLine;

import java.util.Arrays;
import java.util.Objects;
import java.util.function.Predicate;

public class DebugUtil
{
   /**
    * Keeps only frames whose class starts with "de.daldavik." or "de.iief.", and drops DebugUtil's own
    * frames so the helpers never list themselves.
    */
   private static final Predicate<StackTraceElement> IFCA_CALL_STACK = element ->
   {
      final String className = element.getClassName();
      return !className.equals(DebugUtil.class.getName())
             && (className.startsWith("de.daldavik.") || className.startsWith("de.iief."));
   };


   /**
    * Set once when the class initializes, from whether CommandLine reports a "debug" option, and
    * never changes afterwards.
    */
   public static final boolean IS_DEBUG = CommandLine.getInstance().hasOption("debug");


   private DebugUtil()
   {
   }


   public static boolean isDebug()
   {
      return IS_DEBUG;
   }

   public static void printCallStack()
   {
      System.err.println(" --------------------- \n");
      // Only DebugUtil frames are dropped, so JDK frames such as Thread.getStackTrace are listed
      // too; a line reads like "\tde.daldavik.a.B.run.42".
      Arrays.stream(Thread.currentThread().getStackTrace())
            .filter(element -> !Objects.equals(DebugUtil.class.getName(), element.getClassName()))
            .map(element -> String.format("\t%s.%s.%d",
                  element.getClassName(), element.getMethodName(), element.getLineNumber()))
            .forEach(System.err::println);
      System.err.println("\n ---------------------");
   }

   public static void printIfcaCallStack()
   {
      final StringBuilder stringBuilder = new StringBuilder(2);

      Arrays.stream(getIfcaFunctionCalls())
            .forEach(call ->
            {
               // The separator goes in before each newer entry, so calls [a, b, c] become
               // "c\n\t=>b\n\t=>a".
               if (!stringBuilder.isEmpty())
               {
                  stringBuilder.insert(0, "\n\t=>");
               }
               stringBuilder.insert(0, call);
            });

      // With no matching frames nothing is printed, not even the border.
      if (!stringBuilder.isEmpty())
      {
         stringBuilder.insert(0, " --------------------- \n");
         stringBuilder.append("\n ---------------------");
         System.err.println(stringBuilder.toString());
      }
   }

   public static void printIfcaFunctionCalls(final int maxCalls)
   {
      final StringBuilder stringBuilder = new StringBuilder(2);

      final String[] ifcaFunctionCalls = getIfcaFunctionCalls();
      if (ifcaFunctionCalls.length > 0)
      {
         // Takes maxCalls + 1 frames from the innermost end, so maxCalls 2 lists up to three; a
         // negative maxCalls lists none but still prints the border.
         for (int i = 0; i < Math.min(ifcaFunctionCalls.length, (maxCalls + 1)); i++)
         {
            if (i > 0)
            {
               stringBuilder.insert(0, "\n\t=>");
            }
            stringBuilder.insert(0, ifcaFunctionCalls[i]);
         }
         stringBuilder.insert(0, " --------------------- \n");
         stringBuilder.append("\n ---------------------");
         System.err.println(stringBuilder.toString());
      }
   }

   public static String[] getIfcaFunctionCalls()
   {
      // Index 0 is the nearest caller, because DebugUtil's own frames are filtered out.
      return Arrays.stream(Thread.currentThread().getStackTrace())
                   .filter(IFCA_CALL_STACK)
                   .map(element -> String.format("\t%s.%s.%d",
                         element.getClassName(), element.getMethodName(), element.getLineNumber()))
                   .toArray(String[]::new);
   }

}
