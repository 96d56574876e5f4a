/*
 * Holds one prefix string of width 4 read from a BlocItem, with print and a getter; it stays empty
 * if the buffer is too short.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFilePrefix {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFilePrefix.java,v 1.13.8.1 2006/12/19 20:02:36 devuser Exp $";

    String prefix = "";

    DictFilePrefix (BlocItem abi) {
        try {
            // Same width as the prefix read in DictFileInfo.
            prefix = abi.getString(4);
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "prefix = " + prefix);
    }

    public final String getPrefix () { return prefix; }
}
