/*
 * Holds one metrics-summary record as a linked pair of objects. MetricsSummaryDetail carries the
 * non-key values, and the nested Key carries the key columns plus a marker for which of five index
 * sets the key was built for. Each public Key constructor stores its detail, creating an empty one
 * when given null, and points that detail's key back at itself, so the two objects refer to each
 * other. Calling clone on either side rebuilds the whole pair. Detail equality compares every
 * value, while key equality compares only the fields of the index set both keys share.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * MetricsSummary detail.
 */
public class MetricsSummaryDetail extends IDetail implements Cloneable
{
  /**
   * Non-key values; the detail's equals compares them, but Key.equals never does.
   */
  public  String activityName;
  public  String nodeCaption;
  public  String activityType;
  public  Integer proceedingLogicType;
  public  String actionTaken;
  public  String Id;
  public  String task;


  /**
   * Object version
   */
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/MetricsSummaryDetail.java,v 1.1.10.1 2006/12/19 18:50:57 devuser Exp $";

  /**
   * Leaves every value and the inherited key null; a Key constructor fills in the link when it
   * takes this detail.
   */
  public MetricsSummaryDetail()
  {
  }

  /**
   * Creates a new copy of this object and its key, and returns it.
   */
  public Object clone()
  {
    // Each value is copied by reference, and String and Integer values cannot change, so later
    // reassignments on either object do not show in the other.
    MetricsSummaryDetail newObject = new MetricsSummaryDetail();
    newObject.activityName = this.activityName;
    newObject.nodeCaption = this.nodeCaption;
    newObject.activityType = this.activityType;
    newObject.proceedingLogicType = this.proceedingLogicType;
    newObject.actionTaken = this.actionTaken;
    newObject.Id = this.Id;
    newObject.task = this.task;

    // A detail with no key clones to a detail with no key. Otherwise a fresh Key is built, so the
    // copy never points at the original's key.
    if (this.key != null)
    {
      // The private Key constructor does no linking, so all seven columns and the index set marker
      // are copied by hand, and both links are set below.
      Key newKey = new Key();
      newKey.workUnit = this.getKey().workUnit;
      newKey.processId = this.getKey().processId;
      newKey.activityId = this.getKey().activityId;
      newKey.startDate = this.getKey().startDate;
      newKey.startTime = this.getKey().startTime;
      newKey.endDate = this.getKey().endDate;
      newKey.endTime = this.getKey().endTime;
      newKey.indexSet = this.getKey().indexSet;
      // With both links set, newObject.getKey().getDetail() returns newObject, as the public
      // constructors also guarantee.
      newKey.detail = newObject;
      newObject.key = newKey;
    }

    return newObject;
  }

  /**
   * Get's the key
   *
   * @return <code>Key</code> Key
   */
  public Key getKey()
  {
    // Throws ClassCastException if the inherited key holds some other key type.
    return (Key)this.key;
  }

  /**
   * Two MetricsSummaryDetail classes are equal if all of their values are equal.
   *
   * @return <code>boolean</code> true if the objects are equal
   */
  public boolean equals(java.lang.Object obj)
  {
    if ( obj == null ||
         !( obj instanceof MetricsSummaryDetail))
      return false;

    MetricsSummaryDetail other = (MetricsSummaryDetail)obj;

    // Both details must have a key, because getKey() is dereferenced on each. All seven key
    // columns are compared whatever index set each key uses, and the marker itself is not
    // compared. So two details can be equal while their keys, built for different index sets, are
    // not.
    return
      ( fieldsEqual( this.getKey().workUnit, other.getKey().workUnit) &&
        fieldsEqual( this.getKey().processId, other.getKey().processId) &&
        fieldsEqual( this.getKey().activityId, other.getKey().activityId) &&
        fieldsEqual( this.getKey().startDate, other.getKey().startDate) &&
        fieldsEqual( this.getKey().startTime, other.getKey().startTime) &&
        fieldsEqual( this.getKey().endDate, other.getKey().endDate) &&
        fieldsEqual( this.getKey().endTime, other.getKey().endTime) &&
        fieldsEqual( this.activityName, other.activityName) &&
        fieldsEqual( this.nodeCaption, other.nodeCaption) &&
        fieldsEqual( this.activityType, other.activityType) &&
        fieldsEqual( this.proceedingLogicType, other.proceedingLogicType) &&
        fieldsEqual( this.actionTaken, other.actionTaken) &&
        fieldsEqual( this.Id, other.Id) &&
        fieldsEqual( this.task, other.task) );
  }

  /**
   * Key for <code>MetricsSummaryDetail</code> class.
   *
   * @see Key#Key(Long, Long, String, MetricsSummaryDetail)
   * @see Key#Key(Long, String, String, Long, String, IndexSet2, MetricsSummaryDetail)
   * @see Key#Key(String, String, Long, Long, String, IndexSet3, MetricsSummaryDetail)
   * @see Key#Key(Long, String, String, Long, String, IndexSet4, MetricsSummaryDetail)
   * @see Key#Key(String, String, Long, Long, String, IndexSet5, MetricsSummaryDetail)
   */
  public static class Key extends IKey implements Cloneable
  {
    /**
     * Which of these columns are filled depends on the constructor used; the others stay null.
     */
    public Long workUnit;
    public Long processId;
    public String activityId;
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;

    /**
     * After any public constructor this holds one of the five shared INDEX_SET_* markers, and it
     * decides which fields Key.equals compares.
     */
    Object indexSet;
    /**
     * Shared marker instances stored by reference in every key; constructors never create their
     * own.
     */
    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();
    public static final IndexSet2 INDEX_SET_2 = new IndexSet2();
    public static final IndexSet3 INDEX_SET_3 = new IndexSet3();
    public static final IndexSet4 INDEX_SET_4 = new IndexSet4();
    public static final IndexSet5 INDEX_SET_5 = new IndexSet5();

    /**
     * Key constructor.
     */
    public Key(Long workUnit, Long processId, String activityId, MetricsSummaryDetail detail)
    {
      // Index set 1 uses only these three columns, so startDate, startTime, endDate and endTime
      // stay null.
      this.workUnit = workUnit;
      this.processId = processId;
      this.activityId = activityId;
      // A null detail is replaced by an empty one, so getDetail() is non-null for keys built here.
      // The detail's back-link is then pointed at this key, replacing any key it held.
      this.detail = (detail != null ? detail : new MetricsSummaryDetail());
      this.detail.key = this;
      this.indexSet = INDEX_SET_1;
    }

    /**
     * The IndexSet2 argument is never read; its type only selects this overload, and the shared
     * INDEX_SET_2 is stored. This form adds the end date and time to the three primary columns.
     */
    public Key(Long workUnit, String endDate, String endTime, Long processId, String activityId, IndexSet2 indexSet, MetricsSummaryDetail detail)
    {
      this.workUnit = workUnit;
      this.endDate = endDate;
      this.endTime = endTime;
      this.processId = processId;
      this.activityId = activityId;
      this.detail = (detail != null ? detail : new MetricsSummaryDetail());
      this.detail.key = this;
      this.indexSet = INDEX_SET_2;
    }

    /**
     * Sets the same fields as the IndexSet2 form but takes the parameters in another order.
     */
    public Key(String endDate, String endTime, Long workUnit, Long processId, String activityId, IndexSet3 indexSet, MetricsSummaryDetail detail)
    {
      this.endDate = endDate;
      this.endTime = endTime;
      this.workUnit = workUnit;
      this.processId = processId;
      this.activityId = activityId;
      this.detail = (detail != null ? detail : new MetricsSummaryDetail());
      this.detail.key = this;
      this.indexSet = INDEX_SET_3;
    }

    /**
     * The leading parameters match the IndexSet2 form exactly, so only the IndexSet4 argument type
     * separates a start-date key from an end-date key. A bare null in that position would be
     * ambiguous between the two.
     */
    public Key(Long workUnit, String startDate, String startTime, Long processId, String activityId, IndexSet4 indexSet, MetricsSummaryDetail detail)
    {
      this.workUnit = workUnit;
      this.startDate = startDate;
      this.startTime = startTime;
      this.processId = processId;
      this.activityId = activityId;
      this.detail = (detail != null ? detail : new MetricsSummaryDetail());
      this.detail.key = this;
      this.indexSet = INDEX_SET_4;
    }

    /**
     * Mirrors the IndexSet3 form for the start date and time; the IndexSet5 type keeps these two
     * overloads apart.
     */
    public Key(String startDate, String startTime, Long workUnit, Long processId, String activityId, IndexSet5 indexSet, MetricsSummaryDetail detail)
    {
      this.startDate = startDate;
      this.startTime = startTime;
      this.workUnit = workUnit;
      this.processId = processId;
      this.activityId = activityId;
      this.detail = (detail != null ? detail : new MetricsSummaryDetail());
      this.detail.key = this;
      this.indexSet = INDEX_SET_5;
    }

    /**
     * Used only by the two clone methods, which set the fields and both links themselves.
     */
    private Key()
    {
    }

    /**
     * Creates a new copy of this object and its detail, and returns it.
     */
    public Object clone()
    {
      // Copies all seven columns and the marker, then copies the detail if there is one, so the
      // new pair shares no objects with the original.
      Key newObject = new Key();
      newObject.workUnit = this.workUnit;
      newObject.processId = this.processId;
      newObject.activityId = this.activityId;
      newObject.startDate = this.startDate;
      newObject.startTime = this.startTime;
      newObject.endDate = this.endDate;
      newObject.endTime = this.endTime;
      newObject.indexSet = this.indexSet;

      // A key without a detail clones to a key without a detail.
      if (this.detail != null)
      {
        MetricsSummaryDetail newDetail = new MetricsSummaryDetail();
        newDetail.activityName = this.getDetail().activityName;
        newDetail.nodeCaption = this.getDetail().nodeCaption;
        newDetail.activityType = this.getDetail().activityType;
        newDetail.proceedingLogicType = this.getDetail().proceedingLogicType;
        newDetail.actionTaken = this.getDetail().actionTaken;
        newDetail.Id = this.getDetail().Id;
        newDetail.task = this.getDetail().task;
        // Linking both ways keeps getDetail().getKey() pointing back at the new key.
        newObject.detail = newDetail;
        newDetail.key = newObject;
      }

      return newObject;
    }

    /**
     * Get's the detail
     *
     * @return <code>MetricsSummaryDetail</code> detail
     */
    public MetricsSummaryDetail getDetail()
    {
      return (MetricsSummaryDetail)detail;
    }

    /**
     * Get's the indexset
     *
     * @return <code>Object</code> indexset
     */
    public Object getIndexSet()
    {
      // Returns the marker stored at construction, which shows which constructor built the key.
      return indexSet;
    }

    /**
     * Two MetricsSummaryDetail keys are equal if they use the same index set
     * and the fields of that index set are equal.
     *
     * @return <code>boolean</code> true if the keys are equal
     */
    public boolean equals(java.lang.Object obj)
    {
      if ( obj == null ||
           !( obj instanceof Key))
        return false;

      Key other = (Key)obj;

      // Each branch tests both keys against the same marker, so fields are compared only between
      // keys of the same index set. A key built with INDEX_SET_1 and one built with INDEX_SET_4
      // fall through every branch to false, even if their shared columns match.
      if (indexSet.equals(INDEX_SET_1) && other.indexSet.equals(INDEX_SET_1))
      {
        return
          ( fieldsEqual( this.workUnit, other.workUnit) &&
            fieldsEqual( this.processId, other.processId) &&
            fieldsEqual( this.activityId, other.activityId) );
      }
      else if (indexSet.equals(INDEX_SET_2) && other.indexSet.equals(INDEX_SET_2))
      {
        return
          ( fieldsEqual( this.workUnit, other.workUnit) &&
            fieldsEqual( this.endDate, other.endDate) &&
            fieldsEqual( this.endTime, other.endTime) &&
            fieldsEqual( this.processId, other.processId) &&
            fieldsEqual( this.activityId, other.activityId) );
      }
      else if (indexSet.equals(INDEX_SET_3) && other.indexSet.equals(INDEX_SET_3))
      {
        return
          ( fieldsEqual( this.endDate, other.endDate) &&
            fieldsEqual( this.endTime, other.endTime) &&
            fieldsEqual( this.workUnit, other.workUnit) &&
            fieldsEqual( this.processId, other.processId) &&
            fieldsEqual( this.activityId, other.activityId) );
      }
      else if (indexSet.equals(INDEX_SET_4) && other.indexSet.equals(INDEX_SET_4))
      {
        return
          ( fieldsEqual( this.workUnit, other.workUnit) &&
            fieldsEqual( this.startDate, other.startDate) &&
            fieldsEqual( this.startTime, other.startTime) &&
            fieldsEqual( this.processId, other.processId) &&
            fieldsEqual( this.activityId, other.activityId) );
      }
      else if (indexSet.equals(INDEX_SET_5) && other.indexSet.equals(INDEX_SET_5))
      {
        return
          ( fieldsEqual( this.startDate, other.startDate) &&
            fieldsEqual( this.startTime, other.startTime) &&
            fieldsEqual( this.workUnit, other.workUnit) &&
            fieldsEqual( this.processId, other.processId) &&
            fieldsEqual( this.activityId, other.activityId) );
      }
      else
      {
        // Reached when the two markers do not both match any one of the five sets.
        return false;
      }

    }

    /**
     * Ignores the index set and compares only the three columns that every public constructor
     * sets, so keys built for different index sets can still match here.
     */
    public boolean equalsPrimaryFields(IKey obj)
    {
      if ( obj == null ||
           !( obj instanceof Key))
        return false;

      Key other = (Key)obj;

      return
        ( fieldsEqual( this.workUnit, other.workUnit) &&
          fieldsEqual( this.processId, other.processId) &&
          fieldsEqual( this.activityId, other.activityId) );
    }

    /**
     * Each marker class passes its own distinct name to IndexSetBase.
     */
    public static class IndexSet1 extends IndexSetBase
    {
      public IndexSet1() { super("WMSSET1"); }
    }

    public static class IndexSet2 extends IndexSetBase
    {
      public IndexSet2() { super("WMSSET2"); }
    }

    public static class IndexSet3 extends IndexSetBase
    {
      public IndexSet3() { super("WMSSET3"); }
    }

    public static class IndexSet4 extends IndexSetBase
    {
      public IndexSet4() { super("WMSSET4"); }
    }

    public static class IndexSet5 extends IndexSetBase
    {
      public IndexSet5() { super("WMSSET5"); }
    }


  }



}
