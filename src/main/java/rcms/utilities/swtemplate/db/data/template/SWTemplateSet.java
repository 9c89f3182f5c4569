package rcms.utilities.swtemplate.db.data.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateAccessoryException;
import rcms.utilities.swtemplate.db.data.template.accessory.TemplateResourceProperty;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResource;
import rcms.utilities.swtemplate.db.data.template.resource.TemplateResourceException;
import rcms.utilities.swtemplate.db.data.template.resource.fm.TemplateFunctionManager;
import rcms.utilities.swtemplate.db.data.template.resource.service.TemplateVirtualResource;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqApplication;
import rcms.utilities.swtemplate.db.data.template.resource.xdaq.TemplateXdaqExecutive;

/**
 * Holds one complete software template: the setting, the control structure of function-manager
 * groups, connections, networks, units keyed by name and config properties. The whole object graph
 * is stored as one Java-serialized blob.
 */
public class SWTemplateSet implements Serializable {
	/**
	 * Old blobs can only be read back while this value stays the same. Java serialization rejects
	 * a stream whose serialVersionUID differs from the loaded class.
	 */
	private static final long serialVersionUID = 6604339906295381049L;
	/**
	 * This is the structure version this code understands. Being static, it is never written to
	 * the stream, so the instance field below is what carries the version into each blob.
	 */
	private static final transient long swTemplateSetVersionTransient = 3;
	
	
	/*
	 * Change the version every time the structure is changed, 
	 * in order for the deserialize method to recognize the structure.
	 */
	private long swTemplateSetVersion=swTemplateSetVersionTransient;

	private TemplateSetting setting = null;
	private TemplateGroup controlStructure = null;
	private List<TemplateConnection> connections = new ArrayList<TemplateConnection>();
	private List<TemplateNetwork> networks =  new ArrayList<TemplateNetwork>();
	/**
	 * Units are keyed by name. Adding a unit whose name is already present replaces the earlier
	 * unit, and Hashtable accepts neither null keys nor null values.
	 */
	private Hashtable<String, TemplateUnit> units = new Hashtable<String, TemplateUnit>();
	private List<TemplateResourceProperty> configProperties = new ArrayList<TemplateResourceProperty>();
	
	private static RCMSLogger logger = new RCMSLogger(SWTemplateSet.class); 
	
	// ##############
	// Setting
	// ##############
	public TemplateSetting getSetting() {
		return setting;
	}

	public void setSetting(TemplateSetting setting) throws SWTemplateDataException {
		if (setting != null) {
			this.setting = setting;
		} else {
			String s = "Problem in setSetting : the TemplateSetting is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}

	// ################
	// ControlStructure
	// ################
	public TemplateGroup getControlStructure() {
		return controlStructure;
	}
	
	public void setControlStructure(TemplateGroup controlStructure) throws SWTemplateDataException {
		if (controlStructure != null) {
			this.controlStructure = controlStructure;
		} else {
			String s = "Problem in setControlStructure : the TemplateGroup is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}

	// ############
	// Connections
	// ############
	public List<TemplateConnection> getConnections() {
		return connections;
	}

	public void setConnections(List<TemplateConnection> connections) throws SWTemplateDataException {
		if (connections != null) {
			this.connections = connections;
		} else {
			String s = "Problem in setConnections : the List of TemplateConnection is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addConnection(int index, TemplateConnection aTemplateConfigConnection) throws SWTemplateDataException {
		// The index must be strictly below the current size, so this overload can never append at
		// the end, and it always fails on an empty list.
		if ((index>=0) && (index<connections.size()) && (aTemplateConfigConnection != null)) {
			connections.add(index, aTemplateConfigConnection);
		} else {
			String s = "Problem in addConfigConnection : the index is wrong or the connection is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addConnection(TemplateConnection aTemplateConfigConnection) throws SWTemplateDataException {
		if (aTemplateConfigConnection != null) {
			connections.add(aTemplateConfigConnection);
		} else {
			String s = "Problem in addConnection : the connection is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addConnections(List<TemplateConnection> aList) throws SWTemplateDataException {
		if (aList != null) {
			connections.addAll(aList);
		} else {
			String s = "Problem in addConnections : the List of TemplateConnection is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addConnections(int index, List<TemplateConnection> aList) throws SWTemplateDataException {
		if ((index>=0) && (index<connections.size()) && (aList != null)) {
			connections.addAll(index, aList);
		} else {
			String s = "Problem in addConnections : the index is wrong or the List of TemplateConnection is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public int getNumConnections() {
		return connections.size();
	}
	
	/**
	 * An out-of-range position returns null instead of throwing.
	 */
	public TemplateConnection getConnectionAt(int pos) {
		TemplateConnection c = null;
		if ((pos>=0) && (pos<connections.size())) {
			c = connections.get(pos);
		}
		return c;
	}

	// ##############
	// Networks
	// ##############
	public List<TemplateNetwork> getNetworks() {
		return networks;
	}

	public void setNetworks(List<TemplateNetwork> networks) throws SWTemplateDataException {
		if (networks != null) {
			this.networks = networks;
		} else {
			String s = "Problem in setNetworks : the List of TemplateNetwork is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addNetwork(int index, TemplateNetwork aTemplateNetwork) throws SWTemplateDataException {
		if ((index>=0) && (index<networks.size()) && (aTemplateNetwork != null)) {
			networks.add(index, aTemplateNetwork);
		} else {
			String s = "Problem in addNetwork : the index is wrong or the network is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addNetwork(TemplateNetwork aTemplateNetwork) throws SWTemplateDataException {
		if (aTemplateNetwork != null) {
			networks.add(aTemplateNetwork);
		} else {
			String s = "Problem in addNetwork : the connection is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addNetworks(List<TemplateNetwork> aList) throws SWTemplateDataException {
		if (aList != null) {
			networks.addAll(aList);
		} else {
			String s = "Problem in addNetworks : the List of TemplateNetwork is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public void addNetworks(int index, List<TemplateNetwork> aList) throws SWTemplateDataException {
		if ((index>=0) && (index<networks.size()) && (aList != null)) {
			networks.addAll(index, aList);
		} else {
			String s = "Problem in addNetworks : the index is wrong or the List of TemplateNetwork is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}
	
	public int getNumNetworks() {
		return networks.size();
	}
	
	/**
	 * An out-of-range position returns null instead of throwing.
	 */
	public TemplateNetwork getNetworkAt(int pos) {
		TemplateNetwork tn = null;
		if ((pos>=0) && (pos<networks.size())) {
			tn = networks.get(pos);
		}
		return tn;
	}
	
	// ##############
	// Units
	// ##############
	public TemplateUnit getUnit(String name) {
		// Returns null when no unit has this name.
		return units.get(name);
	}
	
	/**
	 * Returns a new list, so changing it does not change the units. The order is Hashtable
	 * iteration order, not insertion order.
	 */
	public List<TemplateUnit> getUnits() {
		List<TemplateUnit> list = null;
		list = new ArrayList<TemplateUnit>(units.values());
		return list;
	}

	/**
	 * The unit is matched with equals and looked up by value, not by name, and only one matching
	 * entry is removed.
	 */
	public void removeUnit(TemplateUnit u) {
		units.values().remove(u);
	}
	
	/**
	 * A unit with a null name is rejected here because Hashtable would throw on a null key.
	 */
	public void addUnit(TemplateUnit u) throws SWTemplateDataException {
		if (u != null && u.getName() != null) {
			units.put(u.getName(), u);
		} else {
			String s = "Problem in addUnit : the unit or its name is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}

	/**
	 * sets the units, checking that neither a unit nor its name is null
	 * 
	 * @param aList the units to set
	 */
	public void setUnits(List<TemplateUnit> aList) throws SWTemplateDataException {
		// The old table is discarded before any element is checked. If a null unit or name is
		// found partway through, the exception leaves only the units that came before it.
		if (aList != null) {
			
			// reset the Hashtable
			units = new Hashtable<String, TemplateUnit>();
			
			for (int i=0;i<aList.size();i++) {
				TemplateUnit u = aList.get(i);
				if (u != null && u.getName() != null) {
					units.put(u.getName(), u);
				} else {
					String s = "Problem in setUnits : a TemplateUnit (or its name) of the List is null ";
					logger.error(s);
					throw new SWTemplateDataException(s);
				}
			}
		} else {
			String s = "Problem in setUnits : the List of TemplateUnit is null ";
			logger.error(s);
			throw new SWTemplateDataException(s);
		}
	}

	// ##############
	// configProperties
	// ##############
	public List<TemplateResourceProperty> getConfigProperties() {
		return configProperties;
	}

	/**
	 * Unlike the other setters, this accepts null; replaceVariablesFromSetting skips a null list.
	 */
	public void setConfigProperties(List<TemplateResourceProperty> configProperties) {
		this.configProperties = configProperties;
	}
	
	// ##############
	// Other
	// ##############




	/**
	 * replaces the variables inside the properties of this SWTemplateSet's resources/connections 
	 * with the values of the TemplateSetting variable list 
	 * 
	 * @throws SWTemplateDataException 
	 */
	public void replaceVariablesFromSetting() throws SWTemplateDataException {
		// First, resolve all the global variables (inside the variable list) so that the function below resolves the other properties
		if (getSetting() != null) {
			// Each variable is expanded only against the variables processed before it, so a
			// variable can refer only to ones earlier in the list.
			List<TemplateVariableParameter> prevVariables = new ArrayList<TemplateVariableParameter>();
			List<TemplateVariableParameter> variables = getSetting().getVariables();
			for (TemplateVariableParameter var : variables) {
				try {
					var.setValue(VariableExpander.expandGlobalVariables(var.getValue(), prevVariables));
				} catch (TemplateAccessoryException ta) {
					String s = "Problems resolving variables inside the variable list.";
					logger.error(s, ta);
					throw new SWTemplateDataException(s, ta);
				}
				// The variable is inserted at the front, so the most recently defined one comes
				// first. For variables A, B, C, C is expanded against [B, A], and the final list
				// is [C, B, A].
				prevVariables.add(0, var);
			}
			
			if (prevVariables != null) {
				// resolve the variables inside the TemplateSetting properties (and the variables themselves)
				try {
					// The already-expanded, reversed list is what every later step receives. The
					// setting is resolved first, then units, networks, the control structure and
					// finally the config properties.
					getSetting().replaceVariables(prevVariables);
				} catch (TemplateResourceException e) {
					String s = "Problem in replaceVariablesFromSetting ";
					logger.error(s, e);
					throw new SWTemplateDataException(s, e);
				}
				
				// resolve the variables inside the TemplateUnits' executives and virtual resources properties
				List<TemplateUnit> units = getUnits();
				if (units != null) {
					for (TemplateUnit u : units) {
						if (u.getExecutives() != null) {
							for (TemplateXdaqExecutive e : u.getExecutives()) {
								try {
									e.replaceVariables(prevVariables);
								} catch (TemplateResourceException ee) {
									String s = "Problem in replaceVariablesFromSetting ";
									logger.error(s, ee);
									throw new SWTemplateDataException(s, ee);
								}
							}
						}
						
						if (u.getVirtualResources() != null) {
							for (TemplateVirtualResource vr : u.getVirtualResources()) {
								try {
									vr.replaceVariables(prevVariables);
								} catch (TemplateResourceException ee) {
									String s = "Problem in replaceVariablesFromSetting ";
									logger.error(s, ee);
									throw new SWTemplateDataException(s, ee);
								}
							}
						}
					}
				}
				
				// resolve the variables inside the list of TemplateNetworks properties
				if (getNetworks() != null) {
					for (TemplateNetwork n : getNetworks()) {
						try {
							n.replaceVariables(prevVariables);
						} catch (TemplateResourceException e) {
							String s = "Problem in replaceVariablesFromSetting ";
							logger.error(s, e);
							throw new SWTemplateDataException(s, e);
						}
					}
				}
				
				// resolve the variables inside the TemplateGroups' FMs and their children properties
				if (getControlStructure() != null) {
					replaceVariablesForGroup(getControlStructure(), prevVariables);
				}
				
				// resolve the variables inside the configProperties list properties
				if (configProperties != null) {
					for (TemplateResourceProperty trp : configProperties) {
						try {
							trp.replaceVariables(prevVariables);
						} catch (TemplateAccessoryException e) {
							String s = "Problem in replaceVariablesFromSetting ";
							logger.error(s, e);
							throw new SWTemplateDataException(s, e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * replaces the variables inside the properties of the resources (and their children resources) 
	 * of this TemplateGroup with the values of the variable list 
	 * 
	 * @param tg
	 * @param variableList
	 * @throws SWTemplateDataException 
	 */
	public void replaceVariablesForGroup(TemplateGroup tg, List<TemplateVariableParameter> variableList) throws SWTemplateDataException {
		// The group's own resource is assumed to be a TemplateFunctionManager, and any other type
		// makes this cast throw. Each group is resolved before its subgroups, depth first.
		TemplateFunctionManager tfm = (TemplateFunctionManager)tg.getThisResource();
		try {
			tfm.replaceVariables(variableList);
		} catch (TemplateResourceException e) {
			String s = "Problem in replaceVariablesForGroup  ";
			logger.error(s,e);
			throw new SWTemplateDataException(s, e);
		}
		for (TemplateGroup subgroup : tg.getChildrenGroups()) {
			replaceVariablesForGroup(subgroup, variableList);
		}
	}
	
	
	
	/**
	 * serializes this SWTemplateSet
	 * 
	 * @return the byte[] with the serialized object 
	 * @throws SWTemplateDataException
	 */
	public byte[] serialize() throws SWTemplateDataException {
		
		// Every object reachable from this set must be Serializable, otherwise writeObject throws
		// an IOException, which is wrapped below.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try {
			ObjectOutputStream oos = null;
			oos = new ObjectOutputStream(baos);								 
			oos.writeObject(this);
			// The stream is closed before the bytes are taken so that any buffered data reaches
			// the byte array.
			oos.close();
		} catch (IOException i) {
			String s = "Problem in serialize ";
			logger.error(s, i);
			throw new SWTemplateDataException(s, i);
		}
			
		return baos.toByteArray();
	}
	

	/**
	 * deserializes the byte[] into a SWTemplateSet object 
	 * @param buf the buffer to deserialize
	 * @return the SWTemplateSet object
	 * @throws SWTemplateDataException
	 */
	public static SWTemplateSet deserialize(byte[] buf) throws SWTemplateDataException {
		// This instance is only a placeholder; readObject replaces it.
		SWTemplateSet sws = new SWTemplateSet();
		
		ByteArrayInputStream bais = new ByteArrayInputStream(buf);
						
		try {
			ObjectInputStream ois = null;;
			ois = new ObjectInputStream(bais);
			
			
			sws = (SWTemplateSet)ois.readObject();
			// if the version in the database is newer than the hard-coded version in this source code,
			// throw an exception
			if (sws.swTemplateSetVersion > SWTemplateSet.swTemplateSetVersionTransient) {
				String s = "Problem in deserialize : the version in the database blob is newer (" + sws.swTemplateSetVersion + "), " +
						"than the last known version (" + SWTemplateSet.swTemplateSetVersionTransient + ")" ;
				logger.error(s);
				throw new SWTemplateDataException(s);
			} 
			
			// postDeserialize runs only after the version check has passed.
			ois.close();
			// post deserialize routines
			sws.postDeserialize();
		} catch (IOException i) {
			String s = "Problem in deserialize ";
			logger.error(s, i);
			throw new SWTemplateDataException(s, i);
		} catch (ClassNotFoundException e) {
			String s = "Problem in deserialize ";
			logger.error(s, e);
			throw new SWTemplateDataException(s, e);
		}
		
		
		
		return sws;
	}
		
	
	/**
	 * runs the post-deserialize routine of each network
	 */
	private void postDeserialize() {
		// Every network gets its post-deserialize routine once the whole graph has been read.
		for (TemplateNetwork tNetwork : networks) {
			tNetwork.postDeserialize();
		}
	}

	


	/**
	 * deserializes the InputStream into a SWTemplateSet object 
	 * @param bais the InputStream to deserialize
	 * @return the SWTemplateSet object
	 * @throws SWTemplateDataException
	 */
	public static SWTemplateSet deserialize(InputStream bais) throws SWTemplateDataException {
		// Unlike the byte[] variant, this one only warns on any version mismatch, including a
		// newer version. Closing the object stream also closes the stream passed in.
		SWTemplateSet sws = new SWTemplateSet();
		ObjectInputStream ois = null;;
		try {
			ois = new ObjectInputStream(bais);
			
			sws = (SWTemplateSet)ois.readObject();
			// if the version in the database differs from the hard-coded version in this source code,
			// only log a warning
			if (SWTemplateSet.swTemplateSetVersionTransient != sws.swTemplateSetVersion) {
				String s = "Problem in deserialize : the version in the database blob is " + sws.swTemplateSetVersion + ", expected version " + SWTemplateSet.swTemplateSetVersionTransient ;
				logger.warn(s);
			} 
			
			ois.close();
			// post deserialize routines
			sws.postDeserialize();
		} catch (IOException i) {
			String s = "Problem in deserialize ";
			logger.error(s, i);
			throw new SWTemplateDataException(s, i);
		} catch (ClassNotFoundException e) {
			String s = "Problem in deserialize ";
			logger.error(s, e);
			throw new SWTemplateDataException(s, e);
		}
		
		
		return sws;
	}
		
	
	/**
	 * removes the TemplateUnit object from its parent object  
	 * (from the executives' list of the unit, from the ancestors' list of the executives,
	 * and from the list of setting's units)
	 */
	public void removeTemplateUnit(TemplateUnit aTU) throws SWTemplateDataException {

		// Only connection endpoints and function-manager links that point at the unit's executives
		// and applications are cleared, matched with equals. After that the unit is removed from
		// the table.
		List<TemplateXdaqExecutive> executives = aTU.getExecutives();

		// remove all the children xdaq executives
		for (TemplateXdaqExecutive aExec : executives) {
			// remove the parents of the children applications (this executive's children) 
			List<TemplateXdaqApplication> apps = aExec.getApplications();
			for (TemplateXdaqApplication aApp : apps) {
				// remove the parents of the connections of the app
				for (TemplateConnection tc : getConnections()) {
					if (tc.getSourceResource() != null) {
						if (tc.getSourceResource().equals(aApp)) {
							tc.setSourceResource(null);
						}
					}
					if (tc.getDestinationResource() != null) {
						if (tc.getDestinationResource().equals(aApp)) {
							tc.setDestinationResource(null);
						}
					}
				}
				
				// clear the app's require resources of the parent FMs
				detachTemplateResource(aApp);
			}
			
			// clear this executive's require resources of the parent FMs
			detachTemplateResource(aExec);
		}
		
		// remove the unit from the list of the setting's resources
		removeUnit(aTU);
	}

	
	/**
	 * removes the TemplateXdaqApplication object from its parent object  
	 * (from the application's list of its executive, from the ancestors' list of the application,
	 * from the list of connections' parents of the setting)
	 */
	public void removeTemplateXdaqApplication(TemplateXdaqApplication aApp) throws SWTemplateDataException {

		// remove the parent from the application in the children list of the parent executive
		for (Iterator<TemplateUnit> iter1 = getUnits().iterator(); iter1.hasNext();) {
			// getUnits returns a copy, so units may be removed elsewhere without breaking this
			// iteration.
			TemplateUnit aUnit = iter1.next();
			List<TemplateXdaqExecutive> executives = aUnit.getExecutives();
		
			for (TemplateXdaqExecutive aExec : executives) {
				List<TemplateXdaqApplication> apps = aExec.getApplications();
				for (TemplateXdaqApplication aApp2 : apps) {
					if (aApp2.equals(aApp)) {
						// This removes from the list being iterated. The break right after it is
						// what prevents a ConcurrentModificationException on the next step.
						aExec.getApplications().remove(aApp);
						break;
					}
				}
			}
		}

		// remove the parents of the connections of the app
		for (TemplateConnection tc : getConnections()) {
			if (tc.getSourceResource() != null) {
				if (tc.getSourceResource().equals(aApp)) {
					tc.setSourceResource(null);
				}
			}
			if (tc.getDestinationResource() != null) {
				if (tc.getDestinationResource().equals(aApp)) {
					tc.setDestinationResource(null);
				}
			}
		}
				
		// clear the app's require resources of the parent FMs
		detachTemplateResource(aApp);
	}

	
	/**
	 * removes the TemplateXdaqExecutive object from its parent object  
	 * (from the exec's list of the unit, from the ancestors' list of the applications,
	 * from the list of connections' parents of the setting, from the parent and children FM of the setting)
	 */
	public void removeTemplateXdaqExecutive(TemplateXdaqExecutive aExec) throws SWTemplateDataException {

		List<TemplateXdaqApplication> apps = aExec.getApplications();
		// remove all the parent resources of the children apps
		for (TemplateXdaqApplication aApp : apps) {
			// remove parents of the connections of the apps
			for (TemplateConnection tc : getConnections()) {
				if (tc.getSourceResource() != null) {
					if (tc.getSourceResource().equals(aApp)) {
						tc.setSourceResource(null);
					}
				}
				if (tc.getDestinationResource() != null) {
					if (tc.getDestinationResource().equals(aApp)) {
						tc.setDestinationResource(null);
					}
				}
			}
			
			// clear the app's require resources of the parent FMs
			detachTemplateResource(aApp);
		}
		
		// remove the parent unit
		for (Iterator<TemplateUnit> iter = getUnits().iterator(); iter.hasNext();) {
			TemplateUnit aUnit = iter.next();
			List<TemplateXdaqExecutive> executives = aUnit.getExecutives();
			
			for (TemplateXdaqExecutive aExec2 : executives) {
				if (aExec2.equals(aExec)) {
					// This removes from the list being iterated. The break right after it is what
					// prevents a ConcurrentModificationException.
					aUnit.getExecutives().remove(aExec);
					break;
				}
			}
		}
		
		
		// clear the exec's require resources of the parent FMs
		detachTemplateResource(aExec);
	}
	
	/**
	 * removes the TemplateVirtualResource object from its parent object  
	 * (from the virtual resources' list of its unit)
	 * @param aTVr
	 * @throws SWTemplateDataException
	 */
	public void removeTemplateVirtualResource(TemplateVirtualResource aTVr) throws SWTemplateDataException {
		
		// remove the parent from the virtual resource in the children list of the parent unit
		for (Iterator<TemplateUnit> iter1 = getUnits().iterator(); iter1.hasNext();) {
			TemplateUnit aUnit = iter1.next();
			
			for (TemplateVirtualResource aVr2 : aUnit.getVirtualResources()) {
				if (aVr2.equals(aTVr)) {
					// This removes from the list being iterated. The break right after it is what
					// prevents a ConcurrentModificationException.
					aUnit.getVirtualResources().remove(aTVr);
					break;
				}
			}
		}
	}
	
	
	
	/**
	 * removes the TemplateFunctionManager (but not its children) 
	 * object from its parent object, and clears the parent TemplateFunctionManager
	 * of the executives and applications that referred to it
	 */
	public void removeTemplateFunctionManager(TemplateFunctionManager aTFM) throws SWTemplateDataException {

		// remove the child TemplateFunctionManager object from the parent's list
		// true if the parent exists
		TemplateGroup aTG = TemplateGroup.getGroupFromResource(getControlStructure(), aTFM);
		if (aTG != null) {
			// from the parent's list of children, remove the current TemplateFunctionManager 
			aTG.getChildrenResources().remove(aTFM);
			
			
			// getGroupBelongingToFM finds the group whose own resource is aTFM. That group is
			// removed from the parent's subgroups, and its own children are not reattached.
			TemplateGroup aTG2 = TemplateGroup.getGroupBelongingToFM(getControlStructure(), aTFM);
			if (aTG2 != null) {
				// from the parent's list of children, remove the current TemplateGroup 
				aTG.getChildrenGroups().remove(aTG2);
				aTG2 = null;
			} 
			
			// from the parent's list of children, set the parent of the executives and applications
			// not to appear as children of this TemplateFunctionManager which no longer exists
			for (Iterator<TemplateUnit> iter1 = getUnits().iterator(); iter1.hasNext();) {
				TemplateUnit aUnit = iter1.next();
				List<TemplateXdaqExecutive> executives = aUnit.getExecutives();
			
				for (TemplateXdaqExecutive aExec : executives) {
					if (aExec.getParentTemplateFunctionManager() != null) {
						if (aExec.getParentTemplateFunctionManager().equals(aTFM)) {
							aExec.setParentTemplateFunctionManager(null);
						}
					}
					List<TemplateXdaqApplication> apps = aExec.getApplications();
					for (TemplateXdaqApplication aApp2 : apps) {
						if (aApp2.getParentTemplateFunctionManager() != null) {
							if (aApp2.getParentTemplateFunctionManager().equals(aTFM)) {
								aApp2.setParentTemplateFunctionManager(null);
							}
						}
					}
				}
			}
		} else {
			// if there is no parent for this resource, then remove the whole control structure
			TemplateGroup tg = TemplateGroup.getGroupBelongingToFM(getControlStructure(), aTFM);
			// For the root function manager the whole control structure is replaced by an empty
			// group. Every executive and application then loses its parent function manager.
			if (tg.getResourceParent() == null) {
				controlStructure = new TemplateGroup();
						
				// set the parent of all the executives and applications
				// not to appear as children of this TemplateFunctionManager which no longer exists
				for (Iterator<TemplateUnit> iter1 = getUnits().iterator(); iter1.hasNext();) {
					TemplateUnit aUnit = iter1.next();
					List<TemplateXdaqExecutive> executives = aUnit.getExecutives();
					
					for (TemplateXdaqExecutive aExec : executives) {
						if (aExec.getParentTemplateFunctionManager() != null) {
							aExec.setParentTemplateFunctionManager(null);
						}
						List<TemplateXdaqApplication> apps = aExec.getApplications();
						for (TemplateXdaqApplication aApp2 : apps) {
							if (aApp2.getParentTemplateFunctionManager() != null) {
								aApp2.setParentTemplateFunctionManager(null);
							}
						}
					}
				}
			}
		}
			
	}

	
	/**
	 * removes the TemplateNetwork object from its all parents in the connections 
	 * @param aTNetwork
	 */
	public void removeTemplateNetwork(TemplateNetwork aTNetwork) {
		// The network is removed from the set and from the network list of each I2O connection.
		// List.remove drops only the first equal entry in each list.
		networks.remove(aTNetwork);
		// remove the network from the I2O connections
		for (Iterator<TemplateConnection> iter2 = getConnections().iterator(); iter2.hasNext();) {
			TemplateConnection aTC = iter2.next();
			if (aTC instanceof TemplateI2OConnection) {
				List<TemplateNetwork> nets = ((TemplateI2OConnection)aTC).getNetworks();
				nets.remove(aTNetwork);
			}
		}
	}

	
	
	/**
	 * attaches a child aRes to a parent TemplateFunctionManager
	 * @param aRes the resource to attach
	 * @param aTFM the parent TemplateFunctionManager
	 * @throws SWTemplateDataException
	 */
	public void attachTemplateResource(TemplateResource aRes, TemplateFunctionManager aTFM) throws SWTemplateDataException {
		// A null resource, or a function manager that has no group in the control structure, makes
		// this method do nothing.
		if (aRes != null) {
			TemplateGroup aTG = TemplateGroup.getGroupBelongingToFM(getControlStructure(), aTFM);
			if (aTG != null) {
				aTG.addChildResource(aRes);

				if (aRes instanceof TemplateXdaqApplication) {
					((TemplateXdaqApplication)aRes).setParentTemplateFunctionManager(aTFM);
				} else if (aRes instanceof TemplateXdaqExecutive) {
					((TemplateXdaqExecutive)aRes).setParentTemplateFunctionManager(aTFM);
				}
			}
		}
	}

	
	/**
	 * attaches a child TemplateGroup object to a parent TemplateFunctionManager
	 * @param aTGChild the TemplateGroup child
	 * @param aTFMParent the parent TemplateFunctionManager
	 * @throws SWTemplateDataException
	 */
	public void attachTemplateGroup(TemplateGroup aTGChild, TemplateFunctionManager aTFMParent) throws SWTemplateDataException {
		if (aTGChild != null) {
			TemplateGroup aTG = TemplateGroup.getGroupBelongingToFM(getControlStructure(), aTFMParent);
			if (aTG != null) {
				// exceptionally add the first resource to be the actual TemplateFunctionManager that belongs to the newly attached TemplateGroup
				aTG.addChildResource(aTGChild.getThisResource());

				aTG.addChildGroup(aTGChild);
				
				// set the parent FM of the attached group's executives and applications
				for (Iterator<TemplateResource> iter1 = aTGChild.getChildrenResources().iterator(); iter1.hasNext();) {
					// Executives and applications listed in the attached group get the parent
					// group's function manager as their parent.
					TemplateResource aTR = iter1.next();

					if (aTR instanceof TemplateXdaqApplication) {
						((TemplateXdaqApplication)aTR).setParentTemplateFunctionManager((TemplateFunctionManager)aTG.getThisResource());
					} else if (aTR instanceof TemplateXdaqExecutive) {
						((TemplateXdaqExecutive)aTR).setParentTemplateFunctionManager((TemplateFunctionManager)aTG.getThisResource());
					}
				}
			}
		}
	}

	
	/**
	 * detaches the TemplateResource object from its parent in the parent's list of children
	 * @param aRes the resource to detach
	 * @throws SWTemplateDataException
	 */
	public void detachTemplateResource(TemplateResource aRes) throws SWTemplateDataException {
		// If the resource has no parent group, it is not removed from any list, but the parent
		// link of an executive or application is still cleared.
		TemplateGroup aTG = TemplateGroup.getGroupFromResource(getControlStructure(), aRes);
		if (aTG != null) {
			aTG.getChildrenResources().remove(aRes);
		}
		

		if (aRes instanceof TemplateXdaqApplication) {
			((TemplateXdaqApplication)aRes).setParentTemplateFunctionManager(null);
		} else if (aRes instanceof TemplateXdaqExecutive) {
			((TemplateXdaqExecutive)aRes).setParentTemplateFunctionManager(null);
		}

		// if it is a TemplateFunctionManager
		if (aRes instanceof TemplateFunctionManager) {
			// from the parent TemplateGroup's list of children, remove this TemplateFunctionManager
			TemplateGroup aTG2 = TemplateGroup.getGroupBelongingToFM(getControlStructure(), (TemplateFunctionManager)aRes);
			// For a function manager, its own group is removed from the parent group's subgroups.
			// The resources of that group lose their parent function manager.
			if (aTG != null) {
				aTG.getChildrenGroups().remove(aTG2);
			}
			
			// from the parent's list of children, set the parent of the executives and applications
			// not to appear as children of this TemplateFunctionManager which no longer exists
			for (Iterator<TemplateResource> iter1 = aTG2.getChildrenResources().iterator(); iter1.hasNext();) {
				TemplateResource aTR = iter1.next();

				if (aTR instanceof TemplateXdaqApplication) {
					((TemplateXdaqApplication)aTR).setParentTemplateFunctionManager(null);
				} else if (aTR instanceof TemplateXdaqExecutive) {
					((TemplateXdaqExecutive)aTR).setParentTemplateFunctionManager(null);
				}
			}
		}
	}

	

	
}
