/*
 * Supplies a class object on request, through its single getter.
 */
package oms.mmc.web;

public interface ActivityClassProvider {

    Class<?> getTargetClass();

}
