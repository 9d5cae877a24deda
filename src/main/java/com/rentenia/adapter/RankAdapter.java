/*
 * Binds a list of JsonProxy.Rank entries to rows of the list_rank layout, one row per entry in
 * list order. getItemViewType gives positions 0, 1 and 2 their own types and all later positions a
 * shared type, so the list view hands getView a recycled row only of the same type. getView
 * inflates or reuses a row, caches its child views in a ViewHolder stored as the row's tag, and
 * colours and numbers the first three rows while hiding the number on the rest. It then sizes the
 * image from the screen and fills in title, counts and image. The context passed in is cast to
 * Activity, so it must be one.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RankAdapter extends ArrayAdapter<JsonProxy.Rank> {
	
    Context context; 
    int resource; 
    List<JsonProxy.Rank> objects;
    /**
     * Shared image loader, set up in the constructor with the library's default configuration
     * built from the context; getView loads each row's image through it.
     */
    ImageLoader imageLoader;
    /**
     * Caches the child views of one inflated list_rank row so a reused row is filled without
     * repeated findViewById lookups; it is kept as the row's tag and read back when the row is
     * reused.
     */
    class ViewHolder{
    	public ImageView iv;
		public TextView title;	
		public TextView zancount;
		public RelativeLayout rl_type1;
		public RelativeLayout rl_rank_number;
		public TextView tv_number;

		public TextView tv_content;
    	
    }

    /**
     * ArrayAdapter receives the list and serves getItem and the item count from it.
     */
    public RankAdapter(Context context, int resource, List<JsonProxy.Rank> objects) { 
        super(context, resource, objects);
        
        this.context = context; 
        this.resource = resource; 
        this.objects = objects;
        
      //imagelaoader配置
        imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }
    
    /**
     * Positions 0, 1 and 2 get types 0 to 2, and every later position gets type 3; for example,
     * position 5 gives type 3. Recycled rows are reused only within their type, so a row with a
     * hidden number never comes back for a top-three position.
     */
    @Override
    public int getItemViewType(int position) {
    	int type = 0;
    	if (position==0) {
			type=0;
		}
    	else if (position==1) {
			type=1;
		}
    	else if (position==2) {
			type=2;
		}
    	else {
    		type=3;		
		}
    	return type;
    }
    /**
     * Must cover every value getItemViewType returns (0 through 3), because the list view keeps
     * one recycling pool per type.
     */
    @Override
    public int getViewTypeCount() {
    	return 4;
    }
    /**
     * The switch only chooses the per-type styling, while the sizing and data binding after it
     * apply to every type.
     */
    public View getView(int position, View convertView, ViewGroup parent) { 
   
        JsonProxy.Rank rank=getItem(position);
        
        int itemType = getItemViewType(position);
        ViewHolder viewholder;
        switch (itemType) {
        
		case 0:
			if (convertView == null) { 
	            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater(); 
	            convertView = inflater.inflate(R.layout.list_rank, null); 
	            viewholder=new ViewHolder();
	            viewholder.iv=(ImageView) convertView.findViewById(R.id.iv_rank);
	            viewholder.title=(TextView) convertView.findViewById(R.id.tv_rank);
	            viewholder.zancount=(TextView) convertView.findViewById(R.id.tv_zancount);
	            viewholder.rl_type1=(RelativeLayout) convertView.findViewById(R.id.rl_rank);
	            viewholder.rl_rank_number=(RelativeLayout) convertView.findViewById(R.id.rl_rank_number);
	            viewholder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
	            viewholder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
	            convertView.setTag(viewholder);
	        }else {
	        	viewholder=(ViewHolder) convertView.getTag();
	        }
			viewholder.rl_rank_number.setBackgroundResource(R.color.rank1);
			// Addition runs before string concatenation because evaluation is left to right, so
			// position 0 shows "1" rather than "01".
			viewholder.tv_number.setText(position+1+"");
			break;
		case 1:
			if (convertView == null) { 
	            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater(); 
	            convertView = inflater.inflate(R.layout.list_rank, null); 
	            viewholder=new ViewHolder();
	            viewholder.iv=(ImageView) convertView.findViewById(R.id.iv_rank);
	            viewholder.title=(TextView) convertView.findViewById(R.id.tv_rank);
	            viewholder.zancount=(TextView) convertView.findViewById(R.id.tv_zancount);
	            viewholder.rl_type1=(RelativeLayout) convertView.findViewById(R.id.rl_rank);
	            viewholder.rl_rank_number=(RelativeLayout) convertView.findViewById(R.id.rl_rank_number);
	            viewholder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
	            viewholder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
	            convertView.setTag(viewholder);
	        }else {
	        	viewholder=(ViewHolder) convertView.getTag();
	        }
			// The second row gets the rank2 colour and the number "2".
			viewholder.rl_rank_number.setBackgroundResource(R.color.rank2);
			viewholder.tv_number.setText(position+1+"");	
			break;
		case 2:
			if (convertView == null) { 
	            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater(); 
	            convertView = inflater.inflate(R.layout.list_rank, null); 
	            viewholder=new ViewHolder();
	            viewholder.iv=(ImageView) convertView.findViewById(R.id.iv_rank);
	            viewholder.title=(TextView) convertView.findViewById(R.id.tv_rank);
	            viewholder.zancount=(TextView) convertView.findViewById(R.id.tv_zancount);
	            viewholder.rl_type1=(RelativeLayout) convertView.findViewById(R.id.rl_rank);
	            viewholder.rl_rank_number=(RelativeLayout) convertView.findViewById(R.id.rl_rank_number);
	            viewholder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
	            viewholder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
	            convertView.setTag(viewholder);
	        }else {
	        	viewholder=(ViewHolder) convertView.getTag();
	        }
			// The third row gets the rank3 colour and the number "3".
			viewholder.rl_rank_number.setBackgroundResource(R.color.rank3);
			viewholder.tv_number.setText(position+1+"");
			break;
		case 3:
			if (convertView == null) { 
	            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater(); 
	            convertView = inflater.inflate(R.layout.list_rank, null); 
	            viewholder=new ViewHolder();
	            viewholder.iv=(ImageView) convertView.findViewById(R.id.iv_rank);
	            viewholder.title=(TextView) convertView.findViewById(R.id.tv_rank);
	            viewholder.zancount=(TextView) convertView.findViewById(R.id.tv_zancount);
	            viewholder.rl_type1=(RelativeLayout) convertView.findViewById(R.id.rl_rank);
	            viewholder.rl_rank_number=(RelativeLayout) convertView.findViewById(R.id.rl_rank_number);
	            viewholder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
	            viewholder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
	            convertView.setTag(viewholder);
	        }else {
	        	viewholder=(ViewHolder) convertView.getTag();
	        }
			// Rows from the fourth onwards show no rank number.
			viewholder.tv_number.setVisibility(View.GONE);
			break;
		}
      
     
       if (convertView == null) { 
            LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater(); 
            convertView = inflater.inflate(R.layout.list_rank, null); 
            viewholder=new ViewHolder();
           
        }else {
        	viewholder=(ViewHolder) convertView.getTag();
        }
        //动态获取屏幕宽高度
        WindowManager wm1 = ((Activity)this.context).getWindowManager();  
  		int height = wm1.getDefaultDisplay().getHeight();
  		int width = wm1.getDefaultDisplay().getWidth();
  		
        ViewGroup.LayoutParams layoutParams = viewholder.iv.getLayoutParams();
        // The image is a ninth of the screen height tall and a third of the width wide; a
        // 1080×1920 screen gives 360×213 px, since integer division drops the fraction.
        layoutParams.height=height/9;
        layoutParams.width=width/3;
        viewholder.iv.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams_iv_number = viewholder.rl_rank_number.getLayoutParams();
        // The number box is 20 px taller than the image, for example 233 px on a 1920-high screen.
        layoutParams_iv_number.height=height/9+20;
        viewholder.rl_rank_number.setLayoutParams(layoutParams_iv_number); 
    
        // The counts are turned into strings by appending "", because an int passed straight to
        // setText would be read as a string resource id.
        int replyCount=rank.getReviewCount();
        viewholder.title.setText(rank.getTitle());
        viewholder.zancount.setText(rank.getZanCount()+"");
        viewholder.tv_content.setText(replyCount+"");
      // The image loads asynchronously into the row's ImageView through the shared loader.
      imageLoader.displayImage(rank.getImgURL(),viewholder.iv);
        return convertView;
    }
    
    
    
}
