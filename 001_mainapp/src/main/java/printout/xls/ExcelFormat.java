package printout.xls;

/********************************* ExcelFormat *********************************/
// Excel報表的紙張及儲存格格式; 儲存格格式可相加, 例如 BT+AR
public class ExcelFormat
{
    // 紙張
    public static final int PA4 = 1;		//A4 直向
    public static final int PA4R = 2;		//A4 橫向

    // 儲存格格式
    public static final int BT = 1;		//上框線
    public static final int BD = 2;		//粗體
    public static final int AR = 4;		//靠右
    public static final int AC = 8;		//置中
    public static final int WF = 16;		//不自動換行, 長文字伸延到旁邊的空格
    public static final int FS15 = 32;		//字體大小15
    public static final int FCR = 64;		//紅色字
    static final int BB = 128;			//下框線(列標題)
}
