/*
 * Pairs a package name with a flag saying whether its subpackages count too; both are fixed at
 * construction.
 */
package com.lorrovia.common.util.logging;

class PackageInfo {
    
    private String packageName;
    private boolean includeSubPackages = false;
    
    
    public PackageInfo(String packageName, boolean includeSubPackages) {
        this.packageName = packageName;
        this.includeSubPackages = includeSubPackages;
    }
    
    
    public String getPackageName() {
        return packageName;
    }
    
    
    public boolean includeSubPackages() {
        return includeSubPackages;
    }
    
    
    /**
     * Equal only when both the name and the flag match; the argument is cast directly, so it must
     * be a non-null PackageInfo.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;
        PackageInfo other = (PackageInfo)o;
        return this.packageName.equals(other.packageName) && this.includeSubPackages == other.includeSubPackages;
    }
}
