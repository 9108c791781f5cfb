/*
 * Manages document files under a root directory that it reads from the option lookup
 * getOptVal("DBA","DOCINFFILSYSDFTPTH") on every call. delAllFile removes a bill's directory tree.
 * moveDoc copies named goods documents from goodoc/<goonum> into the bill's module folder.
 * moveAllDocs either copies or moves named files between two given directories. Each target path
 * must first pass isInside, a canonical-path prefix test, before anything is deleted or written.
 * Every failure is caught and logged, so callers never learn whether the file work happened.
 */
package trade.baseinfo;

import common.db.DBConnectionManager;
import common.log.Logger;

import enterepknl.OptSesEJBBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import javax.ejb.CreateException;

public class EnterFileControl implements Serializable {
	static Logger log = new Logger();
	DBConnectionManager manager = DBConnectionManager.getInstance();
	OptSesEJBBean optSesEJB = null;
	/**
	 * If OptSesEJBBean cannot be created, the error is only logged and optSesEJB stays null. Later
	 * calls then fail inside their own try blocks and are logged there.
	 */
	public EnterFileControl() throws CreateException {
		try {
			optSesEJB = new OptSesEJBBean();
		} catch (Exception ex) {
			log.writeLog("ERROR", "", "", "EnterFileControl", "ejbCreate", ex
					.getMessage());
		}
	}
	

	
	public void delAllFile(String modNum, String billNum) throws Exception {
		String url = "";
		try {
			
			String syspath = optSesEJB.getOptVal("DBA","DOCINFFILSYSDFTPTH");

			// T0105 and any unrecognised code map to Salecontract, and T0115 maps to Manufacture.
			// For example, modNum "T0115" with billNum "B1" gives syspath/Manufacture/B1.
			String modUrl = "Salecontract";
			if (modNum.equals("T0105")) {
				modUrl = "Salecontract";
			} else if (modNum.equals("T0115")) {
				modUrl = "Manufacture";
			} 
			
			url = syspath + "/" + modUrl + "/" + billNum;
			
			File files = new File(url);
			// The bill folder must lie strictly below the module folder. A billNum of "../x"
			// resolves outside it and is skipped. An empty billNum resolves to the module folder
			// itself, which also fails the test, so the module root is never removed.
			if (files.exists() && isInside(new File(syspath + "/" + modUrl), files)) {
				// 清空特定目录下所有东西;
				delFile(url);
				// 删除特定目录本身;
				files.delete();
			}
		} catch (Exception ex) {
			System.out.println("EnterFileControl-->delAllFile" + url);
			log.writeLog("ERROR", "", "", "EnterFileControl", "delAllFile",
					ex.getMessage());
		}
	}
	
	
	/**
	 * Appending the separator stops sibling prefixes from matching. With base /d/Salecontract, the
	 * target /d/Salecontract2/x is rejected because the prefix tested is "/d/Salecontract/". A
	 * target equal to base also returns false.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Works depth-first. Files are deleted directly, and each subdirectory is emptied by recursion
	 * and then removed only if it lists as empty afterwards.
	 */
	private static void delFile(String url) {  
		File files = new File(url);  
		File[] filelist = null;
		
		filelist = files.listFiles();
		for (int i = 0; i < filelist.length; i++) {  
			if (filelist[i].isFile()) {
				filelist[i].delete();
			} else {
				delFile(filelist[i].toString());  
				
				File[] filelist2 = null;	
				filelist2 = filelist[i].listFiles();
				
				if (filelist2.length == 0) {
					// 删除目录;
					filelist[i].delete();
				}
			}
		}  
	}
	
	
	
	/**
	 * 解析货物上传文档串,并返回文档名称;
	 * 
	 * @param docnam
	 *            货物文档串;
	 * @return 货物文档名称串;
	 */
	public String getDocumentNames(String docnam) {
		String docments = "";
		// Each ';'-separated entry keeps only its text before the first ','. For example,
		// "a.doc,12;b.pdf,34" becomes "a.doc;b.pdf" once the trailing ';' is cut. An empty input
		// yields "".
		String[] docmentA = docnam.split(";");
		if (docmentA.length > 0) {
			for (int i = 0; i < docmentA.length; i++) {
				String[] docmentB = docmentA[i].split(",");
				docments += docmentB[0] + ";";
			}
			if (docments.lastIndexOf(";") != -1) {
				docments = docments.substring(0, docments.lastIndexOf(";"));
			}
			return docments;
		}
		return docments;
	}

	
	/**
	 * 移动货物相关文档至业务目录下;
	 * 
	 * @param billNum
	 *            合同编号;
	 * @param goonum
	 *            货物编号;
	 * @param modNum
	 *            模块编号;
	 * @param docments
	 *            文档名称;
	 */
	public void moveDoc(String billNum, String goonum, String modNum,
			String docments) {
		String url_0 = "";
		String url_1 = "";
		try {
			
			String syspath = optSesEJB.getOptVal("DBA","DOCINFFILSYSDFTPTH");

			String modUrl = "Salecontract";
			if (modNum.equals("T0105")) {
				modUrl = "Salecontract";
			} else if (modNum.equals("T0115")) {
				modUrl = "Manufacture";
			}else if (modNum.equals("Quotegask_edit")) {
				modUrl = "Quote/Quotegesask";
			}

			// For example, goonum "G7", bill "B1" and module T0105 copy from syspath/goodoc/G7 to
			// syspath/Salecontract/B1/G7/doc.
			url_0 = syspath + "/goodoc/" + goonum;
			url_1 = syspath + "/" + modUrl + "/" + billNum + "/" + goonum
					+ "/doc";

			File files = new File(url_0);
			// The destination need not exist yet, because getCanonicalPath also resolves paths
			// that do not exist. movdocuments creates the folder later.
			if (files.exists()
					&& isInside(new File(syspath + "/goodoc"), files)
					&& isInside(new File(syspath + "/" + modUrl), new File(url_1))) {
				movdocuments(url_0, url_1, docments);
			}
		} catch (Exception ex) {
			System.out.println("EnterFileControl-->moveDoc" + url_1);
			log.writeLog("ERROR", "", "", "EnterFileControl", "moveDoc",
					ex.getMessage());
		}
	}
	
	
	/**
	 * 拷贝指定文档至指定目录下;
	 * 
	 * @param url_0
	 *            源文件路径;
	 * @param url_1
	 *            目标文件路径;
	 * @param docments
	 *            文档名称;
	 */
	private static void movdocuments(String url_0, String url_1, String docments) {
		// Copies each file and leaves the source in place. Each name is checked again against its
		// own directory, so an entry like "../x" is skipped. The destination directory is created
		// only when at least one file qualifies.
		int i = 0;
		String[] docs = null;
		// i and docs live outside the try, so the catch message can name the document that failed.
		// An exception stops every remaining document.
		try {
			docs = docments.split(";");
			if (docs.length > 0) {
				for (i = 0; i < docs.length; i++) {
					File goofile = new File(url_0 + "/" + docs[i]);
					File filest = new File(url_1 + "/" + docs[i]);
					if (goofile.exists() && isInside(new File(url_0), goofile)
							&& isInside(new File(url_1), filest)) {
						FileInputStream inputtextfile = new FileInputStream(
								url_0 + "/" + docs[i]);
						int len = inputtextfile.available();
						byte[] buffer = new byte[len];
						inputtextfile.read(buffer);
						File files = new File(url_1);
						if (!files.exists()) {
							files.mkdirs();
						}
						// An existing file of the same name at the destination is overwritten.
						FileOutputStream fileout = new FileOutputStream(filest);
						fileout.write(buffer);
						inputtextfile.close();
						fileout.close();// 将缓冲区中的数据全部写出
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("EnterFileControl-->movdocuments" + "-->error:文件"
					+ docs[i] + "从" + url_0 + "复制到" + url_1 + "时出错!");
			log.writeLog("ERROR", "", "", "EnterFileControl", "movdocuments",
					ex.getMessage());
		}
	}

	
	/**
	 * 剪切指定文档至指定目录下;
	 * 
	 * @param url_from
	 *            源文件路径;
	 * @param url_to
	 *            目标文件路径;
	 * @param docments
	 *            文档名称;
	 */
	private static void cutdocuments(String url_from, String url_to,
			String docments) {
		// Moves files by renaming them, after the same per-name containment checks as
		// movdocuments.
		int i = 0;
		String[] docs = null;
		try {
			docs = docments.split(";");
			if (docs.length > 0) {
				for (i = 0; i < docs.length; i++) {
					File goofile = new File(url_from + "/" + docs[i]);
					if (goofile.exists() && isInside(new File(url_from), goofile)
							&& isInside(new File(url_to), new File(url_to + "/" + docs[i]))) {
						String inputtextfile = url_from + "/" + docs[i];
						File src = new File(inputtextfile);
						File dest = null;
						
						dest = new File(url_to);
						if (!dest.exists()) {
							dest.mkdirs();
						}
						
						dest = new File(url_to);
						if (!dest.exists()) {
							dest.mkdirs();
						}
						
						String destPath = url_to + "/" + docs[i];

						// An existing destination file is removed first, so the rename never meets
						// a file of the same name. The result of renameTo is not checked.
						dest = new File(destPath);
						if(dest.exists()) {
							dest.delete();
						}

						src.renameTo(dest);
					}
				}
			}
		} catch (Exception ex) {
			System.out.println("EnterFileControl-->cutdocuments" + "-->error:文件"
					+ docs[i] + "从" + url_from + "剪切到" + url_to + "时出错!");
			log.writeLog("ERROR", "", "", "EnterFileControl", "cutdocuments",
					ex.getMessage());
		}
	}
	
	/**
	 * A delFlag of "Y" moves the files, and any other value copies them. A null delFlag throws
	 * NullPointerException, because this method has no catch.
	 */
	public void moveAllDocs(String url_from, String url_to, String docments, String delFlag) {
		if(delFlag.equals("Y")) {
			cutdocuments(url_from, url_to, docments);
		}else {
			movdocuments(url_from, url_to, docments);
		}
	}
}
