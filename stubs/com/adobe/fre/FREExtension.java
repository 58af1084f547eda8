// Stand-in for the AIR runtime's Java API: AIR is the host program that loads this extension.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext(String extId);

	void dispose();
}
