/*
 * Supplies the image rows of the main background list. Each row shows a label from one string
 * array and a preview picked by position. getValues exposes the parallel values array that
 * CustomBackgroundItemClickListener stores.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennodex.fastapplocker.util.AppHelper;
import com.vnnewsolutions.applockpro.R;

public class CustomBackgroundAdapter extends BaseAdapter
{
	final ChangeBackgroundActivity activity;
	private Context context;
	/**
	 * Parallel arrays read by the same index; getCount follows names.
	 */
	private final String[] names, values;

	public CustomBackgroundAdapter(ChangeBackgroundActivity activity, Context context)
	{
		super();
		this.activity = activity;
		this.context = context;
		names = activity.getResources().getStringArray(R.array.pref_names_background_custom);
		values = activity.getResources().getStringArray(R.array.pref_values_background_custom);
	}
	
	/**
	 * The final else covers every position not listed, not only 4. It clears the drawable so a
	 * recycled row does not keep the last row's image.
	 */
	private void applyStyle(ImageView imageView, int position)
	{
		// Position 4 shows no image, only the layout's grey.
		if(position == 0) // Photos
		{
			imageView.setImageResource(R.drawable.ic_gallery_background);
			// CENTER_INSIDE keeps the gallery icon whole. The preset backgrounds use FIT_XY to
			// stretch across the whole preview.
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		else if(position == 1)
		{
			imageView.setImageResource(R.drawable.bg_password);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else if(position == 2) // System wallpaper
		{
			// The system wallpaper is loaded into the preview each time position 2's row is shown.
			Drawable d = AppHelper.getWallpaperDrawable(context);
			imageView.setImageDrawable(d);
			// CENTER_CROP fills the preview with the wallpaper and trims whatever overflows,
			// keeping its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else if(position == 3)
		{
			imageView.setImageResource(R.drawable.bg_blur);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else if(position == 5)
		{
			imageView.setImageResource(R.drawable.ic_icon_bg_more);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			imageView.setImageDrawable(null);
		}


	}

	public String[] getValues()
	{
		return values;
	}

	public int getCount()
	{
		return names.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A recycled view gets this position's image and label too.
		if(view == null)
		{
			// Inflated without a parent, so the root's layout_ attributes are not applied.
			view = inflater.inflate(R.layout.background_item, null);
		}
		TextView txtNameBG = (TextView)view.findViewById(R.id.txtNameBG);
		ImageView imgBG = (ImageView)view.findViewById(R.id.imgBG);
		txtNameBG.setText(names[position]);
		applyStyle(imgBG, position);
		
		return view;
	}
}
