/*
 * Exercises the local server's endpoints directly, with no activity involved, through the app's
 * shared API client, its JSON GET helper and its multipart upload helper. Each call's observable
 * is turned into a synchronous result with toBlocking().first(), so every assertion reads the
 * reply as soon as the call returns. A fresh user logs in before each test, and the later calls
 * pass that user's id. The tests cover three things: a memo's tag, search and change listings
 * through a tag update and a delete; joining a catalogue world view with its default tags; and an
 * uploaded file read back by URL, along with the survey's one-answer-per-device rule.
 */
package com.symeno.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symeno.note.modle.AllWorldGuan;
import com.symeno.note.modle.HaveWorldGuan;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.SouSuoTag;
import com.symeno.note.modle.TagsData;
import com.symeno.note.modle.TuiJianWorldGuan;
import com.symeno.note.net.APIClient;
import com.symeno.note.net.NetRequest;
import com.symeno.note.photo.UploadUtil;
import com.symeno.note.wxapi.JsonUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The replacement server's cases, called through the app's own NetRequest, JsonUtils and UploadUtil. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * Requests to this host go through the proxy that ServerRule sets, so they reach the local
     * server. The trailing slash lets endpoint paths be appended directly, and an uploaded file's
     * served URL must start with this value.
     */
    private static final String HOST = "http://203.0.113.10/";
    @Rule public ServerRule server = new ServerRule();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The app's shared client instance, used exactly as the app uses it, so these tests exercise
     * the app's request definitions as well as the server.
     */
    private final APIClient api = NetRequest.APIInstance;
    private String user;

    @Before
    public void login() {
        // Every later call in a test needs a valid user id, so a user is created or fetched here
        // before each test.
        user = api.login("amy", "openid-amy", "").toBlocking().first().data.userId;
    }

    /**
     * Posts a multipart form in the same shape UploadUtil sends for a new memo, then parses the
     * JSON reply. The TypeToken keeps the generic NObject<TagsData> type, which Gson cannot
     * recover from a plain class. An empty files map gives a text-only memo. Any reply code other
     * than 200 fails the calling test here.
     */
    private TagsData addArt(String content, String tags, Map<String, File> files) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("userId", user);
        params.put("content", content);
        params.put("tags", tags);
        NObject<TagsData> added = new Gson().fromJson(UploadUtil.post(HOST + "art/addArt.php/", params, files),
                new TypeToken<NObject<TagsData>>() {}.getType());
        assertEquals(200, added.code);
        return added.data;
    }

    /**
     * Keeps the list order, so comparing the result with Arrays.asList also checks that the memo
     * is the only entry.
     */
    private static List<String> ids(List<TagsData> memos) {
        List<String> ids = new ArrayList<>();
        for (TagsData m : memos) ids.add(m.artId);
        return ids;
    }

    @Test
    public void memoLifecycle() throws Exception {
        // Tags go in as one comma-separated string. The asserts below expect the reply to list
        // them in the order given.
        TagsData memo = addArt("周末去看海", "a,b", new HashMap<>());
        assertEquals("a", memo.tNames.get(0).tName);
        assertEquals("b", memo.tNames.get(1).tName);
        String tagA = memo.tNames.get(0).tagId;
        // The same memo must show up three ways: under tag "a", in a search for a substring of its
        // content, and in the change listing.
        assertEquals(ids(api.getTags(user, tagA).toBlocking().first().data.list), Arrays.asList(memo.artId));
        SouSuoTag found = api.getSouSuo(user, "看海").toBlocking().first().data;
        assertEquals(ids(found.contentList), Arrays.asList(memo.artId));
        assertTrue(ids(api.getChange(user).toBlocking().first().data.contentList).contains(memo.artId));

        // After the update, tag "a" lists nothing and the memo's first tag is "c", so the new tag
        // string replaces the old tags instead of adding to them.
        assertEquals(200, api.UpdateLiangZi(user, "c", memo.artId).toBlocking().first().code);
        assertTrue(api.getTags(user, tagA).toBlocking().first().data.list.isEmpty());
        assertEquals("c", api.getChange(user).toBlocking().first().data.contentList.get(0).tNames.get(0).tName);

        // Deleting must remove the memo from the change listing and from search results alike.
        assertEquals(200, api.DelArt(user, memo.artId).toBlocking().first().code);
        assertTrue(api.getChange(user).toBlocking().first().data.contentList.isEmpty());
        assertTrue(api.getSouSuo(user, "看海").toBlocking().first().data.contentList.isEmpty());
    }

    @Test
    public void joinedWorldViewIsMineWithDefaultTagsAndLeavesRecommended() throws Exception {
        // Joins catalogue entry "1"; the returned tempId identifies the user's own copy, which the
        // later calls use.
        String tempId = api.addWorld(user, "1").toBlocking().first().data.tempId;
        AllWorldGuan all = api.getWorldGuan(user).toBlocking().first().data;
        assertEquals(1, all.myCate.size());
        HaveWorldGuan mine = all.myCate.get(0);
        assertEquals(tempId, mine.tempId);
        assertEquals("工作", mine.cateName);
        // Once joined, the catalogue entry must no longer be offered among the recommendations.
        for (TuiJianWorldGuan t : all.tuijian) assertNotEquals("1", t.cateId);
        // Reads the copy's tags with the JSON GET helper instead of the API client. The four
        // default names must come back in this order, and glCount must equal their count as a
        // string.
        JSONArray tags = JsonUtils.initSSLWithHttpClient(HOST + "tag/tagCate.php?userId=" + user + "&tempId=" + tempId)
                .getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tags.length(); i++) names.add(tags.getJSONObject(i).getString("tName"));
        assertEquals(Arrays.asList("会议", "项目", "同事", "待办"), names);
        assertEquals(String.valueOf(names.size()), mine.glCount);
        // Joining the same catalogue id a second time must be refused with a code other than 200.
        assertNotEquals(200, api.addWorld(user, "1").toBlocking().first().code);
    }

    @Test
    public void uploadIsServedBackAndSurveyRefusesSecondAnswer() throws Exception {
        // Arbitrary bytes that must come back unchanged; the check below compares them byte for
        // byte.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, '\r', '\n', '-', '-', 4};
        File file = tmp.newFile("photo.png");
        Files.write(file.toPath(), photo);
        Map<String, File> files = new HashMap<>();
        // "upfile1" is the form field name the file is sent under.
        files.put("upfile1", file);
        TagsData memo = addArt("带图的记忆", "a", files);
        // The first image path of the listed memo is its served URL. It has to start with HOST so
        // the download also goes through the proxy.
        String url = api.getTags(user, memo.tNames.get(0).tagId).toBlocking().first().data.list.get(0).imgPath[0];
        assertTrue(url.startsWith(HOST));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // Reads one byte at a time until read returns -1 at end of stream.
            for (int b; (b = in.read()) != -1; ) served.write(b);
        }
        assertArrayEquals(photo, served.toByteArray());

        // Answers are stored per device id: a second submit from "device-1" is refused, while the
        // same answers from "device-2" are accepted.
        assertEquals(200, api.DianYan("1,2", "device-1").toBlocking().first().code);
        NObject<String> again = api.DianYan("3,4", "device-1").toBlocking().first();
        assertNotEquals(200, again.code);
        assertEquals(200, api.DianYan("3,4", "device-2").toBlocking().first().code);
    }
}
