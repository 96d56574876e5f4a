/*
 * Swing window for the workflow scheduler. The top label shows Running or Stopped, and the centre
 * holds a read-only, scrollable message log. The bottom label counts statistics updates.
 */
package com.lorrovia.bpm.wfscheduler.swing;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The scheduler's monitor window: shows whether the scheduler runs and the messages it reports.
 * WfSchedulerServer(MainFrm) hands its state changes to it.
 */
public class MainFrm extends JFrame {

    private final JLabel status = new JLabel("Stopped");
    /**
     * Starts as a single space rather than an empty string.
     */
    private final JLabel stat = new JLabel(" ");
    private final JTextArea messages = new JTextArea(12, 60);
    /**
     * Counts updateStat calls. It is only ever incremented.
     */
    private int updates = 0;

    public MainFrm() {
        super("Workflow Scheduler");
        messages.setEditable(false);
        getContentPane().add(status, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(messages), BorderLayout.CENTER);
        getContentPane().add(stat, BorderLayout.SOUTH);
        // Sizes the window from its components' preferred sizes, including the 12-row by 60-column
        // text area.
        pack();
    }

    public void setRunning(boolean running) {
        status.setText(running ? "Running" : "Stopped");
    }

    public void setMessage(String s) {
        // Each message becomes one new line appended to the log, and nothing is ever removed.
        messages.append(s + "\n");
    }

    public void updateStat() {
        // Increments before display, so the first call shows 1.
        stat.setText("Statistics updated: " + (++updates));
    }
}
