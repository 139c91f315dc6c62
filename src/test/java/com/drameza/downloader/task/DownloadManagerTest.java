/*
 * Runs DownloadManager against a local HttpServer that serves 30000 seeded random bytes at
 * /app.apk, with volatile flags that make it cut ranges in half, ignore Range or drop
 * Content-Length. A TaskListener logs callbacks as strings in events, and waitFor pumps the main
 * looper until a given entry appears. Each test sets its flags before startDownload, then checks
 * the events, the stored download info and the file on disk; the server records the start of every
 * ranged request so resumed offsets can be checked.
 */
package com.drameza.downloader.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.drameza.downloader.config.ThreadCount;
import com.drameza.downloader.listener.TaskListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final byte[] content = new byte[30000];
    /**
     * Synchronized because server threads add to it while the test thread reads and clears it.
     */
    private final List<Integer> rangeStarts = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Volatile because the test thread sets these flags and the server's threads read them.
     */
    private volatile boolean truncate;
    private volatile boolean ignoreRange;
    private volatile boolean chunked;
    private HttpServer server;
    private String url;
    private Context context;
    private DownloadManager manager;
    private final List<String> events = new ArrayList<>();
    private String finishedPath;

    /**
     * Serves content, honouring Range unless ignoreRange is set; while truncate is set it sends only
     * half of each range; while chunked is set it sends no Content-Length.
     */
    @Before
    public void setUp() throws IOException {
        // The fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(content);
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                int start = 0;
                int end = content.length - 1;
                if (range != null && !ignoreRange) {
                    // Parses "bytes=a-b", clamps the end to the last index and records the start;
                    // requests without a Range header are served whole and not recorded.
                    String[] parts = range.substring("bytes=".length()).split("-");
                    start = Integer.parseInt(parts[0]);
                    end = Math.min(end, Integer.parseInt(parts[1]));
                    rangeStarts.add(start);
                    if (truncate) {
                        // Halves the range: a block from 0 to 9999 ends at 0 + 5000 - 1 = 4999, so
                        // only 5000 bytes go out.
                        end = start + (end - start + 1) / 2 - 1;
                    }
                }
                // For HttpServer a length of 0 means a chunked answer with no Content-Length.
                exchange.sendResponseHeaders(range == null || ignoreRange ? 200 : 206, chunked ? 0 : end - start + 1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(content, start, end - start + 1);
                } catch (IOException probeClosedEarly) {
                    // the probe request reads the headers only
                }
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        context = RuntimeEnvironment.getApplication();
        manager = new DownloadManager(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private TaskListener listener = new TaskListener() {
        @Override
        public void onPrepare(String url) {
            events.add("prepare");
        }

        @Override
        public void onStart(String url, String fileName, int fileSize) {
            events.add("start " + fileName + " " + fileSize);
        }

        @Override
        public void onProgress(String url, int downloadedSize, int totalSize, int bytesPerSecond) {
        }

        @Override
        public void onSuccess(String url, String filePath) {
            finishedPath = filePath;
            events.add("success");
        }

        @Override
        public void onError(String url, int errorCode) {
            events.add("error " + errorCode);
        }
    };

    private void waitFor(String event) throws InterruptedException {
        // Polls up to 1500 times at 10 ms, about 15 s, and the failure message lists the events
        // seen.
        for (int i = 0; i < 1500 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }

    /** A first run whose server cuts every block in half ends with error 7, leaving the DB state. */
    private void downloadHalf() throws InterruptedException {
        // With three threads the 30000 bytes split into blocks starting at 0, 10000 and 20000;
        // halving each leaves 5000 per block, 15000 in all.
        truncate = true;
        manager.addTaskListener(url, listener);
        manager.startDownload(url, "app.apk", new File(context.getFilesDir(), "dl").getPath(), ThreadCount.THREE);
        waitFor("error 7");
        assertEquals(15000, manager.getDownloadInfo(url).getDownloadLength());
        rangeStarts.clear();
        truncate = false;
    }

    @Test
    public void downloadsInRangedBlocksAndResumesFromTheDatabase() throws Exception {
        downloadHalf();
        assertEquals("prepare", events.get(0));
        assertEquals("start app.apk 30000", events.get(1));

        manager.resumeDownload(url);
        waitFor("success");

        // each block resumes where the first run stopped
        Collections.sort(rangeStarts);
        // Sorted because the three threads finish in any order; each block resumes 5000 bytes past
        // its start.
        assertEquals("[5000, 15000, 25000]", rangeStarts.toString());
        assertArrayEquals(content, Files.readAllBytes(new File(finishedPath).toPath()));
        assertEquals(30000, manager.getDownloadInfo(url).getDownloadLength());
        assertEquals(4, manager.getDownloadStatus(url)[0]);
    }

    @Test
    public void aServerIgnoringRangeStillGivesTheFileItServes() throws Exception {
        // Every request then gets the whole file with status 200, and no range start is recorded.
        ignoreRange = true;
        manager.addTaskListener(url, listener);
        manager.startDownload(url, "app.apk", new File(context.getFilesDir(), "dl").getPath(), ThreadCount.THREE);
        waitFor("success");
        assertArrayEquals(content, Files.readAllBytes(new File(finishedPath).toPath()));
    }

    @Test
    public void anAnswerWithoutContentLengthStopsWithCode4InsteadOfAnEmptySuccess() throws Exception {
        chunked = true;
        manager.addTaskListener(url, listener);
        manager.startDownload(url, "app.apk", new File(context.getFilesDir(), "dl").getPath(), ThreadCount.THREE);
        waitFor("error 4");
        // Only prepare comes before the error, with no start event, no stored info and no file
        // left behind.
        assertEquals("[prepare, error 4]", events.toString());
        assertNull(manager.getDownloadInfo(url));
        assertFalse(new File(context.getFilesDir(), "dl/app.apk").exists());
    }

    @Test
    public void aLocalFileThatCannotBeMadeStopsWithCode4() throws Exception {
        // A plain file stands where the target's parent directory should be, so that directory
        // cannot be made.
        File plainFile = new File(context.getFilesDir(), "plain");
        assertTrue(plainFile.createNewFile());
        manager.addTaskListener(url, listener);
        manager.startDownload(url, "app.apk", new File(plainFile, "dl").getPath(), ThreadCount.THREE);
        waitFor("error 4");
        assertEquals("[prepare, error 4]", events.toString());
        assertNull(manager.getDownloadInfo(url));
    }

    @Test
    public void resumeWithoutTheLocalFileStopsWithCode5AndForgetsTheTask() throws Exception {
        downloadHalf();
        // The partial file is removed between runs, leaving only the stored info.
        assertTrue(new File(manager.getDownloadInfo(url).getFilePath()).delete());

        manager.resumeDownload(url);
        waitFor("error 5");
        assertNull(manager.getDownloadInfo(url));
        // The resume stops before sending any ranged request.
        assertTrue(rangeStarts.isEmpty());
    }

    @Test
    public void emptyUrlAndServerErrorStopTheTaskWithTheirCodes() throws Exception {
        manager.addTaskListener("", listener);
        // The empty URL is started through the overload without a thread count.
        manager.startDownload("", "a.apk", null);
        waitFor("error 2");

        // The server has no context matching /missing.apk, so HttpServer answers it with 404.
        String missing = url.replace("app.apk", "missing.apk");
        manager.addTaskListener(missing, listener);
        manager.startDownload(missing, "b.apk", null);
        waitFor("error 4");
        assertNull(manager.getDownloadInfo(missing));
    }
}
