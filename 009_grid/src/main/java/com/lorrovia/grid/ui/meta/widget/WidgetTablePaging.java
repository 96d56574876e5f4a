/*
 * Builds a paged, sortable and filterable table whose paging, sort order and column filters
 * round-trip through request parameters prefixed with the table key. The constructor reads those
 * parameters; the caller reads them back through getSorting, getPosition and getSelection to fetch
 * one page, fills the rows, and records the page bounds with the position and row count setters.
 * done() must run last: it builds the navigation buttons, clickable sort headings and filter
 * fields from that state. ColumnComp and the two filter methods let callers sort and filter in
 * memory using the same state.
 */
package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WidgetTablePaging extends WidgetTable
{
  private static final transient long serialVersionUID = 1L;

  /**
   * Direction and boundary of a page request relative to a position: lt and le read backwards, ge
   * and gt forwards, and le and ge include the position itself.
   */
  public static enum Selection
  {
    lt(false, false), le(false, true), ge(true, true), gt(true, false);

    private final boolean isForward, includesCurPos;

    Selection(boolean isForward, boolean includesCurPos)
    {
      this.isForward = isForward;
      this.includesCurPos = includesCurPos;
    }

    public boolean isForward()
    {
      return isForward;
    }

    public boolean includesCurrentPosition()
    {
      return includesCurPos;
    }
  }

  private final transient String key;
  private transient List<Sort> sorting = new ArrayList<Sort>();
  private transient String position;
  private transient Selection selection;
  /**
   * firstPosition and lastPosition are the bounds of the page shown and feed Previous and Next;
   * bottomPosition feeds Last.
   */
  private transient String firstPosition, lastPosition, bottomPosition; // last one is for lastPage-1
  private transient boolean[] columnSortable = null;
  private transient String[] filterValues = null;
  private transient int maxColSort = 3;
  /**
   * Stays -1 until setRowCount is called, and done() then shows "No data available".
   */
  private transient int rowCount = -1;
  private final boolean filterFields;

  public static class Sort
  {
    public static enum Order
    {
      Ascending, Descending
    };

    public Order order;
    public int column;

    public Sort(int col, Order order)
    {
      this.column = col;
      this.order = order;
    }

    public Sort flipCopy()
    {
      return new Sort(column, order == Order.Ascending ? Order.Descending : Order.Ascending);
    }
  }

  /**
   * Request parameters read here are key + "_sorting", "_position", "_selection", "_filters",
   * "_setfiltercol" and "_setfilterval", which are the same names done() writes into its
   * navigations.
   */
  public WidgetTablePaging(String key, UIRequest request, int maxColumnsSorted, boolean filterFields, Sort... defaultSorts)
  {
    this.key = key;
    this.maxColSort = maxColumnsSorted;
    this.filterFields = filterFields;

    // The sort parameter is a comma list of entries made of the first letter of the order name
    // plus a column number. For example, "A2,D0,X1,A" with maxColumnsSorted 3 gives [2 ascending,
    // 0 descending], because entries with another letter, of one character, or with a non-numeric
    // column are skipped.
    String s = request.getParameter(key + "_sorting");

    if (s != null)
    {
      for (String ss : s.split(","))
      {
        if (ss.length() > 1)
        {
          boolean ascending = false;

          if (ss.charAt(0) == Sort.Order.Ascending.name().charAt(0))
          {
            ascending = true;
          }
          else if (ss.charAt(0) != Sort.Order.Descending.name().charAt(0)) continue;

          try
          {
            int col = Integer.parseInt(ss.substring(1));

            if (sorting.size() < maxColSort)
            {
              sorting.add(new Sort(col, ascending ? Sort.Order.Ascending : Sort.Order.Descending));
            }
          }
          catch (NumberFormatException nfe)
          {
          }
        }
      }
    }
    else if (defaultSorts != null)
    {
      for (Sort srt : defaultSorts)
      {
        if (sorting.size() < maxColSort)
        {
          sorting.add(srt);
        }
      }
    }

    this.position = request.getParameter(key + "_position");
    String sel = request.getParameter(key + "_selection");

    if (sel != null)
    {
      try
      {
        // An unknown name makes valueOf throw, and the exception is swallowed, so selection stays
        // null and getSelection returns the caller's default.
        this.selection = Selection.valueOf(sel);
      }
      catch (Exception e)
      {
      }
    }

    String allFilters = request.getParameter(key + "_filters");

    if (allFilters != null)
    {
      Map<String, String> colValues = InputGroup.decode(allFilters);

      for (Map.Entry<String, String> entry : colValues.entrySet())
      {
        // Each filter map key must be a column number; a non-numeric key throws
        // NumberFormatException out of the constructor.
        int col = Integer.parseInt(entry.getKey());
        String val = entry.getValue();

        if (val != null)
        {
          setFilterField(false, col, val);
        }
      }
    }

    String fcol = request.getParameter(key + "_setfiltercol");

    if (fcol != null)
    {
      int col = Integer.parseInt(fcol);

      String val = request.getParameter(key + "_setfilterval");

      // A changed filter value clears position and selection so the filtered listing starts again
      // from its beginning rather than from a position in the old result.
      if (val != null && !val.equals(getFilter(col)))
      {
        position = null;
        selection = null;

        setFilterField(false, col, val);
      }
    }
  }

  @Override
  public boolean hasHeaders()
  {
    return false;
  }

  /**
   * Iterating from the highest index down makes the first setFilterField call size the array to
   * its full length, so it is not regrown for each column.
   */
  public void setFilterFields(boolean defaults, String... filters)
  {
    if (filters != null)
    {
      for (int i = filters.length - 1; i >= 0; i--)
      {
        setFilterField(defaults, i, filters[i]);
      }
    }
  }

  /**
   * Grows the array to column + 1, copying existing values; a negative column throws. With
   * defaults true a value is stored only in an empty slot, so filters already taken from the
   * request are kept.
   */
  public void setFilterField(boolean defaults, int column, String filter)
  {
    if (filterValues == null)
    {
      filterValues = new String[column + 1];
    }
    else if (filterValues.length <= column)
    {
      String[] tmp = new String[column + 1];

      System.arraycopy(filterValues, 0, tmp, 0, filterValues.length);

      filterValues = tmp;
    }

    if (!defaults || filterValues[column] == null)
    {
      filterValues[column] = filter;
    }
  }

  public String getFilter(int column)
  {
    // Columns beyond the array read as null, the same as columns with no filter.
    return filterValues != null && filterValues.length > column ? filterValues[column] : null;
  }

  public boolean hasFilters()
  {
    // True only when filter fields were enabled at construction and at least one filter value has
    // been set.
    return filterFields && filterValues != null;
  }

  public void setColumnSortable(int column, boolean sortable)
  {
    if (columnSortable == null)
    {
      columnSortable = new boolean[column + 1];
    }
    else if (columnSortable.length <= column)
    {
      boolean[] tmp = new boolean[column + 1];

      System.arraycopy(columnSortable, 0, tmp, 0, columnSortable.length);

      columnSortable = tmp;
    }

    columnSortable[column] = sortable;
  }

  @Override
  public boolean isColumnSortable(int column)
  {
    if (columnSortable != null && columnSortable.length > column)
    {
      return columnSortable[column];
    }

    return false;
  }

  /**
   * Walks from the last index down for the same single-growth reason as setFilterFields.
   */
  public void setColumnsSortable(boolean... sortable)
  {
    if (sortable != null)
    {
      for (int i = sortable.length - 1; i >= 0; i--)
      {
        setColumnSortable(i, sortable[i]);
      }
    }
  }

  /**
   * Ordering is left to the caller, which reads getSorting or uses ColumnComp before filling the
   * rows.
   */
  @Override
  public void setSortType(int column, SortType sortType)
  {
    throw new UnsupportedOperationException("Automatic sorting is not available for paged widget tables");
  }

  @Override
  public void setSortTypes(SortType... sortTypes)
  {
    throw new UnsupportedOperationException("Automatic sorting is not available for paged widget tables");
  }

  public void done()
  {
    String filterVals = null;

    if (hasFilters())
    {
      Map<String, String> filterEnc = new HashMap<String, String>();

      for (int i = 0; i < filterValues.length; i++)
      {
        if (filterValues[i] != null)
        {
          filterEnc.put(String.valueOf(i), filterValues[i]);
        }
      }

      filterVals = InputGroup.encode(filterEnc);
    }

    int filterFieldsRow = -1;
    // Rows above the data use negative logical indexes: -1 for the filter fields when filters are
    // present, the heading row above that, and the navigation row above the headings.
    int headingsRow = hasFilters() ? filterFieldsRow - 1 : filterFieldsRow;
    int upNavsRow = headingsRow - 1;

    HorizontalPanel upNavs = setData(upNavsRow, 0, new HorizontalPanel(), -1);

    setRowHighlight(upNavsRow, RowHighlight.STRONG);

    Navigation fnav = Navigation.toSameAddParams(new Param(key + "_filters", filterVals), new Param(key
        + "_position", 0), new Param(key + "_selection", Selection.lt.name()));

    Navigation unav = Navigation.toSameAddParams(new Param(key + "_filters", filterVals), new Param(key
        + "_position", firstPosition), new Param(key + "_selection", Selection.lt.name()));

    Button first = upNavs.add(new Button("First", fnav));
    Button b = upNavs.add(new Button("Previous", unav));

    if (firstPosition == null)
    {
      b.setEnabled(false);
      first.setEnabled(false);
    }

    // Converts the zero-based first position into the one-based number shown; firstPosition "20"
    // displays as 21, so a non-numeric position set as a string makes parseInt throw.
    int f = firstPosition == null ? 1 : Integer.parseInt(firstPosition, 10) + 1;

    HorizontalPanel pp = upNavs.add(new HorizontalPanel(false, false));

    if (rowCount > 0)
    {
      pp.add(new Label(String.valueOf(f), StyledText.Style.BOLD));
      pp.add(new Label("to"));
      // The last row number shown subtracts the rows done() places around the data, which is four
      // with filter fields and three without.
      pp.add(new Label(String.valueOf(f + getNrRows() - (filterFields ? 4 : 3)), StyledText.Style.BOLD));

      if (rowCount != -1)
      {
        pp.add(new Label("of " + String.valueOf(rowCount)));
      }
    }
    else
    {
      pp.add(new Label("No data available", StyledText.Style.ITALIC));
    }

    // The logical row here is getNrRows() minus the row shift, so adding the shift back gives
    // getNrRows(), placing the same navigation panel again below the existing rows.
    setData(getNrRows() - getTransformedRow(0), 0, upNavs, -1);

    setRowHighlight(getNrRows() - getTransformedRow(1), RowHighlight.STRONG);

    // Without a Next position there is no Last either, so bottomPosition is dropped and both
    // buttons end up disabled.
    if (lastPosition == null)
    {
      bottomPosition = null;
    }

    Navigation lnav = Navigation.toSameAddParams(new Param(key + "_filters", filterVals), new Param(key
        + "_position", bottomPosition), new Param(key + "_selection", Selection.gt.name()));

    Navigation dnav = Navigation.toSameAddParams(new Param(key + "_filters", filterVals), new Param(key
        + "_position", lastPosition), new Param(key + "_selection", Selection.gt.name()));

    Button bd = new Button("Next", dnav);
    Button last = new Button("Last", lnav);

    if (lastPosition == null)
    {
      bd.setEnabled(false);
    }
    if (bottomPosition == null)
    {
      last.setEnabled(false);
    }

    upNavs.add(bd);
    upNavs.add(last);

    for (int i = 0; i < getNrColumns(); i++)
    {
      if (!isColumnSortable(i))
      {
        String text = getHeader(i) == null ? String.valueOf(i + 1) : getHeader(i);

        setData(
            headingsRow,
            i,
            new Label(text, StyledText.TextStyle.Bold),
            1,
            Container.HAlign.FILL,
            Container.VAlign.FILL);

        setRowHighlight(headingsRow, RowHighlight.MEDIUM);
      }
      else
      {
        Sort.Order curOrder = null;

        // Each heading link encodes the sort list that would result from clicking it, built on a
        // copy so the current sorting is untouched. For example, with [A2, D0], clicking column 0
        // gives "D0,A2", clicking column 2 gives "D2,D0", and clicking column 5 gives "A5,A2,D0".
        List<Sort> org = getSorting();
        List<Sort> list = org;

        int curIdx = -1;

        if (org.size() > 0)
        {
          list = new LinkedList<Sort>(org);

          // Clicking the column that is already at the front flips its order;
          // any other column is moved (or added) to the front.
          //
          // this may result in a list that is longer than the maximum number allowed,
          // the surplus is dropped when the sort request is parsed

          if (list.get(0).column != i)
          {
            Iterator<Sort> it = list.iterator();
            Sort old = null;
            int idx = 0;

            while (it.hasNext())
            {
              Sort next = it.next();

              if (next.column == i)
              {
                old = next;
                curIdx = idx;
                curOrder = old.order;

                // remove it from the list since it is added again at the front

                it.remove();
                break;
              }

              idx++;
            }

            // add the old (if we were already in list) or a new (if not)
            list.add(0, old != null ? old : new Sort(i, Sort.Order.Ascending));
          }
          else
          {
            curIdx = 0;
            curOrder = list.get(0).order;

            // flipCopy is used because the list is a copy but the Sort objects are shared with the
            // current sorting, and setting order in place would change the live sort state.
            list.set(0, list.get(0).flipCopy());

            while (list.size() > maxColSort)
            {
              list.remove(list.size() - 1);
            }
          }
        }

        // given the operation above we should now have an up to date list
        // that we can generate the encoded request parameter from

        StringBuilder sb = new StringBuilder();

        for (Sort sort : list)
        {
          if (sb.length() > 0) sb.append(',');

          sb.append(sort.order == Sort.Order.Ascending ? Sort.Order.Ascending.name().charAt(0)
              : Sort.Order.Descending.name().charAt(0));

          sb.append(sort.column);
        }

        String text = getHeader(i) == null ? String.valueOf(i + 1) : getHeader(i);
        Image img = null;

        // A column already in the sort gets its one-based priority appended, such as "Name (2)"
        // for curIdx 1, and an arrow for its current order.
        if (curOrder != null)
        {
          text = text + " (" + (curIdx + 1) + ")";

          img = curOrder == Sort.Order.Ascending ? Image.Images.ARROW_DOWN10.getImage() : Image.Images.ARROW_UP10
              .getImage();
        }

        Link link = setData(
            headingsRow,
            i,
            new Link(
                new Label(text, StyledText.TextStyle.Bold),
                img,
                Navigation.toSameAddParams(new Param(
                    key + "_position", 0), new Param(key + "_selection", Selection.lt.name()), new Param(key
                    + "_filters", filterVals), new Param(key + "_sorting", sb.toString()))),
            1,
            Container.HAlign.FILL,
            Container.VAlign.FILL);

        // sorting links are kept out of the history

        link.setAffectHistory(false);

        setRowHighlight(headingsRow, RowHighlight.MEDIUM);
      }

      // A filter input appears only for a column whose filter value is non-null, so callers set an
      // empty string to offer an empty field.
      if (hasFilters() && getFilter(i) != null)
      {
        TextField tf = new TextField(getFilter(i), 10);

        setData(filterFieldsRow, i, tf, 1, Container.HAlign.FILL, Container.VAlign.FILL);

        // The field's own value is sent as "_setfilterval", which the constructor compares with
        // the stored filter to decide whether to restart paging.
        Link link = new Link(
            "",
            Navigation.toSameAddParams(new Param(key + "_filters", filterVals), new Param(key + "_selection",
                Selection.lt.name()), new Param(key + "_setfiltercol", String.valueOf(i)), new Param(key
                + "_setfilterval", tf)));

        link.setAffectHistory(false);
        tf.setNavigation(link);
      }
    }
  }

  public void setFirstPosition(int pos)
  {
    setFirstPosition(String.valueOf(pos));
  }

  public void setFirstPosition(String position)
  {
    this.firstPosition = position;
  }

  public void setLastPosition(int pos)
  {
    setLastPosition(String.valueOf(pos));
  }

  public void setBottomPosition(int pos)
  {
    setBottomPosition(String.valueOf(pos));
  }

  public void setRowCount(int c)
  {
    rowCount = c;
  }

  public void setBottomPosition(String str)
  {
    this.bottomPosition = str;
  }

  public void setLastPosition(String position)
  {
    this.lastPosition = position;
  }

  public Selection getSelection(Selection defaultSelection)
  {
    return selection == null ? defaultSelection : selection;
  }

  public String getPosition(String defaultPosition)
  {
    return position == null ? defaultPosition : position;
  }

  /**
   * A missing or non-numeric position yields defaultPos.
   */
  public int getPositionInt(int defaultPos)
  {
    if (position != null)
    {
      try
      {
        return Integer.parseInt(position);
      }
      catch (NumberFormatException nfe)
      {
      }
    }

    return defaultPos;
  }

  public List<Sort> getSorting()
  {
    return sorting;
  }

  /**
   * Inner rather than static, so every comparator reads the enclosing table's live sorting list.
   */
  public abstract class ColumnComp<T> implements Comparator<T>
  {
    public abstract int compareColumn(int column, T o1, T o2);

    @Override
    public int compare(T o1, T o2)
    {
      // Compares by each sort key in priority order and returns at the first difference, negated
      // for descending. For example, with [D1, A0], rows that tie on column 1 are ordered by
      // column 0 ascending, and full ties give 0.
      for (Sort sort : sorting)
      {
        int rc = compareColumn(sort.column, o1, o2);

        if (rc != 0)
        {
          return sort.order == Sort.Order.Ascending ? rc : -rc;
        }
      }

      return 0;
    }
  }

  @Override
  protected int getTransformedRow(int row)
  {
    // Shifts logical row 0 down by three rows with filter fields or two without, leaving room for
    // the navigation, heading and filter rows addressed by negative indexes in done().
    return row + (filterFields ? 3 : 2);
  }

  public interface Filter<T>
  {
    /**
     * Returns true when obj passes the filter text for the given column.
     */
    public boolean include(T obj, int column, String filter);
  }

  public <F> List<F> filter(List<F> data, Filter<F> filter)
  {
    if (data != null && filter != null && hasFilters())
    {
      List<F> list = new ArrayList<F>();

      for (int i = 0; i < data.size(); i++)
      {
        F f = data.get(i);

        if (!excludes(f, filter))
        {
          list.add(f);
        }
      }

      return list;
    }

    // When nothing is filtered the same list instance is returned rather than a copy.
    return data;
  }

  /**
   * Empty and null filter values are skipped; an element is excluded by the first column whose
   * filter rejects it.
   */
  private <F> boolean excludes(F f, Filter<F> filter)
  {
    for (int j = 0; j < filterValues.length; j++)
    {
      if (filterValues[j] != null && filterValues[j].length() > 0)
      {
        if (!filter.include(f, j, filterValues[j]))
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Unlike the List overload, this always returns a new list, which is empty for null data.
   */
  public <F> List<F> filter(F[] data, Filter<F> filter)
  {
    List<F> list = new ArrayList<F>();

    if (data == null) return list;

    for (int i = 0; i < data.length; i++)
    {
      F f = data[i];

      // without a filter or filter values every element is kept
      if (filter == null || !hasFilters() || !excludes(f, filter))
      {
        list.add(f);
      }
    }

    return list;
  }
}
