/*
 * Lists quotes in one of three modes chosen by the quotesType extra: 1 pages through all quotes 50
 * at a time, 2 shows favorites from the table pair in the extras, and 3 shows one author's quotes.
 * Cursor rows are copied into a list of maps keyed by column name that feeds LazyQuotesAdapter,
 * after which the cursor is closed. Tapping a row opens FavoriteDialogActivity with the row's id,
 * mode and tables. The pager dialog changes page by restarting this activity with its own intent
 * and new start extras; the database is opened in onCreate and onResume and closed in onPause.
 */
package com.branorex.suvichar.jokes.shayri;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteQuotesActivity extends Activity {	
	DAO db;
	Cursor c;
	ListView list;
    LazyQuotesAdapter adapter;
    /**
     * Column names as they come out of the DAO joins; each also serves as the key in every row
     * map.
     */
    static final String KEY_TEXT = "qu_text";
    static final String KEY_ID = "_quid";
    static final String KEY_AUTHOR = "au_name";
    static final String KEY_PICTURE = "au_picture";
    static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
    static final String KEY_FAVORITE = "qu_favorite";
    static final String KEY_WEB_ID = "au_web_id";
    HashMap<String, String> map;
	ArrayList<HashMap<String, String>> quotesList;
	ImageButton page;
	ArrayList<HashMap<String, String>> pages;
	AlertDialog pageDialog;
	/**
	 * Index of the page range on show, carried in the intent so the dialog preselects it.
	 */
	int itemSelected;
	Integer quType;
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      //Database
		  db = new DAO(this);
		  db.open();
		  //Layout
		  setContentView(R.layout.activity_quotes);	
		  //Admob
		  AdView ad = (AdView) findViewById(R.id.adView);
		  AdRequest adRequest = new AdRequest.Builder().build();
		  ad.loadAd(adRequest);	
		  //Get quotes according to type
		  quType = getIntent().getIntExtra("quotesType", 0);
		  
          // Quotes pager
		  page = (ImageButton) findViewById(R.id.pager);
		  if(quType != 0){
			  switch(quType){
			  	case 1:
			  		// Without startFrom, the first page at offset 0 is shown.
			  		if(getIntent().getStringExtra("startFrom") == null){
			  			c = db.getQuotes("0");
			  		}
			  		else{
			  			c = db.getQuotes(getIntent().getStringExtra("startFrom"));
			  		}
			  		break;
			  	
			  	case 2:
                        c = db.getCategoryWiseFavoriteQuotes(getIntent().getStringExtra("table_category"), getIntent().getStringExtra("table_value"));
			  			// Favorites and author lists are not paged, so the pager button is hidden.
			  			page.setVisibility(View.GONE);
			  			break;
			  			
			  	case 3:
			  		c = db.getAuthorQuotes(getIntent().getStringExtra("AuthorId"));
			  		page.setVisibility(View.GONE);
			  		break;
			  }
		  }
		  
		  // The do-while starts reading at once because the DAO has already moved c to its first
		  // row.
		  if(c.getCount() != 0){				
			    if(getIntent().getStringExtra("startLabel") != null){
			        page = (ImageButton) findViewById(R.id.pager);
			    }
	        	quotesList = new ArrayList<HashMap<String, String>>();
				list = (ListView) findViewById(R.id.list);
				  
				do{
					map = new HashMap<String, String>();
					map.put(KEY_ID, c.getString(c.getColumnIndex(KEY_ID)));
					map.put(KEY_TEXT, c.getString(c.getColumnIndex(KEY_TEXT)));
					map.put(KEY_AUTHOR, c.getString(c.getColumnIndex(KEY_AUTHOR)));
					map.put(KEY_PICTURE, c.getString(c.getColumnIndex(KEY_PICTURE)));
					// Integer columns are stored as strings so every map holds one value type.
					map.put(KEY_PICTURE_SDCARD, String.valueOf(c.getInt(c.getColumnIndex(KEY_PICTURE_SDCARD))));
					map.put(KEY_WEB_ID, String.valueOf(c.getInt(c.getColumnIndex(KEY_WEB_ID))));
					quotesList.add(map);
				} while(c.moveToNext());
				  
				adapter = new LazyQuotesAdapter(this, quotesList);  
				list.setAdapter(adapter);
				// On click Listener of List
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						map = quotesList.get(position);
						Intent dialogIntent = new Intent(FavoriteQuotesActivity.this, FavoriteDialogActivity.class);
						// quotesType and the table pair go along so the dialog can load the row
						// from the same tables.
						dialogIntent.putExtra("QuoteId", map.get(KEY_ID));
						dialogIntent.putExtra("quotesType", quType);
						dialogIntent.putExtra("table_category", getIntent().getStringExtra("table_category"));
						dialogIntent.putExtra("table_value", getIntent().getStringExtra("table_value"));
						startActivity(dialogIntent);
						
					}
				});
				// On click listener of page button
				page.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // 21 labels, one per start offset built below.
					    final CharSequence[] items = {"01 - 50", "51 - 100", "101 - 150", "151 - 200", "201 - 250", "251 - 300", "301 - 350", "351 - 400", "401 - 450","451 - 500", "501 - 550", "551 - 600", "601 - 650", "651 - 700", "701 - 750", "751 - 800", "801 - 850", "851 - 900", "901 - 950", "951 - 1000", "1001 - ..."};
					    pages = new ArrayList<HashMap<String, String>>();
					    // Offsets run 0, 50, ..., 1000: 21 entries matching items by index. For
					    // example, item 2 "101 - 150" gives start "100" and the query LIMIT 100,
					    // 50; the last entry, "1000", makes getQuotes return every row from there
					    // on.
					    for(int i=0; i <= 1000; i = i + 50){
					    	HashMap<String, String> pageStart = new HashMap<String, String>();
					    	pageStart.put("start", String.valueOf(i));
					    	pages.add(pageStart);
					    }
					 
					    AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteQuotesActivity.this);
					    builder.setTitle("Display Quotes");
					    itemSelected = getIntent().getIntExtra("itemSelected", 0);
					    builder.setSingleChoiceItems(items, itemSelected, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int item) {
					        	// The current intent is reused, so quotesType 1 and the other
					        	// extras carry over. Finishing and starting it again reloads the
					        	// list at the new offset without a transition animation.
					        	Intent i = getIntent();
					        	i.putExtra("startFrom", pages.get(item).get("start"));
					        	i.putExtra("startLabel", items[item]);
					        	i.putExtra("itemSelected", item);
					        	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					        	finish();
					        	startActivity(i);
					        }
					    });
					    // Closes the dialog without changing the page.
					    builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
							
					    });
					    
					    pageDialog = builder.create();
					    pageDialog.show();
					}
				});
		  }
		  // The rows live on in quotesList, so the cursor is done with.
		  c.close();
	}
	
	@Override
	protected void onResume() {
		// Reopens the handle closed in onPause; on first start this follows the open() in
		// onCreate.
		db.open();
		super.onResume();
	}

	@Override
	protected void onPause() {	    	
		// Releases the database while the activity is not in front.
		db.closeDatabase();
		super.onPause();
	}	
	
}
