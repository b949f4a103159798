/*
 * Provides a P-key toggled options dialog for a scene view: each subclass supplies its own options
 * object and option panel, while a single static dialog is shared by every instance. The dialog is
 * created lazily on first show, and its content is swapped through setContentPane when focus
 * reaches a view with this listener. When focus moves to a view without such a listener, the
 * dialog shows a shared "no options" panel. Keyboard and focus work is deferred with
 * SwingUtilities.invokeLater, and removeNotify hides the dialog.
 */
package de.daldavik.cafm.geom.app.view.event.handler;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.event.JSceneViewPanelAwtEventListener;
import de.daldavik.cafm.geom.app.view.event.PopupViewActionControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class ViewOptionsDialogControlListener<T> extends JSceneViewPanelAwtEventListener implements PopupViewActionControl {

    /**
     * Text of the label shown in the dialog when the focused view offers no options.
     */
    private static final String NO_OPTIONS = ViewEventResourceUtil.getString("bd56f689-97f9-45e6-93bf-f3b55f3b183b");
        
    /**
     * Matches a plain 'p' or 'P' typed without Alt, Ctrl or Shift, so Shift+P does not toggle even
     * though it yields 'P'.
     */
    private static final Predicate<KeyEvent> PREDICATE_KEY_EVENT = (keyEvent) -> {
        return (!keyEvent.isAltDown() && !keyEvent.isControlDown() && !keyEvent.isShiftDown()) && 
                (keyEvent.getKeyChar() == 'p' || keyEvent.getKeyChar() == 'P');
    };
    
    /**
     * Static, so all instances in all views share one dialog and only its content pane changes; it
     * stays null until the first successful show.
     */
    private static JDialog optionDialog;
    
    /**
     * Built lazily on first use and then reused by every instance.
     */
    private static JPanel noOptionsPane;
    
    /**
     * Field initializers run after the superclass constructor but before the subclass constructor
     * body, so createDefaultOptions must not rely on subclass fields.
     */
    private final T options = createDefaultOptions();
        
    public ViewOptionsDialogControlListener(JSceneViewPanel<?, ?> jSceneViewPanel) {
        // Registered with the key control here; focus events are added separately in
        // installListeners.
        super(jSceneViewPanel, AwtEventControl.KeyControl);
    }

    protected abstract T createDefaultOptions();
    
    public T getOptions(){
        return options;
    }
    
    @Override
    public void removeNotify() {
        // Hides the shared dialog before the view is detached.
        showOptionDialog(false);
        super.removeNotify();
    }
    
    @Override
    public String getName() {
        return ViewEventResourceUtil.getString("18750b93-8750-4cd0-af38-62d959f8c7f9");
    }

    @Override
    public void installListeners() {
        super.installListeners();
        // Focus events drive the content swaps in focusGained and focusLost; deInstallListeners
        // removes this listener before the superclass teardown, mirroring this order.
        AwtEventControl.FocusControl.addListener(this);
    }

    @Override
    public void deInstallListeners() {
        AwtEventControl.FocusControl.removeListener(this);
        super.deInstallListeners();
     }
    
    @Override
    public KeyStroke getKeyStroke() {
        // Plain P with no modifiers, matching what PREDICATE_KEY_EVENT accepts in keyTyped.
        return KeyStroke.getKeyStroke(KeyEvent.VK_P, 0);
    }
    
    @Override
    public void keyTyped(KeyEvent evt) {
        SwingUtilities.invokeLater(()->{
            if (PREDICATE_KEY_EVENT.test(evt)) {
                // Toggles: show when the dialog does not exist yet or is hidden, otherwise hide
                // it.
                boolean showOptionDialog = (optionDialog == null || !optionDialog.isVisible());
                showOptionDialog(showOptionDialog);
            }
        });
    }

    @Override
    public void focusGained(FocusEvent e) {
        
        SwingUtilities.invokeLater(()->{
            // With no dialog yet there is nothing to retarget; the first show builds it.
            if (Objects.nonNull(optionDialog)) {
                setContentPane();
            }
        });
    }
    
    @Override
    public void focusLost(FocusEvent evt) {
        SwingUtilities.invokeLater(()->{
            // The component receiving focus is resolved to its enclosing scene view; focus leaving
            // the application gives null, and nothing changes.
            JSceneViewPanel<?, ?> jSceneViewPanel = getJSceneViewPanel(evt.getOppositeComponent());
            // Only a view without any listener of this family gets the "no options" panel, because
            // a view that has one swaps in its own panel through focusGained.
            if (Objects.nonNull(jSceneViewPanel) && Objects.isNull(getViewControlVisualize(jSceneViewPanel))) {
                createNoOptionsPanel();
            }
        });
    }

    /**
     * Walks up the parent chain recursively and returns the nearest ancestor that is a
     * JSceneViewPanel, or null once the top is passed.
     */
    private static JSceneViewPanel<?, ?> getJSceneViewPanel(Component component) {
        if (Objects.isNull(component)) return null;
        if (component instanceof JSceneViewPanel) return (JSceneViewPanel<?, ?>) component;
        
        return getJSceneViewPanel(component.getParent());
    }
    
    @SuppressWarnings("unchecked")
    private ViewOptionsDialogControlListener<?> getViewControlVisualize(JSceneViewPanel<?, ?> jSceneViewPanel){
        // Returns the first registered listener of this family, or null when the view has none.
        return Arrays.stream(jSceneViewPanel.getAwtEventListeners())
                .filter(ViewOptionsDialogControlListener.class::isInstance)
                .findFirst()
                .map(eventHandler -> (ViewOptionsDialogControlListener<T>)eventHandler)
                .orElse(null);
    }

    private void createNoOptionsPanel(){
        
        // Does nothing while the dialog has never been created.
        Optional.ofNullable(optionDialog).ifPresent(dialog->{
            if (Objects.isNull(noOptionsPane)) {
                noOptionsPane = new JPanel(new RiverLayout());
                noOptionsPane.add("hfill vfill center vcenter", new JLabel(NO_OPTIONS, SwingConstants.CENTER));
            }
            
            dialog.setContentPane(noOptionsPane);
            dialog.pack();
        });
    }
    
    @Override
    public boolean isSelected() {
        // True only while the shared dialog exists and is visible.
        return Optional.ofNullable(optionDialog).filter(JDialog::isVisible).isPresent();
    }
    
    @Override
    public void setSelected(boolean selected) {
        showOptionDialog(selected);
    }
    
    private void showOptionDialog(boolean showOptionDialog) {
        
        Container optionPanel = null;
        
        // The option panel is only fetched when showing; hiding never queries the subclass.
        if (showOptionDialog) {
            optionPanel = getOptionPanel();
        } 

        if (optionPanel != null && showOptionDialog) {
            
            // The dialog is only created once a real option panel exists, so a subclass returning
            // null never causes an empty dialog to appear.
            if (Objects.isNull(optionDialog)) {
                optionDialog = createOptionDialog();
            }
            setContentPane();
        }
        
        if (Objects.nonNull(optionDialog)) {
            // A show request without an option panel hides an existing dialog instead of showing
            // it.
            boolean visible = showOptionDialog && Objects.nonNull(optionPanel);
            if (optionDialog.isVisible() != visible) {
                optionDialog.setVisible(visible);
            }
            if (optionDialog.isVisible()) {
                // After showing, focus goes back to the view's canvas so key typing in the view,
                // including P to toggle again, keeps working.
                SwingUtilities.invokeLater(()-> getJComponent().getCanvas().requestFocus());
            }
        }
    }
    
    private JDialog createOptionDialog(){
        JDialog jDialog  = new JOptionDialog(SwingUtilities.getWindowAncestor(getJComponent()));
        setLoction(jDialog);
        
        return jDialog;
    }
    
    /**
     * Puts the dialog's right edge at the view's left edge, using the dialog's size at call time,
     * and clamps it to the screen's left border. Example: view at x=300 and a dialog 250 wide
     * gives x=50; a dialog 400 wide would give -100, which becomes 0.
     */
    private void setLoction(JDialog dialog) {
        
        Point screenLocation = getJComponent().getLocationOnScreen();
        
        Dimension dimension = dialog.getSize();
        
        screenLocation.x -= dimension.width;
            
        if (screenLocation.x < 0) {
           screenLocation.x = 0;
        }
        dialog.setLocation(screenLocation);
    }
        
    private void setContentPane() {
        
        // Shows this instance's panel in the shared dialog, or hides the dialog when this instance
        // has no panel.
        Optional.ofNullable(optionDialog).ifPresent(dialog->{
            Container optionPanel = getOptionPanel();
            if (Objects.isNull(optionPanel)) {
                dialog.setVisible(false);
            } else if (dialog.getContentPane() != optionPanel){
                dialog.setTitle(getDialogTitle());
                dialog.setContentPane(optionPanel);
                dialog.pack();
            }
        });
    }
    
    protected abstract Container getOptionPanel();
            
    protected String getDialogTitle() {
        return ViewEventResourceUtil.getString("50f8e4a2-8651-45ed-9b0b-381a66551c38");
    }
}
