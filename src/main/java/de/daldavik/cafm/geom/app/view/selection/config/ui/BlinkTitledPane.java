/*
 * Edits the delay in BlinkProperties with one spinner. apply() writes the spinner value back, and
 * cancel() resets the spinner to the stored delay, discarding unapplied edits.
 */
package de.daldavik.cafm.geom.app.view.selection.config.ui;

import de.daldavik.cafm.geom.app.controller.blink.BlinkProperties;
import de.daldavik.cafm.geom.app.view.selection.config.res.GraphicOptionsResourceUtil;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.pane.TitledPane;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class BlinkTitledPane extends TitledPane {
	private static final long serialVersionUID = 6915508926746545153L;

	private final BlinkProperties blinkProperties;
	private JSpinner delaySpinner;
	
	public BlinkTitledPane(String name, BlinkProperties attributes) {
		super(name,true);
		blinkProperties = attributes;
		initPane();
	}

	private void initPane() {
		setLayout(new RiverLayout());
		add(new JLabel(GraphicOptionsResourceUtil.getString("ab36b8a7-7f66-46a2-9d98-af556f85ee21"))); //$NON-NLS-1$
		// A double-valued model from 250 to 5000 in steps of 250. A stored delay outside that
		// range makes the model constructor throw.
		delaySpinner = new JSpinner(new SpinnerNumberModel(
			blinkProperties.getDelay(),250.0,5000.0,250.0));
		add("tab", delaySpinner); //$NON-NLS-1$
	}
	
	public void apply() {
		// longValue truncates any fraction of the spinner value.
		blinkProperties.setDelay(((Number)delaySpinner.getValue()).longValue());
	}

	public void cancel() {
		// The cast to double keeps the value type the same as the model's.
		delaySpinner.setValue((double) blinkProperties.getDelay());
	}
}
