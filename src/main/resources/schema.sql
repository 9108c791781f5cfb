-- Applied (H2, MODE=MSSQLServer) when a tenant database is first opened in the JVM; see common.db.DBConnectionManager.
-- Where the code reads "select *" rows by position, the column order follows those reads.

-- Sybase functions the code's SQL uses that H2 lacks
create alias if not exists STRING for "common.db.DBConnectionManager.string";
create alias if not exists DATEFORMAT for "common.db.DBConnectionManager.dateformat";
create aggregate if not exists LIST for "common.db.DBConnectionManager$ListAggregate";

-- companies (CompInfoBean: select * read by position 0..16)
create table if not exists tbt_exportincinfo (
	c_compnum varchar(50), c_compnam varchar(200), c_simnam varchar(200), c_compengnam varchar(200),
	c_simengnam varchar(200), c_compadd varchar(500), c_compengadd varchar(500), c_banknum varchar(100),
	c_banknam varchar(200), c_telephone varchar(100), c_fax varchar(100), c_postalcode varchar(50),
	c_ciqcode varchar(100), c_bankename varchar(200), c_swiftno varchar(100), c_taxnum varchar(100),
	c_email varchar(200), c_logo varchar(1000), c_signature varchar(1000)
);
create table if not exists tbt_exportincbank (
	c_id varchar(50), c_compnum varchar(50), c_banknam varchar(200), c_bankename varchar(200),
	c_banknum varchar(100), c_adminflg varchar(10)
);

-- forwarders and their shipping prices (FreiInfoBean: select * read by position)
create table if not exists tba_forwarderinfo (
	c_compnum varchar(50), c_compcname varchar(200), c_shortform varchar(100), c_compename varchar(200),
	c_area varchar(100), c_add varchar(500), c_postalcode varchar(50), c_telephone varchar(100),
	c_faxnum varchar(100), c_email varchar(200), c_homepage varchar(200), c_usdbank varchar(200),
	c_usdaccount varchar(100), c_rmbbank varchar(200), c_rmbaccount varchar(100), c_prepsearout varchar(500),
	c_linkman varchar(100), c_sex varchar(10), c_linktel varchar(100), c_linkmobile varchar(100),
	c_linkemail varchar(200), c_linkfax varchar(100), c_remark varchar(2000)
);
create table if not exists tbt_expressseting (
	c_seqno int identity, c_expressname varchar(200), c_expressadd varchar(500), c_pos varchar(50),
	c_conman varchar(100), c_conmbl varchar(100), c_contel varchar(100), c_tratel varchar(100),
	c_eml varchar(200), c_web varchar(200), c_remark varchar(2000), c_rmbbank varchar(200),
	c_rmbaccount varchar(100), c_bankds varchar(200), c_accountds varchar(100)
);

-- goods, goods classes, suppliers
create table if not exists tba_goopop (c_usr_id varchar(50), c_goodpop varchar(100000));
-- a0308 reads select * with 7 columns
create table if not exists tba_goocls (
	c_clsnum varchar(50), c_clsnam varchar(200), c_clslbl varchar(200), c_clsmotnum varchar(50),
	c_clsinnnum varchar(200), c_fgstfnum varchar(2000), c_shareflag varchar(10)
);
create table if not exists tba_splconman (c_splnum varchar(50), c_eml varchar(200), c_othereml varchar(2000));
-- c_ex0..c_ex10 hold the configurable columns (c_ex30..c_ex39 and c_ex40 of the display settings)
create table if not exists tba_splgoocod (
	c_splcod varchar(50), c_splnam varchar(200), c_splgoonum varchar(100), c_goonum varchar(100),
	c_moq numeric(18,4), c_periods numeric(18,4), c_usefullife datetime, c_remark varchar(2000),
	c_price numeric(18,4), c_largeqprice numeric(18,4), c_goonam varchar(500), c_splgoonam varchar(500),
	c_unit varchar(50), c_standard varchar(500), c_modemqty varchar(50), c_ex0 varchar(500),
	c_ex1 varchar(500), c_ex2 varchar(500), c_packmode varchar(200), c_epackmode varchar(200),
	c_length numeric(18,4), c_width numeric(18,4), c_height numeric(18,4), c_netweight numeric(18,4),
	c_grossweight numeric(18,4), c_packsize numeric(18,4), c_pic varchar(2000), c_cisampleprice numeric(18,4),
	c_ex3 varchar(500), c_ex4 varchar(500), c_ex5 varchar(500), c_ex6 varchar(500), c_ex7 varchar(500),
	c_ex8 varchar(500), c_ex9 varchar(500), c_ex10 varchar(500)
);
create table if not exists tbr_geslikgoo (c_gesnum varchar(50), c_goo varchar(200));
create table if not exists ta_regset (c_regnum varchar(50), c_regnam varchar(200), c_enname varchar(200), c_reginnnum varchar(200));
create table if not exists ts_modcst (c_id varchar(50), c_nam varchar(200), c_pos int);
create table if not exists ts_modusr (c_usr_id varchar(50), c_mod_id varchar(50), c_pos int);
create table if not exists tbt_tradeflowdetail (c_flowcode varchar(50), c_flowname varchar(200), c_flownum varchar(50), c_stfnums varchar(4000));
create table if not exists tbt_tradeflowsetting (
	c_flowcode varchar(50), c_tacheseqno int, c_tachename varchar(200), c_appterm varchar(50),
	c_appman varchar(4000), c_prompt varchar(4000), c_flownum varchar(50), c_boxflag varchar(10)
);
create table if not exists tbt_tradeflowmove (
	c_listno int identity, c_flowcode varchar(50), c_billno varchar(100), c_tacheseqno int,
	c_tachename varchar(200), c_pendingappman varchar(4000), c_movemsg varchar(4000), c_appstatus varchar(10),
	c_referdate datetime, c_flownum varchar(50), c_flowflag varchar(10), c_dptcod varchar(50)
);
create table if not exists tbt_tradeflowappinfo (
	c_flowcode varchar(50), c_billno varchar(100), c_tacheseqno int, c_tachename varchar(200),
	c_appdate datetime, c_appman varchar(100), c_appdec varchar(4000), c_appstatus varchar(10),
	c_dptcod varchar(50), c_flownum varchar(50), c_desflag varchar(10), c_referman varchar(100)
);
create table if not exists tbt_tradedocuments_plan (
	c_billno varchar(100), c_seqno varchar(20), c_billtype varchar(10), c_title varchar(500),
	c_body varchar(100000), c_stfnum varchar(50), c_bday varchar(30), c_eday varchar(30), c_sernum varchar(20)
);
create table if not exists tbr_idvtrk (c_id varchar(50), c_shipmentnum varchar(100), c_recorddate datetime);

-- tables a goods code is looked up in before the goods code is deleted (a0309_rgt)
create table if not exists tbg_useiss (c_goonum varchar(100));
create table if not exists tbg_saliss (c_goonum varchar(100));
create table if not exists tbg_purrec (c_goonum varchar(100));
create table if not exists tbg_prdrec (c_goonum varchar(100));
create table if not exists tbg_nowinv (c_goonum varchar(100));
create table if not exists tbg_movtrrec (c_goonum varchar(100));
create table if not exists tbg_movtrfiss (c_goonum varchar(100));
create table if not exists tbg_iniinv (c_goonum varchar(100));
create table if not exists tbg_gooret (c_goonum varchar(100));
create table if not exists tbg_goolen (c_goonum varchar(100));
create table if not exists tbg_chkdif (c_goonum varchar(100));
create table if not exists tbn_matdempla (c_goocod varchar(100));
create table if not exists tbm_purordgoo (c_goocod varchar(100));
create table if not exists tbj_salordgoo (c_goocod varchar(100));
create table if not exists ts_mailfilemsg (
	c_id int identity, c_filename varchar(500), c_senddate datetime, c_mailid varchar(50), c_bodyid varchar(50),
	c_mailadd varchar(4000), c_user varchar(50), c_size varchar(30), c_direct varchar(10), c_type varchar(20)
);
create table if not exists ts_labelflg (c_id varchar(50), c_color varchar(50), c_name varchar(200), c_ord varchar(20), c_usrid varchar(50), c_time datetime);
create table if not exists tba_labelflg (c_id varchar(50), c_color varchar(50), c_name varchar(200), c_ord varchar(20), c_usrid varchar(50), c_time datetime);
create table if not exists ts_mailflagd (c_id int identity, c_mailid varchar(50), c_flagid varchar(50), c_usrid varchar(50), c_time datetime);
create table if not exists tba_gescodflg (c_gesid varchar(50), c_flagid varchar(50), c_usrid varchar(50), c_time datetime);
create table if not exists ts_mailautomove (
	c_id int identity, c_type varchar(20), c_content varchar(4000), c_fileid varchar(50), c_order varchar(20),
	c_usrid varchar(50), c_time datetime
);
create table if not exists ts_mailautorules (
	c_id int identity, c_containkey varchar(500), c_distributorid varchar(50), c_distributorname varchar(200),
	c_code varchar(50), c_isselect varchar(10), c_type varchar(10), c_deptnum varchar(50)
);
create table if not exists tba_emailsuffix_settings (c_id int identity, c_type varchar(20), c_mailadd varchar(200), c_usrid varchar(50), c_time varchar(30));
create table if not exists ts_gescodnum_settings (c_id int identity, c_usrid varchar(50), c_gestypecode varchar(50), c_num varchar(50));
-- users, groups, permissions, staff and departments, registration, online users and messages, logs, system help

-- staff (c_ex1 Y/1 = salesman, c_mrk Y = in service, c_dzyflg Y = document clerk, c_ex3 = most customers he may create); EntUsrSesBean, LogInAction
create table if not exists ta_stfcod (
	c_stfnum varchar(50), c_stfnam varchar(100), c_dptnum varchar(50), c_ex1 varchar(10),
	c_mrk varchar(10), c_targetamt varchar(4000), c_sex varchar(10), c_eml varchar(1000),
	c_dzyflg varchar(10), c_ex3 varchar(20), c_emldsp varchar(10)
);
-- departments: four more characters per level of the code; c_dptdir = the name of its manager
create table if not exists ta_dptcod (
	c_dptcod varchar(50), c_dptnam varchar(200), c_dptdir varchar(100), c_targetamt varchar(4000),
	c_eml varchar(1000), c_fax varchar(1000)
);
-- users (c_typ S = system administrator, c_bbsflg Y = forum user, c_mac = the machine address allowed)
create table if not exists ts_usr (
	c_id varchar(50), c_stf_id varchar(50), c_nam varchar(100), c_pwd varchar(100), c_typ varchar(10),
	c_bbsflg varchar(10), c_mac varchar(200)
);
-- groups of users
create table if not exists ts_grp (c_id varchar(50), c_nam varchar(200), c_rmk varchar(500));
create table if not exists ts_grpusr (c_grp_id varchar(50), c_usr_id varchar(50));
-- module rights of groups (users': ts_modusr)
create table if not exists ts_modgrp (c_grp_id varchar(50), c_mod_id varchar(50));
-- modules whose operations are granted one by one (Y = the operation exists): getModprmmodlist
create table if not exists ts_modprmlst (
	c_modid varchar(50), c_ord int, c_modnam varchar(200), c_add varchar(10), c_upddpt varchar(10),
	c_dspdpt varchar(10), c_deldpt varchar(10), c_upd varchar(10), c_dsp varchar(10), c_del varchar(10),
	c_ok varchar(10), c_amt varchar(10)
);
insert into ts_modprmlst (c_modid, c_ord, c_add, c_upddpt, c_dspdpt, c_deldpt, c_upd, c_dsp, c_del, c_ok, c_amt)
select v, n, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y' from (values ('A0314', 1), ('T0135', 2), ('Tqtext', 3), ('M0301', 4),
	('M0501', 5), ('M0601', 6), ('Drawmatapp', 7), ('G0301', 8), ('G0301w', 9), ('G0302', 10), ('G0304', 11), ('Prodback', 12),
	('G0311', 13), ('Cbzeout', 14), ('Cbzdepot', 15), ('Machout', 16), ('Delivvery', 17), ('ConcessRec', 18), ('Sellout', 19),
	('Sellback', 20), ('Saleindomt', 21), ('Salespromt', 22), ('Slindtb', 23), ('Regulprice', 24)) t(v, n)
where not exists (select 1 from ts_modprmlst);
-- operations granted per module to a user (c_typ U) or a group (G), T = granted
create table if not exists ts_modprm (
	c_typ varchar(10), c_id varchar(50), c_modid varchar(50), c_add varchar(10), c_upddpt varchar(10),
	c_dspdpt varchar(10), c_deldpt varchar(10), c_upd varchar(10), c_dsp varchar(10), c_del varchar(10),
	c_ok varchar(10), c_amt varchar(10), c_ex1 varchar(10), c_ex2 varchar(10), c_ex3 varchar(10), c_ex4 varchar(10),
	c_ex5 varchar(10), c_ex6 varchar(10), c_ex7 varchar(10), c_ex8 varchar(10), c_ex9 varchar(10), c_ex10 varchar(10)
);
-- program rights (ModPrgFacade savePrg) and their values per user (U) or group (G)
create table if not exists ts_subprm (c_id varchar(50), c_nam varchar(200));
insert into ts_subprm select * from (values ('copydel', '复制删除'), ('docinf', '文档管理'), ('faxadmin', '传真管理员'),
	('folderadmin', '文件夹管理员'), ('mailadmin', '邮件管理员'), ('mailselfadmin', '个人邮件管理'), ('watalltrk', '查看全部跟踪'),
	('wrkflw', '工作流'), ('safetyvisit', '安全访问'), ('isallowusepersonmail', '允许使用个人邮箱'), ('systemadmin', '系统管理员'),
	('splcontroller', '供应商管理员'), ('productadmin', '产品管理员'), ('sysmail', '系统邮箱'), ('financialcontroller', '财务管理员')) t
where not exists (select 1 from ts_subprm);
create table if not exists ts_subprmval (c_prm varchar(50), c_typ varchar(10), c_id varchar(50), c_val varchar(10));
-- downloads left per user (no row: no limit)
create table if not exists ts_dowtimes (c_objnum varchar(50), c_subnum varchar(200), c_usr_id varchar(50), c_times int);
-- the warehouse a user manages
create table if not exists ts_invmngprm (c_usr_id varchar(50), c_wahnum varchar(50), c_wahnam varchar(200));
-- registration: reports so far, last report, customer id, end of use, days between reports, licensed users
create table if not exists ts_reginf (
	c_cstid varchar(100), c_logtimes int, c_regdat datetime, c_limitdat datetime, c_interval int, c_usrnum int
);
-- companies of an online system (DBA database): LogInAction's co_id and co_pwd
create table if not exists ts_aspcst (c_asp_cod varchar(50), c_co_id varchar(50), c_co_nam varchar(200), c_co_pwd varchar(100));
-- users online
create table if not exists ts_usronline (c_usr_id varchar(50), c_session_id varchar(200), c_logtim datetime);
-- messages and message folders
create table if not exists ts_msg (
	c_id int identity, c_typ varchar(10), c_sndtyp varchar(10), c_sender varchar(100), c_receiver varchar(100),
	c_body varchar(4000), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500), c_title varchar(200),
	c_readflg varchar(10), c_sndtim datetime
);
create table if not exists ts_msgfolder (c_id int identity, c_usr_id varchar(50), c_nam varchar(200), c_sys varchar(10));
-- operation log
create table if not exists ts_oprlog (
	c_oprtim datetime, c_usr_id varchar(50), c_modid varchar(500), c_oprdsc varchar(1000), c_oprtyp varchar(10), c_obj varchar(200)
);
-- MSN accounts of users
create table if not exists ts_usrmsn (
	c_id int identity, c_usrid varchar(50), c_loginname varchar(200), c_password varchar(100), c_friendlyname varchar(200)
);
-- system help
create table if not exists ts_syshelp (
	c_id int identity, c_modid varchar(50), c_subject varchar(500), c_creator varchar(100), c_body varchar(100000),
	c_credat datetime, c_upddat datetime, c_updman varchar(50)
);
-- installed products and their versions
create table if not exists ts_sysver (c_prdid varchar(50), c_curver varchar(50));
-- module column properties and visibility, personal class settings, custom formulas, options, user mailboxes, code lists

-- columns of a module (c_clsnum: of one goods category; c_dsplbl Y = hidden, c_openflg Y/1 = in use, c_inputtyp S/T/D/C/R/I/E);
-- ModSesBean.getColPrpViaModNum, custom properties; SeekPurchaseBean
create table if not exists ts_moddspqry (
	c_sernum int identity, c_modnum varchar(50), c_colnum varchar(100), c_colcurnam varchar(200),
	c_colenam varchar(200), c_dsplbl varchar(200), c_ord varchar(20), c_qryord varchar(20),
	c_clsnum varchar(50), c_openflg varchar(10), c_usrid varchar(50), c_coldftnam varchar(200),
	c_table varchar(100), c_sysmustselflg varchar(10), c_inputtyp varchar(10), c_datatyp varchar(20),
	c_editflg varchar(10), c_length varchar(20), c_cdslstid varchar(50)
);
-- the columns whose visibility is set per user (ModPrgFacade getVis/saveVis); the items the code names
create table if not exists ts_modvisdef (c_mod_id varchar(50), c_mod_nam varchar(200), c_item_id varchar(50), c_item_nam varchar(200), c_ord int);
insert into ts_modvisdef select * from (values ('ALL', '全部', 'splnam', '供应商', 1), ('ALL', '全部', 'gesnam', '收发货人', 2),
	('ALL', '全部', 'exhibition', '展会', 3)) t
where not exists (select 1 from ts_modvisdef);
-- a user's visibility per module: item-Y;item-N (Y = hidden; for exhibition Y = shown)
create table if not exists ts_modcolvis (c_usr_id varchar(50), c_mod_id varchar(50), c_info varchar(4000));
-- personal settings of a class (ModOperateAction getClassPersonalfiles/setClassPersonalfiles): rows of cells
create table if not exists ts_clsprsset (c_classnum varchar(50), c_rowno int, c_cellno int, c_val varchar(4000));
-- custom formulas of module columns (T0105 custom formulas)
create table if not exists ts_modformula (
	c_formulaid int identity, c_modnum varchar(50), c_modnumflg varchar(50), c_colnum varchar(100),
	c_formula varchar(4000), c_decimalplaces int
);
-- system options by name (OptSesEJBBean.getOptVal/setOptCurVal; a missing option reads null)
create table if not exists ts_opt (c_id varchar(100), c_nam varchar(200), c_curval varchar(100000));
-- the options that callers read without a check for a missing one (A0312_editAction getColPrpViaModNum, CrmBasicAction checkMail, SeekPurchaseBean selectMailAutoRules)
insert into ts_opt select * from (values ('CATEGORYGROUPFLAG', '商品按大类分组', 'N'), ('ALLOWUNFILSENDEMAIL', '允许向未建档地址发邮件', '0'),
	('EXCEPTACCOUNT', '不受限的员工', ''), ('EMAILDISPENSERANGE', '轮流分配范围', '')) t
where not exists (select 1 from ts_opt);
-- a user's own value of an option (getOptUsrSet/setOptUsrSet)
create table if not exists ts_optusr (c_usr_id varchar(50), c_opt_id varchar(100), c_val varchar(100000));
-- users' mailboxes (getUsrMailParamInfo, getMailAddrByUsrid, chkMailParamInfo; MailInfSesBean.receiveMailByUID: c_id the mailboxId, POP3 server, port, password)
create table if not exists ts_usrmail (c_usr_id varchar(50), c_mailadd varchar(200), c_acc varchar(200), c_id int identity, c_pop3 varchar(200),
	c_pop3port int, c_pwd varchar(200));
-- code lists and their entries (CdsSesEJBBean; c_slfdef: the entry's own value)
create table if not exists ts_cdslst (c_id varchar(50), c_nam varchar(200));
-- the lists the code reads by number (their entries ship empty); new lists are numbered after them
insert into ts_cdslst select * from (values ('0022', '计量单位'), ('0035', '形态类别'), ('0045', '客户来源'), ('0046', '客户行业'),
	('0047', '客户类型'), ('0048', '客户等级'), ('0057', '感兴趣产品'), ('0058', '客户资料'), ('0060', '目的港'), ('0066', '装运港'),
	('0074', '包装单位'), ('0075', '重量单位'), ('0077', '供应商行业'), ('0078', '供应商类型'), ('0079', '供应商来源'), ('0080', '供应商等级')) t
where not exists (select 1 from ts_cdslst);
create table if not exists ts_cdsdtl (c_cdslst_id varchar(50), c_cod varchar(50), c_nam varchar(200), c_slfdef varchar(200), c_pos int);
-- system settings beans, bill numbering, the approval flow, app IDs, mail defaults

-- approval flows the code knows (TradeflowregBean.getTradeflowreg/gettradeflowmove join on it); c_apptag N = not offered
create table if not exists tbt_tradeflowreg (c_flowcode varchar(50), c_flowname varchar(200), c_appurl varchar(500), c_apptag varchar(10));
insert into tbt_tradeflowreg (c_flowcode, c_flowname) select * from (values ('quoteexportflow', '出口报价单'), ('contractflow', '出口合同'),
	('paymentflow', '(预)付款申请单'), ('stockorderflow', '采购订单'), ('manufaflow', '生产任务单'), ('postspflow', '寄样单'),
	('stockordflow', '采购通知单'), ('stockbackflow', '采购退货出库单'), ('salepromotflow', '促销单'), ('saleindomtflow', '内销订单'),
	('concerecflow', '让步接收单'), ('feepayflow', '费用支付单'), ('quotegesask', '客户询价单'), ('splaskpriceflow', '采购询价单'),
	('machorderflow', '外加工任务单'), ('SaleOut', '出库单'), ('shipmentflow', '出货计划单'), ('addedtaxinform', '开票通知单'),
	('shipmentnotices', '发货通知单'), ('qforecast', '报价核算单'), ('instockflow', '采购入库单'), ('InspectNflow', '验货报告单'),
	('Complaint', '客户投诉单'), ('lcflow', '信用证来证'), ('Sampleflow', '样品订单'), ('importflow', '进口合同'), ('groupmailflow', '群发邮件')) t
where not exists (select 1 from tbt_tradeflowreg);
-- bill numbering (enterbean.BillNum): per bill type the date and that day's last sequence number
create table if not exists ts_billnum (c_type varchar(50) primary key, c_date varchar(8), c_seq int);
-- the company's ECP application ID and organisation ID (common.TheAppIDVerifier); no row ships
create table if not exists ts_appid (c_appid varchar(100), c_corpid varchar(100));
-- default mail servers of a mail domain (staticobject.Mailparamdefault)
create table if not exists ts_mailparamdefault (
	c_maildomain varchar(200), c_pop3 varchar(200), c_pop3port varchar(10), c_smtp varchar(200), c_smtpport varchar(10), c_ssl varchar(10)
);
-- purchase orders and production tasks (manufacture.*), quality inspections (inspection.*).
-- tbt_manufactureh.c_billtype S purchase order (T0115, flow stockorderflow), M production task (T0110, flow manufaflow);
-- c_status 1 saved, 3 in approval, 2 approved, 6 ended, 0 cancelled. Inspection c_status the same (flow InspectNflow).
-- Batches of an order (grid6) go to tbt_salecontractgrid (c_grid 6, c_type M), tracked values (and a sales contract
-- line's merge mark c_dcgflag) to tbt_ordertrack.

-- purchase order / production task header (ManuSesBean; others read c_manunum, c_contractnum, c_status)
create table if not exists tbt_manufactureh (
	c_manunum varchar(100), c_billtype varchar(10), c_status varchar(10), c_contractnum varchar(4000), c_splnum varchar(50), c_splnam varchar(200),
	c_compnum varchar(50), c_operator varchar(100), c_exenum varchar(50), c_billdate datetime, c_leavedate datetime, c_shipdate datetime,
	c_deladd varchar(500), c_gesnum varchar(50), c_gesnam varchar(200), c_deptnam varchar(200), c_followman varchar(100), c_cursys varchar(20),
	c_exrate numeric(18,6), c_amt numeric(18,4), c_rmbamt numeric(18,4), c_overrate numeric(18,4), c_remark varchar(4000), c_mark varchar(4000),
	c_packing varchar(4000), c_filename varchar(4000), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500), c_ex4 varchar(500),
	c_ex5 varchar(500), c_ex6 varchar(500), c_ex7 varchar(500), c_ex8 varchar(500), c_ex9 varchar(500), c_ex10 varchar(500), c_ex11 varchar(500),
	c_ex12 varchar(500), c_ex13 varchar(500), c_ex14 varchar(500), c_ex15 varchar(500), c_customterms1 varchar(4000), c_customterms2 varchar(4000),
	c_customterms3 varchar(4000), c_customterms4 varchar(4000), c_customterms5 varchar(4000), c_customfees1 numeric(18,4), c_customfees2 numeric(18,4),
	c_customfees3 numeric(18,4), c_customfees4 numeric(18,4), c_customfees5 numeric(18,4), c_customfees6 numeric(18,4), c_customfees7 numeric(18,4),
	c_customfees8 numeric(18,4), c_customfees9 numeric(18,4), c_customfees10 numeric(18,4), c_picturemark varchar(2000),
	c_picturemark64 varchar(1000000), c_picturesidemark varchar(2000), c_picturesidemark64 varchar(1000000), c_flownum varchar(50),
	c_tacheseqno int, c_usr_id varchar(50), c_createdate datetime, c_enddate datetime
);
-- its lines (c_mununum as the first commit's query names it; c_conseqno the sales contract line; c_sch* the factory's schedule)
create table if not exists tbt_manufactured (
	c_mununum varchar(100), c_lineno int, c_conseqno varchar(50), c_songooflg varchar(10), c_contractnum varchar(100), c_goonum varchar(100),
	c_goonam varchar(500), c_gooengname varchar(500), c_standard varchar(500), c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4),
	c_amt numeric(18,4), c_splnum varchar(50), c_splnam varchar(200), c_splgoonum varchar(100), c_gesgoonum varchar(100), c_clsnum varchar(50),
	c_leavedate datetime, c_remark varchar(2000), c_packmode varchar(200), c_packqty numeric(18,4), c_boxqty numeric(18,4),
	c_netweight numeric(18,4), c_grossweight numeric(18,4), c_cubage numeric(18,4), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500),
	c_ex4 varchar(500), c_ex5 varchar(500), c_filename_path varchar(2000), c_filename varchar(2000), c_picmark varchar(2000),
	c_picmarkc varchar(2000), c_personpic1 varchar(2000), c_personpic2 varchar(2000), c_pic varchar(2000), c_pic_path varchar(100),
	c_ercode varchar(200), c_schdate datetime, c_schqty numeric(18,4), c_schremark varchar(2000)
);
-- parts of a production task (T0110 grid2)
create table if not exists tbt_manufacturebom (
	c_manunum varchar(100), c_seqno int, c_fagoonum varchar(100), c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_unitqty numeric(18,4), c_qty numeric(18,4), c_remark varchar(2000)
);
-- process steps of a purchase order (doUpdProcelist)
create table if not exists tbt_manuproce (
	c_manunum varchar(100), c_seqno int, c_procenam varchar(200), c_plandate datetime, c_actdate datetime, c_operator varchar(100),
	c_remark varchar(2000)
);
-- suppliers' bids on sales contract lines (doUpdBidding) and the bidding period of a contract (doUpdBidflag)
create table if not exists tbt_bidding (
	c_contractnum varchar(100), c_seqno varchar(50), c_splnum varchar(50), c_colnum varchar(100), c_value varchar(2000)
);
create table if not exists tbt_biddingh (c_contractnum varchar(100), c_bidflag varchar(10), c_bdate datetime, c_edate datetime);
-- inspection header (InspectionSesBean; T0125 reads c_manunum, c_status)
create table if not exists tbt_inspectionh (
	c_inspectionnum varchar(100), c_manunum varchar(100), c_status varchar(10), c_contractnum varchar(4000), c_splnum varchar(50),
	c_splnam varchar(200), c_followman varchar(100), c_operator varchar(100), c_inspectionadd varchar(500), c_inspectiondate datetime,
	c_inspectiondate_end datetime, c_verifyman varchar(100), c_purchaser varchar(100), c_purchasernum varchar(50), c_stfnam varchar(100),
	c_conclusion varchar(10), c_totalconclusion varchar(10), c_instance varchar(4000), c_remark varchar(4000), c_filename varchar(4000),
	c_qualityterms varchar(4000), c_inspectiontype varchar(50), c_detectlevels varchar(50), c_acceptcriteria varchar(200),
	c_ordernum varchar(100), c_leavedate datetime, c_mark varchar(4000), c_sidemark varchar(4000), c_packing varchar(4000), c_ex3 varchar(500),
	c_picturemarkpath varchar(2000), c_picturesidemarkpath varchar(2000), c_flownum varchar(50), c_tacheseqno int, c_usr_id varchar(50),
	c_createdate datetime
);
-- inspected goods (c_seqno the purchase order line; c_conclusion 1 qualified; T0125 reads c_goonum, c_sendqty, c_conclusion)
create table if not exists tbt_inspection (
	c_inspectionnum varchar(100), c_lineno int, c_seqno varchar(50), c_orseqno varchar(50), c_goonum varchar(100), c_goonam varchar(500),
	c_gesgoonum varchar(100), c_standard varchar(500), c_unit varchar(50), c_sendqty numeric(18,4), c_inspectionqty numeric(18,4),
	c_measureupqty numeric(18,4), c_nomeasureupqty numeric(18,4), c_nomeasureuprate numeric(18,4), c_conclusion varchar(10),
	c_remark varchar(2000), c_picbug varchar(2000), c_picmark varchar(2000), c_picmarkc varchar(2000), c_pic_path varchar(100),
	c_pic varchar(2000)
);
-- supplier contacts read by getSplconman (the table's other columns stay as defined)
alter table tba_splconman add column if not exists c_conman varchar(100);
alter table tba_splconman add column if not exists c_primrk varchar(10);
alter table tba_splconman add column if not exists c_offtel varchar(100);
alter table tba_splconman add column if not exists c_homtel varchar(100);
alter table tba_splconman add column if not exists c_conmbl varchar(100);
-- shipment notices and booking notes (shipment.ShipSesBean, T0135_editAction). Status c_status: 0 cancelled,
-- 1 entered, 3 in approval (shipmentflow), 2 approved/confirmed, 4 booking applied, 5 space booked, 6 packed;
-- c_shipmentstatus the change status set beside it. c_clsnum must stay the 152nd column (T0135 reads select * .get(151)).
-- the fee grid's extra fees c_ex6..c_ex35 are kept in tbt_salecontracthfee (type S) by SaleConSesBean.updSaleConFee.
create table if not exists tbt_shipmenth (
	c_shipmentnum varchar(500), c_contractnum varchar(4000), c_status varchar(500), c_exchangerate numeric(18,6), c_appcustoms varchar(500), c_applyamt numeric(18,4),
	c_bank varchar(500), c_batchflg varchar(500), c_billoflad varchar(500), c_bladingtop varchar(500), c_bltype varchar(500), c_bookingdate datetime,
	c_boxtype varchar(500), c_canaftvernum varchar(500), c_carriage varchar(500), c_commision numeric(18,4), c_commisionrate numeric(18,4), c_compnum varchar(500),
	c_constfnam varchar(500), c_constfnum varchar(500), c_consignee varchar(500), c_containernum varchar(500), c_counterqty varchar(500), c_countertype varchar(500),
	c_createdate datetime, c_cursys varchar(500), c_customfees1 numeric(18,4), c_customfees2 numeric(18,4), c_customfees3 numeric(18,4), c_customfees4 numeric(18,4),
	c_customfees5 numeric(18,4), c_customsnum varchar(500), c_destport varchar(500), c_dingcdate datetime, c_dingcoperator varchar(500), c_dzynum varchar(500),
	c_einvoicenum varchar(500), c_enconnum varchar(500), c_endbilldate datetime, c_endportdate datetime, c_exportdate datetime, c_expressnum varchar(500),
	c_fdconman varchar(500), c_fdcontel varchar(500), c_fieldstation varchar(500), c_filename varchar(4000), c_finvoicenum varchar(500), c_finvoicepri varchar(500),
	c_forwarder varchar(500), c_forwarderconman varchar(500), c_forwardercontel varchar(500), c_gatheringterm varchar(500), c_gescod varchar(500), c_gesnam varchar(500),
	c_goodssupply varchar(500), c_gooname varchar(500), c_informman varchar(500), c_inovicedate datetime, c_instocknum varchar(500), c_insurefee numeric(18,4),
	c_invoiceamt numeric(18,4), c_lcamt numeric(18,4), c_loosedate datetime, c_loosenam varchar(500), c_mark varchar(4000), c_middlemun varchar(500),
	c_noticebank varchar(500), c_opertype varchar(500), c_otherfee numeric(18,4), c_packgtype varchar(500), c_payterms varchar(500), c_picturemark varchar(500),
	c_picturemark64 varchar(1000000), c_picturesidemark varchar(500), c_picturesidemark64 varchar(1000000), c_priceterms varchar(500), c_priceterms1 varchar(500), c_remark varchar(4000),
	c_rmbamt numeric(18,4), c_sailschedule varchar(500), c_sendbilldate datetime, c_sendbillpri varchar(500), c_shipdate datetime, c_shipfee numeric(18,4),
	c_shipman varchar(500), c_shipmentdate datetime, c_shipnam varchar(500), c_shipowner varchar(500), c_shipport varchar(500), c_splnam varchar(500),
	c_splnum varchar(500), c_stfnam varchar(500), c_stfnum varchar(500), c_tradecountry varchar(500), c_trademode varchar(500), c_transferflg varchar(500),
	c_transferport varchar(500), c_yloosedate datetime, c_yreachdate datetime, c_flownum varchar(500), c_tacheseqno int, c_shipmentstatus varchar(500),
	c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500), c_ex4 varchar(500), c_ex5 varchar(500), c_ex6 varchar(500),
	c_ex7 varchar(500), c_ex8 varchar(500), c_ex9 varchar(500), c_ex10 varchar(500), c_ex11 varchar(500), c_ex12 varchar(500),
	c_ex13 varchar(500), c_ex14 varchar(500), c_ex15 varchar(500), c_ex16 varchar(500), c_ex17 varchar(500), c_ex18 varchar(500),
	c_ex19 varchar(500), c_ex20 varchar(500), c_ex21 varchar(500), c_ex22 varchar(500), c_ex23 varchar(500), c_ex24 varchar(500),
	c_ex25 varchar(500), c_ex26 varchar(500), c_ex27 varchar(500), c_ex28 varchar(500), c_ex29 varchar(500), c_ex30 varchar(500),
	c_ex31 varchar(500), c_ex32 varchar(500), c_ex33 varchar(500), c_ex34 varchar(500), c_ex35 varchar(500), c_ex36 varchar(500),
	c_ex37 varchar(500), c_ex38 varchar(500), c_ex39 varchar(500), c_ex40 varchar(500), c_ex41 varchar(500), c_ex42 varchar(500),
	c_ex43 varchar(500), c_ex44 varchar(500), c_ex45 varchar(500), c_ex46 varchar(500), c_ex47 varchar(500), c_ex48 varchar(500),
	c_ex49 varchar(500), c_clsnum varchar(500), c_ex50 varchar(500), c_accountentry varchar(4000), c_lastexportdate datetime, c_content varchar(4000),
	c_credat datetime, c_transremark varchar(4000)
);
-- lines of a shipment (T0135 grid oGrid): the module T0135_edit's open columns are stored under their names;
-- c_oriseqno the contract line shipped (tbt_salecontractd.c_seqno of c_contractnum)
create table if not exists tbt_shipmentd (
	c_shipmentnum varchar(500), c_seqno int, c_lineno int, c_oriseqno varchar(500), c_contractnum varchar(500), c_goonum varchar(500), c_gooname varchar(500), c_gooengname varchar(500),
	c_standard varchar(4000), c_estandard varchar(4000), c_unit varchar(500), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_otherqty numeric(18,4), c_packqty numeric(18,4),
	c_boxqty numeric(18,4), c_grossweight numeric(18,4), c_netweight numeric(18,4), c_cubage numeric(18,4), c_splnum varchar(500), c_splnam varchar(500), c_clsnum varchar(500), c_clsnam varchar(500),
	c_wahnum varchar(500), c_hscod varchar(500), c_aptocflg varchar(500), c_remark varchar(4000), c_filename varchar(4000), c_packpic varchar(4000), c_pic varchar(4000), c_pic_path varchar(4000),
	c_filename_path varchar(4000), c_ex31 varchar(500), c_ex32 varchar(500), c_ex33 varchar(500), c_ex34 varchar(500), c_ex35 varchar(500), c_ex36 varchar(500), c_ex37 varchar(500),
	c_ex38 varchar(500), c_ex39 varchar(500), c_ex40 varchar(500), c_ex41 varchar(500), c_ex42 varchar(500), c_ex43 varchar(500), c_ex44 varchar(500), c_ex45 varchar(500),
	c_ex46 varchar(500), c_ex47 varchar(500), c_ex48 varchar(500), c_ex49 varchar(500), c_ex50 varchar(500), c_ex51 varchar(500), c_ex52 varchar(500), c_ex53 varchar(500),
	c_ex54 varchar(500), c_ex55 varchar(500), c_ex56 varchar(500), c_ex57 varchar(500), c_ex58 varchar(500), c_ex59 varchar(500), c_ex60 varchar(500)
);
-- change lines of a booking note (grid oGridbg), same columns
create table if not exists tbt_shipmentd_aptoc (
	c_shipmentnum varchar(500), c_seqno int, c_lineno int, c_oriseqno varchar(500), c_contractnum varchar(500), c_goonum varchar(500), c_gooname varchar(500), c_gooengname varchar(500),
	c_standard varchar(4000), c_estandard varchar(4000), c_unit varchar(500), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_otherqty numeric(18,4), c_packqty numeric(18,4),
	c_boxqty numeric(18,4), c_grossweight numeric(18,4), c_netweight numeric(18,4), c_cubage numeric(18,4), c_splnum varchar(500), c_splnam varchar(500), c_clsnum varchar(500), c_clsnam varchar(500),
	c_wahnum varchar(500), c_hscod varchar(500), c_aptocflg varchar(500), c_remark varchar(4000), c_filename varchar(4000), c_packpic varchar(4000), c_pic varchar(4000), c_pic_path varchar(4000),
	c_filename_path varchar(4000), c_ex31 varchar(500), c_ex32 varchar(500), c_ex33 varchar(500), c_ex34 varchar(500), c_ex35 varchar(500), c_ex36 varchar(500), c_ex37 varchar(500),
	c_ex38 varchar(500), c_ex39 varchar(500), c_ex40 varchar(500), c_ex41 varchar(500), c_ex42 varchar(500), c_ex43 varchar(500), c_ex44 varchar(500), c_ex45 varchar(500),
	c_ex46 varchar(500), c_ex47 varchar(500), c_ex48 varchar(500), c_ex49 varchar(500), c_ex50 varchar(500), c_ex51 varchar(500), c_ex52 varchar(500), c_ex53 varchar(500),
	c_ex54 varchar(500), c_ex55 varchar(500), c_ex56 varchar(500), c_ex57 varchar(500), c_ex58 varchar(500), c_ex59 varchar(500), c_ex60 varchar(500)
);
-- packing lines (grid oGridzx), same columns
create table if not exists tbt_shipmentd_zx (
	c_shipmentnum varchar(500), c_seqno int, c_lineno int, c_oriseqno varchar(500), c_contractnum varchar(500), c_goonum varchar(500), c_gooname varchar(500), c_gooengname varchar(500),
	c_standard varchar(4000), c_estandard varchar(4000), c_unit varchar(500), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_otherqty numeric(18,4), c_packqty numeric(18,4),
	c_boxqty numeric(18,4), c_grossweight numeric(18,4), c_netweight numeric(18,4), c_cubage numeric(18,4), c_splnum varchar(500), c_splnam varchar(500), c_clsnum varchar(500), c_clsnam varchar(500),
	c_wahnum varchar(500), c_hscod varchar(500), c_aptocflg varchar(500), c_remark varchar(4000), c_filename varchar(4000), c_packpic varchar(4000), c_pic varchar(4000), c_pic_path varchar(4000),
	c_filename_path varchar(4000), c_ex31 varchar(500), c_ex32 varchar(500), c_ex33 varchar(500), c_ex34 varchar(500), c_ex35 varchar(500), c_ex36 varchar(500), c_ex37 varchar(500),
	c_ex38 varchar(500), c_ex39 varchar(500), c_ex40 varchar(500), c_ex41 varchar(500), c_ex42 varchar(500), c_ex43 varchar(500), c_ex44 varchar(500), c_ex45 varchar(500),
	c_ex46 varchar(500), c_ex47 varchar(500), c_ex48 varchar(500), c_ex49 varchar(500), c_ex50 varchar(500), c_ex51 varchar(500), c_ex52 varchar(500), c_ex53 varchar(500),
	c_ex54 varchar(500), c_ex55 varchar(500), c_ex56 varchar(500), c_ex57 varchar(500), c_ex58 varchar(500), c_ex59 varchar(500), c_ex60 varchar(500)
);
-- stock tied to shipment lines (relgrid of getBookStock): c_seqno the shipment (or sample bill c_postsamplenum) line,
-- taken from instock line c_instocknum/c_iseqno in warehouse c_wahnum; confirming a shipment posts it out of tbs_stock as
-- bill type SHIPMENT (stockmanager.StockDB)
create table if not exists tbt_shipmentstock (
	c_shipmentnum varchar(100), c_postsamplenum varchar(100), c_seqno varchar(50), c_instocknum varchar(100), c_iseqno varchar(50),
	c_wahnum varchar(50), c_goonum varchar(100), c_qty numeric(18,4)
);
-- transport fees of a shipment (transportation.TransfeesBean)
create table if not exists tbt_transfees (
	c_shipmentnum varchar(100), c_seqno int, c_feenam varchar(200), c_cursys varchar(20), c_amt numeric(18,4), c_remark varchar(2000)
);
-- customs declarations of shipments (T0135 ...Cus): status 0 cancelled, 1 saved, 2 applied
create table if not exists tbt_customsh (
	c_customsnum varchar(500), c_shipmentnum varchar(500), c_contractnum varchar(4000), c_status varchar(500), c_compnum varchar(500), c_gescod varchar(500),
	c_gesnam varchar(500), c_stfnam varchar(500), c_stfnum varchar(500), c_dzynum varchar(500), c_splnum varchar(500), c_splnam varchar(500),
	c_createdate datetime, c_filename varchar(4000), c_priceterms varchar(500), c_ex1 varchar(500), c_ex2 varchar(500), c_shipport varchar(500),
	c_destport varchar(500), c_shipdate datetime, c_appcustoms varchar(500), c_bookingdate datetime, c_inovicedate datetime, c_cursys varchar(500),
	c_exchangerate numeric(18,6), c_lcamt numeric(18,4), c_rmbamt numeric(18,4), c_payterms varchar(500), c_canaftvernum varchar(500), c_applyamt numeric(18,4),
	c_packgtype varchar(500), c_containernum varchar(500), c_gooname varchar(500), c_goodssupply varchar(500), c_mark varchar(4000), c_picturemark64 varchar(1000000),
	c_picturemark varchar(500), c_remark varchar(4000), c_clsnum varchar(500)
);
-- goods lines (grid1) and other lines (grid2) of a customs declaration by the module customs_edit's open columns
create table if not exists tbt_customsd (
	c_customsnum varchar(500), c_seqno int, c_lineno int, c_oriseqno varchar(500), c_shipmentnum varchar(500), c_goonum varchar(500), c_gooname varchar(500), c_standard varchar(4000),
	c_unit varchar(500), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_hscod varchar(500), c_remark varchar(4000)
);
create table if not exists tbt_customsd_aptoc (
	c_customsnum varchar(500), c_seqno int, c_lineno int, c_oriseqno varchar(500), c_shipmentnum varchar(500), c_goonum varchar(500), c_gooname varchar(500), c_standard varchar(4000),
	c_unit varchar(500), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_hscod varchar(500), c_remark varchar(4000)
);
-- customs tariff codes (foreignbean.Hscod; T0135 lists those with c_stockflg Y as the HS code choices)
create table if not exists tba_hscod (c_hscod varchar(50), c_hsnam varchar(500), c_unit varchar(50), c_stockflg varchar(10));
-- trade documents, freight, express settings and tax refunds
-- shipping prices of a forwarder (FreiInfoBean; select * read by position): c_usedate stays text because the price grid
-- sends an empty validity date as '' (kept as '', read back as ''), which a datetime column refuses
create table if not exists tba_shippingprice (
	c_listno int identity, c_compnum varchar(50), c_shipport varchar(200), c_aimport varchar(200),
	c_20gpfee numeric(18,4), c_40gpfee numeric(18,4), c_40hqfee numeric(18,4), c_otherfees varchar(500),
	c_shipsession varchar(100), c_usedate varchar(30), c_searoute varchar(500), c_remark varchar(2000),
	c_sggpfee numeric(18,4)
);
-- documents uploaded to a bill (tradedoc.TradeDocBean.upload, document.DocumentSesBean): c_documentnum DOCyyyymmddnnn,
-- c_billnum/c_modid the bill and its module, c_filename the name shown (T0140 changes it), c_path the stored file,
-- c_flag Y when pulled by an entrusting customer
create table if not exists tbt_tradedoc (
	c_documentnum varchar(50), c_billnum varchar(200), c_modid varchar(100), c_goonum varchar(200), c_filename varchar(1000),
	c_path varchar(4000), c_flag varchar(10), c_stfnum varchar(50), c_stfnam varchar(200), c_credat datetime
);
-- tax refund records of shipments (candrawback.CandbSesBean, T0174_editAction): c_cannum the record number
create table if not exists tbt_candrawback (
	c_cannum int identity, c_shipmentnum varchar(500), c_staus varchar(50), c_qualityterms varchar(4000), c_reportdate datetime,
	c_predict_drawbackdate datetime, c_drawbackamt numeric(18,4), c_real_drawbackdate datetime
);
-- fee payment requests (payment.FeepaymentBean; TradeflowregBean reads c_shipmentnum, c_payamt, c_cursys); status 1 saved, 3 in approval,
-- 2 approved, 5 paid, 6 refunded, 0 cancelled
create table if not exists tbt_feepayment (
	c_paymentbillnum varchar(100), c_applydate datetime, c_applymancod varchar(50), c_operatorcod varchar(50), c_gatheringnam varchar(200),
	c_contractnum varchar(100), c_shipmentnum varchar(100), c_operationcod varchar(50), c_deptnum varchar(50), c_payterm varchar(200),
	c_paymode varchar(100), c_status varchar(10), c_tacheseqno int, c_cursys varchar(20), c_exrate numeric(18,6), c_payamt numeric(18,4),
	c_rmbamt numeric(18,4), c_bank varchar(200), c_bankaccounts varchar(100), c_flownum varchar(50), c_remark varchar(2000),
	c_paymentflg varchar(10), c_filename varchar(1000), c_manunum varchar(100), c_accounttype varchar(50), c_accountname varchar(200),
	c_paydate datetime, c_paidamt numeric(18,4), c_paidrmbamt numeric(18,4), c_backamt numeric(18,4), c_listno varchar(100)
);
-- fee lines of a fee payment request (payment.FeepaymentBean)
create table if not exists tbt_feepaymentd (c_paymentbillnum varchar(100), c_seqno int, c_feenam varchar(200), c_amt numeric(18,4), c_remark varchar(2000));
-- other fees charged to customers (payment.FeepaymentBean); status 1 saved, 4 confirmed, 0 cancelled
create table if not exists tbt_feescharge (
	c_feeno varchar(100), c_stfnum varchar(50), c_stfnam varchar(200), c_subdate datetime, c_operator varchar(100), c_gesnum varchar(50),
	c_gesnam varchar(200), c_amt numeric(18,4), c_realamt numeric(18,4), c_cursys varchar(20), c_exrate numeric(18,6), c_recordedflg varchar(10),
	c_remark varchar(2000), c_contractnum varchar(100), c_shipmentnum varchar(100), c_status varchar(10), c_usr_id varchar(50)
);
-- fee lines of an other fee (payment.FeepaymentBean)
create table if not exists tbt_feeschargeb (c_feeno varchar(100), c_seqno int, c_feenam varchar(200), c_amt numeric(18,4), c_remark varchar(2000));
-- receipt registers (payment.PaymentBean, FeepaymentBean.importExcelData); status 1 registered, 3 allotted, 5 approved/closed, 7 refunded
create table if not exists tbt_gathering_m (
	c_listno varchar(100), c_gadate datetime, c_gesnum varchar(50), c_gesnam varchar(200), c_regnum varchar(50), c_regnam varchar(200),
	c_bank varchar(200), c_cursys varchar(20), c_amt numeric(18,4), c_otheramt numeric(18,4), c_exrate numeric(18,6), c_intnalbankfee numeric(18,4),
	c_realamt numeric(18,4), c_remark varchar(2000), c_payterms varchar(200), c_memodate datetime, c_noticedate datetime, c_expenditure varchar(10),
	c_memopayer varchar(200), c_subnam varchar(200), c_subdate datetime, c_status varchar(10), c_stfcod varchar(50), c_usr_id varchar(50),
	c_apportion varchar(200), c_settlamt numeric(18,4), c_settdate datetime, c_exrt numeric(18,6), c_analyse varchar(2000), c_backnum varchar(100)
);
-- receipts allotted to contracts (P), shipments (G), other fees (C) and samples (S) (payment.PaymentBean, shipment.Gathering; T0191, T0189,
-- SeekPurchaseBean);
-- status 1 pending, 2 approved
create table if not exists tbt_gathering (
	c_contractnum varchar(100), c_billno varchar(100), c_type varchar(10), c_status varchar(10), c_amt numeric(18,4), c_realamt numeric(18,4),
	c_gadate datetime, c_feeno varchar(100), c_listno varchar(100), c_seqno int, c_gesnum varchar(50), c_gesnam varchar(200), c_cursys varchar(20),
	c_receivable numeric(18,4), c_exrate numeric(18,6), c_remark varchar(2000), c_usr_id varchar(50), c_payterms varchar(200), c_otherfee numeric(18,4),
	c_intnalbankfee numeric(18,4)
);
-- verification of receipts finished for a shipment (G), sample sending bill (S) or other fee (C) (shipment.Gathering); status 3 submitted, 2 confirmed
create table if not exists tbt_gatheringver (c_type varchar(10), c_billno varchar(100), c_status varchar(10), c_verdate datetime);
-- assessment month of a contract's gain (shipment.Gathering)
create table if not exists tbt_contractassess (c_contractnum varchar(100), c_month varchar(20));
-- purchase payment requests (payment.PaymentBean); status 1 saved, 3 in approval, 2 approved, 5 paid, 0 cancelled
create table if not exists tbt_checkbookh (
	c_checknum varchar(100), c_billtype varchar(10), c_checkdate datetime, c_applymancod varchar(50), c_operator varchar(100), c_totalamt numeric(18,4),
	c_badvanceamt numeric(18,4), c_tbaamt numeric(18,4), c_deductfee numeric(18,4), c_amt numeric(18,4), c_cursys varchar(20), c_payterm varchar(200),
	c_paymode varchar(100), c_bank varchar(200), c_bankaccount varchar(100), c_remark varchar(2000), c_splnum varchar(50), c_splnam varchar(200),
	c_exrate numeric(18,6), c_rmbamt numeric(18,4), c_filename varchar(1000), c_accounttype varchar(50), c_shipmentnum varchar(100),
	c_accountname varchar(200), c_status varchar(10), c_flownum varchar(50), c_tacheseqno int, c_usr_id varchar(50), c_modnum varchar(50),
	c_manunum varchar(100), c_voucher varchar(100), c_paydate datetime, c_paidamt numeric(18,4), c_orderbilltype varchar(10),
	c_contractnum varchar(100), c_backamt numeric(18,4), c_listno varchar(100)
);
-- instocks a purchase payment request pays (payment.PaymentBean)
create table if not exists tbt_checkbookd (
	c_checknum varchar(100), c_instocknum varchar(100), c_seqno int, c_amt numeric(18,4), c_paidamt numeric(18,4), c_payamt numeric(18,4),
	c_remark varchar(2000)
);
-- bills a purchase payment request settles (payment.PaymentBean)
create table if not exists tbt_checkbookpay (
	c_checknum varchar(100), c_billno varchar(100), c_billtype varchar(50), c_contractnum varchar(100), c_cursys varchar(20), c_billamt numeric(18,4),
	c_paidamt numeric(18,4), c_remark varchar(2000), c_amt numeric(18,4)
);
-- VAT invoice notices (addedtaxinform.AddedTaxInformSesBean; getAll reads the columns 0..13 by position); status 1 saved, 3 in approval,
-- 2 approved, 0 cancelled
create table if not exists tbt_addedtaxinform (
	c_addedtaxinformnum varchar(100), c_subdate datetime, c_stfnum varchar(50), c_status varchar(10), c_flownum varchar(50), c_splnum varchar(50),
	c_splnam varchar(200), c_remark varchar(2000), c_addedtaxinvoice varchar(100), c_amt numeric(18,4), c_taxamt numeric(18,4),
	c_totalamt numeric(18,4), c_instocknum varchar(1000), c_shipmentnum varchar(1000), c_tacheseqno int, c_stfnam varchar(100),
	c_taxrate numeric(18,4), c_invoicedate datetime
);
-- lines of a VAT invoice notice: c_kind I instock line, S shipment line (addedtaxinform.AddedTaxInformSesBean)
create table if not exists tbt_addedtaxinformd (
	c_addedtaxinformnum varchar(100), c_seqno int, c_kind varchar(10), c_billnum varchar(100), c_billseq int, c_goonum varchar(100),
	c_goonam varchar(500), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_taxrate numeric(18,4), c_taxamt numeric(18,4)
);
-- receipts of domestic sales (paymanager.GatheringLocal, trade.query.SaleQueryBean); status 1 entered, 7 refunded
create table if not exists tbt_sellgathering (
	c_gatheringnum varchar(100), c_gadate datetime, c_payterms varchar(200), c_amt numeric(18,4), c_remark varchar(2000), c_operator varchar(100),
	c_gesnum varchar(50), c_gesnam varchar(200), c_status varchar(10), c_credat datetime
);
-- sell-out bills a domestic receipt settles (paymanager.GatheringLocal, analysis.AnalysisEJBBean)
create table if not exists tbt_sellgatheringo (
	c_gatheringnum varchar(100), c_seqno int, c_gesnum varchar(50), c_gesnam varchar(200), c_selloutdnum varchar(100), c_billdate datetime,
	c_cursys varchar(20), c_billamt numeric(18,4), c_paidamt numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000), c_balastatus varchar(10)
);
-- means of payment of a domestic receipt (paymanager.GatheringLocal)
create table if not exists tbt_sellgatheringi (
	c_gatheringnum varchar(100), c_seqno int, c_paymode varchar(100), c_bank varchar(200), c_account varchar(100), c_billno varchar(100),
	c_cursys varchar(20), c_exrate numeric(18,6), c_amt numeric(18,4), c_rmbamt numeric(18,4), c_remark varchar(2000)
);
-- import contracts (imbusiness.Import; read by Invoice, Sale, Credit)
create table if not exists tbt_importh (
	c_contractnum varchar(200), c_splnum varchar(200), c_splnam varchar(200), c_subdate datetime, c_shipport varchar(200), c_destport varchar(200), c_subadd varchar(200), c_paymode varchar(200), c_priceterms varchar(200), c_cursys varchar(200), c_overrate numeric(18,4), c_shipdate datetime, c_followman varchar(200), c_stfnum varchar(200), c_stfnam varchar(200), c_ex2 varchar(200), c_ex3 varchar(200), c_ex4 varchar(200), c_compnum varchar(200), c_exrate numeric(18,6), c_rmbamt numeric(18,4), c_fileName varchar(4000), c_delivery varchar(200), c_tradecountry varchar(200), c_freight numeric(18,4), c_premium numeric(18,4), c_othercost numeric(18,4), c_origin varchar(200), c_firstshipdate datetime, c_lastshipdate datetime, c_clsnum varchar(200), c_totalamt numeric(18,4), c_packterms varchar(4000), c_checkterms varchar(4000), c_inseterms varchar(4000), c_tranterms varchar(4000), c_payterms varchar(4000), c_claimterms varchar(4000), c_qualityterms varchar(4000), c_consiterms varchar(4000), c_exprterms varchar(4000), c_customterms1 varchar(4000), c_customterms2 varchar(4000), c_customterms3 varchar(4000), c_customterms4 varchar(4000), c_customterms5 varchar(4000), c_status varchar(10)
);
-- import contract goods (imbusiness.Import; remaining quantities read by Invoice and Sale)
create table if not exists tbt_importd (
	c_contractnum varchar(200), c_seqno varchar(200), c_lineno int, c_goonum varchar(200), c_goonam varchar(200), c_goospec varchar(200), c_unit varchar(200), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(4000), c_pic varchar(4000), c_pic_path varchar(4000)
);
-- import contract log (imbusiness.Import.addbill)
create table if not exists tbt_importlog (
	c_contractnum varchar(200), c_logdate datetime, c_usrid varchar(200), c_title varchar(200), c_content varchar(4000)
);
-- letters of credit (imbusiness.Credit)
create table if not exists tbt_credith (
	c_creditnum varchar(200), c_applydate datetime, c_credit numeric(18,4), c_banknum varchar(200), c_bank varchar(200), c_cursys varchar(200), c_priceterms varchar(200), c_exrate numeric(18,6), c_overrate numeric(18,4), c_noticebank varchar(200), c_followman varchar(200), c_stfnum varchar(200), c_stfnam varchar(200), c_currency varchar(200), c_revocation varchar(200), c_transfer varchar(200), c_confirmation varchar(200), c_loop varchar(200), c_rmb numeric(18,4), c_remark varchar(4000), c_creditproperty varchar(200), c_filename varchar(4000), c_forward varchar(200), c_from varchar(200), c_givedate datetime, c_lastdate datetime, c_lcdate datetime, c_grant varchar(200), c_transship varchar(200), c_marginrate numeric(18,4), c_margin numeric(18,4), c_description varchar(4000), c_beneficiary varchar(4000), c_status varchar(10)
);
-- contracts a letter of credit covers (imbusiness.Credit)
create table if not exists tbt_creditd (
	c_creditnum varchar(200), c_seqno varchar(200), c_lineno int, c_contractnum varchar(200), c_cursys varchar(200), c_amt numeric(18,4), c_remark varchar(4000)
);
-- import invoices (imbusiness.Invoice)
create table if not exists tbt_invoiceh (
	c_invoicenum varchar(200), c_contractnum varchar(200), c_rmbamt numeric(18,4), c_shipport varchar(200), c_destport varchar(200), c_priceterms varchar(200), c_currency varchar(200), c_freight numeric(18,4), c_cursys varchar(200), c_exrate numeric(18,6), c_compnum varchar(200), c_getdate datetime, c_premium numeric(18,4), c_othercost numeric(18,4), c_declaration varchar(4000), c_inovicedate datetime, c_gooname varchar(200), c_shipname varchar(200), c_arrivedate datetime, c_ex1 varchar(200), c_startdate datetime, c_startnum varchar(200), c_stfnam varchar(200), c_stfnum varchar(200), c_declarationnum varchar(200), c_hscode varchar(200), c_importdate datetime, c_baoguanhang varchar(200), c_filename varchar(4000), c_origin varchar(200), c_shipdate datetime, c_declaratiocode varchar(200), c_documentdate datetime, c_declaratioport varchar(200), c_custom varchar(200), c_clsnum varchar(200), c_remark varchar(4000), c_billoflad varchar(200), c_status varchar(10)
);
-- invoice goods, by import contract line (imbusiness.Invoice)
create table if not exists tbt_invoiced (
	c_invoicenum varchar(200), c_seqno varchar(200), c_lineno int, c_conseqno varchar(200), c_goonum varchar(200), c_goonam varchar(200), c_goospec varchar(200), c_unit varchar(200), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(4000)
);
-- invoice documents (imbusiness.Invoice)
create table if not exists tbt_invoicedoc (
	c_invoicenum varchar(200), c_seqno varchar(200), c_lineno int, c_type varchar(200), c_name varchar(200), c_docnum varchar(200), c_docdate datetime, c_amt numeric(18,4), c_remark varchar(4000)
);
-- pick-up orders of imported goods (imbusiness.Sale; read by Delivery and intodepot.IntodepotPro)
create table if not exists tbt_imsaleh (
	c_manunum varchar(200), c_contractnum varchar(200), c_operator varchar(200), c_followman varchar(200), c_splnum varchar(200), c_splnam varchar(200), c_compnum varchar(200), c_billdate datetime, c_leavedate datetime, c_shipdate datetime, c_deladd varchar(4000), c_ex8 varchar(200), c_ex6 varchar(200), c_ex9 varchar(200), c_ex12 varchar(200), c_ex14 varchar(200), c_amt numeric(18,4), c_cursys varchar(200), c_exrate numeric(18,6), c_rmbamt numeric(18,4), c_ex10 varchar(200), c_ex13 varchar(200), c_mark varchar(4000), c_ex3 varchar(200), c_ex7 varchar(200), c_ex4 varchar(200), c_packing varchar(4000), c_remark varchar(4000), c_fileName varchar(4000), c_exenum varchar(200), c_overrate numeric(18,4), c_preview varchar(1000000), c_source varchar(1000000), c_cImkpreview varchar(1000000), c_cImksource varchar(1000000), c_clsnum varchar(200), c_billtype varchar(200), c_status varchar(10)
);
-- pick-up order goods, by import contract line (imbusiness.Sale)
create table if not exists tbt_imsaled (
	c_manunum varchar(200), c_seqno varchar(200), c_lineno int, c_conseqno varchar(200), c_goonum varchar(200), c_goonam varchar(200), c_goospec varchar(200), c_unit varchar(200), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(4000), c_pic varchar(4000), c_pic_path varchar(4000), c_contractnum varchar(200)
);
-- delivery notices (imbusiness.DeliveryBean)
create table if not exists tbt_deliveryh (
	c_deliverynum varchar(200), c_manunum varchar(200), c_gesnum varchar(200), c_gesnam varchar(200), c_stfnam varchar(200), c_stfnum varchar(200), c_outdate datetime, c_getdate datetime, c_status varchar(10), c_remark varchar(4000), c_area varchar(200), c_compnum varchar(200), c_shipdate datetime, c_rmbamt numeric(18,4), c_shipport varchar(200), c_destport varchar(200), c_ex2 varchar(200), c_goonam varchar(200), c_zhuangdate datetime, c_ex3 varchar(200), c_ex4 varchar(200), c_payment varchar(200), c_paymode varchar(200), c_filename varchar(4000), c_clsnum varchar(200)
);
-- delivery goods, by pick-up order line (imbusiness.DeliveryBean)
create table if not exists tbt_deliveryd (
	c_deliverynum varchar(200), c_seqno varchar(200), c_lineno int, c_saleseq varchar(200), c_goonum varchar(200), c_goonam varchar(200), c_goospec varchar(200), c_unit varchar(200), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(4000)
);
-- warehouse receipts (intodepot.IntodepotPro)
create table if not exists tbt_intodepoth (
	c_intodepotnum varchar(200), c_intodepotno varchar(200), c_intodepotdate datetime, c_operator varchar(200), c_splnum varchar(200), c_remark varchar(4000), c_status varchar(10)
);
-- warehouse receipt goods, by pick-up order line (intodepot.IntodepotPro)
create table if not exists tbt_intodepotd (
	c_intodepotnum varchar(200), c_seqno varchar(200), c_lineno int, c_manunum varchar(200), c_saleseq varchar(200), c_goonum varchar(200), c_goonam varchar(200), c_unit varchar(200), c_qty numeric(18,4), c_remark varchar(4000)
);
-- modification notes of bills (salecontract.SaleConSesBean.addmodify)
create table if not exists tbt_modifyrec (
	c_billnum varchar(200), c_style varchar(200), c_content varchar(4000), c_ismsg varchar(10), c_usrid varchar(200), c_modifydate datetime
);
-- sample sending bills (T0220_editAction, PostSampleSesBean); c_postdirection 1 customer, 0 PT, 2 supplier;
-- c_status 0 cancelled, 1 entered, 2 in approval, 3 approved, 4 sent back
create table if not exists tbt_postsampleh (
	c_postsamplenum varchar(100), c_status varchar(10), c_postdirection varchar(10), c_postdate datetime,
	c_postperson varchar(100), c_gesnum varchar(50), c_gesnam varchar(200), c_splnum varchar(50), c_splnam varchar(200),
	c_gesadd varchar(500), c_spladd varchar(500), c_expresscomnum varchar(100), c_expressnum varchar(100),
	c_samplefeepayflag varchar(10), c_paymode varchar(50), c_charge numeric(18,4), c_content varchar(4000),
	c_remark varchar(4000), c_reminddays varchar(20), c_conman varchar(100), c_eamt numeric(18,4), c_amt numeric(18,4),
	c_docnam varchar(1000), c_cursys varchar(20), c_exrate numeric(18,6), c_operator varchar(100),
	c_postcompany varchar(200), c_posttel varchar(100), c_postadd varchar(500), c_origin varchar(200),
	c_originzip varchar(50), c_gestel varchar(100), c_destination varchar(200), c_geszip varchar(50),
	c_shipmentnum varchar(100), c_weight numeric(18,4), c_credat datetime
);
-- samples of a sample sending bill (grid1)
create table if not exists tbt_postsampled (
	c_postsamplenum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000),
	c_pic varchar(1000), c_pic_path varchar(1000)
);
-- customer feedback on a sample sending bill (grid2)
create table if not exists tbt_postsamplefb (
	c_postsamplenum varchar(100), c_seqno int, c_fbtime datetime, c_conman varchar(100), c_content varchar(4000),
	c_explain varchar(4000)
);
-- fee bill of a submitted sample sending bill (PostSampleSesBean.addbill)
create table if not exists tbt_postsamplebill (
	c_postsamplenum varchar(100), c_gesnam varchar(200), c_postdate datetime, c_charge numeric(18,4),
	c_cursys varchar(20), c_paymode varchar(50), c_samplefeepayflag varchar(10), c_usr_id varchar(50), c_credat datetime
);
-- sample receipts (T0220 sampleout): c_type 1 samples in, 2 samples out; c_status 0 cancelled, 1 entered, 2 booked
create table if not exists tbt_sampleouth (
	c_sampleoutnum varchar(100), c_status varchar(10), c_type varchar(10), c_operator varchar(100), c_bdate datetime,
	c_bname varchar(200), c_wahnum varchar(50), c_filename varchar(1000), c_remark varchar(4000), c_credat datetime
);
create table if not exists tbt_sampleoutd (
	c_sampleoutnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_qty numeric(18,4),
	c_remark varchar(2000), c_pic varchar(1000), c_pic_path varchar(1000)
);
-- samples held per warehouse (sample receipts book into it; T0210 queries it)
create table if not exists tbt_samplelist (
	c_listno int identity, c_wahnum varchar(50), c_goonum varchar(100), c_goonam varchar(500), c_qty numeric(18,4),
	c_source varchar(200), c_pic varchar(1000), c_pic_path varchar(1000), c_credat datetime
);
-- sample lists / sample orders (T0220 *Sample, flow Sampleflow); c_status as tbt_postsampleh
create table if not exists tbt_sampleorderh (
	c_sampleordernum varchar(100), c_status varchar(10), c_quotnum varchar(100), c_operator varchar(100),
	c_createdate datetime, c_splnam varchar(200), c_splnum varchar(50), c_gesnam varchar(200), c_gesnum varchar(50),
	c_conveyance varchar(100), c_deliverydate datetime, c_amt numeric(18,4), c_cursys varchar(20), c_exrate numeric(18,6),
	c_rmbamt numeric(18,4), c_paymode varchar(50), c_remark varchar(4000), c_clsnum varchar(50), c_filename varchar(1000),
	c_credat datetime
);
-- goods of a sample order (grid1)
create table if not exists tbt_sampleorderd (
	c_sampleordernum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000),
	c_pic varchar(1000), c_pic_path varchar(1000)
);
-- accessories of a sample order (grid2)
create table if not exists tbt_sampleorderp (
	c_sampleordernum varchar(100), c_seqno int, c_partname varchar(500), c_qty numeric(18,4), c_remark varchar(2000),
	c_pic varchar(1000), c_pic_path varchar(1000)
);
-- production and purchasing plans (arrangebill.*). Bill status: 0 void, 1 entered, 2 confirmed (3 in approval).

-- workshops (WorkShopSetBean; c_mrk Y in use, N not)
create table if not exists tbn_plant (
	c_plantcod varchar(50), c_plantnam varchar(200), c_plantdir varchar(50), c_phn varchar(100), c_loc varchar(500),
	c_remark varchar(2000), c_mrk varchar(10)
);
-- goods BOM, mother goods -> part with the quantity per mother unit (DrawApplyBean, OutsideProcessBean; a0309_rgt checks it)
create table if not exists tbn_matdemmar (c_motgoocod varchar(100), c_songoocod varchar(100), c_unitqty numeric(18,4));
-- manufacture plans (ManufacturePlanBean)
create table if not exists tbn_manuplanh (
	c_manufactureplannum varchar(100), c_operatdate datetime, c_operator varchar(50), c_plantcod varchar(50), c_remark varchar(2000),
	c_status varchar(10)
);
create table if not exists tbn_manupland (
	c_manufactureplannum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_constbdate datetime, c_constedate datetime, c_stockqty numeric(18,4), c_qty numeric(18,4), c_remark varchar(2000)
);
-- production orders (ProducePlanBean; c_ex1 the workshop, d.c_seqno the manufacture plan line it comes from; c_planflg Y once taken into a purchase plan)
create table if not exists tbn_manuordh (
	c_manufactureordnum varchar(100), c_orddate datetime, c_contractnum varchar(100), c_operator varchar(50), c_ex1 varchar(50),
	c_ex2 varchar(500), c_remark varchar(2000), c_iomark varchar(10), c_manuplannum varchar(100), c_billtype varchar(10), c_status varchar(10),
	c_planflg varchar(10)
);
create table if not exists tbn_manuordd (
	c_manufactureordnum varchar(100), c_lineno int, c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_constdateb datetime, c_constdate datetime, c_slplanqty numeric(18,4), c_stockqty numeric(18,4),
	c_qty numeric(18,4), c_remark varchar(2000)
);
-- workshop material requests (DrawApplyBean; c_drawtype P production order, E external)
create table if not exists tbn_drawapplyh (
	c_drawapplynum varchar(100), c_operatdate datetime, c_manufactureordnum varchar(100), c_operatorcod varchar(50), c_wahnum varchar(50),
	c_plantcod varchar(50), c_remark varchar(2000), c_drawtype varchar(10), c_status varchar(10)
);
create table if not exists tbn_drawapplyd (
	c_drawapplynum varchar(100), c_lineno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_wahnum varchar(50), c_stockqty numeric(18,4), c_needqty numeric(18,4), c_qty numeric(18,4), c_disqty numeric(18,4), c_remark varchar(2000)
);
-- goods waiting for inspection (WaitVerifyBean; status 1 waiting, 2 inspected) and for packing (WaitPackeBean; 1 waiting, 2 packed)
create table if not exists tbn_wfverify (
	c_verifynum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_manufactureordnum varchar(100), c_plantcod varchar(50),
	c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50), c_qty numeric(18,4),
	c_measureupqty numeric(18,4), c_measureuprate numeric(18,4), c_provedate datetime, c_proveman varchar(100), c_remark varchar(2000),
	c_status varchar(10)
);
create table if not exists tbn_wfpacking (
	c_packingnum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_manufactureordnum varchar(100), c_plantcod varchar(50),
	c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50), c_qty numeric(18,4), c_packingman varchar(100),
	c_packingdate datetime, c_remark varchar(2000), c_status varchar(10)
);
-- purchase plans (StockPlanBean; c_ordflg Y once purchased, set by StockOrderAction chgStatus; warehouse names from tbs_wahset)
create table if not exists tbm_stockplanh (
	c_stockplannum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_operatorman varchar(100), c_plantype varchar(50),
	c_wahnum varchar(50), c_needdate datetime, c_remark varchar(2000), c_status varchar(10), c_ordflg varchar(10)
);
create table if not exists tbm_stockpland (
	c_stockplannum varchar(100), c_lineno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_stockqty numeric(18,4), c_manuqty numeric(18,4), c_qty numeric(18,4), c_constdate datetime, c_constedate datetime, c_remark varchar(2000)
);
-- purchase orders (StockOrderBean; status 4 executed; approval flow stockordflow)
create table if not exists tbm_stockordh (
	c_stockordernum varchar(100), c_orddate datetime, c_operator varchar(50), c_operatorman varchar(100), c_ex2 varchar(500), c_splnum varchar(50),
	c_constdate datetime, c_remark varchar(2000), c_filename varchar(1000), c_status varchar(10)
);
create table if not exists tbm_stockordd (
	c_stockordernum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_price numeric(18,4), c_qty numeric(18,4), c_amt numeric(18,4), c_constdate datetime, c_constedate datetime, c_remark varchar(2000)
);
-- supplier price adjustments (StockRegulatePriceBean; confirming writes the prices into tba_splgoocod)
create table if not exists tbm_stockregpriceh (
	c_regulatepricenum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_bdate datetime, c_edate datetime, c_splnum varchar(50),
	c_remark varchar(2000), c_status varchar(10)
);
create table if not exists tbm_stockregpriced (
	c_regulatepricenum varchar(100), c_lineno int, c_orseqno varchar(50), c_stockindnum varchar(100), c_goonum varchar(100), c_goonam varchar(500),
	c_standard varchar(500), c_unit varchar(50), c_forestallprice numeric(18,4), c_price numeric(18,4), c_remark varchar(2000)
);
-- purchase price adjustments (RegulateInPriceBean; confirming writes the prices into tba_goocod.c_refpurpri)
create table if not exists tbg_regulateinpriceh (
	c_regulateinpricenum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_vdate datetime, c_splnum varchar(50),
	c_remark varchar(2000), c_status varchar(10)
);
create table if not exists tbg_regulateinpriced (
	c_regulateinpricenum varchar(100), c_lineno int, c_seqno varchar(50), c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_forestallprice numeric(18,4), c_price numeric(18,4), c_remark varchar(2000)
);
-- outsourced processing orders (OutsideProcessBean; approval flow machorderflow): header, goods, BOM
create table if not exists tbn_machordh (
	c_machordernum varchar(100), c_operatdate datetime, c_operator varchar(50), c_operatorman varchar(100), c_wahnum varchar(50),
	c_splnum varchar(50), c_orddate datetime, c_consdate datetime, c_remark varchar(2000), c_contractnum varchar(100), c_status varchar(10),
	c_qualityterms varchar(4000), c_orderterms varchar(4000), c_mark varchar(4000), c_sidemark varchar(4000), c_gesremark varchar(4000),
	c_packing varchar(4000), c_prodprocess varchar(4000)
);
create table if not exists tbn_machordd (
	c_machordernum varchar(100), c_lineno int, c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_cost numeric(18,4), c_costamt numeric(18,4), c_constdate datetime, c_remark varchar(2000),
	c_pic varchar(2000), c_pic_path varchar(2000), c_contractnum varchar(100)
);
create table if not exists tbn_machordbom (
	c_machordernum varchar(100), c_lineno int, c_fagoonum varchar(100), c_songoonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_unitqty numeric(18,4), c_qty numeric(18,4), c_price numeric(18,4), c_remark varchar(2000)
);
-- sales contract goods lines (read here for outsourced processing)
create table if not exists tbt_salecontractd (
	c_contractnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_qty numeric(18,4), c_price numeric(18,4), c_remark varchar(2000)
);
-- what was done to a contract's bills (OutsideProcessBean.addbill)
create table if not exists tbt_billtrack (
	c_contractnum varchar(100), c_usr_id varchar(50), c_title varchar(500), c_content varchar(4000), c_date datetime
);
-- warehouse inbound (stockmanager.*, instock.*). Bill status: 0 void, 1 entered, 2 confirmed, 3 in approval.
-- A confirmed stock-in bill adds its lines (qty + disqty) to the stock ledger (stockmanager.StockDB.post) under the
-- bill types STOCKIN, STOCKBACK (negative), INSTOCK, COORDIN, MANUIN, MACHIN; leaving confirmation takes them back off.

-- purchase stock-in bills (StockindepotBean; c_billtype I stock-in on a checked verify bill, B purchase return, approval flow stockbackflow)
create table if not exists tbs_stockindh (
	c_stockindnum varchar(100), c_billtype varchar(10), c_operatdate datetime, c_operator varchar(50), c_recdat datetime, c_splnum varchar(50),
	c_checkman varchar(100), c_stockordnum varchar(100), c_stockinverifynum varchar(100), c_wahnum varchar(50), c_wahman varchar(100),
	c_remark varchar(2000), c_status varchar(10), c_printflg varchar(10)
);
create table if not exists tbs_stockindd (
	c_stockindnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000), c_oriseqno varchar(50)
);
-- other stock-in bills (stockmanager.InstockBean)
create table if not exists tbs_instockh (
	c_stockinnum varchar(100), c_operatdate datetime, c_recdat datetime, c_operator varchar(50), c_stockintype varchar(50), c_splnum varchar(50),
	c_checkman varchar(100), c_wahnum varchar(50), c_wahman varchar(100), c_remark varchar(2000), c_plantcod varchar(50),
	c_othertype varchar(50), c_status varchar(10)
);
create table if not exists tbs_instockd (
	c_stockinnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- goods checks before stock-in (InstockForChkBean; c_billtype C check of a purchase order (c_stockintype S) or outsourcing order (M),
-- R concession receipt of a check's unqualified goods (c_ordernum the check), approval flow concerecflow)
create table if not exists tbs_stockinverifyh (
	c_stockinverifynum varchar(100), c_billtype varchar(10), c_operatdate datetime, c_ordernum varchar(100), c_operatorcod varchar(50),
	c_stockintype varchar(10), c_splnum varchar(50), c_remark varchar(2000), c_sendverifyman varchar(100), c_status varchar(10)
);
create table if not exists tbs_stockinverifyd (
	c_stockinverifynum varchar(100), c_seqno int, c_oriseqno varchar(50), c_goonum varchar(100), c_gooname varchar(500),
	c_standard varchar(500), c_unit varchar(50), c_price numeric(18,4), c_qty numeric(18,4), c_measureupqty numeric(18,4),
	c_nomeasureupqty numeric(18,4), c_verifyman varchar(100), c_remark varchar(2000), c_discause varchar(2000), c_dposemind varchar(2000)
);
-- transfer-in bills (CoordInstockBean; c_cannioutdnum the transfer-out bill, c_outwahnum its warehouse)
create table if not exists tbs_coordinh (
	c_canniindnum varchar(100), c_operatdate datetime, c_operator varchar(50), c_recdat datetime, c_cannioutdnum varchar(100),
	c_cannibalize varchar(100), c_wahnum varchar(50), c_wahman varchar(100), c_outwahnum varchar(50), c_remark varchar(2000),
	c_status varchar(10), c_printflg varchar(10)
);
create table if not exists tbs_coordind (
	c_canniindnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- production stock-in bills (ManuIndepotBean; c_manuordnum a production order; c_instocktype B goods returned by production)
create table if not exists tbs_manuindh (
	c_manuindnum varchar(100), c_operatdate datetime, c_operator varchar(50), c_recdat datetime, c_manuordnum varchar(100), c_dptcod varchar(50),
	c_checkman varchar(100), c_wahnum varchar(50), c_wahman varchar(100), c_remark varchar(2000), c_instocktype varchar(10),
	c_status varchar(10), c_printflg varchar(10)
);
create table if not exists tbs_manuindd (
	c_manuindnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- outsourcing stock-in bills (OutProcInstockBean; c_machordnum an outsourcing order or c_stockinverifynum a check of one)
create table if not exists tbs_machindh (
	c_machindnum varchar(100), c_operatdate datetime, c_operator varchar(50), c_recdat datetime, c_splnum varchar(50), c_checkman varchar(100),
	c_machordnum varchar(100), c_stockinverifynum varchar(100), c_plantcod varchar(50), c_wahnum varchar(50), c_remark varchar(2000),
	c_contractnum varchar(100), c_status varchar(10)
);
create table if not exists tbs_machindd (
	c_machindnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_qty numeric(18,4), c_disstockqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000), c_oriseqno varchar(50)
);
-- purchase stock-in bills (instock.InstockBean; c_billtype S on a purchase order c_manunum, I on an import contract c_contractnum;
-- status 0 void, 1 entered, 3 in approval, 2 approved, 4 returned, flow instockflow; c_indate set when the bill is payable (addbill);
-- payment.PaymentBean and addedtaxinform read supplier, date and line amounts). Lines: c_seqno the source line, c_otherqty the quantity in.
create table if not exists tbt_instockh (
	c_instocknum varchar(100), c_manunum varchar(100), c_splnum varchar(50), c_splnam varchar(200), c_indate datetime, c_status varchar(10),
	c_operator varchar(100), c_billdate datetime, c_shipmentnum varchar(100), c_baladate datetime, c_amt numeric(18,4), c_billtype varchar(10),
	c_remark varchar(2000), c_balastatus varchar(10), c_compnum varchar(50), c_cursys varchar(20), c_exrate numeric(18,6), c_rmbamt numeric(18,4),
	c_wahnum varchar(50), c_filename varchar(1000), c_clsnum varchar(50), c_realbilldates datetime, c_creatdate datetime, c_contractnum varchar(100),
	c_flownum varchar(50), c_synflg varchar(10)
);
create table if not exists tbt_instockd (
	c_instocknum varchar(100), c_goonum varchar(100), c_otherqty numeric(18,4), c_seqno int, c_goonam varchar(500), c_qty numeric(18,4),
	c_price numeric(18,4), c_amt numeric(18,4), c_lineno int, c_standard varchar(500), c_unit varchar(50), c_remark varchar(2000),
	c_clsnam varchar(200), c_preservation datetime, c_manunum varchar(100), c_pic varchar(2000), c_pic_path varchar(2000), c_filename varchar(1000),
	c_filename_path varchar(1000), c_picmark varchar(1000), c_picmarkc varchar(1000), c_personpic1 varchar(1000), c_personpic2 varchar(1000)
);
-- warehouse outbound and the stock ledger (stockmanager.*). Bill status: 0 void, 1 entered, 2 confirmed;
-- sales out for customers (c_billtype C) and of imports (I): 3 approved, approval flow SaleOut.
--
-- THE STOCK LEDGER. tbs_stock holds what a warehouse has of a goods: c_qty qualified, c_disqty unqualified.
-- A quantity change is one row of tbs_stockflow (c_qty, c_disqty signed: + into stock, - out of it; c_billtype and c_billnum
-- name the bill, c_dat is the bill's date, c_price its price) plus the same change added to the tbs_stock row of
-- (c_wahnum, c_goonum), inserted when missing. A bill posts its lines when it is confirmed and unposts them when it leaves
-- confirmation (its tbs_stockflow rows, found by c_billtype + c_billnum, are taken back off tbs_stock and deleted); a bill
-- that has rows is not posted again. stockmanager.StockDB.post(db, billtype, billnum, dat, lines) and
-- StockDB.unpost(db, billtype, billnum) do this inside the caller's transaction (lines: {wahnum, goonum, qty, disqty, price}).
-- Bill types so far: STOCKOUT other out, DRAWOUT material drawn (draw bills I and O), COORDOUT transfer out, SELLOUT sales out,
-- SELLBACK sales return in, STOCKDEL losses, INVENTORY stocktaking differences; issues through updSellOutForStock go under the
-- sales-out bill just saved, else nowhere;
-- the stock import and settings screen writes tbs_stock alone.
create table if not exists tbs_stock (
	c_wahnum varchar(50), c_goonum varchar(100), c_qty numeric(18,4), c_remark varchar(2000), c_disqty numeric(18,4),
	c_minqty numeric(18,4), c_maxqty numeric(18,4), c_id int identity
);
create table if not exists tbs_stockflow (
	c_sernum int identity, c_wahnum varchar(50), c_goonum varchar(100), c_qty numeric(18,4), c_disqty numeric(18,4),
	c_price numeric(18,4), c_billtype varchar(20), c_billnum varchar(100), c_dat datetime, c_credat datetime
);
-- warehouses (StockManagerBean.getAllWahSetInfo, CoordOutstockBean: c_wahdir the keeper)
create table if not exists tbs_wahset (
	c_wahnum varchar(50), c_wahnam varchar(200), c_wahdir varchar(100), c_address varchar(500), c_remark varchar(2000)
);
-- stock reserved for outsourcing draw bills (DrawOutstockBean.doAddStockForBook)
create table if not exists tbs_stockbook (c_drawoutindnum varchar(100), c_wahnum varchar(50), c_goonum varchar(100), c_qty numeric(18,4));
-- other stock-out bills (StockOutBean)
create table if not exists tbs_stockouth (
	c_stockoutnum varchar(100), c_issdat datetime, c_operatdate datetime, c_operator varchar(50), c_wahnum varchar(50),
	c_wahman varchar(100), c_stockouttype varchar(50), c_gesnum varchar(100), c_plantcod varchar(50), c_othertype varchar(50),
	c_handle varchar(100), c_remark varchar(2000), c_status varchar(10)
);
create table if not exists tbs_stockoutd (
	c_stockoutnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- material draw bills (DrawOutstockBean; c_billtype I workshop draw, O outsourcing draw on an outsourcing order c_drawapplynum)
create table if not exists tbs_drawouth (
	c_drawoutindnum varchar(100), c_billtype varchar(10), c_operatdate datetime, c_operator varchar(50), c_operatorman varchar(100),
	c_recdat datetime, c_drawapplynum varchar(100), c_manuordnum varchar(100), c_wahnum varchar(50), c_wahman varchar(100),
	c_drawnam varchar(100), c_drawkind varchar(50), c_machtype varchar(50), c_splnum varchar(50), c_splnam varchar(200),
	c_remark varchar(2000), c_status varchar(10), c_printflg varchar(10)
);
create table if not exists tbs_drawoutd (
	c_drawoutindnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- transfer-out bills (CoordOutstockBean; c_inwahnum the receiving warehouse, which CoordInstock books in)
create table if not exists tbs_coordouth (
	c_cannioutdnum varchar(100), c_operatdate datetime, c_operator varchar(50), c_operatorman varchar(100), c_recdat datetime,
	c_cannibalize varchar(100), c_wahnum varchar(50), c_wahman varchar(100), c_inwahnum varchar(50), c_remark varchar(2000),
	c_status varchar(10), c_printflg varchar(10)
);
create table if not exists tbs_coordoutd (
	c_cannioutdnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- sales-out bills (SelloutdepotBean; c_billtype O sales out on a domestic sales order c_contractnum, OB sales return,
-- C sales out on a shipment, I imported goods out on a delivery); lines c_fittflg Y are a return's fittings, c_disqty the
-- returned unqualified quantity (return c_rectype D)
create table if not exists tbs_selloutdh (
	c_selloutdnum varchar(100), c_billtype varchar(10), c_operatdate datetime, c_operator varchar(50), c_issdat datetime,
	c_gesnum varchar(100), c_wahnum varchar(50), c_wahman varchar(100), c_contractnum varchar(100), c_stfnam varchar(100),
	c_salesperson varchar(100), c_makdat datetime, c_amt numeric(18,4), c_compnum varchar(50), c_cursys varchar(20),
	c_exrate numeric(18,6), c_rmbamt numeric(18,4), c_filename varchar(1000), c_balastatus varchar(10), c_rectype varchar(10),
	c_remark varchar(2000), c_status varchar(10), c_printflg varchar(10)
);
create table if not exists tbs_selloutdd (
	c_selloutdnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4),
	c_deprecrate numeric(18,4), c_remark varchar(2000), c_spsign varchar(10), c_fittflg varchar(10), c_orseqno varchar(50),
	c_pic varchar(1000), c_pic_path varchar(1000)
);
-- loss bills (StockDelBean)
create table if not exists tbs_stockdelh (
	c_stockdelnum varchar(100), c_invdat datetime, c_operator varchar(50), c_wahnum varchar(50), c_remark varchar(2000), c_status varchar(10)
);
create table if not exists tbs_stockdeld (
	c_stockdelnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- stocktaking bills (StockInventoryBean; c_fqty/c_disfqty counted, c_plqty/c_plamt the difference to the book)
create table if not exists tbs_inventoryh (
	c_inventorynum varchar(100), c_invdat datetime, c_operator varchar(50), c_wahnum varchar(50), c_remark varchar(2000), c_status varchar(10)
);
create table if not exists tbs_inventoryd (
	c_inventorynum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_disqty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4),
	c_fqty numeric(18,4), c_disfqty numeric(18,4), c_plqty numeric(18,4), c_plamt numeric(18,4), c_remark varchar(2000)
);
-- the grid columns of the outsourcing draw (Machout_edit) and sales-out (SaleOut_edit, Imout_edit) edit pages, which
-- OutProOutStockAction.doUpdate and SelloutdepotCAction.doUpd read to find the goods and quantities they take out of stock
insert into ts_moddspqry (c_modnum, c_colnum, c_coldftnam, c_colcurnam, c_ord, c_qryord, c_table) select m, c, n, n, o, o, t from (values
	('Machout_edit', 'c_goonum', '物料编码', '1', 'tbs_drawoutd'), ('Machout_edit', 'c_goonam', '物料名称', '2', 'tbs_drawoutd'),
	('Machout_edit', 'c_standard', '规格', '3', 'tbs_drawoutd'), ('Machout_edit', 'c_unit', '单位', '4', 'tbs_drawoutd'),
	('Machout_edit', 'c_qty', '数量', '5', 'tbs_drawoutd'), ('Machout_edit', 'c_price', '单价', '6', 'tbs_drawoutd'),
	('Machout_edit', 'c_amt', '金额', '7', 'tbs_drawoutd'), ('Machout_edit', 'c_remark', '备注', '8', 'tbs_drawoutd'),
	('SaleOut_edit', 'c_goonum', '产品编码', '1', 'tbs_selloutdd'), ('SaleOut_edit', 'c_gooengname', '产品名称', '2', 'tbs_selloutdd'),
	('SaleOut_edit', 'c_estandard', '规格', '3', 'tbs_selloutdd'), ('SaleOut_edit', 'c_otherunit', '单位', '4', 'tbs_selloutdd'),
	('SaleOut_edit', 'c_otherqty', '数量', '5', 'tbs_selloutdd'), ('SaleOut_edit', 'c_otherprice', '单价', '6', 'tbs_selloutdd'),
	('SaleOut_edit', 'c_amt', '金额', '7', 'tbs_selloutdd'), ('SaleOut_edit', 'c_remark', '备注', '8', 'tbs_selloutdd'),
	('SaleOut_edit', 'c_orseqno', '出货计划行号', '9', 'tbs_selloutdd'),
	('Imout_edit', 'c_goonum', '产品编码', '1', 'tbs_selloutdd'), ('Imout_edit', 'c_gooengname', '产品名称', '2', 'tbs_selloutdd'),
	('Imout_edit', 'c_estandard', '规格', '3', 'tbs_selloutdd'), ('Imout_edit', 'c_otherunit', '单位', '4', 'tbs_selloutdd'),
	('Imout_edit', 'c_otherqty', '数量', '5', 'tbs_selloutdd'), ('Imout_edit', 'c_otherprice', '单价', '6', 'tbs_selloutdd'),
	('Imout_edit', 'c_amt', '金额', '7', 'tbs_selloutdd'), ('Imout_edit', 'c_remark', '备注', '8', 'tbs_selloutdd'),
	('Imout_edit', 'c_orseqno', '提货单行号', '9', 'tbs_selloutdd')) v (m, c, n, o, t)
where not exists (select 1 from ts_moddspqry where c_modnum in ('Machout_edit', 'SaleOut_edit', 'Imout_edit'));
-- domestic sales orders (sell.SellOrderBean; detail c_spsign P promoted / L gift, c_oqty quantity shipped so far)
create table if not exists tbt_saleindomestich (
	c_saleindomesticnum varchar(100), c_subdate datetime, c_operatdate datetime, c_operatorcod varchar(50), c_stfnum varchar(50),
	c_gesnum varchar(50), c_gesnam varchar(200), c_gestelnum varchar(100), c_geslinkman varchar(100), c_trafficwise varchar(100),
	c_amt numeric(18,4), c_deliverydate datetime, c_deliveryadd varchar(500), c_remark varchar(2000), c_filename varchar(1000),
	c_contract varchar(100), c_status varchar(10)
);
-- domestic sales order lines (sell.SellOrderBean)
create table if not exists tbt_saleindomesticd (
	c_saleindomesticnum varchar(100), c_seqno int, c_goonum varchar(100), c_gooname varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_stockqty numeric(18,4), c_consqty numeric(18,4), c_price numeric(18,4),
	c_amt numeric(18,4), c_remark varchar(2000), c_spsign varchar(10), c_oqty numeric(18,4)
);
-- sales plans (sell.SellPlanBean)
create table if not exists tbt_sellplanh (
	c_sellplannum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_bdate datetime, c_edate datetime,
	c_remark varchar(2000), c_status varchar(10)
);
-- sales plan lines (sell.SellPlanBean)
create table if not exists tbt_sellpland (
	c_sellplannum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500), c_unit varchar(50),
	c_stockqty numeric(18,4), c_needqty numeric(18,4), c_mqty numeric(18,4), c_remark varchar(2000)
);
-- sales promotions (sell.SalespromotionBean, SellOrderBean.getPresent)
create table if not exists tbt_salespromotionh (
	c_salpromotnum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_bdate datetime, c_edate datetime,
	c_range varchar(200), c_remark varchar(2000), c_status varchar(10)
);
-- promoted goods and gifts (c_spsign L) of a promotion
create table if not exists tbt_salespromotiond (
	c_salpromotnum varchar(100), c_seqno int, c_goonum varchar(100), c_gooname varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_remark varchar(2000), c_spsign varchar(10)
);
-- customers a promotion applies to (none: all customers)
create table if not exists tbt_salespromotionges (c_salpromotnum varchar(100), c_gesnum varchar(50), c_gesnam varchar(200));
-- sales return notices (sell.SellBackNoticeBean, SellOrderBean.searchAllSellBackOrd)
create table if not exists tbt_saleindomesticbh (
	c_saleindomesticbnum varchar(100), c_operatdate datetime, c_operatorcod varchar(50), c_gesnum varchar(50), c_gesnam varchar(200),
	c_backtype varchar(100), c_remark varchar(2000), c_status varchar(10)
);
-- sales return notice lines
create table if not exists tbt_saleindomesticbd (
	c_saleindomesticbnum varchar(100), c_seqno int, c_goonum varchar(100), c_gooname varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_remark varchar(2000)
);
-- sales chance stages (salechance.SaleChanceSesBean; c_possibility in percent)
create table if not exists tba_salestage (
	c_id int identity, c_name varchar(200), c_possibility int, c_order int, c_staydays int, c_finish varchar(10),
	c_remark varchar(2000)
);
-- sales chances (salechance.SaleChanceSesBean; c_status 1 won, 2 lost, 3 in progress)
create table if not exists tbr_salechance (
	c_id int identity, c_user varchar(50), c_gesnum varchar(50), c_subject varchar(500), c_createdate datetime, c_contractdate datetime,
	c_amt numeric(18,4), c_stageid int, c_possibility int, c_status varchar(10), c_remark varchar(2000), c_finddate datetime,
	c_goonam varchar(500)
);
-- stage changes of a sales chance (salechance.SaleChanceSesBean.getChanceHistory)
create table if not exists tbr_salechancehis (
	c_id int identity, c_chanceid int, c_oldstageid int, c_stageid int, c_user varchar(50), c_date datetime
);
-- customers, contacts, staff in charge, track records, complaints, banks, customer goods

-- customers (codset.CodSetSesBean, gesman.GesManSesBean; getOneGesCodforJSP reads the row by position: 0 gesnum .. 23 setgesdat,
-- 34 conduty, 35 web, 39 gesother, 42 gesothereml, 47 gesprop, 48 splnum); public pool: c_lastdiscarddate set and no c_adoptusr,
-- an adoption waiting for approval has c_adoptaud N
create table if not exists tba_gescod (
	c_gesnum varchar(50), c_gesnam varchar(200), c_reg varchar(50), c_add varchar(500), c_pos varchar(50),
	c_tratel varchar(100), c_gesnamshort varchar(200), c_conmbl varchar(100), c_concerns varchar(2000), c_gestel varchar(100),
	c_eml varchar(200), c_ecopro varchar(2000), c_bnkacc varchar(100), c_opnbnk varchar(200), c_taxnum varchar(100),
	c_hlpmrk varchar(200), c_oth varchar(4000), c_gestyp varchar(50), c_geslev varchar(50), c_gessrc varchar(50),
	c_gesind varchar(50), c_gestrkdft varchar(20), c_gestrk varchar(20), c_setgesdat datetime, c_credit varchar(100),
	c_cursys varchar(50), c_paymode varchar(200), c_priceterms varchar(200), c_tranmode varchar(200), c_destport varchar(200),
	c_coid varchar(100), c_searchkeywords varchar(2000), c_firsttransactionamt varchar(50), c_firsttransactiontime varchar(30), c_conduty varchar(200),
	c_web varchar(200), c_laststfnums varchar(2000), c_audflg varchar(10), c_adoptusr varchar(50), c_gesother varchar(4000),
	c_lastdiscarddate datetime, c_lasttrkdat datetime, c_gesothereml varchar(2000), c_edmdate datetime, c_hotges varchar(10),
	c_modifier varchar(50), c_moddat datetime, c_gesprop varchar(10), c_splnum varchar(50), c_nexttrkdat datetime,
	c_setgesusr varchar(50), c_mailauth varchar(10), c_pubreason varchar(2000), c_adoptdat datetime, c_adoptaud varchar(10),
	c_hscode varchar(4000), c_hsnam varchar(500), c_hscountry varchar(100), c_sinosure varchar(4000), c_appid varchar(100),
	c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500), c_ex4 varchar(500), c_ex5 varchar(500), c_ex6 varchar(500),
	c_ex7 varchar(500), c_ex8 varchar(500), c_ex9 varchar(500), c_ex10 varchar(500), c_ex11 varchar(500), c_ex12 varchar(500),
	c_ex13 varchar(500), c_ex14 varchar(500), c_ex15 varchar(500), c_ex16 varchar(500), c_ex17 varchar(500), c_ex18 varchar(500),
	c_ex19 varchar(500), c_ex20 varchar(500), c_ex21 varchar(500), c_ex22 varchar(500), c_ex23 varchar(500), c_ex24 varchar(500),
	c_ex25 varchar(500), c_ex26 varchar(500), c_ex27 varchar(500), c_ex28 varchar(500), c_ex29 varchar(500), c_ex30 varchar(500),
	c_ex31 varchar(500), c_ex32 varchar(500), c_affix varchar(100000), c_othereml varchar(2000)
);
-- contacts of a customer (read by position: 1 connam, 5 offtel, 6 fax, 8 movtel, 11 eml, 14 duty, 19 photo, 30 othereml;
-- MsnComAction finds the contact by c_ex2, the MSN address)
create table if not exists tba_gesconman (
	c_gesnum varchar(50), c_connam varchar(100), c_sex varchar(10), c_dpt varchar(100), c_hometel varchar(100),
	c_offtel varchar(100), c_fax varchar(100), c_bp varchar(100), c_movtel varchar(100), c_add varchar(500),
	c_pos varchar(50), c_eml varchar(200), c_msn varchar(200), c_qq varchar(100), c_duty varchar(200),
	c_birthday varchar(30), c_hobby varchar(500), c_rmk varchar(2000), c_skype varchar(200), c_photo varchar(500),
	c_primrk varchar(10), c_aliww varchar(200), c_wechat varchar(200), c_linkedin varchar(200), c_facebook varchar(200),
	c_twitter varchar(200), c_whatsapp varchar(200), c_ex1 varchar(500), c_ex2 varchar(200), c_ex3 varchar(500),
	c_othereml varchar(2000), c_usrid varchar(50), c_setdat datetime, c_ex4 varchar(500), c_ex5 varchar(500)
);
-- staff in charge of a customer: c_hismrk Y = now in charge, N = was in charge
create table if not exists tba_usrges (c_gesnum varchar(50), c_stfnum varchar(50), c_hismrk varchar(10), c_setdat datetime, c_usrid varchar(50));
-- track records (GesManSesBean.getOneTrk / getAllByOneGesandStftrkmtd read them by position; c_mailadd = address/mail id)
create table if not exists tbr_gestrk (
	c_id int identity, c_gesnum varchar(50), c_gesnam varchar(200), c_conman varchar(100), c_usrid varchar(50),
	c_stfnum varchar(50), c_dptnum varchar(50), c_stfnam varchar(100), c_trkdat datetime, c_trkmtd varchar(50),
	c_trksta varchar(10), c_trkeml varchar(200), c_trkflag varchar(10), c_subject varchar(1000), c_body varchar(1000000),
	c_remark varchar(4000), c_trktyp varchar(50), c_filename varchar(4000), c_mailadd varchar(500), c_readflg varchar(10),
	c_purpos varchar(200), c_direct varchar(20), c_direction varchar(50), c_ygfk varchar(50), c_nexttrk varchar(20),
	c_comdir varchar(200), c_gesgoo varchar(2000), c_copycc varchar(2000), c_priority varchar(10), c_tasknum varchar(50),
	c_updusr varchar(100), c_folder varchar(200), c_upddat datetime, c_status varchar(10), c_salechanceid int
);
-- customer complaints and feedback (CrmBasicAction r0581, GesComplain): c_type 1 complaint 2 feedback, c_state 0/1/2 untreated/treating/treated,
-- c_status 1 new, 2 in approval (flow Complaint), 3 approved, 4 returned
create table if not exists tba_gescomplaint (
	c_id varchar(50), c_gesnum varchar(50), c_gesnam varchar(200), c_connectman varchar(100), c_type varchar(10),
	c_shipmentnum varchar(100), c_contractnum varchar(100), c_exportdate datetime, c_amt numeric(18,4), c_recorduser varchar(50),
	c_recordusernam varchar(100), c_recorddate datetime, c_stfnum varchar(50), c_claimamt numeric(18,4), c_state varchar(10),
	c_payouts varchar(500), c_detail varchar(100000), c_cursys varchar(20), c_status varchar(10), c_subject varchar(500),
	c_contactphone varchar(100), c_modifydate datetime, c_dealcontent varchar(100000), c_docnam varchar(2000), c_guid varchar(100)
);
-- documents attached to a complaint (grid1: its cells, then pic_path and pic)
create table if not exists tba_gescomplaintd (c_id varchar(50), c_seqno int, c_docnam varchar(500), c_remark varchar(2000), c_pic_path varchar(1000), c_pic varchar(500));
-- bank accounts of a customer (c_ismajor Y = the one shown on the customer)
create table if not exists tba_gescodbank (c_id int identity, c_gescod varchar(50), c_bankname varchar(200), c_cardnumber varchar(100), c_code varchar(100), c_ismajor varchar(10));
-- goods kept for a customer (A0312 toUpdForGoodGes/doUpdForGoodGes grid: pic, then the cells)
create table if not exists tba_gesgoo (
	c_gesnum varchar(50), c_seqno int, c_pic varchar(500), c_goonum varchar(100), c_goonam varchar(500),
	c_standard varchar(500), c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4), c_remark varchar(2000)
);
-- a user's automatic mail reply (MailAutoReplyAction)
create table if not exists ts_mailautoreply (c_usrid varchar(50), c_onflg varchar(10), c_body varchar(100000));
-- phrases in common use of a user (CrmBasicAction getOption): c_typ U user's own
create table if not exists ts_incomuse (c_usrid varchar(50), c_nam varchar(200), c_txt varchar(100000), c_typ varchar(10), c_usetimes int);
-- addresses (or @domains) that may not be filed as a customer's mail (GesManSesBean.getLmtGesEmlSet)
create table if not exists tba_lmtgeseml (c_eml varchar(200));
-- WhatsApp conversations between a customer's number and a staff member's number (GesManSesBean, A0312 WhatsApp screens): c_direct S sent, R received
create table if not exists tbr_whatsappmsg (c_id int identity, c_gesaccount varchar(100), c_stfaccount varchar(100), c_direct varchar(10), c_content varchar(100000), c_time datetime);
-- suppliers (00-base columns, plus for StatisticsForSpl / CodSetSesFBean.getStaticsInfoByGivenCol: industry, source, rating, filing date)
create table if not exists tba_splcod (
	c_splnum varchar(50), c_splnam varchar(200), c_gesnum varchar(50), c_contel varchar(100),
	c_tratel varchar(100), c_eml varchar(200), c_othereml varchar(2000), c_usrspl varchar(2000),
	c_splind varchar(50), c_splsrc varchar(50), c_spllev varchar(50), c_setspldat datetime
);
-- mail, e-mail marketing, fax, messaging, calls and schedule.
-- ts_groupmail.c_status: 1 new, 2 sent, 3 in approval, 4 approved, 5 waiting to be sent (EDM, delayed), 6 returned, 7 EDM refused, 8 handed to EDM.
-- ts_mail.c_sendstatus: 1 waiting, 2 sent, 3 failed, 4 deleted.

-- group mail and EDM tasks (DocInfSesBean, EmailMarketingBean; c_type E = EDM task, c_usrnum the user who made it, c_trkflg Y = track opens)
create table if not exists ts_groupmail (
	c_tasknum varchar(50), c_tasknam varchar(200), c_type varchar(10), c_status varchar(10),
	c_subject varchar(1000), c_bodyid varchar(50), c_direction varchar(200), c_sendername varchar(200),
	c_from varchar(200), c_to varchar(1000000), c_filename varchar(4000), c_senddate datetime,
	c_updatedate datetime, c_finishdate datetime, c_usrnum varchar(50), c_trkflg varchar(10), c_flownum varchar(50)
);
-- counts per group mail / EDM task (EmailMarketingBean reads t.* with c_id and c_subject)
create table if not exists ts_groupmailtrack (
	c_id int identity, c_tasknum varchar(50), c_type varchar(10), c_user varchar(50), c_senddate datetime, c_subject varchar(1000),
	c_total int, c_sent int, c_unablesend int, c_bounce int, c_read int, c_reply int
);
-- mails (c_mailadd the other side: sender of an IN mail, recipients of an OUT mail; c_from the own mailbox; DocInfSesBean.getOneDetail,
-- MailInfSesBean, mail history, SeekPurchaseBean); c_readflg 0 read / 1 unread, c_delflg 2 = to be removed, c_msgremind N = open already told
create table if not exists ts_mail (
	c_id int identity, c_bodyid varchar(50), c_tasknum varchar(50) default '', c_user varchar(50), c_gesnum varchar(50),
	c_from varchar(200), c_mailadd varchar(4000), c_direct varchar(10), c_filenam varchar(4000), c_senddate datetime,
	c_cc varchar(4000), c_bcc varchar(4000), c_subject varchar(1000), c_folder varchar(200), c_size int, c_readflg varchar(10),
	c_delflg varchar(10), c_receiptflg varchar(10), c_priority varchar(10), c_sendstatus varchar(10), c_bounceflg varchar(10),
	c_replyflg varchar(10), c_msgremind varchar(10), c_opentime datetime, c_recdate datetime
);
-- mail bodies by body id (DocInfSesBean, entCrm.Mailbody)
create table if not exists ts_mailbody (c_bodyid varchar(50), c_body varchar(10000000));
-- opens of tracked mails (EtAction te/mailTraceMethod)
create table if not exists ts_mailtrace (
	c_id int identity, c_tasknum varchar(50), c_mailid int, c_ip varchar(100), c_opentime datetime, c_closetime datetime,
	c_equipment varchar(50)
);
-- mail templates (c_type 0 group mail, 4 reply/forward; c_ex3 1 everywhere, 2 console only, 3 mail only)
create table if not exists ts_mailmodule (
	c_id int identity, c_usr varchar(50), c_modulenam varchar(500), c_moduletext varchar(10000000), c_type int,
	c_ex2 varchar(200), c_ex3 varchar(10), c_bodyid varchar(50), c_time datetime
);
-- addresses a user refuses mail from (CrmBasicAction getRefuseMail/operRefuseMail)
create table if not exists ts_mailrefuse (c_id int identity, c_usr varchar(50), c_email varchar(200), c_time datetime);
-- mail signatures of a user, per mailbox (c_flg: the kind the screen asks for)
create table if not exists ts_mailsign (c_id int identity, c_usr varchar(50), c_flg int, c_mailadd varchar(200), c_text varchar(100000));
-- mail files to import (CrmBasicAction zipFileUpload/emlImport: .eml or .zip of .eml in folder c_path of Entsoft/<tenant>.war/dao/<user>/;
-- c_direct 1 sent mails; c_status 0 waiting, 1 imported, 2 failed)
create table if not exists ts_mailimport (
	c_id int identity, c_usrid varchar(50), c_filname varchar(500), c_path varchar(1000), c_direct varchar(10), c_status varchar(10),
	c_uptime datetime
);
-- faxes sent and received (fax history)
create table if not exists ts_fax (
	c_id int identity, c_stfnum varchar(50), c_faxno varchar(100), c_from varchar(100), c_subject varchar(1000),
	c_filename varchar(500), c_size int, c_senddate datetime, c_recdate datetime, c_direct varchar(10)
);
-- fax servers and accounts (CoFaxAction)
create table if not exists ts_cofaxparam (c_faxno varchar(100), c_server varchar(200), c_user varchar(100), c_password varchar(100));
-- calls and SMS sent through the phone gateway (EntCommCall; c_type P call, S SMS)
create table if not exists ts_commtrack (
	c_id int identity, c_account varchar(50), c_type varchar(10), c_phone1 varchar(50), c_phone2 varchar(50),
	c_content varchar(4000), c_result varchar(10), c_time datetime
);
-- schedules and tasks (DocInfSesBean add/get/del, ScheduleAction, TradeDocumentsPlan; rows are read by position:
-- 0 number, 2 type, 3 first day, 4-5 hour and minute, 15 title, 20 outcome, 23 status)
create table if not exists ts_plandefine (
	c_sernum int identity, c_usr varchar(50), c_type varchar(10), c_bday varchar(30), c_bhour varchar(10), c_bmin varchar(10),
	c_eday varchar(30), c_ehour varchar(10), c_emin varchar(10), c_allday varchar(10), c_priority varchar(50), c_remind varchar(10),
	c_remindhour varchar(10), c_remindmin varchar(10), c_place varchar(500), c_title varchar(1000), c_body varchar(100000),
	c_gesnum varchar(50), c_gesnam varchar(200), c_connam varchar(200), c_result varchar(4000), c_remark varchar(4000),
	c_rate varchar(10), c_status varchar(10), c_share varchar(10), c_dptcod varchar(50), c_stfnum varchar(50), c_relnum varchar(100),
	c_reltyp varchar(50), c_attach varchar(4000), c_repeat varchar(10), c_repeattyp varchar(10), c_repeatend varchar(30),
	c_url varchar(1000), c_creator varchar(50), c_crtdate datetime, c_upddate datetime, c_finishdate datetime, c_updman varchar(50),
	c_ex1 varchar(200), c_ex2 varchar(200), c_ex3 varchar(200), c_ex4 varchar(10), c_ex5 varchar(10), c_sdate varchar(30),
	c_edate varchar(30), c_ex6 varchar(10)
);
-- goods, goods classes, suppliers' goods, currencies, price control and sale price adjustments

-- goods (codsetf.CodSetSesFBean: the columns of the A0309 form and of a0309_rgt's addOneGooCod/updOneGooCod; c_mrk Y in use, N not;
-- c_specs the picture description, c_qrcode what the goods' QR code holds, c_lowprice the floor price, c_aliid the Alibaba product id)
create table if not exists tba_goocod (
	c_goonum varchar(100), c_goonam varchar(500), c_clsnum varchar(50), c_splnum varchar(50),
	c_splnam varchar(200), c_splgoonum varchar(100), c_largeqprice numeric(18,4), c_splmoq numeric(18,4),
	c_periods numeric(18,4), c_refpurpri numeric(18,4), c_gooimg varchar(2000), c_imgpathsign varchar(10),
	c_mrk varchar(10), c_credat datetime, c_creman varchar(100), c_upddat datetime, c_updman varchar(100),
	c_goodes varchar(2000), c_egoodes varchar(2000), c_basunt varchar(50), c_othunt varchar(50), c_hlpmrk varchar(200),
	c_goothncls varchar(50), c_lenrat numeric(18,4), c_refsalpri numeric(18,4), c_refsalpri3 numeric(18,4), c_drwnum varchar(100),
	c_perwgh numeric(18,4), c_pervol numeric(18,4), c_wllthn numeric(18,4), c_pubdifmin numeric(18,4), c_pubdifmax numeric(18,4),
	c_ratval numeric(18,4), c_qlyprt varchar(200), c_sampleprice numeric(18,4), c_moq numeric(18,4), c_moqprice numeric(18,4),
	c_qty20 numeric(18,4), c_qty40 numeric(18,4), c_qty40h numeric(18,4), c_packmode varchar(200), c_epackmode varchar(200),
	c_brand varchar(200), c_estandard varchar(500), c_cisampleprice numeric(18,4), c_wahnum varchar(50), c_splgoonam varchar(500),
	c_splquotedate datetime, c_packqty numeric(18,4), c_barcod varchar(100), c_salpri1cursys varchar(20), c_salpri2cursys varchar(20),
	c_salpri3cursys varchar(20), c_lowprice numeric(18,4), c_specs varchar(100000), c_qrcode varchar(1000), c_aliid varchar(100),
	c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500), c_ex4 varchar(500), c_ex5 varchar(500), c_ex6 varchar(500),
	c_ex7 varchar(500), c_ex8 varchar(500), c_ex9 varchar(500), c_ex10 varchar(500), c_ex11 varchar(500), c_ex12 varchar(500),
	c_ex13 varchar(500), c_ex14 varchar(500), c_ex15 varchar(500), c_ex16 varchar(500), c_ex17 varchar(500), c_ex18 varchar(500),
	c_ex19 varchar(500), c_ex20 varchar(500), c_ex21 varchar(500), c_ex22 varchar(500), c_ex23 varchar(500), c_ex24 varchar(500),
	c_ex25 varchar(500), c_ex26 varchar(500), c_ex27 varchar(500), c_ex30 varchar(500), c_ex31 varchar(500), c_ex32 varchar(500),
	c_ex33 varchar(500), c_ex34 varchar(500), c_ex35 varchar(500), c_ex36 varchar(500), c_ex37 varchar(500), c_ex38 varchar(500),
	c_ex39 varchar(500)
);
-- suppliers (tba_splcod): the A0314 form's other columns; c_usrspl the staff in charge (comma separated)
alter table tba_splcod add column if not exists c_reg varchar(50);
alter table tba_splcod add column if not exists c_spltyp varchar(50);
alter table tba_splcod add column if not exists c_add varchar(500);
alter table tba_splcod add column if not exists c_fax varchar(100);
alter table tba_splcod add column if not exists c_web varchar(200);
alter table tba_splcod add column if not exists c_conman varchar(100);
alter table tba_splcod add column if not exists c_conmbl varchar(100);
alter table tba_splcod add column if not exists c_bnkacc varchar(100);
alter table tba_splcod add column if not exists c_opnbnk varchar(200);
alter table tba_splcod add column if not exists c_taxnum varchar(100);
alter table tba_splcod add column if not exists c_hlpmrk varchar(200);
alter table tba_splcod add column if not exists c_remark varchar(2000);
alter table tba_splcod add column if not exists c_updman varchar(100);
alter table tba_splcod add column if not exists c_upddat datetime;
-- suppliers' goods (tba_splgoocod of 00-base.sql): the quotation date and currency of the A0309 supplier grid
alter table tba_splgoocod add column if not exists c_splquotedate datetime;
alter table tba_splgoocod add column if not exists c_cursys varchar(20);
-- customers' goods numbers and prices of a goods (GoodSet: A0309 toUpdForGoodGes/doUpdForGoodGes/doUpdForGoodGesWithTrend)
create table if not exists tba_gesgoocod (
	c_goonum varchar(100), c_gesnum varchar(50), c_gesnam varchar(200), c_gesgoonum varchar(100), c_gesgoonam varchar(500),
	c_price numeric(18,4), c_usefullife datetime, c_packmode varchar(200), c_standard varchar(500), c_length numeric(18,4),
	c_width numeric(18,4), c_height numeric(18,4), c_grossweight numeric(18,4), c_netweight numeric(18,4), c_packsize numeric(18,4),
	c_remark varchar(2000), c_targetprice numeric(18,4), c_gooimg varchar(1000), c_updman varchar(50), c_upddat datetime
);
-- factories' offers of a goods (GoodSet: doUpdForGoodGesWithTrendByMade, toUpdForGoodGes with customized=Y; c_helpmark the table's mark)
create table if not exists tba_googesmade (
	c_goonum varchar(100), c_helpmark varchar(100), c_gesnum varchar(50), c_gesnam varchar(200), c_goonam varchar(500),
	c_api varchar(200), c_cas varchar(200), c_factory varchar(200), c_contact varchar(200), c_offer varchar(200),
	c_updatetime varchar(30), c_remark varchar(2000), c_updman varchar(50)
);
-- tiered prices of a goods (GoodSet.updPriceGd/getQtyPrices: c_gesnum '' for every customer, c_maxqty 0 for no upper bound, c_openflg Y in use)
create table if not exists tba_gooprice (
	c_goonum varchar(100), c_gesnum varchar(50), c_cursys varchar(20), c_minqty numeric(18,4), c_maxqty numeric(18,4),
	c_price numeric(18,4), c_openflg varchar(10), c_remark varchar(2000)
);
-- price history of a goods (c_kind G a customer's price, S a supplier's price; getPurchaseLineChart)
create table if not exists tba_goopricetrend (
	c_goonum varchar(100), c_kind varchar(10), c_num varchar(50), c_nam varchar(200), c_price numeric(18,4), c_date datetime
);
-- currencies (foreignbean.Cursys): rate to RMB, c_openflg Y offered, c_mainflg Y a main currency, c_upddat the rate's date
create table if not exists tba_cursys (
	c_cursys varchar(20), c_cursysnam varchar(100), c_exrate numeric(18,6), c_openflg varchar(10), c_mainflg varchar(10), c_upddat datetime
);
insert into tba_cursys (c_cursys, c_cursysnam, c_openflg, c_mainflg) select * from (values ('RMB', '人民币', 'Y', 'Y'), ('USD', '美元', 'Y', 'Y'),
	('EUR', '欧元', 'Y', 'Y'), ('JPY', '日元', 'Y', 'Y'), ('HKD', '港币', 'Y', 'Y'), ('GBP', '英镑', 'Y', 'Y'), ('AUD', '澳大利亚元', 'N', 'N'),
	('CAD', '加拿大元', 'N', 'N'), ('CHF', '瑞士法郎', 'N', 'N'), ('SGD', '新加坡元', 'N', 'N')) t
where not exists (select 1 from tba_cursys);
-- sale price adjustment bills and the price control bills of A0309 (good.RegulatePriceSesBean): status 0 void, 1 entered, 2 confirmed
-- (confirming writes the lines' prices into tba_goocod.c_refsalpri); lines: goods (or class, or All) with c_price, or c_formula for price control
create table if not exists tbg_regulatepriceh (
	c_regulatepcnum varchar(100), c_range varchar(20), c_type varchar(20), c_operatdate datetime, c_operatorcod varchar(50),
	c_bdate datetime, c_edate datetime, c_remark varchar(2000), c_status varchar(10)
);
create table if not exists tbg_regulatepriced (
	c_regulatepcnum varchar(100), c_lineno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_forestallprice numeric(18,4), c_price numeric(18,4), c_formula varchar(500), c_remark varchar(2000)
);
create table if not exists tbg_regulatepriceges (c_regulatepcnum varchar(100), c_gesnum varchar(50), c_gesnam varchar(200));
-- project pages of the goods screens by key (foreignbean.Interfaceconfig: A0309RT, A0309RTADD, A0309RTUPD; none ships)
create table if not exists ts_interfaceconfig (c_key varchar(100), c_val varchar(500));
-- the columns of a supplier's goods grid (SplGoodSet, A0314 toUpdForGoodGes/doUpdForGoodGes: open columns by c_qryord) and of the
-- parts Excel file (GooselAction doUpload: columns with c_dsplbl Y by c_qryord)
insert into ts_moddspqry (c_modnum, c_colnum, c_coldftnam, c_colcurnam, c_ord, c_qryord, c_openflg, c_dsplbl) select m, c, n, n, o, o, 'Y', d from (values
	('splgoocod', 'c_goonum', '货号', '1', ''), ('splgoocod', 'c_goonam', '品名', '2', ''), ('splgoocod', 'c_splgoonum', '供应商货号', '3', ''),
	('splgoocod', 'c_price', '单价', '4', ''), ('splgoocod', 'c_moq', 'MOQ', '5', ''), ('splgoocod', 'c_usefullife', '有效期', '6', ''),
	('splgoocod', 'c_pic', '图片', '7', ''), ('splgoocod', 'c_remark', '备注', '8', ''),
	('A0309_Input', 'c_songoonum', '子件编码', '1', 'Y'), ('A0309_Input', 'c_goonam', '名称', '2', 'Y'), ('A0309_Input', 'c_sonqty', '数量', '3', 'Y')) v (m, c, n, o, d)
where not exists (select 1 from ts_moddspqry where c_modnum in ('splgoocod', 'A0309_Input'));
-- quotations (quoteprice.*), customer inquiries (speerprice.*), supplier inquiries, quote forecasts and transport
-- inquiries (factoryquoteprice.*). Statuses c_status: 1 saved, 3 in approval, 2 approved, 0 cancelled; a quotation 6 printed,
-- a customer inquiry 4 rejected. Lines are stored under the column names of their module's open columns (ts_moddspqry).
-- A quotation's cost form is a tbt_salecostcalculator row of c_type Q, its extra fees (grid3) tbt_salecontractgrid rows of
-- c_grid Q3; the parts (grid2) of a customer inquiry tbt_salecontractgrid rows of c_grid A2.

-- quotation header (Quotation, Quoteshow; PostSampleSesBean and SaleConSesBean read c_quotnum, c_status)
create table if not exists tbt_quotationh (
	c_quotnum varchar(100), c_status varchar(10), c_quotgesasknum varchar(1000), c_gesnum varchar(50), c_gesnam varchar(200),
	c_connam varchar(100), c_cursys varchar(20), c_exchangerate numeric(18,6), c_amt numeric(18,4), c_stfnum varchar(50),
	c_opername varchar(100), c_usr_id varchar(50), c_createdate datetime, c_quotdate datetime, c_deliverydate datetime,
	c_remindnd datetime, c_validdate datetime, c_remark varchar(4000), c_priceterms varchar(200), c_shipport varchar(200),
	c_aimport varchar(200), c_clsnum varchar(50), c_packterms varchar(4000), c_checkterms varchar(4000), c_inseterms varchar(4000),
	c_tranterms varchar(4000), c_payterms varchar(4000), c_claimterms varchar(4000), c_qualityterms varchar(4000),
	c_consiterms varchar(4000), c_exprterms varchar(4000), c_customterms1 varchar(4000), c_customterms2 varchar(4000),
	c_customterms3 varchar(4000), c_customterms4 varchar(4000), c_customterms5 varchar(4000), c_ex1 varchar(500),
	c_ex2 varchar(500), c_ex3 varchar(500), c_ex4 varchar(500), c_ex5 varchar(500), c_flownum varchar(50), c_tacheseqno int
);
-- goods lines of a quotation (grid1 of Tqtext; Quotegask_editAction's reference query reads c_quotnum, c_goonum)
create table if not exists tbt_quotationd (
	c_quotnum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_gooengname varchar(500),
	c_standard varchar(500), c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4),
	c_purprice numeric(18,4), c_cost numeric(18,4), c_fobprice numeric(18,4), c_moq numeric(18,4), c_splnum varchar(50),
	c_splnam varchar(200), c_splgoonum varchar(100), c_gesgoonum varchar(100), c_clsnum varchar(50), c_packmode varchar(200),
	c_packqty numeric(18,4), c_boxqty numeric(18,4), c_netweight numeric(18,4), c_grossweight numeric(18,4), c_cubage numeric(18,4),
	c_remark varchar(2000), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500), c_pic varchar(2000), c_pic_path varchar(100),
	c_filename varchar(2000), c_filename_path varchar(2000), c_quotgesasknum varchar(1000), c_gesaskseqno int
);
-- customer inquiry header (QuoteGesAskSesEJBBean; Quotegask_editAction's reference query reads c_quotgesasknum, c_stfnum, c_gesnum)
create table if not exists tbt_quotegesaskh (
	c_quotgesasknum varchar(100), c_status varchar(10), c_gesnum varchar(50), c_gesnam varchar(200), c_connam varchar(100),
	c_email varchar(200), c_stfnum varchar(50), c_stfnam varchar(100), c_usr_id varchar(50), c_askdate datetime, c_consdate datetime,
	c_followman varchar(100), c_cursys varchar(20), c_clsnum varchar(50), c_remark varchar(4000), c_ex1 varchar(500), c_ex2 varchar(500),
	c_ex3 varchar(500), c_ex4 varchar(500), c_ex5 varchar(500), c_flownum varchar(50), c_tacheseqno int
);
-- its goods lines (grid1 of Quotegask_edit); c_asktype set in the approval
create table if not exists tbt_quotegesaskd (
	c_quotgesasknum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_gooengname varchar(500),
	c_standard varchar(500), c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4),
	c_gesgoonum varchar(100), c_clsnum varchar(50), c_remark varchar(2000), c_asktype varchar(50), c_pic varchar(2000),
	c_pic_path varchar(100), c_filename varchar(2000), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500)
);
-- supplier inquiry header (Factoryaskprice; form1 of Tqtespla_edit)
create table if not exists tbt_factoryaskpriceh (
	c_factoryasknum varchar(100), c_status varchar(10), c_askdate datetime, c_billdate datetime, c_opername varchar(100),
	c_stfnum varchar(50), c_splnum varchar(50), c_splnam varchar(200), c_splansfornam varchar(100), c_remindnd datetime,
	c_paymode varchar(200), c_payterms varchar(2000), c_conveyance varchar(200), c_consadd varchar(500), c_splokdate datetime,
	c_remark varchar(4000), c_filename varchar(4000), c_clsnum varchar(50), c_salesmannum varchar(50), c_cursys varchar(20),
	c_usefullife datetime, c_shipport varchar(200), c_usr_id varchar(50), c_flownum varchar(50), c_tacheseqno int
);
-- its goods lines (grid1 of Tqtespla_edit / Tqtesplas_edit): c_status 1 = the price chosen for the customer inquiry line
-- c_quotgesasknum/c_gesaskseqno
create table if not exists tbt_factoryaskpriced (
	c_factoryasknum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_standard varchar(500),
	c_unit varchar(50), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4), c_moq numeric(18,4), c_periods numeric(18,4),
	c_splgoonum varchar(100), c_splnum varchar(50), c_splnam varchar(200), c_cursys varchar(20), c_remark varchar(2000),
	c_quotgesasknum varchar(100), c_gesaskseqno int, c_status varchar(10), c_pic varchar(2000), c_pic_path varchar(100),
	c_filename varchar(2000), c_filename_path varchar(2000), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500)
);
-- quote forecasts (报价核算, flow qforecast) of a customer inquiry line c_oriseqno at a chosen supplier price (c_factoryasknum,
-- empty for one over the line's parts)
create table if not exists tbt_factoryaskpricehqf (
	c_listno int identity, c_factoryasknum varchar(100), c_quotgesasknum varchar(100), c_oriseqno varchar(20), c_goonum varchar(100),
	c_goonam varchar(500), c_splnum varchar(50), c_splnam varchar(200), c_exratef numeric(18,6), c_cursysq varchar(20),
	c_exrateq numeric(18,6), c_ypprice numeric(18,4), c_ypprofit numeric(18,4), c_priceck numeric(18,4), c_costprfmarg numeric(18,4),
	c_massprice numeric(18,4), c_dplprofit numeric(18,4), c_audmind varchar(2000), c_status varchar(10), c_stfnumf varchar(50),
	c_stfnumq varchar(50), c_usr_id varchar(50), c_upddate datetime, c_flownum varchar(50), c_tacheseqno int
);
-- transport inquiries to forwarders (TransportaskSesBean): the forwarder's prices for one route
create table if not exists tbt_transportask (
	c_transportasknum varchar(100), c_status varchar(10), c_askdate datetime, c_asktime varchar(50), c_stfcod varchar(50),
	c_stfnam varchar(100), c_contractnum varchar(100), c_compnum varchar(50), c_compname varchar(200), c_complinkman varchar(100),
	c_comptel varchar(100), c_compemail varchar(200), c_splokdate datetime, c_shipschedule varchar(200), c_maxweight varchar(100),
	c_usefuldate datetime, c_protype varchar(200), c_remark varchar(4000), c_message varchar(4000), c_filename varchar(2000),
	c_shipport varchar(200), c_expcounty varchar(200), c_aimport varchar(200), c_gpfee20 numeric(18,4), c_gpfee40 numeric(18,4),
	c_hqfee40 numeric(18,4), c_fr20 numeric(18,4), c_fr40 numeric(18,4), c_floattranfee numeric(18,4), c_roship numeric(18,4),
	c_sggpfee numeric(18,4), c_portfee numeric(18,4)
);
-- the goods' bar code (TqtshowAction finds goods by it)
alter table tba_goocod add column if not exists c_barcod varchar(100);
-- the grid columns of the quotation (Tqtext), customer inquiry (Quotegask_edit), supplier inquiry (Tqtespla_edit) and supplier
-- price (Tqtesplas_edit) edit pages, under which their lines are saved, and of the supplier price history (inquiry_set)
insert into ts_moddspqry (c_modnum, c_colnum, c_coldftnam, c_colcurnam, c_dsplbl, c_ord, c_qryord, c_openflg, c_table) select m, c, n, n, d, o, o, 'Y', t
from (values ('Tqtext', 'c_goonum', '货号', 'Y', '1', 'tbt_quotationd'), ('Tqtext', 'c_goonam', '品名', 'Y', '2', 'tbt_quotationd'),
	('Tqtext', 'c_unit', '单位', 'Y', '3', 'tbt_quotationd'), ('Tqtext', 'c_qty', '数量', 'Y', '4', 'tbt_quotationd'),
	('Tqtext', 'c_price', '单价', 'Y', '5', 'tbt_quotationd'), ('Tqtext', 'c_amt', '金额', 'Y', '6', 'tbt_quotationd'),
	('Tqtext', 'c_purprice', '采购价', 'Y', '7', 'tbt_quotationd'), ('Tqtext', 'c_remark', '备注', 'Y', '8', 'tbt_quotationd'),
	('Quotegask_edit', 'c_goonum', '货号', 'Y', '1', 'tbt_quotegesaskd'), ('Quotegask_edit', 'c_goonam', '品名', 'Y', '2', 'tbt_quotegesaskd'),
	('Quotegask_edit', 'c_unit', '单位', 'Y', '3', 'tbt_quotegesaskd'), ('Quotegask_edit', 'c_qty', '数量', 'Y', '4', 'tbt_quotegesaskd'),
	('Quotegask_edit', 'c_price', '目标价', 'Y', '5', 'tbt_quotegesaskd'), ('Quotegask_edit', 'c_remark', '备注', 'Y', '6', 'tbt_quotegesaskd'),
	('Tqtespla_edit', 'c_goonum', '货号', 'Y', '1', 'tbt_factoryaskpriced'), ('Tqtespla_edit', 'c_goonam', '品名', 'Y', '2', 'tbt_factoryaskpriced'),
	('Tqtespla_edit', 'c_unit', '单位', 'Y', '3', 'tbt_factoryaskpriced'), ('Tqtespla_edit', 'c_qty', '数量', 'Y', '4', 'tbt_factoryaskpriced'),
	('Tqtespla_edit', 'c_price', '单价', 'Y', '5', 'tbt_factoryaskpriced'), ('Tqtespla_edit', 'c_amt', '金额', 'Y', '6', 'tbt_factoryaskpriced'),
	('Tqtespla_edit', 'c_quotgesasknum', '询价单号', 'N', '7', 'tbt_factoryaskpriced'),
	('Tqtespla_edit', 'c_gesaskseqno', '询价行号', 'N', '8', 'tbt_factoryaskpriced'),
	('Tqtesplas_edit', 'c_splnum', '供应商代码', 'Y', '1', 'tbt_factoryaskpriced'), ('Tqtesplas_edit', 'c_splnam', '供应商', 'Y', '2', 'tbt_factoryaskpriced'),
	('Tqtesplas_edit', 'c_goonum', '货号', 'Y', '3', 'tbt_factoryaskpriced'), ('Tqtesplas_edit', 'c_goonam', '品名', 'Y', '4', 'tbt_factoryaskpriced'),
	('Tqtesplas_edit', 'c_qty', '数量', 'Y', '5', 'tbt_factoryaskpriced'), ('Tqtesplas_edit', 'c_price', '单价', 'Y', '6', 'tbt_factoryaskpriced'),
	('Tqtesplas_edit', 'c_cursys', '币别', 'Y', '7', 'tbt_factoryaskpriced'),
	('inquiry_set', 'c_factoryasknum', '询价单号', 'Y', '1', 'tbt_factoryaskpriceh'), ('inquiry_set', 'c_askdate', '询价日期', 'Y', '2', 'tbt_factoryaskpriceh'),
	('inquiry_set', 'c_splnam', '供应商', 'Y', '3', 'tbt_factoryaskpriced'), ('inquiry_set', 'c_qty', '数量', 'Y', '4', 'tbt_factoryaskpriced'),
	('inquiry_set', 'c_price', '单价', 'Y', '5', 'tbt_factoryaskpriced'), ('inquiry_set', 'c_cursys', '币别', 'Y', '6', 'tbt_factoryaskpriced')) v (m, c, n, d, o, t)
where not exists (select 1 from ts_moddspqry where c_modnum in ('Tqtext', 'Quotegask_edit', 'Tqtespla_edit', 'Tqtesplas_edit', 'inquiry_set'));
-- options that the quotation actions read without a check for a missing one (Quotegask_editAction qryRefQuote; the language in
-- Tqtespla_editAction getGdsplHistoryforcol and Tqtext_editAction toSelByGoonums)
insert into ts_opt select * from (values ('QUOTEBOM', '报价按BOM', 'N')) t where not exists (select 1 from ts_opt where c_id = 'QUOTEBOM');
insert into ts_opt select * from (values ('LANGUAGEFLG', '界面语言', 'zh-cn')) t where not exists (select 1 from ts_opt where c_id = 'LANGUAGEFLG');
-- sales contracts (salecontract.*), advance receipts (trade.earnest.*), order tracking, receipt verification.
-- Contract status c_status: 1 saved, 3 in approval (contractflow), 2 approved, 6 executed, 7 not performed, 0 cancelled.
-- Grids are stored under the column names of their module's open columns (ts_moddspqry, e.g. T0105_edit).

-- sales contract header (SaleConSesBean; others read c_status, c_gesnum, c_subdate, c_rmbamt, c_retamt, c_compnum)
create table if not exists tbt_salecontracth (
	c_contractnum varchar(100), c_status varchar(10), c_gesnum varchar(50), c_compnum varchar(50), c_subdate datetime, c_retamt numeric(18,4),
	c_rmbamt numeric(18,4), c_gesnam varchar(200), c_connam varchar(100), c_gesord varchar(100), c_clsnum varchar(50), c_quotnum varchar(100),
	c_sampordernum varchar(100), c_cursys varchar(20), c_exchangerate numeric(18,6), c_amt numeric(18,4), c_stfnum varchar(50), c_stfnam varchar(100),
	c_dptnum varchar(50), c_usr_id varchar(50), c_createdate datetime, c_subadd varchar(500), c_shipport varchar(200), c_aimport varchar(200),
	c_shipdate datetime, c_priceterms varchar(200), c_packterms varchar(4000), c_checkterms varchar(4000), c_inseterms varchar(4000),
	c_tranterms varchar(4000), c_payterms varchar(4000), c_claimterms varchar(4000), c_qualityterms varchar(4000), c_consiterms varchar(4000),
	c_exprterms varchar(4000), c_customterms1 varchar(4000), c_customterms2 varchar(4000), c_customterms3 varchar(4000), c_customterms4 varchar(4000),
	c_customterms5 varchar(4000), c_shipfee numeric(18,4), c_insurefee numeric(18,4), c_otherfee numeric(18,4), c_customfees1 numeric(18,4),
	c_customfees2 numeric(18,4), c_customfees3 numeric(18,4), c_customfees4 numeric(18,4), c_customfees5 numeric(18,4), c_sidemark varchar(4000),
	c_mark varchar(4000), c_remark varchar(4000), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500), c_ex4 varchar(500), c_ex5 varchar(500),
	c_filename varchar(4000), c_flownum varchar(50), c_tacheseqno int, c_contemp varchar(50), c_enddate datetime, c_coid varchar(100),
	c_tongbuflag varchar(10), c_trkstfnam varchar(100), c_trkseq varchar(50), c_trkdate datetime
);
-- goods lines of a contract: tbt_salecontractd is defined above; the columns the contract grid needs besides its own
alter table tbt_salecontractd add column if not exists c_gooengname varchar(500);
alter table tbt_salecontractd add column if not exists c_amt numeric(18,4);
alter table tbt_salecontractd add column if not exists c_splnum varchar(50);
alter table tbt_salecontractd add column if not exists c_splnam varchar(200);
alter table tbt_salecontractd add column if not exists c_splgoonum varchar(100);
alter table tbt_salecontractd add column if not exists c_gesgoonum varchar(100);
alter table tbt_salecontractd add column if not exists c_clsnum varchar(50);
alter table tbt_salecontractd add column if not exists c_packmode varchar(200);
alter table tbt_salecontractd add column if not exists c_packqty numeric(18,4);
alter table tbt_salecontractd add column if not exists c_boxqty numeric(18,4);
alter table tbt_salecontractd add column if not exists c_netweight numeric(18,4);
alter table tbt_salecontractd add column if not exists c_grossweight numeric(18,4);
alter table tbt_salecontractd add column if not exists c_cubage numeric(18,4);
alter table tbt_salecontractd add column if not exists c_purprice numeric(18,4);
alter table tbt_salecontractd add column if not exists c_hscod varchar(100);
alter table tbt_salecontractd add column if not exists c_quotnum varchar(100);
alter table tbt_salecontractd add column if not exists c_pic varchar(2000);
alter table tbt_salecontractd add column if not exists c_pic_path varchar(100);
alter table tbt_salecontractd add column if not exists c_packpic varchar(2000);
alter table tbt_salecontractd add column if not exists c_filename varchar(2000);
alter table tbt_salecontractd add column if not exists c_filename_path varchar(2000);
alter table tbt_salecontractd add column if not exists c_picmark varchar(2000);
alter table tbt_salecontractd add column if not exists c_picmarkc varchar(2000);
alter table tbt_salecontractd add column if not exists c_ex1 varchar(500);
alter table tbt_salecontractd add column if not exists c_ex2 varchar(500);
alter table tbt_salecontractd add column if not exists c_ex3 varchar(500);
-- parts (BOM) of contract lines (grid3, module T0105_edit_songoo): c_faseqno the line of goods c_fagoonum
create table if not exists tbt_salecontractbom (
	c_contractnum varchar(100), c_faseqno int, c_fagoonum varchar(100), c_seqno int, c_goonum varchar(100), c_goonam varchar(500),
	c_standard varchar(500), c_unit varchar(50), c_unitqty numeric(18,4), c_qty numeric(18,4), c_price numeric(18,4), c_amt numeric(18,4),
	c_splnum varchar(50), c_splnam varchar(200), c_remark varchar(2000), c_pic varchar(2000), c_pic_path varchar(100)
);
-- extra fees c_ex6..c_ex35 of a contract (c_type C) or shipment (S) (updSaleConFee, fee grid5 rows)
create table if not exists tbt_salecontracthfee (
	c_billno varchar(100), c_type varchar(10), c_ex6 numeric(18,4), c_ex7 numeric(18,4), c_ex8 numeric(18,4), c_ex9 numeric(18,4), c_ex10 numeric(18,4),
	c_ex11 numeric(18,4), c_ex12 numeric(18,4), c_ex13 numeric(18,4), c_ex14 numeric(18,4), c_ex15 numeric(18,4), c_ex16 numeric(18,4), c_ex17 numeric(18,4),
	c_ex18 numeric(18,4), c_ex19 numeric(18,4), c_ex20 numeric(18,4), c_ex21 numeric(18,4), c_ex22 numeric(18,4), c_ex23 numeric(18,4), c_ex24 numeric(18,4),
	c_ex25 numeric(18,4), c_ex26 numeric(18,4), c_ex27 numeric(18,4), c_ex28 numeric(18,4), c_ex29 numeric(18,4), c_ex30 numeric(18,4), c_ex31 numeric(18,4),
	c_ex32 numeric(18,4), c_ex33 numeric(18,4), c_ex34 numeric(18,4), c_ex35 numeric(18,4)
);
-- cost calculation (cost-form) and budget figures (pre-contract) of a contract (c_type C) or shipment (S)
create table if not exists tbt_salecostcalculator (
	c_billno varchar(100), c_type varchar(10), c_agioamt numeric(18,4), c_agiorate numeric(18,4), c_allcostamt numeric(18,4), c_allfeefamt numeric(18,4),
	c_allfeefrate numeric(18,4), c_allfeesamt numeric(18,4), c_allfeesrate numeric(18,4), c_allsellamt numeric(18,4), c_bankfeeamt numeric(18,4),
	c_bankfeerate numeric(18,4), c_commisionamt numeric(18,4), c_commisionrate numeric(18,4), c_exchangerate numeric(18,6), c_fee1amt numeric(18,4),
	c_fee2amt numeric(18,4), c_fee3amt numeric(18,4), c_fee4amt numeric(18,4), c_gainrmbamt numeric(18,4), c_gainusdamt numeric(18,4), c_gainrate numeric(18,4),
	c_insurefeeamt numeric(18,4), c_insurefeerate numeric(18,4), c_managefeeamt numeric(18,4), c_otherfeefamt numeric(18,4), c_otherfeesamt numeric(18,4),
	c_remarkf varchar(2000), c_remarks varchar(2000), c_shipfeeamt numeric(18,4), c_sinosurefeeamt numeric(18,4), c_untreadtaxamt numeric(18,4),
	c_untreadtaxrate numeric(18,4), c_vataxamt numeric(18,4), c_vataxrate numeric(18,4), c_caigoucost numeric(18,4), c_allfeefamty numeric(18,4),
	c_untreadtaxamty numeric(18,4), c_profit numeric(18,4), c_sprofit numeric(18,4), c_gainfamt numeric(18,4), c_scaigoucost numeric(18,4),
	c_sallfeefamt numeric(18,4), c_suntreadtaxamt numeric(18,4), c_gainramt numeric(18,4), c_famt numeric(18,4), c_ramt numeric(18,4),
	c_usr_id varchar(50), c_upddate datetime
);
-- budget lines of a pre-contract (Tconsz grid1)
create table if not exists tbt_precontractd (
	c_billno varchar(100), c_type varchar(10), c_seqno int, c_goonum varchar(100), c_goonam varchar(500), c_qty numeric(18,4), c_price numeric(18,4),
	c_amt numeric(18,4), c_purprice numeric(18,4), c_puramt numeric(18,4)
);
-- receipt plan of a contract (grid2; T0189): c_status Y once the receipt is confirmed
create table if not exists tbt_plangather (
	c_contractnum varchar(100), c_seqno int, c_gathertype varchar(50), c_plandate datetime, c_planamt numeric(18,4), c_remark varchar(2000),
	c_remindstatus varchar(10), c_status varchar(10), c_realdate datetime
);
-- other grids of a contract: grid6 (c_grid 6, c_type C) and grid7 (c_grid 7), cells in c_ex1..
create table if not exists tbt_salecontractgrid (
	c_billno varchar(100), c_grid varchar(10), c_seqno int, c_type varchar(10), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500),
	c_ex4 varchar(500), c_ex5 varchar(500), c_ex6 varchar(500), c_ex7 varchar(500), c_ex8 varchar(500), c_ex9 varchar(500), c_ex10 varchar(500)
);
-- purchase invoice notices ("进项", T0105 ...In): status 1 saved, 2 approved, 0 abolished
create table if not exists tbt_notificationh (
	c_notificationnum varchar(100), c_billdate datetime, c_invoicedate datetime, c_operator varchar(100), c_informdate datetime, c_splnum varchar(50),
	c_addedtaxinvoice varchar(100), c_remark varchar(2000), c_amt numeric(18,4), c_status varchar(10), c_usr_id varchar(50)
);
-- its shipment lines (c_grid 1) and goods lines (c_grid 2): the grid's cells from the third on
create table if not exists tbt_notificationd (
	c_notificationnum varchar(100), c_grid varchar(10), c_seqno int, c_rowid varchar(100), c_ex1 varchar(500), c_ex2 varchar(500), c_ex3 varchar(500),
	c_ex4 varchar(500), c_ex5 varchar(500), c_ex6 varchar(500), c_ex7 varchar(500), c_ex8 varchar(500), c_ex9 varchar(500), c_ex10 varchar(500)
);
-- order tracking nodes chosen from the module OrdTrack's columns (OrderTrack custom links; getCustomLink reads the 12 columns by position)
create table if not exists tbt_ordertracklink (
	c_colnum varchar(100), c_ord int, c_colnam varchar(200), c_days int, c_warndays int, c_stfnum varchar(50), c_remark varchar(2000),
	c_sysflag varchar(10), c_usr_id varchar(50), c_credate datetime, c_status varchar(10), c_colenam varchar(200)
);
-- progress and messages of a contract at a node (saveCustomContent, sendAndSaveMsg)
create table if not exists tbt_ordertrackcontent (
	c_id int identity, c_contractnum varchar(100), c_colnum varchar(100), c_percentage varchar(20), c_time varchar(30), c_content varchar(4000),
	c_usr_id varchar(50), c_date datetime
);
-- tracked dates/values of a contract, its purchase order or line (c_seqno) at a node (doUpdByKey, doUpdByTrade)
create table if not exists tbt_ordertrack (
	c_contractnum varchar(100), c_manunum varchar(100), c_seqno varchar(50), c_colnum varchar(100), c_value varchar(2000)
);
