package com.lorrovia.rdtech.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * <P>The AppsClassLoader class is responsible for finding
 * application classes of a product line at runtime and returning
 * a java.lang.Class object. It searches the following
 * repositories in this order:</P>
 * <OL>
 * <LI><B>[prod]/java/jar/[package].jar</B> -- Java archive (JAR)
 * files with individual Java class files.</LI>
 * <LI><B>[prod]/java/classes</B> -- Java
 * compiled class files.</LI>
 * </OL>
 * <P>For example, class com.lorrovia.apps.CL.CL100 is looked up
 * in jar/CL.jar and then in classes/com/lorrovia/apps/CL/CL100.class.
 * A jar file may hold any number of classes.</P>
 *
 */
public class AppsClassLoader extends ClassLoader
{
  /**
   * RCS identification string written into the class file.
   *
   * @serial
   */
  public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/AppsClassLoader.java,v 1.17.8.1 2006/12/19 20:02:47 cvsuser Exp $";
  
  private final String productLine;
  private final String searchPath;
  /**
   * jarPath, classPath and className are set by setSearchPaths for the class being looked up;
   * findClass and test read them right after setting them.
   */
  private String jarPath;
  private String classPath;
  private String className;
  /**
   * Maps a jar path to its largest entry size, so each jar is scanned only once per loader.
   */
  private Hashtable jarHash = new Hashtable();

  /**
   * Delegation goes to the parent first, since ClassLoader.loadClass only calls findClass after
   * the parent fails to find the class.
   */
  public AppsClassLoader(String pl, ClassLoader parent) {
  	super(parent);
    // Lowercased, so "CL" and "cl" map to the same product directory.
    productLine  = pl.toLowerCase();
    // Ends with a separator, so setSearchPaths can append "jar" or "classes" directly.
    searchPath  = Lawson.lawdir + File.separator
                                + productLine + File.separator
                                + "java" + File.separator;
  }

  /**
   * Uses the system class loader as parent.
   */
  public AppsClassLoader(String pl) {
  	super();
    productLine  = pl.toLowerCase();
    searchPath  = Lawson.lawdir + File.separator
                                + productLine + File.separator
                                + "java" + File.separator;
  }

  /**
   * Attempts to acquire and return a Class object.
   *
   *
   * @return <b>java.lang.Class</b>
   * @param s package.classname
   */
  protected Class findClass(String s) throws ClassNotFoundException, IllegalArgumentException {
    int bytesRead=0, jarSize=0;
	JarInputStream jis;
	JarEntry je;
	FileInputStream in;
	String className = null;
	
	  // Check input string format
	if ((className=checkFormat(s)) == null)
	  throw new IllegalArgumentException(s);

	// Any exception below, including a missing class file, becomes a ClassNotFoundException
	// carrying the dotted name.
	try {
	  setSearchPaths(className);
	  // A result of 0 skips the jar and goes straight to the classes directory.
	  if((jarSize=findJar())>0) {
  		  jis=new JarInputStream(new FileInputStream(jarPath));
		  try {
		  while ( (je=jis.getNextJarEntry()) != null) {
		  	// this.className is the entry path, such as com/lorrovia/apps/CL/CL100.class; the local
		  	// className stays dotted for defineClass.
		  	if(je.getName().equals(this.className)) {
			  // Sized to the largest entry in the jar; used as the read buffer.
			  byte[] byteArray = new byte[jarSize];
			  // getSize is -1 before reading when the jar records sizes only after the entry data.
			  int entrySize = (int)je.getSize();
			  ByteArrayOutputStream bos = new ByteArrayOutputStream(entrySize > 0 ? entrySize : jarSize);
			  // A single read may return only part of a compressed entry
			  int n;
			  while ((n = jis.read(byteArray, 0, byteArray.length)) > 0)
			    bos.write(byteArray, 0, n);
			  jis.closeEntry();
			  return defineClass(className,bos.toByteArray(),0,bos.size());
		    }
		  }
		  } finally {
		    jis.close();
		  }
	  }

	  // Next, try the classes directory
	  in = new FileInputStream(classPath);
	  if (in != null)
	  {
	    try {
	    byte[] kode=new byte[in.available()];
	    in.read(kode);
          // defineClass is inherited from the ClassLoader class
	    return defineClass(className,kode,0,kode.length);
	    } finally {
	      in.close();
	    }
	  }

	 // At this point, search was unsuccessful
	throw new ClassNotFoundException();
	
	} catch (Exception e) { throw new ClassNotFoundException(className); }

  }

  private void setSearchPaths(String cn) {
    // Every package segment after com.lorrovia.apps goes into the jar name. For
    // com.lorrovia.apps.CL.CL100, end is 16 and start is 18, giving jar/CL.jar;
    // com.lorrovia.apps.CL.sub.X gives jar/CL.sub.jar.
    int end = "com.lorrovia.apps".length()+1;
    int start = cn.lastIndexOf('.');
    jarPath = searchPath + "jar" + File.separator +
    		cn.substring(end,start) + ".jar";

    // Dots become '/' for the jar entry name, e.g. com/lorrovia/apps/CL/CL100.class, and the
    // platform separator for classPath.
    className = cn.replace('.','/') + ".class";
    classPath = searchPath + "classes" + File.separator +
                cn.replace('.',File.separator.charAt(0)) +
                ".class";
  }

  private String checkFormat(String s) {
	String className = s;

	// An empty name gives null, which findClass turns into IllegalArgumentException.
	if (s.length()==0)
	  return null;

	// Short names get the prefix, so CL.CL100 becomes com.lorrovia.apps.CL.CL100.
	if (!s.startsWith("com.lorrovia.apps"))
	  className = "com.lorrovia.apps."+s;

	// Returns null unless the last dot sits at or after index 15, where the prefix ends.
	if (className.lastIndexOf(".") < "com.lorrovia.apps".length())
	  return null;
	  
	return className;
  }
  
  /**
   * Returns the largest entry size in jarPath, or 0 when the file does not exist. Only existing
   * jars are cached, so a missing jar is looked for on disk on every call.
   */
  private int findJar() throws IOException, FileNotFoundException {
  	int jarSize=0, entrySize=0;
  	Integer cachedSize=null;
  	JarInputStream jis;
  	JarEntry je;
  	  // Check Hashtable to see if already read
  	if ( (cachedSize=(Integer)jarHash.get(jarPath)) == null) {
  		// Get the largest class size for given jar file
  	  if (new File(jarPath).exists()) {
  		  jis = new JarInputStream(new FileInputStream(jarPath));
		  while ( (je=jis.getNextJarEntry()) != null) {
		  	jis.closeEntry();
		  	// getSize is -1 when the jar does not record a size; such entries never raise the
		  	// maximum.
		  	entrySize = (int)je.getSize();
		  	jarSize = (entrySize > jarSize ? entrySize : jarSize);
		  }
		  jis.close();
		  jarHash.put(jarPath,new Integer(jarSize));
		  return new Integer(jarSize);
		}
		else
		  return 0; // No jar file; caller falls back to the classes directory
	  }
	  else
	    return cachedSize.intValue();
  }

  /**
   * Prints the derived paths and cached jar sizes for two sample classes. It overwrites jarPath,
   * classPath and className.
   */
  public void test() {
  	try {
  	  String sampleClass = "com.lorrovia.apps.CL.CL990";
  	  System.out.println("");
  	  setSearchPaths(checkFormat(sampleClass));
  	  System.out.println("Value of classPath is " + classPath);
  	  System.out.println("Value of jarPath is " + jarPath);
  	  System.out.println("Value of className is " + className);
  	  int jarSize = findJar();
  	  System.out.println("Max size of class in " + jarPath + " is " + jarSize);
  	  setSearchPaths("com.lorrovia.apps.LA.LA422");
  	  jarSize = findJar();
  	  System.out.println("Max size of class in " + jarPath + " is " + jarSize);
  	  System.out.println(jarHash);
  	} catch (Exception e) {
  	  System.out.println(e);
  	}
  }
  
}
