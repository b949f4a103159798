/*
 * Base for snap points that carry an icon and tooltip and otherwise use defaults: no option pane,
 * enabled for every action, and an empty snapPointAction. A static initializer registers the
 * package's "res" image URL with ImgUtil and loads the shared "action" bundle, which subclasses
 * use for tooltip text. A Revalidatable can be stored and read back.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.ImgUtil;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AbstractSnapPoint2D implements SnapPointAlt {

  /**
   * Package-visible so subclasses can look up their texts; it is loaded once, when the class is
   * initialized.
   */
  static final ResourceBundle RESOURCE;

  static {
    ImgUtil.addURL(AbstractSnapPoint2D.class.getResource("res"));
    RESOURCE = ResourceBundle.getBundle(FileUtil.getPackagePath(AbstractSnapPoint2D.class.getName()) + "/action");
  }

  private Icon icon = null;
  private String tooltip = null;

  private Revalidatable revalidatable = null;

  /**
   * Leaves the icon and tooltip null until a subclass supplies them.
   */
  public AbstractSnapPoint2D() {
  }

  public AbstractSnapPoint2D(Icon icon, String tooltip) {
    this.icon = icon;
    this.tooltip = tooltip;
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public String getTooltip() {
    return tooltip;
  }

  @Override
  public JComponent getOptionPane() {
    return null;
  }

  @Override
  public boolean isEnabled(J2DAction action) {
    return true;
  }

  @Override
  public void snapPointAction(SnapPointAction action) {

  }

  @Override
  public void setRevalidatable(Revalidatable revalidatable) {
    this.revalidatable = revalidatable;
  }

  @Override
  public Revalidatable getRevalidatable() {
    return revalidatable;
  }
}
