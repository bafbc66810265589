// Stand-in for the app's movie server, which can't be had here: a small working server on the JDK's
// own HTTP server. Every answer is computed from movies.tsv beside it, read again on each request:
// the api.php endpoints the app calls, placeholder images, download links guarded by a confirm code
// in a download_warning cookie, SRT subtitles and reports.
package moviestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class MovieServer {

    public static final Path DATA = Paths.get("stubs", "moviestub", "movies.tsv");

    /** Every request, as "path?query" followed by " cookie=" and its Cookie header when it had one. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /** Every report, as "id|name|text". */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    private static final Map<String, String> CONFIRM_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    private MovieServer() {
    }

    /** Starts the server on this machine, once; later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", MovieServer::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Movie server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        REQUESTS.add(path + (query == null ? "" : "?" + query) + (cookie == null ? "" : " cookie=" + cookie));
        Map<String, String> params = parseQuery(query);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.equals("/api.php")) {
                send(exchange, 200, "application/json", api(params, base).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", placeholderPng(path));
            } else if (path.startsWith("/subs/")) {
                subtitle(exchange, path);
            } else if (path.equals("/uc")) {
                download(exchange, params.get("id"), params.get("confirm"), cookie);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- data -------------------------------------------------------------------------------

    static final class Category {
        String cid, name, image;
    }

    static final class Movie {
        String id, title, thumbnail, background, downloads, subtitles, rating, quality, trailer, type, cid,
                description;
        boolean featured, slider;
    }

    private static final List<Category> categories = new ArrayList<>();
    private static final List<Movie> movies = new ArrayList<>();

    private static synchronized void load() throws IOException {
        categories.clear();
        movies.clear();
        for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            if (f[0].equals("category")) {
                Category c = new Category();
                c.cid = f[1];
                c.name = f[2];
                c.image = f[3];
                categories.add(c);
            } else if (f[0].equals("movie")) {
                Movie m = new Movie();
                m.id = f[1];
                m.title = f[2];
                m.thumbnail = f[3];
                m.background = f[4];
                m.downloads = f[5];
                m.subtitles = f[6];
                m.rating = f[7];
                m.quality = f[8];
                m.trailer = f[9];
                m.type = f[10];
                m.cid = f[11];
                m.featured = f[12].equals("yes");
                m.slider = f[13].equals("yes");
                m.description = f[14];
                movies.add(m);
            }
        }
    }

    private static synchronized Movie movie(String id) {
        for (Movie m : movies) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    // ---- api.php ----------------------------------------------------------------------------

    private static synchronized String api(Map<String, String> params, String base) throws IOException {
        load();
        if (params.containsKey("home")) {
            Map<String, Object> home = new LinkedHashMap<>();
            List<Object> slides = new ArrayList<>();
            for (Movie m : movies) {
                if (m.slider) {
                    Map<String, Object> slide = new LinkedHashMap<>();
                    slide.put("home_title", m.title);
                    slide.put("home_banner", m.background);
                    slide.put("home_url", m.trailer);
                    slides.add(slide);
                }
            }
            home.put("slider_list", slides);
            home.put("latest_channels", listed(newestFirst()));
            home.put("featured_channels", listed(featured()));
            home.put("action_channels", listed(ofCategory("5")));
            home.put("romantic_channels", listed(ofCategory("19")));
            home.put("scifi_channels", listed(ofCategory("20")));
            home.put("anime_channels", listed(ofCategory("7")));
            home.put("category_list", categoryList());
            return json(Collections.singletonMap("MOV", home));
        }
        if (params.containsKey("latest")) {
            return json(Collections.singletonMap("MOV", listed(newestFirst())));
        }
        if (params.containsKey("featured")) {
            return json(Collections.singletonMap("MOV", listed(featured())));
        }
        if (params.containsKey("cat_list")) {
            return json(Collections.singletonMap("MOV", categoryList()));
        }
        if (params.containsKey("cat_id")) {
            return json(Collections.singletonMap("MOV", listed(ofCategory(params.get("cat_id")))));
        }
        if (params.containsKey("channel_id")) {
            List<Object> found = new ArrayList<>();
            Movie m = movie(params.get("channel_id"));
            if (m != null) {
                found.add(detail(m, base));
            }
            return json(Collections.singletonMap("MOV", found));
        }
        if (params.containsKey("report")) {
            String report = params.get("id") + "|" + params.get("name") + "|" + params.get("report");
            REPORTS.add(report);
            System.out.println("Movie server: report " + report);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("msg", "Report received");
            answer.put("success", "1");
            return json(Collections.singletonMap("MOV", Collections.singletonList(answer)));
        }
        throw new IllegalArgumentException("unknown request " + params.keySet());
    }

    private static List<Movie> newestFirst() {
        List<Movie> sorted = new ArrayList<>(movies);
        sorted.sort(Comparator.comparingInt((Movie m) -> Integer.parseInt(m.id)).reversed());
        return sorted;
    }

    private static List<Movie> featured() {
        return select(m -> m.featured);
    }

    private static List<Movie> ofCategory(String cid) {
        return select(m -> m.cid.equals(cid));
    }

    private static List<Movie> select(Predicate<Movie> wanted) {
        List<Movie> found = new ArrayList<>();
        for (Movie m : movies) {
            if (wanted.test(m)) {
                found.add(m);
            }
        }
        return found;
    }

    private static List<Object> categoryList() {
        List<Object> list = new ArrayList<>();
        for (Category c : categories) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cid", Integer.parseInt(c.cid));
            item.put("category_name", c.name);
            item.put("category_image", c.image);
            list.add(item);
        }
        return list;
    }

    private static List<Object> listed(List<Movie> found) {
        List<Object> list = new ArrayList<>();
        for (Movie m : found) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Integer.parseInt(m.id));
            item.put("channel_title", m.title);
            item.put("channel_rating", m.rating);
            item.put("channel_trailer", m.trailer);
            item.put("quality", m.quality);
            item.put("channel_thumbnail", m.thumbnail);
            list.add(item);
        }
        return list;
    }

    private static Map<String, Object> detail(Movie m, String base) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", Integer.parseInt(m.id));
        item.put("channel_title", m.title);
        item.put("channel_thumbnail", m.thumbnail);
        item.put("background", m.background);
        item.put("channel_url", m.downloads);
        item.put("channel_desc", m.description);
        // Each subtitle is written "name-url", which is how the app splits it.
        StringBuilder subtitles = new StringBuilder();
        for (String name : m.subtitles.split("~")) {
            if (subtitles.length() > 0) {
                subtitles.append('~');
            }
            subtitles.append(name).append('-').append(base).append("subs/").append(m.id).append('/').append(name).append(".srt");
        }
        item.put("channel_subtitle", subtitles.toString());
        item.put("channel_rating", m.rating);
        item.put("quality", m.quality);
        item.put("channel_trailer", m.trailer);
        item.put("channel_type", m.type);
        List<Object> related = new ArrayList<>();
        for (Movie other : ofCategory(m.cid)) {
            if (other != m) {
                Map<String, Object> rel = new LinkedHashMap<>();
                rel.put("rel_id", Integer.parseInt(other.id));
                rel.put("rel_channel_title", other.title);
                rel.put("rel_channel_thumbnail", other.thumbnail);
                rel.put("rel_channel_rating", other.rating);
                rel.put("rel_quality", other.quality);
                related.add(rel);
            }
        }
        item.put("related", related);
        return item;
    }

    // ---- downloads and subtitles ------------------------------------------------------------

    /**
     * A download id that a movie lists is served only to a request that brings back the confirm
     * code of the last warning, both in the confirm parameter and in the download_warning cookie.
     * Any other request gets the warning with a fresh code in that cookie.
     */
    private static void download(HttpExchange exchange, String id, String confirm, String cookie) throws IOException {
        load();
        if (id == null || !knownDownload(id)) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String cookieName = "download_warning_" + id;
        String code = CONFIRM_CODES.get(id);
        if (code != null && code.equals(confirm) && cookie != null && cookie.contains(cookieName + "=" + code)) {
            send(exchange, 200, "audio/wav", tone(id));
            return;
        }
        code = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
        CONFIRM_CODES.put(id, code);
        exchange.getResponseHeaders().add("Set-Cookie", cookieName + "=" + code + "; Path=/");
        send(exchange, 200, "text/html", ("<html><body>" + id + " is too large to scan for viruses."
                + " <a href=\"/uc?export=download&amp;confirm=" + code + "&amp;id=" + id
                + "\">Download anyway</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized boolean knownDownload(String id) {
        for (Movie m : movies) {
            for (String download : m.downloads.split("~")) {
                if (download.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** /subs/{movie id}/{name}.srt: three cues that name the movie and the subtitle. */
    private static void subtitle(HttpExchange exchange, String path) throws IOException {
        load();
        String[] parts = path.split("/");
        Movie m = parts.length == 4 ? movie(parts[2]) : null;
        if (m == null || !parts[3].endsWith(".srt")) {
            send(exchange, 404, "text/plain", "no such subtitle".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = parts[3].substring(0, parts[3].length() - 4);
        String srt = "1\n00:00:00,000 --> 00:00:02,000\n" + m.title + "\n\n"
                + "2\n00:00:02,000 --> 00:00:04,000\n" + name + " subtitles\n\n"
                + "3\n00:00:04,000 --> 00:00:06,000\n" + m.description.replaceAll("<[^>]*>", "") + "\n";
        send(exchange, 200, "application/x-subrip", srt.getBytes(StandardCharsets.UTF_8));
    }

    /** The file behind a download id: six seconds of 8 kHz mono WAV, its pitch taken from the id. */
    private static byte[] tone(String id) {
        int rate = 8000;
        byte[] samples = new byte[6 * rate];
        double pitch = 220 + Math.abs(id.hashCode() % 440);
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 100 * Math.sin(2 * Math.PI * pitch * i / rate));
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII), 0, 4);
        writeLe(wav, 36 + samples.length, 4);
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII), 0, 8);
        writeLe(wav, 16, 4);
        writeLe(wav, 1, 2);
        writeLe(wav, 1, 2);
        writeLe(wav, rate, 4);
        writeLe(wav, rate, 4);
        writeLe(wav, 1, 2);
        writeLe(wav, 8, 2);
        wav.write("data".getBytes(StandardCharsets.US_ASCII), 0, 4);
        writeLe(wav, samples.length, 4);
        wav.write(samples, 0, samples.length);
        return wav.toByteArray();
    }

    private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >>> (8 * i));
        }
    }

    // ---- images -----------------------------------------------------------------------------

    /** A 60x90 PNG of one solid colour, taken from the image's name. */
    private static byte[] placeholderPng(String name) throws IOException {
        int width = 60;
        int height = 90;
        int rgb = name.hashCode() & 0x7F7F7F;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, p = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeBe(header, width);
        writeBe(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeBe(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeBe(png, (int) crc.getValue());
    }

    private static void writeBe(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write(value >>> (8 * i));
        }
    }

    // ---- plumbing ---------------------------------------------------------------------------

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Writes maps, lists, strings and numbers as JSON. */
    private static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    private static void writeJson(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator);
                writeJson(out, String.valueOf(entry.getKey()));
                out.append(':');
                writeJson(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            String separator = "";
            for (Object item : (List<?>) value) {
                out.append(separator);
                writeJson(out, item);
                separator = ",";
            }
            out.append(']');
        } else if (value instanceof Number) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
    }
}
