/*
 * Holds, without setters, one TCDS iCI: the partition-manager number it sits under, its own
 * number, its ici or apve kind, where its service runs, and the TTC partition it serves.
 * Trigger.addICI files each one under pmNr, then type, then iciNr. Trigger.getICIByTTCPName finds
 * one by the name of this TTC partition, so that partition must be set for the lookup to work.
 */
package rcms.utilities.hwcfg.eq;

public class TCDSiCI {

	public enum ICIType {
		ici,
		apve
	}

	private EquipmentSet _eqset=null;
	private Trigger _trigger=null;
	
	private int _pmNr;
	private int _iciNr;
	private ICIType _iCItype;
	private Host _host;
	private int _port;
	private String _serviceName;
	private String _crateName;
	
	private TTCPartition _ttcp;
	
	public TCDSiCI(EquipmentSet eqset, 
			Trigger trigger, 
			int pmNr,
			int iciNr,
			ICIType iciType,
			Host host,
			int port,
			String serviceName,
			String crateName,
			TTCPartition t){
		_eqset=eqset;
		_trigger=trigger;
		_pmNr=pmNr;
		_iciNr=iciNr;
		_iCItype=iciType;
		_host=host;
		_port=port;
		_serviceName = serviceName;
		_crateName = crateName;
		_ttcp = t;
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
	public int getICINr(){
		return _iciNr;
	}
    public ICIType getICItype() {
    	return _iCItype;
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
	public TTCPartition getTTCPartition(){
		return _ttcp;
	}
	/**
	 * Yields null when no host is set, whereas Trigger.getHostName yields an empty string in that
	 * case.
	 */
	public String getHostName(){
		return _host==null?null:_host.getName();
	}
	
	public String toString() {
		String ostr = "TCDSiCI: pmNr=" + _pmNr + ", iciNr=" + _iciNr + ", iciType=" + _iCItype.name() 
			+ ", hostname=" + getHostName()
			+ ", port="  + _port
			+ ", servceName=" + _serviceName
			+ ", crateName=" + _crateName
			+ ", ttcp=" + _ttcp.getName();
		return ostr;
	}
	
}
