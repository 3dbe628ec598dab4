/*
 * Common base for loader callbacks whose results are LoaderResult wrappers holding either a value
 * or an Exception. The constructor builds its own AppPreferences and reads the device token and
 * user id once, so it does not see later changes to either.
 */
package com.galsatec.hub.loader;

import android.content.Context;

import com.galsatec.hub.util.AppPreferences;

import java.util.concurrent.ExecutorService;

public abstract class BaseLoader<T> implements androidx.loader.app.LoaderManager.LoaderCallbacks<LoaderResult<T, Exception>>
{
	protected Context		context;

	protected ExecutorService	executor		= null;

	protected String		accessToken;

	protected AppPreferences	settingStore;

	protected String		userId;

	public BaseLoader(Context context)
	{
		this(context, null);
	}

	public BaseLoader(Context context, ExecutorService executor)
	{
		this.context    = context;
		this.executor = executor;
		settingStore    = new AppPreferences(context);
		accessToken     = settingStore.getDeviceToken();
		userId          = settingStore.getUserId();
	}

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<LoaderResult<T, Exception>> loader)
    {
        // Empty
    }
}
