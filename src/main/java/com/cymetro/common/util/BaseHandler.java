package com.cymetro.common.util;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands messages to onHandleMessage while started. Messages that arrive while stopped are kept
 * and handed on, in order, when it starts again.
 */
public abstract class BaseHandler extends Lifecycle {
	private final List<Message> pending = new ArrayList<Message>();
	private boolean started;

	@Override
	public void start() {
		started = true;
		List<Message> held = new ArrayList<Message>(pending);
		pending.clear();
		for (Message msg : held) {
			onHandleMessage(msg);
			msg.recycle();
		}
	}

	@Override
	public void stop() {
		started = false;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (started) {
			onHandleMessage(msg);
		} else {
			pending.add(Message.obtain(msg));
		}
	}

	protected abstract void onHandleMessage(Message msg);
}
