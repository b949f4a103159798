/*
 * Installs itself as the default trust manager for HttpsURLConnection and delegates checks to an
 * X509TrustManager built from the trust store file named by javax.net.ssl.trustStore. When the
 * delegate rejects a server chain, a modal dialog asks the user whether to trust the leaf
 * certificate always, only for now, or not at all. Permanent trust writes the certificate into the
 * trust store file, and temporary trust keeps it in an in-memory list. After either change
 * reloadTrustManager rebuilds the delegate from the file plus that list, and only then does the
 * change take effect. The nested classes verify host names by resolved address and record a
 * server's chain for getCertificate.
 */
package de.daldavik.lang.util.net.ssl;

import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.ctrl.wnd.LangDialog;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@Deprecated
public class ReloadableX509TrustManager implements X509TrustManager
{
  /**
   * The shared instance; each call to init replaces it.
   */
  private static ReloadableX509TrustManager instance;

  public static void init()
  {
    try
    {
      // Builds a new instance and installs an SSLContext around it as the HttpsURLConnection
      // default factory, so connections created afterwards use it. Any failure, such as an
      // unreadable trust store, becomes an IllegalStateException.
      ReloadableX509TrustManager.instance = new ReloadableX509TrustManager();

      TrustManager[] trustManagers =
      {
        ReloadableX509TrustManager.instance
      };
      SSLContext sslContext = SSLContext.getInstance("SSL");
      sslContext.init(null, trustManagers, null);
      HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }
    catch(Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The first call creates and installs the instance through init.
   */
  public static ReloadableX509TrustManager getInstance()
  {
    if(ReloadableX509TrustManager.instance == null)
      ReloadableX509TrustManager.init();

    return ReloadableX509TrustManager.instance;
  }

  /**
   * Results of askUserTrustToCert; checkServerTrusted treats any other value like DISTRUST.
   */
  private final static int DISTRUST = 0;
  private final static int TRUST_TEMP = 1;
  private final static int TRUST = 2;
  private final String trustStorePath;
  private final String trustStorePwd;
  /**
   * Delegate that performs every check; reloadTrustManager replaces it whenever the trusted set
   * changes.
   */
  private X509TrustManager trustManager;
  /**
   * Certificates trusted only for the life of this object; they are never written to the file and
   * are added again to the freshly loaded store on each reload.
   */
  private List<X509Certificate> tempCertList = new ArrayList<X509Certificate>();

  protected ReloadableX509TrustManager() throws Exception
  {
    char SEP = File.separatorChar;
    String defaultTrustStorePath = System.getProperty("java.home") + SEP
        + "lib" + SEP + "security" + SEP + "cacerts";
    String defaultTrustStorePwd = "changeit";

    // The system properties are set only when absent, so explicit settings are kept and other JVM
    // code reading these properties sees the same store and password.
    if(System.getProperty("javax.net.ssl.trustStore") == null)
      System.setProperty("javax.net.ssl.trustStore", defaultTrustStorePath);

    if(System.getProperty("javax.net.ssl.trustStorePassword") == null)
      System.setProperty("javax.net.ssl.trustStorePassword", defaultTrustStorePwd);

    this.trustStorePath = System.getProperty("javax.net.ssl.trustStore");
    this.trustStorePwd = System.getProperty("javax.net.ssl.trustStorePassword");
    // The delegate must exist before any check method runs.
    reloadTrustManager();
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType)
      throws CertificateException
  {
    // Client chains go straight to the delegate, with no user prompt.
    trustManager.checkClientTrusted(chain, authType);
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException
  {
    try
    {
      trustManager.checkServerTrusted(chain, authType);
    }
    catch(CertificateException cx)
    {
      // Only the leaf certificate chain[0] is shown to the user. The dialog is modal, so the
      // handshake waits until the user answers.
      int trust = ReloadableX509TrustManager.this.askUserTrustToCert(chain[0]);
      boolean trustType;
      if(trust == DISTRUST)
        throw cx;
      else if(trust == TRUST)
        trustType = true;
      else if(trust == TRUST_TEMP)
        trustType = false;
      else
        throw cx;
      // The chain is checked again with the rebuilt delegate; if it is still rejected, that
      // CertificateException reaches the handshake.
      addCertificate(chain[0], trustType);
      trustManager.checkServerTrusted(chain, authType);
    }
  }

  public X509Certificate[] getAcceptedIssuers()
  {
    return trustManager.getAcceptedIssuers();
  }

  private void reloadTrustManager() throws KeyStoreException, NoSuchAlgorithmException,
      CertificateException, IOException
  {
    // The store is loaded from the file each time, so entries saved by addCertificate are
    // included.
    KeyStore trustStore = getKeyStore();
    // Alle temporären Zertifikate hinzufügen
    for(X509Certificate cert : tempCertList)
    {
      // Temporary certificates are added only to this in-memory KeyStore, which is never saved.
      trustStore.setCertificateEntry(createAliasForCert(trustStore, cert), cert);
    }

    TrustManagerFactory tmf = TrustManagerFactory.getInstance(
        TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trustStore);

    TrustManager tms[] = tmf.getTrustManagers();
    // The first X509TrustManager from the factory is used; if there is none,
    // NoSuchAlgorithmException is thrown.
    for(int i = 0; i < tms.length; i++)
    {
      if(tms[i] instanceof X509TrustManager)
      {
        trustManager = (X509TrustManager) tms[i];
        return;
      }
    }

    throw new NoSuchAlgorithmException("No X509TrustManager in TrustManagerFactory");
  }

  public Iterable<X509Certificate> getTempCertificates()
  {
    // Returns the list object itself, so callers see later additions and removals.
    return tempCertList;
  }

  public KeyStore getKeyStore() throws KeyStoreException, NoSuchAlgorithmException,
      CertificateException, IOException
  {
    // Loads a fresh copy from trustStorePath with trustStorePwd; the stream is closed in the
    // finally block even when loading fails.
    KeyStore ts = KeyStore.getInstance(KeyStore.getDefaultType());
    InputStream in = new FileInputStream(trustStorePath);
    try
    {
      ts.load(in, trustStorePwd.toCharArray());
    }
    finally
    {
      in.close();
    }
    return ts;
  }

  private void saveKeyStore(KeyStore trustStore) throws KeyStoreException, NoSuchAlgorithmException,
      CertificateException, IOException
  {
    // Overwrites the trust store file with the full contents of the given store.
    OutputStream out = new FileOutputStream(trustStorePath);
    trustStore.store(out, trustStorePwd.toCharArray());

    out.close();
  }

  public void addCertificate(X509Certificate cert, boolean permanent)
  {
    try
    {
      // Permanent: load the file, add the certificate under a free alias and write it back.
      // Temporary: keep it in the list. Both paths rebuild the delegate, and checked exceptions
      // become IllegalStateException.
      if(permanent)
      {
        KeyStore trustStore = getKeyStore();
        trustStore.setCertificateEntry(createAliasForCert(trustStore, cert), cert);
        saveKeyStore(trustStore);
      }
      else
      {
        tempCertList.add(cert);
      }
      reloadTrustManager();
    }
    catch(Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void removeCertificate(X509Certificate cert)
  {
    try
    {
      // The temporary list is checked first; a certificate found there is not also removed from
      // the file in the same call.
      if(tempCertList.contains(cert))
        tempCertList.remove(cert);
      else
      {
        KeyStore trustStore = getKeyStore();
        // getCertificateAlias returns null for a certificate that is not in the store, and then
        // nothing is deleted or saved.
        String alias = trustStore.getCertificateAlias(cert);
        if(alias != null)
        {
          trustStore.deleteEntry(alias);
          saveKeyStore(trustStore);
        }
      }
      reloadTrustManager();
    }
    catch(Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Connects to host:port with a trust manager that records the chain the server presents and
   * returns its leaf, or null if no chain arrived. An SSLException from the handshake is ignored,
   * because SavingTrustManager stores the chain before it delegates.
   */
  X509Certificate getCertificate(String host, int port) throws NoSuchAlgorithmException,
      KeyStoreException, KeyManagementException, UnknownHostException, IOException
  {
    X509Certificate cert = null;
    SSLContext context = SSLContext.getInstance("TLS");
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(KeyStore.getInstance(KeyStore.getDefaultType()));
    X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
    SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
    context.init(null, new TrustManager[]
    {
      tm
    }, null);
    SSLSocketFactory factory = context.getSocketFactory();
    SSLSocket socket = (SSLSocket) factory.createSocket(host, port);
    // A 10-second read timeout, so a silent server cannot block the handshake indefinitely.
    socket.setSoTimeout(10000);
    try
    {
      socket.startHandshake();
      socket.close();
    }
    catch(SSLException e)
    {
    }

    X509Certificate[] chain = tm.chain;
    if(chain != null)
      cert = chain[0];

    return cert;
  }

  /**
   * The alias comes from the subject's CN, or else O, or else OU. It is lower-cased, and line
   * breaks, spaces and commas are removed. If the alias is taken, -0, -1, and so on are appended:
   * CN "My Host" with "myhost" already present gives "myhost-0".
   */
  private String createAliasForCert(KeyStore trustStore, X509Certificate cert) throws KeyStoreException
  {
    String subjectDn = cert.getSubjectDN().toString();
    String alias = X509CertificatePane.getSimpleDnName(subjectDn, "CN", "\n");
    if(alias.length() == 0)
      alias = X509CertificatePane.getSimpleDnName(subjectDn, "O", "\n");
    if(alias.length() == 0)
      alias = X509CertificatePane.getSimpleDnName(subjectDn, "OU", "\n");
    alias = alias.toLowerCase();
    alias = alias.replaceAll("\n", "");
    alias = alias.replaceAll(" ", "");
    alias = alias.replaceAll(",", "");

    String a = alias;
    int n = 0;
    while(trustStore.containsAlias(a))
    {
      a = alias + "-" + (n++);
    }

    alias = a;
    return alias;
  }

  /**
   * The warnings cover a self-signed certificate (issuer equals subject), one that is not yet
   * valid and one that has expired. Yes maps to TRUST and No maps to TRUST_TEMP; cancel or closing
   * the dialog leaves DISTRUST.
   */
  private int askUserTrustToCert(X509Certificate cert)
  {
    int iRet = DISTRUST;
    String warning = "";
    X500Principal xp = cert.getIssuerX500Principal();
    X500Principal xd = cert.getSubjectX500Principal();
    Date notAfter = cert.getNotAfter();
    Date notBefore = cert.getNotBefore();

    if(xp.equals(xd))
      warning += "Das Zertifikat wurde vom Aussteller selbst signiert.<br>";

    X509CertificatePane.getSimpleDnName(xd.getName(X500Principal.RFC1779), "CN", "\n");

    if(notBefore.after(new Date()))
      warning += "Das Zertifikat ist noch nicht gültig.";

    if(notAfter.before(new Date()))
      warning += "Das Zertifikat ist abgelaufen.<br>";

    // Warnings are wrapped in red, bold HTML, which JLabel renders.
    if(warning.length() > 0)
      warning = "<html><font color='red'><b>" + warning + "</b></font></html>";

    JPanel p = new JPanel(new BorderLayout());
    p.add(new JLabel(
        "<html>Es kann nicht überprüft werden, ob die Verbindung sicher ist.<br>Bitte überprüfen Sie, ob dem Zertifikat vertraut werden kann.</html>"), "North");
    p.add(new JScrollPane(new X509CertificatePane(cert)), "Center");
    if(warning != null)
      p.add(new JLabel(warning, JLabel.CENTER), "South");

    LangDialog dlg = new LangDialog(LangApplication.getInstance().getMainWindow(),
        "Zertifikat überprüfen");
    JPanel btns = new JPanel();
    JButton certsBtn = new JButton("Zertifikate...");
    certsBtn.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Opens the certificate list over the main window while the trust dialog is still open.
        showCertificates(LangApplication.getInstance().getMainWindow());
      }
    });
    btns.add(certsBtn);

    dlg.setPane(p, LangDialog.YES_NO_CANCEL_OPTION, btns);

    // The three standard buttons are relabelled: cancel means "do not trust", yes means "always
    // trust" and no means "trust only now".
    dlg.setTextCancel("Nicht vertrauen", null, null);
    dlg.setTextYes("Ja, immer vertrauen", null, null);
    dlg.setTextNo("Ja, aber nur jetzt vertrauen", null, null);

    int result = dlg.doModal();

    // YES_OPTION: "immer vertrauen", NO_OPTION: "nur jetzt vertrauen"
    switch(result)
    {
      case LangDialog.YES_OPTION :
        iRet = TRUST;
        break;
      case LangDialog.NO_OPTION :
        iRet = TRUST_TEMP;
        break;
      default :
    }
    return iRet;
  }

  /**
   * Shows the certificate list in a modal dialog that has only a close button.
   */
  public void showCertificates(Window owner)
  {
    LangDialog dlg = new LangDialog(owner, "Zertifikate");
    X509CertificatesPane cp = new X509CertificatesPane();
    dlg.setPane(cp, LangDialog.CANCEL_OPTION, cp.getActionPane());
    dlg.setTextCancel("Schließen", null, null);
    dlg.doModal();
  }

  static class MyHostNameVerifier implements HostnameVerifier
  {
    /**
     * Runtime exceptions from checkHostName, including an unknown host, propagate; any other
     * exception yields false.
     */
    public boolean verify(String hostName, SSLSession sslSession)
    {
      boolean bRet = false;
      try
      {
        bRet = checkHostName(hostName, sslSession);
      }
      catch(RuntimeException e)
      {
        throw e;
      }
      catch(Exception e)
      {
      }
      return bRet;
    }

    protected boolean checkHostName(String hostName, SSLSession sslSession)
    {
      boolean bRet = false;
      try
      {
        // Both names are resolved through DNS. The check passes when any address of hostName
        // equals any address of the session's peer host, and the search stops at the first match.
        InetAddress[] hostNameAdrs = InetAddress.getAllByName(hostName);
        InetAddress[] sslSessionAdrs = InetAddress.getAllByName(sslSession.getPeerHost());
        outer: for(InetAddress a : hostNameAdrs)
        {
          for(InetAddress as : sslSessionAdrs)
          {
            if(a.equals(as))
            {
              bRet = true;
              break outer;
            }
          }
        }
      }
      catch(java.net.UnknownHostException e)
      {
        // An unknown host becomes a RuntimeException, which verify rethrows.
        throw new RuntimeException("Unbekannter Host: " + hostName);
      }
      return bRet;
    }
  }

  /**
   * Records the chain before delegating, so the chain is available even when the check fails. The
   * other methods are unsupported because getCertificate only needs the server check.
   */
  static class SavingTrustManager implements X509TrustManager
  {
    private final X509TrustManager tm;
    X509Certificate[] chain;

    SavingTrustManager(X509TrustManager tm)
    {
      this.tm = tm;
    }

    public X509Certificate[] getAcceptedIssuers()
    {
      throw new UnsupportedOperationException();
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
      throw new UnsupportedOperationException();
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
      this.chain = chain;
      tm.checkServerTrusted(chain, authType);
    }
  }
}
