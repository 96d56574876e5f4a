/*
 * Offers static helpers for the security service server: turning a string map into a URL-encoded
 * "name=value&name=value" string and back, reading the host, port and SSL port from the server
 * properties, hashing bytes or strings into an int, and loading those properties from disk.
 * loadServerProperties reads the file named by SERVER_PROPERTIES_FILENAME, and the getters then
 * pull values out of the Properties it returns. The encoding helpers and the string hash all use
 * CHARSET_NAME, so changing that field changes all three at once. Problems with properties are
 * reported on standard output; a missing or unreadable file ends the process.
 */
package com.lorrovia.security.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * SecurityServerUtil provides helper operations for the security service server.
 *
 */
class SecurityServerUtil
{
	/**
	 * Converts a Map into url encoded string.
	 */
	static String convertMapToString(Map map)
		throws UnsupportedEncodingException
	{
		StringBuffer buffer = new StringBuffer();
		// Pairs come out in the map's own key order, so a HashMap can give a different order for
		// the same entries.
		for (Iterator iter = map.keySet().iterator(); iter.hasNext();)
		{
			String name = (String) iter.next();
			String value = (String) map.get(name);
			// Both name and value are encoded, so '&' or '=' inside them cannot split a pair when
			// convertStringToMap reads it back.
			String encodedName = URLEncoder.encode(name, CHARSET_NAME);
			String encodedValue = URLEncoder.encode(value, CHARSET_NAME);
			// A separator goes only before the second and later pairs, so {a=1, b=2} gives
			// "a=1&b=2" with no leading or trailing '&'.
			if (buffer.length() > 0)
			{
				buffer.append('&');
			}
			String nameValue = encodedName + "=" + encodedValue;
			buffer.append(nameValue);
		}
		return buffer.toString();
	}

	/**
	 * Converts a url encoded string into a Map.
	 */
	static Map convertStringToMap(String string)
		throws UnsupportedEncodingException
	{
		Map map = new HashMap();
		// "a=1&b=2" splits into "a=1" and "b=2". Each piece is split on '=' before decoding, so
		// encoded "%3D" is not broken up.
		String nameValueArray[] = string.split("&");
		for (int i = 0; i < nameValueArray.length; i++)
		{
			String nameValue[] = nameValueArray[i].split("=");
			// A name with no '=' gives one piece, and so does "a=", because split drops the
			// trailing empty piece; both map to the empty value.
			if (nameValue.length == 1)
			{

				String name = URLDecoder.decode(nameValue[0], CHARSET_NAME);
				String value = "";
				map.put(name, value);
			}
			else if (nameValue.length == 2)
			{
				// A piece holding more than one raw '=' has three or more parts and is skipped.
				// When a name repeats, the later pair overwrites the earlier one.
				String name  = URLDecoder.decode(nameValue[0], CHARSET_NAME);
				String value = URLDecoder.decode(nameValue[1], CHARSET_NAME);
				map.put(name, value);
			}
		}
		return map;
	}

	/**
	 * Retrieves the server host property value from the server properties.
	 */
	static String getHostFromServerProperties(Properties serverProperties)
	{
		// The host is required, so a missing value or one that is only blanks gives null after a
		// message is printed.
		String host = serverProperties.getProperty("server.host");

		if (host == null)
		{
			System.out.println("Missing property value encountered (property is required).");
			System.out.println("File: " + SERVER_PROPERTIES_FILENAME);
			System.out.println("Property name: server.host");
			return null;
		}

		host = host.trim();

		if (host.length() < 1)
		{
			System.out.println("Empty property value encountered (property is required).");
			System.out.println("File: " + SERVER_PROPERTIES_FILENAME);
			System.out.println("Property name: server.host");
			return null;
		}

		return host;
	}

	/**
	 * Retrieves the server port property value from the server properties.
	 */
	static int getPortFromServerProperties(Properties serverProperties)
	{
		// Reads the "default" instance, i.e. the property "server.default.port".
		return getPortFromServerProperties("default", serverProperties);
	}

	/**
	 * Retrieves the server port property value from the server properties.
	 */
	static int getPortFromServerProperties(String serverInstance, Properties serverProperties)
	{
		String propertyName  = null;
		String propertyValue = null;
		int    port = -1;

		try
		{

			// For instance "a" the key is "server.a.port".
			propertyName  = "server." + serverInstance + ".port";
			propertyValue = serverProperties.getProperty(propertyName);

			if (propertyValue != null)
			{
				// If the key is missing the result stays -1. A value such as "80x" throws, the
				// message is printed, and -1 is returned as well.
				port = Integer.parseInt(propertyValue);
			}
		}
		catch (NumberFormatException e)
		{
			System.out.println("Invalid property value encountered (numeric value expected).");
			System.out.println("File: " + SERVER_PROPERTIES_FILENAME);
			System.out.println("Property name: " + propertyName);
			System.out.println("Property value: " + propertyValue);
		}

		return port;
	}

	/**
	 * Retrieves the server secure port property value from the server properties.
	 */
	static int getSecurePortFromServerProperties(Properties serverProperties)
	{
		return getSecurePortFromServerProperties("default", serverProperties);
	}

	/**
	 * Retrieves the server secure port property value from the server properties.
	 */
	static int getSecurePortFromServerProperties(String serverInstance, Properties serverProperties)
	{
		String propertyName  = null;
		String propertyValue = null;
		int    securePort = -1;

		try
		{
			// For instance "a" the key is "server.a.sslport". As with the plain port, a missing or
			// non-numeric value gives -1.
			propertyName  = "server." + serverInstance + ".sslport";
			propertyValue = serverProperties.getProperty(propertyName);

			if (propertyValue != null)
			{
				securePort = Integer.parseInt(propertyValue);
			}
		}
		catch (NumberFormatException e)
		{
			System.out.println("Invalid property value encountered (numeric value expected).");
			System.out.println("File: " + SERVER_PROPERTIES_FILENAME);
			System.out.println("Property name: " + propertyName);
			System.out.println("Property value: " + propertyValue);
		}

		return securePort;
	}

	/**
	 * Hash bytes using simple DJB algorithm
	 */
	static int hashCode(byte[] buf)
	{
		// An empty array returns 5381. For the single byte 97 the result is 5381*33+97 = 177670.
		int	hashValue = 5381;

		for (int i = 0; i < buf.length; i++)
		{
			// The multiply wraps silently on int overflow, and bytes are signed, so bytes above
			// 127 add a negative amount.
			hashValue = hashValue * 33 + buf[i];
		}

		return hashValue;
	}

	/**
	 * Hash string using simple DJB algorithm
	 */
	static int hashCode(String str)
		throws UnsupportedEncodingException
	{
		// The string is hashed through its CHARSET_NAME bytes, so the same text gives the same
		// value on any platform default charset.
		return SecurityServerUtil.hashCode(str.getBytes(CHARSET_NAME));
	}

	/**
	 * Load security service server properties
	 */
	static Properties loadServerProperties()
	{
		Properties serverProperties = new Properties();

		InputStream in = null;

		// The method returns only on success: a missing or unreadable file ends the JVM with
		// status 0.
		try
		{
			in = new FileInputStream(SERVER_PROPERTIES_FILENAME);
			serverProperties.load(in);
		}
		catch (FileNotFoundException e)
		{
			System.out.println("Server properties file not found: " + SERVER_PROPERTIES_FILENAME);
			System.exit(0);
		}
		catch (IOException e)
		{
			System.out.println("Failure reading server properties: " + SERVER_PROPERTIES_FILENAME);
			System.exit(0);
		}
		finally
		{
			// The stream is closed on every path; a failure while closing also ends the JVM.
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				System.out.println("Failure closing server properties: " +
						SERVER_PROPERTIES_FILENAME);
				System.exit(0);
			}
		}

		return serverProperties;
	}

    /**
     * Charset name used by both conversion methods and the string hash.
     */
    public static String CHARSET_NAME = "UTF-8";

    /**
     * Computed once when the class loads, so com.lorrovia.lacfgdir must be set before first use.
     */
    public static String SERVER_PROPERTIES_FILENAME =
		System.getProperty("com.lorrovia.lacfgdir", "")
		+ File.separator
		+ "lsservice.properties";

}
