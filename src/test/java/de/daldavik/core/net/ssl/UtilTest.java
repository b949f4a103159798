/*
 * Checks the certificate-trust flow of Util against a local HTTPS server whose key pair is
 * generated by keytool. The program's trust store holds only an unrelated certificate, so a
 * SavingTrustManager captures the server's chain from a failing handshake. A helper thread then
 * answers the trust dialog with the temporary choice, and once the certificate is added to
 * ReloadableX509TrustManager an HTTPS request succeeds. A second test checks how getSimpleDnName
 * picks one attribute out of a distinguished name. The trust-store system properties and the
 * default socket factory are restored afterwards.
 */
package de.daldavik.core.net.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.daldavik.cafm.app.ProgramWindows.find;

import de.daldavik.lang.util.net.ssl.ReloadableX509TrustManager;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

    /**
     * Password for both the generated key store and the trust store; keytool receives the same
     * value as a string.
     */
    private static final char[] PWD = "geheim".toCharArray();

    @TempDir
    Path dir;

    @Test
    void unknownServerCertificateIsTrustedByTheUser() throws Exception {
        File keyFile = dir.resolve("server.p12").toFile();
        keytool(keyFile, "server", "CN=localhost, O=Daldavik Test", "-ext", "SAN=dns:localhost,ip:127.0.0.1");
        // A second key pair is made only for its certificate, which becomes the sole entry of the
        // trust store: the store is not empty, yet it does not know the server.
        keytool(keyFile, "other", "CN=Anderer Server, O=Daldavik Test");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, PWD);
        }
        X509Certificate other = (X509Certificate) keys.getCertificate("other");
        // Deleting the second entry leaves the server's key store with one key, so the server
        // presents the localhost certificate.
        keys.deleteEntry("other");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PWD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source let the JSSE defaults apply on the server
        // side.
        serverContext.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", exchange -> {
            byte[] body = "Hallo".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        // the program's own trust store does not know the server
        File trustFile = dir.resolve("trust.p12").toFile();
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty store to fill.
        trust.load(null, null);
        trust.setCertificateEntry("anderer", other);
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PWD);
        }
        // The default HTTPS socket factory is saved here and put back in finally, since the trust
        // manager setup below may replace it.
        SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "geheim");
        try {
            // Called after both trust-store properties are set; the properties are cleared again
            // in finally.
            ReloadableX509TrustManager.init();
            int port = server.getAddress().getPort();
            URL url = new URL("https://localhost:" + port + "/");

            // the certificate is fetched as the handshake shows it
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            Util.SavingTrustManager saving = new Util.SavingTrustManager((X509TrustManager) tmf.getTrustManagers()[0]);
            SSLContext probe = SSLContext.getInstance("TLS");
            probe.init(null, new TrustManager[] {saving}, null);
            try (SSLSocket socket = (SSLSocket) probe.getSocketFactory().createSocket("localhost", port)) {
                // The handshake fails because the trust store lacks the server's certificate, but
                // by then the saving manager has kept the chain the server presented.
                assertThrows(SSLException.class, socket::startHandshake);
            }
            // The first entry of a TLS chain is the server's own certificate.
            X509Certificate cert = saving.chain[0];

            // the user sees the certificate with the warning and trusts it for now
            AtomicReference<String> warning = new AtomicReference<>();
            // askUserTrustToCert is called on the test thread while this helper thread looks for
            // its dialog and presses the temporary-trust button.
            Thread user = new Thread(() -> answer("Ja, aber nur jetzt vertrauen", warning));
            user.start();
            Util.Trust decision = Util.askUserTrustToCert(cert, url.getHost());
            user.join(5000);
            assertEquals(Util.Trust.TRUST_TEMP, decision);
            // keytool makes self-signed certificates, so the red warning has to say the
            // certificate is self-signed.
            assertTrue(warning.get().contains("selbst signiert"), warning.get());

            // Adding the captured certificate to the reloadable trust manager is what lets the
            // following HttpsURLConnection complete its handshake and read the body.
            ReloadableX509TrustManager.getInstance().addCertificate(cert, false);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            try (InputStream in = connection.getInputStream()) {
                assertEquals("Hallo", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop(0);
            HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    void theLastPartOfANameRunsToItsEnd() {
        // The first case takes the last attribute together with its inner space, the second a name
        // that is the only attribute, and the third a quoted value whose comma does not end it and
        // whose quotes are dropped.
        assertEquals("Daldavik Test", Util.getSimpleDnName("CN=localhost, O=Daldavik Test", "O", " "));
        assertEquals("Nur Name", Util.getSimpleDnName("CN=Nur Name", "CN", " "));
        assertEquals("A, B", Util.getSimpleDnName("CN=x, O=\"A, B\"", "O", " "));
    }

    private static void keytool(File keyFile, String alias, String dname, String... more) throws Exception {
        // Generates an EC key pair on the P-256 curve, valid for two days, into a PKCS12 store
        // with the shared password; extra arguments such as the SAN extension are appended.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", alias, "-keyalg", "EC", "-groupname", "secp256r1", "-dname", dname, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", "geheim"));
        cmd.addAll(List.of(more));
        // Error output is merged into standard output and read fully before waitFor, so the
        // process cannot block on a full pipe and any keytool message ends up in the assertion
        // text.
        Process keytool = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes());
        assertEquals(0, keytool.waitFor(), output);
    }

    /** Waits for the question and presses one of its buttons. */
    private static void answer(String buttonText, AtomicReference<String> warning) {
        try {
            // Polls up to 100 times, 50 ms apart, for a showing dialog titled Zertifikat.
            for (int i = 0; i < 100; i++) {
                AtomicReference<AbstractButton> button = new AtomicReference<>();
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && "Zertifikat".equals(((JDialog) w).getTitle())) {
                            for (JLabel l : find(w, JLabel.class)) {
                                // A label that contains red HTML font markup is taken as the
                                // warning and stored for the test.
                                if (l.getText() != null && l.getText().contains("<font color='red'>")) {
                                    warning.set(l.getText());
                                }
                            }
                            for (AbstractButton b : find(w, AbstractButton.class)) {
                                if (buttonText.equals(b.getText())) {
                                    button.set(b);
                                }
                            }
                        }
                    }
                });
                if (button.get() != null) {
                    // The click runs on the event thread in its own invokeAndWait, after the scan
                    // of the windows has finished.
                    SwingUtilities.invokeAndWait(button.get()::doClick);
                    return;
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // Any failure, including an interrupt, is rethrown as an AssertionError on this helper
            // thread.
            throw new AssertionError(e);
        }
    }
}
