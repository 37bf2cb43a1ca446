/*
 * Checks the start-up order by polling the state every 5 ms and logging each change: logo (0),
 * splash (2), then menu (3), with more than a second from the logo's end to the menu, which then
 * shows its New Game and Help button images.
 */
package pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsLogoThenSplashThenMenu() throws Exception {
        Phone.start();
        long logoEnd = 0;
        StringBuffer seen = new StringBuffer().append(GameState.state);
        while (GameState.state != 3) {
            int state = GameState.state;
            Phone.pause(5);
            if (GameState.state != state) {
                seen.append(' ').append(GameState.state);
                if (state == 0) {
                    logoEnd = System.currentTimeMillis();
                }
            }
        }
        assertEquals("0 2 3", seen.toString());
        assertTrue("the splash shows for a moment", System.currentTimeMillis() - logoEnd > 1000);
        Phone.waitPixel(-0.4f, 0.6f, "/newgame2.png");
        Phone.waitPixel(-0.4f, 0.0f, "/help0.png");
    }
}
