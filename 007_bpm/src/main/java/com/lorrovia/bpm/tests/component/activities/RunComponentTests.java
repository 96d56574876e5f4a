package com.lorrovia.bpm.tests.component.activities;

import java.io.File;
import java.util.Date;

/**
 * The command-line entry point. With no arguments it runs "testGroupBasic"; one argument names the
 * flow. More arguments print usage and exit with status 1.
 */
public class RunComponentTests {

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/tests/component/activities/Attic/RunComponentTests.java,v 1.1.10.1 2006/12/19 18:54:26 devuser Exp $";

  public RunComponentTests() {
  }

  public static void main(String args[]) {
    String flowName = "";
    if(args.length == 0) {
      flowName = "testGroupBasic";
    } else if(args.length == 1) {
      flowName = args[0];
    } else {
      System.out.println("Usage: RunComponentTests [flowName]");
      System.exit(1);
    }

    TestLog log = new TestLog();
    // tests/temp under the working directory is cleared and recreated before the flow runs. A
    // failure there skips the flow and is reported through the catch below.
    try {
      // empty the directory used for temp files in component tests
      emptyDirectory(new File("." + File.separator + "tests" + File.separator + "temp"));

      log.deleteLog();

      System.out.println("Running component tests.");
      log.writeln(new Date().toString() + " Starting component test flow " 
        + flowName + ".");
      FlowRunner flowRunner = new FlowRunner();
      flowRunner.setFlowName(flowName);
      flowRunner.setFlowInputData(null);
      // No service is set, so FlowRunner's default "FlowRunner" is used, unlike the test adapters.
      flowRunner.runFlow();
        
      if(flowRunner.getFlowErrorCode() != 0) {
        System.out.println("ERROR running component tests.");
        log.writeln("ERROR running components tests flow.");
        log.writeln("  ErrorCode=" + flowRunner.getFlowErrorCode() 
          + " (" + flowRunner.getFlowErrorCodeMessage() + ")");
        log.writeln("  InformationCode=" + flowRunner.getFlowInformationCode());
        log.writeln("  ReturnMessage=\"" + flowRunner.getFlowReturnMessage() +  "\"");
      } else {
        System.out.println("Finished running component tests.");
        log.writeln(new Date().toString() + " Leaving component test flow " 
          + flowName + ".");
      }
      log.sendLogToStdout();
    } catch(Exception e) {
      String s = "Exception while attempting to run flow " 
        + flowName + ": " + e.toString();
      System.out.println(s);
      // Writing the log can fail too. That failure is ignored, since the message has already gone
      // to stdout.
      try {
        log.writeln(s);
      } catch(Exception e2) {
      }
    }
  }

  /**
   * Empty a directory.
   * If the directory exists, deletes all files in it, 
   * and all sub-directories and their contents.
   * Then creates the directory.
   * @param directory The directory.
   */
  private static void emptyDirectory(File directory) 
      throws Exception {
    if(directory.exists()) {
      if(!directory.isDirectory()) {
        throw new Exception(directory.getAbsolutePath() 
            + " exists but is not a directory.");
      }
      emptyDirectoryRecursion(directory);
    }
    // mkdirs returns false for a directory that already exists. Here the directory was either
    // absent or just deleted by the recursion, so false means it really could not be created.
    if(!directory.mkdirs()) {
      throw new Exception("Directory " + directory.getAbsolutePath()  
          + " could not be created.");
    }
  }

  /**
   * Deletes a single file, or a directory together with its contents.
   * Returns normally if everything was deleted successfully.
   * Throws an Exception if the file or directory could not be deleted.
   * @param file The object to be deleted.
   */
  private static void emptyDirectoryRecursion(File file) 
      throws Exception {
    // Deletion is depth-first: the children are removed before their directory, because
    // File.delete fails on a non-empty directory.
    if(file.isDirectory()) {
      // empty the directory contents
      File[] contents = file.listFiles();
      for(int i = 0; i < contents.length; i++) {
        emptyDirectoryRecursion(contents[i]);
      }
      // delete the now-empty directory
      if(!file.delete()) {
        throw new Exception(
          "Directory " + file.getAbsolutePath() + " could not be deleted.");
      }
    } else {
      // delete the file
      if(!file.delete()) {
        throw new Exception(
          "File " + file.getAbsolutePath() + " could not be deleted.");
      }
    }
  }
}
