/*
 * Builds the per-role DAQ units of one DAQ partition in its constructor and keeps them for the
 * getters. The RU loop collects the FEDs the partition reads out and, for each FRL, a bit mask of
 * the FRL inputs it uses. The FRL crate, FMM crate and eFED passes then read only these
 * collections. FMM input masks come from a recursive walk over FED inputs, cascaded FMM links and
 * back-pressure signals of the equipment set. The public mask methods reuse that walk with active
 * FED sets supplied by the caller.
 */
package rcms.utilities.hwcfg.dp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import rcms.utilities.hwcfg.HardwareConfigurationException;
import rcms.utilities.hwcfg.eq.DAQBackPressureSignal;
import rcms.utilities.hwcfg.eq.EquipmentSet;
import rcms.utilities.hwcfg.eq.FED;
import rcms.utilities.hwcfg.eq.FMM;
import rcms.utilities.hwcfg.eq.FMMCrate;
import rcms.utilities.hwcfg.eq.FMMFMMLink;
import rcms.utilities.hwcfg.eq.FMMTriggerLink;
import rcms.utilities.hwcfg.eq.FRL;
import rcms.utilities.hwcfg.eq.FRLCrate;
import rcms.utilities.hwcfg.eq.Host;
import rcms.utilities.hwcfg.eq.Trigger;
import rcms.utilities.hwcfg.fb.FBI;
import rcms.utilities.hwcfg.fb.FEDBuilder;

/**
 * Turns a DAQ partition into DAQ units by role: its RUs/EVM and generic hosts, and one
 * "FRLCrate", "FMMCrate" and "EFEDCrate" unit per crate or eFED host serving the partition's
 * FEDs, with one "FRL", "FMM" or "EFED" sub-unit per board.
 */
public class DAQPartitionStructureExtractor {

	private EquipmentSet _eq;
	/** FEDs read out by the partition's RUs, keyed by fed id */
	private Map<Long, FED> _feds = new TreeMap<Long, FED>();
	/**
	 * Keyed by role in a TreeMap, so roles come out sorted; each list keeps its units in insertion
	 * order.
	 */
	private Map<String, List<DAQUnitIF>> _units = new TreeMap<String, List<DAQUnitIF>>();

	public DAQPartitionStructureExtractor(DAQPartition dp) throws HardwareConfigurationException {
		_eq = dp.getDAQPartitionSet().getEquipmentSet();
		Map<FRL, Integer> frlMasks = new HashMap<FRL, Integer>();
		for (RU ru : dp.getRUs().values()) {
			addUnit(ru);
			FEDBuilder fb = dp.getDAQPartitionSet().getFEDBuilderSet().getFBs().get(ru.getFBId());
			// An RU whose FED builder is not in the set is still listed as a unit but contributes
			// no FEDs.
			if (fb == null)
				continue;
			for (FBI fbi : fb.getFBIs().values()) {
				FRL frl = _eq.getFRL(fbi.getFRLId());
				for (Map.Entry<Integer, FED> e : frl.getFEDs().entrySet()) {
					if (fbi.includesFRLInput(e.getKey())) {
						_feds.put(e.getValue().getId(), e.getValue());
						// Sets one bit per included FRL input: inputs 0 and 2 give 1|4 = 5 as that
						// FRL's enableMask.
						frlMasks.put(frl, (frlMasks.containsKey(frl) ? frlMasks.get(frl) : 0) | 1 << e.getKey());
					}
				}
			}
		}
		for (DPGenericHost gh : dp.getGenericHosts()) {
			addUnit(gh);
		}

		for (FRLCrate crate : _eq.getFRLCrates().values()) {
			DAQUnitWithHost unit = null;
			// Copying into a TreeMap orders the FRLs, and so the sub-units, by ascending key.
			for (FRL frl : new TreeMap<Integer, FRL>(crate.getFRLs()).values()) {
				if (!frlMasks.containsKey(frl))
					continue;
				// The crate's unit is created lazily at its first partition FRL, so a crate
				// without any gets no unit.
				if (unit == null)
					unit = addUnit(new DAQUnitWithHost("FRLCrate", crate.getHost().getId(), dp), crate.getHost());
				DAQSubUnit su = new DAQSubUnit("FRL");
				su.addParameters(frl.getParameters());
				su.addParameter("geoSlot", frl.getGeoSlot());
				su.addParameter("frlMode", frl.getFRLMode());
				su.addParameter("enableMask", frlMasks.get(frl));
				ArrayList<Integer> srcIds = new ArrayList<Integer>();
				// Lists only the FEDs of this FRL that the partition reads out, in ascending input
				// key order.
				for (FED fed : new TreeMap<Integer, FED>(frl.getFEDs()).values()) {
					if (_feds.containsKey(fed.getId()))
						srcIds.add(fed.getSrcId());
				}
				su.addParameter("FEDSourceIDs", srcIds);
				unit.getSubUnits().add(su);
			}
		}

		Set<Long> tts = new HashSet<Long>();
		for (FED fed : _feds.values()) {
			if (fed.hasTTS())
				tts.add(fed.getId());
		}
		for (FMMCrate crate : _eq.getFMMCrates().values()) {
			DAQUnitWithHost unit = null;
			for (FMM fmm : new TreeMap<Integer, FMM>(crate.getFMMs()).values()) {
				// Here the S-link set is every FED in the partition. A back-pressure input
				// therefore counts whenever its FRL crate carries any partition FED.
				int mask = inputMask(fmm, tts, _feds.keySet());
				if (mask == 0)
					continue;
				if (unit == null) {
					unit = addUnit(new DAQUnitWithHost("FMMCrate", crate.getHost().getId(), dp), crate.getHost());
					unit.addParameter("port", crate.getPort());
				}
				DAQSubUnit su = new DAQSubUnit("FMM");
				su.addParameter("geoSlot", fmm.getGeoSlot());
				su.addParameter("fmmType", fmm.getFMMType().toString());
				su.addParameter("dual", fmm.getDual());
				su.addParameter("serviceName", fmm.getServiceName());
				su.addParameter("inputEnableMask", mask);
				unit.getSubUnits().add(su);
			}
		}

		// One EFEDCrate unit per FED host, looked up by the Host object. FEDs come in ascending id
		// order, so sub-units do too; eFEDs without a host are skipped.
		Map<Host, DAQUnitWithHostName> efedHosts = new HashMap<Host, DAQUnitWithHostName>();
		for (FED fed : _feds.values()) {
			if (!fed.isEFED() || fed.getFEDHost() == null)
				continue;
			DAQUnitWithHostName unit = efedHosts.get(fed.getFEDHost());
			if (unit == null) {
				unit = new DAQUnitWithHostName("EFEDCrate", fed.getFEDHost().getName());
				unit.addParameters(fed.getFEDHost().getParameters());
				efedHosts.put(fed.getFEDHost(), unit);
				addUnit(unit);
			}
			DAQSubUnit su = new DAQSubUnit("EFED");
			su.addParameter("srcId", fed.getSrcId());
			su.addParameter("name", fed.getName());
			su.addParameter("fedCrate", fed.getFEDCrate());
			su.addParameter("fedSlot", fed.getFEDSlot());
			su.addParameter("fedIO", fed.getFEDIO());
			unit.getSubUnits().add(su);
		}
	}

	private void addUnit(DAQUnitIF unit) {
		if (!_units.containsKey(unit.getRole()))
			_units.put(unit.getRole(), new ArrayList<DAQUnitIF>());
		_units.get(unit.getRole()).add(unit);
	}

	private DAQUnitWithHost addUnit(DAQUnitWithHost unit, Host host) {
		unit.addParameters(host.getParameters());
		addUnit(unit);
		return unit;
	}

	/** @return the roles of the partition's DAQ units, sorted */
	public Set<String> getDAQUnitRolesInDP() {
		return _units.keySet();
	}

	/** @return a new list of the DAQ units with this role, empty if there is none */
	public List<DAQUnitIF> getDAQUnits(String role) {
		return _units.containsKey(role) ? new ArrayList<DAQUnitIF>(_units.get(role)) : new ArrayList<DAQUnitIF>();
	}

	public Map<Long, FED> getFEDsInDP() {
		return _feds;
	}

	/**
	 * Enable mask of one half of the FMM's inputs (0-9 if lowerHalf, else 10-19): an input is on
	 * if it carries a TTS-active FED, a cascaded FMM with inputs on, or the back-pressure of an FRL
	 * crate with an SLINK-active FED.
	 */
	public int getFMMInputEnableMask(FMM fmm, boolean lowerHalf, Set<Long> ttsActive, Set<Long> slinkActive) {
		// 0x3FF keeps bits 0-9, and its complement keeps the rest without shifting. A full mask of
		// 0x1004 (inputs 2 and 12) gives 0x4 for the lower half and 0x1000 for the upper half.
		return inputMask(fmm, ttsActive, slinkActive) & (lowerHalf ? 0x3FF : ~0x3FF);
	}

	private int inputMask(FMM fmm, Set<Long> ttsActive, Set<Long> slinkActive) {
		int mask = 0;
		for (Map.Entry<Integer, FED> e : fmm.getFEDs().entrySet()) {
			if (ttsActive.contains(e.getValue().getId()))
				mask |= 1 << e.getKey();
		}
		for (FMMFMMLink link : _eq.getFMMFMMLinks()) {
			// A cascaded source FMM turns this input on only if its own mask is non-zero. That
			// mask is computed recursively with the same active sets.
			if (link.getTargetFMMId() == fmm.getId() && inputMask(getFMM(link.getSourceFMMId()), ttsActive, slinkActive) != 0)
				mask |= 1 << link.getTargetFMMIO();
		}
		for (DAQBackPressureSignal bp : _eq.getDAQBackPressureSignals()) {
			if (bp.getFMM() != fmm)
				continue;
			for (FRL frl : bp.getFRLCrate().getFRLs().values()) {
				for (FED fed : frl.getFEDs().values()) {
					if (slinkActive.contains(fed.getId()))
						mask |= 1 << bp.getFMMIO();
				}
			}
		}
		return mask;
	}

	private FMM getFMM(long fmmId) {
		for (FMMCrate crate : _eq.getFMMCrates().values()) {
			for (FMM fmm : crate.getFMMs().values()) {
				if (fmm.getId() == fmmId)
					return fmm;
			}
		}
		return null;
	}

	/**
	 * @return bit triggerIO set for each of the trigger's FMM links whose FMM has a TTS-active
	 *         input
	 */
	public long getTriggerInputEnableMask(Trigger trigger, Set<Long> ttsActive) {
		long mask = 0;
		for (FMMTriggerLink link : _eq.getFMMTriggerLinks()) {
			// With an empty S-link set, back-pressure never counts here, so only TTS-driven
			// inputs, direct or cascaded, enable a trigger input. The 1L shift keeps bits above 31
			// in the long mask.
			if (link.getTriggerId() == trigger.getId()
					&& inputMask(getFMM(link.getFMMId()), ttsActive, Collections.<Long>emptySet()) != 0)
				mask |= 1L << link.getTriggerIO();
		}
		return mask;
	}
}
