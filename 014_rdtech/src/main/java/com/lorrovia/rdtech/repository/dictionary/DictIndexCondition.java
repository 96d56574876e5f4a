/*
 * Reads one short from a BlocItem as rootCndNd, prints it with a caller prefix and returns it
 * through a getter; it stays 0 when the buffer holds too little, the same shape as DictFileRule.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictIndexCondition {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictIndexCondition.java,v 1.8.16.1 2006/12/19 20:02:37 devuser Exp $";

    short rootCndNd;

    DictIndexCondition (BlocItem abi) {
        try {
            rootCndNd = abi.getShort();
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "rootCndNd = " + rootCndNd);
    }

    public final short getRootCndNd () { return rootCndNd; }
}
