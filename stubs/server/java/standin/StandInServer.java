// Stand-in for the app's server (API and file server on port 4096) and its map boundary service
// (GeoServer WFS on port 9080). JDK HTTP server; state in memory, seeded from stubs/server/data/seed.json
// with times relative to today. Start it with StandInServer.start() (tests) or main() (by hand).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {
    public static final int API_PORT = 4096;
    public static final int WFS_PORT = 9080;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static StandInServer sRunning;

    private final JSONObject seed;
    private final File dataDir;
    private HttpServer apiServer;
    private HttpServer wfsServer;
    private ExecutorService executor;

    // in-memory state
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> counties = new ArrayList<>();
    private final List<JSONObject> satellitePoints = new ArrayList<>();
    private final List<JSONObject> investigations = new ArrayList<>();
    private final List<JSONObject> realPoints = new ArrayList<>();
    private final List<JSONObject> reportFiles = new ArrayList<>();
    private final List<JSONObject> bindings = new ArrayList<>();
    private final List<JSONObject> trajectories = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private JSONObject appVersion;
    private int uploadFaults;

    /** Starts the stand-in on 127.0.0.1 (ports 4096 and 9080), seeded afresh. */
    public static synchronized StandInServer start() throws IOException {
        return start("127.0.0.1");
    }

    public static synchronized StandInServer start(String host) throws IOException {
        stop();
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir"), "stubs/server/data"));
        // another run on this machine may hold the ports for a while: wait for them (up to 3 minutes)
        for (long end = System.currentTimeMillis() + 180_000; ; ) {
            try {
                server.listen(host);
                break;
            } catch (java.net.BindException e) {
                server.executor.shutdownNow();
                if (server.apiServer != null) {
                    server.apiServer.stop(0);
                    server.apiServer = null;
                }
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
        sRunning = server;
        return server;
    }

    /** Stops the running stand-in, if any (its state is dropped). */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.apiServer.stop(0);
            sRunning.wfsServer.stop(0);
            sRunning.executor.shutdownNow();
            sRunning = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "127.0.0.1");
        System.out.println("stand-in server: API/files on port " + API_PORT + ", WFS on port " + WFS_PORT);
    }

    /** Adds a satellite point, given as in the seed, to the running stand-in (for tests of points found later). */
    public static synchronized void addSatellitePoint(JSONObject s) {
        synchronized (sRunning) {
            sRunning.addSatellite(s);
        }
    }

    /** Adds an investigation record, given as in the seed, to the running stand-in (for tests of points verified later). */
    public static synchronized void addInvestigationRecord(JSONObject v) {
        synchronized (sRunning) {
            sRunning.addInvestigation(v);
        }
    }

    /** The next count photo uploads fail with a server fault (HTTP 500), as a full disk would. */
    public static synchronized void failUploads(int count) {
        synchronized (sRunning) {
            sRunning.uploadFaults = count;
        }
    }

    /** The investigation records stored so far (as the API lists them, with verifyType). */
    public static synchronized List<JSONObject> investigations() {
        synchronized (sRunning) {
            return new ArrayList<>(sRunning.investigations);
        }
    }

    /** The photo bindings stored so far (fireCode, picturePath, latitude, longitude, shootTimeTs, ...). */
    public static synchronized List<JSONObject> bindings() {
        synchronized (sRunning) {
            return new ArrayList<>(sRunning.bindings);
        }
    }

    /** Trajectory points stored so far (for checks). */
    public synchronized List<JSONObject> getTrajectories() {
        return new ArrayList<>(trajectories);
    }

    /** Puts a file on the file server at path (for example "/files/photos/a.jpg"). */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** Withdraws the offered app version: the version list comes back empty. */
    public synchronized void withdrawAppVersion() {
        appVersion = null;
    }

    StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8));
        load();
    }

    // ------------------------------------------------------------------ seed

    private void load() throws IOException {
        JSONObject city = seed.getJSONObject("city");
        for (Object o : seed.getJSONArray("counties")) {
            counties.add((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            u.put("addTime", format(at(u.getIntValue("addDaysAgo"), "09:00:00")));
            users.add(u);
        }
        for (Object o : seed.getJSONArray("satellitePoints")) {
            addSatellite((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("investigations")) {
            addInvestigation((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("realPoints")) {
            JSONObject s = (JSONObject) o;
            JSONObject p = new JSONObject(true);
            p.put("realFireCode", s.getString("realFireCode"));
            p.put("longitude", s.getDouble("longitude"));
            p.put("latitude", s.getDouble("latitude"));
            p.put("address", s.getString("address"));
            p.put("landType", s.getString("landType"));
            p.put("burner", s.getString("burner"));
            p.put("verifyType", s.getIntValue("verifyType"));
            p.put("verifyTime", format(at(s.getIntValue("daysAgo"), s.getString("time"))));
            putArea(p, s.getDouble("longitude"), s.getDouble("latitude"));
            realPoints.add(p);
        }
        for (Object o : seed.getJSONArray("files")) {
            JSONObject f = (JSONObject) o;
            Date day = at(f.getIntValue("daysAgo"), "08:00:00");
            String path = "/files/daily/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(day) + ".pdf";
            files.put(path, Files.readAllBytes(new File(dataDir, "files/" + f.getString("file")).toPath()));
            JSONObject r = new JSONObject(true);
            r.put("name", city.getString("name") + "火情日报" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day) + ".pdf");
            // six fraction digits (microseconds), as the server's file table keeps them
            r.put("addTime", format(day) + ".000000");
            r.put("filePath", path);
            reportFiles.add(r);
        }
        JSONObject v = seed.getJSONObject("appVersion");
        String apkPath = "/files/" + v.getString("file");
        byte[] apk = Files.readAllBytes(new File(dataDir, "files/" + v.getString("file")).toPath());
        files.put(apkPath, apk);
        appVersion = new JSONObject(true);
        appVersion.put("versionNumber", v.getString("versionNumber"));
        appVersion.put("memo", v.getString("memo"));
        appVersion.put("appPath", apkPath);
        appVersion.put("size", String.valueOf(apk.length));
    }

    /** Adds a satellite point given as in the seed (fireCode, longitude, latitude, daysAgo, time, ...). */
    private void addSatellite(JSONObject s) {
        Date time = at(s.getIntValue("daysAgo"), s.getString("time"));
        JSONObject p = new JSONObject(true);
        p.put("id", satellitePoints.size() + 1);
        p.put("fireCode", s.getString("fireCode"));
        p.put("longitude", s.getDouble("longitude"));
        p.put("latitude", s.getDouble("latitude"));
        p.put("satelliteType", s.getString("satelliteType"));
        p.put("satelliteTime", format(time));
        p.put("addTime", format(new Date(time.getTime() + 30 * 60 * 1000L)));
        p.put("confidence", s.getString("confidence"));
        p.put("possibleLandType", s.getString("possibleLandType"));
        p.put("possibleAddress", s.getString("possibleAddress"));
        putArea(p, s.getDouble("longitude"), s.getDouble("latitude"));
        satellitePoints.add(p);
    }

    /** Adds an investigation record given as in the seed (id, fireCode, daysAgo, time, ...). */
    private void addInvestigation(JSONObject v) {
        JSONObject sat = findSatellite(v.getString("fireCode"));
        JSONObject investigator = findUser(v.getString("investigatorUserName"));
        JSONObject r = investigation(sat, v.getIntValue("id"));
        r.put("longitude", v.getDouble("longitude"));
        r.put("latitude", v.getDouble("latitude"));
        r.put("verifyTime", format(at(v.getIntValue("daysAgo"), v.getString("time"))));
        r.put("fireAreaMu", v.getDouble("fireAreaMu"));
        r.put("investigatorName", investigator == null ? null : investigator.getString("name"));
        r.put("address", v.getString("address"));
        r.put("landType", v.getString("landType"));
        r.put("burner", v.getString("burner"));
        r.put("fireStatus", v.getIntValue("fireStatus"));
        r.put("memo", v.getString("memo"));
        r.put("verifyType", v.getIntValue("verifyType"));
        investigations.add(r);
    }

    /** today minus daysAgo, at the local time "HH:mm:ss" */
    private static Date at(int daysAgo, String time) {
        String[] hms = time.split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
        c.set(Calendar.SECOND, Integer.parseInt(hms[2]));
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(date);
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** City and county of a point, from the county outlines. */
    private void putArea(JSONObject p, double lon, double lat) {
        JSONObject county = countyAt(lon, lat);
        JSONObject city = seed.getJSONObject("city");
        p.put("cityCode", county == null ? null : city.getInteger("code"));
        p.put("cityName", county == null ? null : city.getString("name"));
        p.put("countyCode", county == null ? null : county.getInteger("code"));
        p.put("countyName", county == null ? null : county.getString("name"));
    }

    private JSONObject countyAt(double lon, double lat) {
        for (JSONObject county : counties) {
            if (contains(county.getJSONArray("ring"), lon, lat)) {
                return county;
            }
        }
        return null;
    }

    /** Ray casting: is (lon, lat) inside the ring [[lon, lat], ...]? */
    private static boolean contains(JSONArray ring, double lon, double lat) {
        boolean inside = false;
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            double xi = ring.getJSONArray(i).getDoubleValue(0), yi = ring.getJSONArray(i).getDoubleValue(1);
            double xj = ring.getJSONArray(j).getDoubleValue(0), yj = ring.getJSONArray(j).getDoubleValue(1);
            if ((yi > lat) != (yj > lat) && lon < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    private JSONObject findUser(String userName) {
        for (JSONObject u : users) {
            if (u.getString("userName").equals(userName)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject findSatellite(String fireCode) {
        for (JSONObject p : satellitePoints) {
            if (p.getString("fireCode").equals(fireCode)) {
                return p;
            }
        }
        return null;
    }

    /** A new investigation record carrying the satellite point's identity and area. */
    private JSONObject investigation(JSONObject sat, int id) {
        JSONObject r = new JSONObject(true);
        r.put("id", id);
        for (String key : new String[]{"fireCode", "satelliteType", "addTime", "cityCode", "cityName", "countyCode", "countyName"}) {
            r.put(key, sat.get(key));
        }
        return r;
    }

    // ------------------------------------------------------------------ http

    private void listen(String host) throws IOException {
        executor = Executors.newCachedThreadPool();
        apiServer = HttpServer.create(new InetSocketAddress(host, API_PORT), 0);
        apiServer.createContext("/", ex -> handle(ex, false));
        apiServer.setExecutor(executor);
        wfsServer = HttpServer.create(new InetSocketAddress(host, WFS_PORT), 0);
        wfsServer.createContext("/", ex -> handle(ex, true));
        wfsServer.setExecutor(executor);
        apiServer.start();
        wfsServer.start();
    }

    private void handle(HttpExchange ex, boolean wfs) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (wfs) {
                if (!path.equals("/geoserver/wfs")) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendJson(ex, getFeature(query));
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream", file);
                }
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = api(path, query, body, ex);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(ex, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject api(String path, Map<String, String> q, byte[] body, HttpExchange ex) throws Exception {
        switch (path) {
            case "/api/user/login":
                return login(parseForm(new String(body, StandardCharsets.UTF_8)));
            case "/api/investigator/register":
                return registerInvestigator(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            case "/api/user/check":
                return findUser(q.get("userName")) == null ? ok("用户名可用", null) : refuse(1, "用户名已存在", null);
            case "/api/user/register":
                return registerUser(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            case "/api/app/version":
                return ok("ok", appVersion == null ? new JSONArray() : new JSONArray(java.util.Collections.singletonList(appVersion)));
            case "/api/geocoder":
                return geocode(Double.parseDouble(q.get("lon")), Double.parseDouble(q.get("lat")));
            default:
                break;
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        JSONObject user = userOf(ex.getRequestHeaders().getFirst("Authorization"));
        if (user == null) {
            return refuse(403, "登录已过期，请重新登录", null);
        }
        switch (path) {
            case "/api/investigator/info":
                return investigatorInfo(user, q.get("userName"));
            case "/api/user/info": {
                JSONObject data = new JSONObject(true);
                data.put("userName", user.getString("userName"));
                data.put("admCode", user.getIntValue("admCode"));
                data.put("telephone", user.getString("telephone"));
                data.put("address", user.getString("address"));
                return ok("ok", data);
            }
            case "/api/firepoint/satellite":
                return ok("ok", filter(satellitePoints, "satelliteTime", q, user, true));
            case "/api/firepoint/satellite/code": {
                JSONObject p = findSatellite(q.get("fireCode"));
                return p == null ? refuse(1, "火点不存在", null) : ok("ok", withStatus(p));
            }
            case "/api/firepoint/investigate":
                return ok("ok", filter(investigations, "verifyTime", q, user, false));
            case "/api/firepoint/real":
                return ok("ok", filter(realPoints, "verifyTime", q, user, false));
            case "/api/firepoint/investigate/add":
            case "/api/firepoint/investigate/update":
                return saveInvestigation(user, JSON.parseObject(new String(body, StandardCharsets.UTF_8)), path.endsWith("update"));
            case "/api/firepoint/real/add":
                return addRealPoint(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            case "/api/file/upload":
                return upload(q, body, ex);
            case "/api/file/bind":
                return bind(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            case "/api/file/list":
                return ok("ok", new JSONArray(new ArrayList<>(reportFiles)));
            case "/api/trajectory/add":
                return addTrajectory(user, JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ calls

    private JSONObject login(Map<String, String> form) throws Exception {
        JSONObject u = findUser(form.get("userName"));
        if (u == null || !u.getString("password").equals(form.get("password"))) {
            return refuse(1, "用户名或密码错误", null);
        }
        if (u.getIntValue("activeFlag") != 1) {
            return refuse(2, "账号正在审核中", null);
        }
        return ok("登录成功", token(u));
    }

    /** JWT-shaped token: base64(header).base64(payload).base64(HMAC-SHA256), payload holds auths. */
    private String token(JSONObject u) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject payload = new JSONObject(true);
        payload.put("sub", u.getString("userName"));
        payload.put("auths", u.getString("auths"));
        payload.put("iat", now);
        payload.put("exp", now + seed.getLongValue("tokenLifetimeHours") * 3600);
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64(payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Each part is encoded with standard Base64, which may contain '+', '/' and '=' padding.
        // JWT instead uses unpadded base64url, so these tokens only look like JWTs. For the same
        // reason, userOf decodes with the standard decoder and would refuse a token encoded the
        // JWT way whenever it contains '-' or '_'.
        return head + "." + body + "." + b64(sign(head + "." + body));
    }

    /** The user a valid, unexpired token names; null for a stale or forged one. */
    private JSONObject userOf(String authorization) {
        try {
            if (authorization == null || !authorization.startsWith("Bearer ")) {
                return null;
            }
            String[] parts = authorization.substring(7).trim().split("\\.");
            if (parts.length != 3 || !MessageDigest.isEqual(Base64.getDecoder().decode(parts[2]), sign(parts[0] + "." + parts[1]))) {
                return null;
            }
            JSONObject payload = JSON.parseObject(new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            if (payload.getLongValue("exp") < System.currentTimeMillis() / 1000) {
                return null;
            }
            return findUser(payload.getString("sub"));
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(seed.getString("tokenSecret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private JSONObject investigatorInfo(JSONObject tokenUser, String userName) {
        JSONObject u = findUser(userName);
        if (u == null || !"auth_investigator_user".equals(u.getString("auths"))) {
            return refuse(1, "调查员不存在", null);
        }
        if (!u.getString("userName").equals(tokenUser.getString("userName"))) {
            return refuse(1, "无权查看该调查员信息", null);
        }
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"id", "name", "admCode", "telephone", "idCard", "memo", "linkUserName", "addTime", "password", "activeFlag"}) {
            data.put(key, u.get(key));
        }
        return ok("ok", data);
    }

    /** Investigators log in with their telephone number and wait for approval (activeFlag 0). */
    private JSONObject registerInvestigator(JSONObject req) {
        String telephone = req.getString("telephone");
        if (telephone == null || telephone.isEmpty() || req.getString("password") == null || req.getString("name") == null) {
            return refuse(1, "注册信息不完整", null);
        }
        if (findUser(telephone) != null) {
            return refuse(1, "该手机号已注册", null);
        }
        JSONObject u = new JSONObject(true);
        u.put("id", users.size() + 1);
        u.put("userName", telephone);
        u.put("password", req.getString("password"));
        u.put("auths", "auth_investigator_user");
        u.put("name", req.getString("name"));
        u.put("admCode", req.getIntValue("admCode"));
        u.put("telephone", telephone);
        u.put("idCard", req.getString("idCard"));
        u.put("memo", req.getString("memo"));
        u.put("sex", req.getIntValue("sex"));
        u.put("linkUserName", telephone);
        u.put("addTime", format(new Date()));
        u.put("activeFlag", 0);
        users.add(u);
        return ok("注册成功，需要后台审核", null);
    }

    private JSONObject registerUser(JSONObject req) {
        String userName = req.getString("userName");
        JSONArray problems = new JSONArray();
        if (userName == null || userName.isEmpty()) {
            problems.add("用户名不允许为空");
        } else if (findUser(userName) != null) {
            problems.add("用户名已存在");
        }
        if (req.getString("password") == null || req.getString("password").isEmpty()) {
            problems.add("密码不允许为空");
        }
        if (!problems.isEmpty()) {
            return refuse(1, "注册失败", problems);
        }
        JSONObject u = new JSONObject(true);
        u.put("id", users.size() + 1);
        u.put("userName", userName);
        u.put("password", req.getString("password"));
        u.put("auths", "auth_general_user");
        u.put("admCode", req.getIntValue("admCode"));
        u.put("telephone", req.getString("telephone"));
        u.put("address", req.getString("address"));
        u.put("portraitId", req.getIntValue("portraitId"));
        u.put("addTime", format(new Date()));
        u.put("activeFlag", 1);
        users.add(u);
        return ok("注册成功", null);
    }

    /**
     * Records whose time field lies in [startTime, endTime] (seconds; absent: no bound) and whose
     * county is areaCode (a city code "xxxx00" takes its counties); without areaCode, the user's area.
     */
    private JSONArray filter(List<JSONObject> records, String timeKey, Map<String, String> q, JSONObject user, boolean satellite) {
        String area = q.containsKey("areaCode") ? q.get("areaCode") : user.getString("admCode");
        long start = q.containsKey("startTime") ? Long.parseLong(q.get("startTime")) : Long.MIN_VALUE;
        long end = q.containsKey("endTime") ? Long.parseLong(q.get("endTime")) : Long.MAX_VALUE;
        JSONArray result = new JSONArray();
        for (JSONObject r : records) {
            long t = seconds(r.getString(timeKey));
            if (t < start || t > end || !inArea(r.getString("countyCode"), area)) {
                continue;
            }
            result.add(satellite ? withStatus(r) : r);
        }
        return result;
    }

    private static boolean inArea(String countyCode, String area) {
        if (area == null || area.isEmpty()) {
            return true;
        }
        if (countyCode == null) {
            return false;
        }
        if (area.length() == 6 && area.endsWith("00")) {
            return countyCode.startsWith(area.substring(0, 4));
        }
        return countyCode.equals(area);
    }

    /** verifyStatus: 2 verified, 0 to verify (pushed today), 1 unverified (an earlier day). */
    private JSONObject withStatus(JSONObject sat) {
        JSONObject p = new JSONObject(true);
        p.putAll(sat);
        boolean verified = false;
        for (JSONObject r : investigations) {
            verified |= sat.getString("fireCode").equals(r.getString("fireCode"));
        }
        boolean today = sat.getString("satelliteTime").startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
        p.put("verifyStatus", verified ? 2 : today ? 0 : 1);
        return p;
    }

    private JSONObject saveInvestigation(JSONObject user, JSONObject req, boolean update) {
        JSONObject sat = findSatellite(req.getString("fireCode"));
        if (sat == null) {
            return refuse(1, "提交失败", "火点不存在");
        }
        if (req.getString("address") == null || req.getString("point") == null) {
            return refuse(1, "提交失败", "核查信息不完整");
        }
        JSONObject r = null;
        if (update) {
            for (JSONObject old : investigations) {
                if (old.getIntValue("id") == req.getIntValue("id")) {
                    r = old;
                }
            }
            if (r == null) {
                return refuse(1, "提交失败", "核查记录不存在");
            }
        } else {
            int id = 0;
            for (JSONObject old : investigations) {
                id = Math.max(id, old.getIntValue("id"));
            }
            r = investigation(sat, id + 1);
            investigations.add(r);
        }
        r.put("longitude", req.getDoubleValue("longitude"));
        r.put("latitude", req.getDoubleValue("latitude"));
        r.put("verifyTime", format(new Date(req.getLongValue("verifyTimeTs") * 1000)));
        int area = req.getIntValue("fireArea");
        r.put("fireAreaMu", area < 0 ? 0 : Math.round(area / 666.6666666666666 * 100) / 100.0);
        r.put("investigatorName", user.getString("name") != null ? user.getString("name") : user.getString("userName"));
        r.put("address", req.getString("address"));
        r.put("landType", req.getString("landType"));
        r.put("burner", req.getString("burner"));
        r.put("fireStatus", req.getIntValue("fireStatus"));
        r.put("memo", req.getString("memo"));
        r.put("verifyType", req.getIntValue("verifyType"));
        return ok(update ? "核查信息修改成功" : "核查信息上报成功", "");
    }

    private JSONObject addRealPoint(JSONObject req) {
        String code = req.getString("realFireCode");
        if (code == null || code.isEmpty() || req.getString("address") == null) {
            return refuse(1, "提交失败", "火点信息不完整");
        }
        for (JSONObject p : realPoints) {
            if (p.getString("realFireCode").equals(code)) {
                return refuse(1, "提交失败", "火点编号已存在");
            }
        }
        JSONObject p = new JSONObject(true);
        p.put("realFireCode", code);
        p.put("longitude", req.getDoubleValue("longitude"));
        p.put("latitude", req.getDoubleValue("latitude"));
        p.put("address", req.getString("address"));
        p.put("landType", req.getString("landType"));
        p.put("burner", req.getString("burner"));
        p.put("verifyType", req.getIntValue("verifyType"));
        p.put("fireArea", req.getIntValue("fireArea"));
        p.put("verifyTime", format(new Date(req.getLongValue("verifyTimeTs") * 1000)));
        putArea(p, req.getDoubleValue("longitude"), req.getDoubleValue("latitude"));
        realPoints.add(p);
        return ok("火点上报成功", "");
    }

    /** Stores the body as /files/upload/<dir>/<fileName>; replies with path, url, size and md5. */
    private JSONObject upload(Map<String, String> q, byte[] body, HttpExchange ex) throws Exception {
        if (uploadFaults > 0) {
            uploadFaults--;
            throw new IOException("disk full");
        }
        String dir = q.getOrDefault("dir", "").replaceAll("\\.\\.", "").replaceAll("^/+|/+$", "");
        String name = new File(q.getOrDefault("fileName", "file")).getName();
        String path = "/files/upload/" + (dir.isEmpty() ? "" : dir + "/") + name;
        files.put(path, body);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            md5.append(String.format("%02x", b));
        }
        JSONObject r = new JSONObject(true);
        r.put("path", path);
        r.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + path);
        r.put("size", body.length);
        r.put("md5", md5.toString());
        return r;
    }

    private JSONObject bind(JSONObject req) {
        String code = req.getString("fireCode");
        boolean known = findSatellite(code) != null;
        for (JSONObject p : realPoints) {
            known |= p.getString("realFireCode").equals(code);
        }
        if (!known) {
            return refuse(1, "图片关联失败", "火点不存在");
        }
        if (!files.containsKey(req.getString("picturePath"))) {
            return refuse(1, "图片关联失败", "图片不存在");
        }
        bindings.add(req);
        return ok("图片上传成功", "");
    }

    private static final Pattern POINT = Pattern.compile("POINT\\(\\s*(-?[0-9.]+)\\s+(-?[0-9.]+)\\s*\\)");

    private JSONObject addTrajectory(JSONObject user, JSONObject req) {
        Matcher m = POINT.matcher(String.valueOf(req.getString("trajectoryPoint")));
        if (!m.matches() || req.getString("startTimeTs") == null) {
            return refuse(1, "轨迹点格式错误", new JSONArray(java.util.Collections.singletonList("trajectoryPoint 应为 POINT(经度 纬度)")));
        }
        JSONObject t = new JSONObject(true);
        t.put("userName", user.getString("userName"));
        t.put("startTimeTs", Long.parseLong(req.getString("startTimeTs")));
        t.put("longitude", Double.parseDouble(m.group(1)));
        t.put("latitude", Double.parseDouble(m.group(2)));
        trajectories.add(t);
        return ok("ok", null);
    }

    /** Reverse geocoding: the county whose outline holds the point (codes with the country prefix 156). */
    private JSONObject geocode(double lon, double lat) {
        JSONObject county = countyAt(lon, lat);
        if (county == null) {
            return refuse(1, "不在服务区域内", null);
        }
        JSONObject city = seed.getJSONObject("city");
        JSONObject component = new JSONObject(true);
        component.put("province", seed.getString("province"));
        component.put("city", city.getString("name"));
        component.put("city_code", "156" + city.getString("code"));
        component.put("county", county.getString("name"));
        component.put("county_code", "156" + county.getString("code"));
        JSONObject result = new JSONObject(true);
        result.put("formatted_address", seed.getString("province") + city.getString("name") + county.getString("name"));
        JSONObject location = new JSONObject(true);
        location.put("lon", lon);
        location.put("lat", lat);
        result.put("location", location);
        result.put("addressComponent", component);
        JSONObject reply = ok("ok", null);
        reply.put("result", result);
        return reply;
    }

    /** WFS GetFeature as GeoJSON: city2022 (city_code='3713') or county2022 (cou_code='371302'). */
    private JSONObject getFeature(Map<String, String> q) {
        String typeName = q.getOrDefault("typeName", q.getOrDefault("typeNames", ""));
        // GeoServer evaluates the whole CQL expression. Here only the first name='value'
        // comparison is read, so AND, OR or a second condition have no effect. A filter with no
        // such part returns every feature of the type, and a comparison on any property other than
        // city_code or cou_code returns none.
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*'([^']*)'").matcher(q.getOrDefault("cql_filter", ""));
        String key = m.find() ? m.group(1) : null;
        String value = key == null ? null : m.group(2);
        JSONArray features = new JSONArray();
        if (typeName.endsWith(":city2022")) {
            String cityCode = seed.getJSONObject("city").getString("code").substring(0, 4);
            if (key == null || ("city_code".equals(key) && cityCode.equals(value))) {
                // the city outline is the box around its counties
                double w = 180, s = 90, e = -180, n = -90;
                for (JSONObject c : counties) {
                    for (Object o : c.getJSONArray("ring")) {
                        JSONArray pt = (JSONArray) o;
                        w = Math.min(w, pt.getDoubleValue(0));
                        e = Math.max(e, pt.getDoubleValue(0));
                        s = Math.min(s, pt.getDoubleValue(1));
                        n = Math.max(n, pt.getDoubleValue(1));
                    }
                }
                JSONArray ring = JSON.parseArray("[[" + w + "," + s + "],[" + e + "," + s + "],[" + e + "," + n + "],[" + w + "," + n + "],[" + w + "," + s + "]]");
                features.add(feature("city2022." + cityCode, ring, "city_code", cityCode, seed.getJSONObject("city").getString("name")));
            }
        } else if (typeName.endsWith(":county2022")) {
            for (JSONObject c : counties) {
                if (key == null || ("cou_code".equals(key) && c.getString("code").equals(value))) {
                    features.add(feature("county2022." + c.getString("code"), c.getJSONArray("ring"), "cou_code", c.getString("code"), c.getString("name")));
                }
            }
        }
        JSONObject collection = new JSONObject(true);
        collection.put("type", "FeatureCollection");
        collection.put("features", features);
        collection.put("totalFeatures", features.size());
        collection.put("numberMatched", features.size());
        collection.put("numberReturned", features.size());
        return collection;
    }

    private static JSONObject feature(String id, JSONArray ring, String codeKey, String code, String name) {
        JSONArray polygon = new JSONArray();
        polygon.add(ring);
        JSONArray multi = new JSONArray();
        multi.add(polygon);
        JSONObject geometry = new JSONObject(true);
        geometry.put("type", "MultiPolygon");
        geometry.put("coordinates", multi);
        JSONObject properties = new JSONObject(true);
        properties.put(codeKey, code);
        properties.put("name", name);
        JSONObject f = new JSONObject(true);
        f.put("type", "Feature");
        f.put("id", id);
        f.put("geometry", geometry);
        f.put("properties", properties);
        return f;
    }

    // ------------------------------------------------------------------ helpers

    private static JSONObject ok(String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", 0);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static JSONObject refuse(int status, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(json, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
