/*
 * Renders a partition set as an indented text tree. Each partition shows its properties, then for
 * each DAQ unit role the units with their parameters and sub-units, as supplied by
 * DAQPartitionStructureExtractor. Units of a role are sorted by host name and sub-unit parameters
 * by name. Any HardwareConfigurationException discards the partial text and returns a fixed error
 * string.
 */
package rcms.utilities.hwcfg.dp;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import rcms.utilities.hwcfg.HardwareConfigurationException;

public class DAQPartitionStructurePrinter {


	/**
	 * print DP structure
	 */
	public static String printDAQPartitionStructure(final DAQPartitionSet dpset) {

		StringBuilder buf = new StringBuilder();

		try {

			for (final Iterator it = dpset.getDPs().values().iterator(); it.hasNext();) {

				final DAQPartition dp = (DAQPartition) it.next();
				buf.append("DAQPartition ID=" + dp.getId() + "\n");

				buf.append("DP properties:" + "\n");

				for (final Iterator dpp = dp.getProperties().iterator(); dpp.hasNext();) {
					final DAQPartitionProperty dpp_tmp = (DAQPartitionProperty) dpp.next();
					buf.append("   " + dpp_tmp.getName() + "=" + dpp_tmp.getValue() + "\n");
				}				

				DAQPartitionStructureExtractor dex = new DAQPartitionStructureExtractor(dp);
				
				for (String du_role : dex.getDAQUnitRolesInDP()) {
					buf.append("  DAQ Unit Role="+du_role + "\n");
					
					List<DAQUnitIF> dus = dex.getDAQUnits(du_role);
					// Collections.sort reorders the list the extractor returned, in place.
					Collections.sort(dus, new comparatorDU());

					for (DAQUnitIF du : dus) {
						buf.append("    hn=" + du.getHostName() + ", params: " + du.getParameters() + "\n");
						// A null sub-unit list skips the sub-unit block.
						if (du.getSubUnits() != null) {
							for (DAQSubUnitIF su : du.getSubUnits()) {
								buf.append("      sub-unit role=" + su.getRole() + ", params: ");
								for (String suparam : new TreeSet<String>(su.getParameters().keySet())) {
									// Every parameter, the last included, is followed by a comma.
									buf.append(suparam + "=" + su.getParameters().get(suparam) + ",");
								}
								buf.append("\n");
							}
						}
					}
					
				}
				
			}
		} catch (HardwareConfigurationException e) {
			e.printStackTrace();
			return "Error ocurred while printing dpset structure.";
		}

		return buf.toString();
	}

	
	/**
	 * Comparator to sort DAQUnits by host name
	 */
	private static class comparatorDU implements Comparator<DAQUnitIF> {

		@Override
		public int compare(DAQUnitIF o1, DAQUnitIF o2) {
			// Plain String order, so it is case-sensitive and uppercase sorts before lowercase.
			return o1.getHostName().compareTo(o2.getHostName());
		}
	}
	
}
