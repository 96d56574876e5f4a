package com.lorrovia.rdtech.repository.dictionary;

import java.io.IOException;

/**
 * Details of a data area.
 */
public class DictDataArea {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictDataArea.java,v 1.12.8.1 2006/12/19 20:02:36 devuser Exp $";
  /** type for general information set */
  final static short DAInfo = 0;
  /** type for file locations set */
  final static short DAFileLoc = 1;
  /** type for file information set */
  final static short DAFileInfo = 2;
  /** type for data id's set */
  final static short DADataIDNames = 3;
  /** data details */
  private DictBloc items;
  /**
   * instance constructor
   *
   * @param items data bloc
   */
  DictDataArea(DictBloc items) throws java.io.IOException {
    // The type constants select bloc entries: entry 0 holds the info record, entry 1 the file
    // spaces, entry 2 the localizations, and entry 3 the data ID names.
    this.items = items;
  }
  /**
   * print object details
   */
  public void print(String tab) throws java.io.IOException {
    int idx;
    DictFileSpace[] fileSpaces;
    DictFileLocalization[] fileLocalizations;
    String[] dataIDNames;

    // Each set is printed with its index in the prefix, for example "FileSpaces[2].".
    getInfo().print(tab + "Info.");
    fileSpaces = getFileSpaces();
    for (idx = 0; idx < fileSpaces.length; idx++) {
      fileSpaces[idx].print(tab + "FileSpaces[" + idx + "].");
    }
    fileLocalizations = getFileLocalizations();
    for (idx = 0; idx < fileLocalizations.length; idx++) {
      fileLocalizations[idx].print(tab + "FileLocalizations[" + idx + "].");
    }
    dataIDNames = getDataIDNames();
    for (idx = 0; idx < dataIDNames.length; idx++) {
      System.out.println(tab + "DataIDNames[" + idx + "]." + dataIDNames[idx]);
    }
  }
  /**
   * the general information record
   *
   * @return record
   * @exception IOException
   */
  public DictDAInfo getInfo() throws java.io.IOException {
    // Only item 0 of the info entry is used. An empty entry yields a zero-length item.
    return new DictDAInfo(items.getItem(DAInfo, 0));
  }
  /**
   * the file support space set
   *
   * @return set information
   * @exception IOException
   */
  public DictFileSpace[] getFileSpaces() throws java.io.IOException {
    // getFileSpaces reads entry DAFileLoc, while getFileLocalizations reads DAFileInfo. An entry
    // with count 0 gives an empty array, not null.
    int entries = items.getItemCount(DAFileLoc);
    DictFileSpace fileSpaces[] = new DictFileSpace[entries];
    for (int idx = 0; idx < entries; idx++) {
      fileSpaces[idx] = new DictFileSpace(items.getItem(DAFileLoc, idx));
    }
    return fileSpaces;
  }
  /**
   * the file support localisation set
   *
   * @return set information
   * @exception IOException
   */
  public DictFileLocalization[] getFileLocalizations() throws java.io.IOException {
    // Each call builds new record objects from the bloc; nothing is cached.
    int entries = items.getItemCount(DAFileInfo);
    DictFileLocalization fileLocalizations[] = new DictFileLocalization[entries];
    for (int idx = 0; idx < entries; idx++) {
      fileLocalizations[idx] = new DictFileLocalization(items.getItem(DAFileInfo, idx));
    }
    return fileLocalizations;
  }
  /**
   * the data identifiers
   *
   * @return data ID array
   * @exception IOException
   */
  public String[] getDataIDNames() throws java.io.IOException {
    int entries = items.getItemCount(DADataIDNames);
    // Every name is read at the entry's item size; for example, size 10 reads each name 10 wide.
    int length  = items.getItemSize(DADataIDNames);
    String[] dataIDNames = new String[entries];
    for (int idx = 0; idx < entries; idx++) {
      dataIDNames[idx] = items.getItem(DADataIDNames, idx).getString(length);
    }
    return dataIDNames;
  }
}
