package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.util.Translate;

import java.io.DataInput;
import java.io.IOException;

/**

 A Dictionary header contains an identifying string, a swap check
 (0x3412 swapped, 0x1234 not swapped) and a bloc with the header data.

<code><pre>
 Structure
 WCHAR ID[4];
 WCHAR SwapCheck;
 Bloc
   WCHAR nBlocs;
   SINTEGER lastStmp;
   SINTEGER size;
</pre></code>

<pre>
 The ID is a 4-byte char array
 *     "IDDD" - structure dictionary
 *     "IDDI" - data item dictionary
 *     "IDDA" - data area dictionary
 *
 * The SwapCheck is used to find out if the bloc contents are swapped
 * relative to the local OS.
</pre>

*/
public class DictHeader {

  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictHeader.java,v 1.9.8.1 2006/12/19 20:02:37 devuser Exp $";

  public static final String STRUCTDICT = "IDDD";
  public static final String DATAIDDICT = "IDDI";
  public static final String DATAAREADICT = "IDDA";
  public static final short SWAP = (short)0x3412;
  public static final short NOSWAP = (short)0x1234;

  String dictID;
  short endianCheck;

  short nBlocs;                 // total number of Blocs in dictionary
  int stamp;                      // last dictionary change stamp
  int size;         // current size of dictionary

  DictHeader () { }

  /**
   * Returns true for 0x3412 and false for 0x1234. Any other value is rejected with an IOException
   * that carries no message.
   */
  public static boolean checkSwap (short swap) throws IOException {
     if (swap == SWAP) {
        return true;
     }
     else if (swap == NOSWAP) {
        return false;
     }
     else {
        throw new IOException();
     }
  }

  /**
   * Read the header data from the repository.
   */
  public void read (DataInput repo) throws IOException {
     byte[] id = new byte[4];
     repo.readFully(id);
     // DataInput reads shorts big-endian, so a header written in the other byte order shows up
     // here as 0x3412.
     boolean swapped = checkSwap(repo.readShort());    
     // The bloc is 10 bytes: 2 for nBlocs plus 4 each for stamp and size. They are read in stored
     // order and swapped when needed.
     BlocItem blocHead = new BlocItem(repo,10,swapped);
     nBlocs = blocHead.getShort();
     stamp = blocHead.getInt();    
     size = blocHead.getInt();

     // On OS400 the ID bytes go through Translate.toAscii before the String is built, so the
     // is*Dict comparisons can match.
     if (Translate.OS400) {
       Translate.toAscii(id);
     }
     dictID = new String(id);
  }

  /**
   * dictID is null until read has run, so these checks require read first.
   */
  public boolean isStructDict () {
     return dictID.equals(STRUCTDICT);
  }

  public boolean isDataIDDict () {
     return dictID.equals(DATAIDDICT);
  }

  public boolean isDataAreaDict () {
     return dictID.equals(DATAAREADICT);
  }

  public int getStamp () { 
    return stamp; 
  } 

 }
