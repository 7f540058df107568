/*
 * Feeds the lock-style grid with eight drawable tiles, recycling row views through
 * PasswordGridViewHolder. Entries alternate pw_style_N and pt_style_N for styles 0 to 3.
 * PasswordGridClickListener depends on that order, reading even positions as mode 1, odd ones as
 * mode 2 and position / 2 as the style.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vnnewsolutions.applockpro.R;

class PasswordGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Static, so one inflater is shared by all instances and replaced by each new adapter's
     * constructor.
     */
    private static LayoutInflater inflater = null;
    int[] icons;
    private int selected = 0;

    public PasswordGridAdapter(Context context) {
        icons = new int[]{
                R.drawable.pw_style_0,
                R.drawable.pt_style_0,
                R.drawable.pw_style_1,
                R.drawable.pt_style_1,
                R.drawable.pw_style_2,
                R.drawable.pt_style_2,
                R.drawable.pw_style_3,
                R.drawable.pt_style_3
        };
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.length;
    }

    @Override
    public Object getItem(int i) {
        // Items are identified only by position; getItem and getItemId carry no data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PasswordGridViewHolder holder;
        // A new row is inflated and tagged with its holder once; recycled rows reuse the holder so
        // findViewById is not repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_dyi_gridview_password_items,
                    null);
            holder = new PasswordGridViewHolder();
            holder.rootView = (FrameLayout) convertView.findViewById(R.id.root_view);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgMain);
            convertView.setTag(holder);
        } else {
            holder = (PasswordGridViewHolder) convertView.getTag();
        }
        
        // Only the image changes per position; rootView is kept in the holder but not touched
        // here.
        holder.imageView.setImageResource(icons[position]);

        return convertView;
    }

}
