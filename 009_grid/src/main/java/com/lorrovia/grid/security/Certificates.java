/*
 * Generates RSA key pairs and X.509 v3 certificates for a grid and writes them into JKS keystores.
 * It can run from the command line through main or be called through the four create…Cert
 * wrappers. A self-signed grid certificate, stored in <gridName>.ks with a .der copy, acts as the
 * issuer. The host, client and SSL commands load the grid key from that keystore and sign a new
 * leaf certificate with it, so gridcert must first have run against the same directory, name and
 * password. Inputs pass through check methods that log and throw OptionError, and each outcome
 * becomes an RC code used as the exit status or return value. Host and client certificates carry
 * custom role and actor extensions (hosts also carry IP addresses), which the getCertificate…
 * readers decode back.
 */
package com.lorrovia.grid.security;

import com.lorrovia.grid.agent.GridLauncherLog;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.option.Option;
import com.lorrovia.grid.util.option.Options;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.util.encoders.Base64Encoder;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * Manages the process of creating new certificates for the grid.
 */
public class Certificates {
    /**
     * Values accepted by the create option; main compares the parsed value against these four
     * constants to pick the command.
     */
    private static final String CMD_SSLCERT = "sslcert";
    private static final String CMD_HOSTCERT = "hostcert";
    private static final String CMD_GRIDCERT = "gridcert";
    private static final String CMD_CLIENTCERT = "clientcert";

    static final String FILE_VERSION = "$Revision: 7816 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/security/Certificates.java $";

    /**
     * Shared logger for the check and usage messages; it is set by initializeAPI, and every method
     * that logs is reached only after main or a create…Cert wrapper has made that call.
     */
    private static GridLauncherLog log;

    /**
     * File suffixes: <name>.ks holds a JKS keystore, and <name>.der holds the raw DER encoding of
     * the grid certificate.
     */
    private static final String KS_EXT = ".ks";
    private static final String DER_EXT = ".der";

    /**
     * Extension OID under which host certificates list their IP addresses as a SEQUENCE of OCTET
     * STRINGs. getCertificateAddresses reads the same constant, so certificates already issued
     * under a previous value would no longer be found if it changed.
     */
    public static final String ATTR_IP_ADDRESSES = "1.3.6.1.4.1.10105.237.0.1";

    /**
     * Extension OID for the role list, a SEQUENCE of UTF8Strings written on host and client
     * certificates and decoded by getCertificateRoles.
     */
    public static final String ATTR_GRID_ROLES = "1.3.6.1.4.1.10105.237.0.2";

    /**
     * Extension OID for a single UTF8String naming the actor: HOST_ACTOR_NAME on host
     * certificates, the client name on client certificates.
     */
    public static final String ATTR_GRID_ACTOR = "1.3.6.1.4.1.10105.237.0.3";

    /**
     * The value that the {@link #ATTR_GRID_ACTOR} will contain when creating a
     * host certificate.
     */
    public static final String HOST_ACTOR_NAME = "SYSTEM";

    /**
     * Result codes returned by every command path and passed by main to System.exit. Each
     * exception-named constant is returned when that exception aborts a do…Cert method. For
     * example, a wrong grid password makes KeyStore.load throw IOException, which yields 11.
     */
    public enum RC {
        OK(0), OPTION_VERIFY_ERROR(1), UNKNOWN_OR_MISSING_OPTION(2), NoSuchAlgorithmException(
                3), CertificateEncodingException(4), InvalidKeyException(5), IllegalStateException(
                6), SignatureException(7), NoSuchProviderException(8), KeyStoreException(
                9), CertificateException(10), IOException(11), UnrecoverableKeyException(
                12);

        private final int code;

        private RC(int code) {
            this.code = code;
        }

        public int value() {
            return this.code;
        }
    }

    /**
     * Parses the from and to options as eight-digit year-month-day strings; checkFROM and checkTO
     * share this one instance.
     */
    private static SimpleDateFormat ymd8 = new SimpleDateFormat("yyyyMMdd");

    /**
     * Builds the Option objects that main parses into and that the check methods name in their
     * error messages; initializeAPI calls this on every entry, and the flag makes each call after
     * the first return at once.
     */
    private static void initOptions() {
        // options are only created once
        synchronized (initialized) {
            if (initialized[0]) {
                return;
            }
            initialized[0] = true;
        }

        // The create option accepts only these four values; main dispatches on the chosen one
        // through the CMD_ constants.
        option_COMMAND = new Option(
                "create", new String[] { "gridcert", "hostcert", "clientcert",
                        "sslcert" },
                "type of certificate to be created, must be supplied");
        option_GRIDKEYSTOREPATH = new Option(
                "gridkeystore", true,
                "path to directory where keystore file for the grid is to be saved");
        option_HOSTKEYSTOREPATH = new Option(
                "hostkeystore",
                true,
                "path to directory where keystore file and password file for the host is to be saved");
        option_CLIENTKEYSTOREPATH = new Option(
                "clientkeystore", true,
                "path to directory where keystore file for the client is to be saved");
        option_SSLKEYSTOREPATH = new Option(
                "sslkeystore",
                true,
                "path to directory where ssl keystore file and password file for the host is to be saved");
        option_GRIDNAME = new Option("gridname", true,
                "name of the grid for which this certicate is created");
        option_HOSTNAME = new Option("hostname", true,
                "name of the host for which this certicate is created");
        option_HOSTFQDN = new Option(
                "hostfqdn",
                true,
                "the fully qualified domain name or the ip address for the host for which this certicate is created");
        option_CLIENTNAME = new Option("clientname", true,
                "name of the client for which this certicate is created");
        option_GRIDPASSWORD = new Option("gridpassword", true,
                "grid certificate password");
        option_CLIENTPASSWORD = new Option("clientpassword", true,
                "client certificate password");
        option_FROM = new Option("from", true,
                "certificate valid from date in YYYYMMDD format (default today)");
        option_TO = new Option(
                "to", true,
                "certificate valid to date in YYYYMMDD format (default in 90 days in the future)");
        option_SERIAL = new Option(
                "serial", true,
                "certificate serial number, uniquely maintained by the CA");
        option_ROLE = new Option("role", true,
                "a role attached to this principal. May be specified more than once");
        // Role and address are list options, read with getList, so several values may be given for
        // each.
        option_ROLE.enableList();
        option_VALIDADDRESS = new Option(
                "address",
                true,
                "an ip address that this certificate is valid for. Hostnames will be resolved using java.net.InetAddress.getByName(). May be specified more than once");
        option_VALIDADDRESS.enableList();

    }

    /**
     * A one-element array acts as both the monitor and the once-only flag for initOptions: the
     * array reference stays fixed and final for locking, while its single element can still
     * change.
     */
    private static final boolean initialized[] = { false };
    /**
     * Signature algorithm for every certificate built here: SHA-256 digest with RSA, matching the
     * 2048-bit RSA keys generated in each do…Cert method.
     */
    private static final String SIGALG = "SHA256WITHRSA";

    /**
     * Command-line entry point. It installs a stdout logger and prints help and exits with 0 when
     * there are no arguments or the first one is a help option. Otherwise it parses all arguments
     * into the static options and exits with the RC code of the chosen command.
     */
    public static void main(String[] args) {
        initializeAPI(new GridLauncherLog.SystemOutGridLauncherLog());
        if (args.length == 0 || Option.isHelpOption(args[0])) {
            PrintWriter pw = new PrintWriter(System.out);
            pw.println("Usage: ");
            pw.println("java -cp grid.jar com.lorrovia.grid.security.Certificates -create=[<gridcert|hostcert|clientcert|sslcert>] ...");
            Options.prettyPrint(pw, 0);
            pw.flush();
            System.exit(RC.OK.value());
        }
        // Parsing fills the static Option objects that the parameterless do…Cert methods read
        // next.
        Options.parse(args);
        RC rc = RC.OK;
        // Without a create value no command can be chosen, so the exit code is 2.
        if (!option_COMMAND.isValueSet()) {
            log.error("Option " + option_COMMAND.getFullName()
                    + " must be specified");
            rc = RC.UNKNOWN_OR_MISSING_OPTION;
        } else {
            String command = option_COMMAND.getOptionalValue();
            if (CMD_GRIDCERT.equals(command)) {
                rc = doGridCert();
            } else if (CMD_HOSTCERT.equals(command)) {
                rc = doHostCert();
            } else if (CMD_CLIENTCERT.equals(command)) {
                rc = doClientCert();
            } else if (CMD_SSLCERT.equals(command)) {
                rc = doSSLCert();
            } else {
                // An unrecognised create value dumps the full option list into the error log and
                // also exits with 2.
                StringWriter sw = new StringWriter();
                Options.prettyPrint(new PrintWriter(sw), 0);
                log.error(sw.toString());
                rc = RC.UNKNOWN_OR_MISSING_OPTION;
            }
        }
        System.exit(rc.value());
    }

    /**
     * A null logger keeps any logger already set and falls back to VoidLogger only when none
     * exists. Library callers passing null therefore leave a logger installed earlier, such as
     * main's stdout logger, in place.
     */
    public static void initializeAPI(GridLauncherLog logger) {
        initOptions();
        if (logger == null) {
            if (log == null) {
                log = new GridLauncherLog.VoidLogger();
            }
        } else {
            log = logger;
        }
    }

    /**
     * Programmatic form of gridcert: it validates with the same check methods, which log their own
     * errors, and returns the RC value as an int. Any validation failure returns 1 without usage
     * text. Null from and to default to now and 90 days ahead, and serial is used as given.
     */
    public static int createGridCert(String gridName, String gridPassword,
            String from, String to, int serial, File gridKeystorePath) {
        try {
            initializeAPI(null);
            return doGridCert(checkGRIDNAME(gridName),
                    checkGRIDPASSWORD(gridPassword), checkFROM(from),
                    checkTO(to), serial, checkGRIDKEYSTOREPATH(gridKeystorePath))
                    .value();
        } catch (OptionError oe) {
            return RC.OPTION_VERIFY_ERROR.value();
        }

    }

    /**
     * Programmatic form of hostcert. The host keystore password is generated here and not
     * returned; it ends up in server.pw beside server.ks. Null address and role arrays become
     * empty arrays, and an address that cannot be resolved returns 1.
     */
    public static int createHostCert(String gridName, String gridPassword,
            String hostName, String from, String to, int serial,
            File gridKsPath, File hostKsPath, String[] validAddresses,
            String[] gridRoles) {
        try {
            initializeAPI(null);
            String hostPassword = generatePASSWORD();

            return doHostCert(checkGRIDNAME(gridName),
                    checkGRIDPASSWORD(gridPassword), checkHOSTNAME(hostName),
                    hostPassword, checkFROM(from), checkTO(to), serial,
                    checkGRIDKEYSTOREPATH(gridKsPath),
                    checkHOSTKEYSTOREPATH(hostKsPath),
                    checkVALIDADDRESSES(validAddresses), checkROLES(gridRoles))
                    .value();
        } catch (OptionError oe) {
            return RC.OPTION_VERIFY_ERROR.value();
        }
    }

    /**
     * Programmatic form of sslcert. The host FQDN must pass Formatting.isValidHost, and the
     * generated keystore password is written to https.pw beside https.ks.
     */
    public static int createSSLCert(String gridName, String gridPassword,
            String hostFQDN, String from, String to, int serial,
            File gridKsPath, File sslKsPath) {
        try {
            initializeAPI(null);
            String hostPassword = generatePASSWORD();
            return doSSLCert(checkGRIDNAME(gridName),
                    checkGRIDPASSWORD(gridPassword), checkHOSTFQDN(hostFQDN),
                    hostPassword, checkFROM(from), checkTO(to), serial,
                    checkGRIDKEYSTOREPATH(gridKsPath),
                    checkSSLKEYSTOREPATH(sslKsPath)).value();
        } catch (OptionError oe) {
            return RC.OPTION_VERIFY_ERROR.value();
        }
    }

    /**
     * Programmatic form of clientcert. Here the caller supplies the client keystore password, and
     * no password file is written for it.
     */
    public static int createClientCert(String gridName, String gridPassword,
            String clientName, String clientPassword, String from, String to,
            int serial, File gridKsPath, File clientKsPath, String[] gridRoles) {
        try {
            initializeAPI(null);
            return doClientCert(checkGRIDNAME(gridName),
                    checkGRIDPASSWORD(gridPassword),
                    checkCLIENTNAME(clientName),
                    checkCLIENTPASSWORD(clientPassword), checkFROM(from),
                    checkTO(to), serial, checkGRIDKEYSTOREPATH(gridKsPath),
                    checkCLIENTKEYSTOREPATH(clientKsPath), checkROLES(gridRoles))
                    .value();
        } catch (OptionError oe) {
            return RC.OPTION_VERIFY_ERROR.value();
        }
    }

    /**
     * Returns a random 56-character Base64 password: 42 bytes from SecureRandom encode to 42 / 3 ×
     * 4 = 56 characters, with no padding because 42 is a multiple of 3. The loop repeats, drawing
     * fresh bytes, only if encoding into the in-memory stream throws IOException.
     */
    public static String generatePASSWORD() {
        byte[] passwordBytes = new byte[42];
        SecureRandom random = new SecureRandom();
        for (;;) {
            random.nextBytes(passwordBytes);
            Base64Encoder enc = new Base64Encoder();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                enc.encode(passwordBytes, 0, passwordBytes.length, bos);
                // Base64 output uses only ASCII characters, so decoding it as ASCII gives back the
                // exact text.
                return new String(bos.toByteArray(), "ASCII");
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * These four wrappers differ only in the option name that appears in the error message.
     */
    private static File checkGRIDKEYSTOREPATH(File f) throws OptionError {
        return check_KEYSTOREPATH(f, option_GRIDKEYSTOREPATH.getName());
    }

    private static File checkHOSTKEYSTOREPATH(File f) throws OptionError {
        return check_KEYSTOREPATH(f, option_HOSTKEYSTOREPATH.getName());
    }

    private static File checkCLIENTKEYSTOREPATH(File f) throws OptionError {
        return check_KEYSTOREPATH(f, option_CLIENTKEYSTOREPATH.getName());
    }

    private static File checkSSLKEYSTOREPATH(File f) throws OptionError {
        return check_KEYSTOREPATH(f, option_SSLKEYSTOREPATH.getName());
    }

    /**
     * Null is passed through so check_KEYSTOREPATH can report the option as missing rather than as
     * a bad directory.
     */
    private static File toFile(String path) {
        return path == null ? null : new File(path);
    }

    /**
     * Accepts only an existing directory. A null argument logs "must be specified", while a
     * missing path or a regular file logs that an existing directory is needed; both then throw
     * OptionError. Output files are created inside the directory later, and nothing here creates
     * the directory itself.
     */
    private static File check_KEYSTOREPATH(File f, String name)
            throws OptionError {
        if (f != null) {
            if (f.isDirectory() && f.exists()) {
                return f;
            }

            log.error("Option " + name + " must be referring to an existing directory");
        } else {
            log.error("Option " + name + " must be specified");
        }

        throw new OptionError();
    }

    /**
     * Checked marker exception with no message, which callers turn into OPTION_VERIFY_ERROR (code
     * 1). Most throw sites log the reason first, but date parse failures in checkFROM and checkTO
     * do not.
     */
    private static class OptionError extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Option definitions created by initOptions, null until then, and read by the parameterless
     * do…Cert methods after main's Options.parse call.
     */
    private static Option option_COMMAND;
    private static Option option_GRIDKEYSTOREPATH;
    private static Option option_HOSTKEYSTOREPATH;
    private static Option option_CLIENTKEYSTOREPATH;
    private static Option option_SSLKEYSTOREPATH;
    private static Option option_GRIDNAME;
    private static Option option_HOSTNAME;
    private static Option option_HOSTFQDN;
    private static Option option_CLIENTNAME;
    private static Option option_GRIDPASSWORD;
    private static Option option_CLIENTPASSWORD;
    private static Option option_FROM;
    private static Option option_TO;
    private static Option option_SERIAL;
    private static Option option_ROLE;
    private static Option option_VALIDADDRESS;

    /**
     * Reads the gridcert inputs from the parsed options in a fixed order, and the first failing
     * check throws. The usage message then lists only the options this command uses.
     */
    private static RC doGridCert() {
        try {
            String gridName = checkGRIDNAME(option_GRIDNAME.getValue());
            String password = checkGRIDPASSWORD(option_GRIDPASSWORD.getValue());
            Date from = checkFROM(option_FROM.getValue());
            Date to = checkTO(option_TO.getValue());
            int serial = getSERIAL(option_SERIAL.getValue());
            File ksPath = checkGRIDKEYSTOREPATH(toFile(option_GRIDKEYSTOREPATH
                    .getValue()));
            return doGridCert(gridName, password, from, to, serial, ksPath);
        } catch (OptionError oe) {
            Option[] applicable = new Option[] { option_GRIDNAME,
                    option_GRIDPASSWORD, option_FROM, option_TO, option_SERIAL,
                    option_GRIDKEYSTOREPATH, };
            usage(applicable);
            return RC.OPTION_VERIFY_ERROR;
        }
    }

    /**
     * Creates the self-signed grid CA and saves it. For example, gridName alpha in directory d
     * writes d/alpha.ks, holding aliases alpha_key and alpha_cert under the grid password, and
     * d/alpha.der holding the bare certificate. Existing files of those names are overwritten.
     */
    private static RC doGridCert(String gridName, String password, Date from,
            Date to, int serial, File ksPath) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            // 2048-bit RSA, the same key size used for every certificate type in this class.
            kpg.initialize(2048);
            KeyPair gridKeyPair = kpg.generateKeyPair();
            X509Certificate gridCert = createGridCertificate(gridKeyPair,
                    gridName, serial, from, to);

            // Create the keystore and include the new keypair
            KeyStore ks = KeyStore.getInstance("JKS");
            // Loading with null initialises an empty keystore; KeyStore rejects entries until load
            // has been called.
            ks.load(null);
            Certificate[] certChain = { gridCert };
            // The key entry and the keystore share the grid password. The _key and _cert alias
            // suffixes are exactly what the host, client and SSL commands look up later, so both
            // sides must stay in step.
            ks.setKeyEntry(gridName + "_key", gridKeyPair.getPrivate(),
                    password.toCharArray(), certChain);
            // Also stored as a plain certificate entry; the signing commands fetch the grid
            // certificate from this _cert alias rather than from the key entry's chain.
            ks.setCertificateEntry(gridName + "_cert", gridCert);
            FileOutputStream ksOs = new FileOutputStream(new File(ksPath,
                    gridName + KS_EXT));
            ks.store(ksOs, password.toCharArray());
            ksOs.close();
            // The DER file holds just the encoded certificate, readable without the keystore
            // password.
            FileOutputStream derOs = new FileOutputStream(new File(ksPath,
                    gridName + DER_EXT));
            derOs.write(gridCert.getEncoded());
            derOs.close();
            return RC.OK;
        } catch (NoSuchAlgorithmException e) {
            return RC.NoSuchAlgorithmException;
        } catch (CertificateEncodingException e) {
            return RC.CertificateEncodingException;
        } catch (InvalidKeyException e) {
            return RC.InvalidKeyException;
        } catch (IllegalStateException e) {
            return RC.IllegalStateException;
        } catch (SignatureException e) {
            return RC.SignatureException;
        } catch (NoSuchProviderException e) {
            return RC.NoSuchProviderException;
        } catch (KeyStoreException e) {
            return RC.KeyStoreException;
        } catch (CertificateException e) {
            return RC.CertificateException;
        } catch (IOException e) {
            return RC.IOException;
        }
    }

    // / HOST CERT
    private static RC doHostCert() {
        // The host password is never taken from options: a random one is generated here and later
        // saved to server.pw. Missing role and address lists become empty arrays, so both are
        // optional, but an address that cannot be resolved throws OptionError.
        try {
            String gridName = checkGRIDNAME(option_GRIDNAME.getValue());
            String gridPassword = checkGRIDPASSWORD(option_GRIDPASSWORD
                    .getValue());
            String hostName = checkHOSTNAME(option_HOSTNAME.getValue());
            String hostPassword = generatePASSWORD();
            Date from = checkFROM(option_FROM.getValue());
            Date to = checkTO(option_TO.getValue());
            int serial = getSERIAL(option_SERIAL.getValue());
            File gridKsPath = checkGRIDKEYSTOREPATH(toFile(
                    option_GRIDKEYSTOREPATH.getValue()));
            File hostKsPath = checkHOSTKEYSTOREPATH(toFile(
                    option_HOSTKEYSTOREPATH.getValue()));
            InetAddress[] validAddresses = checkVALIDADDRESSES(option_VALIDADDRESS
                    .getList());
            String[] gridRoles = checkROLES(option_ROLE.getList());

            return doHostCert(gridName, gridPassword, hostName, hostPassword,
                    from, to, serial, gridKsPath, hostKsPath, validAddresses,
                    gridRoles);
        } catch (OptionError e) {
            Option[] applicable = new Option[] { option_GRIDNAME,
                    option_GRIDPASSWORD, option_HOSTNAME, option_FROM,
                    option_TO, option_SERIAL, option_GRIDKEYSTOREPATH,
                    option_HOSTKEYSTOREPATH, option_ROLE, option_VALIDADDRESS, };
            usage(applicable);
            return RC.OPTION_VERIFY_ERROR;
        }
    }

    /**
     * Signs a host certificate with the grid CA key loaded from <gridName>.ks and stores it, with
     * the grid certificate, in server.ks under a generated password kept in server.pw. Both file
     * names are fixed, so a second run into the same directory overwrites earlier host material
     * whatever the host name.
     */
    private static RC doHostCert(String gridName, String gridPassword,
            String hostName, String hostPassword, Date from, Date to,
            int serial, File gridKsPath, File hostKsPath,
            InetAddress[] validAddresses, String[] gridRoles) {
        try {
            KeyStore gridKs = KeyStore.getInstance("JKS");
            FileInputStream gridksIs = new FileInputStream(new File(gridKsPath,
                    gridName + KS_EXT));
            // The finally closes the input stream whether load succeeds or fails. Exceptions from
            // close are swallowed so they cannot replace an error raised by load.
            try {
                gridKs.load(gridksIs, gridPassword.toCharArray());
            } finally {
                try {
                    gridksIs.close();
                } catch (Exception ignore) {
                }
            }

            // Must match the alias doGridCert wrote for the grid certificate.
            String gridCertAlias = gridName + "_cert";

            X509Certificate gridCert = (X509Certificate) gridKs
                    .getCertificate(gridCertAlias);

            // doGridCert saved the store and the key with one password, so a wrong password is
            // normally rejected earlier, by load, as IOException.
            PrivateKey gridKey = (PrivateKey) gridKs.getKey(
                    gridName + "_key", gridPassword.toCharArray());

            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair hostKeyPair = kpg.generateKeyPair();

            X509Certificate hostCert = createHostCertificate(hostKeyPair,
                    gridCert, gridKey, hostName, serial, from, to,
                    validAddresses, gridRoles);

            // The chain lists the leaf first and then the issuing grid certificate, the order
            // setKeyEntry expects for a chain starting at the key's own certificate.
            Certificate[] certChain = { hostCert, gridCert };

            KeyStore hostKs = KeyStore.getInstance("JKS");
            hostKs.load(null);
            hostKs.setKeyEntry(hostName + "_key", hostKeyPair.getPrivate(),
                    hostPassword.toCharArray(), certChain);
            hostKs.setCertificateEntry(hostName + "_cert", hostCert);
            // The grid certificate is also kept as its own entry in the host keystore, under the
            // same alias it has in the grid keystore.
            hostKs.setCertificateEntry(gridCertAlias, gridCert);

            FileOutputStream hostKsOs = new FileOutputStream(new File(hostKsPath,
                    "server" + KS_EXT));
            hostKs.store(hostKsOs, hostPassword.toCharArray());
            hostKsOs.close();
            // The generated password is written as UTF-8 text with nothing added, the same string
            // that protects server.ks and the host key entry.
            FileOutputStream hostPwOs = new FileOutputStream(new File(hostKsPath,
                    "server.pw"));
            OutputStreamWriter writer = new OutputStreamWriter(hostPwOs, "UTF-8");
            writer.write(hostPassword);
            writer.close();
            return RC.OK;
        } catch (NoSuchAlgorithmException e) {
            return RC.NoSuchAlgorithmException;
        } catch (CertificateEncodingException e) {
            return RC.CertificateEncodingException;
        } catch (InvalidKeyException e) {
            return RC.InvalidKeyException;
        } catch (IllegalStateException e) {
            return RC.IllegalStateException;
        } catch (SignatureException e) {
            return RC.SignatureException;
        } catch (KeyStoreException e) {
            return RC.KeyStoreException;
        } catch (CertificateException e) {
            return RC.CertificateException;
        } catch (IOException e) {
            return RC.IOException;
        } catch (UnrecoverableKeyException e) {
            return RC.UnrecoverableKeyException;
        }
    }

    // / CLIENT CERT
    private static RC doClientCert() {
        // Unlike the host and SSL commands, the client keystore password comes from the
        // clientpassword option rather than being generated.
        try {
            String gridName = checkGRIDNAME(option_GRIDNAME.getValue());
            String gridPassword = checkGRIDPASSWORD(option_GRIDPASSWORD.getValue());
            String clientName = checkCLIENTNAME(option_CLIENTNAME.getValue());
            String clientPassword = checkCLIENTPASSWORD(option_CLIENTPASSWORD.getValue());
            Date from = checkFROM(option_FROM.getValue());
            Date to = checkTO(option_TO.getValue());
            int serial = getSERIAL(option_SERIAL.getValue());
            File gridKsPath = checkGRIDKEYSTOREPATH(toFile(option_GRIDKEYSTOREPATH
                    .getValue()));
            File clientKsPath = checkCLIENTKEYSTOREPATH(toFile(option_CLIENTKEYSTOREPATH
                    .getValue()));
            String[] gridRoles = checkROLES(option_ROLE.getList());
            return doClientCert(gridName, gridPassword, clientName,
                    clientPassword, from, to, serial, gridKsPath, clientKsPath,
                    gridRoles);
        } catch (OptionError e) {
            Option[] applicable = new Option[] { option_GRIDNAME,
                    option_GRIDPASSWORD, option_CLIENTNAME,
                    option_CLIENTPASSWORD, option_FROM, option_TO,
                    option_SERIAL, option_GRIDKEYSTOREPATH,
                    option_CLIENTKEYSTOREPATH, option_ROLE, };
            usage(applicable);
            return RC.OPTION_VERIFY_ERROR;
        }
    }

    /**
     * Signs a client certificate with the grid CA key and stores it in <clientName>.ks, the path
     * given by getClientKeyMaterial. The client name must therefore be a valid file name, which
     * checkCLIENTNAME enforces. The keystore uses the caller's password for both store and key,
     * and no password file is written.
     */
    private static RC doClientCert(String gridName, String gridPassword,
            String clientName, String clientPassword, Date from, Date to,
            int serial, File gridKsPath, File clientKsPath, String[] gridRoles) {
        try {
            KeyStore gridKs = KeyStore.getInstance("JKS");
            FileInputStream gridksIs = new FileInputStream(new File(gridKsPath,
                    gridName + KS_EXT));
            try {
                gridKs.load(gridksIs, gridPassword.toCharArray());
            } finally {
                try {
                    gridksIs.close();
                } catch (Exception ignore) {
                }
            }

            String gridCertAlias = gridName + "_cert";

            X509Certificate gridCert = (X509Certificate) gridKs
                    .getCertificate(gridCertAlias);

            PrivateKey gridKey = (PrivateKey) gridKs.getKey(
                    gridName + "_key", gridPassword.toCharArray());

            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair clientKeyPair = kpg.generateKeyPair();

            X509Certificate clientCert = createTrustedClientCertificate(
                    clientKeyPair, gridCert, gridKey, clientName, serial, from,
                    to, gridRoles);

            Certificate[] certChain = { clientCert, gridCert };

            KeyStore clientKs = KeyStore.getInstance("JKS");
            clientKs.load(null);
            // Key entry with chain {client, grid}; the grid certificate is also added as a
            // separate entry under its grid alias, as in server.ks.
            clientKs.setKeyEntry(clientName + "_key",
                    clientKeyPair.getPrivate(),
                    clientPassword.toCharArray(), certChain);
            clientKs.setCertificateEntry(clientName + "_cert", clientCert);
            clientKs.setCertificateEntry(gridCertAlias, gridCert);

            FileOutputStream clientKsOs = new FileOutputStream(getClientKeyMaterial(
                    clientKsPath, clientName));
            clientKs.store(clientKsOs, clientPassword.toCharArray());
            clientKsOs.close();
            return RC.OK;
        } catch (NoSuchAlgorithmException e) {
            return RC.NoSuchAlgorithmException;
        } catch (CertificateEncodingException e) {
            return RC.CertificateEncodingException;
        } catch (InvalidKeyException e) {
            return RC.InvalidKeyException;
        } catch (IllegalStateException e) {
            return RC.IllegalStateException;
        } catch (SignatureException e) {
            return RC.SignatureException;
        } catch (KeyStoreException e) {
            return RC.KeyStoreException;
        } catch (CertificateException e) {
            return RC.CertificateException;
        } catch (IOException e) {
            return RC.IOException;
        } catch (UnrecoverableKeyException e) {
            return RC.UnrecoverableKeyException;
        }
    }

    // / SSL CERT
    private static RC doSSLCert() {
        // Gathers the sslcert inputs; the keystore password is generated rather than read from
        // options and is later written to https.pw.
        try {
            String gridName = checkGRIDNAME(option_GRIDNAME.getValue());
            String gridPassword = checkGRIDPASSWORD(option_GRIDPASSWORD.getValue());
            String hostFQDN = checkHOSTFQDN(option_HOSTFQDN.getValue());
            String sslPassword = generatePASSWORD();
            Date from = checkFROM(option_FROM.getValue());
            Date to = checkTO(option_TO.getValue());
            int serial = getSERIAL(option_SERIAL.getValue());
            File gridKsPath = checkGRIDKEYSTOREPATH(toFile(option_GRIDKEYSTOREPATH.getValue()));
            File sslKsPath = checkSSLKEYSTOREPATH(toFile(option_SSLKEYSTOREPATH.getValue()));

            return doSSLCert(gridName, gridPassword, hostFQDN, sslPassword,
                    from, to, serial, gridKsPath, sslKsPath);
        } catch (OptionError e) {
            Option[] applicable = new Option[] { option_GRIDNAME,
                    option_GRIDPASSWORD, option_HOSTFQDN, option_FROM,
                    option_TO, option_SERIAL, option_GRIDKEYSTOREPATH,
                    option_SSLKEYSTOREPATH, };
            usage(applicable);
            return RC.OPTION_VERIFY_ERROR;
        }
    }

    /**
     * Signs a server-authentication certificate for hostFQDN with the grid CA key. It stores the
     * certificate in https.ks under a generated password saved in https.pw. Unlike server.ks, this
     * keystore has no separate entry for the grid certificate; that certificate appears only in
     * the key entry's chain.
     */
    private static RC doSSLCert(String gridName, String gridPassword,
            String hostFQDN, String sslPassword, Date from, Date to,
            int serial, File gridKsPath, File sslKsPath) {
        try {
            FileInputStream gridksIs = new FileInputStream(new File(gridKsPath,
                    gridName + KS_EXT));
            KeyStore gridKs = KeyStore.getInstance("JKS");
            try {
                gridKs.load(gridksIs, gridPassword.toCharArray());
            } finally {
                try {
                    gridksIs.close();
                } catch (Exception ignore) {
                }
            }
            String gridCertAlias = gridName + "_cert";
            X509Certificate gridCert = (X509Certificate) gridKs
                    .getCertificate(gridCertAlias);
            PrivateKey gridKey = (PrivateKey) gridKs.getKey(
                    gridName + "_key", gridPassword.toCharArray());
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair sslKeyPair = kpg.generateKeyPair();

            X509Certificate sslCert = createSSLCertificate(sslKeyPair, gridCert,
                    gridKey, hostFQDN, serial, from, to);

            // Leaf first, then the grid certificate, as in the host and client keystores.
            Certificate[] certChain = { sslCert, gridCert };

            KeyStore sslKs = KeyStore.getInstance("JKS");
            sslKs.load(null);
            sslKs.setKeyEntry(hostFQDN + "_key", sslKeyPair.getPrivate(),
                    sslPassword.toCharArray(), certChain);
            sslKs.setCertificateEntry(hostFQDN + "_cert", sslCert);

            FileOutputStream sslKsOs = new FileOutputStream(new File(sslKsPath,
                    "https" + KS_EXT));
            sslKs.store(sslKsOs, sslPassword.toCharArray());
            sslKsOs.close();
            FileOutputStream sslPwOs = new FileOutputStream(new File(sslKsPath,
                    "https.pw"));
            OutputStreamWriter writer = new OutputStreamWriter(sslPwOs, "UTF-8");
            writer.write(sslPassword);
            writer.close();
            return RC.OK;
        } catch (NoSuchAlgorithmException e) {
            return RC.NoSuchAlgorithmException;
        } catch (CertificateEncodingException e) {
            return RC.CertificateEncodingException;
        } catch (InvalidKeyException e) {
            return RC.InvalidKeyException;
        } catch (IllegalStateException e) {
            return RC.IllegalStateException;
        } catch (SignatureException e) {
            return RC.SignatureException;
        } catch (KeyStoreException e) {
            return RC.KeyStoreException;
        } catch (CertificateException e) {
            return RC.CertificateException;
        } catch (IOException e) {
            return RC.IOException;
        } catch (UnrecoverableKeyException e) {
            return RC.UnrecoverableKeyException;
        }
    }


    /**
     * Builds a self-signed CA certificate whose subject and issuer are both CN=<gridName>, signed
     * with the grid's own private key. The leaf builders later copy this DN as their issuer.
     */
    public static X509Certificate createGridCertificate(KeyPair gridKeyPair,
            String gridName, int serial, Date from, Date to)
            throws CertificateEncodingException, InvalidKeyException,
            IllegalStateException, NoSuchAlgorithmException,
            SignatureException, NoSuchProviderException,
            CertificateParsingException {
        X509V3CertificateGenerator v3 = new X509V3CertificateGenerator();
        v3.setSerialNumber(BigInteger.valueOf(serial));
        // Using one DN for issuer and subject makes the certificate self-issued, which the leaf
        // builders rely on when they copy its issuer DN.
        X509Principal dn = new X509Principal("CN=" + gridName);
        v3.setIssuerDN(dn);
        v3.setNotBefore(from);
        v3.setNotAfter(to);
        v3.setSubjectDN(dn);
        v3.setPublicKey(gridKeyPair.getPublic());
        // BasicConstraints(1), added next, marks the certificate as a CA whose path below it may
        // hold at most one further intermediate CA.
        v3.setSignatureAlgorithm(SIGALG);
        // This should be a critical extension
        v3.addExtension(X509Extensions.BasicConstraints, true,
                new BasicConstraints(1));
        // Non-critical subject key identifier computed from the grid public key.
        v3.addExtension(X509Extensions.SubjectKeyIdentifier, false,
                new SubjectKeyIdentifierStructure(gridKeyPair.getPublic()));
        // Critical key usage allowing certificate signing and digital signatures.
        v3.addExtension(
                X509Extensions.KeyUsage,
                true,
                new KeyUsage(KeyUsage.keyCertSign | KeyUsage.digitalSignature));
        // Critical extended key usage listing server authentication and code signing.
        Vector<KeyPurposeId> purposes = new Vector<KeyPurposeId>();
        purposes.add(KeyPurposeId.id_kp_serverAuth);
        purposes.add(KeyPurposeId.id_kp_codeSigning);
        v3.addExtension(X509Extensions.ExtendedKeyUsage, true,
                new ExtendedKeyUsage(purposes));

        // Signing with the matching private key makes the certificate verify against its own
        // public key.
        return v3.generate(gridKeyPair.getPrivate());
    }

    
    /**
     * Builds a host certificate for CN=<hostName> signed by the grid key. It adds three
     * non-critical custom extensions: the raw IP addresses, the roles, and the actor SYSTEM. It
     * adds no key usage or basic constraints. Both arrays must be non-null; the callers in this
     * class pass arrays that checkVALIDADDRESSES and checkROLES turn into empty arrays when no
     * values are given.
     */
    public static X509Certificate createHostCertificate(
            KeyPair hostKeyPair, X509Certificate gridCert, PrivateKey gridKey,
            String hostName, int serial, Date from, Date to,
            InetAddress[] validAddresses, String[] gridRoles)
            throws CertificateEncodingException, InvalidKeyException,
            IllegalStateException, NoSuchAlgorithmException,
            SignatureException, IOException {
        X509V3CertificateGenerator v3 = new X509V3CertificateGenerator();
        v3.setSerialNumber(BigInteger.valueOf(serial));
        X509Principal dn = new X509Principal("CN=" + hostName);
        // The issuer is copied from the grid certificate's issuer. Because createGridCertificate
        // sets issuer equal to subject, this names the grid that signs below.
        v3.setIssuerDN(gridCert.getIssuerX500Principal());
        v3.setNotBefore(from);
        v3.setNotAfter(to);
        v3.setSubjectDN(dn);
        v3.setPublicKey(hostKeyPair.getPublic());
        v3.setSignatureAlgorithm(SIGALG);

        // Stores raw address bytes, 4 octets per IPv4 address and 16 per IPv6 address, one OCTET
        // STRING each in input order. An empty array still yields an empty SEQUENCE, so the
        // extension is always present.
        ArrayList<DEROctetString> rawIp = new ArrayList<DEROctetString>();
        for (InetAddress addr : validAddresses) {
            rawIp.add(new DEROctetString(addr.getAddress()));
        }
        DERSequence ipNumbers = new DERSequence(rawIp
                .toArray(new DEROctetString[rawIp.size()]));
        v3.addExtension(ATTR_IP_ADDRESSES, false, ipNumbers);
        // Roles become UTF8Strings in input order; no roles gives an empty SEQUENCE rather than a
        // missing extension.
        ArrayList<DERUTF8String> rawRole = new ArrayList<DERUTF8String>();
        for (String role : gridRoles) {
            rawRole.add(new DERUTF8String(role));
        }
        DERSequence roles = new DERSequence(rawRole
                .toArray(new DERUTF8String[rawRole.size()]));
        v3.addExtension(ATTR_GRID_ROLES, false, roles);
        // Every host certificate carries the fixed actor HOST_ACTOR_NAME, whatever the host name.
        DERUTF8String actor = new DERUTF8String(HOST_ACTOR_NAME);
        v3.addExtension(ATTR_GRID_ACTOR, false, actor);

        // Signed with the grid's private key, not the host's, so it verifies against the grid
        // certificate placed after it in the chain.
        return v3.generate(gridKey);
    }

    
    /**
     * Builds a client certificate for CN=<clientName> signed by the grid key. It carries the role
     * and actor extensions but no address extension. The actor is the client name itself, unlike
     * host certificates, which carry SYSTEM.
     */
    public static X509Certificate createTrustedClientCertificate(
            KeyPair clientKeyPair, X509Certificate gridCert, PrivateKey gridKey,
            String clientName, int serial, Date from, Date to,
            String[] gridRoles) throws CertificateEncodingException,
            InvalidKeyException, IllegalStateException,
            NoSuchAlgorithmException, SignatureException, IOException {
        X509V3CertificateGenerator v3 = new X509V3CertificateGenerator();
        v3.setSerialNumber(BigInteger.valueOf(serial));
        X509Principal dn = new X509Principal("CN=" + clientName);
        v3.setIssuerDN(gridCert.getIssuerX500Principal());
        v3.setNotBefore(from);
        v3.setNotAfter(to);
        v3.setSubjectDN(dn);
        v3.setPublicKey(clientKeyPair.getPublic());
        v3.setSignatureAlgorithm(SIGALG);

        ArrayList<DERUTF8String> rawRole = new ArrayList<DERUTF8String>();
        for (String role : gridRoles) {
            rawRole.add(new DERUTF8String(role));
        }
        DERSequence roles = new DERSequence(rawRole
                .toArray(new DERUTF8String[rawRole.size()]));
        v3.addExtension(ATTR_GRID_ROLES, false, roles);
        DERUTF8String actor = new DERUTF8String(clientName);
        v3.addExtension(ATTR_GRID_ACTOR, false, actor);

        return v3.generate(gridKey);
    }

    
    /**
     * Builds an SSL certificate for CN=<hostFQDN> signed by the grid key. It carries only a
     * critical extended key usage of server authentication and none of the grid role, actor or
     * address extensions.
     */
    private static X509Certificate createSSLCertificate(KeyPair sslKeyPair,
            X509Certificate gridCert, PrivateKey gridKey, String hostFQDN,
            int serial, Date from, Date to)
                    throws CertificateEncodingException, InvalidKeyException,
                    IllegalStateException, NoSuchAlgorithmException,
                    SignatureException {
        X509V3CertificateGenerator v3 = new X509V3CertificateGenerator();
        v3.setSerialNumber(BigInteger.valueOf(serial));
        X509Principal dn = new X509Principal("CN=" + hostFQDN);
        v3.setIssuerDN(gridCert.getIssuerX500Principal());
        v3.setNotBefore(from);
        v3.setNotAfter(to);
        v3.setSubjectDN(dn);
        v3.setPublicKey(sslKeyPair.getPublic());
        v3.setSignatureAlgorithm(SIGALG);

        Vector<KeyPurposeId> purposes = new Vector<KeyPurposeId>();
        purposes.add(KeyPurposeId.id_kp_serverAuth);

        v3.addExtension(X509Extensions.ExtendedKeyUsage, true,
                new ExtendedKeyUsage(purposes));

        return v3.generate(gridKey);
    }

    /**
     * Logs the current create value followed by a pretty-printed list of only the given options.
     * It is called only from the parameterless do…Cert paths, so the create…Cert wrappers never
     * produce usage text.
     */
    private static void usage(Option[] options) {
        log.error("The " + option_COMMAND.getOptionalValue()
                + " command requires the following options:\n");
        StringWriter sw = new StringWriter();
        Options.prettyPrint(Arrays.asList(options), new PrintWriter(sw), 0);
        log.error(sw.toString());
    }

    /**
     * The grid name becomes part of the .ks and .der file names and of keystore aliases, so it
     * must pass FileUtils.isValidFileName; the logged text lists the characters it reports as
     * invalid.
     */
    private static String checkGRIDNAME(String value) throws OptionError {
        if (value != null) {
            if (FileUtils.isValidFileName(value)) {
                return value;
            } else {
                log.error("Option " + option_GRIDNAME.getName()
                        + " contains invalid characters. It is used "
                        + "as a part of a filename. Invalid characters are: "
                        + "'" + "<>:\"/\\|?*" + "'");
            }
        } else {
            log.error("Option " + option_GRIDNAME.getName()
                            + " must be specified");
        }
        throw new OptionError();
    }

    /**
     * Only presence is checked. The host name appears in the subject and in aliases but in no file
     * name, since the host keystore is always server.ks.
     */
    private static String checkHOSTNAME(String value) throws OptionError {
        if (value != null) {
            return value;
        } else {
            log.error("Option " + option_HOSTNAME.getName() + " must be specified");
        }
        throw new OptionError();
    }

    /**
     * Must be present and pass Formatting.isValidHost; the value is used as the certificate CN and
     * as the alias prefix in https.ks.
     */
    private static String checkHOSTFQDN(String value) throws OptionError {
        if (value != null) {
            if (Formatting.isValidHost(value)) {
                return value;
            } else {
                log.error("Option " + option_HOSTFQDN.getName()
                                + " is not a valid FQDN as defined by RFC 1035");
            }
        } else {
            log.error("Option " + option_HOSTFQDN.getName()
                            + " must be specified");
        }
        throw new OptionError();
    }

    /**
     * The client name is used as a file name through getClientKeyMaterial, so it gets the same
     * file-name check as the grid name.
     */
    private static String checkCLIENTNAME(String value) throws OptionError {
        if (value != null) {
            if (FileUtils.isValidFileName(value)) {
                return value;
            } else {
                log.error("Option " + option_CLIENTNAME.getName()
                        + " contains invalid characters. It is used "
                        + "as a part of a filename. Invalid characters are: "
                        + "'" + "<>:\"/\\|?*" + "'");
            }
        } else {
            log.error("Option " + option_CLIENTNAME.getName()
                            + " must be specified");
        }
        throw new OptionError();
    }

    /**
     * Only null is rejected; an empty string passes and becomes an empty char array for KeyStore.
     */
    private static String checkGRIDPASSWORD(String value) throws OptionError {
        if (value != null) {
            return value;
        } else {
            log.error("Option " + option_GRIDPASSWORD.getName()
                            + " must be specified (and fairly complex)");
        }
        throw new OptionError();
    }

    /**
     * Same rule as the grid password: present is enough, and no strength check is made here
     * despite the wording of the message.
     */
    private static String checkCLIENTPASSWORD(String value) throws OptionError {
        if (value != null) {
            return value;
        } else {
            log.error("Option " + option_CLIENTPASSWORD.getName()
                            + " must be specified (and fairly complex)");
        }
        throw new OptionError();
    }

    /**
     * A missing value defaults to the current moment, not to midnight. An unparseable value throws
     * OptionError without logging, so the usage text is the only hint.
     */
    private static Date checkFROM(String value) throws OptionError {
        if (value != null) {
            try {
                return ymd8.parse(value);
            } catch (ParseException e) {
                throw new OptionError();
            }
        } else {
            return new Date();
        }
    }

    /**
     * The default is now plus 7,776,000,000 ms, which is 90 × 86,400,000 ms, or 90 days. The l
     * suffix is required because the literal exceeds the int range. Parse failures behave as in
     * checkFROM.
     */
    private static Date checkTO(String value) throws OptionError {
        if (value != null) {
            try {
                return ymd8.parse(value);
            } catch (ParseException e) {
                throw new OptionError();
            }
        } else {
            return new Date(System.currentTimeMillis() + 7776000000l);
        }
    }

    /**
     * Decimal only, so a value such as 0x10, or one above 2147483647, fails parsing and the log
     * repeats the raw value. There is no default; a serial must always be supplied.
     */
    private static int getSERIAL(String value) throws OptionError {
        if (value != null) {
            try {
                return Integer.parseInt(value, 10);
            } catch (NumberFormatException e) {
                log.error("Option "
                        + option_SERIAL.getName()
                        + " must be specified as a number "
                        + "("
                        + option_SERIAL.getValue() + ")");
            }
        } else {
            log.error("Option " + option_SERIAL.getName() + " must be specified");
        }
        throw new OptionError();
    }

    /**
     * No roles means an empty array, so the certificate builders can iterate without a null check.
     */
    private static String[] checkROLES(String[] value) {
        if (value != null) {
            return value;
        } else {
            return new String[0];
        }
    }

    /**
     * getByName parses IP literals directly and looks up host names, so each name becomes one
     * resolved address. For example, a dotted IPv4 literal yields one 4-byte address. The first
     * entry that cannot be resolved logs and aborts with OptionError, and null yields an empty
     * array.
     */
    private static InetAddress[] checkVALIDADDRESSES(String[] value)
            throws OptionError {
        if (value != null) {
            InetAddress[] addresses = new InetAddress[value.length];
            int i = 0;
            for (String address : value) {
                try {
                    addresses[i++] = InetAddress.getByName(address);
                } catch (UnknownHostException e) {
                    log.error(
                            "Option " + option_VALIDADDRESS.getName()
                            + " invalid address (" + address
                            + ") supplied");
                    throw new OptionError();
                }
            }
            return addresses;
        } else {
            return new InetAddress[0];
        }
    }

    /**
     * Reverses the role encoding. getExtensionValue returns the extension value wrapped in a DER
     * OCTET STRING, so it is decoded twice: first to that OCTET STRING, then its contents to the
     * SEQUENCE of UTF8Strings. Returns null for a non-X.509 certificate, a missing extension or an
     * IOException, and an empty array for an empty role list. A value of another ASN.1 shape fails
     * the casts with an uncaught ClassCastException.
     */
    public static String[] getCertificateRoles(Certificate rawCert) {
        if (rawCert instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) rawCert;
            byte[] byteRoles = cert.getExtensionValue(ATTR_GRID_ROLES);
            if (byteRoles != null) {
                ArrayList<String> roles = new ArrayList<String>();
                DERSequence seq;
                try {
                    DEROctetString asn1Bytes = (DEROctetString) ASN1Object.fromByteArray(byteRoles);
                    seq = (DERSequence) ASN1Object.fromByteArray(asn1Bytes.getOctets());
                    for (int i = 0; i < seq.size(); i++) {
                        DERUTF8String role = (DERUTF8String) seq.getObjectAt(i);
                        roles.add(role.getString());
                    }
                    return roles.toArray(new String[roles.size()]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Uses the same two-step decoding as getCertificateRoles. Each OCTET STRING must be 4 or 16
     * bytes for getByAddress. Any other length raises UnknownHostException, a subclass of
     * IOException, so the whole method then returns null.
     */
    public static InetAddress[] getCertificateAddresses(Certificate rawCert) {
        if (rawCert instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) rawCert;
            byte[] byteAddresses = cert.getExtensionValue(ATTR_IP_ADDRESSES);
            if (byteAddresses != null) {
                ArrayList<InetAddress> addresses = new ArrayList<InetAddress>();
                DERSequence seq;
                try {
                    DEROctetString asn1Bytes = (DEROctetString) ASN1Object.fromByteArray(byteAddresses);
                    seq = (DERSequence) ASN1Object.fromByteArray(asn1Bytes.getOctets());
                    for (int i = 0; i < seq.size(); i++) {
                        DEROctetString role = (DEROctetString) seq.getObjectAt(i);
                        addresses.add(InetAddress.getByAddress(role.getOctets()));
                    }
                    return addresses.toArray(new InetAddress[addresses.size()]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Unwraps the outer OCTET STRING and returns the inner UTF8String: SYSTEM for host
     * certificates and the client name for client certificates. Null for non-X.509 certificates, a
     * missing extension or a decode error.
     */
    public static String getCertificateActor(Certificate rawCert) {
        if (rawCert instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) rawCert;
            byte[] byteActor = cert
                    .getExtensionValue(ATTR_GRID_ACTOR);
            if (byteActor != null) {
                try {
                    DEROctetString asn1Bytes = (DEROctetString) ASN1Object.fromByteArray(byteActor);
                    DERUTF8String actor = (DERUTF8String) ASN1Object.fromByteArray(asn1Bytes
                            .getOctets());
                    return actor.getString();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    } 

    /**
     * Returns the subject DN, such as CN=<name> for certificates built here; null for any
     * certificate that is not X.509.
     */
    public static X500Principal getCertificateSubject(Certificate rawCert) {
        if (rawCert instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) rawCert;
            return cert.getSubjectX500Principal();
        }
        return null;
    }
    
    /**
     * Same path doClientCert writes, <dir>/<clientName>.ks, so readers find the client keystore by
     * the same naming rule.
     */
    public static File getClientKeyMaterial(File clientKsPath, String clientName) {
        return new File(clientKsPath, clientName + KS_EXT);
    }
    
    /**
     * Always <dir>/https.ks, matching the fixed name doSSLCert writes; the clientName parameter
     * does not affect the result.
     */
    public static File getSSLKeyMaterial(File sslKsPath, String clientName) {
        return new File(sslKsPath, "https" + KS_EXT);
    }
}
