/*
 * Tests FavoriteMenuActivity. A first launch stores a quote of the day and schedules one daily
 * repeating alarm aimed at AlarmReceiver, and a second launch changes neither. Each menu button
 * starts FavoriteQuotesActivity listing only the favourites of its own table.
 */
package com.branorex.suvichar.jokes.shayri;

import static com.branorex.suvichar.jokes.shayri.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void firstLaunchStoresQuoteOfTheDayAndSchedulesDailyAlarmLaterLaunchesKeepBoth() {
		// The time is read before launch so the alarm can be bounded to exactly one day after a
		// moment between this reading and the check. For example, a reading of T requires at least
		// T + 86,400,000 ms.
		long before = System.currentTimeMillis();
		open(FavoriteMenuActivity.class);
		SharedPreferences prefs = app().getSharedPreferences("MyPref", 0);
		String qotd = prefs.getString("QOTD", null);
		long alarmTime = prefs.getLong("alarmTime", 0);
		assertEquals(1, dao().getOneQuote(qotd).getCount());
		assertTrue(alarmTime >= before + AlarmManager.INTERVAL_DAY && alarmTime <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
		ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(alarmTime, alarm.triggerAtTime);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// A relaunch keeps the stored QOTD and alarmTime and still leaves a single scheduled
		// alarm, so alarms do not stack.
		open(FavoriteMenuActivity.class);
		assertEquals(qotd, prefs.getString("QOTD", null));
		assertEquals(alarmTime, prefs.getLong("alarmTime", 0));
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	/** Taps a menu button and opens the list it starts. */
	private static ListView favourites(int button) {
		FavoriteMenuActivity menu = open(FavoriteMenuActivity.class);
		menu.findViewById(button).performClick();
		return (ListView) start(FavoriteQuotesActivity.class, next(menu)).findViewById(R.id.list);
	}

	/** The list holds just the one shipped favourite, with its category name and picture. */
	private static void assertOnlyRow(ListView list, String text, String category) {
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(text, ((TextView) row.findViewById(R.id.text)).getText().toString());
		assertEquals(category, ((TextView) row.findViewById(R.id.author)).getText().toString());
		// Favourite pictures that come from assets are set synchronously, so no waiting is needed
		// before this check.
		assertTrue(hasPicture((ImageView) row.findViewById(R.id.picture)));
	}

	@Test
	public void shayriButtonListsFavouriteShayri() {
		// The expected rows show that the fev_quotes button lists shayri and the fev_authors
		// button lists quotes.
		assertOnlyRow(favourites(R.id.fev_quotes),
				"Dosti woh rishta hai jo dil se nibhaya jata hai, har mushkil mein saath nibhaya jata hai.", "Dosti");
	}

	@Test
	public void quotesButtonListsFavouriteQuotes() {
		assertOnlyRow(favourites(R.id.fev_authors), "A journey of a thousand miles begins with a single step.", "Proverb");
	}

	@Test
	public void jokesButtonListsFavouriteJokes() {
		assertOnlyRow(favourites(R.id.fev_jokes),
				"Teacher: Why are you late? Student: Because of the sign, School Ahead, Go Slow.", "School");
	}

	@Test
	public void noFavouritesListsNothing() {
		// Unmarking joke 1, the only shipped favourite joke, must leave the jokes favourites list
		// empty.
		dao().addOrRemoveFavorites("1", "0", "jokes");
		assertEquals(0, favourites(R.id.fev_jokes).getCount());
	}
}
