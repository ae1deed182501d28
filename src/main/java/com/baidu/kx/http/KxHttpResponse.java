/*
 * Wraps an Apache HttpResponse and reads its body as a stream, bytes, text or JSON. Every accessor
 * first requires a stored response with status 200. Reading the body clears the stored response,
 * so each instance yields its body once and a second read fails with KxHttpException. The JSON
 * accessors check the status and then call getString, which checks again and consumes the body.
 */
package com.baidu.kx.http;

import com.baidu.sim.util.KxLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 以HttpResponse作为成员
 *
 */

public class KxHttpResponse
{
    /**
     * Null once the body has been taken, which makes every later status check fail.
     */
    private HttpResponse resp = null;

    public KxHttpResponse(HttpResponse resp)
    {
        this.resp = resp;
    }

    /**
     * Throws for a missing response and for any status other than 200, so 204 or 302 fail too.
     */
    private void checkResponseStatus()
    {
        try
        {
            if (resp == null)
            {
                throw new KxHttpException("KxHttpResponse checkResponseStatus null");
            }
            int statusCode = resp.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK != statusCode)
            {
                throw new KxHttpException("KxHttpResponse checkResponseStatus is not ok: " + statusCode);
            }
        }
        catch (Throwable localThrowable)
        {
            throw rethrow(localThrowable);
        }
    }

    public HttpResponse getResponse()
    {
        return resp;
    }

    /**
     * The stream is returned open, and closing it is left to the caller.
     */
    public InputStream getContentStream()
    {
        try
        {
            checkResponseStatus();

            InputStream inputstream = null;
            HttpEntity entity = resp.getEntity();
            try
            {
                inputstream = entity.getContent();
            }
            catch (IOException e)
            {
                throw new KxHttpException("KxHttpResponse asStream,IOException", e);
            }

            resp = null;

            return inputstream;
        }
        catch (Throwable localThrowable)
        {
            throw rethrow(localThrowable);
        }
    }
    /**
     * Reads the body to the end and closes the stream; null if reading fails.
     */
    public byte[] getBytes(){
    	return KxHttpClient.streamToBytes(getContentStream());
    }

    public String getString()
    {
        try
        {
            checkResponseStatus();

            String result = "";

            InputStream inputstream = null;
            HttpEntity entity = resp.getEntity();
            try
            {
                inputstream = entity.getContent();
                InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
                BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
                StringBuffer stringbuffer = new StringBuffer();
                String tempStr = null;
                // readLine drops line breaks, so lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                while ((tempStr = bufferedreader.readLine()) != null)
                {
                    stringbuffer.append(tempStr);
                    KxLog.logVerbose("KxHttpResponse", "asString temp:" + tempStr);
                }
                result = stringbuffer.toString();
            }
            catch (IOException e)
            {
                throw new KxHttpException("KxHttpResponse asString,IOException", e);
            }

            resp = null;

            KxLog.logVerbose("KxHttpResponse", "asString:" + result);

            return result;
        }
        catch (Throwable localThrowable)
        {
            throw rethrow(localThrowable);
        }
    }

    public JSONObject getJSONObject() throws KxHttpException
    {
        checkResponseStatus();

        try
        {
            // Malformed JSON becomes a KxHttpException carrying the JSONException.
            String json = this.getString();
            JSONObject jsonobject = new JSONObject(json);
            return jsonobject;
        }
        catch (JSONException e)
        {
            throw new KxHttpException("KxHttpResponse asJSONObject, JSONException", e);
        }

    }
    public JSONArray getJSONArray() throws KxHttpException{
    	checkResponseStatus();
        try
        {
            return new JSONArray(this.getString());
        }
        catch (JSONException e)
        {
            throw new KxHttpException("KxHttpResponse asJSONArray, Exception", e);
        }	
    }

    // rethrows any throwable unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast is erased, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }

    private static final String TAG = "KxHttpResponse";
}
