/*
 * Defines the fixed set of view orientations offered in the ribbon. Each constant carries an icon
 * file, two resource keys for label and tooltip, and two direction vectors. createAction turns a
 * constant into a RibbonAction tagged with the constant's name, and getViewRotationAction reads
 * that tag back to find the constant. Icons are loaded lazily and cached per constant.
 */
package de.daldavik.cafm.geom.app.view.cmd;

import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.Icon;
import javax.vecmath.Vector3d;

public enum ViewRotationAction
{
  /**
   * The second and third arguments are keys into the rotation resource bundle, not display text.
   */
  TOP("top.svg", "c61c85e3-c752-4256-a34e-bb59ab1c6173", "7d0309a5-4c84-4396-97b4-d8f3fdcbf9ff", new Vector3d(0.0d, 1.0d, 0.0d), new Vector3d(0.0d, 1.0d, 0.0d)),
  FRONT("front.svg", "7a55fb75-31d7-4b3c-bbd7-6489bc074899", "5b2df02a-9a02-4681-ae8f-f3c2a101937a", new Vector3d(0.0d, 0.0d, 1.0d), new Vector3d(0.0d, 0.0d, 1.0d)),
  REAR("back.svg", "81a72567-5b2b-44d2-8082-be4ce988024d", "336ec0f5-6963-42a3-87c9-9bb7cee99f3c", new Vector3d(0.0d, 0.0d, 1.0d), new Vector3d(0.0d, 0.0d, 1.0d)),
  LEFT("left.svg", "794136e7-eb98-45db-916e-9faefed52beb", "507c03aa-3536-4ef3-8d1e-65f51a31ef1c", new Vector3d(0.0d, 0.0d, 1.0d), new Vector3d(0.0d, 0.0d, 1.0d)),
  RIGHT("right.svg", "3a6e99c8-36f1-49c8-a8da-f70bc2715c3f", "23cd3eb0-a0c3-4e80-acc3-08943bba1d4d", new Vector3d(0.0d, 0.0d, 1.0d), new Vector3d(0.0d, 0.0d, 1.0d)),
  ISOMETRIC("isometric.svg", "55fc3ebd-333d-4e4b-bd8d-9113067b9b09", "cb113c78-ada8-4410-ad16-3a068173f34c", new Vector3d(0.0d, 0.0d, 1.0d), new Vector3d(0.5d, 0.5d, 0.7d)),
  RIGHTISOMETRIC("rightisometric.svg", "63a21a38-bee1-4236-a043-2e29e4c01052", "5d4e89c4-631b-43dc-99eb-1e453cdd75b5", new Vector3d(0.0d, 0.0d, 1.0d), new Vector3d(-0.5d, 0.5d, 0.7d)),
  FRONTISOMETRIC("front.svg", "f8af8e85-e85b-458c-9a22-1c723f981418", "fdab7377-cc37-49cb-ba3b-099df5cc3c09", new Vector3d(0.0d, 1.0d, 0.0d), new Vector3d(0.0d, 1.0d, 0.0d)),
  TOPTURNED("top.svg", "8fdcd5e3-3992-4abb-b176-f4890b7410f6", "256553dd-1952-4f6d-970a-06e386485bc7", new Vector3d(0.0d, 1.0d, 0.0d), new Vector3d(0.0d, 1.0d, 0.0d)),
  /**
   * Both vectors are zero vectors here, and one key serves as both label and tooltip.
   */
  THREE_DIMENSIONAL("3DSchriftzug.svg", "b5ef4f75-7067-41a6-bba3-bfbbd677980a", "b5ef4f75-7067-41a6-bba3-bfbbd677980a", new Vector3d(), new Vector3d());

  private final String iconName;
  private final String name;
  private final String tooltip; 
  private final Vector3d direction;
  private final Vector3d odadirection;
  /**
   * Stays null until getIcon first runs. Enum constructors run before the static block, so loading
   * the icon on first use rather than in the constructor lets the ImgUtil URL be registered first.
   */
  private Icon icon;
  static {
    ImgUtil.addURL(ViewRotationAction.class.getResource("/de/daldavik/lang/util/image/ressources/j3d"));
  }

  ViewRotationAction( String iconName, String name, String tooltip, Vector3d direction, Vector3d odadir)
  {
    this.iconName = iconName;
    this.name = name;
    this.tooltip = tooltip;
    this.direction = direction;
    this.odadirection = odadir;
  }

  public RibbonAction createAction()
  {
    RibbonAction ra = new RibbonAction(ViewRotationResourceUtil.getString(name), 
        getIcon(), getIcon(), 
        ViewRotationResourceUtil.getString(tooltip));
    // Tags the action with the constant name, using this class's name as key;
    // getViewRotationAction matches on this value.
    ra.putValue(ViewRotationAction.class.getName(), name());
    return ra;
  }
  public Icon getIcon()
  {
    if (Objects.isNull(icon)) {
      icon = ImgUtil.createIcon(iconName, ImgSize.SMALL.getSize());
    }
    return icon;
  }
  public Vector3d getDirection()
  {
    // The vector itself is returned, not a copy, so a caller that modifies it changes the constant
    // for every later user.
    return direction;
  }
  /**
   * Returns the direction, where the TOP of the camera form of ODA is turned.
   *
   * @return the direction vector of the turned TOP.
   */
  public Vector3d getOdaDirection()
  {
    return odadirection;
  }

  public static ViewRotationAction getViewRotationAction(RibbonAction action)
  {
    // Scans the constants in declaration order and returns null when the action carries no tag or
    // a tag that matches none; a null action throws NullPointerException.
    return Arrays.stream(values())
        .filter(a -> Objects.equals(a.name(), action.getValue(ViewRotationAction.class.getName())))
        .findFirst().orElseGet(() -> null);
  }
}
