import com.nokia.mid.ui.FullCanvas;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Gradius extends MIDlet
{
	public static Display display;	
	public static GameCanvas canvas;

	public static Thread gameThread;

	private class GameCanvas extends FullCanvas implements Runnable, PlayerListener
	{
		private int[] state;
		private long[] timers;

		private InputStream resourceStream;
		private RecordStore recordStore;
		private boolean fadeIn2;
		private boolean paused;
		private byte[] data;
		private int bgmTrack;

		private int screenWidth;
		private int screenHeight;
		Image[] images;
		private int[] palette;
		private int bgmLevel;
		private int currentSound;
		boolean bgmPlaying;
		int bonusCount;
		int cameraY;

		private byte[] saveBuffer;
		private int drawSkip;
		private long startTime;
		int clipWidth;
		int[] cursorX;
		int[] menuIds;
		int[] cursorIds;
		public Image helpGameImage;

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
						x * 1, y * 1, Graphics.LEFT | Graphics.TOP);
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
					cx * 1, y * 1, Graphics.LEFT | Graphics.TOP);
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

		private void restartIfPending()
		{
			if (currentSound >= 0)
			{
				stopMusic();
			}
		}

		private void playBgm(int level)
		{
			setHint(new StringBuffer().append("sdPlayBGM() sd:").append(level).toString());
			// Levels above 6 are clamped to 6. Negative levels pass through unchanged.
			if (level >= 6)
			{
				level = 6;
			}
			this.bgmLevel = level;
			bgmPlaying = false;
			bgmTrack = this.bgmLevel;
		}

		private void loadResource(String name)
		{
			try
			{
				resourceStream = this.getClass().getResourceAsStream(name);
				// A single read() fills `data`. Any exception, including a missing resource, is
				// printed and swallowed, so the caller cannot tell that loading failed.
				resourceStream.read(data);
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
				// swallowed, so a failed save is silent.
				this.recordStore.setRecord(1, saveBuffer, 0, 105);
				this.recordStore.closeRecordStore();
			}
			catch (Throwable ex)
			{
			}
		}
	}
}
