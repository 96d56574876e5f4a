package com.lorrovia.bpm.admin.screens.common;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.SearchForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ForwardConfig;
import org.apache.struts.tiles.TilesRequestProcessor;

/**
 * Tiles request processor that adds wizard handling for URIs under WIZARD_PATH_PREFIX. It preloads
 * the next step's form and action into the session WizardInfo, and populates and validates the
 * current step's form alongside the controller's form.
 */
public class BpmRequestProcessor
  extends TilesRequestProcessor
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/BpmRequestProcessor.java,v 1.1.10.1 2006/12/19 18:49:52 devuser1 Exp $";

  public static final String WIZARD_PATH_PREFIX = "/wizards/";

  /**
   * Commands that skip step validation, so going back, clearing or quitting is never blocked by
   * invalid input on the current step. This list is static and shared by all requests; Vector
   * keeps access synchronized.
   */
  private static List skipValidateCommandList = new Vector();

  static
  {
    skipValidateCommandList.add("wizardBack");
    skipValidateCommandList.add("wizardClear");
    skipValidateCommandList.add("wizardQuit");
  }

  public BpmRequestProcessor()
  {
  }

  /**
   * Never returns null. getSession() creates a session if none exists, and a missing WizardInfo is
   * created and stored, so one WizardInfo serves every wizard request in the session.
   */
  public static WizardInfo getWizardInfo(HttpServletRequest request)
  {
    HttpSession session = request.getSession();

    WizardInfo wizardInfo = (WizardInfo) session.getAttribute("wizardInfo");
    if (wizardInfo == null)
    {
      wizardInfo = new WizardInfo();
      session.setAttribute("wizardInfo", wizardInfo);
    }
    return wizardInfo;
  }

  /**
   * Returns null when index is 0 or less. Otherwise it builds a new mapping from the step's
   * configured action rather than editing it, because module action configs are shared by all
   * requests and frozen once Struts has loaded them. An action must be configured at the generated
   * path, or the copy fails on a null mapping.
   */
  protected ActionMapping getPageMapping(
      HttpServletRequest request,
      ActionMapping actionMapping,
      int index)
  {
    ActionMapping mapping      = null;
    ActionMapping copyOfExist  = null;


    WizardInfo wizardInfo = getWizardInfo(request);
    if(wizardInfo!=null && index>0)
    {
      String actionName = "/"+WizardInfo.generateFormBeanId(wizardInfo.getStepData(index).getFormId());
      mapping = (ActionMapping) moduleConfig.findActionConfig(actionName);
      copyOfExist = new ActionMapping();
      // copyAttributes
      copyOfExist.setAttribute(mapping.getAttribute());
      copyOfExist.setForward(mapping.getForward());
      copyOfExist.setInclude(mapping.getInclude());
      copyOfExist.setModuleConfig(mapping.getModuleConfig());
      copyOfExist.setMultipartClass(mapping.getMultipartClass());
      copyOfExist.setName(mapping.getName());
      copyOfExist.setParameter(mapping.getParameter());
      copyOfExist.setPath(mapping.getPath());
      copyOfExist.setPrefix(mapping.getPrefix());
      copyOfExist.setRoles(mapping.getRoles());
      copyOfExist.setSuffix(mapping.getSuffix());
      copyOfExist.setType(mapping.getType());
      copyOfExist.setUnknown(mapping.getUnknown());
      copyOfExist.setValidate(mapping.getValidate());

      // now set the common values from the Wizard Controller
      copyOfExist.setScope(actionMapping.getScope());
      copyOfExist.setInput(actionMapping.getInput());
      copyOfExist.addForwardConfig(actionMapping.findForward("success"));
      copyOfExist.addForwardConfig(actionMapping.findForward("fail"));
      // add back to list so search screens know where to go back to
      ActionForward backTo = actionMapping.findForward(actionMapping.getInput());
      if(backTo!=null)
        copyOfExist.addForwardConfig(backTo);
    }
    return copyOfExist;
  }

  /**
   * The form is found or created using the step's copied mapping, so it follows that mapping's
   * name and scope.
   */
  private ActionForm getPageForm(HttpServletRequest request, HttpServletResponse response,
                                 ActionMapping mappingToUse)
  {
    return super.processActionForm(request, response, mappingToUse);
  }


  /**
   * Returns null if action creation throws IOException; callers store that null as the step's
   * action.
   */
  private Action getPageAction(HttpServletRequest request, HttpServletResponse response,
      ActionMapping mappingToUse)
  {
    Action actionBeanToUse = null;
    try
    {
      actionBeanToUse = super.processActionCreate(request, response, mappingToUse);
    }
    catch(IOException ioException)
    {
      System.out.println("BpmRequestProcessor.getPageAction(): exception occured: "+ioException.getMessage());
      ioException.printStackTrace();
    }
    return actionBeanToUse;
  }

  /**
   * Works on the step after the current one. The mapping is stored even when null, and the form
   * bean is created and reset only the first time, so values already entered for that step survive
   * later requests. Step forms must extend BpmBaseForm.
   */
  private void preloadNextForm(
      HttpServletRequest request, HttpServletResponse response,
      ActionMapping mappingToUse)
  {
    WizardInfo wizardInfo = getWizardInfo(request);

    int stepIndex = wizardInfo.getCurrentStepValue();
    // just try to dynamically preload next form into WizardInfo. We know the
    // current mapping blindly (it will be created to be the WizardPageStaticController)
    // however, we need to determine the next step form at run

    if(wizardInfo!=null && stepIndex >= 0 && stepIndex < wizardInfo.getNumStepsValue())
    {
      // instantiate a new actionmapping for the next page in the wizard
      ActionMapping pageMapping = getPageMapping(request, mappingToUse, stepIndex+1);
      // save it in WizardInfo in case its needed by a future jumpStep using mapping
      wizardInfo.setStepMapping(stepIndex + 1, pageMapping);
      if(pageMapping!=null)
      {
        if(wizardInfo.getStepFormBean(stepIndex + 1) == null)
        {
          BpmBaseForm bpmForm = (BpmBaseForm)getPageForm(request, response, pageMapping);
          bpmForm.reset(pageMapping, request);
          wizardInfo.setStepFormBean(stepIndex + 1, bpmForm);
        }
      }
    }
  }


  /**
   * Must run after preloadNextForm, since it reads the step mapping that method stores; with no
   * stored mapping nothing is loaded. The action bean is created only once per step.
   */
  private void preloadNextAction(HttpServletRequest request, HttpServletResponse response)
  {
    WizardInfo wizardInfo = getWizardInfo(request);

    int stepIndex = wizardInfo.getCurrentStepValue();

    if(wizardInfo!=null && stepIndex >= 0 && stepIndex < wizardInfo.getNumStepsValue())
    {
      ActionMapping pageMapping = wizardInfo.getStepMapping(stepIndex+1);

      if(pageMapping!=null)
      {
        // ok now preload the action bean
        if(wizardInfo.getStepFormAction(stepIndex + 1) == null)
          wizardInfo.setStepFormAction(stepIndex + 1, (BaseAction)getPageAction(request, response, pageMapping));
      }
    }
  }

  protected ActionMapping processMapping(
      HttpServletRequest request,
      HttpServletResponse response,
      String uri)
      throws IOException
  {
    // The mapping is resolved first because preloadNextForm copies scope, input and forwards from
    // it. The form is preloaded before the action because the action lookup needs the mapping
    // stored along with the form.
    ActionMapping mapping = super.processMapping(request, response, uri);
    if (uri.startsWith(WIZARD_PATH_PREFIX))
    {
      // we are running in Wizard page mode.
      // preload the next form into WizardInfo for common/wizard jsps to see
      // needed for delayed render form processing used by static controllers
      preloadNextForm(request, response, mapping);
      // preload the next action into WizardInfo for common/wizard jsps to see
      // needed to get form dynamic value lists for delayed render form processing used by static controllers
      preloadNextAction(request, response);
    }
    return mapping;
  }

  /**
   * This method populates the specified bean from the properties included in the incoming HTTP request.
   * In wizard mode the current step's form bean is populated as well.
   *
   */
   protected void processPopulate(
      HttpServletRequest request,
      HttpServletResponse response,
      ActionForm form,
      ActionMapping mapping)
      throws ServletException
  {
    super.processPopulate(request, response, form, mapping);
    // The search text kept in SearchData overrides whatever request population set on a
    // SearchForm. A SearchForm request therefore needs SearchData in the request or session.
    if(form instanceof SearchForm)
    {
      SearchData searchData = SearchData.getSearchDataFromSession(request);
      String searchString = searchData.getSearchString();
      ((SearchForm)form).setSearch(searchString);
    }
    // The same request parameters also populate the current step's form, which is a separate bean
    // from the controller's form.
    if (mapping.getPath().startsWith(WIZARD_PATH_PREFIX))
    {
        WizardInfo wizardInfo = getWizardInfo(request);
        ActionMapping pageMapping = wizardInfo.getCurrentStepMapping();
        if(pageMapping!=null)
          super.processPopulate(
              request,
              response,
              wizardInfo.getCurrentStepFormBean(),
              pageMapping);
    }

  }

  /**
   * This method validates the specified bean, if it wants validation. In wizard mode
   * the current step's form bean is validated too; its errors are stored in the request
   * and the input page is forwarded to.
   *
   */
  protected boolean processValidate(
    HttpServletRequest request, HttpServletResponse response,
    ActionForm form, ActionMapping mapping)
    throws IOException, ServletException
  {
    // preValidate runs before any validation, including the step form's.
    if (form != null && form instanceof BpmBaseForm)
      ((BpmBaseForm)form).preValidate(mapping, request);

    boolean validate = true;
    if (mapping.getPath().startsWith(WIZARD_PATH_PREFIX))
    {

      WizardInfo wizardInfo = getWizardInfo(request);

      ActionMapping pageMapping = wizardInfo.getCurrentStepMapping();

      if(pageMapping!=null)
      {
        // In wizard mode with a step mapping, the controller's form must be a BpmBaseForm.
        BpmBaseForm bpmForm = (BpmBaseForm)form;
        BpmBaseForm currentStepForm = wizardInfo.getCurrentStepFormBean();
        if(bpmForm.getBpmCmd().isCommandPresent(getServletContext(),
            mapping, request, bpmForm.getViewInfo(), skipValidateCommandList) == false)
        {
          // The step form receives the controller's command before validating so its checks see
          // the same command.
          currentStepForm.setBpmCmd(bpmForm.getBpmCmd()); // copy back bpm form cmd
          ActionMessages errorActionMessages = currentStepForm.validate(pageMapping, request);
          if (errorActionMessages != null && !errorActionMessages.isEmpty())
          {
            HttpServletRequest req = request;
            req.setAttribute(Action.ERROR_KEY, errorActionMessages);
            validate = false;
          }
        }
      }
    }
    // The controller's form is still validated, so the result is true only if both the step form and
    // the controller's form pass.
    boolean isValidated = true;
    if (validate == false && mapping.getInput() != null)
    {
      // Both forms' errors are shown together on the single forward to the input page below.
      if (form != null && mapping.getValidate())
      {
        ActionMessages formErrors = form.validate(mapping, request);
        if (formErrors != null && !formErrors.isEmpty())
        {
          ((ActionMessages) request.getAttribute(Action.ERROR_KEY)).add(formErrors);
          isValidated = false;
        }
      }
    }
    else
      isValidated = super.processValidate(request, response, form, mapping);
    // on a failed wizard step validation forward explicitly to the configured input page
    if(validate==false)
    {
      String inputURI = mapping.getInput();
      if(inputURI!=null)
        processForwardConfig(request, response, new ForwardConfig(inputURI, inputURI, false));
      else
      {
        // With no input page to forward to, the step failure is dropped and only the standard
        // validation result counts.
        System.out.println("#### Validation failed but no input form available");
        validate = true;
      }
    }
    validate = (validate && isValidated);
    return validate;
  }

  public void process(
    HttpServletRequest request,
    HttpServletResponse response)
    throws IOException, ServletException
  {
      // Only POST requests are wrapped before processing; other methods pass the request through
      // unchanged.
      if( "POST".equalsIgnoreCase( request.getMethod() ) ){
          HttpServletRequest pageRequest = new BpmHttpServletRequestWrapper( request );
          super.process( pageRequest, response );
      } else {
          super.process( request, response );
      }
  }

}
