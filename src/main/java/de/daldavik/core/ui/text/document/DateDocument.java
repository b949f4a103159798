/*
 * Holds a date typed as dd.MM.yyyy in a Swing text document, where an optional leading minus marks
 * a BC date. getInstance attaches a DateDocumentFilter, which is given the pattern length as its
 * limit and the separator positions from getLimiter. The filter shapes each edit, and this class
 * judges and converts the resulting text. isValid strips the minus and parses the rest with
 * createSimpleDateFormat. getDate runs the same checks, then getDate0 turns the text into epoch
 * milliseconds and sets the year and era after parsing.
 */
package de.daldavik.core.ui.text.document;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class DateDocument extends LimitedTextDocument {
    private static final long serialVersionUID = -9088209818279213378L;
    
    /**
     * Consulted by isValid only for empty text. A lone minus is rejected before this flag is read.
     */
    private boolean emptyDatePossible = true;
    
    /**
     * A fresh format is built on every call. SimpleDateFormat is lenient by default, so an
     * overflowing field such as month 52 in 10.52.021 rolls over instead of failing. parse(String)
     * also accepts text whose beginning parses, even if later characters go unused.
     */
    private boolean isValid(String txt) { 
        if (txt.length() == 0) {
            return this.emptyDatePossible;
        }
        
        try {
            DateDocument.createSimpleDateFormat().parse(txt);
            return true;
        } catch (ParseException ex) {
            return false;
        } 
    }
    
    /**
     * A minus followed by text is judged by the text after it, and a lone minus is invalid. A null
     * text from getText is also invalid.
     */
    @Override
    public boolean isValid() {
        String txt = this.getText();
        
        if (txt == null) {
            return false;
        }
        
        if (txt.startsWith("-")) {
            if (txt.length() == 1) {
                return false;                
            }
            
            return this.isValid(txt.substring(1));
        }
        
        return this.isValid(txt);
    }
    
    /**
     * AbstractDocument rejects an offset past the end before the filter sees the text, while the
     * filter sets or clears the era sign at any offset; so the offset is kept within the text.
     */
    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        super.insertString(Math.min(offs, this.getLength()), str, a);
    }
    
    /**
     * Returns -1 when the text cannot be parsed. The year is cut from the text between the first
     * and last y of the pattern, positions 6 to 9 for dd.MM.yyyy, clamped to the text length. For
     * example, 10.05.21 yields 21, which has at most two digits and is below 30, so jahr becomes
     * 2021, while 10.05.85 becomes 1985. A three-digit 021 stays 21.
     */
    protected long getDate0(String txt) {
        long lRet = -1;
        
        boolean isBC = txt.startsWith("-");
        
        if (isBC) {
            txt = txt.substring(1);
        }
        
        Calendar calendar = Calendar.getInstance();
        
        try {
            // Stays -1 when the cut year text is empty or not a number, such as for 10.05 with a
            // length of 5, so the year the parser chose is kept.
            int jahr = -1;
            
            SimpleDateFormat simpleDateFormat = DateDocument.createSimpleDateFormat();
            
            try {
                String ip = simpleDateFormat.toPattern();
                
                int fy = ip.indexOf("y");
                int ly = ip.lastIndexOf("y");
                int len = txt.length();
                
                String year = txt.substring(Math.min(fy, len), Math.min(len, ly+1));
                
                jahr = Integer.parseInt(year);
                if (year.length() <= 2 && jahr <= 99) {
                    jahr += jahr < 30 ? 2000 : 1900;
                }
            } catch (NumberFormatException e) {
                
            }
            
            //2. Das eigentlich Datum 
            Date date = simpleDateFormat.parse(txt);

            // The parsed date is applied first, and the year and era overwrite it afterwards. With
            // yyyy the parser reads 21 literally as year 21, and it never sees the stripped minus.
            calendar.setTime(date);     //Erst Tag
            
            if (jahr >= 0) {
                calendar.set(Calendar.YEAR, jahr); //dann Jahr
            }

            // 3. Dann AC oder BC
            calendar.set(Calendar.ERA, isBC ? GregorianCalendar.BC :  GregorianCalendar.AD);
            
            // For a BC date these milliseconds lie before 1970 and are negative.
            lRet = calendar.getTime().getTime();
        } catch (ParseException ex) {
            // After a failed parse, the era is taken from whether the text ends with the
            // designator from getBCString, and the same pattern is tried again. If that parse
            // throws too, the result stays -1.
            try {
                String bcStr = this.getBCString();
                
                isBC = txt.endsWith(bcStr);
                // Wenn BC angehängt, 
                DateFormat dateInstance = DateDocument.createSimpleDateFormat();
                
                calendar.setTime(dateInstance.parse(txt));
                
                calendar.set(Calendar.ERA, isBC ? GregorianCalendar.BC : GregorianCalendar.AD);
                
                lRet = calendar.getTime().getTime();
            } catch (ParseException ex2) {
                
            }
        }
        
        return lRet;
    }
    
    /**
     * Returns -1 for invalid or empty text, and getDate0 also yields -1 when it cannot convert the
     * text.
     */
    public long getDate() {
        if (!this.isValid()) {
            return -1;
        }
        if (this.getLength() <= 0) {
            return -1;
        }
        
        String txt = this.getText();
        
        if (txt == null) {
            return -1;
        }
        
        return this.getDate0(txt);       
    }
           
    /**
     * Formats a calendar set to the BC era with pattern G in the default locale, which yields the
     * era designator text that getDate0 looks for at the end of the text.
     */
    public String getBCString() {
        Calendar c = Calendar.getInstance();
        
        c.set(Calendar.ERA, GregorianCalendar.BC);
        
        SimpleDateFormat sdf= new SimpleDateFormat("G");
        
        return sdf.format(c.getTime());
    }
    
    public void setEmptyDatePossible(boolean value) {
        this.emptyDatePossible = value;
    }
    
    /**
     * Each call returns a new instance, so no format object is shared between calls or threads.
     * The separator positions, the year cutting and the filter limit all derive from this pattern.
     */
    public static SimpleDateFormat createSimpleDateFormat() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    }
    
    /**
     * Maps the position of each non-letter in the lower-cased pattern to that character, giving
     * {2=., 5=.} for dd.MM.yyyy. Lowercasing lets M be skipped like m. The filter counts these
     * positions after any leading minus.
     */
    public static HashMap<Integer, String> getLimiter() {
        HashMap<Integer, String> hMap = new HashMap<>(2);
        
        String datePattern = DateDocument.createSimpleDateFormat().toPattern().toLowerCase();
        
        for (int i = 0; i < datePattern.length(); i++) {
            switch (datePattern.charAt(i)) {
                case 'd':
                case 'm':
                case 'y':
                    break;
                default:
                    hMap.put(i, datePattern.substring(i, i + 1));
            }                   
        }
        
        return hMap;
    }
    
    /**
     * The limit is the pattern length, 10 for dd.MM.yyyy, which counts separators but not the
     * leading minus.
     */
    public static DateDocument getInstance() {
        DateDocument dd = new DateDocument();
        
        int max = DateDocument.createSimpleDateFormat().toPattern().length();
        
        DateDocumentFilter ddf = new DateDocumentFilter(max);       
        ddf.setLimiter(getLimiter());
        dd.setDocumentFilter(ddf);
        
        return dd;
    }
    
    /**
     * Prints the label and the boolean result wrapped in terminal escape sequences.
     */
    private static void printTest(String text, boolean value) {
        System.out.print(text + ": \t");
        System.out.print(value ? "\033[32m" : "\033[31m");
        System.out.print(value);
        System.out.println("\033[0m");
    }
    
    /**
     * Feeds a fixed series of inserts and removals through a filtered document, and prints for
     * each step whether the text and validity match the expected values.
     */
    public static void main(String[] argv) throws BadLocationException {
        DateDocument dd = DateDocument.getInstance();
        
        printTest("Init Wert korrekt", dd.getText().equals(""));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(dd.getLength(), "a", null);
        dd.insertString(dd.getLength(), "#", null);
        dd.insertString(dd.getLength(), "2", null);
        dd.insertString(dd.getLength(), "!", null);
        
        printTest("Nur Zahleninput", dd.getText().equals("2"));
        printTest("\t-validtest", dd.isValid() == false);
        
        dd = DateDocument.getInstance();
        
        String testStr = "12052021";
        for (int i = 0; i < testStr.length(); i++) {
            dd.insertString(dd.getLength(), testStr.substring(i, i + 1), null);
        }
        
        printTest("Einfaches Eintragen", dd.getText().equals("12.05.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.remove(2, 1);
        printTest("ersten Punkt entfernt", dd.getText().equals("10.52.021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(3, "0", null);
        printTest("Wert mittig setzten", dd.getText().equals("10.05.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(dd.getLength(), "0", null);
        printTest("limit des Pattern", dd.getText().equals("10.05.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        // A minus at any offset toggles the sign at the front, because the filter ignores the
        // offset for the sign and insertString clamps offsets past the end.
        dd.insertString(0, "-", null);
        printTest("vorne negtiv setzen", dd.getText().equals("-10.05.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(5, "-", null);
        printTest("AD zur\u00fccksetzen", dd.getText().equals("10.05.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(12, "-", null);
        printTest("hinten negativ setzen", dd.getText().equals("-10.05.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.remove(6, 1);
        printTest("punkt entfernen", dd.getText().equals("-10.02.021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(3, "1", null);
        printTest("[BC] Wert mittig", dd.getText().equals("-10.10.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(3, "1", null);
        printTest("[BC] \u00fcber limit", dd.getText().equals("-10.10.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.remove(2, 3);
        printTest("[BC] multi remove", dd.getText().equals("-10.20.21"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.insertString(3, "12", null);
        printTest("[BC] multi input", dd.getText().equals("-10.12.2021"));
        printTest("\t-validtest", dd.isValid() == true);
        
        dd.remove(1, 10);
        printTest("[BC] rm bis auf -", dd.getText().equals("-"));
        printTest("\t-validtest", dd.isValid() == false);
        
        // Rejected whole, because 10+ is neither a digit string nor exactly - or +, so only -
        // remains. The + inserted later on its own clears the sign and leaves 10.
        dd.insertString(1, "10+", null);
        printTest("[BC] zahl und plus", dd.getText().equals("-"));
        printTest("\t-validtest", dd.isValid() == false);
        
        dd.insertString(1, "10", null);
        dd.insertString(3, "+", null);
        printTest("[BC] zahl danach plus", dd.getText().equals("10"));
        printTest("\t-validtest", dd.isValid() == false);
        
        dd.insertString(1, "-", null);
        dd.insertString(3, "1", null);
        printTest("[BC] minus dann zahl", dd.getText().equals("-10.1"));
        printTest("\t-validtest", dd.isValid() == false);
    }
}
