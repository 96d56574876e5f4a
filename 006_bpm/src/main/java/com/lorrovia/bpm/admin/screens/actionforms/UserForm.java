/*
 * Adds to UserFormBase only the command list for row 0, built after the base constructor runs and
 * returned by getFormCommands.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.common.FormCmd;

import java.util.Hashtable;
import java.util.Vector;

public class UserForm extends UserFormBase
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/UserForm.java,v 1.1.10.1 2006/12/19 18:49:36 jdoe Exp $";

  private Hashtable formCmds = new Hashtable();

  public UserForm()
  {
    super();

    Vector vecCmds = new Vector();
    vecCmds.add(new FormCmd("add", "button.add"));
    vecCmds.add(new FormCmd("change", "button.change"));
    vecCmds.add(new FormCmd("delete", "button.delete"));
    // FormCmd entries built without arguments sit between the command groups.
    vecCmds.add(new FormCmd());
    vecCmds.add(new FormCmd("inquire", "button.inquire"));
    vecCmds.add(new FormCmd());
    vecCmds.add(new FormCmd("clear", "button.clear"));
    // getAll, discovery and debug carry a null second argument, unlike the labelled commands above
    // them.
    vecCmds.add(new FormCmd("getAll", null));
    vecCmds.add(new FormCmd("discovery", null));
    vecCmds.add(new FormCmd("debug", null));

    formCmds.put(new Integer(0), vecCmds);
  }

  protected Hashtable getFormCommands()
  {
    return formCmds;
  }
}
