/*
 * A serializable post model with text, picture URLs, counts, author and an optional reposted Blog,
 * sorted newest first. loadSmallImage starts a BlogImageTask, which reuses or downloads a cache
 * file named after the id and stores the decoded bitmap back in this object. The bitmap fields are
 * transient and reset on deserialization. Getters for the reposted post fall back to 0 or an empty
 * string when there is none.
 */
package com.baidu.kx.sns.site;

import android.graphics.Bitmap;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.List;

public class Blog implements Serializable, Comparable {
	private static final long serialVersionUID = 1595610101629159577L;
	static String TAG = "Blog";
	/**
	 * Must be non-null on both objects before compareByTime runs, since the comparison
	 * dereferences both.
	 */
	private Date createdAt;
	private long id;
	/**
	 * The reposted post as a full Blog; null for an original post, which hasRetweeted and the
	 * getRetweeted helpers test.
	 */
	private Blog retweeted;
	private User user;

	private int attitudesCount;
	private int repostsCount;
	private int commentsCount;

	private String text = "";
	/**
	 * Package-private so BlogImageTask can read the URL directly; an empty value means there is no
	 * picture to fetch.
	 */
	String smallPic = "";

	private String middlePic = "";
	private String originalPic = "";

	private String source = "";

	public static List loadBlogs(String json, BaseSite site) {
		List list = null;
		return list;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setAttitudesCount(int attitudesCount) {
		this.attitudesCount = attitudesCount;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setRetweeted(Blog retweeted) {
		this.retweeted = retweeted;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setPics(String small, String middle, String original) {
		this.smallPic = small;
		this.middlePic = middle;
		this.originalPic = original;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * 按时间降序，即新发表的在前
	 * 
	 */
	public int compareByTime(Blog blog) {
		// A later createdAt sorts first; equal times fall back to the larger id first. Example:
		// equal times, this.id 5 and the other's 3 give -1, so this comes first; identical time
		// and id give 0.
		int res = 0;
		if ((blog instanceof Blog) || (blog == null)) {
			if (createdAt.equals(blog.createdAt)) {
				if (id > blog.id) {
					res = -1;
				} else if (id < blog.id) {
					res = 1;
				}
			} else {
				if (createdAt.compareTo(blog.createdAt) < 0) {
					res = 1;
				} else {
					res = -1;
				}
			}
		}

		return res;
	}

	public long getId() {
		return id;
	}

	public void setRepostsCount(int repostsCount) {
		this.repostsCount = repostsCount;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public boolean hasRetweeted() {
		return retweeted != null;
	}

	/**
	 * Lets Collections.sort put the newest posts first; a non-Blog argument throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareByTime((Blog) another);
	}

	public Blog getRetweeted() {
		return retweeted;
	}

	public String getText() {
		return text;
	}

	public User getUser() {
		return user;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public String getMiddlePic() {
		return middlePic;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public int getAttitudesCount() {
		return attitudesCount;
	}

	public int getRepostsCount() {
		return repostsCount;
	}

	/**
	 * 0 stands for no reposted post.
	 */
	public long getRetweetedId() {
		return retweeted != null ? retweeted.getId() : 0;
	}

	public long getRetweetedUserId() {
		return retweeted != null && retweeted.getUser() != null ? retweeted
				.getUser().getId() : 0;
	}

	public String getRetweetedScreenName() {
		return retweeted != null && retweeted.getUser() != null ? retweeted
				.getUser().getScreenName() : "";
	}

	public String getRetweetedText() {
		return retweeted != null ? retweeted.getText() : "";
	}

	public String getSource() {
		return source;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	/**
	 * The image fields are transient, since a Bitmap is not Serializable, so a Blog with a loaded
	 * image is serialized without it.
	 */
	private boolean loading = false;
	/**
	 * Written on BlogImageTask's worker thread and read through getSmallBitmap.
	 */
	transient Bitmap smallBitmap = null;
	/**
	 * Recreated in readObject, since transient fields come back null and their initializers do not
	 * run on deserialization.
	 */
	transient SoftReference bitmapRef = new SoftReference(null);

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// defaultReadObject restores the non-transient fields first; smallBitmap stays null until
		// the image is loaded again.
		in.defaultReadObject();
		bitmapRef = new SoftReference(null);
	}

	public Bitmap getSmallBitmap() {
		return smallBitmap;
	}

	public void loadSmallImage() {
		// The cache file is per post id, e.g. id 42 gives <cache dir>/blog_42, so a file
		// downloaded earlier is reused without a network fetch.
		String path = Util.getCacheDir() + "/blog_" + id;
		KxLog.logDebug(TAG, "start loadSmallImage:" + smallPic + " , " + path);
		// A task starts only while smallBitmap is null and loading is false.
		if (smallBitmap == null && !loading) {
			BlogImageTask tsk = new BlogImageTask(this, path);
			// AsyncTask.execute must be called on the UI thread; the empty array reaches loadImage
			// as params, which it ignores.
			tsk.execute(new String[0]);
			loading = true;
		}
	}

	@Override
	public String toString() {
		return "Blog [ID=" + id + ", SmallPic=" + smallPic + ", createdAt="
				+ createdAt + ", source=" + source + ", text=" + text + "]";
	}

}
