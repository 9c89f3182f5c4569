/*
 * Runs VariableExpander.expandGlobalVariables over strings with ${...} placeholders and prints
 * each input and result through tryExpand. Only the calls wrapped in assertEquals are checked. The
 * other calls only print output, so a change in how they behave does not fail the test.
 */
package rcms.utilities.swtemplate.db.data.template.accessory.test;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.VariableExpander;

public class VariableExpanderTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}


	/**
	 * Returns the expanded string, or null when expansion throws after printing the stack trace. A
	 * null in an assertion therefore means the call ended in an exception.
	 */
	private String tryExpand(String s, List <TemplateVariableParameter> 
	vars) {
		System.out.println("\n\nInput = '"+s+"'");
		try {
			String res= VariableExpander.expandGlobalVariables(s, vars);
			System.out.println("Result: '"+res+ "'");
			return res;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	public void testExpand() {

		// Names are given without the ${ } wrapper; the _hha case shows that a leading underscore
		// is part of the name.
		List <TemplateVariableParameter> vars= new ArrayList <TemplateVariableParameter> ();
		TemplateVariableParameter p1, p2, p3,p4,p5;
		p1= new TemplateVariableParameter("var1", "KeKi", false);
		p2= new TemplateVariableParameter("var2", "aber gar nicht", false);
		p3= new TemplateVariableParameter("_hha", "Bertram", false);
		p4= new TemplateVariableParameter("port1", "10031", false);
		p5= new TemplateVariableParameter("ofs2", "100", false);
		vars.add(p1);
		vars.add(p2);
		vars.add(p3);
		vars.add(p4);
		vars.add(p5);
		try {
			tryExpand("Das${hha}asdas", null); // without underscore - variable is not defined - expected 'null'
			tryExpand("Das${ hha}asdas", null); 
			
			tryExpand("Das${9hha}asdas", null); 
			tryExpand("Das${h ha}asdas", null); 
			tryExpand("Das${h_ha}asdas", null); 
			assertEquals("DasBertramasdas", tryExpand("Das${_hha}asdas", vars)); 
			
			// With a null variable list, an undefined name must make expansion throw, which
			// tryExpand turns into null.
			assertEquals(null, tryExpand("Das${___h99ha}asdas", null)); 
			tryExpand("Das${}asdas", null); 
			
			tryExpand("Das${{}}asdas", null); 
			
			assertEquals(null,tryExpand("Das${{}asdas", null));  // expected: null exception
			tryExpand("Das ${var1} war ${var2} lustig.", vars); 
			tryExpand("Das ${port1 * 3 + 6 + ofs2} war ${var2} lustig.", vars); 
			tryExpand("Das ${port1 * 3 + 6 + ofs2 33} war ${var2} lustig.", vars); 
			tryExpand("Port ${port1 + rnd(1000)} war ${var2} lustig.", vars); 
			tryExpand("Port ${port1 + rnd1(1000)} war ${var2} lustig.", vars);  // illegal function 
			tryExpand("Das ${port1+10000/0}.", vars); // null expected
			assertEquals("",tryExpand("", null)); 
			assertEquals("Das KeKi war aber gar nicht lustig.",tryExpand("Das ${var1} war ${var2} lustig.", vars));
			// Only the ${name} form is expanded.
			assertEquals("KeKi",tryExpand("${var1}", vars));
		} catch (Exception e) {
			// Only Exception is caught here; JUnit assertion failures are Errors, so they still
			// fail the test.
			e.printStackTrace();
		}
	}

}
