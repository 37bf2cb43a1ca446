/*
 * Checks menu keys: the selection starts on New Game (2), DOWN and UP step through 2 to 5 and wrap
 * both ways, FIRE on 4 opens info (13) and on 3 help (7), key -7 goes back with 2 highlighted
 * again, and FIRE there starts level 1.
 */
package pack;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class MenuTest {

    private static void select(int action, final int selection) {
        Phone.action(action);
        Phone.waitUntil("selection " + selection, () -> Phone.canvas.menuSelection == selection);
    }

    @Test
    public void keysMoveThroughTheMenuWrappingAndOpenEachScreen() {
        Phone.start();
        Phone.toMenu();
        assertEquals(2, Phone.canvas.menuSelection);
        select(Canvas.DOWN, 3);
        select(Canvas.DOWN, 4);
        select(Canvas.DOWN, 5);
        select(Canvas.DOWN, 2);
        select(Canvas.UP, 5);
        select(Canvas.UP, 4);
        Phone.fire();
        Phone.waitState(13);
        Phone.key(-7);
        Phone.waitState(3);
        select(Canvas.DOWN, 3);
        Phone.fire();
        Phone.waitState(7);
        Phone.key(-7);
        Phone.waitState(3);
        Phone.fire();
        Phone.waitState(5);
        assertEquals(1, Phone.canvas.level);
    }
}
