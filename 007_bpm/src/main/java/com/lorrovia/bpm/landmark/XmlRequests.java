package com.lorrovia.bpm.landmark;

// The XML requests.

public class XmlRequests
{
  /**
   * Verbiage function to assemble the xml for retrieving a list of deployed data areas.
   * @return String representing the xml.
   */
  public static String deployedDataAreas()
  {
    // Every builder inserts its arguments as given, with no escaping, so a null argument appears
    // as the text "null".
    return "<specController executor=\"EJB\"/>";
  }

  /**
   * Verbiage function to assemble the xml for retrieving a list of modules.
   * @return String representing the xml.
   */
  public static String modules
    (
      String dataArea
    )
  {
    return "<specController dataArea=\"" + dataArea + "\" executor=\"EJB\"/>";
  }

  /**
   * Verbiage function to assemble the xml for retrieving a list of classes by a module.
   * @return String representing the xml.
   */
  public static String classesByModule
    (
      String dataArea,
      String moduleName
    )
  {
    return "<specController dataArea=\"" + dataArea + "\" module=\"" + moduleName + "\" executor=\"EJB\"/>";
  }

  /**
   * Verbiage function to assemble the xml for retrieving a list of tasks by a module.
   * @return String representing the xml.
   */
  public static String tasksByModule
    (
      String dataArea,
      String moduleName
    )
  {
    // Produces the same XML as classesByModule; the endpoint URL alone tells the two requests
    // apart.
    return "<specController dataArea=\"" + dataArea + "\" module=\"" + moduleName + "\" executor=\"EJB\"/>";
  }

  /**
   * Verbiage function to assemble the xml for retrieving a list of tasks by data area.
   * @return String representing the xml.
   */
  public static String tasksByDataArea(String dataArea)
  {
    return "<specController dataArea=\"" + dataArea + "\" executor=\"EJB\"/>";
  }

  /**
   * Verbiage function to assemble the xml for retrieving a task.
   * @return String representing the xml.
   */
  public static String task
    (
      String dataArea,
      String objectName
    )
  {
    return "<specController dataArea=\"" + dataArea + "\" bto=\"" + objectName + "\" executor=\"EJB\"/>";
  }

  /**
   * Verbiage function to assemble the xml for running a task.
   * @param runAsUser The user to run as. If null omit runAsUser on execute.
   * @param body The body of the message.
   * @return String representing the xml.
   */
  public static String execute
    (
      String runAsUser,
      String body
    )
  {
    String runAsString = "";
    // Both null and empty leave the attribute out, giving "<specController>body</specController>".
    if (runAsUser != null && runAsUser.length() > 0) {
      runAsString = " runAsUser=\"" + runAsUser + "\"";
    }
    return "<specController" + runAsString + ">" + body + "</specController>";
  }

  /**
   * Verbiage function to assemble the xml for retrieving a view of a relation.
   * @return String representing the xml.
   */
  public static String relationView
    (
      String dataArea,
      String relationName,
      String className,
      String viewName
    )
  {
      // The relation name is wrapped in CDATA so it can hold markup characters; the view and class
      // names go into attributes.
      return "" +
    "<specController dataArea=\"" + dataArea + "\" executor=\"EJB\">" +
    "<relationAction>" +
    "<relationName><![CDATA[" + relationName + "]]></relationName>" +
    "<listName><![CDATA[<ALL FIELDS>]]></listName>" +
    "<view name=\"" + viewName + "\" type=\"BTO\" className=\"" + className + "\" dataArea=\"" + dataArea + "\" executor=\"EJB\">" +
    "</view>" +
    "</relationAction>" +
    "</specController>";
  }

  /**
   * Verbiage function to assemble the xml for retrieving a list of data for a relation.
   * @return String representing the xml.
   */
  public static String relation
    (
      String dataArea,
      String relationName,
      String delimiter,
      int pageSize,
      String keys
    )
  {
      // The keys are appended as a raw XML fragment inside relationAction, so the caller must
      // supply well-formed elements.
      return "" +
    "<specController outputType=\"xml\" delimiter=\"" + delimiter + "\" executor=\"EJB\" dataArea=\"" + dataArea + "\">" +
    "<relationAction><relationName><![CDATA[" + relationName + "]]></relationName><listName><![CDATA[<ALL FIELDS>]]></listName>" +
    "<pageSize>" + pageSize + "</pageSize><loadPage>true</loadPage>" +
    keys +
    "</relationAction>" +
    "</specController>";
  }

  /**
   * Verbiage function to assemble the xml for running a query.
   * @param body The body of the message.
   * @param delimiter The delimiter.
   * @return String representing the xml.
   */
  public static String query
    (
      String body,
      String delimiter
    )
  {
    // Unlike the other builders this sets no executor or data area; the body must carry whatever
    // the query needs.
    return "<specController outputType=\"xml\" delimiter=\"" + delimiter + "\">" + body + "</specController>";
  }
}
