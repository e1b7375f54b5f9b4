package kd.bos.isc.util.io;

/**
 * 逐个读取对象
 */
public interface ObjectReader<T> {
    /**
     * @return 下一个对象，读完时返回null
     */
    T read();

    /**
     * 释放占用的资源
     */
    void close();
}
