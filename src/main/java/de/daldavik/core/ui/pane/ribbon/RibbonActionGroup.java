package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selection of its actions exclusive, as a ButtonGroup does for buttons: selecting one
 * action deselects the others. The group stores itself in each member under
 * "RibbonActionGroupKey", where the toggle buttons look it up. Its item listener makes the members
 * selectable, so the group must be built before their buttons.
 */
public class RibbonActionGroup implements ItemListener {

	private final List<RibbonAction> actions = new ArrayList<>(2);
	/**
	 * False: clicking the selected action's button does not deselect it.
	 */
	private boolean selectionLostAllowed = false;

	public RibbonActionGroup(RibbonAction... actions) {
		for (RibbonAction action : actions) {
			add(action);
		}
	}

	/**
	 * A selected newcomer is deselected when the group already has a selection.
	 */
	public void add(RibbonAction action) {
		if (!actions.contains(action)) {
			if (action.isSelected() && actions.stream().anyMatch(RibbonAction::isSelected)) {
				action.setSelected(false);
			}
			actions.add(action);
			action.putValue("RibbonActionGroupKey", this);
			action.addItemListener(this);
		}
	}

	public boolean isSelectionLostAllowed() {
		return selectionLostAllowed;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			for (RibbonAction action : actions) {
				if (action != e.getSource() && action.isSelected()) {
					action.setSelected(false);
				}
			}
		}
	}
}
