package system;

/**
 * The logged-in user of this process. The login user's privileges apply; the real user is the one
 * who authenticated (the admin when logging in as "id*" with the admin password).
 */
public class UserSession {

    private static int gLoginUserSeq = -1;
    private static int gRealUserSeq = -1;

    public static int getLoginUserSeq() {
        return gLoginUserSeq;
    }

    public static void setLoginUserSeq(int user_seq) {
        gLoginUserSeq = user_seq;
    }

    public static void setRealUserSeq(int user_seq) {
        gRealUserSeq = user_seq;
    }
}
