/*
 * Expands a comma-separated list of integers and inclusive "from-to" ranges into a list, ignoring
 * spaces. For example, "1, 2-3,10" gives [1,2,3,10]. isInRange parses the string again on every
 * call.
 */
package rcms.utilities.hwcfg.common;

import java.util.ArrayList;
import java.util.List;

public class IntRange
{
	private String	_range;
	
	public IntRange(String range) {
		_range = range;
	}
	
	public List<Integer> getMembers() throws IntRangeException
	{
		List<Integer> result = new ArrayList<Integer>();
		
		// remove spaces
		String noSpaceRange = _range.replaceAll(" ", "");
		
		// get sub range elements
		String elem[] = noSpaceRange.split(",");
		
		// loop through sub range elements
		for (int i = 0; i < elem.length; i++) {
			// A negative number cannot be written here. For "-5" the split gives "" and "5", and
			// parsing "" throws.
			if (elem[i].contains("-")) {
				// process sub range
				String subRange[] = elem[i].split("\\-");
				if (subRange.length != 2) {
					throw new IntRangeException("subrange '" + elem[i] + "' does not contain from and to integer.");
				}
				int from = -1;
				int to = -1;
				try {
					from = Integer.parseInt(subRange[0]);
					to = Integer.parseInt(subRange[1]);
				}
				catch (NumberFormatException nfe) {
					throw new IntRangeException("Error converting subrange '" + elem[i] + "' to two integers.", nfe);
				}
				// When from is greater than to, as in "5-3", nothing is added and no error is
				// raised.
				for (int value = from; value <= to; value++) {
					result.add(value);
				}
			}
			else {
				// Empty elements from "" or "1,,2" are skipped, so an empty string yields an empty
				// list.
				if (!elem[i].equals("")) {
					try {
						result.add(Integer.parseInt(elem[i]));
					}
					catch (NumberFormatException nfe) {
						throw new IntRangeException("Error converting subrange '" + elem[i] + "' to an integer.", nfe);
					}
				}
			}
		}
		return (result);
	}
	
	public boolean isInRange(int i) throws IntRangeException
	{
		boolean result = false;
		
		List<Integer> range = getMembers();
		if (range.contains(i))
			result = true;
		
		return (result);
	}
}
