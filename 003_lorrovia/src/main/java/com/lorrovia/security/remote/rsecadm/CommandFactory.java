/*
 * Turns a raw command line into a Command: the first token names the command and the remaining
 * tokens become its arguments. The name is looked up in a table of fully qualified class names,
 * and that class is built by reflection through its constructor taking a String[]. Unknown or
 * missing names raise InvalidCommandException, while reflection failures are printed and yield
 * null.
 */
package com.lorrovia.security.remote.rsecadm;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

class CommandFactory
{
	static Command command = null;
	private static final String GETSID = "getsid";
	private static final String LOADFILE = "loadfile";
	private static final String PLUGIN = "plugin";
	private static final String FEDERATE = "federate";

	static String getCommandName( String[] commandLine ) throws InvalidCommandException
	{
		if ( commandLine.length > 0 )
		{
			return commandLine[0];
		}
		else
		{
			throw new InvalidCommandException( "No command provided." );
		}
	}
	
	/**
	 * Copies every token after the first, so ["getsid", "-f", "out.txt", "alice"] yields ["-f",
	 * "out.txt", "alice"].
	 */
	static String[] getCommandArguments( String[] commandLine )
	{
		String[] commandArgs = new String[commandLine.length - 1];
		
		System.arraycopy( commandLine, 1, commandArgs, 0, commandLine.length - 1 );
		
		return commandArgs;
	}
	
	static Command getCommand( String[] args ) throws InvalidCommandException
	{
		// getCommandName is evaluated first, so an empty line throws InvalidCommandException
		// before any copy is attempted.
		return getCommand( getCommandName( args ), getCommandArguments( args ) );
	}

	static Command getCommand( String commandName, String[] commandArgs ) throws InvalidCommandException
	{
		// The name table is rebuilt on every call, and lookups are case-sensitive.
		initializeRemoteSecurityAdminCommands( );
		Command command = null;
		
		if ( remoteCommands != null && remoteCommands.containsKey( commandName ) )
		{
			try
			{
				Class<?> commandClass = Class.forName( remoteCommands.get( commandName ) );
				Constructor<?> ctor = commandClass.getDeclaredConstructor( commandArgs.getClass( ) );
				ctor.setAccessible( true );
				// The argument array is wrapped in an Object[] so newInstance passes it as the
				// single String[] parameter instead of spreading it as separate arguments.
				command = (Command)ctor.newInstance( new Object[]{commandArgs} );
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace( );
			}
			catch ( InstantiationException e )
			{
				e.printStackTrace( );
			}
			catch ( IllegalAccessException e )
			{
				e.printStackTrace( );
			}
			catch ( InvocationTargetException e )
			{
				e.printStackTrace( );
			}
			catch ( ClassNotFoundException e )
			{
				e.printStackTrace( );
			}
			catch ( SecurityException e )
			{
				e.printStackTrace( );
			}
			catch ( NoSuchMethodException e )
			{
				e.printStackTrace( );
			}
		}
		else
		{
			throw new InvalidCommandException( "Command '" + commandName + "' not valid." );
		}
		return command;
	}

	private static HashMap<String, String> remoteCommands = null;
	
	private static void initializeRemoteSecurityAdminCommands()
	{
		remoteCommands = new HashMap<String, String>( );
		remoteCommands.put( GETSID, "com.lorrovia.security.remote.rsecadm.GetSIDCommand" );
		remoteCommands.put( LOADFILE, "com.lorrovia.security.authen.LoadFileCommand" );
		remoteCommands.put( PLUGIN, "com.lorrovia.security.authen.PluginRegistrationCommand" );
		remoteCommands.put( FEDERATE, "com.lorrovia.security.authen.ServerFederationCommand" );
	}
}
