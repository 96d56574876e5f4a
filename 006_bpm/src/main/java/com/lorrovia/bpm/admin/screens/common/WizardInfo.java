/*
 * Holds the state of one multi-step wizard: an ordered list of steps, each with a form id, a
 * header resource id and the mapping, form bean and action bound to it, plus a cursor on the
 * current step. The cursor starts at -1 to mark the wizard as not yet built; reset sets it to 0
 * and puts an intro step at index 0, and real steps follow. nextStep and previousStep move the
 * cursor one place within the list. Mappings, beans and actions are stored on a step after it is
 * added, through the index-based setters.
 */
package com.lorrovia.bpm.admin.screens.common;

import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.actions.BaseAction;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.apache.struts.action.ActionMapping;

public class WizardInfo implements Serializable {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/WizardInfo.java,v 1.1.10.1 2006/12/19 18:49:53 cvsuser Exp $";

    public static final String WIZARDINFO_OBJECT    = "wizardInfo";
    public static final String WIZARD_INTRO_LABEL   = "wizard.intro.label";

    /**
     * -1 means no step list has been built yet; 0 is the intro page and 1 onward are the form
     * steps.
     */
    private int currentStep = -1;
    private Vector wizardDataList = new Vector();
    private String introResourceId;
    private String wizardId;

    /**
     * "UserAdd" becomes "userAddForm"; WizardData.getFormBeanId builds its id the same way.
     */
    public static String generateFormBeanId(String formId) {
        return WizardController.lowCaseFirstChar(formId) + "Form";
    }

    //////////
    // data structure

    public class WizardData {
        private String formId;
        private String formDescResourceId;
        private ActionMapping mapping;
        private BpmBaseForm form;
        private BaseAction action;

        /**
         * The default header key comes from the form id, so "UserAdd" becomes
         * "userAddForm.header.label".
         */
        public WizardData(String formId){
            this (formId, WizardController.lowCaseFirstChar(formId) + "Form.header.label");
        }

        public WizardData(String formId, String formDescResourceId){
            this.formId = formId;
            this.formDescResourceId = formDescResourceId;
        }

        public String getFormId(){
            return formId;
        }

        public String getFormDescResourceId(){
            return formDescResourceId;
        }

        public ActionMapping getMapping(){
            return mapping;
        }

        public BpmBaseForm getFormBean(){
            return form;
        }

        public BaseAction getFormAction(){
            return action;
        }
        
        public void setFormId(String formId){
            this.formId = formId;
        }

        public void setFormDescResourceId(String formDescResourceId){
            this.formDescResourceId = formDescResourceId;
        }

        public void setMapping(ActionMapping mapping){
            this.mapping = mapping;
        }

        public void setFormBean(BpmBaseForm form){
            this.form = form;
        }

        public void setFormAction(BaseAction action){
            this.action = action;
        }

        public String getFormBeanId(){
            return generateFormBeanId(formId);
        }
    }

    //////////
    // accessors

    public String getCurrentStep(){
        return String.valueOf(currentStep);
    }

    public int getCurrentStepValue(){
        return currentStep;
    }

    public String getNumSteps(){
        return String.valueOf(wizardDataList.size() - 1);
    }

    /**
     * With the intro and three form steps, the list holds 4 entries and this returns 3.
     */
    public int getNumStepsValue(){
        return wizardDataList.size() - 1; // minus one b/c step 0 is the intro page
    }

    public WizardData getCurrentStepData(){
        return getStepData(currentStep);
    }

    public ActionMapping getCurrentStepMapping(){
        return getStepMapping(getCurrentStepValue());
    }

    public BpmBaseForm getCurrentStepFormBean(){
        return getStepFormBean(getCurrentStepValue());
    }

    public BaseAction getCurrentStepFormAction(){
        return getStepFormAction(getCurrentStepValue());
    }

    /**
     * Returns the live list itself, so changes made by a caller alter the wizard's steps.
     */
    public List getSteps() {
        return wizardDataList;
    }

    public String getIntroResourceId() {
        return introResourceId;
    }

    public String getWizardId() {
        return wizardId;
    }

    /**
     Builds the help text resource id for the current step, or null on the intro page.
     */
    public String getCurrentStepHelpText(){
        String resourceId = null;

        // Zero (the intro) and -1 both give null. With wizardId "newUser" at step 2, this builds
        // "newUser.step.2.helpText".
        if (currentStep > 0){
            resourceId = wizardId+".step."+currentStep+".helpText";
        }

        return resourceId;
    }

    public WizardData getStepData(int index){
        // An out-of-range index gives null, which the step getters below also return.
        if (index < 0 || index >= wizardDataList.size()){
            return null;
        }

        return (WizardData) wizardDataList.get(index);
    }

    public ActionMapping getStepMapping(int index){
        if (index >= 0 && index < wizardDataList.size()){
            WizardData stepData = getStepData(index);
            return stepData.getMapping();
        }

        return null;
    }

    public BpmBaseForm getStepFormBean(int index){
        if (index >= 0 && index < wizardDataList.size()){
            WizardData stepData = getStepData(index);
            return stepData.getFormBean();
        }

        return null;
    }

    public BaseAction getStepFormAction(int index){
        if (index >= 0 && index < wizardDataList.size()){
            WizardData stepData = getStepData(index);
            return stepData.getFormAction();
        }

        return null;
    }

    public void setIntroResourceId(String resourceId) {
        this.introResourceId = resourceId;
    }

    /**
     * getStepData gives null for an out-of-range index, so each of these setters throws a
     * NullPointerException unless the step at that index has already been added.
     */
    public void setStepMapping(int index, ActionMapping mapping){
        WizardData wizardData = getStepData(index);
        wizardData.setMapping(mapping);
    }

    public void setStepFormBean(int index, BpmBaseForm formBean){
        WizardData wizardData = getStepData(index);
        wizardData.setFormBean(formBean);
    }

    public void setStepFormAction(int index, BaseAction action){
        WizardData wizardData = getStepData(index);
        wizardData.setFormAction(action);
    }

    public void setWizardId(String id) {
        wizardId = id;
    }

    //////////
    // wizard manipulation

    public void reset(){
        // The cursor lands on the intro, which becomes index 0 of the cleared list, so steps added
        // later start at index 1.
        currentStep = 0;
        wizardDataList.clear();

        addStep("Intro", WIZARD_INTRO_LABEL);
    }

    // use this to add a step described by formid + Form.header.label
    public void addStep(String name){
        WizardData data = new WizardData(name);
        wizardDataList.add(data);
    }

    // use this if not using formid + Form.header.label
    public void addStep(String formId, String formDescResourceId){
        WizardData data = new WizardData(formId, formDescResourceId);
        wizardDataList.add(data);
    }

    // returns true if successful, false otherwise
    public boolean previousStep(){
        boolean movedStep = false;

        // Stops at index 0, so the cursor can never drop back to -1 and trigger a rebuild.
        if (currentStep > 0){
            currentStep--;
            movedStep = true;
        }

        return movedStep;
    }

    // returns true if successful, false otherwise
    public boolean nextStep(){
        boolean movedStep = false;

        // The last valid index is size-1. With four entries, the cursor stops at 3 and further
        // calls return false.
        if (currentStep < (wizardDataList.size() -1)){
            currentStep++;
            movedStep = true;
        }

        return movedStep;
    }
}
