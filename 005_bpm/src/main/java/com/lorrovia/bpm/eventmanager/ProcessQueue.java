/*
 * Turns work unit records into queued work: a work unit of event type EVT_PFLOW is placed on
 * WUQueue, while an EVT_MULTI master is split into one new EVT_PFLOW work unit per service process
 * found for its service, product, data area and three criteria. Each child is stored with copies
 * of the master's fields, variables and folders, then fed back through addWorkunit, which queues
 * it by type. exists lets callers check whether a work unit number is already waiting on the
 * queue.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.BlockingQueue;
import com.lorrovia.bpm.coreutils.FIFO;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.database.workunit.Variable;
import com.lorrovia.bpm.database.workunit.WorkUnitDetail;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.Folder;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import java.util.List;

import java.util.Vector;

public class ProcessQueue extends FIFO
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/ProcessQueue.java,v 1.7.6.1.2.6.2.1 2010/05/13 19:42:59 builduser Exp $";

    //Define data elements particular to this class.
    public BlockingQueue WUQueue = new BlockingQueue();

    public ProcessQueue()
    {

    }

    /**
     * Scans a snapshot of the queue while holding its lock and matches on work unit number, either
     * the same Long object or an equal value; entries that are not WorkUnitBDetail are skipped,
     * and an empty queue gives false.
     */
    public boolean exists(WorkUnitBDetail wub)
    {
       boolean blnFound = false;
       synchronized(WUQueue)
       {
          Object [] objects = WUQueue.getElements();


          for(int i=0; i<objects.length; i++)
          {
             if(objects[i] != null && objects[i] instanceof WorkUnitBDetail)
             {
                WorkUnitBDetail detail = (WorkUnitBDetail) objects[i];
                if (detail.getKey().workUnit == wub.getKey().workUnit
                      || (detail.getKey().workUnit != null && detail.getKey().workUnit.equals(wub.getKey().workUnit)))
                {
                   blnFound = true;
                   break;
                }
             }

          }
       }

       return blnFound;
    }

    /**
     * Dispatches on event type, ignoring case: a null type is reported and skipped, EVT_MULTI is
     * split, EVT_PFLOW is queued, and any other type is ignored without a message.
     */
    public void addWorkunit(WorkUnitBDetail wub)
       throws Exception
    {
       if ( wub.getKey().eventType == null)
       {
          System.out.println ( "Event Type for workunit" + wub.getKey().workUnit.intValue() + " is null.");
          return;
       }
       if (wub.getKey().eventType.equalsIgnoreCase("EVT_MULTI"))   //A multi workunit is split into one workunit per service process.
       {
          WorkUnitDetail helperWorkUnitDetail = new WorkUnitDetail(Long.toString(wub.getKey().workUnit.longValue())) ;
          // The folders and variables loaded here are read from the master once and copied onto
          // every child the split creates.
          if (helperWorkUnitDetail.getDetails( true, true, false))
          {
             System.out.println (" calling  splitWorkUnit");
             // The master is set to 4 after the split even if some children failed, because each
             // child's errors are caught inside createWorkunit. A failed lookup leaves it for the next scan.
             if (splitWorkUnit(wub, helperWorkUnitDetail.getFolders(), helperWorkUnitDetail.getVariables()))
                EventMgr.updateWorkunit(wub.getKey().workUnit.intValue(), 4);
          }
       }
       else
       {
          if (wub.getKey().eventType.equalsIgnoreCase("EVT_PFLOW"))   //Queue it for processing.
          {
             WUQueue.enqueue(wub);
          }
       }
    }


    /**
     * Looks up a work unit by its number and dispatches the first record found; an unknown number
     * does nothing, and a non-numeric string or a database error is printed rather than thrown.
     */
    public void addWorkunit(String strWUNumber, int eventType)
    {
       try
       {
          long workUnit = Long.parseLong(strWUNumber);
          WorkUnitB wModel = (com.lorrovia.bpm.db.model.abstracts.WorkUnitB)
              DatabaseModelFactory.getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME);

          List l  =  wModel.getAllWorkUnitBRecord(new WorkUnitBDetail.Key(new Long(workUnit), null));
          if (l.size() > 0)
          {
             addWorkunit((WorkUnitBDetail) l.get(0));
          }
       } catch (Exception e) {
          e.printStackTrace();
       }

    }




    /**
     * Returns false only when looking up the service processes throws; an empty result creates no
     * children and still returns true.
     */
    private boolean splitWorkUnit(WorkUnitBDetail masterWUB, Vector vectFolders, Vector vectVariables)
    {
       System.out.println("Splitting entry " + masterWUB.getKey().workUnit.intValue());
       String strEventType = "EVT_PFLOW";

       try
       {
           ServiceProcDetail[] aServiceProcs = DbUtils.getServiceProcs(DbUtils.findMatchingServiceCriteria(masterWUB.getKey().Service, masterWUB.product, masterWUB.dataArea, masterWUB.criterion1, masterWUB.criterion2, masterWUB.criterion3));

           for (int index=0; index < aServiceProcs.length; index++)
           {
              ServiceProcDetail aServiceProc = aServiceProcs[index];
              createWorkunit(masterWUB, strEventType, aServiceProc.getKey().processName, aServiceProc.metricsLogging, vectFolders, vectVariables);
            }
        }
        catch(Exception e)
        {
          e.printStackTrace();
          return false;
        }
        return true;
    }


    /**
     * The owner is the task field of the first process definition found for the name; with no
     * definition the initial value is returned unchanged.
     */
    private static String getProcessOwner(String processname)
       throws Exception
     {
        String owner = "";


        com.lorrovia.bpm.db.model.abstracts.ProcessDef  wModel = null;
        wModel = (com.lorrovia.bpm.db.model.abstracts.ProcessDef)
            DatabaseModelFactory.getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME);

        List l  =  wModel.getAllProcessDefRecord(new ProcessDefDetail.Key(processname, null));
        if (l.size() > 0)
        {
           ProcessDefDetail helperDetailValue = (ProcessDefDetail) l.get(0);
           owner=helperDetailValue.getKey().task;
        }


        return owner;

     }


  /**
   * Builds one child work unit for a single process, with its owner from the process definition, a
   * key holding the event type and a work unit number of 0, and most fields copied from the
   * master. The record returned by addWorkUnitBRecord supplies the real work unit number, so
   * variables and folders can only be attached after the insert. Any error is printed and the
   * child is abandoned, possibly after its record has been stored.
   */
  public void createWorkunit(WorkUnitBDetail masterWUB, String strEventType, String strProcessName, String strLogging, Vector vectFolders, Vector vectVariables)
   {
       WorkUnitB wub = null;
       try
       {
          String strProcessOwner = getProcessOwner(strProcessName);
          wub = (com.lorrovia.bpm.db.model.abstracts.WorkUnitB)
              DatabaseModelFactory.getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME);

          WorkUnitBDetail newWUB = new WorkUnitBDetail();
          // The key is built with newWUB as its last argument and the lines below read it back
          // through newWUB.getKey(), so this must come before them.
          new WorkUnitBDetail.Key(strEventType, strProcessOwner, new Long((long)0), WorkUnitBDetail.Key.INDEX_SET_9, newWUB);

          newWUB.dataArea = masterWUB.dataArea;
          newWUB.getKey().objectName = masterWUB.getKey().objectName;
          newWUB.getKey().keyString  = masterWUB.getKey().keyString;
          newWUB.getKey().Service = masterWUB.getKey().Service;
          newWUB.getKey().processName = strProcessName;
          newWUB.user = masterWUB.user;
          newWUB.returnID = masterWUB.returnID;
          newWUB.title = masterWUB.title;
          newWUB.category = masterWUB.category;
          newWUB.categoryValue = masterWUB.categoryValue;
          newWUB.priority = masterWUB.priority;
          newWUB.comment = masterWUB.comment;

          newWUB.startDate = masterWUB.startDate;
          newWUB.startTime = masterWUB.startTime;
          newWUB.closeDate = masterWUB.closeDate;
          newWUB.closeTime = masterWUB.closeTime;
          // For example, a master status of 5 is copied as 5, while 0 or 9 gives the child status
          // 1; a null status throws and ends this child in the catch below.
          if(masterWUB.status.intValue() >= 1 && masterWUB.status.intValue() <= 8)
          {
             // Keep the master status if it is a valid one, else start the child as created
             newWUB.status = masterWUB.status;
          }
          else
          {
             newWUB.status = new Integer(1);
          }
          newWUB.lastMsgNbr = masterWUB.lastMsgNbr;
          newWUB.lastFolderNbr = masterWUB.lastFolderNbr;
          newWUB.lastErrorNbr = masterWUB.lastErrorNbr;
          newWUB.lastVariableNbr = masterWUB.lastVariableNbr;
          newWUB.logging = masterWUB.logging;
          newWUB.elapsedTime = masterWUB.elapsedTime;
          newWUB.criterion1 = masterWUB.criterion1;
          newWUB.criterion2 = masterWUB.criterion2;
          newWUB.criterion3 = masterWUB.criterion3;

          WorkUnitBDetail helperDetailValue = wub.addWorkUnitBRecord( newWUB);

          addVariables(vectVariables, helperDetailValue.getKey().workUnit.intValue());

          addFolders(helperDetailValue, vectFolders);

          // The child was keyed as EVT_PFLOW, so on re-entry addWorkunit takes the queue branch
          // for it instead of splitting again.
          addWorkunit(helperDetailValue);

       } catch (java.lang.Exception e) {
           System.out.println(e);
           e.printStackTrace();
       }
    }


   /**
    * Writes the variables in blocks of ten by calling addVars with block indexes from 0 up to
    * size/10. For 25 variables that is blocks 0, 1 and 2, covering items 0-9, 10-19 and 20-24; for
    * exactly 20 the extra block 2 is empty and writes nothing. An empty vector returns true
    * without touching the database, and otherwise the result is the status of the last block.
    */
   private static boolean addVariables(Vector vectVariables, int iParent)
   {
      boolean blnStatus = false;

      if (vectVariables.size() == 0)
      {
         blnStatus = true;
         return blnStatus;
      }

      if (vectVariables.size() > 0)
      {
          // variables are added in chunks of 10
          double intCont = vectVariables.size()/10;

          for (int I=0; I <= Math.floor(intCont); I++)
          {
             blnStatus = addVars (vectVariables, (long) iParent, I);
          }
      }

       return blnStatus;
   }


   /**
    * Writes block iSeq, items iSeq*10 up to but not including (iSeq+1)*10, capped at the vector
    * size. Sequence numbers run on across blocks from 1, so item 12 is stored with sequence 13. A
    * failure stops the rest of this block, but the caller still tries later blocks.
    */
   private static boolean addVars(Vector vectVariables, long parent, int iSeq)
   {
      boolean blnStatus = false;

      try
       {
           WorkUnitVariables wuv = (com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables)
              DatabaseModelFactory.getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME);

           int iStart = iSeq * 10;
           int iEnd   = (iSeq + 1) * 10;

           if(vectVariables.size() < iEnd)
             iEnd = vectVariables.size();

           for (int I=0; I < (iEnd - iStart); I++)
           {
              Variable objVar = (Variable) vectVariables.elementAt(iStart + I);

              WorkUnitVariablesDetail helperDetailValue = new WorkUnitVariablesDetail();
              new WorkUnitVariablesDetail.Key(new Long(parent), objVar.getVariableName(), new Integer(iStart + I + 1),helperDetailValue);

              helperDetailValue.variableValue = objVar.getVariableValue();
              wuv.addWorkUnitVariablesRecord(helperDetailValue);
           }
           blnStatus = true;
       }
       catch (java.lang.Exception e)
       {
           blnStatus = false;
           e.printStackTrace();
       }

      return blnStatus;
   }




   /**
    * Stores each folder under the parent's work unit number with sequence numbers from 1, the
    * parent's start date and time, deleteFile set to "N" and its key string passed through
    * Utils.escapeSpaces. An exception stops the remaining folders and returns false; an empty
    * vector returns true without a database call.
    */
   private static boolean addFolders(WorkUnitBDetail parent, Vector vectFolders)
   {
       boolean blnStatus = false;

       if (vectFolders.size() == 0)
       {
          blnStatus = true;
          return blnStatus;
       }

       try
       {
           Folder wuf = (com.lorrovia.bpm.db.model.abstracts.Folder)
              DatabaseModelFactory.getDatabaseModel( ReadOnlyConfigProperties.DB_MODEL_NAME);

           for (int I=0; I < vectFolders.size(); I++)
           {
              com.lorrovia.bpm.database.workunit.Folder objFolder = (com.lorrovia.bpm.database.workunit.Folder) vectFolders.elementAt(I);

              FolderDetail helperDetailValue = new FolderDetail();
              new FolderDetail.Key(parent.getKey().workUnit, new Integer(I + 1),helperDetailValue);
              helperDetailValue.getKey().documentId = objFolder.getDocId();
              helperDetailValue.form = objFolder.getDocForm();
              helperDetailValue.fileName = objFolder.getDocFileName();
              helperDetailValue.deleteFile = "N";
              helperDetailValue.attachBy = objFolder.getDocAttachBy();
              helperDetailValue.startDate = parent.startDate;
              helperDetailValue.startTime = parent.startTime;
              helperDetailValue.keyString = Utils.escapeSpaces(objFolder.getDocKeyString());
              helperDetailValue.description = objFolder.getDocDescription();

              wuf.addFolderRecord(helperDetailValue);
           }
           blnStatus = true;
       }
       catch (java.lang.Exception e)
       {
           blnStatus = false;
           e.printStackTrace();
       }

       return blnStatus;
   }


}
