/*
 * Builds a Swing panel for general options: the interface language, whether exit must be
 * confirmed, and any extra components a caller adds. The constructor creates the locale combo box
 * first, then lays out the panel and loads the exit flag. apply stores the exit flag and chosen
 * language, then later on the event thread calls accept(true) on each GeneralOption child of the
 * content panel; cancel does the same with false. Only direct children of the content panel are
 * reached this way.
 */
package de.daldavik.core.app.config.general;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.DefaultAppData;
import de.daldavik.core.app.config.ConfigOptionPane;
import de.daldavik.core.app.config.res.ConfigIcon;
import de.daldavik.core.app.config.res.ConfigResourceUtil;
import de.daldavik.core.app.exit.Exit;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.util.ImgSize;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Instances of this class are {@code Component}s providing general applications options.
 * <p>
 * To add application specific components classes implementing interface {@link GeneralOption} can be added simply
 * with method {@link #addGeneralOptionComponent}.
 *
 */
public class GeneralOptionsPane extends JPanel implements ConfigOptionPane {

    private static final long serialVersionUID = -6412635329759001946L;

    private final JCheckBox exitCheckBox = new JCheckBox(ConfigResourceUtil.getString("4da4fd96-48d9-4ce6-aa44-eb1d5f15a731"));
    private final JComboBox<Locale> localeComboBox;
    private final JPanel contentPanel = new JPanel(new RiverLayout());

    /**
     * Creates the panel for general options.
     *
     */
    public GeneralOptionsPane() {
        super(new BorderLayout());
        // Must run before generalOptionsPaneInit, which adds this combo box to the content panel.
        this.localeComboBox = createLocalComboBox();
        generalOptionsPaneInit();
    }

    /**
     * Creates the Locale combobox.
     *
     * @return this Locale combobox
     */
    private static JComboBox<Locale> createLocalComboBox() {
        final Locale[] locals = new Locale[] { Locale.GERMAN, Locale.ENGLISH };
        // Picks the listed locale whose language matches the default locale, e.g. a default of
        // de_DE selects GERMAN; otherwise it falls back to the default locale, which is not among
        // the two items.
        final Locale locale
                = Stream.of(locals).filter(l -> l.getLanguage().equals(Locale.getDefault().getLanguage()))
                    .findFirst().orElse(Locale.getDefault());
        final JComboBox<Locale> comboBox = new JComboBox<>(locals);
        comboBox.setSelectedItem(locale);
        comboBox.setRenderer(new DefaultListCellRenderer() {

            private static final long serialVersionUID = -8877315103892944501L;

            @Override
            public Component getListCellRendererComponent(
                    final JList<?> list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {
                final Component component =
                        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                // Every item is a Locale, so the casts hold. The text is the language name shown
                // in the default locale's language, and the icon comes from the language code.
                if (component instanceof JLabel) {
                    ((JLabel) component).setText(((Locale) value).getDisplayLanguage());
                    ((JLabel) component).setIcon(getLocaleIcon((Locale) value));
                }

                return component;
            }
        });
        return comboBox;
    }

    /**
     * Returns the small Icon for given Locale.
     *
     * @param locale the Locale to return the icon for
     * @return the icon of given Locale
     */
    private static Icon getLocaleIcon(final Locale locale) {
        // Builds a file name such as "de.svg"; ConfigIcon matches it case-insensitively against
        // its entries, else creates a small icon from that name directly.
        return ConfigIcon.getIcon(locale.getLanguage() + ".svg", ImgSize.SMALL);
    }

    /**
     * Initializes the general options pane.
     *
     */
    private void generalOptionsPaneInit() {
        setName(ConfigResourceUtil.getString("b577d562-5382-4344-9ee8-a9c1505b08ce"));
        contentPanel.add(new JLabel(ConfigResourceUtil.getString("d35ae44e-4ec4-4848-9675-eefd354f2993")));
        // RiverLayout constraints place the combo box after the label and start a new row for the
        // checkbox.
        contentPanel.add("tab", localeComboBox);
        contentPanel.add("br", exitCheckBox);
        add(contentPanel, BorderLayout.CENTER);
        final JPanel hintPanel = new JPanel(new RiverLayout());
        hintPanel.add(new JLabel(ConfigResourceUtil.getString("bafdc245-415f-4096-97ff-ec3a751d04d3")));
        add(hintPanel, BorderLayout.SOUTH);
        // The checkbox starts from the current exit setting, which apply writes back.
        exitCheckBox.setSelected(Exit.getConfirmExit());
    }

    @Override
    public JComponent getPane() {
        return this;
    }

    @Override
    public boolean isOptionValid() {
        return true;
    }

    /**
     * Adds a general option component to content panel.
     *
     * @param <T> the component type of to the content panel
     * @param generalOptionComponent the component to add
     */
    public <T extends JComponent & GeneralOption> void addGeneralOptionComponent(final T generalOptionComponent) {
        // Added straight to contentPanel on a new row, so apply and cancel find it among that
        // panel's components.
        contentPanel.add("br", generalOptionComponent);
    }

    @Override
    public void apply() {
        Exit.setConfirmExit(exitCheckBox.isSelected());
        // The chosen language is stored under the key "lang" as its language code, e.g. "en".
        final AppData appData = new DefaultAppData();
        appData.setProperty("lang", ((Locale) localeComboBox.getSelectedItem()).getLanguage());

        // Deferred with invokeLater, so each GeneralOption gets accept(true) on the event thread
        // after pending events, and so after apply returns.
        SwingUtilities.invokeLater(() -> {
            Arrays.stream(contentPanel.getComponents())
                    .filter(component -> component instanceof GeneralOption)
                    .forEach(component -> ((GeneralOption) component).accept(Boolean.valueOf(true)));
        });
    }

    @Override
    public void cancel() {
        // Passes false, which under the GeneralOption contract means the components do not write
        // their values back.
        SwingUtilities.invokeLater(() -> {
            Arrays.stream(contentPanel.getComponents())
                    .filter(component -> component instanceof GeneralOption)
                    .forEach(component -> ((GeneralOption) component).accept(Boolean.valueOf(false)));
        });
    }
}
