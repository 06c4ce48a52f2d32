import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Gradius extends MIDlet {

    public static Display display;
    public static Gradius.GameCanvas canvas;
    public static Thread gameThread;

    private class GameCanvas extends FullCanvas implements Runnable, PlayerListener {

        private int[] state;
        public boolean[] flags;
        private short[] commands;
        public int currentState;
        private int helpScrollX;
        private int screenHeight;
        Image[] images;
        Image backgroundImage;
        private int[] palette;
        public boolean musicMuted;
        public int gameMode;
        private int bgmLevel;
        private int currentSound;
        public boolean isMenu;
        int additionalFrames;
        boolean fullKeyboardActive;
        int aiFrameCounter;
        int powerUpActivated;
        int keyPressState;
        boolean confirmPressed;
        private byte[] saveBuffer;
        int canvasWidth;
        boolean hasLoadedSave;
        int[] menuIds;
        int[] cursorIds;

        /**
         * Copies one section of saveBuffer into state. Section 0 reads bytes 0 to 14 and section
         * 15 reads bytes 15 to 104, so the buffer must hold at least 105 bytes for section 15. Any
         * other section number changes nothing.
         */
        private void unpackTable(int section) {
            switch (section) {
                case 0:
                    // Single bytes come back signed, in the range -128 to 127.
                    state[25] = (int) saveBuffer[0];
                    state[23] = (int) saveBuffer[1];
                    state[24] = (int) saveBuffer[2];
                    state[41] = (int) saveBuffer[3];
                    state[37] = (int) saveBuffer[4];
                    state[38] = (int) saveBuffer[5];
                    state[39] = (int) saveBuffer[6];
                    // Builds a big-endian int from bytes 7 to 10. Every byte except the first is
                    // masked with 0xff because a negative byte would otherwise sign-extend and
                    // overwrite the higher bytes with ones. For example, bytes 01 FF 00 80 give
                    // 0x01FF0080 = 33489024. The first byte needs no mask because its extended
                    // bits are shifted out by the 24-bit shift.
                    state[17] = ((((int) saveBuffer[7]) << 24) | ((((int) saveBuffer[8]) & 0xff) << 16) | ((((int) saveBuffer[9]) & 0xff) << 8) | ((int) saveBuffer[10]) & 0xff);
                    state[18] = ((((int) saveBuffer[11]) << 24) | ((((int) saveBuffer[12]) & 0xff) << 16) | ((((int) saveBuffer[13]) & 0xff) << 8) | ((int) saveBuffer[14]) & 0xff);
                    break;
                case 15:
                    // Ten four-byte ints are read from bytes 15 to 54 into state[18239..18248], in
                    // the same big-endian layout as state[17].
                    state[18239] = ((((int) saveBuffer[15]) << 24) | ((((int) saveBuffer[16]) & 0xff) << 16) | ((((int) saveBuffer[17]) & 0xff) << 8) | ((int) saveBuffer[18]) & 0xff);
                    state[18240] = ((((int) saveBuffer[19]) << 24) | ((((int) saveBuffer[20]) & 0xff) << 16) | ((((int) saveBuffer[21]) & 0xff) << 8) | ((int) saveBuffer[22]) & 0xff);
                    state[18241] = ((((int) saveBuffer[23]) << 24) | ((((int) saveBuffer[24]) & 0xff) << 16) | ((((int) saveBuffer[25]) & 0xff) << 8) | ((int) saveBuffer[26]) & 0xff);
                    state[18242] = ((((int) saveBuffer[27]) << 24) | ((((int) saveBuffer[28]) & 0xff) << 16) | ((((int) saveBuffer[29]) & 0xff) << 8) | ((int) saveBuffer[30]) & 0xff);
                    state[18243] = ((((int) saveBuffer[31]) << 24) | ((((int) saveBuffer[32]) & 0xff) << 16) | ((((int) saveBuffer[33]) & 0xff) << 8) | ((int) saveBuffer[34]) & 0xff);
                    state[18244] = ((((int) saveBuffer[35]) << 24) | ((((int) saveBuffer[36]) & 0xff) << 16) | ((((int) saveBuffer[37]) & 0xff) << 8) | ((int) saveBuffer[38]) & 0xff);
                    state[18245] = ((((int) saveBuffer[39]) << 24) | ((((int) saveBuffer[40]) & 0xff) << 16) | ((((int) saveBuffer[41]) & 0xff) << 8) | ((int) saveBuffer[42]) & 0xff);
                    state[18246] = ((((int) saveBuffer[43]) << 24) | ((((int) saveBuffer[44]) & 0xff) << 16) | ((((int) saveBuffer[45]) & 0xff) << 8) | ((int) saveBuffer[46]) & 0xff);
                    state[18247] = ((((int) saveBuffer[47]) << 24) | ((((int) saveBuffer[48]) & 0xff) << 16) | ((((int) saveBuffer[49]) & 0xff) << 8) | ((int) saveBuffer[50]) & 0xff);
                    state[18248] = ((((int) saveBuffer[51]) << 24) | ((((int) saveBuffer[52]) & 0xff) << 16) | ((((int) saveBuffer[53]) & 0xff) << 8) | ((int) saveBuffer[54]) & 0xff);
                    // Fifty single bytes are read from bytes 55 to 104 into state[18249..18298].
                    // Single bytes stay signed, so a stored 200 comes back as -56.
                    state[18249] = ((int) saveBuffer[55]);
                    state[18250] = ((int) saveBuffer[56]);
                    state[18251] = ((int) saveBuffer[57]);
                    state[18252] = ((int) saveBuffer[58]);
                    state[18253] = ((int) saveBuffer[59]);
                    state[18254] = ((int) saveBuffer[60]);
                    state[18255] = ((int) saveBuffer[61]);
                    state[18256] = ((int) saveBuffer[62]);
                    state[18257] = ((int) saveBuffer[63]);
                    state[18258] = ((int) saveBuffer[64]);
                    state[18259] = ((int) saveBuffer[65]);
                    state[18260] = ((int) saveBuffer[66]);
                    state[18261] = ((int) saveBuffer[67]);
                    state[18262] = ((int) saveBuffer[68]);
                    state[18263] = ((int) saveBuffer[69]);
                    state[18264] = ((int) saveBuffer[70]);
                    state[18265] = ((int) saveBuffer[71]);
                    state[18266] = ((int) saveBuffer[72]);
                    state[18267] = ((int) saveBuffer[73]);
                    state[18268] = ((int) saveBuffer[74]);
                    state[18269] = ((int) saveBuffer[75]);
                    state[18270] = ((int) saveBuffer[76]);
                    state[18271] = ((int) saveBuffer[77]);
                    state[18272] = ((int) saveBuffer[78]);
                    state[18273] = ((int) saveBuffer[79]);
                    state[18274] = ((int) saveBuffer[80]);
                    state[18275] = ((int) saveBuffer[81]);
                    state[18276] = ((int) saveBuffer[82]);
                    state[18277] = ((int) saveBuffer[83]);
                    state[18278] = ((int) saveBuffer[84]);
                    state[18279] = ((int) saveBuffer[85]);
                    state[18280] = ((int) saveBuffer[86]);
                    state[18281] = ((int) saveBuffer[87]);
                    state[18282] = ((int) saveBuffer[88]);
                    state[18283] = ((int) saveBuffer[89]);
                    state[18284] = ((int) saveBuffer[90]);
                    state[18285] = ((int) saveBuffer[91]);
                    state[18286] = ((int) saveBuffer[92]);
                    state[18287] = ((int) saveBuffer[93]);
                    state[18288] = ((int) saveBuffer[94]);
                    state[18289] = ((int) saveBuffer[95]);
                    state[18290] = ((int) saveBuffer[96]);
                    state[18291] = ((int) saveBuffer[97]);
                    state[18292] = ((int) saveBuffer[98]);
                    state[18293] = ((int) saveBuffer[99]);
                    state[18294] = ((int) saveBuffer[100]);
                    state[18295] = ((int) saveBuffer[101]);
                    state[18296] = ((int) saveBuffer[102]);
                    state[18297] = ((int) saveBuffer[103]);
                    state[18298] = ((int) saveBuffer[104]);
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
            // After a save is loaded, every key goes to handleKeyPressed and none of the bit
            // updates below run.
            if (hasLoadedSave) {
                handleKeyPressed(scanCode);
                return;
            }

            if (this.currentState == 5 && (scanCode == 22 || scanCode == -22 || scanCode == -7 || scanCode == 7)) {
                changeState(-113, 5);
            }
            // state[13] holds the keys currently down, state[11] the keys pressed since the last release
            if (scanCode == 49) {
                // Scan codes 49 to 57 are the digit keys '1' to '9', and digit n uses bit n; for
                // example, '5' sets 32.
                this.state[13] |= (1 << 1);
                this.state[11] = 1 << 1;
            }
            if (scanCode == 50) {
                this.state[13] |= (1 << 2);
                this.state[11] = 1 << 2;
            }
            if (scanCode == 51) {
                this.state[13] |= (1 << 3);
                this.state[11] = 1 << 3;
            }
            if (scanCode == 52) {
                this.state[13] |= (1 << 4);
                this.state[11] = 1 << 4;
            }
            if (scanCode == 53) {
                this.state[13] |= (1 << 5);
                this.state[11] = 1 << 5;
            }
            if (scanCode == 54) {
                this.state[13] |= (1 << 6);
                this.state[11] = 1 << 6;
            }
            if (scanCode == 55) {
                this.state[13] |= (1 << 7);
                this.state[11] |= (1 << 7);
            }
            if (scanCode == 56) {
                this.state[13] |= (1 << 8);
                this.state[11] |= (1 << 8);
            }
            if (scanCode == 57) {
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
                    if (this.additionalFrames < 4) {
                        return;
                    }
                    this.additionalFrames = 0;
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
                // gameMode keeps the current sound so that requestSound can restore it later; a
                // stored 3 is resumed as 4.
                if (!this.flags[4] && up) {
                    if (this.state[84] == 0) {
                        this.state[0] = 0;
                        changeState(-117, 17);
                        this.gameMode = this.currentSound;
                        stopMusicIfActive();
                        this.musicMuted = true;
                    }
                } else if (this.flags[4]) {
                    // -7 resumes whatever state[0] holds.
                    if (fire) {
                        this.state[0] = 0;
                        this.flags[4] = false;
                        this.fullKeyboardActive = true;
                        if (this.gameMode == 3) {
                            this.gameMode = 4;
                        }
                        requestSound(this.gameMode);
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
                            this.fullKeyboardActive = true;
                            if (this.gameMode == 3) {
                                this.gameMode = 4;
                            }
                            requestSound(this.gameMode);
                            this.musicMuted = false;
                        } else {
                            // Returns to state 4. The images are dropped before System.gc so that
                            // their memory can be reclaimed.
                            this.confirmPressed = false;
                            this.currentState = 4;
                            this.flags[4] = false;
                            this.fullKeyboardActive = true;
                            this.musicMuted = false;
                            this.bgmLevel = -1;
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
            if (scanCode == 49) {
                this.state[13] &= ~(1 << 1);
            }
            else if (scanCode == 50) {
                this.state[13] &= ~(1 << 2);
            }
            else if (scanCode == 51) {
                this.state[13] &= ~(1 << 3);
            }
            else if (scanCode == 52) {
                this.state[13] &= ~(1 << 4);
            }
            else if (scanCode == 53) {
                this.state[13] &= ~(1 << 5);
            }
            else if (scanCode == 54) {
                this.state[13] &= ~(1 << 6);
            }
            else if (scanCode == 55) {
                this.state[13] &= ~(1 << 7);
            }
            else if (scanCode == 56) {
                this.state[13] &= ~(1 << 8);
            }
            else if (scanCode == 57) {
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
            if ((this.state[11] & 16448) != 0) {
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
                                drawClippedImage(g, this.images[0], palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] >> 24 & 255, palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] >> 16 & 255, palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] >> 8 & 255, palette[84 + 2 * (2 - this.state[70] / 6) + (this.state[9] & 1)] & 255, (this.state[5892 + j] + 32 - 2) * 1, (this.state[6916 + j] - 2 - 8) * 1, 4 | 16);
                            }
                            int frame1;
                            if (this.state[67] > 5) {
                                frame1 = 60 + (this.state[9] & 1);
                            } else {
                                frame1 = 60;
                            }
                            drawClippedImage(g, this.images[0], palette[frame1] >> 24 & 255, palette[frame1] >> 16 & 255, palette[frame1] >> 8 & 255, palette[frame1] & 255, this.state[5892 + j] * 1, (this.state[6916 + j] + 4) * 1, 4 | 16);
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
                            drawClippedImage(g, this.images[0], palette[frame2] >> 24 & 255, palette[frame2] >> 16 & 255, palette[frame2] >> 8 & 255, palette[frame2] & 255, this.state[5892 + j] * 1, (this.state[6916 + j] - 2) * 1, 4 | 16);
                            break;
                        }
                        case 1: {
                            // The index in state[13060 + j] picks both the palette entry and the
                            // sheet: 0 to 186 use images[0], 187 to 243 use images[1], and 244 to
                            // 399 use images[2]. Nothing is drawn for an index above 399.
                            if (this.state[13060 + j] <= 186) {
                                drawClippedImage(g, this.images[0], palette[this.state[13060 + j]] >> 24 & 255, palette[this.state[13060 + j]] >> 16 & 255, palette[this.state[13060 + j]] >> 8 & 255, palette[this.state[13060 + j]] & 255, this.state[5892 + j] * 1, this.state[6916 + j] * 1, 4 | 16);
                            } else if (this.state[13060 + j] <= 243) {
                                drawClippedImage(g, this.images[1], palette[this.state[13060 + j]] >> 24 & 255, palette[this.state[13060 + j]] >> 16 & 255, palette[this.state[13060 + j]] >> 8 & 255, palette[this.state[13060 + j]] & 255, this.state[5892 + j] * 1, this.state[6916 + j] * 1, 4 | 16);
                            } else if (this.state[13060 + j] <= 399) {
                                drawClippedImage(g, this.images[2 /* title */], palette[this.state[13060 + j]] >> 24 & 255, palette[this.state[13060 + j]] >> 16 & 255, palette[this.state[13060 + j]] >> 8 & 255, palette[this.state[13060 + j]] & 255, this.state[5892 + j] * 1, this.state[6916 + j] * 1, 4 | 16);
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
                            g.drawLine(this.state[1579 + this.state[5892 + j]] * 1,
                                    (this.state[6916 + j] + 6 - this.state[61] + this.state[43]) % this.state[43] * 1,
                                    this.state[1559 + this.state[5892 + j]] * 1,
                                    (this.state[6916 + j] + 6 - this.state[61] + this.state[43]) % this.state[43] * 1);
                        }
                    }
                    // return the node to the free list
                    state[3844 + j] = state[63];
                    state[63] = j;
                }
                state[2802 + i] = -1;
            }
        }
    }
}
