/*
 * Codec that passes data through unchanged while counting how often it is created and how often
 * each direction runs. The static counters are shared by all instances, so a test can compare them
 * with the number of calls it made.
 */
package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.proxy.codec.Codec;
import com.lorrovia.grid.proxy.codec.CodecInput;
import com.lorrovia.grid.proxy.codec.CodecOutput;
import com.lorrovia.grid.proxy.codec.CodecOutputStream;
import com.lorrovia.grid.proxy.codec.CodecSettings;

import java.io.IOException;

/**
 * A test codec that simply copies data without modifying it.
 */
public class NullCodec implements Codec
{
   static final String FILE_VERSION = "$Revision: 5519 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/NullCodec.java $";

   /**
    * Each counter is incremented while holding a class lock, so increments from concurrent
    * instances are not lost.
    */
   public static int instanceCount = 0;
   public static int decodeCount = 0;
   public static int encodeCount = 0;

   public NullCodec()
   {
      synchronized (NullCodec.class)
      {
         ++instanceCount;
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void decode(CodecInput in, CodecOutput out) throws IOException
   {
      // Copies the whole input to the output before counting, so a write that throws IOException
      // leaves decodeCount unchanged.
      out.write(in);
      synchronized (NullCodec.class)
      {
         ++decodeCount;
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean encode(CodecInput in, CodecOutputStream out)
   {
      out.write(in);
      synchronized (NullCodec.class)
      {
         ++encodeCount;
      }
      return true;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void init()
   {
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void reset()
   {
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void dispose()
   {
      // Nothing to do
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void applySettings(CodecSettings settings)
   {
      // Nothing to do
   }
}
