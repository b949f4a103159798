package de.daldavik.core.util;

import de.daldavik.core.app.Version;
import de.daldavik.core.util.debug.LoggingHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Some utility methods around file handling.
 */
public final class FileUtil {
    /**
     * Used only by getPackagePath to find the dots of a qualified class name.
     */
    private final static Pattern DOT = Pattern.compile("\\.");
    private final static String DEPENDED_JARS_PATH = "libs/";
    private final static String DEPENDED_ALTERNATE_JARS_PATH = "lib/";    
    private final static Logger LOG = Logger.getLogger(FileUtil.class.getName());
    /**
     * Always present; it holds every URI that addJarToClassPath recorded as added.
     */
    private final static Optional<Set<URI>> LOADED_JARS;
    
    static {
        LOG.addHandler(LoggingHandler.getInstance());
        LOADED_JARS = Optional.of(new HashSet<>(2));
    }

    private FileUtil() {
    }   
    
    /**
     * Tests whether the path exists and can be written to reach it.
     * 
     * @param exportFileName
     * @return false, if there is a problem.
     */
    public static boolean canExport(String exportFileName) {
        File file = new File(exportFileName);        
        if (file.exists() && file.canWrite()) {
            try {
                // Opening the stream in append mode keeps the existing contents. A file that does
                // not exist yet yields true without any test.
                FileOutputStream out = new FileOutputStream(file, true);
                out.close();
            } catch (Throwable ex) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Copies the bytes from the input stream to the output stream until the
     * input stream has been read completely.
     *
     * @param in the input stream to read from
     * @param out the output stream to write in
     * @throws java.io.IOException
     * @throws java.lang.InterruptedException
     */
    public static void copy(InputStream in, OutputStream out) throws IOException, InterruptedException {
        // Copies in 65535-byte chunks; the interrupt check runs once per chunk, between read and
        // write.
        byte[] buffer = new byte[(1 << 16) - 1];
        int len;
        while ((len = in.read(buffer)) != -1) {
            ThreadUtil.checkCurrentThreadIsntInterrupted();
            out.write(buffer, 0, len);
        }
    }

    /**
     * Copies an input stream to an output file.
     *
     * @param fis the input stream to read from
     * @param dest the file to write in
     * @throws java.io.IOException
     */
    public static void copyFile(InputStream fis, File dest) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            copy(fis, fos);
        } catch (IOException | InterruptedException e) {
            Logger.getLogger(FileUtil.class.getName()).log(Level.SEVERE, null, e);
            // InterruptedException is wrapped as well, so callers only ever see IOException.
            throw new IOException(e);
        } finally {
            // Both streams are closed here, including the caller's input stream, so the caller
            // gives up ownership of fis.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Copies a file to a file (destination). If src equals dest, nothing is
     * done.
     *
     * @param src the input file source to read from
     * @param dest the file to write in
     * @throws java.io.IOException
     */
    public static void copyFile(File src, File dest) throws IOException {
        // File.equals compares path strings, so "a.txt" and "./a.txt" count as different and get
        // copied.
        if (!src.equals(dest)) {
            FileInputStream fis = new FileInputStream(src);
            copyFile(fis, dest);
        }
    }

    /**
     * Copies a file to a file (destination). If src equals dest, nothing is
     * done.
     *
     * @param src the source file name to read from
     * @param dest the file name to write in
     * @throws java.io.IOException
     */
    public static void copyFile(String src, String dest) throws IOException {
        File srcFile = new File(src);
        File destFile = new File(dest);
        copyFile(srcFile, destFile);
    }

    /**
     * resolves a file real path, if it is a link
     *
     * @param file to resolve
     * @return the target point of link or the file
     */
    public static File convertLink(File file) {
        try {
            java.nio.file.Path path = Paths.get(file.toURI());
            // Follows chains of links by recursion; any failure returns the file reached so far.
            if (Files.isSymbolicLink(path)) {
                java.nio.file.Path lnk = Files.readSymbolicLink(path);
                File f = path.resolveSibling(lnk).toFile();
                file = convertLink(f);
            }
        } catch (Exception ignore) {
        }
        return file;
    }

    /**
     * Returns the package name of the class.
     * 
     * @param className
     * @return packagePath
     */
    public static String getPackagePath(final String className) {
        String strRet = "";
        if (className != null) {
            // Example: "de.daldavik.core.util.FileUtil" gives "de/daldavik/core/util". A name without a
            // dot, or null, gives "".
            Matcher matcher = DOT.matcher(className);
            if (matcher.find()) {
                String path = matcher.replaceAll("\\/");
                strRet = path.substring(0, path.lastIndexOf("/"));
            }
        }
        return strRet;
    }
    
    /**
     * Returns the Path of a jar file, or the absolute path of the file.
     * 
     * @param url
     * @return Path
     * @throws URISyntaxException 
     */
    public static java.nio.file.Path getPath(final URL url) throws URISyntaxException {
        java.nio.file.Path path = null;

        URI uri = url.toURI();
        
        // The raw form keeps percent escapes, so the cut prefix still parses as a URI. Example:
        // "jar:file:/opt/app/core.jar!/de/X.class" has the part
        // "file:/opt/app/core.jar!/de/X.class", which is cut to "file:/opt/app/core.jar".
        String spec = uri.getRawSchemeSpecificPart();
        int sep = spec.indexOf("!/");
        if (sep == -1) {
            // Without "!/" the URI goes straight to Paths.get, which needs a scheme with an
            // installed file system provider, such as file.
            path = Paths.get(uri);
        } else {
            spec = spec.substring(0, sep);
            path = Paths.get(new URI(spec)).toAbsolutePath();
        }       
        return path;
    }
    
    /**
     * Returns a folder for storing purposes of private user informations.
     * 
     * @return user path
     */
    public static File getUserPath() {
        return getUserPath(null);
    }
    
    /**
     * Returns a folder for storing purposes of private user informations.
     * 
     * @param name
     * @return user path
     */
    public static File getUserPath(String name) {
        File file = null;
        // APPDATA is preferred where it is set, otherwise the user home. Without a name the folder
        // is <base>/.<vendor>/<appName> of the current Version.
        String path = System.getenv("APPDATA");
        if (path == null) {
            path = System.getProperty("user.home");
        }
        if (path != null) {
            if (name != null && name.length() > 0) {
                path = path + "/" + name;
            } else {
                Version version = Version.getCurrentVersion();
                path = path + "/." + version.getVendor() + "/" + version.getAppName();
            }
            file = new File(path);
            // Missing folders are created. Null is returned if creation fails or no base path is
            // known.
            if (!file.exists() && !file.mkdirs()) {
                file = null;
            }
        }
        return file;
    }

    /**
     * Returns the rootPath of the jar containing the FileUtil.class.
     *
     * @param name
     * @return rootpath
     */    
    public static URL getRootPath(String name) {
        return getRootPath(FileUtil.class, name);
    }

    /**
     * Returns the rootPath of the jar containing the passed class.
     *
     * @param clasz
     * @return rootpath
     */    
    public static URL getRootPath(Class<?> clasz) {
        return getRootPath(clasz, null);
    }
    
    /**
     * Returns the rootPath of a jar containing the passed class.
     * 
     * @param clasz
     * @param name
     * @return rootPath (null if path could not be determined)
     */
    public static URL getRootPath(Class<?> clasz, String name) {
        // Worked example for FileUtil loaded from
        // "jar:file:/opt/app/libs/core.jar!/de/daldavik/core/util/FileUtil.class": removing the
        // package path leaves "jar:file:/opt/app/libs/core.jar!/", the jar branch gives
        // "file:/opt/app/libs/", and stripping "libs/" gives "file:/opt/app/". From a class folder
        // "file:/opt/app/classes/..." the result is "file:/opt/app/classes/".
        String className = clasz.getSimpleName() + ".class";
        URL url = clasz.getResource(className);
        String packagePath = FileUtil.getPackagePath(clasz.getName()) + "/" + className;
        String rootPath = url.toExternalForm();
        rootPath = rootPath.replace(packagePath, "");
        // A doubled trailing slash is cut to one.
        if (rootPath.endsWith("//")) {
            rootPath = rootPath.substring(0, rootPath.length() - 1);
        }
        if (rootPath.startsWith("jar:")) {
            rootPath = rootPath.substring("jar:".length());
            // Drops the slash after "!" so that lastIndexOf finds the separator before the jar
            // name. The jar name is then removed and the trailing slash stays.
            if (rootPath.endsWith("/")) {
                rootPath = rootPath.substring(0, rootPath.length() - 1);
            }
            int idx = rootPath.lastIndexOf("/");                    
            rootPath = rootPath.substring(0, idx + 1);
        } 
        
        // At most one library folder name is removed, and "libs/" is tested first.
        if (rootPath.endsWith(DEPENDED_JARS_PATH)) {
            rootPath = rootPath.substring(0, rootPath.length() - DEPENDED_JARS_PATH.length());            
        } else if (rootPath.endsWith(DEPENDED_ALTERNATE_JARS_PATH)) {
            rootPath = rootPath.substring(0, rootPath.length() - DEPENDED_ALTERNATE_JARS_PATH.length());            
        }
        
        if (name != null && name.length() > 0) {
            // The name is appended directly. The root ends with "/" in both worked cases, so the
            // name should not start with one.
            rootPath = rootPath + name;
        }
               
        try {            
            url = new URL(rootPath);
        } catch (MalformedURLException ex) {            
            // An unparsable result yields null rather than an exception.
            url = null;
        }
        return url;
    }
    
    public static Optional<Set<URI>> getLoadedJars() {
        // Every call returns the same set instance, so its contents change as jars are added.
        return LOADED_JARS;
    }
    
    /**
     * Tries to add a jar file to the system classpath.
     * 
     * @param jarURI
     * @return 
     */
    public static boolean addJarToClassPath(final URI jarURI) {
        boolean bRet = true;
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if ((classLoader != null) && (classLoader instanceof URLClassLoader)) {            
            try {
                URLClassLoader urlClassLoader = (URLClassLoader) classLoader;
                // addURL is protected, hence the reflection. Any failure here, including a refused
                // setAccessible, yields false.
                Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", new Class[]{URL.class});
                addURL.setAccessible(true);
                addURL.invoke(urlClassLoader, jarURI.toURL());
                LOG.log(Level.FINE, MessageFormat.format("{0} added to classpath", jarURI));
                // The URI is recorded only after the call returned without exception; the other
                // branch does the same.
                LOADED_JARS.ifPresent(s -> s.add(jarURI));                
            } catch (Exception ex) {
                LOG.log(Level.WARNING, MessageFormat.format("{0} could not be added to classpath, because {1}", jarURI, ex.getLocalizedMessage()));
                bRet = false;
            }
        } else {                        
            try {
                new URLClassLoader(new URL[]{jarURI.toURL()});
                LOG.log(Level.FINE, MessageFormat.format("{0} added to classpath", jarURI));
                LOADED_JARS.ifPresent(s -> s.add(jarURI));
            } catch (Exception ex) {
                LOG.log(Level.WARNING, MessageFormat.format("{0} could not be added to classpath, because {1}", jarURI, ex.getLocalizedMessage()));
                bRet = false;
            }
        }                
        return bRet;
    }
    
    /**
     * Tries to add all jarfiles contained in a given folder to the system classpath.
     * 
     * @param directoryURI
     * @return 
     */
    public static boolean addJarsToClassPath(final URI directoryURI) {
        boolean bRet = true;
        try {            
            // the file path of the URL is extracted and decoded, so escaped characters like spaces are resolved
            String rootPath = directoryURI.toURL().getFile();            
            try {
                rootPath = URLDecoder.decode(rootPath.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e) {                
                Logger.getLogger(FileUtil.class.getName()).log(Level.SEVERE, null, e);
            }
            
            File rootFile = new File(rootPath);
            if (rootFile.exists()) {
                // Accepts only regular files directly inside the folder whose names end in ".jar"
                // or ".zip", ignoring case; subfolders are not searched.
                File[] jars = rootFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isFile() && (pathname.getName().toLowerCase().endsWith(".jar") ||
                                pathname.getName().toLowerCase().endsWith(".zip"));
                    }
                });                
                if (jars == null) {
                    jars = new File[0];
                }
                LOG.log(Level.INFO, MessageFormat.format("Adding {0} archives to classpath.", jars.length)); 
                for (File f : jars) {
                    // The result of each single add is ignored; true means only that the folder
                    // existed and the URI was valid.
                    addJarToClassPath(f.toURI());
                }                  
            } else {
                LOG.log(Level.CONFIG, MessageFormat.format("{0} does not exists. No archives are added to classpath.", directoryURI.toURL().toExternalForm()));
                bRet = false;
            }
        } catch (MalformedURLException ex) {
            LOG.log(Level.SEVERE, MessageFormat.format("An error occured while adding archives from {0} to classpath.", directoryURI));
            bRet = false;
        }
        return bRet;
    }
    
    /**
     * Evaluate the number of lines in an file.
     * 
     * @param file
     * @return number of lines at success, -1 otherwise
     */
    public static int getLineNumberCount(File file) {
        int count = -1;
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file))) {
            // Uses the platform default charset.
            LineNumberReader numberReader = new LineNumberReader(reader);            
        
            // Skipping to the end reads the whole file, so the reader counts every line
            // terminator.
            numberReader.skip(Long.MAX_VALUE);
            numberReader.close();
            // The counter stays readable after close.
            count = numberReader.getLineNumber();
        } catch (Exception e) {
            Logger.getLogger(FileUtil.class.getName()).log(Level.SEVERE, null, e);
        }
        return count;        
    }

    /**
     * Returns an inputStream of the first entry in the zipped stream.
     *
     * @param is input stream with zipped files
     * @param zipEntryName prefix of the temporary file holding the zipped data
     * @param sizeLimit
     * @return
     * @throws IOException
     */
    public static InputStream getInputStreamFromZip(InputStream is, String zipEntryName, int sizeLimit) throws IOException {
        // createTempFile needs a prefix of at least three characters, so a shorter zipEntryName
        // throws IllegalArgumentException.
        File zipFile = File.createTempFile(zipEntryName, null);
        zipFile.deleteOnExit();
        // The mark must cover the whole stream: is must support mark and sizeLimit must be at
        // least its length, or reset may fail.
        is.mark(sizeLimit);
        byte[] buffer = new byte[1024];
        FileOutputStream fos = new FileOutputStream(zipFile);

        int length;
        try {
            while ((length = is.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            // Rewinds to the start so ZipInputStream reads the first entry header. fos is closed
            // before ZipFile opens the copy, so all bytes are on disk.
            is.reset();
        } finally {
            fos.close();
        }
        ZipFile zf = new ZipFile(zipFile);
        ZipInputStream inputStream = new ZipInputStream(is);
        // The entry found in the stream is opened by name in the temporary copy.
        ZipEntry ze = inputStream.getNextEntry();
        if (ze == null) {
            zf.close();
            throw new ZipException("zipped stream has no entry");
        }
        return new BufferedInputStream(zf.getInputStream(ze)) {

            @Override
            public void close() throws IOException {
                super.close();
                zf.close();
            }
        };
    }

    /**
     * Creates a zip file with the given sourceFile file
     *
     * @param zipFile
     * @param sourceFile
     * @throws java.io.IOException
     */
    public static void createZipFile(File zipFile, File sourceFile) throws IOException {
        createZipFile(zipFile, sourceFile, sourceFile.getName());
    }

    /**
     * Creates a zip file with the given source file
     *
     * @param zipFile
     * @param sourceFile
     * @param zipEntryName
     * @throws IOException
     */
    public static void createZipFile(File zipFile, File sourceFile, String zipEntryName) throws IOException {
        // Writes exactly one entry; an existing zipFile is overwritten.
        byte[] buffer = new byte[1024];
        try (FileOutputStream fout = new FileOutputStream(zipFile);
                ZipOutputStream zout = new ZipOutputStream(fout);
                InputStream fin = new BufferedInputStream(new FileInputStream(sourceFile))) {
            zout.putNextEntry(new ZipEntry(zipEntryName));
            int length;
            while ((length = fin.read(buffer)) > 0) {
                zout.write(buffer, 0, length);
            }
            // The entry is closed before the streams, which the try closes; zout.close writes the
            // zip directory.
            zout.closeEntry();
        }
    }

    /**
     * Getting equivalent zipped input stream
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static InputStream getZipInputStream(File file) throws IOException {
        return getZipInputStream(file, file.getName());
    }

    /**
     * Getting equivalent zipped input stream
     *
     * @param file source file
     * @param zipEntryName name of entry in zipped stream
     * @return zipped stream
     * @throws IOException
     */
    public static InputStream getZipInputStream(File file, String zipEntryName) throws IOException {
        // The same three-character prefix rule applies to the file name. The caller must close the
        // returned stream; the temporary file stays until JVM exit.
        File zipFile = File.createTempFile(file.getName(), ".zip");
        zipFile.deleteOnExit();
        createZipFile(zipFile, file, zipEntryName);
        return new BufferedInputStream(new FileInputStream(zipFile));
    }
}
