/*
 * Starts the desktop program and builds its main window. main installs the look and feel, stores
 * the chosen config file path in the static CONFIG field, then opens the login dialog, so anything
 * started from login already sees that path. initMainFrame creates and shows the frame once login
 * has succeeded. The constructor builds a menu bar whose items depend on the logged-in user's
 * privileges, and wires each item to a small listener class that opens the matching dialog.
 */
package mainapp;

import de.javasoft.plaf.synthetica.SyntheticaBlackMoonLookAndFeel;
import de.javasoft.plaf.synthetica.SyntheticaLookAndFeel;

import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import system.LoginDialog;
import system.User;

import util.WinUtil;

public class MainFrame extends JFrame {
    
    /**
     * Relative path of the config file chosen in main, e.g. "config/config.txt" with no arguments
     * or "config/other.txt" for argument other.txt; it is null until main sets it.
     */
    public static String CONFIG;

    public static void main(String[] args) {
        // look and feel
        try{
	// If installing the look and feel throws, the empty catch below ignores it and start-up
	// continues with whatever look was already active.
	UIManager.setLookAndFeel(new SyntheticaBlackMoonLookAndFeel());
	SyntheticaLookAndFeel.setFont("Monospaced",12);
	// Registration entries stored in UIManager for the look-and-feel library, together with the
	// key put below.
	String[] li = new String[] {
		"Licensee=Sample Licensee",
		"LicenseRegistrationNumber=LICENSE_REGISTRATION_NUMBER",
		"Product=Synthetica",
		"LicenseType=Non Commercial",
		"ExpireDate=--.--.----",
		"MaxVersion=2.999.999"
	};
        UIManager.put("Synthetica.license.info", li);
	UIManager.put("Synthetica.license.key","SYNTHETICA_LICENSE_KEY");
        }
        catch(Exception e){
        }
        // finish set look and feel

        if(args.length!=0){
            // The first argument names a file inside the config folder; if it is missing, the path
            // is reported and the program exits with status 0 before any login. Further arguments
            // are ignored.
            String config = "config/" + args[0];
            File f = new File(config);
            if( !f.exists()){
                WinUtil.showMessage(
                    null, 
                    "Config 檔案 " + f.getAbsoluteFile() + " 不存在");
                System.exit(0);
            }
            else{
                CONFIG = config;
            }
        }
        else{
            CONFIG = "config/config.txt";
        }
        
        // login
        new LoginDialog( null);
    }
    
    // method to call after login
    public static void initMainFrame(){
        // Must run only after login, because the constructor reads the user's privileges; the icon
        // path, like the config path, is resolved against the working directory.
        MainFrame mainFrame = new MainFrame();
        mainFrame.setIconImage( Toolkit.getDefaultToolkit().getImage( "image/icon.png"));
		WinUtil.setFixedWindow( mainFrame, 400, 200);
		mainFrame.setVisible(true);
    }
    
    /**
     * Menus reflect User.hasPrivilege at construction time only. An exception while building is
     * printed, and the frame keeps whatever menus were already added.
     */
    public MainFrame() {
        try{  
            JMenuBar mainMenuBar = new JMenuBar();
            setJMenuBar(mainMenuBar);
            
            setTitle("Acts");
            // Absolute layout; this constructor adds nothing to the content pane, so the menu bar
            // is the whole interface.
            getContentPane().setLayout(null);
            this.addWindowListener(new WindowCloseListener( this));
            
            // The system menu is always shown: changing the password and exiting need no
            // privilege, while the other items do.
            JMenu systemMenu = new JMenu(" 系統 ");
            if(User.hasPrivilege("masterCodeRead")){
                JMenuItem masterCodeListItem = new JMenuItem("自定選項");
                masterCodeListItem.addActionListener(new MasterCodeListAction(this));
                systemMenu.add(masterCodeListItem);
            }
            if(User.hasPrivilege("userRead")){
                JMenuItem userListItem = new JMenuItem("使用者");
                userListItem.addActionListener(new UserListAction(this));
                systemMenu.add(userListItem);
            }
            if(User.hasPrivilege("configRead")){
                JMenuItem configInfoItem = new JMenuItem("設定");
                configInfoItem.addActionListener(new ConfigInfoAction(this));
                systemMenu.add(configInfoItem);
            }
            JMenuItem passwordInfoItem = new JMenuItem("更改密碼");
            passwordInfoItem.addActionListener(new PasswordInfoAction(this));
            systemMenu.add(passwordInfoItem);
            JMenuItem closeItem = new JMenuItem("結束");
            closeItem.addActionListener(new SystemCloseAction(this));
            systemMenu.add(closeItem);
            mainMenuBar.add( systemMenu);
            
            JMenu memberMenu = new JMenu(" 會眾 ");
            if(User.hasPrivilege("memberRead")){
                JMenuItem memberList = new JMenuItem("會眾");
                memberList.addActionListener(new MemberListAction(this));
                memberMenu.add(memberList);
            }
            if(User.hasPrivilege("memberGroupRead")){
                JMenuItem memberGroupList = new JMenuItem("身份群組");
                memberGroupList.addActionListener(new MemberGroupAction(this));
                memberMenu.add(memberGroupList);
            }
            
            // The member, meeting and accounting menus are added only when at least one of their
            // items passed its privilege check, so no empty menu appears.
            if( memberMenu.getItemCount() != 0){
                mainMenuBar.add( memberMenu);
            }
            
            JMenu attendanceMenu = new JMenu(" 聚會 ");
            if(User.hasPrivilege("venueRead")){
                JMenuItem venueList = new JMenuItem("場地");
                venueList.addActionListener(new VenueListAction(this));
                attendanceMenu.add(venueList);
            }            
            if(User.hasPrivilege("venueRequestRead")){
                JMenuItem venueRequest = new JMenuItem("場地申請");
                venueRequest.addActionListener(new VenueRequestAction(this));
                attendanceMenu.add(venueRequest);
            }
            if(User.hasPrivilege("activityRead")){
                JMenuItem activityList = new JMenuItem("聚會");
                activityList.addActionListener(new ActivityListAction(this));
                attendanceMenu.add(activityList);
            }
            if(User.hasPrivilege("attendanceReport")){
                JMenuItem attendanceReport = new JMenuItem("出席記錄報表");
                attendanceReport.addActionListener(new AttendanceReportAction(this));
                attendanceMenu.add(attendanceReport);
            }
            
            if( attendanceMenu.getItemCount() != 0){
                mainMenuBar.add( attendanceMenu);
            }
            
            JMenu accountMenu = new JMenu(" 會計 ");
            if(User.hasPrivilege("receiptRead")){
                JMenuItem receiptList = new JMenuItem("收據");
                receiptList.addActionListener(new ReceiptListAction(this));
                accountMenu.add(receiptList);
            }
            // A single privilege unlocks a submenu holding both receipt printing and
            // offering-certificate printing.
            if(User.hasPrivilege("receiptPrint")){
                JMenu receiptPrint = new JMenu("列印收據");
                
                JMenuItem receiptPrintM = new JMenuItem("列印收據");
                receiptPrintM.addActionListener(new ReceiptPrintAction(this));
                receiptPrint.add(receiptPrintM);
                
                JMenuItem offeringPrintM = new JMenuItem("列印奉獻證明書");
                offeringPrintM.addActionListener(new OfferingPrintAction(this)); 
                receiptPrint.add(offeringPrintM);

                accountMenu.add(receiptPrint);
            }
            if(User.hasPrivilege("voucherRead")){
                JMenuItem voucherList = new JMenuItem("傳票");
                voucherList.addActionListener(new VoucherListAction(this));
                accountMenu.add(voucherList);
            }
            if(User.hasPrivilege("vouTemplateRead")){
                JMenuItem vouTemplateList = new JMenuItem("傳票範本");
                vouTemplateList.addActionListener(new VouTemplateListAction(this));
                accountMenu.add(vouTemplateList);
            }
            if(User.hasPrivilege("accountRead")){
                JMenuItem accountList = new JMenuItem("會計帳戶");
                accountList.addActionListener(new AccountListAction(this));
                accountMenu.add(accountList);
            }
            // The posting list is gated by voucherRead, the same privilege as the voucher list.
            if(User.hasPrivilege("voucherRead")){
                JMenuItem accountPeriodList = new JMenuItem("會計過帳");
                accountPeriodList.addActionListener(new AccountPeriodListAction(this));
                accountMenu.add(accountPeriodList);
            }
            if(User.hasPrivilege("accountActivityReport")){
                JMenuItem accountActivityReport = new JMenuItem("分類帳列表");
                accountActivityReport.addActionListener(new AccountActivityReportAction(this));
                accountMenu.add(accountActivityReport);
            }
            
            if( accountMenu.getItemCount() != 0){
                mainMenuBar.add( accountMenu);
            }
            
            // The help menu with About is always present, whatever the user's privileges.
            JMenu helpMenu = new JMenu(" 說明 ");
            JMenuItem about = new JMenuItem("關於");
            about.addActionListener(new AboutAction(this));
            helpMenu.add(about);
            mainMenuBar.add( helpMenu);
        }
        catch( Exception ex){
            ex.printStackTrace();
        }
    }
        
    
}
