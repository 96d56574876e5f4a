/*
 * Two keys whose end date and end time are null must be equal under equals and under
 * equalsPrimaryFields. A key that differs only in having those two values set must be unequal
 * under both.
 */
package com.lorrovia.bpm.db.model.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Keys of task history records: an unfinished task has no end date or end time.
 */
public class HistTaskDetailTest {

    @Test
    public void keysOfAnUnfinishedTaskCompare() {
        HistTaskDetail.Key open = new HistTaskDetail.Key(Long.valueOf(7), null, null, "20261214", "101500", null);
        HistTaskDetail.Key same = new HistTaskDetail.Key(Long.valueOf(7), null, null, "20261214", "101500", null);
        HistTaskDetail.Key ended = new HistTaskDetail.Key(Long.valueOf(7), "20261214", "113000", "20261214", "101500", null);
        assertTrue(open.equals(same));
        assertTrue(open.equalsPrimaryFields(same));
        assertFalse(open.equals(ended));
        assertFalse(open.equalsPrimaryFields(ended));
    }
}
