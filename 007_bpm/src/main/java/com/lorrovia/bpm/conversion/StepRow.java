/*
 * Places numbered steps on a grid of rows and columns held in one shared instance that the static
 * methods use. Each row is a LinkedList of StepCol entries. Sequential steps extend an existing
 * row one column to the right, and branches insert a new row directly below the given one. Adding
 * a step that is already placed returns its existing position without changing anything. The grid
 * lasts across calls until clear empties it.
 */
package com.lorrovia.bpm.conversion;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

public class StepRow {

  public static String version = "" +
     ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/StepRow.java,v 1.2.6.1 2006/12/19 18:50:28 devuser Exp $";

  // this is a singleton

  private static StepRow instance = null;

  // each row is a LinkedList of StepCol
  private ArrayList m_rowList = new ArrayList();

  private StepRow() {
  }

  /**
   * The instance is created on first use, and every static method works on it.
   */
  public static StepRow getInstance() {
    if (instance == null) {
      instance = new StepRow();
    }

    return instance;
  }

  ///////////////////////
  //
  // add a step to the row for sequential step
  //   next to the given step
  //
  ///////////////////////
  public static RowCol addSequential(int step, RowCol rowCol)
      throws Exception
  {
    return StepRow.getInstance()._addSequential(step, rowCol);
  }

  /**
   * A new step goes to the given row at the next column; from (0,2) it lands at (0,3). A row equal
   * to the current row count starts a new row, and a larger row number throws.
   */
  private RowCol _addSequential(int step, RowCol rowCol)
    throws Exception
  {
    LinkedList colList = null;

    RowCol temp = _getRowCol(step);

    if (temp == null) { // the step is not there; so we add it
      int row = rowCol.row;
      int col = rowCol.col + 1;

      // This lets the first step be placed with row 0 while the grid is still empty.
      if (row == m_rowList.size()) { // new row
        colList = new LinkedList();
        m_rowList.add(colList);
      } else  if (row > m_rowList.size()) { // invalid row
        throw new Exception("Invalid row to be added: " + row
                            + " ArrayList size= " + m_rowList.size());
      } else {
        colList = (LinkedList) m_rowList.get(row);
      }

      StepCol stepCol = new StepCol(step, col);

      colList.add(stepCol);

      return new RowCol(row, col);
    } else {
      return temp;
    }
  }


  ///////////////////////
  //
  // add a step to the new row as branch
  //   to the given step
  //
  ///////////////////////
  public static RowCol addBranchTo(int step, RowCol rowCol)
      throws Exception
  {
    return StepRow.getInstance()._addBranchTo(step, rowCol);
  }

  /**
   * From (1,3) a new step goes to row 2, column 3. Because the row is inserted, rows at or after
   * that index move down by one, so RowCol values returned earlier for them no longer match.
   */
  private RowCol _addBranchTo(int step, RowCol rowCol)
    throws Exception
  {
    RowCol temp = _getRowCol(step);

    if (temp == null) {
      int row = rowCol.row + 1;
      int col = rowCol.col;

      LinkedList colList = new LinkedList();
      colList.add(new StepCol(step, col));

      // ArrayList.add throws IndexOutOfBoundsException when row is greater than the current row
      // count.
      m_rowList.add(row, colList);

      return new RowCol(row, col);
    } else {
      return temp;
    }
  }

  ///////////////////////
  //
  // get the grid coordinates for the step
  //
  ///////////////////////
  public static RowCol getRowCol(int step)
      throws Exception
  {
    return StepRow.getInstance()._getRowCol(step);
  }

  /**
   * Searches the rows top to bottom and returns a new RowCol for the first entry with this step,
   * or null when the step is not placed.
   */
  private RowCol _getRowCol(int step)
      throws Exception
  {
    for (int i=0; i<m_rowList.size(); i++) {
      LinkedList list = (LinkedList) m_rowList.get(i);

      ListIterator itr = list.listIterator();

      while (itr.hasNext()) {
        StepCol stepCol = (StepCol) itr.next();

        if (stepCol.step == step) {
          return new RowCol(i, stepCol.col);
        }
      }
    }

    return null;
  }

  /////////////////////
  //
  // clear all rows
  //
  /////////////////////
  public static void clear()
  {
    // Each row is emptied before the outer list, so any LinkedList a caller got from getList is
    // also left empty.
    ArrayList array = StepRow.getInstance().m_rowList;

    for (int i=0; i<array.size(); i++) {
      LinkedList list = (LinkedList) array.get(i);
      list.clear();
    }

    array.clear();
  }

  public int size()
  {
    return m_rowList.size();
  }

  /**
   * Returns the live row list; a row number outside the grid throws IndexOutOfBoundsException.
   */
  public LinkedList getList(int row)
  {
    return (LinkedList) m_rowList.get(row);
  }


  //
  // this internal class contains the step and its corresponding column number
  //
  public class StepCol {
    public int step;
    public int col;

    public StepCol(int step, int col) {
      this.step = step;
      this.col = col;
    }

    /**
     * Equality uses only the step number, so two entries with the same step but different columns
     * are equal in LinkedList searches such as contains or remove.
     */
    public boolean equals(Object obj) {
      if (obj instanceof StepCol) {
        StepCol temp = (StepCol) obj;
        return temp.step == this.step;
      } else {
        return false;
      }
    }

    public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Col: ");
      buffer.append(this.col);
      buffer.append(" Step(");
      buffer.append(this.step);
      buffer.append(")");

      return buffer.toString();
    }
  }

}
