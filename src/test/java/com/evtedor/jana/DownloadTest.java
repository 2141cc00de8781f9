package com.evtedor.jana;

import android.os.AsyncTask;
import android.os.Looper;

import com.ralvira.utility.AppConfig;
import com.ralvira.utility.DownloadFile;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTestBase {

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsAndUnpacksTheCms() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("schemes/loan.json"));
            out.write("{\"title\":\"Loom loan\"}".getBytes(StandardCharsets.UTF_8));
        }
        bridge.downloadCms(serve(zip.toByteArray(), zip.size()));

        List<String> scripts = scriptsUntil("RalviRaCallback.onRefreshCMS");
        assertEquals("RalviRaCallback.onRefreshCMS('true')", scripts.get(scripts.size() - 1));
        File unpacked = new File(AppConfig.documentPath, ".CMSdata/schemes/loan.json");
        assertEquals("{\"title\":\"Loom loan\"}", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void downloadsAnUpdateAndRejectsAForeignSignature() throws Exception {
        bridge.updateApp(serve(new byte[3000], 3000), 3000);

        List<String> scripts = scriptsUntil("RalviRaCallback.downloadError");
        assertTrue(scripts.toString(), scripts.contains("RalviRaCallback.progressPercentage('100')"));
        assertEquals("RalviRaCallback.downloadError('App Update Download Failed')", scripts.get(scripts.size() - 1));
        assertEquals(3000, new File(AppConfig.documentPath, "update.apk").length());
    }

    @Test
    public void aShortTransferIsAnError() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        DownloadFile download = new DownloadFile(serve(new byte[100], 1000), "bin", "short") {
            public void onProgress(int progress) {
            }

            public void afterDownload(File file) {
                calls.add("afterDownload");
            }

            public void onError(String message) {
                calls.add("onError");
            }
        };
        download.execute();
        for (int i = 0; i < 100 && download.getStatus() != AsyncTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(calls.toString(), calls.contains("onError") && !calls.contains("afterDownload"));
    }

    @Test
    public void aRefusedConnectionIsOneErrorOnTheMainThread() throws Exception {
        String url = serve(new byte[0], 0);
        server.stop(0);
        final List<String> calls = new CopyOnWriteArrayList<>();
        DownloadFile download = new DownloadFile(url, "bin", "refused") {
            public void onProgress(int progress) {
            }

            public void afterDownload(File file) {
                calls.add("afterDownload");
            }

            public void onError(String message) {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "onError" : "onError off main");
            }
        };
        download.execute();
        for (int i = 0; i < 100 && download.getStatus() != AsyncTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("[onError]", calls.toString());
    }

    /** Serves body on loopback, announcing length bytes. */
    private String serve(byte[] body, long length) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.flush();
            // When short, this throws and the server drops the connection.
            out.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
    }

    /** Every script the page is given, one main-looper task at a time, until one starts with prefix. */
    private List<String> scriptsUntil(String prefix) throws InterruptedException {
        List<String> scripts = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        String last = null;
        for (int i = 0; i < 500 && (last == null || !last.startsWith(prefix)); i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
                continue;
            }
            main.runOneTask();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != last) {
                scripts.add(script);
                last = script;
            }
        }
        return scripts;
    }
}
