/*
 * Reads hardware facts from Linux proc and sysfs files and from Android storage APIs: CPU model,
 * maximum frequency of the first core, total memory, core count, ROM vendor info and external
 * storage size. The file readers catch their own errors and return a fallback of null, 0 or 1
 * rather than throwing.
 */
package com.zenmevel.app.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import unnamed.CpuFileFilter;

public class DeviceInfoUtil {
    private static final String FILE_PROC_CPUINFO = "/proc/cpuinfo";

    /**
     * 查询CPU型号
     *
     * @return cpu model
     */
    public static String getCpuModel() {
        String cpuModel = null;
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            fr = new FileReader(FILE_PROC_CPUINFO);
            reader = new BufferedReader(fr);
            String line = reader.readLine();
            // Skips lines up to the model's, e.g. a first line "processor : 0" that holds an index.
            while (line != null && !line.matches("(?i)(processor|model name|hardware)\\s*:\\s+[^\\d\\s].*")) {
                line = reader.readLine();
            }
            if (line != null) {
                // The limit of 2 keeps any later colons inside the value; the pattern above
                // guarantees whitespace after the colon, so parts[1] exists, e.g. "Hardware :
                // Qualcomm X" yields "Qualcomm X".
                String[] parts = line.split(":\\s+", 2);
                for (int i = 0; i < parts.length; i++) {
                }
                cpuModel = parts[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the file is unreadable or no line matches.
        return cpuModel;
    }

    /**
     * 查询最大cpu频率
     *
     * @return the max cpu freq
     */
    public static int getCpuMaxFreq() {
        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // Only cpu0 is read; the kernel reports this value in kHz, e.g. 1800000 for 1.8 GHz.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            if (text != null) {
                // Surrounding whitespace is trimmed; non-numeric text throws, and the Throwable
                // catch leaves the result at 0.
                result = Integer.parseInt(text.trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取总内存大小
     *
     * @return total memory in mb
     */
    public static long getTotalMemory() {
        long totalMemory = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 80);
            // Only the first line is parsed, in the form "MemTotal: 2048000 kB".
            String line = br.readLine();
            if (line != null) {
                int start = line.indexOf(':');
                int end = line.indexOf('k');
                // The text between the colon and the 'k' of "kB" is trimmed and parsed, so 2048000
                // kB becomes 2000 MB after the division; a line without 'k' or a value beyond int
                // range throws and leaves 0.
                totalMemory = Integer.parseInt(line.substring(start + 1, end).trim());
                totalMemory = totalMemory / 1024;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalMemory;
    }

    /**
     * 获取核心数
     *
     * @return cpu core count
     */
    public static int getCpuCoreCount() {
        int result = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFileFilter());
            // listFiles returns null when the directory cannot be read, in which case the default
            // of 1 is kept.
            if (files != null) {
                result = files.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回MIUI或Flyme的ROM信息
     *
     * @return rom info
     */
    public static String[] getRomInfo() {
        String[] info = new String[2];
        // Stays two empty strings when the ROM is neither MIUI nor Flyme; MIUI is checked first.
        info[0] = info[1] = "";
        if (MIUIUtils.isMiui()) {
            info = MIUIUtils.getMiuiInfo();
        } else if (FlymeUtils.isFlyme()) {
            info = FlymeUtils.getFlymeInfo();
        }
        return info;
    }

    // 获得SD卡总大小
    public static long getExternalStorageSize() {
        long totalSize = -1;
        String state = Environment.getExternalStorageState();
        // Returns -1 unless external storage is mounted.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Both factors are long, so the product does not overflow int; 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000 bytes, which is 3906 MB after the divisions.
            totalSize = totalBlocks * blockSize / 1024 / 1024;
        }
        return totalSize;
    }
}
