package com.lorrovia.grid.node.application.test;

/**
 * This class provides a simple keyed instance used as input data in the self test for keyed proxies.
 */
public class KeyedInstance implements KeyedProxy
{
   static final String FILE_VERSION = "$Revision: 5519 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/KeyedInstance.java $";

   /**
    * The key.
    */
   private final String key;

   /**
    * Creates an instance with the given key.
    * @param aKey the key.
    */
   public KeyedInstance(final String aKey)
   {
      this.key = aKey;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String getKey()
   {
      return key;
   }
}
