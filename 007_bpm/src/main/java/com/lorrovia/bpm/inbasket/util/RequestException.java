package com.lorrovia.bpm.inbasket.util;

/**
* This <code>RequestException</code> is the base class for
* all HTTP Request-related exceptions thrown by this application.  RequestException
* exceptions may be thrown with strings defined by the user
* of simply constructed using any preexisting exception object.
* Therefore, RequestException exceptions may "contain" any
* number of other exceptions.
*/

public class RequestException extends InbasketException
{
   public String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/RequestException.java,v 1.3.6.1 2006/12/19 18:52:29 devone Exp $";

   /**
   * Constructor accepting a user supplied string.  No
   * lower-level exception object is included in this exception.
   *
   * @param s  Text to be included in this exception.
   */
   public RequestException(String s)
   {
      this((Exception)null, s);
   }


   /**
   * Constructor accepting a lower-level exception object.
   * A blank string is supplied as the message.
   *
   * @param e  Lower-level exception to embed into this one.
   */
   public RequestException(Exception e)
   {
      this(e, "");
   }


   /**
   * Constructor accepting a lower-level exception object
   * along with a user supplied string.  Both are passed
   * into <code>super()</code>.
   *
   * @param e  Lower-level exception being included in this one.
   * @param s  Text to be included in this exception.
   */
   public RequestException(Exception e, String s)
   {
      // All three constructors end here, so InbasketException holds the message and the nested
      // exception. The String form records no nested exception, and the Exception form uses an
      // empty message.
      super(e, s);
   }
}
