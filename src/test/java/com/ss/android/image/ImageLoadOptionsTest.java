/*
 * Runs the image loaders against a loopback HttpServer that records each request path. It serves a
 * 40 by 30 PNG at /img/cat.png and answers 404 with no body elsewhere. NetworkUtils is pointed at
 * it through a system property, and the tests check that requests for the example hosts arrive
 * there by path. The tests cover three cases: a picture bound, cached and bound again from the
 * cache; a failed avatar keeping its placeholder; and gif files fetched through loadVideo, one
 * held while the loader is paused.
 */
package com.ss.android.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.ss.android.common.util.ImageCache;
import com.ss.android.common.util.NetworkUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadOptionsTest {
    private HttpServer server;
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // The PNG is made in memory with ImageIO so its 40 by 30 size can be checked after
        // decoding.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", bytes);
        png = bytes.toByteArray();
        // Port 0 lets the system pick a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requested.add(ex.getRequestURI().getPath());
            boolean found = ex.getRequestURI().getPath().equals("/img/cat.png");
            byte[] out = found ? png : new byte[0];
            // A length of -1 tells HttpServer there is no body, so a 404 answer writes nothing.
            ex.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        System.setProperty(NetworkUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // The property is cleared, not restored, after each test.
        System.clearProperty(NetworkUtils.SERVER_PROPERTY);
        server.stop(0);
    }

    /**
     * Idles the main looper and polls up to 800 times 25 ms, about 20 seconds, returning the first
     * BitmapDrawable seen or whatever the view holds at the timeout.
     */
    private static Drawable await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                return view.getDrawable();
            }
            Thread.sleep(25);
        }
        return view.getDrawable();
    }

    @Test
    public void messagePictureIsDownloadedCachedAndBound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageConfig config = new ImageConfig(context);
        ImageLoadOptions loader = new ImageLoadOptions(context, new ImageCache(), 8, 2, 2, config, 200, 200);
        ImageView view = new ImageView(context);
        ImageInfo info = new ImageInfo("http://p.example/img/cat.png", null);

        // Nothing is cached yet, so the cached bind fails and bindImage must fetch.
        assertFalse(loader.bindCachedImage(view, info.mKey));
        loader.bindImage(view, info, false);
        Drawable drawable = await(view);

        assertTrue(drawable instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertNotNull(bitmap);
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        assertEquals("/img/cat.png", requested.get(0));
        // The downloaded file sits at the path ImageConfig gives for the image's key.
        assertTrue(new java.io.File(config.getImagePath(info.mKey)).isFile());

        // A second view of the same picture is bound from the cache, with no new request.
        ImageView other = new ImageView(context);
        assertTrue(loader.bindCachedImage(other, info.mKey));
        assertTrue(other.getDrawable() instanceof BitmapDrawable);
        // Still one request: the cached bind used no network.
        assertEquals(1, requested.size());
        loader.release();
    }

    @Test
    public void avatarThatCannotBeFetchedKeepsThePlaceholder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int placeholder = android.R.drawable.ic_menu_gallery;
        ImageConfig config = new ImageConfig(context);
        ImageLoader loader = new ImageLoader(placeholder, new ImageCache(), config, 48, false, 6, true);
        ImageView view = new ImageView(context);
        loader.bindAvatar(view, "http://p.example/img/missing.png");
        // Waits up to about 20 seconds for the request to arrive, then 100 ms more before idling
        // the main looper once, giving the 404 time to be handled.
        for (int i = 0; i < 800 && requested.isEmpty(); i++) {
            Thread.sleep(25);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/img/missing.png", requested.get(0));
        // The view still shows the drawable made from the placeholder resource.
        assertEquals(placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
        // ImageInfo.keyOf gives the key the failed URL would be cached under, and no file exists
        // for it.
        assertFalse(new java.io.File(config.getImagePath(ImageInfo.keyOf("http://p.example/img/missing.png"))).exists());
        loader.destroy();
    }

    @Test
    public void gifVideoFileIsFetchedAndAFailedOneEndsWithNoPath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoadOptions loader = new ImageLoadOptions(context, new ImageCache(), 8, 2, 1, new ImageConfig(context),
                200, 200);
        final List<String> events = new CopyOnWriteArrayList<>();
        loader.setImageCallback(new com.ss.android.essay.baseview.feed.media.ImageLoadable.ImageLoadCallback() {
            @Override
            public void onImageBound(String source, ImageView imageView, String url) {
            }

            @Override
            public void onImageLoaded(ImageView imageView, String source, int type) {
            }

            @Override
            public void onLoadComplete(String url, ImageView view, String path) {
                // Records each completion as its url argument, here the VideoInfo's first
                // argument, plus the byte length of the file at path, or null when no path is
                // given.
                events.add("complete " + url + " " + (path == null ? null : new java.io.File(path).length()));
            }
        });
        ImageView view = new ImageView(context);
        java.util.List<String> urls = new java.util.ArrayList<>();
        urls.add("http://v.example/img/cat.png");
        loader.loadVideo(view, new com.ss.android.essay.basemodel.essay.feed.data.VideoInfo("gif1", 40, 30, null, urls),
                false);
        java.util.List<String> missing = new java.util.ArrayList<>();
        missing.add("http://v.example/img/gone.gif");
        // Pausing between the two loads lets the first complete while the second waits.
        loader.pause();
        loader.loadVideo(view, new com.ss.android.essay.basemodel.essay.feed.data.VideoInfo("gif2", 40, 30, null,
                missing), false);
        // The stored file's length equals the PNG's, so the served bytes were kept whole.
        for (int i = 0; i < 800 && !events.contains("complete gif1 " + png.length); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(events.toString(), events.contains("complete gif1 " + png.length));
        // The second fetch was held while paused: it starts on resume.
        assertFalse(requested.contains("/img/gone.gif"));
        loader.resume();
        for (int i = 0; i < 800 && !events.contains("complete gif2 null"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // After resume, the second fetch is sent, gets a 404, and completes with a null path.
        assertTrue(events.toString(), events.contains("complete gif2 null"));
        assertEquals("/img/gone.gif", requested.get(requested.size() - 1));
        loader.release();
    }
}
