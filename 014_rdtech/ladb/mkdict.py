#!/usr/bin/env python3
"""Writes the sample data dictionaries ladb/dict/DEMO and ladb/dict/GEN (structure dictionaries,
"IDDD") in the binary
layout that com.lorrovia.rdtech.repository.dictionary reads: big-endian (swap check 0x1234), blocs of
12-byte entry descriptors (count, size, offset) followed by the items. Run: python3 mkdict.py"""
import os, struct

DB_ORA = 2            # DictDBType of the file space
ALPHA, NUMERIC, YYYYMMDD, ALPHALC = 0, 1, 5, 30    # upper-case text, digits, date, mixed-case text

# file name, prefix, fields (name, element type, size, decimals, occurs), indexes (name, [fields], unique)
DEMO = [
    ("CUSTOMER", "CUS",
     [("CUSTOMER", ALPHA, 9, 0, 1), ("NAME", ALPHALC, 30, 0, 1), ("COMMENT", ALPHALC, 60, 0, 1),
      ("CREDIT-LIMIT", NUMERIC, 11, 0, 1)],
     [("CUSSET1", ["CUSTOMER"], True), ("CUSSET2", ["NAME", "CUSTOMER"], True)]),
    ("LEVEL", "LEV",
     [("LEVEL", NUMERIC, 2, 0, 1), ("DESCRIPTION", ALPHALC, 30, 0, 1)],
     [("LEVSET1", ["LEVEL"], True)]),
    ("SALESORDER", "SOH",
     [("COMPANY", NUMERIC, 4, 0, 1), ("ORDER-NBR", NUMERIC, 8, 0, 1), ("CUSTOMER", ALPHA, 9, 0, 1),
      ("DATE", YYYYMMDD, 8, 0, 1), ("AMOUNT", NUMERIC, 11, 0, 1), ("LINE-DESC", ALPHALC, 30, 0, 3)],
     [("SOHSET1", ["COMPANY", "ORDER-NBR"], True), ("SOHSET2", ["CUSTOMER", "DATE", "ORDER-NBR"], False)]),
]

# the environment data area: forms (executables) of each product line, languages, translated values,
# users, product lines and the file definitions that the repository tools read
GEN = [
    ("EXECUTABLE", "EXE",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("TOKEN", ALPHA, 10, 0, 1), ("CATEGORY", ALPHA, 2, 0, 1),
      ("PROGRAMCODE", ALPHA, 5, 0, 1), ("TYPE", NUMERIC, 1, 0, 1), ("NOTOKENXFER", NUMERIC, 1, 0, 1)],
     [("EXESET1", ["PRODUCTLINE", "TOKEN"], True)]),
    ("LANGUAGE", "LNG",
     [("LANGUAGE", ALPHA, 10, 0, 1), ("DESCRIPTION", ALPHALC, 30, 0, 1)],
     [("LNGSET1", ["LANGUAGE"], True)]),
    ("VALLSTXLT", "VLX",
     [("LANGUAGE", ALPHA, 10, 0, 1), ("DOMVALUE", ALPHALC, 30, 0, 1), ("VALUE", ALPHA, 10, 0, 1),
      ("DOMVALXLT", ALPHALC, 30, 0, 1), ("VALXLTXLT", ALPHA, 10, 0, 1)],
     [("VLXSET1", ["LANGUAGE", "DOMVALUE", "VALUE"], True)]),
    ("USER", "USR",
     [("USERNAME", ALPHA, 10, 0, 1), ("USERGRP", ALPHA, 10, 0, 1), ("JOBQGRP", ALPHA, 10, 0, 1),
      ("DSTGRPGRP", ALPHA, 10, 0, 1)],
     [("USRSET1", ["USERNAME"], True)]),
    ("PRODLINE", "PRL",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("DESCRIPTION", ALPHALC, 30, 0, 1)],
     [("PRLSET1", ["PRODUCTLINE"], True)]),
    ("SYSFILE", "SYF",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("SYSTEM-CODE", ALPHA, 2, 0, 1), ("FILENAME", ALPHA, 10, 0, 1)],
     [("SYFSET1", ["PRODUCTLINE", "SYSTEM-CODE", "FILENAME"], True)]),
    ("FILEDEF", "FDF",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("FILE-TYPE", NUMERIC, 1, 0, 1), ("FILENAME", ALPHA, 10, 0, 1),
      ("DESCRIPTION", ALPHALC, 30, 0, 1)],
     [("FDFSET1", ["PRODUCTLINE", "FILE-TYPE", "FILENAME"], True)]),
    ("FILEFLD", "FFL",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("FILENAME", ALPHA, 10, 0, 1), ("FLDNAME", ALPHA, 20, 0, 1)],
     [("FFLSET1", ["PRODUCTLINE", "FILENAME", "FLDNAME"], True)]),
    ("FILEIND", "FIN",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("FILENAME", ALPHA, 10, 0, 1), ("INDEXNAME", ALPHA, 10, 0, 1)],
     [("FINSET1", ["PRODUCTLINE", "FILENAME", "INDEXNAME"], True)]),
    ("FILEINDFLD", "FIF",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("FILENAME", ALPHA, 10, 0, 1), ("INDEXNAME", ALPHA, 10, 0, 1),
      ("FLDNAME", ALPHA, 20, 0, 1)],
     [("FIFSET1", ["PRODUCTLINE", "FILENAME", "INDEXNAME", "FLDNAME"], True)]),
    ("FILEREL", "FRL",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("FILENAME", ALPHA, 10, 0, 1), ("RELNAME", ALPHA, 15, 0, 1)],
     [("FRLSET1", ["PRODUCTLINE", "FILENAME", "RELNAME"], True)]),
    ("FILERELFLD", "FRF",
     [("PRODUCTLINE", ALPHA, 14, 0, 1), ("FILENAME", ALPHA, 10, 0, 1), ("RELNAME", ALPHA, 15, 0, 1),
      ("FLDNAME", ALPHA, 20, 0, 1)],
     [("FRFSET1", ["PRODUCTLINE", "FILENAME", "RELNAME", "FLDNAME"], True)]),
]

def s(text, n):
    return text.encode("ascii")[:n].ljust(n, b"\0")

def bloc(entries):
    """entries: list of (item size, [item bytes]); returns the bloc bytes."""
    data = b""
    offset = 12 * len(entries)
    head = b""
    for size, items in entries:
        head += struct.pack(">iii", len(items), size, offset if items else 0)
        body = b"".join(items)
        data += body
        offset += len(body)
    data = head + data
    return struct.pack(">hhi", 0x1234, len(entries), len(data)) + data

def file_bloc(name, prefix, fields, indexes):
    order = sorted(range(len(fields)), key=lambda i: fields[i][0])     # fields sorted by name
    pos = {fields[i][0]: p for p, i in enumerate(order)}
    ffld, dbfld, offsets, off = [], [], {}, 0
    for i, (fname, elm, size, dec, occ) in enumerate(fields):          # record order
        offsets[fname] = off
        off += size * occ
        dbfld.append(struct.pack(">bbbbhhhhi", 0, size if occ > 1 else 0, 0, 0, occ, 0, 0, 0, 0))
    for i in order:
        fname, elm, size, dec, occ = fields[i]
        ffld.append(s(fname, 15) + struct.pack(">bbbhhhh", 1, elm, 0, dec, size, offsets[fname], i))
    init = b"".join((b"0" if f[1] in (NUMERIC, YYYYMMDD) else b" ") * (f[2] * f[4]) for f in fields)
    inds, indflds = [], []
    for iname, keys, unique in sorted(indexes):
        inds.append(s(iname, 11) + s("", 11) + struct.pack(">???b?bbxhhh", False, not unique, False, 0,
                                                          False, 0, 0, len(keys), -1, len(indflds)))
        indflds += [struct.pack(">h?x", pos[k], False) for k in keys]
    prim = sorted(indexes).index(indexes[0])
    info = s(name, 11) + struct.pack(">?i", False, 1) + s(prefix, 4) + \
        struct.pack(">hhhhhhh??hh4x", prim, -1, -1, len(init), -1, 0, 0, False, False, 0, 0)
    entries = [(0, [])] * 38
    entries[9] = (16, dbfld)      # FDDBFld
    entries[12] = (26, ffld)      # FDFFld
    entries[13] = (36, inds)      # FDInd
    entries[14] = (4, indflds)    # FDIndFld
    entries[15] = (44, [info])    # FDInfo
    entries[30] = (len(init), [init])  # FDInitRec
    return bloc(entries)

def write(DA, FILES):
    files = sorted(FILES)
    header_len, dd_len_guess = 16, None
    fblocs = [file_bloc(*f) for f in files]
    space = s("", 0) + struct.pack(">b", DB_ORA) + s("localhost", 21) + s(DA, 31) + s(DA, 31) + \
        struct.pack(">hbb???x", -1, 0, 0, False, False, False)
    loc = struct.pack(">iihhibbxx", 100, 100, 1, 0, 1, 0, 0)
    dabloc = bloc([(16, [s(DA, 15) + b"\0"]), (len(space), [space]),
                   (len(loc), [loc] * len(files)), (0, [])])

    def ddbloc(fofs, daofs):
        entries = [(12, [struct.pack(">iii", 0, daofs, 0)]),
                   (20, [s(f[0], 11) + b"\0\0\0" + struct.pack(">hi", 0, o) for f, o in zip(files, fofs)])]
        return bloc(entries + [(0, [])] * 6)

    size0 = len(ddbloc([0] * len(files), 0))
    pos = header_len + size0
    fofs = []
    for b in fblocs:
        fofs.append(pos)
        pos += len(b)
    daofs = pos
    body = ddbloc(fofs, daofs) + b"".join(fblocs) + dabloc
    nblocs = 2 + len(fblocs)
    out = b"IDDD" + struct.pack(">hhii", 0x1234, nblocs, 1, header_len + len(body)) + body
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "dict", DA)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(out)
    print("wrote", path, len(out), "bytes")

write("DEMO", DEMO)
write("GEN", GEN)
