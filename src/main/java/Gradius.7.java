import com.nokia.mid.ui.FullCanvas;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Gradius
       extends MIDlet
{
    public static Display display;
    public static GameCanvas canvas;
    public static Thread gameThread;

    private class GameCanvas
            extends FullCanvas
            implements Runnable, PlayerListener
    {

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

            int j = 88;
            int k = 20;
            for(int i = 0; i < menuItems.length; i++)
            {
                if(menuIndex == i)
                    g.setColor(0x00ff00);
                else
                    g.setColor(0xffffff);
                // Item 1 gets one of two suffixes from soundOn; it must stay the entry toggled by
                // case 1 of handleMenuInput.
                if(i == 1)
                    g.drawString((new StringBuffer()).append(menuItems[i]).append(soundOn ? "\u5F00" : "\u5173").toString(), clipWidth >> 1, j + k * i, 17);
                else
                    g.drawString(menuItems[i], clipWidth >> 1, j + k * i, 17);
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
            if(getSelectKeyAlt() || getMenuKey())
            {
                switch(menuIndex)
                {
                case 0: // '\0'
                    // Both this entry and the fire key go to state -116, which has no named
                    // constant here.
                    setState(-116);
                    break;

                case 1: // '\001'
                    if(soundOn)
                        soundOn = false;
                    else
                        soundOn = true;
                    break;

                case 2: // '\002'
                    setState(STATE_HELP);
                    break;

                case 3: // '\003'
                    setState(STATE_RETURN_CONFIRM);
                    break;

                default:
                    break;
                }
            } else
            if(getFireKeyAlt())
                setState(-116);
        }

        public void paintHelp(Graphics g)
        {
            fillBackground(g, 0x000000);

            // Only difficulty 0 and 1 draw an image; any other value leaves the screen empty apart
            // from soft keys.
            if(difficulty==0)
            g.drawImage(gameImage, clipWidth >> 1, clipHeight >> 1,  Graphics.HCENTER | Graphics.VCENTER);
            else if (difficulty ==1)
                g.drawImage(helpGameImage, clipWidth >> 1, clipHeight >> 1,  Graphics.HCENTER | Graphics.VCENTER);

            drawSoftKeys(g, "", "返回");
        }





        public void handleHelpInput()
        {
            if(getFireKeyAlt())
            	setState(STATE_OPTIONS);
            else if(getRightKey())
            {
            	// Left and right only flip between 0 and 1; pressing toward the side already shown
            	// does nothing.
            	if(difficulty==1)
            	difficulty = 0;
            } else if(getLeftKey())
            {
            	if(difficulty==0)
                difficulty = 1;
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
            	paused = false;
                confirmPressed = false;
                currentState = 4;
                flags[4] = false;
                clearKeysPending = true;
                musicMuted = false;
                activeIndex = -1;
                // The references are dropped before System.gc() so those images can be reclaimed.
                images[2] = null;
                images[6] = null;
                images[3] = null;
                stopMusicIfActive();
                System.gc();
            }
            if(getFireKeyAlt())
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
                isSaved = true;
                if(getSelectKey())
                {
                    // Select turns sound on and arms music for the animation; fire turns both off.
                    setSoundOn(true);
                    isCleared = true;
                    setState(STATE_ANIMATION);
                } else
                if(getFireKey())
                {
                    setSoundOn(false);
                    isCleared = false;
                    setState(STATE_ANIMATION);
                }
            }
        }

        public void paintSplash(Graphics g)
        {
            fillBackground(g, 0x000000);

            g.drawImage(titleImage, clipWidth >> 1, 40, 17);

            g.setClip(0, 0, clipWidth, clipHeight);
            g.drawImage(bgImage2, clipWidth >> 1, clipHeight >> 1, 17);

            if(isSaved)
            {
                // Anchor 33 is BOTTOM|HCENTER, so the overlay sits on the bottom edge.
                g.drawImage(overlayImage, clipWidth >> 1, clipHeight, 33);
            }
        }

        public void paintAnimation(Graphics g)
        {
        	// Each step first waits the extra delay in column 6 of the current row plus 30 ms, so
        	// every MENU_FRAMES row needs at least 7 entries.
        	pause(MENU_FRAMES[frameIndex][6] + 30);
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
            if(frameIndex == 1 && isCleared)
                setMusicPlaying();
            if(frameIndex < MENU_FRAMES.length)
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

        public void drawSoftKeyLabels(Graphics g, String s, int color1, String s1, int color2)
        {
            int margin = 4;
            g.setColor(color1);
            // Anchor 36 is BOTTOM|LEFT and 40 below is BOTTOM|RIGHT, both 4 px in from the
            // corners.
            g.drawString(s, 0 + margin, clipHeight - margin, 36);
            g.setColor(color2);
            g.drawString(s1, clipWidth - margin, clipHeight - margin, 40);
        }


        public void drawSoftKeys(Graphics g, String s, String s1)
        {
            drawSoftKeyLabels(g, s, 0xffffff, s1, 0xffffff);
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

        public void setSoundOn(boolean flag)
        {
            soundOn = flag;
        }

        public void handleKeyPressed(int i)
        {
            // Both signs of each soft key code are checked, for handsets that report them
            // differently.
            if(i == -6 || i == 6 || i == -21 || i == 21)
                leftSoftPressed = true;
            else
            if(i == -7 || i == 7 || i == -22 || i == 22)
                isMenu = true;
            else
            switch(i)
            {
            case 50: // '2'
                musicOn = true;
                return;

            case 52: // '4'
                isLooping = true;
                return;

            case 53: // '5'
                firePressed = true;
                return;

            case 54: // '6'
                isPracticeMode = true;
                return;

            case 56: // '8'
                downKey = true;
                return;

            default:
                // Game actions UP, LEFT, RIGHT, DOWN and FIRE mirror keys 2, 4, 6, 8 and 5; the
                // rest are ignored.
                switch(getGameAction(i))
                {
                case 6: // '\006'
                    downKey = true;
                    return;

                case 1: // '\001'
                    musicOn = true;
                    return;

                case 5: // '\005'
                    isPracticeMode = true;
                    return;

                case 8: // '\b'
                    firePressed = true;
                    return;

                case 2: // '\002'
                    isLooping = true;
                    return;

                case 3: // '\003'
                case 4: // '\004'
                case 7: // '\007'
                default:
                    return;
                }
            }
        }

        public void changeState(int i, int j)
        {
            // The target is stored before setState so the pending state is already set when the
            // switch happens.
            pendingState = j;
            setState(i);
        }

        public void requestExit()
        {
            exitRequested = true;
        }

        public void applyPendingState()
        {
            paused = false;
            currentState = pendingState;
            if(currentState == 17)
            {
                clearKeysPending = true;
                // Mode 3 is turned into 4 before the sound request.
                if(gameMode == 3)
                    gameMode = 4;
                requestSound(gameMode);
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
        private boolean isCleared;
        public boolean leftSoftPressed;
        public boolean isMenu;
        public boolean musicOn;
        public boolean downKey;
        public boolean firePressed;
        public boolean isLooping;
        public boolean isPracticeMode;
        boolean isSaved;
        private Gradius midlet;
        public Image gameImage;
        Image titleImage;
        Image bgImage2;
        Image overlayImage;
        Image aboutImage;
        Image[] images;
        int clipWidth;
        int clipHeight;
        int screenState;
        String serverUrl;
        int frameIndex;
        private long startTime;
        public int menuIndex;
        public String menuItems[];
        public Image helpGameImage;
        public byte difficulty;
        private int[] valueTable;
        public boolean[] flags;
        private short[] shortTable;
        private long[] longTable;
        public int currentState;
        private boolean exitRequested;
        private RecordStore recordStore;
        private boolean storeReady;
        private int storeValue;
        private int storeIndex;
        public boolean soundOn;
        public boolean musicMuted;
        public int gameMode;
        private int activeIndex;
        private int statusCode;
        public boolean readyFlag;
        public boolean pendingFlag;
        boolean visibleFlag;
        int tickCount;
        boolean clearKeysPending;
        int coordX;
        int coordY;
        boolean confirmPressed;
        boolean activeFlag;
        public int defaultDuration;
        int bannerY;
        int offsetX;
        boolean paused;
        int[] primaryValues;
        int[] secondaryValues;
        int[] extraValues;
        int[][] MENU_FRAMES;
        int introTimer;
        private long elapsedTime;
        private long lastTickTime;
        private int pendingState;
    }

}
