package com.lorrovia.bpm.eprocessserver.interfaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the LPS grid client, which cannot be had: a process request (SOF XML, or the
 * settings, variables and folders that LPSProcessRequest of com.lorrovia.bpm.netutils sets by name).
 */
public class ProcessRequest
{
    final Map<String, Object> settings = new LinkedHashMap<String, Object>();
    final List<String[]> variables = new ArrayList<String[]>();
    final List<String[]> folders = new ArrayList<String[]>();

    public ProcessRequest()
    {
    }

    public ProcessRequest(String sofXml)
    {
        settings.put("SofXml", sofXml);
    }

    public ProcessRequest(String appsKey, Long ignoreLearningMode)
    {
        settings.put("AppsKey", appsKey);
        settings.put("IgnoreLearningMode", ignoreLearningMode);
    }

    public void setAppsKey(String v) { settings.put("AppsKey", v); }
    public void setAppsValue(String v) { settings.put("AppsValue", v); }
    public void setAppsDataArea(String v) { settings.put("AppsDataArea", v); }
    public void setCriterion1(String v) { settings.put("Criterion1", v); }
    public void setCriterion2(String v) { settings.put("Criterion2", v); }
    public void setCriterion3(String v) { settings.put("Criterion3", v); }
    public void setFilterKey(String v) { settings.put("FilterKey", v); }
    public void setFilterValue(String v) { settings.put("FilterValue", v); }
    public void setService(String v) { settings.put("Service", v); }
    public void setSystem(String v) { settings.put("System", v); }
    public void setSource(String v) { settings.put("Source", v); }
    public void setUser(String v) { settings.put("User", v); }
    public void setWorkTitle(String v) { settings.put("WorkTitle", v); }
    public void setClassicWorkunit(Long workunit) { settings.put("ClassicWorkunit", workunit); }

    public void addVariable(String name, int type, String value)
    {
        variables.add(new String[] {name, String.valueOf(type), value});
    }

    public void addFolderFromS3(String documentId, String form, String keyString, String fileName, String dataArea)
    {
        folders.add(new String[] {documentId, form, keyString, fileName, dataArea});
    }
}
