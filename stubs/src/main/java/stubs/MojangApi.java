/*
 * start makes a new key pair with keytool, opens the loopback server and sets this JVM's
 * properties. Each connection then gets its own thread, which reads the CONNECT, opens TLS in the
 * tunnel, answers one request from accounts.json and closes.
 */
package stubs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the Mojang API server (https://api.mojang.com), which can't be reached here. It is
 * an HTTPS proxy on loopback: it answers CONNECT api.mojang.com:443, speaks TLS as api.mojang.com
 * inside the tunnel, and answers the API's requests from the accounts in accounts.json. The JVM
 * that asks it gets the settings that start() returns; its certificate is made by the JDK's keytool
 * at each start.
 */
public class MojangApi {

    private static final String PASSWORD = "changeit";
    private static final Pattern PROFILE = Pattern.compile("/users/profiles/minecraft/(\\w+)(\\?at=(\\d+))?");
    private static final Pattern NAMES = Pattern.compile("/user/profiles/(\\w+)/names");

    private static JsonArray accounts;
    private static String settings;

    /**
     * Starts it once in this JVM, points this JVM at it, and returns the JVM settings that do so.
     */
    public static synchronized String start() throws Exception {
        if (settings != null)
            return settings;
        accounts = JsonParser.parseReader(new InputStreamReader(MojangApi.class.getResourceAsStream("/accounts.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        File store = File.createTempFile("api.mojang.com", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "api.mojang.com",
                "-keyalg", "RSA", "-dname", "CN=api.mojang.com", "-ext", "SAN=dns:api.mojang.com", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0)
            throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManager.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManager.getKeyManagers(), null, null);

        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepter = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket, tls)).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        accepter.setDaemon(true);
        accepter.start();

        settings = "-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.getLocalPort() + " -Djavax.net.ssl.trustStore=" + store
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD;
        for (String setting : settings.split(" "))
            System.setProperty(setting.substring(2, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        return settings;
    }

    public static void main(String[] args) throws Exception {
        String settings = start();
        System.out.println("Mojang API stand-in on port " + System.getProperty("https.proxyPort") + ". JVM settings to use:");
        System.out.println(settings);
        Thread.sleep(Long.MAX_VALUE);
    }

    private static void serve(Socket socket, SSLContext tls) {
        try {
            InputStream in = socket.getInputStream();
            String connect = readLine(in);
            while (!readLine(in).isEmpty())
                ;
            if (!connect.startsWith("CONNECT api.mojang.com:443 ")) {
                socket.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                socket.close();
                return;
            }
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket tunnel = (SSLSocket) tls.getSocketFactory().createSocket(socket, "api.mojang.com", 443, true);
            tunnel.setUseClientMode(false);
            in = tunnel.getInputStream();
            String[] request = readLine(in).split(" ");
            int length = 0;
            for (String header; !(header = readLine(in)).isEmpty();)
                if (header.toLowerCase().startsWith("content-length:"))
                    length = Integer.parseInt(header.substring(15).trim());
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);

            String status;
            byte[] data = new byte[0];
            try {
                JsonElement answer = answer(request[0], request[1], new String(body, StandardCharsets.UTF_8));
                status = answer == null ? "204 No Content" : "200 OK";
                if (answer != null)
                    data = answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException e) {
                status = "404 Not Found";
            }
            OutputStream out = tunnel.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + data.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            tunnel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer to a request, computed from the accounts: null for none (204); a request that is
     * not one of the API's throws (404).
     */
    private static JsonElement answer(String method, String path, String body) {
        Matcher matcher;
        if (method.equals("POST") && path.equals("/profiles/minecraft")) {
            JsonArray profiles = new JsonArray();
            // A POST of more than ten names is answered in full here, where the Mojang API refuses
            // it with status 400.
            for (JsonElement name : JsonParser.parseString(body).getAsJsonArray()) {
                JsonObject account = holder(name.getAsString(), Long.MAX_VALUE);
                if (account != null)
                    profiles.add(profile(account));
            }
            return profiles;
        } else if (method.equals("GET") && (matcher = PROFILE.matcher(path)).matches()) {
            JsonObject account = holder(matcher.group(1), matcher.group(3) == null ? Long.MAX_VALUE : Long.parseLong(matcher.group(3)) * 1000);
            return account == null ? null : profile(account);
        } else if (method.equals("GET") && (matcher = NAMES.matcher(path)).matches()) {
            for (JsonElement account : accounts)
                if (account.getAsJsonObject().get("id").getAsString().equalsIgnoreCase(matcher.group(1)))
                    return account.getAsJsonObject().get("names");
            return null;
        }
        throw new IllegalArgumentException(method + " " + path);
    }

    /**
     * The account that held the name (ignoring case) at that time in ms, by its history: the last
     * name that it took at or before then.
     */
    private static JsonObject holder(String name, long time) {
        for (JsonElement account : accounts) {
            String held = null;
            for (JsonElement record : account.getAsJsonObject().getAsJsonArray("names")) {
                JsonObject change = record.getAsJsonObject();
                if (!change.has("changedToAt") || change.get("changedToAt").getAsLong() <= time)
                    held = change.get("name").getAsString();
            }
            if (name.equalsIgnoreCase(held))
                return account.getAsJsonObject();
        }
        return null;
    }

    /**
     * The account's profile: its id and current name, with its legacy and demo flags where set.
     */
    private static JsonObject profile(JsonObject account) {
        JsonObject profile = new JsonObject();
        profile.add("id", account.get("id"));
        JsonArray names = account.getAsJsonArray("names");
        profile.add("name", names.get(names.size() - 1).getAsJsonObject().get("name"));
        for (String flag : new String[] { "legacy", "demo" })
            if (account.has(flag))
                profile.add(flag, account.get(flag));
        return profile;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n';)
            if (c != '\r')
                line.append((char) c);
        return line.toString();
    }

}
