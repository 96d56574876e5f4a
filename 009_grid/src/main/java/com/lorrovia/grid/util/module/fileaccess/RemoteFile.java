package com.lorrovia.grid.util.module.fileaccess;

import com.lorrovia.grid.meta.API;

import java.io.File;
import java.io.Serializable;

/**
 * A file that can be remotely accessed via the FileAccessProxy interface.
 * Methods are provided to mimic the functions of class java.io.File.
 *
 *  If cross platform access is being used, i.e. file is being accessed
 *  from one machine type to another (e.g. Windows to Linux, or vice versa),
 *  then file/directory names should be all lower-case and only alphanumeric
 *  chars are advised (other characters may be subject to platform specific
 *  limitations).
 */
@API
public class RemoteFile implements Serializable{
  
  static final String FILE_VERSION = "$Revision: 7065 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/module/fileaccess/RemoteFile.java $";

  /**
   * A fixed serialVersionUID keeps serialized instances readable across builds. Changing it makes
   * previously serialized objects fail to deserialize.
   */
  private static final long serialVersionUID = -1L;

  private String name;
  private boolean isDir;
  private boolean isFile;
  private long lastModified;
  private long length;
  private String parentPath;
   
  /*
   * No-argument constructor.
   */
  RemoteFile() {
  }

  /**
   * Creates a RemoteFile from information contained in file. The file should
   * be made available under the relative path parent.
   * @param parent the relative path of the file
   * @param file the base file
   */
  public RemoteFile(String parent, File file) {
    // All attributes are copied from the File once, at construction. The object is a snapshot and
    // does not follow later changes on disk.
    this.name = file.getName();
    this.isDir = file.isDirectory();
    this.isFile = file.isFile();
    this.lastModified = file.lastModified();
    this.length = file.length();
    // parent may be null, in which case getRelativePath returns only the name.
    this.parentPath = parent;
  }

  /**
   * A RemoteFile for the provided file under the specified relative path
   * @param parent parent directory to use when creating a RemoteFile for file.  If this parameter is null, this RemoteFiles
   * parentPath will be null
   * @param file file to base the returned RemoteFile on.
   */
  RemoteFile(RemoteFile parent, File file) {
    // A null parent leaves parentPath null, making this a top-level entry whose relative path is
    // just its name.
    this(parent != null ? parent.getRelativePath() : null, file);
  }

  /**
   * Returns the name of the file represented by this RemoteFile.
   * @return name of this file.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns true if this RemoteFile represents a directory.
   * @return true if remote file is representative of a directory.
   */
  public boolean isDirectory() {
    return isDir;
  }

  /**
   * Is this RemoteFile representative of a file
   * @return true if the RemoteFile is for a regular file.
   */
  public boolean isFile() {
    return isFile;
  }

  /**
   * Returns the last time this RemoteFile was modified
   * @return last time modified for the file that this RemoteFile represents.
   */
  public long lastModified() {
    return lastModified;
  }

  /**
   * Returns the size of the file that this RemoteFile represents.
   * @return file length.
   */
  public long length() {
    return length;
  }

  /**
   * Returns the relative path of the file that this RemoteFile represents in
   * a tree structure.
   * @return the parent path joined with the name, or only the name if there is no parent path
   */
  public String getRelativePath() {
    if (parentPath != null) {
      // The separator is always '/' whatever the platform; e.g. parent "a/b" and name "c.txt" give
      // "a/b/c.txt".
      return parentPath + "/" + name;
    } else {
      return name;
    }
  }
}
