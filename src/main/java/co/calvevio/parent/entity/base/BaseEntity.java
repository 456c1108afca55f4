/*
 * Empty Serializable base, so every entity subclass can go through Java serialization.
 */
package co.calvevio.parent.entity.base;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
