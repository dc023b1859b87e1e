/*
 * Shows the saved text of one section in a single TextView. The preferences file is chosen by the
 * launching intent's action: "Avisos" reads its own file, and any other action, including the
 * launcher's, reads Calender.
 */
package com.coin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Screen opened by the launcher and by every notification of IntentReceiver. The intent's action
 * names the section whose saved text is shown.
 */
public class Main_activity extends Activity {

	//Preferences of the section and the view that shows its text
	SharedPreferences pref;
	TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same rule the receiver saves by: Avisos has its own preferences, any other section
		// is in Calender.
		if ("Avisos".equals(getIntent().getAction()))
		{
			pref = getSharedPreferences("Avisos", Context.MODE_PRIVATE);
		}
		else
		{
			pref = getSharedPreferences("Calender", Context.MODE_PRIVATE);
		}

		text = new TextView(this);
		// A section with nothing saved shows an empty view, because the missing key falls back to
		// the empty default.
		text.setText(pref.getString("key_name", ""));
		setContentView(text);
	}
}
