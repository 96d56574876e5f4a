/*
 * Reads a profile dump XML file into in-memory profile models and reports security integrity
 * problems for each profile on standard output. main parses the arguments, readProfiles builds
 * Profile objects through the recursive DOM walk and the read helpers, and verifyProfile runs four
 * check passes on each profile. Each check stores messages with addMessage in the profile's list
 * for a numeric code. printErrors then prints the count and the messages for one code, prefixed by
 * its errmsg text. The security-class pass must run before the orphaned-rule pass, because it sets
 * the rule usage counts that the later pass reads.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawsec.author.mgr.Rule;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class LSInteg
{
  /**
   * Profile filter taken from the -p option; null means every profile is checked. Being static, it
   * is the same field that main and the constructor write.
   */
  static private String profileName = null;
  /**
   * Profiles keyed by their Secprofid text and filled by readProfiles; a later profile with the
   * same name replaces the earlier entry.
   */
  static private HashMap profileMap = new HashMap();

  public LSInteg(String profileName)
  {
    this.profileName = profileName;
  }

  public static void main(String[] args)
  {
    // Returns without doing anything when Administrator.accessSecured() returns true.
    if (Administrator.accessSecured())
      return;

    try
    {
      String fileName = null;
      int pos = 0;
      String usage = "Usage:  To validate LS Profile security integrity in the file, created by lsdump... PROFILE.\n";
      usage += "Syntax: lsinteg -f filename [-p profile]\n";
      if (args.length <= 0) {
        System.out.println(usage);
        return;
      }

      if (args[pos].equalsIgnoreCase("?")) {
        System.out.println(usage);
        return;
      }
      if (!args[pos].equalsIgnoreCase("-f")) {
        System.out.println("Please specify the fileName");
        System.out.println(usage);
        return;
      }
      // fileName is set only when a second argument exists; a lone -f leaves it null, and the null
      // check further down prints the usage text.
      if (args.length > 1) {
        fileName = args[(pos + 1)];
        if ((fileName == null) || (fileName.trim().length() == 0)) {
          System.out.println("Please specify the fileName");
          return;
        }
        
      }
      pos += 2;
      // The profile option is read only with four or more arguments: for "-f dump.xml -p P1", pos
      // is 2 and profileName becomes P1. With exactly three arguments a trailing -p is ignored and
      // every profile is checked.
      if (args.length > 3)
      {
        if (!args[pos].equalsIgnoreCase("-p")) {
          System.out.println(usage);
          return;
        }
        profileName = args[(pos + 1)];
        if ((profileName == null) || (profileName.trim().length() == 0)) {
          System.out.println("Please specify the ProfileName");
          return;
        }
      }
      if (fileName == null) {
        System.out.println("Please specify the fileName");
        System.out.println(usage);
        return;
      }
      if (!new File(fileName).exists()) {
        System.out.println("The system cannot find the file specified - please re-enter and try again  ");
        return;
      }
      LSInteg lawsecCheck = new LSInteg(profileName);
      lawsecCheck.readProfiles(fileName);

      boolean fChecked = false;
      // HashMap iteration order is unspecified, so the order of profiles in the report is not
      // fixed.
      Iterator it = profileMap.values().iterator();
      while (it.hasNext()) {
        Profile profile = (Profile)it.next();
        if ((profileName != null) && (!profileName.equals(profile.name))) {
          continue;
        }
        lawsecCheck.verifyProfile(profile);
        fChecked = true;
      }

      // fChecked stays false only when a -p name matched no loaded profile.
      if ((profileName != null) && (!fChecked)) {
        System.out.println("Profile " + profileName + " not found.");
      }
      System.out.println("\nDONE.");
    }
    catch (Exception e)
    {
      // Any exception thrown while checking prints its message and stack trace and ends the run
      // with FAILED instead of DONE; parse failures exit earlier inside readProfiles.
      System.out.println(e.getLocalizedMessage());
      e.printStackTrace();

      System.out.println("\nFAILED.");
    }
  }

  /**
   * Runs each check pass and then prints its codes with a level, 0 for errors and 1 for warnings.
   * Every pass only appends to profile.errors, and every printErrors call reads one list from it.
   * Calling verifyProfile twice on one profile would print doubled messages and counts.
   */
  private void verifyProfile(Profile profile) throws LocalizedException
  {
    System.out.println("\nProfile " + profile.name);

    System.out.println("\n\tVerifying Security classes integrity...");
    System.out.println("\t---------------------------------------");
    verifySecClassesIntegrity(profile);
    printErrors(0, 0, profile);
    printErrors(1, 0, profile);
    printErrors(3, 0, profile);
    printErrors(4, 0, profile);
    printErrors(5, 0, profile);
    printErrors(6, 0, profile);
    // Code 10 is printed as a warning (level 1). Codes 0 to 6 are printed as errors.
    printErrors(10, 1, profile);

    System.out.println("\n\tVerifying Rules integrity...");
    System.out.println("\t----------------------------");

    verifyRulesIntegrity(profile);
    printErrors(2, 0, profile);
    printErrors(11, 1, profile);

    System.out.println("\n\tVerifying ElmGrp integrity...");
    System.out.println("\t-----------------------------");

    verifyElmGrpsIntegrity(profile);
    // Code 7 is recorded only for ERP profiles, so it is printed only for them as well.
    if ("ERP".equals(profile.systemType)) {
      printErrors(7, 0, profile);
    }
    printErrors(12, 1, profile);

    System.out.println("\n\tVerifying Role Assigments integrity...");
    System.out.println("\t--------------------------------------");

    verifyRoleAssigmentsIntegrity(profile);
    printErrors(13, 1, profile);
  }

  private void verifySecClassesIntegrity(Profile profile)
    throws LocalizedException
  {
    // For each security class, checks its parent chain and then its securable objects; the second
    // check also counts how often each rule is referenced.
    Iterator it = profile.secClassMap.values().iterator();
    while (it.hasNext()) {
      SecClass secClass = (SecClass)it.next();
      checkSecClassInheritanceRecur(secClass, profile);
      checkSecClassAttrs(secClass, profile);
    }
  }

  private void checkSecClassInheritanceRecur(SecClass secClass, Profile profile)
  {
    checkSecClassInheritanceRecur(secClass, profile, new HashSet());
  }

  /**
   * Follows the parent chain, recording a missing parent or a repeated one as code 0. Example: A
   * has parent B and B has parent A; starting at A, visited becomes {B}, then at B it becomes {B,
   * A}, then at A adding B fails, so a cycle message is recorded for class A.
   */
  private void checkSecClassInheritanceRecur(SecClass secClass, Profile profile, HashSet visited)
  {
    String parentName = secClass.parentName;
    if ((parentName != null) && (parentName.trim().length() != 0)) {
      if (!profile.secClassMap.containsKey(parentName))
        addMessage("Security class=" + secClass.name + ", parent sec class=" + parentName + " does not exist", 0, profile);
      else if (!visited.add(parentName))
        addMessage("Security class=" + secClass.name + ", parent sec class=" + parentName + " forms an inheritance cycle", 0, profile);
      else {
        secClass = (SecClass)profile.secClassMap.get(parentName);
        checkSecClassInheritanceRecur(secClass, profile, visited);
      }
    }
  }

  private void checkSecClassAttrs(SecClass secClass, Profile profile)
    throws LocalizedException
  {
    // A class with no ATTR entries gets warning 10 and no rule checks.
    if (secClass.secClassAttrMap.size() == 0) {
      addMessage("Security Class=" + secClass.name, 10, profile);
      return;
    }

    Iterator it = secClass.secClassAttrMap.values().iterator();
    while (it.hasNext()) {
      SecObject secObject = (SecObject)it.next();
      // A securable object whose Attrref matches no RULE key gets error 1.
      if (!profile.ruleMap.containsKey(secObject.ruleRef)) {
        addMessage("Security Class=" + secClass.name + ", Sec Object=" + secObject.name, 1, profile);
      }
      else
      {
        RuleAttrs rule = (RuleAttrs)profile.ruleMap.get(secObject.ruleRef);
        // Marks the rule as used; verifyRulesIntegrity later reports rules whose count is still
        // zero.
        rule.count += 1;

        String msg = "Security Class=" + secClass.name + ", Sec Object=" + secObject.name;
        // Codes 3 to 5 fire only when the RULE element was absent, because getText returns an
        // empty string, never null, for an element that is present.
        if (rule.id == null) {
          addMessage(msg, 3, profile);
        }
        if (rule.valueType == null) {
          addMessage(msg, 4, profile);
        }
        if (rule.text == null) {
          addMessage(msg, 5, profile);
        }
        // Code 6 covers both a missing and a blank Predictions element.
        if ((rule.predictions == null) || (rule.predictions.trim().length() == 0)) {
          addMessage(msg, 6, profile);
        }

        if ("COND_RULE".equals(rule.valueType))
        {
          // A COND_RULE rule must name at least one of the four dependency kinds; if all four are
          // null or blank it gets error 2 instead of the deeper checks.
          if (isBlank(rule.ctntObjDepends) && isBlank(rule.globalObjDepends) && isBlank(rule.ctntFuncDepends) && isBlank(rule.globalFuncDepends))
          {
            addMessage(msg, 2, profile);
          }
          else
            verifyRulesSecObjectsIntegrity(rule, secObject, profile);
        }
      }
    }
  }

  /**
   * True for null, empty or whitespace-only strings.
   */
  private static boolean isBlank(String s)
  {
    return (s == null) || (s.trim().length() == 0);
  }

  private void verifyRulesSecObjectsIntegrity(RuleAttrs rule, SecObject secObject, Profile profile)
    throws LocalizedException
  {
    // On the path from checkSecClassAttrs, count has just been incremented, so this guard holds
    // there.
    if (rule.count > 0)
    {
      checkSecObjectInProdline(secObject.name, secObject.type, profile);

      // Rule.parseObjDepend may return null, so the set is iterated only when one is returned.
      HashSet gObjDepSet = Rule.parseObjDepend(rule.globalObjDepends);
      if (gObjDepSet != null) {
        Iterator it = gObjDepSet.iterator();
        while (it.hasNext()) {
          checkRuleObjInProdline((String)it.next(), profile);
        }
      }

      // Each value of the content dependency map is passed on as a Set together with the securable
      // object's name and type.
      HashMap cObjDepMap = Rule.parseCtntDepend(rule.ctntObjDepends);
      if (cObjDepMap != null) {
        Iterator it = cObjDepMap.keySet().iterator();
        while (it.hasNext()) {
          Object object = it.next();
          checkRuleObjContentInProdline(secObject.name, secObject.type, (Set)cObjDepMap.get(object), profile);
        }
      }
    }
  }

  private void checkSecObjectInProdline(String name, String type, Profile profile)
  {
  }

  private void checkRuleObjInProdline(String object, Profile profile)
  {
  }

  private void checkRuleObjContentInProdline(String secObjectName, String secObjectType, Set ruleContent, Profile profile)
  {
  }

  private void verifyRulesIntegrity(Profile profile)
  {
    Iterator it = profile.ruleMap.values().iterator();
    while (it.hasNext()) {
      RuleAttrs rule = (RuleAttrs)it.next();
      // count is set only by checkSecClassAttrs, so a rule that no securable object references
      // gets warning 11.
      if (rule.count == 0)
        addMessage("rule=" + rule.id, 11, profile);
    }
  }

  private void verifyElmGrpsIntegrity(Profile profile)
  {
    // ERP profiles need the PROCLEVEL and HREMP element groups; each missing one gets error 7.
    if ("ERP".equals(profile.systemType)) {
      if (!profile.elmGrpMap.containsKey("PROCLEVEL"))
        addMessage("elmGrp=PROCLEVEL", 7, profile);
      if (!profile.elmGrpMap.containsKey("HREMP")) {
        addMessage("elmGrp=HREMP", 7, profile);
      }
    }

    Iterator it = profile.elmGrpMap.values().iterator();
    while (it.hasNext()) {
      ElmGrp elmGrp = (ElmGrp)it.next();
      // A group with no ELEMENT children gets warning 12. An ELEMENT without ElmName adds null to
      // the set, so that group is not empty.
      if (elmGrp.elmSet.isEmpty())
        addMessage("elmGrp=" + elmGrp.name, 12, profile);
    }
  }

  private void verifyRoleAssigmentsIntegrity(Profile profile)
  {
    Iterator it = profile.roleAssignmentMap.values().iterator();
    while (it.hasNext()) {
      RoleAssignment roleAssignment = (RoleAssignment)it.next();
      // A role with no SecClassName children gets warning 13.
      if (roleAssignment.secClassSet.isEmpty())
        addMessage("Role=" + roleAssignment.name, 13, profile);
    }
  }

  private void addMessage(String msg, int errCode, Profile profile)
  {
    // The list index is the error code, and Profile creates lists for codes 0 to 13, so a code
    // above 13 would throw IndexOutOfBoundsException.
    ArrayList msgs = (ArrayList)profile.errors.get(errCode);
    msgs.add(msg);
  }

  private void printErrors(int errCode, int errLevel, Profile profile)
  {
    // Level 0 prints "errors = " and any other level prints "warnings = ", e.g. "Rule without
    // Text: errors = 2" followed by the two messages.
    String level = errLevel == 0 ? "errors = " : "warnings = ";
    ArrayList msgs = (ArrayList)profile.errors.get(errCode);
    System.out.println("\n\t" + errmsg[errCode] + level + msgs.size());
    for (int i = 0; i < msgs.size(); i++)
      System.out.println("\t\t" + msgs.get(i));
  }

  private void readProfiles(String fileName)
  {
    try
    {
      // A null document or any exception during parsing prints BAD_DOCUMENT and ends the process
      // with exit status 1.
      Document doc = DomFactory.parse(new InputSource(new FileInputStream(fileName)));
      if (doc == null) {
        System.out.println("BAD_DOCUMENT: " + fileName);
        System.exit(1);
      }

      Element root = doc.getDocumentElement();
      NodeList profileNodes = root.getElementsByTagName("PROFILE");
      // getElementsByTagName returns PROFILE elements at any depth, and each one becomes its own
      // Profile.
      for (int i = 0; i < profileNodes.getLength(); i++) {
        Profile profile = new Profile();
        readProfileRecur(profileNodes.item(i), profile);
        profileMap.put(profile.name, profile);
      }

      System.out.println("");
      System.out.println("Checking LSecurity integrity in file " + fileName + " :");
      // Prints per-profile totals of classes, rules, element groups and role assignments before
      // the checks run.
      Iterator it = profileMap.keySet().iterator();
      while (it.hasNext()) {
        String profileName = (String)it.next();
        System.out.println("\n\tProfile = " + profileName);
        Profile profile = (Profile)profileMap.get(profileName);
        System.out.println("\t\tSECCLASS number = " + profile.secClassMap.size());
        System.out.println("\t\tRULE number = " + profile.ruleMap.size());
        System.out.println("\t\tELMGRP number = " + profile.elmGrpMap.size());
        System.out.println("\t\tROLEATTR number = " + profile.roleAssignmentMap.size());

        System.out.println("");
      }
    } catch (Exception e) {
      System.out.println("BAD_DOCUMENT: " + fileName);
      System.exit(1);
    }
  }

  /**
   * Walks the DOM under a PROFILE element and files its recognised elements into the profile. A
   * recognised element is handled by its reader and returns without descending, so nested matches
   * inside it are not walked again. Unrecognised elements fall through to the child loop, and any
   * other node type returns at once.
   */
  private void readProfileRecur(Node node, Profile profile)
  {
    int type = node.getNodeType();
    switch (type) {
    // 9 is the DOM document node type, 1 the element node type; both descend into their children.
    case 9:
      break;
    case 1:
      String name = node.getNodeName();
      if (name.equals("Secprofid")) {
        profile.name = getText(node);
        return;
      }
      if (name.equals("SystemType")) {
        profile.systemType = getText(node);
        return;
      }
      if (name.equals("SECCLASS")) {
        SecClass secClass = new SecClass();
        String secClassName = readSecClass(node.getChildNodes(), secClass, profile);
        profile.secClassMap.put(secClassName, secClass);
        return;
      }
      if (name.equals("RULE")) {
        RuleAttrs rule = new RuleAttrs();
        String ruleName = readRule(node.getChildNodes(), rule);
        profile.ruleMap.put(ruleName, rule);
        return;
      }
      if (name.equals("ELMGRP")) {
        ElmGrp elmGrp = new ElmGrp();
        String elmGrpName = readElmGrp(node.getChildNodes(), elmGrp, profile);
        profile.elmGrpMap.put(elmGrpName, elmGrp);
        return;
      }
      if (name.equals("ROLEATTR")) {
        RoleAssignment roleAssignment = new RoleAssignment();
        // getAttribute returns an empty string when rolename is absent, so such roles share the
        // empty key.
        roleAssignment.name = ((Element)node).getAttribute("rolename");
        readRoleAssignment(node.getChildNodes(), roleAssignment);
        profile.roleAssignmentMap.put(roleAssignment.name, roleAssignment);
        return;
      }
      break;
    default:
      return;
    }

    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
      readProfileRecur(children.item(i), profile);
  }

  private String readSecClass(NodeList nodeList, SecClass secClass, Profile profile)
  {
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
      if (node.getNodeType() == 1) {
        String name = node.getNodeName();
        if (name.equals("SecClassName")) {
          secClass.name = getText(node);
          if (secClass.name == null) {
            System.out.println("XML: <SECCLASS> does not have <SecClassName>");
          }
          // The class is stored once its name is read; the caller stores it again under the
          // returned name, which replaces the same entry.
          profile.secClassMap.put(secClass.name, secClass);
        }
        else if (name.equals("ParentClassName")) {
          secClass.parentName = getText(node);
        }
        else if (name.equals("ATTR")) {
          SecObject secObject = new SecObject();
          String secObjName = readSecObject(node.getChildNodes(), secObject);
          secClass.secClassAttrMap.put(secObjName, secObject);
        }
      }
    }
    return secClass.name;
  }

  /**
   * Fills a SecObject from the ATTR child elements and prints a notice for each missing one. The
   * caller keys the object by AttrName, so two ATTR entries with the same AttrName keep only the
   * later one.
   */
  private static String readSecObject(NodeList nodeList, SecObject secObject) {
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
  if (node.getNodeType() == 1) {
        String name = node.getNodeName();
        if (name.equals("AttrName")) {
          secObject.attrName = getText(node);
        }
        else if (name.equals("Objname")) {
          secObject.name = getText(node);
        }
        else if (name.equals("AttrType")) {
          secObject.type = getText(node);
        }
        else if (name.equals("Attrref")) {
          secObject.ruleRef = getText(node);
        }
      }
    }

    if (secObject.attrName == null) {
      System.out.println("XML: <ATTR> does not have <attrName>");
    }
    if (secObject.name == null) {
      System.out.println("XML: <ATTR> does not have <Objname>");
    }
    if (secObject.type == null) {
      System.out.println("XML: <ATTR> does not have <AttrType>");
    }
    if (secObject.ruleRef == null) {
      System.out.println("XML: <ATTR> does not have <Attrref>");
    }
    // Returns null when AttrName was absent, which then becomes a null key in the class's map.
    return secObject.attrName;
  }

  /**
   * Fills a RuleAttrs from the RULE child elements; the caller keys the rule by its Attrref, which
   * is also what SecObject.ruleRef is matched against.
   */
  private static String readRule(NodeList nodeList, RuleAttrs rule) {
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
      if (node.getNodeType() == 1) {
        String name = node.getNodeName();
        if (name.equals("Attrref"))
          rule.id = getText(node);
        else if (name.equals("ValueType"))
          rule.valueType = getText(node);
        else if (name.equals("Text"))
          rule.text = getText(node);
        else if (name.equals("Objdepend"))
          rule.globalObjDepends = getText(node);
        else if (name.equals("Ctntdepend"))
          rule.ctntObjDepends = getText(node);
        else if (name.equals("Gfuncdepend"))
          rule.globalFuncDepends = getText(node);
        else if (name.equals("Ofuncdepend"))
          rule.ctntFuncDepends = getText(node);
        else if (name.equals("Predictions"))
          rule.predictions = getText(node);
      }
    }
    // Only Attrref, ValueType and Text get read-time notices; missing Predictions or dependency
    // elements are reported later by the checks.
    if (rule.id == null) {
      System.out.println("XML: <RULE> does not have <Attrref>");
    }
    if (rule.valueType == null) {
      System.out.println("XML: <RULE> does not have <ValueType>");
    }
    if (rule.text == null) {
      System.out.println("XML: <RULE> does not have <Text>");
    }
    return rule.id;
  }

  /**
   * Collects the ElmName of each ELEMENT child into a set, so duplicate names count once.
   */
  private static String readElmGrp(NodeList nodeList, ElmGrp elmGrp, Profile profile)
  {
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
      if (node.getNodeType() == 1) {
        String name = node.getNodeName();
        if (name.equals("ElmgrpName"))
          elmGrp.name = getText(node);
        else if (name.equals("ELEMENT"))
          elmGrp.elmSet.add(getElm(node.getChildNodes(), profile));
      }
    }
    if (elmGrp.name == null) {
      System.out.println("XML: <ELMGRP> does not have <ElmgrpName>");
    }
    return elmGrp.name;
  }

  /**
   * Returns the last ElmName found among the children, or null when none exists.
   */
  private static String getElm(NodeList nodeList, Profile profile) {
    String elmName = null;
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
      if (node.getNodeType() == 1) {
        String name = node.getNodeName();
        if (name.equals("ElmName")) {
          elmName = getText(node);
        }
      }
    }
    if (elmName == null) {
      System.out.println("XML: <ELEMENT> does not have <ElmName>");
    }
    return elmName;
  }

  private static void readRoleAssignment(NodeList nodeList, RoleAssignment roleAssignment) {
    for (int i = 0; i < nodeList.getLength(); i++) {
      Node node = nodeList.item(i);
      if (node.getNodeType() == 1) {
        String name = node.getNodeName();
        // Duplicate class names in one role collapse into one set entry.
        if (name.equals("SecClassName"))
          roleAssignment.secClassSet.add(getText(node));
      }
    }
  }

  /**
   * Returns the data of the first child only when that child is a text node (DOM type 3);
   * otherwise, including for an empty element or one that starts with a comment, it returns an
   * empty string.
   */
  private static String getText(Node node)
  {
    Node child = node.getFirstChild();
    if ((child != null) && (child.getNodeType() == 3)) {
      Text text = (Text)child;
      return text.getData();
    }
    return "";
  }

  /**
   * Level values passed as the second argument of printErrors.
   */
  final static int ERR = 0;
  final static int WRN = 1;
  /**
   * Codes 0 to 13 index both errmsg and each Profile's errors list.
   */
  static final int ERR_SECCLINH = 0;
  static final int ERR_SECCLATTR = 1;
  static final int ERR_RULEDEPS = 2;
  static final int ERR_RULEID = 3;
  static final int ERR_RULEVALTYPE = 4;
  static final int ERR_RULETEXT = 5;
  static final int ERR_RULEPREDS = 6;
  static final int ERR_ELMGRP = 7;
  static final int ERR_ELM = 8;
  static final int ERR_RULESOINCONS = 9;
  static final int WRN_SECCLATTR = 10;
  static final int WRN_RULEORPH = 11;
  static final int WRN_ELMGRP = 12;
  static final int WRN_ROLEASSGMNT = 13;
  /**
   * Matches the upper bound of the Profile constructor loop and the last index of errmsg.
   */
  final static int MAX_ERR_CODE = 13;
  static final String[] errmsg = new String[14];
  static
  {
    errmsg[0] = "Security class inheritance: ";

    errmsg[1] = "Securable Object without rule: ";

    errmsg[2] = "Conditional rule without dependences: ";

    errmsg[3] = "Rule without Attrref: ";

    errmsg[4] = "Rule without ValueType: ";

    errmsg[5] = "Rule without Text: ";

    errmsg[6] = "Rule without Predictions: ";

    errmsg[7] = "BuiltIn element groups validation: ";

    errmsg[8] = "Element: ";

    errmsg[9] = "Rule's securable object/content not found in Productline: ";

    errmsg[10] = "Security class without securable object: ";

    errmsg[11] = "Orphened rule: ";

    errmsg[12] = "Element group without element: ";

    errmsg[13] = "Role without assigned security classes: ";
  }

  /**
   * All data read for one PROFILE element, together with the messages found by the checks.
   */
  private class Profile
  {
    private String name = null;
    private String systemType = null;
    private HashMap secClassMap = new HashMap();
    private HashMap ruleMap = new HashMap();
    private HashMap elmGrpMap = new HashMap();
    private HashMap roleAssignmentMap = new HashMap();
    /**
     * Indexed by error code; each entry is a list of message strings.
     */
    ArrayList errors = new ArrayList();
    ArrayList warnings = new ArrayList();

    Profile()
    {
      // Pre-creates one list per code so that addMessage and printErrors can call get(errCode)
      // directly.
      for (int i = 0; i <= 13; i++)
        this.errors.add(i, new ArrayList());
    }
  }

  private class SecClass
  {
    private String name = null;
    private String parentName = null;
    /**
     * Securable objects keyed by their AttrName.
     */
    private HashMap secClassAttrMap = new HashMap();
  }

  private class SecObject {
    private String attrName = null;
    private String name = null;
    private String type = null;
    /**
     * Attrref text used to look up the rule in Profile.ruleMap.
     */
    private String ruleRef = null;
  }

  private class RuleAttrs {
    private String id = null;
    private String valueType = null;
    private String text = null;
    private String globalObjDepends = null;
    private String ctntObjDepends = null;
    private String globalFuncDepends = null;
    private String ctntFuncDepends = null;
    private String predictions = null;
    /**
     * Number of securable objects that reference this rule, set during the security-class pass.
     */
    private int count = 0;
  }

  private class ElmGrp {
    private String name;
    /**
     * ElmName strings of the group's elements; an ELEMENT without ElmName adds null.
     */
    HashSet elmSet = new HashSet();

    private ElmGrp() {
      this.name = null; }
  }

  private class RoleAssignment { private String name;
    /**
     * Security class names assigned to the role.
     */
    HashSet secClassSet = new HashSet();

    private RoleAssignment() { this.name = null;
    }
  }
}
