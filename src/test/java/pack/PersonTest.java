/*
 * Checks that hitting either person fails the level: the old lady shows oops and her hit frames,
 * the old man shows caught, and after the 20-frame hitTimer the failed screen opens with its first
 * button highlighted and nothing scored.
 */
package pack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PersonTest {

    @Test
    public void hittingTheOldLadyShowsOopsAndFailsTheLevel() throws Exception {
        Phone.newGame();
        Phone.tap(0.30f, -0.45f);
        Phone.waitPixel(0.0f, 0.0f, "/oops.png");
        Phone.waitPixel(0.30f, -0.45f, "/oldleady/oldleady01.png");
        Phone.waitState(8);
        assertEquals(1, Phone.canvas.menuSelection);
        assertEquals(0, Phone.canvas.score);
    }

    @Test
    public void hittingTheOldManShowsCaughtAndFailsTheLevel() throws Exception {
        Phone.newGame();
        Phone.placeHammer(-0.17f, 0.165f);
        Phone.waitPixel(0.0f, 0.0f, "/caught.png");
        Phone.waitState(8);
        Phone.waitPixel(0.0f, -0.95f, "/levelfailed.png");
    }
}
