/*
 * Swing panel that shows an X.509 certificate for a user deciding whether to trust it. It lists
 * the subject and issuer names (CN, O, OU), the serial number in hex, the validity dates and SHA1
 * and MD5 fingerprints. The names are taken from the DN text by getSimpleDnName, which the trust
 * manager also uses to derive trust store aliases. Each row is a label followed by a value, placed
 * with RiverLayout constraint strings.
 */
package de.daldavik.lang.util.net.ssl;

import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.HexUtil;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

@Deprecated
public class X509CertificatePane extends JPanel
{
  private static final long serialVersionUID = 7982117151370797889L;
  private X509Certificate cert = null;

  public X509CertificatePane(X509Certificate certificate)
  {
    super(new RiverLayout());
    this.cert = certificate;
    createPanel();
  }

  private void createPanel()
  {
    this.add(new JLabel("<html><b>Ausgestellt für</b></html>"));
    // The DN is parsed as the text returned by toString, so the value format depends on that
    // string.
    String dn = this.cert.getSubjectDN().toString();
    this.add("br vtop", new JLabel("Allgemeiner Name (CN)"));
    this.add("tab", new JLabel(toHtmlDnName(dn, "CN")));
    this.add("br vtop", new JLabel("Organisation (O)"));
    this.add("tab", new JLabel(toHtmlDnName(dn, "O")));
    this.add("br vtop", new JLabel("Organisationseinheit (OU)"));
    this.add("tab", new JLabel(toHtmlDnName(dn, "OU")));
    this.add("br", new JLabel("Seriennummer"));
    // BigInteger.toByteArray is two's complement, so a serial number with its high bit set is
    // shown with a leading 00 byte.
    this.add("tab", new JLabel(HexUtil.toHexString(this.cert.getSerialNumber().toByteArray(), ':').toUpperCase()));
    this.add("p", new JLabel("<html><b>Ausgestellt von</b></html>"));
    dn = this.cert.getIssuerDN().toString();
    this.add("br vtop", new JLabel("Allgemeiner Name (CN)"));
    this.add("tab", new JLabel(toHtmlDnName(dn, "CN")));
    this.add("br vtop", new JLabel("Organisation (O)"));
    this.add("tab", new JLabel(toHtmlDnName(dn, "O")));
    this.add("br vtop", new JLabel("Organisationseinheit (OU)"));
    this.add("tab", new JLabel(toHtmlDnName(dn, "OU")));
    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
    this.add("p", new JLabel("<html><b>Gültigkeit</b></html>"));
    this.add("br", new JLabel("Ausgestellt am"));
    this.add("tab", new JLabel(df.format(this.cert.getNotBefore())));
    this.add("br", new JLabel("Läuft ab am"));
    this.add("tab", new JLabel(df.format(this.cert.getNotAfter())));
    this.add("p", new JLabel("<html><b>Fingerabdrücke</b></html>"));

    // An unavailable algorithm or an encoding error leaves out only that fingerprint row; each
    // digest is handled separately, so one failure does not hide the other.
    MessageDigest sha1 = null;
    MessageDigest md5 = null;
    try
    {
      sha1 = MessageDigest.getInstance("SHA1");
    }
    catch(Exception e)
    {
    }
    try
    {
      md5 = MessageDigest.getInstance("MD5");
    }
    catch(Exception e)
    {
    }

    try
    {
      if(sha1 != null)
      {
        sha1.update(this.cert.getEncoded());
        this.add("br", new JLabel("SHA1-Fingerabdruck"));
        this.add("tab", new JLabel(HexUtil.toHexString(sha1.digest(), ':').toUpperCase()));
      }
    }
    catch(Exception e)
    {
    }
    try
    {
      if(md5 != null)
      {
        md5.update(this.cert.getEncoded());
        this.add("br", new JLabel("MD5-Fingerabdruck"));
        this.add("tab", new JLabel(HexUtil.toHexString(md5.digest(), ':').toUpperCase()));
      }
    }
    catch(Exception e)
    {
    }
  }

  private static String toHtmlDnName(String dnName, String part)
  {
    String s = getSimpleDnName(dnName, part, "\n");
    // HTML special characters are escaped before wrapping in html tags, because JLabel renders the
    // text as HTML; multiple values are shown on separate lines with br.
    s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    return "<html>" + s.replace("\n", "<br>") + "</html>";
  }

  /**
   * Returns the value after part + "=" up to the next ", " or the end of the string, or "" if the
   * attribute is absent. It recurses on the rest of the string, so repeated attributes are joined
   * with lineBreak: "CN=a, O=b, CN=c" with CN gives "a" + lineBreak + "c".
   */
  static String getSimpleDnName(String dnName, String part, String lineBreak)
  {
    String cn = "";
    int a = dnName.indexOf(part + "=");
    if(a >= 0)
    {
      int e = dnName.indexOf(", ", a);
      int last = dnName.length();
      // Wert in Anführungszeichen: bis zum schließenden Anführungszeichen lesen
      if(dnName.charAt(a + part.length() + 1) == '\"')
      {
        // For a quoted value the opening quote is skipped, the value ends at the closing quote
        // before ", ", and when it is the last value the trailing quote is dropped: CN="x, y", O=z
        // gives x, y.
        a += 1;
        e = dnName.indexOf("\", ", a);
        last -= 1;
      }
      // der letzte Wert reicht bis zum Ende
      if(e < 0)
        e = last;
      if(e >= 0)
      {
        cn += dnName.substring(a + part.length() + 1, e);

        String other = getSimpleDnName(dnName.substring(e), part, lineBreak);
        if(other.length() > 0)
          cn += lineBreak + other;
      }
    }
    return cn;
  }
}
