/*
 * Shows tooltip text in an undecorated, non-focusable dialog owned by the window that holds a
 * given component. The dialog is styled from the look-and-feel's tooltip colours and font, with a
 * black line border and padding around a single label, and callers set its text and position
 * themselves.
 */
package de.daldavik.cafm.geom.oda.view.tooltip;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class OdaToolTipWindow extends JDialog {

    private static final long serialVersionUID = 2456726505916044782L;

    private final JLabel toolTipLabel = new JLabel("");

    public OdaToolTipWindow(Component ownerComponent) {
        super(SwingUtilities.windowForComponent(ownerComponent));
        initUI();
    }

    /**
     * JDialog's constructors call this before the body of this class's constructor runs, so the
     * dialog is already undecorated and never takes focus when it is first shown.
     */
    @Override
    protected void dialogInit() {
        super.dialogInit();
        setUndecorated(true);
        setFocusableWindowState(false);
    }

    private void initUI() {
        getContentPane().setBackground(UIManager.getColor("ToolTip.background"));
        getContentPane().setForeground(UIManager.getColor("ToolTip.foreground"));
        getContentPane().setFont(UIManager.getFont("ToolTip.font"));
        ((JComponent) getContentPane()).setBorder(createToolTipLabelBorder());
        // The content pane uses BorderLayout by default, so the label fills the whole window.
        add("Center", this.toolTipLabel);
    }

    /**
     * One-pixel black line outside, then 3 pixels of empty space top and bottom and 5 pixels left
     * and right inside it.
     */
    private Border createToolTipLabelBorder() {
        Border outsideBorder = BorderFactory.createLineBorder(Color.BLACK);
        Border insideBorder = BorderFactory.createEmptyBorder(3, 5, 3, 5);
        return BorderFactory.createCompoundBorder(outsideBorder, insideBorder);
    }

    public void setToolTipText(String toolTipText) {
        this.toolTipLabel.setText(toolTipText);
    }

    public String getToolTiptext() {
        return this.toolTipLabel.getText();
    }

}
