package pack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Viewport {

    BottleCanvas canvas;
    int frame;
    int paintTicks;
    int cursorFrame;
    int arrowIndex;
    int aimX;
    int aimY;

    Viewport(BottleCanvas canvas) {
        this.canvas = canvas;
    }

    // units: (0,0) the screen centre, x right, y up, +-1 the edges
    final int screenX(float x) {
        return (int) ((x + 1.0f) * canvas.screenWidthF / 2.0f);
    }

    final int screenY(float y) {
        return (int) ((1.0f - y) * canvas.screenHeightF / 2.0f);
    }

    final float pixelsToUnits(int pixels) {
        return pixels * 2.0f / canvas.screenHeightF;
    }

    final void drawImage(Graphics g, Image image, float x, float y) {
        g.drawImage(image, screenX(x), screenY(y), Graphics.HCENTER | Graphics.VCENTER);
    }

    // the number in font strip digits, centred on (x, y)
    final void drawNumber(Graphics g, int number, float x, float y) {
        String digits = new StringBuffer().append(number).toString();
        int width = canvas.fontStrip[0].getWidth();
        int left = screenX(x) - digits.length() * width / 2;
        for (int i = 0; i < digits.length(); i++) {
            g.drawImage(canvas.fontStrip[digits.charAt(i) - '0'], left + i * width, screenY(y), Graphics.LEFT | Graphics.VCENTER);
        }
    }

    final void drawGame(Graphics g) {
        BottleCanvas c = canvas;
        Bottle[] rows = {c.bottleRow[0], c.potRow[0], c.vaseRow[0], c.jugRow[0], c.lampRow[0], c.bigPotRow[0],
            c.paintingRow[0], c.tableLampRow[0], c.wallClockRow[0], c.caneRow[0], c.bulbRow[0], c.tvRow[0]};
        Image[][] frames = {c.bottleFrames, c.potFrames, c.vaseFrames, c.longJugFrames, c.lampFrames, c.bigPotFrames,
            c.paintingFrames, c.tableLampFrames, c.clockFrames, c.caneFrames, c.bulbFrames, c.tvFrames};
        drawImage(g, c.backgroundFrames[0], 0.0f, 0.0f);
        for (int i = 0; i < c.shards.length; i++) {
            c.shards[i].draw(g);
        }
        for (int i = 0; i < rows.length; i++) {
            drawBottle(g, rows[i], frames[i]);
        }
        drawBottle(g, c.cabinetRow[0], c.oldLadyFrames);
        drawBottle(g, c.clockRow[0], c.oldManFrames);
        drawImage(g, c.arrowFrames[arrowIndex], 0.0f, -0.9f);
        drawImage(g, c.levelImage, -0.8f, -0.93f);
        drawNumber(g, c.level, -0.55f, -0.93f);
        drawNumber(g, c.clickCount, 0.7f, -0.93f);
        drawImage(g, GameState.soundOn ? c.soundOnIcon : c.soundOffIcon, 0.85f, 0.9f);
        drawImage(g, c.greenBar, -0.45f, 0.93f);
    }

    // draws b at its frame
    private void drawBottle(Graphics g, Bottle b, Image[] frames) {
        drawImage(g, frames[b.frame], b.x, b.y);
    }

    // type 0 press, 1 drag, 2 release, off the menu
    final void handleTouch(int type, int x, int y) {
        switch (GameState.state) {
            case 7:
            case 13:
            case 15:
                if (type == 2 && hitBox(screenX(0.8f), screenY(-0.92f), canvas.backButton.getWidth() / 2, canvas.backButton.getHeight() / 2, x, y, 5.0f)) {
                    GameState.state = 3;
                }
                return;
            default:
                return;
        }
    }

    // (px, py) inside the box of those half-sizes around (x, y), grown by slack
    static boolean hitBox(int x, int y, int halfWidth, int halfHeight, int px, int py, float slack) {
        return Math.abs(px - x) <= halfWidth + slack && Math.abs(py - y) <= halfHeight + slack;
    }

    static boolean coinFlip() {
        return GameState.random.nextInt(2) == 0;
    }

    // CLDC has no atan2: the angle whose sine is dx / r and cosine dy / r
    static double angle(double dy, double dx) {
        double r = Math.sqrt(dx * dx + dy * dy);
        if (r == 0.0) {
            return 0.0;
        }
        double cos = dy / r;
        double low = 0.0;
        double high = Math.PI;
        for (int i = 0; i < 50; i++) {
            double mid = (low + high) / 2.0;
            if (Math.cos(mid) > cos) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return dx < 0.0 ? -low : low;
    }
}
