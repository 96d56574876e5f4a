/*
 * Holds one message-text row, the message and its appended text, paired with a Key of work unit,
 * message id, message number and sequence. Key and detail point at each other: the public Key
 * constructor creates an empty detail when given null and sets the detail's back-reference. Both
 * clone methods build a fresh linked pair, so a copy shares neither key nor detail with its
 * source. Key.equals also requires both keys to be in INDEX_SET_1, while equalsPrimaryFields
 * compares only the four fields.
 */
package com.lorrovia.bpm.db.model.helper;

/**
 * The Detail class wrapper for the instances of the table - MessageDtlDetail. <br> This class encapsulates, 
 * both the Data Row object and its associated methods.
 */

public class MessageDtlDetail extends IDetail implements Cloneable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/MessageDtlDetail.java,v 1.11.6.1.2.1 2007/02/05 23:24:29 asmith Exp $";

	public String message;
	public String messageAppend;

	/**
	 * The key of a <code>MessageDtlDetail</code> record, made of work unit, message id, message number and
	 * message sequence, in index set WDTSET1.
	 */

	public static class Key extends IKey implements Cloneable {

		public Long workUnit;
		public String messageId;
		public Integer messageNumber;
		public Integer messageSequence;
		/**
		 * Set to INDEX_SET_1 by the public constructor; the private constructor leaves it null
		 * until clone copies it.
		 */
		Object indexSet;

		public Key(Long workUnit, String messageId, Integer messageNumber, Integer messageSequence, MessageDtlDetail detail) {
			this.workUnit = workUnit;
			this.messageId = messageId;
			this.messageNumber = messageNumber;
			this.messageSequence = messageSequence;
			// A detail passed in has its key field overwritten, so it is relinked to this key.
			this.detail = detail == null ? new MessageDtlDetail() : detail;
			this.detail.key = this;
			this.indexSet = INDEX_SET_1;
		}

		private Key() {
		}

		/**
		 * Values are copied by reference; String, Long and Integer are immutable, and indexSet
		 * stays the same shared object.
		 */
		public Object clone() {
			Key key = new Key();
			key.workUnit = this.workUnit;
			key.messageId = this.messageId;
			key.messageNumber = this.messageNumber;
			key.messageSequence = this.messageSequence;
			key.indexSet = this.indexSet;
			// Only the two text fields go into the new detail, whose key is this clone.
			if (this.detail != null) {
				MessageDtlDetail detail = new MessageDtlDetail();
				detail.message = this.getDetail().message;
				detail.messageAppend = this.getDetail().messageAppend;
				key.detail = detail;
				detail.key = key;
			}
			return key;
		}

		public MessageDtlDetail getDetail() {
			return ((MessageDtlDetail) (this.detail));
		}

		/* Index set identifiers handling */
		public Object getIndexSet() {
			return indexSet;
		}

		/**
		 * One shared instance, so every key built by the public constructor holds the same
		 * index-set object.
		 */
		public static final IndexSet1 INDEX_SET_1 = new IndexSet1();

		public static class IndexSet1 extends IndexSetBase {
			public IndexSet1() {
				super("WDTSET1");
			}
		}

		/* Key equality */
		public boolean equals(Object other) {
			if ((other != null) && (other instanceof Key)) {
				Key oKey = (Key) other;
				// Keys with equal fields are still unequal unless both carry INDEX_SET_1.
				if (indexSet.equals(INDEX_SET_1) && oKey.indexSet.equals(INDEX_SET_1)) {
					return ((fieldsEqual(workUnit, oKey.workUnit)) && (fieldsEqual(messageId, oKey.messageId)) && (fieldsEqual(messageNumber, oKey.messageNumber)) && (fieldsEqual(messageSequence, oKey.messageSequence)));
				}
				return false;
			}
			return false;			
		}

		/**
		 * Ignores the index set and matches on the four key fields alone.
		 */
		public boolean equalsPrimaryFields(IKey other) {
			if ((other != null) && (other instanceof Key)) {
				Key oKey = (Key) other;
				return ((fieldsEqual(workUnit, oKey.workUnit)) && (fieldsEqual(messageId, oKey.messageId)) && (fieldsEqual(messageNumber, oKey.messageNumber)) && (fieldsEqual(messageSequence, oKey.messageSequence)));
			}
			return false;			
		}

	} //Key

	/**
	 * A detail without a key is copied with a null key; otherwise a new key with the same values
	 * and index set is created and linked both ways.
	 */
	public Object clone() {
		MessageDtlDetail detail = new MessageDtlDetail();
		detail.message = this.message;
		detail.messageAppend = this.messageAppend;
		if (this.key != null) {
			Key key = new Key();
			key.workUnit = this.getKey().workUnit;
			key.messageId = this.getKey().messageId;
			key.messageNumber = this.getKey().messageNumber;
			key.messageSequence = this.getKey().messageSequence;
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
		if ((other != null) && (other instanceof MessageDtlDetail)) {
			MessageDtlDetail odetail = (MessageDtlDetail) other;
			// Both details must have keys, since getKey() is dereferenced on each; all four key
			// fields and both text fields must match.
			return ((fieldsEqual(this.getKey().workUnit, odetail.getKey().workUnit)) && (fieldsEqual(this.getKey().messageId, odetail.getKey().messageId)) && (fieldsEqual(this.getKey().messageNumber, odetail.getKey().messageNumber)) && (fieldsEqual(this.getKey().messageSequence, odetail.getKey().messageSequence)) && (fieldsEqual(this.message, odetail.message)) && (fieldsEqual(this.messageAppend, odetail.messageAppend)));
		}
		return false;			
	}

} //Detail
