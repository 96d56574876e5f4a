/*
 * Declares a single increment method that implementers receive with a string argument.
 */
package com.lorrovia.rdtech.db.api;

public interface IDBReadCounter {
    public void increment(String calledFrom);
}
