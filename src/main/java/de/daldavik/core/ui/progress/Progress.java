package de.daldavik.core.ui.progress;

import java.util.function.Supplier;

/**
 * <p>
 * Das Singleton {@link ProgressObserver} verwaltet Objekte, die
 * dieses Interface implementieren. Als Implementierung für den
 * "GUI-Bereich" dient {@link ProgressPanel}.
 * </p>
 * 
 * @see ProgressPanel
 */
public interface Progress extends Supplier<Integer> {
	
	/*
	 * Fortschritt anzeigen.
	 * @param percent Prozent-Ganzzahl, die für die Anzeige im Fortschrittbalken genommen wird.
	 */
	void show(int percent);
	
	/**
	 * <p>
	 * Verschiedene Prozesse können nur angedeutet werden, indem gar nicht vermittelt wird,
	 * wo der Fortschritt liegen könnte. Ein derartiger Prozess kann mit dieser Methode zur
	 * Anzeige gebracht werden.
	 * </p>
	 * 
	 * @param indeterminate {@code true}, wenn kein konkreter Fortschritt angezeigt werden soll.
	 */
	void setIndeterminate(boolean indeterminate);
	
	/**
	 * <p>
	 * Beim Abbruch wird der Fortschritt auf 100% gesetzt,
	 * damit eine eventuell sichtbare Fortschrittanzeige abgeschlossen ist.
	 * </p>
	 */
	default void cancel() {
		// Cancelling is reported as a normal finish. In ProgressPanel a jump to 100 fires done, so
		// listeners cannot tell a cancel from completion. There is no separate cancel event.
		show(100);
	}
	
	/**
	 * 
	 * @return Hauptüberschrift des Fortschrittbalkens, je nach Oberflächen-Implementierung 
	 * 		verfügbar.
	 */
	String getTitle();
	
	/**
	 * Hauptüberschrift des Fortschrittbalkens setzen, je nach Oberflächen-Implementierung 
	 * 		verfügbar.
	 */
	void setTitle(String titleText);
	
	/**
	 * 
	 * @return Hilfstitel des Fortschrittbalkens, je nach Oberflächen-Implementierung verfügbar.
	 */
	String getSubTitle();
	
	/**
	 * Hilfstitel des Fortschrittbalkens festlegen, je nach Oberflächen-Implementierung 
	 * 		verfügbar.
	 */
	void setSubTitle(String subTitleText);
	
	/**
	 * 
	 * @param listener Das Objekt, das Ereignisse bearbeiten soll.
	 * 
	 * @see #removeProgressListener(ProgressListener)
	 */
	void addProgressListener(ProgressListener listener);
	
	/**
	 * 
	 * @param listener Das Objekt, das keine Ereignisse mehr bearbeiten soll.
	 * 
	 * @see #addProgressListener(ProgressListener)
	 */
	void removeProgressListener(ProgressListener listener);

}
