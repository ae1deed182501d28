/*
 * Holds one binary part for a multipart upload: a field name, the bytes, a file name and a content
 * type. FeedbackUploadTask gets an array of these from the activity and passes it to the
 * activity's multipart post.
 */
package com.baidu.contacts;

class FeedbackAttachment {

	final FeedbackActivity activity;
	
	public FeedbackAttachment(FeedbackActivity activity, String name, byte[] content, String fileName,
			String contentType) {
		this.activity = activity;
		// This default applies only when the constructor receives a null type.
		// setContentType(null) stores null as given.
		this.contentType = "application/octet-stream";
		this.content = content;
		this.name = name;
		this.fileName = fileName;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	private String name;

	private byte[] content;

	private String fileName;

	private String contentType;

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}
}
