package com.lorrovia.rdtech.db.api;

/**
 * An index of a data area file. EvalRecord declares variables of this type; indexes themselves
 * are addressed by number (see DBFile).
 */
public final class DBIndex {
    private DBIndex() {
    }
}
