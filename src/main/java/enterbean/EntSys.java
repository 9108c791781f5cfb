package enterbean;

public class EntSys {
	public static String getBuydirectory() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getCustoms() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getCustomsflg() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getEdmid() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getEdmpass() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getEdmsender() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getEdmskey() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getEid() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getEntsoftPath() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getGesCheckPath() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getJbossPath() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static boolean getSysOnline() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getSysRegistertime() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getcustomsid() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getcustomspsw() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String gethsserver() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getqrserver() {
		throw new UnsupportedOperationException("not yet written");
	}

	public static String getrfserver() {
		throw new UnsupportedOperationException("not yet written");
	}
}
