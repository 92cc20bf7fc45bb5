/*
 * Stand-in for the card maker's content server (the REST service that
 * org.bramerel.card_maker.network.retrofit.IRetrofitRestService describes), which can't be had.
 * A small working replacement on the JDK's HTTP server: users, credits, unlocks and rewards are
 * real state kept while it runs; the catalogue and texts come from content.json beside this
 * folder, and the images it names are the placeholder files in images/.
 *
 * Start by hand: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *                    -Dexec.mainClass=contentserver.ContentServer -Dcontentserver.port=8080
 * The app finds it through the system property cardmaker.server.url (see RetrofitClient).
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ContentServer {

    public static final String API = "/ecards/frames/public/index.php/";

    private final File folder;
    private final HttpServer http;
    private JsonObject content;
    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextUser = 1;

    static class User {
        String userId, guestId, facebookId, googleId, fullName, email, profileImage, fcmToken;
        long credits;
        final Set<String> unlocked = new HashSet<>();
    }

    public ContentServer(File folder, int port) throws IOException {
        this.folder = folder;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(defaultFolder(), Integer.getInteger("contentserver.port", 8080));
        System.out.println("Content server at " + server.baseUrl());
    }

    /** The folder holding content.json and images/: stubs/server of this checkout. */
    public static File defaultFolder() {
        return new File(System.getProperty("contentserver.folder", "stubs/server"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every user and reloads the catalogue. */
    public synchronized void reset() throws IOException {
        content = new JsonParser().parse(new String(Files.readAllBytes(new File(folder, "content.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        users.clear();
    }

    /** The user with this user id or guest id, or null. */
    public synchronized JsonObject user(String uid) {
        User user = find(uid);
        return user == null ? null : toJson(user);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                File image = new File(new File(folder, "images"), path.substring("/images/".length()));
                if (image.isFile() && image.getParentFile().equals(new File(folder, "images"))) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            JsonElement answer = null;
            if (path.startsWith(API)) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
                String[] parts = path.substring(API.length()).split("/");
                JsonObject body = null;
                if (exchange.getRequestMethod().equals("POST") || exchange.getRequestMethod().equals("PUT")) {
                    String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
                }
                synchronized (this) {
                    answer = answer(exchange.getRequestMethod(), parts, body, base);
                }
            }
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"status\":false}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json", "{\"status\":false}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String method, String[] p, JsonObject body, String images) {
        String what = p[0];
        if (method.equals("POST") && what.equals("user") && p.length == 1) {
            return envelope(toJson(login(body)));
        }
        if (method.equals("PUT") && what.equals("user") && p.length == 2) {
            User user = find(p[1]);
            if (user == null) return null;
            if (body.has("fcmToken")) user.fcmToken = body.get("fcmToken").getAsString();
            return envelope(toJson(user));
        }
        if (method.equals("POST") && what.equals("profileimage") && p.length == 2) {
            User user = find(p[1]);
            if (user == null) return null;
            user.profileImage = body.get("img").getAsString();
            return status(true);
        }
        if (method.equals("PUT") && what.equals("rewardUser") && p.length == 2) {
            User user = find(p[1]);
            if (user == null) return null;
            user.credits += body.get("reward").getAsInt();
            JsonObject answer = status(true);
            answer.addProperty("data", user.credits);
            return answer;
        }
        if (!method.equals("GET")) return null;
        switch (what) {
            case "greetingCategories":
                return envelope(withImages(content.getAsJsonArray("categories"), null, null, images));
            case "greetings":
                return p.length == 4 ? envelope(items("frames", p[1], Integer.parseInt(p[2]), p[3], images)) : null;
            case "stickersByGreetingCategory":
                return p.length == 3 ? envelope(items("stickers", p[1], Integer.parseInt(p[2]), null, images)) : null;
            case "quotesByGreetingCategory":
                return p.length == 2 ? envelope(byCategory("quotes", Integer.parseInt(p[1]))) : null;
            case "chargeGreeting":
                return p.length == 3 ? status(charge("frames", p[1], p[2])) : null;
            case "chargeSticker":
                return p.length == 3 ? status(charge("stickers", p[1], p[2])) : null;
            case "creditsDesc": {
                if (p.length != 2) return null;
                User user = find(p[1]);
                JsonObject answer = envelope(content.getAsJsonArray("creditRules"));
                answer.addProperty("UserCredits", user == null ? 0 : user.credits);
                return answer;
            }
            case "docs":
                if (p.length != 2) return null;
                if (p[1].equals("faqs")) return envelope(content.getAsJsonArray("faqs"));
                if (p[1].equals("terms") || p[1].equals("privacy")) {
                    JsonObject doc = new JsonObject();
                    doc.addProperty("content", content.get(p[1]).getAsString());
                    JsonArray data = new JsonArray();
                    data.add(doc);
                    return envelope(data);
                }
                return null;
            default:
                return null;
        }
    }

    /** Finds the user by Facebook, Google or guest id, or makes one; a full login takes in its guest. */
    private User login(JsonObject body) {
        String facebookId = text(body, "facebookId");
        String googleId = text(body, "googleId");
        String guestId = text(body, "guestId");
        User user = null;
        for (User known : users.values()) {
            if ((facebookId != null && facebookId.equals(known.facebookId))
                    || (googleId != null && googleId.equals(known.googleId))
                    || (facebookId == null && googleId == null && guestId != null && guestId.equals(known.guestId))) {
                user = known;
            }
        }
        if (user == null) {
            user = new User();
            user.userId = "u" + nextUser++;
            user.credits = content.get("newUserCredits").getAsLong();
            user.facebookId = facebookId;
            user.googleId = googleId;
            if (facebookId == null && googleId == null) user.guestId = guestId;
            users.put(user.userId, user);
        }
        if ((facebookId != null || googleId != null) && guestId != null) {
            User guest = find(guestId);
            if (guest != null && guest != user && guest.guestId != null) {
                user.credits += guest.credits;
                user.unlocked.addAll(guest.unlocked);
                users.remove(guest.userId);
            }
        }
        if (text(body, "fullName") != null) user.fullName = text(body, "fullName");
        if (text(body, "email") != null) user.email = text(body, "email");
        if (text(body, "profileImage") != null) user.profileImage = text(body, "profileImage");
        if (text(body, "fcmToken") != null) user.fcmToken = text(body, "fcmToken");
        return user;
    }

    /** Charges the user for a locked item once; false when the user or item is unknown or credits are short. */
    private boolean charge(String kind, String uid, String itemId) {
        User user = find(uid);
        if (user == null) return false;
        for (JsonElement element : content.getAsJsonArray(kind)) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("id").getAsString().equals(itemId)) continue;
            if (item.get("isLocked").getAsInt() == 0 || user.unlocked.contains(kind + itemId)) return true;
            int cost = item.get("cost").getAsInt();
            if (user.credits < cost) return false;
            user.credits -= cost;
            user.unlocked.add(kind + itemId);
            return true;
        }
        return false;
    }

    private JsonArray items(String kind, String uid, int categoryId, String orientation, String images) {
        User user = find(uid);
        JsonArray items = new JsonArray();
        for (JsonElement element : byCategory(kind, categoryId)) {
            JsonObject item = element.getAsJsonObject();
            if (orientation != null && !orientation.equalsIgnoreCase(item.get("orientation").getAsString())) continue;
            JsonObject copy = item.deepCopy();
            copy.remove("categoryId");
            copy.remove("orientation");
            if (user != null && user.unlocked.contains(kind + item.get("id").getAsString())) {
                copy.addProperty("isLocked", 0);
            }
            items.add(copy);
        }
        return withImages(items, "thumbnail", "fullImage", images);
    }

    /** The entries of one category; category -1 (none chosen) gives all of them. */
    private JsonArray byCategory(String kind, int categoryId) {
        JsonArray found = new JsonArray();
        for (JsonElement element : content.getAsJsonArray(kind)) {
            if (categoryId == -1 || element.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
                found.add(element);
            }
        }
        return found;
    }

    private static JsonArray withImages(JsonArray items, String first, String second, String images) {
        JsonArray out = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            for (String key : new String[]{"icon", first, second}) {
                if (key != null && item.has(key)) item.addProperty(key, images + item.get(key).getAsString());
            }
            out.add(item);
        }
        return out;
    }

    private User find(String uid) {
        for (User user : users.values()) {
            if (uid.equals(user.userId) || uid.equals(user.guestId)) return user;
        }
        return null;
    }

    private static JsonObject toJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.userId);
        if (user.guestId != null) json.addProperty("guestId", user.guestId);
        json.addProperty("fullName", user.fullName);
        json.addProperty("email", user.email);
        json.addProperty("profileImage", user.profileImage);
        json.addProperty("credits", user.credits);
        return json;
    }

    private static JsonObject envelope(JsonElement data) {
        JsonObject answer = status(true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject status(boolean status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
