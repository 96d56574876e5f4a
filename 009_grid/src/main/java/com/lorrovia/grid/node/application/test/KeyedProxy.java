package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;

/**
 * This interface provides methods used in the self test for keyed proxies.
 */
public interface KeyedProxy
{
   /**
    * The simple test keys.
    */
   String[] testKeySetSimple = { "TEST1", "TEST2", "TEST3" };

   KeySet[] testKeySetComplex = { KeySet.create("KEY1", "K1"), KeySet.create("A", "a").add("B", "b").add("C", "c"),
      KeySet.create("keys", "assa", "abloy") };

   KeyExpr[][] searchKeySetComplex = {
      {
         KeyExpr.equals("KEY1", "K1"), KeyExpr.equals("KEY1", "K1").or(KeyExpr.equalsAny("NOMEN", "nescu"))
      },
      {
         KeyExpr.notEquals("A", "b").and(KeyExpr.notEquals("KEY1", "K1").and(KeyExpr.matches("C", ".*")))
      },
      {
         KeyExpr.equals("keys", "assa").and(KeyExpr.equals("keys", "abloy"))
      } };

   KeyExpr[] searchKeySetComplexMiss = {
      KeyExpr.fromKey("TEST"),
      KeyExpr.equals("KEY1", "K1").and(KeyExpr.equals("A", "a")),
      KeyExpr.matches("B", ".+.+"),
      KeyExpr.notEquals("B", "b").and(KeyExpr.matches("B", ".*")),
      KeyExpr.equals("keys", "assa").and(KeyExpr.equals("keys", "abloy")).and(KeyExpr.matches("keys", ".*k.*"))
   };

   /**
    * Gets the key of the instance.
    * @return The key.
    * @throws ProxyException If the service node was unable to process the request.
    */
   String getKey() throws ProxyException;
}
