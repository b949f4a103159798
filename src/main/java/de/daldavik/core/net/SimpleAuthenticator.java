/*
 * Supplies credentials for network authentication. The first request gets the stored user and
 * password, which start empty, and each later request shows a confirm dialog prefilled with the
 * last entered values. Accepted input is stored in the instance fields and returned; cancelling
 * returns null. The main method installs an instance as the default authenticator and prints the
 * content of each URL argument.
 */
package de.daldavik.core.net;

import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.FileUtil;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * This is an simple {@link Authenticator Authenticator} that uses a 
 * JOptionPane to retrieve the user name and the password for a given
 * URL.
 */
public class SimpleAuthenticator extends Authenticator {
  /**
   * Bundle for the dialog texts, found under the class's package path followed by its simple name.
   */
  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(
          FileUtil.getPackagePath(SimpleAuthenticator.class.getName())
                  + "/" + SimpleAuthenticator.class.getSimpleName());
    
  /**
   * Cleared on the first request and never set again, so only that one request skips the dialog.
   */
  private boolean firstStrike = true;
  private String user = null;
  private String pass = null;

  /**
   * Returns the stored credentials on the first request, afterwards
   * pops up a JOptionPane to retrieve the online credentials.
   */
  @Override
  public PasswordAuthentication getPasswordAuthentication() {
    if (!firstStrike) {
      JPanel pane = new JPanel(new RiverLayout());
      JTextField user = new JTextField(getUser());
      JPasswordField pwd = new JPasswordField(getPassword());
      // The message takes the requesting prompt and the requesting URL as its two arguments.
      String str = MessageFormat.format(RESOURCE.getString("d8517c95-e2af-472a-9582-acee2b699242"), getRequestingPrompt(), getRequestingURL().toString());
      pane.add(new JLabel(str));
      pane.add("br", new JLabel(RESOURCE.getString("5c1d334c-1f60-4196-989e-ed67cde35d1d")));
      pane.add("tab hfill", user);
      pane.add("br", new JLabel(RESOURCE.getString("046bff75-2571-489b-bf70-6658a64b5a25")));
      pane.add("tab hfill", pwd);
      // Owner of the dialog: the first frame, else the first window of any kind, else null.
      Window[] wins = Frame.getFrames();
      if (wins.length == 0) {
        wins = Window.getWindows();
      }
      Window win = wins.length > 0 ? wins[0] : null;
      int option = JOptionPane.showConfirmDialog(win, pane,
          RESOURCE.getString("8845ae14-0665-48a6-8d77-98e0b5897bff"),
          JOptionPane.OK_CANCEL_OPTION);
      if (option == JOptionPane.OK_OPTION) {
        // The field is reached through this because the local text field of the same name hides
        // it.
        this.user = user.getText();
        this.pass = new String(pwd.getPassword());
        return new PasswordAuthentication(user.getText(),
            pwd.getPassword());
      } else {
        return null;
      }
    }
    firstStrike = false;
    return new PasswordAuthentication(getUser(),
        getPassword().toCharArray());
  }

  public String getUser() {
    return user == null ? "" : user;
  }

  public String getPassword() {
    return pass == null ? "" : pass;
  }

  /**
   * Reads each URL given as argument and prints its content.
   */
  public static void main(String[] args) throws Exception {
    Authenticator.setDefault(new SimpleAuthenticator());
    for (String arg : args) {
      try {
        URL url = new URL(arg);
        try (InputStream ins = url.openConnection().getInputStream();
            BufferedReader reader = new BufferedReader
            (new InputStreamReader(ins))) {
          String str;
          while((str = reader.readLine()) != null)
            System.out.println(str);
        }
      } catch (Exception e) {
        // A failing URL is reported and the loop continues with the next argument.
        System.err.println(e.getLocalizedMessage());
      }
    }
  }
  
}
