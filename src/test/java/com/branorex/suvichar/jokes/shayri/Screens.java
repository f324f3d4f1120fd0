package com.branorex.suvichar.jokes.shayri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import server.StandInServer;

/** What the tests share: opening screens as the app does, tapping the share menu, reading the database. */
final class Screens {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** An intent for cls with extras given as name, value pairs. */
	static Intent intent(Class<?> cls, Object... extras) {
		Intent intent = new Intent(app(), cls);
		// Extras come in pairs: the name, then the value. Integers become int extras, and any
		// other value is cast to String, so another type throws.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else intent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		return intent;
	}

	static <T extends Activity> T open(Class<T> cls, Object... extras) {
		return start(cls, intent(cls, extras));
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so the views are laid out as
		// on screen.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent next(Activity activity) {
		// Each call takes the next started intent off the queue and returns null when none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The intent with which a row of the all-quotes list opens the item dialog on one of the shipped quotes. */
	static Intent quoteIntent(String quoteId) {
		return intent(FavoriteDialogActivity.class, "QuoteId", quoteId, "quotesType", 1,
				"table_category", "authors", "table_value", "quotes");
	}

	static FavoriteDialogActivity quoteDialog(String quoteId) {
		return start(FavoriteDialogActivity.class, quoteIntent(quoteId));
	}

	/** Taps the share button, then the menu item at pos. */
	static void share(Activity activity, int pos) {
		activity.findViewById(R.id.share).performClick();
		// The menu is read from the most recent popup. pos is the order in which the items were
		// added.
		ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		items.getChildAt(pos).performClick();
		idle();
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so
		// that posted results land.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(condition.call());
	}

	static boolean hasPicture(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	static DAO dao() {
		DAO db = new DAO(app());
		db.open();
		return db;
	}

	static String column(Cursor c, String name) {
		// Reads the current row, so the cursor must already be on one.
		return c.getString(c.getColumnIndex(name));
	}

	static String favourite(String table, String id) {
		// Reads the database directly, without DAO.
		Cursor c = new DataBaseHandler(app()).getReadableDatabase()
				.rawQuery("SELECT qu_favorite FROM " + table + " WHERE _quid = ?", new String[] {id});
		// If no row has that id, getString throws.
		c.moveToFirst();
		return c.getString(0);
	}

	/** The stand-in for Twitter and the site, on the port of the siteUrl string. */
	static HttpServer server() throws Exception {
		// Statuses kept from earlier tests are cleared first.
		StandInServer.statuses.clear();
		return StandInServer.start(Uri.parse(app().getString(R.string.siteUrl)).getPort());
	}
}
