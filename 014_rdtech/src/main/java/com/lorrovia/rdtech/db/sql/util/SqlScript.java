/*
 * Collects SQL text in memory. Each add and each commit or quit helper appends a line ending in a
 * newline, and write prints the collected text once.
 */
package com.lorrovia.rdtech.db.sql.util;

import java.io.IOException;
import java.io.PrintStream;

public class SqlScript {

    protected String script = null;

    public SqlScript() {
        script = "";
    }

    public void add( String s ) throws IOException {
        script += s + "\n";
    }

    /**
     * Appends nothing in this class.
     */
    public void addSetQIDString() throws IOException {
    }

    public void addCommitString() throws IOException {
        script += "commit;\n";
    }

    public void addQuitString() throws IOException {
        script += "quit;\n";
    }

    /**
     * println adds one more newline after the script's own final one.
     */
    public void write( PrintStream outStream ) throws IOException {
        outStream.println( script );
    }
}
