package de.daldavik.lang.util;

import de.daldavik.core.ui.pane.SidePane;
import de.daldavik.core.util.DigestUtil;
import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.HexUtil;
import de.daldavik.core.util.ThreadUtil;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangVersion;

import java.awt.Color;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;

/**
 * @deprecated
 * Compatibility layer for older language classes. The static calls will
 * delegate the methods to the new classes. The use of these classes is deprecated. 
 */
@Deprecated
public final class LangUtil 
{
	private LangUtil()
	{ 
	}
	

	
	/**
	 * Returns the per-user application folder, trying the APPDATA variable first and then
	 * user.home. It returns null only if neither base is set or neither gives a usable folder.
	 */
	public static String getApplicationPath()
	{
		String path = getApplicationPath(System.getenv("APPDATA"));
		if(path == null)
			path = getApplicationPath(System.getProperty("user.home"));
		return path;
	}

	//========================================================================================================
	private static String getApplicationPath(String path)
	{
		File file = null;
		if(path != null)
		{
			LangVersion version = LangApplication.getInstance().getVersion();
			// For example, base "/home/u", vendor "v" and app name "a" give "/home/u/.v/a".
			path += "/." + version.getVendor() + "/" + version.getAppName(); 
			file = new File(path);
			// If the folder cannot be created, this returns null, so the public method falls back
			// to the next base.
			if(!file.exists() && !file.mkdirs())
				file = null;
		}
		return (file == null ? null : file.toString());
	}
	
	//========================================================================================================
	/**
	 * Get a window, searched by the frame named <i>name</i>. Falls back to the main window
	 * and then to the currently focused window.
	 * @param name - the name of the desired window
	 * @return - the found window or <tt>null</tt>
	 * @deprecated use the parent component of <i>currentFocused</i> to
	 * find a parent of the specified class via {@link #getParentComponent(Class, Component)} 
	 */
	@Deprecated
	public static Window getWindow(String name)
	{
		Window win = null;
		win = LangApplication.getInstance().getWindow(name);
		if(win == null) 
			win = LangApplication.getInstance().getMainWindow();
		if(win == null) 
			win = getActiveWindow();
		return win;
	}
	
//============================================================================
	/**
	 * Get the active Window, which has currently the focus.
	 * @return - window with current focus or <tt>null</tt>
	 * @deprecated use the parent component of <i>currentFocused</i> to
	 * find the Window via {@link #getParentComponent(Class, Component)} 
	 */
	@Deprecated
	public static Window getActiveWindow()
	{
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
	}

	//========================================================================================================
	/**
	 * Delivers the parent component of the specified class. The search traverses 
	 * backward up the container hierarchy until a component of the specified class 
	 * is found. Returns <tt>null</tt> if no such container exists.
	 * @param parentClass - the class of the parent component, e.g. <tt>Window.class</tt>
	 * @param child - the component, starting point of the search for the parent 
	 * @return - the parent component or <tt>null</tt>
	 */
	@Deprecated
	@SuppressWarnings("unchecked")
	public static <T extends Component> T getParentComponent(Class<T> parentClass, Component child)
	{
    	// The search starts at the parent, so child itself is never returned, even if it has the
    	// requested class. child must not be null.
    	T parent = (T)child.getParent();
    	while(parent != null && !parentClass.isAssignableFrom(parent.getClass()))
    	{
    		parent = (T)parent.getParent();
    	}
    	if(parent == null)
    	{
    		// This is reached only when no ancestor matches. If SidePane fits the requested class,
    		// the client property SidePane.SIDEPANE stored on child is used instead.
    		if(child instanceof JComponent && parentClass.isAssignableFrom(SidePane.class))
    			parent = (T)((JComponent)child).getClientProperty(SidePane.SIDEPANE); 
    	}
    	return parent;
	} 

	//========================================================================================================
	static final Pattern BACKSLASH = Pattern.compile("\\\\");
	//========================================================================================================
	public static String substBackslashes(String string)
	{
    	String strRet = null;
    	if(string != null)
    	{
    		Matcher matcher = BACKSLASH.matcher(string);
    		// The replacement "\\/" yields a plain slash, so "a\b\c" becomes "a/b/c". Without a
    		// backslash the input string is returned as is, and null gives null.
    		strRet = matcher.find() ? matcher.replaceAll("\\/") : string;
    	}		
    	return strRet;
	}

	/**
	 * @deprecated use {@link HexUtil#toHexString(byte[])} instead
	 */
	@Deprecated
	public static String toHexString(byte[] bytes)
	{
		return HexUtil.toHexString(bytes);
	}

	/**
	 * @deprecated use {@link HexUtil#toHexString(byte[], char)} instead
	 */
	@Deprecated
	public static String toHexString(byte[] bytes, char separator)
	{
		return HexUtil.toHexString(bytes, separator);
	}

    /**
     * @deprecated use {@link FileUtil#getPackagePath(String)} instead
     */
    @Deprecated
    public static String getPackagePath(String className)
	{
		return FileUtil.getPackagePath(className);
	}

    /**
     * @deprecated use {@link Class#getName()} instead
     */
    @Deprecated
    public static String getClassName(Class<?> clazz)
    {
    	String strRet = "";
    	String cn = clazz.getName();
		// The result drops the package: "java.lang.String" gives "String".
		strRet = cn.substring(cn.lastIndexOf(".") + 1);
    	return strRet;
    }

    /**
     * @deprecated use {@link FileUtil#getRootPath(String)} instead
     */
    @Deprecated
    public static URL getRootPath(String name)
    {
    	return FileUtil.getRootPath(name);
    }

	/**
	 * @deprecated use {@link DigestUtil#generateMD5(String)} instead
	 */
	@Deprecated
	public static String generateMD5(String input) 
	{
		return DigestUtil.generateMD5(input);
	}

    /**
     * @deprecated use {@link FileUtil#addJarToClassPath(URI)} instead
     */
    @Deprecated
	public static boolean addJarToClassPath(URI jarURI) 
	{
		return FileUtil.addJarToClassPath(jarURI);
	}

    /**
     * @deprecated use {@link ThreadUtil#interruptThread(Thread, int)} instead
     */
    @Deprecated
	public static Thread interruptThread(Thread thread, int timeToWait) 
	{
		ThreadUtil.interruptThread(thread, timeToWait);
		// Always returns null, whatever happens to the thread.
		return null;
	}

    /**
     * @deprecated use {@link ThreadUtil#interruptThreads(ThreadGroup, int)} instead
     */
    @Deprecated
	public static void interruptThreads(ThreadGroup threadGroup, int timeToWait) 
	{
		ThreadUtil.interruptThreads(threadGroup, timeToWait);
	}

    /**
     * @deprecated use {@link ThreadUtil#waitForThreadGroup(ThreadGroup)} instead
     */
    @Deprecated
	public static void waitForThreadGroup(ThreadGroup threadGroup) 
	{
		ThreadUtil.waitForThreadGroup(threadGroup);
	}

    /**
     * @deprecated use {@link ThreadUtil#checkCurrentThreadIsntInterrupted()} instead
     */
    @Deprecated
	public static void checkCurrentThreadIsntInterrupted() throws InterruptedException 
	{
		ThreadUtil.checkCurrentThreadIsntInterrupted();
	}

	/**
	 * The pressed modifiers and buttons must equal eventMask exactly, so one extra held key or
	 * button makes this false. Bits of eventMask outside 0x3fc0 can never match.
	 */
	@Deprecated
	public static boolean isEvent(InputEvent evt, int eventMask)
	{
		// 0x3fc0: all extended modifier and mouse button down masks
		return((evt.getModifiersEx() & 0x3fc0) == eventMask);		
	}
	
	/**
	 * Gives "r, g, b" and appends alpha only for colors that are not opaque. Color.BLUE gives "0,
	 * 0, 255", and a half-transparent red gives "255, 0, 0, 128". This is the format stringToColor
	 * reads.
	 */
	public static String color2String(Color color)
	{
		int alpha = color.getAlpha();
		return color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + (alpha < 255 ? ", " + alpha : "");
	}
	
	/**
	 * Reads up to four integers separated by any of , ; . : / or space, and ignores later tokens.
	 * Missing or unparsable parts stay 0, and alpha stays 255, so "255 x" gives opaque red.
	 * Because a period is a separator, "12.5" reads as 12 and 5. A value outside 0..255 makes the
	 * Color constructor throw IllegalArgumentException. Null gives null.
	 */
	public static Color stringToColor(String strColor)
	{
		Color color = null;
		if(strColor != null)
		{
			int r = 0;
			int g = 0;
			int b = 0;
			int a = 255;
			StringTokenizer st = new StringTokenizer(strColor, ",;.: /", false);
			if(st.hasMoreTokens())
				try{ r = Integer.valueOf(st.nextToken()); }catch(Exception e){}
			if(st.hasMoreTokens())
				try{ g = Integer.valueOf(st.nextToken()); }catch(Exception e){}
			if(st.hasMoreTokens())
				try{ b = Integer.valueOf(st.nextToken()); }catch(Exception e){}
			if(st.hasMoreTokens())
				try{ a = Integer.valueOf(st.nextToken()); }catch(Exception e){}
			color = new Color(r, g, b, a);
		}
		return color;
	}
	
	/**
	 * Round-trip check: both printed colors should be equal.
	 */
	public static void main(String[] args)
	{
		Color b = Color.BLUE;
		System.out.println(b);
		String s = color2String(b);
		Color c = stringToColor(s);
		System.out.println(c);
	}

}
