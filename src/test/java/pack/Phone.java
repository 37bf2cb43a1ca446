package pack;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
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
    static Viewport view;

    // one emulator a JVM: a later start restarts the suite in it
    static void start() {
        // Headless.main runs only once a JVM, so every later start is a restart.
        if (canvas != null) {
            restart();
            return;
        }
        // This gives a 240 x 320 screen. The tests' pixel numbers, such as the cane at (73, 203),
        // rely on it.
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
        // It waits for a canvas other than the previous one, so the old one still shown does not
        // pass a restart.
        waitUntil("the canvas shown", () -> display() != null && display().getCurrent() instanceof BottleCanvas && display().getCurrent() != old);
        canvas = (BottleCanvas) display().getCurrent();
        try {
            // viewport is private in BottleCanvas, so it is read by reflection.
            Field field = BottleCanvas.class.getDeclaredField("viewport");
            field.setAccessible(true);
            view = (Viewport) field.get(canvas);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void toMenu() {
        waitState(3);
    }

    // New Game from the menu, by key
    static void newGame() {
        start();
        toMenu();
        fire();
        waitState(5);
    }

    // the hammer set down at (x, y), still, for the next frames to find
    static void placeHammer(float x, float y) {
        canvas.darts[0].launch(-100, -100, 1.0f, 0.0f, 0.0f, 0.0f, 0);
        frames(2);
        // With no velocity the hammer stays at (x, y) while the frames go by.
        canvas.darts[0].launch(x, y, 1.0f, 0.0f, 0.0f, 0.0f, 0);
        frames(2);
    }

    static void frames(int count) {
        // This counts drawn frames by paintTicks, not wall time.
        final int end = view.paintTicks + count;
        waitUntil(count + " frames", () -> view.paintTicks >= end);
    }

    // the level's time used up: the level fails
    static void timeOut() {
        // startTime moves back a full level time, so the next frame finds timeLeft at 0 or less.
        canvas.startTime -= canvas.levelTime * 1000L;
        waitState(8);
    }

    // a tap toward (x, y) in play, and the hammer's flight to its end
    static void throwAt(float x, float y) {
        tap(x, y);
        // The throw starts on a later frame, so waiting only for the landing could pass at once.
        waitUntil("the hammer thrown", () -> canvas.darts[0].flying());
        waitUntil("the hammer down", () -> !canvas.darts[0].flying());
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // Each wait fails after 15 s, checking every 10 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            pause(10);
        }
    }

    static void waitState(int state) {
        waitUntil("state " + state, () -> GameState.state == state);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void key(int code) {
        DisplayAccess display = display();
        display.keyPressed(code);
        // Press and release both, as a real key gives.
        display.keyReleased(code);
    }

    static void action(int gameAction) {
        // Game actions map to key codes through the canvas.
        key(canvas.getKeyCode(gameAction));
    }

    static void fire() {
        action(Canvas.FIRE);
    }

    static void tap(float x, float y) {
        DisplayAccess display = display();
        // Units convert through the game's own viewport, so taps land where the game draws.
        display.pointerPressed(view.screenX(x), view.screenY(y));
        display.pointerReleased(view.screenX(x), view.screenY(y));
    }

    // the screen's colour at a point, in units
    static int pixel(float x, float y) {
        J2SEMutableImage screen = (J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
        // Alpha is dropped, so only RGB is compared.
        return ((BufferedImage) screen.getImage()).getRGB(view.screenX(x), view.screenY(y)) & 0xFFFFFF;
    }

    // the colour of a placeholder image
    static int colour(String image) throws Exception {
        // The match is against the image's top-left pixel.
        return ImageIO.read(Phone.class.getResource(image)).getRGB(0, 0) & 0xFFFFFF;
    }

    static void waitPixel(final float x, final float y, final String image) throws Exception {
        final int want = colour(image);
        waitUntil(image + " at " + x + "," + y, () -> pixel(x, y) == want);
    }
}
