/*
 * Shows one quote from the database on a dialog-styled screen, either the quote of the day (its id
 * stored in preferences) or a quote picked by the id and table names in the intent. It adds the
 * author picture, an optional random background from assets, and a favorite star that writes each
 * toggle back through the DAO. When the quote query returns no rows, no layout or listeners are
 * set up. A share button opens a quick-action menu whose item positions select WhatsApp, image
 * rendering, Facebook, Twitter, SMS, email or clipboard. Facebook posting relies on the
 * UiLifecycleHelper getting every lifecycle callback; Twitter posting runs in an AsyncTask using
 * tokens stored in preferences.
 */
package com.branorex.suvichar.jokes.shayri;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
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
import android.text.ClipboardManager;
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

public class FavoriteDialogActivity extends Activity {
	/**
	 * Consumer key pair, filled from string resources in onCreate and passed to the twitter4j
	 * ConfigurationBuilder in updateTwitterStatus on every tweet.
	 */
	String TWITTER_CONSUMER_KEY;
	String TWITTER_CONSUMER_SECRET;
	// Preference Constants
	static String PREFERENCE_NAME = "twitter_oauth";
	/**
	 * Keys into twitterPreferences: doInBackground reads the token and secret under the first two,
	 * and isTwitterLoggedInAlready reads the login flag under the third.
	 */
	static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
	static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
	static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
	static final String PREF_KEY_FACEBOOK_LOGIN = "isFacebookLogedIn";
	static final String URL_TWITTER_AUTH = "auth_url";
	static final String URL_TWITTER_OAUTH_TOKEN = "oauth_token";
	static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

	private ConnectionDetector cd;

	AlertDialogManager alert = new AlertDialogManager();

	/**
	 * The DAO is opened in onCreate and onResume and closed in onPause and onDestroy. c holds the
	 * single quote row and c2 the settings row; onDestroy closes both.
	 */
	DAO db;
	Cursor c, c2;
	/**
	 * quText keeps the quote as stored. The share listener copies it into quote on every menu
	 * click, so a greeting appended to quote by one share does not carry over into the next.
	 */
	String quText, quAuthor, quPicture, quFavorite;
	TextView text, author;
	ImageView picture;
	/**
	 * isFavorite holds the favorite state as the text "0" or "1", the same form that is read from
	 * the cursor and written back by addOrRemoveFavorites.
	 */
	String isFavorite, siteUrl, auPictureDir, quote;
	/**
	 * 0 means the author picture ships in assets under authors_pics; any other value loads it
	 * through ImageLoader from the site's authors upload folder.
	 */
	int auPictureSDCard;
	private ImageLoader imgLoader;
	Typeface tf;
	private SharedPreferences mSharedPreferences;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of updateTwitterStatus.
	 */
	ProgressDialog pDialog;
	/**
	 * Column names read from cursor c for the quote text, author, picture file, picture source
	 * flag and favorite state.
	 */
	static final String KEY_ID = "_id", KEY_TEXT = "qu_text",
			KEY_AUTHOR = "au_name", KEY_PICTURE = "au_picture",
			KEY_PICTURE_SDCARD = "au_picture_sdcard",
			KEY_FAVORITE = "qu_favorite";

	// Feed Stuff
	private UiLifecycleHelper uiHelper;

	/**
	 * Greeting picked from the hour of day. It is a field because the dialog button callbacks read
	 * it after the menu handler has returned.
	 */
	String msg = null;
	/**
	 * Static, but reassigned on every onCreate from the application context.
	 */
	private static SharedPreferences facebookPreferences;
	private static SharedPreferences twitterPreferences;
	/**
	 * Bundle key under which onSaveInstanceState stores pendingPublishReauthorization and onCreate
	 * restores it.
	 */
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Set when publish permission is requested. Cleared in onSessionStateChange just before the
	 * waiting quote is posted.
	 */
	private boolean pendingPublishReauthorization = false;
	/**
	 * The one permission that isSubsetOf checks against the session and that a
	 * NewPermissionsRequest asks for when it is missing.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Handed to UiLifecycleHelper so that every session state change reaches onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize Image Loader
		imgLoader = new ImageLoader(this);

		// Initialize Twitter Key Values
		TWITTER_CONSUMER_KEY = getResources().getString(
				R.string.TWITTER_CONSUMER_KEY);
		TWITTER_CONSUMER_SECRET = getResources().getString(
				R.string.TWITTER_CONSUMER_SECRET);
		// FEED
		uiHelper = new UiLifecycleHelper(this, callback);
		// The helper gets the saved state so it can restore its session. It must be created here,
		// before onResume, onPause and the other forwarding calls use uiHelper.
		uiHelper.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the flag so a publish permission request that outlived a recreation of the
			// activity still posts once the permission arrives.
			pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
		}

		// For SharedPreferences
		mSharedPreferences = getApplicationContext().getSharedPreferences(
				"MyPref", MODE_PRIVATE);
		facebookPreferences = getApplicationContext().getSharedPreferences(
				"facebookPref", MODE_PRIVATE);
		twitterPreferences = getApplicationContext().getSharedPreferences(
				"twitterPref", MODE_PRIVATE);
		db = new DAO(this);
		// The database must be open before getSettings and the quote queries run.
		db.open();

		// Settings row; only its "background" column is read, to decide on a random background.
		c2 = db.getSettings();

		// With isQOTD set to 1, the quote id comes from the "QOTD" preference. Otherwise the
		// intent supplies QuoteId, table_category and table_value, and the star handler later
		// reuses these extras.
		if (getIntent().getIntExtra("isQOTD", 0) == 1) {
			c = db.getOneQuote(mSharedPreferences.getString("QOTD", ""));
		} else {
			c = db.getOneFavoriteQuote(getIntent().getStringExtra("QuoteId"),
					getIntent().getStringExtra("table_category"),
					getIntent().getStringExtra("table_value"));
		}
		// With no matching row, onCreate ends here with no content view and no listeners, so the
		// screen stays empty. onDestroy still closes both cursors.
		if (c.getCount() != 0) {
			// Android requires requestWindowFeature to be called before setContentView; calling it
			// later throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.quote_dialog);

			// A background setting of "1" switches on a random background. The top and bottom
			// shadows are hidden only in this branch.
			if (c2.getString(c2.getColumnIndex("background")).equals("1")) {
				Random random = new Random();
				// nextInt(20) gives 0 to 19, so idNumber is 1 to 20, naming backgrounds/1.jpg
				// through backgrounds/20.jpg.
				int idNumber = random.nextInt(20) + 1;
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);

				AssetManager mngr = getAssets();
				InputStream inputStream;
				try {
					View topShadow = findViewById(R.id.topShadow);
					View bottomShadow = findViewById(R.id.bottomShadow);
					topShadow.setVisibility(View.INVISIBLE);
					bottomShadow.setVisibility(View.INVISIBLE);

					inputStream = mngr.open("backgrounds/"
							+ String.valueOf(idNumber) + ".jpg");
					// The drawable is decoded fully here, so the stream can be closed right after
					// it is set as the background.
					Drawable d = Drawable.createFromStream(inputStream, null);
					relativeLayout.setBackgroundDrawable(d);
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// collect quote data from cursor object
			quText = c.getString(c.getColumnIndex(KEY_TEXT));
			quAuthor = c.getString(c.getColumnIndex(KEY_AUTHOR));
			quPicture = c.getString(c.getColumnIndex(KEY_PICTURE));
			auPictureSDCard = c
					.getInt(c.getColumnIndex(KEY_PICTURE_SDCARD));
			quFavorite = c.getString(c.getColumnIndex(KEY_FAVORITE));

			// make a reference to controls
			text = (TextView) findViewById(R.id.text);

			// The font is loaded from assets on each onCreate and kept in tf; the image rendering
			// loads it again for its paint.
			tf = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
			text.setTypeface(tf);

			author = (TextView) findViewById(R.id.author);
			picture = (ImageView) findViewById(R.id.picture);

			// write quote data
			text.setText("\"" + quText.trim() + "\"");

			// make a reference to picture control //

			if (auPictureSDCard == 0) {

				AssetManager mngr = getAssets();
				InputStream inputStream = null;
				try {
					// If opening fails, inputStream stays null; the close below checks for null
					// before closing.
					inputStream = mngr.open("authors_pics/" + quPicture);
				} catch (IOException e) {
					Log.e("assets", mngr.toString());
					e.printStackTrace();
				}
				Bitmap bmp = BitmapFactory.decodeStream(inputStream);
				picture.setImageBitmap(bmp);
				try {
					if (inputStream != null) inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				siteUrl = getResources().getString(R.string.siteUrl);
				auPictureDir = siteUrl + "global/uploads/authors/";
				// ImageLoader gets the full URL, which is the site URL from resources followed by
				// the upload path and the picture file name.
				imgLoader.DisplayImage(auPictureDir + quPicture, picture);
			}
			// Get resources from assets, for the pictures that ship there
			if (auPictureSDCard == 0) {
				// Repeats the asset load for pictures shipped in assets; the bitmap set here
				// replaces the one set a few lines above.
				AssetManager mngr = getAssets();
				InputStream inputStream=null;
				try {
					inputStream = mngr.open("authors_pics/" + quPicture);
				} catch (IOException e) {
					Log.e("assets", mngr.toString());
					e.printStackTrace();
				}
				Bitmap bmp = BitmapFactory.decodeStream(inputStream);
				picture.setImageBitmap(bmp);
				try {
					if (inputStream != null) inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Closing only finishes this activity and leaves the activity below it on the stack.
			ImageButton btnClose = (ImageButton) findViewById(R.id.close);
			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FavoriteDialogActivity.this.finish();
				}
			});
			// create quick action
			final ActionItem facebookAction = new ActionItem();
			facebookAction.setTitle("Facebook");
			facebookAction.setIcon(getResources().getDrawable(
					R.drawable.facebook));

			final ActionItem twitterAction = new ActionItem();
			twitterAction.setTitle("Twitter");
			twitterAction.setIcon(getResources().getDrawable(R.drawable.twitter));

			final ActionItem whatsappAction = new ActionItem();
			whatsappAction.setTitle("WhatsApp");
			whatsappAction.setIcon(getResources().getDrawable(
					R.drawable.whatsapp));

			final ActionItem messageAction = new ActionItem();
			messageAction.setTitle("SMS");
			messageAction
					.setIcon(getResources().getDrawable(R.drawable.message));

			final ActionItem emailAction = new ActionItem();
			emailAction.setTitle("Email");
			emailAction.setIcon(getResources().getDrawable(R.drawable.email));

			final ActionItem copyAction = new ActionItem();
			copyAction.setTitle("Copy");
			copyAction.setIcon(getResources().getDrawable(R.drawable.copy));
			
			final ActionItem makeImageAction = new ActionItem();
			makeImageAction.setTitle("Make Image & Share");
			makeImageAction.setIcon(getResources().getDrawable(R.drawable.copy));

			// The order of addActionItem fixes the positions passed to onItemClick: WhatsApp 0,
			// image 1, Facebook 2, Twitter 3, SMS 4, Email 5, Copy 6. Reordering these calls
			// requires changing the pos branches to match.
			final QuickAction mQuickAction = new QuickAction(this);
			mQuickAction.addActionItem(whatsappAction);
			mQuickAction.addActionItem(makeImageAction);
			mQuickAction.addActionItem(facebookAction);
			mQuickAction.addActionItem(twitterAction);
			mQuickAction.addActionItem(messageAction);
			mQuickAction.addActionItem(emailAction);
			mQuickAction.addActionItem(copyAction);
			
			// setup the action item click listener
			mQuickAction
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(int pos) {
							// Reset on every click, so the image path's appended greeting starts
							// from the stored text each time.
							quote = quText;
							cd = new ConnectionDetector(
									getApplicationContext());
							// Facebook. The login check and permission handling happen inside
							// PublishToFeedInBackground.
							if (pos == 2) {

								// publish story on FB
								PublishToFeedInBackground(quote);
							} else if (pos == 3) {
								// Check for 140-character limit
								if (quote.length() <= 140) {
									// Check if Internet present
									if (!cd.isConnectingToInternet()) {
										// Internet Connection is not present
										alert.showAlertDialog(
												FavoriteDialogActivity.this,
												"Internet Connection Error",
												"Please connect to working Internet connection",
												false);
									} else if (!isTwitterLoggedInAlready()) {
										// Login is taken from the flag stored in
										// twitterPreferences, not from a live check against
										// Twitter.
										alert.showAlertDialog(
												FavoriteDialogActivity.this,
												"Login !",
												"You must first login to twitter from settings",
												false);
									} else {
										// The quote becomes args[0] in doInBackground. A fresh
										// task is needed on each click because an AsyncTask runs
										// only once.
										new updateTwitterStatus()
												.execute(quote);
									}
								} else {
									// Reached when quote.length() is over 140. A 141-character
									// quote lands here without any network check.
									alert.showAlertDialog(
											FavoriteDialogActivity.this,
											"140-Character limit!",
											"Sorry, You can't publish this status on twitter because it is longer than 140 character",
											false);
								}
							} else if (pos == 0) {
								// HOUR_OF_DAY is 0 to 23. The four ranges below cover every hour,
								// so msg is always set: 15 gives Good Afternoon, 20 gives Good
								// Night, and 3 gives Good Night.
								int hour = Calendar.getInstance().get(
										Calendar.HOUR_OF_DAY);

								if (hour >= 4 && hour < 12)
									msg = "Good Morning";
								else if (hour >= 12 && hour < 16)
									msg = "Good Afternoon";

								else if (hour >= 16 && hour < 20)
									msg = "Good Evening";

								else if (hour >= 20 || hour < 4)
									msg = "Good Night";
								// YES shares the quote with the greeting added; NO shares the
								// quote alone. Both go to WhatsApp.
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										FavoriteDialogActivity.this);
								alertDialog.setTitle(msg);
								alertDialog
										.setMessage("Do you want to wish "
												+ msg + " with this Shayri?");
								alertDialog.setIcon(R.drawable.close);
								alertDialog.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent whatsappIntent = new Intent(
														android.content.Intent.ACTION_SEND);
												whatsappIntent
														.setType("text/plain");
												// setPackage limits the send intent to WhatsApp, and
												// the chooser opens that app.
												whatsappIntent
														.setPackage("com.whatsapp");
												if (whatsappIntent != null) {
													// With quote "Hello" and msg "Good Morning", the
													// text sent is "Hello\n\n - Good Morning".
													whatsappIntent.putExtra(
															Intent.EXTRA_TEXT,
															quote
																	+ "\n\n - "
																	+ msg);
													startActivity(Intent
															.createChooser(
																	whatsappIntent,
																	"Share with"));

												}

											}
										});
								alertDialog.setNegativeButton("NO",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent whatsappIntent = new Intent(
														android.content.Intent.ACTION_SEND);
												whatsappIntent
														.setType("text/plain");
												whatsappIntent
														.setPackage("com.whatsapp");
												if (whatsappIntent != null) {
													whatsappIntent.putExtra(
															Intent.EXTRA_TEXT,
															quote);
													startActivity(Intent
															.createChooser(
																	whatsappIntent,
																	"Share with"));

												}
											}
										});
								// The dialog is built again on every click, with the greeting that
								// fits the current hour.
								alertDialog.show();
							} else if (pos == 4) {
								// SMS

								Intent smsIntent = new Intent(
										Intent.ACTION_VIEW);
								// The sms_body extra together with the mms-sms type opens the
								// messaging app with the quote already filled in.
								smsIntent.putExtra("sms_body", quote);
								smsIntent.setType("vnd.android-dir/mms-sms");
								startActivity(smsIntent);
							} else if (pos == 5) {
								// EMAIL
								Intent emailIntent = new Intent(
										android.content.Intent.ACTION_SEND);
								emailIntent.setType("plain/text");
								emailIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										"Success Quotes");
								emailIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										quote);
								// Sent without a chooser, so the system picks or asks for a
								// handler of this type.
								startActivity(emailIntent);
							}
							else if (pos == 6) {
								// COPY TO CLIPBOARD
								copyToClipBoard(quote);
							}
							else if (pos == 1) {
								// Shayri IMAGE
								int hour = Calendar.getInstance().get(
										Calendar.HOUR_OF_DAY);

								// Same hour-to-greeting mapping as the WhatsApp branch.
								if (hour >= 4 && hour < 12)
									msg = "Good Morning";
								else if (hour >= 12 && hour < 16)
									msg = "Good Afternoon";

								else if (hour >= 16 && hour < 20)
									msg = "Good Evening";

								else if (hour >= 20 || hour < 4)
									msg = "Good Night";
								// YES draws the quote plus greeting on a background image; NO
								// draws the quote alone. Both save a JPEG and share it.
								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										FavoriteDialogActivity.this);
								alertDialog.setTitle(msg);
								alertDialog
										.setMessage("Do you want to wish "
												+ msg + " with this Shayri?");
								alertDialog.setIcon(R.drawable.close);
								alertDialog.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The greeting goes on its own line under the quote.
												// Because quote is reset from quText on each menu
												// click, the greeting appears at most once.
												quote = quote
														+ "\n" + msg;
												// Shayri IMAGE
												// Get the devices screen density to calculate correct pixel sizes
												Resources r = getApplicationContext().getResources();
												// Density scales the sizes below. At 2.0 the text is
												// (int)(14*2.0) = 28 px and the side margin is 32 px
												// in total.
												float scale = r.getDisplayMetrics().density;

												// Load a random background image
												Random random = new Random(); 
												// Picks one of the same twenty background assets
												// used for the screen, independently of the one on
												// display.
												int idNumber = random.nextInt(20) + 1; 
												Bitmap tempBitmap = null;
												try {
													InputStream inputStream = getAssets().open("backgrounds/"+idNumber+".jpg");
													tempBitmap = BitmapFactory.decodeStream(inputStream);
													inputStream.close();
												} catch (IOException e) {
													e.printStackTrace();
												}  

												// Get the image's (immutable) bitmap config
												Bitmap.Config bitmapConfig = tempBitmap.getConfig();
												// Fall back to ARGB_8888 if config is null
												if (bitmapConfig == null) {
												    // getConfig can return null for some decoded
												    // formats, and copy needs a config, so ARGB_8888 is
												    // used then.
												    bitmapConfig = Bitmap.Config.ARGB_8888;
												}

												// Set original bitmap to be mutable so we can modify it
												tempBitmap = tempBitmap.copy(bitmapConfig, true);

												// Attach a canvas to the bitmap
												Canvas tempCanvas = new Canvas(tempBitmap);

												// Create a new TextPaint object to control text color/style/size
												TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
												// White text with a white one-pixel shadow offset
												// one pixel down.
												paint.setColor(Color.WHITE);
												// A text size of 14 sp. Text size must be multiplied with display's density
												paint.setTextSize((int) (14 * scale));
												tf = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
												paint.setTypeface(tf);
												// Shadow radius 1, x offset 0, y offset 1.
												paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
												// Create a layout to draw the text
												int textWidth = tempCanvas.getWidth() - (int) (16 * scale);
												// StaticLayout breaks the quote into centered lines
												// within textWidth. The arguments 1.0f and 0.0f keep the
												// normal line spacing with no extra space.
												StaticLayout textLayout = new StaticLayout(
												        quote, 
												        paint, 
												        textWidth,
												        Layout.Alignment.ALIGN_CENTER, 
												        1.0f, 
												        0.0f, 
												        false);
												// Get height of multiline text
												int textHeight = textLayout.getHeight(); 
												// This centers the text block. With width 720 and textWidth
												// 688, x is 16. With height 1280 and a text height
												// of 200, y is 540. Text taller than the image gives
												// a negative y.
												float x = (tempBitmap.getWidth() - textWidth)/2;
												float y = (tempBitmap.getHeight() - textHeight)/2;
												// Draw the text on the canvas
												tempCanvas.save();
												// The layout draws at its own origin, so translating
												// first places it at x,y. save and restore undo the
												// translation afterwards.
												tempCanvas.translate(x, y); //Your X and Y coordinates 
												textLayout.draw(tempCanvas);
												tempCanvas.restore();

												//save text bitmap
												String fileName =  new SimpleDateFormat("ddMMHHyyyymmss").format(new Date());
												// mkdirs creates any missing parents and returns
												// false when the folder already exists; that result
												// is not checked.
												File dir = new File(Environment.getExternalStorageDirectory().toString()+"/GujaratiDuniya/");
												dir.mkdirs();
												
												try {
										            // The name uses the pattern day, month, hour, year,
										            // minute, second. Two images made in the same second
										            // get the same name, and the later one overwrites
										            // the earlier.
										            FileOutputStream out = new FileOutputStream(
										            				new File(Environment.getExternalStorageDirectory().toString()+"/GujaratiDuniya/"+fileName+".jpg"));
										            // Quality 100 is the highest JPEG quality setting;
										            // the whole rendered bitmap is written.
										            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
										            out.close();
										        } catch (IOException e) {
										            e.printStackTrace();
										            // Without the file there is nothing to share.
										            Toast.makeText(FavoriteDialogActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
										            return;
										        }
												// The URI points at the file just written, built
												// from the same directory and file name.
												Uri imageUri = Uri.parse("file:///"
										                + Environment.getExternalStorageDirectory().toString()+"/GujaratiDuniya/"+fileName+".jpg");
										    	Intent share = new Intent(Intent.ACTION_SEND);
										    	share.setType("image/jpeg");
										    	// The image travels as an EXTRA_STREAM URI with type
										    	// image/jpeg, so only apps that accept JPEG streams
										    	// appear in the chooser.
										    	share.putExtra(Intent.EXTRA_STREAM,imageUri);
										    	startActivity(Intent.createChooser(share, "Share"));	
										    
										    
											}
										});
								// Same rendering, saving and sharing as YES, with quote drawn
								// without the greeting.
								alertDialog.setNegativeButton("NO",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Shayri IMAGE
												// Get the devices screen density to calculate correct pixel sizes
												Resources r = getApplicationContext().getResources();
												float scale = r.getDisplayMetrics().density;

												// Load a random background image
												Random random = new Random(); 
												int idNumber = random.nextInt(20) + 1; 
												Bitmap tempBitmap = null;
												try {
													InputStream inputStream = getAssets().open("backgrounds/"+idNumber+".jpg");
													tempBitmap = BitmapFactory.decodeStream(inputStream);
													inputStream.close();
												} catch (IOException e) {
													e.printStackTrace();
												}  

												// Get the image's (immutable) bitmap config
												Bitmap.Config bitmapConfig = tempBitmap.getConfig();
												// Fall back to ARGB_8888 if config is null
												if (bitmapConfig == null) {
												    bitmapConfig = Bitmap.Config.ARGB_8888;
												}

												// Set original bitmap to be mutable so we can modify it
												tempBitmap = tempBitmap.copy(bitmapConfig, true);

												// Attach a canvas to the bitmap
												Canvas tempCanvas = new Canvas(tempBitmap);

												// Create a new TextPaint object to control text color/style/size
												TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
												paint.setColor(Color.WHITE);
												// A text size of 14 sp. Text size must be multiplied with display's density
												paint.setTextSize((int) (14 * scale));
												tf = Typeface.createFromAsset(getAssets(), "fonts/shruti.ttf");
												paint.setTypeface(tf);
												paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

												// Create a layout to draw the text
												int textWidth = tempCanvas.getWidth() - (int) (16 * scale);
												// Centered lines within textWidth, normal spacing,
												// no extra padding, as in the YES branch.
												StaticLayout textLayout = new StaticLayout(
												        quote, 
												        paint, 
												        textWidth,
												        Layout.Alignment.ALIGN_CENTER, 
												        1.0f, 
												        0.0f, 
												        false);
												// Get height of multiline text
												int textHeight = textLayout.getHeight(); 
												// Same centering as the YES branch: x is the margin
												// and y centers the text block vertically.
												float x = (tempBitmap.getWidth() - textWidth)/2;
												float y = (tempBitmap.getHeight() - textHeight)/2;
												// Draw the text on the canvas
												tempCanvas.save();
												tempCanvas.translate(x, y); //Your X and Y coordinates 
												textLayout.draw(tempCanvas);
												tempCanvas.restore();

												//save text bitmap
												String fileName =  new SimpleDateFormat("ddMMHHyyyymmss").format(new Date());
												File dir = new File(Environment.getExternalStorageDirectory().toString()+"/GujaratiDuniya/");
												dir.mkdirs();
												// On a write failure the toast shows the exception
												// message and returns before any share intent is
												// built.
												try {
										            FileOutputStream out = new FileOutputStream(
										            				new File(Environment.getExternalStorageDirectory().toString()+"/GujaratiDuniya/"+fileName+".jpg"));
										            tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
										            out.close();
										        } catch (IOException e) {
										            e.printStackTrace();
										            // Without the file there is nothing to share.
										            Toast.makeText(FavoriteDialogActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
										            return;
										        }
												Uri imageUri = Uri.parse("file:///"
										                + Environment.getExternalStorageDirectory().toString()+"/GujaratiDuniya/"+fileName+".jpg");
										    	Intent share = new Intent(Intent.ACTION_SEND);
										    	share.setType("image/jpeg");
										    	share.putExtra(Intent.EXTRA_STREAM,imageUri);
										    	// The chooser shows apps that accept a JPEG stream.
										    	startActivity(Intent.createChooser(share, "Share"));
											}
										});
								// Built on every click, so the greeting matches the current hour.
								alertDialog.show();
					
							}

						}
					});

			// click listener on the share button
			ImageButton buttonShare = (ImageButton) findViewById(R.id.share);

			buttonShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu is anchored to the tapped share button.
					mQuickAction.show(v);
					mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);

				}

			});
			// click listener on the favorite star
			final ImageButton star = (ImageButton) findViewById(R.id.star);
			// The star starts from the stored favorite column: "0" shows it off, any other value
			// shows it on.
			isFavorite = quFavorite;

			if (isFavorite.equals("0"))
				star.setImageResource(R.drawable.star_off);
			else
				star.setImageResource(R.drawable.star_on);
			star.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the in-memory state and the icon first, then writes the new value to
					// the database below.
					if (isFavorite.equals("0")) {
						isFavorite = "1";
						star.setImageResource(R.drawable.star_on);
					} else {
						isFavorite = "0";
						star.setImageResource(R.drawable.star_off);
					}
					if (getIntent().getIntExtra("isQOTD", 0) == 1) {
						// Quote of the day: the id comes from the "QOTD" preference and the table
						// name is always "quotes".
						db.addOrRemoveFavorites(
								mSharedPreferences.getString("QOTD", ""),
								isFavorite, "quotes");
					} else {
						// Otherwise the id and table name are the intent extras that loaded the
						// quote in onCreate.
						db.addOrRemoveFavorites(
								getIntent().getStringExtra("QuoteId"), isFavorite,
								getIntent().getStringExtra("table_value"));
						// When opened with quotesType 2 and the quote is unfavorited, the list is
						// reopened with quotesType 2 on the same tables. CLEAR_TOP brings the existing
						// FavoriteQuotesActivity to the front, and the list is rebuilt without the
						// removed quote.
						if(getIntent().getIntExtra("quotesType", 0)==2 && isFavorite.equals("0")){
							Intent i = new Intent(FavoriteDialogActivity.this, FavoriteQuotesActivity.class);
							i.putExtra("quotesType", 2);
							i.putExtra("table_category", getIntent().getStringExtra("table_category"));
							i.putExtra("table_value", getIntent().getStringExtra("table_value"));
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							// finish is called before startActivity, so this dialog does not stay
							// above the list that is brought forward.
							FavoriteDialogActivity.this.finish();
							startActivity(i);
						}
					}
				}

			});
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipBoard(String quote) {
		// Below Honeycomb only the older android.text.ClipboardManager exists; from API 11 the
		// content ClipboardManager with ClipData is used. TargetApi lets the newer calls pass the
		// lint API check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(quote);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// The label is only the description attached to the clip; the quote is the text that
			// gets pasted.
			ClipData clip = ClipData
					.newPlainText("copyQuote", quote);
			clipboard.setPrimaryClip(clip);
		}

	}
	/**
	 * Function to check if user is already logged in twitter
	 * */
	private boolean isTwitterLoggedInAlready() {
		// return twitter login status from Shared Preferences
		return twitterPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
	}

	/**
	 * Either posts the quote to the user's feed or, when publish_actions is missing, asks for it
	 * and returns. In that case onSessionStateChange posts quText once the token updates. With no
	 * active session, or one that is neither open nor flagged as logged in, it shows a login
	 * alert.
	 */
	private void PublishToFeedInBackground(String quote) {
		Session session = Session.getActiveSession();
		// Posting is attempted when there is a session that is open or that the saved
		// "isFacebookLogedIn" flag marks as logged in.
		if (session != null && (session.isOpened()
				|| facebookPreferences.getBoolean("isFacebookLogedIn", false))) {
			// Check for publish permissions

			Toast.makeText(FavoriteDialogActivity.this, "Updating to facebook...",
					Toast.LENGTH_LONG).show();
			// Runs the same state handling as the session callback with the current state before
			// the permission check.
			onSessionStateChange(session, session.getState(), null);
			List<String> permissions = session.getPermissions();
			// Compares the required list against the permissions the session holds now.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				// pendingPublishReauthorization is saved in onSaveInstanceState and read back in
				// onCreate so it survives the permission request. onSessionStateChange posts the
				// quote once the permission is granted.
				session.requestNewPublishPermissions(newPermissionsRequest);
				// No post without the permission. The post resumes from onSessionStateChange when
				// the session reports OPENED_TOKEN_UPDATED.
				return;
			}
			Bundle postParams = new Bundle();
			// The Graph feed post takes its text from the "message" parameter.
			postParams.putString("message", quote);

			Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						Toast.makeText(FavoriteDialogActivity.this,
								error.getErrorMessage(), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(FavoriteDialogActivity.this,
								"Quote has been published successfully",
								Toast.LENGTH_LONG).show();
					}
				}
			};

			// POST to the user's own feed, authorized by the session's token.
			Request request = new Request(session, "me/feed", postParams,
					HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			// Runs the request in the background. The callback then shows the Graph error message
			// or a success toast.
			task.execute();
		} else {
			alert.showAlertDialog(FavoriteDialogActivity.this, "Login !",
					"You must first login to facebook from settings", false);
		}
	}

	/**
	 * True when every element of subset is in superset, so an empty subset gives true.
	 * ["publish_actions"] against ["basic_info"] gives false.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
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
		// The permission request's result comes back through here, so the session gets it and can
		// change to OPENED_TOKEN_UPDATED.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved next to the helper's state so onCreate can restore a pending publish.
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);

	}

	// Necesary cycles
	@Override
	protected void onResume() {
		// Reopens the database that onPause closed; it is opened before super.onResume.
		db.open();
		super.onResume();
		uiHelper.onResume();
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// isOpened holds for both OPENED and OPENED_TOKEN_UPDATED; only the latter together with
		// the flag triggers a post.
		if (state.isOpened()) {
			Log.i("tag", "Logged in...");
			// The publish permission asked for has been granted: post the waiting quote.
			if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
				// Cleared before the call: PublishToFeedInBackground calls back into this method
				// with the same state, and the cleared flag keeps that call from posting again.
				pendingPublishReauthorization = false;
				// Posts the stored quote text, not the quote field the share menu last set.
				PublishToFeedInBackground(quText);
			}
		} else if (state.isClosed()) {
			Log.i("tag", "Logged out...");

		}

	}

	@Override
	protected void onPause() {
		// Pairs with db.open in onResume, so the database is closed whenever the activity is not
		// in the foreground.
		db.closeDatabase();
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		// Both cursors are assigned in onCreate whether or not the quote row exists, so they are
		// closed here in either case.
		c.close();
		c2.close();
		db.closeDatabase();
		super.onDestroy();
		uiHelper.onDestroy();
	}

	/**
	 * Function to update status
	 * */
	class updateTwitterStatus extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled and stays up until onPostExecute dismisses it,
			// whether the update succeeded or failed.
			pDialog = new ProgressDialog(FavoriteDialogActivity.this);
			pDialog.setMessage("Updating to twitter...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Posts the status to Twitter
		 * */
		protected String doInBackground(String... args) {
			Log.d("Tweet Text", "> " + args[0]);
			// Only the first argument is used; execute is always given the single quote.
			String status = args[0];
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
				builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

				// Access Token
				String access_token = twitterPreferences.getString(
						PREF_KEY_OAUTH_TOKEN, "");
				// Access Token Secret
				String access_token_secret = twitterPreferences.getString(
						PREF_KEY_OAUTH_SECRET, "");

				// Token and secret come from twitterPreferences, with "" as the default when none
				// is stored.
				AccessToken accessToken = new AccessToken(access_token,
						access_token_secret);
				// A new client is built from the consumer pair and the stored token on every run.
				Twitter twitter = new TwitterFactory(builder.build())
						.getInstance(accessToken);

				// Update status
				twitter4j.Status response = twitter.updateStatus(status);

				// The text echoed back by Twitter after a successful update.
				Log.d("Status", "> " + response.getText());
			} catch (TwitterException e) {
				// Error in updating status
				Log.d("Twitter Update Error", e.getMessage());
				e.printStackTrace();
				// The exception message becomes the result, and onPostExecute shows it in place of
				// the success text.
				return e.getMessage();
			}
			// A null result tells onPostExecute that the status was updated.
			return null;
		}

		/**
		 * After completing background task dismiss the progress dialog and
		 * show a confirmation toast, or the error when the update failed
		 * **/
		protected void onPostExecute(final String error) {
			// dismiss the dialog
			pDialog.dismiss();
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the toast right
			// away.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							error != null ? error : "Quote has been published successfully",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
}
