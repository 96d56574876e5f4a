package com.ibm.websphere.dtx.dtxpi.rmi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the WebSphere Transformation Extender local map runtime (the vendor's map engine
 * cannot be had). A loaded map copies each input card's data to the output card of the same
 * number: a card reads and writes memory (adapter type 31) or the file named by its adapter's
 * property 318 (adapter type 0). The map's property 0 is its return code, 1 its message.
 */
class LocalMapRuntime implements IMFactory
{
    public IMMap loadMapFile(String mapName) throws MRmiApiException
    {
        // Loading only checks that the map file is readable and never parses it, so any readable
        // file loads as a map, unlike the vendor runtime, which loads a compiled map.
        if (!Files.isReadable(Paths.get(mapName)))
            throw new MRmiApiException("Unable to load map " + mapName);
        return new Run(mapName);
    }

    private static class Props implements IMObject
    {
        final Map ints = new HashMap(), texts = new HashMap();

        /**
         * The index argument is ignored in this stub: each property id holds one value, and an
         * unset property reads as 0 or as an empty string.
         */
        public int getIntegerProperty(int propertyId, int index)
        {
            Integer v = (Integer) ints.get(new Integer(propertyId));
            return v == null ? 0 : v.intValue();
        }

        public String getTextProperty(int propertyId, int index)
        {
            String v = (String) texts.get(new Integer(propertyId));
            return v == null ? "" : v;
        }

        public void setIntegerProperty(int propertyId, int index, int value)
        {
            ints.put(new Integer(propertyId), new Integer(value));
        }

        public void setTextProperty(int propertyId, int index, String value)
        {
            texts.put(new Integer(propertyId), value);
        }
    }

    private static class Run extends Props implements IMMap
    {
        private final String mapName;
        private final Map inputs = new HashMap(), outputs = new HashMap();

        Run(String mapName)
        {
            this.mapName = mapName;
        }

        private static Card card(Map cards, int cardNumber)
        {
            Card c = (Card) cards.get(new Integer(cardNumber));
            if (c == null)
                cards.put(new Integer(cardNumber), c = new Card());
            return c;
        }

        public IMCard getInputCardObject(int cardNumber)
        {
            return card(inputs, cardNumber);
        }

        public IMCard getOutputCardObject(int cardNumber)
        {
            return card(outputs, cardNumber);
        }

        public void run() throws MRmiApiException
        {
            try {
                for (java.util.Iterator i = outputs.keySet().iterator(); i.hasNext();) {
                    Integer n = (Integer) i.next();
                    Card in = (Card) inputs.get(n);
                    card(outputs, n.intValue()).adapter.store(in == null ? new byte[0] : in.adapter.load());
                }
                setIntegerProperty(0, 0, 0);
                setTextProperty(1, 0, "Map " + mapName + " completed: " + outputs.size() + " output card(s)");
            } catch (IOException e) {
                setIntegerProperty(0, 0, 12);
                setTextProperty(1, 0, e.toString());
            }
        }

        public void abortRun()
        {
            setIntegerProperty(0, 0, 1);
            setTextProperty(1, 0, "Map aborted");
        }

        public void unload()
        {
            inputs.clear();
            outputs.clear();
        }
    }

    private static class Card implements IMCard
    {
        final Adapter adapter = new Adapter();

        /**
         * The settings string is ignored and only the adapter type is kept, so an override
         * switches the card between memory and the file named in property 318 but applies no
         * adapter command.
         */
        public void overrideAdapter(String settings, int adapterType)
        {
            adapter.type = adapterType;
        }

        public IMAdapter getAdapter()
        {
            return adapter;
        }
    }

    private static class Adapter extends Props implements IMAdapter
    {
        int type = 31;
        final Stream data = new Stream();

        byte[] load() throws IOException
        {
            return type == 0 ? Files.readAllBytes(Paths.get(getTextProperty(318, 0))) : data.bytes.toByteArray();
        }

        void store(byte[] bytes) throws IOException
        {
            if (type == 0)
                Files.write(Paths.get(getTextProperty(318, 0)), bytes);
            data.bytes.reset();
            data.bytes.write(bytes, 0, bytes.length);
            data.position = 0;
        }

        public IMStream getInputStream()
        {
            return data;
        }

        public IMStream getOutputStream()
        {
            return data;
        }
    }

    private static class Stream implements IMStream
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int position;

        public int getSize()
        {
            return bytes.size();
        }

        public void setSize(int size)
        {
            byte[] b = bytes.toByteArray();
            bytes.reset();
            bytes.write(b, 0, Math.min(size, b.length));
            position = Math.min(position, bytes.size());
        }

        public void seek(int offset, int origin)
        {
            position = Math.min(offset + (origin == 2 ? bytes.size() : origin == 1 ? position : 0), bytes.size());
        }

        public boolean isEnd()
        {
            return position >= bytes.size();
        }

        public byte[] readPage()
        {
            byte[] b = bytes.toByteArray();
            int n = Math.min(4096, b.length - position);
            byte[] page = new byte[n];
            System.arraycopy(b, position, page, 0, n);
            position += n;
            return page;
        }

        public String readString()
        {
            String s = new String(bytes.toByteArray(), position, bytes.size() - position);
            position = bytes.size();
            return s;
        }

        public void write(String data)
        {
            write(data.getBytes());
        }

        public void write(byte[] data)
        {
            bytes.write(data, 0, data.length);
        }
    }
}
