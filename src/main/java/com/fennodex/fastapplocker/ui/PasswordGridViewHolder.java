/*
 * Caches the two views of one grid tile; PasswordGridAdapter stores it as the row view's tag.
 */
package com.fennodex.fastapplocker.ui;

import android.widget.FrameLayout;
import android.widget.ImageView;

class PasswordGridViewHolder {

    public FrameLayout rootView;
    public ImageView imageView;

}
