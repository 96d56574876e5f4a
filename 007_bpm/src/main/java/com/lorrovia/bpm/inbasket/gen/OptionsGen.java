/*
 * Reads or writes one preference value for the requesting user, keyed by system name and field
 * name. The constructor parses and validates the request parameters. A failure sets an Error on
 * the result and a flag, so getResult returns at once. getResult branches on ACTION: CHANGE
 * updates the stored value or adds it when missing, QUERY reads it and adds it when missing, and
 * ADD inserts it. It then echoes the field name, value and system name. The helper methods record
 * database errors in the shared result rather than throwing, so getResult still echoes the fields
 * after a failed write.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.inbasket.result.OptionsResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;

import java.io.IOException;

public class OptionsGen extends DataGen {

    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/OptionsGen.java,v 1.1.8.1 2006/12/19 18:52:22 devtwo Exp $";

    private String action = null;
    private String fieldName = null;
    private String fieldValue = null;
    private String systemName = null;
    private String out = "xml";

    private OptionsResult result = null;
    private boolean bValidateSuccess = true;

    /**
     * This is the constructor for class.
     */
    public OptionsGen(String rdUser, Request req) throws InbasketException {

        this( rdUser, req, false );
    }

    public OptionsGen(String rdUser, Request req, boolean toBeFree) throws InbasketException {

        super(rdUser, req, toBeFree);
        // Created before parsing so that a parameter failure has a result to be written into.
        result = new OptionsResult(rdUser);
        try {
            parseRequest();
        } catch (BadParameterException be) {
            bValidateSuccess = false;
            result.setReturnMsg( be.getMessage() );
            result.setMsgType( "Error" );
        }
    }

    protected void parseRequest() throws BadParameterException {
        // Any exception raised while reading a parameter is reported as a bad parameter with the
        // same message.
        try {
            action = request.getParameter("ACTION");

        } catch (Exception e) {
            throw new BadParameterException(e.getMessage());
        }
        try {
            fieldName = request.getParameter("FIELDNAME");

        } catch (Exception e) {
            throw new BadParameterException(e.getMessage());
        }
        try {
            fieldValue = request.getParameter("FIELDVALUE");

        } catch (Exception e) {
            throw new BadParameterException(e.getMessage());
        }
        try {
            systemName = request.getParameter("SYSTEMNAME");

        } catch (Exception e) {
            throw new BadParameterException(e.getMessage());
        }

        // Validation runs inside parsing, so the constructor's catch covers both.
        validateRequest();
    }

    protected void validateRequest() throws BadParameterException {
        if ((action == null) || (action.length() == 0)) {
            throw new BadParameterException("ACTION parameter is NULL");
        }

        if ((fieldName == null) || (fieldName.length() == 0)) {
            throw new BadParameterException("FIELDNAME parameter is NULL");
        }

        // Only QUERY may omit FIELDVALUE, e.g. ACTION=CHANGE with an empty value is rejected.
        if ( !action.equals("QUERY") && ((fieldValue == null) || (fieldValue.length() == 0))) {
            throw new BadParameterException("FIELDVALUE parameter is NULL");
        }

        if ((systemName == null) || (systemName.length() == 0)) {
            throw new BadParameterException("SYSTEMNAME parameter is NULL");
        }
    }

    public ReqResult getResult() throws RequestException, IOException {
        if (!bValidateSuccess) {
            return result;
        }

		try {
        		    // Matching is case-sensitive, so "query" or an unknown action changes nothing
        		    // but still echoes the fields.
        		    if (action.equals("CHANGE")) {
        		        this.changeOptions();
        		    } else if (action.equals("QUERY")) {
        		        this.getOptions();
        		    } else if (action.equals("ADD")) {
                        this.addOptions(fieldName, fieldValue, systemName);
        		    }
            result.setFieldName(fieldName);
            // For QUERY, getOptions has already replaced the fieldValue field with the stored
            // value, so the echoed value is the stored one.
            result.setFieldValue(fieldValue);
            result.setSystemName(systemName);
		} catch (Exception e) {
		    e.printStackTrace();
			result.setMsgType("Error");
		    result.setReturnMsg(e.getMessage());
		}
		return result;

    }

    private void changeOptions() {
		UserPrefDetail.Key key = null;
		UserPrefDetail value = null;


		key = new UserPrefDetail.Key(rdUser, systemName, fieldName, null);


		try {
			value = getDatabaseModel().getUserPrefRecord(key);

			// With no existing record, CHANGE falls back to inserting the value.
			if (value == null) {
				this.addOptions(fieldName, fieldValue, systemName);
				return;
			}

			value.fieldValue = fieldValue;
			getDatabaseModel().changeUserPrefRecord(value);
		} catch (LawsonDBException lde) {
		    lde.printStackTrace();
		    result.setMsgType("Error");
		    result.setReturnMsg(lde.getMessage());
		} catch (Exception e) {
		    e.printStackTrace();
		    result.setMsgType("Error");
			result.setReturnMsg(e.getMessage());
		}
    }

    private String getOptions() {
		UserPrefDetail.Key key = null;
		UserPrefDetail value = null;


		key = new UserPrefDetail.Key(rdUser, systemName, fieldName, null);



		try {
			value = getDatabaseModel().getUserPrefRecord(key);

			// A missing preference is inserted with the current value, which may be null for
			// QUERY, and then re-read. If it is still missing, the current value is returned
			// unchanged.
			if (value == null) {
				this.addOptions(fieldName, fieldValue, systemName);
				value = getDatabaseModel().getUserPrefRecord(key);
				if (value == null) {
					return fieldValue;
				}
			}

			// Overwrites the field as well as providing the return value, which is how getResult
			// picks up the stored value.
			fieldValue = value.fieldValue;
		} catch (LawsonDBException lde) {
		    lde.printStackTrace();
		    result.setMsgType("Error");
		    result.setReturnMsg(lde.getMessage());
		} catch (Exception e) {
		    e.printStackTrace();
		    result.setMsgType("Error");
			result.setReturnMsg(e.getMessage());
		}
		return fieldValue;
    }

    /**
     * The parameters shadow the fields of the same names. The record is always keyed by the
     * requesting user.
     */
    public void addOptions(String fieldName, String fieldValue, String systemName) {
		UserPrefDetail value = null;


		try {
			value = new UserPrefDetail();

			// the key constructor attaches itself to the given detail
			new UserPrefDetail.Key(rdUser, systemName, fieldName, value);

			value.fieldValue = fieldValue;

			// A failed insert is recorded as an Error on the shared result, and the calling method
			// carries on.
			getDatabaseModel().addUserPrefRecord(value);
		} catch (LawsonDBException lde) {
		    lde.printStackTrace();
		    result.setMsgType("Error");
		    result.setReturnMsg(lde.getMessage());
		} catch (Exception e) {
		    e.printStackTrace();
		    result.setMsgType("Error");
			result.setReturnMsg(e.getMessage());
		}
    }
}
