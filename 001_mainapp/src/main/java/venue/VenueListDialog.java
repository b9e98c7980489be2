/*
 * Shows a non-modal list of venues, with their name and status, and opens a VenueInfoDialog to add
 * a venue, to view or edit the selected one, or to edit the free equipment entry. The constructor
 * builds the buttons and the list before setEventHandler attaches listeners, because the listeners
 * are added to buttons that setLayout creates.
 */
package venue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

import system.User;

import ui.ScrollList;
import ui.TableLayout;

import util.ArrayUtil;

//地點清單對話盒
public class VenueListDialog extends JDialog{

  private JButton addVenueB,modifyVenueB,modifyFreeEquipmentB;
	private ScrollList listSL;
	
	public VenueListDialog(JFrame owner){

		//前端處理
    super(owner,"場地列表",false);
    setLayout();
    //設置事件處理物件
    setEventHandler();

    //設定該對話框本身
    setVisible(true);
	}

  /**
   * 物件配置
   */
  public void setLayout(){
	//1.按鈕設置
    addVenueB=new JButton("新增");
    modifyVenueB=new JButton("修改/檢視");
    modifyFreeEquipmentB=new JButton("流動設備");
    
    // Adding needs the venueModify privilege, while view/edit and free equipment need only
    // venueRead. A user with read access alone can open existing venues but cannot start a new
    // one.
    addVenueB.setEnabled(User.hasPrivilege("venueModify"));
    modifyVenueB.setEnabled(User.hasPrivilege("venueRead"));
    modifyFreeEquipmentB.setEnabled(User.hasPrivilege("venueRead"));
    
    //2. ScrollList中的串單向量設置
		ArrayList list=Venue.search();
		// Two columns, 460 and 100 wide, show the NAME and STATUS keys of each row from
		// Venue.search. The boolean[2] array holds only false values.
		listSL=new ScrollList(560,410,
				list,
				new int[]{460,100},
        new String[]{"場地名稱","現況"},
        new String[]{"NAME","STATUS"},
        new boolean[2]);      //預設不排序

    //3. Layout
    //設置列表框的位置和大小
    TableLayout layout=new TableLayout(this,600,570,5,10);

    // The top table leaves its 450-wide first column empty and stacks the three buttons, 30 high
    // each, in the second column. The list goes in its own 425-high table below, after 15 of
    // vertical space.
    layout.addTable(new int[]{450,0},
        new int[]{30,30,30});
    layout.addCell(addVenueB,1,0,-1,0,115,-1);
    layout.addCell(modifyVenueB,1,1,-1,0,115,-1);
    layout.addCell(modifyFreeEquipmentB,1,2,-1,0,115,-1);

    layout.addYSpace(15);

    layout.addTable(new int[]{0},
        new int[]{425});
    layout.addCell(listSL,0,0,-1,-1);
  }

	/**
   * 增設事件監聽者
   */
	public void setEventHandler(){
      //按鈕
      addVenueB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent evt){
            onAddVenue(evt);
        }
      });

      modifyVenueB.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent evt){
            onModifyVenue(evt);
        }
      });
      
      modifyFreeEquipmentB.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent evt){
              onModifyFreeEquipment(evt);
          }
        });
  	}
  	
  	//增設點擊流動設備按鈕監聽者
  	public void onModifyFreeEquipment(ActionEvent evt){
  	    // 增設著修改流動設備資料對話盒
  	    new VenueInfoDialog(this,Venue.FREE_EQUIPMENT_SEQ);
  	}

  	//增設點擊新增事件的監聽者
  	public void onAddVenue(ActionEvent evt){
      // 增設新增地點資料對話盒
      new VenueInfoDialog(this,-1);
  	}
	
  	//刷新串單
  	public void onSearch(ActionEvent evt){
      ArrayList list=Venue.search();
      listSL.refreshTable(list);
  	}
	
	//修改地點資料
	//實現1.取出在所選資料列的venue_seq，和2.增設該場地的修改地點資料對話盒
	public void onModifyVenue(ActionEvent evt){
      int selrow=listSL.getSelectedRow();
      // getSelectedRow gives -1 when nothing is selected, so the click is ignored instead of
      // reading VENUE_SEQ from row -1.
      if(selrow==-1) return;      //沒有地點被選到
      int venue_seq=ArrayUtil.getInt("VENUE_SEQ",
      	  selrow,listSL.getTableData());
      new VenueInfoDialog(this,venue_seq);
	}
}
