package com.lorrovia.lawrm.conv;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;

/**
 * SAX handler for the ID conversion file (RMDATA / ID_MAP / ID, NEW_ID) that ConvertData writes.
 * For each ID_MAP it moves the ProcessFlow user records of the product line from the old ID to
 * the new one: each record whose WF-RM-ID (the first field of the primary index) holds the old
 * ID is written again with the new ID and the old record is deleted.
 */
public class PFAgent extends DefaultHandler {

    /** ProcessFlow files keyed by the user's resource ID. */
    static final String[] PF_USER_FILES = { "WFUSRPROFL", "WFUSERTASK", "WFUSERCAT", "WFUSERPREF", "WFUSRXREF" };
    static final String RM_ID = "WF-RM-ID";

    private DbConnection _db;
    private StringBuffer _text;
    private String _oldId;
    private String _newId;
    private int _idMaps = 0;
    private int _records = 0;

    public PFAgent(DbConnection db) {
        this._db = db;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("ID".equals(qName) || "NEW_ID".equals(qName))
            _text = new StringBuffer();
        else if ("ID_MAP".equals(qName))
            _oldId = _newId = null;
    }

    public void characters(char[] ch, int start, int length) {
        if (_text != null)
            _text.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) {
        if ("ID".equals(qName)) {
            _oldId = _text.toString().trim();
            _text = null;
        } else if ("NEW_ID".equals(qName)) {
            _newId = _text.toString().trim();
            _text = null;
        } else if ("ID_MAP".equals(qName)) {
            if (_oldId != null && _newId != null && _oldId.length() > 0 && !_oldId.equals(_newId)) {
                _idMaps++;
                for (int i = 0; i < PF_USER_FILES.length; i++)
                    _records += convertFile(PF_USER_FILES[i], _oldId, _newId);
            }
        }
    }

    public void endDocument() {
        System.out.println("ID conversions: " + _idMaps + ", ProcessFlow records changed: " + _records);
    }

    /** Moves the records of one file from oldId to newId; returns how many were moved. */
    int convertFile(String fileName, String oldId, String newId) {
        DBFile file = _db.getFile(fileName);
        if (file == null)
            return 0;
        DBField idField = file.getField(RM_ID);
        if (idField == null)
            return 0;
        int index = file.getPrimaryIndex();
        DBKey[] keys = { idField.makeKey(oldId) };
        List found = new ArrayList();
        for (DBRecord rec = file.firstRange(index, keys); rec != null; rec = file.nextRange(index))
            found.add(rec);

        DBField[] fields = file.getFields();
        for (int r = 0; r < found.size(); r++) {
            DBRecord rec = (DBRecord) found.get(r);
            DBRecord copy = file.newRecord();
            for (int f = 0; f < fields.length; f++)
                for (int o = 0; o < fields[f].getnOccurs(); o++)
                    fields[f].putValue(copy, o, fields[f].getValue(rec, o));
            idField.putString(copy, 0, newId);
            try {
                file.insert(copy);
                file.delete(rec);
                System.out.println(fileName + ": " + oldId + " -> " + newId);
            } catch (Exception e) {
                System.out.println("*** " + fileName + ": could not change " + oldId + " to " + newId + ": " + e);
            }
        }
        return found.size();
    }
}
