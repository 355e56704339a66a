package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu (cpu0, cpu1, ...).
 */
public class CpuFileFilter implements FileFilter {
   private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

   public boolean accept(File file) {
      // Whole-name match, so cpufreq, cpuidle and similar entries are left out.
      return CPU.matcher(file.getName()).matches();
   }
}
