/*
 * Checks that the high score screen, opened by the button at (0, -0.7), reports the best score
 * from the BottleShoot record store: a decimal text record of 340 added between two runs reads as
 * 340.
 */
package pack;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class HighScoreTest {

    @Test
    public void highScoreScreenShowsTheBestScoreInTheRecordStore() throws Exception {
        Phone.start();
        Phone.toMenu();
        Phone.tap(0.0f, -0.7f);
        Phone.waitState(15);
        assertEquals(0, Phone.canvas.highScore);
        RecordStore store = RecordStore.openRecordStore("BottleShoot", true);
        byte[] score = "340".getBytes();
        store.addRecord(score, 0, score.length);
        Phone.restart();
        Phone.toMenu();
        Phone.tap(0.0f, -0.7f);
        Phone.waitState(15);
        assertEquals(340, Phone.canvas.highScore);
    }
}
