/*
 * Shows a modal login form for a login id and password, but first checks the database version. The
 * constructor builds the widgets, wires the buttons, then compares Constants.DB_VERSION_USE with
 * the stored Config.dbVersion and ends the program on a mismatch. Otherwise setShow either logs in
 * automatically with Constants.LOGIN_ID and PASSWORD or shows the form. Every successful login,
 * automatic or through the login button, goes through User.login and then MainFrame.initMainFrame.
 */
package system;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import mainapp.MainFrame;

import ui.TableLayout;

import util.Validation;

public class LoginDialog extends JDialog {

  private JTextField login_idTF = null;
  private JPasswordField passwordTF = null;
  private JButton loginB = null;
  private JButton cancelB = null;

  public LoginDialog(Frame f) {
    super(f, "登入", true);
    // Layout and listeners must exist before setShow, because setVisible(true) on this modal
    // dialog blocks the constructor until the dialog is disposed.
    setLayout();
    setEventHandler();
    if (Constants.DB_VERSION_USE != Config.getI(Config.dbVersion)) {
      JOptionPane.showMessageDialog(null, "程式所需用資料庫版本:"+ Constants.DB_VERSION_USE +" 與現存資料庫版本:"+ Config.getI(Config.dbVersion) +" 不符合,程式終止.");
      System.exit(0);
    } else {
      setShow();
    }
  }

  public void setLayout() {
    TableLayout layout = new TableLayout(this, 250, 180, 20, 20);
    layout.addTable(new int[]{60, 0},
                    new int[]{30, 30});
    this.login_idTF = new JTextField();
    this.passwordTF = new JPasswordField();
    layout.addCell(new JLabel("登入編號"), 0, 0, 1, 0);
    layout.addCell(this.login_idTF, 1, 0, 20, 0, 120, -1);
    layout.addCell(new JLabel("密碼"), 0, 1, 1, 0);
    layout.addCell(this.passwordTF, 1, 1, 20, 0, 120, -1);
    layout.addYSpace(10);
    layout.addTable(new int[]{100, 20, 80},
                    new int[]{20});
    this.loginB = new JButton("登入");
    this.cancelB = new JButton("取消");
    layout.addCell(this.loginB, 0, 0, 1, 10);
    layout.addCell(this.cancelB, 2, 0, -1, 10);
  }

  public void setEventHandler() {
    this.loginB.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent evt) { onLogin(evt); } } );
    this.cancelB.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent evt) { onCancel(evt); } } );
  }

  /**
   * Both fields are required. An invalid entry or a failed User.login leaves the dialog open for
   * another try, and only a successful login opens the main frame and disposes the dialog.
   */
  public void onLogin(ActionEvent evt) {
    String login_id = this.login_idTF.getText();
    String password = new String(this.passwordTF.getPassword());
    Validation validation = new Validation();
    validation.add(login_id, "登入編號", "R");
    validation.add(password, "密碼",    "R");
    if (!validation.isValid()) return;

    if ( User.login(login_id, password) ) {
      MainFrame.initMainFrame();
      dispose();
    } else {
      JOptionPane.showMessageDialog(null, "登入編號/密碼錯誤，請重新輸入。");
    }
  }

  public void onCancel(ActionEvent evt) {
    dispose();
    // Cancelling ends the whole program, not just the dialog.
    System.exit(0);
  }

  public void setShow() {
    // With a non-empty LOGIN_ID, the form is shown only when that automatic login fails.
    if (!Constants.LOGIN_ID.equals("")) {
      if ( User.login(Constants.LOGIN_ID, Constants.PASSWORD) ) {
        MainFrame.initMainFrame();
      } else {
        JOptionPane.showMessageDialog(null, "登入編號/密碼錯誤，請重新輸入。");
        setVisible(true);
      }
    } else {
      setVisible(true);
    }
  }

}
