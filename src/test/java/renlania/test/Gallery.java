/*
 * Stands in for the media store as a content provider. scan records a file path in a static list
 * and answers an images content uri whose id is that path's index. query answers a one-row cursor
 * whose DATA column holds the path for a uri. call scans its arg and returns the uri under
 * EXTRA_STREAM.
 */
package renlania.test;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The media store, as the camera and the gallery use it: a scanned file gets a content uri
 * whose DATA column names the file.
 */
public class Gallery extends ContentProvider {
	public static final List<String> files = new ArrayList<String>();

	public static Uri scan(String path) {
		files.add(path);
		// The id is the list index: the first scan gives id 0, the second id 1.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
	}

	public static String path(Uri uri) {
		// A file uri answers its own path; any other uri's id indexes the scanned list.
		return "file".equals(uri.getScheme()) ? uri.getPath() : files.get((int) ContentUris.parseId(uri));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle scanned = new Bundle();
		// The method name and extras are ignored; every call scans arg.
		scanned.putParcelable(Intent.EXTRA_STREAM, scan(arg));
		return scanned;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		cursor.addRow(new Object[] { path(uri) });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every uri reports image/jpeg.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts, deletes and updates change nothing; only scan adds entries.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
