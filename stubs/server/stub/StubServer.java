/*
 * Stand-in for the app's servers, which can't be had here (JDK only). It serves every feed and call
 * the app makes from a data folder, chosen and filtered by the parameters the app sends, and stores
 * what the app posts. HTTP on one port, HTTPS on another, with a certificate it makes itself
 * (keytool) and a trust store beside it (target/stub-tls) for the JVMs that talk to it.
 *
 *   java -cp target/test-classes stub.StubServer DATA_DIR [HTTP_PORT HTTPS_PORT]      (default 8089 8443)
 *   java -cp target/test-classes stub.StubServer --tls DIR      (only makes the key and trust stores)
 * The group chat's feeds are answered by GroupChat (its own file).
 *
 * A request for .../NAME?params is answered from DATA_DIR/NAME/KEY.(xml|json|html), where KEY is
 * the value of the first of the parameters m, mid, moduleid, id that the request has, else from
 * DATA_DIR/NAME.(xml|json|html). Pages: DATA_DIR/pages/FILE. Handlers for feeds that compute their
 * answer are in HANDLERS. What is posted to NAME is kept and listed by GET /stored/NAME
 * (a multipart upload also by part name: a field's value, a file's content; its body is read a char a byte,
 * ISO-8859-1, as the app's MultiPart writes it, so that a file's bytes survive). A file uploaded to the group chat
 * is served byte for byte at the URL that GroupChat handed out for it.
 * resourcesFeed answers a zip of the files under DATA_DIR/resourcesFeed/ (paths kept, e.g.
 * xhdpi/links.png) modified after the request's "ts" (milliseconds), or an empty 204 when none is.
 * Athletics feeds name the sport by "s", the last key looked at.
 * A request with "smid" (a sub-module's) is answered first from DATA_DIR/NAME/KEY_SMID.*, else one
 * with "iservguid" (a course folder's) from DATA_DIR/NAME/KEY_ISERVGUID.*, else one with "CampusId" (an
 * athletics campus) from DATA_DIR/NAME/KEY_CAMPUSID.*, else one with "categoryid" (a checklist
 * category's) from DATA_DIR/NAME/KEY_CATEGORYID.*; one with
 * "schools" (ids of a district's chosen schools) leaves out the <item>s, <CATEGORY>s, <TWITTER>s and <EVENT>s whose SCHOOLID
 * is another (in JSON: the array elements, objects nested one level at most, whose own "schoolid" is
 * another), one with "categoryId" (ids of ticked categories) the <item>s whose categoryid is another.
 * icscategoryevents answers an iCalendar of the calendar's events (DATA/calendarFeed/*.xml, DATA/calendarFeed.xml)
 * whose CATEGORYID is one of the request's "cid", ends read as the app reads them (...T20:00:00, ...T4:30 pm); an event
 * whose dates can't be read is left out.
 * Athletics: one with "s" (a sport), "CampusId" or "guid" (a game) leaves out the <GAME>s, <item>s and
 * <CATEGORY ...>s whose sportid or campusid attribute, or ISERVGUID, names another.
 * A .pdf file goes out as application/pdf; an image (.png, .jpg, .gif) and an .mp3, .m4a or .aac file byte for byte;
 * HEAD gets the headers only.
 * Calendar events (calendarFeed) come from DATA_DIR/calendarFeed/MID.xml: the <EVENT>s dated (EVENTDATE's
 * day) from dateStart to dateEnd, of a categoryId, or with the search words in title, description or
 * place, in date order, one page (pageNumber, pageSize) of them, RECORDCOUNT the number found; the
 * month feed (calendarmonthfeed) counts the same events by day.
 * The directory (directoryFeed, DATA_DIR/directoryFeed/MID.xml) leaves out the <CONTACT>s of another
 * CATEGORY than "tagname" and those whose names lack a word of "search"; one whose DIRECTORY is
 * searchonly="true" lists no one to a request without "search". A request keyed by nothing else is
 * answered by "username" (a user's directory categories: DATA_DIR/directoryCategoryFeed/USER.xml).
 * Logins (.../login, .../group) and password requests (.../request) are checked against the users
 * of DATA_DIR/users.json: "1" or "0" for a login, "1" or 404 for a password request.
 * A web portal's sign-in form (.../signin) sends a user on to the page named by its field "success",
 * or "failure" for a wrong username or password (302). OAuth 2 (SKY sign-in): .../authorize answers
 * a sign-in page for the client's redirect_uri and sends a user back to it with a new code;
 * .../token trades an unused code, issued to the same client_id and redirect_uri, for an access
 * token that lasts expires_in seconds (DATA_DIR/oauth2.json, else 3600), else 404.
 * The library catalogue search (librarySearchSubmit) answers DATA_DIR/librarySearchSubmit.xml with only the
 * <record>s whose text (title, author, publisher, details) holds every word of "q"; no words, none.
 * Polls: a vote (pollSubmit: iservguid, option = 1-based, clientguid) for a POLL of DATA_DIR/pollsFeed/*.xml
 * is kept (GET /stored/pollSubmit) and answered "1"; one for no such poll or option, or a device's
 * second vote on a poll, "0". pollResultFeed answers that POLL's POLLRESULTS counted from the votes kept.
 * The social server (forums and private groups, form POSTs with "email" and "password") checks them
 * against the e-mail and password of a user of DATA_DIR/users.json: u360PrivateLogin answers "1" or "0",
 * the feeds 404 for a wrong one. u360Discussions is DATA_DIR/u360Discussions.xml; u360Groups the
 * <GROUP>s of DATA_DIR/u360Groups.xml that have a <MEMBER email="..."> of the user. A topic's posts
 * (u360DiscussionPosts, "id") and a group's (u360GroupDiscussions, "id", for its members) are
 * DATA_DIR/NAME/ID.xml followed by the replies taken since: u360DiscussionReply (forumId, topicId of
 * that forum, replyText) and u360GroupReply (groupId, discussionId of a group of the user,
 * txtMessage) keep a non-blank text as an <item> with the time and the user's name (or username)
 * and answer "1", else "0".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String STORE_PASSWORD = "changeit";

    private final File data;
    private final Map<String, List<Map<String, String>>> posted = new ConcurrentHashMap<>();
    private final GroupChat groupChat;
    private final Map<String, BiFunction<Map<String, String>, String, String>> handlers = new LinkedHashMap<>();
    /** Feeds that may send the client on (302 to the URL they answer; null: answered as any other). */
    private final Map<String, BiFunction<Map<String, String>, String, String>> redirects = new LinkedHashMap<>();
    /** OAuth 2 codes issued and not yet used, with the client_id and redirect_uri they were issued to. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Replies taken by the social server, as posts-feed <item>s, by posts feed and topic or group id. */
    private final Map<String, List<String>> u360Replies = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    public StubServer(File data) {
        this.data = data;
        handlers.put("notificationcount_feed", this::notificationCount);
        handlers.put("icscategoryevents", this::icsCategoryEvents);
        handlers.put("login", (params, body) -> login(params, false));
        handlers.put("group", (params, body) -> login(params, true));
        handlers.put("request", this::passwordRequest);
        handlers.put("calendarFeed", this::calendarEvents);
        handlers.put("calendarmonthfeed", this::calendarMonth);
        handlers.put("directoryFeed", this::directory);
        redirects.put("signin", this::portalSignIn);
        redirects.put("authorize", this::authorizeCode);
        handlers.put("authorize", this::authorizePage);
        handlers.put("token", this::token);
        handlers.put("librarySearchSubmit", this::librarySearch);
        handlers.put("pollSubmit", this::pollVote);
        handlers.put("pollResultFeed", this::pollResults);
        handlers.put("u360PrivateLogin", (params, body) -> u360User(params) != null ? "1" : "0");
        handlers.put("u360Discussions", (params, body) -> u360User(params) == null ? null : read(find("u360Discussions", params)));
        handlers.put("u360DiscussionPosts", (params, body) -> u360Posts("u360DiscussionPosts", params));
        handlers.put("u360DiscussionReply", this::u360DiscussionReply);
        handlers.put("u360Groups", this::u360Groups);
        handlers.put("u360GroupDiscussions", (params, body) -> u360Posts("u360GroupDiscussions", params));
        handlers.put("u360GroupReply", this::u360GroupReply);
        handlers.put("dining_login", (params, body) -> "1".equals(login(params, false)) ? read(find("dining_login", params)) : null);
        handlers.put("tipline_contact_post_feed", this::tiplineReport);
        // the group chat's server (users, groups, members, ...): GroupChat.java
        groupChat = new GroupChat(data);
        groupChat.register(handlers);
    }

    public static void main(String[] args) throws Exception {
        if (args[0].equals("--tls")) {
            // only the key store and trust store, made before the JVMs that trust them start
            sslContext(new File(args[1]));
            return;
        }
        StubServer server = new StubServer(new File(args[0]));
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : 8443;
        server.start(httpPort, httpsPort, new File("target/stub-tls"));
        System.out.println("stub server: http " + httpPort + ", https " + httpsPort + ", data " + args[0]);
    }

    /** Starts both listeners; the key store and trust store are made in tlsDir when missing. */
    public void start(int httpPort, int httpsPort, File tlsDir) throws Exception {
        http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("localhost", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(tlsDir)));
        https.createContext("/", this::handle);
        https.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    /** The trust store that a client JVM points javax.net.ssl.trustStore at. */
    public static File trustStore(File tlsDir) {
        return new File(tlsDir, "truststore.p12");
    }

    private static SSLContext sslContext(File tlsDir) throws Exception {
        File keys = new File(tlsDir, "keystore.p12");
        if (!keys.exists() || !trustStore(tlsDir).exists()) {
            tlsDir.mkdirs();
            keys.delete();
            trustStore(tlsDir).delete();
            File cert = new File(tlsDir, "server.cer");
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
            run(keytool, "-exportcert", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", STORE_PASSWORD,
                    "-file", cert.getPath());
            run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", trustStore(tlsDir).getPath(), "-storepass", STORE_PASSWORD);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0)
            throw new IOException(String.join(" ", command) + ": " + out);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), type != null && type.startsWith("multipart/")
                    ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            if (body.length() > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded")))
                params.putAll(parse(body));
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] upload = groupChat.uploads.get(path);
            if (upload != null) {
                exchange.getResponseHeaders().set("Content-Type",
                        Objects.requireNonNullElse(URLConnection.guessContentTypeFromName(name), "application/octet-stream"));
                send(exchange, 200, upload);
                return;
            }
            if (path.startsWith("/stored/")) {
                reply(exchange, 200, "application/json", json(posted.getOrDefault(name, List.of())));
                return;
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> entry = new LinkedHashMap<>(params);
                if (type != null && !type.startsWith("application/x-www-form-urlencoded"))
                    entry.put("body", body);
                if (type != null && type.startsWith("multipart/form-data"))
                    entry.putAll(parts(body, type));
                posted.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(entry);
            }
            if (name.equals("resourcesFeed")) {
                resources(exchange, parseLong(params.get("ts")));
                return;
            }
            String location = redirects.containsKey(name) ? redirects.get(name).apply(params, body) : null;
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
                reply(exchange, 302, "text/plain", "");
                return;
            }
            BiFunction<Map<String, String>, String, String> handler = handlers.get(name);
            if (handler != null) {
                String answer = handler.apply(params, body);
                if (answer != null && contentType(answer).equals("text/calendar"))
                    exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + ".ics\"");
                reply(exchange, answer == null ? 404 : 200, contentType(answer), answer == null ? "" : answer);
                return;
            }
            File file = path.startsWith("/pages/") ? new File(new File(data, "pages"), name) : find(name, params);
            if (file == null || !file.isFile()) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 200, "application/json", "{\"status\":\"ok\"}");
                } else {
                    reply(exchange, 404, "text/plain", "no data for " + path);
                }
                return;
            }
            String ext = name.replaceAll(".*\\.", "").toLowerCase();
            String media = ext.matches("png|jpe?g|gif") ? "image/" + ext.replace("jpg", "jpeg")
                    : ext.equals("mp3") ? "audio/mpeg" : ext.matches("m4a|aac") ? "audio/mp4" : null;
            if (media != null) {
                // An image, or an audio file (a stream the radio or a podcast plays), goes out byte for byte.
                exchange.getResponseHeaders().set("Content-Type", media);
                send(exchange, 200, Files.readAllBytes(file.toPath()));
                return;
            }
            String text = only(only(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), "SCHOOLID",
                    params.get("schools")), "categoryid", params.get("categoryId"));
            text = athletics(text, params);
            reply(exchange, 200, name.endsWith(".pdf") ? "application/pdf" : contentType(text), text);
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** DATA/NAME/KEY.* for the first key parameter the request has, else DATA/NAME.* */
    File find(String name, Map<String, String> params) {
        for (String key : new String[]{"m", "mid", "moduleid", "id", "s", "username"}) {
            if (params.containsKey(key)) {
                String sub = params.containsKey("smid") ? params.get("smid")
                        : params.containsKey("iservguid") ? params.get("iservguid")
                        : params.containsKey("CampusId") ? params.get("CampusId") : params.get("categoryid");
                File f = sub != null ? withExtension(new File(data, name), params.get(key) + "_" + sub) : null;
                if (f == null) f = withExtension(new File(data, name), params.get(key));
                if (f != null) return f;
            }
        }
        return withExtension(data, name);
    }

    /**
     * The feed without the <item>s (and <CATEGORY>s, <TWITTER> accounts, calendar <EVENT>s) whose TAG (SCHOOLID, categoryid) is not one of the
     * given ids (comma-separated; none or 0: all).
     */
    static String only(String text, String tag, String given) {
        if (given == null || given.equals("0")) return text;
        List<String> ids = List.of(given.split(","));
        if (tag.equals("SCHOOLID") && text.trim().matches("(?s)[{\\[].*")) return schoolsJson(text, ids);
        Matcher item = Pattern.compile("(?is)<(item|CATEGORY|TWITTER|EVENT)>.*?</\\1>").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (item.find()) {
            Matcher id = Pattern.compile("(?is)<" + tag + ">\\s*(\\d+)\\s*</" + tag + ">").matcher(item.group());
            item.appendReplacement(sb, id.find() && !ids.contains(id.group(1)) ? "" : Matcher.quoteReplacement(item.group()));
        }
        item.appendTail(sb);
        return sb.toString();
    }

    /** The athletics feed without the games, news items and sports of other sports, campuses or guids. */
    static String athletics(String text, Map<String, String> params) {
        String[][] filters = {{"s", "sportid=\"([^\"]*)\""}, {"CampusId", "campusid=\"([^\"]*)\""},
                {"guid", "<ISERVGUID>\\s*(.*?)\\s*</ISERVGUID>"}};
        for (String[] filter : filters) {
            String given = params.get(filter[0]);
            if (given == null) continue;
            Matcher element = Pattern.compile("(?is)<(GAME|item|CATEGORY)\\b[^>]*>.*?</\\1>").matcher(text);
            StringBuilder sb = new StringBuilder();
            while (element.find()) {
                Matcher id = Pattern.compile("(?is)" + filter[1]).matcher(element.group());
                element.appendReplacement(sb, id.find() && !id.group(1).equals(given) ? "" : Matcher.quoteReplacement(element.group()));
            }
            element.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    /** The JSON feed without the array elements (objects) whose own "schoolid" is not one of the ids. */
    static String schoolsJson(String text, List<String> ids) {
        Matcher element = Pattern.compile("(?<=[\\[,]\\s{0,9})\\{(?:[^{}]|\\{[^{}]*\\})*\\}").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (element.find()) {
            String own = element.group().substring(1).replaceAll("\\{[^{}]*\\}", "");
            Matcher id = Pattern.compile("\"schoolid\"\\s*:\\s*\"?(\\d+)").matcher(own);
            element.appendReplacement(sb, id.find() && !ids.contains(id.group(1)) ? "" : Matcher.quoteReplacement(element.group()));
        }
        element.appendTail(sb);
        return sb.toString().replaceAll(",(?=\\s*[,\\]])", "").replaceAll("\\[\\s*,", "[");
    }

    private static File withExtension(File dir, String base) {
        for (String ext : new String[]{".xml", ".json", ".html", ""}) {
            File f = new File(dir, base + ext);
            if (f.isFile()) return f;
        }
        return null;
    }

    /** Notifications newer than the client's timestamp "ts" (seconds), and the server's time. */
    private String notificationCount(Map<String, String> params, String body) {
        File file = new File(data, "notification_data_feed.json");
        long ts = parseLong(params.get("ts"));
        int count = 0;
        if (file.isFile()) {
            try {
                Matcher m = Pattern.compile("\"createdOnTimeStamp\"\\s*:\\s*(\\d+)")
                        .matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                while (m.find())
                    if (Long.parseLong(m.group(1)) > ts) count++;
            } catch (IOException e) {
                return null;
            }
        }
        return "{\"postcount\":\"" + count + "\",\"server_timestamp\":" + System.currentTimeMillis() / 1000 + "}";
    }

    /** An event's end as the app reads it: the day, then the time of day as 20:00:00 or as 4:30 pm. */
    private static final DateTimeFormatter END = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("yyyy-MM-dd'T'[h:mm a][HH:mm[:ss]]").toFormatter(Locale.US);

    /** The calendar's events of the categories "cid" (comma-separated) as VEVENTs, times in UTC; those whose dates can't be read left out. */
    private String icsCategoryEvents(Map<String, String> params, String body) {
        List<String> ids = List.of(params.getOrDefault("cid", "").split(","));
        List<File> feeds = new ArrayList<>();
        File[] modules = new File(data, "calendarFeed").listFiles();
        if (modules != null) feeds.addAll(List.of(modules));
        feeds.add(new File(data, "calendarFeed.xml"));
        StringBuilder ics = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stub//events//EN\r\n");
        for (File feed : feeds) {
            if (!feed.isFile()) continue;
            try {
                Matcher event = Pattern.compile("(?is)<EVENT>(.*?)</EVENT>").matcher(Files.readString(feed.toPath()));
                while (event.find()) {
                    Map<String, String> e = new LinkedHashMap<>();
                    Matcher field = Pattern.compile("(?is)<(\\w+)>(.*?)</\\1>").matcher(event.group(1));
                    while (field.find())
                        e.put(field.group(1).toUpperCase(), field.group(2).trim().replace("&lt;", "<").replace("&gt;", ">")
                                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
                    if (!ids.contains(e.getOrDefault("CATEGORYID", ""))) continue;
                    OffsetDateTime start, end;
                    try {
                        start = OffsetDateTime.parse(e.get("EVENTDATE"), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx"));
                        end = e.containsKey("EVENTENDDATE") ? LocalDateTime.parse(e.get("EVENTENDDATE"), END).atOffset(start.getOffset()) : start;
                    } catch (RuntimeException unreadable) {
                        continue;
                    }
                    DateTimeFormatter utc = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");
                    ics.append("BEGIN:VEVENT\r\nUID:").append(e.getOrDefault("ISERVGUID", ""))
                            .append("\r\nDTSTART:").append(start.atZoneSameInstant(ZoneOffset.UTC).format(utc))
                            .append("\r\nDTEND:").append(end.atZoneSameInstant(ZoneOffset.UTC).format(utc))
                            .append("\r\nSUMMARY:").append(icsText(e.get("TITLE")))
                            .append("\r\nLOCATION:").append(icsText(e.get("EVENTLOCATION")))
                            .append("\r\nDESCRIPTION:").append(icsText(e.get("DESCRIPTION"))).append("\r\nEND:VEVENT\r\n");
                }
            } catch (IOException | RuntimeException ex) {
                return null;
            }
        }
        return ics.append("END:VCALENDAR\r\n").toString();
    }

    private static String icsText(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }

    /** The users of DATA/users.json: [{"username": .., "password": .., "email": .., "groups": [..]}, ..]. */
    private List<Map<String, String>> users() {
        List<Map<String, String>> users = new ArrayList<>();
        File file = new File(data, "users.json");
        String text;
        try {
            text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return users;
        }
        Matcher object = Pattern.compile("\\{[^{}]*\\}").matcher(text);
        while (object.find()) {
            Map<String, String> user = new LinkedHashMap<>();
            Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|\\[([^\\]]*)\\])").matcher(object.group());
            while (field.find())
                user.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3).replaceAll("[\"\\s]", ""));
            users.add(user);
        }
        return users;
    }

    /** Login (auth/login, auth/group): "1" when username and password match a user (for a group login, one in a group), else "0". */
    private String login(Map<String, String> params, boolean group) {
        for (Map<String, String> user : users())
            if (user.get("username") != null && user.get("username").equals(params.get("username"))
                    && user.get("password") != null && user.get("password").equals(params.get("password"))
                    && (!group || !user.getOrDefault("groups", "").isEmpty()))
                return "1";
        return "0";
    }

    /** Password request (auth/request): "1" for a user's e-mail address, else null (404). */
    private String passwordRequest(Map<String, String> params, String body) {
        for (Map<String, String> user : users())
            if (user.get("email") != null && user.get("email").equalsIgnoreCase(params.get("email")))
                return "1";
        return null;
    }

    /** A web portal's sign-in (custom login): on to the form's "success" page for a user's username and password, else its "failure" page. */
    private String portalSignIn(Map<String, String> params, String body) {
        return "1".equals(login(params, false)) ? params.get("success") : params.get("failure");
    }

    /** OAuth 2 authorization: a user's username and password send the client back to its redirect_uri with a new code. */
    private String authorizeCode(Map<String, String> params, String body) {
        String redirect = params.get("redirect_uri");
        if (redirect == null || !"1".equals(login(params, false))) return null;
        String code = UUID.randomUUID().toString();
        codes.put(code, params.getOrDefault("client_id", "") + " " + redirect);
        return redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code;
    }

    /** The authorization's sign-in page for the client (response_type code), saying so after a wrong username or password. */
    private String authorizePage(Map<String, String> params, String body) {
        String redirect = params.get("redirect_uri");
        if (redirect == null || !"code".equals(params.get("response_type"))) return null;
        return "<!DOCTYPE html><html><body>" + (params.containsKey("password") ? "<p>Wrong username or password</p>" : "")
                + "<form method=\"post\" action=\"authorize\">" + hidden("response_type", "code")
                + hidden("client_id", params.getOrDefault("client_id", "")) + hidden("redirect_uri", redirect)
                + "<input name=\"username\"><input type=\"password\" name=\"password\"><button type=\"submit\">Sign in</button>"
                + "</form></body></html>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value.replace("&", "&amp;").replace("\"", "&quot;") + "\">";
    }

    /** OAuth 2 token: an access token for a code issued to the same client_id and redirect_uri, once. */
    private String token(Map<String, String> params, String body) {
        String issued = "authorization_code".equals(params.get("grant_type")) ? codes.remove(params.getOrDefault("code", "")) : null;
        if (issued == null || !issued.equals(params.get("client_id") + " " + params.get("redirect_uri"))) return null;
        long lifetime = 3600;
        try {
            Matcher m = Pattern.compile("\"expires_in\"\\s*:\\s*(-?\\d+)").matcher(Files.readString(new File(data, "oauth2.json").toPath()));
            if (m.find()) lifetime = Long.parseLong(m.group(1));
        } catch (IOException e) {
            // no settings: an hour
        }
        return "{\"access_token\":\"" + UUID.randomUUID() + "\",\"token_type\":\"bearer\",\"expires_in\":" + lifetime
                + ",\"refresh_token\":\"" + UUID.randomUUID() + "\"}";
    }

    /** The calendar's events that the request asks for (dates, category, search), in date order, all pages. */
    private List<String> calendarMatches(Map<String, String> params, String[] feed) {
        File file = find("calendarFeed", params);
        if (file == null) return null;
        try {
            feed[0] = only(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), "SCHOOLID", params.get("schools"));
        } catch (IOException e) {
            return null;
        }
        String start = params.get("dateStart"), end = params.get("dateEnd"), words = params.get("search");
        String categories = params.get("categoryId");
        List<String> found = new ArrayList<>();
        Matcher event = Pattern.compile("(?is)<EVENT>.*?</EVENT>").matcher(feed[0]);
        while (event.find()) {
            String day = calendarField(event.group(), "EVENTDATE");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            String text = (calendarField(event.group(), "TITLE") + " " + calendarField(event.group(), "DESCRIPTION") + " "
                    + calendarField(event.group(), "EVENTLOCATION")).toLowerCase();
            if ((start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)
                    && (words == null || text.contains(words.trim().toLowerCase()))
                    && (categories == null || List.of(categories.split(",")).contains(calendarField(event.group(), "CATEGORYID"))))
                found.add(event.group());
        }
        found.sort((a, b) -> calendarField(a, "EVENTDATE").compareTo(calendarField(b, "EVENTDATE")));
        return found;
    }

    private static String calendarField(String event, String tag) {
        Matcher m = Pattern.compile("(?is)<" + tag + ">\\s*(.*?)\\s*</" + tag + ">").matcher(event);
        return m.find() ? m.group(1) : "";
    }

    /** The feed with one page of the events asked for, and their number as RECORDCOUNT. */
    private String calendarEvents(Map<String, String> params, String body) {
        String[] feed = new String[1];
        List<String> found = calendarMatches(params, feed);
        if (found == null) return null;
        int size = (int) parseLong(params.get("pageSize")), page = (int) Math.max(1, parseLong(params.get("pageNumber")));
        List<String> shown = size <= 0 ? found : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
        String text = feed[0].replaceAll("(?is)<EVENT>.*?</EVENT>\\s*", "")
                .replaceAll("(?is)(<RECORDCOUNT>)\\s*\\d*\\s*(</RECORDCOUNT>)", "$1" + found.size() + "$2");
        int close = text.toUpperCase().lastIndexOf("</EVENTS>");
        return close < 0 ? null : text.substring(0, close) + String.join("", shown) + text.substring(close);
    }

    /** The month feed: the days (from dateStart to dateEnd) that have events, with their number. */
    private String calendarMonth(Map<String, String> params, String body) {
        List<String> found = calendarMatches(params, new String[1]);
        if (found == null) return null;
        Map<String, Integer> days = new LinkedHashMap<>();
        for (String event : found)
            days.merge(calendarField(event, "EVENTDATE").substring(0, 10), 1, Integer::sum);
        StringBuilder sb = new StringBuilder("<DAYS>");
        days.forEach((day, count) -> sb.append("<DAY><DATE>").append(day).append("T00:00:00</DATE><EVENTCOUNT>")
                .append(count).append("</EVENTCOUNT></DAY>"));
        return sb.append("</DAYS>").toString();
    }

    /** The directory's contacts of the category "tagname" and, when asked, with every "search" word in their names. */
    private String directory(Map<String, String> params, String body) {
        File file = find("directoryFeed", params);
        String feed;
        try {
            feed = file == null ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        if (feed == null) return null;
        String tag = params.get("tagname"), words = params.get("search");
        boolean searchOnly = Pattern.compile("(?is)<DIRECTORY[^>]*searchonly=\"true\"").matcher(feed).find();
        Matcher contact = Pattern.compile("(?is)<CONTACT>.*?</CONTACT>").matcher(feed);
        StringBuilder sb = new StringBuilder();
        while (contact.find()) {
            String c = contact.group(), name = (calendarField(c, "FIRSTNAME") + " " + calendarField(c, "MIDDLENAME") + " "
                    + calendarField(c, "LASTNAME") + " " + calendarField(c, "NICKNAME")).toLowerCase();
            boolean keep = (tag == null || tag.equalsIgnoreCase(calendarField(c, "CATEGORY")))
                    && (words == null ? !searchOnly : Stream.of(words.trim().toLowerCase().split("\\s+")).allMatch(name::contains));
            contact.appendReplacement(sb, keep ? Matcher.quoteReplacement(c) : "");
        }
        contact.appendTail(sb);
        return sb.toString();
    }

    /** The catalogue with only the records that hold every word of "q" (any case); no words, no records. */
    private String librarySearch(Map<String, String> params, String body) {
        File file = find("librarySearchSubmit", params);
        String feed;
        try {
            feed = file == null ? null : Files.readString(file.toPath());
        } catch (IOException e) {
            feed = null;
        }
        if (feed == null) return null;
        String q = params.getOrDefault("q", "").trim().toLowerCase();
        Matcher record = Pattern.compile("(?is)<record>.*?</record>").matcher(feed);
        StringBuilder sb = new StringBuilder();
        while (record.find()) {
            String text = record.group().replaceAll("(?is)<(image|bookid)>.*?</\\1>", " ").replaceAll("<[^>]*>", " ").toLowerCase();
            boolean all = !q.isEmpty();
            for (String word : q.split("\\s+"))
                all &= text.contains(word);
            record.appendReplacement(sb, all ? Matcher.quoteReplacement(record.group()) : "");
        }
        return record.appendTail(sb).toString();
    }

    /** The POLL of DATA/pollsFeed/*.xml (or DATA/pollsFeed.xml) whose ISERVGUID is the given one, else null. */
    private String poll(String guid) {
        List<File> feeds = new ArrayList<>();
        File[] dir = new File(data, "pollsFeed").listFiles();
        if (dir != null) feeds.addAll(List.of(dir));
        feeds.add(new File(data, "pollsFeed.xml"));
        for (File feed : feeds) {
            try {
                if (!feed.isFile()) continue;
                Matcher poll = Pattern.compile("(?is)<POLL>.*?</POLL>").matcher(Files.readString(feed.toPath()));
                while (poll.find())
                    if (guid != null && guid.trim().equals(calendarField(poll.group(), "ISERVGUID"))) return poll.group();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /** The ids of the poll's OPTIONs, in order. */
    private static List<String> pollOptions(String poll) {
        List<String> ids = new ArrayList<>();
        Matcher option = Pattern.compile("(?is)<OPTION\\s+id=\"([^\"]*)\"").matcher(poll);
        while (option.find()) ids.add(option.group(1).trim());
        return ids;
    }

    /** A vote kept, "1"; for no such poll or option, or a device that has voted on the poll, "0". */
    private String pollVote(Map<String, String> params, String body) {
        String poll = poll(params.get("iservguid"));
        int option = (int) parseLong(params.get("option"));
        if (poll == null || option < 1 || option > pollOptions(poll).size()) return "0";
        List<Map<String, String>> votes = posted.computeIfAbsent("pollSubmit", k -> new CopyOnWriteArrayList<>());
        for (Map<String, String> vote : votes)
            if (vote.get("iservguid").trim().equals(params.get("iservguid").trim())
                    && String.valueOf(vote.get("clientguid")).equals(params.get("clientguid"))) return "0";
        votes.add(new LinkedHashMap<>(params));
        return "1";
    }

    /** The poll's question and options with the number of votes kept for each option. */
    private String pollResults(Map<String, String> params, String body) {
        String poll = poll(params.get("iservguid"));
        if (poll == null) return null;
        List<String> ids = pollOptions(poll);
        StringBuilder results = new StringBuilder("<RESULTS>");
        for (int i = 0; i < ids.size(); i++) {
            int count = 0;
            for (Map<String, String> vote : posted.getOrDefault("pollSubmit", List.of()))
                if (vote.get("iservguid").trim().equals(params.get("iservguid").trim())
                        && parseLong(vote.get("option")) == i + 1) count++;
            results.append("<RESULT id=\"").append(ids.get(i)).append("\">").append(count).append("</RESULT>");
        }
        Matcher options = Pattern.compile("(?is)<OPTIONS>.*?</OPTIONS>").matcher(poll);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><POLLRESULTS><TEXT>" + calendarField(poll, "TEXT")
                + "</TEXT><ISERVGUID>" + params.get("iservguid").trim() + "</ISERVGUID>" + (options.find() ? options.group() : "")
                + results + "</RESULTS></POLLRESULTS>";
    }

    private static String read(File file) {
        try {
            return file == null ? null : Files.readString(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The user of DATA/users.json whose e-mail (any case) and password the social server's request gives, else null. */
    private Map<String, String> u360User(Map<String, String> params) {
        for (Map<String, String> user : users())
            if (user.get("email") != null && user.get("email").equalsIgnoreCase(params.get("email"))
                    && user.get("password") != null && user.get("password").equals(params.get("password")))
                return user;
        return null;
    }

    /** A user's <GROUP>s of DATA/u360Groups.xml: those with a <MEMBER email="..."> of the user's e-mail (any case). */
    private List<String> u360MyGroups(Map<String, String> user) {
        List<String> mine = new ArrayList<>();
        String feed = user == null ? null : read(find("u360Groups", Map.of()));
        Matcher group = Pattern.compile("(?is)<GROUP\\b[^>]*>.*?</GROUP>").matcher(feed == null ? "" : feed);
        while (group.find())
            if (Pattern.compile("(?is)<MEMBER\\b[^>]*email=\"" + Pattern.quote(user.get("email")) + "\"").matcher(group.group()).find())
                mine.add(group.group());
        return mine;
    }

    private static String u360GroupId(String group) {
        Matcher id = Pattern.compile("(?is)^<GROUP\\b[^>]*groupId=\"([^\"]*)\"").matcher(group);
        return id.find() ? id.group(1) : "";
    }

    /** The groups feed with only the user's groups; null (404) for a wrong e-mail or password. */
    private String u360Groups(Map<String, String> params, String body) {
        String feed = read(find("u360Groups", params));
        Map<String, String> user = u360User(params);
        if (feed == null || user == null) return null;
        String groups = String.join("", u360MyGroups(user));
        return feed.replaceAll("(?is)<GROUP\\b[^>]*>.*?</GROUP>\\s*", "").replaceFirst("(?i)</GROUPS>", Matcher.quoteReplacement(groups) + "</GROUPS>");
    }

    /** A topic's (or group's) posts: DATA/FEED/ID.xml (none: an empty feed) and the replies taken since; null for a wrong login. */
    private String u360Posts(String feed, Map<String, String> params) {
        Map<String, String> user = u360User(params);
        if (user == null || feed.equals("u360GroupDiscussions") && u360MyGroups(user).stream().noneMatch(g -> u360GroupId(g).equals(params.get("id"))))
            return null;
        File file = find(feed, params);
        String text = file != null && file.getParentFile().getName().equals(feed) ? read(file) : "<rss><channel></channel></rss>";
        String replies = String.join("", u360Replies.getOrDefault(feed + "/" + params.get("id"), List.of()));
        return text.replaceFirst("(?i)</channel>", Matcher.quoteReplacement(replies) + "</channel>");
    }

    /** Takes a reply for the posts feed's topic or group: an <item> of the text, now and the user's name, "1". */
    private String u360Reply(String feed, String id, String text, Map<String, String> user) {
        String date = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH)
                .format(OffsetDateTime.now(ZoneOffset.UTC));
        u360Replies.computeIfAbsent(feed + "/" + id, k -> new CopyOnWriteArrayList<>()).add("<item><description>"
                + xml(text) + "</description><pubDate>" + date + "</pubDate><author>" + xml(user.getOrDefault("name", user.get("username")))
                + "</author><iservid>" + UUID.randomUUID() + "</iservid></item>");
        return "1";
    }

    private static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A forum reply: "1" (kept) for a user, a topic of the forum (DATA/u360Discussions.xml) and some text, else "0". */
    private String u360DiscussionReply(Map<String, String> params, String body) {
        Map<String, String> user = u360User(params);
        String forums = read(find("u360Discussions", Map.of()));
        Matcher forum = Pattern.compile("(?is)<DISCUSSION>.*?</DISCUSSION>").matcher(forums == null ? "" : forums);
        while (user != null && !params.getOrDefault("replyText", "").isBlank() && forum.find())
            if (calendarField(forum.group(), "ID").equals(params.get("forumId"))
                    && forum.group().contains("<TOPIC id=\"" + params.get("topicId") + "\""))
                return u360Reply("u360DiscussionPosts", params.get("topicId"), params.get("replyText"), user);
        return "0";
    }

    /** A group reply: "1" (kept) for a member of the group (and its discussionId) with some text, else "0". */
    private String u360GroupReply(Map<String, String> params, String body) {
        Map<String, String> user = u360User(params);
        if (user == null || params.getOrDefault("txtMessage", "").isBlank()) return "0";
        for (String group : u360MyGroups(user))
            if (u360GroupId(group).equals(params.get("groupId"))
                    && group.matches("(?is)^<GROUP\\b[^>]*discussionId=\"" + Pattern.quote(params.getOrDefault("discussionId", "")) + "\".*"))
                return u360Reply("u360GroupDiscussions", params.get("groupId"), params.get("txtMessage"), user);
        return "0";
    }

    /**
     * A tip line report (form-encoded, or multipart with its photo or video): "success" for a category of the category
     * feed with some comments and, for a category that IsRequired "1", the reporter's name, phone and e-mail; else "failure".
     * (The dining login answers a user's balances, DATA/dining_login/USERNAME.xml, and 404 for a wrong password.)
     */
    private String tiplineReport(Map<String, String> params, String body) {
        Map<String, String> report = new LinkedHashMap<>(params);
        if (body.startsWith("--")) report.putAll(parts(body, "boundary=" + body.substring(2, body.indexOf("\r\n"))));
        String feed = read(find("tipline_safe_category_feed", Map.of()));
        Matcher category = Pattern.compile("\\{[^{}]*\\}").matcher(feed == null ? "" : feed);
        while (category.find()) {
            Matcher id = Pattern.compile("\"categoryId\"\\s*:\\s*\"?(\\d+)").matcher(category.group());
            if (!id.find() || !id.group(1).equals(report.get("issuecategory"))) continue;
            boolean required = category.group().matches("(?s).*\"IsRequired\"\\s*:\\s*\"1\".*");
            boolean complete = Stream.of("firstname", "lastname", "phone", "email").noneMatch(f -> report.getOrDefault(f, "").isBlank());
            return !report.getOrDefault("comments", "").isBlank() && (!required || complete) ? "success" : "failure";
        }
        return "failure";
    }

    /** A zip of the files under DATA/resourcesFeed modified after ts (ms), or 204 when there are none. */
    private void resources(HttpExchange exchange, long ts) throws IOException {
        File dir = new File(data, "resourcesFeed");
        List<File> newer = new ArrayList<>();
        if (dir.isDirectory()) {
            try (Stream<Path> paths = Files.walk(dir.toPath())) {
                newer = paths.map(Path::toFile).filter(f -> f.isFile() && f.lastModified() > ts)
                        .sorted().collect(Collectors.toList());
            }
        }
        if (newer.isEmpty()) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : newer) {
                zip.putNextEntry(new ZipEntry(dir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** The parts of a multipart/form-data body, by name: a text field's value, a file's content. */
    static Map<String, String> parts(String body, String type) {
        Map<String, String> parts = new LinkedHashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String value = part.substring(split + 4);
            parts.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }

    static String json(List<Map<String, String>> list) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> m : list) {
            if (sb.length() > 1) sb.append(',');
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, String> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static String contentType(String text) {
        String t = text == null ? "" : text.trim();
        if (t.startsWith("BEGIN:VCALENDAR")) return "text/calendar";
        if (t.startsWith("%PDF")) return "application/pdf";
        if (t.startsWith("{") || t.startsWith("[")) return "application/json";
        if (t.startsWith("<?xml") || (t.startsWith("<") && !t.toLowerCase().startsWith("<html") && !t.toLowerCase().startsWith("<!doctype"))) return "text/xml";
        return "text/html";
    }

    private static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
