/*
 * Empty public class with no fields or methods.
 */
package com.galvoria.loong;

public class SwitchFilm {
}
