/*
 * Checks SVGAUtil.parseDySVGA on a tiny hand-built SVGA 2 file: the bytes are zlib-deflated into a
 * temp file, and IDyResourceHelper is replaced with a lambda that resolves every path to it.
 */
package com.evdarex.uikit.util;

import static org.junit.Assert.assertEquals;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.DeflaterOutputStream;

public class SVGAUtilTest {

    @Test
    public void readsFramesAndFpsOfAnSvga2File() throws Exception {
        // MovieEntity { version "2.0" (field 1), params (field 2) { viewBoxWidth 300f (1), fps 20 (3), frames 40 (4) } }
        byte[] movie = {0x0a, 0x03, '2', '.', '0', 0x12, 0x09, 0x0d, 0x00, 0x00, (byte) 0x96, 0x43, 0x18, 20, 0x20, 40};
        File svga = File.createTempFile("btn", ".svga");
        try (DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(svga))) {
            out.write(movie);
        }
        // The lambda ignores the asked path, so the asset name given to parseDySVGA resolves to
        // the temp file.
        CentralHub.registerService(IDyResourceHelper.class, path -> svga.getAbsolutePath());

        // blockingGet waits for the Rx result, so the checks run after parsing ends.
        SVGAVideoEntity entity = SVGAUtil.parseDySVGA("animations/room_svga_send_gift_btn.svga").blockingGet();

        assertEquals(40, entity.getFrames());
        assertEquals(20, entity.getFPS());
    }
}
