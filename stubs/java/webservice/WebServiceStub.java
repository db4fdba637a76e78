/*
 * Stand-in for the app's PHP web service (/Apprenticeship/webservices/<script>.php), for running
 * and testing the app here. Plain JDK: an HttpServer on 127.0.0.1 that keeps its tables in memory,
 * seeded from a data file (system property webservice.data, default stubs/webservice-data.txt).
 * It answers only the scripts the app calls, with the JSON keys the app reads.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebServiceStub {
    static final String PREFIX = "/Apprenticeship/webservices/";

    // Columns of each table; "id" is always given by the stub.
    static final String[] USER = {"id", "name", "mobile", "email", "type", "address", "status",
            "password", "typestatus", "qualification", "tradebranch"};
    static final String[] USER_REG = {"id", "userid", "candidatename", "whatsApp", "alternateNumber",
            "email", "state", "district", "tahsil", "qualification", "tradebranch", "instituteName",
            "passingyear", "entrydate", "entrytime", "itipass", "itiappear", "resultawaited", "fail", "dob"};
    static final String[] CMP_REG = {"id", "userid", "companyname", "companyprofile", "qualification",
            "experience", "joblocation", "stipenddalary", "entrydate", "entrytime", "facility", "status"};
    static final String[] NEWS = {"id", "userid", "subject", "matter", "datevalstamp", "timevalstamp"};
    static final String[] APPLY = {"id", "userid", "cmpid", "applytime", "applydate"};
    static final String[] FEEDBACK = {"id", "userid", "name", "mobile", "subject", "matter", "dateval", "timeval"};
    static final String[] STATE = {"id", "state"};
    static final String[] CITY = {"id", "city", "state"};

    // Keys the app reads from login.php's "products" and get_all_user.php's "usermaster".
    static final String[] LOGIN_USER = {"id", "name", "mobile", "email", "type", "address", "status",
            "typestatus", "qualification", "tradebranch"};
    static final String[] ALL_USER = {"id", "name", "mobile", "email", "type", "address", "status",
            "password", "typestatus"};

    private final HttpServer server;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();

    private WebServiceStub(int port) throws IOException {
        for (String name : new String[] {"usermaster", "userregmaster", "cmpregmaster", "newsfeeds",
                "applications", "feedback", "state", "city"}) {
            tables.put(name, new ArrayList<>());
        }
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static WebServiceStub start(int port) throws IOException {
        WebServiceStub stub = new WebServiceStub(port);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // Empties every table and seeds it again from the data file.
    public void reset() throws IOException {
        for (List<Map<String, String>> rows : tables.values()) {
            rows.clear();
        }
        lastParams.clear();
        seed(System.getProperty("webservice.data", "stubs/webservice-data.txt"));
    }

    public List<Map<String, String>> table(String name) {
        return tables.get(name);
    }

    public Map<String, String> lastParams(String script) {
        return lastParams.get(script);
    }

    public static void main(String[] args) throws IOException {
        WebServiceStub stub = start(Integer.parseInt(args[0]));
        System.out.println("http://127.0.0.1:" + stub.port() + PREFIX);
    }

    // Data file: one row per line, the table name then key=value fields, separated by tabs.
    private void seed(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            List<Map<String, String>> rows = tables.get(fields[0]);
            if (rows == null) {
                throw new IOException("Unknown table in " + file + ": " + fields[0]);
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                row.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
            rows.add(row);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String script = path.startsWith(PREFIX) && path.endsWith(".php")
                ? path.substring(PREFIX.length(), path.length() - 4) : "";
        Map<String, String> params = params(exchange);
        String json = answer(script, params);
        if (json != null) {
            lastParams.put(script, params);
        }
        byte[] body = (json != null ? json : "Not found").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                json != null ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(json != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Form params from the query string and, for POST, the url-encoded body.
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : ((query != null ? query : "") + "&" + body).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // The JSON answer of a script, or null for an unknown script.
    private String answer(String script, Map<String, String> p) {
        switch (script) {
            case "validate_app":
                return result(0);
            case "login":
                return login(p);
            case "validate_mob":
                return result(find("usermaster", "mobile", p.get("mobile")) != null ? 1 : 0);
            case "registrationnew":
                insert("usermaster", USER, p).put("typestatus", "N");
                return result(1);
            case "get_all_user":
                return all("usermaster", ALL_USER);
            case "UpdateUserProfile":
                return update("usermaster", USER, p.get("id"), p);
            case "userRegistration":
                insert("userregmaster", USER_REG, p);
                return result(1);
            case "userRegistrationUpdate":
                return update("userregmaster", USER_REG, p.get("proid"), p);
            case "get_all_user_reg":
                return all("userregmaster", USER_REG);
            case "cmpRegistration":
                insert("cmpregmaster", CMP_REG, p).put("status", "Y");
                return result(1);
            case "cmpRegistrationUpdate":
                return update("cmpregmaster", CMP_REG, p.get("cmpid"), p);
            case "UpdateCmpActivestatus": {
                Map<String, String> row = find("cmpregmaster", "id", p.get("cmpid"));
                if (row == null) {
                    return result(0);
                }
                row.put("status", p.getOrDefault("cmpstatus", ""));
                return result(1);
            }
            case "get_all_cmp_reg":
                return all("cmpregmaster", CMP_REG);
            case "applycmp":
                insert("applications", APPLY, p);
                return result(1);
            case "addnewsfeeds":
                insert("newsfeeds", NEWS, p);
                return result(1);
            case "get_all_newsfeeds":
                return all("newsfeeds", NEWS);
            case "addfeedback":
                insert("feedback", FEEDBACK, p);
                return result(1);
            default:
                return null;
        }
    }

    private String login(Map<String, String> p) {
        String mobile = p.get("mobile");
        String password = p.get("password");
        for (Map<String, String> user : tables.get("usermaster")) {
            if (mobile != null && mobile.equals(user.get("mobile")) && password != null
                    && password.equals(user.get("password")) && "Y".equals(user.get("status"))) {
                return "{\"success\":1," + array("products", List.of(user), LOGIN_USER) + ","
                        + array("state", tables.get("state"), STATE) + ","
                        + array("city", tables.get("city"), CITY) + "}";
            }
        }
        return result(0);
    }

    // All rows of a table under the table's name; the app filters them itself.
    private String all(String table, String[] keys) {
        List<Map<String, String>> rows = tables.get(table);
        return rows.isEmpty() ? result(0) : "{\"success\":1," + array(table, rows, keys) + "}";
    }

    private Map<String, String> insert(String table, String[] columns, Map<String, String> p) {
        List<Map<String, String>> rows = tables.get(table);
        int max = 0;
        for (Map<String, String> row : rows) {
            String id = row.getOrDefault("id", "");
            if (id.matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id));
            }
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(max + 1));
        for (String column : columns) {
            if (!column.equals("id")) {
                row.put(column, p.getOrDefault(column, ""));
            }
        }
        rows.add(row);
        return row;
    }

    // Sets the sent columns of the row with that id; 0 when there is no such row.
    private String update(String table, String[] columns, String id, Map<String, String> p) {
        Map<String, String> row = find(table, "id", id);
        if (row == null) {
            return result(0);
        }
        for (String column : columns) {
            if (!column.equals("id") && p.containsKey(column)) {
                row.put(column, p.get(column));
            }
        }
        return result(1);
    }

    private Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : tables.get(table)) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    private static String result(int success) {
        return "{\"success\":" + success + "}";
    }

    private static String array(String name, List<Map<String, String>> rows, String[] keys) {
        StringBuilder json = new StringBuilder(quote(name)).append(":[");
        for (int i = 0; i < rows.size(); i++) {
            json.append(i > 0 ? ",{" : "{");
            for (int k = 0; k < keys.length; k++) {
                json.append(k > 0 ? "," : "").append(quote(keys[k])).append(':')
                        .append(quote(rows.get(i).getOrDefault(keys[k], "")));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"':
                    json.append("\\\"");
                    break;
                case '\\':
                    json.append("\\\\");
                    break;
                default:
                    json.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return json.append('"').toString();
    }
}
