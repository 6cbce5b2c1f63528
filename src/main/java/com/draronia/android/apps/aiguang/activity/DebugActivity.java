/*
 * Shows the text returned by Config.dumpAllAssetConfigs in the config TextView of the debug
 * layout.
 */
package com.draronia.android.apps.aiguang.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.AiguangActivity;
import com.draronia.android.common.utils.Config;

public class DebugActivity extends AiguangActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        TextView conf = (TextView)findViewById(R.id.config);
        conf.setText(Config.dumpAllAssetConfigs());
    }
}
