package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.Pair;
import com.lorrovia.grid.ui.meta.framework.UIClientRequest;
import com.lorrovia.grid.ui.meta.framework.UIClientResponse;
import com.lorrovia.grid.ui.meta.framework.UIEntryLink;
import com.lorrovia.grid.ui.meta.widget.CardPanel;
import com.lorrovia.grid.ui.meta.widget.GridPanel;
import com.lorrovia.grid.ui.meta.widget.Image;
import com.lorrovia.grid.ui.meta.widget.Page;
import com.lorrovia.grid.ui.meta.widget.Panel;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.Separator;
import com.lorrovia.grid.ui.meta.widget.Table;
import com.lorrovia.grid.ui.meta.widget.TextArea;
import com.lorrovia.grid.ui.meta.widget.VerticalPanel;
import com.lorrovia.grid.ui.meta.widget.WidgetTable;
import com.lorrovia.grid.ui.meta.widget.WizardPage;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.ActivityType;
import com.lorrovia.grid.ui.meta.widget.iface.Container;
import com.lorrovia.grid.ui.meta.widget.iface.Id;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.StyledText;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;
import com.lorrovia.grid.ui.meta.widget.iface.WizardState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class drives the main logic of a UI application. It looks up providers to dialogs and pages and executes actions.
 * It will also add inputIds to all the widgets that need that and also deselect all radio buttons in a group except for the
 * first selected one, thus performing radio group functionality. The ui page or dialog is created and returned.
 * <p>
 * It is possible to override this class.
 */
@API
public class UIEngine
{
  static final String FILE_VERSION = "$Revision: 7583 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/framework/UIEngine.java $";

  protected static final String DEFAULT_SUBNAME = "$default";

  protected UIEntryPoint entryPoint;

  protected ClassLoader classLoader;

  private final HashMap<String, Class<? extends PageProvider>> classCache = new HashMap<String, Class<? extends PageProvider>>();
  private final HashMap<String, Class<? extends DialogProvider>> dialogClassCache = new HashMap<String, Class<? extends DialogProvider>>();
  private final HashMap<String, Class<? extends WizardController>> wizardClassCache = new HashMap<String, Class<? extends WizardController>>();
  private final HashMap<String, Class<? extends WizardStepProvider>> wizardStepClassCache = new HashMap<String, Class<? extends WizardStepProvider>>();
  private final HashMap<String, Class<? extends ActionHandler>> actionClassCache = new HashMap<String, Class<? extends ActionHandler>>();
  private final HashMap<String, Class<? extends StreamProvider>> streamClassCache = new HashMap<String, Class<? extends StreamProvider>>();

  /**
   * Instantiates a new instance of this engine given an entrypoint and a classloader.
   *
   * @param entryPoint
   *          Entrypoint to run this engine for
   * @param classLoader
   *          ClassLoader to use when creating action handlers and various providers
   */
  public UIEngine(UIEntryPoint entryPoint, ClassLoader classLoader)
  {
    this.classLoader = classLoader;
    this.entryPoint = entryPoint;
  }

  /**
   * Logs an error. There are no logging utilities in the UI package so we just print to stderr and print the stack trace on the fly.
   *
   * @param msg
   *          Message
   * @param t
   *          Exception to print stack trace for
   */
  protected void logError(String msg, Throwable t)
  {
    System.err.println(msg);
    t.printStackTrace();
  }

  /**
   * The main method for processing any ui request. It performs actions and creates dialogs and pages. The returned response must either contain a page or it must
   * be a full error message (see {@link #createErrorResponse(UIClientResponse, String, Throwable)}. If there is a parameter validation problem the
   * response will be saved on the {@link UIClientResponse}.
   *
   * @param clientRequest
   *          Submitted request, containing navigation, input parameters, progress reporting etc, essentially everything needed to create a {@link UIRequest}
   * @param proxyInputStreams
   *          Input streams handed on to the {@link UIRequest}
   * @param progressOutput
   *          The progress indicator output stream in case an action will be performed
   * @return The client response created.
   * @throws UIAccessDeniedException
   *           When access is denied to perform the request.
   */
  public UIClientResponse doProcessRequest(UIClientRequest clientRequest, InputStream[] proxyInputStreams, OutputStream progressOutput) throws UIAccessDeniedException
  {
    try
    {
      return doProcessRequestInternal(clientRequest, proxyInputStreams, progressOutput);
    }
    finally
    {
      if (progressOutput != null) try
      {
        progressOutput.close();
      }
      catch (IOException ignore)
      {
      }
      UIRequest.resetCurrent();
    }
  }

  private UIClientResponse doProcessRequestInternal(UIClientRequest clientRequest, InputStream[] proxyInputStreams, OutputStream progressOutput) throws UIAccessDeniedException
  {
    UIRequest request = new UIRequest(clientRequest, entryPoint, proxyInputStreams);
    request.setCurrent();
    UIClientResponse clientResponse = createClientResponse(clientRequest.getSessionVariables(), clientRequest.isTracing());
    UIResponse response = new UIResponse(request, clientResponse, progressOutput);
    try
    {
      entryPoint.preProcess(request, response);
    }
    catch (UIException uiive)
    {
      clientResponse.setParameterValidationError(uiive.getParameterNames(), false, uiive.getTitle(), uiive.getMessage());
      return clientResponse;
    }
    catch (Throwable t)
    {
      checkThrowable(t);
      return createErrorResponse(clientResponse, "The pre-process for entrypoint " + entryPoint + " failed with an exception", t);
    }
    UIClientResponse.ColorScheme cs = entryPoint.getColorScheme(request, response);
    if (cs == null) cs = entryPoint.getDefaultColorScheme();
    if (cs == null) cs = UIClientResponse.ColorScheme.Gray;
    clientResponse.setColorScheme(cs);
    if (clientRequest.getWizardState() != null)
    {
      for (Map.Entry<String, String> p : clientRequest.getNavParameters().entrySet())
      {
        clientRequest.getWizardState().setParameter(p.getKey(), p.getValue());
      }
    }
    // Merge wizard state parameters into action parameters if both existing at the same time
    if (clientRequest.getWizardState() != null && clientRequest.getActionClass() != null)
    {
      for (Map.Entry<String, String> e : clientRequest.getWizardState().getParameters().entrySet())
      {
        if (request.getActionParameter(e.getKey()) == null)
        {
          clientRequest.getActionParameters().put(e.getKey(), e.getValue());
        }
      }
    }
    // First perform any action
    Page page = null;
    WizardState state = null;
    try
    {
      if (!performActionIfAny(request, response, clientResponse)) return clientResponse;
    }
    catch (ExceptionPageSetException epse)
    {
      page = epse.getPage();
    }
    if (page == null)
    {
      // If this request does not want to navigate, stop here
      if (clientRequest.isActionOnly()) return clientResponse;
      // Then see if we navigate anywhere
      if (request.getNavType() != null)
      {
        PageProvider pageProvider;
        DialogProvider dialogProvider;
        WizardStepProvider wizardProvider;
        Object provider = null;
        switch (request.getNavType())
        {
          case PAGE:
            pageProvider = null;
            try
            {
              pageProvider = getPageProvider(request.getNavClass());
            }
            catch (InstantiationException e)
            {
              return createErrorResponse(clientResponse, e.getMessage(), e);
            }
            provider = pageProvider;
            addTrace(request.getNavClass(), request, response);
            try
            {
              preProcessAndCheckAccess(pageProvider, request, response, clientRequest.getNavParameters());
              page = pageProvider.getPage(request, response);
            }
            catch (ExceptionPageSetException epse)
            {
              page = epse.getPage();
            }
            catch (UIAccessDeniedException ad)
            {
              throw ad;
            }
            catch (UIException uiive)
            {
              clientResponse.setParameterValidationError(uiive.getParameterNames(), false, uiive.getTitle(), uiive.getMessage());
              return clientResponse;
            }
            catch (Throwable t)
            {
              checkThrowable(t);
              return createErrorResponse(clientResponse, "The provider " + pageProvider.getClass().getName() + " failed with an exception", t);
            }
            break;
          case DIALOG:
            dialogProvider = null;
            try
            {
              dialogProvider = getDialogProvider(request.getNavClass());
            }
            catch (InstantiationException e)
            {
              return createErrorResponse(clientResponse, e.getMessage(), e);
            }
            provider = dialogProvider;
            addTrace(request.getNavClass(), request, response);
            try
            {
              preProcessAndCheckAccess(dialogProvider, request, response, clientRequest.getNavParameters());
              page = dialogProvider.getDialog(request, response);
            }
            catch (ExceptionPageSetException epse)
            {
              page = epse.getPage();
            }
            catch (UIAccessDeniedException ad)
            {
              throw ad;
            }
            catch (UIException uiive)
            {
              clientResponse.setParameterValidationError(uiive.getParameterNames(), false, uiive.getTitle(), uiive.getMessage());
              return clientResponse;
            }
            catch (Throwable t)
            {
              checkThrowable(t);
              return createErrorResponse(clientResponse, "The provider " + dialogProvider.getClass().getName() + " failed with an exception", t);
            }
            break;
          case WIZARD:
            wizardProvider = null;
            if (clientRequest.getWizardState() == null) clientRequest.setWizardState(new WizardState());
            state = clientRequest.getWizardState();
            WizardController controller = null;
            try
            {
              controller = getWizardController(request.getNavClass());
            }
            catch (InstantiationException e)
            {
              return createErrorResponse(clientResponse, e.getMessage(), e);
            }

            if (state.getUserAction() == WizardState.UserAction.PREVIOUS && state.getBackStepIdHistory().size() > 0)
            {
              try
              {
                wizardProvider = getWizardProvider(state.getBackStepIdHistory().remove(state.getBackStepIdHistory().size() - 1));
              }
              catch (InstantiationException e)
              {
                return createErrorResponse(clientResponse, e.getMessage(), e);
              }
            }
            else
            {
              try
              {
                WizardController.NextType nextType = state.getUserAction() == WizardState.UserAction.FINISH ? WizardController.NextType.FINISH : WizardController.NextType.NEXT;

                Class<? extends WizardStepProvider> wizardStepClass = controller.getNext(state.getBackStepIdHistory(), nextType, request, response);
                if (wizardStepClass == null) return createEndOfSessionResponse(clientResponse);

                wizardProvider = getWizardProvider(wizardStepClass);
              }
              catch (InstantiationException e)
              {
                return createErrorResponse(clientResponse, e.getMessage(), e);
              }
            }
            provider = wizardProvider;
            addTrace(request.getNavClass(), request, response);
            try
            {
              preProcessAndCheckAccess(controller, request, response, clientRequest.getNavParameters());
              preProcessAndCheckAccess(provider, request, response, clientRequest.getNavParameters());
              WizardPage wizardPage = new WizardPage(wizardProvider.getTitle(state, request, response));
              wizardPage.setBackEnabled(state.getBackStepIdHistory().size() > 0);
              state.getBackStepIdHistory().add(wizardProvider.getClass().getName());
              state.setCurrentStepId(wizardProvider.getClass().getName());

              controller.preProcess(wizardPage, state, request, response);
              page = wizardPage;
              wizardProvider.addContent(wizardPage, state, request, response);
            }
            catch (ExceptionPageSetException epse)
            {
              page = epse.getPage();
            }
            catch (UIAccessDeniedException ad)
            {
              throw ad;
            }
            catch (UIException uiive)
            {
              clientResponse.setParameterValidationError(uiive.getParameterNames(), false, uiive.getTitle(), uiive.getMessage());
              return clientResponse;
            }
            catch (Throwable t)
            {
              checkThrowable(t);
              return createErrorResponse(clientResponse, "The provider " + wizardProvider.getClass().getName() + " failed with an exception", t);
            }
            break;
          default:
            return createErrorResponse(clientResponse, "Unsupported navigation type: " + request.getNavType());
        }
        if (page == null) return createErrorResponse(clientResponse, "The provider " + provider.getClass().getName() + " returned a null page");
      }
    }
    if (page != null)
    {
      entryPoint.postProcess(page, request, response);
      UIEntryPoint.PostProcessor pp = entryPoint.getPostProcessor();
      if (pp != null) pp.postProcess(page, request, response);
    }
    if (request.isTracing()) response.trace("* Exiting " + request.getNavClass());
    postProcess(request, response, page, state);
    addTrace(request, response, page);
    clientResponse.setPage(page);
    return clientResponse;
  }

  private boolean performActionIfAny(UIRequest request, UIResponse response, UIClientResponse clientResponse) throws UIAccessDeniedException
  {
    ActionHandler actionProvider = null;
    try
    {
      actionProvider = getActionHandler(request.getActionClass());
    }
    catch (InstantiationException e)
    {
      createErrorResponse(clientResponse, e.getMessage(), e);
      return false;
    }
    if (actionProvider != null)
    {
      try
      {
        preProcessAndCheckAccess(actionProvider, request, response, request.getActionParameters());
        actionProvider.performAction(request, response);
      }
      catch (ExceptionPageSetException epse)
      {
        throw epse;
      }
      catch (UIAccessDeniedException ad)
      {
        throw ad;
      }
      catch (UIException uiive)
      {
        clientResponse.setParameterValidationError(uiive.getParameterNames(), true, uiive.getTitle(), uiive.getMessage());
        return false;
      }
      catch (Throwable t)
      {
        checkThrowable(t);
        createErrorResponse(clientResponse, "The action " + actionProvider.getClass().getName() + " failed with an exception", t);
        return false;
      }
    }
    return true;
  }

  /**
   * This method adds an entering string to the trace on the response, if any.
   *
   * @param className
   *          Class name of the dialog/page that is being entered
   * @param request
   *          {@link UIRequest} object
   * @param response
   *          {@link UIResponse} object
   */
  protected void addTrace(String className, UIRequest request, UIResponse response)
  {
    if (request.isTracing()) response.trace("* Entering " + className);
  }

  /**
   * Method for allowing rethrowing any errors that are detrimental to the system. For example an OutOfMemoryError can at this point do no good.
   *
   * @param t
   *          Exception to inspect
   */
  protected void checkThrowable(Throwable t)
  {
    // Nothing here, override if needed
  }

  /**
   * Returns a resource relative to this class, as an input stream that should be closed. Used here for default images used on the ui page.
   *
   * @param imageName
   *          Resource name
   * @return The input stream for the resource
   */
  static InputStream getDefaultImage(String imageName)
  {
    return UIEngine.class.getResourceAsStream(imageName);
  }

  /**
   * Used for grabbing ui images to be used on the ui page.
   *
   * @param imageName
   *          The name of the image resource
   * @return Input stream for the image resource if the image could be found, <code>null</code> if not
   * @throws UIAccessDeniedException
   *           When access to the image is denied
   */
  public InputStream doGetImage(String imageName) throws UIAccessDeniedException
  {
    InputStream in = null;
    for (Image.Images RS : Image.Images.values())
    {
      if (RS.getResource().equals(imageName))
      {
        in = getDefaultImage(imageName);
        break;
      }
    }
    if (in == null) try
    {
      in = entryPoint.getImageStream(imageName);
    }
    catch (Exception e)
    {
      logError("failed to get image stream for " + imageName, e);
      in = getDefaultImage(Image.Images.ERROR32.getResource());
    }
    if (in == null) in = getDefaultImage(Image.Images.QUESTION16.getResource());
    if (in == null) return null;
    return in;
  }

  /**
   * Creates an {@link UIClientResponse} object out of a variable map, overriding this method we can create other response objects if we want that.
   *
   * @param sessionVariables
   *          Map with session variables
   * @param tracing
   *          Setting the tracing flag for this response
   * @return A new UIClientResponse object
   */
  protected UIClientResponse createClientResponse(Map<String, String> sessionVariables, boolean tracing)
  {
    return new UIClientResponse(sessionVariables, tracing);
  }

  /**
   * This method is called when a stream is requested by the ui client. It creates a stream provider if the provider id is valid et al.
   *
   * @param clientRequest
   *          Only the navigation is used here
   * @return A downloadData object containing mime type, stream and filename for the stream to provide if possible, null if the provider could not be
   *         created or failed.
   * @throws UIAccessDeniedException
   *           When access is denied to grab the stream
   */
  public DownloadData doGetDownloadData(UIClientRequest clientRequest) throws UIAccessDeniedException
  {
    UIRequest request = new UIRequest(clientRequest, entryPoint, null);
    StreamProvider sp = null;
    try
    {
      sp = getStreamProvider(clientRequest.getNavClass());
      try
      {
        preProcessAndCheckAccess(sp, request, null, clientRequest.getNavParameters());
        return sp.getStreamData(request);
      }
      catch (UIAccessDeniedException ad)
      {
        throw ad;
      }
      catch (Throwable t)
      {
        logError("", t);
        return null;
      }
    }
    catch (InstantiationException e)
    {
      logError("", e);
    }
    return null;
  }

  /**
   * Checks if a provider is allowed to be used. The default implementation allows all providers.
   *
   * @param provider
   *          Provider to check access for
   * @param parameters
   *          The request parameters for this check
   * @throws UIAccessDeniedException
   *           When access is denied
   */
  protected void checkAccess(Object provider, Map<String, String> parameters) throws UIAccessDeniedException
  {
  // Nothing here
  }

  /**
   * Checks access for the provider and runs the entry point's pre-processor on it, if any.
   *
   * @param provider
   *          Provider to preprocess and check access for
   * @param request
   *          UIRequest object
   * @param response
   *          UIResponse object
   * @param parameters
   *          The navigation parameters for this pre-process/access
   * @throws UIAccessDeniedException
   *           When access is denied
   */
  private void preProcessAndCheckAccess(Object provider, UIRequest request, UIResponse response, Map<String, String> parameters) throws UIAccessDeniedException
  {
    checkAccess(provider, parameters);
    if (entryPoint.getPreProcessor() != null) entryPoint.getPreProcessor().preProcess(provider, request, response);
  }

  /**
   * Creates a simple error message page on the {@link UIClientResponse}.
   *
   * @param response
   *          The current response being prepared
   * @param message
   *          Simple message to print
   *
   * @return The response with the error message page saved on it.
   */
  protected UIClientResponse createErrorResponse(UIClientResponse response, String message)
  {
    return createErrorResponse(response, message, null);
  }

  /**
   * Marks the response as the end of the ui session, without any page.
   *
   * @param clientResponse
   *          The current response being prepared
   * @return The response marked as end of session.
   */
  private UIClientResponse createEndOfSessionResponse(UIClientResponse clientResponse)
  {
    clientResponse.setPage(null);
    clientResponse.setEndOfSession(true);
    return clientResponse;
  }

  /**
   * Creates a simple error message page on the {@link UIClientResponse}. The stack trace will also be shown in a disabled, monospaced text area.
   *
   * @param response
   *          The current response being prepared
   * @param message
   *          Simple message to print
   * @param t
   *          Exception to get stack trace from
   *
   * @return The response with the error message page saved on it.
   */
  protected UIClientResponse createErrorResponse(UIClientResponse response, String message, Throwable t)
  {
    Page page = new Page("Error");
    page.add(message, StyledText.TextStyle.Bold);
    if (t != null)
    {
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      TextArea stackTrace = new TextArea(sw.toString());
      stackTrace.setWidthHint(100);
      stackTrace.setMonospaced(true);
      stackTrace.setEnabled(false);
      page.add(stackTrace);
    }
    response.setPage(page);
    return response;
  }

  /**
   * Returns an ActionHandler, utilizing the overridden callback createActionHandler in the UIEntryPoint if possible.
   *
   * @param actionClassName
   *          Class name of the ActionHandler to instantiate
   * @return The ActionHandler created, <code>null</code> if actionClassName is not specified
   * @throws InstantiationException
   *           When the instantiation failed in any way
   */
  private ActionHandler getActionHandler(String actionClassName) throws InstantiationException
  {
    if (actionClassName == null) return null;

    ActionHandler actionHandler = entryPoint.createActionHandler(actionClassName);
    if (actionHandler != null) return actionHandler;

    Class<? extends ActionHandler> actionClass = actionClassCache.get(actionClassName);
    if (actionClass == null) try
    {
      Class<?> clazz = classLoader.loadClass(actionClassName); // Let any runtime exceptions continue
      actionClass = clazz.asSubclass(ActionHandler.class);
      actionClassCache.put(actionClassName, actionClass);
    }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException("Unable to find action class " + actionClassName + " using " + classLoader);
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Action class " + actionClassName + " does not implement ActionHandler");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    try
    {
      Constructor<?> constructor = actionClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      actionHandler = actionClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new InstantiationException("Unable to instantiate action class " + actionClassName + " (" + e.getMessage() + ")");
    }
    catch (IllegalAccessException e)
    {
      throw new InstantiationException("Unable to instantiate action class " + actionClassName + " (" + e.getMessage() + ")");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    catch (NoSuchMethodException e)
    {
      throw new InstantiationException("Unable to instantiate action class " + actionClassName + " (" + e.getMessage() + ")");
    }
    return actionHandler;
  }

  /**
   * Returns a WizardController, utilizing the overridden callback createWizardController in the UIEntryPoint if possible.
   *
   * @param wizardClassName
   *          Class name of the WizardController to instantiate
   * @return The WizardController created
   * @throws InstantiationException
   *           When the instantiation failed in any way
   */
  private WizardController getWizardController(String wizardClassName) throws InstantiationException
  {
    if (wizardClassName == null) throw new InstantiationException("Referred to null page class");

    WizardController dialogProvider = entryPoint.createWizardController(wizardClassName);
    if (dialogProvider != null) return dialogProvider;

    Class<? extends WizardController> wizardClass = wizardClassCache.get(wizardClassName);
    if (wizardClass == null) try
    {
      Class<?> clazz = classLoader.loadClass(wizardClassName); // Let any runtime exceptions continue
      wizardClass = clazz.asSubclass(WizardController.class);
      wizardClassCache.put(wizardClassName, wizardClass);
    }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException("Unable to find wizard class " + wizardClassName);
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Wizard class " + wizardClassName + " does not implement WizardController");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    try
    {
      Constructor<?> constructor = wizardClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      dialogProvider = wizardClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new InstantiationException("Unable to instantiate dialog class " + wizardClassName + " (" + e.getMessage() + ")");
    }
    catch (IllegalAccessException e)
    {
      throw new InstantiationException("Unable to instantiate dialog class " + wizardClassName + " (" + e.getMessage() + ")");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    catch (NoSuchMethodException e)
    {
      throw new InstantiationException("Unable to instantiate dialog class " + wizardClassName + " (" + e.getMessage() + ")");
    }
    return dialogProvider;
  }

  /**
   * Returns a WizardStepProvider, utilizing the overridden callback createWizardStepProvider in the UIEntryPoint if possible.
   *
   * @param wizardStepClassName
   *          Class name of the WizardStepProvider to instantiate
   * @return The WizardStepProvider created
   * @throws InstantiationException
   *           When the instantiation failed in any way
   */
  private WizardStepProvider getWizardProvider(String wizardStepClassName) throws InstantiationException
  {
    if (wizardStepClassName == null) throw new InstantiationException("Referred to null page class");

    WizardStepProvider wizardProvider = entryPoint.createWizardStepProvider(wizardStepClassName);
    if (wizardProvider != null) return wizardProvider;

    Class<? extends WizardStepProvider> wizardClass = wizardStepClassCache.get(wizardStepClassName);
    if (wizardClass == null) try
    {
      Class<?> clazz = classLoader.loadClass(wizardStepClassName); // Let any runtime exceptions continue
      wizardClass = clazz.asSubclass(WizardStepProvider.class);
      wizardStepClassCache.put(wizardStepClassName, wizardClass);
    }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException("Unable to find dialog class " + wizardStepClassName);
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Dialog class " + wizardStepClassName + " does not implement PageProvider");
    }
    catch (SecurityException e)
    {
      // Ignored
    }

    return getWizardProvider(wizardClass);
  }

  /**
   * Instantiates the given WizardStepProvider class.
   *
   * @param wizardClass
   *          The WizardStepProvider class to instantiate
   * @return The WizardStepProvider created, <code>null</code> on a security exception
   * @throws InstantiationException
   *           When the instantiation failed in any way
   */
  private WizardStepProvider getWizardProvider(Class<? extends WizardStepProvider> wizardClass) throws InstantiationException
  {
    String wizardClassName = wizardClass.getName();
    try
    {
      Constructor<?> constructor = wizardClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return wizardClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new InstantiationException("Unable to instantiate wizard class " + wizardClassName + " (" + e.getMessage() + ")");
    }
    catch (IllegalAccessException e)
    {
      throw new InstantiationException("Unable to instantiate wizard class " + wizardClassName + " (" + e.getMessage() + ")");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    catch (NoSuchMethodException e)
    {
      throw new InstantiationException("Unable to instantiate wizard class " + wizardClassName + " (" + e.getMessage() + ")");
    }
    return null;
  }

  /**
   * Returns a DialogProvider, utilizing the overridden callback createDialogProvider in the UIEntryPoint if possible.
   *
   * @param dialogClassName
   *          Class name of the DialogProvider to instantiate
   * @return The DialogProvider created
   * @throws InstantiationException
   *           When the instantiation failed in any way
   */
  private DialogProvider getDialogProvider(String dialogClassName) throws InstantiationException
  {
    if (dialogClassName == null) throw new InstantiationException("Referred to null page class");

    DialogProvider dialogProvider = entryPoint.createDialogProvider(dialogClassName);
    if (dialogProvider != null) return dialogProvider;

    Class<? extends DialogProvider> dialogClass = dialogClassCache.get(dialogClassName);
    if (dialogClass == null) try
    {
      Class<?> clazz = classLoader.loadClass(dialogClassName); // Let any runtime exceptions continue
      dialogClass = clazz.asSubclass(DialogProvider.class);
      dialogClassCache.put(dialogClassName, dialogClass);
    }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException("Unable to find dialog class " + dialogClassName);
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Dialog class " + dialogClassName + " does not implement PageProvider");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    try
    {
      Constructor<?> constructor = dialogClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      dialogProvider = dialogClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new InstantiationException("Unable to instantiate dialog class " + dialogClassName + " (" + e.getMessage() + ")");
    }
    catch (IllegalAccessException e)
    {
      throw new InstantiationException("Unable to instantiate dialog class " + dialogClassName + " (" + e.getMessage() + ")");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    catch (NoSuchMethodException e)
    {
      throw new InstantiationException("Unable to instantiate dialog class " + dialogClassName + " (" + e.getMessage() + ")");
    }
    return dialogProvider;
  }

  /**
   * Returns a PageProvider, utilizing the overridden callback createPageProvider in the UIEntryPoint if possible.
   *
   * @param pageClassName
   *          Class name of the PageProvider to instantiate
   * @return The PageProvider created
   * @throws InstantiationException
   *           When the instantiation failed in any way
   */
  private PageProvider getPageProvider(String pageClassName) throws InstantiationException
  {
    if (pageClassName == null) throw new InstantiationException("Referred to null page class");

    PageProvider pageProvider = entryPoint.createPageProvider(pageClassName);
    if (pageProvider != null) return pageProvider;

    Class<? extends PageProvider> pageClass = classCache.get(pageClassName);
    if (pageClass == null) try
    {
      Class<?> clazz = classLoader.loadClass(pageClassName); // Let any runtime exceptions continue
      pageClass = clazz.asSubclass(PageProvider.class);
      classCache.put(pageClassName, pageClass);
    }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException("Unable to find page class " + pageClassName);
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Page class " + pageClassName + " does not implement PageProvider");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    try
    {
      Constructor<?> constructor = pageClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      pageProvider = pageClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new InstantiationException("Unable to instantiate page class " + pageClassName + " (" + e.getMessage() + ")");
    }
    catch (IllegalAccessException e)
    {
      throw new InstantiationException("Unable to instantiate page class " + pageClassName + " (" + e.getMessage() + ")");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    catch (NoSuchMethodException e)
    {
      throw new InstantiationException("Unable to instantiate page class " + pageClassName + " (" + e.getMessage() + ")");
    }
    return pageProvider;
  }

  /**
   * Returns a StreamProvider instantiated from the given class name.
   *
   * @param streamClassName
   *          Class name of the StreamProvider to instantiate
   * @return The StreamProvider created
   * @throws InstantiationException
   *           When the instantiation failed in any way
   */
  private StreamProvider getStreamProvider(String streamClassName) throws InstantiationException
  {
    if (streamClassName == null) throw new InstantiationException("Referred to null stream class");

    StreamProvider streamProvider = null;
    Class<? extends StreamProvider> streamClass = streamClassCache.get(streamClassName);
    if (streamClass == null) try
    {
      Class<?> clazz = classLoader.loadClass(streamClassName); // Let any runtime exceptions continue
      streamClass = clazz.asSubclass(StreamProvider.class);
      streamClassCache.put(streamClassName, streamClass);
    }
    catch (ClassNotFoundException e)
    {
      throw new InstantiationException("Unable to find stream class " + streamClassName);
    }
    catch (ClassCastException e)
    {
      throw new InstantiationException("Page class " + streamClassName + " does not implement StreamProvider");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    try
    {
      Constructor<?> constructor = streamClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      streamProvider = streamClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new InstantiationException("Unable to instantiate stream class " + streamClassName + " (" + e.getMessage() + ")");
    }
    catch (IllegalAccessException e)
    {
      throw new InstantiationException("Unable to instantiate stream class " + streamClassName + " (" + e.getMessage() + ")");
    }
    catch (SecurityException e)
    {
      // Ignored
    }
    catch (NoSuchMethodException e)
    {
      throw new InstantiationException("Unable to instantiate stream class " + streamClassName + " (" + e.getMessage() + ")");
    }
    return streamProvider;
  }

  /**
   * Post-processes the resulting page before finally sending it back to the client. It creates a map between radio buttons used for the radio group functionality.
   * For instance if a radio button in a group is selected, the rest are deselected. It also fills in the input ids so the page could be reconstructed in the web
   * client.
   *
   * @param page
   *          The page to post-process
   * @param request
   *          The submitted request
   * @param response
   *          The response currently constructed
   * @param state
   *          The wizard state to propagate to sub-requests if there is one. Null otherwise.
   */
  private void postProcess(UIRequest request, UIResponse response, Page page, WizardState state)
  {
    HashMap<String, java.util.List<RadioButton>> radios = new HashMap<String, java.util.List<RadioButton>>();
    int[] inputIdCounter = new int[1];
    generateInputIDs(page, radios, inputIdCounter);
    postProcessRecurse(page, request, response, state, inputIdCounter);
    generateInputIDs(response.getInputGroups(), inputIdCounter);

    if (radios.size() > 0)
    {
      for (java.util.List<RadioButton> butts : radios.values())
      {
        boolean set = false;
        for (RadioButton rb : butts)
        {
          if (rb.getGroup().hasEnabledControlled())
          {
            for (String s : rb.getGroup().getEnableControlled())
            {
              rb.addEnableControlled(s);
            }
          }
          if (rb.getGroup().getNavigation() != null && rb.getNavigation() == null)
          {
            rb.setNavigation(rb.getGroup().getNavigation());
          }
          rb.getGroup().setActionSelectOnButton(rb);
          rb.setEnabled(rb.getGroup().isEnabled());
          if (rb.isSelected())
          {
            if (!set) set = true;
            else rb.setSelected(false);
          }
        }
        if (!set) butts.get(0).setSelected(true);
      }
    }
  }

  private static void generateInputIDs(List<InputGroup> groups, int[] inputIdCounter)
  {
    for (InputGroup group : groups)
    {
      setId(group, inputIdCounter);
    }
  }

  private static void setId(Id ip, int[] inputIdCounter)
  {
    if (ip.getId() == null)
    {
      ip.setId("id_" + String.valueOf(inputIdCounter[0]++));
    }
  }

  // Compile a comprehensive map of radio buttons in different groups according to the input group they correspond to on the page
  private static void generateInputIDs(Widget w, HashMap<String, java.util.List<RadioButton>> radios, int[] inputIdCounter)
  {
    if (w instanceof Id)
    {
      Id ip = (Id) w;
      if (ip instanceof RadioButton)
      {
        RadioButton rb = (RadioButton) w;
        setId(rb.getGroup(), inputIdCounter);
        rb.setGroupId(rb.getGroup().getId());
        java.util.List<RadioButton> butts = radios.get(rb.getGroupId());
        if (butts == null)
        {
          radios.put(rb.getGroupId(), butts = new ArrayList<RadioButton>());
        }
        butts.add(rb);
      }
      setId(ip, inputIdCounter);
    }
    if (w instanceof Container)
    {
      for (Panel.Wrapper child : (Container) w)
      {
        generateInputIDs(child.getWidget(), radios, inputIdCounter);
      }
    }
  }

  private void postProcessRecurse(Widget w, UIRequest orgRequest, UIResponse response, WizardState state, int[] inputIdCounter)
  {
    if (w == null) return;
    if (w instanceof GridPanel)
    {
      resolveMaxColSpans((GridPanel) w);
    }
    if (w instanceof Activity)
    {
      resolveActivity(orgRequest, (Activity) w, response, inputIdCounter);
    }
    if (w instanceof CardPanel)
    {
      CardPanel cp = (CardPanel) w;
      if (cp.getController() != null)
      {
        cp.getController().addControlled(cp);
        cp.setControllerSelectedItemId(cp.getController().getSelectedId());
      }
    }
    if (w instanceof Image)
    {
      Image img = (Image) w;
      img.setUIKey(orgRequest.getClientRequest().getUIKey());
      img.setRoutingInfo(orgRequest.getClientRequest().getRoutingInfo());
    }
    for (Widget sub : w.getExtraPostProcessWidgets())
    {
      postProcessRecurse(sub, orgRequest, response, state, inputIdCounter);
    }
    if (w instanceof Container)
    {
      Container c = (Container) w;
      if (c.getEnableController() != null)
      {
        c.getEnableController().getInput().addEnableControlled(c.getId());
        c.getEnableController().setControllerId(c.getEnableController().getInput().getId());
      }
      for (Panel.Wrapper child : (Container) w)
      {
        postProcessRecurse(child.getWidget(), orgRequest, response, state, inputIdCounter);
      }
    }
    if (w instanceof WizardPage)
    {
      WizardPage wp = (WizardPage) w;
      if (wp.getCloseRequest() != null) wp.getCloseRequest().getRequest().setWizardState(null);
      if (wp.getPrevRequest() != null) wp.getPrevRequest().getRequest().setWizardState(state.createPrevCopy());
      if (wp.getNextRequest() != null) wp.getNextRequest().getRequest().setWizardState(state.createNextCopy());
      if (wp.getFinishRequest() != null) wp.getFinishRequest().getRequest().setWizardState(state.createFinishCopy());
    }
  }

  private static void resolveMaxColSpans(GridPanel gp)
  {
    int nrCols = gp.getNrColumns();
    for (int col = 0; col < nrCols; col++)
    {
      int maxColSpan = gp.getNrColumns() - col;
      for (int row = 0; row < gp.getNrRows(); row++)
      {
        GridPanel.Item data = gp.getData(row, col);
        if (data != null)
        {
          if (data.getColSpan() > maxColSpan)
          {
            data.setColSpan(maxColSpan);
          }
          else if (data.getColSpan() < 0)
          {
            int colSpan = 1;
            for (int c = col + 1; c < gp.getNrColumns(); c++)
            {
              if (gp.getData(row, c) != null) break;
              colSpan++;
            }
            data.setColSpan(colSpan);
          }
        }
      }
    }
  }

  /**
   * Method for checking access to start/navigate to a dialog or page. The default implementation returns <code>true</code>.
   *
   * @param target
   *          Provider type that the user wants to start
   * @param params
   *          Parameters that the target provider gets
   * @return <code>true</code> if the navigation/provider creation is allowed
   * @see #hasSession
   */
  protected boolean hasAccess(Class<?> target, Map<String, String> params)
  {
    return true;
  }

  /**
   * This method specifies whether the UIEngine used is secured with sessions. With a session, activities whose targets the user has no access to are
   * disabled; without a session they are marked as secured.
   *
   * @return <code>true</code> if the engine uses sessions, <code>false</code> otherwise.<br>
   *         false is the default value.
   */
  protected boolean hasSession()
  {
    return false;
  }

  private void resolveActivity(UIRequest orgRequest, Activity activity, UIResponse response, int[] inputIdCounter)
  {
    if (activity.getRequest() != null) return;
    UIClientRequest request = new UIClientRequest();
    // Disable or secure the activity if any of its targets is not accessible
    boolean disabled = false;
    for (Pair<Class<?>, Map<String, String>> p : activity.getTargets())
    {
      if (p != null)
      {
        if (!hasAccess(p.getFriend(), p.getFoe()))
        {
          disabled = true;
          break;
        }
      }
    }
    if (disabled)
    {
      if (hasSession())
      {
        activity.setEnabled(false);
        activity.setToolTip("Permission denied");
      }
      else
      {
        activity.setSecured(true);
      }
    }
    if (activity.getAction() != null)
    {
      Action action = activity.getAction();
      request.setActionClass(action.getTarget().getName());
      setRequestParameters(action, request.getActionParameters(), response, inputIdCounter);
    }
    UIEntryLink entryLink = null;
    if (activity.getNavigation() != null)
    {
      Navigation nav = activity.getNavigation();
      request.setParamUse(nav.getSelfNav());
      if (nav.getSelfNav() == Navigation.ParamUse.None)
      {
        request.setNavClass(nav.getTargetClass(), nav.getNavType());
        // If we navigate to the same page with the same parameters then don't add history entry
        if (request.getNavClass() != null && request.getNavClass().equals(orgRequest.getNavClass()) && nav.getEntryLink() == null)
        {
          boolean allSame = true;
          for (Param p : nav.getParams())
          {
            // Only check resolved parameters
            if (p.isResolved() && (p.getValue() == null ? orgRequest.getParameter(p.getName()) != null : !p.getValue().equals(orgRequest.getParameter(p.getName()))))
            {
              allSame = false;
            }
          }
          if (allSame) nav.setAffectHistory(false);
        }
      }
      else if (!activity.isDialogCloser())
      {
        // Use the original request page/dialog since we override the params used.
        request.setNavClass(orgRequest.getNavClass(), orgRequest.getNavType());
        if (nav.getSelfNav() == Navigation.ParamUse.UseExisting) nav.setParams(getParams(orgRequest.getRequestParameters()));
        else if (nav.getSelfNav() == Navigation.ParamUse.MergeWithExisting) nav.setParams(getParams(nav.getParams(), orgRequest.getRequestParameters()));
      }
      request.setSessionVariables(orgRequest.getSessionVariables());
      entryLink = nav.getEntryLink();
      setRequestParameters(nav, request.getNavParameters(), response, inputIdCounter);
    }
    if (entryLink != null && entryLink.getRoutingInfo() != null)
    {
      request.setRoutingInfo(entryLink.getRoutingInfo());
    }
    else
    {
      request.setRoutingInfo(orgRequest.getClientRequest().getRoutingInfo());
    }
    if (entryLink != null && entryLink.getUIKey() != null)
    {
      request.setUiKey(entryLink.getUIKey());
    }
    else
    {
      request.setUiKey(orgRequest.getClientRequest().getUIKey());
    }
    activity.setRequest(request);
  }

  private static void setRequestParameters(ActivityType act, Map<String, String> map, UIResponse response, int[] inputIdCounter)
  {
    Param[] p = act.getParams();
    if (p != null) for (int i = 0; i < p.length; i++)
    {
      // Resolved params with a value go into the map, unresolved ones get their input ids resolved
      if (p[i].isResolved())
      {
        if (p[i].getValue() != null) map.put(p[i].getName(), p[i].getValue());
      }
      else
      {
        // In case the param referenced some input group - which may not have been processed at this point - process and add it here
        if (p[i].getInputParam() instanceof InputGroup)
        {
          InputGroup ig = (InputGroup) p[i].getInputParam();
          if (ig.getId() == null) setId(ig, inputIdCounter);
          if (!response.getInputGroups().contains(ig))
          {
            response.addInputGroup(ig);
            ig.resolve();
          }
        }
        // Set the ids of the UI inputs that the parameter points to
        p[i].resolveId();
      }
    }
  }

  private final static Param[] getParams(Map<String, String> params)
  {
    return getParams(null, params);
  }

  private final static Param[] getParams(Param[] prio, Map<String, String> params)
  {
    Map<String, Param> result = new LinkedHashMap<String, Param>();
    if (prio != null) for (Param prp : prio)
    {
      result.put(prp.getName(), prp);
    }
    for (Map.Entry<String, String> entry : params.entrySet())
    {
      if (!result.containsKey(entry.getKey())) result.put(entry.getKey(), new Param(entry.getKey(), entry.getValue()));
    }
    return result.values().toArray(new Param[result.size()]);
  }

  private void addTrace(UIRequest request, UIResponse response, Page page)
  {
    if (response.getClientResponse().isTracing() && page != null)
    {
      ArrayList<String> structure = new ArrayList<String>();
      page.toStringRecursive(0, structure);
      page.add(new Separator(false));
      page.add(new Separator("Tracing", true), new Panel.LayoutData(com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign.FILL));
      VerticalPanel p = new VerticalPanel();
      p.add("Request routing info: " + request.getClientRequest().getRoutingInfo());
      p.add("Request ui key: " + request.getClientRequest().getUIKey());
      p.add(getRequestParametersPanel(request), Container.HAlign.FILL);
      p.add(getSessionVariablesPanel(request), Container.HAlign.FILL);
      p.add(getTracePanel(response), Container.HAlign.FILL);
      page.add(p);
      Table t = new Table(Table.ColumnType.String);
      t.setTitle("Page Structure");
      t.setColumnHeaders("Widgets");
      int row = 0;
      for (String s : structure)
      {
        t.setData(row++, 0, s);
      }
      page.add(t, new Panel.LayoutData(com.lorrovia.grid.ui.meta.widget.iface.Container.HAlign.FILL));
    }
  }

  private static WidgetTable createTraceTable(boolean empty, String... headers)
  {
    WidgetTable t = new WidgetTable();
    t.setHeaders(headers);
    t.setPadding(false);
    t.setBorder(true);
    t.setGridLines(true);
    if (empty) t.setData(0, 0, "<none>", 2, Container.HAlign.CENTER);
    return t;
  }

  private static Widget getRequestParametersPanel(UIRequest request)
  {
    WidgetTable t = createTraceTable(request.getRequestParameters().size() == 0, "Request Parameter", "Value");
    int i = 0;
    for (Map.Entry<String, String> e : request.getRequestParameters().entrySet())
    {
      t.setDataRow(i++, new String[] { e.getKey(), e.getValue() });
    }
    return t;
  }

  private static Widget getSessionVariablesPanel(UIRequest request)
  {
    WidgetTable t = createTraceTable(request.getSessionVariables().size() == 0, "Session Variable", "Value");
    int i = 0;
    for (Map.Entry<String, String> e : request.getSessionVariables().entrySet())
    {
      t.setDataRow(i++, new String[] { e.getKey(), e.getValue() });
    }
    return t;
  }

  private static Widget getTracePanel(UIResponse response)
  {
    WidgetTable t = createTraceTable(response.getTrace().size() == 0, "Time", "Message");
    int i = 0;
    for (UIResponse.TraceItem e : response.getTrace())
    {
      t.setDataRow(i++, new String[] { e.getTimeString(), e.getMessage() });
    }
    return t;
  }

}
