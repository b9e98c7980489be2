/*
 * Drives the settings and password dialogs through their onSave handlers against the test
 * database, taking from answer the text of the message box each save shows, or "" when none is
 * shown. Assume skips the whole class on a machine without a display, because the dialogs need
 * one. The settings test saves three Config values first and restores them in a finally block. The
 * password test resets the admin password hash the same way, and tearDown puts the session back on
 * the admin user for later test classes.
 */
package system;

import static org.junit.Assert.*;
import static system.Messages.*;

import database.TestDB;

import java.awt.GraphicsEnvironment;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import ui.ComboBoxCN;

import util.Tools;

public class SystemDialogsTest {

    @BeforeClass
    public static void setUp() {
        // When the check fails, JUnit marks the class's tests as skipped rather than failed, and
        // TestDB.init is never reached.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        TestDB.init();
    }

    @AfterClass
    public static void tearDown() {
        // The password test logs in as another user, which leaves UserSession pointing at that
        // user.
        UserSession.setLoginUserSeq(User.ADMIN_USER_SEQ);
    }

    // 設定: the editable values are saved, times as HH:mm
    @Test
    public void configDialogSavesTheEditableValues() {
        String[] keys = { Config.companyName, Config.memberIdCheckDigit, Config.venueStartTime };
        String[] old = new String[keys.length];
        // The values are read before any edit so the finally block can put them back even when an
        // assertion fails midway.
        for (int i = 0; i < keys.length; i++) old[i] = Config.getS(keys[i]);
        try {
            ConfigInfoDialog d = new ConfigInfoDialog(null);
            // The dialog's components are reached by their field names, so renaming a field in the
            // dialog breaks these lookups.
            setText(d, "companyNameTF", "H4 教會");
            ((ComboBoxCN) field(d, "memberIdCheckDigitCN")).setSelectedCode(SystemCode.YN__Y);
            setText(d, "venueStartTimeTT", "7:30");
            assertEquals("", answer(() -> d.onSave(null)));
            assertEquals("H4 教會", Config.getS(Config.companyName));
            assertEquals("Y", Config.getS(Config.memberIdCheckDigit));
            assertEquals("07:30", Config.getS(Config.venueStartTime));

            // A fresh dialog loads the values just saved, so only the time field is invalid here,
            // and the failed save must leave the stored start time at 07:30.
            ConfigInfoDialog bad = new ConfigInfoDialog(null);
            setText(bad, "venueStartTimeTT", "7點");
            assertTrue(answer(() -> bad.onSave(null)).contains("場地開放時間(開始)"));
            assertEquals("07:30", Config.getS(Config.venueStartTime));
        } finally {
            for (int i = 0; i < keys.length; i++) Config.setS(keys[i], old[i]);
        }
    }

    /**
     * Fills the current, new and confirm fields of a fresh dialog and returns the message its save
     * shows. Whose password is checked follows the session's logged-in user, so callers log in or
     * set the session before calling.
     */
    static String change(String current, String next, String confirm) {
        PasswordInfoDialog d = new PasswordInfoDialog(null);
        setText(d, "origPasswordTF", current);
        setText(d, "newPasswordTF", next);
        setText(d, "confirmPasswordTF", confirm);
        return answer(() -> d.onSave(null));
    }

    // 更改密碼: a wrong current password or a mismatched confirmation is refused
    @Test
    public void passwordChangeForAdminAndUser() {
        UserSession.setLoginUserSeq(User.ADMIN_USER_SEQ);
        try {
            assertEquals("現有密碼不正確", change("wrong", "h4new", "h4new"));
            assertEquals("新密碼與確認新密碼不相同", change("admin", "h4new", "h4other"));
            // Both refused attempts leave the stored admin hash unchanged.
            assertEquals(Tools.md5("admin"), Config.getS(Config.adminPwd));
            assertTrue(change("admin", "h4new", "h4new").startsWith("密碼更改成功"));
            assertTrue(User.login("admin", "h4new"));
        } finally {
            // Restored in finally so later tests can still log in as admin with its usual
            // password.
            Config.setS(Config.adminPwd, Tools.md5("admin"));
        }

        int member_seq = UserTest.newMember("H4P1", "old1");
        User.insert(member_seq, SystemCode.STATUS__A, "", UserTest.grants(-1, new Object[0][]));
        // The login makes this member the session user, so the admin password is now refused as
        // its current password.
        assertTrue(User.login("H4P1", "old1"));
        assertEquals("現有密碼不正確", change("admin", "new1", "new1"));
        assertTrue(change("old1", "new1", "new1").startsWith("密碼更改成功"));
        assertFalse(User.login("H4P1", "old1"));
        assertTrue(User.login("H4P1", "new1"));
    }
}
