/*
 * Shows the favorites menu, whose three buttons each open FavoriteQuotesActivity in favorites mode
 * with a different pair of owner and content tables. On the first run, while the "QOTD" preference
 * is unset, it stores a random quote id and schedules a daily repeating alarm to AlarmReceiver. It
 * also builds an update URL from the site address and logs a hash of the app's signing
 * certificates. The DAO opened here is closed in onDestroy.
 */
package com.branorex.suvichar.jokes.shayri;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FavoriteMenuActivity extends Activity {
	DAO db;
	SharedPreferences mSharedPreferences;
	String qotdId, siteUrl, updatesUrl;
	/**
	 * Never assigned in this class, so both stay 0.
	 */
	int lastQuote, lastAuthor;
	private ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		
		db = new DAO(this);
	    // The DAO constructor does not set its database handle; open() does, and getQotdId below
	    // needs it.
	    db.open();
	        
	    //Checks for connection
	    cd = new ConnectionDetector(this);
	    
	    siteUrl = getResources().getString(R.string.siteUrl);
	    // With lastAuthor and lastQuote still 0, this gives siteUrl followed by
	    // "site/get_updates/0/0".
	    updatesUrl = siteUrl + "site/get_updates/" + lastAuthor + "/" + lastQuote;
	    
	    //Generate Key hash
	    generateKeyHash();
	    
	    // Shayri Button
	    ImageButton shayri = (ImageButton) findViewById(R.id.fev_quotes);
	    shayri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FavoriteMenuActivity.this, FavoriteQuotesActivity.class);
		  		// quotesType 2 makes FavoriteQuotesActivity load favorites from the table pair
		  		// below and hide its pager.
		  		i.putExtra("quotesType", 2);
		  		i.putExtra("itemSelected", 0);
				// These names go straight into DAO.getCategoryWiseFavoriteQuotes as the owner and
				// content tables of the join.
				i.putExtra("table_category", "shayri_category");
				i.putExtra("table_value", "shayri");
				startActivity(i);
			}
		});
	    
        // Favorite Authors Button
	    ImageButton authors = (ImageButton) findViewById(R.id.fev_authors);
	    authors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FavoriteMenuActivity.this, FavoriteQuotesActivity.class);
		  		i.putExtra("quotesType", 2);
		  		i.putExtra("itemSelected", 0);
				// Plain quotes joined with their authors.
				i.putExtra("table_category", "authors");
				i.putExtra("table_value", "quotes");
				startActivity(i);
			}
		});
	    
        // Favorite Jokes Button
	    ImageButton jokes = (ImageButton) findViewById(R.id.fev_jokes);
	    jokes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FavoriteMenuActivity.this, FavoriteQuotesActivity.class);
		  		i.putExtra("quotesType", 2);
		  		i.putExtra("itemSelected", 0);
				i.putExtra("table_category", "jokes_category");
				i.putExtra("table_value", "jokes");
				startActivity(i);
			}
		});
	  
	    mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
	    SharedPreferences.Editor editor = mSharedPreferences.edit();
	    
	    // Only runs while QOTD is unset. Once it is saved, this screen never schedules the alarm
	    // again.
	    if(mSharedPreferences.getString("QOTD", null) == null){
	    	int idNumber = db.getQotdId();
	    	qotdId = String.valueOf(idNumber);
	    	editor.putString("QOTD", qotdId);
	    	
	    	Intent myIntent = new Intent(this, AlarmReceiver.class);
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, myIntent, 0);
		    
		    AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			// A second editor commits alarmTime at once, while QOTD waits for editor.commit() at
			// the end.
			SharedPreferences.Editor e = mSharedPreferences.edit();
			// First alarm is one day out, and it then repeats every INTERVAL_DAY. The time is also
			// saved as alarmTime.
			Long time = System.currentTimeMillis()+AlarmManager.INTERVAL_DAY;
			e.putLong("alarmTime", time);
		    e.commit();
		    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
	    }	    
	    // Commits QOTD. When the preference already existed, this commits an empty edit.
	    editor.commit();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the open() in onCreate.
		db.closeDatabase();
		super.onDestroy();
	}
	
	// Generate Key Hash
	private void generateKeyHash() {
	     try {
	           // Each signing certificate is hashed with SHA and Base64 encoded. The result only
	           // goes to the error log, and any failure is logged and swallowed.
	           PackageInfo info = getPackageManager().getPackageInfo("com.branorex.suvichar.jokes.shayri",PackageManager.GET_SIGNATURES);
	            for (Signature signature : info.signatures) {
	                  MessageDigest md = MessageDigest.getInstance("SHA");
	                  md.update(signature.toByteArray());
	                  String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
	                  Log.e("Hash key", keyHash);
	                  }
	           } catch (PackageManager.NameNotFoundException e1) {
	                  Log.e("Name not found", e1.toString());
	            } catch (NoSuchAlgorithmException e) {
	                  Log.e("No such an algorithm", e.toString());
	           } catch (Exception e) {
	                     Log.e("Exception", e.toString());
	            }
	}

}
