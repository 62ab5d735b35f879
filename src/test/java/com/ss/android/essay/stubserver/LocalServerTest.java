/*
 * Checks the local server's HTTP routes and websockets end to end, using plain HttpURLConnection
 * and raw sockets without any Android runtime. Each test starts its own server on ephemeral ports
 * and stops it afterwards. All HTTP requests go through call(), which adds the sessionid cookie,
 * writes an optional body and decodes JSON replies into Res; get, post and signIn are built on it.
 * Refusals come back as JSON whose data names the error, read by errorName(). The websocket
 * helpers frame text by hand, the quiz helpers post protobuf bodies, and the assertions rely on
 * the seed users 101 to 103, posts 201 to 205 and comment 301.
 */
package com.ss.android.essay.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import com.alvabex.feature.fantasy.pb.AnswerV1Init;
import com.alvabex.feature.fantasy.pb.AnswerV1Submit;
import com.alvabex.feature.fantasy.pb.Common;
import com.alvabex.feature.fantasy.pb.ClientV1IndexInfo;
import com.google.protobuf.nano.MessageNano;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The local server's rules, through HTTP and its websocket on 127.0.0.1 (ephemeral ports). */
public class LocalServerTest {
    private LocalServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port. The base URL is read once the server has
        // started.
        server = new LocalServer().start(0);
        base = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- plumbing

    static final class Res {
        int status;
        String body;
        String cookie;
        String type;
        /**
         * Set only when the reply's content type mentions json, so for files and HTML pages it
         * stays null and data(), list() and message() cannot be used.
         */
        Map<String, Object> json;

        @SuppressWarnings("unchecked")
        Map<String, Object> data() {
            // Most routes put an object under data; list routes put an array there, and those
            // replies are read through list() instead.
            return (Map<String, Object>) json.get("data");
        }

        @SuppressWarnings("unchecked")
        List<Object> list() {
            return (List<Object>) json.get("data");
        }

        String message() {
            return (String) json.get("message");
        }

        String errorName() {
            // An error reply puts its error name inside data, so errorName works only on a reply
            // whose data is an object.
            return (String) data().get("name");
        }
    }

    private Res call(String method, String path, String session, String contentType, byte[] body,
                     String encoding) throws IOException {
        // A connection is opened per call, and a session is sent as the sessionid cookie, the same
        // cookie name the login's Set-Cookie carries.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (session != null) {
            c.setRequestProperty("Cookie", "sessionid=" + session);
        }
        // A null body leaves output off, so GET requests send no body. The encoding header is
        // added only for bodies the caller has already compressed.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            if (encoding != null) {
                c.setRequestProperty("Content-Encoding", encoding);
            }
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        Res r = new Res();
        r.status = c.getResponseCode();
        r.cookie = c.getHeaderField("Set-Cookie");
        r.type = c.getContentType();
        // HttpURLConnection throws from getInputStream on status 400 and above, so those bodies
        // are read from the error stream. It can be null when there is no body, which gives an
        // empty string.
        InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
        byte[] bytes = in == null ? new byte[0] : in.readAllBytes();
        r.body = new String(bytes, StandardCharsets.UTF_8);
        // Only JSON replies are parsed. A 404 for an unknown path, or a file download, leaves json
        // null and is checked through status, type or body instead.
        if (c.getContentType() != null && c.getContentType().contains("json")) {
            r.json = Json.parseObject(r.body);
        }
        return r;
    }

    private Res get(String path, String session) throws IOException {
        return call("GET", path, session, null, null, null);
    }

    private Res post(String path, String session, String... kv) throws IOException {
        StringBuilder b = new StringBuilder();
        // Arguments are read as key and value pairs, and an odd trailing key is dropped because
        // the loop needs i + 1 < length. Values are form-encoded but keys are not; for example
        // ("text", "a b") becomes text=a+b.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        return call("POST", path, session, "application/x-www-form-urlencoded",
                b.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private String signIn(String mobile, String password) throws IOException {
        Res r = post("/passport/user/login/", null, "mobile", mobile, "password", password);
        assertEquals("success", r.message());
        // The session key comes from the reply body. The Set-Cookie header is ignored, and later
        // requests pass the key explicitly.
        return (String) r.data().get("session_key");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> group(Object item) {
        // Feed items wrap the post under "group", so this opens that layer.
        return (Map<String, Object>) ((Map<String, Object>) item).get("group");
    }

    private static long num(Object o) {
        // Parsed JSON numbers may come back as different Number types, so every number is compared
        // as a long.
        return ((Number) o).longValue();
    }

    // ---------------------------------------------------------------- feed and detail

    @Test
    public void feedPagesACategoryNewestFirstAndFiltersByType() throws IOException {
        // Category -102 holds posts 205, 204 and 201. A page of two returns the newest, 205 then
        // 204, with has_more set.
        Res first = get("/neihan/stream/mix/v1/?category_id=-102&count=2", null);
        assertEquals("success", first.message());
        List<?> items = (List<?>) first.data().get("data");
        assertEquals(2, items.size());
        assertEquals(true, first.data().get("has_more"));
        assertEquals(205L, num(group(items.get(0)).get("group_id")));
        assertEquals(204L, num(group(items.get(1)).get("group_id")));
        // max_time from the first page is the cursor for the next one: the following page holds
        // only the older post 201, and has_more becomes false.
        long maxTime = num(first.data().get("max_time"));

        Res next = get("/neihan/stream/mix/v1/?category_id=-102&count=2&max_time=" + maxTime, null);
        List<?> older = (List<?>) next.data().get("data");
        assertEquals(1, older.size());
        assertEquals(201L, num(group(older.get(0)).get("group_id")));
        assertEquals(false, next.data().get("has_more"));

        // The video category -104 holds one seed post, and its video_url is an absolute URL under
        // this server's /file/ path.
        Res video = get("/stream/mix/v1/?category_id=-104", null);
        List<?> videos = (List<?>) video.data().get("data");
        assertEquals(1, videos.size());
        Map<?, ?> v = (Map<?, ?>) group(videos.get(0)).get("video");
        assertTrue(((String) v.get("video_url")).startsWith(base + "/file/"));
    }

    @Test
    public void feedRefusesAnUnknownCategoryAndABadCount() throws IOException {
        // An unknown category gives not_found, while a count of 0 and a category that is not a
        // number give bad_request.
        assertEquals("not_found", get("/neihan/stream/mix/v1/?category_id=77", null).errorName());
        assertEquals("bad_request", get("/neihan/stream/mix/v1/?category_id=-101&count=0", null).errorName());
        assertEquals("bad_request", get("/neihan/stream/mix/v1/?category_id=x", null).errorName());
        // A dislike from device d9 hides post 205 only in d9's feed, so d9 now sees 204 first
        // while d8 still sees 205.
        post("/neihan/stream/dislike/", null, "group_id", "205", "content_type", "1", "device_id", "d9");
        List<?> mine = (List<?>) get("/neihan/stream/mix/v1/?category_id=-102&device_id=d9", null).data().get("data");
        assertEquals(204L, num(group(mine.get(0)).get("group_id")));
        List<?> others = (List<?>) get("/neihan/stream/mix/v1/?category_id=-102&device_id=d8", null).data().get("data");
        assertEquals(205L, num(group(others.get(0)).get("group_id")));
        // Disliking a post that does not exist is refused with not_found, even without a device
        // id.
        assertEquals("not_found", post("/neihan/stream/dislike/", null, "group_id", "9").errorName());
        // An unknown path gives a bare 404 status rather than a JSON error.
        assertEquals(404, get("/no/such/endpoint/", null).status);
    }

    @Test
    public void channelsCanBeSubscribedByTheSignedIn() throws IOException {
        String carol = signIn("13800000003", "carol-pass");
        // Subscribing needs a session (session_expired without one). Category -101 is accepted by
        // the feed but cannot be subscribed to, giving not_found.
        assertEquals("session_expired", post("/2/essay/zone/subscribe/", null, "category_id", "1").errorName());
        assertEquals("not_found", post("/2/essay/zone/subscribe/", carol, "category_id", "-101").errorName());
        post("/2/essay/zone/subscribe/", carol, "category_id", "1");
        Map<String, Object> d = get("/2/essay/discovery/v3/", carol).data();
        Map<?, ?> channel = (Map<?, ?>) ((List<?>) d.get("my_category_list")).get(0);
        assertEquals(1L, num(channel.get("subscribe_count")));
        // After user 103 subscribes, channel 1 shows one subscriber and three updates, and the
        // subscription list holds one entry until the unsubscribe below.
        assertEquals(3L, num(channel.get("total_updates")));
        assertEquals(1, get("/api/2/essay/zone/subscribe_categories/", carol).list().size());
        post("/2/essay/zone/unsubscribe/", carol, "category_id", "1");
        assertEquals(0, get("/api/2/essay/zone/subscribe_categories/", carol).list().size());
    }

    @Test
    public void detailAnswersThePostOrNotFound() throws IOException {
        // The detail of post 202 carries a large_image whose uri, placed after /file/, fetches the
        // stored image.
        Res r = get("/2/essay/zone/detail/?group_id=202", null);
        assertEquals("success", r.message());
        assertEquals(202L, num(r.data().get("group_id")));
        assertEquals(true, r.data().get("category_visible"));
        Map<?, ?> image = (Map<?, ?>) r.data().get("large_image");
        Res file = get("/file/" + image.get("uri"), null);
        assertEquals(200, file.status);
        // The body is decoded as UTF-8, so the leading 0x89 byte does not survive as itself; the
        // check therefore also accepts PNG anywhere in the body.
        assertTrue(file.body.startsWith("\u0089PNG") || file.body.contains("PNG"));

        assertEquals("not_found", get("/2/essay/zone/detail/?group_id=999", null).errorName());
        assertEquals(404, get("/file/image/none.png", null).status);

        HttpURLConnection part = (HttpURLConnection) new URL(base + "/file/" + image.get("uri")).openConnection();
        // The range 1-3 is inclusive, so the 206 reply holds exactly three bytes. These are read
        // as ISO-8859-1 so each byte maps to one character.
        part.setRequestProperty("Range", "bytes=1-3");
        assertEquals(206, part.getResponseCode());
        assertEquals("PNG", new String(part.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1));
        assertEquals("video/mp4", get("/site/download/app/res/video/fantasy_cdn_res/android/1.0/fantasy_count_down_bg.mp4",
                null).type);
        HttpURLConnection past = (HttpURLConnection) new URL(base + "/file/" + image.get("uri")).openConnection();
        // A range starting past the end of the file cannot be served and gives 416.
        past.setRequestProperty("Range", "bytes=99999-");
        assertEquals(416, past.getResponseCode());
    }

    // ---------------------------------------------------------------- sign-in

    @Test
    public void signInChecksThePasswordAndACodeOpensANewAccount() throws IOException {
        // A wrong password is refused by name. The correct one sets a sessionid cookie, and its
        // session_key identifies user 101 to /2/user/info/.
        assertEquals("wrong_password",
                post("/passport/user/login/", null, "mobile", "13800000001", "password", "nope").errorName());
        Res ok = post("/passport/user/login/", null, "mobile", "13800000001", "password", "alice-pass");
        assertTrue(ok.cookie.startsWith("sessionid="));
        String session = (String) ok.data().get("session_key");
        assertEquals(101L, num(get("/2/user/info/", session).data().get("user_id")));

        // The send-code route accepts only a number-like mobile. A code login for a new number
        // opens an account, here with the screen name user0009, and an empty code is refused.
        assertEquals("bad_request", post("/passport/mobile/send_code/", null, "mobile", "abc").errorName());
        assertEquals("success", post("/passport/mobile/send_code/", null, "mobile", "13900000009").message());
        Res created = post("/passport/mobile/login/", null, "mobile", "13900000009", "code", "1234");
        assertEquals("user0009", created.data().get("screen_name"));
        assertEquals("bad_request",
                post("/passport/mobile/login/", null, "mobile", "13900000009", "code", "").errorName());

        // Logging in twice with the same platform and code gives the same user_id. A platform name
        // with capitals or punctuation is refused.
        long wx = num(post("/2/auth/login/", null, "platform", "weixin", "code", "c0de").data().get("user_id"));
        assertEquals(wx, num(post("/2/auth/login/", null, "platform", "weixin", "code", "c0de").data().get("user_id")));
        assertEquals("bad_request", post("/2/auth/login/", null, "platform", "Weixin!", "code", "c0de").errorName());

        // The daily sign-in answers days 1 the first time; a second sign-in with the same session
        // is refused as already_signed_in.
        assertEquals(1L, num(post("/2/essay/zone/sign_in/", session).data().get("days")));
        assertEquals("already_signed_in", post("/2/essay/zone/sign_in/", session).errorName());

        // After logout the same session key is treated as expired.
        post("/passport/user/logout/", session);
        assertEquals("session_expired", get("/2/user/info/", session).errorName());
    }

    // ---------------------------------------------------------------- comments and replies

    @Test
    public void commentsAndRepliesAreKeptAndListed() throws IOException {
        // Posting a comment needs a session. The reply to user 102's comment carries the new
        // comment's id and the poster's user_name.
        assertEquals("session_expired", post("/2/data/post_message/", null, "group_id", "202", "text", "hi").errorName());
        String bob = signIn("13800000002", "bob-pass");
        Res posted = post("/2/data/post_message/", bob, "group_id", "202", "text", "my cat, my rules");
        long commentId = num(posted.data().get("id"));
        assertEquals("Bob", posted.data().get("user_name"));

        // One comment on post 202 shows up both as the list's total_number and as the detail's
        // comment_count.
        Res list = get("/neihan/comments/?group_id=202", null);
        assertEquals(1L, num(list.json.get("total_number")));
        assertEquals(1L, num(get("/2/essay/zone/detail/?group_id=202", null).data().get("comment_count")));

        String alice = signIn("13800000001", "alice-pass");
        Res reply = post("/2/comment/v1/reply_comment/", alice, "id", String.valueOf(commentId), "content", "agreed");
        @SuppressWarnings("unchecked")
        Map<String, Object> replyJson = (Map<String, Object>) reply.data().get("comment");
        long replyId = num(replyJson.get("id"));
        // stick_reply_id pins user 101's reply, so it is counted in total_count and also returned
        // in stick_comments.
        Res replies = get("/2/comment/v1/reply_list/?id=" + commentId + "&count=10&offset=0&stick_reply_id=" + replyId, null);
        assertEquals(1L, num(replies.data().get("total_count")));
        assertEquals(1, ((List<?>) replies.data().get("stick_comments")).size());
        Res detail = get("/2/comment/v1/detail/?comment_id=" + commentId, null);
        assertEquals("my cat, my rules", detail.data().get("content"));
        assertEquals(1L, num(detail.data().get("reply_count")));

        // Replying to a missing comment gives not_found, and a comment that is only whitespace
        // gives bad_request.
        assertEquals("not_found", post("/2/comment/v1/reply_comment/", alice, "id", "9999", "content", "x").errorName());
        assertEquals("bad_request", post("/2/data/post_message/", alice, "group_id", "202", "text", "  ").errorName());
        // Only the comment's author can delete it: user 101 is refused, yet can delete their own
        // reply. The author then deletes the comment, and its detail becomes not_found.
        assertEquals("forbidden", post("/2/comment/v1/delete_comment/", alice, "comment_id", String.valueOf(commentId)).errorName());
        assertEquals("success", post("/2/comment/v1/delete_reply/", alice, "id", String.valueOf(commentId),
                "reply_id", String.valueOf(replyId)).message());
        assertEquals("success", post("/2/comment/v1/delete_comment/", bob, "comment_id", String.valueOf(commentId)).message());
        assertEquals("not_found", get("/2/comment/v1/detail/?comment_id=" + commentId, null).errorName());
    }

    // ---------------------------------------------------------------- diggs and favorites

    @Test
    public void diggsCountOncePerActorAndFavoritesNeedSignIn() throws IOException {
        // Anonymous diggs are counted once per device_id. On the first digg from d1, action_exist
        // is empty and the count is 1.
        Res d1 = post("/2/data/item_action/", null, "action", "digg", "group_id", "201", "device_id", "d1");
        assertEquals(1L, num(d1.json.get("digg_count")));
        assertEquals("", d1.json.get("action_exist"));
        // A repeat from d1 leaves the count at 1 and reports action_exist "digg". A digg from d2
        // then raises the count to 2.
        Res again = post("/2/data/item_action/", null, "action", "digg", "group_id", "201", "device_id", "d1");
        assertEquals(1L, num(again.json.get("digg_count")));
        assertEquals("digg", again.json.get("action_exist"));
        assertEquals(2L, num(post("/2/data/item_action/", null, "action", "digg", "group_id", "201",
                "device_id", "d2").json.get("digg_count")));
        // An unknown action gives bad_request and an unknown post gives not_found.
        assertEquals("bad_request", post("/2/data/item_action/", null, "action", "hug", "group_id", "201").errorName());
        assertEquals("not_found", post("/2/data/item_action/", null, "action", "digg", "group_id", "9").errorName());

        // Favoriting (repin) needs a session. Once signed in, user 103's repin is counted and
        // appears in their favorites.
        assertEquals("session_expired", post("/2/data/item_action/", null, "action", "repin", "group_id", "201").errorName());
        String carol = signIn("13800000003", "carol-pass");
        assertEquals(1L, num(post("/2/data/item_action/", carol, "action", "repin", "group_id", "201").json.get("repin_count")));
        Res favs = get("/neihan/user/favorites/", carol);
        assertEquals(1L, num(favs.data().get("total_count")));

        // A comment digg on seed comment 301 sets user_digg; comment 1 does not exist.
        Res comment = post("/2/data/comment_action/", carol, "comment_id", "301", "action", "digg");
        assertEquals(1L, num(comment.json.get("user_digg")));
        assertEquals("not_found", post("/2/data/comment_action/", carol, "comment_id", "1", "action", "digg").errorName());
    }

    // ---------------------------------------------------------------- follows

    @Test
    public void followsChangeBothListsAndTheProfile() throws IOException {
        String carol = signIn("13800000003", "carol-pass");
        Res f = post("/2/relation/follow/v2/", carol, "user_id", "101");
        assertEquals(true, f.data().get("is_following"));
        Res fans = get("/2/relation/followed_list/?user_id=101", null);
        // User 101 already had one follower, so user 103's follow makes the total 2, and 101's
        // profile seen by 103 shows is_following.
        assertEquals(2L, num(fans.data().get("total_count")));
        assertEquals(true, get("/2/user/profile/?user_id=101", carol).data().get("is_following"));

        // Following oneself (103) gives bad_request and following an unknown user gives not_found.
        // The unfollow route takes the user id in its path and brings the total back to 1.
        assertEquals("bad_request", post("/2/relation/follow/v2/", carol, "user_id", "103").errorName());
        assertEquals("not_found", post("/2/relation/follow/v2/", carol, "user_id", "5").errorName());
        assertEquals(false, post("/app/user/101/_unfollow/", carol).data().get("is_following"));
        assertEquals(1L, num(get("/2/relation/followed_list/?user_id=101", null).data().get("total_count")));
    }

    // ---------------------------------------------------------------- publish and upload

    @Test
    public void anUploadedImageBecomesAPictureInTheFeed() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        String boundary = "b0undary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The multipart body is written as ISO-8859-1 so each header character is one byte. The
        // image part is seven bytes: 0x89, P, N, G, 1, 2, 3.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        body.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
        Res up = call("POST", "/neihan/file/upload/v1/image/", alice, "multipart/form-data; boundary=" + boundary,
                body.toByteArray(), null);
        String uri = (String) up.data().get("web_uri");
        assertNotNull(uri);
        // The stored file keeps all seven bytes of the uploaded part.
        assertEquals(7, get("/file/" + uri, null).body.getBytes(StandardCharsets.ISO_8859_1).length);
        // The same body with the part's type changed to application/octet-stream is posted to the
        // comment upload route. The stored file is still served as image/png, so the server judged
        // the type from the bytes.
        byte[] plain = new String(body.toByteArray(), StandardCharsets.ISO_8859_1)
                .replace("image/png", "application/octet-stream").getBytes(StandardCharsets.ISO_8859_1);
        String sniffed = (String) call("POST", "/2/comment/v1/upload_image/", alice,
                "multipart/form-data; boundary=" + boundary, plain, null).data().get("web_uri");
        assertEquals("image/png", get("/file/" + sniffed, null).type);

        // Publishing with the uploaded web_uri in category 1 puts the new post first in the
        // picture category -103.
        Res pub = post("/2/essay/zone/ugc/post/v2/", alice, "text", "look", "web_uri", uri, "category_id", "1");
        long id = num(pub.data().get("content_id"));
        Res pics = get("/neihan/stream/mix/v1/?category_id=-103&count=1", null);
        assertEquals(id, num(group(((List<?>) pics.data().get("data")).get(0)).get("group_id")));

        // An unknown web_uri gives not_found, blank text gives bad_request and a post without a
        // session gives session_expired.
        assertEquals("not_found", post("/2/essay/zone/ugc/post/v2/", alice, "web_uri", "image/none.png").errorName());
        assertEquals("bad_request", post("/2/essay/zone/ugc/post/v2/", alice, "text", " ").errorName());
        assertEquals("session_expired", post("/2/essay/zone/ugc/post/v2/", null, "text", "hi").errorName());
        post("/2/essay/zone/ugc/post/v2/", alice, "text", "same words");
        // Posting the same text twice is refused as antispam_error, and the reply carries the
        // earlier post's id in duplicate_id.
        Res dup = post("/2/essay/zone/ugc/post/v2/", alice, "text", "same words");
        assertEquals("antispam_error", dup.errorName());
        assertTrue(num(dup.json.get("duplicate_id")) > 0);
        // A body holding only the closing boundary has no image part, so the upload is refused.
        assertEquals("bad_request", call("POST", "/neihan/file/upload/v1/image/", alice,
                "multipart/form-data; boundary=x", "--x--\r\n".getBytes(StandardCharsets.ISO_8859_1), null).errorName());

        // A video post takes two steps. upload_info hands out a material id, and posting with that
        // id before any bytes arrive gives not_found. The bytes below begin an MP4 ftyp box.
        Res info = get("/neihan/video/upload_info/", alice);
        long material = num(info.data().get("material_id"));
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        assertEquals("not_found", post("/2/essay/zone/ugc/post/v2/", alice, "video_id", String.valueOf(material)).errorName());
        Res sent = call("POST", "/neihan/video/upload/?material_id=" + material, alice, "application/octet-stream", clip, null);
        assertEquals("success", sent.message());
        long video = num(post("/2/essay/zone/ugc/post/v2/", alice, "text", "my clip", "video_id", String.valueOf(material),
                "video_info", "{\"width\":320,\"height\":240,\"duration\":4}").data().get("content_id"));
        Map<String, Object> newest = group(((List<?>) get("/neihan/stream/mix/v1/?category_id=-104&count=1", null)
                .data().get("data")).get(0));
        assertEquals(video, num(newest.get("group_id")));
        assertEquals(4L, num(newest.get("video_duration")));
        // The duration from video_info, 4, shows as video_duration, and the stored clip is served
        // as video/mp4.
        assertEquals("video/mp4", get("/file/" + ((Map<?, ?>) newest.get("video")).get("uri"), null).type);
        String bob = signIn("13800000002", "bob-pass");
        // Only the user who got the material id can upload to it.
        assertEquals("forbidden", call("POST", "/neihan/video/upload/?material_id=" + material, bob,
                "application/octet-stream", clip, null).errorName());

        // A draft with no text is refused, while a draft with text is kept and listed.
        assertEquals("bad_request", post("/2/essay/zone/ugc/draft/", alice).errorName());
        post("/2/essay/zone/ugc/draft/", alice, "text", "half a joke");
        assertEquals(1, get("/2/essay/zone/ugc/drafts/", alice).list().size());
    }

    // ---------------------------------------------------------------- reports and feedback

    @Test
    public void reportsNeedAnExistingTargetAndFeedbackNeedsText() throws IOException {
        // Reports need an existing target: post 201 is accepted and post 999 gives not_found.
        assertEquals("success", post("/feedback/1/report_json/", null, "group_id", "201", "report_type", "1").message());
        assertEquals("not_found", post("/feedback/1/report_json/", null, "group_id", "999").errorName());
        // The video report is a JSON body that the client gzips itself and marks with
        // Content-Encoding gzip, so the server has to inflate it before reading item 203.
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write("{\"item_id\":203,\"report_type\":2,\"video_id\":\"v\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("success", call("POST", "/video_api/report/", null, "application/json; charset=utf-8",
                gz.toByteArray(), "gzip").message());
        // Reporting user 999 gives not_found because no such user exists.
        assertEquals("not_found", post("/feedback/1/report_user/", null, "user_id", "999").errorName());
        String bob = signIn("13800000002", "bob-pass");
        // Feedback needs content. The kept message is listed only for its author, and an anonymous
        // caller gets an empty list.
        assertEquals("bad_request", post("/feedback/2/post_message/", bob, "content", "").errorName());
        post("/feedback/2/post_message/", bob, "content", "the app is slow", "contact", "bob@mail");
        assertEquals(1, get("/feedback/2/list/", bob).list().size());
        assertEquals(0, get("/feedback/2/list/", null).list().size());
    }

    // ---------------------------------------------------------------- IM and the websocket

    @Test
    public void imMessagesAreStoredAndPushedOverTheWebsocket() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        String bob = signIn("13800000002", "bob-pass");
        Res conv = post("/im/conversation/create/", alice, "members", "102");
        long id = num(first(conv).get("conversation_id"));
        // Creating a conversation with the same member again returns the same id, and an unknown
        // member gives not_found.
        assertEquals(id, num(first(post("/im/conversation/create/", alice, "members", "102")).get("conversation_id")));
        assertEquals("not_found", post("/im/conversation/create/", alice, "members", "999").errorName());

        // Both sockets are open before the first send. The reads below then expect, in order: the
        // push for the HTTP send on user 102's socket, the ack for 102's websocket send, and that
        // message on user 101's socket.
        try (Socket bobWs = wsConnect("/ws/im?session_key=" + bob); Socket aliceWs = wsConnect("/ws/im?session_key=" + alice)) {
            Res sent = post("/im/message/send/", alice, "conversation_id", String.valueOf(id), "content", "hello");
            assertEquals("hello", sent.data().get("content"));
            Map<String, Object> pushed = Json.parseObject(wsRead(bobWs));
            assertEquals("message", pushed.get("type"));

            // A send over the websocket is acked to the sender and delivered to the other member
            // as a message frame whose content is inside "message".
            wsWrite(bobWs, "{\"type\":\"send\",\"conversation_id\":" + id + ",\"content\":\"hi back\"}");
            assertEquals("ack", Json.parseObject(wsRead(bobWs)).get("type"));
            Map<String, Object> toAlice = Json.parseObject(wsRead(aliceWs));
            assertEquals("hi back", ((Map<?, ?>) toAlice.get("message")).get("content"));

            // Conversation 1 is not one user 102 belongs to, so the refusal comes back as an error
            // frame on the same socket.
            wsWrite(bobWs, "{\"type\":\"send\",\"conversation_id\":1,\"content\":\"x\"}");
            assertEquals("not_found", Json.parseObject(wsRead(bobWs)).get("name"));
        }
        // The history holds both messages, the one sent over HTTP and the one sent over the
        // websocket. A non-member (103) is refused.
        List<Object> history = get("/im/message/list/?conversation_id=" + id, bob).list();
        assertEquals(2, history.size());
        String carol = signIn("13800000003", "carol-pass");
        assertEquals("forbidden", get("/im/message/list/?conversation_id=" + id, carol).errorName());
        assertEquals(1, get("/im/conversation/list/", bob).list().size());

        // A handshake without a session key is refused. Reading exactly twelve bytes gets the
        // status line up to its code.
        try (Socket anon = new Socket("127.0.0.1", server.wsPort())) {
            anon.getOutputStream().write(handshake("/ws/im").getBytes(StandardCharsets.ISO_8859_1));
            String status = new String(anon.getInputStream().readNBytes(12), StandardCharsets.ISO_8859_1);
            assertEquals("HTTP/1.1 401", status);
        }
    }

    @Test
    public void privateMessagesKeepSessionsUnreadCountsAndBlocks() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        String bob = signIn("13800000002", "bob-pass");
        // The first send names a type and the second omits it; both are delivered to user 102.
        Res sent = post("/private_message/message/send/", alice, "to_user_id", "102", "type", "1", "content", "lunch?");
        @SuppressWarnings("unchecked")
        Map<String, Object> pm = (Map<String, Object>) sent.data().get("message");
        assertEquals(102L, num(((Map<?, ?>) pm.get("to_user")).get("user_id")));
        post("/private_message/message/send/", alice, "to_user_id", "102", "content", "at noon");

        // Two unread messages show both in the unread count and in social_count's
        // private_msg_count.
        assertEquals(2L, num(get("/private_message/unread/count/", bob).data().get("count")));
        assertEquals(2L, num(get("/neihan/user/social_count/?user_id=102&source=1", bob).data().get("private_msg_count")));
        List<?> sessions = (List<?>) get("/private_message/session/list/", bob).data().get("sessions");
        assertEquals("at noon", ((Map<?, ?>) sessions.get(0)).get("last_content"));
        Res sync = get("/private_message/message/sync/?cursor=0", bob);
        assertEquals(2, ((List<?>) sync.data().get("messages")).size());
        List<?> page = (List<?>) get("/private_message/message/history/?user_id=101&count=1", bob).data().get("messages");
        assertEquals("at noon", ((Map<?, ?>) page.get(0)).get("content"));

        long last = num(((Map<?, ?>) page.get(0)).get("id"));
        // Marking the newest message read takes the unread count from 2 to 0, so earlier messages
        // are cleared with it. Message 1 does not exist.
        post("/private_message/message/read/", bob, "message_id", String.valueOf(last));
        assertEquals(0L, num(get("/private_message/unread/count/", bob).data().get("count")));
        assertEquals("not_found", post("/private_message/message/read/", bob, "message_id", "1").errorName());

        // Once user 102 blocks 101, user 101 can neither message nor follow 102. User 101's
        // follow_count stays 0, and 102's blacklist holds one user.
        post("/neihan/user/block/", bob, "user_id", "101");
        assertEquals("forbidden", post("/private_message/message/send/", alice, "to_user_id", "102", "content", "?").errorName());
        assertEquals("forbidden", post("/neihan/user/follow/", alice, "user_id", "102").errorName());
        assertEquals(0L, num(get("/neihan/user/social_count/?user_id=101", null).data().get("follow_count")));
        assertEquals(1L, num(get("/neihan/user/blacklist/?offset=0&count=20", bob).data().get("total_count")));
        // A fresh sign-in as user 103 gets two recommended users.
        List<?> recommended = (List<?>) get("/neihan/user/recommend_following/", signIn("13800000003", "carol-pass"))
                .data().get("users");
        assertEquals(2, recommended.size());
    }

    @Test
    public void noticesCountCommentsOnMyPostsUntilIRead() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        String carol = signIn("13800000003", "carol-pass");
        // User 101 starts with two notices. A comment by user 103 on post 205 raises the count to
        // 3.
        assertEquals(2L, num(get("/neihan/message/get_notice_count/?page_id=1&mine=1", alice).data().get("count")));
        post("/2/data/post_message/", carol, "group_id", "205", "text", "ha");
        assertEquals(3L, num(get("/neihan/message/get_notice_count/", alice).data().get("count")));
        // Listing the notices returns the newest comment's text and resets the count to 0.
        List<Object> notices = get("/2/message/list/?count=1&min_create_time=0&user_id=101&list_type=11", alice).list();
        assertTrue(((String) ((Map<?, ?>) notices.get(0)).get("text")).contains("ha"));
        assertEquals(0L, num(get("/neihan/message/get_notice_count/", alice).data().get("count")));

        long c1 = num(post("/2/data/post_message/", carol, "group_id", "205", "text", "one").data().get("id"));
        // The batch includes comment 301, which user 103 may not delete, so the whole batch is
        // refused and the new comment stays, as the next check shows.
        assertEquals("forbidden", post("/2/data/batch_delete_comments/", carol, "comment_ids", "[" + c1 + ",301]").errorName());
        assertEquals("success", get("/2/comment/v1/detail/?comment_id=" + c1, null).message());
        // User 101's batch deletes both comments, after which each detail is not_found.
        assertEquals("success", post("/2/data/batch_delete_comments/", alice, "comment_ids", "[" + c1 + ",301]").message());
        assertEquals("not_found", get("/2/comment/v1/detail/?comment_id=" + c1, null).errorName());
        assertEquals("not_found", get("/2/comment/v1/detail/?comment_id=301", null).errorName());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> first(Res r) {
        return (Map<String, Object>) r.list().get(0);
    }

    @Test
    public void groupsKeepMembersOwnersAndUnreadCounts() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        String bob = signIn("13800000002", "bob-pass");
        assertEquals("bad_request", post("/neihan/message/create_group/", alice, "name", " ").errorName());
        // A blank group name is refused. A new group is owned by its creator and has one member,
        // and its group_id comes back as a string.
        Map<String, Object> g = first(post("/neihan/message/create_group/", alice, "name", "Jokers",
                "description", "daily jokes", "recommend_group", "1"));
        String gid = (String) g.get("group_id");
        assertEquals(101L, num(g.get("owner")));
        assertEquals(1L, num(g.get("member_count")));

        // User 102 may join, and after applying the member list holds two users. User 103's
        // permission check returns code 8.
        assertEquals(true, get("/neihan/message/can_join_group/?group_id=" + gid, bob).json.get("data"));
        post("/neihan/message/apply_join_group/", bob, "group_id", gid);
        assertEquals(2, get("/neihan/message/group_user_list/?group_id=" + gid + "&info_level=0", null).list().size());
        assertEquals(8L, num(get("/message/permission_check/?type=1&to_id=" + gid,
                signIn("13800000003", "carol-pass")).data().get("code")));

        // A group id also works as a conversation id, so three messages are sent to the group
        // through the IM send route.
        for (String text : new String[]{"one", "two", "three"}) {
            post("/im/message/send/", alice, "conversation_id", gid, "content", text);
        }
        Res refresh = get("/neihan/message/group_refresh_messages/?group_id=" + gid, bob);
        assertEquals(3L, num(refresh.json.get("unread_count")));
        // Starting at index 3 with direction 1 returns the two messages before it, oldest first.
        List<Object> older = get("/neihan/message/group_range_messages/?group_id=" + gid
                + "&index=3&direction=1&count=5", bob).list();
        assertEquals(2, older.size());
        assertEquals("one", ((Map<?, ?>) older.get(0)).get("content"));
        get("/neihan/message/group_range_messages/?group_id=" + gid + "&index=0&direction=1&count=5", bob);
        // After the range read from index 0, user 102's unread count is 0.
        assertEquals(0L, num(get("/neihan/message/group_refresh_messages/?group_id=" + gid, bob).json.get("unread_count")));

        // The owner cannot remove themselves, and a plain member cannot rename the group.
        assertEquals("forbidden", post("/neihan/message/delete_group_member/", alice, "operator", "1",
                "group_id", gid, "uid_list", "101").errorName());
        assertEquals("forbidden", post("/neihan/message/modify_group/", bob, "group_id", gid, "name", "Mine").errorName());
        // After ownership passes to user 102, user 101 can leave, and from then on is refused the
        // group's messages.
        post("/neihan/message/transfer_group/", alice, "group_id", gid, "user_id", "101", "new_owner_id", "102");
        assertEquals(102L, num(first(get("/neihan/message/multi_group_list?gid_list=" + gid, null)).get("owner")));
        assertEquals("success", post("/neihan/message/delete_group_member/", alice, "operator", "1",
                "group_id", gid, "uid_list", "101").message());
        assertEquals("forbidden", get("/neihan/message/group_refresh_messages/?group_id=" + gid, alice).errorName());
    }

    @Test
    public void aLiveRoomRelaysFramesToTheOthersInIt() throws IOException {
        // Two sockets share room 7 and a third is in room 8. The frame from the first reaches the
        // second, and must not reach the third.
        try (Socket a = wsConnect("/ws/room/7"); Socket b = wsConnect("/ws/room/7"); Socket c = wsConnect("/ws/room/8")) {
            wsWrite(a, "{\"gift\":1}");
            assertEquals("{\"gift\":1}", wsRead(b));
            // A short timeout on the room 8 socket turns "nothing arrives" into the timeout
            // exception the test expects.
            c.setSoTimeout(300);
            try {
                wsRead(c);
                throw new AssertionError("another room got the frame");
            } catch (java.net.SocketTimeoutException expected) {
                // the frame stays in room 7
            }
        }
    }

    /**
     * The handshake uses a fixed key, so the expected accept value checked in wsConnect is fixed
     * too.
     */
    private String handshake(String path) {
        return "GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n";
    }

    private Socket wsConnect(String path) throws IOException {
        Socket s = new Socket("127.0.0.1", server.wsPort());
        // A 20-second read timeout makes a server that never replies fail the test instead of
        // blocking it.
        s.setSoTimeout(20000);
        s.getOutputStream().write(handshake(path).getBytes(StandardCharsets.ISO_8859_1));
        InputStream in = s.getInputStream();
        StringBuilder head = new StringBuilder();
        // Reading one byte at a time stops exactly at the blank line ending the headers, so no
        // frame bytes after it are consumed; they are left for wsRead.
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("closed during handshake");
            }
            head.append((char) c);
        }
        // Status 101 and the accept value derived from the fixed key confirm the upgrade.
        assertTrue(head.toString(), head.toString().startsWith("HTTP/1.1 101"));
        assertTrue(head.toString().contains("s3pPLMBiTxaQ9kYGzzhZRbK+xOo="));
        return s;
    }

    private static void wsWrite(Socket s, String text) throws IOException {
        byte[] p = text.getBytes(StandardCharsets.UTF_8);
        // Frames from a client must be masked, so every payload byte is XORed with this fixed
        // four-byte mask.
        byte[] mask = {1, 2, 3, 4};
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x81);
        // 0x81 marks a final text frame. The length shares a byte with the mask bit, so this
        // framing carries payloads of up to 125 bytes.
        b.write(0x80 | p.length);
        b.write(mask);
        for (int i = 0; i < p.length; i++) {
            b.write(p[i] ^ mask[i % 4]);
        }
        s.getOutputStream().write(b.toByteArray());
    }

    private static String wsRead(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        int b0 = in.read();
        // Server frames are unmasked, so the mask bit is dropped. A length of 126 means the real
        // length is in the next two bytes, big-endian.
        int len = in.read() & 0x7f;
        if (len == 126) {
            len = (in.read() << 8) | in.read();
        }
        // The first byte must be 0x81: one final text frame.
        assertEquals(0x81, b0);
        return new String(in.readNBytes(len), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- settings and app-log

    @Test
    public void userSettingsKeepKnownKeysOfTheRightKind() throws IOException {
        // allow_push starts true. Setting "0" turns it off for user 102 only, while user 101 still
        // reads true.
        String bob = signIn("13800000002", "bob-pass");
        assertEquals(true, get("/user/settings/v1/", bob).data().get("allow_push"));
        assertEquals("success", post("/user/update_setting/v1/", bob, "key", "allow_push", "value", "0").message());
        assertEquals(false, get("/user/settings/v1/", bob).data().get("allow_push"));
        assertEquals(true, get("/user/settings/v1/", signIn("13800000001", "alice-pass")).data().get("allow_push"));
        // Only known keys with values of the right kind are accepted, and reading settings needs a
        // session.
        assertEquals("bad_request", post("/user/update_setting/v1/", bob, "key", "no_such", "value", "1").errorName());
        assertEquals("bad_request", post("/user/update_setting/v1/", bob, "key", "allow_push", "value", "maybe").errorName());
        assertEquals("session_expired", get("/user/settings/v1/", null).errorName());

        Map<String, Object> app = get("/2/essay/settings/", null).data();
        // The app settings point the IM client at this server's websocket port, not at the HTTP
        // port.
        assertEquals("ws://127.0.0.1:" + server.wsPort() + "/ws/im", app.get("im_ws_url"));
        assertFalse(((List<?>) get("/2/essay/zone/categories/", null).json.get("data")).isEmpty());
        HttpURLConnection tabs = (HttpURLConnection) new URL(base + "/neihan/service/personal_tabs/?essence=1").openConnection();
        assertEquals(200, tabs.getResponseCode());
        String etag = tabs.getHeaderField("ETag");
        HttpURLConnection again = (HttpURLConnection) new URL(base + "/neihan/service/personal_tabs/?essence=1").openConnection();
        // Sending back the ETag from the first response gets 304 Not Modified when the tabs have
        // not changed.
        again.setRequestProperty("If-None-Match", etag);
        assertEquals(304, again.getResponseCode());
    }

    @Test
    public void appLogTakesGzippedEventBatches() throws IOException {
        // The batch holds two events and one launch record, so the server reports received 3.
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(raw)) {
            gz.write("{\"event\":[{\"category\":\"umeng\",\"tag\":\"feed\"},{\"tag\":\"detail\"}],\"launch\":[{}]}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        Res r = call("POST", "/service/2/app_log/", null, "application/json; charset=utf-8", raw.toByteArray(), "gzip");
        assertEquals("ss_app_log", r.json.get("magic_tag"));
        assertEquals(3L, num(r.json.get("received")));
        // A body that is not valid JSON is answered with message "error" rather than a failed
        // status.
        Res bad = call("POST", "/service/2/app_log/", null, "application/json", "{oops".getBytes(StandardCharsets.UTF_8), null);
        assertEquals("error", bad.message());
    }

    // ---------------------------------------------------------------- the quiz game

    private Map<Integer, Long> quiz(String path, String session, Pb request) throws IOException {
        // Decodes the reply's top-level varint fields into a map from field number to value.
        // Fields absent from the reply are absent from the map, hence getOrDefault below.
        return quiz(path, session, request.toBytes());
    }

    private Map<Integer, Long> quiz(String path, String session, byte[] request) throws IOException {
        return Pb.varints(quizBytes(path, session, request));
    }

    private byte[] quizBytes(String path, String session, Pb request) throws IOException {
        return quizBytes(path, session, request.toBytes());
    }

    /**
     * The quiz routes take and return protobuf. Checking the content type ensures a JSON error is
     * not decoded as a protobuf message.
     */
    private byte[] quizBytes(String path, String session, byte[] request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (session != null) {
            c.setRequestProperty("Cookie", "sessionid=" + session);
        }
        c.setRequestProperty("Content-Type", "application/x-protobuf");
        try (OutputStream os = c.getOutputStream()) {
            os.write(request);
        }
        assertEquals("application/x-protobuf", c.getContentType());
        return c.getInputStream().readAllBytes();
    }

    @Test
    public void theQuizListsItsNextRoundAndRefusesAnswersBeforeItStarts() throws IOException {
        // The round index is a plain GET. It lists activity 1 with a planned start later than now
        // in seconds.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/cdn/h/1/cli/index_info/51_51/").openConnection();
        ClientV1IndexInfo.client_v1_index_info_response index = MessageNano.mergeFrom(
                new ClientV1IndexInfo.client_v1_index_info_response(), c.getInputStream().readAllBytes());
        assertEquals(0, index.errNo);
        assertEquals(1L, index.activityList[0].activityId);
        assertTrue(index.activityList[0].plannedTime > System.currentTimeMillis() / 1000);

        String bob = signIn("13800000002", "bob-pass");
        // Without a session, init answers field 1 = 3. With user 102's session, the player gets
        // one life.
        assertEquals(3L, (long) quiz("/h/1/ans/init/", null, new Pb().varint(1, 1)).get(1));
        AnswerV1Init.answer_v1_init_response init = MessageNano.mergeFrom(new AnswerV1Init.answer_v1_init_response(),
                quizBytes("/h/1/ans/init/", bob, new Pb().varint(1, 1)));
        assertEquals("Bob", init.user.userName);
        assertEquals(1, init.user.lifes);
        // Activity 9 gives 1 in field 1, and answering question 11 before the round starts gives
        // 2. The heartbeat meanwhile stays WAITING.
        assertEquals(1L, (long) quiz("/h/1/ans/submit/", bob, new Pb().varint(1, 9).varint(2, 1)).get(1));
        assertEquals(2L, (long) quiz("/h/1/ans/submit/", bob, answer(11, 2)).get(1));
        assertEquals(Quiz.WAITING, heartbeat().currentActivityStatus);
    }

    /**
     * Builds a submit request for activity 1 that chooses one option for one question.
     */
    private static byte[] answer(long question, long option) {
        Common.AnswerStruct answers = new Common.AnswerStruct();
        Common.OptionStruct chosen = new Common.OptionStruct();
        chosen.optionId = option;
        answers.options = new Common.OptionStruct[]{chosen};
        AnswerV1Submit.answer_v1_submit_request request = new AnswerV1Submit.answer_v1_submit_request();
        request.activityId = 1;
        request.questionId = question;
        request.answers = answers;
        return MessageNano.toByteArray(request);
    }

    private Common.HeartBeatStruct heartbeat() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/cdn/h/1/heartbeat/1").openConnection();
        return MessageNano.mergeFrom(new Common.HeartBeatStruct(), c.getInputStream().readAllBytes());
    }

    /** Moves the round so that it started this many seconds ago. */
    private void roundStarted(long secondsAgo) {
        Store store = server.store();
        synchronized (store) {
            // The start is moved back from the store's clock, so the round's phase follows from
            // the offsets alone: this test uses 10, 21, 26, 41 and 56 seconds.
            store.quizStart = store.now() - secondsAgo;
        }
    }

    @Test
    public void aQuizRoundAsksPublishesAndCrownsWhoIsStillIn() throws IOException {
        String alice = signIn("13800000001", "alice-pass");
        String bob = signIn("13800000002", "bob-pass");
        // before the round, Alice forms a team with Bob
        com.alvabex.feature.fantasy.pb.TeamV1Create.team_v1_create_response team =
                com.alvabex.feature.fantasy.pb.TeamV1Create.team_v1_create_response.parseFrom(
                        quizBytes("/h/1/team/create/", alice, new Pb().varint(1, 1).string(2, "").string(3, "Quick wits")));
        // User 102 joins the team and user 101 confirms it, so both belong to the team before the
        // round starts.
        quizBytes("/h/1/team/join/", bob, new Pb().varint(1, 1).varint(2, team.team.teamId));
        quizBytes("/h/1/team/confirm/", alice, new Pb().varint(1, 1).varint(2, team.team.teamId));
        roundStarted(10); // warm-up over: the first question is open
        Common.HeartBeatStruct hb = heartbeat();
        assertEquals(Quiz.QUESTION, hb.currentActivityStatus);
        assertEquals(11L, hb.currentQuestionId);
        assertEquals(3, hb.question.options.length);
        // User 102's first answer, option 1, is taken with no code. A second answer to the same
        // question gives 6, and only the first counts.
        assertEquals(0L, (long) quiz("/h/1/ans/submit/", bob, answer(11, 1)).getOrDefault(1, 0L));
        assertEquals(6L, (long) quiz("/h/1/ans/submit/", bob, answer(11, 2)).get(1));
        // Option 9 is not offered, so it gives 7 and does not use up the answer. User 101's later
        // option 2 is then taken.
        assertEquals(7L, (long) quiz("/h/1/ans/submit/", alice, answer(11, 9)).get(1));
        assertEquals(0L, (long) quiz("/h/1/ans/submit/", alice, answer(11, 2)).getOrDefault(1, 0L));
        // Question 12 is not open yet, so this answer gives 2.
        assertEquals(2L, (long) quiz("/h/1/ans/submit/", alice, answer(12, 1)).get(1));

        roundStarted(21); // the first answer is published
        hb = heartbeat();
        assertEquals(Quiz.PUBLISHED, hb.currentActivityStatus);
        // Once the answer is published, only user 101 answered right. Option 2 (index 1) is marked
        // right, and option 1 (index 0) shows user 102's choice.
        assertEquals(1L, hb.answer.allRightUsers);
        assertTrue(hb.answer.options[1].right);
        assertEquals(1L, hb.answer.options[0].choosenUsers);
        // Claiming a win before the ceremony gives 2.
        assertEquals(2L, (long) quiz("/h/1/ans/win/", alice, new Pb().varint(1, 1)).get(1));

        roundStarted(26); // question two: Bob's life covered his wrong answer, he answers wrong again
        quiz("/h/1/ans/submit/", bob, answer(12, 3));
        quiz("/h/1/ans/submit/", alice, answer(12, 1));
        roundStarted(41); // question three: Bob is out
        // After a second wrong answer, user 102 is out, and answering question 13 gives 5.
        assertEquals(5L, (long) quiz("/h/1/ans/submit/", bob, answer(13, 3)).get(1));
        quiz("/h/1/ans/submit/", alice, answer(13, 3));

        roundStarted(56); // the ceremony: one winner takes the prize
        hb = heartbeat();
        assertEquals(Quiz.CEREMONY, hb.currentActivityStatus);
        assertEquals(1L, hb.ceremonyContent.winnerNumber);
        assertEquals(10000L, hb.ceremonyContent.prizeInCents);
        // Only user 101 is still in, so their win reply carries field 3 = 1 and user 102's has no
        // field 3.
        assertEquals(1L, (long) quiz("/h/1/ans/win/", alice, new Pb().varint(1, 1)).get(3));
        assertFalse(quiz("/h/1/ans/win/", bob, new Pb().varint(1, 1)).containsKey(3));

        // the ranking (as ClientRankRequest asks and RankResult reads it): the one winner, the whole prize
        com.alvabex.feature.fantasy.model.RankResult rank = new com.alvabex.feature.fantasy.model.RankResult();
        // The rank reply is decoded with the game's own RankResult: user 101 holds the only place
        // and the whole 10000.
        rank.onResponse(com.alvabex.feature.fantasy.pb.RankData.client_v1_rank_response.parseFrom(
                quizBytes("/h/1/cli/rank/", alice, new Pb().varint(2, 0))));
        assertTrue(rank.success);
        assertEquals(1, rank.lastRankList.size());
        assertEquals(1L, rank.lastRanking);
        assertEquals(10000L, rank.userLastBonus);
        rank = new com.alvabex.feature.fantasy.model.RankResult();
        rank.onResponse(com.alvabex.feature.fantasy.pb.RankData.client_v1_rank_response.parseFrom(
                quizBytes("/h/1/cli/rank/", bob, new Pb().varint(2, 0))));
        // User 102 has no ranking and no bonus.
        assertEquals(0L, rank.lastRanking);
        assertEquals(0L, rank.userLastBonus);

        // the team ranking (TeamRankRequest / TeamRankResponse): the team took what its winner took
        com.alvabex.feature.fantasy.model.TeamRankResponse teams = new com.alvabex.feature.fantasy.model.TeamRankResponse();
        // The team shares its one winner's prize, so the team total is 10000.
        teams.onResponse(com.alvabex.feature.fantasy.pb.TeamV1Rank.team_v1_rank_response.parseFrom(
                quizBytes("/h/1/team/rank/", bob, new Pb())));
        assertTrue(teams.success);
        assertEquals(1L, teams.totalTeamCount);
        assertEquals(10000L, teams.rankItems.get(0).totalMoney);
        assertEquals("Quick wits", teams.userTeam.team.teamName);

        // the prize money page the game opens: the winner's share as the game reads it (cents), in yuan
        long won = hb.ceremonyContent.prizeInCents;
        // The wallet page shows cents as yuan with two decimals: 10000 cents gives 100 and 00,
        // written as 100.00.
        assertTrue(get("/h/1/cli/page/wallet/", alice).body.contains(String.format("<p>%d.%02d</p>", won / 100, won % 100)));
        assertTrue(get("/h/1/cli/page/wallet/", bob).body.contains("<p>0.00</p>"));
    }

    @Test
    public void theQuizPagesTellTheRoundAndThePlayersLifeTasks() throws IOException {
        // The help, question-and-answer and rules pages state the round's facts: three questions,
        // one life to start with and a prize of 100.00.
        assertTrue(get("/h/1/cli/page/help/", null).body.contains("Evening quiz: Three questions, one life.</p><p>3 questions"));
        assertTrue(get("/h/1/cli/page/question-and-answer/", null).body.contains("(1 to start with)"));
        assertTrue(get("/h/1/cli/page/app-law/", null).body.contains("The prize of 100.00"));
        String alice = signIn("13800000001", "alice-pass");
        String bob = signIn("13800000002", "bob-pass");
        // User 102 enters user 101's invitation code. User 102's task page then shows the code
        // task done, and user 101 has two lives and one friend.
        quizBytes("/h/1/cli/check_invite/", bob, new Pb().string(1, "U101"));
        String tasks = get("/h/1/treasure/page/task/", bob).body;
        assertTrue(tasks, tasks.contains("<p>Lives: 1</p><ul><li>Fill in a friend's invitation code: done</li><li>Share the round: to do"));
        tasks = get("/h/1/treasure/page/task/", alice).body;
        assertTrue(tasks, tasks.contains("<p>Lives: 2</p>") && tasks.contains("Your invitation code: U101; friends who filled it in: 1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sharedLinksShowThePostOrTheCommentWithItsWriterAndASecretPostWithNone() throws IOException {
        // share_url is absolute, so only its path is requested, here against this server's base.
        // The page for post 201 names its writer and quotes its text.
        String post = get(path(get("/2/essay/zone/detail/?group_id=201", null).data().get("share_url")), null).body;
        assertTrue(post, post.contains("<h1>Alice</h1><p>My boss asked why I was late."));
        Map<String, Object> comment = (Map<String, Object>) ((List<Object>) get("/neihan/comments/?group_id=201", null).data()
                .get("recent_comments")).get(0);
        String page = get(path(comment.get("share_url")), null).body;
        assertTrue(page, page.contains("<h1>" + comment.get("user_name") + "</h1><p>" + comment.get("text") + "</p>"));
        // A comment's share page names its writer, quotes its text and links back to the page of
        // post 201.
        assertTrue(page, page.contains("<a href=\"/share/group/201\">"));

        // a secret post (the publish screen's is_anonymous) comes back so, and its page names no writer
        Map<String, Object> secret = (Map<String, Object>) post("/2/essay/zone/ugc/post/v2/", signIn("13800000003", "carol-pass"),
                "text", "Nobody knows it is me", "is_anonymous", "1").data().get("group");
        // A post published with is_anonymous comes back marked so, and its share page shows
        // Anonymous instead of the writer.
        assertEquals(true, secret.get("is_anonymous"));
        assertTrue(get(path(secret.get("share_url")), null).body.contains("<h1>Anonymous</h1><p>Nobody knows it is me</p>"));
    }

    /**
     * Drops the scheme, host and query from a share URL so that get() can join its path to base.
     */
    private static String path(Object url) {
        return java.net.URI.create((String) url).getPath();
    }

    /** The help page of the Me tab, the settings' contact and agreement pages and the sign-in's agreement. */
    @Test
    public void theHelpContactAndAgreementPagesAreServed() throws IOException {
        // Each page answers 200 as HTML in UTF-8, and the contact page lists a seed user.
        for (String page : new String[]{"/faq/", "/contact/", "/page/userAgreement.html", "/page/user_agreement.html"}) {
            assertEquals(page, 200, get(page, null).status);
            assertEquals(page, "text/html; charset=utf-8", get(page, null).type);
        }
        assertTrue(get("/contact/", null).body.contains("<li>Alice</li>"));
    }

    @Test
    public void stickersAreSearchedByKeyword() throws IOException {
        // The hot list returns two stickers. A search for "cry" finds one, whose file can be
        // fetched.
        assertEquals(2, ((List<?>) get("/neihan/emoticon/hot/?gif=1&offset=0&limit=10", null).data().get("result")).size());
        List<?> found = (List<?>) get("/neihan/emoticon/search/?keyword=cry&offset=0&limit=10", null).data().get("result");
        assertEquals(1, found.size());
        assertEquals(200, get("/file/" + ((Map<?, ?>) found.get(0)).get("uri"), null).status);
        // A search without a keyword is refused.
        assertEquals("bad_request", get("/neihan/emoticon/search/", null).errorName());
    }

    @Test
    public void theSourceQuestionTakesOnlyItsOwnAnswers() throws IOException {
        Res q = get("/2/user/source/", null);
        assertEquals("How did you find us?", q.data().get("question"));
        assertEquals("success", get("/2/user/source/?answer=2&position=1", null).message());
        // An answer the question does not offer (9) is refused, while answer 2 at position 1 is
        // taken.
        assertEquals("bad_request", get("/2/user/source_answer/?answer=9&position=1", null).errorName());
    }

    // ---------------------------------------------------------------- plain stand-ins

    @Test
    public void rechargeOrdersStayUnpaidAndThereAreNoAdsOrLiveRooms() throws IOException {
        String bob = signIn("13800000002", "bob-pass");
        Res order = get("/live/diamond/3/_buy/?way=1", bob);
        assertEquals(0L, num(order.json.get("status_code")));
        // A diamond order is created with status 0 and stays unpaid.
        String id = (String) order.data().get("order_id");
        Res status = get("/live/charge_order/" + id, bob);
        assertEquals(0L, num(status.data().get("status")));
        assertEquals(false, status.data().get("paid"));
        // Another user asking about the order gets status_code 404.
        assertEquals(404L, num(get("/live/charge_order/" + id, signIn("13800000001", "alice-pass")).json.get("status_code")));
        // With no balance, a withdrawal of 100 is refused as insufficient_balance.
        assertEquals("insufficient_balance", get("/community/wallet/draw_money/?money=100&draw_platform=1", bob).errorName());
        Res me = get("/app/user/", bob);
        assertEquals("Bob", me.data().get("nickname"));
        // The nickname change comes back in the reply. An unknown live user gives status_code 404.
        assertEquals("Bobby", post("/live/user/", bob, "key", "nickname", "value", "Bobby").data().get("nickname"));
        assertEquals(404L, num(get("/live/user/5/", null).json.get("status_code")));
        assertEquals(0, ((List<?>) get("/service/14/essay_text_link_ad/", null).data().get("ad_item")).size());
        // The ad list is empty, and entering room 5 gives not_found.
        assertEquals("not_found", get("/live/room/5/_enter/", bob).errorName());
    }
}
