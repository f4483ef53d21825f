/*
 * Gives the app one identifier per installation: a random UUID is written once to a file named
 * INSTALLATION in the app's private files directory and read back on each process start. The value
 * is cached in a static field, so only the first constructor call in a process touches the disk
 * and every instance returns the same string.
 */
package com.talredex.Mirivex.Utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceUuidFactory {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    private static final String INSTALLATION = "INSTALLATION";
    protected static String uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // The id is read back from the file even right after writing it, so the cached
                // value always matches what is stored.
                if (!installation.exists())
                    writeInstallationFile(installation);
                uuid = readInstallationFile(installation);
            } catch (Exception e) {
                // Any I/O failure becomes an unchecked exception and uuid stays null, so the next
                // constructor call retries.
                throw new RuntimeException(e);
            }

        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes;
        try {
            bytes = new byte[(int) f.length()];
            f.readFully(bytes);
        } finally {
            f.close();
        }
        // Decodes with the platform default charset; the UUID text is ASCII, so it round-trips
        // unchanged.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            out.close();
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            // Deleting a partly written file makes the next start write a fresh id instead of
            // reading a truncated one.
            installation.delete();
            throw e;
        }
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
