/*
 * Decides whether a message event passes. Severities below 4 are checked against a minimum
 * severity alone. Higher levels are turned into a trace level, checked against a minimum trace
 * level, and then matched by category against a list of package entries. An empty list lets every
 * such event through.
 */
package com.lorrovia.common.util.logging;

import java.util.ArrayList;
import java.util.Iterator;

public class DefaultMessageFilter implements MessageFilter, SeverityLevel
{
    protected ArrayList packageInfoList = new ArrayList();
    /**
     * Every constructor chains to the three-argument one, which overwrites these starting values.
     */
    protected int minimumSeverityLevel = 4;
    protected int minimumTraceLevel = 0;

    public DefaultMessageFilter(int minimumSeverityLevel)
    {
        this(minimumSeverityLevel, 0, null);
    }

    public DefaultMessageFilter(String[] packageNames)
    {
        this(4, 0, packageNames);
    }

    public DefaultMessageFilter(int minimumSeverityLevel, int minimumTraceLevel, String[] packageNames)
    {
        this.minimumSeverityLevel = minimumSeverityLevel;
        this.minimumTraceLevel = minimumTraceLevel;
        if(packageNames != null) {
            addPackageNames(packageNames);
        }
    }

    public int getMinimumSeverityLevel() { return this.minimumSeverityLevel; }
    public void setMinimumSeverityLevel(int level) { minimumSeverityLevel = level; }

    public void addPackageNames(String[] packageNames)
    {
        for(int i=0; i<packageNames.length; i++) {
            addPackageName(packageNames[i]);
        }
    }

    public void addPackageName(String packageName)
    {
        // A trailing ".*" includes all sub packages
        if(packageName.endsWith(".*")) {
            // For example, "com.a.*" is stored as "com.a" with sub packages included.
            packageName = packageName.substring(0, packageName.length() - 2);
            addPackageName(packageName, true);
        } else {
            addPackageName(packageName, false);
        }
    }

    public void addPackageName(String packageName, boolean includeSubPackages)
    {
        // Duplicates are not checked, so a name added twice appears twice, both in the list and in
        // equals comparisons.
        PackageInfo info = new PackageInfo(packageName, includeSubPackages);
        packageInfoList.add(info);
    }

    public boolean accept(MessageEvent event)
    {
        int level = event.getSeverityLevel();

        // Filter severity; errors and warnings are not filtered by package
        if(level < 4) {
            // Lower numbers are more severe. With a minimum of 3, levels 1 to 3 pass; with a
            // minimum of 2, a warning at 3 is dropped.
            return level <= minimumSeverityLevel;
        }
        // This reverses the 7 + traceLevel - 1 encoding used by DefaultMessageProducer.trace, so
        // level 8 gives trace level 2. Levels 4 to 6 give values of 0 or less, so they pass
        // whenever the minimum trace level is 0 or more.
        int traceLevel = level - 7 + 1;
        if(traceLevel > minimumTraceLevel) return false;

        // If no packages specified, then its open season
        if(packageInfoList.size() <= 0) return true;

        // Filter package
        for(int i=0; i<packageInfoList.size(); i++) {
            PackageInfo packageInfo = (PackageInfo)packageInfoList.get(i);
            if(packageInfo.includeSubPackages()) {
                String packageName = packageInfo.getPackageName();
                // The sub-package test is a case-sensitive prefix match on the category, while the
                // exact test ignores case. A null category matches neither.
                if(event.getMessage().getCategory() != null &&
                    event.getMessage().getCategory().regionMatches(false, 0, packageName, 0, packageName.length()))
                {
                    return true;
                }
            } else {
                if( event.getMessage().getCategory() != null &&
                (event.getMessage().getCategory().equalsIgnoreCase(packageInfo.getPackageName())) ) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean equals(Object o)
    {
        if(this == o) return true;

        if(!(o instanceof DefaultMessageFilter)) {
            return false;
        }

        DefaultMessageFilter other = (DefaultMessageFilter)o;
        if(this.minimumSeverityLevel != other.minimumSeverityLevel ||
           this.minimumTraceLevel != other.minimumTraceLevel) {
            return false;
        }

        if(this.packageInfoList == other.packageInfoList) return true;
        if(this.packageInfoList.size() != other.packageInfoList.size()) return false;

        // The lists must hold equal PackageInfo entries in the same order. Any exception during
        // the comparison is treated as not equal.
        int ctr = 0;
        try {
            Iterator it = packageInfoList.iterator();
            while(it.hasNext()) {
                PackageInfo info = (PackageInfo)it.next();
                PackageInfo otherInfo = (PackageInfo)(other.packageInfoList.get(ctr));
                if(!info.equals(otherInfo)) return false;
                ctr++;
            }
        } catch(Throwable t) {
            return false;
        }

        return true;
    }

}
