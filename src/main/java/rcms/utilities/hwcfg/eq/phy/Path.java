package rcms.utilities.hwcfg.eq.phy;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rcms.utilities.hwcfg.HardwareConfigurationException;

/**
 * Represents a path in the data model tree information structure.
 * <br>
 * Paths are arranged hierarchically and are based on IDs rather than names. An ID of {@code -1}
 * means the level is not set; all levels below it are then unset as well.
 * <br>
 * Paths have their own string representation: Paths are parsed as {@code [switch-name]}
 * {@code /switch-id/linecard-id/port-id/subport-id}, for example: {@code [fib_br_a]/3/2/1/3} would
 * point to subport 3 which is on port 1, which is on linecard 2, which is on switch 3 named
 * <i>fib_br_a</i>. The switch names in paths are optional.
 * <br>
 * Valid paths:
 * <ul>
 * <li>/3</li>
 * <li>[fib_br_a] /4/2/1/23</li>
 * </ul>
 * <br>
 * Invalid paths:
 * <ul>
 * <li>/3/2/-1/4</li>
 * <li>/2/second_linecard/3/second_port/5</li>
 * </ul>
 * <br>
 *	A path may be arbitrary. This means in particular that it may point to network elements that
 *	do not exist.
 *
 */
public class Path {
	private final String _switchName;
	/**
	 * -1 means the level is unset.
	 */
	private final long _switchId, _linecardId, _portId, _subportId;
	
	
	public static Path fromString(String str, PhysicalNetworkModel networkModel) throws HardwareConfigurationException {
		/* regex for extracting switch-name, switch-id, linecard-id, port-id, subport-id */ 
		
		long switchId = -1l, linecardId = -1l, portId = -1l, subportId = -1l;
		String switchName = null;
		
		// Groups: 1 = name between brackets, 2-5 = switch, linecard, port and subport ids.
		// Example: "[fib_br_a] /3/2/1/3" gives name fib_br_a and ids 3, 2, 1, 3. "/" alone gives
		// no name and all ids -1. A trailing "/" is accepted. Only digits match, so "/3/2/-1/4" is
		// rejected.
		final Pattern pattern = Pattern.compile("(?:"
				+ "\\[(.*)\\]"
				+ ")?\\s*\\/(?:"
				+ "(\\d+)(?:\\/(\\d+)(?:\\/(\\d+)(?:\\/(\\d+))?)?)?"
				+ ")?(?:\\/)?");

		// matches() needs the whole string to match. Whitespace is allowed only between "]" and
		// the first "/".
		final Matcher matcher = pattern.matcher(str);


		if (matcher.matches()) {
			final String holderName = matcher.group(1); 
			// "[]" leaves the name null, but "[  ]" trims to a non-null "".
			if (holderName != null && !holderName.equals("")) {
				switchName = holderName.trim();
			}
			
			// A run of digits too long for a long makes parseLong throw NumberFormatException, not
			// HardwareConfigurationException.
			if (matcher.group(2) != null)
				switchId = Long.parseLong(matcher.group(2));
			
			if (matcher.group(3) != null)
				linecardId = Long.parseLong(matcher.group(3));
			
			if (matcher.group(4) != null)
				portId = Long.parseLong(matcher.group(4));
			
			if (matcher.group(5) != null)
				subportId = Long.parseLong(matcher.group(5));
			
			return new Path(switchName, switchId, linecardId, portId, subportId);
		} else {
			throw new HardwareConfigurationException("String " + str + " is not a valid Path initialiser.");
		}
	}
	
	public static Path valueOf(final Switch sw) {
		final long switchId = sw.getId();
		final String switchName = sw.getName();
		
		return new Path(switchName, switchId, -1l, -1l, -1l);
	}
	
	public static Path valueOf(final Linecard linecard) {
		final long switchId = linecard.getSwitch().getId();
		final String switchName = linecard.getSwitch().getName();
		
		final long linecardId = linecard.getId();

		return new Path(switchName, switchId, linecardId, -1l, -1l);
	}
	
	public static Path valueOf(final Port port) {
		final long switchId = port.getLinecard().getSwitch().getId();
		final String switchName = port.getLinecard().getSwitch().getName();
		
		final long linecardId = port.getLinecard().getId();
		final long portId = port.getId();

		return new Path(switchName, switchId, linecardId, portId, -1l);
	}
	
	public static Path valueOf(final Subport subport) {
		final long switchId = subport.getPort().getLinecard().getSwitch().getId();
		final String switchName = subport.getPort().getLinecard().getSwitch().getName();
		
		final long linecardId = subport.getPort().getLinecard().getId();
		final long portId = subport.getPort().getId();
		final long subportId = subport.getId();

		return new Path(switchName, switchId, linecardId, portId, subportId);
	}
	
	
	public Path(final String name, final long switchId, final long lcId, final long portId, 
			final long subportId) {
		_switchName = name;
		_switchId = switchId;
		_linecardId = lcId;
		_portId = portId;
		_subportId = subportId;
	}

	public String getSwitchName(){
		return _switchName;
	}
	
	public long getSwitchId() {
		return _switchId;
	}
	
	public long getLinecardId() {
		return _linecardId;
	}
	
	public long getPortId() {
		return _portId;
	}
	
	public long getSubportId() {
		return _subportId;
	}
	
	/**
	 * Check if this path leads to an element of type 'classElement'.<br>
	 * For example, a path pointing to a linecard {@code /3/2} also leads to a switch {@code /3}
	 * but does not point to a {@code Port}.<br>
	 * 
	 * 
	 * @param classElement Class: Switch / Linecard / Port / Subport
	 * 
	 * @return <code>true</code> if this path has IDs that point to an element of type 'classElement'.
	 * Note that in general, elements that are pointed to with a path do not necessarily exist in the
	 * network tree.
	 */
	public boolean isPathTo(Class<?> classElement) {
		// Each level also requires all levels above it, and Switch also requires a name. So "[a]
		// /3/2" leads to a Linecard, while "/3/2", having no name, leads to nothing.
		if (Subport.class.equals(classElement)) {
			// check if current node is subport and path is fully qualified to port path
			return getSubportId() > -1 && isPathTo(Port.class); 
		} else if (Port.class.equals(classElement)) {
			// check if current node is port and path is fully qualified to linecard path
			return getPortId() > -1 && isPathTo(Linecard.class);
		} else if (Linecard.class.equals(classElement)) {
			// check if current node is linecard and path is fully qualified to switch path
			return getLinecardId() > -1 && isPathTo(Switch.class);
		} else if (Switch.class.equals(classElement)) {
			return getSwitchId() > -1 && getSwitchName() != null;
		} else {
			return false;
		}
	}

	
	/**
	 * Output stops at the first negative level. Path(null, 3, -1, 5, -1) prints "/3", and a
	 * negative switch id prints just "/".
	 */
	public String toString() {
		String result = "";
		// prefix with "[switch-name]"
		if (_switchName != null) {
			result = result + String.format("[%s] ", _switchName);
		}
		
		if (_switchId < 0) {
			result = result + String.format("/");
			return result;
		} else {
			result = result + String.format("/%d", _switchId);
		}
		
		if (_linecardId < 0) {
			return result;
		} else {
			result = result + String.format("/%d", _linecardId);
		}
		
		if (_portId < 0) {
			return result;
		} else {
			result = result + String.format("/%d", _portId);
		}
		
		if (_subportId < 0) {
			return result;
		} else {
			result = result + String.format("/%d", _subportId);
		}
		
		return result;
	}
	
	/**
	 * Compares every level, including ids below an unset one. Two paths can print the same and
	 * still be unequal.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof Path) {
			Path otherPath = (Path) other;
			
			return (Objects.equals(_switchName, otherPath._switchName)
					&& _switchId == otherPath._switchId
					&& _linecardId == otherPath._linecardId
					&& _portId == otherPath._portId 
					&& _subportId == otherPath._subportId);
		} 
		
		return false;
	}

	@Override
	public int hashCode() {
		// Equal paths print the same, which keeps hashCode consistent with equals.
		return toString().hashCode();
	}
	
	
}
