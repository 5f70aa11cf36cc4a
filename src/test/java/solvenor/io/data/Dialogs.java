package solvenor.io.data;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Test helper: while open, closes every message dialog the code under test shows and keeps its
 * text, so that code paths with a modal dialog run through.
 */
public class Dialogs implements AutoCloseable {
	public final List<String> messages = new ArrayList<>();
	private final Thread closer;
	private volatile boolean on = true;

	public Dialogs() {
		closer = new Thread(() -> {
			while (on) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane p = find((JDialog) w);
						synchronized (messages) {
							messages.add(p == null ? "" : String.valueOf(p.getMessage()));
						}
						w.dispose();
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
	}

	private static JOptionPane find(java.awt.Container c) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JOptionPane) return (JOptionPane) k;
			if (k instanceof java.awt.Container) {
				JOptionPane p = find((java.awt.Container) k);
				if (p != null) return p;
			}
		}
		return null;
	}

	@Override
	public void close() {
		on = false;
	}
}
