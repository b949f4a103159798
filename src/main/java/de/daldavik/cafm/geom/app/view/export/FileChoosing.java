package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Static helpers for save dialogs: resolve the chosen file, append a missing extension and suggest
 * a file name.
 */
public class FileChoosing {

	/**
	 * Überprüft die Gültigkeit der Datei; schlägt dies fehl, wird eine
	 * Fehlermeldung ausgegeben
	 * 
	 * @param file
	 * @param parent
	 * @param errorTitel  Titel der Fehlermeldung
	 * @param errorText   Text der Fehlermeldung
	 * @return
	 */
	public static File checkFileValidity(File file, final Component parent, final String errorTitel,
			final String errorText) {
		if (file != null) {
			try {
				// The canonical path resolves relative parts, "." and ".."; if it cannot be
				// resolved, the error dialog is shown and null is returned.
				file = new File(file.getCanonicalPath());
			} catch (final IOException ex) {
				JOptionPane.showMessageDialog(parent, errorText, errorTitel, JOptionPane.ERROR_MESSAGE);
				file = null;
			}
		}
		// Null comes back both for null input and after a failed resolution, but the dialog
		// appears only in the latter case.
		return file;
	}

	/**
	 * Passt den Dateinamen an: er wird um die Dateierweiterung erweitert, wenn
	 * diese vorher fehlte
	 * 
	 * @param file
	 * @param filter
	 * @param ext
	 * @return
	 */
	public static File adjustFile(File file, final FileFilter filter, final String ext) {
		// Anpassungen: falls der gewählte Dateifilter keine Übereinstimmung ergibt,
		// wird die vorgesehene Erweiterung an den Dateinamen angehängt
		if (!filter.accept(file)) {
			// ext is given without a dot. For example, "plan" or "plan.txt" with a pdf filter
			// becomes "plan.pdf" or "plan.txt.pdf".
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		return file;
	}

	/**
	 * Prüft die Gültigkeit der Datei und passt sie an
	 * 
	 * @param file
	 * @param parent
	 * @param filter
	 * @param ext
	 * @return
	 */
	public static File checkAndAdjust(final File file, final Component parent, final FileFilter filter,
			final String ext) {
		return checkAndAdjust(file, parent, ExportResourceUtil.getString("5870eba1-65a3-45a7-8cac-d4c4835a9ff7"), //$NON-NLS-1$
				ExportResourceUtil.getString("2aa51221-24c0-4d2a-ad51-41c259c7e782"), //$NON-NLS-1$
				filter, ext);
	}

	/**
	 * Prüft die Gültigkeit der Datei und passt sie an
	 * 
	 * @param file
	 * @param parent
	 * @param errorTitel  Titel der Fehlermeldung
	 * @param errorText   Text der Fehlermeldung
	 * @param filter
	 * @param ext
	 * @return
	 */
	public static File checkAndAdjust(File file, final Component parent, final String errorTitel,
			final String errorText, final FileFilter filter, final String ext) {
		// Validity is checked first so that adjustFile never receives null.
		file = checkFileValidity(file, parent, errorTitel, errorText);
		if (file != null) {
			file = adjustFile(file, filter, ext);
		}

		return file;
	}

	/**
	 * Erzeugt den FileChooser für einen bestimmten Exporttyp
	 * 
	 * @param parent
	 * @param file
	 * @param type
	 * @return
	 */
	public static JFileChooser getFileChooser(final Component parent, final File file, final ExportType type) {
		final JFileChooser fileChooser = new FileExistsChooser(parent);
		fileChooser.setCurrentDirectory(file);
		fileChooser.setAcceptAllFileFilterUsed(false);
		final String filterName = type.getFilterName() + " (*." + type.getExtension() + ")"; //$NON-NLS-1$
		final FileNameExtensionFilter filter = new FileNameExtensionFilter(filterName, type.getExtension());
		fileChooser.setFileFilter(filter);
		return fileChooser;
	}

	/**
	 * Schlägt einen Dateinamen vor. Der Dateiname wird vorsorglich gekürzt
	 * 
	 * @param fileChooser
	 * @param filename
	 * @param ext Erweiterung, ohne Punkt
	 * @param date das aktuelle Datum anhängen
	 */
	public static void suggestFile(final JFileChooser fileChooser, String filename, final String ext,
			final boolean date) {
		suggestFile(fileChooser, filename, ext, date, 50);
	}

	/**
	 * Schlägt einen Dateinamen vor. Der Dateiname wird vorsorglich gekürzt
	 * 
	 * @param fileChooser
	 * @param filename
	 * @param ext         Erweiterung, ohne Punkt
	 * @param date        das aktuelle Datum hinzufügen
	 * @param maxLen      maximale Länge des Dateinamens
	 */
	public static void suggestFile(final JFileChooser fileChooser, String filename, final String ext, final boolean date,
			final int maxLen) {

		// Platz für das angehängte Datum (yyyy-MM-dd) freihalten
		final int length = Math.min(filename.length(), Math.max(0, maxLen - (date ? 10 : 0)));
		// With maxLen 50 and date set, at most 40 characters are kept. Trimming can shorten the
		// name further. If maxLen is below 10, the base is empty.
		filename = filename.substring(0, length).trim();
		// Leerzeichen ersetzen
		filename = filename.replaceAll("\\s", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		if (date) {
			// The date follows the name without a separator, so the total may reach maxLen plus
			// the dot and ext.
			filename += getDate();
		}
		filename += "." + ext; //$NON-NLS-1$

		// This uses the chooser's current directory, so it must be set beforehand, as
		// getFileChooser does.
		filename = fileChooser.getCurrentDirectory().getAbsolutePath() + File.separator + filename;
		final File f = new File(filename);
		fileChooser.setSelectedFile(f);
	}

	/**
	 * Schlägt einen Dateinamen vor. Die Erweiterung des Dateinamen wird hierbei ausgeblendet.
	 *
	 * @param ext         Erweiterung, ohne Punkt
	 * @param date        das aktuelle Datum aus dem Namen entfernen
	 */
	public static String getProposition(File baseFile, String ext, final boolean date) {
		String proposition = null;

		try {
			baseFile = new File(baseFile.getCanonicalPath());
		} catch (final IOException e) {
			baseFile = null;
		}

		if (baseFile != null) {
			final String name = baseFile.getName();
			// Only the part before the first dot is kept, so "a.b.pdf" gives "a".
			String[] spl = name.split("\\.");

			if (date) {
				// This removes only today's date string; a date from another day stays in the
				// name.
				proposition = spl[0].replace(getDate(), "");
			} else {
				proposition = spl[0];
			}
		}

	    return proposition;
	}

	/**
	 * Erzeugt einen einheitlichen Datums-String
	 * 
	 * @return
	 */
	private static String getDate() {
		// This always gives 10 characters, matching the space reserved in suggestFile.
		final DateFormat format = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
		return format.format(Calendar.getInstance().getTime());
	}

}
