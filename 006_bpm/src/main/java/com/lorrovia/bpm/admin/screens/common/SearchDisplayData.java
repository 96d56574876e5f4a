/*
 * One search result row: the text to show and the URL to follow when it is picked, both set at
 * construction and exposed as public fields.
 */
package com.lorrovia.bpm.admin.screens.common;

public class SearchDisplayData implements java.io.Serializable
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/SearchDisplayData.java,v 1.2.6.1 2006/12/19 18:49:52 devuser1 Exp $";

  public String displayString;
  public String backUrl;

  public SearchDisplayData( String displayString, String backUrl )
  {
    this.displayString = displayString;
    this.backUrl = backUrl;
  }
}
