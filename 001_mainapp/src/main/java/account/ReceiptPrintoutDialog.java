/*
 * Lets the user pick either a receipt ID range or a date range and then exports receipts to a PDF
 * through ReceiptPrintout while a waiting dialog is shown. The radio buttons only toggle which
 * pair of fields is enabled. onPrint reads that enabled state to choose the criteria and passes
 * empty text or null for the other pair.
 */
package account;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ui.DateTextField;
import ui.TableLayout;

import util.TimeUtil;
import util.Validation;
import util.WinUtil;

/**
 * 經常費管理程式 -> 開收據管理 -> 列印收據對話視窗
 * 上層类别 : JDialog
 */
public class ReceiptPrintoutDialog extends JDialog {

	// UI components
	private JTextField start_idTF;
	private JTextField end_idTF;
	private DateTextField start_dateDTF;
	private DateTextField end_dateDTF;
	private JRadioButton id_rangeRB, date_rangeRB;
	private JButton printB, cancelB;

	public ReceiptPrintoutDialog(Frame frame) {
	
		super(frame, "列印收據", false);
		// Set GUI components
		this.setLayout();
		// The listeners bind to components that setLayout creates, so this call must follow it.
		this.setEventHandler();
		this.setVisible(true);
	}

	// Set GUI components
	public void setLayout() {

		// Set layout for underlying main container
		TableLayout t = new TableLayout(this, 250, 270, 5, 10);
		
		// Table 1
		t.addTable( new int[] {80, 0}, new int[] {30, 30, 30, 30, 30, 30} );

		// Create buttons and locate them into the defined layout
		id_rangeRB = new JRadioButton("編號範圍");
		date_rangeRB = new JRadioButton("日期範圍");
		// Date mode is the default, which matches the ID fields being disabled below.
		date_rangeRB.setSelected(true);

		ButtonGroup rangeBG = new ButtonGroup();
		rangeBG.add(id_rangeRB);
		rangeBG.add(date_rangeRB);
		
		start_idTF = new JTextField();
		end_idTF = new JTextField();
		start_idTF.setEnabled(false);
		end_idTF.setEnabled(false);

		// Both dates start at today, so printing at once covers today's receipts.
		start_dateDTF = new DateTextField( TimeUtil.getCurrentDate() );
		end_dateDTF = new DateTextField( TimeUtil.getCurrentDate() );

		// Rows are placed with a running counter; the six rows match the six 30-pixel heights of
		// table 1.
		int row = 0;
		t.addCell(id_rangeRB,  1, row, 20, 0);	row++;
		t.addCell(new JLabel("開始收據編號"), 0, row, 1, 0);	t.addCell(start_idTF, 1, row, 20, 0, 100, -1);	row++;
		t.addCell(new JLabel("結尾收據編號"), 0, row, 1, 0);	t.addCell(end_idTF, 1, row, 20, 0, 100, -1);	row++;
		t.addCell(date_rangeRB,  1, row, 20, 0);	row++;
		t.addCell(new JLabel("開始收據日期"), 0, row, 1, 0);	t.addCell(start_dateDTF,  1, row, 20, 0);	row++;
		t.addCell(new JLabel("結尾收據日期"), 0, row, 1, 0);	t.addCell(end_dateDTF,  1, row, 20, 0);
	
		// Add 10 pixels to the next y coordinate
		t.addYSpace(10);

		// Create Table 2
		t.addTable( new int[] {110, 15, 90}, new int[] {30});
	
		printB = new JButton("匯出收據");
		cancelB = new JButton("取消");
	
		t.addCell(printB, 0, 0, 1, 0);
		t.addCell(cancelB, 2, 0, -1, 0, 80, -1);
	}
	
	// Set event handler
	public void setEventHandler() {

		id_rangeRB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSelectIDRange(evt);
				}
			});
	
		date_rangeRB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSelectDateRange(evt);
				}
			});		

		printB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onPrint(evt);
				}
			});		

		cancelB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onCancel(evt);
				}
			});
	}

	// When id_rangeRB is clicked
	public void onSelectIDRange(ActionEvent evt) {
		
		// The enabled state is the only record of the chosen mode, and onPrint reads it.
		start_idTF.setEnabled(true);
		end_idTF.setEnabled(true);
		start_dateDTF.setEnabled(false);
		end_dateDTF.setEnabled(false);
	}
	
	// When date_rangeRB is clicked
	public void onSelectDateRange(ActionEvent evt) {
		
		start_idTF.setEnabled(false);
		end_idTF.setEnabled(false);
		start_dateDTF.setEnabled(true);
		end_dateDTF.setEnabled(true);
	}

	// When Print Receipt button is clicked
	public void onPrint(ActionEvent evt) {

		// Check validation
		Validation validation = new Validation();

		// Both dates are checked in either mode; in ID mode the disabled fields keep their text,
		// which starts as today's date.
		validation.add(start_dateDTF.getText(), "開始收據日期", "D");
		validation.add(end_dateDTF.getText(), "結尾收據日期", "D");

		// Invalid input returns before any query or file is made.
		if (!validation.isValid()) return;

		// The waiting dialog exists before the receipts are queried in the ReceiptPrintout
		// constructor, so it covers both the query and the file generation.
		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "報表處理中, 請等候...");

		// 產生PDF檔 
		ReceiptPrintout p = new ReceiptPrintout(
			start_idTF.isEnabled() ? start_idTF.getText() : "",	// Receipt ID Start
			end_idTF.isEnabled() ? end_idTF.getText() : "",	// Receipt ID End
			start_dateDTF.isEnabled() ? start_dateDTF.getDate() : null,		// Start date
			end_dateDTF.isEnabled() ? end_dateDTF.getDate() : null);		// End date
		// finally closes the waiting dialog even if genFile throws.
		try {
			p.genFile();
		} finally {
			wait_dialog.dispose();
		}
	}
	
	// When cancel button is clicked
	public void onCancel(ActionEvent evt) {
	
		// This only closes the dialog; nothing is generated.
		this.dispose();
	}
}
