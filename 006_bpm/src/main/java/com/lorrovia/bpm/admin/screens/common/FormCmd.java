/*
 * Describes one command offered on a form: the method name it triggers, a resource id for its
 * label, whether it renders as a submit or image button, and whether it sits on the toolbar. Every
 * constructor chains to the four-argument one, and the shorter ones default to a submit button on
 * the toolbar. A null resource id marks the entry as a spacer rather than a command.
 */
package com.lorrovia.bpm.admin.screens.common;

import java.io.Serializable;

public class FormCmd
  implements Serializable
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/FormCmd.java,v 1.1.12.1 2006/12/19 18:49:52 devuser1 Exp $";
  /**
   * FormCmd - class encapsulating additional info around form cmds meant to be presented to users on forms,
   *           such as whether the FormCmd is an image or submit button
   */
  public static final int SUBMIT_BUTTON = 0;
  /**
   * buttonType is expected to hold one of these two values; any other int makes both isImageButton
   * and isSubmitButton return false.
   */
  public static final int IMAGE_BUTTON = 1;

  private String cmdMethod;
  private String resourceId;
  private int    buttonType;
  private boolean toolBarButton;


  public FormCmd(String aCmdMethod, String aCmdResource)
  {
      this(aCmdMethod, aCmdResource, SUBMIT_BUTTON, true);
  }

  public FormCmd(String aCmdMethod, String aCmdResource, boolean aToolBarButton)
  {
      this(aCmdMethod, aCmdResource, SUBMIT_BUTTON, aToolBarButton);
  }

  public FormCmd(String aCmdMethod, String aCmdResource, int aButtonType)
  {
    this(aCmdMethod, aCmdResource, aButtonType, true);
  }

  public FormCmd(String aCmdMethod, String aCmdResource, int aButtonType, boolean aToolBarButton)
  {
    this.cmdMethod = aCmdMethod;
    this.resourceId = aCmdResource;
    this.buttonType = aButtonType;
    this.toolBarButton = aToolBarButton;
  }

  /**
   * With a null method and resource, isSpacer returns true until setResourceId gives it a value.
   */
  public FormCmd()
  {
    this(null, null, SUBMIT_BUTTON, true);
  }

  public String getCmdMethod()
  {
      return cmdMethod;
  }

 public String getResourceId()
  {
      return resourceId;
  }

  public int getButtonType()
  {
      return buttonType;
  }

  public boolean isToolBarButton()
  {
      return toolBarButton;
  }

  public void setCmdMethod(String aCmdMethod)
  {
      this.cmdMethod = aCmdMethod;
  }

 public void setResourceId(String aCmdResource)
  {
      this.resourceId = aCmdResource;
  }

  public void setButtonType(int aButtonType)
  {
      this.buttonType = aButtonType;
  }

  public void setToolBarButton(boolean aToolBarButton)
  {
      this.toolBarButton = aToolBarButton;
  }

  public boolean isSpacer()
  {
      // Only null counts here, so an empty resource id still makes the entry a command.
      return (resourceId == null);
  }

  public boolean isCommand()
  {
      return ! isSpacer();
  }

  public boolean isImageButton()
  {
      return (buttonType == IMAGE_BUTTON);
  }

  public boolean isSubmitButton()
  {
      return (buttonType == SUBMIT_BUTTON);
  }

}
