package arrangebill;

public class ProduceManagerBean {
	public java.util.Vector getAllPlantInfo() {
		throw new UnsupportedOperationException("not yet written");
	}
}
