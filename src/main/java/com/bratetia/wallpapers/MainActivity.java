/*
 * Runs the main screen of a wallpaper browser: an activity that hosts a navigation drawer, an
 * interstitial ad, an analytics tracker and a server-driven promo dialog, plus a nested grid
 * fragment that pages wallpaper lists from a server. Picking a drawer entry resets the fragment's
 * static paging fields and swaps in a new PlaceholderFragment for that category. Its view creation
 * starts the first page load on a worker thread, and the results are added to static lists on the
 * UI thread. Scrolling to the end loads the next page. The activity's menu handlers and the
 * fragment's static methods share that static state, so they need a fragment view to have been
 * created first. Each resume fetches the promo at most once every 120 seconds, using a timestamp
 * kept in preferences.
 */
package com.bratetia.wallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer callbacks so the drawer fragment reports each selected position back to
 * this activity.
 */
public class MainActivity extends ActionBarActivity
								  implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title.
	 */
	private CharSequence mTitle;
	
	/**
	 * Keeps the last promo response parsed by sendPromoRequest. It is static and is written from a
	 * worker thread.
	 */
	static JSONObject jObj1 = null;
	/**
	 * Promo dialog texts, filled by sendPromoRequest and read by showPromoDialog. Each item in the
	 * response overwrites all five, so the last item wins. They are never cleared, so values from
	 * an earlier fetch stay set.
	 */
	String pTitle = null, pText = null,pUrl = null,pNo = null,pYes = null;
	
	private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	InterstitialAd mInterstitialAd;
	int idCategory;
	
	/**
	 * Time of the last promo fetch in seconds since the epoch. It is restored from the "iShowsN"
	 * preference and compared against the current time in onResume.
	 */
	public long iShows;
	public long iShowsFull;
	
	/**
	 * Both fields are static and assigned in onCreate. The fragment's static methods call tracker,
	 * so they need onCreate to have run first.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Restores iShows before the first onResume, which compares against it.
		LoadPreferences();
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(ADMOB_AD_UNIT_ID);
		// Starts loading an ad right away, so onResume can show it once isLoaded reports true.
		requestNewInterstitial();
		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(
				R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
  		
  		analytics = GoogleAnalytics.getInstance(this);
        // Analytics hits are batched and sent every 1800 seconds instead of right away.
        analytics.setLocalDispatchPeriod(1800);

        // The cast requires the application object to be an AnalyticsSampleApp.
        tracker = ((AnalyticsSampleApp) getApplication()).getTracker(
            AnalyticsSampleApp.TrackerName.GLOBAL_TRACKER);
        tracker.enableAdvertisingIdCollection(true);
        // Adds the language string resource to the screen name, so each localized build reports
        // under its own name.
        tracker.setScreenName("Привет " + getResources().getText(R.string.language));
        tracker.send(new HitBuilders.AppViewBuilder().build());

	              Log.d("LOG", "SHOWGO");
					      // An interstitial can be shown only once, so a new one is requested each
					      // time the shown ad closes. The next onResume then has one to show.
					      mInterstitialAd.setAdListener(new AdListener() {
						      @Override
						      public void onAdClosed() {
					        	Log.d("LOG", "load new ads");
							    requestNewInterstitial();
						      }
					 }); 
		
	}
	
	 
	/**
	 * Builds a request that marks the emulator as a test device and starts loading it into the
	 * shared interstitial.
	 */
	private void requestNewInterstitial() {
	        AdRequest adRequest = new AdRequest.Builder()
	                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	                .build();

	        mInterstitialAd.loadAd(adRequest);
	      }
	 
	 /**
	  * Stores one long under key in this activity's private preferences. commit writes it
	  * synchronously before returning.
	  */
	 private void SavePreferences(String key, long value){
     	SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
         SharedPreferences.Editor editor = sharedPreferences.edit();
         editor.putLong(key, value);
         editor.commit();
     }
	 /**
	  * Both values default to 0 when absent. On a first launch, now - 0 is far above 120, so the
	  * first resume fetches the promo.
	  */
	 private void LoadPreferences(){
    	 SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
         iShows = sharedPreferences.getLong("iShowsN", 0);
         iShowsFull = sharedPreferences.getLong("iShowsFull", 0);
         sharedPreferences.getInt("iSave", 0);
     }
	 
	 @Override
	 public void onResume(){
	 super.onResume();
	    
	 // Example: a fetch stored 1000, so resuming at 1100 gives 100 and skips the fetch, while
	 // resuming at 1121 gives 121 and fetches. The timestamp is saved before the request runs, so
	 // a failed request still waits the full 120 seconds.
	 if(System.currentTimeMillis()/1000 - iShows > 120) {
		iShows = System.currentTimeMillis()/1000;
		SavePreferences("iShowsN", System.currentTimeMillis()/1000);
		loadMessage();	
	 
	 }
	 
	Log.d("LOG","onResume");
			       
	  // Shows the interstitial on every resume that finds a loaded ad. The close listener set in
	  // onCreate then loads the next one.
	  if ( mInterstitialAd.isLoaded()) {
	   Log.d("LOG","show ads");
	    mInterstitialAd.show();
	  }
	 }

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		PlaceholderFragment.strOrder = "saves";
		// Resets order and page before the new fragment loads, so a new category starts at page 0
		// sorted by saves. newInstance also sets the static category that the request reads.
		PlaceholderFragment.iPage = 0;
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.container, PlaceholderFragment.newInstance(position))
				.commit();
		 
	}

		/**
		 * Runs the promo request on a new thread so the network call stays off the UI thread. Any
		 * exception is only logged.
		 */
		public void loadMessage() {
			Thread thread = new Thread() {
			    @Override public void run() { 
			        try {
			        	sendPromoRequest();
			        } catch (Exception e) {
			            e.printStackTrace();
			            Log.d("ERRORS"," "+e);
			        } 
			    }
			};
		thread.start();
			    }	  
			  
		
		
		String result1 = null;
		int server = 1;
		/**
		 * Posts the device model and language and reads the whole body line by line. It parses the
		 * body as JSON with an "items" array, copying each item's five strings into the promo
		 * fields. If the body is not JSON, or any item lacks a key, it returns without showing
		 * anything. Otherwise it asks the UI thread to show the dialog when pTitle is set.
		 */
		public void sendPromoRequest()  {
			Log.d("LOG1", "send");
			HttpClient httpclient = getNewHttpClient();
			String s = Build.MODEL;
		    try {
				// The model name is URL-encoded because it may contain spaces. If encoding throws,
				// the raw model is used.
				s = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
					HttpPost httppost = new HttpPost("https://promo.example/apromo.php?i=wallpapers&device="+s+
							"&language="+getResources().getString(R.string.language));
					  try {
					      HttpResponse response = httpclient.execute(httppost);
					      HttpEntity entity = response.getEntity();
					      InputStream inputStream = entity.getContent();
					      // Reads the body as UTF-8. Each line gets a newline appended, so the
					      // built string keeps its line breaks.
					      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
					      StringBuilder sb = new StringBuilder();	
					      String line = null;
					      while ((line = reader.readLine()) != null) {
					        sb.append(line + "\n");
					      }
					      result1 = sb.toString();
						  Log.d("LOG1", result1);
						  
					      try {
								
								jObj1 = new JSONObject(result1);
								
							} catch (JSONException e) {
								Log.d("LOG1", "Error parsing data "+e.toString());
							    Log.d("LOG1", "Error converting result "+e.toString());
								// A malformed response ends the call here, and no dialog is shown.
								return;
							}
								    
						    try {

									JSONArray items = jObj1.getJSONArray("items");
									for (int i = 0; i < items.length(); i++) {
										JSONObject c = items.getJSONObject(i);
										pTitle = c.getString("title");
										pUrl = c.getString("url");
										pText = c.getString("text");
										pYes = c.getString("yes");
										pNo = c.getString("no");
		
										Log.d("LOG1", pTitle);
										Log.d("LOG1", pUrl);
										Log.d("LOG1", pYes);
										Log.d("LOG1", pNo);
										Log.d("LOG1", pText);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.d("LOG1", "Error converting result "+e.toString());
									return;
								}	
						    
						    runOnUiThread(new Runnable(){
								@Override
								public void run() {
									// Dialogs must be built on the UI thread, and this method runs
									// on a worker thread.
									if(pTitle != null) showPromoDialog();
								}			
						        });
					  } 
					  catch (Exception e) {
					      // Network and stream errors are only logged, and the next attempt waits
					      // for the 120-second gate in onResume.
					      Log.d("LOG1", ""+e.toString());
					}
			}
		

			
			
			
			/**
			 * Builds an HTTP client with a thread-safe connection manager allowing 30 connections
			 * in total and 30 per route, HTTP/1.1, and expect-continue off. If any setup step
			 * throws, it returns a plain DefaultHttpClient instead.
			 */
			public HttpClient getNewHttpClient() {
			    try {
			        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			        trustStore.load(null, null);

			        SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			        SchemeRegistry registry = new SchemeRegistry();
			        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			        HttpParams params = new BasicHttpParams();
			        params.setParameter("http.conn-manager.max-total", 30);
			        params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
			        // With expect-continue off, a POST sends its body without first waiting for a
			        // 100 Continue reply.
			        params.setParameter("http.protocol.expect-continue", false);
			        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			        return new DefaultHttpClient(ccm, params);
			    } catch (Exception e) {
			        return new DefaultHttpClient();
			    }
			}
			
		/**
		 * Shows the promo from the fields filled by sendPromoRequest. The positive button logs a
		 * screen view and an event labelled with the title, then opens pUrl in a viewing activity.
		 * The negative button just closes the dialog.
		 */
		public void showPromoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(pText).setIcon(android.R.drawable.ic_dialog_info)
		        .setTitle(pTitle);
		builder.setPositiveButton(pYes,
		        new DialogInterface.OnClickListener() {
		        	
		               public void onClick(DialogInterface dialog, int id) {
		            	   	tracker.setScreenName("adPopup "+pTitle);
		            	 	tracker.send(new HitBuilders.AppViewBuilder().build());
		                    Intent intent_r = new Intent(Intent.ACTION_VIEW);
		                    tracker.send(new HitBuilders.EventBuilder()
	            	    	      .setCategory("Реклама: Переход с диалога")
	            	    	      .setAction(""+getResources().getText(R.string.language))
	            	    	      .setLabel(pTitle)
	            	    	      .build());
		                    intent_r.setData(Uri.parse(pUrl));
		                    startActivity(intent_r);
		               }
		               
		           });
		builder.setNegativeButton(pNo, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	               }
	           });
		// The back key cannot dismiss the dialog, so the user must press one of its two buttons.
		builder.setCancelable(false);
		builder.create();
		builder.show();	
		}
			
	

	
	/**
	 * Called from the fragment's onAttach with its section number. Numbers 1 to 3 pick a title
	 * string; any other number leaves mTitle unchanged.
	 */
	public void onSectionAttached(int number) {
		Log.d("LOG", "FRAGMENT"+number);
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		}
	}

	/**
	 * Always sets the app name as the action bar title.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.app_name));
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Each of the four order items resets the page, empties the shared lists, refreshes the grid,
	 * sets the order and reloads. This uses the fragment's static lists and adapter, so a fragment
	 * view must already exist. loadStart raises the load counter, so a response still in flight
	 * for the old order is dropped.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item opens the rating dialog instead of settings.
		if (id == R.id.action_settings) {
				doRateApp();
						} else if (id == R.id.action_order_new) {
							
							PlaceholderFragment.iPage = 0;
							PlaceholderFragment.listImage.clear();
				    		PlaceholderFragment.listURL.clear();
				    		PlaceholderFragment.listName.clear();
				    		PlaceholderFragment.listId.clear();
				    		 PlaceholderFragment.mAdapter.notifyDataSetChanged();
							 
							
							PlaceholderFragment.strOrder = "new";
							PlaceholderFragment.loadStart();
							Toast.makeText(this, getResources().getText(R.string.order_new), Toast.LENGTH_SHORT).show();
						} else if (id == R.id.action_order_old) {
							
							PlaceholderFragment.iPage = 0;
							PlaceholderFragment.listImage.clear();
				    		PlaceholderFragment.listURL.clear();
				    		PlaceholderFragment.listName.clear();
				    		PlaceholderFragment.listId.clear();
				    		 PlaceholderFragment.mAdapter.notifyDataSetChanged();
							 
							
							PlaceholderFragment.strOrder = "old";
							PlaceholderFragment.loadStart();
							Toast.makeText(this, getResources().getText(R.string.order_old), Toast.LENGTH_SHORT).show();
						} else if (id == R.id.action_order_random) {
							
							PlaceholderFragment.iPage = 0;
							PlaceholderFragment.listImage.clear();
				    		PlaceholderFragment.listURL.clear();
				    		PlaceholderFragment.listName.clear();
				    		PlaceholderFragment.listId.clear();
				    		 PlaceholderFragment.mAdapter.notifyDataSetChanged();
							 
							
							PlaceholderFragment.strOrder = "rand";
							PlaceholderFragment.loadStart();
							Toast.makeText(this, getResources().getText(R.string.order_random), Toast.LENGTH_SHORT).show();
						} else if (id == R.id.action_order_saves) {
							
							PlaceholderFragment.iPage = 0;
							PlaceholderFragment.listImage.clear();
				    		PlaceholderFragment.listURL.clear();
				    		PlaceholderFragment.listName.clear();
				    		PlaceholderFragment.listId.clear();
				    		 PlaceholderFragment.mAdapter.notifyDataSetChanged();
							 
							
							PlaceholderFragment.strOrder = "saves";
							PlaceholderFragment.loadStart();
							Toast.makeText(this, getResources().getText(R.string.order_rating), Toast.LENGTH_SHORT).show();
						} else {
							// Ids not handled here go to the superclass. Handled ids return true
							// below.
							return super.onOptionsItemSelected(item);
						}
		
		

		return true;
	}
	
	/**
	 * Shows a three-button rating dialog. The negative button, labelled with the star5 text, logs
	 * an event and opens the app's store listing. The positive button, labelled star3, logs an
	 * event and opens an external web page. The neutral button only logs.
	 */
	public void doRateApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getText(R.string.rate_text)).setIcon(android.R.drawable.ic_dialog_info)
		        .setTitle(getResources().getText(R.string.rate));
		builder.setNegativeButton(getResources().getText(R.string.star5),
		        new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   	Log.e("info", "NO");
		            		tracker.send(new HitBuilders.EventBuilder()
		            	        .setCategory("Оценка")
		            	        .setAction(""+getResources().getText(R.string.language))
		            	        .setLabel("5 звезд")
		            	        .build());
		            		
		            		Intent intent_r = new Intent(Intent.ACTION_VIEW);
		            		// The market scheme opens the listing in the store app, so this needs
		            		// an app that handles that scheme.
		            		intent_r.setData(Uri.parse("market://details?id=com.bratetia.wallpapers"));
		            		startActivity(intent_r);
		               }
		               
		           });

		builder.setPositiveButton(getResources().getText(R.string.star3),
		        new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int which) {
		            	   	Log.e("info", "YES");
		                    tracker.send(new HitBuilders.EventBuilder()
	            	        .setCategory("Оценка")
	            	        .setAction(""+getResources().getText(R.string.language))
	            	        .setLabel("3 звезды")
	            	        .build());
	            		
	            		Intent intent_r = new Intent(Intent.ACTION_VIEW);
	            		intent_r.setData(Uri.parse("http://vk.com/public100000000"));
	            		startActivity(intent_r);
		               }
		           });
		builder.setNeutralButton(getResources().getText(R.string.cancel),
				        new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	   Log.e("info", "CANCEL");
				            	   
				               }
				           });
		builder.show();
	}


	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

		  private static ArrayList<String> listURL;
		    /**
		     * Holds each wallpaper's count_saves value. It is index-aligned with listId and
		     * listImage, because sendCheckRequest appends all three together, and saveImg and
		     * showImg read them by the same position.
		     */
		    private static ArrayList<String> listName;
		    public static ArrayList<String> listId;
		    public  static ArrayList<String> listImage;
		    public static ArrayList<String> listAll;
		    /**
		     * A single static adapter, replaced each time onCreateView runs. It is static so the
		     * menu handlers and the UI-thread result callback can refresh it.
		     */
		    private static GridviewAdapter mAdapter;
		    private GridViewWithHeaderAndFooter gridView;
		    public static ImageLoader imageLoader;

		    static int iVersion = 0;
		    static String result = null;
			static JSONObject jObj = null;
			/**
			 * Category id sent with every list request. newInstance sets it, so the last fragment
			 * created decides it for all requests.
			 */
			static int idCategory = 0;
			/**
			 * Picks one of three hosts in sendCheckRequest. It is reset to 1 in onCreateView and
			 * raised after each network failure.
			 */
			static int server = 1;
			static int iSelectItem = 0;
			/**
			 * True while a list request is in flight. The scroll listener starts no new page while
			 * it is set.
			 */
			static boolean isLoad = false;
			/**
			 * Load generation counter. Each loadStart raises it, and a response is applied only if
			 * it still carries the latest value.
			 */
			static int iLoad = 0;
			/**
			 * Page number sent with the request. Scrolling to the end raises it, and the menu and
			 * drawer handlers reset it to 0.
			 */
			static int iPage = 0;
			/**
			 * Sort order sent as the order parameter. The menu handlers set it to new, old, rand
			 * or saves.
			 */
			public static String strOrder = "saves";
			public static String idWallpaper;

			public int iSelect;
			public long iShows;
			public long iShowsFull;
			ViewPager mViewPager;
			String pTitle = null, pText = null,pUrl = null,pNo = null,pYes = null;


		    
		/**
		 * Stores the section in the arguments, where onAttach reads it. Because idCategory is
		 * static, requests follow the most recently created fragment.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			idCategory = sectionNumber;
			Log.d("TAG", "ID Category = "+idCategory);
			return fragment;	
		}

		/**
		 * Android needs a public no-argument constructor to recreate the fragment after it is
		 * destroyed.
		 */
		public PlaceholderFragment() {
		}
		
		Button btnDownload;

		/**
		 * Resets the server choice and creates fresh lists and a fresh adapter, replacing those of
		 * any earlier fragment. It then adds a banner header, loads the banner image, attaches the
		 * adapter, loads the first page and installs paging on scroll.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			server = 1;
            listURL = new ArrayList<String>();
            listName = new ArrayList<String>();
            listId = new ArrayList<String>();
            listImage = new ArrayList<String>();
            mAdapter = new GridviewAdapter(mActivity,listName,listImage);

            gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.gridView1);

            // The header is inflated without a parent; the grid takes ownership when addHeaderView
            // adds it.
            final View headerView = LayoutInflater.from(mActivity).inflate(R.layout.test_header_view, null);
            btnDownload = (Button)headerView.findViewById(R.id.btnDownload);
            
            // Tapping the banner opens its download page and removes the header from this grid. It
            // also logs an analytics event.
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Log.d("LOG","CLICK");
            	    Intent intent_r = new Intent(Intent.ACTION_VIEW);
            	    intent_r.setData(Uri.parse("http://content.example/wallpapers/themes_top_android.php?download&language="+getResources().getText(R.string.language)));
                    startActivity(intent_r);
                	gridView.removeHeaderView(headerView);
                	tracker.send(new HitBuilders.EventBuilder()
        	    	      .setCategory("Реклама: Переход с верхнего баннера")
        	    	      .setAction(""+mActivity.getResources().getText(R.string.language))
        	    	      .setLabel("переход")
        	    	      .build());
                	
                }
            });
            imageLoader = ImageLoader.getInstance(); 
    		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity).build();
    		imageLoader.init(config);
    		DisplayImageOptions options = new DisplayImageOptions.Builder()
    		.cacheOnDisk(true)
    		.imageScaleType(ImageScaleType.NONE)
    		.bitmapConfig(Bitmap.Config.ARGB_8888)
    		.considerExifParams(true)
    		.displayer(new FadeInBitmapDisplayer(300))
    		.build();
            gridView.addHeaderView(headerView);
            Random rand = new Random();
            // nextInt(15) returns 0 to 14, so r ranges from 65 to 79. The banner URL therefore
            // varies between launches, and the image loader caches by URL.
            int i1 = rand.nextInt(15) + 65;
  			
	  		imageLoader.loadImage("http://content.example/wallpapers/themes_top_android.php?language="+getResources().getText(R.string.language)+"&r="+i1, options, new SimpleImageLoadingListener() {
	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        		// setBackground exists only from Jelly Bean onward, so older versions use
	        		// setBackgroundDrawable.
	        		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
	        			btnDownload.setBackgroundDrawable(new BitmapDrawable(loadedImage));
	        		}else{
	        			btnDownload.setBackground(new BitmapDrawable(loadedImage));
	        		}
	        		

	            }
	        });
			

	  		
	  		
            gridView.setAdapter(mAdapter);

            // Loads the first page using the current iPage, strOrder and idCategory.
            loadStart();

            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,int scrollState) {
                    }
                
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                    int visibleItemCount, int totalItemCount) {
                    	Log.d("LOG", "First Visible =" +firstVisibleItem+ " VisibleItemCount = "+visibleItemCount+" totalItemCount = "+totalItemCount);
                            // Example: with 12 cells, the first visible at 6 and 6 visible, 6 + 6
                            // = 12, so the bottom is reached. onScroll fires repeatedly, so isLoad
                            // prevents duplicate requests. The check for more than 8 cells keeps a
                            // short or just-cleared list from paging.
                            if(totalItemCount==(firstVisibleItem+visibleItemCount)){
                            	Log.d("LOG", "Scrolling");
                            	
                            	if(isLoad == false){
                            		if(totalItemCount > 8){
                            		// The page is raised before loadStart, so the worker thread
                            		// reads the new page number.
                            		iPage++;
                            		Log.d("LOG", "Start load");
                            		loadStart();
                            		
                            		}
                            	}
                            	
                               
                            }
                    }
            });
            
            // A tap only logs the image URL. Saving and previewing go through saveImg and showImg,
            // which take a position tag.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                		int position, long arg3) {
                	Log.d("LOG","hello " + listImage.get(position));
                	  
                }
            });
            
			return rootView;
		}

		/**
		 * Reads the section from the arguments, so the fragment must have been built by
		 * newInstance. The activity must be a MainActivity.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			((MainActivity) activity).onSectionAttached(
					getArguments().getInt(ARG_SECTION_NUMBER));
	        mActivity = (FragmentActivity) activity;
		}

		@Override
		public void onActivityCreated (Bundle savedInstanceState){
			super.onActivityCreated (savedInstanceState);
			Log.d("LOG", "onActivityCreated");
			Log.d("LOG", "id category new" + idCategory);
		
		}
		 /**
		  * Last attached activity. The static methods use it for context, and worker threads use
		  * it to post back to the UI thread.
		  */
		 protected static FragmentActivity mActivity;
		 
         /**
          * Sets isLoad and raises iLoad on the calling thread, then captures that generation for
          * the worker. Example: two quick calls capture 3 and then 4, leaving iLoad at 4. The
          * response for 3 is then discarded.
          */
         public static void loadStart()  {
        	 isLoad = true;
        	 final int load = ++iLoad;
			Thread thread = new Thread() {
			    @Override public void run() { 
			        try {
			        	sendCheckRequest(load);
			        } catch (Exception e) {
			            e.printStackTrace();
			            Log.d("ERRORS"," "+e);
			        } 
			    }
			};
			
			thread.start();
			
			    }	 
         
         
         /**
          * Chooses the host from server and posts the category, order and page. It parses "items"
          * into three local lists and, on the UI thread, appends them only if load still equals
          * iLoad. JSON errors clear isLoad and stop. Network errors clear isLoad and retry on the
          * next server.
          */
         public static void sendCheckRequest(final int load)  {
    		Log.d("LOG", "send");
    		HttpClient httpclient = getNewHttpClient();
 			String s = "https://content.example";
    		if(server == 2)s = "https://promo.example";
    		if(server == 3)s = "https://mirror.example";
 					Log.d("LOG", s+"/wallpapers/api.php?wallpapers&id_category="+idCategory+"&order=saves&page="+iPage+
 							"&device=iphone6");
 					HttpPost httppost = new HttpPost(s+"/wallpapers/api.php?wallpapers"
 							+"&id_category="+idCategory+"&order="+strOrder+"&page="+iPage+"&device=iphone6plus&android");
 					
 					
 					  try {
 					      HttpResponse response = httpclient.execute(httppost);
 					      HttpEntity entity = response.getEntity();
 					      InputStream inputStream = entity.getContent();
 					      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
 					      StringBuilder sb = new StringBuilder();	
 					      String line = null;
 					      while ((line = reader.readLine()) != null) {
 					        sb.append(line + "\n");
 					      }
 					      result = sb.toString();
 						  Log.d("LOG", result);
 						try {
 							
 							jObj = new JSONObject(result);
 							
 						} catch (JSONException e) {
 							Log.d("LOG", "Error parsing data "+e.toString());
 						    Log.d("LOG", "Error converting result "+e.toString());
 						    isLoad = false;
 							return;
 						}
 							    
 					    try {

 								JSONArray items = jObj.getJSONArray("items");
 								final ArrayList<String> names = new ArrayList<String>();
 								final ArrayList<String> ids = new ArrayList<String>();
 								final ArrayList<String> images = new ArrayList<String>();
 								for (int i = 0; i < items.length(); i++) {
 									
 									
 									JSONObject c = items.getJSONObject(i);
 									
 									names.add(c.getString("count_saves"));
 								ids.add(c.getString("id_wallpaper"));
 									  String url = c.getString("image");
 									  // Replaces each occurrence of "https" in the image URL with
 									  // "http", so images load over plain HTTP.
 									  url = url.replace("https", "http");
 									  Log.d("LOG", url);
 									  images.add(url);
 									  
 								}
 								
 								Log.d("LOG","LOADING");
								    
								    // The shared lists and adapter are changed only on the UI
								    // thread. The worker thread builds temporary lists and hands
								    // them over here.
								    mActivity.runOnUiThread(new Runnable(){
								    	     public void run() 
								    	       {
								    	   	// A stale generation leaves the lists untouched and
								    	   	// does not clear isLoad. The newer request clears it
								    	   	// when it finishes.
								    	   	if(load == iLoad){
								    	   	listName.addAll(names);
								    	   	listId.addAll(ids);
								    	   	listImage.addAll(images);
								    	   	mAdapter.notifyDataSetChanged();
											   isLoad = false;
								    	   	}
								    	       }
								    	     });
								   
								    
 							} catch (JSONException e) {
 								e.printStackTrace();
 								Log.d("LOG", "Error converting result "+e.toString());
 							    isLoad = false;
 		 							return;
 							}	
 					    
 					    
 					  } 
 					  catch (Exception e) {
 						  Log.d("LOG", "Error = "+e.toString());
 				    	isLoad = false;
 				    	// Example: server 1 fails and becomes 2, then 3, then 4. With 4 neither
 				    	// host override matches, so the first host is tried again. If that fails,
 				    	// 4 <= 3 is false and retries stop after four attempts. server is not
 				    	// reset on success, so later pages stay on the host that worked.
 				    	if(server <= 3){
 				    		server++;
 				    		loadStart();
 				    	}
 					} 
 					
 		
    	}
         
         /**
          * Builds the same client as the activity's getNewHttpClient, as a static method so the
          * fragment's static request methods can call it.
          */
         public static HttpClient  getNewHttpClient() {
        	    try {
        	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        	        trustStore.load(null, null);

        	        SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
        	        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        	        SchemeRegistry registry = new SchemeRegistry();
        	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        	        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        	        HttpParams params = new BasicHttpParams();
        	        params.setParameter("http.conn-manager.max-total", 30);
        	        params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
        	        params.setParameter("http.protocol.expect-continue", false);
        	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        	        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
        	        return new DefaultHttpClient(ccm, params);
        	    } catch (Exception e) {
        	        return new DefaultHttpClient();
        	    }
        	}
         /**
          * tag must be an Integer position within the lists. The method records the position and
          * wallpaper id and loads the full image stretched. When loading completes, it inserts the
          * image into MediaStore, shows a custom toast and logs an event. updateStat runs right
          * away, without waiting for the load.
          */
         public static void saveImg(Object tag){
        	 Log.d("LOG", "save "+listImage.get((Integer) tag));
        	 imageLoader = ImageLoader.getInstance(); 
        		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity).build();
        		imageLoader.init(config);
        	 
        	 
        	 
        	 	
        		DisplayImageOptions options = new DisplayImageOptions.Builder()
        		.cacheOnDisk(true)
        		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        		.bitmapConfig(Bitmap.Config.ARGB_8888)
        		.considerExifParams(true)
        		.displayer(new FadeInBitmapDisplayer(300))
        		.build();
         	// The callback reads iSelectItem when it fires, so a second save started before then
         	// names the first file with the later index.
         	iSelectItem = (Integer) tag;
         	idWallpaper = listId.get((Integer) tag);

    		imageLoader.loadImage(listImage.get((Integer) tag), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                
                MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), loadedImage,
                        "wallpaper_"+iSelectItem , "Привет ага");
        		LayoutInflater inflater = mActivity.getLayoutInflater();
        		View view1 = inflater.inflate(R.layout.toast,
        		 (ViewGroup) mActivity.findViewById(R.id.cred_menu_like_popup_layout));
        		TextView textView = (TextView) view1.findViewById(R.id.textView1);
               	textView.setText(mActivity.getResources().getString(R.string.saved));
                  Toast toast = new Toast(mActivity);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.setView(view1);
                  toast.show();
                
                	tracker.send(new HitBuilders.EventBuilder()
	    	      .setCategory("Сохранить в ленте")
	    	      .setAction(""+mActivity.getResources().getText(R.string.language))
	    	      .setLabel("сохранено")
	    	      .build());
              
            }
        });
    		
    		updateStat();
         }
      
         
 		public static void addImageToGallery(final String filePath, final Context context) {
 		}
 		
         /**
          * Opens Preview with the image URL and wallpaper id found at position tag. tag must be an
          * Integer within the lists.
          */
         public static void showImg(Object tag){
        	 Log.d("LOG", "show "+listImage.get((Integer) tag));
			Intent intentPreview = new Intent(mActivity, Preview.class);
			intentPreview.putExtra("image", listImage.get((Integer) tag));
			intentPreview.putExtra("id_wallpaper", listId.get((Integer) tag));
			mActivity.startActivity(intentPreview);
         }
         
         
 		/**
 		 * Sends the save counter request on a new thread. Any exception is only logged.
 		 */
 		public static void updateStat(){
 			Thread thread = new Thread() {
 			    @Override public void run() { 
 			        try {
 			        	sendSaveRequest();
 			        } catch (Exception e) {
 			            e.printStackTrace();
 			            Log.d("ERRORS"," "+e);
 			        } 
 			    }
 			};
 		thread.start();
 			    }
 		
 		
 	/**
 	 * Posts a save notice for idWallpaper, which saveImg set just before. The response body is
 	 * only logged, and failures are logged without retry.
 	 */
 	public static void sendSaveRequest()  {
		Log.d("LOG1", "send");
		HttpClient httpclient = getNewHttpClient();
		String s = Build.MODEL;
	    try {
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
				Log.d("LOG","https://content.example/wallpapers/api.php?save&id_wallpaper="+idWallpaper);
				HttpPost httppost = new HttpPost("https://content.example/wallpapers/api.php?save&id_wallpaper="+idWallpaper);
				  try {
				      HttpResponse response = httpclient.execute(httppost);
				      HttpEntity entity = response.getEntity();
				      InputStream inputStream = entity.getContent();
				      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				      StringBuilder sb = new StringBuilder();	
				      String line = null;
				      while ((line = reader.readLine()) != null) {
				        sb.append(line + "\n");
				      }
				      String result1 = sb.toString();
					  Log.d("LOG1", result1);

				  } 
				  catch (Exception e) {
				      Log.d("LOG1", ""+e.toString());
				}
		}
		
	}


}
