// Stand-in for the forum API server, for tests and the local start: the endpoints the app's tasks
// call, served in memory on the JDK's HttpServer, with seeded channels, members and threads.
// Start in-process with ForumServer.start(0), or alone: java forumserver.ForumServer [port].
package forumserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class ForumServer {
  /** Name of the announcement channel: the app's string home_forum_channel_announcement_name. */
  public static final String ANNOUNCEMENT = "公告";
  public static final int PAGE_SIZE = 10;
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.ofHours(8));
  private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.ofHours(8));

  /** Versions /env/config reports; a test may raise validVer above 13 to get the update dialog. */
  public volatile int validVer = 13;
  public volatile int currentVer = 13;

  static final class Member {
    int id; String username, password, nickname, birthday = ""; boolean suspended;
    final Map<Integer, Long> hidden = new LinkedHashMap<>();
  }
  static final class Post {
    int id, fid, authorId, views, shares; boolean adult; String subject, content; long created, updated;
    List<Integer> images = new ArrayList<>();
  }
  static final class Reply { int id, tid, authorId; String content; long created, updated; }
  static final class Image { int id, width, height; byte[] bytes; String type; }
  static final class ApiError extends RuntimeException {
    ApiError(String code) { super(code, null, false, false); }
  }
  interface Route { Object run(Call c); }

  private final HttpServer http;
  private final ExecutorService pool = Executors.newCachedThreadPool();
  private final Map<String, Route> routes = new HashMap<>();
  private final Map<Integer, String> channels = new LinkedHashMap<>();
  private final List<String> reportTypes = List.of("垃圾廣告", "色情內容", "人身攻擊", "不實訊息", "其他");
  private final Map<Integer, Member> members = new LinkedHashMap<>();
  private final Map<String, Integer> tokens = new HashMap<>();
  private final Map<Integer, Post> posts = new LinkedHashMap<>();
  private final Map<Integer, Reply> replies = new LinkedHashMap<>();
  private final Map<Integer, Image> images = new HashMap<>();
  private final Set<String> reports = new HashSet<>();
  private int nextId = 1;

  private ForumServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.setExecutor(pool);
    http.createContext("/", this::handle);
    routes();
    seed();
  }

  public static ForumServer start(int port) throws IOException {
    ForumServer s = new ForumServer(port);
    s.http.start();
    return s;
  }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** http://127.0.0.1:port, no trailing slash. */
  public String baseUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  public static void main(String[] args) throws IOException {
    ForumServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    System.out.println(s.baseUrl());
  }

  // ---- transport -------------------------------------------------------------------------

  /** One request: its decrypted JSON body, the base URL the client used, and the token's member. */
  final class Call {
    final HttpExchange ex; final JsonObject body; final String base;
    Call(HttpExchange ex, JsonObject body, String base) { this.ex = ex; this.body = body; this.base = base; }

    int i(String k) {
      try { return body.get(k).getAsInt(); } catch (RuntimeException e) { throw new ApiError("E0003"); }
    }
    String s(String k) {
      JsonElement e = body.get(k);
      if (e == null || !e.isJsonPrimitive()) throw new ApiError("E0003");
      return e.getAsString();
    }
    /** The member of the Authorization token, or null. */
    Member viewer() {
      String h = ex.getRequestHeaders().getFirst("Authorization");
      Integer id = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7)) : null;
      return id == null ? null : members.get(id);
    }
    /** For the endpoints the app always authorizes. */
    Member auth() {
      Member m = viewer();
      if (m == null) throw new ApiError("U0009");
      if (m.suspended) throw new ApiError("U0008");
      return m;
    }
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      String host = ex.getRequestHeaders().getFirst("Host");
      String base = host != null ? "http://" + host : baseUrl();
      byte[] raw = ex.getRequestBody().readAllBytes();
      Image img = path.startsWith("/image/") ? image(path.substring(7)) : null;
      if (img != null) {
        send(ex, img.type, img.bytes);
      } else if (path.equals("/disclaimer") || path.equals("/download")) {
        String title = path.equals("/disclaimer") ? "免責聲明" : "下載最新版本";
        String text = path.equals("/disclaimer") ? "本論壇內容由會員發表，僅代表發文者個人意見，與本站無關。請勿發表違法或侵權內容。"
            : "請至應用程式商店更新至最新版本。";
        send(ex, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
            + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
      } else if (path.equals("/image/upload")) {
        String json;
        synchronized (this) { json = answer(path, () -> upload(ex, raw, base)); }
        send(ex, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
      } else if (routes.containsKey(path)) {
        String json;
        synchronized (this) {
          json = answer(path, () -> {
            JsonObject body = new JsonObject();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
              try {
                body = JsonParser.parseString(WireCrypto.decrypt(text)).getAsJsonObject();
              } catch (Exception e) {
                throw new ApiError("E0003");
              }
            }
            return routes.get(path).run(new Call(ex, body, base));
          });
        }
        send(ex, "text/plain; charset=utf-8", WireCrypto.encrypt(json).getBytes(StandardCharsets.US_ASCII));
      } else {
        ex.sendResponseHeaders(404, -1);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      ex.sendResponseHeaders(500, -1);
    } finally {
      ex.close();
    }
  }

  private static String answer(String path, Supplier<Object> r) {
    JsonObject out = new JsonObject();
    try {
      Object data = r.get();
      out.addProperty("result", true);
      out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
    } catch (ApiError e) {
      out.addProperty("result", false);
      out.addProperty("err_code", e.getMessage());
    } catch (RuntimeException e) {
      System.err.println("forum server " + path + ": " + e);
      out.addProperty("result", false);
      out.addProperty("err_code", "E0003");
    }
    return GSON.toJson(out);
  }

  private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(200, bytes.length);
    ex.getResponseBody().write(bytes);
  }

  private synchronized Image image(String name) {
    try {
      return images.get(Integer.parseInt(name));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /** multipart/form-data with one part named "image"; answered in plain JSON. */
  private Object upload(HttpExchange ex, byte[] raw, String base) {
    String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    int b = type.indexOf("boundary=");
    if (b < 0) throw new ApiError("E0004");
    byte[] delim = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
    for (int at = indexOf(raw, delim, 0); at >= 0; ) {
      int next = indexOf(raw, delim, at + delim.length);
      int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
      if (next < 0 || headEnd < 0 || headEnd > next) break;
      String head = new String(raw, at, headEnd - at, StandardCharsets.ISO_8859_1);
      if (head.contains("name=\"image\"")) {
        byte[] bytes = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
        if (bytes.length == 0) break;
        return imageJson(store(bytes, partType(head)), base);
      }
      at = next;
    }
    throw new ApiError("E0004");
  }

  /** The Content-Type of a part, from its headers. */
  private static String partType(String head) {
    for (String line : head.split("\r\n")) {
      if (line.toLowerCase().startsWith("content-type:")) return line.substring(13).trim();
    }
    return "application/octet-stream";
  }

  private static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = from; i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  private Image store(byte[] bytes, String type) {
    Image img = new Image();
    img.id = nextId++;
    img.bytes = bytes;
    img.type = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 ? "image/png"
        : bytes.length > 3 && (bytes[0] & 0xff) == 0xff ? "image/jpeg"
        : bytes.length > 3 && bytes[0] == 'G' ? "image/gif" : type;
    try {
      BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes));
      if (read != null) { img.width = read.getWidth(); img.height = read.getHeight(); }
    } catch (IOException | RuntimeException ignored) {
      // not a picture ImageIO knows: kept with size 0
    }
    images.put(img.id, img);
    return img;
  }

  // ---- JSON of the models ----------------------------------------------------------------

  private static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
    return o;
  }

  private static JsonObject imageJson(Image img, String base) {
    return obj("id", img.id, "url", base + "/image/" + img.id, "width", img.width, "height", img.height);
  }

  private JsonObject memberJson(Member m) {
    return obj("id", m.id, "username", m.username, "nickname", m.nickname, "avatar", "", "birthday", m.birthday);
  }

  private JsonObject login(Member m) {
    return obj("user_info", memberJson(m), "permit", permit(m));
  }

  private JsonObject permit(Member m) {
    String token = UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, m.id);
    return obj("access_token", token);
  }

  /** kind: "item" (ForumListItem), "article" (ForumArticle) or "edit" (ForumEditArticle). */
  private JsonObject postJson(Post p, Member viewer, String base, String kind) {
    JsonArray imgs = new JsonArray();
    for (int id : p.images) if (images.containsKey(id)) imgs.add(imageJson(images.get(id), base));
    JsonArray tags = new JsonArray();
    if (p.adult) tags.add(obj("code", "attr/18R", "name", "18禁"));
    if (kind.equals("edit")) {
      return obj("id", p.id, "fid", p.fid, "subject", p.subject, "content", p.content, "images", imgs, "tags", tags);
    }
    String flat = p.content.replaceAll("\\s+", " ").trim();
    String intro = flat.length() > 40 ? flat.substring(0, 40) : flat;
    long replyNum = replies.values().stream().filter(r -> r.tid == p.id).count();
    JsonObject o = obj("id", p.id, "fid", p.fid, "author_id", p.authorId, "author", members.get(p.authorId).nickname,
        "author_avatar", "", "subject", p.subject, "intro", intro);
    if (kind.equals("item")) o.addProperty("full_flag", flat.length() > intro.length() ? 1 : 0);
    if (kind.equals("article")) o.addProperty("content", p.content);
    o.addProperty("is_owner", viewer != null && viewer.id == p.authorId ? 1 : 0);
    o.addProperty("view_num", String.valueOf(p.views));
    o.addProperty("reply_num", String.valueOf(replyNum));
    o.addProperty("share_num", String.valueOf(p.shares));
    o.add("images", imgs);
    if (kind.equals("article")) o.add("tags", tags);
    o.addProperty("create_date", FULL.format(Instant.ofEpochMilli(p.created)));
    o.addProperty("update_date", FULL.format(Instant.ofEpochMilli(p.updated)));
    o.addProperty("display_date", SHORT.format(Instant.ofEpochMilli(p.created)));
    return o;
  }

  private JsonObject replyJson(Reply r, Member viewer) {
    Member a = members.get(r.authorId);
    return obj("id", r.id, "author_id", r.authorId, "author", a.nickname, "author_avatar", "",
        "subject", "RE: " + posts.get(r.tid).subject, "content", r.content,
        "is_owner", viewer != null && viewer.id == r.authorId ? 1 : 0, "images", new JsonArray(),
        "create_date", FULL.format(Instant.ofEpochMilli(r.created)), "update_date", FULL.format(Instant.ofEpochMilli(r.updated)),
        "display_date", SHORT.format(Instant.ofEpochMilli(r.created)));
  }

  private static <T> List<T> page(List<T> all, int page) {
    int from = (page - 1) * PAGE_SIZE;
    return page < 1 || from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
  }

  private static boolean hides(Member viewer, int authorId) {
    return viewer != null && viewer.hidden.containsKey(authorId);
  }

  // ---- look-ups and checks ---------------------------------------------------------------

  private Post post(int id) {
    Post p = posts.get(id);
    if (p == null) throw new ApiError("T0002");
    return p;
  }

  private Post ownPost(int id, Member m) {
    Post p = post(id);
    if (p.authorId != m.id) throw new ApiError("T0005");
    return p;
  }

  private Reply ownReply(int id, Member m) {
    Reply r = replies.get(id);
    if (r == null || r.authorId != m.id) throw new ApiError("T0004");
    return r;
  }

  private Member byUsername(String username) {
    return members.values().stream().filter(m -> m.username.equals(username)).findFirst().orElse(null);
  }

  private static String text(Call c, String key) {
    String s = c.s(key);
    if (s.trim().isEmpty()) throw new ApiError("T0006");
    return s;
  }

  /** "" stays "", else it must be a yyyy-MM-dd date (U0012). */
  private static String birthday(String s) {
    if (s.isEmpty()) return s;
    try {
      if (s.length() == 10) return LocalDate.parse(s).toString();
    } catch (RuntimeException ignored) {
      // falls through to the refusal
    }
    throw new ApiError("U0012");
  }

  private void checkNickname(String nickname, Member self) {
    if (!nickname.matches("[\u4e00-\u9fa5_a-zA-Z0-9_]{1,13}")) throw new ApiError("E0003");
    for (Member m : members.values()) if (m != self && m.nickname.equals(nickname)) throw new ApiError("U0003");
  }

  private void savePost(Post p, Call c) {
    p.subject = text(c, "subject");
    p.content = text(c, "content");
    p.fid = c.i("fid");
    if (!channels.containsKey(p.fid)) throw new ApiError("T0003");
    p.adult = c.body.has("is_18R") && c.i("is_18R") != 0;
    List<Integer> ids = new ArrayList<>();
    if (c.body.has("images")) {
      for (JsonElement e : c.body.getAsJsonArray("images")) {
        if (!images.containsKey(e.getAsInt())) throw new ApiError("E0003");
        ids.add(e.getAsInt());
      }
    }
    p.images = ids;
    p.updated = System.currentTimeMillis();
  }

  // ---- endpoints -------------------------------------------------------------------------

  private void routes() {
    routes.put("/env/config", c -> {
      JsonObject ver = obj("current_ver", currentVer, "valid_ver", validVer, "app_url", c.base + "/download", "api_server", c.base);
      JsonObject ios = obj("current_ver", String.valueOf(currentVer), "valid_ver", String.valueOf(validVer),
          "app_url", c.base + "/download", "api_server", c.base);
      return obj("android", ver, "android_apk", ver, "ios", ios, "disclaimer_url", c.base + "/disclaimer");
    });
    routes.put("/forum/list", c -> channels.entrySet().stream().map(e -> obj("id", e.getKey(), "name", e.getValue()))
        .collect(Collectors.toList()));

    routes.put("/thread/list", c -> {
      int fid = c.i("fid");
      if (fid != 0 && !channels.containsKey(fid)) throw new ApiError("T0003");
      Member v = c.viewer();
      return page(posts.values().stream().filter(p -> (fid == 0 || p.fid == fid) && !hides(v, p.authorId))
          .sorted(Comparator.comparingInt((Post p) -> p.id).reversed()).collect(Collectors.toList()), c.i("page"))
          .stream().map(p -> postJson(p, v, c.base, "item")).collect(Collectors.toList());
    });
    routes.put("/thread/mem-sendlist", c -> {
      int uid = c.i("uid");
      Member v = c.viewer();
      return page(posts.values().stream().filter(p -> p.authorId == uid)
          .sorted(Comparator.comparingInt((Post p) -> p.id).reversed()).collect(Collectors.toList()), c.i("page"))
          .stream().map(p -> postJson(p, v, c.base, "item")).collect(Collectors.toList());
    });
    routes.put("/thread/detail", c -> {
      Post p = post(c.i("id"));
      p.views++;
      return postJson(p, c.viewer(), c.base, "article");
    });
    routes.put("/thread/reply-list", c -> {
      Post p = post(c.i("id"));
      Member v = c.viewer();
      List<Reply> all = replies.values().stream().filter(r -> r.tid == p.id && !hides(v, r.authorId))
          .sorted(Comparator.comparingInt((Reply r) -> r.id).reversed()).collect(Collectors.toList());
      return obj("total_num", all.size(), "list", page(all, c.i("page")).stream().map(r -> replyJson(r, v)).collect(Collectors.toList()));
    });
    routes.put("/thread/reply", c -> {
      Member m = c.auth();
      Post p = post(c.i("id"));
      Reply r = new Reply();
      r.content = text(c, "content");
      r.id = nextId++;
      r.tid = p.id;
      r.authorId = m.id;
      r.created = r.updated = System.currentTimeMillis();
      replies.put(r.id, r);
      return replyJson(r, m);
    });
    routes.put("/thread/edit-reply", c -> {
      Member m = c.auth();
      Reply r = ownReply(c.i("id"), m);
      r.content = text(c, "content");
      r.updated = System.currentTimeMillis();
      return replyJson(r, m);
    });
    routes.put("/thread/del-reply", c -> {
      replies.remove(ownReply(c.i("id"), c.auth()).id);
      return new JsonObject();
    });
    routes.put("/thread/send", c -> {
      Member m = c.auth();
      Post p = new Post();
      savePost(p, c);
      p.id = nextId++;
      p.authorId = m.id;
      p.created = p.updated;
      posts.put(p.id, p);
      return postJson(p, m, c.base, "article");
    });
    routes.put("/thread/edit", c -> {
      Member m = c.auth();
      Post p = ownPost(c.i("id"), m);
      Post draft = new Post();
      savePost(draft, c);
      p.subject = draft.subject; p.content = draft.content; p.fid = draft.fid; p.adult = draft.adult;
      p.images = draft.images; p.updated = draft.updated;
      return postJson(p, m, c.base, "article");
    });
    routes.put("/thread/edit-info", c -> postJson(post(c.i("id")), c.viewer(), c.base, "edit"));
    routes.put("/thread/del", c -> {
      Post p = ownPost(c.i("id"), c.auth());
      posts.remove(p.id);
      replies.values().removeIf(r -> r.tid == p.id);
      return new JsonObject();
    });
    routes.put("/thread/report-type", c -> {
      List<JsonObject> list = new ArrayList<>();
      for (int i = 0; i < reportTypes.size(); i++) list.add(obj("id", i + 1, "name", reportTypes.get(i)));
      return list;
    });
    routes.put("/thread/report", c -> {
      Member m = c.auth();
      int id = c.i("id");
      String kind = c.s("id_type");
      if (kind.equals("tid")) post(id);
      else if (!kind.equals("pid")) throw new ApiError("E0003");
      else if (!replies.containsKey(id)) throw new ApiError("T0004");
      int type = c.i("report_type");
      if (type < 1 || type > reportTypes.size()) throw new ApiError("E0003");
      if (!reports.add(m.id + "/" + kind + "/" + id)) throw new ApiError("T0001");
      return new JsonObject();
    });
    routes.put("/analytics/send", c -> {
      Post p = post(c.i("id"));
      if (c.body.has("share") && c.i("share") == 1) p.shares++;
      return obj("views", p.views, "shares", p.shares);
    });

    routes.put("/member/login", c -> {
      Member m = byUsername(c.s("username"));
      if (m == null) throw new ApiError("U0006");
      if (!m.password.equals(c.s("password"))) throw new ApiError("U0001");
      if (m.suspended) throw new ApiError("U0008");
      return login(m);
    });
    routes.put("/member/reg", c -> {
      String username = c.s("username").trim(), password = c.s("password"), nickname = c.s("nickname");
      if (username.isEmpty() || password.isEmpty()) throw new ApiError("E0003");
      if (byUsername(username) != null) throw new ApiError("U0002");
      checkNickname(nickname, null);
      Member m = member(username, password, nickname, birthday(c.body.has("birthday") ? c.s("birthday") : ""));
      return login(m);
    });
    routes.put("/member/forget-pwd", c -> {
      Member m = byUsername(c.s("username"));
      if (m == null) throw new ApiError("U0006");
      String b = birthday(c.s("birthday"));
      if (m.birthday.isEmpty() || !m.birthday.equals(b)) throw new ApiError("U0005");
      if (m.suspended) throw new ApiError("U0008");
      return permit(m);
    });
    routes.put("/member/reset-pwd", c -> {
      Member m = c.auth();
      String pwd = c.s("password_new");
      if (pwd.isEmpty()) throw new ApiError("E0003");
      m.password = pwd;
      return new JsonObject();
    });
    routes.put("/member/modify-password", c -> {
      Member m = c.auth();
      if (!m.password.equals(c.s("password_old"))) throw new ApiError("U0005");
      String pwd = c.s("password_new");
      if (pwd.isEmpty()) throw new ApiError("E0003");
      m.password = pwd;
      return new JsonObject();
    });
    routes.put("/member/modify-info", c -> {
      Member m = c.auth();
      String nickname = c.s("nickname");
      checkNickname(nickname, m);
      String b = birthday(c.body.has("birthday") ? c.s("birthday") : "");
      if (!b.isEmpty() && !m.birthday.isEmpty() && !b.equals(m.birthday)) throw new ApiError("U0007");
      m.nickname = nickname;
      if (!b.isEmpty()) m.birthday = b;
      return memberJson(m);
    });
    routes.put("/member/info", c -> memberJson(c.auth()));
    routes.put("/member/refresh", c -> {
      Integer id = tokens.get(c.s("access_token"));
      if (id == null) throw new ApiError("U0009");
      if (members.get(id).suspended) throw new ApiError("U0008");
      return permit(members.get(id));
    });
    routes.put("/member/blockuserlist", c -> {
      Member m = c.auth();
      List<Map.Entry<Integer, Long>> all = new ArrayList<>(m.hidden.entrySet());
      Collections.reverse(all);
      return page(all, c.i("page")).stream().map(e -> obj("author_id", e.getKey(), "author", members.get(e.getKey()).nickname,
          "author_avatar", "", "create_date", FULL.format(Instant.ofEpochMilli(e.getValue())))).collect(Collectors.toList());
    });
    routes.put("/member/add-blockuser", c -> {
      Member m = c.auth();
      int id = c.i("author_id");
      if (!members.containsKey(id) || id == m.id) throw new ApiError("E0003");
      if (m.hidden.containsKey(id)) throw new ApiError("U0010");
      m.hidden.put(id, System.currentTimeMillis());
      return new JsonObject();
    });
    routes.put("/member/del-blockuser", c -> {
      if (c.auth().hidden.remove(c.i("author_id")) == null) throw new ApiError("U0011");
      return new JsonObject();
    });
  }

  // ---- seeded data -----------------------------------------------------------------------

  private Member member(String username, String password, String nickname, String birthday) {
    Member m = new Member();
    m.id = members.size() + 1;
    m.username = username; m.password = password; m.nickname = nickname; m.birthday = birthday;
    members.put(m.id, m);
    return m;
  }

  private void seed() {
    String[] names = {"綜合討論", "生活分享", "美食天地", "3C科技", ANNOUNCEMENT};
    for (int i = 0; i < names.length; i++) channels.put(i + 1, names[i]);
    member("demo", "demo1234", "小明", "1990-01-01");
    member("amy", "amy12345", "艾咪", "1995-06-15");
    member("banned", "banned1234", "停權會員", "1988-08-08").suspended = true;
    int[] colors = {0x4f81bd, 0xc0504d, 0x9bbb59};
    for (int color : colors) {
      BufferedImage bi = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = bi.createGraphics();
      g.setColor(new Color(color));
      g.fillRect(0, 0, 320, 200);
      g.dispose();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      try {
        ImageIO.write(bi, "png", png);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      store(png.toByteArray(), "image/png");
    }
    // fid | author id | subject | content (picture ids, comma-separated, after a fourth "|" where shown)
    String[] threads = {
        "5|1|歡迎來到論壇|歡迎大家加入！發文前請先閱讀版規，互相尊重，禁止廣告與人身攻擊。如有問題請在此回覆，管理員會盡快處理。",
        "2|2|週末去爬山|這週末和朋友去爬了七星山，天氣很好，山頂的風景非常漂亮，推薦大家秋天的時候去走走。|1,2,3",
        "3|1|巷口的牛肉麵|最近發現巷口新開一家牛肉麵，湯頭濃郁，麵條有嚼勁，價格也很實在。|2",
        "4|2|新手機開箱|剛入手新手機，拍照效果比舊的好很多，電池也撐得比較久，之後再分享更多心得。|3",
        "2|1|陽台種菜心得|在陽台種了小番茄和九層塔，每天澆水曬太陽，現在已經可以採收了，很有成就感。",
        "3|2|推薦甜點店|信義區有一家甜點店的千層蛋糕超好吃，奶油不會太甜，搭配紅茶剛剛好。",
        "4|1|筆電選購請益|預算三萬左右，主要用來寫程式和看影片，有沒有推薦的機型？",
        "2|2|養貓日記|家裡的橘貓今天又把桌上的杯子推下去了，但牠實在太可愛，捨不得罵。",
        "3|1|自己做咖哩|週末自己煮了一鍋咖哩，加了很多蔬菜和雞肉，冷凍起來可以吃好幾天。",
    };
    String[] general = {"大家平常都做什麼運動？", "推薦好看的電影", "捷運上遇到的暖心小事", "有人在學日文嗎？",
        "下雨天的室內活動", "分享一本好書", "租屋要注意什麼？", "第一次出國自助旅行", "早起的好處",
        "存錢的小技巧", "通勤時間都在做什麼？", "大家喜歡喝什麼茶？", "推薦耐用的雨傘", "今天的晚餐吃什麼"};
    long now = System.currentTimeMillis();
    List<String> all = new ArrayList<>(Arrays.asList(threads));
    for (int i = 0; i < general.length; i++) {
      all.add("1|" + (i % 2 + 1) + "|" + general[i] + "|" + general[i] + " 歡迎大家在下面留言分享自己的經驗和想法，"
          + "不管是什麼樣的意見都很歡迎，一起聊聊吧！第 " + (i + 1) + " 篇綜合討論。");
    }
    for (int i = 0; i < all.size(); i++) {
      String[] f = all.get(i).split("\\|");
      Post p = new Post();
      p.id = nextId++;
      p.fid = Integer.parseInt(f[0]);
      p.authorId = Integer.parseInt(f[1]);
      p.subject = f[2];
      p.content = f[3];
      if (f.length > 4) for (String img : f[4].split(",")) p.images.add(Integer.parseInt(img));
      p.views = 20 + i * 7;
      p.created = p.updated = now - (all.size() - i) * 3_600_000L;
      posts.put(p.id, p);
    }
    String[] lines = {"說得很好，同意！", "謝謝分享，很有幫助。", "我也有類似的經驗。", "請問還有更多資訊嗎？",
        "推一個！", "下次也想試試看。", "這個真的很實用。", "哈哈，太有趣了。", "感謝整理。", "支持！",
        "原來如此，學到了。", "期待後續分享。"};
    List<Post> seeded = new ArrayList<>(posts.values());
    Post last = seeded.get(seeded.size() - 1);
    for (int i = 0; i < lines.length; i++) addSeedReply(last, i % 2 + 1, lines[i], i);
    for (int i = 0; i < 4; i++) addSeedReply(seeded.get(i + 1), i % 2 == 0 ? 1 : 2, lines[i + 4], i);
  }

  private void addSeedReply(Post p, int authorId, String content, int i) {
    Reply r = new Reply();
    r.id = nextId++;
    r.tid = p.id;
    r.authorId = authorId;
    r.content = content;
    r.created = r.updated = p.created + (i + 1) * 60_000L;
    replies.put(r.id, r);
  }
}
