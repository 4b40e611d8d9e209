/*
 * Holds a whole firmware image in memory and slices it for sending: blocks of fileBlockSize bytes
 * (240 unless set), each meant to be split into CHUNK_SIZE (20) byte packets by the sender. The
 * constructor reads the stream to its end and closes it. getNumberOfBlocks and getBlock both use
 * the current block size, so setFileBlockSize must be called before either is used.
 */
package com.elmetra.clubx.wristband.jianyun.upgrade.data;

import com.elmetra.clubx.application.ElmetraApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 固件镜像: 整个文件读入内存, 按块 (fileBlockSize 字节) 发送, 每块再拆成 20 字节一包
 */
public class File {

    /**
     * 固件文件下载到的目录
     */
    public static String filesDir = ElmetraApp.rootDir;

    /**
     * Packet size used when a block is split; with the default block size one block is 240 / 20 =
     * 12 packets.
     */
    public static final int CHUNK_SIZE = 20;

    private byte[] bytes;
    private int fileBlockSize = 240;

    public File(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read throws; the exception still propagates and no
            // image is built.
            inputStream.close();
        }
        bytes = out.toByteArray();
    }

    public void setFileBlockSize(int fileBlockSize) {
        this.fileBlockSize = fileBlockSize;
    }

    public int getFileBlockSize() {
        return fileBlockSize;
    }

    public int getNumberOfBytes() {
        return bytes.length;
    }

    public int getNumberOfBlocks() {
        // Ceiling division: 1000 bytes with 240-byte blocks gives (1000 + 239) / 240 = 5 blocks;
        // an empty image gives 0.
        return (bytes.length + fileBlockSize - 1) / fileBlockSize;
    }

    /**
     * 第 index 块 (最后一块可能较短)
     */
    public byte[] getBlock(int index) {
        int from = index * fileBlockSize;
        // The end is clamped to the image length, so for 1000 bytes block 4 covers bytes 960..999
        // (40 bytes); an index whose start equals the length returns an empty array, and a larger
        // index throws.
        return Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + fileBlockSize));
    }
}
