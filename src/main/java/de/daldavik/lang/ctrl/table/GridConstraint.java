package de.daldavik.lang.ctrl.table;

import java.awt.Insets;

/**
 * Set on a table through ConstraintsTable.setGridConstraint. ConstraintsTableUI asks it for the
 * line widths of each painted cell or span.
 */
public interface GridConstraint {

    /**
     * Client property key. paintCell ignores a value that is not a GridConstraint.
     */
    String GRIDCONSTRAINT = "GRIDCONSTRAINT";

    /**
     * in einem BasicTableUI z.B. wird dies nur für die paint Methode benutzt
     * der Returnwert hier hat somit die Bedeutung
     * was wohin an Raum gelassen werden soll und
     * nicht wie das Selbst beschaffen sein kann
     *
     * @parameter row and Column of Cellanchor
     *
     * @return Insets the Linedistances. The Return corresponding to public
     *         final EmptyBorder(int top, int left, int bottom, int right)
     */
    Insets getLineConstraints( int row, int column );
}
