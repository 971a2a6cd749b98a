/*
 * Shows one image full-screen as the background of a layout, loading it asynchronously from the
 * URL passed in the "image" intent extra, with a button that closes the screen. The layout and the
 * image loader are held in static fields, so every instance of this activity shares them.
 */
package com.bratetia.wallpapers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class Preview extends Activity {
    public static RelativeLayout rLayout;
    public static ImageLoader imageLoader;

    Button btnBack;
    public String imageURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        rLayout = (RelativeLayout) findViewById(R.id.image1);
        imageURL = getIntent().getStringExtra("image");

        // The loader is a process-wide singleton, so this configuration applies to every caller of
        // ImageLoader.getInstance().
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        imageLoader.init(config);
        // ARGB_8888 costs 4 bytes per pixel, so a 1080x1920 image takes 8,294,400 bytes.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // onLoadingComplete fires only on success; if loading fails, the layout keeps its original
        // background.
        imageLoader.loadImage(imageURL, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                rLayout.setBackground(new BitmapDrawable(loadedImage));
            }
        });

        btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
