#!/usr/bin/env python3
"""Writes the blank placeholders that stand for the game's absent art and music (src/main/resources/res).

0      sprite table: 64 sprites of no size, on image 1
1      image: one transparent pixel (PNG)
2      animation set (Engine's format): 64 blank tiles of 240x320, each with 14 parts laid out as rows,
       and 64 animations of two frames that run once: 150 ms each, but for the notes coming (4-7):
       900 ms, then 600 ms in which they can be hit; the last animation runs forever, so that sprites
       which move on to the next animation when theirs ends stop there
3      music: a silent MIDI file
3072   the title and menu set: as 2, with tile 1 drawn up from the bottom edge, where the menus place it
4098   the play screen's panel set: as 2, with the gauge animations (0-6) on a tile drawn up and left
       from the bottom right corner, where the play screens place it; they run forever
20481  the mode select and shop set: as 2, with tiles 4 and 8 drawn up and left from the bottom right
       corner, tile 3 a panel of short rows, and the arrow animations (2-4) that run forever
"""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources', 'res')
COUNT = 64


def rows(x, y, step, height):
    return [(x, y + step * k, 224, height) for k in range(14)]


def animation_set(tiles=None, forever=(), shown=None):
    """tiles: {tile: (bounds, parts)}; forever: animations that loop forever; shown: {animation: tile}"""
    tiles = tiles or {}
    shown = shown or {}
    out = struct.pack('>h', COUNT)
    for a in range(COUNT):
        loops = 0x3F if a == COUNT - 1 or a in forever else 1
        out += struct.pack('>i', (2 * a) << 16 | loops << 10 | 2)
    out += struct.pack('>h', 2 * COUNT)
    for a in range(COUNT):
        out += struct.pack('>ii', shown.get(a, a) << 22, shown.get(a, a) << 22)
    out += bytes(sum(([0, 1] if 4 <= a <= 7 else [2, 2] for a in range(COUNT)), []))
    out += struct.pack('>hHHH', 3, 900, 600, 150)
    out += struct.pack('>h', COUNT)
    for t in range(COUNT):
        bounds, parts = tiles.get(t, ((0, 0, 240, 320), rows(8, 8, 22, 20)))
        out += struct.pack('>hhhh', *bounds) + bytes([len(parts)])
        for part in parts:
            out += struct.pack('>hhhh', *part)
        out += bytes([0])
    return out


def png():
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 1, 1, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b'\x00\x00\x00\x00\x00')) + chunk(b'IEND', b''))


def midi():
    track = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x83\x60\xff\x2f\x00'
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 480) + b'MTrk' + struct.pack('>I', len(track)) + track


BOTTOM = ((0, -320, 240, 320), rows(8, -312, 22, 20))
BOTTOM_RIGHT = ((-240, -320, 240, 320), rows(-232, -312, 22, 20))
files = {
    0: struct.pack('>HbhHH', 1, 0, 4, 0xFFFF, COUNT),
    1: png(),
    2: animation_set(),
    3: midi(),
    3072: animation_set({1: BOTTOM}),
    4098: animation_set({16: ((-240, -320, 240, 320), rows(-232, -34, -22, 12))}, range(7), dict.fromkeys(range(7), 16)),
    20481: animation_set({3: ((0, 0, 240, 160), rows(8, 4, 10, 10)), 4: BOTTOM_RIGHT, 8: BOTTOM_RIGHT}, (2, 3, 4)),
}
os.makedirs(OUT, exist_ok=True)
for name, data in files.items():
    with open(os.path.join(OUT, str(name)), 'wb') as f:
        f.write(data)
