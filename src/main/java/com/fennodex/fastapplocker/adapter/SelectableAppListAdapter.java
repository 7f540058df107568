/*
 * Backs the app-picker list. A background task builds the sorted list of apps once. The set of
 * checked package names starts from the stored selection and changes only in memory until save()
 * writes it back and refreshes the lock service. Filtering by name swaps in a second list for
 * display, while selection, saving and select-all always work on the full list.
 */
package com.fennodex.fastapplocker.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennodex.fastapplocker.loader.IconLoader;
import com.fennodex.fastapplocker.lock.AppLockService;
import com.fennodex.fastapplocker.model.AppItem;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.vnnewsolutions.applockpro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launchable apps, with System UI and the package installer, each with a checked state; the
 * checked ones are the protected apps once save() runs. Loading starts in the constructor and runs
 * off the UI thread.
 */
public class SelectableAppListAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final LayoutInflater inflater;
    private final IconLoader iconLoader;
    /**
     * Package names, not positions, so checks survive filtering and re-sorting.
     */
    private final Set<String> selected;
    private final Filter filter = new NameFilter();
    private List<AppItem> apps = new ArrayList<AppItem>();
    /**
     * Both names point at one list until a filter publishes its own, which is how sortApps() tells
     * them apart.
     */
    private List<AppItem> shownApps = apps;
    private LoadListener listener;

    public SelectableAppListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        iconLoader = new IconLoader(context.getApplicationContext());
        selected = new HashSet<String>(AppPreferences.getSelectedPackages(context));
        // Runs in the background and replaces both lists in onPostExecute, so until then the
        // adapter reports zero rows.
        new LoadAppsTask().execute();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shownApps.size();
    }

    @Override
    public Object getItem(int position) {
        return shownApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions shift when the filter changes, so these ids are not stable across filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; every field below is set again, so nothing from
        // the row's previous app stays.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.select_apps_item, parent, false);
        AppItem item = shownApps.get(position);
        ((TextView) row.findViewById(R.id.txtAppName)).setText(item.getAppName());
        ((CheckBox) row.findViewById(R.id.chkSelected)).setChecked(selected.contains(item.getPackageName()));
        // The loader tags the image view with this package, so an icon that arrives late for a
        // reused row is dropped.
        iconLoader.loadIcon(item.getPackageName(), (ImageView) row.findViewById(R.id.listIcon));
        return row;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * The position is in the shown, possibly filtered, list, not in the full list.
     */
    public void toggleSelection(int position) {
        String packageName = shownApps.get(position).getPackageName();
        // remove() returning false means the package was unchecked, so it gets checked instead;
        // one call flips the state.
        if (!selected.remove(packageName)) {
            selected.add(packageName);
        }
        notifyDataSetChanged();
    }

    /**
     * Works on the full list, so "select all" also checks apps hidden by the current filter.
     */
    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            for (AppItem item : apps) {
                selected.add(item.getPackageName());
            }
        }
        notifyDataSetChanged();
    }

    /** Checked apps first, then by name. */
    public void sortApps() {
        Comparator<AppItem> checkedFirst = new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                boolean aChecked = selected.contains(a.getPackageName());
                if (aChecked != selected.contains(b.getPackageName())) {
                    return aChecked ? -1 : 1;
                }
                // Ties within the checked or unchecked group fall back to the items' own ordering,
                // the one used after loading.
                return a.compareTo(b);
            }
        };
        Collections.sort(apps, checkedFirst);
        // A filtered list is a separate list and must be sorted too, or the view would keep its
        // old order.
        if (shownApps != apps) {
            Collections.sort(shownApps, checkedFirst);
        }
        notifyDataSetChanged();
    }

    /** Stores each listed app as protected (checked) or not, then has the lock service re-read them. */
    public void save() {
        SharedPreferences.Editor editor = AppPreferences.getSharedPreferences(context).edit();
        // Only listed apps are written: checked ones are stored as true and unchecked ones have
        // their key removed. A stored package that is not in the list is left as it was.
        for (AppItem item : apps) {
            if (selected.contains(item.getPackageName())) {
                editor.putBoolean(item.getPackageName(), true);
            } else {
                editor.remove(item.getPackageName());
            }
        }
        AppPreferences.commit(editor);
        // The service re-reads the protected packages only if it is running in this process.
        AppLockService.refresh(context);
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, List<AppItem>> {
        @Override
        protected List<AppItem> doInBackground(Void... params) {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Guards against duplicates: a package with several launcher activities is listed
            // once, under the label of the first one seen.
            Set<String> seen = new HashSet<String>();
            // This app is left out.
            seen.add(context.getPackageName());
            List<AppItem> items = new ArrayList<AppItem>();
            // System UI and the package installer have no launcher entry; when installed they are
            // listed under the labels the Apps tab gives them.
            String[] systemPackages = {"com.android.systemui", "com.android.packageinstaller"};
            int[] systemLabels = {R.string.applist_app_sysui, R.string.applist_app_pkginstaller};
            // Added before the launcher query and marked as seen, so if either package also has a
            // launcher entry it keeps the label given here.
            for (int i = 0; i < systemPackages.length; i++) {
                try {
                    packageManager.getApplicationInfo(systemPackages[i], 0);
                    seen.add(systemPackages[i]);
                    items.add(new AppItem(context.getString(systemLabels[i]), systemPackages[i], 1));
                } catch (PackageManager.NameNotFoundException e) {
                    // Not on this device
                }
            }
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                String packageName = info.activityInfo.packageName;
                if (seen.add(packageName)) {
                    items.add(new AppItem(info.loadLabel(packageManager).toString(), packageName, 1));
                }
            }
            // Sorted once here; sortApps() later changes the order in place.
            Collections.sort(items);
            return items;
        }

        @Override
        protected void onPostExecute(List<AppItem> items) {
            // Assigned on the UI thread, so the list is never swapped while the view is reading
            // it.
            apps = items;
            shownApps = items;
            if (listener != null) {
                listener.setListEnabled(true);
                listener.showResults();
            }
            notifyDataSetChanged();
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null or empty query gives "", which every name contains, so the whole list comes
            // back.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            List<AppItem> found = new ArrayList<AppItem>();
            for (AppItem item : apps) {
                // Matches anywhere in the name, ignoring case: for example "mes" matches
                // "Messages".
                if (item.getAppName().toLowerCase().contains(query)) {
                    found.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the shown list; the full list and the checked set stay unchanged.
            shownApps = (List<AppItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
