/*
 * Maps unit coordinates to pixels and runs one frame of play per drawGame call: it moves the
 * hammer (darts[0]), draws the room, objects, people, sparks and status, and turns hits and the
 * clock into a level result. Hits are found in drawBottle after the hammer has moved, and
 * handleTouch turns taps into throws or button presses. The state it works on lives on the canvas.
 */
package pack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Viewport {

    BottleCanvas canvas;
    int frame;
    int paintTicks;
    int arrowDirection;
    int arrowIndex;
    int aimX;
    int aimY;

    Viewport(BottleCanvas canvas) {
        this.canvas = canvas;
    }

    // units: (0,0) the screen centre, x right, y up, +-1 the edges
    final int screenX(float x) {
        // With a 240-pixel width, x = -1 gives 0, 0 gives 120 and 0.5 gives 180.
        return (int) ((x + 1.0f) * canvas.screenWidthF / 2.0f);
    }

    final int screenY(float y) {
        // y is flipped: with a 320-pixel height, y = 1 gives 0 and y = -0.9 gives 304.
        return (int) ((1.0f - y) * canvas.screenHeightF / 2.0f);
    }

    /**
     * Scales by the height alone: 32 pixels on a 320-high screen give 0.2 units.
     */
    final float pixelsToUnits(int pixels) {
        return pixels * 2.0f / canvas.screenHeightF;
    }

    final void drawImage(Graphics g, Image image, float x, float y) {
        g.drawImage(image, screenX(x), screenY(y), Graphics.HCENTER | Graphics.VCENTER);
    }

    // the number in font strip digits, centred on (x, y)
    final void drawNumber(Graphics g, int number, float x, float y) {
        // Each character minus '0' indexes fontStrip, and every digit is spaced by glyph 0's
        // width: 340 with 8-pixel glyphs starts 12 pixels left of screenX(x).
        String digits = new StringBuffer().append(number).toString();
        int width = canvas.fontStrip[0].getWidth();
        int left = screenX(x) - digits.length() * width / 2;
        for (int i = 0; i < digits.length(); i++) {
            g.drawImage(canvas.fontStrip[digits.charAt(i) - '0'], left + i * width, screenY(y), Graphics.LEFT | Graphics.VCENTER);
        }
    }

    final void drawGame(Graphics g) {
        if (GameState.soundOn) {
            canvas.startBgMusic();
        } else {
            canvas.stopPlayer(0);
        }
        // The cursor takes the hammer's pixel before the step, so a step that ends the flight
        // leaves it at the last place shown. From z = 1 at -0.02 a frame the hammer lands after
        // about 50 frames.
        Dart dart = canvas.darts[0];
        if (dart.flying()) {
            canvas.cursorX = screenX(dart.x);
            canvas.cursorY = screenY(dart.y);
            dart.x += dart.vx;
            dart.y += dart.vy;
            dart.z += dart.vz;
            if (!dart.flying()) {
                // a miss: the cross marks where it was last seen
                canvas.missTimer = 20;
                // x = -100 keeps flying() false, so the hammer is neither drawn nor tested until
                // the next launch.
                dart.x = -100;
            }
        }
        // rows[i] goes with frames[i]; a hit parks the hammer, so when boxes overlap the earlier
        // entry takes the throw.
        Bottle[] rows = {canvas.bottleRow[0], canvas.potRow[0], canvas.vaseRow[0], canvas.jugRow[0], canvas.lampRow[0], canvas.bigPotRow[0],
            canvas.paintingRow[0], canvas.tableLampRow[0], canvas.wallClockRow[0], canvas.caneRow[0], canvas.bulbRow[0], canvas.tvRow[0]};
        Image[][] frames = {canvas.bottleFrames, canvas.potFrames, canvas.vaseFrames, canvas.longJugFrames, canvas.lampFrames, canvas.bigPotFrames,
            canvas.paintingFrames, canvas.tableLampFrames, canvas.clockFrames, canvas.caneFrames, canvas.bulbFrames, canvas.tvFrames};
        // the room goes dark once the bulb is broken
        drawImage(g, canvas.backgroundFrames[canvas.bulbRow[0].frame > 0 ? 2 : 0], 0.0f, 0.0f);
        for (int i = 0; i < canvas.shards.length; i++) {
            canvas.shards[i].draw(g);
        }
        for (int i = 0; i < rows.length; i++) {
            if (drawBottle(g, rows[i], frames[i])) {
                rows[i].smash();
            }
        }
        // Once hit, the old lady's standing row is no longer drawn; her hit row, set to frame 1,
        // plays on through drawBottle.
        if (canvas.hitOldLady) {
            drawBottle(g, canvas.oldLadyHitRow[0], canvas.oldLadyHitFrames);
        } else if (drawBottle(g, canvas.oldLadyRow[0], canvas.oldLadyFrames)) {
            canvas.hitOldLady = true;
            canvas.oldLadyHitRow[0].frame = 1;
            canvas.hitTimer = 20;
        }
        if (drawBottle(g, canvas.oldManRow[0], canvas.oldManFrames)) {
            canvas.hitOldman = true;
            canvas.hitTimer = 20;
        }
        for (int i = 0; i < canvas.sparks.length; i++) {
            canvas.sparks[i].draw(g);
        }
        if (dart.flying()) {
            // The hammer image follows z: z = 1 picks image 0 and z = 0.02 gives 9.8, image 9.
            drawImage(g, canvas.scaledHammer[(int) ((1.0f - dart.z) * 10)], dart.x, dart.y);
        }
        // the arrow sweeps by itself, up to the last frame and back
        if (arrowDirection == 0) {
            arrowIndex++;
        } else {
            arrowIndex--;
        }
        // Bounds are checked after the step, so the index turns at the last frame and at 0 without
        // leaving the array.
        if (arrowIndex >= canvas.arrowFrames.length - 1) {
            arrowDirection = 1;
        }
        if (arrowIndex <= 0) {
            arrowDirection = 0;
        }
        drawImage(g, canvas.arrowFrames[arrowIndex], 0.0f, -0.9f);
        if (canvas.missTimer > 0) {
            canvas.missTimer--;
            g.drawImage(canvas.crossImage, canvas.cursorX, canvas.cursorY, Graphics.HCENTER | Graphics.VCENTER);
        }
        drawImage(g, canvas.levelImage, -0.8f, -0.93f);
        drawNumber(g, canvas.level, -0.55f, -0.93f);
        drawNumber(g, canvas.score, 0.7f, -0.93f);
        drawImage(g, GameState.soundOn ? canvas.soundOnIcon : canvas.soundOffIcon, 0.85f, 0.9f);
        long timeLeft = canvas.levelTime * 1000L - (System.currentTimeMillis() - canvas.startTime);
        drawImage(g, canvas.greenBar, -0.45f, 0.93f);
        if (timeLeft > 0) {
            // The -1 keeps the index in range: with 10 bar frames and a 60 s level, 60000 ms left
            // gives 59999 * 10 / 60000 = 9 and 1 ms gives 0.
            drawImage(g, canvas.barFrames[(int) ((timeLeft - 1) * canvas.barFrames.length / (canvas.levelTime * 1000L))], -0.45f, 0.93f);
        }
        // Clearing wins over a hit person or the clock in the same frame; while hitTimer counts
        // down the clock is not checked.
        if (canvas.brokenCount >= canvas.neededCount) {
            endLevel(11);
            canvas.startWinMusic();
        } else if (canvas.hitOldman || canvas.hitOldLady) {
            drawImage(g, canvas.hitOldman ? canvas.caughtImage : canvas.oopsImage, 0.0f, 0.0f);
            if (--canvas.hitTimer <= 0) {
                endLevel(8);
            }
        } else if (timeLeft <= 0) {
            endLevel(8);
        }
    }

    // draws b at its frame, a broken one playing on to its last; true when the hammer enters a standing one
    private boolean drawBottle(Graphics g, Bottle b, Image[] frames) {
        // Frames 1 to frameCount - 2 advance, so 0 stays standing and the last stays broken: with
        // frameCount 5 a hit runs 1, 2, 3, 4 and stops.
        if (b.frame > 0 && b.frame < b.frameCount - 1) {
            b.frame++;
        }
        drawImage(g, frames[b.frame], b.x, b.y);
        Dart dart = canvas.darts[0];
        // The box is half of frames[0]'s size around the object's pixel centre, with no slack, and
        // only a standing object can take a hit.
        if (b.frame == 0 && dart.flying() && hitBox(screenX(b.x), screenY(b.y), frames[0].getWidth() / 2, frames[0].getHeight() / 2, screenX(dart.x), screenY(dart.y), 0.0f)) {
            b.frame = 1;
            dart.x = -100;
            return true;
        }
        return false;
    }

    // the result screen, and the score kept when it is the best
    private void endLevel(int state) {
        GameState.state = state;
        canvas.menuSelection = 1;
        // The score goes to saveScore as decimal text at every level end, best or not.
        canvas.saveScore(new StringBuffer().append(canvas.score).toString());
        if (canvas.score > canvas.highScore) {
            canvas.highScore = canvas.score;
        }
    }

    // type 0 press, 1 drag, 2 release, off the menu
    final void handleTouch(int type, int x, int y) {
        switch (GameState.state) {
            case 5:
                // a tap throws toward it, as fast as a key throw
                Dart dart = canvas.darts[0];
                // dx and dy are the tap's pixel offsets from the thrower at (0, -0.9) over screen
                // width and height; pixel y grows downward, so a tap above gives a negative dy.
                if (type == 0 && !dart.flying()) {
                    double angle = angle((y - screenY(-0.9f)) / canvas.screenHeightF, (x - screenX(0.0f)) / canvas.screenWidthF);
                    // angle gives sine dx / r and cosine dy / r, so the velocity is 0.1 * (dx,
                    // -dy) / r, 0.1 units a frame: on 240 x 320 a tap at (-0.9, 0.9) gives dx =
                    // -0.45, dy = -0.9, vx near -0.045, vy near 0.089.
                    dart.launch(0.0f, -0.9f, 1.0f, 0.1f * ((float) Math.sin(angle)), -0.1f * ((float) Math.cos(angle)), -0.02f, 0);
                }
                return;
            case 7:
            case 13:
            case 15:
                if (type == 2 && hitBox(screenX(0.8f), screenY(-0.92f), canvas.backButton.getWidth() / 2, canvas.backButton.getHeight() / 2, x, y, 5.0f)) {
                    // to the menu, its highlight as the right soft key leaves it
                    GameState.state = 3;
                    canvas.menuSelection = canvas.pausedFromMenu ? 1 : 2;
                }
                return;
            case 8:
            case 11:
                // a press highlights a button, a release acts as FIRE on it
                int halfWidth = canvas.menuButtons[0].getWidth() / 2;
                int halfHeight = canvas.menuButtons[0].getHeight() / 2;
                // Clearing the selection first means a touch outside both boxes drops the
                // highlight and its release does nothing.
                canvas.menuSelection = 0;
                if (hitBox(screenX(-0.2f), screenY(-0.1f), halfWidth, halfHeight, x, y, 0.0f)) {
                    canvas.menuSelection = 1;
                } else if (hitBox(screenX(0.2f), screenY(-0.1f), halfWidth, halfHeight, x, y, 0.0f)) {
                    canvas.menuSelection = 2;
                }
                if (type == 2 && canvas.menuSelection != 0) {
                    canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
                }
                return;
            default:
                return;
        }
    }

    // (px, py) inside the box of those half-sizes around (x, y), grown by slack
    static boolean hitBox(int x, int y, int halfWidth, int halfHeight, int px, int py, float slack) {
        // Edges count: with x = 73, halfWidth 10 and no slack, px from 63 to 83 hits.
        return Math.abs(px - x) <= halfWidth + slack && Math.abs(py - y) <= halfHeight + slack;
    }

    static boolean coinFlip() {
        return GameState.random.nextInt(2) == 0;
    }

    // CLDC has no atan2: the angle whose sine is dx / r and cosine dy / r
    static double angle(double dy, double dx) {
        // A tap on the thrower's own point gives r = 0 and angle 0.
        double r = Math.sqrt(dx * dx + dy * dy);
        if (r == 0.0) {
            return 0.0;
        }
        double cos = dy / r;
        double low = 0.0;
        double high = Math.PI;
        // cos falls from 1 to -1 over [0, pi], so a mid whose cosine is above the target lies
        // below the answer; fifty halvings narrow the range to about 3e-15, and the sign of dx
        // picks the side, matching Math.atan2(dx, dy).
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
