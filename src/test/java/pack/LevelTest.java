package pack;

import org.junit.Test;

public class LevelTest {

    @Test
    public void newGameDrawsLevelOneWithItsObjectsAndPeople() throws Exception {
        Phone.start();
        Phone.toMenu();
        Phone.fire();
        Phone.waitState(5);
        // A pixel matching the image's top-left colour shows that image drawn there.
        Phone.waitPixel(-0.39f, -0.27f, "/cane/greencan0.png");
        Phone.waitPixel(-0.60f, -0.20f, "/pot/pot1.png");
        Phone.waitPixel(-0.13f, -0.23f, "/bigpot/big_pot0.png");
        Phone.waitPixel(-0.17f, 0.165f, "/oldman/dada0.png");
        Phone.waitPixel(0.30f, -0.45f, "/oldleady/oldleady0.png");
        Phone.waitPixel(0.29f, 0.84f, "/bulb/bulb1.png");
        // the bottle and the tv are not in level 1: the room shows where later levels place them
        Phone.waitPixel(0.80f, -0.18f, "/bg1.jpg");
        Phone.waitPixel(0.55f, 0.09f, "/bg1.jpg");
    }
}
