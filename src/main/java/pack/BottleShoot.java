package pack;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class BottleShoot extends MIDlet {

    private BottleCanvas canvas;

    protected final void startApp() {
        // startApp runs again after every pause, but the canvas and its thread are made only once.
        if (canvas == null) {
            canvas = new BottleCanvas(this);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
    }

    // the app hidden: the game pauses to the menu with Continue, between two frames
    protected final void pauseApp() {
        // hideNotify runs on the display's event thread, not on the thread calling pauseApp.
        Display.getDisplay(this).callSerially(new Runnable() {
            public void run() {
                canvas.hideNotify();
            }
        });
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
