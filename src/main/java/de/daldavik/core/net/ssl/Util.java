package de.daldavik.core.net.ssl;

import de.daldavik.core.ui.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Utility class for SSL issues.
 */
final class Util {

  enum Trust {DISTRUST, TRUST_TEMP, TRUST}

  private Util(){}

  /**
   * Extracts the values of a part of the subject DN of an X509 certificate.
   * @param cert The certificate.
   * @param part AN LDAP part like CN, OU, O or C.
   * @param sep A separator such as "\n" or just a blank.
   * @return The values of the part.
   */
  static String getSimpleDnName(X509Certificate cert, String part, String sep) {
    return getSimpleDnName(cert.getSubjectDN().toString(), part, sep);
  }

  /**
   * Extracts the values of a part of a distinguished name.
   * @param s A distinguished name.
   * @param part AN LDAP part like CN, OU, O or C.
   * @param sep A separator such as "\n" or just a blank.
   * @return The values of the part.
   */
  static String getSimpleDnName(String s, String part, String sep) {
    String cn = "";
    int start = s.indexOf(part + "=");
    if (start >= 0) {
      int end = s.indexOf(", ", start);
      int last = s.length();
      if (s.charAt(start + part.length() + 1) == '"') {
        start += 1;
        end = s.indexOf("\", ", start);
        last -= 1;
      }
      // the last value runs to the end
      if (end < 0)
        end = last;
      if (end >= 0) {
        cn += s.substring(start+part.length()+1, end);
        String other = getSimpleDnName(s.substring(end), part, sep);
        if (other.length() > 0)
          cn += sep + other;
      }
    }
    return cn;
  }

  /**
   * Asks the user to accept or reject the current SSL connection.
   * @param urlHost The host of the url to handle.
   * @param cert The X509Certificate of the server.
   * @return The user's decision.
   */
  static Trust askUserTrustToCert(X509Certificate cert, String urlHost) {
    Trust iRet = Trust.DISTRUST;
    String s = "", s2;
    X500Principal xp = cert.getIssuerX500Principal();
    X500Principal xd = cert.getSubjectX500Principal();
    Date notAfter = cert.getNotAfter();
    Date notBefore = cert.getNotBefore();
    String host = Util.getSimpleDnName(xd.getName(X500Principal.RFC1779), "CN", "\n");
    if (urlHost != null) {
      if (!host.equals(urlHost)) {
        s += "Dies ist wahrscheinlich nicht die Website, nach der Sie suchen!<br>";
      }
    }
    if (xp.equals(xd))
      s +=
            "Das Sicherheitszertifikat der Website ist vom Austeller selbst signiert<br>"
            + "und daher nicht vertrauenswürdig!<br>";
    if (notBefore.after(new Date()))
      s += "Das Sicherheitszertifikat des Servers ist noch nicht gültig!<br>";
    if (notAfter.before(new Date()))
      s += "Das Sicherheitszertifikat der Website ist abgelaufen!<br>";
    if (s.length() > 0) {
      s = "<html><br/><font color='red'><b>" + s + "</b></font></html>";
    }
    int answer = 0;
    JPanel p = new JPanel(new BorderLayout());
    s2 = "<html>Es kann nicht überprüft werden, ob die Verbindung sicher ist.<br>"
            + "Bitte Überprüfen Sie, ob dem Zertifikat vertraut werden kann.</html>";
    p.add(new JLabel(s2), BorderLayout.NORTH);
    p.add(new X509CertificatePanel(cert), BorderLayout.CENTER);
    JPanel wP = new JPanel(new BorderLayout());
    if (s != null)
      wP.add(new JLabel(s, JLabel.LEFT), BorderLayout.WEST);
    JPanel vP = new JPanel(new VerticalFlowLayout());
    JButton btn = new JButton("Zertifikate...");
    btn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        X509CertificatesPanel cP = new X509CertificatesPanel();
        Window win = getWindow(p);
        JDialog dlg = new JDialog(win);
        dlg.setModal(true);
        dlg.setLayout(new BorderLayout());
        dlg.setResizable(true);
        dlg.add(new JScrollPane(cP));
        dlg.pack();
        if (win != null) {
          Point l = win.getLocation();
          dlg.setLocation(l.x, l.y + 25);
        }
        dlg.setVisible(true);
      }
    });
    vP.add(btn);
    wP.add(vP, BorderLayout.EAST);
    p.add(wP, BorderLayout.SOUTH);
    String[] opt = new String[]{"Nicht vertrauen",
        "Ja, immer vertrauen", "Ja, aber nur jetzt vertrauen"};
    answer = JOptionPane.showOptionDialog(getWindow(p), p,
            "Zertifikat", JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, opt, opt[0]);
    switch (answer) {
        case 1:
            iRet = Trust.TRUST;
            break;
        case 2:
            iRet = Trust.TRUST_TEMP;
            break;
    }
    return iRet;
  }

  private static Window getWindow(Component c) {
    Window win = SwingUtilities.getWindowAncestor(c);
    if (win == null) {
      Window[] wins = Frame.getFrames();
      if (wins.length == 0) {
        wins = Window.getWindows();
      }
      win = wins.length > 0 ? wins[0] : null;
    }

    if (win == null) {
      Window[] wins = Frame.getWindows();
      if (wins.length == 0) {
        wins = Window.getWindows();
      }
      win = wins.length > 0 ? wins[0] : null;
    }
    return win;
  }

  static class MyHostNameVerifier implements HostnameVerifier {
    /**
     * Tests if arguments hostName and sslSession complies with a generous definition of basic sanity.
     * @param hostName The host name.
     * @param sslSession The SSL session object.
     * @return <code>true</code> if the host name and the peer host of the session share an internet address.
     */
    @Override
    public boolean verify(String hostName, SSLSession sslSession) {
      boolean bRet = false;
      try {
        bRet = checkHostName(hostName, sslSession);
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {}
      return bRet;
    }

    protected boolean checkHostName(String hostName, SSLSession sslSession) {
      boolean bRet = false;
      try {
        InetAddress[] hostNameAdrs = InetAddress.getAllByName(hostName);
        InetAddress[] sslSessionAdrs = InetAddress.getAllByName(sslSession.getPeerHost());
        for (int i=0; i < hostNameAdrs.length; i++) {
          for (int j=0; j < sslSessionAdrs.length; j++) {
            if (hostNameAdrs[i].equals(sslSessionAdrs[j])) {
              bRet = true;
              break;
            }
          }
          if (bRet)
            break;
        }
      } catch (UnknownHostException e) {
        throw new RuntimeException("Unbekannter Host: " + hostName);
      }
      return bRet;
    }
  }

  static class SavingTrustManager implements X509TrustManager {
    private final X509TrustManager tm;
    X509Certificate[] chain;

    SavingTrustManager(X509TrustManager tm) {
      this.tm = tm;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      throw new UnsupportedOperationException();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,
        String authType) throws CertificateException {
      throw new UnsupportedOperationException();
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,
        String authType) throws CertificateException {
      this.chain = chain;
      tm.checkServerTrusted(chain, authType);
    }
  }
}
