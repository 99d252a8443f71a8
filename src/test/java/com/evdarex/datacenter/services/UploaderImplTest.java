/*
 * Uploads files through UploaderImpl and downloads them back through DownloaderImpl against the
 * ApiServer from HomeScreen.start. The upload test writes two cache files and sends them as one
 * list, then checks the returned paths and the final progress. It downloads each server URL plus
 * path and compares the bytes with the source. The second test asks for an absent path and expects
 * an ApiException and no file. tearDown removes the token header from DataCenter's shared HTTP
 * headers before stopping the server.
 */
package com.evdarex.datacenter.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.services.download.DownloaderImpl;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UploaderImplTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = HomeScreen.start().server;
    }

    @After
    public void tearDown() {
        DataCenter.getInstance().getHttpHeaders().remove("token");
        server.stop();
    }

    /**
     * Writes the text as UTF-8 into the app cache dir, so the file length equals the byte count
     * that the progress is compared with.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Two files go up one after another; their stored paths come back in order, the progress ends
     * at the sum of both sizes, and each path downloads the bytes that went up.
     */
    @Test
    public void uploadedFilesComeBackFromTheirPaths() throws Exception {
        File a = file("a.jpg", "first picture");
        File b = file("b.m4a", "a voice clip, longer");
        // Holds the last current and total values from the progress callback. Both should equal 13
        // + 20 = 33 bytes.
        long[] progress = new long[2];

        List<String> paths = UploaderImpl.getInstance()
                .upload(Arrays.asList(new UploadInfoBean(a.getPath()), new UploadInfoBean(b.getPath())),
                        (current, total) -> {
                            progress[0] = current;
                            progress[1] = total;
                        })
                .blockingGet();

        // The paths keep the upload order and end with each file's name.
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).endsWith("a.jpg"));
        assertTrue(paths.get(1).endsWith("b.m4a"));
        assertEquals(a.length() + b.length(), progress[0]);
        assertEquals(a.length() + b.length(), progress[1]);
        for (int i = 0; i < 2; i++) {
            // Each download goes to down/0 or down/1 in the cache and must match the bytes of a or
            // b.
            File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down/" + i);
            DownloaderImpl.getInstance().download(server.getUrl() + paths.get(i), copy).blockingGet();
            assertArrayEquals(Files.readAllBytes((i == 0 ? a : b).toPath()), Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void aMissingFileFailsTheDownloadAndLeavesNoFile() {
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing");
        // The download must fail with an ApiException within five seconds and leave no partial
        // file at copy.
        DownloaderImpl.getInstance().download(server.getUrl() + "/files/none", copy).test().awaitDone(5, TimeUnit.SECONDS)
                .assertError(e -> e instanceof ApiException);
        assertFalse(copy.exists());
    }
}
