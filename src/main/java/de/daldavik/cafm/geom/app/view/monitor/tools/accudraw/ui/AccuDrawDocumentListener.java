/*
 * Turns each edit of a text document into a number and passes it to the consumer, but only when it
 * differs from the value last passed. Insert, remove and attribute changes all take one path,
 * deferred with invokeLater, which reads the whole text when the task runs.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui;

import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class AccuDrawDocumentListener implements DocumentListener {

  private final Consumer<Double> doubleConsumer;

  /**
   * Starts at 0, so a first parsed value of 0 is not forwarded.
   */
  private double currValue = 0;


  AccuDrawDocumentListener(Consumer<Double> consumer){
    this.doubleConsumer = Objects.requireNonNull(consumer);
  }

  @Override
  public void insertUpdate(DocumentEvent evt) {
    changedUpdate(evt);
  }

  @Override
  public void removeUpdate(DocumentEvent evt) {
    changedUpdate(evt);
  }

  @Override
  public void changedUpdate(DocumentEvent evt) {
    SwingUtilities.invokeLater(() -> {
      Number newValue  = (Number) getValue(evt);
      if (newValue.doubleValue() != currValue){
        currValue = newValue.doubleValue();
        doubleConsumer.accept(currValue);
      }
    });
  }

  // Liefert den Wert des Dokuments, bei ungültigem Text den bisherigen Wert
  private Object getValue(DocumentEvent evt) {
    Object obj = currValue;
    try {
      Document document = evt.getDocument();
      String text = document.getText(0, document.getLength());
      // Commas become dots, so "1,5" parses as 1.5. Unparsable text such as "" or "-" keeps
      // currValue, which then equals it and is not forwarded.
      obj = Double.parseDouble(text.replaceAll(",", "."));
    } catch (NumberFormatException | BadLocationException ex) {
      // ignore
    }
    return obj;
  }

}
