/*
 * JUnit 3 test that only prints the members of several range strings. It asserts nothing, and
 * range errors are printed rather than failed.
 */
package rcms.utilities.hwcfg.common;

import junit.framework.TestCase;

public class IntRangeTest extends TestCase
{

	public IntRangeTest(String name)
	{
		super(name);
	}

	protected void setUp() throws Exception
	{
		super.setUp();
	}

	protected void tearDown() throws Exception
	{
		super.tearDown();
	}
	
	/**
	 * JUnit 3 runs only test methods without parameters, so this one acts as a helper.
	 */
	public void testRange(String range)
	{
		System.out.println("Testing range '" + range + "'");
		IntRange r = new IntRange(range);
		try {
			for (Integer i : r.getMembers()) {
				System.out.println(i);
			}
		}
		catch (IntRangeException r3e) {
			r3e.printStackTrace();
		}
	}
	
	public final void testGetMembers()
	{
		testRange("1,2-3,10,17");
		testRange("1, 2-3, 10,    17");
		testRange("");
		testRange("17");
	}

}
