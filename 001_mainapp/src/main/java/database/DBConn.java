package database;

import java.sql.Connection;

import util.Tools;

/**
 * One transaction on a pooled connection. Statements run through DBUtil with this DBConn; a
 * failing statement rolls the whole transaction back, and later statements on it do nothing.
 * commit() (also after a rollback) ends the transaction and gives the connection back to the pool.
 */
public class DBConn {

    private Connection gConn;
    // false once rolled back or ended, or when no connection could be had
    private boolean isRunnable = false;
    private boolean isSuccessful = false;

    public DBConn() {
        this(false);
    }

    /**
     * is_single_query: made by DBUtil for one statement that it commits itself.
     */
    public DBConn(boolean is_single_query) {
        try {
            // null when all the pool's connections are in use
            gConn = DBUtil.getConnPool().getConnection();
            if (gConn == null) {
                Tools.writeError("no free database connection");
                return;
            }
            gConn.setAutoCommit(false);
            isRunnable = true;
            isSuccessful = true;
        } catch (Exception e) {
            Tools.writeError(e);
            release();
        }
    }

    public Connection getConn() {
        return gConn;
    }

    public boolean isRunnable() {
        return isRunnable;
    }

    /**
     * true when every statement ran and the commit went through.
     */
    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void commit() {
        if (isRunnable) {
            try {
                gConn.commit();
            } catch (Exception e) {
                Tools.writeError(e);
                rollback();
            }
        }
        release();
    }

    public void rollback() {
        isSuccessful = false;
        if (isRunnable) {
            try {
                gConn.rollback();
            } catch (Exception e) {
                Tools.writeError(e);
            }
        }
        release();
    }

    private void release() {
        isRunnable = false;
        if (gConn != null) {
            try {
                gConn.close();
            } catch (Exception e) {
                Tools.writeError(e);
            }
            gConn = null;
        }
    }
}
