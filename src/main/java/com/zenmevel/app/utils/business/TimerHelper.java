/*
 * Runs a countdown whose start time is kept in Settings under a per-key name, so a new helper can
 * resume it. A single-thread scheduler calls run each interval, and run only sends event 1999
 * through the event dispatcher. onUiEvent, registered for that event, reports remaining to the gap
 * listener, then fires the task and cancels the schedule at zero. Call a start method before
 * schedule, because schedule needs the service that start creates. Call stop or release to
 * unregister and shut down.
 */
package com.zenmevel.app.utils.business;

import android.os.Message;

import com.zenmevel.app.Settings;
import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.event.EventDispatcher;
import com.zenmevel.app.event.UIEventListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerHelper implements UIEventListener, Runnable
{
	private int duration = 60, interval = 1, remaining = duration;
	private String settingKey;
	private ScheduledExecutorService service;
	private ScheduledFuture future;
	private OnHistoryListener historyListener;
	private OnTimerTaskGapListener gapListener;
	private OnTimerTaskCompleteListener completeListener;

	public void setHistoryListener(OnHistoryListener listener)
	{
		this.historyListener = listener;
	}

	public void setOnTimerTaskGapListener(OnTimerTaskGapListener listener)
	{
		this.gapListener = listener;
	}

	/**
	 * The task runs when a countdown reaches zero.
	 */
	public void setTask(Runnable task)
	{
		this.completeListener = task::run;
	}

	public TimerHelper(String key)
	{
		settingKey = "timer_create_type:" + key;
	}

	public void start(OnTimerTaskGapListener listener)
	{
		setOnTimerTaskGapListener(listener);
		XApp.getInstance().getEventController().addUIEventListener(1999, this);
		service = Executors.newSingleThreadScheduledExecutor();
		int remainingSeconds = getRemainingSeconds();
		// No countdown counts as in progress at 0 or at the full duration. For example, with no
		// stored start, getRemainingSeconds gives 60, so onNoHistory is reported and nothing is
		// scheduled.
		if (remainingSeconds <= 0 || remainingSeconds >= duration)
		{
			if (null != historyListener)
				historyListener.onNoHistory();
		}
		else
		{
			if (null != historyListener)
				historyListener.onHistoryRemaining(remainingSeconds);
			schedule();
		}
	}

	/**
	 * Starts a full countdown now, e.g. once a code has been sent.
	 */
	public void start()
	{
		// Saving now as the start makes getRemainingSeconds return the full duration, and a later
		// start(listener) can resume from it.
		recordStartTime();
		XApp.getInstance().getEventController().addUIEventListener(1999, this);
		service = Executors.newSingleThreadScheduledExecutor();
		schedule();
	}

	public void schedule()
	{
		// A new schedule is made only when none is live, so repeated calls don't stack ticks.
		// remaining is reloaded from the stored start, and the first tick fires at once.
		if (null == future || future.isDone() || future.isCancelled())
		{
			remaining = getRemainingSeconds();
			future = service.scheduleWithFixedDelay(this, 0, interval, TimeUnit.SECONDS);
		}
		if (remaining <= 0)
			remaining = duration;
	}

	public void stop()
	{
		XApp.getInstance().getEventController().removeUIEventListener(1999, this);
		if (null != future)
		{
			// shutdownNow discards the scheduler, so schedule needs a start call again before it
			// can be used.
			future.cancel(true);
			future = null;
		}
		if (null != service)
		{
			service.shutdownNow();
			service = null;
		}
	}

	/**
	 * Stops the countdown and lets go of the listeners and the task.
	 */
	public void release()
	{
		stop();
		historyListener = null;
		gapListener = null;
		completeListener = null;
	}

	public int getRemainingSeconds()
	{
		long startTime = getStartTime();
		// A start time in the future gives a negative elapsed value and a result above duration,
		// which start(listener) treats as no history.
		int elapsed = (int) ((System.currentTimeMillis() - startTime) / 1000);
		// time beyond the whole duration counts as nothing elapsed
		if (elapsed > duration)
			elapsed = 0;
		// Example: duration 60 with a start time 20 s ago gives 40.
		return duration - elapsed;
	}

	public void recordStartTime()
	{
		Settings.getInstance().putValue(settingKey, Long.valueOf(System.currentTimeMillis()));
	}

	private long getStartTime()
	{
		return Settings.getInstance().getLong(settingKey, 0L);
	}

	@Override
	public void onUiEvent(final android.os.Message msg)
	{
		XLog.log("handleUIEvent " + msg.what);
		switch (msg.what)
		{
			case 1999:
				if (null != gapListener)
					gapListener.onTaskGap(remaining);
				// Starting from 60, the gap listener sees 60, 59 and so on down to 0, so the task
				// runs on the 61st tick. The decrement below then leaves -1, which schedule later
				// replaces.
				if (remaining <= 0)
				{
					if (null != completeListener)
						completeListener.onTimerTaskComplete();
					// The service stays alive after this cancel, so schedule can start a fresh
					// countdown.
					if (!(null == future || future.isCancelled()))
					{
						future.cancel(true);
						future = null;
					}
				}
				remaining = remaining - 1;
				break;
		}
	}

	@Override
	public void run()
	{
		// This runs on the scheduler thread and does no counting itself.
		EventDispatcher dispatcher = XApp.getInstance().getEventDispatcher();
		Message message = dispatcher.obtainMessage(1999);
		dispatcher.sendMessage(message);
	}

	public interface OnHistoryListener
	{
		void onNoHistory();

		void onHistoryRemaining(int remaining);
	}

	public interface OnTimerTaskGapListener
	{
		void onTaskGap(int remaining);
	}

	public interface OnTimerTaskCompleteListener
	{
		void onTimerTaskComplete();
	}
}
