package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.repository.dictionary.DictFileRelation;
import com.lorrovia.rdtech.repository.dictionary.DictUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * An <code>EvalSet</code> represents a set of candidate data base
 * records for processing. <code>EvalSet</code>'s are produced by methods in a 
 * {@link Evaluator} and by {@link EvalRecord EvalRecord.getRelatedRecords}.
 * They provide a cursor style reading facility with a common api for a 
 * single data base row find or a set of data base rows retrieved as a range.
 * In addition they provide the ability to delete and provide the added value of 
 * evaluating the conditions and relations of the rows.
 * @see EvalRecord
 * @see Evaluator
 */
public class EvalSet {

	protected DBFile dbFile;
	protected final int indNbr;
	protected final DBKey[] key;
	protected final int rangeCols;
	protected final DBKey firstKey;
	protected final DBKey lastKey;
	protected final DBFilter filter;
	protected final String[] relHints;
	protected boolean doFindDBRec = false;
	protected DBFile[] relFiles;
	protected EvalRecord eRec;

	/**
	 * This constructor will be used when an implicit find of a data base row
	 * is requested.
	 */
	public EvalSet(DBFile dbFile, int indNbr, DBKey[] key) {
		// rangeCols -1 and null bounds, filter and hints are used. doFindDBRec stays false, so
		// first() and last() read a range.
		this(
			dbFile,
			indNbr,
			key,
			-1,
			null,
			null,
			null,
			null);
	}

	/**
	 * This constructor will be used when an implicit find of a data base row
	 * is requested, relations are also being prereferenced.
	 */
	EvalSet(
		DBFile dbFile,
		int indNbr,
		DBKey[] key,
		String[] relHints,
		boolean doFindDBRec) {
		this(
			dbFile,
			indNbr,
			key,
			-1,
			null,
			null,
			null,
			relHints);
		// This is set after delegation. When true and there is no filter, first() and last() do a
		// single find, and next() and previous() return null.
		this.doFindDBRec = doFindDBRec;
	}

	/**
	 * Constructor used when this type of object is returned from
	 * one of the overloads of {@link Evaluator#getRecords}.
	 */
	public EvalSet(
		DBFile dbFile,
		int indNbr,
		DBKey[] key,
		int rangeCols,
		DBKey firstKey,
		DBKey lastKey,
		DBFilter filter,
		String[] relHints) {

		// The same file number is reopened for this set. If that fails, the caller's DBFile is
		// used, and close() then deferredClose()s the caller's file.
		try {
			this.dbFile =
				dbFile.file.da.openFile(dbFile.file.fileNbr, 0);

		} catch (IOException ex) // fall back to the given file
			{
			this.dbFile = dbFile;
		}

		this.indNbr = indNbr;
		this.key = key;
		this.rangeCols = rangeCols;
		this.firstKey = firstKey;
		this.lastKey = lastKey;
		this.filter = filter;
		this.relHints = relHints;
		relFiles = null;
		eRec = null;
	}

	/**
	 * Returns the {@link DBFile} from which this {@link EvalSet} was created.
	 */
	public DBFile getDBFile() {
		return dbFile;
	}

	/**
	 * Deletes all of the 'current' records in the set.
	 */
	public void delete() {
		// With no key or a null first key part, every row of the set is walked and deleted by its
		// own index key. Otherwise one delete by key is done.
		if (key == null || key[0] == null) {
			DBRecord rec = first();
			while (rec != null) {
				dbFile.delete(indNbr, dbFile.getIndexKey(rec, indNbr));
				rec = next();
			}
		} else
			dbFile.delete(indNbr, key);
	}

	/**
	 * Deletes all of the data base rows in the <code>EvalSet</code> and
	 * performs any configured behavior for relations. This method is similar to 
	 * {@link #delete()} except that, when the file has delete restrict or
	 * delete cascade relations, each record is checked for restricting related
	 * records and its cascading related records are deleted too.
	 * @exception java.io.IOException
	 * @see #delete()
	 */
	public void deleteFully() throws java.io.IOException {
		boolean gotRestrict = false;
		boolean gotCascade = false;
		// The relations are scanned first. If none restrict or cascade, the plain delete() path is
		// taken.
		DictFileRelation[] rels = dbFile.getRawDictFile().getRelations();
		for (int i = 0; i < rels.length; i++) {
			if (isDelRestrict(rels[i]))
				gotRestrict = true;
			if (isDelCascades(rels[i]))
				gotCascade = true;
		}
		if (!(gotRestrict || gotCascade))
			delete();
		else {
			dbFile.getDictNbr();
			DBRecord rec = first();
			while (rec != null) {
				if (eRec == null)
					eRec = EvalRecord.create(dbFile, rec);
				else
					eRec.setDBRecord(rec);
				// All restrict relations are checked, for every occurrence, before this row is
				// deleted. A violation throws with this row still present, but rows deleted
				// earlier in the loop stay deleted.
				for (int rNbr = 0; rNbr < rels.length; rNbr++) {
					if (isDelRestrict(rels[rNbr])) {
						for (int occ = 0; occ < rels[rNbr].getnOccurs(); occ++) {
							EvalRecord rRec = eRec.getRelatedRecord(rNbr, occ);
							if (rRec != null && rRec.found()) {
								throw new EvaluatorException(
									"Delete Restrict violation table="
										+ dbFile
											.getRawDictFile()
											.getName()
										+ ", rel="
										+ rels[rNbr].getName());
							}
						}
					}
				}
				// This local shadows the key field and holds this row's index key.
				DBKey[] key = dbFile.getIndexKey(rec, indNbr);
				dbFile.delete(indNbr, key);
				// Cascades run after the parent row is deleted. Each child set goes through
				// deleteFully, so the same restrict and cascade rules apply recursively. Each
				// related set is closed even when it is empty.
				for (int rNbr = 0; rNbr < rels.length; rNbr++) {
					if (isDelCascades(rels[rNbr])) {
						EvalSet rRecs = eRec.getRelatedRecords(rNbr);
						if (rRecs != null && rRecs.first() != null)
							rRecs.deleteFully();
						if (rRecs != null)
							rRecs.close();
					}
				}
				rec = next();
			}
		}
	}

	/**
	 * Positions the set "cursor" at the first record.
	 * @return DBRecord
	 */
	public DBRecord first() {
		openRelatedFiles();
		DBRecord rec;
		// A filter forces a range read even when doFindDBRec is set.
		if (doFindDBRec && filter == null)
			rec = dbFile.find(indNbr, key, relHints);
		else {
			rec =
				dbFile.midRange(
					indNbr,
					key,
					rangeCols,
					firstKey,
					lastKey,
					filter,
					relHints);
			dbFile.rngCursors[indNbr].isImplicit = true;
		}
		return rec;
	}

	/**
	 * Positions the next set "cursor" position.
	 * @return DBRecord that the "cursor" position is now on.
	 */
	public DBRecord next() {
		if (doFindDBRec) {
			return null;
		}
		// If the range cursor is no longer valid, it is repositioned and made active again. A
		// positive rc returns the repositioned row itself, with direction reset to 0, instead of
		// advancing past it.
		if (!dbFile.isCursorValid(dbFile.rngCursors[indNbr], indNbr)) {
			int rc = dbFile.repositionCursor(dbFile.rngCursors[indNbr]);
			dbFile.file.setActiveCursor(dbFile.rngCursors[indNbr], indNbr);
			if (rc > 0) {
				dbFile.rngCursors[indNbr].direction = DBCursor.FORWARD;
				return dbFile.rngCursors[indNbr].rec;
			}
		}
		return dbFile.nextRange(indNbr);
	}

	/**
	 * Positions the previous set "cursor" position.
	 * @return DBRecord that the "cursor" position is now on.
	 */
	public DBRecord previous() {
		if (doFindDBRec) {
			return null;
		}
		// The reposition result is ignored here, so previous() always steps back from the
		// repositioned cursor.
		if (!dbFile.isCursorValid(dbFile.rngCursors[indNbr], indNbr)) {
			dbFile.repositionCursor(dbFile.rngCursors[indNbr]);
			dbFile.file.setActiveCursor(dbFile.rngCursors[indNbr], indNbr);
		}
		return dbFile.previousRange(indNbr);
	}

	/**
	 * Positions the set "cursor" at the last record.
	 * @return DBRecord
	 */
	public DBRecord last() {
		openRelatedFiles();
		DBRecord rec;
		// Unlike first(), the range read here does not receive rangeCols.
		if (doFindDBRec && filter == null)
			rec = dbFile.find(indNbr, key, relHints);
		else {
			rec =
				dbFile.lastRange(
					indNbr,
					key,
					firstKey,
					lastKey,
					filter,
					relHints);
			dbFile.rngCursors[indNbr].isImplicit = true;
		}
		return rec;
	}

	/**
	 * Positions the set "cursor" at the first record and builds an
	 * {@link EvalRecord}.
	 * @return EvalRecord
	 * @see #first
	 */
	public EvalRecord firstEval() {
		return make(first());
	}

	/**
	 * Positions the next set "cursor" position and builds an
	 * {@link EvalRecord}.
	 * @return EvalRecord
	 * @see #next
	 */
	public EvalRecord nextEval() {
		return make(next());
	}

	/**
	 * Positions the previous set "cursor" position and builds an
	 * {@link EvalRecord}.
	 * @return EvalRecord
	 * @see #previous
	 */
	public EvalRecord previousEval() {
		return make(previous());
	}

	/**
	 * Positions the set "cursor" at the last record and builds an
	 * {@link EvalRecord}.
	 * @return EvalRecord
	 * @see #last
	 */
	public EvalRecord lastEval() {
		return make(last());
	}

	/**
	 * Constructs an {@link EvalRecord EvalRecord} from a <code>DBRecord</code>.
	 */
	public EvalRecord make(DBRecord rec) {
		// One EvalRecord is reused, so the returned object changes on every cursor move. Copy what
		// you need before moving. A null rec is still stored before null is returned.
		if (eRec == null)
			eRec = EvalRecord.create(dbFile, rec);
		else
			eRec.setDBRecord(rec);
		if (rec == null)
			return null;
		return eRec;
	}

	/**
	 * Closes the file (if open) and any related files associated with
	 * this <code>EvalSet</code>.
	 */
	public void close() {
		// Fields are nulled, so a second close() does nothing. Any other use after close fails on
		// the null dbFile.
		if (dbFile != null) {
			dbFile.deferredClose();
			dbFile = null;
		}
		if (relFiles != null) {
			for (int i = 0; i < relFiles.length; i++) {
				if (relFiles[i] != null) {
					relFiles[i].deferredClose();
					relFiles[i] = null;
				}
			}
		}
	}

	/**
	 * Collects the distinct file numbers of hinted relations and opens each one once. Unknown
	 * relation names are skipped. A file that fails to open leaves its slot null. Later calls only
	 * fill empty slots.
	 */
	private void openRelatedFiles() {
		Vector vec = null;
		if (relHints != null && relHints.length > 0) {
			for (int r = 0; r < relHints.length; r++) {
				short rNbr =
					DictUtil.find(relHints[r], dbFile.getRawDictFile().getRelations());
				if (rNbr >= 0) { // skip if relation not found
					DictFileRelation rel = dbFile.getRawDictFile().getRelations()[rNbr];
					if (vec == null)
						vec = new Vector();
					Integer fNbr = new Integer(rel.getFINbr());
					if (!vec.contains(fNbr))
						vec.add(fNbr);
				}
			}
			for (int f = 0; vec != null && f < vec.size(); f++) {
				if (relFiles == null)
					relFiles = new DBFile[vec.size()];
				try {
					if (relFiles[f] == null)
						relFiles[f] =
							dbFile.file.da.openFile(
								((Integer) vec.get(f)).intValue(),
								0);
				} catch (IOException ex) {
				}
			}
		}
	}
	
	// delete rule 1: cascade
	private final boolean isDelCascades(DictFileRelation rel) {
			return rel.getDelRule() == 1;
	}
	
	// delete rule 2: restrict
	private final boolean isDelRestrict(DictFileRelation rel) {
			return rel.getDelRule() == 2;
	}
}
