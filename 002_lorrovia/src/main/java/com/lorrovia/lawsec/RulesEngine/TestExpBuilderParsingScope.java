package com.lorrovia.lawsec.RulesEngine;

/**
 * Builds a parsing scope from the command-line arguments and evaluates the rule text.
 */
public class TestExpBuilderParsingScope {

  public static void main( String[] args ) {
    // Needs five positional arguments: user, object type, object name, profile id and rule text.
    // The profile id goes to the constructor before the object type.
    String userNameParam = args[0];
    String objectTypeParam = args[1];
    String objectNameParam = args[2]; // The object to check 
    String profileIdParam = args[3];
    String ruleTextParam = args[4];
    
    try {
      ExpBuilderParsingScope ebps = new ExpBuilderParsingScope(userNameParam, profileIdParam, 
              objectTypeParam, objectNameParam, 1, ruleTextParam);
      ebps.createParsingScope();
      ebps.evaluate();
    }
    catch (ExpBuilderResponse e) {
      // A response thrown during evaluation is printed as the reply.
      System.out.println("Reply:" + e.getMsg());
    
      
    }
  }
}
