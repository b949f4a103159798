/*
 * Collects the names of class files that belong to one package by scanning two sources: the jar
 * URIs reported by FileUtil.getLoadedJars and the class-path entries of the loader that loaded
 * this class. Jar entries are matched against a regular expression built from the package path.
 * Directory roots are searched by listing the package folder beneath them. Every lookup failure is
 * logged at SEVERE and skipped, so the result holds whatever was found. Results from both sources
 * are appended to one list, and duplicates are not removed.
 */
package de.daldavik.core.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class offers a good functionality to find all classes contained by a given package.
 */
public class PackageAnalyzer {

  /**
   * Find all classes of the given package.
   * 
   * @param packageName Name of the package whose classes are wanted.
   * 
   * @return A list with all classes of the given package.
   */
  public static List<String> findAllClassesContainedBy(Package packageName) {
    final List<String> classes = new ArrayList<>(2);
    // The package name becomes a path such as de/daldavik/core/util, followed by one file name
    // made of word characters, underscores or dollar signs. String.matches must match the whole
    // entry name, so entries in subpackages are excluded: their extra slash is not in that
    // character class.
    final String packagePattern = packageName.getName().replace('.', '/') + "/[_$\\w]*.class";
    // An empty Optional skips this source entirely.
    Optional<Set<URI>> loadedJars = FileUtil.getLoadedJars();
    loadedJars.ifPresent(s -> s
        .forEach(uri -> {
          try {
            URL jarUrl = uri.toURL();
            // Only URIs whose file part ends in .jar are scanned; any other URI in this set is
            // ignored.
            if (jarUrl.getFile().endsWith(".jar")) {
              classes.addAll(findAllClassesInJarContainedBy(packagePattern, jarUrl));
            }
          } catch (MalformedURLException e) {
            Logger.getLogger(PackageAnalyzer.class.getName()).log(Level.SEVERE, null, e);
          }
        })
    );

    // Entries ending in .jar are scanned like the loaded jars, and every other entry is treated as
    // a directory root, so a jar found in both sources contributes its names twice.
    for (URL url : getClasspathURLs()) {
      if (url.getFile().endsWith(".jar")) {
        classes.addAll(findAllClassesInJarContainedBy(packagePattern, url));
      } else {
        classes.addAll(findAllClassesInDirectoryContainedBy(packageName, url));
      }
    }

    return classes;
  }

  /**
   * Returns only the bare file names ending in .class inside the package folder, such as
   * Stopwatch.class, not package paths. A missing root or folder gives an empty list, and a URL
   * that is not a valid URI is logged and also gives an empty list.
   */
  private static Collection<? extends String> findAllClassesInDirectoryContainedBy(Package packageName, URL url) {
    final List<String> classes = new ArrayList<>(2);
    try {
      final File file = new File(url.toURI());
      if (!file.exists()) {
        return classes;
      }

      final String packagePattern = packageName
          .getName()
          .replace('.', '/');
      final File packageFolder = new File(file, packagePattern);
      if (!packageFolder.exists()) {
        return classes;
      }

      // only .class files found
      return Arrays.asList(packageFolder.list((dir, name)
          -> (name.endsWith(".class"))));
    } catch (URISyntaxException e) {
      Logger.getLogger(PackageAnalyzer.class.getName()).log(Level.SEVERE, null, e);
    }

    return classes;
  }

  /**
   * Adds the full entry name of each matching entry, such as
   * de/daldavik/core/util/Stopwatch.class. A missing file gives an empty list. An unreadable jar
   * or an invalid URI is logged, and the entries collected before the failure are returned.
   */
  private static Collection<? extends String> findAllClassesInJarContainedBy(String packagePattern, URL url) {
    final List<String> classes = new ArrayList<>(2);

    try {
      final File file = new File(url.toURI());
      if (!file.exists()) {
        return classes;
      }

      // try-with-resources closes the jar even when reading its entries fails.
      try (JarFile jarFile = new JarFile(file)) {
        final Enumeration<JarEntry> jarEntries = jarFile.entries();
        while (jarEntries.hasMoreElements()) {
          final JarEntry jarEntry = jarEntries.nextElement();
          if (jarEntry.getName().matches(packagePattern)) {
            classes.add(jarEntry.getName());
          }
        }
      }
    } catch (IOException | URISyntaxException e) {
      Logger.getLogger(PackageAnalyzer.class.getName()).log(Level.SEVERE, null, e);
    }
    return classes;
  }

  private static URL[] getClasspathURLs() {
    ClassLoader classLoader = PackageAnalyzer.class.getClassLoader();
    if (classLoader instanceof URLClassLoader) {
      return ((URLClassLoader) classLoader).getURLs();
    } else {
      // This branch is used when the loader is not a URLClassLoader, as with the application
      // loader from Java 9 on. The paths are joined and split on the platform path separator.
      String classPath = System.getProperty("sun.boot.class.path") + File.pathSeparator + System.getProperty("java.class.path");
      Logger.getLogger(PackageAnalyzer.class.getName()).log(Level.CONFIG, "classPath=" + classPath);
      Collection<URL> urls = new ArrayList<>(2);
      // Parts are split on the platform separator, for example ':' on Unix and ';' on Windows.
      // Each part is turned into a file URL through File, so a relative part resolves against the
      // working directory.
      String[] classPaths = classPath.split(File.pathSeparator);
      for (String url : classPaths) {
        try {
          urls.add(new File(url).toURI().toURL());
        } catch (MalformedURLException e) {
          Logger.getLogger(PackageAnalyzer.class.getName()).log(Level.SEVERE, null, e);
        }
      }
      return urls.toArray(new URL[urls.size()]);
    }
  }
}
