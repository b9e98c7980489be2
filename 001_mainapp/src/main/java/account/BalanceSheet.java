/*
 * Builds a four-column balance-sheet spreadsheet (account, brought-forward, period and cumulative
 * balance) entirely inside its constructor. The constructor loads every account and two balance
 * lists and appends a synthetic profit-and-loss capital account whose balances are the summed
 * revenue and expense balances. It then prints the A, C and L account trees in that order, each
 * followed by a total row, and ends with a capital-plus-liabilities row. The tree printing shares
 * the row cursor g_Row and both balance lists as instance state, so sections must print one after
 * another, and the profit-and-loss entry must exist before the C accounts are grouped.
 */
package account;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;

import util.Arith;
import util.ArrayListCreator;
import util.ArrayListSet;
import util.ArrayUtil;
import util.TimeUtil;

public class BalanceSheet {
	
  /**
   * Every account row plus, after addProfitAndLossAccount, the synthetic entry with AC_SEQ 0;
   * child lookups in printGroupAccounts search this whole list, not only one type.
   */
  private ArrayList g_Accounts = null;
  
  private ExcelPrintout g_Printout = null;
  
  /**
   * Balances up to the day before the start month begins, matched to accounts by AC_SEQ and read
   * from BALANCE.
   */
  private ArrayList g_Bf_balances = null;
  
  private ArrayList g_Period_balances = null;

	/**
	 * Row cursor at the last row written or reserved; each printing step advances it before
	 * writing, and a hidden account steps it back.
	 */
	private int g_Row = 0;
  
  private boolean g_Show_group_total = false;
  
  private boolean g_Show_zero_ac = false;
  
  private static final String INDENT = "  ";
  
  public BalanceSheet(int start_acm_seq, int end_acm_seq, boolean show_group_total, boolean show_zero_ac) {  
    g_Show_group_total = show_group_total;
    g_Show_zero_ac = show_zero_ac;
    AccountMonth start_month = new AccountMonth(start_acm_seq);
    AccountMonth end_month = new AccountMonth(end_acm_seq);
    
    g_Accounts = Account.getAllAccounts();
    
    // Collected before the synthetic account is appended, so AC_SEQ 0 is never requested from the
    // balance queries; its rows are added by addProfitAndLossAccount instead.
    ArrayList ac_seqs = ArrayUtil.getCol(g_Accounts, "AC_SEQ");
    
    // One day before the start month's first day, so the brought-forward figure excludes the whole
    // requested period.
    g_Bf_balances = AccountBalance.getBfBalances(TimeUtil.adjustDate(start_month.getStart_date(), -1), ac_seqs);
    g_Period_balances = AccountBalance.getPeriodBalances(start_month.getEnd_date(), end_month.getEnd_date(), ac_seqs);
    
    // Must run after both balance lists are loaded, since it sums them and appends to them, and
    // before the C accounts are grouped below, so the synthetic account is printed and totalled
    // with capital.
    addProfitAndLossAccount();
    
    // generate printout related objects
    g_Printout = new ExcelPrintout(ExcelFormat.PA4, new int[]{90, 30, 30, 30});
    
    g_Printout.addHeader(Config.getS(Config.companyName), "資產負債表", 
    	new String[] {"時期: " + TimeUtil.getStringByDate(start_month.getStart_date()) 
    		+ " - " + TimeUtil.getStringByDate(end_month.getEnd_date())});
    
    // register caption
    g_Row = g_Printout.getRowNumAfterHeader();
    g_Printout.addCell(0, g_Row, "帳戶", g_Printout.TL);
    g_Printout.addCell(1, g_Row, "承上結餘(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
    g_Printout.addCell(2, g_Row, "本期結餘(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
    g_Printout.addCell(3, g_Row, "累積結餘(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
    
    // process A
    String a_type = "A";
    ArrayList a_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", a_type);
    printTypeAccounts(getSign(a_type), a_type_acs);
    // Section totals are summed straight from the balance lists, not from the printed tree, so
    // they still include accounts hidden for zero balances and ignore show_group_total.
    double a_bf_bal = getBalanceSum(getSign(a_type), a_type_acs, g_Bf_balances);    
    double a_month_bal = getBalanceSum(getSign(a_type), a_type_acs, g_Period_balances);
    // Cumulative balance is brought-forward plus period, e.g. 1200 + 300 = 1500.
    double a_all_bal = Arith.add(a_bf_bal, a_month_bal);
    g_Row++;
    g_Printout.addCell(0, g_Row, "總資產:", g_Printout.AR);
    g_Printout.addCell(1, g_Row, a_bf_bal, g_Printout.BTBD);
    g_Printout.addCell(2, g_Row, a_month_bal, g_Printout.BTBD);
    g_Printout.addCell(3, g_Row, a_all_bal, g_Printout.BTBD);
        
    // process C
    String c_type = "C";
    ArrayList c_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", c_type);
    printTypeAccounts(getSign(c_type), c_type_acs);
    // Capital uses sign -1, so a raw capital sum of -5000 appears here as 5000.
    double c_bf_bal = getBalanceSum(getSign(c_type), c_type_acs, g_Bf_balances);    
    double c_month_bal = getBalanceSum(getSign(c_type), c_type_acs, g_Period_balances);
    double c_all_bal = Arith.add(c_bf_bal, c_month_bal);
    g_Row++;
    g_Printout.addCell(0, g_Row, "總資本:", g_Printout.AR);
    g_Printout.addCell(1, g_Row, c_bf_bal, g_Printout.BTBD);
    g_Printout.addCell(2, g_Row, c_month_bal, g_Printout.BTBD);
    g_Printout.addCell(3, g_Row, c_all_bal, g_Printout.BTBD);
        
    // process L
    String l_type = "L";
    ArrayList l_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", l_type);
    printTypeAccounts(getSign(l_type), l_type_acs);
    double l_bf_bal = getBalanceSum(getSign(l_type), l_type_acs, g_Bf_balances); 
    double l_month_bal = getBalanceSum(getSign(l_type), l_type_acs, g_Period_balances);
    double l_all_bal = Arith.add(l_bf_bal, l_month_bal);
    g_Row++;
    g_Printout.addCell(0, g_Row, "總負債:", g_Printout.AR);
    g_Printout.addCell(1, g_Row, l_bf_bal, g_Printout.BTBD);
    g_Printout.addCell(2, g_Row, l_month_bal, g_Printout.BTBD);
    g_Printout.addCell(3, g_Row, l_all_bal, g_Printout.BTBD);
    
    // show capital + liabilities
    g_Row += 2;
    g_Printout.addCell(0, g_Row, "總資本及負債:", g_Printout.AR);
    // C and L totals are already sign-flipped, so these sums are in the same orientation as the
    // asset totals above.
    g_Printout.addCell(1, g_Row, Arith.add(c_bf_bal, l_bf_bal), g_Printout.BD);
    g_Printout.addCell(2, g_Row, Arith.add(c_month_bal, l_month_bal), g_Printout.BD);
    g_Printout.addCell(3, g_Row, Arith.add(c_all_bal, l_all_bal), g_Printout.BD);
    
    // Writes out the spreadsheet; nothing is returned, so constructing the object is the whole
    // export.
    g_Printout.genPrintout();
  }
  
  /**
   * Prints one account type as a tree from its top-level accounts (PARENT_AC_SEQ of -1); the row
   * step leaves a blank row before the section. The totals list it passes is only filled, never
   * read, because section totals are computed separately.
   */
  private void printTypeAccounts(int sign, ArrayList type_acs) {
  	
  	ArrayList first_level_acs = ArrayUtil.getGroupItems(type_acs, "PARENT_AC_SEQ", new Integer(-1));
  	
  	g_Row++;
  	
  	ArrayList self_totals = getNewEmptyTotals();

  	printGroupAccounts(0, sign, first_level_acs, self_totals);
  }

  /**
   * Depth-first printer: each account reserves its row before recursing, so a parent line sits
   * above its subtree. Leaf balances come from the balance lists; a parent's balances are the raw
   * sums its printed children add into a fresh totals list. Every printed account adds its own
   * raw, unsigned balances to parent_totals, and sign is applied only to displayed values.
   */
  private void printGroupAccounts(int level, int sign, 
  		ArrayList group_acs, ArrayList parent_totals) {
  	
  	for (int i = 0; i < group_acs.size(); i++) {
      
      int ac_seq = ArrayUtil.getInt("AC_SEQ", i, group_acs);
      String is_parent = ArrayUtil.getString("IS_PARENT", i, group_acs);
      String id = ArrayUtil.getString("ID", i, group_acs);
      String name = ArrayUtil.getString("NAME", i, group_acs);
      
      // An empty ID, as on the synthetic profit-and-loss account, shows the name alone.
      String id_name = getIndent(level) + (id.equals("") ? name : (id + " " + name));
      
      // print account name
      g_Row++;
      int row = g_Row;
      
      double bf_bal = 0.0, month_bal = 0.0;
      
      if (is_parent.equals("N")) {
      	
        int k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), g_Bf_balances);
        // An account with no balance row counts as 0.0.
        bf_bal = (k != -1) ? ArrayUtil.getDouble("BALANCE", k, g_Bf_balances) : 0.0;
        
        k = ArrayUtil.indexOf("AC_SEQ", new Integer(ac_seq), g_Period_balances);
        month_bal = (k != -1) ? ArrayUtil.getDouble("BALANCE", k, g_Period_balances) : 0.0;
        
      } else {
      	
        // Children are looked up across all accounts, not only those of the current type.
        ArrayList next_level_acs = ArrayUtil.getGroupItems(g_Accounts, "PARENT_AC_SEQ", new Integer(ac_seq));
        
        ArrayList self_totals = getNewEmptyTotals();
        
        printGroupAccounts(level + 1, sign, next_level_acs, self_totals);
        
        // Reads the raw sums the recursive call accumulated from the children it printed.
        bf_bal = ArrayUtil.getDouble("BF_BAL", 0, self_totals);
        month_bal = ArrayUtil.getDouble("MONTH_BAL", 0, self_totals);
      }
      
      // An account is hidden only when both balances are exactly zero and no child line was
      // printed below it. Stepping the counter back lets the next line reuse the reserved row.
      if (bf_bal == 0.0 && month_bal == 0.0 && !g_Show_zero_ac && g_Row == row) {
      	g_Row--;
      	// no change on parent totals
      } else {
      	g_Printout.addCell(0, row, id_name);
      	// Parent lines get numbers only when show_group_total is set, yet their balances still
      	// flow up to parent_totals either way.
      	if (is_parent.equals("N") || g_Show_group_total) {
      		// Example: a liability leaf with raw balance -500 and sign -1 prints 500.
      		g_Printout.addCell(1, row, Arith.mul(bf_bal, sign));
      		g_Printout.addCell(2, row, Arith.mul(month_bal, sign));
      		g_Printout.addCell(3, row, Arith.mul(Arith.add(bf_bal, month_bal), sign));
      	}
        // Parents receive raw values, so the sign is applied exactly once, at display.
        ArrayUtil.addDouble("BF_BAL", bf_bal, 0, parent_totals);
        ArrayUtil.addDouble("MONTH_BAL", month_bal, 0, parent_totals);
      }
    }  	
  }
  
  /**
   * Returns a one-row list with two zero columns; addDouble accumulates into row 0, and the caller
   * reads row 0 back after the recursion.
   */
  private ArrayList getNewEmptyTotals() {
  	ArrayListCreator creator = new ArrayListCreator(new String[] {"bf_bal", "month_bal"});
  	creator.add(new Object[] {new BigDecimal(0), new BigDecimal(0)});
  	return creator.getArrayList();
  }
  
  /**
   * Matches the given accounts with the balance rows on AC_SEQ, sums BALANCE over the matched
   * balance rows and multiplies by sign.
   */
  private double getBalanceSum(int sign, ArrayList type_acs, ArrayList balances) {
    ArrayListSet set = new ArrayListSet(type_acs, balances, new String[]{"AC_SEQ"});  
    return Arith.mul(sign, ArrayUtil.getDoubleSum(set.getIntersectOfRight(), "BALANCE"));
  }
  
  /**
   * Flips L and C balances and keeps A as stored; any other type gives 0, which would make every
   * displayed amount and total for it zero.
   */
  private int getSign(String type) {
    if (type.equals("L") || type.equals("C")) {
      return -1;
    } else if (type.equals("A")) {
      return 1;
    } else {
      return 0;
    }
  }
  
  /**
   * Appends a first-level, non-parent capital account with AC_SEQ 0 and empty ID, plus one
   * brought-forward and one period balance row for it. Each balance is the raw R sum plus the raw
   * E sum, both taken with sign 1; e.g. R -1000 and E 600 give -400, which the C sign of -1 prints
   * as 400.
   */
  private void addProfitAndLossAccount() {
    
    HashMap h;
    
    // add profit and loss account
    h = new HashMap();
    h.put("ac_seq", new Integer(0));
    h.put("id", "");
    h.put("name", "本期損益");
    h.put("type", "C");
    h.put("is_parent", "N");
    h.put("parent_ac_seq", new Integer(-1));
    g_Accounts.add(h);
    
    String r_type = "R";
    ArrayList r_type_acs = ArrayUtil.getGroupItems(g_Accounts, 
      "TYPE", r_type);
    double r_bf_balance = getBalanceSum(1, r_type_acs, g_Bf_balances);      
    double r_month_balance = getBalanceSum(1, r_type_acs, g_Period_balances);
    
    String e_type = "E";
    ArrayList e_type_acs = ArrayUtil.getGroupItems(g_Accounts, 
      "TYPE", e_type);
    double e_bf_balance = getBalanceSum(1, e_type_acs, g_Bf_balances);      
    double e_month_balance = getBalanceSum(1, e_type_acs, g_Period_balances);
    
    // add profit and loss balance
    h = new HashMap();
    h.put("ac_seq", new Integer(0));
    h.put("balance", new BigDecimal(Arith.add(r_month_balance, e_month_balance)));
    g_Period_balances.add(h);
        
    h = new HashMap();
    h.put("ac_seq", new Integer(0));
    h.put("balance", new BigDecimal(Arith.add(r_bf_balance, e_bf_balance)));
    g_Bf_balances.add(h);   
  }
  
  /**
   * Two spaces per tree level; level 0 gives an empty prefix.
   */
  private String getIndent(int level) {
  	StringBuffer b = new StringBuffer();
  	for (int i = 0; i < level; i++) {
  		b.append(INDENT);
  	}
  	return b.toString();
  }
}
