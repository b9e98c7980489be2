/*
 * Lets the logged-in user change a password in a modal dialog. The constructor only builds the
 * form and listeners, so the caller must make it visible. onSave checks the three fields and
 * compares the MD5 of the entered current password with the stored value. On success it writes the
 * new password to the same place it read from: the config entry for the admin user, or the member
 * record for everyone else.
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

import member.Member;

import ui.TableLayout;

import util.Tools;
import util.Validation;

public class PasswordInfoDialog extends JDialog {

  private JPasswordField origPasswordTF = null;
  private JPasswordField newPasswordTF = null;
  private JPasswordField confirmPasswordTF = null;
  private JButton saveB = null;
  private JButton cancelB = null;

  public PasswordInfoDialog(Frame f) {
    super(f, "更改密碼", true);
    setLayout();
    setEventHandler();
  }

  public void setLayout() {
    TableLayout layout = new TableLayout(this, 250, 200, 20, 20);
    layout.addTable(new int[]{60, 0},
                    new int[]{30, 30, 30});
    this.origPasswordTF = new JPasswordField();
    this.newPasswordTF = new JPasswordField();
    this.confirmPasswordTF = new JPasswordField();
    layout.addCell(new JLabel("現有密碼"), 0, 0, 1, 0);
    layout.addCell(this.origPasswordTF, 1, 0, 20, 0, 120, -1);
    layout.addCell(new JLabel("新密碼"), 0, 1, 1, 0);
    layout.addCell(this.newPasswordTF, 1, 1, 20, 0, 120, -1);
    layout.addCell(new JLabel("確認新密碼"), 0, 2, 1, 0);
    layout.addCell(this.confirmPasswordTF, 1, 2, 20, 0, 120, -1);
    layout.addYSpace(10);
    layout.addTable(new int[]{100, 20, 80},
                    new int[]{20});
    this.saveB = new JButton("確定");
    this.cancelB = new JButton("取消");
    layout.addCell(this.saveB, 0, 0, 1, 10);
    layout.addCell(this.cancelB, 2, 0, -1, 10);
  }

  public void setEventHandler() {
    this.saveB.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent evt) { onSave(evt); } } );
    this.cancelB.addActionListener( new ActionListener() { public void actionPerformed(ActionEvent evt) { onCancel(evt); } } );
  }

  public void onSave(ActionEvent evt) {
    String origPassword = new String(origPasswordTF.getPassword());
    String newPassword = new String(newPasswordTF.getPassword());
    String confirmPassword = new String(confirmPasswordTF.getPassword());
    Validation validation = new Validation();
    validation.add( origPassword, "現有密碼", "R" );
    validation.add( newPassword, "新密碼", "R" );
    validation.add( confirmPassword, "確認新密碼", "R" );
    // The match check joins the same Validation, so all failures are reported together by isValid.
    validation.add( newPassword.equals(confirmPassword), "新密碼與確認新密碼不相同","RT" );
    String savedPassword = "";
    // The admin account is recognised only by its user seq, and its password lives in Config
    // rather than in a member record.
    if ( UserSession.getLoginUserSeq()==User.ADMIN_USER_SEQ ) {
      savedPassword = Config.getS(Config.adminPwd);
    } else {
      User user = new User(UserSession.getLoginUserSeq());
      Member member = new Member(user.getMember_seq());
      savedPassword = member.getPassword();
    }
    // The stored value is compared with Tools.md5 of the typed text, so it must be kept in that
    // hashed form.
    validation.add(Tools.md5(origPassword).equals(savedPassword), "現有密碼不正確" , "RT" );
    // Nothing is written unless every check passed.
    if (!validation.isValid()) return;
    if ( UserSession.getLoginUserSeq()==User.ADMIN_USER_SEQ ) {
      Config.setS(Config.adminPwd, Tools.md5(newPassword));
    } else {
      // The user and member are loaded again here rather than reused from the check above.
      User user = new User(UserSession.getLoginUserSeq());
      Member member = new Member(user.getMember_seq());
      Member.updatePassword(member.getMember_seq(), newPassword, null);
    }
    JOptionPane.showMessageDialog(null, "密碼更改成功，下次登入請使用新密碼。");
    dispose();
  }

  public void onCancel(ActionEvent evt) {
    dispose();
  }

}
