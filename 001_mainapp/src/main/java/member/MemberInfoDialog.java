/*
 * Dialog that adds a new member (member_seq -1) or edits an existing one, with a basic-details tab
 * and a remarks tab. The constructor loads the Member and its remark list first, because both
 * inner panels build their fields from that loaded data. Save reads the fields and the shared
 * remark list, checks them all with one Validation, then inserts or updates. It then asks the
 * owning list dialog to search again and closes. Every field is held at dialog level so the inner
 * panels and onSave share it.
 */
package member;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import system.Config;
import system.MasterCode;
import system.SystemCode;
import system.User;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.ComparableHashMap;
import util.RecordList;
import util.Tools;
import util.Validation;
import util.WinUtil;

public class MemberInfoDialog extends JDialog{
	private JTabbedPane gTP;
	private int gWidth = 580, gHeight = 500;
	private MainPanel gMainPanel; private RemarkPanel gRemarkPanel;
	
	private JTextField member_idTF, name_chiTF, name_engTF, hkidTF, tel1TF, tel2TF, emailTF,
		careerTF, educationTF, hobbyTF, login_idTF, passwordTF;
	private ComboBoxCN genderCN, marital_statusCN;
	private DateTextField dobDT, baptist_dateDT, church_join_dateDT;
	private JTextArea addressTA;
	private JLabel photoLB;
	private JButton genMemberIdB, photoChooseB, saveB, cancelB;

	/**
	 * Loaded once in init from member_seq; for a new member the seq is -1, and that value is
	 * passed on to isIdAllowed and into new remark rows.
	 */
	private Member g_Member = null;
	/**
	 * The remark rows that the RemarkPanel list edits, that onSave checks and that are passed to
	 * insert or update.
	 */
	private RecordList g_MemberRemarks = null;
	/**
	 * Empty until a file is picked in onPhotoChoose; it is passed to insert and update as it
	 * stands.
	 */
	private String g_Photo_path = ""; private boolean g_isUpdate = false;

	/**
	 * Opened as a non-modal dialog, titled for adding a member.
	 */
	public MemberInfoDialog(JDialog owner) {
		super(owner, "新增會眾", false);
		init(-1); g_isUpdate = false;

	}
	/**
	 * g_isUpdate is set before init, because MainPanel reads it while building to decide whether
	 * to show the new-id button.
	 */
	public MemberInfoDialog(JDialog owner, int member_seq) {
		super(owner, "修改會眾", false);
		g_isUpdate = true; init(member_seq);
	}
	/**
	 * Data must be loaded before the panels are created, since their constructors read g_Member
	 * and g_MemberRemarks right away; the dialog is shown at the end.
	 */
	private void init(int member_seq){
		g_Member = new Member(member_seq);
		MemberRemark memberRemark = new MemberRemark(member_seq);
		g_MemberRemarks = memberRemark.getItems();

		gMainPanel = new MainPanel(); gRemarkPanel = new RemarkPanel();
		setLayout(); setEventHandler();

		setVisible(true);
	}
	/**
	 * The tab titles come from each panel's getName override. The save button is enabled only for
	 * users with the memberModify privilege, so others can view but not save.
	 */
	private void setLayout(){
		gTP = new JTabbedPane(); gTP.setSize(new Dimension(gWidth, gHeight));
		gTP.addTab(gMainPanel.getName(), gMainPanel);
		gTP.addTab(gRemarkPanel.getName(), gRemarkPanel);
		saveB = new JButton("確定"); cancelB = new JButton("取消");
		saveB.setEnabled(User.hasPrivilege("memberModify"));
		TableLayout layout = new TableLayout(this, gWidth + 20, gHeight + 90, 5, 10);
			layout.addTable(new int[] {0, 15, 60, 10}, new int[] {gHeight + 10, 30});
		layout.addCell(gTP, 0, 0, -1, -1);
		layout.addCell(saveB, 0, 1, 1, 0);
		layout.addCell(cancelB, 2, 1, -1, 0);
	}
	private void setEventHandler(){
		saveB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onSave(evt); }});
		cancelB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				onCancel(evt); }});
	}
	/**
	 * Collects every check into one Validation and stops at isValid if any fails, so nothing is
	 * written until the whole form passes.
	 */
	private void onSave(ActionEvent evt){
		Validation validation = new Validation();
		validation.add(dobDT.getInput(), "出生日期", "D");
		validation.add(baptist_dateDT.getInput(), "受洗日期", "D");
		validation.add(church_join_dateDT.getInput(), "加入教會日期", "D");

		String member_id = member_idTF.getText();
		validation.add(member_id, "會眾編號", "R");
		// new member ids get a check digit appended when the setting is on
		if (g_isUpdate == false
				&& Config.getS(Config.memberIdCheckDigit).equals(SystemCode.YN__Y)){
			if (Tools.validateMemberIdForCheckDigit(member_id) == false)
				validation.add(false, "由於已設定使用核對位元,會眾編號必須是英文字或數字並在10個字元或以內", "RT");
			else
				member_id += Tools.genCheckDigit(member_id);
		}
		// Passes the current member's seq so that, on update, the member's own existing id does
		// not count as taken.
		validation.add(Member.isIdAllowed(g_Member.getMember_seq(), member_id), "會眾編號已被使用", "RT");
		String login_id = login_idTF.getText();
		// An empty login id is allowed and skips the check; a non-empty one is tested with the
		// same isIdAllowed call as the member id.
		if (login_id.equals("") == false)
			validation.add(Member.isIdAllowed(g_Member.getMember_seq(), login_id), "自定登入編號已經被使用", "RT");

		// getColNonUniqueIndex gives -1 when no CODE repeats, which passes. If it gives 2, the
		// message names remark item 3, since it is shown 1-based.
		int index = g_MemberRemarks.getColNonUniqueIndex(new String[] {MemberRemark.CODE});
		validation.add(index == -1, "備註的第" + (index + 1) + "項的項目不可重覆使用", "RT");
		// New remark rows start with empty code and remark, so this loop makes sure every row is
		// filled in before saving.
		for (int i=0; i<g_MemberRemarks.size(); i++){
			validation.add(g_MemberRemarks.getS(MemberRemark.CODE, i), "備註的第" + (i + 1) + "項的項目", "R");
			validation.add(g_MemberRemarks.getS(MemberRemark.REMARK, i), "備註的第" + (i + 1) + "項的內容", "R");
		}
		
		if (validation.isValid() == false) return;

		WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", 0.5);
		if (g_isUpdate)
			Member.update(g_Member.getMember_seq(), member_id, name_chiTF.getText(),
					name_engTF.getText(), hkidTF.getText(), genderCN.getSelectedCode(), dobDT.getDate(),
					addressTA.getText(), tel1TF.getText(), tel2TF.getText(), emailTF.getText(), careerTF.getText(),
					educationTF.getText(), hobbyTF.getText(), marital_statusCN.getSelectedCode(),
					baptist_dateDT.getDate(), church_join_dateDT.getDate(), g_Photo_path, login_idTF.getText(),
					passwordTF.getText(), g_MemberRemarks);
		else
			Member.insert(member_id, name_chiTF.getText(),
					name_engTF.getText(), hkidTF.getText(), genderCN.getSelectedCode(), dobDT.getDate(),
					addressTA.getText(), tel1TF.getText(), tel2TF.getText(), emailTF.getText(), careerTF.getText(),
					educationTF.getText(), hobbyTF.getText(), marital_statusCN.getSelectedCode(),
					baptist_dateDT.getDate(), church_join_dateDT.getDate(), g_Photo_path, login_idTF.getText(),
					passwordTF.getText(), g_MemberRemarks);
		((MemberListDialog)getParent()).onSearch(null);
		dispose();
	}
	private void onCancel(ActionEvent evt){ dispose(); }

	/**
	 * First tab. It creates all the member fields from g_Member and stores them in the outer
	 * dialog's fields, which onSave then reads.
	 */
	private class MainPanel extends TableLayout{
		private String gName = "基本";

		public MainPanel(){
			super(gWidth, gHeight, 5, 10);
			setLayout(); setEventHandler();
		}
		/**
		 * Overrides Component.getName so the outer dialog can use the panel's label as its tab
		 * title.
		 */
		public String getName() { return gName; }
		void setLayout(){
			member_idTF = new JTextField(g_Member.getMember_id());
			name_chiTF = new JTextField(g_Member.getName_chi());
			name_engTF = new JTextField(g_Member.getName_eng());
			hkidTF = new JTextField(g_Member.getHkid());
			tel1TF = new JTextField(g_Member.getTel1());
			tel2TF = new JTextField(g_Member.getTel2());
			emailTF = new JTextField(g_Member.getEmail());
			careerTF = new JTextField(g_Member.getCareer());
			educationTF = new JTextField(g_Member.getEducation());
			hobbyTF = new JTextField(g_Member.getHobby());

			login_idTF = new JTextField(g_Member.getLogin_id());
			// The password field always starts empty; the stored password is never loaded into it.
			passwordTF = new JTextField("");

			genderCN = new ComboBoxCN(SystemCode.getGender(), g_Member.getGender());
			marital_statusCN = new ComboBoxCN(SystemCode.getMarital_status(), g_Member.getMarital_status());
			dobDT = new DateTextField(g_Member.getDob());
			baptist_dateDT = new DateTextField(g_Member.getBaptist_date());
			church_join_dateDT = new DateTextField(g_Member.getChurch_join_date());
			addressTA = new JTextArea(g_Member.getAddress());
			// The photo is looked up by member seq, so a new member (seq -1) looks for -1.jpg. It
			// is scaled to 50x60 to fit its cell.
			String photo_location = "image/member_photo/" + g_Member.getMember_seq() + ".jpg";
			photoLB = new JLabel(Tools.getScaledImage(photo_location, 50, 60));

			genMemberIdB = new JButton("新編號");
			photoChooseB = new JButton("匯入相片");
			saveB = new JButton("確定"); cancelB = new JButton("取消");
			saveB.setEnabled(User.hasPrivilege("memberModify"));

			addTable(new int[] {80, 0}, new int[] {15});
				addCell(new JLabel("個人資料"), 0, 0, -1, 0);
				addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);

			addTable(new int[] {100, 170, 70, 100, 0}, new int[] {30, 30, 30, 30, 30, 30, 30});
				addCell(new JLabel("會眾編號"), 0, 0, 1, 0);
				addCell(member_idTF, 1, 0, 20, 0, 110, -1);
				// The new-id button exists only when adding; when editing, the id can only be
				// typed.
				if (g_isUpdate == false)
					addCell(genMemberIdB, 1, 0, 135, 0);
				addCell(new JLabel("性別"), 2, 0, 1, 0);
				addCell(genderCN, 3, 0, 20, 0);
				addCell(photoLB, 4, 0, 52, -1, 50, 60);

				addCell(new JLabel("姓名(中文)"), 0, 1, 1, 0);
				addCell(name_chiTF, 1, 1, 20, 0, 140, -1);
				addCell(new JLabel("身份證號碼"), 2, 1, 1, 0);
				addCell(hkidTF, 3, 1, 20, 0, 80, -1);
				addCell(new JLabel("姓名(英文)"), 0, 2, 1, 0);
				addCell(name_engTF, 1, 2, 20, 0, 320, -1);
				addCell(photoChooseB, 4, 2, 40, 0);
				addCell(new JLabel("建議相片大小為闊250px高300px"), 4, 3, 1, 0);

				addCell(new JLabel("婚姻狀況"), 0, 4, 1, 0);
				addCell(marital_statusCN, 1, 4, 20, 0);
				addCell(new JLabel("出生日期"), 2, 4, 1, 0);
				addCell(dobDT, 3, 4, 20, 0);

				addCell(new JLabel("職業"), 0, 5, 1, 0);
				addCell(careerTF, 1, 5, 20, 0, 140, -1);
				addCell(new JLabel("學歷"), 2, 5, 1, 0);
				addCell(educationTF, 3, 5, 20, 0, 190, -1);
				addCell(new JLabel("興趣"), 0, 6, 1, 0);
				addCell(hobbyTF, 1, 6, 20, 0, 430, -1);

			addTable(new int[] {80, 0}, new int[] {15});
				addCell(new JLabel("聯絡資料"), 0, 0, -1, 0);
				addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);

			addTable(new int[] {100, 105, 55, 105, 55, 0}, new int[] {65, 30, 30});
				addCell(new JLabel("地址"), 0, 0, 1, -1);
				addCell(new JScrollPane(addressTA), 1, 0, 20, -1, 430, 60);
				addCell(new JLabel("電話1"), 0, 1, 1, 0);
				addCell(tel1TF, 1, 1, 20, 0, 90, -1);
				addCell(new JLabel("電話2"), 2, 1, 1, 0);
				addCell(tel2TF, 3, 1, 20, 0, 90, -1);
				addCell(new JLabel("電郵"), 0, 2, 1, 0);
				addCell(emailTF, 1, 2, 20, 0, 430, -1);

			addTable(new int[] {80, 0}, new int[] {15});
				addCell(new JLabel("信仰資料"), 0, 0, -1, 0);
				addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);

			addTable(new int[] {100, 170, 70, 100, 0}, new int[] {30});
				addCell(new JLabel("受洗日期"), 0, 0, 1, 0);
				addCell(baptist_dateDT, 1, 0, 20, 0);
				addCell(new JLabel("加入教會日期"), 2, 0, 1, 0);
				addCell(church_join_dateDT, 3, 0, 20, 0);

			addTable(new int[] {80, 0}, new int[] {15});
				addCell(new JLabel("系統資料"), 0, 0, -1, 0);
				addCell(new JSeparator(), 1, 0, 0, 0, 0, -1);

			addTable(new int[] {100, 170, 70, 100, 0}, new int[] {30});
				addCell(new JLabel("自定登入編號"), 0, 0, 1, 0);
				addCell(login_idTF, 1, 0, 20, 0, 150, -1);
				addCell(new JLabel("密碼"), 2, 0, 1, 0);
				addCell(passwordTF, 3, 0, 20, 0, 200, -1);
		}
		private void setEventHandler(){
			genMemberIdB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					onGenMemberID(evt); }});

			saveB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					onSave(evt); }});
			cancelB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					onCancel(evt); }});

			photoChooseB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					onPhotoChoose(evt); }});
		}
		/**
		 * Fills the id field with the next id from the configured format and the member_id_seq
		 * sequence. Any check digit is added later, in onSave, not here.
		 */
		private void onGenMemberID(ActionEvent evt){
			member_idTF.setText(Tools.getNextID(Config.getS(Config.memberIdFormat), "member_id_seq", ""));
		}
		/**
		 * Only files can be chosen. The path is kept in g_Photo_path for saving, and the label
		 * previews the picked image at once.
		 */
		private void onPhotoChoose(ActionEvent evt){
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			int option = chooser.showOpenDialog(this);
			if (option == JFileChooser.APPROVE_OPTION){
				String path = chooser.getSelectedFile().getPath();
				g_Photo_path = path;
				photoLB.setIcon(Tools.getScaledImage(path, 50, 60));
			}
		}
	}

	/**
	 * Second tab: an editable list bound directly to g_MemberRemarks, with add and delete buttons
	 * that change that list.
	 */
	private class RemarkPanel extends TableLayout{
		private String gName = "備註";

		public RemarkPanel(){
			super(gWidth, gHeight, 5, 10);
			setLayout(); setEventHandler();
		}
		public String getName() { return gName; }
		/**
		 * The add and delete buttons follow the same memberModify privilege as save. The list
		 * shows the CODE and REMARK columns, both editable.
		 */
		public void setLayout(){
			addRemarkB = new JButton("加入備註");
			delRemarkB = new JButton("刪除備註");
			addRemarkB.setEnabled(User.hasPrivilege("memberModify"));
			delRemarkB.setEnabled(User.hasPrivilege("memberModify"));
			gMemberRemarkSL = new ScrollList (540, 400, g_MemberRemarks,
					new int[] {100, 300}, new String[] {"項目", "內容"},
					new String[] {MemberRemark.CODE, MemberRemark.REMARK},
					new boolean[] {true, true});
			gMemberRemarkSL.setEditing_mode(true);
			// The code column is edited through a combo box of the MEMBER_REMARK master codes,
			// starting with no selection.
			ComboBoxNV remarkNV = new ComboBoxCN(MasterCode.getCodes("MEMBER_REMARK"), "");
			gMemberRemarkSL.setComboxNVColumn("code", remarkNV);

			addTable(new int[] {0}, new int[] {400});
				addCell(gMemberRemarkSL, 0, 0, -1, 0);
				addYSpace(15);

			addTable(new int[] {0, 15, 80, 10}, new int[] {30});
				addCell(addRemarkB, 0, 0, 1, 0);
				addCell(delRemarkB, 2, 0, -1, 0);
		}
		private void setEventHandler(){
			addRemarkB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					onAddRemark(evt); }});
			delRemarkB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					onDelRemark(evt); }});
		}
		/**
		 * A new row gets remark seq -1 and the current member seq. Its code and remark start
		 * empty, and onSave's required checks make sure they are filled in.
		 */
		private void onAddRemark(ActionEvent evt){
			ComparableHashMap row = new ComparableHashMap();
			row.put(MemberRemark.MEMBER_REMARK_SEQ, new Integer(-1));
			row.put(MemberRemark.MEMBER_SEQ, new Integer(g_Member.getMember_seq()));
			row.put(MemberRemark.CODE, "");
			row.put(MemberRemark.REMARK, "");
			g_MemberRemarks.add(row);
			// The list must be told its data changed, or the added row will not appear.
			gMemberRemarkSL.fireDataChanged();
		}
		private void onDelRemark(ActionEvent evt){
			int sel_row = gMemberRemarkSL.getSelectedRow();
			// Does nothing when no row is selected.
			if (sel_row == -1) return;
			// Removes the row from the list's own table data, then refreshes the view.
			ArrayList tableData = gMemberRemarkSL.getTableData();
			tableData.remove(sel_row);
			gMemberRemarkSL.fireDataChanged();
		}
	}

	/**
	 * Declared here but created in RemarkPanel.setLayout and used only by that panel.
	 */
	private JButton addRemarkB, delRemarkB;
	private ScrollList gMemberRemarkSL;
}
