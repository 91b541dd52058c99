// Stand-in for the company's controller: REST and gRPC on one TLS port on 127.0.0.1, for runs and tests.
package com.qualanix.vpn.stubs.controller;

import io.grpc.servlet.jakarta.GrpcServlet;

import org.eclipse.jetty.alpn.server.ALPNServerConnectionFactory;
import org.eclipse.jetty.http2.HTTP2Cipher;
import org.eclipse.jetty.http2.server.HTTP2ServerConnectionFactory;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.ssl.SslContextFactory;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import pb.InsSouthBServiceGrpc;

/**
 * Arguments: settings file, output dir, optional port (overrides the file's; 0 takes a free one).
 * Writes controller.p12 (its key), controller.pem, truststore.p12 and, once listening,
 * controller.properties (the effective settings) into the output dir.
 */
public final class ControllerStandIn {
    static final Properties settings = new Properties();
    /** Registered devices (authorization codes) and the public halves of the keys they were given. */
    static final Map<String, PublicKey> devices = new ConcurrentHashMap<>();
    /** User name to lower-hex MD5 of the current password. */
    static final Map<String, String> passwords = new ConcurrentHashMap<>();
    static String pem;
    static File updateFile;

    public static void main(String[] args) throws Exception {
        File settingsFile = new File(args[0]).getAbsoluteFile();
        File out = new File(args[1]).getAbsoluteFile();
        try (Reader reader = Files.newBufferedReader(settingsFile.toPath())) {
            settings.load(reader);
        }
        if (args.length > 2) settings.setProperty("port", args[2]);
        updateFile = new File(settingsFile.getParentFile(), settings.getProperty("update.file"));
        for (String user : settings.getProperty("users").split(",")) {
            String[] pair = user.trim().split(":", 2);
            passwords.put(pair[0], md5(pair[1]));
        }
        String host = settings.getProperty("host");
        String password = settings.getProperty("truststore.password");
        out.mkdirs();
        File keyStore = new File(out, "controller.p12");
        File pemFile = new File(out, "controller.pem");
        File trustStore = new File(out, "truststore.p12");
        File effective = new File(out, "controller.properties");
        for (File f : List.of(keyStore, pemFile, trustStore, effective)) Files.deleteIfExists(f.toPath());
        keytool("-genkeypair", "-alias", "controller", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + host, "-ext", "SAN=dns:" + host + ",ip:127.0.0.1",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", password);
        keytool("-exportcert", "-rfc", "-alias", "controller", "-file", pemFile.getPath(),
                "-keystore", keyStore.getPath(), "-storepass", password);
        keytool("-importcert", "-noprompt", "-alias", "controller", "-file", pemFile.getPath(),
                "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", password);
        pem = Files.readString(pemFile.toPath()).replace("\r", "").trim();

        Server server = new Server();
        HttpConfiguration config = new HttpConfiguration();
        config.addCustomizer(new SecureRequestCustomizer());
        HttpConnectionFactory http1 = new HttpConnectionFactory(config);
        HTTP2ServerConnectionFactory http2 = new HTTP2ServerConnectionFactory(config);
        ALPNServerConnectionFactory alpn = new ALPNServerConnectionFactory();
        alpn.setDefaultProtocol(http1.getProtocol());
        SslContextFactory.Server tls = new SslContextFactory.Server();
        tls.setKeyStorePath(keyStore.getPath());
        tls.setKeyStorePassword(password);
        tls.setKeyStoreType("PKCS12");
        tls.setCipherComparator(HTTP2Cipher.COMPARATOR);
        ServerConnector connector = new ServerConnector(server,
                new SslConnectionFactory(tls, alpn.getProtocol()), alpn, http2, http1);
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.parseInt(settings.getProperty("port")));
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler();
        ServletHolder grpc = new ServletHolder(new GrpcServlet(List.of(new SouthBService())));
        grpc.setAsyncSupported(true);
        context.addServlet(grpc, "/" + InsSouthBServiceGrpc.SERVICE_NAME + "/*");
        context.addServlet(new ServletHolder(new RestServlet()), "/");
        server.setHandler(context);
        server.start();

        settings.setProperty("port", String.valueOf(connector.getLocalPort()));
        settings.setProperty("update.file", updateFile.getPath());
        File partial = new File(out, "controller.properties.part");
        try (Writer writer = Files.newBufferedWriter(partial.toPath())) {
            settings.store(writer, "Effective settings of the running controller stand-in");
        }
        Files.move(partial.toPath(), effective.toPath(), StandardCopyOption.ATOMIC_MOVE);
        System.out.println("Controller stand-in listening on https://" + host + ":" + connector.getLocalPort());
        server.join();
    }

    static String md5(String text) throws NoSuchAlgorithmException {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, hash));
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new java.util.ArrayList<>(List.of(
                new File(System.getProperty("java.home"), "bin/keytool").getPath()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + command);
    }
}
