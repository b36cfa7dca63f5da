/*
 * Collects a tag text and a yes/no choice, and hands both to telranex_ui.vk.SetTag. The first
 * SetTag argument tells Ok from Cancel, the second carries the checkbox state and the third
 * carries the text. The panel keeps no state between uses, so each new instance starts with an
 * empty field and the box ticked.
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
 * Panel for a tag: Ok adds the text to the current log file, or, with the checkbox cleared,
 * starts a new log file named with it. Cancel reports false, false and an empty text.
 */
public class jTagLog extends javax.swing.JPanel {

	/**
	 * Creates new form jTagLog
	 */
	public jTagLog() {
		initComponents();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")

	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jTextField1 = new javax.swing.JTextField();
		jCheckBox1 = new javax.swing.JCheckBox();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();

		jLabel1.setText("Tag");

		// The 20 columns give the field its preferred width, and the layout places it after the
		// label on the same row.
		jTextField1.setColumns(20);

		// Ticked by default, so Ok pressed without touching the box chooses the current log file.
		jCheckBox1.setSelected(true);
		jCheckBox1.setText("Add text to the current log file");
		jCheckBox1.setToolTipText("Clear it to start a new log file named with the text");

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

		// Inner panel: the tag text, the checkbox beneath it, then Ok and Cancel side by side.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addComponent(jLabel1)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jTextField1))
			.addComponent(jCheckBox1)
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
			.addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBox1)
			.addGap(18, 18, 18)
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jButton1)
			.addComponent(jButton2))
		);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The inner panel fills the width between the container gaps and keeps its preferred
		// height, with at least 43 pixels left below it.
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
		// The text is passed untrimmed and may be empty, because this panel does not check it
		// before calling SetTag.
		telranex_ui.vk.SetTag(true, jCheckBox1.isSelected(), jTextField1.getText());
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		// Whatever was typed or ticked is ignored here, so a cancelled tag carries nothing to act
		// on.
		telranex_ui.vk.SetTag(false, false, "");
	}

	private JButton jButton1;
	private JButton jButton2;
	private JCheckBox jCheckBox1;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JTextField jTextField1;
}
