package de.daldavik.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An instance of this object watches for the existence of files in directories.<br>
 * A file can not be watched without assigning a FileWatchlistener,
 * which implements callbacks for notification whether a file has been created,
 * modified or deleted.
 *
 */
public final class FileWatcher {

    private FileWatcher() {
    }  
    
    /**
     * All state is static; the service is created by the first addWatchFile. One service and one
     * watcher thread serve every file. The maps and lists are concurrent, because the watcher
     * thread reads them while add and remove change them.
     */
    private static volatile WatchService watcher = null;
    private static final Map<WatchKey, Collection<File>> watchFiles = new ConcurrentHashMap<>();
    private static final Map<File, Collection<FileWatchListener>> fileListener = new ConcurrentHashMap<>();

    /**
     * Establishes a watch for <code>file</code> (or tries to watch).
     *
     * @param file
     * @param listener
     * @throws IOException
     */
    public static synchronized void addWatchFile(File file, FileWatchListener listener) throws IOException {
        // Only existing regular files are accepted. Their parent directory is what gets
        // registered.
        if (!file.isFile()) {
            throw new IllegalArgumentException("File is not a file. (" + file.toString() + ")");
        }
        if (listener == null) {
            throw new IllegalArgumentException("The FileWatchListener can not be null.");
        }
        // Runs again once the service was closed and watcher set back to null, starting a new
        // thread and adding another hook.
        if (watcher == null) {
            watcher = FileSystems.getDefault().newWatchService();
            new WatcherThread().start();
            Runtime.getRuntime().addShutdownHook(new ShutDownThread());
        }
        File parent = file.getAbsoluteFile().getParentFile();
        java.nio.file.Path p = parent.toPath();
        // Registering an already registered directory returns its existing key, so files in one
        // directory share one list.
        WatchKey key = p.register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);
        Collection<File> files = watchFiles.get(key);
        if (files == null) {
            files = new CopyOnWriteArrayList<File>();
            watchFiles.put(key, files);
        }
        // Duplicates are ignored, here and for listeners per file; equality is by equals.
        if (!files.contains(file)) {
            files.add(file);
        }

        Collection<FileWatchListener> fl = fileListener.get(file);
        if (fl == null) {
            fl = new CopyOnWriteArrayList<>();
            fileListener.put(file, fl);
        }
        if (!fl.contains(listener)) {
            fl.add(listener);
        }
    }

    /**
     * removes the assignment between a file and a listener that is not changed
     * anymore.<br>
     * It will be able later to add the file for being watched again.
     *
     * @param file
     * @param listener
     */
    public static synchronized void removeWatchFile(File file, FileWatchListener listener) {
        Collection<FileWatchListener> fl = (fileListener != null) ? fileListener.get(file) : null;
        if (fl != null) {
            fl.remove(listener);
            // When the last listener goes, the file leaves every directory list. The directory
            // stays registered, and its events then match no file.
            if (fl.size() == 0) {
                fileListener.remove(file);
                for (Collection<File> files : watchFiles.values()) {
                    files.remove(file);
                }
            }
        } else if (watchFiles != null) {
            for (Collection<File> files : watchFiles.values()) {
                files.remove(file);
            }
        }
    }

    /**
     * callback to all listeners, if a file is deleted.
     *
     * @param file
     */
    private static void fireFileDeleted(File file) {
        if (fileListener != null) {
            Collection<FileWatchListener> fl = fileListener.get(file);
            if (fl != null) {
                for (FileWatchListener l : ArrayUtil.toArray(fl, FileWatchListener.class)) {
                    l.fileDeleted(file);
                }
            }
        }
    }

    /**
     * callback to all listeners, if a file is created.
     *
     * @param file
     */
    private static void fireFileCreated(File file) {
        if (fileListener != null) {
            Collection<FileWatchListener> fl = fileListener.get(file);
            if (fl != null) {
                for (FileWatchListener l : ArrayUtil.toArray(fl, FileWatchListener.class)) {
                    l.fileCreated(file);
                }
            }
        }
    }

    /**
     * callback to all listeners, if a file is modified.
     *
     * @param file
     */
    private static void fireFileModified(File file) {
        if (fileListener != null) {
            Collection<FileWatchListener> fl = fileListener.get(file);
            if (fl != null) {
                for (FileWatchListener l : ArrayUtil.toArray(fl, FileWatchListener.class)) {
                    l.fileModified(file);
                }
            }
        }
    }

    /**
     * The watch thread waiting for file events.<br>
     * It is running until the watch service has been closed.
     *
     */
    private static class WatcherThread extends Thread {

        public WatcherThread() {
            super("FileWatcherThread");
            // A daemon, so the watch does not keep the JVM alive and the shutdown hook can run.
            setDaemon(true);
        }

        @Override
        public void run() {
            boolean b = true;
            while (b) {
                try {
                    WatchKey key;
                    // Blocks until some registered directory has queued events.
                    key = watcher.take();
                    Collection<File> files = watchFiles.get(key);
                    if (files != null) {
                        for (WatchEvent<?> event : key.pollEvents()) {
                            // The context is the entry name relative to the watched directory, so
                            // only file names are compared.
                            java.nio.file.Path result = (java.nio.file.Path) event.context();
                            String sf = result.toString();
                            File currentFile = null;
                            for (File f : files) {
                                if (f.getName().equals(sf)) {
                                    currentFile = f;
                                    break;
                                }
                            }

                            if (currentFile != null) {
                                if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                                    fireFileCreated(currentFile);
                                } else if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                                    fireFileModified(currentFile);
                                } else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                                    fireFileDeleted(currentFile);
                                }
                            }
                        }
                    }
                    // Re-arms the key; without reset no further events for that directory are
                    // delivered.
                    key.reset();
                } catch (InterruptedException ex) {
                } catch (ClosedWatchServiceException ex) {
                    // Reached when the service is closed, e.g. by the shutdown hook. Interrupts
                    // are swallowed and never end the loop.
                    b = false;
                    watcher = null;
                }
            }
        }
    }

    /**
     * Shutdownthread for closing all previously opened watches.
     *
     */
    private static class ShutDownThread extends Thread {

        @Override
        public void run() {
            try {
                // Closing the service makes a blocked take() throw ClosedWatchServiceException,
                // which ends WatcherThread.
                watcher.close();
                watcher = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener specification for listening to a change of a file.
     *
     */
    public static interface FileWatchListener {

        /**
         * Callback that will be fired if the file has been deleted
         *
         * @param file
         */
        void fileDeleted(File file);

        /**
         * Callback that will be fired if a file has been created or renamed
         *
         * @param file
         */
        void fileCreated(File file);

        /**
         * Callback that will be fired if the content of a file is modified
         *
         * @param file
         */
        void fileModified(File file);
    }
}
