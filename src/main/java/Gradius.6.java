import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Gradius extends MIDlet {
    public static Display display;
    public static GameCanvas canvas;
    public static Thread gameThread;

    private class GameCanvas extends FullCanvas implements Runnable, PlayerListener {
        private int[] state;
        private long[] timers;

        /* --- Runtime state --- */
        public int currentState;
        private Gradius midlet;
        private RecordStore recordStore;
        private boolean paused;
        private int frameCounter2;
        private int frameCounter;
        private int screenHeight;
        Image[] images;
        public boolean dirty;
        boolean introDone2;
        boolean introDone;
        boolean clearKeysPending;
        int bonusCount;
        int cameraY;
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
        Image aboutImage;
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
        int[][] frameTable;
        private boolean isCleared;

        /* --- Input flags --- */
        public boolean leftSoftPressed;
        public boolean fireKey;
        public boolean firePressed;
        public boolean musicOn;
        public boolean downKey;
        public boolean isPracticeMode;
        public boolean isLooping;
        public Image gameImage;
        public Image helpGameImage;
        private long elapsedTime;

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
                // When isCleared is false, the player is closed and dropped, so playing again
                // needs a new loadMusic call.
                if (isCleared) {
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
        public void paintMenu(Graphics g, int i) {
            // Each frameTable row holds three (image index, value) pairs, one per logoX column,
            // and index -1 leaves a column empty. Anchor 17 is HCENTER|TOP and anchor 3 is
            // HCENTER|VCENTER.
            g.setClip(0, 0, clipWidth, clipHeight);
            g.setColor(0);
            g.fillRect(0, 0, clipWidth, clipHeight);
            g.drawImage(bgImage, clipWidth >> 1, bannerY, 17);
            for (int i1 = 0; i1 < 3; i1++) {
                if (frameTable[i][i1 * 2] != -1) {
                    int i2 = logoX[i1];
                    // Indices 3 and 4 reuse the x of columns 0 and 2.
                    if (frameTable[i][i1 * 2] == 3) {
                        i2 = logoX[0];
                    } else if (frameTable[i][i1 * 2] == 4) {
                        i2 = logoX[2];
                    }
                    // For index 5, the value is matched against menuIds to choose an image instead
                    // of being used as a y offset. is[] moves columns 1 and 2 one pixel left.
                    if (frameTable[i][i1 * 2] == 5) {
                        int[] is = { 0, -1, -1 };
                        if (frameTable[i][i1 * 2 + 1] == menuIds[0]) {
                            g.drawImage(logoImageA, i2 + is[i1] + offsetX, 73 + bannerY, 17);
                        } else if (frameTable[i][i1 * 2 + 1] == menuIds[1]) {
                            g.drawImage(digitImages[frameTable[i][i1 * 2]], i2 + offsetX, 100 + bannerY, 3);
                        } else if (frameTable[i][i1 * 2 + 1] == menuIds[2]) {
                            g.drawImage(logoImageB, i2 + is[i1] + offsetX, 72 + bannerY, 17);
                        }
                    } else {
                        g.drawImage(digitImages[frameTable[i][i1 * 2]], i2 + offsetX,
                                frameTable[i][i1 * 2 + 1] + 100 + bannerY, 3);
                    }
                }
            }
        }

        /* --- Threading / lifecycle --- */
        private void pause(int i) {
            try {
                Thread.sleep(i);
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
                bgmPlayer = null;
                break;
            case -111:
                titleImage = null;
                bgImage2 = null;
                overlayImage = null;
                break;
            }
            previousState = screenState;
            screenState = newState;
            hasLoadedSave = true;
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
                    bgImage2 = Image.createImage("/gplus_gameGrade.png");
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
            fireKey = false;
            musicOn = false;
            downKey = false;
            isPracticeMode = false;
            isLooping = false;
            firePressed = false;
        }

        public boolean getFireKey() {
            return fireKey;
        }

        public boolean getSelectKey() {
            return leftSoftPressed;
        }

        public boolean getSelectKeyAlt() {
            return leftSoftPressed;
        }

        public boolean getMenuKey() {
            return firePressed;
        }

        public boolean getFireKeyAlt() {
            return fireKey;
        }

        public boolean getUpKey() {
            return musicOn;
        }

        public boolean getDownKey() {
            return downKey;
        }

        public boolean getRightKey() {
            return isLooping;
        }

        public boolean getLeftKey() {
            return isPracticeMode;
        }

        public void handleGameState() {
            switch (screenState) {
            case -115:
                if (getSelectKeyAlt()) {
                    openPlatformLink();
                    requestExit();
                } else if (getFireKeyAlt()) {
                    requestExit();
                }
                break;
            case -114:
                if (getSelectKeyAlt()) {
                    setState(-115);
                } else if (getFireKeyAlt()) {
                    setState(-116);
                }
                break;
            case -113:
                if (getSelectKeyAlt()) {
                    openPlatformLink();
                    requestExit();
                } else if (getFireKeyAlt()) {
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
                handleSplashInput();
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
    }
}
