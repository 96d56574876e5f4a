/*
 * Holds one message-header row, the attach date, time and user, the delete-file flag, creator and
 * subject, bound to a Key of work unit, message id and message number. The Key constructor and the
 * detail always link to each other: the key stores its detail, and the detail's key field points
 * back. A new empty detail is created when null is passed. Cloning from either side produces a
 * separate key and detail pair with copied values. Full key equality needs both keys in index set
 * INDEX_SET_1, while equalsPrimaryFields ignores the index set.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * The Detail class wrapper for the instances of the table - MessageHeaderDetail. <br> This class encapsulates, both the
 * Data Row object and its associated methods.
 */

public class MessageHeaderDetail extends IDetail implements Cloneable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/MessageHeaderDetail.java,v 1.11.6.1.2.1 2007/02/05 23:24:29 asmith Exp $";

	public String attachDate;
	public String attachTime;
	public String attachBy;
	public String deleteFile;
	public String createdBy;
	public String subject;

	/**
	 * The key of a <code>MessageHeaderDetail</code> record, made of work unit, message id and message number, in
	 * index set WFHSET1.
	 */

	public static class Key extends IKey implements Cloneable {

		public Long workUnit;
		public String messageId;
		public Integer messageNumber;
		/**
		 * Package-private so the outer clone can set it; null after the private constructor until
		 * a clone assigns it.
		 */
		Object indexSet;

		public Key(Long workUnit, String messageId, Integer messageNumber, MessageHeaderDetail detail) {
			this.workUnit = workUnit;
			this.messageId = messageId;
			this.messageNumber = messageNumber;
			// Passing an existing detail rewrites its key reference, so that detail now belongs to
			// this key.
			this.detail = detail == null ? new MessageHeaderDetail() : detail;
			this.detail.key = this;
			this.indexSet = INDEX_SET_1;
		}

		/**
		 * Used only by the two clone methods, which fill every field themselves.
		 */
		private Key() {
		}

		/**
		 * The copied fields are immutable String, Long and Integer values, while indexSet keeps
		 * the same shared instance.
		 */
		public Object clone() {
			Key key = new Key();
			key.workUnit = this.workUnit;
			key.messageId = this.messageId;
			key.messageNumber = this.messageNumber;
			key.indexSet = this.indexSet;
			// A key without a detail is cloned without one; otherwise all six header fields go
			// into a new detail linked back to the clone.
			if (this.detail != null) {
				MessageHeaderDetail detail = new MessageHeaderDetail();
				detail.attachDate = this.getDetail().attachDate;
				detail.attachTime = this.getDetail().attachTime;
				detail.attachBy = this.getDetail().attachBy;
				detail.deleteFile = this.getDetail().deleteFile;
				detail.createdBy = this.getDetail().createdBy;
				detail.subject = this.getDetail().subject;
				key.detail = detail;
				detail.key = key;
			}
			return key;
		}

		public MessageHeaderDetail getDetail() {
			return ((MessageHeaderDetail) (this.detail));
		}

		/* Index set identifiers handling */
		public Object getIndexSet() {
			return indexSet;
		}

		/**
		 * Shared by every key the public constructor builds.
		 */
		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

		public static class IndexSet1 extends IndexSetBase {
			public IndexSet1() {
				super("WFHSET1");
			}
		}

		/* Key equality */
		public boolean equals(Object other) {
			if ((other != null) && (other instanceof Key)) {
				Key oKey = (Key) other;
				// Matching field values are not enough; both keys must also report INDEX_SET_1.
				if (indexSet.equals(INDEX_SET_1) && oKey.indexSet.equals(INDEX_SET_1)) {
					return ((fieldsEqual(workUnit, oKey.workUnit)) && (fieldsEqual(messageId, oKey.messageId)) && (fieldsEqual(messageNumber, oKey.messageNumber)));
				}
				return false;
			}
			return false;			
		}

		/**
		 * Compares only work unit, message id and message number, whatever index set either key
		 * holds.
		 */
		public boolean equalsPrimaryFields(IKey other) {
			if ((other != null) && (other instanceof Key)) {
				Key oKey = (Key) other;
				return ((fieldsEqual(workUnit, oKey.workUnit)) && (fieldsEqual(messageId, oKey.messageId)) && (fieldsEqual(messageNumber, oKey.messageNumber)));
			}
			return false;			
		}

	} //Key

	/**
	 * The six header fields are copied first; a key is added only when the source has one, and it
	 * points back to the new detail.
	 */
	public Object clone() {
		MessageHeaderDetail detail = new MessageHeaderDetail();
		detail.attachDate = this.attachDate;
		detail.attachTime = this.attachTime;
		detail.attachBy = this.attachBy;
		detail.deleteFile = this.deleteFile;
		detail.createdBy = this.createdBy;
		detail.subject = this.subject;
		if (this.key != null) {
			Key key = new Key();
			key.workUnit = this.getKey().workUnit;
			key.messageId = this.getKey().messageId;
			key.messageNumber = this.getKey().messageNumber;
			key.indexSet = this.getKey().indexSet;
			key.detail = detail;
			detail.key = key;
		}
		return detail;
	}

	public Key getKey() {
		return ((Key) this.key);
	}

	public boolean equals(Object other) {
		if ((other != null) && (other instanceof MessageHeaderDetail)) {
			MessageHeaderDetail odetail = (MessageHeaderDetail) other;
			// Calls getKey() on both details, so each needs a key; the three key fields and all
			// six header fields must match.
			return ((fieldsEqual(this.getKey().workUnit, odetail.getKey().workUnit)) && (fieldsEqual(this.getKey().messageId, odetail.getKey().messageId)) && (fieldsEqual(this.getKey().messageNumber, odetail.getKey().messageNumber)) && (fieldsEqual(this.attachDate, odetail.attachDate)) && (fieldsEqual(this.attachTime, odetail.attachTime)) && (fieldsEqual(this.attachBy, odetail.attachBy)) && (fieldsEqual(this.deleteFile, odetail.deleteFile)) && (fieldsEqual(this.createdBy, odetail.createdBy)) && (fieldsEqual(this.subject, odetail.subject)));
		}
		return false;			
	}

} //Detail
