package com.baidu.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.baidu.kx.adapter.list.UserViewHolder;
import com.baidu.kx.controls.weibo.DragController;
import com.baidu.kx.controls.weibo.DropTarget;
import com.baidu.sim.util.KxLog;

/**
 * 微博好友长按监听，生成 drop target 并开始拖动
 * 
 */
class WeiboMultiAssociateActivity$WeiboFriendsItemLongClickListener implements OnItemLongClickListener {
	final WeiboMultiAssociateActivity activity;

	WeiboMultiAssociateActivity$WeiboFriendsItemLongClickListener(WeiboMultiAssociateActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
		KxLog.logDebug("WeiboMultiAssociateActivity", "onItemLongClick firendsListOffset = " + activity.friendsListOffset);
		// Targets are built before startDrag, so the drag sees the contact rows that are visible
		// now.
		prepareDropTargets();
		
		activity.dragController.startDrag(view, activity, activity.friendsListView.getAdapter().getUser(index),
				DragController.DRAG_ACTION);
		// The row's badge becomes dragView, which hideDragView later hides.
		UserViewHolder holder = (UserViewHolder) view.getTag();
		activity.dragView = holder.badgeView;
		activity.dragView.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * Adds one target per visible contacts row. With offset 12, child 0 maps to position 12, child
	 * 1 to position 13, and so on.
	 */
	private void prepareDropTargets() {
		if (!activity.dragController.isDropTargetListEmpty()) {
			activity.dragController.removeAllDropTarget();
			KxLog.logDebug("WeiboMultiAssociateActivity", "removeAllDropTarget()");
		}
		if (activity.dragController.isDropTargetListEmpty()) {
			int size = activity.contactsListView.getListView().getChildCount();
			KxLog.logDebug("WeiboMultiAssociateActivity", "size = " + size);
			for (int i = 0; i < size; ++i) {
				View child = activity.contactsListView.getListView().getChildAt(i);
				activity.dragController.addDropTarget(new DropTarget(child, activity.contactsListView.getAdapter()
						.getContact(activity.friendsListOffset + i), activity.friendsListOffset + i));
			}
		}
	}
}
