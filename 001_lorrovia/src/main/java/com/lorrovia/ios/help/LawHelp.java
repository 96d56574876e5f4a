package com.lorrovia.ios.help;

import com.lorrovia.util.eli.EliEnv;
import com.lorrovia.util.eli.xslt.LawTransform;
import com.lorrovia.util.eli.xslt.LawXsltException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.transform.stream.StreamSource;

/**
 * The help pages: the help file FILE (product line/page) of a language lies under the help root
 * (the rootdir parameter; a relative one lies under the IOS web root) as rootdir/LANG/FILE. It
 * is returned as it is for XML output, and as HTML through com/lorrovia/ios/help/help.xsl, which
 * gets the parameters (rootdir, domain ...).
 */
public final class LawHelp {

    private LawHelp() {
    }

    public static String getHelp(String lang, String file, Map parms, String out)
        throws IOException, LawXsltException {
        File root = new File((String) parms.get("rootdir"));
        if (!root.isAbsolute())
            root = new File(EliEnv.getInstance().getProperty("ioswebrootdir", ""), root.getPath());
        File help = new File(new File(root, lang.toLowerCase()), file);
        if (!help.isFile()
            || !help.toPath().toAbsolutePath().normalize().startsWith(root.toPath().toAbsolutePath().normalize()))
            throw new FileNotFoundException(help.getPath());
        if ("XML".equalsIgnoreCase(out))
            return new String(Files.readAllBytes(help.toPath()), StandardCharsets.ISO_8859_1);
        StreamSource xsl = new StreamSource(
            LawHelp.class.getClassLoader().getResourceAsStream("com/lorrovia/ios/help/help.xsl"));
        return LawTransform.transform(new StreamSource(help), xsl, parms);
    }
}
