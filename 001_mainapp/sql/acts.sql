-- Schema and first-start rows of the database "acts" (HSQLDB).
-- Load into an empty database, e.g.
--   java org.hsqldb.cmdline.SqlTool --inlineRc=url=jdbc:hsqldb:file:data/acts,user=sa,password= sql/acts.sql
-- Types: INTEGER, DECIMAL, VARCHAR and TIMESTAMP only (DBUtil maps no other type).
-- Keys are <table>_seq, fed by the sequence of the same name. No foreign keys: the code stores -1/-2 placeholders.

SET DATABASE SQL CONCAT NULLS FALSE;
SET DATABASE TRANSACTION CONTROL MVCC;

CREATE TABLE dual (dummy VARCHAR(1));

-- system
CREATE TABLE config (
  name VARCHAR(50) PRIMARY KEY,
  value VARCHAR(500)
);

CREATE TABLE master_code (
  code VARCHAR(20) PRIMARY KEY,
  code_group VARCHAR(30),
  name VARCHAR(100),
  display_order INTEGER,
  default_item VARCHAR(1),
  status VARCHAR(1)
);

CREATE TABLE user (
  user_seq INTEGER PRIMARY KEY,
  member_seq INTEGER,
  status VARCHAR(1),
  last_login_time TIMESTAMP
);

CREATE TABLE user_privilege (
  user_privilege_seq INTEGER PRIMARY KEY,
  user_seq INTEGER,
  member_group_seq INTEGER,
  privilege VARCHAR(50)
);

CREATE TABLE user_privilege_base (
  privilege VARCHAR(50) PRIMARY KEY,
  name VARCHAR(50),
  has_member_group VARCHAR(1),
  display_order INTEGER
);

-- member
CREATE TABLE member (
  member_seq INTEGER PRIMARY KEY,
  member_id VARCHAR(30),
  name_chi VARCHAR(50),
  name_eng VARCHAR(100),
  hkid VARCHAR(20),
  gender VARCHAR(1),
  marital_status VARCHAR(2),
  dob TIMESTAMP,
  address VARCHAR(500),
  tel1 VARCHAR(50),
  tel2 VARCHAR(50),
  email VARCHAR(100),
  career VARCHAR(200),
  education VARCHAR(200),
  hobby VARCHAR(200),
  baptist_date TIMESTAMP,
  church_join_date TIMESTAMP,
  login_id VARCHAR(50),
  password VARCHAR(64),
  status VARCHAR(1) DEFAULT 'A'
);

CREATE TABLE member_remark (
  member_remark_seq INTEGER PRIMARY KEY,
  member_seq INTEGER,
  code VARCHAR(20),
  remark VARCHAR(1000)
);

CREATE TABLE member_group (
  member_group_seq INTEGER PRIMARY KEY,
  parent_group_seq INTEGER,
  name VARCHAR(100),
  start_date TIMESTAMP,
  end_date TIMESTAMP,
  display_seq INTEGER
);

CREATE TABLE member_group_member (
  member_group_member_seq INTEGER PRIMARY KEY,
  member_group_seq INTEGER,
  member_seq INTEGER,
  start_date TIMESTAMP,
  end_date TIMESTAMP,
  remark VARCHAR(500)
);

CREATE TABLE member_group_privilege (
  member_group_privilege_seq INTEGER PRIMARY KEY,
  member_group_seq INTEGER,
  code VARCHAR(30),
  status VARCHAR(1)
);

-- attendance
CREATE TABLE activity (
  activity_seq INTEGER PRIMARY KEY,
  type VARCHAR(20),
  status VARCHAR(2),
  name VARCHAR(100),
  lecturer VARCHAR(100),
  date TIMESTAMP,
  start_time TIMESTAMP,
  end_time TIMESTAMP,
  late_time TIMESTAMP,
  start_record_time TIMESTAMP,
  end_record_time TIMESTAMP,
  venue VARCHAR(100),
  remark VARCHAR(500)
);

CREATE TABLE activity_member_group (
  activity_seq INTEGER,
  member_group_seq INTEGER,
  headcount INTEGER DEFAULT 0,
  PRIMARY KEY (activity_seq, member_group_seq)
);

CREATE TABLE attendance (
  attendance_seq INTEGER PRIMARY KEY,
  activity_seq INTEGER,
  member_seq INTEGER,
  in_time TIMESTAMP,
  exempt VARCHAR(1),
  remark VARCHAR(500)
);

-- receipts
CREATE TABLE receipt (
  receipt_seq INTEGER PRIMARY KEY,
  id VARCHAR(30),
  date TIMESTAMP,
  status VARCHAR(2),
  offer_from VARCHAR(200),
  cheque_no VARCHAR(50),
  remark VARCHAR(500),
  member_seq INTEGER
);

CREATE TABLE receipt_item (
  receipt_item_seq INTEGER PRIMARY KEY,
  receipt_seq INTEGER,
  type VARCHAR(2),
  sub_type VARCHAR(20),
  note VARCHAR(200),
  amount DECIMAL(15,2)
);

-- venues
CREATE TABLE venue (
  venue_seq INTEGER PRIMARY KEY,
  name VARCHAR(100),
  desc VARCHAR(1000),
  status VARCHAR(1),
  user_capacity INTEGER,
  request_before INTEGER,
  has_floor_plan VARCHAR(1)
);

CREATE TABLE venue_equipment (
  venue_equipment_seq INTEGER PRIMARY KEY,
  venue_seq INTEGER,
  name VARCHAR(100),
  desc VARCHAR(1000),
  qty DECIMAL(10,2),
  unit VARCHAR(20),
  status VARCHAR(1)
);

CREATE TABLE venue_request (
  venue_request_seq INTEGER PRIMARY KEY,
  venue_seq INTEGER,
  member_seq INTEGER,
  user_num INTEGER,
  status VARCHAR(2),
  entry_date TIMESTAMP,
  approve_date TIMESTAMP,
  approve_user_seq INTEGER,
  start_time TIMESTAMP,
  end_time TIMESTAMP,
  purpose VARCHAR(20),
  remark VARCHAR(500)
);

CREATE TABLE venue_request_equipment (
  venue_request_equipment_seq INTEGER PRIMARY KEY,
  venue_request_seq INTEGER,
  venue_equipment_seq INTEGER,
  qty DECIMAL(10,2)
);

-- accounting
CREATE TABLE ac_master (
  ac_seq INTEGER PRIMARY KEY,
  id VARCHAR(20),
  name VARCHAR(100),
  type VARCHAR(1),
  is_parent VARCHAR(1),
  parent_ac_seq INTEGER
);

CREATE TABLE ac_month (
  ac_month_seq INTEGER PRIMARY KEY,
  start_date TIMESTAMP,
  end_date TIMESTAMP,
  ac_year_seq INTEGER
);

CREATE TABLE ac_year (
  ac_year_seq INTEGER PRIMARY KEY,
  name VARCHAR(100),
  start_date TIMESTAMP,
  end_date TIMESTAMP,
  ac_month_seq INTEGER,
  plr_ac_seq INTEGER,
  lock VARCHAR(1)
);

CREATE TABLE ac_balance (
  ac_month_seq INTEGER,
  ac_seq INTEGER,
  debit DECIMAL(15,2) DEFAULT 0 NOT NULL,
  credit DECIMAL(15,2) DEFAULT 0 NOT NULL,
  adj_debit DECIMAL(15,2) DEFAULT 0 NOT NULL,
  adj_credit DECIMAL(15,2) DEFAULT 0 NOT NULL,
  PRIMARY KEY (ac_month_seq, ac_seq)
);

CREATE TABLE ac_doc (
  ac_doc_seq INTEGER PRIMARY KEY,
  doc_type VARCHAR(20),
  id VARCHAR(30),
  date TIMESTAMP,
  status VARCHAR(2),
  cheque_no VARCHAR(50),
  remark VARCHAR(500)
);

CREATE TABLE ac_item (
  ac_item_seq INTEGER PRIMARY KEY,
  ac_doc_seq INTEGER,
  ac_seq INTEGER,
  debit DECIMAL(15,2),
  credit DECIMAL(15,2),
  remark VARCHAR(500)
);

CREATE TABLE ac_ledger (
  ac_month_seq INTEGER,
  ac_doc_seq INTEGER,
  ac_item_seq INTEGER,
  doc_type VARCHAR(20),
  id VARCHAR(30),
  date TIMESTAMP,
  ac_seq INTEGER,
  debit DECIMAL(15,2),
  credit DECIMAL(15,2),
  remark VARCHAR(500),
  cheque_no VARCHAR(50)
);

CREATE TABLE vou_template (
  vou_template_seq INTEGER PRIMARY KEY,
  name VARCHAR(100)
);

CREATE TABLE vou_template_item (
  vou_template_item_seq INTEGER PRIMARY KEY,
  vou_template_seq INTEGER,
  ac_seq INTEGER,
  debit DECIMAL(15,2),
  credit DECIMAL(15,2),
  remark VARCHAR(500)
);

-- views
CREATE VIEW user_privilege_vw AS
  SELECT up.user_seq, up.member_group_seq, up.privilege
    FROM user_privilege up, user us WHERE up.user_seq=us.user_seq AND us.status='A'
  UNION
  SELECT 1, mg.member_group_seq, upb.privilege FROM member_group mg, user_privilege_base upb;

CREATE VIEW ac_ledger_vw AS
  SELECT d.ac_doc_seq, i.ac_item_seq, d.doc_type, d.id, d.date, i.ac_seq,
         i.debit, i.credit, COALESCE(i.remark, d.remark) AS remark, d.cheque_no
    FROM ac_doc d, ac_item i WHERE d.ac_doc_seq=i.ac_doc_seq AND d.status='CP';

-- sequences
CREATE SEQUENCE user_seq AS INTEGER START WITH 2;
CREATE SEQUENCE user_privilege_seq AS INTEGER START WITH 1;
CREATE SEQUENCE master_code_seq AS INTEGER START WITH 1;
CREATE SEQUENCE member_seq AS INTEGER START WITH 1;
CREATE SEQUENCE member_id_seq AS INTEGER START WITH 1;
CREATE SEQUENCE member_remark_seq AS INTEGER START WITH 1;
CREATE SEQUENCE member_group_seq AS INTEGER START WITH 2;
CREATE SEQUENCE member_group_member_seq AS INTEGER START WITH 1;
CREATE SEQUENCE member_group_privilege_seq AS INTEGER START WITH 1;
CREATE SEQUENCE activity_seq AS INTEGER START WITH 1;
CREATE SEQUENCE attendance_seq AS INTEGER START WITH 1;
CREATE SEQUENCE receipt_seq AS INTEGER START WITH 1;
CREATE SEQUENCE receipt_item_seq AS INTEGER START WITH 1;
CREATE SEQUENCE venue_seq AS INTEGER START WITH 1;
CREATE SEQUENCE venue_equipment_seq AS INTEGER START WITH 1;
CREATE SEQUENCE venue_request_seq AS INTEGER START WITH 1;
CREATE SEQUENCE venue_request_equipment_seq AS INTEGER START WITH 1;
CREATE SEQUENCE ac_seq AS INTEGER START WITH 1;
CREATE SEQUENCE ac_month_seq AS INTEGER START WITH 1;
CREATE SEQUENCE ac_year_seq AS INTEGER START WITH 1;
CREATE SEQUENCE ac_doc_seq AS INTEGER START WITH 1;
CREATE SEQUENCE ac_item_seq AS INTEGER START WITH 1;
CREATE SEQUENCE vou_template_seq AS INTEGER START WITH 1;
CREATE SEQUENCE vou_template_item_seq AS INTEGER START WITH 1;

-- first-start rows
INSERT INTO dual VALUES ('X');

-- system.Config keys; db_version is Constants.DB_VERSION_USE, admin_pwd is md5("admin")
INSERT INTO config VALUES ('db_version', '1');
INSERT INTO config VALUES ('db_update_date', '2026-12-17 00:00');
INSERT INTO config VALUES ('admin_pwd', '21232f297a57a5a743894a0e4a801fc3');
INSERT INTO config VALUES ('company_name', '教會');
INSERT INTO config VALUES ('currency_code', 'HK$');
INSERT INTO config VALUES ('receipt_id_format', 'R######');
INSERT INTO config VALUES ('member_id_format', 'M####');
INSERT INTO config VALUES ('member_id_check_digit', 'N');
INSERT INTO config VALUES ('venue_start_time', '08:00');
INSERT INTO config VALUES ('venue_end_time', '22:00');
INSERT INTO config VALUES ('venue_request_approval', 'N');

-- the built-in admin
INSERT INTO user VALUES (1, NULL, 'A', NULL);

-- the root member group
INSERT INTO member_group VALUES (1, NULL, '全部會眾', '1900-01-01 00:00:00', '2999-12-31 00:00:00', 10);

-- privilege catalogue (the codes User.hasPrivilege is called with)
INSERT INTO user_privilege_base VALUES ('masterCodeRead', '自定選項', 'N', 10);
INSERT INTO user_privilege_base VALUES ('masterCodeModify', '修改自定選項', 'N', 20);
INSERT INTO user_privilege_base VALUES ('userRead', '使用者', 'N', 30);
INSERT INTO user_privilege_base VALUES ('userModify', '修改使用者', 'N', 40);
INSERT INTO user_privilege_base VALUES ('configRead', '設定', 'N', 50);
INSERT INTO user_privilege_base VALUES ('memberRead', '會眾', 'Y', 60);
INSERT INTO user_privilege_base VALUES ('memberModify', '修改會眾', 'N', 70);
INSERT INTO user_privilege_base VALUES ('memberGroupRead', '身份群組', 'N', 80);
INSERT INTO user_privilege_base VALUES ('memberGroupModify', '修改身份群組', 'N', 90);
INSERT INTO user_privilege_base VALUES ('venueRead', '場地', 'N', 100);
INSERT INTO user_privilege_base VALUES ('venueModify', '修改場地', 'N', 110);
INSERT INTO user_privilege_base VALUES ('venueRequestRead', '場地申請', 'N', 120);
INSERT INTO user_privilege_base VALUES ('venueRequestModify', '修改場地申請', 'N', 130);
INSERT INTO user_privilege_base VALUES ('activityRead', '聚會', 'N', 140);
INSERT INTO user_privilege_base VALUES ('activityModify', '修改聚會', 'N', 150);
INSERT INTO user_privilege_base VALUES ('attendanceReport', '出席記錄報表', 'N', 160);
INSERT INTO user_privilege_base VALUES ('receiptRead', '收據', 'N', 170);
INSERT INTO user_privilege_base VALUES ('receiptModify', '修改收據', 'N', 180);
INSERT INTO user_privilege_base VALUES ('receiptPrint', '列印收據', 'N', 190);
INSERT INTO user_privilege_base VALUES ('voucherRead', '傳票', 'N', 200);
INSERT INTO user_privilege_base VALUES ('voucherModify', '修改傳票', 'N', 210);
INSERT INTO user_privilege_base VALUES ('vouTemplateRead', '傳票範本', 'N', 220);
INSERT INTO user_privilege_base VALUES ('accountRead', '會計帳戶', 'N', 230);
INSERT INTO user_privilege_base VALUES ('accountModify', '修改會計帳戶', 'N', 240);
INSERT INTO user_privilege_base VALUES ('accountActivityReport', '分類帳列表', 'N', 250);

COMMIT;
