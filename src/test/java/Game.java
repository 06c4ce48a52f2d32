import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Runs the real MIDlet in MicroEmulator's headless launcher (240x320, record store in memory) and
 * reaches its canvas the way the emulator loaded it. Keys go through the emulator's display.
 */
public class Game
{
    /**
     * Key codes as the emulator's display takes them. Soft and direction keys are negative, so a
     * digit key can be passed as its own char, as '9' is.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public final MIDlet midlet;
    public final Object canvas;

    private Game(MIDlet midlet) throws Exception
    {
        this.midlet = midlet;
        // canvas is a static field of the MIDlet's class, hence the null receiver; it is read
        // once, so a Game keeps the canvas of the run it started.
        this.canvas = midlet.getClass().getField("canvas").get(null);
    }

    /** Starts the MIDlet; "file" keeps the record store under user.home instead of in memory. */
    public static Game start(String rms) throws Exception
    {
        // The MIDlet current before the launch is remembered, so one left over from an earlier
        // test is not taken for the new start.
        MIDlet old = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--rms", rms, "Gradius"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertTrue("the MIDlet starts", midlet != null && midlet != old);
        return new Game(midlet);
    }

    public static Game start() throws Exception
    {
        return start("memory");
    }

    /** Starts the game and answers the sound question (true: the left soft key, sound on). */
    public static Game toMenu(boolean sound) throws Exception
    {
        Game game = start();
        game.answerSound(sound);
        return game;
    }

    public void answerSound(boolean sound) throws Exception
    {
        // introTimer at 16 is when the sound question is up; a press before that point is not
        // counted as the answer.
        waitFor("the sound question", () -> i("introTimer") >= 16);
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        // The menu counts only once the overlay screen is gone and the menu has drawn more than
        // three frames. The logo animation runs first, hence the longer limit.
        waitFor("the main menu", () -> !z("screenActive") && i("currentState") == 5 && i("menuFrames") > 3, 30000);
    }

    /** Chooses stage index n on the stage select and waits for play. */
    public void play(int n) throws Exception
    {
        waitFor("the main menu", () -> i("currentState") == 5 && i("menuFrames") > 3);
        press(FIRE);
        waitFor("stage select", () -> i("currentState") == 11);
        // Unlocks stage n before the cursor moves. Math.max keeps a higher unlock already set, so
        // play(0) never lowers it.
        state()[41] = Math.max(state()[41], n);
        for (int k = 0; k < n; k++)
            press(DOWN);
        press(FIRE);
        waitFor("play", () -> i("currentState") == 17 && state()[35] == n && state()[57] < 16, 20000);
        settle();
    }

    /** Ends the MIDlet as its exit does, and waits until the emulator has let it go. */
    public void stop() throws Exception
    {
        set("exitRequested", true);
        Thread thread = (Thread) midlet.getClass().getField("gameThread").get(null);
        // Both are needed. A dead thread alone can leave the bridge still reporting this MIDlet,
        // which would fail the check in the next start().
        waitFor("the MIDlet ends", () -> !thread.isAlive() && MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** Record 1 of the game's record store "R", as the emulator holds it. */
    public byte[] record() throws Exception
    {
        return MIDletBridge.getRecordStoreManager().openRecordStore("R", false).getRecord(1);
    }

    /** The entity types on the list whose head is state[head] (64: the stage's, 65: bullets). */
    public java.util.Set<Integer> types(int head)
    {
        java.util.Set<Integer> types = new java.util.TreeSet<Integer>();
        int[] s = state();
        // state[3844 + j] links to the next entry and state[4868 + j] holds its type; -1 ends the
        // list. The 1024 cap stops a looped list from hanging the walk.
        for (int j = s[head], k = 0; j != -1 && k < 1024; j = s[3844 + j], k++)
            types.add(s[4868 + j]);
        return types;
    }

    /**
     * Plays the current stage to its clear the quick way: the script runs twice as fast, the ship
     * is kept alive, and a boss or a boss-bringing carrier is moved on to the end of its time (as
     * its own timer would take it). Returns the types that were seen on the two lists.
     */
    public java.util.Set<Integer> clearStage() throws Exception
    {
        java.util.Set<Integer> seen = new java.util.TreeSet<Integer>();
        int[] s = state();
        int stage = s[35];
        long end = System.currentTimeMillis() + 90000;
        while (i("currentState") == 17 && s[35] == stage)
        {
            assertTrue("stage " + stage + " clears", System.currentTimeMillis() < end);
            // These are rewritten every pass because the game changes them: 4 is the faster script
            // pace and 5 the lives kept. Death values -13..-1 are undone, while -14, the value a
            // fresh hit sets, is left alone.
            s[48] = 4;
            s[19] = 5;
            if (s[84] < 0 && s[84] > -14)
                s[84] = 0;
            for (int j = s[64], k = 0; j != -1 && k < 1024; j = s[3844 + j], k++)
            {
                int type = s[4868 + j], counter = s[12036 + j];
                seen.add(type);
                // A counter is moved only while inside its window, so one already past the end is
                // never pulled back. A type 48 at 131, for example, is set to 400. Type 64 is
                // moved only when state[13060 + j] is 1.
                if (type == 48 && counter > 130 && counter < 400 || type == 75 && counter > 70 && counter < 355
                        || type == 64 && s[13060 + j] == 1 && counter < 400 || type == 23 && counter > 30 && counter < 355
                        || type == 24 && counter > 80 && counter < 275 || type == 15 && counter > 60 && counter < 145)
                    s[12036 + j] = type == 48 ? 400 : type == 64 ? 400 : type == 75 ? 355 : type == 23 ? 355 : type == 24 ? 275 : 145;
            }
            seen.addAll(types(65));
            // A short sleep, so the loop looks at the list about every frame.
            Thread.sleep(3);
        }
        return seen;
    }

    /** The first entity of the type on the stage's list, or -1. */
    public int find(int type)
    {
        int[] s = state();
        for (int j = s[64], k = 0; j != -1 && k < 1024; j = s[3844 + j], k++)
            if (s[4868 + j] == type)
                return j;
        return -1;
    }

    public DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A press held for two frames, as a thumb on a key gives it. */
    public void press(int code) throws Exception
    {
        hold(code, 2);
    }

    public void hold(int code, int frames) throws Exception
    {
        display().keyPressed(code);
        frames(frames);
        // A key that ends the MIDlet leaves no context or display to release it to.
        if (MIDletBridge.getMIDletContext(midlet) != null && display() != null)
        {
            display().keyReleased(code);
            frames(1);
        }
    }

    public void show(Displayable d)
    {
        display().setCurrent(d);
    }

    /** Waits for n frames to be painted (or two seconds a frame, where none comes). */
    public void frames(int n) throws InterruptedException
    {
        for (int k = 0; k < n; k++)
        {
            // The two-second limit keeps a stopped paint loop from hanging the wait.
            long mark = frame(), end = System.currentTimeMillis() + 2000;
            while (frame() == mark && System.currentTimeMillis() < end)
                Thread.sleep(5);
        }
    }

    /** Grows by one a frame: the play screens count frameCount, the front end stamps its frames. */
    private long frame()
    {
        // Only one of the two grows on any screen, so their sum changes once a frame either way.
        return i("frameCount") + ((Number) get("lastTickTime")).longValue();
    }

    /** Waits until a pending track has been started (that frame holds the paint thread). */
    public void settle() throws Exception
    {
        waitFor("the music request", () -> i("pendingTrack") < 0);
        frames(3);
    }

    public void waitFor(String what, BooleanSupplier done) throws Exception
    {
        waitFor(what, done, 15000);
    }

    public void waitFor(String what, BooleanSupplier done, long ms) throws Exception
    {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private Field field(String name) throws Exception
    {
        // getDeclaredField sees only the canvas class's own fields, not inherited ones.
        Field f = canvas.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public Object get(String name)
    {
        try
        {
            return field(name).get(canvas);
        } catch (Exception e)
        {
            // Unchecked, so the BooleanSupplier lambdas given to waitFor can read fields.
            throw new AssertionError(e);
        }
    }

    public int i(String name)
    {
        return ((Number) get(name)).intValue();
    }

    public boolean z(String name)
    {
        return (Boolean) get(name);
    }

    public int[] state()
    {
        return (int[]) get("state");
    }

    public void set(String name, Object value) throws Exception
    {
        field(name).set(canvas, value);
    }

    /** Calls one of the canvas's own methods (ints are passed as ints, a null as any object). */
    public int call(String name, Object... args) throws Exception
    {
        for (Method m : canvas.getClass().getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length
                    && (args.length == 0 || args[0] == null || m.getParameterTypes()[0] == int.class))
            {
                m.setAccessible(true);
                Object r = m.invoke(canvas, args);
                // A void result gives 0 and a boolean gives 1 or 0.
                return r instanceof Number ? ((Number) r).intValue() : r instanceof Boolean ? ((Boolean) r ? 1 : 0) : 0;
            }
        throw new NoSuchMethodException(name);
    }
}
