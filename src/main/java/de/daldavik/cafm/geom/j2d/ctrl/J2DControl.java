package de.daldavik.cafm.geom.j2d.ctrl;

/**
 * Um unterschiedliche Controller, denen der Zugriff auf die View 
 * erlaubt ist, einheitlich zu verwalten, kann die Verwendung über dieses
 * Interface erfolgen.
 * 
 */
public interface J2DControl {
	
	void start();
	
	/**
	 * Counterpart of start: the implementations here remove exactly what start registered.
	 */
	void stop();

}
