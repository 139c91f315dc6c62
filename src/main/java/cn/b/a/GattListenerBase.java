package cn.b.a;

/**
 * 连接、同步与指令交换的监听基类
 */
abstract class GattListenerBase extends GattEventListener {
}
