package com.lorrovia.rdtech.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * This class is just a wrapper around system calls
 * that provides the ability to start arbitrary commands 
 * and retrieve their stdout / stderr buffers.
 *
 */
public class SpawnProcess {

  boolean _ebcdic=false;  
  String[] _command;
  Process _proc;
  StreamGetter _errStreamGetter=null;
  StreamGetter _outStreamGetter=null;
  
  /**
   * The caller's array is kept as _command, not copied, so a gendir lookup that rewrites element 0
   * changes the caller's array too.
   */
  public SpawnProcess(String[] command, boolean useGendir) {
    
    init(command,useGendir);
    
  }
  
  public SpawnProcess(String command, boolean useGendir) {

    if (command.length() == 0)
      throw new IllegalArgumentException("Empty command");

    // Commands must be broken down into a string array before being passed to exec()
    StringTokenizer st = new StringTokenizer(command);
    int totalTokens = st.countTokens();
    String s[] = new String[totalTokens];
    st = new StringTokenizer(command);
    int i = 0;
    while (st.hasMoreTokens()) {
      s[i++] = st.nextToken();
    }
    
    init(s,useGendir);
    
  }

private void init(String[] command, boolean useGendir) {
	_command=command;
    // The result is ignored; when nothing matches, the command is left as given.
    if (useGendir) cmdIsGendir();
    // On OS/400 the child's output is decoded as EBCDIC (IBM037) unless changed with
    // setEbcdicOutput before start.
    if (System.getProperty("os.name").equals("OS/400")) _ebcdic=true;
}
  
  private boolean cmdIsGendir() {
	final String cmd = _command[0]; // to be final so we can refer to it within the inner class below
	File f = new File(Lawson.gendir+File.separator+"bin"+File.separator);
	// This is a prefix match, so "ab" also matches "abc". If several files match, the first one
	// listFiles returns is used, and that order is not specified.
	File g[] = f.listFiles(new FilenameFilter() {
		public boolean accept(File aDir, String aFile) {
		    return aFile.startsWith(cmd);
		}
	});  
	// listFiles returns null when the directory is missing or cannot be read.
	if (g == null || g.length < 1)
		return false;
	// Replaces the bare name with the full path of the matching file.
	_command[0]=g[0].toString();
	return true;
    
  }  

  // start the process
    public int start(boolean wait)
    	throws java.io.IOException {
    	return start(wait, null);
    }

    /**
     * Start a process, optionally appending its status info (stdout, stderr) to <outFile>. If you do specify <outFile>,
     * this provides a rough equivalent to <command> >> <outFile>. If you do NOT specify <outFile>,
     * the process's stdout / stderr can still be retrieved via getStdout() and getStderr().
     */
    public int start(boolean wait, File outFile)
    	throws java.io.IOException {
    	// Both streams get their own reader thread before any wait. Otherwise a child that fills
    	// one pipe blocks, and waitFor never returns.
    	_proc = Runtime.getRuntime().exec(_command);
        _errStreamGetter = new StreamGetter(_proc.getErrorStream(),outFile,_ebcdic);
        _outStreamGetter = new StreamGetter(_proc.getInputStream(),outFile,_ebcdic);
        _errStreamGetter.start();
        _outStreamGetter.start();
        // Closing stdin makes a child that reads input see end of file rather than hang.
        _proc.getOutputStream().close();
        if (wait)
        	return exitValue();
        else
        	return 0;
    }
    
    public String getStdout(boolean wait)
    {
      // Only valid after start. Waiting blocks until the stream ends. Without waiting it returns
      // only text added since the previous call, or null if there is none.
      return wait?_outStreamGetter.getOutput():
        	_outStreamGetter.getLatestOutput();

    }
    
    public void setEbcdicOutput(boolean value) {_ebcdic=value;}

    public String getStderr(boolean wait)
    {
    	return wait? _errStreamGetter.getOutput():
    		         _errStreamGetter.getLatestOutput();
    }
    
    // this hangs until the process finishes
    public int exitValue()
    {
      // An interrupt is swallowed and the wait retried, so this returns only when the process
      // ends.
      try {
    	  _proc.waitFor();
      } catch (InterruptedException e) { return exitValue();}
      return _proc.exitValue();
    }
  
    // should be called by user when command takes too long and needs to be killed
    public void destroy()
    {
      _proc.destroy();
    }
    
    // allow user to check whether the process is done yet
    public boolean isDone()
    {
      Thread.yield();
      try {
        _proc.exitValue();
        return true;
      } catch (IllegalThreadStateException e)
      {
        return false;
      }
    }
  
    /**
     * Drains one child stream line by line into _buf and, if a file is given, appends each line to
     * it. Stdout and stderr append to the same file independently, so their lines may interleave.
     */
    private class StreamGetter extends Thread
    {
        InputStream _is;
        StringBuffer _buf;
        Object _finishedNotifier = new Object();
        boolean _finished = false;
        int readIndex = 0;
        boolean _ebcdic;
        File _out;
        
        StreamGetter(InputStream is, File out, boolean ebcdic)
        { 
          _is = is;
          _ebcdic=ebcdic;
          _out = out;
          _buf = new StringBuffer();
        }
        
		public void run()
        {
          String s=null;
          BufferedOutputStream out=null;
          BufferedReader d=null;
          InputStreamReader in;

        
          if (_ebcdic)
          {
            try
            {
              in=new InputStreamReader(_is, "IBM037");
            } catch (UnsupportedEncodingException e) 
            {
            	in = new InputStreamReader(_is);
            }
          }
          else
          { 
        	  in = new InputStreamReader(_is);
          }
           d = new BufferedReader(in); 

        
          if (_out != null)
            try {
            // Opened in append mode. If it cannot be opened, output is still buffered.
            out = new BufferedOutputStream(new FileOutputStream(_out,true));
          } catch (FileNotFoundException e) {e.printStackTrace();}
           try {
          while ((s = d.readLine()) != null)
          {
	          if (out != null)
	            try
	          {
	        	// Uses the platform default encoding and always ends lines with "\n", whatever
	        	// terminator the child used.
	        	out.write((s+"\n").getBytes());
                out.flush();
	          } catch (IOException e) {
	            // After a write error the file is dropped, but lines are still collected in _buf.
	            try { out.close(); } catch (IOException e2) {}
	            out = null;
	          }
          	_buf.append(s+"\n");
          }
          } catch(IOException e) { e.printStackTrace(); }
          
           // Set before notifying, so a waiter re-checking the flag in getOutput can leave its
           // loop.
           _finished = true;
           synchronized(_finishedNotifier) { _finishedNotifier.notify(); }
          try { _is.close(); } catch (IOException e2) { }
          try { if (out != null) out.close(); } catch (IOException e2) { }
          
        }
        
        public String getOutput()
        {

          synchronized(_finishedNotifier)
          {
            // The loop covers spurious wakeups. Interrupts are ignored.
            while (!_finished)
              try {
                _finishedNotifier.wait();
              } catch (InterruptedException e) { }
          }
          // Null means the stream produced no output at all.
          if (_buf.length()==0) return null;
          return _buf.toString();
        }
        
        public String getLatestOutput()
        {
          int cur;
          String s;
          cur = _buf.length()-1;
          // An empty buffer gives cur -1 and readIndex 0, so this returns null.
          if (readIndex == cur+1) return null;
          // Ends before the last character, dropping the final newline. With "ab\n" this returns
          // "ab" and sets readIndex to 3. After "cd\n" is added it returns "cd".
          s = _buf.substring(readIndex,cur);
          readIndex = cur+1;
          
          return s;
          
        }
    }

}
