package com.lorrovia.bpm.inbasket.util;

/**
 * This <code>InbasketException</code> is the base class for
 * all Inbasket-related exceptions thrown by this application.  InbasketException
 * exceptions may be thrown with strings defined by the user
 * of simply constructed using any preexisting exception object.
 * Therefore, InbasketException exceptions may "contain" any
 * number of other exceptions.
 */

public class InbasketException extends RuntimeException
{
   public String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/InbasketException.java,v 1.3.6.1 2006/12/19 18:52:29 devone Exp $";

   /**
    * The nested exception is kept only here and is not passed to super(), so callers read it
    * through getNestedException() rather than getCause().
    */
   private Exception m_NestedException;


   /**
    * Constructor accepting a user supplied string.  No
    * lower-level exception object is included in this exception.
    *
    * @param s  Text to be included in this exception.
    */
   public InbasketException(String s)
   {
      this((Exception)null, s);
   }


   /**
    * Constructor accepting a lower-level exception object.
    * A blank string is supplied to <code>super()</code>.
    *
    * @param   e  Lower-level exception to embed into this one.
    */
   public InbasketException(Exception e)
   {
      // When only a nested exception is given, the message is the empty string, not null.
      this(e, "");
   }


   /**
    * Constructor accepting a lower-level exception object
    * along with a user supplied string.  The string supplied
    * (accepted as second parameter) is passed into <code>super()</code>.
    * The embedded exception is stored in m_NestedException.
    *
    * @param e  Lower-level exception being included in this one.
    * @param s  Text to be included in this exception.
    */
   public InbasketException(Exception e, String s)
   {
      super(s);
      m_NestedException = e;
   }


   /**
    * Method to determine if this InbasketException exception
    * wraps a lower-level exception object.
    *
    * @return True if a lower-level exception is included
    */
   public boolean isNestedException()
   {
      // An exception built from a message alone reports false here.
      return (m_NestedException != null);
   }


   /**
    * Method to retrieve any nested exception object
    * this exception in turn wraps.  If no lower-level
    * exception exists, this method returns null.
    *
    * @return Lower-level exception object
    */
   public Exception getNestedException()
   {
      return m_NestedException;
   }
}
