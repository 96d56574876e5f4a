package com.lorrovia.rdtech.db.sql.jdbc;

import com.lorrovia.rdtech.db.sql.util.Counter;

import java.sql.SQLException;

/**
 * Runs a single SQL statement on its own thread, collects any error
 * message and counts the statement as done.
 */
public class StatementThread extends Thread {
    Counter counter;
    JDBCDriver jdbc;
    String sql;
    boolean ddl;
    StringBuffer msg;

    public StatementThread(Counter counter, JDBCDriver jdbc, String sql,
                           boolean ddl, StringBuffer msg) {
        this.counter = counter;
        this.jdbc = jdbc;
        this.sql = sql;
        this.ddl = ddl;
        this.msg = msg;
    } 

    /**
     * Errors go into the shared msg buffer, which is a StringBuffer so that several threads can
     * append to it. The counter is incremented whether or not the statement failed.
     */
    public void run() {
        try {
            jdbc.executeStatement(sql, ddl);
        } catch (SQLException ex) {
                // Only DB2 state 42S11 with error code 605 is ignored; every other failure is
                // recorded with its state, code and message.
                if ((jdbc.isIbmDB()) &&
                    (ex.getSQLState().equals("42S11") &&
                    (ex.getErrorCode() == 605))) {
                    // ignore error; a matching index already exists
                } else { 
                    msg.append("\nError state: " + ex.getSQLState() +
                               "\nError code: " + ex.getErrorCode() +
                               "\n" + ex.getMessage());
                }
        }
        counter.increment();
    }
}
