/*
 * Collects network request durations per URL in two static maps and writes them, with per-URL
 * statistics, to a timestamped file on external storage. A request goes into the json map if it
 * carries a CONTENTTYPE header and into the xml map otherwise. The expected order is
 * beginLogNetworkTime to clear both maps, then logNetworkTime once per request, then
 * storeNetworkTimeLog to dump the maps. testXmlJson runs that sequence around a fixed batch of
 * HttpService calls. All state is static and shared by every caller in the process.
 */
package com.draronia.android.common.debug;

import android.os.Environment;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.http.HttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

public class PerfMonitor {
    
    private static final String TAG = "PerfMonitor";
    
    /**
     * Maps each request URI string to every duration recorded for it, in arrival order;
     * logNetworkTime fills it for requests without a CONTENTTYPE header.
     */
    private static Map<String, ArrayList<Long>> mXmlNetworkTimes = new HashMap<String, ArrayList<Long>>();
    
    /**
     * Same layout as mXmlNetworkTimes, but for requests that carry at least one CONTENTTYPE
     * header.
     */
    private static Map<String, ArrayList<Long>> mJsonNetworkTimes = new HashMap<String, ArrayList<Long>>();
    
    
    public static void logNetwork(String message) {
        Env.getLogger().i(TAG, message);
    }
    
    /**
     * Clearing both maps means a later storeNetworkTimeLog covers only requests timed after this
     * call.
     */
    public static void beginLogNetworkTime() {
        mXmlNetworkTimes.clear();
        mJsonNetworkTimes.clear();
    }
    
    /**
     * Appends one "timestamp:content" line to a fixed error file. Nothing is written unless the
     * logger is enabled and external storage is mounted. An I/O failure is caught and reported to
     * the logger rather than thrown.
     */
    public static void logError(String content) {      
        if(Env.getLogger().isEnabled()){
            try {
                final String fileName = "ablife-error.txt";
                
                final DateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String time = mFormatter.format(new Date());
                
                if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                    String path = "/sdcard/";
                    File f = new File(path);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    // The true flag opens the file in append mode, so earlier error lines are
                    // kept.
                    FileOutputStream fos = new FileOutputStream(path
                        + fileName, true);
                    fos.write((time + ":" + content + "\n").getBytes());
                    fos.close();
                }
            } catch (Exception e) {
                Env.getLogger().e(TAG, "an error ocuued while writing....");
            }
        }


    }
    
    /**
     * The type depends only on whether a CONTENTTYPE header is present, not on its value: no
     * header means xml, one or more means json. The first duration for a URI creates its list and
     * later ones append, so three calls for one URL leave a three-element list.
     */
    public static void logNetworkTime(HttpRequestBase request, long duration) {
        if (Env.getLogger().isEnabled()) {
            String type = "xml";
            final Header[] headers = request.getHeaders("CONTENTTYPE");
            if (headers != null && headers.length > 0) {
                type = "json";
            }

            ArrayList<Long> durations = getNetworkTimes(type).get(
                request.getURI().toString());
            if (durations==null) {
                durations = new ArrayList<Long>();
                getNetworkTimes(type).put(request.getURI().toString(), durations);
            }
            durations.add(duration);
        }

    }
    
    /**
     * Only the exact string "xml" selects the xml map; any other value, null included, returns the
     * json map.
     */
    public static Map<String, ArrayList<Long>> getNetworkTimes(String type) {
        return "xml".equals(type) ? mXmlNetworkTimes
            : mJsonNetworkTimes;
    }
    
    /**
     * Unlike logError, this runs whether or not the logger is enabled. It writes a new file,
     * without append, whose name carries the current time to the second, so two calls in the same
     * second overwrite one file. For each URL it writes the URL, the raw durations, then ave, sum,
     * min and max.
     */
    public static void storeNetworkTimeLog() {
        try {            
            final DateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = mFormatter.format(new Date());            
            final String fileName = "ablife-network-" + time + ".txt";            
            if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
                String path = "/sdcard/";
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdir();
                }
                StringBuilder sb = new StringBuilder();
                Set<Map.Entry<String, ArrayList<Long>>> xmls = mXmlNetworkTimes
                    .entrySet();
                sb.append("====xml====\n");
                for (Map.Entry<String, ArrayList<Long>> entry : xmls) {
                    // min starts at a large sentinel so the first duration replaces it; max starts
                    // at 0.
                    long min = (long) 1e11, max = 0;
                    long sum = 0;
                    int count = 0;
                    final String url = entry.getKey();
                    sb.append(url + "\n");
                    final ArrayList<Long> durations = entry.getValue();
                    for (Long dur : durations) {
                        sb.append(dur + "  ");
                        sum += dur;
                        if (min > dur)
                            min = dur;
                        if (max < dur)
                            max = dur;
                        count++;
                    }
                    sb.append("\n");
                    // The count check keeps an empty list from dividing by zero. ave uses integer
                    // division, so durations 10 and 11 give sum 21 and ave 10.
                    if (count > 0) {
                        final long ave = sum / count;
                        sb.append("ave: " + ave + ", sum: " + sum + ", min: "
                            + min + ", max: " + max);
                        sb.append(("\n"));
                    }
                }
                Set<Map.Entry<String, ArrayList<Long>>> jsons = mJsonNetworkTimes
                    .entrySet();
                sb.append("\n====json====\n");
                for (Map.Entry<String, ArrayList<Long>> entry : jsons) {
                    long min = (long) 1e11, max = 0;
                    long sum = 0;
                    int count = 0;
                    final String url = entry.getKey();
                    sb.append(url + "\n");
                    final ArrayList<Long> durations = entry.getValue();
                    for (Long dur : durations) {
                        sb.append(dur + "  ");
                        sum += dur;
                        if (min > dur)
                            min = dur;
                        if (max < dur)
                            max = dur;
                        count++;
                    }
                    sb.append("\n");

                    if (count > 0) {
                        final long ave = sum / count;
                        sb.append("ave: " + ave + ", sum: " + sum + ", min: "
                            + min + ", max: " + max);
                        sb.append(("\n"));
                    }
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {
            Env.getLogger().e(TAG, "an error ocuued while writing....");
        }
    }
    
    public static void logParserTime(long duration) {
    }

    public static void logMem(String message) {
        Env.getLogger().i(TAG, message);
    }
    
    public static void logActivity(String message) {
        Env.getLogger().i(TAG, message);
    }
    
    /**
     * Clears the maps, then issues 50 biz-detail requests through both an xml and a json
     * HttpService. It follows with 50 discount-list and 50 place-tuan requests through the xml
     * service only, and finally stores the log. A failed request is printed and the loop
     * continues.
     */
    public static void testXmlJson() {
        PerfMonitor.beginLogNetworkTime();

        int n = 50;
        HttpService service = new HttpService();
        HttpService jsonService = new HttpService(HttpService.ContentType.Json);

        for (int i = 0; i < n; i++) {
            try {
                Env.getLogger().i(TAG, "test biz xml " + i);
                service.getBizDetail("435615371-443183341", null);

                Env.getLogger().i(TAG, "test biz json " + i);
                jsonService.getBizDetail("435615371-443183341", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        for (int i = 0; i < n; i++) {
            try {
                Env.getLogger().i(TAG, "test nearby discount " + i);
                service.getDiscountList("北京", 0, 1, null, 0, 1, 10, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        for (int i = 0; i < n; i++) {
            try {
                Env.getLogger().i(TAG, "test nearby tuanju " + i);
                service.getPlaceTuanList("北京", "五道口", null, 0.0, "0", "1", 1, 10, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PerfMonitor.storeNetworkTimeLog();
    }
}
