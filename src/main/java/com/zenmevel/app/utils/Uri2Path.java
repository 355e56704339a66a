/*
 * Turns a content or file Uri into a file-system path, or null when none is found. getPath asks
 * DocumentsContract through reflection whether the Uri is a document and what its id is, then
 * branches on the authority. External-storage ids map under the external storage directory.
 * Download and media ids become content Uris that getDataColumn resolves by reading the _data
 * column. Non-document Uris are handled by scheme.
 */
package com.zenmevel.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Uri2Path
{

	public static String getPath(Context context, Uri uri)
	{
		int currentApiVersion = Build.VERSION.SDK_INT;
		String selection = null;
		String[] selectionArgs = null;
		// DocumentsContract is reached by reflection, so without that class both results are null
		// and isDocument stays false.
		Object isDocumentObject = invokeDocumentsContractMethod("isDocumentUri", context, uri);
		// Reflection matches getDocumentId by its one-parameter form. For a non-document Uri the
		// platform call throws, the helper catches it, and id stays empty.
		Object idObject = invokeDocumentsContractMethod("getDocumentId", uri);
		boolean isDocument = false;
		String id = "";
		if (isDocumentObject instanceof Boolean)
		{
			isDocument = ((Boolean) isDocumentObject).booleanValue();
		}
		if (idObject instanceof String)
		{
			id = (String) idObject;
		}
		if (currentApiVersion >= 19 && isDocument)
		{
			if (isExternalStorageDocument(uri))
			{
				String docId = id;
				// An id such as "primary:DCIM/a.jpg" gives type "primary" and the path DCIM/a.jpg
				// under the external storage directory. Any other volume type falls through to the
				// final null.
				String[] split = docId.split(":");
				String type = split[0];
				if ("primary".equalsIgnoreCase(type))
				{
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			else if (isDownloadsDocument(uri))
			{
				String strId = id;
				// Newer systems prefix the id: "raw:" is followed by the file's path, and other
				// prefixes (e.g. "msf:") name no row of the public downloads.
				if (strId.startsWith("raw:"))
				{
					return strId.substring(4);
				}
				if (!strId.matches("\\d+"))
				{
					return null;
				}
				Long downloadId = Long.valueOf(strId);
				Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId.longValue());
				return getDataColumn(context, contentUri, selection, selectionArgs);
			}
			else if (isMediaDocument(uri))
			{
				String docId = id;
				String[] split = docId.split(":");
				String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type))
				{
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(type))
				{
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("audio".equals(type))
				{
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// Other types (e.g. "document") have no media collection and give null.
				if (contentUri == null)
				{
					return null;
				}
				// For "image:42" the row with _id 42 is looked up in the images collection.
				selection = "_id=?";
				selectionArgs = new String[] { split[1] };
				return getDataColumn(context, contentUri, selection, selectionArgs);
			}
		}
		else
		{
			// Outside the document branch, a content Uri is queried as it is. Schemes other than
			// content and file give null.
			if ("content".equalsIgnoreCase(uri.getScheme()))
			{
				return getDataColumn(context, uri, selection, selectionArgs);
			}
			else if ("file".equalsIgnoreCase(uri.getScheme()))
			{
				return uri.getPath();
			}
		}
		return null;
	}

	// Invokes a static DocumentsContract method by name via reflection
	private static Object invokeDocumentsContractMethod(String methodName, Object... parameters)
	{
		Object result = null;
		try
		{
			Class documentsContractClass = null;
			documentsContractClass = Class.forName("android.provider.DocumentsContract");
			for (Method method : documentsContractClass.getDeclaredMethods())
			{
				// The first declared method with that name and argument count is used, and the
				// receiver is ignored for static methods. Any reflection failure, including an
				// exception thrown by the method itself, is printed and leaves the result null.
				if (method.getName().equals(methodName) && method.getParameterTypes().length == parameters.length)
				{
					result = method.invoke(documentsContractClass, parameters);
					break;
				}
			}
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads _data from the first row of the query. It returns null when the provider gives no
	 * cursor or no rows, and getColumnIndexOrThrow throws if the column is absent. The finally
	 * block closes the cursor on every exit.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
	{
		Cursor cursor = null;
		String column = "_data";
		String[] projection = { column };
		try
		{
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null)
				return null;
			if (!cursor.moveToFirst())
				return null;
			int column_index = cursor.getColumnIndexOrThrow(column);
			return cursor.getString(column_index);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Each of the three checks compares the authority exactly, so a null authority gives false.
	 */
	public static boolean isExternalStorageDocument(Uri uri)
	{
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri)
	{
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri)
	{
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
}
