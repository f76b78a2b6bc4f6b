/*
 * Robolectric tests that start MainActivity against a MockWebServer acting as the CDN and call its
 * WebViewClient directly. They check that an accepted type is fetched once, with cookies, and then
 * served from disk even with the server down. They also check that other types are fetched each
 * time and that failed loads give null.
 */
package com.game.lhcs;

import static com.game.lhcs.TestApp.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

// WebView 一级缓存：经 MainActivity 的 WebViewClient，本机的 CDN
@RunWith(RobolectricTestRunner.class)
public class FastWebViewTest {
    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server.start();
        // Removes the trailing slash from the server URL so that CDN + "/img/a.png" has exactly
        // one slash.
        Config.CDN = server.url("/").toString().replaceAll("/$", "");
        activity = TestApp.start();
        // The shadow returns the client installed on the view, so requests go through the
        // cache-wrapping client.
        client = shadowOf(webView(activity)).getWebViewClient();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String fetch(String path) throws Exception {
        // Returns the MIME type and body joined by a space, or null when neither the page's client
        // nor the loader answers.
        WebResourceResponse response = client.shouldInterceptRequest(webView(activity), TestApp.request(Config.CDN + path));
        return response == null ? null : response.getMimeType() + " " + new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void keptTypeFetchedOnceWithCookieThenAnsweredFromDisk() throws Exception {
        // The server's no-cache is deliberately ignored: the loader rewrites image/png responses
        // to a one-year max-age.
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setHeader("Cache-Control", "no-cache").setBody("PNG"));
        assertEquals("image/png PNG", fetch("/img/a.png"));
        // Confirms the cookie jar copied the WebView cookie named custom into the outgoing
        // request.
        assertTrue(server.takeRequest().getHeader("Cookie").contains("custom=12345678910"));
        // With the server stopped, the second fetch can only succeed from the disk cache.
        server.shutdown();
        assertEquals("image/png PNG", fetch("/img/a.png"));
        // Exactly one request reached the server, proving the second answer came from disk.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void otherTypeNotStoredAndFailedLoadGivesNull() throws Exception {
        // Despite max-age=600, text/html is rewritten to no-store, so the second fetch gets the
        // new body "two".
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setHeader("Cache-Control", "max-age=600").setBody("one"));
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/html").setBody("two"));
        assertEquals("text/html one", fetch("/page.html"));
        assertEquals("text/html two", fetch("/page.html"));
        // A 500 response gives null even for a cacheable type, and nothing is stored.
        server.enqueue(new MockResponse().setResponseCode(500).setHeader("Content-Type", "image/png"));
        assertNull(fetch("/img/b.png"));
        // With the server down and c.png never cached, the connection fails and the loader returns
        // null.
        server.shutdown();
        assertNull(fetch("/img/c.png"));
    }
}
