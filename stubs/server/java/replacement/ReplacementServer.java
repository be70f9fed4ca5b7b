/*
 * Answers the app's HTTP calls from the JSON files loaded in the constructor and from maps kept in
 * memory. No SMS, live weather feed or stored database is involved. handle records each path,
 * parses the query and body, and hands them to route. Route picks a branch by path prefix. The
 * kind of object that comes back decides the reply: null gives 404, bytes are sent as an image or
 * a file, and any other answer goes out as HTML or JSON text.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Replacement for the app's backend servers, which can't be had here: the app server (news, account,
 * cloud lists), the SMS server, the violation-query server, the weather service, images, article pages and
 * the update file. It listens on 127.0.0.1 and answers by path whatever host the request names, so the app
 * reaches it through the proxy setting (http.proxyHost / http.proxyPort). Its data comes from the files in
 * stubs/server/data; what is posted (users, codes, cloud lists, logs, feedback, read marks) is kept while it runs.
 */
public class ReplacementServer {
    private static final int PAGE_SIZE = 10;

    private final File dataDir;
    private final HttpServer server;
    private final JSONArray news;
    private final JSONArray vehicles;
    private final JSONArray drivers;
    private final JSONArray violations;
    private final JSONArray codes;
    private final JSONObject weather;
    /** The version on offer (version.json); a test may raise it. */
    public final JSONObject version;

    /** Users by phone: {phone, password, id, cars: [..], drivers: [..]}. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone; written to the log in place of an SMS. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Violation messages each user was told of (user id to violation ids). */
    public final Map<String, Set<String>> readMessages = new HashMap<>();
    public final List<JSONObject> logRows = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The paths asked, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();

    public ReplacementServer(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        news = new JSONArray(read("news.json"));
        vehicles = new JSONArray(read("vehicles.json"));
        drivers = new JSONArray(read("drivers.json"));
        violations = new JSONArray(read("violations.json"));
        codes = new JSONArray(read("codes.json"));
        weather = new JSONObject(read("weather.json"));
        version = new JSONObject(read("version.json"));
        JSONArray seeded = new JSONArray(read("users.json"));
        for (int i = 0; i < seeded.length(); i++) {
            users.put(seeded.getJSONObject(i).getString("phone"), seeded.getJSONObject(i));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public ReplacementServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the app's HTTP clients at this server through the standard proxy setting. */
    public void setAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        try {
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            String body = readBody(ex.getRequestBody());
            Object answer = route(path, query, body);
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) answer);
            } else if (path.endsWith(".html") && !path.startsWith("/data/")) {
                send(ex, 200, "text/html; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Map<String, List<String>> q, String body) throws Exception {
        String[] p = path.replaceFirst("^/", "").split("/");
        if (path.startsWith("/HBSJGServer/service/")) {
            return service(p[2], p, body);
        }
        if (path.equals("/HBSJGServer/upload/soft/HBSJGClient.apk")) {
            // The update download is the HBSJGClient.apk file in the data folder, not a published
            // release.
            return Files.readAllBytes(new File(dataDir, "HBSJGClient.apk").toPath());
        }
        if (path.startsWith("/hbjjapp/")) {
            JSONObject response = new JSONObject();
            response.put("response", query(p[1] + "/" + p[2], q));
            return response;
        }
        if (path.startsWith("/data/cityinfo/")) {
            String code = p[2].replace(".html", "");
            // Weather is the fixed entry for that city code in weather.json rather than a live
            // report, so every request for a city gets the same values.
            return weather.has(code) ? new JSONObject().put("weatherinfo", weather.getJSONObject(code).put("cityid", code)) : null;
        }
        if (path.startsWith("/images/")) {
            File image = new File(new File(dataDir, "images"), p[1]);
            return image.isFile() ? Files.readAllBytes(image.toPath()) : null;
        }
        if (path.startsWith("/page/")) {
            JSONObject item = findNews(p[1].replace(".html", ""));
            return item == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + item.getString("newsSubject")
                    + "</title></head><body><h3>" + item.getString("newsSubject") + "</h3><p>" + item.getString("newsSummary")
                    + "</p></body></html>";
        }
        return null;
    }

    // ---- app server and SMS server (answers {"code":..,"content":..}) ----

    private Object service(String name, String[] p, String body) throws Exception {
        switch (name) {
            case "versionInfo":
                return ok(version);
            case "getBanner":
                return ok(column("BANNER", null, "0"));
            case "getNews":
                return ok(column(p[3], p[4], p[6]));
            case "saveLogInfo":
                addAll(logRows, new JSONArray(body));
                return ok(new JSONArray());
            case "saveFeedback":
                addAll(feedback, new JSONArray(body));
                return ok(new JSONArray());
            case "sendMessage": {
                // No SMS is sent: the six-digit code comes from Random, is printed to standard
                // output and kept in smsCodes, and the reply is code 1 whatever the phone. For
                // example, random.nextInt(1000000) giving 4271 becomes "004271".
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p[3], code);
                System.out.println("[replacement] SMS code for " + p[3] + ": " + code);
                return new JSONObject().put("code", 1);
            }
            case "forgetPassword":
                // no phone, as an empty field sends, is an unknown phone
                return new JSONObject().put("code", p.length > 3 && users.containsKey(p[3]) ? 1 : 0);
            case "register": {
                JSONObject r = new JSONArray(body).getJSONObject(0);
                String phone = r.getString("userMobile");
                if (users.containsKey(phone) || !r.getString("checkCode").equals(smsCodes.get(phone))) {
                    return new JSONObject().put("code", 0).put("content", new JSONObject());
                }
                JSONObject user = new JSONObject().put("phone", phone).put("password", r.getString("userPassword"))
                        .put("id", "u" + (users.size() + 1)).put("cars", new JSONArray()).put("drivers", new JSONArray());
                users.put(phone, user);
                return ok(new JSONObject().put("id", user.getString("id")));
            }
            case "loginCheck": {
                JSONObject r = new JSONArray(body).getJSONObject(0);
                JSONObject user = users.get(r.getString("userMobile"));
                if (user == null || !user.getString("password").equals(r.getString("userPassword"))) {
                    return new JSONObject().put("code", 0).put("content", new JSONObject());
                }
                return ok(new JSONObject().put("id", user.getString("id")));
            }
            case "getVehicleAndDriverInfo": {
                JSONObject user = userById(p[3]);
                if (user == null) {
                    return new JSONObject().put("code", 0);
                }
                return new JSONObject().put("code", 1).put("vehicleInfo", user.getJSONArray("cars"))
                        .put("driverInfo", user.getJSONArray("drivers"));
            }
            case "saveCar":
            case "saveDriver": {
                boolean car = name.equals("saveCar");
                JSONObject r = new JSONArray(body).getJSONObject(0);
                JSONObject user = userById(r.getString("userId"));
                if (user == null) {
                    return new JSONObject().put("code", 0);
                }
                JSONArray saved = user.getJSONArray(car ? "cars" : "drivers");
                JSONArray sent = new JSONArray(r.getString(car ? "carInfo" : "driverInfo"));
                for (int i = 0; i < sent.length(); i++) {
                    JSONObject e = sent.getJSONObject(i);
                    JSONObject entry = car
                            ? new JSONObject().put("carPlates", e.getString("hphm")).put("carVin", e.getString("hpzl"))
                            : new JSONObject().put("driverName", e.optString("xm")).put("driverNo", e.getString("sfzmhm"))
                                    .put("driverFileno", e.optString("dabh"));
                    String key = car ? "carPlates" : "driverNo";
                    remove(saved, key, entry.getString(key));
                    saved.put(entry);
                }
                return new JSONObject().put("code", 1);
            }
            case "delCar":
            case "delDriver": {
                boolean car = name.equals("delCar");
                JSONObject r = new JSONArray(body).getJSONObject(0);
                JSONObject user = userById(r.optString("userId"));
                if (user != null) {
                    String key = car ? "carPlates" : "driverNo";
                    remove(user.getJSONArray(car ? "cars" : "drivers"), key, r.getString(key));
                }
                return new JSONObject().put("code", user == null ? 0 : 1);
            }
            default:
                return null;
        }
    }

    private static JSONObject ok(Object content) throws JSONException {
        return new JSONObject().put("code", 1).put("content", content);
    }

    /** Items of a column for a city ("all" or a city code; null for any), paged after the item lastId. */
    private JSONArray column(String columnCode, String city, String lastId) throws JSONException {
        JSONArray page = new JSONArray();
        boolean started = "0".equals(lastId);
        for (int i = 0; i < news.length() && page.length() < PAGE_SIZE; i++) {
            JSONObject item = news.getJSONObject(i);
            if (!item.getString("columnCode").equals(columnCode) || (city != null && !item.getString("newsCity").equals(city))) {
                continue;
            }
            if (started) {
                page.put(item);
            } else if (item.getString("id").equals(lastId)) {
                started = true;
            }
        }
        return page;
    }

    private JSONObject findNews(String id) throws JSONException {
        for (int i = 0; i < news.length(); i++) {
            if (news.getJSONObject(i).getString("id").equals(id)) {
                return news.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject userById(String id) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    // ---- violation-query server (answers {"response":{"error":{"code":..},"result":[..]}}) ----

    private JSONObject query(String name, Map<String, List<String>> q) throws JSONException {
        JSONArray result = new JSONArray();
        int code = 1;
        switch (name) {
            case "veh/veh.do":
            case "drv/drv.do": {
                boolean veh = name.startsWith("veh");
                JSONArray records = veh ? vehicles : drivers;
                for (int i = 0; i < records.length(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    boolean match = veh
                            ? r.getString("HPZL").equals(first(q, "hpzl")) && r.getString("HPHM").equals(first(q, "hphm"))
                                    && r.getString("CLSBDH").endsWith(first(q, "clsbdh"))
                            : r.getString("SFZMHM").equals(first(q, "jszh")) && r.getString("DABH").equals(first(q, "dabh"));
                    if (match) {
                        result.put(r);
                    }
                }
                code = result.length() > 0 ? 1 : 2;
                break;
            }
            case "veh/viomore.do":
            case "veh/viohis.do":
            case "drv/viomore.do":
            case "drv/viohis.do":
                for (JSONObject v : violationsOf(name.startsWith("veh"), q, name.contains("viomore"))) {
                    result.put(row(v, name.startsWith("drv")));
                }
                break;
            case "veh/vionew.do":
            case "drv/vionew.do": {
                boolean veh = name.startsWith("veh");
                Set<String> read = readMessages.get(first(q, "userid"));
                for (JSONObject v : violationsOf(veh, q, true)) {
                    if (read == null || !read.contains(v.getString("XXID"))) {
                        JSONObject m = row(v, !veh);
                        m.put("XXID", v.getString("XXID"));
                        m.put("TSXXBT", "新违法提醒");
                        m.put("TSXXNR", (veh ? v.getString("HPHM") : v.getString("XM")) + "于" + v.getString("WFSJ") + "在"
                                + v.getString("WFDZ") + v.getString("WFXW") + "，罚款" + v.getString("FKJE") + "元，记"
                                + v.getString("WFJFS") + "分。");
                        result.put(m);
                    }
                }
                break;
            }
            case "veh/readvionew.do":
            case "drv/readvionew.do": {
                Set<String> read = readMessages.computeIfAbsent(first(q, "userid"), k -> new HashSet<String>());
                for (JSONObject v : violationsOf(name.startsWith("veh"), q, true)) {
                    read.add(v.getString("XXID"));
                }
                break;
            }
            case "veh/viocount.do":
            case "drv/viocount.do": {
                boolean veh = name.startsWith("veh");
                Map<String, JSONObject> groups = new LinkedHashMap<>();
                for (JSONObject v : violationsOf(veh, q, false)) {
                    String owner = veh ? v.getString("HPHM") : v.getString("JSZH");
                    JSONObject g = groups.get(owner + "/" + v.getString("WFXWZL"));
                    if (g == null) {
                        g = veh ? new JSONObject().put("HPZL", v.getString("HPZL")).put("HPHM", owner)
                                : new JSONObject().put("JSZH", owner).put("XM", v.getString("XM"));
                        g.put("WFXWZL", v.getString("WFXWZL")).put("WFZCS", "0").put("WFZJE", "0").put("WFZJFS", "0");
                        groups.put(owner + "/" + v.getString("WFXWZL"), g);
                    }
                    g.put("WFZCS", String.valueOf(g.getInt("WFZCS") + 1));
                    g.put("WFZJE", String.valueOf(g.getInt("WFZJE") + v.getInt("FKJE")));
                    g.put("WFZJFS", String.valueOf(g.getInt("WFZJFS") + v.getInt("WFJFS")));
                }
                for (JSONObject g : groups.values()) {
                    result.put(g);
                }
                break;
            }
            case "veh/viohigh.do":
            case "drv/viohigh.do":
                ranking(first(q, "csmc"), name.startsWith("drv"), result);
                break;
            case "help/wfdm.do":
                for (int i = 0; i < codes.length(); i++) {
                    if (codes.getJSONObject(i).getString("WFDM").equals(first(q, "wfdm"))) {
                        result.put(codes.getJSONObject(i));
                    }
                }
                break;
            default:
                code = 0;
        }
        return new JSONObject().put("error", new JSONObject().put("code", code)).put("result", result);
    }

    /** Violations of the plates (hphm) or licences (jszh) asked, only unpaid ones when asked so. */
    private List<JSONObject> violationsOf(boolean veh, Map<String, List<String>> q, boolean unpaidOnly) throws JSONException {
        List<String> keys = q.containsKey(veh ? "hphm" : "jszh") ? q.get(veh ? "hphm" : "jszh") : new ArrayList<String>();
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < violations.length(); i++) {
            JSONObject v = violations.getJSONObject(i);
            if (keys.contains(v.optString(veh ? "HPHM" : "JSZH")) && (!unpaidOnly || "0".equals(v.getString("JKBJ")))) {
                found.add(v);
            }
        }
        return found;
    }

    private static JSONObject row(JSONObject v, boolean driver) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : new String[] {"HPZL", "HPHM", "WFSJ", "WFDZ", "WFXW", "FKJE", "WFJFS", "JKBJ"}) {
            r.put(k, v.getString(k));
        }
        if (driver) {
            r.put("JSZH", v.getString("JSZH")).put("XM", v.getString("XM")).put("JDSBH", v.getString("JDSBH"))
                    .put("CLJG", v.getString("CJJG"));
        } else {
            r.put("CJJG", v.getString("CJJG"));
        }
        return r;
    }

    /** The week's ranking of a city (plate letter): places (FLBJ 1) and acts (FLBJ 2) by number of violations. */
    private void ranking(String briefCode, boolean driversOnly, JSONArray result) throws JSONException {
        Map<String, Integer> places = new LinkedHashMap<>();
        Map<String, Integer> acts = new LinkedHashMap<>();
        for (int i = 0; i < violations.length(); i++) {
            JSONObject v = violations.getJSONObject(i);
            if (v.getString("HPHM").startsWith("鄂" + briefCode) && (!driversOnly || v.has("JSZH"))) {
                places.merge(v.getString("WFDZ"), 1, Integer::sum);
                acts.merge(v.getString("WFXW"), 1, Integer::sum);
            }
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat shortDay = new SimpleDateFormat("MM-dd");
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        String period = shortDay.format(weekAgo.getTime()) + "至" + shortDay.format(new Date());
        addRanked(result, places, "1", day.format(new Date()), period);
        addRanked(result, acts, "2", day.format(new Date()), period);
    }

    /** Adds the entries of one kind (FLBJ), most violations first. */
    private static void addRanked(JSONArray result, Map<String, Integer> counts, String kind, String updated, String period)
            throws JSONException {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        for (Map.Entry<String, Integer> e : sorted) {
            result.put(new JSONObject().put("NR", e.getKey()).put("WFZCS", e.getValue()).put("FLBJ", kind)
                    .put("UPDATETIME", updated).put("TIMEPERIOD", period));
        }
    }

    // ---- plumbing ----

    private static String first(Map<String, List<String>> q, String key) {
        return q.containsKey(key) ? q.get(key).get(0) : "";
    }

    private static void addAll(List<JSONObject> to, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            to.add(rows.getJSONObject(i));
        }
    }

    private static void remove(JSONArray list, String key, String value) throws JSONException {
        for (int i = list.length() - 1; i >= 0; i--) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                list.remove(i);
            }
        }
    }

    private static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.computeIfAbsent(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), k -> new ArrayList<String>())
                        .add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
