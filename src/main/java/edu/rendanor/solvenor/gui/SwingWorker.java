package edu.rendanor.solvenor.gui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a new thread and then finished() on the event dispatch thread.
 * This is the pre-Java-6 worker form (construct/finished/start/interrupt/get), not
 * javax.swing.SwingWorker.
 */
public abstract class SwingWorker {
	private Object value;
	private Thread thread;

	/** Computes the value; runs on the worker thread. */
	public abstract Object construct();

	/** Runs on the event dispatch thread after construct() has returned. */
	public void finished() {
	}

	public SwingWorker() {
		final Runnable doFinished = new Runnable() {
			public void run() {
				finished();
			}
		};
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					clearThread();
				}
				SwingUtilities.invokeLater(doFinished);
			}
		});
	}

	public void start() {
		Thread t = getThread();
		if (t != null) {
			t.start();
		}
	}

	public void interrupt() {
		Thread t = getThread();
		if (t != null) {
			t.interrupt();
		}
		clearThread();
	}

	/** Waits for construct() to return and gives its value; null if the wait is interrupted. */
	public Object get() {
		Thread t = getThread();
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return getValue();
	}

	private synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}

	private synchronized Thread getThread() {
		return thread;
	}

	private synchronized void clearThread() {
		thread = null;
	}
}
