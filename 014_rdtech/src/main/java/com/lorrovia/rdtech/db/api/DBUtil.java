package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.repository.dictionary.DictFileField;
import com.lorrovia.rdtech.type.Anniversary;
import com.lorrovia.rdtech.type.DateRoot;
import com.lorrovia.rdtech.type.DateYMD;
import com.lorrovia.rdtech.type.Period;
import com.lorrovia.rdtech.type.TimeHMS;

import java.math.BigDecimal;

/**
 * Utility methods for encoding/decoding Lawson data and database/program values into a string
 * suitable for display in a UI.
 *
 */
public class DBUtil {

  

  /**
   * Returns a Lawson string representation of the supplied data object.  For example,
   * for MPS, the string can be loaded into the LPL records directly.
   * @param obj the value to encode
   * @return string in Lawson format, split into various chunks depending upon the context of the value
   */
    public static String getLawString(Object obj) {
        if (obj == null)
            return null;

        if (obj instanceof Number) {
            // This is not :dateroot type, must be :number -- and we must already have an native Number.
            if (obj instanceof BigDecimal) {
                // The scale is dropped: 123.45 encodes as "12345". Other Number types fall to
                // toString().
                return ((BigDecimal) obj).unscaledValue().toString();
            }
        } else if (obj instanceof DateRoot) {

            // This is the :dateroot data type, itself encoding :yxsdate, :period
            if (obj instanceof DateYMD) {
                DateYMD dt = (DateYMD) obj;
                // High is tested before low. DateRoot types not listed here fall to toString().
                if (dt.isHighDateYMD())
                    return "99999999";
                if (dt.isLowDateYMD())
                    return "00000000";
                return (dt.stringFormat());
            } else if (obj instanceof Period) {
                Period p = (Period) obj;
                if (p.isHighPeriod())
                    return "999999";
                if (p.isLowPeriod())
                    return "000000";
                return (p.stringFormat());
            } else if(obj instanceof Anniversary) {
            	Anniversary a=(Anniversary)obj;
            	if(a.isHighAnniversary())
            		return "9999";
            	if(a.isLowAnniversary())
            		return "0000";
            	return(a.stringFormat());
            }
            
        } else if( obj instanceof TimeHMS) {
            TimeHMS t=(TimeHMS)obj;
            if(t.isHighTimeHMS())
                return "999999";
            if(t.isLowTimeHMS())
                return "000000";
            return(t.stringFormat());
        }

        // Default handling: use existing toString(), which handles all other data-containing objects
        return obj.toString();
    }

    /** Encode based on field size */
    public static String getLawString(Object obj, DBFile dbFile, int index) {
        // index selects from the dictionary field array. Null becomes "", which pads to all
        // blanks.
        if (obj == null) obj= "";
        DictFileField fld = dbFile.getRawDictFile().getFields()[index];
        return getLawString(obj,fld);
    }
    
    public static String getLawString(Object obj, DictFileField fld) {
        if (obj == null) obj= "";
        String keyStrVal = getLawString(obj);
        // A string already at the field size is returned unchanged.
        if (keyStrVal.length() == fld.getSize()) {
            return keyStrVal;
        }
        // else also need to pad out or cut down the key string
        StringBuffer ret = new StringBuffer(keyStrVal);
        // Numbers are zero-padded on the left and keep the rightmost size chars: 42 with size 5
        // gives "00042". Longer numbers lose leading digits.
        if (obj instanceof Number) {
            while ( ret.length() < fld.getSize()) {
                ret.insert(0, "0000000000");
            }
            ret = new StringBuffer(ret.substring(ret.length() - fld.getSize()));
        } else {
            // Other values are space-padded on the right and cut on the right: "AB" with size 4
            // gives "AB  ".
            while ( ret.length() < fld.getSize()) {
                ret.append("                                                                                                                                                                                                          ");
            }
            ret = new StringBuffer(ret.substring(0, fld.getSize()));
        }
        return ret.toString();
    }

}
