/*
 * Appends text or bytes to files in a fixed sdcard directory and deletes the shared log file.
 * Every method is static synchronized on the class, so calls from different threads of this
 * process run one at a time. Exceptions are printed and swallowed.
 */
package com.draronia.android.common.utils;

import java.io.File;
import java.io.RandomAccessFile;

public final class FileWriter {

    private static final String PATH = "/sdcard/";

    private FileWriter() {
    }
    
    public static synchronized void cleanLog(){
        try {
            File myFile = new File("/sdcard/log.txt");
            if (myFile.exists()) {
                myFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening with "rw" creates the file if it is missing. Seeking to its length before writing
     * appends instead of overwriting from the start, and finally closes the file even when the
     * write fails.
     */
    public static synchronized void writeLogToFile(String log) {

        try {
            String resultString = log + "\n";

            RandomAccessFile randomFile = new RandomAccessFile(
                    "/sdcard/log.txt", "rw");
            try {
                long fileLength = randomFile.length();
                // 将写文件指针移到文件尾。
                randomFile.seek(fileLength);
                randomFile.write(resultString.getBytes());
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * name is concatenated onto PATH as given, so it may name a subdirectory, which must already
     * exist for the open to succeed.
     */
    public static synchronized void writeDataToFile(String name, byte[] data) {
        try {
            RandomAccessFile randomFile = new RandomAccessFile(PATH
                    + name, "rw");
            try {
                long fileLength = randomFile.length();
                // 将写文件指针移到文件尾。
                randomFile.seek(fileLength);
                randomFile.write(data);
            } finally {
                randomFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
