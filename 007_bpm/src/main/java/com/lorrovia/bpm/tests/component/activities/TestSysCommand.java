/*
 * Prints twelve numbered lines, six to stdout and six to stderr, interleaved, then exits with
 * status 1, giving callers known output on both streams and a failing exit code.
 */
package com.lorrovia.bpm.tests.component.activities;

public class TestSysCommand {

   public static void main(String[] args) {

      System.out.println("1 stdout");
      System.err.println("2 stderr");
      System.out.println("3 stdout");
      System.err.println("4 stderr");

      System.err.println("5 stderr");
      System.err.println("6 stderr");
      System.err.println("7 stderr");
      System.out.println("8 stdout");

      System.out.println("9 stdout");
      System.out.println("10 stdout");
      System.out.println("11 stdout");
      System.err.println("12 stderr");

      System.exit(1);
   }
}
