/*
 * Integration tests of the production web actions: workshops, manufacture plans and the production
 * orders drawn from them, material requests built from the BOM, and inspection followed by
 * packing. Each test seeds the rows it needs and checks response cells, raw text or database
 * values. The plan, order and verify helpers hold full parameter lists, so a test changes only the
 * method, the number and a status or quantity. Grid parameters (mygrid) carry one row per line,
 * with fields separated by commas. Steps depend on order because later calls read what earlier
 * calls saved.
 */
package arrangebill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The production actions: workshops, manufacture plans, production orders, material requests, inspection and packing. */
public class ProductionBillsTest extends BillTestBase {
	/**
	 * Two plan lines: G1 with dates, 5 and quantity 100, and G2 with quantity 50 and no dates.
	 */
	private static final String PLAN = "x,G1,Widget,S,pcs,2024-05-01,2024-05-30,5,100,,first,\nx,G2,Gadget,T,pcs,,,0,50,,,";

	private static String plan(String method, String num) throws Exception {
		return web("ManufacturePlanAction", "method", method, "manufactureplannum", num, "operatdate", "2024-05-01", "operator", "tester",
				"plantcod", "S001", "remark", "plan", "mygrid", PLAN);
	}

	/**
	 * Posts one G1 line for plan MP1. qty is the amount this order takes from the plan's 100.
	 */
	private static String order(String method, String num, String status, String qty) throws Exception {
		return web("ProducePlanAction", "method", method, "manufactureordnum", num, "manufactureplannum", "MP1", "status", status, "orddate",
				"2024-05-02", "contractnum", "C1", "operator", "tester", "ex1", "W1", "remark", "ord", "billtype", "P", "mygrid",
				"x,G1,Widget,S,pcs,2024-05-02,2024-05-20,100,5," + qty + ",r,1");
	}

	/**
	 * Inspection of 10 G5 from MO5 with 9 passed (rate 0.9); status is supplied by the caller.
	 */
	private static String verify(String method, String num, String status) throws Exception {
		return web("WaitVerifyAction", "method", method, "verifynum", num, "status", status, "operatdate", "2024-05-03", "user_id", "S001",
				"manufactureordnum", "MO5", "plantcod", "W1", "goonum", "G5", "goonam", "Widget", "standard", "S", "unit", "pcs", "qty", "10",
				"measureupqty", "9", "measureuprate", "0.9", "provedate", "2024-05-04", "proveman", "QC", "remark", "v");
	}

	@Test
	public void workshop() throws Exception {
		assertEquals("1", web("WorkshopAction", "method", "addOne", "plantcod", "W9", "plantnam", "Paint", "plantdir", "S001", "phn", "1",
				"loc", "Hall", "remark", "r"));
		// The code check finds W9, just added; the name check finds no "Nope".
		assertEquals("1", web("WorkshopAction", "method", "chkInfo", "type", "code", "plantcod", "W9"));
		assertEquals("0", web("WorkshopAction", "method", "chkInfo", "type", "name", "plantnam", "Nope"));
		assertEquals("1", web("WorkshopAction", "method", "updOne", "plantcod", "W9", "plantnam", "Paint shop", "plantdir", "S001", "phn", "2",
				"loc", "Hall B", "remark", "r2"));
		has(cells(web("WorkshopAction", "method", "getAll")), "W9|Paint shop|");
		// Each listed workshop carries a link that opens its edit form.
		has(web("WorkshopAction", "method", "getAll"), "^javascript:openedit('W9')^_self");
		has(web("WorkshopAction", "method", "getOne", "plantcod", "W9"), "<td>Hall B</td>");
		assertEquals("1", web("WorkshopAction", "method", "delOne", "plantcod", "W9"));
		assertEquals("0", web("WorkshopAction", "method", "delOne", "plantcod", "W9"));
	}

	/** A plan line is marked planned (-1) once production orders take its whole quantity; addOneProPlan leaves out given lines. */
	@Test
	public void manufacturePlanAndOrders() throws Exception {
		assertEquals("1", plan("add", "MP1"));
		// A duplicate number and an empty number are both refused with "0".
		assertEquals("0", plan("add", "MP1"));
		assertEquals("0", plan("add", ""));
		has(cells(web("ManufacturePlanAction", "method", "getAll")), "MP1|Tester|2024-05-01|0|0|plan|");
		has(cells(web("ManufacturePlanAction", "method", "getAll", "helpmark", "plan")), "MP1|");
		assertEquals("", cells(web("ManufacturePlanAction", "method", "getAll", "helpmark", "paint")));
		// The plan is given status 2 before any production orders are made from it.
		assertEquals("1", web("ManufacturePlanAction", "method", "updStatus", "manufactureplannum", "MP1", "status", "2"));
		assertEquals("1", order("add", "MO1", "", "40"));
		assertEquals("0", order("add", "MO1", "", "40"));
		assertEquals("0", order("add", "", "", "40"));
		// MO1 takes only 40 of G1's 100, so neither line is yet marked planned (flag 0).
		has(cells(web("ManufacturePlanAction", "method", "getOneD", "manufactureplannum", "MP1")), 
				"G1|Widget|S|pcs|2024-05-01|2024-05-30|5.0|100.0|0|first|1|;G2|Gadget|T|pcs|||0.0|50.0|0||2|;");
		// Raising MO1 to the full 100 marks G1's plan line -1.
		assertEquals("1", order("update", "MO1", "2", "100"));
		has(cells(web("ManufacturePlanAction", "method", "getOneD", "manufactureplannum", "MP1")), "100.0|-1|first|1|");
		// seqnoarray "1" leaves out G1's line, so G2 is still offered.
		has(cells(web("ManufacturePlanAction", "method", "addOneProPlan", "manufactureplannum", "MP1", "seqnoarray", "1")), "G2|");
		has(web("ManufacturePlanAction", "method", "getOneH", "manufactureplannum", "MP1"), "<td>S001</td>");
		assertEquals("1", plan("update", "MP1"));

		has(cells(web("ProducePlanAction", "method", "getAll", "status", "2")), "MO1|2024-05-02|2|");
		has(cells(web("ProducePlanAction", "method", "getAll", "helpmark", "MO1")), "MO1|2024-05-02|2|");
		assertEquals("", cells(web("ProducePlanAction", "method", "getAll", "helpmark", "paint")));
		assertEquals("G1|Widget|S|pcs|2024-05-02|2024-05-20|100.0|5.0|100.0|r|1|;",
				cells(web("ProducePlanAction", "method", "getOneD", "manufactureordnum", "MO1")));
		has(web("ProducePlanAction", "method", "getOneH", "manufactureordnum", "MO1"), "<td>MP1</td>");
		// MO2 is voided (0) and recovered to 1; a second recover returns "0".
		assertEquals("1", order("add", "MO2", "", "7"));
		assertEquals("1", web("ProducePlanAction", "method", "updStatus", "manufactureordnum", "MO2", "status", "0"));
		assertEquals("1", web("ProducePlanAction", "method", "recover", "manufactureordnum", "MO2"));
		assertEquals("0", web("ProducePlanAction", "method", "recover", "manufactureordnum", "MO2"));
		assertEquals("1", query("select c_status from tbn_manuordh where c_manufactureordnum = 'MO2'"));
	}

	/** A material request explodes the order by its BOM; what is requested (not void) no longer waits to be sent. */
	@Test
	public void drawApply() throws Exception {
		// MO7 starts at status 1, and chkNum answers "1" for it.
		seed("insert into tbn_manuordh (c_manufactureordnum, c_orddate, c_ex1, c_billtype, c_status) values ('MO7', '2024-05-02', 'W1', 'P', '1')");
		seed("insert into tbn_manuordd (c_manufactureordnum, c_lineno, c_goonum, c_goonam, c_qty, c_constdateb) values ('MO7', 1, 'G7', 'Lamp', 10, '2024-05-03')");
		// Ten lamps need 10 × 2 = 20 of P1 and 10 × 0.5 = 5 of P2.
		seed("insert into tbn_matdemmar (c_motgoocod, c_songoocod, c_unitqty) values ('G7', 'P1', 2), ('G7', 'P2', 0.5)");
		seed("insert into tba_goocod (c_goonum, c_goonam) values ('P1', 'Screw'), ('P2', 'Plate')");
		// WH1 holds 5 of P1 and WH2 holds 50; the needs list below names WH2 for P1.
		seed("insert into tbs_stock (c_wahnum, c_goonum, c_qty) values ('WH1', 'P1', 5), ('WH2', 'P1', 50)");
		assertEquals("1", web("DrawApplyAction", "method", "chkNum", "manufactureordnum", "MO7", "drawtype", "P"));
		assertEquals("0", web("DrawApplyAction", "method", "chkNum", "manufactureordnum", "NOPE", "drawtype", "P"));
		seed("update tbn_manuordh set c_status = '2' where c_manufactureordnum = 'MO7'");
		assertEquals("selProPlanInfo('W1');doExecDetail('MO7','P')", web("DrawApplyAction", "method", "chkNum", "manufactureordnum", "MO7", "drawtype", "P"));
		has(cells(web("DrawApplyAction", "method", "getProPlan")), "MO7|2024-05-02|||G7|2024-05-03|Lamp|");
		// P2 has no stock row, so its warehouse fields stay empty.
		String need = "P1|Screw|||WH2|WH2|20.0000|20.0000|20.0000|0||;P2|Plate|||||5.0000|5.0000|5.0000|0||;";
		assertEquals(need, cells(web("DrawApplyAction", "method", "checkExec", "manufactureordnum", "MO7", "billtype", "P")));
		// Requests 15 of the 20 P1 needed, from WH2.
		String grid = "x,P1,Screw,,,WH2,WH2,20,20,15,15,a";
		assertEquals("1", web("DrawApplyAction", "method", "add", "drawapplynum", "DA1", "operatdate", "2024-05-05", "manufactureordnum", "MO7",
				"operatorcod", "S001", "wahnum", "WH2", "plantcod", "W1", "drawtype", "P", "mygrid", grid));
		// A repeated number is refused with "0".
		assertEquals("0", web("DrawApplyAction", "method", "add", "drawapplynum", "DA1"));
		// After the request, 20 − 15 = 5 of P1 still wait to be sent.
		has(cells(web("DrawApplyAction", "method", "checkExec", "manufactureordnum", "MO7")), "P1|Screw|||WH2|WH2|5.0000|20.0000|");
		has(cells(web("DrawApplyAction", "method", "getAll", "drawtype", "P")), "DA1|2024-05-05|S001|Tester|MO7|2024-05-03|");
		has(cells(web("DrawApplyAction", "method", "getAll", "helpmark", "DA1")), "DA1|2024-05-05|");
		assertEquals("", cells(web("DrawApplyAction", "method", "getAll", "helpmark", "paint")));
		assertEquals("P1|Screw|||WH2|WH2|20.0000|20.0000|15.0000|15.0000|a|;", cells(web("DrawApplyAction", "method", "getOneD", "drawapplynum", "DA1")));
		// Voiding the request makes the whole need wait again.
		assertEquals("1", web("DrawApplyAction", "method", "updStatus", "drawapplynum", "DA1", "status", "0"));
		assertEquals(need, cells(web("DrawApplyAction", "method", "checkExec", "manufactureordnum", "MO7")));
		assertEquals("1", web("DrawApplyAction", "method", "recover", "drawapplynum", "DA1"));
		// Requesting 4 instead of 15 leaves 20 − 4 = 16 waiting. drawtype E switches the header
		// title to the external request form.
		assertEquals("1", web("DrawApplyAction", "method", "update", "drawapplynum", "DA1", "manufactureordnum", "MO7", "drawtype", "E",
				"mygrid", grid.replace(",15,15,", ",4,4,")));
		has(web("DrawApplyAction", "method", "getOneH", "drawapplynum", "DA1"), "外部领料申请单 DA1");
		// An empty number still renders the workshop request title.
		has(web("DrawApplyAction", "method", "getOneH", "drawapplynum", ""), "车间领料申请单");
		has(cells(web("DrawApplyAction", "method", "checkExec", "manufactureordnum", "MO7")), "P1|Screw|||WH2|WH2|16.0000|");
	}

	/** Finishing an inspection writes a packing record for the passed quantity under the next bill number; inspected goods count as produced. */
	@Test
	public void inspectionAndPacking() throws Exception {
		seed("insert into tbn_plant (c_plantcod, c_plantnam) values ('W1', 'Assembly')");
		seed("insert into tbn_manuordh (c_manufactureordnum, c_orddate, c_status) values ('MO5', '2024-05-02', '2')");
		// MO5 plans 100 G5, which the order search reports together with the inspected amount.
		seed("insert into tbn_manuordd (c_manufactureordnum, c_lineno, c_goonum, c_goonam, c_qty, c_slplanqty) values ('MO5', 1, 'G5', 'Widget', 100, 100)");
		assertEquals("1", verify("addOne", "V1", ""));
		assertEquals("0", verify("addOne", "V1", ""));
		// The rate shows as 9 / 10 = 90.0%, and the status text marks the record as waiting for
		// inspection. Entities in the edit link are unescaped before comparing.
		assertEquals("V1|2024-05-03|Tester|Assembly|G5|Widget|S|10|9|90.0%|v|待检验|../image/edit.gif^编辑^javascript:opendel(\"V1\")^_self|;",
				cells(web("WaitVerifyAction", "method", "getAll", "manufactureordnum", "MO5")).replace("&quot;", "\""));
		assertEquals("1", verify("updOne", "V1", ""));
		has(web("WaitVerifyAction", "method", "toedit", "clt", "edit", "verifynum", "V1"), "<td>QC</td>");
		// Finishing with status 2 marks the record inspected and writes a packing record.
		assertEquals("1", verify("doOver", "V1", "2"));
		has(cells(web("WaitVerifyAction", "method", "getAll")), "|已检验|");
		String packnum = query("select c_packingnum from tbn_wfpacking");
		// The packing number is generated, so only its 12-digit form is checked.
		assertTrue(packnum, packnum.matches("\\d{12}"));
		// The packing quantity is the 9 that passed.
		has(cells(web("WaitPackeAction", "method", "getAll", "goonam", "Wid")), packnum + "|2024-05-04|Tester|Assembly|G5|Widget|S|9.0000||待包装|");
		// The 10 inspected count as produced, leaving 100 − 10 = 90.
		has(cells(web("ProducePlanAction", "method", "search", "goods", "G5")), "2|MO5|2024-05-02|||||||G5|Widget|100.0000|100.0000|10.0000|90.0000|");
		has(cells(web("ProducePlanAction", "method", "gapsearch", "manufactureordnum", "MO5")), "MO5|G5|Widget||||100.0000|100.0000|10.0000|90.0000|");
		assertEquals("1", web("WaitPackeAction", "method", "updOne", "packingnum", packnum, "qty", "8", "goonum", "G5", "plantcod", "W1"));
		// Finishing packing with status 2 keeps the updated quantity of 8 and marks the record
		// packed.
		assertEquals("1", web("WaitPackeAction", "method", "doOver", "packingnum", packnum, "status", "2", "qty", "8", "goonum", "G5", "packingman", "Bob"));
		has(cells(web("WaitPackeAction", "method", "getAll")), "|8.0000||已包装|");
		// An empty number gives a blank packing form.
		has(web("WaitPackeAction", "method", "toedit", "clt", "", "packingnum", ""), "产品包装");
		// Adding and deleting are each tried twice; the second attempt returns "0".
		assertEquals("1", web("WaitPackeAction", "method", "addOne", "packingnum", "K2", "qty", "1"));
		assertEquals("0", web("WaitPackeAction", "method", "addOne", "packingnum", "K2", "qty", "1"));
		assertEquals("1", web("WaitPackeAction", "method", "delOne", "packingnum", "K2"));
		assertEquals("0", web("WaitPackeAction", "method", "delOne", "packingnum", "K2"));
		assertEquals("1", web("WaitVerifyAction", "method", "delOne", "verifynum", "V1"));
		assertEquals("0", web("WaitVerifyAction", "method", "delOne", "verifynum", "V1"));
	}
}
