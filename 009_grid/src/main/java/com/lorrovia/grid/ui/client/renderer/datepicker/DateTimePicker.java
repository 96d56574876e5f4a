/*
 * Shows a vertical panel of date and/or time editors that share one Calendar, and can wrap that
 * panel in a modal OK/Cancel dialog. The constructor seeds the Calendar from the given Date and
 * adds a DatePicker, a TimePicker or both, depending on Type, passing each the same Calendar.
 * getSelected reads the Calendar back as a Date. showDialog waits until OK or Cancel hides the
 * dialog, then returns that Date or null.
 */
package com.lorrovia.grid.ui.client.renderer.datepicker;

import com.lorrovia.grid.ui.client.renderer.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Home brewed date/time picker.
 */
public class DateTimePicker extends JPanel
{
	private static final long serialVersionUID = 1L;

	static final String FILE_VERSION = "$Revision: 6040 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/renderer/datepicker/DateTimePicker.java $";

	public enum Type
	{
		DATE, TIME, DATE_AND_TIME
	}


	/**
	 * Passed to each child picker. TimePicker edits its fields in place, and getSelected reads the
	 * result from it.
	 */
	private Calendar selected;

	public DateTimePicker(Settings pSettings)
	{
		this(new Date(), Type.DATE_AND_TIME, pSettings);
	}

	public DateTimePicker(Date date, Settings pSettings)
	{
		this(date, Type.DATE_AND_TIME, pSettings);
	}

	public DateTimePicker(Date pDate, Type pType, Settings pSettings)
	{
		// BoxLayout needs this panel as its target, and the panel cannot be referenced before
		// super returns, so the layout is set on the next line instead.
		super(null);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		selected = Calendar.getInstance();
		selected.setTime(pDate);

		if (pType == Type.DATE || pType == Type.DATE_AND_TIME)
			add(new DatePicker(pDate, selected, pSettings), BorderLayout.NORTH);

		if (pType == Type.TIME || pType == Type.DATE_AND_TIME)
			add(new TimePicker(pDate, this.selected, pSettings), BorderLayout.CENTER);
	}

	/**
	 * Display a date - time picker.
	 * @param parentComp
	 * @param date Intial date
	 * @param type
	 * @param pSettings
	 * @return
	 */
	public static Date showDialog(Component parentComp, Date date, Type type, Settings pSettings)
	{
		JDialog dialog = new JDialog((Frame)null, true);
		dialog.setResizable(false);
		final DateTimePicker dtp = new DateTimePicker(date, type, pSettings);
		dialog.getContentPane().add(dtp);
		JPanel butts = new JPanel(new FlowLayout());
		dialog.getContentPane().add(butts, BorderLayout.SOUTH);

		// A one-element array lets the anonymous OK listener set a flag that is read after the
		// dialog closes.
		final boolean[] ok = { false };
		final JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		butts.add(okButton);
		butts.add(cancelButton);
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				ok[0] = true;
				dialog.setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dialog.setVisible(false);
			}
		});

		dialog.pack();

		// Set dialog's location relative to parentComp
		if (parentComp != null)
		{
			// getLocationOnScreen needs parentComp to be showing on screen. The dialog opens with
			// its left edge at parentComp's right edge, level with its top.
			Point locationOnScreen = parentComp.getLocationOnScreen();
			dialog.setLocation(locationOnScreen.x + parentComp.getWidth(), locationOnScreen.y);
		}
		// The dialog is modal, so this call blocks until a button hides it. Closing the window
		// instead leaves ok[0] false, which gives null.
		dialog.setVisible(true);
		if (ok[0])
			return dtp.getSelected();
		else
			return null;
	}

	public Date getSelected()
	{
		// Each call builds a new Date from the Calendar's current time.
		return selected.getTime();
	}

	public static void main(String[] args)
	{
		System.out.println(showDialog(null, new Date(), Type.DATE, new Settings()));
	}
}
