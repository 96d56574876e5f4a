package com.lorrovia.rdtech.repository.dictionary;

import java.io.IOException;

/**
 * a cache of information
 */

public class DictCache extends Dict {
  /** cache file handles */
  private DictFileCache[] files;
  /**
   * instance constructor
   *
   * @param src dictionary to wrap
   */
  public DictCache(Dict src) {
    super(src);
  }
  /**
   * get a file handle
   *
   * @param index file handle
   * @return DictFileCache file object
   * @exception IOException
   */
  public DictFile getFile(int index) throws java.io.IOException {
    // Callers going through the base getFile get the cached wrapper, not a fresh handle.
    return getCacheFile(index);
  }
  /**
   * get a file cache handle
   *
   * @param index file handle
   * @return DictFileCache file object
   * @exception IOException
   */
  public DictFileCache getCacheFile(int index) throws java.io.IOException {
    // The array is sized on first use from getFileEntries().length. An index beyond that length
    // throws ArrayIndexOutOfBoundsException.
    if (files == null)
      files = new DictFileCache[getFileEntries().length];
    // Each file is wrapped once and the wrapper is reused.
    if (files[index] == null) {
      files[index] = new DictFileCache(super.getFile(index));
    }
    return files[index];
  }
  /**
   * Close the dictionary and file handles.
   */
  public void close() {
    super.close();
    // After close the next getCacheFile rebuilds the array and rewraps from super.getFile.
    files = null;
  }
}
