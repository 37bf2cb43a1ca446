package pack;

final class Bottle {

    private BottleCanvas canvas;
    float x;
    float y;
    int frame;
    int frameCount;

    Bottle(BottleCanvas canvas) {
        this.canvas = canvas;
    }

    // places it whole; a place past +-1 keeps it out of the level
    final void setup(float x, float y, int frameCount) {
        this.x = x;
        this.y = y;
        this.frameCount = frameCount;
        // Frame 0 is the standing object, and drawBottle hit-tests only frame 0.
        frame = 0;
    }

    // a hit object: score and broken count go up, sparks fly from it
    final void smash() {
        // Each hit adds 10 to score and one to brokenCount, so clearing three objects gives 30.
        canvas.score += 10;
        canvas.brokenCount++;
        for (int i = 0; i < canvas.sparks.length; i++) {
            // Each spark gets a random speed of up to 0.05 units a frame on each axis, either
            // sign, and a value from 0 to 3.
            canvas.sparks[i].launch(x, y, (Viewport.coinFlip() ? GameState.random.nextFloat() : -GameState.random.nextFloat()) * 0.05f,
                    (Viewport.coinFlip() ? GameState.random.nextFloat() : -GameState.random.nextFloat()) * 0.05f, GameState.random.nextInt(4));
        }
    }
}
