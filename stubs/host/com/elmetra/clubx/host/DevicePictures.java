/*
 * Seeds DCIM/Camera with two one-colour PNGs when that folder is empty, and registers a
 * media-store provider that lists every file one folder below DCIM.
 */
package com.elmetra.clubx.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Device stand-in: the phone's photo album. The camera folder (DCIM/Camera) holds a few photos,
 * as on a phone in use, so the app's album picker has pictures to offer; the media store
 * (MediaStore.Images) lists the pictures under DCIM, as the phone's media scanner would.
 */
public final class DevicePictures {

    private DevicePictures() {
    }

    /** Puts the photos into DCIM/Camera when that folder is empty. */
    public static void install(Context context) throws IOException {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String[] present = camera.list();
        if (present != null && present.length > 0) {
            return;
        }
        camera.mkdirs();
        photo(new File(camera, "IMG_20240501_080000.png"), 640, 480, 0x25c3ff);
        photo(new File(camera, "IMG_20240502_180000.png"), 480, 640, 0x42d14c);
    }

    /**
     * The media store's images: one row per picture file in a folder under DCIM (bucket = the
     * folder's name), newest first; no thumbnails are made.
     */
    static final class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, its arguments and sort order are ignored here, unlike the device's media
            // store, which applies them; rows always come newest first.
            MatrixCursor rows = new MatrixCursor(projection);
            File[] dirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
            // Thumbnail queries get no rows here, whereas the device's media store returns
            // thumbnails.
            if (uri.getPath().contains("thumbnails") || dirs == null) {
                return rows;
            }
            java.util.List<File> files = new java.util.ArrayList<>();
            for (File dir : dirs) {
                File[] in = dir.listFiles();
                if (in != null) {
                    files.addAll(java.util.Arrays.asList(in));
                }
            }
            java.util.Collections.sort(files, new java.util.Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    int byTime = Long.compare(b.lastModified(), a.lastModified());
                    return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
                }
            });
            for (File f : files) {
                MatrixCursor.RowBuilder row = rows.newRow();
                for (String column : projection) {
                    // _ID is the file's index in this sorted list, not a stable row id as on the
                    // device.
                    row.add(MediaStore.Images.Media._ID.equals(column) ? (Object) files.indexOf(f)
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? f.getParentFile().getName()
                            : MediaStore.Images.Media.DATA.equals(column) ? f.getPath()
                            : MediaStore.Images.Media.DATE_ADDED.equals(column) ? (Object) (f.lastModified() / 1000)
                            : null);
                }
            }
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Insert, delete and update change nothing here, unlike the device's media store.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A PNG photo of one colour (RGB). */
    private static void photo(File file, int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] pixel = {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(pixel);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(ihdr);
        head.writeInt(w);
        head.writeInt(h);
        head.write(new byte[]{8, 2, 0, 0, 0});
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
