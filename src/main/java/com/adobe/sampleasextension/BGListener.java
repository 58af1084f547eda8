/*
 * Declares an empty class; it holds no fields or methods.
 */
package com.adobe.sampleasextension;

public class BGListener 
{
}
