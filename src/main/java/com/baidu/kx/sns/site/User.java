/*
 * A serializable account model holding profile fields, counts, access credentials and an optional
 * list of posts. downloadHeadImage queues a head-image download on the shared UserHeadDownLoadTask
 * with this User as the listener. onLoaded stores the bitmap, clears loading and notifies the site
 * of type 0, while onError only clears loading. save writes the whole object graph with Java
 * serialization; the transient bitmap comes back null.
 */
package com.baidu.kx.sns.site;

import android.graphics.Bitmap;

import com.baidu.kx.sns.util.UserHeadDownLoadTask;
import com.baidu.kx.sns.util.UserHeadDownLoadTask.UserHeadDownLoadListener;
import com.baidu.kx.sns.util.UserHeadDownloadRequest;
import com.baidu.sim.util.KxLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class User implements UserHeadDownLoadListener,Serializable{
	/**
	 * Values setGender may be given; gender starts as "n", which is neither of them.
	 */
	public final static String GENDER_MALE = "m";
	public final static String GENDER_FEMALE = "f";
	private static final long serialVersionUID = 4621473305493545567L;
	private static String TAG="User";
	private Date createdAt;
	private long id;

	private long followersCount;
	private boolean verified;
	private long friendsCount;
	private long blogsCount;
	private long favouritesCount;

	private String description = "";
	private String gender = "n";
	private String location = "";
	private String name = "";
	/**
	 * Source URL for downloadHeadImage, passed on unchanged even when empty.
	 */
	private String profileImageUrl = "";
	/**
	 * profileImage is transient and not serialized, since Bitmap is not Serializable; blogs is
	 * serialized too.
	 */
	private transient Bitmap profileImage = null;
	/**
	 * True from downloadHeadImage until onLoaded or onError; it is serialized, unlike
	 * profileImage.
	 */
	private boolean loading=false;
	private String screenName = "";
	private String url = "";
	
	/**
	 * Written by save along with the other non-transient fields.
	 */
	private String accessToken="";
	private String accessSecret="";
	
	/**
	 * Raw list, normally of Blog objects; every element must be Serializable for save to succeed,
	 * and null is allowed.
	 */
	private List blogs;
	private boolean following;
	private boolean blocked;
	
	public User(){
	}
	
	public User(long id){
		this.id=id;
	}
	
	public String getAccessToken(){
		return accessToken;
	}

	public void setFollowersCount(long followersCount) {
		this.followersCount = followersCount;
	}

	/**
	 * Stores the bitmap, then passes this user's id to the site of type 0.
	 */
	@Override
	public void onLoaded(Bitmap bitmap) {
		KxLog.logDebug(TAG,"onDownLoadSuccess:"+id);
		profileImage = bitmap;
		loading=false;
		SiteManager
		.getInstance()
		.getSiteByType(0).notifyComplete(10012, 0, id);
	}

	/**
	 * Does not close the ObjectOutputStream; closing os is the caller's job. The blogs list, its
	 * posts, their authors and reposts are all written too.
	 */
	public void save(FileOutputStream os) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(os);
		oos.writeObject(this);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setBlogs(List blogs) {
		this.blogs = blogs;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public String getAccessSecret(){
		return accessSecret;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public List getBlogs() {
		return blogs;
	}
	
	public void setFriendsCount(long friendsCount) {
		this.friendsCount = friendsCount;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public Date getCreatedAt() {
		return createdAt;
	}
	
	public void setBlogsCount(long blogsCount) {
		this.blogsCount = blogsCount;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDescription() {
		return description;
	}
	
	public void setFavouritesCount(long favouritesCount) {
		this.favouritesCount = favouritesCount;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getFollowersCount() {
		return followersCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public long getId() {
		return id;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getLocation() {
		return location;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public String getScreenName() {
		return screenName;
	}

	public String getUrl() {
		return url;
	}
	
	public Bitmap getProfileImage() {
		return profileImage;
	}
	

	/**
	 * Queues a request that saves under the path derived from id whenever profileImage is null;
	 * otherwise it only resets loading.
	 */
	public void downloadHeadImage() {
		if(profileImage==null){
			loading=true;
			UserHeadDownloadRequest request = new UserHeadDownloadRequest(profileImageUrl, UserHeadDownloadRequest.userHeadPath(id), this);
			UserHeadDownLoadTask.getInstance().add(request);
		}else{
			loading=false;
		}
		
	}

	public boolean isVerified() {
		return verified;
	}
	
	public long getFriendsCount() {
		return friendsCount;
	}
	public long getBlogsCount() {
		return blogsCount;
	}

	public long getFavouritesCount() {
		return favouritesCount;
	}

	public boolean isFollowing() {
		return following;
	}

	public boolean isLoading() {
		return loading;
	}
	
	public boolean isBlocked() {
		return blocked;
	}
	
	/**
	 * Lists every scalar field, including the access token and secret; profileImage and blogs are
	 * left out.
	 */
	@Override
	public String toString(){
		return 
		"User [ID="		 + id +
		", accessSecret=" + accessSecret +
		", accessToken=" + accessToken +
		", blogsCount=" + blogsCount +
		", createdAt=" + createdAt +
		", description=" + description +
		", favouritesCount=" + favouritesCount +
		", followersCount=" + followersCount +
		", following=" + following +
		", friendsCount=" + friendsCount +
		", gender=" + gender +
		", location=" + location +
		", name=" + name +
		", profileImageUrl=" + profileImageUrl +
		", screenName=" + screenName +
		", url=" + url +
		", verified=" + verified + "]";
	}

	/**
	 * Leaves profileImage as it was, so a later downloadHeadImage queues the download again.
	 */
	@Override
	public void onError() {
		KxLog.logDebug(TAG,"onDownLoadError:"+id);
		loading=false;
	}
	
}
