/*
 * Checks touch on the menu: taps on Help, Info and High Score open states 7, 13 and 15, the back
 * button at (0.8, -0.92) returns with New Game (2) highlighted since no game was paused, and a tap
 * on New Game starts level 1 at score 0.
 */
package pack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchMenuTest {

    // a screen opened from the menu, then its back button
    private static void openAndBack(float x, float y, int state) throws Exception {
        Phone.tap(x, y);
        Phone.waitState(state);
        Phone.waitPixel(0.8f, -0.92f, "/backbutton.png");
        Phone.tap(0.8f, -0.92f);
        Phone.waitState(3);
        assertEquals(2, Phone.canvas.menuSelection);
    }

    @Test
    public void tapsOpenEachScreenAndTheBackButtonReturns() throws Exception {
        Phone.start();
        Phone.toMenu();
        openAndBack(-0.4f, 0.0f, 7);
        openAndBack(0.4f, 0.6f, 13);
        openAndBack(0.0f, -0.7f, 15);
        Phone.tap(-0.4f, 0.6f);
        Phone.waitState(5);
        assertEquals(1, Phone.canvas.level);
        assertEquals(0, Phone.canvas.score);
    }
}
