package com.obranix.mengbao.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the app's API server, which can't be had: a small working replacement on 127.0.0.1 (port 0).
 * Every act the app sends (AppUtils.buildApiUrl: POST, act=... in the query, form or multipart body) is answered
 * from the state kept in {@link Store} (seeded from stubserver/seed.json); images are uploads it was sent or
 * solid-colour PNG placeholders; the web pages the app opens are plain HTML. Billing answers unpaid unless a
 * test calls {@link #markPaid(String)}.
 */
public class StubServer {
    private HttpServer http;
    private ExecutorService pool;
    private String base;
    final Store store = new Store();
    final Acts acts = new Acts(this, store);

    /** Starts a server on a free loopback port. */
    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.store.base = s.base;
        s.store.seed();
        s.http.createContext("/", s::handle);
        s.pool = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String baseUrl() { return base + "v1/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----
    /** Billing: this user's purchases go through (resource_buy ok, locked resources open). */
    public void markPaid(String uid) { synchronized (store) { store.paid.add(uid); } }
    /** The user follows this word (as follow_tag does). */
    public void followTag(String uid, String word) { synchronized (store) { store.tagFollows.computeIfAbsent(uid, k -> new java.util.HashSet<>()).add(word); } }
    /** check_update reports an update when the app's version_code is lower than versionCode. */
    public void setLatestVersion(int versionCode, String versionName) {
        synchronized (store) { store.latestCode = versionCode; store.latestName = versionName; }
    }
    public List<Map<String, String>> events() { return snapshot(store.events); }
    public List<Map<String, String>> locations() { return snapshot(store.locations); }
    public List<Map<String, String>> installs() { return snapshot(store.installs); }
    public List<Map<String, String>> albumLogs() { return snapshot(store.albumLogs); }
    public List<Map<String, String>> shareLogs() { return snapshot(store.shareLogs); }
    /** Every act received, in order. */
    public List<String> acts() { synchronized (store) { return new ArrayList<>(store.actLog); } }
    /** Last SMS code sent to this mobile (registration, find password, bind account), or null. */
    public String smsCode(String mobile) { synchronized (store) { return store.codes.get(mobile); } }
    /** One-key registration: whether the SMS the phone sends reaches the server (default true). */
    public void setSmsDelivery(boolean delivered) { synchronized (store) { store.smsDelivered = delivered; } }
    /** A system message that check_message hands out. */
    public void addSystemMessage(String title, String text) { synchronized (store) { store.addSysmsg(title, text); } }
    /** uid of the user with this login name (mobile), or null. */
    public String uidOf(String userName) {
        synchronized (store) { Store.User u = store.userByName(userName); return u == null ? null : String.valueOf(u.uid); }
    }
    /** The user's current account_key, or null. */
    public String accountKey(String uid) {
        synchronized (store) { Store.User u = store.user(uid); return u == null ? null : u.accountKey; }
    }

    private List<Map<String, String>> snapshot(List<Map<String, String>> l) {
        synchronized (store) { return new ArrayList<>(l); }
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (store) { img = Images.serve(store, path.substring(5)); }
                if (img == null) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
                send(ex, 200, Images.isPng(img) ? "image/png" : "image/jpeg", img);
                return;
            }
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) parseMultipart(body, ct, r);
            else if (body.length > 0) parseForm(new String(body, StandardCharsets.ISO_8859_1), r.p);
            Object out;
            synchronized (store) { out = acts.dispatch(r); }
            if (out == null) {
                send(ex, 404, "application/json", new JSONObject().put("status", "fail").put("message", "unknown act").toString().getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away
            ex.close();
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** multipart/form-data: text parts into params, parts with a filename into files. */
    static void parseMultipart(byte[] body, String ct, Req r) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String b = ct.substring(bi + 9).split(";")[0].trim();
        if (b.startsWith("\"")) b = b.substring(1, b.length() - 1);
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            int dataStart = hdrEnd + 4, dataEnd = next - 2;
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = headerAttr(headers, "name"), file = headerAttr(headers, "filename");
            if (name != null) {
                if (file != null) r.files.put(name, data);
                else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerAttr(String headers, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** One request: query and body parameters (body wins), and uploaded files. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        int i(String k, int def) {
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return def; }
        }
        byte[] anyFile() { return files.isEmpty() ? null : files.values().iterator().next(); }
    }

    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }
}
