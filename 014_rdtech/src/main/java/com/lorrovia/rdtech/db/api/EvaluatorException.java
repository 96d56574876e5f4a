package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.util.LawsonException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Thrown when <code>Evaluator</code> methods are used incorrectly.
 */
public class EvaluatorException extends RuntimeException implements LawsonException {

  /**
   * The chained exception is kept here, not passed to the superclass as its cause. getMessage and
   * printStackTrace add it themselves.
   */
  private Throwable detail = null;

  /**
   * This constructor creates an exception with no message.
   */

  public EvaluatorException() {
    super( );
  }

  /**
   * The <code>EvaluatorException</code> class represents 
   * exceptions that can occur during the retrieval of and traversal of sets of
   * data.
   @param message String description of this Exception.
   */
  public EvaluatorException( String message ) {
    super( message );
  }

  /**
   * The <code>EvaluatorException</code> class represents 
   * exceptions that can occur during the retrieval of and traversal of sets of
   * data. This c'tor creates one to chain onto other exceptions.
   *
   @param message String description of this Exception.
   @param detail Exception
   */
  public EvaluatorException( String message, Throwable detail ) {
    super( message );
    this.detail = detail;
  }

  public String getMessage() {
    if ( detail == null ) {
      return super.getMessage();
    } else {
      // For example, message "x" with an IOException detail gives "x; nested exception is: "
      // followed by a newline, a tab and the detail's toString().
      return super.getMessage() + "; nested exception is: \n\t" + detail.toString();
    }
  }

  /**
   @param ps PrintStream
   @see java.lang.Throwable#printStackTrace(java.io.PrintStream s)
   */
  public void printStackTrace( PrintStream ps ) {
    if ( detail == null ) {
      super.printStackTrace( ps );
    } else {
      // Holding the stream's lock keeps the two lines of output together for other writers that
      // lock the same stream. Only this exception's toString is printed, followed by the detail's
      // full trace.
      synchronized ( ps ) {
        ps.println( this );
        detail.printStackTrace( ps );
      }
    }
  }

  /**
   @see java.lang.Throwable#printStackTrace()
   */
  public void printStackTrace() {
    // This routes to the PrintStream overload so the detail handling applies.
    printStackTrace( System.err );
  }

  /**
   @param pw PrintWriter
   @see java.lang.Throwable#printStackTrace(java.io.PrintWriter s)
   */
  public void printStackTrace( PrintWriter pw ) {
    if ( detail == null ) {
      super.printStackTrace( pw );
    } else {
      synchronized ( pw ) {
        pw.println( this );
        detail.printStackTrace( pw );
      }
    }
  }
}
