/*
 * Feedback form. Submit trims the text, refuses an empty entry with a local message, and otherwise
 * sends it through MineManager.feedback. On success the server's reply is shown and the screen
 * closes; on error the message is shown and the text is kept for another try.
 */
package com.calritia.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.calritia.app.R;
import com.calritia.app.controller.MineManager;
import com.calritia.app.request.ContentListener;
import com.calritia.app.utils.UIUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	private ImageButton vBack;
	private EditText vContent;
	private Button vSubmit;

	public FeedBackActivity() {
		super(R.layout.activity_feedback);
	}

	@Override
	protected void findViews() {
		vBack = (ImageButton) findViewById(R.id.leftBtn);
		vContent = (EditText) findViewById(R.id.content);
		vSubmit = (Button) findViewById(R.id.submit);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		vSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because of the trim, an entry of only spaces counts as empty and is never sent,
				// and the trimmed text is what reaches the server.
				String content = vContent.getText().toString().trim();
				if (content.length() == 0) {
					UIUtil.showShortMessage(FeedBackActivity.this, R.string.feedback_nothing);
					return;
				}
				MineManager.instance().feedback(content, new ContentListener<String>() {
					@Override
					public void onPreExecute() {
					}

					@Override
					public void onSuccess(String message) {
						// The message shown is the text the server returned, not a fixed string.
						UIUtil.showShortMessage(FeedBackActivity.this, message);
						finish();
					}

					@Override
					public void onError(String code, String msg) {
						UIUtil.showShortMessage(FeedBackActivity.this, msg);
					}
				});
			}
		});
	}
}
