/*
 * Shows one line of text in a panel above an Ok button, and Ok hides and disposes the JDialog
 * handed in through SetFrame. The caller builds the dialog, puts this panel in it, calls SetText
 * and SetFrame, then shows it; nothing in this panel opens a window.
 */
package my.telranex;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that shows a warning message. Ok closes the dialog given through SetFrame.
 */
public class Info extends javax.swing.JPanel {

	/**
	 * Null until SetFrame runs, and the Ok handler dereferences it, so SetFrame must be called
	 * before the dialog is shown.
	 */
	private JDialog m_frame;

	/**
	 * Creates new form Info
	 */
	public Info() {
		initComponents();
	}

	public void SetText(String str) {
		// Replaces the label text in full, and may be called again while the dialog is showing.
		jLabel1.setText(str);
	}

	public void SetFrame(JDialog frame) {
		m_frame = frame;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")

	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jLabel1 = new javax.swing.JLabel();
		jButton1 = new javax.swing.JButton();

		jButton1.setText("Ok");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		// The message above, with Ok centred beneath it.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(jLabel1)
			.addComponent(jButton1)
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createSequentialGroup()
			.addComponent(jLabel1)
			.addGap(18, 18, 18)
			.addComponent(jButton1)
		);

		GroupLayout layout = new GroupLayout(this);
		// The inner panel stretches across the width but stays at its preferred height, and the
		// bottom gap of at least 43 takes any extra height.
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
		// kill the pane
		m_frame.setVisible(false);
		m_frame.dispose();
	}

	private JButton jButton1;
	private JLabel jLabel1;
	private JPanel jPanel1;
}
