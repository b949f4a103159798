/*
 * Unchecked exception for an invalid scene graph, with or without a message.
 */
package de.daldavik.cafm.geom.j2d.model;

public class J2DIllegalSceneGraphException extends RuntimeException {

	private static final long serialVersionUID = 2335687172302548586L;

	public J2DIllegalSceneGraphException() {
		super();
	}

	public J2DIllegalSceneGraphException(String message) {
		super(message);
	}

}
