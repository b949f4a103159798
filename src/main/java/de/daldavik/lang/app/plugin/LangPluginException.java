package de.daldavik.lang.app.plugin;

/**
 * <p>
 * Thrown when a plugin cannot be read or set up.
 */
@Deprecated
public class LangPluginException extends Exception
{

    private static final long serialVersionUID = -2541336217064870331L;


    public LangPluginException(String message)
    {
        super(message);
    }


    public LangPluginException(String message, Throwable cause)
    {
        super(message, cause);
    }

}   // LangPluginException
