/*
 * Empty interface with no methods, so implementing it adds only a type.
 */
package com.rallera.quick.markers;

public interface Sentinel {
}
