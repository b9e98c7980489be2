/*
 * Non-modal editor for one venue's fields and its equipment list, or, in a third mode, for the
 * shared equipment pool alone. The constructor picks the mode from the key. init then loads the
 * Venue and its VenueEquipment rows, builds the layout, wires the buttons and shows the dialog.
 * Equipment rows are edited in place in the ScrollList's table data, and nothing reaches the
 * database until onSave validates the form. onSave hands the list to Venue.insert, Venue.update or
 * Venue.updateFreeEquipment, asks the parent VenueListDialog to search again, and closes the
 * dialog.
 */
package venue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import system.SystemCode;

import ui.ComboBoxCN;
import ui.ComboBoxNV;
import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;
import util.Validation;
import util.WinUtil;

public class VenueInfoDialog extends JDialog {
  /**
   * These venue field widgets are created only outside pool mode. In pool mode they stay null and
   * must not be read.
   */
  JTextField nameTF;
  ComboBoxCN statusCN;
  JTextArea descTA;
  JTextField user_capacityTF;
  JTextField request_beforeTF;

  private ScrollList itemSL;

  JButton add_itemB, del_itemB;
  JButton saveB, cancelB;
  
  private Venue g_Venue = null;
  /**
   * The loaded equipment list, passed by reference to itemSL as its table data.
   */
  private ArrayList g_Items;  
  /**
   * A key of 0 or more edits a venue, FREE_EQUIPMENT_SEQ edits the pool, and any other key such as
   * -1 creates a venue. In pool mode this flag stays true, so code must test g_isFreeEquipment
   * first, as onSave does.
   */
  private boolean g_isUpdate=true;
  private boolean g_isFreeEquipment = false;

  public VenueInfoDialog(JDialog f, int venue_seq) {
    super(f, "新增場地", false);
    if(venue_seq>=0){setTitle("修改場地");g_isUpdate=true;}
    else if(venue_seq==Venue.FREE_EQUIPMENT_SEQ){setTitle("修改流動設備"); g_isFreeEquipment = true;}
    else g_isUpdate=false;
    init(venue_seq);
  }
  
  /**
   * Loading comes before building the widgets because the layout fills its fields from g_Venue and
   * its list from g_Items. Showing comes last, after the handlers are wired.
   */
  private void init(int venue_seq){
    g_Venue = new Venue(venue_seq);
    VenueEquipment p = new VenueEquipment(venue_seq);
    g_Items=p.getItems();     
    setEditLayout();
    setEventHandler();  
    
    setVisible(true);
  }  
  
  private void setEditLayout(){
    if(!g_isFreeEquipment){
      nameTF = new JTextField(g_Venue.getName());
      // A new venue starts with status 'A' rather than the empty status of an unloaded Venue.
      String defaultStatus  = g_isUpdate? g_Venue.getStatus(): "A";    
      statusCN = new ComboBoxCN(SystemCode.getStatus(), defaultStatus);
      statusCN.hasNilItem(false);
      descTA = new JTextArea(g_Venue.getDesc());
      user_capacityTF = new JTextField(Integer.toString(g_Venue.getUser_capacity()));  
      request_beforeTF = new JTextField(Integer.toString(g_Venue.getRequest_before())); 
    }
  
    add_itemB = new JButton("加入設備");
    del_itemB = new JButton("刪除設備");

    saveB = new JButton("確定");
    cancelB = new JButton("取消");  

    final TableLayout t = new TableLayout(this, 600, 570, 5, 10);

    //場地名稱,現況
    if(!g_isFreeEquipment){
      t.addTable(new int[]{100,240,120,0},new int[]{30,60});
      t.addCell(new JLabel("場地名稱"),0,0, 1, 0);
      t.addCell(nameTF, 1,0, 20, 0, 280, -1);
      t.addCell(new JLabel("現況"), 2,0, 1, 0, 40, -1);
      t.addCell(statusCN, 3,0, -1, 0, 80, -1);
      //簡介
      t.addCell(new JLabel("簡介"),0,1, 1, 0);
      JScrollPane p = new JScrollPane(descTA);
      t.addCell(p, 1,1, 20, 0, 420, 60);
      //容納人數,處理申請天數
      t.addTable(new int[]{100,60,230,90,0},new int[]{30,30});
      t.addCell(new JLabel("容納人數"),0,0, 1, 0);
      t.addCell(user_capacityTF, 1,0, 20, 0, 35, -1);
      t.addCell(new JLabel("人"), 2,0, -1, 0);
      t.addCell(new JLabel("處理申請天數"),0,1, 1, -1);
      t.addCell(request_beforeTF, 1,1, 20, -1, 35, -1);
      t.addCell(new JLabel("天"), 2,1, -1, -1);

    }else{
      // Pool mode has no venue fields, so this table only holds the equipment buttons added next.
      // Its column widths match the venue-mode table, so the buttons land in the same cells.
      t.addTable(new int[]{100,60,230,90,0},new int[]{120,30});
    }
    
    // Placed in the last table added, on its second row: beside the processing-days field in venue
    // mode.
    t.addCell(add_itemB, 3,1, -1, -1);
    t.addCell(del_itemB, 4,1, -1, -1);
    
    //設備資料
    itemSL = new ScrollList(560,300, g_Items,
                            new int[]{145, 230, 60, 55, 80 },
                            new String[]{"設備名稱","詳細說明","數量","單位","現況",},
                            new String[]{VenueEquipment.NAME, VenueEquipment.DESC, VenueEquipment.QTY, VenueEquipment.UNIT, VenueEquipment.STATUS},
                            new boolean[]{true,true,true,true,true});
    // The STATUS column edits through a combo box built from SystemCode.getStatus with name and
    // code fields, defaulting to 'A'.
    itemSL.setEditing_mode(true);
    ComboBoxNV item_status = new ComboBoxNV(SystemCode.getStatus(),"name","code","A");
    item_status.hasNilItem(false);
    itemSL.setComboxNVColumn(VenueEquipment.STATUS, item_status);
    t.addYSpace(15);
    t.addTable(new int[]{0},new int[]{300});  
    t.addCell(itemSL, 0,0, -1, -1);

    //button
    t.addYSpace(15);
    t.addTable(new int[]{435,70,80},new int[]{30});
    t.addCell(saveB,1,0, -1, 0);
    t.addCell(cancelB,2,0, -1, 0);  
  } 
  
  private void setEventHandler(){
    add_itemB.addActionListener(new ActionListener(){
      public void actionPerformed(final ActionEvent evt){
        onAddItem(evt);
      }
    });
  
    del_itemB.addActionListener(new ActionListener(){
      public void actionPerformed(final ActionEvent evt){
        onDelItem(evt);
      }
    });         
  
    saveB.addActionListener(new ActionListener(){
      public void actionPerformed(final ActionEvent evt) {
        onSave(evt);
      }
    });
  
    cancelB.addActionListener(new ActionListener(){
      public void actionPerformed(final ActionEvent evt) {
        onCancel(evt);
      }
    });
  } 
  
  
  private void onAddItem(ActionEvent evt){    
    ArrayList v = itemSL.getTableData();      
    
    HashMap h = new HashMap();
    // Key -1 marks a row not yet stored. VenueEquipment.update pairs rows by this key and inserts
    // a row that matches no stored key. NAME is left unset, so saving fails validation until it is
    // filled.
    h.put(VenueEquipment.VENUE_EQUIPMENT_SEQ, new Integer(-1));
    h.put(VenueEquipment.VENUE_SEQ, new Integer(g_Venue.getVenue_seq()));
    h.put(VenueEquipment.DESC, "");
    h.put(VenueEquipment.QTY, new BigDecimal(1));
    h.put(VenueEquipment.UNIT, "個");
    h.put(VenueEquipment.STATUS, "A");
    
    v.add(h);
    
    itemSL.fireDataChanged();
  }
  private void onDelItem(ActionEvent evt){
    int sel_row =  itemSL.getSelectedRow();
    // Does nothing without a selection. Removal only changes the in-memory list; the stored row is
    // deleted on save, when update no longer finds it in the list.
    if (sel_row == -1) return;
    
    ArrayList v = itemSL.getTableData(); 
    v.remove(sel_row);
    itemSL.fireDataChanged();    
  }

  private boolean onSave(ActionEvent evt){
    Validation validation = new Validation();
   
    // Pool mode never created the venue text fields, so only the equipment rows are checked.
    if(g_Venue.getVenue_seq()!=Venue.FREE_EQUIPMENT_SEQ){
      validation.add(nameTF.getText(), "場地名稱", "R");
      validation.add(user_capacityTF.getText(), "容納人數", "R,I,GTZ");
      validation.add(request_beforeTF.getText(), "處理申請天數", "R,I,GEZ");
    }
    
    ArrayList items = itemSL.getTableData();  
    for(int i=0; i<items.size(); i++){
      String name = ArrayUtil.getString(VenueEquipment.NAME, i, items);
      double qty = ArrayUtil.getDouble(VenueEquipment.QTY, i, items);
      String unit = ArrayUtil.getString(VenueEquipment.UNIT, i, items);
      
      // Messages number rows from 1, so the first row's name error refers to row 1.
      validation.add(name, "第"+(i+1)+"項的設備名稱","R");
      validation.add(qty, "第"+(i+1)+"項的設備數量","R,F,GTZ");
      validation.add(unit, "第"+(i+1)+"項的設備單位","R");      
    } 
    
    // When a check fails the dialog stays open and nothing is written. The button listener ignores
    // the returned flag.
    if(!validation.isValid()) return false;

 
    JDialog wait_dialog = WinUtil.getWaitingDialog(this, "資料處理中, 請等候...", .5);    
    if(g_isFreeEquipment){
      Venue.updateFreeEquipment(items);
    }else if(g_isUpdate){
      // parseInt runs only after validation has accepted these fields. The floor-plan flag is
      // always saved as "N".
      Venue.update(g_Venue.getVenue_seq(), nameTF.getText(), descTA.getText(), statusCN.getSelectedCode(),
                             Integer.parseInt(user_capacityTF.getText()), Integer.parseInt(request_beforeTF.getText()), new String("N"), 
                             items);
    }else{
      Venue.insert(nameTF.getText(), descTA.getText(), statusCN.getSelectedCode(),
                             Integer.parseInt(user_capacityTF.getText()), Integer.parseInt(request_beforeTF.getText()), new String("N"), 
                             items);
    }

    ((VenueListDialog)this.getParent()).onSearch(null);

    // The refresh just above casts the owner to VenueListDialog, so this dialog must be opened
    // from one. After the refresh the wait dialog and this dialog are closed.
    wait_dialog.dispose();
    this.dispose();

    return true;   
  } 
  /**
   * Closes without saving, so the in-memory edits to the item list are never written.
   */
  private void onCancel(ActionEvent evt){
    this.dispose();
  }
}
