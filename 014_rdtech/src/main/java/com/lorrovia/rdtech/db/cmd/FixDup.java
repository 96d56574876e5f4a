/*
 * Removes duplicate records from one file of a data area, reading the data area name and file name
 * from the command line after an optional -k flag. scan opens the file and, for each index whose
 * getIsDuplicate is false, calls scanIndex. scanIndex walks that index in key order, compares each
 * record with the one before it and queues one record per duplicate group. It then deletes by that
 * record's key and inserts the record back inside batched transactions. The argument cursor pos is
 * shared by nextArg, nextArgIs and remainingArgs, so the flag has to be consumed before the
 * argument count is checked.
 */
package com.lorrovia.rdtech.db.cmd;

import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;
import com.lorrovia.rdtech.opf.OPFDuplicateElementException;
import com.lorrovia.rdtech.repository.dictionary.DictIndex;

import java.io.IOException;
import java.util.LinkedList;

/**
 * FixDup deletes duplicates of all the indexes in a particle file.
 */
public class FixDup
{
  /**
   * Command-line words and the position of the next unread one; nextArg advances pos, so arguments
   * must be read in order.
   */
  String args[];
  int pos;

  final String usage =
    "\n" +
    "Usage:  To remove duplicate records from a file\n" +
    "Syntax: FixDup [-k] dataArea file\n" +
    "\n" +
    "    -k  Remove duplicates where just the key is duplicated\n";


  public FixDup(String args[])
    {
      this.args = args;
      pos = 0;
    }

  public static void main(String args[])
    {
      FixDup fix = new FixDup(args);
      fix.scan();
    }

  void scan()
    {
      boolean keyOnly = false;

      // The -k flag is recognized only as the first argument.
      if(nextArgIs("-k"))
        keyOnly = true;

      // Exactly two words must remain after the optional flag; for example "FixDup -k GEN
      // EMPLOYEE" leaves 2 and passes.
      if(remainingArgs() != 2)
        {
          System.out.println(usage);
          System.exit(1);
        }

      try
        {
          DBUser rmId = DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser());

          DBDataArea da = DBDataArea.open(nextArg(), "Test3", rmId);
          DBFile file = da.openFile(nextArg(), 0);
          DictIndex indexes[] = file.getDictFile().getIndexes();

          // Index numbers passed to scanIndex are array positions; indexes that report
          // getIsDuplicate are skipped, since equal keys are permitted there.
          for(int i=0; i<indexes.length; i++)
            {
              if(!indexes[i].getIsDuplicate())
                {
                  System.out.println("Scanning index " + i);
                  scanIndex(da, file, i, keyOnly);
                }
            }
          file.close();
          da.close();
        } catch(Exception e) {
          e.printStackTrace();
          System.out.println();
        }
    }

  /**
   * Compares occurrence 0 of each index field as strings and stops at the first mismatch.
   */
  boolean sameKey(DBRecord rec1, DBRecord rec2, DBField fields[])
    {
      for(int i=0; i<fields.length; i++)
        if(fields[i].getString(rec1, 0).compareTo(fields[i].getString(rec2, 0)) != 0)
          return false;

      return true;
    }

  /**
   * Compares every occurrence of every field as text, so two records count as the same only when
   * the whole record matches.
   */
  boolean sameRecord(DBRecord rec1, DBRecord rec2, DBFile file)
    {
      DBField fields[] = file.getFields();
      for(int i=0; i<fields.length; i++)
        {
          DBField field = fields[i];

          for(int occurs=0; occurs<field.getnOccurs(); occurs++)
            {
              if(fields[i].getString(rec1, occurs).compareTo(
                     fields[i].getString(rec2, occurs)) != 0)
                return false;
            }
        }
      return true;
    }

  void scanIndex(DBDataArea da, DBFile file, int indexNo, boolean keyOnly)
    throws IOException, OPFDuplicateElementException
    {
      LinkedList deleteIt = new LinkedList();

      DBField indexFields[] = file.getIndexFields(indexNo);

      // prevSame marks that the current key group began with an exact copy, and duplicates marks
      // that the key has repeated at all; both reset when the key changes.
      boolean prevSame = false;
      boolean duplicates = false;

      DBRecord prev = file.firstRange(indexNo, null);
      if(prev == null)
        return;

      DBRecord cur = file.nextRange(indexNo);

      while(cur != null)
        {
          if(sameKey(prev, cur, indexFields))
            {
              if(sameRecord(prev, cur, file))
                {
                  if(!duplicates)
                    {
                      System.out.println("Duplicate Record");
                      printRec(file, cur);
                      prevSame = true;
                    }
                  else
                    System.out.println("Another Duplicate Record");

                  duplicates = true;
                }
              else
                {
                  if(!duplicates)
                    {
                      System.out.println("Duplicate Key");
                      printRec(file, prev);
                      printRec(file, cur);
                      duplicates = true;
                    }
                  else
                    {
                      System.out.println("Another Duplicate Key");
                      printRec(file, cur);
                      prevSame = false;
                    }
                }
            }
          else
            {
              // At a key change, prev is the last record of the finished group. It is queued when
              // the group began with an exact copy, or, under -k, whenever the key repeated.
              // Example: keys A, A, B with identical A records queue the second A.
              if(prevSame || (keyOnly && duplicates))
                {
                  deleteIt.addFirst(prev);
                }
              prevSame = false;
              duplicates = false;
            }

          prev = cur;
          cur = file.nextRange(indexNo);
        }

      // the last group of duplicates is not followed by a key change
      if(prevSame || (keyOnly && duplicates))
        deleteIt.addFirst(prev);

      if(deleteIt.size() > 0)
        {
          System.out.println("Deleting " + deleteIt.size() + " Duplicate Records");

          // The array is reused for every record, and each pass overwrites all of its entries from
          // that record's own index field values.
          DBKey keys[] = new DBKey[indexFields.length];

          da.beginTransaction();

          while(deleteIt.size() > 0)
            {
              DBRecord rec = (DBRecord)deleteIt.removeFirst();

              for(int i=0; i<indexFields.length; i++)
                {
                  Object fldValue = indexFields[i].getValue(rec, 0);
                  keys[i] = indexFields[i].makeKeyFromValue(fldValue);
                }

              // The key built from rec's index fields is deleted and rec is then inserted again,
              // so one copy of the group is written back.
              file.delete(indexNo, keys);
              file.insert(rec);

              // Commits and starts a new transaction when 399, 199 and so on remain. With 450
              // queued, commits happen after the 51st and 251st removals.
              if((deleteIt.size() % 200) == 199 )
                {
                  da.endTransaction();
                  da.beginTransaction();
                }

            }
          da.endTransaction();
        }
    }

  public static void printRec(DBFile file, DBRecord rec)
    {
      DBField fields[] = file.getFields();
      for(int i=0; i<fields.length; i++)
        {
          DBField field = fields[i];

          for(int occurs=0; occurs<field.getnOccurs(); occurs++)
            {
              System.out.print(fields[i].getString(rec, occurs));
              System.out.print("\t");
            }
        }
      System.out.println();
    }

  DBKey[] getKeys(DBFile dbFile, int indexNo)
    {
      DBKey keys[] = null;

      if(remainingArgs() > 0)
        {
          DBField indexFields[] = dbFile.getIndexFields(indexNo);
          keys = new DBKey[remainingArgs()];
          for(int k=0; k<keys.length; k++)
            {
              String keyVal = nextArg();
              keys[k] = indexFields[k].makeKey(keyVal);
            }
        }
      return keys;
    }

  public String nextArg()
    {
      return args[pos++];
    }

  /**
   * Consumes the argument only when it matches, and returns false instead of throwing when no
   * arguments remain.
   */
  public boolean nextArgIs(String test)
    {
      if(args.length > pos && test.equals(args[pos]))
        {
          pos++;
          return true;
        }
      else
        {
          return false;
        }
    }

  public String lastArg()
    {
      // Returns the argument consumed most recently; pos must be at least 1.
      return args[pos-1];
    }

  public int remainingArgs()
    {
      return args.length - pos;
    }
}
