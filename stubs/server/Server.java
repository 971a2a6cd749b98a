// Stand-in for the app's servers content.example, promo.example, mirror.example and wallpaper-server.example:
// one small http and https server that computes every answer from wallpapers.tsv beside it.
// Run: java Server.java FOLDER (the folder holding wallpapers.tsv and the certificate server.p12).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final int PAGE_SIZE = 10;
    static final char[] PASSWORD = "changeit".toCharArray();

    static class Wallpaper {
        int id;
        int category;
        int saves;
        String added;
    }

    static List<Wallpaper> wallpapers = new ArrayList<>();
    static String[] promo;

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]);
        for (String line : Files.readAllLines(dir.resolve("wallpapers.tsv"))) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            } else if (f[0].equals("promo")) {
                promo = f;
            } else {
                Wallpaper w = new Wallpaper();
                w.id = Integer.parseInt(f[0]);
                w.category = Integer.parseInt(f[1]);
                w.saves = Integer.parseInt(f[2]);
                w.added = f[3];
                wallpapers.add(w);
            }
        }

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", Server::handle);
            server.start();
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.endsWith("/api.php") && query.containsKey("wallpapers")) {
                body = wallpapers(Integer.parseInt(query.get("id_category")), query.get("order"),
                        Integer.parseInt(query.get("page")));
            } else if (path.endsWith("/api.php") && query.containsKey("save")) {
                body = save(Integer.parseInt(query.get("id_wallpaper")));
            } else if (path.endsWith("/apromo.php")) {
                body = ("{\"items\":[{\"title\":" + quote(promo[1]) + ",\"url\":" + quote(promo[2])
                        + ",\"text\":" + quote(promo[3]) + ",\"yes\":" + quote(promo[4])
                        + ",\"no\":" + quote(promo[5]) + "}]}").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/themes_top_android.php")) {
                body = png(1242, 400, Color.ORANGE);
                type = "image/png";
            } else if (path.endsWith("/themes_android.php")) {
                body = png(621, 1104, Color.MAGENTA);
                type = "image/png";
            } else if (path.matches(".*/images/\\d+\\.png")) {
                int id = Integer.parseInt(path.replaceAll(".*/images/(\\d+)\\.png", "$1"));
                body = png(621, 1104, Color.getHSBColor(id * 0.07f, 0.6f, 0.9f));
                type = "image/png";
            }
        } catch (RuntimeException e) {
            body = null;
        }
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // One page of one category's wallpapers in the asked order; past the end, an empty list.
    static byte[] wallpapers(int category, String order, int page) {
        List<Wallpaper> list = new ArrayList<>();
        for (Wallpaper w : wallpapers) {
            if (w.category == category) {
                list.add(w);
            }
        }
        if (order.equals("new")) {
            list.sort(Comparator.comparing((Wallpaper w) -> w.added).reversed());
        } else if (order.equals("old")) {
            list.sort(Comparator.comparing((Wallpaper w) -> w.added));
        } else if (order.equals("rand")) {
            Collections.shuffle(list);
        } else if (order.equals("saves")) {
            list.sort(Comparator.comparingInt((Wallpaper w) -> w.saves).reversed());
        } else {
            return null;
        }
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (int i = page * PAGE_SIZE; i < list.size() && i < (page + 1) * PAGE_SIZE; i++) {
            Wallpaper w = list.get(i);
            json.append(i > page * PAGE_SIZE ? "," : "").append("{\"count_saves\":\"").append(w.saves)
                    .append("\",\"id_wallpaper\":\"").append(w.id)
                    .append("\",\"image\":\"https://content.example/wallpapers/images/").append(w.id).append(".png\"}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] save(int id) {
        for (Wallpaper w : wallpapers) {
            if (w.id == id) {
                w.saves++;
                return ("{\"id_wallpaper\":\"" + id + "\",\"count_saves\":\"" + w.saves + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // A picture drawn for each address: a gradient from the given colour to white.
    static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, color, width, height, Color.WHITE));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
