package com.calretro;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Hands over, once, the local storage that the earlier version of the app kept in its WebView.
 */
public class RestoreUtils
{
	/**
	 * Returns the bytes of the earlier version's local storage database and deletes it, or null
	 * when there is none or it cannot be read.
	 */
	public static byte[] handleLegacyLocalStorage(Context context)
	{
		final File file = new File(context.getDir("webview", Context.MODE_PRIVATE), "Local Storage/file__0.localstorage");
		if (!file.isFile())
		{
			return null;
		}
		try
		{
			final byte[] bytes = Files.readAllBytes(file.toPath());
			file.delete();
			return bytes;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
