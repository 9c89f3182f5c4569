/*
 * Checks variable expansion with arithmetic in a template, then runs the JUnit 3
 * VariableExpanderTest suite and fails unless that suite succeeds.
 */
package rcms.utilities.swtemplate.db.data.template.accessory;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import junit.framework.TestSuite;
import junit.textui.TestRunner;
import rcms.utilities.swtemplate.db.data.template.TemplateVariableParameter;
import rcms.utilities.swtemplate.db.data.template.accessory.test.VariableExpanderTest;

public class VariableExpanderExpressionTest {

	@Test
	public void expandsVariablesAndExpressions() throws Exception {
		// The expression gives 10031 * 3 = 30093, plus 6 is 30099, plus 100 is 30199; var1 expands
		// as plain text.
		assertEquals("30199 KeKi", VariableExpander.expandGlobalVariables("${port1 * 3 + 6 + ofs2} ${var1}",
				Arrays.asList(new TemplateVariableParameter("port1", "10031", false),
						new TemplateVariableParameter("ofs2", "100", false),
						new TemplateVariableParameter("var1", "KeKi", false))));
		// the JUnit 3 test of the first commit
		assertTrue(TestRunner.run(new TestSuite(VariableExpanderTest.class)).wasSuccessful());
	}
}
