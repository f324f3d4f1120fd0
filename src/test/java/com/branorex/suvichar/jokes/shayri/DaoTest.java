/*
 * Checks DAO queries against the shipped database under Robolectric: per-author and per-category
 * counts, favourites merged across tables, settings, and added authors and quotes moving the last
 * web ids. Each test opens its own DAO through Screens.dao.
 */
package com.branorex.suvichar.jokes.shayri;

import static com.branorex.suvichar.jokes.shayri.Screens.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	/** The cursor's rows as "name count", from its first row on. */
	private static String counts(Cursor c) {
		// The do-while reads the current row before moving, so it relies on each cursor passed in
		// already sitting on its first row.
		StringBuilder rows = new StringBuilder();
		do {
			rows.append(column(c, "au_name")).append(' ').append(column(c, "count")).append(';');
		} while (c.moveToNext());
		return rows.toString();
	}

	@Test
	public void categoriesCountTheirItems() {
		DAO db = dao();
		assertEquals("Proverb 4;Saying 3;Wisdom 1;", counts(db.getAllAuthors()));
		assertEquals("Dosti 2;Pyar 2;Zindagi 2;", counts(db.getAllShayriCategory()));
		assertEquals("School 2;Family 2;Doctor 2;", counts(db.getAllJokesCategory()));
		Cursor pyar = db.getShayri("2");
		assertEquals(2, pyar.getCount());
		assertEquals("Pyar", column(pyar, "au_name"));
		assertEquals(2, db.getJokes("3").getCount());
		assertEquals("Patient: Doctor, I feel like a pair of curtains. Doctor: Pull yourself together.", column(db.getOneJoke("5"), "qu_text"));
	}

	@Test
	public void favouritesMergeQuotesThenShayri() {
		DAO db = dao();
		// Marks shayri 5 a favourite; the three expected rows list the quote favourite first, then
		// the shayri favourites.
		db.addOrRemoveFavorites("5", "1", "shayri");
		Cursor c = db.getFavoriteQuotes();
		assertEquals(3, c.getCount());
		assertEquals("Proverb", column(c, "au_name"));
		c.moveToNext();
		assertEquals("Dosti", column(c, "au_name"));
		c.moveToNext();
		assertEquals("Zindagi", column(c, "au_name"));
	}

	@Test
	public void settingsAreReadAndUpdated() {
		DAO db = dao();
		assertEquals("1", column(db.getSettings(), "background"));
		db.updateSetting("background", "0");
		assertEquals("0", column(db.getSettings(), "background"));
	}

	@Test
	public void addedAuthorsAndQuotesMoveTheLastWebIdsAndStayInTheDatabase() {
		DAO db = dao();
		// The shipped baseline is 8 quotes and last web ids 3 and 8, which the additions below
		// move to 4 and 9.
		assertEquals(8, (int) db.getQuotesCount());
		assertEquals(3, db.getLastAuthor());
		assertEquals(8, db.getLastQuote());
		db.addAuthor("Guest", "guest.jpg", 4);
		assertTrue(counts(db.getAllAuthors()).endsWith("Guest 0;"));
		db.addQuote("A guest's words.", 4, 9);
		db.closeDatabase();

		// A fresh DAO must read the additions back after the first one is closed.
		db = dao();
		assertEquals(4, db.getLastAuthor());
		assertEquals(9, db.getLastQuote());
		assertEquals(9, (int) db.getQuotesCount());
		Cursor added = db.getAuthorQuotes("4");
		// An added quote starts unstarred, and an added author's picture is flagged "1", which
		// LazyQuotesAdapter treats as a file to download.
		assertEquals("0", column(added, "qu_favorite"));
		assertEquals("1", column(added, "au_picture_sdcard"));
	}
}
