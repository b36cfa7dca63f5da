/*
 * Covers logging start and stop with retry, file rotation and wrap-around, tagging into the
 * current or a newly named file, reconnection after a dropped connection, filter changes and the
 * PH log, all against the stub process. Each test reads back the main log area, the log files in
 * the test's temporary folder, or the stub's recorded output.
 */
package my.telranex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Logging through the main window against the stand-in. */
class LoggingIT extends Harness {

	@Test
	void startLoggingRetriesThenShowsAndWritesLines() throws Exception {
		launch("10", "20", "RetryNotSelected");
		// Retry is set after launch, so the first attempt, made before the stub exists, is retried
		// until the stub answers.
		vk.SetRetry("RetrySelected");
		click(button("Start Logging"));
		// the first attempt finds no device: the stand-in takes a second to start
		startStub();
		awaitStub("command: SetDebugFilters 0x3fe");
		awaitStub("status connected");
		type("2:first line");
		type("second line");
		await(() -> mainLog().contains("second line"));
		assertTrue(mainLog().contains("Logger started at "));
		assertTrue(mainLog().contains("first line\nsecond line\n"));
		// The "2:" prefix appears in neither the file nor the main log, and the file holds only
		// device lines, without the "Logger started at" notice.
		assertEquals("first line\nsecond line\n", file("vklog-001.txt"));
		assertFalse(button("Start Logging").isEnabled());

		click(button("Stop Logging"));
		await(() -> button("Start Logging").isEnabled());
		type("after stop");
		await(() -> mainLog().contains("Logger stopped at "));
		type("not logged");
		// Gives a stray line time to arrive, since a line that is never written cannot be awaited.
		Thread.sleep(300);
		assertFalse(file("vklog-001.txt").contains("not logged"));
	}

	@Test
	void fullFileRotatesAndWrapsAfterRotateCount() throws Exception {
		startStub();
		// Size 0 makes every line fill its file, and rotate 2 allows two files. "one" fills 001
		// and opens an empty 002, then "two" fills 002. The number then wraps to 001, which is
		// left empty, and 003 is never created.
		launch("0", "2", "RetryNotSelected");
		startLogging();
		type("one");
		await(() -> file("vklog-002.txt").isEmpty() && new File(logs, "vklog-002.txt").exists());
		type("two");
		await(() -> vk.GetLogFileNumber().equals("001"));
		assertEquals("two\n", file("vklog-002.txt"));
		assertEquals("", file("vklog-001.txt"));
		assertFalse(new File(logs, "vklog-003.txt").exists());
		assertFalse(mainLog().contains("one"));
	}

	@Test
	void tagAddsToFileOrStartsNamedFile() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		startLogging();
		tag("start engine test", true);
		await(() -> file("vklog-001.txt").contains("start engine test"));

		tag("run2", false);
		// Starting a named file moves the number from 001 to 002 and puts the tag text in front of
		// the usual name.
		await(() -> file("run2-vklog-002.txt").contains("Prepended log file name with string: run2"));
		type("into the tagged file");
		await(() -> file("run2-vklog-002.txt").contains("into the tagged file"));
		assertFalse(file("vklog-001.txt").contains("into the tagged file"));
	}

	/** Tags the log through the Tag Log dialog and waits for the dialog to close. */
	void tag(String text, boolean addToFile) throws Exception {
		click(button("Tag Log"));
		jTagLog dialog = find(jTagLog.class);
		onEdt(() -> {
			// The dialog has one text field and one checkbox, so index 0 picks each of them.
			all(dialog, JTextField.class).get(0).setText(text);
			all(dialog, JCheckBox.class).get(0).setSelected(addToFile);
		});
		click(button("Ok"));
		await(() -> !dialog.isShowing());
	}

	@Test
	void tagWithNameWhileLinesArriveKeepsLogging() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		startLogging();
		StringBuilder lines = new StringBuilder("2:line 0");
		for (int i = 1; i < 30000; i++) {
			lines.append("\n2:line ").append(i);
		}
		type(lines.toString());
		await(() -> mainLog().contains("line 100\n"));
		tag("run2", false);
		type("last line");
		await(() -> file("run2-vklog-002.txt").contains("last line"));
		assertFalse(mainLog().contains("logger failed"));
	}

	@Test
	void tagWithNoLogFileOpenClosesTheDialog() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		tag("before any start", false);
		// the log folder is missing when logging starts, and is made before the tag
		assertTrue(logs.delete());
		startLogging();
		assertTrue(logs.mkdir());
		tag("run1", false);
		type("into the tagged file");
		await(() -> file("run1-vklog-002.txt").contains("into the tagged file"));
	}

	@Test
	void stopAndStartWhileTheDeviceIsAwayLeaveOneConnection() throws Exception {
		// logging starts at launch, and retries: no device answers yet
		launch("10", "20", "RetrySelected");
		AbstractButton start = button("Start Logging");
		AbstractButton stop = button("Stop Logging");
		onEdt(stop::doClick);
		await(() -> loggerThreads().isEmpty());
		onEdt(() -> {
			// Start, stop and start in a single event-thread task must leave exactly two logger
			// threads and, once the stub starts, a single "logger connected" line.
			start.doClick();
			stop.doClick();
			start.doClick();
		});
		await(() -> loggerThreads().size() == 2);
		startStub();
		awaitStub("command: SetDebugFilters");
		awaitStub("status connected");
		assertEquals(1, stubCount("logger connected"));
	}

	@Test
	void filterSettingsReachTheDevice() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		startLogging();
		click(button("Filter Settings"));
		JCheckBox socket = find(JCheckBox.class, b -> b.getText().equals("Socket Logging"));
		assertTrue(socket.isSelected());
		assertFalse(find(JCheckBox.class, b -> b.getText().equals("Console Logging")).isSelected());
		onEdt(() -> socket.setSelected(false));
		click(button("Ok"));
		// Clearing Socket Logging changes the sent mask from 3fe to 3fc. After that, lines tagged
		// "1:" are dropped while "2:" lines still show.
		awaitStub("command: SetDebugFilters 0x3fc");
		assertEquals("3fc", vk.GetFilters());
		type("1:socket line");
		type("2:default line");
		await(() -> mainLog().contains("default line"));
		assertFalse(mainLog().contains("socket line"));
	}

	@Test
	void deviceDropCountsCrashAndLoggingResumes() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		vk.SetRetry("RetrySelected");
		startLogging();
		// The stub drops the connection on "close". With retry on, the logger connects a second
		// time and counts one crash, which shows as "1" in a text field.
		type("close");
		await(() -> stubCount("logger connected") == 2);
		assertTrue(mainLog().contains("Socket closed"));
		assertEquals(1, vk.numCrashes);
		find(JTextField.class, f -> f.getText().equals("1"));
		type("after the drop");
		await(() -> file("vklog-001.txt").contains("Socket closed\nafter the drop\n"));
	}

	@Test
	void statusConnectionClosedByTheDeviceIsMadeAgain() throws Exception {
		try (ServerSocket status = new ServerSocket(58715, 50, InetAddress.getLoopbackAddress())) {
			status.setSoTimeout(15000);
			launch("10", "20", "RetrySelected");
			// Accepting and closing twice checks that the program connects to loopback port 58715
			// again after its first connection is closed. Each accept fails if no connection comes
			// within 15 seconds.
			status.accept().close();
			status.accept().close();
		}
	}

	@Test
	void statusLinesFillPhLogAndLogsClear() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		startLogging();
		type("ph 11");
		type("pp 22");
		type("ph 33");
		type("pp 44");
		// Each ph line pairs with the next pp line on one PH log line, such as "ph 11, pp 22".
		await(() -> vk.GetPhLogArea().getText().equals("ph 11, pp 22\nph 33, pp 44\n"));

		click(button("Select All"));
		// Cut empties the main log and Paste puts the text back, so the earlier lines reappear.
		click(button("Cut"));
		await(() -> mainLog().isEmpty());
		click(button("Paste"));
		await(() -> mainLog().contains("vci status ph 33"));

		click(button("Clear PH Log"));
		click(button("Clear Main Log"));
		await(() -> vk.GetPhLogArea().getText().isEmpty() && mainLog().isEmpty());
	}
}
