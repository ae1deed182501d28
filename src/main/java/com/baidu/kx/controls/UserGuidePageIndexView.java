/*
 * A row of dot images marking the current user-guide page. setPageCount builds one dot per page
 * and highlights the stored index. Each other method resets every dot to normal before
 * highlighting one. goToNext and goToPrevious move the stored index and wrap it around, while
 * setCurrentPage highlights a position without changing the stored index.
 */
package com.baidu.kx.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.contacts.R;
import com.baidu.sim.util.Util;

public class UserGuidePageIndexView extends LinearLayout{
	private int currentIndex ;
	private Context context;
	private int pageCount;
	
	public UserGuidePageIndexView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		 currentIndex = 0;
		 this.context = context;
	}
	
	public void goToNext(){
		for(int i = 0; i < pageCount; i++){
			getChildAt(i).setBackgroundResource(R.drawable.useguide_page_indicator_normal);
		}
		// Pre-increment then modulo wraps around: with 3 pages, index 2 becomes 3 and selects dot
		// 0, while currentIndex itself keeps growing.
		getChildAt(++currentIndex % pageCount).setBackgroundResource(R.drawable.useguide_page_indicator_selected);
	}
	
	public void setPageCount(int count){
		// Removing the old dots lets a repeat call replace the row rather than append to it.
		if(this.getChildCount() != 0){
			this.removeAllViews();
		}
		pageCount = count;
		for(int i = 0; i < pageCount; i++){
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.useguide_page_indicator_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each dot gets 2 dp on both sides and 30 dp below.
			int margin = Util.dipToPx(getContext(), 2.0F);
			layoutParams.setMargins(margin, 0, margin, Util.dipToPx(getContext(), 30.0F));
			imageView.setLayoutParams(layoutParams);
			this.addView(imageView);
		}
		// Highlights the stored currentIndex as it stands, not reduced modulo count.
		getChildAt(currentIndex).setBackgroundResource(R.drawable.useguide_page_indicator_selected);
	}
	
	public void goToPrevious(){
		for(int i = 0; i < pageCount; i++){
			getChildAt(i).setBackgroundResource(R.drawable.useguide_page_indicator_normal);
		}
		// Adding pageCount before the second modulo keeps the result non-negative: with 3 pages,
		// index 0 becomes -1, -1 % 3 is -1, and (-1+3) % 3 is 2.
		getChildAt((--currentIndex % pageCount + pageCount) % pageCount).setBackgroundResource(R.drawable.useguide_page_indicator_selected);		
	}
	
	public void setCurrentPage(int position){
		for(int i = 0; i < pageCount; i++){
			getChildAt(i).setBackgroundResource(R.drawable.useguide_page_indicator_normal);
		}
		getChildAt(position).setBackgroundResource(R.drawable.useguide_page_indicator_selected);
	}
}
