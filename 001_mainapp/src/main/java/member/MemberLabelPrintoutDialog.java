/*
 * A Swing dialog that collects label-grid size, copy count, sort order, border and print
 * direction, then runs MemberLabelPrintout for the member seqs it was given. Defaults come from
 * the same properties file the printout reads, and the constructor must build the components
 * before getConfigValue writes those defaults into them. The radio listeners keep str_Direction in
 * step with the selection, and onPrint validates and range-checks the text fields before
 * generating the PDF.
 */
package member;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ui.ComboBoxCN;
import ui.TableLayout;

import util.Tools;
import util.Validation;
import util.WinUtil;

/* Member Label Printout
 * print member id labels with barcode on A4 pages
 */
 
public class MemberLabelPrintoutDialog extends JDialog {

    private JButton printB;
    private JButton cancelB;
    
	private JRadioButton horizontalRB;
	private JRadioButton verticalRB;
	
	private Properties g_Config = null;
	/**
	 * Config defaults: g_Cellx fills the column field, g_Celly the row field, copy_Cell the copies
	 * field.
	 */
	private int
	g_Cellx = 0,	//x
	g_Celly = 0,	//y
	copy_Cell = 0;

	private JTextField rowTF;
	private JTextField columnTF;
	private JTextField copyTF;
	private JCheckBox	borderCB;

	/**
	 * H fills labels row by row, and V makes genFile reorder them down columns; this string, not
	 * the buttons, is what reaches the printout.
	 */
	private String str_Direction = "H";
	private boolean g_border = false;
	
	private ComboBoxCN sortingCN;
    private ArrayList sortingAL;
	private String[] cbcnCode, cbcnName;
	private ArrayList gMember_seqs;
    
public MemberLabelPrintoutDialog(JDialog owner, ArrayList member_seqs) {
    // false makes the dialog non-modal, so the owner stays usable while it is open.
    super(owner, "\u5217\u5370\u6703\u773e\u6a19\u7c64", false);
    
    gMember_seqs = member_seqs;
    
    // setLayout must run before getConfigValue, which writes into the text fields and check box
    // that setLayout creates; otherwise those fields would still be null.
    setLayout();
    getConfigValue();
    setEventHandler();
    setVisible(true);
}

public void setLayout() {
	TableLayout layout = new TableLayout(this,250,205,5,10);
	layout.addTable(new int[] {40,55,45,40,20}, new int[] {30,30,30,30});

    columnTF = new JTextField("");
    rowTF = new JTextField("");
    
    layout.addCell(new JLabel("\u6392\u5217"), 0, 0, 1, 0);
    layout.addCell(columnTF          , 1, 0, 20, 0, 30, -1);
    layout.addCell(new JLabel("\u76f4\u884c x"), 2, 0, -1, 0);
    layout.addCell(rowTF             , 3, 0, -1, 0, 30, -1);
    layout.addCell(new JLabel("\u6a6b\u884c")  , 4, 0, -1, 0);

    sortingAL = new ArrayList();
    // Codes and display labels pair by index; the selected code is passed on as the sorting
    // argument, and member_id is preselected.
    cbcnCode = new String[] {"member_id","name_chi","name_eng"};
    cbcnName = new String[] {"\u6703\u773e\u7de8\u865f","\u4e2d\u6587\u59d3\u540d","\u82f1\u6587\u6027\u540d"};
    for(int i=0; i<cbcnName.length; i++) {
		HashMap h = new HashMap();
		h.put("code", cbcnCode[i]);
		h.put("name", cbcnName[i]);
		h.put("default_item", "N");
		sortingAL.add(h);
    }

    sortingCN = new ComboBoxCN(sortingAL);
    sortingCN.hasNilItem(false);
    sortingCN.setItemSelected("member_id");

	layout.addCell(new JLabel("\u6392\u5e8f") , 0, 1, 1, 0);
	layout.addCell(sortingCN,           1, 1, 20, 0);

	copyTF = new JTextField("");

	// Starts from g_border, which is still false here; getConfigValue sets the configured default
	// afterwards.
	borderCB = new JCheckBox("\u542b\u908a\u6846", g_border);
	
	layout.addCell(new JLabel("\u4efd\u6578") , 0, 2, 1, 0);
	layout.addCell(copyTF            , 1, 2, 20, 0, 30, -1);
	layout.addCell(borderCB          , 1, 2, 60, 0);

	// print direction
	horizontalRB = new JRadioButton("\u6a6b\u5411\u5217\u5370");
	verticalRB = new JRadioButton("\u76f4\u5411\u5217\u5370");
	horizontalRB.setSelected(true);
    ButtonGroup group = new ButtonGroup();
    group.add(horizontalRB);
    group.add(verticalRB);
    
    layout.addCell(horizontalRB, 1, 3, 20, 0);
    layout.addCell(verticalRB,   3, 3, 10, 0);

    layout.addYSpace(10);

	// ----------------------------------------

	// create a new grid layout
	layout.addTable(new int[] {110, 20, 80}, new int[] {20});

// Button
    printB = new JButton("\u532f\u51fa\u6a19\u7c64");
    cancelB = new JButton("\u53d6\u6d88");

    layout.addCell(printB, 0, 0, 1, 0, 80, -1);
    layout.addCell(cancelB, 2, 0, -1, 0, 80, -1);
}

public void setEventHandler() {
    printB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            onPrint(evt);
        } });
    cancelB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            onCancel(evt);
        } });
        
    // Each listener clears the other button and records its own direction when its button is
    // selected; the ButtonGroup already keeps the two exclusive.
    horizontalRB.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	verticalRB.setSelected(false);
			if (horizontalRB.isSelected()) str_Direction="H";
        } });
    verticalRB.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
        	horizontalRB.setSelected(false);
			if (verticalRB.isSelected()) str_Direction="V";
        } });
}

public void onPrint(ActionEvent evt) {
	Validation validation = new Validation();
    // All three fields are checked first; if any check fails, nothing is printed.
    validation.add(rowTF.getText(), "\u6a6b\u884c", "R,I");
    validation.add(columnTF.getText(), "\u76f4\u884c", "R,I");
    validation.add(copyTF.getText(), "\u4efd\u6578", "R,I");
    if (!validation.isValid()) {
    	return;
    }
    // && stops at the first field out of range, so only one range message shows at a time; the
    // column text becomes cellx and the row text celly.
    if ((checkInputRange(rowTF.getText(), "\u6a6b\u884c")) &&
        (checkInputRange(columnTF.getText(), "\u76f4\u884c")) &&
        (checkInputRange(copyTF.getText(), "\u4efd\u6578"))) {
    		
		// The waiting dialog stays until genFile returns, which includes its two-second pause
		// after opening the PDF.
		JDialog wait_dialog = WinUtil.getWaitingDialog(this, "\u8cc7\u6599\u8655\u7406\u4e2d, \u8acb\u7b49\u5019...", 0.5);

		// Start and end ids are passed empty; the member seqs given to the constructor are passed
		// through.
		MemberLabelPrintout p = new MemberLabelPrintout("", "", gMember_seqs, columnTF.getText(), rowTF.getText(),
														copyTF.getText(), str_Direction, sortingCN.getSelectedCode(), borderCB.isSelected());
		p.genFile();

		wait_dialog.dispose();
    }
}

public void onCancel(ActionEvent evt) {
	dispose();
}

/**
 * Accepts 1 to 100 inclusive; 0 or 101 shows a message and returns false. Non-integer text throws
 * NumberFormatException, so onPrint calls this only after validation.
 */
public boolean checkInputRange(String input, String name) {
	if((Integer.parseInt(input) >= 1 && Integer.parseInt(input) <= 100)
		 )
		return true;
	else {
		JOptionPane.showMessageDialog(null, name + " \u7684\u6578\u503c\u61c9\u5728 1-100 \u4e4b\u5167", "\u8cc7\u6599\u8f38\u5165\u932f\u8aa4", JOptionPane.INFORMATION_MESSAGE);
		return false;
	}
}

    
public void getConfigValue() {
	g_Config = new Properties();
	try {
		FileInputStream in = new FileInputStream("config/member_label_config.txt");
		g_Config.load(in);
		in.close();
	}
	catch (IOException e) {
		Tools.writeError(e.getMessage());
	}

	// A missing file or key leaves these at 0, which the range check rejects until the user edits
	// the field.
	g_Cellx = getIntFromConfig("h_cell_num");
	g_Celly = getIntFromConfig("v_cell_num");
	copy_Cell = getIntFromConfig("copy");
	// Only an exact N unchecks the box; a missing key reads as "" and leaves it checked, unlike
	// the printout's flags, where only Y means true.
	if (getStringFromConfig("use_border").equals("N")) {
		g_border = false;
	}
	else {
		g_border = true;
	}
	borderCB.setSelected(g_border);
	columnTF.setText(Integer.toString(g_Cellx));
	rowTF.setText(Integer.toString(g_Celly));
	copyTF.setText(Integer.toString(copy_Cell));
}
    
/**
 * A missing key gives 0; non-numeric text throws NumberFormatException.
 */
private int getIntFromConfig(String param) {
	String value = g_Config.getProperty(param);
	if (value != null) return Integer.valueOf(value).intValue();
	return 0;
}

private String getStringFromConfig(String param) {
	String value = g_Config.getProperty(param);
	if (value != null) return value;
	return "";
}
    
}
