package rcms.utilities.hwcfg.fb;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.common.IntRange;
import rcms.utilities.hwcfg.common.IntRangeException;
import rcms.utilities.hwcfg.common.MyHashMap;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FRL;
import rcms.utilities.hwcfg.eq.FRLCrate;

/**
 * FEDBuilder class: holds the FBIs of one FED builder.
 *
 */

public class FEDBuilder implements Comparable<FEDBuilder> {
	/**
	 * Equality and ordering go by name alone (see compareTo), not by id.
	 */
	private FEDBuilderSet _fbset = null;
	private long _fb_id;
	private String _name;
	private MyHashMap<Long, FBI> _fbis;
	
	public FEDBuilder(long fb_id, String name, FEDBuilderSet parentFBSet) {
		_fbis = new MyHashMap<Long, FBI>();
		_fb_id = fb_id;
		_name = name;

		_fbset = parentFBSet;
	}
	
	public long getId() { return _fb_id; }
	public String getName() { return _name; }
	public Map<Long, FBI> getFBIs() { return _fbis; }
	
	// Returns the FEDBuilderSet that this FEDBuilder belongs to
	public FEDBuilderSet getFEDBuilderSet() { return _fbset; }
	
	/**
	 * Rejects a duplicate FBI id and an FRL unknown to the equipment set. It does not check that
	 * the FBI names this FEDBuilder.
	 */
	public void addFBI(FBI fbi) throws HardwareConfigurationException {
		Long fbiId = new Long(fbi.getId());
		if (_fbis.containsKey(fbiId))
			throw(new HardwareConfigurationException("FB already contains FBI with ID="+fbiId));

		if (!_fbset.getEquipmentSet().getFRLs().containsKey(fbi.getFRLId()))
			throw(new HardwareConfigurationException("FEDBuilder::addFBI. FRL ID "+fbi.getFRLId()+" not found in Equipment set."));
		
		_fbis.put(fbiId, fbi);
	}

	
	/**
	 * Autogenerates IDs for the new FBIs
	 * @param frlCrateName
	 * @param geoslotRange
	 * @throws HardwareConfigurationException
	 */
	public void addFEDsByFRLHost(String frlCrateName, 
		String geoslotRange) throws HardwareConfigurationException {
		FRLCrate frlCrate = getFEDBuilderSet().getEquipmentSet().getFRLCrateByHostName(frlCrateName);
		if (frlCrate==null) 
			throw(new HardwareConfigurationException("addFEDBuilderByFRLHostAutoId: " +
					"Could not find frl host '"+frlCrateName+"'"));

		// start after the largest id in use:
		long fbiId = 0;
		// The next id is the largest in use plus one: ids {0,1,4} start at 5, and no FBIs start at
		// 0.
		for (long i : this.getFBIs().keySet()) {
			if (i >= fbiId) {
				fbiId = i+1;
			}
		}
		// now autogen IDs:
		IntRange ir = new IntRange(geoslotRange);
		// Sorted so FBI ids are given out in ascending geoslot order.
		TreeSet<Integer> keys = new TreeSet<Integer>(frlCrate.getFRLs().keySet());
		Iterator<Integer> iter = keys.iterator();
		while (iter.hasNext()) {
			int frlId = iter.next();
			try {
				// A bad range fails on the first FRL checked. If the duplicate-FRL check fails
				// later, the FBIs added before it stay added.
				if (!ir.isInRange(frlId)) continue;
			} catch (IntRangeException ire) {
				throw(new HardwareConfigurationException("Error parsing geoslot range: " +
						"'" +geoslotRange+"':" + ire));
			}
			FRL frl = frlCrate.getFRLs().get(frlId);
			
			// can't use the same frl twice in one FB:
			getFEDBuilderSet().checkDuplicateFRLUse(frl,getName(),
								"FRL with ID "+frl.getId());	  		
			// add the fbi:
			this.addFBI(
					new FBI(fbiId++, frl.getId(), this, frl.getDefaultInputEnableMask()));
		}
	}

	/**
	 * Renumbers the remaining FBIs from 0 in id order, e.g. {0,1,2} minus 1 becomes {0,1}. It
	 * builds new FBI objects, so FBI references held elsewhere no longer belong to the map.
	 */
	private void removeFBI(long fbiId) {
		// create new map to store the FBIs w/ correct numbers:
		MyHashMap fbiMap = new MyHashMap<Long, FBI>();
		long newId = 0;

		Iterator<Long> it = new TreeSet<Long>(_fbis.keySet()).iterator();

		while (it.hasNext()) {
			long id = it.next();
			if (id==fbiId) continue;
			FBI tmpfbi = _fbis.get(id);
			FBI fbi = new FBI(newId++, 
					tmpfbi.getFRLId(), tmpfbi.getFEDBuilder(), tmpfbi.getFRLInputEnableMask());
			fbiMap.put(new Long(fbi.getId()), fbi);
		}

		// reassign the _fbis map to the new one:
		_fbis = fbiMap;
	}

	
	/**
	 * Removes a FED specified by Src ID from the FEDBuilder, if present. If the FED is not found in this
	 * FEDBuilder, the HardwareConfigurationException exception is thrown.
	 * 
	 * @param srcId - The FED's srcId identifying the FED to be removed.
	 * @throws HardwareConfigurationException
	 */
	public void removeFEDBySrcId(int srcId) throws HardwareConfigurationException {
	
		boolean done = false;
		
		// removeFBI swaps _fbis for a new map. The loops must end right after a removal, which the
		// break statements do.
		for ( FBI fbi : _fbis.values() ) {
			
			FRL theFrl = _fbset.getEquipmentSet().getFRL(fbi.getFRLId());
			
			for ( Integer fedNo: theFrl.getFEDs().keySet()) {
		    	if ( fbi.includesFRLInput(fedNo) ) {
		    		FED f = theFrl.getFEDs().get(fedNo);
		    		
		    		if ( f.getSrcId().equals(srcId) == true ) {
		    			// Modify FRL Mask.
		    			// A null mask enables all inputs: start from every FED input on this FRL.
		    			Integer mask = fbi.getFRLInputEnableMask();
		    			int currMask = ( mask != null ) ? mask.intValue() : theFrl.getDefaultInputEnableMask();
		    			// Clears the FED's input bit: mask 0b0110 with input 1 becomes 0b0100.
		    			fbi.setFRLInputEnableMask( currMask & (~(1 << fedNo.intValue())) );
		    			if ( fbi.getFRLInputEnableMask() == 0 ) {
							// If this removes the last FED, remove associated FBI.
		    				this.removeFBI(fbi.getId());		
		    			}
						done = true;
						// Only the first FED found with this srcId is removed.
						break;
		    		}
		    	}
			}
			if ( done == true ) break;
		}
		
		if ( done == false ) {
			throw( new HardwareConfigurationException("FEDBuilder.removeFEDBySrcId: Error removing FED with srcId = " + srcId + " from FEDBuilder '"+getName()+"'. FED not found in the FEDBuilder."));
		}
		
	}
	
	/**
	 * Removes multiple feds from a FED builder based on srcId range. If any of the FEDs is not found in 
	 * the FEDBuilder, throws exception. Can throw exception even if some of the FEDs has been removed 
	 * already.
	 * 
	 * @param srcIdRangeString
	 * @throws HardwareConfigurationException
	 */
	public void removeFEDsBySrcIdRange(String srcIdRangeString) throws HardwareConfigurationException {
		
		try {
			IntRange fedSrcRange = new IntRange(srcIdRangeString);
			List<Integer> rangeList = fedSrcRange.getMembers();
			Iterator<Integer> ri = rangeList.iterator();

			// Removed in range order. Each removal may renumber FBI ids, and FEDs removed before a
			// failure stay removed.
			while ( ri.hasNext() ) {
				int srcId = ri.next().intValue();
				this.removeFEDBySrcId(srcId);
			}
			
		} catch (IntRangeException e) {
			throw( new HardwareConfigurationException("Error in FEDBuilder.removeFEDsBySrcIdRange: error parsing src ID range.", e) );
		}
		
	}
	
	public int getNumFEDs() throws HardwareConfigurationException {
		int N = 0;
		for (FBI f : _fbis.values()) {
			N+=f.getNumFEDs();
		}
		return N;
	}
	

	public String toString() {
		return "FEDBuilder: " 
		+ "id=" + _fb_id 
		+ ", name="+_name;
	}
	
	/**
	 * Compares names only, so two builders with the same name count as equal in sorted
	 * collections.
	 */
	public int compareTo(FEDBuilder fb){
		return _name.compareTo(fb.getName());
	}	

}
