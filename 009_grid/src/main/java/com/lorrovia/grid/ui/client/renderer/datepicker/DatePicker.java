/*
 * Keeps the shown month and year in the calendar field and writes the picked day into the caller's
 * selected Calendar. The month combo and the year field change calendar and call fireUpdate, which
 * makes both choosers resync from calendar and MonthPanel rebuild its grid of weekday headers,
 * week numbers and day labels. Clicking a day calls set, which moves both calendars and runs the
 * same refresh. The constructor must fill the name arrays before MonthChooser reads them, and must
 * assign selected before MonthPanel, whose constructor already draws the grid. main shows the
 * panel above a TimePicker that gets the same Calendar.
 */
package com.lorrovia.grid.ui.client.renderer.datepicker;

import com.lorrovia.grid.ui.client.renderer.GGridLayout;
import com.lorrovia.grid.ui.client.renderer.GHorizontalLayout;
import com.lorrovia.grid.ui.client.renderer.GVerticalLayout;
import com.lorrovia.grid.ui.client.renderer.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.MaskFormatter;

/**
 * A Swing panel for picking a date, with month and year choosers above a month grid.
 */
public class DatePicker extends JPanel {
    private static final long serialVersionUID = 1L;
    static final String FILE_VERSION = "$Revision: 6040 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/datepicker/DatePicker.java $";

    /**
     * Locale-dependent short weekday and full month names, used by the constructor to fill the
     * name arrays.
     */
    private static final SimpleDateFormat sdfDayOfWeek  = new SimpleDateFormat("EEE");
    private static final SimpleDateFormat sdfMonthOfYear = new SimpleDateFormat("MMMM");

    private String[] monthNames;
    private String[] dayOfWeekNames;
    private MonthChooser monthChooser;
    private YearChooser yearChooser;
    private MonthPanel monthPanel;
    /**
     * Month and year currently shown; the choosers and set change it, apart from selected.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Caller-owned Calendar that receives the picked date; it must be non-null and is changed in
     * place, so every holder of the same object sees each pick.
     */
    private Calendar selected;
    private final Settings settings;
    private static  ImageIcon leftImage, rightImage;

    public DatePicker(Date date, Calendar selected, Settings settings) {
        super(new BorderLayout());
        
        this.settings = settings;
        setBorder(BorderFactory.createTitledBorder("Date"));
        
        this.selected = selected;
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Moving to the locale's first weekday within the same week makes the loop below give
        // names in display order, e.g. Mon through Sun where weeks start on Monday.
        int firstDayOfWeek = cal.getFirstDayOfWeek();
        cal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        // Non-lenient from here, so an invalid field combination throws at getTime instead of
        // rolling over.
        cal.setLenient(false);

        dayOfWeekNames = new String[7];
        for (int i = 0; i < 7; i++) {
            dayOfWeekNames[i] = sdfDayOfWeek.format(cal.getTime());
            cal.add(Calendar.DAY_OF_WEEK, 1);
        }

        monthNames = new String[12];
        for (int i = 0; i < 12; i++) {
            cal.set(Calendar.MONTH, i);
            // Day 1 exists in every month, so setting the month cannot produce an invalid date
            // such as 31 February.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            monthNames[i] = sdfMonthOfYear.format(cal.getTime());
        }

        // MonthChooser reads monthNames in its constructor, so the arrays above are filled first;
        // set(date) runs last because fireUpdate reaches all three children.
        JPanel topPanel = new JPanel(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        monthChooser = new MonthChooser();
        topPanel.add(monthChooser, BorderLayout.WEST);
        yearChooser = new YearChooser();
        topPanel.add(yearChooser, BorderLayout.EAST);

        JPanel wrapper = new JPanel(new BorderLayout());
        monthPanel = new MonthPanel();
        wrapper.add(monthPanel);
        add(wrapper);
        set(date);


    }

    /**
     * Instantiates a datepicker showing the current date.
     */
    public DatePicker(Calendar selected, Settings settings) {
        this(new Date(), selected, settings);
    }

    /**
     * Sets both the shown and the selected date and refreshes the UI.
     */
    public void set(Date date) {
        calendar.setTime(date);
        selected.setTime(date);
        // fireUpdate rebuilds the day grid, so the label whose click called set is replaced by a
        // new one.
        fireUpdate();
    }

    private JLabel createLabel(String s, boolean bold) {
        JLabel label = new JLabel(s);
        if (bold) {
            label.setFont(settings.baseFontNormal.deriveFont(Font.BOLD));
        } else {
            label.setFont(settings.baseFontNormal);
        }

        label.setBackground(Color.GREEN);
        return label;
    }

    /**
     * Pixel size of the two arrow images that both choosers share.
     */
    private static int w = 10;
    private static int h = 14;

    /**
     * Draws a left-pointing triangle once, tip at (2, h / 2 = 7), and caches it; synchronized so
     * one image is created and reused.
     */
    private static synchronized ImageIcon getLeftImage() {
        if (leftImage == null) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            g.fillPolygon(new int[] { 2, w - 2, w - 2 }, new int[] { h / 2, 2, h - 2 }, 3);
            g.dispose();
            leftImage = new ImageIcon(img);
        }

        return leftImage;
    }

    /**
     * Mirror of getLeftImage with the tip at (w - 2 = 8, 7).
     */
    private static synchronized ImageIcon getRightImage() {
        if (rightImage == null) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.BLACK);
            g.fillPolygon(new int[] { w - 2, 2, 2 }, new int[] { h / 2, 2, h - 2 }, 3);
            g.dispose();
            rightImage = new ImageIcon(img);
        }

        return rightImage;
    }

    /**
     * The choosers' doUpdate may call back into fireUpdate when they change their own value; that
     * nested round ends because their values then already match calendar.
     */
    private void fireUpdate() {
        monthChooser.doUpdate();
        yearChooser.doUpdate();
        monthPanel.doUpdate();
    }

    private class MonthPanel extends JPanel {
        private MonthPanel() {
            super(new GGridLayout(5, 5));
            setBackground(Color.WHITE);
            doUpdate();
        }

        /**
         * Pads one-digit week numbers with a leading space, e.g. 5 becomes " 5", so one- and
         * two-digit labels are close in width.
         */
        private String weekNo(int w) {
            if (w < 10) {
                return " " + String.valueOf(w);
            } else {
                return String.valueOf(w);
            }
        }

        /**
         * Rebuilds the whole grid from calendar: row 0 holds weekday names in columns 1 to 7,
         * column 0 holds week numbers in rows 1 to 6, and each day sits at row 1 + week row,
         * column 1 + weekday offset.
         */
        @SuppressWarnings("synthetic-access")
        private void doUpdate() {
            setLayout(new BorderLayout());
            removeAll();
            
            setLayout(new GGridLayout(3, 2));
            for (int i = 0; i < 7; i++) {
                add(createLabel(dayOfWeekNames[i], true), new GGridLayout.Constraints(0, 1 + i, 1, GVerticalLayout.XAlign.FILL, GHorizontalLayout.YAlign.FILL));
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(calendar.getTime());
            final int monthOfYear = cal.get(Calendar.MONTH);

            // Add vertical week of year
            cal.set(Calendar.DAY_OF_MONTH, 1);
            int week = cal.get(Calendar.WEEK_OF_YEAR);
            // Six week numbers are always shown, each the week of the 1st plus w weeks, so they
            // follow WEEK_OF_YEAR across a year end.
            for (int w = 0; w < 6; w++) {
            	Calendar wc = (Calendar) cal.clone();
            	wc.add(Calendar.WEEK_OF_YEAR, w);
            	int wn = wc.get(Calendar.WEEK_OF_YEAR);
            	JLabel createLabel = createLabel(weekNo(wn), true);
                add(createLabel, new GGridLayout.Constraints(1 + w, 0, 1, GVerticalLayout.XAlign.FILL, GHorizontalLayout.YAlign.FILL));
            }

            cal.set(Calendar.DAY_OF_MONTH, 1);
            // WEEK_OF_MONTH is 0 when the 1st falls in a week holding fewer than
            // getMinimalDaysInFirstWeek days of this month; adding one in that case keeps the 1st
            // on grid row 0 either way.
            int yAdder = (cal.get(Calendar.WEEK_OF_MONTH) == 0 ? 1 : 0);
           
            do {
                int y = cal.get(Calendar.WEEK_OF_MONTH) - 1 + yAdder;
                // Offset from the locale's first weekday; adding 14 keeps the sum positive before
                // %. Example with Monday first (2): Sunday (1) gives (1 + 14 - 2) % 7 = 6, the
                // last column.
                int x = (cal.get(Calendar.DAY_OF_WEEK) + 14 - cal.getFirstDayOfWeek()) % 7;

                final JLabel label = createLabel(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), false);
                label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
                label.setOpaque(true);
                
                // Compared field by field, so the time of day in selected plays no part.
                final boolean isSelected = cal.get(Calendar.YEAR)         == selected.get(Calendar.YEAR) &&
                						   cal.get(Calendar.MONTH)        == selected.get(Calendar.MONTH) &&
                						   cal.get(Calendar.DAY_OF_MONTH) == selected.get(Calendar.DAY_OF_MONTH);
                if (isSelected) {
                	label.setBackground(Color.BLUE);
                	label.setForeground(Color.WHITE);
                } else {
                	label.setBackground(Color.WHITE);
                	label.setForeground(Color.BLACK);
                }
                
                // Captured per label, so a click picks that day with calendar's time of day.
                final Date date = cal.getTime();
                // Hovering shows black for the selected day and light gray for others; leaving
                // restores the colours chosen above.
                label.addMouseListener(new MouseListener() {
					@Override
					public void mouseClicked(@SuppressWarnings("unused") MouseEvent e) {
						set(date);
					}
					@Override
					public void mouseEntered(@SuppressWarnings("unused") MouseEvent e) {
						if (isSelected) {
							label.setBackground(Color.BLACK);
		                	label.setForeground(Color.WHITE);
						} else {
							label.setBackground(Color.LIGHT_GRAY);
							label.setForeground(Color.BLACK);
						}
					}
					@Override
					public void mouseExited(@SuppressWarnings("unused") MouseEvent e) {
						if (isSelected) {
		                	label.setBackground(Color.BLUE);
		                	label.setForeground(Color.WHITE);
						} else {
							label.setBackground(Color.WHITE);
							label.setForeground(Color.BLACK);
						}
					}
					@Override
					public void mousePressed(@SuppressWarnings("unused") MouseEvent e) { }
					@Override
					public void mouseReleased(@SuppressWarnings("unused") MouseEvent e) { }
                });
                add(label, new GGridLayout.Constraints(1 + y, 1 + x, 1, GVerticalLayout.XAlign.FILL, GHorizontalLayout.YAlign.FILL));
                
                // The loop stops once adding a day leaves the month, so each day of the month gets
                // one label, 28 to 31 in all.
                cal.add(Calendar.DAY_OF_MONTH, 1);
            } while (cal.get(Calendar.MONTH) == monthOfYear);
            cal.set(Calendar.MONTH, monthOfYear);
            
            // Children were removed and added, so validate lays them out again before repaint.
            validate();
            repaint();
        }
    }

    /**
     * Edits the shown year in a four-digit field between previous and next buttons, limited to
     * 1970 to 2999; year follows whatever valid year the text holds, and changes reach calendar
     * only through setYear2 and updated.
     */
    private class YearChooser extends JPanel {
        private JFormattedTextField yearField;
        private JButton next;
        private JButton previous;
        private int year = 2008;

        @SuppressWarnings("synthetic-access")
        private YearChooser() {
            super(new BorderLayout());
            yearField = new JFormattedTextField(createFormatter());
            yearField.setFont(settings.baseFontNormal);
            // The starting text equals the starting year, so the listener's setYear2 finds no
            // change while monthPanel is still null and fireUpdate would fail on it.
            yearField.setText("2008");
            // Every edit, including the remove and insert halves of setText, goes to
            // changedUpdate; text that is not a number, such as a partly filled mask, or that lies
            // outside 1970 to 2999 is ignored.
            yearField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void removeUpdate(@SuppressWarnings("unused") DocumentEvent e) {
                    changedUpdate(null);
                }

                @Override
                public void insertUpdate(@SuppressWarnings("unused") DocumentEvent e) {
                    changedUpdate(null);
                }

                @Override
                public void changedUpdate(@SuppressWarnings("unused") DocumentEvent e) {
                    String s = yearField.getText();
                    try {
                        int typedYear = Integer.parseInt(s);
                        if (typedYear >= 1970 && typedYear <= 2999) setYear2(typedYear);
                    } catch (NumberFormatException nfe) {
                    }
                }

            });
            // Returning false keeps focus in the field until its text is a year in range.
            yearField.setInputVerifier(new InputVerifier() {
                @Override
                public boolean verify(@SuppressWarnings("unused") JComponent input) {
                    String s = yearField.getText();
                    try {
                        int year = Integer.parseInt(s);
                        return (year >= 1970  && year <= 2999);

                    } catch (NumberFormatException nfe) {
                        return false;
                    }
                }
            });

            previous = new JButton(getLeftImage());
            next = new JButton(getRightImage());
            next.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            previous.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

            add(previous, BorderLayout.WEST);
            add(yearField, BorderLayout.CENTER);
            add(next, BorderLayout.EAST);

            next.addActionListener(new ActionListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                    setYear(year + 1);
                }
            });
            previous.addActionListener(new ActionListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                    setYear(year - 1);
                }
            });
        }

        /**
         * Equal years are ignored, which also ends the nested refresh started by doUpdate.
         */
        private void setYear2(int year) {
            if (this.year != year) {
                this.year = year;
                updated();
            }
        }

        // Only changes the text; the document listener then applies the year
        private void setYear(int year) {
            if (this.year != year) {
                yearField.setText(String.valueOf(year));
                previous.setEnabled(year > 1970);
                next.setEnabled(year < 2999);
            }
        }

        /**
         * Pulls in a year changed elsewhere, e.g. by set(date); the new text then runs setYear2
         * and updated, whose fireUpdate finds the year already equal.
         */
        @SuppressWarnings("synthetic-access")
        private void doUpdate() {
            if (calendar.get(Calendar.YEAR) != year) {
                setYear(calendar.get(Calendar.YEAR));
            }
        }

        /**
         * The shown day is reset to 1 first, so 29 February set to a non-leap year cannot roll
         * over into March.
         */
        private void updated() {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            fireUpdate();
        }

        /**
         * Four digit positions, so at most four digits can be typed.
         */
        private MaskFormatter createFormatter() {
            MaskFormatter formatter = null;
            try {
                formatter = new MaskFormatter("####");
            } catch (@SuppressWarnings("unused") ParseException exc) {
                return null;
            }
            return formatter;
        }
    }

    /**
     * Chooses the month through a combo whose index equals the Calendar.MONTH value, January = 0;
     * the buttons stop at January and December and never change the year.
     */
    private class MonthChooser extends JPanel {
        private JButton next;
        private JButton previous;
        private JComboBox months = new JComboBox();

        @SuppressWarnings("synthetic-access")
        private MonthChooser() {
            super(new BorderLayout());

            months.setFont(settings.baseFontNormal);
            months.setBorder(null);

            previous = new JButton(getLeftImage());
            next = new JButton(getRightImage());
            next.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
            previous.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

            // Filled before the action listener is added below, so populating the combo cannot
            // call updated while yearChooser and monthPanel are still null.
            for (int i = 0; i < monthNames.length; i++) {
                months.addItem(monthNames[i]);
            }

            add(previous, BorderLayout.WEST);
            add(months, BorderLayout.CENTER);
            add(next, BorderLayout.EAST);

            // The buttons only move the combo selection; the combo's action listener then runs
            // updated.
            next.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                    if (months.getSelectedIndex() < 11) {
                        months.setSelectedIndex(months.getSelectedIndex() + 1);
                    }
                }
            });
            previous.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                    if (months.getSelectedIndex() > 0) {
                        months.setSelectedIndex(months.getSelectedIndex() - 1);
                    }
                }
            });

            months.addActionListener(new ActionListener() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void actionPerformed(@SuppressWarnings("unused") ActionEvent e) {
                    updated();
                }
            });
        }

        /**
         * Setting the index fires the combo's action listener, so updated and a nested fireUpdate
         * follow; that round stops here because the month then matches.
         */
        @SuppressWarnings("synthetic-access")
        private void doUpdate() {
            if (calendar.get(Calendar.MONTH) != months.getSelectedIndex()) {
                months.setSelectedIndex(calendar.get(Calendar.MONTH));
            }
        }

        private void updated() {
            previous.setEnabled(months.getSelectedIndex() > 0);
            next.setEnabled(months.getSelectedIndex() < 11);
            // The shown day is reset to 1 first, so a day the target month lacks, e.g. 31 January
            // set to February, cannot roll over into the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, months.getSelectedIndex());
            fireUpdate();
        }
    }

    
    /**
     * Demo frame: both pickers get the same Calendar, and a daemon thread prints it every second
     * so each pick can be watched without keeping the JVM alive after the frame closes.
     */
    public static void main(String[] args) {
        final JFrame frame = new JFrame();
        final Calendar cal = Calendar.getInstance();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new DatePicker(new Date(), cal, new Settings()));
        frame.getContentPane().add(new TimePicker(new Date(), cal, new Settings()), BorderLayout.SOUTH);

        frame.pack();
        frame.setVisible(true);

        Thread t = new Thread() {
        	{ setDaemon(true); }
        	@Override
        	@SuppressWarnings("synthetic-access")
        	public void run() {
        		while (true) {
        			try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        			System.out.println(cal.getTime());
        		}
        	}
        };
        t.start();
    }
}
