package com.lorrovia.bpm.db.model.helper;

/**
 * A callback that receives a previous detail and returns a detail.
 */
public interface UpdateDetailCallback {

    /**
     * Called with the previous detail; returns the detail to use.
     *
     * @param previous  The previous detail.
     * @return  A detail object.
     */
    public IDetail updateDetail(IDetail previous);
}
