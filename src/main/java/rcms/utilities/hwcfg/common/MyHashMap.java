package rcms.utilities.hwcfg.common;

import java.util.HashMap;
import java.util.Map;

public class MyHashMap<K, V> extends HashMap<K, V> {
	
	/**
	 * This is used for serialization. If you add/remove fields, you should
	 * update the version number. (Eclipse can generate a new number for you).
	 * The version number is used at runtime to determine if the class
	 * being deserialized is compatible with the serialized object.
	 * If you don't declare a version number, it is computed for you,
	 * but you are discouraged from doing this, because different java compilers
	 * can generate different version numbers, meaning that serialized objects
	 * will not be compatible.
	 */	
	private static final long	serialVersionUID	= -4164919840553537035L;

	public MyHashMap()
	{
		super();
	}

	public MyHashMap(int arg0) {
		super(arg0);
	}

	public MyHashMap(int arg0, float arg1) {
		super(arg0, arg1);
	}

	public MyHashMap(Map<K, V> arg0) {
		super(arg0);
	}
	
	/**
	 * Put-if-absent: an existing mapping is kept and returned, otherwise the given value is stored
	 * and returned. A key mapped to null returns null and keeps that mapping.
	 */
	public V addOrRetrieveObject(K key, V value)
	{
		if (this.containsKey(key)) {
			return this.get(key);
		}
		else {
			this.put(key, value);
			return value;
		}
	}

}
