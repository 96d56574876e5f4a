package com.lorrovia.rdtech.db.cmd;

import com.lorrovia.rdtech.db.api.DBDataArea;

/**
 * CheckLDAS is an application that is used to determine whether or not LDAS is running.  It
 * does this by attempting to open a dataArea and file.  If an error occurs, LDAS is either
 * not running or is not accepting requests.  Upon successful completion it returns a 0 exit
 * code, an error will result in a 1 exit code.
 *
 **/
public class CheckLDAS
{
  /**
   * Exits with 1 unless the data area opens and a first read on the USER file completes without
   * throwing; what the read returns is not checked.
   */
  public static void main(String[] args)
    {
      int ret = 1;
      DBDataArea da = null;

      try
      {
        da = DBDataArea.open("GEN", "smoketest", null);
        da.openFile("USER", 0).firstRange(0, null);
        System.out.println("LDAS is ok");
        ret = 0;
      }
      catch(Exception e)
      {
        System.out.println("Error: " + e.getMessage());
      }
      // The data area is closed whenever it was opened, even if the file read failed.
      if(da != null)
      {
        da.close();
      }
      System.exit(ret);
    }
}
