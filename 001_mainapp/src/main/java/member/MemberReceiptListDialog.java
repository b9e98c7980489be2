/*
 * Lists one member's receipts in a non-modal dialog and lets the user narrow them by receipt sub
 * type and date range. The constructor stores the member sequence and loads a first list with an
 * empty sub type and null dates before calling setLayout. Both the table and the name label are
 * built from that state. The search button reruns Receipt.getMemberReceipts with the current
 * filter values and refreshes the table.
 */
package member;

import account.Receipt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import system.MasterCode;

import ui.ComboBoxCN;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

public class MemberReceiptListDialog extends JDialog
{
	private JButton      searchB;
	private ArrayList    g_List;
	private ScrollList   listSL;

	private ComboBoxCN   sub_typeCN;
	private DateTextField start_dateDT;
	private DateTextField end_dateDT;

	private int g_Member_seq = -1;

	public MemberReceiptListDialog(JDialog d, int member_seq)
	{
		super(d, "會眾奉獻記錄", false);
		g_Member_seq = member_seq;
		g_List = Receipt.getMemberReceipts(g_Member_seq, "", null, null);

		setLayout();
		setEventHandler();

		setVisible(true);
	}

	public void setLayout()
	{
		sub_typeCN = new ComboBoxCN(MasterCode.getCodes("RECEIPT_SUB_TYPE"));
		start_dateDT = new DateTextField();
		end_dateDT = new DateTextField();
		searchB = new JButton("搜尋");
		// No column is editable; the date and amount columns are shown through date and BigDecimal
		// text fields.
		listSL = new ScrollList(560, 410, g_List,
			                    new int[] {75, 80, 35, 105, 160, 65},
           		             new String[] {"收據編號","日期","類別", "項目", "摘要", "金額"},
     		                    new String[] {"id", "date", "type", "sub_type", "note", "amount"},
 		                       new boolean[]{false, false, false, false, false,  false});
		listSL.setDateTextFieldColumn("date");
		listSL.setBigDecimalTextFieldColumn("amount");

		TableLayout tl = new TableLayout(this, 600, 570, 5, 10);
		int r=0;
		tl.addTable(new int[]{80, 375, 0},
						 new int[]{30, 30, 30} );

	   // Built only to show getName_chi and getName_eng, joined by a space, in the first row.
	   Member member = new Member(g_Member_seq);

		tl.addCell(new JLabel("會眾"),      0, r, 1, 0);
		tl.addCell(new JLabel(member.getName_chi() + " " + member.getName_eng()),    1, r, 20, 0);
		
		tl.addCell(searchB,                  2, r, -1, 0, 115, -1);

		r++;
		tl.addCell(new JLabel("項目"),        0, r, 1, 0);
		tl.addCell(sub_typeCN,               1, r, 20, 0);

		r++;
		tl.addCell(new JLabel("收據日期"),      0, r, 1, 0);
		tl.addCell(start_dateDT,              1, r, 20, 0);
		// The start field, separator label and end field share column 1, placed at x offsets 20,
		// 120 and 150 within it.
		tl.addCell(new JLabel("至"),            1, r, 120, 0);
		tl.addCell(end_dateDT,              1, r, 150, 0);

		tl.addYSpace(15);
		tl.addTable(new int[]{0},
		            new int[]{400} );
		tl.addCell(listSL,              0, 0, -1, -1);
	}

	public void setEventHandler()
	{
		searchB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onSearch(evt);
			}
		});
	}

	public void onSearch(ActionEvent evt)
	{
		// Each search asks for the member's receipts again, using the code picked in the combo box
		// and the two dates as entered.
		ArrayList v = Receipt.getMemberReceipts(g_Member_seq,
			                                    sub_typeCN.getSelectedCode(),
			                                    start_dateDT.getDate(),
			                                    end_dateDT.getDate());
		listSL.refreshTable(v);
	}
}
