/*
 * Renders a ranked hot-search list in which every row comes from search_title and shows rank,
 * video name, search count and a trend arrow. Positions 0, 1 and 2 each get their own view type
 * with a rank background colour. All later positions share a fourth type that colours the rank
 * number instead. Because these are separate types, ListView only recycles a row into the same
 * kind of slot, so colours set for one kind never carry into another. Each case inflates and
 * caches a ViewHolder on first use and rebinds the fields on every call.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.JsonProxy.HotSearch;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

public class HotSearchAdapter extends ArrayAdapter<HotSearch> {

	Context context;
	int resource;
	List<HotSearch> objects = null;

	public HotSearchAdapter(Context context, int resourceId,
			List<HotSearch> objects) {
		super(context, resourceId, objects);

	}

	/**
	 * Maps position to type: 0 to 0, 1 to 1, 2 to 2, and anything from 3 up to 3, so position 7
	 * returns 3.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position == 0) {
			return 0;
		}else if (position == 1) {
			return 1;
		}else if(position == 2){
			return 2;
		}else {
			return 3;
		}
		
	
	}

	/**
	 * This must cover every value getItemViewType returns, 0 through 3, because ListView keeps one
	 * recycle pool per type and expects types below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder vh = null;
		// The item is fetched before the switch, so every case binds from the same entry.
		HotSearch s = getItem(position);
		switch (type) {
		case 0:
			// A convertView reaching this case can only be a type-0 row, so its tag is a
			// ViewHolder from the same layout.
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) getContext())
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.search_title, null);
				vh = new ViewHolder();
				vh.title = (TextView) convertView
						.findViewById(R.id.tv_search_title);
				vh.tv_search_number = (TextView) convertView
						.findViewById(R.id.tv_search_number);
				vh.rl_search_number = (RelativeLayout) convertView
						.findViewById(R.id.rl_search_number);
				vh.tv_up_and_down = (ImageView) convertView
						.findViewById(R.id.tv_up_and_down);
				vh.tv_search_count = (TextView) convertView
						.findViewById(R.id.tv_search_count);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			vh.title.setText(s.videoname);
			vh.rl_search_number.setBackgroundResource(R.color.rank1);
			// The rank shown is position + 1, evaluated left to right, so position 0 yields 1 and
			// then the String "1". This avoids setText(int), which would treat the number as a
			// resource id.
			vh.tv_search_number.setText(position + 1 + "");
			vh.tv_search_count.setText(s.videoCount + "");
			// Order values 1, 2 and 3 pick the up, fair and down icons; any other value leaves
			// whatever icon the layout or a recycled row already had.
			if (s.order == 1) {
				vh.tv_up_and_down.setImageResource(R.drawable.up);
			} else if (s.order == 2) {
				vh.tv_up_and_down.setImageResource(R.drawable.fair);
			} else if (s.order == 3) {
				vh.tv_up_and_down.setImageResource(R.drawable.down);
			}
			
			

			break;
		case 1:
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) getContext())
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.search_title, null);
				vh = new ViewHolder();
				vh.title = (TextView) convertView
						.findViewById(R.id.tv_search_title);
				vh.tv_search_number = (TextView) convertView
						.findViewById(R.id.tv_search_number);
				vh.rl_search_number=(RelativeLayout)convertView.findViewById(R.id.rl_search_number);
				vh.tv_up_and_down = (ImageView) convertView
						.findViewById(R.id.tv_up_and_down);
				vh.tv_search_count = (TextView) convertView
						.findViewById(R.id.tv_search_count);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();

			vh.title.setText(s.videoname);
			// The second position gets its own colour resource, rank2.
			vh.rl_search_number.setBackgroundResource(R.color.rank2);
			vh.tv_search_number.setText(position + 1 + "");
			vh.tv_search_count.setText(s.videoCount + "");
			if (s.order == 1) {
				vh.tv_up_and_down.setImageResource(R.drawable.up);
			} else if (s.order == 2) {
				vh.tv_up_and_down.setImageResource(R.drawable.fair);
			} else if (s.order == 3) {
				vh.tv_up_and_down.setImageResource(R.drawable.down);
			}

			break;
		case 2:
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) getContext())
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.search_title, null);
				vh = new ViewHolder();
				vh.title = (TextView) convertView
						.findViewById(R.id.tv_search_title);
				vh.tv_search_number = (TextView) convertView
						.findViewById(R.id.tv_search_number);
				vh.rl_search_number=(RelativeLayout)convertView.findViewById(R.id.rl_search_number);
				vh.tv_up_and_down = (ImageView) convertView
						.findViewById(R.id.tv_up_and_down);
				vh.tv_search_count = (TextView) convertView
						.findViewById(R.id.tv_search_count);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();

			vh.title.setText(s.videoname);
			// The third position takes rank3.
			vh.rl_search_number.setBackgroundResource(R.color.rank3);
			vh.tv_search_number.setText(position + 1 + "");
			vh.tv_search_count.setText(s.videoCount + "");
			if (s.order == 1) {
				vh.tv_up_and_down.setImageResource(R.drawable.up);
			} else if (s.order == 2) {
				vh.tv_up_and_down.setImageResource(R.drawable.fair);
			} else if (s.order == 3) {
				vh.tv_up_and_down.setImageResource(R.drawable.down);
			}

			break;
		case 3:
			if (convertView == null) {
				LayoutInflater inflater = ((Activity) getContext())
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.search_title, null);
				vh = new ViewHolder();
				vh.title = (TextView) convertView
						.findViewById(R.id.tv_search_title);
				vh.tv_search_number = (TextView) convertView
						.findViewById(R.id.tv_search_number);
				vh.rl_search_number=(RelativeLayout)convertView.findViewById(R.id.rl_search_number);
				vh.tv_up_and_down = (ImageView) convertView
						.findViewById(R.id.tv_up_and_down);
				vh.tv_search_count = (TextView) convertView
						.findViewById(R.id.tv_search_count);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();

			
			// Rows from position 3 on keep the layout's rank background and draw the number in the
			// opaque ARGB colour 0xffEEC900 instead. Only type-3 rows ever reach this case, so
			// that text colour never appears in the top three.
			vh.title.setText(s.videoname);
			vh.tv_search_number.setText(position + 1 + "");
			vh.tv_search_number.setTextColor(0xffEEC900);
			vh.tv_search_count.setText(s.videoCount + "");
			
			if (s.order == 1) {
				vh.tv_up_and_down.setImageResource(R.drawable.up);
			} else if (s.order == 2) {
				vh.tv_up_and_down.setImageResource(R.drawable.fair);
			} else if (s.order == 3) {
				vh.tv_up_and_down.setImageResource(R.drawable.down);
			}

			break;
		default:
			// Not reached, since getItemViewType returns only 0 to 3.
			break;
		}

		return convertView;
	}

	/**
	 * Holds the lookups from search_title, shared by all four view types since each of them
	 * inflates that layout.
	 */
	class ViewHolder {
		public TextView title;
		public TextView tv_search_number;
		public ImageView tv_up_and_down;
		public TextView tv_search_count;
		public RelativeLayout rl_search_number;
	}
}
