/*
 * Runs the status-item, version and warning dialogs end to end through Harness. The tests check
 * both what the dialogs show and which commands the stub process records.
 */
package my.telranex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** Device status items, M-VCI version info and the warning dialog. */
class DeviceIT extends Harness {

	JCheckBox item(String name) {
		// Matches by label text, so "ph" finds the box labelled "PH status (vci status ph)", and
		// find waits until such a box is showing.
		return find(JCheckBox.class, b -> b.getText().contains("vci status " + name));
	}

	@Test
	void deviceStatusItemsRoundTrip() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		startLogging();
		click(button("Set Devices Status Items"));
		assertTrue(item("ph").isSelected());
		assertTrue(item("pp").isSelected());
		JCheckBox pp = item("pp");
		// Clearing pp leaves mask 1, which the stub records as 0x1. After that, pp lines are kept
		// out of the PH log, which gives "ph 1, ph 3, ".
		onEdt(() -> pp.setSelected(false));
		click(button("Ok"));
		awaitStub("command: SetDeviceSettings 0x1");
		type("ph 1");
		type("pp 2");
		type("ph 3");
		await(() -> mainLog().contains("vci status ph 3"));
		assertEquals("ph 1, ph 3, ", vk.GetPhLogArea().getText());

		click(button("Set Devices Status Items"));
		assertTrue(item("ph").isSelected());
		assertFalse(item("pp").isSelected());
		click(button("Cancel"));
		await(() -> !pp.isShowing());
		// Each opening asks the device again, which makes two requests, while Cancel sends no
		// SetDeviceSettings.
		assertEquals(2, stubCount("command: RequestDeviceSettings"));
		assertEquals(1, stubCount("command: SetDeviceSettings"));
	}

	@Test
	void versionInfoShowsDeviceText() throws Exception {
		startStub();
		launch("10", "20", "RetryNotSelected");
		startLogging();
		click(button("M-VCI Info"));
		JLabel text = find(JLabel.class, l -> "M-VCI stand-in 1.0".equals(l.getText()));
		assertTrue(find(VersionInfo.class).isAncestorOf(text));
		click(button("Ok"));
		await(() -> !text.isShowing());
	}

	@Test
	void warningWhenNothingAnswers() throws Exception {
		// No stub is started, so both buttons end in an Info warning instead of their normal
		// dialog.
		launch("10", "20", "RetryNotSelected");
		click(button("Set Devices Status Items"));
		JLabel warning = find(JLabel.class, l -> "Failed to contact M-VCI for device setting info".equals(l.getText()));
		click(button("Ok"));
		await(() -> !warning.isShowing());

		click(button("M-VCI Info"));
		JLabel version = find(JLabel.class, l -> "Failed to contact M-VCI for version info".equals(l.getText()));
		assertTrue(find(Info.class).isAncestorOf(version));
		click(button("Ok"));
		await(() -> !version.isShowing());
	}
}
