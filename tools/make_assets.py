#!/usr/bin/env python3
"""Writes the placeholder assets under src/main/assets (run from anywhere: python3 tools/make_assets.py).

Every file the game loads is written under the name the code builds: plain one-colour images, texture
atlases (libGDX 1.11 text format, one page image each) listing every region name and index the code
looks up, copies of libGDX's own bitmap font (lsans-15 from the gdx jar in ~/.m2), a short silent Ogg
Vorbis clip for every sound and music file, and the level data in the JSON shapes the game reads.
Images are drawn here (PNG with zlib, JPEG with a small baseline encoder); buttons get their word in a
tiny 3x5 pixel font. Needs only Python 3; the font needs the gdx jar from the Maven build.
"""
import base64, binascii, colorsys, glob, json, os, re, struct, sys, zipfile, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, 'src', 'main', 'assets')
JAVA = os.path.join(ROOT, 'src', 'main', 'java', 'com', 'prinovel', 'bts_world', 'canada')
written = []


def put(path, data):
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    if isinstance(data, str):
        data = data.encode('utf-8')
    with open(full, 'wb') as f:
        f.write(data)
    written.append(path)


# ---------------------------------------------------------------- images
def png(w, h, px):
    """px: function (x, y) -> (r, g, b, a)."""
    raw = b''.join(b'\x00' + bytes(c for x in range(w) for c in px(x, y)) for y in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', binascii.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


class Canvas:
    def __init__(self, w, h, bg=(0, 0, 0, 0)):
        self.w, self.h = w, h
        self.p = [[bg] * w for _ in range(h)]

    def rect(self, x, y, w, h, c):
        for j in range(max(0, y), min(self.h, y + h)):
            row = self.p[j]
            for i in range(max(0, x), min(self.w, x + w)):
                row[i] = c

    def text(self, x, y, s, c):
        for ch in s:
            g = FONT.get(ch)
            if g:
                for j, bits in enumerate(g):
                    for i in range(3):
                        if bits[i] == '1':
                            self.rect(x + i, y + j, 1, 1, c)
            x += 4

    def png(self):
        return png(self.w, self.h, lambda x, y: self.p[y][x])


# 3x5 pixel font, rows top to bottom.
FONT = {k: v.split('/') for k, v in {
    'A': '010/101/111/101/101', 'B': '110/101/110/101/110', 'C': '011/100/100/100/011', 'D': '110/101/101/101/110',
    'E': '111/100/110/100/111', 'F': '111/100/110/100/100', 'G': '011/100/101/101/011', 'H': '101/101/111/101/101',
    'I': '111/010/010/010/111', 'J': '001/001/001/101/010', 'K': '101/101/110/101/101', 'L': '100/100/100/100/111',
    'M': '101/111/111/101/101', 'N': '110/101/101/101/101', 'O': '010/101/101/101/010', 'P': '110/101/110/100/100',
    'Q': '010/101/101/110/011', 'R': '110/101/110/101/101', 'S': '011/100/010/001/110', 'T': '111/010/010/010/010',
    'U': '101/101/101/101/111', 'V': '101/101/101/101/010', 'W': '101/101/111/111/101', 'X': '101/101/010/101/101',
    'Y': '101/101/010/010/010', 'Z': '111/001/010/100/111', '0': '111/101/101/101/111', '1': '010/110/010/010/111',
    '2': '110/001/010/100/111', '3': '110/001/010/001/110', '4': '101/101/111/001/001', '5': '111/100/110/001/110',
    '6': '011/100/111/101/111', '7': '111/001/010/010/010', '8': '111/101/111/101/111', '9': '111/101/111/001/110',
    '+': '000/010/111/010/000', '-': '000/000/111/000/000', '?': '110/001/010/000/010'}.items()}


def word_png(w, h, bg, word, fg):
    c = Canvas(w, h, bg)
    c.rect(0, 0, w, 1, fg); c.rect(0, h - 1, w, 1, fg); c.rect(0, 0, 1, h, fg); c.rect(w - 1, 0, 1, h, fg)
    if word:
        c.text(max(1, (w - 4 * len(word) + 1) // 2), (h - 5) // 2, word, fg)
    return c.png()


# Baseline JPEG, 4:4:4, every 8x8 block one colour (quantisation 1, standard Huffman tables).
_DC = [(0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0), list(range(12))]
_DCC = [(0, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0), list(range(12))]
# The AC tables hold one symbol only: end-of-block (every block is one colour, so no AC coefficients).
_AC_EOB = [(1,) + (0,) * 15]
_ACC_EOB = [(1,) + (0,) * 15]
_AC_VALS = _ACC_VALS = b'\x00'


def _codes(counts, vals):
    code, k, out = 0, 0, {}
    for length in range(1, 17):
        for _ in range(counts[length - 1]):
            out[vals[k]] = (code, length); k += 1; code += 1
        code <<= 1
    return out


def jpeg(bw, bh, block):
    """bw x bh blocks of 8x8 pixels; block(bx, by) -> (r, g, b)."""
    dc_l, dc_c = _codes(_DC[0], _DC[1]), _codes(_DCC[0], _DCC[1])
    ac_l, ac_c = _codes(_AC_EOB[0], _AC_VALS), _codes(_ACC_EOB[0], _ACC_VALS)
    bits = []
    prev = [0, 0, 0]
    for by in range(bh):
        for bx in range(bw):
            r, g, b = block(bx, by)
            ycc = (0.299 * r + 0.587 * g + 0.114 * b, 128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
                   128 + 0.5 * r - 0.418688 * g - 0.081312 * b)
            for ci in range(3):
                dc = int(round(8 * (ycc[ci] - 128)))
                diff = dc - prev[ci]; prev[ci] = dc
                size = abs(diff).bit_length()
                code, length = (dc_l if ci == 0 else dc_c)[size]
                bits.append((code, length))
                if size:
                    bits.append((diff if diff > 0 else diff + (1 << size) - 1, size))
                code, length = (ac_l if ci == 0 else ac_c)[0]
                bits.append((code, length))
    acc, n, out = 0, 0, bytearray()
    for code, length in bits:
        acc = (acc << length) | code; n += length
        while n >= 8:
            n -= 8; byte = (acc >> n) & 0xff; out.append(byte)
            if byte == 0xff:
                out.append(0)
    if n:
        byte = ((acc << (8 - n)) | ((1 << (8 - n)) - 1)) & 0xff; out.append(byte)
        if byte == 0xff:
            out.append(0)
    def seg(m, d):
        return b'\xff' + bytes([m]) + struct.pack('>H', len(d) + 2) + d
    q = seg(0xdb, b'\x00' + b'\x01' * 64) + seg(0xdb, b'\x01' + b'\x01' * 64)
    sof = seg(0xc0, struct.pack('>BHHB', 8, bh * 8, bw * 8, 3) + b'\x01\x11\x00\x02\x11\x01\x03\x11\x01')
    dht = (seg(0xc4, b'\x00' + bytes(_DC[0]) + bytes(_DC[1])) + seg(0xc4, b'\x10' + bytes(_AC_EOB[0]) + _AC_VALS)
           + seg(0xc4, b'\x01' + bytes(_DCC[0]) + bytes(_DCC[1])) + seg(0xc4, b'\x11' + bytes(_ACC_EOB[0]) + _ACC_VALS))
    sos = seg(0xda, b'\x03\x01\x00\x02\x11\x03\x11\x00\x3f\x00')
    app0 = seg(0xe0, b'JFIF\x00\x01\x01\x00\x00\x01\x00\x01\x00\x00')
    return b'\xff\xd8' + app0 + q + sof + dht + sos + bytes(out) + b'\xff\xd9'


def framed_jpeg(bw, bh, fill, frame):
    return jpeg(bw, bh, lambda x, y: frame if x in (0, bw - 1) or y in (0, bh - 1) else fill)


# ---------------------------------------------------------------- colours
GEMS = [(220, 40, 40), (40, 180, 60), (50, 90, 230), (240, 150, 20), (160, 60, 200), (240, 220, 40), (40, 200, 210)]
# Region names of the game atlas drawn in the colour of gem k (six kinds c, m, oc, o, p, r; a seventh for gm6).
GEM_NAMES = {}
for k, names in enumerate(zip(['n1', 'n13', 'n25', 'n33', 'n41', 'n51'], ['a1', 'a9', 'a17', 'a25', 'a33', 'a41'],
                              ['a3', 'a11', 'a19', 'a27', 'a35', 'a43'], ['pm%d' % i for i in range(6)],
                              ['ss%d' % (2 * i) for i in range(6)], ['ss%d' % (2 * i + 1) for i in range(6)])):
    for n in names:
        GEM_NAMES[n] = k


def hue_colour(name, s=0.55, v=0.80):
    h = (binascii.crc32(name.encode()) % 360) / 360.0
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(h, s, v))


BUTTON_PAIRS = [('u', 'd'), ('Up', 'Down'), ('_up', '_down'), ('u1', 'd1'), ('u2', 'd2'), ('u3', 'd3'), ('u4', 'd4'),
                ('iu', 'id'), ('ou', 'od')]
WORDS = {'c': 'X', 'cb': 'X', 'ok': 'OK', 'okb': 'OK', 'startGameButton': 'PLAY', 'fblogin': 'LOGIN',
         'fblogout': 'LOGOUT', 'nb': 'NO', 'ppb': 'PLAY', 'pb': 'PLAY', 'rb': 'RETRY', 'hb': 'HOME', 'mb': 'MENU',
         'sb': 'SOUND', 'mfb': 'MUSIC', 'sfb': 'SOUND', 'mnb': 'MUSIC', 'snb': 'SOUND', 'fbi': 'FB', 'fbo': 'FB',
         'ftb': 'BUY', 'stb': 'SHOP', 'etb': 'EXIT', 'mtb': 'MAP', 'lb': 'LEFT', 'lbpb': 'PLAY', 'cnhb': 'NEXT',
         'cthb': 'BACK', 'ehb': 'HEART', 'amb': 'ASK', 'chb': 'CHECK', 'mgo': 'GO', 'pob': 'BUY', 'pb1': 'BUY',
         'pb2': 'BUY', 'pmb': 'PLAY', 'abu': 'A', 'ab': 'A', 'toub': 'TOUCH', 'tou': 'TOUCH', 'rbu': 'R', 'hbbu': 'H',
         'lbco': 'LOGOUT', 'fblib': 'LOGIN', 'fblob': 'LOGOUT', 'mbu': 'MAP', 'pu': 'BUY', 'bu': 'OK', 'bt': 'OK'}


def style(name, names):
    """-> (width, height, background, word or None, word colour)."""
    if name in GEM_NAMES:
        return 16, 16, GEMS[GEM_NAMES[name]] + (255,), None, None
    for up, down in BUTTON_PAIRS:
        for mine, other, pressed in ((up, down, False), (down, up, True)):
            if name.endswith(mine) and len(name) > len(mine) and name[:-len(mine)] + other in names:
                stem = name[:-len(mine)]
                word = WORDS.get(stem) or re.sub(r'[^A-Z0-9]', '', stem.upper())[:6] or '?'
                base = hue_colour(stem, 0.45, 0.95)
                if pressed:
                    return 32, 16, tuple(c // 2 for c in base) + (255,), word, (255, 255, 255, 255)
                return 32, 16, base + (255,), word, (0, 0, 0, 255)
    if re.search(r'(lock|off)', name) or name.endswith('g') and name[:-1] + 'u' in names:
        return 32, 16, (110, 110, 110, 255), 'LOCK' if 'lock' in name else 'OFF', (40, 40, 40, 255)
    # Panels and backgrounds (names ending in b/wb/bg) stay dark so white text on them stays readable.
    if re.search(r'(wb|bg\d*|b)$', name):
        return 16, 16, (40, 50, 70, 255), None, None
    return 16, 16, hue_colour(name) + (255,), None, None


# ---------------------------------------------------------------- atlases
def expand(spec):
    """'an{0-9} ax bn#{0-9}' -> list of (name, index or None); name#i stands for the GameUtils
    helpers (name + index): both the region 'name<i>' and region 'name' with index i are listed."""
    out = []
    for tok in spec.split():
        m = re.search(r'\{(\d+)-(\d+)\}', tok)
        items = [tok[:m.start()] + str(i) + tok[m.end():] for i in range(int(m.group(1)), int(m.group(2)) + 1)] if m else [tok]
        for it in items:
            if '#' in it:
                n, i = it.split('#')
                out.append((n + i, None)); out.append((n, int(i)))
            else:
                out.append((it, None))
    return out


def atlas(path, spec, extra_pages=()):
    regions = []
    seen = set()
    for r in expand(spec):
        if r not in seen:
            seen.add(r); regions.append(r)
    names = {n for n, i in regions}
    page_w = 256
    x = y = row_h = 0
    placed = []
    for n, i in regions:
        w, h, bg, word, fg = style(n if i is None else n + str(i), names)
        if x + w > page_w:
            x, y, row_h = 0, y + row_h, 0
        placed.append((n, i, x, y, w, h, bg, word, fg))
        x += w; row_h = max(row_h, h)
    page_h = max(16, y + row_h)
    page_h = 1 << (page_h - 1).bit_length()
    base = os.path.splitext(os.path.basename(path))[0]
    page = base + '.png'
    cv = Canvas(page_w, page_h)
    for n, i, x, y, w, h, bg, word, fg in placed:
        cv.rect(x, y, w, h, bg)
        if word:
            cv.rect(x, y, w, 1, fg); cv.rect(x, y + h - 1, w, 1, fg)
            cv.text(x + max(1, (w - 4 * len(word) + 1) // 2), y + (h - 5) // 2, word[:(w - 1) // 4], fg)
        else:
            cv.rect(x, y, w, 1, tuple(min(255, c + 60) for c in bg[:3]) + (255,))
    lines = [page, 'size:%d,%d' % (page_w, page_h), 'filter:Nearest,Nearest']
    for n, i, x, y, w, h, bg, word, fg in placed:
        lines.append(n)
        lines.append('bounds:%d,%d,%d,%d' % (x, y, w, h))
        if i is not None:
            lines.append('index:%d' % i)
    text = '\n'.join(lines) + '\n'
    for pname, pw, ph, rname in extra_pages:
        text += '\n%s\nsize:%d,%d\nfilter:Linear,Linear\n%s\nbounds:0,0,%d,%d\n' % (pname, pw, ph, rname, pw, ph)
    put(os.path.join(os.path.dirname(path), page), cv.png())
    put(path, text)


# Region names and indexes the code looks up, per atlas (see the findRegion and GameUtils region calls in
# Assets.java, UiAssets.java and the screens). name#i = GameUtils helper lookup of name + index i.
G = ('LUI all bf0 bf1 bif#{0-5} bl2 bl3 bl4 blc0 blc1 blch0 blch1 blme0 blme1 blme2 blss0#{0-6} blss1#{0-6} '
     'blss2#{0-6} bly0 bly1 bn#{0-9} bsb0 bsf0 bsf1 bsf9 bze0 bze1 bze2 bzm ccs ce#{0-5} cg2 clb#{0-5} clgm#{0-5} '
     'clgm6 cn cnn{0-3} cnnb cnne{0-3} cnnf1 cnnf2 cnr cp1 csb cst#{0-5} de0#{0-1} de1#{0-1} dot dsh e1 e2 e3 epr '
     'fin1 fin2 ftl0 ftl6 fwd1#{0-5} fwd2#{0-5} fwp1#{0-5} fwp2#{0-5} fwt1#{0-5} fwt2#{0-5} gm#{0-6} gms0 gms1 '
     'gra0{0-3} gra1{0-3} gra2{0-3} gra3{0-3} gra4{0-3} gra5{0-3} gra6{0-3} grf0{0-1} grf1{0-1} grf2{0-1} grf3{0-1} '
     'grf4{0-1} grf5{0-1} grf6{0-1} gs he{0-5} ic#{0-8} iee{0-2} if#{0-5} iff{0-5} ln#{0-9} me#{0-5} me6 mn#{0-9} '
     'mnb ms#{0-5} n1 n13 n25 n33 n41 n51 a1 a3 a9 a11 a17 a19 a25 a27 a33 a35 a41 a43 pgb0 pgb1 pm{0-5} rb rc32 '
     'rc33 rc34 rf s1 s4e1b{0-3} s4e2b{0-3} sb1 sb2 sehg{0-8} sevg{0-2} sf1 sfb sh1cl sh1r sk0#{0-6} sk1#{0-6} sm0 '
     'sm1 smb{0-3} smbf{0-3} smh{0-5} smhp{0-2} smog{0-2} sms{0-3} smsf smsl sn#{0-9} spk{0-2} ss{0-24} sse st sts '
     't1c{1-6} t2c{1-6} tlf0 tlf1 tsn#{0-9} twb{0-2} twh{0-2} ve{0-5} wb wbf{0-3} wrf{0-3} slash trail')
MG1 = ('an{0-9} arw0 arw1 asbf{0-3} awl awr ax b20000s0 b20000s1 b20000s2 b20000s4 b20000s5e1 b20000s5e2 b20000s6e1 '
       'b20000s6e2 b20000s7e1 bs{0-3} bsp btbf{0-3} cbd cbu chb{0-4} d100s0 dr e500s{0-51} h hbd hbda hbu lrw '
       'o10pb{0-3} o10pd o10ps{0-3} o10s{0-9}e1 o10s100e1 o10s101e1 o11pb{0-3} o11pd o11ps{0-3} o11s{0-9}e1 '
       'o11s100e1 o11s101e1 o12pb{0-3} o12pd o12ps{0-3} o12s{0-17}e1 o12s{0-17}e2 o12s100e1 o12s100e2 o12s101e1 '
       'o12s101e2 o13pd o13s{0-10}e1 o13s100e1 o13s101e1 o14p0b{0-3} o14p0d o14p0s{0-3} o14p1b{0-3} o14p1d '
       'o14p1s{0-3} o14p2b{0-3} o14p2d o14p2s{0-3} o14p3b{0-3} o14p3d o14p3s{0-3} o14s{0-3}e1 o15s0e1 o15s1e1 '
       'o16s{0-2}e1 o16st oa10s100e1 oa11s100e1 oa12s100e1 oa12s100e2 oa13s100e1 pbd pbu pf pp{0-4} r1000s{0-30} '
       'sm0 sm1 ss0 ss1 sw0s0 sw0s1 sw1s0 sw1s1 sw3s0 sw4s0 sw4s1 swb0s0 swb0s1 swb1s0 swb1s1 swb2s0 swb2s1 swb3s0 '
       'swb3s1 swb4s0 swb4s1 tbf{0-3} tk0 tk1 tkh{2-4} trbf{0-3} tsf{0-3} we wef wh wtr')
CHAR = 'rc{1-6} rc{11-19} rc{31-35} sd'
ATLASES = {
    'loading/lbc.pack': 'a{0-7} b{0-6} e{0-5} smfg{0-8}',
    'loading/ld.pack': 'a{0-5} b{0-4} e{0-4} msg{1-5} pb pbf pbt',
    'mnsUI/mns.pack': 'fblogin_down fblogin_up fblogout_down fblogout_up shader startGameButtonDown startGameButtonUp',
    'mnsUI/bg.pack': 'a b e bgf#{0-17} smfg#{0-8}',
    'mapUI/ms.pack': ('bb cf#{0-9} ch cn etbd etbu fb fl ftbd ftbu hb hbbd hbbu hbs hf#{0-9} ht l lb lbd lbe lblock '
                      'lbu lf#{0-9} mtb mtbd mtbu p0 p1 p9 p10 p11 pi rbd rbu s{0-3} shader stbd stbu tf#{0-10}'),
    'mapUI/pmw.pack': 'bn cbd cbu ct#{0-5} ewb pc#{0-5} pf#{0-5} pmbd pmbu pmwb pwc',
    'mapUI/hpw.pack': ('bn bntxt1 bntxt2 cbd cbu ch1 ch2 hftxt hic1 hic2 hotxt hpwb hwc nmltxt ooltxt pb1d pb1u '
                       'pb2d pb2g pb2u tb'),
    'mapUI/mgw1.pack': 'bn mgwb mgwt t#{0-9} tt',
    'maps/smallmaps/sms.pack': 'sm#{0-5}',
    'game/c.pack': 'cct chn{0-5} cn#{0-9} ftbd ftbu1 ftbu2 ftbu3 ftbu4 stbd stbu',
    'game/ibp.pack': 'ip{0-28}',
    'game/rcls.pack': 'rcl1 rcl2',
    'game/ftb.pack': 'ftbu im1 im2 im3 im4',
    'game/blse.pack': 'bls0 bls1',
    'game/gsw.pack': ('bdt{0-3} bn1 bn2 but{0-3} cbd cbu gswb hbd hbu htxt icb id{1-4} im{1-4} in{1-4} mbd mbu mfbd '
                      'mfbu mnbd mnbu mtxt pbd pbu purd puru sfbd sfbu snbd snbu stxt x3'),
    'game/gbw.pack': 'bn gbwb ic1 ic2 txt1 txt2 txt3',
    'game/gow.pack': 'bn gowb ic1 ic2 nbd nbu pobd1 pobd2 pobu1 pobu2 txt1 txt2',
    'game/gxw.pack': 'bn gxwb ic okbd okbu pobd pobu txt',
    'game/gtw.pack': ('a abd abu b bg1 m0n{0-2} m1n{0-3} m2n{0-6} m3n0 m3n1 m4n0 m4n1 m5n0 m5n1 m6n0 m7n0 m7n1 '
                      'm8n0 m8n1 mPPn0 mRn0 nbd nbu ppd ppu r rb rbd rbu s sb toud touu'),
    'game/gew.pack': ('bn ch1 ch2 ch3 gewld gewlg gewlu gewmd gewmu gewrd gewrg gewru gwb sctxt shb sht sn#{0-9} '
                      'stlg stsm'),
}
for _i in range(14):
    ATLASES['message/mg%d.pack' % _i] = 'ms%d' % _i
for _res in ('2560x1440', '1920x1080', '1280x720', '1024x600'):
    ATLASES['game/%s/g.atlas' % _res] = G
    ATLASES['game/%s/mg1.atlas' % _res] = MG1
# Level-dependent packs: header/gbh<N>.pack (GameUtils region "gb" + N), s4e/s4e<N>.pack for N < 3, and the
# four character atlases of each character set the map data names.
HEADERS = (1, 2)
for _n in HEADERS:
    ATLASES['header/gbh%d.pack' % _n] = 'gb#%d ft sf0' % _n
for _n in range(3):
    ATLASES['s4e/s4e%d.pack' % _n] = 'c{0-6} sf1'
CHARACTER_SETS = (1,)
for _n in CHARACTER_SETS:
    ATLASES['characters/r%d.atlas' % _n] = CHAR + ' r_F_Arm_04'
    ATLASES['characters/a%d.atlas' % _n] = CHAR + ' c_F_Arm_04'
    ATLASES['characters/b%d.atlas' % _n] = CHAR + ' b_F_Arm_04'
    ATLASES['characters/s%d.atlas' % _n] = 'sd'

# Atlases that also carry a font page: BitmapFontLoader with atlasName finds the font's page as a region
# named like the page file.
FONT_ATLASES = {
    'mapUI/lbw.pack': ('lbwSPF', 'awl awr b bn cbd cbu cnhbd cnhbu cpu{0-6} cthbd cthbu de dh dm ewb fblibd fblibu '
                       'fblobd fblobu h hbda it{0-8} itb itb1 itb2 itb3 itbc1 itbc2 lb lbb lbcobu lbpbd lbpbu lbwtxt '
                       'ld lf#{0-9} pf r r{1-10} stlg stlgy wh'),
    'mapUI/msw.pack': ('mswFont', 'ambd ambu cbd cbu chbd chbu cnhbd cnhboff cnhbu cthbd cthbu ehbd1 ehbd2 ehboff '
                       'ehbu1 ehbu2 enm etbd etbu ewb ewc ewmsg ewt fbid fbiu fbod fbou ftbd ftbu fwc fwmsg gb ld '
                       'mfbd mfbu mgod mgou mnbd mnbu mswb mtbd mtbu mtxt mwc nbd nbu ncbc nf pf ppbd ppbu sb sbb sbd '
                       'sbu sfbd sfbu snbd snbu stbd stbu stxt'),
    'mapUI/maw.pack': ('mawMsgFont', 'bn c{0-3} cbd cbu ewb mawb okbd okbu t#{0-6}'),
}


# ---------------------------------------------------------------- fonts
def gdx_font():
    jars = sorted(glob.glob(os.path.expanduser('~/.m2/repository/com/badlogicgames/gdx/gdx/1.11.0/gdx-1.11.0.jar'))
                  + glob.glob(os.path.expanduser('~/.m2/repository/com/badlogicgames/gdx/gdx/*/gdx-*[0-9].jar')))
    if not jars:
        sys.exit('gdx jar not found in ~/.m2: run the Maven build once first')
    with zipfile.ZipFile(jars[0]) as z:
        return (z.read('com/badlogic/gdx/utils/lsans-15.fnt').decode('utf-8'),
                z.read('com/badlogic/gdx/utils/lsans-15.png'))


def fonts():
    fnt, page = gdx_font()
    w, h = struct.unpack('>II', page[16:24])
    for path, (fname, spec) in FONT_ATLASES.items():
        d = os.path.dirname(path)
        put(os.path.join(d, fname + '.fnt'), fnt.replace('file="lsans-15.png"', 'file="%s.png"' % fname))
        put(os.path.join(d, fname + '.png'), page)
        atlas(path, spec, [(fname + '.png', w, h, fname)])


# ---------------------------------------------------------------- sounds
# 0.1 s of silence, mono, Ogg Vorbis (made once with oggenc from a silent WAV).
SILENT_OGG = base64.b64decode(
    'T2dnUwACAAAAAAAAAACy0DENAAAAADu6VbUBHgF2b3JiaXMAAAAAAUAfAAAAAAAAQB8AAAAAAACZAU9nZ1MAAAAAAAAAAAAAstAxDQEAAABQSG'
    '42CkT//////////5ADdm9yYmlzNAAAAFhpcGguT3JnIGxpYlZvcmJpcyBJIDIwMjAwNzA0IChSZWR1Y2luZyBFbnZpcm9ubWVudCkAAAAAAQV2'
    'b3JiaXMPQkNWAQAAAQAMUhQhJRlTSmMIlVJSKQUdY1BbRx1j1DlGIWQQU4hJGaV7TyqVWErIEVJYKUUdU0xTSZVSlilFHWMUU0ghU9YxZaFzFE'
    'uGSQklbE2udBZL6JljljFGHWPOWkqdY9YxRR1jUlJJoXMYOmYlZBQ6RsXoYnwwOpWiQii+x95S6S2FiluKvdcaU+sthBhLacEIYXPttdXcSmrF'
    'GGOMMcbF4lMogtCQVQAAAQAAQAQBQkNWAQAKAADCUAxFUYDQkFUAQAYAgAAURXEUx3EcR5IkywJCQ1YBAEAAAAIAACiO4SiSI0mSZFmWZVmWpn'
    'mWqLmqL/uuLuuu7eq6DoSGrAQAgAAAGEahdUwqgxBDykOEFGPQM6MQQwxMxhxjTjSkDDKIM8WQMohbLC6oEAShISsCgCgAAMAYxBhiDDnnpGRS'
    'IueYlE5KA52j1FHKKJUUS4wZpRJbiTGCzlHqKGWUQoylxYxSibHEVAAAQIADAECAhVBoyIoAIAoAgDAGKYWUQowp5hRziDHlHIMMMcYgZM4p6B'
    'iTTkrlnJPOSYkYY84xB5VzTkrnpHLQScmkEwAAEOAAABBgIRQasiIAiBMAMEiSplmaJoqWpomiZ4qq6omiqlqeZ5qeaaqqZ5qqaqqq65qq6sqW'
    '55mmZ5qq6pmmqoqm6rqmqrqup6q2bLqqLpuuatuu7Pq2a7u+7qmqbJuqK+um6sq66sq27rq27Uuep6qiqrquZ6quq7qubquua9uaasquqbqybb'
    'quLbuybOuuLOu6ZqqubLqqLZuuLOuu7Nq2Ksu6L7qubquyrPuqLPu+bOu67tq68Iuua+uqLOu+Ksu+Mdu28Mu6LhyTJ6qqp6qu65mq66qua9uq'
    '69q6ppqubLquLZuqK9uqLOu2K8u2rpmqLJuuK9um68qyKsu+78qybouu6+umLOu6KsvC7uq6Mcy2rfui6+q6Ksu6r8qyrru67vuybgu7pqq6bs'
    'qyr5uyrPu2rgvLrNu6Mbqu76uyLfyqLAu/rvvCMus+Y3RdX1dtWRhW2fZ93feVY9Z1YVltW/ldW2e8vm4Mu278yq0Ly7LatrHMuq0sr68bwy7s'
    'fFv4lZqq2rbpurpuyrKvy7outHXdV0bX9X3Vtn1flWXft4VfaRvDsIyuq/uqLOvCa8vKL+u6sOzCLyyrbSu/q+vKMNu6sNy+sCy/7gvLqtu+7+'
    'q60rV1Zbl9n7Ert/ELAAAYcAAACDChDBQasiIAiBMAQBByDikGoWIKQgihpBBCKhVjUjLmpGTOSSmllBRKSa1iTErmnJTMMSmhlJZKKamEUloq'
    'pcQUSmktpdZiSqnFUEprpaTWSkmtpZRiTK3FGDEmJXNOSuaclJJSayWV1jLnKGUOSuogpJRKKq2k1GLmnKQOOisdhNRKKjGVlGILqcRWSmqtpB'
    'RjKzHV1FqOIaUYS0qxlZRabTHV1lqrNWJMSuaclMw5KiWl1koqrWXOSeogtNQ5KKmk1GIqKcXKOUkdhJQyyKiUlForqcQSUomttBRjKanF1GKu'
    'KcUWQ0ktlpRaLKnE1mKMtbVUUyelxZJSjCWVGFusubbWagylxFZKi7GklFtrMdcWY46hpBZLK7GVlFpsteXYWss1tVRjSq3WFmONMeWUa609p9'
    'ZiTTHV2lqsudWWW8y1505Ka6WUFktKMbbWYo0x5hxKaa2kFFspKcbWWq2txVxDKbGV0losqcTYYqy1xVZjaq3GFlutpbVaa629xlZbLq3V3GKs'
    'PbWUa6y15lhTbQUAAAw4AAAEmFAGCg1ZCQBEAQAAxjDGGIRGKceck9Io5ZxzUirnIISQUuYchBBSypyDUEpLmXMQSkkplJJSaq2FUlJqrbUCAA'
    'AKHAAAAmzQlFgcoNCQlQBAKgCAwXE0TRRV1XV9X7EsUVRV15Vt41csTRRVVXZtW/g1UVRV17Vt2xZ+TRRVVXZl2baFoqq6sm3bsm4Lw6iqrmvb'
    'sm3rqK6r27qt27ovVF1Zlm1bt3Ud17Z13fZ1XfgZs23rtm7rvvAjDEff+CHk4/t0QggAAE9wAAAqsGF1hJOiscBCQ1YCABkAAIAxShmFGDNIMa'
    'YYY0wxxpgAAIABBwCAABPKQKEhKwKAKAAAwDnnnHPOOeecc84555xzzjnnnHOOMcYYY4wxxhhjjDHGGGOMMcYYY4wxxhhjjDHGGGNMAMBOhAPA'
    'ToSFUGjISgAgHAAAQAghKSmllFJKEVPOQUkppZRSqhSDjEpKKaWUUqQUdZRSSimllCKloKSSUkoppZRJSSmllFJKKaWMOkoppZRSSimllFJKKa'
    'WUUkoppZRSSimllFJKKaWUUkoppZRSSimllFJKKaWUUkoppZRSSimllFJKKaWUUkoppZRSSimlVEoppZRSSimllFJKKaUUAGDy4AAAlWDjDCtJ'
    'Z4WjwYWGrAQAcgMAAIUYgxBCaa2kVFJKJVXOQSgllJRKSimVlFKqmIMQSiqppZJSSim10kEooZRQSikllFJKKCWEEEoJoZRUQiuphFJKB6GEEk'
    'IpoYRUSikllM5BKCGFDkJJpZTUQkgddFRSKSGVUkopJaWUOgihlJJSSy2VUlpKqXQSUimpldRSaqm1klIJoaRWSkklpdJaSSW1EkpJJaWUUksp'
    'hVRSSSWEklIqJbWWWkqptdZSSKmVlFJKqaXUUkolpZBKSqmUklJqJZWUUmohlZRKSSmk1EoppaRUQkmppVJaSi21lEpJqbRUUkmllJRKSSmlUk'
    'pLKaUSSkqppZRaSSmFklJKKZWSUksltVRKCiWllFJJqbSUUksplZJSAQBABw4AAAFGVFqInWZceQSOKGSYgAIAAEAAQIAJIDBAUDAKQYAwAgEA'
    'AAAAwAAAHwAARwEQEdGcwQFCgsICQ4PDAwAAAAAAAAAAAAAAgE9nZ1MABCADAAAAAAAAstAxDQIAAAAkkOqDBQEBAQEBAAAAAAA=')


def sounds():
    clips = ('fx0 fx1 m0 m1 m2 m3 m4 m5 gm0 gm1 b a mn ie bh c0 c1 e0 ev0 ev1 ev2 cg bl tl fg0 fg1 fg2 rc ft0 ft1 ft2 '
             'ft3 bb0 bb1 bb2 bb3 bb4 bb5 bb6 as0 asc0 oo sj sh sb se sz ge st1 st2 st3 sth sc fw0 fw1 fwb mg0 mg1 '
             'mg2 mg3 mg4 mg5 mg6 ch0').split()
    for c in clips:
        put('sounds/%s.ogg' % c, SILENT_OGG)
    # Music: menu, the five map tracks, and the level track g<gm> (every level's gm is 1: only bgms/g1.ogg is
    # ever queued).
    for m in ('mn0', 'm0', 'm1', 'm2', 'm3', 'm4', 'g1'):
        put('bgms/%s.ogg' % m, SILENT_OGG)


# ---------------------------------------------------------------- plain images
def images():
    put('loading/l1.png', word_png(64, 32, (250, 250, 250, 255), 'LOGO', (30, 30, 120, 255)))
    put('loading/l2.png', word_png(64, 32, (30, 30, 120, 255), 'LOGO', (250, 250, 250, 255)))
    put('loading/bg.png', png(16, 32, lambda x, y: (30, 40, 80, 255)))
    put('loading/lb.png', png(32, 8, lambda x, y: (90, 200, 90, 255)))
    put('loading/lbf.png', png(32, 8, lambda x, y: (240, 240, 240, 255) if x in (0, 31) or y in (0, 7) else (0, 0, 0, 0)))
    put('loading/lb.jpg', framed_jpeg(4, 8, (60, 60, 110), (200, 200, 230)))
    put('loading/ldb1.jpg', framed_jpeg(4, 8, (50, 80, 60), (200, 230, 200)))
    put('mnsUI/mnBack.jpg', framed_jpeg(4, 8, (70, 40, 90), (230, 200, 240)))
    put('extras/def_profile_pic.png', word_png(16, 16, (160, 160, 170, 255), '?', (40, 40, 40, 255)))


# ---------------------------------------------------------------- data
def java_fields(path, cls=None):
    """(type, name) of the fields of a class (or of nested class cls) in a Java file."""
    src = open(path, encoding='utf-8').read()
    if cls:
        m = re.search(r'class\s+%s\s*\{' % cls, src)
        src = src[m.end():]
        depth, i = 1, 0
        while depth:
            depth += {'{': 1, '}': -1}.get(src[i], 0); i += 1
        src = src[:i]
    src = re.sub(r'/\*.*?\*/|//[^\n]*', '', src, flags=re.S)
    return re.findall(r'^\s*(?:protected|public|private)?\s*([\w<>\[\]]+)\s+(\w+)\s*(?:=\s*null)?\s*;', src, re.M)


def default(t):
    if t in ('boolean',):
        return False
    if t in ('int', 'short', 'long', 'float', 'double'):
        return 0
    if t == 'String':
        return ''
    return []


def plain_object(fields, values):
    out = {}
    for t, n in fields:
        out[n] = values[n] if n in values else default(t)
    return out


def dumps(o):
    return json.dumps(o, separators=(',', ':'))


UNIT_SQUARE = [0, 0, 0, 1, 1, 1, 1, 0]
TRIANGLES = [0, 1, 2, 0, 2, 3]


def vertex_infos():
    # Every float[] is a unit square (the loaders scale it to pixels), every short[] its two triangles.
    for i in (1, 2, 4):
        fields = java_fields(os.path.join(JAVA, 'AssetVerticeInfo%d.java' % i))
        put('avi/avi%d.json' % i, dumps({n: UNIT_SQUARE if t == 'float[]' else TRIANGLES for t, n in fields}))


ANIMATIONS = ['Idle', 'Idle2', 'Idle3', 'Run', 'Run2', 'Run3', 'Step', 'Happy', 'Receive', 'Sad', 'talk', 'Magic']


def skeletons():
    # Spine 3.8 skeleton: one bone, one slot showing the atlas region "sd" (a region attachment), and every
    # animation the code mixes or sets, each with a short bone bob so Idle/Run/... differ a little.
    for kind, tint in (('r', 'ff8080ff'), ('a', '80ff80ff'), ('b', '8080ffff'), ('s', 'ffff80ff')):
        anims = {}
        for k, name in enumerate(ANIMATIONS):
            anims[name] = {'bones': {'body': {'translate': [{'time': 0}, {'time': 0.5, 'y': 4 + k}, {'time': 1}]}}}
        sk = {'skeleton': {'spine': '3.8.99', 'width': 64, 'height': 96},
              'bones': [{'name': 'root'}, {'name': 'body', 'parent': 'root'}],
              'slots': [{'name': 'body', 'bone': 'body', 'color': tint, 'attachment': 'sd'}],
              'skins': [{'name': 'default', 'attachments': {'body': {'sd': {'y': 48, 'width': 64, 'height': 96}}}}],
              'animations': anims}
        for n in CHARACTER_SETS:
            put('aD/%ss%d.json' % (kind, n), dumps(sk))


# Level PNG colour codes (the RGB of each pixel, as World.loadLevel reads them; image row 0 is the top row).
PLAIN = 0x000000      # ordinary cell (state 100)
VOID = 0xFFFFFF       # no cell (state 102)
CHAIN = 0x0000FF      # cell with a two-hit chain (state 104)
COVER = 0x00FFFF      # cell with a full cover (consumes one bT entry)
LOCK = 0xFF0000       # locked cell (state 101, lock level 1)
STONE = 0x777777      # blocked cell (state 106)


def level_png(rows):
    codes = {'.': PLAIN, ' ': VOID, 'c': CHAIN, 'v': COVER, 'l': LOCK, 's': STONE}
    h, w = len(rows), len(rows[0])
    return png(w, h, lambda x, y: tuple((codes[rows[y][x]] >> s) & 255 for s in (16, 8, 0)) + (255,))


PLAIN_BOARD = ['.......'] * 7
OBSTACLE_BOARD = [' ..... ', '.......', '.c.v.l.', '.......', '.v.s.c.', '.......', ' ..... ']

# Per stage (index by stage / stage-like counters): one stage, arrays given three entries so any stage-like
# index up to 2 stays inside.
STAGES = 3


def level_info(fields, board, **over):
    v = {}
    for t, n in fields:
        v[n] = default(t)
    per_stage = {
        'BLCMS4E': False, 'SCMO': False, 'bLBP': 0, 'mP': 0, 'nBET': 0, 'oSUP': 0, 'pEF': 0, 'pSF': 0, 'rP': 0,
        'rSP': 0, 'sBLCM': False, 'wBBP': 0, 'bTP': [0], 'eT': [0, 1, 2, 3, 4, 5], 'sBLCT': [0], 'sBLCX': [0],
        'sBLCY': [0], 'sBLMT': [0], 'sCX': [], 'sCY': [], 'cMN': [False, False],
        'rCP0': [], 'rCP90': [], 'rCP180': [], 'rCP270': [], 'rBP0': [], 'rBP90': [], 'rBP180': [], 'rBP270': []}
    for n, x in per_stage.items():
        v[n] = [x] * STAGES
    covers = sum(r.count('v') for r in board)
    # cT and the arrays beside it describe the customers who bring the goals, one slot each (type 0-5, sprint
    # flag, sprint column, lane, step sound, hand-over kind): one customer for the one stage.
    v.update({'mT': [[0, 1]], 'mN': [[5, 5]], 'cT': [0], 'IBMO': [False], 'iBMT': [0], 'iTE': [0], 'fT': [0],
              'bbT': [0], 'bT': [0] * covers,
              'mTOL': 10, 'mNS': 20, 'mNE': 1, 'mNO': 0, 'lN': 0, 'iRP': 0, 'sCD': 1.0,
              # mNFBPC is each column's budget of new pieces for the level (ChainResolver.bonusCounts).
              'mNFBPC': 999,
              # sIX/sIY: the cell (column, row) where each of the level panel's three boosters, bought
              # before Play, puts its special piece (World.applyTileEvent, kinds 0-3 of the map's sIT).
              'sIX': [1, 3, 5], 'sIY': [5, 5, 5]})
    # uNB<angle> lists, per column, the top cell (column, row from the bottom) new pieces fall in from
    # (World.buildColumnLayers); a column left out gets no new pieces. The boards are symmetric, so
    # each turned board has the same list.
    tops = [{'x': x, 'y': max(r for r in range(len(board)) if board[len(board) - 1 - r][x] != ' ')}
            for x in range(len(board[0]))]
    for a in (0, 90, 180, 270):
        v['uNB%d' % a] = tops
    v.update(over)
    return v


def map_info(fields, levels, **over):
    n = len(levels)
    v = {t_n[1]: default(t_n[0]) for t_n in fields}
    col = lambda key, dflt: [lv.get(key, dflt) for lv in levels]
    v.update({
        'nL': n, 'mN': 1, 'bt': 0, 'iso': False, 'cLMP': 0,
        'lC': [{'x': 200 + 120 * (i % 2), 'y': 150 + 140 * i} for i in range(n)],
        'gM': col('gM', 0), 'tO': col('tO', 0), 'gm': [1] * n, 'hBT': [HEADERS[i % len(HEADERS)] for i in range(n)],
        'cA': [[CHARACTER_SETS[0]] * 6 for _ in range(n)], 'pBT': col('pBT', [0, 1, 2, 3, 4]),
        # rTS: the scores of the results' second and third stars (AnimatedSprite.phaseBounds), as sRNS's.
        'rTS': [[2000, 3000] for _ in range(n)], 'eFB': col('eFB', [True, True, True, True]),
        'lS4E': col('lS4E', False), 's4e': col('s4e', 0), 'bMO': col('bMO', False), 'bMOAT': col('bMOAT', []),
        'bMOAN': col('bMOAN', []), 'GTMO': col('GTMO', False), 'gTMT': col('gTMT', 0), 'gBWT': [i % 3 for i in range(n)],
        'gESBT': [0] * n, 'gPET': [0] * n, 'sECT': [0] * n, 'lD': [i % 3 for i in range(n)],
        'sIT': col('sIT', [0, 1, 2]), 'sRNS': [[1000, 2000, 3000] for _ in range(n)],
        'fBT': [0] * n, 'iBTR': [[] for _ in range(n)], 'lIBTR': [False] * n, 'mGP': [0] * n, 'mGTr': [0] * n,
        # The default leader table of each level: ten CPU players (CPU0 to CPU9 pick their pictures), best first.
        'rI': [0] * n, 'dLN': [['CPU%d' % k for k in range(10)] for _ in range(n)],
        'dLS': [[5000 - 500 * k for k in range(10)] for _ in range(n)],
        # One map animation of two PNG frames: maps/map<M>/map<M>ani0_<f>.png.
        'MAO': True, 'mAT': [[0, 1]], 'MAAPNG': [True], 'mAX': [[40]], 'mAY': [[300]], 'mAW': [[32]], 'mAH': [[32]],
        'mAFD': [0.25], 'mAFS': [2], 'mAADD': [0], 'mAAF': [0], 'mAAI': [0], 'mAAID': [0], 'aN': ['ani0'],
        'aW': [32], 'aH': [32], 'atlc': [1], 'anlc': [1], 'atcl': [[0]], 'atcn': [[0]], 'atmg': [[0]],
        'mGL': [], 'mGT': []})
    v.update(over)
    return v


# Body shapes for the physics layer (maps/map<M>/afb.xml, as BodyFactory reads it): a 32 px box each,
# in pixels from the body's origin.
BODIES = (['a%d' % i for i in range(15)] + ['r1000s%d' % i for i in range(3)]
          + ['b20000s4', 'sw0s0', 'sw0s1', 'sw1s0', 'sw1s1', 'sw3s0'])


def afb_xml():
    body = ('<body name="%s"><polygon points="0,0 32,0 32,32 0,32" density="1" friction="0.5"'
            ' restitution="0.2"/></body>')
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<bodies>\n'
            + '\n'.join(body % b for b in BODIES) + '\n</bodies>\n')


def physics_vars(fields):
    v = {n: default(t) for t, n in fields}
    v.update({'nR': 2, 'rT': [1000, 1000], 'rST': [0, 1], 'rX': [1.0, 3.0], 'rY': [2.0, 2.0]})
    return v


def maps():
    li = java_fields(os.path.join(JAVA, 'World.java'), 'LevelInfo')
    mi = java_fields(os.path.join(JAVA, 'Maps.java'), 'MapInfo')
    mg = java_fields(os.path.join(JAVA, 'MiniGame1Vars.java'))
    # eTL: the extras (conveyors, rotators, walls, switches) take their step after every eTL moves
    # (TileSwapController.completeSwap counts them down); 0 keeps them still.
    rotating = dict(RMO=True, RCC=[True], rSX=[1], rSY=[1], rEX=[3], rEY=[3], eTL=3)
    path = dict(tCX=[1, 2, 3, 4, 5], tCY=[3, 3, 3, 3, 3], tRCX=[1, 5], tRCY=[3, 3], nTM=5, tMCC=False)
    # Moving lines: the line (hMO0: row 1, first towards higher columns) shifts the cells of its
    # window (columns nEFL + mSPO + offset to nEFL + mEPO + offset) by one each step, and turns
    # back at offset mMRO and at mMLO. Two extras on one level would start their steps in the same
    # frame, where the later one takes World.applyMoveMode's one timed move, so each has its own level.
    lines = dict(MOO=True, eTL=3, hMO0=[{'x': 1, 'y': 1}], mSPO=[0], mEPO=[4], mMRO=[2], mMLO=[0])
    # Walls on two cells: the level opens with them on the start cells (wB1); after every eTL moves
    # they move to the end cells (wB2) and back, and the cells they leave hold pieces again.
    walls = dict(WBCMO=True, wB1X=[0, 6], wB1Y=[3, 3], wB2X=[2, 4], wB2Y=[3, 3], mTOL=6, eTL=2)
    # Switches on two cells and bonus tiles.
    goal_cells = dict(tCCX=[0, 6], tCCY=[0, 6])
    switches = dict(goal_cells, SCMO=[True] * STAGES, sCX=[[1, 5]] * STAGES, sCY=[[1, 1]] * STAGES, BLBMO=True, eTL=3)
    # Map 1: the level kinds the map data switches on.
    map1 = [
        dict(board=PLAIN_BOARD, info={}),                                        # 1 plain match (gM 0)
        dict(board=OBSTACLE_BOARD, info={}, eFB=[True, True, False, False]),     # 2 chains, covers, locks, stones, holes
        dict(board=PLAIN_BOARD, info=rotating),                                  # 3 rotating region, rotators
        dict(board=PLAIN_BOARD, info=dict(lines, **path), tO=2),                 # 4 moving lines, path goal
        dict(board=PLAIN_BOARD, info=switches, tO=9),                            # 5 goal cells, switches, bonus tiles
        dict(board=PLAIN_BOARD, info={}, gM=1, GTMO=True, gTMT=3),               # 6 level type 1, tutorial stage 3
        # 7 level type 2; its panel's third booster is the +3 moves (kind 4), so it gives 6 moves: 9
        # with the +3, the most the moves picture shows; walls that move every 2 moves (eTL 2)
        dict(board=PLAIN_BOARD, info=walls, gM=2, sIT=[0, 1, 4]),
        dict(board=PLAIN_BOARD, info={}, bMO=True, bMOAT=[0, 1], bMOAN=[3, 3],   # 8 physics layer (zzz8.json)
             lS4E=True, s4e=1),
    ]
    map2 = [dict(board=PLAIN_BOARD, info={})]
    for m, levels in ((1, map1), (2, map2)):
        d = 'maps/map%d/' % m
        put(d + 'map%dd.json' % m, dumps(map_info(mi, levels)))
        for i, lv in enumerate(levels, 1):
            put(d + 'level%d.png' % i, level_png(lv['board']))
            put(d + 'level%dd.json' % i, dumps(level_info(li, lv['board'], **lv['info'])))
            if lv.get('bMO'):
                put(d + 'zzz%d.json' % i, dumps(physics_vars(mg)))
        shade = (40 + 60 * m, 120, 90)
        put(d + 'map%d_1.jpg' % m, framed_jpeg(4, 8, shade, (230, 230, 230)))
        put(d + 'map%d_2.jpg' % m, framed_jpeg(4, 8, tuple(c // 2 for c in shade), (230, 230, 230)))
        put(d + 'label.png', word_png(32, 12, (250, 240, 200, 255), 'MAP%d' % m, (60, 40, 20, 255)))
        for f in range(2):
            put(d + 'map%dani0_%d.png' % (m, f), word_png(16, 16, (250, 200 - 80 * f, 60, 255), str(f), (0, 0, 0, 255)))
        put(d + 'afb.xml', afb_xml())
        atlas(d + 'af.pack', 'a{0-14} d')   # an artifact picture per body a<i> (Maps.frameCounts), the aiming dot


def main():
    images()
    for path, spec in ATLASES.items():
        atlas(path, spec)
    fonts()
    sounds()
    vertex_infos()
    skeletons()
    maps()
    text = sum(os.path.getsize(os.path.join(OUT, p)) for p in written if not p.endswith(('.png', '.jpg', '.ogg')))
    print('%d files written under %s (%d bytes of text)' % (len(written), OUT, text))


if __name__ == '__main__':
    main()
