/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.sydatix.datamanager.entity;

import java.io.Serializable;

public class SerializableStub implements Serializable {
}
