package ce.com.cenewbluesdk.entity;

/**
 * 发送给设备的实体的基类
 */

public abstract class BaseEntity {
}
