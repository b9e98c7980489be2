/*
 * Builds a four-column income-statement spreadsheet in its constructor: it loads every account
 * with brought-forward and period balances, prints the R then E account trees each followed by a
 * total row, and ends with a profit-and-loss row of revenue minus expense. Tree printing works as
 * in the balance sheet: a shared row cursor g_Row, parents printed above their children, raw
 * balances summed upward and signs applied only for display. It adds no synthetic account, and
 * every line shows both ID and name.
 */
package account;

import java.math.BigDecimal;
import java.util.ArrayList;

import printout.xls.ExcelFormat;
import printout.xls.ExcelPrintout;

import system.Config;

import util.Arith;
import util.ArrayListCreator;
import util.ArrayListSet;
import util.ArrayUtil;
import util.TimeUtil;

public class IncomeStatement {
    
  private ArrayList g_Accounts = null;
  
  private ExcelPrintout g_Printout = null;
  
  private ArrayList g_Bf_balances = null;
  
  private ArrayList g_Period_balances = null;
  
  private boolean g_Show_group_total = false;
  
  private boolean g_Show_zero_ac = false;
  
	private int g_Row = 0;  
	
	private static final String INDENT = "  ";
  
  public IncomeStatement(int start_acm_seq, int end_acm_seq, boolean show_group_total, boolean show_zero_ac) {  
    g_Show_group_total = show_group_total;
    g_Show_zero_ac = show_zero_ac;
    AccountMonth start_month = new AccountMonth(start_acm_seq);
    AccountMonth end_month = new AccountMonth(end_acm_seq);
    
    g_Accounts = Account.getAllAccounts();
    
    ArrayList ac_seqs = ArrayUtil.getCol(g_Accounts, "AC_SEQ");
    
    // One day before the start month's first day, so the brought-forward figure excludes the
    // requested period.
    g_Bf_balances = AccountBalance.getBfBalances(TimeUtil.adjustDate(start_month.getStart_date(), -1), ac_seqs);
    g_Period_balances = AccountBalance.getPeriodBalances(start_month.getEnd_date(), end_month.getEnd_date(), ac_seqs);
    
    // generate printout related objects
    g_Printout = new ExcelPrintout(ExcelFormat.PA4, new int[]{90, 30, 30, 30});
    
    g_Printout.addHeader(Config.getS(Config.companyName), "損益表", 
    	new String[] {"時期: " + TimeUtil.getStringByDate(start_month.getStart_date()) 
    		+ " - " + TimeUtil.getStringByDate(end_month.getEnd_date())});
    
    // register caption
    g_Row = g_Printout.getRowNumAfterHeader();
    
    g_Printout.addCell(0, g_Row, "帳戶", g_Printout.TL);
    g_Printout.addCell(1, g_Row, "承上結餘(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
    g_Printout.addCell(2, g_Row, "本期結餘(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);
    g_Printout.addCell(3, g_Row, "累積結餘(" + Config.getS(Config.currencyCode) + ")", g_Printout.TR);                
   
    // process R
    String r_type = "R";
    ArrayList r_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", r_type);
    printTypeAccounts(getSign(r_type), r_type_acs);
    // Section totals come straight from the balance lists, so hidden zero accounts and
    // show_group_total do not change them.
    double r_bf_bal = getBalanceSum(getSign(r_type), r_type_acs, g_Bf_balances);    
    double r_month_bal = getBalanceSum(getSign(r_type), r_type_acs, g_Period_balances);
    double r_all_bal = Arith.add(r_bf_bal, r_month_bal);
    g_Row++;
    g_Printout.addCell(0, g_Row, "總收入:", g_Printout.AR);
    g_Printout.addCell(1, g_Row, r_bf_bal, g_Printout.BTBD);
    g_Printout.addCell(2, g_Row, r_month_bal, g_Printout.BTBD);
    g_Printout.addCell(3, g_Row, r_all_bal, g_Printout.BTBD);
        
    // process E
    String e_type = "E";
    ArrayList e_type_acs = ArrayUtil.getGroupItems(g_Accounts, "TYPE", e_type);
    printTypeAccounts(getSign(e_type), e_type_acs);
    double e_bf_bal = getBalanceSum(getSign(e_type), e_type_acs, g_Bf_balances);    
    double e_month_bal = getBalanceSum(getSign(e_type), e_type_acs, g_Period_balances);
    double e_all_bal = Arith.add(e_bf_bal, e_month_bal);
    g_Row++;
    g_Printout.addCell(0, g_Row, "總支出:", g_Printout.AR);
    g_Printout.addCell(1, g_Row, e_bf_bal, g_Printout.BTBD);
    g_Printout.addCell(2, g_Row, e_month_bal, g_Printout.BTBD);
    g_Printout.addCell(3, g_Row, e_all_bal, g_Printout.BTBD);
    
    // show profit and loss
    g_Row += 2;
    g_Printout.addCell(0, g_Row, "總損益:", g_Printout.AR);
    // Both totals are already signed for display, so this is revenue minus expense; e.g. raw R
    // -1000 shown as 1000 and E 600 give 400.
    g_Printout.addCell(1, g_Row, Arith.sub(r_bf_bal, e_bf_bal), g_Printout.BD);
    g_Printout.addCell(2, g_Row, Arith.sub(r_month_bal, e_month_bal), g_Printout.BD);
    g_Printout.addCell(3, g_Row, Arith.sub(r_all_bal, e_all_bal), g_Printout.BD);
    
    // Writes out the spreadsheet; constructing the object is the whole export.
    g_Printout.genPrintout();
  }
  
  
  /**
   * First level accounts always have parent_ac_seq == -1.
   */
  private void printTypeAccounts(int sign, ArrayList type_acs) {
  	
  	ArrayList first_level_acs = ArrayUtil.getGroupItems(type_acs, "PARENT_AC_SEQ", new Integer(-1));
  	
  	// Leaves a blank row before each section's first account.
  	g_Row++;
  	
  	ArrayList self_totals = getNewEmptyTotals();

  	printGroupAccounts(0, sign, first_level_acs, self_totals);
  }

  /**
   * Depth-first printer: each account reserves its row before its children, so a parent sits above
   * its subtree. Leaves read their balances from the lists; parents take the raw sums their
   * printed children add into a fresh totals list, and every printed account adds its raw balances
   * to parent_totals.
   */
  private void printGroupAccounts(int level, int sign, 
  		ArrayList group_acs, ArrayList parent_totals) {
  	
  	for (int i = 0; i < group_acs.size(); i++) {
      
      int ac_seq = ArrayUtil.getInt("AC_SEQ", i, group_acs);
      String is_parent = ArrayUtil.getString("IS_PARENT", i, group_acs);
      String id = ArrayUtil.getString("ID", i, group_acs);
      String name = ArrayUtil.getString("NAME", i, group_acs);
      
      // The ID is always included, so an empty ID leaves a space between the indent and the name.
      String id_name = getIndent(level) + id + " " + name;
      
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
        
        bf_bal = ArrayUtil.getDouble("BF_BAL", 0, self_totals);
        month_bal = ArrayUtil.getDouble("MONTH_BAL", 0, self_totals);
      }
      
      // An account is hidden only when both balances are exactly zero and no child line was
      // printed below it. The reserved row is released for the next line.
      if (bf_bal == 0.0 && month_bal == 0.0 && !g_Show_zero_ac && g_Row == row) {
      	g_Row--;
      	// no change on parent totals
      } else {
      	g_Printout.addCell(0, row, id_name);
      	// Parent lines show numbers only when show_group_total is set, but still pass their
      	// balances upward.
      	if (is_parent.equals("N") || g_Show_group_total) {
      		// Example: a revenue leaf with raw balance -300 and sign -1 prints 300.
      		g_Printout.addCell(1, row, Arith.mul(bf_bal, sign));
      		g_Printout.addCell(2, row, Arith.mul(month_bal, sign));
      		g_Printout.addCell(3, row, Arith.mul(Arith.add(bf_bal, month_bal), sign));
      	}
        // Raw, unsigned values go upward so the sign is applied exactly once, at display.
        ArrayUtil.addDouble("BF_BAL", bf_bal, 0, parent_totals);
        ArrayUtil.addDouble("MONTH_BAL", month_bal, 0, parent_totals);
      }
    }  	
  }
  
  /**
   * One-row list with two zero columns that addDouble accumulates into at row 0.
   */
  private ArrayList getNewEmptyTotals() {
  	ArrayListCreator creator = new ArrayListCreator(new String[] {"bf_bal", "month_bal"});
  	creator.add(new Object[] {new BigDecimal(0), new BigDecimal(0)});
  	return creator.getArrayList();
  }
  
  /**
   * Matches accounts with balance rows on AC_SEQ, sums BALANCE over the matched balance rows and
   * multiplies by sign.
   */
  private double getBalanceSum(int sign, ArrayList type_acs, ArrayList balances) {
    ArrayListSet set = new ArrayListSet(type_acs, balances, new String[]{"AC_SEQ"});  
    return Arith.mul(sign, ArrayUtil.getDoubleSum(set.getIntersectOfRight(), "BALANCE"));
  }
  
  /**
   * Flips R and keeps E as stored; any other type gives 0, which would zero every displayed amount
   * for it.
   */
  private int getSign(String type) {
    if (type.equals("R")) {
      return -1;
    } else if (type.equals("E")) {
      return 1;
    } else {
      return 0;
    }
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
