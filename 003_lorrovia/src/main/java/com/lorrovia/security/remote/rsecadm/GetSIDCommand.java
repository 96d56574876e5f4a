/*
 * Implements the getsid subcommand, which prints or writes the SID of a local Windows user.
 * Construction parses the arguments against the single -f option. execute then reads the file
 * name, requires exactly one operand as the username, loads the sso native library, asks
 * TrustedUtil for the SID and sends it to the file or to standard output. It returns true only
 * when a SID was found and delivered.
 */
package com.lorrovia.security.remote.rsecadm;

import com.lorrovia.security.authen.TrustedUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Options;

class GetSIDCommand extends Command
{
	String username = null;
	String filename = null;
	String sid = null;

	public GetSIDCommand( String[] args ) throws MissingArgumentException
	{
		super( args );
		// commandName is static in Command, so this replaces the name seen by every Command,
		// including the RemoteSecurityAdmin that created this one.
		commandName = "getsid";
	}
	
	@Override
	public boolean execute( )
	{
		boolean sidFound = false;
		boolean executionWasSuccessful = false;
		
		processOptions( );
		
		if ( validateArguments( ) )
		{
			username = commandLine.getArgs( )[0];
		}
		else
		{
			// A wrong operand count ends the whole process with status 1 after the usage text has
			// been printed.
			System.exit( 1 );
		}
		
		try
		{
			sid = getSidForWindowsUser( username );
			sidFound = true;
		}
		catch ( GeneralLawsonSecurityException ex )
		{
			sidFound = false;
			System.err.println( "ERROR: " + ex.getMessage( ) );
		}
		
		
		if ( sidFound )
		{
			if ( filename != null )
			{
				executionWasSuccessful = writeSidToFile( );
			}
			else
			{
				System.out.println( sid );
				executionWasSuccessful = true;
			}
		}

		return executionWasSuccessful;
	}

	private boolean writeSidToFile() 
	{
		boolean wasSuccessful = false;
		
		FileOutputStream fileOut;

		try
		{
			fileOut = new FileOutputStream( filename );
			PrintStream printStream = new PrintStream(fileOut);
			printStream.println( sid );
			printStream.close( );
			wasSuccessful = true;
		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace( );
			wasSuccessful = false;
		}
		
		return wasSuccessful;
	}

	@Override
	public void setOptions( )
	{
		Options opts = new Options( );
		// The option takes a value, so in "-f out.txt alice" the parser binds out.txt to -f and
		// leaves alice as the only operand.
		opts.addOption( "f", true, "-f <filename>      Write output to file" );
		setOptions( opts );
	}

	@Override
	public boolean validateArguments( )
	{
		boolean argsAreValid = true;
		
		int numberOfArguments = commandLine.getArgs( ).length;
		
		if (  numberOfArguments != 1 )
		{
			
			// No raw arguments at all, or more than one operand, gets a specific message; other
			// wrong counts get only the usage text.
			if ( arguments.length == 0 )
			{
				System.err.println( "ERROR: username required" );
			}
			else if ( numberOfArguments > 1 )
			{
				System.err.println( "ERROR: Too many arguments" );
			}

			printUsage( );
			argsAreValid = false;
		}
		
		return argsAreValid;
	}
	
	@Override
	public void processOptions( )
	{
		if ( commandLine.hasOption( "f" ) )
		{
			if ( commandLine.getArgs( ).length == 0 )
			{
				System.err.println( "ERROR: -f option requires filename" );
				printUsage( );
			}
			
			// filename is set even after the error above; the later validateArguments call is what
			// rejects such a line.
			filename = commandLine.getOptionValue( "f" );
		}
	}

	private String getSidForWindowsUser( String username ) throws GeneralLawsonSecurityException
	{
		if ( username == null )
		{
			throw new GeneralLawsonSecurityException( "No username provided." );
		}
		
		String sid = null;

		try
		{
			System.loadLibrary("sso");
		} catch (Exception e)
		{
			e.printStackTrace( );
		}

		sid = TrustedUtil.laGetAccountSidString( username );
		
		// An empty string from TrustedUtil is treated as an unknown user.
		if (sid.length() == 0)
		{
			throw new GeneralLawsonSecurityException( "User " + username + " not found.");
		} 
		
		return sid;
	}

	@Override
	public void printUsage( )
	{
		String[] usage =
		{
			"Usage: Returns the SID of a local Windows user",
		 	"perl rsecadm.pl getsid [-f <filename>] <username>",
			"  -f <filename>      Write SID to file"
		};
		
		for ( String line : usage )
		{
			System.out.println( line );
		}
	}


	@Override
	public String getName()
	{
		return commandName;
	}

}
