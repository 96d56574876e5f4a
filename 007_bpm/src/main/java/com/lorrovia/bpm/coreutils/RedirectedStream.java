/*
 * Wraps a file opened for appending in a PrintStream that puts a bracketed date-time stamp before
 * the first text printed after each line ending. One flag carries the state: every print overload
 * stamps when the flag is set and then clears it, and every println overload sets it again after
 * writing.
 */
package com.lorrovia.bpm.coreutils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

// ~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~

/**
 * A PrintStream appending to a file that prefixes each new line with a timestamp.
 *  
 */
public class RedirectedStream extends PrintStream {
   
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/RedirectedStream.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";
    
    /**
     * True means the next print starts a fresh line and so gets a stamp; it starts true, so the
     * very first output is stamped.
     */
    private boolean bLineFlushed = true;
    
    public RedirectedStream(String path)  throws FileNotFoundException {
        // The true argument appends to an existing file rather than truncating it; the PrintStream
        // is built without auto-flush, and a path that cannot be opened throws
        // FileNotFoundException.
        super(new FileOutputStream(path, true));
    }
   
    private String getTimeStamp() {
        
        // Formats the current time on each call using the default locale's MEDIUM date and time
        // styles, with a space after the closing bracket.
        String timeStamp =  "[" + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date()) + "] ";
        return timeStamp;}
    
    public void print(boolean b){super.print( (bLineFlushed?getTimeStamp():"") + b);bLineFlushed = false;}
    public void print(char c){super.print(  (bLineFlushed?getTimeStamp():"") + c);bLineFlushed = false;}
    /**
     * The stamp and the array go out as two calls because concatenating a char[] with a String
     * would print the array's identity text instead of its characters.
     */
    public void print(char[]  s){super.print( (bLineFlushed?getTimeStamp():""));super.print(s);bLineFlushed = false;}
    public void print(double d){super.print(  (bLineFlushed?getTimeStamp():"") +  d);bLineFlushed = false;}
    public void print(float f){super.print(  (bLineFlushed?getTimeStamp():"") + f);bLineFlushed = false;}
    public void print(int i){super.print(  (bLineFlushed?getTimeStamp():"") + i);bLineFlushed = false;}
    public void print(long l){super.print(  (bLineFlushed?getTimeStamp():"") + l);bLineFlushed = false;}
    public void print(Object o){super.print(  (bLineFlushed?getTimeStamp():"") + o);bLineFlushed = false;}
    public void print(String s){super.print(  (bLineFlushed?getTimeStamp():"") + s);bLineFlushed = false;};
  

    public void println(){ super.println(); bLineFlushed = true;};
    public void println(boolean b){ super.println(b); bLineFlushed = true;};
    public void println(char c){ super .println(c); bLineFlushed = true;};
    public void println(char[] s){ super.println(s); bLineFlushed = true;};
    public void println(double d){ super.println(d); bLineFlushed = true;};
    public void println(float f){ super.println(f); bLineFlushed = true;};
    public void println(int i){ super.println(i); bLineFlushed = true;};
    public void println(long l){ super.println(l); bLineFlushed = true;};
    public void println(Object o){ super.println(o); bLineFlushed = true;};
    public void println(String s){ super.println(s); bLineFlushed = true;};


}
