package pack;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

// The phone for the tests: the real MIDlet in MicroEmulator, headless, driven as the device drives it.
final class Phone {

    static BottleCanvas canvas;
    static Viewport units;

    static void start() {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "pack.BottleShoot"});
        showing();
    }

    // stops the suite and starts it again in the same emulator, record store kept
    static void restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        showing();
    }

    private static void showing() {
        final Object old = canvas;
        waitUntil("the canvas shown", () -> display() != null && display().getCurrent() instanceof BottleCanvas && display().getCurrent() != old);
        canvas = (BottleCanvas) display().getCurrent();
        units = new Viewport(canvas);
    }

    static void toMenu() {
        waitState(3);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            pause(10);
        }
    }

    static void waitState(int state) {
        waitUntil("state " + state + ", is " + GameState.state, () -> GameState.state == state);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    static void action(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }

    static void fire() {
        action(Canvas.FIRE);
    }

    static void tap(float x, float y) {
        display().pointerPressed(units.screenX(x), units.screenY(y));
        display().pointerReleased(units.screenX(x), units.screenY(y));
    }

    // the screen's colour at a point, in units
    static int pixel(float x, float y) {
        J2SEMutableImage screen = (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        return ((BufferedImage) screen.getImage()).getRGB(units.screenX(x), units.screenY(y)) & 0xFFFFFF;
    }

    // the colour of a placeholder image
    static int colour(String image) throws Exception {
        return ImageIO.read(Phone.class.getResource(image)).getRGB(0, 0) & 0xFFFFFF;
    }

    static void waitPixel(final float x, final float y, final String image) throws Exception {
        final int want = colour(image);
        waitUntil(image + " at " + x + "," + y, () -> pixel(x, y) == want);
    }
}
