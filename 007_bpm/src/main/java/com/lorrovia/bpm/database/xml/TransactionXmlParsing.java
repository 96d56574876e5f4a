package com.lorrovia.bpm.database.xml;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.transaction.TransactionReturn;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses transaction XML into a TransactionReturn. The factory is shared by all instances; each
 * instance builds its own SAXParser.
 */
public class TransactionXmlParsing
{
	SAXParser parser;
	static SAXParserFactory factory = SAXParserFactory.newInstance();
	
	static {
		// Validity is not checked, so an invalid document still parses. Only fatal errors end
		// the parse.
		factory.setValidating(false);
		factory.setNamespaceAware(false);
		// Do not resolve external entities or external DTDs in received transaction xml.
		try {
			// Each feature is set in its own try, so a parser that lacks one feature still gets
			// the others. A failure is only printed.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/xml/Attic/TransactionXmlParsing.java,v 1.5.6.1.2.6 2009/12/07 10:45:47 devuser1 Exp $";
	public TransactionXmlParsing() {
		try {
			// If creation fails the constructor still returns, with parser left null.
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
			System.out.
				println("The underlying parser does not support the requested features.");
		}
		catch (FactoryConfigurationError fce) {
			fce.printStackTrace();
			System.out.println("Error occurred obtaining SAX Parser Factory.");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes with the platform default charset and ends each line with '\n', so line breaks
	 * are kept. An exception partway through returns the text read so far.
	 */
	private String readAll(InputStream stream){
		BufferedReader br = null;
		String temp = null;
		StringBuffer sb = new StringBuffer();
		br = new BufferedReader(new InputStreamReader(stream));
		try {
			while ((temp = br.readLine()) != null) {
				sb.append(temp).append('\n');
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	* 
	* Interesting note - inputStreams are not 'resettable'- they must 
	* perform a copy of themselves to allow you to reset().
	* So I changed to a string buffer so that I could handle this parsing 
	* without always having to go down to the metal ot parse.  Maybe with
	* lots of transactions you may want to go back down to an inputstream, 
	* but this implementation will turn outall the data in the stream and
	* retain it.
	*
	*/
  public TransactionReturn getTransactionReturn(InputStream stream) throws Exception 
  {
		MyHandler handler = null;
		
		try 
		{
			handler = new MyHandler();
			if (ReadOnlyConfigProperties.DEBUG)
			{
				String fileStr = readAll(stream);
				System.out.println("Transaction xml received = "+fileStr);
				// StringBufferInputStream passes only the low byte of each char, so the encoding
				// in the XML declaration decides how those bytes are decoded.
				parser.parse(new StringBufferInputStream(fileStr), handler);
			}
			else
			{
			  String fileStr = readAll(stream);
				parser.parse(new StringBufferInputStream(fileStr), handler);
			}
    } catch (Exception e) 
    {
			// The exception is rethrown unchanged, and a result is returned only after a complete
			// parse.
			throw e;
    }    
    return handler.getTransactionReturn();
  }

  
	/**
	* 
	* Interesting note - inputStreams are not 'resettable'- they must 
	* perform a copy of themselves to allow you to reset().
	* So I changed to a string buffer so that I could handle this parsing 
	* without always having to go down to the metal ot parse.  Maybe with
	* lots of transactions you may want to go back down to an inputstream, 
	* but this implementation will turn outall the data in the stream and
	* retain it.
	*
	*/
  public TransactionReturn getTransactionReturn(InputStream stream,boolean designTime) throws Exception 
  {
		MyHandler handler = null;
		
		try 
		{
			handler = new MyHandler(designTime);
			if (ReadOnlyConfigProperties.DEBUG)
			{
				String fileStr = readAll(stream);
				if (designTime) {
					// For design time, an ISO-8859-1 declaration is rewritten to UTF-8 before
					// parsing, matching the UTF-8 echo of the design-time handler. Only the exact
					// double-quoted form is targeted.
					String charset = "ISO-8859-1";
					String utf8 = "UTF-8";
					String encXml = ("encoding=\""+charset+"\"");
					String encUTF8 = ("encoding=\""+utf8+"\"");
					fileStr = Utils.replaceCharWith(fileStr,encXml,encUTF8);
				}
				System.out.println("Transaction xml received = "+fileStr);
				parser.parse(new StringBufferInputStream(fileStr), handler);
			}
			else
			{
				String fileStr = readAll(stream);
				if (designTime) {
					String charset = "ISO-8859-1";
					String utf8 = "UTF-8";
					String encXml = ("encoding=\""+charset+"\"");
					String encUTF8 = ("encoding=\""+utf8+"\"");
					fileStr = Utils.replaceCharWith(fileStr,encXml,encUTF8);
				}
				parser.parse(new StringBufferInputStream(fileStr), handler);
			}
    } catch (Exception e) 
    {
			throw e;
    }    
    return handler.getTransactionReturn();
  }

  /**
   * This overload uses the default handler and never applies the design-time encoding rewrite.
   */
  public TransactionReturn getTransactionReturn(String xml) throws Exception 
  {
		MyHandler handler = null;
		
		try 
		{
			handler = new MyHandler();
			if (ReadOnlyConfigProperties.DEBUG)
			{
				System.out.println("Transaction xml received = "+xml);
				parser.parse(new StringBufferInputStream(xml), handler);
			}
			else
			{
				parser.parse(new StringBufferInputStream(xml), handler);
			}
    } catch (Exception e) 
    {
			throw e;
    }    
    return handler.getTransactionReturn();
  }

  public static void main(String argv[])
  {
  	// Exits with status 1 unless exactly one file name is given.
  	if (argv.length != 1)
  	{
  		System.err.println("Usage: java TestSAXParsing [filename]");
  		System.exit(1);
  	}
  	
		try 
		{	
			FileInputStream fis = new FileInputStream(argv[0]);
			TransactionXmlParsing txp = new TransactionXmlParsing();
			String s = txp.getTransactionReturn(fis).toString();
			System.out.println("tr="+s);
			System.out.println("Hit Return:");
  	}
  	catch (Exception e)
  	{
  		e.printStackTrace();
  	}
  }
}
