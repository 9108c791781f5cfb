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
create table if not exists tba_shippingprice (
	c_listno int identity, c_compnum varchar(50), c_shipport varchar(200), c_aimport varchar(200),
	c_20gpfee numeric(18,4), c_40gpfee numeric(18,4), c_40hqfee numeric(18,4), c_otherfees varchar(500),
	c_shipsession varchar(100), c_usedate datetime, c_searoute varchar(500), c_remark varchar(2000),
	c_sggpfee numeric(18,4)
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
create table if not exists tba_goocod (
	c_goonum varchar(100), c_goonam varchar(500), c_clsnum varchar(50), c_splnum varchar(50),
	c_splnam varchar(200), c_splgoonum varchar(100), c_largeqprice numeric(18,4), c_splmoq numeric(18,4),
	c_periods numeric(18,4), c_refpurpri numeric(18,4), c_gooimg varchar(2000), c_imgpathsign varchar(10),
	c_mrk varchar(10), c_credat datetime, c_creman varchar(100), c_upddat datetime, c_updman varchar(100)
);
create table if not exists tba_splcod (
	c_splnum varchar(50), c_splnam varchar(200), c_gesnum varchar(50), c_contel varchar(100),
	c_tratel varchar(100), c_eml varchar(200), c_othereml varchar(2000), c_usrspl varchar(2000)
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

-- customers
create table if not exists tba_gescod (
	c_gesnum varchar(50), c_gesnam varchar(200), c_gestyp varchar(50), c_geslev varchar(50),
	c_gessrc varchar(50), c_gesind varchar(50), c_gesprop varchar(10), c_reg varchar(50),
	c_eml varchar(200), c_gesothereml varchar(2000), c_web varchar(200), c_audflg varchar(10),
	c_adoptusr varchar(50), c_lastdiscarddate datetime, c_lasttrkdat datetime, c_edmdate datetime,
	c_setgesdat datetime
);
create table if not exists tba_gesconman (
	c_gesnum varchar(50), c_connam varchar(100), c_eml varchar(200), c_othereml varchar(2000),
	c_ex2 varchar(200), c_primrk varchar(10)
);
create table if not exists tba_usrges (c_gesnum varchar(50), c_stfnum varchar(50), c_hismrk varchar(10));
create table if not exists tbr_geslikgoo (c_gesnum varchar(50), c_goo varchar(200));
create table if not exists ta_regset (c_regnum varchar(50), c_regnam varchar(200), c_enname varchar(200), c_reginnnum varchar(200));
create table if not exists ts_modcst (c_id varchar(50), c_nam varchar(200), c_pos int);
create table if not exists ts_modusr (c_usr_id varchar(50), c_mod_id varchar(50), c_pos int);
create table if not exists ts_plandefine (c_sernum int identity, c_usr varchar(50), c_body varchar(100000), c_bday datetime, c_eday datetime);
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

-- trade documents (the columns the status checks and flows read)
create table if not exists tbt_salecontracth (
	c_contractnum varchar(100), c_status varchar(10), c_gesnum varchar(50), c_compnum varchar(50),
	c_subdate datetime, c_retamt numeric(18,4), c_rmbamt numeric(18,4)
);
create table if not exists tbt_shipmenth (c_shipmentnum varchar(100), c_contractnum varchar(4000), c_status varchar(10), c_exchangerate numeric(18,6));
create table if not exists tbt_manufactureh (c_manunum varchar(100), c_contractnum varchar(4000), c_status varchar(10));
create table if not exists tbt_quotationh (c_quotnum varchar(100), c_status varchar(10));
create table if not exists tbt_inspectionh (c_inspectionnum varchar(100), c_manunum varchar(100), c_status varchar(10));
create table if not exists tbt_inspection (c_inspectionnum varchar(100), c_goonum varchar(100), c_sendqty numeric(18,4), c_conclusion varchar(10));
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

-- e-mail: group mails, mails, attachments, labels, rules
create table if not exists ts_groupmail (
	c_tasknum varchar(50), c_tasknam varchar(200), c_type varchar(10), c_status varchar(10),
	c_subject varchar(1000), c_bodyid varchar(50), c_direction varchar(200), c_sendername varchar(200),
	c_from varchar(200), c_to varchar(1000000), c_filename varchar(4000), c_senddate datetime,
	c_updatedate datetime, c_finishdate datetime
);
create table if not exists ts_groupmailtrack (
	c_tasknum varchar(50), c_type varchar(10), c_user varchar(50), c_senddate datetime,
	c_total int, c_sent int, c_unablesend int, c_bounce int, c_read int, c_reply int
);
create table if not exists ts_mail (
	c_id int identity, c_bodyid varchar(50), c_tasknum varchar(50), c_user varchar(50), c_gesnum varchar(50),
	c_from varchar(200), c_mailadd varchar(4000), c_direct varchar(10), c_filenam varchar(4000), c_senddate datetime
);
create table if not exists ts_mailfilemsg (
	c_id int identity, c_filename varchar(500), c_senddate datetime, c_mailid varchar(50), c_bodyid varchar(50),
	c_mailadd varchar(4000), c_user varchar(50), c_size varchar(30), c_direct varchar(10), c_type varchar(20)
);
create table if not exists ts_labelflg (c_id varchar(50), c_color varchar(50), c_name varchar(200), c_ord varchar(20), c_usrid varchar(50), c_time datetime);
create table if not exists tba_labelflg (c_id varchar(50), c_color varchar(50), c_name varchar(200), c_ord varchar(20), c_usrid varchar(50), c_time datetime);
create table if not exists ts_mailflagd (c_mailid varchar(50), c_flagid varchar(50), c_usrid varchar(50), c_time datetime);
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
-- K1: users, groups, permissions, staff and departments, registration, online users and messages, logs, system help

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
-- K2: module column properties and visibility, personal class settings, custom formulas, options, user mailboxes, code lists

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
-- the options that callers read without a check for a missing one (A0312_editAction getColPrpViaModNum, CrmBasicAction checkMail)
insert into ts_opt select * from (values ('CATEGORYGROUPFLAG', '商品按大类分组', 'N'), ('ALLOWUNFILSENDEMAIL', '允许向未建档地址发邮件', '0'),
	('EXCEPTACCOUNT', '不受限的员工', '')) t
where not exists (select 1 from ts_opt);
-- a user's own value of an option (getOptUsrSet/setOptUsrSet)
create table if not exists ts_optusr (c_usr_id varchar(50), c_opt_id varchar(100), c_val varchar(100000));
-- users' mailboxes (getUsrMailParamInfo, getMailAddrByUsrid, chkMailParamInfo)
create table if not exists ts_usrmail (c_usr_id varchar(50), c_mailadd varchar(200), c_acc varchar(200));
-- code lists and their entries (CdsSesEJBBean; c_slfdef: the entry's own value)
create table if not exists ts_cdslst (c_id varchar(50), c_nam varchar(200));
-- the lists the code reads by number (their entries ship empty); new lists are numbered after them
insert into ts_cdslst select * from (values ('0022', '计量单位'), ('0035', '形态类别'), ('0045', '客户来源'), ('0046', '客户行业'),
	('0047', '客户类型'), ('0048', '客户等级'), ('0057', '感兴趣产品'), ('0058', '客户资料'), ('0060', '目的港'), ('0066', '装运港'),
	('0074', '包装单位'), ('0075', '重量单位'), ('0077', '供应商行业'), ('0078', '供应商类型'), ('0079', '供应商来源'), ('0080', '供应商等级')) t
where not exists (select 1 from ts_cdslst);
create table if not exists ts_cdsdtl (c_cdslst_id varchar(50), c_cod varchar(50), c_nam varchar(200), c_slfdef varchar(200), c_pos int);
-- K3: system settings beans, bill numbering, the approval flow, app IDs, mail defaults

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
-- receipts allotted to contracts (P), shipments (G), other fees (C) and samples (S) (payment.PaymentBean; T0191, T0189, SeekPurchaseBean);
-- status 1 pending, 2 approved
create table if not exists tbt_gathering (
	c_contractnum varchar(100), c_billno varchar(100), c_type varchar(10), c_status varchar(10), c_amt numeric(18,4), c_realamt numeric(18,4),
	c_gadate datetime, c_feeno varchar(100), c_listno varchar(100), c_seqno int, c_gesnum varchar(50), c_gesnam varchar(200), c_cursys varchar(20),
	c_receivable numeric(18,4)
);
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
-- purchase instocks (payment.PaymentBean, addedtaxinform.AddedTaxInformSesBean read supplier, date and line amounts)
create table if not exists tbt_instockh (
	c_instocknum varchar(100), c_manunum varchar(100), c_splnum varchar(50), c_splnam varchar(200), c_indate datetime, c_status varchar(10)
);
create table if not exists tbt_instockd (
	c_instocknum varchar(100), c_goonum varchar(100), c_otherqty numeric(18,4), c_seqno int, c_goonam varchar(500), c_qty numeric(18,4),
	c_price numeric(18,4), c_amt numeric(18,4)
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
-- issue 16: production and purchasing plans (arrangebill.*). Bill status: 0 void, 1 entered, 2 confirmed (3 in approval).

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
-- purchase plans (StockPlanBean; c_ordflg Y once purchased, set by StockOrderAction chgStatus)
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
-- issue 18: warehouse outbound and the stock ledger (stockmanager.*). Bill status: 0 void, 1 entered, 2 confirmed;
-- sales out for customers (c_billtype C) and of imports (I): 3 approved, approval flow SaleOut.
--
-- THE STOCK LEDGER. tbs_stock holds what a warehouse has of a goods: c_qty qualified, c_disqty unqualified.
-- A quantity change is one row of tbs_stockflow (c_qty, c_disqty signed: + into stock, - out of it; c_billtype and c_billnum
-- name the bill, c_dat is the bill's date, c_price its price) plus the same change added to the tbs_stock row of
-- (c_wahnum, c_goonum), inserted when missing. A bill posts its lines when it is confirmed and unposts them when it leaves
-- confirmation (its tbs_stockflow rows, found by c_billtype + c_billnum, are taken back off tbs_stock and deleted); a bill
-- that has rows is not posted again. stockmanager.StockDB.post(db, billtype, billnum, dat, lines) and
-- StockDB.unpost(db, billtype, billnum) do this inside the caller's transaction (lines: {wahnum, goonum, qty, disqty, price}).
-- Bill types so far: STOCKOUT other out, DRAWOUT material drawn (draw bills I), COORDOUT transfer out, SELLOUT sales out,
-- SELLBACK sales return in, STOCKDEL losses, INVENTORY stocktaking differences; direct issues with no bill (updSellOutForStock)
-- take their type argument and an empty c_billnum; the stock import and settings screen writes tbs_stock alone.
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
