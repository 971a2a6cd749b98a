/*
 * Feeds a grid of wallpapers. Each row shows a name from one list and an image loaded from the URL
 * at the same index of a second list. Tapping the row's save button or its image hands the row
 * position to static methods of MainActivity.PlaceholderFragment. The constructor configures the
 * shared ImageLoader, and getView reuses recycled rows through a ViewHolder tag before binding
 * text, image and listeners. getCount uses only the name list while getView indexes both, so the
 * two lists must stay the same length and in step.
 */
package com.bratetia.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
    private ArrayList<String> listName;
    private ArrayList<String> listIcon;
    private Context mContext;
    /**
     * Holds the title and image views of one inflated row so a recycled row skips the findViewById
     * lookups; it is stored as the row's tag.
     */
    public static class ViewHolder {
        public TextView txtViewTitle;
        public ImageView imgViewWallpaper;

    }
    public ImageLoader imageLoader;
    private DisplayImageOptions options;
    Button btnSave;

    private Activity activity;
    ImageView imageView1;

    public GridviewAdapter(Context context, ArrayList<String> listName, ArrayList<String> listIcon) {
        this.listName = listName;
        this.listIcon = listIcon;
        this.mContext = context;

        // Sizes are in bytes: a 40 MiB memory cache, a 100 MiB disc cache, and up to ten loading
        // threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .memoryCacheSize(41943040).discCacheSize(104857600)
                .threadPoolSize(10).build();

        // While a URL loads, the photo_no drawable is shown; the bitmap is stretched to the view's
        // exact size and kept in both caches.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.photo_no)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory().cacheOnDisc().build();

        // getInstance returns a process-wide singleton, so this configuration applies to every
        // caller that later uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public int getCount() {

        Log.d("LOG", "listName"+listName.size());
        return listName.size();
    }
    @Override
    public String getItem(int position) {
        return listName.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached; otherwise the holder stored on the row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_row, parent, false);
            holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textView1);
            holder.imgViewWallpaper = (ImageView) convertView.findViewById(R.id.imageView1);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes both lists, so listIcon needs at least as many entries as listName.
        String imgUrl = listIcon.get(position);
        holder.txtViewTitle.setText(listName.get(position));
        imageLoader.displayImage(imgUrl, holder.imgViewWallpaper, options);





        // The button's tag is reset on every bind, so a recycled row reports its new position
        // rather than the one it was first built for.
        btnSave = (Button) convertView.findViewById(R.id.btnSave);
        btnSave.setTag(position);

        // The listener reads the position from the view's tag at click time and passes it on as
        // the boxed Object from setTag.
        btnSave.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("LOG", "CLICK "+v.getTag());
                        MainActivity.PlaceholderFragment.saveImg(v.getTag());

                    }
                });


        // This is the same view as holder.imgViewWallpaper; tagging it with the position lets a
        // tap pass the current row index to showImg.
        imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
        imageView1.setTag(position);
        imageView1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("LOG", "CLICK "+v.getTag());
                        MainActivity.PlaceholderFragment.showImg(v.getTag());

                    }
                });



        return convertView;
    }

}
