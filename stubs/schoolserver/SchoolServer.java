/*
 * Stands in for the school (home–school) server the app talks to at
 * http://www.homeschool.example:3080/v1/... and http://images.example:3080/v1/image: a small
 * working HTTP server on port 3080 that answers each call of the app's api/*Api.java from the
 * data in school-data.json beside it and from what the app posts, in the envelope HttpHelper
 * parses: {"success":1,"msg":"...","data":"<JSON text>"}; 1001 means "not signed in".
 * Times in the data file written "@<days from today> HH:mm" become Unix seconds (GMT+8) at load.
 * Run it by itself: mvn -q -o compile exec:java -Dexec.mainClass=schoolserver.SchoolServer
 */
package schoolserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class SchoolServer {
    public static final int PORT = 3080;
    static final int OK = 1, NOT_SIGNED_IN = 1001, WRONG_PASSWORD = 2, WRONG_CAPTCHA = 3, MISSING = 4, NOT_FOUND = 5;
    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8:00");
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("login", "sendCaptcha", "findPwd", "updateVersion", "image", "download", "circle"));

    private static HttpServer server;
    private static JSONObject db;
    private static final Set<String> sessions = Collections.synchronizedSet(new HashSet<>());
    private static final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<>());
    private static int nextId = 1000;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[schoolserver] listening on port " + PORT + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /** Starts the one server of this JVM (idempotent); when another process holds the port, that one is used. */
    public static void start() { onSystemCopy("start0"); }

    /** Reloads the data file, dropping what was posted since (sessions, captchas, changes). */
    public static void reset() { onSystemCopy("reset0"); }

    /** The last captcha sent to this mobile number, or null. */
    public static String lastCaptcha(String mobile) { return System.getProperty("schoolserver.captcha." + mobile); }

    // A test runner may load this class once per class loader (Robolectric's sandboxes): the
    // copy of the system class loader holds the one server and its state.
    private static void onSystemCopy(String name) {
        try {
            Class<?> c = Class.forName(SchoolServer.class.getName(), true, ClassLoader.getSystemClassLoader());
            Method m = c.getDeclaredMethod(name);
            m.setAccessible(true);
            m.invoke(null);
        } catch (ClassNotFoundException e) {
            if (name.equals("start0")) start0(); else reset0();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static synchronized void start0() {
        if (server != null) return;
        reset0();
        InetAddress address;
        try { // where the hosts file points the school's host name (127.0.0.1 in stubs/hosts)
            address = InetAddress.getByName("www.homeschool.example");
        } catch (UnknownHostException e) {
            address = InetAddress.getLoopbackAddress();
        }
        try {
            server = HttpServer.create(new InetSocketAddress(address, PORT), 0);
        } catch (BindException e) {
            System.out.println("[schoolserver] port " + PORT + " is in use: using the server already there");
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "schoolserver"); t.setDaemon(true); return t; }));
        server.createContext("/v1/", SchoolServer::exchange);
        server.start();
    }

    private static synchronized void reset0() {
        try {
            File file = new File(System.getProperty("schoolserver.data", "stubs/schoolserver/school-data.json"));
            db = (JSONObject) times(JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException("school data not readable", e);
        }
        sessions.clear();
        images.clear();
        System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("schoolserver.captcha.")).forEach(System::clearProperty);
    }

    /* ---------- HTTP ---------- */

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String call = ex.getRequestURI().getPath().substring(4).replaceAll("/.*", "");
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            else form(new String(body, StandardCharsets.UTF_8), p);
            if (call.equals("image")) { send(ex, 200, "image/png", image(p)); return; }
            if (call.equals("download")) {
                send(ex, 200, "application/vnd.android.package-archive", db.getJSONObject("version").getString("file").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (call.equals("circle")) { send(ex, 200, "text/html; charset=utf-8", circle()); return; }
            JSONObject out = new JSONObject(true);
            try {
                if (!PUBLIC.contains(call) && !sessions.contains(cookie(ex))) throw new Fail(NOT_SIGNED_IN, "登录已失效, 请重新登录");
                Object data;
                synchronized (SchoolServer.class) { data = answer(call, p, files, ex); }
                out.put("success", OK);
                out.put("msg", "ok");
                out.put("data", data == null ? "" : JSON.toJSONString(data));
            } catch (Fail f) {
                out.put("success", f.code);
                out.put("msg", f.getMessage());
                out.put("data", "");
            }
            System.out.println("[schoolserver] " + call + " " + p.keySet() + " -> " + out.get("success") + " " + out.get("msg"));
            send(ex, 200, "application/json; charset=utf-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static String cookie(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
            for (String c : header.split(";\\s*"))
                if (c.startsWith("SESSIONID=")) return c.substring(10);
        return "";
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String content = part.substring(head + 4).replaceAll("\r\n$", "");
            if (part.substring(0, head).contains("filename=")) files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            else p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /* ---------- the calls ---------- */

    private static Object answer(String call, Map<String, String> p, Map<String, byte[]> files, HttpExchange ex) {
        JSONObject user = db.getJSONObject("user");
        switch (call) {
            case "login": {
                need(p, "mobile", "password");
                if (!p.get("mobile").equals(user.getString("mobile")) || !p.get("password").equals(user.getString("password")))
                    throw new Fail(WRONG_PASSWORD, "手机号或密码错误");
                String token = UUID.randomUUID().toString();
                sessions.add(token);
                ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + token + "; Path=/");
                return publicUser(user);
            }
            case "updatePwd":
                need(p, "oldPwd", "newPwd");
                if (!p.get("oldPwd").equals(user.getString("password"))) throw new Fail(WRONG_PASSWORD, "原密码错误");
                user.put("password", p.get("newPwd"));
                return null;
            case "sendCaptcha": {
                need(p, "mobile");
                if (!p.get("mobile").equals(user.getString("mobile"))) throw new Fail(NOT_FOUND, "该手机号未注册");
                String code = String.format("%06d", new Random().nextInt(1000000));
                System.setProperty("schoolserver.captcha." + p.get("mobile"), code);
                System.out.println("[schoolserver] captcha for " + p.get("mobile") + ": " + code);
                return null;
            }
            case "findPwd": {
                need(p, "mobile", "captcha", "newPwd");
                String key = "schoolserver.captcha." + p.get("mobile");
                if (!p.get("captcha").equals(System.getProperty(key))) throw new Fail(WRONG_CAPTCHA, "验证码错误");
                System.clearProperty(key);
                user.put("password", p.get("newPwd"));
                return null;
            }
            case "userInfo":
                return publicUser(user);
            case "updateUser":
                for (String field : new String[]{"avatar", "nickname", "gender", "birthday"})
                    if (p.get(field) != null) user.put(field, p.get(field));
                return publicUser(user);
            case "uploadImage": {
                byte[] file = files.get("File");
                if (file == null) throw new Fail(MISSING, "缺少参数: File");
                String id = "upload" + (nextId++);
                images.put(id, file);
                JSONObject o = new JSONObject(true);
                o.put("id", id);
                return o;
            }
            case "userMsgRead": {
                need(p, "msgID", "type");
                JSONObject notice = find(allNotices(), "id", p.get("msgID"), "通知不存在");
                notice.put("isRead", "1");
                return null;
            }
            case "updateVersion": {
                JSONObject v = (JSONObject) db.getJSONObject("version").clone();
                if (v.getString("versionName").equals(p.get("currentVersion"))) return null;
                v.remove("file");
                v.put("versionSize", String.valueOf(db.getJSONObject("version").getString("file").getBytes(StandardCharsets.UTF_8).length));
                return v;
            }
            case "childrenList":
                return db.getJSONArray("children");
            case "studentHomeworkList": {
                need(p, "page", "pageSize", "childUID");
                List<Object> list = new ArrayList<>();
                for (Object o : forChild("homework", p.get("childUID"))) {
                    JSONObject h = (JSONObject) o;
                    String text = p.get("searchText");
                    if (!blank(p.get("subjectID")) && !p.get("subjectID").equals(h.getString("subjectID"))) continue;
                    if (!blank(text) && !(h.getString("title") + h.getString("content")).contains(text)) continue;
                    if (!blank(p.get("startTime")) && day(h.getString("createTime")).compareTo(day(p.get("startTime"))) < 0) continue;
                    if (!blank(p.get("endTime")) && day(h.getString("createTime")).compareTo(day(p.get("endTime"))) > 0) continue;
                    list.add(h);
                }
                list.sort(Comparator.comparing(o -> -((JSONObject) o).getLongValue("createTime")));
                return page(list, p);
            }
            case "childAttendance": {
                need(p, "childUID", "attendanceDate");
                return onDay(forChild("attendance", p.get("childUID")), "checkTime", p.get("attendanceDate"));
            }
            case "syllabus":
                need(p, "classID");
                return schoolClass(p.get("classID")).getJSONArray("syllabus");
            case "teacherList":
                need(p, "classID");
                return schoolClass(p.get("classID")).getJSONArray("teachers");
            case "classTeachers": {
                JSONArray out = new JSONArray();
                for (Object o : db.getJSONArray("children")) {
                    JSONObject c = (JSONObject) o, group = new JSONObject(true);
                    group.put("childName", c.getString("name"));
                    group.put("teachers", schoolClass(c.getString("classID")).getJSONArray("teachers"));
                    out.add(group);
                }
                return out;
            }
            case "noticeList":
                need(p, "classID");
                return schoolClass(p.get("classID")).getJSONArray("notices");
            case "childLastLocation": {
                need(p, "childUID");
                JSONArray tracks = forChild("tracks", p.get("childUID"));
                return tracks.isEmpty() ? null : shown((JSONObject) onDay(tracks, "trackTime", "").get(tracks.size() - 1));
            }
            case "childLocationList": {
                need(p, "childUID", "trackTime");
                List<Object> tracks = onDay(forChild("tracks", p.get("childUID")), "trackTime", p.get("trackTime"));
                tracks.replaceAll(t -> shown((JSONObject) t));
                return tracks;
            }
            case "SimContactList":
                need(p, "page", "pageSize", "childUID");
                return page(forChild("contacts", p.get("childUID")), p);
            case "AddSimContact": {
                need(p, "childUID", "name", "number");
                JSONObject c = new JSONObject(true);
                c.put("id", "S" + (nextId++));
                c.put("name", p.get("name"));
                c.put("number", p.get("number"));
                forChild("contacts", p.get("childUID")).add(c);
                return c;
            }
            case "updateSimContact": {
                need(p, "childUID", "id", "name", "number");
                JSONObject c = find(forChild("contacts", p.get("childUID")), "id", p.get("id"), "联系人不存在");
                c.put("name", p.get("name"));
                c.put("number", p.get("number"));
                return c;
            }
            case "delSimContact":
                need(p, "childUID", "id");
                forChild("contacts", p.get("childUID")).remove(find(forChild("contacts", p.get("childUID")), "id", p.get("id"), "联系人不存在"));
                return null;
            case "StudentLeaveList": {
                need(p, "memberID");
                List<Object> list = new ArrayList<>(db.getJSONArray("leaves"));
                list.sort(Comparator.comparing(o -> -((JSONObject) o).getLongValue("startTime")));
                Map<String, String> all = new HashMap<>();
                all.put("page", "1");
                all.put("pageSize", String.valueOf(Math.max(1, list.size())));
                return page(list, all);
            }
            case "StudentLeaveSheet": {
                need(p, "memberID", "childUID", "leaveType", "startTime", "endTime", "reason");
                JSONObject child = find(db.getJSONArray("children"), "id", p.get("childUID"), "学生不存在");
                JSONObject leave = new JSONObject(true);
                leave.put("id", "L" + (nextId++));
                leave.put("childUID", child.getString("id"));
                leave.put("name", child.getString("name"));
                leave.put("leaveType", p.get("leaveType"));
                leave.put("startTime", seconds(p.get("startTime")));
                leave.put("endTime", seconds(p.get("endTime")));
                leave.put("leaveRemark", p.get("reason"));
                leave.put("resultStatus", "0");
                leave.put("logs", new JSONArray());
                db.getJSONArray("leaves").add(leave);
                return null;
            }
            case "StudentLeaveDetails":
                need(p, "memberID", "id");
                return find(db.getJSONArray("leaves"), "id", p.get("id"), "请假条不存在");
            default:
                throw new Fail(NOT_FOUND, "没有这个接口: " + call);
        }
    }

    /* ---------- helpers ---------- */

    private static void need(Map<String, String> p, String... names) {
        for (String n : names) if (blank(p.get(n))) throw new Fail(MISSING, "缺少参数: " + n);
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject u = (JSONObject) user.clone();
        u.remove("password");
        return u;
    }

    private static JSONArray forChild(String table, String childUID) {
        find(db.getJSONArray("children"), "id", childUID, "学生不存在");
        JSONObject t = db.getJSONObject(table);
        if (t.getJSONArray(childUID) == null) t.put(childUID, new JSONArray());
        return t.getJSONArray(childUID);
    }

    private static JSONObject schoolClass(String classID) {
        JSONObject c = db.getJSONObject("classes").getJSONObject(classID);
        if (c == null) throw new Fail(NOT_FOUND, "班级不存在");
        return c;
    }

    private static JSONArray allNotices() {
        JSONArray all = new JSONArray();
        for (Object c : db.getJSONObject("classes").values()) all.addAll(((JSONObject) c).getJSONArray("notices"));
        return all;
    }

    private static JSONObject find(List<Object> list, String key, String value, String notFound) {
        for (Object o : list) if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        throw new Fail(NOT_FOUND, notFound);
    }

    /** Pages are counted from 1. */
    private static JSONObject page(List<Object> list, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.get("page"))), size = Math.max(1, Integer.parseInt(p.get("pageSize")));
        JSONObject out = new JSONObject(true);
        out.put("page", page);
        out.put("pageSize", size);
        out.put("totalPage", (list.size() + size - 1) / size);
        out.put("result", list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size)));
        return out;
    }

    /** The entries whose time field falls on the given day (yyyy-MM-dd) or month (yyyy-MM), in time order. */
    private static List<Object> onDay(JSONArray list, String field, String date) {
        List<Object> out = new ArrayList<>();
        for (Object o : list) if (day(((JSONObject) o).getString(field)).startsWith(date)) out.add(o);
        out.sort(Comparator.comparing(o -> ((JSONObject) o).getString(field)));
        return out;
    }

    // A track as the app shows it: its time as text.
    private static JSONObject shown(JSONObject track) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(ZONE);
        JSONObject t = (JSONObject) track.clone();
        t.put("trackTime", f.format(new Date(track.getLongValue("trackTime") * 1000)));
        return t;
    }

    private static String day(String secondsOrDate) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(ZONE);
        return secondsOrDate.matches("\\d+") ? f.format(new Date(Long.parseLong(secondsOrDate) * 1000)) : secondsOrDate;
    }

    /** Unix seconds from seconds, or from "yyyy-MM-dd HH:mm[:ss]" / "yyyy-MM-dd" (GMT+8). */
    private static String seconds(String s) {
        if (s.matches("\\d{1,10}")) return s;
        if (s.matches("\\d{12,13}")) return String.valueOf(Long.parseLong(s) / 1000);
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setTimeZone(ZONE);
            f.setLenient(false);
            try { return String.valueOf(f.parse(s).getTime() / 1000); } catch (java.text.ParseException ignored) { }
        }
        throw new Fail(MISSING, "时间格式错误: " + s);
    }

    // "@-1 07:30" is yesterday at 07:30 (GMT+8), written as Unix seconds.
    private static Object times(Object o) {
        if (o instanceof JSONObject) for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) e.setValue(times(e.getValue()));
        else if (o instanceof JSONArray) for (int i = 0; i < ((JSONArray) o).size(); i++) ((JSONArray) o).set(i, times(((JSONArray) o).get(i)));
        else if (o instanceof String && ((String) o).matches("@-?\\d+ \\d\\d:\\d\\d")) {
            String[] parts = ((String) o).substring(1).split("[ :]");
            Calendar c = Calendar.getInstance(ZONE);
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[1]));
            c.set(Calendar.MINUTE, Integer.parseInt(parts[2]));
            c.set(Calendar.SECOND, 0);
            return String.valueOf(c.getTimeInMillis() / 1000);
        }
        return o;
    }

    // The circle tab's page: the posts of the data file.
    private static byte[] circle() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>圈子</title></head><body>");
        for (Object o : db.getJSONArray("circle")) {
            JSONObject post = (JSONObject) o;
            html.append("<p><b>").append(post.getString("author")).append("</b>: ").append(post.getString("text")).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // An uploaded image as it came; any other id gets a plain square of a colour of its own.
    private static byte[] image(Map<String, String> p) throws IOException {
        byte[] uploaded = images.get(p.get("id"));
        if (uploaded != null) return uploaded;
        int w = p.get("w") != null ? Integer.parseInt(p.get("w")) : 96, h = p.get("h") != null ? Integer.parseInt(p.get("h")) : w;
        BufferedImage img = new BufferedImage(Math.min(w, 1024), Math.min(h, 1024), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((String.valueOf(p.get("id")).hashCode() & 0xff) / 255f, 0.5f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
