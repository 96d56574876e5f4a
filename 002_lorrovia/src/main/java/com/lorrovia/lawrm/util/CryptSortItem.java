package com.lorrovia.lawrm.util;

/**
 * Pairs a sort key with a byte value; used to sort
 * encryption tables.
 */
class CryptSortItem
  implements Comparable
{
  public int sortKey;
  public byte dst;
  CryptSortItem(byte sortKey, byte dst)
  {
    int unsDst     = dst     & 0xff;
    int unsSortKey = sortKey & 0xff;
    this.sortKey = (unsSortKey << 8) + unsDst;
    this.dst = dst;
  }
  public int compareTo(Object obj)
  {
    int src1 = this.sortKey;
    int src2 = ((CryptSortItem)obj).sortKey;
    return src1 - src2;
  }
}
