package rcms.utilities.hwcfg.eq;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;

public class NetworkedDevice {

	EquipmentSet _eqset = null;
	
	/**
	 * A TreeSet ordered by NIC id, so a NIC whose id is already present is not added again.
	 */
	Set<NIC> _nics = new TreeSet<NIC>();
	
	public NetworkedDevice(EquipmentSet eqset) {
		_eqset = eqset;
	}
	
	public Set<NIC> getNICs() {
		return _nics;
	}
	
	public NIC getNICbyDeviceName(String deviceName) {
		for(NIC nic: _nics) {
			if(nic.getDeviceName().equals(deviceName)) {
				return nic;
			}
		}
		return null;
	}
	
	/**
	 * Matches on device name. A new NIC gets its id from the eqset and is registered there before
	 * being attached here.
	 */
	public NIC addOrRetrieveNICAutoId(String deviceName) {
		for(NIC nic: _nics) {
			if(nic.getDeviceName().equals(deviceName)) {
				return nic;
			}
		}
		NIC nic = _eqset.addNICAutoId(deviceName);
		_nics.add(nic);
		return nic;
	}

	/**
	 * adds the given NIC to the device and the eqset. If a NIC with the same ID already is in the device, return the existing one.
	 * @param nic
	 * @return given or existing NIC
	 * @throws HardwareConfigurationException
	 */
	public NIC addOrRetrieveNIC(NIC nic) throws HardwareConfigurationException {
		// Matches on id, not device name. The NIC is added to this device before the eqset call,
		// so if that call throws the device already holds it.
		for(NIC host_nic: _nics) {
			if(host_nic.getId() == nic.getId()) {
				return host_nic;
			}
		}
		_nics.add(nic);
		_eqset.addNIC(nic);
		return nic;
	}

	/**
	 * same as addOrRetrieveNIC, but without retrieval...
	 * @param nic
	 * @throws HardwareConfigurationException if the NIC is not in the eqset or already on the device
	 */
	public void addNIC(NIC nic) throws HardwareConfigurationException {
		// make sure that NIC has been added to eqset already
		if(_eqset.getNICs().get(nic.getId())==null) {
			// The eqset check runs first, so a NIC missing from the eqset throws even if the
			// device already holds it.
			throw new HardwareConfigurationException("NetworkedDevice.addNIC() can only add NICs that already are in the eqset. NIC="+nic);
		}
		for(NIC host_nic: _nics) {
			if(host_nic.getId() == nic.getId()) {
				throw new HardwareConfigurationException("NetworkedDevice.addNIC(): NIC already exists on the device. NIC = "+nic);
			}
		}
		_nics.add(nic);
	}
	
	/**
	 * Returns the first match in NIC-id order, then in DNSName set order. Role names are trimmed
	 * before comparing, but nwRole is not. A DNSName with a null network throws only if it is
	 * reached before a match.
	 */
	public DNSName getDNSNameByNetworkRole(String nwRole) throws HardwareConfigurationException {
		for (NIC nic : _nics) {
			for (DNSName dnsName : nic.getDNSNames()) {
				if(dnsName.getNetwork()==null) {
					throw new HardwareConfigurationException("Found a NIC with a null Network : " + dnsName);
				}
				for (String roleName : dnsName.getNetwork().getRoleNames()) {
					if(roleName.trim().equals(nwRole)) {
						return dnsName;
					}
				}
			}
		}
		throw new HardwareConfigurationException("getDNSNameByNetworkRole: no DNSname found for role=" + nwRole);
	}

	/**
	 * "hostname" is left out when there is no control DNS name, because the lookup's exception is
	 * swallowed.
	 */
	public Map<String, Object> getParameters() {
		Map<String, Object> parameters = new HashMap<String, Object>();

		DNSName contolDNSName = null;
		try {
			contolDNSName = getDNSNameByNetworkRole(Network.NETWORK_ROLE_CONTROL);
		} catch(HardwareConfigurationException e) {}
		if(contolDNSName!=null) 
			parameters.put("hostname", contolDNSName.getDNSName());
		
		// When several DNS names share a network or role, the last one iterated wins. For example,
		// name x on network priv with role data gives hostnameOnNW_priv=x and
		// hostnameOnNWRole_data=x.
		for (NIC nic : _nics) {
			for (DNSName dnsName : nic.getDNSNames()) {
				parameters.put("hostnameOnNW_" + dnsName.getNetwork().getName(), dnsName.getDNSName());
				for (String roleName : dnsName.getNetwork().getRoleNames()) {
					parameters.put("hostnameOnNWRole_" + roleName, dnsName.getDNSName());
				}

			}
		}

		return parameters;

	}



}
