package com.lorrovia.lawsec.authen;

/**
 * Command line entry point that initializes server security and
 * delegates to the server delete utility.
 */
public class LawsecDelete
{
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsecDelete.java,v 1.1.8.1.2.2 2009/06/04 21:14:29 devuser Exp $";

   /**
    * Initializes security for the server and runs the server version
    * of this utility, exiting with its return code.
    * 
    * @param args
    *           Command line arguments
    */

   public static void main(String[] args)
   {
      int rc = 0;

      try
      {
         // Server security must be initialized before the delegate runs. If it fails, the delegate
         // is skipped.
         LawsonAuthentication.initializeForServer();
         rc = com.lorrovia.lawsec.server.util.LawsecDelete.main(args);
      }
      catch (LSFSecurityAuthenException sae)
      {
         System.out
            .println("SSO may not be configured properly");
         rc = 1;
      }
      // Exits with the delegate's return code, or with 1 after an LSFSecurityAuthenException.
      System.exit(rc);
   }
}
