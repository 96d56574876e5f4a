/*
 * Holds a name and an ordered list of file names with a cursor for walking them; every method
 * synchronizes on the instance.
 */
package com.lorrovia.rdtech.db.sql.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileContainer extends Object
{
  private String name = null;
  public List files = null;
  private Iterator iter;
  
  public FileContainer(String name)
  {
      this.name = name;
      files = new ArrayList();
  }
  
  public synchronized String getName()
  {
      return name;
  }
  
  public synchronized void reset()
  {
      iter = files.iterator();
  }
  
  public synchronized void addFile(String file)
  {
      files.add(file);
  }
  
  /**
   * reset must be called first, otherwise iter is null; null marks the end of the list.
   */
  public synchronized String getNextFile()
  {
      if (iter.hasNext())
          return (String) iter.next();
      else
          return null;
  }
  
  public synchronized int getSize()
  {
      return files.size();
  }
  
  public synchronized List getFiles()
  {
      return files;
  }  
}
