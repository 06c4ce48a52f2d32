import com.nokia.mid.ui.FullCanvas;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet entry point: owns the display, the game canvas and the thread that
 * runs the canvas.
 * The MIDlet keeps the display, the canvas and the game thread in static fields that the rest of
 * the game reaches directly.
 */
public class Gradius extends MIDlet
{
    /**
     * The display for the current application.
     */
    public static Display display;
    /**
     * The game canvas.
     */
    public static GameCanvas canvas;
    /**
     * The thread that runs the canvas.
     */
    public static Thread gameThread;

    /**
     * Creates the canvas, shows it and creates its thread.
     */
    public Gradius()
    {
        /*
         * get the current display as variable
         */
        display = Display.getDisplay(this);

        /*
         * create the game canvas
         */
        canvas = new GameCanvas(this);
        // The canvas is shown here, but its thread only starts in startApp.
        display.setCurrent(canvas);

        /*
         * create the game engine thread
         */
        gameThread = new Thread(canvas);
    }

    /**
     * This is called when application is starting/resuming. The engine will
     * always be started on a separate thread.
     */
    public void startApp()
    {
        // Set on every start and resume, before the thread check.
        canvas.flags[1] = true;
        /*
         * start engine the first time app starts
         */
        if (!canvas.flags[0])
        {
            // The thread is started only once. startApp runs again on every resume, and a second
            // Thread.start would throw IllegalThreadStateException.
            gameThread.start();
            canvas.flags[0] = true;
        }
    }

    /**
     * In state 17, switches the canvas to state -117 and stops the music.
     */
    public void pauseApp()
    {
        if (canvas.currentState == 17)
        {
            // With flags[4] set, the switch to state -117 is skipped but the music is still
            // stopped.
            if (!canvas.flags[4])
                canvas.changeState(-117, 17);
            canvas.state[0] = 0;
            // resumeTrack keeps the id of the track that was playing.
            canvas.resumeTrack = canvas.currentSound;
            canvas.stopMusicIfActive();
            canvas.setSoftKeys("\u786e\u5b9a", "\u8fd4\u56de");
        }
    }

    /**
     * This is called when applicaton stops or quits.
     */
    public void destroyApp(boolean unconditional)
    {
        // Ends the MIDlet whether or not unconditional is set.
        notifyDestroyed();
    }

    /**
     * The game canvas: repaints in its own thread and plays the music.
     * Full-screen canvas that runs the whole game as a state machine in paint. Most values live in
     * the int array state at fixed indices: point colours at 303, point positions at 1429, shot
     * slots at 1559, 1579 and 1619, the collision ring at 1639, the key sequence at 2791, entity
     * links at 3844, and checkpoint records at 19260. Script words live in commands from 3800.
     */
    private class GameCanvas extends FullCanvas implements Runnable, PlayerListener
    {

        public boolean[] flags;
        public int phase;
        private int frameCount;
        private int helpScrollX;
        private boolean exitRequested;
        private InputStream resourceStream;
        private Gradius midlet;
        private RecordStore recordStore;
        private boolean wasInterrupted;
        private boolean showBoss;
        private boolean bossDone;
        private boolean gameOver;
        private boolean fadeIn2;
        private int tickCount;
        private int frameCounter;
        private int scrollOffset;
        private byte[] data;
        String[][] trackTitles;
        Image logoImage;
        Image[] loadingFrames;
        private int soundRequest;
        private int screenWidth;
        private int screenHeight;
        Image[] backgroundImages;
        Image[] iconImages;
        Image[] images;
        Image backgroundImage;
        private int[] palette;
        public boolean soundOn;
        private byte[] paletteBuffer;
        public Player musicPlayer;
        public boolean musicMuted;
        public int resumeTrack;
        private int pendingTrack;
        private int currentSound;
        private int lastCommand;
        private Font font;
        private Command[] commands2;
        public boolean isMenu;
        public boolean dirty;
        boolean introDone2;
        boolean bgmPlaying;
        boolean isScrolling;
        int elapsedFrames;
        int exitTimer;
        boolean introDone;
        boolean clearKeysPending;
        int menuFrames;
        int cameraY;
        Image gaugeImage;
        boolean isWarping;
        int lastKey;
        boolean confirmPressed;
        boolean fadeOut;
        boolean fadeIn;
        private byte[] saveBuffer;
        private int bossPhase;
        private int drawSkip;
        int screenState;
        int previousState;
        Image titleImage;
        Image overlayImage;
        Image gradeImage;
        Image bgImage;
        Image[] digitImages;
        Image logoImageA;
        Image logoImageB;
        Image helpBgImage;
        Image aboutImage;
        String serverUrl;
        int introTimer;
        int frameIndex;
        private long startTime;
        public int defaultDuration;
        int clipWidth;
        int clipHeight;
        int bannerY;
        int offsetX;
        boolean screenActive;
        Player bgmPlayer;
        int[] logoX;
        int[] cursorX;
        int[] menuIds;
        int[] cursorIds;
        int groundLevel;
        int[][] frameTable;
        private boolean introMusicOn;
        public boolean rightSoftPressed;
        public boolean firePressed;
        public boolean upPressed;
        public boolean downKey;
        public boolean rightPressed;
        public boolean leftPressed;
        public boolean soundAskShown;
        public int menuIndex;
        public String[] menuItems;
        public Image gameImage;
        public Image helpGameImage;
        public byte helpPage;
        private long elapsedTime;
        private long lastTickTime;
        private int pendingState;
        private final Gradius owner;

        /**
         * Requests a sound; ids above 6 are capped at 6.
         */
        public void requestSound(int soundId)
        {
            setHint(new StringBuffer().append("playSound() snd:").append(soundId).toString());
            // Ids of 6 and above become 6. Negative ids pass through unchanged.
            if (soundId >= 6)
            {
                soundId = 6;
            }
            // The id is only stored here. playMusic picks it up as currentSound and then clears
            // it.
            this.pendingTrack = soundId;
        }

        /**
         * Stops the music once a track has been started.
         */
        public void stopMusicIfActive()
        {
            // stopMusic does not reset currentSound, so after the first track this always calls
            // it. The null check there makes repeated calls harmless.
            if (currentSound >= 0)
                stopMusic();
        }

        /**
         * Stops and closes the music player.
         */
        public void stopMusic()
        {
            try
            {
                if (musicPlayer != null)
                {
                    // If stop or close throws, the exception is only logged and the reference is
                    // not cleared.
                    musicPlayer.stop();
                    musicPlayer.close();
                    musicPlayer = null;
                }
            } catch (Exception e)
            {
                setHint(new StringBuffer().append("nokia stopMusic e:").append(e).toString());
            }
        }

        /**
         * Create, realize, and play music
         */
        public void playMusic(int track)
        {
            setHint(new StringBuffer().append("NOKIA---playerMusic() snd:").append(track).toString());

            // With sound off or muted, the pending request is dropped and nothing plays.
            if (!soundOn || musicMuted)
            {
                pendingTrack = -1;
                return;
            }
            try
            {
                // The previous player is closed before a new one is created, so only one player is
                // held at a time.
                if (musicPlayer != null)
                {
                    musicPlayer.close();
                    musicPlayer = null;
                }
                int trackNo = track;
                // Track 3, for example, is read from "/s3.mid".
                String resPath = new StringBuffer()
                        .append("/s")
                        .append(track)
                        .append(".mid")
                        .toString();
                InputStream is = getClass().getResourceAsStream(resPath);
                // If this throws, the exception is caught below and musicPlayer stays null.
                musicPlayer = Manager.createPlayer(is, "audio/midi");
                musicPlayer.addPlayerListener(this);

                musicPlayer.realize();
                musicPlayer.prefetch();

                /*
                 * these tracks loop forever
                 */
                if ((trackNo == 1) || (trackNo == 2) || (trackNo == 4) || (trackNo == 6))
                {
                    setHint(new StringBuffer().append("---snd:").append(trackNo).toString());
                    // A loop count of -1 repeats the track without end. It is set before start
                    // because a started player rejects setLoopCount.
                    musicPlayer.setLoopCount(-1);
                }

                musicPlayer.start();
                // currentSound takes the id last given to requestSound, not track. Without such a
                // request since the previous call it becomes -1.
                currentSound = pendingTrack;
            } catch (Exception e)
            {
                setHint(new StringBuffer()
                        .append("nokia playMusic:")
                        .append(e)
                        .toString());
            }
            // The pending request is cleared on every path, whether the track started, failed or
            // was refused.
            pendingTrack = -1;
        }

        /**
         * Player callback. It acts only on end of media, and only in state 17.
         */
        public void playerUpdate(Player player, String event, Object eventData)
        {
            setHint(new StringBuffer()
                    .append("playerUpdate() event:")
                    .append(event)
                    .append(" eventData:")
                    .append(eventData)
                    .toString());
            if (event == PlayerListener.END_OF_MEDIA)
            {
                // With no request pending, track 1 is followed by track 2 and track 3 by track 4.
                // resumeTrack records the track that follows.
                if ((currentSound == 1) && (pendingTrack == -1) && (currentState == 17))
                {
                    playBgm(2);
                    resumeTrack = 2;
                }
                else if ((currentSound == 3) && (pendingTrack == -1) && (currentState == 17))
                {
                    playBgm(4);
                    resumeTrack = 4;
                }
                else if (((currentSound == 2)
                        || (currentSound == 4)
                        || (currentSound == 6)
                        || (currentSound == 7)
                        || (currentSound == 8)
                        || (currentSound == 9)
                        || (currentSound == 10)
                        || (currentSound == 11)
                        || (currentSound == 12)) && (currentState == 17))
                {
                    playBgm(currentSound);
                    resumeTrack = currentSound;
                }
            }
            return;
        }

        /**
         * Loads the image "/img_" + tag and, except for images 6 to 8, copies
         * the values of "csv_" + tag into the palette.
         */
        private void loadImage(int imageId, String tag)
        {
            // The old image is dropped and a collection is requested first, so its memory can be
            // reclaimed before the new image is allocated.
            images[imageId] = null;
            System.gc();
            try
            {
                // A failed load is ignored and leaves this slot null.
                images[imageId] = Image.createImage(new StringBuffer()
                        .append("/img_")
                        .append(tag)
                        .toString());
            } catch (Throwable e)
            {
            }
            // Images 6 to 8 take no palette data.
            if ((imageId == 7) || (imageId == 8) || (imageId == 6))
            {
                return;
            }
            // The palette step runs even when the image above failed to load.
            loadResource(new StringBuffer().append("csv_").append(tag).toString());
            /*
             * header: start index and count (16 bit each), then 32 bit values
             */
            int count = data[2] << 8 | data[3] & 0xFF;
            // The header is big-endian. Bytes 0-1 give the first palette index and bytes 2-3 give
            // the count. After them each entry takes four bytes, high byte first. For a header of
            // 0, 5, 0, 2 the loop fills palette[5] from bytes 4 to 7 and palette[6] from bytes 8
            // to 11. The first index plus the count must stay within the 400 entries. A high byte
            // of 0x80 or more makes the field negative: a negative start index goes out of bounds,
            // and a negative count skips the loop.
            for (int k = 0; k < count; k++)
                palette[((data[0] << 8 | data[1] & 0xFF) + k)] = (data[(4 + k * 4)] << 24
                        | (data[(5 + k * 4)] & 0xFF) << 16 | (data[(6 + k * 4)] & 0xFF) << 8 | data[(7 + k
                        * 4)]
                        & 0xFF);

        }

        /**
         * Sets up the game state and tables and switches to the first state.
         */
        public GameCanvas(Gradius midlet)
        {
            owner = Gradius.this;

            state = new int[19275];
            blockData = new byte[170];
            flags = new boolean[7];
            commands = new short[5000];
            timers = new long[5];
            frameCount = 0;
            helpScrollX = 0;
            exitRequested = false;
            data = new byte[25112];
            /*
             * titles of the music tracks
             */
            trackTitles = new String[][]
                    {
                            {"    Shooting Again "},
                            {" A Stone Graveyard "},
                            {" The Tension Is    ", "       Building Up "},
                            {"Speed of The Photon"},
                            {" Another Bass S-MIX"},
                            {" Gradius Boss      ", "           NEO-MIX "},
                            {" Salamander Boss   ", "           NEO-MIX "},
                            {"     Crystal Force "},
                            {"        NEO Ending "},
                    };

            loadingFrames = new Image[3];
            backgroundImages = new Image[4];
            iconImages = new Image[2];
            images = new Image[9];
            backgroundImage = null;
            palette = new int[400];
            soundOn = true;
            paletteBuffer = new byte[64];
            musicMuted = false;
            /*
             * sound state
             */
            resumeTrack = -1;
            pendingTrack = -1;
            currentSound = -1;
            lastCommand = -1;
            font = Font.getDefaultFont();
            commands2 = new Command[2];
            isMenu = false;
            dirty = true;
            introDone2 = false;
            bgmPlaying = false;
            isScrolling = false;
            elapsedFrames = 0;
            exitTimer = 0;
            clearKeysPending = false;
            menuFrames = 0;
            cameraY = 0;
            isWarping = false;
            lastKey = 0;
            confirmPressed = false;
            fadeOut = false;
            fadeIn = false;
            saveBuffer = new byte[105];
            screenActive = false;
            screenState = -110;
            previousState = -110;
            bgImage = null;
            logoImageA = null;
            logoImageB = null;
            introTimer = 0;
            frameIndex = 0;
            startTime = 0L;
            defaultDuration = 40;
            logoX = new int[]{35, 88, 140};
            cursorX = new int[]{16, 14, 5, 1, -3, -2, 2};
            menuIds = new int[]{18, 15, -2, 0};
            cursorIds = new int[]{16, 12, 2, -8, -12};
            groundLevel = 72;
            // Rows copy the current values of cursorX, menuIds and defaultDuration, so those must
            // be set first, and later changes to them do not reach the table. Rows 3 and 10 carry
            // an eighth entry. Row 1 uses 200 and the last row uses 1000 in place of
            // defaultDuration.
            frameTable = new int[][]{{2, cursorX[6], 0, cursorX[6], 1, cursorX[6], defaultDuration},
                    {2, cursorX[2], 0, cursorX[2], 1, cursorX[2], 200},
                    {2, cursorX[1], 0, cursorX[1], 1, cursorX[1], defaultDuration},
                    {2, cursorX[0], 0, cursorX[0], 1, cursorX[0], defaultDuration, 2},
                    {-1, menuIds[0], -1, menuIds[0], -1, menuIds[0], defaultDuration},
                    {-1, menuIds[0], 5, menuIds[0], -1, menuIds[0], defaultDuration},
                    {-1, menuIds[0], 5, menuIds[1], -1, menuIds[0], defaultDuration},
                    {-1, menuIds[0], 5, menuIds[2], -1, menuIds[0], defaultDuration},
                    {-1, menuIds[0], 5, menuIds[3], -1, menuIds[0], defaultDuration},
                    {-1, menuIds[0], 5, menuIds[0], -1, menuIds[0], defaultDuration},
                    {-1, menuIds[0], 5, menuIds[1], 5, menuIds[0], defaultDuration, 1},
                    {-1, menuIds[0], 5, menuIds[2], 5, menuIds[1], defaultDuration},
                    {5, menuIds[0], 5, menuIds[3], 5, menuIds[2], defaultDuration},
                    {5, menuIds[1], 5, menuIds[0], 5, menuIds[3], defaultDuration},
                    {5, menuIds[2], 5, menuIds[1], 5, menuIds[0], defaultDuration},
                    {5, menuIds[3], 5, menuIds[2], 5, menuIds[1], defaultDuration},
                    {5, menuIds[0], 5, menuIds[3], 5, menuIds[2], defaultDuration},
                    {5, menuIds[1], 5, menuIds[0], 5, menuIds[3], defaultDuration},
                    {5, menuIds[2], 2, cursorX[0], 5, menuIds[0], defaultDuration},
                    {5, menuIds[3], 2, cursorX[1], 5, menuIds[1], defaultDuration},
                    {5, menuIds[0], 2, cursorX[2], 5, menuIds[2], defaultDuration},
                    {5, menuIds[1], 2, cursorX[3], 5, menuIds[3], defaultDuration},
                    {5, menuIds[2], 2, cursorX[4], 5, menuIds[0], defaultDuration},
                    {5, menuIds[3], 2, cursorX[5], 5, menuIds[1], defaultDuration},
                    {3, cursorX[0], 2, cursorX[6], 5, menuIds[2], defaultDuration},
                    {3, cursorX[1], 2, cursorX[6], 5, menuIds[3], defaultDuration},
                    {3, cursorX[2], 2, cursorX[6], 5, menuIds[0], defaultDuration},
                    {3, cursorX[3], 2, cursorX[6], 5, menuIds[1], defaultDuration},
                    {3, cursorX[4], 2, cursorX[6], 5, menuIds[2], defaultDuration},
                    {3, cursorX[5], 2, cursorX[6], 5, menuIds[3], defaultDuration},
                    {4, cursorX[0], 2, cursorX[6], 3, cursorX[6], defaultDuration},
                    {4, cursorX[1], 2, cursorX[6], 3, cursorX[6], defaultDuration},
                    {4, cursorX[2], 2, cursorX[6], 3, cursorX[6], defaultDuration},
                    {4, cursorX[6], 2, cursorX[6], 3, cursorX[6], 1000}};
            introMusicOn = false;
            leftSoftPressed = false;
            rightSoftPressed = false;
            firePressed = false;
            upPressed = false;
            downKey = false;
            rightPressed = false;
            leftPressed = false;
            soundAskShown = false;
            menuIndex = 0;
            menuItems = new String[]{"\u7ee7\u7eed\u6e38\u620f", "\u58f0\u97f3 : ", "\u5e2e  \u52a9",
                    "\u8fd4\u56de\u4e3b\u83dc\u5355"};
            helpPage = 0;

            /*
             * price and vendor check; its branch does nothing
             */
            try
            {
                setHint(midlet.getAppProperty("Media-Price"));
                if ((midlet.getAppProperty("Media-Price") != null)
                        && (!midlet.getAppProperty("Media-Price").equals(""))
                        && !(midlet.getAppProperty("MIDlet-Vendor") == null)
                        && (!midlet.getAppProperty("MIDlet-Vendor").equals("ACMESOFT")))
                {
                }
            } catch (Exception ex)
            {
            }

            this.midlet = midlet;
            timers[1] = 0;
            timers[0] = 0;
            serverUrl = "http://portal.example/gamecms/go/jpgd";
            /*
             * screen size
             */
            screenWidth = getWidth();
            screenHeight = getHeight();

            initScreenSize();
            /*
             * offsets that center a 240x240 area on the screen
             */
            state[7] = (getWidth() - 240) / 2;
            // On a 176x208 screen the two offsets are (176-240)/2 = -32 and (208-240)/2 = -16.
            // They are negative whenever the screen is smaller than 240.
            state[8] = (screenHeight - 240) / 2;

            // Fixed entries of state. Every other entry starts at zero.
            state[2791] = 0x1000;
            state[2792] = 0x1000;
            state[2793] = 0x8000;
            state[2794] = 0x8000;
            state[2795] = 0x2000;
            state[2796] = 0x4000;
            state[2797] = 0x2000;
            state[2798] = 0x4000;
            state[2799] = 0x20;
            state[2800] = 0x80;
            state[2801] = 0x08;
            state[18180] = 0x18;
            state[18181] = 0x1A;
            state[18182] = 0x24;
            state[18183] = 0x0A;
            state[18184] = 0x0C;
            state[18185] = 0x0E;
            state[18186] = 0x10;
            state[18187] = 0x12;
            state[18188] = 0x14;
            state[18189] = 0x16;
            state[18190] = 0x20;
            state[18191] = 0x1C;
            state[18192] = 0x1E;
            state[18193] = 0x67;
            state[18194] = 0x82;
            state[18195] = 0x43;
            state[18196] = 0x66;
            state[18197] = 0x61;
            state[18198] = 0x96;
            state[18199] = 0x70;
            state[18200] = 0xA9;
            state[18201] = 0x40;
            state[18202] = 0xA0;
            state[18203] = 0x80;
            state[18204] = 0x80;
            state[18205] = 0x60;
            state[18206] = 0x80;
            state[18207] = 72;
            state[18208] = 72;
            state[18209] = 0x08;
            state[18210] = 0x08;
            state[18211] = 0x10;
            state[18212] = 0x20;
            state[18213] = 0x40;
            state[18214] = 0x60;
            state[18215] = 0x80;
            state[18216] = 0xA0;
            state[18217] = 0xC0;
            state[18218] = 0xD0;
            state[18219] = 0xD8;
            state[18220] = 0xD8;
            state[18221] = 72;
            state[18222] = 0x68;
            state[18223] = 0x88;
            state[18224] = 0xA8;
            state[18225] = 0xB8;
            state[18226] = 0xC0;
            state[18227] = 0xC0;
            state[18228] = 0xB8;
            state[18229] = 0xA8;
            state[18230] = 0x88;
            state[18231] = 0x68;
            state[18232] = 72;
            state[18233] = 0x0A;

            // Runs last, so every table and field above is in place before the first state change.
            changeState(-111, 1);
        }

        /**
         * Soft key labels; does nothing.
         */
        private void setSoftKeys(String left, String right)
        {
        }

        /**
         * Repaints until exit is requested, then destroys the MIDlet.
         */
        public void run()
        {
            // Each repaint is served before the next is requested. exitRequested is the only way out
            // of the loop.
            while (!exitRequested)
            {
                if (screenActive)
                {
                }
                repaint();
                serviceRepaints();
            }
            // Ends the MIDlet that was passed to the constructor.
            midlet.notifyDestroyed();
        }

        /**
         * In state 17, sets flag 1 and the soft keys.
         */
        public void showNotify()
        {
            if (currentState == 17)
            {
                flags[1] = true;
                setSoftKeys("\u786e\u5b9a", "\u8fd4\u56de");
            }
        }


        /**
         * Stops the music; in state 17 also mutes it and switches to state -117.
         */
        public void hideNotify()
        {
            // Calling it more than once is harmless because stopMusic checks for a null player.
            stopMusicIfActive();

            stopMusicIfActive();
            if (currentState == 17)
            {
                // While musicMuted is set, playMusic drops every request.
                musicMuted = true;
                changeState(-117, 17);
                state[0] = 0;
                resumeTrack = currentSound;
                stopMusicIfActive();
            }
        }
        private byte[] blockData;
        private short[] commands;
        private long[] timers;
        private boolean defaultsWritten;
        private int stageTrack;
        Image moreGameImage;

        /**
         * One call to paint is one frame. Game logic and drawing both run here, chosen by
         * currentState, and the method only returns after at least 80 ms have passed since the
         * previous frame's timestamp.
         */
        public void paint(final Graphics g) {
            if (this.screenActive) {
                this.handleGameState();
                this.paintScreen(g);
                return;
            }
            if (this.dirty) {
                this.dirty = false;
            }
            // This must run before the loop at the bottom refreshes timers[0]. Otherwise the 80 ms
            // frame hold would measure against the current frame and never wait.
            this.timers[1] = this.timers[0];
            ++this.state[9];
            if (this.currentState >= 5) {
                // The bits gathered in state[13] become this frame's state[12], and state[13]
                // restarts at zero, so each bit is seen by exactly one frame. Below state 5,
                // state[12] is not refreshed and keeps its old value.
                this.state[12] = this.state[13];
            }
            this.state[13] = 0;
            g.setColor(0);
            if (this.flags[1]) {
                // flags[1] clears the whole screen, which can be larger than the 240x240 field
                // cleared below.
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            }
            // state[7] and state[8] shift the whole 240x240 field. The shift is undone at the end
            // of paint, where black bars cover the uncovered edge.
            if (this.isWarping) {
                g.translate(this.state[7], this.state[8]);
            }
            g.fillRect(0, 0, 240, 240);
            g.setColor(16711935);
            switch (this.currentState) {
                case 1: {
                    try {
                        g.setFont(this.font);
                        // "R" is created if absent. On first run a 105-byte default record is
                        // added; otherwise record 1 is read into saveBuffer, which must hold at
                        // least that many bytes. Any failure is swallowed and saveBuffer keeps its
                        // prior contents.
                        this.recordStore = RecordStore.openRecordStore("R", true);
                        if (this.recordStore.getNumRecords() == 0) {
                            // first run: write the default save record
                            this.defaultsWritten = true;
                            this.saveBuffer[0] = 2;
                            this.saveBuffer[1] = 1;
                            // These values are narrowed to a byte, so anything above 127 is stored
                            // as a negative byte.
                            this.saveBuffer[2] = (byte) this.state[24];
                            this.saveBuffer[3] = (byte) this.state[41];
                            this.saveBuffer[4] = (byte) this.state[37];
                            this.saveBuffer[5] = (byte) this.state[38];
                            this.saveBuffer[6] = (byte) this.state[39];
                            this.saveBuffer[9] = -33;
                            this.saveBuffer[10] = -44;
                            this.saveBuffer[13] = -33;
                            this.saveBuffer[14] = -44;
                            this.saveBuffer[17] = -33;
                            this.saveBuffer[18] = -44;
                            this.saveBuffer[21] = -67;
                            this.saveBuffer[22] = -110;
                            this.saveBuffer[25] = -126;
                            this.saveBuffer[26] = 20;
                            this.saveBuffer[29] = 100;
                            this.saveBuffer[30] = 100;
                            this.saveBuffer[33] = 83;
                            this.saveBuffer[34] = -4;
                            this.saveBuffer[37] = 69;
                            this.saveBuffer[38] = 36;
                            this.saveBuffer[41] = 51;
                            this.saveBuffer[42] = -112;
                            this.saveBuffer[45] = 39;
                            this.saveBuffer[46] = 16;
                            this.saveBuffer[49] = 37;
                            this.saveBuffer[50] = 28;
                            this.saveBuffer[53] = 29;
                            this.saveBuffer[54] = -80;
                            this.saveBuffer[75] = 22;
                            this.saveBuffer[76] = 39;
                            this.saveBuffer[77] = 12;
                            this.saveBuffer[55] = 0;
                            this.saveBuffer[65] = 5;
                            this.saveBuffer[78] = 29;
                            this.saveBuffer[79] = 39;
                            this.saveBuffer[80] = 36;
                            this.saveBuffer[56] = 0;
                            this.saveBuffer[66] = 4;
                            this.saveBuffer[81] = 22;
                            this.saveBuffer[82] = 39;
                            this.saveBuffer[83] = 36;
                            this.saveBuffer[57] = 0;
                            this.saveBuffer[67] = 6;
                            this.saveBuffer[84] = 22;
                            this.saveBuffer[85] = 39;
                            this.saveBuffer[86] = 31;
                            this.saveBuffer[58] = 0;
                            this.saveBuffer[68] = 9;
                            this.saveBuffer[87] = 17;
                            this.saveBuffer[88] = 23;
                            this.saveBuffer[89] = 26;
                            this.saveBuffer[59] = 0;
                            this.saveBuffer[69] = 11;
                            this.saveBuffer[90] = 19;
                            this.saveBuffer[91] = 39;
                            this.saveBuffer[92] = 25;
                            this.saveBuffer[60] = 0;
                            this.saveBuffer[70] = 11;
                            this.saveBuffer[93] = 30;
                            this.saveBuffer[94] = 39;
                            this.saveBuffer[95] = 19;
                            this.saveBuffer[61] = 1;
                            this.saveBuffer[71] = 7;
                            this.saveBuffer[96] = 12;
                            this.saveBuffer[97] = 39;
                            this.saveBuffer[98] = 30;
                            this.saveBuffer[62] = 1;
                            this.saveBuffer[72] = 7;
                            this.saveBuffer[99] = 24;
                            this.saveBuffer[100] = 39;
                            this.saveBuffer[101] = 32;
                            this.saveBuffer[63] = 1;
                            this.saveBuffer[73] = 2;
                            this.saveBuffer[102] = 22;
                            this.saveBuffer[103] = 39;
                            this.saveBuffer[104] = 26;
                            this.saveBuffer[64] = 0;
                            this.saveBuffer[74] = 9;
                            // A new record store numbers its first record 1, which is why the read
                            // below fetches record 1.
                            this.recordStore.addRecord(this.saveBuffer, 0, 105);
                        } else {
                            this.recordStore.getRecord(1, this.saveBuffer, 0);
                        }
                        this.recordStore.closeRecordStore();
                    } catch (Throwable t) {
                        // A failed add or read leaves the store open: it is closed here.
                        try {
                            this.recordStore.closeRecordStore();
                        } catch (Throwable t2) {}
                    }
                    for (int i = 0; i < 4; ++i) {
                        try {
                            // Each logo file is loaded in its own try, so one missing file only
                            // leaves that slot null.
                            this.backgroundImages[i] = Image.createImage("/logo_00" + i + ".png");
                        } catch (Throwable t) {}
                    }
                    try {
                        // All three frames share one try, so the first failure leaves that frame
                        // and the rest null.
                        for (int i = 0; i < 3; ++i) {
                            this.loadingFrames[i] = Image.createImage("/loading0" + i + ".png");
                        }
                    } catch (Throwable t) {}
                    this.unpackTable(0);
                    ++this.currentState;
                    // After this frame's increment, state 2 starts at 22. That skips the
                    // iconImages steps (frameCount ≤ 20) and begins with logo_000.
                    this.frameCount = 21;
                    break;
                }
                case 4: {
                    this.stopMusicIfActive();
                    this.flags[4] = false;
                    // Clearing flags[5] makes the next stage load hold its two-second minimum
                    // again.
                    this.flags[5] = false;
                    this.state[9] = 0;
                    this.loadImage(2, "title");
                    this.loadImage(6, "menu");
                    this.loadImage(8, "pause");
                    this.currentState = 5;
                    // The four assignments below zero state[0..3], which later states use as
                    // scratch and cursor values.
                    this.state[2] = 0;
                    this.state[3] = 0;
                    this.state[1] = 0;
                    this.state[0] = 0;
                    this.setSoftKeys("确定", " ");
                    this.state[12] = 0;
                    this.confirmPressed = false;
                    this.menuFrames = 0;
                    break;
                }
                case 3: {
                    // The loading frames are released only after state 2 has stopped drawing them.
                    for (int i = 0; i < 3; ++i) {
                        this.loadingFrames[i] = null;
                    }
                    System.gc();
                    ++this.currentState;
                    break;
                }
                case 2: {
                    if (this.frameCount > 34) {
                        g.setColor(0);
                        if (!this.isWarping) {
                            // The return comes before the translate at the top of paint has been
                            // applied. This keeps the translate at 97 and its undo at 1573 paired
                            // on the same frame. It also skips the frame hold and the frameCount
                            // increment, so frameCount stays at 35 for one more frame.
                            this.isWarping = true;
                            return;
                        }
                    } else {
                        g.setColor(16777215);
                    }
                    if (this.flags[1]) {
                        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    }
                    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    // The logos show for 2, 2, 2 and 8 frames. 35 gives a black frame, 36 frees
                    // the logos, 38 to 41 load and parse resources, and 45 moves on.
                    if (this.frameCount <= 10) {
                        g.drawImage(this.iconImages[0], (this.screenWidth - this.iconImages[0].getWidth()) / 2, (this.screenHeight - this.iconImages[0].getHeight()) / 2, 20);
                    } else if (this.frameCount <= 20) {
                        g.drawImage(this.iconImages[1], (this.screenWidth - this.iconImages[1].getWidth()) / 2, (this.screenHeight - this.iconImages[1].getHeight()) / 2, 20);
                    } else if (this.frameCount <= 22) {
                        g.drawImage(this.backgroundImages[0], (this.screenWidth - this.backgroundImages[0].getWidth()) / 2, (this.screenHeight - this.backgroundImages[0].getHeight()) / 2, 20);
                    } else if (this.frameCount <= 24) {
                        g.drawImage(this.backgroundImages[1], (this.screenWidth - this.backgroundImages[1].getWidth()) / 2, (this.screenHeight - this.backgroundImages[1].getHeight()) / 2, 20);
                    } else if (this.frameCount <= 26) {
                        g.drawImage(this.backgroundImages[2], (this.screenWidth - this.backgroundImages[2].getWidth()) / 2, (this.screenHeight - this.backgroundImages[2].getHeight()) / 2, 20);
                    } else if (this.frameCount <= 34) {
                        g.drawImage(this.backgroundImages[3], (this.screenWidth - this.backgroundImages[3].getWidth()) / 2, (this.screenHeight - this.backgroundImages[3].getHeight()) / 2, 20);
                    } else if (this.frameCount == 36) {
                        this.iconImages[0] = (this.iconImages[1] = null);
                        this.backgroundImages[0] = (this.backgroundImages[1] = (this.backgroundImages[2] = (this.backgroundImages[3] = null)));
                        System.gc();
                    } else if (this.frameCount == 38) {
                        try {
                            this.loadImage(0, "c1");
                            try {
                                this.logoImage = Image.createImage("/k");
                            }
                            catch (Throwable t) {
                                System.out.println("error here in copyright !");
                            }
                        }
                        catch (Exception e) {
                            System.out.println("error in load image c1");
                        }
                    } else if (this.frameCount == 39) {
                        try {
                            this.loadImage(1, "c2");
                            System.gc();
                        }
                        catch (Exception e) {}
                    } else if (this.frameCount == 40) {
                        try {
                            this.gaugeImage = Image.createImage("/newsts.png");
                            this.loadResource("c");
                        }
                        catch (Exception e) {}
                    } else if (this.frameCount == 41) {
                        // The offset is a big-endian value at data[4..5] with data[4]
                        // sign-extended. The 20 colours are 3-byte RGB values into
                        // state[303..322], followed by 1170 signed bytes into state[323..1492].
                        int j = this.data[4] << 8 | (this.data[5] & 0xFF);
                        for (int n4 = 0; n4 < 20; ++n4, j += 3) {
                            this.state[303 + n4] = ((this.data[j] & 0xFF) << 16 | (this.data[j + 1] & 0xFF) << 8 | (this.data[j + 2] & 0xFF));
                        }
                        for (int n5 = 0; n5 < 1170; ++n5) {
                            this.state[323 + n5] = this.data[j++];
                        }
                    } else if (this.frameCount != 43) {
                        if (this.frameCount == 44) {
                            for (int n6 = 0; n6 < this.state[2] - this.state[1]; ++n6) {
                                final int n7 = this.data[n6 * 2] << 8 | (this.data[n6 * 2 + 1] & 0xFF);
                                final int n8 = this.data[n6 * 2 + 2] << 8 | (this.data[n6 * 2 + 3] & 0xFF);
                                final byte[] array4 = new byte[n8 - n7];
                                for (int n9 = 0; n9 < n8 - n7; ++n9) {
                                    array4[n9] = this.data[n7 + n9];
                                }
                            }
                        } else if (this.frameCount == 45) {
                            ++this.currentState;
                            this.state[0] = 0;
                        }
                    }
                    if (this.frameCount > 35) {
                        // The loading animation cycles its three frames by frameCount % 3 from
                        // step 36 on. State 3 must not run before this, since it nulls these
                        // frames.
                        g.drawImage(this.loadingFrames[this.frameCount % 3], 120, 200, 20);
                    }
                    break;
                }
                case 5: {
                    this.drawClippedImage(g, this.images[2], 0, 0, 240, 48, 0, 0, 17);
                    g.drawImage(this.logoImage, (this.screenWidth - this.logoImage.getWidth()) / 2, 190, 20);
                    this.drawClippedImage(g, this.images[6], 0, 0, 18, 18, 62, 102, 17);
                    this.drawClippedImage(g, this.images[6], 18, 0, 18, 18, 81, 102, 17);
                    this.drawClippedImage(g, this.images[6], 36, 0, 18, 18, 62, 134, 17);
                    this.drawClippedImage(g, this.images[6], 54, 0, 18, 18, 81, 134, 17);
                    this.drawClippedImage(g, this.images[6], 72, 0, 18, 18, 142, 102, 17);
                    this.drawClippedImage(g, this.images[6], 90, 0, 18, 18, 161, 102, 17);
                    this.drawClippedImage(g, this.images[6], 108, 0, 18, 18, 142, 134, 17);
                    this.drawClippedImage(g, this.images[6], 126, 0, 18, 18, 161, 134, 17);
                    // The menu is a 2x2 grid with items 0 and 1 on the left and 2 and 3 on the
                    // right. Adding 3 is one step back modulo 4. Moving ±2 switches column, with a
                    // wrap: 1 - 2 + 4 = 3.
                    if ((this.state[12] & 0x1004) != 0) {
                        this.state[0] += 3;
                    } else if ((this.state[12] & 0x8100) != 0) {
                        ++this.state[0];
                    } else if ((this.state[12] & 0x4040) != 0) {
                        this.state[0] += 2;
                    } else if ((this.state[12] & 0x2010) != 0) {
                        this.state[0] -= 2;
                        if (this.state[0] < 0) {
                            this.state[0] += 4;
                        }
                    }
                    this.state[0] %= 4;
                    switch (this.state[0]) {
                        case 0:
                            // palette[106..109] each pack four source-region bytes, top byte
                            // first, which feed the four region arguments in order. For example,
                            // 0x0A141010 gives 10, 20, 16, 16. state[9] & 3 cycles the four
                            // frames.
                            this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 47, 107, 20);
                            break;
                        case 1:
                            this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 47, 139, 20);
                            break;
                        case 2:
                            this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 127, 107, 20);
                            break;
                        case 3:
                            this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 127, 139, 20);
                            break;
                        default:
                            break;
                    }
                    ++this.menuFrames;
                    // menuFrames restarts at 0 when the menu opens, so confirm is ignored for its
                    // first two frames. This keeps the press that opened the menu from also
                    // selecting an item.
                    if (this.menuFrames >= 3 && ((this.state[12] & 0x10020) != 0 || this.confirmPressed)) {
                        this.confirmPressed = false;
                        if (this.state[0] == 0) {
                            this.currentState = 11;
                            this.state[70] = 0;
                            this.flags[4] = false;
                        } else if (this.state[0] == 1) {
                            // The options work on copies in state[1..3]. state[25] and state[39]
                            // are written back only on the rows that change them.
                            this.currentState = 6;
                            this.state[1] = this.state[25];
                            this.state[2] = this.soundOn ? 1 : 0;
                            this.state[3] = this.state[39];
                            Gradius.canvas.setSoftKeys("确定", " ");
                        } else if (this.state[0] == 2) {
                            this.currentState = 7;
                            // Help needs memory, so the menu sheets are dropped here. State 4
                            // reloads them.
                            this.images[0] = null;
                            this.images[1] = null;
                            this.images[6] = null;
                            this.images[2] = null;
                            System.gc();
                            Gradius.canvas.setSoftKeys(" ", "返回");
                        } else if (this.state[0] == 3) {
                            this.changeState(-114, 5);
                            this.saveData(0);
                        }
                        this.state[0] = 0;
                    }
                    break;
                }
                case 6: {
                    this.drawClippedImage(g, this.images[6], 36, 0, 18, 18, 100, 46, 17);
                    this.drawClippedImage(g, this.images[6], 54, 0, 18, 18, 119, 46, 17);
                    this.drawClippedImage(g, this.images[6], 0, 18, 18, 18, 48, 94, 17);
                    this.drawClippedImage(g, this.images[6], 18, 18, 18, 18, 67, 94, 17);
                    this.drawClippedImage(g, this.images[6], 0, 36, 18, 18, 48, 134, 17);
                    this.drawClippedImage(g, this.images[6], 18, 36, 18, 18, 67, 134, 17);
                    this.drawClippedImage(g, this.images[6], 36, 36, 18, 18, 48, 174, 17);
                    this.drawClippedImage(g, this.images[6], 54, 36, 18, 18, 67, 174, 17);
                    if ((this.state[12] & 0x1004) != 0) {
                        // Adding 2 is one step back modulo 3. Only rows 0 to 2 exist.
                        this.state[0] += 2;
                    } else if ((this.state[12] & 0x8100) != 0) {
                        ++this.state[0];
                    }
                    this.state[0] %= 3;
                    if (this.state[0] == 3) {
                        this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 30, 99, 20);
                    } else {
                        this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 30, this.state[0] * 40 + 99, 20);
                    }
                    switch (this.state[25]) {
                        case 0:
                            this.drawClippedImage(g, this.images[6], 72, 18, 18, 18, 154, 94, 17);
                            this.drawClippedImage(g, this.images[6], 90, 18, 18, 18, 173, 94, 17);
                            break;
                        case 1:
                            this.drawClippedImage(g, this.images[6], 108, 18, 18, 18, 154, 94, 17);
                            this.drawClippedImage(g, this.images[6], 0, 18, 18, 18, 173, 94, 17);
                            break;
                        case 2:
                            this.drawClippedImage(g, this.images[6], 36, 18, 18, 18, 154, 94, 17);
                            this.drawClippedImage(g, this.images[6], 54, 18, 18, 18, 173, 94, 17);
                            break;
                        default:
                            break;
                    }
                    if (this.soundOn) {
                        this.drawClippedImage(g, this.images[6], 0, 0, 18, 18, 154, 135, 17);
                    } else {
                        this.drawClippedImage(g, this.images[6], 126, 18, 18, 18, 154, 135, 17);
                    }
                    // A negative state[10] locks input and is counted back up by one per frame.
                    // Leaving through row 2 sets it to -10, so the next visit ignores keys for ten
                    // frames.
                    if (this.state[10] >= 0) {
                        if ((this.state[12] & 0x16020) != 0 || this.confirmPressed) {
                            if (this.state[0] == 0) {
                                this.confirmPressed = false;
                                // Confirm cycles state[25] through 0, 1, 2. The 0x2000 bit steps
                                // backwards (+2 modulo 3), and state[1] and state[25] are kept
                                // equal.
                                if ((this.state[12] & 0x2000) != 0) {
                                    this.state[1] += 2;
                                    this.state[25] = this.state[1];
                                } else {
                                    ++this.state[1];
                                    this.state[25] = this.state[1];
                                }
                                this.state[1] %= 3;
                                this.state[25] %= 3;
                            } else if (this.state[0] == 1) {
                                this.confirmPressed = false;
                                // state[2] and soundOn flip together, and state[39] mirrors
                                // state[2] so that saveData sees the new value.
                                this.state[2] ^= 1;
                                this.soundOn = !this.soundOn;
                                this.state[39] = this.state[2];
                            }
                        }
                        if ((this.state[12] & 0x10020) == 0 && !this.confirmPressed) {
                            break;
                        }
                        this.confirmPressed = false;
                        if (this.state[0] == 2) {
                            this.state[25] = this.state[1];
                            this.state[23] = 1;
                            this.state[10] = -10;
                            this.saveData(0);
                            this.currentState = 4;
                            break;
                        }
                        if (this.state[0] == 4) {
                            this.currentState = 4;
                        }
                        break;
                    }
                    ++this.state[10];
                    break;
                }
                case 7:
                    this.drawHelp(g);
                    break;
                case 11: {
                    this.drawClippedImage(g, this.gaugeImage, 0, 0, 52, 13, 96, 32);
                    int digitX = 32;
                    int digitWidth = 16;
                    int digitHeight = 12;
                    int labelX = 27;
                    int labelWidth = 25;
                    int labelHeight = 13;
                    int row;
                    // Rows 0 to state[41] are selectable, plus a final row that leaves the screen.
                    // Adding state[41] + 1 is one step back modulo state[41] + 2. For example,
                    // with state[41] = 2 there are 4 rows, and going up from 0 lands on 3, the
                    // exit.
                    for (row = 0; row <= this.state[41]; ++row) {
                        this.drawClippedImage(g, this.gaugeImage, labelX, 0, labelWidth, labelHeight, 96, 80 + row * 16);
                        this.drawClippedImage(g, this.images[0], digitX + row * digitWidth, 0, digitWidth, digitHeight, 96 + labelWidth + labelWidth / 2, 80 + row * 16);
                    }
                    this.drawClippedImage(g, this.images[6], 36, 36, 35, 18, 96, 80 + row * 16);
                    if ((this.state[12] & 0x1000) != 0) {
                        this.state[0] += this.state[41] + 1;
                    } else if ((this.state[12] & 0x8000) != 0) {
                        ++this.state[0];
                    }
                    this.state[0] %= this.state[41] + 2;
                    // The cursor's y is 82 + 16 * state[0], 2 px below the row drawn at 80 + 16 *
                    // row.
                    this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 78, 32 + 16 * (3 + this.state[0]) + 2, 20);
                    if ((this.state[12] & 0x10000) == 0 && !this.confirmPressed) {
                        break;
                    }
                    this.confirmPressed = false;
                    if (this.state[0] == this.state[41] + 1) {
                        this.currentState = 4;
                        break;
                    }
                    this.state[35] = this.state[0];
                    this.currentState = 12;
                    break;
                }
                case 12: {
                    // timers[2] marks the start of loading for the two-second hold in state 14.
                    this.timers[2] = this.timers[0];
                    this.state[3] = 0;
                    this.state[2] = 0;
                    this.state[1] = 0;
                    this.state[0] = 0;
                    this.resetPlayer();
                    this.resetPositions();
                    this.currentState = 13;
                    break;
                }
                case 13: {
                    if (this.state[36] > 0 && this.state[35] == 0) {
                        this.resetPositions();
                        if (this.state[87] >= 1) {
                            this.state[87] = 1;
                        } else {
                            this.state[87] = 0;
                        }
                    }
                    ++this.currentState;
                    break;
                }
                case 14: {
                    this.state[63] = 0;
                    this.state[64] = -1;
                    this.state[65] = -1;
                    int slot;
                    // This chains 1024 slots (0 → 1 → … → 1023 → -1) through state[3844..4867].
                    // The entity walk at opcode 3 starts at state[64] and follows the same links,
                    // so -1 ends every chain.
                    for (slot = 0; slot < 1023; ++slot) {
                        this.state[3844 + slot] = slot + 1;
                    }
                    this.state[3844 + slot] = -1;
                    for (int k = 0; k < 18; ++k) {
                        this.state[2802 + k] = -1;
                    }
                    for (int k = 0; k < 20; ++k) {
                        // Exactly -1 marks the 20 shot slots as free. The update loop at 956
                        // ignores -1 through its default case.
                        this.state[1619 + k] = -1;
                    }
                    // 1152 = 18 * 64, so the collision ring holds at most 18 tile rows. Clearing
                    // stops at 2790, just before the key-sequence table at state[2791].
                    for (int k = 0; k < 1152; ++k) {
                        this.state[1639 + k] = 0;
                    }
                    // Stage indices 3 and 4 reuse the st1 and st2 sheets.
                    if (this.state[35] == 3) {
                        this.loadImage(2, "st1");
                    } else if (this.state[35] == 4) {
                        this.loadImage(2, "st2");
                    } else {
                        this.loadImage(2, "st" + (this.state[35] + 1));
                    }
                    this.loadResource("" + this.state[35]);
                    // The header offset is a big-endian value at data[0..1]. data[0] is
                    // sign-extended, so offsets must stay below 32768. The 16-bit fields are read
                    // unsigned.
                    int pos = this.data[0] << 8 | (this.data[1] & 0xFF);
                    this.state[43] = (this.data[pos++] & 0xFF) << 8;
                    this.state[43] |= this.data[pos++] & 0xFF;
                    this.state[44] = (this.data[pos++] & 0xFF) << 8;
                    this.state[44] |= this.data[pos++] & 0xFF;
                    this.state[45] = this.data[pos++] & 0xFF;
                    this.state[46] = this.data[pos++] & 0xFF;
                    this.state[47] = this.data[pos++] & 0xFF;
                    this.state[49] = this.data[pos++] & 0xFF;
                    this.stageTrack = 6;
                    this.state[42] = this.state[43];
                    this.state[51] = 1;
                    this.state[50] = 0;
                    this.state[59] = 0;
                    this.state[60] = 0;
                    this.state[61] = 0;
                    this.state[48] = 2;
                    this.state[57] = 16;
                    // checkpoint table: five values per entry
                    int checkpoint = 0;
                    this.state[98] = this.data[pos++];
                    // Each checkpoint record is 9 bytes: four unsigned 16-bit fields and one
                    // signed byte, stored as five ints from state[19260]. A record cannot begin
                    // with 0xFF, because that byte ends the table.
                    for (; this.data[pos] != -1; pos += 9) {
                        this.state[19260 + checkpoint++] = (this.data[pos] & 0xFF) << 8 | (this.data[pos + 1] & 0xFF);
                        this.state[19260 + checkpoint++] = (this.data[pos + 2] & 0xFF) << 8 | (this.data[pos + 3] & 0xFF);
                        this.state[19260 + checkpoint++] = (this.data[pos + 4] & 0xFF) << 8 | (this.data[pos + 5] & 0xFF);
                        this.state[19260 + checkpoint++] = (this.data[pos + 6] & 0xFF) << 8 | (this.data[pos + 7] & 0xFF);
                        this.state[19260 + checkpoint++] = this.data[pos + 8];
                    }
                    ++pos;
                    int count = 0;
                    // The first word list ends at a leading 0xFF. Its length is stored as
                    // state[97], which is where the script pointer state[58] starts.
                    for (; this.data[pos] != -1; pos += 2) {
                        this.commands[3800 + count++] = (short) ((this.data[pos] << 8) + (this.data[pos + 1] & 0xFF));
                    }
                    ++pos;
                    this.state[97] = count;
                    this.state[58] = count;
                    int word;
                    // The second list is appended directly after the first and runs until the word
                    // 0x7F00. The two bytes of the terminator are skipped by pos += 2.
                    for (; (word = this.data[pos] << 8 | (this.data[pos + 1] & 0xFF)) != 32512; pos += 2) {
                        this.commands[3800 + count++] = (short) word;
                    }
                    pos += 2;
                    this.state[95] = 0;
                    for (int k = 0; k < 170; ++k) {
                        this.blockData[this.state[95] + 0 + k] = this.data[pos++];
                    }
                    // Stage index 4 loads no img_stNc. Only stages 0 and 3 also load the cRED
                    // sheet, which is drawn when showBoss is set.
                    if (this.state[35] != 4) {
                        try {
                            this.images[3] = null;
                            System.gc();
                            this.images[3] = Image.createImage("/img_st" + (this.state[35] + 1) + "c");
                            System.gc();
                        } catch (Throwable t) {
                            System.out.println("Can not create img_st1c" + t.toString());
                        }
                    }
                    if (this.state[35] == 0 || this.state[35] == 3) {
                        try {
                            this.images[4] = null;
                            System.gc();
                            this.images[4] = Image.createImage("/img_st" + (this.state[35] + 1) + "cRED");
                        } catch (Throwable t) {
                            System.out.println("Can not Create img_st1cRed!" + t.toString());
                        }
                        System.gc();
                    }
                    int tableIndex = 3;
                    // Entry 3 of the header's 2-byte offset table points to the tile map. The map
                    // body starts 4 bytes in, and its 2-byte entries follow as many as the count
                    // at tableStart. For example, tableStart = 1000 with a count of 512 gives
                    // state[54] = 1004 and state[55] = 2028.
                    int tableStart = this.data[tableIndex * 2] << 8 | (this.data[1 + tableIndex * 2] & 0xFF);
                    this.state[54] = tableStart + 4;
                    this.state[55] = tableStart + 4 + ((this.data[tableStart] & 0xFF) << 8 | (this.data[tableStart + 1] & 0xFF)) * 2;
                    this.state[26] = 0;
                    // state[25] only holds 0 to 2 (it is taken modulo 3 in the options), so
                    // state[25] / 3 is always 0 and this reduces to state[35] + 7 * state[36]. For
                    // example, stage 2 with state[36] = 1 gives 9.
                    this.state[26] = this.state[25] / 3 * 4 + this.state[35] + this.state[36] * 7;
                    this.computeRate();
                    this.state[40] = 0;
                    // keep the loading screen up for at least two seconds
                    if (!this.flags[5] && 2000L > System.currentTimeMillis() - this.timers[2]) {
                        try {
                            Thread.sleep(2000L - System.currentTimeMillis() + this.timers[2]);
                        } catch (Throwable t) {}
                    }
                    this.flags[5] = true;
                    // With gameOver true, state 16 skips the checkpoint search and starts the
                    // stage from the beginning of its script with bgm 1.
                    this.gameOver = true;
                    this.currentState = 16;
                    break;
                }
                case 15: {
                    // When state[19] drops below zero, play ends at state 18. Otherwise the player
                    // is reset and play resumes through state 16.
                    if (--this.state[19] < 0) {
                        this.state[49] = 0;
                        this.setSoftKeys(null, null);
                        this.currentState = 18;
                        this.playBgm(5);
                        break;
                    }
                    this.resetPositions();
                    if (this.state[87] >= 1) {
                        this.state[87] = 1;
                    } else {
                        this.state[87] = 0;
                    }
                    this.computeRate();
                    this.state[61] = 0;
                    this.gameOver = false;
                    this.fadeIn2 = true;
                    this.state[9] = 0;
                    ++this.currentState;
                    break;
                }
                case 16: {
                    if (this.fadeIn2) {
                        System.gc();
                    }
                    this.state[63] = 0;
                    this.state[64] = -1;
                    this.state[65] = -1;
                    int n45;
                    for (n45 = 0; n45 < 1023; ++n45) {
                        this.state[3844 + n45] = n45 + 1;
                    }
                    this.state[3844 + n45] = -1;
                    for (int n46 = 0; n46 < 18; ++n46) {
                        this.state[2802 + n46] = -1;
                    }
                    for (int n47 = 0; n47 < 20; ++n47) {
                        this.state[1619 + n47] = -1;
                    }
                    for (int n48 = 0; n48 < 1152; ++n48) {
                        this.state[1639 + n48] = 0;
                    }
                    this.scrollOffset = 0;
                    this.showBoss = false;
                    this.bossDone = false;
                    // While fadeIn2 is set, this state waits until state[9] reaches 10. The list
                    // resets above are repeated on every frame of the wait.
                    if (!this.fadeIn2 || this.state[9] >= 10) {
                        if (!this.gameOver) {
                            this.state[57] = 0;
                            int n49;
                            for (n49 = this.state[98] - 1; n49 >= 0; --n49) {
                                if (this.state[19260 + 5 * n49 + 0] + this.state[97] <= this.state[58]) {
                                    this.state[58] = this.state[97];
                                    this.state[58] += this.state[19260 + 5 * n49 + 1];
                                    this.state[59] = this.state[19260 + 5 * n49 + 2];
                                    this.state[60] = this.state[19260 + 5 * n49 + 3];
                                    this.state[49] = 2;
                                    this.state[47] = this.state[19260 + 5 * n49 + 4];
                                    if ((this.state[35] == 1 || this.state[35] == 2) && n49 == 1) {
                                        this.state[47] = 3;
                                        this.state[62] = 0;
                                        this.state[61] = 0;
                                        this.state[50] = 0;
                                        this.state[1517] = 104;
                                    }
                                    break;
                                }
                            }
                            if (n49 < 0) {
                                this.state[57] = 16;
                                this.state[58] = this.state[97];
                                this.state[59] = 0;
                                this.state[60] = 0;
                                this.state[9] = 0;
                                this.gameOver = true;
                                this.currentState = 16;
                            }
                        }
                        if (this.gameOver) {
                            this.state[57] = 16;
                            this.state[47] = 1;
                            this.gameOver = false;
                            this.fadeIn2 = false;
                            this.playBgm(1);
                            this.musicMuted = false;
                        }
                        else {
                            this.playBgm(this.stageTrack);
                        }
                        ++this.currentState;
                        this.state[12] = 0;
                        this.introDone2 = false;
                        break;
                    }
                    break;
                }
                case 17: {
                    if (this.flags[4]) {
                        this.drawClippedImage(g, this.images[8], 36, 0, 72, 18, 70, 80, 17);
                        this.drawClippedImage(g, this.images[8], 0, 18, 90, 18, 70, 120, 17);
                        this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 50, 85 + 40 * this.state[0], 1);
                        if ((this.state[12] & 0x1) != 0x0) {
                            this.state[22] ^= 1;
                        }
                        else if ((this.state[12] & 0x40400) != 0x0) {
                            this.currentState = 4;
                        }
                        // key sequence entered while paused grants full power-ups
                        if (this.state[29] == 0 && this.state[12] != 0) {
                            // state[28] is the position in the 11-entry sequence at state[2791..].
                            // Each frame that has any bits must match the expected entry or the
                            // position resets to 0. When state[25] >= 2, a success sets state[29],
                            // which blocks further use until state[29] is cleared after the final
                            // stage.
                            if ((this.state[12] & this.state[2791 + this.state[28]]) != 0x0) {
                                ++this.state[28];
                                if (this.state[28] == 11) {
                                    this.state[67] = 7;
                                    this.state[69] = 20;
                                    this.state[68] = 8;
                                    this.state[73] = 4;
                                    this.state[70] = 16;
                                    this.computeRate();
                                    this.handleEvent(7);
                                    if (this.state[25] >= 2) {
                                        ++this.state[29];
                                    }
                                    this.state[28] = 0;
                                }
                            }
                            else {
                                this.state[28] = 0;
                            }
                        }
                    }
                    // While paused, the script, world update and HUD are skipped for this frame
                    // and music is stopped.
                    if (this.flags[4]) {
                        this.musicMuted = true;
                        this.stopMusicIfActive();
                        break;
                    }
                    // state[57] counts in sixteenths of a script tick. It drops by state[48] each
                    // frame (2 after stage load), so one tick lasts 8 frames.
                    if (this.state[57] <= 0) {
                        this.state[57] += 16;
                        short command;
                        // run stage script commands; bit 15 chains the next one into this frame
                        do {
                            command = this.commands[3800 + this.state[58]];
                            // The opcode is bits 8-14. Bit 15 is the chain flag tested by the loop
                            // condition, and the low byte is the operand.
                            int opcode = command >> 8 & 0x7F;
                            switch (opcode) {
                                case 0:
                                    // A wait of n ticks in total: the 16 already added plus (n -
                                    // 1) * 16. For example, command 0x0005 leaves 80, which is 40
                                    // frames at 2 per frame.
                                    this.state[57] += (command - 1) * 16;
                                    break;
                                case 3: {
                                    this.state[47] = command & 0xFF;
                                    if (this.state[47] >= 3) {}
                                    if (this.state[47] == 1) {
                                        // Opcode 3 with value 1 rebases vertical scrolling to 0.
                                        // Every stored y, the 17 values at state[1517..], and each
                                        // in-use entity on the chain from state[64] are shifted by
                                        // -state[61]. The collision ring is cleared, and the old
                                        // offset is kept in scrollOffset for the point layer.
                                        this.state[1517] = (this.state[1517] - this.state[61] + this.state[43]) % this.state[43];
                                        for (int k = 1; k < 17; ++k) {
                                            this.state[1517 + k] = (this.state[1517 + k] - this.state[61] + this.state[43]) % this.state[43];
                                        }
                                        int next;
                                        for (int entity = this.state[64]; entity != -1; entity = next) {
                                            next = this.state[3844 + entity];
                                            this.state[6916 + entity] = this.state[6916 + entity] - this.state[61];
                                            // Field 11012 holds the same coordinate in 1/16 units,
                                            // which is why the shift is state[61] << 4.
                                            this.state[11012 + entity] = this.state[11012 + entity] - (this.state[61] << 4);
                                        }
                                        this.scrollOffset = this.state[61];
                                        this.state[50] = 0;
                                        this.state[61] = 0;
                                        this.state[42] = 240;
                                        for (int k = 0; k < 1152; ++k) {
                                            this.state[1639 + k] = 0;
                                        }
                                        break;
                                    }
                                    if (this.state[47] == 5 || this.state[47] < 3) {
                                        break;
                                    }
                                    this.state[60] = 0;
                                    this.state[62] = 0;
                                    this.state[61] = 0;
                                    break;
                                }
                                case 4:
                                    this.showBoss = true;
                                    break;
                                case 5:
                                    this.playBgm(command & 0xFF);
                                    this.lastCommand = command & 0xFF;
                                    break;
                                case 12:
                                case 13: {
                                    this.spawnShot(this.blockData[this.state[95] + 0 + (this.commands[3800 + (this.state[58] + 1)] >> 8 & 0xF)] << 8
                                            | this.blockData[this.state[95] + 1 + (this.commands[3800 + (this.state[58] + 1)] >> 8 & 0xF)]
                                            & 0xFF, (command & 0x1F) * 4 * 2,
                                            (command & 0xE0) << 11 | (this.commands[3800 + (this.state[58] + 1)] & 0xF000) >> 4 | opcode);
                                    // Opcodes that read state[58] + 1 are two-word commands. They
                                    // step state[58] once more themselves, so together with the
                                    // increment at 952 both words are consumed.
                                    this.state[57] += ((this.commands[3800 + (this.state[58] + 1)] & 0xFF) - 1) * 16;
                                    ++this.state[58];
                                    break;
                                }
                                case 17: {
                                    this.spawnShot(240 + ((this.commands[3800 + (this.state[58] + 1)] & 0xFF00) >> 8) * 2 + this.state[49],
                                            (this.commands[3800 + (this.state[58] + 1)] & 0xFF) * 2, (command & 0xFF) << 8 | opcode);
                                    ++this.state[58];
                                    break;
                                }
                                case 18: {
                                    this.spawnShot(240 + this.state[49], (command & 0xF) * 8 * 2,
                                            (command & 0x10) << 12 | ((command & 0xE0) >> 5) + 1 << 8 | opcode);
                                    break;
                                }
                                case 19:
                                case 20: {
                                    // The y operand is shifted by the current vertical scroll and
                                    // wrapped into [0, state[43]), the same way as the spawn
                                    // coordinates below.
                                    this.spawnShot(240, ((command & 0xFF) * 2 + this.state[61] + this.state[43]) % this.state[43],
                                            (this.commands[3800 + (this.state[58] + 1)] & 0xFF) << 16
                                            | this.commands[3800 + (this.state[58] + 1)] & 0xFF00 | opcode);
                                    ++this.state[58];
                                    break;
                                }
                                case 25:
                                    this.state[96] = 0;
                                    for (int k = 0; k < 35; ++k) {
                                        this.state[19225 + k] = 0;
                                    }
                                    break;
                                case 26: {
                                    this.state[51] = 0;
                                    this.state[49] = 0;
                                    break;
                                }
                                case 40:
                                case 41:
                                case 42:
                                case 43:
                                case 44:
                                case 45:
                                case 46:
                                case 47: {
                                    this.spawnShot(240 + this.state[49], (command & 0x1F) * 8 * 2,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | opcode);
                                    break;
                                }
                                case 48: {
                                    this.state[49] = 0;
                                    this.spawnShot(64, 240, 48);
                                    break;
                                }
                                case 54:
                                case 55:
                                case 102:
                                case 103:
                                case 104:
                                case 105:
                                case 106:
                                case 107:
                                case 108:
                                case 109: {
                                    this.spawnShot(240 + ((command & 0x80) >> 5) * 2 + this.state[49],
                                            ((command & 0x1F) * 8 + ((command & 0x60) >> 4)) * 2, opcode);
                                    break;
                                }
                                case 82:
                                case 83:
                                case 95: {
                                    this.spawnShot(240 + this.state[49], (command & 0x1F) * 8 * 2,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | opcode);
                                    break;
                                }
                                case 112:
                                case 113: {
                                    this.spawnShot(240 + this.state[49] + 4, (command & 0x1F) * 4 * 2,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 52 + (opcode - 112));
                                    break;
                                }
                                case 114:
                                case 115: {
                                    this.spawnShot(240 + this.state[49], (command & 0x1F) * 4 * 2 + 8,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 90 + opcode - 114);
                                    break;
                                }
                                case 116:
                                case 117: {
                                    this.spawnShot(240 + this.state[49], (command & 0x1F) * 4 * 2 + 8,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 80 + opcode - 116);
                                    break;
                                }
                                case 118:
                                case 119: {
                                    this.spawnShot(240 + this.state[49], (command & 0x1F) * 4 * 2 + 8,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 86 + opcode - 118);
                                    break;
                                }
                                case 126:
                                    // This cancels the increment at 952, so the pointer stays on
                                    // this command and it runs again on every tick.
                                    --this.state[58];
                                    break;
                                default: {
                                    this.spawnShot(240 + this.state[49], (command & 0x1F) * 4 * 2,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | opcode);
                                    break;
                                }
                            }
                            ++this.state[58];
                        } while ((command & 0x8000) != 0);
                    }
                    this.updateGame();
                    for (int slot = 0; slot < 20; ++slot) {
                        switch (this.state[1619 + slot]) {
                            case 0:
                            case 1: {
                                int frame = 98;
                                this.state[1559 + slot] += 32;
                                // (a | b | c) < 0 is true when any operand is negative, because OR
                                // keeps any sign bit. Here that means either terrain check
                                // returned negative, or x is past 240 (240 - 250 = -10).
                                if ((this.checkTerrain(this.state[1559 + slot], this.state[1579 + slot] - this.state[61])
                                        | this.checkTerrain(this.state[1559 + slot] - 8, this.state[1579 + slot] - this.state[61])
                                        | 240 - this.state[1559 + slot]) < 0) {
                                    this.state[1619 + slot] = -1;
                                }
                                // Adding state[43] before the % keeps the wrapped y non-negative
                                // as long as the difference is not below -state[43]. For example,
                                // with state[43] = 512, y = 10 and state[61] = 40, the result is
                                // (10 - 40 + 512) % 512 = 482.
                                if (this.state[1619 + slot] >= 0) {
                                    this.spawnParticle(1, this.state[1559 + slot],
                                            (this.state[1579 + slot] - this.state[61] + this.state[43]) % this.state[43], 15, frame,
                                            0);
                                }
                                break;
                            }
                            case 2:
                                this.state[1559 + slot] += 20;
                                this.state[1579 + slot] -= 20;
                                if ((this.checkTerrain(this.state[1559 + slot], this.state[1579 + slot] - this.state[61])
                                        | this.checkTerrain(this.state[1559 + slot] - 10, this.state[1579 + slot] + 10 - this.state[61])
                                        | 240 - this.state[1559 + slot] | 0 + this.state[1579 + slot] - this.state[61]) < 0) {
                                    this.state[1619 + slot] = -1;
                                }
                                if (this.state[1619 + slot] >= 0) {
                                    this.spawnParticle(1, this.state[1559 + slot],
                                            (this.state[1579 + slot] - this.state[61] + this.state[43]) % this.state[43], 15, 99,
                                            0);
                                }
                                break;
                            case 8: {
                                // Four slots share one origin, state[1534 + slot / 4] and
                                // state[1539 + slot / 4]. The front advances 48 per frame and
                                // stops at the first 16-px step that hits terrain. State 8 moves
                                // to 9 when it hits terrain or passes x = 240.
                                this.state[1579 + slot] = this.state[1534 + slot / 4] + 16;
                                this.state[1559 + slot] += 48;
                                for (int x = this.state[1579 + slot]; x < this.state[1559 + slot]; x += 16) {
                                    if (this.checkTerrain(x, this.state[1539 + slot / 4] - this.state[61]) < 0) {
                                        this.state[1559 + slot] = x;
                                        ++this.state[1619 + slot];
                                        break;
                                    }
                                }
                                if (this.state[1619 + slot] == 8 && 240 - this.state[1559 + slot] < 0) {
                                    this.state[1559 + slot] = 240;
                                    ++this.state[1619 + slot];
                                }
                                this.spawnParticle(0, slot, this.state[1539 + slot / 4], 1, 0, 0);
                                break;
                            }
                            case 9: {
                                // In state 9 the tail catches up at 48 per frame, and the slot is
                                // freed once the tail is more than 16 past the front.
                                this.state[1579 + slot] += 48;
                                if (this.state[1559 + slot] + 16 < this.state[1579 + slot]) {
                                    this.state[1619 + slot] = -1;
                                    break;
                                }
                                if (this.state[1559 + slot] + 16 <= this.state[1579 + slot]) {
                                    this.state[1579 + slot] = this.state[1559 + slot] + 16;
                                }
                                this.spawnParticle(0, slot, this.state[1539 + slot / 4], 1, 0, 0);
                                break;
                            }
                            case 20: {
                                this.state[1559 + slot] += 2;
                                this.state[1579 + slot] += 8;
                                int frame = 100;
                                // If blocked, the slot tries a step 8 right and 8 up with the
                                // other frame, and is freed only if that position is also blocked.
                                if (this.checkTerrain(this.state[1559 + slot], this.state[1579 + slot] - this.state[61]) < 0) {
                                    this.state[1559 + slot] += 8;
                                    this.state[1579 + slot] -= 8;
                                    frame = 101;
                                    if (this.checkTerrain(this.state[1559 + slot], this.state[1579 + slot] - this.state[61]) < 0) {
                                        this.state[1619 + slot] = -1;
                                    }
                                }
                                // When state[47] is 3, y is wrapped by the vertical scroll and
                                // bounded by 224; otherwise the raw y is bounded by 240.
                                if (this.state[47] == 3) {
                                    if ((240 - this.state[1559 + slot] | 224
                                            - (this.state[1579 + slot] - this.state[61] + this.state[43]) % this.state[43]) < 0) {
                                        this.state[1619 + slot] = -1;
                                    }
                                    if (this.state[1619 + slot] >= 0) {
                                        this.spawnParticle(1, this.state[1559 + slot],
                                                (this.state[1579 + slot] - this.state[61] + this.state[43]) % this.state[43],
                                                15, frame, 0);
                                    }
                                    break;
                                }
                                if ((240 - this.state[1559 + slot] | 240 - this.state[1579 + slot]) < 0) {
                                    this.state[1619 + slot] = -1;
                                }
                                if (this.state[1619 + slot] >= 0) {
                                    this.spawnParticle(1, this.state[1559 + slot], this.state[1579 + slot], 15, frame, 0);
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    switch (this.state[47]) {
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            for (int n94 = 0; n94 < 20; ++n94) {
                                // This computes (a - b) & 0xFF, since & binds looser than -, so x
                                // wraps within 0 to 255. Points in pairs share a speed from 1 to
                                // 10 px per frame; values from 241 to 255 are off screen.
                                final int n95 = (this.state[1429 + n94] - this.state[9] * (n94 / 2 + 1) & 0xFF);
                                final int n96 = (this.state[1429 + (20 + n94)] - this.state[61] - this.scrollOffset & 0xFF);
                                g.setColor(this.state[303 + n94]);
                                g.drawLine(n95, n96, n95, n96);
                            }
                            for (int n97 = 0; n97 < 20; ++n97) {
                                // The second layer is offset by (160, 80), and its horizontal
                                // motion is scaled by state[51], so it stops when state[51] is 0.
                                final int n98 = (this.state[1429 + n97] - this.state[9] * (n97 / 2 + 1) * this.state[51] + 160 & 0xFF);
                                final int n99 = (this.state[1429 + (20 + n97)] + 80 - this.state[61] - this.scrollOffset & 0xFF);
                                g.setColor(this.state[303 + n97]);
                                g.drawLine(n98, n99, n98, n99);
                            }
                            break;
                        }
                        case 5: {
                            for (int n100 = 0; n100 <= 2; ++n100) {
                                // The strip is 128 px wide and drawn three times, covering the
                                // 240-px field for any state[59] % 128.
                                this.drawClippedImage(g, this.images[3], 384, 160, 128, 224, -(this.state[59] % 128) + n100 * 128, 8, 20);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    this.updateEntities(g);
                    this.paintSprites(g);
                    this.drawStarfield(g);
                    // The horizontal scroll stops at a fixed state[60] for each stage by zeroing
                    // state[49] and state[51]. Stage 4 has no limit here.
                    if (this.state[49] != 0) {
                        if (this.state[35] == 0) {
                            if (this.state[60] >= 2240) {
                                this.state[51] = 0;
                                this.state[49] = 0;
                                this.state[60] = 2240;
                            }
                        }
                        else if (this.state[35] == 1) {
                            if (this.state[60] >= 1488) {
                                this.state[51] = 0;
                                this.state[49] = 0;
                                this.state[60] = 1488;
                            }
                        }
                        else if (this.state[35] == 2) {
                            if (this.state[60] >= 1760) {
                                this.state[51] = 0;
                                this.state[49] = 0;
                                this.state[60] = 1760;
                            }
                        }
                        else if (this.state[35] == 3) {
                            if (this.state[60] >= 2240) {
                                this.state[51] = 0;
                                this.state[49] = 0;
                                this.state[60] = 2240;
                            }
                        }
                        else if (this.state[35] == 5) {
                            if (this.state[60] >= 1536) {
                                this.state[51] = 0;
                                this.state[49] = 0;
                                this.state[60] = 1536;
                            }
                        }
                        else if (this.state[35] == 6) {
                            if (this.state[60] >= 2752) {
                                this.state[51] = 0;
                                this.state[49] = 0;
                                this.state[60] = 2752;
                            }
                            // Until bossDone is set, stage 6 jumps back 128 px (eight tiles) each
                            // time state[60] reaches 2432, so the stretch from 2304 to 2432
                            // repeats.
                            if (!this.bossDone && this.state[60] >= 2432) {
                                this.state[60] = 2304;
                            }
                        }
                    }
                    int n107 = 3;
                    if (this.showBoss) {
                        n107 = 4;
                    }
                    final int n108 = this.state[44] >> 4;
                    final int n109 = this.state[43] >> 4;
                    final int n110 = this.state[61] >> 4;
                    if (this.state[47] >= 3) {
                        for (int n111 = 0; n111 < 16; ++n111) {
                            final int n112 = n108 * ((n110 + n111) % n109);
                            for (int n113 = 0; n113 < 16; ++n113) {
                                final int n114 = this.state[60] - 240;
                                int n115 = n114 / 16 + n113;
                                // Java division truncates toward zero, so negative offsets need
                                // one column subtracted to get floor. For example, state[60] = 200
                                // gives n114 = -40; -40 / 16 = -2 and the remainder is -8, so n115
                                // starts at -3. Columns below zero are simply not drawn.
                                if (n114 < 0 && n114 % 16 != 0) {
                                    --n115;
                                }
                                if (n115 >= 0) {
                                    // Map entries are 2-byte big-endian tile ids, laid out row by
                                    // row with n108 = state[44] / 16 entries per row. Rows wrap
                                    // modulo n109 = state[43] / 16, starting at state[61] / 16.
                                    final int n116 = (this.data[this.state[54] + (n112 + n115) * 2] & 0xFF) << 8 | (this.data[this.state[54] + (n112 + n115) * 2 + 1] & 0xFF);
                                    if (n116 > 0) {
                                        // Id 0 is empty. The sheet holds 32 tiles of 16 px per
                                        // row, so id 70 is taken from (96, 32). When showBoss is
                                        // set, images[4] is used as the sheet instead of
                                        // images[3].
                                        this.drawClippedImage(g, this.images[n107], (n116 % 32 << 4) + 0, (n116 >> 5 << 4) + 0, 16, 16, (n113 << 4) - this.state[60] % 16, (n111 << 4) - this.state[61] % 16, 20);
                                    }
                                }
                            }
                        }
                        // When the column is 16-px aligned, the entering map column is copied into
                        // the ring at state[1639..2790]. Each tile writes a 2x2 block of bytes:
                        // two ring rows of 32 per tile row, at ring column ((state[59] / 16 - 1) *
                        // 2) % 32. The bytes come from the table at state[55], which has 128 bytes
                        // per row of 32 tile ids.
                        if (this.state[60] % 16 == 0) {
                            int n117 = this.state[54] + (this.state[60] / 16 * 2 + 0);
                            for (int n118 = 0; n118 < this.state[43] / 16; ++n118) {
                                this.state[1639 + (n118 * 32 * 2 + 0 + ((this.state[59] / 16 - 1) * 2 + 0) % 32)] = this.data[this.state[55] + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) / 32 * 128 + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) % 32 * 2 + 0];
                                this.state[1639 + (n118 * 32 * 2 + 0 + ((this.state[59] / 16 - 1) * 2 + 1) % 32)] = this.data[this.state[55] + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) / 32 * 128 + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) % 32 * 2 + 1];
                                this.state[1639 + (n118 * 32 * 2 + 32 + ((this.state[59] / 16 - 1) * 2 + 0) % 32)] = this.data[this.state[55] + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) / 32 * 128 + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) % 32 * 2 + 0 + 64];
                                this.state[1639 + (n118 * 32 * 2 + 32 + ((this.state[59] / 16 - 1) * 2 + 1) % 32)] = this.data[this.state[55] + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) / 32 * 128 + ((this.data[n117] & 0xFF) << 8 | (this.data[n117 + 1] & 0xFF)) % 32 * 2 + 1 + 64];
                                n117 += this.state[44] / 16 * 2;
                            }
                        }
                    }
                    this.drawSprites(g);
                    // Both horizontal positions advance by state[49] per frame. state[49] = 0
                    // freezes scrolling, as the limits above and opcode 26 do.
                    this.state[59] += this.state[49];
                    this.state[60] += this.state[49];
                    this.state[57] -= this.state[48];
                    // Vertical scroll applies only while state[42] > 224. The pending amount in
                    // state[50] is consumed, and state[61] is kept within [0, state[43]).
                    if (this.state[42] > 224) {
                        this.state[61] += this.state[50];
                        this.state[61] = (this.state[61] + this.state[43]) % this.state[43];
                        this.state[50] = 0;
                    }
                    // The score is capped at 100000000. Only one extra life is granted per frame;
                    // the threshold steps by 70000 (70000, then 140000) and lives are capped at
                    // 99.
                    if (this.state[16] >= 100000000) {
                        this.state[16] = 100000000;
                    }
                    if (this.state[16] >= this.state[20]) {
                        ++this.state[19];
                        if (this.state[19] > 99) {
                            this.state[19] = 99;
                        }
                        this.state[20] += 70000;
                        this.handleEvent(7);
                    }
                    // The stored best score follows the score only when state[25] >= 2.
                    if (2 <= this.state[25] && this.state[17] < this.state[16]) {
                        this.state[17] = this.state[16];
                    }
                    this.drawSpriteRow(g, 314, 2, 0, 2);
                    this.drawDigits(g, this.state[16], 7, 30, 2, 2);
                    this.drawSpriteRow(g, 316, 2, 126, 2);
                    this.drawDigits(g, this.state[17], 7, 156, 2, 2);
                    int n125 = this.state[19];
                    while (n125-- > 0) {
                        this.drawClippedImage(g, this.images[0], this.palette[42] >> 24 & 0xFF, this.palette[42] >> 16 & 0xFF, this.palette[42] >> 8 & 0xFF, this.palette[42] & 0xFF, 1 + n125 * 8, 16, 20);
                    }
                    // The six HUD cells sit at x = 24 to 184 in steps of 32, using frames
                    // palette[46..51]. A cell switches to frame 52 when its condition holds and
                    // adds 7 when state[87] selects it. For example, state[87] = 3 with state[68]
                    // = 0 gives frame 55.
                    int n126 = 46;
                    if (this.state[67] >= 13) {
                        n126 = 52;
                    }
                    if (this.state[87] == 1) {
                        n126 += 7;
                    }
                    this.drawClippedImage(g, this.images[0], this.palette[n126] >> 24 & 0xFF, this.palette[n126] >> 16 & 0xFF, this.palette[n126] >> 8 & 0xFF, this.palette[n126] & 0xFF, 24, 232, 20);
                    int n127 = 47;
                    if (this.state[69] >= 20) {
                        n127 = 52;
                    }
                    if (this.state[87] == 2) {
                        n127 += 7;
                    }
                    this.drawClippedImage(g, this.images[0], this.palette[n127] >> 24 & 0xFF, this.palette[n127] >> 16 & 0xFF, this.palette[n127] >> 8 & 0xFF, this.palette[n127] & 0xFF, 56, 232, 20);
                    int n128 = 48;
                    if (this.state[68] != 0 && this.state[68] < 8) {
                        n128 = 52;
                    }
                    if (this.state[87] == 3) {
                        n128 += 7;
                    }
                    this.drawClippedImage(g, this.images[0], this.palette[n128] >> 24 & 0xFF, this.palette[n128] >> 16 & 0xFF, this.palette[n128] >> 8 & 0xFF, this.palette[n128] & 0xFF, 88, 232, 20);
                    int n129 = 49;
                    if (8 <= this.state[68]) {
                        n129 = 52;
                    }
                    if (this.state[87] == 4) {
                        n129 += 7;
                    }
                    this.drawClippedImage(g, this.images[0], this.palette[n129] >> 24 & 0xFF, this.palette[n129] >> 16 & 0xFF, this.palette[n129] >> 8 & 0xFF, this.palette[n129] & 0xFF, 120, 232, 20);
                    int n130 = 50;
                    if (this.state[73] >= 4) {
                        n130 = 52;
                    }
                    if (this.state[87] == 5) {
                        n130 += 7;
                    }
                    this.drawClippedImage(g, this.images[0], this.palette[n130] >> 24 & 0xFF, this.palette[n130] >> 16 & 0xFF, this.palette[n130] >> 8 & 0xFF, this.palette[n130] & 0xFF, 152, 232, 20);
                    int n131 = 51;
                    if (this.state[70] >= 1) {
                        n131 = 52;
                    }
                    if (this.state[87] == 6) {
                        n131 += 7;
                    }
                    this.drawClippedImage(g, this.images[0], this.palette[n131] >> 24 & 0xFF, this.palette[n131] >> 16 & 0xFF, this.palette[n131] >> 8 & 0xFF, this.palette[n131] & 0xFF, 184, 232, 20);
                    // state[40] is a countdown that runs only while non-zero. Because of the
                    // post-increment, a value of 1 passes this test on its 21st frame (when 21 is
                    // read). Stage 6 goes to state 19 and its index stays at 6; earlier stages
                    // advance state[35] and reload through state 13.
                    if (this.state[40] != 0 && 20 < this.state[40]++) {
                        this.currentState = 13;
                        this.images[3] = null;
                        System.gc();
                        if (this.state[35] == 6) {
                            if (++this.state[36] > 9) {
                                this.state[36] = 9;
                            }
                            if (this.state[37] < this.state[36]) {
                                this.state[37] = this.state[36];
                            }
                            if (this.state[25] >= 2) {
                                this.state[29] = 0;
                            }
                            this.currentState = 19;
                        }
                        if (this.state[35] < 6) {
                            ++this.state[35];
                        }
                        if (this.state[41] < this.state[35]) {
                            this.state[41] = this.state[35];
                        }
                        this.saveData(0);
                    }
                    ++this.elapsedFrames;
                    break;
                }
                case 20: {
                    for (int n134 = 0; n134 < 20; ++n134) {
                        final int n135 = (this.state[1429 + n134] - this.state[9] * (n134 / 2 + 1) & 0xFF);
                        final int n136 = (this.state[1429 + (20 + n134)] & 0xFF);
                        g.setColor(this.state[303 + n134]);
                        g.drawLine(n135, n136, n135, n136);
                    }
                    for (int n137 = 0; n137 < 20; ++n137) {
                        final int n138 = (this.state[1429 + n137] - this.state[9] * (n137 / 2 + 1) + 160 & 0xFF);
                        final int n139 = (this.state[1429 + (20 + n137)] + 80 & 0xFF);
                        g.setColor(this.state[303 + n137]);
                        g.drawLine(n138, n139, n138, n139);
                    }
                    final int n140 = this.data[0] << 8 | (this.data[1] & 0xFF);
                    if (this.state[9] < 50) {
                        // draw the ending picture as a growing mosaic of RGB565 blocks
                        int n141 = 80 - this.state[3];
                        if (n141 <= 24) {
                            n141 = 24;
                        }
                        int n142 = 0;
                        int rowStep = 0;
                        this.state[1] = 0;
                        for (int row = 0; row < n141; ++row) {
                            rowStep += 24;
                            if (rowStep >= n141) {
                                int n143 = n142 * 24;
                                int colStep = 0;
                                // state[0] and state[1] are borrowed here as the previous block
                                // edge, so every block starts where the last one ended.
                                this.state[0] = 0;
                                for (int col = 0; col < n141; ++col) {
                                    colStep += 24;
                                    if (colStep >= n141) {
                                        final int n145 = (this.data[n140 + n143 * 2] & 0xFF) << 8 | (this.data[n140 + n143 * 2 + 1] & 0xFF);
                                        // This expands RGB565 to 24-bit by shifting each field to
                                        // the top of its byte. For example, 0xF800 becomes
                                        // 0xF80000 and 0x07E0 becomes 0x00FC00.
                                        g.setColor((n145 & 0xF800) << 8 | (n145 & 0x7E0) << 5 | (n145 & 0x1F) << 3);
                                        g.fillRect((-40 + this.state[2] * 2 + this.state[0]) * 2, (20 + this.state[2] / 2 + this.state[1]) * 2, (col - this.state[0]) * 2, (row - this.state[1]) * 2);
                                        this.state[0] = col;
                                        ++n143;
                                        colStep -= n141;
                                    }
                                }
                                this.state[1] = row;
                                ++n142;
                                rowStep -= n141;
                            }
                        }
                        ++this.state[3];
                        ++this.state[2];
                    }
                    else if (this.state[9] == 50) {
                        --this.state[2];
                        this.state[0] = (-40 + this.state[2] * 2) * 2 + 8;
                        this.state[1] = (20 + this.state[2] / 2) * 2 + 8;
                        this.state[2] = 0;
                        this.handleEvent(8);
                    }
                    else if (this.state[9] < 56) {
                        // state[2] was rewound by one at frame 50 and then zeroed, so frames 51 to
                        // 55 step through palette[116..118] at state[2] / 2.
                        this.drawClippedImage(g, this.images[0], this.palette[116 + this.state[2] / 2] >> 24 & 0xFF, this.palette[116 + this.state[2] / 2] >> 16 & 0xFF, this.palette[116 + this.state[2] / 2] >> 8 & 0xFF, this.palette[116 + this.state[2] / 2] & 0xFF, this.state[0], this.state[1], 20);
                        ++this.state[2];
                    }
                    else if (100 <= this.state[9]) {
                        this.state[1] = (this.state[0] = (this.state[9] = 0));
                        // Once state[25] >= 1, the ending loops back to stage 0; otherwise it goes
                        // to the final screen with bgm 5.
                        if (this.state[25] >= 1) {
                            this.currentState = 13;
                            this.state[35] = 0;
                            break;
                        }
                        this.currentState = 18;
                        this.playBgm(5);
                        break;
                    }
                    if ((this.state[12] & 0x10020) != 0x0) {
                        if (this.state[25] >= 1) {
                            this.currentState = 13;
                            this.state[35] = 0;
                            break;
                        }
                        this.currentState = 18;
                        this.playBgm(5);
                        break;
                    }
                    break;
                }
                case 21: {
                    for (int n150 = 0; n150 < 20; ++n150) {
                        final int n151 = (this.state[1429 + n150] - this.state[9] * (n150 / 2 + 1) & 0xFF);
                        final int n152 = (this.state[1429 + (20 + n150)] & 0xFF);
                        g.setColor(this.state[303 + n150]);
                        g.drawLine(n151, n152, n151, n152);
                    }
                    for (int n153 = 0; n153 < 20; ++n153) {
                        final int n154 = (this.state[1429 + n153] - this.state[9] * (n153 / 2 + 1) + 160 & 0xFF);
                        final int n155 = (this.state[1429 + (20 + n153)] + 80 & 0xFF);
                        g.setColor(this.state[303 + n153]);
                        g.drawLine(n154, n155, n154, n155);
                    }
                    int topX = 0;
                    int bottomX = 0;
                    int topFrame = 0;
                    int bottomFrame = 0;
                    if (this.state[1] == 0) {
                        bottomFrame = 1;
                        // Both rows slide 3 px per frame and meet at 3 after 46 frames: 141 - 46 *
                        // 3 = 3 and -135 + 46 * 3 = 3. Phase 1 holds for 10 frames, phase 2 slides
                        // back out, then the next page starts.
                        topX = 141 - this.state[9] * 3;
                        bottomX = -135 + this.state[9] * 3;
                        if (topX <= 3) {
                            topX = 3;
                        }
                        if (bottomX >= 3) {
                            bottomX = 3;
                        }
                        if (this.state[9] > 46) {
                            ++this.state[1];
                            this.state[9] = 0;
                        }
                    }
                    else if (this.state[1] == 1) {
                        topX = 3;
                        bottomX = 3;
                        // Page 5 shows only the logo and leaves after 50 frames.
                        if (this.state[0] == 5) {
                            if (this.state[9] > 50) {
                                if (this.state[25] >= 2) {
                                    this.stopMusicIfActive();
                                    this.currentState = 13;
                                    break;
                                }
                                this.currentState = 18;
                                this.playBgm(5);
                                break;
                            }
                            int slideOffset = this.state[9] * 2;
                        }
                        else if (this.state[9] > 10) {
                            ++this.state[1];
                            this.state[9] = 0;
                        }
                    }
                    else if (this.state[1] == 2) {
                        topFrame = 1;
                        topX = 141 - (45 - this.state[9]) * 3;
                        bottomX = -135 + (45 - this.state[9]) * 3;
                        if (this.state[9] > 46) {
                            ++this.state[0];
                            this.state[1] = 0;
                            this.state[9] = 0;
                        }
                    }
                    this.drawClippedImage(g, this.images[2], this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] >> 24 & 0xFF, this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] >> 16 & 0xFF, this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] >> 8 & 0xFF, this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] & 0xFF, (topX - 2 - 0) * 2 - 32, 102, 20);
                    if (this.state[0] < 5) {
                        this.drawClippedImage(g, this.images[2], this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 24 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 16 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 8 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] & 0xFF, (bottomX + 114 + 2 + 0) * 2 - 0, 126, 20);
                        // Each page has two rows of 19 glyphs starting at 625 + 38 * page and 644
                        // + 38 * page. Page 2 adds a third row at 815.
                        this.drawSpriteRow(g, 625 + this.state[0] * 19 * 2, 19, topX * 2, 102);
                        this.drawSpriteRow(g, 644 + this.state[0] * 19 * 2, 19, bottomX * 2, 126);
                    }
                    if (this.state[0] == 2) {
                        this.drawClippedImage(g, this.images[2], this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 24 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 16 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 8 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] & 0xFF, (bottomX + 114 + 2 + 0) * 2 + 0, 150, 20);
                        this.drawSpriteRow(g, 815, 19, bottomX * 2, 150);
                    }
                    else if (this.state[0] == 5) {
                        if ((topX - 2 - 0) * 2 + 8 <= 19) {
                            int textWidth = 19;
                        }
                        g.drawImage(this.logoImage, (this.screenWidth - this.logoImage.getWidth()) / 2, 102, 20);
                    }
                    if ((this.state[12] & 0x10020) != 0x0) {
                        if (this.state[25] >= 2) {
                            this.stopMusicIfActive();
                            this.currentState = 13;
                            break;
                        }
                        this.currentState = 18;
                        this.playBgm(5);
                    }
                    break;
                }
                case 22: {
                    if (this.state[0] == 0) {
                        this.drawClippedImage(g, this.images[2], this.palette[254] >> 24 & 0xFF, this.palette[254] >> 16 & 0xFF, this.palette[254] >> 8 & 0xFF, this.palette[254] & 0xFF, 64, 16, 20);
                        this.drawClippedImage(g, this.images[2], this.palette[255] >> 24 & 0xFF, this.palette[255] >> 16 & 0xFF, this.palette[255] >> 8 & 0xFF, this.palette[255] & 0xFF, 44, 216, 20);
                        if (this.state[9] >= 4) {
                            this.drawClippedImage(g, this.images[2], this.palette[244] >> 24 & 0xFF, this.palette[244] >> 16 & 0xFF, this.palette[244] >> 8 & 0xFF, this.palette[244] & 0xFF, 75, 98, 20);
                            this.drawClippedImage(g, this.images[2], this.palette[244] >> 24 & 0xFF, this.palette[244] >> 16 & 0xFF, this.palette[244] >> 8 & 0xFF, this.palette[244] & 0xFF, 123, 98, 20);
                        }
                        if (this.state[9] >= 8) {
                            this.state[9] = 0;
                            ++this.state[0];
                        }
                    }
                    else if (this.state[0] == 1) {
                        this.drawClippedImage(g, this.images[2], this.palette[254] >> 24 & 0xFF, this.palette[254] >> 16 & 0xFF, this.palette[254] >> 8 & 0xFF, this.palette[254] & 0xFF, 64, 16, 20);
                        this.drawClippedImage(g, this.images[2], this.palette[255] >> 24 & 0xFF, this.palette[255] >> 16 & 0xFF, this.palette[255] >> 8 & 0xFF, this.palette[255] & 0xFF, 44, 216, 20);
                        // This shows a countdown of 100 - state[9] as two digits. For example,
                        // state[9] = 37 shows frames 244 + 6 and 244 + 3.
                        this.drawClippedImage(g, this.images[2], this.palette[244 + (100 - this.state[9]) / 10] >> 24 & 0xFF, this.palette[244 + (100 - this.state[9]) / 10] >> 16 & 0xFF, this.palette[244 + (100 - this.state[9]) / 10] >> 8 & 0xFF, this.palette[244 + (100 - this.state[9]) / 10] & 0xFF, 75, 98, 20);
                        this.drawClippedImage(g, this.images[2], this.palette[244 + (100 - this.state[9]) % 10] >> 24 & 0xFF, this.palette[244 + (100 - this.state[9]) % 10] >> 16 & 0xFF, this.palette[244 + (100 - this.state[9]) % 10] >> 8 & 0xFF, this.palette[244 + (100 - this.state[9]) % 10] & 0xFF, 123, 98, 20);
                        if (this.state[9] >= 100) {
                            this.state[9] = 0;
                            ++this.state[0];
                        }
                    }
                    else if (this.state[0] == 2) {
                        this.drawClippedImage(g, this.images[2], this.palette[256] >> 24 & 0xFF, this.palette[256] >> 16 & 0xFF, this.palette[256] >> 8 & 0xFF, this.palette[256] & 0xFF, 48, 48, 20);
                        if (this.state[9] >= 6) {
                            this.state[9] = 0;
                            ++this.state[0];
                        }
                    }
                    else if (this.state[0] == 3) {
                        this.drawClippedImage(g, this.images[2], this.palette[257] >> 24 & 0xFF, this.palette[257] >> 16 & 0xFF, this.palette[257] >> 8 & 0xFF, this.palette[257] & 0xFF, 48, 48, 20);
                        if (this.state[9] >= 18) {
                            this.state[9] = 0;
                            ++this.state[0];
                        }
                    }
                    else {
                        g.setColor(16777215);
                        for (int n177 = 0; n177 <= 28; ++n177) {
                            g.fillRect(-1 + 12 * n177, 0, 2, 240);
                            g.fillRect(0, -1 + 12 * n177, 240, 2);
                        }
                        if (this.state[9] >= 10) {
                            this.currentState = 4;
                        }
                    }
                    if ((this.state[12] & 0x10020) != 0x0) {
                        this.currentState = 4;
                    }
                    break;
                }
                case 18: {
                    this.drawClippedImage(g, this.gaugeImage, 52, 0, 52, 13, (this.screenWidth - 52) / 2, 113);
                    if ((this.state[12] & 0x10020) != 0x0) {
                        this.saveData(0);
                        this.state[18233] = 0;
                        // This counts how many of the ten entries at state[18239..18248] exceed
                        // the score. A count below 10 means the score places in the table.
                        while (this.state[18233] < 10 && this.state[16] < this.state[18239 + this.state[18233]]) {
                            ++this.state[18233];
                        }
                        if (this.state[18233] < 10 && 2 <= this.state[25]) {
                            this.state[18234] = (this.state[18235] = 0);
                            this.state[18236] = 12;
                            this.state[18237] = (this.state[18238] = 0);
                            this.currentState = 4;
                        }
                        else {
                            this.currentState = 4;
                        }
                        // Both branches return to the menu, so the stage and menu images are
                        // released here. State 4 loads them again.
                        this.images[2] = (this.images[6] = (this.images[8] = (this.images[3] = null)));
                        this.stopMusicIfActive();
                        System.gc();
                        break;
                    }
                    break;
                }
                case 19: {
                    this.stopMusicIfActive();
                    this.state[9] = 0;
                    this.state[3] = 0;
                    this.state[2] = (this.state[1] = (this.state[0] = 0));
                    this.currentState = 20;
                    this.loadResource("e");
                    // "e" replaces the loaded data with the data used by the picture at state 20.
                    // state[9] was zeroed just above so that its frame timing starts fresh.
                    break;
                }
            }
            if (this.isWarping) {
                g.translate(-this.state[7], -this.state[8]);
                g.setColor(0);
                // The clip is reset to the full screen so the bars can reach outside the 240x240
                // field.
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                if (0 < this.state[7]) {
                    g.fillRect(0, 0, this.state[7], this.screenHeight);
                    g.fillRect(240 + this.state[7], 0, this.state[7] + 1, this.screenHeight);
                }
                if (0 < this.state[8]) {
                    g.fillRect(0, 0, this.screenWidth, this.state[8]);
                    g.fillRect(0, 240 + this.state[8], this.screenWidth, this.state[8] + 1);
                }
            }
            // hold each frame for at least 80 ms
            do {
                // This busy-waits on the paint thread rather than sleeping. timers[1] was copied
                // from timers[0] at the top of paint, so the loop spins until 80 ms have passed
                // since the previous frame's stamp. Because the stamp is taken here at the end,
                // drawing time counts toward the 80 ms.
                this.timers[0] = System.currentTimeMillis();
            } while (80L > this.timers[0] - this.timers[1]);
            // frameCount goes up once per completed frame, and state 2 uses it as its step clock.
            // A frame that returns early (the return at 249) does not advance it.
            ++this.frameCount;
            System.gc();
            if (this.currentState != 5 && this.currentState != 6 && this.currentState != 11) {
                if (this.currentState == 7) {
                    if (this.images[7] != null && this.backgroundImage != null) {
                        this.drawSoftKeys(g, "", "返回");
                    }
                }
                else if (this.currentState == 17) {
                    // introDone2 leaves the soft-key labels off the first play frame after state
                    // 16.
                    if (!this.introDone2) {
                        this.introDone2 = true;
                    }
                    else if (this.state[84] == 0) {
                        if (this.flags[4]) {
                            this.drawClippedImage(g, this.images[8], 0, 0, 36, 18, 0, this.screenHeight - 18, 17);
                            this.drawClippedImage(g, this.images[8], 0, 18, 36, 18, this.screenWidth - 36, this.screenHeight - 18, 17);
                        }
                        else {
                            this.drawClippedImage(g, this.images[8], 54, 18, 36, 18, 0, this.screenHeight - 18, 17);
                        }
                    }
                }
            }
            else {
                if (this.currentState == 5) {
                    // The image is loaded on the first menu frame and drawn from the next. The
                    // anchor 40 is BOTTOM|RIGHT at (clipWidth, clipHeight - 2).
                    if (this.moreGameImage != null) {
                        g.setClip(0, 0, this.clipWidth, this.clipHeight);
                        g.drawImage(this.moreGameImage, this.clipWidth, this.clipHeight - 2, 40);
                    }
                    else {
                        try {
                            this.moreGameImage = Image.createImage("/more_game.png");
                        }
                        catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
                this.drawClippedImage(g, this.images[8], 0, 0, 36, 18, 0, this.screenHeight - 18, 17);
            }
            this.setColorRed(g);
            // Once started, exitTimer reaches 10 after nine more frames, then resets and plays bgm
            // 4.
            if (this.exitTimer >= 1) {
                ++this.exitTimer;
                if (this.exitTimer >= 10) {
                    this.exitTimer = 0;
                    this.playBgm(4);
                }
            }
            // The first frame with pendingTrack >= 0 only sets bgmPlaying. Each later frame stops
            // and restarts playback, then blocks the paint thread for 500 ms.
            if (this.pendingTrack >= 0) {
                if (!this.bgmPlaying) {
                    this.bgmPlaying = true;
                }
                else {
                    this.stopMusicIfActive();
                    try {
                        this.playMusic(this.pendingTrack);
                        Thread.sleep(500L);
                    }
                    catch (Exception ex3) {}
                }
            }
        }
		private int bgmTrack;

		void setColorRed(Graphics graphics)
		{
			graphics.setColor(0xFF0000);
		}

		private void drawClippedImage(Graphics graphics, Image image, int x, int y, int w, int h, int clipX, int clipY)
		{
			graphics.setClip(clipX, clipY, w, h);
			// The source (x, y) of the sheet is shifted so it lands on the clip origin (clipX,
			// clipY). Only a w by h cell shows. The full-screen clip is restored afterwards.
			graphics.drawImage(image, clipX - x, clipY - y, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}

		/**
		 * `extra` is ignored. This overload draws exactly like the one above.
		 */
		private void drawClippedImage(Graphics graphics, Image image, int x, int y, int w, int h, int clipX, int clipY, int extra)
		{
			graphics.setClip(clipX, clipY, w, h);
			graphics.drawImage(image, clipX - x, clipY - y, Graphics.LEFT | Graphics.TOP);
			graphics.setClip(0, 0, screenWidth, screenHeight);
		}

		// 座標から (state[1500], state[1517]) への方向 (64 分割) を表 state[323..] で求める
		private int lookupDirection(int x, int y)
		{
			int dx = state[1500] - x;
			int dy;
			// While dy lies outside -8..8, both deltas are halved so the direction keeps the same
			// ratio. The dx loops below do the same, leaving indices small enough for the 8-wide
			// table state[323..]. The target's y is first put into the wrapped screen space:
			// scroll state[61] is subtracted and height state[43] is added before %, so the result
			// stays non-negative.
			for (dy = (state[1517] - state[61] + state[43]) % state[43] - y; (dy + 8 | 8 - dy) < 0; dy /= 2)
			{
				dx /= 2;
			}
			// The table covers only dx >= 0, dy >= 0. The other three quadrants are mirrored as 32
			// - t, 64 - t and 32 + t, giving a direction in 0..63.
			if (0 <= dx)
			{
				while (8 <= dx)
				{
					dx /= 2;
					dy /= 2;
				}
				if (0 <= dy)
				{
					return state[323 + dx + dy * 8];
				}
				return 32 - state[323 + dx - dy * 8];
			}
			while (-8 >= dx)
			{
				dx /= 2;
				dy /= 2;
			}
			if (0 <= dy)
			{
				return 64 - state[323 - dx + dy * 8];
			}
			return 32 + state[323 - dx - dy * 8];
		}

		private int turnTowards(int x, int y, int current)
		{
			// Positions are in 1/16 pixel, so >> 4 turns them into the pixels lookupDirection
			// expects.
			int diff = lookupDirection(x >> 4, y >> 4) - current;
			// The difference is folded into -32..32 so the turn goes the short way round. For
			// example, current 62 and target 2 give -60, then +4, so the result is 63 and the next
			// call gives 0.
			if (diff > 32)
			{
				diff -= 64;
			}
			if (diff < -32)
			{
				diff += 64;
			}
			// This turns at most one unit per call, so a homing object curves instead of snapping.
			if (diff == 0)
			{
				return current;
			}
			if (diff > 0)
			{
				current++;
				return current % 64;
			}
			return (current + 64 - 1) % 64;
		}

		private int turnTowardsScaled(int x, int y, int current, int scale)
		{
			// This is the same turn with `current` counted in 64*scale steps. The table result is
			// multiplied up, and each call still moves one fine step.
			int diff = lookupDirection(x >> 4, y >> 4) * scale - current;
			if (diff > 32 * scale)
			{
				diff -= 64 * scale;
			}
			if (diff < -32 * scale)
			{
				diff += 64 * scale;
			}
			if (diff == 0)
			{
				return current;
			}
			if (diff > 0)
			{
				current++;
				return current % (64 * scale);
			}
			return (current + 64 * scale - 1) % (64 * scale);
		}

		private int advanceX(int index, int speed)
		{
			// The fixed-point x in state[9988+i] grows by table[direction] * speed. The pixel
			// value (>> 4) is returned.
			return (state[9988 + index] += state[451 + state[13060 + index]] * speed) >> 4;
		}

		private int advanceY(int index, int speed)
		{
			// This reads the same table 16 entries later, a quarter of the 64 directions, so x and
			// y stay a quarter turn apart.
			return (state[11012 + index] += state[467 + state[13060 + index]] * speed) >> 4;
		}

		private void computeRate()
		{
			// The result starts from state[26]. Bonuses apply only when state[25] >= 2, and the
			// total is capped at 15.
			state[27] = state[26];
			if (2 <= state[25])
			{
				if (state[69] != 0)
				{
					state[27]++;
				}
				if (state[68] >= 8)
				{
					state[27]++;
				}
				state[27] += state[73];
			}
			if (15 < state[27])
			{
				state[27] = 15;
			}
		}

		private void drawSpriteRow(Graphics graphics, int index, int count, int x, int y)
		{
			int n = 0;
			while (n < count)
			{
				// Negative entries are blank cells. They are skipped, but x still advances 12
				// pixels.
				if (state[595 + (index + n)] >= 0)
				{
					// Each palette entry packs the sheet x, y, width and height, one byte each,
					// highest byte first.
					drawClippedImage(graphics, images[0],
						palette[state[595 + (index + n)]] >> 24 & 0xff,
						palette[state[595 + (index + n)]] >> 16 & 0xff,
						palette[state[595 + (index + n)]] >> 8 & 0xff,
						palette[state[595 + (index + n)]] & 0xff, 
						x, y, Graphics.LEFT | Graphics.TOP);
				}
				n++;
				x += 12;
			}
		}

		private void drawDigits(Graphics graphics, int value, int digits, int x, int y, int paletteOffset)
		{
			// Digits are drawn right-aligned, lowest first, moving left 12 pixels each. The loop
			// ends when the value runs out or after `digits` cells. Zero draws a single 0. Value
			// 1234 with 3 digits draws "234".
			int cx = x + (digits - 1) * 12;
			do
			{
				drawClippedImage(graphics, images[0],
					palette[value % 10 + paletteOffset] >> 24 & 0xff,
					palette[value % 10 + paletteOffset] >> 16 & 0xff,
					palette[value % 10 + paletteOffset] >> 8 & 0xff,
					palette[value % 10 + paletteOffset] & 0xff, 
					cx, y, Graphics.LEFT | Graphics.TOP);
				value /= 10;
				cx -= 12;
			}
			while ((-value & x - cx - 12) < 0);
		}

		private void resetPositions()
		{
			state[84] = 0;
			state[1500] = 32;
			state[1517] = 104;
			state[71] = 0;
			state[67] = 5;
			state[68] = 0;
			state[69] = 0;
			state[73] = 0;
			// All 17 history entries start at the player position.
			for (int index = 1; index < 17; index++)
			{
				state[1500 + index] = state[1500];
				state[1517 + index] = state[1517];
			}
			// Entries 1..4 copy history entries 4, 8, 12 and 16.
			for (int index = 1; index < 5; index++)
			{
				state[1534 + index] = state[1500 + index * 4];
				state[1539 + index] = state[1517 + index * 4];
			}
		}

		private void resetPlayer()
		{
			state[36] = 0;
			state[26] = 0;
			state[27] = 0;
			state[16] = 0;
			state[20] = 20000;
			state[19] = 2;
			state[21] = 3;
			// state[21] becomes 9 instead of 3 when state[25] is 1 or less.
			if (state[25] <= 1)
			{
				state[21] = 9;
			}
			state[87] = 0;
			state[29] = 0;
			fadeIn2 = false;
		}

		private void handleEvent(int event)
		{
		}

		private void playBgm(int track)
		{
			setHint(new StringBuffer().append("sdPlayBGM() sd:").append(track).toString());
			// Tracks above 6 are clamped to 6. Negative tracks pass through unchanged.
			if (track >= 6)
			{
				track = 6;
			}
			this.pendingTrack = track;
			bgmPlaying = false;
			bgmTrack = this.pendingTrack;
		}

		private void loadResource(String name)
		{
			try
			{
				resourceStream = this.getClass().getResourceAsStream(name);
				// read() is repeated until `data` is full or the stream ends. Any exception,
				// including a missing resource, is printed and swallowed, so the caller cannot tell
				// that loading failed.
				int count = 0;
				int read;
				while (count < data.length && (read = resourceStream.read(data, count, data.length - count)) > 0)
				{
					count += read;
				}
				resourceStream.close();
			}
			catch (Throwable ex)
			{
				System.out.println(ex.toString());
			}
			System.gc();
		}

		// attributes: 下位バイトから種類, 方向, 以降の値を詰めたもの
		private int spawnShot(int x, int y, int attributes)
		{
			// The free-list head is state[63], with next links in state[3844+] and previous links
			// in state[2820+]. When the pool is empty, -1 is returned and nothing is spawned.
			int index = state[63];
			if (index < 0)
			{
				return -1;
			}
			state[63] = state[3844 + index];
			// The new entry goes to the front of the shot list state[64], so it has no
			// predecessor.
			state[2820 + index] = -1;
			state[3844 + index] = state[64];
			if (state[64] != -1)
			{
				state[2820 + state[64]] = index;
			}
			state[64] = index;
			state[5892 + index] = x;
			state[6916 + index] = y;
			state[9988 + index] = x << 4;
			state[11012 + index] = y << 4;
			state[4868 + index] = attributes & 0xFF;
			state[13060 + index] = attributes >> 8 & 0xFF;
			state[14084 + index] = attributes >> 16 & 0xFF;
			// The arithmetic shift keeps the sign, so a top byte of 0x80 or more is stored
			// negative.
			state[15108 + index] = attributes >> 24;
			state[12036 + index] = 0;
			// This counter is reduced by applyHit, so 1 means the first hit releases the entry.
			state[17156 + index] = 1;
			return index;
		}

		/**
		 * Enemies take entries from the same pool as shots but are chained on state[65].
		 */
		private int spawnEnemy(int x, int y, int attributes)
		{
			int index = state[63];
			if (index < 0)
			{
				return -1;
			}
			state[63] = state[3844 + index];
			state[2820 + index] = -1;
			state[3844 + index] = state[65];
			if (state[65] != -1)
			{
				state[2820 + state[65]] = index;
			}
			state[65] = index;
			state[5892 + index] = x;
			state[6916 + index] = y;
			state[9988 + index] = x << 4;
			state[11012 + index] = y << 4;
			state[4868 + index] = attributes & 0xFF;
			state[13060 + index] = attributes >> 8 & 0xFF;
			state[14084 + index] = attributes >> 16 & 0xFF;
			state[15108 + index] = attributes >> 24;
			state[12036 + index] = 0;
			state[17156 + index] = 1;
			return index;
		}

		// リストから外して空きリスト (state[63]) に戻す
		private void releaseShot(int index)
		{
			int prev = state[2820 + index];
			int next = state[3844 + index];
			if (prev != -1)
			{
				state[3844 + prev] = next;
			}
			else
			{
				state[64] = next;
			}
			if (next != -1)
			{
				state[2820 + next] = prev;
			}
			state[3844 + index] = state[63];
			state[63] = index;
			drawSkip++;
		}

		private void releaseEnemy(int index)
		{
			int prev = state[2820 + index];
			int next = state[3844 + index];
			if (prev != -1)
			{
				state[3844 + prev] = next;
			}
			else
			{
				state[65] = next;
			}
			if (next != -1)
			{
				state[2820 + next] = prev;
			}
			state[3844 + index] = state[63];
			state[63] = index;
			drawSkip++;
		}

		private int spawnParticle(int type, int x, int y, int listIndex, int extra, int color)
		{
			int index = state[63];
			if (index < 0)
			{
				return -1;
			}
			state[63] = state[3844 + index];
			// Only the next link is set, into list state[2802+listIndex]. The previous link is
			// stale, so these entries must not go through releaseShot or releaseEnemy.
			state[3844 + index] = state[2802 + listIndex];
			state[2802 + listIndex] = index;
			state[4868 + index] = type;
			state[5892 + index] = x;
			state[6916 + index] = y;
			state[13060 + index] = extra;
			if (type == 0)
			{
				state[14084 + index] = (color & 0xff0000) >> 16;
				state[15108 + index] = (color & 0xff00) >> 8;
				state[16132 + index] = color & 0xFF;
			}
			return index;
		}

		private int checkTerrain(int x, int y)
		{
			// The test point is 8 pixels into the object on both axes. Outside the play area it
			// reports no terrain. When state[42] != 240, only x is bounded.
			x += 8;
			y += 8;
			if (state[42] != 240)
			{
				if ((240 - x | x) < 0)
				{
					return 0;
				}
			}
			else if ((240 - x | 240 - y | x | y) < 0)
			{
				return 0;
			}
			// The map is 32 columns of 8-pixel tiles, scrolled by state[59] in x and wrapping in
			// y. For example, x = y = 0 with state[59] = 20 and state[61] = 0 reads row 1, column
			// 3, which is state[1674]. A nonzero tile returns -1.
			if (state[1639 + (((y + state[61] + state[43]) % state[43] / 8) * 32 + (x + state[59]) / 8 % 32)] != 0)
			{
				return -1;
			}
			return 0;
		}

		private boolean applyHit(int index, int x, int y, int w, int h, int kind)
		{
			// The hit total is kept in state[66] as well as used here.
			state[66] = checkCollisions(index, x, y, w, h);
			if (state[66] <= 0)
			{
				return false;
			}
			if (kind == 10 && state[4868 + index] != 65)
			{
				handleEvent(1);
			}
			// True is returned only when the hits drive the counter to 0 or below and the entry is
			// released.
			if ((state[17156 + index] -= state[66]) <= 0)
			{
				if (kind == 8 || kind == 9)
				{
					// This extra spawn happens only for types 93..101. It needs state[36] >= 2, or
					// state[36] == 1 on frames where state[9] is odd.
					if ((state[36] >= 2 || (state[36] == 1 && (state[9] & 1) != 0)) && 93 <= state[4868 + index] && state[4868 + index] <= 101)
					{
						spawnEnemy(x + (w - 16) / 2 + 5 + state[49], (y + (h - 16) / 2 + 5 + state[61] + state[43]) % state[43], 30);
					}
					// The object is centred on the hit box (16 pixels wide, 48 for kind 10).
					// Adding state[61] turns the screen y back into wrapped world y.
					spawnShot(x + (w - 16) / 2, (y + (h - 16) / 2 + state[61] + state[43]) % state[43], kind);
				}
				else if (kind == 10)
				{
					spawnShot(x + (w - 48) / 2, (y + (h - 48) / 2 + state[61] + state[43]) % state[43], kind);
				}
				releaseShot(index);
				return true;
			}
			return false;
		}

		private int checkCollisions(int index, int x, int y, int w, int h)
		{
			int hits = 0;
			int spareHits = 0;
			// While state[70] > 0, its zone absorbs the hit first. The zone grows 4 pixels per 6
			// units, and the method returns 1 without checking anything else.
			if (state[70] > 0 && state[1500] + 32 < x + w && x < state[1500] + 48 && (state[1517] - 0 - 4 * (state[70] / 6) - state[61] + state[43]) % state[43] < y + h && y < (state[1517] + 16 + 4 *
					 (state[70] / 6) - state[61] + state[43]) % state[43])
			{
				state[70]--;
				return 1;
			}
			// This runs before the type filter below. A type under 37 can still set state[84] to
			// -14 even though 0 is returned.
			if (state[84] >= 0 && state[1500] + 12 < x + w && x < state[1500] + 12 + 16 && (state[1517] + 6 - state[61] + state[43]) % state[43] < y + h && y < (state[1517] + 8 - state[61] + state[43]) % state[43])
			{
				state[84] = -14;
				hits++;
			}
			if (state[4868 + index] < 37)
			{
				return 0;
			}
			// There are 20 slots, and a negative value means inactive. Slots share position
			// entries in groups of four through slot / 4.
			for (int slot = 0; slot < 20; slot++)
			{
				if (state[1619 + slot] >= 0)
				{
					if (state[1619 + slot] == 8 || state[1619 + slot] == 9)
					{
						if (39 < state[4868 + index])
						{
							if (state[1579 + slot] < x + w && x < state[1559 + slot] + 1 && (state[1539 + slot / 4] - 8 - state[61] + state[43]) % state[43] < y + h && y < (state[1539 + slot / 4] + 16 + 8 - state[61] + state[43]) % state[43])
							{
								// Only types 40..47 shorten the span to where they were hit and
								// advance the slot's state. Past 9 the slot goes inactive. Types
								// 48 and up are hit without cutting it.
								if (state[4868 + index] < 48)
								{
									if (x < state[1579 + slot])
									{
										state[1559 + slot] = state[1534 + slot / 4] + 24;
									}
									else
									{
										state[1559 + slot] = x;
									}
									if (++state[1619 + slot] > 9)
									{
										state[1619 + slot] = -1;
									}
								}
								hits++;
							}
						}
						else if (38 <= state[4868 + index])
						{
							// Types 38..39 are tested against a narrower band, 4 to 12 pixels
							// below the origin.
							if (state[1579 + slot] < x + w && x < state[1559 + slot] + 1 && (state[1539 + slot / 4] + 4 - state[61] + state[43]) % state[43] < y + h && y <
									 (state[1539 + slot / 4] + 16 - 4 - state[61] + state[43]) % state[43])
							{
								hits++;
							}
						}
					}
					else if (state[1619 + slot] >= 20)
					{
						// A slot at 20 or above counts as 8 hits. Any other active slot counts as
						// 1. Either way the slot is deactivated.
						if (state[1559 + slot] - 8 < x + w && x < state[1559 + slot] + 24 && (state[1579 + slot] - state[61] + state[43]) % state[43] < y + h && y < (state[1579 + slot] + 16 -
								 state[61] + state[43]) % state[43])
						{
							hits += 8;
							state[1619 + slot] = -1;
						}
					}
					else if (state[1559 + slot] - 8 < x + w && x < state[1559 + slot] + 24 && (state[1579 + slot] - state[61] + state[43]) % state[43] < y + h && y < (state[1579 + slot] + 16 -
							 state[61] + state[43]) % state[43])
					{
						hits++;
						state[1619 + slot] = -1;
					}
				}
			}
			return hits;
		}

		// レコード 1 に 105 バイトで保存 (int は上位バイトから 4 バイト)
		private void saveData(int mode)
		{
			try
			{
				// Mode 0 fills bytes 0..14 and mode 15 fills bytes 15..104. All 105 bytes are
				// always written, so the other half keeps whatever the buffer last held.
				// Single-byte fields keep only the low 8 bits.
				switch (mode)
				{
					case 0:
						{
							saveBuffer[0] = (byte) state[25];
							saveBuffer[1] = (byte) state[23];
							saveBuffer[2] = (byte) state[24];
							saveBuffer[3] = (byte) state[41];
							saveBuffer[4] = (byte) state[37];
							saveBuffer[5] = (byte) state[38];
							saveBuffer[6] = (byte) state[39];
							saveBuffer[7] = (byte) (state[17] >> 24);
							saveBuffer[8] = (byte) (state[17] >> 16);
							saveBuffer[9] = (byte) (state[17] >> 8);
							saveBuffer[10] = (byte) state[17];
							saveBuffer[11] = (byte) (state[18] >> 24);
							saveBuffer[12] = (byte) (state[18] >> 16);
							saveBuffer[13] = (byte) (state[18] >> 8);
							saveBuffer[14] = (byte) state[18];
							break;
						}
					case 15:
						{
							saveBuffer[15] = (byte) (state[18239] >> 24);
							saveBuffer[16] = (byte) (state[18239] >> 16);
							saveBuffer[17] = (byte) (state[18239] >> 8);
							saveBuffer[18] = (byte) state[18239];
							saveBuffer[19] = (byte) (state[18240] >> 24);
							saveBuffer[20] = (byte) (state[18240] >> 16);
							saveBuffer[21] = (byte) (state[18240] >> 8);
							saveBuffer[22] = (byte) state[18240];
							saveBuffer[23] = (byte) (state[18241] >> 24);
							saveBuffer[24] = (byte) (state[18241] >> 16);
							saveBuffer[25] = (byte) (state[18241] >> 8);
							saveBuffer[26] = (byte) state[18241];
							saveBuffer[27] = (byte) (state[18242] >> 24);
							saveBuffer[28] = (byte) (state[18242] >> 16);
							saveBuffer[29] = (byte) (state[18242] >> 8);
							saveBuffer[30] = (byte) state[18242];
							saveBuffer[31] = (byte) (state[18243] >> 24);
							saveBuffer[32] = (byte) (state[18243] >> 16);
							saveBuffer[33] = (byte) (state[18243] >> 8);
							saveBuffer[34] = (byte) state[18243];
							saveBuffer[35] = (byte) (state[18244] >> 24);
							saveBuffer[36] = (byte) (state[18244] >> 16);
							saveBuffer[37] = (byte) (state[18244] >> 8);
							saveBuffer[38] = (byte) state[18244];
							saveBuffer[39] = (byte) (state[18245] >> 24);
							saveBuffer[40] = (byte) (state[18245] >> 16);
							saveBuffer[41] = (byte) (state[18245] >> 8);
							saveBuffer[42] = (byte) state[18245];
							saveBuffer[43] = (byte) (state[18246] >> 24);
							saveBuffer[44] = (byte) (state[18246] >> 16);
							saveBuffer[45] = (byte) (state[18246] >> 8);
							saveBuffer[46] = (byte) state[18246];
							saveBuffer[47] = (byte) (state[18247] >> 24);
							saveBuffer[48] = (byte) (state[18247] >> 16);
							saveBuffer[49] = (byte) (state[18247] >> 8);
							saveBuffer[50] = (byte) state[18247];
							saveBuffer[51] = (byte) (state[18248] >> 24);
							saveBuffer[52] = (byte) (state[18248] >> 16);
							saveBuffer[53] = (byte) (state[18248] >> 8);
							saveBuffer[54] = (byte) state[18248];
							saveBuffer[55] = (byte) state[18249];
							saveBuffer[56] = (byte) state[18250];
							saveBuffer[57] = (byte) state[18251];
							saveBuffer[58] = (byte) state[18252];
							saveBuffer[59] = (byte) state[18253];
							saveBuffer[60] = (byte) state[18254];
							saveBuffer[61] = (byte) state[18255];
							saveBuffer[62] = (byte) state[18256];
							saveBuffer[63] = (byte) state[18257];
							saveBuffer[64] = (byte) state[18258];
							saveBuffer[65] = (byte) state[18259];
							saveBuffer[66] = (byte) state[18260];
							saveBuffer[67] = (byte) state[18261];
							saveBuffer[68] = (byte) state[18262];
							saveBuffer[69] = (byte) state[18263];
							saveBuffer[70] = (byte) state[18264];
							saveBuffer[71] = (byte) state[18265];
							saveBuffer[72] = (byte) state[18266];
							saveBuffer[73] = (byte) state[18267];
							saveBuffer[74] = (byte) state[18268];
							saveBuffer[75] = (byte) state[18269];
							saveBuffer[76] = (byte) state[18270];
							saveBuffer[77] = (byte) state[18271];
							saveBuffer[78] = (byte) state[18272];
							saveBuffer[79] = (byte) state[18273];
							saveBuffer[80] = (byte) state[18274];
							saveBuffer[81] = (byte) state[18275];
							saveBuffer[82] = (byte) state[18276];
							saveBuffer[83] = (byte) state[18277];
							saveBuffer[84] = (byte) state[18278];
							saveBuffer[85] = (byte) state[18279];
							saveBuffer[86] = (byte) state[18280];
							saveBuffer[87] = (byte) state[18281];
							saveBuffer[88] = (byte) state[18282];
							saveBuffer[89] = (byte) state[18283];
							saveBuffer[90] = (byte) state[18284];
							saveBuffer[91] = (byte) state[18285];
							saveBuffer[92] = (byte) state[18286];
							saveBuffer[93] = (byte) state[18287];
							saveBuffer[94] = (byte) state[18288];
							saveBuffer[95] = (byte) state[18289];
							saveBuffer[96] = (byte) state[18290];
							saveBuffer[97] = (byte) state[18291];
							saveBuffer[98] = (byte) state[18292];
							saveBuffer[99] = (byte) state[18293];
							saveBuffer[100] = (byte) state[18294];
							saveBuffer[101] = (byte) state[18295];
							saveBuffer[102] = (byte) state[18296];
							saveBuffer[103] = (byte) state[18297];
							saveBuffer[104] = (byte) state[18298];
							break;
						}
					default:
						break;
				}
				this.recordStore = RecordStore.openRecordStore("R", true);
				// Record 1 must already exist, otherwise setRecord throws. Every exception is
				// swallowed, so a failed save is silent, but the store is closed all the same.
				try
				{
					this.recordStore.setRecord(1, saveBuffer, 0, 105);
				}
				finally
				{
					this.recordStore.closeRecordStore();
				}
			}
			catch (Throwable ex)
			{
			}
		}
        int aiFrameCounter;
        int powerUpActivated;
        int keyPressState;
        int canvasWidth;

        /**
         * Copies one section of saveBuffer into state. Section 0 reads bytes 0 to 14 and section
         * 15 reads bytes 15 to 104, so the buffer must hold at least 105 bytes for section 15. Any
         * other section number changes nothing.
         */
        private void unpackTable(int section) {
            switch (section) {
                case 0:
                    // Single bytes come back signed, in the range -128 to 127.
                    state[25] = saveBuffer[0];
                    state[23] = saveBuffer[1];
                    state[24] = saveBuffer[2];
                    state[41] = saveBuffer[3];
                    state[37] = saveBuffer[4];
                    state[38] = saveBuffer[5];
                    state[39] = saveBuffer[6];
                    // Builds a big-endian int from bytes 7 to 10. Every byte except the first is
                    // masked with 0xff because a negative byte would otherwise sign-extend and
                    // overwrite the higher bytes with ones. For example, bytes 01 FF 00 80 give
                    // 0x01FF0080 = 33489024. The first byte needs no mask because its extended
                    // bits are shifted out by the 24-bit shift.
                    state[17] = saveBuffer[7] << 24 | (saveBuffer[8] & 0xff) << 16 | (saveBuffer[9] & 0xff) << 8 | saveBuffer[10] & 0xff;
                    state[18] = saveBuffer[11] << 24 | (saveBuffer[12] & 0xff) << 16 | (saveBuffer[13] & 0xff) << 8 | saveBuffer[14] & 0xff;
                    break;
                case 15:
                    // Ten four-byte ints are read from bytes 15 to 54 into state[18239..18248], in
                    // the same big-endian layout as state[17].
                    state[18239] = saveBuffer[15] << 24 | (saveBuffer[16] & 0xff) << 16 | (saveBuffer[17] & 0xff) << 8 | saveBuffer[18] & 0xff;
                    state[18240] = saveBuffer[19] << 24 | (saveBuffer[20] & 0xff) << 16 | (saveBuffer[21] & 0xff) << 8 | saveBuffer[22] & 0xff;
                    state[18241] = saveBuffer[23] << 24 | (saveBuffer[24] & 0xff) << 16 | (saveBuffer[25] & 0xff) << 8 | saveBuffer[26] & 0xff;
                    state[18242] = saveBuffer[27] << 24 | (saveBuffer[28] & 0xff) << 16 | (saveBuffer[29] & 0xff) << 8 | saveBuffer[30] & 0xff;
                    state[18243] = saveBuffer[31] << 24 | (saveBuffer[32] & 0xff) << 16 | (saveBuffer[33] & 0xff) << 8 | saveBuffer[34] & 0xff;
                    state[18244] = saveBuffer[35] << 24 | (saveBuffer[36] & 0xff) << 16 | (saveBuffer[37] & 0xff) << 8 | saveBuffer[38] & 0xff;
                    state[18245] = saveBuffer[39] << 24 | (saveBuffer[40] & 0xff) << 16 | (saveBuffer[41] & 0xff) << 8 | saveBuffer[42] & 0xff;
                    state[18246] = saveBuffer[43] << 24 | (saveBuffer[44] & 0xff) << 16 | (saveBuffer[45] & 0xff) << 8 | saveBuffer[46] & 0xff;
                    state[18247] = saveBuffer[47] << 24 | (saveBuffer[48] & 0xff) << 16 | (saveBuffer[49] & 0xff) << 8 | saveBuffer[50] & 0xff;
                    state[18248] = saveBuffer[51] << 24 | (saveBuffer[52] & 0xff) << 16 | (saveBuffer[53] & 0xff) << 8 | saveBuffer[54] & 0xff;
                    // Fifty single bytes are read from bytes 55 to 104 into state[18249..18298].
                    // Single bytes stay signed, so a stored 200 comes back as -56.
                    state[18249] = saveBuffer[55];
                    state[18250] = saveBuffer[56];
                    state[18251] = saveBuffer[57];
                    state[18252] = saveBuffer[58];
                    state[18253] = saveBuffer[59];
                    state[18254] = saveBuffer[60];
                    state[18255] = saveBuffer[61];
                    state[18256] = saveBuffer[62];
                    state[18257] = saveBuffer[63];
                    state[18258] = saveBuffer[64];
                    state[18259] = saveBuffer[65];
                    state[18260] = saveBuffer[66];
                    state[18261] = saveBuffer[67];
                    state[18262] = saveBuffer[68];
                    state[18263] = saveBuffer[69];
                    state[18264] = saveBuffer[70];
                    state[18265] = saveBuffer[71];
                    state[18266] = saveBuffer[72];
                    state[18267] = saveBuffer[73];
                    state[18268] = saveBuffer[74];
                    state[18269] = saveBuffer[75];
                    state[18270] = saveBuffer[76];
                    state[18271] = saveBuffer[77];
                    state[18272] = saveBuffer[78];
                    state[18273] = saveBuffer[79];
                    state[18274] = saveBuffer[80];
                    state[18275] = saveBuffer[81];
                    state[18276] = saveBuffer[82];
                    state[18277] = saveBuffer[83];
                    state[18278] = saveBuffer[84];
                    state[18279] = saveBuffer[85];
                    state[18280] = saveBuffer[86];
                    state[18281] = saveBuffer[87];
                    state[18282] = saveBuffer[88];
                    state[18283] = saveBuffer[89];
                    state[18284] = saveBuffer[90];
                    state[18285] = saveBuffer[91];
                    state[18286] = saveBuffer[92];
                    state[18287] = saveBuffer[93];
                    state[18288] = saveBuffer[94];
                    state[18289] = saveBuffer[95];
                    state[18290] = saveBuffer[96];
                    state[18291] = saveBuffer[97];
                    state[18292] = saveBuffer[98];
                    state[18293] = saveBuffer[99];
                    state[18294] = saveBuffer[100];
                    state[18295] = saveBuffer[101];
                    state[18296] = saveBuffer[102];
                    state[18297] = saveBuffer[103];
                    state[18298] = saveBuffer[104];
                    break;
                default:
                    break;
            }

        }

        /**
         * Handles key presses.
         *
         * @param scanCode the scancode of the key
         */
        protected void keyPressed(int scanCode) {
            // This guard must match the one in keyReleased. If the state changes into 1, 2 or 12
            // to 16 while a key is held, that key's bit stays set in state[13] until a release
            // arrives outside those states.
            if (this.currentState == 1 || this.currentState == 2) {
                return;
            }
            if (this.currentState >= 12 && this.currentState <= 16) {
                return;
            }
            // While a screen of setState is up, every key goes to handleKeyPressed and none of
            // the bit updates below run.
            if (screenActive) {
                handleKeyPressed(scanCode);
                return;
            }

            if (this.currentState == 5 && (scanCode == 22 || scanCode == -22 || scanCode == -7 || scanCode == 7)) {
                changeState(-113, 5);
            }
            // state[13] holds the keys currently down, state[11] the keys pressed since the last release
            if (scanCode == Canvas.KEY_NUM1) {
                // The digit keys '1' to '9' are KEY_NUM1 to KEY_NUM9, and digit n uses bit n; for
                // example, '5' sets 32.
                this.state[13] |= (1 << 1);
                this.state[11] = 1 << 1;
            }
            if (scanCode == Canvas.KEY_NUM2) {
                this.state[13] |= (1 << 2);
                this.state[11] = 1 << 2;
            }
            if (scanCode == Canvas.KEY_NUM3) {
                this.state[13] |= (1 << 3);
                this.state[11] = 1 << 3;
            }
            if (scanCode == Canvas.KEY_NUM4) {
                this.state[13] |= (1 << 4);
                this.state[11] = 1 << 4;
            }
            if (scanCode == Canvas.KEY_NUM5) {
                this.state[13] |= (1 << 5);
                this.state[11] = 1 << 5;
            }
            if (scanCode == Canvas.KEY_NUM6) {
                this.state[13] |= (1 << 6);
                this.state[11] = 1 << 6;
            }
            if (scanCode == Canvas.KEY_NUM7) {
                this.state[13] |= (1 << 7);
                this.state[11] |= (1 << 7);
            }
            if (scanCode == Canvas.KEY_NUM8) {
                this.state[13] |= (1 << 8);
                this.state[11] |= (1 << 8);
            }
            if (scanCode == Canvas.KEY_NUM9) {
                this.state[13] |= (1 << 9);
                this.state[11] |= (1 << 9);
            }
            boolean keyFlag = false;
            // The game actions use bit 12 for UP, 13 for LEFT, 14 for RIGHT, 15 for DOWN and 16
            // for FIRE. keyFlag records FIRE only.
            if (getGameAction(scanCode) == Canvas.UP) {
                this.state[13] |= (1 << 12);
                this.state[11] |= (1 << 12);
            }
            if (getGameAction(scanCode) == Canvas.LEFT) {
                this.state[13] |= (1 << 13);
                this.state[11] |= (1 << 13);
            }
            if (getGameAction(scanCode) == Canvas.DOWN) {
                this.state[13] |= (1 << 15);
                this.state[11] |= (1 << 15);
            }
            if (getGameAction(scanCode) == Canvas.RIGHT) {
                this.state[13] |= (1 << 14);
                this.state[11] |= (1 << 14);
            }
            if (getGameAction(scanCode) == Canvas.FIRE) {
                this.state[13] |= (1 << 16);
                this.state[11] |= (1 << 16);
                keyFlag = true;
            }
            // confirmPressed latches until a screen clears it. In state 7 only -7 sets it; in
            // every other state only -6 does.
            if (!this.confirmPressed) {
                if (this.currentState == 7) {
                    if (scanCode == -7) {
                        this.confirmPressed = true;
                    }
                } else if (scanCode == -6) {
                    this.confirmPressed = true;
                }
            }
            // This records the raw code of the last press, including codes that set no bit.
            this.keyPressState = scanCode;
            if (this.currentState == 17) {
                boolean up, down, fire;
                up = false;
                down = false;
                fire = false;

                if (!this.flags[4]) {
                    // Fewer than 4 frames since the last accepted press means the press is ignored
                    // here. The key bits above have already been set by then.
                    if (this.elapsedFrames < 4) {
                        return;
                    }
                    this.elapsedFrames = 0;
                    if (scanCode == -6) {
                        up = true;
                    }
                } else {
                    if (scanCode == -6) {
                        down = true;
                    }
                    if (scanCode == -7) {
                        fire = true;
                    }
                }
                // resumeTrack keeps the current sound so that requestSound can restore it later; a
                // stored 3 is resumed as 4.
                if (!this.flags[4] && up) {
                    if (this.state[84] == 0) {
                        this.state[0] = 0;
                        changeState(-117, 17);
                        this.resumeTrack = this.currentSound;
                        stopMusicIfActive();
                        this.musicMuted = true;
                    }
                } else if (this.flags[4]) {
                    // -7 resumes whatever state[0] holds.
                    if (fire) {
                        this.state[0] = 0;
                        this.flags[4] = false;
                        this.clearKeysPending = true;
                        if (this.resumeTrack == 3) {
                            this.resumeTrack = 4;
                        }
                        requestSound(this.resumeTrack);
                        this.musicMuted = false;
                    } else if ((this.state[11] & 4100) != 0 || (this.state[11] & 33024) != 0) {
                        // up/2 or down/8 toggles the selection
                        if (this.state[0] == 0) {
                            this.state[0] = 1;
                        } else {
                            this.state[0] = 0;
                        }
                    } else if (down || keyFlag) {
                        // confirm the current selection
                        if (this.state[0] == 0) {
                            this.flags[4] = false;
                            this.clearKeysPending = true;
                            if (this.resumeTrack == 3) {
                                this.resumeTrack = 4;
                            }
                            requestSound(this.resumeTrack);
                            this.musicMuted = false;
                        } else {
                            // Returns to state 4. The images are dropped before System.gc so that
                            // their memory can be reclaimed.
                            this.confirmPressed = false;
                            this.currentState = 4;
                            this.flags[4] = false;
                            this.clearKeysPending = true;
                            this.musicMuted = false;
                            this.pendingTrack = -1;
                            this.images[2] = null;
                            this.images[6] = null;
                            this.images[3] = null;
                            stopMusicIfActive();
                            System.gc();
                        }
                        this.state[0] = 0;
                    }
                }
            }
        }
        /**
         * Only the released key's bit is cleared from state[13], but all of state[11] is reset, so
         * state[11] holds presses only until any key goes up.
         */
        protected void keyReleased(int scanCode) {
            if (this.currentState == 1 || this.currentState == 2) {
                return;
            }
            if (this.currentState >= 12 && this.currentState <= 16) {
                return;
            }
            if (scanCode == Canvas.KEY_NUM1) {
                this.state[13] &= ~(1 << 1);
            }
            else if (scanCode == Canvas.KEY_NUM2) {
                this.state[13] &= ~(1 << 2);
            }
            else if (scanCode == Canvas.KEY_NUM3) {
                this.state[13] &= ~(1 << 3);
            }
            else if (scanCode == Canvas.KEY_NUM4) {
                this.state[13] &= ~(1 << 4);
            }
            else if (scanCode == Canvas.KEY_NUM5) {
                this.state[13] &= ~(1 << 5);
            }
            else if (scanCode == Canvas.KEY_NUM6) {
                this.state[13] &= ~(1 << 6);
            }
            else if (scanCode == Canvas.KEY_NUM7) {
                this.state[13] &= ~(1 << 7);
            }
            else if (scanCode == Canvas.KEY_NUM8) {
                this.state[13] &= ~(1 << 8);
            }
            else if (scanCode == Canvas.KEY_NUM9) {
                this.state[13] &= ~(1 << 9);
            }
            if (getGameAction(scanCode) == Canvas.UP) {
                this.state[13] &= ~(1 << 12);
            }
            if (getGameAction(scanCode) == Canvas.LEFT) {
                this.state[13] &= ~(1 << 13);
            }
            if (getGameAction(scanCode) == Canvas.RIGHT) {
                this.state[13] &= ~(1 << 14);
            }
            if (getGameAction(scanCode) == Canvas.FIRE) {
                this.state[13] &= ~(1 << 16);
            }
            if (getGameAction(scanCode) == Canvas.DOWN) {
                this.state[13] &= ~(1 << 15);
            }
            this.state[11] = 0;
        }

        /**
         * Draws two help pages side by side. helpScrollX is either 0 or the width of images[7],
         * showing the first page or the one after it. On a frame where either image is missing,
         * the images are loaded instead of drawn.
         */
        private void drawHelp(Graphics g) {
            // load images
            if (this.images[7] != null && this.backgroundImage != null) {
                // 4 | 16 is Graphics.LEFT | Graphics.TOP.
                g.drawImage(this.images[7], -this.helpScrollX, 0, 4 | 16);
                g.drawImage(this.backgroundImage, this.images[7].getWidth() - this.helpScrollX, 0, 4 | 16);
            } else {
                try {
                    // Memory is collected before and after the two loads.
                    System.gc();
                    this.images[7] = Image.createImage("/help_left.png");
                    setHint("left");
                    this.backgroundImage = Image.createImage("/help_game.png");
                    System.gc();
                } catch (Throwable t) {
                }
            }
            // do key handling
            if ((this.state[11] & 16448) != 0 && this.images[7] != null) {
                this.helpScrollX = this.images[7].getWidth();
            } else if ((this.state[11] & 8208) != 0) {
                this.helpScrollX = 0;
            }
            // leave the help screen and return to the menu
            if ((this.state[12] & 65568) != 0 || this.confirmPressed) {
                this.confirmPressed = false;
                this.currentState = 4;
                this.images[7] = null;
                this.backgroundImage = null;
                System.gc();
                this.helpScrollX = 0;
                // load back images
                loadImage(0, "c1");
                loadImage(1, "c2");
                loadImage(6, "menu");
                loadImage(2, "title");
            }
        }

        /** Draws all the sprites in the lists. */
        private void drawSprites(Graphics g) {
            // Lists 4 to 17 are drawn in order, so a later list is painted over an earlier one.
            for (int i = (0 + 4); i < (16 + 2); i++) {
                int next;
                // Each list head at state[2802 + i] starts a chain linked through state[3844 + j],
                // and -1 ends it. The next link is read before the node is relinked, because
                // relinking overwrites state[3844 + j].
                for (int j = this.state[2802 + i]; j != -1; j = next) {
                    next = this.state[3844 + j];
                    switch (this.state[4868 + j]) {
                        case 3: {
                            if (0 < this.state[70]) {
                                // Each palette entry packs four byte fields, passed from the top
                                // byte down. The index here stays in 84..89 while state[70] is 1
                                // to 17. For example, state[70] = 7 gives 7/6 = 1, so the index is
                                // 86 or 87, chosen by the low bit of state[9].
                                drawClippedImage(g, this.images[0], palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] >> 24 & 255, palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] >> 16 & 255, palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] >> 8 & 255, palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] & 255, this.state[5892 + j] + 32 - 2, this.state[6916 + j] - 2 - 8, 4 | 16);
                            }
                            int frame1;
                            if (this.state[67] > 5) {
                                frame1 = 60 + (this.state[9] & 1);
                            } else {
                                frame1 = 60;
                            }
                            drawClippedImage(g, this.images[0], palette[frame1] >> 24 & 255, palette[frame1] >> 16 & 255, palette[frame1] >> 8 & 255, palette[frame1] & 255, this.state[5892 + j], this.state[6916 + j] + 4, 4 | 16);
                            // frame2 tilts with the vertical movement in state[71]
                            int frame2 = 66;
                            // state[71] moves one step toward 0 on every draw and is then clamped
                            // to -7..7. For example, -5 becomes -4, so the frame is 64; -10
                            // becomes -9 and then -7.
                            if (this.state[71] < 0) {
                                this.state[71]++;
                                if (this.state[71] < -7) {
                                    this.state[71] = -7;
                                }
                                frame2--;
                                if (this.state[71] < -2) {
                                    frame2--;
                                }
                            } else if (this.state[71] > 0) {
                                this.state[71]--;
                                if (this.state[71] > 7) {
                                    this.state[71] = 7;
                                }
                                frame2++;
                                if (this.state[71] > 2) {
                                    frame2++;
                                }
                            }
                            drawClippedImage(g, this.images[0], palette[frame2] >> 24 & 255, palette[frame2] >> 16 & 255, palette[frame2] >> 8 & 255, palette[frame2] & 255, this.state[5892 + j], this.state[6916 + j] - 2, 4 | 16);
                            break;
                        }
                        case 1: {
                            // The index in state[13060 + j] picks both the palette entry and the
                            // sheet: 0 to 186 use images[0], 187 to 243 use images[1], and 244 to
                            // 399 use images[2]. Nothing is drawn for an index above 399.
                            if (this.state[13060 + j] <= 186) {
                                drawClippedImage(g, this.images[0], palette[this.state[13060 + j]] >> 24 & 255, palette[this.state[13060 + j]] >> 16 & 255, palette[this.state[13060 + j]] >> 8 & 255, palette[this.state[13060 + j]] & 255, this.state[5892 + j], this.state[6916 + j], 4 | 16);
                            } else if (this.state[13060 + j] <= 243) {
                                drawClippedImage(g, this.images[1], palette[this.state[13060 + j]] >> 24 & 255, palette[this.state[13060 + j]] >> 16 & 255, palette[this.state[13060 + j]] >> 8 & 255, palette[this.state[13060 + j]] & 255, this.state[5892 + j], this.state[6916 + j], 4 | 16);
                            } else if (this.state[13060 + j] <= 399) {
                                drawClippedImage(g, this.images[2 /* title */], palette[this.state[13060 + j]] >> 24 & 255, palette[this.state[13060 + j]] >> 16 & 255, palette[this.state[13060 + j]] >> 8 & 255, palette[this.state[13060 + j]] & 255, this.state[5892 + j], this.state[6916 + j], 4 | 16);
                            }
                            break;
                        }
                    }
                    // return the node to the free list
                    this.state[3844 + j] = state[63];
                    this.state[63] = j;
                }
                this.state[2802 + i] = -1;
            }
        }

        /** Draws the starfield (trail). */
        private void drawStarfield(Graphics g) {
            // Lists 0 to 2 are drawn and emptied into the free list in the same way as the sprite
            // lists.
            for (int i = 0; i < 3; ++i) {
                int next;
                for (int j = this.state[2802 + i]; j != -1; j = next) {
                    next = this.state[3844 + j];
                    switch(this.state[4868 + j]) {
                        case 0: {
                            g.setColor(191, 223, 255);
                            // Adding state[43] before the modulo keeps the row non-negative while
                            // y + 6 - state[61] is at least -state[43]. For example, y = 10,
                            // state[61] = 20 and state[43] = 100 give 96. The line's two x ends
                            // are looked up in the tables at state[1579] and state[1559].
                            g.drawLine(this.state[1579 + this.state[5892 + j]],
                                    (this.state[6916 + j] + 6 - this.state[61] + this.state[43]) % this.state[43],
                                    this.state[1559 + this.state[5892 + j]],
                                    (this.state[6916 + j] + 6 - this.state[61] + this.state[43]) % this.state[43]);
                        }
                    }
                    // return the node to the free list
                    state[3844 + j] = state[63];
                    state[63] = j;
                }
                state[2802 + i] = -1;
            }
        }
        /**
         * Per-entity fields are columns of 1024 ints, so field f of entity i is state[f + i] and i
         * must stay below 1024. The columns are: 3844 next link, 4868 type, 5892 x, 6916 y, 12036
         * tick counter. The columns 7940, 8964, 9988, 11012, 13060, 14084, 15108, 16132 and 17156
         * hold type-specific values, and 17156 serves as hit points where a type checks it.
         */
        private int[] state;
        private long[] longData;
        private boolean destroyAllEnemies;
        private int wrappedY;
        private int scrollSign;
        private int positionLocked;

        /**
         * Advances every listed entity by one tick. For each one it runs the type handler, queues
         * sprites through spawnParticle, then stores x, y and counter + 1. Only type 74 draws into
         * g directly. A type-2 pickup sets destroyAllEnemies, which is handled in a second pass
         * after the walk.
         */
        private void updateEntities(Graphics g) {
            // Walk the linked list of active entities; each entity's fields live at fixed offsets in state[].
            int blockIndex = state[64];
            while (blockIndex != -1) {
                // The successor is read before the handler runs, because the handler may call
                // releaseShot on this entry and the walk must still continue.
                int nextBlockIndex = state[3844 + blockIndex];
                // scrollSign is reset to -1 per entity, so x is read as the stored x minus
                // state[49]. Handlers that apply x -= state[49] * scrollSign get the stored x back
                // unchanged.
                scrollSign = -1;
                int scrollHalf = (scrollSign + 1) / 2;
                // Cleared per entity; the write-back at the end of the loop body runs only while
                // this is 0.
                positionLocked = 0;
                // The counter is a local copy; whatever the handler leaves in it, plus one, is
                // stored at the end.
                int gameLoopCounter = state[12036 + blockIndex];
                int x = state[5892 + blockIndex] + state[49] * scrollSign;
                int y = state[6916 + blockIndex];
                // When state[42] is above 240, y wraps modulo state[43], so only x is
                // range-checked; otherwise both axes are.
                if (state[42] > 240) {
                    // An OR of ints is negative exactly when one operand is negative, so this is
                    // true when x is outside -48..272. Example: x = 280 gives 272 - x = -8 and the
                    // entity is released.
                    if ((x + 48 | 272 - x) < 0) {
                        releaseShot(blockIndex);
                        blockIndex = nextBlockIndex;
                        continue;
                    }
                } else if ((x + 48 | 272 - x | y + 48 | 264 - y) < 0) {
                    releaseShot(blockIndex);
                    blockIndex = nextBlockIndex;
                    continue;
                }
                // The label lets code inside the while loop of case 12/13 leave the whole switch,
                // since a plain break would only end the loop.
                entitySwitch:
                switch (state[4868 + blockIndex]) {
                    case 1:
                    case 2: {
                        // every 13th pickup of this kind turns into type 2
                        if (state[13060 + blockIndex] == 0) {
                            state[94]++;
                            if (state[94] % 13 == 0) {
                                state[4868 + blockIndex] = 2;
                            }
                            state[13060 + blockIndex] = 1;
                        }
                        int frame = 90;
                        if (state[4868 + blockIndex] == 2) {
                            frame += 4;
                        }
                        // y is taken relative to state[61] and wrapped into 0..state[43]-1. Java %
                        // keeps the dividend's sign, so adding state[43] keeps the result
                        // non-negative while y - state[61] >= -state[43]. Example: state[43] =
                        // 256, state[61] = 200, y = 40 gives 96.
                        spawnParticle(1, x, (y - state[61] + state[43]) % state[43], 15, frame + (gameLoopCounter & 3), 0);
                        // Overlap test of this 16x16 box with the 20x10 area starting at
                        // (state[1500] + 8, state[1517] + 2).
                        if (state[1500] + 8 < x + 16 && x < state[1500] + 28 && state[1517] + 2 < y + 16
                                && y < state[1517] + 12) {
                            if (state[4868 + blockIndex] == 2) {
                                // handled by the pass after the loop
                                destroyAllEnemies = true;
                                releaseShot(blockIndex);
                                break;
                            }
                            // state[87] cycles 1..6 and never stays 0: from 6, ++ gives 7, % 7
                            // gives 0, which is bumped to 1. Java evaluates ++state[87] before the
                            // assignment, so the line is well defined.
                            state[87] = ++state[87] % 7;
                            if (state[87] == 0) {
                                state[87]++;
                            }
                            handleEvent(6);
                            releaseShot(blockIndex);
                        }
                        break;
                    }
                    case 6:
                    case 7:
                        // y is pinned to state[61], so its wrapped position is always 0.
                        y = state[61];
                        if (gameLoopCounter == 0) {
                            // The delay in 16132 is set to 50 here and not changed again by this
                            // handler.
                            state[16132 + blockIndex] = 50;
                        }
                        // This is true only at counter exactly 50, and only while phase is
                        // non-negative.
                        if (gameLoopCounter <= 50 && phase >= 0 && gameLoopCounter >= 50) {
                            stopMusicIfActive();
                        }
                        // With the 50-tick delay this block runs on the same tick as the check
                        // above.
                        if (gameLoopCounter >= state[16132 + blockIndex]) {
                            stopMusicIfActive();
                            if (state[4868 + blockIndex] == 7) {
                                playBgm(3);
                                exitTimer = 1;
                            } else {
                                playBgm(6 + state[35]);
                            }
                            releaseShot(blockIndex);
                            // Setting the local to 0 makes the stored counter 1 after the
                            // write-back, even for the released entry.
                            gameLoopCounter = 0;
                        }
                        break;
                    case 8:
                        // The frame advances every second tick, and the entity is released at
                        // counter 5. Frames are 113, 113, 114, 114, 115 for counters 0 to 4.
                        spawnParticle(1, x, (y - state[61] + state[43]) % state[43], 16, 113 + gameLoopCounter / 2, 0);
                        if (5 <= gameLoopCounter) {
                            releaseShot(blockIndex);
                        }
                        break;
                    case 9:
                        spawnParticle(1, x, y, 16, 110 + gameLoopCounter / 2, 0);
                        if (5 <= gameLoopCounter) {
                            releaseShot(blockIndex);
                        }
                        break;
                    case 10:
                        spawnParticle(1, x, (y - state[61] + state[43]) % state[43], 16, 116 + gameLoopCounter / 2, 0);
                        if (5 <= gameLoopCounter) {
                            releaseShot(blockIndex);
                        }
                        break;
                    case 11:
                        // The frame row is chosen by 13060 (4 frames per row). With release at
                        // counter 3, only frames +0, +0, +1 of the row are shown.
                        spawnParticle(1, x, y, 16, 255 + state[13060 + blockIndex] * 4 + gameLoopCounter / 2, 0);
                        if (3 <= gameLoopCounter) {
                            releaseShot(blockIndex);
                        }
                        break;
                    case 12:
                    case 13:
                        // x is used here as an offset into the spawn table
                        x -= state[49] * scrollSign;
                        if (gameLoopCounter == 0) {
                            // On the first tick: the record cursor (8964) is reset, group counter
                            // state[18299 + group] is cleared, and this entry's 14084 is stored as
                            // state[18307 + group]. Here group = 13060. Types 110/111 read both of
                            // these when their kills are counted.
                            state[8964 + blockIndex] = 0;
                            state[18299 + state[13060 + blockIndex]] = 0;
                            state[18307 + state[13060 + blockIndex]] = state[14084 + blockIndex];
                        }
                        while (true) {
                            // Table layout at offset x: byte 0 is the cursor limit in bytes (3 per
                            // record). Records of (x offset, y offset, start tick) follow from
                            // byte 1. Bytes are signed, so values above 127 read as negative. The
                            // handler leaves the switch while the next record's tick has not been
                            // passed. Example: ticks 0, 0, 10 spawn two shots at counter 1 and one
                            // at counter 11.
                            if (gameLoopCounter <= blockData[state[95] + 3 + (x + state[8964 + blockIndex])]) {
                                break entitySwitch;
                            }
                            // The entry is released once the cursor reaches the byte-0 limit, i.e.
                            // after all records are spawned.
                            if (state[8964 + blockIndex] >= blockData[state[95] + 0 + x]) {
                                releaseShot(blockIndex);
                                break entitySwitch;
                            }
                            int rad;
                            if (state[4868 + blockIndex] == 13) {
                                // Packing: byte 0 goes in bits 24 and up. Bits 16 and up get 1 + x
                                // + byte 0, the offset just past the records, because + binds
                                // tighter than <<. The group goes in bits 8-15, and the low byte
                                // is 0x6f for type 13 or 0x6e for type 12.
                                rad = blockData[state[95] + 0 + x] << 24 | 1 + x + blockData[state[95] + 0 + x] << 16
                                        | state[13060 + blockIndex] << 8 | 0x6f;
                            } else {
                                rad = blockData[state[95] + 0 + x] << 24 | 1 + x + blockData[state[95] + 0 + x] << 16
                                        | state[13060 + blockIndex] << 8 | 0x6e;
                            }
                            // Shots appear at x 240 plus the record's x offset.
                            spawnShot(240 + blockData[state[95] + 1 + (x + state[8964 + blockIndex])],
                                    y + blockData[state[95] + 2 + (x + state[8964 + blockIndex])], rad);
                            // Advances one record. The loop spawns every record whose tick has
                            // passed within this same tick.
                            state[8964 + blockIndex] += 3;
                        }
                    // The while loop above leaves only through labeled breaks, so control never
                    // falls into this case.
                    case 14:
                        if (gameLoopCounter == 0) {
                            // Three waves at ticks 0, 8 and 16 from x 240, placed symmetrically
                            // about y 104 (±20, then ±42). The entry is released after the third
                            // wave.
                            spawnShot(240, 104, 57);
                            break;
                        }
                        if (gameLoopCounter == 8) {
                            spawnShot(240, 84, 57);
                            spawnShot(240, 124, 57);
                            break;
                        }
                        if (gameLoopCounter == 16) {
                            spawnShot(240, 62, 57);
                            spawnShot(240, 146, 57);
                            releaseShot(blockIndex);
                        }
                        break;
                    case 15: {
                        // Opening phase: at counters 0 and 15, each emitter (x 56 and x 168, y
                        // 152) fires 8 shots at angles a, a+2, …, a+14 in bits 8 and up. a starts
                        // at 37 and grows by 16 per burst. a + 2*i is computed before the << 8.
                        if (gameLoopCounter < 30) {
                            if (gameLoopCounter == 0) {
                                state[13060 + blockIndex] = 37;
                            }
                            if (gameLoopCounter % 15 == 0) {
                                for (int i = 0; i < 8; i++) {
                                    spawnShot(56, 152, state[13060 + blockIndex] + 2 * i << 8 | 0x3a);
                                    spawnShot(168, 152, state[13060 + blockIndex] + 2 * i << 8 | 0x3a);
                                }
                                state[13060 + blockIndex] += 16;
                            }
                            break;
                        }
                        // Counters 30, 35, …, 150 give 25 script steps. Each word at commands[3824
                        // + step/2] feeds two steps: even steps use the high nibbles (left count,
                        // right count), odd steps the low nibbles. Example: 0x2310 gives 2 left
                        // and 3 right, then 1 left and 0 right. The step counter 14084 starts from
                        // its value at spawn.
                        if (gameLoopCounter <= 150) {
                            if (gameLoopCounter % 5 == 0) {
                                if (state[14084 + blockIndex] % 2 == 0) {
                                    int count = (commands[3800 + (24 + state[14084 + blockIndex] / 2)] & 0xf000) >> 12;
                                    for (int i = 0; i < count; i++) {
                                        spawnShot(56, 152, state[13060 + blockIndex] + 2 * i << 8 | 0x3a);
                                    }
                                    // The angle advances by 2 per shot and carries over from the
                                    // left emitter to the right one.
                                    state[13060 + blockIndex] += 2 * count;
                                    int count2 = (commands[3800 + (24 + state[14084 + blockIndex] / 2)] & 0xf00) >> 8;
                                    for (int i = 0; i < count2; i++) {
                                        spawnShot(168, 152, state[13060 + blockIndex] + 2 * i << 8 | 0x3a);
                                    }
                                    state[13060 + blockIndex] += 2 * count2;
                                    state[14084 + blockIndex]++;
                                    break;
                                }
                                int count = (commands[3800 + (24 + state[14084 + blockIndex] / 2)] & 0xf0) >> 4;
                                for (int i = 0; i < count; i++) {
                                    spawnShot(56, 152, state[13060 + blockIndex] + 2 * i << 8 | 0x3a);
                                }
                                state[13060 + blockIndex] += 2 * count;
                                int count2 = commands[3800 + (24 + state[14084 + blockIndex] / 2)] & 0xf;
                                for (int i = 0; i < count2; i++) {
                                    spawnShot(168, 152, state[13060 + blockIndex] + 2 * i << 8 | 0x3a);
                                }
                                state[13060 + blockIndex] += 2 * count2;
                                state[14084 + blockIndex]++;
                            }
                            break;
                        }
                        // After counter 150 there is one final spawn, then release.
                        spawnShot(64, 240, 48);
                        releaseShot(blockIndex);
                        break;
                    }
                    case 16:
                        // The angle starts at 24 and rises by 2 per shot. From counter 16 on,
                        // shots come every 5 and every 8 ticks. At multiples of 40 both timers
                        // fire in the same tick, each with its own angle.
                        if (gameLoopCounter == 0) {
                            state[13060 + blockIndex] = 24;
                        }
                        if (16 <= gameLoopCounter) {
                            if (gameLoopCounter % 5 == 0) {
                                spawnShot(x, y, state[13060 + blockIndex] << 8 | 0x3b);
                                state[13060 + blockIndex] += 2;
                            }
                            if (gameLoopCounter % 8 == 0) {
                                spawnShot(x, y, state[13060 + blockIndex] << 8 | 0x3b);
                                state[13060 + blockIndex] += 2;
                            }
                            // Released at counter 64, after that tick's shot, since 64 is a
                            // multiple of 8.
                            if (64 <= gameLoopCounter) {
                                releaseShot(blockIndex);
                            }
                        }
                        break;
                    case 17:
                        x -= state[49] * scrollSign;
                        // Spawns every 4 ticks, and 13060 is the number of spawns. Example: 13060
                        // = 3 spawns at counters 0, 4 and 8, then releases at 8.
                        if (gameLoopCounter % 4 == 0) {
                            spawnEnemy(x, y, 38);
                        }
                        if (gameLoopCounter >= state[13060 + blockIndex] * 4 - 4) {
                            releaseShot(blockIndex);
                        }
                        break;
                    case 18:
                        x -= state[49] * scrollSign;
                        if (gameLoopCounter % 8 == 0) {
                            // The parity of 14084 alternates bit 8 of the spawn value, and the
                            // post-increment advances it once per spawn.
                            spawnEnemy(x, y, (state[14084 + blockIndex]++ & 1) << 8 | 0x27);
                        }
                        if (gameLoopCounter >= state[13060 + blockIndex] * 8 - 8) {
                            releaseShot(blockIndex);
                        }
                        break;
                    case 19:
                    case 20:
                        // 15108 is the trigger flag. Type 20 triggers after 24 ticks; type 19
                        // triggers once x is no more than 112 px right of state[1500]. Resetting
                        // the local counter restarts timing at the trigger tick.
                        if (state[15108 + blockIndex] == 0) {
                            if (state[4868 + blockIndex] == 20) {
                                if (gameLoopCounter >= 24) {
                                    state[15108 + blockIndex] = 1;
                                    gameLoopCounter = 0;
                                }
                            } else if (x - state[1500] <= 112) {
                                state[15108 + blockIndex] = 1;
                                gameLoopCounter = 0;
                            }
                        }
                        if (state[15108 + blockIndex] == 1) {
                            // One shot per tick on a grid: column counter/7 steps 32 px right, row
                            // counter%7 steps 14084*2 px. Example: counter 9 gives column 1, row
                            // 2. The entry is released after 13060 shots.
                            spawnShot(x + 32 * (gameLoopCounter / 7), y + state[14084 + blockIndex] * (gameLoopCounter % 7) * 2, 97);
                            if (state[13060 + blockIndex] - 1 <= gameLoopCounter) {
                                releaseShot(blockIndex);
                            }
                        }
                        break;
                    case 21:
                        if (gameLoopCounter == 0) {
                            // Script of 16-bit words, always from commands[3800] since 14084 is
                            // cleared here. Each word holds: bits 12-15 delay in units of 8 ticks,
                            // bits 8-11 x in units of 16 px, bits 0-4 y in units of 16 px, bit 7
                            // end. Example: 0x3205 waits 24 ticks, then spawns at (32, 80).
                            state[14084 + blockIndex] = 0;
                            state[13060 + blockIndex] = ((commands[3800 + (0 + state[14084 + blockIndex])] & 0xf000) >> 12) * 8;
                            x = ((commands[3800 + (0 + state[14084 + blockIndex])] & 0xf00) >> 8) * 8 * 2;
                            y = (commands[3800 + (0 + state[14084 + blockIndex])] & 0x1f) * 8 * 2;
                            state[14084 + blockIndex]++;
                        }
                        // The pending x and y survive between ticks as this entity's stored
                        // position, so x loses state[49] each tick. A delay nibble of 0 lets the
                        // next word spawn in the same tick.
                        while (state[13060 + blockIndex] <= 0) {
                            spawnShot(x, y, 97);
                            // The word carrying bit 7 only ends the script; its other fields are
                            // never read.
                            if ((commands[3800 + (0 + state[14084 + blockIndex])] & 0x80) == 128) {
                                spawnShot(64, 240, 48);
                                releaseShot(blockIndex);
                                break;
                            }
                            state[13060 + blockIndex] = ((commands[3800 + (0 + state[14084 + blockIndex])] & 0xf000) >> 12) * 8;
                            x = ((commands[3800 + (0 + state[14084 + blockIndex])] & 0xf00) >> 8) * 8 * 2;
                            y = (commands[3800 + (0 + state[14084 + blockIndex])] & 0x1f) * 8 * 2;
                            state[14084 + blockIndex]++;
                        }
                        state[13060 + blockIndex]--;
                        break;
                    case 23:
                        if (gameLoopCounter == 0) {
                            // state[18306] rises by 2 per wave here and is lowered in case 60.
                            // Waves pause while it is above 4. Waves run to counter 288, and the
                            // entry ends at 360.
                            state[18306] = 0;
                            break;
                        }
                        if (gameLoopCounter <= 288) {
                            if (gameLoopCounter % 12 == 0 && state[18306] <= 4) {
                                spawnShot(240, 48, 60);
                                spawnShot(240, 176, 60);
                                state[18306] += 2;
                            }
                            break;
                        }
                        if (360 <= gameLoopCounter) {
                            spawnShot(64, 240, 48);
                            releaseShot(blockIndex);
                        }
                        break;
                    case 24:
                        if (gameLoopCounter < 240) {
                            if (gameLoopCounter % 10 == 0) {
                                // Fires every 10 ticks for 240 ticks. Because + binds before <<,
                                // bits 16 and up hold 1 plus the bracketed byte expression, and
                                // the low byte is 0x3e.
                                spawnShot(x, y,
                                        1 + (blockData[state[95] + 0 + 6] / 256 | blockData[state[95] + 1 + 6] & 0xff) << 16 | 0x3e);
                            }
                            break;
                        }
                        if (gameLoopCounter >= 280) {
                            spawnShot(64, 240, 48);
                            releaseShot(blockIndex);
                        }
                        break;
                    case 33:
                        // The box is checked before moving, so it trails the drawn sprite by one
                        // step of 13060 px.
                        checkCollisions(blockIndex, x, y + 6, 16, 4);
                        x -= state[13060 + blockIndex];
                        spawnParticle(1, x, y, 16, 242, 0);
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43: {
                        int base = 244;
                        if (gameLoopCounter == 0) {
                            // Hit points are 4 + state[27]. Bit 1 of (type - 40) sets vertical
                            // facing 8964 (+1 for 40/41, -1 for 42/43). Bit 0 sets horizontal
                            // facing 7940 (-1 for 40/42, +1 for 41/43).
                            state[17156 + blockIndex] = 4 + state[27];
                            if ((state[4868 + blockIndex] - 40 & 2) == 0) {
                                state[8964 + blockIndex] = 1;
                                // The spawn's 14084 and 13060 are used once here as y (×8) and x
                                // (×4) offsets. After that, 13060 is an alive flag, 14084 a firing
                                // flag and 9988 a cooldown.
                                y = (y + state[14084 + blockIndex] * 8 + state[43]) % state[43];
                            } else {
                                state[8964 + blockIndex] = -1;
                                y = (y + state[14084 + blockIndex] * 8 + state[43]) % state[43];
                            }
                            if ((state[4868 + blockIndex] - 40 & 1) == 0) {
                                state[7940 + blockIndex] = -1;
                                x = x + 5 + state[13060 + blockIndex] * 4;
                            } else {
                                state[7940 + blockIndex] = 1;
                                x = x - 5 + state[13060 + blockIndex] * 4;
                            }
                            state[13060 + blockIndex] = 1;
                            state[14084 + blockIndex] = 0;
                            state[9988 + blockIndex] = 0;
                        }
                        // Frames come in threes per type: base idle, +1 firing, +2 destroyed.
                        int frame = base + (state[4868 + blockIndex] - 40) * 3;
                        if (state[13060 + blockIndex] != 0) {
                            if (state[14084 + blockIndex] == 0) {
                                // The trigger is tested only once the cooldown runs out. Types 40
                                // and 42 also need x <= 192. Vertical comparisons use positions
                                // wrapped relative to state[61], so they hold across the wrap.
                                if (--state[9988 + blockIndex] <= 0) {
                                    if (x <= 192 && state[4868 + blockIndex] - 40 == 0) {
                                        if (state[1500] <= x + 48 && (state[1517] - state[61] + state[43])
                                                % state[43] <= (y + 48 - state[61] + state[43]) % state[43]) {
                                            state[14084 + blockIndex] = 1;
                                        }
                                    } else if (state[4868 + blockIndex] - 40 == 1) {
                                        if (state[1500] >= x + 16 && (state[1517] - state[61] + state[43])
                                                % state[43] <= (y + 48 - state[61] + state[43]) % state[43]) {
                                            state[14084 + blockIndex] = 1;
                                        }
                                    } else if (x <= 192 && state[4868 + blockIndex] - 40 == 2) {
                                        if (state[1500] <= x + 48 && (state[1517] - state[61] + state[43])
                                                % state[43] >= (y - 16 - state[61] + state[43]) % state[43]) {
                                            state[14084 + blockIndex] = 1;
                                        }
                                    } else if (state[4868 + blockIndex] - 40 == 3 && state[1500] >= x + 16
                                            && (state[1517] - state[61] + state[43]) % state[43]
                                            >= (y - 16 - state[61] + state[43]) % state[43]) {
                                        state[14084 + blockIndex] = 1;
                                    }
                                    if (state[14084 + blockIndex] == 1) {
                                        // Firing lasts 12 × (state[27]/6 + 1) ticks. Example:
                                        // state[27] = 7 gives 24 ticks, i.e. two 12-tick cycles.
                                        state[15108 + blockIndex] = 12 * (state[27] / 6 + 1);
                                    }
                                }
                            } else if (--state[15108 + blockIndex] >= 0) {
                                // The second half of each 12-tick cycle shows frame+1. When
                                // state[25] is non-zero it fires on even countdown values, 3 shots
                                // per cycle.
                                if (state[15108 + blockIndex] % 12 >= 6) {
                                    frame++;
                                    if (state[15108 + blockIndex] % 2 == 0 && state[25] != 0) {
                                        spawnShot(x + 24 + state[7940 + blockIndex] * 16 * 3 / 2,
                                                (y + 16 + state[8964 + blockIndex] * 7 + state[43]) % state[43], 56);
                                    }
                                }
                                // Damage is taken only while firing, through the box at the
                                // muzzle; the return of checkCollisions is subtracted from hit
                                // points.
                                state[17156 + blockIndex] -= checkCollisions(blockIndex, x + 16 + state[7940 + blockIndex] * 16,
                                        (y + 16 + state[8964 + blockIndex] * 16 / 2 - state[61] + state[43])
                                        % state[43], 16, 16);
                                // On destruction: +2000 to state[16]. The alive flag is cleared,
                                // so later ticks show frame+2 and skip all logic.
                                if (state[17156 + blockIndex] <= 0) {
                                    handleEvent(4);
                                    spawnShot(x + 8 + state[7940 + blockIndex] * 16 / 2, y, 10);
                                    state[16] += 2000;
                                    state[13060 + blockIndex] = 0;
                                }
                            } else {
                                state[14084 + blockIndex] = 0;
                                // The cooldown is 32 - state[27]/6*8. state[27] = 12 gives 16; at
                                // 24 or more it is 0 or less, so the trigger is retested on the
                                // next tick.
                                state[9988 + blockIndex] = 32 - state[27] / 6 * 8;
                            }
                            // The body box is checked every tick while alive, but its result is
                            // not applied as damage.
                            checkCollisions(blockIndex, x + 24 - state[7940 + blockIndex] * 16 / 2,
                                    (y + 8 - state[8964 + blockIndex] * 16 / 2 - state[61] + state[43])
                                    % state[43], 16, 32);
                        } else {
                            frame += 2;
                        }
                        // Drawing: a wrapped y below 240 is drawn as is; within 48 px of the wrap
                        // point it is drawn shifted by -state[43] so it shows at the top. Example:
                        // state[43] = 256 and wrappedY = 250 draw at -6.
                        wrappedY = (y - state[61] + state[43]) % state[43];
                        if (wrappedY < 240) {
                            spawnParticle(1, x, wrappedY, 13, frame, 0);
                            break;
                        }
                        if (state[43] - 48 <= wrappedY) {
                            spawnParticle(1, x, wrappedY - state[43], 13, frame, 0);
                        }
                        break;
                    }
                    case 44:
                    case 45:
                    case 46:
                    case 47: {
                        // Same scheme as types 40-43 with base frame 256. The trigger needs
                        // state[1500] within x-48..x+112, and the x offset does not depend on
                        // facing.
                        int base = 256;
                        if (gameLoopCounter == 0) {
                            state[17156 + blockIndex] = 4 + state[27];
                            if ((state[4868 + blockIndex] - 44 & 2) == 0) {
                                state[8964 + blockIndex] = 1;
                                y = (y + state[14084 + blockIndex] * 8 + state[43]) % state[43];
                            } else {
                                state[8964 + blockIndex] = -1;
                                y = (y + state[14084 + blockIndex] * 8 + state[43]) % state[43];
                            }
                            if ((state[4868 + blockIndex] - 44 & 1) == 0) {
                                state[7940 + blockIndex] = -1;
                                x += state[13060 + blockIndex] * 4;
                            } else {
                                state[7940 + blockIndex] = 1;
                                x += state[13060 + blockIndex] * 4;
                            }
                            state[13060 + blockIndex] = 1;
                            state[14084 + blockIndex] = 0;
                            state[9988 + blockIndex] = 0;
                        }
                        int frame = base + (state[4868 + blockIndex] - 44) * 3;
                        if (state[13060 + blockIndex] != 0) {
                            if (state[14084 + blockIndex] == 0) {
                                if (--state[9988 + blockIndex] <= 0) {
                                    if (x <= 192 && state[4868 + blockIndex] - 44 == 0) {
                                        if (x - 48 <= state[1500] && state[1500] <= x + 112 && (state[1517]
                                                - state[61] + state[43]) % state[43]
                                                <= (y + 16 - state[61] + state[43]) % state[43]) {
                                            state[14084 + blockIndex] = 1;
                                        }
                                    } else if (state[4868 + blockIndex] - 44 == 1) {
                                        if (x - 48 <= state[1500] && state[1500] <= x + 112 && (state[1517]
                                                - state[61] + state[43]) % state[43]
                                                <= (y + 16 - state[61] + state[43]) % state[43]) {
                                            state[14084 + blockIndex] = 1;
                                        }
                                    } else if (x <= 192 && state[4868 + blockIndex] - 44 == 2) {
                                        if (x - 48 <= state[1500] && state[1500] <= x + 112 && (state[1517]
                                                - state[61] + state[43]) % state[43]
                                                >= (y - 0 - state[61] + state[43]) % state[43]) {
                                            state[14084 + blockIndex] = 1;
                                        }
                                    } else if (state[4868 + blockIndex] - 44 == 3 && x - 48 <= state[1500]
                                            && state[1500] <= x + 112 && (state[1517] - state[61]
                                            + state[43]) % state[43]
                                            >= (y - 0 - state[61] + state[43]) % state[43]) {
                                        state[14084 + blockIndex] = 1;
                                    }
                                    if (state[14084 + blockIndex] == 1) {
                                        state[15108 + blockIndex] = 12 * (state[27] / 6 + 1);
                                    }
                                }
                            } else if (--state[15108 + blockIndex] >= 0) {
                                if (state[15108 + blockIndex] % 12 >= 6) {
                                    frame++;
                                    if (state[15108 + blockIndex] % 2 == 0 && state[25] != 0) {
                                        spawnShot(x + 24 + state[7940 + blockIndex] * 16,
                                                (y + 8 + state[8964 + blockIndex] * -4 + state[43]) % state[43], 56);
                                    }
                                }
                                state[17156 + blockIndex] -= checkCollisions(blockIndex, x + 24 + state[7940 + blockIndex] * 16,
                                        (y + 8 - state[61] + state[43]) % state[43], 16, 16);
                                if (state[17156 + blockIndex] <= 0) {
                                    handleEvent(4);
                                    spawnShot(x + 8 + state[7940 + blockIndex] * 16 / 2, y - 8, 10);
                                    state[16] += 2000;
                                    state[13060 + blockIndex] = 0;
                                }
                            } else {
                                state[14084 + blockIndex] = 0;
                                state[9988 + blockIndex] = 32 - state[27] / 6 * 8;
                            }
                            // Body box: 64 px wide from x.
                            checkCollisions(blockIndex, x, (y + 8 - state[61] + state[43]) % state[43], 64, 16);
                        } else {
                            frame += 2;
                        }
                        wrappedY = (y - state[61] + state[43]) % state[43];
                        if (wrappedY < 240) {
                            // The sprite is offset by facing: 12 px horizontally, 4 px vertically.
                            spawnParticle(1, x + state[7940 + blockIndex] * 16 * 3 / 4, wrappedY + state[8964 + blockIndex] * 16 / 4, 13, frame, 0);
                            break;
                        }
                        if (state[43] - 48 <= wrappedY) {
                            spawnParticle(1, x + state[7940 + blockIndex] * 16 * 3 / 4, wrappedY + state[8964 + blockIndex] * 16 / 4 - state[43],
                                    13, frame, 0);
                        }
                        break;
                    }
                    case 48: {
                        // Phases: counters 0-79 rise 2 px per tick; 80-119 move 2 px right per
                        // tick relative to the scroll; from 120 on, vertical moves alternate with
                        // volleys.
                        if (gameLoopCounter < 80) {
                            y -= 2;
                            if (gameLoopCounter == 0) {
                                // Speed 8964 = 2 + state[27]/6 and move time 15108 = 16 -
                                // state[27]/4*2. Example: state[27] = 8 gives speed 3, move time
                                // 12. state[18299] counts the 5 intact parts, whose health is in
                                // state[18307..18311].
                                state[8964 + blockIndex] = 2 + state[27] / 6;
                                state[15108 + blockIndex] = 16 - state[27] / 4 * 2;
                                state[18299] = 5;
                                int health = 6;
                                state[17156 + blockIndex] = 6;
                                // With state[68] equal to 8, parts get 24 and the core 16 instead
                                // of 6 and 6.
                                if (state[68] == 8) {
                                    health = 24;
                                    state[17156 + blockIndex] = 16;
                                }
                                state[18307] = health;
                                state[18308] = health;
                                state[18309] = health;
                                state[18310] = health;
                                state[18311] = health;
                            }
                        } else if (gameLoopCounter < 120) {
                            x += 2;
                            if (gameLoopCounter == 119) {
                                // Direction is +1 when state[1517] + 8 lies below the centre y +
                                // 32, else -1.
                                if (state[1517] + 8 > y + 32) {
                                    state[14084 + blockIndex] = 1;
                                } else {
                                    state[14084 + blockIndex] = -1;
                                }
                                state[13060 + blockIndex] = 0;
                                // 13060 is the mode: 0 moving, 1 pausing after a volley, 2 core
                                // destroyed, 3 timed out, 4 released. 7940 is the countdown for
                                // the current mode.
                                state[7940 + blockIndex] = state[15108 + blockIndex];
                            }
                        } else {
                            if (state[13060 + blockIndex] == 0) {
                                y += state[14084 + blockIndex] * state[8964 + blockIndex];
                                // When the move countdown passes 0, it pauses for 4 ticks and
                                // fires 4 shots with rad (3 + state[27]/4)*2 in bits 8 and up.
                                // Example: state[27] = 4 gives rad 8.
                                if (state[7940 + blockIndex]-- <= 0) {
                                    state[13060 + blockIndex] = 1;
                                    state[7940 + blockIndex] = 4;
                                    int rad = (3 + state[27] / 4) * 2;
                                    spawnShot(x + 32, y + 0, rad << 8 | 0x21);
                                    spawnShot(x, y + 16, rad << 8 | 0x21);
                                    spawnShot(x, y + 32, rad << 8 | 0x21);
                                    spawnShot(x + 32, y + 48, rad << 8 | 0x21);
                                }
                            } else if (state[13060 + blockIndex] == 1 && state[7940 + blockIndex]-- <= 0) {
                                if (state[1517] + 8 > y + 32) {
                                    state[14084 + blockIndex] = 1;
                                } else {
                                    state[14084 + blockIndex] = -1;
                                }
                                state[13060 + blockIndex] = 0;
                                state[7940 + blockIndex] = state[15108 + blockIndex];
                            }
                            // Modes 2 and 3 wait 10 ticks, then both add to state[40] and release.
                            // Only mode 2 adds 5000. Mode 4 stops this block from repeating.
                            if (state[13060 + blockIndex] >= 2) {
                                if (state[7940 + blockIndex]-- <= 0) {
                                    state[40]++;
                                    spawnShot(x + 24, y + 8, 10);
                                    if (state[13060 + blockIndex] == 2) {
                                        state[16] += 5000;
                                    }
                                    releaseShot(blockIndex);
                                    state[13060 + blockIndex] = 4;
                                }
                            } else if (166 <= gameLoopCounter && gameLoopCounter < 370) {
                                if (state[18299] <= 0) {
                                    if (checkCollisions(blockIndex, x + 40, y + 24, 16, 16) != 0) {
                                        handleEvent(1);
                                        if (--state[17156 + blockIndex] <= 0) {
                                            handleEvent(2);
                                            spawnShot(x + 40, y + 24, 8);
                                            state[16] += 100;
                                            state[13060 + blockIndex] = 2;
                                            state[7940 + blockIndex] = 10;
                                        }
                                    }
                                } else {
                                    for (int part = 0; part < 5; part++) {
                                        // Every intact part tests the same box at (x+8, y+24), so
                                        // one tick can damage several parts.
                                        if (state[18307 + part] > 0 && checkCollisions(blockIndex, x + 8, y + 24, 16, 16) != 0) {
                                            handleEvent(1);
                                            if (--state[18307 + part] <= 0) {
                                                // A destroyed part spawns an extra enemy when
                                                // state[36] is 2 or more, or when it is 1 and
                                                // state[9] is even.
                                                if (state[36] >= 2 || state[36] == 1 && (state[9] & 1) == 0) {
                                                    spawnEnemy(x + 2 + part * 4 + 6, y + 24 + 6, 30);
                                                }
                                                handleEvent(2);
                                                spawnShot(x + 2 + part * 4, y + 24, 8);
                                                state[16] += 100;
                                                state[18299]--;
                                            }
                                        }
                                    }
                                }
                            } else if (410 <= gameLoopCounter) {
                                // At counter 410 the core closes with no score (mode 3).
                                state[17156 + blockIndex] = 0;
                                handleEvent(2);
                                spawnShot(x + 40, y + 24, 8);
                                state[13060 + blockIndex] = 3;
                                state[7940 + blockIndex] = 10;
                            }
                        }
                        // state[0] is reused as the core frame: 237 when closed. Counters 160-162
                        // give 238 and 163-165 give 239. It stays 239 through 369. Counters
                        // 370-372 give 238 and 373-375 give 237.
                        state[0] = 237;
                        if (370 <= gameLoopCounter && gameLoopCounter < 376) {
                            state[0] = 239;
                            state[0] -= (gameLoopCounter - 370) / 3 + 1;
                        } else if (gameLoopCounter < 370) {
                            if (166 <= gameLoopCounter) {
                                state[0] = 239;
                            } else if (160 <= gameLoopCounter) {
                                state[0] += (gameLoopCounter - 160) / 3 + 1;
                            }
                        }
                        // Shell boxes only report hits through handleEvent(1); they never reduce
                        // health.
                        if (state[13060 + blockIndex] != 4) {
                            if ((checkCollisions(blockIndex, x + 24, y + 0, 56, 16) | checkCollisions(blockIndex, x + 0, y + 16, 96, 4)
                                    | checkCollisions(blockIndex, x + 64, y + 24, 32, 16) | checkCollisions(blockIndex, x + 0, y + 44, 96, 4)
                                    | checkCollisions(blockIndex, x + 48, y + 48, 56, 16)) != 0) {
                                handleEvent(1);
                            }
                        } else {
                            handleEvent(8);
                        }
                        spawnParticle(1, x, y, 11, 243, 0);
                        if (state[17156 + blockIndex] > 0) {
                            spawnParticle(1, x + 40, y + 24, 12, state[0], 0);
                        }
                        for (int part = 0; part < 5; part++) {
                            if (state[18307 + part] > 0) {
                                // Parts are drawn 4 px apart; the last part uses frame 241.
                                int frame = 240;
                                if (part == 4) {
                                    frame++;
                                }
                                spawnParticle(1, x + 2 + part * 4, y + 24, 11, frame, 0);
                            }
                        }
                        break;
                    }
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55: {
                        // Type- and state[35]-specific y nudges at spawn. Then hit points are set
                        // to 8, shots fired to 0, and the shot cap to 4 + state[27]/3. Example:
                        // state[27] = 6 allows 6 shots.
                        if (gameLoopCounter == 0) {
                            if (state[35] == 6 && state[4868 + blockIndex] == 52) {
                                y += 8;
                            }
                            if (state[35] == 1 && state[4868 + blockIndex] == 54) {
                                y -= 4;
                            }
                            if (state[35] == 1 && state[4868 + blockIndex] == 55) {
                                y += 8;
                            }
                            state[17156 + blockIndex] = 8;
                            state[8964 + blockIndex] = 0;
                            state[7940 + blockIndex] = 4 + state[27] / 3;
                        }
                        int frame;
                        if (state[4868 + blockIndex] == 51) {
                            int variant = 1;
                            frame = 295;
                            if (gameLoopCounter == 0) {
                                state[16132 + blockIndex] = -4;
                            }
                            // Type 51 fires every 6 ticks from counter 14 to 293 while 14084 is 1,
                            // with no cap.
                            if (10 <= gameLoopCounter && gameLoopCounter < 294) {
                                if (gameLoopCounter < 14) {
                                    frame++;
                                } else {
                                    frame += 2;
                                }
                                if (state[14084 + blockIndex] == 1 && (gameLoopCounter - 14) % 6 == 0) {
                                    spawnShot(x + 8 + ((state[13060 + blockIndex] & 3) << 2), y + 8 + state[16132 + blockIndex], 355);
                                }
                            } else if (gameLoopCounter < 312) {
                                frame++;
                            }
                        } else {
                            // For types 52-55 the variant is the parity of (type - 52); for 49/50
                            // it is 0 or 1. Frames come in threes: closed, opening, open.
                            int variant;
                            if (state[4868 + blockIndex] >= 52) {
                                variant = state[4868 + blockIndex] - 52 & 1;
                                if (state[35] == 5) {
                                    frame = 261 + variant * 3;
                                } else {
                                    frame = 231 + variant * 3;
                                }
                            } else {
                                variant = state[4868 + blockIndex] - 49;
                                frame = 292 + variant * 3;
                            }
                            if (gameLoopCounter == 0) {
                                state[16132 + blockIndex] = 0;
                                if (state[35] == 0 && variant == 0) {
                                    state[16132 + blockIndex] = 4;
                                } else if (state[35] == 3 && variant == 1) {
                                    state[16132 + blockIndex] = -4;
                                }
                            }
                            if (10 <= gameLoopCounter && gameLoopCounter < 68) {
                                if (gameLoopCounter < 14) {
                                    frame++;
                                } else {
                                    frame += 2;
                                }
                            } else if (gameLoopCounter < 72) {
                                frame++;
                            }
                            // The 10 <= counter test matters: Java's % of a negative value can be
                            // 0, e.g. counter 8 gives (8 - 14) % 6 == 0. The ++ runs only when the
                            // first two tests hold, so 8964 counts firing ticks against the cap in
                            // 7940.
                            if (10 <= gameLoopCounter && (gameLoopCounter - 14) % 6 == 0 && state[8964 + blockIndex]++ < state[7940 + blockIndex]) {
                                if (state[4868 + blockIndex] >= 54) {
                                    spawnShot(x + 8 + ((state[13060 + blockIndex] & 3) << 2), y + 8 + state[16132 + blockIndex],
                                            variant << 8 | 0x60);
                                } else if (state[14084 + blockIndex] == 0) {
                                    spawnShot(x + 8 + ((state[13060 + blockIndex] & 3) << 2), y + 8 + state[16132 + blockIndex],
                                            variant << 8 | 0x5e);
                                } else if (state[14084 + blockIndex] == 1) {
                                    spawnShot(x + 8 + ((state[13060 + blockIndex] & 3) << 2), y + 8 + state[16132 + blockIndex],
                                            0 | variant << 8 | 0x63);
                                }
                            }
                        }
                        // The horizontal offset (13060 & 3) << 2 is 0, 4, 8 or 12 px. 16132 is a
                        // vertical offset set for specific state[35] and variant pairs.
                        spawnParticle(1, x + 0 + ((state[13060 + blockIndex] & 3) << 2),
                                (y + state[16132 + blockIndex] - state[61] + state[43]) % state[43], 14, frame, 0);
                        // A true result from applyHit is scored as a kill: +1000 to state[16].
                        if (applyHit(blockIndex, x + ((state[13060 + blockIndex] & 3) << 2) + 8,
                                (y + state[16132 + blockIndex] - state[61] + state[43]) % state[43], 16, 32, 10)) {
                            state[16] += 1000;
                            handleEvent(4);
                        }
                        break;
                    }
                    case 56:
                        if (gameLoopCounter == 0) {
                            // The direction is fixed once at counter 0 and kept in 13060.
                            state[13060 + blockIndex] = lookupDirection(x, (y - state[61] + state[43]) % state[43]);
                        }
                        // Terrain is tested at the previous position, before moving 6 px.
                        if (checkTerrain(x, (y - state[61] + state[43]) % state[43]) != 0) {
                            spawnShot(x, (y + state[43]) % state[43], 8);
                            releaseShot(blockIndex);
                            break;
                        }
                        x = advanceX(blockIndex, 6);
                        y = (advanceY(blockIndex, 6) + state[43]) % state[43];
                        if (applyHit(blockIndex, x, (y - state[61] + state[43]) % state[43], 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(3);
                        }
                        spawnParticle(1, x, (y - state[61] + state[43]) % state[43], 13, 281 + (gameLoopCounter / 3 & 1), 0);
                        break;
                    case 57:
                        if (gameLoopCounter == 0) {
                            state[17156 + blockIndex] = 10;
                        }
                        // Spawns every 32 - state[27] ticks, and the +1 puts the first spawn at
                        // counter 31 - state[27]. Example: state[27] = 4 spawns at 27, 55, 83.
                        // state[27] = 32 makes the divisor 0, and % then throws
                        // ArithmeticException.
                        if ((gameLoopCounter + 1) % (32 - state[27]) == 0) {
                            spawnEnemy(x - 12, y, 34);
                        }
                        spawnParticle(1, x, y, 14, 298, 0);
                        if (applyHit(blockIndex, x, y, 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(3);
                        }
                        break;
                    case 58:
                    case 59:
                        if (gameLoopCounter == 0) {
                            // 13060 becomes a command index: 14084 in bits 8 and up, with the low
                            // byte of 13060 kept. Word 0 bit 15 gives the horizontal sign and its
                            // low byte ×2 the speed. Word 1's high byte is the initial vertical
                            // speed and its low byte the per-tick vertical acceleration. All units
                            // are 1/16 px. Example for type 58: 0x8003 and 0x0401 give vx +6, and
                            // vy starting at -8 and growing by 1 per tick.
                            state[13060 + blockIndex] = state[14084 + blockIndex] << 8 | state[13060 + blockIndex] & 0xff;
                            state[7940 + blockIndex] = ((commands[3800 + state[13060 + blockIndex]] & 0x8000) >> 15) * 2 - 1;
                            state[14084 + blockIndex] = (commands[3800 + state[13060 + blockIndex]] & 0xff) * 2;
                            state[14084 + blockIndex] *= state[7940 + blockIndex];
                            state[15108 + blockIndex] = ((commands[3800 + (state[13060 + blockIndex] + 1)] & 0xff00) >> 8) * -1 * 2;
                            state[8964 + blockIndex] = commands[3800 + (state[13060 + blockIndex] + 1)] & 0xff;
                            // Type 59 starts with the high byte positive and undoubled, and
                            // negates the acceleration.
                            if (state[4868 + blockIndex] == 59) {
                                state[15108 + blockIndex] = ((commands[3800 + (state[13060 + blockIndex] + 1)] & 0xff00) >> 8) * -1 * -1;
                                state[8964 + blockIndex] = (commands[3800 + (state[13060 + blockIndex] + 1)] & 0xff) * -1;
                            }
                        }
                        if (state[4868 + blockIndex] == 59) {
                            // Position comes only from 9988/11012 (x and y in 1/16 px), so the
                            // scroll shift applied to x earlier has no effect. Type 59 also loses
                            // 16 units (1 px) per tick.
                            x = (state[9988 + blockIndex] += state[14084 + blockIndex] - 16) >> 4;
                        } else {
                            x = (state[9988 + blockIndex] += state[14084 + blockIndex]) >> 4;
                        }
                        // Vertical speed is updated first, then added to the position.
                        y = (state[11012 + blockIndex] += (state[15108 + blockIndex] += state[8964 + blockIndex])) >> 4;
                        // The entry is destroyed when terrain is found at y-8, y or y+8. The
                        // sprite comes from bits 8-9 of word 0.
                        if (checkTerrain(x, y - 8) == 0 && checkTerrain(x, y + 8) == 0 && checkTerrain(x, y) == 0) {
                            spawnParticle(1, x, y, 13, 300 + ((commands[3800 + state[13060 + blockIndex]] & 0x300) >> 8), 0);
                        } else {
                            handleEvent(3);
                            spawnShot(x, y, 8);
                            releaseShot(blockIndex);
                        }
                        if (applyHit(blockIndex, x, y, 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(3);
                        }
                        break;
                    case 60: {
                        int base = 268;
                        if (gameLoopCounter == 0) {
                            state[7940 + blockIndex] = 0;
                            state[8964 + blockIndex] = 0;
                            state[9988 + blockIndex] = 0;
                            state[17156 + blockIndex] = 16 + state[27];
                        }
                        // These ORs write back into state[11], so the extra bits stay set for
                        // later readers. Net effect: bits 0x2, 0x4 and 0x8 move up; 0x80, 0x100
                        // and 0x200 move down; 0x8, 0x40 and 0x200 enable the horizontal case
                        // below.
                        if ((state[11] & 2) != 0) {
                            state[11] |= 0x3000;
                        }
                        if ((state[11] & 8) != 0) {
                            state[11] |= 0x5000;
                        }
                        if ((state[11] & 0x80) != 0) {
                            state[11] |= 0xa000;
                        }
                        if ((state[11] & 0x200) != 0) {
                            state[11] |= 0xc000;
                        }
                        // 7940, 8964 and 9988 are per-tick scratch: x step, y step, and a marker
                        // that state[11] chose a vertical move. All three are zeroed after moving.
                        if ((state[11] & 0x1004) != 0) {
                            state[8964 + blockIndex] = -2;
                            state[9988 + blockIndex]--;
                        }
                        if ((state[11] & 0x8100) != 0) {
                            state[8964 + blockIndex] = 2;
                            state[9988 + blockIndex]++;
                        }
                        // Without such a move it homes on state[1517] at 4 px per tick, with an 8
                        // px dead zone on each side.
                        if (state[9988 + blockIndex] == 0) {
                            if (state[1517] < y - 8) {
                                state[8964 + blockIndex] = -4;
                            } else if (state[1517] > y + 8) {
                                state[8964 + blockIndex] = 4;
                            }
                        }
                        if ((state[11] & 0x4040) != 0) {
                            // It charges 6 px per tick only while x <= 208 and at least 32 px
                            // right of state[1500]; otherwise it creeps left 2 px when state[49]
                            // is 0.
                            if (x <= 208 && state[1500] + 32 <= x) {
                                state[7940 + blockIndex] = 6;
                            } else if (state[49] == 0) {
                                x -= 2;
                            }
                        } else {
                            state[7940 + blockIndex] = -2;
                        }
                        // Counters 0-16 force a plain 2 px leftward drift.
                        if (gameLoopCounter <= 16) {
                            state[7940 + blockIndex] = -2;
                            state[8964 + blockIndex] = 0;
                        } else if ((gameLoopCounter + 40) % 64 == 0) {
                            state[13060 + blockIndex] = 1;
                            state[15108 + blockIndex] = 17;
                        }
                        x += state[7940 + blockIndex];
                        y += state[8964 + blockIndex];
                        state[7940 + blockIndex] = state[8964 + blockIndex] = state[9988 + blockIndex] = 0;
                        if (state[13060 + blockIndex] != 0) {
                            state[15108 + blockIndex]--;
                            // Frame offsets by countdown: 16-13 give +4, 12-9 give +8, 8-5 give
                            // +5, 4-1 give +1.
                            if (state[15108 + blockIndex] <= 0) {
                                state[13060 + blockIndex] = 0;
                            } else if (12 < state[15108 + blockIndex]) {
                                base += 4;
                            } else if (8 < state[15108 + blockIndex]) {
                                base += 8;
                            } else if (4 < state[15108 + blockIndex]) {
                                base += 5;
                                if (8 == state[15108 + blockIndex] && state[25] != 0) {
                                    // At countdown 8, with state[25] set, it spawns up to 8
                                    // enemies; 11012 holds the count as scratch. Example: counter
                                    // 152, blockIndex 3 and state[27] 6 give 5 - 2 + 2 = 5 spawns.
                                    state[11012 + blockIndex] = (gameLoopCounter + blockIndex) % 6 - 2 + state[27] / 3;
                                    if (state[11012 + blockIndex] >= 1) {
                                        spawnEnemy(x, y, 208957);
                                    }
                                    if (state[11012 + blockIndex] >= 2) {
                                        spawnEnemy(x, y, 206909);
                                    }
                                    if (state[11012 + blockIndex] >= 3) {
                                        spawnEnemy(x, y, 211005);
                                    }
                                    if (state[11012 + blockIndex] >= 4) {
                                        spawnEnemy(x, y, 274493);
                                    }
                                    if (state[11012 + blockIndex] >= 5) {
                                        spawnEnemy(x, y, 207933);
                                    }
                                    if (state[11012 + blockIndex] >= 6) {
                                        spawnEnemy(x, y, 209981);
                                    }
                                    if (state[11012 + blockIndex] >= 7) {
                                        spawnEnemy(x, y, 207421);
                                    }
                                    if (state[11012 + blockIndex] >= 8) {
                                        spawnEnemy(x, y, 275517);
                                    }
                                }
                            } else if (0 < state[15108 + blockIndex]) {
                                base++;
                            }
                        }
                        spawnParticle(1, x - 8, y - 8, 14, base, 0);
                        if (applyHit(blockIndex, x, y - 8, 16, 32, 10)) {
                            state[16] += 1000;
                            handleEvent(4);
                        }
                        // This pairs with the wave cap in type 23; an entry that leaves at x < -32
                        // is counted the same way.
                        if (state[17156 + blockIndex] <= 0) {
                            state[18306]--;
                            break;
                        }
                        if (x < -32) {
                            releaseShot(blockIndex);
                            state[18306]--;
                        }
                        break;
                    }
                    case 62:
                    case 63:
                        if (state[4868 + blockIndex] == 62) {
                            // Hit points are set once, guarded by 13060, because the counter here
                            // is a countdown and never reliably 0.
                            if (state[13060 + blockIndex] == 0) {
                                state[17156 + blockIndex] = 8 + state[27];
                                state[13060 + blockIndex] = 1;
                            }
                            // The counter is reused as a countdown: -2 here and +1 at the
                            // write-back gives -1 per tick. blockData pairs from state[95] + 14084
                            // hold byte 0 as the duration and byte 1 as the direction index. The
                            // direction indexes the 16-entry x and y step tables at state[451] and
                            // state[467]. A duration d lasts d + 1 ticks; e.g. d = 3 lasts 4
                            // ticks.
                            gameLoopCounter -= 2;
                            if (gameLoopCounter < 0) {
                                state[7940 + blockIndex] = state[451 + blockData[state[95] + 1 + state[14084 + blockIndex]]];
                                state[8964 + blockIndex] = state[467 + blockData[state[95] + 1 + state[14084 + blockIndex]]];
                                gameLoopCounter = blockData[state[95] + 0 + state[14084 + blockIndex]];
                                state[14084 + blockIndex] += 2;
                            }
                            // Positions are in 1/16 px, so a table value t moves t×8/16 = t/2 px
                            // per tick.
                            x = (state[9988 + blockIndex] += state[7940 + blockIndex] * 4 * 2) >> 4;
                            y = (state[11012 + blockIndex] += state[8964 + blockIndex] * 4 * 2) >> 4;
                            // On the 71st tick (15108 counts 0-70) it becomes type 63. It then
                            // chases state[1517] vertically at 6 px per tick and moves
                            // horizontally by state[499].
                            if (state[15108 + blockIndex]++ >= 70) {
                                state[4868 + blockIndex] = 63;
                            }
                        } else {
                            x = (state[9988 + blockIndex] += state[499] * 4 * 2) >> 4;
                            if (state[1517] > y + 8) {
                                y += 6;
                            } else {
                                y -= 6;
                            }
                        }
                        spawnParticle(1, x, y, 13, 303 + (gameLoopCounter & 1), 0);
                        if (applyHit(blockIndex, x + 8, y, 16, 24, 10)) {
                            state[16] += 1000;
                            handleEvent(4);
                        }
                        break;
                    case 64:
                        if (gameLoopCounter == 0) {
                            // Hit points are 16 + (state[27] - 4) × 32, and stage 1 ends after 8
                            // damage or at counter 100. Example: state[27] = 5 gives 48, with
                            // stage 2 from 40.
                            state[17156 + blockIndex] = 16 + (state[27] - 4) * 32;
                            state[14084 + blockIndex] = state[17156 + blockIndex] - 8;
                        }
                        if (state[13060 + blockIndex] != 0) {
                            spawnParticle(1, x, 64, 14, 245, 0);
                            spawnParticle(1, x, 160, 14, 247, 0);
                        }
                        if (state[13060 + blockIndex] == 0) {
                            spawnParticle(1, x + 0, 64, 14, 244, 0);
                            // Five 48x24 boxes at y 64, 88, 112, 136 and 160; each hit costs 1.
                            for (int sectionY = 64; sectionY <= 160; sectionY += 24) {
                                if (checkCollisions(blockIndex, x, sectionY, 48, 24) != 0) {
                                    state[17156 + blockIndex]--;
                                }
                            }
                            if (state[17156 + blockIndex] <= state[14084 + blockIndex] || gameLoopCounter >= 100) {
                                handleEvent(4);
                                spawnShot(x - 16, 96, 10);
                                state[16] += 2000;
                                state[13060 + blockIndex]++;
                            }
                        } else if (state[13060 + blockIndex] == 1) {
                            // Three overlapping core boxes can each cost 1 in the same tick.
                            if (checkCollisions(blockIndex, x + 56, 104, 32, 16) != 0) {
                                state[17156 + blockIndex]--;
                            }
                            if (checkCollisions(blockIndex, x + 56, 112, 32, 16) != 0) {
                                state[17156 + blockIndex]--;
                            }
                            if (checkCollisions(blockIndex, x + 56, 120, 32, 16) != 0) {
                                state[17156 + blockIndex]--;
                            }
                            // On defeat (health 0 or counter 480): +5000, state[40] is bumped, and
                            // the stage advances. The sprite below is drawn only while state[40]
                            // is 0.
                            if (state[17156 + blockIndex] <= 0 || gameLoopCounter >= 480) {
                                state[16] += 5000;
                                state[40]++;
                                spawnShot(x + 48, 96, 10);
                                handleEvent(8);
                                state[13060 + blockIndex]++;
                            }
                            if (state[17156 + blockIndex] > 0) {
                                // The divisors 20, 24 and 30 minus state[27] must stay non-zero,
                                // so state[27] must be below 20.
                                if (gameLoopCounter % (20 - state[27]) == 0) {
                                    spawnShot(x + 16, 72, 13404);
                                }
                                if (gameLoopCounter % (20 - state[27]) == 4) {
                                    spawnShot(x + 16, 160, 11356);
                                }
                                if (gameLoopCounter % (24 - state[27]) == 1) {
                                    spawnShot(x + 16, 72, 14428);
                                }
                                if (gameLoopCounter % (24 - state[27]) == 5) {
                                    spawnShot(x + 16, 160, 10332);
                                }
                                if (gameLoopCounter % (30 - state[27]) == 0) {
                                    spawnShot(x + 16, 72, 15452);
                                }
                                if (gameLoopCounter % (30 - state[27]) == 8) {
                                    spawnShot(x + 16, 160, 9308);
                                }
                            }
                        }
                        if (state[40] == 0) {
                            spawnParticle(1, x + 54, 106, 10, 248 + (gameLoopCounter >> 2 & 1), 0);
                        }
                        spawnParticle(1, x + 16, 96, 13, 246, 0);
                        break;
                    case 65:
                    case 66:
                        if (gameLoopCounter == 0) {
                            // Hit points are 32 + state[27], or 128 + 10 × state[27] when
                            // state[68] is 8. 13060 is incremented to the part count (1 to 4).
                            // Each part is spawned with a slot from state[96] in bits 24 and up.
                            // 14084 keeps the first slot, and state[96] advances once per part.
                            state[17156 + blockIndex] = 32 + state[27];
                            if (state[68] == 8) {
                                state[17156 + blockIndex] = 128 + state[27] * 10;
                            }
                            state[13060 + blockIndex]++;
                            if (state[4868 + blockIndex] == 66) {
                                x -= state[49] * scrollSign;
                                // Type 66 rides with the scroll (9988 loses state[49] px per tick)
                                // and sets bossDone.
                                bossDone = true;
                                state[60] = 2432;
                                x += 8;
                                state[9988 + blockIndex] = x << 4;
                                spawnShot(x - 8, y + 8, state[96] << 24 | 0x2e0000 | 0x800 | 0x48);
                            } else {
                                spawnShot(x + 12, y + 12, state[96] << 24 | 0x2c0000 | 0x800 | 0x44);
                            }
                            state[14084 + blockIndex] = state[96];
                            state[96]++;
                            if (state[13060 + blockIndex] >= 2) {
                                spawnShot(x + 28, y + 28, state[96] << 24 | 0xc0000 | 0x800 | 0x47);
                                state[96]++;
                            }
                            if (state[13060 + blockIndex] >= 3) {
                                spawnShot(x + 28, y + 12, state[96] << 24 | 0x140000 | 0x800 | 0x46);
                                state[96]++;
                            }
                            if (state[13060 + blockIndex] >= 4) {
                                spawnShot(x + 12, y + 28, state[96] << 24 | 0x340000 | 0x800 | 0x45);
                                state[96]++;
                            }
                        }
                        // Per-slot chain steps go in state[19155 + slot] (x) and state[19190 +
                        // slot] (y), in 1/16 px, mirroring this entity's own moves. Each of these
                        // tables is 35 slots wide.
                        if (state[4868 + blockIndex] == 66) {
                            state[9988 + blockIndex] -= state[49] << 4;
                            for (int part = 0; part < state[13060 + blockIndex]; part++) {
                                state[19155 + (state[14084 + blockIndex] + part)] = 32;
                            }
                        } else if (gameLoopCounter < 32) {
                            // Type 65 path: for 32 ticks it moves left 2 px and up 1 px per tick.
                            // Up to counter 255 it moves left 0.5 px per tick while bobbing 1 px
                            // per tick, flipping direction every 32 ticks. After that it moves
                            // left 1 px per tick.
                            state[9988 + blockIndex] -= 32;
                            state[11012 + blockIndex] -= 16;
                            for (int part = 0; part < state[13060 + blockIndex]; part++) {
                                state[19155 + (state[14084 + blockIndex] + part)] = 32;
                                state[19190 + (state[14084 + blockIndex] + part)] = 16;
                            }
                        } else if (gameLoopCounter < 256) {
                            state[9988 + blockIndex] -= 8;
                            if ((gameLoopCounter / 32 & 1) == 0) {
                                state[11012 + blockIndex] += 16;
                            } else {
                                state[11012 + blockIndex] -= 16;
                            }
                            for (int part = 0; part < state[13060 + blockIndex]; part++) {
                                state[19155 + (state[14084 + blockIndex] + part)] = 16;
                                state[19190 + (state[14084 + blockIndex] + part)] = 16;
                            }
                        } else {
                            state[9988 + blockIndex] -= 16;
                            for (int part = 0; part < state[13060 + blockIndex]; part++) {
                                state[19155 + (state[14084 + blockIndex] + part)] = 32;
                            }
                        }
                        x = state[9988 + blockIndex] >> 4;
                        y = state[11012 + blockIndex] >> 4;
                        // The anchor for slot s is element 0 of chain block s: 18307 + (s+1)*8 =
                        // 18315 + s*8. y is 280 entries later (35 slots × 8). Values are in 1/16
                        // px.
                        if (state[4868 + blockIndex] == 66) {
                            state[18307 + (state[14084 + blockIndex] + 1) * 8] = x - 8 << 4;
                            state[18587 + (state[14084 + blockIndex] + 1) * 8] = y + 8 << 4;
                        } else {
                            state[18307 + (state[14084 + blockIndex] + 1) * 8] = x + 12 << 4;
                            state[18587 + (state[14084 + blockIndex] + 1) * 8] = y + 12 << 4;
                        }
                        if (state[13060 + blockIndex] >= 2) {
                            state[18307 + (state[14084 + blockIndex] + 2) * 8] = x + 28 << 4;
                            state[18587 + (state[14084 + blockIndex] + 2) * 8] = y + 28 << 4;
                        }
                        if (state[13060 + blockIndex] >= 3) {
                            state[18307 + (state[14084 + blockIndex] + 3) * 8] = x + 28 << 4;
                            state[18587 + (state[14084 + blockIndex] + 3) * 8] = y + 12 << 4;
                        }
                        if (state[13060 + blockIndex] >= 4) {
                            state[18307 + (state[14084 + blockIndex] + 4) * 8] = x + 12 << 4;
                            state[18587 + (state[14084 + blockIndex] + 4) * 8] = y + 28 << 4;
                        }
                        if (state[4868 + blockIndex] == 66) {
                            spawnParticle(1, x, y, 14, 263, 0);
                            checkCollisions(blockIndex, x, y, 16, 32);
                        } else {
                            spawnParticle(1, x, y, 14, 276 + (gameLoopCounter >> 2 & 1), 0);
                            if (applyHit(blockIndex, x + 16, y + 8, 16, 32, 10)) {
                                state[16] += 1000;
                                handleEvent(4);
                            }
                        }
                        // While alive and x >= -32 it keeps going. Otherwise it sets the end flag
                        // at 19225 + slot for each of its parts, which types 67-72 read to release
                        // themselves.
                        if (state[17156 + blockIndex] > 0 && x >= -32) {
                            break;
                        }
                        for (int part = 0; part < state[13060 + blockIndex]; part++) {
                            state[19225 + (state[14084 + blockIndex] + part)] = 1;
                        }
                        break;
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72: {
                        // Chain part. Hit points are 12 + state[27], or 32 + state[27] when
                        // state[68] is 8, or 2 + state[27] for type 72. 15108 is the slot, 13060
                        // the segment count n, 14084 the launch direction and 8964 the destroyed
                        // flag.
                        x -= state[49] * scrollSign;
                        if (gameLoopCounter == 0) {
                            state[17156 + blockIndex] = 12 + state[27];
                            if (state[68] == 8) {
                                state[17156 + blockIndex] = 32 + state[27];
                            }
                            if (state[4868 + blockIndex] == 72) {
                                state[17156 + blockIndex] = 2 + state[27];
                            }
                            state[8964 + blockIndex] = 0;
                        }
                        // segments are stored in slots of 8 per chain
                        int segment = (state[15108 + blockIndex] + 1) * 8;
                        // Walks the n - 1 segments from the top of the 8-entry block downward.
                        // Each moves by its slot's x and y steps; type 72 skips the x step while
                        // state[84] is negative. The y step follows the same 32-tick rhythm as
                        // type 65.
                        for (int remaining = state[13060 + blockIndex] - 1; remaining > 0; remaining--) {
                            segment--;
                            state[18315 + segment] -= state[19155 + state[15108 + blockIndex]];
                            if (state[84] < 0 && state[4868 + blockIndex] == 72) {
                                state[18315 + segment] += state[19155 + state[15108 + blockIndex]];
                            }
                            if (gameLoopCounter < 32) {
                                state[18595 + segment] -= state[19190 + state[15108 + blockIndex]];
                            } else if ((gameLoopCounter / 32 & 1) == 0) {
                                state[18595 + segment] += state[19190 + state[15108 + blockIndex]];
                            } else {
                                state[18595 + segment] -= state[19190 + state[15108 + blockIndex]];
                            }
                            // While unrolling (counter < remaining×2), a segment sits on a line
                            // from (9988, 11012) in direction 14084×2. Higher segments unroll
                            // longer: with n = 8 the top one takes 14 ticks and the lowest 2.
                            if (gameLoopCounter < remaining * 8 / 4) {
                                state[18875 + segment] = state[14084 + blockIndex] * 2;
                                state[18315 + segment] = state[9988 + blockIndex]
                                        + gameLoopCounter * state[451 + state[18875 + segment] / 2] * 2;
                                state[18595 + segment] = state[11012 + blockIndex]
                                        + gameLoopCounter * state[467 + state[18875 + segment] / 2] * 2;
                            } else if ((state[13060 + blockIndex] - 1) * 8 / 4 <= gameLoopCounter) {
                                // After unrolling (counter >= (n-1)×2) segments steer: every tick
                                // for types 67-69. For types 70-72 they steer only when counter %
                                // 6 < remaining; e.g. counter 17 gives 5, so only segments with
                                // remaining 6 or 7 steer. A steered segment is placed 8 table
                                // steps from the entry just below it.
                                state[7940 + blockIndex] = 1;
                                if (state[4868 + blockIndex] >= 70) {
                                    state[7940 + blockIndex] = 6;
                                }
                                if (gameLoopCounter % state[7940 + blockIndex] < remaining) {
                                    state[18875 + segment] = turnTowardsScaled(state[18315 + segment], state[18595 + segment],
                                            state[18875 + segment], 2);
                                    state[18315 + segment] = state[18314 + segment]
                                            + state[451 + state[18875 + segment] / 2] * 8;
                                    state[18595 + segment] = state[18594 + segment]
                                            + state[467 + state[18875 + segment] / 2] * 8;
                                }
                            }
                        }
                        int part = 0;
                        // Drawing starts at the lowest part and moves upward, so the last part
                        // drawn is the top of the block.
                        segment--;
                        while (part < state[13060 + blockIndex]) {
                            int frame = 287;
                            if (state[4868 + blockIndex] == 72) {
                                frame = 261;
                            }
                            // Only part 3 takes damage. The last part is the head, and its frame
                            // comes from direction/16.
                            if (part == 3) {
                                frame++;
                            } else if (part == state[13060 + blockIndex] - 1) {
                                int headBase = 278;
                                if (state[4868 + blockIndex] == 72) {
                                    headBase = 253;
                                }
                                frame = headBase + state[18875 + segment] / 2 / 8;
                                // The head spawns every 150 - state[27]×8 ticks; type 72 never
                                // spawns.
                                if ((gameLoopCounter + 1) % (150 - state[27] * 8) == 0 && state[4868 + blockIndex] != 72) {
                                    spawnEnemy(state[18315 + segment] >> 4, state[18595 + segment] >> 4, 31);
                                }
                            }
                            if (checkCollisions(blockIndex, state[18315 + segment] >> 4, state[18595 + segment] >> 4, 8, 8) != 0 && part == 3) {
                                state[17156 + blockIndex]--;
                                if (state[17156 + blockIndex] <= 0) {
                                    state[16] += 1000;
                                    state[8964 + blockIndex] = 1;
                                    handleEvent(3);
                                    spawnShot((state[18315 + segment] >> 4) - 16, (state[18595 + segment] >> 4) - 16, 10);
                                    // The break ends only the draw loop, so the remaining parts
                                    // are not drawn on the killing tick.
                                    break;
                                }
                            }
                            if (frame < 287) {
                                spawnParticle(1, state[18315 + segment] - 48 >> 4, state[18595 + segment] - 80 >> 4, 13, frame, 0);
                            } else {
                                spawnParticle(1, state[18315 + segment] >> 4, state[18595 + segment] >> 4, 13, frame, 0);
                            }
                            part++;
                            segment++;
                        }
                        // Type 72 also ends, with score, once the x at state[18315] falls below 16
                        // px.
                        if (state[4868 + blockIndex] == 72 && state[8964 + blockIndex] == 0 && state[18315] >> 4 < 16) {
                            state[16] += 1000;
                            state[8964 + blockIndex] = 1;
                            handleEvent(3);
                            spawnShot((state[18315 + (segment - 5)] >> 4) - 8, (state[18595 + (segment - 5)] >> 4) - 8, 10);
                            break;
                        }
                        // Released once its slot's end flag is set or the chain was destroyed.
                        if (state[19225 + state[15108 + blockIndex]] == 0 && state[8964 + blockIndex] == 0) {
                            break;
                        }
                        releaseShot(blockIndex);
                        break;
                    }
                    case 73:
                        x -= state[49] * scrollSign;
                        if (gameLoopCounter == 0) {
                            // Four walls (18299-18302) and 9988, here in plain pixels, slide right
                            // 4 px per tick on counters 1-59: -144 to 92. They hold to 119, move
                            // back 48 px on 120-131 to 44, and hold to 259. On 260-319 they move
                            // back 240 px to -196, then park at -256 and release.
                            state[18299] = state[9988 + blockIndex] = -144;
                            state[18300] = -128;
                            state[18301] = -80;
                            state[18302] = -32;
                            spawnEnemy(x, y + 16, 524324);
                        } else if (gameLoopCounter < 60) {
                            state[9988 + blockIndex] += 4;
                            state[18299] += 4;
                            state[18300] += 4;
                            state[18301] += 4;
                            state[18302] += 4;
                        } else if (gameLoopCounter < 120) {
                            if (gameLoopCounter == 60) {
                                spawnEnemy(x, y + 16, 525091);
                            } else if (gameLoopCounter == 80) {
                                spawnEnemy(x, y + 16, 524835);
                            } else if (gameLoopCounter == 100) {
                                spawnEnemy(x, y + 16, 524579);
                            }
                        } else if (gameLoopCounter < 132) {
                            state[9988 + blockIndex] -= 4;
                            state[18299] -= 4;
                            state[18300] -= 4;
                            state[18301] -= 4;
                            state[18302] -= 4;
                        } else if (gameLoopCounter >= 260) {
                            if (gameLoopCounter < 320) {
                                state[9988 + blockIndex] -= 4;
                                state[18299] -= 4;
                                state[18300] -= 4;
                                state[18301] -= 4;
                                state[18302] -= 4;
                            } else {
                                state[18299] = -256;
                                state[18300] = -256;
                                state[18301] = -256;
                                state[18302] = -256;
                                releaseShot(blockIndex);
                            }
                        }
                        spawnParticle(1, state[9988 + blockIndex], y + 0, 13, 244, 0);
                        spawnParticle(1, state[9988 + blockIndex], y + 128, 13, 245, 0);
                        checkCollisions(blockIndex, state[9988 + blockIndex] + 16, y + 0, 128, 16);
                        checkCollisions(blockIndex, state[9988 + blockIndex] + 16, y + 144, 128, 16);
                        checkCollisions(blockIndex, state[9988 + blockIndex] + 128, y + 16, 16, 16);
                        checkCollisions(blockIndex, state[9988 + blockIndex] + 128, y + 128, 16, 16);
                        break;
                    case 74:
                        if (gameLoopCounter <= 96) {
                            // The opening grows to 32 px over 96 ticks; e.g. counter 45 gives 15
                            // px. Two bars are drawn with g, from y 88 down and from y 152 up,
                            // with the source rectangle taken from the top two bytes of
                            // palette[252]. The collision boxes match the bars.
                            state[13060 + blockIndex] = gameLoopCounter / 3;
                        }
                        drawClippedImage(g, images[2], (palette[252] >> 24 & 0xff) + 0, (palette[252] >> 16 & 0xff) + 0, 32,
                                state[13060 + blockIndex], x, 88, 0x10 | 4);
                        drawClippedImage(g, images[2], (palette[252] >> 24 & 0xff) + 0,
                                (palette[252] >> 16 & 0xff) + 64 - state[13060 + blockIndex], 32, state[13060 + blockIndex], x,
                                152 - state[13060 + blockIndex], 0x10 | 4);
                        checkCollisions(blockIndex, x, 88, 32, state[13060 + blockIndex]);
                        checkCollisions(blockIndex, x, 152 - state[13060 + blockIndex], 32, state[13060 + blockIndex]);
                        break;
                    case 75:
                        if (gameLoopCounter == 0) {
                            // state[18307] is set to 6, one per piece spawned below. The entry
                            // ends when it reaches 0 or at counter 360.
                            state[18307] = 6;
                            spawnEnemy(x, y + 0, 77);
                            spawnEnemy(x, y + 160, 76);
                        } else if (gameLoopCounter == 27) {
                            spawnEnemy(x + 54, y + 0, 77);
                            spawnEnemy(x + 54, y + 160, 76);
                        } else if (gameLoopCounter == 59) {
                            spawnEnemy(x + 118, y + 0, 77);
                            spawnEnemy(x + 118, y + 160, 76);
                        }
                        if (state[18307] <= 0 || gameLoopCounter >= 360) {
                            state[40]++;
                            releaseShot(blockIndex);
                            handleEvent(8);
                        }
                        spawnParticle(1, x, y, 13, 314, 0);
                        checkCollisions(blockIndex, x + 16, y + 32, 96, 32);
                        checkCollisions(blockIndex, x + 64, y + 64, 64, 48);
                        checkCollisions(blockIndex, x + 16, y + 112, 96, 32);
                        break;
                    case 80:
                    case 81:
                    case 82:
                    case 83: {
                        int side;
                        // Types 82/83 scale 13060 to a vertical offset of +4×value (82) or
                        // -4×value (83).
                        if (state[4868 + blockIndex] >= 82) {
                            side = state[4868 + blockIndex] - 82;
                            if (gameLoopCounter == 0) {
                                state[13060 + blockIndex] = state[13060 + blockIndex] * 2 * ((83 - state[4868 + blockIndex]) * 2 - 1) * 2;
                            }
                        } else {
                            side = state[4868 + blockIndex] - 80;
                        }
                        if (gameLoopCounter == 0) {
                            state[16132 + blockIndex] = 0;
                            if (state[35] == 0 && side == 1) {
                                state[16132 + blockIndex] = 8;
                            } else if (state[35] == 3 && side == 0) {
                                state[16132 + blockIndex] = -8;
                            }
                        }
                        // For 12 ticks it steps left 2 px, then alternates 12-tick blocks of 6 px
                        // left and 6 px right.
                        if (gameLoopCounter < 12) {
                            x -= 2;
                        } else if (gameLoopCounter / 12 % 2 == 0) {
                            x -= 6;
                        } else {
                            x += 6;
                        }
                        // It follows terrain unless state[35] is 2 or x >= 224; (side*2-1) is -1
                        // for side 0 and +1 for side 1.
                        if (state[35] != 2 && x < 224) {
                            if (state[35] == 6) {
                                if (checkTerrain(x + 8, (y - side * 16 / 8 - state[61] + state[43]) % state[43]) != 0) {
                                    y += (side * 2 - 1) * 16 / 2;
                                }
                                if (checkTerrain(x + 8,
                                        (y - (side * 2 - 1) * 16 / 2 - side * 16 / 8 - state[61] + state[43])
                                        % state[43]) == 0) {
                                    y -= (side * 2 - 1) * 16 / 2;
                                }
                            } else {
                                if (checkTerrain(x + 32, y + (side * 2 - 1) * 16) != 0) {
                                    x -= 8;
                                }
                                if (checkTerrain(x + 8, (y - state[61] + state[43]) % state[43]) != 0) {
                                    y += (side * 2 - 1) * 16;
                                    if (state[35] == 0 && side == 1) {
                                        state[16132 + blockIndex] = 0;
                                    } else if (state[35] == 3 && side == 0) {
                                        state[16132 + blockIndex] = 0;
                                    }
                                }
                                if (checkTerrain(x + 8, (y - (side * 2 - 1) * 16 - state[61] + state[43]) % state[43])
                                        == 0) {
                                    y -= (side * 2 - 1) * 16;
                                    if (state[35] == 0 && side == 1) {
                                        state[16132 + blockIndex] = 8;
                                    } else if (state[35] == 3 && side == 0) {
                                        state[16132 + blockIndex] = -8;
                                    }
                                }
                            }
                        }
                        int frame = 127 + side * 3;
                        if (state[14084 + blockIndex] != 0) {
                            frame += 6;
                        }
                        // Every 80 - state[27]×4 ticks a 5-tick fire animation starts, and the
                        // spawn comes one tick later, when the countdown hits 3. Example:
                        // state[27] = 5 gives period 60, flag at counter 59, spawn at 60. Requires
                        // state[27] below 20.
                        if ((gameLoopCounter + 1) % (80 - state[27] * 4) == 0) {
                            state[15108 + blockIndex] = 5;
                        }
                        if (state[15108 + blockIndex] > 0) {
                            if (--state[15108 + blockIndex] == 3 && state[25] != 0) {
                                spawnEnemy(x + 6, y + 6, 30);
                            }
                            spawnParticle(1, x, (y + state[16132 + blockIndex] + state[13060 + blockIndex] - state[61] + state[43])
                                    % state[43], 13, frame + 2, 0);
                        } else {
                            spawnParticle(1, x, (y + state[16132 + blockIndex] + state[13060 + blockIndex] - state[61] + state[43])
                                    % state[43], 13, frame + gameLoopCounter % 2, 0);
                        }
                        if (applyHit(blockIndex, x,
                                (y + state[16132 + blockIndex] + state[13060 + blockIndex] - state[61] + state[43])
                                % state[43], 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(3);
                            // A non-zero 14084 makes a kill also call spawnShot with value 1.
                            if (state[14084 + blockIndex] != 0) {
                                spawnShot(x, y, 1);
                            }
                        }
                        if (x < 0) {
                            releaseShot(blockIndex);
                        }
                        break;
                    }
                    case 84:
                    case 85:
                    case 86:
                    case 87: {
                        int side = state[4868 + blockIndex] - 84 & 1;
                        if (gameLoopCounter == 0) {
                            // Jump in 1/16 px: 7940 is acceleration, 8964 speed, 11012 y. Side 0
                            // starts at -64 (4 px up) with +32 per tick, and side 1 is mirrored.
                            // 9988 = -128 moves x 8 px left per tick.
                            state[7940 + blockIndex] = (side * 2 - 1) * -1 * 2 << 4;
                            state[8964 + blockIndex] = (side * 2 - 1) * 2 * 2 << 4;
                            state[13060 + blockIndex] = 0;
                            state[15108 + blockIndex] = 1;
                            state[9988 + blockIndex] = -128;
                        }
                        // The entry is airborne until terrain is found below (side 0, at y+16) or
                        // above (side 1, at y-4). 15108 counts landings.
                        if (state[13060 + blockIndex] == 0) {
                            x += state[9988 + blockIndex] >> 4;
                            y = (state[11012 + blockIndex] += (state[8964 + blockIndex] += state[7940 + blockIndex])) >> 4;
                            if (side == 0 && checkTerrain(x + 8, y + 16) != 0) {
                                state[13060 + blockIndex] = 1;
                                state[15108 + blockIndex]++;
                            } else if (side == 1 && checkTerrain(x + 8, y - 4) != 0) {
                                state[13060 + blockIndex] = 1;
                                state[15108 + blockIndex]++;
                            }
                        } else if (state[13060 + blockIndex] == 1) {
                            // At landing count 3 it stays 3 ticks (values 4, 5, 0), firing at 4.
                            // Landings at 1 and 2 jump straight away, so after the first cycle
                            // every third landing fires.
                            if (state[15108 + blockIndex] >= 3) {
                                if (++state[15108 + blockIndex] >= 6) {
                                    state[15108 + blockIndex] = 0;
                                }
                                if (state[15108 + blockIndex] == 4) {
                                    state[0] = lookupDirection(x, y);
                                    if (state[25] != 0) {
                                        // Above state[27] 10 it fans 7 fixed angles: side 0 uses
                                        // 20-44, side 1 uses 52-76 wrapped to 52, 56, 60, 0, 4, 8,
                                        // 12. Otherwise it fires 3-5 shots aimed with
                                        // lookupDirection, 8 units apart, on a 64-step circle.
                                        if (state[27] > 10) {
                                            if (side == 0) {
                                                for (int angle = 20; angle <= 44; angle += 4) {
                                                    spawnEnemy(x + 6, y + 6, angle << 8 | 0x20);
                                                }
                                            } else if (side == 1) {
                                                for (int angle = 52; angle <= 76; angle += 4) {
                                                    spawnEnemy(x + 6, y + 6 + side * 2 * 2, (angle & 0x3f) << 8 | 0x20);
                                                }
                                            }
                                        } else {
                                            spawnEnemy(x + 6, y + 6 + side * 2 * 2, (state[0] - 8 & 0x3f) << 8 | 0x20);
                                            spawnEnemy(x + 6, y + 6 + side * 2 * 2, (state[0] & 0x3f) << 8 | 0x20);
                                            spawnEnemy(x + 6, y + 6 + side * 2 * 2, (state[0] + 8 & 0x3f) << 8 | 0x20);
                                            if (state[27] >= 4) {
                                                spawnEnemy(x + 6, y + 6 + side * 2 * 2, (state[0] - 16 & 0x3f) << 8 | 0x20);
                                            }
                                            if (state[27] >= 8) {
                                                spawnEnemy(x + 6, y + 6 + side * 2 * 2, (state[0] + 16 & 0x3f) << 8 | 0x20);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Later jumps use 10 px per tick. x speed becomes 4 px left at x
                                // >= 176, or 8 px right at x < 56 while counter <= 150.
                                state[7940 + blockIndex] = (side * 2 - 1) * -1 * 2 << 4;
                                state[8964 + blockIndex] = (side * 2 - 1) * 5 * 2 << 4;
                                state[13060 + blockIndex] = 0;
                                if (176 <= x) {
                                    state[9988 + blockIndex] = -64;
                                } else if (x < 56 && gameLoopCounter <= 150) {
                                    state[9988 + blockIndex] = 128;
                                }
                            }
                        }
                        if (state[4868 + blockIndex] >= 86) {
                            spawnParticle(1, x, y, 13, 223 + side * 2 + (gameLoopCounter & 1), 0);
                        } else {
                            int hameru = 223 + side * 2;
                            if (state[14084 + blockIndex] != 0) {
                                hameru += 4;
                            }
                            spawnParticle(1, x, y, 13, hameru + (gameLoopCounter & 1), 0);
                        }
                        if (state[4868 + blockIndex] >= 86) {
                            int hameru = 223 + side * 2;
                        }
                        if (applyHit(blockIndex, x, y, 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(3);
                            if (state[14084 + blockIndex] != 0) {
                                spawnShot(x, y, 1);
                            }
                        }
                        break;
                    }
                    case 88:
                    case 89:
                    case 90:
                    case 91: {
                        int side = state[4868 + blockIndex] - 88 & 1;
                        int sakura = 244;
                        if (state[4868 + blockIndex] >= 90) {
                            sakura = 266;
                        }
                        if (gameLoopCounter == 0) {
                            state[16132 + blockIndex] = 0;
                            if (state[35] == 0 && side == 1) {
                                state[16132 + blockIndex] = 8;
                            }
                            if (state[35] == 3 && side == 0) {
                                state[16132 + blockIndex] = -8;
                            }
                        }
                        if (gameLoopCounter < 32) {
                            if (gameLoopCounter == 0) {
                                if (state[4868 + blockIndex] >= 90) {
                                    // Types 90/91 skip 8 ticks of the entry; the counter jumps to
                                    // 8 and is stored as 9.
                                    gameLoopCounter += 8;
                                }
                                // It enters from x = -32 moving right 6 px per tick. Facing 7940
                                // comes from the spawn's 13060, which then becomes the pause
                                // countdown. 15108 is the speed and 8964 the direction.
                                x = -32;
                                state[7940 + blockIndex] = state[13060 + blockIndex];
                                state[8964 + blockIndex] = 1;
                                state[15108 + blockIndex] = 6;
                                state[13060 + blockIndex] = 0;
                            }
                            if (gameLoopCounter == 31) {
                                state[15108 + blockIndex] = 6;
                            }
                        } else if (gameLoopCounter < 160) {
                            if (x < 0) {
                                state[7940 + blockIndex] = 0;
                                state[8964 + blockIndex] = 1;
                            }
                            if (240 <= x) {
                                state[7940 + blockIndex] = 1;
                                state[8964 + blockIndex] = -1;
                            }
                            if (state[13060 + blockIndex] == 0) {
                                state[15108 + blockIndex] = 6;
                                // Speed is 12 when more than 80 px from state[1500] + 16, else 6.
                                // Within 40-56 px on either side it stops to fire when counter %
                                // (3 - state[27]/6) is 0, otherwise it turns away. Example:
                                // state[27] = 6 fires every second tick. For state[27] 18 to 23
                                // the divisor is 0 and % throws.
                                if (x < state[1500] + 16 - 80 || state[1500] + 16 + 80 < x) {
                                    state[15108 + blockIndex] = 12;
                                }
                                if (state[1500] + 16 + 40 < x && x <= state[1500] + 16 + 56) {
                                    state[7940 + blockIndex] = 1;
                                    state[13060 + blockIndex] = 9;
                                    state[15108 + blockIndex] = 0;
                                    if (gameLoopCounter % (3 - state[27] / 6) == 0) {
                                        if (state[25] != 0) {
                                            if (side == 0) {
                                                spawnEnemy(x + 6, y + 6, 10272);
                                            } else {
                                                spawnEnemy(x + 6, y + 6, 14368);
                                            }
                                        }
                                    } else {
                                        state[13060 + blockIndex] = 0;
                                        state[15108 + blockIndex] = 6;
                                        state[7940 + blockIndex] = 1;
                                        state[8964 + blockIndex] = -1;
                                    }
                                } else if (state[1500] + 16 - 56 <= x && x < state[1500] + 16 - 40) {
                                    state[7940 + blockIndex] = 0;
                                    state[13060 + blockIndex] = 9;
                                    state[15108 + blockIndex] = 0;
                                    if (gameLoopCounter % (3 - state[27] / 6) == 0) {
                                        if (state[25] != 0) {
                                            if (side == 0) {
                                                spawnEnemy(x + 6, y + 6, 6176);
                                            } else {
                                                spawnEnemy(x + 6, y + 6, 2080);
                                            }
                                        }
                                    } else {
                                        state[13060 + blockIndex] = 0;
                                        state[15108 + blockIndex] = 6;
                                        state[7940 + blockIndex] = 0;
                                        state[8964 + blockIndex] = 1;
                                    }
                                }
                            } else if (state[13060 + blockIndex] == 1) {
                                // The pause counts 13060 down from 9; at 1 it waits for counter %
                                // 4 == 3 before picking a direction toward state[1500] + 16.
                                if (gameLoopCounter % 4 == 3) {
                                    state[13060 + blockIndex]--;
                                    state[15108 + blockIndex] = 6;
                                    if (x < state[1500] + 16 - 56) {
                                        state[7940 + blockIndex] = 0;
                                        state[8964 + blockIndex] = 1;
                                    } else if (state[1500] + 16 + 56 < x) {
                                        state[7940 + blockIndex] = 1;
                                        state[8964 + blockIndex] = -1;
                                    } else if (0 <= x && x < state[1500] + 16 + 56) {
                                        state[7940 + blockIndex] = 1;
                                        state[8964 + blockIndex] = 1;
                                    } else {
                                        state[7940 + blockIndex] = 0;
                                        state[8964 + blockIndex] = -1;
                                    }
                                }
                            } else {
                                sakura = 249;
                                if (state[4868 + blockIndex] >= 90) {
                                    sakura = 271;
                                }
                                state[13060 + blockIndex]--;
                            }
                        } else {
                            // From counter 160 it leaves leftward at 12 px per tick.
                            state[7940 + blockIndex] = 1;
                            state[8964 + blockIndex] = -1;
                            state[15108 + blockIndex] = 12;
                        }
                        // Terrain following applies only while x is within 0..224.
                        if (0 <= x && x <= 224) {
                            if (checkTerrain(x + 8, y - side * 16 / 8) != 0) {
                                y += (side * 2 - 1) * 16;
                                if (state[35] == 0 && side == 1) {
                                    state[16132 + blockIndex] = 8;
                                }
                                if (state[35] == 3 && side == 0) {
                                    state[16132 + blockIndex] = 0;
                                }
                            }
                            if (checkTerrain(x + 8, y - (side * 2 - 1) * 16 / 2 - side * 16 / 8) == 0) {
                                y -= (side * 2 - 1) * 16 / 2;
                                if (state[35] == 0 && side == 1) {
                                    state[16132 + blockIndex] = 0;
                                }
                                if (state[35] == 3 && side == 0) {
                                    state[16132 + blockIndex] = -8;
                                }
                            }
                        }
                        x += state[8964 + blockIndex] * state[15108 + blockIndex];
                        // Frame offsets: facing ×6, side ×12, +24 when 14084 is set, and a 4-step
                        // walk cycle while not paused.
                        int hameru = sakura + state[7940 + blockIndex] * 6 + side * 12;
                        if (state[14084 + blockIndex] != 0) {
                            hameru += 24;
                        }
                        if (state[13060 + blockIndex] < 1) {
                            hameru += gameLoopCounter & 3;
                        }
                        spawnParticle(1, x, y + state[16132 + blockIndex], 13, hameru, 0);
                        if (state[4868 + blockIndex] >= 90) {
                            if (applyHit(blockIndex, x + 8, y + state[16132 + blockIndex], 16, 16, 8)) {
                                state[16] += 100;
                                handleEvent(3);
                                if (state[14084 + blockIndex] != 0) {
                                    spawnShot(x, y, 1);
                                }
                            }
                            break;
                        }
                        if (applyHit(blockIndex, x + 8, y + state[16132 + blockIndex], 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(3);
                            if (state[14084 + blockIndex] != 0) {
                                spawnShot(x, y, 1);
                            }
                        }
                        break;
                    }
                    case 92:
                        // Terrain and hits are tested at last tick's position, before advancing 8.
                        if (checkTerrain(x, y) != 0) {
                            spawnShot(x - 4, y - 4, 8);
                            releaseShot(blockIndex);
                            break;
                        }
                        if (checkCollisions(blockIndex, x, y, 8, 8) != 0) {
                            handleEvent(3);
                            state[16] += 100;
                            spawnShot(x - 4, y - 4, 8);
                            releaseShot(blockIndex);
                        }
                        x = advanceX(blockIndex, 8);
                        y = advanceY(blockIndex, 8);
                        spawnParticle(1, x, y, 16, 252, 0);
                        break;
                    case 93:
                    case 94:
                    case 95:
                    case 96: {
                        if (gameLoopCounter == 0) {
                            state[15108 + blockIndex] = 4;
                        }
                        // Types 95/96 work in y wrapped relative to state[61]; 93/94 use plain y.
                        if (state[4868 + blockIndex] >= 95) {
                            state[8964 + blockIndex] = (y - state[61] + state[43]) % state[43];
                        } else {
                            state[8964 + blockIndex] = y;
                        }
                        if (state[4868 + blockIndex] != 94 && state[4868 + blockIndex] != 96) {
                            // With 13060 set it tracks state[1517] vertically with a 24 px dead
                            // zone; otherwise it zigzags, flipping every 8 ticks. It moves left (2
                            // + state[27]/6)×2 px per tick; e.g. state[27] = 6 gives 6 px.
                            if (state[13060 + blockIndex] != 0) {
                                if ((state[1517] - state[61] + state[43]) % state[43] - 24
                                        > state[8964 + blockIndex]) {
                                    state[15108 + blockIndex] = 4;
                                } else if ((state[1517] - state[61] + state[43]) % state[43] + 24
                                        < state[8964 + blockIndex]) {
                                    state[15108 + blockIndex] = -4;
                                }
                            } else if (gameLoopCounter % 8 == 0) {
                                state[15108 + blockIndex] *= -1;
                            }
                            x -= (2 + state[27] / 6) * 2;
                            y += state[15108 + blockIndex];
                        } else {
                            // Types 94/96 enter for 18 ticks: right 2 px per tick and 4 px up or
                            // down by 13060. Then they become 93/95 in tracking mode, with the
                            // initial direction from blockIndex parity.
                            x += 2;
                            if (state[13060 + blockIndex] == 0) {
                                y -= 4;
                            } else {
                                y += 4;
                            }
                            if (gameLoopCounter >= 18) {
                                state[13060 + blockIndex] = 1;
                                if (state[4868 + blockIndex] == 96) {
                                    state[4868 + blockIndex] = 95;
                                } else {
                                    state[4868 + blockIndex] = 93;
                                }
                                if ((blockIndex & 1) == 0) {
                                    state[15108 + blockIndex] = 4;
                                } else {
                                    state[15108 + blockIndex] = -4;
                                }
                            }
                        }
                        if (state[4868 + blockIndex] >= 95) {
                            y = (y + state[43]) % state[43];
                            state[8964 + blockIndex] = (y - state[61] + state[43]) % state[43];
                        } else {
                            state[8964 + blockIndex] = y;
                        }
                        int sinoa = 139;
                        if (state[14084 + blockIndex] != 0) {
                            sinoa += 4;
                        }
                        spawnParticle(1, x, state[8964 + blockIndex], 13, sinoa + (gameLoopCounter & 3), 0);
                        if (applyHit(blockIndex, x, state[8964 + blockIndex] + 4, 16, 8, 8)) {
                            state[16] += 100;
                            handleEvent(2);
                            if (state[14084 + blockIndex] != 0) {
                                spawnShot(x, y, 1);
                            }
                        }
                        break;
                    }
                    case 97: {
                        int facai = 154;
                        // 9988 (x in 1/16 px) follows the scroll by state[49] px per tick.
                        state[9988 + blockIndex] -= state[49] << 4;
                        // A ready animation (151-153) plays over counters 0-5, with the aim fixed
                        // at counter 0. It idles at 6, then flies at (3 + state[27]/8)×2 px per
                        // tick; e.g. state[27] = 8 gives 8 px.
                        if (gameLoopCounter <= 1) {
                            facai = 151;
                            if (gameLoopCounter == 0) {
                                state[13060 + blockIndex] = lookupDirection(x, (y - state[61] + state[43]) % state[43]);
                            }
                        } else if (gameLoopCounter <= 3) {
                            facai = 152;
                        } else if (gameLoopCounter <= 5) {
                            facai = 153;
                        } else if (gameLoopCounter != 6) {
                            x = advanceX(blockIndex, (3 + state[27] / 8) * 2);
                            y = advanceY(blockIndex, (3 + state[27] / 8) * 2);
                            // Without wrap (state[42] <= 240) it is released once y leaves
                            // -16..239.
                            if (state[42] <= 240 && (y < -16 || 240 <= y)) {
                                releaseShot(blockIndex);
                                break;
                            }
                            if (applyHit(blockIndex, x, (y - state[61] + state[43]) % state[43], 16, 16, 8)) {
                                state[16] += 100;
                                handleEvent(2);
                            }
                        }
                        if (state[42] > 240) {
                            y = (y + state[43]) % state[43];
                        }
                        spawnParticle(1, x, (y - state[61] + state[43]) % state[43], 13, facai, 0);
                        break;
                    }
                    case 98:
                    case 100: {
                        if (gameLoopCounter == 0) {
                            state[13060 + blockIndex] = 48;
                        }
                        // The direction is adjusted every tick by turnTowards, starting at 48.
                        // The sprite uses the direction rounded to 16 steps: (dir + 2 & 0x3f)/4,
                        // e.g. 13 gives 3.
                        state[13060 + blockIndex] = turnTowards(state[9988 + blockIndex], state[11012 + blockIndex], state[13060 + blockIndex]);
                        int meosuThatcher;
                        if (state[4868 + blockIndex] == 100) {
                            x = advanceX(blockIndex, (3 + state[27] / 8) * 2);
                            y = advanceY(blockIndex, (3 + state[27] / 8) * 2);
                            meosuThatcher = 155;
                        } else {
                            x = advanceX(blockIndex, (2 + state[27] / 8) * 2);
                            y = advanceY(blockIndex, (2 + state[27] / 8) * 2);
                            meosuThatcher = 155;
                        }
                        if ((gameLoopCounter + 1) % (150 - state[27] * 8) == 0) {
                            spawnEnemy(x + 6, y + 6, 30);
                        }
                        if (state[14084 + blockIndex] != 0) {
                            meosuThatcher += 16;
                        }
                        spawnParticle(1, x, y, 13, meosuThatcher + (state[13060 + blockIndex] + 2 & 0x3f) / 4, 0);
                        if (applyHit(blockIndex, x, y, 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(2);
                            if (state[14084 + blockIndex] != 0) {
                                spawnShot(x, y, 1);
                            }
                        }
                        break;
                    }
                    case 99:
                        // It moves vertically 12 px per tick toward state[1517] (13060 = 0 goes
                        // up, 1 goes down) until level, then flies left 12 px per tick.
                        if (state[15108 + blockIndex] == 0) {
                            if (state[13060 + blockIndex] == 0 && y < state[1517] + 8) {
                                state[15108 + blockIndex] = 1;
                            } else if (state[13060 + blockIndex] == 1 && state[1517] - 8 <= y) {
                                state[15108 + blockIndex] = 1;
                            } else {
                                y += (state[13060 + blockIndex] * 2 - 1) * 6 * 2;
                            }
                        } else {
                            x -= 12;
                        }
                        if ((gameLoopCounter + 50 + 1) % (150 - state[27] * 8) == 0) {
                            spawnEnemy(x + 6, y + 6, 30);
                        }
                        spawnParticle(1, x, y, 13, 147 + (gameLoopCounter & 3), 0);
                        if (applyHit(blockIndex, x, y, 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(2);
                        }
                        break;
                    case 101: {
                        int frame = 253;
                        // It is shifted 8 px at start, held for 32 ticks with 9988 kept equal to
                        // x, and aimed at counter 32. It then homes at (2 + state[27]/12)×2 px per
                        // tick.
                        if (gameLoopCounter == 0) {
                            x += 8;
                        } else if (gameLoopCounter < 32) {
                            state[9988 + blockIndex] = x << 4;
                        } else if (gameLoopCounter == 32) {
                            state[13060 + blockIndex] = lookupDirection(x, y);
                        } else {
                            state[13060 + blockIndex] = turnTowards(state[9988 + blockIndex], state[11012 + blockIndex], state[13060 + blockIndex]);
                            x = advanceX(blockIndex, (2 + state[27] / 12) * 2);
                            y = advanceY(blockIndex, (2 + state[27] / 12) * 2);
                        }
                        if (state[14084 + blockIndex] != 0) {
                            frame += 4;
                        }
                        spawnParticle(1, x, y, 13, frame + (gameLoopCounter >> 2 & 1), 0);
                        if (checkCollisions(blockIndex, x, y, 16, 16) != 0) {
                            if (state[14084 + blockIndex] != 0) {
                                spawnShot(x, y, 267);
                                spawnShot(x, y, 1);
                            } else {
                                spawnShot(x, y, 11);
                            }
                            handleEvent(3);
                            state[16] += 100;
                            releaseShot(blockIndex);
                        }
                        break;
                    }
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                    case 108:
                    case 109: {
                        state[7940 + blockIndex] = 0;
                        // Side 0 is types 103, 105, 107 and 109; side 1 is types 102, 104, 106 and
                        // 108.
                        int side = 109 - state[4868 + blockIndex] & 1;
                        if (gameLoopCounter == 0) {
                            state[16132 + blockIndex] = 0;
                            if (state[35] == 0 && side == 1) {
                                state[16132 + blockIndex] = 4;
                            } else if (state[35] == 3 && side == 0) {
                                state[16132 + blockIndex] = -4;
                            }
                        }
                        // The aim is rounded to a multiple of 4 on the 64-step circle: add 2, then
                        // clear the low two bits. Example: 29 gives 28 and 30 gives 32.
                        state[15108 + blockIndex] = lookupDirection(x, (y - state[61] + state[43]) % state[43]) + 2 & ~3 & 0x3f;
                        int sprite;
                        // Side 1 aims within 16..48; outside that it is clamped to 24 or 40 and
                        // 7940 = 1 blocks firing. Side 0 aims within 48..80, with 0-16 lifted by
                        // 64. It clamps 17-31 to 72 and 32-47 to 56. There is one sprite per 4
                        // direction units.
                        if (side != 0) {
                            if (state[15108 + blockIndex] < 16) {
                                state[15108 + blockIndex] = 24;
                                state[7940 + blockIndex] = 1;
                            } else if (48 < state[15108 + blockIndex]) {
                                state[15108 + blockIndex] = 40;
                                state[7940 + blockIndex] = 1;
                            }
                            sprite = 187 + (48 - state[15108 + blockIndex]) / 4;
                        } else {
                            if (16 < state[15108 + blockIndex] && state[15108 + blockIndex] < 32) {
                                state[15108 + blockIndex] = 8;
                                state[7940 + blockIndex] = 1;
                            } else if (32 <= state[15108 + blockIndex] && state[15108 + blockIndex] < 48) {
                                state[15108 + blockIndex] = 56;
                                state[7940 + blockIndex] = 1;
                            }
                            if (state[15108 + blockIndex] <= 16) {
                                state[15108 + blockIndex] += 64;
                            }
                            sprite = 196 + (state[15108 + blockIndex] - 48) / 4;
                        }
                        if (x < -16) {
                            releaseShot(blockIndex);
                        }
                        // Up to three staggered timers share a period of 150 - state[27]×8,
                        // enabled when state[27] >= 10, when state[27] >= 5, and always.
                        if (state[7940 + blockIndex] == 0) {
                            if (state[27] >= 10 && (gameLoopCounter + 100 + 1) % (150 - state[27] * 8) == 0) {
                                spawnEnemy(x + 6, y + 6, 30);
                            }
                            if (state[27] >= 5 && (gameLoopCounter + 90 + 1) % (150 - state[27] * 8) == 0) {
                                spawnEnemy(x + 6, y + 6, 30);
                            }
                            if ((gameLoopCounter + 80 + 1) % (150 - state[27] * 8) == 0) {
                                spawnEnemy(x + 6, y + 6, 30);
                            }
                        }
                        if (state[4868 + blockIndex] >= 106) {
                            sprite += 18;
                        }
                        spawnParticle(1, x, (y + state[16132 + blockIndex] - state[61] + state[43]) % state[43], 13, sprite, 0);
                        if (applyHit(blockIndex, x, (y + state[16132 + blockIndex] - state[61] + state[43]) % state[43], 16, 16, 8)) {
                            state[16] += 100;
                            handleEvent(3);
                            if (state[4868 + blockIndex] >= 106) {
                                spawnShot(x, (y + state[43]) % state[43], 1);
                            }
                        }
                        break;
                    }
                    case 110:
                    case 111:
                        // Same countdown path scheme as type 62.
                        gameLoopCounter -= 2;
                        if (gameLoopCounter < 0) {
                            state[7940 + blockIndex] = state[451 + blockData[state[95] + 1 + state[14084 + blockIndex]]];
                            state[8964 + blockIndex] = state[467 + blockData[state[95] + 1 + state[14084 + blockIndex]]];
                            gameLoopCounter = blockData[state[95] + 0 + state[14084 + blockIndex]];
                            state[14084 + blockIndex] += 2;
                        }
                        x = (state[9988 + blockIndex] += state[7940 + blockIndex] * 4 * 2) >> 4;
                        y = (state[11012 + blockIndex] += state[8964 + blockIndex] * 4 * 2) >> 4;
                        if (state[4868 + blockIndex] == 111) {
                            spawnParticle(1, x, y, 13, 123 + gameLoopCounter % 4, 0);
                        } else {
                            spawnParticle(1, x, y, 13, 119 + gameLoopCounter % 4, 0);
                        }
                        if (applyHit(blockIndex, x, y, 16, 16, 9)) {
                            state[16] += 100;
                            handleEvent(2);
                            // Each kill adds 3 to group counter 18299 + group, which type 12/13
                            // clears. Once the counter reaches 15108 and the group's 18307 entry
                            // is non-zero, a kill also spawns. Example: 15108 = 15 is reached on
                            // the fifth kill.
                            state[18299 + state[13060 + blockIndex]] += 3;
                            if (state[18299 + state[13060 + blockIndex]] >= state[15108 + blockIndex]
                                    && state[18307 + state[13060 + blockIndex]] != 0) {
                                spawnShot(x, y, 1);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // The stored counter is the local plus one, so a handler that set it to 0 resumes
                // at 1. This also runs for entries released during this tick.
                if (positionLocked == 0) {
                    state[5892 + blockIndex] = x;
                    state[6916 + blockIndex] = y;
                    state[12036 + blockIndex] = ++gameLoopCounter;
                }
                blockIndex = nextBlockIndex;
            }
            // This runs after the walk, and reads each successor before releaseShot can act on the
            // entry.
            if (destroyAllEnemies) {
                int nextEntry;
                for (int entry = state[64]; entry != -1; entry = nextEntry) {
                    nextEntry = state[3844 + entry];
                    // Types 110 and up are removed with score and group credit, as in their own
                    // handler. Types 80-109 lose 1 hit point and are removed at 0, with an extra
                    // spawn for non-zero 14084 or type 106 and up. Types below 80 are untouched.
                    if (state[4868 + entry] >= 110) {
                        spawnShot(state[5892 + entry], (state[6916 + entry] - state[61] + state[43]) % state[43], 9);
                        state[16] += 100;
                        releaseShot(entry);
                        state[18299 + state[13060 + entry]] += 3;
                        if (state[18299 + state[13060 + entry]] >= state[15108 + entry]
                                && state[18307 + state[13060 + entry]] != 0) {
                            spawnShot(state[5892 + entry], (state[6916 + entry] - state[61] + state[43]) % state[43], 1);
                        }
                    } else if (state[4868 + entry] >= 80 && --state[17156 + entry] <= 0) {
                        if (state[14084 + entry] != 0 || state[4868 + entry] >= 106) {
                            spawnShot(state[5892 + entry], state[6916 + entry], 1);
                        }
                        spawnShot(state[5892 + entry], state[6916 + entry], 8);
                        state[16] += 100;
                        releaseShot(entry);
                    }
                }
                // handleEvent(5) fires once per pass, and clearing the flag limits the pass to one
                // per type-2 pickup.
                handleEvent(5);
                destroyAllEnemies = false;
            }
        }

        /* --- Runtime state --- */
        public int currentState;

        /* --- Input flags --- */
        public boolean leftSoftPressed;

        /* --- Sprite rendering --- */
        private void paintSprites(Graphics graphics) {
            int sFrame = state[65];
            int m = sFrame;
            int b = sFrame;
            // find the end of the chain, then walk it back to the first entry
            for (; sFrame != -1; sFrame = state[3844 + sFrame]) {
                b = sFrame;
            }
            for (sFrame = b; sFrame != -1; sFrame = state[2820 + sFrame]) {
                bossPhase = -1;
                int ent = sFrame;
                int dx = (bossPhase + 1) / 2;
                drawSkip = 0;
                int w = state[12036 + ent];
                // bossPhase was just set to -1, so h starts as the stored x minus state[49]. This
                // moves every entity left by that amount each frame.
                int h = state[5892 + ent] + state[49] * bossPhase;
                int j = state[6916 + ent];
                if (state[42] > 240) {
                    // OR-ing the two distances leaves the sign bit set if either one is negative.
                    // This single test therefore culls whenever h is outside -48..272; for
                    // example, h = -50 gives h + 48 = -2.
                    if ((h + 48 | 272 - h) < 0) {
                        releaseEnemy(ent);
                        // The entry the walk started from (the head in state[65]) ends the loop
                        // even when it is culled, so the walk never goes past it.
                        if (ent == m) {
                            break;
                        }
                        continue;
                    }
                } else if ((h + 48 | 272 - h | j + 48 | 264 - j) < 0) {
                    releaseEnemy(ent);
                    if (ent == m) {
                        break;
                    }
                    continue;
                }
                switch (state[4868 + ent]) {
                case 34:
                    checkCollisions(ent, h, j + 6, 32, 4);
                    h -= (2 + state[27] / 4) * 2;
                    spawnParticle(1, h, j, 13, 0x12b, 0);
                    break;
                case 30:
                case 31:
                    if (w == 0) {
                        // Vertical positions are wrapped into 0..state[43]-1 relative to
                        // state[61]. For example, with state[43] = 256, j = 10 and state[61] = 20
                        // the result is 246. Adding state[43] keeps the % operand non-negative as
                        // long as j - state[61] >= -state[43].
                        state[13060 + ent] = lookupDirection(h,
                                (j - state[61] + state[43]) % state[43]);
                    }
                // Types 30 and 31 fall into this case after setting their direction on their first
                // frame (w == 0), so they share the movement and removal logic below.
                case 32:
                    if (state[25] == 0) {
                        releaseEnemy(ent);
                    } else if (state[43] != 240) {
                        if (checkTerrain(h, (j - state[61] + state[43]) % state[43]) != 0) {
                            releaseEnemy(ent);
                        } else {
                            if (checkCollisions(ent, h + 4,
                                    (j + 4 - state[61] + state[43]) % state[43], 8, 8) != 0) {
                                releaseEnemy(ent);
                            }
                            h = advanceX(ent, 6);
                            j = (advanceY(ent, 6) + state[43]) % state[43];
                            spawnParticle(1, h, (j - state[61] + state[43]) % state[43], 16,
                                    0x6a + (w & 3), 0);
                        }
                    } else if (checkTerrain(h, j) != 0) {
                        releaseEnemy(ent);
                    } else if (state[4868 + ent] == 31) {
                        if (checkCollisions(ent, h, j, 4, 5) != 0) {
                            releaseEnemy(ent);
                        }
                        h = advanceX(ent, 4);
                        j = advanceY(ent, 4);
                        spawnParticle(1, h, j, 16, 0x121, 0);
                    } else {
                        if (checkCollisions(ent, h, j, 6, 6) != 0) {
                            releaseEnemy(ent);
                        }
                        h = advanceX(ent, 6);
                        j = advanceY(ent, 6);
                        spawnParticle(1, h, j, 16, 0x6a + (w & 3), 0);
                    }
                    break;
                case 35:
                case 36:
                    // This adds state[49] back, cancelling the per-frame shift applied when h was
                    // read, so types 35 and 36 keep their x.
                    h -= state[49] * bossPhase;
                    if (state[18299 + state[13060 + ent]] <= -256) {
                        releaseEnemy(ent);
                    }
                    if (state[4868 + ent] == 36) {
                        // A type 36 becomes type 35 at w = 0x75, with w restarted at 0x12. It
                        // keeps its current segment count and is released once w reaches 0x96.
                        if (w == 0x75) {
                            state[4868 + ent] = 35;
                            w = 0x12;
                        }
                    } else {
                        // While w is below 0x12 the segment count grows as w / 2, reaching 8 at w
                        // = 0x10. Each segment is drawn and hit-tested 16 px below the previous
                        // one.
                        if (w < 0x12) {
                            state[14084 + ent] = w / 2;
                        }
                        if (w >= 0x96) {
                            releaseEnemy(ent);
                            break;
                        }
                    }
                    for (int x = 0; x < state[14084 + ent]; x++) {
                        spawnParticle(1, state[18299 + state[13060 + ent]], j + x * 0x10, 13,
                                0xfa + (w & 1), 0);
                        checkCollisions(ent, state[18299 + state[13060 + ent]], j + x * 0x10, 16, 16);
                    }
                    break;
                case 38:
                    frameCounter = (j - state[61] + state[43]) % state[43];
                    // Collision is still tested when the wrapped y is 0xf0 or more, even though
                    // nothing is drawn.
                    if (frameCounter < 0xf0) {
                        spawnParticle(1, h, (j - state[61] + state[43]) % state[43], 13, 0x11e, 0);
                    }
                    if (checkCollisions(ent, h, (j - state[61] + state[43]) % state[43], 8, 8) != 0) {
                        releaseEnemy(ent);
                    }
                    break;
                case 39:
                    spawnParticle(1, h, j, 13, 0xfa + state[13060 + ent], 0);
                    if (checkCollisions(ent, h, j, 16, 16) != 0) {
                        releaseEnemy(ent);
                    }
                    break;
                case 76:
                case 77:
                    spawnParticle(1, h, j, 13, 0x108 + (state[4868 + ent] - 0x4c), 0);
                    if (checkCollisions(ent, h, j, 16, 16) != 0) {
                        // On a hit, state[18307] drops by one and a shot is spawned 16 px up and
                        // to the left before the entity is released.
                        state[18307]--;
                        handleEvent(4);
                        spawnShot(h - 16, j - 16, 10);
                        releaseEnemy(ent);
                    }
                    break;
                case 61:
                    // A hit raises event 1 but does not release this entity. It moves state[14084]
                    // * 2 per frame along its course.
                    if (checkCollisions(ent, h, j, 16, 16) != 0) {
                        handleEvent(1);
                    }
                    h = advanceX(ent, state[14084 + ent] * 2);
                    j = advanceY(ent, state[14084 + ent] * 2);
                    spawnParticle(1, h, j, 13, 0x115 + (w & 3), 0);
                    break;
                }
                // Position and age are written back here even for entities released inside the
                // switch. w counts the frames an entity has existed.
                if (drawSkip == 0) {
                    state[5892 + ent] = h;
                    state[6916 + ent] = j;
                    w++;
                    state[12036 + ent] = w;
                }
                if (ent == m) {
                    break;
                }
            }
        }

        void setHint(String s) {
        }

        /* --- Main game frame logic --- */
        private void updateGame() {
            if (state[84] < 0) {
                // state[84] is set to -14 on terrain contact further down. The first countdown
                // frame raises event 9 and frees all 20 shot slots (5 emitters with 4 slots each).
                if (state[84] == -14) {
                    handleEvent(9);
                    for (int i = 0; i < 20; i++) {
                        state[1619 + i] = -1;
                    }
                }
                // Explosion frames are drawn only while state[84] is -14..-9, advancing every two
                // frames: 43, 43, 44, 44, 45, 45.
                if (state[84] < -8) {
                    spawnParticle(1, state[1500], (state[1517] - 2 - state[61] + state[43]) % state[43], 15,
                            43 + (state[84] - -14) / 2, 0);
                }
                state[84]++;
                // After 14 frames the countdown reaches 0 and play hands over to state 15.
                if (state[84] == 0) {
                    currentState = 15;
                    state[40] = 0;
                    introDone = true;
                }
                return;
            }
            if (state[84] <= 0) {
                // This drops the pressed keys for one frame, so a key still held from earlier
                // cannot trigger an upgrade.
                if (clearKeysPending) {
                    clearKeysPending = false;
                    state[12] = 0;
                } else if ((state[12] & 0x10020) != 0 && state[87] >= 1) {
                    // Each upgrade is applied only below its cap, and only then is state[87]
                    // cleared and event 7 raised. A capped choice therefore stays selected, while
                    // computeRate runs either way.
                    switch (state[87]) {
                    case 1:
                        // This raises the per-frame movement step by 2; starting from 12 it
                        // reaches 14 at most.
                        if (state[67] < 13) {
                            state[67] += 2;
                            state[87] = 0;
                            handleEvent(7);
                        }
                        break;
                    case 2:
                        if (state[69] <= 0) {
                            state[69] = 20;
                            state[87] = 0;
                            handleEvent(7);
                        }
                        break;
                    case 3:
                        // Cases 3 and 4 replace each other. Case 3 sets 1 unless state[68] already
                        // holds 1..7, and case 4 sets 8 unless it already holds 8 or more.
                        if (state[68] == 0 || state[68] >= 8) {
                            state[68] = 1;
                            state[87] = 0;
                            handleEvent(7);
                        }
                        break;
                    case 4:
                        if (state[68] < 8) {
                            state[68] = 8;
                            state[87] = 0;
                            handleEvent(7);
                        }
                        break;
                    case 5:
                        // At most 4 trailing options are allowed. When state[89] is 6, the new
                        // option is placed 16 px left of the ship at once instead of waiting for
                        // the position history.
                        if (state[73] < 4) {
                            state[73]++;
                            if (state[89] == 6) {
                                state[1534 + state[73]] = state[1500] - 16;
                                state[1539 + state[73]] = state[1517];
                            }
                            state[87] = 0;
                            handleEvent(7);
                        }
                        break;
                    case 6:
                        if (state[70] <= 0) {
                            state[70] = 16;
                            state[87] = 0;
                            handleEvent(7);
                        }
                        break;
                    }
                    computeRate();
                }
                // Diagonal bits are expanded into two single-direction bits before the direction
                // tests below. Bit 2 adds up and left, 8 adds up and right, 0x80 adds down and
                // left, and 0x200 adds down and right.
                if ((state[11] & 2) != 0) {
                    state[11] |= 0x3000;
                }
                if ((state[11] & 8) != 0) {
                    state[11] |= 0x5000;
                }
                if ((state[11] & 0x80) != 0) {
                    state[11] |= 0xa000;
                }
                if ((state[11] & 0x200) != 0) {
                    state[11] |= 0xc000;
                }
                // The position history shifts only while a direction bit is set, so options bunch
                // up behind a ship that stops. Entries 0..16 are enough for the deepest option,
                // which reads entry 16.
                if ((state[11] & 0xf154) != 0) {
                    for (int i = 16; i >= 1; i--) {
                        state[1500 + i] = state[1500 + (i - 1)];
                        state[1517 + i] = state[1517 + (i - 1)];
                    }
                }
                // In mode 3 (state[47]), y wraps, and state[50] follows the ship when its
                // on-screen y reaches 144 moving down or falls below 80 moving up.
                if ((state[11] & 0x8100) != 0) {
                    if (state[47] != 3) {
                        state[1517] += state[67];
                    } else {
                        state[1517] = state[1517] + state[67];
                        if (state[47] == 3
                                && (state[1517] - state[61] + state[43]) % state[43] >= 144) {
                            state[50] = state[50] + state[67];
                        }
                    }
                    state[71] += 2;
                }
                if ((state[11] & 0x1004) != 0) {
                    if (state[47] != 3) {
                        state[1517] -= state[67];
                    } else {
                        state[1517] = state[1517] - state[67];
                        if (state[47] == 3
                                && (state[1517] - state[61] + state[43]) % state[43] < 80) {
                            state[50] = state[50] - state[67];
                        }
                    }
                    state[71] -= 2;
                }
                if ((state[11] & 0x4040) != 0) {
                    state[1500] += state[67];
                }
                if ((state[11] & 0x2010) != 0) {
                    state[1500] -= state[67];
                }
                if (state[1500] < -4) {
                    state[1500] = -4;
                }
                if (208 < state[1500]) {
                    state[1500] = 208;
                }
                // In mode 2, y stays within 16..220 px past the scroll offset state[61]. Mode 3
                // wraps y into 0..state[43]-1, and other modes clamp it to 16..220.
                if (state[47] == 2) {
                    if (state[1517] < state[61] + 16) {
                        state[1517] = state[61] + 16;
                    }
                    if (state[61] + 240 - 20 < state[1517]) {
                        state[1517] = state[61] + 240 - 20;
                    }
                } else if (state[47] == 3) {
                    state[1517] = (state[1517] + state[43]) % state[43];
                } else {
                    if (state[1517] < 16) {
                        state[1517] = 16;
                    }
                    if (220 < state[1517]) {
                        state[1517] = 220;
                    }
                }
                int i = 3;
                if (state[84] != 0) {
                    state[84]++;
                    if ((state[84] & 3) >= 2) {
                        i = 0;
                    }
                } else {
                    // A negative checkTerrain result means contact. Touching at x+4 or x+20 only
                    // uses up one unit of state[70], while contact at x+10 starts the death
                    // countdown.
                    if (0 < state[70]
                            && (checkTerrain(state[1500] + 4, state[1517] + 2 - state[61])
                                    | checkTerrain(state[1500] + 20, state[1517] + 2 - state[61])) < 0) {
                        state[70]--;
                    }
                    if (checkTerrain(state[1500] + 10, state[1517] - state[61]) < 0) {
                        state[84] = -14;
                    }
                }
                spawnParticle(i, state[1500], (state[1517] - state[61] + state[43]) % state[43], 15, 0, 0);
                // Index 0 of the option arrays is the ship itself, so the emitters run
                // 0..state[73]. Option k copies history entry 4*k; for example, option 2 sits
                // where the ship was 8 moves ago.
                state[1534] = state[1500];
                state[1539] = state[1517];
                for (int i1 = 1; i1 <= state[73]; i1++) {
                    state[1534 + i1] = state[1500 + i1 * 4];
                    state[1539 + i1] = state[1517 + i1 * 4];
                }
                for (int i1 = 1; i1 <= state[73]; i1++) {
                    int i2;
                    // The option sprite comes from state[9] & 3: both 0 and 1 give 102, 2 gives
                    // 103, and 3 gives 104.
                    if ((state[9] & 3) == 0) {
                        i2 = 102;
                    } else {
                        i2 = 102 + (state[9] & 3) - 1;
                    }
                    spawnParticle(1, state[1534 + i1] + 8, (state[1539 + i1] - state[61] + state[43]) % state[43], 15,
                            i2, 0);
                }
                int i1 = state[11] | -state[23];
                // Each emitter owns 4 shot slots at i2*4 + 0..3, and a negative type in state[1619
                // + slot] marks a slot as free. Slot 0 takes the main shot of type state[68]. Slot
                // 1 takes a second main shot for type 0 or 16 and up, or a type-2 shot 8 px lower
                // when state[68] is 1. Slot 2 takes the state[69] shot 12 px ahead.
                for (int i2 = 0; i2 <= state[73]; i2++) {
                    int i3 = i2 * 4;
                    if (state[1619 + i3] < 0) {
                        state[1559 + i3] = state[1534 + i2] - 16;
                        state[1579 + i3] = state[1539 + i2];
                        state[1619 + i3] = state[68];
                        // Type 17 starts 8 px to the right and stores (state[72] + 32) % 64; for
                        // example, 40 gives 8.
                        if (state[1619 + i3] == 17) {
                            state[1599 + i3] = (state[72] + 32) % 64;
                            state[1559 + i3] = state[1534 + i2] + 8;
                        }
                        if (state[1619 + i3] == 18) {
                            state[1559 + i3] = state[1534 + i2] + 8;
                        }
                        // Event 0 is raised only for the ship's own type-8 shot, not for each
                        // option.
                        if (i2 == 0 && state[68] == 8) {
                            handleEvent(0);
                        }
                    } else if (state[68] == 0 || state[68] >= 16) {
                        i3++;
                        if (state[1619 + i3] < 0) {
                            state[1559 + i3] = state[1534 + i2] - 16;
                            state[1579 + i3] = state[1539 + i2];
                            state[1619 + i3] = state[68];
                            if (state[1619 + i3] == 17) {
                                state[1599 + i3] = (state[72] + 32) % 64;
                                state[1559 + i3] = state[1534 + i2] + 8;
                            }
                            if (state[1619 + i3] == 18) {
                                state[1559 + i3] = state[1534 + i2] + 8;
                            }
                        }
                        if (i2 == 0 && state[68] == 8) {
                            handleEvent(0);
                        }
                    }
                    if (state[68] == 1) {
                        int i4 = i2 * 4 + 1;
                        if (state[1619 + i4] < 0) {
                            state[1559 + i4] = state[1534 + i2];
                            state[1579 + i4] = state[1539 + i2] + 8;
                            state[1619 + i4] = 2;
                        }
                    }
                    int i4 = i2 * 4 + 2;
                    if (state[69] == 20) {
                        if (state[1619 + i4] < 0) {
                            state[1559 + i4] = state[1534 + i2] + 12;
                            state[1579 + i4] = state[1539 + i2];
                            state[1619 + i4] = state[69];
                        }
                    }
                }
            }
        }

        /* --- Audio --- */
        public void loadMusic() {
            // Any failure is swallowed, so music can be missing without an error. The level 60 is
            // on VolumeControl's 0..100 scale.
            try {
                bgmPlayer = Manager.createPlayer(midlet.getClass().getResourceAsStream("/sound1.mid"),
                        "audio/midi");
                bgmPlayer.realize();
                VolumeControl control = (VolumeControl) bgmPlayer.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(60);
                }
            } catch (Exception e) {
            }
        }

        public void setMusicPlaying() {
            try {
                // When introMusicOn is false, the player is closed and dropped, so playing again
                // needs a new loadMusic call.
                if (introMusicOn) {
                    if (bgmPlayer != null) {
                        bgmPlayer.prefetch();
                    }
                    bgmPlayer.start();
                } else {
                    bgmPlayer.close();
                    bgmPlayer = null;
                }
            } catch (Exception e) {
            }
        }

        /* --- Menu rendering --- */
        public void paintMenu(Graphics g, int row) {
            // Each frameTable row holds three (image index, value) pairs, one per logoX column,
            // and index -1 leaves a column empty. Anchor 17 is HCENTER|TOP and anchor 3 is
            // HCENTER|VCENTER.
            g.setClip(0, 0, clipWidth, clipHeight);
            g.setColor(0);
            g.fillRect(0, 0, clipWidth, clipHeight);
            g.drawImage(bgImage, clipWidth >> 1, bannerY, 17);
            for (int column = 0; column < 3; column++) {
                if (frameTable[row][column * 2] != -1) {
                    int x = logoX[column];
                    // Indices 3 and 4 reuse the x of columns 0 and 2.
                    if (frameTable[row][column * 2] == 3) {
                        x = logoX[0];
                    } else if (frameTable[row][column * 2] == 4) {
                        x = logoX[2];
                    }
                    // For index 5, the value is matched against menuIds to choose an image instead
                    // of being used as a y offset. nudge[] moves columns 1 and 2 one pixel left.
                    if (frameTable[row][column * 2] == 5) {
                        int[] nudge = { 0, -1, -1 };
                        if (frameTable[row][column * 2 + 1] == menuIds[0]) {
                            g.drawImage(logoImageA, x + nudge[column] + offsetX, 73 + bannerY, 17);
                        } else if (frameTable[row][column * 2 + 1] == menuIds[1]) {
                            g.drawImage(digitImages[frameTable[row][column * 2]], x + offsetX, 100 + bannerY, 3);
                        } else if (frameTable[row][column * 2 + 1] == menuIds[2]) {
                            g.drawImage(logoImageB, x + nudge[column] + offsetX, 72 + bannerY, 17);
                        }
                    } else {
                        g.drawImage(digitImages[frameTable[row][column * 2]], x + offsetX,
                                frameTable[row][column * 2 + 1] + 100 + bannerY, 3);
                    }
                }
            }
        }

        /* --- Threading / lifecycle --- */
        private void pause(int millis) {
            try {
                Thread.sleep(millis);
            } catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }

        /* --- State transitions --- */
        public void setState(int newState) {
            // Images of the screen being left are released first, so they are not held while the
            // next screen's images load. Re-entering the same state releases and then reloads its
            // images.
            switch (screenState) {
            case -118:
                gameImage = null;
                helpGameImage = null;
                break;
            case -115:
                aboutImage = null;
                break;
            case -112:
                for (int i = 0; i < 6; i++) {
                    digitImages[i] = null;
                }
                bgImage = null;
                logoImageA = null;
                logoImageB = null;
                digitImages = null;
                if (bgmPlayer != null) {
                    bgmPlayer.close();
                }
                bgmPlayer = null;
                break;
            case -111:
                titleImage = null;
                gradeImage = null;
                overlayImage = null;
                break;
            }
            previousState = screenState;
            screenState = newState;
            screenActive = true;
            // A load failure is only printed. By then the state has already switched, so the new
            // screen's image fields can stay null.
            try {
                switch (screenState) {
                case -118:
                    gameImage = Image.createImage("/help_left.png");
                    setHint("left");
                    helpGameImage = Image.createImage("/help_game.png");
                    break;
                case -116:
                    applyPendingState();
                    break;
                case -115:
                    aboutImage = Image.createImage("/gplus_last.png");
                    break;
                case -112:
                    digitImages = new Image[6];
                    for (int i = 0; i < 6; i++) {
                        digitImages[i] = Image.createImage("/gplus_logo" + i + ".png");
                    }
                    bgImage = Image.createImage("/gplus_bg.png");
                    logoImageA = Image.createImage("/gplus_logo51.png");
                    logoImageB = Image.createImage("/gplus_logo52.png");
                    loadMusic();
                    break;
                case -111:
                    loadImage(2, "title");
                    titleImage = images[2];
                    gradeImage = Image.createImage("/gplus_gameGrade.png");
                    overlayImage = Image.createImage("/gplus_soundAsk.png");
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /* --- Input handling --- */
        public void resetFlags() {
            leftSoftPressed = false;
            rightSoftPressed = false;
            upPressed = false;
            downKey = false;
            rightPressed = false;
            leftPressed = false;
            firePressed = false;
        }

        public boolean getRightSoftKey() {
            return rightSoftPressed;
        }

        public boolean getSelectKey() {
            return leftSoftPressed;
        }

        public boolean getSelectKeyAlt() {
            return leftSoftPressed;
        }

        public boolean getFireKey() {
            return firePressed;
        }

        public boolean getRightSoftKeyAlt() {
            return rightSoftPressed;
        }

        public boolean getUpKey() {
            return upPressed;
        }

        public boolean getDownKey() {
            return downKey;
        }

        public boolean getLeftKey() {
            return leftPressed;
        }

        public boolean getRightKey() {
            return rightPressed;
        }

        public void handleGameState() {
            switch (screenState) {
            case -115:
                if (getSelectKeyAlt()) {
                    openPlatformLink();
                    requestExit();
                } else if (getRightSoftKeyAlt()) {
                    requestExit();
                }
                break;
            case -114:
                if (getSelectKeyAlt()) {
                    setState(-115);
                } else if (getRightSoftKeyAlt()) {
                    setState(-116);
                }
                break;
            case -113:
                if (getSelectKeyAlt()) {
                    openPlatformLink();
                    requestExit();
                } else if (getRightSoftKeyAlt()) {
                    setState(-116);
                }
                break;
            case -112:
                break;
            case -111:
                updateIntro();
                break;
            case -118:
                handleHelpInput();
                break;
            case -119:
                resetGame();
                break;
            case -117:
                handleMenuInput();
                break;
            default:
                System.out.println("G+ state error!!!");
                break;
            }
            // Flags are cleared after every dispatch, so each press acts on only one call.
            resetFlags();
        }

        public void paintScreen(Graphics g)
        {
            switch(screenState)
            {
                case STATE_SPLASH:
                	paintSplash(g);
                	break;
                case STATE_ANIMATION:
                	paintAnimation(g);
                	break;
                case STATE_ABOUT:
                    paintAbout(g);
                	break;
                case STATE_HELP:
                    paintHelp(g);
                	break;
                case STATE_EXIT_CONFIRM:
                	paintExitConfirm(g);
                	break;
                case STATE_QUIT_CONFIRM:
                	paintQuitConfirm(g);
                	break;
                case STATE_RETURN_CONFIRM:
                	paintReturnConfirm(g);
                	break;
                case STATE_OPTIONS:
                	paintOptions(g);
                	break;
                default:
                    System.out.println("G+ state error!!!");
                    break;
            }
            // Runs after every screen, including the unknown-state branch.
            limitFrameRate();
        }

        public void paintOptions(Graphics g)
        {
            fillBackground(g, 0x000000);

            int top = 88;
            int lineHeight = 20;
            for(int i = 0; i < menuItems.length; i++)
            {
                if(menuIndex == i)
                    g.setColor(0x00ff00);
                else
                    g.setColor(0xffffff);
                // Item 1 gets one of two suffixes from soundOn; it must stay the entry toggled by
                // case 1 of handleMenuInput.
                if(i == 1)
                    g.drawString((new StringBuffer()).append(menuItems[i]).append(soundOn ? "\u5F00" : "\u5173").toString(), clipWidth >> 1, top + lineHeight * i, 17);
                else
                    g.drawString(menuItems[i], clipWidth >> 1, top + lineHeight * i, 17);
            }


            drawSoftKeys(g, "\u786E\u5b9A", "\u8fd4\u56de");
        }

        public void handleMenuInput()
        {
            if(getDownKey())
            {
                menuIndex++;
                menuIndex %= menuItems.length;
            } else
            if(getUpKey())
            {
                menuIndex--;
                // Adding the length first keeps the index non-negative, since Java's % keeps the
                // sign, e.g. 4 items at index 0 goes -1 to 3.
                menuIndex = (menuIndex + menuItems.length) % menuItems.length;
            } else
            if(getSelectKeyAlt() || getFireKey())
            {
                switch(menuIndex)
                {
                case 0:
                    // Both this entry and the fire key go to state -116, which has no named
                    // constant here.
                    setState(-116);
                    break;

                case 1:
                    if(soundOn)
                        soundOn = false;
                    else
                        soundOn = true;
                    break;

                case 2:
                    setState(STATE_HELP);
                    break;

                case 3:
                    setState(STATE_RETURN_CONFIRM);
                    break;

                default:
                    break;
                }
            } else
            if(getRightSoftKeyAlt())
                setState(-116);
        }

        public void paintHelp(Graphics g)
        {
            fillBackground(g, 0x000000);

            // Only pages 0 and 1 draw an image; any other value leaves the screen empty apart
            // from soft keys.
            if(helpPage==0)
            g.drawImage(gameImage, clipWidth >> 1, clipHeight >> 1,  Graphics.HCENTER | Graphics.VCENTER);
            else if (helpPage ==1)
                g.drawImage(helpGameImage, clipWidth >> 1, clipHeight >> 1,  Graphics.HCENTER | Graphics.VCENTER);

            drawSoftKeys(g, "", "返回");
        }





        public void handleHelpInput()
        {
            if(getRightSoftKeyAlt())
            	setState(STATE_OPTIONS);
            else if(getLeftKey())
            {
            	// Left and right only flip between 0 and 1; pressing toward the side already shown
            	// does nothing.
            	if(helpPage==1)
            	helpPage = 0;
            } else if(getRightKey())
            {
            	if(helpPage==0)
                helpPage = 1;
            }
        }

        public void paintReturnConfirm(Graphics g)
        {
            fillBackground(g, 0x000000);

            g.setColor(0xffffff);
            g.drawString("是否返回主菜单", clipWidth >> 1, clipHeight >> 1, 33);

            drawSoftKeys(g, "是", "否");
        }

        public void resetGame()
        {
            if(getSelectKeyAlt())
            {
            	screenActive = false;
                confirmPressed = false;
                currentState = 4;
                flags[4] = false;
                clearKeysPending = true;
                musicMuted = false;
                pendingTrack = -1;
                // The references are dropped before System.gc() so those images can be reclaimed.
                images[2] = null;
                images[6] = null;
                images[3] = null;
                stopMusicIfActive();
                System.gc();
            }
            if(getRightSoftKeyAlt())
            	setState(STATE_OPTIONS);
        }

        public void updateIntro()
        {
            // Input is ignored for the first 15 ticks; the counter is then held at 16 so it stops
            // growing.
            if(introTimer < 15)
                introTimer++;
            else
            if(introTimer >= 15)
            {
                introTimer = 16;
                // From here on paintSplash also draws the overlay image.
                soundAskShown = true;
                if(getSelectKey())
                {
                    // Select turns sound on and arms music for the animation; fire turns both off.
                    setSoundOn(true);
                    introMusicOn = true;
                    setState(STATE_ANIMATION);
                } else
                if(getRightSoftKey())
                {
                    setSoundOn(false);
                    introMusicOn = false;
                    setState(STATE_ANIMATION);
                }
            }
        }

        public void paintSplash(Graphics g)
        {
            fillBackground(g, 0x000000);

            g.drawImage(titleImage, clipWidth >> 1, 40, 17);

            g.setClip(0, 0, clipWidth, clipHeight);
            g.drawImage(gradeImage, clipWidth >> 1, clipHeight >> 1, 17);

            if(soundAskShown)
            {
                // Anchor 33 is BOTTOM|HCENTER, so the overlay sits on the bottom edge.
                g.drawImage(overlayImage, clipWidth >> 1, clipHeight, 33);
            }
        }

        public void paintAnimation(Graphics g)
        {
        	// Each step first waits the extra delay in column 6 of the current row plus 30 ms, so
        	// every frameTable row needs at least 7 entries.
        	pause(frameTable[frameIndex][6] + 30);
            // The first call only records the time; later calls pad the gap since the last frame
            // up to defaultDuration, e.g. 40 ms elapsed of 100 sleeps 60 ms more.
            if(startTime == 0L)
                startTime = System.currentTimeMillis();
            else
            {
                long elapsed = System.currentTimeMillis() - startTime;
                if(elapsed < defaultDuration)
                    pause((int)(defaultDuration - elapsed));
                startTime = System.currentTimeMillis();
            }
            // The index moves on before drawing, so row 0 only supplies the first delay and
            // paintMenu starts at row 1.
            frameIndex++;
            // Music starts once, on the first drawn frame, and only if select was chosen on the
            // splash.
            if(frameIndex == 1 && introMusicOn)
                setMusicPlaying();
            if(frameIndex < frameTable.length)
                paintMenu(g, frameIndex);
            else
            {
                // Resetting to 0 lets the animation replay from the start next time.
                frameIndex = 0;
                setState(-116);
            }
        }

        private void limitFrameRate()
        {
            elapsedTime = System.currentTimeMillis();
            //如果两次间隔时间小于80ms执行休眠使游戏帧率不变
            long sleepTime = elapsedTime - lastTickTime;
            // A frame that took 30 ms sleeps 53 ms; 80 ms or more sleeps nothing, so this only
            // caps speed and never catches up.
            if(sleepTime < 80)
            {
                try
                {
                    Thread.sleep(83L - sleepTime);
                }
                catch (Exception ignored){}
            }
            lastTickTime = System.currentTimeMillis();
        }

        public void paintExitConfirm(Graphics g)
        {
            fillBackground(g, 0x000000);

            g.setColor(0xffffff);
            // This line is bottom-anchored 2 px above the centre and the next top-anchored 2 px
            // below, leaving a 4-pixel gap.
            g.drawString("您确定访问游戏频道", clipWidth >> 1, (clipHeight >> 1) - 2, 33);
            g.drawString("并退出游戏吗?", clipWidth >> 1, (clipHeight >> 1) + 2, 17);
            drawSoftKeys(g, "确定", "返回");
        }

        public void paintQuitConfirm(Graphics g)
        {
            fillBackground(g, 0x000000);

            g.setColor(0xffffff);
            g.drawString("确认退出", clipWidth >> 1, clipHeight >> 1, 33);
            drawSoftKeys(g, "是", "否");
        }

        public void paintAbout(Graphics g)
        {
            fillBackground(g, 0x000000);
            g.drawImage(aboutImage, clipWidth >> 1, 0, 17);

            g.setColor(0xffffff);
            int lineSpacing = 20;
            // Three lines at centre - 20, centre and centre + 20, all top-anchored.
            g.drawString("更多精彩游戏", clipWidth >> 1, (clipHeight >> 1) - lineSpacing, 17);
            g.drawString("尽在游戏频道", clipWidth >> 1, clipHeight >> 1, 17);
            g.drawString("wap.gamechannel.example ", clipWidth >> 1, (clipHeight >> 1) + lineSpacing, 17);

            drawSoftKeys(g, "确定", "退出");
        }

        public void fillBackground(Graphics g, int color)
        {
            g.setClip(0, 0, clipWidth, clipHeight);
            g.setColor(color);
            g.fillRect(0, 0, clipWidth, clipHeight);
        }

        public void drawSoftKeyLabels(Graphics g, String left, int leftColor, String right, int rightColor)
        {
            int margin = 4;
            g.setColor(leftColor);
            // Anchor 36 is BOTTOM|LEFT and 40 below is BOTTOM|RIGHT, both 4 px in from the
            // corners.
            g.drawString(left, 0 + margin, clipHeight - margin, 36);
            g.setColor(rightColor);
            g.drawString(right, clipWidth - margin, clipHeight - margin, 40);
        }


        public void drawSoftKeys(Graphics g, String left, String right)
        {
            drawSoftKeyLabels(g, left, 0xffffff, right, 0xffffff);
        }

        public void initScreenSize()
        {
            clipWidth = getWidth();
            clipHeight = getHeight();
            // Subtraction binds tighter than shift, so this is (width - 176) / 2, e.g. 240 gives
            // 32; screens narrower than 176 clamp to 0.
            offsetX = clipWidth - 176 >> 1;
            if(offsetX < 0)
                offsetX = 0;
            // Same centring for a 208-pixel height.
            bannerY = clipHeight - 208 >> 1;
            if(bannerY < 0)
                bannerY = 0;
            frameIndex = 0;
            introTimer = 0;
        }

        public void setSoundOn(boolean on)
        {
            soundOn = on;
        }

        public void handleKeyPressed(int keyCode)
        {
            // Both signs of each soft key code are checked, for handsets that report them
            // differently.
            if(keyCode == -6 || keyCode == 6 || keyCode == -21 || keyCode == 21)
                leftSoftPressed = true;
            else
            if(keyCode == -7 || keyCode == 7 || keyCode == -22 || keyCode == 22)
                rightSoftPressed = true;
            else
            switch(keyCode)
            {
            case Canvas.KEY_NUM2:
                upPressed = true;
                return;

            case Canvas.KEY_NUM4:
                leftPressed = true;
                return;

            case Canvas.KEY_NUM5:
                firePressed = true;
                return;

            case Canvas.KEY_NUM6:
                rightPressed = true;
                return;

            case Canvas.KEY_NUM8:
                downKey = true;
                return;

            default:
                // Game actions UP, LEFT, RIGHT, DOWN and FIRE mirror keys 2, 4, 6, 8 and 5; the
                // rest are ignored.
                switch(getGameAction(keyCode))
                {
                case Canvas.DOWN:
                    downKey = true;
                    return;

                case Canvas.UP:
                    upPressed = true;
                    return;

                case Canvas.RIGHT:
                    rightPressed = true;
                    return;

                case Canvas.FIRE:
                    firePressed = true;
                    return;

                case Canvas.LEFT:
                    leftPressed = true;
                    return;

                case 3:
                case 4:
                case 7:
                default:
                    return;
                }
            }
        }

        public void changeState(int screen, int next)
        {
            // The target is stored before setState so the pending state is already set when the
            // switch happens.
            pendingState = next;
            setState(screen);
        }

        public void requestExit()
        {
            exitRequested = true;
        }

        public void applyPendingState()
        {
            screenActive = false;
            currentState = pendingState;
            if(currentState == 17)
            {
                clearKeysPending = true;
                // Track 3 is turned into 4 before the sound request.
                if(resumeTrack == 3)
                    resumeTrack = 4;
                requestSound(resumeTrack);
                musicMuted = false;
                // Background music starts only when sound is on.
                if(soundOn)
                    playBgm(1);
            }
        }

        public void openPlatformLink()
        {
            try
            {
                midlet.platformRequest(serverUrl);
            }
            catch(ConnectionNotFoundException e)
            {
                System.out.println(e.toString());
            }
        }

        private final int STATE_OPTIONS = -117;
        private final int STATE_HELP = -118;
        private final int STATE_RETURN_CONFIRM = -119;
        private final int STATE_QUIT_CONFIRM = -114;
        private final int STATE_EXIT_CONFIRM = -113;
        private final int STATE_ABOUT = -115;
        private final int STATE_ANIMATION = -112;
        private final int STATE_SPLASH = -111;
        private int[] valueTable;
        private short[] shortTable;
        private long[] longTable;
        private boolean storeReady;
        private int storeValue;
        private int storeIndex;
        private int statusCode;
        public boolean readyFlag;
        public boolean pendingFlag;
        boolean visibleFlag;
        int coordX;
        int coordY;
        boolean activeFlag;
        int[] primaryValues;
        int[] secondaryValues;
        int[] extraValues;
    }

}
