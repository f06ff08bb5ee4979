/*
 * Starts an HTTPS server on a system-chosen loopback port that returns the file under the folder
 * at each request path, or 404. A key made by keytool becomes the JVM's default SSL context, so
 * later HTTPS clients accept it; url builds addresses on that port.
 */
package unnamed;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the maker's update server, which can't be had: serves the files of a folder over
 * HTTPS on loopback. Its key is made by keytool at start, and its certificate is put in the JVM's
 * default SSL context, as a device trusts the real server.
 */
public final class UpdateServer {
  public final HttpsServer server;

  public UpdateServer(File folder) throws Exception {
    char[] password = "changeit".toCharArray();
    File keyFile = File.createTempFile("update-server", ".p12");
    keyFile.delete();
    Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
        "-storetype", "PKCS12", "-keystore", keyFile.getPath(), "-storepass", "changeit").inheritIO().start();
    if (keytool.waitFor() != 0) {
      throw new IOException("keytool failed");
    }
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(keyFile)) {
      keys.load(in, password);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, password);
    TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trustManagers.init(keys);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
    SSLContext.setDefault(ssl);
    HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", exchange -> {
      File file = new File(folder, exchange.getRequestURI().getPath());
      if (!file.isFile()) {
        exchange.sendResponseHeaders(404, -1);
      } else {
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
          Files.copy(file.toPath(), out);
        }
      }
      exchange.close();
    });
    server.start();
  }

  public String url(String name) {
    return "https://localhost:" + server.getAddress().getPort() + "/" + name;
  }

  public void stop() {
    server.stop(0);
  }
}
