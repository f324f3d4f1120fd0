/*
 * Wraps one SQLite database holding quotes, authors, shayri, jokes, their category tables and a
 * settings table. Reads come back as cursors; writes cover favorites, settings and new rows. The
 * constructor builds and prepares a DataBaseHandler, but the database field is only assigned by
 * open(), so callers open before querying; the settings and insert methods call open() themselves.
 * Every content query joins a content table to its owner table on qu_author = au_web_id, which
 * relies on the shayri and jokes tables and their category tables reusing the quote and author
 * column names. Returned cursors are already moved to their first row, and the caller closes them.
 */
package com.branorex.suvichar.jokes.shayri;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class DAO{
	//Name of tables
	private static final String TABLE_AUTHORS = "authors";
	private static final String TABLE_QUOTES = "quotes";
	private static final String TABLE_SHAYRI = "shayri";
        private static final String TABLE_JOKES = "jokes";
	private static final String TABLE_SHAYRI_CAT = "shayri_category";
	private static final String TABLE_JOKES_CAT = "jokes_category";
	private static final String TABLE_SETTINGS = "settings";

	//Names of authors table columns
	private static final String AU_ID = "_auid";
	private static final String AU_NAME = "au_name";
	private static final String AU_PICTURE = "au_picture";
	private static final String AU_PICTURE_SDCARD = "au_picture_sdcard";
        private static final String AU_WEB_ID = "au_web_id";

	//Names of quotes table columns
	private static final String QU_ID = "_quid";
	private static final String QU_TEXT = "qu_text";
	private static final String QU_AUTHOR= "qu_author";
	private static final String QU_FAVORITE= "qu_favorite";
        private static final String QU_WEB_ID = "qu_web_id";
	
	/**
	 * Helper that the constructor prepares; open() takes the writable handle from it and
	 * closeDatabase() closes through it.
	 */
	private DataBaseHandler dbHandler;

	/**
	 * Stays null until open() runs. Every query method reads it without opening first, except
	 * updateSetting, getSettings, addAuthor and addQuote.
	 */
	private SQLiteDatabase database;
	
    public DAO(Context context){
    	dbHandler = new DataBaseHandler(context);
    	try {
    		// An IOException while preparing the database is turned into an unchecked Error, so
    		// construction fails instead of returning a DAO over a missing database.
    		dbHandler.createDataBase();
 		} catch (IOException ioe) {
 			throw new Error("Unable to create database");
 		}
    	try {
 			dbHandler.openDataBase();
 		}catch(SQLException sqle){
 			throw sqle;
 		}
     	     	
    }

    // All Quotes Method
    public Cursor getQuotes(String start) {		
		// Page size. With start "50" the query ends in LIMIT 50, 50, which is rows 51 to 100.
		String limit = "50";
		// The offset "1000" marks the last page. Its limit becomes the total quote count, which is
		// always at least the number of rows left, so every quote from row 1001 on is returned.
		if(start.equals("1000")){
			String query_count = "SELECT COUNT(" + QU_ID + ") AS count FROM "+ TABLE_QUOTES;
			Cursor c_count = database.rawQuery(query_count, null);
			// COUNT always yields exactly one row, so moveToFirst succeeds even when the table is
			// empty.
			c_count.moveToFirst();
			Integer count = c_count.getInt(c_count.getColumnIndex("count"));
			c_count.close();
			limit = String.valueOf(count);
		}
		// start is spliced into the text as the offset part of LIMIT offset, count.
		String query = "SELECT * FROM " + TABLE_QUOTES +" JOIN "+ TABLE_AUTHORS +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" LIMIT " +start+", "+limit;
		Cursor cursor= database.rawQuery(query, null);	
		cursor.moveToFirst();
		return cursor;		
	}

    // Get Favorite Quotes
	public Cursor getFavoriteQuotes() {
		String query = "SELECT * FROM " + TABLE_QUOTES +" JOIN "+ TABLE_AUTHORS +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_FAVORITE +" = 1";
		Cursor cursor_quotes = database.rawQuery(query, null);
		String query_shayri = "SELECT * FROM " + TABLE_SHAYRI +" JOIN "+ TABLE_SHAYRI_CAT +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_FAVORITE +" = 1";
		Cursor cursor_shayri = database.rawQuery(query_shayri, null);
		// Favorite shayri follow favorite quotes. MergeCursor answers column lookups from
		// whichever cursor the current row belongs to, so the two joins need not share a column
		// layout.
		MergeCursor cursor = new MergeCursor(new Cursor[] {cursor_quotes, cursor_shayri});
		cursor.moveToFirst();
		return cursor;
	}
  
        //Get Categorywise Favorite Quotes
	public Cursor getCategoryWiseFavoriteQuotes(String table_category, String table_value) {
		// Both arguments are placed into the SQL text as table names. They must name a content
		// table and its owner table carrying the qu_ and au_ columns, as the pairs sent by
		// FavoriteMenuActivity do.
		String query = "SELECT * FROM " + table_value +" JOIN "+ table_category +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_FAVORITE +" = 1";
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		return cursor;
	}
		
	public Cursor getAuthorQuotes(String authorID) {
		String query = "SELECT * FROM " + TABLE_QUOTES +" JOIN "+ TABLE_AUTHORS +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_AUTHOR +" = ?";
		// The id is bound through the ? placeholder and matches the author's au_web_id, not _auid.
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(authorID)});
		cursor.moveToFirst();
		return cursor;
	}
	
	public Cursor getShayri(String authorID) {
		// Same join as getAuthorQuotes on the shayri tables; here authorID is a category's
		// au_web_id.
		String query = "SELECT * FROM " + TABLE_SHAYRI +" JOIN "+ TABLE_SHAYRI_CAT +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_AUTHOR +" = ?";
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(authorID)});
		cursor.moveToFirst();
		return cursor;
	}
        
        public Cursor getJokes(String authorID) {
		String query = "SELECT * FROM " + TABLE_JOKES +" JOIN "+ TABLE_JOKES_CAT +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_AUTHOR +" = ?";
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(authorID)});
		cursor.moveToFirst();
		return cursor;
	}

    // Quotes Dialog
	public Cursor getOneQuote(String quoteID) {
		String query = "SELECT * FROM " + TABLE_QUOTES +" JOIN "+ TABLE_AUTHORS +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_ID +" = ?";
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(quoteID)});
		cursor.moveToFirst();
		return cursor;
	}
	
	public Cursor getOneFavoriteQuote(String quoteID, String table_category, String table_value) {
		// Looks up one row by _quid in whichever table pair is given, with the same name rule as
		// getCategoryWiseFavoriteQuotes.
		String query = "SELECT * FROM " + table_value +" JOIN "+ table_category +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_ID +" = ?";
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(quoteID)});
		cursor.moveToFirst();
		return cursor;
	}
	
	public Cursor getOneShayri(String quoteID) {
		String query = "SELECT * FROM " + TABLE_SHAYRI +" JOIN "+ TABLE_SHAYRI_CAT +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_ID +" = ?";
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(quoteID)});
		cursor.moveToFirst();
		return cursor;
	}
        
        public Cursor getOneJoke(String quoteID) {
		String query = "SELECT * FROM " + TABLE_JOKES +" JOIN "+ TABLE_JOKES_CAT +" ON "+ QU_AUTHOR +" = "+ AU_WEB_ID +" WHERE "+ QU_ID +" = ?";
		Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(quoteID)});
		cursor.moveToFirst();
		return cursor;
	}
		
	// Add or Remove Favorites
	public void addOrRemoveFavorites(String id ,String value, String table) {	
		ContentValues values = new ContentValues();
	    values.put(QU_FAVORITE, value);
	    // Writes value into qu_favorite of the row whose _quid is id; the favorite queries then
	    // pick rows where it equals 1. table is used as given and has to hold _quid and
	    // qu_favorite.
	    database.update(table, values, "_quid=?", new String[]{id});
	}
	

	// Authors List Method
	public Cursor getAllAuthors() {		
		// LEFT JOIN keeps authors without quotes, whose COUNT of qu_author is 0. Rows are grouped
		// per au_name, with the most quoted authors first.
		String query = "SELECT *, COUNT("+ QU_AUTHOR +") AS count FROM " + TABLE_AUTHORS + " LEFT JOIN "+ TABLE_QUOTES +" ON "+ AU_WEB_ID +" = "+ QU_AUTHOR +" GROUP BY  "+ AU_NAME +" ORDER BY  count desc";
		Cursor cursor= database.rawQuery(query, null);		
		cursor.moveToFirst();
		return cursor;		
	}
	
	public Cursor getAllShayriCategory() {		
		// Categories come back in _auid order rather than by size, counted the same way as
		// authors.
		String query = "SELECT *, COUNT("+ QU_AUTHOR +") AS count FROM " + TABLE_SHAYRI_CAT + " LEFT JOIN "+ TABLE_SHAYRI +" ON "+ AU_WEB_ID +" = "+ QU_AUTHOR +" GROUP BY  "+ AU_NAME +" ORDER BY  "+ AU_ID +" ASC";
		Cursor cursor= database.rawQuery(query, null);		
		cursor.moveToFirst();
		return cursor;		
	}
        
        public Cursor getAllJokesCategory() {		
		String query = "SELECT *, COUNT("+ QU_AUTHOR +") AS count FROM " + TABLE_JOKES_CAT + " LEFT JOIN "+ TABLE_JOKES +" ON "+ AU_WEB_ID +" = "+ QU_AUTHOR +" GROUP BY  "+ AU_NAME +" ORDER BY  "+ AU_ID +" ASC";
		Cursor cursor= database.rawQuery(query, null);		
		cursor.moveToFirst();
		return cursor;		
	}
	
    // Get total quotes count	
	public Integer getQuotesCount() {		
		// COUNT over qu_text leaves out rows whose text is NULL.
		String query = "SELECT COUNT("+ QU_TEXT +") AS count FROM "+ TABLE_QUOTES;
		Cursor cursor = database.rawQuery(query, null);	
		cursor.moveToFirst();
		Integer count = cursor.getInt(cursor.getColumnIndex("count"));
		cursor.close();
		return count;
	}
	
	//QOTD method
	public Integer getQotdId(){
		// Picks one _quid at random. The read from the first row needs the quotes table to hold at
		// least one row.
		String query = "SELECT "+ QU_ID +" FROM "+ TABLE_QUOTES + " ORDER BY RANDOM() LIMIT 1";
		Cursor cursor = database.rawQuery(query, null);	
		cursor.moveToFirst();
		Integer id = cursor.getInt(cursor.getColumnIndex(QU_ID));
		cursor.close();
		return id;		
	}	
	
    //Update settings value	
	 public void updateSetting(String field, String value){
        open();
	     ContentValues v = new ContentValues();
	     v.put(field, value);
	     // With no where clause, every row in settings gets the new value of field.
	     database.update(TABLE_SETTINGS, v, null, null);
	}
	 
	 public Cursor getSettings() {		
			open();
		    String query = "SELECT * FROM "+ TABLE_SETTINGS;
			Cursor cursor= database.rawQuery(query, null);		
			cursor.moveToFirst();
			return cursor;		
		} 

	public int getLastAuthor(){
		// The descending sort with LIMIT 1 leaves the single highest au_web_id.
		String query = "SELECT " + AU_WEB_ID + " FROM "+ TABLE_AUTHORS +" ORDER BY "+ AU_WEB_ID +" DESC LIMIT 1";
		Cursor cursor = database.rawQuery(query, null);	
		cursor.moveToFirst();
		int id = cursor.getInt(cursor.getColumnIndex(AU_WEB_ID));
		cursor.close();
		return id;
	}
	
	public int getLastQuote(){
		// Same pattern as getLastAuthor, on qu_web_id.
		String query = "SELECT " + QU_WEB_ID + " FROM "+ TABLE_QUOTES +" ORDER BY "+ QU_WEB_ID +" DESC LIMIT 1";
		Cursor cursor = database.rawQuery(query, null);	
		cursor.moveToFirst();
		int id = cursor.getInt(cursor.getColumnIndex(QU_WEB_ID));
		cursor.close();
		return id;
	}
	
	public void addAuthor(String au_name, String au_picture, int au_web_id){
		open();
	    ContentValues v = new ContentValues();
		v.put(AU_NAME, au_name);
		v.put(AU_PICTURE, au_picture);
		// New authors are always stored with au_picture_sdcard set to 1.
		v.put(AU_PICTURE_SDCARD, 1);
		v.put(AU_WEB_ID, au_web_id);
		database.insert(TABLE_AUTHORS, null, v);
	}
	
	public void addQuote(String qu_text, int qu_author, int qu_web_id) {
		open();
		ContentValues v = new ContentValues();
		v.put(QU_TEXT, qu_text);
		v.put(QU_AUTHOR, qu_author);
		// New quotes start out as not favorite.
		v.put(QU_FAVORITE, "0");
		v.put(QU_WEB_ID, qu_web_id);
		database.insert(TABLE_QUOTES, null, v);
	}
    
    public void open() throws SQLException {         
        // Several methods call this again; each call reassigns database from the helper.
        database = dbHandler.getWritableDatabase();
    }
   
	public void closeDatabase(){
		dbHandler.close();
	}

}
