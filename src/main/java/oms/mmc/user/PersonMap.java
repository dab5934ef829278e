/*
 * A serialisable map from names to values for one person, version 1.
 */
package oms.mmc.user;

import java.util.HashMap;

/**
 * One person as the shared user database stores it (serialised): the person's data by name.
 */
public class PersonMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
