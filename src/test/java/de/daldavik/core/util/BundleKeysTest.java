/*
 * Loads every Java source below the main package, finds which properties bundles each kind of
 * caller reads, and checks each literal key and each UUID literal against those bundles. Bundle
 * bases come from three places: the path each *ResourceUtil class builds with getPackagePath, the
 * fixed HOLDERS table, and register calls for the lang files. The first pass collects the bases
 * and the second checks the keys, so a call may name a util class defined in any file. All misses
 * are gathered in sorted order and reported in one failure.
 */
package de.daldavik.core.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Scans the sources for the keys each bundle caller asks for and checks that the German base
 * bundle and the English bundle both hold them.
 */
class BundleKeysTest {

    /**
     * Resolved against the working directory, so the test must run from the project root.
     */
    private static final Path SRC = Paths.get("src/main/java/de/daldavik");

    /** Classes that open a bundle themselves and read it as RESOURCE (path prefix, bundle). */
    private static final String[][] HOLDERS = {
        {"cafm/ui/subjecttree/SubjectTreeWaitNode", "cafm/ui/subjecttree/res"},
        {"cafm/geom/oda/opengGL/profile/OdaGLProfileUtil", "cafm/geom/oda/opengGL/profile/glprofile"},
        {"cafm/geom/j2d/view/tools/", "cafm/geom/j2d/view/tools/tools"},
        {"cafm/geom/j2d/ctrl/action/", "cafm/geom/j2d/ctrl/action/action"},
        {"core/util/SwingUtil", "core/util/res/SwingUtil"},
        {"core/net/SimpleAuthenticator", "core/net/SimpleAuthenticator"},
        {"core/ui/HelpWindow", "core/ui/res/helpwindow"},
        {"core/ui/HelpHandler", "core/ui/res/helphandler"},
        {"core/ui/ribbon/RibbonStatusbar", "core/ui/ribbon/statusbar"},
        {"core/ui/pane/ribbon/RibbonStatusbar", "core/ui/pane/ribbon/statusbar"},
        {"core/ui/pane/BePatient", "core/ui/pane/patient"},
        {"core/app/exit/Exit", "core/app/exit/Exit"},
        {"core/app/License", "core/app/res/license"},
        {"core/app/license/Modules", "core/app/res/license"},
        {"core/print/PrintPreview", "core/print/res"},
        {"lang/ctrl/btn/LangColorButton", "lang/ctrl/btn/button"},
    };

    /**
     * Matches lowercase hexadecimal only, so a UUID literal written in uppercase is not checked.
     */
    private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    /**
     * Captures the name after the slash, e.g. getPackagePath(Foo.class.getName()) + "/res" gives
     * "res".
     */
    private static final Pattern UTIL_BASE = Pattern.compile(
            "getPackagePath\\(\\s*\\w+\\.class\\.getName\\(\\)\\s*\\)\\s*\\+\\s*\"/(\\w+)\"");
    /**
     * Group 1 is the util class name and group 2 the key, so the key can be checked against that
     * util's bundle alone.
     */
    private static final Pattern UTIL_CALL = Pattern.compile("(\\w+ResourceUtil)\\s*\\.\\s*getString\\(\\s*\"([^\"]+)\"");
    /**
     * The lookbehind skips calls qualified by an object or class, and names that merely end in
     * getString, so only plain getString calls inside a util class count.
     */
    private static final Pattern OWN_CALL = Pattern.compile("(?<![\\w.])getString\\(\\s*\"([^\"]+)\"");
    /**
     * Tells whether a file reads through RESOURCE or getResourceBundle() at all; HOLDER_CALL below
     * adds the literal key to capture it.
     */
    private static final Pattern HOLDER_USE = Pattern.compile("(?:RESOURCE|getResourceBundle\\(\\))\\s*\\.\\s*getString\\(");
    private static final Pattern HOLDER_CALL = Pattern.compile(HOLDER_USE.pattern() + "\\s*\"([^\"]+)\"");
    /**
     * In lang files, getText and getString count only when called on LangLocaleUtil or on a
     * getInstance() result.
     */
    private static final Pattern LANG_CALL = Pattern.compile("(?:LangLocaleUtil|getInstance\\(\\))\\s*\\.\\s*(?:getText|getString)\\(\\s*\"([^\"]+)\"");
    private static final Pattern LANG_OWN_CALL = Pattern.compile("(?<![\\w.])(?:getText|getString)\\(\\s*\"([^\"]+)\"");
    /**
     * Captures the path below de/daldavik/, e.g. register("de/daldavik/lang/a/b") yields lang/a/b.
     */
    private static final Pattern LANG_REGISTER = Pattern.compile("register(?:LocaleFile)?\\s*\\(\\s*\"de/daldavik/([^\"]+)\"");
    /**
     * Only quoted UUIDs are taken, so a UUID inside a longer string is not matched.
     */
    private static final Pattern UUID_LITERAL = Pattern.compile("\"(" + UUID + ")\"");

    /**
     * Caches, for each base, its base and _en Properties, loaded on first use by bundle.
     */
    private final Map<String, Properties[]> bundles = new HashMap<>();

    @Test
    void everyKeyTheCodeAsksForIsInTheGermanAndTheEnglishBundle() throws IOException {
        Map<String, String> sources = new HashMap<>();
        try (Stream<Path> files = Files.walk(SRC)) {
            // The paths are collected first so that the walk stream is fully read inside the try
            // block.
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                // Keys use forward slashes, so the prefix checks against HOLDERS also work with
                // Windows separators.
                sources.put(SRC.relativize(file).toString().replace('\\', '/'), new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
        // each *ResourceUtil opens "<its package>/<name>"
        Map<String, String> utilBases = new HashMap<>();
        // Seeded with the button bundle, so keys in lang files may also be found there beside any
        // bundle a register or registerLocaleFile call names.
        Set<String> langBases = new HashSet<>(Set.of("lang/ctrl/btn/button"));
        sources.forEach((file, src) -> {
            Matcher m = UTIL_BASE.matcher(src);
            if (file.endsWith("ResourceUtil.java") && m.find()) {
                // Example: core/x/FooResourceUtil.java with "/res" maps FooResourceUtil to
                // core/x/res.
                utilBases.put(name(file), file.substring(0, file.lastIndexOf('/') + 1) + m.group(1));
            }
            for (m = LANG_REGISTER.matcher(src); m.find();) {
                langBases.add(m.group(1));
            }
        });

        Set<String> missing = new TreeSet<>();
        sources.forEach((file, src) -> {
            // Collects every bundle this file reads, so the UUID literals at the end can be
            // checked against all of them.
            Set<String> used = new HashSet<>();
            for (Matcher m = UTIL_CALL.matcher(src); m.find();) {
                check(missing, file, m.group(2), Set.of(utilBases.get(m.group(1))));
            }
            // Any reference to a known util class marks its bundle as read, even where no literal
            // key follows.
            for (Matcher m = Pattern.compile("(\\w+ResourceUtil)\\s*\\.").matcher(src); m.find();) {
                if (utilBases.containsKey(m.group(1))) {
                    used.add(utilBases.get(m.group(1)));
                }
            }
            // Inside a util class, plain getString calls read that class's own bundle.
            if (utilBases.containsKey(name(file))) {
                String base = utilBases.get(name(file));
                used.add(base);
                for (Matcher m = OWN_CALL.matcher(src); m.find();) {
                    check(missing, file, m.group(1), Set.of(base));
                }
            }
            for (String[] holder : HOLDERS) {
                // The prefix match lets entries ending in "/" cover a whole package, and the file
                // counts only if it really reads through RESOURCE or getResourceBundle().
                if (file.startsWith(holder[0]) && HOLDER_USE.matcher(src).find()) {
                    used.add(holder[1]);
                    for (Matcher m = HOLDER_CALL.matcher(src); m.find();) {
                        check(missing, file, m.group(1), Set.of(holder[1]));
                    }
                }
            }
            // Each lang file is checked against all lang bundles, and LangLocaleUtil calls its own
            // methods without a qualifier, hence the other pattern.
            if (file.startsWith("lang/")) {
                used.addAll(langBases);
                Pattern p = file.endsWith("/LangLocaleUtil.java") ? LANG_OWN_CALL : LANG_CALL;
                for (Matcher m = p.matcher(src); m.find();) {
                    check(missing, file, m.group(1), langBases);
                }
            }
            // key constants and enum arguments: every UUID literal is a key of a bundle the file reads
            for (Matcher m = UUID_LITERAL.matcher(src); m.find();) {
                // With an empty used set nothing can match, so any UUID literal in a file that
                // reads no bundle is reported as missing.
                check(missing, file, m.group(1), used);
            }
        });
        assertTrue(missing.isEmpty(), "keys missing in the bundles:\n" + String.join("\n", missing));
    }

    /**
     * Strips the folder and the ".java" ending, e.g. core/util/Foo.java gives Foo.
     */
    private static String name(String file) {
        return file.substring(file.lastIndexOf('/') + 1, file.length() - ".java".length());
    }

    /** The key must stand in the base file and in the _en file of one of the bundles. */
    private void check(Set<String> missing, String file, String key, Set<String> bases) {
        // A bundle file that is absent loads as empty Properties, so its keys count as missing
        // rather than failing the load.
        boolean found = bases.stream().map(this::bundle)
                .anyMatch(b -> b[0].containsKey(key) && b[1].containsKey(key));
        if (!found) {
            // One entry per file, key and candidate bases; the TreeSet sorts the entries and drops
            // duplicates.
            missing.add(file + ": " + key + " -> " + bases);
        }
    }

    private Properties[] bundle(String base) {
        return bundles.computeIfAbsent(base, b -> new Properties[] {load(b + ".properties"), load(b + "_en.properties")});
    }

    private static Properties load(String name) {
        Properties properties = new Properties();
        // Read from the classpath below de/daldavik/; a null stream leaves the properties empty.
        try (InputStream in = BundleKeysTest.class.getClassLoader().getResourceAsStream("de/daldavik/" + name)) {
            if (in != null) {
                // Read as UTF-8 through a Reader, since Properties.load on an InputStream would
                // decode ISO-8859-1.
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException ex) {
            throw new IllegalStateException(name, ex);
        }
        return properties;
    }
}
