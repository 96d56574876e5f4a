package com.lorrovia.grid.util.profiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Reads and writes tab-separated text: a header line, then one row per entry with id, level,
 * count, time in ns and size in bytes.
 */
public class ProfilerFileIO {

    static final String FILE_VERSION = "$Revision: 5519 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/profiler/ProfilerFileIO.java $";

    /**
     * An id containing a tab would split into extra columns when loaded.
     */
    private static final char SEPARATOR = '\t';

    /**
     * Save profiler data to a text file
     * 
     * @param data array of profiler data (tree structure is not saved)
     * @param writer Writes profiler data to a text file
     */
    public static void saveProfilerData(GridProfilerProxy.ProfilerData[] data, PrintWriter writer) {
        saveProfilerData(data, writer, null);
    }

    /**
     * Save profiler data to a text file
     * 
     * @param data array of profiler data (tree structure is not saved)
     * @param writer Writes profiler data to a text file
     * @param indent characters to indent child entries by, prepended to id name
     */
    public static void saveProfilerData(GridProfilerProxy.ProfilerData[] data, PrintWriter writer, String indent) {
        // Passing -1 makes writeLine use each entry's stored level and add no indent.
        writeColumnHeadings(writer);
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] != null) {
                    writeLine(data[i], -1, writer, indent);
                }
            }
        }

    }

    /**
     * Save profiler data to a text file
     * 
     * @param data A tree of profiler data
     * @param writer Writes profiler data to a text file
     */
    public static void saveProfilerData(GridProfilerProxy.ProfilerData data, PrintWriter writer) {
        saveProfilerData(data, writer, null);
    }

    /**
     * Save profiler data to a text file
     * 
     * @param data A tree of profiler data
     * @param writer Writes profiler data to a text file
     * @param indent characters to indent child entries by, prepended to id name
     */
    public static void saveProfilerData(GridProfilerProxy.ProfilerData data, PrintWriter writer, String indent) {
        writeColumnHeadings(writer);
        // The tree form recomputes levels from depth, starting at 0. Null kids are skipped.
        writerProfileDataTree(data, 0, writer, indent);
    }

    private static void writerProfileDataTree(GridProfilerProxy.ProfilerData data, int level, PrintWriter writer, String indent) {
        if (data != null) {
            writeLine(data, level, writer, indent);
            if (data.kids != null) {
                for (int i = 0; i < data.kids.length; i++) {
                    writerProfileDataTree(data.kids[i], level + 1, writer, indent);
                }
            }
        }
    }

    /**
     * Returns the root node of the ProfilerData tree
     * 
     * @param input reader to load from
     */
    public static GridProfilerProxy.ProfilerData loadProfilerData(Reader input) {
        // Rows must be in pre-order, and each row's parent is the nearest earlier row with a
        // smaller level. Example: levels 0,1,2,1 make rows 2 and 4 children of row 1, and row 3 a
        // child of row 2.
        BufferedReader reader = new BufferedReader(input);
        ArrayList<GridProfilerProxy.ProfilerData> profilerDataArray = new ArrayList<GridProfilerProxy.ProfilerData>(300);

        String line = "";
        Stack<StackProfilerData> s = new Stack<StackProfilerData>();
        try {
            // The first line is discarded, so a file must start with the headings.
            reader.readLine(); // Read header line
            while ((line = reader.readLine()) != null) {
                profilerDataArray.add(toProfilerData(line, SEPARATOR));
            }

            // Use the Stack to fill in the parent/kid structure in the ProfilerData objects
            GridProfilerProxy.ProfilerData stopElement = new GridProfilerProxy.ProfilerData();
            stopElement.id = "STOP_ELEMENT";
            // The sentinel has the lowest possible level, so it is never popped inside the loop
            // and every row finds a parent on the stack.
            stopElement.level = Integer.MIN_VALUE;
            s.push(new StackProfilerData(stopElement));

            for (GridProfilerProxy.ProfilerData d : profilerDataArray) {
                // Every entry at the same or a deeper level is finished here: its parent is linked
                // and its kids array is fixed.
                while (s.peek().data.level >= d.level) {
                    StackProfilerData spd = s.pop();
                    spd.data.parent = s.peek().data;
                    spd.data.kids = spd.children.toArray(new GridProfilerProxy.ProfilerData[spd.children.size()]);
                }
                s.peek().children.add(d);
                s.push(new StackProfilerData(d));
            }

            // pop all remaining data off the stack, except for the stopElement
            while (s.size() > 1) {
                StackProfilerData spd = s.pop();
                spd.data.parent = s.peek().data;
                spd.data.kids = spd.children.toArray(new GridProfilerProxy.ProfilerData[spd.children.size()]);
            }

            // Top-level rows get the sentinel as parent. Only the first row's link is cleared, so
            // any further level-0 rows keep the sentinel.
            if (!profilerDataArray.isEmpty()) {
                profilerDataArray.get(0).parent = null;
            }

        } catch (IOException ignore) {
            // read failure, return what has been read so far
        }
        // With no data rows this returns null. After a read failure, the rows
        // read so far are used.
        return profilerDataArray.isEmpty() ? null : profilerDataArray.get(0);
    }

    private static GridProfilerProxy.ProfilerData toProfilerData(String line, char colSeparator) {
        // Fewer than five columns or non-numeric values throw here, and the IOException handler
        // does not catch that.
        String[] values = line.split(String.valueOf(colSeparator));

        String id = values[0];
        // Trimming removes whitespace indentation added on save; any other indent text stays in
        // the id.
        id = id.trim();
        int level = Integer.parseInt(values[1]);
        int count = Integer.parseInt(values[2]);
        long nanos = Long.parseLong(values[3]);
        int bytes = Integer.parseInt(values[4]);

        GridProfilerProxy.ProfilerData d = new GridProfilerProxy.ProfilerData(id, count, nanos, bytes);
        d.level = level;
        return d;
    }

    private static void writeColumnHeadings(PrintWriter writer) {
        writeLine(writer, "Id", "Level", "Count", "Time (ns)", "Size (b)");
    }

    private static void writeLine(GridProfilerProxy.ProfilerData profilerData, int level, PrintWriter writer, String indent) {
        String first = profilerData.id;
        if (indent != null) {
            for (int i = 0; i < level; i++) {
                // The indent is added once per level, so an indent of two spaces at level 2 adds
                // four.
                first = indent + first;
            }
        }
        writeLine(writer, first, level == -1 ? profilerData.level : level, profilerData.count, profilerData.nanos, profilerData.byteSize);
    }

    private static void writeLine(PrintWriter writer, Object... data) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            Object obj = data[i];
            if (i != 0) {
                builder.append(SEPARATOR);
            }

            // Each value is written with its string form, so a null id is written as "null".
            builder.append(obj);
        }
        writer.println(builder.toString());
    }

    public static class StackProfilerData {
        public GridProfilerProxy.ProfilerData data;
        public ArrayList<GridProfilerProxy.ProfilerData> children;

        public StackProfilerData(GridProfilerProxy.ProfilerData data) {
            this.data = data;
            this.children = new ArrayList<GridProfilerProxy.ProfilerData>();
        }
    }
}
