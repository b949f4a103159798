package de.daldavik.cafm.ui.knob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class KnobTest {

    private static KeyEvent key(Knob knob, int keyCode) {
        return new KeyEvent(knob, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
    }

    private static MouseEvent mouse(Knob knob, int id, int x, int y) {
        return new MouseEvent(knob, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void arrowKeysTurnTheKnobAndWrapAroundItsRange() {
        // range 10..20: a step below the minimum comes back in from the maximum
        Knob knob = new Knob(10, 20, 10);
        assertTimeoutPreemptively(Duration.ofSeconds(2), () -> knob.keyPressed(key(knob, KeyEvent.VK_LEFT)));
        assertEquals(19, knob.getValue(), 1e-9);
        knob.keyPressed(key(knob, KeyEvent.VK_RIGHT));
        assertEquals(20, knob.getValue(), 1e-9);
    }

    @Test
    void clockwiseDialPutsZeroAtTheTopAndAQuarterTurnAtThreeOClock() {
        // the spot of value 0 sits at the zero angle (the top of the 102 px knob); dragging it to
        // the right edge gives 90
        Knob knob = new Knob();
        assertEquals(new Point(50, 5), knob.getSpotCenter());
        knob.mousePressed(mouse(knob, MouseEvent.MOUSE_PRESSED, 50, 5));
        knob.mouseDragged(mouse(knob, MouseEvent.MOUSE_DRAGGED, 95, 50));
        knob.mouseReleased(mouse(knob, MouseEvent.MOUSE_RELEASED, 95, 50));
        assertEquals(90, knob.getValue(), 1e-9);
    }

    @Test
    void aKnobWithoutRangeDoesNotHangOnAStep() {
        // minimum equals maximum: a step out of the range comes back to the only value
        Knob knob = new Knob(5, 5, 5);
        assertTimeoutPreemptively(Duration.ofSeconds(2), () -> knob.keyPressed(key(knob, KeyEvent.VK_RIGHT)));
        assertEquals(5, knob.getValue(), 1e-9);
    }

    @Test
    void draggingJustBeforeTheZeroMarkGivesAValueNearTheMaximum() {
        // range 100..360: the upper left diagonal lies 45 degrees before the zero mark at the top
        Knob knob = new Knob(100, 360, 100);
        Point spot = knob.getSpotCenter();
        knob.mousePressed(mouse(knob, MouseEvent.MOUSE_PRESSED, spot.x, spot.y));
        knob.mouseDragged(mouse(knob, MouseEvent.MOUSE_DRAGGED, 5, 5));
        knob.mouseReleased(mouse(knob, MouseEvent.MOUSE_RELEASED, 5, 5));
        assertEquals(315, knob.getValue(), 1e-9);
    }
}
