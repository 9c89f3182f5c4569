package rcms.utilities.hwcfg;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class.
 */
public class ParameterTransformerUtility {

    /**
     * transforms a string of the db table field "fedIds" from the partition table into a map between fed(int) and mode(int).
     * @param fedString
     *    a string which was directly taken from a db table field in a partition row.
     *    Entries are separated by '%', each entry is "fed&amp;mode".
     * @return
     *    the resulting map, or null if the string is null or empty.
     */
    public static final Map<Integer, Integer> fedStringToFedMap(final String fedString) {
        // Null or empty input returns null, not the empty map.
        Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        if (fedString == null || fedString.equals("")) {
            return null;
        }
        // An entry without '&' makes substring throw StringIndexOutOfBoundsException, and
        // non-numeric text throws NumberFormatException. A repeated fed id keeps its last mode.
        String[] parts = fedString.split("%");
        for (int i = 0; i < parts.length; i++) {
            String fedIdString = parts[i].substring(0, parts[i].indexOf("&"));
            String modeString = parts[i].substring(parts[i].indexOf("&") + 1);
            Integer fedId = Integer.valueOf(fedIdString);
            BigInteger mode = new BigInteger(modeString);
            // Bit 2 clears bits 0 and 2, bit 3 clears bits 1 and 3, and bit 4 zeroes the mode. So
            // 7 becomes 2, 12 becomes 0 and 17 becomes 0.
            if (mode.testBit(2)) {
                mode = mode.clearBit(0);
                mode = mode.clearBit(2);
            }
            if (mode.testBit(3)) {
                mode = mode.clearBit(1);
                mode = mode.clearBit(3);
            }
            if (mode.testBit(4)) {
                mode = BigInteger.ZERO;
            }
            result.put(fedId, new Integer(mode.intValue()));
        }
        return result;
    }

}
