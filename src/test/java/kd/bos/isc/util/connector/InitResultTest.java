/*
 * Checks that each InitStatus value yields its label in declaration order, and that an InitResult
 * keeps the status and error stack it was built with.
 */
package kd.bos.isc.util.connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class InitResultTest {

    @Test
    void statusesGiveTheirLabels() {
        StringBuilder labels = new StringBuilder();
        for (InitStatus status : InitStatus.values()) {
            labels.append(status.getMsg()).append(';');
        }
        // The expected string fixes both the labels and the order values() returns, so reordering
        // or relabelling the constants fails here.
        assertEquals("不需要初始化;需要初始化;初始化完成;初始化异常;", labels.toString());
        InitResult result = new InitResult(InitStatus.INIT_ERROR, "stack");
        assertSame(InitStatus.INIT_ERROR, result.getStatus());
        assertEquals("stack", result.getErrorStack());
    }
}
