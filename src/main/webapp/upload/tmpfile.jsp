<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8"
	import="java.io.File,org.apache.commons.fileupload.FileItem,org.apache.commons.fileupload.disk.DiskFileItemFactory,org.apache.commons.fileupload.servlet.ServletFileUpload,org.apache.commons.io.FilenameUtils"
%><%
	// The upload that the Excel imports read from: the file goes into this session's temporary folder, whose path the
	// session keeps as "tmpfildir"; the answer is the stored file's name, which the import then takes as fileName.
	String dir = enterbean.EntSys.getEntsoftPath() + "tmp/" + session.getId() + "/";
	new File(dir).mkdirs();
	session.setAttribute("tmpfildir", dir);
	String fileName = "";
	for (FileItem item : new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request)) {
		if (!item.isFormField() && item.getSize() > 0) {
			fileName = FilenameUtils.getName(item.getName());
			item.write(new File(dir + fileName));
		}
	}
	out.print(fileName);
%>
