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


def tick(t):
    """Checkpoint values (state[59], state[60]) for a word run at tick t after a mode word at 0."""
    return 16 * (t + 1), 16 * t


MODE4, HALT = 0x0304, 0x7E00


def wait(n):
    return n


def chain(word):
    return 0x8000 | word


# Six fliers (type 93), two of them capsule carriers, then the core boss (48) and a backup boss.
SIMPLE = [MODE4, wait(6), 0x5D0E, 0x5D12, wait(6), 0x5D8C, wait(8), 0x5D0A, 0x5D0E, 0x5D92,
          wait(16), chain(0x0506), 0x3000, wait(64), 0x3000, HALT]
for index in range(7):
    script = list(SIMPLE)
    if index == 4:
        script[0] = wait(1)       # stage index 4 has no tile sheet: it must stay in mode 1
    stage(index, 64, script, records=[(0, 0) + tick(0) + (4 if index != 4 else 1,)])
