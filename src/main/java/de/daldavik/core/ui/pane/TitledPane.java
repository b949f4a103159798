package de.daldavik.core.ui.pane;

import java.awt.Component;
import java.awt.Container;

/**
 * Panel with a title line above its content. {@code setLayout} and {@code add} go to the content,
 * which is child 1; child 0 is the title line.
 */
public class TitledPane extends CollapsiblePane {
  /** Serial ID */
  private static final long serialVersionUID = 3170454826093158297L;

  /** Whether the content may be collapsed. */
  private final boolean collapsible;

  /**
   * Create a titled pane whose content always stays visible.
   *
   * @param title Title of the pane.
   */
  public TitledPane(String title) {
    this(title, false);
  }

  /**
   * Create a titled pane.
   *
   * @param title Title of the pane.
   * @param collapsible true shows the button in the title line that collapses the content.
   */
  public TitledPane(String title, boolean collapsible) {
    super(title);
    this.collapsible = collapsible;
    if (!collapsible) {
      // hides the collapse button of the title line
      for (Component c : ((Container) getComponent(0)).getComponents()) {
        if (c instanceof CollapsibleButton) {
          c.setVisible(false);
        }
      }
    }
  }

  /**
   * A pane that is not collapsible keeps its content visible.
   */
  @Override
  public void collapse() {
    if (collapsible) {
      super.collapse();
    }
  }
}
