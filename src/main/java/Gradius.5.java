import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet keeps the display, the canvas and the game thread in static fields.
 */
public class Gradius extends MIDlet {
    public static Display display;
    public static GameCanvas canvas;
    public static Thread gameThread;

    /**
     * Full-screen game canvas. It also serves as the loop body (Runnable) and the media player
     * listener. Most game data lives in the flat state table at fixed offsets.
     */
    private class GameCanvas extends FullCanvas implements Runnable, PlayerListener {
        /**
         * Per-entity fields are columns of 1024 ints, so field f of entity i is state[f + i] and i
         * must stay below 1024. The columns are: 3844 next link, 4868 type, 5892 x, 6916 y, 12036
         * tick counter. The columns 7940, 8964, 9988, 11012, 13060, 14084, 15108, 16132 and 17156
         * hold type-specific values, and 17156 serves as hit points where a type checks it.
         */
        private int[] state;
        private byte[] blockData;
        private short[] commands;
        private long[] longData;
        public int phase;
        private RecordStore recordStore;
        private boolean bossMusicStarted;
        private boolean destroyAllEnemies;
        private int wrappedY;
        private int tickCount;
        Image[] images;
        private int[] paletteInfo;
        int exitTimer;
        int bonusCount;
        int cameraY;
        private int scrollSign;
        private int positionLocked;
        int clipWidth;
        int[] cursorX;
        int[] menuIds;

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
                            restartIfPending();
                        }
                        // With the 50-tick delay this block runs on the same tick as the check
                        // above.
                        if (gameLoopCounter >= state[16132 + blockIndex]) {
                            restartIfPending();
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
                            checkCollisions(blockIndex, x + 24 - state[7940 + blockIndex] * 16 * 1 / 2,
                                    (y + 8 - state[8964 + blockIndex] * 16 * 1 / 2 - state[61] + state[43])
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
                                // and sets bossMusicStarted.
                                bossMusicStarted = true;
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
                                    state[18875 + segment] = steerDirection(state[18315 + segment], state[18595 + segment],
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
                            // paletteInfo[252]. The collision boxes match the bars.
                            state[13060 + blockIndex] = gameLoopCounter / 3;
                        }
                        drawImageRegion(g, images[2], (paletteInfo[252] >> 24 & 0xff) + 0, (paletteInfo[252] >> 16 & 0xff) + 0, 32,
                                state[13060 + blockIndex], x * 1, 88, 0x10 | 4);
                        drawImageRegion(g, images[2], (paletteInfo[252] >> 24 & 0xff) + 0,
                                (paletteInfo[252] >> 16 & 0xff) + 64 - state[13060 + blockIndex], 32, state[13060 + blockIndex], x * 1,
                                (152 - state[13060 + blockIndex]) * 1, 0x10 | 4);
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
                        // The direction is adjusted every tick by trackDirection, starting at 48.
                        // The sprite uses the direction rounded to 16 steps: (dir + 2 & 0x3f)/4,
                        // e.g. 13 gives 3.
                        state[13060 + blockIndex] = trackDirection(state[9988 + blockIndex], state[11012 + blockIndex], state[13060 + blockIndex]);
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
                            state[13060 + blockIndex] = trackDirection(state[9988 + blockIndex], state[11012 + blockIndex], state[13060 + blockIndex]);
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
    }
}
