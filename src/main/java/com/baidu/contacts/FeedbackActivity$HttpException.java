package com.baidu.contacts;

/**
 * <p>Title: FeedbackActivity$HttpException</p>
 * <p>Description: Exception for HTTP connection issues </p>
 */
class FeedbackActivity$HttpException extends Exception {
    /**
     * Carries the HTTP status of a failed feedback upload.
     */
    final FeedbackActivity feedbackActivity;
    /**
     * Stays -1 only if no code is passed in; the constructor always sets it.
     */
    private int responseCode = -1;
    
    public FeedbackActivity$HttpException(FeedbackActivity feedbackactivity, String detailMessage, int responseCode) {
        // The detail message is whatever string the caller passes.
        super(detailMessage);
        feedbackActivity = feedbackactivity;
        this.responseCode = responseCode;
    }
    
    public int getResponseCode() {
        return this.responseCode;
    }
}
