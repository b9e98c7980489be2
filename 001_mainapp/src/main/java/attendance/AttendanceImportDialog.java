/*
 * A modal dialog that imports an activity's attendance from a file. Choosing a file runs
 * Attendance.checkImport, shows its warnings and enables the import button. Import passes the
 * accepted records to Attendance.insertImport and closes the dialog, so lines that produced
 * warnings are never stored. The constructor builds the widgets, wires them and then shows the
 * dialog, so it returns only after the dialog is disposed.
 */
package attendance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ui.TableLayout;

import util.RecordList;
import util.TimeUtil;
import util.WinUtil;

public class AttendanceImportDialog extends JDialog
{
	private JButton 	fileB,
						saveB,
						cancelB;
	private JTextArea 	messageTA;
	private Activity	g_Activity=null;
	/**
	 * Set by each file check; import stays disabled until then, so onSave never sees it unset.
	 */
	private RecordList g_Valid_records;
	
	public AttendanceImportDialog(JDialog f,int activity_seq)
	{
		super(f,"匯入出席記錄",true);
		g_Activity=new Activity(activity_seq);
		// Must run before setEventHandler, which attaches listeners to the buttons created here.
		setLayout();
		setEventHandler();
		setVisible(true);
	}
	
	public void setLayout()
	{
		TableLayout t=new TableLayout(this,500,500,10,10);
		
		fileB=new JButton("選擇檔案");
		saveB=new JButton("匯入資料");
		saveB.setEnabled(false);
		cancelB=new JButton("取消");
		
		messageTA=new JTextArea("");
		messageTA.setEditable(false);
		JScrollPane messageScroll=new JScrollPane(messageTA);

		t.addTable(new int[]{80,270,0},new int[]{30,30,30});
		t.addCell(new JLabel("聚會名稱:"),0,0,1,0);
		t.addCell(new JLabel(g_Activity.getName()),1,0,-1,0);
		t.addCell(fileB,2,0,-1,0,115,-1);
		t.addCell(new JLabel("聚會日期:"),0,1,1,0);
		t.addCell(new JLabel(TimeUtil.getStringByDate(g_Activity.getDate())),1,1,-1,0);
		t.addCell(saveB,2,1,-1,0,115,-1);
		t.addCell(cancelB,2,2,-1,0,115,-1);
		
		t.addYSpace(20);
		
		t.addTable(new int[]{0},new int[]{20,20});
		t.addCell(new JLabel("提示訊息:"),0,0,-1,0);
		t.addCell(messageScroll,0,1,-1,-1,475,315);
	}
	
	public void setEventHandler()
	{
		fileB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onFileChoose(evt);
			}
		});
		
		saveB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onSave(evt);
			}
		});
		
		cancelB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				onCancel(evt);
			}
		});		
	}
	
	public void onFileChoose(ActionEvent evt)
	{
		JFileChooser chooser=new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int option=chooser.showOpenDialog(this);
		if(option==chooser.APPROVE_OPTION)
		{
			Object[] obj=Attendance.checkImport(chooser.getSelectedFile(),g_Activity);
			String warning_msg=(String)obj[0];
			g_Valid_records=(RecordList)obj[1];
			// Import is enabled even when there are warnings; only the accepted records are saved.
			// A later file choice replaces the earlier result.
			if(warning_msg.equals("")) warning_msg=" 資料全部正常,請按\"匯入資料\"\n";
			else WinUtil.showMessage(this,"出席記錄資料異常!\n若仍然想匯入這些資料,請在視窗中按\"匯入資料\"");
			saveB.setEnabled(true);
			messageTA.setText(warning_msg);
		}
	}
	
	public void onSave(ActionEvent evt)
	{
		// The waiting dialog is disposed after the inserts finish, and then this dialog closes.
		JDialog wait_dialog=WinUtil.getWaitingDialog(this,"資料處理中, 請等候...",0.5);
		Attendance.insertImport(g_Activity,g_Valid_records);		
		wait_dialog.dispose();
		dispose();			
	}

	public void onCancel(ActionEvent evt)
	{
		dispose();
	}

}
