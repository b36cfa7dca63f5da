/*
 * Displays a fixed caption and a version string, set by SetVersionInfo, centred above an Ok
 * button. Unlike Info, it keeps no dialog reference: Ok calls telranex_ui.vk.CloseVersionBox, so
 * closing the dialog is left to that method.
 */
package my.telranex;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Panel that shows the M-VCI's version text. Ok closes the "M-VCI Help" dialog.
 */
public class VersionInfo extends javax.swing.JPanel {

	/**
	 * Creates new form VersionInfo
	 */
	public VersionInfo() {
		initComponents();
	}

	public void SetVersionInfo(String str) {
		// Replaces only the version text, and may be called before or after the panel is shown,
		// since it just sets a label.
		jLabel2.setText(str);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")

	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jButton1 = new javax.swing.JButton();

		jLabel1.setText("M-VCI version:");

		jButton1.setText("Ok");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		// The caption above the version text, with Ok centred beneath them.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(jLabel1)
			.addComponent(jLabel2)
			.addComponent(jButton1)
		);
		// The caption, version text and Ok stack vertically, with a related gap between the labels
		// and 18 pixels above the button.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createSequentialGroup()
			.addComponent(jLabel1)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jLabel2)
			.addGap(18, 18, 18)
			.addComponent(jButton1)
		);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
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
		telranex_ui.vk.CloseVersionBox();
	}

	private JButton jButton1;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
}
