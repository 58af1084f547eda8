// Stand-in for the AIR runtime's Java API: AIR is the host program that loads this extension.
// An ActionScript value handed to a function: a String or an int.
package com.adobe.fre;

public class FREObject
{
	private final Object value;

	public FREObject(String value)
	{
		this.value = value;
	}

	public FREObject(int value)
	{
		this.value = value;
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		if (!(value instanceof String))
			throw new FRETypeMismatchException();
		return (String) value;
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		if (!(value instanceof Integer))
			throw new FRETypeMismatchException();
		return (Integer) value;
	}
}
