/*
 * Home screen whose only wired action is the btnPlayViolin button. It opens Play_ViolinAvtivity
 * with an explicit intent built from the application context.
 */
package com.zenratia.violin.tuner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main_activity);
		findViewById(R.id.btnPlayViolin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Play_ViolinAvtivity.class));
			}
		});
	}
}
