/*
 * Keeps a process-wide registry of groups, keyed by name, whose children are fixed at creation.
 * createSharedGroup returns the registered group for a name, or builds one while creatingNow lets
 * addChild through; after that every child mutator throws IllegalStateException.
 */
package de.daldavik.cafm.geom.j2d.model;

import java.util.Hashtable;

/**
 * An manager of shared group instances.
 * 
 */
public class J2DSharedGroup extends J2DGroup {
	
	/**
	 * Created on first use inside the synchronized factory.
	 */
	private static Hashtable<String, J2DSharedGroup> sharedGroups;

	public static synchronized J2DSharedGroup createSharedGroup(String sharedName, J2DNode ... nodes) {
		if ( sharedGroups == null ) {
			sharedGroups = new Hashtable<String, J2DSharedGroup>();
		}
		
		J2DSharedGroup sg = sharedGroups.get(sharedName);
		// An unknown name with no nodes returns null and registers nothing; a known name returns
		// the existing group and ignores the nodes.
		if ( (sg == null) && (nodes.length > 0) ) {
			try {
				sg = new J2DSharedGroup();
				sg.setName(sharedName);
				sg.creatingNow = true;
				for ( J2DNode node : nodes ) {
					sg.addChild(node);
				}
				sharedGroups.put(sharedName, sg);
			} finally {
				sg.creatingNow = false;
			}
		}
		
		return sg;
	}
	
	/** Used internal. */
	private boolean creatingNow = false;
	
	/**
	 * Creates an instance of J2DSharedGroup.
	 */
	J2DSharedGroup() {
		super();
	}

	@Override
	public void addChild(J2DNode node) {
		if ( creatingNow ) {
			super.addChild(node);
		} else {
			throw new IllegalStateException ("You can not add an child."); 
		}
	}

	@Override
	public void insertChild(J2DNode node, int idx) {
		throw new IllegalStateException ("You can not insert an child."); 
	}

	@Override
	public void setChild(J2DNode node, int idx) {
		throw new IllegalStateException ("You can not set another child."); 
	}

	@Override
	public void removeChild(J2DNode node) {
		throw new IllegalStateException ("You can not remove an child."); 
	}
}
