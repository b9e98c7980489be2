/*
 * Defines the master-code group keys and, in ALL_GROUP_NAMES, their display names at the same
 * indexes; callers pair them by index, so both arrays must stay aligned and equal in length.
 */
package system;

public class MasterGroup {

  public static final String MEMBER_REMARK      = "MEMBER_REMARK";
  public static final String ACTIVITY           = "ACTIVITY";
  public static final String RECEIPT_SUB_TYPE   = "RECEIPT_SUB_TYPE";
  public static final String VOUCHER_ID_PREFIX  = "VOUCHER_ID_PREFIX";

  public static final String[] ALL_GROUPS = new String[]{
    MEMBER_REMARK,
    ACTIVITY,
    RECEIPT_SUB_TYPE,
    VOUCHER_ID_PREFIX
  };

  public static final String[] ALL_GROUP_NAMES = new String[]{
    "會眾備註項目",
    "聚會類別",
    "收據項目",
    "傳票編號開首"
  };
}
