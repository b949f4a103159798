package de.daldavik.lang.ctrl.table;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Arrays;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model that asks its vetoable change listeners before the selection changes. The event
 * is the property "selection" with the selected indices before and after the change; a veto keeps
 * the old selection.
 */
public class VetoableListSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 4913561187204389511L;

    private static final String SELECTION_PROPERTY = "selection";

    private final VetoableChangeSupport vetoableChangeSupport = new VetoableChangeSupport( this );

    /**
     * Set while an accepted change runs, so the calls DefaultListSelectionModel makes on itself
     * (addSelectionInterval may call setSelectionInterval) are not asked a second time.
     */
    private transient boolean changing = false;

    public VetoableListSelectionModel() {
        super();
    }

    public void addVetoableChangeListener( VetoableChangeListener l ) {
        vetoableChangeSupport.addVetoableChangeListener( l );
    }

    public void removeVetoableChangeListener( VetoableChangeListener l ) {
        vetoableChangeSupport.removeVetoableChangeListener( l );
    }

    public VetoableChangeListener[] getVetoableChangeListeners() {
        return vetoableChangeSupport.getVetoableChangeListeners();
    }

    @Override
    public void setSelectionInterval( int index0, int index1 ) {
        if ( changing ) {
            super.setSelectionInterval( index0, index1 );
        } else if ( index0 != -1 && index1 != -1 ) {
            DefaultListSelectionModel probe = probe();
            probe.setSelectionInterval( index0, index1 );
            change( probe, () -> super.setSelectionInterval( index0, index1 ) );
        }
    }

    @Override
    public void addSelectionInterval( int index0, int index1 ) {
        if ( changing ) {
            super.addSelectionInterval( index0, index1 );
        } else if ( index0 != -1 && index1 != -1 ) {
            DefaultListSelectionModel probe = probe();
            probe.addSelectionInterval( index0, index1 );
            change( probe, () -> super.addSelectionInterval( index0, index1 ) );
        }
    }

    @Override
    public void removeSelectionInterval( int index0, int index1 ) {
        if ( changing ) {
            super.removeSelectionInterval( index0, index1 );
        } else if ( index0 != -1 && index1 != -1 ) {
            DefaultListSelectionModel probe = probe();
            probe.removeSelectionInterval( index0, index1 );
            change( probe, () -> super.removeSelectionInterval( index0, index1 ) );
        }
    }

    @Override
    public void clearSelection() {
        if ( changing ) {
            super.clearSelection();
        } else {
            change( new DefaultListSelectionModel(), super::clearSelection );
        }
    }

    /**
     * A plain model holding the current selection, on which the requested change is tried out.
     */
    private DefaultListSelectionModel probe() {
        DefaultListSelectionModel probe = new DefaultListSelectionModel();
        probe.setSelectionMode( getSelectionMode() );
        for ( int i = getMinSelectionIndex(); i >= 0 && i <= getMaxSelectionIndex(); i++ ) {
            if ( isSelectedIndex( i ) ) {
                probe.addSelectionInterval( i, i );
            }
        }
        probe.setAnchorSelectionIndex( getAnchorSelectionIndex() );
        probe.moveLeadSelectionIndex( getLeadSelectionIndex() );
        return probe;
    }

    /**
     * Asks the listeners when the selected indices would change and runs the change unless one of
     * them vetoes. A change of lead or anchor alone is not asked.
     */
    private void change( DefaultListSelectionModel probe, Runnable change ) {
        int[] oldSelection = getSelectedIndices();
        int[] newSelection = probe.getSelectedIndices();
        if ( !Arrays.equals( oldSelection, newSelection ) ) {
            try {
                vetoableChangeSupport.fireVetoableChange( SELECTION_PROPERTY, oldSelection, newSelection );
            } catch ( PropertyVetoException e ) {
                return;
            }
        }
        changing = true;
        try {
            change.run();
        } finally {
            changing = false;
        }
    }
}
