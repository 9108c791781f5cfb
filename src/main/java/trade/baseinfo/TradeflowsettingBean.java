/*
 * Holds an ordered, serializable list of TradeflowsettingData rows in a Vector, addressed by
 * index. getVector returns the live Vector, so changes made by a caller show here. delRow shifts
 * later rows down. A bad index in delRow or updRow throws ArrayIndexOutOfBoundsException.
 */
package trade.baseinfo;

import java.io.Serializable;
import java.util.Vector;

public class TradeflowsettingBean implements Serializable{
	private static final long serialVersionUID = 7555089600478865700L;
	Vector vctSCDData = new Vector();
	public TradeflowsettingBean() {
	}
	public void addRow(TradeflowsettingData scdData) {
		vctSCDData.add(scdData);
	}
	
	public void delRow(int id) {
		vctSCDData.remove(id);
	}
	
	public void updRow(int id, TradeflowsettingData scdData) {
		vctSCDData.set(id, scdData);
	}
	
	public Vector getVector() {
		return vctSCDData;
	}

}
