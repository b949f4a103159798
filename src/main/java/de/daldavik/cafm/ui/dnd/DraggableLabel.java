/*
 * Pairs an icon label with a read-only plain-text pane beside it. A document listener on the pane
 * turns drag on while the text is non-empty and off when it is empty. After each document change
 * it fires a "text" property change. The DragAndDropHandler is created lazily on the first
 * document event. setEnabled passes the state on to both child components.
 */
package de.daldavik.cafm.ui.dnd;

import de.daldavik.core.ui.image.DisabledIcon;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * {@code DraggableLabel} besteht aus einem {@link JLabel} mit einem Icon sowie
 * einem {@link JTextPane} mit Text. Wenn der Text gesetzt wird, wird der
 * entsprechende {@link DragAndDropHandler} eingerichtet. Wenn gar kein Text
 * vorhanden ist, wird Drag-and-Drop abgestellt
 */
public class DraggableLabel extends JPanel {

  private static final long serialVersionUID = -5772014154033349392L;

  private static final String PROPERTY_TEXT = "text";

  private final JLabel jLabel;
  private final JTextPane jTextPane;

  public DraggableLabel() {
    super(new BorderLayout());
    this.jLabel = new JLabel();
    this.jTextPane = this.createTextPane();
    this.intiUi();
  }

  private JTextPane createTextPane() {
    final var textPane = new JTextPane();
    textPane.setContentType("text/plain");
    textPane.setEditable(false);
    // The pane takes the label's background, border and font. The honorDisplayProperties client
    // property makes it use that font instead of the look-and-feel default, so the text looks like
    // label text.
    textPane.setBackground(this.jLabel.getBackground());
    textPane.setBorder(this.jLabel.getBorder());
    textPane.putClientProperty("JEditorPane.honorDisplayProperties", true);
    textPane.setFont(this.jLabel.getFont());
    textPane.getDocument().addDocumentListener(new TextPaneDocumentListener());
    return textPane;
  }

  private void intiUi() {
    ((BorderLayout) this.getLayout()).setHgap(this.jLabel.getIconTextGap());
    this.add("West", this.jLabel);
    this.add("Center", this.jTextPane);
  }

  public void setIcon(final Icon icon) {
    this.jLabel.setIcon(icon);
    // A null icon also clears the disabled icon instead of wrapping null in DisabledIcon.
    this.jLabel.setDisabledIcon(//
        Optional.ofNullable(icon)//
            .map(DisabledIcon::new)//
            .orElse(null)//
    );
  }

  public void setText(final String text) {
    this.jTextPane.setText(text);
  }

  public String getText() {
    return this.jTextPane.getText();
  }

  @Override
  public void setEnabled(final boolean enabled) {
    // Children are switched first. The panel's own state is set afterwards, which fires its
    // property change and repaint.
    Arrays.stream(getComponents())//
        .forEach(component -> component.setEnabled(enabled));
    super.setEnabled(enabled); // Update UI
  }

  /**
   * Änderung des Text verwalten
   */
  private final class TextPaneDocumentListener implements DocumentListener {

    /**
     * This stays null until the first document event. It then holds a consumer bound to one
     * handler for the pane, so later events reuse that handler.
     */
    private Consumer<Boolean> setDragEnabledConsumer;

    @Override
    public void removeUpdate(final DocumentEvent e) {
      // All three callbacks apply the same rule: drag is on exactly when the document length is
      // greater than 0.
      this.setDragEnabled(e.getDocument().getLength() > 0);
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
      this.setDragEnabled(e.getDocument().getLength() > 0);
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
      this.setDragEnabled(e.getDocument().getLength() > 0);
    }

    private void setDragEnabled(final boolean enabled) {
      if (Objects.isNull(this.setDragEnabledConsumer)) {
        final var handler = new DragAndDropHandler(DraggableLabel.this.jTextPane);
        this.setDragEnabledConsumer = dragEnabled -> handler.setDragEnabled(dragEnabled);
      }
      this.setDragEnabledConsumer.accept(enabled);
      this.fireTextPropertyChanged(enabled);
    }

    private void fireTextPropertyChanged(final boolean enabled) {
      if (enabled) {
        // A null old value means the event is always delivered, even when the text equals the
        // previous one.
        DraggableLabel.this.firePropertyChange(PROPERTY_TEXT, null, DraggableLabel.this.getText());
      } else {
        // On empty text the old value is the empty string and the new value is null, so listeners
        // can tell clearing from setting.
        DraggableLabel.this.firePropertyChange(PROPERTY_TEXT, DraggableLabel.this.getText(), null);
      }
    }

  }
}
