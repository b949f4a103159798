package de.daldavik.core.ui.text;

import java.awt.event.FocusAdapter;
import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This DocumentAdapter is used for FormattedTextFields. It commits the edit of
 * the field 500 ms after the last document change.
 */
@Deprecated
public class FormatedDocumentAdapter<T extends JFormattedTextField> extends FocusAdapter
        implements DocumentListener {

    private final T t;
    private Timer timer = null;

    public FormatedDocumentAdapter(T t) {
        this.t = t;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.changedUpdate(e);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Each change cancels the pending commit and schedules a new one, so commitEdit runs only
        // 500 ms after the last change.
        if (this.timer != null) {
            this.timer.cancel();
        }
        // The timer's own thread hands the task on to the Swing event thread, where commitEdit
        // runs, and cancels its timer, so that thread ends.
        final Timer timer = new Timer("FormattedDoubleField");
        this.timer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!SwingUtilities.isEventDispatchThread()) {
                    timer.cancel();
                    SwingUtilities.invokeLater(this);
                    return;
                }
                try {
                    FormatedDocumentAdapter.this.t.commitEdit();
                } catch (ParseException e) {
                    // Text that cannot be parsed is only printed, and the field's value stays as
                    // it was.
                    e.printStackTrace();
                }
            }
        }, 500);
    }
}
