/*
 * Modeless account list with id and name filters. Add and modify open AccountInfoDialog with this
 * dialog as owner, and that dialog calls back onSearch after saving so the list shows the change.
 * The add and modify buttons are enabled by separate user privileges.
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

import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;

public class AccountListDialog extends JDialog {
	private JButton searchB;
	private JButton addB;
	private JButton modifyB;

	private JTextField idTF;
	private JTextField nameTF;

	private ScrollList listSL;

	/**
	 * Filled at field initialisation, before the constructor body, so setLayout can hand the
	 * unfiltered list to the ScrollList.
	 */
	private ArrayList g_List=Account.search("","");

	public AccountListDialog(JFrame frame){
		super(frame,"會計帳戶列表",false);  //modeless
		setLayout();
		setEventHandler();
		this.setVisible(true);
	}

	private void setLayout(){
		idTF=new JTextField();
		nameTF=new JTextField();
		searchB=new JButton("搜尋");
		addB=new JButton("新增");
		modifyB=new JButton("修改/檢視");
		// Adding needs accountModify, while the modify/view button needs only accountRead.
		addB.setEnabled(User.hasPrivilege("accountModify"));  //新增,修改/檢視
		modifyB.setEnabled(User.hasPrivilege("accountRead"));

		listSL=new ScrollList(560,410,g_List,
			new int[]{80,210,60},
			new String[]{"帳戶編號","帳戶名稱","帳戶類型"},
			new String[]{"id","name","type"},
			new boolean[3]);

		TableLayout t=new TableLayout(this,600,570,5,10);
		t.addTable(new int[]{80,370,0},new int[]{30,30,30});
		t.addCell(new JLabel("帳戶編號"),0,0,1,0);
		t.addCell(idTF,1,0,20,0,200,-1);
		t.addCell(searchB,2,0,-1,0,115,-1);
		t.addCell(new JLabel("帳戶名稱"),0,1,1,0);
		t.addCell(nameTF,1,1,20,0,200,-1);
		t.addCell(addB,2,1,-1,0,115,-1);
		//modify
		t.addCell(modifyB,2,2,-1,0,115,-1);

		t.addYSpace(15);
		t.addTable(new int[]{0},new int[]{425});
		t.addCell(listSL,0,0,-1,-1);
	}

	private void setEventHandler(){
		searchB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountListDialog.this.onSearch(evt);
			}
		});

		addB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountListDialog.this.onAdd(evt);
			}
		});

		modifyB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountListDialog.this.onModify(evt);
			}
		});
	}

	/**
	 * Public because AccountInfoDialog calls it with a null event after a save; it reuses the
	 * current filter text, so the user's filter is kept.
	 */
	public void onSearch(ActionEvent evt){
		ArrayList v=Account.search(idTF.getText(),nameTF.getText());
		listSL.refreshTable(v);
	}

	public void onAdd(ActionEvent evt){
		// -1 marks a new account for the info dialog.
		new AccountInfoDialog(this,-1,false); //ac_seq,isUpdate
	}

	/**
	 * Does nothing when no row is selected; the ac_seq comes from the row's data, not from a shown
	 * column.
	 */
	private void onModify(ActionEvent evt){
		int selrow=listSL.getSelectedRow();
		if(selrow!=-1){
			int ac_seq=ArrayUtil.getInt("ac_seq",selrow,listSL.getTableData());  //ac_seq是Account的欄位值
			new AccountInfoDialog(this,ac_seq,true); //ac_seq,isUpdate
		}
	}
}
