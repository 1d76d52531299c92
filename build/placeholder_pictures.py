#!/usr/bin/env python3
# Makes the 40 placeholder pictures src/main/assets/pic/N.jpg (committed; not run by the build): 300x300
# JPEGs, each a light background with four solid shapes in one colour scheme (corners the repair score
# detects), with the JPEG comment "PLACEHOLDER: puzzle picture N". A layout is drawn again until no
# shape edge passes within 12 px of the sixteen 4x4 tile centres (the puzzle test compares pixels there).
# usage: build/placeholder_pictures.py src/main/assets/pic
import math, random, subprocess, sys
out = sys.argv[1]
C = [37, 112, 187, 262]
def seg(px, py, a, b):
    (ax, ay), (bx, by) = a, b
    dx, dy = bx - ax, by - ay
    t = max(0, min(1, ((px - ax) * dx + (py - ay) * dy) / float(dx * dx + dy * dy)))
    return math.hypot(px - ax - t * dx, py - ay - t * dy)
def shapes(r):
    res = []
    for k in range(4):
        x, y, s = r.randint(15, 165), r.randint(15, 165), r.randint(70, 120)
        if k == 1:
            res.append(("circle %d,%d %d,%d" % (x + s // 2, y + s // 2, x + s // 2, y), ("c", x + s // 2, y + s // 2, s // 2)))
            continue
        pts = [[(x, y), (x + s, y), (x + s, y + s * 7 // 10), (x, y + s * 7 // 10)],
               None,
               [(x, y + s), (x + s // 2, y), (x + s, y + s)],
               [(x + s // 2, y), (x + s, y + s // 2), (x + s // 2, y + s), (x, y + s // 2)]][k]
        res.append(("polygon " + " ".join("%d,%d" % p for p in pts), ("p", pts)))
    return res
def clear(sh):
    for cx in C:
        for cy in C:
            for _, g in sh:
                if g[0] == "c":
                    d = abs(math.hypot(cx - g[1], cy - g[2]) - g[3])
                else:
                    pts = g[1]
                    d = min(seg(cx, cy, pts[i], pts[(i + 1) % len(pts)]) for i in range(len(pts)))
                if d < 12:
                    return False
    return True
def flat(path):
    for cx in C:
        for cy in C:
            sd = subprocess.run(["/usr/bin/convert", path, "-crop", "9x9+%d+%d" % (cx - 4, cy - 4), "+repage",
                                 "-format", "%[fx:maxima.r-minima.r+maxima.g-minima.g+maxima.b-minima.b]", "info:"], capture_output=True, text=True).stdout
            if float(sd) > 0:
                return False
    return True
for n in range(1, 41):
    r = random.Random(n)
    h = n * 47 % 360
    while True:
        sh = shapes(r)
        if not clear(sh):
            continue
        args = ["/usr/bin/convert", "-size", "300x300", "xc:hsl(%d,45%%,88%%)" % h]
        for k, (draw, _) in enumerate(sh):
            args += ["-fill", "hsl(%d,65%%,%d%%)" % ((h + k * 25) % 360, 30 + k * 14), "-draw", draw]
        path = "%s/%d.jpg" % (out, n)
        subprocess.run(args + ["-strip", "-quality", "90", "-set", "comment", "PLACEHOLDER: puzzle picture %d" % n, path], check=True)
        if flat(path):
            break
