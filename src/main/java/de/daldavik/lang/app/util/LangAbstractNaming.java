package de.daldavik.lang.app.util;

import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.ctrl.text.LangTooltipText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.swing.Icon;

/**
 * Abstrakte Basisklasse für Objekte mit Name, ID, Beschreibung und Symbol.
 * <p>Diese Objekte sind Container für die 
 * Pflichtfelder Name, ID, Beschreibung und Symbol. Das macht die Verwendung dieser Bezeichner in den
 * Einrichtungstabellen einheitlich, vereinfacht Eingabemasken und automatische Tände für 
 * Massendruck und ähnliches. 
 */
@Deprecated()
public abstract class LangAbstractNaming implements LangNaming, LangModifiable, LangTooltipText, PropertyChangeListener {

    private transient PropertyChangeSupport propertyChangeSupport = null;
    /**
     * Liste der Eigenschaften, die zum Setzen des Status modifiziert führen
     */
    private Collection<String> modifiableProperties = null;

    /**
     * Name, ID, description, icon and the modified flag all live in this map; null is never
     * stored, so a missing key and a null value mean the same.
     */
    protected final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * When false, no events are fired, so monitored properties no longer set the modified flag
     * either.
     */
    private boolean firePropertyChanges = true;
    //--------------------------------------------------------------------------
    static {
        LangLocaleUtil.register("de/daldavik/lang/app/util/app");
    }

    /**
     * Speichert die Daten. Ein leerer Name führt zu einer {@link IllegalArgumentException}.
     * <p>
     * @param name
     * @param description
     * @param id
     * @param icon
     */
    public LangAbstractNaming(String name, String description, long id, Icon icon) {
        // These setters run before startMonitor(), while no PropertyChangeSupport exists, so the
        // initial values fire no events and do not mark the object as modified.
        this.setName(name);
        this.setDescription(description);
        this.setId(id);
        this.setIcon(icon);
        // Only name, description and ID are monitored; icon changes never set the modified flag.
        Stream.of(
                LangNaming.PROPERTY_CHANGE_NAME,
                LangNaming.PROPERTY_CHANGE_DESCRIPTION,
                LangNaming.PROPERTY_CHANGE_ID
        ).forEach(p -> {
            addMonitor(p);
        });
        startMonitor();
    }
    
    @Override
    public Object clone() {
        // The copy comes from the no-arg constructor of the runtime class; if that fails with an
        // instantiation or access error, it is logged and null is returned.
        LangAbstractNaming clown = null;
        try {
            clown = (LangAbstractNaming) this.getClass().newInstance();
            // The copy's own defaults and monitors are dropped. All properties are copied without
            // events, the modified flag included, and the copy gets this object's monitored names.
            boolean fire = clown.firePropertyChanges(false);
            clown.properties.clear();
            for(String key : this.properties.keySet() ) {
                clown.setProperty(key, this.getProperty(key));
            }
            clown.firePropertyChanges(fire);
            clown.modifiableProperties = null;
            if ( this.modifiableProperties != null) {
                for(String modProp : this.modifiableProperties) {
                    clown.addMonitor(modProp);
                }
            }
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(LangAbstractNaming.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        return clown;
    }

    @Override
    public String toString() {
        // Falls back to Object.toString() when no name is stored.
        return this.getPropertyOrDefault(PROPERTY_CHANGE_NAME, super.toString());
    }

    /**
     * Zwei Objekte sind gleich, wenn sie entweder identisch sind oder 
     * ihre Namen übereinstimmen. Wobei die {@link LangAbstractNamingComparator#compare2(Object, Object)}-Methode
     * verwendet wird, um den Fall der beiden {@code null}-Namen 
     * zu berücksichtigen.
     * <p>
     * @param o
     * <p>
     * @return {@code true} wenn beide Objekte gleich sind, {@code false} bei {@code null}.
     */
    @Override
    public boolean equals(Object o) {
        // Names are compared ignoring case, and two objects without a name are equal.
        boolean rc = o == this;
        if (!rc && o != null) {
            if (o instanceof LangAbstractNaming) {
                rc = LangAbstractNamingComparator.compare2(this.getName(), ((LangAbstractNaming) o).getName()) == 0;
            }
        }
        return rc;
    }

    /**
     * Als Basis für den Hash-Wert dient wie bei {@link #equals(Object)} der Name ohne Beachtung
     * der Groß- und Kleinschreibung.
     * @return 
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // Each character is folded as compareToIgnoreCase folds it, so names that equals finds
        // equal give the same hash; other properties and the modified flag do not count.
        hash = 41 * hash + Arrays.hashCode(Optional.ofNullable(this.getName())
                .map(name -> name.codePoints().map(c -> Character.toLowerCase(Character.toUpperCase(c))).toArray())
                .orElse(null));
        return hash;
    }

    /**
     * Ein Eigenschaft der Klasse über eine Key-Value Zuordnung verwalten. Das benötigt
     * mehr Ressourcen als Datenfelder, bietet aber den Vorteil, die Datenhaltungsstrukur
     * in den Nutzdaten der Einrichtung zu ignorieren.
     * @param <T> Eigenschaftstyp
     * @param propertyName Name der Eigenschaft (nicht leer)
     * @param newValue Wert (für {@code null} wird der Eintrag entfernt: siehe auch {@link Map#remove(java.lang.Object)}
     * @return bisheriger Eigenschaftswert, {@code null} wenn neu oder vorher {@code null}
     */
    public <T> T setProperty(String propertyName, T newValue) {
        return this.setProperty(propertyName, newValue, false);
    }

    /**
     * Ein Eigenschaft der Klasse über eine Key-Value Zuordnung verwalten. Das benötigt
     * mehr Ressourcen als Datenfelder, bietet aber den Vorteil, die Datenhaltungsstrukur
     * in den Nutzdaten der Einrichtung zu ignorieren.
     * @param  <T> Eigenschaftstyp
     * @param propertyName Name der Eigenschaft (nicht leer)
     * @param newValue Wert (für {@code null} wird der Eintrag entfernt: siehe auch {@link Map#remove(java.lang.Object)}
     * @param addMonitor {@code true} falls diese Eigenschaft einen modifiziert-Status nach
     * sich zieht, ansonsten {@code false}
     * @return bisheriger Eigenschaftswert, {@code null} wenn vorher oder neu {@code null}
     */
    public <T> T setProperty(String propertyName, T newValue, boolean addMonitor) {
        // Removing first and putting back only non-null values keeps null out of the map; setting
        // null therefore deletes the entry.
        T oldValue = (T) this.properties.remove(propertyName);
        Optional.ofNullable(newValue).ifPresent(value -> {
            this.properties.put(propertyName, value);
        });
        // No event is fired when old and new value are equal or both null.
        this.firePropertyChange(propertyName, oldValue, newValue);
        if (addMonitor) {
            addMonitor(propertyName);
        }
        return oldValue;
    }

    /**
     * Entfernt eine Eigenschaft.
     *
     * @param <T> Eigenschaftstyp
     * @param propertyName Name der Eigenschaft (nicht leer)
     * @return  bisheriger Eigenschaftswert, {@code null} wenn nie gesetzt wurde
     */
    public <T> T removeProperty(String propertyName) {
        return this.setProperty(propertyName, null);
    }

    /**
     * Entspricht {@link #getPropertyOrDefault(java.lang.String, java.lang.Object)} mit {@code defaultValue=null}
     * @param propertyName
     * @return Eigenschaftswert bei Existenz oder {@code null}
     */
    public <T> T getProperty(String propertyName) {
        return this.getPropertyOrDefault(propertyName, null);
    }
    
    /**
     * Liest den Eigenschaftswert diesen Objekts. Wenn es nicht gesetzt ist, wird der Default-Wert
     * übernommen.
     * @param <T>
     * @param propertyName zu lesender Eigenschaftsname (nicht leer)
     * @param defaultValue Wert, wenn das Objekt nicht gesetzt ist (darf {@code null} sein)
     * @return gelesener Wert der Eigenschaft oder Default, wenn nicht gesetzt
     */
    public <T> T getPropertyOrDefault(String propertyName, T defaultValue) {
        T property = (T) this.properties.get(propertyName);
        // Stored values are never null, so null here always means the property is absent.
        if (property == null) {
            property = defaultValue;
        }
        return property;
    }

    /**
     * Prüft, ob {@code name} nicht leer ist; {@code null} wird dabei als "unknown" behandelt.
     * <p>
     * @param name Name der Einrichtung.
     * <p>
     * @return {@code true}
     * <p>
     * @throws NullPointerException
     * @throws IllegalArgumentException
     */
    protected boolean checkName(String name) {
        // A null name is replaced by "unknown" just for this check, so null passes and only an
        // empty string throws IllegalArgumentException.
        name = Optional.ofNullable(name).orElse("unknown");
        if (name == null) {
            throw new NullPointerException(LangLocaleUtil.getText("AbstractNaming.ERROR_NAME_NULL"));
        } else if (name.length() == 0) {
            throw new IllegalArgumentException(LangLocaleUtil.getText("AbstractNaming.ERROR_NAME_EMPTY"));
        }
        return true;
    }

    /**
     * Gibt den Namen zurück.
     * <p>
     * @return Bezeichner des Objekts
     */
    @Override
    public String getName() {
        return this.getProperty(PROPERTY_CHANGE_NAME);
    }

    /**
     * Setzt den Bezeichner des Objekts. Die Methode ist vor allem für automatische Formulare und
     * Übertragungsobjekte gedacht.
     * <p>
     * @param name Bezeichner des Objekts
     */
    @Override
    public void setName(String name) {
        // checkName() either returns true or throws, so an empty name leaves the old name
        // unchanged, while null removes the name.
        if (checkName(name) == true) {
            this.setProperty(PROPERTY_CHANGE_NAME, name);
        }
    }

    /**
     * Gibt die Beschreibung der Einrichtung zurück.
     * <p>
     * @return Erläuterung, ein leerer Text wenn keine gesetzt ist.
     */
    @Override
    public String getDescription() {
        return this.getPropertyOrDefault(PROPERTY_CHANGE_DESCRIPTION, "");
    }

    /**
     * Setzt den Erlärungstext für das Objekt. Ist er leer, wird {@code null} geschrieben.
     * <p>
     * @param desc Erklärung (darf leer oder {@code null} sein)
     */
    @Override
    public void setDescription(String desc) {
        String value = desc;
        // Empty descriptions are stored as absent, so getDescription() returns "" and
        // getTooltipText() falls back to the name.
        if ("".equals(value)) {
            value = null;
        }
        this.setProperty(PROPERTY_CHANGE_DESCRIPTION, value);
    }

    /**
     * Gibt die ID des Objekts zurück.
     * <p>
     * @return ID des Objekts, 0 wenn keine gesetzt ist
     */
    @Override
    public long getId() {
        return this.getPropertyOrDefault(PROPERTY_CHANGE_ID, 0L);
    }

    /**
     * Setzt eine ID für die Einrichtung. Die Methode ist eigentlich nur für automatische Formulare
     * und Übertragungsstrukturen vorgesehen.
     * <p>
     * @param id Objektschlüsselfeld.
     */
    @Override
    public void setId(long id) {
        // 0 is stored like any other ID, so getId() cannot tell an explicit 0 from an unset ID.
        this.setProperty(PROPERTY_CHANGE_ID, id);
    }

    /**
     * Das Symbol des Objekts, um Texte auf den einzelnen Renderkomponenten zu unterstützen. Die Methode
     * gibt {@code null} zurück, wenn kein Symbol gesetzt ist.
     * <p>
     * @return Nutzsymbol des Objekts
     */
    @Override
    public Icon getIcon() {
        return this.getProperty(PROPERTY_CHANGE_ICON);
    }

    /**
     * Setzt das Symbol eines Objekts. Mit {@code null} wird das Symbol aus dem Objekt entfernt und
     * keines verwendet.
     * <p>
     * @param icon Symbol für Renderkomponenten.
     */
    @Override
    public void setIcon(Icon icon) {
        this.setProperty(PROPERTY_CHANGE_ICON, icon);
    }

    @Override
    public String getTooltipText() {
        // Reads the raw property instead of getDescription(), so an unset description yields the
        // name rather than "".
        String tip = this.getProperty(PROPERTY_CHANGE_DESCRIPTION);
        if (tip == null) {
            tip = this.getName();
        }
        return tip;
    }

    /**
     * Flagge eine Eigenschaft, deren Änderung dieses Objekt als modifiziert kennzeichnet.
     *
     * @param modifableProperty zu überwachende Eigenschaft
     */
    protected void addMonitor(String modifableProperty) {
        // Each call appends the name, duplicates included; removeMonitor() takes out only the
        // first occurrence.
        if (this.modifiableProperties == null) {
            this.modifiableProperties = new ArrayList<String>(2);
        }
        this.modifiableProperties.add(modifableProperty);
    }

    /**
     * Entferne eine Eigenschaft von der Überwachung.
     * @param modifiableProperty nicht mehr zu überwachende Eigenschaft
     */
    protected void removeMonitor(String modifiableProperty) {
        if (this.modifiableProperties != null) {
            this.modifiableProperties.remove(modifiableProperty);
        }
    }

    /**
     * Starte die Überwachung. Das bedeutet, dass bei einer Änderung einer überwachten Eigenschaft
     * der Status modifiziert gesetzt wird, den Listener über {@link #isModified()} abfragen können.
     */
    protected void startMonitor() {
        // The object listens to its own events; if no listener existed before, this creates the
        // PropertyChangeSupport.
        this.addPropertyChangeListener(this);
    }

    /**
     * Stopp die Überwachung.
     */
    protected void stopMonitor() {
        this.removePropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        // Only events with this object as source count; events fired through the overload with
        // another source never set the modified flag.
        if (evt.getSource() == this) {
            if (this.modifiableProperties != null) {
                if (this.modifiableProperties.contains(propName)) {
                    // This fires an event for PROPERTY_MODIFIED, which does not recurse as long as
                    // that name is not monitored itself.
                    this.setModified(true);
                }
            }
        }
    }

    @Override
    public boolean isModified() {
        // Unset means not modified.
        return this.getPropertyOrDefault(PROPERTY_MODIFIED, false);
    }

    @Override
    public void setModified(boolean modified) {
        // false is stored as a value rather than removed, so the flag stays part of the properties
        // and of hashCode().
        this.setProperty(PROPERTY_MODIFIED, modified);
    }

    /**
     * Erlaubt oder verbietet das Feuern von Ereignissen.
     * @param fire {@code true} heisst, dass Ereignisse auch weitergeleitet werden
     * @return bisherige Einstellung
     */
    public boolean firePropertyChanges(boolean fire) {
        // The previous setting is returned, allowing it to be restored after a batch of silent
        // changes.
        boolean bRet = firePropertyChanges;
        firePropertyChanges = fire;
        return bRet;
    }

    /**
     * {@code true} wenn Ereignissen gefeuert werden
     * @return 
     */
    public boolean isFirePropertyChanges() {
        return firePropertyChanges;
    }

    protected PropertyChangeSupport getChangeSupport() {
        return propertyChangeSupport;
    }

    /**
     * Report a bound property update if notification is enabled and if the
     * old and new values are not equal and not both
     * <code>null</code>.
     *
     * @param propertyName The programmatic name of the property that was changed.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    protected void firePropertyChange(String propertyName,
                                             Object oldValue, Object newValue) {
        if (!isFirePropertyChanges()) {
          return;
        }
        // Without a PropertyChangeSupport no listener was ever added, so there is nothing to
        // notify.
        if (propertyChangeSupport == null ||
            (oldValue != null && newValue != null && oldValue.equals(newValue))
            || oldValue == null && newValue == null ) {
            return;
        }
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Report a bound property update if notification is enabled and if the
     * old and new values are not equal and not both
     * <code>null</code>.
     *
     * @param source The object on which the Event initially occurred.
     * @param propertyName The programmatic name of the property that was changed.
     * @param oldValue The old value of the property.
     * @param newValue The new value of the property.
     */
    protected void firePropertyChange(Object source, String propertyName,
                                             Object oldValue, Object newValue) {
        if (!isFirePropertyChanges()) return;
        if (propertyChangeSupport == null ||
            (oldValue != null && newValue != null && oldValue.equals(newValue))
            || oldValue == null && newValue == null ) {
            return;
        }
        // The event carries the given source instead of this object, so propertyChange() ignores
        // it for the modified flag.
        propertyChangeSupport.firePropertyChange(
            new PropertyChangeEvent(source, propertyName, oldValue, newValue));
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // The support is created with the first listener, with this object as event source.
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void addPropertyChangeListener(String propertyName,
                                          PropertyChangeListener listener) {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        // Without support no listener was ever added, so removal does nothing.
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

    @Override
    public void removePropertyChangeListener(String propertyName,
                                             PropertyChangeListener listener) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
        }
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        PropertyChangeListener[] listeners;
        if (propertyChangeSupport == null) {
          // Before any listener was added an empty array is returned, never null.
          listeners = new PropertyChangeListener[0];
        } else {
          listeners = propertyChangeSupport.getPropertyChangeListeners();
        }
        return listeners;
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners(
                                                                            String propertyName) {
        PropertyChangeListener[] listeners;
        if (propertyChangeSupport == null) {
          listeners = new PropertyChangeListener[0];
        } else {
          listeners = propertyChangeSupport.getPropertyChangeListeners(propertyName);
        }
        return listeners;
    }
}
