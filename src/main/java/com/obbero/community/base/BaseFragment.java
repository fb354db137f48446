/*
 * Fragment counterpart of the activity base, with the same wait dialog, reply handling and
 * conflict handling. The host activity is kept as the context from onAttach. Sticky EventBus
 * registration runs from onResume to onStop, and title bar clicks do nothing unless a subclass
 * overrides them.
 */
package com.obbero.community.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obbero.community.R;
import com.obbero.community.application.MyApplication;
import com.obbero.community.http.RequestListener;
import com.obbero.community.login.LoginActivity;
import com.obbero.community.myview.RegistDialog;
import com.obbero.community.myview.TitleBar;
import com.obbero.community.util.UserInfoUtil;

import org.simple.eventbus.EventBus;

public class BaseFragment extends Fragment implements TitleBar.TitleBarClickListener,
		RequestListener, RegistDialog.ItemClickListener {
	protected ProgressDialog waitDialog;
	public Context context;
	private RegistDialog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that later calls still have the activity when getActivity may return null;
		// dismissWaitDialog and the conflict dialog use it.
		context = activity;
	}

	/**
	 * 加载条
	 */
	public void showWaitDialog() {

		// Uses getActivity, so the fragment must be attached when this is called.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = new ProgressDialog(getActivity());
					waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					waitDialog.setCanceledOnTouchOutside(false);
					View view = getActivity().getLayoutInflater().inflate(
							R.layout.dialog_waitting, null);
					waitDialog.show();
					waitDialog.setContentView(view);
				}
			}
		});

	}

	/**
	 * 关闭加载条
	 */
	public void dismissWaitDialog() {

		// Through the activity kept at attach, since a reply can come after the fragment left it.
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (waitDialog != null) {
					if (waitDialog.isShowing()) {
						waitDialog.dismiss();
						waitDialog = null;
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sticky registration delivers the latest sticky event as soon as the fragment resumes.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {

		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void leftClick() {

	}

	@Override
	public void rightClick() {

	}

	@Override
	public void result(String result, boolean success, int doMethod) {

		dismissWaitDialog();
	}

	@Override
	public void conflict() {
		// Unlike the activity version, this runs on the calling thread, so it must be called on
		// the UI thread.
		dismissWaitDialog();
		if (dialog == null) {
			dialog = new RegistDialog(context, R.style.MyDialog);
			dialog.setContent(
					getResources().getString(R.string.conflict),
					getResources().getString(R.string.ok));
		}
		dialog.setItemClickListener(this);
		dialog.show();
	}

	@Override
	public void onOk() {
		// Same order as the activity: clear the stored user info, exit the app, then start login
		// from this fragment.
		UserInfoUtil.init(context).exit();
		MyApplication.exitApp(context);
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
	}

}
