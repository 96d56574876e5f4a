/*
 * Runs one client UI session: it sends UIClientRequests through AppUIComm, hands each response to
 * an AppUIRenderer, and turns the user's activities into new requests. A navigation first resolves
 * its Params from the registered InputRefs. It then runs a request (queued on the WorkerThread
 * when enabled), opens a child controller for a dialog or wizard, saves a download, or starts a
 * separate session. processRequestInternal handles login retry and errors; processResponse merges
 * session variables, records history, rebuilds input references and re-arms the Refresher. The
 * caller's thread and the worker thread both change shared state here: session variables, current,
 * inputRefs and renderer. Call start once after construction; dispose stops the threads and
 * releases waitForDispose.
 */
package com.lorrovia.grid.ui.client.controller;

import com.lorrovia.grid.ui.client.AppUIComm;
import com.lorrovia.grid.ui.client.AppUIController;
import com.lorrovia.grid.ui.client.AppUIRenderer;
import com.lorrovia.grid.ui.client.AppUIRendererFactory;
import com.lorrovia.grid.ui.framework.DownloadData;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.widget.Button;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.MessageBoxData;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.NavType;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Implements the actual Application UI Controller for dialog handling.
 */
public class AppUIControllerImpl implements AppUIController {

  static final String FILE_VERSION = "$Revision: 7448 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/controller/AppUIControllerImpl.java $";

  /**
   * Sentinel that is compared by identity (==) to tell an access-denied dialog or wizard apart
   * from a normal result. Its null request is never processed, because the dialog and wizard
   * branches test for it first.
   */
  private static final UIClientRequestWrapper DIALOG_FAILED_DUE_TO_ACCESS_DENIED = new UIClientRequestWrapper(null,
      false);

  private final AppUIComm comm;
  private final AppUIPersistentSessionVars persVars;
  private AppUIRenderer renderer;
  /**
   * Maps an input id to its InputRef and any card-panel visibility constraints. It is cleared on
   * every page response, so ids from an earlier page stop resolving.
   */
  private final Map<String, InputRefWrapper> inputRefs = new HashMap<String, InputRefWrapper>();
  private final HistoryHandler history = new HistoryHandler();
  /**
   * Set in a child controller when a dialog-closer activity runs. startDialog and startWizard
   * return it to the parent, which processes its request. It stays null if the dialog ended
   * without one.
   */
  private UIClientRequestWrapper dialogResponseRequest;
  private Map<String, String> sessionVariables;
  private boolean tracing = false;
  private final UIClientRequest initialRequest;
  private final Refresher refresher = new Refresher();
  /**
   * One-element arrays let a final field act as the monitor while its content changes;
   * cancelCurrent swaps worker[0] under the same lock.
   */
  private final boolean disposed[] = new boolean[] { false };
  private final WorkerThread worker[] = new WorkerThread[] { null };
  private final boolean useBackgroundThread;
  /**
   * Cleared by setInitialSessionVariables so that start does not replace an injected snapshot with
   * persisted values.
   */
  private boolean doReadSessionVars = true;
  private UIClientRequest current;
  private final AppUIRendererFactory rendererFactory;
  /**
   * The controller that opened this dialog or wizard, or null for a top-level session;
   * dialogClosed resumes the parent's refresher.
   */
  private final AppUIControllerImpl parent;
  private boolean autoRefreshAllowed = true;

  /**
   * Pairs a request handed back by a dialog or wizard with whether processing it should add a
   * history entry.
   */
  private static class UIClientRequestWrapper {
    private final UIClientRequest request;
    private final boolean affectHistory;

    public UIClientRequestWrapper(UIClientRequest request, boolean affectHistory) {
      this.request = request;
      this.affectHistory = affectHistory;
    }
  }

  /**
   * Forwards progress from comm to the renderer. Updates are dropped once the worker token is
   * disposed, so a cancelled request does not touch the display. A null token means the request
   * runs synchronously.
   */
  private class ControllerProgressCallback implements AppUIComm.ProgressCallback {
    private final WorkerThread.Token token;

    ControllerProgressCallback(WorkerThread.Token token) {
      this.token = token;
    }

    @Override
    public void done() {
      if (renderer != null && (token == null || !token.isDisposed())) {
        renderer.progressDone();
      }
    }

    @Override
    public void update(int totalWork, String msg) {
      if (renderer != null && (token == null || !token.isDisposed())) {
        renderer.progressUpdate(totalWork, msg);
      }
    }
  }

  /**
   * Constructs a new AppUIControllerImpl using the specified UIClientRequest.
   */
  public AppUIControllerImpl(UIClientRequest initialRequest, AppUIRendererFactory rendererFactory, AppUIComm comm,
      AppUIPersistentSessionVars persVars) {
    // A top-level controller: no parent, with the background worker enabled.
    this(null, initialRequest, rendererFactory, comm, persVars, true);
  }

  /**
   * Constructs a new AppUIControllerImpl using the specified UIClientRequest.
   */
  public AppUIControllerImpl(AppUIControllerImpl parent, UIClientRequest initialRequest,
      AppUIRendererFactory rendererFactory, AppUIComm comm, AppUIPersistentSessionVars persVars, boolean useBackgroundThread) {
    this.initialRequest = initialRequest;
    this.rendererFactory = rendererFactory;
    this.parent = parent;
    this.comm = comm;
    this.persVars = persVars;
    this.useBackgroundThread = useBackgroundThread;
    // initialRequest is dereferenced here, so it must not be null.
    tracing = initialRequest.isTracing();
    if (useBackgroundThread) {
      // Without a worker, processRequest runs every request on the calling thread.
      worker[0] = new WorkerThread();
    }
  }

  /**
   * Used for a new-window session, so the new controller starts from a snapshot of this
   * controller's variables instead of persisted ones.
   */
  private void setInitialSessionVariables(Map<String, String> sessionVarsCopy) {
    sessionVariables = sessionVarsCopy;
    doReadSessionVars = false;
  }

  @Override
  public void start() {
    if (doReadSessionVars) {
      // Persisted variables are keyed by the request's UI key.
      sessionVariables = readPersistedSessionVars(initialRequest.getUIKey());
    }
    if (initialRequest != null) {
      // PAGE runs the request directly, and it is queued on the worker when one exists. DIALOG and
      // WIZARD go through startDialog and startWizard; the wrapper they return is discarded here.
      switch (initialRequest.getNavType()) {
      case PAGE:
        processRequest(initialRequest, true, null, false, false);
        break;
      case DIALOG:
        startDialog(sessionVariables);
        break;
      case WIZARD:
        startWizard(sessionVariables);
        break;
      default:
      }
    }
  }

  @Override
  public void dispose() {

    // Worker first, then refresher. The disposed flag is set last and wakes any thread blocked in
    // waitForDispose.
    synchronized (worker) {
      if (worker[0] != null) {
        worker[0].dispose();
      }
    }

    if (refresher != null) {
      refresher.dispose();
    }

    synchronized (disposed) {
      disposed[0] = true;
      disposed.notifyAll();
    }
  }

  /**
   * Starts the request for this controller and initializes it to allow for user
   * callbacks
   * 
   * @param sessionVars The starting session parameters
   * @return The resulting UICLient request if dialog is done (to be rendered elsewhere) 
   *         (or null if parent renders the page)
   */
  public UIClientRequestWrapper startDialog(Map<String, String> sessionVars) {
    sessionVariables = sessionVars;
    // isDialogStart=true skips the worker queue, so the real result code comes back. On 1 the
    // renderer shows the dialog; afterwards dialogResponseRequest holds what a dialog-closer
    // stored, or null. On 0 the current dialogResponseRequest is returned as well.
    initialRequest.setTracing(tracing);
    int rc = processRequest(initialRequest, true, null, true, false);
    if (rc == 1) {
      renderer.showThisDialogOrWizardIfNeeded();
    } else if (rc == -1) {
      return DIALOG_FAILED_DUE_TO_ACCESS_DENIED;
    }
    return dialogResponseRequest;
  }

  /**
   * Same flow as startDialog, except tracing is not re-applied to initialRequest here.
   */
  public UIClientRequestWrapper startWizard(Map<String, String> sessionVars) {
    sessionVariables = sessionVars;
    int rc = processRequest(initialRequest, true, null, true, false);
    if (rc == 1) {
      renderer.showThisDialogOrWizardIfNeeded();
    } else if (rc == -1) {
      return DIALOG_FAILED_DUE_TO_ACCESS_DENIED;
    }
    return dialogResponseRequest;
  }

  @Override
  public void cancelCurrent() {
    synchronized (worker) {
      // Disposing the worker cancels queued and running work, and their tokens report disposed. A
      // fresh worker is installed so later requests can still be queued. This needs a worker to
      // exist.
      worker[0].dispose();
      if (renderer != null) {
        renderer.setBusy(false);
      }
      worker[0] = new WorkerThread(); // create a new one
    }
  }

  private int processRequest(final UIClientRequest request, final boolean affectsHistory, final Activity nav,
      final boolean isDialogStart, final boolean isRefresh) {
    // Any armed auto-refresh is cancelled so it cannot fire while this request is in flight.
    // processResponse re-arms it.
    refresher.cancelTimer();
    return processRequest(request, affectsHistory, nav, null, isDialogStart, isRefresh);
  }

  /**
   * 
   * @param streams List of InputStreams that must be closed by the callee
   * @return -1 if access was denied, 0 if aborted or failed, 1 if ok or if the response comes later
   */
  private int processRequest(final UIClientRequest request, final boolean affectsHistory, final Activity nav,
      final List<InputStream> streams, final boolean isDialogStart, final boolean isRefresh) {
    // if already inside the worker thread, process directly instead of queuing
    if (!isDialogStart && useBackgroundThread && Thread.currentThread() != worker[0]) {
      // A queued request returns 1 at once ("response comes later"), so the caller never sees the
      // real result code. Busy is cleared only if the unit was not cancelled, because
      // cancelCurrent already clears it.
      synchronized (worker) {
        worker[0].putWork(new WorkerThread.WorkUnit() {
          @Override
          public void run(WorkerThread.Token token) {
            // The renderer is captured once, so the same instance receives both setBusy(true) and
            // setBusy(false).
            AppUIRenderer r = renderer;
            if (r != null) {
              r.setBusy(true);
            }
            processRequestInternal(request, affectsHistory, nav, streams, token, isRefresh, this, false);
            if (r != null && !isCancelled()) {
              r.setBusy(false);
            }
          }
        });
      }
      return 1;
    }
    // Synchronous path, used for dialog starts, controllers without a worker, and calls already on
    // the worker thread, such as a navigation triggered from processResponse.
    return processRequestInternal(request, affectsHistory, nav, streams, null, isRefresh, null, false);
  }

  /**
   * Steps in order: apply session variables and tracing, record the request as current, create the
   * renderer if needed, call comm, and on access denied show a login dialog and retry once. Then
   * check for cancellation, and finally report the error or call processResponse. Returns -1 when
   * the retry is still denied, 0 on failure, cancellation or a failed response, and 1 on success
   * or a disposed token.
   */
  private int processRequestInternal(final UIClientRequest request, final boolean affectsHistory, final Activity nav,
      final List<InputStream> streams, final WorkerThread.Token token, boolean isRefresh, WorkerThread.WorkUnit workUnit, boolean responsePageIsError) {

    if (sessionVariables != null) {
      request.setSessionVariables(sessionVariables);
    }
    request.setTracing(tracing);
    // Recorded before the call, so a failing request still becomes current; the dialog branches
    // use it to fill in a request that has no nav type.
    current = request;

    UIClientResponse response = null;
    InputStream[] pis = null;

    if (streams != null && streams.size() > 0) {
      pis = streams.toArray(new InputStream[streams.size()]);
    }

    // handle any thrown exception inline here...
    Throwable throwable = null;

    if (renderer == null) {
      // The renderer is created on the first request, with a null response, for that request's nav
      // type.
      renderer = rendererFactory.createRenderer(this, request.getNavType(), response);
    }

    try {
      try {
        // Upload streams go to comm as an array, or null when there are none.
        response = comm.processRequest(request, pis, new AppUIComm.ProgressCallbackHelper(new ControllerProgressCallback(token)));
      } catch (AppUIComm.AppUIAccessDeniedException e) {

        // if work unit is cancelled, let's not popup any login dialog.
        if (workUnit != null && workUnit.isCancelled()) {
          return 0;
        }

        // not logged in - handle it here...
        List<String> providers = comm.getSessionProviders();

        // With no provider there is no way to log on, so an error box is shown and 0 returned.
        if (providers == null || providers.size() <= 0) {
          // cannot launch logon provider
          renderer.showMessageBox(new MessageBoxData("Login Failed",
              "The system could not log you on - no login provider found", MessageBoxData.Type.OK,
              MessageBoxData.Icon.Error));
          return 0;
        }
        // Stops a refresh from firing while the login dialog is open.
        refresher.cancelTimer();
        AppUIRenderer.LoginDetails c = renderer.showLoginDialog(providers);
        // if cancelled, just return...
        if (c == null) {
          return 0;
        }
        // A failed logon returns 0. A successful one allows exactly one retry, and a second denial
        // returns -1, which callers treat as access denied.
        if (!comm.logon(c.provider, c.user, c.password)) {
          renderer.showMessageBox(new MessageBoxData("Login Failed", "The system could not log you on",
              MessageBoxData.Type.OK, MessageBoxData.Icon.Error));
          return 0;
        }
        try {
          response = comm.processRequest(request, pis, new AppUIComm.ProgressCallbackHelper(new ControllerProgressCallback(token)));
        } catch (AppUIComm.AppUIAccessDeniedException ee) {
          renderer.showMessageBox(new MessageBoxData("Permission Denied",
              "You do not have permission to access the requested location", MessageBoxData.Type.OK,
              MessageBoxData.Icon.Warning));
          return -1;
        }
      }

      // A disposed token means the work was cancelled during the server call; 1 is returned
      // without touching the renderer.
      if (token != null && token.isDisposed()) {
        return 1;
      }

    } catch (Throwable t) {
      // The throwable is held so the cancellation check below runs first; a cancelled request then
      // shows no error.
      throwable = t;
    }

    if (workUnit != null && workUnit.isCancelled()) {
      // this cancels all further processing
      return 0;
    }

    if (throwable != null) {
      renderer.showErrorMessage("Error", "Failed to execute process request", throwable);
      return 0;
    } else {
      boolean retVal = processResponse(request, nav, response, affectsHistory, isRefresh);
      // Set only for a dialog closer's action-only request. A returned page means the dialog must
      // stay open, so the result is 0 even though the page was rendered.
      if (responsePageIsError && response.getPage() != null) {
        return 0;
      }
      return retVal ? 1 : 0;
    }
  }

  /**
   * Returns false only for a page-less response that carries validation errors; every response
   * with a page returns true.
   */
  private boolean processResponse(UIClientRequest request, Activity activity, final UIClientResponse response,
      boolean affectsHistory, boolean isRefresh) {

    // Merges into the existing map, so sessionVariables must already be set, and server values
    // overwrite equal keys. This map may be shared with a parent or child dialog controller.
    sessionVariables.putAll(response.getSessionVariables());
    persistSessionVars(request.getUIKey(), response.getClientPersistSessionVariables());

    // A response without a page either ends a dialog session or reports validation results for the
    // submitted activity.
    if (response.getPage() == null) {
      // maybe the request has resulted in a change to the model (like an edit of a collection)
      if (response.isEndOfSession()) {
        // if this is a dialog session close the dialog and return
        renderer.disposeDialog();
        return true;
      }
      String[] errorNames = response.getParameterValidationErrorNames();
      boolean hasErrors = errorNames != null && errorNames.length > 0;
      // Each error name is mapped back to an input id through the action or navigation params,
      // depending on which set the server says failed. If no param matches, the name itself is
      // marked as the field id.
      if (errorNames != null && errorNames.length > 0) {
        for (String eName : errorNames) {
          boolean found = false;
          if (response.isParameterValidationErrorNamesTypeAction()) {
            if (activity != null && activity.getAction() != null) {
              found = markErrorField(eName, activity.getAction().getParams());
            }
          } else {
            if (activity != null && activity.getNavigation() != null) {
              found = markErrorField(eName, activity.getNavigation().getParams());
            }
          }
          if (!found) {
            renderer.setErrorField(eName);
          }
        }
      }
      if (response.getErrorMessage() != null) {
        hasErrors = true;
        renderer.showErrorMessage(
            response.getErrorTitle() == null ? "Input validation failed" : response.getErrorTitle(),
            response.getErrorMessage());
      }
      return !hasErrors;
    }

    // History moves and refreshes pass false, so they add no entries.
    if (affectsHistory) {
      addHistory(request, response);
    }

    // References from the previous page are dropped. The input groups below are registered before
    // rendering.
    inputRefs.clear();
    renderer.setAttentionMessages(response.getAttentionMessages().values());

    // add aggregated InputGroups as an aggregated InputRef
    for (final InputGroup ig : response.getInputGroups()) {
      // Aggregated reference. validate returns the first member error. getValue encodes an ordered
      // map in which literal values win over live member values, and null member values are
      // skipped. Members are looked up when called, so inputs registered later also count. The
      // empty stack means no card constraints.
      putInputReference(ig.getId(), new InputRef() {

        @Override
        public String validate() {
          for (String id : ig.getGroupIds()) {
            InputRef inputReference = getInputReference(id);
            if (inputReference != null) {
              String rc = inputReference.validate();
              if (rc != null) {
                return rc;
              }
            }
          }
          return null;
        }

        @Override
        public String getRegExp() {
          return null;
        }

        @Override
        public String getValidChars() {
          return null;
        }

        @Override
        public String getValidationFailedMessage() {
          return null;
        }

        @Override
        public String getValue() {
          Map<String, String> values = new LinkedHashMap<String, String>();
          for (String id : ig.getGroupIds()) {
            if (ig.getLiteralValues().containsKey(id)) {
              values.put(id, ig.getLiteralValues().get(id));
            } else {
              InputRef inputReference = getInputReference(id);
              if (inputReference != null) {
                String value = inputReference.getValue();
                if (value != null) {
                  values.put(id, value);
                }
              }
            }
          }
          return InputGroup.encode(values);
        }

        @Override
        public long[] getValidNumericRange() {
          return null;
        }
      }, new Stack<Widget>());
    }

    // This marker title denotes the step after a wizard finishes. Nothing is rendered; the close
    // request runs without a history entry, or the dialog is closed.
    if (response.getPage() instanceof WizardPage && "#StdPostFinishStep#".equals(response.getPage().getTitle())) {
      WizardPage wp = (WizardPage) response.getPage();
      Activity arequest = wp.getCloseRequest();
      if (arequest != null) {
        processNavigation(arequest, false, false);
      } else {
        renderer.disposeDialog();
      }
      return true;
    }

    renderer.render(response, isRefresh);

    /* enable auto refresh */
    int refreshSeconds = (response.getPage() != null && autoRefreshAllowed) ? response.getPage().getAutoRefresh() : 0;
    refresher.startTimer(refreshSeconds);

    return true;
  }

  /**
   * Refresher refreshes the current page every X(refreshSeconds) seconds.
   */
  private class Refresher extends Thread {

    private boolean cancelled = false;
    /**
     * Seconds of the armed countdown, where 0 means none. lastTimer keeps the interval of the
     * cycle just finished, for resumeTimer.
     */
    private int currentTimer = 0;
    private int lastTimer = 0;
    private boolean disposed = false;

    private Refresher() {
      setDaemon(true);
      setName("AutoReload-Refresher");
      start();
    }

    public void dispose() {
      synchronized (this) {
        disposed = true;
        notify();
      }
    }

    @Override
    public void run() {
      while (true) {
        boolean doIt = false;
        synchronized (this) {
          // Each cycle copies currentTimer into lastTimer and zeroes it, so a new startTimer is
          // needed. Trace: startTimer(30) makes currentTimer 30, and the countdown runs and
          // refreshes. The next cycle sets lastTimer=30 and waits, and the refresh's
          // processResponse calls startTimer(30) again.
          cancelled = false;
          lastTimer = currentTimer; // save old timer for resume
          currentTimer = 0;
          while (currentTimer == 0 && !disposed) {
            try {
              wait();
            } catch (InterruptedException ignore) {
              interrupted();
            }
          }
          if (disposed) {
            return;
          }
          long waitUntil = System.currentTimeMillis() + (currentTimer * 1000);
          // Polling with wait(50) lets the cancelled flag end the countdown within about 50 ms.
          // dispose does not end this loop early; it only prevents the refresh.
          while (!cancelled && System.currentTimeMillis() < waitUntil) {
            try {
              wait(50);
            } catch (InterruptedException ignore) {
              interrupted();
            }
          }
          if (!cancelled && !disposed) {
            doIt = true;
          }
        }
        // do not process anything while in synchronized block
        if (doIt) {
          // Runs outside the monitor so other threads calling startTimer or cancelTimer are not
          // blocked during the reload.
          refreshCurrent();
        }
      }
    }

    private void startTimer(int refreshSeconds) {
      synchronized (this) {
        cancelTimer(); // cancel any existing timer
        currentTimer = refreshSeconds;
        if (refreshSeconds > 0) {
          cancelled = false;
          notify();
        } else {
          // With no interval requested, lastTimer is cleared so resumeTimer does nothing.
          lastTimer = 0; // no use in resuming if auto refresh has not been requested
        }
      }
    }

    private void resumeTimer() {
      // Re-arms with the interval of the last cycle, for example 30 s after a dialog closes. It
      // does nothing when that is 0.
      if (lastTimer != 0) {
        startTimer(lastTimer);
      }
    }

    private void cancelTimer() {
      synchronized (this) {
        // Only an armed or running countdown is signalled; the polling loop sees the flag and
        // skips the refresh.
        if (currentTimer != 0) {
          cancelled = true;
          notify();
        }
      }
    }
  }

  @Override
  public void dialogClosed() {
    // A dialog's controller resumes its parent's page timer, which processNavigation cancelled
    // when the dialog was opened.
    if (parent != null) {
      parent.refresher.resumeTimer();
    } else {
      refresher.resumeTimer();
    }
  }

  /**
   * Marks the input of the first param with this name that is unresolved and has an input id, and
   * reports whether any was marked.
   */
  private boolean markErrorField(String eName, Param[] params) {
    if (params != null) {
      for (Param p : params) {
        if (p.getName().equals(eName) && !p.isResolved() && (p.getInputId() != null)) {
          renderer.setErrorField(p.getInputId());
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Shows the dialog specified by the UIClientRequest as a dialog.
   * 
   * @param request The request to be shown as a dialog
   * @return The response from the request (if not null, to be rendered outside of the dialog rendering)
   */
  private UIClientRequestWrapper showDialog(UIClientRequest request) {
    // The child shares comm, persVars and the thread mode, and gets a dialog renderer factory from
    // this renderer. It receives this controller's sessionVariables map itself, so variables it
    // merges are visible here.
    AppUIControllerImpl dialogController = new AppUIControllerImpl(this, request,
        renderer.getRendererFactory(NavType.DIALOG), comm, persVars, useBackgroundThread);
    return dialogController.startDialog(sessionVariables);
  }

  private UIClientRequestWrapper showWizard(UIClientRequest request) {
    AppUIControllerImpl dialogController = new AppUIControllerImpl(this, request,
        renderer.getRendererFactory(NavType.WIZARD), comm, persVars, useBackgroundThread);
    return dialogController.startWizard(sessionVariables);
  }

  /**
   * Processes the specified list of Params against the list of inputs of the
   * current page. For each Param that cannot be resolved against supplied
   * fields (inputs), errors will be shown for those.
   * 
   * @param params The params to be checked (can be null)
   * @return true if ok, false if any parameter cannot be resolved or is invalid
   */
  private boolean processParams(Param params[], Map<String, String> target, UIClientRequest request, List<InputStream> streams) {
    // since parameters may have multiple input ids (i.e. they may come from different input
    // sources depending on what inputs are available) sort the params to always get consecutive
    // parameters of the same name.
    if (params != null) {
      String lastOkName = null;
      // Sorts the caller's array in place. Once a name resolves, later params of that name are
      // skipped through lastOkName. A param whose input sits on a hidden card removes the name and
      // leaves lastOkName unset, so the next alternative is tried. Example: x from input a
      // (hidden) removes x, then x from input b sets it.
      Arrays.sort(params);
      for (Param p : params) {
        if (p != null && !p.isResolved() && !p.getName().equals(lastOkName)) {
          InputRefWrapper inputRefWrapper = getInputReferenceWrapper(p.getInputId());
          boolean failed = false;
          // The input lies inside ignore-invisible card panels; if any of those cards is not
          // visible, this param is not used.
          if (inputRefWrapper != null && inputRefWrapper.cardPanelId != null) {
            for (int i = 0; i < inputRefWrapper.cardPanelId.size(); i++) {
              String cpId = inputRefWrapper.cardPanelId.get(i);
              String cardId = inputRefWrapper.cardId.get(i);
              if (!renderer.isCardVisible(cpId, cardId)) {
                // do not use parameter from invisible widget (ignored groups of cards...)
                failed = true;
                break;
              }
            }
          }
          if (failed) {
            target.remove(p.getName());
          } else {
            String value;
            // A missing reference stops the navigation with an error message.
            InputRef inputRef = (inputRefWrapper == null) ? getInputReference(p.getInputId()) : inputRefWrapper.inputRef;
            lastOkName = p.getName();
            if (inputRef == null) {
              renderer.showErrorMessage("Unable to navigate",
                  "Unable to resolve parameter named " + p.getName() + " from input of " + p.getInputId());
              return false;
            } else {
              if (inputRef instanceof FileUploadInputRef) {
                final InputStream stream = ((FileUploadInputRef) inputRef).getFileUploadStream();
                if (stream != null) {
                  // The upload index is the stream's position in the shared list. Navigation
                  // params and action params use the same list, so indices keep counting across
                  // both.
                  request.addUploadStream(p.getName(), streams.size());
                  streams.add(new BufferedInputStream(stream));
                }
              }
              // Validation runs after the stream is registered; on failure the field is marked and
              // navigation stops.
              String validationErrorMessage = inputRef.validate();
              if (validationErrorMessage != null) {
                renderer.setErrorField(p.getInputId());
                renderer.showErrorMessage("Invalid input", validationErrorMessage);
                return false;
              }
              value = inputRef.getValue();
              // should probably encode the param value in some way to keep it as
              // a distinct value even if quotes and or commas appear in the value...
              target.put(p.getName(), value);
            }
          }
        }
      }
    }
    return true;
  }

  @Override
  public void processNavigation(Activity nav, boolean showRequest, final boolean openInNewWindow) {
    // A navigation into a new window leaves this page showing, so its timer keeps running.
    if (!openInNewWindow && !nav.isOpenInNewWindow()) {
      refresher.cancelTimer();
    }
    // The dialog closes only when params resolved, any confirmation was accepted and a closer's
    // action did not fail.
    if (processNavigationInternal(nav, showRequest, openInNewWindow)) {
      if (nav.isDialogCloser()) {
        renderer.disposeDialog();
      }
    }
  }

  /**
   * A confirmation box comes first. Navigation params then fill the request's nav parameters and
   * action params fill its action parameters, both adding to one stream list. The activity is then
   * dispatched as a dialog closer, dialog, wizard, download, or plain or new-window page.
   */
  private boolean processNavigationInternal(final Activity nav, final boolean showRequest, final boolean openInNewWindow) {
    if (nav instanceof Button) {
      Button button = (Button) nav;
      if (button.hasMessageBox()) {
        if (!renderer.showMessageBox(button.getMessageBox())) {
          return false;
        }
      }
    }
    boolean navAffectsHistory = false;
    List<InputStream> streams = new ArrayList<InputStream>();
    if (nav.getNavigation() != null) {
      navAffectsHistory = nav.getNavigation().getAffectHistory();
      if (!processParams(nav.getNavigation().getParams(), nav.getRequest().getNavParameters(), nav.getRequest(), streams)) {
        return false; // no further processing since some parameter could not be resolved
      }
    }
    if (nav.getAction() != null) {
      if (!processParams(nav.getAction().getParams(), nav.getRequest().getActionParameters(), nav.getRequest(), streams)) {
        return false; // no further processing since some parameter could not be resolved
      }
    }
    if (showRequest) {
      renderer.showTextArea("Request", nav.getRequest().toString());
    }
    if (nav.isDialogCloser()) {
      // closing this dialog - set the request to be used and just let the finish() return
      if (nav.getRequest() != null && nav.getRequest().getActionClass() != null) {
        UIClientRequest actionRequest = nav.getRequest().createActionOnlyCopy();
        int rc = processRequestInternal(actionRequest, false, nav, streams, null, false, null, true);
        if (rc == 1) {
          this.dialogResponseRequest = new UIClientRequestWrapper(nav.getRequest().createNoActionCopy(),
              nav.getNavigation().getAffectHistory());
          this.dialogResponseRequest.request.setSessionVariables(sessionVariables);
        } else if (rc == 0) {
          return false;
        } else {
          this.dialogResponseRequest = DIALOG_FAILED_DUE_TO_ACCESS_DENIED;
        }
      } else {
        this.dialogResponseRequest = new UIClientRequestWrapper(nav.getRequest(), nav.getNavigation().getAffectHistory());
      }
    } else if (nav.isDialog()) {
      UIClientRequest request = nav.getRequest();
      request.setTracing(tracing);
      UIClientRequestWrapper dialogResponseRequestWrapper = showDialog(request);
      // Access denied inside the dialog reloads the current page; a null result means nothing
      // further happens.
      if (dialogResponseRequestWrapper == DIALOG_FAILED_DUE_TO_ACCESS_DENIED) {
        refreshCurrent();
      } else if (dialogResponseRequestWrapper != null) {
        UIClientRequest dialogResponseRequest = dialogResponseRequestWrapper.request;
        // A returned request without a nav type is aimed at the current page. Current nav params
        // are added for keys the dialog left unset, unless ReplaceWithNew is set. Example: current
        // {id=5, tab=2} plus dialog {tab=3} gives {id=5, tab=3}.
        if (dialogResponseRequest.getNavType() == null) {
          // dialog has finished without knowing an explicit request or did some validate without changing request info.
          if (current != null) {
            dialogResponseRequest.setNavClass(current.getNavClass(), current.getNavType());
            if (dialogResponseRequest.getParamUse() != Navigation.ParamUse.ReplaceWithNew) {
              for (Map.Entry<String, String> entry : current.getNavParameters().entrySet()) {
                if (dialogResponseRequest.getNavParameters().get(entry.getKey()) == null) {
                  dialogResponseRequest.getNavParameters().put(entry.getKey(), entry.getValue());
                }
              }
            }
          } else {
            dialogResponseRequest = null;
          }
        }
        if (dialogResponseRequest != null) {
          processRequest(dialogResponseRequest, dialogResponseRequestWrapper.affectHistory, null, null, false, false);
        }
      }
    } else if (nav.isWizard()) {
      UIClientRequest request = nav.getRequest();
      request.setTracing(tracing);
      UIClientRequestWrapper dialogResponseRequestWrapper = showWizard(request);
      if (dialogResponseRequestWrapper == DIALOG_FAILED_DUE_TO_ACCESS_DENIED) {
        refreshCurrent();
      } else if (dialogResponseRequestWrapper != null) {
        UIClientRequest dialogResponseRequest = dialogResponseRequestWrapper.request;
        if (dialogResponseRequest.getNavType() == null) {
          // dialog has finished without knowing an explicit request or did some validate without changing request info.
          if (current != null) {
            dialogResponseRequest.setNavClass(current.getNavClass(), current.getNavType());
            // Unlike the dialog branch, putAll lets the current page's values overwrite the
            // wizard's. Example: current {id=5, tab=2} plus wizard {tab=3} gives {id=5, tab=2}.
            dialogResponseRequest.getNavParameters().putAll(current.getNavParameters());
          } else {
            dialogResponseRequest = null;
          }
        }
        if (dialogResponseRequest != null) {
          processRequest(dialogResponseRequest, dialogResponseRequestWrapper.affectHistory, null, null, false, false);
        }
      }
    } else if (nav.isDownload()) {
      processDownload(nav.getRequest());
    } else {
      if (!nav.isOpenInNewWindow() && !openInNewWindow) {
        processRequest(nav.getRequest(), navAffectsHistory, nav, streams, false, false);
      } else {
        // start a new session
        AppUIControllerImpl controller = new AppUIControllerImpl(null, nav.getRequest(),
            renderer.getRendererFactory(NavType.PAGE), comm, persVars, useBackgroundThread);
        controller.setInitialSessionVariables(getSessionVarsCopy());
        renderer.startSession(controller);
      }
    }
    return true;
  }

  /**
   * Fetches the data, asks the renderer where to save it and copies the stream into that file. The
   * source stream is closed whether or not a file was chosen. Access denied here shows a message
   * and does not attempt a login.
   */
  private void processDownload(final UIClientRequest downloadRequest) {

    DownloadData data = null;
    try {
      data = comm.getDownloadData(downloadRequest);
    } catch (AppUIComm.AppUIAccessDeniedException pe) {
      renderer.showErrorMessage("Error", pe.getMessage());
      return;
    } catch (AppUIComm.AppUICommunicationException pe) {
      pe.printStackTrace();
      renderer.showErrorMessage("Failed during download", pe.toString());
      return;
    }

    if (data != null) {

      // since the user has issued the file download, get the file chooser dialog and call
      // save, then open if user wants to...
      boolean[] openAfter = new boolean[] { false };
      // The dialog reports through openAfter[0] whether to open the saved file.
      File saveTo = renderer.showSaveFileDialog(data.getName(), data.getContentType(), openAfter);
      if (saveTo != null) {

        try {

          FileOutputStream fos = new FileOutputStream(saveTo);
          // Copies in 4096-byte chunks until read returns -1.
          byte buffer[] = new byte[0x1000];
          int nrRead;
          while (true) {
            nrRead = data.getStream().read(buffer);
            if (nrRead < 0) {
              break;
            }
            fos.write(buffer, 0, nrRead);
            fos.flush();
          }
          fos.close();

          if (openAfter[0]) {
            renderer.openDocument(saveTo);
          }

        } catch (IOException ioe) {
          renderer.showErrorMessage("Failed during download", ioe.toString());
          ioe.printStackTrace();
        }
      }
      try {
        data.getStream().close();
      } catch (IOException ignore) {
      }
    } else {
      renderer.showErrorMessage("Download failed", "Failed to get download data");
    }
  }

  /**
   * Shallow copy, so a new-window session's changes do not reach this one; sessionVariables must
   * not be null.
   */
  private Map<String, String> getSessionVarsCopy() {
    Map<String, String> copy = new HashMap<String, String>();
    copy.putAll(sessionVariables);
    return copy;
  }

  private void addHistory(UIClientRequest req, UIClientResponse response) {
    //most button actions business objects are one time triggers so the action should be removed for 
    //whenever we refreshCurrent from the history.
    req.removeAction();
    history.addHistory(req, response.isSyntheticRequest());
    renderer.setHistoryEnabled(history.isBackEnabled(), history.isForwardEnabled());
  }

  @Override
  public void historyBack() {
    // Moves the history position, then reloads that entry as a refresh without adding history.
    history.historyBack();
    refreshCurrent();
  }

  @Override
  public void historyForward() {
    history.historyForward();
    refreshCurrent();
  }

  @Override
  public void refreshCurrent() {
    // The buttons are updated even when there is no current entry to reload.
    renderer.setHistoryEnabled(history.isBackEnabled(), history.isForwardEnabled());
    if (history.hasCurrent()) {
      processRequest(history.getCurrent(), false, null, false, true);
    }
  }

  public InputRefWrapper getInputReferenceWrapper(String id) {
    return inputRefs.get(id);
  }

  @Override
  public InputRef getInputReference(String id) {
    InputRefWrapper irw = inputRefs.get(id);
    if (irw != null) {
      return irw.inputRef;
    }
    return null;
  }

  @Override
  public void putInputReference(String id, InputRef inputRef, Stack<Widget> hier) {
    InputRefWrapper irw = new InputRefWrapper();
    irw.inputRef = inputRef;

    // search the hier stack to find all CardPanels that are of ignore invisible type
    // for each of those add a mapping to the InputRefWrapper.
    // since the stack top is the Row inside the table cell that contains
    // the Input widget, start with the 2nd element, which is the element
    // directly below the Row...
    for (int i = 1; i < hier.size(); i++) {
      Widget w1 = hier.get(i - 1);
      if (w1 instanceof CardPanel) {
        CardPanel cp = (CardPanel) w1;
        if (cp.isIgnoreInvisible()) {
          Widget w2 = hier.get(i);
          for (CardPanel.Card c : cp.getCards()) {
            if (c.getContainer() == w2) {
              irw.add(cp.getId(), c.getName());
            }
          }
        }
      }
    }
    // Registering the same id again replaces the earlier entry.
    inputRefs.put(id, irw);
  }

  /**
   * cardPanelId and cardId are parallel lists, so index i pairs a panel with a card. Both stay
   * null when there are no constraints, and processParams checks cardPanelId for null.
   */
  static class InputRefWrapper {

    InputRef inputRef;
    List<String> cardPanelId;
    List<String> cardId;

    public void add(String cardPanelId, String cardName) {
      if (this.cardPanelId == null) {
        this.cardPanelId = new ArrayList<String>();
        this.cardId = new ArrayList<String>();
      }
      this.cardPanelId.add(cardPanelId);
      this.cardId.add(cardName);
    }
  }

  @Override
  public InputStream getImageStream(String resource, String uiKey, Map<String, String> routingInfo) {
    // On failure an error box is shown and null is returned, so callers must handle null.
    try {
      return comm.getImage(resource, uiKey, routingInfo);
    } catch (AppUIComm.AppUICommunicationException e) {
      renderer.showErrorMessage("Error", e.toString());
      return null;
    }
  }

  @Override
  public boolean isAllowAutoRefresh() {
    return autoRefreshAllowed;
  }

  @Override
  public void setAllowAutoRefresh(boolean selected) {
    // Disabling cancels any armed refresh; enabling does not re-arm it, and the next page response
    // does.
    autoRefreshAllowed = selected;
    if (!selected) {
      refresher.cancelTimer();
    }
  }

  @Override
  public void setTracing(boolean selected) {
    // Takes effect on later requests, because processRequestInternal copies it onto each request.
    tracing = selected;
  }

  @Override
  public boolean isTracing() {
    return tracing;
  }

  private Map<String, String> readPersistedSessionVars(String key) {
    try {
      // On failure an empty map is returned. During start the renderer normally does not exist
      // yet, so no message is shown then.
      return persVars.read(key);
    } catch (AppUIPersistentSessionVars.PersistenceException e) {
      if (renderer != null) {
        renderer.showErrorMessage("Error", "Unable to read persistent session variables: " + e);
      }
      return new HashMap<String, String>();
    }
  }

  private void persistSessionVars(String key, Map<String, String> vars) {
    // Only non-empty maps are written; a failure is reported and response processing continues.
    if (vars != null && vars.size() > 0) {
      try {
        persVars.persist(key, vars);
      } catch (AppUIPersistentSessionVars.PersistenceException e) {
        renderer.showErrorMessage("Error", e.getMessage() + ": " + e.getCause());
      }
    }
  }

  @Override
  public void waitForDispose() {
    // Blocks until dispose sets the flag. An interrupt returns early without restoring the
    // interrupt status.
    synchronized (disposed) {
      while (!disposed[0]) {
        try {
          disposed.wait();
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }

  public void disconnect() {
    comm.disconnect();
  }
}
