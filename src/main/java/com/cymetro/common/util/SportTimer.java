package com.cymetro.common.util;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Counts the running time of a sport: start and stop may alternate (pause and resume), and only
 * the running spans count. While it runs it ticks once a second on the given handler, and the
 * listener hears "start", "tick" and "stop".
 */
public class SportTimer implements Runnable {

	public interface Listener {
		void onSportCommand(SportTimer timer, String command);
	}

	public static final String START = "start";
	public static final String TICK = "tick";
	public static final String STOP = "stop";

	private final Handler handler;
	private Listener listener;
	private long elapsedMillis;
	private long startedAt = -1;

	public SportTimer(Handler handler) {
		this.handler = handler;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		if (startedAt >= 0) {
			return;
		}
		startedAt = SystemClock.elapsedRealtime();
		handler.postDelayed(this, 1000);
		notifyListener(START);
	}

	public void stop() {
		if (startedAt < 0) {
			return;
		}
		elapsedMillis += SystemClock.elapsedRealtime() - startedAt;
		startedAt = -1;
		handler.removeCallbacks(this);
		notifyListener(STOP);
	}

	public boolean isRunning() {
		return startedAt >= 0;
	}

	/** Running time in whole seconds. */
	public int getDuration() {
		long millis = elapsedMillis;
		if (startedAt >= 0) {
			millis += SystemClock.elapsedRealtime() - startedAt;
		}
		return (int) (millis / 1000);
	}

	@Override
	public void run() {
		if (startedAt < 0) {
			return;
		}
		handler.postDelayed(this, 1000);
		notifyListener(TICK);
	}

	private void notifyListener(String command) {
		if (listener != null) {
			listener.onSportCommand(this, command);
		}
	}
}
