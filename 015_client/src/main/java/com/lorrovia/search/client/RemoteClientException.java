package com.lorrovia.search.client;

import java.io.BufferedWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Thrown by the client API when something goes wrong. This exception is intended to
 * transmit remote exceptions so that the client can get information about problems
 * that occur internally to the engine. Therefore, this class assumes the presence
 * of a causal exception that explains what really occurred. 
 * This class allows you to save and print the stack trace of the causal exception.
 * 
 */
public final class RemoteClientException extends Exception {

	/**
	 * SVN revision information.
	 */
	public static final String VERSION_INFO = "@(#)$Header$";
	
	/**
     * Version id for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String prefix to identify the causing exception 
     * when a stack trace is printed.
     */
    private static final String CAUSE_PREFIX = "Caused By: ";
    
    /**
     * Stores the causing stack trace for printing.
     */
    private String m_printedCauseStack;
    
    /**
     * Construct an exception with the given message string.
     *
     * @param message
     *     The detailed exception mesage.
     */
    public RemoteClientException (String message) {
        // Call parent constructor for processing.
        super (message);
    }

    /**
     * Construct an exception with the given message string and
     * causing exception.
     *
     * @param message
     *     The detailed exception mesage.
     *
     * @param cause
     *     The exception that caused this exception.
     */
    public RemoteClientException (String message, Throwable cause) {
        // Call parent constructor for processing.
        super (message);
        
        // Initialize the cause.
        initCause (cause);
    }

    /**
     * Saves the printed stack trace of the cause instead of chaining it.
     * @see java.lang.Throwable#initCause(java.lang.Throwable)
     */
    @Override
    public synchronized Throwable initCause(Throwable cause) {
    	// Parent initCause() must be called, but
    	// it'll protect against double-init.
    	// Pass 'null' so the cause itself is not chained;
    	// only its printed stack trace is kept.
    	super.initCause (null);
    	
    	// Make sure that we actually got
    	// a cause. 
    	if (cause != null)
    		saveCauseStackTrace (cause); // Save it for printing later.
    	
    	// Return 'this' per the java doc.
    	return this;
    }
    
    /**
     * Saves the stack trace of the causing exception as a string.
     * 
     * @param cause		The cause exception.
     */
    private void saveCauseStackTrace (Throwable cause) {
    	// Collects the cause's trace as text, so no Throwable is kept in the chain.
    	StringWriter out = new StringWriter ();
    	// Autoflush is required here. The final println in printStackTrace pushes the
    	// BufferedWriter's contents into the StringWriter before toString() reads it. Without
    	// autoflush, part of the trace could stay in the buffer.
    	PrintWriter printWriter = new PrintWriter (new BufferedWriter (out), true);
    	// Includes the cause's own nested "Caused by" sections, as the standard printStackTrace
    	// writes them.
    	cause.printStackTrace (printWriter);
    	// The text ends with a line separator, so the println below adds one blank line.
    	m_printedCauseStack = out.toString (); // Now we have our stack trace.
    }
    	
    /* (non-Javadoc)
     * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
     */
    @Override
    public void printStackTrace(PrintWriter s) {
    	// Print *my* stack trace.
    	super.printStackTrace (s);

    	// Print the causing stack trace.
    	if (m_printedCauseStack != null) {
	    	// The saved trace is printed after this exception's own trace. It is prefixed "Caused
	    	// By: ", which differs from the JDK's "Caused by: ". getCause() stays null.
	    	s.print (CAUSE_PREFIX);
	    	// Printed as plain text, so the cause frames are never shortened to "... n more".
	    	s.println (m_printedCauseStack);
    	}
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#printStackTrace(java.io.PrintStream)
     */
    @Override
    public void printStackTrace (PrintStream s) {
    	// Print *my* stack trace.
    	super.printStackTrace (s);

    	// Print the causing stack trace.
    	if (m_printedCauseStack != null) {
	    	// Same output as the PrintWriter form, for stream targets such as System.err.
	    	s.print (CAUSE_PREFIX);
	    	// Ends with a blank line, because the saved text already ends in a line separator.
	    	s.println (m_printedCauseStack);
    	}
    }

    /* (non-Javadoc)
     * @see java.lang.Throwable#printStackTrace()
     */
    @Override
    public void printStackTrace() {
    	// Print *my* stack trace.
    	this.printStackTrace (System.err);
    }


    /**
     * For development testing.
     */
    public static void main (String[] args) {

        // Innermost cause of the demo chain.
        Exception e = new IllegalArgumentException ("Argument is null: arg0");
        
        // e becomes the JDK-chained cause of e2.
        Exception e2 = new IllegalStateException ("Invalid State.", e);
        
        // Only e2's printed text is kept. rce.getCause() returns null.
        RemoteClientException rce = new RemoteClientException ("Remote exception.", e2);

        // Wrap it once more and see what happens.
        RuntimeException re = new RuntimeException ("Wrapper exception.", rce);

        // Baseline trace for comparison.
        System.out.println ("Original Exception:");
        e.printStackTrace (System.out);
        System.out.println ();
        
        System.out.println ("*********************************");
        System.out.println ("Remote Client Exception:");
        
        // Shows the saved cause text after "Caused By: ".
        rce.printStackTrace (System.out);
        System.out.println ();
        
        System.out.println ("*********************************");
        System.out.println ("Wrapper Exception:");
        
        // The wrapper prints rce through the JDK's own chaining. There rce.getCause() is null, and
        // rce's overridden printStackTrace methods are not the ones that write the enclosed trace.
        re.printStackTrace (System.out);
        
    }

}
