/*
 * Wraps one shared ContentResolver behind a lazily created singleton, so callers can query,
 * insert, update, delete and batch-apply against content providers. setContentResolver must run
 * before getInstance, which throws otherwise. The resolver is held in a static field, so a later
 * set call changes what every existing reference uses. Only delete catches SQLException; the other
 * methods pass exceptions straight to the caller.
 */
package com.baidu.kx.provider;

import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.sim.util.KxLog;

import java.util.ArrayList;

public class DatabaseOperator {

	private static final String TAG = "DatabaseOperator";
	
    /**
     * Shared by the class rather than the instance, so every method of the single instance reads
     * whatever was set last.
     */
    private static ContentResolver contentResolver;
    private static DatabaseOperator instance;

    private DatabaseOperator() {
    }

    public static DatabaseOperator getInstance() {
        // Checked on every call, not only the first, so clearing the resolver makes later calls
        // throw even after the instance exists.
        if (contentResolver == null) {
            throw new RuntimeException();
        }
        if (instance == null) {
            instance = new DatabaseOperator();
        }
        return instance;
    }
    
    public static void setContentResolver(ContentResolver contentResolver){
    	DatabaseOperator.contentResolver = contentResolver;
    }
    
    public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs){
    	return contentResolver.update(uri, values, selection, selectionArgs);
    }
    
    /**
     * Returns the resolver's count of deleted rows, or -1 when it throws SQLException, so a
     * failure can be told apart from zero matching rows.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs){
    	int result = -1;
    	try {
    		result = contentResolver.delete(uri, selection, selectionArgs);
    	} catch(SQLException e){
    		e.printStackTrace();
    		KxLog.logVerbose(TAG, e.getMessage());
    	}
    	
    	return result;
    }
    
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder){
    	return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public Uri insert(Uri uri, ContentValues values){
    	return contentResolver.insert(uri, values);
    }
    
    /**
     * OperationApplicationException and RemoteException from the batch reach the caller unchanged.
     */
    public ContentProviderResult[] applyBatch(String authority, 
            ArrayList operations) throws OperationApplicationException, 
            RemoteException{
        return contentResolver.applyBatch(authority, operations);
    }
}
