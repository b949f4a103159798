/*
 * Lays out one X509 certificate as label rows of a RiverLayout panel: subject and issuer names,
 * serial number, validity dates, and SHA1 and MD5 fingerprints. The rows are built once in the
 * constructor. Names are split with Util.getSimpleDnName and turned into HTML labels.
 */
package de.daldavik.core.net.ssl;

import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.HexUtil;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A GUI component where to display an X509 certificate.
 * Add to some frame or dialog as you desire.
 */
public class X509CertificatePanel extends JPanel {
  private static final long serialVersionUID = 7982117151370797889L;

  private X509Certificate cert = null;
  /**
   * Creates an {@link X509CertificatePanel} for the given certificate.
   * @param certificate The certificate to display.
   */
  public X509CertificatePanel(X509Certificate certificate) {
    super(new RiverLayout());
    // Must be set before createPanel, which reads every value from it.
    cert = certificate;
    createPanel();
  }

  private void createPanel() {
    add(new JLabel("<html><b>Ausgestellt für</b></html>"));
    String dn = cert.getSubjectDN().toString();
    add("br vtop", new JLabel("Allgemeiner Name (CN)"));
    add("tab", new JLabel(toHtmlDnName(dn, "CN")));
    add("br vtop", new JLabel("Organisation (O)"));
    add("tab", new JLabel(toHtmlDnName(dn, "O")));
    add("br vtop", new JLabel("Organisationseinheit (OU)"));
    add("tab", new JLabel(toHtmlDnName(dn, "OU")));
    add("br", new JLabel("Seriennummer"));
    // toByteArray gives the two's complement form, which may carry a leading zero byte; serial
    // 255, for example, yields the two bytes 0x00 and 0xFF.
    add("tab", new JLabel(HexUtil.toHexString(cert.getSerialNumber().toByteArray(), ':').toUpperCase()));
    add("p", new JLabel("<html><b>Ausgestellt von</b></html>"));
    dn = cert.getIssuerDN().toString();
    add("br vtop", new JLabel("Allgemeiner Name (CN)"));
    add("tab", new JLabel(toHtmlDnName(dn, "CN")));
    add("br vtop", new JLabel("Organisation (O)"));
    add("tab", new JLabel(toHtmlDnName(dn, "O")));
    add("br vtop", new JLabel("Organisationseinheit (OU)"));
    add("tab", new JLabel(toHtmlDnName(dn, "OU")));
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
    add("p", new JLabel("<html><b>Gültigkeit</b></html>"));
    add("br", new JLabel("Ausgestellt am"));
    add("tab", new JLabel(df.format(cert.getNotBefore())));
    add("br", new JLabel("Läuft ab am"));
    add("tab", new JLabel(df.format(cert.getNotAfter())));

    add("p", new JLabel("<html><b>Fingerabdrücke</b></html>"));
    MessageDigest sha1 = null, md5 = null;
    // A missing algorithm leaves its digest null, and its row is left out.
    try {
      sha1 = MessageDigest.getInstance("SHA1");
    } catch (Exception e) {}
    try {
      md5 = MessageDigest.getInstance("MD5");
    } catch (Exception e) {}
    if (sha1 != null) {
      try {
        // Each fingerprint is taken over the DER encoding. If encoding fails, the exception is
        // swallowed before either label of the row is added.
        sha1.update(cert.getEncoded());
        add("br", new JLabel("SHA1-Fingerabdruck"));
        add("tab", new JLabel(HexUtil.toHexString(sha1.digest(), ':').toUpperCase()));
      } catch (Exception e) {}
    }

    if (md5 != null) {
      try {
        md5.update(cert.getEncoded());
        add("br", new JLabel("MD5-Fingerabdruck"));
        add("tab", new JLabel(HexUtil.toHexString(md5.digest(), ':').toUpperCase()));
      } catch (Exception e) {}
    }
  }

  private static String toHtmlDnName(String dn, String part) {
    String s = Util.getSimpleDnName(dn, part, "\n");
    // Ampersand is replaced first so the entities added for angle brackets are not escaped again.
    // Without escaping, JLabel would read DN text as HTML markup.
    s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    // Multiple values of the part arrive joined by newlines and show as separate lines.
    return "<html>" + s.replace("\n", "<br>") + "</html>";
  }

}
