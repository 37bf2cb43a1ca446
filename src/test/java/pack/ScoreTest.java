/*
 * Checks the best score: two breaks then a time-out raise highScore to 20, which the high score
 * screen and a restart keep; a later run scoring 10 leaves 20 in memory and after another restart,
 * though endLevel passes 10 to saveScore.
 */
package pack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreTest {

    @Test
    public void aBetterScoreIsKeptShownAndReadAfterARestart() {
        Phone.newGame();
        Phone.throwAt(-0.39f, -0.27f);
        Phone.throwAt(-0.13f, -0.23f);
        Phone.timeOut();
        assertEquals(20, Phone.canvas.highScore);
        Phone.tap(0.2f, -0.1f);
        Phone.waitState(3);
        Phone.tap(0.0f, -0.7f);
        Phone.waitState(15);
        assertEquals(20, Phone.canvas.highScore);
        Phone.restart();
        Phone.toMenu();
        assertEquals(20, Phone.canvas.highScore);
        // a worse score leaves the best as it was
        Phone.fire();
        Phone.waitState(5);
        Phone.throwAt(-0.39f, -0.27f);
        Phone.timeOut();
        assertEquals(20, Phone.canvas.highScore);
        Phone.restart();
        assertEquals(20, Phone.canvas.highScore);
    }
}
