/*
 * A Swing panel of ten logging checkboxes plus Ok and Cancel buttons. GetFilterSetting and
 * SetFilterSetting map a filter index from 0 to 9 to one checkbox, reading or setting its state.
 * On Ok the selected boxes are packed into an int bitmask, where bit i stands for index i, and
 * passed to telranex_ui.vk.SetFilterSettings with true. Cancel passes false and 0.
 */
package my.telranex;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class SetFilters extends javax.swing.JPanel {

	/**
	 * Creates new form SetFilters
	 */
	public SetFilters() {
		// Must run before GetFilterSetting or SetFilterSetting is used, because the checkbox
		// fields are null until initComponents assigns them.
		initComponents();
	}

	/**
	 * The index order 0 to 9 is the contract shared with SetFilterSetting and the bitmask built on
	 * Ok. Changing a case here changes which bit a checkbox sets.
	 */
	public boolean GetFilterSetting(int filter) {
		boolean rval = false;
		switch (filter) {
			case 0:
				rval = jCheckBoxConsoleLogging.isSelected();
				break;

			case 1:
				rval = this.jCheckBox_Socket.isSelected();
				break;

			case 2:
				rval = jCheckBoxDefaultLogging.isSelected();
				break;

			case 3:
				rval = jCheckBoxIODumpLogging.isSelected();
				break;

			case 4:
				rval = jCheckBoxJ1850Logging.isSelected();
				break;

			case 5:
				rval = jCheckBoxFrameworkLogging.isSelected();
				break;

			case 6:
				rval = jCheckBoxPHLLogging.isSelected();
				break;

			case 7:
				rval = jCheckBoxTPLLogging.isSelected();
				break;

			case 8:
				rval = jCheckBoxHASLLogging.isSelected();
				break;

			case 9:
				rval = jCheckBoxCanLogging.isSelected();
				break;

			// Any index outside 0 to 9, including negative ones, reads as unchecked instead of
			// throwing.
			default :
				rval = false;
				break;
		}

		return rval;
	}

	/**
	 * Has no default case, so an index outside 0 to 9 is silently ignored. Setting a box this way
	 * does not trigger the Ok handler.
	 */
	public void SetFilterSetting(int filter, boolean set) {
		switch (filter) {
			case 0:
				this.jCheckBoxConsoleLogging.setSelected(set);
				break;

			case 1:
				this.jCheckBox_Socket.setSelected(set);
				break;

			case 2:
				this.jCheckBoxDefaultLogging.setSelected(set);
				break;

			case 3:
				this.jCheckBoxIODumpLogging.setSelected(set);
				break;

			case 4:
				this.jCheckBoxJ1850Logging.setSelected(set);
				break;

			case 5:
				this.jCheckBoxFrameworkLogging.setSelected(set);
				break;

			case 6:
				this.jCheckBoxPHLLogging.setSelected(set);
				break;

			case 7:
				this.jCheckBoxTPLLogging.setSelected(set);
				break;

			case 8:
				this.jCheckBoxHASLLogging.setSelected(set);
				break;

			case 9:
				this.jCheckBoxCanLogging.setSelected(set);
				break;

		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
    
	private void initComponents() {

		// The components are created before their text, listeners and layout are set. GroupLayout
		// refers to these instances, so they must exist first.
		jPanel1 = new javax.swing.JPanel();
		jCheckBoxConsoleLogging = new javax.swing.JCheckBox();
		jCheckBox_Socket = new javax.swing.JCheckBox();
		jCheckBoxDefaultLogging = new javax.swing.JCheckBox();
		jCheckBoxJ1850Logging = new javax.swing.JCheckBox();
		jButton1 = new javax.swing.JButton();
		jButton2 = new javax.swing.JButton();
		jCheckBoxIODumpLogging = new javax.swing.JCheckBox();
		jCheckBoxFrameworkLogging = new javax.swing.JCheckBox();
		jCheckBoxCanLogging = new javax.swing.JCheckBox();
		jCheckBoxPHLLogging = new javax.swing.JCheckBox();
		jCheckBoxTPLLogging = new javax.swing.JCheckBox();
		jCheckBoxHASLLogging = new javax.swing.JCheckBox();

		jCheckBoxConsoleLogging.setText("Console Logging");

		jCheckBox_Socket.setText	("Socket Logging");

		jCheckBoxDefaultLogging.setText("Default Logging");

		jCheckBoxJ1850Logging.setText("J1850 Logging");

		jButton1.setText("Ok");
		// Ok only forwards the event. The actual work is the mask building in
		// jButton1ActionPerformed.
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

		jCheckBoxIODumpLogging.setText("IO Dump Logging");

		jCheckBoxFrameworkLogging.setText("Framework Logging");

		jCheckBoxCanLogging.setText("CAN Logging");

		jCheckBoxPHLLogging.setText("PHL Logging");

		jCheckBoxTPLLogging.setText("TPL Logging");

		jCheckBoxHASLLogging.setText("HASL Logging");

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Each checkbox is placed in its own left-aligned row after a container gap. The Ok and
		// Cancel buttons share a row at the bottom, with a stretchable gap between them.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jCheckBoxConsoleLogging)
			.addComponent(jCheckBox_Socket)
			.addComponent(jCheckBoxDefaultLogging)))
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jCheckBoxIODumpLogging))
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jCheckBoxJ1850Logging))
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jCheckBoxPHLLogging))
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jCheckBoxTPLLogging))
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jCheckBoxHASLLogging))
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jCheckBoxFrameworkLogging)
			.addComponent(jCheckBoxCanLogging))))
			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addGap(29, 29, 29)
			.addComponent(jButton1)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 34, Short.MAX_VALUE)
			.addComponent(jButton2)
			.addGap(25, 25, 25))
		);
		// Checkboxes are stacked top to bottom in index order, 0 (Console) through 9 (CAN). A
		// fixed 43-pixel gap sits above the button row, and the two buttons are aligned on their
		// text baseline.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jCheckBoxConsoleLogging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBox_Socket)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxDefaultLogging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxIODumpLogging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxJ1850Logging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxFrameworkLogging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxPHLLogging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxTPLLogging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addComponent(jCheckBoxHASLLogging)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 9, Short.MAX_VALUE)
			.addComponent(jCheckBoxCanLogging)
			.addGap(43, 43, 43)
			.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jButton1)
			.addComponent(jButton2))
			.addContainerGap())
		);


		// Only this checkbox is given an explicit accessible name.
		jCheckBoxHASLLogging.getAccessibleContext().setAccessibleName("jCheckBoxHASLLogging");

		// Places the inner panel at its preferred width, and lets it stretch vertically to fill
		// this panel.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addContainerGap())
		);

	
	}

	/**
	 * Builds the mask by testing indices 0 to 14. Indices 10 to 14 hit the default case of
	 * GetFilterSetting, so their bits stay 0. For example, with Console (0) and J1850 (4) checked,
	 * the mask is 1 | 16 = 17.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
		int FilterSettings = 0;
		// one bit per filter index
		for (int i = 0; i < 15; i++) {
			// This is the bit for index i. For example, i = 3 gives 8.
			int val = 1 << i;
			if (GetFilterSetting(i)) {
				FilterSettings |= val;
			}
		}
		// The true flag goes with the packed mask, while Cancel sends false with 0. The receiver
		// is left to tell the two cases apart.
		telranex_ui.vk.SetFilterSettings(true, FilterSettings);
	}

	private void jButton2ActionPerformed(ActionEvent evt) {
		// Cancel does not reset the checkboxes, so they keep whatever the user last ticked.
		telranex_ui.vk.SetFilterSettings(false, 0);
	}

	private JButton jButton1;
	private JButton jButton2;
	private JCheckBox jCheckBoxCanLogging;
	private JCheckBox jCheckBoxConsoleLogging;
	private JCheckBox jCheckBoxDefaultLogging;
	private JCheckBox jCheckBoxFrameworkLogging;
	private JCheckBox jCheckBoxHASLLogging;
	private JCheckBox jCheckBoxIODumpLogging;
	private JCheckBox jCheckBoxJ1850Logging;
	private JCheckBox jCheckBoxPHLLogging;
	private JCheckBox jCheckBoxTPLLogging;
	private JCheckBox jCheckBox_Socket;
	private JPanel jPanel1;
}
