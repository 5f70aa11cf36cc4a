package edu.rendanor.solvenor.basemap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs a window opens, from the test thread: the next dialog that shows up
 * is filled in and confirmed on the event thread.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /** Types the text into the next input dialog and presses OK. */
    public static void answerInput(String text) throws Exception {
        JDialog d = next(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> {
            find(d, JTextField.class).get(0).setText(text);
            for (AbstractButton b : find(d, AbstractButton.class)) {
                if ("OK".equals(b.getText())) {
                    b.doClick();
                    return;
                }
            }
        });
    }

    /** Selects the file (or folder) in the next file chooser and approves it. */
    public static void choose(File file) throws Exception {
        JDialog d = next(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser fc = find(d, JFileChooser.class).get(0);
            fc.setSelectedFiles(new File[]{file});
            fc.approveSelection();
        });
    }

    /** Clicks a button of a showing window, on the event thread, without waiting for it. */
    public static void click(Window w, String label) {
        for (AbstractButton b : find(w, AbstractButton.class)) {
            if (label.equals(b.getText())) {
                SwingUtilities.invokeLater(b::doClick);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The showing frame whose title starts with the given text. */
    public static Window window(String titlePrefix) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof java.awt.Frame && ((java.awt.Frame) w).getTitle().startsWith(titlePrefix)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + titlePrefix);
    }

    /** Waits until a dialog holding a component of the given type is showing. */
    static JDialog next(Class<? extends Component> type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, type).isEmpty()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    /** Waits until no dialog is showing any more. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            boolean open = false;
            for (Window w : Window.getWindows()) {
                open |= w instanceof JDialog && w.isShowing();
            }
            if (!open) {
                SwingUtilities.invokeAndWait(() -> { });
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("a dialog stays open");
    }

    /** Disposes every window the test opened. */
    public static void disposeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                found.add(type.cast(k));
            }
            if (k instanceof Container) {
                found.addAll(find((Container) k, type));
            }
        }
        return found;
    }
}
