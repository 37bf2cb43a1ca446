/*
 * Checks the three ways play pauses, key -7, the MIDlet's pauseApp and another screen taking the
 * display, each landing on the menu with Continue highlighted and pausedFromMenu set, and that
 * Continue resumes with the level clock where it stopped.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    private static long elapsed() {
        return System.currentTimeMillis() - Phone.canvas.startTime;
    }

    // paused for a second and a half, play goes on with the time it had
    private static void resumesWithTheSameTime(long before) throws Exception {
        Phone.waitState(3);
        assertTrue(Phone.canvas.pausedFromMenu);
        assertEquals(1, Phone.canvas.menuSelection);
        Phone.waitPixel(-0.4f, -0.7f, "/contine2.png");
        Phone.pause(1500);
        Phone.tap(-0.4f, -0.7f);
        Phone.waitState(5);
        // Had the clock run through the 1.5 s pause, elapsed time would have grown by more than
        // 700 ms.
        assertTrue(elapsed() - before < 700);
    }

    @Test
    public void theSoftKeyHidingTheAppOrAnotherScreenPausesAndContinueKeepsTheTime() throws Exception {
        Phone.newGame();
        BottleCanvas c = Phone.canvas;
        Phone.throwAt(-0.39f, -0.27f);
        long before = elapsed();
        Phone.key(-7);
        resumesWithTheSameTime(before);
        assertEquals(1, c.brokenCount);
        before = elapsed();
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        resumesWithTheSameTime(before);
        // startApp after a pause keeps the same canvas, since it builds one only when none exists.
        assertSame(c, Phone.display().getCurrent());
        assertEquals(1, c.brokenCount);
        before = elapsed();
        Phone.display().getDisplay().setCurrent(new Form("call"));
        Phone.waitState(3);
        Phone.display().getDisplay().setCurrent(c);
        Phone.waitUntil("the game shown", () -> c.isShown());
        resumesWithTheSameTime(before);
    }
}
