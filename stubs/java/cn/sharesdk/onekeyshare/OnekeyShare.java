// Plain stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK is not served by
// any registry reachable here; the sharing service is not rebuilt), written from the app's
// callers: the setters they call and show(context), which hands the title, text and link to the
// system share sheet (Intent.ACTION_SEND in a chooser).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String text;
	private String url;

	/** The system share sheet never signs in to a platform, so there is no sign-in to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The share sheet carries text only here: a picture is not passed on. */
	public void setImageUrl(String imageUrl) {
	}

	/** The share sheet carries text only here: a picture is not passed on. */
	public void setImagePath(String imagePath) {
	}

	/** The link; it is added to the text unless the text holds it already. */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * OnekeyShare shows its own grid of platforms; here the system chooser opens instead, headed
	 * with the title, which also goes in as the subject.
	 */
	public void show(Context context) {
		String message = text.contains(url) ? text : text + "\n" + url;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, message);
		Intent chooser = Intent.createChooser(send, title);
		context.startActivity(chooser);
	}
}
