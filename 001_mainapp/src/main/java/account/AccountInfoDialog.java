/*
 * Swing form for creating or editing one accounting account, loaded from its sequence number.
 * Construction loads the Account, builds the fields and listeners, then ties the type box to the
 * chosen parent and locks the structural controls when the account already has children. Saving
 * checks required fields and id uniqueness, inserts or updates through Account, refreshes the
 * owning AccountListDialog and closes.
 */
package account;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import system.SystemCode;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.TableLayout;

import util.Validation;
import util.WinUtil;

public class AccountInfoDialog extends JDialog {

	ComboBoxNV parent_acNV;  //上層帳戶
	ComboBoxCN typeCN;
	JTextField  idTF;   //帳戶編號
	JTextField nameTF;
	JCheckBox is_parentCB;  //總帳類
	JButton saveB;
	JButton cancelB;

	private Account g_Account=null;
	private boolean g_isUpdate=false;

	/**
	 * An ac_seq of -1 is what the list dialog passes for a new account; isUpdate picks the title
	 * and whether save updates or inserts.
	 */
	public AccountInfoDialog(JDialog owner,int ac_seq,boolean isUpdate){
		super(owner,"新增會計帳戶",false);  //modeless
		if(isUpdate) this.setTitle("修改會計帳戶");
		g_isUpdate=isUpdate;
		init(ac_seq);
	}

	private void init(int ac_seq){
		g_Account=new Account(ac_seq);

		this.setEditLayout();
		this.setEventHandler();

		// Called with a null event so the type box starts out matching the preselected parent
		// before the user touches anything.
		onSelectParentAccount(null);
		// Must run after onSelectParentAccount, which may re-enable the type box; reversing them
		// would let a parent with children change its type.
		lockForExistChildAccount();

		this.setVisible(true);
	}


	void setEditLayout(){
		parent_acNV=new ComboBoxNV(Account.getAllParentAccounts(),"name","ac_seq",g_Account.getParent_ac_seq());

		typeCN=new ComboBoxCN(SystemCode.getAccount(),g_Account.getType());
		typeCN.getSelectedCode();

		idTF=new JTextField(g_Account.getId());
		nameTF=new JTextField(g_Account.getName());
		// getIs_parent must not be null; only "Y" ticks the box.
		is_parentCB=new JCheckBox("總帳類",g_Account.getIs_parent().equals("Y")?true:false);
		saveB=new JButton("確定");
		cancelB=new JButton("取消");

		TableLayout t=new TableLayout(this,380,220,5,10);
		t.addTable(new int[]{80,180,0},new int[]{30,30,30,30});
		t.addCell(new JLabel("上層帳戶"),0,0,1,0);
		t.addCell(parent_acNV,1,0,20,0,170,-1);
		t.addCell(new JLabel("帳戶類型"),0,1,1,0);
		t.addCell(typeCN,1,1,20,0,170,-1);
		t.addCell(new JLabel("帳戶編號"),0,2,1,0);
		t.addCell(idTF,1,2,20,0,170,-1);
		t.addCell(is_parentCB,2,2,20,0);
		t.addCell(new JLabel("帳戶名稱"),0,3,1,0);
		t.addCell(nameTF,1,3,20,0,170,-1);
		t.addYSpace(15);
		t.addTable(new int[]{280,15,80},new int[]{30});
		//確定 + 取消
		t.addCell(saveB,0,0,1,0);
		t.addCell(cancelB,2,0,-1,0);
	}

	void setEventHandler(){
		parent_acNV.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountInfoDialog.this.onSelectParentAccount(evt);
			}
		});

		saveB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountInfoDialog.this.onSave(evt);
			}
		});
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				AccountInfoDialog.this.onCancel(evt);
			}
		});
	}

	/**
	 * A child account takes its parent's type: with a parent selected, that parent is loaded, its
	 * type is selected and the box is disabled; with none, the user chooses freely.
	 */
	void onSelectParentAccount(ActionEvent evt){
		if(parent_acNV.isSelected()){
			int ac_seq=parent_acNV.getSelectedIntValue();
			Account c=new Account(ac_seq);
			typeCN.setSelectedCode(c.getType());
			typeCN.setEnabled(false);
		}
		else{
			typeCN.setEnabled(true);
		}
	}

	/**
	 * Once children exist, parent, type and the parent flag can no longer change, keeping the
	 * children consistent with it.
	 */
	void lockForExistChildAccount(){
		if(Account.existChild(g_Account.getAc_seq())){
			parent_acNV.setEnabled(false);
			typeCN.setEnabled(false);
			is_parentCB.setEnabled(false);
		}
	}

	void onSave(ActionEvent evt){
		Validation validation=new Validation();
		validation.add(typeCN.getSelectedCode(),"帳戶類型","R");
		validation.add(idTF.getText(),"帳戶編號","R");
		validation.add(nameTF.getText(),"帳戶名稱","R");
		// The parent-account requirement applies only when the account is not marked as a parent.
		if(!is_parentCB.isSelected()){
			validation.add(parent_acNV.isSelected(),"若不是總帳類請上層帳戶","RT"); //!is_parentcode必須有上層帳戶
		}
		// -1 means no account has this id. A match is rejected unless this is an update finding
		// itself, e.g. editing seq 12 with its own id passes, while a new account reusing it
		// fails.
		int seq=Account.getAc_seq(idTF.getText());
		if(seq!=-1 && !(g_isUpdate&&seq==g_Account.getAc_seq()))
			validation.add(false,"帳戶編號 "+idTF.getText()+"已存在","RT");
		// Returns before any write when a rule fails.
		if(!validation.isValid()) return;
		//run
		JDialog wait_dialog=WinUtil.getWaitingDialog(this,"資料處理中, 請等候...",0.5);
		if(g_isUpdate==true){
			Account.update(g_Account.getAc_seq(),idTF.getText(),(is_parentCB.isSelected()?"Y":"N"),nameTF.getText(),parent_acNV.getSelectedIntValue(),typeCN.getSelectedCode());
		}
		else{
			Account.insert(idTF.getText(),(is_parentCB.isSelected()?"Y":"N"),nameTF.getText(),parent_acNV.getSelectedIntValue(),typeCN.getSelectedCode());
		}
		((AccountListDialog)this.getParent()).onSearch(null);
		wait_dialog.dispose();
		this.dispose();
	}
	/**
	 * Closes without writing anything.
	 */
	void onCancel(ActionEvent evt){
		this.dispose();
	}

}
