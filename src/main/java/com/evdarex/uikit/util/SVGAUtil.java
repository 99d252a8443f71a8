/*
 * Turns an SVGA animation resource into an SVGAVideoEntity that carries only its frame count and
 * fps. parseDySVGA fetches the file through the central resource helper and reads it whole. parse
 * tells the zip-based format from the deflated one by its first two bytes. parseMovieEntity then
 * walks the protobuf bytes with the small ProtoReader rather than a full decoder. Any exception
 * thrown along the way reaches the subscriber as the Single's error.
 */
package com.evdarex.uikit.util;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads SVGA animations: their frame count and frame rate, which is what the player here uses.
 */
public final class SVGAUtil {
    private SVGAUtil() {
    }

    /**
     * Parses a downloadable resource of the server config (fetched first if not here yet), on an
     * IO thread. Fails when the resource can't be had or is not an SVGA file.
     */
    public static Single<SVGAVideoEntity> parseDySVGA(String path) {
        // The download, the read and the parse all run inside the callable. They therefore happen
        // on the IO scheduler, and only when the Single is subscribed, and anything thrown becomes
        // its error.
        return Single.fromCallable(() -> {
                    String local = CentralHub.getService(IDyResourceHelper.class).downloadIfNot(path);
                    // A null local path is treated as a failed download.
                    if (local == null) {
                        throw new IOException("动画加载失败");
                    }
                    try (InputStream in = new FileInputStream(local)) {
                        return parse(readAll(in));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * SVGA 2 is a zlib-deflated MovieEntity (protobuf); SVGA 1 is a zip holding movie.binary
     * (the same MovieEntity) or movie.spec (JSON).
     */
    private static SVGAVideoEntity parse(byte[] file) throws IOException {
        // A zip file begins with the bytes 'P','K'; anything else is taken as a zlib stream. The
        // length check keeps a 0- or 1-byte file from indexing past its end; such a file takes the
        // inflater path instead.
        if (file.length > 1 && file[0] == 'P' && file[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file))) {
                // Entries are scanned in stored order and the first movie.binary or movie.spec
                // wins. readAll(zip) reads only the current entry, because the zip stream signals
                // end of data at each entry's end.
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().equals("movie.binary")) {
                        return parseMovieEntity(readAll(zip));
                    } else if (entry.getName().equals("movie.spec")) {
                        JsonObject movie = JsonParser.parseString(new String(readAll(zip), StandardCharsets.UTF_8))
                                .getAsJsonObject().getAsJsonObject("movie");
                        // Only movie.frames and movie.fps are read from the JSON. A missing key
                        // makes get return null, and the call on it throws.
                        return new SVGAVideoEntity(movie.get("frames").getAsInt(), movie.get("fps").getAsInt());
                    }
                }
            }
            // Reached when the zip holds neither entry.
            throw new IOException("动画加载失败");
        }
        // Non-zip data must be exactly one zlib stream; malformed or truncated data fails inside
        // the inflater with an IOException.
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(file))) {
            return parseMovieEntity(readAll(in));
        }
    }

    /**
     * MovieEntity field 2 is MovieParams, whose fields 3 and 4 are fps and frames.
     */
    private static SVGAVideoEntity parseMovieEntity(byte[] entity) throws IOException {
        ProtoReader movie = new ProtoReader(entity, 0, entity.length);
        // Only the first length-delimited field 2 at the top level is decoded; next() steps over
        // every other field. For example, tag byte 0x12 gives field 0x12>>>3 = 2 and wire type
        // 0x12&7 = 2.
        while (movie.next()) {
            if (movie.field == 2 && movie.wireType == 2) {
                // A second reader over the same array, bounded to the nested message's start..end,
                // so its fields cannot run into the outer message.
                ProtoReader params = new ProtoReader(entity, movie.start, movie.end);
                // A field missing from the params stays 0; a repeated one keeps its last value.
                int fps = 0;
                int frames = 0;
                while (params.next()) {
                    if (params.field == 3 && params.wireType == 0) {
                        // Tag byte 0x18 is field 3 as a varint, and 0x20 is field 4; the long
                        // value is narrowed to int.
                        fps = (int) params.value;
                    } else if (params.field == 4 && params.wireType == 0) {
                        frames = (int) params.value;
                    }
                }
                return new SVGAVideoEntity(frames, fps);
            }
        }
        // The top level held no params message.
        throw new IOException("动画加载失败");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // For a non-empty buffer read returns at least one byte or -1 at the end, so the loop
        // stops only at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Walks the fields of one protobuf message: after next(), field and wireType are set, with
     * value for a varint, or start..end for a length-delimited field.
     */
    private static final class ProtoReader {
        private final byte[] data;
        private int pos;
        /**
         * Exclusive end of this message within data.
         */
        private final int limit;
        /**
         * Results of the last next(); start and end are absolute indices into data, not offsets
         * from this reader's first byte.
         */
        int field;
        int wireType;
        long value;
        int start;
        int end;

        ProtoReader(byte[] data, int from, int to) {
            this.data = data;
            this.pos = from;
            this.limit = to;
        }

        boolean next() throws IOException {
            if (pos >= limit) {
                return false;
            }
            long tag = varint();
            field = (int) (tag >>> 3);
            wireType = (int) (tag & 7);
            switch (wireType) {
                case 0:
                    value = varint();
                    break;
                // Fixed 64-bit and 32-bit values (wire types 1 and 5) are skipped by their size.
                // Group types 3 and 4, and types 6 and 7, fall to the default branch and are
                // rejected.
                case 1:
                    pos += 8;
                    break;
                case 2:
                    // A length of 5 read with pos at 10 gives start 10 and end 15; the reader
                    // jumps to 15 without looking at those bytes.
                    int length = (int) varint();
                    start = pos;
                    end = pos + length;
                    pos = end;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("动画加载失败");
            }
            // A skip or length that runs past limit means the message is cut short. The check
            // comes after pos has moved, so start and end may already point past limit when this
            // throws.
            if (pos > limit) {
                throw new IOException("动画加载失败");
            }
            return true;
        }

        private long varint() throws IOException {
            long result = 0;
            // Base-128 little-endian: seven bits per byte, with the high bit set while more bytes
            // follow. For example, 0x96 0x01 gives 0x16 | 1<<7 = 150. Ten bytes cover 64 bits; an
            // eleventh continuation byte, or running out of bytes, throws.
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= limit) {
                    throw new IOException("动画加载失败");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("动画加载失败");
        }
    }
}
