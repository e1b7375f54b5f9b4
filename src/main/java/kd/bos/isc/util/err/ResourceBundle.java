/*
 * Each entry pairs a localized message template with the bundle interface that declares it.
 * C.create, E.create and X.wrap all end in innerCreate, which asks Util for both the formatted
 * text and the code, while T.transfer asks only for the text. An entry works only as a public
 * static field of the interface given as its bundle, because Util finds codes by reflecting over
 * that interface.
 */
package kd.bos.isc.util.err;

import java.util.Arrays;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.isc.util.except.IscBizException;

/**
 * 资源文件
 */
public interface ResourceBundle {
    // 定义错误时，应选择合适的类型。C用于生成信息不需要Cause的操作，E用于生成信息需要Cause的操作，
    // X用于将另一个异常作为Cause，T用于生成错误信息字符串。

    /**
     * 定义单纯的错误
     */
    final class C extends Entry {
        public C(MultiLangEnumBridge message, Class<? extends ResourceBundle> errorBundle) {
            super(message, errorBundle);
        }

        public IscBizException create(String... params) {
            return innerCreate(null, params);
        }
    }

    /**
     * 定义由异常引起的错误
     */
    final class E extends Entry {
        public E(MultiLangEnumBridge message, Class<? extends ResourceBundle> errorBundle) {
            super(message, errorBundle);
        }

        public IscBizException create(Throwable e, String... params) {
            assert e != null;
            return innerCreate(e, params);
        }
    }

    /**
     * 错误：对原始异常的包装
     */
    final class X extends Entry {
        public X(MultiLangEnumBridge message, Class<? extends ResourceBundle> errorBundle) {
            super(message, errorBundle);
        }

        /**
         * Never returns null. A null cause throws CAUSE_ERROR_IS_EMTPY, unchecked exceptions come
         * back as they are, and an Error is rethrown. Only a checked exception becomes a new
         * IscBizException, and the cause's message becomes #{0}.
         */
        public RuntimeException wrap(Throwable e) {
            if (e == null) throw CodingError.CAUSE_ERROR_IS_EMTPY.create();
            if (e instanceof IscBizException) return (IscBizException) e;
            if (e instanceof RuntimeException) return (RuntimeException) e;
            if (e instanceof Error) throw (Error) e;
            return innerCreate(e, e.getMessage());
        }
    }

    /**
     * 模板：用于生成错误信息
     */
    final class T extends Entry {
        public T(MultiLangEnumBridge message, Class<? extends ResourceBundle> errorBundle) {
            super(message, errorBundle);
        }

        public String transfer(String... params) {
            return Util.transfer(this, params);
        }
    }

    /**
     * 定义一个错误选项，公开类型，但不要公开构造函数，不能自己生成实例
     */
    abstract class Entry {
        private MultiLangEnumBridge message;
        private Class<? extends ResourceBundle> errorBundle;

        protected Entry(MultiLangEnumBridge message, Class<? extends ResourceBundle> errorBundle) {
            this.message = message;
            this.errorBundle = errorBundle;
        }

        public String getMessage() {
            return message.loadKDString();
        }

        public Class<? extends ResourceBundle> getErrorBundle() {
            return errorBundle;
        }

        @Override
        public String toString() {
            return message.loadKDString();
        }

        /**
         * Shared by C, E and X; the code lookup fails with ERROR_ENTRY_NOT_FOUND if this entry is
         * not a public static field of its bundle.
         */
        protected final IscBizException innerCreate(Throwable cause, String... params) {
            String message = Util.transfer(this, params);
            String code = Util.getCode(this);
            IscBizException e = new IscBizException(code, message, cause);
            // 去掉innerCreate的栈顶，以减小栈的复杂度
            StackTraceElement[] original = e.getStackTrace();
            // The trace is captured inside innerCreate, so frame 0 is innerCreate and frame 1 is
            // the create or wrap call; dropping both leaves the caller's line on top.
            e.setStackTrace(Arrays.copyOfRange(original, 2, original.length));
            return e;
        }
    }

}
