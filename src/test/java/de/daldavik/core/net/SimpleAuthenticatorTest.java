/*
 * Starts a local HTTP server behind Basic authentication, runs SimpleAuthenticator.main against it
 * on its own thread, and polls the Swing windows from the test thread. When it finds the option
 * pane that asks for credentials, it fills in the expected user and password and confirms.
 * Standard output and error are redirected into a buffer so the test can check that the protected
 * page's body was printed. The finally block restores the streams, the server and the default
 * Authenticator.
 */
package de.daldavik.core.net;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SimpleAuthenticatorTest {

    @Test
    void mainAsksForUserAndPasswordInItsDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        HttpContext context = server.createContext("/", exchange -> {
            byte[] body = "Willkommen".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        context.setAuthenticator(new BasicAuthenticator("cafm") {
            @Override
            public boolean checkCredentials(String user, String pwd) {
                // Only this one user and password pair is accepted; BasicAuthenticator answers any
                // other pair with a 401.
                return "anna".equals(user) && "geheim".equals(pwd);
            }
        });
        server.start();
        PrintStream stdout = System.out;
        PrintStream stderr = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // answered ends the polling loop; seen records that the dialog was already found once, so
        // it is confirmed only on the second poll that finds it.
        AtomicBoolean answered = new AtomicBoolean();
        AtomicBoolean seen = new AtomicBoolean();
        Thread main = new Thread(() -> {
            try {
                SimpleAuthenticator.main(new String[] {"http://127.0.0.1:" + server.getAddress().getPort() + "/"});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        try {
            System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
            // Errors go into the same buffer so that a failing run shows its stack trace in the
            // assertion message.
            System.setErr(System.out);
            main.start();
            // Polls at most 100 times, 50 ms apart, which gives the dialog about five seconds to
            // appear.
            for (int i = 0; i < 100 && !answered.get(); i++) {
                Thread.sleep(50);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()
                                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                            JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                            // answered one poll after it shows: the dialog resets its value once shown
                            if (fill(pane) && seen.getAndSet(true)) {
                                pane.setValue(JOptionPane.OK_OPTION);
                                answered.set(true);
                            }
                        }
                    }
                });
            }
            // Waits up to five seconds for main to fetch and print the page before the streams are
            // restored.
            main.join(5000);
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
            server.stop(0);
            // The default Authenticator is process-wide, so it is reset to null here so that later
            // tests start without one.
            Authenticator.setDefault(null);
        }
        assertTrue(answered.get(), "no dialog asked: " + captured);
        assertTrue(captured.toString(StandardCharsets.UTF_8).contains("Willkommen"), captured.toString());
    }

    /** Fills user and password into the dialog; false if it has no password field. */
    private static boolean fill(Container c) {
        // Walks the component tree depth first: password fields get the password and other text
        // fields the user name; found becomes true if a password field appears at any depth.
        boolean found = false;
        for (Component child : c.getComponents()) {
            // JPasswordField is tested first because it is itself a JTextField and would otherwise
            // get the user name.
            if (child instanceof JPasswordField) {
                ((JPasswordField) child).setText("geheim");
                found = true;
            } else if (child instanceof JTextField) {
                ((JTextField) child).setText("anna");
            } else if (child instanceof Container) {
                found |= fill((Container) child);
            }
        }
        return found;
    }
}
