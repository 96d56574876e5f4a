/*
 * Holds the fields of a dialog so they can be carried from one request to the next as parameters.
 * The state is either read under fixed keys from the action parameters or the request parameters,
 * or set directly through the five-string constructor. asParams writes it back out under the same
 * keys, followed by any extra params. Keys, values and strategy are each kept twice: as raw
 * strings taken from the request, which are decoded on demand, and as input widgets, which
 * asParams emits only once they exist.
 */
package com.lorrovia.grid.config.client.ui.pages;

import com.lorrovia.grid.ui.framework.UIRequest;
import com.lorrovia.grid.ui.meta.widget.RadioButton;
import com.lorrovia.grid.ui.meta.widget.iface.InputGroup;
import com.lorrovia.grid.ui.meta.widget.iface.Param;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class DialogState
{
  private static final String PARAM_PROPERTYNAME = "PropertyName";
  private static final String PARAM_BINDINGNAME = "BindingName";
  private static final String PARAM_HOSTNAME = "HostName";
  private static final String PARAM_APPLICATION = "Application";
  private static final String PARAM_KEYS = "Keys";
  private static final String PARAM_VALUES = "Values";
  private static final String PARAM_STRATEGY = "OverrideStrategy";
  private static final String PARAM_ADHOC_TYPE = "AdHocType";
  private String propertyName;
  private String bindingName;
  private String hostName;
  private String applicationName;
  /**
   * The widget to render and resubmit; rawKeys below holds what the request sent, and
   * getDecodedKeys reads from rawKeys.
   */
  private InputGroup keys;
  private String rawKeys;
  private InputGroup values;
  private String rawValues;
  private RadioButton.RadioButtonGroup strategy;
  private String rawStrategy;
  private String adHocType;
  private Param[] extraParams;
  
  String getPropertyName()
  {
    return propertyName;
  }
  
  void setPropertyName(String propertyName)
  {
    this.propertyName = propertyName;
  }
  
  String getBindingName()
  {
    return bindingName;
  }
  
  void setBindingName(String bindingName)
  {
    this.bindingName = bindingName;
  }
  
  String getHostName()
  {
    return hostName;
  }
  
  void setHostName(String hostName)
  {
    this.hostName = hostName;
  }
  
  String getApplicationName()
  {
    return applicationName;
  }
  
  void setApplicationName(String applicationName)
  {
    this.applicationName = applicationName;
  }
  
  String[] getDecodedKeys()
  {
    return decode(rawKeys);
  }
  
  InputGroup getKeys()
  {
    // Created lazily, so asParams includes keys only after this getter or getDataFromParams has
    // run.
    if (keys == null) keys = new InputGroup();
    return keys;
  }
  
  String[] getDecodedValues()
  {
    return decode(rawValues);
  }
  
  /**
   * Returns the decoded map's values in that map's iteration order, or null when the parameter was
   * absent.
   */
  private String[] decode(String param) 
  {
    if (param != null)
    {
      return InputGroup.decode(param).values().toArray(new String[0]);
    }
    return null;
  }

  InputGroup getValues()
  {
    if (values == null) values = new InputGroup();
    return values;
  }

  String getRawStrategy()
  {
    return rawStrategy;
  }
  
  RadioButton.RadioButtonGroup getStrategy()
  {
    // Created lazily; asParams emits the strategy only after this has been called, because
    // rawStrategy is never written back.
    if (strategy == null) strategy = new RadioButton.RadioButtonGroup();
    return strategy;
  }
  
  String getAdHocType()
  {
    return adHocType;
  }
  
  void setAdHocType(String adHocType)
  {
    this.adHocType = adHocType;
  }

  public void setExtraParams(Param... extraParams)
  {
    this.extraParams = extraParams;
  }

  public Param[] getExtraParams()
  {
    return extraParams;
  }

  public void setRawValues(String rawValues)
  {
    this.rawValues = rawValues;
  }

  public String getRawValues()
  {
    return rawValues;
  }

  public DialogState(UIRequest request, boolean actionRequest)
  {
    // actionRequest chooses which of the request's parameter maps the fields are read from.
    if (actionRequest)
    {
      getDataFromParams(request.getActionParameters());
    }
    else getDataFromParams(request.getRequestParameters());
  }
  
  public DialogState(UIRequest request)
  {
    this(request,false);
  }
  
  /**
   * Leaves the raw fields and the input groups null, so asParams omits keys, values and strategy
   * until their getters are called.
   */
  public DialogState(String propertyName,String applicationName,
      String bindingName,String hostName,String adHocType)
  {
    this.propertyName = propertyName;
    this.applicationName = applicationName;
    this.bindingName = bindingName;
    this.hostName = hostName;
    this.adHocType = adHocType;
  }

  void getDataFromParams(Map<String,String> p)
  {
    // A key missing from the map leaves its field null, and asParams then emits that key with a
    // null value.
    propertyName = p.get(PARAM_PROPERTYNAME);
    bindingName = p.get(PARAM_BINDINGNAME);
    hostName = p.get(PARAM_HOSTNAME);
    applicationName = p.get(PARAM_APPLICATION);
    rawKeys = p.get(PARAM_KEYS);
    rawValues = p.get(PARAM_VALUES);
    adHocType = p.get(PARAM_ADHOC_TYPE);
    
    rawStrategy = p.get(PARAM_STRATEGY);
    // New, empty groups replace any earlier ones on each parse, while the incoming data stays in
    // rawKeys and rawValues.
    keys = new InputGroup();
    values = new InputGroup();
  }

  List<Param> asParams()
  {
    List<Param> params = new ArrayList<>();
    params.add(new Param(PARAM_PROPERTYNAME,propertyName));
    params.add(new Param(PARAM_BINDINGNAME,bindingName));
    params.add(new Param(PARAM_HOSTNAME,hostName));
    params.add(new Param(PARAM_APPLICATION,applicationName));
    // The widgets themselves are passed, so the submitted parameters take their current input
    // rather than the raw strings.
    if (keys != null) params.add(new Param(PARAM_KEYS, keys));
    if (values != null) params.add(new Param(PARAM_VALUES, values));
    if (strategy != null) params.add(new Param(PARAM_STRATEGY,strategy));
    params.add(new Param(PARAM_ADHOC_TYPE,adHocType));
    // Extra params come last, after every fixed key.
    if (extraParams != null) params.addAll(Arrays.asList(extraParams));

    return params;
  }
  
  Param[] asParamArray()
  {
    List<Param> result = asParams();
    return result.toArray(new Param[result.size()]);
  }
  
}
