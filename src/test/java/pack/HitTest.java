/*
 * Checks hits in the running game: a thrown or set-down hammer breaks a standing object for 10
 * points and one break, a throw off the edge leaves the miss cross, and the box test decides hits
 * to the pixel.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HitTest {

    @Test
    public void aHitBreaksTheObjectScoresAndSparksFly() throws Exception {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        Phone.throwAt(-0.39f, -0.27f);
        Phone.waitUntil("the cane broken", () -> c.caneRow[0].frame == c.caneFrames.length - 1);
        assertEquals(10, c.score);
        assertEquals(1, c.brokenCount);
        // Sparks are launched at the cane's x, so the first one is still near it.
        assertTrue("sparks fly from the cane", Math.abs(c.sparks[0].x + 0.39f) < 1.0f && c.sparks[0].vx != 0.0f);
        // The last cane frame shows at its place while the big pot beside it still stands.
        Phone.waitPixel(-0.39f, -0.27f, "/cane/greencan2.png");
        Phone.waitPixel(-0.13f, -0.23f, "/bigpot/big_pot0.png");
    }

    @Test
    public void aMissMarksWhereTheHammerLeftTheScreen() throws Exception {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        Phone.throwAt(0.95f, -0.85f);
        assertTrue(c.missTimer > 0);
        // The throw leaves by the right edge, so the cross sits at the last pixel the hammer was
        // shown at, past 0.85.
        assertTrue("the cross at the right edge", c.cursorX > Phone.view.screenX(0.85f));
        assertEquals(0, c.brokenCount);
    }

    @Test
    public void onlyAStandingObjectOfTheLevelIsHitAndOnlyInsideItsBox() {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        // the cane's box is 20 x 30 pixels around (73, 203); 3 pixels out, then 3 in
        Phone.placeHammer(86.5f / 120 - 1, -0.27f);
        assertEquals(0, c.caneRow[0].frame);
        Phone.placeHammer(80.5f / 120 - 1, -0.27f);
        assertTrue(c.caneRow[0].frame > 0);
        assertEquals(1, c.brokenCount);
        // broken, it is not hit again
        Phone.placeHammer(-0.39f, -0.27f);
        assertTrue(c.darts[0].flying());
        assertEquals(1, c.brokenCount);
        // where later levels put the bottle, level 1 has nothing
        Phone.placeHammer(0.80f, -0.18f);
        assertTrue(c.darts[0].flying());
        assertEquals(0, c.bottleRow[0].frame);
        assertEquals(10, c.score);
    }
}
