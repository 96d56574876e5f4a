/*
 * Builds and parses DOM documents through one shared DocumentBuilderFactory, set up once when the
 * class loads. That factory is non-validating and namespace-aware, with external entity and
 * external DTD loading turned off where the parser supports it. Each newDocument or parse call
 * asks getDocBuilder for a fresh DocumentBuilder from that factory, with an error handler
 * attached. The parse overloads differ only in their input type. Each logs a SAXException or
 * IOException at SEVERE with the input's string form and returns null instead of throwing, so
 * callers must check the result for null.
 */
package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Static dom factory.
 */
public class DomFactory 
{

	static 
	{
		try
		{
			// While the factory is looked up, the thread's context class loader is swapped for
			// this class's own loader, so newInstance finds the parser implementation visible to
			// this class rather than to the calling thread. When the thread has no context loader,
			// no swap is made.
			ClassLoader savedClassLoader = Thread.currentThread().getContextClassLoader();
			if (savedClassLoader != null)
				Thread.currentThread().setContextClassLoader(DomFactory.class.getClassLoader());
			try
			{
				docFactory = DocumentBuilderFactory.newInstance();
			}
			catch (Exception spe)
			{
				(new LSFSecurityAuthenException("XML_PARSE", new String[]{Util.getExceptionDetails(spe)})).printStackTrace();
			}
			finally
			{
				// The saved loader is restored only when one was saved, matching the check above,
				// so a thread that had no context loader is left unchanged even if newInstance
				// fails.
				if (savedClassLoader != null)
					Thread.currentThread().setContextClassLoader(savedClassLoader);
			}
		} catch (FactoryConfigurationError error)
		{
			System.out.println(error.getLocalizedMessage());
		}

		// These settings apply to every builder that getDocBuilder creates later, since all
		// builders come from this one factory.
		DomFactory.docFactory.setValidating(false);
		DomFactory.docFactory.setNamespaceAware(true);
		// External general and parameter entities and external DTD loading are switched off, so
		// parsing does not load outside resources. A parser that lacks these features keeps its own defaults.
		try
		{
			// do not resolve external entities
			DomFactory.docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// All three calls share one try block, so if the first feature is rejected, the
			// remaining two are not attempted.
			DomFactory.docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DomFactory.docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e)
		{
			// the parser does not support these features
		}
	}

	
	/**
	 * Create a new dom document. 
	 * 
	 */
	public static Document newDocument(  )
	{
		// The result is an empty document with no root element; the caller adds nodes to it.
		DocumentBuilder docBuilder=getDocBuilder();
		Document doc = docBuilder.newDocument();
		return ( doc);
	}
	
	

	public static Document parse( InputStream inStream )
	{
		Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.util" );
		Document doc = null;
		DocumentBuilder docBuilder=getDocBuilder();
		try
		{
			doc = docBuilder.parse( inStream );		
		}
		catch( SAXException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				// This logs the stream object's toString, not its contents; a null stream is
				// logged as the text null.
				String[] params={((inStream==null)?"null":inStream.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		catch( IOException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((inStream==null)?"null":inStream.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		return ( doc);
	}


	/**
	 * The second argument is passed as the system ID, which the parser uses to resolve relative
	 * URIs found in the document.
	 */
	public static Document parse( InputStream inStream, String inString )
	{
		Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.util" );
		Document doc = null;
		DocumentBuilder docBuilder=getDocBuilder();
		try
		{
			doc = docBuilder.parse( inStream, inString );		
		}
		catch( SAXException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				// The params are the stream, a literal separator and the system ID, so the logged
				// message shows both inputs side by side.
				String[] params={((inStream==null)?"null":inStream.toString()),
								 ", ",
								 ((inString==null)?"null":inString.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		catch( IOException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((inStream==null)?"null":inStream.toString()),
								 ", ",
								 ((inString==null)?"null":inString.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		return ( doc);
	}


	/**
	 * The string is read as a URI to fetch and parse, not as XML text itself, so passing markup
	 * here would be treated as a URI.
	 */
	public static Document parse( String input)
	{
		Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.util" );
		Document doc = null;
		DocumentBuilder docBuilder=getDocBuilder();
		try
		{
			doc = docBuilder.parse( input);		
		}
		catch( SAXException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((input==null)?"null":input.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		catch( IOException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((input==null)?"null":input.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		return ( doc);
	}


	/**
	 * A missing or unreadable file ends in the IOException branch, so the caller gets null.
	 */
	public static Document parse( File inFile)
	{
		Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.util" );
		Document doc = null;
		DocumentBuilder docBuilder=getDocBuilder();
		try
		{
			doc = docBuilder.parse( inFile);		
		}
		catch( SAXException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((inFile==null)?"null":inFile.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		catch( IOException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((inFile==null)?"null":inFile.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}

		return ( doc);
	}


	/**
	 * An InputSource may carry a character reader, a byte stream or a system ID, so this overload
	 * also serves XML text held in memory, for example wrapped in a StringReader.
	 */
	public static Document parse( InputSource source)
	{
		Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.util" );
		Document doc = null;
		DocumentBuilder docBuilder=getDocBuilder();
		try
		{
			doc = docBuilder.parse( source);		
		}
		catch( SAXException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((source==null)?"null":source.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		catch( IOException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				String[] params={((source==null)?"null":source.toString())};
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "parse", params, null, e);
			}
		}
		return ( doc);
	}

	public static DocumentBuilder getDocBuilder()
	{
		Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.util" );      
		DocumentBuilder docBuilder = null;
		try
		{
			// Each call gets its own builder. DocumentBuilder is not guaranteed to be thread-safe,
			// so one builder should not be shared across threads, while the configured factory is
			// shared.
			docBuilder = docFactory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
			{
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
							 "getDocBuilder", null, null, e);
			}            
		}

		// redirect log for document parsing errors to the logger
		docBuilder.setErrorHandler( new ErrorHandler() 
		{
			// The handler decides how parse problems surface. fatalError has an empty body, and
			// error rethrows, so a recoverable error aborts the parse and reaches the SAXException
			// branch of the calling parse method. Warnings are only logged.
			public void fatalError(SAXParseException exception) throws org.xml.sax.SAXException { }
			public void error(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXParseException
			{
				throw e;
			}
			public void warning(org.xml.sax.SAXParseException err) throws SAXParseException
			{
				Logger myLogger = LSLogger.getLogger( "com.lorrovia.lawsec.util" );
				if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE,null) )
				{
					// The line number and system ID locate the warning in the source. The system
					// ID is null when the input carried none, such as a bare stream.
					String[] params={"line = "+err.getLineNumber(),
									 "uri = "+err.getSystemId()};
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.util.DomFactory",
								 "docErrorHandler", params, null, err);
				}
			}
		});
		
		return docBuilder;
	}

		public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/DomFactory.java,v 1.6.6.1.2.2 2009/06/03 17:08:33 devuser2 Exp $";
  	private static DocumentBuilderFactory docFactory;
  	private DomFactory() { } /* Disallow instantiation */

} // class DomFactory
