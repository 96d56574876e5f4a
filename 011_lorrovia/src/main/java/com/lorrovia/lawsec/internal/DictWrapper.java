package com.lorrovia.lawsec.internal;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.EvalRecord;
import com.lorrovia.rdtech.db.api.EvaluatorException;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictFile;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.repository.dictionary.DictUtil;
import com.lorrovia.rdtech.util.Lawson;
import com.lorrovia.security.interfaces.IDict;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The data dictionary as the security server sees it (loaded by name through
 * LawsonLSFSpecificFactory.getDictWrapper): files, their categories (system codes) and field
 * values of records, as TableObjectDescriptor reads them.
 */
public class DictWrapper implements IDict {

    private Dict dict;
    private DictFile file;

    /**
     * Opens the dictionary of data area rdName; listName names the file whose fields
     * getFieldType describes.
     */
    public void initializeDict(String rdName, String listName) throws FileNotFoundException, IOException {
        dict = Dict.open(rdName, Lawson.ladbdir);
        int nbr = dict.getFileNbr(listName);
        if (nbr < 0)
            throw new FileNotFoundException(listName);
        file = dict.getFile(nbr);
    }

    public int getFileNbr(String fld) {
        return dict.getFileNbr(fld);
    }

    /** The category (system code) of the file with the given number. */
    public String getCategory(int catnbr) throws IOException {
        return dict.getSystems()[dict.getFileEntries()[catnbr].getSysNbr()].getCode();
    }

    /** The element type of a field of the file, or -1 if the file has no such field. */
    public int getFieldType(String fld) {
        DictFileField[] fields = file.getFields();
        int i = DictUtil.find(fld, fields);
        return (i < 0) ? -1 : fields[i].getElmType();
    }

    /**
     * The value of field sigFld (else of the field named like the object fld) in occurrence unit
     * of the record: occNbr holds the DBFile and the EvalRecord.
     */
    public String getValueForFldOcc(String fld, String sigFld, Attribute attr, Object[] occNbr, int unit)
        throws LocalizedException {
        DBFile dbFile = (DBFile) occNbr[0];
        EvalRecord record = (EvalRecord) occNbr[1];
        DBField dfld = dbFile.getField(LawsonScriptableObject.getLaName(sigFld));
        if (dfld == null) {
            try {
                Object[] val = record.getFieldValue(LawsonScriptableObject.getLaName(sigFld));
                if (val != null)
                    return val[0].toString().trim();
            } catch (EvaluatorException e) {
            }
            dfld = dbFile.getField(LawsonScriptableObject.getLaName(fld));
            if (dfld == null)
                throw new LawsonExecutionException("util", "DATA_NOT_FOUND", new String[] {"DBField not found for " + sigFld});
        }
        if (unit > dfld.getnOccurs() - 1)
            throw new LawsonExecutionException("DATA_NOT_FOUND");
        return dfld.getString(record.getDBRecord(), unit).trim();
    }
}
