package rcms.utilities.daqconfigurator.configurator;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the DAQ configurator tools.
 */
public class DaqConfiguratorUtility {

	/**
	 * Expands host name patterns, one per line. Each [...] group is a comma list of values and
	 * ranges a-b, printed at the width of the first bound, and several groups give all
	 * combinations in order: 'ru-c2a0[3-5,7]-[06-08,10].cms' gives ru-c2a03-06.cms ...
	 * ru-c2a07-10.cms (16 names). Lines are trimmed and blank lines dropped; null gives an empty
	 * list.
	 */
	public static List<String> getHostnames(List<String> lines) {
		List<String> hostnames = new ArrayList<String>();
		if (lines == null) {
			return hostnames;
		}
		for (String line : lines) {
			if (!line.trim().isEmpty()) {
				expand("", line.trim(), hostnames);
			}
		}
		return hostnames;
	}

	private static void expand(String head, String rest, List<String> hostnames) {
		int open = rest.indexOf('[');
		// The search for ']' starts at the '[', so an earlier ']' is never taken as the closing
		// one.
		int close = rest.indexOf(']', open);
		// With no complete group left, the accumulated name is final and is added as it stands.
		if (open < 0 || close < 0) {
			hostnames.add(head + rest);
			return;
		}
		String prefix = head + rest.substring(0, open);
		for (String item : rest.substring(open + 1, close).split(",")) {
			// A single value has no '-', so its first and last bounds are the same number.
			String[] bounds = item.trim().split("-");
			// The width comes from the first bound: '06-10' gives width 2 and prints 06, 07, 08,
			// 09, 10.
			String format = "%0" + bounds[0].length() + "d";
			for (int i = Integer.parseInt(bounds[0]); i <= Integer.parseInt(bounds[bounds.length - 1]); i++) {
				// The rest of the pattern is expanded once per value, so the groups multiply. In
				// the example above, 4 x 4 gives 16 names.
				expand(prefix + String.format(format, i), rest.substring(close + 1), hostnames);
			}
		}
	}
}
