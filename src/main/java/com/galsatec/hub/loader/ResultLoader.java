package com.galsatec.hub.loader;

import android.content.Context;
import android.os.Handler;

import com.galsatec.hub.util.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Loader that runs loadData() on an executor and caches the result until reset. A null executor
 * means every such loader shares one lazily created pool of 5 threads.
 */
public abstract class ResultLoader<D> extends androidx.loader.content.Loader<LoaderResult<D, Exception>>
{
	private static final String TAG = ResultLoader.class.getSimpleName();

	private static ExecutorService	sharedExecutor;
	private final Handler			handler	= new Handler();
	private final ExecutorService	executor;

	// running load task
	private Future<Void>			future;
	// task whose result may still be delivered
	private LoadTask				currentTask;

	// cached result
	private LoaderResult<D, Exception>	result;
	/**
	 * Written on the worker and the handler's thread, hence volatile. It stays null until the
	 * first task starts, not Init.
	 */
	private volatile LoadState		state;

	public ResultLoader(Context context, ExecutorService executor)
	{
		super(context);
		if (executor == null)
		{
			// The class lock guards the lazy creation so that concurrent constructors cannot
			// create two shared pools.
			synchronized (ResultLoader.class)
			{
				if (ResultLoader.sharedExecutor == null)
				{
					ResultLoader.sharedExecutor = Executors.newFixedThreadPool(5);
				}
			}
			this.executor = ResultLoader.sharedExecutor;
		}
		else
		{
			this.executor = executor;
		}
	}

	public LoadState getState()
	{
		return state;
	}

	public enum LoadState
	{
		// init
		Init,
		
		// loading
		Loading,
		
		// loaded
		Loaded
	}

	protected abstract LoaderResult<D, Exception> loadData();

	@Override
	protected void onStartLoading()
	{
		super.onStartLoading();
		// A cached result is delivered again without reloading. With no result, a load is forced
		// only when one is not already running or the content has changed.
		LoaderResult<D, Exception> result = this.result;
		if (result != null)
		{
			deliverResult(result);
		}
		else if (takeContentChanged() || future == null)
		{
			forceLoad();
		}
	}

	@Override
	protected void onForceLoad()
	{
		super.onForceLoad();
		try
		{
			// Cancelling the old task first keeps only one task per loader, so an older result
			// never overwrites a newer one.
			if (future != null)
			{
				future.cancel(true);
			}
			LoadTask task = new LoadTask();
			currentTask = task;
			future = executor.submit(task);
		}
		catch (RejectedExecutionException e)
		{
			// If the executor refuses the task, the rejection is delivered as a failed result so
			// callers still get an answer.
			deliverResult(new LoaderResult<D, Exception>(e));
			LogUtil.error(TAG, "", e);
		}
	}

	@Override
	protected void onStopLoading()
	{
		super.onStopLoading();
	}

	@Override
	protected void onAbandon()
	{
		super.onAbandon();
	}

	@Override
	protected void onReset()
	{
		super.onReset();
		// The field is read once into a local so that the null check and the cancel act on the
		// same task.
		Future<Void> future = this.future;
		if (future != null)
		{
			future.cancel(true);
		}
		result = null;
		this.future = null;
		currentTask = null;
	}

	/**
	 * Always runs on the handler's thread. It clears the future, so the next start can reload, and
	 * keeps the result for later starts.
	 */
	private void deliverLoaded(LoaderResult<D, Exception> result)
	{
		future = null;
		if (result == null)
			throw new NullPointerException("Loader returned null ResultOrException");
		this.result = result;
		if (!isReset() && isStarted())
		{
			deliverResult(result);
		}
	}

	private class LoadTask implements Callable<Void>
	{
		@Override
		public Void call() throws Exception
		{
			state = LoadState.Loading;
			// perform the data loading here; the call may be interrupted
			// or cancelled before it finishes
			LoaderResult<D, Exception> loaded;
			try
			{
				loaded = loadData();
			}
			catch (final Exception e)
			{
				loaded = new LoaderResult<D, Exception>(e);
			}
			final LoaderResult<D, Exception> r = loaded;
			// hand the result over on the handler's thread; only then is the load finished, so a
			// restart cannot drop a result that is not delivered yet
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (currentTask != LoadTask.this)
					{
						return;
					}
					currentTask = null;
					state = LoadState.Loaded;
					deliverLoaded(r);
				}
			});
			return null;
		}
	}
}
