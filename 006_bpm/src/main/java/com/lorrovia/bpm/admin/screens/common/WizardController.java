/*
 * Picks the JSP body for the current step of a session-held wizard, acting as a Tiles controller.
 * On first use, while the WizardInfo step is below zero, it rebuilds the wizard from the tile's
 * intro, id and step-list attributes. Step 0 renders the fixed intro page. Any later step renders
 * a page named after its form id, once that step's form bean has set its read-only fields.
 */
package com.lorrovia.bpm.admin.screens.common;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.Controller;

public class WizardController implements Controller {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/WizardController.java,v 1.1.10.1 2006/12/19 18:49:53 cvsuser Exp $";

    public static final String WIZARD_REQUEST_STEP      = "bpmWizardStep";
    public static final String WIZARD_TILE_WIZARD_ID    = "wizardId";
    public static final String WIZARD_TILE_STEPS        = "steps";
    public static final String WIZARD_TILE_INTRO        = "wizardIntro";

    public static final String WIZARD_INTRO_JSP         = "/admin/screens/jsp/html/tiles/WizardIntroBody.jsp";
    public static final String WIZARD_PAGE_PREFIX       = "/admin/screens/jsp/html/";

    /**
     * Lowercases only the first character, so "UserAdd" becomes "userAdd"; an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static String lowCaseFirstChar(String str) {
        return String.valueOf(Character.toLowerCase(str.charAt(0))) + str.substring(1);
    }



    //////////
    // constructor(s)

    public WizardController(){

    }


    //////////
    // public methods
    
    // Interface Controller implementation
    public void perform(ComponentContext tileContext,
                        HttpServletRequest request,
                        HttpServletResponse response,
                        ServletContext servletContext)
        throws ServletException, IOException{


        String jspFile = null;
        WizardInfo wizardInfo = BpmRequestProcessor.getWizardInfo(request);

        // initialize the wizard that is currently in session
        if (wizardInfo.getCurrentStepValue() < 0){
            // reset moves the step to 0 and puts the intro at index 0, so the tile's steps are
            // appended from index 1 and this block does not run again.
            wizardInfo.reset();
            wizardInfo.setIntroResourceId((String) tileContext.getAttribute(WIZARD_TILE_INTRO));
            wizardInfo.setWizardId((String) tileContext.getAttribute(WIZARD_TILE_WIZARD_ID));

            // The tile must supply this list; if it is absent, the loop below throws a
            // NullPointerException.
            List<String> steps = (List<String>) tileContext.getAttribute(WIZARD_TILE_STEPS);

            for (String step: steps){
                wizardInfo.addStep(step);
            }
        }
        

        // determine the jsp page for the step to be displayed
        if (wizardInfo.getCurrentStepValue() == 0){
            jspFile = WIZARD_INTRO_JSP;
        }else{
            WizardInfo.WizardData wizardData = wizardInfo.getCurrentStepData();
            // For formId "UserAdd" this gives "/admin/screens/jsp/html/UserAdd.jsp".
            jspFile = WIZARD_PAGE_PREFIX + wizardData.getFormId() +".jsp";
            ActionMapping mapping = wizardInfo.getCurrentStepMapping();
            BaseForm formBean = (BaseForm) wizardInfo.getCurrentStepFormBean();
            // The current step's form bean must already be stored, or this line throws a
            // NullPointerException.
            formBean.setReadOnlyFields(mapping, request);
        }

        // put the jsp's scope to the tile
        tileContext.putAttribute("wizardPage", jspFile);

    }
}
