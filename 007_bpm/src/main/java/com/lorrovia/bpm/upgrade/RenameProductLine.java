/*
 * Moves database rows from one product line name to another by rewriting their data area, run from
 * the command line with an old name, a new name and a mode. main chooses convertRunTime,
 * convertConfiguration or both; each gets a DatabaseModel from DatabaseModelFactory and hands it
 * to one changePLfor method per table. Configuration tables are moved by deleting each matching
 * row and adding it back with the new data area in its key, while work units are changed in place.
 * Every table method catches its own errors, skips rows that fail and prints how many rows it
 * moved.
 */
package com.lorrovia.bpm.upgrade;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;
import com.lorrovia.bpm.db.model.helper.FormDetail;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;
import com.lorrovia.bpm.db.model.helper.JobDefDetail;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;
import com.lorrovia.bpm.db.model.helper.ServiceProcDetail;
import com.lorrovia.bpm.db.model.helper.ServiceVariablesDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.List;

/*
     The RenameProductLine is an utility program that updates runtime and
     configuration records to a new product line name.

*/
public class RenameProductLine {

  public static String version =
    ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/upgrade/Attic/RenameProductLine.java,v 1.1.10.1 2006/12/19 18:54:34 devuser1 Exp $";

  /**
   * Runs the ten configuration table conversions one after another on a single model instance;
   * since each table method catches its own exceptions, a failure in one table does not stop the
   * tables after it.
   */
  private static void convertConfiguration(String oldProductLine, String newProductLine) {
    // Only a failure to obtain the model reaches this handler, in which case no table is touched
    // and no per-table counts are printed.
    try {
      /* Get the instance of Database Model */
      DatabaseModel model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

      changePLforWFService(model, oldProductLine, newProductLine);
      changePLforWFServiceVariables(model, oldProductLine, newProductLine);
      changePLforWFServiceCriteria(model, oldProductLine, newProductLine);
      changePLforWFServiceProc(model, oldProductLine, newProductLine);
      changePLforJobDef(model, oldProductLine, newProductLine);
      changePLforWFForm(model, oldProductLine, newProductLine);
      changePLforWFObject(model, oldProductLine, newProductLine);
      changePLforFormFields(model, oldProductLine, newProductLine);
      changePLforBCIFormFlds(model, oldProductLine, newProductLine);
      changePLforBCIApiInfo(model, oldProductLine, newProductLine);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Converts the runtime data, which is only the work unit table, using its own model instance.
   */
  private static void convertRunTime(String oldProductLine, String newProductLine) {
    try {
      /* Get the instance of Database Model */
      DatabaseModel model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

      changePLforWFWorkunit(model, oldProductLine, newProductLine);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Moves form field rows whose data area equals oldProductLine to newProductLine and prints the
   * number moved.
   */
  private static void changePLforFormFields(DatabaseModel model, String oldProductLine, String newProductLine) {
    // Counts only rows that were deleted and then added back under the new name; rows restored
    // under the old name after a failed add are not counted.
    int update = 0;
    try {
      // The key is all nulls, so the query is not narrowed here; the test inside the loop picks
      // the rows to move.
      FormFieldsDetail.Key key = new FormFieldsDetail.Key(null, null, null, (String)null, null);
      List list = model.getAllFormFieldsRecord(key);
      for (int i = 0; i < list.size(); i++) {
        FormFieldsDetail d = (FormFieldsDetail) list.get(i);

        /* change data area for the key first */
        try {
          // Rows with a null data area are skipped, and the match ignores case, so with
          // oldProductLine "PROD" a row in "prod" is moved while one in "PROD2" is not.
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            // The delete must come before the key is changed, because it locates the row by the
            // data area it still holds.
            model.deleteFormFieldsRecord(d.getKey());
            String oldDataArea = d.getKey().dataArea;
            // The key object is changed in place, so d carries the new data area when it is added
            // back. If that add fails, the row is added again under its old data area.
            d.getKey().dataArea = newProductLine;
            try {
              model.addFormFieldsRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addFormFieldsRecord(d);
              // Rethrowing after the restore skips the counter and sends the error to the
              // per-record handler, which reports it and goes on to the next row.
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          // The message names the row by its form value, so several rows of one form can print the
          // same text.
          System.out.println(" Unable to update the record " + ((FormFieldsDetail)list.get(i)).getKey().form + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      // Reached if the list cannot be fetched; the count line below still prints, with zero.
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFFORMFLDS.");
  }

  /**
   * Moves service definition rows from oldProductLine to newProductLine by delete and re-add, as
   * for form fields.
   */
  private static void changePLforWFService(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      ServiceDefDetail.Key key = new ServiceDefDetail.Key (null, null, null, null);
      List list = model.getAllServiceDefRecord(key);
      for (int i = 0; i < list.size(); i++) {
        ServiceDefDetail d = (ServiceDefDetail) list.get(i);

        /* change data area for the key first */
        try {
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            model.deleteServiceDefRecord(d.getKey());
            // The old value is kept before being overwritten so the row can be added back
            // unchanged if the add under the new name fails.
            String oldDataArea = d.getKey().dataArea;
            d.getKey().dataArea = newProductLine;
            try {
              model.addServiceDefRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addServiceDefRecord(d);
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          System.out.println(" Unable to update the record " + ((ServiceDefDetail)list.get(i)).getKey().service + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFSERVICE.");
  }
  
  /**
   * Moves service procedure rows; the key has eight parts, all null here, so every row is read and
   * filtered in the loop.
   */
  private static void changePLforWFServiceProc(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      ServiceProcDetail.Key key = new ServiceProcDetail.Key (null, null, null, null, null, null, null, null);
      List list = model.getAllServiceProcRecord(key);
      for (int i = 0; i < list.size(); i++) {
        ServiceProcDetail d = (ServiceProcDetail) list.get(i);

        /* change data area for the key first */
        try {
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            model.deleteServiceProcRecord(d.getKey());
            String oldDataArea = d.getKey().dataArea;
            d.getKey().dataArea = newProductLine;
            try {
              model.addServiceProcRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addServiceProcRecord(d);
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          System.out.println(" Unable to update the record " + ((ServiceProcDetail)list.get(i)).getKey().service + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFSERVPROC.");
  }

  /**
   * Moves service variable rows by the same delete, re-add and restore steps.
   */
  private static void changePLforWFServiceVariables(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      ServiceVariablesDetail.Key key = new ServiceVariablesDetail.Key (null, null, null, null, null);
      List list = model.getAllServiceVariablesRecord(key);
      for (int i = 0; i < list.size(); i++) {
        ServiceVariablesDetail d = (ServiceVariablesDetail) list.get(i);

        /* change data area for the key first */
        try {
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            model.deleteServiceVariablesRecord(d.getKey());
            String oldDataArea = d.getKey().dataArea;
            d.getKey().dataArea = newProductLine;
            try {
              model.addServiceVariablesRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addServiceVariablesRecord(d);
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          System.out.println(" Unable to update the record " + ((ServiceVariablesDetail)list.get(i)).getKey().service + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFSRVVAR.");
  }
  
  /**
   * Moves service criteria rows by the same delete, re-add and restore steps.
   */
  private static void changePLforWFServiceCriteria(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      ServiceCriteriaDetail.Key key = new ServiceCriteriaDetail.Key (null, null, null, null, null, null, null);
      List list = model.getAllServiceCriteriaRecord(key);
      for (int i = 0; i < list.size(); i++) {
        ServiceCriteriaDetail d = (ServiceCriteriaDetail) list.get(i);

        /* change data area for the key first */
        try {
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            model.deleteServiceCriteriaRecord(d.getKey());
            String oldDataArea = d.getKey().dataArea;
            d.getKey().dataArea = newProductLine;
            try {
              model.addServiceCriteriaRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addServiceCriteriaRecord(d);
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          System.out.println(" Unable to update the record " + ((ServiceCriteriaDetail)list.get(i)).getKey().service + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFSERVCRIT.");
  }
  
  /**
   * Moves work units in status 1 or 2 from oldProductLine to newProductLine, leaving work units in
   * any other status where they are.
   */
  private static void changePLforWFWorkunit(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      // The cast gives the null a Long type, so the compiler picks the constructor whose first
      // parameter is a Long.
      WorkUnitBDetail.Key key = new WorkUnitBDetail.Key ((Long) null, null);
      List list = model.getAllWorkUnitBRecord(key);
      for (int i = 0; i < list.size(); i++) {
        WorkUnitBDetail d = (WorkUnitBDetail) list.get(i);

        /* only work units with status 2 or 1 are moved to the new data area */
        try {
          // A work unit with a null status throws here, and the per-record handler reports it and
          // skips it; status 3, for example, is left unchanged without a message.
          if ((d.status.intValue() == 2) || (d.status.intValue() == 1)) {
            if ((d.dataArea != null) && d.dataArea.equalsIgnoreCase(oldProductLine)) {
              // Here the data area is a field of the detail rather than of its key, so the row is
              // updated in place with changeWorkUnitBRecord instead of being deleted and added
              // back.
              d.dataArea = newProductLine;
              model.changeWorkUnitBRecord(d);
              update++;
            }
          }
        } catch (Exception ex) {
          // Failed work units are reported by their workUnit key value.
          System.out.println(" Unable to update the record " + ((WorkUnitBDetail)list.get(i)).getKey().workUnit + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFWORKUNIT.");
  }

  /**
   * Moves job definition rows by delete and re-add; the key has two parts, both null here.
   */
  private static void changePLforJobDef(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      JobDefDetail.Key key = new JobDefDetail.Key (null, null);
      List list = model.getAllJobDefRecord(key);
      for (int i = 0; i < list.size(); i++) {
        JobDefDetail d = (JobDefDetail) list.get(i);

        /* change data area for the key first */
        try {
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            model.deleteJobDefRecord(d.getKey());
            String oldDataArea = d.getKey().dataArea;
            d.getKey().dataArea = newProductLine;
            try {
              model.addJobDefRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addJobDefRecord(d);
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          // Failed job definitions are reported by jobId.
          System.out.println(" Unable to update the record " + ((JobDefDetail)list.get(i)).getKey().jobId + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFJOBDEF.");
  }

  /**
   * Moves form rows by the same delete, re-add and restore steps.
   */
  private static void changePLforWFForm(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      FormDetail.Key key = new FormDetail.Key (null, null, null, null);
      List list = model.getAllFormRecord(key);
      for (int i = 0; i < list.size(); i++) {
        FormDetail d = (FormDetail) list.get(i);
        
        /* change data area for the key first */
        try {
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            model.deleteFormRecord(d.getKey());
            String oldDataArea = d.getKey().dataArea;
            d.getKey().dataArea = newProductLine;
            try {
              model.addFormRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addFormRecord(d);
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          System.out.println(" Unable to update the record " + ((FormDetail)list.get(i)).getKey().form + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFFORM.");
  }

  /**
   * Moves object key map rows by the same delete, re-add and restore steps, reporting failures by
   * object name.
   */
  private static void changePLforWFObject(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      ObjectKeyMapDetail.Key key = new ObjectKeyMapDetail.Key (null, null, null, null);
      List list = model.getAllObjectKeyMapRecord(key);
      for (int i = 0; i < list.size(); i++) {
        ObjectKeyMapDetail d = (ObjectKeyMapDetail) list.get(i);

        /* change data area for the key first */
        try {
          if ((d.getKey().dataArea != null) && d.getKey().dataArea.equalsIgnoreCase(oldProductLine)) {
            model.deleteObjectKeyMapRecord(d.getKey());
            String oldDataArea = d.getKey().dataArea;
            d.getKey().dataArea = newProductLine;
            try {
              model.addObjectKeyMapRecord(d);
            } catch (Exception addEx) {
              d.getKey().dataArea = oldDataArea;
              model.addObjectKeyMapRecord(d);
              throw addEx;
            }
            update++;
          }
        } catch (Exception ex) {
          System.out.println(" Unable to update the record " + ((ObjectKeyMapDetail)list.get(i)).getKey().objectName + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table WFOBJECT.");
  }

  /**
   * Moves BCI form field rows; unlike the earlier tables, the choice of rows is left to the query.
   */
  private static void changePLforBCIFormFlds(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      // oldProductLine is passed as the first key value instead of null, and no data area test
      // follows in the loop, so every row the query returns is deleted and re-added under
      // newProductLine.
      BciFormFldsDetail.Key key = new BciFormFldsDetail.Key (oldProductLine, null, null, null, null);
      List list = model.getAllBciFormFldsRecord(key);
      for (int i = 0; i < list.size(); i++) {
        BciFormFldsDetail d = (BciFormFldsDetail) list.get(i);

        /* change data area for the key first */
        try {
          // With no data area check, a returned row whose key does not hold oldProductLine is
          // still moved, since its data area is overwritten all the same.
          model.deleteBciFormFldsRecord(d.getKey());
          String oldDataArea = d.getKey().dataArea;
          d.getKey().dataArea = newProductLine;
          try {
            model.addBciFormFldsRecord(d);
          } catch (Exception addEx) {
            d.getKey().dataArea = oldDataArea;
            model.addBciFormFldsRecord(d);
            throw addEx;
          }
          update++;
        } catch (Exception ex) {
          System.out.println(" Unable to update the record " + ((BciFormFldsDetail)list.get(i)).getKey().form + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table BciFormFlds (FORMFLDS).");
  }

  /**
   * Moves BCI API info rows, selected by passing oldProductLine as the first key value, with the
   * same delete, re-add and restore steps.
   */
  private static void changePLforBCIApiInfo(DatabaseModel model, String oldProductLine, String newProductLine) {
    int update = 0;
    try {
      BciApiInfoDetail.Key key = new BciApiInfoDetail.Key (oldProductLine, null, null, null);
      List list = model.getAllBciApiInfoRecord(key);
      for (int i = 0; i < list.size(); i++) {
        BciApiInfoDetail d = (BciApiInfoDetail) list.get(i);

        /* change data area for the key first */
        try {
          model.deleteBciApiInfoRecord(d.getKey());
          String oldDataArea = d.getKey().dataArea;
          d.getKey().dataArea = newProductLine;
          try {
            model.addBciApiInfoRecord(d);
          } catch (Exception addEx) {
            d.getKey().dataArea = oldDataArea;
            model.addBciApiInfoRecord(d);
            throw addEx;
          }
          update++;
        } catch (Exception ex) {
          // Failures are reported by the key's form value, as for BCI form fields.
          System.out.println(" Unable to update the record " + ((BciApiInfoDetail)list.get(i)).getKey().form + " ... continue to next record. " + ex.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.println("Updated " + update + " records in table BciApiInfo (APIINFO).");
  }

  /**
   * Expects exactly three arguments: the old name, the new name and a mode of runtime, config or
   * all; any other count prints the usage line and changes nothing.
   */
  public static void main(String[] args) {

    if (args.length != 3) {
      System.out.println("Usage: java com.lorrovia.bpm.upgrade.RenameProductLine <old PL> <new PL> <runtime|config|all>");
    } else if (args.length == 3) {
      // The mode is matched ignoring case, so "RUNTIME" and "All" are accepted.
      if (args[2].equalsIgnoreCase("runtime")) {
        convertRunTime(args[0], args[1]);
      } else if (args[2].equalsIgnoreCase("config")) {
        convertConfiguration(args[0], args[1]);
      } else if (args[2].equalsIgnoreCase("all")) {
        // In all mode the work units are moved first and the configuration tables second, each
        // with its own model instance.
        convertRunTime(args[0], args[1]);
        convertConfiguration(args[0], args[1]);
      } else {
      	// An unknown mode, such as "both", prints the usage line and changes nothing.
      	System.out.println("Usage: java com.lorrovia.bpm.upgrade.RenameProductLine <old PL> <new PL> <runtime|config|all>");
      }
    }
  }
}
