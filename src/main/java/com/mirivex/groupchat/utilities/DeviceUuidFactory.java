/*
 * Gives each app installation a random UUID that is kept in the file INSTALLATION under the app's
 * files directory. The first constructor call writes the file if it is missing, reads it back and
 * caches the value in a static field, so later instances skip disk access.
 */
package com.mirivex.groupchat.utilities;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Usage: Generates Device ID.
 */

public class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    private static final String INSTALLATION = "INSTALLATION";
    /**
     * Shared by all instances and set only by the first constructor call that succeeds.
     */
    protected static String uuid;

    public DeviceUuidFactory(Context context) {


        if (uuid == null) {

            File installation = new File(context.getFilesDir(), INSTALLATION);

            try {
                if (!installation.exists())
                    writeInstallationFile(installation);

                uuid = readInstallationFile(installation);

            } catch (Exception e) {
                // Any IO failure is rethrown unchecked, and uuid stays null so the next
                // construction tries again.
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
        // Decodes with the platform default charset; UUID text is plain ASCII, so it reads back as
        // written.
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
            // A failed write deletes the partial file, so the next run writes a fresh id instead
            // of reading a truncated one.
            installation.delete();
            throw e;
        }
    }

    /**
     * Returns the random UUID stored in the app's installation file.
     */
    public String getDeviceUuid() {
        return uuid;
    }

}
