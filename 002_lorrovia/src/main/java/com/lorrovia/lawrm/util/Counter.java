/*
 * Keeps four running tallies of records (total, added, deleted, skipped), each raised by one per
 * call, and prints them as a labelled block on standard output.
 */
package com.lorrovia.lawrm.util;

class Counter
{
  /**
   * Every count starts at zero and nothing resets it; an int increment wraps to negative past
   * Integer.MAX_VALUE.
   */
  private int totalCnt = 0;
  private int addCnt   = 0;
  private int deleteCnt = 0;
  private int skipCnt = 0;
  
  public Counter()
  {
  }

  public void incTotalCnt ()
  {
    totalCnt = totalCnt + 1;
  }
   
  public void incAddCnt()
  {
    addCnt = addCnt + 1;
  }

  public void incDelCnt()
  {
    deleteCnt = deleteCnt + 1;
  }

  public void incSkipCnt()
  {
    skipCnt = skipCnt + 1;
  }

  /**
   * Prints the current values without clearing them, so repeated calls show cumulative totals
   * framed by blank lines.
   */
  public void printCounters()
  {
    System.out.println("\n");
    System.out.println("### Total records processed               = " + totalCnt);
    System.out.println("### Resource records processed for add    = " + addCnt);
    System.out.println("### Resource records processed for delete = " + deleteCnt);
    System.out.println("### Records skipped                       = " + skipCnt);
    System.out.println("\n");
  }
  

}
