/*
 * Checks that DaqConfiguratorUtility.getHostnames trims each entry, drops empty entries, expands
 * bracketed ranges and lists into every hostname combination in order, and returns an empty list
 * for null input.
 */
package rcms.utilities.daqconfigurator.configurator;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DaqConfiguratorUtilityTest {

	@Test
	public void patternsExpandToEveryCombinationInOrder() {
		List<String> names = DaqConfiguratorUtility.getHostnames(
				Arrays.asList(" ru-c2a0[3-5,7]-[06-08,10].cms\r", "", "bu-c2e18-01-01.cms"));
		// The first brackets give four choices (3, 4, 5, 7) and the second give four (06, 07, 08,
		// 10), so the pattern yields 4 × 4 = 16 names; the plain hostname adds one for 17, and the
		// empty string adds none.
		assertEquals(17, names.size());
		// The rightmost bracket varies fastest, so 03-06 through 03-10 come before 04-06, and the
		// leading zeros of range bounds such as 06 are kept.
		assertEquals(Arrays.asList("ru-c2a03-06.cms", "ru-c2a03-07.cms", "ru-c2a03-08.cms", "ru-c2a03-10.cms",
				"ru-c2a04-06.cms"), names.subList(0, 5));
		assertEquals(Arrays.asList("ru-c2a07-10.cms", "bu-c2e18-01-01.cms"), names.subList(15, 17));
		assertTrue(DaqConfiguratorUtility.getHostnames(null).isEmpty());
	}
}
