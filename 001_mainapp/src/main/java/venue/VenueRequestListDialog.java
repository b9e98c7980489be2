/*
 * Shows a non-modal dialog that lists venue requests, filters them and opens a detail dialog for
 * viewing, editing or adding. The list starts from g_List, loaded when the dialog is created. Each
 * search refreshes the same ScrollList with a new result from VenueRequest.search, using the
 * selected venue, status and date range. The modify and add buttons both open
 * VenueRequestInfoDialog with this dialog as owner, passing either the selected row's
 * VENUE_REQUEST_SEQ or -1.
 */
package venue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import system.User;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.DateTextField;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.Tools;

public class VenueRequestListDialog extends JDialog
{
  private JButton searchB;
  private JButton modifyB;
  private JButton addB;

  private ComboBoxNV venueNameNV;
  private ComboBoxCN requestStatusCN;
  private DateTextField start_dateDT;
  private DateTextField end_dateDT;

  private ScrollList listSL;

  /**
   * Field initializers run before the constructor body, so this first result is ready when
   * setLayout hands it to the list. It passes -1 and an empty status where onSearch passes the
   * chosen venue and status, and it passes no dates.
   */
  private ArrayList g_List = VenueRequest.search(-1, "", null, null);

  public VenueRequestListDialog(JFrame frame)
  {
    super(frame, "場地申請列表", false);
    // setLayout must run first because it creates the buttons that setEventHandler attaches
    // listeners to; in the other order those fields would still be null.
    setLayout();
    setEventHandler();
    setVisible(true);
  }

  private void setLayout()
  {
    venueNameNV = new ComboBoxNV(Venue.getVenueNames(),
                                   "name", "venue_seq", -1);
    requestStatusCN = getStatus();
    start_dateDT = new DateTextField();
    end_dateDT = new DateTextField();

    searchB = new JButton("搜尋");
    modifyB = new JButton("修改/檢視");
    addB = new JButton("新增");

    // Each button is enabled from its own privilege: add from venueRequestModify, and modify/view
    // from venueRequestRead.
    addB.setEnabled(User.hasPrivilege("venueRequestModify"));
    modifyB.setEnabled(User.hasPrivilege("venueRequestRead"));

    // The seven widths, headers, keys and flags line up column by column, and the widths add to
    // 540, inside the 560 width. The keys name fields of each row, and the DATE column is then set
    // as a date column.
    listSL = new ScrollList(560, 410, g_List,
        new int[]{80, 60, 60, 100, 100, 90, 50},
        new String[]{"日期", "開始時間", "結束時間", "場地", "用途", "申請人",
                     "現況"},
        new String[]{"DATE", "START_TIME", "END_TIME", "VENUE_NAME", "PURPOSE",
                     "MEMBER_NAME",  "STATUS"},new boolean[7]);
    listSL.setDateTextFieldColumn("DATE");

    TableLayout t = new TableLayout(this, 600, 570, 5, 10);
    t.addTable(new int[]{80, 370, 0}, new int[]{30, 30, 30});
    t.addCell(new JLabel("使用時間"), 0, 0, 1, 0);
    t.addCell(start_dateDT, 1, 0, 20, 0);
    t.addCell(new JLabel("至"), 1, 0, 115, 0);
    t.addCell(end_dateDT, 1, 0, 140, 0);
    t.addCell(searchB, 2, 0, -1, 0, 115, -1);
    t.addCell(new JLabel("場地"), 0, 1, 1, 0);
    t.addCell(venueNameNV, 1, 1, 20, 0);
    t.addCell(addB, 2, 1, -1, 0, 115, -1);
    t.addCell(new JLabel("現況"), 0, 2, 1, 0);
    t.addCell(requestStatusCN, 1, 2, 20, 0);
    t.addCell(modifyB, 2, 2, -1, 0, 115, -1);
    t.addYSpace(15);
    t.addTable(new int[]{0}, new int[]{425});
    t.addCell(listSL, 0, 0, -1, -1);
  }

  private ComboBoxCN getStatus()
  {
    String[][] status = {
        Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__WA),
        Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__AP),
        Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__CL),
        Tools.getStatusItem(VenueRequest.STATUS_MAP, VenueRequest.STATUS__RJ),
        };
    ComboBoxCN c = new ComboBoxCN(ComboBoxCN.
                                     buildItemsByArray(status),"");
    // The nil item lets the user choose no status as well as the four listed.
    c.hasNilItem(true);
    return c;
  }


  private void setEventHandler()
  {
    searchB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onSearch(evt);
      }
    });
    modifyB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onModify(evt);
      }
    });
    addB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        onAdd(evt);
      }
    });

  }

  public void onSearch(ActionEvent evt)
  {
    int venue_seq = venueNameNV.getSelectedIntValue();
    String status = requestStatusCN.getSelectedCode();
    ArrayList v = VenueRequest.search(venue_seq, status,
                                      start_dateDT.getDate(),
                                      end_dateDT.getDate());
    // Replaces the shown rows; onModify later reads the selected row from this same table data.
    listSL.refreshTable(v);
  }

  private void onModify(ActionEvent evt)
  {
    int selrow = listSL.getSelectedRow();
    // A row index of -1 is skipped, so nothing opens.
    if(selrow != -1)
    {
      int venue_request_seq = ArrayUtil.getInt("VENUE_REQUEST_SEQ", selrow,
          listSL.getTableData());
      new VenueRequestInfoDialog(this, venue_request_seq, true);
    }
  }

  public void onAdd(ActionEvent evt)
  {
    // Passes -1 where onModify passes a selected request's number, and false where onModify passes
    // true.
    new VenueRequestInfoDialog(this, -1, false);
  }
}
