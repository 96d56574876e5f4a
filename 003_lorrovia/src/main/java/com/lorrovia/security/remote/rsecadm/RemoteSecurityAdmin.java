/*
 * Entry point of the rsecadm utility. It parses global options, stopping at the first non-option
 * token so that everything from the command name onward stays as operands. It then hands those
 * operands to CommandFactory, passes the -p password to commands implementing Securable and runs
 * the chosen command. The process exit code is 0 only when that command's execute returns true.
 */
package com.lorrovia.security.remote.rsecadm;

import java.util.Iterator;

import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;

public class RemoteSecurityAdmin extends Command
{
	Command commandToRun = null;
	
	RemoteSecurityAdmin( String[] args ) throws MissingArgumentException
	{
		super(args);
		commandName = RSECADM;
	}

	public static void main(String[] args)
	{
		int returnCode = 1;
		
		try
		{
			RemoteSecurityAdmin rsecadm = new RemoteSecurityAdmin( args );
			if ( rsecadm.execute( ) )
			{
				returnCode = 0;
			}
		}
		catch ( MissingArgumentException e )
		{
			e.printStackTrace( );
		}
		System.exit( returnCode );
	}

	@Override
	public boolean execute()
	{
		boolean executionWasSuccessful = false;
		
		try
		{
			processOptions( );
			// Both a non-empty raw line and at least one operand are needed, so a line holding
			// only options, such as --help, prints its help but runs no command.
			if ( validateArguments( ) && operand.length != 0 )
			{
				// For "-p secret getsid -f out.txt alice" the operands are ["getsid", "-f",
				// "out.txt", "alice"], so the factory builds getsid with ["-f", "out.txt",
				// "alice"].
				commandToRun = CommandFactory.getCommand( commandLine.getArgs( ) );
				
				if ( Securable.class.isInstance( commandToRun ) )
				{
					// A missing -p here, or an unwanted -p below, only prints an error; the
					// command is still executed afterwards.
					if ( !commandLine.hasOption( "p" ) )
					{
						System.out.println( "ERROR: '" + commandToRun.getName( ) + "' " +
								"command requires password" );
					}
					else
					{
						((Securable)commandToRun).setPassword( commandLine.getOptionValue( "p" ) );
					}
				}
				else
				{
					if ( commandLine.hasOption( "p" ) )
					{
						System.out.println( "ERROR: cannot use -p option with '" + commandToRun.getName( ) + "' command" );
					}
				}

				if ( commandToRun.execute( ) )
				{
					executionWasSuccessful = true;
				}
			}
		}
		catch ( InvalidCommandException e )
		{
			System.out.println( "ERROR: " + e.getLocalizedMessage( ) );
		}

		return executionWasSuccessful;
	}

	
	@Override
	public void setOptions()
	{
		Options opts = new Options();
		opts.addOption("p", true, "-p                 Password for rsecadm");
		// The long forms use hyphens while the short names use underscores, and processOptions
		// checks the short names.
		opts.addOption("help","help", false, HELP_HELP);
		opts.addOption("rsecadm_options", "rsecadm-options", false, RSECADM_OPTIONS_HELP);
		opts.addOption("help_commands", "help-commands", false, HELP_COMMANDS_HELP);
		opts.addOption("H", true, COMMAND_SPECIFIC_HELP);
		setOptions( opts );
	}
	
	@Override
	public boolean validateArguments( )
	{
		boolean result = true;
		
		if ( arguments.length == 0 )
		{
			printUsage( );
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void processOptions( )
	{
		// Only the first matching option in this chain is acted on, so with both -p and -H present
		// the command-specific help is not printed.
		if ( commandLine.hasOption( "help" ) )
		{
			printUsage( );
		}
		else if ( commandLine.hasOption( "help_commands" ) )
		{
			printRSecAdmCommandHelp( );
		}
		else if ( commandLine.hasOption( "rsecadm_options" ) )
		{
			printRSecAdmOptions( );
		}
		else if ( commandLine.hasOption( "p" ) )
		{
			if ( commandLine.getArgs( ).length == 0 )
			{
				System.out.println( "ERROR: -p option requires rsecadm command." );
				printUsage( );
			}
		}
		else if ( commandLine.hasOption( "H" ) )
		{
			printCommandSpecificHelp( );
		}
	}

	@Override
	public void printUsage( )
	{
		for ( String line : usage )
		{
			System.out.println( line );
		}
	}
	
	

	private void printVersion( )
	{
		System.out.println("Version 1.0");
	}

	private static final boolean debugOn = false;
	
	private static final String COMMAND_SPECIFIC_HELP = "-H <command>       Command-specific help";
	private static final String HELP_HELP = "--help             Display rsecadm usage";
	private static final String HELP_COMMANDS_HELP = "--help-commands    List rsecadm commands";
	private static final String RSECADM_OPTIONS_HELP = "--rsecadm-options  List rsecadm options";
	
	private static final String RSECADM = "rsecadm";
	
	private String[] getRSecAdmCommandHelp( )
	{
		String[] cmds = 
		{
			"rsecadm commands:",
			"  loadfile <filename>          Load a service and/or identity file",
			"  getsid <username>            Get the SID of a local Windows user",
			"  --help-commands              Print this command help",
			"  -H <command>                 Print command-specific help"
		};
		
		return cmds;
	}
	
	private void printRSecAdmCommandHelp( )
	{
		String[] commandHelp = getRSecAdmCommandHelp( );
		for ( String line : commandHelp )
		{
			System.out.println( line );
		}
	}
	
	private void printRSecAdmOptions( )
	{
		System.out.println( "Global rsecadm options:" );
		// Prints the description of each option registered in setOptions; each description already
		// carries its own flag text.
		Iterator<?> it = options.getOptions( ).iterator( );
		while ( it.hasNext( ) )
		{
			Option opt = (Option) it.next( );
			System.out.println( opt.getDescription( ) );
		}
	}
	
	private void printCommandSpecificHelp( )
	{
		Command command = null;
		String commandName = commandLine.getOptionValue( "H" );
		try
		{
			// The command is built with an empty argument list only to reach its printUsage, and a
			// name the factory does not know is reported as an error instead.
			command = CommandFactory.getCommand(
					new String[] { commandName });
			command.printUsage( );
		}
		catch ( InvalidCommandException e )
		{
			System.out.println( "ERROR: " + e.getLocalizedMessage( ) );
		}
	}

	private String[] usage =
	{
		"Usage: Utility for remote security administration.",
		"Syntax: perl rsecadm.pl [rsecadm-options] command [command-options]",
		"  where rsecadm-options are global rsecadm options",
		"    (specify --rsecadm-options for a list of rsecadm options)",
		"  where command is an rsecadm command",
		"    (specify --help-commands for a list of commands",
		"  where command-options depend on the specific command",
		"    (specify -H followed by a command name for command-specific help)",
		"  Specify --help to receive this message"		
	};

	@Override
	public String getName()
	{
		// Returns the static name shared by all Commands, which a subcommand's constructor may
		// have replaced after this object set it.
		return commandName;
	}

}
