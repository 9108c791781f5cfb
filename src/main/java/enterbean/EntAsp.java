/*
 * Maps a company code to the web path and the file path of its documents.
 */
package enterbean;

public class EntAsp {
	//页面引用文件的路径：单公司为/enterdoc，多公司为/公司代码/enterdoc（文件在getEntsoftPath()的Entsoft/enterdoc.war下）
	public static String getEnterdocPath(String asp_cod) {
		// Null, blank or DBA all mean the single-company path; e.g. " abc " gives /abc/enterdoc.
		return asp_cod == null || asp_cod.trim().equals("") || asp_cod.trim().equals("DBA") ? "/enterdoc" : "/" + asp_cod.trim() + "/enterdoc";
	}

	/**
	 * asp_cod is ignored: every company gets the same files path.
	 */
	public static String getEntsoftPath(String asp_cod) {
		return EntSys.getEntsoftPath();
	}
}
