package pack;

final class Dart {

    float x;
    float y;
    float z;
    float vx;
    float vy;
    float vz;
    int kind;

    final void launch(float x, float y, float z, float vx, float vy, float vz, int kind) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.vx = vx;
        this.vy = vy;
        this.vz = vz;
        this.kind = kind;
    }

    // in flight while on the screen and not yet down
    final boolean flying() {
        return z > 0.0f && x >= -1.0f && x <= 1.0f && y >= -1.0f && y <= 1.0f;
    }
}
