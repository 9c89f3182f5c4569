package rcms.utilities.hwcfg.dp;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FMM;
import rcms.utilities.hwcfg.eq.FMMCrate;
import rcms.utilities.hwcfg.eq.FRL;
import rcms.utilities.hwcfg.eq.FRLCrate;
import rcms.utilities.hwcfg.eq.TTCPartition;
import rcms.utilities.hwcfg.eq.Trigger;
import rcms.utilities.hwcfg.fb.FBI;
import rcms.utilities.hwcfg.fb.FEDBuilder;
import rcms.utilities.hwcfg.msk.MaskSet;

/**
 * Computes hardware enable masks for one DAQ partition from a mask set and a map of status words
 * keyed by FED source id.
 */
public class DAQMasker
{

	private DAQPartition								_dp				= null ;
	private DAQPartitionStructureExtractor				_dps			= null ;
	private MaskSet										_msk			= null ;
	private Map<Long, FED>								_fedsInDP		= null ;

	/**
	 * The constructor: builds a structure extractor for the DAQ partition and collects
	 * the FEDs in the DAQ partition.
	 * 
	 * @param dp
	 * @param m
	 */
	public DAQMasker(DAQPartition dp, MaskSet m) throws HardwareConfigurationException {
	
		_dp = dp;
		_msk = m;
		_dps = new DAQPartitionStructureExtractor(_dp);
		_fedsInDP = _dps.getFEDsInDP();
	
	}//DAQMasker

	/**
	 * Reuses an existing structure extractor instead of building a new one.
	 */
	public DAQMasker(DAQPartition dp, DAQPartitionStructureExtractor dps, MaskSet m) throws HardwareConfigurationException {
	
		_dp = dp;
		_msk = m;
		_dps = dps;
		_fedsInDP = _dps.getFEDsInDP();
	
	}//DAQMasker

	/**
	 * Returns the IDs of the FEDs which are in the DAQ partition, have their TTS bit
	 * acitve and active links.
	 * 
	 * @param sourceIdBits the map giving the TTS status bits (std::map<uint32_t, uint32_t>)
	 */
	private Set<Long> getFEDIDsinDPActiveTTS(Map<Integer, Integer> sourceIdBits)
	{
	
		// With no mask set, every FED is skipped and the result is empty.
		Set<Long> fedIds = new HashSet<Long>();
	
		for (Long fedId : _fedsInDP.keySet()) {
			FED fed = _fedsInDP.get(fedId);
	
			// If the FED is in the mask, don't add
			if (_msk == null || _msk.isTTSMasked(fedId))
				continue;
	
			// If the FED has no entry in this mapping, don't add
			if (!sourceIdBits.containsKey(fed.getSrcId()))
				continue;
	
			// 0xA selects bits 1 and 3. A FED is TTS-active only with bit 1 set and bit 3 clear,
			// so 0x2 and 0x6 pass while 0x8 and 0xA do not.
			if ((sourceIdBits.get(fed.getSrcId()) & 0xA) == 0x2) {
			fedIds.add(fedId);
			}
	
		}
		return fedIds;
	
	}//getFEDIDsinDPActiveTTS

	/**
	 * Returns the IDs of the FEDs which are in the DAQ partition, have their Slink active
	 * and active links.
	 * 
	 * @param sourceIdBits the map giving the Slink status bits (std::map<uint32_t, uint32_t>)
	 */
	private Set<Long> getFEDIDsinDPActiveSLINK(Map<Integer, Integer> sourceIdBits)
	{
	
		Set<Long> fedIds = new HashSet<Long>();
	
		for (Long fedId : _fedsInDP.keySet()) {
			FED fed = _fedsInDP.get(fedId);
	
			// If the FED's SLINK is in the mask, don't add
			if (_msk == null || _msk.isSLINKMasked(fedId))
				continue;
	
			// If the FED has no entry in this mapping, don't add
			if (!sourceIdBits.containsKey(fed.getSrcId()))
				continue;
	
			// 0x5 selects bits 0 and 2. A FED passes only with bit 0 set and bit 2 clear, so 0x1
			// and 0x3 pass while 0x5 does not.
			if ((sourceIdBits.get(fed.getSrcId()) & 0x5) == 0x1) {
			fedIds.add(fedId);
			}
	
		}
		return fedIds;
	
	}//getFEDIDsinDPActiveSLink

	/**
	 * Throws if the crate or the slot is unknown. The extractor is asked twice, once with true and
	 * once with false, and the results are ORed, so an input is enabled if either call enables it.
	 */
	public int getFMMInputEnableMask(String hostName, int geomSlot, Map<Integer, Integer> sourceIdBits)
			throws HardwareConfigurationException
	{
	
		FMM fmm = null;
		FMMCrate crate = _dp.getDAQPartitionSet().getEquipmentSet().getFMMCrateByHostName(hostName);
		int input = 0;
	
		if (crate == null)
			throw new HardwareConfigurationException("Could not find fmmcrate " + hostName);
		
		fmm = crate.getFMMbyGeoSlot(geomSlot);
		if (fmm == null)
			throw new HardwareConfigurationException("Could not find FMM geoslot " + geomSlot + " in fmmcrate " + hostName);
	
		Set<Long> ttsFedIDsinDPActiveTTS = getFEDIDsinDPActiveTTS(sourceIdBits);
		Set<Long> slinkFedIDsinDPActiveSLINK = getFEDIDsinDPActiveSLINK(sourceIdBits);
	
		input = _dps.getFMMInputEnableMask(fmm, true, ttsFedIDsinDPActiveTTS, slinkFedIDsinDPActiveSLINK);
		input |= _dps.getFMMInputEnableMask(fmm, false, ttsFedIDsinDPActiveTTS, slinkFedIDsinDPActiveSLINK);
	
		return input;
	
	}//getFMMInputEnableMask

	/**
	 * Gets the part of the trigger input mask of the trigger identified by triggerName
	 * which has to be enabled given the DAQ partition in masker and the TTS input bits
	 * from the FED. The trigger is identified by name.
	 * 
	 * @throws HardwareConfigurationException
	 */
	public long getTriggerInputEnableMask(String triggerName, Map<Integer, Integer> sourceIdBits)
			throws HardwareConfigurationException
	{
	
		if (null == triggerName)
			throw new HardwareConfigurationException("DAQMasker.getTriggerInputEnableMask: error: triggerName is null");
		
		Trigger trigger = null;
	
		// If several triggers share the name, the last one iterated is used.
		for (Trigger t : _dp.getDAQPartitionSet().getEquipmentSet().getTriggers().values()) {
			if (triggerName.equals(t.getName()))
				trigger = t;
		}
	
		if (trigger == null)
			throw new HardwareConfigurationException("DAQMasker.getTriggerInputEnableMask: error: no trigger found for trigger name '"
					+ triggerName + "'.");
		
		Set<Long> ttsFedIDsinDPActiveTTS = getFEDIDsinDPActiveTTS(sourceIdBits);
	
		// Go to the DAQPartitionStructureExtractor and ask for the mask
		return _dps.getTriggerInputEnableMask(trigger, ttsFedIDsinDPActiveTTS);
	
	}//getTriggerInputEnableMask

	/**
	 * Returns the TTC partition map: for each TTC partition in the equipment set, bit 0
	 * is set if a FED of the DAQ partition in it has an active Slink, bit 1 if one has
	 * active TTS.
	 * 
	 * @param sourceIdBits the SourceId bit word map (std::map<uint32_t, uint32_t>)
	 */
	public Map<String, Integer> getTTCPartitionMap(String connectedPartitionMap, Map<Integer, Integer> sourceIdBits)
			throws HardwareConfigurationException
	{
		Set<Long> ttsFedIDsinDPActiveTTS = getFEDIDsinDPActiveTTS(sourceIdBits);
		Set<Long> slFedIDsinDPActiveSLINK = getFEDIDsinDPActiveSLINK(sourceIdBits);

		// Sets to hold the TTC partitions which will have to be added due to SLink and TTS to the
		// partition mask. Using TreeSet guarentees the elements will be sorted alphabetically
		Set<String> ttcPartitionNamesSLINK = new TreeSet<String>();
		for (Long fedId : slFedIDsinDPActiveSLINK) {
			FED fed = _fedsInDP.get(fedId);
			// FEDs without a TTC partition contribute nothing.
			if (null != fed.getTTCPartition())
				ttcPartitionNamesSLINK.add(fed.getTTCPartition().getName());
		}
		Set<String> ttcPartitionNamesTTS = new TreeSet<String>();
		for (Long fedId : ttsFedIDsinDPActiveTTS) {
			FED fed = _fedsInDP.get(fedId);
			if (null != fed.getTTCPartition())
				ttcPartitionNamesTTS.add(	fed.getTTCPartition().getName());
		}

		// Go through equipment set TTCPartitions, check if SLink sets bit 0 (0x1), TTS sets bit1 (0x2)
		Map<String, Integer> ttcPartitionMap = new LinkedHashMap<String, Integer> ();
		int value;
		// Every TTC partition of the equipment set gets an entry, with 0 when none of its FEDs
		// qualifies. SLINK alone gives 1, TTS alone 2, both 3. The LinkedHashMap keeps the
		// equipment set's iteration order.
		for (TTCPartition ttcp : _dp.getDAQPartitionSet().getEquipmentSet().getTTCPartitions().values()) {
			value = 0;
			if (ttcPartitionNamesSLINK.contains(ttcp.getName()))
				value += 0x1;
			if (ttcPartitionNamesTTS.contains(ttcp.getName()))
				value += 0x2;
			ttcPartitionMap.put(ttcp.getName(), value);
		}
		return ttcPartitionMap;
	}

	/**
	 * helper method: converts hostName/geoSlot combination into FRL instance
	 * 
	 * @throws HardwareConfigurationException
	 */
	private FRL getFRLByHostGeoSlot(String hostName, int geoSlot) throws HardwareConfigurationException {
	
		FRLCrate crate = _dp.getDAQPartitionSet().getEquipmentSet().getFRLCrateByHostName(hostName);
	
		if (crate == null) {
			throw new HardwareConfigurationException("Could not find frlcrate " + hostName);
		}
	
		FRL frl = crate.getFRLbyGeoSlot(geoSlot);
	
		if (frl == null) {
			throw new HardwareConfigurationException("Could not find FRL geoslot " + geoSlot + " in frlcrate " + hostName);
		}
	
		return frl;
	
	}//getFRLByHostGeoSlot

	/**
	 * Public wrapper
	 * 
	 * @throws HardwareConfigurationException
	 */
	public int getFRLEnableLinkMask(String hostName, int geoSlot, Map<Integer, Integer> sourceIdBits)
			throws HardwareConfigurationException
	{
	
		FRL frl = getFRLByHostGeoSlot(hostName, geoSlot);
		return getFRLEnableLinkMask(frl, sourceIdBits);
	
	}//getFRLEnableLinkMask

	/**
	 * Computes the mask of enabled links of an FRL
	 */
	private int getFRLEnableLinkMask(FRL frl, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException {
	
		// Bit n stands for the FED at FRL input offset n. For example, active FEDs at offsets 0
		// and 1 give 0x3.
		int mask = 0;
		// iterate over FEDs associated to this FRL
		for (Integer feroffset : frl.getFEDs().keySet()) {
			FED fed = frl.getFEDs().get(feroffset);
	
			// If the FED is not in the DAQ partition, don't add
			if (!_fedsInDP.containsValue(fed))
				continue;
	
			// If the FED is in the mask, don't add - this check depends on how the Masker is filled
			if (_msk == null || _msk.isSLINKMasked(fed.getId()))
				continue;
	
			// If the FED has no entry in this mapping, don't add
			if (!sourceIdBits.containsKey(fed.getSrcId()))
				continue;
	
			// Only bit 0 of the status word is tested here, unlike the 0x5 test used for the
			// partition-wide SLINK set.
			if ((sourceIdBits.get(fed.getSrcId()) & 0x1) == 1) {
			mask |= 1 << feroffset;
			}
	
		}
	
		return mask;
	
	}//getFRLEnableLinkMask

	/**
	 * Computes the masked FBI mask for a FRL, public wrapper
	 */
	public long getFRLFBIMask(String hostName, int geoSlot, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException {
	
		FRL frl = getFRLByHostGeoSlot(hostName, geoSlot);
		long frlID = frl.getId();
		// The FED builder is found through the FRL's id.
		FEDBuilder fb = _dp.getDAQPartitionSet().getFEDBuilderSet().getFEDBuilderByFRLId(frlID);
	
		return getFBIMask(fb, sourceIdBits);
	
	}//getFRLFBIMask

	/**
	 * Computes the FBI mask for a RU to assign its FBIs to the RUEVM
	 */
	public long getRUFBIMask(String hostName, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException {
	
		// The host must run an RU of this partition, because ru is null otherwise.
		RU ru = _dp.getRUByHostName(hostName);
		FEDBuilder fb = _dp.getDAQPartitionSet().getFEDBuilderSet().getFBs().get(new Long(ru.getFBId()));
	
		return getFBIMask(fb, sourceIdBits);
	
	}//getRUFBIMask

	/**
	 * Computes the masked FBI mask for a FED Builder, given the FED Builder. Logic: Check
	 * each FRL which could be sending to it for whether it has any unmasked, selected links.
	 * If it has, add it to the mask.
	 */
	private long getFBIMask(FEDBuilder fb, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException {
	
		// An FBI bit is set when the FRL feeding it has at least one enabled link. For example,
		// qualifying FBIs 0 and 2 give 0x5.
		long mask = 0;
		EquipmentSet eqs = _dp.getDAQPartitionSet().getEquipmentSet();
	
		for (FBI fbi : fb.getFBIs().values()) {
	
			FRL frl = eqs.getFRL(fbi.getFRLId());
	
			if (getFRLEnableLinkMask(frl, sourceIdBits) != 0) {
				// add the bit to this mask
				mask |= 1L << fbi.getId();
			}
	
		}
	
		return mask;
	
	}//getFBIMask

	/**
	 * Computes the masked FBO mask for a FRL, public wrapper
	 */
	public long getFRLFBOMask(String hostName, int geoSlot, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException {
	
		FRL frl = getFRLByHostGeoSlot(hostName, geoSlot);
		long frlID = frl.getId();
		FEDBuilder fb = _dp.getDAQPartitionSet().getFEDBuilderSet().getFEDBuilderByFRLId(frlID);
	
		return getFBOMask(fb, sourceIdBits);
	
	}//getFRLFBOMask

	/**
	 * public wrapper
	 */
	public long getRUFBOMask(String hostName, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException {
	
		RU ru = _dp.getRUByHostName(hostName);
		FEDBuilder fb = _dp.getDAQPartitionSet().getFEDBuilderSet().getFBs().get(new Long(ru.getFBId()));
	
		return getFBOMask(fb, sourceIdBits);
	
	}//getRUFBOMask

	/**
	 * Computes the masked FBO mask for a FED Builder, given the FED Builder. Logic: If
	 * the masked FBIMask is zero, the FBO from that FED builder should be off.
	 */
	private long getFBOMask(FEDBuilder fb, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException {
	
		long mask = getFBIMask(fb, sourceIdBits);
		// Collapses the mask to 0 or 1: the FED builder output is on when any of its FBIs is on.
		mask = (mask == 0) ? 0 : 1;
	
		return mask;
	
	}//getFBOMask

	/**
	 * Tells whether the RU on the given host is active, i.e. whether its masked FBO mask
	 * is non-zero.
	 */
	public boolean getRUisActive(String hostName, Map<Integer, Integer> sourceIdBits) throws HardwareConfigurationException
	{
	
		// Same result as getRUFBOMask(hostName, sourceIdBits) != 0.
		RU ru = _dp.getRUByHostName(hostName);
	
		// Not in use if masked FBO mask is zero.
		FEDBuilder fb = _dp.getDAQPartitionSet().getFEDBuilderSet().getFBs().get(new Long(ru.getFBId()));
		long mask = getFBOMask(fb, sourceIdBits);
	
		if (mask == 0)
			return (false);
		else
			return (true);
	
	}//getRUisActive

}//DAQMasker
