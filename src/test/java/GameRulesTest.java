/*
 * Checks the game's inner rules by calling the canvas's own methods through reflection and reading
 * or writing its state array directly. One MIDlet, started once for the class at stage index 0,
 * serves every test, so tests put back what they change. Before each test, freeze sets the pause
 * flag and places the ship at 100,100; a test that needs the world to move calls run, waits on the
 * state, then calls freeze again.
 */
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The rules the jobs rest on, called on the running game in stage index 0. While flags[4] (the
 * game's own pause) is set, paint leaves the world alone, so the calls here see no other change.
 */
public class GameRulesTest
{
    private static Game game;
    private static int[] s;

    @BeforeClass
    public static void play() throws Exception
    {
        game = Game.toMenu(false);
        game.play(0);
        s = game.state();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        game.stop();
    }

    @Before
    public void freeze() throws Exception
    {
        ((boolean[]) game.get("flags"))[4] = true;
        game.frames(2);
        s[84] = 0;
        s[70] = 0;
        s[1500] = 100;
        s[1517] = 100;
    }

    private void run() throws Exception
    {
        ((boolean[]) game.get("flags"))[4] = false;
    }

    @Test
    public void directionsPointAtTheShipInEveryQuadrantAndTurnTheShortWay() throws Exception
    {
        // Each case is a point and the direction from it to the ship at 100,100: above gives 0,
        // left 16, below 32, right 48, diagonals the multiples of 8 between, and far points the
        // same as near ones.
        int[][] cases = {{100, 50, 0}, {50, 50, 8}, {50, 100, 16}, {50, 150, 24}, {100, 150, 32}, {150, 150, 40},
                {150, 100, 48}, {150, 50, 56}, {-200, 100, 16}, {100, 400, 32}};
        for (int[] c : cases)
            assertEquals("from " + c[0] + "," + c[1], c[2], game.call("lookupDirection", c[0], c[1]));
        // turnTowards takes coordinates with four fractional bits (hence << 4) and moves one step,
        // wrapping past 63: from 63 toward the ship above it reaches 0, and from 0 toward 56 it
        // goes down to 63.
        assertEquals("63 turns up to 0", 0, game.call("turnTowards", 100 << 4, 50 << 4, 63));
        assertEquals("0 turns down to 63", 63, game.call("turnTowards", 150 << 4, 50 << 4, 0));
        assertEquals(16, game.call("turnTowards", 50 << 4, 100 << 4, 16));
        assertEquals("127 of 128 turns up to 0", 0, game.call("turnTowardsScaled", 100 << 4, 50 << 4, 127, 2));
        // Direction 16 sits in the bits above the type byte 22; one step moves the shot one pixel
        // right, and once its direction slot s[13060 + e] is 32, one pixel up.
        int e = game.call("spawnShot", 100, 100, 16 << 8 | 22);
        assertEquals("direction 16 steps right", 101, game.call("advanceX", e, 1));
        assertEquals(100, game.call("advanceY", e, 1));
        s[13060 + e] = 32;
        assertEquals("direction 32 steps up", 99, game.call("advanceY", e, 1));
        game.call("releaseShot", e);
    }

    @Test
    public void terrainComesFromTheCollisionRingInsideThePlayArea() throws Exception
    {
        run();
        game.waitFor("the floor to scroll in", () -> s[60] >= 96);
        freeze();
        assertEquals("the floor", -1, game.call("checkTerrain", 200, 220));
        assertEquals(0, game.call("checkTerrain", 200, 100));
        assertEquals("right of the field", 0, game.call("checkTerrain", 236, 220));
        assertEquals("left of the field", 0, game.call("checkTerrain", -12, 220));
        // The collision ring starts at 1639 with 32 columns; the row is (y + 8) / 8 and the column
        // (x + 8 + s[59]) / 8 wrapped to 32. For x 200, y 100 and s[59] 0: row 13, column 26, cell
        // 1639 + 416 + 26 = 2081.
        int cell = 1639 + (100 + 8) / 8 * 32 + (200 + 8 + s[59]) / 8 % 32;
        s[cell] = 1;
        assertEquals(-1, game.call("checkTerrain", 200, 100));
        s[cell] = 0;
    }

    @Test
    public void hitsComeFromShotsAndHitPointsRunOutIntoAnExplosion() throws Exception
    {
        // The shot slots run from 1619 for 20 entries, -1 marking a free one, with a shot's x at
        // 1559 and y at 1579; against two hit points a plain shot takes one and is spent.
        for (int k = 0; k < 20; k++)
            s[1619 + k] = -1;
        int e = game.call("spawnShot", 150, 50, 93);
        s[17156 + e] = 2;
        s[1619] = 0;
        s[1559] = 150;
        s[1579] = 50;
        assertEquals(0, game.call("applyHit", e, 150, 50, 16, 16, 8));
        assertEquals("one hit point left", 1, s[17156 + e]);
        assertEquals("the shot is spent", -1, s[1619]);
        assertEquals("a miss", 0, game.call("checkCollisions", e, 150, 50, 16, 16));
        s[1619] = 20;
        s[1559] = 150;
        s[1579] = 50;
        // A slot value of 20 or more deals eight hits, so the last hit point goes, applyHit
        // returns 1, and an explosion (type 8) takes the list head.
        assertEquals("a slot at 20 or above hits eight times", 1, game.call("applyHit", e, 150, 50, 16, 16, 8));
        assertEquals("the explosion takes its place", 8, s[4868 + s[64]]);
        assertNotEquals(93, s[4868 + s[3844 + s[64]]]);
        s[1517] = 50 - 7;
        s[1500] = 150 - 12 - 8;
        int f = game.call("spawnShot", 150, 50, 93);
        game.call("checkCollisions", f, 150, 50, 16, 16);
        assertEquals("touching the ship starts its death", -14, s[84]);
        s[84] = 0;
    }

    @Test
    public void capsulesCycleTheMeterAndFireTakesEachPowerUpUpToItsCap() throws Exception
    {
        // A capsule (type 1) spawned on the ship is collected by updateEntities, stepping the
        // meter s[87] from 6 round to 1; with s[94] at 12 the next capsule spawns as type 2.
        s[87] = 6;
        s[94] = 0;
        game.call("spawnShot", s[1500] + 8, s[1517], 1);
        game.call("updateEntities", (Object) null);
        assertEquals("the meter wraps from 6 to 1", 1, s[87]);
        s[94] = 12;
        int blue = game.call("spawnShot", 200, 200, 1);
        game.call("updateEntities", (Object) null);
        assertEquals("the thirteenth capsule is blue", 2, s[4868 + blue]);
        game.call("releaseShot", blue);
        game.set("clearKeysPending", false);
        // Each row sets the meter, a power-up field and s[12] to 0x10000, runs one updateGame and
        // expects the new value; a field already at its cap (speed 13, missile 20, options 4, any
        // barrier other than 0, the shot type already chosen) keeps it and the meter.
        int[][] cases = { // meter, field, before, after
                {1, 67, 11, 13}, {1, 67, 13, 13}, {2, 69, 0, 20}, {2, 69, 20, 20}, {3, 68, 8, 1}, {3, 68, 1, 1},
                {4, 68, 1, 8}, {4, 68, 8, 8}, {5, 73, 3, 4}, {5, 73, 4, 4}, {6, 70, 0, 16}, {6, 70, 5, 5}};
        for (int[] c : cases)
        {
            s[87] = c[0];
            s[c[1]] = c[2];
            s[12] = 0x10000;
            game.call("updateGame");
            assertEquals("power-up " + c[0] + " from " + c[2], c[3], s[c[1]]);
            assertEquals("the meter clears only when taken", c[2] == c[3] ? c[0] : 0, s[87]);
        }
        s[12] = 0;
        s[67] = 5;
        s[69] = s[73] = s[70] = 0;
        s[68] = 0;
    }

    @Test
    public void extraLivesComeAtEachThresholdAndTheScoreIsCapped() throws Exception
    {
        // With the next threshold at 20000 and a step of 70000, a score of 160000 passes 20000,
        // 90000 and 160000, so lives go from 2 to 5 and the threshold moves to 230000.
        s[19] = 2;
        s[20] = 20000;
        s[16] = 20000 + 70000 * 2;
        run();
        game.waitFor("three lives more", () -> s[19] == 5);
        assertEquals(20000 + 70000 * 3, s[20]);
        s[16] = 200000000;
        s[19] = 99;
        game.waitFor("the cap", () -> s[16] == 100000000);
        game.frames(2);
        assertEquals(99, s[19]);
    }

    @Test
    public void theSaveRecordPacksSignedBytesAndBigEndianInts() throws Exception
    {
        // Byte fields such as s[41] and s[18249] are stored as one signed byte, so 200 comes back
        // as -56; int fields such as s[17], s[18] and s[18239] keep all four bytes, s[17]
        // big-endian from record byte 7.
        s[25] = 2;
        s[41] = 200;
        s[17] = 0x01FF0080;
        s[18] = -5;
        s[18239] = 123456789;
        s[18249] = 200;
        game.call("saveData", 0);
        game.call("saveData", 15);
        assertEquals((byte) 200, game.record()[3]);
        assertEquals(0x01, game.record()[7]);
        s[41] = s[17] = s[18] = s[18239] = s[18249] = 0;
        game.call("unpackTable", 0);
        game.call("unpackTable", 15);
        assertEquals("a byte comes back signed", -56, s[41]);
        assertEquals(0x01FF0080, s[17]);
        assertEquals(-5, s[18]);
        assertEquals(123456789, s[18239]);
        assertEquals(-56, s[18249]);
        s[41] = 0;
        s[17] = 57300;
        game.call("saveData", 0);
    }

    @Test
    public void scriptWaitsTicksAndRunsChainedWordsInOneTick() throws Exception
    {
        short[] words = (short[]) game.get("commands");
        int p = s[58];
        // The script at the pointer: a 3-tick wait, two capsule spawns run in one tick, then
        // 0x7E00, which holds the pointer. At s[48] = 2 a tick is 8 frames, so the wait spans
        // about 24 frames of s[9].
        short[] script = {0x0003, (short) 0x8101, 0x0102, 0x7E00};
        System.arraycopy(script, 0, words, 3800 + p, script.length);
        s[57] = 0;
        s[48] = 2;
        run();
        game.waitFor("the wait", () -> s[58] == p + 1);
        int start = s[9];
        game.waitFor("the chained capsules", () -> s[58] == p + 3, 10000);
        assertEquals("3 ticks of 8 frames", 24, s[9] - start, 1);
        int first = s[64], second = s[3844 + first];
        assertEquals(1, s[4868 + first]);
        assertEquals(1, s[4868 + second]);
        assertEquals("both in the same tick", s[12036 + first], s[12036 + second]);
        game.frames(20);
        assertEquals("the halt word holds the pointer", p + 3, s[58]);
    }

    @Test
    public void thePoolKeepsItsListsLinked() throws Exception
    {
        // A spawn goes to the head s[64], with next links at 3844 and previous links at 2820; a
        // released entry leaves the list linked and becomes the free head s[63].
        int a = game.call("spawnShot", 10, 10, 22), b = game.call("spawnShot", 10, 10, 22), c = game.call("spawnShot", 10, 10, 22);
        assertEquals(c, s[64]);
        assertEquals(b, s[3844 + c]);
        assertEquals(a, s[3844 + b]);
        game.call("releaseShot", b);
        assertEquals(a, s[3844 + c]);
        assertEquals(c, s[2820 + a]);
        assertEquals("the freed entry is next out of the pool", b, s[63]);
        game.call("releaseShot", c);
        assertEquals(a, s[64]);
        assertEquals(-1, s[2820 + a]);
        int d = game.call("spawnEnemy", 10, 10, 30);
        assertEquals(d, s[65]);
        game.call("releaseEnemy", d);
        assertNotEquals(d, s[65]);
        game.call("releaseShot", a);
        int free = s[63];
        s[63] = -1;
        assertEquals("an empty pool spawns nothing", -1, game.call("spawnShot", 10, 10, 22));
        s[63] = free;
    }
}
