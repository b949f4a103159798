/*
 * Option starting true, named by its simple class name's first five characters.
 */
package de.daldavik.cafm.geom.oda.view.options;

public class BooleanOption extends AbstractOption<Boolean> {
	public BooleanOption() {
		super(true);
	}
	
	@Override
	public String getName() {
		return getClass().getSimpleName().substring(0, 5);
	}
}
