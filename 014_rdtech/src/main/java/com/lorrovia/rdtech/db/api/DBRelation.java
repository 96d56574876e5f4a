package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.repository.dictionary.DictFileRelation;

import java.io.IOException;

// $Revision: 1.12.8.1.2.1 $
/**
 * Lawson Database Layer object for relations.
 */
public class DBRelation {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBRelation.java,v 1.12.8.1.2.1 2007/12/21 09:51:08 dev2 Exp $";


    EvalFile sourceFile;
    int relNbr;
    EvalFile relatedFile;
    int relatedIndNbr;

    DBRelation(EvalFile sourceFile, int relNbr, EvalFile relatedFile, int relatedIndNbr) {
        this.sourceFile=sourceFile;
        this.relNbr=relNbr;
        this.relatedFile=relatedFile;
        this.relatedIndNbr=relatedIndNbr;
    }

    /**
     * Create a DBRelation instance.
     *
     * @param eval the Evaluator object
     * @param l1f1 the current DBFile of the line
     * @param relName the name of the reference option
     * @return the relation, or null if no relation of that name exists
     */
    public static DBRelation make(Evaluator eval, DBFile l1f1,
            String relName) throws IOException
    {
        // The EvalFile is looked up by the dictionary file's name, through its file number.
        EvalFile l1f1ef1=eval.getEvalFile(
                eval.getFileNbr(l1f1.getRawDictFile().getName()));
        int relationNbr=l1f1ef1.getRelationNbr(relName);
        // A negative number means the relation name is not defined for this file.
        if(relationNbr<0)
            return(null);
        DictFileRelation dictRelation=l1f1ef1.getRelation(relationNbr);
        // The related file comes from the relation's FINbr. Its index number is kept for next().
        EvalFile relatedFile=l1f1ef1.getFile(dictRelation.getFINbr());
        return(new DBRelation(l1f1ef1, relationNbr, relatedFile,
                dictRelation.getIndNbr()));
    }

    /**
     * Return the 1st record for the related file record.
     *
     * @param l1r1 line 1 record 1
     * @return the 1st record for the related file record; null if a
     *         related file record cannot be found.
     */
    public DBRecord first(DBRecord l1r1) throws IOException {
        // Prepares the source record and takes related record 0; null means no match.
        EvalRecord relatedEr=(sourceFile.prepare(l1r1)).getRelatedRecord(relNbr, 0);
        if(relatedEr==null)
            return(null);
        return(relatedEr.getDBRecord());
    }

    /**
     * Return the next record based on the last "first" call (must call
     * "first" before calling "next").
     *
     * @return null when no more records found
     */
    public DBRecord next() {
        // Iteration state lives in the related DBFile, not here, and follows relatedIndNbr.
        return(getRelatedFile().nextRange(relatedIndNbr));
    }

    public DBFile getRelatedFile() {
        return(relatedFile.getDBFile());
    }
}
