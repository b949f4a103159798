/*
 * Checks host names by resolving the text on a background thread. Each isValid call starts a
 * lookup when the text differs from the text seen at the previous call, and returns the stored
 * result at once. The fields valid, thread and oldText are shared between the calling thread and
 * the lookup thread.
 */
package de.daldavik.core.ui.text.document;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostDocument extends DefaultDocument {
    private static final long serialVersionUID = 615100053978853565L;

    boolean valid;
    
    public HostDocument() {
        super();
    }
    
    public HostDocument(String host) {
        super(host);
    }
    
    HostThread thread = null;
    
    String oldText = "";

    /**
     * A lookup started here affects only later calls, and valid starts out false. Empty text that
     * may be empty and was already empty starts no lookup, so the stored result is returned.
     */
    @Override
    public boolean isValid() {
        final String txt = getText();
        
        if ((txt.length() == 0) && !canEmpty()) {
            valid = false;
        } else if (!oldText.equals(txt)) {
            // Resolve the host asynchronously; a previous lookup no longer updates the result
            if (thread != null) {
                thread.slight();
                thread = null;
            }
            
            thread = new HostThread();
            thread.start();
        }
        
        oldText = txt;
        
        return this.valid;        
    }
    
    /**
     * Writes valid only while slight is unset. In finally, the shared reference is cleared only if
     * it still points to this thread.
     */
    private class HostThread extends Thread {
        boolean slight = false;

        @Override
        public void run() {
            try {
                InetAddress.getByName(HostDocument.this.getText());
                
                if (!slight) {
                    valid = true;
                }
            } catch (UnknownHostException e) {
                if (!slight) {
                    valid = false;
                }
            } finally {
                if (thread == this) {
                    thread = null;
                }
            }
        }
        
        void slight() {
            this.slight = true;
        }
    }
}
