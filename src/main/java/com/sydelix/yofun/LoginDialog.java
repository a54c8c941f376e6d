/*
 * Shows a full-screen login screen that the user cannot cancel, with its layout, button and
 * background image looked up by name in the app's resources rather than by compiled ids. The
 * constructor captures the resources, package name and screen width that onCreate later uses to
 * pick a portrait or landscape splash image scaled to that width. A click on the button goes to
 * the listener set by the two-argument constructor or by setOnClickListener. The back key ends the
 * whole process.
 */
package com.sydelix.yofun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.sydelix.alliance.utils.AllianceMLog;
import com.sydelix.alliance.utils.Utils;

public class LoginDialog extends Dialog {
	private static final String TAG = "LoginDialog";
	private String packageName;
	private Button mButton;
	private ImageView mImageView;
	private Activity mActivity;
	private int width;
	private Resources mRes;


	public LoginDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.setCancelable(false);
		// The context must be an Activity, since the back key finishes it; any other Context makes
		// this cast throw ClassCastException.
		this.mActivity = (Activity) context;
		mRes = context.getResources();
		packageName = context.getPackageName();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The width is read once here, so the splash is scaled to the width at construction even
		// if the screen later rotates.
		width = display.getWidth();
	}

	private OnClickListener onClickListener;

	public LoginDialog(Context context, OnClickListener listener) {

		this(context);

		onClickListener = listener;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = this.getLayoutInflater();

		View view = inflater.inflate(mRes.getIdentifier("dialog_login_layout", "layout", packageName), null);
		this.setContentView(view);
		mButton = (Button) view.findViewById(mRes.getIdentifier("login_btn", "id", packageName));
		mImageView = (ImageView) view.findViewById(mRes.getIdentifier("login_bg", "id", packageName));
		String splashImage = "mobage_splash_l";
		Resources resource = getContext().getResources();
		Configuration mConfiguration = resource.getConfiguration();
		int ori = mConfiguration.orientation;
		// Any orientation other than landscape, including undefined, uses the portrait image.
		if (ori != Configuration.ORIENTATION_LANDSCAPE) {
			splashImage = "mobage_splash_p";
		}
		int splashResId = mRes.getIdentifier(splashImage, "drawable", packageName);
		Bitmap splashBm = Utils.getImageFromRes(getContext(), splashResId, width);
		// A view or image missing from the resources leaves the background unset instead of
		// failing.
		if (splashBm != null && mImageView != null)
			mImageView.setImageBitmap(splashBm);
		if (mButton != null) {
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						// The listener receives this dialog and the button's resource id as its
						// which argument.
						onClickListener.onClick(LoginDialog.this, mRes.getIdentifier("login_btn", "id", packageName));
					}

				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		AllianceMLog.i(TAG, "keyCode:" + keyCode + "  KeyEvent:" + event.getKeyCode());
		// Back dismisses the dialog, finishes the owning activity and kills the app's own process,
		// so nothing after this block is expected to run for the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			mActivity.finish();
			int myPid = android.os.Process.myPid();
			android.os.Process.killProcess(myPid);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setOnClickListener(OnClickListener buttonListener) {
		this.onClickListener = buttonListener;

	}
}
