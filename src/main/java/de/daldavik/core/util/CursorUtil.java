package de.daldavik.core.util;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.Icon;

/**
 * Creates cursors from resources and icons. If no custom cursor is created it returns the default cursor.
 */
public final class CursorUtil {

	private CursorUtil() {
		
		super();
	}
		
	public static Cursor getCursor(String resName,String name) {
		
		return getCursor(resName,new Point(),name);
	}
	
	/**
	 * Return the cursor for the given resource name.
	 * 
	 * @param resName
	 * @param hotSpot
	 * @param name
	 * @return
	 */
	public static Cursor getCursor(String resName,Point hotSpot,String name) {
		
		final Icon icon = ImgUtil.createIcon(CursorUtil.class.getResource("res/" + resName),new Dimension(32,32));
		return getCursor(icon,hotSpot,name);
	}
	
	public static Cursor getCursor(Icon icon,String name) {
		
		return getCursor(icon,new Point(),name);
	}
	
	/**
	 * Return the cursor for the given icon.
	 * 
	 * @param icon
	 * @param hotSpot
	 * @param name
	 * @return
	 */
	public static Cursor getCursor(Icon icon,Point hotSpot,String name) {
		
		final Image img = ImgUtil.getImage(icon);
		final Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(img,hotSpot,name);
		
		return cursor != null ? cursor : Cursor.getDefaultCursor();
	}
	
	/**
	 * Get one of the predefined cursor from within AWT.
	 * 
	 * @param type The cursor type from java.awt.Cursor.
	 * @return The cursor.
	 */
	public static Cursor getCursor(int type) {
	
		return Cursor.getPredefinedCursor(type);
	}
}
