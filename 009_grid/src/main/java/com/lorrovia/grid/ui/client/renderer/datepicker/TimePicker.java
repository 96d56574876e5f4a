/*
 * Edits the hour, minute and second of a caller's Calendar through three spinners. Each spinner
 * lists strings from a table indexed by field value. The constructor picks a 12- or 24-hour hour
 * table from the default locale's time format, then calls update to copy the Calendar into the
 * spinners. From then on, stateChanged turns each spinner change back into a Calendar field. The
 * tables are static, built once on first use and shared by every instance.
 */
package com.lorrovia.grid.ui.client.renderer.datepicker;

import com.lorrovia.grid.ui.client.renderer.Settings;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimePicker extends JPanel implements ChangeListener
{
	private static final long serialVersionUID = 1L;

	static final String FILE_VERSION = "$Revision: 6040 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/datepicker/TimePicker.java $";

	private JSpinner hours;
	private JSpinner minutes;
	private JSpinner seconds;
	private static String[] allHours;
	private static String[] allHoursAMPM;
	private static String[] allMinutes;
	private static String[] allSeconds;
	/**
	 * The caller's Calendar is changed in place, so anyone else holding it sees every edit.
	 */
	private final Calendar selected;

	private boolean ampm;

	public TimePicker(Calendar pSelected, Settings pSettings)
	{
		this(new Date(), pSelected, pSettings);
	}

	public TimePicker(Date date, Calendar pCalendar, Settings pSettings)
	{
		super(null);

		String now = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()).toUpperCase();
		// A short time such as "3:05 PM" contains "PM", so ampm is true, while "15:05" gives
		// false.
		ampm = now.indexOf("AM") >= 0 || now.indexOf("PM") >= 0;

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.selected = pCalendar;
		setBorder(BorderFactory.createTitledBorder("Time"));
		if (ampm)
			add(hours = new JSpinner(new SpinnerListModel(getAllHoursAMPM())));
		else
			add(hours = new JSpinner(new SpinnerListModel(getAllHours())));
		add(minutes = new JSpinner(new SpinnerListModel(getAllMinutes())));
		add(seconds = new JSpinner(new SpinnerListModel(getAllSeconds())));

		hours.setFont(pSettings.baseFontNormal);
		minutes.setFont(pSettings.baseFontNormal);
		seconds.setFont(pSettings.baseFontNormal);

		hours.addChangeListener(this);
		minutes.addChangeListener(this);
		seconds.addChangeListener(this);
		// This runs after the listeners are registered. Each spinner value it changes fires
		// stateChanged, which writes the same field value back.
		update();
	}

	public void update()
	{
		// The table index equals the field value: hour 13 selects "13" or "1PM", and minute 5
		// selects "05".
		int hour = selected.get(Calendar.HOUR_OF_DAY);
		if (ampm)
			hours.setValue(getAllHoursAMPM()[hour]);
		else
			hours.setValue(getAllHours()[hour]);
		int minute = selected.get(Calendar.MINUTE);
		minutes.setValue(getAllMinutes()[minute]);
		int sec = selected.get(Calendar.SECOND);
		seconds.setValue(getAllSeconds()[sec]);
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// A value that fails to parse leaves the Calendar field unchanged.
		try
		{
			if (e.getSource() == hours)
			{
				int hour;
				if (ampm)
					hour = find((String) hours.getValue(), getAllHoursAMPM());
				else
					hour = Integer.parseInt((String) hours.getValue(), 10);
				selected.set(Calendar.HOUR_OF_DAY, hour);
			}
			else if (e.getSource() == minutes)
			{
				int minute = Integer.parseInt((String) minutes.getValue(), 10);
				selected.set(Calendar.MINUTE, minute);
			}
			else
			{
				// Any source other than hours or minutes is handled as the seconds spinner.
				int second = Integer.parseInt((String) seconds.getValue(), 10);
				selected.set(Calendar.SECOND, second);
			}
		}
		catch (NumberFormatException nfe)
		{
		}
		System.out.println(selected.getTime());
	}

	private static int find(String s, String[] values)
	{
		for (int i = 0; i < values.length; i++)
		{
			if (s.equals(values[i]))
				return i;
		}
		// When nothing matches, the result falls back to index 0, which becomes hour 0.
		return 0;
	}

	private static synchronized String[] getAllSeconds()
	{
		if (allSeconds == null)
		{
			// The table is built on the first call under the class lock, with entries "00" to
			// "59".
			allSeconds = new String[60];
			for (int i = 0; i < allSeconds.length; i++)
			{
				if (i < 10)
					allSeconds[i] = "0" + String.valueOf(i);
				else
					allSeconds[i] = String.valueOf(i);
			}
		}
		return allSeconds;
	}

	private static synchronized String[] getAllMinutes()
	{
		if (allMinutes == null)
		{
			allMinutes = new String[60];
			for (int i = 0; i < allMinutes.length; i++)
			{
				if (i < 10)
					allMinutes[i] = "0" + String.valueOf(i);
				else
					allMinutes[i] = String.valueOf(i);
			}
		}
		return allMinutes;
	}

	private static synchronized String[] getAllHours()
	{
		if (allHours == null)
		{
			// The entries run "00" to "23", so each index matches HOUR_OF_DAY.
			allHours = new String[24];
			for (int i = 0; i < allHours.length; i++)
			{
				if (i < 10)
					allHours[i] = "0" + String.valueOf(i);
				else
					allHours[i] = String.valueOf(i);
			}
		}
		return allHours;
	}

	private static synchronized String[] getAllHoursAMPM()
	{

		if (allHoursAMPM == null)
		{
			allHoursAMPM = new String[24];
			for (int i = 0; i < allHoursAMPM.length; i++)
			{
				// 0 and 12 map to 12 and every other hour to i mod 12, so i=0 gives "12AM", 12
				// gives "12PM" and 13 gives "1PM".
				int v = i % 12 == 0 ? 12 : i % 12;
				allHoursAMPM[i] = String.valueOf(v);
				if (i < 12)
				{
					allHoursAMPM[i] = allHoursAMPM[i] + "AM";
				}
				else
				{
					allHoursAMPM[i] = allHoursAMPM[i] + "PM";
				}
			}
		}
		return allHoursAMPM;
	}

	public static void main(String[] args)
	{
		Calendar c = Calendar.getInstance();
		// Demo: the hour is forced to noon and printed in the default and US long formats, then
		// the picker is shown in a frame.
		c.set(Calendar.HOUR_OF_DAY, 12);
		System.out.println("Now: " + c.getTime());
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
		System.out.println("Now US: " + df.format(c.getTime()));
		TimePicker tp = new TimePicker(c, new Settings());
		JFrame f = new JFrame();
		f.getContentPane().add(tp);
		f.pack();
		f.setLocationByPlatform(true);
		f.setVisible(true);
	}
}
