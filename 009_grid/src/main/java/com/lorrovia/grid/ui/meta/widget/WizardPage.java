package com.lorrovia.grid.ui.meta.widget;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.iface.Action;
import com.lorrovia.grid.ui.meta.widget.iface.Activity;
import com.lorrovia.grid.ui.meta.widget.iface.Navigation;
import com.lorrovia.grid.ui.meta.widget.iface.Param;
import com.lorrovia.grid.ui.meta.widget.iface.Widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of Grid Wizard Page.
 * <p>
 * The WizardPage inherits from Page.
 * 
 * <pre>
 * Methods to use in Display UI objects
 *  (WizardPage).addParameters
 *  (WizardPage).setNextEnabled
 *  (WizardPage).setNextAction
 *  (WizardPage).setFinishAction
 *  (WizardPage).setFinishEnabled
 * 
 * Methods to use in EventHadler, Action and EventHandler, ManageAction
 *  (WizardPage).setNextEnabled
 *  (WizardPage).setFinishEnabled
 *  (WizardPage).setFinishedPage
 *  (WizardPage).setBackEnabled
 * </pre>
 */

@API
public class WizardPage extends Page
{

  private static final long serialVersionUID = 1L;

  static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/WizardPage.java $";

  private transient Navigation wizardDoneNavigation;

  private boolean nextEnabled;

  private boolean finishEnabled;

  private boolean isFinishedPage;

  private final transient List<Param> parameters = new ArrayList<Param>();

  private Activity nextRequest;

  private Activity prevRequest;

  private Activity finishRequest;

  private Activity cancelRequest;

  private Activity closeRequest;

  private transient Action finishAction;

  private transient Action nextAction;

  private boolean lastPage = false;

  private boolean backEnabled;

  private String wizardTitle;

  protected WizardPage()
  {
    super();
  }

  public WizardPage(String title)
  {
    super(title);
  }

  @Override
  public List<Widget> getExtraPostProcessWidgets()
  {
    List<Widget> list = super.getExtraPostProcessWidgets();

    WizardPage wp = this;

    if (wp.isLastPage())
    {
      if (wp.getWizardDoneNavigation() != null)
      {
        WizardActivity wa = new WizardActivity(wp.getWizardDoneNavigation(), null, true);
        wp.setCloseRequest(wa);

        list = addEPPW(list, wa);
      }
    }

    if (!wp.isFinishedPage())
    {

      if (this.isBackEnabled())
      {
        Navigation wNav = Navigation.toWizardStep(wp.getParameters());
        WizardActivity wa = new WizardActivity(wNav, null, false);
        wp.setPrevRequest(wa);

        list = addEPPW(list, wa);
      }

      if (wp.isNextEnabled())
      {
        Navigation wNav = Navigation.toWizardStep(wp.getParameters());
        WizardActivity wa = new WizardActivity(wNav, wp.getNextAction(), false);
        wp.setNextRequest(wa);

        list = addEPPW(list, wa);
      }

      if (wp.isFinishEnabled())
      {
        Navigation wNav = Navigation.toWizardStep(wp.getParameters());
        WizardActivity wa = new WizardActivity(wNav, wp.getFinishAction(), false);
        wp.setFinishRequest(wa);

        list = addEPPW(list, wa);
      }
    }

    if (wp.getNextRequest() != null)
    {
      wp.setDefaultNavigation(wp.getNextRequest());
    }
    else if (wp.getFinishRequest() != null)
    {
      wp.setDefaultNavigation(wp.getFinishRequest());
    }

    return list;
  }

  /**
   * Enable/disable next button of the wizard.
   * 
   * @param nextEnabled if true, the next button is enabled
   * 
   */
  public void setNextEnabled(boolean nextEnabled)
  {
    this.nextEnabled = nextEnabled;
  }

  /**
   * @return status of the next button of the wizard. True means that the next button is enabled.
   */
  public boolean isNextEnabled()
  {
    return nextEnabled;
  }

  /**
   * Enable/disable the finish button of the wizard.
   * 
   * @param finishedEnabled if true, the wizard can be finished
   * 
   */
  public void setFinishEnabled(boolean finishedEnabled)
  {
    this.finishEnabled = finishedEnabled;
  }

  /**
   * @return the status of the finish button of the wizard. True means that the finish button is enabled.
   */
  public boolean isFinishEnabled()
  {
    return finishEnabled;
  }

  /**
   * Sets the finish event handler of the wizard
   * 
   * @param action the actionCallback to be executed
   * 
   */
  public void setFinishAction(Action action)
  {
    this.finishAction = action;
  }

  /**
   * Sets the next event handler of the wizard
   * 
   * @param action the actionCallback to be executed
   * 
   */
  public void setNextAction(Action action)
  {
    this.nextAction = action;
  }

  /**
   * @return the actionCallback of the finish button.
   */
  public Action getFinishAction()
  {
    return finishAction;
  }

  /**
   * @return the actionCallback of the next button.
   */
  public Action getNextAction()
  {
    return nextAction;
  }

  /**
   * Adds parameters that are sent as request parameters by the back, next and finish navigations of the wizard.
   */
  public void addParameters(Param... params)
  {
    for (Param param : params)
    {
      parameters.add(param);
    }
  }

  public Link createDialogCloser(String text, Navigation nav, Action action)
  {
    return new WizardCloserLink(text, nav, action);
  }

  /**
   * @return parameters that shall be sent as requestParameters to the server for example
   */
  public Param[] getParameters()
  {
    if (parameters == null) return null;

    return parameters.toArray(new Param[parameters.size()]);
  }

  /**
   * Called by getExtraPostProcessWidgets
   */
  public void setNextRequest(Activity nextRequest)
  {
    this.nextRequest = nextRequest;
  }

  /**
   * @return a navigationCallback, that already contains wizard relevant parameters
   */
  public Activity getNextRequest()
  {
    return nextRequest;
  }

  /**
   * Called by getExtraPostProcessWidgets
   */
  public void setPrevRequest(Activity prevRequest)
  {
    this.prevRequest = prevRequest;
  }

  /**
   * @return a navigationCallback, that already contains wizard relevant parameters, used for navigating to previous
   * wizard page
   */
  public Activity getPrevRequest()
  {
    return prevRequest;
  }

  /**
   * Called by getExtraPostProcessWidgets
   */
  public void setFinishRequest(Activity finishRequest)
  {
    this.finishRequest = finishRequest;
  }

  /**
   * @return a navigationCallback, that must be used (as action) to send the finish event to the server. It already
   * contains wizard relevant parameters
   */
  public Activity getFinishRequest()
  {
    return finishRequest;
  }

  public void setCancelRequest(Activity cancelRequest)
  {
    this.cancelRequest = cancelRequest;
  }

  /**
   * @return the navigationCallback used for cancelling the wizard
   */
  public Activity getCancelRequest()
  {
    return cancelRequest;
  }

  /**
   * Called by getExtraPostProcessWidgets
   */
  public void setCloseRequest(Activity closeRequest)
  {
    this.closeRequest = closeRequest;
  }

  /**
   * @return a navigationCallback, that could be used when the user clicks on Close, without any page returned in the
   * response
   */
  public Activity getCloseRequest()
  {
    return closeRequest;
  }

  /**
   * Marks this page as the finished page of the wizard
   */
  public void setFinishedPage(boolean isFinishedPage)
  {
    this.isFinishedPage = isFinishedPage;
  }

  /**
   * @return true if this is the finished page of the wizard
   */
  public boolean isFinishedPage()
  {
    return isFinishedPage;
  }

  public static class WizardCloserLink extends Link
  {
    private static final long serialVersionUID = 1L;

    protected WizardCloserLink()
    {

    }

    protected WizardCloserLink(String text, Navigation nav, Action action)
    {
      super(text, nav, action);
    }

    @Override
    public boolean isDialogCloser()
    {
      return true;
    }
  }

  public static class WizardActivity extends Activity
  {
    private static final long serialVersionUID = 1L;

    private boolean wizardCloser;

    protected WizardActivity()
    {
      super();
    }

    public WizardActivity(Navigation nav, Action a, boolean wizardCloser)
    {
      super(nav, a);
      this.wizardCloser = wizardCloser;
    }

    @Override
    public boolean isDialogCloser()
    {
      return wizardCloser;
    }
  }

  public void setLastPage(boolean lastPage)
  {
    this.lastPage = lastPage;
  }

  /**
   * @return true if it is last page
   */
  public boolean isLastPage()
  {
    return lastPage;
  }

  /**
   * Sets the navigationCallback that will be used to refresh the parent page when the wizard flow is finished.
   */
  public void setWizardDoneNavigation(Navigation wizardDoneNav)
  {
    this.wizardDoneNavigation = wizardDoneNav;
  }

  /**
   * Returns the navigationCallback that will be used to refresh the parent page when the wizard flow is finished.
   * 
   * @return navigation
   */
  public Navigation getWizardDoneNavigation()
  {
    return wizardDoneNavigation;
  }

  /**
   * Enable/Disable Wizard back button
   */
  public void setBackEnabled(boolean b)
  {
    this.backEnabled = b;
  }

  /**
   * @return Status on whether the back button is enabled.
   */
  public boolean isBackEnabled()
  {
    return backEnabled;
  }

  /**
   * Sets the wizard title that is the text in the Wizard banner, e.g. Create Item.
   * If omitted, the text set by setTitle is used.
   * 
   * @param wizardTitle String used as title for the Wizard
   */
  public void setWizardTitle(String wizardTitle)
  {
    this.wizardTitle = wizardTitle;
  }

  /**
   * @return If the WizardTitle wasn't set, it will return the page Title
   */
  public String getWizardTitle()
  {
    return wizardTitle != null ? wizardTitle : getTitle();
  }

}
