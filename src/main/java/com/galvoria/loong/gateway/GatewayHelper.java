/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvoria.loong.gateway;

public class GatewayHelper {

}
