/*
 * Reads the maximum clock of CPU core 0 from the Linux cpufreq sysfs file, in the kernel's kHz
 * units, and returns it as an int, or 0 when the file is missing or cannot be read.
 */
package game.engine;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class CpuFrequency {
    public static int readMaxCpuFreq() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            return Integer.parseInt(br.readLine().trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fr != null){
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(br != null){
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught IOException, including a missing file, so callers must treat
        // 0 as an unknown frequency.
        return 0;
    }
}
