/*
 * Selects a batch program by the name in the first argument, ignoring case. It runs that program's
 * main with the remaining arguments. Usage is printed and status 1 returned when no name or an
 * unknown name is given.
 */
package com.lorrovia.bpm.batch;

public class RunBatchProgram {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/RunBatchProgram.java,v 1.1.10.1 2006/12/19 18:50:18 devuser2 Exp $";

	public static void main( String[] args ) {

		// printUsage(true) exits, so args[0] is never read from an empty array.
		if( args == null || args.length < 1 ) {
			printUsage( true );
		}
		
		String pgmName = args[0];
		
		// Drops the program name: ["PurgeHistWorkunit", "-csvDir", "out"] becomes ["-csvDir",
		// "out"] before dispatch.
		String[] tmp = new String[args.length-1];
		for( int i=0; i<tmp.length; i++ ) {
			tmp[i] = args[i+1];
		}
		args = tmp;
		
		if( pgmName.equalsIgnoreCase("CompletedWorkunitListing") ) {
			CompletedWorkunitListing.main(args);
		}
		else if( pgmName.equalsIgnoreCase("MoveWorkunitToHistory") ) {
			MoveWorkunitToHistory.main(args);
		}
		else if( pgmName.equalsIgnoreCase("PurgeHistWorkunit") ) {
			PurgeHistWorkunit.main(args);
		}
		else {
			printUsage( true );
		}
	}

	/**
	 * Exits with status 1 when exitingProgram is true; otherwise only prints.
	 */
	public static void printUsage( boolean exitingProgram ) {
		System.out.println( "Usage: perl batch.pl programName [parameters]" );
		System.out.println( "  [parameters] depend on the program." );
		System.out.println();
		System.out.println( "Programs:" );
		System.out.println( "  CompletedWorkunitListing" );
		System.out.println( "  MoveWorkunitToHistory" );
		System.out.println( "  PurgeHistWorkunit" );

		if( exitingProgram ) {
			System.exit(1);
		}
	}

}
