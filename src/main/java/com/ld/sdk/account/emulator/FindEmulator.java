/*
 * Gathers independent static checks, each reporting whether the device shows one trait of an
 * emulator: build values, qemu sockets and files, the goldfish driver, the ro.kernel.qemu property
 * and Genymotion sockets. The methods share no state and can be called in any order; a caller
 * combines their results. Path checks go through anyExists, which stops at the first path present.
 * Property reads go through readProperty, which reaches the SystemProperties class by reflection
 * and turns any failure into an empty string.
 */
package com.ld.sdk.account.emulator;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器特征检测: 构建信息、qemu 管道、驱动与文件、模拟器 adb、Genymotion 文件
 */
public class FindEmulator {

    private static final String[] QEMU_PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    private static final String[] QEMU_FILES = {"/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};
    private static final String[] GENY_FILES = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};
    private static final String[] QEMU_DRIVER_FILES = {"/proc/tty/drivers", "/proc/cpuinfo"};
    private static final String QEMU_DRIVER = "goldfish";

    /**
     * 构建信息带有模拟器的取值
     */
    public static boolean hasEmulatorBuild(Context context) {
        // One match is enough; for example, a FINGERPRINT starting with generic returns true
        // whatever PRODUCT, HARDWARE or MODEL say.
        return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT)
                || "sdk_x86".equals(Build.PRODUCT) || "vbox86p".equals(Build.PRODUCT)
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || "vbox86".equals(Build.HARDWARE) || Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion");
    }

    public static boolean hasPipes() {
        return anyExists(QEMU_PIPES);
    }

    /**
     * 驱动列表或 cpu 信息里有 goldfish
     */
    public static boolean hasQEmuDrivers() {
        for (String path : QEMU_DRIVER_FILES) {
            File file = new File(path);
            // Files that cannot be read are skipped without error, so where /proc is closed to the
            // app this check returns false.
            if (file.canRead()) {
                try {
                    // The whole file is read into memory and decoded with the default charset; a
                    // read failure is logged and the loop goes on to the next path.
                    String content = new String(java.nio.file.Files.readAllBytes(file.toPath()));
                    if (content.contains(QEMU_DRIVER)) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 模拟器的 adb 以 root 运行在 qemu 中
     */
    public static boolean hasEmulatorAdb() {
        // Only the exact value 1 counts; an absent property or a failed reflective call yields an
        // empty string and so false.
        return "1".equals(readProperty("ro.kernel.qemu"));
    }

    public static boolean hasQEmuFiles() {
        return anyExists(QEMU_FILES);
    }

    public static boolean hasGenyFiles() {
        return anyExists(GENY_FILES);
    }

    /**
     * Only existence is tested, not readability; an empty array gives false.
     */
    private static boolean anyExists(String[] paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static String readProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is looked up by reflection,
            // and get is invoked with a null target because it is static.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
