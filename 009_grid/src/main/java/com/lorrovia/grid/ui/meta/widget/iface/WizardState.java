package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the Wizard. It contains the action performed by the user and the state.
 */
@API
public class WizardState implements Serializable {
	/**
	 * Action performed in the last step of the wizard.
	 */
	static public enum UserAction {
		START_WIZARD,
		NEXT,
		FINISH,
		PREVIOUS,
		CANCEL
	};

	private static final long serialVersionUID = 1L;

	/**
	 * File version tag and location.
	 */
	static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/WizardState.java $";


    /**
     * The list is final but mutable. getBackStepIdHistory returns this live list, so callers can
     * change the history.
     */
    private final List<String> backStepIdHistory = new  ArrayList<String>();
    private final Map<String, String> params = new HashMap<String, String>();
	private String currentStepId;
	/**
	 * A new state reports START_WIZARD until a create*Copy method changes the action.
	 */
	private UserAction userAction = UserAction.START_WIZARD;
	
	
	public UserAction getUserAction() {
		return userAction;
	}


	public List<String> getBackStepIdHistory() {
		return backStepIdHistory;
	}

	
	/**
	 * Get short parameter
	 * @param name Name of the parameter
	 * @param defaultValue Default value to return if value does not exist or is NULL
	 * @return Value of parameter if it exists, otherwise default value.
	 */
	public String getParameter(String name,String defaultValue) {
      // A key stored with a null value is treated the same as a missing key.
      String v = params.get(name);
      if (v==null) {
          return defaultValue;
      } else {
          return v;
      }
	}

	
	/**
	 * Get short parameter
	 * @param name Name of the parameter
	 * @param defaultValue Default value to return if value does not exist or is NULL
	 * @return Value of parameter if it exists, otherwise default value.
	 */
	public int getParameter(String name,int defaultValue) {
      String v = getParameter(name,null);
      if (v!=null) {
          try {
              // Unparsable or out-of-range text falls back to the default. For example, "12a" and
              // "2147483648" both return defaultValue.
              return Integer.parseInt(v);
          } catch (NumberFormatException nfe) {
              return defaultValue;
          }
      } else {
          return defaultValue;
      }
	}

	
	/**
	 * Get short parameter
	 * @param name Name of the parameter
	 * @param defaultValue Default value to return if value does not exist or is NULL
	 * @return Value of parameter if it exists, otherwise default value.
	 */
	public boolean getParameter(String name,boolean defaultValue) {
      String v = getParameter(name,null);
      if (v!=null) {
          // Unlike the int version, a present value never yields the default. Anything other than
          // "true" (ignoring case), such as "yes", returns false.
          return Boolean.parseBoolean(v);
      } else {
          return defaultValue;
      }
	}

	
	/**
	 * Set parameter as String.
	 * 
	 * @param name Name of the parameter
	 * @param value Value of the parameter
	 */
    public void setParameter(String name,String value) {
        params.put(name, value);
	}

    
	/**
	 * Set parameter as int. The value is stored as a string.
	 * 
	 * @param name Name of the parameter
	 * @param value Value of the parameter
	 */
    public void setParameter(String name,int value) {
        params.put(name, String.valueOf(value));
	}
	

	/**
	 * Set parameter as boolean. The value is stored as a string.
	 * 
	 * @param name Name of the parameter
	 * @param value Value of the parameter
	 */
	public void setParameter(String name,boolean value) {
        setParameter(name, String.valueOf(value));
	}
	
	public WizardState createCopy() {
		// currentStepId is not copied, so every copy starts with a null current step.
		WizardState copy = new WizardState();
        copy.params.putAll(params);
		copy.backStepIdHistory.addAll(backStepIdHistory);
		copy.userAction = userAction;
		return copy;
	}
	
	/*
	 * Create a new state object from this old one and change action to a previous, moving one back in the history.
	 */
	public WizardState createPrevCopy() {
		WizardState copy = this.createCopy();
		// Drops the most recent step. Throws IndexOutOfBoundsException when the history is empty.
		copy.backStepIdHistory.remove(copy.backStepIdHistory.size()-1);
		copy.userAction = UserAction.PREVIOUS;
		return copy;
	}
	
	/*
	 * Create a new state object from this old one and change action to a next step.
	 */
	public WizardState createNextCopy() {
		// Does not push the current step onto the history, unlike createFinishCopy.
		WizardState copy = this.createCopy();
		copy.userAction = UserAction.NEXT;
		return copy;
	}

	/*
	 * Create a new state object from this old one and change action to a finish state.
	 */
	public WizardState createFinishCopy() {
		WizardState copy = this.createCopy();
		// Uses this object's currentStepId, because the copy's current step is null.
		copy.backStepIdHistory.add(currentStepId);
		copy.userAction = UserAction.FINISH;
		return copy;
	}


	public WizardState()
	{
	}


	/*
	 * Set current step
	 */
	public void setCurrentStepId(String currentStepId) {
		this.currentStepId = currentStepId;
	}

	
	/*
	 * Get current step
	 */
	public String getCurrentStepId() {
		return currentStepId;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("WizardState\n");
		// Parameters and the current step are not included in the output.
		sb.append("   Step path: "+backStepIdHistory);
		sb.append("  UserAction: "+userAction);

		return sb.toString();
	}


	public Map<String, String> getParameters() {
		// Returns the live map, so changes made by callers go straight into this state.
		return this.params;
	}

	public boolean isWizardStart() {
		return userAction == UserAction.START_WIZARD;
	}


}
