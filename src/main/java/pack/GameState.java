package pack;

import java.util.Random;

final class GameState {

    // 0 logo, 2 splash, 3 menu, 5 play, 7 help, 8 level failed, 11 level cleared, 13 info, 15 high score
    static int state;
    static boolean soundOn = true;
    static Random random = new Random();
}
