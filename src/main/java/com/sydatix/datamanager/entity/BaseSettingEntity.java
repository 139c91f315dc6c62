package com.sydatix.datamanager.entity;

import java.io.Serializable;

/**
 * Common base of the setting and transaction records; it carries no state of its own, so the
 * tables built from its subclasses hold only their own fields.
 */
public class BaseSettingEntity implements Serializable {
}
