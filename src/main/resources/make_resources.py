#!/usr/bin/env python3
"""Writes the game's placeholder resources into this folder: run it here to regenerate them.

The art is blank (one flat colour per picture, of the size the code needs), the music a few notes
of MIDI, and the data files c, csv_*, e and the stage files 0..6 are written in their plainest
working form from what the code reads (see the comments below).
"""
import math
import os
import struct
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def write(name, data):
    with open(os.path.join(HERE, name), 'wb') as f:
        f.write(data)


def png(name, w, h, rgb):
    """A w x h PNG of one colour."""
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    row = b'\0' + bytes(rgb) * w
    write(name, b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))


def midi(name, notes):
    """A format-0 MIDI file playing the notes (key, ticks) one after another, 96 ticks a beat."""
    track = b''
    for key, ticks in notes:
        track += b'\x00\x90' + bytes([key, 96]) + bytes([ticks]) + b'\x80' + bytes([key, 0])
    track += b'\x00\xff\x2f\x00'
    write(name, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track)


# --- Art: blank placeholders ------------------------------------------------------------------
GREY, BLUE, GREEN, YELLOW = (128, 128, 128), (40, 80, 200), (40, 160, 60), (220, 200, 40)
for i in range(4):
    png('logo_00%d.png' % i, 120, 60, (60 + 40 * i, 60, 160))
for i in range(3):
    png('loading0%d.png' % i, 40, 8, (200, 60 + 60 * i, 60))
png('k', 200, 20, GREY)
png('newsts.png', 104, 13, (200, 120, 40))
png('more_game.png', 60, 16, GREY)
png('help_left.png', 240, 240, (30, 60, 120))
png('help_game.png', 240, 240, (30, 120, 60))
png('img_title', 240, 48, (160, 40, 40))
png('img_menu', 144, 54, (200, 160, 60))
png('img_pause', 108, 36, (100, 100, 180))
png('img_c1', 144, 48, (230, 230, 230))   # ship, HUD, digits, shots, capsules, explosions
png('img_c2', 104, 64, (200, 60, 200))    # turrets, hatches, the core boss
for n in (1, 2, 3, 6, 7):
    png('img_st%d' % n, 128, 144, (220, 110, 30))   # the stage's enemies and bosses
for n in (1, 2, 3, 4, 6, 7):
    png('img_st%dc' % n, 512, 384, (70, 90, 110))  # tiles, 32 a row of 16 px
for n in (1, 4):
    png('img_st%dcRED' % n, 512, 384, (150, 40, 40))
png('gplus_gameGrade.png', 200, 40, GREY)
png('gplus_soundAsk.png', 240, 40, BLUE)
png('gplus_bg.png', 176, 208, (20, 40, 80))
for i in range(6):
    png('gplus_logo%d.png' % i, 40, 40, (60, 100 + 25 * i, 60))
png('gplus_logo51.png', 120, 40, GREEN)
png('gplus_logo52.png', 120, 40, YELLOW)
png('gplus_last.png', 240, 135, (60, 60, 90))

# --- Music: a few notes each; s3 is short, as it hands over to s4 at its end --------------------
for n in range(7):
    midi('s%d.mid' % n, [(60 + n, 96), (64 + n, 96), (67 + n, 96), (72 + n, 96)])
midi('sound1.mid', [(72, 48), (76, 48), (79, 96)])

# --- Sprite rectangles: csv_<tag> = u16 first index, u16 count, then x, y, w, h a byte each ---
SIZES = {}  # palette index -> (w, h); every rectangle starts at (0, 0) of its flat sheet


def size(first, last, w, h):
    for k in range(first, last + 1):
        SIZES[k] = (w, h)


size(2, 11, 10, 12)      # digits, 12 px pitch
size(42, 42, 7, 7)       # life icon
size(43, 45, 32, 16)     # ship explosion
size(46, 59, 30, 8)      # power meter cells
size(60, 61, 8, 6)       # exhaust
size(64, 68, 32, 16)     # ship tilt frames
size(84, 85, 16, 32)     # barrier, three sizes, two blink frames
size(86, 87, 16, 24)
size(88, 89, 16, 16)
size(90, 97, 16, 16)     # capsules
size(98, 98, 16, 4)      # shot
size(99, 101, 8, 8)      # diagonal shot, missile
size(102, 104, 16, 12)   # option
size(106, 109, 8, 8)     # enemy bullet, menu cursor
size(110, 115, 16, 16)   # small explosions
size(116, 118, 48, 48)   # big explosion
size(119, 150, 16, 16)   # fliers, walkers
size(151, 154, 8, 8)     # type-97 shot
size(155, 186, 16, 16)   # homers
size(187, 241, 16, 16)   # turrets, hatches, core
size(242, 242, 8, 8)
size(243, 243, 104, 64)  # core boss body
size(244, 314, 16, 16)   # stage enemies
size(244, 249, 32, 32)   # wall boss
size(252, 252, 32, 64)   # gate
size(314, 314, 128, 144)  # the big boss


def csv(tag, first, last):
    body = b''.join(bytes([0, 0]) + bytes(SIZES.get(k, (0, 0))) for k in range(first, last + 1))
    write('csv_' + tag, struct.pack('>hh', first, last - first + 1 if last >= first else 0) + body)


csv('c1', 0, 186)
csv('c2', 187, 243)
for n in (1, 2, 3, 6, 7):
    csv('st%d' % n, 244, 314)
csv('title', 244, 243)

# --- c: the common tables, read at boot step 41 ---------------------------------------------
# bytes 0-3 zero, u16 offset J = 6; at J 20 star colours (RGB), then 1170 bytes to state[323..]
colours = b''.join(struct.pack('>I', 0x404040 + 0x0B0B0B * n)[1:] for n in range(20))
table = bytearray(1170)
for dy in range(9):          # direction from (dx, dy) >= 0 in 64ths of a turn, 0 = +y, 16 = +x
    for dx in range(8):
        table[dx + 8 * dy] = int(math.floor(math.atan2(dx, dy) * 32 / math.pi + 0.5))
for k in range(80):          # step table: 16 * sin, in 1/16 px
    table[128 + k] = int(math.floor(16 * math.sin(2 * math.pi * k / 64) + 0.5)) & 0xFF
for k in range(586, 590):    # HUD label cells: blank
    table[k] = 0xFF
for k in range(897, 1106):   # ending rows: blank
    table[k] = 0xFF
for n in range(20):          # star field
    table[1106 + n] = (37 * n + 11) & 0xFF
    table[1126 + n] = (97 * n + 23) % 240
write('c', bytes(4) + struct.pack('>H', 6) + colours + bytes(table))

# --- e: the ending picture, u16 offset then 24 x 24 RGB565 --------------------------------------
pixels = b''.join(struct.pack('>H', 0xF800 if (x // 4 + y // 4) % 2 else 0x001F) for y in range(24) for x in range(24))
write('e', struct.pack('>H', 2) + pixels)

# --- Stage files 0..6 -----------------------------------------------------------------------
# u16 offsets: header, -, -, map. Header: u16 height, u16 width, 3 unread bytes, u8 scroll speed,
# s8 checkpoint count, 9-byte checkpoint records (u16 script word, u16 resume word, u16 state[59],
# u16 state[60], s8 mode) ended by 0xFF, list 1 (u16 data words) ended by 0xFF, the script (u16
# words) ended by 0x7F00, 170 bytes of blockData. Map: u16 count, 2 unread bytes, the tile ids row
# by row, then 128 collision bytes per 32 tile ids (any non-zero byte is solid).
ROWS = 15                  # 240 px high


def stage(index, cols, script, records=(), list1=(), block=b'', solid_rows=(0, 14), pillars=()):
    """Writes stage file `index`: a map `cols` tiles wide with solid rows and pillars of tile 1
    (pillars: (column, first row, last row)), and the given script, checkpoints and tables."""
    tiles = [[1 if r in solid_rows else 0 for c in range(cols)] for r in range(ROWS)]
    for col, top, bottom in pillars:
        for r in range(top, bottom + 1):
            tiles[r][col] = 1
    collision = bytearray(128)
    collision[2] = collision[3] = collision[66] = collision[67] = 1   # tile id 1 is solid
    header = struct.pack('>HHBBBBb', ROWS * 16, cols * 16, 0, 0, 1, 2, len(records))
    header += b''.join(struct.pack('>HHHHb', *r) for r in records) + b'\xff'
    header += b''.join(struct.pack('>H', w) for w in list1) + b'\xff'
    header += b''.join(struct.pack('>H', w) for w in script) + b'\x7f\x00'
    header += bytes(block).ljust(170, b'\0')
    body = struct.pack('>HH', ROWS * cols, 0) + b''.join(struct.pack('>H', t) for row in tiles for t in row)
    map_at = 8 + len(header)
    write(str(index), struct.pack('>HHHH', 8, 0, 0, map_at) + header + body + bytes(collision))


class Script:
    """Script words (bit 15 chains the next word into the same tick, bits 8-14 the opcode, bits
    0-7 the operand), with the tick each word runs at, for the checkpoint records."""

    def __init__(self):
        self.words, self.tick, self.records = [], 0, []

    def op(self, opcode, v=0, chained=False, second=None, ticks=1):
        self.words.append((0x8000 if chained else 0) | opcode << 8 | v)
        if second is not None:
            self.words.append(second)
        if not chained:
            self.tick += ticks

    def wait(self, n):
        self.op(0, n, ticks=n)

    def checkpoint(self, mode=4):
        """A death after this word resumes here; the scroll runs at 2 px a frame from a mode word
        at tick 0, so state[59] is 16 px a tick ahead of state[60]."""
        n = len(self.words)
        self.records.append((n, n, 16 * (self.tick + 1), 16 * self.tick, mode))


FLOOR, CEILING = 13, 1          # rows of the 16-px spawn grid just above row 14 and below row 0


def intro(s, carrier_y=12):
    """Mode 4 (tiles, fixed vertical scroll), then fliers (93) with a capsule carrier among them."""
    s.checkpoint()
    s.op(3, 4)
    s.wait(4)
    s.op(93, 14, chained=True)
    s.op(93, 18)
    s.wait(4)
    s.op(93, 0x80 | carrier_y)     # bit 7: it leaves a capsule
    s.wait(4)


# Stage 0: fliers, thirteen capsules (the thirteenth is blue), walkers 80/81, hatches 40-43,
# the red tile sheet (opcode 4) and the core boss 48 (opcode 48 stops the scroll itself).
s = Script()
intro(s)
for k in range(12):
    s.op(1, 3 + k, chained=True)
s.op(1, 15)
s.wait(6)
s.op(80, 0x80 | 26, chained=True)  # floor walker, carrier
s.op(81, 2)                        # ceiling walker
s.wait(4)
s.op(40, FLOOR, chained=True)
s.op(41, FLOOR, chained=True)
s.op(42, CEILING, chained=True)
s.op(43, CEILING)
s.wait(6)
s.checkpoint()
s.op(94, 14, chained=True)         # enters upward, then tracks
s.op(94, 0x20 | 14)                # enters downward
s.wait(8)
s.op(4, 0, chained=True)
s.op(48)
s.wait(64)
s.op(48)                           # a second core, should the first leave the screen
s.op(0x7E)
stage(0, s.tick + 24, s.words, s.records, pillars=[(20, 12, 13), (40, 1, 2)])

# Stage 1: formations 12/13 (fliers 110/111 on blockData paths), jumpers 84-87, runners 88-91,
# hatches 44-47, track 2, the boss-music carrier 7, and the carrier 23 (60, which fire 61), which
# brings the core boss once the scroll has stopped (opcode 26).
block = bytearray(170)
block[1], block[3] = 16, 60        # table offsets (big-endian words) for opcode 12/13 index 0 and 2
for at, records in ((16, [(0, 0, 0), (0, 0, 4), (0, 0, 8), (0, 0, 12)]),
                    (60, [(0, 0, 0), (8, 16, 2), (16, 32, 4)])):
    block[at] = 3 * len(records)
    for k, r in enumerate(records):
        block[at + 1 + 3 * k:at + 4 + 3 * k] = bytes(b & 0xFF for b in r)
    path = at + 1 + 3 * len(records)
    for k, (duration, direction) in enumerate([(12, 48), (8, 40), (8, 56), (60, 48)]):
        block[path + 2 * k:path + 2 * k + 2] = bytes([duration, direction])
s = Script()
intro(s, carrier_y=20)
s.op(12, 0x20 | 6, second=0x2001)  # group 2 leaves a capsule when all are shot; table 0; 1 tick
s.wait(4)
s.op(13, 14, second=0x3201)        # group 3, table 2
s.wait(4)
s.op(84, 0x80 | 25, chained=True)  # jumpers: floor (carrier) and ceiling
s.op(85, 3)
s.wait(6)
s.op(118, 24, chained=True)        # jumpers 86/87
s.op(119, 3)
s.wait(6)
s.checkpoint()
s.op(88, 0x80 | 26, chained=True)  # runners 88 (carrier, facing 0) and 89 (facing 1)
s.op(89, 0x20 | 2)
s.wait(6)
s.op(114, 24, chained=True)        # runners 90/91
s.op(115, 3)
s.wait(6)
s.op(5, 2, chained=True)           # track 2
s.op(44, FLOOR, chained=True)
s.op(45, FLOOR, chained=True)
s.op(46, CEILING, chained=True)
s.op(47, CEILING)
s.wait(8)
s.checkpoint()
s.op(7)                            # track 3, then 4
s.wait(2)
s.op(26)
s.op(23)
s.op(0x7E)
stage(1, s.tick + 24, s.words, s.records, block=block, pillars=[(24, 12, 13)])

# Stage 2: hatches 49-55, the turret wave 14 (57, which fires 34), mine layers 17 (38) and 18
# (39), shot grids 19/20 (97), fliers 95/96, homers 98/100, the diver 99, the mine 101, and the
# boss 75 (pieces 76/77), for which the scroll stops.
s = Script()
intro(s)
s.op(49, 0x20 | 26, chained=True)  # floor hatch firing 94
s.op(50, 0x80 | 2, chained=True)   # ceiling hatch firing 99
s.op(51, 0x80 | 26)
s.wait(4)
s.op(52, 26, chained=True)
s.op(53, 0x80 | 2, chained=True)
s.op(54, 13, chained=True)
s.op(55, 1)
s.wait(6)
s.op(14)
s.wait(6)
s.op(17, 3, second=0x0040)         # three mines at (242, 128)
s.op(18, 0x40 | 0x10 | 5)          # three 39s at y 80
s.wait(4)
s.checkpoint()
s.op(19, 40, second=0x0708)        # 7 shots, rows 16 px apart, once the ship is near
s.op(20, 60, second=0x0E06)
s.wait(6)
s.op(95, 0x80 | 7, chained=True)   # 95 carrier, 96 enters upward
s.op(96, 20)
s.wait(4)
s.op(98, 0x80 | 4, chained=True)
s.op(100, 24, chained=True)
s.op(99, 25, chained=True)         # rises to the ship
s.op(99, 0x20 | 3)                 # sinks to the ship
s.wait(4)
s.op(101, 10, chained=True)
s.op(101, 0x80 | 18)
s.wait(8)
s.checkpoint()
s.op(75, 4)
s.wait(8)
s.op(26)
s.op(0x7E)
stage(2, s.tick + 24, s.words, s.records, pillars=[(30, 12, 13)])

# Stage 3: turrets 102-109, walls 73 (which raise 35/36), the gate 74, the fan 16 (59 on the
# velocity pairs of list 1), walkers 80-83, the red tile sheet, and the path flier carrier 24
# (62, then 63, on blockData pairs from blockData[7] + 1), which brings the core boss.
block = bytearray(170)
block[7] = 59
for k in range(16):                # a 56-px square (left, up, right, down), four times round
    block[60 + 2 * k:62 + 2 * k] = bytes([6, (48, 32, 16, 0)[k % 4]])
s = Script()
intro(s)
s.op(102, FLOOR, chained=True)     # floor turrets aim left to right, ceiling turrets 103
s.op(103, CEILING)
s.wait(3)
s.op(104, 0x80 | FLOOR, chained=True)
s.op(105, 0x80 | CEILING)
s.wait(3)
s.op(106, FLOOR, chained=True)     # 106-109 always leave a capsule
s.op(107, CEILING, chained=True)
s.op(108, 0x40 | FLOOR, chained=True)
s.op(109, 0x40 | CEILING)
s.wait(6)
s.op(116, 25, chained=True)        # walkers 80/81 at y 208 and 24
s.op(117, 2, chained=True)
s.op(82, 0x80 | FLOOR, chained=True)
s.op(83, 0x20 | CEILING)
s.wait(6)
s.checkpoint()
s.op(16, 12)
s.wait(10)
s.op(73, 6)
s.wait(6)
s.op(74)
s.wait(12)
s.checkpoint()
s.op(4, 0, chained=True)
s.op(26)
s.op(24, 12)
s.op(0x7E)
stage(3, s.tick + 24, s.words, s.records, list1=[0x0204] * 56, block=block, pillars=[(28, 12, 13)])

# Stage 4: no tile sheet, so it stays in mode 1 (stars only). Fliers, 95/96, homers, divers,
# mines, track 0, then the carrier 21 (97 shots from list 1, ended by a word with bit 7), which
# brings the core boss once the scroll has stopped.
s = Script()
s.checkpoint(mode=1)
s.wait(4)
s.op(93, 14, chained=True)
s.op(93, 0x20 | 18)                # tracks the ship
s.wait(4)
s.op(93, 0x80 | 12)
s.wait(4)
s.op(95, 0x80 | 3, chained=True)
s.op(96, 0x20 | 4)                 # enters downward
s.wait(6)
s.checkpoint(mode=1)
s.op(5, 0, chained=True)
s.op(98, 0x80 | 20, chained=True)
s.op(100, 8)
s.wait(4)
s.op(99, 26, chained=True)
s.op(101, 0x80 | 6)
s.wait(8)
s.op(26)
s.op(21)
s.op(0x7E)
stage(4, s.tick + 24, s.words, s.records, solid_rows=(),
      list1=[0x2E03, 0x2E0B, 0x1C07, 0x3A05, 0x1A0A, 0x0080])

# Stage 5: hatches 52-55 (with this stage's frames), the music carrier 6, runners, and the
# carrier 15 (58 on list 1: counts in words 24-36, velocity pairs around them), which brings
# the core boss once the scroll has stopped.
s = Script()
intro(s)
s.op(112, 27, chained=True)        # 52 on the floor, firing 94
s.op(113, 0x80 | 2, chained=True)  # 53 on the ceiling, firing 99
s.op(54, 13, chained=True)
s.op(55, 1)
s.wait(6)
s.op(6)
s.wait(4)
s.op(88, 0x80 | 26, chained=True)
s.op(89, 0x20 | 2)
s.wait(8)
s.checkpoint()
s.op(93, 0x80 | 10)
s.wait(6)
s.op(26)
s.op(15)
s.op(0x7E)
stage(5, s.tick + 24, s.words, s.records, list1=[0x0204] * 24 + [0x1000] * 13 + [0x0204] * 64,
      pillars=[(26, 12, 13)])

# Stage 6: fliers, hatches, then the chain boss: opcode 25 clears its slots, a loose chain 67,
# the snake 65 with four chains (68-71) and the wall 66 with two (72 and 71), which lets the
# scroll past its loop; then track 6 and the wall boss 64 (its hit points grow with the rank,
# which is highest here), which the scroll stops for.
s = Script()
intro(s)
s.op(40, FLOOR, chained=True)
s.op(43, CEILING)
s.wait(6)
s.checkpoint()
s.op(25, 0, chained=True)
s.op(67, 0x60 | 14)
s.wait(2)
s.op(65, 0x60 | 10)
s.wait(10)
s.op(66, 0x20 | 12)
s.wait(24)
s.op(5, 6, chained=True)
s.op(64)
s.wait(6)
s.op(26)
s.op(0x7E)
stage(6, 180, s.words, s.records, pillars=[(20, 12, 13)])
