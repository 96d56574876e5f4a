/*
 * Looks up an employee's supervisor through DmeQuery calls, climbing the reports-to chain when the
 * supervisor record has no employee. getAllHREmployeeRecord fetches the supervisor code for the
 * key, then getSupervisor queries HRSUPER level by level, up to the key's levels, filling in each
 * HREmployeeDetail. Only getAllHREmployeeRecord and getAllRecords query anything. Host, user and
 * password are read from ReadWriteConfigProperties on every call.
 */
package com.lorrovia.bpm.db.model.impl.ios;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.dme.DmeQuery;
import com.lorrovia.bpm.database.dme.DmeRecord;
import com.lorrovia.bpm.database.dme.DmeReturn;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.DatabaseTable;
import com.lorrovia.bpm.db.model.abstracts.HREmployee;
import com.lorrovia.bpm.db.model.helper.HREmployeeDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IKey;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.ArrayList;
import java.util.List;

public class HREmployeeImpl implements HREmployee, DatabaseTable{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/impl/ios/Attic/HREmployeeImpl.java,v 1.3.6.1 2006/12/19 18:51:16 devuser Exp $";
    DatabaseModel model;

    /**
     * Sets a reference to the composite DatabaseModel object.
     * <p>
     * The parameter <code>DatabaseModel</code> needs to be set prior to using.
     *
     * @param       - DatabaseModel, The composite DatabaseModel.
     * @return      - void
     * @exception   - none 
     */
    public void setDatabaseModel(DatabaseModel model){
        this.model = model;
    }

    /**
     * Adds an HREmployee Record.
     * 
     * @param       - HREmployeeDetail
     * @return      - void
     * @exception   - LawsonDBException  If add is unsupported
     */
    public void addHREmployeeRecord(HREmployeeDetail rd)
        throws LawsonDBException{
        throw new LawsonDBException ("addHREmployeeRecord not implemented");
    }


    /**
     * Deletes an HREmployee Record based on the <code>HREmployeeDetail.Key</code>
     * 
     * @param       - HREmployeeDetail.Key
     * @return      - void
     * @exception   - LawsonDBException  If delete is unsupported
     */
    public void deleteHREmployeeRecord(HREmployeeDetail.Key rdk)
        throws LawsonDBException{
        throw new LawsonDBException ("deleteHREmployeeRecord not implemented");
    }


    /**
     * Change an HREmployee Record.
     * 
     * @param       - HREmployeeDetail
     * @return      - void
     * @exception   - LawsonDBException  If change is unsupported
     */
    public void changeHREmployeeRecord(HREmployeeDetail rd)
        throws LawsonDBException{
        throw new LawsonDBException ("changeHREmployeeRecord not implemented");
    }

    /**
     * Get all HREmployee Records.
     * 
     * <p>
     * retrieve all HREmployee Records based on a HREmployeeDetail.Key
     * @param       - HREmployeeDetail.Key
     * @return      - <code>List</code> containing all HREmployee Records
     * @exception   - LawsonDBException  on failure
     * @see         - HREmployeeDetail
     */
    public List getAllHREmployeeRecord(HREmployeeDetail.Key rdk)
        throws LawsonDBException{
        
        String host = ReadWriteConfigProperties.getMyInstance().getHost();
        ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured();
        String user = ReadWriteConfigProperties.getMyInstance().getUser();
        String password = ReadWriteConfigProperties.getMyInstance().getPassword();
        
        List l = new ArrayList();
        DmeQuery query = new DmeQuery();
        DmeRecord record = null;
        if(rdk!=null) {
            query.setOut("CSV");
            // For example, company 100 and employee 5 give KEY=100=5, and SUPERVISOR is requested
            // first with ~ as delimiter. The escaped form is sent, while the raw string is kept
            // for error messages.
            String queryString = new StringBuffer()
                .append("PROD=").append(rdk.appProdLine)
                .append("&FILE=EMPLOYEE").append("&INDEX=EMPSET1")
                .append("&KEY=").append(rdk.company).append("=").append(rdk.employee)
                .append("&FIELD=SUPERVISOR;FIRST-NAME")
                .append("&OUT=CSV")
		.append("&delim=~")
                .toString();
            try {
                DmeReturn ret  = query.doQuery(host, user, password, Utils.escape(queryString), ".exe");
                // Each returned record gets its own detail and is resolved through getSupervisor
                // before being added, so one query can yield several entries.
                for (int i = 0; i < ret.getNbrRecs(); i++) {
                    
                    record = ret.getFieldRecordAt(i);          
                    HREmployeeDetail detail = new HREmployeeDetail();
                    // The key copies the caller's product line, company, employee and levels and
                    // is tied to the new detail that getSupervisor fills in.
                    HREmployeeDetail.Key key = new HREmployeeDetail.Key (
                        rdk.appProdLine, rdk.company, rdk.employee, rdk.levels, detail);
                    
                    String supervisorCode = record.getFieldValAt(0);
                    // Field 0 is SUPERVISOR. An empty value ends the whole lookup, since this
                    // exception is caught below and rethrown as a new one carrying its message and
                    // the query string.
                    if (supervisorCode == null || supervisorCode.length() <= 0){
                        throw new LawsonDBException 
                            ("Could not find supervisor code for " + " Company:" +
                            rdk.company+" Employee:"+rdk.employee, -1, queryString);
                    }
                    detail.supervisorCode = record.getFieldValAt(0);
                    getSupervisor(host, user, password, key, detail);
                    l.add(detail);
                }
            }catch(Exception e) {
                e.printStackTrace();
                throw new LawsonDBException(e.getMessage(), -1,queryString);
            }
        }else{
            throw new LawsonDBException ("The key is null");
        }
        return l;
    }
    /**
     * Left-pads src with zeros to len characters: ("42", 5) gives "00042", and a src already len
     * long or longer is returned unchanged.
     */
    private static String ZeroPad(String src, int len){
    	String out = src;
    	int need = len - src.length();
    	if (need > 0){
    		for (int i=0; i< need ; i++){
    			out = "0" + out;
    		}
    	}
    	return out;	
    }
    
    /**
     * Starts at detail.supervisorCode and runs one HRSUPER query per level, at most rdk.levels
     * times, updating supervisorCode and supervisor as it climbs. It returns true once a record
     * has a non-empty EMPLOYEE or an empty SUPER_RPTS_TO, and false if the levels run out first.
     */
    private static boolean getSupervisor(String host,String user, String password,HREmployeeDetail.Key rdk, HREmployeeDetail detail) throws LawsonDBException{
        DmeRecord out_record = null;
        String supervisor = "";
        boolean done = false;
        int maxLevels = rdk.levels;
        
        for(int i = 1; i <= maxLevels; i++) {
            if(done) break;
            
            String queryString = new StringBuffer()
                .append("PROD=").append(rdk.appProdLine)
                .append("&FILE=HRSUPER").append("&INDEX=HSUSET1")
                .append("&KEY=").append(rdk.company).append("=").append(detail.supervisorCode)
                .append("&FIELD=EMPLOYEE;SUPER_RPTS_TO")
                .append("&OUT=CSV")
                .toString();
            
            DmeQuery query = new DmeQuery();
            query.setOut("CSV");
            try{
                DmeReturn ret  = query.doQuery(host, user, password, Utils.escape(queryString), ".exe");
                for (int j = 0; j < ret.getNbrRecs(); j++) {
                    out_record = ret.getFieldRecordAt(j);
                    
                    // If reading field 0 fails, the error is printed and supervisor keeps its
                    // previous value, initially empty, for the check below.
                    try {
                        supervisor = out_record.getFieldValAt(0);
                        
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // With levels 4: level 1 queries code S1 and finds EMPLOYEE empty and
                    // SUPER_RPTS_TO S2, so supervisorCode becomes S2. Level 2 queries S2, finds
                    // EMPLOYEE 1234, sets supervisor to 1234 and stops.
                    if(!supervisor.equals("")) {
                        detail.supervisor = out_record.getFieldValAt(0);
                        done = true;
                        break;
                    }
                    supervisor = out_record.getFieldValAt(1);
                    if(supervisor.equals("")) {
                        done = true;
                        break;
                    }
                    // Moves up one level: the next query uses the reports-to code, and supervisor
                    // takes the EMPLOYEE value, which is empty on this path.
                    detail.supervisorCode = out_record.getFieldValAt(1);
                    detail.supervisor = out_record.getFieldValAt(0);
                    
                    // A fourth level that still yields a reports-to code aborts with an exception;
                    // with levels below 4 this is never reached and the loop just ends.
                    if(i == 4) {
                        throw new LawsonDBException("SUPER_RPTS_TO is invalid for employee# " + 
                            supervisor + " " + out_record.getFieldValAt(1), -1, queryString);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
                throw new LawsonDBException(e.getMessage(), -1,queryString);
            }
        }
        return done;
    }

    //Unimplemented methods required by the interface

    public IDetail addRecord(IDetail o) throws LawsonDBException {
        return null;
    }

    public void deleteRecord(IKey o) throws LawsonDBException {
    }

    public IDetail changeRecord(IDetail o) throws LawsonDBException {
        return null;
    }

    /**
     * The key must be an HREmployeeDetail.Key; any other IKey fails the cast with
     * ClassCastException.
     */
    public List getAllRecords(IKey o) throws LawsonDBException {
       return this.getAllHREmployeeRecord((HREmployeeDetail.Key)o);
    }

    public IDetail getRecord(IKey o) throws LawsonDBException {
        return null;
    }

    public IDetail getNextRecord(IKey o) throws LawsonDBException {
        return null;
    }

    public IDetail getPreviousRecord(IKey o) throws LawsonDBException {
        return null;
    }

    public List getNextNRecords(IKey ia, IKey ia1, int i, boolean boolean3) throws LawsonDBException {
        return null;
    }

    public List getPreviousNRecords(IKey ia, IKey ia1, int i, boolean boolean3) throws LawsonDBException {
        return null;
    }

    /**
     * Testing/Driver
     */ 
    
    public static void main(String[] args) throws Exception{
	    if(args.length!=3){
	        System.out.println("USAGE java HREmployeeImpl <appProdline> <company> <employee>");
	        System.exit(-1);
	    }
	    
	    String appProdline = args[0];
	    String company = args[1];
	    String employee = args[2];
	    
	    // Goes through the model DatabaseModelFactory returns for the configured name, with 4
	    // levels and no detail, and prints only the list size.
	    List ret = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getAllHREmployeeRecord(new HREmployeeDetail.Key(appProdline, company, employee, new Integer(4), null));
	    System.out.println("List length="+ret.size());
    }
}
