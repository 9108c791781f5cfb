/*
 * Lists all workshops by delegating to a new WorkShopSetBean on each call.
 */
package arrangebill;

public class ProduceManagerBean {
	//所有车间(WorkshopBean)
	public java.util.Vector getAllPlantInfo() {
		return new WorkShopSetBean().getAllWorkshop();
	}
}
