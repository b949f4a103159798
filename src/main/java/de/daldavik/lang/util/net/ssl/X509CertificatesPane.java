/*
 * A Swing panel for browsing the certificates held by ReloadableX509TrustManager. The constructor
 * fills a single-selection list once, first with the X.509 entries of the key store and then with
 * the temporary certificates. Selecting an entry shows its detail pane on the right side of a
 * split pane. The delete and add commands change the trust manager first and only then the list
 * model, so the list stays in step with it only through these two paths.
 */
package de.daldavik.lang.util.net.ssl;

import de.daldavik.cafm.ui.text.ColoredTextField;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.text.document.HostDocument;
import de.daldavik.core.ui.text.document.NumberDocument;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.util.iterator.EnumerationIterator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Component to browse through the X.509 certificates of the trust store of
 * {@link ReloadableX509TrustManager}, including its temporary certificates.
 */
public class X509CertificatesPane
        extends javax.swing.JPanel
        implements ListSelectionListener, ActionListener {
    private static final long serialVersionUID = 180519972538127833L;
    private javax.swing.JList list = new JList();
    private JComponent info = new JPanel(new BorderLayout());
    /**
     * actionPerformed tells the two commands apart by comparing the event source with these
     * fields.
     */
    private LangCommand cmdDel = new LangCommand("Löschen", null, null, this);
    private LangCommand cmdAddHost = new LangCommand("Hinzufügen", null, null, this);

    /**
     * Creates a new panel.
     */
    public X509CertificatesPane() {
        super(new BorderLayout());
        // The casts to DefaultListModel in actionPerformed and addHostCertificate rely on this
        // model staying in place.
        DefaultListModel listModel = new DefaultListModel();
        list.setModel(listModel);
        // Names come from certificates of any host: never render them as HTML.
        ((JComponent) list.getCellRenderer()).putClientProperty("html.disable", Boolean.TRUE);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                new JScrollPane(list),
                new JScrollPane(info)));
        list.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        list.getSelectionModel().addListSelectionListener(this);
        // show key store contents
        try {
            KeyStore trustStore = ReloadableX509TrustManager
                    .getInstance().getKeyStore();
            Certificate cert;
            for (String alias : new EnumerationIterator<String>(trustStore.aliases())) {
                cert = trustStore.getCertificate(alias);
                // Key store entries that are not X.509 certificates are skipped and never listed.
                if (cert instanceof X509Certificate) {
                    X509Certificate x509 = (X509Certificate) cert;
                    listModel.addElement(new Cert(x509));
                }
            }
            // Temporary certificates come after all key store entries and are flagged as
            // temporary.
            for (X509Certificate x509 : ReloadableX509TrustManager
                    .getInstance().getTempCertificates())
                listModel.addElement(new Cert(x509, true));
        } catch (Exception x) {
            // Entries added before the failure stay in the list. The error label sits in the info
            // pane only until the first selection change clears that pane.
            info.add(new JLabel("Zertifikate konnten nicht geladen werden: " + x),
                    BorderLayout.NORTH);
        }
    }

    /**
     * The buttons are not added to this panel, so the caller must place the returned pane itself.
     */
    JComponent getActionPane() {
        JPanel pane = new JPanel();
        pane.add(cmdDel.createButton());
        pane.add(cmdAddHost.createButton());
        return pane;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        Cert c = (Cert) list.getSelectedValue();
        // The info pane is rebuilt on each selection change. Because its children change after
        // layout, revalidate and repaint are needed to show the new pane.
        info.removeAll();
        // The selected value is null when the selection is cleared, for example after the selected
        // entry is deleted. The pane is then left empty.
        if (c != null)
            info.add(c.getInfoPane(), BorderLayout.CENTER);
        info.revalidate();
        info.repaint();

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (cmdDel.equals(src)) {
            Cert c = (Cert) list.getSelectedValue();
            if (c != null && LangDialog.showYesNoDialog(this,
                    "Möchten Sie das Zertifikat von " + c.name + " wirklich löschen?",
                    "Zertifikat löschen") == LangDialog.YES_OPTION) {
                try {
                    // The trust manager is changed first. If removal throws, the entry stays in
                    // the list, so the list never drops a certificate that is still trusted.
                    ReloadableX509TrustManager.getInstance().removeCertificate(c.cert);
                    ((DefaultListModel) list.getModel()).removeElement(c);
                } catch (Exception x) {
                    JOptionPane.showMessageDialog(this,
                            "Zertifikat konnte nicht gelöscht werden: " + x,
                            "Zertifikat löschen", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (cmdAddHost.equals(src)) {
            addHostCertificate();
        }
    }

    private void addHostCertificate() {
        // The port field starts at 443, the default HTTPS port.
        final NumberDocument<Integer> docPort = new NumberDocument<Integer>(443);
        final HostDocument docHost = new HostDocument();
        final JCheckBox temp = new JCheckBox("Temporär", true);
        final JPanel p = new JPanel(new RiverLayout());
        p.add(new JLabel("https://"));
        p.add(new ColoredTextField(docHost, "", 25));
        p.add(new JLabel(":"));
        p.add(new ColoredTextField(docPort, "443", 5));
        p.add("br", temp);
        final LangDialog dlg = new LangDialog(LangApplication.getInstance().getMainWindow(),
                "Zertifikat hinzufügen");
        dlg.setPane(p, JOptionPane.OK_CANCEL_OPTION);
        if (dlg.doModal() == LangDialog.OK_OPTION) {
            X509Certificate cert = null;
            try {
                ReloadableX509TrustManager tm = ReloadableX509TrustManager.getInstance();
                cert = tm.getCertificate(docHost.getText(), docPort.getValue());
                // A missing certificate is turned into an exception, so it reaches the same error
                // dialog as any other failure.
                if (cert == null)
                    throw new CertificateException("kein Zertifikat von " + docHost.getText());
                // The second argument is the inverse of the checkbox, while the list entry gets
                // the checkbox value itself. Ticking "Temporär" therefore passes false here and
                // flags the entry as temporary.
                tm.addCertificate(cert, !temp.isSelected());
                final Cert c = new Cert(cert, temp.isSelected());
                ((DefaultListModel) list.getModel()).addElement(c);
                // Selecting the new entry fires valueChanged, which shows its details at once.
                list.setSelectedValue(c, true);
            } catch (Exception x) {
                JOptionPane.showMessageDialog(this,
                        "Zertifikat konnte nicht hinzugefügt werden: " + x,
                        "Zertifikat hinzufügen", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    // private ----------------------------------------------------------------
    private static class Cert {
        /**
         * The DN attributes tried for the display name, in order of preference.
         */
        private String[] dnParts = new String[]{"CN", "O", "OU", "L", "S", "C"};
        private String name;
        private X509Certificate cert;
        private boolean tmp = false;
        /**
         * The detail pane is built on first request and then reused for later selections.
         */
        private JComponent comp = null;

        public Cert(X509Certificate cert) {
            this(cert, false);
        }

        public Cert(X509Certificate cert, boolean tmp) {
            this.cert = cert;
            // The name is computed once here and returned by toString, so the JList's default
            // renderer shows it.
            name = createName();
            this.tmp = tmp;
        }

        public JComponent getInfoPane() {
            if (comp == null)
                comp = new X509CertificatePane(cert);
            return comp;
        }

        /**
         * Tries each attribute in dnParts order until one yields text, and cuts that text at its
         * first newline. For example, a subject with no CN but O set gives the O value. The loop
         * stops after the last attribute even if all were empty, and the full subject DN string is
         * then used.
         */
        private String createName() {
            String cn = "";
            int i = 0;
            while (cn.length() == 0) {
                cn = X509CertificatePane.getSimpleDnName(cert.getSubjectDN().toString(),
                        dnParts[i++],
                        "\n");
                if (cn.indexOf('\n') >= 0)
                    cn = cn.substring(0, cn.indexOf('\n'));
                if (i >= dnParts.length)
                    break;
            }
            if (cn.length() == 0)
                cn = cert.getSubjectDN().toString();
            return cn;


        }

        @Override
        public String toString() {
            return name;
        }


    }
}
