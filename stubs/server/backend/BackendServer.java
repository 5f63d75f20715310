// Stand-in for the app's backend: an HTTP server on 127.0.0.1 that answers every endpoint the app
// calls, computed from what is sent and from state kept in memory, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    public static final int DEFAULT_PORT = 18765;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long MINUTE = 60000L;
    private static final List<String> GUEST = Arrays.asList("settings", "page", "search/area", "search/agent", "price",
            "tracking", "site/login", "profile/wa_request", "profile/wa_check", "profile/register", "profile/forget");
    private static final List<String> LINKS = Arrays.asList("banner", "wa", "pay", "print", "live", "page");

    private static HttpServer server;
    private static int port;
    private static JsonObject seed;
    private static JsonObject settings;
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, WaRequest> waRequests = new HashMap<>();
    private static final Map<String, Payment> payments = new HashMap<>();
    private static final List<Order> orders = new ArrayList<>();
    private static long clockOffset;
    private static long seq;
    private static boolean cutReceipt;
    private static String refused;

    private static final class User {
        String phone, password, name, email;
        int balance;
        final Map<String, List<JsonObject>> addresses = new HashMap<>();
        final List<JsonObject> history = new ArrayList<>();
        JsonObject shipper, pickup;
        List<Order> draft;
    }

    private static final class Order {
        String id, user, kind, courier, category, content, waybill = "";
        double weight;
        int value, insurance, subtotal;
        JsonObject shipper, recipient;
        long created;
        Payment payment;
        boolean pickupFailed;
    }

    private static final class Payment {
        String id, user, method;
        int amount, adjustment;
        long created, paidAt = -1;
        List<Order> orders;
    }

    private static final class WaRequest {
        String phone, code;
        boolean verified;
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer() {
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Backend stand-in at " + baseUrl());
    }

    /** Starts on 127.0.0.1:port (0 picks a free port); does nothing when already running. */
    public static synchronized void start(int port) {
        if (server != null) return;
        if (seed == null) reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", BackendServer::serve);
        server.start();
        BackendServer.port = server.getAddress().getPort();
    }

    public static void stop() {
        HttpServer running;
        synchronized (BackendServer.class) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    /** Back to the seed: no users, orders or payments, the seeded settings, the real clock. */
    public static synchronized void reset() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IllegalStateException("/backend/seed.json is not on the class path");
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings").deepCopy();
        users.clear();
        waRequests.clear();
        payments.clear();
        orders.clear();
        clockOffset = 0;
        seq = 1000;
        cutReceipt = false;
        refused = null;
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public static synchronized void addUser(String handphone, String password, String name, String email) {
        User u = new User();
        u.phone = phone(handphone);
        u.password = password;
        u.name = name;
        u.email = email;
        users.put(u.phone, u);
    }

    public static synchronized boolean hasUser(String handphone) {
        return users.containsKey(phone(handphone));
    }

    /** A number, a string, or a list of maps (banner); "{base}" in strings stands for baseUrl(). */
    public static synchronized void setSetting(String key, Object value) {
        settings.add(key, GSON.toJsonTree(value));
    }

    public static synchronized int balance(String handphone) {
        return user(handphone).balance;
    }

    public static synchronized void setBalance(String handphone, int amount) {
        user(handphone).balance = amount;
    }

    /** The user's orders as activity/order answers them. */
    public static synchronized JsonArray orders(String handphone) {
        return activity(user(handphone));
    }

    /** Moves the server's clock on: paid orders go through pickup and delivery as it passes. */
    public static synchronized void advance(long minutes) {
        clockOffset += minutes * MINUTE;
    }

    /** The next call to the endpoint is answered with a non-zero status and no data. */
    public static synchronized void refuseNext(String endpoint) {
        refused = endpoint;
    }

    /** The courier could not pick the paid order up: it goes to pickup_failed. */
    public static synchronized void failPickup(String orderId) {
        find(orderId).pickupFailed = true;
    }

    /** The next receipt PDF breaks off halfway: the connection drops before its end. */
    public static synchronized void cutNextReceipt() {
        cutReceipt = true;
    }

    private static User user(String handphone) {
        User u = users.get(phone(handphone));
        if (u == null) throw new IllegalArgumentException("no user " + handphone);
        return u;
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        // Leading slashes are dropped, so /settings and settings name the same endpoint; a GET
        // whose first segment is a link kind and that has a second segment serves a file or page
        // instead of the API.
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] parts = path.split("/", 2);
        boolean link = ex.getRequestMethod().equals("GET") && parts.length == 2 && LINKS.contains(parts[0]);
        String type = !link ? "application/json; charset=utf-8" : parts[0].equals("banner") ? "image/png"
                : parts[0].equals("print") ? "application/pdf" : "text/html; charset=utf-8";
        int status = 200;
        byte[] out;
        boolean cut;
        synchronized (BackendServer.class) {
            try {
                out = link ? link(parts[0], parts[1])
                        : json(api(path, body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject(),
                        body, ex.getRequestHeaders().getFirst("Authorization")));
            } catch (RuntimeException e) {
                // Errors keep the JSON envelope: a Fail carries its own HTTP code, an
                // IllegalStateException or JsonParseException (for example a body that is not a
                // JSON object) gives 400, and anything else gives 500 with the exception text.
                status = e instanceof Fail ? ((Fail) e).code : e instanceof IllegalStateException || e instanceof JsonParseException ? 400 : 500;
                type = "application/json; charset=utf-8";
                out = json(envelope(status, e instanceof Fail ? e.getMessage() : "Permintaan tidak dapat diproses: " + e, null));
            }
            cut = cutReceipt && status == 200 && link && parts[0].equals("print");
            if (cut) cutReceipt = false;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (cut) {
            // Sent chunked, half of it; the throw makes the HttpServer close the connection.
            ex.sendResponseHeaders(status, 0);
            ex.getResponseBody().write(out, 0, out.length / 2);
            ex.getResponseBody().flush();
            throw new IOException("receipt cut short");
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] json(JsonObject reply) {
        return GSON.toJson(reply).replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] html(String text) {
        return ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The URLs this server hands out: banners, the WhatsApp and LinkAja links, receipts, pages. */
    private static byte[] link(String kind, String id) {
        switch (kind) {
            case "banner": {
                if (!id.matches("[a-z0-9_]+\\.png")) break;
                try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + id)) {
                    if (in != null) return in.readAllBytes();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                break;
            }
            case "wa": {
                WaRequest request = waRequests.get(id);
                // Opening the link alone marks the request verified; no WhatsApp message is sent
                // or read.
                if (request != null) request.verified = true;
                return html("<p>Pesan WhatsApp terkirim.</p>");
            }
            case "pay": {
                Payment pay = payments.get(id);
                if (pay == null) break;
                // An unpaid payment is settled just by opening its link within 15 minutes of
                // creation, with no payment provider involved; after that the link answers 410.
                if (pay.paidAt < 0) {
                    if (now() - pay.created >= 15 * MINUTE) throw new Fail(410, "Pembayaran sudah kedaluwarsa");
                    settle(pay);
                }
                return html("<p>Pembayaran " + pay.id + " sebesar " + rupiah(pay.amount) + " berhasil.</p>");
            }
            case "print": {
                Order o = find(id);
                if (o == null) break;
                return Receipt.pdf(receipt(o));
            }
            case "live": {
                Order o = byWaybill(id);
                if (o == null || !o.courier.equals("gosend")) break;
                return html("<p>" + id + ": " + tracking(o).get("status").getAsString() + "</p>");
            }
            case "page": {
                JsonElement page = seed.getAsJsonObject("pages").get(id);
                if (page == null) break;
                return html(page.getAsString());
            }
        }
        throw new Fail(404, "Tidak ditemukan");
    }

    // ---- API ----

    private static JsonObject api(String endpoint, JsonObject p, String body, String authorization) {
        // Every call, guest endpoints included, is checked for a signed user; an unsigned call to
        // profile gets status 99 inside HTTP 200 rather than a 401.
        User me = signedUser(authorization, body);
        if (!GUEST.contains(endpoint) && me == null) {
            if (endpoint.equals("profile")) return envelope(99, "Sesi tidak valid, silakan login kembali", null);
            throw new Fail(401, "Sesi tidak valid, silakan login kembali");
        }
        // refuseNext acts once: the first matching call clears it, and only after the session
        // check has passed.
        if (endpoint.equals(refused)) {
            refused = null;
            return envelope(1, "Permintaan ditolak", null);
        }
        switch (endpoint) {
            case "settings": {
                JsonObject data = new JsonObject();
                // key may list several names separated by commas; unknown names are skipped, and
                // an empty key returns every setting.
                for (String key : s(p, "key").isEmpty() ? settings.keySet() : Arrays.asList(s(p, "key").split(","))) {
                    if (settings.has(key.trim())) data.add(key.trim(), settings.get(key.trim()));
                }
                return ok(data);
            }
            case "page": {
                if (s(p, "category").equals("faq")) return ok(seed.get("faq"));
                JsonElement page = seed.getAsJsonObject("pages").get(s(p, "name"));
                if (page == null) throw new Fail(404, "Halaman tidak ditemukan");
                JsonObject data = new JsonObject();
                data.add("content", page);
                return ok(data);
            }
            case "search/area":
                return ok(search(seed.getAsJsonArray("areas"), s(p, "address"), "label", "district", "city", "subdistrict"));
            case "search/agent":
                return ok(search(seed.getAsJsonArray("agents"), s(p, "address"), "name", "address", "location", "branch_name"));
            case "price": {
                // point takes the seeded area's coordinates when the id matches one and otherwise
                // the sent latitude and longitude, so an unknown id with no coordinates counts as
                // 0,0.
                double km = km(point(i(p, "origin"), s(p, "origin_lat"), s(p, "origin_long")),
                        point(i(p, "destination"), s(p, "destination_lat"), s(p, "destination_long")));
                JsonArray rows = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("couriers")) {
                    for (JsonElement svc : c.getAsJsonObject().getAsJsonArray("services")) {
                        JsonObject row = rate(c.getAsJsonObject(), svc.getAsJsonObject(), km, num(s(p, "weight")), i(p, "value"));
                        if (row != null) rows.add(row);
                    }
                }
                return ok(rows);
            }
            case "tracking": {
                Order o = byWaybill(s(p, "waybill"));
                if (o == null) throw new Fail(404, "Nomor resi tidak ditemukan");
                return ok(tracking(o));
            }
            case "site/login": {
                User u = users.get(phone(s(p, "username")));
                if (u == null || !u.password.equals(s(p, "password"))) throw new Fail(401, "Nomor handphone atau password salah");
                return ok(profile(u));
            }
            case "profile/wa_request": {
                if (phone(s(p, "phone")).length() < 10 || s(p, "request_code").isEmpty()) throw new Fail(400, "Nomor handphone tidak valid");
                WaRequest request = new WaRequest();
                request.phone = phone(s(p, "phone"));
                request.code = s(p, "request_code");
                byte[] random = new byte[8];
                new SecureRandom().nextBytes(random);
                String token = hex(random);
                waRequests.put(token, request);
                JsonObject data = new JsonObject();
                data.addProperty("wa_url", "{base}wa/" + token);
                data.addProperty("tokens", token);
                return ok(data);
            }
            case "profile/wa_check": {
                WaRequest request = waRequests.get(s(p, "token"));
                if (request == null || !request.code.equals(s(p, "request_code"))) throw new Fail(404, "Permintaan verifikasi tidak ditemukan");
                JsonObject data = new JsonObject();
                data.addProperty("is_verified", request.verified);
                return ok(data);
            }
            case "profile/register": {
                String phone = phone(s(p, "phone"));
                checkVerified(s(p, "request_code"), phone);
                if (users.containsKey(phone)) throw new Fail(409, "Nomor handphone sudah terdaftar");
                if (s(p, "fullname").length() < 3 || !s(p, "email").contains("@")) throw new Fail(400, "Nama dan email wajib diisi dengan benar");
                checkPassword(p);
                addUser(phone, s(p, "password"), s(p, "fullname"), s(p, "email"));
                return ok(profile(users.get(phone)));
            }
            case "profile/forget": {
                String phone = phone(s(p, "phone"));
                checkVerified(s(p, "request_code"), phone);
                User u = users.get(phone);
                if (u == null) throw new Fail(404, "Nomor handphone belum terdaftar");
                checkPassword(p);
                u.password = s(p, "password");
                return ok(profile(u));
            }
            case "profile":
                return ok(profile(me));
            case "profile/update": {
                if (s(p, "name").length() < 3 || !s(p, "email").contains("@")) throw new Fail(400, "Nama dan email wajib diisi dengan benar");
                me.name = s(p, "name");
                me.email = s(p, "email");
                return ok(profile(me));
            }
            case "profile/update_password": {
                if (!me.password.equals(s(p, "old_password"))) throw new Fail(400, "Password lama salah");
                checkPassword(p);
                me.password = s(p, "password");
                return ok(profile(me));
            }
            case "voucher/amount":
                return ok(balanceData(me));
            case "voucher/list": {
                JsonArray list = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("promos")) {
                    JsonObject promo = e.getAsJsonObject();
                    if (expired(promo)) continue;
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"code", "description", "expired_at"}) row.add(k, promo.get(k));
                    list.add(row);
                }
                return ok(list);
            }
            case "voucher/topup": {
                JsonObject method = method(s(p, "method"));
                if (method == null || s(p, "method").equals("VOUCHER")) throw new Fail(400, "Metode pembayaran tidak tersedia untuk top up");
                int amount = i(p, "amount");
                int min = settings.get("min_topup").getAsInt(), max = settings.get("max_topup").getAsInt();
                if (amount < min || amount > max) throw new Fail(400, "Nominal top up minimal " + rupiah(min) + " dan maksimal " + rupiah(max));
                if (phone(s(p, "account")).length() < 10) throw new Fail(400, "Nomor akun " + s(method, "name") + " tidak valid");
                me.balance += amount;
                record(me, amount, "topup", "Top Up " + s(method, "name"));
                return ok(balanceData(me));
            }
            case "voucher/va": {
                JsonElement prefix = seed.getAsJsonObject("va_banks").get(s(p, "bank"));
                if (prefix == null) throw new Fail(404, "Bank tidak tersedia");
                JsonObject data = new JsonObject();
                // The account number is the bank prefix plus the phone without its leading 62,
                // e.g. 6281234567890 gives the prefix followed by 81234567890.
                data.addProperty("number", prefix.getAsString() + me.phone.substring(2));
                data.addProperty("name", me.name);
                return ok(data);
            }
            case "payment/method": {
                // The balance (VOUCHER) is paid through the payment screen's switch, not listed.
                JsonArray list = new JsonArray();
                for (JsonElement m : seed.getAsJsonArray("payment_methods")) {
                    if (!s(m.getAsJsonObject(), "code").equals("VOUCHER")) list.add(m);
                }
                return ok(list);
            }
            case "payment/history": {
                JsonArray list = new JsonArray();
                for (int k = me.history.size() - 1; k >= 0; k--) list.add(me.history.get(k));
                return ok(list);
            }
            case "payment/status": {
                Payment pay = payments.get(s(p, "payment_id"));
                Order o = find(s(p, "order_id"));
                if (pay == null && o != null) pay = o.payment;
                if (pay == null || !pay.user.equals(me.phone)) throw new Fail(404, "Pembayaran tidak ditemukan");
                JsonObject data = new JsonObject();
                // The answer follows the server clock: success once paid, pending for 15 minutes
                // after creation, failed after that.
                data.addProperty("status", pay.paidAt >= 0 ? "success" : now() - pay.created < 15 * MINUTE ? "pending" : "failed");
                return ok(data);
            }
            case "address/list": {
                JsonArray list = new JsonArray();
                for (JsonObject a : book(me, s(p, "kind"))) list.add(a);
                return ok(list);
            }
            case "address/add":
            case "address/update": {
                List<JsonObject> book = book(me, s(p, "kind"));
                if (s(p, "label").isEmpty()) throw new Fail(400, "Label alamat wajib diisi");
                JsonObject old = byLabel(book, s(p, "label"));
                if (endpoint.equals("address/add") && old != null) throw new Fail(409, "Label alamat sudah dipakai");
                if (endpoint.equals("address/update") && old == null) throw new Fail(404, "Alamat tidak ditemukan");
                JsonObject address = address(p);
                keep(book, address);
                return ok(address);
            }
            case "address/remove": {
                for (List<JsonObject> book : me.addresses.values()) {
                    if (book.removeIf(a -> a.get("id").getAsString().equals(s(p, "address_id")))) return ok(new JsonObject());
                }
                throw new Fail(404, "Alamat tidak ditemukan");
            }
            case "order/shipper":
            case "order/pickup": {
                JsonObject address = address(p);
                if (endpoint.equals("order/shipper")) me.shipper = address;
                if (endpoint.equals("order/pickup") || b(p, "is_pickup")) me.pickup = address;
                if (me.draft == null) me.draft = new ArrayList<>();
                if (b(p, "save") && !s(p, "label").isEmpty()) keep(book(me, "origin"), address(p));
                return ok(address);
            }
            case "order/recipient":
                return ok(json(addItem(me, p)));
            case "order/recipient/remove": {
                if (me.draft == null || !me.draft.removeIf(o -> o.id.equals(s(p, "order_id")))) throw new Fail(404, "Order tidak ditemukan");
                return ok(new JsonObject());
            }
            case "order/summary": {
                if (me.draft == null) throw new Fail(404, "no orders found");
                JsonObject data = new JsonObject();
                if (me.shipper != null) data.add("shipper", me.shipper);
                if (me.pickup != null) data.add("pickup", me.pickup);
                JsonArray items = new JsonArray();
                for (Order o : me.draft) items.add(json(o));
                data.add("recipient", items);
                int total = total(me.draft);
                JsonObject voucher = s(p, "voucher_code").isEmpty() ? null : voucher(s(p, "voucher_code"), total);
                if (voucher != null && voucher.get("status").getAsInt() != 0) throw new Fail(400, s(voucher, "message"));
                data.addProperty("total", total);
                // adjustment is what a method other than the balance adds to lift the balance to
                // min_deposit, e.g. min_deposit 10000 and balance 4000 give 6000; it is 0 once the
                // balance reaches min_deposit.
                data.addProperty("adjustment", Math.max(0, settings.get("min_deposit").getAsInt() - me.balance));
                data.addProperty("discount", discount(s(p, "voucher_code"), total));
                if (voucher != null) data.add("voucher", voucher);
                return ok(data);
            }
            case "pickup/time":
                return ok(pickupTimes());
            case "order/payment":
                return pay(me, p);
            case "activity/order":
                return ok(activity(me));
            case "activity/recipient": {
                JsonArray list = new JsonArray();
                for (int k = orders.size() - 1; k >= 0; k--) {
                    Order o = orders.get(k);
                    if (!o.waybill.isEmpty() && phone(s(o.recipient, "phone")).equals(me.phone)) list.add(json(o));
                }
                return ok(list);
            }
            case "order/print": {
                Order o = find(s(p, "order_id"));
                if (o == null || !o.user.equals(me.phone)) throw new Fail(404, "Order tidak ditemukan");
                if (o.payment.paidAt < 0) throw new Fail(404, "Bukti pengiriman belum ada: order belum dibayar");
                return ok(new JsonPrimitive("{base}print/" + o.id));
            }
        }
        throw new Fail(404, "Endpoint tidak dikenal: " + endpoint);
    }

    /** order/recipient: one draft item, priced from the draft's pickup (or sender) to the recipient. */
    private static Order addItem(User me, JsonObject p) {
        if (me.shipper == null) throw new Fail(400, "Alamat pengirim belum diisi");
        if (!p.has("recipient") || !p.get("recipient").isJsonObject()) throw new Fail(400, "Data penerima belum diisi");
        JsonObject courier = null, service = null;
        for (JsonElement c : seed.getAsJsonArray("couriers")) {
            for (JsonElement svc : c.getAsJsonObject().getAsJsonArray("services")) {
                if (s(svc.getAsJsonObject(), "kind").equals(s(p, "kind"))) {
                    courier = c.getAsJsonObject();
                    service = svc.getAsJsonObject();
                }
            }
        }
        if (service == null) throw new Fail(400, "Layanan pengiriman tidak tersedia");
        JsonObject r = p.getAsJsonObject("recipient");
        Order o = new Order();
        o.recipient = address(r);
        JsonObject from = me.pickup != null ? me.pickup : me.shipper;
        JsonObject row = rate(courier, service, km(point(i(from, "subdistrict_id"), s(from, "latitude"), s(from, "longitude")),
                point(i(o.recipient, "subdistrict_id"), s(o.recipient, "latitude"), s(o.recipient, "longitude"))),
                num(s(p, "weight")), i(p, "value"));
        if (row == null) throw new Fail(400, "Layanan " + s(service, "name") + " tidak melayani jarak atau berat ini");
        o.id = "ORD" + (++seq);
        o.user = me.phone;
        o.kind = s(service, "kind");
        o.courier = s(courier, "code");
        o.category = s(p, "category");
        o.content = s(p, "content");
        o.weight = num(s(p, "weight"));
        o.value = i(p, "value");
        o.insurance = i(p, "insurance") > 0 ? row.get("insurance").getAsInt() : 0;
        o.subtotal = row.get("price").getAsInt() + o.insurance;
        o.created = now();
        if (me.draft == null) me.draft = new ArrayList<>();
        me.draft.add(o);
        if (b(r, "save") && !s(r, "label").isEmpty()) keep(book(me, "destination"), address(r));
        return o;
    }

    /** order/payment: a refusal is status != 0 inside HTTP 200; LinkAja waits for its link. */
    private static JsonObject pay(User me, JsonObject p) {
        if (me.draft == null || me.draft.isEmpty()) return envelope(1, "Tidak ada order untuk dibayar", null);
        if (s(p, "pickup_time").isEmpty()) return envelope(2, "Waktu pickup belum dipilih", null);
        String code = s(p, "method");
        JsonObject method = method(code);
        if (method == null) return envelope(3, "Metode pembayaran tidak dikenal", null);
        int minDeposit = settings.get("min_deposit").getAsInt();
        int total = total(me.draft);
        Payment pay = new Payment();
        // Example: total 50000, discount 5000, balance 4000, min_deposit 10000: paying from the
        // balance is refused since 4000 - 45000 < 10000, while another method charges 45000 + 6000
        // = 51000 and settle credits the 6000.
        pay.amount = total - discount(s(p, "voucher_code"), total);
        if (code.equals("VOUCHER")) {
            if (me.balance - pay.amount < minDeposit) {
                return envelope(4, "Saldo tidak mencukupi, saldo minimal " + rupiah(minDeposit) + " harus tetap tersisa", null);
            }
        } else {
            pay.adjustment = Math.max(0, minDeposit - me.balance);
            pay.amount += pay.adjustment;
        }
        if (code.equals("OVO") && phone(s(p, "account")).length() < 10) return envelope(5, "Nomor OVO tidak valid", null);
        pay.id = "PAY" + (++seq);
        pay.user = me.phone;
        pay.method = code;
        pay.created = now();
        // The draft list itself becomes the payment's orders and joins orders; clearing draft,
        // shipper and pickup makes the next order start from scratch.
        pay.orders = me.draft;
        for (Order o : me.draft) {
            o.payment = pay;
            o.shipper = me.shipper;
            orders.add(o);
        }
        payments.put(pay.id, pay);
        me.draft = null;
        me.shipper = null;
        me.pickup = null;
        JsonObject data = new JsonObject();
        data.addProperty("payment_id", pay.id);
        if (code.equals("LINKAJA")) {
            data.addProperty("link", "{base}pay/" + pay.id);
            return envelope(0, "Selesaikan pembayaran di LinkAja", data);
        }
        // Every method except the pay-link one is settled at once and nothing is charged anywhere.
        settle(pay);
        return envelope(0, "Pembayaran " + s(method, "name") + " berhasil", data);
    }

    private static void settle(Payment pay) {
        User u = users.get(pay.user);
        pay.paidAt = now();
        if (pay.method.equals("VOUCHER")) {
            u.balance -= pay.amount;
        } else if (pay.adjustment > 0) {
            u.balance += pay.adjustment;
            record(u, pay.adjustment, "topup", "Top Up Saldo Minimal");
        }
        record(u, pay.amount, "payment", "Pembayaran Order (" + s(method(pay.method), "name") + ")");
        for (Order o : pay.orders) {
            // Each paid order takes a waybill from the shared seq: with seq reaching 1005, a
            // gosend order gets GK-3000001005 and any other 003000001005.
            o.waybill = String.format("%s%010d", o.courier.equals("gosend") ? "GK-" : "00", 3000000000L + (++seq));
        }
    }

    // ---- state ----

    private static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static String status(Order o) {
        if (o.payment == null) return "waiting";
        if (o.payment.paidAt < 0) return now() - o.payment.created < 15 * MINUTE ? "waiting_payment" : "payment_failed";
        long minutes = (now() - o.payment.paidAt) / MINUTE;
        if (o.pickupFailed) return "pickup_failed";
        // Orders move on with the server clock alone: under 2 minutes after payment
        // payment_success, under 5 pickup_process, then delivery; advance moves this forward.
        return minutes < 2 ? "payment_success" : minutes < 5 ? "pickup_process" : "delivery";
    }

    private static JsonObject json(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("order_id", o.id);
        j.addProperty("category", o.category);
        j.addProperty("content", o.content);
        j.addProperty("kind", o.kind);
        if (!o.courier.isEmpty()) j.addProperty("courier", o.courier);
        j.addProperty("weight", o.weight);
        j.addProperty("value", o.value);
        j.addProperty("insurance", o.insurance);
        j.addProperty("subtotal", o.subtotal);
        j.addProperty("status", status(o));
        j.addProperty("created_at", time(o.created));
        j.addProperty("waybill", o.waybill);
        j.add("recipient", o.recipient);
        JsonObject shipper = o.payment == null ? users.get(o.user).shipper : o.shipper;
        if (shipper != null) j.add("shipper", shipper);
        return j;
    }

    private static JsonArray activity(User me) {
        JsonArray list = new JsonArray();
        if (me.draft != null) for (Order o : me.draft) list.add(json(o));
        for (int k = orders.size() - 1; k >= 0; k--) {
            if (orders.get(k).user.equals(me.phone)) list.add(json(orders.get(k)));
        }
        return list;
    }

    private static Order find(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    private static Order byWaybill(String waybill) {
        for (Order o : orders) if (!o.waybill.isEmpty() && o.waybill.equalsIgnoreCase(waybill.trim())) return o;
        return null;
    }

    private static int total(List<Order> items) {
        int total = 0;
        for (Order o : items) total += o.subtotal;
        return total;
    }

    private static void record(User u, int amount, String kind, String label) {
        JsonObject row = new JsonObject();
        row.addProperty("id", ++seq);
        row.addProperty("amount", amount);
        row.addProperty("kind", kind);
        row.addProperty("kind_label", label);
        row.addProperty("created_at", time(now()));
        u.history.add(row);
    }

    private static JsonObject profile(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("name", u.name);
        data.addProperty("email", u.email);
        data.addProperty("handphone", u.phone);
        return data;
    }

    private static JsonObject balanceData(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("voucher", u.balance);
        return data;
    }

    private static void checkVerified(String code, String phone) {
        for (WaRequest request : waRequests.values()) {
            if (request.verified && request.code.equals(code) && request.phone.equals(phone)) return;
        }
        throw new Fail(403, "Nomor handphone belum diverifikasi lewat WhatsApp");
    }

    private static void checkPassword(JsonObject p) {
        if (s(p, "password").length() < 6) throw new Fail(400, "Password minimal 6 karakter");
        if (!s(p, "password").equals(s(p, "password_repeat"))) throw new Fail(400, "Ulangi password tidak sama");
    }

    private static List<JsonObject> book(User me, String kind) {
        if (!kind.equals("origin") && !kind.equals("destination")) throw new Fail(400, "Jenis alamat tidak dikenal");
        return me.addresses.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private static JsonObject byLabel(List<JsonObject> book, String label) {
        for (JsonObject a : book) if (s(a, "label").equals(label)) return a;
        return null;
    }

    /** Adds the address to the book, or replaces the one with its label, keeping that one's id. */
    private static void keep(List<JsonObject> book, JsonObject address) {
        JsonObject old = byLabel(book, s(address, "label"));
        // Ids come from the same seq as orders, payments and history rows, so none of them repeat.
        address.addProperty("id", old != null ? old.get("id").getAsInt() : (int) ++seq);
        if (old != null) book.set(book.indexOf(old), address);
        else book.add(address);
    }

    private static JsonObject address(JsonObject in) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"label", "name", "phone", "address", "location_label", "latitude", "longitude"}) {
            a.addProperty(k, s(in, k));
        }
        a.addProperty("subdistrict_id", i(in, "subdistrict_id"));
        a.addProperty("is_pickup", b(in, "is_pickup"));
        return a;
    }

    private static JsonObject method(String code) {
        for (JsonElement m : seed.getAsJsonArray("payment_methods")) {
            if (s(m.getAsJsonObject(), "code").equals(code)) return m.getAsJsonObject();
        }
        return null;
    }

    // ---- prices, vouchers, pickup times, tracking ----

    private static JsonObject area(int subdistrictId) {
        for (JsonElement a : seed.getAsJsonArray("areas")) {
            if (a.getAsJsonObject().get("subdistrict_id").getAsInt() == subdistrictId) return a.getAsJsonObject();
        }
        return null;
    }

    private static double[] point(int subdistrictId, String lat, String lng) {
        JsonObject a = area(subdistrictId);
        if (a != null) return new double[]{a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()};
        return new double[]{num(lat), num(lng)};
    }

    private static double km(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** One price row, or null when the service does not take this distance or weight. */
    private static JsonObject rate(JsonObject courier, JsonObject svc, double km, double weight, int value) {
        // Weight is rounded up to whole kilograms, at least 1, and distance up to whole
        // kilometres.
        int kg = Math.max(1, (int) Math.ceil(weight));
        if (svc.has("max_km") && km > svc.get("max_km").getAsDouble()) return null;
        if (svc.has("max_kg") && kg > svc.get("max_kg").getAsInt()) return null;
        // Example: base 8000, per_kg 2000, per_km 150, weight 2.3 and 4.2 km give 8000 + 3 x 2000
        // + 5 x 150 = 14750, which is rounded up to 14800.
        double price = svc.get("base").getAsInt() + svc.get("per_kg").getAsInt() * kg + svc.get("per_km").getAsDouble() * Math.ceil(km);
        JsonObject row = new JsonObject();
        row.addProperty("courier", s(courier, "code"));
        row.addProperty("courier_name", s(courier, "name"));
        for (String k : new String[]{"name", "kind", "estimation", "description"}) row.addProperty(k, s(svc, k));
        row.addProperty("unit", "kg");
        row.addProperty("price", (int) Math.ceil(price / 100) * 100);
        row.addProperty("insurance", (int) Math.ceil(Math.max(0, value) * courier.get("insurance_rate").getAsDouble()));
        return row;
    }

    private static JsonObject promo(String code) {
        for (JsonElement e : seed.getAsJsonArray("promos")) {
            if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean expired(JsonObject promo) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s(promo, "expired_at")).getTime() < now();
        } catch (ParseException e) {
            return true;
        }
    }

    private static int discount(String code, int total) {
        JsonObject promo = code.isEmpty() ? null : promo(code);
        if (promo == null || expired(promo)) return 0;
        // A percent discount is cut to discount_max and then to the total, e.g. 10 percent of
        // 50000 with discount_max 3000 gives 3000.
        int off = s(promo, "discount_unit").equals("percent") ? total * i(promo, "discount") / 100 : i(promo, "discount");
        return Math.min(total, Math.min(off, i(promo, "discount_max")));
    }

    private static JsonObject voucher(String code, int total) {
        JsonObject promo = promo(code);
        JsonObject v = new JsonObject();
        v.addProperty("code", code);
        v.addProperty("discount_unit", promo == null ? "" : s(promo, "discount_unit"));
        v.addProperty("discount_max", promo == null ? 0 : i(promo, "discount_max"));
        v.addProperty("status", promo == null ? 1 : expired(promo) ? 2 : 0);
        v.addProperty("message", promo == null ? "Kode voucher tidak ditemukan" : expired(promo)
                ? "Kode voucher sudah tidak berlaku" : "Potongan " + rupiah(discount(code, total)) + " dipakai");
        return v;
    }

    /** Today (slots from an hour ahead), tomorrow and the day after, keyed by date; a setting pickup_slots replaces the seed's. */
    private static JsonObject pickupTimes() {
        JsonObject data = new JsonObject();
        String[] names = {"Hari ini", "Besok", "Lusa"};
        for (int d = 0; d < names.length; d++) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(now());
            day.add(Calendar.DAY_OF_MONTH, d);
            JsonArray slots = new JsonArray();
            for (JsonElement e : (settings.has("pickup_slots") ? settings : seed).getAsJsonArray("pickup_slots")) {
                String[] hm = e.getAsString().split(":");
                day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                day.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                day.set(Calendar.SECOND, 0);
                // Slots less than an hour ahead of the server clock are dropped, so today may have
                // none; each label ends two hours after its start, e.g. 09:00 - 11:00.
                if (day.getTimeInMillis() < now() + 60 * MINUTE) continue;
                JsonObject slot = new JsonObject();
                slot.addProperty("label", e.getAsString() + " - " + String.format("%02d:%s", Integer.parseInt(hm[0]) + 2, hm[1]));
                slot.addProperty("value", time(day.getTimeInMillis()));
                slots.add(slot);
            }
            JsonObject group = new JsonObject();
            group.addProperty("label", names[d] + ", " + new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()));
            group.add("data", slots);
            data.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), group);
        }
        return data;
    }

    /** A paid order's history (newest first) by the minutes since payment; gosend adds its driver. */
    private static JsonObject tracking(Order o) {
        long paid = o.payment.paidAt;
        long minutes = (now() - paid) / MINUTE;
        String[][] steps = {
                {"0", "Dibayar", "Pembayaran diterima, paket menunggu penjemputan"},
                {"2", "Pickup", "Kurir menuju alamat penjemputan di " + place(o.shipper)},
                {"5", "Dikirim", "Paket dijemput dan dikirim ke " + place(o.recipient)},
                {"10", "Diterima", "Paket diterima oleh " + s(o.recipient, "name")}};
        JsonArray history = new JsonArray();
        // Steps are walked from the last one so the history lists the newest first; each row's
        // time is the payment time plus that step's minute offset.
        for (int k = steps.length - 1; k >= 0; k--) {
            if (minutes < Long.parseLong(steps[k][0])) continue;
            JsonObject row = new JsonObject();
            row.addProperty("description", steps[k][2]);
            row.addProperty("status", steps[k][1]);
            row.addProperty("time", time(paid + Long.parseLong(steps[k][0]) * MINUTE));
            history.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("history", history);
        if (o.courier.equals("gosend")) {
            JsonObject driver = null;
            for (JsonElement c : seed.getAsJsonArray("couriers")) {
                if (s(c.getAsJsonObject(), "code").equals("gosend")) driver = c.getAsJsonObject().getAsJsonObject("driver");
            }
            // A driver shows only from 2 minutes after payment and only when the seed gives the
            // gosend courier one.
            boolean found = minutes >= 2 && driver != null;
            data.addProperty("vehicleNumber", found ? s(driver, "vehicle") : "");
            data.addProperty("status", !found ? "Mencari driver" : minutes < 5 ? "Driver menuju lokasi pickup"
                    : minutes < 10 ? "Paket sedang diantar" : "Paket telah diterima");
            data.addProperty("driverName", found ? s(driver, "name") : "");
            data.addProperty("driverPhone", found ? s(driver, "phone") : "");
            data.addProperty("driverPhoto", found ? s(driver, "photo") : "");
            data.addProperty("liveTrackingUrl", found ? "{base}live/" + o.waybill : "");
        }
        return data;
    }

    private static String place(JsonObject address) {
        JsonObject a = address == null ? null : area(i(address, "subdistrict_id"));
        return a == null ? (address == null ? "-" : s(address, "address")) : s(a, "district") + ", " + s(a, "city");
    }

    private static List<String> receipt(Order o) {
        return Arrays.asList(
                "Bukti Pengiriman",
                "Order: " + o.id + "   Resi: " + (o.waybill.isEmpty() ? "-" : o.waybill),
                "Tanggal: " + time(o.created) + "   Status: " + status(o),
                "Layanan: " + o.kind + "   Berat: " + o.weight + " kg",
                "Pengirim: " + s(o.shipper, "name") + " (" + s(o.shipper, "phone") + ")",
                "  " + s(o.shipper, "address"),
                "Penerima: " + s(o.recipient, "name") + " (" + s(o.recipient, "phone") + ")",
                "  " + s(o.recipient, "address"),
                "Isi: " + o.category + " - " + o.content,
                "Nilai barang: " + rupiah(o.value) + "   Asuransi: " + rupiah(o.insurance),
                "Ongkos kirim: " + rupiah(o.subtotal));
    }

    // ---- helpers ----

    private static JsonObject envelope(int status, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(0, "OK", data);
    }

    private static JsonArray search(JsonArray rows, String text, String... keys) {
        JsonArray found = new JsonArray();
        String needle = text.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) return found;
        for (JsonElement row : rows) {
            for (String k : keys) {
                if (s(row.getAsJsonObject(), k).toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(row);
                    break;
                }
            }
        }
        return found;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String key) {
        // The value is truncated toward zero, so 2.9 becomes 2; a blank or missing value gives 0
        // and other text gives a 400.
        return (int) num(s(o, key));
    }

    private static double num(String text) {
        try {
            return text.isBlank() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Angka tidak valid: " + text);
        }
    }

    private static boolean b(JsonObject o, String key) {
        // Only the text true in any case counts, so a JSON true or "TRUE" is true but 1 is not.
        return s(o, key).equalsIgnoreCase("true");
    }

    /** "0812…", "812…", "+62 812-…" all become "62812…". */
    private static String phone(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.startsWith("62")) return digits;
        return "62" + (digits.startsWith("0") ? digits.substring(1) : digits);
    }

    private static String rupiah(int value) {
        return "Rp. " + new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** The user whose password signs this token over this body (see AppUtils.createJwt), or null. */
    private static User signedUser(String authorization, String body) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        // The token has three dot-separated parts; the middle one is Base64url JSON whose sub
        // names the user and whose body holds the MD5 of the request body, so a token fits only
        // the body it was made for.
        String[] parts = authorization.substring(7).trim().split("\\.", -1);
        if (parts.length != 3) return null;
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            User u = users.get(s(claims, "sub"));
            if (u == null || !s(claims, "body").equals(md5(body))) return null;
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key is the hex MD5 of phone plus password, so a changed password makes
            // earlier tokens fail.
            mac.init(new SecretKeySpec(md5(u.phone + u.password).getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            byte[] signature = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(signature).equals(parts[2]) ? u : null;
        } catch (Exception e) {
            // Any decoding or crypto failure reads as not signed in rather than as an error.
            return null;
        }
    }
}
