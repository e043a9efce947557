/*
 * Checks how WeChat share messages are built from share parameters, with a mock server serving the
 * image URL. A web-page share must keep its title, text and page URL and turn a 400 × 300 PNG into
 * a 150 × 150 thumbnail. An image share whose image returns 404 must keep its title and leave the
 * image data null. A handler's share call must return before a slow thumbnail download finishes,
 * while still starting that download. The PNG shadow applies to the whole class through the Config
 * annotation.
 */
package com.dramevel.snslib.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dramevel.snslib.share.WeiXinShareHandler;
import com.dramevel.snslib.share.WeiXinShareParams;
import com.dramevel.snslib.share.WeiXinShareType;
import com.dramevel.snslib.util.ShareType;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShareMessageBuilderTest.ShadowPngBitmap.class)
public class ShareMessageBuilderTest {

    /** Android's PNG encoder ignores the quality; Robolectric's stores PNGs at quality 100 undeflated. */
    @Implements(Bitmap.class)
    public static class ShadowPngBitmap extends ShadowLegacyBitmap {
        @Implementation
        @Override
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            // Only PNG has its quality replaced by 0; every other format passes the caller's
            // quality through unchanged.
            return super.compress(format, format == Bitmap.CompressFormat.PNG ? 0 : quality, stream);
        }
    }

    @Test
    public void webPageShareCarriesTitleTextUrlAndThumbnail() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An empty 400 × 300 bitmap is encoded and served as the remote image, so the size check
        // below compares against a known, non-square source.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        try {
            WeiXinShareParams params = new WeiXinShareParams(WeiXinShareType.WEIXIN, ShareType.SHARE_WEB_PAGE);
            params.setUrl("https://example.org/page");
            params.setTitle("Title");
            params.setDescription("Text");
            params.setImageUrl(server.url("/thumb.png").toString());

            // The assertions right after this call expect thumbData to be filled already, so
            // buildMessage must finish the download before it returns.
            WXMediaMessage msg = ShareMessageBuilder.buildMessage(params);

            assertEquals("Title", msg.title);
            assertEquals("Text", msg.description);
            assertEquals("https://example.org/page", ((WXWebpageObject) msg.mediaObject).webpageUrl);
            assertEquals("/thumb.png", server.takeRequest().getPath());
            Bitmap thumb = BitmapFactory.decodeByteArray(msg.thumbData, 0, msg.thumbData.length);
            assertNotNull(thumb);
            // The 400 × 300 source must come out as 150 × 150, so the thumbnail is square whatever
            // the source's aspect.
            assertEquals(150, thumb.getWidth());
            assertEquals(150, thumb.getHeight());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void imageShareWhoseImageIsNotServedGivesNoImageData() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 404 is the only queued answer, so the image download fails.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        try {
            WeiXinShareParams params = new WeiXinShareParams(WeiXinShareType.WEIXIN, ShareType.SHARE_IMAGE);
            params.setTitle("Title");
            params.setImageUrl(server.url("/gone.png").toString());

            WXMediaMessage msg = ShareMessageBuilder.buildMessage(params);

            assertEquals("Title", msg.title);
            // A failed download leaves imageData null instead of failing the build, and the title
            // above is still set.
            assertNull(((WXImageObject) msg.mediaObject).imageData);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void shareReturnsWhileItsThumbnailIsStillDownloading() throws Exception {
        MockWebServer server = new MockWebServer();
        // The headers are held back 3 s, longer than both the 2000 ms return limit and the 2 s
        // wait for the request below.
        server.enqueue(new MockResponse().setHeadersDelay(3, TimeUnit.SECONDS).setResponseCode(404));
        server.start();
        try {
            WeiXinShareParams params = new WeiXinShareParams(WeiXinShareType.WEIXIN, ShareType.SHARE_WEB_PAGE);
            params.setUrl("https://example.org/page");
            params.setImageUrl(server.url("/thumb.png").toString());
            WeiXinShareHandler handler = new WeiXinShareHandler();
            handler.setActivity(Robolectric.buildActivity(Activity.class).setup().get());

            long start = System.currentTimeMillis();
            handler.share(params);
            // If share downloaded the thumbnail on the calling thread, it would block for the 3 s
            // delay and break this limit.
            assertTrue(System.currentTimeMillis() - start < 2000);
            // The request must still arrive within 2 s, showing the download was started; if none
            // arrives, takeRequest returns null and getPath throws.
            assertEquals("/thumb.png", server.takeRequest(2, TimeUnit.SECONDS).getPath());
        } finally {
            server.shutdown();
        }
    }
}
