/*
 * Builds a URLClassLoader whose search path is put together at construction from jar directories,
 * properties files and jar-list files under the gendir and lawdir directories, and then sets
 * itself as the current thread's context loader. The public constructors choose between two loader
 * kinds: environment-only, or a product line whose own jars are added ahead of the environment
 * jars. Every init path feeds into loadJars, loadFromProperties and loadFromJarList, which only
 * call addURL, so the order of those calls sets the search order. loadClass then searches this
 * loader's URLs before the parent for every name outside java.*.
 */
package com.lorrovia.rdtech.util;

import com.lorrovia.rdtech.io.ExtensionFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

public class LawsonClassLoader extends URLClassLoader
{

	public static  String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/LawsonClassLoader.java,v 1.19.8.1 2006/12/19 20:02:47 jdoe Exp $";
	
	/**
	 * Lowercased product line; it stays null for an environment loader and is what getProductLine
	 * returns.
	 */
	private String productLine = null;
	private String systemCode = null;
	private boolean debug = false;
	private int type = 0;
	private boolean useJarList = true;

	// Constants.
	private static final String PDLJARDIR = "java";
	/**
	 * Loader kinds matched by the constructor's switch; any other value makes it throw
	 * IllegalArgumentException.
	 */
	private static final byte ENVLOADER = 0;
	private static final byte PDLLOADER = 1;
	private static final byte SYSLOADER = 2;

	// system classloader registry.
	private Hashtable systemLoaders = new Hashtable();

	//================================
	// Second Constructor.
	//================================
	protected LawsonClassLoader(String sysCode, ClassLoader parent, int type)
	{
		// Starts with no URLs; the init methods below add them all through addURL.
		super(new URL[0], parent);
		debug = Lawson.getBoolean("com.lorrovia.debug");
		useJarList = Lawson.getBoolean("com.lorrovia.usejarlist");
		this.type = type;

		// For a product-line loader its URLs are added before the environment ones, and
		// URLClassLoader searches in the order URLs were added, so a class present in both is
		// taken from the product line.
		switch (type)
		{
			case ENVLOADER:
				initEnvLoader();
				break;
			case PDLLOADER:
				initPdlLoader(sysCode);
				initEnvLoader();
				break;

			case SYSLOADER:
				initSysLoader(sysCode);
				break;

			default:
				throw new IllegalArgumentException("Loader type out of range");
		}


		try
		{
			// Each constructed loader becomes the context class loader of the thread that built
			// it; a SecurityException is printed and construction still succeeds.
			Thread.currentThread().setContextClassLoader(this);
		}
		catch (SecurityException e)
		{
			// Not fatal; just report it.
			System.out.println("secuirty exception in setContextClassLoader()");
			e.printStackTrace();
		}
	}

	/**
	 * Order: ext jars, then the src directory in debug mode, then the entries of
	 * envjar.properties, then the main jars, either named by jar-list or found by scanning the
	 * directory.
	 */
	private void initEnvLoader()
	{

		// first add the ext classes.
		loadJars(Lawson.gendir + File.separator + PDLJARDIR + "/ext");

		// If in debug mode add the source directory.
		if (debug)
		{
			try
			{
				addURL(new File(Lawson.gendir + File.separator + "src" + File.separator).toURL());
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}

		// Load the envjar.properties file.
		File fe = new File(Lawson.lawdir + File.separator + "system" + File.separator + "envjar" + ".properties");
		loadFromProperties(fe);

		if (useJarList)
		{
			// A missing or unreadable jar-list throws IOException, which is dropped here, so no
			// main jars are added and no directory scan is done in its place.
			try
			{
				// now load the lawson classes.
				loadFromJarList((new File(Lawson.gendir + File.separator + PDLJARDIR + "/lawson" + File.separator)).toURL().toExternalForm(), (new File(Lawson.gendir + File.separator + PDLJARDIR + "/lawson" + File.separator + "jar-list")).toURL().openStream());
			}
			catch (IOException e)
			{}
		}
		else
		{
			// now load the lawson classes.
			loadJars(Lawson.gendir + File.separator + PDLJARDIR + "/lawson");
		}
	}

	/**
	 * Same steps as initEnvLoader, rooted at lawdir/<productLine>; for product line "AB" the
	 * directory is lawdir/ab and the properties file is AB.properties inside it.
	 */
	private void initPdlLoader(String prodLine)
	{
		if (prodLine == null)
			throw new IllegalArgumentException("productLine required for productline loader");

		// Always keep the product line in lowercase.
		productLine = prodLine.toLowerCase();

		// first add the ext classes.
		loadJars(Lawson.lawdir + File.separator + productLine + File.separator + PDLJARDIR + "/ext");

		// If in debug mode add the product line directory.
		if (debug)
		{
			try
			{
				addURL(new File(Lawson.lawdir + File.separator + productLine + File.separator).toURL());
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}


		// Load the properties file.
		File fe = new File(Lawson.lawdir + File.separator + productLine + File.separator + productLine.toUpperCase() + ".properties");
		loadFromProperties(fe);


		if (useJarList)
		{
			// now load the lawson classes.
			try
			{
				loadFromJarList((new File(Lawson.lawdir + File.separator + prodLine.toLowerCase() + File.separator + PDLJARDIR + "/lawson" + File.separator)).toURL().toExternalForm(), 
					     (new FileInputStream(new File(Lawson.lawdir + File.separator + prodLine.toLowerCase() + File.separator + PDLJARDIR + "/lawson" + File.separator + "jar-list"))));
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// now load the lawson classes.
			loadJars(Lawson.lawdir + File.separator + prodLine.toLowerCase() + File.separator + PDLJARDIR + "/lawson");
		}
	}

	/**
	 * Reads only the properties file named by the uppercased system code, so code "xy" reads
	 * XY.properties from the productLine directory; no directory jars are added.
	 */
	private void initSysLoader(String sysCode)
	{
		if (sysCode == null)
			throw new IllegalArgumentException("systemCode required for system code loader");

		// Always keep the system code in lowercase.
		systemCode = sysCode.toLowerCase();

		// Load the properties file.
		File fe = new File(Lawson.lawdir + File.separator + productLine + File.separator + systemCode.toUpperCase() + ".properties");
		loadFromProperties(fe);
	}


	/**
	 * Adds each file the jar filter accepts in dir; listFiles gives null when dir is missing or
	 * not a directory, and then nothing is added. A malformed URL skips just that file.
	 */
	private void loadJars(String dir)
	{
		ExtensionFileFilter jarFilter = new ExtensionFileFilter("jar", true);
		File[] jarfile = (new File(dir)).listFiles(jarFilter);
		if (jarfile != null)
		{
			for (int l = 0; l < jarfile.length; l++)
			{
				try
				{
					addURL(jarfile[l].toURL());
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Reads three keys and adds their URLs in this order: codebaseurl entries as directories,
	 * jarfileurl entries as single jars, and jarbaseurl entries as bases that hold a jar-list. A
	 * missing or unreadable file is ignored and props is used as constructed.
	 */
	private void loadFromProperties(File propfile)
	{
		LawsonProperties props = new LawsonProperties();
		try
		{
			FileInputStream fis = new FileInputStream(propfile); 
			props.load(fis);
		}
		catch(IOException e)
		{}

		String[] codebases = props.getProperties("codebaseurl");
		String[] jarbases = props.getProperties("jarbaseurl");
		String[] jarfiles = props.getProperties("jarfileurl");

		// The try encloses the whole loop, so one malformed codebase ends it and the codebases
		// after it are not added.
		try
		{
			for (int l = 0; l < codebases.length; l++)
			{
				if (codebases[l].endsWith("/"))
				{
					addURL(new URL(codebases[l]));
				}
				else
				{
					addURL(new URL(codebases[l] + "/"));
				}
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}

		for (int l = 0; l < jarfiles.length; l++)
		{
			try
			{
				addURL(new URL(jarfiles[l]));
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}

		// Each base gets a slash and "jar-list" appended: base "file:/a/lib" reads
		// "file:/a/lib/jar-list", and a line "x.jar" in that list adds "file:/a/lib/x.jar".
		for (int l = 0; l < jarbases.length; l++)
		{
			String temp = jarbases[l];
			String classPath = jarbases[l].endsWith("/") ? jarbases[l] : jarbases[l] + "/";
			URL url = null; 
			try
			{
				url = new URL(classPath + "jar-list");
			}
			catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			if(url != null)
			{
				try
				{
					loadFromJarList(classPath,url.openStream());
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each list line is a path relative to baseDir, joined by plain concatenation, so baseDir must
	 * end in "/"; the bases the callers build with File.toURL get that slash only when the
	 * directory exists.
	 */
	private void loadFromJarList(String baseDir, InputStream jarlist) throws IOException
	{
		String sline;

		if (jarlist == null)
			throw new IOException("null input stream");

		if (baseDir == null)
			throw new IOException("no base directory");


		BufferedReader lines = new BufferedReader(new InputStreamReader(jarlist));
		while ((sline = lines.readLine()) != null) 
		{
			// Lines are trimmed first, so blank lines and lines whose first non-space character is
			// '#' or '!' are skipped.
			sline = sline.trim();
			// skip blank and comment lines
			if (sline.length() == 0 || sline.charAt(0) == '#' || sline.charAt(0) == '!')
				continue;
			try
			{
				addURL(new URL(baseDir + sline));
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}
		lines.close();
	}


	/**
	* This constructor is for product line specific files.
	*/
	public LawsonClassLoader(String productLine, ClassLoader parent)
	{
		this(productLine, parent, PDLLOADER);
	}

	/**
	* This constructor is for product line specific files using the system classloader as the parent.
	*/
	public LawsonClassLoader(String productLine)
	{
		this(productLine, ClassLoader.getSystemClassLoader(), PDLLOADER);
	}


	/**
	* This constructor is for only the environment jar files.
	*/
	public LawsonClassLoader(ClassLoader parent)
	{
		this(null, parent, ENVLOADER);
	}

	/**
	* This constructor is for only the environment jar files, with no parent classloader.
	*/
	public LawsonClassLoader()
	{
		this(null, null, ENVLOADER);
	}

	/**
	 * Child-first for every name except java.* names, which go straight to the parent path. A
	 * class already defined here is reused; otherwise this loader's URLs are searched, and
	 * super.loadClass is asked only on ClassNotFoundException. Slashes become dots, so "com/x/Y"
	 * is looked up as "com.x.Y".
	 */
	protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		
		String cname = name.replace('/','.');
		Class c = null;
		if (cname.startsWith("java."))
			return super.loadClass(cname, resolve);

		c = findLoadedClass(cname);
		if (c == null)
		{
			try
			{
				c = findClass(cname);
			}
			catch (ClassNotFoundException cnf1)
			{
				try
				{
					return super.loadClass(cname, resolve);
				}
				catch (ClassNotFoundException cnf2)
				{
					throw cnf2;
				}
			}
		}

		// The parent branches return early and pass resolve to super.loadClass; only a class found
		// by this loader is resolved here.
		if (resolve)
			resolveClass(c);

		return c;
	}

	public String getProductLine()
	{
		return productLine;
	}

	/**
	 * Debug driver: builds an environment loader when prodcode is null, or else a product-line
	 * loader with the system loader as parent, then prints its URLs and tries one class load.
	 */
	static private void test(String prodcode)
	{
		LawsonClassLoader l = null;
		if (prodcode == null)
			l = new LawsonClassLoader();
		else
			l = new LawsonClassLoader(prodcode);

		System.out.println("DEBUG FLAG: " + l.debug);

		URL[] urls = l.getURLs();
		for (int i = 0; i < urls.length; i++)
			System.out.println(urls[i].toExternalForm());

		try
		{
			l.loadClass("com.lorrovia.rdtech.io.ExtensionFileFilter");
			System.out.println("find of class success");
		}
		catch (Exception cnf)
		{
			System.out.println("find of class failed");
		}
	}

	static protected void main(String[] args)
	{
		if (args.length > 0)
			test(args[0]);
		else
			test(null);
	}
}
