/*
 * Shows a form that requests a password by email, configured by a Security object passed as the
 * "Security" extra. The submit listener checks the address, and submitReqPassword builds a POST
 * body from the parameters the Security lists and sends it with AsyncRequestTask. The two data
 * callbacks restore the button and report the outcome in a toast. The progress bar and submit
 * button swap visibility, so the button cannot be pressed while a request is pending.
 */
package com.talredex.Mirivex.Common.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.Config.Model.Security;
import com.talredex.Mirivex.FeedDownloader.AsyncRequestTask;
import com.talredex.Mirivex.FeedDownloader.BasicNameValuePair;
import com.talredex.Mirivex.FeedDownloader.NameValuePair;
import com.talredex.Mirivex.FeedDownloader.OnDataReceivedListener;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.util.ArrayList;

public class CommonReqPassActivity extends BaseFrameActivity implements OnDataReceivedListener {
	protected View submitButton;
	protected EditText email = null;
	protected ProgressBar submitProgress;
	protected TextView message;
	protected ImageView logo;
	private AsyncRequestTask asyncRequestTask;
	protected Security security;

	private View.OnClickListener reqPwdSubmitListener = new View.OnClickListener() {
        public void onClick(View v) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMgr.hideSoftInputFromWindow(email.getWindowToken(), 0);
			String emailStr = email.getText().toString().trim();
			// An address that fails Patterns.EMAIL_ADDRESS is not sent, and the error label is
			// shown instead. For example, "name@host" has no dotted domain and is rejected.
			if(Patterns.EMAIL_ADDRESS.matcher(emailStr).matches()) {
				submitReqPassword(emailStr);
			}
			else {
				((TextView)findViewById(R.id.common_reqpass_email_error)) .setVisibility(View.VISIBLE);
			}
        }
    };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.common_reqpassword_main);
		setActivityTitle("Request Password");

		if(getIntent().getExtras() != null) {
			// Security supplies the request message, the parameter names, the request link and the
			// success text, so onCreate and every later step need it present.
			security = (Security) getIntent().getExtras().getParcelable("Security");
		}
		submitButton = findViewById(R.id.common_reqpass_submit);
		submitButton.setFocusableInTouchMode(false);
		submitProgress = (ProgressBar) findViewById(R.id.common_reqpass_progressBar);
		email = (EditText)findViewById(R.id.common_reqpass_email);
		message = (TextView)findViewById(R.id.common_reqpass_reqmessage);
		message.setText(security.getProtectedReqStr());
		logo = (ImageView)findViewById(R.id.common_reqpass_logo);
		Drawable logoDrawable = Utils.getCustomDrawable(context, R.drawable.loginlogo);
		logo.setImageDrawable(logoDrawable);
		// On extra-high-density screens, the logo set just above is replaced by a copy resized
		// with Utils.resizeToXXhdpi.
		if (ApplicationController.isXXHighResolution) {
			logo.setImageDrawable(Utils.resizeToXXhdpi(context, logo.getDrawable()));
		}

		submitButton.setOnClickListener(reqPwdSubmitListener);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	void submitReqPassword(String emailStr) {
		submitProgress.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.INVISIBLE);

		ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();

		// Each parameter is sent only if the Security's request parameters contain its name; "i"
		// carries the instanceName string resource. If neither name is listed, the body is built
		// from an empty list.
		if(security.getProtectedReqParams().contains("email")) {
			NameValuePair nvPair = new BasicNameValuePair("email", emailStr);
			parameters.add(nvPair);
		}
		if(security.getProtectedReqParams().contains("i")) {
			NameValuePair nvPair2 = new BasicNameValuePair("i", getResources().getString(R.string.instanceName));
			parameters.add(nvPair2);
		}
		// getBytes() with no argument encodes the string in the platform default charset.
		byte[] postBody = Utils.encodePostBody(parameters).getBytes();

		// Results come back to this activity through onDataReceived or onDataReceiveError.
		asyncRequestTask = new AsyncRequestTask(this, 200, security.getProtectedReqLink(), postBody, this);
		asyncRequestTask.execute();
	}

	@Override
	public void onDataReceived(int requestCode, String responseStr) {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		// Only a request code of 200 shows the Security's success text. Any other code gets the
		// same failure toast as onDataReceiveError.
		if (requestCode == 200) {
			Toast.makeText(context, security.getProtectedResponseStr(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "Unable to RequestPassword, Please try again!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDataReceiveError(int requestCode, int errorCode,
			String message) {
		submitProgress.setVisibility(View.INVISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		Toast.makeText(context, "Unable to RequestPassword, Please try again!", Toast.LENGTH_SHORT).show();
	}

}
