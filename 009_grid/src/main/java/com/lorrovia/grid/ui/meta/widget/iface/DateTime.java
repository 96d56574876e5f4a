package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

/**
 * Only holds the DisplayType choice for date/time widgets. It declares no methods.
 */
@API
public interface DateTime {

	enum DisplayType {
		/** On Client side the DateTime widget will display Date, Calender and Time dropdowns adhering to the Client's Locale's format 
		 * an similarly take this input from the clients calendar */
		DATE_AND_TIME,
		/**  On Client side the DateTime widget will only display the Date dropdowns adhering to the Client's Locale's format
		 * and similarly take this input from the clients calendar. */
		DATE,
		/** On Client side the DateTime widget will only display the Time dropdown using the Client's Locale format 
		 * and similarly take this input from the clients clock. */
		TIME
	}
}
