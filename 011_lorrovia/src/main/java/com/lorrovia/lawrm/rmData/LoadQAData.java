/*
 * Command-line loader that fills the resource directory with a fixed test set of People resources,
 * groups, roles, two structures and a ten-node hierarchy inside the WCORP structure, and that can
 * delete the same entries again. The constructor fills the static tables through makeData, so main
 * always builds an instance first and only then calls loadData or removeData, and both of those
 * walk the same tables. Both operations get the resource, group, role and structure managers from
 * RMContext.getInitialContext(). Loading creates only entries whose lookup fails (for nodes, also
 * when the lookup returns null). Removal runs the tables in dependency order and wraps each delete
 * in its own try block, so a logged failure on one row does not stop the rest.
 */
package com.lorrovia.lawrm.rmData;

import com.lorrovia.lawrm.api.IRMGroup;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.api.IRMStructure;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.api.IRMStructureNode;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a simple utility program to load the Resources, Groups, Roles and Structures
 * needed for basic testing.
 */
@SuppressWarnings("all")
public class LoadQAData {

  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmData/Attic/LoadQAData.java,v 1.3.6.1.2.1 2010/01/12 10:52:15 devuser Exp $";

  /**
   * Resource rows, one per People resource. Column 0 is the resource id, 1 the full name, 2 and 3
   * the first and last name, and 4 the BuyerCode. Column 5 is an optional Group id and 6 an
   * optional Role id, where an empty string means the attribute is not set. The outer size of 100
   * is the row count that both loadData and removeData iterate, so makeData has to fill every row
   * before either of them runs.
   */
  static String[][] resourceData = new String[100][7];
  /**
   * Group rows: id, then description. The Group column of resourceData uses these ids, for example
   * Sales.
   */
  static String[][] groupData = new String[20][2];
  /**
   * Role rows: id, description and an optional parent role id. A non-empty third column is stored
   * as the ParentRole attribute. The Role column of resourceData refers to these ids, as with
   * TRAVEL.
   */
  static String[][] roleData = new String[20][3];
  /**
   * Structure rows: id, then a text used for both Description and DisplayName. The node passes
   * look up the structure with id WCORP by that literal, so that row has to stay in this table.
   */
  static String[][] structureData = new String[2][2];
  /**
   * Node rows for the WCORP structure: id, display name, parent node id (empty for the root), a Y
   * or N has-children flag, ObjectId, ObjectType, first name, last name and full name. makeData
   * replaces each row with a nine-element array, and that array, not the declared inner size,
   * provides column 8. The declared 10 rows set how many times the node loops run.
   */
  static String[][] nodeData = new String[10][8];

  /**
   * Fills the static tables by calling makeData; any exception is printed and swallowed, so the
   * caller gets an instance either way. Because the tables are static, each new instance
   * overwrites the same rows with the same values.
   */
  public LoadQAData() {

    try {
      makeData();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Entry point. The first argument picks the command and is matched case-insensitively against
   * the Cmds table, so L or l loads and R or r removes. On success the process exits with status
   * 0. An unknown or missing command prints the usage text and exits with status 1. An exception
   * from loading or removal prints its stack trace, and main then returns without calling
   * System.exit.
   */
  public static void main(String[] args) {
    // Each entry is a command letter and its description. The same table builds the usage text and
    // drives matching by index, so a new command needs both an entry here and its own branch
    // below.
    String Cmds[][] = {{"L", "load data"}, {"R", "remove data"}};

    String Usage = "Usage: To load QA test data\n" + "Syntax: LoadQAData [command options]\n"
        + "where command is one of: \n";
    // Appends one line per command; for example, the L entry becomes "   L - To load data".
    for (int i = 0; i < Cmds.length; i++) {
      Usage = Usage + "   " + Cmds[i][0] + " - To " + Cmds[i][1] + "\n";
    }

    if (args.length > 0) {
      // check for commands argument
      String tmp = args[0];
      if (tmp.equalsIgnoreCase(Cmds[0][0])) // load data
      {
        try {
          // Constructing first matters, because the constructor's makeData call fills the tables
          // that loadData reads.
          new LoadQAData().loadData();
          System.out.println("\nDone");
          System.exit(0);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else if (tmp.equalsIgnoreCase(Cmds[1][0])) // remove data
      {
        try {
          new LoadQAData().removeData();
          System.out.println("\nDone");
          System.exit(0);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        System.err.print("LoadQAData command: " + args[0] + " unknown\n");
        System.out.print(Usage);
        System.exit(1);
      }

    } else {
      System.err.print("LoadQAData command missing\n");
      System.out.print(Usage);
      System.exit(1);
    }

  }

  /**
   * Creates every test entry that is not already present, in the order resources, groups, roles,
   * structures, then nodes. Nodes come last because they are added to the WCORP structure handled
   * in the structure pass. Each pass uses lookup-then-create: a lookup that throws is taken to
   * mean the entry is missing, and the create happens inside the catch. Running the load twice
   * therefore leaves existing entries as they are and prints dots only for new ones. Failures in
   * getInitialContext, in a create or add inside a catch, or in the WCORP lookup propagate to
   * main.
   */
  private void loadData() throws Exception {
    IRMContext rmContext = RMContext.getInitialContext();
    IRMResourceManager rmResourceManager = rmContext.getRMResourceManager();

    // Resource data
    IRMResource resource;

    System.out.println("Creating Resources");
    for (int i = 0; i < resourceData.length; i++) {
      resource = null;
      try {
        // Resources are looked up by id within the People type. A lookup that returns normally,
        // even with null, means nothing is created for that row.
        resource = rmResourceManager.lookupRMResource(resourceData[i][0], "People");
      } catch (Exception ex) {
        // resource not found - create it.
        resource = rmResourceManager.createRMResource("People");
        resource.setId(resourceData[i][0]);
        resource.setAttributeString("Name", resourceData[i][1]);
        resource.setAttributeString("FirstName", resourceData[i][2]);
        resource.setAttributeString("LastName", resourceData[i][3]);
        // Email joins the first-name and last-name columns with a dot and appends a fixed domain;
        // first name X and last name Y give X.Y@ followed by that domain. Spaces or apostrophes in
        // a name are copied into the address unchanged.
        resource.setAttributeString("Email", resourceData[i][2] + "." + resourceData[i][3] + "@nowhere.com");
        resource.setAttributeString("BuyerCode", resourceData[i][4]);
        // Group and Role are optional: an empty column skips the attribute, so a row with an empty
        // Group column and TRAVEL in the Role column gets only a Role attribute. A null cell would
        // throw here, and makeData uses empty strings, never null, for absent values.
        if (resourceData[i][5].length() > 0) resource.setAttributeString("Group", resourceData[i][5]);
        if (resourceData[i][6].length() > 0) resource.setAttributeString("Role", resourceData[i][6]);
        rmResourceManager.addResource(resource);
        System.out.print(".");
      }
    }
    System.out.println("\nCreating Groups");
    IRMGroupManager rmGroupManager = rmContext.getRMGroupManager();
    IRMGroup group;
    // Groups follow the same lookup-then-create pattern, keyed by id alone with no resource type.
    for (int i = 0; i < groupData.length; i++) {
      group = null;
      try {
        group = rmGroupManager.lookupRMGroup(groupData[i][0]);
      } catch (Exception ex) {
        group = rmGroupManager.createRMGroup();
        group.setId(groupData[i][0]);
        group.setAttributeString("Description", groupData[i][1]);
        rmGroupManager.addGroup(group);
        System.out.print(".");
      }
    }

    System.out.println("\nCreating Roles");
    IRMRoleManager rmRoleManager = rmContext.getRMRoleManager();
    IRMRole role;
    for (int i = 0; i < roleData.length; i++) {
      role = null;
      try {
        role = rmRoleManager.lookupRMRole(roleData[i][0]);
      } catch (Exception ex) {
        role = rmRoleManager.createRMRole();
        role.setId(roleData[i][0]);
        role.setAttributeString("Description", roleData[i][1]);
        // The parent role id is stored only as an attribute string, and nothing here checks that
        // it exists. The MGR row is written before its parent EMPLOYEE, which comes later in the
        // table.
        if (roleData[i][2].length() > 0) role.setAttributeString("ParentRole", roleData[i][2]);
        rmRoleManager.addRole(role);
        System.out.print(".");
      }
    }

    System.out.println("\nCreating Structures");
    IRMStructureManager rmStructureManager = rmContext.getRMStructureManager();
    IRMStructure structure;
    for (int i = 0; i < structureData.length; i++) {
      structure = null;
      try {
        structure = rmStructureManager.lookupRMStructure(structureData[i][0]);
      } catch (Exception ex) {
        structure = rmStructureManager.createRMStructure();
        structure.setId(structureData[i][0]);
        structure.setAttributeString("Description", structureData[i][1]);
        structure.setAttributeString("DisplayName", structureData[i][1]);
        rmStructureManager.addStructure(structure);
        System.out.print(".");
      }
    }

    System.out.println("\nCreating Structures Nodes");
    // WCORP is looked up again by its literal id rather than taken from the loop above, so the
    // node pass also works when WCORP already existed and was skipped. If this lookup throws, the
    // exception leaves loadData before any node is created.
    structure = rmStructureManager.lookupRMStructure("WCORP");
    IRMStructureNode node;
    for (int i = 0; i < nodeData.length; i++) {
      node = null;
      boolean doCreate = false;
      try {
        // Unlike the other passes, a missing node can show up either as a null return or as an
        // exception. Both set doCreate, so creation sits after the try instead of inside the
        // catch.
        node = structure.getNode(nodeData[i][0]);
        if (node == null) doCreate = true;
      } catch (Exception ex) {
        doCreate = true;
      }
      if (doCreate) {
        node = structure.createNode();
        node.setId(nodeData[i][0]);
        List theList = new ArrayList();
        // HasChildren is written as a one-element list: TRUE when column 3 is Y in any case, FALSE
        // otherwise. So N, an empty string or any other text all give FALSE.
        if (nodeData[i][3].equalsIgnoreCase("Y"))
          theList.add("TRUE");
        else
          theList.add("FALSE");
        node.setAttribute("HasChildren", theList);
        node.setAttributeString("DisplayName", nodeData[i][1]);
        node.setAttributeString("ObjectId", nodeData[i][4]);
        node.setAttributeString("ObjectType", nodeData[i][5]);
        node.setAttributeString("FirstName", nodeData[i][6]);
        node.setAttributeString("LastName", nodeData[i][7]);
        node.setAttributeString("Name", nodeData[i][8]);
        // The value addObject returns replaces node, and the parent link is then added to that
        // returned object rather than to the one built above.
        node = structure.addObject(node);
        // The root row has an empty parent column and gets no parent. Every other row names a
        // parent whose row comes earlier in nodeData; row 8, MGRH, names DIRBEN from row 7. So by
        // the time a child is handled, its parent was either created earlier in this pass or
        // already existed.
        if (nodeData[i][2].length() > 0) node.addParent(nodeData[i][2]);
        System.out.print(".");
      }
    }
  }

  /**
   * Deletes the test entries table by table: resources, groups, roles, then WCORP's nodes, then
   * both structures. The resource, group, role and structure loops catch any Exception per row,
   * print it and go on. The node loop catches only RMDirectoryException, so any other exception
   * from deleteNode ends removeData and reaches main, as does a failure of getInitialContext or of
   * the WCORP lookup.
   */
  private void removeData() throws Exception {
    IRMContext rmContext = RMContext.getInitialContext();
    IRMResourceManager rmResourceManager = rmContext.getRMResourceManager();

    System.out.println("Removing Resources");
    for (int i = 0; i < resourceData.length; i++) {
      try {
        // Resources are deleted by id within the People type, the same key loadData uses to look
        // them up.
        rmResourceManager.deleteRMResource(resourceData[i][0], "People");
        System.out.print(".");
      } catch (Exception ex) {
        System.out.println("\nerror removing resource, " + ex.getLocalizedMessage());
      }
    }

    System.out.println("\nRemoving Groups");
    IRMGroupManager rmGroupManager = rmContext.getRMGroupManager();
    for (int i = 0; i < groupData.length; i++) {
      try {
        rmGroupManager.deleteRMGroup(groupData[i][0]);
        System.out.print(".");
      } catch (Exception ex) {
        System.out.println("\nerror removing group, " + ex.getLocalizedMessage());
      }
    }

    System.out.println("\nRemoving Roles");
    IRMRoleManager rmRoleManager = rmContext.getRMRoleManager();
    for (int i = 0; i < roleData.length; i++) {
      try {
        rmRoleManager.deleteRMRole(roleData[i][0]);
        System.out.print(".");
      } catch (Exception ex) {
        System.out.println("\nerror removing role, " + ex.getLocalizedMessage());
      }
    }

    IRMStructureManager rmStructureManager = rmContext.getRMStructureManager();
    System.out.println("\nRemoving Nodes");
    // Node removal needs WCORP to still exist, so it has to run before the structure loop below. A
    // failed lookup here ends removeData before any structure is deleted.
    IRMStructure structure = rmStructureManager.lookupRMStructure("WCORP");
    // children first, from the last node back; the first node is left to the structure removal
    for (int i = nodeData.length - 1; i != 0; --i) {
      try {
        // deleteNode takes the node id and the parent id from column 2. Counting down from index 9
        // reaches rows 9 and 8 (the children of DIRBEN) before row 7 (DIRBEN itself), and reaches
        // rows 1 to 3 only after all of their children.
        structure.deleteNode(nodeData[i][0], nodeData[i][2]);
      } catch (RMDirectoryException ex) {
        System.out.println("\nerror removing structure node, " + ex.getLocalizedMessage());
      }
      // Dots are printed for indices 9 down to 2 only, so nine deletions give eight dots, whether
      // or not each delete succeeded.
      if (i > 1) System.out.print(".");
    }

    System.out.println("\nRemoving Structures");
    for (int i = 0; i < structureData.length; i++) {
      try {
        rmStructureManager.deleteRMStructure(structureData[i][0]);
        System.out.print(".");
      } catch (Exception ex) {
        System.out.println("\nerror removing strucure, " + ex.getLocalizedMessage());
      }
    }
  }

  /**
   * Assigns a fresh array literal to every row index of the five static tables. The indices here
   * have to cover each table's declared row count, because a row left unassigned would hold nulls
   * that the load and remove loops read.
   */
  private void makeData() throws Exception {
    // Column 0 ids are what both passes use to find and delete a resource. Rows 0 to 9 also
    // supply, in the same order, the ObjectId, first name, last name and full name of the ten node
    // rows below.
    resourceData[0] = new String[]{"DGillmore", "Debby Gillmore", "Debby", "Gillmore", "TST", "", "TRAVEL"};
    resourceData[1] = new String[]{"BHolderby", "Bret Holderby", "Bret", "Holderby", "TST", "", "TRAVEL"};
    resourceData[2] = new String[]{"ARothman", "Anton Rothman", "Anton", "Rothman", "TST", "Sales", ""};
    resourceData[3] = new String[]{"MParedaens", "Mario Paredaens", "Mario", "Paredaens", "TST", "", ""};
    resourceData[4] = new String[]{"HRumble", "Hal Rumble", "Hal", "Rumble", "TST", "", "TRAVEL"};
    resourceData[5] = new String[]{"KWilt", "Kunk Wilt", "Kunk", "Wilt", "TST", "", "TRAVEL"};
    resourceData[6] = new String[]{"RMagne", "Ron Magne", "Ron", "Magne", "TST", "", ""};
    resourceData[7] = new String[]{"MPorter", "Michael Porter", "Michael", "Porter", "TST", "", "TRAVEL"};
    resourceData[8] = new String[]{"DRoss", "David Ross", "David", "Ross", "TST", "", ""};
    resourceData[9] = new String[]{"WGeorge", "William George", "William", "George", "TST", "", ""};
    resourceData[10] = new String[]{"DGrauer", "Doug Grauer", "Doug", "Grauer", "TST", "", ""};
    resourceData[11] = new String[]{"ERick", "Eric Rick", "Eric", "Rick", "TST", "", ""};
    resourceData[12] = new String[]{"LJohnson", "Loren Johnson", "Loren", "Johnson", "TST", "", ""};
    resourceData[13] = new String[]{"KWilson", "Kari-Jouko Wilson", "Kari-Jouko", "Wilson", "TST", "", "TRAVEL"};
    resourceData[14] = new String[]{"DEdson", "David Edson", "David", "Edson", "TST", "", ""};
    resourceData[15] = new String[]{"BFrost", "Barton Frost", "Barton", "Frost", "TST", "", ""};
    resourceData[16] = new String[]{"BBaker", "Bryan Baker", "Bryan", "Baker", "TST", "", ""};
    resourceData[17] = new String[]{"DWaters", "Dennis Waters", "Dennis", "Waters", "TST", "", ""};
    resourceData[18] = new String[]{"LSessions", "Lawrence Sessions", "Lawrence", "Sessions", "TST", "", "TRAVEL"};
    resourceData[19] = new String[]{"BArnott", "Bill Arnott", "Bill", "Arnott", "TST", "", ""};
    resourceData[20] = new String[]{"RLarmey", "Ronald Larmey", "Ronald", "Larmey", "TST", "Sales", "TRAVEL"};
    resourceData[21] = new String[]{"DTonini", "David Tonini", "David", "Tonini", "TST", "", ""};
    resourceData[22] = new String[]{"DAshcroft", "David Ashcroft", "David", "Ashcroft", "TST", "Sales", "TRAVEL"};
    resourceData[23] = new String[]{"DSchieber", "David Schieber", "David", "Schieber", "TST", "", ""};
    resourceData[24] = new String[]{"IJefferson", "Ira Jefferson", "Ira", "Jefferson", "TST", "Sales", "TRAVEL"};
    resourceData[25] = new String[]{"SO'Donnell", "Steve O'Donnell", "Steve", "O'Donnell", "TST", "", ""};
    resourceData[26] = new String[]{"RYoung", "Rob Young", "Rob", "Young", "TST", "", ""};
    resourceData[27] = new String[]{"IWilliams", "Iris Williams", "Iris", "Williams", "TST", "Sales", ""};
    resourceData[28] = new String[]{"DPoniatowski", "Dave Poniatowski", "Dave", "Poniatowski", "TST", "", ""};
    resourceData[29] = new String[]{"FWilliams", "Francesca Williams", "Francesca", "Williams", "TST", "", ""};
    resourceData[30] = new String[]{"RLehrmann-Madsen", "Raymond Lehrmann-Madsen", "Raymond", "Lehrmann-Madsen", "TST", "", "TRAVEL"};
    resourceData[31] = new String[]{"DSlonneger", "Dongbo Slonneger", "Dongbo", "Slonneger", "TST", "", ""};
    resourceData[32] = new String[]{"HSeames", "Herman Seames", "Herman", "Seames", "TST", "", ""};
    resourceData[33] = new String[]{"STillmann", "Samuel Tillmann", "Samuel", "Tillmann", "TST", "", "TRAVEL"};
    resourceData[34] = new String[]{"JDittrich", "Josh Dittrich", "Josh", "Dittrich", "TST", "", ""};
    resourceData[35] = new String[]{"BEntsminger", "Brian Entsminger", "Brian", "Entsminger", "TST", "", "TRAVEL"};
    resourceData[36] = new String[]{"JSaint-Dizier", "J.D.A. Saint-Dizier", "J.D.A.", "Saint-Dizier", "TST", "", "TRAVEL"};
    resourceData[37] = new String[]{"FRosin", "Forrest Rosin", "Forrest", "Rosin", "TST", "", "TRAVEL"};
    resourceData[38] = new String[]{"DHuguet", "Daniel Huguet", "Daniel", "Huguet", "TST", "", ""};
    resourceData[39] = new String[]{"MLadd", "Marco Ladd", "Marco", "Ladd", "TST", "", ""};
    resourceData[40] = new String[]{"CKatz", "Christ-Jan Katz", "Christ-Jan", "Katz", "TST", "", "TRAVEL"};
    resourceData[41] = new String[]{"AUllmann", "Andrew Ullmann", "Andrew", "Ullmann", "TST", "", "TRAVEL"};
    resourceData[42] = new String[]{"MKindler", "Maurizio Kindler", "Maurizio", "Kindler", "TST", "", "TRAVEL"};
    resourceData[43] = new String[]{"MWells", "Mary Wells", "Mary", "Wells", "TST", "Sales", ""};
    resourceData[44] = new String[]{"KZiarko", "Klaus Ziarko", "Klaus", "Ziarko", "TST", "", ""};
    resourceData[45] = new String[]{"JMuehsam", "Jim Muehsam", "Jim", "Muehsam", "TST", "", ""};
    resourceData[46] = new String[]{"NJensen", "N.A.B. Jensen", "N.A.B.", "Jensen", "TST", "", ""};
    resourceData[47] = new String[]{"DStevens", "Darien Stevens", "Darien", "Stevens", "TST", "", ""};
    resourceData[48] = new String[]{"BDawson", "Bill Dawson", "Bill", "Dawson", "TST", "", ""};
    resourceData[49] = new String[]{"LRobinson", "Loretta Robinson", "Loretta", "Robinson", "TST", "", ""};
    resourceData[50] = new String[]{"NTrant", "Neil Trant", "Neil", "Trant", "TST", "", ""};
    resourceData[51] = new String[]{"PKneiling", "Peter Kneiling", "Peter", "Kneiling", "TST", "", "TRAVEL"};
    resourceData[52] = new String[]{"MTyson", "Morris Tyson", "Morris", "Tyson", "TST", "Sales", ""};
    resourceData[53] = new String[]{"JVickers", "Joyce Vickers", "Joyce", "Vickers", "TST", "", "TRAVEL"};
    resourceData[54] = new String[]{"JFrawley", "John Frawley", "John", "Frawley", "TST", "", ""};
    resourceData[55] = new String[]{"VRobinson", "Vincent Robinson", "Vincent", "Robinson", "TST", "", "TRAVEL"};
    resourceData[56] = new String[]{"SKnight", "Shel Knight", "Shel", "Knight", "TST", "", ""};
    resourceData[57] = new String[]{"GStemple", "Glyn Stemple", "Glyn", "Stemple", "TST", "", "TRAVEL"};
    resourceData[58] = new String[]{"JVesely", "Jean Vesely", "Jean", "Vesely", "TST", "", ""};
    resourceData[59] = new String[]{"JBurns", "Jean Burns", "Jean", "Burns", "TST", "", ""};
    resourceData[60] = new String[]{"MSmith", "Michael Smith", "Michael", "Smith", "TST", "Sales", ""};
    resourceData[61] = new String[]{"LRothwell", "Loy Rothwell", "Loy", "Rothwell", "TST", "Sales", ""};
    resourceData[62] = new String[]{"DKouramajian", "Daniel Kouramajian", "Daniel", "Kouramajian", "TST", "", "TRAVEL"};
    resourceData[63] = new String[]{"LBaranov", "L. Baranov", "L.", "Baranov", "TST", "Sales", ""};
    resourceData[64] = new String[]{"GEllis", "G. Ellis", "G.", "Ellis", "TST", "", ""};
    resourceData[65] = new String[]{"SEgret", "Stephen Egret", "Stephen", "Egret", "TST", "", "TRAVEL"};
    resourceData[66] = new String[]{"CRoberts", "Christopher Roberts", "Christopher", "Roberts", "TST", "", ""};
    resourceData[67] = new String[]{"CCabrera", "Charles Cabrera", "Charles", "Cabrera", "TST", "Sales", "TRAVEL"};
    resourceData[68] = new String[]{"IRao", "Inc Rao", "Inc", "Rao", "TST", "", ""};
    resourceData[69] = new String[]{"NWong", "Neal Wong", "Neal", "Wong", "TST", "", ""};
    resourceData[70] = new String[]{"BZrenner", "Barbara Zrenner", "Barbara", "Zrenner", "TST", "", ""};
    resourceData[71] = new String[]{"LSeames", "Louis Seames", "Louis", "Seames", "TST", "", ""};
    resourceData[72] = new String[]{"GKamin", "Gheorghe Kamin", "Gheorghe", "Kamin", "TST", "Sales", "TRAVEL"};
    resourceData[73] = new String[]{"MPaolini", "Martin Paolini", "Martin", "Paolini", "TST", "Sales", "TRAVEL"};
    resourceData[74] = new String[]{"MCoolbaugh", "Merv Coolbaugh", "Merv", "Coolbaugh", "TST", "", ""};
    resourceData[75] = new String[]{"SGallmeister", "Scott Gallmeister", "Scott", "Gallmeister", "TST", "", ""};
    resourceData[76] = new String[]{"WBelkin", "William Belkin", "William", "Belkin", "TST", "Sales", ""};
    resourceData[77] = new String[]{"BAmerica", "Bill America", "Bill", "America", "TST", "", ""};
    resourceData[78] = new String[]{"MMichaels", "Mark Michaels", "Mark", "Michaels", "TST", "Sales", ""};
    resourceData[79] = new String[]{"MSwan", "Mayumi Swan", "Mayumi", "Swan", "TST", "Sales", ""};
    resourceData[80] = new String[]{"GGordon", "George Gordon", "George", "Gordon", "TST", "", "TRAVEL"};
    resourceData[81] = new String[]{"JHughes", "Jim Hughes", "Jim", "Hughes", "TST", "", ""};
    resourceData[82] = new String[]{"MMain", "Manfred Main", "Manfred", "Main", "TST", "", ""};
    resourceData[83] = new String[]{"HSubrahmanian", "Harvey Subrahmanian", "Harvey", "Subrahmanian", "TST", "", "TRAVEL"};
    resourceData[84] = new String[]{"PRumble", "Peter Rumble", "Peter", "Rumble", "TST", "", ""};
    resourceData[85] = new String[]{"RMalamud", "Rich Malamud", "Rich", "Malamud", "TST", "", ""};
    resourceData[86] = new String[]{"LLe Charlier", "Leonard Le Charlier", "Leonard", "Le Charlier", "TST", "", "TRAVEL"};
    resourceData[87] = new String[]{"WGeving", "Witold Geving", "Witold", "Geving", "TST", "", ""};
    resourceData[88] = new String[]{"CObin", "Colin Obin", "Colin", "Obin", "TST", "", ""};
    resourceData[89] = new String[]{"RMillspaugh", "Roy Millspaugh", "Roy", "Millspaugh", "TST", "Sales", "TRAVEL"};
    resourceData[90] = new String[]{"SBeamson", "Sherry Beamson", "Sherry", "Beamson", "TST", "Sales", ""};
    resourceData[91] = new String[]{"RThomas", "Remo Thomas", "Remo", "Thomas", "TST", "", "TRAVEL"};
    resourceData[92] = new String[]{"WMarek", "William Marek", "William", "Marek", "TST", "Sales", "TRAVEL"};
    resourceData[93] = new String[]{"RBronson", "Roy Bronson", "Roy", "Bronson", "TST", "", ""};
    resourceData[94] = new String[]{"KBarkakati", "Karl Barkakati", "Karl", "Barkakati", "TST", "", ""};
    resourceData[95] = new String[]{"TGo", "T.C. Go", "T.C.", "Go", "TST", "", ""};
    resourceData[96] = new String[]{"JRustagi", "Jeb Rustagi", "Jeb", "Rustagi", "TST", "Sales", "TRAVEL"};
    resourceData[97] = new String[]{"AMartin", "Andrew Martin", "Andrew", "Martin", "TST", "Sales", ""};
    resourceData[98] = new String[]{"NMiller", "Nelson Miller", "Nelson", "Miller", "TST", "Sales", "TRAVEL"};
    resourceData[99] = new String[]{"DMacKenzie", "Donald MacKenzie", "Donald", "MacKenzie", "TST", "", "TRAVEL"};

    // Group ids have to match the Group column values in resourceData; the only value used there
    // is Sales.
    groupData[0] = new String[]{"AP", "Accounts Payable"};
    groupData[1] = new String[]{"HR", "Human Resource"};
    groupData[2] = new String[]{"Marketing", "Marketing"};
    groupData[3] = new String[]{"Development", "Development"};
    groupData[4] = new String[]{"IS", "Information Systems"};
    groupData[5] = new String[]{"Technology", "Technology"};
    groupData[6] = new String[]{"Support", "Support"};
    groupData[7] = new String[]{"Administration", "Administration"};
    groupData[8] = new String[]{"Accounting", "Accounting"};
    groupData[9] = new String[]{"QA", "Quality Assurance"};
    groupData[10] = new String[]{"Shipping", "Shippingr"};
    groupData[11] = new String[]{"Recieving", "Recieving"};
    groupData[12] = new String[]{"Documentation", "Documentation"};
    groupData[13] = new String[]{"Supply", "Supply"};
    groupData[14] = new String[]{"Editing", "Editing"};
    groupData[15] = new String[]{"Distribution", "Distribution"};
    groupData[16] = new String[]{"Sales", "Sales"};
    groupData[17] = new String[]{"Facilities", "Facilities"};
    groupData[18] = new String[]{"Purchasing", "Purchasing"};
    groupData[19] = new String[]{"Travel", "Travel"};

    // Roles
    roleData[0] = new String[]{"MGR", "Manager", "EMPLOYEE"};
    // EXMGR names MGR as its parent, and MGR names EMPLOYEE, which gives a three-level chain;
    // these are the only two rows with a parent.
    roleData[1] = new String[]{"EXMGR", "Executive Manager", "MGR"};
    roleData[2] = new String[]{"DEV", "Developer", ""};
    roleData[3] = new String[]{"ANA", "Analyst", ""};
    roleData[4] = new String[]{"ASSISTANT", "Business Assistant", ""};
    roleData[5] = new String[]{"EMPLOYEE", "Employee", ""};
    roleData[6] = new String[]{"SUPPORT", "Support", ""};
    roleData[7] = new String[]{"ADM", "Administration", ""};
    roleData[8] = new String[]{"ACC", "Accounting", ""};
    roleData[9] = new String[]{"QA", "Quality Assurance", ""};
    roleData[10] = new String[]{"SHIPPING", "Shippingr", ""};
    roleData[11] = new String[]{"RECIEVING", "Recieving", ""};
    roleData[12] = new String[]{"DOCUMENTATION", "Documentation", ""};
    roleData[13] = new String[]{"SUPPLY", "Supply", ""};
    roleData[14] = new String[]{"EDITING", "Editing", ""};
    roleData[15] = new String[]{"DISTRIBUTION", "Distribution", ""};
    roleData[16] = new String[]{"SALES", "Sales", ""};
    roleData[17] = new String[]{"FACILITIES", "Facilities", ""};
    roleData[18] = new String[]{"PURCHASING", "Purchasing", ""};
    roleData[19] = new String[]{"TRAVEL", "Travel", ""};

    // Structures
    structureData[0] = new String[]{"EFG", "EFG Company"};
    structureData[1] = new String[]{"WCORP", "Wichets Inc."};

    // The first row is the root, with an empty parent and Y for has-children. The Y flags mark
    // exactly the rows that other rows name as parent: CEO, VPTECH, VPHR and DIRBEN. Parents come
    // before children, which matches the order loadData creates and links nodes in and the reverse
    // walk in removeData.
    nodeData[0] = new String[]{"CEO", "CEO", "", "Y", "DGillmore", "lwsnRMResource", "Debby", "Gillmore",
        "Debby Gillmore"};
    nodeData[1] = new String[]{"VPTECH", "VP Technololgy", "CEO", "Y", "BHolderby", "lwsnRMResource", "Bret",
        "Holderby", "Bret Holderby"};
    nodeData[2] = new String[]{"VPHR", "VP Human Resource", "CEO", "Y", "ARothman", "lwsnRMResource", "Anton",
        "Rothman", "Anton Rothman"};
    nodeData[3] = new String[]{"VPACC", "VP Accounting", "CEO", "N", "MParedaens", "lwsnRMResource", "Mario",
        "Paredaens", "Mario Paredaens"};
    nodeData[4] = new String[]{"DIRSUP", "Director of Support", "VPTECH", "N", "HRumble", "lwsnRMResource", "Hal",
        "Rumble", "Hal Rumble"};
    nodeData[5] = new String[]{"DIRWEB", "Director of Web Development", "VPTECH", "N", "KWilt", "lwsnRMResource",
        "Kunk", "Wilt", "Kunk Wilt"};
    nodeData[6] = new String[]{"DIRSERVER", "Director of Server Development", "VPTECH", "N", "RMagne",
        "lwsnRMResource", "Ron", "Magne", "Ron Magne"};
    nodeData[7] = new String[]{"DIRBEN", "Director of Benefits", "VPHR", "Y", "MPorter", "lwsnRMResource",
        "Michael", "Porter", "Michael Porter"};
    nodeData[8] = new String[]{"MGRH", "Manager of Heathcare", "DIRBEN", "N", "DRoss", "lwsnRMResource", "David",
        "Ross", "David Ross"};
    nodeData[9] = new String[]{"MGRI", "Manager of Insurance", "DIRBEN", "N", "WGeorge", "lwsnRMResource",
        "William", "George", "William George"};

  }

}
