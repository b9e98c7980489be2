/*
 * Shows a non-modal dialog listing members. Three text fields feed Member.search, and the results
 * fill a ScrollList table. Buttons act on the highlighted row, opening a detail, attendance,
 * receipt or group dialog for that row's MEMBER_SEQ, or on every row whose checkbox holds "Y",
 * collecting those MEMBER_SEQ values for card or label printing. The list starts from a search
 * with three empty strings. Clicking the selected column header ticks every row.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import system.User;

import ui.ComboBoxCN;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.WinUtil;

public class MemberListDialog extends JDialog
{
	private JButton      searchB;
	private JButton      addB;
	private JButton      modifyB;
	private JButton      attendanceB;
	private JButton      receiptB;
	private JButton      groupB;
	private JButton      print_cardB;
	private JButton      print_labelB;
	private JTextField   member_idTF;
	private JTextField   name_chiTF;
	private JTextField   name_engTF;
	private ComboBoxCN   fellowshipCN;
	private ComboBoxCN   homeCN;
	private ScrollList  listSL;

	/**
	 * Filled by the field initializer, which runs before the constructor body, so the table that
	 * setLayout builds from this list already has its rows.
	 */
	private ArrayList g_List = Member.search("", "", "");

	public MemberListDialog(JFrame frame)
	{
		// The false argument makes the dialog non-modal, so the owner frame stays usable while the
		// list is open.
		super(frame, "會眾資料列表", false);

		setLayout();

		// Must follow setLayout: every listener is added to a button or table created there, and
		// those fields are null before it runs.
		setEventHandler();

		setVisible(true);
	}

	public void setLayout()
	{
		member_idTF   = new JTextField();
		name_chiTF    = new JTextField();
		name_engTF    = new JTextField();

		searchB    = new JButton("搜尋");
		addB       = new JButton("新增");
		modifyB    = new JButton("修改/檢視");
		attendanceB= new JButton("出席記錄");
		receiptB   = new JButton("收據記錄");
		groupB= new JButton("身份記錄");
		print_cardB   = new JButton("列印會眾證");
		print_labelB = new JButton("列印會眾標籤");

		// Only adding and receipt viewing depend on privileges; modify, attendance, group and both
		// print buttons stay enabled for every user.
		addB.setEnabled(User.hasPrivilege("memberModify"));
		receiptB.setEnabled(User.hasPrivilege("receiptRead"));

		TableLayout tl = new TableLayout(this, 600, 570, 5, 10);
		tl.addTable(new int[]{80, 250, 130, 0},
						 new int[]{30, 30, 30, 30} );

		tl.addCell(new JLabel("中文姓名"),        0, 0, 1, 0);
		tl.addCell(name_chiTF,               1, 0, 20, 0, 200, -1);
		tl.addCell(searchB,                  2, 0, -1, 0, 115, -1);
		tl.addCell(addB,                     3, 0, -1, 0, 115, -1);

		tl.addCell(new JLabel("英文姓名"),        0, 1, 1, 0);
		tl.addCell(name_engTF,               1, 1, 20, 0, 200, -1);
		tl.addCell(groupB,                2, 1, -1, 0, 115, -1);
		tl.addCell(modifyB,      3, 1, -1, 0, 115, -1);

		tl.addCell(new JLabel("會眾編號"),        0, 2, 1, 0);
		tl.addCell(member_idTF,              1, 2, 20, 0, 200, -1);
		tl.addCell(attendanceB,              2, 2, -1, 0, 115, -1);
		tl.addCell(print_cardB,              3, 2, -1, 0, 115, -1);

		tl.addCell(receiptB,              2, 3, -1, 0, 115, -1);
		tl.addCell(print_labelB,              3, 3, -1, 0, 115, -1);

		// Widths, headings, row keys and editability are parallel arrays matched by position; only
		// the fourth column, selected, is editable, so the checkbox is the one input inside the
		// table.
		listSL = new ScrollList(560, 380, g_List,
			                    new int[] {160, 85, 265, 40},
		                       new String[] {"會眾編號","姓名(中文)","姓名(英文)","選取"},
  		                      new String[] {"member_id", "name_chi", "name_eng", "selected"},
		                       new boolean[]{false, false, false, true});
		// A ticked checkbox stores "Y" and a cleared one "N"; the print handlers test for "Y", and
		// the header click writes "Y".
		listSL.setCheckBoxYNColumn("selected", "Y", "N");

		tl.addYSpace(15);
		tl.addTable(new int[]{0},
		            new int[]{380} );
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

		addB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onAdd(evt);
			}
		});

		modifyB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onModify(evt);
			}
		});
		
		attendanceB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onViewAttendance(evt);
			}
		});		

		receiptB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onViewReceipt(evt);
			}
		});

		groupB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onViewGroup(evt);
			}
		});

		print_cardB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPrintCard(evt);
			}
		});
		
		print_labelB.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onPrintLabel(evt);
			}
		});

		// The listener sits on the header rather than the cells, so onClickListHeader only sees
		// clicks on column titles.
		listSL.getTableHeader().addMouseListener( new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				onClickListHeader(evt);
			}
		});
	}





	public void onSearch(ActionEvent evt)
	{
		// The three fields are passed as typed, empty text included, and refreshTable then shows
		// the returned rows.
		ArrayList members = Member.search(member_idTF.getText(),
				                         name_chiTF.getText(),
						                   name_engTF.getText());
		listSL.refreshTable(members);
	}

	public void onAdd(ActionEvent evt)
	{
		new MemberInfoDialog(this);
	}

	public void onModify(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();

		// getSelectedRow gives -1 when no row is highlighted; the button then does nothing and
		// shows no message, unlike the print buttons.
		if (selrow != -1)
		{
			// The highlighted row index is used directly as an index into the table data list to
			// read that row's MEMBER_SEQ.
			int member_seq = ArrayUtil.getInt("MEMBER_SEQ", selrow, listSL.getTableData());
			new MemberInfoDialog(this, member_seq);
		}
	}

	public void onViewAttendance(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if (selrow != -1)
		{
			int member_seq = ArrayUtil.getInt("MEMBER_SEQ", selrow, listSL.getTableData());
			new MemberAttendanceListDialog(this, member_seq);
		}
	}
	
	public void onViewReceipt(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if (selrow != -1)
		{
			int member_seq = ArrayUtil.getInt("MEMBER_SEQ", selrow, listSL.getTableData());
			new MemberReceiptListDialog(this, member_seq);
   	}
	}

	public void onViewGroup(ActionEvent evt)
	{
		int selrow = listSL.getSelectedRow();
		if (selrow != -1)
		{
			int member_seq = ArrayUtil.getInt("MEMBER_SEQ", selrow, listSL.getTableData());
			new MemberGroupListDialog(this, member_seq);
   	}
	}

	public void onPrintCard(ActionEvent evt)
	{
		ArrayList member_seqs = new ArrayList();
		// Collects MEMBER_SEQ from every ticked row in table order; with three rows where rows 0
		// and 2 hold "Y", member_seqs gets two Integers, row 0's then row 2's.
		for (int i=0; i<listSL.getTableData().size(); i++)
		{
			if ( ArrayUtil.getString("SELECTED", i, listSL.getTableData())
				   .equals("Y") )
			{
				int member_seq = ArrayUtil.getInt("MEMBER_SEQ", i, listSL.getTableData());
				member_seqs.add(new Integer(member_seq));
			}
		}

		// An empty selection never reaches the printout; the user gets a message instead.
		if (!member_seqs.isEmpty())
		{
			//Show a please waiting dialog
			JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);

			//Print member cards
			MemberCardPrintout printout =
	   		    new MemberCardPrintout("", "", member_seqs);
			// genFile runs inside this handler, and the waiting dialog is disposed only after it
			// returns.
			printout.genFile();

			//Hide the please waiting dialog
			wait_dialog.dispose();
		}
		else
		{
			WinUtil.showMessage(this, "請在選取格內選取會眾");
		}
	}

	public void onPrintLabel(ActionEvent evt)
	{
		//Create an ArrayList of selected members
		ArrayList member_seqs = new ArrayList();
		// Same selection gathering as onPrintCard, but the list goes to a label dialog instead of
		// printing directly.
		for (int i=0; i<listSL.getTableData().size(); i++)
		{
			if ( ArrayUtil.getString("SELECTED", i, listSL.getTableData())
				   .equals("Y") )
			{
				int member_seq = ArrayUtil.getInt("MEMBER_SEQ", i, listSL.getTableData());
				member_seqs.add(new Integer(member_seq));
			}
		}

		if (!member_seqs.isEmpty())
		{
			new MemberLabelPrintoutDialog(this, member_seqs);
		}
		else
		{
			WinUtil.showMessage(this, "請在選取格內選取會眾");
		}

	}

	public void onClickListHeader(MouseEvent evt)
	{

		JTableHeader h = (JTableHeader) evt.getSource();
		JTable table = h.getTable();
		TableColumnModel colModel = table.getColumnModel();
		// Turns the click's x position into a column index, which the table model then maps to
		// that column's key.
		int vColIndex = colModel.getColumnIndexAtX(evt.getX());

		String col_key = ((ScrollList.TableModel) table.getModel())
				           .getColumnKey(vColIndex);
		// Only the selected column reacts; clicks on other headers do nothing.
		if (col_key.equals("selected"))
		{
			//Select all
			ArrayList rows = listSL.getTableData();
			// Sets every row to "Y" and never clears, so a second click leaves all rows ticked;
			// unticking is done row by row.
			for (int i=0; i<rows.size(); i++)
				ArrayUtil.setString("SELECTED", "Y", i, rows);
			// Passing the same list back makes the table redraw the changed values.
			listSL.refreshTable(rows);
		}
	}
}
