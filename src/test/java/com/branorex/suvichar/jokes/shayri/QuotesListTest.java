/*
 * Tests FavoriteQuotesActivity's quote lists. The full list shows fifty rows at a time, and a
 * pager dialog restarts the activity at the chosen offset. The tests also cover the shorter last
 * page and a single author's list that has no pager. Quotes are added first so that paging has
 * many ranges.
 */
package com.branorex.suvichar.jokes.shayri;

import static com.branorex.suvichar.jokes.shayri.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class QuotesListTest {
	/** Adds quotes by the author with web id 1 until the table holds 1010. */
	private static void fillQuotesTo1010() {
		DAO db = dao();
		// Starts from the current count so the table ends at exactly 1010 rows. Each added quote n
		// has the text "Added quote n" and web id 100 + n.
		for (int n = db.getQuotesCount(); n < 1010; n++) {
			db.addQuote("Added quote " + n, 1, 100 + n);
		}
	}

	private static ListView list(Intent intent) {
		return (ListView) start(FavoriteQuotesActivity.class, intent).findViewById(R.id.list);
	}

	private static String text(ListView list, int row) {
		return ((HashMap<?, ?>) list.getAdapter().getItem(row)).get("qu_text").toString();
	}

	@Test
	public void allQuotesArePagedAndThePagerReloadsFromTheChosenStart() {
		fillQuotesTo1010();
		FavoriteQuotesActivity first = open(FavoriteQuotesActivity.class, "quotesType", 1, "table_category", "authors", "table_value", "quotes");
		ListView list = (ListView) first.findViewById(R.id.list);
		// Pages hold 50 rows, so 1010 quotes give the pager 21 starting points: 0, 50, and so on
		// up to 1000, as the item count below checks.
		assertEquals(50, list.getCount());
		assertTrue(list.getChildCount() > 0);
		assertEquals("A journey of a thousand miles begins with a single step.", text(list, 0));

		first.findViewById(R.id.pager).performClick();
		AlertDialog pages = alert();
		assertEquals("Display Quotes", title(pages));
		assertEquals(21, shadowOf(pages).getItems().length);
		// Item 1 is the range starting at 50. The activity finishes and relaunches with startFrom
		// "50", and the first row is the quote added when the count was 50.
		shadowOf(pages).clickOnItem(1);
		Intent reload = next(first);
		assertTrue(first.isFinishing());
		assertEquals("50", reload.getStringExtra("startFrom"));
		ListView second = list(reload);
		assertEquals(50, second.getCount());
		assertEquals("Added quote 50", text(second, 0));

		second.performItemClick(null, 2, 0);
		Intent dialog = next((FavoriteQuotesActivity) second.getContext());
		assertEquals(FavoriteDialogActivity.class.getName(), dialog.getComponent().getClassName());
		// Offset 50 plus row 2 is the 53rd quote. The dialog gets QuoteId "53" along with the
		// table extras the list was started with.
		assertEquals("53", dialog.getStringExtra("QuoteId"));
		assertEquals("authors", dialog.getStringExtra("table_category"));
		assertEquals("quotes", dialog.getStringExtra("table_value"));
	}

	@Test
	public void lastRangeListsEveryRemainingQuote() {
		fillQuotesTo1010();
		ListView list = list(intent(FavoriteQuotesActivity.class, "quotesType", 1, "startFrom", "1000"));
		// Offset 1000 leaves rows 1000 to 1009, so this page holds ten rows rather than fifty.
		assertEquals(10, list.getCount());
		assertEquals("Added quote 1000", text(list, 0));
		assertEquals("Added quote 1009", text(list, 9));
	}

	@Test
	public void oneAuthorsQuotesWithoutPager() {
		FavoriteQuotesActivity quotes = open(FavoriteQuotesActivity.class, "quotesType", 3, "AuthorId", "2", "table_category", "authors", "table_value", "quotes");
		ListView list = (ListView) quotes.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		assertEquals("Honesty is the best policy.", text(list, 0));
		assertEquals("Saying", ((HashMap<?, ?>) list.getAdapter().getItem(1)).get("au_name"));
		// A list opened for one author (quotesType 3) hides the pager.
		assertEquals(View.GONE, quotes.findViewById(R.id.pager).getVisibility());
	}
}
