package de.daldavik.core.app.config;

import java.awt.Component;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renders an entry of the {@link ConfigDialog}'s list of option panes with the pane's name and the
 * icon the supplier gives at the time of painting.
 */
public class OptionPaneListRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = -2311925373245016128L;

    private final transient Supplier<Icon> iconSupplier;

    public OptionPaneListRenderer(final Supplier<Icon> iconSupplier) {
        super();
        this.iconSupplier = iconSupplier;
    }

    @Override
    public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
        final Object text = value instanceof ConfigOptionPane ? ((ConfigOptionPane) value).getName() : value;
        super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        setIcon(iconSupplier.get());
        return this;
    }
}
