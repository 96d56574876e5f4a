package com.lorrovia.rdtech.crtio;

import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Logger;

/**
   This is a TabRegion objects which is a container class for 
   information related to the tab region setup in a detail
   tran program.

*/

@SuppressWarnings ("serial")
public class TabRegion implements Serializable {

  public static String WhatStr =
    "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/crtio/Attic/TabRegion.java,v 1.1.8.1 2006/12/19 20:02:07 keno Exp $;";

  private int     tabRegion;

                                      // The following is the number of
                                      // tabs in the tab region.
  private int     nTabsInTabRegion;   // For a detail tab region this may be
                                      // reassigned to tabsInRegion.size().

                                      // The following is the number of 
                                      // tabs in the tab region not counting
                                      // any tabs added at runtime.
  private int     nOrigTabsInTabRegion;

                                      // The following is the tab number
                                      // in the parent region where
                                      // this tab is referred from.
  private int     tabRegParentTab;

                                      // The following is the region number
                                      // in the parent region where
                                      // this tab is referred from.
  private int     tabRegParentRegion;

  private boolean detailTabRegion;    // True if this tab region is the
                                      // top detail tab region.
  
  private HashMap tabsInRegion;       // Hash table of the tabs in this
                                      // tab region used for runtime tabs.

  /** Logger for this class. */
  private static Logger log = Logger.getLogger(TabRegion.class.toString());

 /**
    Construct a <code>TabRegion</code> object.

    @param  tabRegion           the tab region number for this tab.
    @param  nTabsInTabRegion    the number of tabs in this tab region.
    @param  tabRegParentTab     the tab number in the parent tab region this tab is referred from.
    @param  tabRegParentRegion  the tab region number of the parent.
  */
  public TabRegion (int tabRegion,
                    int nTabsInTabRegion,
                    int tabRegParentTab,
                    int tabRegParentRegion ) {
    this.tabRegion = tabRegion;
    this.nTabsInTabRegion = nTabsInTabRegion;
    // Keeps the count given at construction; nothing changes it later, unlike nTabsInTabRegion.
    this.nOrigTabsInTabRegion = nTabsInTabRegion;
    this.tabRegParentTab = tabRegParentTab;
    this.tabRegParentRegion = tabRegParentRegion;
    // The tab count is only an initial capacity; a detail region may grow past it.
    this.tabsInRegion = new HashMap(nTabsInTabRegion);
    this.detailTabRegion = false;
  }

 /**
    Add tab.

    @param  tabNbr   the number of the tab.
    @param  tabName  the tab name.
  */
  public void addTab ( int tabNbr, String tabName ) {
    Tab aTab = new Tab(tabNbr,tabName);
    Integer keyTabNbr = new Integer(tabNbr);

    // The count limit applies only to regions not marked as detail; a detail region accepts any
    // number of tabs.
    if ( tabsInRegion.size() >= nTabsInTabRegion &&
    !detailTabRegion ) {
      log.warning("nTabsInTabRegion("+this.nTabsInTabRegion+
      ") too small for number of tabs attempting to add.");
    } else if ( tabsInRegion.get(keyTabNbr) == null ) {
      tabsInRegion.put(keyTabNbr,aTab);
    } else {
      // A duplicate number keeps the first name added; the later one is dropped with a warning.
      log.warning("Tab number ("+tabNbr+
      ") already exists. Skipping the add of the tab.");
    }
  }

  public void setDetailTabRegion ( boolean flag ) {
    this.detailTabRegion = flag;
  }

  public void resetDetailTabRegionTabCount () {
    if ( this.detailTabRegion ) {
      // Lets a detail region report the number of tabs actually added. Has no effect on other
      // regions.
      this.nTabsInTabRegion = tabsInRegion.size();
    }
  }

  public boolean isDetailTabRegion() {
    return(detailTabRegion);
  }

  public int getNbrTabs() {
    return(nTabsInTabRegion);
  }

  public int getNbrOrigTabs() {
    return(nOrigTabsInTabRegion);
  }

  public int getTabRegParentTab() {
    return(tabRegParentTab);
  }

  public int getTabRegParentRegion() {
    return(tabRegParentRegion);
  }

 /**
    Return the tab name with tabNbr.

    @param  tabNbr  the tab number.
    @return the tab name.
  */
  public String getTabName ( int tabNbr) {
    // Null for a tab number that was never added.
    Tab aTab = (Tab)tabsInRegion.get(new Integer(tabNbr));

    return (aTab == null ? null : aTab.getTabName());
  }

/**
    Inner class Tab.
    <p>
    A Tab contains the number and name of a tab.
*/
class Tab implements Serializable {

  /**
   * Tab is an inner class, so each one holds a reference to its TabRegion, and serializing a Tab
   * serializes that region too.
   */
  private int    tabNumber;
  private String name;

  public Tab(int tabNbr, String tabName) {
    this.tabNumber = tabNbr;
    this.name = tabName;
  }

  public String getTabName() {
    return(this.name);
  }
}

}
