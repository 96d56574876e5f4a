package com.lorrovia.bpm.admin.screens.actions.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.views.ViewBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;
import com.lorrovia.bpm.admin.screens.actions.BpmBaseAction;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.IDetail;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;

/**
 * Base of the view screens (one header record, a page of detail records). The header commands
 * go to the subclass's inquire, next and previous; refresh reloads the header and its details;
 * detailProcess runs the add, change or delete chosen on each detail row through the detail
 * action of the view; the page commands move through the detail list.
 */
public abstract class ViewBaseAction extends BpmBaseAction implements ViewActionHandler {

    protected ActionForward handleCommand(BpmCmd cmd,
                                          HttpServletRequest request,
                                          ActionMapping mapping,
                                          DatabaseModel model,
                                          BpmBaseForm form,
                                          ActionErrors errors,
                                          ActionMessages messages,
                                          ActionForward[] forwards) throws Exception {
        ActionForward forward = forwards[SUCCESS_ACTION_FORWARD];
        ViewBaseForm viewForm = (ViewBaseForm) form;

        if (cmd.methodEquals(BpmCmd.INQUIRE)) {
            forward = inquire(model, viewForm, errors, messages, forwards);
        } else if (cmd.methodEquals(BpmCmd.NEXT)) {
            forward = next(model, viewForm, errors, messages, forwards);
        } else if (cmd.methodEquals(BpmCmd.PREVIOUS)) {
            forward = previous(model, viewForm, errors, messages, forwards);
        } else if (cmd.methodEquals(BpmCmd.REFRESH)) {
            refresh(model, viewForm, messages);
        } else if (cmd.methodEquals(BpmCmd.DETAIL_PROCESS)) {
            forward = processDetails(request, model, viewForm, errors, messages, forwards);
        } else if (cmd.methodEquals(BpmCmd.DETAIL_PAGE_UP)) {
            viewForm.pageUp();
        } else if (cmd.methodEquals(BpmCmd.DETAIL_PAGE_DOWN)) {
            viewForm.pageDown();
        } else if (cmd.methodEquals(BpmCmd.DETAIL_SCROLL_UP)) {
            viewForm.scrollUp();
        } else if (cmd.methodEquals(BpmCmd.DETAIL_SCROLL_DOWN)) {
            viewForm.scrollDown();
        } else if (cmd.methodEquals(BpmCmd.DETAIL_NEW_PAGE)) {
            viewForm.addNewDetailPage();
        } else if (cmd.getMethod().length() > 0) {
            addError(errors, "errors.notImplemented", cmd.getMethod());
            forward = forwards[FAIL_ACTION_FORWARD];
            System.out.println(">>> WARNING (ViewBaseAction): command not being handled: " + cmd.getMethod());
        }
        return forward;
    }

    /** Reads the header again by its full key and reloads its detail records. */
    private void refresh(DatabaseModel model, ViewBaseForm viewForm, ActionMessages messages)
        throws Exception {
        IDetail header = getHeaderRec(model, viewForm);
        if (header == null) {
            addStatusMessage(messages, "errors.database.recordNotFound");
            viewForm.deleteDetailList();
            viewForm.setHeaderDataExistsInDB(false);
        } else {
            fillDetailRecs(model, viewForm);
            viewForm.setHeaderDataExistsInDB(true);
        }
    }

    /**
     * Runs the command chosen on each detail row (detailAdd, detailChange, detailDelete) through
     * the view's detail action, then reloads the details. The first row that ends on the fail
     * forward stops the run and its forward is returned.
     */
    private ActionForward processDetails(HttpServletRequest request,
                                         DatabaseModel model,
                                         ViewBaseForm viewForm,
                                         ActionErrors errors,
                                         ActionMessages messages,
                                         ActionForward[] forwards) throws Exception {
        ActionForward forward = forwards[SUCCESS_ACTION_FORWARD];
        viewForm.syncDetailForeignKeysToHeader();
        BaseAction detailAction = getNewDetailAction();
        detailAction.setServlet(getServlet());

        for (int i = 0; i < viewForm.getDetailCount(); i++) {
            String method = viewForm.translateDetailCmd(viewForm.getDetailCmd(i));
            if (method == null || method.length() == 0)
                continue;
            BaseForm detail = viewForm.getDetail(i);
            ActionForward result;
            if (method.equals(BpmCmd.ADD))
                result = detailAction.add(model, detail, errors, messages, forwards);
            else if (method.equals(BpmCmd.CHANGE))
                result = detailAction.change(model, detail, errors, messages, forwards, request, true);
            else
                result = detailAction.delete(model, detail, errors, messages, forwards, request, true);
            if (result != null && result.equals(forwards[FAIL_ACTION_FORWARD])) {
                forward = result;
                break;
            }
        }
        if (forward == forwards[SUCCESS_ACTION_FORWARD]) {
            fillDetailRecs(model, viewForm);
            viewForm.clearAllDetailCmd();
        }
        return forward;
    }
}
