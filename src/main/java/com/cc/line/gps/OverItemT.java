/*
 * An empty class with no fields, constructors or methods.
 */
package com.cc.line.gps;

public class OverItemT
{
}
