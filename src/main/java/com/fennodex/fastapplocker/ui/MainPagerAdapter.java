/*
 * Supplies MainActivity's four pager pages and builds the custom view for each tab. getItem
 * creates a new fragment per position. For the settings page it also stores the fragment in
 * activity.settingsFragment so MainPageChangeListener can refresh it.
 */
package com.fennodex.fastapplocker.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vnnewsolutions.applockpro.R;

public class MainPagerAdapter extends FragmentPagerAdapter {

    final MainActivity activity;
    /**
     * Pages are positions 0 to 3; getItem returns null for any other position.
     */
    private int count = 4;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        switch (position) {
            case 0:
                f = AppListFragment.newInstance(0, "App # 1");
                break;
            case 1:
                f = TabHostFragment.newInstance(0, "Page # 2");
                break;
            case 2:
                // FragmentPagerAdapter calls getItem only when it holds no fragment for a
                // position, so this reference is set when the page is first built.
                activity.settingsFragment = SettingsFragment.newInstance(0, "Setting # 3");
                f = activity.settingsFragment;
                break;
            case 3:
                f = MoreFragment.newInstance(0, "Page # 4");
                break;
        }
        return f;
    }
    
    /**
     * position indexes tabTitles and tabIcons directly, so both need an entry for every page.
     * isFocused marks icon and text as selected so their selectors show the focused look.
     */
    public View createTabView(final int position, boolean isFocused) {
        View view = LayoutInflater.from(activity.context).inflate(R.layout.tab_layout_cusom_view, null);
        TextView tv = (TextView) view.findViewById(R.id.txtText);
        tv.setText(activity.tabTitles[position]);
        ImageView img = (ImageView) view.findViewById(R.id.imgIcon);
        img.setImageResource(activity.tabIcons[position]);
        
        if (isFocused) {
            img.setSelected(true);
            tv.setSelected(true);
        }
        
        return view;
    }

    @Override
    public int getCount() {
        return count;
    }

}
