/*
 * Decides whether the app runs on an emulator by OR-ing several independent probes: build
 * properties, the CPU ABI, the CPU vendor read from /proc/cpuinfo, and FindEmulator's checks for
 * pipes, QEMU drivers, adb, QEMU files and Genymotion files. The chain stops at the first probe
 * that returns true.
 */
package com.ld.sdk.account.emulator;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 模拟器检测
 */
public class EmulatorDetector {
    public static boolean isEmulator(Context context) {
        // An exception from any probe ends the whole check with false, even if a later probe would
        // have matched.
        try {
            return FindEmulator.hasEmulatorBuild(context.getApplicationContext())
                    || isX86Abi()
                    || hasIntelOrAmdCpu()
                    || FindEmulator.hasPipes()
                    || FindEmulator.hasQEmuDrivers()
                    || FindEmulator.hasEmulatorAdb()
                    || FindEmulator.hasQEmuFiles()
                    || FindEmulator.hasGenyFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isX86Abi() {
        String cpuAbi = Build.CPU_ABI;
        // Any ABI string containing "x86" matches, so both "x86" and "x86_64" return true, while
        // "arm64-v8a" does not.
        if (cpuAbi.contains("x86")) {
            return true;
        }
        return false;
    }

    /**
     * 读取 /proc/cpuinfo，判断是否为 intel 或 amd 的 CPU
     */
    public static boolean hasIntelOrAmdCpu() {
        boolean hasIntelOrAmdCpu = false;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/cpuinfo")), 1000);
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Matching is a plain substring test on each line, and the scan stops at the first
                // hit; if the file cannot be read, the result stays false.
                if (line.contains("intel") || line.contains("amd")) {
                    hasIntelOrAmdCpu = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return hasIntelOrAmdCpu;
    }
}
