// Stand-in for the app's own server: the endpoints under /TuitionClassesManagementUser/ that the
// app calls (CheckUser, DataSave1, DataUpdate1, CheckStudent, DatabaseSave, TuitionLiveDB.db).
// JDK only, so that it also starts as a single source file:
//   java stubs/server/tuitionserver/TuitionServer.java 8080 /tmp/tuition-data
package tuitionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps its data in a folder: users/&lt;tuitionClassesManagement_id&gt;.properties (one registered
 * manager each) and databases/&lt;tuition_id&gt;.db (the last database that tuition uploaded).
 * Requests are served one at a time on loopback.
 */
public class TuitionServer {

    public static final String PATH = "/TuitionClassesManagementUser/";
    private static final String ID = "tuitionClassesManagement_id";
    private static final String TUITION_ID = "tuition_id";
    /** The manager's fields sent by DataSave1 and DataUpdate1; one not sent is kept as "null". */
    private static final String[] FIELDS = {"name", "mobile_number", "email_id", "institute_name",
            "signup_date", "start_date", "expiry_date", "order_id", "dial_code", "address"};
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final HttpServer http;
    private final File users;
    private final File databases;
    private final SecureRandom random = new SecureRandom();

    public TuitionServer(int port, File dataDir) throws IOException {
        users = new File(dataDir, "users");
        databases = new File(dataDir, "databases");
        if (!(users.isDirectory() || users.mkdirs()) || !(databases.isDirectory() || databases.mkdirs())) {
            throw new IOException("cannot use data folder " + dataDir);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PATH, this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "tuition-server-data");
        TuitionServer server = new TuitionServer(port, data);
        server.start();
        System.out.println("Tuition server on " + server.getBaseUrl() + " with data in " + data.getAbsolutePath());
        System.out.println("Point the app at it with -Dtuition.server=" + server.getBaseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app's endpoint paths resolve against (the value for -Dtuition.server). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            switch (endpoint) {
                case "CheckUser":
                    sendJson(exchange, checkUser(query));
                    break;
                case "DataSave1":
                    sendJson(exchange, dataSave(query));
                    break;
                case "DataUpdate1":
                    sendJson(exchange, dataUpdate(query));
                    break;
                case "CheckStudent":
                    sendJson(exchange, checkStudent(query));
                    break;
                case "DatabaseSave":
                    sendJson(exchange, databaseSave(exchange));
                    break;
                case "TuitionLiveDB.db":
                    liveDatabase(exchange, query);
                    break;
                default:
                    send(exchange, 404, "text/plain", ("No such endpoint: " + endpoint).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- endpoints ----

    private Map<String, Object> checkUser(Map<String, String> query) throws IOException {
        Properties user = findUser("email_id", query.get("email_id"));
        if (user == null) {
            return answer("0", "This email id is not registered");
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(ID, Integer.parseInt(user.getProperty(ID)));
        fields.put(TUITION_ID, user.getProperty(TUITION_ID));
        for (String field : FIELDS) {
            fields.put(field, user.getProperty(field, "null"));
        }
        Map<String, Object> answer = answer("1", "Welcome back " + user.getProperty("name"));
        answer.put("user", fields);
        return answer;
    }

    private Map<String, Object> dataSave(Map<String, String> query) throws IOException {
        String email = query.get("email_id");
        if (email == null || email.trim().isEmpty()) {
            return answer("0", "Email id is required");
        }
        if (findUser("email_id", email) != null) {
            return answer("0", "This email id is already registered");
        }
        int id = 1;
        for (String name : userFileNames()) {
            id = Math.max(id, Integer.parseInt(name.substring(0, name.indexOf('.'))) + 1);
        }
        String tuitionId;
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            tuitionId = code.toString();
        } while (findUser(TUITION_ID, tuitionId) != null);
        Properties user = new Properties();
        user.setProperty(ID, String.valueOf(id));
        user.setProperty(TUITION_ID, tuitionId);
        for (String field : FIELDS) {
            String value = query.get(field);
            user.setProperty(field, value != null ? value : "null");
        }
        saveUser(user);
        Map<String, Object> answer = answer("1", "Registered successfully");
        answer.put(TUITION_ID, tuitionId);
        answer.put(ID, id);
        return answer;
    }

    private Map<String, Object> dataUpdate(Map<String, String> query) throws IOException {
        Properties user = findUser(ID, query.get(ID));
        if (user == null) {
            return answer("0", "No such user");
        }
        for (String field : FIELDS) {
            if (query.containsKey(field)) user.setProperty(field, query.get(field));
        }
        saveUser(user);
        return answer("1", "Profile updated successfully");
    }

    private Map<String, Object> checkStudent(Map<String, String> query) throws IOException {
        Properties user = findUser(TUITION_ID, query.get(TUITION_ID));
        if (user == null) {
            return answer("0", "Invalid tuition id");
        }
        if (!databaseOf(user).isFile()) {
            return answer("0", "This tuition has not uploaded its data yet");
        }
        return answer("1", "Welcome to " + user.getProperty("institute_name"));
    }

    private Map<String, Object> databaseSave(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, byte[]> parts = parseMultipart(readAll(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] tuitionId = parts.get(TUITION_ID);
        Properties user = tuitionId == null ? null : findUser(TUITION_ID, new String(tuitionId, StandardCharsets.UTF_8));
        byte[] file = parts.get("fileUpload");
        if (user == null || file == null) {
            answer.put("status", 0);
            answer.put("message", user == null ? "Invalid tuition id" : "No database file sent");
            return answer;
        }
        try (OutputStream out = new FileOutputStream(databaseOf(user))) {
            out.write(file);
        }
        answer.put("status", 1);
        answer.put("message", "Database uploaded successfully");
        return answer;
    }

    private void liveDatabase(HttpExchange exchange, Map<String, String> query) throws IOException {
        Properties user = findUser(TUITION_ID, query.get(TUITION_ID));
        if (user == null || !databaseOf(user).isFile()) {
            send(exchange, 404, "text/plain", "No database uploaded for this tuition id".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try (InputStream in = new FileInputStream(databaseOf(user))) {
            send(exchange, 200, "application/octet-stream", readAll(in));
        }
    }

    // ---- storage ----

    private String[] userFileNames() {
        String[] names = users.list((dir, name) -> name.matches("\\d+\\.properties"));
        return names == null ? new String[0] : names;
    }

    /** The user whose field equals value (an email id in any case), or null. */
    private Properties findUser(String field, String value) throws IOException {
        if (value == null) {
            return null;
        }
        for (String name : userFileNames()) {
            Properties user = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(new File(users, name)), StandardCharsets.UTF_8)) {
                user.load(in);
            }
            String stored = user.getProperty(field);
            if (field.equals("email_id") ? value.equalsIgnoreCase(stored) : value.equals(stored)) {
                return user;
            }
        }
        return null;
    }

    private void saveUser(Properties user) throws IOException {
        File file = new File(users, user.getProperty(ID) + ".properties");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            user.store(out, null);
        }
    }

    private File databaseOf(Properties user) {
        return new File(databases, user.getProperty(TUITION_ID) + ".db");
    }

    // ---- HTTP ----

    /** The query's pairs; the app's paths end in "?", so empty pieces are skipped. */
    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> pairs = new HashMap<>();
        if (rawQuery != null) {
            for (String piece : rawQuery.split("&")) {
                if (piece.isEmpty()) continue;
                int eq = piece.indexOf('=');
                String key = eq < 0 ? piece : piece.substring(0, eq);
                String value = eq < 0 ? "" : piece.substring(eq + 1);
                pairs.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return pairs;
    }

    /** The parts of a multipart/form-data body by their field names. */
    static Map<String, byte[]> parseMultipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            Matcher field = name.matcher(new String(data, start, headersEnd - start, StandardCharsets.UTF_8));
            if (field.find()) {
                parts.put(field.group(1), Arrays.copyOfRange(data, headersEnd + headerEnd.length, next));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, Object> answer(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static void sendJson(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** JSON of strings, numbers and nested maps. */
    static String toJson(Object value) {
        if (value instanceof Number) {
            return value.toString();
        }
        StringBuilder json = new StringBuilder();
        if (value instanceof Map) {
            json.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (json.length() > 1) json.append(',');
                json.append(toJson(String.valueOf(entry.getKey()))).append(':').append(toJson(entry.getValue()));
            }
            return json.append('}').toString();
        }
        json.append('"');
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') json.append('\\').append(c);
            else if (c < 0x20) json.append(String.format("\\u%04x", (int) c));
            else json.append(c);
        }
        return json.append('"').toString();
    }
}
