/*
 * Codec that xors every byte with 0xAA in both directions. Because xoring twice with the same
 * value restores a byte, encode followed by decode returns the original data: 0x0F becomes 0xA5
 * and then 0x0F again. Like NullCodec, it keeps static instance, decode and encode counters.
 */
package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.proxy.codec.Codec;
import com.lorrovia.grid.proxy.codec.CodecInput;
import com.lorrovia.grid.proxy.codec.CodecOutput;
import com.lorrovia.grid.proxy.codec.CodecOutputStream;
import com.lorrovia.grid.proxy.codec.CodecSettings;

import java.io.IOException;

/**
 * A test codec that xors each byte with 0xAA.
 */
public class ScrambleCodec implements Codec
{
   static final String FILE_VERSION = "$Revision: 5519 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/test/ScrambleCodec.java $";

   public static int instanceCount = 0;
   public static int decodeCount = 0;
   public static int encodeCount = 0;

   public ScrambleCodec()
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
      // Walks in.size() bytes starting at in.offset() and writes them into the output array from
      // out.offset() on. The output buffer therefore needs at least that many bytes past its
      // offset.
      for (int i = in.offset(), j = out.offset(); i < in.offset() + in.size(); ++i)
         out.array()[j++] = (byte) (in.array()[i] ^ 0xAA);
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
      // Streams each transformed byte one at a time instead of filling an array.
      for (int i = in.offset(); i < in.offset() + in.size(); ++i)
         out.write(in.array()[i] ^ 0xAA);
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
