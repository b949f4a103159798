/*
 * Creates a self-signed certificate with keytool and stores it as the only entry of a PKCS12 trust
 * store named through the javax.net.ssl system properties. It then initializes
 * ReloadableX509TrustManager and builds an X509CertificatesPanel on the event thread. The test
 * expects one table row showing the common name, and a SHA-1 fingerprint in the detail labels
 * equal to the one it computes itself as colon-separated upper-case hex. The properties are
 * cleared in finally so that other tests start without them.
 */
package de.daldavik.core.net.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static de.daldavik.cafm.app.ProgramWindows.find;

import de.daldavik.lang.util.net.ssl.ReloadableX509TrustManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class X509CertificatesPanelTest {

    @TempDir
    Path dir;

    @Test
    void listsTheTrustStoresCertificatesWithHexFingerprints() throws Exception {
        X509Certificate cert = createCertificate("CN=Probe Server, O=Daldavik Test, C=DE");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("probe", cert);
        File trustFile = dir.resolve("trust.p12").toFile();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, "geheim".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "geheim");
        try {
            ReloadableX509TrustManager.init();
            SwingUtilities.invokeAndWait(() -> {
                X509CertificatesPanel panel = new X509CertificatesPanel();
                JTable table = find(panel, JTable.class).get(0);
                assertEquals(1, table.getRowCount());
                // The row shows only the CN value, not the whole distinguished name.
                assertEquals("Probe Server", table.getValueAt(0, 0).toString());
                // the first row is selected and shows its details
                List<JLabel> labels = find(panel, JLabel.class);
                // Searches the labels for the fingerprint caption, whose value label is expected
                // to follow it directly; if the caption is missing, the search runs past the list
                // and get throws IndexOutOfBoundsException.
                int sha1 = 0;
                while (!"SHA1-Fingerabdruck".equals(labels.get(sha1).getText())) {
                    sha1++;
                }
                assertEquals(hex(cert, "SHA1"), labels.get(sha1 + 1).getText());
            });
        } finally {
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    private X509Certificate createCertificate(String dname) throws Exception {
        File keyFile = dir.resolve("key.p12").toFile();
        // Creates a thirty-day EC key pair on P-256; error output is merged into the output, which
        // is read fully before waitFor so it can appear in the failure message.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "probe", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", dname, "-validity", "30",
                "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", "geheim")
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes());
        assertEquals(0, keytool.waitFor(), output);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, "geheim".toCharArray());
        }
        // keytool stores a self-signed certificate with the key pair, and it is returned here
        // under the alias given above.
        return (X509Certificate) keys.getCertificate("probe");
    }

    private static String hex(X509Certificate cert, String algorithm) {
        try {
            StringJoiner hex = new StringJoiner(":");
            // The digest covers the certificate's DER encoding; each byte becomes two upper-case
            // hex digits joined by colons, so bytes 0x3f and 0x0a give 3F:0A.
            for (byte b : MessageDigest.getInstance(algorithm).digest(cert.getEncoded())) {
                hex.add(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown algorithm or an encoding failure fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
