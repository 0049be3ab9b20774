// The replacement server, standing in for the app's real server and WeChat's OAuth API: this part
// keeps the state in memory (users, world views, tags, memos, uploads, books, survey answers) and
// answers each endpoint. App replies are {"code":200,"message":"...","data":...}; a refusal has
// another code and a message. WeChat's replies are its own plain fields.
package com.symeno.note.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Keeps each user's world views, tags, memos, uploaded files and survey answers in memory and
 * answers every request path. handle serves stored uploads as raw bytes, sends the two WeChat
 * OAuth paths to their own plain JSON replies, and passes every other path to route, whose result
 * is wrapped in the code-200 envelope. A Refusal thrown below becomes a JSON reply carrying its
 * code and message, still with HTTP status 200. handle, setCreateTime and surveyAnswers are
 * synchronized, so calls through them take turns on the shared maps. The constructor draws seeded
 * picture URLs under HOST/upload/ as plain PNGs and keeps them like uploads.
 */
final class Api {
    static final String HOST = "http://203.0.113.10/";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /** A refusal: answered as {"code":code,"message":message}. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- seed data (server-seed.json) ----
    static final class Seed {
        List<Catalog> catalog;
        List<Book> books;
        WeChatUser wechat;
    }

    static final class Catalog {
        String cateId, cateName, desc, cateImg;
        int addCount;
        List<String> tags;
    }

    static final class Book {
        String bId, title, pic, intro, author, views, className;
        List<Chapter> chapters;
    }

    static final class Chapter {
        String cId, cName, content, pic = "", w = "0", h = "0";
    }

    static final class WeChatUser {
        String openid, unionid, nickname, headimgurl, province, city, country;
        int sex;
    }

    // ---- state ----
    private static final class User {
        String userId, openId, nickname, headUrl;
        final List<WorldView> views = new ArrayList<>();
        final Map<String, String> tags = new LinkedHashMap<>(); // tagId -> name
        final List<Memo> memos = new ArrayList<>();
    }

    private static final class WorldView {
        String tempId, cateId, name, desc, img;
        final List<String> tagIds = new ArrayList<>();
    }

    private static final class Memo {
        String artId, content, types;
        long created;
        List<String> tagIds = new ArrayList<>();
        List<String> images = new ArrayList<>();
    }

    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>(); // token -> openid

    Api() {
        try (Reader reader = new InputStreamReader(
                Api.class.getClassLoader().getResourceAsStream("server-seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("server-seed.json unreadable", e);
        }
        for (Catalog c : seed.catalog) drawImage(c.cateImg, 240, 240);
        for (Book b : seed.books) {
            drawImage(b.pic, 240, 320);
            for (Chapter ch : b.chapters) drawImage(ch.pic, Integer.parseInt(ch.w), Integer.parseInt(ch.h));
        }
        drawImage(seed.wechat.headimgurl, 132, 132);
    }

    /** Seeded pictures are plain colour PNGs made at start and kept like uploads. */
    private void drawImage(String url, int w, int h) {
        if (url == null || !url.startsWith(HOST + "upload/")) return;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Color.HSBtoRGB((url.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        uploads.put(url.substring((HOST + "upload/").length()), png.toByteArray());
    }

    synchronized void setCreateTime(String artId, long millis) {
        for (User u : users.values()) for (Memo m : u.memos) if (m.artId.equals(artId)) m.created = millis;
    }

    /** files is null unless the request body was multipart. */
    synchronized Reply handle(String path, Map<String, String> p, Map<String, Upload> files) {
        try {
            if (path.startsWith("upload/")) {
                byte[] bytes = uploads.get(path.substring("upload/".length()));
                if (bytes == null) return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return new Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
            }
            if (path.equals("sns/oauth2/access_token")) return json(accessToken(p));
            if (path.equals("sns/userinfo")) return json(userInfo(p));
            return ok(route(path, p, files));
        } catch (Refusal r) {
            return json(map("code", r.code, "message", r.getMessage()));
        }
    }

    private Object route(String path, Map<String, String> p, Map<String, Upload> files) {
        switch (path) {
            case "login/login.php": return login(p);
            case "art/artList.php": return artList(p);
            case "tag/tagCate.php": return tagCate(p);
            case "tag/updateTag.php": return updateTag(p);
            case "art/updateArt.php": return updateArt(p, files);
            case "tag/addTag.php": return addTags(p, "tagId");
            case "tag/autoTag.php": return addTags(p, "tag");
            case "tag/delTag.php": return delTag(p);
            case "tag/addTel.php": return addTel(p);
            case "cate/sortCate.php": return sortCate(p);
            case "cate/delCate.php": return delCate(p);
            case "cate/updateCate.php": return updateCate(p);
            case "cate/updateDesc.php": return updateDesc(p);
            case "cate/updateCateImg.php": return updateCateImg(p, files);
            case "tag/tagsList.php": return groups(user(p), p.get("tempId"));
            case "art/updateArtTagList.php": return groups(user(p), null);
            case "art/updateArtTag.php": return updateArtTag(p);
            case "art/delOne.php": return delOne(p);
            case "art/addArt.php": return addArt(p, files);
            case "cate/myCate.php": return myCate(p);
            case "cate/addCate.php": return addCate(p);
            case "search/search.php": return search(p);
            case "search/soCate.php": return soCate(p);
            case "search/last.php": return last(p);
            case "report/report.php": return report(p);
            case "read/bookList.php":
            case "read/book.php": return bookList();
            case "read/catalog.php": return catalog(p);
            case "read/chapt.php": return chapter(p);
            default: throw new Refusal(404, "没有这个接口: " + path);
        }
    }

    // ---- users ----
    private Object login(Map<String, String> p) {
        String openId = need(p, "openId");
        User user = null;
        for (User u : users.values()) if (u.openId.equals(openId)) user = u;
        if (user == null) {
            user = new User();
            user.userId = nextId();
            user.openId = openId;
            users.put(user.userId, user);
        }
        if (p.get("nickname") != null) user.nickname = p.get("nickname");
        if (p.get("headUrl") != null) user.headUrl = p.get("headUrl");
        return map("userId", user.userId, "nickname", user.nickname, "headUrl", user.headUrl, "openId", user.openId);
    }

    private User user(Map<String, String> p) {
        User user = users.get(need(p, "userId"));
        if (user == null) throw new Refusal(404, "用户不存在");
        return user;
    }

    // ---- world views ----
    private Object myCate(Map<String, String> p) {
        User user = user(p);
        List<Object> mine = new ArrayList<>();
        for (WorldView v : user.views) mine.add(viewJson(v));
        List<Object> recommended = new ArrayList<>();
        for (Catalog c : seed.catalog) if (joined(user, c.cateId) == null) recommended.add(catalogJson(c));
        return map("myCate", mine, "tuijian", recommended);
    }

    private Object addCate(Map<String, String> p) {
        User user = user(p);
        Catalog c = catalog(need(p, "cateId"));
        if (joined(user, c.cateId) != null) throw new Refusal(300, "已添加过该世界观");
        WorldView v = new WorldView();
        v.tempId = nextId();
        v.cateId = c.cateId;
        v.name = c.cateName;
        v.desc = c.desc;
        v.img = c.cateImg;
        for (String name : c.tags) v.tagIds.add(tagByName(user, name));
        user.views.add(v);
        c.addCount++;
        return viewJson(v);
    }

    private Object sortCate(Map<String, String> p) {
        User user = user(p);
        WorldView v = view(user, p);
        user.views.remove(v);
        user.views.add(0, v);
        return null;
    }

    private Object delCate(Map<String, String> p) {
        User user = user(p);
        WorldView v = view(user, p);
        user.views.remove(v);
        for (Catalog c : seed.catalog) if (c.cateId.equals(v.cateId)) c.addCount--;
        return null;
    }

    private Object updateCate(Map<String, String> p) {
        view(user(p), p).name = need(p, "cateName");
        return null;
    }

    private Object updateDesc(Map<String, String> p) {
        WorldView v = view(user(p), p);
        v.desc = p.containsKey("tempDesc") ? p.get("tempDesc") : "";
        return null;
    }

    private Object updateCateImg(Map<String, String> p, Map<String, Upload> files) {
        WorldView v = view(user(p), p);
        if (files == null || files.isEmpty()) throw new Refusal(400, "没有上传图片");
        v.img = store(files.values().iterator().next());
        return map("cateImg", v.img);
    }

    private Object soCate(Map<String, String> p) {
        String keywords = p.containsKey("keywords") ? p.get("keywords") : "";
        List<Object> found = new ArrayList<>();
        for (Catalog c : seed.catalog) {
            if (c.cateName.contains(keywords)) found.add(catalogJson(c));
        }
        return found;
    }

    private WorldView joined(User user, String cateId) {
        for (WorldView v : user.views) if (cateId.equals(v.cateId)) return v;
        return null;
    }

    private WorldView view(User user, Map<String, String> p) {
        String tempId = need(p, "tempId");
        for (WorldView v : user.views) if (v.tempId.equals(tempId)) return v;
        throw new Refusal(404, "世界观不存在");
    }

    private Catalog catalog(String cateId) {
        for (Catalog c : seed.catalog) if (c.cateId.equals(cateId)) return c;
        throw new Refusal(404, "世界观不存在");
    }

    private Map<String, Object> viewJson(WorldView v) {
        return map("tempId", v.tempId, "cateId", v.cateId, "cateName", v.name, "tempName", v.name,
                "desc", v.desc, "glCount", String.valueOf(v.tagIds.size()), "cateImg", v.img);
    }

    private Map<String, Object> catalogJson(Catalog c) {
        return map("cateId", c.cateId, "cateName", c.cateName, "desc", c.desc,
                "addCount", String.valueOf(c.addCount), "cateImg", c.cateImg);
    }

    // ---- tags ----
    /** No tempId: the user's world views; with tempId: that world view's tags. */
    private Object tagCate(Map<String, String> p) {
        User user = user(p);
        if (!p.containsKey("tempId")) {
            List<Object> views = new ArrayList<>();
            for (WorldView v : user.views) views.add(viewJson(v));
            return views;
        }
        if ("0".equals(p.get("tempId"))) return new ArrayList<>(); // the app's own "所有笔记" tab
        return tagsJson(user, view(user, p).tagIds);
    }

    private Object addTags(Map<String, String> p, String namesParam) {
        User user = user(p);
        WorldView v = view(user, p);
        List<String> names = names(need(p, namesParam));
        if (names.isEmpty()) throw new Refusal(400, "量子不能为空");
        for (String name : names) {
            String tagId = tagByName(user, name);
            if (!v.tagIds.contains(tagId)) v.tagIds.add(tagId);
        }
        return tagsJson(user, v.tagIds);
    }

    private Object delTag(Map<String, String> p) {
        User user = user(p);
        if (!view(user, p).tagIds.remove(need(p, "tagId"))) throw new Refusal(404, "该世界观下没有这个量子");
        return null;
    }

    private Object updateTag(Map<String, String> p) {
        User user = user(p);
        String tagId = need(p, "tagId");
        String name = need(p, "tName").trim();
        if (!user.tags.containsKey(tagId)) throw new Refusal(404, "量子不存在");
        for (Map.Entry<String, String> t : user.tags.entrySet()) {
            if (t.getValue().equals(name) && !t.getKey().equals(tagId)) throw new Refusal(300, "已有该量子");
        }
        user.tags.put(tagId, name);
        return null;
    }

    /** Tag groups, one map {world view name: tags} per group; tags in no world view come last. */
    private Object groups(User user, String excludeTempId) {
        List<String> excluded = new ArrayList<>();
        List<String> grouped = new ArrayList<>();
        for (WorldView v : user.views) {
            grouped.addAll(v.tagIds);
            if (v.tempId.equals(excludeTempId)) excluded.addAll(v.tagIds);
        }
        List<Object> result = new ArrayList<>();
        for (WorldView v : user.views) {
            if (v.tempId.equals(excludeTempId)) continue;
            addGroup(result, v.name, user, v.tagIds.stream().filter(t -> !excluded.contains(t)).collect(Collectors.toList()));
        }
        addGroup(result, "未归入世界观", user, user.tags.keySet().stream()
                .filter(t -> !grouped.contains(t)).collect(Collectors.toList()));
        return result;
    }

    private void addGroup(List<Object> result, String name, User user, List<String> tagIds) {
        if (!tagIds.isEmpty()) result.add(map(name, tagsJson(user, tagIds)));
    }

    private String tagByName(User user, String name) {
        for (Map.Entry<String, String> t : user.tags.entrySet()) if (t.getValue().equals(name)) return t.getKey();
        String tagId = nextId();
        user.tags.put(tagId, name);
        return tagId;
    }

    private List<Object> tagsJson(User user, List<String> tagIds) {
        List<Object> list = new ArrayList<>();
        for (String tagId : tagIds) list.add(map("tagId", tagId, "tName", user.tags.get(tagId)));
        return list;
    }

    private static List<String> names(String joined) {
        List<String> names = new ArrayList<>();
        for (String name : joined.split(",")) {
            if (!name.trim().isEmpty() && !names.contains(name.trim())) names.add(name.trim());
        }
        return names;
    }

    // ---- memos ----
    private Object addArt(Map<String, String> p, Map<String, Upload> files) {
        User user = user(p);
        Memo m = newMemo(user, need(p, "content"), "0");
        for (String name : names(p.containsKey("tags") ? p.get("tags") : "")) m.tagIds.add(tagByName(user, name));
        m.images = storeAll(files);
        return memoJson(user, m);
    }

    private Object addTel(Map<String, String> p) {
        User user = user(p);
        Memo m = newMemo(user, need(p, "content"), "1");
        m.tagIds.add(tagByName(user, need(p, "tagId")));
        return memoJson(user, m);
    }

    private Object updateArt(Map<String, String> p, Map<String, Upload> files) {
        User user = user(p);
        Memo m = memo(user, p);
        if (System.currentTimeMillis() - m.created > DAY) throw new Refusal(340, "创建时间已超过24小时，不能修改");
        m.content = need(p, "content");
        if (files != null) m.images = storeAll(files); // the multipart form sends the full photo set
        return memoJson(user, m);
    }

    private Object updateArtTag(Map<String, String> p) {
        User user = user(p);
        Memo m = memo(user, p);
        List<String> names = names(need(p, "tags"));
        if (names.isEmpty()) throw new Refusal(400, "量子不能为空");
        m.tagIds = new ArrayList<>();
        for (String name : names) m.tagIds.add(tagByName(user, name));
        return memoJson(user, m);
    }

    private Object delOne(Map<String, String> p) {
        User user = user(p);
        user.memos.remove(memo(user, p));
        return null;
    }

    /** The memos of one tag, newest first; action=new gives only the latest twenty. */
    private Object artList(Map<String, String> p) {
        User user = user(p);
        String tagId = need(p, "tagId");
        if (!user.tags.containsKey(tagId)) throw new Refusal(404, "量子不存在");
        List<Memo> memos = newestFirst(user);
        memos.removeIf(m -> !m.tagIds.contains(tagId));
        if ("new".equals(p.get("action")) && memos.size() > 20) memos = memos.subList(0, 20);
        return map("list", memosJson(user, memos));
    }

    private Object search(Map<String, String> p) {
        User user = user(p);
        String keywords = p.containsKey("keywords") ? p.get("keywords").trim() : "";
        List<String> tagIds = new ArrayList<>();
        for (Map.Entry<String, String> t : user.tags.entrySet()) if (t.getValue().contains(keywords)) tagIds.add(t.getKey());
        List<Memo> memos = newestFirst(user);
        memos.removeIf(m -> !m.content.contains(keywords));
        return map("tagList", tagsJson(user, tagIds), "contentList", memosJson(user, memos));
    }

    /** Recent: the ten latest memos and the tags they carry. */
    private Object last(Map<String, String> p) {
        User user = user(p);
        List<Memo> memos = newestFirst(user);
        if (memos.size() > 10) memos = memos.subList(0, 10);
        List<String> tagIds = new ArrayList<>();
        for (Memo m : memos) for (String t : m.tagIds) if (!tagIds.contains(t)) tagIds.add(t);
        return map("tagList", tagsJson(user, tagIds), "contentList", memosJson(user, memos));
    }

    private Memo newMemo(User user, String content, String types) {
        Memo m = new Memo();
        m.artId = nextId();
        m.content = content;
        m.types = types;
        m.created = System.currentTimeMillis();
        user.memos.add(m);
        return m;
    }

    private Memo memo(User user, Map<String, String> p) {
        String artId = need(p, "artId");
        for (Memo m : user.memos) if (m.artId.equals(artId)) return m;
        throw new Refusal(404, "记忆不存在");
    }

    private static List<Memo> newestFirst(User user) {
        List<Memo> memos = new ArrayList<>(user.memos);
        memos.sort(Comparator.comparingLong((Memo m) -> m.created).thenComparing(m -> Integer.parseInt(m.artId)).reversed());
        return memos;
    }

    private List<Object> memosJson(User user, List<Memo> memos) {
        List<Object> list = new ArrayList<>();
        for (Memo m : memos) list.add(memoJson(user, m));
        return list;
    }

    private Map<String, Object> memoJson(User user, Memo m) {
        return map("artId", m.artId, "content", m.content, "types", m.types,
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.created)),
                "imgPath", m.images.isEmpty() ? null : m.images, "tNames", tagsJson(user, m.tagIds));
    }

    // ---- uploads ----
    /** upfile1..upfile6 in order. */
    private List<String> storeAll(Map<String, Upload> files) {
        List<String> urls = new ArrayList<>();
        if (files == null) return urls;
        for (int i = 1; i <= 6; i++) if (files.containsKey("upfile" + i)) urls.add(store(files.get("upfile" + i)));
        return urls;
    }

    private String store(Upload upload) {
        String ext = upload.fileName.contains(".") ? upload.fileName.substring(upload.fileName.lastIndexOf('.')) : ".jpg";
        String name = nextId() + ext.toLowerCase();
        uploads.put(name, upload.bytes);
        return HOST + "upload/" + name;
    }

    // ---- survey ----
    synchronized Map<String, String> surveyAnswers() {
        return new HashMap<>(answers);
    }

    private Object report(Map<String, String> p) {
        String appid = need(p, "appid");
        if (answers.containsKey(appid)) throw new Refusal(300, "已提交过");
        answers.put(appid, need(p, "answer"));
        return "提交成功";
    }

    // ---- books ----
    private Object bookList() {
        List<Object> list = new ArrayList<>();
        for (Book b : seed.books) {
            list.add(map("bId", b.bId, "title", b.title, "pic", b.pic, "intro", b.intro, "author", b.author,
                    "views", b.views, "className", b.className));
        }
        return list;
    }

    private Object catalog(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Chapter c : book(p).chapters) list.add(map("cId", c.cId, "cName", c.cName));
        return list;
    }

    /** No cId: the first chapter; cId: the one after it; cId with chk=no: that chapter itself. */
    private Object chapter(Map<String, String> p) {
        List<Chapter> chapters = book(p).chapters;
        int index = 0;
        if (p.containsKey("cId")) {
            index = -1;
            for (int i = 0; i < chapters.size(); i++) if (chapters.get(i).cId.equals(p.get("cId"))) index = i;
            if (index < 0) throw new Refusal(404, "章节不存在");
            if (!"no".equals(p.get("chk"))) index++;
        }
        if (index >= chapters.size()) throw new Refusal(300, "暂无更多章节");
        Chapter c = chapters.get(index);
        return map("cId", c.cId, "cName", c.cName, "content", c.content, "pic", c.pic, "w", c.w, "h", c.h);
    }

    private Book book(Map<String, String> p) {
        String bId = need(p, "bId");
        for (Book b : seed.books) if (b.bId.equals(bId)) return b;
        throw new Refusal(404, "书籍不存在");
    }

    // ---- WeChat OAuth stand-in (one user) ----
    private Object accessToken(Map<String, String> p) {
        if (isBlank(p.get("appid")) || isBlank(p.get("secret"))) return map("errcode", 40013, "errmsg", "invalid appid");
        // Any non-blank code is accepted, and the same code may be used again. WeChat's real codes
        // are tied to one sign-in and work only once.
        if (isBlank(p.get("code")) || !"authorization_code".equals(p.get("grant_type"))) {
            return map("errcode", 40029, "errmsg", "invalid code");
        }
        // Every accepted exchange mints a fresh token for the single seeded WeChat user, whatever
        // code was sent.
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens put here are never removed. The reply still says expires_in 7200, while real
        // WeChat tokens stop working after that many seconds. The refresh_token below is random
        // and is not stored.
        accessTokens.put(token, seed.wechat.openid);
        return map("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                "openid", seed.wechat.openid, "scope", "snsapi_userinfo", "unionid", seed.wechat.unionid);
    }

    private Object userInfo(Map<String, String> p) {
        // A token from any earlier exchange is still valid here. The only check is that it maps to
        // the seeded openid.
        String openid = accessTokens.get(p.get("access_token"));
        if (openid == null) return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
        if (!openid.equals(p.get("openid"))) return map("errcode", 40003, "errmsg", "invalid openid");
        // The profile is always the seeded one, since every token here maps to that user.
        WeChatUser u = seed.wechat;
        return map("openid", u.openid, "nickname", u.nickname, "sex", u.sex, "province", u.province, "city", u.city,
                "country", u.country, "headimgurl", u.headimgurl, "privilege", new ArrayList<>(), "unionid", u.unionid);
    }

    // ---- helpers ----
    private String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String need(Map<String, String> p, String name) {
        if (isBlank(p.get(name))) throw new Refusal(400, "缺少参数 " + name);
        return p.get(name);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Reply ok(Object data) {
        return json(map("code", 200, "message", "成功", "data", data));
    }

    private static Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
