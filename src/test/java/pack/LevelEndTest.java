/*
 * Checks each way a level ends and what the result buttons lead to: the needed breaks clear it,
 * the clock running out fails it, level 25 ends on the congratulations screen, and the second
 * button goes to the menu.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class LevelEndTest {

    @Test
    public void breakingThePhaseClearsTheLevelAndNextLevelOpensTheNext() throws Exception {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        // Level 1 needs three breaks; the cane, big pot and pot each score 10.
        assertEquals(3, c.neededCount);
        Phone.throwAt(-0.39f, -0.27f);
        Phone.throwAt(-0.13f, -0.23f);
        Phone.throwAt(-0.60f, -0.20f);
        Phone.waitState(11);
        assertEquals(1, c.menuSelection);
        assertEquals(30, c.score);
        Phone.waitPixel(0.0f, -0.95f, "/levelcleared.png");
        // A tap on the left result button acts as FIRE on selection 1, the next level.
        Phone.tap(-0.2f, -0.1f);
        Phone.waitState(5);
        assertEquals(2, c.level);
        Phone.waitPixel(-0.45f, -0.49f, "/vaas/vaas1.png");
        Phone.waitPixel(-0.39f, -0.27f, "/bg1.jpg");
    }

    @Test
    public void timeOutFailsTheLevelAndRetryReplaysIt() throws Exception {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        // Retrying restarts the level clock, so the start time is fresh.
        Phone.timeOut();
        Phone.waitPixel(0.0f, -0.95f, "/levelfailed.png");
        Phone.fire();
        Phone.waitState(5);
        assertEquals(1, c.level);
        assertTrue(System.currentTimeMillis() - c.startTime < 2000);
    }

    @Test
    public void afterLevel25TheCongratulationsScreenReplaysIt() throws Exception {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        // Setting brokenCount one short lets a single hit clear the level; level 24 set on the
        // result screen makes the next level 25.
        c.brokenCount = c.neededCount - 1;
        Phone.throwAt(-0.39f, -0.27f);
        Phone.waitState(11);
        c.level = 24;
        Phone.fire();
        Phone.waitUntil("level 25", () -> c.level == 25 && GameState.state == 5);
        Phone.waitPixel(0.55f, 0.09f, "/tv/tv_broke4.png");
        c.brokenCount = c.neededCount - 1;
        Phone.throwAt(-0.45f, -0.49f);
        Phone.waitState(11);
        Phone.waitPixel(0.0f, -0.95f, "/congratulations.png");
        // After level 25 FIRE replays it with the break count reset.
        Phone.fire();
        Phone.waitState(5);
        assertEquals(25, c.level);
        assertEquals(0, c.brokenCount);
    }

    @Test
    public void menuFromTheResultAndNewGameByKeyStartsAtScoreZero() {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        Phone.throwAt(-0.39f, -0.27f);
        Phone.timeOut();
        // DOWN moves from the first result button (1) to Menu (2); a new game from the menu starts
        // at score 0 though the last one had scored 10.
        Phone.action(Canvas.DOWN);
        Phone.waitUntil("Menu selected", () -> c.menuSelection == 2);
        Phone.fire();
        Phone.waitState(3);
        Phone.fire();
        Phone.waitState(5);
        assertEquals(0, c.score);
    }
}
