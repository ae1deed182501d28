/*
 * Loads a Blog's small picture: on a worker thread it uses the cache file if present or else
 * downloads smallPic into it, then decodes it into the Blog's bitmap fields. Back on the UI thread
 * it signals the site of type 0 when a bitmap was set.
 */
package com.baidu.kx.sns.site;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.sim.util.FileTransferUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;

class BlogImageTask extends 	AsyncTask{
	final String path;
	final Blog blog;

	BlogImageTask(Blog blog,String path) {
		this.blog = blog;
		this.path = path;
	}
	
	protected Object loadImage(String... params){
		boolean downOk=false;
		File file = new File(this.path);
		// An existing file is used as is, with no size or age check.
		if(file.exists()){
			KxLog.logDebug(Blog.TAG,"profile image exist:"+blog.smallPic);
			downOk = true;
		}else if(blog.smallPic!=null&&blog.smallPic.length()>0){
			downOk = FileTransferUtil.fetchToFile(blog.smallPic, this.path);
		}
		if(downOk){
			blog.smallBitmap= Util.loadBitmap(this.path);
			if(blog.smallBitmap!=null){
				// The same bitmap is also held through a soft reference; reading it back leaves
				// smallBitmap pointing at that bitmap.
				blog.bitmapRef = new SoftReference(blog.smallBitmap);
				if(blog.bitmapRef!=null&&blog.bitmapRef.get()!=null){
					blog.smallBitmap=null;
					blog.smallBitmap = (Bitmap)blog.bitmapRef.get();
				}
			}
			KxLog.logDebug(Blog.TAG,"download profile image ok:"+blog.smallPic);
		}else{
			KxLog.logDebug(Blog.TAG,"download profile image error:"+blog.smallPic);
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object... p) {
		// AsyncTask passes the array given to execute; Blog passes a String[], so the cast holds.
		return loadImage((String[])p);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread; only a decoded bitmap leads to a notice, so failed loads send
		// none.
		if(blog.smallBitmap!=null){
			KxLog.logDebug(Blog.TAG,"notifyUserChanged");
			SiteManager.getInstance().getSiteByType(0).notifyComplete(0, 10010, 0L);
		}
		super.onPostExecute(result);
	}
	
	
}
