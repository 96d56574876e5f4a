package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Table is used to display static data in a table. A Table is similar to a
 * single row List, but any number of columns can be used. A Table has two
 * general types of columns:
 * <ul>
 * <li>Data columns, that display static values (for example {@link StringColumn} and {@link IntColumn})
 * </li>
 * <li>Widget columns, that hold a {@link Link} or a {@link Button} per cell
 * ({@link LinkColumn} and {@link ButtonColumn}).</li>
 * </ul>
 */
@API
public class Table extends Container implements InputParam {

	private static final long serialVersionUID = 1L;

	/**
	 * Each column is a Column subclass chosen from this enum in setColumns; the constant is also
	 * stored on the column so its error messages can name the type.
	 */
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/Table.java $";

	public enum ColumnType {String, Int, Float, Boolean, Date, Link, Button}

	/**
	 * One past the highest row index ever written through setData, across all columns. It only
	 * grows; nothing shown lowers it. Rows below it may still be unset.
	 */
	private int rowCount = 0;

	private Column[] columns;

	/**
	 * Sparse and grown on demand. A missing or null entry means the row's id is its index.
	 */
	private String[] rowIds;

	private String valueDelimeter;

	/**
	 * Indicates whether a multiple rows can be selected in the table (in case selection is enabled).
	 */
	private boolean multiLineSelect;

	/**
	 * The suggested number of visible lines of the table element.
	 */
	private int preferredVisibleLines;
	private String inputId;

	/**
	 * Creates a new table that is not multi-line select and has delimiter '\t'
	 * between columns when values are returned by action events.
	 */
	public Table() {
		// With the tab default, a returned row of "a", "b" reads "a\tb".
		this.valueDelimeter = "\t";
		this.preferredVisibleLines = 0;
		this.multiLineSelect = false;
		this.setPadding(false);
		this.setBorder(false);

	}

	/**
	 * Creates a new table with the specified column types.
	 *
	 * @param columns the types in the columns
	 * @see #setColumns(ColumnType[])
	 */
	public Table(ColumnType... columns) {
		this();
		setColumns(columns);
	}

	/**
	 * Get user defined unique id of input element. This id can be send with UiActions and used to
	 * determine origin of an UiAction in a panel with multiple input elements.
	 */
	@Override
	public String getId() {
		return inputId;
	}

	/**
	 * It is possible to set a user defined unique id for each input element. This id can be send
	 * with UiActions and used to determine origin of an UiAction in a panel with multiple input
	 * elements.
	 */
	@Override
	public void setId(String id) {
		this.inputId = id;
	}

	public String getValueDelimeter() {
		return this.valueDelimeter;
	}

	/**
	 * Set the table-wide delimiter for row columns when the row values are
	 * returned by events from the table (for example, a select event).
	 *
	 * @param valueDelimeter The delimiter to use between the row values.
	 */

	public void setValueDelimiter(String valueDelimeter) {
		this.valueDelimeter = valueDelimeter;
	}

	/**
	 * Get the id of one row of the table.
	 *
	 * @param row the index of the row to get the id of
	 * @return the id of the row, or the row index as String if no id is set
	 * @see #setRowId(int, String)
	 */
	public String getRowId(int row) {
		// Falls back to the row index as text. For example, row 3 with no id returns "3", also
		// when rowIds is shorter than 4.
		return (rowIds == null || row >= rowIds.length || rowIds[row] == null) ? String.valueOf(row)
				: rowIds[row];
	}

	/**
	 * Sets the row id of a particular row. By default the row id returned by event values is the
	 * row index.
	 *
	 * @param row the index of the row to set
	 * @param id  the ID row id
	 * @see #getRowId(int)
	 */
	public void setRowId(int row, String id) {
		// Grows to exactly row + 1 and keeps earlier ids. For example, setting row 5 on a length-2
		// array gives length 6, with rows 2 to 4 falling back to their index.
		if (rowIds == null) {
			rowIds = new String[row + 1];
		} else if (rowIds.length <= row) {
			final String[] tmp = new String[row + 1];
			System.arraycopy(rowIds, 0, tmp, 0, rowIds.length);
			rowIds = tmp;
		}
		rowIds[row] = id;
	}

	/**
	 * Sets headers for the first columns. For example
	 * <pre>{@code setColumnHeaders("First Name","Last Name")}</pre>
	 * See also {@link #setColumnHeader(int, String)}
	 *
	 * @see #setColumnHeader(int, String)
	 */
	public void setColumnHeaders(String... headers) {
		// Headers map to columns from index 0. A null array is ignored. If there are more headers
		// than columns, the earlier headers are already applied before the first extra one throws.
		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				setColumnHeader(i, headers[i]);
			}
		}
	}

	/**
	 * Sets header for a column.
	 *
	 * @param column the index of column to set the header for
	 * @param header the header value to set
	 * @see #getColumnHeader(int)
	 */
	public void setColumnHeader(int column, String header) {
		Column col = getColumn(column);
		if (col == null) {
			// A header needs a configured column; there is no placeholder column to hold it.
			throw new UnsupportedOperationException("Can not set column header " +
					"for unconfigured column index " + column);
		} else {
			col.header = header;
		}
	}

	/**
	 * Set the columns of the table.
	 *
	 * @param columnTypes the types of the columns in the table
	 * @throws UnsupportedOperationException if a column type is not supported
	 * @see ColumnType
	 */
	public void setColumns(ColumnType... columnTypes) {
		// A null argument leaves the current columns as they are. Otherwise every column is
		// replaced, dropping its data and header. rowCount and rowIds are not reset.
		if (columnTypes != null) {
			this.columns = new Column[columnTypes.length];
			for (int i = 0; i < columns.length; i++) {
				// A null element in columnTypes makes the switch throw NullPointerException.
				switch (columnTypes[i]) {
					case String:
						columns[i] = new StringColumn();
						break;
					case Int:
						columns[i] = new IntColumn();
						break;
					case Float:
						columns[i] = new FloatColumn();
						break;
					case Date:
						columns[i] = new DateColumn();
						break;
					case Boolean:
						columns[i] = new BooleanColumn();
						break;
					case Link:
						columns[i] = new LinkColumn();
						break;
					case Button:
						columns[i] = new ButtonColumn();
						break;
					// Reached only by an enum constant that has no case above.
					default:
						throw new UnsupportedOperationException("Can not create a table column of type " + columnTypes[i]);

				}
				// Set after construction, so the Column error messages can include the type.
				columns[i].type = columnTypes[i];
			}
		}
	}

	/**
	 * Get the header of one column. If it is not set but other columns have headers, the column
	 * number will be returned in the form 'Column 1'.
	 *
	 * @param column the column number 0 to n
	 * @return the header, or null if no column has a header
	 * @see #setColumnHeader(int, String)
	 */
	public String getColumnHeader(int column) {
		Column c = getColumn(column);
		String header = c != null ? c.header : null;
		if (header != null) {
			return header;
		} else if (hasHeaders()) {
			// Numbers are 1-based; column index 2 gives "Column 3". They appear only when at least
			// one column has a real header.
			return "Column " + (column + 1);
		} else {
			// Always null here: no column has a header.
			return header;
		}
	}

	/**
	 * Returns true if headers are specified for any column.
	 *
	 * @return true if headers are specified
	 */
	public boolean hasHeaders() {
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				// Every entry is non-null after setColumns, so no null check is needed.
				if (columns[i].header != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Get the metadata of one column in the table.
	 *
	 * @param idx the index of the column to get
	 * @return the column or null if there is no column with the specified index.
	 */
	Column getColumn(int idx) {
		// An index past the end gives null rather than an exception.
		return this.columns != null && columns.length > idx ? this.columns[idx] : null;
	}

	/**
	 * Runs before every cell write. It checks the column bounds, including negative indexes, and
	 * raises rowCount. The column's own type check comes after this, so a rejected value still
	 * leaves rowCount raised.
	 */
	private void assertColumnUpdateRow(int column, int row) {
		if (this.columns == null || columns.length <= column || column < 0) {
			throw new UnsupportedOperationException("Table is not configured for column " + column);
		}
		if (rowCount < row + 1) {
			// For example, the first write to row 4 of an empty table makes getNrRows return 5.
			rowCount = row + 1;

		}
	}

	public int getNrRows() {
		return rowCount;
	}

	public int getNrColumns() {
		// -1 means no columns were configured, as distinct from 0 for an empty column list.
		return this.columns == null ? -1 : columns.length;
	}

	/**
	 * Retrieves data from a specified column and row as a generic Java Object.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of wrapped in an Object. The type of the object depends on the type of
	 * columns and whether or not the data have been set (see {@link #setData(int, int, String)})
	 */
	public Object getData(int row, int column) {
		// Unset cells give null here, while the typed getters below return the type's default
		// value.
		return (this.columns != null && columns.length > column) ? columns[column].getData(row) : null;
	}

	/**
	 * Retrieves data from a specified column and row as a String.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of the cell as String or null if no data have been set (see
	 * {@link #setData(int, int, String)}
	 */
	public String getDataString(int row, int column) {
		return (this.columns != null && columns.length > column) ? columns[column].getDataString(row) : null;
	}

	/**
	 * Retrieves data from a specified column and row as a integer.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of the cell as int or 0 if not configured properly (see
	 * {@link #setData(int, int, String)}
	 */
	public long getDataInt(int row, int column) {
		// 0 is returned only for a column index past the end. A configured column of a type
		// without this getter throws UnsupportedOperationException.
		return (this.columns != null && columns.length > column) ? columns[column].getDataInt(row) : 0;
	}

	/**
	 * Retrieves data from a specified column and row as a float.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of the cell as float or 0 if not configured properly (see
	 * {@link #setData(int, int, String)}
	 */
	public double getDataFloat(int row, int column) {
		return (this.columns != null && columns.length > column) ? columns[column].getDataFloat(row) : 0;
	}

	/**
	 * Retrieves data from a specified column and row as a boolean.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of the cell as boolean or false if not configured properly (see
	 * {@link #setData(int, int, String)}
	 */
	public boolean getDataBoolean(int row, int column) {
		return (this.columns != null && columns.length > column) ? columns[column].getDataBoolean(row) : false;
	}

	/**
	 * Retrieves data from a specified column and row as a date.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of the cell as date or null if not configured properly (see {@link
	 * #setData(int, int, String)}
	 */
	public DateTimeLabel getDataDate(int row, int column) {
		return (this.columns != null && columns.length > column) ? columns[column].getDataDate(row) : null;
	}

	/**
	 * Retrieves data from a specified column and row as a Link object.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of the cell as Link or null if not configured properly (see {@link
	 * #setData(int, int, Link)}
	 */
	public Link getDataLink(int row, int column) {
		return (this.columns != null && columns.length > column) ? columns[column].getDataLink(row) : null;
	}

	/**
	 * Retrieves data from a specified column and row as a Button object.
	 *
	 * @param row    the row to get data from
	 * @param column the column to get the data from
	 * @return the data of the cell as Button or null if not configured properly (see {@link
	 * #setData(int, int, Button)}
	 */
	public Button getDataButton(int row, int column) {
		return (this.columns != null && columns.length > column) ? columns[column].getDataButton(row) : null;
	}

	/**
	 * Set data of a cell in a column of type String.
	 *
	 * @param row    the row to set the value of
	 * @param column the column to set the value of
	 * @param value  the value to set
	 * @throws UnsupportedOperationException if the table is not configured or the column is not
	 *                                       configured for String
	 */
	public void setData(int row, int column, String value) {
		assertColumnUpdateRow(column, row);
		// Converted by the column: String, Int, Float and Date columns accept this only if it
		// matches their type or they are a String column. The others throw after rowCount was
		// raised.
		columns[column].setData(row, value);
	}

	/**
	 * Set data of a cell in a column of type Int.
	 *
	 * @param row    the row to set the value of
	 * @param column the column to set the value of
	 * @param value  the value to set
	 * @throws UnsupportedOperationException if the table is not configured or the column is not
	 *                                       configured for Int, Float or String
	 */
	public void setData(int row, int column, long value) {
		assertColumnUpdateRow(column, row);
		// A Float column widens the long to double, and a String column stores its decimal text,
		// for example 42 as "42". Other columns throw.
		columns[column].setData(row, value);
	}

	/**
	 * Set data of a cell in a column of type Float.
	 *
	 * @param row    the row to set the value of
	 * @param column the column to set the value of
	 * @param value  the value to set
	 * @throws UnsupportedOperationException if the table is not configured or the column is not
	 *                                       configured for float or string
	 */
	public void setData(int row, int column, double value) {
		assertColumnUpdateRow(column, row);
		// Only Float and String columns accept a double. An Int column throws, so a fraction is
		// never silently truncated.
		columns[column].setData(row, value);
	}

	/**
	 * Set data of a cell in a column of type Boolean.
	 *
	 * @param row    the row to set the value of
	 * @param column the column to set the value of
	 * @param value  the value to set
	 * @throws UnsupportedOperationException if the table is not configured or the column is not
	 *                                       configured for boolean or string
	 */
	public void setData(int row, int column, boolean value) {
		assertColumnUpdateRow(column, row);
		columns[column].setData(row, value);
	}

	/**
	 * Set data of a cell in a column of type Date.
	 *
	 * @param row    the row to set the value of
	 * @param column the column to set the value of
	 * @param value  the value to set
	 * @throws UnsupportedOperationException if the table is not configured or the column is not
	 *                                       configured for date or string
	 */
	public void setData(int row, int column, DateTimeLabel value) {
		assertColumnUpdateRow(column, row);
		columns[column].setData(row, value);
	}

	/**
	 * Set a Link in a cell for a column of type Link.
	 *
	 * @param row    the row to set the value of
	 * @param column the column to set the value of
	 * @param value  the Link to set
	 * @throws UnsupportedOperationException if the table is not configured or the column is not
	 *                                       configured for Link
	 */
	public void setData(int row, int column, Link value) {
		assertColumnUpdateRow(column, row);
		columns[column].setData(row, value);
	}

	/**
	 * Set a Button in a cell for a column of type Button.
	 *
	 * @param row    the row to set the value of
	 * @param column the column to set the value of
	 * @param value  the Button to set
	 * @throws UnsupportedOperationException if the table is not configured or the column is not
	 *                                       configured for button
	 */
	public void setData(int row, int column, Button value) {
		assertColumnUpdateRow(column, row);
		columns[column].setData(row, value);
	}


	/**
	 * The base class throws for every typed get and set. Each subclass overrides only the
	 * conversions it supports, so an unsupported pairing fails instead of being coerced.
	 */
	static abstract class Column implements Serializable {
		private static final long serialVersionUID = 1L;

		String header;
		ColumnType type;

		/**
		 * true for rows that have a value set
		 */
		boolean[] isSet = null;

		Button getDataButton(int row) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Grows isSet to exactly row + 1, keeping the earlier flags.
		 */
		protected void markSet(int row, boolean set) {
			final int size = row + 1;
			if (isSet == null) {
				isSet = new boolean[size];
			} else if (isSet.length < size) {
				final boolean[] tmp = new boolean[size];
				System.arraycopy(isSet, 0, tmp, 0, isSet.length);
				isSet = tmp;
			}
			isSet[row] = set;
		}

		/**
		 * All data cells on all rows are initialized to false and set to true if the data is
		 * applied. If cells hold a single primitive value, the value of an un-initialized cell will
		 * be the default value for that type. In some cases the default value is valid and the user
		 * should know whether a value was actually set for the cell. To make sure that an actual
		 * value has been set for all cells the status for each cell is kept and returned in this
		 * call.
		 *
		 * @param row the row in the column to evaluate
		 * @return true if a value has been set (see {@link Table#setData(int, int, String)}),
		 * otherwise false.
		 */
		boolean isSet(int row) {
			// Tells an unset cell apart from one explicitly set to the type's default, for example
			// 0 or false.
			return isSet != null && isSet.length > row && isSet[row];
		}

		Object getData(int row) {
			// Only getData honours the isSet flag. The typed getters return the default for unset
			// cells.
			return isSet(row) ? getDataObject(row) : null;
		}

		abstract Object getDataObject(int row);

		Link getDataLink(int row) {
			throw new UnsupportedOperationException();
		}

		DateTimeLabel getDataDate(int row) {
			throw new UnsupportedOperationException();
		}

		boolean getDataBoolean(int row) {
			throw new UnsupportedOperationException();
		}

		double getDataFloat(int row) {
			throw new UnsupportedOperationException();
		}

		long getDataInt(int row) {
			throw new UnsupportedOperationException();
		}

		String getDataString(int row) {
			throw new UnsupportedOperationException();
		}

		void setData(int row, long value) {
			throw new UnsupportedOperationException("Can not set numeric integer data in column of type " + this.type);
		}

		void setData(int row, String value) {
			throw new UnsupportedOperationException("Can not set string data in column of type " + this.type);
		}

		void setData(int row, double value) {
			throw new UnsupportedOperationException("Can not set numeric float data in column of type " + this.type);
		}

		void setData(int row, boolean value) {
			throw new UnsupportedOperationException("Can not set boolean data in column of type " + this.type);
		}

		void setData(int row, DateTimeLabel date) {
			throw new UnsupportedOperationException("Can not set date data in column of type " + this.type);
		}

		void setData(int row, Link link) {
			throw new UnsupportedOperationException("Can not set link data in column of type " + this.type);
		}

		void setData(int row, Button value) {
			throw new UnsupportedOperationException("Can not set button data in column of type " + this.type);
		}
	}

	public static class StringColumn extends Column {

		private static final long serialVersionUID = 1L;

		String[] values;

		private void ensureSize(int size) {
			if (values == null) {
				values = new String[size];
			} else if (values.length < size) {
				final String[] tmp = new String[size];
				System.arraycopy(values, 0, tmp, 0, values.length);
				values = tmp;
			}
		}

		@Override
		void setData(int row, String value) {
			// A null value marks the row unset and clears any earlier text.
			markSet(row, value != null);
			ensureSize(row + 1);
			values[row] = value;
		}

		@Override
		void setData(int row, long value) {
			// 42 becomes "42". The other overloads below use String.valueOf the same way, so 1.5
			// becomes "1.5" and true becomes "true".
			setData(row, String.valueOf(value));
		}

		@Override
		void setData(int row, double value) {
			setData(row, String.valueOf(value));
		}

		@Override
		void setData(int row, boolean value) {
			setData(row, String.valueOf(value));
		}

		@Override
		void setData(int row, DateTimeLabel value) {
			// String.valueOf turns a null DateTimeLabel into the text "null" and marks the row
			// set.
			setData(row, String.valueOf(value));
		}

		@Override
		Object getDataObject(int row) {
			return getDataString(row);
		}

		@Override
		String getDataString(int row) {
			return values != null && row >= 0 && row < values.length ? values[row] : null;
		}
	}

	public static class IntColumn extends Column {

		private static final long serialVersionUID = 1L;

		long[] values;

		private void ensureSize(int size) {
			if (values == null) {
				values = new long[size];
			} else if (values.length < size) {
				final long[] tmp = new long[size];
				System.arraycopy(values, 0, tmp, 0, values.length);
				values = tmp;
			}
		}

		@Override
		void setData(int row, long value) {
			ensureSize(row + 1);
			// A long cannot be null, so every write marks the row set.
			markSet(row, true);
			values[row] = value;
		}

		@Override
		Object getDataObject(int row) {
			return getDataInt(row);
		}

		@Override
		long getDataInt(int row) {
			// An unset row reads 0, and getDataString then gives "0". Use getData or isSet to tell
			// it from a stored 0.
			return values != null && row >= 0 && row < values.length ? values[row] : 0;
		}

		@Override
		String getDataString(int row) {
			return String.valueOf(getDataInt(row));
		}
	}

	public static class FloatColumn extends Column {

		private static final long serialVersionUID = 1L;

		double[] values;

		private void ensureSize(int size) {
			if (values == null) {
				values = new double[size];
			} else if (values.length < size) {
				final double[] tmp = new double[size];
				System.arraycopy(values, 0, tmp, 0, values.length);
				values = tmp;
			}
		}

		@Override
		void setData(int row, double value) {
			ensureSize(row + 1);
			markSet(row, true);
			values[row] = value;
		}

		@Override
		void setData(int row, long value) {
			// Longs larger than 2^53 lose precision in this widening.
			setData(row, (double) value);
		}

		@Override
		Object getDataObject(int row) {
			return getDataFloat(row);
		}

		@Override
		double getDataFloat(int row) {
			return values != null && row >= 0 && row < values.length ? values[row] : 0;
		}

		@Override
		String getDataString(int row) {
			return String.valueOf(getDataFloat(row));
		}
	}

	/**
	 * Has no getDataString override, so reading a Boolean cell as a String throws
	 * UnsupportedOperationException.
	 */
	public static class BooleanColumn extends Column {

		private static final long serialVersionUID = 1L;

		boolean[] values;

		private void ensureSize(int size) {
			if (values == null) {
				values = new boolean[size];
			} else if (values.length < size) {
				final boolean[] tmp = new boolean[size];
				System.arraycopy(values, 0, tmp, 0, values.length);
				values = tmp;
			}
		}

		@Override
		void setData(int row, boolean value) {
			ensureSize(row + 1);
			markSet(row, true);
			values[row] = value;
		}

		@Override
		Object getDataObject(int row) {
			return getDataBoolean(row);
		}

		@Override
		boolean getDataBoolean(int row) {
			return values != null && row >= 0 && row < values.length ? values[row] : false;
		}
	}

	public static class DateColumn extends Column {

		private static final long serialVersionUID = 1L;

		DateTimeLabel[] values;

		private void ensureSize(int size) {
			if (values == null) {
				values = new DateTimeLabel[size];
			} else if (values.length < size) {
				final DateTimeLabel[] tmp = new DateTimeLabel[size];
				System.arraycopy(values, 0, tmp, 0, values.length);
				values = tmp;
			}
		}

		@Override
		void setData(int row, DateTimeLabel value) {
			// A null date marks the row unset.
			markSet(row, value != null);
			ensureSize(row + 1);
			values[row] = value;
		}

		@Override
		Object getDataObject(int row) {
			return getDataDate(row);
		}

		@Override
		DateTimeLabel getDataDate(int row) {
			return values != null && row >= 0 && row < values.length ? values[row] : null;
		}
	}

	public static class LinkColumn extends Column {

		private static final long serialVersionUID = 1L;

		Link[] values;

		private void ensureSize(int size) {
			if (values == null) {
				values = new Link[size];
			} else if (values.length < size) {
				final Link[] tmp = new Link[size];
				System.arraycopy(values, 0, tmp, 0, values.length);
				values = tmp;
			}
		}

		@Override
		void setData(int row, Link value) {
			ensureSize(row + 1);
			// A null link marks the row unset. It is still stored as null, so the iterator skips
			// it.
			markSet(row, value != null);
			values[row] = value;
		}

		@Override
		Object getDataObject(int row) {
			return getDataLink(row);
		}

		@Override
		Link getDataLink(int row) {
			return values != null && row >= 0 && row < values.length ? values[row] : null;
		}
	}

	public static class ButtonColumn extends Column {

		private static final long serialVersionUID = 1L;

		Button[] values;

		private void ensureSize(int size) {
			if (values == null) {
				values = new Button[size];
			} else if (values.length < size) {
				final Button[] tmp = new Button[size];
				System.arraycopy(values, 0, tmp, 0, values.length);
				values = tmp;
			}
		}

		@Override
		void setData(int row, Button value) {
			ensureSize(row + 1);
			markSet(row, value != null);
			values[row] = value;
		}

		@Override
		Object getDataObject(int row) {
			return getDataButton(row);
		}

		@Override
		Button getDataButton(int row) {
			return values != null && row >= 0 && row < values.length ? values[row] : null;
		}
	}

	/**
	 * Iterator over the links and buttons held by the Link and Button columns.
	 */
	@Override
	public Iterator<Panel.Wrapper> iterator() {
		// A snapshot of the cells: columns in index order, then rows top to bottom, with null
		// cells skipped. Later cell changes do not show in an iterator that already exists.
		List<Panel.Wrapper> childWidgets = new ArrayList<>();
		if (columns != null) {
			for (int i = 0; i < getNrColumns(); i++) {
				Column c = getColumn(i);
				if (c instanceof LinkColumn) {
					LinkColumn lc = (LinkColumn) c;
					for (int j = 0; lc.values != null && j < lc.values.length; j++) {
						if (lc.values[j] != null) {
							childWidgets.add(new Panel.Wrapper(lc.values[j]));
						}
					}
				} else if (c instanceof ButtonColumn) {
					ButtonColumn lc = (ButtonColumn) c;
					for (int j = 0; lc.values != null && j < lc.values.length; j++) {
						if (lc.values[j] != null) {
							childWidgets.add(new Panel.Wrapper(lc.values[j]));
						}
					}
				}
			}
		}
		return childWidgets.iterator();
	}

	/**
	 * Get the column type of a certain column.
	 *
	 * @param columnIndex the index of the column to get
	 * @return the columns type, or String if the column is not configured
	 */
	public ColumnType getColumnType(int columnIndex) {
		Column c = getColumn(columnIndex);
		// An unconfigured index reports String rather than null.
		return c != null ? c.type : ColumnType.String;
	}

	/**
	 * Sets the given parameter that indicates whether a multiple rows can be selected in the table
	 * (in case selection is enabled).
	 *
	 * @param multiLineSelect A boolean indicating whether a multiple rows can be selected in the
	 *                        table
	 */
	public void setMultiLineSelect(boolean multiLineSelect) {
		this.multiLineSelect = multiLineSelect;
	}

	/**
	 * Returns a boolean indicating whether a multiple rows can be selected in the table (in case
	 * selection is enabled).
	 *
	 * @return A boolean indicating whether a multiple rows can be selected in the table
	 */
	public boolean isMultiLineSelect() {
		return this.multiLineSelect;
	}

	/**
	 * Sets the suggested number of visible lines of the table element (for single and multi line
	 * select tables).
	 *
	 * @param preferredVisibleLines the preferred number of visible lines
	 */
	public void setPreferredVisibleLines(int preferredVisibleLines) {
		this.preferredVisibleLines = preferredVisibleLines;
	}

	/**
	 * Returns an Integer representing the suggested number of visible lines of the table element
	 * (for single and multi line select lists).
	 *
	 * @return Integer representing the preferred number of visible lines
	 */
	public int getPreferredVisibleLines() {
		return this.preferredVisibleLines;
	}

	@Override
	public String toString() {
		String s = getSimpleName(this) + " [\"" + (getTitle() != null ? getTitle() : "") + "\",id=" + inputId;
		// For example, 3 columns and 5 rows give "(3*5)". With no columns configured the first
		// number is -1.
		s += ",(" + getNrColumns() + "*" + getNrRows() + ")";
		s += "," + (multiLineSelect ? "MultiLineSelect" : "SingleLineSelect");
		s += "," + (hasBorder() ? "Border" : "No Border");
		s += ",preferredVisibleLines=" + preferredVisibleLines;
		s += "," + (hasPadding() ? "Padding" : "No Padding");
		s += "," + (hasSpacing() ? "Spacing" : "No Spacing");
		s += "," + (isEnabled() ? "Enabled" : "Disabled");
		if (hasHeaders()) {
			s += ",Headers(";
			// columns is non-null here, because hasHeaders returned true. A column without a
			// header shows as an empty entry.
			for (int colIndex = 0; colIndex < columns.length; colIndex++) {
				if (colIndex > 0) s += ",";
				String h = columns[colIndex].header;
				s += h != null ? h : "";
			}
			s += ")";
		} else {
			s += ",No Headers";
		}
		s += "]";
		return s;
	}
}
