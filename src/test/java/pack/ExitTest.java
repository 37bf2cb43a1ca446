/*
 * Checks that choosing Exit ends the MIDlet: UP from New Game (selection 2) wraps to Exit (5), and
 * after FIRE the emulator is back at its launcher with the game canvas no longer shown.
 */
package pack;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() {
        Phone.start();
        Phone.toMenu();
        Phone.action(Canvas.UP);
        Phone.waitUntil("Exit selected", () -> Phone.canvas.menuSelection == 5);
        Phone.fire();
        Phone.waitUntil("the launcher back", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        assertTrue(Phone.display() == null || !(Phone.display().getCurrent() instanceof BottleCanvas));
    }
}
