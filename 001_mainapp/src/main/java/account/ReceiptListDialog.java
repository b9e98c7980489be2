/*
 * Shows a non-modal list of receipts that can be filtered by payer text and a date range, and
 * opens a receipt detail dialog to add a receipt or view the selected one. The table's first rows
 * come from Receipt.search("", null, null), run while the fields are initialized and so before the
 * constructor body. Search replaces the table rows through refreshTable. Add and modify open
 * ReceiptInfoDialog with either -1 or the selected row's RECEIPT_SEQ.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.User;

import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;

/**
 * 經常費管理程式 -> 開收據管理 -> 收據列表對話視窗
 * 上層类别 : JDialog
 */
public class ReceiptListDialog extends JDialog {

	// UI components	
	private JButton searchB, addB, modifyB;
	private JTextField offer_fromTF;
	private DateTextField start_dateDT, end_dateDT;
	private ScrollList listSL;
	
	// Others
	private ArrayList g_List = Receipt.search("", null, null);


		public ReceiptListDialog(JFrame frame) {
			
		super(frame, "收據列表", false);
		// Set GUI components
		this.setLayout();
		// Listeners are attached to buttons that setLayout creates, so this call must come after
		// setLayout or it would dereference null fields.
		this.setEventHandler();
		this.setVisible(true);
	
	}

	// Set GUI components:
	// Create all the buttons, text fields, etc. and locate them into the
	// defined layout.
	public void setLayout() {
			
		// Create GUI components
		offer_fromTF = new JTextField();
		start_dateDT = new DateTextField();
		end_dateDT = new DateTextField();
	
		searchB = new JButton("搜尋");
		addB = new JButton("新增");
		modifyB = new JButton("修改/檢視");
	
		// Privileges are read once while the dialog is built, so a change later does not affect an
		// open dialog; the search button is always enabled.
		addB.setEnabled(User.hasPrivilege("receiptModify"));
		modifyB.setEnabled(User.hasPrivilege("receiptRead"));
	
		// The width, header and key arrays are parallel and indexed by column, five entries each;
		// a key must match a field name in the row data.
		listSL = new ScrollList(560, 410, g_List, 
				new int[] {90,90,250,80,50},
				new String[] {"收據編號", "日期", "茲收到", "金額", "現況"}, 
				new String[] {"ID", "DATE", "OFFER_FROM", "TOTAL", "STATUS"},
				new boolean[] {false, false, false, false, false});
		// Set default value for column type
		listSL.setDateTextFieldColumn("DATE");
		listSL.setBigDecimalTextFieldColumn("TOTAL");

		TableLayout t;

		// Set layout for underlying main container
		t = new TableLayout(this, 600, 570, 5, 10);

		// The three 30-pixel rows hold the filter fields on the left, and the right-hand column
		// stacks the three buttons.
		t.addTable( new int[] {80, 370, 0}, new int[] {30, 30, 30} );
		t.addCell( new JLabel("茲收到"), 0, 0, 1, 0);
		t.addCell( offer_fromTF, 1, 0, 20, 0, 200, -1);
		t.addCell( searchB, 2, 0, -1, 0, 115, -1);

		t.addCell( new JLabel("收據日期"), 0, 1, 1, 0);
		t.addCell( start_dateDT, 1, 1, 20, 0);
		t.addCell( new JLabel("至"), 1, 1, 115, 0);
		t.addCell( end_dateDT, 1, 1, 140, 0);
		t.addCell( addB, 2, 1, -1, 0, 115, -1);
		t.addCell( modifyB, 2, 2, -1, 0, 115, -1);
		
		t.addYSpace(15);
		t.addTable( new int[] {0}, new int[] {400} );
		t.addCell( listSL, 0, 0, -1, -1 );
	}

	private void setEventHandler() {
	
		searchB.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					onSearch(evt);		
				}
			});

		addB.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent evt) {
					onAdd(evt);	
				}
			});

		modifyB.addActionListener(
			new ActionListener() {
				public void actionPerformed (ActionEvent evt) {
					onModify(evt);	
				}
			});
	}
		
	// When search button is clicked
	public void onSearch(ActionEvent evt) {
	
		// Field contents go to Receipt.search unchanged; the startup list came from the same call
		// with "", null, null.
		ArrayList v = Receipt.search(offer_fromTF.getText(), start_dateDT.getDate(), end_dateDT.getDate());
		listSL.refreshTable(v);
	}
	
	// When add button is clicked
	public void onAdd(ActionEvent evt) {
		
		// Sequence -1 with false is the add case, whereas modify passes a real sequence with true.
		new ReceiptInfoDialog(this, -1, false);
	}
	
	// When modify button is clicked
	private void onModify(ActionEvent evt) {
		
		int selrow = listSL.getSelectedRow();
		
		// A selected row of -1 is treated as no selection, and the click then does nothing.
		if (selrow!=-1) {
			// RECEIPT_SEQ is not a shown column but is read from the underlying row data, which
			// must carry that key.
			int receipt_seq = ArrayUtil.getInt("RECEIPT_SEQ", selrow, listSL.getTableData());
			new ReceiptInfoDialog(this, receipt_seq, true);
		}
	}
}
