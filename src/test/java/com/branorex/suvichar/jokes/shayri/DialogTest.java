/*
 * Drives FavoriteDialogActivity under Robolectric, covering its text, picture and background
 * setting, star toggling per table, downloaded pictures for added authors, and the notification
 * from the daily alarm. Activities are started with the same extras the app sends, and favourites
 * are read straight from the database.
 */
package com.branorex.suvichar.jokes.shayri;

import static com.branorex.suvichar.jokes.shayri.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	private static int starIcon(FavoriteDialogActivity dialog) {
		// Returns the drawable resource the star button was last set from, so star_on and star_off
		// can be told apart.
		return shadowOf(((ImageButton) dialog.findViewById(R.id.star)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dialogShowsTheItemInQuotesWithItsPictureAndCloses() {
		FavoriteDialogActivity dialog = quoteDialog("4");
		TextView text = (TextView) dialog.findViewById(R.id.text);
		// The dialog shows the stored text wrapped in double quotes.
		assertEquals("\"Practice makes perfect.\"", text.getText().toString());
		assertNotNull(text.getTypeface());
		assertTrue(hasPicture((ImageView) dialog.findViewById(R.id.picture)));
		assertEquals(R.drawable.star_off, starIcon(dialog));
		dialog.findViewById(R.id.close).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void backgroundSettingTurnsTheRandomPictureOnAndOff() {
		FavoriteDialogActivity dialog = quoteDialog("1");
		assertNotNull(((BitmapDrawable) dialog.findViewById(R.id.RelativeLayout1).getBackground()).getBitmap());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.topShadow).getVisibility());

		// The setting is written to the database, so only a dialog opened afterwards sees "0": it
		// drops the bitmap background and shows the bottom shadow.
		dao().updateSetting("background", "0");
		dialog = quoteDialog("1");
		assertNull(dialog.findViewById(R.id.RelativeLayout1).getBackground());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.bottomShadow).getVisibility());
	}

	/**
	 * Native graphics mode lets BitmapFactory decode the downloaded bytes into a real bitmap,
	 * which hasPicture needs.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureOfAnAddedAuthorComesFromTheSite() throws Exception {
		// An added author's picture is flagged for download, so both the dialog and the list row
		// fetch guest.jpg over HTTP from the server started next.
		DAO db = dao();
		db.addAuthor("Guest", "guest.jpg", 4);
		db.addQuote("A guest's words.", 4, 9);
		HttpServer server = server();
		try {
			final ImageView picture = (ImageView) quoteDialog("9").findViewById(R.id.picture);
			waitUntil(() -> hasPicture(picture));
			// LazyQuotesAdapter logs asset failures under "assets", so an empty log shows no asset
			// lookup was tried.
			assertTrue(ShadowLog.getLogsForTag("assets").isEmpty());
			ListView list = (ListView) open(FavoriteQuotesActivity.class, "quotesType", 3, "AuthorId", "4").findViewById(R.id.list);
			// Asking the adapter for row 0 builds the view whose download the next wait observes.
			final ImageView row = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.picture);
			waitUntil(() -> hasPicture(row));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unstarringAFavouriteClearsItsOwnTableAndReturnsToTheListWithoutIt() {
		// Joke 1 opened with quotesType 2 starts starred. Unstarring must change only the jokes
		// table, leave quote 1 starred, finish the dialog and start a favourites list that is now
		// empty.
		FavoriteDialogActivity dialog = open(FavoriteDialogActivity.class, "QuoteId", "1", "quotesType", 2,
				"table_category", "jokes_category", "table_value", "jokes");
		assertEquals(R.drawable.star_on, starIcon(dialog));
		dialog.findViewById(R.id.star).performClick();
		assertEquals(R.drawable.star_off, starIcon(dialog));
		assertEquals("0", favourite("jokes", "1"));
		assertEquals("1", favourite("quotes", "1"));
		assertTrue(dialog.isFinishing());
		ListView list = (ListView) start(FavoriteQuotesActivity.class, next(dialog)).findViewById(R.id.list);
		assertEquals(0, list.getCount());
	}

	@Test
	public void starringAnItemMakesItAFavourite() {
		FavoriteDialogActivity dialog = open(FavoriteDialogActivity.class, "QuoteId", "2", "quotesType", 1,
				"table_category", "shayri_category", "table_value", "shayri");
		// Starring writes only the shayri table and, unlike the unstarring above, keeps the dialog
		// open.
		dialog.findViewById(R.id.star).performClick();
		assertEquals(R.drawable.star_on, starIcon(dialog));
		assertEquals("1", favourite("shayri", "2"));
		assertEquals("0", favourite("quotes", "2"));
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void dailyAlarmPicksAQuoteOfTheDayWhoseNotificationOpensIt() throws Exception {
		open(FavoriteMenuActivity.class);
		// Removing QOTD shows that the value read below comes from the alarm, not from the menu's
		// first launch.
		app().getSharedPreferences("MyPref", 0).edit().remove("QOTD").commit();
		// Sending the PendingIntent that the menu scheduled runs AlarmReceiver as the system would
		// when the alarm fires.
		shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
		idle();
		String qotd = app().getSharedPreferences("MyPref", 0).getString("QOTD", null);
		String text = column(dao().getOneQuote(qotd), "qu_text");
		Notification notification = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));

		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		FavoriteDialogActivity dialog = start(FavoriteDialogActivity.class, intent);
		// Opening the notification's saved intent, which carries isQOTD 1, must show that same
		// quote, trimmed and in quotes.
		assertEquals("\"" + text.trim() + "\"", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		String before = favourite("quotes", qotd);
		dialog.findViewById(R.id.star).performClick();
		// Only a change is asserted, since the day's random pick may already be a favourite.
		assertNotEquals(before, favourite("quotes", qotd));
	}
}
