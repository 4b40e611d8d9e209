package com.elmetra.clubx.host;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Device stand-in: the phone's photo album. The camera folder (DCIM/Camera) holds a few photos,
 * as on a phone in use, so the app's album picker has pictures to offer.
 */
public final class DevicePictures {

    private DevicePictures() {
    }

    /** Puts the photos into DCIM/Camera when that folder is empty. */
    public static void install(Context context) throws IOException {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String[] present = camera.list();
        if (present != null && present.length > 0) {
            return;
        }
        camera.mkdirs();
        photo(new File(camera, "IMG_20240501_080000.png"), 640, 480, 0x25c3ff);
        photo(new File(camera, "IMG_20240502_180000.png"), 480, 640, 0x42d14c);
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
