/*
 * Uploads stored statistics records in one batch when run as an AsyncTask. doInBackground reads
 * records from StatHelper, joins them into one delimited string and sends it. onPostExecute then
 * deletes the same number of records, but only if the upload returned a result. mUploadRecordCount
 * carries that count between the two calls.
 */
package com.draronia.android.apps.aiguang.task;

import android.os.AsyncTask;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.stat.StatHelper;
import com.draronia.android.apps.aiguang.types.NoneType;
import com.draronia.android.apps.aiguang.types.StaticsItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UploadOfflineLogTask extends AsyncTask<Void, Void, NoneType> {
    private static final String TAG = "UploadLogTask";

    /**
     * Set in doInBackground and read in onPostExecute. Deletion therefore assumes StatHelper hands
     * back the same records first on both calls.
     */
    private int mUploadRecordCount;

    /**
     * Every record, including the last, ends with the field separator followed by this record
     * separator.
     */
    private static final String RECORD_SPLITER = "@@@";
    private static final String FIELD_SPLITER = "$$";

    @Override
    protected NoneType doInBackground(Void... params) {
        HttpService httpService = new HttpService();
        NoneType result = null;
        try {
            // The batch is requested with getStats(50).
            List<StaticsItem> log_list = StatHelper.getStats(50);

            // This count is exactly what onPostExecute passes to deleteStat, so records are
            // removed only in the number that was sent.
            mUploadRecordCount = log_list.size();
            if (mUploadRecordCount > 0) {
                String upload_str = recordList2String(log_list);
                Env.getLogger().v(TAG, "upload log: " + upload_str);
                result = httpService.uploadStaticsLog(upload_str);
            } else {
                Env.getLogger().v(TAG, "upload log: none");
            }
        } catch (Exception e) {
            // Any failure, including a bad addtime in recordList2String, leaves result null.
            // Nothing is deleted, so the same records are tried again on the next run.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(NoneType result) {
        // A null result means either nothing was sent or the upload failed. In both cases the
        // stored records are kept.
        if (result != null) {
            // Delete the records uploaded successfully.
            StatHelper.deleteStat(mUploadRecordCount);
        }
    }

    /**
     * Joins records as activity, item, actionId, extra and time, each followed by "$$", then
     * "@@@". Empty or null text fields become a single space. For example, activity "Main", empty
     * item, actionId 3, null extra and a timestamp give "Main$$ $$3$$ $$<formatted time>$$@@@".
     */
    private String recordList2String(List<StaticsItem> list) {
        StringBuilder sb = new StringBuilder();
        // SimpleDateFormat uses the device's default time zone, so the formatted time is local
        // time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (StaticsItem item : list) {
            String temp;

            temp = item.getActivity();
            if (temp == null || temp.length() == 0)
                temp = " ";
            sb.append(temp);
            sb.append(FIELD_SPLITER);
            temp = item.getItem();
            if (temp == null || temp.length() == 0)
                temp = " ";
            sb.append(temp);
            sb.append(FIELD_SPLITER);
            temp = String.valueOf(item.getActionId());
            sb.append(temp);
            sb.append(FIELD_SPLITER);
            temp = item.getExtra();
            if (temp == null || temp.length() == 0)
                temp = " ";
            sb.append(temp);
            sb.append(FIELD_SPLITER);

            temp = item.getAddtime();
            // addtime must be a decimal millisecond count. A non-numeric value throws
            // NumberFormatException, which aborts the whole batch.
            temp = sdf.format(new Date(Long.parseLong(temp)));
            if (temp == null || temp.length() == 0)
                temp = " ";
            sb.append(temp);
            sb.append(FIELD_SPLITER);

            sb.append(RECORD_SPLITER);
        }
        return sb.toString();
    }
}
