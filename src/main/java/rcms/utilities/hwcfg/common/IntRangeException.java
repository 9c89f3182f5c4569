package rcms.utilities.hwcfg.common;

/**
 * Thrown when a range string cannot be parsed. The two-argument form keeps the
 * NumberFormatException as its cause.
 */
public class IntRangeException extends Exception
{	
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
	private static final long	serialVersionUID	= 663594337533400521L;

	public IntRangeException(String s)
	{
		super(s);
	}
	
	public IntRangeException(String s, Throwable t)
	{
		super(s, t);
	}

}
