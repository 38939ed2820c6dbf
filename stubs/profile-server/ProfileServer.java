// Stand-in for the profile server that Profile talks to, which can't be had here: a small working
// replacement that keeps the profiles in memory. It is not compiled into the app.
// Start: java stubs/profile-server/ProfileServer.java PORT
// It answers POSTed form fields: type 2, the highest id saved so far (empty when there is none);
// type 1, the record saved under id (or empty); type 0, saves profile under id and says so.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ProfileServer {
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        TreeMap<Integer, String> profiles = new TreeMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }

            String reply = "";
            synchronized (profiles) {
                switch (form.getOrDefault("type", "")) {
                    case "2":
                        reply = profiles.isEmpty() ? "" : String.valueOf(profiles.lastKey());
                        break;
                    case "1":
                        reply = profiles.getOrDefault(Integer.valueOf(form.get("id")), "");
                        break;
                    case "0":
                        profiles.put(Integer.valueOf(form.get("id")), form.get("profile"));
                        reply = "Profile " + form.get("id") + " saved";
                        break;
                }
            }

            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Profile server on port " + port);
    }
}
