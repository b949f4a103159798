/*
 * Checks a colour button whose popup palette holds one swatch for each ACI number. A few swatches
 * must carry the expected RGB values, and a click on a swatch sets the button's colour and fires a
 * single "ColorChanged" action. The frame is shown so that the popup can open, and the finally
 * block clears the menu path and disposes the frame. A second test checks that once a drop-down's
 * commands are replaced, the old command can no longer change its action.
 */
package de.daldavik.lang.ctrl.btn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.daldavik.lang.cmd.LangCommand;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class LangColorButtonTest {

    @Test
    void aClickInThePaletteSetsThatAciColour() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                LangColorButton button = new LangColorButton();
                List<String> actions = new ArrayList<>();
                button.addActionListener(e -> actions.add(e.getActionCommand()));
                frame.add(button);
                frame.pack();
                frame.setVisible(true);

                button.fireOpenPopup();
                // The open popup is the first element of the default MenuSelectionManager's
                // selected path, which is how the test reaches the palette.
                JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
                JPanel palette = (JPanel) popup.getComponent(0);
                // There are 256 swatches, for ACI 0 to 255, so a component's index equals its
                // colour number.
                assertEquals(256, palette.getComponentCount());
                // ACI 1 red, 30 orange (hue 30), 11 light red (half saturated), 250 the darkest grey
                assertEquals(new Color(255, 0, 0), palette.getComponent(1).getBackground());
                // At hue 30, green is 255 × 30/60 = 127.5, and at half saturation the other
                // channels are also 127.5. The expected 127 means the conversion drops the
                // fraction.
                assertEquals(new Color(255, 127, 0), palette.getComponent(30).getBackground());
                assertEquals(new Color(255, 127, 127), palette.getComponent(11).getBackground());
                assertEquals(new Color(51, 51, 51), palette.getComponent(250).getBackground());

                click(palette.getComponent(30));
                assertEquals(new Color(255, 127, 0), button.getColor());
                // The list holds exactly one entry, so one click fires one action.
                assertEquals(List.of("ColorChanged"), actions);
            } finally {
                // Clearing the path closes the popup even if an assertion failed, so later tests
                // start with no menu open.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                frame.dispose();
            }
        });
    }

    @Test
    void aReplacedCommandNoLongerSwitchesTheDropDown() {
        LangCommand house = new LangCommand("Haus");
        LangCommand floor = new LangCommand("Etage");
        LangDropDown dropDown = new LangDropDown("Auswahl", house);
        // If the drop-down still listened to house, the selection event below would make house its
        // action again.
        dropDown.setCommands(floor);
        house.itemStateChanged(new ItemEvent(new JCheckBox(), ItemEvent.ITEM_STATE_CHANGED, house, ItemEvent.SELECTED));
        assertSame(floor, dropDown.getAction());
    }

    private static void click(Component swatch) {
        // A single left click at (2, 2), with no modifiers and a click count of 1.
        MouseEvent click = new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1);
        // The listeners are called directly rather than through the event queue, so the colour is
        // set before the next assertion.
        Arrays.stream(swatch.getListeners(MouseListener.class)).forEach(l -> l.mouseClicked(click));
    }
}
