/*
 * Checks whether a class, given by its dotted name, is present as an entry in one jar file or in
 * any jar of a list. isClassInJars asks isClassInJar for each jar in turn and stops at the first
 * jar that has the class.
 */
package com.lorrovia.security.authen.customDat;

import java.io.IOException;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassUtil {
	public static boolean isClassInJar(String _className,
			String _jarName) {
		boolean retVal = false;
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(_jarName);
		} catch (IOException e) {
			System.out.println("IO Exception! Cant's find ["+_jarName+"]");
		}
		// A jar that cannot be opened counts as not containing the class.
		if (jarFile == null) {
			return retVal;
		}
		// The dotted name becomes the entry path, e.g. com.a.B becomes com/a/B.class.
		String modClassName = _className.replace(".", "/");
		modClassName = modClassName.concat(".class");

		JarEntry entry = jarFile.getJarEntry(modClassName);
		try {
			jarFile.close();
		} catch (IOException e) {
		}

		if (entry != null) {
			retVal = true;
		}
		return retVal;
	}

	public static boolean isClassInJars(String _className,
			Iterable<String> _jars) {
		boolean found = false;
		if (_jars != null) {
			Iterator<String> jarIterator = _jars.iterator();

			while (jarIterator.hasNext() && !found) {
				String jarName = jarIterator.next();
				found = isClassInJar(_className, jarName);
			}
		}
		return found;
	}
}
