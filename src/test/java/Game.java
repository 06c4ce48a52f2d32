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
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public final MIDlet midlet;
    public final Object canvas;

    private Game(MIDlet midlet) throws Exception
    {
        this.midlet = midlet;
        this.canvas = midlet.getClass().getField("canvas").get(null);
    }

    /** Starts the MIDlet; "file" keeps the record store under user.home instead of in memory. */
    public static Game start(String rms) throws Exception
    {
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
        waitFor("the sound question", () -> i("introTimer") >= 16);
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitFor("the main menu", () -> !z("hasLoadedSave") && i("currentState") == 5 && i("bonusCount") > 3, 30000);
    }

    /** Chooses stage index n on the stage select and waits for play. */
    public void play(int n) throws Exception
    {
        waitFor("the main menu", () -> i("currentState") == 5 && i("bonusCount") > 3);
        press(FIRE);
        waitFor("stage select", () -> i("currentState") == 11);
        state()[41] = Math.max(state()[41], n);
        for (int k = 0; k < n; k++)
            press(DOWN);
        press(FIRE);
        waitFor("play", () -> i("currentState") == 17 && state()[35] == n && state()[57] < 16, 20000);
    }

    public void stop() throws Exception
    {
        set("exitRequested", true);
    }

    public DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A press held for two frames, as a thumb on a key gives it. */
    public void press(int code) throws Exception
    {
        display().keyPressed(code);
        frames(2);
        display().keyReleased(code);
        frames(2);
    }

    public void hold(int code, int frames) throws Exception
    {
        display().keyPressed(code);
        frames(frames);
        display().keyReleased(code);
    }

    public void show(Displayable d)
    {
        display().setCurrent(d);
    }

    public void frames(int n) throws InterruptedException
    {
        Thread.sleep(90L * n);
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

    /** Calls one of the canvas's own methods with int arguments. */
    public int call(String name, int... args) throws Exception
    {
        for (Method m : canvas.getClass().getDeclaredMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length)
            {
                m.setAccessible(true);
                Object[] boxed = new Object[args.length];
                for (int k = 0; k < args.length; k++)
                    boxed[k] = args[k];
                Object r = m.invoke(canvas, boxed);
                return r instanceof Number ? ((Number) r).intValue() : r instanceof Boolean ? ((Boolean) r ? 1 : 0) : 0;
            }
        throw new NoSuchMethodException(name);
    }
}
