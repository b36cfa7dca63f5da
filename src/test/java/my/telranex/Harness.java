/*
 * Sets up and drives each integration test. launch writes the settings and starts the program, and
 * startStub runs a separate Java process whose output lines collect in stubOut. The find, button
 * and click helpers locate and press components in windows that are showing. Every wait goes
 * through await, which polls for up to 15 seconds. tearDown undoes all of this in order: it turns
 * logging off, kills the stub, joins the logger threads and disposes the windows.
 */
package my.telranex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;

/**
 * Runs the program from target/vk_logger.jar as main() starts it, with vk.xml beside the jar
 * pointing the VCI address at 127.0.0.1, and drives its window as a user would against the
 * M-VCI stand-in from stubs/.
 */
abstract class Harness {

	static final File TARGET = new File("target").getAbsoluteFile();

	telranex_ui vk;
	File logs;
	Process stub;
	/**
	 * A copy-on-write list, because the reader thread appends lines while the test thread counts
	 * them.
	 */
	final List<String> stubOut = new CopyOnWriteArrayList<>();

	/** Stops logging and ends the logger's threads, so that none reaches the next test's stand-in. */
	@AfterEach
	void tearDown() throws Exception {
		if (vk != null) {
			onEdt(() -> {
				// Retry is cleared before the socket is turned off, so the closed connection is
				// not followed by a new attempt.
				vk.SetRetry("RetryNotSelected");
				vk.SetSocketState(false);
			});
		}
		stopStub();
		for (Thread t : loggerThreads()) {
			t.join(10000);
		}
		for (Window w : Window.getWindows()) {
			onEdt(w::dispose);
		}
	}

	/** The logging and status threads that are alive. */
	static List<Thread> loggerThreads() {
		List<Thread> found = new ArrayList<>(Thread.getAllStackTraces().keySet());
		found.removeIf(t -> !(t instanceof telranex_ui.LoggingThread || t instanceof telranex_ui.StatusThread));
		return found;
	}

	/** Saves the settings in vk.xml, as the program does, then launches the program. */
	void launch(String logSize, String rotate, String retry) throws Exception {
		// Each launch gets a fresh folder under target, so log files from one test never mix with
		// another's.
		logs = Files.createTempDirectory(TARGET.toPath(), "logs").toFile();
		try (XMLEncoder e = new XMLEncoder(new FileOutputStream(new File(TARGET, "vk.xml")))) {
			e.writeObject(new SerializeState("127.0.0.1", logs.getPath(), logSize, rotate, retry, "000", "3fe",
					"120", "80", "720", "680"));
		}
		relaunch();
	}

	void relaunch() {
		telranex_ui old = telranex_ui.vk;
		telranex_ui.main(new String[0]);
		// Comparing with the instance seen before main runs tells a new window apart from one left
		// by an earlier launch.
		await(() -> telranex_ui.vk != old && telranex_ui.vk.isShowing());
		vk = telranex_ui.vk;
	}

	/** Presses Start Logging and waits until the stand-in has the filters. */
	void startLogging() {
		click(button("Start Logging"));
		awaitStub("command: SetDebugFilters");
	}

	void startStub() throws Exception {
		stubOut.clear();
		String java = System.getProperty("java.home") + "/bin/java";
		// Runs the stub as a single-file source program with this JVM's java, and merges stderr so
		// the stub's messages also land in stubOut.
		stub = new ProcessBuilder(java, "stubs/MVciStandIn.java").redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(stub.getInputStream()))) {
				for (String line; (line = r.readLine()) != null;) {
					stubOut.add(line);
				}
			} catch (Exception e) {
				// the stand-in has ended
			}
		});
		// A daemon thread, so a reader still blocked on output does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		awaitStub("listening");
	}

	void stopStub() throws Exception {
		if (stub != null) {
			stub.destroy();
			// Waiting for the exit makes sure the process is gone before the next test starts its
			// own.
			stub.waitFor();
			stub = null;
		}
	}

	/** Types a line into the stand-in, as the device's log. */
	void type(String line) throws Exception {
		// A string with embedded newlines reaches the stub as several lines in a single write.
		stub.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
		stub.getOutputStream().flush();
	}

	long stubCount(String text) {
		// Counts every matching line since startStub last cleared the list, so counts add up
		// across a test.
		return stubOut.stream().filter(l -> l.contains(text)).count();
	}

	void awaitStub(String text) {
		await(() -> stubCount(text) > 0);
	}

	String mainLog() {
		return vk.GetMainLogArea().getText();
	}

	/** The log file's text, or "" while there is none. */
	String file(String name) {
		try {
			File f = new File(logs, name);
			return f.exists() ? Files.readString(f.toPath()) : "";
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks later on the event thread, since a click may open a modal dialog. */
	static void click(AbstractButton b) {
		// Calling doClick on the test thread would block inside a modal dialog. invokeLater
		// returns at once, and the next find waits for the dialog to appear.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** The button or menu item with this text in a window on screen. */
	static AbstractButton button(String text) {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** The first component of this type in a window on screen, waiting for it to show. */
	static <T extends Component> T find(Class<T> type) {
		return find(type, c -> true);
	}

	static <T extends Component> T find(Class<T> type, java.util.function.Predicate<T> wanted) {
		List<T> found = new ArrayList<>();
		await(() -> {
			// The list is rebuilt on each poll, so components from windows that closed since the
			// last try drop out.
			found.clear();
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					collect(w, type, found);
				}
			}
			found.removeIf(c -> !wanted.test(c));
			return !found.isEmpty();
		});
		// Returns the first match in window order, searched depth first, so the component in the
		// earliest showing window wins.
		return found.get(0);
	}

	static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(root, type, found);
		return found;
	}

	static <T> void collect(Component c, Class<T> type, List<? super T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		// A JMenu keeps its items in a popup rather than as children, so getMenuComponents is used
		// to reach the menu items.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			collect(child, type, found);
		}
	}
}
