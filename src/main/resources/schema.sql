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
create table if not exists tbs_stock (c_wahnum varchar(50), c_goonum varchar(100), c_qty numeric(18,4), c_remark varchar(2000));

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

-- staff, departments, users, modules, code lists
create table if not exists ta_stfcod (
	c_stfnum varchar(50), c_stfnam varchar(100), c_dptnum varchar(50), c_ex1 varchar(10),
	c_mrk varchar(10), c_targetamt varchar(4000)
);
create table if not exists ta_dptcod (c_dptcod varchar(50), c_dptnam varchar(200), c_dptdir varchar(100), c_targetamt varchar(4000));
create table if not exists ts_usr (c_id varchar(50), c_stf_id varchar(50));
create table if not exists ts_modcst (c_id varchar(50), c_nam varchar(200), c_pos int);
create table if not exists ts_modusr (c_usr_id varchar(50), c_mod_id varchar(50), c_pos int);
create table if not exists ts_moddspqry (
	c_sernum int identity, c_modnum varchar(50), c_colnum varchar(100), c_colcurnam varchar(200),
	c_colenam varchar(200), c_dsplbl varchar(200), c_ord varchar(20), c_qryord varchar(20),
	c_clsnum varchar(50), c_openflg varchar(10), c_usrid varchar(50)
);
create table if not exists ts_cdsdtl (c_cdslst_id varchar(50), c_cod varchar(50), c_nam varchar(200));
create table if not exists ts_plandefine (c_sernum int identity, c_usr varchar(50), c_body varchar(100000), c_bday datetime, c_eday datetime);

-- approval flows
create table if not exists tbt_tradeflowreg (c_flowcode varchar(50), c_flowname varchar(200), c_appurl varchar(500), c_apptag varchar(10));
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
create table if not exists tbt_gathering (
	c_contractnum varchar(100), c_billno varchar(100), c_type varchar(10), c_status varchar(10),
	c_amt numeric(18,4), c_realamt numeric(18,4), c_gadate datetime
);
create table if not exists tbt_shipmenth (c_shipmentnum varchar(100), c_contractnum varchar(4000), c_status varchar(10), c_exchangerate numeric(18,6));
create table if not exists tbt_manufactureh (c_manunum varchar(100), c_contractnum varchar(4000), c_status varchar(10));
create table if not exists tbt_postsampleh (c_postsamplenum varchar(100), c_status varchar(10), c_postdirection varchar(10));
create table if not exists tbt_sampleorderh (c_sampleordernum varchar(100), c_status varchar(10));
create table if not exists tbt_quotationh (c_quotnum varchar(100), c_status varchar(10));
create table if not exists tbt_instockh (c_instocknum varchar(100), c_manunum varchar(100));
create table if not exists tbt_instockd (c_instocknum varchar(100), c_goonum varchar(100), c_otherqty numeric(18,4));
create table if not exists tbt_inspectionh (c_inspectionnum varchar(100), c_manunum varchar(100), c_status varchar(10));
create table if not exists tbt_inspection (c_inspectionnum varchar(100), c_goonum varchar(100), c_sendqty numeric(18,4), c_conclusion varchar(10));
create table if not exists tbt_feepayment (c_paymentbillnum varchar(100), c_shipmentnum varchar(100), c_payamt numeric(18,4), c_cursys varchar(20));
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
create table if not exists tbn_matdemmar (c_motgoocod varchar(100), c_songoocod varchar(100));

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
