/*
 * Taps each item of the share popup in FavoriteDialogActivity and ShayriDialogActivity: WhatsApp
 * text, a drawn picture, a Facebook feed post, a tweet, SMS, email and copy. Screens.share clicks
 * the popup child at the given position, so positions 0 to 6 follow the order in which the dialog
 * adds its items. The time zone, the active Facebook session and Request.posted are all global, so
 * reset restores them after every test.
 */
package com.branorex.suvichar.jokes.shayri;

import static com.branorex.suvichar.jokes.shayri.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String QUOTE = "Practice makes perfect.";

	@After
	public void reset() {
		TimeZone.setDefault(null);
		Session.setActiveSession(null);
		Request.posted.clear();
	}

	/** Moves the default time zone so that the local hour is the one given. */
	private static void hourIs(int hour) {
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is hour minus the UTC hour, folded into -12 to +11; the + 36 keeps the
		// remainder positive. Wanting 22 at 15 UTC gives ((7 % 24) + 36) % 24 - 12 = 7, so GMT+7,
		// and wanting 9 at 20 UTC gives GMT-11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", ((hour - utc) % 24 + 36) % 24 - 12)));
	}

	private static void answer(int button) {
		alert().getButton(button).performClick();
		idle();
	}

	/** The intent the user picks from in the chooser the activity started last. */
	private static Intent chosen(Activity dialog) {
		Intent chooser = next(dialog);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real share intent in EXTRA_INTENT, so this unwraps it for the
		// package and extras checks.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void whatsAppSharesTheQuoteWithOrWithoutTheGreeting() {
		// At 22 the greeting is Good Night. Accepting it appends the greeting after a blank line
		// and " - ".
		hourIs(22);
		FavoriteDialogActivity dialog = quoteDialog("4");
		share(dialog, 0);
		assertEquals("Good Night", title(alert()));
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent sent = chosen(dialog);
		assertEquals("com.whatsapp", sent.getPackage());
		assertEquals(QUOTE + "\n\n - Good Night", sent.getStringExtra(Intent.EXTRA_TEXT));

		// The dialog stays open, so the same dialog shares again, and declining the greeting sends
		// the bare quote.
		share(dialog, 0);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(QUOTE, chosen(dialog).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The shared picture is a JPEG under GujaratiDuniya/ with the white text on a dark background. */
	private static void assertTextDrawn(Intent sent) {
		File file = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("GujaratiDuniya", file.getParentFile().getName());
		Bitmap image = BitmapFactory.decodeFile(file.getPath());
		int white = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int pixel = image.getPixel(x, y);
				// A pixel counts as white when all three channels exceed 200; more than 50 such
				// pixels means text was drawn on the darker background.
				white += Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200 ? 1 : 0;
			}
		}
		assertTrue(white > 50);
		// delete returns true only for an existing file, so this also confirms the picture was
		// written.
		assertTrue(file.delete());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageShareDrawsTheQuoteWithOrWithoutTheGreeting() {
		hourIs(9);
		FavoriteDialogActivity dialog = quoteDialog("4");
		share(dialog, 1);
		assertEquals("Good Morning", title(alert()));
		answer(AlertDialog.BUTTON_POSITIVE);
		// dialog.quote holds the text the picture is drawn from; at 9 the greeting Good Morning is
		// joined to it after a single newline.
		assertEquals(QUOTE + "\nGood Morning", dialog.quote);
		assertTextDrawn(chosen(dialog));

		share(dialog, 1);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(QUOTE, dialog.quote);
		assertTextDrawn(chosen(dialog));
	}

	@Test
	public void facebookPostsToTheFeedFromAnOpenSessionWithPublishPermission() throws Exception {
		FavoriteDialogActivity dialog = quoteDialog("4");
		share(dialog, 2);
		assertEquals("Login !", title(alert()));
		// Even with the login flag set, sharing still alerts for login until an opened session
		// exists.
		app().getSharedPreferences("facebookPref", 0).edit().putBoolean("isFacebookLogedIn", true).commit();
		share(dialog, 2);
		assertEquals("Login !", title(alert()));

		// A session with only basic_info posts nothing. The next session, with publish_actions,
		// posts once, as the single recorded request shows.
		Session.setActiveSession(new Session(SessionState.OPENED, Arrays.asList("basic_info")));
		share(dialog, 2);
		Session.setActiveSession(new Session(SessionState.OPENED, Arrays.asList("publish_actions")));
		share(dialog, 2);
		waitUntil(() -> "Quote has been published successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Request.posted.size());
		assertEquals("me/feed", Request.posted.get(0).getGraphPath());
		assertEquals(QUOTE, Request.posted.get(0).getParameters().getString("message"));
	}

	/** As the SDK does once the user grants the publish permission asked for. */
	private static void grantPublishPermission(FavoriteDialogActivity dialog) throws Exception {
		Session granted = new Session(SessionState.OPENED_TOKEN_UPDATED, Arrays.asList("basic_info", "publish_actions"));
		Session.setActiveSession(granted);
		// The private callback field is read by reflection and called directly, the way the SDK
		// would report the granted permission.
		Field callback = FavoriteDialogActivity.class.getDeclaredField("callback");
		callback.setAccessible(true);
		((Session.StatusCallback) callback.get(dialog)).call(granted, granted.getState(), null);
	}

	@Test
	public void facebookPostsTheWaitingQuoteOnceThePublishPermissionIsGranted() throws Exception {
		Session.setActiveSession(new Session(SessionState.OPENED, Arrays.asList("basic_info")));
		ActivityController<FavoriteDialogActivity> controller = Robolectric.buildActivity(FavoriteDialogActivity.class, quoteIntent("4")).setup();
		share(controller.get(), 2);
		assertTrue(Request.posted.isEmpty());
		// recreate builds a new activity instance; the quote left waiting by the earlier share
		// must reach that instance, whose callback then posts it.
		grantPublishPermission(controller.recreate().get());
		waitUntil(() -> Request.posted.size() == 1);
		assertEquals(QUOTE, Request.posted.get(0).getParameters().getString("message"));
	}

	@Test
	public void tweetReachesTwitterWhenLoggedIn() throws Exception {
		// The stored tokens count as logged in. No server is running yet, so the tweet fails and
		// the toast shows something other than the success text.
		app().getSharedPreferences("twitterPref", 0).edit().putBoolean("isTwitterLogedIn", true)
				.putString("oauth_token", "1-token").putString("oauth_token_secret", "secret").commit();
		share(quoteDialog("4"), 3);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotEquals("Quote has been published successfully", ShadowToast.getTextOfLatestToast());
		// Once the server listens on the siteUrl port, the status reaches it and the app logs it
		// under "Status" with a "> " prefix.
		HttpServer server = server();
		try {
			share(quoteDialog("4"), 3);
			waitUntil(() -> !ShadowLog.getLogsForTag("Status").isEmpty());
			assertEquals(Arrays.asList(QUOTE), StandInServer.statuses);
			assertEquals("> " + QUOTE, ShadowLog.getLogsForTag("Status").get(0).msg);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void twitterAlertsOnLongQuotesNoLoginAndNoConnection() {
		// 141 characters is one over the limit and 140 is exactly at it. Quote 9 therefore gets
		// the limit alert, while quote 10 passes that check and reaches the login check.
		char[] text = new char[141];
		Arrays.fill(text, 'a');
		dao().addQuote(new String(text), 1, 9);
		dao().addQuote(new String(text, 0, 140), 1, 10);
		share(quoteDialog("9"), 3);
		assertEquals("140-Character limit!", title(alert()));

		FavoriteDialogActivity dialog = quoteDialog("10");
		share(dialog, 3);
		assertEquals("Login !", title(alert()));
		// The user is still not logged in, yet the connection alert appears, so the connection
		// check runs before the login check.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		share(dialog, 3);
		assertEquals("Internet Connection Error", title(alert()));
	}

	@Test
	public void smsOpensTheComposerWithTheQuote() {
		FavoriteDialogActivity dialog = quoteDialog("4");
		share(dialog, 4);
		// SMS bypasses the chooser and opens the messaging composer through ACTION_VIEW with the
		// mms-sms type and the quote in sms_body.
		Intent sms = next(dialog);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(QUOTE, sms.getStringExtra("sms_body"));
	}

	@Test
	public void emailSendsTheQuote() {
		FavoriteDialogActivity dialog = quoteDialog("4");
		share(dialog, 5);
		Intent email = next(dialog);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Success Quotes", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(QUOTE, email.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static String clipboard() {
		return app().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void copyPutsTheQuoteOnTheClipboard() {
		share(quoteDialog("4"), 6);
		assertEquals(QUOTE, clipboard());
	}

	@Test
	public void shayriDialogSharesOneShayriAndItsStarWritesShayri() {
		String shayri = "Dosti woh rishta hai jo dil se nibhaya jata hai, har mushkil mein saath nibhaya jata hai.";
		// With quotesType 2, unstarring shayri 1 writes only the shayri table and starts the
		// favourites list, which is now empty.
		ShayriDialogActivity dialog = open(ShayriDialogActivity.class, "QuoteId", "1", "quotesType", 2);
		assertEquals("\"" + shayri + "\"", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		share(dialog, 6);
		assertEquals(shayri, clipboard());
		dialog.findViewById(R.id.star).performClick();
		assertEquals("0", favourite("shayri", "1"));
		assertEquals("1", favourite("quotes", "1"));
		assertEquals(0, ((ListView) start(FavoriteQuotesActivity.class, next(dialog)).findViewById(R.id.list)).getCount());

		// With isQOTD 1 and no QuoteId, the dialog shows the shayri whose id is stored as QOTD,
		// here 6.
		app().getSharedPreferences("MyPref", 0).edit().putString("QOTD", "6").commit();
		dialog = open(ShayriDialogActivity.class, "isQOTD", 1);
		assertEquals("\"Muskurate raho, yeh din bhi guzar jayenge.\"", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shayriShareMenuRunsEachItemOnTheShayri() {
		// At 13 the greeting offered is Good Afternoon.
		hourIs(13);
		String shayri = "Pyar ki raahon mein kaante bhi phool lagte hain.";
		ShayriDialogActivity dialog = open(ShayriDialogActivity.class, "QuoteId", "4");
		share(dialog, 0);
		assertEquals("Good Afternoon", title(alert()));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(shayri + "\n\n - Good Afternoon", chosen(dialog).getStringExtra(Intent.EXTRA_TEXT));
		share(dialog, 1);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTextDrawn(chosen(dialog));
		// Without saved logins, the Facebook and Twitter items alert with a message pointing to
		// settings instead of posting.
		share(dialog, 2);
		assertEquals("You must first login to facebook from settings", shadowOf(alert()).getMessage().toString());
		share(dialog, 3);
		assertEquals("You must first login to twitter from settings", shadowOf(alert()).getMessage().toString());
		share(dialog, 4);
		assertEquals(shayri, next(dialog).getStringExtra("sms_body"));
		share(dialog, 5);
		assertEquals(shayri, next(dialog).getStringExtra(Intent.EXTRA_TEXT));
	}
}
