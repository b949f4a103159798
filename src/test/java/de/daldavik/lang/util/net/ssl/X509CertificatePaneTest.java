/*
 * Lays out a certificate pane and checks the serial number text and where rows sit. The
 * certificate is the first one, by sorted alias, in the default cacerts store of the running JDK.
 * Labels are found by exact text, and each value is the component right after its label. A second
 * test checks that getSimpleDnName returns one attribute's value, including when it is the last
 * one or is quoted with a comma inside.
 */
package de.daldavik.lang.util.net.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The certificate pane lays its label/value rows out with RiverLayout.
 */
class X509CertificatePaneTest {

    @Test
    void rowsShowLabelAndValueAtOneTabStop() throws Exception {
        X509Certificate cert = firstJdkCaCertificate();
        SwingUtilities.invokeAndWait(() -> {
            X509CertificatePane pane = new X509CertificatePane(cert);
            // Sizing the pane to its preferred size and calling doLayout gives every component its
            // bounds without showing a window.
            pane.setSize(pane.getPreferredSize());
            pane.doLayout();
            Component[] c = pane.getComponents();

            int serial = indexOf(c, "Seriennummer");
            StringJoiner hex = new StringJoiner(":");
            // toByteArray is big-endian two's complement and may start with a 00 byte. Each byte
            // becomes two upper-case hex digits, so bytes 0x0A and 0xFF give "0A:FF".
            for (byte b : cert.getSerialNumber().toByteArray()) {
                hex.add(String.format("%02X", b));
            }
            assertEquals(hex.toString(), ((JLabel) c[serial + 1]).getText());

            Rectangle serialLabel = c[serial].getBounds();
            Rectangle serialValue = c[serial + 1].getBounds();
            Rectangle sha1Label = c[indexOf(c, "SHA1-Fingerabdruck")].getBounds();
            Rectangle sha1Value = c[indexOf(c, "SHA1-Fingerabdruck") + 1].getBounds();
            // label and value share a row; the values of all rows start at one tab stop behind
            // the widest label
            assertEquals(serialLabel.getCenterY(), serialValue.getCenterY(), 1.0);
            assertEquals(serialValue.x, sha1Value.x);
            assertEquals(serialLabel.x, sha1Label.x);
            // The value column starts right of where the SHA1 label ends, so values never overlap
            // a label.
            assertTrue(serialValue.x > sha1Label.x + sha1Label.width);
            // the next paragraph begins below the serial number's row, at the left edge
            Rectangle issuer = c[indexOf(c, "<html><b>Ausgestellt von</b></html>")].getBounds();
            assertEquals(serialLabel.x, issuer.x);
            assertTrue(issuer.y >= serialLabel.y + serialLabel.height);
            for (Component comp : c) {
                // Every component must fit inside the pane, so the preferred size covers all rows.
                // The message names the component that does not fit.
                assertTrue(comp.getX() + comp.getWidth() <= pane.getWidth()
                        && comp.getY() + comp.getHeight() <= pane.getHeight(), comp.toString());
            }
        });
    }

    @Test
    void theLastPartOfANameRunsToItsEnd() {
        // O is the last attribute with no separator after it, so its value runs to the end of the
        // string.
        assertEquals("Daldavik Test", X509CertificatePane.getSimpleDnName("CN=localhost, O=Daldavik Test", "O", "<br>"));
        assertEquals("Nur Name", X509CertificatePane.getSimpleDnName("CN=Nur Name", "CN", "<br>"));
        // The comma inside the quotes is kept, and the quotes are removed.
        assertEquals("A, B", X509CertificatePane.getSimpleDnName("CN=x, O=\"A, B\"", "O", "<br>"));
    }

    /**
     * Returns the first JLabel whose text matches exactly. It fails with an AssertionError that
     * names the text if none does.
     */
    private static int indexOf(Component[] c, String text) {
        for (int i = 0; i < c.length; i++) {
            if (c[i] instanceof JLabel && text.equals(((JLabel) c[i]).getText())) {
                return i;
            }
        }
        throw new AssertionError("no label " + text);
    }

    private static X509Certificate firstJdkCaCertificate() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = new FileInputStream(cacerts)) {
            // Loading with a null password reads the certificates without checking the store's
            // integrity.
            ks.load(in, null);
        }
        List<String> aliases = Collections.list(ks.aliases());
        // Sorting picks the same certificate on every run, whatever order aliases() returns.
        Collections.sort(aliases);
        return (X509Certificate) ks.getCertificate(aliases.get(0));
    }
}
