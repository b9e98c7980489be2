package database;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.hsqldb.cmdline.SqlFile;

import mainapp.MainFrame;

/**
 * The test database: once per JVM, sql/acts.sql is loaded into a new database in a temporary
 * folder, and a config file there points system.Constants (so DBUtil) at it. Call init() before
 * DBUtil is first used, e.g. in a @BeforeClass.
 */
public class TestDB {

    private static boolean gIsReady = false;

    public static synchronized void init() {
        if (gIsReady) {
            return;
        }
        try {
            File dir = Files.createTempDirectory("acts").toFile();
            Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + dir.getPath() + "/acts", "sa", "");
            SqlFile sql = new SqlFile(new File("sql/acts.sql"), "UTF-8");
            sql.setConnection(c);
            sql.execute();
            c.close();

            Properties p = new Properties();
            p.setProperty("DB_TYPE", "file");
            p.setProperty("DB_PATH", dir.getPath());
            File config = new File(dir, "config.txt");
            OutputStream out = new FileOutputStream(config);
            p.store(out, "test database");
            out.close();
            MainFrame.CONFIG = config.getPath();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        gIsReady = true;
    }
}
