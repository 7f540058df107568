/*
 * Supplies the colour rows of the background chooser. Each row shows a name from one string array
 * and a swatch filled with a fixed colour for its position. getValues exposes the parallel values
 * array, which callers index with the same position.
 */
package com.fennodex.fastapplocker.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vnnewsolutions.applockpro.R;

public class BackgroundColorAdapter extends BaseAdapter
{
	final ChangeBackgroundActivity activity;
	private Context context;
	/**
	 * The two arrays are parallel and read by index. getCount uses names, so values must be at
	 * least as long for every row to have a value.
	 */
	private final String[] names, values;

	public BackgroundColorAdapter(ChangeBackgroundActivity activity, Context context)
	{
		super();
		this.activity = activity;
		this.context = context;
		names = activity.getResources().getStringArray(R.array.pref_names_background_color);
		values = activity.getResources().getStringArray(R.array.pref_values_background_color);
	}
	
	/**
	 * Positions 0 to 6 map to seven flat colours. Any other position leaves the swatch's existing
	 * background untouched, so a recycled row keeps its previous colour.
	 */
	private void applyColor(ImageView imageView, int position)
	{
		if(position == 0)
		{
			imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_blue));
		}
		else if(position == 1)
		{
			imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark_blue));
		}
		else if(position == 2)
		{
			imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_green));
		}
		else if(position == 3)
		{
			imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_purple));
		}
		else if(position == 4)
		{
			imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_red));
		}
		else if(position == 5)
		{
			imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_turquoise));
		}
		else if(position == 6)
		{
			imageView.setBackgroundColor(activity.getResources().getColor(R.color.flat_orange));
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
		// Returns null and id 0 for every row, so callers work from the position alone.
		return null;
	}
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A recycled convertView gets this position's label and colour too.
		if(view == null)
		{
			// Inflated with no parent, so the item root's layout_ attributes are not applied.
			view = inflater.inflate(R.layout.background_item, null);
		}
		TextView txtNameBG = (TextView)view.findViewById(R.id.txtNameBG);
		ImageView imgBG = (ImageView)view.findViewById(R.id.imgBG);
		txtNameBG.setText(names[position]);
		applyColor(imgBG, position);
		
		return view;
	}
}
