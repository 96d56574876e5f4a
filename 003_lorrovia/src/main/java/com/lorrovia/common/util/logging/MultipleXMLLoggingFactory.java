/*
 * Builds one logging configuration from several XML files named in a single string.
 * loadConfiguration splits the string into names, reads each file, keeps only the configurations
 * that are enabled, and merges their top-level children under a new root.
 */
package com.lorrovia.common.util.logging;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class MultipleXMLLoggingFactory extends ConfigurableProducerFactory {
    
    private String files;
    
    
    public MultipleXMLLoggingFactory(String fileNames) {
        files = fileNames;
    }
    
    
    protected Vector getConfigFiles() {
        // Commas, semicolons, spaces and colons all separate names, so "a.xml, b.xml" gives two
        // entries; empty tokens never appear.
        StringTokenizer tok = new StringTokenizer(files, ",; :");
        Vector configFiles = new Vector();
        while (tok.hasMoreTokens()) configFiles.add(tok.nextToken());
        return configFiles;
    }
    

    protected LoggingConfiguration loadConfiguration() {
        try {
            Vector configs = new Vector();
            
            Iterator it = getConfigFiles().iterator();
            while (it.hasNext()) {
                // A missing file drops only that file. Any other exception leaves the loop, and
                // the outer catch returns an empty root, discarding files already read.
                try {
                    LoggingConfiguration conf = XMLConfigurationReader.readConfiguration(getXMLConfStream((String)it.next()));
                    if (conf.isEnabled()) configs.add(conf);
                } catch (FileNotFoundException fnfe) {
                    // Ignore missing files
                }
            }
            
            return merge(configs);
        } catch (Exception e) {
            return new LoggingConfiguration("configuration", null);
        }
    }
    

    public InputStream getXMLConfStream(String filename) throws FileNotFoundException {
        return ConfigurationFileLoader.openFile(filename);
    }

    
    protected LoggingConfiguration merge(Vector configs) {
        // Children are appended in file order, so entries from earlier files come first; the root
        // node of each file is not kept.
        LoggingConfiguration res = new LoggingConfiguration("configuration", null);
        
        Iterator it = configs.iterator();
        while (it.hasNext()) {
            LoggingConfiguration conf = (LoggingConfiguration)it.next();
            
            Iterator nodes = conf.children();
            while (nodes.hasNext()) {
                res.addChild((LoggingConfiguration)nodes.next());
            }
        }
        return res;
    }
}
