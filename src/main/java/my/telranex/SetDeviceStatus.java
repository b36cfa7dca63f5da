/*
 * Shows a device's two status flags as checkboxes and turns them back into an integer mask.
 * SetSettings ticks the boxes from the device's text reply. Ok rebuilds the mask from the boxes
 * and passes it to telranex_ui.vk.SetDeviceSettings with true, while Cancel passes false. Each box
 * keeps the same bit in both directions, so a reply that is confirmed unchanged goes back out as
 * the same mask, except for any bits above bit 1.
 */
package my.telranex;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * Panel with one checkbox for each status item that the device reports into the PH log: bit 0
 * for ph ("vci status ph" lines) and bit 1 for pp ("vci status pp" lines). Ok reports them as a
 * bit mask, and Cancel reports false with a zero mask.
 */
public class SetDeviceStatus extends javax.swing.JPanel {

	/**
	 * Creates new form SetDeviceStatus
	 */
	public SetDeviceStatus() {
		initComponents();
	}

	/**
	 * Ticks the boxes from the device's reply, a hex value such as "0x3".
	 */
	public void SetSettings(String settings) {
		// Integer.decode reads "0x3" as hex, a leading 0 as octal and plain digits as decimal, and
		// throws NumberFormatException on anything else. For "0x3" the value 3 has both low bits
		// set, so both boxes are ticked. For "0x4" both are cleared, because higher bits are
		// ignored.
		int vals = Integer.decode(settings);
		jCheckBoxPH.setSelected((vals & 1) == 1);
		jCheckBoxPP.setSelected((vals & 2) == 2);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")

	private void initComponents() {

		jPanel1 = new javax.swing.JPanel();
		jCheckBoxPH = new javax.swing.JCheckBox();
		jCheckBoxPP = new javax.swing.JCheckBox();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();

		jCheckBoxPH.setText("PH status (vci status ph)");

		jCheckBoxPP.setText("PP status (vci status pp)");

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

		// Inner panel: the checkboxes in bit order, with Ok and Cancel side by side beneath them.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jCheckBoxPH)
			.addComponent(jCheckBoxPP)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addGap(29, 29, 29)
			.addComponent(jButton1)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
			.addComponent(jButton2)
			.addGap(25, 25, 25))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createSequentialGroup()
			.addComponent(jCheckBoxPH)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxPP)
			.addGap(18, 18, 18)
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jButton1)
			.addComponent(jButton2))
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

	/**
	 * Builds the mask from the checkboxes: ph is bit 0 and pp bit 1, so both ticked gives 3.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		int vals = 0;
		if (jCheckBoxPH.isSelected()) {
			// Starting from 0, each ticked box ORs in its bit, so ph alone gives 1 and pp alone
			// gives 2.
			vals |= 1;
		}
		if (jCheckBoxPP.isSelected()) {
			vals |= 2;
		}
		// Ok with both boxes clear also sends 0, so the true flag, not the mask, is what marks a
		// confirmed choice.
		telranex_ui.vk.SetDeviceSettings(true, vals);
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		// The boxes are not read here, so any changes made before Cancel are dropped.
		telranex_ui.vk.SetDeviceSettings(false, 0);
	}

	private JButton jButton1;
	private JButton jButton2;
	private JCheckBox jCheckBoxPH;
	private JCheckBox jCheckBoxPP;
	private JPanel jPanel1;
}
