import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet keeps the display, the canvas and the game thread in static fields that the rest of
 * the game reaches directly.
 */
public class Gradius extends MIDlet {
    public static Display display;
    public static GameCanvas canvas;
    public static Thread gameThread;

    /**
     * Full-screen canvas that runs the whole game as a state machine in paint. Most values live in
     * the int array state at fixed indices: point colours at 303, point positions at 1429, shot
     * slots at 1559, 1579 and 1619, the collision ring at 1639, the key sequence at 2791, entity
     * links at 3844, and checkpoint records at 19260. Script words live in commands from 3800.
     */
    private class GameCanvas extends FullCanvas implements Runnable, PlayerListener {
        private int[] state;
        private byte[] blockData;
        public boolean[] flags;
        private short[] commands;
        private long[] timers;
        public int currentState;
        private int cursorIndex;
        private RecordStore recordStore;
        private boolean defaultsWritten;
        private boolean showBoss;
        private boolean bossDone;
        private boolean gameOver;
        private boolean fadeIn2;
        private boolean paused;
        private int frameCounter2;
        private int scrollOffset;
        private byte[] data;
        Image logoImage;
        Image[] loadingFrames;
        private int screenWidth;
        private int screenHeight;
        Image[] backgroundImages;
        Image[] iconImages;
        Image[] images;
        Image backgroundImage;
        private int[] palette;
        public boolean soundOn;
        public boolean musicMuted;
        private int bgmLevel;
        private int lastCommand;
        private Font font;
        public boolean isMenu;
        public boolean dirty;
        boolean introDone2;
        boolean bgmPlaying;
        int elapsedFrames;
        int exitTimer;
        int bonusCount;
        int cameraY;
        Image gaugeImage;
        boolean isWarping;
        boolean confirmPressed;
        boolean fadeOut;
        private byte[] saveBuffer;
        Image bgImage2;
        Image moreGameImage;
        int clipWidth;
        int clipHeight;
        boolean hasLoadedSave;
        int[] cursorX;
        int[] menuIds;
        int[] cursorIds;
        public boolean musicOn;
        public Image gameImage;
        public Image helpGameImage;

        /**
         * One call to paint is one frame. Game logic and drawing both run here, chosen by
         * currentState, and the method only returns after at least 80 ms have passed since the
         * previous frame's timestamp.
         */
        public void paint(final Graphics g) {
            if (this.hasLoadedSave) {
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
            final int[] state = this.state;
            final int n = 9;
            ++state[n];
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
                g.fillRect(0, 0, this.screenWidth * 1, this.screenHeight * 1);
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
                    } catch (Throwable t) {}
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
                    this.initResources(0);
                    ++this.currentState;
                    // After this frame's increment, state 2 starts at 22. That skips the
                    // iconImages steps (cursorIndex ≤ 20) and begins with logo_000.
                    this.cursorIndex = 21;
                    break;
                }
                case 4: {
                    this.restartIfPending();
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
                    final int[] state2 = this.state;
                    final int[] array = this.state;
                    final int[] array2 = this.state;
                    final int n2 = 3;
                    final int[] array3 = this.state;
                    final int n3 = 0;
                    array3[2] = n3;
                    array2[n2] = n3;
                    array[1] = n3;
                    state2[0] = n3;
                    this.setSoftKeys("确定", " ");
                    this.state[12] = 0;
                    this.confirmPressed = false;
                    this.bonusCount = 0;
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
                    if (this.cursorIndex > 34) {
                        g.setColor(0);
                        if (!this.isWarping) {
                            // The return comes before the translate at the top of paint has been
                            // applied. This keeps the translate at 97 and its undo at 1573 paired
                            // on the same frame. It also skips the frame hold and the cursorIndex
                            // increment, so cursorIndex stays at 35 for one more frame.
                            this.isWarping = true;
                            return;
                        }
                    } else {
                        g.setColor(16777215);
                    }
                    if (this.flags[1]) {
                        g.fillRect(0, 0, this.screenWidth * 1, this.screenHeight * 1);
                    }
                    g.fillRect(0, 0, this.screenWidth * 1, this.screenHeight * 1);
                    // The logos show for 2, 2, 2 and 8 frames. 35 gives a black frame, 36 frees
                    // the logos, 38 to 41 load and parse resources, and 45 moves on.
                    if (this.cursorIndex <= 10) {
                        g.drawImage(this.iconImages[0], (this.screenWidth - this.iconImages[0].getWidth()) / 2, (this.screenHeight - this.iconImages[0].getHeight()) / 2, 20);
                    } else if (this.cursorIndex <= 20) {
                        g.drawImage(this.iconImages[1], (this.screenWidth - this.iconImages[1].getWidth()) / 2, (this.screenHeight - this.iconImages[1].getHeight()) / 2, 20);
                    } else if (this.cursorIndex <= 22) {
                        g.drawImage(this.backgroundImages[0], (this.screenWidth - this.backgroundImages[0].getWidth()) / 2, (this.screenHeight - this.backgroundImages[0].getHeight()) / 2, 20);
                    } else if (this.cursorIndex <= 24) {
                        g.drawImage(this.backgroundImages[1], (this.screenWidth - this.backgroundImages[1].getWidth()) / 2, (this.screenHeight - this.backgroundImages[1].getHeight()) / 2, 20);
                    } else if (this.cursorIndex <= 26) {
                        g.drawImage(this.backgroundImages[2], (this.screenWidth - this.backgroundImages[2].getWidth()) / 2, (this.screenHeight - this.backgroundImages[2].getHeight()) / 2, 20);
                    } else if (this.cursorIndex <= 34) {
                        g.drawImage(this.backgroundImages[3], (this.screenWidth - this.backgroundImages[3].getWidth()) / 2, (this.screenHeight - this.backgroundImages[3].getHeight()) / 2, 20);
                    } else if (this.cursorIndex == 36) {
                        this.iconImages[0] = (this.iconImages[1] = null);
                        this.backgroundImages[0] = (this.backgroundImages[1] = (this.backgroundImages[2] = (this.backgroundImages[3] = null)));
                        System.gc();
                    } else if (this.cursorIndex == 38) {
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
                    } else if (this.cursorIndex == 39) {
                        try {
                            this.loadImage(1, "c2");
                            System.gc();
                        }
                        catch (Exception e) {}
                    } else if (this.cursorIndex == 40) {
                        try {
                            this.gaugeImage = Image.createImage("/newsts.png");
                            this.loadResource("c");
                        }
                        catch (Exception e) {}
                    } else if (this.cursorIndex == 41) {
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
                    } else if (this.cursorIndex != 43) {
                        if (this.cursorIndex == 44) {
                            for (int n6 = 0; n6 < this.state[2] - this.state[1]; ++n6) {
                                final int n7 = this.data[n6 * 2] << 8 | (this.data[n6 * 2 + 1] & 0xFF);
                                final int n8 = this.data[n6 * 2 + 2] << 8 | (this.data[n6 * 2 + 3] & 0xFF);
                                final byte[] array4 = new byte[n8 - n7];
                                for (int n9 = 0; n9 < n8 - n7; ++n9) {
                                    array4[n9] = (byte)(this.data[n7 + n9] & 0xFF);
                                }
                            }
                        } else if (this.cursorIndex == 45) {
                            ++this.currentState;
                            this.state[0] = 0;
                        }
                    }
                    if (this.cursorIndex > 35) {
                        // The loading animation cycles its three frames by cursorIndex % 3 from
                        // step 36 on. State 3 must not run before this, since it nulls these
                        // frames.
                        g.drawImage(this.loadingFrames[this.cursorIndex % 3], 120, 200, 20);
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
                    ++this.bonusCount;
                    // bonusCount restarts at 0 when the menu opens, so confirm is ignored for its
                    // first two frames. This keeps the press that opened the menu from also
                    // selecting an item.
                    if (this.bonusCount >= 3 && ((this.state[12] & 0x10020) != 0 || this.confirmPressed)) {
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
                            this.state[2] = this.state[23];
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
                            this.dispatchAction(-114, 5);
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
                    this.paintHelp(g);
                    break;
                case 11: {
                    this.drawImageRegion(g, this.gaugeImage, 0, 0, 52, 13, 96, 32);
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
                        this.drawImageRegion(g, this.gaugeImage, labelX, 0, labelWidth, labelHeight, 96, 80 + row * 16);
                        this.drawImageRegion(g, this.images[0], digitX + row * digitWidth, 0, digitWidth, digitHeight, 96 + labelWidth + labelWidth / 2, 80 + row * 16);
                    }
                    this.drawImageRegion(g, this.images[6], 36, 36, 35, 18, 96, 80 + row * 16);
                    if ((this.state[12] & 0x1000) != 0) {
                        this.state[0] += this.state[41] + 1;
                    } else if ((this.state[12] & 0x8000) != 0) {
                        ++this.state[0];
                    }
                    this.state[0] %= this.state[41] + 2;
                    // The cursor's y is 82 + 16 * state[0], 2 px below the row drawn at 80 + 16 *
                    // row.
                    this.drawClippedImage(g, this.images[0], this.palette[106 + (this.state[9] & 0x3)] >> 24 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 16 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] >> 8 & 0xFF, this.palette[106 + (this.state[9] & 0x3)] & 0xFF, 78, (32 + 16 * (3 + this.state[0]) + 2) * 1, 20);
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
                    this.resetProgress();
                    this.resetPlayer();
                    this.currentState = 13;
                    break;
                }
                case 13: {
                    if (this.state[36] > 0 && this.state[35] == 0) {
                        this.resetPlayer();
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
                    this.frameCounter2 = 6;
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
                    this.resetPlayer();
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
                                    final int[] state107 = this.state;
                                    final int n50 = 58;
                                    state107[n50] += this.state[19260 + 5 * n49 + 1];
                                    this.state[59] = this.state[19260 + 5 * n49 + 2];
                                    this.state[60] = this.state[19260 + 5 * n49 + 3];
                                    this.state[49] = 2;
                                    this.state[47] = this.state[19260 + 5 * n49 + 4];
                                    if ((this.state[35] == 1 || this.state[35] == 2) && n49 == 1) {
                                        this.state[47] = 3;
                                        final int[] state108 = this.state;
                                        final int n51 = 61;
                                        final int[] state109 = this.state;
                                        final int n52 = 62;
                                        this.state[n52] = 0;
                                        state109[n51] = 0;
                                        state108[50] = 0;
                                        this.state[1517] = 104;
                                    }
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
                            this.playBgm(this.frameCounter2);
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
                            final int[] state110 = this.state;
                            final int n53 = 22;
                            state110[n53] ^= 1;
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
                                final int[] state111 = this.state;
                                final int n54 = 28;
                                ++state111[n54];
                                if (this.state[28] == 11) {
                                    this.state[67] = 7;
                                    this.state[69] = 20;
                                    this.state[68] = 8;
                                    this.state[73] = 4;
                                    this.state[70] = 16;
                                    this.computeRate();
                                    this.handleEvent(7);
                                    if (this.state[25] >= 2) {
                                        final int[] state112 = this.state;
                                        final int n55 = 29;
                                        ++state112[n55];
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
                                    this.changeState(this.blockData[this.state[95] + 0 + (this.commands[3800 + (this.state[58] + 1)] >> 8 & 0xF)] / 256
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
                                    this.changeState(240 + ((this.commands[3800 + (this.state[58] + 1)] & 0xFF00) >> 8) * 2 + this.state[49],
                                            (this.commands[3800 + (this.state[58] + 1)] & 0xFF) * 2, (command & 0xFF) << 8 | opcode);
                                    ++this.state[58];
                                    break;
                                }
                                case 18: {
                                    this.changeState(240 + this.state[49], (command & 0xF) * 8 * 2,
                                            (command & 0x10) << 12 | ((command & 0xE0) >> 5) + 1 << 8 | opcode);
                                    break;
                                }
                                case 19:
                                case 20: {
                                    // The y operand is shifted by the current vertical scroll and
                                    // wrapped into [0, state[43]), the same way as the spawn
                                    // coordinates below.
                                    this.changeState(240, ((command & 0xFF) * 2 + this.state[61] + this.state[43]) % this.state[43],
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
                                    this.changeState(240 + this.state[49], (command & 0x1F) * 8 * 2,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | opcode);
                                    break;
                                }
                                case 48: {
                                    this.state[49] = 0;
                                    this.changeState(64, 240, 48);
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
                                    this.changeState(240 + ((command & 0x80) >> 5) * 2 + this.state[49],
                                            ((command & 0x1F) * 8 + ((command & 0x60) >> 4)) * 2, opcode);
                                    break;
                                }
                                case 82:
                                case 83:
                                case 95: {
                                    this.changeState(240 + this.state[49], (command & 0x1F) * 8 * 2,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | opcode);
                                    break;
                                }
                                case 112:
                                case 113: {
                                    this.changeState(240 + this.state[49] + 4, (command & 0x1F) * 4 * 2,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 52 + (opcode - 112));
                                    break;
                                }
                                case 114:
                                case 115: {
                                    this.changeState(240 + this.state[49], (command & 0x1F) * 4 * 2 + 8,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 90 + opcode - 114);
                                    break;
                                }
                                case 116:
                                case 117: {
                                    this.changeState(240 + this.state[49], (command & 0x1F) * 4 * 2 + 8,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 80 + opcode - 116);
                                    break;
                                }
                                case 118:
                                case 119: {
                                    this.changeState(240 + this.state[49], (command & 0x1F) * 4 * 2 + 8,
                                            (command & 0x80) << 9 | (command & 0x60) << 3 | 86 + opcode - 118);
                                    break;
                                }
                                case 126:
                                    // This cancels the increment at 952, so the pointer stays on
                                    // this command and it runs again on every tick.
                                    --this.state[58];
                                    break;
                                default: {
                                    this.changeState(240 + this.state[49], (command & 0x1F) * 4 * 2,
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
                                this.spawnParticle(1, this.state[1559 + slot],
                                        (this.state[1579 + slot] - this.state[61] + this.state[43]) % this.state[43], 15, frame,
                                        0);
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
                                g.drawLine(n95 * 1, n96 * 1, n95 * 1, n96 * 1);
                            }
                            for (int n97 = 0; n97 < 20; ++n97) {
                                // The second layer is offset by (160, 80), and its horizontal
                                // motion is scaled by state[51], so it stops when state[51] is 0.
                                final int n98 = (this.state[1429 + n97] - this.state[9] * (n97 / 2 + 1) * this.state[51] + 160 & 0xFF);
                                final int n99 = (this.state[1429 + (20 + n97)] + 80 - this.state[61] - this.scrollOffset & 0xFF);
                                g.setColor(this.state[303 + n97]);
                                g.drawLine(n98 * 1, n99 * 1, n98 * 1, n99 * 1);
                            }
                            break;
                        }
                        case 5: {
                            for (int n100 = 0; n100 <= 2; ++n100) {
                                // The strip is 128 px wide and drawn three times, covering the
                                // 240-px field for any state[59] % 128.
                                this.drawClippedImage(g, this.images[3], 384, 160, 128, 224, (-(this.state[59] % 128) + n100 * 128) * 1, 8, 20);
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
                                final int[] state138 = this.state;
                                final int n101 = 51;
                                this.state[n101] = 0;
                                state138[49] = 0;
                                this.state[60] = 2240;
                            }
                        }
                        else if (this.state[35] == 1) {
                            if (this.state[60] >= 1488) {
                                final int[] state139 = this.state;
                                final int n102 = 51;
                                this.state[n102] = 0;
                                state139[49] = 0;
                                this.state[60] = 1488;
                            }
                        }
                        else if (this.state[35] == 2) {
                            if (this.state[60] >= 1760) {
                                final int[] state140 = this.state;
                                final int n103 = 51;
                                this.state[n103] = 0;
                                state140[49] = 0;
                                this.state[60] = 1760;
                            }
                        }
                        else if (this.state[35] == 3) {
                            if (this.state[60] >= 2240) {
                                final int[] state141 = this.state;
                                final int n104 = 51;
                                this.state[n104] = 0;
                                state141[49] = 0;
                                this.state[60] = 2240;
                            }
                        }
                        else if (this.state[35] == 5) {
                            if (this.state[60] >= 1536) {
                                final int[] state142 = this.state;
                                final int n105 = 51;
                                this.state[n105] = 0;
                                state142[49] = 0;
                                this.state[60] = 1536;
                            }
                        }
                        else if (this.state[35] == 6) {
                            if (this.state[60] >= 2752) {
                                final int[] state143 = this.state;
                                final int n106 = 51;
                                this.state[n106] = 0;
                                state143[49] = 0;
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
                    final int[] state144 = this.state;
                    final int n119 = 59;
                    // Both horizontal positions advance by state[49] per frame. state[49] = 0
                    // freezes scrolling, as the limits above and opcode 26 do.
                    state144[n119] += this.state[49];
                    final int[] state145 = this.state;
                    final int n120 = 60;
                    state145[n120] += this.state[49];
                    final int[] state146 = this.state;
                    final int n121 = 57;
                    state146[n121] -= this.state[48];
                    // Vertical scroll applies only while state[42] > 224. The pending amount in
                    // state[50] is consumed, and state[61] is kept within [0, state[43]).
                    if (this.state[42] > 224) {
                        final int[] state147 = this.state;
                        final int n122 = 61;
                        state147[n122] += this.state[50];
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
                        final int[] state148 = this.state;
                        final int n123 = 19;
                        ++state148[n123];
                        if (this.state[19] > 99) {
                            this.state[19] = 99;
                        }
                        final int[] state149 = this.state;
                        final int n124 = 20;
                        state149[n124] += 70000;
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
                        this.drawClippedImage(g, this.images[0], this.palette[42] >> 24 & 0xFF, this.palette[42] >> 16 & 0xFF, this.palette[42] >> 8 & 0xFF, this.palette[42] & 0xFF, (1 + n125 * 8) * 1, 16, 20);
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
                            final int[] array13 = this.state;
                            final int n132 = 36;
                            if (++array13[n132] > 9) {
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
                            final int[] state150 = this.state;
                            final int n133 = 35;
                            ++state150[n133];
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
                        final int n135 = (this.state[1429 + n134] - this.state[9] * (n134 / 2 + 1) * 1 & 0xFF);
                        final int n136 = (this.state[1429 + (20 + n134)] & 0xFF);
                        g.setColor(this.state[303 + n134]);
                        g.drawLine(n135 * 1, n136 * 1, n135 * 1, n136 * 1);
                    }
                    for (int n137 = 0; n137 < 20; ++n137) {
                        final int n138 = (this.state[1429 + n137] - this.state[9] * (n137 / 2 + 1) * 1 + 160 & 0xFF);
                        final int n139 = (this.state[1429 + (20 + n137)] + 80 & 0xFF);
                        g.setColor(this.state[303 + n137]);
                        g.drawLine(n138 * 1, n139 * 1, n138 * 1, n139 * 1);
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
                                        g.fillRect((-40 + this.state[2] * 2 + this.state[0]) * 2 * 1, (20 + this.state[2] / 2 + this.state[1]) * 2 * 1, (col - this.state[0]) * 2 * 1, (row - this.state[1]) * 2 * 1);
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
                        final int[] state151 = this.state;
                        final int n146 = 3;
                        ++state151[n146];
                        final int[] state152 = this.state;
                        final int n147 = 2;
                        ++state152[n147];
                    }
                    else if (this.state[9] == 50) {
                        final int[] state153 = this.state;
                        final int n148 = 2;
                        --state153[n148];
                        this.state[0] = (-40 + this.state[2] * 2) * 2 + 8;
                        this.state[1] = (20 + this.state[2] / 2) * 2 + 8;
                        this.state[2] = 0;
                        this.handleEvent(8);
                    }
                    else if (this.state[9] < 56) {
                        // state[2] was rewound by one at frame 50 and then zeroed, so frames 51 to
                        // 55 step through palette[116..118] at state[2] / 2.
                        this.drawClippedImage(g, this.images[0], this.palette[116 + this.state[2] / 2] >> 24 & 0xFF, this.palette[116 + this.state[2] / 2] >> 16 & 0xFF, this.palette[116 + this.state[2] / 2] >> 8 & 0xFF, this.palette[116 + this.state[2] / 2] & 0xFF, this.state[0] * 1, this.state[1] * 1, 20);
                        final int[] state154 = this.state;
                        final int n149 = 2;
                        ++state154[n149];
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
                        final int n151 = (this.state[1429 + n150] - this.state[9] * (n150 / 2 + 1) * 1 & 0xFF);
                        final int n152 = (this.state[1429 + (20 + n150)] & 0xFF);
                        g.setColor(this.state[303 + n150]);
                        g.drawLine(n151 * 1, n152 * 1, n151 * 1, n152 * 1);
                    }
                    for (int n153 = 0; n153 < 20; ++n153) {
                        final int n154 = (this.state[1429 + n153] - this.state[9] * (n153 / 2 + 1) * 1 + 160 & 0xFF);
                        final int n155 = (this.state[1429 + (20 + n153)] + 80 & 0xFF);
                        g.setColor(this.state[303 + n153]);
                        g.drawLine(n154 * 1, n155 * 1, n154 * 1, n155 * 1);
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
                                    this.restartIfPending();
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
                    this.drawClippedImage(g, this.images[2], this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] >> 24 & 0xFF, this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] >> 16 & 0xFF, this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] >> 8 & 0xFF, this.palette[293 + (this.state[9] & 0x3) + topFrame * 6] & 0xFF, ((topX - 2 - 0) * 2 - 32) * 1, 102, 20);
                    if (this.state[0] < 5) {
                        this.drawClippedImage(g, this.images[2], this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 24 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 16 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 8 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] & 0xFF, ((bottomX + 114 + 2 + 0) * 2 - 0) * 1, 126, 20);
                        // Each page has two rows of 19 glyphs starting at 625 + 38 * page and 644
                        // + 38 * page. Page 2 adds a third row at 815.
                        this.drawSpriteRow(g, 625 + this.state[0] * 19 * 2, 19, topX * 2, 102);
                        this.drawSpriteRow(g, 644 + this.state[0] * 19 * 2, 19, bottomX * 2, 126);
                    }
                    if (this.state[0] == 2) {
                        this.drawClippedImage(g, this.images[2], this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 24 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 16 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] >> 8 & 0xFF, this.palette[305 + (this.state[9] & 0x3) + bottomFrame * 6] & 0xFF, ((bottomX + 114 + 2 + 0) * 2 + 0) * 1, 150, 20);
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
                            this.restartIfPending();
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
                            final int[] state158 = this.state;
                            final int n173 = 0;
                            ++state158[n173];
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
                            final int[] state159 = this.state;
                            final int n174 = 0;
                            ++state159[n174];
                        }
                    }
                    else if (this.state[0] == 2) {
                        this.drawClippedImage(g, this.images[2], this.palette[256] >> 24 & 0xFF, this.palette[256] >> 16 & 0xFF, this.palette[256] >> 8 & 0xFF, this.palette[256] & 0xFF, 48, 48, 20);
                        if (this.state[9] >= 6) {
                            this.state[9] = 0;
                            final int[] state160 = this.state;
                            final int n175 = 0;
                            ++state160[n175];
                        }
                    }
                    else if (this.state[0] == 3) {
                        this.drawClippedImage(g, this.images[2], this.palette[257] >> 24 & 0xFF, this.palette[257] >> 16 & 0xFF, this.palette[257] >> 8 & 0xFF, this.palette[257] & 0xFF, 48, 48, 20);
                        if (this.state[9] >= 18) {
                            this.state[9] = 0;
                            final int[] state161 = this.state;
                            final int n176 = 0;
                            ++state161[n176];
                        }
                    }
                    else {
                        g.setColor(16777215);
                        for (int n177 = 0; n177 <= 28; ++n177) {
                            g.fillRect((-1 + 12 * n177) * 1, 0, 2, 240);
                            g.fillRect(0, (-1 + 12 * n177) * 1, 240, 2);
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
                    this.drawImageRegion(g, this.gaugeImage, 52, 0, 52, 13, (this.screenWidth - 52) / 2, 113);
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
                    g.fillRect(0, 0, this.state[7] * 1, this.screenHeight);
                    g.fillRect(240 + this.state[7], 0, (this.state[7] + 1) * 1, this.screenHeight);
                }
                if (0 < this.state[8]) {
                    g.fillRect(0, 0, this.screenWidth * 1, this.state[8] * 1);
                    g.fillRect(0, 240 + this.state[8], this.screenWidth * 1, (this.state[8] + 1) * 1);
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
            // cursorIndex goes up once per completed frame, and state 2 uses it as its step clock.
            // A frame that returns early (the return at 249) does not advance it.
            ++this.cursorIndex;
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
            // The first frame with bgmLevel >= 0 only sets bgmPlaying. Each later frame stops and
            // restarts playback, then blocks the paint thread for 500 ms.
            if (this.bgmLevel >= 0) {
                if (!this.bgmPlaying) {
                    this.bgmPlaying = true;
                }
                else {
                    this.stopMusicIfActive();
                    try {
                        this.playMusic(this.bgmLevel);
                        Thread.sleep(500L);
                    }
                    catch (Exception ex3) {}
                }
            }
        }

    }
}
