package de.daldavik.core.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Converts different types that have sequential information to arrays.
 */
public final class ArrayUtil {

	
	private ArrayUtil() {
		
		super();
	}

	@SafeVarargs
	public static <T> Collection<T> addAll(Collection<T> coll,T...t) {
	
		coll.addAll(Arrays.asList(t));
		return coll;
	}
	
	@SafeVarargs
	public static <T> T[] removeNullValues(Class<T> clazz,T...t) {
		
		List<T> ts = null;
		
		if(t.length > 0) {	
			
			ts = new ArrayList<>();
			
			for(T e : t) {
				
				if(e != null) ts.add(e);
			}
		}
		
		final T[] array = (T[]) Array.newInstance(clazz,0);
		return ts == null ? array : ts.toArray(array);
	}
	
	/**
	 * Array contains toCheck.
	 * 
	 * @param array
	 * @param toCheck
	 * @return
	 */
	public static <T> boolean contains(T[] array,T toCheck) {
		
		return indexOf(array, toCheck) >= 0;
	}
	
	/**
	 * Index of toSearch in array. 
	 * 
	 * @param array
	 * @param toSearch
	 * @return
	 */
	public static <T> int indexOf(T[] array,T toSearch) {
		
		int i = -1,z = 0;
		
		for(T a : array) {
			
			if(toSearch == null) {
				
				if(a == null) {
					i = z;
					break;
				}
			}
			else {
				
				if(toSearch.equals(a)) {
					i = z;
					break;
				}
			}
			
			z++;
		}
		
		return i;
	}
	
	/**
	 * Array contains toCheck.
	 * 
	 * @param array
	 * @param toCheck
	 * @return
	 */
	public static boolean contains(int[] array,int toCheck) {
		
		return indexOf(array, toCheck) >= 0;
	}
	
	/**
	 * Index of toSearch in array. 
	 * 
	 * @param array
	 * @param toSearch
	 * @return
	 */
	public static int indexOf(int[] array,int toSearch) {
		
		int i = -1,z = 0;
		
		for(int a : array) {
			
			if(toSearch == a) {
				
				i = z;
				break;
			}
			
			z++;
		}
		
		return i;
	}
	
	public static <T> T[] toArray(Iterable<T> iter,Class<T> clazz) {
		
		final List<T> list = new ArrayList<>();
		
		for(T t : iter) list.add(t);
	
		final T[] array = (T[]) Array.newInstance(clazz,0);
		return list.toArray(array);
	}
	
	public static <T> T[] toArray(Enumeration<T> enumeration,Class<T> clazz) {

	    final List<T> list = new ArrayList<T>();
	    
	    while (enumeration.hasMoreElements()) list.add(enumeration.nextElement());
	  
	    final T[] array = (T[]) Array.newInstance(clazz,0);
	    return list.toArray(array);
	}
	
	/**
	 * Returns a new array holding the elements of target followed by the elements of source.
	 * The result array has the size of target array and source array together.
	 * 
	 * @param target
	 * @param source
	 * @param clazz
	 * @return
	 */
	public static <T> T[] addArray(T[] target,T[] source,Class<T> clazz) {
	    
		final int l = target.length + source.length;
		
		final T[] ret = (T[]) Array.newInstance(clazz,l);
	    
	    int i = 0;
	    for(; i < target.length; i++) ret[i] = target[i];
	   
	    for(;i < l;i++) ret[i] = source[i - target.length];
	  
	    return ret;
	  }
	
	/**
	 * A simple and fast (inplace) swap method.
	 * 
	 * @param <T>
	 * @param t
	 * @param i1
	 * @param i2
	 */
	public static <T> void swap(T[] t,int i1,int i2) {
		
		T tmp;
		
		tmp = t[i1];
		t[i1] = t[i2];
		t[i2] = tmp;
	}
	
	/**
	 * Converts a String to Strings using parentheses. "(a(bc)d)" array -> {a(bc)d}.
	 *  
	 * @param str
	 * @param open
	 * @param close
	 * @return
	 */
	public static String[] toArray(String str,char open,char close) {
		
		final List<String> strLst = new ArrayList<String>();
		char c;
		int openIdx = 0,openCount = 0;
		
		for(int i = 0;i < str.length();i++) {
			
			c = str.charAt(i);		
			
			if(c == open) {
				
				if(++openCount == 1) openIdx = i;
			
				continue;
			}
			
			if(c == close) {
				
				if(--openCount == 0) {
					
					String s = str.substring(openIdx + 1,i);
					strLst.add(s);
				}
			}
		}

		return strLst.toArray(new String[strLst.size()]);
	}
	
	/**
	 * Converts a String to String token array.
	 * @param str
	 * @param separator
	 * @return
	 */
	public static String[] toArray(String str,String separator) {
		
		final StringTokenizer st = new StringTokenizer(str,separator,false);
		final String[] strRet = new String[st.countTokens()];
		
		int i = 0;
		
		while(st.hasMoreTokens()) {
			
			strRet[i++] = st.nextToken();
		}
		
		return strRet;
	}
}
