/*
 * Makes itself the text component's transfer handler and adds one mouse adapter that remembers a
 * press; when drag is enabled and the pointer moves beyond the platform drag threshold, it starts
 * a copy drag carrying the component's whole text.
 */
package de.daldavik.cafm.ui.dnd;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * Lets the whole text of a text component be dragged out (copied) without selecting it first.
 * Dragging starts only while drag is enabled.
 */
public class DragAndDropHandler extends TransferHandler {

  private static final long serialVersionUID = -4349185318960233017L;

  private final JTextComponent textComponent;
  private boolean dragEnabled;
  /**
   * Held only between a press and either its release or the start of a drag.
   */
  private MouseEvent pressEvent;

  public DragAndDropHandler(final JTextComponent textComponent) {
    this.textComponent = textComponent;
    final MouseAdapter dragStarter = new MouseAdapter() {
      @Override
      public void mousePressed(final MouseEvent e) {
        pressEvent = e;
      }

      @Override
      public void mouseReleased(final MouseEvent e) {
        pressEvent = null;
      }

      @Override
      public void mouseDragged(final MouseEvent e) {
        if (dragEnabled && pressEvent != null
            && pressEvent.getPoint().distance(e.getPoint()) > DragSource.getDragThreshold()) {
          // Clearing the press before exporting lets one press start at most one drag.
          final MouseEvent start = pressEvent;
          pressEvent = null;
          exportAsDrag(textComponent, start, COPY);
        }
      }
    };
    // This replaces any transfer handler the component had.
    textComponent.setTransferHandler(this);
    textComponent.addMouseListener(dragStarter);
    textComponent.addMouseMotionListener(dragStarter);
  }

  public void setDragEnabled(final boolean dragEnabled) {
    this.dragEnabled = dragEnabled;
  }

  @Override
  public int getSourceActions(final JComponent c) {
    return COPY;
  }

  @Override
  protected Transferable createTransferable(final JComponent c) {
    // The text is read when the drag starts, whatever part of it is selected.
    return new StringSelection(textComponent.getText());
  }
}
