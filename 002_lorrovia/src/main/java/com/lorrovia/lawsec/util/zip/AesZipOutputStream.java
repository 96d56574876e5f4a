package com.lorrovia.lawsec.util.zip;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Packs a file into a password protected zip, encrypted with AES (256 bit), through zip4j.
 */
public class AesZipOutputStream
{
    /**
     * Zips the file srcBase + "." + srcExt into destBase + "AES.zip", AES encrypted with the password.
     */
    public static void zipAndEcrypt(String srcBase, String srcExt, String password, String destBase)
        throws IOException
    {
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        params.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        try (ZipFile zip = new ZipFile(destBase + "AES.zip", password.toCharArray()))
        {
            zip.addFile(new File(srcBase + "." + srcExt), params);
        }
    }
}
