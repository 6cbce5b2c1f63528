/*
 * Obtains a client id. When preferences hold none it asks the server; otherwise it wraps the
 * stored id in an Active. Afterwards, on the UI thread, it saves the id and hands it to
 * HttpService.
 */
package com.draronia.android.apps.aiguang.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.Active;

public class ActiveTask extends AsyncTask<Void, Void, Active> {

    @Override
    protected Active doInBackground(Void... params) {
        Active active = null;
        Preference pref = Preference.getInstance();
        if (TextUtils.isEmpty(pref.getCid())) {
            try {
                active = new HttpService().active();
            } catch (Exception e) {
                // On failure the result is null and onPostExecute changes nothing.
                e.printStackTrace();
            }
        } else {
            active = new Active();
            active.setCid(pref.getCid());
        }
        return active;
    }

    @Override
    protected void onPostExecute(Active result) {
        if (result != null) {
            Preference pref = Preference.getInstance();
            pref.setCid(result.getCid());
            // This also runs for a stored id, so each execution reapplies it.
            HttpService.setClientId(result.getCid());
        }
    }

}
