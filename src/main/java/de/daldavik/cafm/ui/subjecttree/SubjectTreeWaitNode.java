package de.daldavik.cafm.ui.subjecttree;

import de.daldavik.core.util.FileUtil;

import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A class representing a node, e.g., inserted as child node to indicate that a 
 * tree worker is processing.
 */
public class SubjectTreeWaitNode extends DefaultMutableTreeNode {

	/**
	 * Looked up once per class load, in the package path of SubjectTreeWorker.
	 */
	private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(FileUtil.getPackagePath(SubjectTreeWorker.class.getName()) + "/res");
	private static final long serialVersionUID = 2116477492516379683L;

	/**
	 * Private constructor.
	 */
	private SubjectTreeWaitNode() {
		// The localized text becomes the user object, which toString shows as the node label.
		super(RESOURCE.getString("7afb923f-2e6a-42e2-a1fa-cbfdc563e7d4"));
	}
	
	public static SubjectTreeWaitNode createInstance() {
		return new SubjectTreeWaitNode();
	}
	
	@Override
	public Object clone() {
		return super.clone();
	}
	
	@Override
	public String toString() {
		return Objects.toString(getUserObject());
	}

}
