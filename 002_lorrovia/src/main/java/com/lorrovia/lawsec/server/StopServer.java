/*
 * A command-line tool that either checks that a security engine instance is reachable or asks it
 * to shut down. It parses options, initializes the engine for the named instance (by default
 * "default"), loads that instance's configuration and opens a connection as a fixed user; a
 * failure at any of these steps prints details and exits with status 1. A ping ends once the
 * connection succeeds. Otherwise a ClientAdminEvent is bound to the connection's streams and sent
 * the stop request with a buffer, and the event's status decides the printed result.
 */
package com.lorrovia.lawsec.server;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.server.clientevents.ClientAdminEvent;
import com.lorrovia.lawsec.server.clientevents.LASecurityAgent;
import com.lorrovia.lawsec.server.clientevents.LASecurityConnection;
import com.lorrovia.lawsec.util.ConfigurationFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

public class StopServer
{
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/Attic/StopServer.java,v 1.6.6.1.2.2 2008/03/17 16:15:35 maintainer Exp $";

  public static void main(String[] args)
  {
    StringBuffer tmpBuf = new StringBuffer(200);
    ClientAdminEvent curEvt = null;

    String instName =  "default";

    // Create opts
    Option opt_help = new Option("?","usage",false,"print usage");
    Option opt_ping = new Option("t","ping",false,"ping server");
    Option opt_kill = new Option("x","stop",false,"stop server");
    // The three options share one group, so at most one of -t, -x and -? may be given; naming two
    // makes the parser throw, which lands in the usage-and-exit path below.
    OptionGroup optgrp = new OptionGroup();
    optgrp.addOption(opt_ping);
    optgrp.addOption(opt_kill);
    optgrp.addOption(opt_help);
    
    Options opts = new Options();
    opts.addOptionGroup(optgrp);
    
    CommandLineParser cmdparse = new PosixParser();
    // Parse command line
    CommandLine cmdline = null;
    try {
    	cmdline = cmdparse.parse(opts, args);
    }
    catch(ParseException pe) {
    	System.err.println("Command line error: "+pe.getLocalizedMessage()+"\n");
    	printUsage();
    	// The exit keeps cmdline from being used while still null after a failed parse.
    	System.exit(1);
    }
    if(cmdline.hasOption("?")) {
    	printUsage();
    	return;
    }
    // The first leftover non-option argument names the instance, so "-x prod" targets "prod"; any
    // further arguments are ignored.
    String[] extra = cmdline.getArgs();
    if(extra.length > 0)
    	instName = extra[0];
    
    String user_name = "lawson";
    LSFConfiguration cfg = null;
    try {
      LawsonSecurity.initialize(instName);
    } catch (LocalizedException e) {
      System.err.print("Error initializing security engine.\n");
      System.err.print("\nDetails:\n");
      System.err.println(e.getLocalizedMessage());
      System.exit(1);
    }
    
    try {
    cfg = ConfigurationFactory.getConfiguration (instName);
    } catch (LocalizedException e) {
      System.err.print("Unable to obtain security configuration.\n");
      System.err.print("\nDetails:\n");
      System.err.println(e.getLocalizedMessage());
      System.exit(1);
    }
    
    
    LASecurityConnection serverConn = null;
    try {
      serverConn = LASecurityAgent.getSecurityConnection(instName,cfg,user_name);
    } catch (GeneralLawsonSecurityException e) {
      System.err.print("Security engine ("+ instName + ") unavailable.\n");
      System.err.print("\nDetails:\n");
      System.err.println(e.getLocalizedMessage());
      System.exit(1);
    }
    //
    // If just ping...
    //
    if(cmdline.hasOption("t")) {
      System.out.print("Security Engine is alive\n");
      return;
    }
    //
    // Not ping - try to shutdown server
    //
    try {
      curEvt = new ClientAdminEvent(user_name);
      // pass in the downlevel socket streams and user name
      curEvt.setIOStreams(serverConn.getInputStream(),
                          serverConn.getOutputStream());

      curEvt.stop(tmpBuf);
    } catch (Exception e) {
      System.err.print("Error shutting down security engine ("+ instName + ").\n");
      System.err.print("\nDetails:\n");
      System.err.println(e.getLocalizedMessage());
      System.exit(1);
    }
          
    // A nonzero status is reported together with the event's message, and the buffer is printed in
    // either case.
    if(curEvt.getStatus() != 0) {
      System.out.println("StopServer: Got error " + curEvt.getStatus() +
          ". Message: " + curEvt.getStatusMsg());
    } else {
      System.out.println("StopServer: Shut down successfull");
    } 
    System.out.println(tmpBuf.toString());
    
  } // end main
  
  private static void printUsage() {
    System.err.print("Usage: lase [-xt] [instance]\n");
    System.err.print("       -x : stop server [instance]\n");
    System.err.print("       -t : test server [instance]\n");
            
   }
} // end StopServer
