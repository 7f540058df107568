/*
 * Shadows with no methods of their own, so calls on TabHost and its TabSpec reach the framework's
 * code.
 */
package com.fennodex.fastapplocker;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow is a fake that makes no tab views; these empty shadows, named in
 * robolectric.properties, let the framework's real TabHost and TabSpec run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
