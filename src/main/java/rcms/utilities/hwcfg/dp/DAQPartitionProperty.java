/*
 * Mutable name, type and value strings for a partition property, added to a DAQPartition through
 * addProperty. The type is kept as plain text and is never checked against the value.
 */
package rcms.utilities.hwcfg.dp;

public class DAQPartitionProperty
{

	private String	_name;
	private String	_type;
	private String	_value;

	public DAQPartitionProperty(String name, String type, String value) {
		this._name = name;
		this._type = type;
		this._value = value;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		this._value = value;
	}

	public String toString()
	{
		return "DAQPartitionProperty: name=" + _name + ", type=" + _type + ", value=" + _value;
	}
}//DAQPartitionProperty
