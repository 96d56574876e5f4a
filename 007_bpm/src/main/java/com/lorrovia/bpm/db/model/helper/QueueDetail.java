/*
 * Holds one queue row as a QueueDetail of 32 public value fields, paired with a nested Key that
 * carries the identifying columns. Each public Key constructor links key and detail both ways and
 * records, in indexSet, which of four column combinations it was built from. The two clone methods
 * copy either side and rebuild that two-way link on the new pair. Key.equals compares only the
 * columns of the shared index set, while equalsPrimaryFields always compares workUnit, processId
 * and activityId.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * The key field inherited from IDetail holds the matching Key; getKey, clone and equals read it
 * through that field.
 */
public class QueueDetail extends IDetail implements Cloneable 
{

/**
 * Static, so clone does not copy it and equals does not compare it.
 */
public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/QueueDetail.java,v 1.13.6.1.2.1 2007/06/08 17:05:11 jdoe Exp $";

    /**
     * Every field is a reference type and may be null. Each one is copied by both clone methods
     * and compared by equals, so a new field has to be added in all three places.
     */
    public String workDescription;
    public String           listMessage;
    public Long             totalNumberOfUsers;
    public Long             totalUsersThatTookAction;
    public String           actionList;
    public String           actionTaken;
    public String           execList;
    public String           preExec;
    public String           displayExec;
    public String           returnCode;
    public Integer          reTry;
    public Integer          waitHour1;
    public String           reminder1;
    public Integer          waitHour2;
    public String           reminder2;
    public String           reassign;
    public String           reassignTask;
    public Integer          reassignHour;
    public String           routingRule;
    public String notifyAllActionAwaitingUsers1;
    public Integer          additionalNotifyType1;
    public String           additionallyNotify1;
    public String           notifyAllActionAwaitingUsers2;
    public Integer          additionalNotifyType2;
    public String           additionallyNotify2;
    public Integer          proceedingLogicType;
    public String           proceedingLogicValue1;
    public String           proceedingLogicValue2;
    public String           timeOut;
    public Integer          timeOutHour;
    public String           timeOutAction;
    public String failAction;

	/**
	 * Create a copy of this QueueDetail
	 */
	
	public Object clone()

	{

		// Copies each of the 32 fields by reference. String, Long and Integer are immutable, so
		// the copy and the original still change independently.
		QueueDetail copy = new QueueDetail();
			copy.workDescription = this.workDescription;
			copy.listMessage = this.listMessage;
			copy.totalNumberOfUsers = this.totalNumberOfUsers;
			copy.totalUsersThatTookAction = this.totalUsersThatTookAction;
			copy.actionList = this.actionList;
			copy.actionTaken = this.actionTaken;
			copy.execList = this.execList;
			copy.preExec = this.preExec;
			copy.displayExec = this.displayExec;
			copy.returnCode = this.returnCode;
			copy.reTry = this.reTry;
			copy.waitHour1 = this.waitHour1;
			copy.reminder1 = this.reminder1;
			copy.waitHour2 = this.waitHour2;
			copy.reminder2 = this.reminder2;
			copy.reassign = this.reassign;
			copy.reassignTask = this.reassignTask;
			copy.reassignHour = this.reassignHour;
			copy.routingRule = this.routingRule;
			copy.notifyAllActionAwaitingUsers1 = this.notifyAllActionAwaitingUsers1;
			copy.additionalNotifyType1 = this.additionalNotifyType1;
			copy.additionallyNotify1 = this.additionallyNotify1;
			copy.notifyAllActionAwaitingUsers2 = this.notifyAllActionAwaitingUsers2;
			copy.additionalNotifyType2 = this.additionalNotifyType2;
			copy.additionallyNotify2 = this.additionallyNotify2;
			copy.proceedingLogicType = this.proceedingLogicType;
			copy.proceedingLogicValue1 = this.proceedingLogicValue1;
			copy.proceedingLogicValue2 = this.proceedingLogicValue2;
			copy.timeOut = this.timeOut;
			copy.timeOutHour = this.timeOutHour;
			copy.timeOutAction = this.timeOutAction;
			copy.failAction = this.failAction;

		// A detail without a key clones to a detail without a key; otherwise a fresh Key is built
		// here.
		if (null != key)

		{

			// The private no-argument constructor is reachable because Key is nested in this
			// class; it leaves indexSet unset until it is assigned below.
			QueueDetail.Key newKey = new QueueDetail.Key();
			
			newKey.workUnit = this.getKey().workUnit;
			newKey.processId = this.getKey().processId;
			newKey.activityId = this.getKey().activityId;
			newKey.displayStatus = this.getKey().displayStatus;
			newKey.categoryValue = this.getKey().categoryValue;
			// The copy keeps the same static index-set instance, so Key.equals treats it as built
			// from the same constructor as the original.
			newKey.indexSet = this.getKey().indexSet;
			// Points the new key back at the copy, not at the original, so
			// copy.getKey().getDetail() returns copy.
			newKey.detail = copy;
			
			copy.key = newKey;

		}

		return copy;

	}


	/**
	 * Casts the inherited key; a key of another IKey type would throw ClassCastException here.
	 */
	public Key getKey() {return (Key) key;}


	/**
	 * Checks fields for equality with object supplied in parameter list.
	 * Defined in java.lang.Object.
	 *
	 * @param obj Object to compare this genarted entity to
	 * @return boolean true if fields of this object are equal
	 *                 fields of obj; otherwise false.
	 */

	public boolean equals(Object obj)

	{
		if ((null != obj) && (obj instanceof QueueDetail))

		{
			QueueDetail entity = (QueueDetail) obj;
			// Both objects need a key, since getKey() is dereferenced without a check. Five key
			// columns and all 32 detail fields are compared, but indexSet is not, so details whose
			// keys came from different constructors can still be equal.
			return(
				IDetail.fieldsEqual(this.getKey().workUnit, entity.getKey().workUnit) &&
				IDetail.fieldsEqual(this.getKey().processId, entity.getKey().processId) &&
				IDetail.fieldsEqual(this.getKey().activityId, entity.getKey().activityId) &&
				IDetail.fieldsEqual(this.workDescription, entity.workDescription) &&
				IDetail.fieldsEqual(this.listMessage, entity.listMessage) &&
				IDetail.fieldsEqual(this.totalNumberOfUsers, entity.totalNumberOfUsers) &&
				IDetail.fieldsEqual(this.totalUsersThatTookAction, entity.totalUsersThatTookAction) &&
				IDetail.fieldsEqual(this.actionList, entity.actionList) &&
				IDetail.fieldsEqual(this.actionTaken, entity.actionTaken) &&
				IDetail.fieldsEqual(this.execList, entity.execList) &&
				IDetail.fieldsEqual(this.preExec, entity.preExec) &&
				IDetail.fieldsEqual(this.displayExec, entity.displayExec) &&
				IDetail.fieldsEqual(this.returnCode, entity.returnCode) &&
				IDetail.fieldsEqual(this.reTry, entity.reTry) &&
				IDetail.fieldsEqual(this.getKey().displayStatus, entity.getKey().displayStatus) &&
				IDetail.fieldsEqual(this.waitHour1, entity.waitHour1) &&
				IDetail.fieldsEqual(this.reminder1, entity.reminder1) &&
				IDetail.fieldsEqual(this.waitHour2, entity.waitHour2) &&
				IDetail.fieldsEqual(this.reminder2, entity.reminder2) &&
				IDetail.fieldsEqual(this.reassign, entity.reassign) &&
				IDetail.fieldsEqual(this.reassignTask, entity.reassignTask) &&
				IDetail.fieldsEqual(this.reassignHour, entity.reassignHour) &&
				IDetail.fieldsEqual(this.getKey().categoryValue, entity.getKey().categoryValue) &&
				IDetail.fieldsEqual(this.routingRule, entity.routingRule) &&
				IDetail.fieldsEqual(this.notifyAllActionAwaitingUsers1, entity.notifyAllActionAwaitingUsers1) &&
				IDetail.fieldsEqual(this.additionalNotifyType1, entity.additionalNotifyType1) &&
				IDetail.fieldsEqual(this.additionallyNotify1, entity.additionallyNotify1) &&
				IDetail.fieldsEqual(this.notifyAllActionAwaitingUsers2, entity.notifyAllActionAwaitingUsers2) &&
				IDetail.fieldsEqual(this.additionalNotifyType2, entity.additionalNotifyType2) &&
				IDetail.fieldsEqual(this.additionallyNotify2, entity.additionallyNotify2) &&
				IDetail.fieldsEqual(this.proceedingLogicType, entity.proceedingLogicType) &&
				IDetail.fieldsEqual(this.proceedingLogicValue1, entity.proceedingLogicValue1) &&
				IDetail.fieldsEqual(this.proceedingLogicValue2, entity.proceedingLogicValue2) &&
				IDetail.fieldsEqual(this.timeOut, entity.timeOut) &&
				IDetail.fieldsEqual(this.timeOutHour, entity.timeOutHour) &&
				IDetail.fieldsEqual(this.timeOutAction, entity.timeOutAction) &&
				IDetail.fieldsEqual(this.failAction, entity.failAction));

		}

		return false;

	}


	/**
	 * Identifies a QueueDetail by one of four column sets; the constructor used decides both which
	 * columns are filled and which index set is recorded.
	 */
	public static class Key extends IKey implements Cloneable


	{


		public Long workUnit;

		public Long processId;

		public String activityId;

		public Integer displayStatus;

		public String categoryValue;

		/**
		 * Package-private marker holding one of the four INDEX_SET constants; Key.equals
		 * dispatches on it.
		 */
		Object indexSet;

	    /**
	     * Shared singletons, one per constructor, so every key built the same way holds the same
	     * instance.
	     */
	    public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

	    public static final IndexSet2 INDEX_SET_2 = new IndexSet2();

	    public static final IndexSet3 INDEX_SET_3 = new IndexSet3();

	    public static final IndexSet4 INDEX_SET_4 = new IndexSet4();


	    /**
	     * Create a Primary key consisting of the parameter list.
	     *
	     * @param workUnit Long
	     * @param processId Long
	     * @param activityId String
	     * @param detail QueueDetail, a new one is created when null
	     */ 
		public Key (Long workUnit,
				Long processId,
				String activityId, QueueDetail detail) 
		{

			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			// A null detail is replaced by an empty QueueDetail, so a key from this constructor
			// always has a detail.
			this.detail = detail == null ? new QueueDetail() : detail;
			// Completes the two-way link; without it, getKey() on the detail would not return this
			// key.
			this.detail.key = this;
			// Marks the key as a primary key; categoryValue and displayStatus stay null.
			indexSet = INDEX_SET_1;

		}


	    /**
		 * Create a alternate Key 2 consisting of the parameter list.	
		 *
		 * @param categoryValue String
		 * @param workUnit Long
		 * @param processId Long
		 * @param activityId String
		 * @param detail QueueDetail, a new one is created when null
		 */ 

		public Key (String categoryValue,
				Long workUnit,
				Long processId,
				String activityId, QueueDetail detail)

		{

			// Same as the primary constructor plus categoryValue; displayStatus stays null.
			this.categoryValue = categoryValue;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail == null ? new QueueDetail() : detail;
			this.detail.key = this;
			// Key.equals compares this key only against other keys built with categoryValue and no
			// displayStatus.
			indexSet = INDEX_SET_2;

		}


	    /**
	     * Create a alternate Key 3 consisting of the parameter list.	
	     *
	     * @param displayStatus Integer
	     * @param workUnit Long
	     * @param processId Long
	     * @param activityId String
	     * @param detail QueueDetail, a new one is created when null
	     */ 

		public Key (Integer displayStatus,
				Long workUnit,
				Long processId,
				String activityId, QueueDetail detail)

		{

			// Same as the primary constructor plus displayStatus; categoryValue stays null.
			this.displayStatus = displayStatus;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail == null ? new QueueDetail() : detail;
			this.detail.key = this;
			indexSet = INDEX_SET_3;

		}


	    /**
	     * Create a alternate Key 4 consisting of the parameter list.	
	     *
	     * @param categoryValue String
	     * @param displayStatus Integer
	     * @param workUnit Long
	     * @param processId Long
	     * @param activityId String
	     * @param detail QueueDetail, a new one is created when null
	     */ 

		public Key (String categoryValue,
				Integer displayStatus,
				Long workUnit,
				Long processId,
				String activityId, QueueDetail detail)

		{

			// Fills both optional columns, so all five key columns take part in Key.equals.
			this.categoryValue = categoryValue;
			this.displayStatus = displayStatus;
			this.workUnit = workUnit;
			this.processId = processId;
			this.activityId = activityId;
			this.detail = detail == null ? new QueueDetail() : detail;
			this.detail.key = this;
			indexSet = INDEX_SET_4;

		}


	    /**
	     * Used only by the two clone methods, which set every field after construction.
	     */
	    private Key()
		{}


	    /**
		 * Create a copy of this key
		 *
		 * @return a copy of this key
		 */

		public Object clone()

		{

			// Copies the key columns and the index-set reference, then builds a new detail, so the
			// returned pair shares no mutable object with the original.
			Key copy = new Key();
				copy.workUnit = this.workUnit;
				copy.processId = this.processId;
				copy.activityId = this.activityId;
				copy.displayStatus = this.displayStatus;
				copy.categoryValue = this.categoryValue;
				copy.indexSet = this.indexSet;

			// The public constructors never leave detail null, so this branch runs for any key
			// they built.
			if (null != detail)

			{

				// Repeats the field list of QueueDetail.clone from the key side; the two lists
				// have to stay in step.
				QueueDetail newDetail = new QueueDetail();
					newDetail.workDescription = this.getDetail().workDescription;
					newDetail.listMessage = this.getDetail().listMessage;
					newDetail.totalNumberOfUsers = this.getDetail().totalNumberOfUsers;
					newDetail.totalUsersThatTookAction = this.getDetail().totalUsersThatTookAction;
					newDetail.actionList = this.getDetail().actionList;
					newDetail.actionTaken = this.getDetail().actionTaken;
					newDetail.execList = this.getDetail().execList;
					newDetail.preExec = this.getDetail().preExec;
					newDetail.displayExec = this.getDetail().displayExec;
					newDetail.returnCode = this.getDetail().returnCode;
					newDetail.reTry = this.getDetail().reTry;
					newDetail.waitHour1 = this.getDetail().waitHour1;
					newDetail.reminder1 = this.getDetail().reminder1;
					newDetail.waitHour2 = this.getDetail().waitHour2;
					newDetail.reminder2 = this.getDetail().reminder2;
					newDetail.reassign = this.getDetail().reassign;
					newDetail.reassignTask = this.getDetail().reassignTask;
					newDetail.reassignHour = this.getDetail().reassignHour;
					newDetail.routingRule = this.getDetail().routingRule;
					newDetail.notifyAllActionAwaitingUsers1 = this.getDetail().notifyAllActionAwaitingUsers1;
					newDetail.additionalNotifyType1 = this.getDetail().additionalNotifyType1;
					newDetail.additionallyNotify1 = this.getDetail().additionallyNotify1;
					newDetail.notifyAllActionAwaitingUsers2 = this.getDetail().notifyAllActionAwaitingUsers2;
					newDetail.additionalNotifyType2 = this.getDetail().additionalNotifyType2;
					newDetail.additionallyNotify2 = this.getDetail().additionallyNotify2;
					newDetail.proceedingLogicType = this.getDetail().proceedingLogicType;
					newDetail.proceedingLogicValue1 = this.getDetail().proceedingLogicValue1;
					newDetail.proceedingLogicValue2 = this.getDetail().proceedingLogicValue2;
					newDetail.timeOut = this.getDetail().timeOut;
					newDetail.timeOutHour = this.getDetail().timeOutHour;
					newDetail.timeOutAction = this.getDetail().timeOutAction;
					newDetail.failAction = this.getDetail().failAction;

				// Links the new pair both ways, mirroring QueueDetail.clone.
				copy.detail = newDetail;
				newDetail.key = copy;

			}

			return copy;

		}


		/**
		 * Casts the detail field inherited from IKey; this is the object the constructor linked or
		 * created.
		 */
		public QueueDetail getDetail()

		{

			return (QueueDetail) detail;

		}


	    /**
		 * Get the index set reference
		 *
		 * @return the index set
		 */

		public Object getIndexSet() {return indexSet;}


	    /**
				 * Checks fields for equality with object supplied in parameter list.
		 *
		 * @param obj Object to compare this IKey to
		 * @return boolean true if fields of this object are equal
		 *                 fields of obj; otherwise false.
		 */

		public boolean equals(Object obj)

		{
			if ((null != obj) && (obj instanceof Key))

			{

				Key compareKey = (Key) obj;

				// Each branch needs both keys to hold the same index set. Example: keys built by
				// Key(5L, 7L, "A1", null) and Key(5L, 7L, "A1", d) both hold INDEX_SET_1 and
				// compare workUnit 5, processId 7 and activityId "A1", so they are equal.
				if (indexSet.equals(INDEX_SET_1) && compareKey.indexSet.equals(INDEX_SET_1))

				{

					return(
						IDetail.fieldsEqual(this.workUnit, compareKey.workUnit) &&
						IDetail.fieldsEqual(this.processId, compareKey.processId) &&
						IDetail.fieldsEqual(this.activityId, compareKey.activityId));

				}

				// Adds categoryValue to the three primary columns.
				if (indexSet.equals(INDEX_SET_2) && compareKey.indexSet.equals(INDEX_SET_2))

				{

					return(
						IDetail.fieldsEqual(this.categoryValue, compareKey.categoryValue) &&
						IDetail.fieldsEqual(this.workUnit, compareKey.workUnit) &&
						IDetail.fieldsEqual(this.processId, compareKey.processId) &&
						IDetail.fieldsEqual(this.activityId, compareKey.activityId));

				}

				// Adds displayStatus to the three primary columns.
				if (indexSet.equals(INDEX_SET_3) && compareKey.indexSet.equals(INDEX_SET_3))

				{

					return(
						IDetail.fieldsEqual(this.displayStatus, compareKey.displayStatus) &&
						IDetail.fieldsEqual(this.workUnit, compareKey.workUnit) &&
						IDetail.fieldsEqual(this.processId, compareKey.processId) &&
						IDetail.fieldsEqual(this.activityId, compareKey.activityId));

				}

				// Compares all five key columns.
				if (indexSet.equals(INDEX_SET_4) && compareKey.indexSet.equals(INDEX_SET_4))

				{

					return(
						IDetail.fieldsEqual(this.categoryValue, compareKey.categoryValue) &&
						IDetail.fieldsEqual(this.displayStatus, compareKey.displayStatus) &&
						IDetail.fieldsEqual(this.workUnit, compareKey.workUnit) &&
						IDetail.fieldsEqual(this.processId, compareKey.processId) &&
						IDetail.fieldsEqual(this.activityId, compareKey.activityId));

				}

				// Reached when the index sets differ. Example: Key(5L, 7L, "A1", null) against
				// Key("C", 5L, 7L, "A1", null) returns false even though the three primary columns
				// match.
				return false;

			}

			return false;

		}	


	    /**
		 * Checks primary fields for equality with object supplied in parameter list.
		 *
		 * @param obj Object to compare this IKey to
		 * @return boolean true if fields of this object are equal
		 *                 fields of obj; otherwise false.
		 */

		public boolean equalsPrimaryFields(IKey obj)

		{
			// Ignores indexSet and the optional columns. The pair from the previous example, 5, 7
			// and "A1" on both sides, returns true here.
			if ((null != obj) && (obj instanceof Key))

			{

				Key compareKey = (Key) obj;

				return(
					IDetail.fieldsEqual(this.workUnit, compareKey.workUnit) &&
					IDetail.fieldsEqual(this.processId, compareKey.processId) &&
					IDetail.fieldsEqual(this.activityId, compareKey.activityId));

			}

			return false;

		}


		/**
		 * Each IndexSet class passes its own name string to IndexSetBase, one class per public Key
		 * constructor.
		 */
		public static class IndexSet1 extends IndexSetBase

		{


	    	public IndexSet1()

			{

				// The name of the set used by the primary constructor.
				super("WWQSET1");

			}


		}


		public static class IndexSet2 extends IndexSetBase

		{


			public IndexSet2()

			{

				// The name of the set used by the categoryValue constructor.
				super("WWQSET2");

			}


		}


		public static class IndexSet3 extends IndexSetBase

		{


			public IndexSet3()

			{

				// The name of the set used by the displayStatus constructor.
				super("WWQSET3");

			}


		}


		public static class IndexSet4 extends IndexSetBase

		{


			public IndexSet4()

			{

				// The name of the set used by the constructor that takes both optional columns.
				super("WWQSET4");

			}


		}


	}


}
