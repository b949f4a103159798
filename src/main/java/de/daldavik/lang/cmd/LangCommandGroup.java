package de.daldavik.lang.cmd;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * You want turn off and on some LangCommands at the same time or want to get msgs from only one of these commands (radio button only). Add your commands to this group and the other selected ones will be turned off.
 */
@Deprecated
public class LangCommandGroup implements ItemListener, ItemSelectable {
	/**
	 * Commands keep their insertion order, and add does not reject duplicates.
	 */
	Collection<LangCommand> commands = new ArrayList<LangCommand>(2);
	public LangCommandGroup() {
	}
	/**
	 * If creating a group you can put several commands into new group
	 */
	public LangCommandGroup(LangCommand... cmds) {
		for (LangCommand cmd : cmds) {
			add(cmd);
		}
	}
	/**
	 * If you want to add another command
	 * @param cmd
	 */
	public void add(LangCommand cmd) {
		// The group registers as an item listener on each command, so every selection change a
		// command stores is forwarded here.
		commands.add(cmd);
		// Gets informed if one of the buttons is turned on (by example a radio button)
		cmd.addItemListener(this);
	}
	/**
	 * Now the command has to be take care of by its own.
	 */
	public void remove(LangCommand cmd) {
		commands.remove(cmd);
		// A command added twice stays a member until it is removed as often.
		if (!commands.contains(cmd))
			cmd.removeItemListener(this);
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		// The source is the command itself, because LangCommand.itemStateChanged sets it before
		// forwarding.
		Object src = e.getSource();
		for (LangCommand cmd : commands) {
			if (cmd.equals(src)) {
				// Do no process the caller itself
				continue;
			}
			if (!cmd.isSelected()) {
				// Do nothing if another command got turned off
				continue;
			}
			// If now processing continues only one of the commands should be selected
			ItemEvent ie = new ItemEvent(this, e.getID(), e.getItem(), ItemEvent.DESELECTED);
			// The deselected command forwards back to this group, which finds the new selection
			// still selected. That nested call returns at once because the new selection's
			// itemStateChanged flag is still set.
			cmd.itemStateChanged(ie);
		}
	}
	@Override
	public void addItemListener(ItemListener l) {
		// Listeners are not supported
	}
	/**
	 * Returns an array together from all selected objects.
	 */
	@Override
	public Object[] getSelectedObjects() {
		// Builds a new array each call. It is empty rather than null when nothing is selected.
		List<LangCommand> cmds = new ArrayList<LangCommand>();
		for (LangCommand cmd : commands) {
			if (cmd.isSelected()) {
				cmds.add(cmd);
			}
		}
		return cmds.toArray();
	}
	@Override
	public void removeItemListener(ItemListener l) {
		// Listeners are not supported
	}

}
