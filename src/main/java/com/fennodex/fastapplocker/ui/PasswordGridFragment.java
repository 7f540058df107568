/*
 * Shows the lock-style grid as TabHostFragment's Password tab. PasswordGridAdapter supplies the
 * tiles and PasswordGridClickListener handles taps, while the column count follows orientation
 * changes.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vnnewsolutions.applockpro.R;

public class PasswordGridFragment extends Fragment {

    private Context context;
    private GridView gridView;
    private PasswordGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dyi_general, container, false);

        // container must be non-null here; the context comes from it rather than from the host
        // activity.
        context = container.getContext();

        gridView = (GridView) rootView.findViewById(R.id.gdvPassword);

        adapter = new PasswordGridAdapter(context);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new PasswordGridClickListener(this));

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gets 4 columns and portrait 2; any other orientation keeps the default of 2.
        // This runs only when the host handles configuration changes itself; otherwise the view is
        // rebuilt from the layout.
        int numColumn = 2;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            numColumn = 4;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            numColumn = 2;
        }

        gridView.setNumColumns(numColumn);
        super.onConfigurationChanged(newConfig);
    }

}
