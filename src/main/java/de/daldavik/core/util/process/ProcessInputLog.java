/*
 * Reads whatever output is currently waiting on one stream of a running Process and logs it line
 * by line, with the constant's name at the head of each record. Each constant picks its stream
 * through getInputStream, and the shared log method does the reading. Reading stops as soon as the
 * reader reports no ready data, so later calls pick up later output.
 */
package de.daldavik.core.util.process;

import de.daldavik.core.util.debug.LoggingHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * helper enum for ProcessLogTimer
 */
enum ProcessInputLog {
    /**
     * loggin error stream of a {@link Process}
     */
    ErrorLog {
        @Override
        InputStream getInputStream(Process process) {
            return process.getErrorStream();
        }
    },
    /**
     * loggin input stream of a {@link Process}
     */
    InputLog {

        @Override
        InputStream getInputStream(Process process) {
            return process.getInputStream();
        }
    };

    private static final Logger LOG = Logger.getLogger(ProcessInputLog.class.getName());

    static {
        LOG.addHandler(LoggingHandler.getInstance());
    }

    void log(Process process) throws IOException {
        InputStream inputStream = getInputStream(process);
        if (inputStream.available() > 0) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder line = new StringBuilder();
            while (reader.ready()) {
                int c = reader.read();
                if (c == -1) {
                    break;
                }
                // Each newline ends a record and carriage returns are dropped, so "a\r\nb" logs
                // "a" and then, after the loop, "b".
                if (c == '\n') {
                    LOG.log(Level.INFO, "{0}\n{1}", new Object[]{this.name(), line.toString()});
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                LOG.log(Level.INFO, "{0}\n{1}", new Object[]{this.name(), line.toString()});
            }
        }
    }

    abstract InputStream getInputStream(Process process);
}
