// Stand-in for the company REST backend, which can't be had here: a small working server on
// 127.0.0.1 that answers the app's own calls from the data in seed.json, kept in memory.
// Every answer is a HeaderResponse {"Message", "IsSucceed", "VarOutput"}; inquiries carry their
// rows as the text {"Table": [...]} in Message.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {
    private static final String CONFIRMED = "#$CONFIRMED$#";
    private final HttpServer server;
    private final JsonObject db;
    public final Path uploadDir;
    private int nextId = 1000;

    public BackendStandIn(int port) throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/stubs/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        uploadDir = Files.createTempDirectory("uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        backend.start();
        System.out.println("backend stand-in at " + backend.url());
    }

    public void start() { server.start(); }
    public void stop() { server.stop(0); }
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
    public synchronized JsonArray table(String name) { return db.getAsJsonArray(name); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonElement body = JsonParser.parseString(new String(readAll(ex), StandardCharsets.UTF_8));
        JsonObject answer;
        try {
            if (path.endsWith("/General/GetDataDDL")) answer = inquiry(params(body.getAsJsonArray()));
            else if (path.endsWith("/PenerimaanBarang/Save")) answer = save(body.getAsJsonObject());
            else if (path.endsWith("/PenerimaanBarang/DeleteDetail")) answer = delete(body.getAsJsonObject());
            else if (path.endsWith("/Approval/Core")) answer = approval(body.getAsJsonObject());
            else if (path.endsWith("/General/UploadFile")) answer = upload(body.getAsJsonObject());
            else answer = fail("Unknown path " + path);
        } catch (RuntimeException e) {
            answer = fail(e.toString());
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private static Map<String, String> params(JsonArray request) {
        Map<String, String> p = new HashMap<>();
        for (JsonElement e : request) {
            JsonObject o = e.getAsJsonObject();
            p.put(o.get("Params").getAsString().replaceFirst("^@", ""), o.get("ParamsValue").isJsonNull() ? "" : o.get("ParamsValue").getAsString());
        }
        return p;
    }

    private static JsonObject reply(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", message);
        o.addProperty("IsSucceed", ok);
        o.addProperty("VarOutput", "");
        return o;
    }

    private static JsonObject fail(String message) { return reply(false, message); }

    private static JsonObject rows(List<JsonObject> rows) {
        JsonObject t = new JsonObject();
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        t.add("Table", a);
        return reply(true, t.toString());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject header(String noTrans) {
        return byId("headers", "NoBuktiPenerimaan", noTrans);
    }

    private static String quoted(String whereCond, String column) {
        Matcher m = Pattern.compile("(?i)\\band\\s+" + column + "\\s*=\\s*'((?:[^']|'')*)'").matcher(whereCond);
        return m.find() ? m.group(1).replace("''", "'") : null;
    }

    private JsonObject inquiry(Map<String, String> p) {
        String q = p.getOrDefault("UniqueDesc", "");
        List<JsonObject> out = new ArrayList<>();
        switch (q) {
            case "SPT_PenerimaanBarang_Inq_Mobile": {
                String where = p.getOrDefault("WhereCond", "");
                String date = quoted(where, "TglPenerimaan"), no = quoted(where, "NoBuktiPenerimaan");
                String cond = p.getOrDefault("approvalcond", "");
                for (JsonObject h : all("headers")) {
                    if (!str(h, "KodeProyek").equals(p.get("kodeproyek"))) continue;
                    if (p.containsKey("DiterimaDari") && !str(h, "DiterimaDariID").equals(p.get("DiterimaDari"))) continue;
                    if (!cond.isEmpty() && !str(h, "Status_Approval").equalsIgnoreCase(cond)) continue;
                    if (no != null && !str(h, "NoBuktiPenerimaan").equals(no)) continue;
                    if (date != null && !dayOf(str(h, "TglPenerimaan")).equalsIgnoreCase(date)) continue;
                    out.add(named(h));
                }
                out.sort((a, b) -> str(b, "TglPenerimaan").compareTo(str(a, "TglPenerimaan")) != 0
                        ? str(b, "TglPenerimaan").compareTo(str(a, "TglPenerimaan"))
                        : b.get("PenerimaanUniqueID").getAsInt() - a.get("PenerimaanUniqueID").getAsInt());
                int size = Integer.parseInt(p.getOrDefault("PageSize", "5")), page = Integer.parseInt(p.getOrDefault("CurrentPage", "1"));
                int from = Math.min(out.size(), Math.max(0, page - 1) * size);
                return rows(out.subList(from, Math.min(out.size(), from + size)));
            }
            case "SPT_PenerimaanBarang_Detail_Inq_Mobile": {
                String id = quoted(p.getOrDefault("WhereCond", ""), "PenerimaanUniqueID");
                JsonObject h = byId("headers", "PenerimaanUniqueID", id == null ? "" : id.trim());
                // the SPV of the pemakai the goods come from confirms its items
                boolean spv = h != null && !p.getOrDefault("nik", "").isEmpty() && str(from(h), "SPV").equals(p.get("nik"));
                for (JsonObject d : all("details")) if (str(d, "PenerimaanUniqueID").equals(id == null ? "" : id.trim())) {
                    JsonObject row = d.deepCopy();
                    row.addProperty("flagGroupOwner", spv);
                    out.add(row);
                }
                return rows(out);
            }
            case "GetPemakaiDDL": {
                String mode = p.getOrDefault("Mode", "");
                for (JsonObject u : all("pemakai")) {
                    if (mode.equals("PemakaibyProyek") && !str(u, "KodeProyek").equals(p.get("KodeProyek"))) continue;
                    if (mode.equals("Penerimaan") && !str(u, "TipePemakai").equals(p.get("TipePemakai"))) continue;
                    out.add(u);
                }
                return rows(out);
            }
            case "SPM_Vendor_DDL": return rows(all("vendors"));
            case "SPM_User_GetByJabatan":
                for (JsonObject u : all("users")) if (str(u, "kodeproyek").equals(p.get("kodeproyek"))) out.add(u);
                return rows(out);
            case "GetApprovalSchemeAsset": {
                JsonObject s = db.getAsJsonObject("schemes").getAsJsonObject(p.getOrDefault("kodeproyek", ""));
                if (s != null) out.add(s);
                return rows(out);
            }
            case "SPM_Alat_GetDDLPaging_Mobile": {
                String kode = p.getOrDefault("kode", ""), spg = p.getOrDefault("SPGPenerimaan", "");
                // used: already in an open transaction from the same Diterima Dari
                Set<String> used = new HashSet<>();
                for (JsonObject d : all("details")) {
                    JsonObject h = byId("headers", "PenerimaanUniqueID", str(d, "PenerimaanUniqueID"));
                    if (h != null && str(h, "DiterimaDariID").equals(kode)
                            && ("Not Posted".equals(str(h, "Status_Approval")) || "On Progress".equals(str(h, "Status_Approval")))) used.add(str(d, "AlatUniqueID"));
                }
                for (JsonObject t : all("tools")) {
                    if (!t.getAsJsonObject("stock").has(kode)) continue;
                    boolean inSpg = spg.isEmpty();
                    for (JsonObject s : all("spg")) inSpg |= str(s, "ReferenceNo").equals(spg) && str(s, "AlatID").equals(str(t, "AlatUniqueID"));
                    if (!inSpg) continue;
                    JsonObject row = new JsonObject();
                    row.addProperty("AlatInfoUniqueID", str(t, "AlatUniqueID") + "," + str(t, "JenisInventaris") + "," + str(t, "AlatInfoUniqueID"));
                    row.addProperty("NamaAlat", str(t, "NamaAlat") + (used.contains(str(t, "AlatUniqueID")) ? " (USED)" : ""));
                    out.add(row);
                }
                return rows(out);
            }
            case "SPAGetDDL":
                for (JsonObject t : all("tools")) {
                    String key = "1".equals(str(t, "JenisInventaris")) ? "AlatUniqueID" : "AlatInfoUniqueID";
                    JsonElement n = t.getAsJsonObject("stock").get(p.getOrDefault("idPemakai", ""));
                    if (str(t, key).equals(p.get("id")) && n != null) {
                        JsonObject row = new JsonObject();
                        row.addProperty("JumlahAkhir", n.getAsInt());
                        out.add(row);
                    }
                }
                return rows(out);
            case "SPGPenerimaanDDL":
                for (JsonObject s : all("spg")) if (str(s, "KodeVendor").equals(p.get("KodeVendor"))) out.add(s);
                return rows(out);
            case "ApprovalHistoryDetailInqMobile":
                for (JsonObject h : all("history")) if (str(h, "References_ID").equals(p.get("approvalNo"))) out.add(h);
                return rows(out);
            case "SPT_Validasi_ConfirmedbySPVGA": {
                JsonObject h = header(p.getOrDefault("NoTrans", ""));
                boolean confirmed = h != null;
                for (JsonObject d : all("details")) if (h != null && str(d, "PenerimaanUniqueID").equals(str(h, "PenerimaanUniqueID"))) confirmed &= str(d, "Catatan").contains(CONFIRMED);
                JsonObject row = new JsonObject();
                row.addProperty("status", confirmed ? 1 : 0);
                row.addProperty("message", confirmed ? "" : "Item belum dikonfirmasi");
                out.add(row);
                return rows(out);
            }
            default: return fail("Unknown inquiry " + q);
        }
    }

    private static String dayOf(String timestamp) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(timestamp);
            return new SimpleDateFormat("d-MMM-yyyy", Locale.US).format(d);
        } catch (Exception e) {
            return timestamp;
        }
    }

    private static String isoOf(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new SimpleDateFormat("d-MMM-yyyy", Locale.US).parse(day));
        } catch (Exception e) {
            return day;
        }
    }

    private JsonObject save(JsonObject req) {
        int id = req.get("PenerimaanUniqueID").getAsInt();
        JsonObject h = null;
        for (JsonObject x : all("headers")) if (x.get("PenerimaanUniqueID").getAsInt() == id) h = x;
        if (id == 0) {
            h = new JsonObject();
            id = ++nextId;
            h.addProperty("PenerimaanUniqueID", id);
            h.addProperty("Status_Approval", "Not Posted");
            h.addProperty("ApprovalNo", "");
            h.addProperty("PembuatNIK", str(req, "Pengubah"));
            h.addProperty("Pembuat", userName(str(req, "Pengubah")));
            h.addProperty("isWSCanEdit", 0);
            db.getAsJsonArray("headers").add(h);
        } else if (h == null) {
            return fail("Data tidak ditemukan");
        }
        boolean project = "-".equals(str(req, "Penerima"));
        h.addProperty("TipeTransaksi", project ? "1" : "0");
        h.addProperty("TglPenerimaan", isoOf(str(req, "tglPenerimaan")));
        h.addProperty("JenisPenerimaan", Integer.parseInt(str(req, "JenisPenerimaan")));
        h.addProperty("DiterimaDariID", str(req, "DiterimaDariID"));
        h.addProperty("Penerima", str(req, "Penerima"));
        String[] notes = str(req, "Catatan").split("#noken#", -1);
        h.addProperty("Catatan", notes[0]);
        h.addProperty("NoKendaraan", notes.length > 1 ? notes[1] : "");
        h.addProperty("Department", str(req, "Department"));
        h.addProperty("LamaKonfirmasiPengembalian", Integer.parseInt(str(req, "LamaKonfirmasiPengembalian").isEmpty() ? "0" : str(req, "LamaKonfirmasiPengembalian")));
        if (!h.has("KodeProyek")) {
            h.addProperty("KodeProyek", project ? projectOf(str(req, "DiterimaDariID")) : str(req, "KodeProyek"));
            h.addProperty("NoBuktiPenerimaan", (project ? "PK-" : "PB-") + str(h, "KodeProyek") + "-" + id);
        }
        for (JsonElement e : req.getAsJsonArray("PenerimaanBarangDetail")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject row = detail(id, d.get("AlatUniqueID").getAsInt(), d.get("AlatInfoUniqueID").getAsInt());
            if (row == null) {
                row = new JsonObject();
                row.addProperty("PenerimaanDetilUniqueID", ++nextId);
                row.addProperty("PenerimaanUniqueID", id);
                row.add("AlatUniqueID", d.get("AlatUniqueID"));
                row.add("AlatInfoUniqueID", d.get("AlatInfoUniqueID"));
                for (JsonObject t : all("tools")) if (str(t, "AlatUniqueID").equals(str(d, "AlatUniqueID"))) {
                    row.add("NamaAlat", t.get("NamaAlat"));
                    row.add("NamaAlatText", t.get("NamaAlat"));
                    row.add("JenisInventaris", t.get("JenisInventaris"));
                    JsonElement stock = t.getAsJsonObject("stock").get(str(h, "DiterimaDariID"));
                    row.addProperty("stok_pemakai", stock == null ? 0 : stock.getAsInt());
                }
                db.getAsJsonArray("details").add(row);
            }
            String kondisi = str(d, "KondisiBarang").replace("#del", "");
            String[] keys = {"SP", "BK", "RS", "AFK"};
            row.add(keys[Integer.parseInt(kondisi.substring(kondisi.length() - 1)) - 1], d.get("JumlahBarang"));
            for (String k : new String[]{"JumlahKembali", "HargaPerolehanAsset", "Catatan", "Lampiran_Dismantling"}) row.add(k, d.get(k));
            row.add("Tanggal_Dismantling", d.get("Tanggal_DismantlingStr"));
        }
        return reply(true, "Data berhasil disimpan");
    }

    private JsonObject byId(String table, String key, String id) {
        for (JsonObject o : all(table)) if (str(o, key).equals(id)) return o;
        return null;
    }

    /** The pemakai, or for penerimaan jenis 3 and 5 the vendor, that a transaction comes from. */
    private JsonObject from(JsonObject h) {
        boolean vendor = "0".equals(str(h, "TipeTransaksi")) && ("3".equals(str(h, "JenisPenerimaan")) || "5".equals(str(h, "JenisPenerimaan")));
        JsonObject o = vendor ? byId("vendors", "ID", str(h, "DiterimaDariID")) : byId("pemakai", "PemakaiUniqueID", str(h, "DiterimaDariID"));
        return o == null ? new JsonObject() : o;
    }

    /** A header row with the display names the app reads, worked out from the data. */
    private JsonObject named(JsonObject h) {
        JsonObject row = h.deepCopy(), from = from(h);
        row.addProperty("JenisPenerimaanText", str(db.getAsJsonObject("jenis").getAsJsonObject(str(h, "TipeTransaksi")), str(h, "JenisPenerimaan")));
        row.addProperty("DiterimaDariText", from.has("Nama_Vendor") ? str(from, "Nama_Vendor") : str(from, "NamaPemakai"));
        row.addProperty("PenerimaText", userName(str(h, "Penerima")));
        row.addProperty("TipeAlatText", str(db.getAsJsonObject("tipeAlat"), str(h, "Department")));
        return row;
    }

    private String projectOf(String pemakaiId) {
        JsonObject u = byId("pemakai", "PemakaiUniqueID", pemakaiId);
        return u == null ? "" : str(u, "KodeProyek");
    }

    private String userName(String nik) {
        JsonObject u = byId("users", "nik", nik);
        return u == null ? nik : str(u, "nama");
    }

    private JsonObject detail(int headerId, int alat, int alatInfo) {
        for (JsonObject d : all("details"))
            if (d.get("PenerimaanUniqueID").getAsInt() == headerId && d.get("AlatUniqueID").getAsInt() == alat && d.get("AlatInfoUniqueID").getAsInt() == alatInfo) return d;
        return null;
    }

    private JsonObject delete(JsonObject req) {
        int id = req.get("PenerimaanUniqueID").getAsInt();
        if ("DELETEDETAIL".equals(str(req, "ModeReq"))) {
            JsonObject d = req.getAsJsonArray("PenerimaanBarangDetail").get(0).getAsJsonObject();
            JsonObject row = detail(id, d.get("AlatUniqueID").getAsInt(), d.get("AlatInfoUniqueID").getAsInt());
            if (row == null) return fail("Detail tidak ditemukan");
            db.getAsJsonArray("details").remove(row);
            return reply(true, "Data berhasil dihapus");
        }
        if ("DeleteData".equals(str(req, "ModeReq"))) {
            for (JsonObject h : all("headers")) if (h.get("PenerimaanUniqueID").getAsInt() == id) {
                db.getAsJsonArray("headers").remove(h);
                for (JsonObject d : all("details")) if (d.get("PenerimaanUniqueID").getAsInt() == id) db.getAsJsonArray("details").remove(d);
                return reply(true, "Data berhasil dihapus");
            }
            return fail("Data tidak ditemukan");
        }
        return fail("Unknown ModeReq " + str(req, "ModeReq"));
    }

    private JsonObject approval(JsonObject req) {
        JsonObject h = header(str(req, "References_ID"));
        if (h == null) return fail("Data tidak ditemukan");
        JsonObject scheme = db.getAsJsonObject("schemes").getAsJsonObject(str(h, "KodeProyek"));
        boolean approver = scheme != null && scheme.getAsJsonArray("approvers").contains(req.get("Pengubah"));
        String status = str(h, "Status_Approval");
        JsonObject result = new JsonObject();
        String mode = str(req, "ModeReq");
        if ("is_can_posting".equals(mode)) {
            result.addProperty("Approval_Number", str(h, "ApprovalNo"));
            result.addProperty("IsCanPosting", "Not Posted".equals(status));
            result.addProperty("IsCanApprove", approver && "On Progress".equals(status));
        } else if ("posting".equals(mode)) {
            if (!"Not Posted".equals(status)) return fail("Transaksi sudah diposting");
            h.addProperty("Status_Approval", "On Progress");
            h.addProperty("ApprovalNo", "APV-" + str(h, "PenerimaanUniqueID"));
            history(h, str(req, "Pengubah"), "Posting");
            for (JsonElement nik : scheme.getAsJsonArray("approvers")) history(h, nik.getAsString(), "Nothing");
            result.addProperty("Message", "Posting successful");
        } else if (!approver) {
            result.addProperty("Message", "Your role is not in approval scheme");
        } else {
            String done = "1".equals(str(req, "Is_Approve")) ? "Approved" : "Rejected";
            h.addProperty("Status_Approval", done);
            for (JsonObject x : all("history")) if (str(x, "References_ID").equals(str(h, "ApprovalNo")) && str(x, "NIK").equals(str(req, "Pengubah"))) {
                x.addProperty("Status_Approve", done);
                x.addProperty("ApprovalDate", new SimpleDateFormat("d MMM yyyy HH:mm", Locale.US).format(new Date()));
            }
            result.addProperty("Message", done + ": " + str(req, "Reason"));
        }
        JsonArray list = new JsonArray();
        list.add(result);
        return reply(true, list.toString());
    }

    private void history(JsonObject h, String nik, String status) {
        JsonObject x = new JsonObject();
        x.addProperty("ID", String.valueOf(++nextId));
        x.addProperty("NIK", nik);
        x.addProperty("Nama", userName(nik));
        x.addProperty("References_ID", str(h, "ApprovalNo"));
        x.addProperty("Status_Approve", status);
        if (!"Nothing".equals(status)) x.addProperty("ApprovalDate", new SimpleDateFormat("d MMM yyyy HH:mm", Locale.US).format(new Date()));
        db.getAsJsonArray("history").add(x);
    }

    private JsonObject upload(JsonObject req) {
        try {
            Files.write(uploadDir.resolve(Paths.get(str(req, "Filename")).getFileName()), Base64.getMimeDecoder().decode(str(req, "Base64String")));
            return reply(true, "Upload berhasil");
        } catch (IOException | IllegalArgumentException e) {
            return fail(e.toString());
        }
    }
}
