/*
 * Checks supplier reports and stock-in controls of the stock-in web action against one fixed
 * purchase order, stock-in bill and inspection loaded once before the tests. The fixture gives ten
 * goods received, eight sent to inspection and six passed, and the report and control tests read
 * these same rows. The Excel test adds its own display columns and uploads a sheet built with
 * Apache POI.
 */
package belvemex.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import manufacture.ManuWeb;
import salecontract.ConWeb;

/**
 * T0125_editAction's order queries on inspections: purchase order PO7 of SP1 (G1 10, due 2026-03-10) got 10 in on stock-in bill
 * PI7 (approved, 2026-03-08) after an approved inspection that passed 6 of 8 sent.
 */
public class T0125_editActionTest {
	private static ConWeb w;
	private static final String A = "T0125_editAction.entweb?method=";

	@BeforeClass
	public static void start() throws Exception {
		w = ManuWeb.start();
		// The order is approved (status 2) and due after the stock-in bill's date, which makes it
		// count as on time.
		w.sql("insert into tbt_manufactureh (c_manunum,c_billtype,c_status,c_splnum,c_splnam,c_leavedate) values ('PO7','S','2','SP1','Supplier','2026-03-10')");
		w.sql("insert into tbt_manufactured (c_mununum,c_lineno,c_goonum,c_goonam,c_qty,c_price) values ('PO7',1,'G1','Cup',10,5)");
		w.sql("insert into tbt_instockh (c_instocknum,c_billtype,c_manunum,c_splnum,c_status,c_billdate) values ('PI7','S','PO7','SP1','2','2026-03-08')");
		w.sql("insert into tbt_instockd (c_instocknum,c_seqno,c_goonum,c_otherqty) values ('PI7',1,'G1',10)");
		w.sql("insert into tbt_inspectionh (c_inspectionnum,c_manunum,c_status) values ('IN7','PO7','2')");
		// Two inspection lines of the same goods: 6 passed and 2 failed, so 8 were sent.
		w.sql("insert into tbt_inspection (c_inspectionnum,c_lineno,c_seqno,c_goonum,c_sendqty,c_conclusion) values ('IN7',1,'1','G1',6,'1'),"
				+ "('IN7',2,'1','G1',2,'0')");
	}

	@AfterClass
	public static void stop() throws Exception {
		w.server.stop();
	}

	@Test
	public void arrivalQualityOnTimeRateAndInspectionCheck() throws Exception {
		String q = w.call(A + "searchByQualified&bdate=2026-03-01&edate=2026-03-31&myPageCount=10&myPageIndex=1", "");
		// Quality rate is passed over sent: 6 / 8 × 100 gives 75.00.
		assertTrue(q, q.contains("<cell>SP1</cell><cell>Supplier</cell><cell>10.0000</cell><cell>8.0000</cell><cell>6.0000</cell><cell>75.00</cell>"));
		String t = w.call(A + "searchBytimely&bdate=2026-03-01&edate=2026-03-31&myPageCount=10&myPageIndex=1", "");
		// One order arrived on time and none late, so the on-time rate is 100.00.
		assertTrue(t, t.contains("<cell>SP1</cell><cell>Supplier</cell><cell>1</cell><cell>1</cell><cell>0</cell><cell>100.00</cell>"));
		// Without the INSTOCKCONTROL option the stock-in is not checked against inspection, so the
		// call answers 0.
		assertEquals("0", w.call(A + "doInspection&manunum=PO7&instocknum=PI7", ""));
		w.sql("insert into ts_opt (c_id,c_curval) values ('INSTOCKCONTROL','Y')");
		// With the option on, the failed line blocks the stock-in and the call answers 1.
		assertEquals("1", w.call(A + "doInspection&manunum=PO7&instocknum=PI7", ""));
		// Passing every line and matching stock-in quantity to the 8 sent clears the check back to
		// 0.
		w.sql("update tbt_inspection set c_conclusion='1' where c_inspectionnum='IN7'");
		w.sql("update tbt_instockd set c_otherqty=8 where c_instocknum='PI7'");
		assertEquals("0", w.call(A + "doInspection&manunum=PO7&instocknum=PI7", ""));
	}

	/** doExcelUpload: the uploaded sheet's rows (columns as module T0125_xls shows them, from row 2) become the stock-in grid's lines; a sheet without the formula sheet too. */
	@Test
	public void excelUploadFillsGrid() throws Exception {
		w.sql("insert into ts_moddspqry (c_modnum,c_colnum,c_dsplbl,c_qryord) values ('T0125_xls','c_goonum','Y','1'),('T0125_xls','c_goonam','Y','2'),"
				+ "('T0125_xls','c_otherqty','Y','3')");
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("lines");
		// Row 0 is a header and row 2 is blank; only the G1 and G2 rows should become lines.
		String[][] cells = {{"code", "name", "qty"}, {"G1", "Cup", "4"}, {"", "", ""}, {"G2", "Plate", "6"}};
		for (int i = 0; i < cells.length; i++) {
			HSSFRow row = sheet.createRow(i);
			for (int j = 0; j < 3; j++)
				row.createCell(j).setCellValue(cells[i][j]);
		}
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		book.write(xls);
		String name = w.server.uploadTmpFile("lines.xls", xls.toByteArray());
		String x = w.call(A + "doExcelUpload&check=true&splnum=SP1&fileName=" + name, "");
		// Lines are numbered 1 and 2 in sheet order, with the blank row skipped.
		assertTrue(x, x.contains("<row id=\"1\"><cell>0</cell><cell>1</cell><cell>1</cell><cell>G1</cell><cell>Cup</cell><cell></cell><cell></cell><cell>4</cell>"));
		assertTrue(x, x.contains("<row id=\"2\"><cell>0</cell><cell>2</cell><cell>2</cell><cell>G2</cell><cell>Plate</cell>"));
	}
}
