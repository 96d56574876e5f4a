/*
 * Declares keyed record operations on tasks through TaskDetail and its Key. They cover add, change
 * and delete, exact and neighbouring reads, a list by key, and counted runs after or before a key.
 */
package com.lorrovia.bpm.db.model.abstracts;

import com.lorrovia.bpm.db.model.helper.TaskDetail;
import java.util.List;

/**
 * Lists are java.util.List, and all methods throw the checked
 * LawsonDBException.
 */
public interface Task {

   /**
    * Add and change return a TaskDetail; delete returns nothing and takes only the Key.
    */
   public TaskDetail addTaskRecord(TaskDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public void deleteTaskRecord(TaskDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TaskDetail changeTaskRecord(TaskDetail detail)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getAllTaskRecord(TaskDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TaskDetail getTaskRecord(TaskDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TaskDetail getNextTaskRecord(TaskDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public TaskDetail getPreviousTaskRecord(TaskDetail.Key key)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   /**
    * The interface sets no range for n; zero or negative counts are left to each implementation.
    */
   public List getNextNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
   public List getPreviousNTaskRecords(TaskDetail.Key key, TaskDetail.Key forwardKey, int n, boolean forwardOnly)
     throws com.lorrovia.bpm.db.model.helper.LawsonDBException;
}
