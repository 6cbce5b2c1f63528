/*
 * Switches the selected tab of the radio group given at construction when a broadcast carries a
 * "tab" extra: 0 checks the discount button, any other value checks the tuan button, and a
 * broadcast without the extra changes nothing.
 */
package com.draronia.android.apps.aiguang.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.draronia.android.ablife.R;

public class BizDiscountReceiver extends BroadcastReceiver {

	private RadioGroup mRadioGroup;
	
	public BizDiscountReceiver(RadioGroup radioGroup) {
		super();
		mRadioGroup = radioGroup;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getExtras() != null&&intent.getExtras().containsKey("tab")) {
			
			int autoIndex = intent.getExtras().getInt("tab");
			if (autoIndex == 0) {
				RadioButton radioButton = (RadioButton)mRadioGroup.findViewById(R.id.discount);
				radioButton.setChecked(true);
			}else{
				RadioButton radioButton = (RadioButton)mRadioGroup.findViewById(R.id.tuan);
				radioButton.setChecked(true);
			}
		}
	}

}
