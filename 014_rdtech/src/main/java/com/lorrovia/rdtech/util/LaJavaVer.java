package com.lorrovia.rdtech.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/*
 * Prints the version strings found in jar files.
 */
public class LaJavaVer
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/LaJavaVer.java,v 1.12.8.1 2006/12/19 20:02:47 devuser Exp $";
    private static String Usage = "java -Dcom.lawson.gendir=<GenDir> com.lorrovia.rdtech.util.LaJavaVer <jar file list>";

	// Scan the byte buffer for a version string
	// Found string will be terminated with a normal
	// ascii ( 0x20 thru 0x7e ) range of characters.
	private static void ScanForLaVersion( byte[] buffer, int len )
	{
		// Prints the text after the first "@(#)@" marker, up to the first byte outside 0x20-0x7E
		// or len. The loop only tries start positions below len-5, so a marker ending at the last
		// byte is not examined.
		int index = 0;
		boolean noversion = true;

		while( index < (len - 5) && noversion == true)
		{
			String test = new String( buffer, index, 5 );
			if( test.compareTo( "@(#)@" ) == 0 )
			{
				int offset = index + 5;
				while( offset < len )
				{
					// Bytes are signed, so any byte of 0x80 or above is negative and also ends the
					// string.
					if( buffer[offset] < 0x20 ||
					    buffer[offset] > 0x7E)
					{
						break;
					}
					offset++;
				}
				test = new String( buffer, index+5, offset-(index+5) );

				// We test for noversion here, since jar files can contain more
				// than one version string, but we should only output the first
				// one found.
				System.out.println( test );
				// Ends the outer loop after the first marker.
				noversion = false;
			}
			index++;
		}

		if( noversion == true )
		{
			System.out.println( "no version string" );
		}
	}

	// Read len chars from inputstream and scan for version string
	// Scanning is done via ScanForLaVersion above.
	private static void ReadJarFileEntry(InputStream jfilein, int len)
	{
		// read may return fewer bytes than asked, so the reads repeat until len bytes have arrived
		// or the stream ends. A short stream exits the whole program with status 1. With len 0,
		// the first read returns 0 and the loop stops at once.
		byte[] buffer = new byte[len];
		int rlen = 0;
		int total = 0; 

		try
		{
			total = 0;
                        rlen = jfilein.read(buffer,0,len);
			while( rlen != -1 )
			{
 				if(( total = total + rlen) != len)
				{
					rlen = jfilein.read( buffer, total, len-total);
				}
				else
				{
					break;
				}
			}
			if( len != total )
			{
				System.err.println("Read length doesn't equal request length? rlen ="+total+" len = "+len+".");
				System.err.println("That's not possible, is it? Hmm exiting.");
				System.exit(1);
			}
			ScanForLaVersion(buffer, len);
		}
                catch ( IndexOutOfBoundsException ie)
		{
 			System.err.println( "rlen = " + rlen + " total = " + total + " len = " + len );
		}
		catch( Exception e )
		{
			System.out.println("Exception: ");
			e.printStackTrace();
		}

	}

	// Get the inputstream and obtain the length of the jar
	// entry, for call to ReadJarFileEntry.
	private static void GetStreamLength(InputStream instr, ZipEntry entry)
	{
		try
		{
			long entrylen = entry.getSize();
			// An unknown size (-1) or a size above Integer.MAX_VALUE makes the buffer allocation
			// throw. That is caught here and printed, and the entry is skipped.
			ReadJarFileEntry( instr, (int)entrylen );
		}
		catch( Exception e )
		{
			System.out.println("Exception: ");
			e.printStackTrace();
		}

	}

	// Close the inputstream opened in CreateInputStream
	private static void CloseStream( InputStream instr )
	{
		try
		{
			instr.close();
		}
		catch( Exception e )
		{
			System.out.println("Exception: ");
			e.printStackTrace();
		}
	}

	// Obtain an input stream for the passed in
	// entry, get the stream length via GetStreamLength
	// then close the input stream.
	public static void CreateInputStream( JarFile jfile, ZipEntry entry )
	{
		// Directories print nothing after the name LoadElement wrote, so the next entry continues
		// on the same line.
		if( entry.isDirectory() == false )
		{
			try
			{
				// Open
				InputStream jarfilein = jfile.getInputStream( entry );

				// Get length
				GetStreamLength( jarfilein, entry );

				// Close
				CloseStream( jarfilein );
			}
			catch( Exception e )
			{
				System.out.println("Exception: ");
				e.printStackTrace();
			}
		}
	}

	// Get the name of the next entry in the jar file in a string,
	// Pass it to the jar file to get a zip file entry then pass
	// the entry to CreateInputStream.
	public static void LoadElement( JarFile jfile, Enumeration e )
	{
		try
		{
    			// Each call consumes exactly one element. LoopElements relies on this to make
    			// progress.
    			Object obj = e.nextElement();
			String name = obj.toString();
			ZipEntry entry = jfile.getEntry( name );
			System.out.print( entry.getName() + ": " );
 			CreateInputStream( jfile, entry );
		}
		catch( NoSuchElementException e1 )
		{
			System.err.println("NoSuchElementException occured?  Why?");
			System.err.println("Exiting to be safe.");
			System.exit(1);
		}
		catch( Exception ex )
		{
			System.out.println("Exception: ");
			ex.printStackTrace();
		}

	}

	// Get the jar file enumerator, then loop over all of the
	// entries one at a time in LoadElement.
	public static void LoopElements( JarFile jfile )
	{
		try
		{
    			Enumeration e = jfile.entries();
    			while( e.hasMoreElements() == true )
    			{
    				LoadElement( jfile, e );
    			}
		}
		catch( IllegalStateException e )
		{
			System.err.println("Failed to access enumerated jar file list.");
			System.exit(1);
		}
		catch( Exception ex)
		{
			System.out.println("Exception: ");
			ex.printStackTrace();
		}
	}

	/**
	 * Searches only the per-entry sections, not the main attributes. It prints each attribute
	 * value containing the marker from just after the marker. A jar with no manifest makes
	 * getManifest return null, and the resulting exception goes to the caller.
	 */
	public static void manifest(JarFile jf) 
	{
		// Now displaying entries in META-INF/Manifest.mf

		Manifest mf;
		boolean noversion = true;

		try {
		    mf = jf.getManifest();
		    for (String pkgName : mf.getEntries().keySet()) {
			for (String lwsnVersion :
			     (Collection<String>)(Collection)mf.getEntries().get(pkgName).values()) {
			    int offset = lwsnVersion.indexOf("@(#)@");
			    if (offset >= 0) {
				lwsnVersion = lwsnVersion.substring(offset+5);
				System.out.println("      " +
						   pkgName + ": " + lwsnVersion);
				noversion = false;
			    }
			}
		    }
		} catch (java.io.IOException e) {
		}

		if( noversion == true )
		{
			System.out.println( "no version string" );
		}
	}
	

	public static void main( String[] args )
	{

		boolean listall = false;

		// No arguments, or "-U" alone, prints the usage text.
		if( args.length == 0 || (args.length == 1 && args[0].compareTo("-U") == 0) )
		{
			System.out.println( Usage );
		}
		else if( args.length >= 1 )
		{
			// Test to see if another option was
			// included
			String gendir = System.getProperty( "com.lorrovia.gendir" );
			File ftest = null;
			String string = new String();

			for( int i = 0; i < args.length; i++)
			{
				// The flag is set while the arguments are scanned, so "-d" only affects jar names
				// after it.
				if( args[i].equals( "-d" ) )
				{
					listall = true;
				}
				else if( args[i].endsWith( ".jar") )
				{
					try
					{

						string = "";	
						ftest = new File( args[i] );

						// A name not found as given is looked for under GenDir/java/jar. If
						// com.lorrovia.gendir is unset, that path begins with "null".
						if( ftest.exists() )
			                        {
               	         			string = args[i];
			                        }
			                        else
			                        {
							string = gendir + "/java/jar/" + args[i];
						}
						JarFile jfile = new JarFile( string );
		    					// get the Jar Manifest and print it
						System.out.println(string + ": ");
						manifest(jfile);
						if( listall == true )
						{
							// get the enumeration of jar entries
							System.out.println( "   Jar Entries:" );
							LoopElements( jfile );
						}
			
					}
					catch( IOException e )
					{
						// Any jar that cannot be opened ends the program, so later arguments are
						// never processed.
						System.err.println( args[i]+" does not seem to be a Lawson jar file.");
						System.exit(1);
					}
					catch( Exception ex )
					{
						System.out.println("Exception: ");
						ex.printStackTrace();
					}
			    	}
			}
		}
	}
}
