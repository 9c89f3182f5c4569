/*
 * Builds a text dump of a partition set. For each partition it prints the partition's own string
 * form, then its ru entries, generic hosts, properties and FED-to-source-port map, one indented
 * item per line.
 */
package rcms.utilities.hwcfg.dp;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class DAQPartitionSetPrinter {

	public static String printDAQPartitionSet(final DAQPartitionSet dpset) {

		final StringBuffer buf = new StringBuffer();
		
		buf.append("DAQParititonSet:\n");


		// print the instantiated DPs
		for (final Map.Entry<Long, DAQPartition> daqPart_entry : dpset.getDPs().entrySet()) {

			buf.append((daqPart_entry.getValue() + "\n"));

			// print the RUs
			final Set<RU> rus = new TreeSet<RU>(daqPart_entry.getValue().getRUs().values());
			// TreeSet orders by the elements' natural ordering and keeps only one of any elements
			// that compare equal.
			for (final RU ru : rus) {
				buf.append(("  " + ru) + "\n");
			}

			// print the GHs
			final Set<DPGenericHost> ghosts = new TreeSet<DPGenericHost>(daqPart_entry.getValue().getGenericHosts());
			for (final DPGenericHost gh : ghosts) {
				buf.append(("  " + gh) + "\n");
			}

			// print the DPProperties
			for (final DAQPartitionProperty prop : daqPart_entry.getValue().getProperties()) {
				// Properties are printed in their stored order, unsorted.
				buf.append(("  " + prop) + "\n");
			}
	
			// print the DP fedsource port relation
			buf.append("  FED - SOURCE PORT MAP\n");
			for (final Map.Entry<Long, Integer> tmp : new TreeMap<Long, Integer>(daqPart_entry.getValue().getFedSourcePortMap()).entrySet()) {
				long fed_id = tmp.getKey();
				// Prints the FED's source ID from the equipment set rather than the FED ID, while
				// the map order follows the FED ID.
				long src_id = dpset.getEquipmentSet().getFED(fed_id).getSrcId().intValue();
				int port = tmp.getValue();

				buf.append("    fed_src_id:" + src_id + ", source_port: " + port + "\n");
			}
		}

		buf.append("\n");

		return buf.toString();
	}

}
