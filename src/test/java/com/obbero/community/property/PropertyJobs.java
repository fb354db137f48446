/*
 * Shared steps for the property tests, built on AppTest's screen helpers. fee and choose walk the
 * payment home: they open the property tab, pick a fee type on its chooser screen, come back,
 * press OK and return a controller of the started fee screen. payWith and startedForResult answer
 * for the payment channel, and tapTile, takePhoto and png answer for the photo sources. A screen
 * left for another is paused and stopped through its controller and later restarted.
 */
package com.obbero.community.property;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obbero.community.AppTest;
import com.obbero.community.R;
import com.obbero.community.homepage.HomePageActivity;
import com.pingplusplus.android.PaymentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the property job tests: the fee screens, the pay flow, the picture screens. */
abstract class PropertyJobs extends AppTest {

	/** On the payment home of the property tab, chooses the fee type of the given row and presses OK. */
	protected static <T extends Activity> ActivityController<T> fee(int row, Class<T> type) {
		HomePageActivity home = home();
		View payment = choose(home, row);
		assertTrue(payment.findViewById(R.id.btn_ok).performClick());
		controllerOf(home).pause().stop();
		return controllerOf(next(home, type));
	}

	/** Opens the fee type screen from the payment home, picks the row, comes back: the payment home's view. */
	protected static View choose(HomePageActivity home, int row) {
		ActivityController<HomePageActivity> c = controllerOf(home);
		click(home, R.id.tab2_layout);
		View payment = page(home, PaymentFragment.class);
		assertTrue(payment.findViewById(R.id.tv_project).performClick());
		c.pause().stop();
		ChooseProjectActivity choose = next(home, ChooseProjectActivity.class);
		click(choose, row);
		assertTrue(choose.isFinishing());
		c.restart().resume();
		// The project text is only waited on after the resume, and it being non-empty shows that
		// the chosen type reached the page.
		waitFor(() -> !text(payment, R.id.tv_project).isEmpty());
		return payment;
	}

	/** The payment history of a fee type, as its screen lists it. */
	protected static ListView history(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryOrderActivity.class).putExtra("historyType", type);
		ListView list = (ListView) start(HistoryOrderActivity.class, intent).findViewById(R.id.lv_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The view of the given page fragment of a pager screen (or of a pager in one of its fragments). */
	protected static View page(FragmentActivity screen, Class<? extends Fragment> type) {
		Fragment f = find(screen.getSupportFragmentManager().getFragments(), type);
		if (f == null) {
			throw new AssertionError("no " + type.getSimpleName());
		}
		return f.getView();
	}

	/**
	 * Searches depth first. A fragment of the type is returned at once; otherwise an added
	 * fragment's child manager is searched, since pager pages may sit inside a fragment. Fragments
	 * that are not added are skipped.
	 */
	private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
		for (Fragment f : fragments) {
			Fragment found = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static void waitForText(Activity screen, int id, String expected) {
		waitFor(() -> expected.equals(text(screen, id)));
	}

	/**
	 * Picks Alipay in the channel popup the pay button opened, then answers as the payment screen
	 * (the manifest's alias of it), paid or not.
	 */
	protected static void payWith(Activity screen, boolean paid) {
		// The latest popup window is taken to be the channel list that the pay click opened, and
		// its first row is chosen.
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		options.performItemClick(options.getChildAt(0), 0, 0);
		// The payment request is matched by the class-name suffix of its component, the manifest
		// alias, rather than by the payment library's class.
		Intent intent = startedForResult(screen, ".wxapi.WXPayEntryActivity");
		if (paid) {
			PaymentActivity.setNextResult("success");
		}
		// Toasts are cleared before answering, so a later wait for the outcome toast cannot match
		// one shown earlier.
		ShadowToast.reset();
		answerPayment(screen, intent);
	}

	/** Waits for the screen to start, for a result, the activity of that class name end or that action; gives its intent. */
	protected static Intent startedForResult(Activity screen, String nameOrAction) {
		// A one-element array carries the match out of the lambda, which can only capture
		// effectively final locals.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			// Each poll drains the queue of activities started for result. Entries that match
			// neither the action nor the class-name suffix are taken off the queue and dropped, so
			// a later call cannot find them.
			for (ShadowActivity.IntentForResult i; (i = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
				if (nameOrAction.equals(i.intent.getAction()) || i.intent.getComponent() != null
						&& i.intent.getComponent().getClassName().endsWith(nameOrAction)) {
					found[0] = i.intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the add tile at that position of a picture grid and picks the photo source in the dialog it opens. */
	protected static void tapTile(AbsListView grid, int position, int source) {
		grid.performItemClick(null, position, 0);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(source).performClick());
	}

	/** As the host's camera the screen started: writes a picture where it was told, answers OK. */
	protected static void takePhoto(Activity screen) throws IOException {
		Intent camera = startedForResult(screen, MediaStore.ACTION_IMAGE_CAPTURE);
		// The picture is written at the path of the EXTRA_OUTPUT Uri, as a camera app would,
		// before the OK result is delivered.
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	protected static void png(File file) throws IOException {
		// Parent directories are made first so paths under cache or media folders can be written.
		// The image is a blank 40 × 30 PNG, and its 40 px width is what the viewer test waits for.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	protected static void waitForToast(String expected) {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}
}
