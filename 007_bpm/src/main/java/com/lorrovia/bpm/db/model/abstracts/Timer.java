/*
 * Declares keyed record operations on timers through TimerDetail and its Key. They cover add,
 * change and delete, exact lookup, a step to the record after or before a key, a list by key, and
 * counted runs in either direction.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.TimerDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface Timer {

   /**
    * Add and change take and return a whole TimerDetail, while delete and all reads take only
    * keys.
    */
   public TimerDetail addTimerRecord(TimerDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteTimerRecord(TimerDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TimerDetail changeTimerRecord(TimerDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllTimerRecord(TimerDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TimerDetail getTimerRecord(TimerDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TimerDetail getNextTimerRecord(TimerDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TimerDetail getPreviousTimerRecord(TimerDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * Both paged reads take two TimerDetail keys, a count n and a forwardOnly flag, in that order.
    */
   public List getNextNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNTimerRecords(TimerDetail.Key key, TimerDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
