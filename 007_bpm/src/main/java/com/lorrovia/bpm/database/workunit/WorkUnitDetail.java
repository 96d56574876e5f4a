/*
 * Loads one work unit's header record and, on request, its variables, folders and messages, using
 * the DatabaseModel named by ReadOnlyConfigProperties.DB_MODEL_NAME. It also writes single-field
 * updates and error-log lines back. The caller constructs it with the work unit number as a string
 * and calls getDetails. The header lookup must succeed before any child list is loaded, and each
 * loader appends to this object's vectors. Each instance method parses workUnit with
 * Long.parseLong inside its try block and fetches the model afresh. Failures are printed and
 * turned into false or dropped, not propagated to the caller.
 */
package com.lorrovia.bpm.database.workunit;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.MessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.MessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import java.util.List;

import java.util.Vector;

/*------------------------------------------------------------------------
 *
 *    WorkUnitDetail.java
 *
 *-----------------------------------------------------------------------
 *
 *    Description :
 *       This is an BPM Object !
 *
 *
 *-----------------------------------------------------------------------
 */
public class WorkUnitDetail
{
    public static String version = ":@(#)$Header: "+
        "/cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/database/"+
        "workunit/Attic/WorkUnitDetail.java,v 1.10.6.1.2.2 2009/06/05 05:28:50 asmith Exp $";
    
    /**
     * Kept as a string and parsed to a long before each query. A successful header load replaces
     * it with the string form of the stored key's work unit.
     */
    String workUnit;
    private String prodline;
    private String ObjectName;
    private String KeyString;
    private String Service;
    private String EventType;
    private String ProcessName;
    private String WorkUserId;
    private String WorkReturnId;
    private String WorkTitle;
    private String WorkCategory;
    private String WorkCatValue;
    private String WorkPriority;
    private String WorkComment;
    private String StartDate;
    private String StartTime;
    private String CloseDate;
    private String CloseTime;
    private String WfStatus;
    private String LstMsgNbr;
    private String LstFolderNbr;
    private String LstErrorNbr;
    private String LstVarNbr;
    /**
     * Holds "Y" or "N", derived from the record's boolean logging flag.
     */
    private String MetricsLoging;
    private String ElapsedTime;
    private String Criterion1;
    private String Criterion2;
    private String Criterion3;

    /**
     * Filled only by the three private loaders. Nothing here clears them, so a second getDetails
     * on the same object appends the records again.
     */
    Vector variables = new Vector();
    Vector folders = new Vector();
    Vector messages = new Vector();

    public WorkUnitDetail( String workUnit )
    {
        this.workUnit = workUnit;
    }

    /**
     * Returns false only when the header lookup fails. The child loaders report no status, so a
     * failed child load still returns true, with that list short or empty.
     */
    public boolean getDetails( boolean bLoadVariables, 
                               boolean bLoadFolders,
                               boolean bLoadMessages)
    {
        if ( getWfWorkUnitDetails() )
        {
            if (bLoadVariables)
                getWfVariables();

            if (bLoadFolders)
                getWfFolders();

            if (bLoadMessages)
                getWfMessages();
        }
        else
            return false;

        return true;
    }

    /**
     * Holds Variable objects. It stays empty unless getDetails ran with bLoadVariables and the
     * header was found.
     */
    public Vector getVariables()
    {
        return variables;
    }

    /**
     * Holds Folder objects, which are filled only when bLoadFolders was set.
     */
    public Vector getFolders()
    {
        return folders;
    }

    /**
     * Holds Message objects, which are filled only when bLoadMessages was set.
     */
    public Vector getMessages()
    {
        return messages;
    }

    public String getWorkUnitNbr()
    {
        return workUnit;
    }
    /**
     * Returns the dataArea member field
     * @return Product Line Name
     */
    public String getProductLine()
    {
        return prodline;
    }
    /**
    * Returns the objectName member field
    * @return object name
    */
    public String getObjectName()
    {
        return ObjectName;
    }
    /**
    * Returns the keyString member field
    * @return key string value
    */
    public String getKeyString()
    {
        return KeyString;
    }
    /**
     * Returns the Service
     * @return Service
     */
    public String getService()
    {
        return Service;
    }
    /**
     * Returns the Event Type
     * @return Event Type
     */
    public String getEventType()
    {
        return EventType;
    }

    /**
    * The getProcessName returns the Process name
    * @return Process name
    */
    public String getProcessName()
    {
        return ProcessName;
    }

    /**
     * Returns the user
     * @return user id
     */
    public String getWorkUserId()
    {
        return WorkUserId;
    }

    /**
     * Returns the Return Id
     * @return Return Id
     */
    public String getWorkReturnId()
    {
        return WorkReturnId;
    }
    /**
     * Returns the Title
     * @return Title
     */
    public String getWorkTitle()
    {
        return WorkTitle;
    }
    /**
     * Returns the Category
     * @return Category
     */
    public String getWorkCategory()
    {
        return WorkCategory;
    }
    /**
     * Returns the Category Value
     * @return Category Value
     */
    public String getWorkCatValue()
    {
        return WorkCatValue;
    }
    /**
     * Returns the Priority
     * @return Priority
     */
    public String getWorkPriority()
    {
        return WorkPriority;
    }
    /**
     * Returns the WorkComment
     * @return WorkComment
     */
    public String getWorkComment()
    {
        return WorkComment;
    }
    /**
     * Returns the Start Date
     * @return the Start Date
     */
    public String getStartDate()
    {
        return StartDate;
    }

    /**
     * Returns the start time
     * @return the start time
     */
    public String getStartTime()
    {
        return StartTime;
    }
    /**
     * Returns the Close Date
     * @return the close date
     */
    public String getCloseDate()
    {
        return CloseDate;
    }
    /**
     * Returns the Close Time
     * @return the close time
     */
    public String getCloseTime()
    {
        return CloseTime;
    }
    /**
     * Returns the Work flow WfStatus
     * @return the work flow status
     */
    public String getWfStatus()
    {
        return WfStatus;
    }

    /**
     * Returns the last message number
     * @return last message number
     */
    public String getLstMsgNbr()
    {
        return LstMsgNbr;
    }

    /**
     * Returns the last folder number
     * @return last folder number
     */
    public String getLstFolderNbr()
    {
        return LstFolderNbr;
    }
    /**
     * Returns the last error number
     * @return last error number
     */
    public String getLstErrorNbr()
    {
        return LstErrorNbr;
    }
    /**
     * Returns the last variable number
     * @return last variable number
     */
    public String getLstVarNbr()
    {
        return LstVarNbr;
    }

    /**
     * Returns the metrics logging
     * @return metrics logging
     */
    public String getMetricsLoging()
    {
        return MetricsLoging;
    }
    /**
     * Returns the elapsed time
     * @return elapsed time
     */
    public String getElapsedTime()
    {
        return ElapsedTime;
    }

    /**
     * Returns the stock criterion1
     * @return criterion1
     */
    public String getCriterion1()
    {
        return Criterion1;
    }

    /**
     * Returns the stock criterion2
     * @return criterion2
     */
    public String getCriterion2()
    {
        return Criterion2;
    }

    /**
     * Returns the stock criterion3
     * @return criterion3
     */

    public String getCriterion3()
    {
        return Criterion3;
    }

    public void printWUDetails()
    {
    }


    // This will return false if the workunit id we are looking
    // for is not available in the database
    private boolean getWfWorkUnitDetails()
    {
        boolean found = false;
        List l = null;

        try
        {
            // A non-numeric work unit throws NumberFormatException here, which lands in the catch
            // below, so no query runs and the method returns false.
            long temp = (Long.parseLong(workUnit));
            
            DatabaseModel dbModel  =
                DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            // Filters on the work unit number alone. If several records come back, only the first
            // is read.
            WorkUnitBDetail.Key filter = new WorkUnitBDetail.Key(new Long(temp),null);
            l = dbModel.getAllWorkUnitBRecord(filter);
            if ( l.size() > 0 )
            {
                WorkUnitBDetail  workUnitDetail = (WorkUnitBDetail)l.get(0);
                this.workUnit = workUnitDetail.getKey().workUnit.toString();
                this.prodline = workUnitDetail.dataArea;
                this.ObjectName = workUnitDetail.getKey().objectName;
                this.KeyString = workUnitDetail.getKey().keyString;
                this.Service = workUnitDetail.getKey().Service;
                this.EventType = workUnitDetail.getKey().eventType;
                this.ProcessName = workUnitDetail.getKey().processName;
                this.WorkUserId = workUnitDetail.user;
                this.WorkReturnId   = workUnitDetail.returnID;
                this.WorkTitle     = workUnitDetail.title;
                this.WorkCategory = workUnitDetail.category;
                this.WorkCatValue = workUnitDetail.categoryValue;                
                // priority, status, the four last-number counters and elapsedTime are converted
                // with toString. A null in any of them throws into the catch, which leaves earlier
                // fields set and returns false.
                this.WorkPriority= workUnitDetail.priority.toString();
                this.WorkComment   = workUnitDetail.comment;
                this.StartDate     = workUnitDetail.startDate;
                this.StartTime     = workUnitDetail.startTime;
                this.CloseDate     = workUnitDetail.closeDate;
                this.CloseTime     = workUnitDetail.closeTime;
                this.WfStatus      = workUnitDetail.status.toString();
                this.LstMsgNbr = workUnitDetail.lastMsgNbr.toString();
                this.LstFolderNbr = workUnitDetail.lastFolderNbr.toString();
                this.LstErrorNbr = workUnitDetail.lastErrorNbr.toString();
                this.LstVarNbr = workUnitDetail.lastVariableNbr.toString();
                if (workUnitDetail.logging == true)
                    this.MetricsLoging = "Y";
                else
                    this.MetricsLoging = "N";
                this.ElapsedTime = workUnitDetail.elapsedTime.toString();
                this.Criterion1 = workUnitDetail.criterion1;
                this.Criterion2 = workUnitDetail.criterion2;
                this.Criterion3 = workUnitDetail.criterion3;

                found = true;
            }
            else
            {
                // This exception is caught just below and printed, so an empty result ends in a
                // false return rather than an exception for the caller.
                throw new RuntimeException("Workunit:" + temp + " not found in database.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return found; 
    }

    /**
     * Appends one Variable per variable record of the work unit, in the order the model returns
     * them. An exception is printed, and any variables already added stay in the vector.
     */
    private void getWfVariables()
    {
        try
        {
            List l = null;
            long temp = (Long.parseLong(workUnit));
            
            DatabaseModel dbModel  =
                DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            WorkUnitVariablesDetail.Key filter =
                new WorkUnitVariablesDetail.Key(new Long(temp),null,null,null);

            l = dbModel.getAllWorkUnitVariablesRecord(filter);
            for ( int i = 0; i < l.size();i++ )  
            {
                // 3 is the default type when the stored one cannot be parsed
                int iVarType = 3;
                WorkUnitVariablesDetail varDetail = (WorkUnitVariablesDetail)l.get(i);
                try
                { iVarType = Integer.parseInt( varDetail.variableType ); }
                catch (Exception ignore)
                { iVarType = 3; }
                
                // Uses the int constructor because the type has just been parsed here, with the
                // same fallback of 3 that the string constructor applies.
                Variable v = new
                    Variable(varDetail.getKey().variableName,
                             varDetail.variableValue,
                             iVarType);
                variables.addElement(v);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends one Folder per folder record of the work unit. An exception partway through keeps
     * the folders already added.
     */
    private void getWfFolders()
    {
        try
        {
            FolderDetail folderDetail = null;
            List l = null;
            long temp = (Long.parseLong(workUnit));
            
            DatabaseModel dbModel  =
              DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);


            FolderDetail.Key filter = new
                FolderDetail.Key(new Long(temp),null,null);

            l = dbModel.getAllFolderRecord(filter);
            for ( int i = 0; i < l.size();i++ )
            {
                folderDetail = (FolderDetail)l.get(i);
                // The key string goes through Utils.unEscapeSpaces before it is stored, so Folder
                // holds the unescaped form.
                Folder f = new Folder(folderDetail.getKey().documentId,
                                      folderDetail.form,
                                      Utils.unEscapeSpaces(folderDetail.keyString),
                                      folderDetail.description,
                                      folderDetail.fileName,
                                      folderDetail.attachBy);
                folders.addElement(f);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the message header records and, only if at least one exists, all message detail
     * records for the work unit. Each detail line becomes a Message that takes the first header's
     * id and attachBy, whatever the detail itself holds.
     */
    private void getWfMessages()
    {
        try
        {
            MessageHeaderDetail headerDetail = null;
            MessageDtlDetail dtlDetail = null;
            List l1 = null;
            List l2 = null;
            long temp = (Long.parseLong(workUnit));
            
            DatabaseModel dbModel  =
              DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            // Get the message attach by for the work unit
             MessageHeaderDetail.Key filter = new
                 MessageHeaderDetail.Key(new Long(temp),"",new Integer(0), null);

             l1 = dbModel.getAllMessageHeaderRecord(filter);
             // With no header record, the detail query is skipped and messages stays empty.
             if ( l1.size() > 0 )
             {
                 headerDetail = (MessageHeaderDetail)l1.get(0);

                 // Loop through all message detail records and get the message string
                 MessageDtlDetail.Key filter2 = new
                     MessageDtlDetail.Key(new Long(temp),"",new Integer(0),null,null);
                 
                 l2 = dbModel.getAllMessageDtlRecord(filter2);
                 for ( int i = 0; i < l2.size();i++ )
                 {
                     dtlDetail = (MessageDtlDetail)l2.get(i);
                     Message m = new Message(headerDetail.getKey().messageId,
                                             headerDetail.attachBy,
                                             dtlDetail.message );
                     messages.addElement(m);
                 }
             }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new WorkUnitBDetail that carries only the new status, builds a key from this work
     * unit's number with that detail as its second argument, and passes the detail to
     * changeWorkUnitBRecord. Returns false if parsing or the write throws, and true otherwise.
     */
    public boolean updateWorkUnitStatus(int status)
    {
        boolean updated = true;
        try
        {
            long temp = (Long.parseLong(workUnit));
            
            DatabaseModel dbModel  =
              DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            WorkUnitBDetail workunitB = new WorkUnitBDetail();
            workunitB.status = new Integer(status);

            WorkUnitBDetail.Key filter = new WorkUnitBDetail.Key(new Long(temp),workunitB);

            dbModel.changeWorkUnitBRecord(workunitB);
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            updated = false;
        }
        return updated;
    }

    /**
     * Follows the same steps as updateWorkUnitStatus.
     */
    public boolean updateWorkUnitProcessName(String processName)
    {
        boolean updated = true;

        try
        {
            long temp = (Long.parseLong(workUnit));
            
            DatabaseModel dbModel  =
              DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            WorkUnitBDetail workunitB = new WorkUnitBDetail();
            WorkUnitBDetail.Key filter = new WorkUnitBDetail.Key(new Long(temp),workunitB);
            // processName is written on the detail's key object, while status and categoryValue
            // are written as fields of the detail itself.
            workunitB.getKey().processName = processName;

            dbModel.changeWorkUnitBRecord(workunitB);
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            updated = false;
        }
        return updated;
    }

    /**
     * Follows the same steps again, putting the new value in categoryValue.
     */
    public boolean updateWorkUnitCategoryValue(String categoryValue)
    {
        boolean updated = true;

        try
        {
            long temp = (Long.parseLong(workUnit));
            
            DatabaseModel dbModel  =
              DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            WorkUnitBDetail workunitB = new WorkUnitBDetail();
            workunitB.categoryValue = categoryValue;
            WorkUnitBDetail.Key filter = new WorkUnitBDetail.Key(new Long(temp),workunitB);

            dbModel.changeWorkUnitBRecord(workunitB);
        }
        catch( Exception ex )
        {
            ex.printStackTrace();
            updated = false;
        }
        return updated;
    }
    
    
    /**
     * Appends errMsg to the error log of work unit wu, numbering the new lines after the ones
     * already stored. With 4 stored records, the first new line gets index 5. Null or empty
     * messages are ignored, and failures are only printed.
     */
    public static void addErrorMessage(long wu, String errMsg)
    {

        if ((errMsg==null)||(errMsg.length() == 0))
          return ;
        
        // Filters on the work unit alone, so the count below covers every stored error line of
        // that unit.
        ErrorMessageDetail.Key filter =
            new ErrorMessageDetail.Key(new Long(wu),null,null); 
        
        List errorMessages = null;
        int ret = 1;

        try
        {
            DatabaseModel dbModel  =
                DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            errorMessages = dbModel.getAllErrorMessageRecord(filter);
            // A null list leaves ret at 1, the same start as an empty list.
            if ( errorMessages != null )
                ret = errorMessages.size()+1;

            addWFErrLog(wu,errMsg,ret);
        }
        catch (Exception ex )
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Splits the message with Utils.split, passing 60, and writes one record per piece with
     * consecutive indexes starting at index. Starting at 5 with three pieces writes records 5, 6
     * and 7, each with status 1.
     */
    private static void addWFErrLog(long wu, String errorMessage, int index) throws Exception
    {
        ErrorMessageDetail errorMsg = null;
        Vector errMsgs = Utils.split(errorMessage, 60);

        try
        {
            DatabaseModel dbModel  =
                DatabaseModelFactory.
                getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            
            for ( int i = 0; i < errMsgs.size(); i++)
            {
                errorMessage = (String)errMsgs.elementAt(i);
                // Each piece gets a fresh detail from a key built from the work unit and the
                // current index. Its text and status are set before it is added.
                errorMsg = (new ErrorMessageDetail.Key(new Long(wu),new Integer(index),null)).getDetail();
                errorMsg.message = errorMessage;
                errorMsg.status = new Integer(1);
                dbModel.addErrorMessageRecord(errorMsg);
                index++;
            }
        }
        catch (Exception ex)
        {
            // A failure on one piece ends the loop. Pieces already added stay written, and the
            // later ones are not written.
            ex.printStackTrace();
        }
    }
}
