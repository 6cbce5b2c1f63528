// Stand-in for the Qianyu speech-input SDK's recogniser screen (the SDK is not available to this
// build). Speech input needs a device, so this screen shows the prompt and a text box for the words
// that would be spoken. OK returns them as firstSrResult with SR_RESULT_OK; cancel returns nothing.
package com.eltanix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QianyuInputActivity extends Activity {

	private EditText mInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView prompt = new TextView(this);
		prompt.setText(getIntent().getStringExtra(QianyuUICommon.displayStr));
		root.addView(prompt);

		mInput = new EditText(this);
		mInput.setId(android.R.id.edit);
		root.addView(mInput);

		LinearLayout buttons = new LinearLayout(this);
		Button ok = new Button(this);
		ok.setId(android.R.id.button1);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(QianyuUICommon.firstSrResult, mInput.getText().toString());
				setResult(QianyuUICommon.SR_RESULT_OK, data);
				finish();
			}
		});
		buttons.addView(ok);

		Button cancel = new Button(this);
		cancel.setId(android.R.id.button2);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		buttons.addView(cancel);
		root.addView(buttons);

		setContentView(root);
	}
}
