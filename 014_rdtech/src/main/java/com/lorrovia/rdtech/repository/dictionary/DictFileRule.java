/*
 * Reads a single short from a BlocItem and keeps it as fstRuleNd, which print shows with a caller
 * prefix and the getter returns; it stays 0 if the buffer is empty.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileRule {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileRule.java,v 1.14.8.1 2006/12/19 20:02:36 devuser Exp $";

    short fstRuleNd;

    DictFileRule (BlocItem abi) {
        try {
            fstRuleNd = abi.getShort();
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "fstRuleNd = " + fstRuleNd);
    }

    public final short getFstRuleNd () { return fstRuleNd; }
}
