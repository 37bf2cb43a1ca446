/*
 * Runs a full-screen MIDP game canvas. The constructor loads every image, two MIDI players and the
 * stored high score once, and screens are then driven through the shared integer GameState.state.
 * A thread running run() requests a repaint every 50 ms, and paint() chooses what to draw from
 * that state: it hands the in-play screen to Viewport.drawGame and advances the timed intro
 * screens itself. Key presses and pointer events change the state and menuSelection; on the menu
 * screen touches go to handleMenuTouch, and in every other state they are forwarded to
 * Viewport.handleTouch. New game, retry and next level all go through resetGame, which moves every
 * target row to its start position, places the current level's targets and sets how many must
 * break. Played time lives in startTime, which switches between a start timestamp and an elapsed
 * duration whenever play pauses or resumes.
 */
package pack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Runnable serves only the repaint loop in run(); nothing in this class starts a thread for it, so
 * the 50 ms repaint cycle runs only if the owner of the canvas starts one.
 */
public final class BottleCanvas extends
        Canvas implements Runnable {

    /**
     * Kept so that the Exit choice, from keys or touch, can call notifyDestroyed.
     */
    private MIDlet midlet;
    /**
     * Built in the constructor; if that throws it stays null, and paint() then draws only the
     * black fill.
     */
    private Viewport viewport = null;
    /**
     * Two MIDI players: index 0 is built from /bg.mid and index 1 from /gamewin.mid; startBgMusic
     * and startWinMusic rebuild an entry they find in the PREFETCHED state.
     */
    private Player[] musicPlayers;
    /**
     * Opened, and created if absent, under the name BottleShoot; stays null when that fails, and
     * readHighScore then returns 0 because the resulting exception is caught.
     */
    private RecordStore scoreStore = null;
    /**
     * Canvas size, read once in the constructor after full-screen mode is set; nothing here
     * refreshes it on a later size change.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Float copies of the same size, so arithmetic with it needs no casts.
     */
    float screenWidthF;
    float screenHeightF;
    /**
     * Ten shrinking copies of hammerFrames[5], from about 1.05 down to about 0.15 of its size,
     * built by loadHammerImages.
     */
    Image[] scaledHammer;
    /**
     * Only New Game, from keys or touch, sets it back to 0; retrying or moving on through
     * resetGame keeps it, and the result screens draw it.
     */
    int score = 0;
    /**
     * Set back to 0 together with pourTimer at the end of every resetGame.
     */
    int tick = 0;
    /**
     * Starts at 60; resetGame does not change it.
     */
    int levelTime = 60;
    /**
     * The target count for the current level, set by resetGame: 3 for levels 1 to 6, 4 for 7 to
     * 12, 5 for 13 to 18, 6 for 19 to 21 and 7 for 22 to 25. It stays 0 when the level matches no
     * case. The result screen draws it after brokenCount and a slash.
     */
    int neededCount = 0;
    /**
     * Read once in the constructor and drawn on the high score screen; saveScore writes the store
     * but does not change this field.
     */
    int highScore;
    /**
     * resetGame puts it back to 1.0 at the start of every level.
     */
    double speedScale = 1.0;
    /**
     * resetGame turns 0 into 1. After that, New Game sets 1 and clearing a level raises it by one
     * only while it is below 25, so the key and menu paths in this class keep it within 1 to 25.
     */
    int level = 0;
    /**
     * On the main menu 1 is Continue, 2 New Game, 3 Help, 4 Info, 5 Exit and 6 High Score, and 0
     * means nothing is highlighted; on the result screens 1 is Retry or Next Level and 2 is Menu.
     * Starts at 2 because Continue is offered only while a game is paused.
     */
    int menuSelection = 2;
    int pourTimer = 0;
    int shakeTimer = 0;
    int stepTimer = 0;
    int bounceTimer = 0;
    int fadeTimer = 0;
    int flashTimer = 0;
    int waitTimer = 0;
    int swayTimer = 0;
    int sinkTimer = 0;
    int tiltTimer = 0;
    int dropTimer = 0;
    int lampTimer = 0;
    int rollTimer = 0;
    int spinTimer = 0;
    int scoreTimer = 0;
    int jumpTimer = 0;
    int glowTimer = 0;
    int slideTimer = 0;
    int ropeTimer = 0;
    int pulseTimer = 0;
    int wobbleTimer = 0;
    int hitTimer = 0;
    int missTimer = 0;
    int ballIndex;
    int aimTimer = 0;
    int windTimer = 0;
    int aimCount = 0;
    float aimAngle;
    int fillTimer = 0;
    int cueTimer = 0;
    int throwTimer = 0;
    int bounceCount = 0;
    int sliceTimer = 0;
    int tapTimer = 0;
    int dartCount = 0;
    int resultTimer = 0;
    int waveTimer = 0;
    int pauseTimer = 0;
    int comboTimer = 0;
    int hitCount = 0;
    int missCount = 0;
    int cursorX = 0;
    int cursorY = 0;
    int cursorTimer = 0;
    boolean paused;
    boolean gameOver;
    int shotTimer = 0;
    int resetTimer = 0;
    int lapTimer = 0;
    /**
     * Holds two kinds of value: during play, the millisecond timestamp play counts from; while
     * paused, the milliseconds already played. Each pause and each Continue stores now minus
     * startTime, which turns one kind into the other. Starting at 10000 and pausing at 25000
     * stores 15000; Continue at 40000 stores 25000, and 40000 minus 25000 again gives 15000
     * played.
     */
    long startTime = System.currentTimeMillis();
    /**
     * True while a game in progress sits behind the menu. It adds the Continue button, lets
     * keyboard selection reach 1 and moves the High Score button to the right column; only
     * Continue sets it false again.
     */
    boolean pausedFromMenu = false;
    /**
     * Set true by a pointer press and false by any key press, so it records which kind of input
     * came last.
     */
    boolean touched = false;
    /*
     * ===== Game Objects =====
     */
    Dart[] darts;
    /**
     * Six Bottle objects built by loadImages; resetGame does not position them, unlike the
     * one-element rows below.
     */
    Bottle[] bottles;
    /**
     * Per-target hit flags, all cleared by resetGame.
     */
    boolean hitBottle;
    boolean hitPot;
    boolean hitVase;
    boolean hitLamp;
    boolean hitTv;
    boolean hitCabinet;
    boolean hitClock;
    boolean hitPainting;
    boolean hitBulb;
    boolean hitOldman;
    boolean hitOldLady;
    int aimState;
    int throwState;
    int dartState;
    boolean throwing;
    int stage;
    int scoreCounter;
    /**
     * Per-target state values, all reset to 0 by resetGame.
     */
    int bottleState;
    int potState;
    int vaseState;
    int lampState;
    int tvState;
    int cabinetState;
    int clockState;
    int paintingState;
    int bulbState;
    int oldmanState;
    int oldLadyState;
    /**
     * Reset to 0 by resetGame and drawn on the result screen before the slash and neededCount.
     */
    int brokenCount;
    Image slashImage;
    int hammerTimer;
    boolean shooting;
    boolean drawing;
    /**
     * resetGame sets each of these six positions to -50.
     */
    float bottleX;
    float potX;
    float vaseX;
    float lampX;
    float tvX;
    float cabinetX;
    int wind;
    boolean bouncing;
    /**
     * Each of these rows holds one Bottle. resetGame first moves most of them to coordinates
     * around plus or minus 5, far outside the range of plus or minus 1 that the menu and result
     * layouts use, then brings the ones the level needs near the middle.
     */
    Bottle[] bottleRow;
    Bottle[] potRow;
    Bottle[] vaseRow;
    Bottle[] jugRow;
    Bottle[] lampRow;
    Bottle[] bigPotRow;
    Bottle[] paintingRow;
    Bottle[] tableLampRow;
    Bottle[] wallClockRow;
    Bottle[] caneRow;
    Bottle[] bulbRow;
    Bottle[] oldLadyHitRow;
    Bottle[] tvRow;
    Bottle[] oldLadyRow;
    Bottle[] oldManRow;
    /**
     * Thirty Debris objects tied to the viewport; resetGame parks each one at -110,-100.
     */
    Debris[] sparks;
    /**
     * Thirty Debris objects; resetGame gives each one a random start near the top middle.
     */
    Debris[] shards;
    /*
     * ===== Sprites =====
     */
    Image[] hammerFrames;
    Image[] bottleFrames;
    Image[] potFrames;
    Image[] vaseFrames;
    Image[] lampFrames;
    Image[] tvFrames;
    Image[] tvBrokenFrames;
    Image[] oldLadyFrames;
    Image[] oldLadyHitFrames;
    Image[] longJugFrames;
    Image[] bigPotFrames;
    Image[] tableLampFrames;
    Image[] paintingFrames;
    Image[] clockFrames;
    Image[] caneFrames;
    Image[] bulbFrames;
    Image[] oldManFrames;
    Image crossImage;
    /*
     * ===== UI Assets =====
     */
    Image[] backgroundFrames;
    /**
     * Ten equal-width slices cut from fontstrip100.png by loadFontStrip, in left-to-right order.
     */
    Image[] fontStrip;
    Image[] starFrames;
    /**
     * For the main-menu buttons, index 1 is drawn when the button is idle and index 0 when it is
     * selected.
     */
    Image[] continueButtons;
    Image[] exitButtons;
    Image[] highscoreButtons;
    Image[] helpButtons;
    Image[] infoButtons;
    Image[] newGameButtons;
    /**
     * The result screen uses the opposite order from the menu: index 0 when idle and index 1 when
     * selected. retryButtons and menuButtons follow the same order there.
     */
    Image[] nextLevelButtons;
    Image[] retryButtons;
    Image[] menuButtons;
    private Image barImage;
    /**
     * Forty-two copies of bar.png, stretched horizontally only by 0.75 plus 0.75 per index: index
     * 0 is 0.75 times as wide, index 3 is 3.0 and index 41 is 31.5.
     */
    Image[] barFrames;
    Image soundOffIcon;
    Image soundOnIcon;
    Image digiImage;
    Image splashImage;
    Image helpImage;
    Image highscoreTitle;
    Image backButton;
    Image infoImage;
    Image levelClearedImage;
    Image levelFailedImage;
    Image congratsImage;
    Image scoreBoardImage;
    Image levelImage;
    Image greenBar;
    /**
     * arrow0.png to arrow29.png. resetGame starts viewport.arrowIndex at 15, the middle, and
     * keyPressed clamps the index to 0..29 before using it.
     */
    Image[] arrowFrames;
    /**
     * hammerFrames[5] enlarged 1.5 times in both directions.
     */
    Image bigHammer;
    Image caughtImage;
    Image oopsImage;

    /**
     * Loads everything up front in this order: record store, screen size, viewport, images, font,
     * music and high score. The second try block stops at its first exception, so one failure
     * leaves every later step undone; for example, a throw inside loadImages leaves both music
     * players null and highScore at 0.
     */
    public BottleCanvas(MIDlet midlet) {
        this.midlet = midlet;
        // Full-screen mode is switched on before the size is read, so screenWidth and screenHeight
        // cover the whole display rather than the area left by a title or commands.
        setFullScreenMode(true);
        try {
            // The second argument creates the store when it does not exist; any failure leaves
            // scoreStore null.
            scoreStore = RecordStore.openRecordStore("BottleShoot", true);
        } catch (Exception e) {
        }

        screenWidth = getWidth();
        screenHeight = getHeight();
        screenWidthF = screenWidth;
        screenHeightF = screenHeight;
        // State 0 is the first timed intro screen; paint() moves on from it by itself.
        GameState.state = 0;
        try {
            // The viewport has to exist before loadImages runs, because every Debris built there
            // receives it.
            viewport = new Viewport(this);
            loadImages();
            loadFontStrip();
            // The players are only created here; startBgMusic and startWinMusic prefetch and start
            // them later.
            musicPlayers = new Player[2];
            musicPlayers[0] = Manager.createPlayer(
                    getClass().getResourceAsStream("/bg.mid"), "audio/midi");
            musicPlayers[1] = Manager.createPlayer(
                    getClass().getResourceAsStream("/gamewin.mid"),
                    "audio/midi");
            // Read last, so a failure in any earlier step of this block leaves highScore at 0.
            highScore = readHighScore();
        } catch (Exception e) {
        }

    }

    /**
     * Fills every image field through loadImage, which yields null for a missing resource. It then
     * builds the object pools: 20 darts, 6 bottles, one Bottle per target row and 30 each of
     * sparks and shards. The Bottle objects receive this canvas and the Debris objects receive the
     * viewport, so this runs only after the viewport is set.
     */
    private void loadImages() {
        digiImage = loadImage("digi.jpg");
        backgroundFrames = new Image[3];
        backgroundFrames[0] = loadImage("bg1.jpg");
        backgroundFrames[1] = loadImage("bg1.jpg");
        backgroundFrames[2] = loadImage("bg2.jpg");
        barImage = loadImage("bar.png");
        greenBar = loadImage("greenbar.png");
        barFrames = new Image[42];
        // Width grows by 0.75 of the original per index while height stays the same; if bar.png
        // failed to load, scaleImage throws here and the constructor's loading ends.
        for (int i = 0; i < barFrames.length; i++) {
            barFrames[i] = scaleImage(barImage, 0.75f + i * 0.75f, 1.0d);
        }
        soundOffIcon = loadImage("sondoff.png");
        soundOnIcon = loadImage("soundon0.png");
        splashImage = loadImage("splash.jpg");
        helpImage = loadImage("help.jpg");
        highscoreTitle = loadImage("highscore_txt.png");
        backButton = loadImage("backbutton.png");
        loadImage("innerbg.png");
        infoImage = loadImage("info.jpg");
        levelClearedImage = loadImage("levelcleared.png");
        levelFailedImage = loadImage("levelfailed.png");
        scoreBoardImage = loadImage("score-board.png");
        levelImage = loadImage("level.png");
        congratsImage = loadImage("congratulations.png");
        slashImage = loadImage("slash.png");
        caughtImage = loadImage("caught.png");
        oopsImage = loadImage("oops.png");
        continueButtons = new Image[2];
        continueButtons[0] = loadImage("contine2.png");
        continueButtons[1] = loadImage("contine0.png");
        exitButtons = new Image[2];
        exitButtons[0] = loadImage("exit2.png");
        exitButtons[1] = loadImage("exit0.png");
        highscoreButtons = new Image[2];
        highscoreButtons[0] = loadImage("highscore0.png");
        highscoreButtons[1] = loadImage("highscore1.png");
        helpButtons = new Image[2];
        helpButtons[0] = loadImage("help2.png");
        helpButtons[1] = loadImage("help0.png");
        infoButtons = new Image[2];
        infoButtons[0] = loadImage("info2.png");
        infoButtons[1] = loadImage("info0.png");
        newGameButtons = new Image[2];
        newGameButtons[0] = loadImage("newgame2.png");
        newGameButtons[1] = loadImage("newgame0.png");
        nextLevelButtons = new Image[2];
        nextLevelButtons[0] = loadImage("nextlevel2.png");
        nextLevelButtons[1] = loadImage("nextlevel0.png");
        retryButtons = new Image[2];
        retryButtons[0] = loadImage("retry2.png");
        retryButtons[1] = loadImage("retry0.png");
        menuButtons = new Image[2];
        menuButtons[0] = loadImage("menu2.png");
        menuButtons[1] = loadImage("menu0.png");
        starFrames = new Image[4];
        for (int i = 0; i < starFrames.length; i++) {
            // Builds the names star0.png to star3.png from the index.
            starFrames[i] = loadImage(new StringBuffer("star").append(i).append(".png").toString());
        }
        arrowFrames = new Image[30];
        for (int i = 0; i < arrowFrames.length; i++) {
            // Builds the names arrow0.png through arrow29.png.
            arrowFrames[i] = loadImage(new StringBuffer("arrow").append(i).append(".png").toString());
        }
        crossImage = loadImage("cross.png");
        bottleFrames = new Image[5];
        bottleFrames[0] = loadImage("btle1/bottle1.png");
        bottleFrames[1] = loadImage("btle1/bottle2.png");
        bottleFrames[2] = loadImage("btle1/bottle3.png");
        bottleFrames[3] = loadImage("btle1/bottle4.png");
        bottleFrames[4] = loadImage("btle1/bottle5.png");
        potFrames = new Image[5];
        potFrames[0] = loadImage("pot/pot1.png");
        potFrames[1] = loadImage("pot/pot2.png");
        potFrames[2] = loadImage("pot/pot3.png");
        potFrames[3] = loadImage("pot/pot4.png");
        potFrames[4] = loadImage("pot/pot5.png");
        vaseFrames = new Image[5];
        vaseFrames[0] = loadImage("vaas/vaas1.png");
        vaseFrames[1] = loadImage("vaas/vaas2.png");
        vaseFrames[2] = loadImage("vaas/vaas3.png");
        vaseFrames[3] = loadImage("vaas/vaas4.png");
        vaseFrames[4] = loadImage("vaas/vaas5.png");
        longJugFrames = new Image[5];
        longJugFrames[0] = loadImage("longJug/mLongJug1.png");
        longJugFrames[1] = loadImage("longJug/mLongJug2.png");
        longJugFrames[2] = loadImage("longJug/mLongJug3.png");
        longJugFrames[3] = loadImage("longJug/mLongJug4.png");
        longJugFrames[4] = loadImage("longJug/mLongJug5.png");
        bigPotFrames = new Image[5];
        bigPotFrames[0] = loadImage("bigpot/big_pot0.png");
        bigPotFrames[1] = loadImage("bigpot/big_pot1.png");
        bigPotFrames[2] = loadImage("bigpot/big_pot2.png");
        bigPotFrames[3] = loadImage("bigpot/big_pot3.png");
        bigPotFrames[4] = loadImage("bigpot/big_pot4.png");
        clockFrames = new Image[5];
        clockFrames[0] = loadImage("watch/wall_clock0.png");
        clockFrames[1] = loadImage("watch/wall_clock1.png");
        clockFrames[2] = loadImage("watch/wall_clock2.png");
        clockFrames[3] = loadImage("watch/wall_clock3.png");
        clockFrames[4] = loadImage("watch/wall_clock4.png");
        paintingFrames = new Image[5];
        paintingFrames[0] = loadImage("wallpant/wall_painting0.png");
        paintingFrames[1] = loadImage("wallpant/wall_painting1.png");
        paintingFrames[2] = loadImage("wallpant/wall_painting2.png");
        paintingFrames[3] = loadImage("wallpant/wall_painting3.png");
        paintingFrames[4] = loadImage("wallpant/wall_painting4.png");
        bulbFrames = new Image[2];
        bulbFrames[0] = loadImage("bulb/bulb1.png");
        bulbFrames[1] = loadImage("bulb/bulb2.png");
        caneFrames = new Image[3];
        caneFrames[0] = loadImage("cane/greencan0.png");
        caneFrames[1] = loadImage("cane/greencan1.png");
        caneFrames[2] = loadImage("cane/greencan2.png");
        tableLampFrames = new Image[5];
        tableLampFrames[0] = loadImage("tablelamp/table_lamp0.png");
        tableLampFrames[1] = loadImage("tablelamp/table_lamp1.png");
        tableLampFrames[2] = loadImage("tablelamp/table_lamp2.png");
        tableLampFrames[3] = loadImage("tablelamp/table_lamp3.png");
        tableLampFrames[4] = loadImage("tablelamp/table_lamp4.png");
        lampFrames = new Image[5];
        lampFrames[0] = loadImage("lamp/wall_lamp1.png");
        lampFrames[1] = loadImage("lamp/wall_lamp2.png");
        lampFrames[2] = loadImage("lamp/wall_lamp3.png");
        lampFrames[3] = loadImage("lamp/wall_lamp4.png");
        lampFrames[4] = loadImage("lamp/wall_lamp5.png");
        tvFrames = new Image[4];
        tvFrames[0] = loadImage("tv/tv_broke4.png");
        tvFrames[1] = loadImage("tv/tv_broke5.png");
        tvFrames[2] = loadImage("tv/tv_broke6.png");
        tvFrames[3] = loadImage("tv/tv_broke7.png");
        oldLadyFrames = new Image[2];
        oldLadyFrames[0] = loadImage("oldleady/oldleady0.png");
        oldLadyFrames[1] = loadImage("oldleady/oldleady1.png");
        oldManFrames = new Image[6];
        oldManFrames[0] = loadImage("oldman/dada0.png");
        oldManFrames[1] = loadImage("oldman/dada1.png");
        oldManFrames[2] = loadImage("oldman/dada2.png");
        oldManFrames[3] = loadImage("oldman/dada3.png");
        oldManFrames[4] = loadImage("oldman/dada4.png");
        oldManFrames[5] = loadImage("oldman/dada5.png");
        oldLadyHitFrames = new Image[2];
        oldLadyHitFrames[0] = loadImage("oldleady/oldleady00.png");
        oldLadyHitFrames[1] = loadImage("oldleady/oldleady01.png");
        tvBrokenFrames = new Image[4];
        tvBrokenFrames[0] = loadImage("tv/tv_broke0.png");
        tvBrokenFrames[1] = loadImage("tv/tv_broke1.png");
        tvBrokenFrames[2] = loadImage("tv/tv_broke2.png");
        tvBrokenFrames[3] = loadImage("tv/tv_broke3.png");
        // Runs before the pools are built, so a throw during hammer scaling leaves darts, bottles,
        // the rows, sparks and shards all null.
        loadHammerImages();
        // Twenty darts; keyPressed launches only darts[0].
        darts = new Dart[20];
        for (int i = 0; i < darts.length; i++) {
            darts[i] = new Dart();
        }
        bottles = new Bottle[6];
        for (int i = 0; i < bottles.length; i++) {
            bottles[i] = new Bottle(this);
        }
        // Each target kind gets its own single-element row, and resetGame addresses element 0 of
        // each.
        bottleRow = new Bottle[1];
        for (int i = 0; i < bottleRow.length; i++) {
            bottleRow[i] = new Bottle(this);
        }
        potRow = new Bottle[1];
        for (int i = 0; i < potRow.length; i++) {
            potRow[i] = new Bottle(this);
        }
        vaseRow = new Bottle[1];
        for (int i = 0; i < vaseRow.length; i++) {
            vaseRow[i] = new Bottle(this);
        }
        jugRow = new Bottle[1];
        for (int i = 0; i < jugRow.length; i++) {
            jugRow[i] = new Bottle(this);
        }
        lampRow = new Bottle[1];
        for (int i = 0; i < lampRow.length; i++) {
            lampRow[i] = new Bottle(this);
        }
        bigPotRow = new Bottle[1];
        for (int i = 0; i < bigPotRow.length; i++) {
            bigPotRow[i] = new Bottle(this);
        }
        wallClockRow = new Bottle[1];
        for (int i = 0; i < wallClockRow.length; i++) {
            wallClockRow[i] = new Bottle(this);
        }
        paintingRow = new Bottle[1];
        for (int i = 0; i < paintingRow.length; i++) {
            paintingRow[i] = new Bottle(this);
        }
        caneRow = new Bottle[1];
        for (int i = 0; i < caneRow.length; i++) {
            caneRow[i] = new Bottle(this);
        }
        bulbRow = new Bottle[1];
        for (int i = 0; i < bulbRow.length; i++) {
            bulbRow[i] = new Bottle(this);
        }
        tableLampRow = new Bottle[1];
        for (int i = 0; i < tableLampRow.length; i++) {
            tableLampRow[i] = new Bottle(this);
        }
        tvRow = new Bottle[1];
        for (int i = 0; i < tvRow.length; i++) {
            tvRow[i] = new Bottle(this);
        }
        oldLadyRow = new Bottle[1];
        for (int i = 0; i < oldLadyRow.length; i++) {
            oldLadyRow[i] = new Bottle(this);
        }
        oldManRow = new Bottle[1];
        for (int i = 0; i < oldManRow.length; i++) {
            oldManRow[i] = new Bottle(this);
        }
        oldLadyHitRow = new Bottle[1];
        for (int i = 0; i < oldLadyHitRow.length; i++) {
            oldLadyHitRow[i] = new Bottle(this);
        }
        // Both Debris pools are tied to the viewport set in the constructor.
        sparks = new Debris[30];
        for (int i = 0; i < sparks.length; i++) {
            sparks[i] = new Debris(viewport);
        }
        shards = new Debris[30];
        for (int i = 0; i < shards.length; i++) {
            shards[i] = new Debris(viewport);
        }
    }

    /**
     * Loads seven hammer frames and derives both sets of scaled copies from frame 5 only.
     */
    private void loadHammerImages() {
        hammerFrames = new Image[7];
        hammerFrames[0] = loadImage("hammer/hammer0.png");
        hammerFrames[1] = loadImage("hammer/hammer1.png");
        hammerFrames[2] = loadImage("hammer/hammer2.png");
        hammerFrames[3] = loadImage("hammer/hammer3.png");
        hammerFrames[4] = loadImage("hammer/hammer4.png");
        hammerFrames[5] = loadImage("hammer/hammer5.png");
        hammerFrames[6] = loadImage("hammer/hammer6.png");
        scaledHammer = new Image[10];
        // The scale falls by 0.1 per index: index 0 is 1.05 and index 9 is about 0.15, so a
        // 40-pixel-wide frame gives 42 pixels down to 5. Each side of frame 5 must be large enough
        // that 0.15 of it is at least one pixel, or scaleImage divides by zero.
        for (int i = 0; i < scaledHammer.length; i++) {
            scaledHammer[i] = scaleImage(hammerFrames[5], 1.05 - i * 0.1f, 1.05 - i * 0.1f);
        }
        bigHammer = scaleImage(hammerFrames[5], 1.5f, 1.5f);
    }

    /**
     * Cuts fontstrip100.png into ten cells of equal width, each keeping the strip's full height.
     */
    private void loadFontStrip() {
        fontStrip = new Image[10];
        Image strip = loadImage("fontstrip100.png");
        for (int i = 0; i < fontStrip.length; i++) {
            // Cell i starts at i times the strip width divided by ten and is width/10 wide. A
            // 100-pixel strip gives cell 3 at x 30, 10 wide; a 105-pixel strip puts cell 9 at 94,
            // still 10 wide.
            fontStrip[i] = Image.createImage(strip, (i * strip.getWidth()) / fontStrip.length, 0,
                    strip.getWidth() / fontStrip.length, strip.getHeight(), Sprite.TRANS_NONE);
        }
    }

    /**
     * Parks all twenty darts with the same launch call resetGame makes: position -100,-100, third
     * argument 1.0 and the rest zero.
     */
    final void resetDarts() {
        for (int i = 0; i < darts.length; i++) {
            darts[i].launch(-100, -100, 1.0f, 0.0f, 0.0f, 0.0f, 0);
        }
    }

    /**
     * Prepares the current level. It clears the per-level counters, timers and hit flags, parks
     * the darts and sparks, moves every target row to its start position, then places the targets
     * this level uses and sets neededCount. It sets GameState.state to 5 itself, so callers on the
     * result screen need no further step, and it finishes by restarting the clock so that
     * startTime again holds a start timestamp. score and level are left to the caller, except that
     * level 0 becomes 1.
     */
    final void resetGame() {
        speedScale = 1.0;
        hammerTimer = 0;
        shooting = false;
        drawing = false;
        ballIndex = 0;
        bottleState = 0;
        potState = 0;
        vaseState = 0;
        lampState = 0;
        tvState = 0;
        cabinetState = 0;
        clockState = 0;
        paintingState = 0;
        bulbState = 0;
        oldmanState = 0;
        oldLadyState = 0;
        brokenCount = 0;
        neededCount = 0;
        bottleX = -50;
        potX = -50;
        vaseX = -50;
        lampX = -50;
        tvX = -50;
        cabinetX = -50;
        wind = 0;
        bouncing = false;
        aimState = 0;
        throwState = 0;
        dartState = 0;
        throwing = false;
        stage = 0;
        scoreCounter = 0;
        stepTimer = 0;
        bounceTimer = 0;
        flashTimer = 0;
        waitTimer = 0;
        sinkTimer = 0;
        tiltTimer = 0;
        lampTimer = 0;
        rollTimer = 0;
        scoreTimer = 0;
        jumpTimer = 0;
        slideTimer = 0;
        ropeTimer = 0;
        pulseTimer = 0;
        wobbleTimer = 0;
        hitTimer = 0;
        missTimer = 0;
        aimTimer = 0;
        windTimer = 0;
        aimCount = 0;
        aimAngle = 0.0f;
        fillTimer = 0;
        cueTimer = 0;
        throwTimer = 0;
        bounceCount = 0;
        sliceTimer = 0;
        tapTimer = 0;
        dartCount = 0;
        resultTimer = 0;
        waveTimer = 0;
        pauseTimer = 0;
        missCount = 0;
        cursorX = 0;
        comboTimer = 0;
        hitCount = 0;
        cursorY = 0;
        cursorTimer = 0;
        paused = false;
        gameOver = false;
        dropTimer = 0;
        fadeTimer = 0;
        swayTimer = 0;
        glowTimer = 0;
        lapTimer = 0;
        hitBottle = false;
        hitPot = false;
        hitVase = false;
        hitLamp = false;
        hitTv = false;
        hitCabinet = false;
        hitClock = false;
        hitPainting = false;
        hitOldman = false;
        hitBulb = false;
        hitOldLady = false;
        // The aim arrow starts at the middle of its 30 frames, index 15.
        viewport.arrowDirection = 0;
        viewport.arrowIndex = arrowFrames.length / 2;
        GameState.state = 5;
        for (int i = 0; i < darts.length; i++) {
            darts[i].launch(-100, -100, 1.0f, 0.0f, 0.0f, 0.0f, 0);
        }
        GameState.state = 5;
        // Parks each target row at its far-off spot, around plus or minus 5 in viewport units. The
        // level switch below moves only the rows it needs, so the rest stay far outside the layout
        // range. Each loop runs once because every row has one element.
        for (int i = 0; i < bottleRow.length; i++) {
            bottleRow[0].setup(5.80f + i * 0.31f, -5.18f, bottleFrames.length);
        }
        for (int i = 0; i < potRow.length; i++) {
            potRow[0].setup(-5.60f + i * 0.31f, -5.04f, potFrames.length);
        }
        for (int i = 0; i < vaseRow.length; i++) {
            vaseRow[0].setup(-5.45f + i * 0.31f, -5.49f, vaseFrames.length);
        }
        for (int i = 0; i < jugRow.length; i++) {
            jugRow[0].setup(-5.93f + i * 0.31f, -5.46f, longJugFrames.length);
        }
        for (int i = 0; i < lampRow.length; i++) {
            lampRow[0].setup(-5.78f + i * 0.31f, 5.49f, lampFrames.length);
        }
        for (int i = 0; i < bigPotRow.length; i++) {
            bigPotRow[0].setup(-5.13f + i * 0.31f, -5.23f, bigPotFrames.length);
        }
        for (int i = 0; i < paintingRow.length; i++) {
            paintingRow[0].setup(-5.48f + i * 0.31f, 5.30f, paintingFrames.length);
        }
        for (int i = 0; i < caneRow.length; i++) {
            caneRow[0].setup(-5.39f + i * 0.31f, -5.35f, caneFrames.length);
        }
        for (int i = 0; i < bulbRow.length; i++) {
            // The bulb, both old-lady rows and the old-man row are placed near the middle here
            // instead of being parked, and no level case moves them.
            bulbRow[0].setup(0.29f + i * 0.31f, 0.84f, bulbFrames.length);
        }
        for (int i = 0; i < tableLampRow.length; i++) {
            tableLampRow[0].setup(-5.54f + i * 0.31f, 5.06f, tableLampFrames.length);
        }
        for (int i = 0; i < tvRow.length; i++) {
            tvRow[0].setup(5.55f + i * 0.31f, 5.09f, tvFrames.length);
        }
        for (int i = 0; i < tvRow.length; i++) {
            tvRow[0].setup(5.55f + i * 0.31f, 5.09f, tvFrames.length);
        }
        for (int i = 0; i < oldLadyRow.length; i++) {
            oldLadyRow[0].setup(0.30f + i * 0.31f, -0.45f, oldLadyFrames.length);
        }
        for (int i = 0; i < oldManRow.length; i++) {
            oldManRow[0].setup(-0.17f + i * 0.31f, 0.165f, oldManFrames.length);
        }
        for (int i = 0; i < oldLadyHitRow.length; i++) {
            oldLadyHitRow[0].setup(0.30f + i * 0.31f, -0.45f, oldLadyHitFrames.length);
        }
        for (int i = 0; i < wallClockRow.length; i++) {
            wallClockRow[0].setup(5.49f + i * 0.31f, 5.44f, clockFrames.length);
        }
        // All thirty sparks are parked at -110,-100 with their other arguments zero.
        for (int i = 0; i < sparks.length; i++) {
            sparks[i].launch(-110, -100, 0.0f, 0.0f, 0);
        }
        // Each case sets neededCount and brings its targets from the parked spots onto the
        // playfield; for example, the pot moves from -5.60,-5.04 to -0.60,-0.20. A level outside 0
        // to 25 matches no case, which leaves every row parked and neededCount at 0.
        switch (level) {
            // Levels 0 and 1 share the first layout, and 0 is rewritten to 1 so that later level++
            // steps count from 1.
            case 0:
            case 1:
                neededCount = 3;
                level = 1;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                break;
            // From here on, kinds are added as levels rise: the table lamp first appears at 6, the
            // painting at 9, the wall lamp at 11, the long jug at 12, the wall clock at 15 and the
            // TV at 21.
            case 2:
                neededCount = 3;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                break;
            case 3:
                neededCount = 3;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                break;
            case 4:
                neededCount = 3;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                break;
            case 5:
                neededCount = 3;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                break;
            case 6:
                neededCount = 3;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                break;
            // neededCount steps up to 4 here; cane, pot, big pot, vase and bottle are all placed
            // together for the first time.
            case 7:
                neededCount = 4;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                break;
            case 8:
                neededCount = 4;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                break;
            case 9:
                neededCount = 4;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                break;
            case 10:
                neededCount = 4;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                break;
            case 11:
                neededCount = 4;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                break;
            case 12:
                neededCount = 4;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                break;
            case 13:
                neededCount = 5;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                break;
            case 14:
                neededCount = 5;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                break;
            case 15:
                neededCount = 5;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                // First level to bring the wall clock in from its parked spot at 5.49,5.44.
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                break;
            case 16:
                neededCount = 5;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                break;
            case 17:
                neededCount = 5;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                break;
            case 18:
                neededCount = 5;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                break;
            case 19:
                neededCount = 6;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                break;
            case 20:
                neededCount = 6;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                break;
            case 21:
                neededCount = 6;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                // First level to bring the TV in; it moves from 5.55,5.09 to 0.55,0.09.
                for (int i = 0; i < tvRow.length; i++) {
                    tvRow[0].setup(0.55f + i * 0.31f, 0.09f, tvFrames.length);
                }
                break;
            case 22:
                neededCount = 7;
                GameState.state = 5;
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                break;
            case 23:
                neededCount = 7;
                GameState.state = 5;
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                for (int i = 0; i < tvRow.length; i++) {
                    tvRow[0].setup(0.55f + i * 0.31f, 0.09f, tvFrames.length);
                }
                break;
            case 24:
                neededCount = 7;
                GameState.state = 5;
                for (int i = 0; i < bigPotRow.length; i++) {
                    bigPotRow[0].setup(-0.13f + i * 0.31f, -0.23f, bigPotFrames.length);
                }
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                for (int i = 0; i < tvRow.length; i++) {
                    tvRow[0].setup(0.55f + i * 0.31f, 0.09f, tvFrames.length);
                }
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                break;
            case 25:
                neededCount = 7;
                GameState.state = 5;
                for (int i = 0; i < vaseRow.length; i++) {
                    vaseRow[0].setup(-0.45f + i * 0.31f, -0.49f, vaseFrames.length);
                }
                for (int i = 0; i < bottleRow.length; i++) {
                    bottleRow[0].setup(0.80f + i * 0.31f, -0.18f, bottleFrames.length);
                }
                for (int i = 0; i < tableLampRow.length; i++) {
                    tableLampRow[0].setup(-0.54f + i * 0.31f, 0.06f, tableLampFrames.length);
                }
                for (int i = 0; i < lampRow.length; i++) {
                    lampRow[0].setup(-0.78f + i * 0.31f, 0.49f, lampFrames.length);
                }
                for (int i = 0; i < jugRow.length; i++) {
                    jugRow[0].setup(-0.93f + i * 0.31f, -0.46f, longJugFrames.length);
                }
                for (int i = 0; i < wallClockRow.length; i++) {
                    wallClockRow[0].setup(0.49f + i * 0.31f, 0.44f, clockFrames.length);
                }
                for (int i = 0; i < paintingRow.length; i++) {
                    paintingRow[0].setup(-0.48f + i * 0.31f, 0.30f, paintingFrames.length);
                }
                for (int i = 0; i < tvRow.length; i++) {
                    tvRow[0].setup(0.55f + i * 0.31f, 0.09f, tvFrames.length);
                }
                for (int i = 0; i < caneRow.length; i++) {
                    caneRow[0].setup(-0.39f + i * 0.31f, -0.27f, caneFrames.length);
                }
                for (int i = 0; i < potRow.length; i++) {
                    potRow[0].setup(-0.60f + i * 0.31f, -0.20f, potFrames.length);
                }
                break;
        }
        // Each shard starts at a random x within -0.8..0.8 and a y from 0.30 to 0.49, with a
        // random last argument from 0 to 3. Java's % keeps the sign of the dividend, so a draw of
        // 0.93 becomes 0.13, or -0.13 when Viewport.coinFlip returns false.
        for (int i = 0; i < shards.length; i++) {
            shards[i].launch((Viewport.coinFlip() ? GameState.random.nextFloat() : -GameState.random.nextFloat()) % 0.8f, (GameState.random.nextInt(20) + 30) / 100.0f, 0.0f, 0.0f, GameState.random.nextInt(4));
        }
        // Restarting the clock here turns startTime back into a start timestamp, even if it held a
        // paused duration before New Game.
        startTime = System.currentTimeMillis();
        pourTimer = 0;
        tick = 0;
    }

    /**
     * Press events use type 0, drags 1 and releases 2. On the menu screen they go to
     * handleMenuTouch; in every other state they go to Viewport.handleTouch.
     */
    public final void pointerPressed(int x, int y) {
        touched = true;
        if (GameState.state == 3) {
            handleMenuTouch(0, x, y);
            return;
        }
        viewport.handleTouch(0, x, y);
    }

    /**
     * Same routing as a press, with type 1.
     */
    protected final void pointerDragged(int x, int y) {
        if (GameState.state == 3) {
            handleMenuTouch(1, x, y);
            return;
        }
        viewport.handleTouch(1, x, y);
    }

    /**
     * Same routing with type 2; on the menu, a release is what acts on the highlighted button.
     */
    public final void pointerReleased(int x, int y) {
        if (GameState.state == 3) {
            handleMenuTouch(2, x, y);
            return;
        }
        viewport.handleTouch(2, x, y);
    }

    /**
     * Works in two passes. Raw key codes -6 and -7 are checked first and may change the state;
     * then the game action is handled by the switch on the state as it stands after that. So a key
     * that has just opened the menu is also read as menu input in the same call.
     */
    protected final void keyPressed(int key) {
        touched = false;
        int action = getGameAction(key);
        switch (key) {
            // Key code -6 flips sound only during play; startBgMusic and startWinMusic read the
            // flag only when they are called.
            case -6:
                if (GameState.state == 5) {
                    GameState.soundOn = !GameState.soundOn;
                }
                break;
            // Key code -7 leaves play for the menu and pauses the clock; from help or info it
            // returns to the menu. The selection reset after this switch runs in every state,
            // including the menu itself.
            case -7:
                switch (GameState.state) {
                    case 5:
                        GameState.state = 3;
                        pausedFromMenu = true;
                        // Converts the start timestamp into elapsed milliseconds, as described at
                        // startTime.
                        startTime = System.currentTimeMillis() - startTime;
                        break;
                    case 7:
                    case 13:
                        GameState.state = 3;
                        break;
                }
                // Continue is preselected while a game is paused, and New Game otherwise.
                if (pausedFromMenu) {
                    menuSelection = 1;
                    break;
                }
                menuSelection = 2;
                break;
        }
        switch (GameState.state) {
            case 5:
                // The aim point is recomputed from viewport coordinates 0,-0.9 on every key press
                // during play.
                viewport.aimX = viewport.screenX(0.0f);
                viewport.aimY = viewport.screenY(-0.9f);
                // Clamps the arrow index into 0..29 before it indexes arrowFrames.
                if (viewport.arrowIndex <= 0) {
                    viewport.arrowIndex = 0;
                }
                if (viewport.arrowIndex > arrowFrames.length - 1) {
                    viewport.arrowIndex = arrowFrames.length - 1;
                }
                // Start of the shot direction. With a 60-pixel-wide arrow at index 15, the shift
                // is 60/3 = 20 minus 15 times 4 times 0.55 = 33, so startX lies 13 pixels left of
                // aimX; startY is half the frame height above aimY.
                float startX = viewport.aimX + arrowFrames[viewport.arrowIndex].getWidth() / 3 - ((viewport.arrowIndex << 2) * 0.55f);
                float startY = viewport.aimY - arrowFrames[viewport.arrowIndex].getHeight() / 2;
                switch (action) {
                    case FIRE:
                    case KEY_NUM5:
                        // The angle from Viewport.angle becomes the fourth and fifth launch
                        // arguments: 0.1 times its sine and minus 0.1 times its cosine. Each shot
                        // relaunches darts[0] from 0,-0.9, so a dart already moving in that slot
                        // is restarted.
                        double angle = Viewport.angle(startY - viewport.aimY, startX - viewport.aimX);
                        darts[0].launch(0.0f, -0.9f, 1.0f, 0.1f * ((float) Math.sin(angle)), -0.1f * ((float) Math.cos(angle)), -0.02f, 0);
                        break;
                }
                return;
            // Main-menu keys. UP and DOWN always change the value, so viewport.frame restarts on
            // each step.
            case 3: {
                int oldSelection = menuSelection;
                switch (action) {
                    case UP:
                        menuSelection--;
                        if (oldSelection != menuSelection) {
                            viewport.frame = 0;
                        }
                        // While a game is paused the keyboard cycles through 1 to 5, so UP from
                        // Continue wraps to Exit. Otherwise it cycles through 2 to 5, so UP from
                        // New Game wraps to Exit. High Score, value 6, is reachable only by touch.
                        if (pausedFromMenu) {
                            if (menuSelection <= 0) {
                                menuSelection = 5;
                                return;
                            }
                            return;
                        } else if (menuSelection < 2) {
                            menuSelection = 5;
                            return;
                        } else {
                            return;
                        }
                    case DOWN:
                        menuSelection++;
                        if (oldSelection != menuSelection) {
                            viewport.frame = 0;
                        }
                        // DOWN from Exit wraps to Continue while a game is paused, and to New Game
                        // otherwise.
                        if (pausedFromMenu) {
                            if (menuSelection > 5) {
                                menuSelection = 1;
                                return;
                            }
                            return;
                        } else if (menuSelection > 5) {
                            menuSelection = 2;
                            return;
                        } else {
                            return;
                        }
                    // A selection of 0 or 6 falls through to the default and does nothing.
                    case FIRE:
                        switch (menuSelection) {
                            // Continue turns the stored play time back into a start timestamp
                            // before play resumes.
                            case 1:
                                pausedFromMenu = false;
                                startTime = System.currentTimeMillis() - startTime;
                                GameState.state = 5;
                                return;
                            // New Game starts over at level 1 and clears score after resetGame,
                            // which has already set the state to 5.
                            case 2:
                                level = 1;
                                resetGame();
                                GameState.state = 5;
                                score = 0;
                                return;
                            case 3:
                                GameState.state = 7;
                                return;
                            case 4:
                                GameState.state = 13;
                                return;
                            case 5:
                                // Exit ends the application through the MIDlet.
                                midlet.notifyDestroyed();
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            }
            // Result screens: state 8 follows a failed level and state 11 a cleared one. The two
            // options, 1 and 2, wrap around.
            case 8:
            case 11: {
                int oldSelection = menuSelection;
                switch (action) {
                    case UP:
                        menuSelection--;
                        if (oldSelection != menuSelection) {
                            viewport.frame = 0;
                        }
                        if (menuSelection <= 0) {
                            menuSelection = 2;
                            return;
                        }
                        return;
                    case DOWN:
                        menuSelection++;
                        if (oldSelection != menuSelection) {
                            viewport.frame = 0;
                        }
                        if (menuSelection > 2) {
                            menuSelection = 1;
                            return;
                        }
                        return;
                    case FIRE:
                        switch (menuSelection) {
                            case 1:
                                // On a failed level, option 1 replays the same level.
                                if (GameState.state == 8) {
                                    resetGame();
                                    GameState.state = 5;
                                    return;
                                } else if (level < 25) {
                                    level++;
                                    resetGame();
                                    return;
                                } else {
                                    resetGame();
                                    return;
                                }
                            // Returns to the menu without touching the clock or pausedFromMenu.
                            case 2:
                                GameState.state = 3;
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            }
            default:
                return;
        }
    }

    /**
     * Key releases are ignored; every key action happens on the press.
     */
    protected final void keyReleased(int key) {
    }

    /**
     * Clears to black, then draws the screen for GameState.state. Besides drawing, it advances the
     * intro states on tick counts, and the menu, result, info and high score screens stop the
     * background player on every frame. Images are placed in viewport units through
     * Viewport.drawImage, and the menu positions match the ones handleMenuTouch tests.
     */
    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // While viewport is null, only the black fill is drawn.
        if (viewport != null) {
            Viewport view = viewport;
            // Counted once here and again inside the intro cases, so those screens advance two
            // ticks per paint.
            view.paintTicks++;
            switch (GameState.state) {
                // The first intro image stays until paintTicks passes 80, which is about 40 paints
                // counting only the increments in this method, or roughly two seconds at the 50 ms
                // repaint cycle.
                case 0:
                    view.drawImage(g, view.canvas.digiImage, 0.0f, 0.0f);
                    if (view.paintTicks > 80) {
                        GameState.state = 2;
                    }
                    view.paintTicks++;
                    return;
                // paintTicks is not reset between the two intro screens, so the splash lasts until
                // the same counter passes 150, about 35 more paints.
                case 2:
                    view.drawImage(g, view.canvas.splashImage, 0.0f, 0.0f);
                    if (view.paintTicks > 150) {
                        GameState.state = 3;
                    }
                    view.paintTicks++;
                    return;
                case 3:
                    // main menu: idle buttons first, then the highlighted one
                    view.canvas.stopPlayer(0);
                    // view.frame counts menu paints since the selection last changed; the key and
                    // touch handlers set it back to 0.
                    view.frame++;
                    view.drawImage(g, view.canvas.splashImage, 0.0f, 0.0f);
                    view.drawImage(g, view.canvas.backgroundFrames[1], 0.0f, 0.0f);
                    // Continue is drawn only while a game is paused.
                    if (view.canvas.menuSelection != 1 && view.canvas.pausedFromMenu) {
                        view.drawImage(g, view.canvas.continueButtons[1], -0.4f, -0.7f);
                    }
                    if (view.canvas.menuSelection != 2) {
                        view.drawImage(g, view.canvas.newGameButtons[1], -0.4f, 0.6f);
                    }
                    if (view.canvas.menuSelection != 3) {
                        view.drawImage(g, view.canvas.helpButtons[1], -0.4f, 0.0f);
                    }
                    if (view.canvas.menuSelection != 4) {
                        view.drawImage(g, view.canvas.infoButtons[1], 0.4f, 0.6f);
                    }
                    if (view.canvas.menuSelection != 5) {
                        view.drawImage(g, view.canvas.exitButtons[1], 0.4f, 0.0f);
                    }
                    // The High Score button sits at 0,-0.7 normally and moves to 0.4,-0.7 when
                    // Continue takes the left slot; handleMenuTouch tests the same two positions.
                    if (view.canvas.menuSelection != 6 && !view.canvas.pausedFromMenu) {
                        view.drawImage(g, view.canvas.highscoreButtons[0], 0.0f, -0.7f);
                    }
                    if (view.canvas.pausedFromMenu && view.canvas.menuSelection != 6) {
                        view.drawImage(g, view.canvas.highscoreButtons[0], 0.4f, -0.7f);
                    }
                    // Draws the selected button over the idle ones.
                    switch (view.canvas.menuSelection) {
                        case 1:
                            if (view.canvas.pausedFromMenu) {
                                if (view.frame < 5) {
                                    view.drawImage(g, view.canvas.continueButtons[0], -0.4f, -0.7f);
                                } else {
                                    view.drawImage(g, view.canvas.continueButtons[0], -0.4f, -0.7f);
                                }
                            }
                            return;
                        case 2:
                            if (view.frame < 5) {
                                view.drawImage(g, view.canvas.newGameButtons[0], -0.4f, 0.6f);
                            } else {
                                view.drawImage(g, view.canvas.newGameButtons[0], -0.4f, 0.6f);
                            }
                            return;
                        case 3:
                            if (view.frame < 5) {
                                view.drawImage(g, view.canvas.helpButtons[0], -0.4f, 0.0f);
                            } else {
                                view.drawImage(g, view.canvas.helpButtons[0], -0.4f, 0.0f);
                            }
                            return;
                        case 4:
                            if (view.frame < 5) {
                                view.drawImage(g, view.canvas.infoButtons[0], 0.4f, 0.6f);
                            } else {
                                view.drawImage(g, view.canvas.infoButtons[0], 0.4f, 0.6f);
                            }
                            return;
                        case 5:
                            if (view.frame < 5) {
                                view.drawImage(g, view.canvas.exitButtons[0], 0.4f, 0.0f);
                            } else {
                                view.drawImage(g, view.canvas.exitButtons[0], 0.4f, 0.0f);
                            }
                            return;
                        case 6:
                            if (view.canvas.pausedFromMenu) {
                                if (view.frame < 6) {
                                    view.drawImage(g, view.canvas.highscoreButtons[0], 0.4f, -0.7f);
                                } else {
                                    view.drawImage(g, view.canvas.highscoreButtons[0], 0.4f, -0.7f);
                                }
                                return;
                            }
                            view.drawImage(g, view.canvas.highscoreButtons[0], 0.0f, -0.7f);
                            return;
                        default:
                            return;
                    }
                // Shows the score board with Retry and, unless option 2 is selected, the Menu
                // button.
                case 4:
                    view.drawImage(g, view.canvas.splashImage, 0.0f, 0.0f);
                    view.drawImage(g, view.canvas.scoreBoardImage, -0.2f, 0.6f);
                    if (view.canvas.menuSelection != 2) {
                        view.drawImage(g, view.canvas.menuButtons[0], 0.0f, -0.1f);
                    }
                    view.drawImage(g, view.canvas.retryButtons[1], -0.2f, -0.1f);
                    return;
                // The in-play screen is drawn entirely by Viewport.drawGame.
                case 5:
                    view.drawGame(g);
                    return;
                // Help screen. The help image's y is 1.0 minus half its height converted by
                // pixelsToUnits, so its placement depends on its own size; the back button is at
                // 0.8,-0.92, and touches here go to Viewport.handleTouch.
                case 7:
                    view.drawImage(g, view.canvas.splashImage, 0.0f, 0.0f);
                    view.drawImage(g, view.canvas.helpImage, 0.0f, 1.0f - view.pixelsToUnits(view.canvas.helpImage.getHeight() / 2));
                    view.drawImage(g, view.canvas.backButton, 0.8f, -0.92f);
                    return;
                case 8:
                case 11:
                    // level result screen
                    view.canvas.stopPlayer(0);
                    view.frame++;
                    view.drawImage(g, view.canvas.backgroundFrames[1], 0.0f, 0.0f);
                    view.drawImage(g, view.canvas.scoreBoardImage, -0.2f, 0.6f);
                    // Cleared levels up to 24 show the level-cleared title with Next Level; after
                    // level 25 the congratulations title and Retry appear instead.
                    if (11 == GameState.state) {
                        if (view.canvas.level <= 24) {
                            view.drawImage(g, view.canvas.levelClearedImage, 0.0f, -1.0f + view.pixelsToUnits(view.canvas.levelClearedImage.getHeight() / 2));
                            if (view.canvas.menuSelection != 1) {
                                view.drawImage(g, view.canvas.nextLevelButtons[0], -0.2f, -0.1f);
                            }
                        } else if (view.canvas.level > 24) {
                            view.drawImage(g, view.canvas.congratsImage, 0.0f, -1.0f + view.pixelsToUnits(view.canvas.levelClearedImage.getHeight() / 2));
                            if (view.canvas.menuSelection != 1) {
                                view.drawImage(g, view.canvas.retryButtons[0], -0.2f, -0.1f);
                            }
                        }
                    }
                    if (12 == GameState.state) {
                        view.drawImage(g, view.canvas.congratsImage, 0.0f, -1.0f + view.pixelsToUnits(view.canvas.levelClearedImage.getHeight() / 2));
                        if (view.canvas.menuSelection != 1) {
                            view.drawImage(g, view.canvas.retryButtons[0], -0.2f, -0.1f);
                        }
                    } else if (8 == GameState.state) {
                        view.drawImage(g, view.canvas.levelFailedImage, 0.0f, -1.0f + view.pixelsToUnits(view.canvas.levelClearedImage.getHeight() / 2));
                        if (view.canvas.menuSelection != 1) {
                            view.drawImage(g, view.canvas.retryButtons[0], -0.2f, -0.1f);
                        }
                    }
                    if (view.canvas.menuSelection != 2) {
                        view.drawImage(g, view.canvas.menuButtons[0], 0.2f, -0.1f);
                    }
                    // The score is drawn at y 0.69. At y 0.5 the counts are laid out left to right
                    // as brokenCount, slash, neededCount, so two broken out of three read as 2/3.
                    view.drawNumber(g, view.canvas.score, 0.2f, 0.69f);
                    view.drawNumber(g, view.canvas.neededCount, 0.3f, 0.5f);
                    view.drawImage(g, view.canvas.slashImage, 0.24999999f, 0.5f);
                    view.drawNumber(g, view.canvas.brokenCount, 0.2f, 0.5f);
                    // Draws the highlighted option, which uses index 1 of the result-screen
                    // images.
                    switch (view.canvas.menuSelection) {
                        case 1:
                            if (8 == GameState.state) {
                                view.drawImage(g, view.canvas.retryButtons[1], -0.2f, -0.1f);
                            }
                            if (view.canvas.level <= 24 && 11 == GameState.state) {
                                if (view.frame < 5) {
                                    view.drawImage(g, view.canvas.nextLevelButtons[1], -0.2f, -0.1f);
                                } else {
                                    view.drawImage(g, view.canvas.nextLevelButtons[1], -0.2f, -0.1f);
                                }
                                return;
                            }
                            if (view.canvas.level > 24) {
                                if (view.frame < 5) {
                                    view.drawImage(g, view.canvas.retryButtons[1], -0.2f, -0.1f);
                                } else {
                                    view.drawImage(g, view.canvas.retryButtons[1], -0.2f, -0.1f);
                                }
                                return;
                            }
                            return;
                        case 2:
                            view.drawImage(g, view.canvas.menuButtons[1], 0.2f, -0.1f);
                            return;
                        default:
                            return;
                    }
                // Info screen, with the same back button position as help.
                case 13:
                    view.canvas.stopPlayer(0);
                    view.drawImage(g, view.canvas.splashImage, 0.0f, 0.0f);
                    view.drawImage(g, view.canvas.infoImage, 0.0f, 0.0f);
                    view.drawImage(g, view.canvas.backButton, 0.8f, -0.92f);
                    break;
                // High score screen, showing the value read at startup.
                case 15:
                    view.canvas.stopPlayer(0);
                    view.drawImage(g, view.canvas.backgroundFrames[1], 0.0f, 0.0f);
                    view.drawImage(g, view.canvas.highscoreTitle, 0.0f, 0.4f);
                    view.drawImage(g, view.canvas.backButton, 0.8f, -0.92f);
                    view.drawNumber(g, view.canvas.highScore, 0.0f, 0.0f);
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Requests a repaint every 50 ms, about 20 a second, until the thread is interrupted. repaint
     * only queues a paint, so actual paints can come less often.
     */
    public final void run() {
        while (true) {
            try {
                Thread.sleep(50);
                repaint();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Starts the background MIDI when sound is on. A player left in PREFETCHED is stopped and
     * replaced with a fresh one from /bg.mid; any player not already STARTED is then prefetched,
     * realized and started. Any exception, including one from a null player after a failed
     * constructor, is caught and the music is skipped.
     */
    public final void startBgMusic() {
        try {
            if (GameState.soundOn) {
                if (musicPlayers[0] != null
                        && musicPlayers[0].getState() == Player.PREFETCHED) {
                    musicPlayers[0].stop();
                    musicPlayers[0] = Manager.createPlayer(
                            getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                }
                // A player already STARTED is left running, so repeated calls do not restart the
                // tune.
                if (musicPlayers[0].getState() != Player.STARTED) {
                    musicPlayers[0].prefetch();
                    musicPlayers[0].realize();
                    musicPlayers[0].start();
                    System.out.println("---------------------- game bg sound ");
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Follows the same sequence as startBgMusic, for the win tune in slot 1, rebuilt from
     * /gamewin.mid.
     */
    public final void startWinMusic() {
        try {
            if (GameState.soundOn) {
                if (musicPlayers[1] != null
                        && musicPlayers[1].getState() == Player.PREFETCHED) {
                    musicPlayers[1].stop();
                    musicPlayers[1] = Manager.createPlayer(
                            getClass().getResourceAsStream("/gamewin.mid"), "audio/midi");
                }
                if (musicPlayers[1].getState() != Player.STARTED) {
                    musicPlayers[1].prefetch();
                    musicPlayers[1].realize();
                    musicPlayers[1].start();
                    System.out.println("---------------------- game win sound ");
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Stops player 0 or 1; any exception, whether from a null entry, a bad index or the player
     * itself, is ignored.
     */
    public final void stopPlayer(int index) {
        try {
            musicPlayers[index].stop();
        } catch (Exception e) {
        }

    }

    /**
     * Loads a resource from the JAR root by prefixing "/". It returns null on any failure, so a
     * missing image reaches the caller as null and causes an error only where it is used.
     */
    private static Image loadImage(String filename) {
        try {
            return Image.createImage(new StringBuffer("/").append(filename).toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Recomputes the highlighted main-menu button from the touch point on every press, drag and
     * release. The selection is cleared first and each button's box is then tested in order, so a
     * point inside no box leaves nothing selected and a later match overrides an earlier one. Only
     * a release, type 2, acts on the selection, so sliding off a button before lifting cancels it.
     * Returns true on every path.
     */
    private boolean handleMenuTouch(int type, int x, int y) {
        int oldSelection = menuSelection;
        menuSelection = 0;
        // Continue counts only while a game is paused. Each box is passed to Viewport.hitBox as
        // the button's screen position, half its width, a third of its height, the touch point and
        // a last factor, which is 2.0 here and 5.0 for the other buttons.
        if (Viewport.hitBox(viewport.screenX(-0.4f), viewport.screenY(-0.7f), continueButtons[0].getWidth() / 2, continueButtons[0].getHeight() / 3, x, y, 2.0f) && pausedFromMenu) {
            if (oldSelection != 1) {
                viewport.frame = 0;
            }
            menuSelection = 1;
        }
        if (Viewport.hitBox(viewport.screenX(-0.4f), viewport.screenY(0.6f), newGameButtons[0].getWidth() / 2, newGameButtons[0].getHeight() / 3, x, y, 5.0f)) {
            if (oldSelection != 2) {
                viewport.frame = 0;
            }
            menuSelection = 2;
        }
        if (Viewport.hitBox(viewport.screenX(-0.4f), viewport.screenY(0.0f), helpButtons[0].getWidth() / 2, helpButtons[0].getHeight() / 3, x, y, 5.0f)) {
            if (oldSelection != 3) {
                viewport.frame = 0;
            }
            menuSelection = 3;
        }
        // Unlike the other buttons, Info switches to the info screen as soon as it becomes
        // selected, on a press or a drag; the release then goes to Viewport.handleTouch because
        // the state is no longer 3.
        if (Viewport.hitBox(viewport.screenX(0.4f), viewport.screenY(0.6f), infoButtons[0].getWidth() / 2, infoButtons[0].getHeight() / 3, x, y, 5.0f)) {
            if (oldSelection != 4) {
                viewport.frame = 0;
                GameState.state = 13;
            }
            menuSelection = 4;
        }
        if (Viewport.hitBox(viewport.screenX(0.4f), viewport.screenY(0.0f), exitButtons[0].getWidth() / 2, exitButtons[0].getHeight() / 3, x, y, 5.0f)) {
            if (oldSelection != 5) {
                viewport.frame = 0;
            }
            menuSelection = 5;
        }
        // The High Score box follows the button's drawn position: the right column while a game is
        // paused, the centre otherwise.
        if (pausedFromMenu) {
            if (Viewport.hitBox(viewport.screenX(0.4f), viewport.screenY(-0.7f), highscoreButtons[0].getWidth() / 2, highscoreButtons[0].getHeight() / 3, x, y, 5.0f)) {
                if (oldSelection != 6) {
                    viewport.frame = 0;
                }
                menuSelection = 6;
            }
        } else if (Viewport.hitBox(viewport.screenX(0.0f), viewport.screenY(-0.7f), highscoreButtons[0].getWidth() / 2, highscoreButtons[0].getHeight() / 3, x, y, 5.0f)) {
            if (oldSelection != 6) {
                viewport.frame = 0;
            }
            menuSelection = 6;
        }
        // Release actions match the FIRE actions in keyPressed, plus High Score, which opens state
        // 15.
        if (type == 2) {
            switch (menuSelection) {
                case 1:
                    pausedFromMenu = false;
                    startTime = System.currentTimeMillis() - startTime;
                    GameState.state = 5;
                    break;
                case 2:
                    level = 1;
                    resetGame();
                    GameState.state = 5;
                    score = 0;
                    break;
                case 3:
                    GameState.state = 7;
                    break;
                case 4:
                    GameState.state = 13;
                    break;
                case 5:
                    midlet.notifyDestroyed();
                    break;
                case 6:
                    GameState.state = 15;
                    break;
            }
            // Nothing stays highlighted after a release.
            menuSelection = 0;
        }
        return true;
    }

    /**
     * Resizes an image by nearest-neighbour sampling, using integer error terms instead of
     * floating point. Each target pixel copies one source pixel. The source index steps by the
     * whole part of the source-to-target ratio, and takes one extra step whenever the accumulated
     * remainder reaches the target size, both along a row and from row to row. createRGBImage with
     * processAlpha true keeps the alpha channel. A scale that makes either side 0 pixels throws
     * ArithmeticException at the divisions.
     */
    public static Image scaleImage(Image src, double scaleX, double scaleY) {
        int sourceWidth = src.getWidth();
        int sourceHeight = src.getHeight();
        int targetWidth = (int) (scaleX * sourceWidth);
        int targetHeight = (int) (scaleY * sourceHeight);
        int[] srcRGB = new int[(sourceWidth * sourceHeight)];
        src.getRGB(srcRGB, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] destRGB = new int[(targetWidth * targetHeight)];
        // Shrinking 8 pixels to 6 gives a whole step of 1 and a remainder of 2. The error reaches
        // 6 on every third pixel, so columns 0, 1, 2, 4, 5 and 6 are sampled. Enlarging makes the
        // whole step 0 and the remainder the source size, so pixels repeat.
        int wholeHeight = sourceHeight / targetHeight;
        int finalHeight = sourceHeight % targetHeight;
        int wholeWidth = sourceWidth / targetWidth;
        int finalWidth = sourceWidth % targetWidth;
        int destIndex = 0;
        int srcIndex = 0;
        int error_h = 0;
        // One row's inner loop advances the index by wholeWidth times targetWidth plus exactly
        // finalWidth carries, which adds up to sourceWidth; the adjustment after the loop
        // therefore takes one row back off.
        for (int row = targetHeight; row > 0; row--) {
            int error_w = 0;
            for (int col = targetWidth; col > 0; col--) {
                destRGB[destIndex++] = srcRGB[srcIndex];
                srcIndex += wholeWidth;
                error_w += finalWidth;
                if (error_w >= targetWidth) {
                    error_w -= targetWidth;
                    srcIndex++;
                }
            }
            // the row loop already advanced about one source row
            srcIndex += wholeHeight * sourceWidth - sourceWidth;
            // Vertical carries work like the horizontal ones: enlarging 4 rows to 6 takes rows 0,
            // 0, 1, 2, 2 and 3.
            error_h += finalHeight;
            if (error_h >= targetHeight) {
                error_h -= targetHeight;
                srcIndex += sourceWidth;
            }
        }
        return Image.createRGBImage(destRGB, targetWidth, targetHeight, true);
    }

    // returns the value of the last stored record
    private int readHighScore() {
        // Stays 0 when the store is null or empty, or when its first record cannot be read,
        // because the catch below absorbs the exception.
        int storedScore = 0;
        try {
            byte[] buf = new byte[5];
            // Record IDs are read from 1 to getNumRecords with no gaps allowed, and each record
            // read overwrites storedScore.
            for (int i = 1; i <= scoreStore.getNumRecords(); i++) {
                int size = scoreStore.getRecordSize(i);
                // The buffer starts at 5 bytes and is replaced by a larger one only when a record
                // needs it, such as a 6-byte record like 123456.
                if (size > buf.length) {
                    buf = new byte[size];
                }
                // getRecord returns the number of bytes copied, so only this record's bytes are
                // parsed even when the buffer is longer because of an earlier record.
                storedScore = Integer.parseInt(new String(buf, 0, scoreStore.getRecord(i, buf, 0)));
            }
        } catch (Exception e) {
        }

        return storedScore;
    }

    /**
     * Stores the score as the new high score only if it beats the stored value. Text that is not a
     * number throws NumberFormatException from the first parse, which is outside any catch. The
     * highScore field is not updated here.
     */
    public final void saveScore(String scoreText) {
        int value = Integer.parseInt(scoreText);
        if (value > readHighScore()) {
            // listRecordStores returns null when this suite has no record stores; otherwise the
            // whole BottleShoot store is deleted first, and any failure to delete it is ignored.
            if (RecordStore.listRecordStores() != null) {
                try {
                    RecordStore.deleteRecordStore("BottleShoot");
                } catch (Exception e) {
                }
            }
            // The value is written as decimal text, which is the format readHighScore parses; 250
            // becomes the three bytes of "250". A failed write is ignored.
            byte[] data = new StringBuffer().append(value).toString().getBytes();
            try {
                scoreStore.addRecord(data, 0, data.length);
            } catch (Exception e) {
            }
        }
    }

    /**
     * When the canvas is hidden during play, this pauses the game the same way key -7 does: it
     * switches to the menu state, sets pausedFromMenu, converts the clock to elapsed time and
     * preselects Continue. Other states are left as they are.
     */
    protected final void hideNotify() {
        if (GameState.state == 5) {
            GameState.state = 3;
            pausedFromMenu = true;
            startTime = System.currentTimeMillis() - startTime;
            menuSelection = 1;
        }
    }

    /**
     * Empty, so after a pause the game comes back on the menu and waits for Continue.
     */
    protected final void showNotify() {
        // paused, startTime holds the time played until Continue turns it back
    }
}
