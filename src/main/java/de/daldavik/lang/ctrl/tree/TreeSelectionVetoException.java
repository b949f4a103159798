package de.daldavik.lang.ctrl.tree;

/**
 * A Checked Exception to show a veto. It is no runtime exception because it 
 * must be handled. 
 */
public class TreeSelectionVetoException extends Exception {

	private static final long serialVersionUID = 251263359959792617L;

	/**
	 * Thrown by valueWillBeChanged. SingleTreeSelectionModel catches it and prints the message
	 * only in debug mode.
	 */
	public TreeSelectionVetoException() {
		super();
	}

	public TreeSelectionVetoException(String message) {
		super(message);
	}

	public TreeSelectionVetoException(Throwable cause) {
		super(cause);
	}

	public TreeSelectionVetoException(String message, Throwable cause) {
		super(message, cause);
	}
}
