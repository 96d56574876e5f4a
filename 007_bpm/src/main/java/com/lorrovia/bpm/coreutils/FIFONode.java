/*
 * Linked-list cell holding one queued value and the next cell.
 */
package com.lorrovia.bpm.coreutils;

final class FIFONode {

  Object value;
  FIFONode next;

  FIFONode(Object value, FIFONode next) {
    this.value = value;
    this.next = next;
  }

}
