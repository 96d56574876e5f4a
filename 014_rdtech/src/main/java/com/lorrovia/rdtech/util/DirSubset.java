package com.lorrovia.rdtech.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * Forwards calls to {@link java.io.File} of the java.io package.
 * Unlike the java.io.File class, instances of class DirSubset can be 
 * constructed for directories only. To create links combine two distinct
 * calls like this:<BR>
 *<CODE>DirSubset dataDirs = new DirSubset("/d0/lawtst815/data", true).isDir();</CODE>
 * <br><br>
 * The isRecurse constructor argument for DirSubset varies by context. See
 * each constructor variation.
 * <br><br>
 * The user method getAbsList() returns an array containing java.lang.String 
 * pathames of the contents of a directory and all subdirectories, 
 * if the isRecurse flag was set when the object was constructed.
 *   
 *
 */
public class DirSubset
{
  /**
   * RCS identification string written into the class file.
   *
   * @serial
   */
  public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/DirSubset.java,v 1.9.8.1 2006/12/19 20:02:47 cvsuser Exp $";
  
  // Data members
  private String dirName;
  /**
   * Absolute path strings of the current subset. Filter methods return a new DirSubset and leave
   * this one unchanged. Null if the directory could not be read.
   */
  private String[] dirList;
  /**
   * Passed on to filtered subsets, so their filtering walks subdirectories the same way.
   */
  private boolean recurse;

  
 /**
  * DirSubset class constructor initializes a current-working-directory
  * contents (absolute paths) for no recursion.
  *
  */
  public DirSubset() {
	// Uses the JVM working directory.
	dirName = System.getProperty("user.dir");
	recurse = false;
	Vector dirVector = new Vector();
	dirList = initList(dirName,dirVector);
  }
  
 /**
  * DirSubset class constructor initializes a current-working-directory
  * contents (absolute paths.) Recursed sub-directories are 
  * identified if <I>recurseFlag</I> = true;
  *
  * @param recurseFlag boolean. When true recurse through dirs
  */
  public DirSubset(boolean recurseFlag) {
  	dirName = System.getProperty("user.dir");
	recurse = recurseFlag;
	Vector dirVector = new Vector();
	dirList = initList(dirName,dirVector);
  }

 /**
  * DirSubset class constructor initializes a <i>dirName</i> directory 
  * contents (absolute paths) for no recursion 
  *
  * @param dirName String directory path name
  */
  public DirSubset(String dirName) {
  	this.dirName = new File(dirName).getAbsolutePath();
	recurse = false;
	Vector dirVector = new Vector();
	dirList = initList(this.dirName,dirVector);
  }
  
 /**
  * DirSubset class constructor initializes a <i>dirName</i> directory
  * contents (absolute paths.) Recursed sub-directories are 
  * identified if <I>recurseFlag</I> = true;
  *
  * @param dirName String directory name
  * @param recurseFlag boolean. When true recurse through dirs
  */
  public DirSubset(String dirName, boolean recurseFlag) {
  	this.dirName = new File(dirName).getAbsolutePath();
	recurse = recurseFlag;
	Vector dirVector = new Vector();
	dirList = initList(this.dirName,dirVector);
  }

 /**
  * Wraps an already filtered list; used by the filter methods.
  */
  private DirSubset(String dirSubName, String[] currentDirList, boolean recurseFlag) {
  	// Keeps the given array itself, without copying.
  	dirName = dirSubName;
	recurse = recurseFlag;
	dirList = currentDirList;
  }
  
 /**
  * Only retains member of the directory created for class
  * instance that end with <i>suffix</i>. A DirSubset object
  * is created during the application of filter to<BR>
  * <CODE>dirName</CODE>.endsWith(<CODE>suffix</CODE>); 
  *
  *
  * @param suffix String object
  * @return <b>DirSubset</b> Reduced set of directory contents
  */
  public DirSubset endsWith(String suffix) {
    // Rereads the directory from disk and keeps only names that pass the filter and are already in
    // dirList, so chained calls such as isDir().endsWith(".txt") narrow the set step by step. The
    // suffix is tested on the bare name, not the full path.
    Vector anyVector = new Vector();
    SuffixFilter sf = new SuffixFilter(suffix);
	  
    return new DirSubset(dirName,createFileList(dirName,anyVector,sf),recurse);
  }

 /**
  * Only retains member of the directory created for class
  * instance that start with <i>prefix</i>. A DirSubset object
  * is created during the application of filter to<BR>
  * <CODE>dirName</CODE>.startsWith(<CODE>prefix</CODE>); 
  *
  *
  * @param prefix String object
  * @return <b>DirSubset</b> Reduced set of directory contents
  */
  public DirSubset startsWith(String prefix) {
    // The prefix is tested on the bare name, not the full path.
    Vector anyVector = new Vector();
    PrefixFilter pf = new PrefixFilter(prefix);
	  
    return new DirSubset(dirName,createFileList(dirName,anyVector,pf),recurse);
  }


 /**
  * Only retains member of the directory created for class
  * instance that can be read. A DirSubset object
  * is created during the application of filter to<BR>
  * <CODE>dirName</CODE>.;
  *
  *
  * @return <b>DirSubset</b> Reduced set of directory contents
  */
  public DirSubset canRead() {
    Vector anyVector = new Vector();
    // Readability is checked when this filter runs, not when dirList was built.
    PropertyFilter pf = new PropertyFilter("readable");
	  
    return new DirSubset(dirName,createFileList(dirName,anyVector,pf),recurse);
  }

 /**
  * Only retains member of the directory created for class
  * instance that can be written. A DirSubset object
  * is created during the application of filter to<BR>
  * <CODE>dirName</CODE>.;
  *
  *
  * @return <b>DirSubset</b> Reduced set of directory contents
  */
  public DirSubset canWrite() {
    Vector anyVector = new Vector();
    PropertyFilter pf = new PropertyFilter("writable");
	  
    return new DirSubset(dirName,createFileList(dirName,anyVector,pf),recurse);
  }

 /**
  * Only retains member of the directory created for class
  * instance that are directories. A DirSubset object
  * is created during the application of filter to<BR>
  * <CODE>dirName</CODE>.;
  *
  *
  * @return <b>DirSubset</b> Reduced set of directory contents
  */
  public DirSubset isDir() {
    Vector anyVector = new Vector();
    // With recursion, subdirectories at any depth are kept if they are in dirList.
    PropertyFilter pf = new PropertyFilter("directory");
	  
    return new DirSubset(dirName,createFileList(dirName,anyVector,pf),recurse);
  }


 /**
  * Only retains member of the directory created for class
  * instance that are files. A DirSubset object
  * is created during the application of filter to<BR>
  * <CODE>dirName</CODE>.;
  *
  *
  * @return <b>DirSubset</b> Reduced set of directory contents
  */
  public DirSubset isFile() {
    Vector anyVector = new Vector();
    PropertyFilter pf = new PropertyFilter("file");
	  
    return new DirSubset(dirName,createFileList(dirName,anyVector,pf),recurse);
  }


 /**
  * Only retains members of the directory created for class
  * instance that are hidden. A DirSubset object
  * is created during the application of filter to<BR>
  * <CODE>dirName</CODE>.;
  *
  *
  * @return <b>DirSubset</b> Reduced set of directory contents
  */
  public DirSubset isHidden() {
    Vector anyVector = new Vector();
    PropertyFilter pf = new PropertyFilter("hidden");
	  
    return new DirSubset(dirName,createFileList(dirName,anyVector,pf),recurse);
  }

 
 /**
  * Return the absolute file names of file or directory objects. 
  * Total referenced files is based on current instance of DirSubset 
  * object. See constructor definitions for file count control.
  *
  *
  * @return <b>String[]</b> Absolute file name array
  */
   public String[] getAbsList() {
  	// Returns a copy, so callers cannot change dirList.
  	if (dirList == null) {
  	  return new String[0];
  	}
  	String[] ans = new String[dirList.length];
	
	for (int i=0;i<dirList.length;i++)
	  ans[i]=dirList[i];
	
	return ans;
	  
  }
  
  
 /**
  * Return the relative file names of file or directory objects. 
  * Relative name is determined by subtracting the name of the current
  * directory path from the member list. Total refernced is based on
  * current instance of DirSubset object. See constructor definitions
  * for file count control.
  *
  *
  * @return <b>String[]</b> Relative file name array
  */
   public String[] getRelList() {
  	if (dirList == null) {
  	  return new String[0];
  	}
  	String[] ans = new String[dirList.length];
	
	// Strips dirName and one separator: dirName /top with entry /top/a/b.txt gives a/b.txt. Each
	// entry must begin with dirName plus a separator.
	for (int i=0;i<dirList.length;i++)
	  ans[i]=dirList[i].substring(dirName.length()+1);
	
	return ans;
	  
  }
/**
 *  Recurse through directories until all have been read. Return
 *  String array with entries. If anything other than an empty
 *  vector is supplied then results are appended to this list.
 *
*/
  private String[] initList(String dir, Vector anyVector) {
    // Appends each entry of dir as dir + separator + name, then, with recurse, descends into each
    // subdirectory. Subdirectories are listed themselves and also walked.
    int i, ti, k;
    String tmpF=null;

    FilenameFilter filter = new UnFilter();
    File dirF = new File(dir);
    // An unreadable directory gives null. Recursive calls ignore the return value, so an
    // unreadable subdirectory adds nothing.
    if (!dirF.canRead()) {
      return null;
    }

    String[] fList = dirF.list(filter);
    for (i=0;i<fList.length;i++) {
      tmpF = dir+File.separator+fList[i];
	  anyVector.add(tmpF);
    }

    if (recurse) {
      filter = new UnDirFilter();
      String[] dList = dirF.list(filter);
      for (ti=0;ti<dList.length;ti++) {
	tmpF = dir+File.separator+dList[ti];
	// The recursive result is discarded; entries build up in the shared anyVector.
	initList(tmpF,anyVector);
      }
    }
	
	anyVector.trimToSize();
	// The array is built from the whole vector, so it includes entries added before this call.
	Object[] listO = anyVector.toArray();
	String[] ans = new String[listO.length];
	for (k=0;k<listO.length;k++) { 
	  ans[k] = (String)listO[k];
	}
    return ans;
  }

 /**
  *  Recurse through directories until all have been read. Return
  *  String array with entries The anyVector argument onto which
  *  paths are appended must be emplty otherwise returned list will
  *  include values other than from present methd call.
  *
  *  @param dir directory name
  *  @param anyVector vector with matching files
  *  @param filter filter applied to each directory's entries
  *  @return list of matching path names
  */  
 private String[] createFileList(String dir, Vector anyVector, FilenameFilter filter) {
    // Same walk as initList, but filtered. With recurse, every subdirectory is descended, even
    // those the filter rejects, because descent uses UnDirFilter.
    int i, ti,k;

    File dirF = new File(dir);
    if (!dirF.canRead()) {
      return null;
    }

    String[] fList = dirF.list(filter);
    for (i=0;i<fList.length;i++) {
      anyVector.add(dir+File.separator+fList[i]);
    }

    if (recurse) {
      FilenameFilter dfilter = new UnDirFilter();
      String[] dList = dirF.list(dfilter);
      for (ti=0;ti<dList.length;ti++) {
	createFileList(dir+File.separator+dList[ti],anyVector,filter);
      }
    }
	
	anyVector.trimToSize();
	Object[] listO = anyVector.toArray();
	String[] ans = new String[listO.length];

	for (k=0;k<listO.length;k++) { 
	  ans[k] = (String)listO[k];
	}
    return ans;
  }
 
 /**
  * <b>true</b> if the value <i>candid</i> is present in the
  * <i>array</i> variable.
  *
  * @param candid String object
  * @param array String[] array
  * @return <b>boolean</b> is the string in array
  */
 private boolean isMember(String candid, String[] array) {
	// Case-insensitive linear scan. The filters call it once per name, so filtering costs entries
	// times dirList length.
	int i;
	
	for (i=0;i<array.length;i++) {
	  if (candid.equalsIgnoreCase(array[i])) {
	  	return true;
	  }
	}
	return false;
  }
  
  
 private class PrefixFilter implements FilenameFilter {

    // data members
    private final String myPrefix;

    // constructor
    public PrefixFilter (String pstr) {
      myPrefix = pstr;
    }

    public boolean accept(File dir, String name) {
      // Built the same way as the dirList entries so it can be matched against them.
      String candidName = dir.getAbsolutePath()+File.separator+name;
      if (name.startsWith(myPrefix)  &&
		isMember(candidName,dirList) ) {
      	return true;
      } else {
        return false;
      }
    }
  }

  
 private class SuffixFilter implements FilenameFilter {

    // data members
    private final String mySuffix;
	String relName;

    // constructor
    public SuffixFilter (String sstr) {
      mySuffix = sstr;
    }

/**
 * Return true if <I>name</I> ends with the suffix and its full
 * path is a member of the list of this DirSubset instance.
 *
 * @see #isMember(String, String[])
 *
 * @param dir File object for directory
 * @param name String file name within dir
 * @return <b>boolean</b> true if file name ends with suffix
 */
    public boolean accept(File dir, String name) {
      String candidName = dir.getAbsolutePath()+File.separator+name;
      if (name.endsWith(mySuffix)  &&
		isMember(candidName,dirList) ) {
      	return true;
      } else {
        return false;
      }
    }
  }

  
 private class PropertyFilter implements FilenameFilter {

    // data members
    private final String myProperty;

    // constructor
    public PropertyFilter (String pstr) {
      myProperty = pstr;
    }

    public boolean accept(File dir, String name) {
      File candidFile = new File(dir, name);
      String candidName = dir.getAbsolutePath()+File.separator+name;
      // myProperty is one of the names passed by the filter methods; any other value accepts
      // nothing.
      if (myProperty.equalsIgnoreCase("readable") && 
	  candidFile.canRead() && isMember(candidName,dirList) ) {
      	return true;
      } else if (myProperty.equalsIgnoreCase("writable") &&
	  candidFile.canWrite() && isMember(candidName,dirList) ) {
      	return true;
      } else if (myProperty.equalsIgnoreCase("directory") &&
	  candidFile.isDirectory() && isMember(candidName,dirList) ) {
      	return true;
      } else if (myProperty.equalsIgnoreCase("file") &&
	  candidFile.isFile() && isMember(candidName,dirList) ) {
      	return true;
      } else if (myProperty.equalsIgnoreCase("hidden") &&
	  candidFile.isHidden() && isMember(candidName,dirList) ) {
      	return true;
      } else {
        return false;
      }
    }
  }
  
  
 /**
  * Accepts only subdirectories; used to choose where to recurse.
  */
 private class UnDirFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      File anyFile = new File(dir, name);
      if (anyFile.isDirectory()) {
      	return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Accepts every name.
   */
  private class UnFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      return true;
    }
  }

}
