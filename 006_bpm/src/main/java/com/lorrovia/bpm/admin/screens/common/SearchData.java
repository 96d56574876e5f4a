/*
 * Carries a search screen's state between requests: where to return (mapping, view mode, form and
 * the setter name to fill), the search string, the current page of results, the table searched and
 * whether next or previous pages exist. Static helpers store the object as a request attribute and
 * look it up in the request first, then in the session under the same key. The cancel URL is built
 * once at construction and can be replaced, while the return path is rebuilt from the current
 * return mode on each call.
 */
package com.lorrovia.bpm.admin.screens.common;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SearchData implements Serializable
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/SearchData.java,v 1.2.6.1.2.1 2009/11/24 10:35:09 devuser2 Exp $";

  public static final String SEARCH_DATA_OBJECT = "searchDataObject";
  public static final String SEARCH_DATA_START_ELEMENT = "searchDataStartElement";
  public static final String SEARCH_DATA_END_ELEMENT = "searchDataEndElement";

  public static final String NEXT = "next";
  public static final String PREVIOUS = "previous";

  private ActionMapping returnBackToMapping;
  private String searchString;
  private ActionForm returnBackToActionForm;
  private String setterMethodToCallOnActionForm;
  private SearchDisplayData[] searchResultData;
  private String cancelUrl;
  /**
   * Stays null until setTable is called, and until then the next and previous URLs carry the text
   * null as the search value.
   */
  private String table;
  private boolean nextPageAvailable = false;
  private boolean previousPageAvailable = false;


  private int returnMode;

  public void setSearchListData(SearchDisplayData[] aSearchResultData)
  {
    searchResultData = aSearchResultData;
  }

  public SearchDisplayData[] getSearchListData()
  {
    return searchResultData;
  }

  public String getFieldToPopulateBack()
  {
    return setterMethodToCallOnActionForm;
  }


  public SearchData( ActionMapping returnBackToMapping, int returnMode,  String searchString,
                    ActionForm returnBackToActionForm, String setterMethodToCallOnActionForm)
  {
    this.returnBackToMapping = returnBackToMapping;
    this.returnMode = returnMode;
    this.searchString = searchString;
    this.returnBackToActionForm = returnBackToActionForm;
    this.setterMethodToCallOnActionForm = setterMethodToCallOnActionForm;

    // The mapping must not be null since its path is read here; for example, path /editProcess
    // with mode 2 gives /editProcess.do?bpmViewMode=2. Later setReturnMode calls do not change
    // this URL.
    cancelUrl = returnBackToMapping.getPath()+".do?bpmViewMode="+String.valueOf(returnMode);
  }

  public ActionMapping getActionMapping()
  {
    return returnBackToMapping;
  }

  public String getReturnPath()
  {
    // Unlike cancelUrl, this reflects any setReturnMode call made after construction.
    return returnBackToMapping.getPath()+".do?bpmViewMode="+String.valueOf(this.returnMode);
  }

  public int getReturnMode()
  {
    return this.returnMode;
  }

  public void setReturnMode(int returnMode)
  {
    this.returnMode = returnMode;
  }


  public String getSearchString()
  {
    return searchString;
  }

  // This static method gets SearchData from the request or, failing that, the session.
  public static SearchData getSearchDataFromSession(HttpServletRequest request)
  {
    SearchData sd = null;

    // An object placed with addSearchDataToRequest takes precedence over the session copy for this
    // request; null is returned when neither holds one.
    SearchData sdNew = (SearchData)request.getAttribute(SEARCH_DATA_OBJECT);

    // first search in request if its not found here, then go to session
    if (sdNew == null)
    {
        sd = (SearchData)request.getSession().getAttribute(SEARCH_DATA_OBJECT);
    }
    else
    {
        sd = sdNew;
    }

    return sd;
  }

  // This method adds a SearchData object to the request.
  public static void addSearchDataToRequest(HttpServletRequest request, SearchData sd)
  {
    request.setAttribute(SEARCH_DATA_OBJECT, sd);
  }

  // This method removes the SearchData object from the request.
  public static void removeSearchDataFromRequest(HttpServletRequest request, SearchData sd)
  {
      // The sd argument is not used; whatever is stored under the key is removed.
      request.removeAttribute(SEARCH_DATA_OBJECT);
  }

  public String getCancelUrl()
  {
    return cancelUrl;
  }

  public void setCancelUrl(String cancelUrl)
  {
    this.cancelUrl = cancelUrl;
  }

  public String getNextUrl()
  {
    // will return the url: /bpm/searchForm.do?search=typeProcess&method=next
    return "/bpm/searchForm.do?search="+table+"&method="+SearchData.NEXT;
  }

  public String getPrevUrl()
  {
    // will return the url: /bpm/searchForm.do?search=typeProcess&method=previous
    return "/bpm/searchForm.do?search="+table+"&method="+SearchData.PREVIOUS;
  }

  public String getTable()
  {
    return table;
  }

  public void setTable(String table)
  {
    this.table = table;
  }

  public boolean isNextPageAvailable()
  {
    return nextPageAvailable;
  }

  public void setNextPageAvailable(boolean nextPageAvailable)
  {
    this.nextPageAvailable = nextPageAvailable;
  }

  public boolean isPreviousPageAvailable()
  {
    return previousPageAvailable;
  }

  public void setPreviousPageAvailable(boolean previousPageAvailable)
  {
    this.previousPageAvailable = previousPageAvailable;
  }
}
