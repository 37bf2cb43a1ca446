/*
 * Checks aiming: the arrow's frame sets a key throw's direction, a tap throws toward its point at
 * the same 0.1 speed only while no hammer flies, and angle matches Math.atan2 with its arguments
 * swapped.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThrowTest {

    // FIRE with the arrow at that frame; the hammer's velocity
    private static Dart fireAt(final int frame) {
        Phone.waitUntil("arrow frame " + frame, () -> Phone.view.arrowIndex == frame);
        Phone.fire();
        Phone.waitUntil("the hammer thrown", () -> Phone.canvas.darts[0].vy != 0.0f);
        Dart dart = new Dart();
        dart.launch(0, 0, 0, Phone.canvas.darts[0].vx, Phone.canvas.darts[0].vy, 0, 0);
        // Parking the hammer at x = -100 with zero velocity ends its flight, so the next FIRE can
        // throw and the vy check waits for the new launch.
        Phone.canvas.darts[0].launch(-100, -100, 1.0f, 0.0f, 0.0f, 0.0f, 0);
        return dart;
    }

    @Test
    public void theArrowSweepsAndTheHammerFliesWhereItPoints() {
        Phone.newGame();
        // Seeing frame 29 and then frame 0 shows the sweep turning at both ends of its 30 frames.
        Phone.waitUntil("the arrow at its last frame", () -> Phone.view.arrowIndex == 29);
        Phone.waitUntil("the arrow back at frame 0", () -> Phone.view.arrowIndex == 0);
        Dart right = fireAt(3);
        assertTrue(right.vx > 0.05f && right.vy > 0.0f);
        Dart up = fireAt(15);
        // Frame 15 is near the middle of the sweep, so the throw is close to straight up.
        assertTrue(Math.abs(up.vx) < 0.25f * up.vy);
        Dart left = fireAt(27);
        assertTrue(left.vx < -0.05f && left.vy > 0.0f);
        // The speed is 0.1 whatever the direction.
        assertEquals(0.1f, (float) Math.sqrt(left.vx * left.vx + left.vy * left.vy), 0.001f);
    }

    @Test
    public void aTapThrowsTowardItOnlyWhenTheHammerIsDown() {
        Phone.newGame();
        Phone.tap(-0.9f, 0.9f);
        Phone.waitUntil("the hammer thrown", () -> Phone.canvas.darts[0].flying());
        Dart dart = Phone.canvas.darts[0];
        // toward (-0.9, 0.9) from the thrower at (0, -0.9)
        double r = Math.sqrt(0.9 * 0.9 + 1.8 * 1.8);
        assertEquals(-0.1 * 0.9 / r, dart.vx, 0.002);
        assertEquals(0.1 * 1.8 / r, dart.vy, 0.002);
        Phone.tap(0.9f, 0.0f);
        // The second tap comes while the first hammer flies, so handleTouch ignores it and vx
        // keeps its sign.
        Phone.pause(200);
        assertTrue("no second throw in flight", dart.vx < 0.0f);
    }

    @Test
    public void angleHasSineDxAndCosineDyInEachQuadrant() {
        // One case straight up the screen (dy negative, dx zero) and one in each quadrant, each
        // equal to Math.atan2(dx, dy).
        assertEquals(Math.PI, Viewport.angle(-14, 0), 1e-6);
        assertEquals(Math.atan2(33, -14), Viewport.angle(-14, 33), 1e-6);
        assertEquals(Math.atan2(-30.8, -14), Viewport.angle(-14, -30.8), 1e-6);
        assertEquals(Math.atan2(2, 5), Viewport.angle(5, 2), 1e-6);
        assertEquals(Math.atan2(-2, 5), Viewport.angle(5, -2), 1e-6);
    }
}
