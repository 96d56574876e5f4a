package lajavarts;

import com.lorrovia.rdtech.repository.dictionary.DictDBType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the dictionary compiler of the product runtime: writes the binary structure
 * dictionary LADBDIR/dict/NAME that com.lorrovia.rdtech.repository.dictionary.Dict reads, from a
 * plain text definition. Lines of the definition ("#" starts a comment):
 * <pre>
 *   dataarea NAME [dbtype N]         N as DictDBType (0 lafile, 2 Oracle, 4 Microsoft, 5 IBM ...)
 *   file NAME [prefix PFX] [system SY]
 *   field NAME ELMTYPE SIZE [DECIMALS] [occurs N]     ELMTYPE as DBInternalFile.makeField reads it
 *   index NAME [dup] FIELD...        the first index of a file is its primary index
 * </pre>
 * The fields, the record and the index numbers keep the order of the definition (field lookups by
 * name are linear, and callers read records by field position). The systems of the files make the
 * dictionary's system list. Several definitions of one data area are read as one.
 * Usage: java lajavarts.MakeDataArea LADBDIR DEFINITION...
 */
public class MakeDataArea
{
    static final class Field
    {
        String name;
        int elm, size, dec, occurs, offset;
    }

    static final class Index
    {
        String name;
        boolean dup;
        List<String> fields = new ArrayList<>();
    }

    static final class FileDef
    {
        String name, prefix = "", system = "";
        List<Field> fields = new ArrayList<>();
        List<Index> indexes = new ArrayList<>();
        int recSize;
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 2) {
            System.err.println("usage: java lajavarts.MakeDataArea LADBDIR DEFINITION...");
            System.exit(2);
        }
        List<String> lines = new ArrayList<>();
        for (int i = 1; i < args.length; i++) lines.addAll(Files.readAllLines(new File(args[i]).toPath()));
        File out = make(new File(args[0]), lines);
        System.out.println("wrote " + out);
    }

    static File make(File ladbdir, List<String> lines) throws IOException
    {
        String daName = null;
        int dbType = DictDBType.DB_ORA;
        List<FileDef> files = new ArrayList<>();
        FileDef cur = null;
        int n = 0;
        for (String line : lines) {
            n++;
            String[] t = line.replaceAll("#.*", "").trim().split("\\s+");
            if (t[0].isEmpty()) continue;
            switch (t[0]) {
                case "dataarea":
                    daName = t[1].toUpperCase();
                    if (t.length > 3 && t[2].equals("dbtype")) dbType = Integer.parseInt(t[3]);
                    break;
                case "file":
                    cur = new FileDef();
                    cur.name = t[1].toUpperCase();
                    for (int i = 2; i + 1 < t.length; i += 2) {
                        if (t[i].equals("prefix")) cur.prefix = t[i + 1].toUpperCase();
                        if (t[i].equals("system")) cur.system = t[i + 1].toUpperCase();
                    }
                    files.add(cur);
                    break;
                case "field": {
                    Field f = new Field();
                    f.name = t[1].toUpperCase();
                    f.elm = Integer.parseInt(t[2]);
                    f.size = Integer.parseInt(t[3]);
                    int i = 4;
                    if (i < t.length && !t[i].equals("occurs")) f.dec = Integer.parseInt(t[i++]);
                    f.occurs = (i + 1 < t.length && t[i].equals("occurs")) ? Integer.parseInt(t[i + 1]) : 0;
                    need(cur, n).fields.add(f);
                    break;
                }
                case "index": {
                    Index x = new Index();
                    x.name = t[1].toUpperCase();
                    for (int i = 2; i < t.length; i++) {
                        if (t[i].equals("dup")) x.dup = true;
                        else x.fields.add(t[i].toUpperCase());
                    }
                    need(cur, n).indexes.add(x);
                    break;
                }
                default:
                    throw new IOException("line " + n + ": unknown keyword " + t[0]);
            }
        }
        if (daName == null) throw new IOException("no dataarea line");
        files.sort(Comparator.comparing(f -> f.name)); // file index is searched by name
        File dictDir = new File(ladbdir, "dict");
        dictDir.mkdirs();
        File out = new File(dictDir, daName);
        Files.write(out.toPath(), dictionary(daName, dbType, files));
        return out;
    }

    private static FileDef need(FileDef f, int line) throws IOException
    {
        if (f == null) throw new IOException("line " + line + ": field or index before any file");
        return f;
    }

    /** Header, structure bloc, data area bloc, then one bloc per file. */
    static byte[] dictionary(String daName, int dbType, List<FileDef> files) throws IOException
    {
        List<byte[]> fileBlocs = new ArrayList<>();
        for (FileDef f : files) fileBlocs.add(fileBloc(f));

        // data area bloc: info, file spaces (one), file localizations (one a file)
        byte[] info = fixed(daName, 15);
        Bytes space = new Bytes();
        space.b(dbType).str("", 21).str(daName.toLowerCase(), 31).str("", 31).s(-1).b(0).b(0).b(0).b(0).b(0).b(0);
        List<byte[]> locs = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) locs.add(new Bytes().i(0).i(0).s(1).s(0).i(0).b(0).b(0).pad(2).get());
        byte[] daBloc = bloc(Arrays.asList(Arrays.asList(info), Arrays.asList(space.get()), locs, new ArrayList<>()));

        int headerSize = 16;
        int ddSize = bloc(ddItems(0, 0, files, new int[files.size()])).length;
        int daOffset = headerSize + ddSize;
        int[] offsets = new int[files.size()];
        int pos = daOffset + daBloc.length;
        for (int i = 0; i < files.size(); i++) {
            offsets[i] = pos;
            pos += fileBlocs.get(i).length;
        }
        byte[] eb = elmBloc(files);
        byte[] dd = bloc(ddItems(daOffset, pos, files, offsets));

        Bytes all = new Bytes();
        all.raw("IDDD".getBytes(StandardCharsets.ISO_8859_1)).s(0x1234).s(4 + files.size()).i(1).i(pos + eb.length);
        all.raw(dd).raw(daBloc);
        for (byte[] b : fileBlocs) all.raw(b);
        all.raw(eb);
        return all.get();
    }

    private static List<List<byte[]>> ddItems(int daOffset, int ebOffset, List<FileDef> files, int[] offsets)
    {
        List<List<byte[]>> entries = new ArrayList<>();
        entries.add(Arrays.asList(new Bytes().i(0).i(daOffset).i(ebOffset).get()));
        // systems in code order, each with its run of file numbers in the files-by-system list
        List<String> systems = new ArrayList<>();
        for (FileDef f : files) if (!systems.contains(f.system)) systems.add(f.system);
        systems.sort(null);
        List<byte[]> index = new ArrayList<>(), sys = new ArrayList<>(), bySys = new ArrayList<>();
        for (int i = 0; i < files.size(); i++)
            index.add(new Bytes().str(files.get(i).name, 11).pad(3).s(systems.indexOf(files.get(i).system)).i(offsets[i]).get());
        for (String code : systems) {
            int first = bySys.size();
            for (int i = 0; i < files.size(); i++) if (files.get(i).system.equals(code)) bySys.add(new Bytes().s(i).get());
            sys.add(new Bytes().str(code, 6).s(bySys.size() - first).s(first).get());
        }
        entries.add(index);
        entries.add(sys);
        entries.add(bySys);
        for (int i = 4; i < 8; i++) entries.add(new ArrayList<>());
        return entries;
    }

    /**
     * The element bloc: an element (with its definition) a field name, a file definition a file
     * naming its first field definition, a field definition a field naming its element.
     */
    static byte[] elmBloc(List<FileDef> files)
    {
        List<String> names = new ArrayList<>();
        List<byte[]> elms = new ArrayList<>(), defs = new ArrayList<>(), fileDefs = new ArrayList<>(), fldDefs = new ArrayList<>();
        for (FileDef f : files) {
            fileDefs.add(new Bytes().str(f.name, 11).pad(1).i(f.fields.size()).i(fldDefs.size()).get());
            for (Field fd : f.fields) {
                if (!names.contains(fd.name)) {
                    names.add(fd.name);
                    elms.add(new Bytes().str(fd.name, 15).pad(5).i(defs.size()).get());
                    defs.add(new Bytes().s(fd.elm).s(fd.dec).s(fd.size).pad(6).get());
                }
                fldDefs.add(new Bytes().str(fd.name, 15).pad(1).i(names.indexOf(fd.name)).get());
            }
        }
        return bloc(Arrays.asList(new ArrayList<>(), elms, defs, fileDefs, fldDefs));
    }

    static byte[] fileBloc(FileDef f) throws IOException
    {
        int off = 0;
        List<byte[]> dbFields = new ArrayList<>(), fields = new ArrayList<>();
        for (int i = 0; i < f.fields.size(); i++) {
            Field fd = f.fields.get(i);
            fd.offset = off;
            int width = DBJni.kind(fd.elm) == DBJni.PACKED ? fd.size / 2 + 1 : fd.size;
            off += width * Math.max(1, fd.occurs);
            dbFields.add(new Bytes().b(fd.occurs > 0 ? 1 : 0).b(fd.occurs > 0 ? width : 0).b(0).pad(1).s(fd.occurs).s(0).s(0).s(0).i(0).get());
        }
        // the file fields, each naming its DB field number; index fields and views refer to them
        for (Field fd : f.fields)
            fields.add(new Bytes().str(fd.name, 15).b(1).b(fd.elm).pad(1).s(fd.dec).s(fd.size).s(fd.offset).s(f.fields.indexOf(fd)).get());
        for (Field fd : f.fields) off = Math.max(off, fd.offset + recordWidth(fd) - fieldWidth(fd) + fd.size);
        f.recSize = off; // a field's raw value is read size bytes wide, packed ones too
        byte[] init = new byte[off];
        for (Field fd : f.fields) {
            for (int o = 0; o < Math.max(1, fd.occurs); o++) {
                int kind = DBJni.kind(fd.elm);
                int width = kind == DBJni.PACKED ? fd.size / 2 + 1 : fd.size;
                int at = fd.offset + width * o;
                if (kind == DBJni.PACKED) DBJni.putPacked(init, at, fd.size, fd.dec, java.math.BigDecimal.ZERO);
                else if (kind != DBJni.BIN) Arrays.fill(init, at, at + width, (byte) (kind == DBJni.NUM ? '0' : ' '));
            }
        }
        List<byte[]> indexes = new ArrayList<>(), indexFields = new ArrayList<>();
        for (Index x : f.indexes) {
            indexes.add(new Bytes().str(x.name, 11).str("", 11).b(0).b(x.dup ? 1 : 0).b(0).b(0).b(0).b(0).b(1).pad(1)
                .s(x.fields.size()).s(-1).s(indexFields.size()).get());
            for (String name : x.fields) {
                int nbr = -1;
                for (int i = 0; i < f.fields.size(); i++) if (f.fields.get(i).name.equals(name)) nbr = i;
                if (nbr < 0) throw new IOException("index " + x.name + ": no field " + name + " in file " + f.name);
                indexFields.add(new Bytes().s(nbr).b(0).get());
            }
        }
        byte[] info = new Bytes().str(f.name, 11).b(0).i(1).str(f.prefix, 4).s(0).s(-1).s(-1).s(f.recSize).s(0).s(0).s(0).b(0).b(0).s(0).s(0)
            .pad(4).get();
        List<List<byte[]>> entries = new ArrayList<>();
        for (int i = 0; i < 38; i++) entries.add(new ArrayList<>());
        entries.set(9, dbFields);
        entries.set(12, fields);
        entries.set(13, indexes);
        entries.set(14, indexFields);
        entries.set(15, Arrays.asList(info));
        entries.set(30, Arrays.asList(init));
        return bloc(entries);
    }

    private static int fieldWidth(Field fd)
    {
        return DBJni.kind(fd.elm) == DBJni.PACKED ? fd.size / 2 + 1 : fd.size;
    }

    private static int recordWidth(Field fd)
    {
        return fieldWidth(fd) * Math.max(1, fd.occurs);
    }

    /** A bloc: swap check, item count and data length, then 12-byte entry descriptors and items. */
    static byte[] bloc(List<List<byte[]>> entries)
    {
        Bytes desc = new Bytes(), data = new Bytes();
        int base = entries.size() * 12;
        for (List<byte[]> items : entries) {
            int size = items.isEmpty() ? 0 : items.get(0).length;
            desc.i(items.size()).i(size).i(base + data.size());
            for (byte[] it : items) data.raw(it);
        }
        Bytes all = new Bytes();
        all.s(0x1234).s(entries.size()).i(base + data.size()).raw(desc.get()).raw(data.get());
        return all.get();
    }

    static byte[] fixed(String s, int n)
    {
        return Arrays.copyOf(s.getBytes(StandardCharsets.ISO_8859_1), n);
    }

    /** Big-endian writer. */
    static final class Bytes
    {
        private final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bos);

        Bytes b(int v) { return run(() -> out.writeByte(v)); }
        Bytes s(int v) { return run(() -> out.writeShort(v)); }
        Bytes i(int v) { return run(() -> out.writeInt(v)); }
        Bytes pad(int n) { return run(() -> out.write(new byte[n])); }
        Bytes str(String v, int n) { return run(() -> out.write(fixed(v, n))); }
        Bytes raw(byte[] v) { return run(() -> out.write(v)); }
        int size() { return bos.size(); }
        byte[] get() { return bos.toByteArray(); }

        interface Op { void run() throws IOException; }

        private Bytes run(Op op)
        {
            try {
                op.run();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }
}
