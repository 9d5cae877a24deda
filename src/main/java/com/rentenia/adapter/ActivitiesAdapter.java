/*
 * Shows a list of activity records as rows that each hold one image, loaded by the shared image
 * loader from the record's image URL. Each row's image height is set to 3/20 of the screen height.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ActivitiesAdapter extends ArrayAdapter<JsonProxy.Activities> {

	
	Context context;
	int resource;
	List<JsonProxy.Activities> objects;
	
	
	ImageLoader imageLoader;
	
	
	public ActivitiesAdapter(Context context, int resource,List<JsonProxy.Activities> objects) {
		super(context, resource, objects);
		this.context=context;
		this.resource=resource;
		this.objects=objects;
		
		// The loader is a process-wide singleton, and init is called on it each time an adapter is
		// built, using a default configuration made from this context.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
	}

	
	@Override    
    public View getView(final int position, View convertView, ViewGroup parent) {    
        // A fresh holder and row layout are made on every call and the incoming convertView is
        // ignored, so no row is recycled.
        ViewHolder vh=new ViewHolder();  
        
            
              convertView=((Activity) getContext()).getLayoutInflater().inflate(R.layout.activities_list, null);   
              
              vh.iv=(ImageView) convertView.findViewById(R.id.iv_activities);
             
             
             
             // The stored context must be an Activity, because it is cast to read the display
             // size.
             int h = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
             
             ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
             // Integer arithmetic: on a display 1280 pixels high, 1280*3/20 gives 192 pixels.
             // Multiplying before dividing keeps the fraction from truncating to zero.
             layoutParams.height = h*3/20;
             vh.iv.setLayoutParams(layoutParams);
             
              convertView.setTag(vh);    

            JsonProxy.Activities item=getItem(position); 
        	imageLoader.displayImage( item.getImgUrl(), vh.iv);
            
           
          
        return convertView;    
    }
	

	class ViewHolder {    
       
        public ImageView iv;
     
    }    

}
