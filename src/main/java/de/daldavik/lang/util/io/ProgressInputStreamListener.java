package de.daldavik.lang.util.io;

/**
 * Solche Listener können einem {@link ProgressInputStream} zugewiesen werden.
 */
public interface ProgressInputStreamListener
{
  public abstract void setProgress(int n);
}
