package com.lorrovia.rdtech.db.sql.util;

/** A synchronized counter with an upper limit
 */
public class Counter {
   /** Current count
    */
   private int counter = 0;
   /** Upper limit on count
    */
   private int limit = 0;

   /** Default constructor
    */
   public Counter () {
   }

   /** Specialized constructor.
    * @param limit
    */
   public Counter (int limit) {
      this.limit = limit;
   }

   /** True if the counter equals the specified parameter
    * @param i
    * @return
    */
   public synchronized boolean equals (int i) {
      return this.counter == i;
   }

   /** Returns the counter value
    * @return counter
    */
   public synchronized int get () {
      return this.counter;
   }

   /** Increases the counter value
    */
   public synchronized void increment () {
      this.counter++;
   }
   
   /** Returns the upper limit of the counter
    * @return limit
    */
   public synchronized int getLimit () {
      return this.limit;
   }
   
}
