/*
 * Edits four settings read through the getters of telranex_ui.vk. The constructor copies them into
 * the fields, and Ok copies the fields back through the matching setters before calling
 * SetProperties. Retry is stored as one of two strings, "RetrySelected" or "RetryNotSelected", and
 * the checkbox maps to and from them. Cancel calls SetProperties with no setter before it, so the
 * stored values stay untouched. Nothing here parses or checks the numbers, and the text goes
 * across exactly as typed.
 */
package my.telranex;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Panel for the logger properties: log path, log size in MB, the rotate count after which the
 * file number wraps to 001, and retry. Ok applies them, and Cancel leaves them as they are.
 */
public class Properties extends javax.swing.JPanel {

	/**
	 * Creates new form Properties, filled from the current settings
	 */
	public Properties() {
		initComponents();
		// The stored values are read once, at construction, so changes made elsewhere while the
		// panel is open do not appear in it.
		jTextFieldLogPath.setText(telranex_ui.vk.GetLogPath());
		jTextFieldLogSize.setText(telranex_ui.vk.GetLogSize());
		jTextFieldLogRotate.setText(telranex_ui.vk.GetLogRotate());
		// Only the exact string "RetrySelected" ticks the box, and "RetryNotSelected" or any other
		// value leaves it clear.
		jCheckBoxRetry.setSelected(telranex_ui.vk.GetRetry().equals("RetrySelected"));
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")

	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jTextFieldLogPath = new javax.swing.JTextField();
		jTextFieldLogSize = new javax.swing.JTextField();
		jTextFieldLogRotate = new javax.swing.JTextField();
		jCheckBoxRetry = new javax.swing.JCheckBox();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();

		jLabel1.setText("Log Path");

		jLabel2.setText("Log Size (MB)");

		jLabel3.setText("Log Rotate");

		// The path field's 24 columns set the preferred width of the field column, which the size
		// and rotate fields share.
		jTextFieldLogPath.setColumns(24);

		jCheckBoxRetry.setText("Retry");

		jButton1.setText("Ok");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		jButton2.setText("Cancel");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		// Inner panel: labels in one column and their fields in the next, the Retry checkbox
		// beneath them, then Ok and Cancel side by side.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jLabel1)
			.addComponent(jLabel2)
			.addComponent(jLabel3))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jTextFieldLogPath)
			.addComponent(jTextFieldLogSize)
			.addComponent(jTextFieldLogRotate)))
			.addComponent(jCheckBoxRetry)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addGap(29, 29, 29)
			.addComponent(jButton1)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
			.addComponent(jButton2)
			.addGap(25, 25, 25))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createSequentialGroup()
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jLabel1)
			.addComponent(jTextFieldLogPath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jLabel2)
			.addComponent(jTextFieldLogSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jLabel3)
			.addComponent(jTextFieldLogRotate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxRetry)
			.addGap(18, 18, 18)
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jButton1)
			.addComponent(jButton2))
		);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The outer layout wraps the inner panel in container gaps, fills the width with it and
		// keeps it at its preferred height.
		layout.setHorizontalGroup(
			layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addContainerGap()
		);
		layout.setVerticalGroup(
			layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addContainerGap(43, Short.MAX_VALUE)
		);
	}

	private void jButton1ActionPerformed(ActionEvent evt) {
		// Field text is passed as typed, so an empty or non-numeric size such as "abc" reaches
		// SetLogSize unchanged.
		telranex_ui.vk.SetLogPath(jTextFieldLogPath.getText());
		telranex_ui.vk.SetLogSize(jTextFieldLogSize.getText());
		telranex_ui.vk.SetLogRotate(jTextFieldLogRotate.getText());
		// Writes back the same two strings the constructor compares against, so opening and
		// confirming with no changes keeps the stored retry value.
		telranex_ui.vk.SetRetry(jCheckBoxRetry.isSelected() ? "RetrySelected" : "RetryNotSelected");
		// Called last, so it runs only after all four setters have put the new values in place.
		telranex_ui.vk.SetProperties();
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		// Cancel closes the pane and leaves the settings as they are.
		telranex_ui.vk.SetProperties();
	}

	private JButton jButton1;
	private JButton jButton2;
	private JCheckBox jCheckBoxRetry;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JTextField jTextFieldLogPath;
	private JTextField jTextFieldLogRotate;
	private JTextField jTextFieldLogSize;
}
