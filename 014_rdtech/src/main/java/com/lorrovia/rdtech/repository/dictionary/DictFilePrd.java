/*
 * Decodes a predicate record whose shape depends on its leading type byte. After the byte and 3
 * skipped bytes comes a field value, then either a value field or a condition message. At most one
 * of u_Val and u_CndMsg is set. print dumps u_Val when it is non-null and otherwise dumps
 * u_CndMsg.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFilePrd {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFilePrd.java,v 1.14.8.1 2006/12/19 20:02:36 devuser Exp $";

    byte prdType;
    DictFieldValue fld;
    DictValueField u_Val;
    DictConditionMessage u_CndMsg;

    DictFilePrd (BlocItem abi) {
        try {
            prdType = abi.getByte();
            abi.skip(3);
            fld = new DictFieldValue(abi);
            // predicate types 16 and 17 carry a value field, all others a condition message
            if (prdType == 17 || prdType == 16) {
                u_Val = new DictValueField(abi);
            } else {
                u_CndMsg = new DictConditionMessage(abi);
                // Only the condition-message branch skips 4 more bytes after its nested record.
                abi.skip(4);
            }
        } catch (BufferUnderflowException e) {}
    }

    public void print(String pfx) throws IOException {
        System.out.println(pfx + "prdType = " + prdType + " " + DictPrdType.toString(prdType));
        fld.print(pfx + "fld.");
        if (u_Val != null)
            u_Val.print(pfx + "u_Val.");
        else
            u_CndMsg.print(pfx + "u_CndMsg.");
    }

    public final byte getPrdType () { return prdType; }
    public final DictFieldValue getFld () { return fld; }
    public final DictValueField getU_Val () { return u_Val; }
    public final DictConditionMessage getU_CndMsg () { return u_CndMsg; }
}
