import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * MIDlet entry point: owns the display, the game canvas and the thread that
 * runs the canvas.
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
            canvas.values[0] = 0;
            // gameMode keeps the id of the track that was playing.
            canvas.gameMode = canvas.currentSound;
            canvas.stopMusicIfActive();
            canvas.setSoftKeys("\u786e\u5b9a", "\u8fd4\u56de");
        }
    }

    /**
     * This is called when applicaton stops or quits.
     */
    public void destroyApp(boolean arg0)
    {
        // Ends the MIDlet whatever arg0 is.
        notifyDestroyed();
    }

    /**
     * The game canvas: repaints in its own thread and plays the music.
     */
    private class GameCanvas extends FullCanvas implements Runnable, PlayerListener
    {

        private int[] values;
        private byte[] scratch;
        public boolean[] flags;
        private short[] shorts;
        private long[] timeStamps;
        public int currentState;
        public int phase;
        private int cursorIndex;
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
        private boolean paused;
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
        public int gameMode;
        private int bgmLevel;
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
        int bonusCount;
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
        Image bgImage2;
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
        boolean hasLoadedSave;
        Player bgmPlayer;
        int[] logoX;
        int[] cursorX;
        int[] menuIds;
        int[] cursorIds;
        int groundLevel;
        int[][] frameTable;
        private boolean isCleared;
        public boolean leftSoftPressed;
        public boolean fireKey;
        public boolean firePressed;
        public boolean musicOn;
        public boolean downKey;
        public boolean isPracticeMode;
        public boolean isLooping;
        public boolean isSaved;
        public int menuIndex;
        public String[] menuItems;
        public Image gameImage;
        public Image helpGameImage;
        public byte difficulty;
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
            this.bgmLevel = soundId;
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
                bgmLevel = -1;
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
                currentSound = bgmLevel;
            } catch (Exception e)
            {
                setHint(new StringBuffer()
                        .append("nokia playMusic:")
                        .append(e)
                        .toString());
            }
            // The pending request is cleared on every path, whether the track started, failed or
            // was refused.
            bgmLevel = -1;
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
                // gameMode records the track that follows.
                if ((currentSound == 1) && (bgmLevel == -1) && (currentState == 17))
                {
                    playBgm(2);
                    gameMode = 2;
                }
                else if ((currentSound == 3) && (bgmLevel == -1) && (currentState == 17))
                {
                    playBgm(4);
                    gameMode = 4;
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
                    gameMode = currentSound;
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

            values = new int[19275];
            scratch = new byte[170];
            flags = new boolean[7];
            shorts = new short[5000];
            timeStamps = new long[5];
            cursorIndex = 0;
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
            gameMode = -1;
            bgmLevel = -1;
            currentSound = -1;
            lastCommand = -1;
            commands2 = new Command[2];
            isMenu = false;
            dirty = true;
            introDone2 = false;
            bgmPlaying = false;
            isScrolling = false;
            elapsedFrames = 0;
            exitTimer = 0;
            clearKeysPending = false;
            bonusCount = 0;
            cameraY = 0;
            isWarping = false;
            lastKey = 0;
            confirmPressed = false;
            fadeOut = false;
            fadeIn = false;
            saveBuffer = new byte[105];
            hasLoadedSave = false;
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
            isCleared = false;
            leftSoftPressed = false;
            fireKey = false;
            firePressed = false;
            musicOn = false;
            downKey = false;
            isPracticeMode = false;
            isLooping = false;
            isSaved = false;
            menuIndex = 0;
            menuItems = new String[]{"\u7ee7\u7eed\u6e38\u620f", "\u58f0\u97f3 : ", "\u5e2e  \u52a9",
                    "\u8fd4\u56de\u4e3b\u83dc\u5355"};
            difficulty = 0;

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
            // times refers to the same array as timeStamps, so both lines clear entries of
            // timeStamps.
            long[] times = timeStamps;
            timeStamps[1] = 0;
            times[0] = 0;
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
            values[7] = (getWidth() - 240) / 2;
            // On a 176x208 screen the two offsets are (176-240)/2 = -32 and (208-240)/2 = -16.
            // They are negative whenever the screen is smaller than 240.
            values[8] = (screenHeight - 240) / 2;

            // Fixed entries of values. Every other entry starts at zero.
            values[2791] = 0x1000;
            values[2792] = 0x1000;
            values[2793] = 0x8000;
            values[2794] = 0x8000;
            values[2795] = 0x2000;
            values[2796] = 0x4000;
            values[2797] = 0x2000;
            values[2798] = 0x4000;
            values[2799] = 0x20;
            values[2800] = 0x80;
            values[2801] = 0x08;
            values[18180] = 0x18;
            values[18181] = 0x1A;
            values[18182] = 0x24;
            values[18183] = 0x0A;
            values[18184] = 0x0C;
            values[18185] = 0x0E;
            values[18186] = 0x10;
            values[18187] = 0x12;
            values[18188] = 0x14;
            values[18189] = 0x16;
            values[18190] = 0x20;
            values[18191] = 0x1C;
            values[18192] = 0x1E;
            values[18193] = 0x67;
            values[18194] = 0x82;
            values[18195] = 0x43;
            values[18196] = 0x66;
            values[18197] = 0x61;
            values[18198] = 0x96;
            values[18199] = 0x70;
            values[18200] = 0xA9;
            values[18201] = 0x40;
            values[18202] = 0xA0;
            values[18203] = 0x80;
            values[18204] = 0x80;
            values[18205] = 0x60;
            values[18206] = 0x80;
            values[18207] = 72;
            values[18208] = 72;
            values[18209] = 0x08;
            values[18210] = 0x08;
            values[18211] = 0x10;
            values[18212] = 0x20;
            values[18213] = 0x40;
            values[18214] = 0x60;
            values[18215] = 0x80;
            values[18216] = 0xA0;
            values[18217] = 0xC0;
            values[18218] = 0xD0;
            values[18219] = 0xD8;
            values[18220] = 0xD8;
            values[18221] = 72;
            values[18222] = 0x68;
            values[18223] = 0x88;
            values[18224] = 0xA8;
            values[18225] = 0xB8;
            values[18226] = 0xC0;
            values[18227] = 0xC0;
            values[18228] = 0xB8;
            values[18229] = 0xA8;
            values[18230] = 0x88;
            values[18231] = 0x68;
            values[18232] = 72;
            values[18233] = 0x0A;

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
            // Repaints with no pause between requests. exitRequested is the only way out of the
            // loop.
            while (!exitRequested)
            {
                if (hasLoadedSave)
                {
                }
                repaint();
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
                values[0] = 0;
                gameMode = currentSound;
                stopMusicIfActive();
            }
        }
    }

}
