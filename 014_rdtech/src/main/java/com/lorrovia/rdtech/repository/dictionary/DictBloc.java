package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;

import java.io.DataInput;
import java.io.IOException;

/**
 * A bloc of items
 */
public class DictBloc {
  /** standard string for source control systems */
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBloc.java,v 1.11.8.1 2006/12/19 20:02:27 devuser Exp $";
  /** number of entries */
  short nItems;
  /** bloc contents */
  byte data[];
  /** byte swap flag */
  boolean swap;

  /** local class for returned information */
  private class FetchedItem {
    /** number of entries */
    int count;
    /** size of individual item */
    int size;
    /** offset to item in bloc */
    int offset;
  }

  /**
   * instance constructor
   *
   * @param in file handle
   * @exception IOException
   */
  DictBloc(DataInput in) throws IOException {
    // The leading header short decides byte order for everything read after it, so it must be read
    // first.
    BlocItem item;

    /***
     * Read the bloc header to determine if the bloc items are byte swapped.
     */
    swap = DictHeader.checkSwap(in.readShort());
    /***
     * Read the number of items.
     */
    item = new BlocItem(in, 6, swap);
    // The 6-byte header holds a 2-byte item count followed by a 4-byte data length.
    nItems = item.getShort();
    /***
     * Read the data contents.
     */
    data = new byte[item.getInt()];
    // This fails with an IOException if the input ends before the stated data length.
    in.readFully(data);
  }

  /***
   * Load details on item; each entry descriptor is 12 bytes (count, size, offset).
   */
  private FetchedItem loadEntry(short entry) {
    FetchedItem item = new FetchedItem();
    BlocItem bloc;

    // Each entry descriptor is 12 bytes at entry * 12; for example, entry 3 starts at byte 36. An
    // entry outside 0..nItems-1 yields a zero descriptor, so callers see count 0 and size 0.
    if (entry >= 0 && entry < nItems) {
      bloc = new BlocItem(data, entry * 12, 12, swap);
      item.count  = bloc.getInt();
      item.size   = bloc.getInt();
      item.offset = bloc.getInt();
    }
    else {
      item.count  = 0;
      item.size   = 0;
      item.offset = 0;
    }
    return item;
  }
  /**
   * get an item detail from the bloc
   * @param entry entry to return
   * @param idx index into entry
   * @return BlocItem, empty if out of range
   */
  public BlocItem getItem(short entry, int idx) {
    FetchedItem item = loadEntry(entry);
    // For example, offset 100, size 20 and idx 2 gives an item at byte 140. An index outside
    // 0..count-1 returns a zero-length item.
    if (idx >= 0 && idx < item.count)
      return new BlocItem(data, item.offset + idx * item.size, item.size, swap);
    else
      return new BlocItem(null, 0, 0, swap);
  }
  /**
   * get the size of an item detail from the bloc
   * @param entry entry to return
   * @return size
   */
  public int getItemSize(short entry) {
    FetchedItem item = loadEntry(entry);
    return item.size;
  }
  /**
   * get the number of items from a bloc entry
   * @param entry entry to return
   * @return count
   */
  public int getItemCount(short entry) {
    FetchedItem item = loadEntry(entry);
    return item.count;
  }
}
