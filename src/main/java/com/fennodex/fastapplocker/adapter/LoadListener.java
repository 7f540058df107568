/*
 * The adapter's callbacks for the end of loading: it enables the list, then asks for the results
 * to be shown.
 */
package com.fennodex.fastapplocker.adapter;

/**
 * Told by SelectableAppListAdapter when the list of apps is ready.
 */
public interface LoadListener {

    void showResults();

    void onProgressChanged(boolean loading);

    void setListEnabled(boolean enabled);
}
