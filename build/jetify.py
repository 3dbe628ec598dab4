#!/usr/bin/env python3
"""Rewrites the support-library class names in class files (in place) to their androidx names,
for the AARs built before androidx (material-dialogs 0.9.6.0, materialprogressbar 1.4.2,
zxing-android-embedded 3.6.0, stetho, sqlbrite). Only the
constant pool's UTF-8 entries change; usage: jetify.py DIR..."""
import os
import struct
import sys

MAP = [
    (b"android/support/annotation/", b"androidx/annotation/"),
    (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView"),
    (b"android/support/v7/widget/LinearLayoutManager", b"androidx/recyclerview/widget/LinearLayoutManager"),
    (b"android/support/v7/widget/GridLayoutManager", b"androidx/recyclerview/widget/GridLayoutManager"),
    (b"android/support/v7/widget/", b"androidx/appcompat/widget/"),
    (b"android/support/v4/util/", b"androidx/collection/"),
    (b"android/support/v4/app/Fragment", b"androidx/fragment/app/Fragment"),
    (b"android/support/v4/app/DialogFragment", b"androidx/fragment/app/DialogFragment"),
    (b"android/support/v4/", b"androidx/core/"),
]


def rename(text):
    for old, new in MAP:
        text = text.replace(old, new)
    return text


def jetify(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    i, pos = 1, 10
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = rename(data[pos + 3:pos + 3 + length])
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            out += data[pos:pos + 1 + sizes[tag]]
            pos += 1 + sizes[tag]
        i += 2 if tag in (5, 6) else 1
    return bytes(out + data[pos:])


for top in sys.argv[1:]:
    for folder, _, names in os.walk(top):
        for name in names:
            path = os.path.join(folder, name)
            with open(path, "rb") as f:
                data = f.read()
            if b"android/support/" not in data and b"android.support." not in data:
                continue
            if name.endswith(".class"):
                data = jetify(data)
            elif name.endswith(".xml"):
                for old, new in MAP:
                    data = data.replace(old.replace(b"/", b"."), new.replace(b"/", b"."))
            else:
                continue
            with open(path, "wb") as f:
                f.write(data)
