/*
 * DictFileComputeNode decodes one node of a compute from a BlocItem: an operator flag, an operator
 * byte and three shorts. isOperator decides which of them print shows. An operator node reports
 * operator, right and left, while any other node reports only fldNbr. The getters return every
 * field regardless of the flag.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictFileComputeNode
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileComputeNode.java,v 1.13.8.1 2006/12/19 20:02:36 devuser Exp $";
    boolean             isOperator;
    byte                operator;
    short               fldNbr;
    short               right;
    short               left;

    /**
     * Reads 1 + 1 + 2 + 2 + 2 bytes in a fixed order, with no padding skipped. On underflow, the
     * fields not yet read stay false or zero.
     */
    DictFileComputeNode (BlocItem item)
    {
        try {
            isOperator = item.getBoolean();
            operator = item.getByte();
            fldNbr = item.getShort();
            right = item.getShort();
            left = item.getShort();
        } catch (BufferUnderflowException e) { }
    }

    public void print (String prefix)
        throws IOException
    {
        System.out.println(prefix + "isOperator = " + isOperator);
        if (isOperator)
        {
            System.out.println(prefix + "operator = " + operator +
                    DictMathOpType.toString(operator));
            System.out.println(prefix + "right = " + right);
            System.out.println(prefix + "left = " + left);
        }
        else
            System.out.println(prefix + "fldNbr = " + fldNbr);
    }

    public final boolean getIsOperator ()
    {
        return isOperator;
    }

    public final byte getOperator ()
    {
        return operator;
    }

    public final short getFldNbr ()
    {
        return fldNbr;
    }

    public final short getRight ()
    {
        return right;
    }

    /**
     * Note that right is read before left, so swapping these two reads would swap the operands.
     */
    public final short getLeft ()
    {
        return left;
    }
}
