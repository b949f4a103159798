/*
 * Reads and writes common properties such as name, description, tooltip, icon and cursor on
 * objects of any class by reflection. Each property has a list of candidate method names, and the
 * accessor tries them in order until one can be found and invoked, swallowing every exception
 * along the way. String getters return an empty string when no candidate yields a value, the icon
 * and cursor getters return null, and setters then do nothing. The callMethod overloads apply the
 * same fallback to any method names.
 */
package de.daldavik.lang.util;

import java.awt.Cursor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.swing.Icon;

@Deprecated
public final class LangReflection{
	private LangReflection(){
	}


	

	/**
	 * Candidate names are tried in array order, so earlier names win; getText is the fallback for
	 * both names and descriptions.
	 */
	public final static String[] GETNAME_METHODS = 
		new String[]{"getName", "getText"};

	public final static String[] SETNAME_METHODS = 
		new String[] { "setName", "setText"};

	public final static String[] GETDESC_METHODS = 
		new String[] {"getDescription", "getDesc", "getText"};

	public final static String[] SETDESC_METHODS = 
		new String[] {"setDescription", "setDesc"};

	public final static String[] GETTT_METHODS = 
		new String[] {"getTooltip", "getToolTip", "getToolTipText"};

	public final static String[] SETTT_METHODS = 
		new String[] {"setTooltip", "setToolTip", "setToolTipText"};

	public final static String[] GETICON_METHODS = 
		new String[] {"getIcon"};

	public final static String[] SETICON_METHODS = 
		new String[] {"setIcon"};

	public final static String[] GETEXPANDEDICON_METHODS = 
		new String[] {"getExpandedIcon", "getIcon"};

	public final static String[] GETCURSOR_METHODS = 
		new String[] {"getCursor"};
	
	
	/**
	 * Returns null for arrays, primitives, interfaces and abstract classes, and returns the class
	 * itself otherwise.
	 */
	public static Class<?> checkClass(Class<?> pClass){
		if ((pClass.isArray()) ||
			(pClass.isPrimitive()) ||
			(pClass.isInterface()) ||
			(Modifier.isAbstract(pClass.getModifiers()))){
			pClass = null ;
		}
		return pClass ;
	}
	
	/**
	 * Invokes the first public no-argument method found among the names and returns true, or
	 * returns false if none could be invoked; the method's return value is discarded.
	 */
	public static boolean callMethod(Object o, String[] methods){
		Method mtd = null;
		boolean ready = false;
		for (int i = 0; i < methods.length && !ready; i++) {
			try {
				mtd = o.getClass().getMethod(methods[i]);
				if (mtd != null) {
					mtd.invoke(o);
					ready = true;
				}
			} catch (Exception e){
			} 
		}
		return ready ;
	}
	
	/**
	 * Returns the invoked method's result, or true when that result is null, which covers void
	 * methods. On failure it rethrows when throwException is set and otherwise returns Boolean
	 * false.
	 */
	private static Object callMethod(
			Object o, 
			String method, 
			Class<?>[] paramClasses, 
			Object[] parameter,
			boolean throwException) throws Exception{
		Method mtd = null;
		Object oRet = false;
		try {
			mtd = o.getClass().getMethod(method, paramClasses);
			if (mtd != null) {
				oRet = mtd.invoke(o, parameter);
				if (oRet == null){
					oRet = true;
				}
			}
		} catch (Exception e){
			if (throwException){
				throw e;
			}
		} 
		return oRet ;
	}
	
	/**
	 * Never throws: a missing or failing method yields false, and a successful call yields its
	 * result or true.
	 */
	public static Object callMethod(
						Object o, 
						String method, 
						Class<?>[] paramClasses, 
						Object[] parameter){
		Object oRet = null;
		try{
			oRet = LangReflection.callMethod(o, method, paramClasses, parameter, false);
		} catch (Exception e){
		}
		return oRet ;
	}
	
	/**
	 * Returns the result from the first name that can be invoked with these parameter types, or
	 * null if none can.
	 */
	public static Object callMethod(
			Object o, 
			String[] methods, 
			Class<?>[] paramClasses, 
			Object[] parameter){
		Object oRet = null;
		for (String method : methods){
			try {
				oRet = LangReflection.callMethod(o, method, paramClasses, parameter, true);
				break;
			} catch (Exception e){
				// try the next method name
			} 
		}
		return oRet ;
	}
	
	public static <T> T callMethod(
			Object o, 
			String[] methods, 
			Object[] parameter){
		T oRet = null;
		// Parameter types are taken from the arguments' runtime classes, and getMethod matches
		// them exactly. A method declared with a supertype or primitive parameter is therefore not
		// found; for such methods pass explicit classes to the overload above.
		Class<?>[] paramClasses = new Class[parameter.length];
		for (int i = 0; i < parameter.length; i++){
			paramClasses[i] = parameter[i] != null ? parameter[i].getClass() : null ;
		}
		
		for (String method : methods){
			try {
				oRet = (T)LangReflection.callMethod(o, method, paramClasses, parameter, true);
				break;
			} catch (Exception e){
				// try the next method name
			} 
		}
		return oRet ;
	}
	
	public static String getName(Object o){
		String name = null;
		Method mtd = null;
		// The loop keeps going while the name is null, so a getName that returns null falls
		// through to getText.
		for (int i = 0; i < GETNAME_METHODS.length && name == null ; i++) {
			try {
				mtd = o.getClass().getMethod(GETNAME_METHODS[i]);
				if (mtd != null) {
					name = (String) mtd.invoke(o);
				}
			} catch (Exception e){
			} 
		}
		return name != null ? name : "";
	}

	public static void setName(Object o, String name){
		Method mtd = null;
		boolean ready = false;
		for (int i = 0; i < SETNAME_METHODS.length && !ready; i++) {
			try {
				mtd = o.getClass().getMethod(SETNAME_METHODS[i], String.class);
				if (mtd != null) {
					mtd.invoke(o, name);
					ready = true;
				}
			} catch (Exception e){
			} 
		}
	}
	
	public static String getDescription(Object o){
		String description = null;
		Method mtd = null;
		String methodName = null ;
		boolean accessible = false ;
		for (int i = 0; i < GETDESC_METHODS.length && description == null; i++) {
			try {
				methodName = GETDESC_METHODS[i];
				mtd = o.getClass().getMethod(methodName);
				if (mtd != null) {
					// Accessibility is switched on only for the call and switched back afterwards
					// if it was off.
					accessible = mtd.isAccessible();
					if (!accessible){
						mtd.setAccessible(true);
					}
					description = (String) mtd.invoke(o);
					if (!accessible){
						mtd.setAccessible(false);
					}
				}
			} catch (Exception e){
			} 
		}
		return description != null ? description : "";
	}
	
	public static void setDescription(Object o, String description){
		Method mtd = null;
		boolean ready = false;
		for (int i = 0; i < SETDESC_METHODS.length && !ready; i++) {
			try {
				mtd = o.getClass().getMethod(SETDESC_METHODS[i], String.class);
				if (mtd != null) {
					mtd.invoke(o, description);
					ready = true;
				}
			} catch (Exception e){
			} 
		}
	}
	
	public static String getTooltip(Object o){
		String tooltip = null;
		Method mtd = null;
		for (int i = 0; i < GETTT_METHODS.length && tooltip == null; i++) {
			try {
				mtd = o.getClass().getMethod(GETTT_METHODS[i]);
				if (mtd != null) {
					tooltip = (String) mtd.invoke(o);
				}
			} catch (Exception e){
			} 
		}
		return tooltip != null ? tooltip : "";
	}
	

	public static void setTooltip(Object o, String tooltip){
		Method mtd = null;
		boolean ready = false;
		for (int i = 0; i < SETTT_METHODS.length && !ready; i++) {
			try {
				mtd = o.getClass().getMethod(SETTT_METHODS[i], String.class);
				if (mtd != null) {
					mtd.invoke(o, tooltip);
					ready = true;
				}
			} catch (Exception e){
			} 
		}
	}
	
	public static Icon getIcon(Object o){
		Icon icon = null;
		Method mtd = null;
		for (int i = 0; i < GETICON_METHODS.length && icon == null ; i++) {
			try {
				mtd = o.getClass().getMethod(GETICON_METHODS[i]);
				if (mtd != null) {
					icon = (Icon) mtd.invoke(o);
				}
			} catch (Exception e){
			} 
		}
		return icon ;
	}
	
	public static void setIcon(Object o, Icon icon){
		Method mtd = null;
		boolean ready = false;
		for (int i = 0; i < SETICON_METHODS.length && !ready; i++) {
			try {
				mtd = o.getClass().getMethod(SETICON_METHODS[i], Icon.class);
				if (mtd != null) {
					mtd.invoke(o, icon);
					ready = true;
				}
			} catch (Exception e){
			} 
		}
	}
	
	public static Icon getExpandedIcon(Object o){
		Icon icon = null;
		Method mtd = null;
		// getIcon is the fallback when getExpandedIcon is missing or returns null.
		for (int i = 0; i < GETEXPANDEDICON_METHODS.length && icon == null ; i++) {
			try {
				mtd = o.getClass().getMethod(GETEXPANDEDICON_METHODS[i]);
				if (mtd != null) {
					icon = (Icon) mtd.invoke(o);
				}
			} catch (Exception e){
			} 
		}
		return icon ;
	}

	/**
	 * Unlike the other lookups this uses getDeclaredMethod, which sees only methods declared by
	 * the object's own class and not inherited ones. The variant taking the modifier int is tried
	 * first, and the no-argument getCursor is tried only when that gave null.
	 */
	public static Cursor getCursor(Object o, int modifiersEx){
		Cursor cursor = null;
		for (int i = 0; i < GETCURSOR_METHODS.length; i++) {
			try {
				Method m = o.getClass().getDeclaredMethod(GETCURSOR_METHODS[i], int.class);
				if (m != null) {
					cursor = (Cursor) m.invoke(o, new Integer(modifiersEx));
				}
			} catch (Exception e){
				cursor = null;
			} 
		}
		if (cursor == null){
			for (int i = 0; i < GETCURSOR_METHODS.length; i++) {
				try {
					Method m = o.getClass().getDeclaredMethod(GETCURSOR_METHODS[i]);
					if (m != null) {
						cursor = (Cursor) m.invoke(o);
					}
				} catch (Exception e){
					cursor = null;
				} 
			}
		}
		return cursor ;
	}

}
