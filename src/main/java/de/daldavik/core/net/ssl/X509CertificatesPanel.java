/*
 * Shows the trust manager's certificates in two panes: a table of display names sorted by name on
 * the left, and details for the selected row on the right. The constructor reads the trust store's
 * X.509 entries and the manager's temporary certificates into Cert wrappers, sorts them, and
 * registers a selection listener. That listener swaps each wrapper's lazily built detail component
 * into certPanel. If loading throws, an error label appears above the split pane.
 */
package de.daldavik.core.net.ssl;

import de.daldavik.cafm.ui.table.AbstractListTableModel;
import de.daldavik.core.ui.table.Table;
import de.daldavik.lang.util.net.ssl.ReloadableX509TrustManager;

import java.awt.BorderLayout;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class X509CertificatesPanel extends JPanel
{

	private static final long serialVersionUID = -1644424576390137503L;

	/**
	 * <code>CertTableModel</code>
	 * wraps the several X.509 certificates in a list table model.
	 */
	private class CertTableModel extends AbstractListTableModel<Cert>
	{

		private static final long serialVersionUID = -5327955979680936795L;

		public CertTableModel()
		{
			super();
			setColumnIdentifiers("Name");
		}

		/**
		 * Returns the wrapper itself, so the single column is rendered through Cert.toString, i.e.
		 * the computed display name.
		 */
		@Override
		public Object getValue(Cert t, int columnIndex)
		{
			return t;
		}

		@Override
		public void setValue(Cert t, int columnIndex, Object value)
		{
		}
		
		/**
		 * Reorders the backing list in place using Cert.compareTo, so rows appear alphabetically
		 * by display name.
		 */
		void sort()
		{
			Collections.sort(getDelegate());
		}
		
	}
	
	/**
	 * <code>Cert</code>
	 * wraps a X.509 certificate.
	 */
	private static class Cert implements Comparable<Cert>
	{
		/**
		 * Distinguished-name attributes tried, in this order, when building the display name.
		 */
		private String[] dnParts = new String[]{"CN", "O", "OU", "L", "S", "C"};
		private String name;
		private X509Certificate cert;
		private boolean tmp = false;
		/**
		 * Detail component, built on first request and reused for every later selection of this
		 * certificate.
		 */
		private JComponent comp = null;
		
		public Cert(X509Certificate cert)
		{
			this(cert, false);
		}
		
		public Cert(X509Certificate cert, boolean tmp)
		{
			super();
			this.cert = cert;
			this.name = createName();
			this.tmp = tmp;
		}
		
		public JComponent getInfoPane()
		{
			if (comp == null)
			{
				comp = new X509CertificatePanel(cert);				
			}
			return comp;
		}
		
		/**
		 * Takes the first non-empty value returned for CN, then O, OU, L, S and C, cut at its
		 * first line break. If all of them are empty, it falls back to the whole subject DN.
		 * Example: a subject without CN but with an O value is listed under that O value.
		 */
		private String createName()
		{
			String cn = "";
			int i = 0;
			while (cn.length() == 0)
			{
				cn = Util.getSimpleDnName(cert.getSubjectDN().toString(), dnParts[i++], "\n");
				if (cn.indexOf('\n') >= 0)
				{
					cn = cn.substring(0, cn.indexOf('\n'));
				}
				// Stops after the last attribute has been tried, so the index never runs past the
				// end of the array.
				if (i >= dnParts.length)
				{
					break;
				}
			}
			if (cn.length() == 0)
			{
				cn = cert.getSubjectDN().toString();
			}
			return cn;
		}
		
		@Override
		public String toString()
		{
			return name;
		}

		/**
		 * Compares display names only, so two certificates with the same name count as equal.
		 */
		@Override
		public int compareTo(Cert o)
		{
			return toString().compareTo(o.toString());
		}
	}
	
	private CertTableModel certTableModel = new CertTableModel();
	private Table certTable = new Table(certTableModel);
	
	private JPanel certPanel = new JPanel(new BorderLayout());
	
	public X509CertificatesPanel()
	{
		super(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(certTable), certPanel);
		add(split, BorderLayout.CENTER);
		// The table pane takes a quarter of any extra width when the split pane is resized.
		split.setResizeWeight(0.25);
		// Names come from certificates of any host: never render them as HTML.
		((JComponent)certTable.getDefaultRenderer(Object.class)).putClientProperty("html.disable", Boolean.TRUE);
		
		try
		{
			KeyStore trustStore = ReloadableX509TrustManager.getInstance().getKeyStore();
			
			// Only entries that are X.509 certificates are listed; other entry kinds are skipped.
			for (String alias : Collections.list(trustStore.aliases()))
			{
				Certificate cert = trustStore.getCertificate(alias);
				if (cert instanceof X509Certificate)
				{
					X509Certificate x509 = (X509Certificate)cert;
					certTableModel.add(new Cert(x509));
				}
			}
			// Temporary certificates are added after the stored ones and marked as temporary.
			for (X509Certificate x509 : ReloadableX509TrustManager.getInstance().getTempCertificates())
			{
				certTableModel.add(new Cert(x509, true));
			}
			certTableModel.sort();
		}
		catch (Exception x)
		{
			// Rows added before the failure stay in the table, but they were not sorted if the
			// error came earlier.
			add(new JLabel("Zertifikate konnten nicht geladen werden: " + x), BorderLayout.NORTH);
		}
		
		certTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// When the selection becomes empty, the index is -1 and the detail pane is left
				// blank.
				int idx = certTable.getSelectionModel().getLeadSelectionIndex();
				certPanel.removeAll();
				if (idx >= 0)
				{
					Cert cert = certTableModel.get(idx);
					certPanel.add(cert.getInfoPane());
				}
				// Both calls are needed because the child component was swapped after layout.
				certPanel.revalidate();
				certPanel.repaint();
			}
		});
		if (certTableModel.getRowCount() > 0)
		{
			// Selecting the first row fires the listener above, so details are shown right away.
			certTable.getSelectionModel().setSelectionInterval(0, 0);
		}
	}

}
