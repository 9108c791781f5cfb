/*
 * Keeps approval-flow settings and the live approval queue for trade documents in a tenant's "usr"
 * database. Settings rows list numbered steps and their approvers for each flow code and optional
 * flow number. doAddtradeflowmove, or doAddtradeflowmovebydept for department-routed steps, puts a
 * bill into tbt_tradeflowmove and messages the approvers. doAddTradeflowappinfo writes the
 * decision to tbt_tradeflowappinfo and closes the pending rows, and doflowref and doreply record
 * forwards and replies through the c_flowflag and c_desflag markers. Each data method opens its
 * own DBManipulation1, disconnects it in finally, and turns failures into an EJBException after
 * logging.
 */
package trade.baseinfo;

import common.db.DBConnectionManager;
import common.db.DBManipulation1;
import common.log.Logger;
import common.utils.Utils;

import enterbean.BillNum;

import enterepknl.MsgSesEJBBean;
import enterepknl.OptSesEJBBean;
import enterepknl.UsrPrmSesEJBBean;

import enterepusr.EntUsrSesBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBException;

/**
 * <p>Title: 交易基础模块</p>
 *
 * <p>Description:流程批准管理维护和设定Bean，用户可以根据业务的需要设定自己的审批流程节点</p>
 */

public class TradeflowregBean {
  /**
   * Shared by every instance. Catch blocks log either the SQL text being built or the exception
   * message, so the logged SQL is the last statement assigned before the failure.
   */
  static Logger log = new Logger();
  /**
   * Used only by the department walks in doAddtradeflowmovebydept and getDptdir to turn a
   * director's staff number into a user ID. An empty ID there makes the walk move up one
   * department level.
   */
  EntUsrSesBean entUsrSes = null;
  /**
   * Sends the approval, forward and reply notices. Every send uses the same fixed arguments and
   * differs only in recipient and text.
   */
  MsgSesEJBBean msgSesEJB = null;
  /**
   * Read only by getTrademsgdetail, whose active-user list it supplies as a flat list read four
   * entries per user.
   */
  UsrPrmSesEJBBean usrPrmSesEJB = null;
  /**
   * Read only by getXmlTradeflowappinfo, to look up the user's LANGUAGEFLG option.
   */
  OptSesEJBBean optSesEJB = null;
  /**
   * Pooled connections for the module-list methods. Each getConnection there is matched by
   * freeConnection in a finally block, so the connection goes back to the pool even when the query
   * throws.
   */
  DBConnectionManager manager = DBConnectionManager.getInstance();
  /**
   * Passed to every DBManipulation1 except in gettradeflowmove, getTrademsgdetail and
   * getXmlTradeflowappinfo, which take a tenant argument instead; getAllMod() also uses it for its
   * connection. The no-argument constructor leaves it empty.
   */
  private String tenantID = "";

  /**
   * Stores the tenant before building the helpers, so it is kept even if a helper constructor
   * throws. That exception is only logged, which leaves the failing helper and every one built
   * after it null; a later method fails when it reaches such a helper.
   */
  public TradeflowregBean(String tenantID) {
    try {
    	this.tenantID = tenantID;
      entUsrSes = new EntUsrSesBean();
      msgSesEJB = new MsgSesEJBBean();
      usrPrmSesEJB = new UsrPrmSesEJBBean(tenantID);
      optSesEJB = new OptSesEJBBean(tenantID);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "trade.baseinfo", "TradeflowregBean()",
                   ex.getMessage());
    }
  }

  /**
   * Same helper setup without a tenant: tenantID stays "" and the helpers use their own
   * no-argument constructors.
   */
  public TradeflowregBean() {
    try {
      entUsrSes = new EntUsrSesBean();
      msgSesEJB = new MsgSesEJBBean();
      usrPrmSesEJB = new UsrPrmSesEJBBean();
      optSesEJB = new OptSesEJBBean();
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "trade.baseinfo", "TradeflowregBean()",
                   ex.getMessage());
    }
  }

  /**
   * 将字符串中的单引号转义，以便拼入SQL字符串常量
   * @param value String
   * @return String
   */
  private static String escapeSql(String value) {
    // Doubles each single quote so the value stays inside one '...' literal, e.g. it's becomes
    // it''s. Null is returned as null, and string concatenation then writes the four letters null
    // into the statement.
    return value == null ? null : value.replaceAll("'", "''");
  }

  /**
   * 得到所有的交易子系统相关信息
   * @param strwhere String
   * @return HashMap
   */
  public HashMap getTradeflowreg(String strwhere)
  {
    // Lists registered flows that are not switched off; a NULL c_apptag counts as 'Y', so only
    // rows with 'N' are left out. The map holds "Record", a list of [flow code, flow name, app
    // URL] lists in query order, and "allCount", the row count as a String, e.g. "3" for three
    // rows. A null or blank strwhere adds no filter.
    HashMap hm=new HashMap();
    DBManipulation1 dbManipulation = null;
    ArrayList arraylist=new ArrayList();
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strSql = "";
    int count=0;

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strwhere == null) {
        strwhere = "";
      } else {
        strwhere = strwhere.trim();
      }
      strSql =
          "select c_flowcode,c_flowname,c_appurl from tbt_tradeflowreg where isnull(c_apptag,'Y')!='N'";
      // The caller's text is appended verbatim after " and ", so it must be a complete predicate
      // such as c_flowcode like 'contract%'. It is not escaped here.
      if (!"".equals(strwhere)) {
       strSql+=" and "+strwhere;
      }

      // The second argument is the number of selected columns, and each returned element is an
      // ArrayList of that many values.
      al_Tmp = dbManipulation.execSQL(strSql, 3);

      Iterator it = al_Tmp.iterator();
      ArrayList al=null;
      while (it.hasNext()) {
    	  // A fresh list per row keeps the three values of each record separate in the returned
    	  // structure.
    	  al=new ArrayList();
        al_Tmp2 = (ArrayList) it.next();
        al.add(al_Tmp2.get(0));
        al.add(al_Tmp2.get(1));
        al.add(al_Tmp2.get(2));
        arraylist.add(al);
        count++;
      }
      hm.put("Record",arraylist);
      hm.put("allCount",String.valueOf(count));
      return hm;

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean", "getTradeflowreg()",
                   strSql);
      // Only the message travels in the EJBException, so the cause's stack trace is not attached.
      // The SQL text was logged just above.
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        // Runs on success and on failure. If the DBManipulation1 constructor threw, dbManipulation
        // is still null; the resulting NullPointerException is caught and printed here, so it does
        // not replace the EJBException already being thrown.
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->getTradeflowreg:关闭数据库失败:" +
                           e.getMessage());
      }
    }
  }

  /**
   * 得到指定的交易审批设置的信息
   * @param strflowcode String  交易子系统代码
   * @return TradeflowsettingBean
   */
  public TradeflowsettingBean getTradeflowsetting(String strflowcode) {
    // Uses the empty flow number. The query's isnull(c_flownum,'') turns it into a match for rows
    // whose flow number is NULL or empty.
    return getTradeflowsetting(strflowcode, "");
  }

  /**
   * 得到指定的交易审批设置的信息
   * @param strflowcode String  交易子系统代码
   * @return TradeflowsettingBean
   */
  public TradeflowsettingBean getTradeflowsetting(String strflowcode,
                                                  String strflownum) {
    // Builds one TradeflowsettingData per step row of the flow code and flow number, in the order
    // the query returns them, since there is no ORDER BY. Each column is trimmed and a NULL
    // becomes "". No rows gives an empty bean, not null.
    TradeflowsettingBean tradeflowsettingBean = new TradeflowsettingBean();
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strSql = "";
    String tacheseqno = "";
    String tachename = "";
    String appterm = "";
    String appman = "";
    String prompt = "";
    String boxflag = "";

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      strflownum = Utils.nullToSpace(strflownum);

      // Both keys are filtered. isnull maps a NULL flow number to '', so the empty-flow-number
      // overload still finds those rows.
      strSql =
          "select c_tacheseqno,c_tachename,c_appterm,c_appman,c_prompt,c_boxflag from tbt_tradeflowsetting where c_flowcode='" +
          escapeSql(strflowcode) + "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";

      al_Tmp = dbManipulation.execSQL(strSql, 6);

      Iterator it = al_Tmp.iterator();

      while (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();

        if (al_Tmp2.get(0) == null) {
          tacheseqno = "";
        } else {
          tacheseqno = al_Tmp2.get(0).toString().trim();
        }
        if (al_Tmp2.get(1) == null) {
          tachename = "";
        } else {
          tachename = al_Tmp2.get(1).toString().trim();
        }
        if (al_Tmp2.get(2) == null) {
          appterm = "";
        } else {
          appterm = al_Tmp2.get(2).toString().trim();
        }
        if (al_Tmp2.get(3) == null) {
          appman = "";
        } else {
          appman = al_Tmp2.get(3).toString().trim();
        }
        if (al_Tmp2.get(4) == null) {
          prompt = "";
        } else {
          prompt = al_Tmp2.get(4).toString().trim();
        }
        if (al_Tmp2.get(5) == null) {
          boxflag = "";
        } else {
          boxflag = al_Tmp2.get(5).toString().trim();
        }

        TradeflowsettingData tradeflowsettingData = new TradeflowsettingData();
        // Flow code and flow number come from the trimmed arguments, not from the row, so every
        // row carries the values the caller asked for.
        tradeflowsettingData.setFlowcode(strflowcode);
        tradeflowsettingData.setTacheseqno(tacheseqno);
        tradeflowsettingData.setTachename(tachename);
        tradeflowsettingData.setAppterm(appterm);
        tradeflowsettingData.setAppman(appman);
        tradeflowsettingData.setPrompt(prompt);
        tradeflowsettingData.setFlownum(strflownum);
        tradeflowsettingData.setBoxflag(boxflag);

        tradeflowsettingBean.addRow(tradeflowsettingData);
      }

      return tradeflowsettingBean;

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "getTradeflowsetting()", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->getTradeflowsetting:关闭数据库失败:" +
                           e.getMessage());
      }
    }
  }

  /**
   * 保存指定的交易审批设置
   * @param strflowcode String  交易子系统代码
   * @param tradeflowsettingBean TradeflowsettingBean  审批设置bean
   * @return String
   */
  public String doSaveTradeflowsetting(String strflowcode,
                                    TradeflowsettingBean tradeflowsettingBean) {
    // Saves the default flow, the one with the empty flow number.
    return doSaveTradeflowsetting(strflowcode, tradeflowsettingBean, "");
  }

  /**
   * 保存指定的交易审批设置
   * @param strflowcode String  交易子系统代码
   * @param tradeflowsettingBean TradeflowsettingBean  审批设置bean
   * @param strflownum String  流程编号
   * @return String
   */
  public String doSaveTradeflowsetting(String strflowcode,
                                    TradeflowsettingBean tradeflowsettingBean,
                                    String strflownum) {
    // Trims the flow code, hands the work to doAddTradeflowsetting and returns its message. That
    // message is "" when the steps were stored, or the duplicate-number warning when nothing was
    // written. doAddTradeflowsetting opens its own DBManipulation1; the one opened here is closed
    // in finally.
    DBManipulation1 dbManipulation = null;
    String strreturn = "";

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      strreturn = doAddTradeflowsetting(strflowcode, tradeflowsettingBean,
                                        strflownum);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "doSaveTradeflowsetting()", ex.getMessage());
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println(
            "TradeflowregBean---->doSaveTradeflowsetting:关闭数据库失败:" +
            e.getMessage());
      }
    }
    return strreturn;
  }

  /**
   * 增加指定的交易审批设置
   * @param strflowcode String  交易子系统代码
   * @param tradeflowsettingBean TradeflowsettingBean  审批设置bean
   * @return String  如为""则表明增加成功，否则增加失败
   */
  public String doAddTradeflowsetting(String strflowcode,
                                      TradeflowsettingBean
                                      tradeflowsettingBean,
                                      String strflownum) {
    // Replaces all steps of one flow code and flow number with the bean's rows. It first checks
    // that no two rows share a step number, counting a blank number as "1"; on a clash it returns
    // the warning text and writes nothing. Otherwise it deletes the old rows, resets in-progress
    // contracts for contractflow, and inserts each row. A null bean writes nothing and returns "".
    DBManipulation1 dbManipulation = null;
    Vector vector = null;
    String strSql = "";
    String tacheseqno = "";
    String tachename = "";
    String appterm = "";
    String appman = "";
    String prompt = "";
    String boxflag = "";
    String strreturn = "";

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);
      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      // Flow code and flow number pass through Utils.specialReal and then Utils.pasteStr before
      // going into the statements below. The text fields of each row get the same two calls, while
      // the step number goes through escapeSql.
      strflowcode = Utils.specialReal(strflowcode);
      strflowcode = Utils.pasteStr(strflowcode);

      strflownum = Utils.nullToSpace(strflownum);
      strflownum = Utils.specialReal(strflownum);
      strflownum = Utils.pasteStr(strflownum);

      if (tradeflowsettingBean != null) {
        vector = tradeflowsettingBean.getVector();

        // Pairwise check over all rows. For step numbers "1", "2", "2" the second and third clash;
        // "" and "1" also clash because blank becomes "1". break leaves only the inner loop, so
        // later rows are still checked but the message stays the same.
        for (int k = 0; k < vector.size(); k++) {
          TradeflowsettingData tradeflowsettingData = (
              TradeflowsettingData) vector.get(k);
          tacheseqno = tradeflowsettingData.getTacheseqno();
          if (tacheseqno == null) {
            tacheseqno = "";
          } else {
            tacheseqno = tacheseqno.trim();
          }
          if ("".equals(tacheseqno)) {
            tacheseqno = "1";
          }
          for (int kk = k + 1; kk < vector.size(); kk++) {
            TradeflowsettingData tradeflowsettingData1 = (
                TradeflowsettingData) vector.get(kk);
            String tacheseqno1 = tradeflowsettingData1.getTacheseqno();
            if (tacheseqno1 == null) {
              tacheseqno1 = "";
            } else {
              tacheseqno1 = tacheseqno1.trim();
            }
            if ("".equals(tacheseqno1)) {
              tacheseqno1 = "1";
            }
            if (tacheseqno1.equals(tacheseqno)) {
              strreturn = "流程审批设置中序号为空或序号重复！请更正！";
              break;
            }
          }
        }

        // Writing starts only when the check passed. The delete clears the previous steps of this
        // flow code and flow number so that the inserts below form the complete new list.
        if ("".equals(strreturn)) {
          strSql = "delete tbt_tradeflowsetting where c_flowcode='" +
              strflowcode + "' and c_flownum='" + strflownum + "'";
          dbManipulation.execUpdate(strSql);

          String strSqlOrder = "";
          String strSqlOrder2 = "";

//过程将所有在审批流程中  并且没有审批 和 审批完成的 合同状态 变为初始化状态。
if (strflowcode.equals("contractflow")) {
  // Only for contractflow. Contracts whose status is not '0' and that have an undecided move row
  // for this flow number, with c_flowflag other than 2, get status 'B' if they were 'A', otherwise
  // '1'. strSqlOrder2 then marks those same move rows 'B'. Order matters: both updates select move
  // rows where c_appstatus is null, so running the second first would leave no rows for the
  // contract reset to find.
  strSqlOrder =
      "update tbt_salecontracth as h"
      + "  set h.c_status=(if hh.c_status='A' then 'B' else '1' endif)"
      + "  from"
      + "  (select sh.c_contractnum,sh.c_status from DBA.tbt_salecontracth as sh,DBA.tbt_tradeflowmove as tm,DBA.tbt_tradeflowreg as tw "
      + " where isnull(sh.c_status,'')<>'0' and tm.c_flowcode=tw.c_flowcode"
      +
      " and sh.c_contractnum=tm.c_billno and  tm.c_flowcode='" +
      strflowcode + "'"
      + " and isnull(tm.c_flowflag,'')<>2 and tm.c_flownum='" + strflownum +
      "'"
      + " and tm.c_appstatus is null) as hh "

      + " where h.c_contractnum =  hh.c_contractnum";

  strSqlOrder2 =
      "update tbt_tradeflowmove as h set h.c_appstatus='B'" +
      "  where h.c_billno in (select sh.c_contractnum from DBA.tbt_salecontracth as sh,DBA.tbt_tradeflowmove as tm, DBA.tbt_tradeflowreg as tw"
      + " where isnull(sh.c_status,'')<>'0' and tm.c_flowcode=tw.c_flowcode"
      +
      " and sh.c_contractnum=tm.c_billno  and tm.c_flowcode='" + strflowcode +
      "'"
      +
      " and isnull(tm.c_flowflag,'')<>2 and tm.c_flownum='" + strflownum +
      "'"
      + " and tm.c_appstatus is null) "
      + " and h.c_flownum='" + strflownum + "'"
      + " and h.c_flowcode='" + strflowcode + "'";
}
          // strSqlOrder stays empty for every other flow code, so these two updates run only for
          // contractflow.
          if(!strSqlOrder.equals(""))
          {
          dbManipulation.execUpdate(strSqlOrder);
          dbManipulation.execUpdate(strSqlOrder2);
          }

          // Inserts in bean order. A blank step number is stored as "1", matching the duplicate
          // check above.
          for (int i = 0; i < vector.size(); i++) {
            TradeflowsettingData tradeflowsettingData = (
                TradeflowsettingData) vector.get(i);
            tacheseqno = tradeflowsettingData.getTacheseqno();
            if (tacheseqno == null) {
              tacheseqno = "";
            } else {
              tacheseqno = tacheseqno.trim();
            }
            if ("".equals(tacheseqno)) {
              tacheseqno = "1";
            }
            tachename = tradeflowsettingData.getTachename();
            tachename = Utils.specialReal(tachename);
            tachename = Utils.pasteStr(tachename);
            appterm = tradeflowsettingData.getAppterm();
            appterm = Utils.specialReal(appterm);
            appterm = Utils.pasteStr(appterm);
            boxflag = tradeflowsettingData.getBoxflag();
            boxflag = Utils.specialReal(boxflag);
            boxflag = Utils.pasteStr(boxflag);

            appman = tradeflowsettingData.getAppman();
            appman = Utils.specialReal(appman);
            appman = Utils.pasteStr(appman);
            prompt = tradeflowsettingData.getPrompt();
            prompt = Utils.specialReal(prompt);
            prompt = Utils.pasteStr(prompt);

            strSql =
                "insert tbt_tradeflowsetting (c_flowcode,c_tacheseqno,c_tachename,c_appterm,c_appman,c_prompt,c_flownum,c_boxflag)values('" +
                strflowcode + "','" + escapeSql(tacheseqno) + "','" + tachename + "','" +
                appterm + "','" + appman + "','" + prompt + "','" + strflownum + "','" + boxflag + "')";
            dbManipulation.execUpdate(strSql);
          }
        }
        // Returns "" after the inserts, or the warning text when the check failed. The final
        // return below is reached only for a null bean.
        return strreturn;
      }
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "doAddTradeflowsetting()", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->doAddTradeflowsetting:关闭数据库失败:" +
                           e.getMessage());
      }
    }
    return strreturn;
  }

  /**
   * 删除指定子系统所有的审批设置信息
   * @param strflowcode String  交易子系统代码
   * @return String
   */
  public String doDelTradeflowsetting(String strflowcode) {
    // Deletes the steps of the default, empty flow number.
    return doDelTradeflowsetting(strflowcode, "");
  }

  /**
   * 删除指定子系统所有的审批设置信息
   * @param strflowcode String  交易子系统代码
   * @param strflownum String  流程编号
   * @return String
   */
  public String doDelTradeflowsetting(String strflowcode, String strflownum) {
    // Deletes every step row of the given flow code and flow number and returns "". If the delete
    // throws, an EJBException is raised instead.
    DBManipulation1 dbManipulation = null;
    String strSql = "";
    String strreturn = "";

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      strflownum = Utils.nullToSpace(strflownum);

      strSql = "delete tbt_tradeflowsetting where c_flowcode='" +
          escapeSql(strflowcode) + "' and c_flownum='" + escapeSql(strflownum) + "'";

      dbManipulation.execUpdate(strSql);
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "doDelTradeflowsetting()", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println(
            "TradeflowregBean---->doDelTradeflowsetting:关闭数据库失败:" +
            e.getMessage());
      }
    }
    return strreturn;
  }

  /**
   * 得到上一个和下一个环节
   * @param strflowcode String 子流程代码
   * @param strtacheseqno String 审批环节
   * @return Vector
   */
  public Vector getTradeappterm(String strflowcode, String strtacheseqno) {
    // Looks up the neighbours of a step in the default, empty flow number.
    return getTradeappterm(strflowcode, strtacheseqno, "");
  }

  /**
   * 得到上一个和下一个环节
   * @param strflowcode String 子流程代码
   * @param strtacheseqno String 审批环节
   * @param strflownum String 审批流程
   * @return Vector
   */
  public Vector getTradeappterm(String strflowcode, String strtacheseqno,
                                String strflownum) {
    // Returns the current step's c_appterm followed by the number of the next step that exists. It
    // returns null when the flow has no steps or the step lies past the last one. Example: steps
    // 1, 2, 4 with current step 2 give max 4; the loop tries 3 (no row), then 4, so the result is
    // [appterm of 2, "4"]. For the last step the vector holds only the appterm. A blank step means
    // "1"; a non-numeric one throws NumberFormatException, reported as EJBException.
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vector = new Vector();
    int inttacheseqno = 1;
    int intmaxtacheseqno = 1;
    String appterm = "";
    String tacheseqno = "";
    String strSql = "";

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      if (strtacheseqno == null) {
        strtacheseqno = "";
      } else {
        strtacheseqno = strtacheseqno.trim();
      }

      if ("".equals(strtacheseqno)) {
        strtacheseqno = "1";
      }

      inttacheseqno = (Integer.valueOf(strtacheseqno)).intValue();
      strSql =
          "select max(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode='" +
          escapeSql(strflowcode) + "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";
      al_Tmp = dbManipulation.execSQL(strSql, 1);
      Iterator it = al_Tmp.iterator();
      if (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();
        if (al_Tmp2.get(0) == null) {
          tacheseqno = "";
        } else {
          tacheseqno = al_Tmp2.get(0).toString().trim();
        }
        // MAX over no rows gives NULL, read as "", which means the flow has no steps.
        if ("".equals(tacheseqno)) {
          return null;
        }

        intmaxtacheseqno = (Integer.valueOf(tacheseqno)).intValue();

        // A step number above the highest configured one has no current step to report.
        if (inttacheseqno > intmaxtacheseqno) {
          return null;
        }

        strSql =
            "select c_appterm from tbt_tradeflowsetting where c_flowcode='" +
            escapeSql(strflowcode) + "' and c_tacheseqno='" + escapeSql(strtacheseqno) +
            "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";
        al_Tmp = dbManipulation.execSQL(strSql, 1);

        it = al_Tmp.iterator();
        if (it.hasNext()) {
          al_Tmp2 = (ArrayList) it.next();
          if (al_Tmp2.get(0) == null) {
            appterm = "";
          } else {
            appterm = al_Tmp2.get(0).toString().trim();
          }
          vector.add(appterm);
        } else {
          // The four-letter string "null" marks a missing row for this step, so callers can tell
          // it apart from a stored empty c_appterm.
          vector.add("null");
        }
        // Step numbers may have gaps, so each number up to the maximum is probed in turn and the
        // first existing one is taken. At most one next step is added.
        for (int i = inttacheseqno + 1; i <= intmaxtacheseqno; i++) {
          strSql =
              "select c_tacheseqno from tbt_tradeflowsetting where c_flowcode='" +
              escapeSql(strflowcode) + "' and c_tacheseqno='" + i +
              "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";
          al_Tmp = dbManipulation.execSQL(strSql, 1);
          it = al_Tmp.iterator();
          if (it.hasNext()) {
            al_Tmp2 = (ArrayList) it.next();
            if (al_Tmp2.get(0) == null) {
              tacheseqno = "";
            } else {
              tacheseqno = al_Tmp2.get(0).toString().trim();
            }

            vector.add(tacheseqno);
            break;
          }
        }
      } else {
        return null;
      }
      return vector;
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean", "getTradeappterm()",
                   strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->getTradeappterm:关闭数据库失败:" +
                           e.getMessage());
      }
    }
  }
  /**
    * 得到当前环节的boxflag和下一个环节
    * @param strflowcode String 子流程代码
    * @param strtacheseqno String 审批环节
    * @param strflownum String 审批流程
    * @return Vector
    */
   public Vector getTradeboxflg(String strflowcode, String strtacheseqno,
                                 String strflownum) {
     // Same lookup as getTradeappterm, but the first element is the current step's c_boxflag. It
     // returns null when there are no steps or the step is past the last, and "null" when the step
     // row is missing. When a next existing step is found, its number is the second element.
     DBManipulation1 dbManipulation = null;
     ArrayList al_Tmp = new ArrayList();
     ArrayList al_Tmp2 = new ArrayList();
     Vector vector = new Vector();
     int inttacheseqno = 1;
     int intmaxtacheseqno = 1;
     String boxflag = "";
     String tacheseqno = "";
     String strSql = "";
     
     try {
       dbManipulation = new DBManipulation1("usr",this.tenantID);

       if (strflowcode == null) {
         strflowcode = "";
       } else {
         strflowcode = strflowcode.trim();
       }
       if (strtacheseqno == null) {
         strtacheseqno = "";
       } else {
         strtacheseqno = strtacheseqno.trim();
       }

       if ("".equals(strtacheseqno)) {
         strtacheseqno = "1";
       }

       // A non-numeric step number throws here and ends up as an EJBException.
       inttacheseqno = (Integer.valueOf(strtacheseqno)).intValue();
       strSql =
           "select max(c_tacheseqno) from tbt_tradeflowsetting where c_flowcode='" +
           escapeSql(strflowcode) + "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";
       al_Tmp = dbManipulation.execSQL(strSql, 1);
       Iterator it = al_Tmp.iterator();
       if (it.hasNext()) {
         al_Tmp2 = (ArrayList) it.next();
         if (al_Tmp2.get(0) == null) {
           tacheseqno = "";
         } else {
           tacheseqno = al_Tmp2.get(0).toString().trim();
         }
         if ("".equals(tacheseqno)) {
           return null;
         }

         intmaxtacheseqno = (Integer.valueOf(tacheseqno)).intValue();

         if (inttacheseqno > intmaxtacheseqno) {
           return null;
         }

         strSql =
             "select c_boxflag from tbt_tradeflowsetting where c_flowcode='" +
             escapeSql(strflowcode) + "' and c_tacheseqno='" + escapeSql(strtacheseqno) +
             "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";
         al_Tmp = dbManipulation.execSQL(strSql, 1);

         it = al_Tmp.iterator();
         if (it.hasNext()) {
           al_Tmp2 = (ArrayList) it.next();
           if (al_Tmp2.get(0) == null) {
        	   boxflag = "";
           } else {
        	   boxflag = al_Tmp2.get(0).toString().trim();
           }
           vector.add(boxflag);
         } else {
           vector.add("null");
         }
         // Probes each number after the current step up to the maximum and keeps the first that
         // exists, skipping gaps such as a missing step 3 between 2 and 4.
         for (int i = inttacheseqno + 1; i <= intmaxtacheseqno; i++) {
           strSql =
               "select c_tacheseqno from tbt_tradeflowsetting where c_flowcode='" +
               escapeSql(strflowcode) + "' and c_tacheseqno='" + i +
               "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";
           al_Tmp = dbManipulation.execSQL(strSql, 1);
           it = al_Tmp.iterator();
           if (it.hasNext()) {
             al_Tmp2 = (ArrayList) it.next();
             if (al_Tmp2.get(0) == null) {
               tacheseqno = "";
             } else {
               tacheseqno = al_Tmp2.get(0).toString().trim();
             }

             vector.add(tacheseqno);
             break;
           }
         }
       } else {
         return null;
       }
       return vector;
     } catch (Exception ex) 
     {
       log.writeLog("ERROR", "", "", "TradeflowregBean", "getTradeappterm()",
                    strSql);
       throw new EJBException(ex.getMessage());
     } finally {
       try {
         dbManipulation.disConnect();
       } catch (Exception e) {
         System.out.println("TradeflowregBean---->getTradeappterm:关闭数据库失败:" +
                            e.getMessage());
       }
     }
   }
  /**
   * 增加到流程勾稽表中
   * @param strflowcode String  流程代码
   * @param strbillnum String  相关编号
   * @param strtacheseqno String  流程环节序号
   * @param stfnum String   员工工号
   * @return String
   */
  public String doAddtradeflowmove(String strflowcode, String strbillnum,
                                   String strtacheseqno, String stfnum) {
    // Submits to the default, empty flow number.
    return doAddtradeflowmove(strflowcode, strbillnum, strtacheseqno, stfnum,
                              "");
  }

  /**
   * 增加到流程勾稽表中
   * @param strflowcode String  流程代码
   * @param strbillnum String  相关编号
   * @param strtacheseqno String  流程环节序号
   * @param stfnum String   员工工号
   * @param strflownum String   流程号
   * @return String
   */
  public String doAddtradeflowmove(String strflowcode, String strbillnum,
                                   String strtacheseqno, String stfnum,
                                   String strflownum) {
    // Puts a bill into the approval queue at one step and notifies its approvers. It splits an
    // optional department suffix off the step number, builds a message from the submitter's name
    // and the flow code, and reads the step's c_appman. A value containing "*Dept" is handed to
    // doAddtradeflowmovebydept, and an empty one returns "N" with nothing written. Otherwise
    // pending rows are replaced, matching steps are inserted, and "Y" is returned when the insert
    // reports success.
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String stfnam = "";
    String movemsg = "";
    String dptnum = "";
    String strSql = "";
    String strreturn = "";
    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      if (strbillnum == null) {
        strbillnum = "";
      } else {
        strbillnum = strbillnum.trim();
      }
      if (strtacheseqno == null) {
        strtacheseqno = "";
      } else {
        strtacheseqno = strtacheseqno.trim();
      }
      if (stfnum == null) {
        stfnum = "";
      } else {
        stfnum = stfnum.trim();
      }
      // A step value such as "3*00010002" becomes step "3" and department "00010002". The
      // department is used only if the step routes by department.
      if (strtacheseqno.indexOf("*") >= 0) { //待审批为部门如：dptcod1*dptcod2
        dptnum = strtacheseqno.substring(strtacheseqno.indexOf("*") + 1);
        strtacheseqno = strtacheseqno.substring(0, strtacheseqno.indexOf("*"));
      }

      if ("".equals(strtacheseqno)) {
        strtacheseqno = "1";
      }

      if (dptnum == null) {
        dptnum = "";
      } else {
        dptnum = dptnum.trim();
      }

      // The submitter's name starts the message; an unknown staff number leaves it empty.
      strSql = "select c_stfnam from ta_stfcod where c_stfnum='" + escapeSql(stfnum) +
          "'";
      al_Tmp = dbManipulation.execSQL(strSql, 1);
      Iterator it = al_Tmp.iterator();

      if (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();

        if (al_Tmp2.get(0) == null) {
          stfnam = "";
        } else {
          stfnam = al_Tmp2.get(0).toString().trim();
        }
      } else {
        stfnam = "";
      }

      // Each known flow code gets its document label, e.g. quoteexportflow with bill Q001 gives
      // "<name>的【Q001】号 出口报价单 ". The step's c_prompt is appended in the database during the
      // insert.
      if ("quoteexportflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 出口报价单 ";
      } else if ("contractflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 出口合同 ";
      } else if ("paymentflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 (预)付款申请单 ";
      } else if ("stockorderflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 采购订单 ";
      } else if ("manufaflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 生产任务单 ";
      } else if ("postspflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 寄样单 ";
      } else if ("stockordflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 采购通知单 ";
      } else if ("stockbackflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 采购退货出库单 ";
      } else if ("salepromotflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 促销单 ";
      } else if ("saleindomtflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 内销订单 ";
      } else if ("concerecflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 让步接收单 ";
      } else if ("feepayflow".equals(strflowcode)) {
        // For fee payments, the first tbt_feepayment row adds the invoice number and the amount
        // with its currency. For example, values S1, 100 and USD add " 发票号:S1 支付金额:USD 100". Each
        // part is skipped when its value is NULL or blank.
        strSql = "select c_shipmentnum,c_payamt,c_cursys from tbt_feepayment where c_paymentbillnum = '" + escapeSql(strbillnum) +"'";
        ArrayList al_TmpFeep = new ArrayList();
        al_TmpFeep = dbManipulation.execSQL(strSql, 3);
        String str = "";
        Iterator itee = al_TmpFeep.iterator();
        ArrayList al_Tmpee =(ArrayList) itee.next();
        if(al_Tmpee!=null)
        {
        	if(al_Tmpee.get(0)!=null&&!al_Tmpee.get(0).toString().trim().equals(""))
        		str +=" 发票号:"+al_Tmpee.get(0).toString().trim();
        	if(al_Tmpee.get(1)!=null&&!al_Tmpee.get(1).toString().trim().equals(""))
        		{
        		str +=" 支付金额:";
        		    if(al_Tmpee.get(2)!=null&&!al_Tmpee.get(2).toString().trim().equals(""))
        		    	str+=al_Tmpee.get(2).toString().trim();
        		    str+=" "+al_Tmpee.get(1).toString().trim();
        		}
        }

       
        movemsg = stfnam + "的【" + strbillnum + "】号 费用支付单 "+str+" ";
    	  
      } else if ("quotegesask".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 客户询价单 ";
      } else if ("splaskpriceflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 采购询价单 ";
      } else if ("machorderflow".equals(strflowcode)) {
        movemsg = stfnam + "的【" + strbillnum + "】号 外加工任务单 ";
      }
      else if ("SaleOut".equals(strflowcode)){
    	  movemsg = stfnam + "的【" + strbillnum + "】号 出库单 ";
      }
      else if ("shipmentflow".equals(strflowcode)){//出货计划
	       movemsg = stfnam + "的【" + strbillnum + "】号 出货计划单 "; 
	  }
      else if ("addedtaxinform".equals(strflowcode)){ //开票通知单
    	  movemsg = stfnam + "的【" + strbillnum + "】号开票通知单 "; 
      }
      else if ("shipmentnotices".equals(strflowcode)){//发货通知单
	       movemsg = stfnam + "的【" + strbillnum + "】号发货通知单 "; 
	  }
      else if("qforecast".equals(strflowcode)){//报价核算单
    	  movemsg = stfnam + "的【" + strbillnum + "】号报价核算单 "; 
      }
      else if("instockflow".equals(strflowcode))//采购入库
      {
    	  movemsg = stfnam + "的【" + strbillnum + "】号采购入库单 "; 
      }
      else if("InspectNflow".equals(strflowcode))//验货报告单
      {
    	  movemsg = stfnam + "的【" + strbillnum + "】号验货报告单 "; 
      }
      else if("Complaint".equals(strflowcode))//客户投诉单
      {
    	  // Complaint messages name the invoice number and record date of the tbr_idvtrk row
    	  // instead of the bill number. Both stay empty when no row is found.
    	  String shipmentnum ="";//发票号
    	  String recorddate =""; //记录日期
    	  strSql="select c_shipmentnum,c_recorddate from tbr_idvtrk where c_id='" +escapeSql(strbillnum)+"'";
          al_Tmp=dbManipulation.execSQL(strSql, 2);
          Iterator it2=al_Tmp.iterator();
          ArrayList al_Tmp3=new ArrayList();
          if(it2.hasNext()){
        	  al_Tmp3=(ArrayList) it2.next();
        	  if(al_Tmp3.get(0)==null){
        		  shipmentnum="";
        	  }else{
        		  shipmentnum=al_Tmp3.get(0).toString().trim();
        	  }
        	  if(al_Tmp3.get(1)==null){
        		  recorddate="";
        	  }else{
        		  recorddate=Utils.emptyStrReturn10LengthTimestamp(al_Tmp3.get(1).toString().trim());
        	  }
          }
    	  movemsg = stfnam + "的发票号为【" + shipmentnum +"】且记录日期为"+recorddate+"的客户投诉单 ";
      }
      else if("lcflow".equals(strflowcode))//信用证
      {
    	  movemsg = stfnam + "的【" + strbillnum + "】号信用证来证 "; 
      }
      else {
        // An unlisted flow code only prints a notice. movemsg stays "", so the queued row's
        // message is just the step prompt, and no notification follows because the code is not in
        // the list below.
        System.out.println("TradeflowregBean doAddtradeflowmove() 中未定义！ " +
                           strflowcode);
      }

      String strAppman = "";
      // The step's approver setting decides the route: a "*Dept" marker, an empty value, or a
      // plain or comma-separated list of user IDs.
      strSql =
          "select c_appman from tbt_tradeflowsetting where c_flowcode='" +
          escapeSql(strflowcode) + "' and c_tacheseqno='" + escapeSql(strtacheseqno) +
          "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'";

      al_Tmp = dbManipulation.execSQL(strSql, 1);
      it = al_Tmp.iterator();

      if (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();

        if (al_Tmp2.get(0) == null) {
          strAppman = "";
        } else {
          strAppman = al_Tmp2.get(0).toString().trim();
        }
      } else {
        strAppman = "";
      }

      if (strAppman.indexOf("*Dept") >= 0) { //指定部门
          strreturn = doAddtradeflowmovebydept(strflowcode, strbillnum,
                                               strtacheseqno, stfnum, dptnum,
                                               movemsg, strflownum);
      } else {
    	  // No approver is configured for the step; "N" tells the caller nothing was queued.
    	  if("".equals(strAppman)){
    		  strreturn="N";
    	  }
    	  else 
    	  {
           // Clears earlier queue rows of this bill and flow code that have not been passed ('P'),
           // across all steps and flow numbers, so a resubmission does not leave older pending
           // entries. Passed rows stay as history.
           strSql = "delete tbt_tradeflowmove where c_billno = '" + escapeSql(strbillnum) + "' and c_flowcode='" +
                    escapeSql(strflowcode) + "' and isnull(c_appstatus,'')<>'P'";
          dbManipulation.execUpdate(strSql);

          // The insert copies the step name and approver list from the settings row and joins
          // movemsg to c_prompt with the database's + operator; c_referdate takes getdate().
          // Several settings rows with the same keys would each produce one queue row.
          strSql =
            "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_flownum)" +
            " select '"+escapeSql(strflowcode)+"','" + escapeSql(strbillnum) +"','" + escapeSql(strtacheseqno) +"',c_tachename,c_appman" +
            "," + "'" + escapeSql(movemsg) + "'+c_prompt,getdate(),'"+escapeSql(strflownum)+"'" + 
            " from tbt_tradeflowsetting";
          
        // The where clause repeats the step keys, so only the settings row of this flow code, step
        // and flow number is copied.
        strSql += " where c_flowcode='" + escapeSql(strflowcode) + "' and c_tacheseqno='" + escapeSql(strtacheseqno) + "' and isnull(c_flownum,'')='"+escapeSql(strflownum)+"'";

        // The boolean from execUpdate is the only success signal. When it is false, strreturn
        // stays "" and no message is sent.
        boolean trs = dbManipulation.execUpdate(strSql);
         if(trs){
        	strreturn="Y";
        }
         // Every flow code that gets a label above is listed here, so each labelled submission
         // triggers notices.
         if (trs&&("quoteexportflow".equals(strflowcode) ||
            "contractflow".equals(strflowcode) ||
            "paymentflow".equals(strflowcode) ||
            "stockorderflow".equals(strflowcode) ||
            "manufaflow".equals(strflowcode) ||
            "postspflow".equals(strflowcode) ||
            "stockordflow".equals(strflowcode) ||
            "stockbackflow".equals(strflowcode) ||
            "salepromotflow".equals(strflowcode) ||
            "saleindomtflow".equals(strflowcode) ||
            "concerecflow".equals(strflowcode) ||
            "feepayflow".equals(strflowcode) ||
            "quotegesask".equals(strflowcode) ||
            "splaskpriceflow".equals(strflowcode) ||
            "machorderflow".equals(strflowcode) ||
            "shipmentflow".equals(strflowcode) ||
            "addedtaxinform".equals(strflowcode) ||
            "shipmentnotices".equals(strflowcode) ||
            "qforecast".equals(strflowcode) ||
            "SaleOut".equals(strflowcode) ||
            "instockflow".equals(strflowcode) ||
            "Complaint".equals(strflowcode) ||
            "InspectNflow".equals(strflowcode) ||
            "lcflow".equals(strflowcode))) {

			// A list such as "u1,u2" sends one notice to each ID. A value without a comma after
			// its first character goes out as one recipient.
			if(strAppman.indexOf(",") > 0 ){
				String[] strAppmans = strAppman.split(",");
				for(int i=0;i<strAppmans.length;i++){
					strAppman=strAppmans[i];
					msgSesEJB.msgSnd("", "L", "S", "System",strAppman,
                                 movemsg + ",请您审批!", "", "", "", "业务消息", "N");
				}
				
			}else{
				msgSesEJB.msgSnd("", "L", "S", "System",strAppman,
                                 movemsg + ",请您审批!", "", "", "", "业务消息", "N");
			}
          	}
    	  }
      }
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean", "doAddtradeflowmove()",
                   strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->doAddtradeflowmove:关闭数据库失败:" +
                           e.getMessage());
      }
    }
    return strreturn;
  }

  /**
   * 得到流程勾稽表中的信息
   * @param strappman String  待审批人
   * @param strwhere String  where条件
   * @return Vector
   */
  public Vector gettradeflowmove(String strappman, String strwhere,String tenantID) {
    // Returns the open queue rows where strappman appears as a whole entry of c_pendingappman.
    // They are flattened into one Vector of eleven values per row: flow code, bill number, step,
    // step name, pending approvers, message, status, URL, submit date, flow number and flow flag.
    // Rows with c_flowflag '2' are hidden. The connection uses the tenantID argument, not the
    // field.
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    Vector vector = new Vector();

    String flowcode = "";
    String billno = "";
    String tacheseqno = "";
    String tachename = "";
    String pendingappman = "";
    String movemsg = "";
    String appstatus = "";
    String appurl = "";
    String referdate = "";
    String flownum = "";
    String flowflag = "";

    String strSql = "";

    try {
      dbManipulation = new DBManipulation1("usr",tenantID);

      if (strappman == null) {
        strappman = "";
      } else {
        strappman = strappman.trim();
      }
      if (strwhere == null) {
        strwhere = "";
      } else {
        strwhere = strwhere.trim();
      }

      // The four LIKE patterns cover an exact value and the first, a middle or the last item of a
      // comma list; "u2" matches "u1,u2,u3" through '%,u2,%' but not "u22". The step column gets
      // "*"+c_dptcod appended when a department is stored, the form doAddTradeflowappinfo splits.
      // For postspflow with c_postdirection '2', a fixed page replaces the registered URL.
      // strwhere follows the closing parenthesis, so it must start with and or order by.
      strSql =
          "select tm.c_flowcode,tm.c_billno,if(isnull(tm.c_dptcod,'')<>'') then String(tm.c_tacheseqno)+'*'+tm.c_dptcod else String(tm.c_tacheseqno) endif" +
          ",tm.c_tachename,tm.c_pendingappman,tm.c_movemsg,tm.c_appstatus," +
          " if tm.c_flowcode='postspflow' then (if isnull((select c_postdirection from tbt_postsampleh where c_postsamplenum=tm.c_billno),'')='2' then '../Trade/postsample_approve_gys_edit.jsp' else tw.c_appurl endif) else tw.c_appurl endif," +
          "tm.c_referdate,tm.c_flownum,tm.c_flowflag" +
          " from tbt_tradeflowmove as tm,tbt_tradeflowreg as tw" +
          " where tm.c_flowcode=tw.c_flowcode and isnull(tm.c_flowflag,'')<>'2'" +
          " and (tm.c_pendingappman like '" + escapeSql(strappman) +
          "' or tm.c_pendingappman like '" + escapeSql(strappman) + ",%'" +
          " or tm.c_pendingappman like '%," + escapeSql(strappman) + ",%'" +
          " or tm.c_pendingappman like '%," + escapeSql(strappman) + "') " + strwhere;

      // Eleven columns are requested, matching the select list above.
      al_Tmp = dbManipulation.execSQL(strSql, 11);

      Iterator it = al_Tmp.iterator();

      while (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();

        if (al_Tmp2.get(0) == null) {
          flowcode = "";
        } else {
          flowcode = al_Tmp2.get(0).toString().trim();
        }
        if (al_Tmp2.get(1) == null) {
          billno = "";
        } else {
          billno = al_Tmp2.get(1).toString().trim();
        }
        if (al_Tmp2.get(2) == null) {
          tacheseqno = "";
        } else {
          tacheseqno = al_Tmp2.get(2).toString().trim();
        }
        if (al_Tmp2.get(3) == null) {
          tachename = "";
        } else {
          tachename = al_Tmp2.get(3).toString().trim();
        }
        if (al_Tmp2.get(4) == null) {
          pendingappman = "";
        } else {
          pendingappman = al_Tmp2.get(4).toString().trim();
        }
        if (al_Tmp2.get(5) == null) {
          movemsg = "";
        } else {
          movemsg = al_Tmp2.get(5).toString().trim();
        }
        if (al_Tmp2.get(6) == null) {
          appstatus = "";
        } else {
          appstatus = al_Tmp2.get(6).toString().trim();
        }
        if (al_Tmp2.get(7) == null) {
          appurl = "";
        } else {
          appurl = al_Tmp2.get(7).toString().trim();
        }
        if (al_Tmp2.get(8) == null) {
          referdate = "";
        } else {
          referdate = al_Tmp2.get(8).toString().trim();
        }
        if (al_Tmp2.get(9) == null) {
          flownum = "";
        } else {
          flownum = al_Tmp2.get(9).toString().trim();
        }
        if (al_Tmp2.get(10) == null) {
          flowflag = "";
        } else {
          flowflag = al_Tmp2.get(10).toString().trim();
        }

        // Callers read the result in groups of eleven; an empty Vector means nothing is pending.
        vector.add(flowcode);
        vector.add(billno);
        vector.add(tacheseqno);
        vector.add(tachename);
        vector.add(pendingappman);
        vector.add(movemsg);
        vector.add(appstatus);
        vector.add(appurl);
        vector.add(referdate);
        vector.add(flownum);
        vector.add(flowflag);
      }

      return vector;

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean", "gettradeflowmove()",
                   strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->gettradeflowmove:关闭数据库失败:" +
                           e.getMessage());
      }
    }
  }
  
  /**
   * 得到相关状态的环节审批信息
   * @param strflowcode String  大流程环节代码
   * @param strbillno    String  相关编号
   * @return HashMap
   */
  public HashMap getTradeflowappinfo(String strflowcode,String strbillno) {
    // Returns the decision history of one bill in a flow, oldest first, leaving out forward and
    // reply records (non-empty c_desflag). Each of the nine columns is copied unchanged, NULLs
    // included. The last column is the flow name from tbt_tradeflowdetail, or '' when there is
    // none, and "allCount" holds the row count as a String.
    HashMap hm=new HashMap();
    DBManipulation1 dbManipulation = null;
    ArrayList arraylist=new ArrayList();
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strSql = "";
    int count=0;

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);
      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      if (strbillno == null) {
        strbillno = "";
      } else {
        strbillno = strbillno.trim();
      }

      strSql =
          "select ta.c_flowcode,ta.c_billno,ta.c_tacheseqno,ta.c_tachename,ta.c_appdate,ta.c_appman,ta.c_appdec,ta.c_appstatus," +
          "isnull((select c_flowname from tbt_tradeflowdetail where c_flownum=ta.c_flownum and c_flowcode=ta.c_flowcode),'') as flowname" +
          " from tbt_tradeflowappinfo ta  " +
          " where ta.c_flowcode='" + escapeSql(strflowcode) + "' and ta.c_billno='" +
          escapeSql(strbillno) + "' and isnull(ta.c_desflag,'') ='' " +
          " order by c_appdate";

      al_Tmp = dbManipulation.execSQL(strSql, 9);
      Iterator it = al_Tmp.iterator();
      ArrayList al=null;
      while (it.hasNext()) {
    	al=new ArrayList(); 	  
        al_Tmp2 = (ArrayList) it.next();
        al.add(al_Tmp2.get(0));
        al.add(al_Tmp2.get(1));
        al.add(al_Tmp2.get(2));
        al.add(al_Tmp2.get(3));
        al.add(al_Tmp2.get(4));
        al.add(al_Tmp2.get(5));
        al.add(al_Tmp2.get(6));
        al.add(al_Tmp2.get(7));
        al.add(al_Tmp2.get(8));
        arraylist.add(al);
        count++;
      }
      hm.put("Record",arraylist);
      hm.put("allCount",String.valueOf(count));
      return hm;
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "getTradeflowappinfo()", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->getTradeflowappinfo:关闭数据库失败:" +
                           e.getMessage());
      }
    }
  }

  /**
   * 新增流程环节审批信息
   * @param flowcode String 流程代码
   * @param billnum String 相关编号
   * @param tacheseqno String 流程环节序号
   * @param appman String 审批人
   * @param appstatus String 审批状态
   * @param appdec String 审批意见
   * @return String
   */
  public String doAddTradeflowappinfo(String flowcode, String billnum,
                                      String tacheseqno, String appman,
                                      String appstatus, String appdec) {

    // Records a decision on the default, empty flow number.
    return doAddTradeflowappinfo(flowcode, billnum,
                                 tacheseqno, appman,
                                 appstatus, appdec, "");
  }

  /**
   * 新增流程环节审批信息
   * @param flowcode String 流程代码
   * @param billnum String 相关编号
   * @param tacheseqno String 流程环节序号
   * @param appman String 审批人
   * @param appstatus String 审批状态
   * @param appdec String 审批意见
   * @param flownum String 流程号
   * @return String
   */
  public String doAddTradeflowappinfo(String flowcode, String billnum,
                                      String tacheseqno, String appman,
                                      String appstatus, String appdec,
                                      String flownum) {
    // Records one decision and closes the step for this bill, returning "" unless a statement
    // throws. The history insert copies the step name from queue rows whose c_appstatus is still
    // NULL. The last update fills that column, so it has to run after the insert or the insert
    // would find nothing to copy.
    DBManipulation1 dbManipulation = null;
    String strSql = "";
    String dptcod = "";
    String strreturn = "";
    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (flowcode == null) {
        flowcode = "";
      } else {
        flowcode = flowcode.trim();
      }
      if (billnum == null) {
        billnum = "";
      } else {
        billnum = billnum.trim();
      }
      if (tacheseqno == null) {
        tacheseqno = "";
      } else {
        tacheseqno = tacheseqno.trim();
      }
      if (appman == null) {
        appman = "";
      } else {
        appman = appman.trim();
      }
      if (appstatus == null) {
        appstatus = "";
      } else {
        appstatus = appstatus.trim();
      }
      if (appdec == null) {
        appdec = "";
      } else {
        appdec = appdec.trim();
      }
      // Accepts the "step*department" form produced by gettradeflowmove; "2*0001" stores step "2"
      // with c_dptcod "0001".
      if (tacheseqno.indexOf("*") >= 0) { //待审批为部门如：dptcod1*dptcod2
        dptcod = tacheseqno.substring(tacheseqno.indexOf("*") + 1);
        tacheseqno = tacheseqno.substring(0, tacheseqno.indexOf("*"));
      }

      if ("".equals(tacheseqno)) {
        tacheseqno = "1";
      }

      if (dptcod == null) {
        dptcod = "";
      } else {
        dptcod = dptcod.trim();
      }

      // top 1 with order by c_listno takes the earliest open, unforwarded queue row. One history
      // row is therefore written even when several rows are pending for the step.
      strSql =
          "insert tbt_tradeflowappinfo (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_appdate,c_appman,c_appdec,c_appstatus,c_dptcod,c_flownum)" +
          " select top 1 '" + escapeSql(flowcode) + "','" + escapeSql(billnum) + "','" +
          escapeSql(tacheseqno) + "',c_tachename,getdate()," +
          "'" + escapeSql(appman) + "','" + escapeSql(appdec) + "','" +
          escapeSql(appstatus) + "','" + escapeSql(dptcod) + "','" + escapeSql(flownum)  + "'" +
          " from tbt_tradeflowmove";
      strSql +=
          " where c_flowcode='" + escapeSql(flowcode) + "' and c_billno='" + escapeSql(billnum) +
          "' and c_tacheseqno='" + escapeSql(tacheseqno) + "' and isnull(c_flownum,'')='"+escapeSql(flownum)+"' and c_appstatus is null" +
          " and c_flowflag is null order by c_listno";
      dbManipulation.execUpdate(strSql);

      // Forward records written by doflowref (c_desflag '1') for this step that have no status yet
      // take the same decision.
      strSql = "update tbt_tradeflowappinfo set c_appstatus='" + escapeSql(appstatus) +
          "' where c_flowcode='" +
          escapeSql(flowcode) + "' and c_billno='" + escapeSql(billnum) +
          "' and c_tacheseqno='" + escapeSql(tacheseqno) + "' and isnull(c_flownum,'')='" + escapeSql(flownum) + "' and c_appstatus is null and isnull(c_desflag,'')='1'";
      dbManipulation.execUpdate(strSql);

      // Every open queue row of the step gets the status, forwarded rows with c_flowflag '1'
      // included. None of them then matches the c_appstatus is null filters used by the insert
      // above, doflowref and doreply.
      strSql = "update tbt_tradeflowmove set c_appstatus='" + escapeSql(appstatus) +
          "' where c_flowcode='" +
          escapeSql(flowcode) + "' and c_billno='" + escapeSql(billnum) +
          "' and c_tacheseqno='" + escapeSql(tacheseqno) + "' and isnull(c_flownum,'')='" + escapeSql(flownum) + "' and c_appstatus is null";
      dbManipulation.execUpdate(strSql);

    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "doAddTradeflowappinfo()", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println("TradeflowregBean---->doAddTradeflowappinfo:关闭数据库失败:" +
                           e.getMessage());
      }
    }
    return strreturn;
  }

  /**
   * 增加到流程勾稽表中按部门审批
   * @param strflowcode String  流程代码
   * @param strbillnum String  相关编号
   * @param strtacheseqno String  流程环节序号
   * @param stfnum String   员工工号
   * @param dptnum String 部门号
   * @param movemsg String 消息内容
   * @param flownum String   流程号
   * @return String
   */

  public String doAddtradeflowmovebydept(String strflowcode, String strbillnum,
                                         String strtacheseqno, String stfnum,
                                         String dptnum, String movemsg,String flownum) {

    // Queues a bill at a department-routed step. The approver setting is cut at its "*", leaving
    // an optional prefix list. With dptnum the walk starts one four-character level above it,
    // otherwise at the submitter's own department. At each level it looks for the director's staff
    // number and user ID; the first level that has both gets a queue row with that level in
    // c_dptcod and a notice. If no level qualifies, the prefix approvers get the row, or "N" is
    // returned when there is no prefix.
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strSql = "";
    String strDptnum = "";
    String strStfnum = "";
    String strUsrid = "";
    String strreturn = "";

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      if (strbillnum == null) {
        strbillnum = "";
      } else {
        strbillnum = strbillnum.trim();
      }
      if (strtacheseqno == null) {
        strtacheseqno = "";
      } else {
        strtacheseqno = strtacheseqno.trim();
      }
      if ("".equals(strtacheseqno)) {
        strtacheseqno = "1";
      }
      if (stfnum == null) {
        stfnum = "";
      } else {
        stfnum = stfnum.trim();
      }

      if (dptnum == null) {
        dptnum = "";
      } else {
        dptnum = dptnum.trim();
      }
      if (movemsg == null) {
        movemsg = "";
      } else {
        movemsg = movemsg.trim();
      }

      String strAppman = "";
      strSql =
          "select c_appman from tbt_tradeflowsetting where c_flowcode='" +
          escapeSql(strflowcode) + "' and c_tacheseqno='" + escapeSql(strtacheseqno) +
          "' and isnull(c_flownum,'')='" + escapeSql(flownum) + "'";
      // Uses the same keys as doAddtradeflowmove, so both read the same settings row for the step.
      al_Tmp = dbManipulation.execSQL(strSql, 1);
      Iterator it = al_Tmp.iterator();

      if (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();

        if (al_Tmp2.get(0) == null) {
          strAppman = "";
        } else {
          strAppman = al_Tmp2.get(0).toString().trim();
        }
      } else {
        strAppman = "";
      }

      // For "u1,*Dept" the prefix is "u1,", so the queued approver list becomes "u1," plus the
      // director ID, e.g. "u1,u9". For "*Dept" alone the prefix is empty and only the director is
      // queued.
      if (strAppman.indexOf("*") >= 0) { //截去流程环节设定里面的*Dept部分如：*Dept
        strAppman = strAppman.substring(0, strAppman.indexOf("*"));
      }

      if (!"".equals(dptnum)) { //此处是大流程环节
        // Department codes nest in four-character levels. For "000100020003" the walk tries
        // "00010002", then "0001". A code shorter than four characters makes this substring throw,
        // which ends as an EJBException.
        dptnum = dptnum.substring(0, dptnum.length() - 4);
        while (dptnum.length() >= 4) {
          // *= is the old outer-join operator of this SQL dialect. A department whose director
          // name matches no staff still returns a row with a NULL staff number, read as "", which
          // moves the walk up a level.
          strSql =
              "select stf.c_stfnum from ta_dptcod as dpt,ta_stfcod as stf where dpt.c_dptdir*=stf.c_stfnam and dpt.c_dptcod='" +
              escapeSql(dptnum) + "'";
          al_Tmp = dbManipulation.execSQL(strSql, 1);

          it = al_Tmp.iterator();
          if (it.hasNext()) {
            al_Tmp2 = (ArrayList) it.next();

            if (al_Tmp2.get(0) == null) {
              strStfnum = "";
            } else {
              strStfnum = al_Tmp2.get(0).toString().trim();
            }
          } else {
            strStfnum = "";
          }
          if ("".equals(strStfnum)) {
            dptnum = dptnum.substring(0, dptnum.length() - 4);
            continue;
          }

          // A staff number without a user account also moves the walk up one level.
          strUsrid = entUsrSes.getUserIDByStfnum("", strStfnum);

          if (strUsrid == null) {
            strUsrid = "";
          } else {
            strUsrid = strUsrid.trim();
          }
          if ("".equals(strUsrid)) {
            dptnum = dptnum.substring(0, dptnum.length() - 4);
            continue;
          }

          // Without a prefix the director alone is queued. Otherwise prefix and director ID are
          // joined, the prefix already ending in a comma when it came from a "list,*Dept" setting.
          if (strAppman.equals("")) {
            strSql =
                "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_dptcod,c_flownum)" +
                " select '" + escapeSql(strflowcode) + "','" + escapeSql(strbillnum) + "','" +
                escapeSql(strtacheseqno) + "',c_tachename,'" + escapeSql(strUsrid) + "'," +
                "'" + escapeSql(movemsg) + "'+c_prompt,getdate(),'" + escapeSql(dptnum) + "','"+escapeSql(flownum)+"'" +
                " from tbt_tradeflowsetting";
          }
          else {
            strSql =
                "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_dptcod,c_flownum)" +
                " select '" + escapeSql(strflowcode) + "','" + escapeSql(strbillnum) + "','" +
                escapeSql(strtacheseqno) + "',c_tachename,'" + escapeSql(strAppman + strUsrid) +
                "'," +
                "'" + escapeSql(movemsg) + "'+c_prompt,getdate(),'" + escapeSql(dptnum) + "','"+escapeSql(flownum)+"'" +
                " from tbt_tradeflowsetting";
          }
          strSql +=
              " where c_flowcode='" + escapeSql(strflowcode) + "' and c_tacheseqno='" +
              escapeSql(strtacheseqno) + "' and isnull(c_flownum,'')='" + escapeSql(flownum) + "'";
          dbManipulation.execUpdate(strSql);
          // Set to "Y" whatever execUpdate reports.
          strreturn = "Y";
          // Only these eleven flow codes send notices from this method; for other codes the row is
          // queued without a message.
          if ("quoteexportflow".equals(strflowcode) ||
              "contractflow".equals(strflowcode) ||
              "paymentflow".equals(strflowcode) ||
              "stockorderflow".equals(strflowcode) ||
              "manufaflow".equals(strflowcode) ||
              "postspflow".equals(strflowcode) ||
              "feepayflow".equals(strflowcode) ||
              "quotegesask".equals(strflowcode) ||
              "splaskpriceflow".equals(strflowcode)
              || "shipmentflow".equals(strflowcode) || "InspectNflow".equals(strflowcode)) {

            // The director is notified first, then each prefix approver. Java's split drops the
            // trailing empty item, so "u1," yields just "u1".
            msgSesEJB.msgSnd("", "L", "S", "System", strUsrid,
                             movemsg + ",请您审批!", "", "", "", "业务消息", "N");
            if (!"".equals(strAppman)) {
              if (strAppman.indexOf(",") != -1) {
                String[] strAppmans = strAppman.split(",");
                for(int i=0;i<strAppmans.length;i++){
                  strAppman=strAppmans[i];
                  msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                                 movemsg + ",请您审批!", "", "", "", "业务消息",
                                 "N");
                }
              }
              else {
                 msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                                 movemsg + ",请您审批!", "", "", "", "业务消息",
                                 "N");
              }
            			
            }

          }
          // break leaves dptnum at the found level, at least four characters long, so the length
          // checks below return "Y".
          break;
        }
        // An empty code means every level was tried without finding a director. The prefix
        // approvers then take the step without a c_dptcod, or "N" is returned when there is no
        // prefix.
        if (dptnum.length() == 0) { //无该部门审批人则由本部门负责人审批
          if (!"".equals(strAppman)) {
            strSql =
                "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_flownum)" +
                " select '" + escapeSql(strflowcode) + "','" + escapeSql(strbillnum) + "','" +
                escapeSql(strtacheseqno) + "',c_tachename,'" + escapeSql(strAppman) + "'," +
                "'" + escapeSql(movemsg) + "'+c_prompt,getdate(),'"+escapeSql(flownum)+"' from tbt_tradeflowsetting";
            strSql +=
                " where c_flowcode='" + escapeSql(strflowcode) + "' and c_tacheseqno='" +
                escapeSql(strtacheseqno) + "' and isnull(c_flownum,'')='" + escapeSql(flownum) + "'";
            dbManipulation.execUpdate(strSql);
            strreturn = "Y";
            if ("quoteexportflow".equals(strflowcode) ||
                "contractflow".equals(strflowcode) ||
                "paymentflow".equals(strflowcode) ||
                "stockorderflow".equals(strflowcode) ||
                "manufaflow".equals(strflowcode) ||
                "postspflow".equals(strflowcode) ||
                "feepayflow".equals(strflowcode) ||
                "quotegesask".equals(strflowcode) ||
                "splaskpriceflow".equals(strflowcode)
                || "shipmentflow".equals(strflowcode)|| "InspectNflow".equals(strflowcode)) {
              if (strAppman.indexOf(",") != -1) {
                String[] strAppmans = strAppman.split(",");
                for(int i=0;i<strAppmans.length;i++){
                  strAppman=strAppmans[i];
    
                msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                                 movemsg + ",请您审批!", "", "", "", "业务消息",
                                 "N");
                }
              }
              else {
              msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                             movemsg + ",请您审批!", "", "", "", "业务消息",
                             "N");
           
              }
              
            }
          }
          else {
            strreturn = "N";
          }
          return strreturn;
        }
        // Reached after a successful break, giving "Y". A length that is not a multiple of four
        // ends the loop at one to three characters instead; a seven-character dptnum, for example,
        // is cut to three before the loop and lands here. The notice is printed and "" is
        // returned.
        if (dptnum.length() % 4 == 0) {
          strreturn = "Y";
        }
        else {
          System.out.println("审批处理出现非法现象，部门代码位数非法！");
        }
        return strreturn;
      }
      else { //如果公司环节选择是指定的部门，则判断选择人的部门是否存在，不存在则查找其上级部门审批
        // Without a department in the step value, the walk starts at the submitter's own
        // department, so their own director is tried first. Only directors with a non-empty
        // c_dptdir are considered on this path.
        strSql = "select c_dptnum from ta_stfcod where c_stfnum='" + escapeSql(stfnum) +
            "'";

        al_Tmp = dbManipulation.execSQL(strSql, 1);

        it = al_Tmp.iterator();
        if (it.hasNext()) {
          al_Tmp2 = (ArrayList) it.next();

          if (al_Tmp2.get(0) == null) {
            strDptnum = "";
          } else {
            strDptnum = al_Tmp2.get(0).toString().trim();
          }
        } else {
          strDptnum = "";
        }

        if (!"".equals(strDptnum)) {
          // Same four-character walk, but starting at the submitter's own code: "00010002" tries
          // "00010002" and then "0001".
          while (strDptnum.length() >= 4) {
            strSql =
                "select stf.c_stfnum from ta_dptcod as dpt,ta_stfcod as stf where dpt.c_dptdir*=stf.c_stfnam and dpt.c_dptcod='" +
                escapeSql(strDptnum) + "' and isnull(dpt.c_dptdir,'') <> '' ";
            al_Tmp = dbManipulation.execSQL(strSql, 1);

            it = al_Tmp.iterator();
            if (it.hasNext()) {
              al_Tmp2 = (ArrayList) it.next();

              if (al_Tmp2.get(0) == null) {
                strStfnum = "";
              } else {
                strStfnum = al_Tmp2.get(0).toString().trim();
              }
            } else {
              strStfnum = "";
            }
            if ("".equals(strStfnum)) {
              strDptnum = strDptnum.substring(0, strDptnum.length() - 4);
              continue;
            }

            strUsrid = entUsrSes.getUserIDByStfnum("", strStfnum);
            if (strUsrid == null) {
              strUsrid = "";
            } else {
              strUsrid = strUsrid.trim();
            }
            if ("".equals(strUsrid)) {
              strDptnum = strDptnum.substring(0, strDptnum.length() - 4);
              continue;
            }

            if (strAppman.equals("")) {
              strSql =
                  "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_dptcod,c_flownum)" +
                  " select '" + escapeSql(strflowcode) + "','" + escapeSql(strbillnum) + "','" +
                  escapeSql(strtacheseqno) + "',c_tachename,'" + escapeSql(strUsrid) + "'," +
                  "'" + escapeSql(movemsg) + "'+c_prompt,getdate(),'" + escapeSql(strDptnum) +
                  "','"+escapeSql(flownum)+"'" + " from tbt_tradeflowsetting";
            }
            else {
              strSql =
                  "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_dptcod,c_flownum)" +
                  " select '" + escapeSql(strflowcode) + "','" + escapeSql(strbillnum) + "','" +
                  escapeSql(strtacheseqno) + "',c_tachename,'" + escapeSql(strAppman + strUsrid) +
                  "'," +
                  "'" + escapeSql(movemsg) + "'+c_prompt,getdate(),'" + escapeSql(strDptnum) +
                  "','"+escapeSql(flownum)+"'" + " from tbt_tradeflowsetting";
            }
            strSql +=
                " where c_flowcode='" + escapeSql(strflowcode) + "' and c_tacheseqno='" +
                escapeSql(strtacheseqno) + "' and isnull(c_flownum,'')='" + escapeSql(flownum) + "'";
            dbManipulation.execUpdate(strSql);
            strreturn = "Y";
            if ("quoteexportflow".equals(strflowcode) ||
                "contractflow".equals(strflowcode) ||
                "paymentflow".equals(strflowcode) ||
                "stockorderflow".equals(strflowcode) ||
                "manufaflow".equals(strflowcode) ||
                "postspflow".equals(strflowcode) ||
                "feepayflow".equals(strflowcode) ||
                "quotegesask".equals(strflowcode) ||
                "splaskpriceflow".equals(strflowcode) ||
                "shipmentflow".equals(strflowcode)|| "InspectNflow".equals(strflowcode)) {

              msgSesEJB.msgSnd("", "L", "S", "System", strUsrid,
                               movemsg + ",请您审批!", "", "", "", "业务消息",
                               "N");
              if (!"".equals(strAppman)) {
                if (strAppman.indexOf(",") != -1) {
                  String[] strAppmans = strAppman.split(",");
                    for(int i=0;i<strAppmans.length;i++){
                      strAppman=strAppmans[i];

                      msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                                     movemsg + ",请您审批!", "", "", "",
                                     "业务消息", "N");
                    }
                  }
                else {
                  msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                                   movemsg + ",请您审批!", "", "", "",
                                   "业务消息", "N");
                }
              }
            }
            break;
          }
          // Same fallback as above: no level had a director with an account, so the prefix
          // approvers get the step, or "N" is returned without them.
          if (strDptnum.length() == 0) { //无该部门审批人则由本部门负责人审批
            if (!"".equals(strAppman)) {
              strSql =
                  "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_flownum)" +
                  " select '" + escapeSql(strflowcode) + "','" + escapeSql(strbillnum) + "','" +
                  escapeSql(strtacheseqno) + "',c_tachename,'" + escapeSql(strAppman) + "'," +
                  "'" + escapeSql(movemsg) + "'+c_prompt,getdate(),'"+escapeSql(flownum)+"'" +
                  " from tbt_tradeflowsetting";
              strSql +=
                  " where c_flowcode='" + escapeSql(strflowcode) + "' and c_tacheseqno='" +
                  escapeSql(strtacheseqno) + "' and isnull(c_flownum,'')='" + escapeSql(flownum) + "'";
              dbManipulation.execUpdate(strSql);
              strreturn = "Y";
              if ("quoteexportflow".equals(strflowcode) ||
                  "contractflow".equals(strflowcode) ||
                  "paymentflow".equals(strflowcode) ||
                  "stockorderflow".equals(strflowcode) ||
                  "manufaflow".equals(strflowcode) ||
                  "postspflow".equals(strflowcode) ||
                  "feepayflow".equals(strflowcode) ||
                  "quotegesask".equals(strflowcode) ||
                  "splaskpriceflow".equals(strflowcode)
                  || "shipmentflow".equals(strflowcode)|| "InspectNflow".equals(strflowcode)) {
                if (strAppman.indexOf(",") != -1) {
                  String[] strAppmans = strAppman.split(",");
                    for(int i=0;i<strAppmans.length;i++){
                      strAppman=strAppmans[i];

                      msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                                     movemsg + ",请您审批!", "", "", "",
                                     "业务消息", "N");
                    }
                  }
                else{
                    msgSesEJB.msgSnd("", "L", "S", "System", strAppman,
                                     movemsg + ",请您审批!", "", "", "",
                                     "业务消息", "N");
                }

              }
            }
            else {
              strreturn = "N";
            }
            return strreturn;
          }
          // A level found by break gives "Y". A department code whose length is not a multiple of
          // four stops at one to three characters, prints the notice and returns "".
          if (strDptnum.length() % 4 == 0) {
            strreturn = "Y";
          }
          else {
            System.out.println("审批处理出现非法现象，部门代码位数非法！");
          }
          return strreturn;
        }
        else {
          // A submitter with no department queues nothing, and the method then returns "".
          System.out.println("审批处理出现非法现象，无部门代码！");
        }
      }
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "doAddtradeflowmovebydept()", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println(
            "TradeflowregBean---->doAddtradeflowmovebydept:关闭数据库失败:" +
            e.getMessage());
      }
    }
    return strreturn;
  }


  /**
   * 得到所有的模块信息
   * @param tenantID 酒店编码
   * @param usr_id 用户ID
   * @return 去掉公共模块的所有模块
   */
  public Vector getAllModbyusr(String tenantID,String usr_id)
  {
      // Returns the trimmed module IDs assigned to usr_id in ts_modusr, ordered by c_pos. It uses
      // a pooled "enter" connection for the tenantID argument, with the user ID bound as a
      // parameter.
      Connection connection=null;
      Vector vec = new Vector();
      String strSql="";

      try {
          connection=manager.getConnection("enter",tenantID);
          strSql="select * from ts_modusr where c_usr_id=? order by c_pos asc";
          PreparedStatement st=connection.prepareStatement(strSql);
          st.setString(1, usr_id);
          ResultSet rs=st.executeQuery();

          while(rs.next())
          {
            vec.add(rs.getString("c_mod_id").trim());
          }
          rs.close();
          st.close();
          return vec;
      } catch (Exception e) {
          log.writeLog("ERROR","","","TradeflowregBean","getAllModbyusr()",e.getMessage());
          throw new EJBException(e.getMessage());
      } finally {
          try {
              if (connection != null) {
                  // Hands the connection back to the pool whether the query succeeded or threw.
                  manager.freeConnection("enter", connection);
              }
          } catch (Exception e) {
              System.out.println("TradeflowregBean---->getAllModbyusr:关闭数据库失败:" +
                                 e.getMessage());
          }
      }
  }

  /**
   * 得到所有的模块信息
   * @return 去掉公共模块的所有模块
   */

  public Vector getAllMod() {
      // Returns every trimmed module ID from ts_modcst, ordered by c_pos, on the "enter"
      // connection of this bean's tenant.
      Connection connection=null;
      Vector vec = new Vector();
      String strSql="";

      try {
          connection=manager.getConnection("enter",this.tenantID);
          strSql="select * from ts_modcst order by c_pos asc";
          Statement st=connection.createStatement();
          ResultSet rs=st.executeQuery(strSql);

          while(rs.next())
          {
            vec.add(rs.getString("c_id").trim());
          }
          rs.close();
          st.close();
          return vec;
      } catch (Exception e) {
          log.writeLog("ERROR","","","TradeflowregBean","getAllMod()",e.getMessage());
          throw new EJBException(e.getMessage());
      } finally {
          try {
              if (connection != null) {
                  manager.freeConnection("enter", connection);
              }
          } catch (Exception e) {
              System.out.println("TradeflowregBean---->getAllMod:关闭数据库失败:" +
                                 e.getMessage());
          }
      }
  }



  //return Vector(Mod_id,Mod_pos,Mod_nam);
  public Vector getAllModIDAndModNam(String tenantID,String userID)
  {
      // Returns modules as a flat Vector of triples (ID, position, name) ordered by c_pos. With a
      // non-blank userID, a module is kept only if ts_modusr links it to that user, costing one
      // extra query per module. A null or blank userID returns all modules.
      Connection connection=null;
      Vector vec = new Vector();
      String strSql="";

      try {
          connection=manager.getConnection("enter",tenantID);
          strSql="select * from ts_modcst order by c_pos asc";
          Statement st=connection.createStatement();
          ResultSet rs=st.executeQuery(strSql);
          PreparedStatement calltmp=null;
      	if(userID == null)
      		userID = "";
      	userID = userID.trim();
      	if(!userID.equals(""))
      	{
      		while(rs.next())
      		{
          		// The prepared statement is created and closed inside the loop, one per module
          		// row.
          		strSql="select * from ts_modusr where c_mod_id = ? and c_usr_id = ?";
          		calltmp=connection.prepareStatement(strSql);
          		calltmp.setString(1, rs.getString("c_id").trim());
          		calltmp.setString(2, userID);
          		ResultSet have = calltmp.executeQuery();
          		if(have.next())
          		{
	            vec.add(rs.getString("c_id").trim());
	            vec.add(rs.getString("c_pos").trim());
	            vec.add(rs.getString("c_nam").trim());
          		}
          		have.close();
          		calltmp.close();
      		}
      		
      	}else{
      		while(rs.next())
            {
            	vec.add(rs.getString("c_id").trim());
            	vec.add(rs.getString("c_pos").trim());
            	vec.add(rs.getString("c_nam").trim());
            }
      	}
        rs.close();
        st.close();
      } catch (Exception e) {
          log.writeLog("ERROR","","","TradeflowregBean","getAllModIDAndModNam()",strSql);
          throw new EJBException(e.getMessage());
      } finally {
          try {
              if (connection != null) {
                  manager.freeConnection("enter", connection);
              }
          } catch (Exception e) {
              System.out.println("TradeflowregBean---->getAllModIDAndModNam:关闭数据库失败:" +
                                 e.getMessage());
          }
      }
      return vec;
  }

  /**
   * 得到所有的模块信息
   * @param tenantID 酒店
   * @return 去掉公共模块的所有模块
   */
  public Vector getAllMod(String tenantID)
  {
      // Returns trimmed module IDs from the tenant's ts_modcst, ordered by c_pos. An empty
      // tenantID becomes "DBA", which is used both to get the connection and as the schema prefix
      // of the table name. A null tenantID throws and is reported as EJBException.
      String strSql="";
      Connection connection=null;
      Vector vec=new Vector();

      try {
          if(tenantID.equals(""))
              tenantID="DBA";
          connection=manager.getConnection("enter",tenantID);
          strSql="select * from "+tenantID+".ts_modcst order by c_pos asc";
          Statement call=connection.createStatement();
          ResultSet r=call.executeQuery(strSql);
          while(r.next())
          {
            vec.add(r.getString("c_id").trim());
          }
          r.close();
          call.close();
          return vec;
      } catch (Exception e) {
          System.out.println("strSql="+strSql);
          log.writeLog("ERROR","","","TradeflowregBean","getAllMod()",e.getMessage());
          throw new EJBException(e.getMessage());
      } finally {
          try {
              if (connection != null) {
                  manager.freeConnection("enter"+tenantID, connection);
              }
          } catch (Exception e) {
              System.out.println("TradeflowregBean---->getAllMod:关闭数据库失败:" +
                                 e.getMessage());
          }
      }
  }
  /**
   * 针对业务平台增加审批操作按钮时，根据环节找相关人
   * @param strflowcode   String     流程代码
   * @param strbillnum    String     相关编号
   * @param strtacheseqno String     流程环节序号
   * @param stfnum        String     员工工号
   * @param dptnum        String     部门号
   * @return String
   */
  public String getDptdir(String strflowcode, String strbillnum,
                                   String strtacheseqno, String stfnum,
                                   String dptnum) {
    // Finds, without writing anything, who would approve a department-routed step, using the same
    // upward walk as doAddtradeflowmovebydept. It returns the first director's user ID, or the
    // configured prefix approvers when no level yields one, or "" otherwise. The settings lookup
    // has no flow-number condition, so the first row returned for the flow code and step is used.
    DBManipulation1 dbManipulation = null;
    ArrayList al_Tmp = new ArrayList();
    ArrayList al_Tmp2 = new ArrayList();
    String strSql = "";
    String strDptnum = "";
    String strStfnum = "";
    String strUsrid = "";

    try {
      dbManipulation = new DBManipulation1("usr",this.tenantID);

      if (strflowcode == null) {
        strflowcode = "";
      } else {
        strflowcode = strflowcode.trim();
      }
      if (strbillnum == null) {
        strbillnum = "";
      } else {
        strbillnum = strbillnum.trim();
      }
      if (strtacheseqno == null) {
        strtacheseqno = "";
      } else {
        strtacheseqno = strtacheseqno.trim();
      }
      if ("".equals(strtacheseqno)) {
        strtacheseqno = "1";
      }
      if (stfnum == null) {
        stfnum = "";
      } else {
        stfnum = stfnum.trim();
      }
      String strAppman = "";
      strSql =
          "select c_appman from tbt_tradeflowsetting where c_flowcode='" +
          escapeSql(strflowcode) + "' and c_tacheseqno='" + escapeSql(strtacheseqno) + "'";
      al_Tmp = dbManipulation.execSQL(strSql, 1);

      Iterator it = al_Tmp.iterator();

      if (it.hasNext()) {
        al_Tmp2 = (ArrayList) it.next();

        if (al_Tmp2.get(0) == null) {
          strAppman = "";
        } else {
          strAppman = al_Tmp2.get(0).toString().trim();
        }
      } else {
        strAppman = "";
      }

      // For "u1,u2,*Dept" the cut at "*" leaves "u1,u2,", and the cut at the last comma below
      // gives "u1,u2". That list is what the fallback returns.
      if (strAppman.indexOf("*") >= 0) { //截去流程环节设定里面的*Dept部分如：*Dept
        strAppman = strAppman.substring(0, strAppman.indexOf("*"));
      }
      if(strAppman.indexOf(",") >= 0){
    	  strAppman = strAppman.substring(0, strAppman.lastIndexOf(","));
      }
      
      // With a department given, the walk starts one four-character level above it, as in
      // doAddtradeflowmovebydept.
      if (!"".equals(dptnum)) { //此处是大流程环节
      dptnum = dptnum.substring(0, dptnum.length() - 4);
        while (dptnum.length() >= 4) {
          strSql = "select stf.c_stfnum from ta_dptcod as dpt,ta_stfcod as stf where dpt.c_dptdir*=stf.c_stfnam and dpt.c_dptcod='" + escapeSql(dptnum) + "'";
          al_Tmp = dbManipulation.execSQL(strSql, 1);

          it = al_Tmp.iterator();
          if (it.hasNext()) {
            al_Tmp2 = (ArrayList) it.next();

            if (al_Tmp2.get(0) == null) {
              strStfnum = "";
            } else {
              strStfnum = al_Tmp2.get(0).toString().trim();
            }
          } else {
            strStfnum = "";
          }

          // The user-ID lookup runs even for an empty staff number. An empty ID result moves the
          // walk up a level, and the first non-empty ID stops it.
          strUsrid = entUsrSes.getUserIDByStfnum("", strStfnum);

          if (strUsrid == null) {
            strUsrid = "";
          } else {
            strUsrid = strUsrid.trim();
          }
          if ("".equals(strUsrid)) {
            dptnum = dptnum.substring(0, dptnum.length() - 4);
            continue;
          }
          
          break;
        }
        // Every level was tried, so the prefix approvers, or "", become the answer.
        if (dptnum.length() == 0) 
        { //无该部门审批人则由本部门负责人审批
           if(!"".equals(strAppman)) 
           {
            strUsrid=strAppman;
           }
           else {
            strUsrid="";
           }
        }
        
      }
      else 
      { //如果公司环节选择是指定的部门，则判断选择人的部门是否存在，不存在则查找其上级部门审批
        // Without a department argument, the submitter's own department is the first level tried.
        strSql = "select c_dptnum from ta_stfcod where c_stfnum='" + escapeSql(stfnum) + "'";

        al_Tmp = dbManipulation.execSQL(strSql, 1);

        it = al_Tmp.iterator();
        if (it.hasNext()) {
          al_Tmp2 = (ArrayList) it.next();

          if (al_Tmp2.get(0) == null) {
            strDptnum = "";
          } else {
            strDptnum = al_Tmp2.get(0).toString().trim();
          }
        } else {
          strDptnum = "";
        }
          if (!"".equals(strDptnum)) 
          {
            while (strDptnum.length() >= 4) 
            {
              strSql = "select stf.c_stfnum from ta_dptcod as dpt,ta_stfcod as stf where dpt.c_dptdir*=stf.c_stfnam and dpt.c_dptcod='" + escapeSql(strDptnum) + "'";
              al_Tmp = dbManipulation.execSQL(strSql, 1);

              it = al_Tmp.iterator();
              if (it.hasNext()) {
                al_Tmp2 = (ArrayList) it.next();

                if (al_Tmp2.get(0) == null) {
                  strStfnum = "";
                } else {
                  strStfnum = al_Tmp2.get(0).toString().trim();
                }
              } else {
                strStfnum = "";
              }
              if ("".equals(strStfnum)) {
                strDptnum = strDptnum.substring(0, strDptnum.length() - 4);
                continue;
              }

              strUsrid = entUsrSes.getUserIDByStfnum("", strStfnum);
              if (strUsrid == null) {
                strUsrid = "";
              } else {
                strUsrid = strUsrid.trim();
              }
              if ("".equals(strUsrid)) {
                strDptnum = strDptnum.substring(0, strDptnum.length() - 4);
                continue;
              }

            break;
            
            }
            if (strDptnum.length() == 0) { //无该部门审批人则由本部门负责人审批
              if (!"".equals(strAppman)) 
              {
                strUsrid=strAppman;
              }
              else 
              {
                strUsrid="";
              }
            }
          }
            else {
              // A submitter without a department leaves the result at "".
              System.out.println("出现非法现象，无部门代码！");
            }
      }
    } catch (Exception ex) {
      log.writeLog("ERROR", "", "", "TradeflowregBean",
                   "getDptdir()", strSql);
      throw new EJBException(ex.getMessage());
    } finally {
      try {
        dbManipulation.disConnect();
      } catch (Exception e) {
        System.out.println(
            "TradeflowregBean---->getDptdir:关闭数据库失败:" +
            e.getMessage());
      }
    }
    return strUsrid;
  }
  
  /**
   * 取得指定流程的明细流程（流程名称、流程编号、人员）
   * @param flowcode  String     流程代码
   * @return List
   */
  public List getTradeflowsettingDetail(String flowcode){
	  // Returns the raw rows [flow name, flow number, staff list] of all flow numbers defined for
	  // a flow code, in query order.
	  List list = new ArrayList();
	  flowcode = Utils.nullToSpace(flowcode);
	  String sql = "select c_flowname,c_flownum,c_stfnums from tbt_tradeflowdetail where c_flowcode='"+escapeSql(flowcode)+"'";
	  DBManipulation1 dbManipulation = null;
	  try {
	      dbManipulation = new DBManipulation1("usr",this.tenantID);
	      list = dbManipulation.execSQL(sql,3);
	    } catch (Exception ex) {
	      log.writeLog("ERROR", "", "", "TradeflowregBean",
	                   "getTradeflowsettingDetail()", sql);
	      throw new EJBException(ex.getMessage());
	    } finally {
	      try {
			dbManipulation.disConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    }
	    return list;

  }
  
  /**
   * 取得单据编号
   * @param type 单据编号类型
   * @return Vector
   */
  public synchronized Vector getBillNumSe(String type) {
      // synchronized on this bean, so two calls through the same instance do not overlap while
      // BillNum hands out a number. Element 1 of the result is what doSaveTradeflowsettingDetail
      // stores as a new flow number.
      BillNum billnum=null;
      billnum=new BillNum();
      Vector vc = billnum.getBillNumSe(type);
      return vc;
  }
  
  /**
   * Rewrites the flow-number list of a flow code. It deletes all the flow code's
   * tbt_tradeflowdetail rows, inserts one row per array index, then deletes step settings whose
   * flow number no longer appears. A blank or null flownum entry gets a number from
   * getBillNumSe("Tradeflow"). flowname and stfnum must be at least as long as flownum. A null
   * flownum array inserts nothing, so the final delete removes every step setting of the flow
   * code.
   */
  public void doSaveTradeflowsettingDetail(String flowcode, String[] flownum, String[] flowname, String[] stfnum){
	  DBManipulation1 dbManipulation = null;
	  flowcode = Utils.nullToSpace(flowcode);
	  String sql = "";
	  int len = 0;
	  if(flownum!=null){
		  len = flownum.length;
	  }
	  String tradeflownum = "";
	  try {
		dbManipulation = new DBManipulation1("usr",this.tenantID);
		sql = "delete from tbt_tradeflowdetail where c_flowcode='"+escapeSql(flowcode)+"'";
		dbManipulation.execUpdate(sql);
		for (int i = 0; i < len; i++) {
			if(flownum[i]!=null&&!flownum[i].equals("")){
				tradeflownum = flownum[i];
			}else{
				// Element 1 of the returned Vector is taken as the number for this row.
				Vector vc = this.getBillNumSe("Tradeflow");
				tradeflownum = vc.get(1).toString();
			}
			sql = "insert into tbt_tradeflowdetail (c_flowcode,c_flowname,c_flownum,c_stfnums) values ('"+escapeSql(flowcode)+"','"+escapeSql(flowname[i])+"','"+escapeSql(tradeflownum)+"','"+escapeSql(stfnum[i])+"')";
			dbManipulation.execUpdate(sql);
		}
		/*
		 * 删除明细中已不存在的流程编号对应的审批设置
		 */
		sql = "delete from tbt_tradeflowsetting where c_flowcode='"+escapeSql(flowcode)+"' and isnull(c_flownum,'') not in" +
				" (select c_flownum from tbt_tradeflowdetail where c_flowcode='"+escapeSql(flowcode)+"')";
		// isnull maps a NULL flow number to '', so such steps are kept only when a detail row of
		// the flow code has an empty c_flownum.
		dbManipulation.execUpdate(sql);
	} catch (Exception ex) {
		  log.writeLog("ERROR", "", "", "TradeflowregBean",
                  "doSaveTradeflowsettingDetail()", sql);
		      throw new EJBException(ex.getMessage());
	} finally {
		try {
			dbManipulation.disConnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  
  }
  
  /**
   * 按人员编号取得其所属的明细流程
   * @param stfnum   String     销售员编号
   * @param flowcode String     流程代码
   * @return List
   */
  public List getFlowListbystfnum(String stfnum, String flowcode){
	  // Returns [flow number, flow name, staff list] for each flow number of the flow code whose
	  // c_stfnums contains stfnum as a whole comma-separated entry. "A01,A02,A03" matches A02
	  // through '%,A02,%', while "A012" does not match A01.
	  DBManipulation1 dbManipulation = null;
	  List list = new ArrayList();
	  stfnum = Utils.nullToSpace(stfnum);
	  flowcode = Utils.nullToSpace(flowcode);
	  String sql = "";
	  try {
	    dbManipulation = new DBManipulation1("usr",this.tenantID);
	    sql = "select c_flownum,c_flowname,c_stfnums from tbt_tradeflowdetail where c_flowcode='" + escapeSql(flowcode) +"' and (c_stfnums = '"+escapeSql(stfnum)+"' or c_stfnums like '%,"
	    	+escapeSql(stfnum) +"' or c_stfnums like '%,"+escapeSql(stfnum)+",%' or"+" c_stfnums like '"+escapeSql(stfnum) +",%')";
	    list = dbManipulation.execSQL(sql, 3);
	  } catch (Exception ex) {
	    log.writeLog("ERROR", "", "", "TradeflowregBean",
	                 "getFlowListbystfnum", sql);
	    throw new EJBException(ex.getMessage());
	  } finally {
	    try {
	    	dbManipulation.disConnect();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	  }
	  return list;
  }  
  /**
   * 取得审批人在指定流程中的最大环节号
   * @param stfnum   String     销售员编号
   * @param flowcode String     流程代码
   * @param flownum  String     流程编号
   * @return String
   */
  public String getSeqno(String stfnum,String flowcode,String flownum){
	  // Returns the highest step of a flow number in which stfnum is a whole entry of the c_appman
	  // list, or null when the person approves no step. The first row of the descending order is
	  // the one taken.
	  String seqno = null;
	  DBManipulation1 dbManipulation = null;
	  stfnum = Utils.nullToSpace(stfnum);
	  flowcode = Utils.nullToSpace(flowcode);
	  flownum = Utils.nullToSpace(flownum);
	  String sql = "";
	  try {
	    dbManipulation = new DBManipulation1("usr",this.tenantID);
	    sql = "select c_tacheseqno from tbt_tradeflowsetting where c_flowcode='" + escapeSql(flowcode) +"' and isnull(c_flownum,'')='"+escapeSql(flownum)+"' and (c_appman = '"+escapeSql(stfnum)+"' or c_appman like '%,"
	    	+escapeSql(stfnum) +"' or c_appman like '%,"+escapeSql(stfnum)+",%' or"+" c_appman like '"+escapeSql(stfnum) +",%') order by c_tacheseqno desc";
	    ArrayList list = dbManipulation.execSQL(sql, 1);
	    if(list!=null&&list.size()>0){
	    	seqno = ((ArrayList)list.get(0)).get(0).toString().trim();
	    }
	  } catch (Exception ex) {
	    log.writeLog("ERROR", "", "", "TradeflowregBean",
	                 "getSeqno", sql);
	    throw new EJBException(ex.getMessage());
	  } finally {
	    try {
	    	dbManipulation.disConnect();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	  }
	  
	  return seqno;
  }
  
  /**
   * 针对业务平台转交操作，增加了相关提醒功能
   * @param billno    String     单据编号
   * @param flowcode  String     流程代码
   * @param flownum   String     流程编号
   * @param seqno     String     环节号
   * @param msg       String     消息内容
   * @param appman    String     审批人
   * @param referman  String     转交人
   * @return void
   */
  public void doflowref(String billno,String flownum,String seqno,String msg,String appman,String referman,String flowcode){
	  
	  // Forwards an open step to referman for an opinion; note that flowcode is the last
	  // parameter. It writes a history row with c_desflag '1' and c_referman set, then queues a
	  // row for referman with c_flowflag '1' and msg as its message. Finally it builds a notice
	  // from appman, the flow's document label and msg, and sends it to referman for the listed
	  // flow codes.
	  billno = Utils.nullToSpace(billno);
	  flownum = Utils.nullToSpace(flownum);
	  seqno = Utils.nullToSpace(seqno);
	  msg = Utils.nullToSpace(msg);
	  appman = Utils.nullToSpace(appman);
	  referman = Utils.nullToSpace(referman);
	  flowcode = Utils.nullToSpace(flowcode);
	    DBManipulation1 dbManipulation = null;
	    String sql = "";
	    try {
	      dbManipulation = new DBManipulation1("usr",this.tenantID);
	      // top 1 ordered by c_listno takes the earliest open, unforwarded queue row of the step,
	      // so one history row is written per forward. c_appdec holds msg and c_referman the
	      // recipient.
	      sql =
	          "insert tbt_tradeflowappinfo (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_appdate,c_appman,c_appdec,c_flownum,c_desflag,c_referman)" +
	          " select top 1 '" + escapeSql(flowcode) + "','" + escapeSql(billno) + "','" +
	          escapeSql(seqno) + "',c_tachename,getdate()," +
	          "'" + escapeSql(appman) + "','" + escapeSql(msg) + "','" +
	          escapeSql(flownum) + "','1','"+escapeSql(referman)+"' from tbt_tradeflowmove";
	        sql +=
	          " where c_flowcode='" + escapeSql(flowcode) + "' and c_billno='" + escapeSql(billno) +
	          "' and c_tacheseqno='" + escapeSql(seqno) + "' and isnull(c_flownum,'')='"+escapeSql(flownum)+"'" +
	          " and c_appstatus is null and c_flowflag is null order by c_listno";
	        dbManipulation.execUpdate(sql);
	        
	      // Both inserts select open rows with c_flowflag NULL, so the forwarded row added here
	      // (flag '1') is never used as the source row of a later forward.
	      sql = "insert tbt_tradeflowmove (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_pendingappman,c_movemsg,c_referdate,c_flownum,c_flowflag)" +
	            " select top 1 '" + escapeSql(flowcode) + "','" + escapeSql(billno) + "','" + escapeSql(seqno) + "',c_tachename,'"+escapeSql(referman)+"'," +
	            "'" + escapeSql(msg) + "',getdate(),'"+escapeSql(flownum)+"','1'" + " from tbt_tradeflowmove";

	        sql += " where c_flowcode='" + escapeSql(flowcode) + "' and c_billno='" + escapeSql(billno) + "' and c_tacheseqno='" + escapeSql(seqno) + "' and isnull(c_flownum,'')='"+escapeSql(flownum)+"'" +
	            " and c_appstatus is null and c_flowflag is null order by c_listno";
	        dbManipulation.execUpdate(sql);
	        
	        
	        // The notice text replaces msg. For example, appman u1, bill C01 and msg "check price"
	        // in contractflow give "u1转交【C01】号 出口合同，大致内容为:【check price】，".
	        if("quoteexportflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 出口报价单，大致内容为:【"+msg+"】，";
	        }
	        else if("contractflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 出口合同，大致内容为:【"+msg+"】，";
	        }
	        else if("paymentflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 (预)付款申请单，大致内容为:【"+msg+"】，";
	        }
	        else if("stockorderflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 采购订单，大致内容为:【"+msg+"】，";
	        }
	        else if("manufaflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 生产任务单，大致内容为:【"+msg+"】，";
	        }
	        else if("postspflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 寄样单，大致内容为:【"+msg+"】，";
	        }
	        else if("stockordflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 采购通知单，大致内容为:【"+msg+"】，";
	        }
	        else if("stockbackflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 采购退货出库单，大致内容为:【"+msg+"】，";
	        }
	        else if("salepromotflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 促销单，大致内容为:【"+msg+"】，";
	        }
	        else if("saleindomtflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 内销订单，大致内容为:【"+msg+"】，";
	        }
	        else if("concerecflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 让步接收单，大致内容为:【"+msg+"】，";
	        }
	        else if("feepayflow".equals(flowcode))
	        {
	        	// The fee-payment notice adds the invoice number, currency and amount from the
	        	// first tbt_feepayment row, skipping NULL or blank parts, as doAddtradeflowmove
	        	// does.
	        	sql = "select c_shipmentnum,c_payamt,c_cursys from tbt_feepayment where c_paymentbillnum = '" + escapeSql(billno) +"'";
	            ArrayList al_TmpFeep = new ArrayList();
	            al_TmpFeep = dbManipulation.execSQL(sql, 3);
	            String str = "";
	            Iterator itee = al_TmpFeep.iterator();
	            ArrayList al_Tmpee = (ArrayList) itee.next();
	            if(al_Tmpee!=null)
	            {
	            	if(al_Tmpee.get(0)!=null&&!al_Tmpee.get(0).toString().trim().equals(""))
	            		str +=" 发票号:"+al_Tmpee.get(0).toString().trim();
	            	if(al_Tmpee.get(1)!=null&&!al_Tmpee.get(1).toString().trim().equals(""))
	            		{
	            		str +=" 支付金额:";
	            		    if(al_Tmpee.get(2)!=null&&!al_Tmpee.get(2).toString().trim().equals(""))
	            		    	str+=al_Tmpee.get(2).toString().trim();
	            		    str+=" "+al_Tmpee.get(1).toString().trim();
	            		}
	            }
	            msg = appman+"转交【"+billno+"】号 费用支付单 " + str + " ，大致内容为:【"+msg+"】，";
	        }
	        else if("quotegesask".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 客户询价单，大致内容为:【"+msg+"】，";
	        }
	        else if("splaskpriceflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 采购询价单，大致内容为:【"+msg+"】，";
	        }
	        else if("machorderflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 外加工任务单，大致内容为:【"+msg+"】，";
	        }
	        else if("shipmentflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 出货计划单，大致内容为:【"+msg+"】，";
	        }
	        else if("addedtaxinform".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 开票通知单，大致内容为:【"+msg+"】，";
	        }
	        else if("shipmentnotices".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 发货通知单，大致内容为:【"+msg+"】，";
	        }
	        else if("qforecast".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 报价核算单，大致内容为:【"+msg+"】，";
	        }
	        else if("SaleOut".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 出库单，大致内容为:【"+msg+"】，";
	        }
	        else if("instockflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 采购入库单，大致内容为:【"+msg+"】，";
	        }
	        else if("InspectNflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 验货报告单，大致内容为:【"+msg+"】，";
	        }
	        else if("Complaint".equals(flowcode))
	        {
	        	// Complaint notices name the invoice number and record date from tbr_idvtrk; both
	        	// stay empty when the row is missing.
	        	String shipmentnum ="";//发票号
	      	    String recorddate =""; //记录日期
	      	    ArrayList al_Tmp=new ArrayList();
	      	    sql="select c_shipmentnum,c_recorddate from tbr_idvtrk where c_id='" + escapeSql(billno) + "'";
	            al_Tmp=dbManipulation.execSQL(sql, 2);
	            Iterator it=al_Tmp.iterator();   	
	            if(it.hasNext()){
	          	  al_Tmp=(ArrayList) it.next();
	          	  if(al_Tmp.get(0)==null){
	          		  shipmentnum="";
	          	  }else{
	          		  shipmentnum=al_Tmp.get(0).toString().trim();
	          	  }
	          	  if(al_Tmp.get(1)==null){
	          		  recorddate="";
	          	  }else{
	          		  recorddate=Utils.emptyStrReturn10LengthTimestamp(al_Tmp.get(1).toString().trim());
	          	  }
	            }
	        	msg = appman+"转交的发票号为【"+shipmentnum+"】的且记录日期为"+recorddate+"的客户投诉单，大致内容为:【"+msg+"】，";
	        }
	        else if("Sampleflow".equals(flowcode))
	        {
	        	msg = appman+"转交【"+billno+"】号 样品订单，大致内容为:【"+msg+"】，";
	        }
	        System.out.println("TradeflowregBean doAddtradeflowmove() 中未定义！ " + flowcode);
	        // Only the listed flow codes send the notice to referman, with 请您参考！ appended to the
	        // text built above.
	        if("quoteexportflow".equals(flowcode) ||
	        		   "contractflow".equals(flowcode) ||
	        		   "paymentflow".equals(flowcode) ||
	        		   "stockorderflow".equals(flowcode) ||
	        		   "manufaflow".equals(flowcode) ||
	        		   "postspflow".equals(flowcode) ||
	        		   "feepayflow".equals(flowcode) ||
	        		   "quotegesask".equals(flowcode) ||
	        		   "splaskpriceflow".equals(flowcode) ||
	                      "stockordflow".equals(flowcode) ||
	                      "stockbackflow".equals(flowcode) ||
	                      "salepromotflow".equals(flowcode) ||
	                      "saleindomtflow".equals(flowcode) ||
	                      "concerecflow".equals(flowcode) ||
	        		   "SaleOut".equals(flowcode) ||
	        		   "shipmentflow".equals(flowcode) ||
	        		   "addedtaxinform".equals(flowcode) ||
	        		   "qforecast".equals(flowcode) ||
	        		   "shipmentnotices".equals(flowcode)||
	        		   "instockflow".equals(flowcode)||
	        		   "Complaint".equals(flowcode)||
	        		   "InspectNflow".equals(flowcode))
	        		{
	                  msgSesEJB.msgSnd("", "L", "S", "System",referman,
	                             msg +"请您参考！", "", "", "", "业务消息", "N");
	        		}
	          
	    } catch (Exception ex) {
	      log.writeLog("ERROR", "", "", "TradeflowregBean",
	                   "doflowref", sql);
	      throw new EJBException(ex.getMessage());
	    } finally {
	      try {
	        dbManipulation.disConnect();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
  }
  
  /**
   * 针对业务平台回复操作，增加了相关提醒功能
   * @param billno   String     单据编号
   * @param flowcode String     流程代码
   * @param flownum  String     流程编号
   * @param seqno    String     环节号
   * @param msg      String     消息内容
   * @param appman   String     审批人
   * @param referman String     转交人
   * @return void
   */
  public void doreply(String billno,String flownum,String seqno,String msg,String appman,String referman,String flowcode){
	  
	  // Sends a reply to the people a step was forwarded between. Each target gets a history row
	  // with c_desflag '2' and a notice. The replier's own forwarded queue row is then closed by
	  // setting c_flowflag '2'. referman is a comma-terminated list such as "u1,u2,", and its last
	  // comma is cut before splitting.
	  billno = Utils.nullToSpace(billno);
	  flownum = Utils.nullToSpace(flownum);
	  seqno = Utils.nullToSpace(seqno);
	  msg = Utils.nullToSpace(msg);
	  appman = Utils.nullToSpace(appman);
	  referman = Utils.nullToSpace(referman);
	  flowcode = Utils.nullToSpace(flowcode);
	    DBManipulation1 dbManipulation = null;
	    String sql = "";
	    String msgmove = "";
	    try {
	      dbManipulation = new DBManipulation1("usr",this.tenantID);
	      // msgmove is the notice text; msg itself is stored unchanged as the reply in c_appdec.
	      if("quoteexportflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 出口报价单，大致内容为:【"+msg+"】，";
	      }else if("contractflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 出口合同，大致内容为:【"+msg+"】，";
	      }else if("paymentflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 (预)付款申请单，大致内容为:【"+msg+"】，";
	      }else if("stockorderflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 采购订单，大致内容为:【"+msg+"】，";
	      }else if("manufaflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 生产任务单，大致内容为:【"+msg+"】，";
	      }else if("postspflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 寄样单，大致内容为:【"+msg+"】，";
	      }else if("stockordflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 采购通知单，大致内容为:【"+msg+"】，";
	      }else if("stockbackflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 采购退货出库单，大致内容为:【"+msg+"】，";
	      }else if("salepromotflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 促销单，大致内容为:【"+msg+"】，";
	      }else if("saleindomtflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 内销订单，大致内容为:【"+msg+"】，";
	      }else if("concerecflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 让步接收单，大致内容为:【"+msg+"】，";
	      }else if("feepayflow".equals(flowcode)){
	    	  sql = "select c_shipmentnum,c_payamt,c_cursys from tbt_feepayment where c_paymentbillnum = '" + escapeSql(billno) +"'";
	          ArrayList al_TmpFeep = new ArrayList();
	          al_TmpFeep = dbManipulation.execSQL(sql, 3);
	          String str = "";
	          Iterator itee = al_TmpFeep.iterator();
	          ArrayList al_Tmpee = (ArrayList) itee.next();
	          if(al_Tmpee!=null){
	          	if(al_Tmpee.get(0)!=null&&!al_Tmpee.get(0).toString().trim().equals(""))
	          		str +=" 发票号:"+al_Tmpee.get(0).toString().trim();
	          	if(al_Tmpee.get(1)!=null&&!al_Tmpee.get(1).toString().trim().equals("")){
	          		str +=" 支付金额:";
	          		    if(al_Tmpee.get(2)!=null&&!al_Tmpee.get(2).toString().trim().equals(""))
	          		    	str+=al_Tmpee.get(2).toString().trim();
	          		    str+=" "+al_Tmpee.get(1).toString().trim();
	          		}
	          }
	          msgmove = appman+"回复您转交的【"+billno+"】号 费用支付单 " + str + "，大致内容为:【"+msg+"】，";
	      }else if("quotegesask".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 客户询价单，大致内容为:【"+msg+"】，";
	      }else if("splaskpriceflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 采购询价单，大致内容为:【"+msg+"】，";
	      }else if("machorderflow".equals(flowcode)){
	      	msgmove = appman+"回复您转交的【"+billno+"】号 外加工任务单，大致内容为:【"+msg+"】，";
	      }else if("shipmentflow".equals(flowcode)){
	        msgmove = appman+"回复您转交的【"+billno+"】号 出货计划单，大致内容为:【"+msg+"】，";
	      }else if("addedtaxinform".equals(flowcode)){
	        msgmove = appman+"回复您转交的【"+billno+"】号 开票通知单，大致内容为:【"+msg+"】，";
	      }else if("shipmentnotices".equals(flowcode)){
	        msgmove = appman+"回复您转交的【"+billno+"】号 发货通知单，大致内容为:【"+msg+"】，";
	      }else if("qforecast".equals(flowcode)){
	        msgmove = appman+"回复您转交的【"+billno+"】号 报价核算单，大致内容为:【"+msg+"】，";
	      }else if("SaleOut".equals(flowcode)){
	        msgmove = appman+"回复您转交的“"+billno+"”号 出库单，大致内容为:【"+msg+"】，";
	      }else if("InspectNflow".equals(flowcode)){
	        msgmove = appman+"回复您转交的“"+billno+"”号 验货报告单，大致内容为:【"+msg+"】，";
	      }
	      else if("Complaint".equals(flowcode))
	      {
	    	  String shipmentnum ="";//发票号
	      	  String recorddate =""; //记录日期
	      	  ArrayList al_Tmp=new ArrayList();
	          sql="select c_shipmentnum,c_recorddate from tbr_idvtrk where c_id='" + escapeSql(billno) + "'";
	          al_Tmp=dbManipulation.execSQL(sql, 2);
	          Iterator it=al_Tmp.iterator();
          	  if(it.hasNext()){
          		  al_Tmp=(ArrayList) it.next();
          		  if(al_Tmp.get(0)==null){
          			  shipmentnum="";
          		  }else{
          			  shipmentnum=al_Tmp.get(0).toString().trim();
          		  }
          		  if(al_Tmp.get(1)==null){
          			  recorddate="";
          		  }else{
          			  recorddate=Utils.emptyStrReturn10LengthTimestamp(al_Tmp.get(1).toString().trim());
          		  }
          	  }
      	    msgmove = appman+"回复您转交的发票号为“"+shipmentnum+"”的且记录日期为“"+recorddate+"”的 客户投诉单，大致内容为:【"+msg+"】，";
	      }else if("Sampleflow".equals(flowcode))
	      {
		    	msgmove = appman+"回复您转交的“"+billno+"”号 样品订单，大致内容为:【"+msg+"】，";
	      }
	      else
	      {
	    	System.out.println("TradeflowregBean doAddtradeflowmove() 中未定义！ " + flowcode);
	      }
	        // referman must be empty or contain a comma. "u1,u2," becomes "u1,u2" and is split
	        // into two targets, and "u1," becomes "u1". A value with no comma makes
	        // substring(0,-1) throw, which is reported as EJBException.
	        if(!"".equals(referman)){
	        	referman =referman.substring(0, referman.lastIndexOf(","));
	        	if(referman.indexOf(",")>0){
	        		String[] tmp_man = referman.split(",");
	        		for(int i=0;i<tmp_man.length;i++){
	        			// One history row per target, each copying the step name from the earliest
	        			// open, unforwarded queue row through top 1.
	        			sql =
		  	  		          "insert tbt_tradeflowappinfo (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_appdate,c_appman,c_appdec,c_flownum,c_desflag,c_referman)" +
		  	  		          " select top 1 '" + escapeSql(flowcode) + "','" + escapeSql(billno) + "','" +
		  	  		          escapeSql(seqno) + "',c_tachename,getdate()," +
		  	  		          "'" + escapeSql(appman) + "','" + escapeSql(msg) + "','" +
		  	  		          escapeSql(flownum) + "','2','"+escapeSql(tmp_man[i])+"' from tbt_tradeflowmove";
		  	  		        sql +=
		  	  		          " where c_flowcode='" + escapeSql(flowcode) + "' and c_billno='" + escapeSql(billno) +
		  	  		          "' and c_tacheseqno='" + escapeSql(seqno) + "' and isnull(c_flownum,'')='"+escapeSql(flownum)+"'" +
		  	  		          " and c_appstatus is null and c_flowflag is null order by c_listno";
		  	  		        dbManipulation.execUpdate(sql);
		  	  		        if("quoteexportflow".equals(flowcode) ||
		  	  		        		   "contractflow".equals(flowcode) ||
		  	  		        		   "paymentflow".equals(flowcode) ||
		  	  		        		   "stockorderflow".equals(flowcode) ||
		  	  		        		   "manufaflow".equals(flowcode) ||
		  	  		        		   "postspflow".equals(flowcode) ||
		  	  		        		   "feepayflow".equals(flowcode) ||
		  	  		        		   "quotegesask".equals(flowcode) ||
		  	  		        		   "splaskpriceflow".equals(flowcode) ||
		  	  		                      "stockordflow".equals(flowcode) ||
		  	  		                      "stockbackflow".equals(flowcode) ||
		  	  		                      "salepromotflow".equals(flowcode) ||
		  	  		                      "saleindomtflow".equals(flowcode) ||
		  	  		                      "concerecflow".equals(flowcode) ||
		  	  		        		   "SaleOut".equals(flowcode) ||
		  	  	        		   "shipmentflow".equals(flowcode) ||
		  	  	        		   "addedtaxinform".equals(flowcode) ||
		  	  	        		   "qforecast".equals(flowcode) ||
		  	  	        		   "shipmentnotices".equals(flowcode) ||
		  	  	        		   "Complaint".equals(flowcode)||
		  	  	        		   "InspectNflow".equals(flowcode) )
		  	  		        		{
		  	  		        	  msgSesEJB.msgSnd("", "L", "S", "System",tmp_man[i],
		  	  		        	      msgmove +"请查阅！", "", "", "", "业务消息", "N");
		  	  		        		}
	        		}
	        	}else{
	        	    // Single target. This insert has no top 1, so one history row is written for
	        	    // every open, unforwarded queue row of the step.
	        	    sql =
	  	  		          "insert tbt_tradeflowappinfo (c_flowcode,c_billno,c_tacheseqno,c_tachename,c_appdate,c_appman,c_appdec,c_flownum,c_desflag,c_referman)" +
	  	  		          " select '" + escapeSql(flowcode) + "','" + escapeSql(billno) + "','" +
	  	  		          escapeSql(seqno) + "',c_tachename,getdate()," +
	  	  		          "'" + escapeSql(appman) + "','" + escapeSql(msg) + "','" +
	  	  		          escapeSql(flownum) + "','2','"+escapeSql(referman)+"' from tbt_tradeflowmove";
	  	  		        sql +=
	  	  		          " where c_flowcode='" + escapeSql(flowcode) + "' and c_billno='" + escapeSql(billno) +
	  	  		          "' and c_tacheseqno='" + escapeSql(seqno) + "' and isnull(c_flownum,'')='"+escapeSql(flownum)+"'" +
	  	  		          " and c_appstatus is null and c_flowflag is null order by c_listno";
	  	  		        dbManipulation.execUpdate(sql);
	  	  		        if("quoteexportflow".equals(flowcode) ||
	  	  		        		   "contractflow".equals(flowcode) ||
	  	  		        		   "paymentflow".equals(flowcode) ||
	  	  		        		   "stockorderflow".equals(flowcode) ||
	  	  		        		   "manufaflow".equals(flowcode) ||
	  	  		        		   "postspflow".equals(flowcode) ||
	  	  		        		   "feepayflow".equals(flowcode) ||
	  	  		        		   "quotegesask".equals(flowcode) ||
	  	  		        		   "splaskpriceflow".equals(flowcode) ||
	  	  		                      "stockordflow".equals(flowcode) ||
	  	  		                      "stockbackflow".equals(flowcode) ||
	  	  		                      "salepromotflow".equals(flowcode) ||
	  	  		                      "saleindomtflow".equals(flowcode) ||
	  	  		                      "concerecflow".equals(flowcode) ||
	  	  		        		   "SaleOut".equals(flowcode) ||
	  	  	        		   "shipmentflow".equals(flowcode) ||
	  	  	        		   "addedtaxinform".equals(flowcode) ||
	  	  	        		   "qforecast".equals(flowcode) ||
	  	  	        		 "shipmentnotices".equals(flowcode) || "Complaint".equals(flowcode)||
	  	  	        		   "InspectNflow".equals(flowcode))
	  	  		        		{
	  	  		        	  msgSesEJB.msgSnd("", "L", "S", "System",referman,
	  	  		        	      msgmove +"请查阅！", "", "", "", "业务消息", "N");
	  	  		        		}
	        	}
	        }
	        //把当前处理人环节置为放行
	        sql = "update tbt_tradeflowmove set c_flowflag='2' where c_flowcode='"+escapeSql(flowcode)+"' and c_billno='"+escapeSql(billno)+"'"+
	        		" and c_tacheseqno='"+escapeSql(seqno)+"' and c_flownum='"+escapeSql(flownum)+"' and c_flowflag='1' and c_pendingappman='"+escapeSql(appman)+"'"+
	        		" and c_appstatus is null";
	        // Closes the replier's forwarded queue row (c_flowflag '1' with them as pending
	        // approver) by setting c_flowflag '2', which gettradeflowmove excludes. This runs even
	        // when referman is empty.
	        dbManipulation.execUpdate(sql);
	          
	    } catch (Exception ex) {
	      log.writeLog("ERROR", "", "", "TradeflowregBean",
	                   "doreply", sql);
	      throw new EJBException(ex.getMessage());
	    } finally {
	      try {
	        dbManipulation.disConnect();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
}

  /**
   * 针对业务平台回复操作，判断所回复的人以便快速回复
   * @param billno   String     单据编号
   * @param flowcode String     流程代码
   * @param flownum  String     流程编号
   * @param seqno    String     环节号
   * @return List
   */
  public List getReferman(String billno,String flownum,String seqno,String flowcode){
	  
	  // Returns c_referman of the step's forward records (c_desflag '1') that have no decision
	  // yet, i.e. the people the step was forwarded to, as one-column rows.
	  billno = Utils.nullToSpace(billno);
	  flownum = Utils.nullToSpace(flownum);
	  seqno = Utils.nullToSpace(seqno);
	  flowcode = Utils.nullToSpace(flowcode);
	    DBManipulation1 dbManipulation = null;
	    String sql = "";
	    List list = new ArrayList();
	    try {
	      dbManipulation = new DBManipulation1("usr",this.tenantID);
	      sql =
	          "select c_referman  from  tbt_tradeflowappinfo where c_flowcode='" +escapeSql(flowcode) + "' and c_flownum='"+escapeSql(flownum)+"' and c_billno='"+escapeSql(billno)+
	          "' and c_tacheseqno='"+escapeSql(seqno)+"' and c_desflag='1' and c_appstatus is null ";
	        list = dbManipulation.execSQL(sql,1);
	    } catch (Exception ex) {
	      log.writeLog("ERROR", "", "", "TradeflowregBean",
	                   "getReferman", sql);
	      throw new EJBException(ex.getMessage());
	    } finally {
	      try {
	        dbManipulation.disConnect();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    return list;
  }

  /**
   * 取得流程审批备注信息
   * @param tenantID String
   * @param flowcode //流程代码
   * @param flownum //流程编号
   * @param billno //单据号
   * @param flowflag //流程标志
   * @param tacheseqno //环节号
   * @param use_id String //用户ID
   * @return StringBuffer
   */
  public StringBuffer getTrademsgdetail(String tenantID, String flowcode,String flownum, String billno,String flowflag,String tacheseqno, String use_id) {
    // Builds XML for one bill and flow number: a note history, newest first, plus a people list.
    // Decision rows appear only when the approver is in the active-user list, labelled 通过审批 for
    // status P and 退回审批 otherwise. Forward ('1') and reply ('2') rows show both names, resolved
    // through that list. Errors are logged, and the partly built buffer is returned rather than
    // thrown.
    StringBuffer strXML = new StringBuffer("");
      List list = new ArrayList();
      DBManipulation1 dbManipulation = null;
      String sql = "";
      tenantID = Utils.getTenantID(tenantID);
      flowcode = Utils.nullToSpace(flowcode);
      flownum = Utils.nullToSpace(flownum);
      billno = Utils.nullToSpace(billno);
      flowflag = Utils.nullToSpace(flowflag);
      use_id = Utils.nullToSpace(use_id);
      try {
          dbManipulation = new DBManipulation1("usr",tenantID);
          // The list is read four entries per user, with entry 0 the ID and entry 1 the display
          // name, so every lookup loop below steps j by 4.
          ArrayList usrLst = new ArrayList(usrPrmSesEJB.getUsrLstActive(tenantID));
          sql = "select c_appdate,c_appman,c_appdec,c_appstatus,c_desflag,c_referman from tbt_tradeflowappinfo where c_flowcode='" + escapeSql(flowcode) + "' and c_flownum='" + escapeSql(flownum) +	"' and c_billno='" + escapeSql(billno) + "'  order by c_appdate desc ";
          list = dbManipulation.execSQL(sql, 6);
          strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
          strXML.append("<root>");
          String stfnum = "";
          String date = "";
          String msg = "";
          String status = "";
          String desflag = "";
          String referman = "";
          for (int i = 0; i < list.size(); i++) {
              ArrayList list_tmp = (ArrayList) list.get(i);
              stfnum = list_tmp.get(1).toString().trim();
              date = list_tmp.get(0).toString().trim();
              msg = list_tmp.get(2).toString().trim();
              status = list_tmp.get(3).toString().trim();
              desflag = list_tmp.get(4) == null ? "" : list_tmp.get(4).toString().trim();
              referman = list_tmp.get(5) == null ? "" : list_tmp.get(5).toString().trim();
              // An empty c_desflag marks a decision row. The loop stops at the first matching
              // user, so an approver missing from the list produces no item.
              if (desflag.equals("")) {
                  for (int j = 0; j < usrLst.size(); j = j + 4) {
                      if (usrLst.get (j).equals (stfnum) ) 
                      {
                          // substring(0, 19) keeps the date and time to the second. A shorter
                          // value throws and ends the build through the catch below.
                          strXML.append(new StringBuffer().append("<item date=\"").append(Utils.replaceCharForXml(date.substring(0, 19))).append(" ").append(Utils.replaceCharForXml(((String) usrLst.get(j +	1)).trim())).append(status.equals("P") ? " 通过审批" : " 退回审批").append(" ").append(Utils.replaceCharForXml(msg)).append("\" value=\"\">").append(Utils.replaceCharForXml(msg)).append("</item>").toString());
                          break;
                      }
                  }
              }
              else {
                  if (desflag.equals("1")) 
                  { //代表审批"1转交2回复""
                      // Both names are replaced in the same pass; an ID that is not found stays in
                      // the text as the raw ID.
                      for (int j = 0; j < usrLst.size(); j = j + 4) {
                          if (usrLst.get(j).equals(referman)) //转交人生成员List中对应的下标
                              referman = ((String) usrLst.get(j + 1)).trim();
                          else if (usrLst.get(j).equals(stfnum)) {
                              stfnum = ((String) usrLst.get(j + 1)).trim();
                          }
                      }
                      strXML.append(new StringBuffer().append("<item date=\"").append(Utils.replaceCharForXml(date.substring(0, 19))).append(" ").append(Utils.replaceCharForXml(stfnum)).append("转交给").append(Utils.replaceCharForXml(referman)).append("\" value=\"\">").append(Utils.replaceCharForXml(msg)).append("</item>").toString());
                  }
                  if (desflag.equals("2")) 
                  { //代表审批"1转交2回复""
                      for (int j = 0; j < usrLst.size() ; j = j + 4) 
                      {
                          if (usrLst.get(j).equals(referman)) //转交人生成员List中对应的下标 
                              referman = ((String) usrLst.get(j + 1)).trim();
                          else if (usrLst.get(j).equals(stfnum)) {
                              stfnum = ((String) usrLst.get(j + 1)).trim();
                          }
                      }
                      strXML.append(new StringBuffer().append("<item date=\"").append(Utils.replaceCharForXml(date.substring(0, 19))).append(" ").append(Utils.replaceCharForXml(stfnum)).append("回复给").append(Utils.replaceCharForXml(referman)).append("\" value=\"\">").append(Utils.replaceCharForXml(msg)).append("</item>").toString());
                  }
              }
          }
          // flowflag "1" is the value doflowref stores on forwarded queue rows. With it, the
          // people list holds only those who forwarded this step to use_id ("hfr"); otherwise it
          // lists all active users ("zjr").
          if (!flowflag.equals("1")) 
          {
              strXML.append("<metadata  name=\"zjr\" >");
              for (int j = 0; j < usrLst.size(); j = j + 4) {
            	  strXML.append("<people  value=\"" + Utils.replaceCharForXml(((String) usrLst.get(j)).trim()) + "\" >" + Utils.replaceCharForXml(((String) usrLst.get(j + 1)).trim()) + " </people>");
              }
          }
          else {
              // c_appman of a forward record is the forwarder and c_referman the recipient, so
              // this finds who forwarded the step to use_id.
              sql = "select c_appman from  tbt_tradeflowappinfo where c_flowcode='" + escapeSql(flowcode) + "' and c_flownum='" + escapeSql(flownum) + "' and c_billno='" + escapeSql(billno) + "' and c_tacheseqno='"+escapeSql(tacheseqno)+"' and c_desflag='1' and c_referman='" + escapeSql(use_id) + "'";
              list = dbManipulation.execSQL(sql, 1);
              strXML.append("<metadata  name=\"hfr\" >");
              String stfcod = ""; String	stfnam = "";
              for (int i = 0; i < list.size(); i++) {
                  ArrayList list_tmp = (ArrayList) list.get(i);
                  stfcod = list_tmp.get(0).toString().trim();
                  for (int j = 0; j < usrLst.size(); j = j + 4) {
                      if (usrLst.get(j).equals(stfcod)) 
                      {
                        strXML.append(new StringBuffer().append("<people  value=\"").append(Utils.replaceCharForXml(((String) usrLst.get(j)).trim())).append("\" >").append(Utils.replaceCharForXml(((String) usrLst.get(j + 1)).trim())).append(" </people>").toString());
                        break;
                      }
                  }
              }
          }
          // Both branches opened a metadata element, so one closing tag serves either.
          strXML.append("</metadata>");
          strXML.append("</root>");
      } catch (Exception e) {
          e.printStackTrace();
          System.out.println("Quotation-->getTrademsgdetail-->" + sql);
          log.writeLog("ERROR", "", "", "TradeflowregBean", "getTrademsgdetail", e.getMessage());
      }
      finally 
      {
          try {
              dbManipulation.disConnect();
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
     return strXML;
  }

  /**
   * 显示审批明细信息
   * @param tenantID  String  //酒店编码
   * @param usr_id    String  //用户ID
   * @param strflowcode  String  //流程代码
   * @param strbillno    String  //单据号
   * @return StringBuffer
   */

  public StringBuffer getXmlTradeflowappinfo(String tenantID,String usr_id, String strflowcode, String strbillno)
  {
      // Builds grid XML of one bill's decision history, oldest first, leaving out forward and
      // reply rows. Headers are English when the user's LANGUAGEFLG option is "en-us" and Chinese
      // otherwise; a missing option counts as "zh-cn". The five parallel arrays hold column ID,
      // width, cell type, sort type and hide flag by index.
      StringBuffer strXML = new StringBuffer("");
      DBManipulation1 dbManipulation = null;
      ArrayList al_Tmp = new ArrayList();
      ArrayList al_Tmp2 = new ArrayList();
      String colnum = "";
      String strSql = "";
      try {
    	  tenantID = Utils.getTenantID(tenantID);
          dbManipulation = new DBManipulation1("usr",tenantID);
          
          String language = optSesEJB.getOptUsrSet(tenantID, usr_id, "LANGUAGEFLG");
          
          language = Utils.nullToDefault(language,"zh-cn");
          
          strflowcode = Utils.nullToSpace(strflowcode);
          strbillno = Utils.nullToSpace(strbillno);

          String colnams[][] ={
      			{	
      				"审批日期",
      				"环节名称",
      				"审批人",
      				"审批意见",
      				"审批通道名称"
      			},
      			{	
      				"Approval Date",
      				"Link Name",
      				"Approved By",
      				"Approval Comments",
      				"Approval Channel Name"
      			}
              };

          String colnums[] = {"c_appdate","c_tachename","c_appman","c_appdec","c_flowname"};
          String length[] = {"120","120","120","360","360"};
          String inputtyp[] = {"ro","ro","ro","ro","ro"};
          String datatyp[] = {"str","str","str","str","str"};
          String dsplbl[] ={"false","false","false","false","false"};
          
          strXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
          strXML.append("<root>");
          strXML.append("<metadata category=\"grid\">");
          strXML.append("<rows name=\"grid1\">");
          strXML.append("<head>");

          // Builds the select list while writing the headers. c_flowname is read from
          // tbt_tradeflowdetail through a subquery and takes the remaining width "*".
          for(int i=0;i<colnums.length;i++)
          {
        	  if(colnums[i].equals("c_flowname")){
        		  length[i] = "*";
        		  colnum = colnum+"isnull((select c_flowname from tbt_tradeflowdetail where c_flownum=ta.c_flownum and c_flowcode=ta.c_flowcode),'') as flowname,";
        	  }else{
        		  colnum = colnum+"ta."+colnums[i]+",";
        	  }
        	  // Only the exact value "en-us" selects the English header row; any other language
        	  // gets the Chinese one.
        	  if(language.equals("en-us"))
      			  strXML.append("<column id=\""+colnums[i]+"\"  hideFlag=\""+dsplbl[i]+
                    "\" type=\""+inputtyp[i]+"\" sort=\""+datatyp[i]+"\" width=\""+length[i]+"\">"+Utils.specialCharForXml(colnams[1][i])+"</column>");
      		  else
      			  strXML.append("<column id=\""+colnums[i]+"\"  hideFlag=\""+dsplbl[i]+
                    "\" type=\""+inputtyp[i]+"\" sort=\""+datatyp[i]+"\" width=\""+length[i]+"\">"+Utils.specialCharForXml(colnams[0][i])+"</column>");
          }

          strXML.append("</head>");

          // Drops the trailing comma, so "ta.c_appdate,...,flowname," ends at "flowname".
          if(colnum.lastIndexOf(",") != -1)
        	  colnum = colnum.substring(0, colnum.lastIndexOf(","));
          
          strSql = "select "+colnum+"  from tbt_tradeflowappinfo ta  "+
              " where ta.c_flowcode='" + escapeSql(strflowcode) + "' and ta.c_billno='" +
              escapeSql(strbillno) + "' and isnull(ta.c_desflag,'') ='' " +" order by c_appdate";

        al_Tmp = dbManipulation.execSQL(strSql,colnums.length);
        Iterator it = al_Tmp.iterator();

        while(it.hasNext())
        {
            al_Tmp2 = (ArrayList) it.next();
            // The row id is the first cell, the approval date. Cells are trimmed, and NULL becomes
            // empty.
            String sampleordernum = al_Tmp2.get(0) == null ? "" : al_Tmp2.get(0).toString().trim();
            strXML.append("<row id=\""+sampleordernum+"\">");
            for(int i=0;i<colnums.length;i++)
            {
            	String temp = al_Tmp2.get(i) == null ? "" : al_Tmp2.get(i).toString().trim();
            	strXML.append("<cell>"+Utils.specialCharForXml(temp)+"</cell>");
            }
            strXML.append("</row>");
        }

          strXML.append("</rows>");
          strXML.append("</metadata>");
          strXML.append("</root>");

          return strXML;
      } catch (Exception ex) {
          System.out.println("TradeflowregBean-->getXmlTradeflowappinfo-->strSql:"+strSql);
          System.out.println("TradeflowregBean-->getXmlTradeflowappinfo-->strXML:"+strXML);
          log.writeLog("ERROR", "", "", "TradeflowregBean",
                       "getXmlTradeflowappinfo()", ex.getMessage());
          throw new EJBException(ex.getMessage());
      } finally {
          try {
              dbManipulation.disConnect();
          } catch (Exception e) {}
      }
  }
  
  /**
   * 当商务经理指定人员审批时，判断是否有其他人与该经理同时进行某环节的审批
   * @param strflowcode   String      流程代码
   * @param strflownum    String      流程编号
   * @param usr_id        String      审批人
   * @return String
   */
  public String isHasAppman(String strflowcode,String strflownum,String usr_id){
	  // Returns c_appman of the first step of the flow number whose approver list does not contain
	  // usr_id as a whole entry, or "" when every step includes them. Example: steps "u1" and
	  // "u1,u2" with usr_id u1 give "", while a step "u3" would be returned. Exceptions are
	  // printed and also give "".
	  DBManipulation1 dbManipulation = null;
	  ArrayList al_Tmp = new ArrayList();
	  ArrayList al_Tmp2 = new ArrayList();
	  String strSql = "";
	  String strAppman = "";
	  try {
		dbManipulation = new DBManipulation1("usr",this.tenantID);
		strSql =
            "select c_appman from tbt_tradeflowsetting where c_flowcode='" +
            escapeSql(strflowcode) + "' and isnull(c_flownum,'')='" + escapeSql(strflownum) + "'" +
            " and (c_appman <> '"+escapeSql(usr_id)+"' and c_appman not like '%," + escapeSql(usr_id) + "' and c_appman not like '%," + escapeSql(usr_id) + ",%' and c_appman not like '"+escapeSql(usr_id)+",%')";
        al_Tmp = dbManipulation.execSQL(strSql, 1);
        Iterator it = al_Tmp.iterator();

        if (it.hasNext()) {
          al_Tmp2 = (ArrayList) it.next();

          if (al_Tmp2.get(0) == null) {
            strAppman = "";
          } else {
            strAppman = al_Tmp2.get(0).toString().trim();
          }
        } else {
          strAppman = "";
        }
	  } catch (Exception e) {
		e.printStackTrace();
	  } finally {
		    try {
		    	dbManipulation.disConnect();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		  }
	  return strAppman;
  }
  
}
