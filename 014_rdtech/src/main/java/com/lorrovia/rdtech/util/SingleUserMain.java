package com.lorrovia.rdtech.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SingleUserMain 
{
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/SingleUserMain.java,v 1.6.8.1 2006/12/19 20:02:47 jdoe Exp $";
	
	/**
	 * The port comes from the system property singleuser.port. If it is unset or not an integer,
	 * getInteger returns null and intValue throws NullPointerException.
	 */
	public static void main(String[] args)
	{
		if( args.length == 0)
		{
			System.out.println("You must provide the class to execute.");
			System.exit(1);
		}
		else
		{
			//First get the port for the socket.
			int port = Integer.getInteger("singleuser.port").intValue();

			//SOCKET LOCK CODE
			SocketLock socketLock = new SocketLock(port);

			ClassLoader cl = ClassLoader.getSystemClassLoader();

			try
			{
				Class main = cl.loadClass(args[0]);
				Class[] mainArgs = new Class[1];
				mainArgs[0] = args.getClass();
				Method mainMethod =  main.getMethod("main",mainArgs);

				// args[0] is the class to run, and the remaining arguments are passed to its main.
				String[] newArgs = new String[args.length-1];
				for(int i = 1; i < args.length; i++)
					newArgs[i-1] = args[i];

				// The port is bound only after the class and its main are found, so a bad class
				// name exits without taking the lock. The lock thread is a daemon, so the lock is
				// held while the called program's threads run and the JVM ends with them.
				if (socketLock.lock())
				{
					//singleuser code
					//Call method with args array.
					Object[] params = new Object[1];
					params[0] = newArgs;
					// The null target requires main to be static. Exceptions thrown by main arrive
					// as InvocationTargetException.
					mainMethod.invoke(null, params);
				}
				else
				{
					//Class already running...exit;
					System.out.println("Class " + args[0] + " already in use.");
					System.exit(1);
				}
			}
			catch(ClassNotFoundException c)
			{
				System.out.println("Class " + args[0] + " not found.");
				c.printStackTrace(System.out);
				System.exit(1);
			}
			catch(NoSuchMethodException n)
			{
				System.out.println("Class does not contain a main method.");
				n.printStackTrace(System.out);
				System.exit(1);
			}
			catch( IllegalAccessException iae)
			{
				System.out.println("Illegal access");
				iae.printStackTrace(System.out);
				System.exit(1);
			}
			catch( InvocationTargetException ite)
			{
				System.out.println("Invocation Target error");
				ite.printStackTrace(System.out);
				System.exit(1);
			}
		}
	}
}
