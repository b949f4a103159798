package de.daldavik.core.ui.pane;

import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shared icon and text for messages asking to wait until an operation is completed.
 */
public class BePatient {
  /** Base name of the resource `patient.properties`. */
  private static final String BASE_NAME = FileUtil.getPackagePath(BePatient.class.getName()) + "/patient";
  /** Resource `patient.properties` */
  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

  // Icons
  static {
    // Static initializers run in source order, so this block must stay above ICON_BE_PATIENT for
    // the createIcon call to see the added URL.
    ImgUtil.addURL(BePatient.class.getResource(""));
  }
  
  public static final Icon ICON_BE_PATIENT =
      ImgUtil.createIcon("hourglass.svg", ImgSize.SMALL.getSize());
  
  // Strings
  /** Localized wait message from the resource bundle. */
  public static final String BE_PATIENT = RESOURCE.getString("0096d30e-cf95-46c3-9bb7-29be0bbe0b81");
  
  /** Utility class, not instantiable. */
  private BePatient() {
    super();
  }
  
  /**
   * Erzeugt ein JLable mit einer Bitte um Gedult, übersetzten Text und passendem Ikon.
   * 
   * @return Ein JLable mit einer Bitte um Gedult, übersetzten Text und passendem Ikon.
   * @see #BE_PATIENT
   * @see #ICON_BE_PATIENT
   */
  public static JLabel createBePatientLabel() {
    // Reads the same key as BE_PATIENT.
    return new JLabel(RESOURCE.getString("0096d30e-cf95-46c3-9bb7-29be0bbe0b81"), ICON_BE_PATIENT, 
        SwingConstants.LEFT);
  }
  

  
}
