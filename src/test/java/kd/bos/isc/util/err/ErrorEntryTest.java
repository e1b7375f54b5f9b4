/*
 * Tests error entries declared in resource bundles. create fills a message template with
 * positional arguments and returns an IscBizException coded ENTRY@BundleClass; wrap does the same
 * around a checked cause. Misuse, such as a null cause, an entry not declared in its bundle, or a
 * malformed template, raises an IscBizException with a CodingError code instead. Expected messages
 * are compared in the default-language text.
 */
package kd.bos.isc.util.err;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.isc.util.except.IscBizException;

class ErrorEntryTest {

    /**
     * An entry declared as a field of an interface extending ResourceBundle; the number inside
     * #{n} picks the argument by index, so #{1} may come before #{0}.
     */
    interface OwnBundle extends ResourceBundle {
        T GREETING = new T(new MultiLangEnumBridge("你好，#{1}和#{0}", "OwnBundle_0", "test"), OwnBundle.class);
    }

    @Test
    void entriesMakeCodedFormattedExceptions() {
        IscBizException e = CommonError.LOCK_TIMEOUT.create("500", "L1");
        assertEquals("LOCK_TIMEOUT@CommonError", e.getCode());
        assertEquals("在要求的时间范围（500毫秒）内未能获取锁（L1），请重试操作或通知系统管理员。", e.getMessage());
        // The top stack frame is the caller's method, so frames from inside create are not at the
        // top of the trace.
        assertEquals("entriesMakeCodedFormattedExceptions", e.getStackTrace()[0].getMethodName());

        IOException cause = new IOException("disk");
        IscBizException wrapped = (IscBizException) DatabaseError.SQL_QUERY_FAILURE.wrap(cause);
        assertEquals("SQL_QUERY_FAILURE@DatabaseError", wrapped.getCode());
        assertEquals("数据查询失败，原因是：disk", wrapped.getMessage());
        assertSame(cause, wrapped.getCause());
        assertEquals("entriesMakeCodedFormattedExceptions", wrapped.getStackTrace()[0].getMethodName());

        // With arguments A then B, #{1} takes B and #{0} takes A.
        assertEquals("你好，B和A", OwnBundle.GREETING.transfer("A", "B"));
    }

    @Test
    void wrapPassesUncheckedCausesAndRejectsNull() {
        IllegalStateException runtime = new IllegalStateException();
        // An unchecked cause comes back unchanged, an Error is thrown as is, and a null cause
        // raises a CodingError.
        assertSame(runtime, CommonError.WEB_SERVICE_ERROR.wrap(runtime));
        AssertionError error = new AssertionError();
        assertSame(error, assertThrows(AssertionError.class, () -> CommonError.WEB_SERVICE_ERROR.wrap(error)));
        IscBizException e = assertThrows(IscBizException.class, () -> CommonError.WEB_SERVICE_ERROR.wrap(null));
        assertEquals("CAUSE_ERROR_IS_EMTPY@CodingError", e.getCode());
    }

    @Test
    void entryOutsideItsBundleIsNotFound() {
        // Built with CommonError as its owner but not declared as a field there, so lookup fails;
        // the message names the bundle class and the entry text.
        ResourceBundle.C stray = new ResourceBundle.C(new MultiLangEnumBridge("游离的条目", "Stray_0", "test"), CommonError.class);
        IscBizException e = assertThrows(IscBizException.class, () -> stray.create());
        assertEquals("ERROR_ENTRY_NOT_FOUND@CodingError", e.getCode());
        assertEquals("错误条目不存在，请修改代码。错误集是：kd.bos.isc.util.err.CommonError，错误条目是：游离的条目", e.getMessage());
    }

    @Test
    void unreadableTemplateIsInvalid() {
        // The placeholder "#{0" is never closed, so formatting fails with an
        // IllegalArgumentException kept as the cause.
        ResourceBundle.C bad = new ResourceBundle.C(new MultiLangEnumBridge("未闭合#{0", "Bad_0", "test"), CommonError.class);
        IscBizException e = assertThrows(IscBizException.class, () -> bad.create("x"));
        assertEquals("INVALID_ERROR_MSG@CodingError", e.getCode());
        assertEquals("错误信息格式非法，请修改代码。模板是：未闭合#{0", e.getMessage());
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }
}
