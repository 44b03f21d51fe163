// Stand-in for the AGMS REST backend (the app's server cannot be had here): a small HTTP server on
// the JDK's HttpServer that answers every path the app calls from a JSON data file, computing each
// answer (filters, pages, sorts, sums, shares, distances) and keeping what the app sends in memory.
// Answers are {"code":"200","data":...,"message":...}, lists in data.entries; refusals carry
// another code and a message the app shows. Run: AgmsServer <data file> <port>.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Requests pass one at a time through the synchronized serve, which sends paths under the download
 * prefix to stored uploads or generated pictures, /agms-h5 paths to the HTML statistics page, the
 * upload path to the multipart reader, and paths under the mobile API prefix to route; any other
 * path gets a 404, and a RuntimeException thrown while answering becomes a JSON answer with code
 * 500. Query parameters and a form-encoded body are merged into one map, so a body value replaces
 * a query value of the same name, while JSON bodies are parsed only by the routes that post them.
 * route answers the names that need no area first; for the area names it looks up the node by id
 * (gridId for getSiteListByGrid) and refuses with 区域不存在 when there is none, and it returns null
 * for an unknown name, which serve turns into the 404. Users, incidents and patrols loaded from
 * the data file are changed in place by the handlers.
 */
public class AgmsServer {
    private static final String API = "/agms/web/mobile/";
    private static final String DOWNLOAD = "/agms/web/api/v1/sys/download/";
    private static final double NEAR_KM = 5;     // "near" events: within 5 km
    private static final double GRID_KM = 3;     // a point belongs to the grid of the nearest site within 3 km
    private final HttpServer http;
    private final Data d;
    private final Air air;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> codes = new HashMap<>();      // unused SMS codes by user name
    private final Map<String, String> sentCodes = new HashMap<>();  // the last code sent to each user
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        AgmsServer server = start(new File(args.length > 0 ? args[0] : "stubs/server/data.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("AGMS stand-in server at " + server.url());
    }

    /** Reads the data file and serves it on the port (0: any free port). */
    public static AgmsServer start(File dataFile, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new AgmsServer(Data.load(dataFile), port);
    }

    private AgmsServer(Data d, int port) throws IOException {
        this.d = d;
        air = new Air(d);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to the user, as the user would read it from the message. */
    public synchronized String lastCode(String userName) {
        return sentCodes.get(userName);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(ex.getRequestBody());
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        try {
            if (path.startsWith(DOWNLOAD)) download(ex, path.substring(DOWNLOAD.length()));
            else if (path.startsWith("/agms-h5")) send(ex, 200, "text/html; charset=utf-8", page(q).getBytes(StandardCharsets.UTF_8));
            else if (path.equals("/mobile/mobile/upload.do")) json(ex, upload(type, body));
            else {
                Object answer = path.startsWith(API) ? route(path.substring(API.length()), q, body) : null;
                if (answer == null) send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                else json(ex, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, fail("500", "服务器内部错误"));
        }
    }

    private Object route(String name, Map<String, String> q, byte[] body) {
        switch (name) {
            case "login":
                return login(q.get("userName"), q.get("passWord"));
            case "v1/mine/phone-code":
                return phoneCode(q.get("userName"));
            case "v1/mine/verifyCode":
                return changePassword(q.get("userId"), q.get("oldPass"), q.get("newPass"));
            case "v1/mine/forgetPwd":
                return forgetPassword(q.get("userName"), q.get("newPwd"), q.get("code"));
            case "getDefaultArea":
                return defaultArea(q.get("userId"), q.get("type"));
            case "getAreaList":
                return ok(branch(d.area, "SITE".equals(q.get("type")) ? new int[]{3, 4}
                        : "CITY".equals(q.get("type")) ? new int[0] : new int[]{2, 3}, 0, empty(q.get("keyword")) ? "" : q.get("keyword")));
            case "getAreaCollected":
                return collected(q.get("userId"), q.get("type"));
            case "getFactorList":
                return list("TREND".equals(q.get("type")) || "CHANGE".equals(q.get("type")) ? air.pollutants : d.factors);
            case "v1/dicts/site-monitoring-types":
                return list(d.siteTypes);
            case "grid-info-location":
                Data.Node grid = gridAt(num(q.get("latitude")), num(q.get("longitude")));
                return list(grid == null ? new ArrayList<>() : Collections.singletonList(area(grid)));
            case "pollution-monitoring-incident":
                return incidents(q);
            case "near-event-count":
                return ok(near(num(q.get("latitude")), num(q.get("longitude")), "event", "undo").size());
            case "alarm-event-detail":
            case "pollute-event-detail":
                Data.Incident i = d.incident(q.get("id"));
                if (i == null || !i.type.equals(name.startsWith("alarm") ? "alarm" : "event"))
                    return fail("500", name.startsWith("alarm") ? "报警不存在" : "事件不存在");
                return list(Collections.singletonList(patInfo(i)));
            case "handle-alarm":
            case "handle-event":
                return handle(parse(body), name.equals("handle-alarm"));
            case "add-pollute-event":
                return addEvent(parse(body));
            case "pollute/incidentTypeCount":
                return typeCount(q.get("gridCode"), q.get("beginTime"), q.get("endTime"));
            case "pollute/incident":
                return eventRate(q.get("gridCode"), q.get("beginTime"), q.get("endTime"));
            case "department-list":
                return list(d.departments);
            case "event-type-list":
                return list(d.eventTypes);
            case "event-level-list":
                return list(d.eventLevels);
            case "v1/daily-inspection/inspection-record-list":
                return inspections(q.get("offset"), q.get("limit"));
            case "v1/daily-inspection/inspection-record-detail":
                Data.Inspection s = d.inspection(q.get("inspectionRecordId"));
                return s == null ? fail("500", "巡查记录不存在") : ok(inspection(s));
            case "v1/daily-inspection/add-inspection-record":
                return saveInspection(parse(body));
            case "v1/daily-inspection/add-problem-inspection-record":
                return addProblem(parse(body));
        }
        Data.Node n = d.nodes.get(q.get("v1.0/getSiteListByGrid".equals(name) ? "gridId" : "id"));
        switch (name) {
            case "collectArea":
            case "getAreaDetailInfo":
            case "getMonitorList":
            case "getChieflyPercent":
            case "getPollutantPercent":
            case "getFactorHistory":
            case "getModelWindRose":
            case "getAreaManagerInfo":
            case "getRankList":
            case "v1/tb-hb-datas":
            case "v1.0/getSiteListByGrid":
                if (n == null) return fail("500", "区域不存在");
                break;
            default:
                return null;
        }
        switch (name) {
            case "collectArea":
                return collect(n, q.get("collect"), q.get("userId"));
            case "getAreaDetailInfo":
                return ok(detail(n));
            case "getMonitorList":
                return monitors(n, q.get("type"), q.get("siteType"), air.index(q.get("factor")));
            case "getChieflyPercent":
                return chieflyPercent(n, q.get("dateType"));
            case "getPollutantPercent":
                return pollutantPercent(n, "RELATIVE".equals(q.get("dataType")), q.get("dateType"));
            case "getFactorHistory":
                return history(n, q.get("dataType"), q.get("dateType"), q.get("factor"));
            case "getModelWindRose":
                return windRose(n, q.get("dateType"));
            case "getAreaManagerInfo":
                return managerInfo(n);
            case "getRankList":
                return rank(q);
            case "v1/tb-hb-datas":
                return compare(n, q.get("factorId"), "YEAR".equals(q.get("dateType")), q.get("currTime"));
            default:
                return sites(n, q.get("typeId"), q.get("keyword"));
        }
    }

    // ---- users

    private Object login(String userName, String password) {
        Data.User u = userNamed(userName);
        if (u == null || !u.password.equals(md5(password))) return fail("401", "用户名或密码错误");
        return ok(m("id", u.id, "userName", u.userName, "sessionId", UUID.randomUUID().toString(), "token", UUID.randomUUID().toString()));
    }

    private Object phoneCode(String userName) {
        Data.User u = userNamed(userName);
        if (u == null) return fail("500", "用户不存在");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(u.userName, code);
        sentCodes.put(u.userName, code);
        System.out.println("SMS code for " + u.userName + ": " + code);
        String phone = u.mobile.length() > 7 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.mobile;
        return m("code", "200", "data", phone, "message", "验证码已发送至" + phone);
    }

    private Object changePassword(String userId, String oldPass, String newPass) {
        Data.User u = d.user(userId);
        if (u == null) return fail("401", "用户不存在");
        if (!u.password.equals(oldPass)) return fail("500", "原密码错误");
        if (empty(newPass)) return fail("500", "新密码不能为空");
        u.password = newPass;
        return ok(true);
    }

    private Object forgetPassword(String userName, String newPwd, String code) {
        Data.User u = userNamed(userName);
        if (u == null) return fail("500", "用户不存在");
        if (code == null || !code.equals(codes.get(u.userName))) return fail("500", "验证码错误");
        if (empty(newPwd)) return fail("500", "新密码不能为空");
        codes.remove(u.userName);
        u.password = newPwd;
        return ok(true);
    }

    private Data.User userNamed(String userName) {
        for (Data.User u : d.users) if (u.userName.equals(userName)) return u;
        return null;
    }

    // ---- areas

    private Object defaultArea(String userId, String type) {
        Data.User u = d.user(userId);
        if (u == null) return fail("401", "用户不存在");
        Data.Node n = d.nodes.get(u.defaultArea);
        int level = "CITY".equals(type) ? 1 : "GRID".equals(type) ? 3 : "SITE".equals(type) ? 4 : n.level;
        while (n.level > level) n = n.parent;
        return ok(area(d.within(n, level).get(0)));
    }

    /** The area tree for the pickers: the node, then children at levels[k]; names filtered by key. */
    private Map<String, Object> branch(Data.Node n, int[] levels, int k, String key) {
        Map<String, Object> m = area(n);
        String sub = n.name.contains(key) ? "" : key;
        List<Object> children = new ArrayList<>();
        if (k < levels.length) {
            for (Data.Node c : d.within(n, levels[k])) {
                Map<String, Object> b = branch(c, levels, k + 1, sub);
                if (b != null) children.add(b);
            }
            m.put("children", children);
        }
        return sub.isEmpty() || !children.isEmpty() || n == d.area ? m : null;
    }

    private Object collected(String userId, String type) {
        Data.User u = d.user(userId);
        if (u == null) return fail("401", "用户不存在");
        List<Object> rows = new ArrayList<>();
        for (String id : u.follows) {
            Data.Node n = d.nodes.get(id);
            if (n != null && (empty(type) || kind(n).equals(type))) rows.add(info(n));
        }
        return list(rows);
    }

    private Object collect(Data.Node n, String collect, String userId) {
        Data.User u = d.user(userId);
        if (u == null) return fail("401", "用户不存在");
        u.follows.remove(n.id);
        if ("1".equals(collect)) u.follows.add(n.id);
        return ok("true");
    }

    private static String kind(Data.Node n) {
        return n.level == 1 ? "CITY" : n.level == 4 ? "SITE" : "GRID";
    }

    private Map<String, Object> area(Data.Node n) {
        Data.Item type = n.level == 4 ? Data.item(d.siteTypes, n.siteType) : null;
        return m("id", n.id, "name", n.name, "gridCode", n.code, "level", "" + n.level,
                "typeAqi", type != null ? type.name : new String[]{"城市", "区县", "网格"}[n.level - 1],
                "hasVoc", "false", "isMonitor", kind(n), "isSelect", "0", "longitude", "" + n.lng, "latitude", "" + n.lat,
                "isGridSite", "" + (type != null && Boolean.TRUE.equals(type.grid)));
    }

    /** The area with its latest AQI and weather (ModelAreaInfoBase). */
    private Map<String, Object> info(Data.Node n) {
        long h = Air.now();
        int aqi = air.aqi(air.at(n, h));
        double[] w = air.wind(n, h * Air.H);
        Map<String, Object> m = area(n);
        m.put("value", "" + aqi);
        m.put("aqiLevel", Air.LEVELS[Air.band(aqi)]);
        m.put("wd", Air.DIRS[(int) w[0]]);
        m.put("ws", "" + Air.beaufort(w[1]));
        m.put("temperature", air.temperature(n, h));
        m.put("humidity", air.humidity(n, h));
        m.put("publishTime", Air.format(h * Air.H, "yyyy-MM-dd HH:00"));
        m.put("remark", n.level == 4 ? n.parent.name + " · " + m.get("typeAqi")
                : (n.parent != null ? n.parent.name + " · " : "") + n.name + "，监测站点" + n.leaves.size() + "个");
        return m;
    }

    private Map<String, Object> detail(Data.Node n) {
        Map<String, Object> m = info(n);
        double[] c = air.at(n, Air.now());
        int primary = air.primary(c);
        double top = 1;
        for (int f = 0; f < c.length; f++) top = Math.max(top, air.iaqi(f, c[f]));
        List<Object> factors = new ArrayList<>();
        for (int f = 0; f < c.length; f++) {
            double iaqi = air.iaqi(f, c[f]);
            factors.add(m("name", air.pollutants.get(f).name, "value", air.fmt(c[f], f), "percent", "" + Math.round(iaqi * 100 / top),
                    "color", Air.COLORS[Air.band(iaqi)], "isChiefly", "" + (f == primary)));
        }
        m.put("factors", factors);
        List<Object> monitors = new ArrayList<>();
        if (n.level < 4) for (Data.Node s : d.within(n, 4)) monitors.add(info(s));
        m.put("monitors", monitors);
        List<Data.Node> national = new ArrayList<>();
        for (Data.Node s : d.level(4)) if ("1".equals(s.siteType)) national.add(s);
        if (!national.isEmpty() && n.code != null) {
            double[] sum = new double[c.length];
            for (Data.Node s : national) {
                double[] v = air.at(s, Air.now());
                for (int f = 0; f < c.length; f++) sum[f] += v[f] / national.size();
            }
            m.put("aqiCountry", "" + air.aqi(sum));
        }
        List<Data.Node> peers = new ArrayList<>();
        if (n.level > 1) peers.addAll(d.level(n.level));
        else for (Data.Node city : cities("PROVINCE")) peers.add(city);
        int place = 1;
        for (Data.Node p : peers) if (air.aqi(air.at(p, Air.now())) < air.aqi(c)) place++;
        m.put("rankRemark", (n.level == 1 ? "当前AQI在本省" : "当前AQI在全市") + peers.size() + "个"
                + new String[]{"城市", "区县", "网格", "站点"}[n.level - 1] + "中排名第" + place);
        return m;
    }

    private List<Data.Node> cities(String cityType) {
        List<Data.Node> out = new ArrayList<>();
        out.add(d.area);
        out.addAll(d.cities);
        for (int k = out.size() - 1; k >= 0; k--)
            if ("PROVINCE".equals(cityType) && !out.get(k).province || "IS74".equals(cityType) && !out.get(k).is74) out.remove(k);
        return out;
    }

    /** Grids (type GRID) or sites (type SITE, of one site type) of the area, valued by the factor. */
    private Object monitors(Data.Node n, String type, String siteType, int f) {
        boolean site = "SITE".equals(type);
        List<Object> rows = new ArrayList<>();
        for (Data.Node s : d.within(n.level == 4 ? n.parent : n, site ? 4 : 3)) {
            if (site && !empty(siteType) && !siteType.equals(s.siteType)) continue;
            double[] c = air.at(s, Air.now());
            Map<String, Object> row = info(s);
            row.put("value", air.fmt(air.value(c, f), f));
            row.put("aqiLevel", Air.LEVELS[air.band(c, f)]);
            rows.add(row);
        }
        return list(rows);
    }

    /** Sites of the area (ModelSiteData) by type and name keyword, grouped by type, cleanest first. */
    private Object sites(Data.Node n, String typeId, String keyword) {
        List<Data.Node> found = new ArrayList<>();
        for (Data.Node s : n.level == 4 ? Collections.singletonList(n) : d.within(n, 4))
            if ((empty(typeId) || typeId.equals(s.siteType)) && (empty(keyword) || s.name.contains(keyword))) found.add(s);
        final Map<Data.Node, double[]> now = new HashMap<>();
        for (Data.Node s : found) now.put(s, air.at(s, Air.now()));
        Collections.sort(found, new Comparator<Data.Node>() {
            @Override
            public int compare(Data.Node a, Data.Node b) {
                int t = a.siteType.compareTo(b.siteType);
                return t != 0 ? t : Integer.compare(air.aqi(now.get(a)), air.aqi(now.get(b)));
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Data.Node s : found) {
            double[] c = now.get(s);
            rows.add(m("id", s.id, "name", s.name, "siteTypeId", s.siteType, "siteTypeName", Data.item(d.siteTypes, s.siteType).name,
                    "chieflyPollutant", air.primaryName(c), "updateTime", Air.format(Air.now() * Air.H, "MM-dd HH:00"),
                    "isMonitor", "SITE", "type", "" + (Air.band(air.aqi(c)) + 1), "value", "" + air.aqi(c)));
        }
        return list(rows);
    }

    /** Hours (DAY: last 24) or days (MONTH: last 30) in which each pollutant was the primary one. */
    private Object chieflyPercent(Data.Node n, String dateType) {
        String type = "MONTH".equals(dateType) ? "MONTH" : "DAY";
        List<long[]> spans = air.spans(type);
        int[] count = new int[air.pollutants.size()];
        for (long[] s : spans) {
            int p = air.primary(air.mean(n, s[0], s[1]));
            if (p >= 0) count[p]++;
        }
        long from = spans.get(0)[0];
        Map<String, Object> row = m("time", Air.format(from * Air.H, "yyyy-MM-dd HH:00:00"), "aqi", "" + air.aqi(air.mean(n, from, Air.now())));
        for (int f = 0; f < count.length; f++) row.put("num" + air.pollutants.get(f).id, "" + count[f]);
        return ok(m("dateType", type, "datas", Collections.singletonList(row)));
    }

    /** Each pollutant's part of AQI per hour/day: its IAQI share of AQI (ABSOLUTE) or in percent (RELATIVE). */
    private Object pollutantPercent(Data.Node n, boolean relative, String dateType) {
        String type = "MONTH".equals(dateType) ? "MONTH" : "DAY";
        List<Object> rows = new ArrayList<>();
        for (long[] s : air.spans(type)) {
            double[] c = air.mean(n, s[0], s[1]);
            int aqi = air.aqi(c);
            double sum = 0;
            for (int f = 0; f < c.length; f++) sum += air.iaqi(f, c[f]);
            Map<String, Object> row = m("time", Air.format(s[0] * Air.H, "yyyy-MM-dd HH:00:00"), "aqi", "" + aqi);
            for (int f = 0; f < c.length; f++)
                row.put("num" + air.pollutants.get(f).id, Air.one(air.iaqi(f, c[f]) / sum * (relative ? 100 : aqi)));
            rows.add(row);
        }
        return ok(m("dateType", type, "datas", rows));
    }

    /** The factor's series: DAY 24 hours, WEEK 168 hours, MONTH 30 days (CHANGE: each day's highest hour). */
    private Object history(Data.Node n, String dataType, String dateType, String factor) {
        String type = "WEEK".equals(dateType) || "MONTH".equals(dateType) ? dateType : "DAY";
        int f = air.index(factor);
        boolean peak = "CHANGE".equals(dataType) && "MONTH".equals(type);
        List<Object> rows = new ArrayList<>();
        for (long[] s : air.spans(type)) {
            double v = peak ? air.peak(n, f, s[0], s[1]) : air.value(air.mean(n, s[0], s[1]), f);
            double[] w = air.wind(n, (s[0] + s[1]) / 2 * Air.H);
            rows.add(m("time", Air.format(s[0] * Air.H, "yyyy-MM-dd HH:00:00"), "value", air.fmt(v, f),
                    "wd", Air.DIRS[(int) w[0]], "ws", "" + Air.beaufort(w[1])));
        }
        return ok(m("id", n.id, "name", n.name, "dateType", type, "factor", f < 0 ? "AQI" : factor, "datas", rows));
    }

    /** Wind readings: HOUR every 5 minutes, DAY/WEEK hourly, MONTH daily (mean speed, most frequent direction). */
    private Object windRose(Data.Node n, String dateType) {
        List<Object> rows = new ArrayList<>();
        if ("HOUR".equals(dateType)) {
            long t = System.currentTimeMillis() / 300000 * 300000;
            for (int k = 11; k >= 0; k--) rows.add(wind(n, t - k * 300000L, t - k * 300000L, "yyyy-MM-dd HH:mm:ss"));
        } else {
            boolean month = "MONTH".equals(dateType);
            for (long[] s : air.spans(month ? "MONTH" : dateType))
                rows.add(wind(n, s[0] * Air.H, s[1] * Air.H, month ? "yyyy-MM-dd" : "yyyy-MM-dd HH:00:00"));
        }
        return list(rows);
    }

    private Map<String, Object> wind(Data.Node n, long from, long to, String pattern) {
        int[] dirs = new int[8];
        double speed = 0;
        int count = 0;
        for (long t = from; t <= to; t += Air.H, count++) {
            double[] w = air.wind(n, t);
            dirs[(int) w[0]]++;
            speed += w[1];
        }
        int dir = 0;
        for (int k = 1; k < 8; k++) if (dirs[k] > dirs[dir]) dir = k;
        return m("time", Air.format(from, pattern), "wd", Air.DIRS[dir], "ws", Air.one(speed / count));
    }

    /** Contacts of the area and its facts: codes, counts of grids, sites, events and patrols. */
    private Object managerInfo(Data.Node n) {
        Data.Node own = n;
        while (own.contact == null && own.parent != null) own = own.parent;
        Data.Node higher = own.parent;
        while (higher != null && higher.contact == null) higher = higher.parent;
        int events = 0, undo = 0, patrols = 0;
        for (Data.Incident i : d.incidents)
            if (d.nodes.get(i.gridId).code.startsWith(n.code)) {
                events++;
                if ("undo".equals(i.status)) undo++;
            }
        for (Data.Inspection s : d.inspections) if (s.gridCode != null && s.gridCode.startsWith(n.code)) patrols++;
        List<Object> datas = new ArrayList<>();
        datas.add(m("name", "区域名称", "value", n.name));
        datas.add(m("name", "区域编码", "value", n.code));
        if (n.parent != null) datas.add(m("name", "上级区域", "value", n.parent.name));
        if (n.level < 3) datas.add(m("name", "网格数量", "value", d.within(n, 3).size() + "个"));
        datas.add(m("name", "监测站点", "value", n.leaves.size() + "个"));
        datas.add(m("name", "污染事件", "value", events + "件（未处置" + undo + "件）"));
        datas.add(m("name", "巡查记录", "value", patrols + "次"));
        for (Data.Dept dep : d.departments) {
            StringBuilder names = new StringBuilder();
            for (Data.Person p : dep.users == null ? Collections.<Data.Person>emptyList() : dep.users)
                names.append(names.length() > 0 ? "、" : "").append(p.name);
            datas.add(m("name", dep.name, "value", names.toString()));
        }
        return ok(m("id", n.id, "name", n.name, "contactCurr", own.contact, "contactEnv", d.area.contact,
                "contactHigher", higher == null ? null : higher.contact, "datas", datas));
    }

    /** Grids (gridLevel 2: districts), sites (of a site type) or cities (of a group) ranked by a factor over a period (none before d.since). */
    private Object rank(Map<String, String> q) {
        String type = q.get("type");
        List<Data.Node> nodes = new ArrayList<>();
        if ("CITY".equals(type)) nodes = cities(q.get("cityType"));
        else if ("SITE".equals(type)) {
            for (Data.Node s : d.level(4)) if (empty(q.get("siteType")) || q.get("siteType").equals(s.siteType)) nodes.add(s);
        } else nodes = d.level("2".equals(q.get("gridLevel")) ? 2 : 3);
        long[] p = Air.period(q.get("dateType"), q.get("time"));
        final int f = air.index(q.get("factor"));
        final Map<Data.Node, double[]> values = new HashMap<>();
        for (Data.Node n : nodes) values.put(n, air.mean(n, Math.max(p[0], Air.period("YEAR", "" + d.since)[0]), p[1]));
        Comparator<Data.Node> cleanest = new Comparator<Data.Node>() {
            @Override
            public int compare(Data.Node a, Data.Node b) {
                double[] x = values.get(a), y = values.get(b);
                return x == null || y == null ? Boolean.compare(x == null, y == null) : Double.compare(air.value(x, f), air.value(y, f));
            }
        };
        Collections.sort(nodes, cleanest);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Data.Node n : nodes) {
            double[] c = values.get(n);
            Map<String, Object> row = area(n);
            row.put("rank", c == null ? "--" : "" + (rows.size() + 1));
            row.put("value", c == null ? "--" : air.fmt(air.value(c, f), f));
            row.put("chieflyPollutant", c == null ? "--" : air.primaryName(c));
            row.put("color", c == null ? "" : Air.COLORS[air.band(c, f)]);
            rows.add(row);
        }
        if ("DESC".equals(q.get("sort"))) {
            List<Map<String, Object>> withData = new ArrayList<>();
            for (Map<String, Object> row : rows) if (!"--".equals(row.get("value"))) withData.add(row);
            rows.removeAll(withData);
            Collections.reverse(withData);
            rows.addAll(0, withData);
        }
        return list(rows);
    }

    /** The factor over a month (by day) or a year (by month), with the same period a year and a month before. */
    private Object compare(Data.Node n, String factorId, boolean year, String currTime) {
        String cur = empty(currTime) ? Air.format(System.currentTimeMillis(), year ? "yyyy" : "yyyy-MM") : currTime.trim();
        String[] p = cur.split("-");
        int y = Integer.parseInt(p[0]), month = year ? 0 : Integer.parseInt(p[1]);
        String lastYear = year ? "" + (y - 1) : String.format(Locale.ROOT, "%04d-%02d", y - 1, month);
        String lastMonth = year ? null : month == 1 ? (y - 1) + "-12" : String.format(Locale.ROOT, "%04d-%02d", y, month - 1);
        int f = air.index(factorId);
        return ok(m("factorName", f < 0 ? "AQI" : air.pollutants.get(f).name, "dateType", year ? "YEAR" : "MONTH",
                "currData", period(n, f, year, cur), "lastYearData", period(n, f, year, lastYear),
                "lastMonthData", lastMonth == null ? null : period(n, f, false, lastMonth)));
    }

    private Map<String, Object> period(Data.Node n, int f, boolean year, String label) {
        long[] p = Air.period(year ? "YEAR" : "MONTH", label);
        List<Object> datas = new ArrayList<>();
        for (long[] s : Air.split(p[0], p[1], year ? Calendar.MONTH : Calendar.DATE)) {
            double[] c = air.mean(n, s[0], s[1]);
            if (c == null) break;
            datas.add(m("time", Air.format(s[0] * Air.H, year ? "MM" : "dd"), "value", air.fmt(air.value(c, f), f)));
        }
        double[] all = air.mean(n, p[0], p[1]);
        return m("time", label, "value", all == null ? "--" : air.fmt(air.value(all, f), f), "datas", datas);
    }

    /** The grid of the site nearest to the point, when that site is within GRID_KM. */
    private Data.Node gridAt(Double lat, Double lng) {
        if (lat == null || lng == null) return null;
        Data.Node best = null;
        for (Data.Node s : d.level(4))
            if (best == null || Data.km(lat, lng, s.lat, s.lng) < Data.km(lat, lng, best.lat, best.lng)) best = s;
        return best != null && Data.km(lat, lng, best.lat, best.lng) <= GRID_KM ? best.parent : null;
    }

    // ---- events and alarms

    /** Incidents by type (all/event/alarm; nearEvent: events within NEAR_KM, nearest first) and status, newest first, paged. */
    private Object incidents(Map<String, String> q) {
        String type = q.get("type"), status = empty(q.get("status")) ? "all" : q.get("status");
        final Double lat = num(q.get("latitude")), lng = num(q.get("longitude"));
        final boolean located = lat != null && lng != null && (lat != 0 || lng != 0);
        List<Data.Incident> hits;
        if ("nearEvent".equals(type)) hits = near(lat, lng, "event", status);
        else {
            hits = new ArrayList<>();
            for (Data.Incident i : d.incidents)
                if ((empty(type) || "all".equals(type) || type.equals(i.type)) && ("all".equals(status) || status.equals(i.status)))
                    hits.add(i);
            Collections.sort(hits, new Comparator<Data.Incident>() {
                @Override
                public int compare(Data.Incident a, Data.Incident b) {
                    return Long.compare(b.time, a.time);
                }
            });
        }
        int size = Math.max(1, (int) orDefault(num(q.get("pageSize")), 20d));
        int from = (Math.max(1, (int) orDefault(num(q.get("pageNum")), 1d)) - 1) * size;
        List<Object> rows = new ArrayList<>();
        for (Data.Incident i : hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size()))) {
            String distance = "";
            if (located) {
                double km = Data.km(lat, lng, i.lat, i.lng);
                distance = km < 1 ? Math.round(km * 1000) + "m" : Air.one(km) + "km";
            }
            rows.add(m("id", i.id, "name", i.name, "type", i.type, "status", i.status, "time", i.time, "content", i.content,
                    "gridName", d.nodes.get(i.gridId).name, "distance", distance));
        }
        return list(rows);
    }

    /** Incidents of a type and status (all: any) within NEAR_KM of the point, nearest first. */
    private List<Data.Incident> near(final Double lat, final Double lng, String type, String status) {
        List<Data.Incident> out = new ArrayList<>();
        if (lat == null || lng == null) return out;
        for (Data.Incident i : d.incidents)
            if (type.equals(i.type) && ("all".equals(status) || status.equals(i.status)) && Data.km(lat, lng, i.lat, i.lng) <= NEAR_KM)
                out.add(i);
        Collections.sort(out, new Comparator<Data.Incident>() {
            @Override
            public int compare(Data.Incident a, Data.Incident b) {
                return Double.compare(Data.km(lat, lng, a.lat, a.lng), Data.km(lat, lng, b.lat, b.lng));
            }
        });
        return out;
    }

    /** An event's or alarm's detail (ModelPatInfo); its records start with the report itself. */
    private Map<String, Object> patInfo(Data.Incident i) {
        boolean alarm = "alarm".equals(i.type);
        Data.Node grid = d.nodes.get(i.gridId), site = alarm ? d.nodes.get(i.siteId) : null;
        Data.User reporter = i.userId == null ? null : d.user(i.userId);
        Data.Item type = Data.item(d.eventTypes, i.typeId), rank = Data.item(d.eventLevels, i.rankId);
        String typeName = "0".equals(i.typeId) ? "设备故障" : type == null ? null : type.name;
        Data.Record report = new Data.Record();
        report.disposalMan = alarm ? site.name : reporter == null ? i.userId : reporter.name;
        report.disposalManId = i.userId;
        report.disposalStatus = alarm ? "报警" : "上报";
        report.disposalContent = i.content;
        report.disposalTime = "" + i.time;
        report.pictureIds = i.pictureIds;
        List<Data.Record> records = new ArrayList<>();
        records.add(report);
        records.addAll(i.records);
        Map<String, Object> m = m("id", i.id, "name", i.name, "description", i.content, "gridId", i.gridId, "gridName", grid.name,
                "address", i.address, "longitude", "" + i.lng, "latitude", "" + i.lat, "pictureIds", i.pictureIds,
                "typeId", i.typeId, "typeName", typeName, "records", records);
        if (alarm) {
            m.put("alarmId", i.id);
            m.put("siteId", site.id);
            m.put("siteName", site.name);
        } else {
            m.put("incidentId", i.id);
            m.put("incidentName", i.name);
            m.put("incidentDescription", i.content);
            m.put("incidentTypeId", i.typeId);
            m.put("incidentTypeName", typeName);
            m.put("incidentRankId", i.rankId);
            m.put("incidentRankName", rank == null ? null : rank.name);
            m.put("userId", i.userId);
            m.put("commitMan", report.disposalMan);
        }
        return m;
    }

    /** Handles an alarm/event: handed to a department it is "doing", else "done"; the handling becomes a record. */
    private Object handle(JsonObject b, boolean alarm) {
        String what = alarm ? "报警" : "事件";
        Data.Incident i = d.incident(s(b, alarm ? "alarmId" : "incidentId"));
        if (i == null || !i.type.equals(alarm ? "alarm" : "event")) return fail("500", what + "不存在");
        if ("done".equals(i.status)) return fail("500", "该" + what + "已处理完结");
        if (empty(s(b, "disposalContent"))) return fail("500", "请输入处理内容");
        boolean handOver = !empty(s(b, "departmentUserId"));
        i.status = handOver ? "doing" : "done";
        if (alarm && !empty(s(b, "typeId"))) i.typeId = s(b, "typeId");
        Data.User u = d.user(s(b, "userId"));
        Data.Record r = new Data.Record();
        r.disposalMan = u == null ? s(b, "userId") : u.name;
        r.disposalManId = s(b, "userId");
        r.departmentId = s(b, "departmentId");
        r.disposalStatus = handOver ? "处理中" : "已完结";
        r.disposalContent = s(b, "disposalContent") + (handOver ? "（转交" + s(b, "departmentName") + s(b, "departmentUserName") + "协办）" : "");
        r.pictureIds = s(b, "pictureIds");
        r.disposalTime = "" + System.currentTimeMillis();
        i.records.add(r);
        if (!alarm) attach(s(b, "inspectionRecordId"), 2, i.name, r.disposalContent, i.address, r.pictureIds, i.id);
        return ok(true);
    }

    /** A new undo event from the app (in the grid sent, or the grid at its place). */
    private Object addEvent(JsonObject b) {
        if (empty(s(b, "incidentName"))) return fail("500", "请输入事件标题");
        Data.Incident i = new Data.Incident();
        i.lat = num(s(b, "latitude"));
        i.lng = num(s(b, "longitude"));
        Data.Node grid = d.nodes.get(s(b, "gridId"));
        if (grid == null || grid.level != 3) grid = gridAt(i.lat, i.lng);
        if (grid == null) return fail("500", "事件位置不在管辖网格内");
        if (i.lat == null || i.lng == null) {
            i.lat = grid.lat;
            i.lng = grid.lng;
        }
        long id = 0;
        for (Data.Incident o : d.incidents) id = Math.max(id, Long.parseLong(o.id));
        i.id = "" + (id + 1);
        i.type = "event";
        i.status = "undo";
        i.name = s(b, "incidentName");
        i.content = s(b, "incidentDescription");
        i.gridId = grid.id;
        i.address = empty(s(b, "address")) ? grid.name : s(b, "address");
        i.typeId = s(b, "incidentTypeId");
        i.rankId = s(b, "incidentRankId");
        i.userId = s(b, "userId");
        i.pictureIds = s(b, "pictureIds");
        i.time = System.currentTimeMillis();
        d.incidents.add(i);
        attach(s(b, "inspectionRecordId"), 1, i.name, i.content, i.address, i.pictureIds, i.id);
        return ok(true);
    }

    /** Event counts per event type in the area (gridCode prefix) between beginTime and endTime (ms). */
    private Object typeCount(String gridCode, String begin, String end) {
        List<Object> rows = new ArrayList<>();
        for (Data.Item t : d.eventTypes) {
            int count = 0;
            for (Data.Incident i : inArea(gridCode, begin, end)) if (t.id.equals(i.typeId)) count++;
            rows.add(m("name", t.name, "count", count));
        }
        return list(rows);
    }

    /** Events and alarms in the area per day between beginTime and endTime (ms). */
    private Object eventRate(String gridCode, String begin, String end) {
        List<Data.Incident> hits = inArea(gridCode, begin, end);
        long to = (long) orDefault(num(end), System.currentTimeMillis());
        long from = (long) orDefault(num(begin), to - 30 * 24 * Air.H);
        List<Object> rows = new ArrayList<>();
        for (long[] day : Air.split(air.dayStart(from / Air.H), to / Air.H, Calendar.DATE)) {
            int count = 0;
            for (Data.Incident i : hits) if (i.time / Air.H >= day[0] && i.time / Air.H <= day[1]) count++;
            rows.add(m("dataTimeStr", Air.format(day[0] * Air.H, "yyyy-MM-dd"), "value", count));
        }
        return list(rows);
    }

    private List<Data.Incident> inArea(String gridCode, String begin, String end) {
        String code = empty(gridCode) || "null".equals(gridCode) ? "" : gridCode;
        double from = orDefault(num(begin), 0d), to = orDefault(num(end), Long.MAX_VALUE);
        List<Data.Incident> out = new ArrayList<>();
        for (Data.Incident i : d.incidents)
            if (d.nodes.get(i.gridId).code.startsWith(code) && i.time >= from && i.time <= to) out.add(i);
        return out;
    }

    // ---- patrols

    private Object inspections(String offset, String limit) {
        List<Data.Inspection> all = new ArrayList<>(d.inspections);
        Collections.sort(all, new Comparator<Data.Inspection>() {
            @Override
            public int compare(Data.Inspection a, Data.Inspection b) {
                return Long.compare(b.startTime, a.startTime);
            }
        });
        int from = (int) orDefault(num(offset), 0d), size = (int) orDefault(num(limit), 20d);
        List<Object> rows = new ArrayList<>();
        for (Data.Inspection s : all.subList(Math.min(Math.max(0, from), all.size()), Math.min(Math.max(0, from + size), all.size()))) {
            Data.Node grid = byCode(s.gridCode);
            rows.add(m("inspectionRecordId", Integer.parseInt(s.inspectionRecordId), "gridName", grid == null ? null : grid.name,
                    "startTime", s.startTime, "inspectionSummary", s.inspectionSummary, "inspectionDuration", s.inspectionDuration,
                    "userId", s.userId, "inspectionManName", d.user(s.userId) == null ? null : d.user(s.userId).name));
        }
        return list(rows);
    }

    private JsonObject inspection(Data.Inspection s) {
        JsonObject o = gson.toJsonTree(s).getAsJsonObject();
        if (d.user(s.userId) != null) o.addProperty("inspectionManName", d.user(s.userId).name);
        return o;
    }

    /** A new patrol (no inspectionRecordId: it gets one) or the end of one: keeps what the app sends. */
    private Object saveInspection(JsonObject b) {
        Data.Inspection s;
        if (empty(s(b, "inspectionRecordId"))) {
            s = new Data.Inspection();
            int id = 0;
            for (Data.Inspection o : d.inspections) id = Math.max(id, Integer.parseInt(o.inspectionRecordId));
            s.inspectionRecordId = "" + (id + 1);
            s.startTime = System.currentTimeMillis();
            s.times = new ArrayList<>();
            s.track = new ArrayList<>();
            d.inspections.add(s);
        } else if ((s = d.inspection(s(b, "inspectionRecordId"))) == null) return fail("500", "巡查记录不存在");
        if (s(b, "userId") != null) s.userId = s(b, "userId");
        if (s(b, "gridCode") != null) s.gridCode = s(b, "gridCode");
        if (s(b, "inspectionDuration") != null) s.inspectionDuration = s(b, "inspectionDuration");
        if (s(b, "distance") != null) s.distance = s(b, "distance");
        if (s(b, "speed") != null) s.speed = s(b, "speed");
        if (s(b, "inspectionSummary") != null) s.inspectionSummary = s(b, "inspectionSummary");
        if (b.has("times") && b.get("times").isJsonArray())
            s.times = new ArrayList<>(Arrays.asList(gson.fromJson(b.get("times"), Data.TraceTime[].class)));
        if (b.has("track") && b.get("track").isJsonArray())
            s.track = new ArrayList<>(Arrays.asList(gson.fromJson(b.get("track"), Data.Track[].class)));
        if (b.has("validTime")) s.validTime = b.get("validTime").getAsBoolean();
        return ok(inspection(s));
    }

    private Object addProblem(JsonObject b) {
        if (d.inspection(s(b, "inspectionRecordId")) == null) return fail("500", "巡查记录不存在");
        String text = empty(s(b, "problemDescription")) ? s(b, "incidentDescription") : s(b, "problemDescription");
        if (empty(text)) return fail("500", "请输入问题描述");
        attach(s(b, "inspectionRecordId"), 0, s(b, "incidentName"), text, s(b, "address"), s(b, "pictureIds"), null);
        return ok(true);
    }

    /** Adds an item to a patrol's record (describeType 0 problem, 1 event reported, 2 event handled). */
    private void attach(String inspectionId, int type, String name, String description, String address, String pictureIds, String incidentId) {
        Data.Inspection s = empty(inspectionId) ? null : d.inspection(inspectionId);
        if (s == null) return;
        Data.Content c = new Data.Content();
        c.describeType = type;
        c.incidentName = name;
        c.description = description;
        c.address = address;
        c.pictureIds = pictureIds;
        c.incidentId = incidentId;
        c.createTime = System.currentTimeMillis();
        s.inspectionContentList.add(c);
    }

    private Data.Node byCode(String code) {
        Data.Node best = null;
        for (Data.Node n : d.nodes.values())
            if (n.code != null && n.code.equals(code) && (best == null || n.level < best.level)) best = n;
        return best;
    }

    // ---- files and the statistics page

    private Object upload(String type, byte[] body) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b >= 0) {
            byte[] boundary = ("\r\n--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            int at = find(body, Arrays.copyOfRange(boundary, 2, boundary.length), 0);
            while (at >= 0) {
                int head = find(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), at) + 2;
                int start = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
                int next = find(body, boundary, start);
                if (head < 2 || start < 4 || next < 0) break;
                String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
                if (headers.contains("name=\"file\"")) {
                    String id = "f" + (files.size() + 1);
                    files.put(id, Arrays.copyOfRange(body, start, next));
                    String contentType = "application/octet-stream";
                    for (String line : headers.split("\r\n"))
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) contentType = line.substring(13).trim();
                    fileTypes.put(id, contentType);
                    return m("code", "200", "data", m("entries", Collections.singletonList(m("ID", id))), "message", "上传成功");
                }
                at = next + 2;
            }
        }
        return fail("500", "没有收到文件");
    }

    private static int find(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int k = 0; k < part.length; k++) if (data[i + k] != part[k]) continue outer;
            return i;
        }
        return -1;
    }

    /** An uploaded file, or a plain picture for a picture id the data file names. */
    private void download(HttpExchange ex, String id) throws IOException {
        if (files.containsKey(id)) {
            send(ex, 200, fileTypes.get(id), files.get(id));
            return;
        }
        List<String> ids = new ArrayList<>();
        for (Data.Incident i : d.incidents) {
            ids.add(i.pictureIds);
            for (Data.Record r : i.records) ids.add(r.pictureIds);
        }
        for (Data.Inspection s : d.inspections) for (Data.Content c : s.inspectionContentList) ids.add(c.pictureIds);
        for (String named : ids)
            if (named != null && Arrays.asList(named.split(",")).contains(id)) {
                send(ex, 200, "image/png", picture(id));
                return;
            }
        send(ex, 404, "text/plain", ("no such file: " + id).getBytes(StandardCharsets.UTF_8));
    }

    /** A picture in one plain colour that follows the id. */
    private static byte[] picture(String id) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(id.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * The statistics page: incidents of the area named by gridCode by status (links open that status'
     * list through the app's bridge goPage) and by event type, and a close button (closePage). The
     * app puts gridCode behind "#", which browsers do not send: the page then reloads with it as query.
     */
    private String page(Map<String, String> q) {
        String head = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>网格统计</title><style>body{font-family:sans-serif;margin:12px;color:#333}table{width:100%;border-collapse:collapse}"
                + "td,th{border-bottom:1px solid #ddd;padding:8px;text-align:left}a{color:#1361ae}button{margin-top:16px;padding:8px 24px}</style>"
                + "<script>function go(u){u=location.origin+u;if(window.android)android.goPage(u);else location.href=u;}"
                + "function closeIt(){if(window.android)android.closePage();else history.back();}</script></head><body>";
        String code = q.get("gridCode");
        if (code == null)
            return head + "<script>var h=location.hash,i=h.indexOf('?');"
                    + "location.replace(location.pathname+(i<0?'?gridCode=':h.substring(i))+h);</script></body></html>";
        if ("null".equals(code)) code = "";
        Data.Node area = code.isEmpty() ? d.area : byCode(code);
        List<Data.Incident> hits = inArea(code, null, null);
        StringBuilder html = new StringBuilder(head);
        html.append("<h3>").append(esc(area == null ? code : area.name)).append(" 污染事件统计</h3><table><tr><th>状态</th><th>数量</th></tr>");
        String[] statuses = {"undo", "doing", "done"}, names = {"未处置", "处理中", "已完结"};
        for (int k = 0; k < 3; k++) {
            int count = 0;
            for (Data.Incident i : hits) if (statuses[k].equals(i.status)) count++;
            html.append("<tr><td><a href=\"#\" onclick=\"go('/agms-h5/?gridCode=").append(esc(code)).append("&status=").append(statuses[k])
                    .append("#/stageOne/list');return false\">").append(names[k]).append("</a></td><td>").append(count).append("</td></tr>");
        }
        html.append("<tr><td>合计</td><td>").append(hits.size()).append("</td></tr></table><h3>按污染类型</h3><table><tr><th>类型</th><th>数量</th><th>占比</th></tr>");
        int typed = 0;
        for (Data.Incident i : hits) if (Data.item(d.eventTypes, i.typeId) != null) typed++;
        for (Data.Item t : d.eventTypes) {
            int count = 0;
            for (Data.Incident i : hits) if (t.id.equals(i.typeId)) count++;
            html.append("<tr><td>").append(esc(t.name)).append("</td><td>").append(count).append("</td><td>")
                    .append(typed == 0 ? "0" : Air.one(count * 100.0 / typed)).append("%</td></tr>");
        }
        html.append("</table>");
        String status = q.get("status");
        if (status != null) {
            html.append("<h3>").append(esc(names[Math.max(0, Arrays.asList(statuses).indexOf(status))])).append("事件</h3><table>");
            for (Data.Incident i : hits)
                if (status.equals(i.status))
                    html.append("<tr><td>").append(esc(i.name)).append("<br><small>").append(esc(d.nodes.get(i.gridId).name)).append(" ")
                            .append(Air.format(i.time, "yyyy-MM-dd HH:mm")).append("</small></td><td>")
                            .append("alarm".equals(i.type) ? "数据报警" : "污染事件").append("</td></tr>");
            html.append("</table>");
        }
        return html.append("<button onclick=\"closeIt()\">关闭</button></body></html>").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---- plumbing

    private static Map<String, Object> ok(Object data) {
        return m("code", "200", "data", data, "message", "成功");
    }

    private static Map<String, Object> list(List<?> rows) {
        return ok(m("entries", rows));
    }

    private static Map<String, Object> fail(String code, String message) {
        return m("code", code, "message", message);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JsonObject parse(byte[] body) {
        JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String s(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Double num(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double orDefault(Double v, double fallback) {
        return v == null ? fallback : v;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                if (!kv.isEmpty()) q.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
            }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
