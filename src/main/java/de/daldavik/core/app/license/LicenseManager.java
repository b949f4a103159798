/*
 * Keeps one process-wide record of licensed modules, checking seats out of and back into license
 * sources through the licensing library. checkOut builds one License per module, with a
 * HeartbeatWorker that reports back to this listener, takes one seat, stores the License and marks
 * the module as existing, then notifies registered LicenseListeners; checkIn returns the seat and
 * notifies. featureExists asks each source for a matching feature version and caches the answer.
 * Checkout failures become a LicenseException whose message depends on the error's major code, and
 * a shutdown hook checks in every seat still held.
 */
package de.daldavik.core.app.license;

import com.macrovision.flexlm.Feature;
import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.FlexlmConstants;
import com.macrovision.flexlm.FlexlmException;
import com.macrovision.flexlm.FlexlmListException;
import com.macrovision.flexlm.HeartbeatEvent;
import com.macrovision.flexlm.HeartbeatListener;
import com.macrovision.flexlm.License;
import com.macrovision.flexlm.LicenseSource;
import com.macrovision.flexlm.Userdata;
import com.macrovision.flexlm.Userlist;
import com.macrovision.flexlm.VendorInfo;

import de.daldavik.core.app.res.LicenseResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Registered as the heartbeat listener of every License it creates, so a lost connection comes
 * back through reconnectFailed.
 */
public class LicenseManager implements FlexlmConstants, HeartbeatListener {

    /**
     * Created lazily by getInstance; the private constructor leaves no other way to build one.
     */
    private static LicenseManager licenseHandler = null;
    /**
     * Static and built once by getVendorInfo, then shared by every LicenseSource and License this
     * class creates.
     */
    private static VendorInfo vendorInfo;
    /**
     * One License per module, kept after check-in so a later checkOut reuses it; a count above
     * zero means a seat is held.
     */
    private final Map<Modules, License> licenses = new HashMap<>();
    /**
     * Per-module cache for featureExists; checkOut also sets an entry to true after a successful
     * checkout, and a cached false is never rechecked by featureExists.
     */
    private final Map<Modules, Boolean> existings = new HashMap<>();

    /**
     * Empty until the first listener is added, so events before that reach nobody.
     */
    private Optional<Collection<LicenseListener>> licenseListeners = Optional.empty();
    /**
     * Static lock that serializes checkOut; no other method takes it.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Double-checked creation under the License class monitor, so the instance and its shutdown
     * hook are set up only once.
     */
    public static LicenseManager getInstance() {
        if (Objects.isNull(licenseHandler)) {
            synchronized (License.class) {
                if (Objects.isNull(licenseHandler)) {
                    licenseHandler = new LicenseManager();
                    /* Ressourcen freigeben, wird z.B. beim Beenden der Anwendung ausgeführt */
                    Runtime.getRuntime().addShutdownHook(new Thread() {

                        @Override
                        public void run() {
                            if (Objects.nonNull(licenseHandler)) {
                                // At JVM exit, returns every seat still held.
                                licenseHandler.freeLicenses();
                            }
                        }

                    });
                }
            }
        }
        return licenseHandler;
    }

    private LicenseManager() {
    }

    /**
     * Adds the listener only if no equal one is registered, so adding it twice gives one
     * notification per event.
     */
    public void addLicenseListener(LicenseListener l) {
        if (!licenseListeners.isPresent()) {
            licenseListeners = Optional.of(new ArrayList<>(2));
        }
        licenseListeners.ifPresent(ll -> {
            if (!ll.contains(l)) {
                ll.add(l);
            }
        });
    }

    public void removeLicenseListenser(LicenseListener l) {
        licenseListeners.ifPresent(ll -> ll.remove(l));
    }

    /**
     * Runs each module's notifications under that module's enum constant as a monitor; if the list
     * changes during the loop, the exception is dropped and the rest of the listeners miss this
     * event.
     */
    private void fireLicenseCheckedOut(Modules module) {
        synchronized (module) {
            licenseListeners.ifPresent(ll -> {
                try {
                    licenseListeners.get().stream().forEach(l -> l.licenseCheckedOut(module));
                } catch (ConcurrentModificationException e) {
                }
            });
        }
    }

    /**
     * Same pattern as fireLicenseCheckedOut, but calls licenseCheckedIn.
     */
    private void fireLicenseCheckedIn(Modules module) {
        synchronized (module) {
            licenseListeners.ifPresent(ll -> {
                try {
                    licenseListeners.get().stream().forEach(l -> l.licenseCheckedIn(module));
                } catch (ConcurrentModificationException e) {
                }
            });
        }
    }

    /**
     * Checks in only licenses holding a seat; each failure is logged and the loop moves on, and no
     * check-in events are sent.
     */
    private void freeLicenses() {
        licenses.values().stream()
                .filter(l -> l.getCount() > 0)
                .forEach(l -> {
                    try {
                        l.checkin();
                    } catch (FlexlmException ex) {
                        Logger.getLogger(LicenseManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                });
    }

    public boolean featureExists(Modules module) {
        // If the environment variable is unset, null is passed and the answer is false.
        return featureExists(module, System.getenv("IFCAD_LICENSE_FILE"));
    }

    /**
     * Prüft ob die Lizenz existiert
     */
    public boolean featureExists(Modules module, String licenseSourceNames) {
        // A cached answer, true or false, is returned without asking any source.
        Boolean exists = existings.get(module);
        if (Objects.isNull(exists)) {
            exists = false;
            if (Objects.nonNull(licenseSourceNames)) {
                // Sources here are separated by ';', unlike the '&' form that checkOut builds.
                StringTokenizer st = new StringTokenizer(licenseSourceNames, ";");
                while (st.hasMoreTokens()) {
                    String server = st.nextToken();
                    try {
                        LicenseSource licenseSource = LicenseSource.createLicenseSource(server, getVendorInfo(), null);
                        String[] featureList = licenseSource.getFeatureList();
                        if (Objects.nonNull(featureList)) {
                            // Matches the exact feature name, which is the full or view-only name
                            // depending on the module's license type.
                            Optional<String> optfeatureName = Arrays.stream(featureList).
                                    filter(f -> f.equals(module.getName())).
                                    findFirst();
                            if (optfeatureName.isPresent()) {
                                Feature[] details = licenseSource.getFeatureDetails(module.getName());
                                if (Objects.nonNull(details)) {
                                    /* enthuellt eine oder mehr Infos für das Modul */
                                    double modVersion = Double.valueOf(module.getVersion());
                                    /* prüfe ob eine Version größer gleich der erfragten Version vorhanden ist */
                                    for (Feature feature : details) {
                                        double feaVersion = Double.valueOf(feature.getVersion());
                                        // The assignment stores each comparison in exists and
                                        // stops at the first match, e.g. requested 7.5 with
                                        // features 7.0 and 8.0 gives false, then true, then break.
                                        if (exists = feaVersion >= modVersion) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Stops at the first source that has the feature, so later sources are not
                        // contacted.
                        if (exists) {
                            break;
                        }
                    } catch (FlexlmException ex) {
                        // A failing source is logged together with its name, and the next source
                        // is tried.
                        Logger.getLogger(LicenseManager.class.getName()).
                                log(Level.WARNING, "{0}: {1}", new Object[]{ex.toString(), server});
                    }
                }
            }
            // Stored even when false.
            existings.put(module, exists);
        }
        return exists;
    }

    public void checkOut(Modules module) throws LicenseException {
        // Defaults: sources from the environment variable, no user name, a check that always
        // passes and an empty message.
        this.checkOut(module, System.getenv("IFCAD_LICENSE_FILE"), null, anObject -> true, "");
    }

    public void checkOut(Modules module, Predicate<Object> additionalCheck, String message) throws LicenseException {
        this.checkOut(module, System.getenv("IFCAD_LICENSE_FILE"), null, additionalCheck, message);
    }

    /**
     * Prüft ein Lizenz für ein Modul.
     *
     * @param message ist die Nachricht die bei additionalCheck geworfen wird,
     * falls dort verwendet
     * @throws LicenseException sollte das Modul nicht geprüft
     * werden können
     */
    public void checkOut(Modules module, String licenseSourceNames, String userName, Predicate<Object> additionalCheck, String message) throws LicenseException {
        // If a seat is already held, returns at once without taking the lock or firing an event.
        if (!isCheckedOut(module)) {
            License license = null;
            try {
                // Locked inside try so the finally block always unlocks, including when a
                // LicenseException is thrown.
                LOCK.lock();
                license = licenses.get(module);
                if (Objects.isNull(license)) {
                    /* die Lizenz wurde noch nie geprüft */
                    if (Objects.nonNull(userName)) {
                        /* Benutzernameninfo aus den Lizenzserver-DB wird durch diesen Namen überschrieben */
                        System.setProperty("user.name", userName);
                    }
                    if (Objects.nonNull(licenseSourceNames)) {
                        // Converts the ';' list into the '&' form, e.g. "a;b" becomes "a&b"; the
                        // error path later splits this same string on '&'.
                        licenseSourceNames = licenseSourceNames.replaceAll(";", "&");
                    }
                    FeatureSpecifier featureSpecifier = new FeatureSpecifier(module.getName(), module.getVersion());
                    /* Das startet einen Thread der ständig prüft ob die Lizenz noch da ist (Heartbeat) */
                    HeartbeatWorker heartbeatWorker = new HeartbeatWorker(this);
                    license = new License(featureSpecifier, licenseSourceNames, getVendorInfo(), heartbeatWorker);
                    // The predicate receives the message string; if it fails, a LicenseException
                    // with major code 0 is thrown and the new License is never stored.
                    if (additionalCheck.test(message)) {
                        // Requests one seat.
                        license.checkout(1);
                    } else {
                        throw new LicenseException(module, 0, message);
                    }

                } else if (license.getCount() == 0) {
                    /* erneut die Lizenz prüfen, wenn vorher eingecheckt wurde */
                    if (additionalCheck.test(message)) {
                        license.checkout(1);
                    } else {
                        throw new LicenseException(module, 0, message);
                    }
                }
                // Recording and notifying while still holding the lock makes the next isCheckedOut
                // call see the seat.
                licenses.put(module, license);
                existings.put(module, true);
                fireLicenseCheckedOut(module);
            } catch (FlexlmException ex) {
                // Keeps a License that was built but failed, so the next call goes to the
                // count-zero branch instead of building another.
                if (Objects.nonNull(license)) {
                    licenses.put(module, license);
                }
                // Throws a LicenseException in every case except an exception list that is empty.
                handleException(ex, module, licenseSourceNames);
                // Reached only with an empty exception list; checkOut then returns normally
                // without a seat.
                Logger.getLogger(LicenseManager.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                LOCK.unlock();
            }
        }
    }

    /**
     * Runs without the lock; a module with no License or no held seat is ignored.
     */
    public void checkIn(Modules module) {
        try {
            boolean fire = false;
            final License license = licenses.get(module);
            // fire records whether a seat was held before check-in, so an event is sent only for a
            // real release; if checkin throws, no event is sent.
            if (Objects.nonNull(license) && (fire = (license.getCount() > 0))) {
                license.checkin();
            }
            if (fire) {
                fireLicenseCheckedIn(module);
            }
        } catch (FlexlmException ex) {
            Logger.getLogger(LicenseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public boolean isCheckedOut(Modules module) {
        boolean checkedOut = false;
        License license = licenses.get(module);
        if (Objects.nonNull(license)) {
            // A License left at count zero after check-in reads as not checked out.
            checkedOut = license.getCount() > 0;
        }
        return checkedOut;
    }

    /**
     * Information über alle registrierten Nutzer für das Modul
     */
    public Userdata[] getUserdata(Modules module) {
        // Returns null when the module has never been checked out; otherwise the License's own
        // source is queried.
        Userdata[] userdata = null;
        License license = licenses.get(module);
        if (Objects.nonNull(license)) {
            userdata = getUserdata(module, license.getLicenseSource());
        }
        return userdata;
    }

    /**
     * Builds an IfcadInfo only on the first call.
     */
    private VendorInfo getVendorInfo() throws FlexlmException {
        /* Vendorinfo sind für alle gleich und werden deshalb nur einmal aufgebaut und dann
         * wieder verwendet */
        if (Objects.isNull(vendorInfo)) {
            vendorInfo = new IfcadInfo();
        }
        return vendorInfo;
    }

    /**
     * For a list, only its first entry is handled; an empty list returns without throwing.
     */
    private void handleException(FlexlmException ex, Modules module, String licenseSourceNames) throws LicenseException {
        if (ex instanceof FlexlmListException) {
            FlexlmException[] exceptions = ((FlexlmListException) ex).getExceptionList();
            for (FlexlmException first : exceptions) {
                /* enthält die Exception-Liste erstmal nur die Exception über die erste Lizenzquelle - im Moment interessiert
                     nicht wo es geklappt hat (Problem workstation-basierter Lizenzen), sondern nur ob die Lizenz geprüft werden kann */
                handleFirstSourceException(first, module, licenseSourceNames);
                break;
            }
        } else {
            handleFirstSourceException(ex, module, licenseSourceNames);
        }
    }

    private void handleFirstSourceException(FlexlmException ex, Modules module, String licenseSourceNames) throws LicenseException {
        // Starts with the module's localized message, which depends on its license type.
        StringBuilder msgBuilder = new StringBuilder(module.getMessage());
        switch (ex.getMajor()) {
            // These two major codes share one resource text, formatted with the feature name.
            case -18:
            case -5:
                msgBuilder.append("\n").append(String.format(LicenseResourceUtil.getString("113eb045-9382-489f-a389-2c31d864ff15"),
                        module.getName()));
                break;
            // For this major code, lists the users reported by each source after a header text.
            case -4:
                msgBuilder.append("\n").append(LicenseResourceUtil.getString("d2f9e8d8-7192-442f-8971-356c299d7834"));
                // Expects the '&'-separated form built in checkOut.
                Map<String, Userdata[]> userDataMap = getUserdata(module, licenseSourceNames);
                if (userDataMap.isEmpty()) {
                    // When no source could be queried, the literal "[]" is appended.
                    msgBuilder.append("[]");
                } else {
                    // A one-element array so the lambda can update the counter; it is shared
                    // across all sources in the map.
                    int[] count = new int[]{0};
                    Set<String> licenseServerNames = userDataMap.keySet();
                    // The LinkedHashMap keeps token order, so sources appear in the order they
                    // were given.
                    licenseServerNames.stream().forEachOrdered(name -> {
                        Userdata[] userData = userDataMap.get(name);
                        while (count[0] < userData.length) {
                            msgBuilder.append("\n").
                            append(String.format(LicenseResourceUtil.getString("4e4b717a-37e7-45da-b607-d4794b778a8f"),
                                    userData[count[0]].getUsername(), userData[count[0]].getHostname(),
                                    name));
                            count[0]++;
                        }
                        msgBuilder.append("\n");
                        // Chooses between two resource texts by the counter, e.g. 3 picks the
                        // first and 1 picks the second.
                        if (count[0] > 2) {
                            msgBuilder.
                                    append(String.format(LicenseResourceUtil.getString("a5ec4bb7-3839-43f6-aa92-3cfd3c24aae8"),
                                            count[0]));
                        } else {
                            msgBuilder.append(String.format(LicenseResourceUtil.getString("c97ec032-db60-40ce-a172-47c35283db5c"),
                                    count[0]));
                        }
                    });
                }
                break;
            default:
                // Any other major code appends the library's own message.
                msgBuilder.append("\n").append(ex.getMessage());
        }
        // Always throws, carrying the major code.
        throw new LicenseException(module, ex.getMajor(), msgBuilder.toString());
    }

    /**
     * Erhält Informationen über alle bekannten User die die Lizenz nutze
     *
     * @param licenseSourceNames mit "&" getrennte Lizenzquellen
     */
    private Map<String, Userdata[]> getUserdata(Modules module, String licenseSourceNames) {
        // Keyed by the name the LicenseSource reports; sources that fail are logged and left out,
        // and null input gives an empty map.
        Map<String, Userdata[]> userDataMap = new LinkedHashMap<>();
        if (Objects.nonNull(licenseSourceNames)) {
            StringTokenizer st = new StringTokenizer(licenseSourceNames, "&");
            while (st.hasMoreTokens()) {
                String server = st.nextToken();
                try {
                    LicenseSource licenseSource = LicenseSource.createLicenseSource(server, getVendorInfo(), null);
                    if (Objects.nonNull(licenseSource)) {
                        Userlist userlist = licenseSource.getUserlist(getVendorInfo().getVendorName(), module.getName());
                        userDataMap.put(licenseSource.getName(), userlist.getUserdata());
                    }
                } catch (FlexlmException ex) {
                    Logger.getLogger(LicenseManager.class.getName()).log(Level.WARNING, "{0}: {1}", new Object[]{ex.toString(), server});
                }
            }
        }
        return userDataMap;
    }

    /**
     * Returns null for a null source or when the query fails.
     */
    private Userdata[] getUserdata(Modules module, LicenseSource licenseSource) {
        Userdata[] userData = null;
        try {
            if (Objects.nonNull(licenseSource)) {
                Userlist userlist = licenseSource.getUserlist(getVendorInfo().getVendorName(), module.getName());
                userData = userlist.getUserdata();
            }
        } catch (FlexlmException ex) {
            Logger.getLogger(LicenseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return userData;
    }


// <editor-fold defaultstate="collapsed" desc="Implementierung von HearbeatListener">
    @Override
    public void reconnectAttempted(HeartbeatEvent he) {
    }

    /**
     * Reconnect attempts and successes need no action; only a failed reconnect changes state.
     */
    @Override
    public void reconnectSucceeded(HeartbeatEvent he) {

    }

    /**
     * Wird ausgelöst wenn der Lizenz-Check ausgeloggt wurde
     */
    @Override
    public void reconnectFailed(HeartbeatEvent he) {
        // Finds the held module whose License equals the event's and checks it in, which also
        // fires licenseCheckedIn; it stops after the first match.
        License license = he.getLicense();
        for (Modules module : licenses.keySet()) {
            License lic = licenses.get(module);
            if (lic.getCount() > 0) {
                if (lic.equals(license)) {
                    this.checkIn(module);
                    break;
                }
            }
        }
    }
// </editor-fold>

    /**
     * Zum Testen
     */
    public static void main(String args[]) {
        Modules module = Modules.INFOCABLE;
        // The version is set on the shared enum constant, so it applies to every later use of
        // INFOCABLE in the process.
        module.setVersion("7.5");
        final LicenseManager lh = LicenseManager.getInstance();
        try {
            lh.checkOut(module);
        } catch (LicenseException ex) {
            Logger.getLogger(LicenseManager.class.getName()).log(Level.SEVERE, null, ex);
        }// Das ist hier zum testen nur damit das Programm nicht sofort terminiert
        try {
            System.in.read();
        } catch (IOException e) {
        }
        lh.checkIn(Modules.OPERATOR);
    }

}
