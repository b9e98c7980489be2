/*
 * Shows a non-modal list of vouchers that can be filtered by voucher id, account id and a date
 * range. The initial list is fetched when the field is initialised, which happens before the
 * constructor body runs, so setLayout can hand that list to the table. The search button later
 * replaces the table contents. Add and modify both open VoucherInfoDialog. Print gathers the
 * ac_doc_seq of every ticked row and passes them to VoucherPrintout.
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
import ui.ScrollList2;
import ui.TableLayout;

import util.RecordList;
import util.WinUtil;

public class VoucherListDialog extends JDialog{
	  // Top
	private javax.swing.JButton searchB, addB;
	private javax.swing.JTextField idTF;
    private javax.swing.JTextField ac_idTF;
    private DateTextField start_dateDT;
    private DateTextField end_dateDT;
    
	private	 javax.swing.JButton modifyB, printB;
	private ScrollList2 listSL;
	  
	/**
	 * Empty filters and null dates are passed here so the list is filled before any search is
	 * made.
	 */
	private  RecordList gList = Voucher.search("", "", null, null);

	public VoucherListDialog(JFrame frame){
	    super(frame, "傳票列表", false);
	    // setLayout must run before setEventHandler because the listeners are attached to buttons
	    // created there; in the reverse order the handlers would reach null fields.
	    setLayout();	
	    
	    setEventHandler();	    
	    this.setVisible(true);	    
	}
	
	private void setLayout(){
		//-- Top		
		idTF= new JTextField();
	    ac_idTF= new JTextField();	   
	    start_dateDT = new DateTextField();
	    end_dateDT =new DateTextField();

		searchB=new JButton("搜尋");
		addB=new JButton("新增");
		modifyB= new JButton("修改/檢視");
	    printB= new JButton("列印傳票");  
	    // Adding needs the voucherModify privilege, while opening the modify/view dialog needs
	    // only voucherRead.
	    addB.setEnabled(User.hasPrivilege("voucherModify"));
	    modifyB.setEnabled(User.hasPrivilege("voucherRead"));
	  	  
	    //-- List
	    // These arrays are parallel, one entry per column, and must keep the same length. Only the
	    // "selected" column is editable.
	    int[] width={170,90,170,70,55};
		String[] titles={"傳票編號","日期","金額","現況","選取"};
		String[] columns={"id","date","amount","status","selected"};
		boolean[] editable={false,false,false,false,true};
	    listSL=new ScrollList2(560,410, gList, width, titles, columns,editable);
	    listSL.setDateTextFieldColumn("date");
	    listSL.setBigDecimalTextFieldColumn("amount");
	    // The check box stores "Y" or "N" in the selected column, and onPrint reads that value
	    // back.
	    listSL.setCheckBoxYNColumn("selected","Y", "N");
	    

		// Set the layout of this dialog
		TableLayout t = new TableLayout(this, 600, 570, 5,10);
		t.addTable( new int[]{ 80,240,130,0}, new int[]{ 30,30,30});
		// row is advanced after each line of cells so the three filter lines stack in the first
		// table.
		int row=0;
		t.addCell( new JLabel("傳票編號"), 0,row, 1,0 );
		t.addCell( idTF,		  1,row,20, 0, 200, -1 ); 	
		t.addCell( searchB,       2,row,-1, 0, 115, -1 );
		t.addCell( addB,          3,row,-1, 0, 115, -1 );
		row++;
		t.addCell( new JLabel("帳戶編號"), 0,row, 1,0 );
		t.addCell( ac_idTF,		  1,row,20, 0, 200, -1 ); 
		t.addCell( modifyB,       3,row,-1, 0, 115, -1 );
		row++;
		t.addCell( new JLabel("日期"), 0,row, 1,0 );
		t.addCell( start_dateDT,           1,row,20, 0);
		t.addCell( new JLabel("至"), 1,row,115, 0);
		t.addCell( end_dateDT,         1,row,140, 0);
		t.addCell( printB,        3,row,-1, 0, 115, -1 );
		t.addYSpace(15); 
		
		t.addTable( new int[]{ 0}, new int[]{ 425});
		t.addCell(listSL,0,0,-1,-1);
	}//---- end of setLayout	
	
	private void setEventHandler(){
		
        //-- Search 
        searchB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSearch(evt);
            }
        });
        //-- Add 
        addB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onAdd(evt);
            }
        });
        //-- Modify
        modifyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onModify(evt);
            }
        });
        //-- Print
        printB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onPrint(evt);
            }
        });
	}//---- end of setEventHandler	
	
	public void onSearch(java.awt.event.ActionEvent evt) {
		// The results replace the table's data but not gList; the other actions read
		// listSL.getTableData(), so they work on what is shown.
		RecordList r = Voucher.search(idTF.getText(), ac_idTF.getText(), start_dateDT.getDate(), end_dateDT.getDate());		
		listSL.refreshTable(r);
	}
	
	public void onAdd(java.awt.event.ActionEvent evt){
	     // Unlike onModify, no row's ac_doc_seq is passed here: the sequence is -1 and the flag is
	     // false.
	     new VoucherInfoDialog(this,-1,false);
	}
	
	private void onModify(java.awt.event.ActionEvent evt){		
		int selrow= listSL.getSelectedRow();
		// With no row selected, getSelectedRow gives -1 and the click does nothing, without any
		// message.
		if(selrow!=-1) {
			// ac_doc_seq is read from the row's record even though it is not one of the displayed
			// columns.
			int ac_doc_seq=listSL.getTableData().getI("ac_doc_seq", selrow);
			new VoucherInfoDialog(this,ac_doc_seq,true);
		}
	}

	public void onPrint(java.awt.event.ActionEvent evt){
		ArrayList ac_doc_seqs=new ArrayList();
		for(int i=0; i<listSL.getTableData().size(); i++){
			// Only rows whose check box is ticked, stored as "Y", are collected; the highlighted
			// table row plays no part here.
			if(listSL.getTableData().getS("selected", i).equals("Y")){
				int ac_doc_seq=listSL.getTableData().getI("ac_doc_seq", i);
				ac_doc_seqs.add(new Integer(ac_doc_seq));
		    }
	     }		
		if(!ac_doc_seqs.isEmpty()){
			// The waiting dialog stays up while the file is generated and is disposed once genFile
			// returns.
			JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);
			VoucherPrintout p= new VoucherPrintout(ac_doc_seqs);
			p.genFile();	
			wait_dialog.dispose();
		}else{
			WinUtil.showMessage(this ,  "請在選取格內選取傳票");
		}		
	}
}
