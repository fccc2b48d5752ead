/*
 * Reads an HTML file from the app's assets, named by the INTENT_FILE_NAME extra, and shows it in a
 * WebView; the up arrow closes the screen.
 */
package com.elbelio.HiKumo.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.elbelio.HiKumo.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PrivacyDetailViewActivity extends HitachiActivity {

	public static final String INTENT_FILE_NAME = "file_name";

	private WebView m_wv_content = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_detail_view);

		setSupportActionBar(findViewById(R.id.main_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		m_wv_content = findViewById(R.id.wv_content);
		try {
			// A missing extra or asset throws here; the catch below only logs it, leaving the
			// WebView blank.
			InputStream input_stream = this.getResources().getAssets().open(getIntent().getStringExtra(INTENT_FILE_NAME));
			StringBuilder sb = new StringBuilder();
			String data = "";
			BufferedReader br = new BufferedReader(new InputStreamReader(input_stream, StandardCharsets.UTF_8));
			// readLine strips line breaks, so a newline is appended after each line.
			while ((data = br.readLine()) != null) {
				sb.append(data).append('\n');
			}
			input_stream.close();
			// The text is loaded as a UTF-8 HTML string with a null base URL, so relative links in
			// the page have no base to resolve against.
			m_wv_content.loadDataWithBaseURL(null, sb.toString(), "text/html; charset=utf-8", "utf-8", null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
