/*
 * A DoubleTextField built with the range -360 to 360 that reports edits to ChangeListeners, but
 * only while it has focus. Gaining focus attaches a document listener and losing it removes that
 * listener, so values written while unfocused reach no listener. Each edit restarts a short timer,
 * and the final value is reported on the event dispatch thread only if it differs from the last
 * one reported.
 */
package de.daldavik.cafm.ui.protractor;

import de.daldavik.cafm.ui.text.DoubleTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ProtractorTextField extends DoubleTextField {

	private static final long serialVersionUID = -7662192164585810696L;

	public ProtractorTextField() {
		super(10, 2, -360d, 360d);
		init();
	}

	private void init() {
		addFocusListener(new ProtractorTextFieldFocusListener());
		setDoubleValue(0d);
	}

	public void addChangeListener(ChangeListener changeListener) {
		// Identity check, so a repeated add is ignored rather than notifying the same listener
		// twice.
		if (!Arrays.stream(listenerList.getListeners(ChangeListener.class))
				.anyMatch(l -> l == changeListener)) {
			listenerList.add(ChangeListener.class, changeListener);
		}
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	private void fireStateChanged() {
		// The source is this field, which Protractor's handler uses to tell the field's events
		// from the model's.
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listenerList.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}

	private class ProtractorTextFieldFocusListener extends FocusAdapter implements DocumentListener {

		private double currValue = 0d;
		private Timer timer = null;

		@Override
		public void focusGained(FocusEvent evt) {
			// Baseline for the comparison in the timer task, so that merely focusing the field
			// reports nothing.
			currValue = getDoubleValue();
			getDocument().addDocumentListener(this);
		}

		@Override
		public void focusLost(FocusEvent evt) {
			getDocument().removeDocumentListener(this);
		}

		@Override
		public void insertUpdate(DocumentEvent evt) {
			// Both insertions and removals go through the same debounce.
			changedUpdate(evt);
		}

		@Override
		public void removeUpdate(DocumentEvent evt) {
			changedUpdate(evt);
		}

		@Override
		public void changedUpdate(DocumentEvent evt) {
			// Each edit restarts a 50 ms timer, so only the last edit in a burst is reported.
			// Listeners run on the event dispatch thread.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer("ProtractorTextField");
			// Captured so that the task clears the field only while it still holds this timer; a
			// newer edit's timer is left in place.
			final Timer scheduled = timer;
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					SwingUtilities.invokeLater(() -> {
						try {
							double newValue = getDoubleValue();
							if (newValue != currValue) {
								currValue = newValue;
								ProtractorTextField.this.fireStateChanged();
							}
						} finally {
							// Stops this timer's thread once its single task has run.
							scheduled.cancel();
							if (timer == scheduled) {
								timer = null;
							}
						}
					});
				}
			}, 50);
		}
	}
}
