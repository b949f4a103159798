package de.daldavik.lang.ctrl.view;

import de.daldavik.lang.ctrl.wnd.LangDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Zentrale Verwaltung um ein ObjectViewable über Baumknoten zu verwalten.
 *
 */
public class ObjectViewFactory implements ParentComponent {

	/** Der Logger für dieses Objekt. */
	private static Logger LOGGER = Logger.getLogger(ObjectViewFactory.class.getName());

	/*
	 * Die Mappingtabelle zur Zuordnung der View zur Objektklasse.
	 */
	private Collection<NodeMapping> viewMapping = new ArrayList<NodeMapping>();

	/** Die View, die das aktuelle Objekt darstellt. */
	private ObjectViewable currentObjectView = null;

	/** Komponente für den Fall, dass keine passende View gefunden wurde. */
	private JComponent nullView = null;

	/** Die parentComponent ist dort, wo die Factory ihr JComponent einträgt. */
	private JComponent parentComponent = null;

	/**
	 * Konstruktor.
	 */
	public ObjectViewFactory() {
		super();
		// Without a given parent the factory creates its own JPanel; callers embed it via
		// getParentComponent().
		this.setParentComponent(new JPanel());
	}

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param parentComponent
	 *            Komponente, in der die aktuelle View dargestellt wird; darf nicht null sein.
	 * 
	 */
	public ObjectViewFactory(JComponent parentComponent) {
		super();
		this.setParentComponent(parentComponent);
	}

	@Override
	public JComponent getParentComponent() {
		return this.parentComponent;
	}

	@Override
	public void setParentComponent(JComponent parentComponent) {
		// Null is rejected because updateView writes into the parent unconditionally.
		if (parentComponent == null) {
			throw new NullPointerException("parentComponent can not be null.");
		}
		this.parentComponent = parentComponent;
		// Any existing layout is replaced, since views are added at BorderLayout.CENTER.
		this.parentComponent.setLayout(new BorderLayout());
	}

	/**
	 * Setzt die View, die angezeigt wird, wenn keine passende View gefunden wurde.
	 *
	 * @param nullView
	 *            Komponente.
	 */
	public void setNullView(JComponent nullView) {
		this.nullView = nullView;
	}

	/**
	 * Fügt eine View hinzu.
	 *
	 * @param nodeClass
	 *            Klasse die als Key dient
	 * @param view
	 *            View die angezeigt werden soll
	 * @param <T>
	 *            Typ der View
	 */
	public <T extends JComponent & ObjectViewable> void add(Class<?> nodeClass, T view) {
		// Appends without replacing an existing mapping for the same class; lookups always return
		// the earliest matching entry.
		this.viewMapping.add(new NodeMapping(nodeClass, view));
	}

	/**
	 * Entfernt die View einer Klasse.
	 *
	 * @param nodeClass
	 *            Klasse, deren View entfernt werden soll.
	 */
	public void remove(Class<?> nodeClass) {
		// Removes only the first mapping for the class. The break right after remove is needed:
		// continuing the for-each over the modified ArrayList could throw
		// ConcurrentModificationException.
		for (NodeMapping n : this.viewMapping) {
			if (n.key.equals(nodeClass)) {
				this.viewMapping.remove(n);
				break;
			}
		}
	}

	/**
	 * Liefert alle Views.
	 *
	 * @param <T>
	 *            View
	 * @return Liste die alle Views enthält.
	 */
	@SuppressWarnings("unchecked")
	public <T extends ObjectViewable> List<T> getViews() {
		// Unchecked cast: a T that does not match the stored views fails with ClassCastException
		// at the caller. The returned list is new on each call.
		ArrayList<T> al = new ArrayList<>();
		for (NodeMapping nm : this.viewMapping) {
			al.add((T) nm.view);
		}
		return al;
	}

	/**
	 * Lässt die aktuelle View ihre Eigenschaften in das Objekt zurückschreiben.
	 *
	 * @throws Exception
	 *             Fehler der aktuellen View
	 */
	public void updateObject() throws Exception {
		// Does nothing without a current view; exceptions thrown by the view reach the caller.
		if (this.currentObjectView != null) {
			this.currentObjectView.updateObject();
		}
	}

	/**
	 * Lässt die aktuelle View die Eigenschaften des Objekts neu laden.
	 */
	public void refreshObject() {
		if (this.currentObjectView != null) {
			this.currentObjectView.refreshObject();
		}
	}

	/**
	 * Teilt der aktuellen View mit, dass das Objekt nicht mehr angezeigt wird.
	 */
	public void removeObject() {
		if (this.currentObjectView != null) {
			this.currentObjectView.removeObject();
		}
	}

	/**
	 * Eigentliche Methode um eine neue View einzufügen.
	 *
	 * @param object
	 *            Das Objekt für das die View angezeigt werden soll.
	 */
	public void updateView(Object object) {
		// oldView must be read first, because getView(object) calls removeObject on the current
		// view and replaces currentObjectView.
		ObjectViewable oldView = this.currentObjectView;
		JComponent comp = this.getView(object);
		if (comp == null) {
			// Evtl. null view einfügen.
			comp = this.nullView;
		}
		// When the same view instance serves the new object, the component tree is left alone;
		// that view has still received the object through setObject.
		if (oldView != comp) {
			// Repaints are suppressed while children are removed and added. revalidate is needed
			// after changing children, and repaint clears the removed content.
			this.parentComponent.setIgnoreRepaint(true);
			this.parentComponent.removeAll();
			// With no nullView set, the parent is left empty.
			if (comp != null) {
				this.parentComponent.add(comp, BorderLayout.CENTER);
			}
			this.parentComponent.setIgnoreRepaint(false);
			this.parentComponent.revalidate();
			this.parentComponent.repaint();
		}
	}

	/**
	 * Ermittelt die View für eine bestimmte Klasse.
	 * 
	 * @param clazz
	 *            Klasse deren View gesucht wird
	 * @return View oder Null wenn nichts gefunden wird
	 */
	public JComponent getView(Class<?> clazz) {
		return this.getView(clazz, false);
	}

	/**
	 * Ermittelt die View für eine bestimmte Klasse oder Superklasse der Klasse.
	 * 
	 * @param clazz
	 *            Klasse deren View gesucht wird
	 * @param onlyFit
	 *            nur exakt gemappte Views zurückgeben
	 * @return View oder Null wenn nichts gefunden wird
	 */
	public JComponent getView(Class<?> clazz, boolean onlyFit) {
		JComponent ret = null;
		// A null class yields nullView even when onlyFit is true.
		if (clazz == null) {
			ret = this.nullView;
		} else {
			// The exact pass runs before the assignable pass, so an exact mapping wins over an
			// earlier superclass mapping. Example: with [Number->A, Integer->B], Integer gets B
			// and Long gets A.
			for (NodeMapping nodeMapping : this.viewMapping) {
				if (nodeMapping.key.equals(clazz)) {
					ret = (JComponent) nodeMapping.view;
					break;
				}
			}
			// Erster Durchlauf hat nicht funktioniert, dann schauen wir mal
			// ob es über eine Vererbung klappt.
			if (!onlyFit && ret == null) {
				for (NodeMapping nodeMapping : this.viewMapping) {
					// The first assignable key in insertion order wins. Interfaces match too, and
					// a mapping for Object.class catches every class.
					if (nodeMapping.key.isAssignableFrom(clazz)) {
						ret = (JComponent) nodeMapping.view;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Übernimmt die Ermittlung einer View, welche das Objekt darstellen kann.
	 *
	 * @param object
	 *            Objekt welches eine View benötigt.
	 */
	private JComponent getView(Object object) {
		// Falls schon ein Objekt angezeigt wird, nehmen wir es wieder heraus.
		if (this.currentObjectView != null) {
			// The previous view is always told it is detached, even if the same view is about to
			// receive the new object.
			this.currentObjectView.removeObject();
		}
		this.currentObjectView = null;
		if (object != null) {
			// For a non-null class getView never returns nullView, so this cast only sees mapped
			// views, which add() requires to be ObjectViewable.
			this.currentObjectView = (ObjectViewable) this.getView(object.getClass());
		}
		if (this.currentObjectView != null) {
			try {
				this.currentObjectView.setObject(object);
			} catch (Throwable t) {
				String msg = t.getLocalizedMessage();
				if (msg != null && msg.length() > 0) {
					LangDialog.showErrorDialog((JComponent) this.currentObjectView, t.getLocalizedMessage());
				}
				LOGGER.log(Level.SEVERE, "Fehler in ObjectViewFactory.getView(Object): " + msg, t);
			}
		}
		return (JComponent) this.currentObjectView;
	}

	/**
	 * Liefert die aktuelle View für das Objekt.
	 *
	 * @return View für das Objekt.
	 */
	public ObjectViewable getCurrentObjectView() {
		return this.currentObjectView;
	}

	/**
	 * Liefert alle gemappten Instanzen der angegebenen View-Klasse (Tabs aufgeklappt).
	 * 
	 * @param <T>
	 *            Typ
	 * @param clazz
	 *            Typ der View
	 * @return A fresh List of all mapped instances with type clazz
	 */
	@SuppressWarnings("unchecked")
	public <T extends JComponent & ObjectViewable> List<T> getAllInstances(Class<T> clazz) {
		// Only exact class equality counts, so subclasses are not collected. Tabs are searched one
		// level deep, and only when the mapped view itself does not match.
		List<T> list = new ArrayList<>();
		for (NodeMapping nodeMapping : this.viewMapping) {
			// Entweder selber die Klasse...
			if (nodeMapping.view.getClass().equals(clazz)) {
				list.add((T) nodeMapping.view);
			} else {
				// ... oder TabbedPane, dann in den Tabs nachsehen...
				if (nodeMapping.view instanceof JTabbedPane) {
					JTabbedPane tp = (JTabbedPane) nodeMapping.view;
					for (int i = 0; i < tp.getTabCount(); i++) {
						Component c = tp.getComponentAt(i);
						if (c.getClass().equals(clazz)) {
							list.add((T) c);
						}
					} // for i
				} // if TabbedPane
			} // else nicht die Klasse selbst
		} // for Mappings
		return list;
	} // getAllInstances(Class clazz)

	/*******************************************************
	 * Das Interface legt die Standard-Methoden fest, mit denen eine View ein Objekt anzeigt, editiert und
	 * verwaltet.
	 *************************/
	public static interface ObjectViewable {

		/**
		 * Setzt das aktuelle Objekt.
		 *
		 * @param object
		 *            neues Objekt
		 */
		void setObject(Object object);

		/**
		 * Liefert das aktuelle Objekt zurück.
		 *
		 * @return aktuelles Objekt.
		 */
		Object getObject();

		/**
		 * Die View soll ihre Eigenschaften in das Objekt zurückschreiben.
		 * 
		 * @throws Exception
		 *             eventuell müssen Ausnahmen geworfen werden
		 */
		void updateObject() throws Exception;

		/**
		 * Aktualisiere alle Eigenschaften des Objekts erneut.
		 */
		void refreshObject();

		/**
		 * Objekt wird nicht mehr angezeigt.
		 */
		void removeObject();
	}

	/**
	 * Daten für die Abbildung Klasse zu View.
	 *
	 **/
	private static class NodeMapping {

		/** Key. */
		Class<?> key;

		/** View. */
		ObjectViewable view;

		/**
		 * Konstruktor
		 *
		 * @param key
		 *            Key
		 * @param view
		 *            View
		 */
		NodeMapping(Class<?> key, ObjectViewable view) {
			this.key = key;
			this.view = view;
		}
	}

}
