package de.daldavik.core.app.license;

import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonButtonModel;
import de.daldavik.core.util.SwingUtil;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.function.Predicate;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Service-Klasse zur Erzeugung von spezialisierten
 * {@link RibbonAction}'s.
 */
public class LicenseRibbonActionHelper {

	/**
	 * Interne Hilfsklasse für das Lazy Holder Pattern zum sicheren Erzeugen einer
	 * Singleton-Instanz.
	 */
	private static class LicenseRibbonActionHelperHolder {

		/** Die Singleton-Instanz. */
		private static final LicenseRibbonActionHelper INSTANCE = new LicenseRibbonActionHelper();
	}

	/**
	 * Konstruktor.
	 */
	private LicenseRibbonActionHelper() {
		super();
	}

	/**
	 * Gibt eine Singleton-Instanz dieser Klasse zurück.
	 * 
	 * @return Die Singleton-Instanz.
	 */
	public static LicenseRibbonActionHelper getInstance() {
		// The holder class is initialized on the first call, which makes creation lazy and
		// thread-safe through class initialization.
		return LicenseRibbonActionHelperHolder.INSTANCE;
	}
	
	/**
	 * Erzeugt eine neue {@link RibbonAction} die vor dem {@link RibbonAction#actionPerformed(java.awt.event.ActionEvent)
	 * Ausführen} der Aktion eine Lizenz prüft, die für das verwendete {@link Modules} vorhanden sein muss damit
	 * die Aktion ausgeführt wird.
	 * 
	 * @param parent Das übergeordnete {@link Window}. Darüber wird im Falle eines {@link LicenseException}s ein Informationsdialog
	 * gezeigt, der die User darüber informiert, dass die erforderliche Lizenz fehlt.
	 * @param module Das Modul, für welches eine Lizenz vorhanden sein muss.
	 * @param name Der Name der Aktion.
	 * @param smallIcon Das kleine Icon.
	 * @param largeIcon Das große Icon.
	 * @param shortDescription	Kurze Beschreibung der Aktion.
	 * @return Die {@link RibbonAction}
	 */
	public RibbonAction createVetoableRibbonAction(Window parent, Modules module, String name, Icon smallIcon, Icon largeIcon, String shortDescription) {
		// This check accepts everything, with an empty message.
		return createVetoableRibbonAction(parent, module, name, smallIcon, largeIcon, shortDescription, anObject -> true, "");
	}
	
	/**
	 * Erzeugt eine neue {@link RibbonAction} die vor dem {@link RibbonAction#actionPerformed(java.awt.event.ActionEvent)
	 * Ausführen} der Aktion eine Lizenz prüft, die für das verwendete {@link Modules} vorhanden sein muss damit
	 * die Aktion ausgeführt wird. Zusätzlich kann eine weitere Bedingung gestellt werden.
	 * 
	 * @param parent Das übergeordnete {@link Window}. Darüber wird im Falle eines {@link LicenseException}s ein Informationsdialog
	 * gezeigt, der die User darüber informiert, dass die erforderliche Lizenz fehlt.
	 * @param module Das Modul, für welches eine Lizenz vorhanden sein muss.
	 * @param name Der Name der Aktion.
	 * @param smallIcon Das kleine Icon.
	 * @param largeIcon Das große Icon.
	 * @param shortDescription	Kurze Beschreibung der Aktion.
	 * @param additionalCheck Zusätzliche Prüfung die für das Ausführen der Aktion notwendig ist.
	 * @param message Die Message die der {@link LicenseException} in sich trägt, falls die zusätzliche Prüfung fehlschlägt.
	 * @return Die {@link RibbonAction}
	 */
	public RibbonAction createVetoableRibbonAction(Window parent, Modules module, String name, Icon smallIcon, Icon largeIcon, String shortDescription, 
			Predicate<Object> additionalCheck, String message) {
		return new RibbonAction(name, smallIcon, largeIcon, shortDescription) {
			
			/** Serial Version UID. */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Checks out before the action runs. If the check fails, only the dialog is
					// shown. A module already held skips the check.
					LicenseManager.getInstance().checkOut(module, additionalCheck, message);
					super.actionPerformed(e);
				} catch (LicenseException e1) {
					SwingUtil.showInformationDialog(parent, e1.getLocalizedMessage());
				}
			}
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only selecting is checked. Deselecting passes through and does not check the
				// license in.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					try {
						LicenseManager.getInstance().checkOut(module, additionalCheck, message);
						super.itemStateChanged(e);
					} catch (LicenseException e1) {
						SwingUtil.showInformationDialog(parent, e1.getLocalizedMessage());
						if (e.getSource() instanceof RibbonButtonModel) {
							// Undoes the selection after the current event finishes, so the toggle
							// does not stay on without a license.
							SwingUtilities.invokeLater(() -> ((RibbonButtonModel)e.getSource()).setSelected(false));
						}
					}
				} else {
					super.itemStateChanged(e);
				}
			}
			
			@Override
			public void setEnabled(boolean newValue) {
				// Disabling also deselects, so a disabled toggle never stays selected.
				if (!newValue) {
					setSelected(false);
				}
				super.setEnabled(newValue);
			}
		};
	}
}
