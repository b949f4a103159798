/*
 * Contract for a source of export header and footer text: implementors supply a title and header
 * rows fitted to a width, while the footer defaults to the user name and a timestamp.
 */
package de.daldavik.cafm.geom.app.view.export;

import java.awt.FontMetrics;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;

public interface ExportHeader {

	String getHeaderTitle();
	
	/**
	 * @return the capitalized user name and the current date/time, separated by " | "
	 */
	default String getFooter() {
		LocalDateTime dateTime = LocalDateTime.now();
		DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
		String dt = dateTime.format(formatter);
		String username = System.getProperty("user.name");
		// Example: the user name "aDMIN" becomes "A" + "dmin" = "Admin".
		char firstUpper = username.toUpperCase().charAt(0);
		String toLowerCase = username.toLowerCase();
		username = firstUpper + toLowerCase.substring(1);
		return username + " | " + dt;
	}
	
	List<String> getHeaderRows(FontMetrics fontMetrics, double maxRowWidth, int rowCount);
}
