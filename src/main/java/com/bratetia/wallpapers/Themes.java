/*
 * Shows a themes screen whose background is a bitmap fetched from a server URL carrying the device
 * language string and a random query value. It offers buttons to close the screen or open a
 * download link in another app. onCreate records a screen view through the application's global
 * analytics tracker and initialises the shared ImageLoader. It then starts an asynchronous load
 * that sets the loaded bitmap as the background of the static rLayout, and wires both buttons. The
 * download button also sends an analytics event keyed on the same language string.
 */
package com.bratetia.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Random;

public class Themes extends Activity {
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    /**
     * Static, so the load callback writes to the layout of whichever Themes screen was created
     * most recently.
     */
    public static RelativeLayout rLayout;
    public static ImageLoader imageLoader;

    Button btnMakeWallpaper;
    Button btnDownload;
    Button btnBack;
    public  String imageURL;
    public String idWallpaper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes);
        rLayout = (RelativeLayout) findViewById(R.id.image1);

        analytics = GoogleAnalytics.getInstance(this);
        // Queued analytics hits are dispatched every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);

        rLayout = (RelativeLayout) findViewById(R.id.image1);
        // The tracker is taken from the application object, so the app's Application class must be
        // AnalyticsSampleApp or this cast fails.
        tracker = ((AnalyticsSampleApp)getApplication()).getTracker(AnalyticsSampleApp.TrackerName.GLOBAL_TRACKER);
        tracker.setScreenName("3D "+getResources().getText(R.string.language));
        tracker.send(new HitBuilders.AppViewBuilder().build());




        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        imageLoader.init(config);
        // Caches on disk only, scales to the exact target size with full 8-bit-per-channel colour,
        // honours EXIF orientation and fades the image in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        final String URLS[]={

                "http://wallpaper-server.example/wallpapers/themes_android.php?language="+getResources().getText(R.string.language)};

        Random rand = new Random();
        // nextInt(15) yields 0 to 14, so n falls in 65 to 79; for example 7 gives rand=72. Each
        // distinct value makes a different URL and therefore a separate cache key in the loader.
        int n = rand.nextInt(15)+65;
        imageURL = URLS[0] + "&rand="+n;



        // loadImage decodes without a target view, and only the completion callback is handled, so
        // if the load fails the background stays as the layout defines it.
        imageLoader.loadImage(imageURL, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                {
                    // setBackground exists only from API 16, so older devices fall back to the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    } else {
                        rLayout.setBackground(new BitmapDrawable(loadedImage));
                    }
                }
            }
        });


        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish(); // Завершаем нашу Activity.
            }
        });

        // Each click both opens the download link and sends an event whose action is the language
        // string also used in the screen name.
        btnDownload = (Button) findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent with an http URI is resolved to whatever installed app
                // handles web links.
                Intent intent_r = new Intent(Intent.ACTION_VIEW);
                intent_r.setData(Uri.parse("http://wallpaper-server.example/wallpapers/themes_android.php?download&language="+getResources().getText(R.string.language)));
                startActivity(intent_r);

                // отсылка события
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd: \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd")
                        .setAction(""+getResources().getText(R.string.language))
                        .setLabel("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
                        .build());


            }

        });



        }

    }
