package com.lorrovia.rdtech.db.sql.util;

import java.util.LinkedList;

/** A synchronized first-in first-out work queue; getWork waits until an entry is there. */
public class Queue {
   private final LinkedList work = new LinkedList();

   public synchronized void addWork (Object o) {
      work.addLast(o);
      notifyAll();
   }

   public synchronized Object getWork () {
      while (work.isEmpty()) {
         try {
            wait();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
         }
      }
      return work.removeFirst();
   }
}
