/*
 * Covers two parts of the search client. Product properties are read from
 * <deploymentDir>/<product>/<product>.properties, where the deployment directory comes from a
 * system property and the product name is trimmed and lower-cased. An existing but empty product
 * directory gives empty properties, and an unknown one gives a ConfigurationException. The default
 * authenticator's connection is driven against a local HTTP server with basic authentication,
 * showing GET attributes sent as a query string, POST bodies sent unchanged, response headers
 * readable, and a rejected login turned into an exception.
 */
package com.lorrovia.search.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorrovia.search.client.external.AuthenticatorFactory;
import com.lorrovia.search.client.external.Connection;
import com.lorrovia.search.client.external.HttpConnection;
import com.lorrovia.search.client.external.HttpMethod;
import com.lorrovia.search.client.external.HttpRequest;
import com.lorrovia.search.client.external.HttpResponse;
import com.lorrovia.search.client.external.RequestExecutionException;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * The client API: product properties from the deployment directory, and the default
 * authenticator signing on at a loopback source.
 */
public class ClientConfigurationTest {

    @Test
    public void readsProductPropertiesFromTheDeploymentDirectory() throws Exception {
        File dir = Files.createTempDirectory("deployments").toFile();
        new File(dir, "s3").mkdir();
        try (FileWriter w = new FileWriter(new File(dir, "s3/s3.properties"))) {
            w.write("com.lorrovia.ios.dataArea=PROD\nother=1\n");
        }
        new File(dir, "empty").mkdir();
        // ClientConfiguration reads the deployment directory from this system property, so it must
        // be set before the lookups below.
        System.setProperty("com.lorrovia.search.deploymentDir", dir.getPath());
        // deleteOnExit deletes in the reverse order of registration, so the root, listed first, is
        // removed last after its contents.
        for (String f : new String[] { "", "s3", "s3/s3.properties", "empty" }) new File(dir, f).deleteOnExit();

        // The padded, upper-case name still finds directory s3, and the two lines of its file give
        // a size of 2.
        Properties props = ClientConfiguration.getProperties(" S3 ");
        assertEquals("PROD", props.getProperty("com.lorrovia.ios.dataArea"));
        assertEquals(2, props.size());
        assertTrue(ClientConfiguration.getProperties("empty").isEmpty());
        try {
            ClientConfiguration.getProperties("nosuch");
            fail();
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage().startsWith("No product directory for property request"));
        }
    }

    @Test
    public void defaultAuthenticatorSignsOnAndSendsRequestsToTheSource() throws Exception {
        // Port 0 on the loopback address lets the system choose a free port. The handler echoes
        // the method, the raw query and the body, separated by spaces, so the assertions see
        // exactly what the client sent.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/search", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
                byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body).getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        }).setAuthenticator(new BasicAuthenticator("search") {
            public boolean checkCredentials(String user, String password) {
                return "jdoe".equals(user) && "secret".equals(password);
            }
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/search");
            UserDataImpl user = new UserDataImpl("jdoe");
            user.setAttribute("password", "secret");
            // A null argument gives the default authenticator, and the password travels as the
            // user's password attribute.
            HttpConnection conn = (HttpConnection) AuthenticatorFactory.getAuthenticator(null).getConnection(url, user);
            HttpRequest get = conn.createRequest();
            get.addAttribute("q", "pay rate");
            get.addAttribute("max", "2");
            HttpResponse r = conn.executeRequest(get);
            // The space in the value is form-encoded as +, the attributes keep their order, and
            // the empty body leaves a trailing space.
            assertEquals("GET q=pay+rate&max=2 ", new String(r.getBody(), "UTF-8"));
            assertEquals("text/plain", r.getAttribute("Content-Type"));
            HttpRequest post = conn.createRequest();
            post.setHttpMethod(HttpMethod.POST);
            post.setBody("<QUERY/>".getBytes("UTF-8"));
            // A POST carries no query, so getRawQuery yields null, and the body arrives unchanged.
            assertEquals("POST null <QUERY/>", new String(conn.executeRequest(post).getBody(), "UTF-8"));
            conn.close();

            user.setAttribute("password", "wrong");
            // The same user object with a changed password still gets a connection without error;
            // the failure only appears once a request is executed.
            Connection bad = AuthenticatorFactory.getAuthenticator(null).getConnection(url, user);
            try {
                bad.executeRequest(bad.createRequest());
                fail();
            } catch (RequestExecutionException e) {
                // The exception message starts with the HTTP status the server returned.
                assertTrue(e.getMessage().startsWith("HTTP 401"));
            }
        } finally {
            server.stop(0);
        }
    }
}
