/*
 * Loads per-slice hostname regular expressions from an XML resource and maps hostnames to slice
 * indexes. The XML is parsed once, when getInstance first loads the holder class. loadPatterns
 * then finds the setup element named after the given Setup and fills an eight-row table of
 * compiled patterns, one row per index from sliceToIndex. hostnameToIndex reads that table, so
 * loadPatterns must run before it, and each call to loadPatterns replaces the whole table.
 */
package rcms.utilities.daqconfigurator.gui.blacklisteditor;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import rcms.util.logger.RCMSLogger;
import rcms.utilities.daqconfigurator.blacklistdb.Setup;

public class PatternConfig {
	
	private static RCMSLogger logger = new RCMSLogger(PatternConfig.class);


	/**
	 * One row per slice index 0 to 7, matching the eight names sliceToIndex knows.
	 */
	private final int size = 8;
	/**
	 * A relative name without a leading slash, so getResourceAsStream resolves it against this
	 * class's package.
	 */
	private final String configFile = "data/pattern.xml";
	
	/**
	 * Row i holds the compiled patterns of the slice with index i; rows for slices absent from the
	 * chosen setup stay null.
	 */
	private Pattern[][] slicePatterns;
	private Document document;
		
	// singleton design pattern
    private static class PatternConfigHolder { 
        private final static PatternConfig INSTANCE = new PatternConfig();
    }
     
    private PatternConfig() {
	
    	DocumentBuilderFactory dbf = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			document = dbf.newDocumentBuilder().parse(this.getClass().getResourceAsStream(configFile));
		} catch (SAXException e) {
			logger.error("Cannot obtain DocumentBuilder instance!", e);
		} catch (IOException e) {
			logger.error("Cannot find configuration file!", e);
		} catch (ParserConfigurationException e) {
			logger.error("Cannot parse configuration file!", e);
		}				
	}	
	
	public static PatternConfig getInstance() {
        return PatternConfigHolder.INSTANCE;
	}
	
	public void loadPatterns (Setup setup) {
		
		// Fresh rows on every call, so patterns from a previously loaded setup do not remain.
		slicePatterns = new Pattern[size][];
		
		NodeList nodes = document.getElementsByTagName("setup");
		Node setupNode = null;
		
		// The break leaves setupNode on the setup element whose name attribute equals
		// setup.getSetup().
		for (int i=0; i<nodes.getLength(); i++) {		
			
			setupNode = nodes.item(i);			
			
			if (setupNode.getAttributes().getNamedItem("name").getNodeValue().equals(setup.getSetup())) {
				break;
			}
			
		}
		
		NodeList slices = setupNode.getChildNodes();
		Node slice;
		
		for (int j=0; j<slices.getLength(); j++) {

			slice = slices.item(j);
			
			// Children without attributes, such as whitespace text between elements, are not
			// treated as slices.
			if (!slice.hasAttributes()) { continue; }
			
			int index = sliceToIndex(slice.getAttributes().getNamedItem("name").getNodeValue());
			
			NodeList patternNodes = slice.getChildNodes();						
			slicePatterns[index] = new Pattern[patternNodes.getLength()];
				
			for (int k=0; k<patternNodes.getLength(); k++) {
				Node patternNode = patternNodes.item(k);
				// Each child's text becomes one regex; for example, a slice named B1 maps to index
				// 2, so its patterns land in slicePatterns[2].
				slicePatterns[index][k] = Pattern.compile(patternNode.getTextContent());
			}
						
		}
					
	}
		
	public int sliceToIndex (String slice) {
		if (slice.equals("A1")) {
			return 0;
		} else if (slice.equals("A2")) {
			return 1;
		} else if (slice.equals("B1")) {
			return 2;
		} else if (slice.equals("B2")) {
			return 3;
		} else if (slice.equals("E1")) {
			return 4;
		} else if (slice.equals("E2")) {
			return 5;
		} else if (slice.equals("F1")) {
			return 6;
		} else if (slice.equals("F2")) {
			return 7;
		}
		
		return -1;
	}
	
	public int hostnameToIndex (String hostname) {
		
		// Patterns are tested against the lowercased name, and matches() requires the whole name
		// to match, not a substring.
		String n = hostname.toLowerCase();
		
		for (int i=0; i < slicePatterns.length; i++) {
			
			// A null row is a slice the loaded setup did not define.
			if (slicePatterns[i] == null) continue;
						
			for (int j=0; j < slicePatterns[i].length; j++) {
			
				if (slicePatterns[i][j].matcher(n).matches()) {				
					// The first match in index order wins: a name matching both an A2 and a B1
					// pattern yields 1.
					return i;
				}	
								
			}
			
		}		

		// No match returns -1, as sliceToIndex does for an unknown slice.
		return -1;
	}

}
