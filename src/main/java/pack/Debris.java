/*
 * Holds one star fragment's position, velocity and frame index, set by launch; each draw call
 * moves it one velocity step, then paints it through the shared viewport.
 */
package pack;

import javax.microedition.lcdui.Graphics;

final class Debris {

    private Viewport viewport;
    float x;
    float y;
    float vx;
    float vy;
    int kind;

    Debris(Viewport viewport) {
        this.viewport = viewport;
    }

    final void launch(float x, float y, float vx, float vy, int kind) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.kind = kind;
    }

    // moves by its velocity and draws its star
    final void draw(Graphics g) {
        x += vx;
        y += vy;
        // kind must index an existing entry of starFrames, or the array access throws.
        viewport.drawImage(g, viewport.canvas.starFrames[kind], x, y);
    }
}
