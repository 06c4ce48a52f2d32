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
        if (game != null)
            game.stop();
    }

    @Test
    public void startAsksForSoundThenShowsTheMenuWithTheDefaultRecord() throws Exception
    {
        game = Game.start();
        game.waitFor("the sound question", () -> game.i("introTimer") >= 16);
        assertEquals(-111, game.i("screenState"));
        game.press(Game.SOFT_RIGHT);
        game.waitFor("the logo animation", () -> game.i("screenState") == -112);
        assertFalse(game.z("soundOn"));
        game.waitFor("the main menu", () -> !game.z("hasLoadedSave") && game.i("currentState") == 5, 30000);
        assertEquals(2, game.state()[25]);
        assertEquals(57300, game.state()[17]);
    }
}
