/*
 * Shows the current settings in editable fields and saves them back by key. The constructor reads
 * every value from Config while setLayout builds the form, then setEventHandler wires the two
 * buttons. Save runs all field checks first and writes nothing unless they pass; it then writes
 * each editable setting and closes. Cancel closes without writing. The database version and update
 * date are read once into plain labels and are never written.
 */
package system;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ui.ComboBoxCN;
import ui.TableLayout;
import ui.TimeTextField;

import util.TimeUtil;
import util.Validation;

/**
 * Shows the system settings (Config) and saves the editable ones. The database version and update
 * date are shown only. Modal: the caller shows it.
 */
public class ConfigInfoDialog extends JDialog {

  private JTextField companyNameTF = null;
  private JTextField currencyCodeTF = null;
  private JTextField receiptIdFormatTF = null;
  private JTextField memberIdFormatTF = null;
  private ComboBoxCN memberIdCheckDigitCN = null;
  private TimeTextField venueStartTimeTT = null;
  private TimeTextField venueEndTimeTT = null;
  private ComboBoxCN venueRequestApprovalCN = null;
  private JButton saveB = null;
  private JButton cancelB = null;

  /**
   * setLayout must run first because it creates saveB and cancelB; run the other way round,
   * setEventHandler would find both still null.
   */
  public ConfigInfoDialog(Frame f) {
    super(f, "設定", true);
    setLayout();
    setEventHandler();
  }

  public void setLayout() {
    companyNameTF = new JTextField(Config.getS(Config.companyName));
    currencyCodeTF = new JTextField(Config.getS(Config.currencyCode));
    receiptIdFormatTF = new JTextField(Config.getS(Config.receiptIdFormat));
    memberIdFormatTF = new JTextField(Config.getS(Config.memberIdFormat));
    // hasNilItem(false) rebuilds the list and keeps the stored code selected; when the stored
    // value matches no code, the first code ends up selected, and that is what save writes.
    memberIdCheckDigitCN = new ComboBoxCN(SystemCode.getYN(), Config.getS(Config.memberIdCheckDigit));
    memberIdCheckDigitCN.hasNilItem(false);
    // Config.getT puts a bare time of day on 1970-01-01, or gives null; the field shows only its
    // HH:mm.
    venueStartTimeTT = new TimeTextField(Config.getT(Config.venueStartTime));
    venueEndTimeTT = new TimeTextField(Config.getT(Config.venueEndTime));
    venueRequestApprovalCN = new ComboBoxCN(SystemCode.getYN(), Config.getS(Config.venueRequestApproval));
    venueRequestApprovalCN.hasNilItem(false);

    // There are nine 30 px rows, one per setting row below; column 1 (width 0) takes whatever
    // width the 130 px label column leaves.
    TableLayout layout = new TableLayout(this, 400, 370, 20, 20);
    layout.addTable(new int[]{130, 0},
                    new int[]{30, 30, 30, 30, 30, 30, 30, 30, 30});
    int r = 0;
    // Labels sit right-aligned (x 1) in column 0 and fields start 20 px into column 1; r moves on
    // only after the field, so each label and its field share a row.
    layout.addCell(new JLabel("機構名稱"), 0, r, 1, 0);
    layout.addCell(companyNameTF, 1, r++, 20, 0, 200, -1);
    layout.addCell(new JLabel("貨幣"), 0, r, 1, 0);
    layout.addCell(currencyCodeTF, 1, r++, 20, 0, 60, -1);
    layout.addCell(new JLabel("收據編號格式"), 0, r, 1, 0);
    layout.addCell(receiptIdFormatTF, 1, r++, 20, 0, 120, -1);
    layout.addCell(new JLabel("會眾編號格式"), 0, r, 1, 0);
    layout.addCell(memberIdFormatTF, 1, r++, 20, 0, 120, -1);
    layout.addCell(new JLabel("會眾編號使用核對位元"), 0, r, 1, 0);
    layout.addCell(memberIdCheckDigitCN, 1, r++, 20, 0);
    layout.addCell(new JLabel("場地開放時間"), 0, r, 1, 0);
    // Start time, "至" and end time share one row, all in column 1, at 20, 100 and 125 px from its
    // left edge.
    layout.addCell(venueStartTimeTT, 1, r, 20, 0);
    layout.addCell(new JLabel("至"), 1, r, 100, 0);
    layout.addCell(venueEndTimeTT, 1, r++, 125, 0);
    layout.addCell(new JLabel("場地申請自動批准"), 0, r, 1, 0);
    layout.addCell(venueRequestApprovalCN, 1, r++, 20, 0);
    layout.addCell(new JLabel("資料庫版本"), 0, r, 1, 0);
    layout.addCell(new JLabel(String.valueOf(Config.getI(Config.dbVersion))), 1, r++, 20, 0);
    layout.addCell(new JLabel("資料庫更新日期"), 0, r, 1, 0);
    layout.addCell(new JLabel(TimeUtil.getStringByDateTime(Config.getT(Config.dbUpdateDate))), 1, r++, 20, 0);
    // A 10 px gap, then a one-row table: save sits right-aligned in the 100 px column, then comes
    // a 20 px spacer, then cancel left-aligned in the 80 px column, both 10 px below the row top.
    layout.addYSpace(10);
    layout.addTable(new int[]{100, 20, 80},
                    new int[]{20});
    saveB = new JButton("確定");
    cancelB = new JButton("取消");
    layout.addCell(saveB, 0, 0, 1, 10);
    layout.addCell(cancelB, 2, 0, -1, 10);
  }

  public void setEventHandler() {
    saveB.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent evt) { onSave(evt); } } );
    cancelB.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent evt) { onCancel(evt); } } );
  }

  public void onSave(ActionEvent evt) {
    Validation validation = new Validation();
    validation.add(companyNameTF.getText(), "機構名稱", "R");
    validation.add(currencyCodeTF.getText(), "貨幣", "R");
    validation.add(receiptIdFormatTF.getText(), "收據編號格式", "R");
    validation.add(memberIdFormatTF.getText(), "會眾編號格式", "R");
    validation.add(venueStartTimeTT.getInput(), "場地開放時間(開始)", "R,T");
    validation.add(venueEndTimeTT.getInput(), "場地開放時間(結束)", "R,T");
    // Nothing is written unless every check passes, so a failed check leaves all settings and the
    // open dialog unchanged.
    if (!validation.isValid()) return;

    // Each setting is its own update by name; a key with no config row matches nothing and stays
    // missing.
    Config.setS(Config.companyName, companyNameTF.getText());
    Config.setS(Config.currencyCode, currencyCodeTF.getText());
    Config.setS(Config.receiptIdFormat, receiptIdFormatTF.getText());
    Config.setS(Config.memberIdFormat, memberIdFormatTF.getText());
    Config.setS(Config.memberIdCheckDigit, memberIdCheckDigitCN.getSelectedCode());
    // stored as HH:mm, the form VenueRequestInfoDialog compares its times with
    Config.setS(Config.venueStartTime, venueStartTimeTT.getInput());
    Config.setS(Config.venueEndTime, venueEndTimeTT.getInput());
    Config.setS(Config.venueRequestApproval, venueRequestApprovalCN.getSelectedCode());
    dispose();
  }

  public void onCancel(ActionEvent evt) {
    dispose();
  }

}
