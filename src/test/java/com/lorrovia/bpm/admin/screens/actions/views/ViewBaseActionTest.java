/*
 * Keeps a model of work unit 7 and its folder lines in memory through a dynamic proxy.
 * getWorkUnitBRecord knows only work unit 7, addFolderRecord appends to folders, and
 * getAllFolderRecord filters that list by work unit. Each test builds a FolderViewForm with a
 * header work unit and one page of blank rows, and marks lines with "detailAdd". It then calls
 * FolderViewAction.handleCommand directly with a null request and mapping. JUnit makes a new
 * instance for each test, so folders starts empty every time.
 */
package com.lorrovia.bpm.admin.screens.actions.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorrovia.bpm.admin.screens.actionforms.FolderForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.FolderViewForm;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;

/**
 * The folder view screen (header work unit, folder lines) through ViewBaseAction's commands,
 * on a model that keeps the work unit 7 and its folder lines in memory.
 */
public class ViewBaseActionTest {

    private final List folders = new ArrayList();
    private final ActionForward success = new ActionForward("success", "/ok.jsp", false);
    private final ActionForward fail = new ActionForward("fail", "/fail.jsp", false);
    /**
     * Only the first two entries are set, so a command that chose either of the last two would
     * return null and fail assertSame.
     */
    private final ActionForward[] forwards = {success, fail, null, null};

    private DatabaseModel model() {
        return (DatabaseModel) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {DatabaseModel.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    String name = m.getName();
                    if (name.equals("getWorkUnitBRecord"))
                        return new Long(7).equals(((WorkUnitBDetail.Key) args[0]).workUnit) ? new WorkUnitBDetail() : null;
                    if (name.equals("addFolderRecord")) {
                        // The detail object itself is stored and returned, so the assertions read
                        // exactly what the action built.
                        folders.add(args[0]);
                        return args[0];
                    }
                    if (name.equals("getAllFolderRecord")) {
                        List result = new ArrayList();
                        for (Iterator it = folders.iterator(); it.hasNext();) {
                            FolderDetail d = (FolderDetail) it.next();
                            // Long.equals compares values, so keys built separately still match.
                            if (d.getKey().workUnit.equals(((FolderDetail.Key) args[0]).workUnit))
                                result.add(d);
                        }
                        return result;
                    }
                    throw new UnsupportedOperationException(name);
                }
            });
    }

    private FolderViewForm viewOfWorkUnit(String workUnit) {
        FolderViewForm view = new FolderViewForm();
        ((FolderForm) view.getHeader()).setWorkUnit(workUnit);
        // One page of filler rows, 9 of them, as the counts below show: one page after reload and
        // 18 after adding a page.
        view.addFillerRows();
        return view;
    }

    private void addLine(FolderViewForm view, int row, String sequence, String description) {
        FolderForm line = (FolderForm) view.getDetail(row);
        line.setSequenceNumber(sequence);
        line.setDescription(description);
        line.determineIndex();
        // "detailAdd" marks the row for DETAIL_PROCESS. A successful run clears it to "", and a
        // failed run leaves it pending.
        view.setDetailCmd(row, "detailAdd");
    }

    private static List keys(ActionMessages messages) {
        List keys = new ArrayList();
        for (Iterator it = messages.get(); it.hasNext();)
            keys.add(((ActionMessage) it.next()).getKey());
        return keys;
    }

    @Test
    public void detailProcessAddsTheChosenLinesAndReloadsThem() throws Exception {
        FolderViewForm view = viewOfWorkUnit("7");
        addLine(view, 0, "1", "first");
        addLine(view, 1, "2", "second");
        ActionMessages messages = new ActionMessages();

        ActionForward forward = new FolderViewAction().handleCommand(new BpmCmd(BpmCmd.DETAIL_PROCESS),
            null, null, model(), view, new ActionErrors(), messages, forwards);

        assertSame(success, forward);
        assertEquals(2, folders.size());
        assertEquals(new Long(7), ((FolderDetail) folders.get(0)).getKey().workUnit);
        assertEquals("first", ((FolderForm) view.getDetail(0)).getDescription());
        assertEquals("second", ((FolderForm) view.getDetail(1)).getDescription());
        assertEquals("", view.getDetailCmd(0));
        // After the reload the form is back to one page of 9 rows, with the two stored lines
        // first.
        assertEquals(9, view.getDetailCount());
        // Only the number of messages is checked, not their keys.
        assertEquals(2, keys(messages).size());
    }

    @Test
    public void aLineOfAMissingWorkUnitStopsTheRunOnTheFailForward() throws Exception {
        FolderViewForm view = viewOfWorkUnit("8");
        addLine(view, 0, "1", "orphan");
        ActionMessages messages = new ActionMessages();

        ActionForward forward = new FolderViewAction().handleCommand(new BpmCmd(BpmCmd.DETAIL_PROCESS),
            null, null, model(), view, new ActionErrors(), messages, forwards);

        assertSame(fail, forward);
        // Nothing is stored when the header work unit is missing, and the reason goes to messages
        // rather than errors.
        assertTrue(folders.isEmpty());
        assertEquals("errors.add.no.workUnitB", keys(messages).get(0));
        assertEquals("detailAdd", view.getDetailCmd(0));
    }

    @Test
    public void pageCommandsMoveThroughTheLinesAndUnknownCommandsFail() throws Exception {
        FolderViewForm view = viewOfWorkUnit("7");
        view.addNewDetailPage();
        // Adding a page doubles the rows from 9 to 18.
        assertEquals(18, view.getDetailCount());
        FolderViewAction action = new FolderViewAction();
        ActionErrors errors = new ActionErrors();

        action.handleCommand(new BpmCmd(BpmCmd.DETAIL_PAGE_UP), null, null, model(), view, errors, new ActionMessages(), forwards);
        // Paging up from offset 0 stays at 0.
        assertEquals(0, view.getListOffset());
        action.handleCommand(new BpmCmd(BpmCmd.DETAIL_PAGE_DOWN), null, null, model(), view, errors, new ActionMessages(), forwards);
        // Paging down moves one page, 9 rows.
        assertEquals(9, view.getListOffset());

        ActionForward forward = action.handleCommand(new BpmCmd("add"), null, null, model(), view, errors, new ActionMessages(), forwards);
        assertSame(fail, forward);
        // A command the view does not handle is reported in errors, not messages, and goes to the
        // fail forward.
        assertEquals("errors.notImplemented", keys(errors).get(0));
    }
}
