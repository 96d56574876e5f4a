/*
 * Checks iteration over the cells of a GridPanel, and the preferred size that GGridLayout gives a
 * Swing panel holding a spanning cell.
 */
package com.lorrovia.grid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import com.lorrovia.grid.ui.client.renderer.GGridLayout;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.Label;
import com.lorrovia.grid.ui.meta.widget.Panel;

/**
 * Part 009, the admin UI's pages: the cells of a GridPanel as the renderer walks them, and the Swing grid layout
 * that places them.
 */
public class GridUiLayoutTest {

    @Test
    public void gridPanelWalksTheCellsAfterAnEmptyWidgetCell() {
        GridPanel grid = new GridPanel();
        // Cell 0,0 gets a null Label, so the iterator must step over an empty cell before it
        // reaches the two filled ones.
        grid.setData(0, 0, (Label) null);
        Label a = grid.setData(0, 1, "a");
        Label b = grid.setData(1, 0, "b");
        List<Object> widgets = new ArrayList<Object>();
        for (Panel.Wrapper w : grid) {
            widgets.add(w.getWidget());
        }
        // Only the two labels returned by setData appear; the empty cell adds no widget.
        assertEquals(2, widgets.size());
        assertTrue(widgets.contains(a) && widgets.contains(b));
    }

    @Test
    public void gridLayoutPlacesARowEndingInASpanningCell() {
        JPanel panel = new JPanel(new GGridLayout(5, 5));
        JLabel wide = new JLabel("spans three columns");
        // The label sits at 0,0 with a span of 3 and is the last cell in its row.
        panel.add(wide, new GGridLayout.Constraints(0, 0, 3));
        // The panel's preferred width must cover the label, so the width of a spanning cell must
        // count in the row's size.
        assertTrue(panel.getPreferredSize().width >= wide.getPreferredSize().width);
    }
}
