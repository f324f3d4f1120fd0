/*
 * Shows one shayri from the local database on a dialog-styled screen with its author picture, a
 * favourite star and a share menu. onCreate picks the row either by the quote-of-the-day id kept
 * in preferences or by the QuoteId intent extra, fills the views and wires the menu, whose
 * positions lead to WhatsApp, image, Facebook, Twitter, SMS, email and clipboard sharing. Facebook
 * posting goes through the active Session, plus a pending-permission flag that is saved and
 * restored across recreation; Twitter posting runs in updateTwitterStatus with tokens read from
 * the Twitter preferences. The DAO is opened in onCreate and onResume and closed in onPause and
 * onDestroy, so the star handler's database writes happen while the screen is resumed. An
 * interstitial ad is requested at start and shown as soon as it loads.
 */
package com.branorex.suvichar.jokes.shayri;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Most fields are written in onCreate and then read by the anonymous listeners it creates, so they
 * hold per-screen state that outlives that method.
 */
public class ShayriDialogActivity extends Activity {
	
	/** the shared preferences object holding the quote of the day id **/
	private SharedPreferences mSharedPreferences;
	/**
	 * Shows every blocking message on this screen: the Twitter length limit, missing connectivity
	 * and the Facebook or Twitter login prompts.
	 */
	AlertDialogManager alert = new AlertDialogManager();
	
	// Shared preferences for Facebook
	private static SharedPreferences facebookPreferences;
	
	// Key for saving the pending publish state
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/** key of the flag telling whether the user is logged in to Facebook **/
	static final String PREF_KEY_FACEBOOK_LOGIN = "isFacebookLogedIn";

	
	/**
	 * The one publish permission that PublishToFeedInBackground checks with isSubsetOf; if the
	 * session lacks it, a reauthorization is requested instead of posting.
	 */
	private static final List<String> PERMISSIONS =
	Arrays.asList("publish_actions");
	
	private UiLifecycleHelper uiHelper;
	/**
	 * Set when a publish permission request is sent, written to the saved state and restored in
	 * onCreate, and cleared in onSessionStateChange just before the waiting post is sent.
	 */
	private boolean pendingPublishReauthorization = false;
	
	
	// Twitter oauth urls
	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
	
	// Shared Preferences
	private static SharedPreferences twitterPreferences;
	static String PREFERENCE_NAME = "twitter_oauth";
	// twitter oauth tokens
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	/**
	 * Keys of the access token pair that doInBackground reads, falling back to empty strings when
	 * nothing was stored.
	 */
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	
	// Check for Internet connection
	private ConnectionDetector cd;
	
	
	// Twitter
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	
	// Twitter consumer key & secret
	String TWITTER_CONSUMER_KEY ;
	/**
	 * Filled from string resources in onCreate and read on the background thread of
	 * updateTwitterStatus, so a tweet can only be sent after onCreate has run.
	 */
	String TWITTER_CONSUMER_SECRET ;

	
    // Progress Dialog
	ProgressDialog pDialog;
	
    /**
     * Reset to quText on every share-menu click, so the greeting that the image branch appends
     * lasts only for that one click.
     */
    String quote;
    
    
    DAO db;
    /**
     * c holds the shayri row and c2 the settings row; both are read in onCreate and closed in
     * onDestroy.
     */
    Cursor c,c2;
    String quText,  quAuthor,
    		quPicture,isFavorite,auPictureDir,siteUrl;
    /**
     * 0 means the author picture ships in assets; any other value loads it from the site through
     * ImageLoader.
     */
    int auPictureSDCard ;
    
    static final String KEY_ID = "_id";
    static final String KEY_TEXT = "qu_text";
    static final String KEY_AUTHOR = "au_name";
    static final String KEY_PICTURE = "au_picture";
    static final String KEY_PICTURE_SDCARD = "au_picture_sdcard";
    static final String KEY_FAVORITE = "qu_favorite";
    String quFavorite;
    TextView text, author;
	ImageView picture; 
	private ImageLoader imgLoader; 
	/**
	 * Greeting picked when a menu item is clicked and read later by the dialog buttons, so it must
	 * be set before the dialog is shown.
	 */
	String msg=null;
	InterstitialAd mInterstitialAd;
	Typeface tf;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed before the remote-picture branch below calls DisplayImage.
        imgLoader = new ImageLoader(ShayriDialogActivity.this);
        
    	mInterstitialAd = new InterstitialAd(this);
		// Set the adUnitId
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		// Load the mInterstitialAd with created AdRequest
		mInterstitialAd.loadAd(adRequest);
		// Set the AdListener, is needed to show ad on time when it's loaded!
		mInterstitialAd.setAdListener(new AdListener() {
				@Override
			public void onAdLoaded() {
				showInterstitial();
			}
		});

		
		TWITTER_CONSUMER_KEY = getResources().getString(R.string.TWITTER_CONSUMER_KEY);
		TWITTER_CONSUMER_SECRET = getResources().getString(R.string.TWITTER_CONSUMER_SECRET);
        
        // Facebook share
		uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        // Restores the flag stored by onSaveInstanceState, so a permission request sent before
        // recreation can still end in a post.
        if (savedInstanceState != null) {
        	pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }
        
        mSharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        
        // get the shared preferences for the facebook
        facebookPreferences = getApplicationContext().getSharedPreferences("facebookPref", MODE_PRIVATE);
        // get the shared preferences for twitter
        twitterPreferences = getApplicationContext().getSharedPreferences("twitterPref", MODE_PRIVATE);
		
        db = new DAO(this);   
        db.open();
   	
   	
		c2 = db.getSettings();	

		// With isQOTD equal to 1 the id comes from the "QOTD" preference, or an empty string if
		// none is stored; otherwise from the QuoteId extra. The star handler repeats this choice
		// so both touch the same row.
		if(getIntent().getIntExtra("isQOTD", 0) == 1){
			c = db.getOneShayri(mSharedPreferences.getString("QOTD", ""));
		}else {
			c = db.getOneShayri(getIntent().getStringExtra("QuoteId"));
		}
    	// When no row matches, no content view is set and no listener is attached.
    	if(c.getCount() != 0){
       	// Must come before setContentView, because the platform rejects window features requested
       	// after content is added.
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
       	setContentView(R.layout.quote_dialog);
       	// Only the exact string "1" in the settings background column switches to a random picture
       	// background.
       	if(c2.getString(c2.getColumnIndex("background")).equals("1")){
			// Background
			Random random = new Random();
	        // nextInt(20) gives 0 to 19, so num runs from 1 to 20; for example 7 opens
	        // backgrounds/7.jpg.
	        int num = random.nextInt(20)+1;
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);	
			try {
				View topShadow = findViewById(R.id.topShadow);
				View bottomShadow = findViewById(R.id.bottomShadow);
				// The shadows keep their space in the layout but are not drawn over the picture
				// background.
				topShadow.setVisibility(View.INVISIBLE);
				bottomShadow.setVisibility(View.INVISIBLE);
				InputStream istr = getAssets().open("backgrounds/"+String.valueOf(num)+".jpg");
				Drawable d = Drawable.createFromStream(istr, null);
				relativeLayout.setBackgroundDrawable(d);
				istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
       	}

    	quText = c.getString(c.getColumnIndex(KEY_TEXT));
    	quAuthor = c.getString(c.getColumnIndex(KEY_AUTHOR));
    	quPicture = c.getString(c.getColumnIndex(KEY_PICTURE));    		
    	auPictureSDCard =c.getInt(c.getColumnIndex(KEY_PICTURE_SDCARD));    
    	quFavorite = c.getString(c.getColumnIndex(KEY_FAVORITE));    		
    		

    	text = (TextView) findViewById(R.id.text);
		tf = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
		text.setTypeface(tf);
    	author = (TextView) findViewById(R.id.author);
    	picture = (ImageView) findViewById(R.id.picture);
    		


    		
    	// trim drops leading and trailing whitespace before the quote marks go on, so "  abc " is
    	// shown as "abc" in double quotes.
    	text.setText("\"" + quText.trim() + "\"");
    		
    	// For example, quPicture "a.jpg" opens authors_pics/a.jpg from assets when the flag is 0,
    	// and otherwise siteUrl followed by global/uploads/authors/a.jpg.
    	if(auPictureSDCard == 0){
    		AssetManager mngr = getAssets();
			InputStream istr = null;
			try {
				istr = mngr.open("authors_pics/" + quPicture);
			} catch (IOException e) {
					Log.e("assets",mngr.toString());
					e.printStackTrace();
			}
					
			Bitmap bmp = BitmapFactory.decodeStream(istr);
			picture.setImageBitmap(bmp);
			try {
				if (istr != null) istr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}else{
   			siteUrl = getResources().getString(R.string.siteUrl);
   			auPictureDir = siteUrl+ "global/uploads/authors/";
			imgLoader.DisplayImage(auPictureDir + quPicture , picture);

    		}
    			
			// This asset load runs only for pictures that ship in assets, so it leaves the
			// ImageLoader's picture alone.
			if(auPictureSDCard == 0){
				AssetManager mngr = getAssets();
				InputStream istr = null;
				try {
					istr = mngr.open("authors_pics/" + quPicture);
				} catch (IOException e) {
						Log.e("assets",mngr.toString());
						e.printStackTrace();
				}
						
				Bitmap bmp = BitmapFactory.decodeStream(istr);
				picture.setImageBitmap(bmp);
				try {
					if (istr != null) istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
    		
    	// Finishing leads to onPause and onDestroy, which close the database and the cursors.
    	ImageButton dismiss = (ImageButton) findViewById(R.id.close);
    	dismiss.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v) {
    			ShayriDialogActivity.this.finish();
    		}
    	});
 
		final ImageButton share = (ImageButton) findViewById(R.id.share);
		
		final ActionItem facebookAction = new ActionItem();
		facebookAction.setTitle("Facebook");
		facebookAction.setIcon(getResources().getDrawable(R.drawable.facebook));
		
		final ActionItem twitterAction = new ActionItem();
		twitterAction.setTitle("Twitter");
		twitterAction.setIcon(getResources().getDrawable(R.drawable.twitter));	
		
		final ActionItem whatsappAction = new ActionItem();
		whatsappAction.setTitle("WhatsApp");
		whatsappAction.setIcon(getResources().getDrawable(R.drawable.whatsapp));	
		
		final ActionItem messageAction = new ActionItem();
		messageAction.setTitle("SMS");
		messageAction.setIcon(getResources().getDrawable(R.drawable.message));
		
		final ActionItem emailAction = new ActionItem();
		emailAction.setTitle("Email");
		emailAction.setIcon(getResources().getDrawable(R.drawable.email));
		
		final ActionItem copyAction = new ActionItem();
		copyAction.setTitle("Copy");
		copyAction.setIcon(getResources().getDrawable(R.drawable.copy));
		
		final ActionItem makeImageAction = new ActionItem();
		makeImageAction.setTitle("Make Image & Share");
		makeImageAction.setIcon(getResources().getDrawable(R.drawable.copy));
		
		final QuickAction mQuickAction 	= new QuickAction(this);
		
		// The click handler below treats pos as the order of these calls: 0 WhatsApp, 1 image, 2
		// Facebook, 3 Twitter, 4 SMS, 5 email, 6 copy. Reordering these lines changes which branch
		// each item reaches.
		mQuickAction.addActionItem(whatsappAction);
		mQuickAction.addActionItem(makeImageAction);
		mQuickAction.addActionItem(facebookAction);
		mQuickAction.addActionItem(twitterAction);
		mQuickAction.addActionItem(messageAction);
		mQuickAction.addActionItem(emailAction);
		mQuickAction.addActionItem(copyAction);
	
		//setup the action item click listener
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(int pos) {
				
				// Starting each click from the plain text keeps a greeting appended on an earlier
				// click out of this share.
				quote=quText;
				// creating ConnectionDetector class instance
				cd = new ConnectionDetector(getApplicationContext());
				
				
				if (pos == 2)
				{ // facebook share option clicked
					PublishToFeedInBackground(quote);
				}
				else if (pos == 3)
				{ // Twitter share option clicked
    				
    				// length counts UTF-16 units, so a 141-unit shayri is refused here before
    				// connectivity or login are checked; only after all three checks does the task
    				// start.
    				if (quote.length() > 140 ) {
    					// Show alert to user for the 140-character limitation
    					alert.showAlertDialog(ShayriDialogActivity.this,
    					"140-Character limit!",
    					"Sorry, You can't publish this status on twitter because it is longer than 140 character",
    					false);
    				}else{

    					// Check for internet connection
    					if (!cd.isConnectingToInternet()) {
    						// Internet Connection is not present
    						alert.showAlertDialog(ShayriDialogActivity.this,
    						"Internet Connection Error",
    						"Please connect to working Internet connection",
    						false);
    					}else{
    						// Check if the user is logged in to twitter
				        	if (!isTwitterLoggedInAlready()) {    		

								// ask the user to log in first
				                alert.showAlertDialog(ShayriDialogActivity.this, "Login !",
								"You must first login to twitter from settings", false);
								
				        	}else{
							// call AsynTask to perform shayri updating on twitter
				        		new updateTwitterStatus().execute(quote);
				        	}
    					
    				
    					}
    				}
    			}	
				else if( pos == 0)
				{ // whatsapp share option clicked
			        
					Calendar cal = Calendar.getInstance();
	                int hour = cal.get(Calendar.HOUR_OF_DAY);
	                // Every hour falls into exactly one range, so msg is always set: hour 15 gives
	                // "Good Afternoon", and hour 2 gives "Good Night" through the hour < 4 test.
	                if ((hour >= 4) && (hour < 12)) {
	                      msg ="Good Morning";
	                     
	                  } else if ((hour >= 12) && (hour < 16)) {
	                      msg = "Good Afternoon";
	                   
	                  } else if ((hour >= 16) && (hour < 20)) {
	                      msg = "Good Evening";
	                      
	                  } else if ((hour >= 20) || (hour < 4)) {
	                      msg =  "Good Night";                    
	                  }
	               // Both buttons share to the same package; YES adds the greeting on its own line
	               // after the shayri, and NO sends the shayri alone.
	               AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShayriDialogActivity.this);
	    			// Setting Dialog Title
	    			alertDialog.setTitle(msg);
	    			// Setting Dialog Message
	    			alertDialog.setMessage("Do you want to wish " + msg + " with this Shayri?" );
	    			// Setting Icon to Dialog
	    			alertDialog.setIcon(R.drawable.close);
	    			// Setting Positive "Yes" Button
	    			alertDialog.setPositiveButton("YES",
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					
	    					// Share the shayri with the greeting on WhatsApp
	    					Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
							whatsappIntent.setType("text/plain");
							whatsappIntent.setPackage("com.whatsapp");
							if(whatsappIntent != null) {
								// With msg "Good Evening" the text sent is the shayri, a blank
								// line, then " - Good Evening".
								whatsappIntent.putExtra(Intent.EXTRA_TEXT, quote+"\n\n - "+msg );
								startActivity(Intent.createChooser(whatsappIntent, "Share with"));
							}
	    				}
	    			});
	    			// Setting Negative "NO" Button
	    			alertDialog.setNegativeButton("NO",	new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					
	    					// Share the shayri alone on WhatsApp
	    					Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
							whatsappIntent.setType("text/plain");
							whatsappIntent.setPackage("com.whatsapp");
							if(whatsappIntent != null) {
								whatsappIntent.putExtra(Intent.EXTRA_TEXT,	quote);
								startActivity(Intent.createChooser(whatsappIntent, "Share with"));
							}
	    					
	    				}
	    			});
	    			// Showing Alert Message
	    			alertDialog.show();
	                
 
				}
				else if (pos == 4){  // sms share option clicked
					// Open the SMS composer
					Intent smsIntent = new Intent(Intent.ACTION_VIEW);
					// The sms_body extra together with the mms-sms type opens the messaging
					// composer already filled with the shayri.
					smsIntent.putExtra("sms_body", quote);
					
					smsIntent.setType("vnd.android-dir/mms-sms");
					startActivity(smsIntent);
					
				}else if (pos == 5){ // email share option clicked
					// Open an email client
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					// The subject is fixed and the body is the shayri text; no chooser is used, so
					// the platform resolves the handler directly.
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"Success Quotes");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, quote);
					startActivity(emailIntent);	
					
				}else if (pos == 6){	// copy to clipboard option clicked
	
					copyToClipBoard(quote);
					
				}else if (pos == 1){
					
					// Make an image of the shayri and share it
					
					Calendar cal = Calendar.getInstance();
	                int hour = cal.get(Calendar.HOUR_OF_DAY);
	                if ((hour >= 4) && (hour < 12)) {
	                      msg ="Good Morning";
	                     
	                  } else if ((hour >= 12) && (hour < 16)) {
	                      msg = "Good Afternoon";
	                   
	                  } else if ((hour >= 16) && (hour < 20)) {
	                      msg = "Good Evening";
	                      
	                  } else if ((hour >= 20) || (hour < 4)) {
	                      msg =  "Good Night";                    
	                  }
	               AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShayriDialogActivity.this);
	    			// Setting Dialog Title
	    			alertDialog.setTitle(msg);
	    			// Setting Dialog Message
	    			alertDialog.setMessage("Do you want to wish " + msg + " with this Shayri?" );
	    			// Setting Icon to Dialog
	    			alertDialog.setIcon(R.drawable.close);
	    			// Setting Positive "Yes" Button
	    			alertDialog.setPositiveButton("YES",
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    				
	    				
	    				
	    				// Adds the greeting under the shayri so it is drawn into the image; the
	    				// next menu click resets quote.
	    				quote = quote+ "\n" + msg; 
	    				
	    			    Resources resources = getApplicationContext().getResources();
	    			    // density scales sizes from dp to pixels: at density 2.0 the text is 28 px
	    			    // and the side margins total 32 px.
	    			    float scale = resources.getDisplayMetrics().density;
	    			    
	    			    Random random = new Random();
	    		        int num = random.nextInt(20)+1;
	    		        
	    		        Bitmap bitmap = null;
	    				try {
							InputStream istr = getAssets().open("backgrounds/"+num+".jpg");
							bitmap = BitmapFactory.decodeStream(istr);
							istr.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
	    	            // Decoded asset bitmaps cannot be drawn on, so the copy below gives a
	    	            // mutable one in the same config, or ARGB_8888 when the config is unknown.
	    	            Bitmap.Config bitmapConfig = bitmap.getConfig();
	    	            // set default bitmap config if none
	    	            if(bitmapConfig == null) {
	    	                bitmapConfig = Bitmap.Config.ARGB_8888;
	    	            }
	    	            // decoded bitmaps are imutable, 
	    	            // so we need to convert it to mutable one
	    	            bitmap = bitmap.copy(bitmapConfig, true);
	    	            
	    	            Canvas canvas = new Canvas(bitmap);
	    	            // new antialised Paint
	    	            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	    	            // text color - white
	    	            paint.setColor(Color.WHITE);
	    	            // text size in pixels
	    	            paint.setTextSize((int) (14 * scale));
	    	            // typeface and text shadow
	    	            tf = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
	    				paint.setTypeface(tf);
	    	            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
	    	     
	    	            // draw text to the Canvas center
	    	            int textWidth = canvas.getWidth() - (int) (16 * scale) ;		
	    	            // StaticLayout wraps the text to textWidth and centres each line, with
	    	            // normal line spacing and no extra space.
	    	            StaticLayout textLayout = new StaticLayout(quote, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
	    	            // calculate x and y position where your text will be placed
	    	            
	    	            int textHeight = textLayout.getHeight();
	    	            float x = (bitmap.getWidth() - textWidth)/2;
	    	            // Height 1280 with a 400-px layout gives y = 440, which centres the block;
	    	            // a layout taller than the bitmap gives a negative y and is cut at top and
	    	            // bottom.
	    	            float y = ((bitmap.getHeight() - textHeight)/2);
	    	            
	    	            // save and restore bracket the translate, so the layout draws at (x, y)
	    	            // and the canvas origin goes back to the corner afterwards.
	    	            canvas.save(); 
	    	            canvas.translate(x, y); 
	    	            textLayout.draw(canvas); 
	    	            canvas.restore();
	    	            
	    				String imageName;
	    				// MM is the month and mm the minutes: 5 March 2024 14:07:09 becomes
	    				// "05031420240709". Two saves in the same second reuse one name and the
	    				// later overwrites.
	    				SimpleDateFormat imageDateFormat = new SimpleDateFormat("ddMMHHyyyymmss");
	    				
	    				Date now = new Date();
	    				
	    				imageName = imageDateFormat.format(now);
	    	     
	    					// mkdirs creates the folder and any missing parents; its result is not
	    					// checked, and a folder that already exists is left as it is.
	    					new File(Environment.getExternalStorageDirectory().toString()
	    								+ "/GujaratiDuniya/").mkdirs();
	    					try {
	    							FileOutputStream out = new FileOutputStream(new File(Environment
	    									.getExternalStorageDirectory().toString()
	    									+ "/GujaratiDuniya/"
	    									+ imageName + ".jpg"));
	    							// Quality 100 gives the largest, least compressed JPEG.
	    							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	    							out.close();
	    					} catch (IOException e) {
	    						e.printStackTrace();
	    						// Without the file there is nothing to share.
	    						Toast.makeText(ShayriDialogActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
	    						return;
	    					}
	    					// Points at the same path just written, built from the same imageName,
	    					// so the shared stream is the new picture.
	    					Uri uri = Uri.parse("file:///"
	    							+ Environment.getExternalStorageDirectory()
	    									.toString() + "/GujaratiDuniya/"
	    							+ imageName + ".jpg");
	    					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    					// The declared type matches the JPEG written above.
	    					intent.setType("image/jpeg");

	    					intent.putExtra(Intent.EXTRA_STREAM, uri);
	    					startActivity(Intent.createChooser(intent, "Share"));

	    				}
	    			});
	    			// Setting Negative "NO" Button
	    			alertDialog.setNegativeButton("NO",	new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int which) {
	    					
	    					// Same rendering and saving as the YES button, except the shayri is
	    					// drawn without a greeting.
	    					Resources resources = getApplicationContext().getResources();
	    				    float scale = resources.getDisplayMetrics().density;
	    				    
	    				    Random random = new Random();
	    			        int num = random.nextInt(20)+1;
	    			        
	    			        Bitmap bitmap = null;
	    					try {
								InputStream istr = getAssets().open("backgrounds/"+num+".jpg");
								bitmap = BitmapFactory.decodeStream(istr);
								istr.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
	    		            Bitmap.Config bitmapConfig = bitmap.getConfig();
	    		            // set default bitmap config if none
	    		            if(bitmapConfig == null) {
	    		                bitmapConfig = Bitmap.Config.ARGB_8888;
	    		            }
	    		            // decoded bitmaps are imutable, 
	    		            // so we need to convert it to mutable one
	    		            bitmap = bitmap.copy(bitmapConfig, true);
	    		            
	    		            Canvas canvas = new Canvas(bitmap);
	    		            // new antialised Paint
	    		            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	    		            // text color - white
	    		            paint.setColor(Color.WHITE);
	    		            // text size in pixels
	    		            paint.setTextSize((int) (14 * scale));
	    		            // typeface and text shadow
	    		            tf = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
	  	  				paint.setTypeface(tf);
	    		            paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
	    		     
	    		            // draw text to the Canvas center
	    		            int textWidth = canvas.getWidth() - (int) (16 * scale);
	    		            StaticLayout textLayout = new StaticLayout(quote, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
	    		            // calculate x and y position where your text will be placed
	    		            
	    		            int textHeight = textLayout.getHeight();
	    		            float x = (bitmap.getWidth() - textWidth)/2;
	    		            float y = ((bitmap.getHeight() - textHeight)/2);
	    		            
	    		            canvas.save(); 
	    		            canvas.translate(x, y); 
	    		            textLayout.draw(canvas); 
	    		            canvas.restore();
	    		            
	    					String imageName;
	    					SimpleDateFormat imageDateFormat = new SimpleDateFormat("ddMMHHyyyymmss");
	    					
	    					Date now = new Date();
	    					
	    					imageName = imageDateFormat.format(now);
	    		     
								new File(Environment.getExternalStorageDirectory().toString()
										+ "/GujaratiDuniya/").mkdirs();
								try {
	    					
									FileOutputStream out = new FileOutputStream(new File(Environment
															.getExternalStorageDirectory().toString()
															+ "/GujaratiDuniya/"
															+ imageName + ".jpg"));
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
									// Without the file there is nothing to share.
									Toast.makeText(ShayriDialogActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
									return;
								}
								Uri uri = Uri.parse("file:///"
										+ Environment.getExternalStorageDirectory()
												.toString() + "/GujaratiDuniya/"
										+ imageName + ".jpg");
								Intent intent = new Intent(android.content.Intent.ACTION_SEND);
								intent.setType("image/jpeg");
	
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(Intent.createChooser(intent, "Share"));	
	    								
				
						}
					});
					// Showing Alert Message
					alertDialog.show();	    
		        
				}	  
			}    
	
		});
	         
	//share button
	share.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				mQuickAction.show(v);
				mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
			}	
		});
		
	final ImageButton star = (ImageButton) findViewById(R.id.star);
		
			
		isFavorite = quFavorite;
		// Only the string "0" shows the empty star; any other stored value shows the filled one.
		if(isFavorite.equals("0"))	star.setImageResource(R.drawable.star_off);
		else  star.setImageResource(R.drawable.star_on);
		
					
		star.setOnClickListener(new View.OnClickListener() {			
		public void onClick(View v) {
			
			// Flips the in-memory flag and the icon first, then writes the new value, so the
			// database follows what the user sees.
			if(isFavorite.equals("0")){
				isFavorite = "1";
				star.setImageResource(R.drawable.star_on);
			}else{
				isFavorite = "0";
				star.setImageResource(R.drawable.star_off);
				}
					
			// Uses the same id choice as onCreate, so the row that was shown is the one updated.
			if(getIntent().getIntExtra("isQOTD", 0) == 1){
				
				db.addOrRemoveFavorites(mSharedPreferences.getString("QOTD", ""), isFavorite,"shayri");
				
			}else{
			db.addOrRemoveFavorites(getIntent().getStringExtra("QuoteId"), isFavorite,"shayri");
		
		
			// In list type 2 an entry stops belonging once it is unfavourited, so the list is
			// restarted on the shayri tables to drop it. CLEAR_TOP reuses the running
			// FavoriteQuotesActivity instead of stacking a new one.
			if(getIntent().getIntExtra("quotesType", 0) == 2 && isFavorite.equals("0")){

				Intent i = new Intent(ShayriDialogActivity.this, FavoriteQuotesActivity.class);
				i.putExtra("quotesType", 2);
				i.putExtra("table_category", "shayri_category");
				i.putExtra("table_value", "shayri");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				finish();
				startActivity(i);
			}
			}
	
		}		
		});
    	}
		
	}
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipBoard(String quote) {
		// Below Honeycomb only the older text clipboard exists; newer versions take a ClipData,
		// and @TargetApi covers the newer calls inside this runtime check.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
			clipboard.setText(quote);
		}else{
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
			// "copyQuote" is only the clip's label; the copied content is the plain shayri text.
			android.content.ClipData clip = android.content.ClipData.newPlainText("copyQuote",quote); 
			clipboard.setPrimaryClip(clip);
		}
		
	}
    /**
	 * Function to check if user is logged in with Twitter
	 * */
	private boolean isTwitterLoggedInAlready() {

			// return twitter login status from Shared Preferences
			return twitterPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
		}
	
	/**
	 * Posts only with a session that is either open or covered by the stored login flag. It first
	 * lets onSessionStateChange see the current state, then either asks for publish permission and
	 * leaves the post to a later state change, or sends the feed request straight away.
	 */
	private void PublishToFeedInBackground(String quote) {
		
		Session session = Session.getActiveSession();
        // Posting goes ahead when there is a session that is either open or marked logged in by
        // the stored login flag. With no session the user is asked to log in.
        if (session != null && (session.isOpened() || facebookPreferences.getBoolean(PREF_KEY_FACEBOOK_LOGIN, false))) {
        	Toast.makeText(ShayriDialogActivity.this, "Updating to facebook...", Toast.LENGTH_LONG).show(); 
        	// If a permission request was pending and the state is already OPENED_TOKEN_UPDATED,
        	// this call posts quText and clears the flag before the checks below run.
        	onSessionStateChange(session, session.getState(), null);	
        	
    		List<String> permissions = session.getPermissions();
    		if (!isSubsetOf(PERMISSIONS, permissions)) {
    			pendingPublishReauthorization = true;
    			Session.NewPermissionsRequest newPermissionsRequest = new Session
    			.NewPermissionsRequest(this, PERMISSIONS);
    			// The answer comes back through onActivityResult to the Session, then to the
    			// status callback and onSessionStateChange, which sends the post.
    			session.requestNewPublishPermissions(newPermissionsRequest);	
			} else {
		 	Bundle params = new Bundle();
		    params.putString("message", quote);
		    Request.Callback callback= new Request.Callback() {
				public void onCompleted(Response response) {
		       		FacebookRequestError error = response.getError();
		        		if (error != null) {
		        			Toast.makeText(ShayriDialogActivity.this,
		        			error.getErrorMessage(),
		        			Toast.LENGTH_SHORT).show();
		           		} else {
		           			Toast.makeText(ShayriDialogActivity.this,"Quote has been published successfully", 
		    						Toast.LENGTH_LONG).show(); 
		           		}
	        		}
			};

	    // POSTs the message parameter to the user's feed; the callback above shows the error
	    // message or a success toast once the request completes.
	    Request request = new Request(session, "me/feed", params, HttpMethod.POST, callback);

	    RequestAsyncTask task = new RequestAsyncTask(request);
	    task.execute();
			}
        }
        else{
        	// ask the user to log in first
			alert.showAlertDialog(ShayriDialogActivity.this, "Login !", 
			"You must first login to facebook from settings", false);
        }

		}
    
	/**
	 * An empty subset returns true; for example ["publish_actions"] against ["email"] returns
	 * false at the first missing entry.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login or permission result to the active session so a pending permission
		// request can finish.
		Session.getActiveSession().onActivityResult(ShayriDialogActivity.this, requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);	
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {	
		super.onSaveInstanceState(outState);
		// Keeps a permission request that is still waiting, so onCreate can restore it if the
		// activity is recreated before the answer arrives.
		outState.putBoolean(PENDING_PUBLISH_KEY,
		pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		// Reopens the database that onPause closed, so the star handler can write after the screen
		// returns.
		db.open(); 
		super.onResume();
		uiHelper.onResume();
	}
	
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    	public void call(Session session, SessionState state, Exception exception) {
	        	onSessionStateChange(session, state, exception);
	    	}
	};
	
	
	/**
	 * Logs the state change, and posts the waiting shayri once the publish permission that
	 * PublishToFeedInBackground asked for is granted.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
	    if (state.isOpened()) {
	        Log.i("tag", "Logged in...");    
	        // Only the OPENED_TOKEN_UPDATED state, which follows newly granted permissions, sends
	        // the waiting post; the flag is cleared first so the call below does not come back
	        // here and post twice.
	        if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
	            pendingPublishReauthorization = false;
	            // Posts the plain shayri text from the row, not the per-click quote, so no
	            // greeting is included.
	            PublishToFeedInBackground(quText);
	        }
	    } else if (state.isClosed()) {
	        Log.i("tag", "Logged out...");
	    }
	}

    @Override
	protected void onPause() {
    	// Paired with db.open in onResume, so the database is open only while the screen is in the
    	// foreground.
    	db.closeDatabase();
    	super.onPause();
    	uiHelper.onPause();
	}
    
    public void onDestroy() {
    	// Closes both cursors opened in onCreate before the database itself.
    	c.close();
    	c2.close();
    	db.closeDatabase();
		super.onDestroy();
		uiHelper.onDestroy();
	}
    /**
	 * Function to handle twitter request execution
	 * */
	class updateTwitterStatus extends AsyncTask<String, String, String> {
		
		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cannot be cancelled by the user; onPostExecute dismisses it whether the update
			// succeeded or failed.
			pDialog = new ProgressDialog(ShayriDialogActivity.this);
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		/**
		 * Posting the status to Twitter
		 * */
		protected String doInBackground(String... args) {
			Log.d("Tweet Text", "> " + args[0]);
			// args[0] is the quote passed to execute by the Twitter menu branch.
			String status = args[0];
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
				
				// Access Token 
				String access_token = twitterPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
				// Access Token Secret
				String access_token_secret = twitterPreferences.getString(PREF_KEY_OAUTH_SECRET, "");
				
				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				// Builds a fresh client on each call from the consumer pair and the stored access
				// token.
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);
				
				// Update status
				twitter4j.Status response = twitter.updateStatus(status);
				
				Log.d("Status", "> " + response.getText());
			} catch (TwitterException e) {
				// Error in updating status
				Log.d("Twitter Update Error", e.getMessage());
				e.printStackTrace();
				// The exception message becomes the result, which onPostExecute shows instead of
				// the success text.
				return e.getMessage();
			}
			// A null result tells onPostExecute that the status was updated.
			return null;
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog and show a toast of success or of the error
		 * **/
			protected void onPostExecute(final String error) {
				// dismiss the progress dialog
				pDialog.dismiss();
				// updating UI from Background Thread

				runOnUiThread(new Runnable() {					
					// A null error shows the success text; otherwise the Twitter error message is
					// shown.
					public void run() {
						// Showing Toast
						Toast.makeText(getApplicationContext(),
						error != null ? error : "Quote has been published successfully", Toast.LENGTH_SHORT).show();				
					}
				});
			}
		}
	    
		private void showInterstitial() {
			// Called from onAdLoaded, so the ad is already loaded when show runs.
			mInterstitialAd.show();
		}
		
}
