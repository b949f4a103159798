package de.daldavik.core.app.license;

import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.VendorInfo;
import com.macrovision.flexlm.misc.FlexlmPublicKey;

import java.security.PublicKey;

/**
 * Supplies this vendor's name and key material to the license library.
 */
public class IfcadInfo extends VendorInfo implements FlexlmConstants {

  public IfcadInfo() throws FlexlmException {
    super();
  }

  /***************************************************************************
   * Methoden zum Festlegen verschiedener Lizenzserverinformationen
   * getVendorName: Vendorname (wie im VENDOR_STRING angegeben)
   **************************************************************************/

  @Override
  public String getVendorName() {
    // Also passed into every public key below, so changing it affects all three.
    return "ifcad";
  }

  /***************************************************************************
   * Methoden zum Festlegen verschiedener Lizenzserverinformationen
   * getPublicKey: Vendorspezifischer Public Key. Es werden 3 verschiedene
   * Schlüssel angegeben, die anhand der von der FEATURE-Zeile vorgegebenen
   * Stärke unterschieden werden.
   **************************************************************************/

  public PublicKey getPublicKey(final int strength) {
    // Only strengths 2, 3 and 4 have a key; any other strength answers null, which callers must
    // handle.
    switch (strength) {
    case 2:
      return new FlexlmPublicKey(getVendorName(),
          "6C9ACC1B32FF7B9553C4F8BBBD0E6960");
    case 3:
      return new FlexlmPublicKey(getVendorName(),
          "6B9CCF15901FA304019E0FCDA32F46ED66ED1886F66E");
    case 4:
      return new FlexlmPublicKey(getVendorName(),
          "6C007E4C2461DF631D028E6448E1EDA813B711276422E379BD6FD81EB207CF");
    default:
      return null;
    }
  }

  /***************************************************************************
   * Methoden zum Festlegen verschiedener Lizenzserverinformationen
   * getEncryptionSeeds: Vendorspezifische Encryption Seeds (zwei Stück).
   **************************************************************************/

  public int[] getEncryptionSeeds() {

    // A new array is built on each call, so a caller changing it does not affect later calls.
    final int[] seeds = { 0x00000000, 0x00000000 };
    return seeds;

  }

  /***************************************************************************
   * Methoden zum Festlegen verschiedener Lizenzserverinformationen
   * getVendorKeys: Vendorspezifische Schlüssel (4 Stück).
   **************************************************************************/

  public int[] getVendorKeys() {

    // Exactly four entries are expected.
    final int[] seeds = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
    return seeds;

  }

  /***************************************************************************
   * Methoden zum Festlegen verschiedener Lizenzserverinformationen (optional)
   * getCroKeys: Optionale CRO-Schlüssel (zwei Stück).
   **************************************************************************/

  public int[] getCroKeys() {

    // Exactly two entries are expected.
    final int[] seeds = { 0x00000000, 0x00000000 };

    return seeds;
  }

  /**
   * Selects the strength 3 key from getPublicKey.
   */
  public int getDefaultStrength() {
    return 3;
  }


}
