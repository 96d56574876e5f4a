/*
 * Builds a user's list of completed work, meaning metrics records for actions the user has taken,
 * as an OutBasketResult. The constructor reads paging, output, filter and detail options from the
 * request into fields. getResult then uses those fields to load the user's metrics records from
 * the shared static model, keep those whose work-unit variable matches the filter, and sort them
 * in a TreeSet. It then cuts out one page, joins each record with its work-unit and activity
 * records, and adds next and previous links. The static getAllCompletedWork variants run key-range
 * queries by work unit or by date and return sorted OutBasketInfo lists.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.UserPrefDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.inbasket.result.OutBasketInfo;
import com.lorrovia.bpm.inbasket.result.OutBasketResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.result.WorkDetailResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.MetricsComparator;
import com.lorrovia.bpm.inbasket.util.OutBasketInfoComparatorByEndDate;
import com.lorrovia.bpm.inbasket.util.OutBasketInfoComparatorByworkUnit;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.inbasket.util.WorkObjInfoComparatorByStartDate;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;
import java.util.ArrayList;
import java.util.List;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class OutBasketGen extends DataGen {
  public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/OutBasketGen.java,v 1.1.10.1 2006/12/19 18:52:22 devuser Exp $";
  /**
   * Created once when the class loads and used by getResult and the static helpers; it stays null
   * if the factory throws, because getDatabaseModel only prints the message.
   */
  private static DatabaseModel model = getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
  /**
   * Kept as raw request text; getResult parses this and page into ints, and the URL builders copy
   * out as given.
   */
  private String nbrwuns;
  private String page;
  private String out;
  private boolean bWorkunitWithDetails = false;
  private String filterName;
  private String filterValue;

  public OutBasketGen(String rdUser, Request r) throws InbasketException {
    super(rdUser, r, false);
    parseRequest();
  }

  /**
   * Returns a link only when records remain beyond the current zero-based page. f is size divided
   * by recsPerPage as a float; for example, with size 25 and 10 per page, page 1 gives 2.5 > 2 and
   * links to PAGE=2, while page 2 gives 2.5 > 3 and returns null. When recsPerPage is 0, f stays
   * 0, so no link is made for any non-negative page.
   */
  public String getNextUrl(int size, int page, int recsPerPage) {
    String sPrevUrl = null;
    int i = page;
    float f = 0;

    if (recsPerPage != 0) {
      f = (float) size / recsPerPage;
    }

    if (f > page + 1) {
      // Parameters are joined with %26, the percent-encoded ampersand, not with a literal &.
      sPrevUrl = "/bpm/inbasket?FUNCTION=getoutbasket%26RDUSER=" + rdUser + "%26PAGE=" + (page + 1) + "%26NBRWUNS=" + recsPerPage
          + "%26OUT=" + out;
      if (bWorkunitWithDetails) {
        sPrevUrl += "%26DETAILS=true";
      }

      if ((filterName != null) && (filterValue != null)) {
        // filterValue was URL-decoded in parseRequest, so it is encoded again here.
        sPrevUrl += "%26NAME=" + filterName + "%26VALUE=" + java.net.URLEncoder.encode(filterValue);
      }
    }
    return sPrevUrl;
  }

  public String getPrevUrl(int size, int page, int recsPerPage) {
    String sPrevUrl = null;
    int i = 0;

    // Any page above 0 gets a previous link, whatever the record count.
    if (page > 0) {
      sPrevUrl = "/bpm/inbasket?FUNCTION=getoutbasket%26RDUSER=" + rdUser + "%26PAGE=" + (page - 1) + "%26NBRWUNS=" + recsPerPage
          + "%26OUT=" + out;
      if (bWorkunitWithDetails) {
        sPrevUrl += "%26DETAILS=true";
      }

      if ((filterName != null) && (filterValue != null)) {
        sPrevUrl += "%26NAME=" + filterName + "%26VALUE=" + java.net.URLEncoder.encode(filterValue);
      }
    }
    return sPrevUrl;
  }

  protected void validateRequest() throws BadParameterException {
  }

  /**
   * Fills defaults for missing parameters: NBRWUNS comes from the user's preference (10 if unset),
   * PAGE becomes "0" and OUT becomes "XML".
   */
  protected void parseRequest() throws BadParameterException {
    nbrwuns = request.getParameter("NBRWUNS");
    if (nbrwuns == null) {
      nbrwuns = Integer.toString(getMaxRecords(rdUser));
    }
    // Written back so that the request carries the effective page size even when the caller sent
    // none.
    request.setParameter("NBRWUNS", nbrwuns);

    page = request.getParameter("PAGE");
    if (page == null) {
      page = "0";
    }

    out = request.getParameter("OUT");
    if (out == null) {
      out = "XML";
    }

    filterName = request.getParameter("NAME");
    filterValue = request.getParameter("VALUE");
    if (filterValue != null) {
      // Decoded once here; the filter then works on the plain value.
      filterValue = java.net.URLDecoder.decode(filterValue);
    }

    String sWorkunitWithDetails = request.getParameter("DETAILS");
    // Only a case-insensitive "true" turns details on; any other value leaves them off.
    if ((sWorkunitWithDetails != null) && sWorkunitWithDetails.equalsIgnoreCase("true")) {
      bWorkunitWithDetails = true;
    }
  }

  public ReqResult getResult() throws RequestException, IOException {
    return getResult(rdUser);
  }

  private static DatabaseModel getDatabaseModel(String dbModelClassName) {
    DatabaseModel model = null;
    try {
      model = DatabaseModelFactory.getDatabaseModel(dbModelClassName);
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }
    return model;
  }

  /**
   * Slices the zero-based page out of records. For example, 25 records with page 2 and 10 per page
   * give start 20 and end min(25, 30) = 25, so 5 items. A start at or past the end gives an empty
   * list.
   */
  public List getPage(MetricsDetail[] records, int page, int recsPerPage) {
    List list = new ArrayList();

    int start = page * recsPerPage;
    int end = 0;

    if (records.length < (page + 1) * recsPerPage) {
      end = records.length;
    } else {
      end = (page + 1) * recsPerPage;
    }

    for (int i = start; i < end; i++) {
      list.add(records[i]);
    }

    return list;
  }

  /**
   * Gathers every metrics record for the user, filters and sorts it, pages it, and builds one
   * OutBasketInfo per record on the page.
   */
  public ReqResult getResult(String rdUser) throws IOException {
    String selClause = "";
    String orderByClause = "";
    String indexName = null;
    String prevUrl = null;
    String nextUrl = null;
    OutBasketResult obr = new OutBasketResult(rdUser);

    MetricsComparator mycompare = new MetricsComparator();
    // The TreeSet both orders records by MetricsComparator and drops any that the comparator rates
    // as equal.
    TreeSet mySet = new TreeSet(mycompare);

    try {
      // Only the user and the second field are set; the null fields leave the rest of the key
      // open.
      MetricsDetail.Key mKey = new MetricsDetail.Key(rdUser, new Integer("2"), null, null, null, null, null);

      List metricsList = null;

      // These defaults of 1 hold only when parsing fails, so a non-numeric PAGE shows page 1 even
      // though parseRequest's default is "0".
      int currentPage = 1;
      int start = 1;
      int count = 1;
      int recsPerPage = 1;

      boolean bFilterActivated = false;

      if ((filterValue != null) && (filterName != null)) {
        bFilterActivated = true;
      }

      try {
        currentPage = Integer.parseInt(page);
      } catch (Exception e) {
      }
      try {
        recsPerPage = Integer.parseInt(nbrwuns);
      } catch (Exception e) {
      }

      // With a filter active, each record costs one variable lookup in isVariableMatch.
      metricsList = model.getAllMetricsRecord(mKey);
      for (int i = 0; i < metricsList.size(); i++) {
        MetricsDetail obj = (MetricsDetail) metricsList.get(i);
        if (bFilterActivated) {
          if (isVariableMatch(obj.getKey().workUnit.longValue(), filterName, filterValue)) {
            mySet.add(obj);
          }
        } else {
          mySet.add(obj);
        }
      }

      MetricsDetail[] records = (MetricsDetail[]) mySet.toArray(new MetricsDetail[0]);
      // size counts records after filtering and after the set has removed comparator duplicates,
      // so paging works on that count.
      int size = mySet.size();

      metricsList = getPage(records, currentPage, recsPerPage);

      // When everything fits on one page, both links stay null and next and previous are set to
      // false below.
      if (size > recsPerPage) {
        nextUrl = getNextUrl(size, currentPage, recsPerPage);
        prevUrl = getPrevUrl(size, currentPage, recsPerPage);
      }
      if (nextUrl != null) {
        obr.setNext(true);
        obr.setNextUrl(nextUrl);
      } else {
        obr.setNext(false);
        obr.setNextUrl(null);
      }

      if (prevUrl != null) {
        obr.setPrev(true);
        obr.setPrevUrl(prevUrl);
      } else {
        obr.setPrev(false);
        obr.setPrevUrl(null);
      }

      // Stores the raw PAGE string rather than currentPage.
      obr.setPage(page);

      for (int i = 0; i < metricsList.size(); i++) {
        MetricsDetail obj = (MetricsDetail) metricsList.get(i);
        // Each record on the page triggers two more lookups, one for its work unit and one for its
        // activity; populateOutBasketInfo reads both results without a null check.
        OutBasketInfo item = populateOutBasketInfo(obj, getWorkUnitDetail(obj.getKey().workUnit), getActivityDetail(obj.getKey().workUnit, obj
            .getKey().processId, obj.getKey().activityId));
        if (bWorkunitWithDetails) {
          WorkDetailGen w = null;
          // Reuses and overwrites the shared request, so once the loop ends the request holds
          // FUNCTION=workdetail and the last work unit on the page.
          request.setParameter("FUNCTION", "workdetail");
          request.setParameter("WORKUNIT", obj.getKey().workUnit.toString());
          request.setParameter("APPRODLINE", "");
          w = new WorkDetailGen(rdUser, request);
          WorkDetailResult result = (WorkDetailResult) w.getResult();
          if (result != null) {
            item.setWorkunitDetail(result);
          }
        }
        obr.addOutBasketInfo(item);
      }
    } catch (LawsonDBException ldbe) {
      ldbe.printStackTrace();
    }

    return obr;
  }

  /**
   * Looks up the work-unit record by work unit alone, with the second key field left null.
   */
  private static WorkUnitBDetail getWorkUnitDetail(Long workUnit) throws LawsonDBException {
    WorkUnitBDetail.Key wKey = null;
    WorkUnitBDetail obj = null;
    wKey = new WorkUnitBDetail.Key(workUnit, null);
    obj = model.getWorkUnitBRecord(wKey);
    return obj;
  }

  /**
   * Looks up the activity record by work unit, process and activity id, with the last key field
   * left null.
   */
  private static ActivityDetail getActivityDetail(Long workUnit, Long processId, String activityId) throws LawsonDBException {
    ActivityDetail.Key aKey = null;
    ActivityDetail obj = null;
    aKey = new ActivityDetail.Key(workUnit, processId, activityId, null);
    obj = model.getActivityRecord(aKey);
    return obj;
  }

  /**
   * Loads every variable record with this name for the work unit and returns true at the first
   * whose value equals workUnitValue by exact, case-sensitive compareTo. Null entries are skipped,
   * and an empty list gives false.
   */
  private boolean isVariableMatch(long LworkUnit, String workUnitName, String workUnitValue) throws LawsonDBException {
    boolean result = false;

    List list = null;
    WorkUnitVariablesDetail.Key vKey = null;
    vKey = new WorkUnitVariablesDetail.Key(new Long(LworkUnit), workUnitName, null, null);
    list = model.getAllWorkUnitVariablesRecord(vKey);

    for (int i = 0; i < list.size(); i++) {
      WorkUnitVariablesDetail obj = (WorkUnitVariablesDetail) list.get(i);
      if ((obj != null) && (obj.variableValue.compareTo(workUnitValue) == 0)) {
        result = true;
        break;
      }
    }

    return result;
  }

  /**
   * Copies key fields from the metrics record, the activity name from aobj, and the title and
   * process name from wobj into a new OutBasketInfo.
   */
  private static OutBasketInfo populateOutBasketInfo(MetricsDetail obj, WorkUnitBDetail wobj, ActivityDetail aobj) {
    OutBasketInfo oi = new OutBasketInfo();
    oi.setActivityId(obj.getKey().activityId);
    oi.setActivityName(aobj.name);
    oi.setComment(obj.comment);
    oi.setEndDate(obj.getKey().endDate);
    oi.setEndTime(obj.getKey().endTime);
    oi.setWorkTitle(wobj.title);

    // The date and time strings are joined into one string and parsed as yyyyMMddkkmmss, where kk
    // is the hour from 1 to 24. A parse failure leaves the end date-time unset.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
    try {
      oi.setEndDateTime(sdf.parse("" + obj.getKey().endDate + obj.getKey().endTime));
    } catch (ParseException e) {
    }

    oi.setId(obj.getKey().Id);

    oi.setActionTaken(obj.getKey().operation);

    oi.setProcessId(obj.getKey().processId);
    oi.setProcessName(wobj.getKey().processName);
    oi.setStatus(obj.getKey().status);
    oi.setTask(obj.getKey().task);
    // The task description is computed by WorkObjGen from the task and the Id.
    oi.setTaskDescription(WorkObjGen.getTaskDescription(obj.getKey().task, obj.getKey().Id));
    oi.setWorkUnit(obj.getKey().workUnit);
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
    try {
      String dt = obj.getKey().startDate;

      // A blank or all-zero start date falls back to the activity record's start date. Any
      // exception, including a null or unparseable date, leaves the start date unset.
      if ((dt.trim().length() == 0) || dt.equalsIgnoreCase("00000000")) {
        dt = aobj.getKey().startDate; // do it by brute force
      }

      oi.setStartDate(sdf1.parse(dt));
    } catch (Exception e) {
    }

    return oi;
  }

  /**
   * Returns the user's "inbasket"/"NBRWORKUNITS" preference as an int, or 10 if there is no record
   * or any step throws, including a non-numeric value. It gets its own model from the factory
   * instead of using the static field.
   */
  private static int getMaxRecords(String user) {
    UserPrefDetail userPref = null;
    UserPrefDetail.Key uprefKey = null;
    int result = 10;

    DatabaseModel model = null;

    try {
      uprefKey = new UserPrefDetail.Key(user, "inbasket", "NBRWORKUNITS", null);
      model = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
      userPref = model.getUserPrefRecord(uprefKey);
      if (userPref != null) {
        String maxRecords = userPref.fieldValue;
        result = Integer.parseInt(maxRecords);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;

  }

  public static java.util.List getAllCompletedWork(String registeredUser, Long lastWorkUnit, Boolean prev) throws Exception {
    // Integer.MAX_VALUE stands for no limit on the record count.
    return getAllCompletedWork(registeredUser, lastWorkUnit, new Integer(Integer.MAX_VALUE), prev);
  }

  /**
   * Queries the user's action-taken metrics between an open start key and a stop key at workUnit.
   * When prev is true it uses getPreviousNMetricsRecords; otherwise it uses
   * getNextNMetricsRecords. Results are ordered by work unit through
   * OutBasketInfoComparatorByworkUnit.
   */
  public static java.util.List getAllCompletedWork(String registeredUser, Long lastWorkUnit, Integer max, Boolean prev) throws Exception {
    OutBasketInfoComparatorByworkUnit mycompare = new OutBasketInfoComparatorByworkUnit();
    TreeSet mySet = new TreeSet(mycompare);

    // check for exceptions only at high level
    try {
      long workUnit = lastWorkUnit.longValue();

      // if user is asking for info past this, then increment it.
      if (prev.booleanValue()) {
        workUnit++;
      }

      MetricsDetail.Key mStartKey = new MetricsDetail.Key(registeredUser, UserActionManager.QUEUE_ACTION_TAKEN, null, (Long) null, (Long) null,
          (java.lang.String) null, null);
      MetricsDetail.Key mStopKey = new MetricsDetail.Key(registeredUser, UserActionManager.QUEUE_ACTION_TAKEN, null, new Long(workUnit),
          (Long) null, (java.lang.String) null, null);

      List myList = null;
      if (prev.booleanValue()) {
        myList = DataGen.getDatabaseModel().getPreviousNMetricsRecords(mStartKey, mStopKey, max.intValue(), false);
      } else {
        myList = DataGen.getDatabaseModel().getNextNMetricsRecords(mStartKey, mStopKey, max.intValue(), true);
      }
      for (int i = 0; i < myList.size(); i++) {
        MetricsDetail obj = (MetricsDetail) myList.get(i);
        OutBasketInfo item = populateOutBasketInfo(obj, getWorkUnitDetail(obj.getKey().workUnit), getActivityDetail(obj.getKey().workUnit, obj
            .getKey().processId, obj.getKey().activityId));
        mySet.add(item);
      }
    } catch (Exception e) {
      // Rethrows unchanged, so callers see the original database or parse exception.
      throw e;
    }

    // cut the list down to max-size
    java.util.ArrayList resultSet = new java.util.ArrayList();
    Iterator it = mySet.iterator();
    while (it.hasNext() && (resultSet.size() <= max.intValue())) {
      Object obj = it.next();
      resultSet.add(obj);
    }

    return resultSet;
  }

  public static java.util.List findAllCompletedWorkFromStartDate(String registeredUser, java.util.Date startDate, Integer max)
      throws Exception {
    // Passes useStartDate as true, which selects the end-date comparator and the range on index
    // set 9.
    return getAllCompletedWork(registeredUser, startDate, true, max.intValue());
  }

  public static java.util.List findAllCompletedWorkFromActionDate(String registeredUser, java.util.Date actionDate, Integer max)
      throws Exception {
    // Passes useStartDate as false, which selects the single-date range on index set 6.
    return getAllCompletedWork(registeredUser, actionDate, false, max.intValue());
  }

  /**
   * With useStartDate, the range runs from an open start up to the transaction date of
   * referenceDate on index set 9, and items are sorted by OutBasketInfoComparatorByEndDate.
   * Otherwise both keys hold that same date on index set 6, which confines the query to that date,
   * and items are sorted by WorkObjInfoComparatorByStartDate.
   */
  private static java.util.List getAllCompletedWork(String registeredUser, java.util.Date referenceDate, boolean useStartDate, int max)
      throws Exception {
    Comparator mycompare = null;
    MetricsDetail.Key mStopKey = null;
    MetricsDetail.Key mStartKey = null;

    if (useStartDate) {
      mycompare = new OutBasketInfoComparatorByEndDate();
    } else {
      mycompare = new WorkObjInfoComparatorByStartDate();
    }
    TreeSet mySet = new TreeSet(mycompare);

    // check for exceptions only at high level
    try {

      if (useStartDate) {
        mStartKey = new MetricsDetail.Key(registeredUser, UserActionManager.QUEUE_ACTION_TAKEN, (String) null, (String) null, (Long) null,
            (java.lang.Long) null, (java.lang.String) null, MetricsDetail.Key.INDEX_SET_9, null);
        mStopKey = new MetricsDetail.Key(registeredUser, UserActionManager.QUEUE_ACTION_TAKEN, Utils.getTransactionDate(referenceDate),
            (String) null, (Long) null, (java.lang.Long) null, (java.lang.String) null, MetricsDetail.Key.INDEX_SET_9, null);
      } else {
        mStartKey = new MetricsDetail.Key(registeredUser, UserActionManager.QUEUE_ACTION_TAKEN, Utils.getTransactionDate(referenceDate),
            (String) null, (Long) null, (java.lang.Long) null, (java.lang.String) null, MetricsDetail.Key.INDEX_SET_6, null);
        mStopKey = new MetricsDetail.Key(registeredUser, UserActionManager.QUEUE_ACTION_TAKEN, Utils.getTransactionDate(referenceDate),
            (String) null, (Long) null, (java.lang.Long) null, (java.lang.String) null, MetricsDetail.Key.INDEX_SET_6, null);
      }

      List myList = null;
      // Both modes query forward, capped at max records.
      myList = DataGen.getDatabaseModel().getNextNMetricsRecords(mStartKey, mStopKey, max, true);
      for (int i = 0; i < myList.size(); i++) {
        MetricsDetail obj = (MetricsDetail) myList.get(i);
        OutBasketInfo item = populateOutBasketInfo(obj, getWorkUnitDetail(obj.getKey().workUnit), getActivityDetail(obj.getKey().workUnit, obj
            .getKey().processId, obj.getKey().activityId));
        mySet.add(item);
      }
    } catch (Exception e) {
      throw e;
    }

    // cut the list down to max-size
    java.util.ArrayList resultSet = new java.util.ArrayList();
    Iterator it = mySet.iterator();
    while (it.hasNext() && (resultSet.size() <= max)) {
      Object obj = it.next();
      resultSet.add(obj);
    }

    return resultSet;
  }
}
