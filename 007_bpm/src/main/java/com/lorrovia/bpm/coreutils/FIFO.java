/*
 * Unbounded first-in-first-out queue built as a singly linked list behind a dummy head node. put
 * appends at the tail under lockOnLast, while get is synchronized on the queue and moves head
 * forward, so producers and a consumer contend only on that small lock.
 */
package com.lorrovia.bpm.coreutils;

public class FIFO {

  public static String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/FIFO.java,v 1.3.6.1 2006/12/19 18:50:30 cvsuser Exp $";
  private FIFONode head;
  private FIFONode last;
  private int size;
  private Object lockOnLast;

  public FIFO() {
    this.head = this.last = new FIFONode(null, null);
    this.lockOnLast = new Object();
    this.size = 0;
  }

  public void put(Object newValue) {
    FIFONode node = new FIFONode(newValue, null);

    synchronized (lockOnLast) {
      last.next = node;
      last = node;
      size++;
    }
  }

  public synchronized Object get() {
    Object value = null;

    FIFONode node;
    synchronized (lockOnLast) {
      node = head.next;
    }
    // An empty queue returns null, so a stored null cannot be told apart from an empty queue.
    if (node != null) {
      value = node.value;
      head = node;
      // size is guarded by lockOnLast, as in put()
      synchronized (lockOnLast) {
        size--;
      }
    }
    return value;
  }

  public synchronized boolean hasMoreElements() {
    return (size > 0);
  }

  public int size() {
    int sizeValue = 0;
    synchronized (lockOnLast) {
      sizeValue = this.size;
    }
    return sizeValue;
  }

}
