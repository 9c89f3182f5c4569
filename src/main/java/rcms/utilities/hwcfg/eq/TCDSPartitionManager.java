/*
 * Holds, without setters, one TCDS partition manager: its equipment set and trigger, its number,
 * its lpm or cpm kind, and where its service runs (host, port, service name and crate name).
 * Trigger.addPM files these by getPMNr and refuses a second manager with the same number.
 */
package rcms.utilities.hwcfg.eq;

public class TCDSPartitionManager {
	
	public enum PMType{
		lpm,
		cpm
	}

	private EquipmentSet _eqset=null;
	private Trigger _trigger=null;
	
	private int _pmNr;
	private PMType _pmType;
	
	private Host _host;
	private int _port;
	private String _serviceName;
	private String _crateName;
	
	public TCDSPartitionManager(EquipmentSet eqset, 
						Trigger trigger, 
						int pmNr,
						PMType pmType,
						Host host,
						int port,
						String serviceName,
						String crateName){
		_eqset=eqset;
		_trigger=trigger;
		_pmNr=pmNr;
		_pmType=pmType;
		_host=host;
		_port=port;
		_serviceName = serviceName;
		_crateName = crateName;
	}
	
	// getters
	public EquipmentSet getEquipmentSet(){
		return _eqset;
	}
	public Trigger getTrigger(){
		return _trigger;
	}
	public int getPMNr(){
		return _pmNr;
	}
	public PMType getPMType(){
		return _pmType;
	}
	public Host getHost(){
		return _host;
	}
	public int getPort(){
		return _port;
	}
	public String getServiceName(){
		return _serviceName;
	}
	public String getCrateName(){
		return _crateName;
	}
	/**
	 * Reads the name from the host, so the host must be set; toString calls this too.
	 */
	public String getHostName(){
		return _host.getName();
	}
	
	public String toString() {
		String ostr = "TCDSPartitionManager: pmNr=" + _pmNr 
			+ ", pmType=" + _pmType.name() 
			+ ", hostname=" + getHostName()
			+ ", port="  + _port
			+ ", servceName=" + _serviceName
			+ ", crateName=" + _crateName;
		return ostr;
	}
	
}
