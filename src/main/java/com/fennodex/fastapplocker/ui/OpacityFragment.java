/*
 * A dialog that previews a background under a dark overlay and lets the user set the overlay's
 * opacity. newInstance stores the context, image URI and mode in plain fields. onCreateView links
 * the seek bar to OpacitySeekListener, wires the OK and Cancel listeners, and fills the preview. A
 * picked image is read from the file "background2", first at one eighth size and then at full size
 * through LoadBitmapTask; mode 2 shows the system wallpaper instead. OK and Cancel both end in
 * closeFragment.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennodex.fastapplocker.util.AppHelper;
import com.fennodex.fastapplocker.util.AppPreferences;
import com.fennodex.fastapplocker.util.BitmapUtil;
import com.vnnewsolutions.applockpro.R;

import java.io.File;

public class OpacityFragment extends DialogFragment
{
	/**
	 * When set, it takes precedence over mode both for the preview and in OkClickListener.
	 */
	Uri imageUri;
	int mode; // 2 = system wallpaper, 4 = transparent
	Context context;
	/**
	 * Percent value from the seek bar. The default 50 matches the 0.5 overlay alpha set in
	 * onCreateView.
	 */
	int opacity = 50;
	ImageView bitmapView;
	ImageView overlayView;
	TextView opacityValueView;
	AppPreferences prefs;
	/**
	 * Created in onCreateView. LoadBitmapTask posts its finished bitmap through it.
	 */
	Handler handler;
	SeekBar.OnSeekBarChangeListener seekListener = new OpacitySeekListener(this);
	private Button cancelButton;
	private Button okButton;
	private SeekBar seekBar;
	private WindowManager windowManager;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These fields are not restored when the system recreates the fragment. Only context is
		// recovered here, from the activity; imageUri and mode fall back to null and 0.
		if(context == null)
		{
			context = getActivity();
		}
		setStyle(STYLE_NORMAL, R.style.AppTheme);
	}

	/**
	 * Deletes the temporary "background2" file if it exists, then finishes the whole host
	 * activity, not just the dialog.
	 */
	final void closeFragment()
	{
		File bitmap = new File(context.getFilesDir(), "background2");
		if(bitmap.exists())
		{
			bitmap.delete();
		}
		getActivity().finish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_bg_black_alpha, null);
		// Must be set before loadBackgroundAsync below, because loadScaledBitmap reads the display
		// size through it.
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// OkClickListener writes through this instance, so it exists only once the view has been
		// created.
		prefs = new AppPreferences(context);
		handler = new Handler();
		seekBar = (SeekBar)view.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(seekListener);
		opacityValueView = (TextView)view.findViewById(R.id.opacity_value);
		cancelButton = (Button)view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		okButton = (Button)view.findViewById(R.id.btn_okay);
		okButton.setOnClickListener(new OkClickListener(this));
		bitmapView = (ImageView)view.findViewById(R.id.bitmapView);
		if(imageUri != null)
		{
			loadBackgroundAsync();
		}
		else if(mode == 2) // Load system wallpaper
		{
			Drawable wallpaper = AppHelper.getWallpaperDrawable(context);
			bitmapView.setImageDrawable(wallpaper);
		}
		else if(mode == 4)
		{
		}
		overlayView = (ImageView)view.findViewById(R.id.overlayView);
		overlayView.setAlpha(0.5f);
		return view;
	}

	private boolean loadBackgroundAsync()
	{
		// The full-size decode starts first. The quick one-eighth decode below then runs
		// synchronously, and the background result later replaces it. The boolean result is
		// ignored by onCreateView.
		AppHelper.executeTask(new LoadBitmapTask(this), (Void[])null);
		return applyBitmap(8); // Apply a loading bitmap, which will then be changed.
	}

	public static OpacityFragment newInstance(Context context, Uri imageUri, int mode)
	{
		OpacityFragment fragment = new OpacityFragment();
		fragment.context = context;
		fragment.imageUri = imageUri;
		fragment.mode = mode;
		return fragment;
	}

	/**
	 * Returns false and leaves the image view unchanged when decoding yields null.
	 */
	private boolean applyBitmap(int divider)
	{
		Bitmap bitmap = loadScaledBitmap(divider);
		if(bitmap == null)
		{
			return false;
		}
		else
		{
			bitmapView.setImageBitmap(bitmap);
			return true;
		}
	}

	Bitmap loadScaledBitmap(int divider)
	{
		// The target is the display size divided by divider. For a 1080x1920 display, divider 8
		// gives 135x240, while divider 1 keeps 1080x1920.
		File file = new File(context.getFilesDir(), "background2");
		Point displaySize = AppHelper.getDisplaySize(windowManager.getDefaultDisplay());
		displaySize.x /= divider;
		displaySize.y /= divider;
		return BitmapUtil.decodeScaled(file, displaySize);
	}
}
