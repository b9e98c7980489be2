package system;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import mainapp.MainFrame;

import util.Tools;

/**
 * Settings of this installation, read once from the file MainFrame.CONFIG names
 * (config/config.txt when it is not set, as for the web portal): DB_TYPE, DB_PATH, LOGIN_ID, PASSWORD.
 * VERSION and DB_VERSION_USE belong to the build.
 */
public class Constants {

    public static final String VERSION = "1.0";

    /**
     * The database version this build needs; the config row db_version must match it.
     */
    public static final int DB_VERSION_USE = 1;

    /**
     * "network": HSQLDB server at DB_PATH, otherwise the database files in the folder DB_PATH.
     */
    public static final String DB_TYPE;
    public static final String DB_PATH;

    /**
     * Login made at start-up when not empty.
     */
    public static final String LOGIN_ID;
    public static final String PASSWORD;

    static {
        Properties p = new Properties();
        String file = MainFrame.CONFIG == null ? "config/config.txt" : MainFrame.CONFIG;
        try {
            InputStream in = new FileInputStream(file);
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Tools.writeError(e);
        }
        DB_TYPE = p.getProperty("DB_TYPE", "").trim();
        DB_PATH = p.getProperty("DB_PATH", "").trim();
        LOGIN_ID = p.getProperty("LOGIN_ID", "").trim();
        PASSWORD = p.getProperty("PASSWORD", "").trim();
    }
}
