/*
 * Drives the game through its user-facing jobs, from the first start and the menus through play,
 * death, stage clears, pausing, music, exit and saving, by sending keys through the emulator and
 * polling the canvas's fields until each expected state shows. Most tests begin with Game.toMenu,
 * so they start at the main menu with the sound question answered. Each test keeps its Game in the
 * game field so teardown can stop that MIDlet whether the test passes or fails. Checks read the
 * live state array, so a value tested right after a press already holds what the game did during
 * that press's frames.
 */
import java.util.Set;

import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/** One short test a job, through the MIDlet as MicroEmulator runs it. */
public class GameJobsTest
{
    private Game game;

    @After
    public void stop() throws Exception
    {
        // Null when no game was started or when the test has already let the MIDlet end.
        if (game != null)
            game.stop();
    }

    @Test
    public void startAsksForSoundThenShowsTheMenuWithTheDefaultRecord() throws Exception
    {
        // The clock is read before the start so the check below can show the intro's 15 frames
        // took over a second, instead of running as fast as the emulator allows.
        long start = System.currentTimeMillis();
        game = Game.start();
        game.waitFor("the sound question", () -> game.i("introTimer") >= 16);
        assertTrue("its 15 frames are held to their pace", System.currentTimeMillis() - start > 1000);
        // The sound question shows as screen state -111; the right soft key answers it with sound
        // off, as soundOn then shows.
        assertEquals(-111, game.i("screenState"));
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the logo animation", () -> game.i("screenState") == -112);
        assertFalse(game.z("soundOn"));
        game.waitFor("the main menu", () -> !game.z("screenActive") && game.i("currentState") == 5, 30000);
        // A fresh in-memory store gives the defaults: difficulty 2 and a best score of 57300, in a
        // 105-byte record whose first byte is the difficulty.
        assertEquals(2, game.state()[25]);
        assertEquals(57300, game.state()[17]);
        byte[] record = game.record();
        assertEquals(105, record.length);
        assertEquals(2, record[0]);
    }

    @Test
    public void mainMenuCursorMovesOverTheGridAndWraps() throws Exception
    {
        game = Game.toMenu(false);
        int[] s = game.state();
        // Traced from item 0: up wraps to 3, right from 3 gives 1, left from 1 returns to 3, and
        // down from 3 wraps to 0, where fire opens stage select (state 11).
        game.press(Game.UP);
        assertEquals(3, s[0]);
        game.press(Game.RIGHT);
        assertEquals(1, s[0]);
        game.press(Game.LEFT);
        assertEquals(3, s[0]);
        game.press(Game.DOWN);
        assertEquals(0, s[0]);
        game.press(Game.FIRE);
        game.waitFor("stage select", () -> game.i("currentState") == 11);
    }

    @Test
    public void optionsCycleDifficultyToggleSoundAndSaveOnLeaving() throws Exception
    {
        game = Game.toMenu(false);
        int[] s = game.state();
        // Down and fire open options (state 6); each fire on the first row steps the difficulty,
        // so the default 2 wraps to 0 and then becomes 1.
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.waitFor("options", () -> game.i("currentState") == 6);
        game.press(Game.FIRE);
        assertEquals(0, s[25]);
        game.press(Game.FIRE);
        assertEquals(1, s[25]);
        // The second row turns sound on; the third leaves options, and leaving writes the record,
        // whose first byte then holds difficulty 1.
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        assertTrue(game.z("soundOn"));
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.waitFor("the menu again", () -> game.i("currentState") == 5);
        byte[] record = game.record();
        assertEquals(1, record[0]);
    }

    @Test
    public void helpFromTheMenuShowsBothPagesAndGoesBack() throws Exception
    {
        game = Game.toMenu(false);
        // Right and fire open help, and the wait also needs images[7] filled. Each side key moves
        // helpScrollX by 240, the device's screen width.
        game.press(Game.RIGHT);
        game.press(Game.FIRE);
        game.waitFor("help", () -> game.i("currentState") == 7 && ((Object[]) game.get("images"))[7] != null);
        assertEquals(0, game.i("helpScrollX"));
        game.press(Game.RIGHT);
        assertEquals(240, game.i("helpScrollX"));
        game.press(Game.LEFT);
        assertEquals(0, game.i("helpScrollX"));
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the menu again", () -> game.i("currentState") == 5 && ((Object[]) game.get("images"))[0] != null);
    }

    @Test
    public void newGameListsTheUnlockedStagesAndStartsTheChosenOne() throws Exception
    {
        game = Game.toMenu(false);
        int[] s = game.state();
        // Unlocking up to stage index 2 gives stage rows 0 to 2, with the exit row after them at
        // 3.
        s[41] = 2;
        game.press(Game.FIRE);
        game.waitFor("stage select", () -> game.i("currentState") == 11);
        game.press(Game.UP);
        assertEquals("up from the first row is the exit row", 3, s[0]);
        game.press(Game.DOWN);
        game.press(Game.DOWN);
        assertEquals(1, s[0]);
        game.press(Game.FIRE);
        // s[58] is the script pointer, as GameRulesTest's script test shows; play counts as
        // started once it has passed s[97].
        game.waitFor("play", () -> game.i("currentState") == 17 && s[58] > s[97], 20000);
        assertEquals(1, s[35]);
        assertEquals(240, s[43]);
    }

    @Test
    public void playMovesTheShipFiresScoresAndTakesAPowerUp() throws Exception
    {
        game = Game.toMenu(false);
        int[] s = game.state();
        s[25] = 0;
        game.play(0);
        // s[1500] and s[1517] hold the ship's x and y.
        int x = s[1500], y = s[1517];
        game.hold(Game.RIGHT, 3);
        assertTrue(s[1500] > x);
        // The character '9' is passed as its key code, as MIDP numeric keys use.
        game.hold('9', 3);
        assertTrue("the 9 key moves down and right", s[1500] > x + 10 && s[1517] > y);
        // Held long enough, each direction pins the ship at its edge of the field: x stops at -4
        // and y at 16.
        game.hold(Game.LEFT, 25);
        assertEquals(-4, s[1500]);
        game.hold(Game.UP, 25);
        assertEquals(16, s[1517]);
        game.waitFor("a shot", () -> s[1619] >= 0 && s[1559] > s[1500]);
        game.hold(Game.DOWN, 16);
        game.waitFor("a scripted enemy shot down", () -> s[16] > 0, 30000);
        game.waitFor("a capsule", () -> s[87] >= 1, 40000);
        // Which power-up fire takes depends on the meter s[87], so the old values are kept and a
        // change in any one passes; s[68] can move either way (8 to 1 or 1 to 8 in GameRulesTest),
        // hence the inequality.
        int speed = s[67], missile = s[69], shot = s[68], options = s[73], barrier = s[70];
        game.press(Game.FIRE);
        assertEquals(0, s[87]);
        assertTrue("fire takes the power-up",
                s[67] > speed || s[69] > missile || s[68] != shot || s[73] > options || s[70] > barrier);
    }

    @Test
    public void deathCostsALifeResumesAtTheCheckpointAndGameOverKeepsTheBest() throws Exception
    {
        game = Game.toMenu(false);
        int[] s = game.state();
        s[25] = 2;
        game.play(0);
        int checkpoint = s[19260 + 5 + 1];
        // s[48] at 16 runs the script eight times its normal speed of 2 (restored below) until the
        // position s[58] - s[97] is past the second checkpoint read above.
        s[48] = 16;
        game.waitFor("the second checkpoint", () -> s[58] - s[97] > checkpoint + 2, 20000);
        s[48] = 2;
        int lives = s[19];
        game.hold(Game.DOWN, 30);
        game.waitFor("a death", () -> game.i("currentState") == 16, 20000);
        game.waitFor("play again", () -> game.i("currentState") == 17);
        game.settle();
        assertEquals(lives - 1, s[19]);
        // On resume the position must land within three steps of the checkpoint, and s[59] and
        // s[60] must agree modulo 16.
        assertTrue("resumed at the checkpoint", s[58] - s[97] >= checkpoint && s[58] - s[97] < checkpoint + 3);
        assertEquals("the collision ring is aligned", s[59] % 16, s[60] % 16);
        s[16] = 60000;
        game.waitFor("a new best", () -> s[17] == 60000);
        // No lives left and s[84] at -14, the value GameRulesTest shows starts a death, lead to
        // game over (state 18).
        s[19] = 0;
        s[84] = -14;
        game.waitFor("game over", () -> game.i("currentState") == 18, 20000);
        game.settle();
        game.press(Game.FIRE);
        game.waitFor("the menu", () -> game.i("currentState") == 5);
        byte[] r = game.record();
        // Record bytes 7 to 10 hold the best as a big-endian int; each is masked with 0xFF so its
        // sign does not spread into the upper bits.
        assertEquals(60000, (r[7] & 0xFF) << 24 | (r[8] & 0xFF) << 16 | (r[9] & 0xFF) << 8 | r[10] & 0xFF);
    }

    @Test
    public void theBossEndsTheStageAndTheLastStageLeadsToTheEnding() throws Exception
    {
        game = Game.toMenu(false);
        int[] s = game.state();
        s[25] = 0;
        game.play(0);
        // Stage 0's boss is type 48, one of the types clearStage moves to the end of its timer.
        assertTrue(game.clearStage().contains(48));
        game.waitFor("the next stage", () -> s[35] == 1 && game.i("currentState") == 17, 20000);
        assertEquals(1, s[41]);
        assertEquals(1, game.record()[3]);
        // The second run starts a new MIDlet at the menu; play raises s[41] to 6, so the last
        // stage can be chosen directly.
        game.stop();
        game = Game.toMenu(false);
        int[] t = game.state();
        t[25] = 0;
        game.play(6);
        game.clearStage();
        game.waitFor("the ending", () -> game.i("currentState") == 20, 20000);
        assertEquals(1, t[36]);
        game.press(Game.FIRE);
        game.waitFor("game over's screen", () -> game.i("currentState") == 18);
        game.settle();
        game.press(Game.FIRE);
        game.waitFor("the menu", () -> game.i("currentState") == 5);
    }

    @Test
    public void pauseMenuResumesTogglesSoundShowsHelpAndReturnsToTheMenu() throws Exception
    {
        game = Game.toMenu(true);
        game.state()[25] = 0;
        game.play(0);
        game.waitFor("music", () -> game.get("musicPlayer") != null);
        game.press(Game.SOFT_LEFT);
        game.waitFor("the pause menu", () -> game.i("screenState") == -117 && game.z("screenActive"));
        assertNull(game.get("musicPlayer"));
        game.press(Game.FIRE);
        game.waitFor("play again", () -> !game.z("screenActive") && game.i("currentState") == 17);
        game.settle();
        // Showing another Displayable hides the canvas, which also raises the pause menu; the
        // canvas is put back before the next key.
        game.show(new Form(""));
        game.waitFor("the pause menu on hiding", () -> game.i("screenState") == -117 && game.z("screenActive"));
        game.show((javax.microedition.lcdui.Displayable) game.canvas);
        game.press(Game.SOFT_RIGHT);
        game.waitFor("play again", () -> !game.z("screenActive"));
        game.settle();
        // pauseApp, called as the emulator would, is the third way into the pause menu, and it too
        // stops the music.
        org.microemu.MIDletBridge.getMIDletAccess(game.midlet).pauseApp();
        game.waitFor("the pause menu on pauseApp", () -> game.i("screenState") == -117 && game.z("screenActive"));
        assertNull(game.get("musicPlayer"));
        // Pause menu rows from the top are resume, sound, help and the quit question; down and
        // fire on the second turn sound off.
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        assertFalse(game.z("soundOn"));
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.waitFor("help", () -> game.i("screenState") == -118);
        game.press(Game.RIGHT);
        assertEquals(1, game.i("helpPage"));
        game.press(Game.LEFT);
        assertEquals(0, game.i("helpPage"));
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the pause menu", () -> game.i("screenState") == -117);
        // The question (-119) is declined with the right soft key, after which fire alone asks it
        // again, and confirmed with the left one, which returns to the main menu.
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.waitFor("the question", () -> game.i("screenState") == -119);
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the pause menu", () -> game.i("screenState") == -117);
        game.press(Game.FIRE);
        game.waitFor("the question", () -> game.i("screenState") == -119);
        game.press(Game.SOFT_LEFT);
        game.waitFor("the main menu", () -> !game.z("screenActive") && game.i("currentState") == 5);
    }

    @Test
    public void exitAsksThenShowsAboutThenEnds() throws Exception
    {
        game = Game.toMenu(false);
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the portal question", () -> game.i("screenState") == -113 && game.z("screenActive"));
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the menu", () -> !game.z("screenActive") && game.i("currentState") == 5);
        game.frames(4);
        game.press(Game.UP);
        game.press(Game.FIRE);
        game.waitFor("the exit question", () -> game.i("screenState") == -114 && game.z("screenActive"));
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the menu", () -> !game.z("screenActive") && game.i("currentState") == 5);
        game.frames(4);
        game.press(Game.UP);
        game.press(Game.FIRE);
        game.waitFor("the exit question", () -> game.i("screenState") == -114 && game.z("screenActive"));
        // Confirming shows about (-115); the right soft key there ends the MIDlet, so the test
        // waits on its game thread and clears game, leaving teardown nothing to stop.
        game.press(Game.SOFT_LEFT);
        game.waitFor("about", () -> game.i("screenState") == -115);
        game.press(Game.SOFT_RIGHT);
        Thread thread = (Thread) game.midlet.getClass().getField("gameThread").get(null);
        game.waitFor("the MIDlet ends", () -> !thread.isAlive());
        game = null;
    }

    @Test
    public void musicPlaysItsTracksStopsOnPauseAndNotWithSoundOff() throws Exception
    {
        game = Game.toMenu(true);
        game.state()[25] = 0;
        game.play(0);
        game.waitFor("track 1", () -> game.i("currentSound") == 1 && game.get("musicPlayer") != null);
        game.call("playBgm", 3);
        game.waitFor("track 3", () -> game.i("currentSound") == 3);
        game.waitFor("track 4 after the end of 3", () -> game.i("currentSound") == 4, 20000);
        game.press(Game.SOFT_LEFT);
        game.waitFor("the pause menu", () -> game.i("screenState") == -117);
        assertNull(game.get("musicPlayer"));
        // Down and fire turn sound off, then up and fire resume, so after ten frames of play no
        // player has been started.
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.press(Game.UP);
        game.press(Game.FIRE);
        game.waitFor("play again", () -> !game.z("screenActive") && game.i("currentState") == 17);
        game.frames(10);
        assertNull("nothing plays with sound off", game.get("musicPlayer"));
    }

    @Test
    public void settingsUnlockedStagesAndBestScoreComeBackAfterARestart() throws Exception
    {
        // The file store outlives the MIDlet, so the second start reads what the first saved; the
        // starting difficulty is read, not assumed, since an earlier run may have changed it.
        game = Game.start("file");
        game.answerSound(false);
        int[] s = game.state();
        int difficulty = s[25];
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.waitFor("options", () -> game.i("currentState") == 6);
        game.press(Game.FIRE);
        s[41] = 3;
        s[17] = 123456;
        game.press(Game.DOWN);
        game.press(Game.DOWN);
        game.press(Game.FIRE);
        game.waitFor("the menu", () -> game.i("currentState") == 5);
        game.stop();
        game = Game.start("file");
        game.answerSound(false);
        int[] t = game.state();
        // One fire steps the difficulty through three values, hence the modulo.
        assertEquals((difficulty + 1) % 3, t[25]);
        assertEquals(3, t[41]);
        assertEquals(123456, t[17]);
    }
}
