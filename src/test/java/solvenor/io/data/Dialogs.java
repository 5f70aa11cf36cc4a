package solvenor.io.data;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: while open, closes every dialog the code under test shows and keeps its message,
 * so that code paths with a modal dialog run through. Input dialogs and file choosers get the
 * given answers (a file chooser: a path) in turn (then none: closed).
 */
public class Dialogs implements AutoCloseable {
	public final List<String> messages = new ArrayList<>();
	private final Thread closer;
	private volatile boolean on = true;

	public Dialogs(String... answers) {
		java.util.LinkedList<String> queue = new java.util.LinkedList<>(java.util.Arrays.asList(answers));
		closer = new Thread(() -> {
			while (on) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						try {
							SwingUtilities.invokeAndWait(() -> answer((JDialog) w, queue));
						} catch (Exception e) {
							return;
						}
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

	// on the event thread: note the message, give an input dialog its answer, close the dialog
	private void answer(JDialog w, java.util.LinkedList<String> queue) {
		if (!w.isShowing()) return;
		javax.swing.JFileChooser fc = find(w, javax.swing.JFileChooser.class);
		if (fc != null) {
			if (queue.isEmpty()) fc.cancelSelection();
			else {
				fc.setSelectedFile(new java.io.File(queue.poll()));
				fc.approveSelection();
			}
			return;
		}
		JOptionPane p = find(w, JOptionPane.class);
		synchronized (messages) {
			messages.add(p == null ? "" : String.valueOf(p.getMessage()));
		}
		if (p == null) {
			w.dispose();
			return;
		}
		if (p.getWantsInput() && !queue.isEmpty()) p.setInputValue(queue.poll());
		p.setValue(p.getWantsInput() && p.getInputValue() == JOptionPane.UNINITIALIZED_VALUE ? JOptionPane.CLOSED_OPTION : JOptionPane.OK_OPTION);
	}

	private static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof java.awt.Container) {
				T p = find((java.awt.Container) k, type);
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
