package com.sydatix.datamanager.control;

/** Base type of the entity data controllers. */
public abstract class DataController<A> {
}
