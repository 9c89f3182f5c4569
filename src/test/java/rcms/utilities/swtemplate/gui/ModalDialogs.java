package rcms.utilities.swtemplate.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: runs an action on the event dispatch thread and answers, one after the other, the
 * modal dialogs that it opens; each answer goes to the newest dialog shown.
 */
public class ModalDialogs {

	public interface Answer {
		void answer(JDialog dialog) throws Exception;
	}

	/**
	 * Answers are given in order, each to a dialog other than the one answered just before.
	 */
	public static void run(Runnable action, Answer... answers) throws Exception {
		final Throwable[] failure = new Throwable[1];
		// The answers need a separate thread, because invokeAndWait blocks until the action's
		// modal dialogs close. Each answer is posted back to the event dispatch thread.
		Thread answering = new Thread(() -> {
			JDialog previous = null;
			try {
				for (Answer answer : answers) {
					JDialog dialog = newestDialog(previous);
					previous = dialog;
					SwingUtilities.invokeLater(() -> {
						try {
							answer.answer(dialog);
						} catch (Throwable t) {
							failure[0] = t;
							// On a failure all dialogs are closed, so the modal loops return and
							// invokeAndWait can end.
							closeAll();
						}
					});
				}
			} catch (Throwable t) {
				failure[0] = t;
				SwingUtilities.invokeLater(ModalDialogs::closeAll);
			}
		});
		answering.start();
		SwingUtilities.invokeAndWait(action);
		// The answering thread is waited for at most 20 s; after that, only the recorded failure
		// is checked.
		answering.join(20000);
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/** Waits for the newest dialog shown that is not the one answered last. */
	private static JDialog newestDialog(JDialog previous) throws InterruptedException {
		// Polls 500 times at 20 ms, giving up after about 10 s.
		for (int i = 0; i < 500; i++) {
			JDialog newest = null;
			for (Window window : Window.getWindows()) {
				// The last showing JDialog in getWindows order is taken as the newest.
				if (window instanceof JDialog && window.isShowing()) {
					newest = (JDialog) window;
				}
			}
			if (newest != null && newest != previous) {
				// a dialog shown from a worker thread is showing before its COMPONENT_SHOWN event,
				// on which JOptionPane resets its value; an answer given earlier would be lost
				Thread.sleep(100);
				return newest;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog shown");
	}

	private static void closeAll() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog) {
				window.dispose();
			}
		}
	}

	public static Object field(Object owner, String name) throws ReflectiveOperationException {
		// Only fields declared on the owner's own class are found, not inherited ones; otherwise
		// NoSuchFieldException is thrown.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	public static void setText(Object owner, String name, String text) throws ReflectiveOperationException {
		((JTextComponent) field(owner, name)).setText(text);
	}

	/**
	 * Needs an exact text match, ignores tooltips and clicks disabled buttons too, unlike
	 * HWCfgGuiTest.button.
	 */
	public static void click(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				button.doClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The components of this type inside the container, depth first. */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			// Matched containers are searched as well, so nested matches follow their parent in
			// the list.
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}
}
