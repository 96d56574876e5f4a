package com.lorrovia.security.remote.rsecadm;

import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.util.Arrays;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.Parser;
import org.apache.commons.cli.PosixParser;

public abstract class Command {

	public Command(String[] args)
	{
		arguments = args;
		setOptions( );
		parseArguments( );
	}
	
	private void parseArguments( )
	{
		Parser parser = new PosixParser( );
		
		try
		{
			commandLine = parser.parse( options, arguments, true );
			operand = commandLine.getArgs( );
		}
		catch ( MissingArgumentException ex )
		{
			System.out.println( "ERROR: " + ex.getLocalizedMessage( ) );
			System.exit( 0 );
		}
		catch ( ParseException e )
		{
			e.printStackTrace( );
		}
	}
	
	public abstract boolean execute( );


	@Override
    public String toString()
	{
		String command_string = "Command: " + getClass().getSimpleName() + ", Args: ";
		
		for ( String s: arguments )
		{
			command_string += s + " ";
		}
		
		return command_string;
	}
		
	public void setOptions( )
	{
		setOptions( new Options( ) );
	}
	
	public void setOptions( Options options )
	{
		this.options = options;
	}
	
	public void processOptions( )
	{
	}
	
	public abstract boolean validateArguments( );
	
	public final void authenticate( ) throws SecurityAuthenException,
			GeneralLawsonSecurityException
	{
		char [] pwd = new char [password.length()];
		password.getChars(0, password.length(), pwd, 0);
		LawsonAuthenDataManager authDataMgr = CommonAuthenticationFactory.getManagerFactory().getAuthenDataManager();
		securityContext = authDataMgr.validateAdminPassword(null, password);   
		if (securityContext == null) {
	         System.out.println("This is not a valid password.");
	         System.out.println("Run this utility again with valid password. Exiting...");
	         System.exit(1);
	      }
	      Arrays.fill(pwd,'\u0000');
	}
	
	public abstract void printUsage( );

	public String[] getArguments()
	{
		return arguments;
	}

	public void setArguments(String[] arguments)
	{
		this.arguments = arguments;
	}

	public Options getOptions()
	{
		return options;
	}
	
	public static String getCommandName( )
	{
		return commandName;
	}

	public static void setCommandName( String name )
	{
		commandName = name;
	}

	public String getName( )
	{
		return getCommandName( );
	}

	protected static String output( String _input )
	{
		System.out.println( _input );
		return _input;
	}
	
	static String commandName = null;
	String[] arguments = null;
	Options options = null;
	String[] operand = null;
	
	CommandLine commandLine = null;
	protected String password;
	protected SecurityContext securityContext = null;
}
