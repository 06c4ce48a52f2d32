/*
 * Plays every stage from index 0 through 6 in one MIDlet, checking that each scrolls and, except
 * stage 4, has tiles and terrain, and that the clears together bring out every type in HANDLED
 * with no exception printed.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import static org.junit.Assert.*;

/** The shipped stage files, played from stage index 0 through the ending. */
public class StageFilesTest
{
    /** Every type that updateEntities (the stage's list) and paintSprites (the bullets) handle. */
    private static final int[] HANDLED = {1, 2, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 23, 24,
            30, 31, 32, 33, 34, 35, 36, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56,
            57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 80, 81, 82, 83, 84,
            85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107,
            108, 109, 110, 111};

    @Test
    public void everyStageScrollsSpawnsItsEnemiesAndEndsAtItsBossThroughToTheEnding() throws Exception
    {
        // Output and error streams are captured so any printed exception fails the test; finally
        // puts them back and stops the game.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Game game = Game.toMenu(false);
        try
        {
            System.setOut(new PrintStream(log, true));
            System.setErr(new PrintStream(log, true));
            game.play(0);
            int[] s = game.state();
            Set<Integer> seen = new TreeSet<Integer>();
            for (int stage = 0; stage <= 6; stage++)
            {
                final int n = stage;
                // Each stage follows the clear of the one before, so this wait carries the loop
                // from stage to stage.
                game.waitFor("stage " + n, () -> s[35] == n && game.i("currentState") == 17 && s[58] > s[97], 20000);
                game.frames(20);
                assertTrue("stage " + n + " scrolls", s[60] > 0);
                if (n == 4)
                    assertEquals("stage 4 has no tiles", 1, s[47]);
                else
                {
                    assertTrue("stage " + n + " draws its tiles", s[47] >= 3);
                    int solid = 0;
                    // The collision ring spans 1639 to 2790, 36 rows of 32 cells; one nonzero cell
                    // is enough to count as terrain.
                    for (int k = 1639; k < 2791; k++)
                        solid += s[k] != 0 ? 1 : 0;
                    assertTrue("stage " + n + " has terrain to hit", solid > 0);
                }
                seen.addAll(game.clearStage());
            }
            game.waitFor("the ending", () -> game.i("currentState") == 20, 20000);
            Set<Integer> missing = new TreeSet<Integer>();
            for (int type : HANDLED)
                if (!seen.contains(type))
                    missing.add(type);
            // Types listed here were not on either list at any moment clearStage sampled.
            assertTrue("types never spawned: " + missing, missing.isEmpty());
            assertFalse(log.toString(), log.toString().contains("Exception"));
        } finally
        {
            System.setOut(out);
            System.setErr(err);
            game.stop();
        }
    }
}
