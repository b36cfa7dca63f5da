package my.telranex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Start-up, saved settings and Logger Properties. */
class StartupIT extends Harness {

	@Test
	void settingsSavedAreRestoredAtLaunch() throws Exception {
		launch("10", "20", "RetryNotSelected");
		// Window bounds are saved as well, so after relaunch the Rectangle must equal 150, 90,
		// 640, 600 exactly.
		onEdt(() -> {
			vk.SetVciIP("127.0.0.2");
			vk.SetLogSize("7");
			vk.SetLogRotate("5");
			vk.SetRetry("RetryNotSelected");
			vk.SetLogFileNumber("042");
			vk.SetFilters("155");
			vk.setBounds(150, 90, 640, 600);
			assertTrue(vk.WriteSerialization());
			vk.dispose();
		});
		relaunch();
		assertEquals("127.0.0.2", vk.GetVciIP());
		// The log path is never set here, yet it must come back as the harness's logs folder.
		assertEquals(logs.getPath(), vk.GetLogPath());
		assertEquals("7", vk.GetLogSize());
		assertEquals("5", vk.GetLogRotate());
		assertEquals("RetryNotSelected", vk.GetRetry());
		assertEquals("042", vk.GetLogFileNumber());
		assertEquals("155", vk.GetFilters());
		assertEquals(new Rectangle(150, 90, 640, 600), vk.getBounds());
	}

	@Test
	void closingTheProgramSavesTheSettings() throws Exception {
		launch("10", "20", "RetryNotSelected");
		onEdt(() -> vk.SetLogFileNumber("007"));
		assertTrue(vk.WriteSerialization());
		// The jar runs in its own JVM, so destroy can end it the way closing its window does,
		// without ending this test's JVM.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "target/vk_logger.jar")
				.redirectErrorStream(true).redirectOutput(new File(TARGET, "closing.txt")).start();
		await(() -> new File(TARGET, "closing.txt").length() > 0);
		Thread.sleep(2000);
		File saved = new File(TARGET, "vk.xml");
		// The file that WriteSerialization wrote is deleted first. Whatever vk.xml the relaunch
		// finds can then only come from the subprocess's shutdown save, and delete returning true
		// proves the file existed.
		assertTrue(saved.delete());
		// closing the window exits the JVM as this does, and the shutdown hook saves
		p.destroy();
		p.waitFor();
		relaunch();
		// "007" was saved before the subprocess started, so it must have been loaded there and
		// saved again on exit.
		assertEquals("007", vk.GetLogFileNumber());
		assertEquals(logs.getPath(), vk.GetLogPath());
	}

	@Test
	void launchWithRetryKeepsTryingAndLogsWithoutStart() throws Exception {
		launch("10", "20", "RetrySelected");
		// With retry selected, Start is disabled at launch, and the stub starts only afterwards,
		// so the connection comes from retrying.
		assertFalse(button("Start Logging").isEnabled());
		startStub();
		awaitStub("command: SetDebugFilters 0x3fe");
		awaitStub("status connected");
		type("autostarted line");
		await(() -> mainLog().contains("autostarted line"));
		assertEquals("autostarted line\n", file("vklog-001.txt"));
	}

	@Test
	void launchWithoutRetryDoesNotLog() throws Exception {
		// The stub is already up before launch, so if no "logger connected" appears within 1.5 s,
		// that is because retry is off, not because no device was listening.
		startStub();
		launch("10", "20", "RetryNotSelected");
		Thread.sleep(1500);
		assertEquals(0, stubCount("logger connected"));
		assertTrue(button("Start Logging").isEnabled());
	}

	@Test
	void loggerPropertiesOkAppliesAndCancelLeaves() throws Exception {
		launch("10", "20", "RetrySelected");
		click(button("Logger Properties"));
		// The dialog's text fields are taken by order: 0 is the log path, 1 the size and 2 the
		// rotate value. The retry box is its first check box.
		List<JTextField> fields = all(find(Properties.class), JTextField.class);
		JCheckBox retry = all(find(Properties.class), JCheckBox.class).get(0);
		assertEquals(logs.getPath(), fields.get(0).getText());
		assertEquals("10", fields.get(1).getText());
		assertEquals("20", fields.get(2).getText());
		assertTrue(retry.isSelected());
		onEdt(() -> {
			fields.get(0).setText("/tmp/other");
			fields.get(1).setText("25");
			fields.get(2).setText("9");
			retry.setSelected(false);
		});
		click(button("Ok"));
		// The test waits for the dialog to close before reading vk, and an unchecked box must come
		// back as "RetryNotSelected".
		await(() -> !fields.get(0).isShowing());
		assertEquals("/tmp/other", vk.GetLogPath());
		assertEquals("25", vk.GetLogSize());
		assertEquals("9", vk.GetLogRotate());
		assertEquals("RetryNotSelected", vk.GetRetry());

		click(button("Logger Properties"));
		List<JTextField> again = all(find(Properties.class), JTextField.class);
		onEdt(() -> again.get(1).setText("99"));
		click(button("Cancel"));
		await(() -> !again.get(0).isShowing());
		// Cancel discards the 99, so the size stays at the 25 applied by Ok earlier.
		assertEquals("25", vk.GetLogSize());
	}

	@Test
	void installPathAndLogSizeRules() throws Exception {
		launch("10", "20", "RetryNotSelected");
		// vk.xml and logs/ are looked for beside the jar, an absolute path here
		assertEquals(TARGET.getPath() + File.separator, vk.GetInstallPath());
		vk.SetLogSize("3");
		// A size of "3" gives 3000000 bytes, while "big", which is not a number, gives 100000000.
		assertEquals(3000000, vk.GetMaxFileSize());
		vk.SetLogSize("big");
		assertEquals(100000000, vk.GetMaxFileSize());
	}
}
