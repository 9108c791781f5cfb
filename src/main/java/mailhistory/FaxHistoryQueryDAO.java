package mailhistory;

public class FaxHistoryQueryDAO {
	public java.util.List<mailhistory.FaxHistoryDTO> queryAllFaxHistory(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, int arg7, int arg8, String arg9, java.util.Vector arg10) {
		throw new UnsupportedOperationException("not yet written");
	}
}
