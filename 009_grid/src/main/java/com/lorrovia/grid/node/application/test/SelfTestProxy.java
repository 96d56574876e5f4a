package com.lorrovia.grid.node.application.test;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.access.Private;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Restricted;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.proxy.codec.Codecs;
import com.lorrovia.grid.util.jmx.MBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Interface provided by the self test.
 */
public interface SelfTestProxy
{
   /**
    * Tries to acquire a mutex lock.
    * @param timeout the timeout for acquiring the lock.
    * @return true if the lock was acquired, otherwise false.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean tryMutexLock(long timeout) throws ProxyException;

   /**
    * Release a mutex lock.
    * @throws ProxyException If the service node was unable to process the request.
    */
   void releaseMutexLock() throws ProxyException;

   /**
    * Gets a blocking mutex lock.
    * @param ticket the ticket trying to obtain the lock.
    * @return the result of the lock attempt.
    * @throws ProxyException If the service node was unable to process the request.
    */
   long getBlockingMutexLock(long ticket) throws ProxyException;

   /**
    * Tests a void method.
    * @throws ProxyException If the service node was unable to process the request.
    */
   void testVoid() throws ProxyException;

   /**
    * Checks whether listeners were released during proxy execution.
    * @return true if listeners were released.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean wasReleasedInContext() throws ProxyException;

   /**
    * Tests private access.
    * @throws ProxyException If the service node was unable to process the request.
    */
   @Private
   void testPrivateAccess() throws ProxyException;

   /**
    * Tests restricted access.
    * @throws ProxyException If the service node was unable to process the request.
    */
   @Restricted
   void testRestrictedAccess() throws ProxyException;

   /**
    * Tests public access.
    * @throws ProxyException If the service node was unable to process the request.
    */
   @Public
   void testPublicAccess() throws ProxyException;

   /**
    * Checks the application security.
    * @return true if the application has access, else false.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean testApplicationAccess() throws ProxyException;

   /**
    * Checks the system level application security.
    * @return true if the application has system level access, else false.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean testApplicationSystemAccess() throws ProxyException;

   /**
    * Tests deferred responses.
    * @param what the text to send.
    * @return the response
    * @throws ProxyException If the service node was unable to process the request.
    */
   String testDeferredResponse(String what) throws ProxyException;

   /**
    * Sends a deferred response to the client.
    * @throws ProxyException If the service node was unable to process the request.
    */
   void sendDeferredResponse() throws ProxyException;

   /**
    * Tests a chain of codecs.
    * @param number a number.
    * @param bytes the bytes to send.
    * @return a number.
    * @throws ProxyException If the service node was unable to process the request.
    */
   @Codecs({ "null", "scramble" })
   int testCodecChain(int number, byte[] bytes) throws ProxyException;

   /**
    * Checks the codec counts.
    * @return true if the codec counts are as expected, else false.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean checkCodecCounts() throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number +1
    * @throws ProxyException If the service node was unable to process the request.
    */
   int testInt(int number) throws ProxyException;

   /**
    * Gets the input parameter +1 only if someone has the test role.
    * @param number a number.
    * @return the number +1
    * @throws ProxyException If the service node was unable to process the request.
    */
   @Session(roles = "test")
   int testValidatedInt(int number) throws ProxyException;

   /**
    * Ensures that we inherit the correct credentials.
    * @return true if the credentials are correct.
    * @throws ProxyException If the service node was unable to process the request.
    */
   @Session(roles = "test")
   boolean testInheritedCredentials() throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number +1
    * @throws ProxyException If the service node was unable to process the request.
    */
   long testLong(long number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   short testShort(short number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   double testDouble(double number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   float testFloat(float number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a character.
    * @return the character + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   char testChar(char number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   byte testByte(byte number) throws ProxyException;

   /**
    * Tests a boolean parameter.
    * @param bool a boolean.
    * @return a boolean result
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean testBoolean(boolean bool) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   Integer testIntWrapper(Integer number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   Long testLongWrapper(Long number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   Short testShortWrapper(Short number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   Double testDoubleWrapper(Double number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   Float testFloatWrapper(Float number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a character.
    * @return the character + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   Character testCharWrapper(Character number) throws ProxyException;

   /**
    * Gets the input parameter +1.
    * @param number a number.
    * @return the number + 1
    * @throws ProxyException If the service node was unable to process the request.
    */
   Byte testByteWrapper(Byte number) throws ProxyException;

   /**
    * Gets the input parameter, negated.
    * @param bool a boolean.
    * @return the negated input
    * @throws ProxyException If the service node was unable to process the request.
    */
   Boolean testBooleanWrapper(Boolean bool) throws ProxyException;

   /**
    * Gets the reversed array.
    * @param numbers a number array.
    * @return the reversed number array.
    * @throws ProxyException If the service node was unable to process the request.
    */
   Short[] testShortWrapperArray(Short[] numbers) throws ProxyException;

   /**
    * Gets the reversed array.
    * @param numbers a number array.
    * @return the reversed number array.
    * @throws ProxyException If the service node was unable to process the request.
    */
   Integer[][] testIntegerWrapperArray(Integer[][] numbers) throws ProxyException;

   /**
    * Gets the reversed array.
    * @param bytes a byte array.
    * @return the reversed byte array.
    * @throws ProxyException If the service node was unable to process the request.
    */
   byte[][][] testByteArray(byte[][][] bytes) throws ProxyException;

   /**
    * Tests a short array.
    * @param bytes a short array
    * @return a short array
    * @throws ProxyException If the service node was unable to process the request.
    */
   short[] testShortArray(short[] bytes) throws ProxyException;

   /**
    * Gets an input stream and delivers the data back.
    * @param stream the stream to reflect back.
    * @return the stream that was sent.
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxyInputStream testLoopbackInStream(ProxyInputStream stream) throws ProxyException;

   /**
    * Gets an output stream and delivers the data back.
    * @param stream the stream to send in.
    * @return the stream that was sent.
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxyOutputStream testLoopbackOutStream(ProxyOutputStream stream) throws ProxyException;

   /**
    * Sends an input stream from client to server.
    * @param stream the stream to send in.
    * @return the byte data received.
    * @throws ProxyException If the service node was unable to process the request.
    */
   byte[] testClientInStream(ProxyInputStream stream) throws ProxyException;

   /**
    * Receives an output stream from client on server, the method compares the data written to the server stream to the
    * expected payload.
    * @param stream the stream to send in.
    * @param payload the payload to compare.
    * @throws ProxyException If the service node was unable to process the request.
    */
   void testClientOutStream(ProxyOutputStream stream, byte[] payload) throws ProxyException;

   /**
    * Receives a number of data events and returns the total count sent from the stream.
    * @param stream the stream to send in.
    * @return the total size of all data events passed to the stream.
    * @throws ProxyException If the service node was unable to process the request.
    */
   long testClientInStreamSpeed(ProxyInputStream stream) throws ProxyException;

   /**
    * Sends a total number of data events into an output stream.
    * @param stream the stream to send in.
    * @param nrOfEvents number of events to send into the stream.
    * @return the total size of all data events sent to the stream.
    * @throws ProxyException If the service node was unable to process the request.
    */
   long testClientOutStreamSpeed(ProxyOutputStream stream, int nrOfEvents) throws ProxyException;

   /**
    * Fills an input stream with data, checked on client.
    * @return the stream
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxyInputStream testInputStreamData() throws ProxyException;

   /**
    * Reads data from an output stream on the server side.
    * @return the output stream
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxyOutputStream testOutputStreamData() throws ProxyException;

   /**
    * Gets the stream used in the ProxyInputStream test.
    * @return the stream.
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxyInputStream testInputStreamSpeed() throws ProxyException;

   /**
    * Gets the stream used in the ProxyOutputStream test.
    * @return the stream.
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxyOutputStream testOutputStreamSpeed() throws ProxyException;

   /**
    * Gets a stream that sends bytes with a delay between them.
    * @param sleepInMillis number of milliseconds to wait between byte transfers.
    * @param nbrBytes number of bytes to transfer total.
    * @return the stream
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxyInputStream testInputStreamTimeout(int sleepInMillis, int nbrBytes) throws ProxyException;

   /**
    * Serialize a model class, receive a class with altered values.
    * @param data the model class.
    * @return the model class, altered.
    * @throws ProxyException If the service node was unable to process the request.
    */
   SerializableClass testSerializableClass(SerializableClass data) throws ProxyException;

   /**
    * Serialize a model class array, receive a model class array with altered values.
    * @param data the model class array.
    * @return the model class array, altered.
    * @throws ProxyException If the service node was unable to process the request.
    */
   SerializableClass[] testSerializableClassArray(SerializableClass[] data) throws ProxyException;

   /**
    * Serialize a model class, receive a class with altered values.
    * @param data the model class.
    * @return the model class, altered.
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxySerializableClass testProxySerializableClass(ProxySerializableClass data) throws ProxyException;

   /**
    * Serialize a model class array, receive a model class array with altered values.
    * @param data the model class array.
    * @return the model class array, altered.
    * @throws ProxyException If the service node was unable to process the request.
    */
   ProxySerializableClass[] testProxySerializableClassArray(ProxySerializableClass[] data) throws ProxyException;

   /**
    * Serialize many objects.
    * @param number a number.
    * @param sc a serializable class.
    * @param sr a proxy serializable class.
    * @param sca an array of serializable class.
    * @param scb an array of proxy serializable class.
    * @param scc a proxy serializable class.
    * @throws ProxyException If the service node was unable to process the request.
    */
   void testMixedSerialization(int number, SerializableClass sc, ProxySerializableClass sr,
      SerializableClass[] sca, ProxySerializableClass[] scb, ProxySerializableClass scc) throws ProxyException;

   /**
    * Checks if a method is a broadcast method.
    * @param isBroadcast true to make it a broadcast.
    * @return true if this method is executed with broadcasts.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean testBroadcast(boolean isBroadcast) throws ProxyException;

   /**
    * A method that will return after a certain time.
    * @param sleepMillis the time to sleep before finishing.
    * @throws ProxyException If the service node was unable to process the request.
    */
   void testTimeout(long sleepMillis) throws ProxyException;

   /**
    * Reflects the byte array back to the user.
    * @param bytes the byte array.
    * @return the filtered byte array.
    * @throws ProxyException If the service node was unable to process the request.
    */
   byte[] testBytes(byte[] bytes) throws ProxyException;

   /**
    * A method where the return value will be zipped.
    * @param bytes the byte array.
    * @return the same byte array, zipped.
    * @throws ProxyException If the service node was unable to process the request.
    */
   @Codecs("zip")
   byte[] testZippedBytes(byte[] bytes) throws ProxyException;

   /**
    * Tests local proxy calls in non-local contexts.
    * @return how many times a local proxy call was not done, but proxied as a virtual remote call.
    * @throws ProxyException if a local proxy call was done when it should not or vice versa.
    */
   long testLocalProxyCall() throws ProxyException;

   /**
    * Tests remote proxy calls in inappropriate contexts.
    * @return how many times a remote proxy call was successfully blocked.
    * @throws ProxyException if remote proxy calls were allowed when they should have been blocked.
    */
   long testRemoteProxyCall() throws ProxyException;

   /**
    * Runs a set of operations with byte content to cause some load on the server.
    * @param profilerName the name of the profiler to do local timing and counting.
    * @param s the bytes content
    * @return the given bytes content array
    * @throws ProxyException If the service node was unable to process the request.
    */
   byte[] testProfiler(String profilerName, byte[] s) throws ProxyException;

   /**
    * Sends an event to the client.
    * @param testEvent the name of the event to send.
    * @param termination true if the stream will go away pretty soon, else false.
    * @throws ProxyException if the node was not able to send an event back to client.
    */
   void sendEvent(String testEvent, boolean termination) throws ProxyException;

   /**
    * Test the map handlings. Clears the map and fills it up to the given size.
    * @param size contains the given size.
    * @return the identifier of the object stored.
    * @throws ProxyException If the service node was unable to process the request.
    */
   long clearAndfillMap(int size) throws ProxyException;

   /**
    * Verifies the size of the map.
    * @param identifier the value to verify
    * @return <code>true</code> if the value matches.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean verifySize(int identifier) throws ProxyException;

   /**
    * Deletes all but one entry from the map.
    * @return the entries of the map
    * @throws ProxyException If the service node was unable to process the request.
    */
   String[] deleteAllButOneEntryFromMap() throws ProxyException;

   /**
    * Search for the specified reference.
    * @param set contains the reference list to search for.
    * @return true if the reference was found.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean validateSingleEntry(String[] set) throws ProxyException;

   /**
    * Create a map and validate.
    * @param verbose true to print extra info to log.
    * @return true if the map has been created and valid.
    * @throws ProxyException If the service node was unable to process the request.
    */
   boolean createMapAndValidateContents(boolean verbose) throws ProxyException;

   /**
    * Remove the SelfTest map if it exists.
    * @throws ProxyException if the node was not able remove the map.
    */
   void removeMap() throws ProxyException;

   /**
    * Test that it is possible to get the JVMId.
    * @return the JVMId.
    * @throws ProxyException if the node was not able get the JVMId.
    */
   String getJVMId() throws ProxyException;

   /**
    * Test post request callback handling.
    * @param uri the original URI.
    */
   void doPostRequestCallback(String uri);

   /**
    * Get the post-request callback string.
    * @return The post-request callback string.
    */
   String getPostRequestCallbackString();

   /**
    * Gets the property test value.
    * @return the property test value
    * @throws ProxyException if an error occurs
    */
   @MBean(MBean.Type.ATTRIBUTE)
   String getPropertyTestValue() throws ProxyException;

   /**
    * A model class for remote proxy marshalling.
    */
   public static class SerializableClass implements Serializable
   {
      private static final long serialVersionUID = 1L;
      public int x;
      public byte[] b;

      /**
       * Needed for testing.
       * {@inheritDoc}
       */
      @Override
      public boolean equals(Object o)
      {
         if (o instanceof SerializableClass)
         {
            SerializableClass t = (SerializableClass) o;
            return (t.x == x) && Arrays.equals(t.b, b);
         }

         return false;
      }

      /**
       * Needed for testing.
       * @return the object hash code.
       */
      @Override
      public int hashCode()
      {
         return x;
      }
   }

   /**
    * A model class for remote proxy marshalling.
    */
   public static class ProxySerializableClass implements ProxySerializable
   {
      public int x;
      public byte[] b;
      ProxySerializableClass selfRef = this;

      /**
       * {@inheritDoc}
       */
      @Override
      public void readFrom(ProxyObjectReader por) throws IOException
      {
         this.x = por.readObject(int.class).intValue();
         this.b = por.readObject(byte[].class);
         this.selfRef = por.readObject(ProxySerializableClass.class);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void writeTo(ProxyObjectWriter pow) throws IOException
      {
         pow.writeInt(x);
         pow.writeBytes(b);
         pow.writeObject(selfRef, ProxySerializableClass.class);
      }

      /**
       * Needed for testing.
       * {@inheritDoc}
       */
      @Override
      public boolean equals(Object o)
      {
         if (o instanceof ProxySerializableClass)
         {
            ProxySerializableClass t = (ProxySerializableClass) o;
            return (t.x == x) && Arrays.equals(t.b, b);
         }

         return false;
      }

      /**
       * Needed for testing.
       * @return the object hash code.
       */
      @Override
      public int hashCode()
      {
         return x;
      }
   }
}
