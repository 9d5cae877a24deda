/*
 * Lists other apps, each with an icon, title, description, size and two optional preview images,
 * plus a download button. A tap on the button checks three cases in order. If the package is
 * installed, a dialog offers to open it. Otherwise, if a saved APK exists in the rentenia_apk
 * folder on external storage, a dialog offers to install it or to download it again. Otherwise a
 * download service is started with the app name, icon URL, download URL and row position. Image
 * sizes are fractions of the screen size and are applied again on every bind.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RenteniaAPPAdapter extends ArrayAdapter<JsonProxy.OtherApp> {
	  
	Context context;
	int resource;
	List<JsonProxy.OtherApp> objects;
	
	//类成员变量：ImageLoader  
    ImageLoader imageLoader;  
	
	
	
	public RenteniaAPPAdapter(Context context, int resource,List<JsonProxy.OtherApp> objects) {
		super(context, resource, objects);
		this.context=context;
		this.resource=resource;
		this.objects=objects;
		
		// The loader is a shared singleton that is initialised again with a default configuration
		// each time an adapter is built.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		
	}

	
	@Override    
    public View getView(final int position, View convertView, ViewGroup parent) {    
        final ViewHolder vh;
        
        // A new row builds its holder and stores it in the tag. A recycled row reads that holder
        // back instead of looking up its views again.
        if (convertView == null) {    
              convertView=((Activity) getContext()).getLayoutInflater().inflate(R.layout.baomihuaapp_list, null);    
              vh=new ViewHolder();
              vh.rl_list=(RelativeLayout) convertView.findViewById(R.id.rl_rentenia_list);
              vh.iv=(ImageView) convertView.findViewById(R.id.iv_rentenia_list);
              vh.title=(TextView) convertView.findViewById(R.id.tv_rentenia_list);
              vh.content=(TextView) convertView.findViewById(R.id.tv_rentenia_content);
              vh.iv_download=(ImageView) convertView.findViewById(R.id.iv_download);
              vh.tv_apksize=(TextView) convertView.findViewById(R.id.tv_apksize);
             
              vh.iv_detail1=(ImageView) convertView.findViewById(R.id.iv_detail1);
              vh.iv_detail2=(ImageView) convertView.findViewById(R.id.iv_detail2);
             
              
              
              convertView.setTag(vh);    
        } else {    
               vh=(ViewHolder) convertView.getTag();    
        }   

		 // The context must be an Activity for these casts. Width and height are read on every
		 // bind.
		 int h = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
         int w = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
          //设置图片大小
         
         ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
         // Example on a 720x1280 display: the icon becomes 1280/8 = 160 pixels high and 720/4 =
         // 180 wide. Each preview becomes 1280*9/20 = 576 high and 720*9/20 = 324 wide.
         layoutParams.height = h/8;
         layoutParams.width = w/4;
         vh.iv.setLayoutParams(layoutParams);
         
         ViewGroup.LayoutParams layoutParams2 = vh.iv_detail1.getLayoutParams();
         layoutParams2.height = h*9/20;
         layoutParams2.width = w*9/20;
         vh.iv_detail1.setLayoutParams(layoutParams2);
         ViewGroup.LayoutParams layoutParams3 = vh.iv_detail2.getLayoutParams();
         layoutParams3.height = h*9/20;
         layoutParams3.width = w*9/20;
         vh.iv_detail2.setLayoutParams(layoutParams3);
         
       JsonProxy.OtherApp item=getItem(position); 
     
       vh.title.setText(item.getTitle());
       
   	   vh.content.setText(item.getContent());
       // The size value is shown after the label exactly as returned, with no unit added.
       vh.tv_apksize.setText("大小："+item.getAppTokenSize());

     	
		 imageLoader.displayImage( item.getImgUrl(), vh.iv);
     	
     	
     	// Only the first preview URL decides visibility. When it is non-null, both previews are
     	// shown and the second is loaded from getImgURL2. VISIBLE must be set again here because a
     	// recycled row may have been hidden by an earlier item.
     	if(item.getImgURL1()==null){
     		vh.iv_detail1.setVisibility(View.GONE);
     		vh.iv_detail2.setVisibility(View.GONE);
     	}
     	else{
     		vh.iv_detail1.setVisibility(View.VISIBLE);
     		vh.iv_detail2.setVisibility(View.VISIBLE);
     		imageLoader.displayImage( item.getImgURL1(), vh.iv_detail1);
     		imageLoader.displayImage( item.getImgURL2(), vh.iv_detail2);
     		
     	}
     	
          
          // These values are copied into finals so the anonymous listeners can capture them. The
          // app token is used as the package name, and the title is used as the base name of the
          // APK file.
          final String apppackage=item.getAppToken();
          final String appname=item.getTitle();
          final String imgurl=item.getImgUrl();
          final String linkurl=item.getLinkUrl();
          
        // A new listener replaces the one left on a recycled row, so a click always acts on the
        // item now bound at this position.
        vh.iv_download.setOnClickListener(new View.OnClickListener() { 
          	  
         	 @Override  
         	 public void onClick(View v) {  
         		//判断是否安装了指定的app 
         		if(isAppInstalled(context, apppackage)){
         			//启动应用程序
         			new AlertDialog.Builder(context)  
                         .setTitle("打开应用程序")
                         .setMessage(appname+"已经安装，是否需要打开？")  
                         
                         .setPositiveButton("打开", new DialogInterface.OnClickListener() {  
                             public void onClick(DialogInterface dialog, int which) {  
                            	 // Launches through the package manager's launch intent for the
                            	 // token. startAPP ignores any failure.
                            	 startAPP(apppackage);
                             }  
                         })  
                         .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                             public void onClick(DialogInterface dialog, int which) {}  
                         })  
                         .show();  
         			
         		}
         		else{
         			
         			// fileIsExists and the install button below both resolve the file through
         			// apkFile, so they look at the same path.
         			if(fileIsExists(appname)){
         				//安装的安装包存在 不需要下载
         				//安装package
            			
            			new AlertDialog.Builder(context)  
                         .setTitle("安装应用程序")
                         .setMessage(appname+".apk已经存在，是否安装？")  
                         
                         .setPositiveButton("安装", new DialogInterface.OnClickListener() {  
                             public void onClick(DialogInterface dialog, int which) {  
                            	 // The path is resolved again at tap time. A null result, for a
                            	 // name that leads outside the folder, makes the tap do nothing.
                            	 File apk = apkFile(appname);
                            	 if (apk != null) {
                            		 openFile(apk);
                            	 }
                             }  
                         })  
                         .setNegativeButton("重新下载", new DialogInterface.OnClickListener() {  
                             public void onClick(DialogInterface dialog, int which) {  
                            	 //调用下载service  
                    	         Intent updateIntent = new Intent(context, DownloadAppService.class);  
                    	         updateIntent.putExtra("app_name", appname); 
                    	         updateIntent.putExtra("icon_url", imgurl); 
                    	         updateIntent.putExtra("download_url", linkurl); 
                    	         // Starts the service with the same four extras as the branch with
                    	         // no saved APK, so a re-download runs like a first download.
                    	         updateIntent.putExtra("arg2", position);  
                    	         context.startService(updateIntent); 
                    	          
                             }  
                         })  
                         .show();  
         				
         			}
         			else{
         				//调用下载service  
	         	         Intent updateIntent = new Intent(context, DownloadAppService.class);  
	         	         // No dialog on this path: the download starts as soon as the button is
	         	         // tapped.
	         	         updateIntent.putExtra("app_name", appname); 
	         	         updateIntent.putExtra("icon_url", imgurl); 
	         	         updateIntent.putExtra("download_url", linkurl); 
	         	         updateIntent.putExtra("arg2", position);  
	         	         context.startService(updateIntent); 
         			}
         			
         		}
         		
         	 }  
         }); 
        
          
        return convertView;    
    }
	

	class ViewHolder {    
        
        public RelativeLayout rl_list;
        public ImageView iv;
        
        public TextView title;
        
    
        public TextView content;
        public TextView tv_apksize;
        
        public ImageView iv_download;
        
    
        public ImageView iv_detail1;
        public ImageView iv_detail2;
        
       
    }    


    /** 
     * 判断当前应用程序处于安装状态 
     *  
     */  
    public   boolean isAppInstalled(Context context, String packageName) {  
        // Collects the package name of every installed package into a list, then checks for an
        // exact string match. Flags 0 asks for basic package info only.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名  
        // 从pinfo中将包名字逐一取出，压入pName list中  
        if (pinfo != null) {  
            for (int i = 0; i < pinfo.size(); i++) {  
            	String pn = pinfo.get(i).packageName;
                pName.add(pn);  
            }  
        }  
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE  
    }  
  
    /** 
     * 根据包名启动程序 
     *  
     */  
    public void startAPP(String appPackageName) {  
        // Any exception is caught and dropped, so the tap does nothing visible. This includes a
        // package that has no launch intent, where a null intent reaches startActivity.
        try {  
            Intent intent = context.getPackageManager()  
                    .getLaunchIntentForPackage(appPackageName);  
            context.startActivity(intent);  
        } catch (Exception e) {  
        }  
    }
  
    /** 
     * 判断已下载的安装包是否存在 
     *  
     */  
    public  boolean fileIsExists(String name){  
    	// Returns false when the file is missing, when apkFile returns null, or when any exception
    	// is thrown.
    	boolean b=false;
        try {  
        	File f=apkFile(name);  
            if(f != null && f.exists()){  
                b=true;  
            }else{  
                b=false;  
            }  
        	
        } catch (Exception e) {  
        }
        return b;
    }  
    
    private File apkFile(String name) {
        // The path is the external storage root plus /rentenia_apk, and the file name is the given
        // name plus ".apk".
        File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/rentenia_apk");
        File f = new File(dir, name+".apk");
        try {
            // Canonical paths keep the result inside the folder. A name containing "../" resolves
            // outside it and gives null, and so does an IOException during resolution.
            if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath()+File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return f;
    }
    
    //android获取一个用于打开APK文件的intent   
    private void openFile(File file)   
    {   
      Log.e("OpenFile", file.getName());   
      
      
      Intent intent = new Intent();   
      // NEW_TASK lets the installer start even when the context is not an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);     
      intent.setAction(android.content.Intent.ACTION_VIEW);   
  
      // A file URI with the package-archive MIME type asks the system installer to open the APK.
      Uri uri = Uri.fromFile(file);   
      intent.setDataAndType(uri, "application/vnd.android.package-archive");   
      context.startActivity(intent);   
    }

}
