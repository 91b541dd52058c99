package com.qualanix.vpn.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtils {
    /**
     * Returns "0" when no summary line is read or ping cannot start.
     */
    public static String ping(String ip) {
        String line = "";
        String ms = "0";
        try {
            // pass the host as a single argument so it cannot add extra ping options
            Process p = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "4", ip});
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = buf.readLine()) != null) {
                // take the whole-number part of the average from the summary line
                if (line.contains("avg")) {
                    // Searching from index 20 skips the slashes in the field names; e.g. "rtt
                    // min/avg/max/mdev = 10.123/20.456/30.789/4.000 ms" gives "20".
                    int i = line.indexOf("/", 20);
                    int j = line.indexOf(".", i);
                    ms = line.substring(i + 1, j);
                }
            }
            buf.close();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ms;
    }
}
