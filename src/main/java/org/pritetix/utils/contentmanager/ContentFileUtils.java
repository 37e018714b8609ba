/*
 * Creates uniquely named temporary files in the app cache directory, for text or for audio, video
 * and image media, and checks Build properties to decide whether the device belongs to a set
 * treated as problematic. The file helpers return null instead of throwing when creation fails, so
 * callers must check the result.
 */
package org.pritetix.utils.contentmanager;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ContentFileUtils {

    /**
     * Shared UTC time zone; the file name timestamps below use the device default time zone
     * instead.
     */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static File createTimestampedTempFile(Context context) {
        // The prefix is the current local time as yyyyMMdd_HHmmss plus an underscore, and
        // File.createTempFile adds a random part and the .txt suffix, so two files made within the
        // same second still get different names.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = context.getCacheDir();
        File tempFile = null;
        try {
            tempFile = File.createTempFile(fileName, ".txt", storageDir);
        } catch (IOException e) {
            // On failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }

        return tempFile;
    }

    public static File createTempMediaFile(RxContentManager.Content type, Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = null;
        String suffix = null;
        // A type outside these three cases leaves suffix null, and File.createTempFile then uses
        // .tmp.
        switch (type) {
            case AUDIO:
                suffix = ".mp3";
                break;
            case VIDEO:
                suffix = ".mp4";
                break;
            case IMAGE:
                suffix = ".jpg";
                break;
        }
        // An audio file is therefore named MEDIA_<timestamp>_<random>.mp3.
        fileName = "MEDIA_" + timeStamp + "_";
        File storageDir = context.getCacheDir();
        File tempFile = null;
        try {
            tempFile = File.createTempFile(fileName, suffix, storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tempFile;
    }

    static boolean isProblematicDevice() {
        // Lowercasing with Locale.ENGLISH keeps the substring checks independent of the device
        // locale.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
        String buildType = Build.TYPE.toLowerCase(Locale.ENGLISH);
        String deviceName = Build.DEVICE.toLowerCase(Locale.ENGLISH);
        String buildID = Build.ID.toLowerCase(Locale.ENGLISH);

        // Any manufacturer other than Samsung or Sony counts as problematic outright; the later
        // checks add specific models, build ids and device names.
        boolean notSupported = !manufacturer.contains("samsung") && !manufacturer.contains("sony");
        boolean notSupportedModel = manufacturer.contains("samsung") && model.contains("galaxy nexus");
        boolean notSupportedModel2 = manufacturer.contains("samsung") && model.contains("gt-n7000") && buildID.contains("imm76l");
        // These device-name checks apply only to userdebug builds, while the cooper check below
        // applies to every build type.
        boolean notSupportedType = buildType.contains("userdebug") && (deviceName.contains("ariesve"));
        boolean notSupportedType2 = buildType.contains("userdebug") && (deviceName.contains("crespo"));
        boolean notSupportedType3 = buildType.contains("userdebug") && (deviceName.contains("gt-i9100"));
        boolean notSupportedType4 = manufacturer.contains("samsung") && model.contains("sgh-t999l");
        boolean notSupportedType5 = deviceName.contains("cooper");
        boolean notSupportedType6 = buildType.contains("userdebug") && (deviceName.contains("t0lte"));
        boolean notSupportedType7 = buildType.contains("userdebug") && (deviceName.contains("kot49h"));
        boolean notSupportedType8 = buildType.contains("userdebug") && (deviceName.contains("t03g"));
        boolean notSupportedType9 = buildType.contains("userdebug") && (deviceName.contains("gt-i9300"));
        boolean notSupportedType10 = buildType.contains("userdebug") && (deviceName.contains("gt-i9195"));
        boolean notSupportedType11 = buildType.contains("userdebug") && (deviceName.contains("xperia u"));
        // Returns true as soon as any one condition holds.
        return notSupported || notSupportedModel || notSupportedModel2 || notSupportedType || notSupportedType2 ||
                notSupportedType3 || notSupportedType4 || notSupportedType5 || notSupportedType6 || notSupportedType7 ||
                notSupportedType8 || notSupportedType9 || notSupportedType10 || notSupportedType11;
    }
}
