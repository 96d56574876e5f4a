/*
 * Rewrites entries inside zip-format archives by streaming every entry into a sibling ".tmp" file
 * and then swapping that file in for the original. A command-line entry point picks a mode. It can
 * rewrite two XML descriptors, setting a host and port or one named parameter, or add loose files
 * under an execs prefix. Each mode can also push the rebuilt archive into an enclosing ear
 * archive. Entry text moves as one char per byte: extractContent and the replace methods produce
 * it, and updateContent turns it back into bytes with ISO-8859-1. The jarName field is an archive
 * path for most methods, but for updateContentEar it is the entry name inside the ear.
 */
package com.lorrovia.bpm.coreutils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Title: WebComponents
 * Description: This utility class is used to update web.xml based on the value passed. It also updates the properties in DbModelPlugin.xml
 */
public class WebXmlUpdater {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/WebXmlUpdater.java,v 1.1.8.1 2006/12/19 18:50:32 jsmith Exp $";

	private String jarName;
	private String updateFileName;
    private String oldFileContent;
    private String newFileContent;

	/**
	 * Only stores the name; nothing is opened until a method runs, and each method opens and
	 * closes its own archive.
	 */
	public WebXmlUpdater(String jarName)
	{
		super();
		this.jarName = jarName;
	}

	/**
	 * Reads one entry's bytes one at a time into a StringWriter, so each byte 0-255 becomes one
	 * char of the same value; this is the form updateContent expects back. If the entry is absent,
	 * getJarEntry returns null and the following getName call throws NullPointerException.
	 */
	public String extractContent(String wfile) throws IOException
	{
		JarFile jarFile = new JarFile(jarName);
		ZipEntry edf  = jarFile.getJarEntry(wfile);
		edf.getName();
		InputStream in  = jarFile.getInputStream(edf);
		StringWriter out = new StringWriter();
		int a;
		for (a = in.read();a != -1;a = in.read()) {
			out.write(a);
		}
		out.close();
		in.close();
		jarFile.close();
		return(out.toString());
	}



	/**
	 * Writes cfiles[i] with content[i] first, then copies every other entry of the original into
	 * jarName + ".tmp", and on success replaces the original with it. Returns the bare file name
	 * with no directory, or null if copying failed. For jarName "dist/x.war" the result is
	 * "x.war", or "x.war.tmp" when the delete or rename fails.
	 */
	public String updateContent(String cfiles[] , String content[] ) throws IOException {
		String outFile = null;
		File jFile = new File(jarName);
		File jTmp = new File(jarName+".tmp");
		boolean success  = false;

		JarFile jarFile = new JarFile(jFile);

		try {
			// get the update files
			JarOutputStream newJarFile = new JarOutputStream( new FileOutputStream( jTmp));
			byte buffer[]   = new byte[1024];

			String jar = "";
			ZipEntry edf = null;
			InputStream in =  null;

			try{
				try {
					for (int i = 0; i < cfiles.length; i++) {
						newJarFile.putNextEntry( new JarEntry( cfiles[i]));
						// Each content string holds one char per byte, as extractContent and the
						// replace methods return it; ISO-8859-1 maps each char 0-255 back to its byte.
						newJarFile.write( content[i].toString().getBytes("ISO-8859-1"));
					}
				} catch (Exception e) {
					// A failure while writing the new entries is only printed, so copying still
					// runs and success can still become true.
					e.printStackTrace();
				}
				for (Enumeration en1 =  jarFile.entries(); en1.hasMoreElements(); ) {
					edf  = (JarEntry) en1.nextElement();
					jar    = edf.getName();
					// Indexes cfiles[0] and cfiles[1], so at least two names are required;
					// matching is exact and case-sensitive, which keeps the old copies of the
					// replaced entries out.
					if (!jar.equals(cfiles[0]) &&  !jar.equals(cfiles[1]))  {
					   in  = jarFile.getInputStream(edf);
					   // Passing the original entry object carries its name and header fields into
					   // the new archive.
					   newJarFile.putNextEntry( edf);
					   int count;
					   while ( (count = in.read( buffer)) != -1) {
						  newJarFile.write( buffer, 0, count);
					   }
				   }
				}
				success = true;
			} catch (Exception inner) {
				System.out.println(inner);
				// On a copy failure a placeholder entry named "stub" is written before close;
				// success stays false, so the outer finally deletes the temp file.
				newJarFile.putNextEntry( new JarEntry("stub"));
			} finally{
				newJarFile.close();
			}

		} finally {
			jarFile.close();
			if (!success) {
				// Runs after the writer and the source JarFile are closed, so the temp file is no
				// longer held open.
				jTmp.delete();
			}
		}

		if (success) {
			// The original is deleted only after the new archive is fully written; if delete or
			// rename fails, the data survives in the ".tmp" file and that name is returned.
			if (jFile.delete()) {
				if ( jTmp.renameTo(jFile)) {
					outFile = jFile.getName();
				} else {
					outFile = jTmp.getName();
				}
			} else {
				outFile = jTmp.getName();
			}
			if (!(outFile).equalsIgnoreCase(jarName)) {
				System.out.println( "The updated Archive is saved as :" +  outFile);
			} else {
				System.out.println( "The Archive " +  jarName + " update successful.");
			}
		}
			return outFile;
	}

	// Read all bytes from the given stream and return them as an array of bytes
    private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int alldata;
		for ( alldata = -1;(alldata = in.read()) != -1;) {
			baos.write( alldata);
		}
		baos.close();
		return baos.toByteArray();
	}

	/**
	 * Puts the archive at updateFileName into the ear at outputFileName, as the entry named by
	 * jarName, through the same temp-and-swap steps as updateContent. Both files must already
	 * exist, because they are opened before the try block.
	 */
	public void updateContentEar(String updateFileName, String outputFileName) throws IOException
	{
		String outFile = null;
		File inFile = new File(updateFileName);
		File jTmp = new File(outputFileName+".tmp");
		File EarFile = new File(outputFileName);
		boolean success  = false;
		String warPath = this.jarName;

		JarFile jarFile = new JarFile(EarFile);
		JarOutputStream newJarFile = new JarOutputStream( new FileOutputStream( jTmp));
		String jar = "";
		ZipEntry edf = null;
		InputStream in =  null;

		FileInputStream inWar = new FileInputStream(inFile);

		try{
			byte[] inData = readAll(inWar);
			// The new copy is written first, and the loop below skips any entry with the same
			// exact name, so the ear ends up with one copy.
			newJarFile.putNextEntry( new JarEntry(warPath));
			newJarFile.write(inData);

			for (Enumeration en1 =  jarFile.entries(); en1.hasMoreElements(); ) {
				edf  = (JarEntry) en1.nextElement();
				jar    = edf.getName();
				if (!jar.equals(warPath))
				 {
					in  = jarFile.getInputStream(edf);
					newJarFile.putNextEntry( edf);
					byte[] ear = readAll(in);
					newJarFile.write(ear);
				}
			}
			success = true;
		} catch (Exception inner) {
			System.out.println(inner);
			newJarFile.putNextEntry( new JarEntry("stub"));
		} finally{
			jarFile.close();
			inWar.close();
			newJarFile.close();
			// Closing happens before the delete, so the temp file is not held open by newJarFile.
			if (!success) {
				jTmp.delete();
			}
		}

		if (success) {
			if (EarFile.delete()) {
				if ( jTmp.renameTo(EarFile)) {
					outFile = outputFileName;
				} else {
					outFile = jTmp.getName();
				}
			} else {
				outFile = jTmp.getName();
			}
			if (!(outFile).equalsIgnoreCase(outputFileName)) {
				System.out.println( "The updated Archive is saved as :" +  outFile);
			} else {
				System.out.println( "The Archive " +  outputFileName + " update successful.");
			}
		}
		// When the rebuild failed, outFile is still null and this prints "null".
		System.out.println("The updated ear file: " +outFile);
	}

	/**
	 * Case-insensitive match against prefix plus each bare file name. With prefix
	 * "htmlinbasket/inbasket/execs/" and file "a.js", the entry "htmlinbasket/inbasket/execs/A.JS"
	 * counts as found.
	 */
	private boolean isEntryInFileList(String entryName , String prefix, File [] files) throws IOException{
		boolean entryFound = false;
		for (int i = 0; i < files.length; i++) {
			if (entryName.equalsIgnoreCase(prefix + files[i].getName()) )
			{
				entryFound = true;
				break;
			}
		}
	return entryFound;
	}


	/**
	 * Writes each file of execDirectory as prefix + its name, then copies all original entries
	 * whose names do not match one of those files. Returns the same bare-name-or-null result as
	 * updateContent.
	 */
	public String addContentFromDirectory(String execDirectory , String prefix) throws IOException
	{
		String outFile = null;
		File jFile = new File(jarName);
		File jTmp = new File(jarName+".tmp");
		boolean success  = false;
		String jar = "";
		ZipEntry edf = null;
		InputStream in =  null;

		JarFile jarFile = new JarFile(jFile);

		try {
			// get the update files
			JarOutputStream newJarFile = new JarOutputStream( new FileOutputStream( jTmp));
			try{
				// listFiles returns null when the path is not a directory; reading its length then
				// throws, the inner catch handles it, and the temp file is discarded.
				File [] fileList = new File(execDirectory).listFiles();
				int fileCount = fileList.length;
				for (int i = 0; i < fileCount; i++) {
					// One unreadable file is reported and skipped; the others are still added.
					try{
					System.out.println("Adding " + fileList[i].getName() +" to " + jarName);
					newJarFile.putNextEntry( new JarEntry (prefix + fileList[i].getName()));
					newJarFile.write( Utils.readFile( fileList[i].getAbsolutePath()).getBytes());
					}
					catch(Exception e){
						System.out.println("Error: Unable to add " + fileList[i].getName() + ". " + e.getMessage());
					}
				}
				for (Enumeration en1 =  jarFile.entries(); en1.hasMoreElements(); ) {
					edf  = (JarEntry) en1.nextElement();
					jar    = edf.getName();
					// Any original entry whose name matches a listed file, in any letter case, is
					// dropped, so the file in the directory wins.
					if (!isEntryInFileList(jar,prefix,fileList)) {
					   in  = jarFile.getInputStream(edf);
					   newJarFile.putNextEntry( edf);
					   byte[] inData = readAll(in);
					   newJarFile.write( inData);
				   }
				}
				success = true;
			} catch (Exception inner) {
				System.out.println(inner);
				newJarFile.putNextEntry( new JarEntry("stub"));
			} finally{
				newJarFile.close();
			}

		} finally {
			jarFile.close();
			if (!success) {
				jTmp.delete();
			}
		}

		if (success) {
			if (jFile.delete()) {
				if ( jTmp.renameTo(jFile)) {
					outFile = jFile.getName();
				} else {
					outFile = jTmp.getName();
				}
			} else {
				outFile = jTmp.getName();
			}
			System.out.println( jarName + " add successful.");
		}
			return outFile;
	}



	/**
	 * Adds the file at addPath as entry targetFile, replacing any entry with that exact name, via
	 * the same temp-and-swap steps.
	 */
	public String addContent(String addPath, String targetFile) throws IOException
	{
		String outFile = null;
		File jFile = new File(jarName);
		File jTmp = new File(jarName+".tmp");
		boolean success  = false;

		JarFile jarFile = new JarFile(jFile);

		try {
			// get the update files
			JarOutputStream newJarFile = new JarOutputStream( new FileOutputStream( jTmp));
			byte buffer[]   = new byte[1024];

			String jar = "";
			ZipEntry edf = null;
			InputStream in =  null;

			try{
				try{
					newJarFile.putNextEntry( new JarEntry(targetFile));
					newJarFile.write( Utils.readFile( addPath).getBytes());
				} catch (Exception e) {
					e.printStackTrace();
					// Returning here still runs both finally blocks: the writer and JarFile are
					// closed, and the temp file is deleted because success is false.
					return null;
				}

				for (Enumeration en1 =  jarFile.entries(); en1.hasMoreElements(); ) {
					edf  = (JarEntry) en1.nextElement();
					jar    = edf.getName();
					// This is a case-sensitive comparison, unlike the case-insensitive match
					// addContentFromDirectory uses.
					if (!jar.equals(targetFile))
					 {
						in  = jarFile.getInputStream(edf);
						newJarFile.putNextEntry( edf);
						byte[] inData = readAll(in);
						newJarFile.write( inData);
				   }
				}
				success = true;
			} catch (Exception inner) {
				System.out.println(inner);
				newJarFile.putNextEntry( new JarEntry("stub"));
			} finally{
				newJarFile.close();
			}

		} finally {
			jarFile.close();
			if (!success) {
				jTmp.delete();
			}
		}

		if (success) {
			if (jFile.delete()) {
				if ( jTmp.renameTo(jFile)) {
					outFile = jFile.getName();
				} else {
					outFile = jTmp.getName();
				}
			} else {
				outFile = jTmp.getName();
			}
			System.out.println( jarName + " add successful.");

		}
			return outFile;
	}

	/**
	 * Parses web.xml without validation and sets the text of each dbRmiHostName and dbRmiPortNum
	 * parameter. It returns the document as an indented string that declares ISO-8859-1.
	 */
	private static String replacePortAndHostInWebXml(InputStream webXmlStream, String hostName, String portNum) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		factory.setNamespaceAware(false);

		DocumentBuilder builder = null;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
			System.out.println ("The underlying parser does not support the requested features.");
		}
		catch (FactoryConfigurationError fce)
		{
			fce.printStackTrace();
			System.out.println ("Error occurred obtaining DOM Parser Factory.");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// make the parser ignore the DTD
		builder.setEntityResolver(
		new EntityResolver() {
			// For public identifiers with the tested prefix, it hands the parser a document
			// holding only an XML declaration, so that DTD is not loaded. Any other identifier
			// returns null and is resolved the default way.
			public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
				if (publicId.startsWith("-//Sun Microsystems, Inc.")) {
					return new InputSource(new ByteArrayInputStream("<?xml version='1.0' encoding='ISO-8859-1'?>".getBytes()));
				} else {
					return null;
				}
			}
		});
		// Parse the web.xml
		Document document = builder.parse(webXmlStream);

		// getElementsByTagName matches param-name elements at any depth, in document order.
		NodeList nlist = document.getDocumentElement().getElementsByTagName("param-name");
		int nlist_len = nlist.getLength();
		for( int i = 0; i < nlist_len; i++)
		{
			Element paramNameTag = (Element)nlist.item(i);
			String paramNameValue = paramNameTag.getFirstChild().getNodeValue();
			Element paramValueParent = (Element)paramNameTag.getParentNode();
			// Takes the first param-value anywhere under the same parent, so it assumes the usual
			// name/value pair inside one parameter element.
			NodeList nlist2 = paramValueParent.getElementsByTagName("param-value");
			Element paramValueTag = (Element)nlist2.item(0);
			Text paramValueText = (Text)paramValueTag.getFirstChild();

			// A parameter whose name matches neither is left unchanged; each match found in the
			// loop is rewritten.
			if( "dbRmiHostName".equals(paramNameValue) )
			{
				System.out.println("replacing " + paramValueText.getNodeValue() + " with " + hostName);
				paramValueText.setNodeValue(hostName);
			}
			else if( "dbRmiPortNum".equals(paramNameValue) )
			{
				System.out.println("replacing " + paramValueText.getNodeValue() + " with " + portNum);
				paramValueText.setNodeValue(portNum);
			}
		}

		// output document
		StringWriter stringWriter = new StringWriter();
		// The third argument turns indentation on; output goes to a StringWriter, so this encoding
		// only affects the declaration text.
		OutputFormat of = new OutputFormat("xml", null, true);
		of.setEncoding("ISO-8859-1");
		XMLSerializer serializer = new XMLSerializer(stringWriter, of);
		serializer.serialize(document);
		return stringWriter.toString();
	}

	/**
	 * Same traversal as replacePortAndHostInWebXml, but it matches a caller-given parameter name.
	 * The parser validates, and with no entity resolver set, the DTD is resolved the default way.
	 */
	private static String replaceContentForParamValue(InputStream webXmlStream, String paramName, String paramValue) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		factory.setNamespaceAware(false);

		DocumentBuilder builder = null;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
			System.out.println ("The underlying parser does not support the requested features.");
		}
		catch (FactoryConfigurationError fce)
		{
			fce.printStackTrace();
			System.out.println ("Error occurred obtaining DOM Parser Factory.");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Parse the web.xml
		Document document = builder.parse(webXmlStream);

		NodeList nlist = document.getDocumentElement().getElementsByTagName("param-name");
		int nlist_len = nlist.getLength();
		for( int i = 0; i < nlist_len; i++)
		{
			Element paramNameTag = (Element)nlist.item(i);
			String paramNameValue = paramNameTag.getFirstChild().getNodeValue();
			Element paramValueParent = (Element)paramNameTag.getParentNode();
			NodeList nlist2 = paramValueParent.getElementsByTagName("param-value");
			Element paramValueTag = (Element)nlist2.item(0);
			Text paramValueText = (Text)paramValueTag.getFirstChild();

			// Exact, case-sensitive match; every parameter with this name gets the new value.
			if( paramName.equals(paramNameValue) )
			{
				System.out.println("replacing " + paramValueText.getNodeValue() + " with " + paramValue);
				paramValueText.setNodeValue(paramValue);
			}
		}

		// output document
		// Serialized as UTF-8 bytes and returned one char per byte, as updateContent writes it.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLSerializer serializer = new XMLSerializer(bytes, new OutputFormat("xml", null, true));
		serializer.serialize(document);
		return bytes.toString("ISO-8859-1");
	}


	/**
	 * Sets the value attribute of each top-level set-property element whose property attribute is
	 * daServletUrl to an RMI URL. The result is returned without an XML declaration.
	 */
	private static String replaceRMIInDbModelPluginXml(InputStream stringBufferStream, String hostName, String portNum) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// Disable validation
		factory.setValidating(false);

		factory.setNamespaceAware(false);

		DocumentBuilder builder = null;
		try
		{
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException pce)
		{
			pce.printStackTrace();
			System.out.println ("The underlying parser does not support the requested features.");
		}
		catch (FactoryConfigurationError fce)
		{
			fce.printStackTrace();
			System.out.println ("Error occurred obtaining DOM Parser Factory.");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		Document document = null;
		try {
			document = builder.parse(stringBufferStream);
		}
		catch (Throwable t) {
			// A parse failure is only printed, and document stays null.
			t.printStackTrace();
		}
		Node root = document.getDocumentElement();
		NodeList nl = root.getChildNodes();

		// Only direct children of the root are examined; set-property elements nested deeper are
		// left alone.
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if ("set-property".equals(n.getNodeName())) {
				NamedNodeMap props = n.getAttributes();
				boolean rmi = false;
				// The flag is set by the property attribute and takes effect only on a value
				// attribute visited later in the map's order; it is reset after each rewrite.
				for (int idx = 0; idx < props.getLength(); idx++) {
					Node p = props.item(idx);
					if ("property".equals(p.getNodeName())) {
						if ("daServletUrl".equals(p.getNodeValue())) {
							rmi = true;
						}
					}
					if (rmi && "value".equals(p.getNodeName())) {
						p.setNodeValue("rmi://"+hostName+":"+portNum+"/dbSecurity");
						System.out.println("Setting rmi URL to "+"rmi://"+hostName+":"+portNum+"/dbSecurity");
						rmi = false;
					}
				}
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputFormat of = new OutputFormat("xml", null, true);
		// Output carries no XML declaration. It is serialized as UTF-8 bytes and returned one char
		// per byte, as updateContent writes it.
		of.setOmitXMLDeclaration(true);
		XMLSerializer serializer = new XMLSerializer(bytes, of);
		serializer.serialize(document);
		return bytes.toString("ISO-8859-1");
	}

  	/**
  	 * args[0] selects the mode: "update", "addToExecs", or any other value, which adds one file.
  	 * With no arguments, args[0] throws, and the outer catch prints the trace.
  	 */
  	public static void main(String[] args) throws Exception
  	{
		String FILE_SEPARATOR = System.getProperty("file.separator");
		try {
			if ("update".equalsIgnoreCase(args[0]))
			{
				// The length check runs only after args[0] has been read.
				if(args.length != 4 )
				{
					System.out.println("USAGE: java com.lorrovia.bpm.webcomponents.WebXmlUpdater [update] [jarfile] [Host Name] [RMI Port]");
					System.exit( -1);
				}
				String warDirectory = ".";
				String EarDirectory = ".";
				// Both paths are the fixed file names resolved in the working directory, not the
				// archive given in args[1].
				String warFile = new File(warDirectory).getAbsolutePath() + FILE_SEPARATOR  +"bpm.war";
				String EarFile = new File(EarDirectory).getAbsolutePath() + FILE_SEPARATOR  +"bpm.ear";

				if(!(new File(warFile)).exists() )
				{
					System.out.println("bpm.war is not found at the directory:" +warFile);
					return; // nothing to do more.
				}

				if(!(new File(EarFile)).exists() )
				{
					System.out.println("Warning: bpm.ear is not found at the directory:" +EarFile);
				}

				System.out.println("Updating " + args[ 1] +" ...");

				WebXmlUpdater jb = new WebXmlUpdater( args[ 1]);

				System.out.println("Updating WEB-INF/web.xml in " + args[ 1] +" ...");
				String oldWeb = jb.extractContent("WEB-INF/web.xml");
				// StringBufferInputStream keeps the low eight bits of each char, so a
				// one-char-per-byte string gives back the entry's original bytes.
				StringBufferInputStream webXmlStream = new StringBufferInputStream(oldWeb);

				String newWeb;
				// "useSso" as args[2] turns args[3] into that parameter's new value; any other
				// args[2] is read as the host name, with args[3] as the port.
				if( args[2].equals("useSso") ) {
					System.out.println("Changing useSso to " + args[ 3]);
					newWeb = replaceContentForParamValue(webXmlStream, args[2], args[3]);
				}
				else {
					newWeb = replacePortAndHostInWebXml(webXmlStream, args[2], args[3]);
				}

				System.out.println("Updating WEB-INF/DbModelPlugin.xml in " + args[ 1] +" ...");
				String dbModelPluginFile = jb.extractContent("WEB-INF/DbModelPlugin.xml");
				StringBufferInputStream dbModelPluginStream = new StringBufferInputStream(dbModelPluginFile);

				// In useSso mode the descriptor is written back with its extracted content
				// unchanged.
				if( !args[2].equals("useSso") ) {
					dbModelPluginFile  = replaceRMIInDbModelPluginXml(dbModelPluginStream, args[2], args[3]);
				}

				// Both entries are rewritten in one pass of the archive, so it is rebuilt only
				// once.
				String outputFile = jb.updateContent( new String[]{"WEB-INF/web.xml", "WEB-INF/DbModelPlugin.xml"}, new String[]{newWeb, dbModelPluginFile } );
				if(new File(EarFile).exists() ) {
					System.out.println("Updating bpm.ear. This will take a while...");
					// outputFile is the bare file name returned by updateContent, resolved against
					// the directory of args[1]. The file name of args[1] is the entry name replaced
					// inside bpm.ear.
					File updatedArchive = new File(new File(args[ 1]).getAbsoluteFile().getParentFile(), outputFile);
					new WebXmlUpdater(new File(args[ 1]).getName()).updateContentEar(updatedArchive.getPath(), "bpm.ear");
				}
			} else if ("addToExecs".equalsIgnoreCase(args[0]))
			{
				// args[1] is the archive to change and args[2] is a file or directory to add.
				WebXmlUpdater jb = new WebXmlUpdater( args[ 1]);
				String outputFile = null;

				if((new File("bpm.war")).exists() )
				{
					File file = new File(args[2]);
					// A missing path with no dot, such as "myexecs", is taken as a directory and
					// created. It is empty at first, so the run below only copies the archive and
					// adds nothing.
					if(args[2].indexOf(".") <0  && !file.exists() ) {
						file.mkdir();
						System.out.println("Created directory " +file.getAbsolutePath() + "\n"+
											"Please add modified inbasket exec files in this directory before running install.");
					}

					// A directory adds all its files under the execs prefix; a plain file adds
					// only itself, under the same prefix with its own name.
					if (file.exists() ){
						if(file.isDirectory() ){
						   outputFile = jb.addContentFromDirectory(file.getAbsolutePath(),
								"htmlinbasket/inbasket/execs/");
								if(new File("bpm.ear").exists() ) {
									System.out.println("Updating bpm.ear. This will take a while...");
									// The ear entry and the updated archive are resolved the same
									// way as in the update branch.
									new WebXmlUpdater(new File(args[ 1]).getName()).updateContentEar(new File(new File(args[ 1]).getAbsoluteFile().getParentFile(), outputFile).getPath(), "bpm.ear");
								}
						}
						else{
							 String addpath = args[ 2];
    							String targetFile = "htmlinbasket/inbasket/execs/" + new File(addpath).getName();
							 System.out.println("Adding " +addpath + " in " + args[ 1] +" as "+ targetFile);
							 outputFile = jb.addContent(addpath, targetFile);
							 if(new File("bpm.ear").exists() ) {
							 System.out.println("Updating bpm.ear. This will take a while...");
							 new WebXmlUpdater(new File(args[ 1]).getName()).updateContentEar(new File(new File(args[ 1]).getAbsoluteFile().getParentFile(), outputFile).getPath(), "bpm.ear");
							}
						}
					}
					else {
			            // Exits with status -1 only when the given path was neither found nor
			            // created.
			            System.out.println("File/Directory: " +args[2] +" is not found. Please check the path.");
					    System.exit( -1);
					}
				}
				else {
					System.out.println("bpm.war is not found at the current directory." );
         		  return; // nothing to do more.
				}
			} else //default
			{
				// Any first argument other than the two above lands here, not only the "add" shown
				// in the usage text.
				if(args.length != 4 )
				{
					System.out.println("USAGE: java com.lorrovia.bpm.webcomponents.WebXmlUpdater [add] [jarfile] [Source File] [TargetFile]");
					System.exit( -1);
				}
				System.out.println("Adding to " + args[ 1] +" ...");
				WebXmlUpdater jb = new WebXmlUpdater( args[ 1]);
				String addpath = args[ 2];
				String targetFile = args[3];
				System.out.println("Adding " +addpath + " in " + args[ 1] +" as\n"+ targetFile);
				// The returned name is ignored, and this mode never touches the ear.
				jb.addContent(addpath, targetFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
