/*
 * Checks that key -6 flips soundOn during play and that the icon drawn each frame at (0.85, 0.9)
 * follows it, off and back on.
 */
package pack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theLeftSoftKeyTogglesSoundAndTheIcon() throws Exception {
        Phone.newGame();
        assertTrue(GameState.soundOn);
        Phone.waitPixel(0.85f, 0.9f, "/soundon0.png");
        Phone.key(-6);
        Phone.waitPixel(0.85f, 0.9f, "/sondoff.png");
        assertFalse(GameState.soundOn);
        Phone.key(-6);
        Phone.waitPixel(0.85f, 0.9f, "/soundon0.png");
    }
}
