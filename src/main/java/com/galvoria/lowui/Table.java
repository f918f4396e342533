/*
 * Empty class with no fields or methods.
 */
package com.galvoria.lowui;

public class Table
{
}
